/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.bcr;

/** The score a chart gets from the recommendation rules. */
public interface IBCRResult {
    double getScore();

    void setScore(double score);
}
