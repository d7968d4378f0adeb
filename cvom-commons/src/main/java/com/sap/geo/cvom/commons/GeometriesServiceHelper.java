/*
 * Stores a geometries service among a visualization client's driver resources under one fixed key
 * and reads it back by that key, so register must precede lookup.
 */
package com.sap.geo.cvom.commons;

import com.businessobjects.visualization.VisualizationClient;
import com.sap.geo.services.geometries.GeometriesService;

public final class GeometriesServiceHelper
{
	public static final String GEOMETRIES_SERVICE_KEY = "com.sap.geo.services.geometries";

	private GeometriesServiceHelper()
	{
		// Util class
	}

	public static void register(final GeometriesService geometriesService, final VisualizationClient visuClient)
	{
		visuClient.addDriverResource(GEOMETRIES_SERVICE_KEY, geometriesService);
	}

	public static GeometriesService getGeometriesService(final VisualizationClient client)
	{
		// The cast throws ClassCastException if a different type was stored under this key.
		return (GeometriesService) client.getDriverResource(GEOMETRIES_SERVICE_KEY);
	}
}
