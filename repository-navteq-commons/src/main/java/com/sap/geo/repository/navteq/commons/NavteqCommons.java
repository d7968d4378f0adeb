/*
 * Holds one shared repository identifier string in a class that cannot be instantiated.
 */
package com.sap.geo.repository.navteq.commons;

public final class NavteqCommons {

	/**
	 * As a compile-time constant, this value is copied into classes that reference it.
	 */
	public final static String REPOSITORY_ID = "NAVTEQ";

	private NavteqCommons() {
	}

}
