package com.sap.geo.model.oogimpl.referencing.crs;

import com.sap.geo.model.oogimpl.referencing.IdentifiedObjectImpl;

import java.util.Map;

import org.opengis.metadata.citation.Citation;
import org.opengis.metadata.extent.Extent;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CRSFactory;
import org.opengis.referencing.crs.CompoundCRS;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.crs.DerivedCRS;
import org.opengis.referencing.crs.EngineeringCRS;
import org.opengis.referencing.crs.GeocentricCRS;
import org.opengis.referencing.crs.GeographicCRS;
import org.opengis.referencing.crs.ImageCRS;
import org.opengis.referencing.crs.ProjectedCRS;
import org.opengis.referencing.crs.TemporalCRS;
import org.opengis.referencing.crs.VerticalCRS;
import org.opengis.referencing.cs.AffineCS;
import org.opengis.referencing.cs.CartesianCS;
import org.opengis.referencing.cs.CoordinateSystem;
import org.opengis.referencing.cs.EllipsoidalCS;
import org.opengis.referencing.cs.SphericalCS;
import org.opengis.referencing.cs.TimeCS;
import org.opengis.referencing.cs.VerticalCS;
import org.opengis.referencing.datum.EngineeringDatum;
import org.opengis.referencing.datum.GeodeticDatum;
import org.opengis.referencing.datum.ImageDatum;
import org.opengis.referencing.datum.TemporalDatum;
import org.opengis.referencing.datum.VerticalDatum;
import org.opengis.referencing.operation.Conversion;
import org.opengis.referencing.operation.Projection;
import org.opengis.util.InternationalString;

/**
 * Builds only geographic and projected CRSs. The other create methods return null rather than
 * throw, so callers must check for null. Neither the CRS classes here nor IdentifiedObjectImpl
 * override equals, so positions and envelopes compare CRSs by instance.
 */
public final class CRSFactoryImpl implements CRSFactory {

	/**
	 * The shared instance, created on the first call to get().
	 */
	private static CRSFactoryImpl instance;
	public static CRSFactory get() {
		if (instance == null) {
			instance = new CRSFactoryImpl();
		}
		return instance;
	}

	/**
	 * Private, so get() is the only way to obtain a factory.
	 */
	private CRSFactoryImpl() {}

	/**
	 * Creates a compound coordinate reference system. Not supported; returns {@code null}.
	 *
	 * @param properties	Name and other properties to give to the new object.
	 * @param elements		Ordered array of coordinate reference system objects.
	 */
	public CompoundCRS createCompoundCRS(Map<String,?> properties,
			CoordinateReferenceSystem[] elements) throws FactoryException {
		// TODO: not supported
		return null;
	}

	/**
	 * Creates an engineering coordinate reference system. Not supported; returns {@code null}.
	 *
	 * @param properties	Name and other properties to give to the new object.
	 * @param datum			Engineering datum to use in created CRS.
	 * @param cs			The coordinate system for the created CRS.
	 */
	public EngineeringCRS createEngineeringCRS(Map<String,?> properties,
			EngineeringDatum datum,
			CoordinateSystem cs) throws FactoryException {
		// TODO: not supported
		return null;
	}

	/**
	 * Creates an image coordinate reference system. Not supported; returns {@code null}.
	 *
	 * @param properties	Name and other properties to give to the new object.
	 * @param datum			Image datum to use in created CRS.
	 * @param cs			The Cartesian or Oblique Cartesian coordinate system for the created CRS.
	 */
	public ImageCRS createImageCRS(Map<String,?> properties,
			ImageDatum datum,
			AffineCS cs) throws FactoryException {
		// TODO: not supported
		return null;
	}

	/**
	 * Creates a temporal coordinate reference system. Not supported; returns {@code null}.
	 *
	 * @param properties	Name and other properties to give to the new object.
	 * @param datum			Temporal datum to use in created CRS.
	 * @param cs			The Temporal coordinate system for the created CRS.
	 */
	public TemporalCRS createTemporalCRS(Map<String,?> properties,
			TemporalDatum datum,
			TimeCS cs) throws FactoryException {
		// TODO: not supported
		return null;
	}

