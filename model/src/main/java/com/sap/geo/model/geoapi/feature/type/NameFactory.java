/*
 * Contract for building Name objects, either from a URI plus local part or from one qualified
 * string.
 */
package com.sap.geo.model.geoapi.feature.type;

import org.opengis.feature.type.Name;

public interface NameFactory 
{
	Name createName(String uri, String localPart);
	
	Name createName(String qualifiedName);
}
