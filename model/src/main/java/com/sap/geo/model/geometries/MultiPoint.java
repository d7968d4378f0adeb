/*
 * Holds a list of points in a coordinate reference system, WGS 84 by default. The add and remove
 * methods edit that list in place and keep the 3D flag and cached box in step. Adding a 3D point
 * sets the flag directly, removing a 3D point rescans through recheck3D, and every edit clears the
 * box. The box is built from raw point coordinates, not per-point boxes.
 */
package com.sap.geo.model.geometries;

import com.sap.geo.model.bounds.BoundingBox;
import com.sap.geo.model.crs.CommonCRS;
import com.sap.geo.model.primitives.Point;
import com.sap.geo.model.primitives.Primitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class MultiPoint extends Geometry 
{
	private List<Point> points_;
	
	public MultiPoint(List<Point> points, CoordinateReferenceSystem crs)
	{
		super.setCoordinateReferenceSystem(crs);
		// This early scan is superseded, because setPoints reruns recheck3D over the same list and
		// its result is what stands.
		Iterator<Point> i = points.iterator();
		while(i.hasNext())
		{
			if(i.next().is3D())
			{
				set3D(true);
				break;
			}
		}
		setPoints(points);
	}
	
	public MultiPoint(List<Point> points)
	{
		// Same as the other constructor, but with the CRS fixed to CommonCRS.WGS_84.
		super.setCoordinateReferenceSystem(CommonCRS.WGS_84);
		Iterator<Point> i = points.iterator();
		while(i.hasNext())
		{
			if(i.next().is3D())
			{
				set3D(true);
				break;
			}
		}
		setPoints(points);
	}
	
	public List<Point> getPoints()
	{
		return points_;
	}

	public void setPoints(List<Point> points)
	{
		// The caller's list itself is kept, so later edits by either side are shared.
		points_ = points;
		recheck3D();
		resetBoundingBox();
	}
	
	public void addPoint(Point p)
	{
		// Adding a point can only turn the flag on, so no full rescan is needed.
		if(p.is3D())
		{
			set3D(true);
		}
		points_.add(p);
		resetBoundingBox();
	}
	
	public void removePoint(Point p)
	{
		points_.remove(p);
		// Only removing a 3D point can turn the flag off, so 2D removals skip the rescan.
		if(p.is3D())
		{
			recheck3D();
		}
		resetBoundingBox();
	}
	
	public void removePoint(int index)
	{
		boolean recheck =false;
		// The point is checked before removal because it cannot be read afterward.
		if(points_.get(index).is3D()){
			recheck=true;
		}
		points_.remove(index);
		if(recheck)
		{
			recheck3D();
		}
		resetBoundingBox();
	}

	protected Collection<Primitive> getPrimitives() 
	{
		// Copied into a new list so callers cannot change points_ through it.
		Collection<Primitive> primitives = new ArrayList<Primitive>(points_);
		return primitives;
	}

	/**
	 * Example: points (1,5) and (3,2) give x 1..3 and y 2..5. The first point seeds the bounds and
	 * is scanned again harmlessly. An empty list returns null.
	 */
	@Override
	protected BoundingBox buildBoundingBox() 
	{
		Iterator<Point> i = points_.iterator();
		//no points, no bounding box
		if(points_.isEmpty())
		{
			return null;
		}
		double minX =points_.get(0).getX();
		double maxX =points_.get(0).getX();
		double minY =points_.get(0).getY();
		double maxY =points_.get(0).getY();
		if(is3D())
		{
			double minZ = points_.get(0).getZ();
			double maxZ = points_.get(0).getZ();
			
			while(i.hasNext())
			{
				Point p = i.next();
				if(p.getX()<minX){
					minX = p.getX();
				}
				if(p.getX()>maxX){
					maxX = p.getX();
				}
				if(p.getY()<minY){
					minY = p.getY();
				}
				if(p.getY()>maxY){
					maxY = p.getY();
				}
				if(p.getZ()<minZ){
					minZ = p.getZ();
				}
				if(p.getZ()>maxZ){
					maxZ = p.getZ();
				}
			}
			
			return new BoundingBox(minX, maxX, minY, maxY, minZ, maxZ);
		}
		
		while(i.hasNext())
		{
			Point p = i.next();
			if(p.getX()<minX){
				minX = p.getX();
			}
			if(p.getX()>maxX){
				maxX = p.getX();
			}
			if(p.getY()<minY){
				minY = p.getY();
			}
			if(p.getY()>maxY){
				maxY = p.getY();
			}
		}
		
		
		return new BoundingBox(minX, maxX, minY, maxY);
	}
}
