/*
 * Groups other geometries and derives its 3D flag and bounding box from its children.
 */
package com.sap.geo.model.geometries;

import com.sap.geo.model.bounds.BoundingBox;
import com.sap.geo.model.primitives.Primitive;

import java.util.ArrayList;
import java.util.Collection;

public class GeometryCollection extends Geometry
{
	private Collection<Geometry> geometries_;
	
	public GeometryCollection(Collection<Geometry> geometries)
	{
		geometries_ = geometries;
		// Runs after the field is set because it walks the children's primitives.
		recheck3D();
	}
	
	public Collection<Geometry> getGeometries()
	{
		return geometries_;
	}
	
	public void setGeometries(Collection<Geometry> geometries)
	{
		geometries_ = geometries;
		recheck3D();
		resetBoundingBox();
	}

	/**
	 * Calls each child's buildBoundingBox directly, bypassing the children's cached boxes. No
	 * children gives null. Otherwise the first child's box is widened with include() by each later
	 * child's box.
	 */
	@Override
	public BoundingBox buildBoundingBox() 
	{
		BoundingBox bBox = null;
		for(Geometry g : geometries_)
		{
			if(bBox == null)
			{
				bBox = g.buildBoundingBox();
			}
			else
			{
				bBox.include(g.buildBoundingBox());
			}
		}
		return bBox;
	}

	@Override
	protected Collection<Primitive> getPrimitives() 
	{
		// Gathers every child's primitives into a fresh list, so recheck3D sees the whole tree.
		Collection<Primitive> primitives = new ArrayList<Primitive>();
		for(Geometry g : geometries_)
		{
			primitives.addAll(g.getPrimitives());
		}
		
		return primitives;
	}
}
