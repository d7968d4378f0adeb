/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.bcr.impl.javabase.rules;

import com.businessobjects.visualization.bcr.IBCRResult;

public final class Rules {
    private Rules() {
    }

    /**
     * Adds grade * weight to the score. A grade at or below the eliminating score eliminates the chart: its
     * score becomes the eliminating score and stays there.
     */
    public static void addBonus(double grade, double weight, IBCRResult result, double eliminatingScore) {
        if (grade <= eliminatingScore || result.getScore() <= eliminatingScore) {
            result.setScore(eliminatingScore);
        } else {
            result.setScore(result.getScore() + grade * weight);
        }
    }
}
