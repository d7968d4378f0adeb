/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.commons.driver.adapters.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class ValueUtilities {
    private ValueUtilities() {
    }

    /** The number with up to 6 decimals, a dot and no grouping. */
    public static String format(double value) {
        return new DecimalFormat("0.######", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(value);
    }

    /**
     * The factor from a value to a bubble width such that the biggest value's bubble is min(width, height) /
     * maxScale wide (0 when there is no value above 0).
     */
    public static double computeBubbleScaling(double maxScale, double maxValue, double width, double height) {
        return scale(maxScale, Math.abs(maxValue), width, height);
    }

    /** The same for widths proportional to value^0.57, which the eye reads as proportional to the value. */
    public static double computePerceptualBubbleScaling(double maxScale, double maxValue, double width, double height) {
        return scale(maxScale, Math.pow(Math.abs(maxValue), 0.57), width, height);
    }

    private static double scale(double maxScale, double max, double width, double height) {
        return max > 0 && max < 1.7E308 ? Math.min(width, height) / maxScale / max : 0;
    }
}
