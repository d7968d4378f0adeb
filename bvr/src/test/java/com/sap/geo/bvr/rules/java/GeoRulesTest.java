/*
 * Checks the grades that the feeding-eliminated rules of the geographic chart rule sets give,
 * driven only by facts in a map. grade fills default facts for a valid feeding and overlays the
 * caller's pairs. It then runs the rule through a DataAccessor and reads back the score the rule
 * set on a capturing IBCRResult. The tables pair the two location facts with the expected grade,
 * and the last test checks that wrong counts or no geographic dimension eliminate the feeding.
 */
package com.sap.geo.bvr.rules.java;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.businessobjects.visualization.bcr.IBCRResult;
import com.businessobjects.visualization.bcr.impl.javabase.rules.IRule;
import com.businessobjects.visualization.bcr.rulesinput.impl.DataAccessor;
import com.businessobjects.visualization.bcr.settings.BCRBool;

public class GeoRulesTest {
	/**
	 * Passed to applyRule as the elimination score, so an eliminating rule is expected to set
	 * exactly this value.
	 */
	private static final double ELIM = -1000;
	private static final BCRBool T = BCRBool.TRUE;
	private static final BCRBool F = BCRBool.FALSE;

	/** Rows: Geo.HasFeatureId, Geo.HasLngLat as the extractor sets them (both or neither), then the grade. */
	private static final Object[][] CHOROPLETH = { { null, null, 60d }, { T, F, 75d }, { F, T, 60d }, { T, T, 75d },
			{ F, F, ELIM } };
	/**
	 * Same layout as CHOROPLETH, but here lng/lat alone grades 75 and feature ids alone only 60,
	 * the reverse of the choropleth rules.
	 */
	private static final Object[][] BUBBLE = { { null, null, 50d }, { T, F, 60d }, { F, T, 75d }, { T, T, 75d },
			{ F, F, ELIM } };

	/** The grade the rule gives a geographic feeding of 2 dimensions on 2 axes and 1 measure, with these facts. */
	private static double grade(IRule rule, Object... facts) {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("haveGeographicDimension", T);
		values.put("Dimensions.nb", 2);
		values.put("Axes.nb", 2);
		values.put("Measures.nb", 1);
		// Facts are name/value pairs that replace the defaults above; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < facts.length; i += 2) {
			values.put((String) facts[i], facts[i + 1]);
		}
		// A one-element array lets the anonymous result write the score; it stays 0 if the rule
		// never calls setScore.
		final double[] score = { 0 };
		IBCRResult result = new IBCRResult() {
			@Override
			public double getScore() {
				return score[0];
			}

			@Override
			public void setScore(double s) {
				score[0] = s;
			}
		};
		rule.applyRule(result, new DataAccessor(values), ELIM);
		return score[0];
	}

	private static void assertGrades(Object[][] table, IRule... family) {
		for (IRule rule : family) {
			for (Object[] row : table) {
				assertEquals(rule.getClass().getName() + " fid=" + row[0] + " lnglat=" + row[1], (Double) row[2],
						grade(rule, "Geo.HasFeatureId", row[0], "Geo.HasLngLat", row[1]), 0);
			}
		}
	}

	@Test
	public void choroplethRulesPreferFeatureIds() {
		assertGrades(CHOROPLETH, new GeoChoroplethRules().getFeedingEliminatedRule(),
				new GeoMultiChoroplethRules().getFeedingEliminatedRule());
		// Without a geographic dimension this rule gives -10, not the ELIM value passed in.
		assertEquals(-10, grade(new GeoChoroplethRules().getFeedingEliminatedRule(), "haveGeographicDimension", F), 0);
	}

	@Test
	public void bubbleRulesPreferLngLat() {
		assertGrades(BUBBLE, new GeoBubbleRules().getFeedingEliminatedRule(),
				new GeoPieRules().getFeedingEliminatedRule(), new GeoMultiBubbleRules().getFeedingEliminatedRule());
		assertEquals(-10, grade(new GeoBubbleRules().getFeedingEliminatedRule(), "haveGeographicDimension", F), 0);
	}

	@Test
	public void pieAndMultiRulesNeedTwoDimensionsOnTwoAxesOneMeasureAndGeo() {
		Object[][] gated = { { new GeoPieRules().getFeedingEliminatedRule(), 50 },
				{ new GeoMultiBubbleRules().getFeedingEliminatedRule(), 50 },
				{ new GeoMultiChoroplethRules().getFeedingEliminatedRule(), 60 } };
		Object[][] failing = { { "Dimensions.nb", 1 }, { "Axes.nb", 1 }, { "Axes.nb", 3 }, { "Measures.nb", 0 },
				{ "Measures.nb", 2 }, { "haveGeographicDimension", F } };
		for (Object[] g : gated) {
			IRule rule = (IRule) g[0];
			// With 3 dimensions and no location facts each gated rule still gives its base grade
			// (50 or 60), so 3 dimensions passes while the 1 in the failing list eliminates.
			assertEquals(rule.getClass().getName(), (Integer) g[1], grade(rule, "Dimensions.nb", 3), 0);
			for (Object[] fact : failing) {
				assertEquals(rule.getClass().getName() + " " + fact[0] + "=" + fact[1], ELIM,
						grade(rule, fact[0], fact[1], "Geo.HasFeatureId", T, "Geo.HasLngLat", T), 0);
			}
		}
	}
}
