package com.sap.geo.driver.label.formatter;

import com.sap.geo.driver.placement.Sector;

/**
 * Holds the two formatters as static fields, so a setter call changes the output of every later
 * label from any caller.
 */
public final class LabelFormatter {

    private static NumericFormatterAdapter percentFormatter_;
    private static NumericFormatterAdapter valueFormatter_;

    // POD's
    public static final char STARTFORMAT = '{';
    public static final char ENDFORMAT = '}';
    public static final char STARTBRACKET = '(';
    public static final char ENDBRACKET = ')';
    public static final String PERCENTLABEL = "percent";
    public static final String LABELLABEL = "label";
    public static final String VALUELABEL = "value";

    public static final String PERCENTFORMAT = "{" + PERCENTLABEL + "}";
    public static final String VALUEFORMAT = "{" + VALUELABEL + "}";
    public static final String LABELFORMAT = "{" + LABELLABEL + "}";
    /**
     * Composite tokens such as "{labelpercent}" are not recognised by getFormattedLabel, which
     * drops them, so they must be expanded by the two-argument getLabelFormatString first.
     */
    public static final String LABELPERCENTFORMAT = "{label" + PERCENTLABEL + "}";
    public static final String LABELVALUEFORMAT = "{label" + VALUELABEL + "}";
    public static final String VALUEANDPERCENTFORMAT = "{" + VALUELABEL + PERCENTLABEL + "}";

    private LabelFormatter() {

    }

    /**
     * Constructs and returns the label format string from the specified data label type.
     * 
     * @param dataLabelType the data label type
     * @return the label format string.
     */
    public static String getLabelFormatString(String dataLabelType) {
        // A null, "default" or unrecognised type all give the percent format.
        if (PERCENTLABEL.equals(dataLabelType) || "default".equals(dataLabelType))
            return PERCENTFORMAT;
        else if (VALUELABEL.equals(dataLabelType))
            return VALUEFORMAT;
        else if (LABELLABEL.equals(dataLabelType))
            return LABELFORMAT;
        else if ("label_value".equals(dataLabelType))
            return LABELVALUEFORMAT;
        else if ("label_percent".equals(dataLabelType))
            return LABELPERCENTFORMAT;
        else if ("value_percent".equals(dataLabelType))
            return VALUEANDPERCENTFORMAT;
        else
            return PERCENTFORMAT;
    }

    // Expands combined formats into "first (second)", or only "(second)" when the label is empty
    public static String getLabelFormatString(String labelFormatStringOld, String labelText) {
        // Formats that are not composite are returned unchanged, for example "{value}" stays
        // "{value}". The old format must not be null. For "{valuepercent}" with label "A" the
        // result is "{value} ({percent})"; with an empty label it is "({percent})".
        String result = labelFormatStringOld;

        if (labelFormatStringOld.equals(VALUEANDPERCENTFORMAT)) {
            if (isEmpty(labelText))
                result = STARTBRACKET + PERCENTFORMAT + ENDBRACKET;
            else
                result = VALUEFORMAT + " " + STARTBRACKET + PERCENTFORMAT + ENDBRACKET;
        } else if (labelFormatStringOld.equals(LABELPERCENTFORMAT)) {
            if (isEmpty(labelText))
                result = STARTBRACKET + PERCENTFORMAT + ENDBRACKET;
            else
                result = LABELFORMAT + " " + STARTBRACKET + PERCENTFORMAT + ENDBRACKET;
        } else if (labelFormatStringOld.equals(LABELVALUEFORMAT)) {
            if (isEmpty(labelText))
                result = STARTBRACKET + VALUEFORMAT + ENDBRACKET;
            else
                result = LABELFORMAT + " " + STARTBRACKET + VALUEFORMAT + ENDBRACKET;
        }

        return result;
    }

