package com.sap.geo.model.primitives;

import com.sap.geo.model.bounds.BoundingBox;

import java.util.List;

/**
 * A 2D line string, stored as a flat list of alternating x and y coordinates.
 * The list is held by reference: changes made to it through {@link #getLineString()} are changes of the line.
 */
public class LineString extends Primitive
{
	private List<Double> lineString_;

	/**
	 * @param lineString flat list of alternating x and y coordinates, kept (not copied).
	 */
	public LineString(List<Double> lineString)
	{
		lineString_ = lineString;
	}

	/**
	 * @return the live flat list of alternating x and y coordinates.
	 */
	public List<Double> getLineString()
	{
		return lineString_;
	}

	/**
	 * Replaces the coordinates of the line.
	 *
	 * @param lineString flat list of alternating x and y coordinates, kept (not copied).
	 */
	public void setLineString(List<Double> lineString)
	{
		lineString_ = lineString;
		resetBoundingBox();
	}

	public int nbPoints()
	{
		// An unpaired trailing value is ignored: 5 values give 2 points.
		return lineString_.size() / 2;
	}

	/**
	 * @param index index in the flat list: even for an x, odd for a y.
	 */
	public double getCoordinate(int index)
	{
		return lineString_.get(index);
	}

	/**
	 * @return true if the first point equals the last one.
	 */
	public boolean isClosed()
	{
		int size = lineString_.size();
		// At least two values are needed, or get throws IndexOutOfBoundsException. The comparison
		// is exact, and a single point made of 2 values counts as closed.
		return lineString_.get(0).doubleValue() == lineString_.get(size - 2).doubleValue()
				&& lineString_.get(1).doubleValue() == lineString_.get(size - 1).doubleValue();
	}

	/**
	 * Appends the first point at the end of the line.
	 */
	public void forceClose()
	{
		// This appends even when the line is already closed, so two calls add the first point
		// twice. x is appended before y to keep the pairs aligned.
		lineString_.add(lineString_.get(0));
		lineString_.add(lineString_.get(1));
		// The cached box is dropped whenever this class changes the coordinates.
		resetBoundingBox();
	}

	@Override
	protected BoundingBox buildBoundingBox()
	{
		double minX = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY;
		double minY = Double.POSITIVE_INFINITY;
		double maxY = Double.NEGATIVE_INFINITY;
		// The bound size - 1 skips an unpaired trailing x. An empty list leaves min at +infinity
		// and max at -infinity.
		for (int i = 0; i < lineString_.size() - 1; i += 2)
		{
			double x = lineString_.get(i);
			double y = lineString_.get(i + 1);
			minX = Math.min(minX, x);
			maxX = Math.max(maxX, x);
			minY = Math.min(minY, y);
			maxY = Math.max(maxY, y);
		}
		return new BoundingBox(minX, maxX, minY, maxY);
	}

	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < lineString_.size() - 1; i += 2)
		{
			result.append(lineString_.get(i)).append(' ').append(lineString_.get(i + 1)).append(", ");
		}
		return result.append('\n').toString();
	}
}
