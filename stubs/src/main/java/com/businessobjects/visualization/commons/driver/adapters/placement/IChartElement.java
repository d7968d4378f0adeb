/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.commons.driver.adapters.placement;

public interface IChartElement {
    double getWidth();

    double getHeight();

    Size getSize();

    void setSize(double width, double height);

    void setSize(Size size);

    /** The size the element would like, null when it has no wish. */
    Size getPreferredSize();
}