    /**
     * Returns the formatted Data Label String based on the sector's values and the (percent, label, value) values as FORMAT keys for the String.
     * 
     * @param sector the sector
     * @param labelFormatString the LabelFormatString
     * @return the label that will be displayed.
     */
    public static String getFormattedLabel(Sector sector, String labelFormatString) {
        // If the label format string is null return the simple label
        if (labelFormatString == null) {
            return sector.getLabelText();
        }

        // Every '{' must have a later '}', otherwise indexOf returns -1 and substring throws.
        // Nesting is not supported, and tokens other than percent, label and value are dropped.
        // For example, "{label}: {value}" with label "A" and value 3.0 gives "A: 3".
        int startformat = labelFormatString.indexOf(STARTFORMAT);
        int processed = -1;
        String ret = "";
        while (startformat >= 0) {
            // add all characters before the format
            ret += labelFormatString.substring(processed + 1, startformat);
            // get end and format string
            int endformat = labelFormatString.indexOf(ENDFORMAT, startformat + 1);
            String format = labelFormatString.substring(startformat + 1, endformat);
            // set new position
            processed = endformat;
            // get value
            if (format.equals(PERCENTLABEL)) {
                // Unlike the value formatter, there is no fallback here, so a percent formatter
                // must be set before any "{percent}" token is formatted.
                NumericFormatterAdapter percentFormatter = getPercentFormatter();
                ret += percentFormatter.format(sector.getFraction());
            } else if (format.equals(LABELLABEL)) {
                ret += sector.getLabelText();
            } else if (format.equals(VALUELABEL)) {
                ret += getValueFormatter() == null ? getDefaultFormattedValue(sector.getValue())
                        : getValueFormatter().format(sector.getValue());
            }
            // The search resumes after the closing brace, so text between tokens is copied once.
            startformat = labelFormatString.indexOf(STARTFORMAT, processed + 1);
        }
        // adding the rest
        if (processed < labelFormatString.length() - 1) {
            ret += labelFormatString.substring(processed + 1);
        }
        return ret;
    }

    /**
     * Returns the formatted Data Label String based on the sector's actual data value.
     * 
     * @param value the data value
     * @param valueFormatter the value formatter
     * @return the label that will be displayed.
     */
    public static String getFormattedLabel(double value, NumericFormatterAdapter valueFormatter) {
        String ret = "";
        ret += valueFormatter == null ? getDefaultFormattedValue(value) : valueFormatter.format(value);
        return ret;
    }

    /**
     * Set the formatter used for formatting percentage values in all labels.
     * 
     * @param percentFormatter the formatter for percentage values
     */
    public static void setPercentFormatter(NumericFormatterAdapter percentFormatter) {
        percentFormatter_ = percentFormatter;
    }

    /**
     * @return the percentFormatter that will be used for formatting
     */
    private static NumericFormatterAdapter getPercentFormatter() {
        return percentFormatter_;
    }

    /**
     * Set the formatter used for formatting values in all labels.
     * 
     * @param valueFormatter the formatter for values
     */
    public static void setValueFormatter(NumericFormatterAdapter valueFormatter) {
        valueFormatter_ = valueFormatter;
    }

    /**
     * @return the valueFormatter that will be used for formatting
     */
    private static NumericFormatterAdapter getValueFormatter() {
        return valueFormatter_;
    }

    /**
     * Get the formatted value converted to String removing the zeros after , if possible.
     * 
     * @param value the value to be converted
     * @return the converted String
     */
    private static String getDefaultFormattedValue(double value) {
        // Whole values print without a fraction: 3.0 gives "3" and 2.5 gives "2.5". Beyond the
        // long range the cast saturates, so 1e20 fails the equality test and gives "1.0E20". NaN
        // never equals the cast and gives "NaN".
        long lValue = (long) value;

        if (value == lValue)
            return Long.toString(lValue);

        return Double.toString(value);
    }

    /**
     * null and "" both count as empty.
     */
    private static boolean isEmpty(String string) {
        return (null == string || 0 == string.length());
    }

}
