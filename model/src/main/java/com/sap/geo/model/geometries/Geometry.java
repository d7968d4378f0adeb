/*
 * Base class for all geometries, holding a coordinate reference system, a 3D flag and a lazily
 * built bounding box that subclasses compute in buildBoundingBox. Subclasses call resetBoundingBox
 * after any content change so the next getBoundingBox rebuilds the box. recheck3D recomputes the
 * flag from the primitives they expose.
 */
package com.sap.geo.model.geometries;

import com.sap.geo.model.bounds.BoundingBox;
import com.sap.geo.model.primitives.Primitive;

import java.util.Collection;

import org.opengis.referencing.crs.CoordinateReferenceSystem;

public abstract class Geometry 
{
	private BoundingBox bBox_;
	
	private CoordinateReferenceSystem coordinateReferenceSystem_;
	
	private boolean is3D_;
	
	public Geometry() 
	{
	}
	
	public BoundingBox getBoundingBox()
	{
		// The box is cached after the first build, but a null result (an empty geometry) is
		// rebuilt on every call.
		if(bBox_ == null)
		{
			bBox_ = buildBoundingBox();
		}
		return bBox_;
	}
		
	public CoordinateReferenceSystem getCoordinateReferenceSystem() {
		return this.coordinateReferenceSystem_;
	}

	public void setCoordinateReferenceSystem(CoordinateReferenceSystem crs) {
		coordinateReferenceSystem_ = crs;
	}

	public boolean is3D()
	{
		return is3D_;
	}
	
	protected void set3D(boolean is3d)
	{
		is3D_ = is3d;
	}
	
	protected abstract BoundingBox buildBoundingBox();
	
	protected void resetBoundingBox()
	{
		bBox_ = null;
	}
	
	/**
	 * Sets the flag true on the first 3D primitive, otherwise false. It relies on getPrimitives,
	 * so the subclass's fields must already be assigned.
	 */
	protected void recheck3D()
	{
		for(Primitive p : this.getPrimitives())
		{
			if(p.is3D())
			{
				set3D(true);
				return;
			}
		}
		
		set3D(false);
	}

	abstract protected Collection<Primitive> getPrimitives();
}