	/**
	 * Creates a vertical coordinate reference system. Not supported; returns {@code null}.
	 *
	 * @param properties	Name and other properties to give to the new object.
	 * @param datum			Vertical datum to use in created CRS.
	 * @param cs			The Vertical coordinate system for the created CRS.
	 */
	public VerticalCRS createVerticalCRS(Map<String,?> properties,
			VerticalDatum datum,
			VerticalCS cs) throws FactoryException {
		// TODO: not supported
		return null;
	}

	/**
	 * Creates a geocentric coordinate reference system from a Cartesian coordinate system.
	 * Not supported; returns {@code null}.
	 *
	 * @param properties	Name and other properties to give to the new object.
	 * @param datum			Geodetic datum to use in created CRS.
	 * @param cs			The Cartesian coordinate system for the created CRS.
	 */
	public GeocentricCRS createGeocentricCRS(Map<String,?> properties,
			GeodeticDatum datum,
			CartesianCS cs) throws FactoryException {
		// TODO: not supported
		return null;
	}

	/**
	 * Creates a geocentric coordinate reference system from a spherical coordinate system.
	 * Not supported; returns {@code null}.
	 *
	 * @param properties	Name and other properties to give to the new object.
	 * @param datum			Geodetic datum to use in created CRS.
	 * @param cs			The spherical coordinate system for the created CRS.
	 */
	public GeocentricCRS createGeocentricCRS(Map<String,?> properties,
			GeodeticDatum datum,
			SphericalCS cs) throws FactoryException {
		// TODO: not supported
		return null;
	}

	/**
	 * Creates a geographic coordinate reference system.
	 *
	 * @param properties	Name and other properties to give to the new object.
	 * @param datum			Geodetic datum to use in created CRS; may be {@code null}.
	 * @param cs			The ellipsoidal coordinate system for the created CRS.
	 * @return The coordinate reference system for the given properties.
	 */
	public GeographicCRS createGeographicCRS(Map<String,?> properties,
			GeodeticDatum datum,
			EllipsoidalCS cs) throws FactoryException {
		// The arguments are stored as given, with no checks. A null properties map yields a CRS
		// with no name, aliases, identifiers or remarks.
		return new GeographicCRSImpl(properties, datum, cs);
	}

	/**
	 * Creates a derived coordinate reference system. Not supported; returns {@code null}.
	 *
	 * @param properties	Name and other properties to give to the new object.
	 * @param baseCRS		Coordinate reference system to base the derived CRS on.
	 * @param conversionFromBase	The defining conversion from a normalized base to a normalized derived CRS.
	 * @param derivedCS		The coordinate system for the derived CRS.
	 */
	public DerivedCRS createDerivedCRS(Map<String,?> properties,
			CoordinateReferenceSystem baseCRS,
			Conversion conversionFromBase,
			CoordinateSystem derivedCS) throws FactoryException {
		// TODO: not supported
		return null;
	}

	/**
	 * Creates a projected coordinate reference system from a conversion.
	 *
	 * @param properties	Name and other properties to give to the new object.
	 * @param baseCRS		Geographic coordinate reference system to base the projection on.
	 * @param conversionFromBase	The projection from the base CRS; must be a {@link Projection}.
	 * @param derivedCS		The coordinate system for the projected CRS.
	 * @return The coordinate reference system for the given properties.
	 */
	public ProjectedCRS createProjectedCRS(Map<String,?> properties,
			GeographicCRS baseCRS,
			Conversion conversionFromBase,
			CartesianCS derivedCS) throws FactoryException {
		// The cast throws ClassCastException if the conversion is not a Projection. A null
		// conversion passes the cast and is stored as null.
		return new ProjectedCRSImpl(properties, baseCRS, (Projection) conversionFromBase, derivedCS);
	}

