/*
 * Polygon with a list of exterior rings and an optional list of interior rings, in the given CRS
 * or WGS 84. The setters check each ring for at least 4 points and close open rings in place with
 * forceClose before storing the list. Only exterior rings feed the bounding box, while both lists
 * feed the 3D check.
 */
package com.sap.geo.model.geometries;

import com.sap.geo.model.crs.CommonCRS;
import com.sap.geo.model.primitives.LineString;
import com.sap.geo.model.primitives.Primitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class Polygon extends LineStringBasedGeometry {

	private List<LineString> exterior_;
	private List<LineString> interior_;

	public Polygon(List<LineString> exterior, List<LineString> interior,CoordinateReferenceSystem crs) {
		super.setCoordinateReferenceSystem(crs);
		// Exterior is stored before interior. setRing only ever raises the 3D flag and never
		// clears it.
		setExterior(exterior);
		setInterior(interior);
	}

	public Polygon(List<LineString> exterior, List<LineString> interior) {
		super.setCoordinateReferenceSystem(CommonCRS.WGS_84);
		setExterior(exterior);
		setInterior(interior);
	}

	public List<LineString> getExterior() {
		return exterior_;
	}

	public void setExterior(List<LineString> exterior) {
		setRing(exterior,true);
	}
	
	/**
	 * A null list is accepted and stored. A ring with fewer than 4 points throws
	 * IllegalArgumentException before the field is assigned, so the old list stays, though earlier
	 * rings may already be closed and the flag set.
	 */
	private void setRing(List<LineString> ringSrc,boolean isExterior){
		if(ringSrc!=null) {
			Iterator<LineString> i = ringSrc.iterator();
			while (i.hasNext()) {
				LineString line = i.next();
				if (line.is3D()) {
					set3D(true);
				}
				// Four points is the smallest closed ring: a triangle whose last point repeats the
				// first.
				if (line.nbPoints() < 4) {
					throw new IllegalArgumentException("A Polygon element must have at least 4 points");
				}

				if (!line.isClosed()) {
					line.forceClose();
				}
			}
		}
		if(isExterior){
			this.exterior_ =ringSrc;
		}else {
			this.interior_ =ringSrc;
		}
		resetBoundingBox();
		
	}
	

	public List<LineString> getInterior() {
		return interior_;
	}

	public void setInterior(List<LineString> interior) {
		setRing(interior,false);
	}

	/**
	 * Lines added here are not length-checked or closed the way setRing does.
	 */
	public void addLineExterior(LineString line) {
		if(exterior_ == null) {
			exterior_=new ArrayList<LineString>();
		}
		if (line.is3D()) {
			set3D(true);
		}
		exterior_.add(line);
		resetBoundingBox();
	}

	public void removeLineExterior(LineString line) {
		exterior_.remove(line);
		if (line.is3D()) {
			recheck3D();
		}
		resetBoundingBox();
	}

	public void removeLineExterior(int index) {
		boolean recheck = false;
		// Read before removal, since the line is gone afterward.
		if (exterior_.get(index).is3D()) {
			recheck = true;
		}
		exterior_.remove(index);
		if (recheck) {
			recheck3D();
		}
		resetBoundingBox();
	}
	public void addLineInterior(LineString line) {
		if(interior_ == null) {
			interior_=new ArrayList<LineString>();
		}
		if (line.is3D()) {
			set3D(true);
		}
		interior_.add(line);
		resetBoundingBox();
	}

	public void removeLineInterior(LineString line) {
		interior_.remove(line);
		if (line.is3D()) {
			recheck3D();
		}
		resetBoundingBox();
	}

	public void removeLineInterior(int index) {
		boolean recheck = false;
		if (interior_.get(index).is3D()) {
			recheck = true;
		}
		interior_.remove(index);
		if (recheck) {
			recheck3D();
		}
		resetBoundingBox();
	}

	public int getLineExteriorNumber(){
		// A missing list counts as zero lines.
		if (exterior_ == null) {
			return 0;
		} else {
			return exterior_.size();
		}
	}
	public int getLineInteriorNumber(){
		if (interior_ == null) {
			return 0;
		} else {
			return interior_.size();
		}
	}

	@Override
	protected Collection<Primitive> getPrimitives() {
		// exterior_ must be non-null here, since the ArrayList copy constructor rejects null,
		// while a null interior is simply skipped.
		Collection<Primitive> primitives = new ArrayList<Primitive>(exterior_);
		if (interior_ != null) {
			primitives.addAll(interior_);
		}
		return primitives;
	}

	/**
	 * Interior rings are left out, so only the exterior bounds the box.
	 */
	@Override
	public List<LineString> getLineStrings() {
		return exterior_;
	}

	@Override
	public String toString() {
		// Prints exterior then interior rings, writing "null" for a missing list. Rings are
		// appended with no separator between them.
		StringBuilder result=new StringBuilder();
		result.append("Exterior : \n");
		if (exterior_ != null) {
			for (LineString line : exterior_) {
				result.append(line.toString());
			}
		} else {
			result.append("null");
		}
		result.append("Interior : \n");
		if (interior_ != null) {
			for (LineString line : interior_) {
				result.append(line.toString());
			}
		} else {
			result.append("null");
		}
		return result.toString();
	}

}
