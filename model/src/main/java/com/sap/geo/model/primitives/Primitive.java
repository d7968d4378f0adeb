package com.sap.geo.model.primitives;

import com.sap.geo.model.geometries.Geometry;

import java.util.Collection;
import java.util.Collections;

/**
 * A geometry that is not made of other geometries: its only primitive is itself.
 */
public abstract class Primitive extends Geometry
{
	@Override
	protected Collection<Primitive> getPrimitives()
	{
		// An immutable list with one element, so callers cannot add primitives to it.
		return Collections.<Primitive>singletonList(this);
	}
}
