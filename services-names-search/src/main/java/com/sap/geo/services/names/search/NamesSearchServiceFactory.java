package com.sap.geo.services.names.search;

import com.sap.geo.repository.RepositoriesManager;
import com.sap.geo.services.names.search.internal.NamesSearchServiceImpl;

import java.io.File;

public final class NamesSearchServiceFactory {

	private NamesSearchServiceFactory() {}
	
	public static NamesSearchService createInMemory(RepositoriesManager manager) {
		NamesSearchService service;
		service = new NamesSearchServiceImpl(true, manager);
		return service;
	}
	
	public static NamesSearchService createOnFileSystem(RepositoriesManager manager) {
		NamesSearchService service;
		service = new NamesSearchServiceImpl(false, manager);
		return service;
	}	

	public static NamesSearchService createInMemory(RepositoriesManager manager, File indexDir) {
		NamesSearchService service;
		service = new NamesSearchServiceImpl(true, manager, indexDir);
		return service;
	}
	
	public static NamesSearchService createOnFileSystem(RepositoriesManager manager, File indexDir) {
		NamesSearchService service;
		service = new NamesSearchServiceImpl(false, manager, indexDir);
		return service;
	}		
	
}
