/*
 * Grades a feeding for this chart in two stages and passes the final grade to Rules.addBonus at
 * weight 1. A shape check requires at least two dimensions, exactly two axes, one measure and a
 * geographic dimension; a feeding that fails it gets the eliminating score outright. A passing
 * feeding starts at 50, then the feature id flag is checked and then the longitude/latitude flag.
 * The last check that fires decides the grade.
 */
package com.sap.geo.bvr.rules.java;

import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;
import com.businessobjects.visualization.bcr.IBCRResult;
import com.businessobjects.visualization.bcr.impl.javabase.rules.AbstractDefaultRules;
import com.businessobjects.visualization.bcr.impl.javabase.rules.IRule;
import com.businessobjects.visualization.bcr.impl.javabase.rules.Rules;
import com.businessobjects.visualization.bcr.rulesinput.impl.DataAccessor;
import com.businessobjects.visualization.bcr.settings.BCRBool;

public class GeoPieRules extends AbstractDefaultRules {
	private static final ILogger LOGGER = LoggerManager.getLogger(GeoPieRules.class);

	@Override
	protected int[] initRulesWeight() {
		int[] weights = { 2, 6, 2, 2 };
		return weights;
	}

	@Override
	protected int getDefaultScoring() {
		// The -10 default is always overwritten, either by the shape branch or by elimination.
		return -10;
	}

	@Override
	protected IRule getFeedingEliminatedRule() {
		IRule rule = new IRule() {
			@Override
			public void applyRule(IBCRResult result, DataAccessor accessor, double eliminatingScore) {
				int nbDims;
				int nbAxes;
				int nbMeas;
				double grade = getDefaultScoring();

				nbDims = accessor.getIntValue("Dimensions.nb");
				nbAxes = accessor.getIntValue("Axes.nb");
				nbMeas = accessor.getIntValue("Measures.nb");

				// The key must hold a BCRBool, because booleanValue is called with no null check.
				// It is read even when the counts already fail.
				boolean isGeo = ((BCRBool) accessor.getValue("haveGeographicDimension")).booleanValue();

				// Example: 4 dimensions, 2 axes, 1 measure and a geographic dimension pass; 1
				// dimension fails.
				if ((nbDims >= 2) && (nbAxes == 2) && (nbMeas == 1) && isGeo) {
					grade = 50;

					BCRBool hasFeatureId = (BCRBool) accessor.getValue("Geo.HasFeatureId");
					// An absent flag keeps 50; false sets the eliminating score.
					if (hasFeatureId != null) {
						if (hasFeatureId.booleanValue()) {
							grade = 60;
						} else {
							grade = eliminatingScore;
						}
					}

					// Checked after feature id, so a true flag gives 75 even when the feature id
					// was false.
					BCRBool hasLngLat = (BCRBool) accessor.getValue("Geo.HasLngLat");
					if (hasLngLat != null) {
						if (hasLngLat.booleanValue()) {
							// Stays eliminated only when both flags are present and false; false
							// here with no feature id flag keeps 50.
							grade = 75;
						} else if ((hasFeatureId != null) && !hasFeatureId.booleanValue()) {
							grade = eliminatingScore;
						}
					}

				} else {
					grade = eliminatingScore;
				}
				// Each call to applyRule makes exactly one addBonus call, whatever branch set the
				// grade.
				Rules.addBonus(grade, 1d, result, eliminatingScore);
			}

			@Override
			public String getName() {
				return "Metadata elmination rule";
			}

			@Override
			public String getDescription() {
				return "Check if the chart must be eliminated by its feeding";
			}

		};
		return rule;
	}

	@Override
	protected ILogger getLogger() {
		return LOGGER;
	}
}
