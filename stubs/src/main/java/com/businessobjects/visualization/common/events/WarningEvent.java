/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.common.events;

import com.businessobjects.visualization.GraphicInstance;
import com.businessobjects.visualization.dataexchange.DataContext;

/** A warning about a chart, e.g. a map item found nowhere on the map. */
public class WarningEvent {
    private final GraphicInstance source_;
    private final int severity_;
    private final String message_;
    private DataContext dataContext_;

    /** @param unused not kept (the driver passes null) */
    public WarningEvent(GraphicInstance source, int severity, String message, Object unused) {
        source_ = source;
        severity_ = severity;
        message_ = message;
    }

    public void setDataContext(DataContext dataContext) {
        dataContext_ = dataContext;
    }

    String describe() {
        StringBuilder text = new StringBuilder(source_.getGraphicId()).append(": ").append(message_);
        if (dataContext_ != null && dataContext_.getDimensionLabelsContexts() != null) {
            for (int i = 0; i < dataContext_.getDimensionLabelsContexts().length; i++) {
                text.append(i == 0 ? " (" : ", ").append(dataContext_.getDimensionLabelsContexts()[i].getValue());
            }
            text.append(dataContext_.getDimensionLabelsContexts().length > 0 ? ")" : "");
        }
        return text.append(" [severity ").append(severity_).append(']').toString();
    }
}
