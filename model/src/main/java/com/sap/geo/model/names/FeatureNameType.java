package com.sap.geo.model.names;

import java.util.ArrayList;
import java.util.List;

import org.opengis.util.CodeList;

public final class FeatureNameType extends CodeList<FeatureNameType> {

    /**
     * Set of all possible values of this enum. Note that the accessor of this collection has to be synchronized when used
     * as the class is not thread safe.
     */
    private final static List<FeatureNameType> VALUES = new ArrayList<FeatureNameType>();

    /**
     * The official name of a feature.
     */
    public static final FeatureNameType OFFICIAL = new FeatureNameType("OFFICIAL");

    /**
     * A name considered to be equivalent to the official name
     */
    public static final FeatureNameType SYNONYM = new FeatureNameType("SYNONYM");

    /**
     * An abbreviation for a feature name.
     */
    public static final FeatureNameType ABBREVIATION = new FeatureNameType("ABBREVIATION");

    /**
     * An ISO 3166-1 A2 code (2 charachter country code).
     */
    public static final FeatureNameType ISO_3166_1_A2 = new FeatureNameType("ISO_3166_1_A2");

    /**
     * An ISO 3166-1 A3 code (3 charachter country code).
     */
    public static final FeatureNameType ISO_3166_1_A3 = new FeatureNameType("ISO_3166_1_A3");

    /**
     * Constructs a new enum constant and adds it to the list of values.
     *
     * @param id The {@linkplain #name() name} of this code.
     */
    private FeatureNameType(final String id) {
        // Registers this code in VALUES and takes the next ordinal, so OFFICIAL is 0 and
        // ISO_3166_1_A3 is 4. VALUES must stay declared above the constants so that it exists when
        // they are built.
        super(id,VALUES);
    }

    /**
     * Returns the list of feature types.
     *
     * @return The list of feature types.
     */
    public static FeatureNameType[] values() {
        // Locks the list the constructor registers into and returns a new array, so callers cannot
        // alter VALUES.
        synchronized (VALUES) {
            return VALUES.toArray(new FeatureNameType[VALUES.size()]);
        }
    }

    /**
     * Returns the codes of the same kind as this code.
     *
     * @return The codes of the same kind as this code.
     */
    @Override
    public FeatureNameType[] family() {
        return values();
    }

    /**
     * Returns the FeatureNameType enum corresponding to the given code.
     *
     * @param  code The value of the desired FeatureNameType code.
     * @return The code that matches the given value.
     *
     */
    public static FeatureNameType valueOf(final String code) {
        // Matches the code string given to the constructor, e.g. "SYNONYM".
        return valueOf(FeatureNameType.class, code);
    }

    /**
     * Returns a hash value for this code.
     *
     * @return The hash code value. This value does not need to be the same in past or
     *         future versions of this class.
     */
    @Override
    public int hashCode() {
        // Class hash is identity-based and differs between runs. For example, ABBREVIATION adds
        // 31*2 = 62.
        return getClass().hashCode() + 31*ordinal();
    }
}
