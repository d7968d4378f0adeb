package com.sap.geo.repository.china.point;

import com.sap.geo.repository.names.NamesRepository;
import com.sap.geo.repository.names.TSVIndexableByNames;

import java.net.URL;

/**
 * Name Repository for ChinaComplianceGeoRepository
 */

public final class ChinaComplianceNameRepository {
	private static final String CHINA_CSV = "com/sap/geo/repository/china/point/ChinaNames.csv";
	private static NamesRepository sharedRepo;

	private ChinaComplianceNameRepository() {
		/** Internal use class. Construction is disabled. */
	}

	/**
	 * Get a shared statically instantiated and initialized
	 * {@code NamesRepository} for this data set.
	 * 
	 * @return A general purpose {@code NamesRepository} instance.
	 */
	public static synchronized NamesRepository get() {
		// Built once on the first call and then reused. The method is synchronized, so two threads
		// calling at the same time cannot create two instances.
		if (sharedRepo == null) {
			// The path is absolute on the classpath and is resolved through the
			// TSVIndexableByNames class loader. getResource returns null if the file is absent.
			URL chinaCVSUrl = TSVIndexableByNames.class.getClassLoader().getResource(CHINA_CSV);
			boolean isZipped = false;
			// The name is relative, so it resolves against this class's package.
			URL urlTimestamp = ChinaComplianceNameRepository.class.getResource("timestamp.txt"); 
			TSVIndexableByNames ibn = new TSVIndexableByNames(chinaCVSUrl, isZipped, ChinaComplianceRepository.REPOSITORY_ID,
					urlTimestamp); // The id of the repository the
									// names belong to
			sharedRepo = new NamesRepository(ibn);
		}
		return sharedRepo;
	}
}
