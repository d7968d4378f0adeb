/*
 * Holds an immutable 2D point whose bounding box collapses onto the point itself.
 */
package com.sap.geo.model.primitives;

import com.sap.geo.model.bounds.BoundingBox;

/**
 * A 2D point.
 */
public class Point extends Primitive
{
	private final double x_;
	private final double y_;

	public Point(double x, double y)
	{
		x_ = x;
		y_ = y;
	}

	public double getX()
	{
		return x_;
	}

	public double getY()
	{
		return y_;
	}

	/**
	 * @return 0, a point being 2D.
	 */
	public double getZ()
	{
		return 0d;
	}

	@Override
	protected BoundingBox buildBoundingBox()
	{
		// Each axis has equal minimum and maximum, so (3, 4) gives the box 3, 3, 4, 4.
		return new BoundingBox(x_, x_, y_, y_);
	}

	@Override
	public String toString()
	{
		return x_ + " " + y_;
	}
}