	/**
	 * Creates a coordinate reference system object from a XML string. Not supported; returns {@code null}.
	 *
	 * @param xml	Coordinate reference system encoded in XML format.
	 */
	public CoordinateReferenceSystem createFromXML(String xml) throws FactoryException {
		// TODO: not supported
		return null;
	}

	/**
	 * Creates a coordinate reference system object from a string. Not supported; returns {@code null}.
	 *
	 * @param wkt	Coordinate system encoded in Well-Known Text format.
	 */
	public CoordinateReferenceSystem createFromWKT(String wkt) throws FactoryException {
		// TODO: not supported
		return null;
	}

	/**
	 * Returns the vendor responsible for creating this factory. Not supported; returns {@code null}.
	 */
	public Citation getVendor() {
		// TODO: not supported
		return null;
	}

	/**
	 * A geographic coordinate reference system, based on an ellipsoidal coordinate system.
	 */
	private static final class GeographicCRSImpl extends IdentifiedObjectImpl implements GeographicCRS {

		/**
		 * Both fields are assigned only in the constructor.
		 */
		private GeodeticDatum datum_;
		private EllipsoidalCS cs_;

		/**
		 * IdentifiedObjectImpl reads the name, aliases, identifiers and remarks from the
		 * properties map.
		 */
		GeographicCRSImpl(Map<String, ? extends Object> properties, GeodeticDatum datum, EllipsoidalCS cs) {
			super(properties);
			datum_ = datum;
			cs_ = cs;
		}

		/**
		 * Returns the ellipsoidal coordinate system.
		 */
		public EllipsoidalCS getCoordinateSystem() {
			return cs_;
		}

		/**
		 * Returns the geodetic datum.
		 */
		public GeodeticDatum getDatum() {
			return datum_;
		}

		/**
		 * Returns the area or region or timeframe in which this CRS is valid.
		 * Not supported; always returns {@code null}.
		 */
		public Extent getDomainOfValidity() {
			return null;
		}

		/**
		 * Returns the domain or limitations of usage. Not supported; always returns {@code null}.
		 */
		public InternationalString getScope() {
			return null;
		}
	}

	/**
	 * A 2D coordinate reference system used to approximate the shape of the earth on a planar surface.
	 */
	private static final class ProjectedCRSImpl extends IdentifiedObjectImpl implements ProjectedCRS {

		private GeographicCRS baseCRS_;
		private Projection conversionFromBase_;
		private CartesianCS cs_;

		/**
		 * getDatum reads through the base CRS, so the base CRS must be non-null before getDatum is
		 * called.
		 */
		ProjectedCRSImpl(Map<String, ? extends Object> properties, GeographicCRS baseCRS,
				Projection conversionFromBase, CartesianCS cs) {
			super(properties);
			baseCRS_ = baseCRS;
			conversionFromBase_ = conversionFromBase;
			cs_ = cs;
		}

		/**
		 * Returns the base coordinate reference system.
		 */
		public GeographicCRS getBaseCRS() {
			return baseCRS_;
		}

		/**
		 * Returns the map projection from the base CRS to this CRS.
		 */
		public Projection getConversionFromBase() {
			return conversionFromBase_;
		}

		/**
		 * Returns the Cartesian coordinate system.
		 */
		public CartesianCS getCoordinateSystem() {
			return cs_;
		}

		/**
		 * Returns the datum of the base CRS.
		 */
		public GeodeticDatum getDatum() {
			// This CRS holds no datum of its own. It reports the datum of its base CRS, so the two
			// always agree.
			return baseCRS_.getDatum();
		}

		/**
		 * Returns the area or region or timeframe in which this CRS is valid.
		 * Not supported; always returns {@code null}.
		 */
		public Extent getDomainOfValidity() {
			return null;
		}

		/**
		 * Returns the domain or limitations of usage. Not supported; always returns {@code null}.
		 */
		public InternationalString getScope() {
			return null;
		}
	}
}
