/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.dataexchange.callbacks;

/** Goes over the leaves (positions) of an axis. */
public interface IDimensionLabelsIterator {
    void reset();

    boolean hasLeaves();

    /** The members of the next leaf, the innermost dimension's member first. */
    IMember[] nextLeaf();
}
