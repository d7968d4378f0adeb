/*
 * Geometry made of a list of line strings, in the given CRS or WGS 84 by default. Its bounding box
 * comes from LineStringBasedGeometry over that same list. Adding a 3D line sets the flag, removing
 * a 3D line rescans it, and each edit clears the cached box.
 */
package com.sap.geo.model.geometries;

import com.sap.geo.model.crs.CommonCRS;
import com.sap.geo.model.primitives.LineString;
import com.sap.geo.model.primitives.Primitive;

import java.util.ArrayList;
import java.util.List;

import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class PolyLine extends LineStringBasedGeometry
{
	private List<LineString> lines_;
	
	public PolyLine(List<LineString> lines, CoordinateReferenceSystem crs)
	{
		super.setCoordinateReferenceSystem(crs);
		setLines(lines);
	}

	public PolyLine(List<LineString> lines)
	{
		super.setCoordinateReferenceSystem(CommonCRS.WGS_84);
		setLines(lines);
	}
	
	public List<LineString> getLines()
	{
		return lines_;
	}

	public void setLines(List<LineString> lines)
	{
		// The given list is stored as is, and later add and remove calls modify it.
		lines_ = lines;
		recheck3D();
		resetBoundingBox();
	}
	
	public void addLine(LineString line)
	{
		// Starts a new list when none is held.
		if(lines_ == null) {
			lines_=new ArrayList<LineString>();
		}
		if(line.is3D())
		{
			set3D(true);
		}
		lines_.add(line);
		resetBoundingBox();
	}
	
	public void removeLine(LineString line)
	{
		lines_.remove(line);
		if(line.is3D())
		{
			recheck3D();
		}
		resetBoundingBox();
	}

	public void removeLine(int index)
	{
		boolean recheck = false;
		// Read before removal, since the line is gone afterward.
		if(lines_.get(index).is3D()){
			recheck = true;
		}
		lines_.remove(index);
		if(recheck){
			recheck3D();
		}
		resetBoundingBox();
	}

	public int getLineNumber(){
		return lines_.size();
	}
	/**
	 * A fresh copy that recheck3D can iterate without touching lines_.
	 */
	protected List<Primitive> getPrimitives() 
	{
		List<Primitive> primitives = new ArrayList<Primitive>(lines_);
		return primitives;
	}

	@Override
	List<LineString> getLineStrings() {
		return lines_;
	}
}
