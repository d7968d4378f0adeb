/*
 * Static access point to the model's factories. Each getter calls the static get() of one
 * implementation class and returns the result typed as the interface callers work with. Callers
 * can build features, feature types, names, localized strings, coordinate systems and reference
 * systems without naming an implementation class.
 */
package com.sap.geo.model.geoapi;

import com.sap.geo.model.geoapi.feature.type.NameFactory;
import com.sap.geo.model.geoapi.util.InternationalStringFactory;
import com.sap.geo.model.oogimpl.feature.FeatureFactoryImpl;
import com.sap.geo.model.oogimpl.feature.type.FeatureTypeFactoryImpl;
import com.sap.geo.model.oogimpl.feature.type.NameFactoryImpl;
import com.sap.geo.model.oogimpl.referencing.crs.CRSFactoryImpl;
import com.sap.geo.model.oogimpl.referencing.cs.CSFactoryImpl;
import com.sap.geo.model.oogimpl.util.InternationalStringFactoryImpl;

import org.opengis.feature.FeatureFactory;
import org.opengis.feature.type.FeatureTypeFactory;
import org.opengis.referencing.crs.CRSFactory;
import org.opengis.referencing.cs.CSFactory;

public final class Factories 
{
	/**
	 * Private constructor, so this holder of static getters is never instantiated.
	 */
	private Factories()
	{
		
	}
	
	public static FeatureFactory getFeatureFactory()
	{
		return FeatureFactoryImpl.get();
	}
	
	public static FeatureTypeFactory getFeatureTypeFactory()
	{
		return FeatureTypeFactoryImpl.get();
	}
	
	public static NameFactory getNameFactory()
	{
		return NameFactoryImpl.get();
	}
	
	public static InternationalStringFactory getInternationalStringFactory()
	{
		return InternationalStringFactoryImpl.get();
	}
	
	public static CSFactory getCSFactory()
	{
		 return CSFactoryImpl.get();
	}
	
	public static CRSFactory getCRSFactory()
	{
		return CRSFactoryImpl.get();
	}
}
