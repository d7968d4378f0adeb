/*
 * Creates one shared factory on the first call to get and hands out NameImpl instances. The
 * private constructor makes get the only way to obtain the factory.
 */
package com.sap.geo.model.oogimpl.feature.type;

import com.sap.geo.model.geoapi.feature.type.NameFactory;

import org.opengis.feature.type.Name;

public final class NameFactoryImpl implements NameFactory {
	private static NameFactoryImpl instance;

	public static NameFactory get() {
		if (instance == null) {
			instance = new NameFactoryImpl();
		}
		return instance;
	}

	private NameFactoryImpl() {
	}

	@Override
	public Name createName(String localPart) {
		return new NameImpl(localPart);
	}

	@Override
	public Name createName(String namespace, String localPart) {
		return new NameImpl(namespace, localPart);
	}
}
