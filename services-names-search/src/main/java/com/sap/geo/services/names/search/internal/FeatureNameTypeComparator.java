/*
 * Orders name-type strings by a fixed preference: OFFICIAL, then the two ISO 3166-1 code types,
 * then all other types, which tie with each other.
 */
package com.sap.geo.services.names.search.internal;

import com.sap.geo.model.names.FeatureNameType;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class FeatureNameTypeComparator implements Comparator<String> {

    // Order is important here.
    private static final List<String> ORDER = Arrays.asList(
            FeatureNameType.OFFICIAL.name(),
            FeatureNameType.ISO_3166_1_A2.name(),
            FeatureNameType.ISO_3166_1_A3.name());

    public int compare(String o1, String o2) {
        int i1 = normalize(ORDER.indexOf(o1));
        int i2 = normalize(ORDER.indexOf(o2));
        // Two unlisted types give MAX_VALUE minus MAX_VALUE, which is 0. The subtraction cannot
        // overflow because both values are non-negative.
        return i1 - i2;
    }

    private int normalize(int indexOf) {
        return indexOf < 0 ? Integer.MAX_VALUE : indexOf;
    }
}
