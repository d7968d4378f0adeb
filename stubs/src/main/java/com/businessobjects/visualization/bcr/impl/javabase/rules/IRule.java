/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.bcr.impl.javabase.rules;

import com.businessobjects.visualization.bcr.IBCRResult;
import com.businessobjects.visualization.bcr.rulesinput.impl.DataAccessor;

/** A recommendation rule: grades a chart from the facts about the data. */
public interface IRule {
    void applyRule(IBCRResult result, DataAccessor accessor, double eliminatingScore);

    String getName();

    String getDescription();
}
