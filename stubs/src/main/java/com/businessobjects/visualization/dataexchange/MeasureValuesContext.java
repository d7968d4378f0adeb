/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.dataexchange;

import com.businessobjects.visualization.dataexchange.common.ClientInfoHolder;
import com.businessobjects.visualization.dataexchange.definition.MeasureValues;

import java.util.ArrayList;
import java.util.List;

/** A measure value in a data context (1.7E308 when it stands for the whole measure or is missing). */
public class MeasureValuesContext {
    private final double value_;
    private final MeasureValues measureValues_;
    private final ClientInfoHolder clientInfo_;
    private final List<GraphicContextCalculation> calculations_ = new ArrayList<GraphicContextCalculation>();

    public MeasureValuesContext(MeasureValues measureValues) {
        this(1.7E308, measureValues, null, null);
    }

    /** @param unused not kept (the driver passes null) */
    public MeasureValuesContext(double value, MeasureValues measureValues, Object unused, ClientInfoHolder clientInfo) {
        value_ = value;
        measureValues_ = measureValues;
        clientInfo_ = clientInfo;
    }

    public double getValue() {
        return value_;
    }

    public MeasureValues getMeasureValues() {
        return measureValues_;
    }

    /** Adds a value computed by the graphic for this point, e.g. a pie sector's share. */
    public void addGCCalculation(GraphicContextCalculation calculation) {
        calculations_.add(calculation);
    }
}
