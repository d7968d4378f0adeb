/*
 * Static factory for names search services; it cannot be instantiated. The two in-memory methods
 * pass true to NamesSearchServiceImpl and the two file-system methods pass false. The overloads
 * that take a File also pass an index directory, while the others leave the implementation to pick
 * its own.
 */
package com.sap.geo.services.names.search;

import com.sap.geo.repository.RepositoriesManager;
import com.sap.geo.services.names.search.internal.NamesSearchServiceImpl;

import java.io.File;

public final class NamesSearchServiceFactory {

	private NamesSearchServiceFactory() {}
	
	public static NamesSearchService createInMemory(RepositoriesManager manager) {
		return new NamesSearchServiceImpl(true, manager);
	}
	
	public static NamesSearchService createOnFileSystem(RepositoriesManager manager) {
		return new NamesSearchServiceImpl(false, manager);
	}	

	public static NamesSearchService createInMemory(RepositoriesManager manager, File indexDir) {
		return new NamesSearchServiceImpl(true, manager, indexDir);
	}
	
	public static NamesSearchService createOnFileSystem(RepositoriesManager manager, File indexDir) {
		return new NamesSearchServiceImpl(false, manager, indexDir);
	}		
	
}
