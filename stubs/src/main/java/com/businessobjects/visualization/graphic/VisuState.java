/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.graphic;

/** One state out of a list (e.g. "top", "never", "perceptual"), known by its id. */
public class VisuState extends VisuObject {
    private final String id_;

    public VisuState(String id) {
        id_ = id;
    }

    public String getId() {
        return id_;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VisuState && id_.equals(((VisuState) o).id_);
    }

    @Override
    public int hashCode() {
        return id_.hashCode();
    }

    /** The id. */
    @Override
    public String toString() {
        return id_;
    }
}
