/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.bcr.impl.javabase.rules;

import com.businessobjects.foundation.logging.ILogger;

/** The recommendation rules of one chart type. */
public abstract class AbstractDefaultRules {
    protected abstract int[] initRulesWeight();

    protected abstract int getDefaultScoring();

    protected abstract IRule getFeedingEliminatedRule();

    /** What the host applies first: the rule that grades the chart by its feeding, or eliminates it. */
    public IRule feedingEliminatedRule() {
        return getFeedingEliminatedRule();
    }

    protected abstract ILogger getLogger();
}
