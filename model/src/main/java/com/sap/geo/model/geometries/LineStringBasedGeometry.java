/*
 * Shared bounding-box logic for geometries made of line strings. It folds the cached boxes of the
 * lines returned by getLineStrings into one overall min/max box, and includes Z bounds only when
 * the geometry is flagged 3D.
 */
package com.sap.geo.model.geometries;

import com.sap.geo.model.bounds.BoundingBox;
import com.sap.geo.model.primitives.LineString;

import java.util.Iterator;
import java.util.List;

abstract class LineStringBasedGeometry extends Geometry{


	/**
	 * Seeds min/max from the first line's box, then scans every line, including the first again,
	 * which changes nothing. Example: x ranges 0..2 and -1..1 give x -1..2. An empty list returns
	 * null.
	 */
	protected BoundingBox buildBoundingBox() 
	{	
		Iterator<LineString> i = getLineStrings().iterator();
		//no line strings, no bounding box
		if(getLineStrings().size()==0)
		{
			return null;
		}else{
		
			BoundingBox firstLineBoundingBox = getLineStrings().get(0).getBoundingBox();
			double minX = firstLineBoundingBox.getMinX();
			double maxX = firstLineBoundingBox.getMaxX();
			double minY = firstLineBoundingBox.getMinY();
			double maxY = firstLineBoundingBox.getMaxY();
			// In 3D every line's box must carry Z values, and the result uses the six-value
			// constructor.
			if(is3D())
			{
				double minZ = firstLineBoundingBox.getMinZ();
				double maxZ = firstLineBoundingBox.getMaxZ();
				while(i.hasNext())
				{
					BoundingBox lineBoundingBox = i.next().getBoundingBox();
	
					if(lineBoundingBox.getMinX()<minX){
						minX = lineBoundingBox.getMinX();
					}
					if(lineBoundingBox.getMaxX()>maxX){
						maxX = lineBoundingBox.getMaxX();
					}
					if(lineBoundingBox.getMinY()<minY){
						minY = lineBoundingBox.getMinY();
					}
					if(lineBoundingBox.getMaxY()>maxY){
						maxY = lineBoundingBox.getMaxY();
					}
					if(lineBoundingBox.getMinZ()<minZ){
						minZ = lineBoundingBox.getMinZ();
					}
					if(lineBoundingBox.getMaxZ()>maxZ){
						maxZ = lineBoundingBox.getMaxZ();
					}
				}
				
				return new BoundingBox(minX, maxX, minY, maxY, minZ, maxZ);

			}
			
			while(i.hasNext())
			{
				BoundingBox lineBoundingBox = i.next().getBoundingBox();

				if(lineBoundingBox.getMinX()<minX){
					minX = lineBoundingBox.getMinX();
				}
				if(lineBoundingBox.getMaxX()>maxX){
					maxX = lineBoundingBox.getMaxX();
				}
				if(lineBoundingBox.getMinY()<minY){
					minY = lineBoundingBox.getMinY();
				}
				if(lineBoundingBox.getMaxY()>maxY){
					maxY = lineBoundingBox.getMaxY();
				}
			}
			
			
			return new BoundingBox(minX, maxX, minY, maxY);
		}
	}


	/**
	 * Subclasses choose which lines bound the geometry.
	 */
	abstract List<LineString> getLineStrings();
}
