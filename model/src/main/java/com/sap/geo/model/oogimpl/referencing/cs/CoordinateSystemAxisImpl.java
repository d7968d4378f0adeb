package com.sap.geo.model.oogimpl.referencing.cs;

import com.sap.geo.model.oogimpl.referencing.IdentifiedObjectImpl;

import java.util.Map;

import javax.measure.Unit;

import org.opengis.referencing.cs.AxisDirection;
import org.opengis.referencing.cs.CoordinateSystemAxis;
import org.opengis.referencing.cs.RangeMeaning;

/**
 * An axis that keeps only its identification properties, abbreviation and direction. Unit, range
 * meaning and value bounds are fixed values that do not depend on what was used to build the axis.
 */
public class CoordinateSystemAxisImpl extends IdentifiedObjectImpl implements CoordinateSystemAxis {

	private String abbreviation_;
	private AxisDirection direction_;

	/**
	 * Creates a {@code CoordinateSystemAxis} from the given properties.
	 *
	 * @param properties Name and other properties to give to the new object.
	 * @param abbreviation Coordinate axis abbreviation, to be used in well-known text.
	 * @param direction Direction of the new coordinate axis.
	 */
	public CoordinateSystemAxisImpl(Map<String, ? extends Object> properties, String abbreviation, AxisDirection direction) {
		super(properties);
		abbreviation_ = abbreviation;
		direction_ = direction;
	}

	/**
	 * Returns the coordinate axis abbreviation.
	 */
	public String getAbbreviation() {
		return abbreviation_;
	}

	/**
	 * Returns the axis direction.
	 */
	public AxisDirection getDirection() {
		return direction_;
	}

	/**
	 * Returns the behavior of the coordinate values along this axis.
	 * Not supported; always returns {@code null}.
	 */
	public RangeMeaning getRangeMeaning() {
		return null;
	}

	/**
	 * Returns the unit of measurement used for this axis.
	 * Not supported; always returns {@code null}.
	 */
	public Unit<?> getUnit() {
		return null;
	}

	/**
	 * Returns the maximum value normally allowed for this axis.
	 * Not supported; always returns 0.
	 */
	public double getMaximumValue() {
		// The minimum and maximum are both 0, so they describe no usable range. Callers must not
		// clamp or validate coordinates with them.
		return 0;
	}

	/**
	 * Returns the minimum value normally allowed for this axis.
	 * Not supported; always returns 0.
	 */
	public double getMinimumValue() {
		return 0;
	}
}
