/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.common.exceptions;

public class VisualizationInternalException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public VisualizationInternalException(String message) {
        super(message);
    }

    public VisualizationInternalException(String message, Throwable cause) {
        super(message, cause);
    }
}
