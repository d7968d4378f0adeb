/*
 * Parses a locale ID such as "de_CH" into a Locale by splitting on underscores into language,
 * country and variant, joining any parts past the third back into the variant. A null input gives
 * null.
 */
package com.sap.geo.model.internal;

import java.util.Locale;

public final class LocaleHelper {

    private LocaleHelper() {
    }

    /**
     * Constructs a {@link Locale} object from its string representation (locale ID).
     */
    public static Locale fromString(String sLocale) {
        if (sLocale == null) {
            return null;
        }

        // split drops trailing empty strings, so an input made only of underscores such as "__"
        // yields no parts and reaches the final exception.
        String[] parts = sLocale.split("_");
        if (parts.length == 1) {
            return new Locale(sLocale);
        } else if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        } else if (parts.length == 3) {
            // Rejects IDs with both language and country empty, such as "__POSIX".
            if (parts[0].length() == 0 && parts[1].length() == 0) {
                throw new RuntimeException("Invalid locale: " + sLocale);
            }
            return new Locale(parts[0], parts[1], parts[2]);
        } else if (parts.length > 3) {
            if (parts[0].length() == 0 && parts[1].length() == 0) {
                throw new RuntimeException("Invalid locale: " + sLocale);
            }
            // For "ja_JP_JP_x" the variant is rebuilt as "JP_x".
            StringBuilder variant = new StringBuilder(parts[2]);
            for (int i = 3; i < parts.length; ++i) {
                variant.append('_').append(parts[i]);
            }

            return new Locale(parts[0], parts[1], variant.toString());
        } else {
            throw new RuntimeException("Invalid locale: " + sLocale);
        }
    }

}
