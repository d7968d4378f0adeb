package com.sap.geo.repository.china.point;

import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.model.hierarchy.GeoHierarchy;
import com.sap.geo.repository.GeoRepository;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * This class provides a factory method for creating a GeoRepository for points in China.
 */
public final class ChinaComplianceRepository {
	/** The Geo repository identifier. */
    public static final String REPOSITORY_ID = "CHINA_COMPLIANCE_REPOSITORY";
    
    /** Static feature id of China's country feature. */
	static final String CHINA_FEATURE_ID = "22928332";

    private ChinaComplianceRepository() {
        /** Utility classes should not have a public or default constructor. */
    }

    /**
     * This is the factory method that returns a fully initialized GeoRepository instance
     * Implemented by listing all relevant underlying repositories (in this case a geometries and a names repository).
     * All levels that will be available from that repository, identified by their {@code GeoAdminLevel}.
     * And all relevant hierarchies.
     *
     * @return A fully initialized {@code GeoRepository} instance.
     */
    public static GeoRepository get() {
        // Each call builds a new GeoRepository, but the names repository passed in is always the
        // one shared instance.
        return new GeoRepository(REPOSITORY_ID,
        						 ChinaComplianceGeoRepository.get(),
        						 ChinaComplianceNameRepository.get(),
        						 getLevels(),
        						 getHierarchies());
    }

    private static List<GeoAdminLevel> getLevels() {
        // Only the country level is exposed, matching the single level of the hierarchy below.
        return Collections.singletonList(GeoAdminLevel.COUNTRY);
    }

    /**
     * There is exactly one hierarchy, and its only level is country, which getLevels also returns.
     */
    private static List<GeoHierarchy> getHierarchies() {
    	return Collections.singletonList(
    			new GeoHierarchy(
    					"CHINA_COMPLIANCE_HIERARCHY",
    					Collections.singletonList(GeoAdminLevel.COUNTRY)));
    }
    
    /**
     * Get identifier of China country feature to exclude
     */
    public static Collection<FeatureIdentifier> getHiddenFeatureIdentifiers() {
    	// The returned set is immutable and holds one entry: the fixed China feature id paired
    	// with the "NAVTEQ" source name.
    	return Collections.singleton(new FeatureIdentifier(CHINA_FEATURE_ID, "NAVTEQ"));
    }

}
