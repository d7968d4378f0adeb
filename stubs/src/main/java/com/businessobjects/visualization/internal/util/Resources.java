/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.internal.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Messages from resource bundles in one locale; bundles that can't be found are left out. */
public class Resources {
    private final List<ResourceBundle> bundles_ = new ArrayList<ResourceBundle>();

    private Resources() {
    }

    public static Resources getResources(String[] baseNames, Locale locale, ResourceFormat format) {
        Resources resources = new Resources();
        for (String baseName : baseNames) {
            try {
                resources.bundles_.add(ResourceBundle.getBundle(baseName, locale,
                        ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT)));
            } catch (MissingResourceException e) {
                // a bundle that isn't there has no messages
            }
        }
        return resources;
    }

    /** The message with this id, null when no bundle has it. */
    public String getMessage(String id) {
        for (ResourceBundle bundle : bundles_) {
            if (bundle.containsKey(id)) {
                return bundle.getString(id);
            }
        }
        return null;
    }
}
