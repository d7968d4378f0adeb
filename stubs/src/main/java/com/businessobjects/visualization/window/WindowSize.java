/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.window;

/** The size of the data window of a chart (the driver gives -3 everywhere: no window). */
public class WindowSize {
    private final int[] axesSizes_;
    private final int size_;
    private final Object unused_;

    /** @param unused the driver passes null */
    public WindowSize(int[] axesSizes, int size, Object unused) {
        axesSizes_ = axesSizes;
        size_ = size;
        unused_ = unused;
    }
}
