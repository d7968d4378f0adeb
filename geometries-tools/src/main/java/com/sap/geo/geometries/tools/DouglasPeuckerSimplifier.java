package com.sap.geo.geometries.tools;

/**
 * Simplify a line with the Douglas Peucker algorithm.
 * Note that this implementation is a recursive one, so it can lead to stack errors depending
 * on the number of points on the linestring.
 */
public class DouglasPeuckerSimplifier {
	/**
	 * Simplify LineString.
	 *
	 * @param src the line to be simplified.
	 * @param tolerance the simplification tolerance
	 * @return the points of the simplified line.
	 */
	public static LineStringBridge simplify(final LineStringBridge src, final double tolerance) {
		// The line needs at least one point: with none, end is -1 and getStartEnd reads a negative
		// index. A single point comes back twice.
		int nbPoints = src.nbPoints();
		return simplify(src, 0, nbPoints - 1, tolerance);
	}

	/**
	 * Simplify LineString.
	 *
	 * @param src the line to be simplified.
	 * @param start starting index
	 * @param end the end index
	 * @param tolerance the simplification tolerance
	 * @return the points of the simplified line.
	 */
	private static LineStringBridge simplify(final LineStringBridge src, final int start, final int end,
			final double tolerance) {
		// dmax starts below 0 so that a range with no interior points, where end = start + 1,
		// falls through to the start/end result.
		double dmax = -1.0;
		int index = -1;
		for (int i = start + 1; i < end; ++i) {
			// This measures the distance to the segment, not to the infinite line. A point that
			// projects past an end is measured to that end.
			double d = orthogonalDistanceSegment(src, i, start, end);
			if (d > dmax) {
				index = i;
				dmax = d;
			}
		}
		LineStringBridge resultList = null;
		// This section is the recursive call.
		// We want that the distance between the end and start point on one side and the max point
		// is greater than the tolerence. Then, the call iterates.
		// This check if the distance is correct.
		if (dmax > 0) {
			// Call recursively
			if (dmax >= tolerance) {
				// Both halves include index. merge drops the repeated point where the halves meet,
				// so it appears once in the result.
				LineStringBridge recResults1 = simplify(src, start, index, tolerance);
				LineStringBridge recResults2 = simplify(src, index, end, tolerance);

				// Build the result list
				resultList = recResults1.merge(recResults2);
			} else {
				// Every interior point is within tolerance of the chord, so only the two ends are
				// kept.
				resultList = src.getStartEnd(start, end);
			}
		} else {
			// Reached when there are no interior points or all of them lie exactly on the segment.
			resultList = src.getStartEnd(start, end);
		}
		return resultList;
	}

	/**
	 * Get the orthogonal distance between a point and a line.
	 *
	 * @param src the points to check
	 * @param ptIdx the index of the point to check to the set of point
	 * @param startIdx the index start of the start of the line
	 * @param endIdx the end of the line to compare
	 *
	 * @return the orthogonal distance.
	 */
	private static double orthogonalDistanceLine(final LineStringBridge src, final int ptIdx, final int startIdx,
			final int endIdx) {
		// The equation of the straight line using two points: ((y-y1)/(y1-y2)) = ((x-x1)/(x1-x2)).
		// y = ((y1-y2)/(x1-x2))*x + b;
		// Then we can with y = ax + b store a and b which are the 2 value allowing to retrieve the straight line.
		double a = (src.getY(endIdx) - src.getY(startIdx)) / (src.getX(endIdx) - src.getX(startIdx));
		double b = src.getY(startIdx) - a * src.getX(startIdx);
		double d = (src.getY(ptIdx) - (a * src.getX(ptIdx) + b)) / Math.sqrt(a * a + 1.0);
		return Math.abs(d);
	}

	/**
	 * Get the orthogonal distance between a point and a segment.
	 *
	 * @param src the points to check
	 * @param ptIdx the index of the point to check to the set of point
	 * @param startIdx the index start of the start of the line
	 * @param endIdx the end of the line to compare
	 *
	 * @return the orthogonal distance.
	 */
	private static double orthogonalDistanceSegment(final LineStringBridge src, final int ptIdx, final int startIdx,
			final int endIdx) {
		// Endpoints are given by point index; LineStringBridge maps them to the flat coordinate
		// list.
		return Distance.distancePointToSegment(src.getX(startIdx), src.getY(startIdx), src.getX(endIdx),
				src.getY(endIdx), src.getX(ptIdx), src.getY(ptIdx));
	}
}
