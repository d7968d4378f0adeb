package com.sap.geo.model.hierarchy;

import java.util.ArrayList;
import java.util.List;

import org.opengis.util.CodeList;

/**
 * Administrative levels keyed by short codes, from COUNTRY "0" through "4" down to CITY "c".
 */
public final class GeoAdminLevel extends CodeList<GeoAdminLevel> {
    
    /**
     * Set of all possible values of this enum. Note that the accessor of this collection has to be synchronized when used
     * as the class is not thread safe.
     */
    private final static List<GeoAdminLevel> VALUES = new ArrayList<GeoAdminLevel>();

    /**
     * The constant with code "0".
     */
    public static final GeoAdminLevel COUNTRY        = new GeoAdminLevel("0");

    /**
     * The constant with code "1".
     */
    public static final GeoAdminLevel SUB_ADMIN_LEVEL1    = new GeoAdminLevel("1");

    /**
     * The constant with code "2".
     */
    public static final GeoAdminLevel SUB_ADMIN_LEVEL2    = new GeoAdminLevel("2");

    /**
     * The constant with code "3".
     */
    public static final GeoAdminLevel SUB_ADMIN_LEVEL3    = new GeoAdminLevel("3");

    /**
     * The constant with code "4".
     */
    public static final GeoAdminLevel SUB_ADMIN_LEVEL4    = new GeoAdminLevel("4");

    /**
     * The constant with code "c".
     */
    public static final GeoAdminLevel CITY = new GeoAdminLevel("c");


    /**
     * Constructs a new enum constant and adds it to the list of values.
     *
     * @param name The {@linkplain #name() name} of this code.
     */
    private GeoAdminLevel(final String name) {
        // Registers this code in VALUES and takes the next ordinal, so COUNTRY is 0 and CITY is 5.
        // VALUES must stay declared above the constants so that it exists when they are built.
        super(name,VALUES);
    }

    /**
     * Returns the list of geoadmin levels.
     *
     * @return The list of geoadmin levels.
     */
    public static GeoAdminLevel[] values() {
        // Locks the list the constructor registers into and returns a new array, so callers cannot
        // alter VALUES.
        synchronized (VALUES) {
            return VALUES.toArray(new GeoAdminLevel[VALUES.size()]);
        }
    }

    /**
     * Returns the codes of the same kind as this code.
     *
     * @return The codes of the same kind as this code.
     */
    @Override
    public GeoAdminLevel[] family() {
        return values();
    }

    /**
     * Returns the GeoAdminLevel enum corresponding to the given code.
     *
     * @param  code The value of the desired GeoAdminLevel code.
     * @return The code that matches the given value.
     *
     */
    public static GeoAdminLevel valueOf(final String code) {
        // Looks up by the code string, e.g. "c" for CITY, not by field name.
        return valueOf(GeoAdminLevel.class, code);
    }

    /**
     * Returns a hash value for this code.
     *
     * @return The hash code value. This value does not need to be the same in past or
     *         future versions of this class.
     */
    @Override
    public int hashCode() {
        // Class hash is identity-based and differs between runs. For example, CITY adds 31*5 =
        // 155.
        return getClass().hashCode() + 31*ordinal();
    }
	
}
