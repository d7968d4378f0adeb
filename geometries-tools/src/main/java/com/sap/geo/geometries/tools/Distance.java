package com.sap.geo.geometries.tools;

import com.sap.geo.model.geometries.PolyLine;
import com.sap.geo.model.primitives.LineString;
import com.sap.geo.model.primitives.Point;

import java.util.List;

import org.opengis.geometry.BoundingBox;

/**
 * Class that allows to do some computations on point, segment, polyline in 2D.
 */
public final class Distance {
	/**
	 * Private constructor.
	 */
	private Distance() {
	}

	/**
	 * Method to compute the shortest distance to a segment from a point.
	 *
	 * @param startPointSegmentX The start point x of the segment.
	 * @param startPointSegmentY The start point y of the segment.
	 * @param endPointSegmentX The end point x of the segment.
	 * @param endPointSegmentY The end point y of the segment.
	 * @param pointX The point around which we want the shortest distance.
	 * @param pointY The point around which we want the shortest distance.
	 * @return The distance between the segment and the point.
	 */
	public static double distancePointToSegment(final double startPointSegmentX, final double startPointSegmentY,
												final double endPointSegmentX, final double endPointSegmentY,
												final double pointX, final double pointY) {
		// A zero-length segment is measured as a point; otherwise sn2 below would be 0 and the
		// division on the projection would give NaN.
		if (startPointSegmentX == endPointSegmentX && startPointSegmentY == endPointSegmentY) {
			return distancePointToPoint(startPointSegmentX, startPointSegmentY, pointX, pointY);
		}
		double segmentX = endPointSegmentX - startPointSegmentX;
		double segmentY = endPointSegmentY - startPointSegmentY;

		double psX = pointX - startPointSegmentX;
		double psY = pointY - startPointSegmentY;

		// Dot product of (start -> point) with (start -> end). A negative value means the point
		// projects before the start, so the start is the closest point.
		double dp = psX * segmentX + psY * segmentY;
		if (dp < 0) {
			return distancePointToPoint(startPointSegmentX, startPointSegmentY, pointX, pointY);
		}

		// sn2 is the squared segment length. dp > sn2 means the projection lies beyond the end.
		double sn2 = segmentX * segmentX + segmentY * segmentY;
		if (dp > sn2) {
			return distancePointToPoint(endPointSegmentX, endPointSegmentY, pointX, pointY);
		}

		// ah2 is the squared length of the projection onto the segment, and un2 the squared
		// distance to the start. By Pythagoras their difference is the squared perpendicular
		// distance. Example: segment (0,0)-(10,0), point (5,5): dp = 50, sn2 = 100, ah2 = 25, un2
		// = 50, result sqrt(25) = 5. Math.max keeps a tiny negative rounding result from making
		// sqrt return NaN.
		double ah2 = (dp * dp) / sn2;
		double un2 = psX * psX + psY * psY;
		return Math.sqrt(Math.max(0, un2 - ah2));
	}

	/**
	 * Method to compute the shortest distance between two bounding box.
	 * We do all the combination of shortest distance between segment.
	 *
	 * @param bbox1 The first bounding box.
	 * @param bbox2 The second bounding box.
	 * @return The distance between two bounding box.
	 */
	public static double distanceBoundingBoxToBoundingBox(final BoundingBox bbox1, final BoundingBox bbox2) {
		// Overlapping or nested boxes are at distance 0; only disjoint boxes reach the
		// corner-to-edge search.
		if (bbox1.intersects(bbox2) || bbox1.contains(bbox2) || bbox2.contains(bbox1)) {
			return 0.0;
		} else {
			// For two disjoint axis-aligned boxes, the minimum is reached between a corner of one
			// box and an edge of the other. All 4 corners x 4 edges are tried in both directions,
			// 32 calls in all. The edges are visited as left, top, right, bottom.
			double distance = Double.MAX_VALUE;

			// Corner (minX, minY) of bbox1 against each edge of bbox2.
			double d = distancePointToSegment(bbox2.getMinX(), bbox2.getMinY(), bbox2.getMinX(), bbox2.getMaxY(),
					bbox1.getMinX(), bbox1.getMinY());
			if (d < distance) {
				distance = d;
			}
			d = distancePointToSegment(bbox2.getMinX(), bbox2.getMaxY(), bbox2.getMaxX(), bbox2.getMaxY(),
					bbox1.getMinX(), bbox1.getMinY());
			if (d < distance) {
				distance = d;
			}
			d = distancePointToSegment(bbox2.getMaxX(), bbox2.getMaxY(), bbox2.getMaxX(), bbox2.getMinY(),
					bbox1.getMinX(), bbox1.getMinY());
			if (d < distance) {
				distance = d;
			}
			d = distancePointToSegment(bbox2.getMaxX(), bbox2.getMinY(), bbox2.getMinX(), bbox2.getMinY(),
					bbox1.getMinX(), bbox1.getMinY());
			if (d < distance) {
				distance = d;
			}

			// Corner (minX, maxY) of bbox1 against each edge of bbox2.
			d = distancePointToSegment(bbox2.getMinX(), bbox2.getMinY(), bbox2.getMinX(), bbox2.getMaxY(),
					bbox1.getMinX(), bbox1.getMaxY());
			if (d < distance) {
				distance = d;
			}
			d = distancePointToSegment(bbox2.getMinX(), bbox2.getMaxY(), bbox2.getMaxX(), bbox2.getMaxY(),
					bbox1.getMinX(), bbox1.getMaxY());
			if (d < distance) {
				distance = d;
			}
			d = distancePointToSegment(bbox2.getMaxX(), bbox2.getMaxY(), bbox2.getMaxX(), bbox2.getMinY(),
					bbox1.getMinX(), bbox1.getMaxY());
			if (d < distance) {
				distance = d;
			}
			d = distancePointToSegment(bbox2.getMaxX(), bbox2.getMinY(), bbox2.getMinX(), bbox2.getMinY(),
					bbox1.getMinX(), bbox1.getMaxY());
			if (d < distance) {
				distance = d;
			}

			// Corner (maxX, maxY) of bbox1 against each edge of bbox2.
			d = distancePointToSegment(bbox2.getMinX(), bbox2.getMinY(), bbox2.getMinX(), bbox2.getMaxY(),
					bbox1.getMaxX(), bbox1.getMaxY());
			if (d < distance) {
				distance = d;
			}
			d = distancePointToSegment(bbox2.getMinX(), bbox2.getMaxY(), bbox2.getMaxX(), bbox2.getMaxY(),
					bbox1.getMaxX(), bbox1.getMaxY());
			if (d < distance) {
				distance = d;
			}
			d = distancePointToSegment(bbox2.getMaxX(), bbox2.getMaxY(), bbox2.getMaxX(), bbox2.getMinY(),
					bbox1.getMaxX(), bbox1.getMaxY());
			if (d < distance) {
				distance = d;
			}
			d = distancePointToSegment(bbox2.getMaxX(), bbox2.getMinY(), bbox2.getMinX(), bbox2.getMinY(),
					bbox1.getMaxX(), bbox1.getMaxY());
			if (d < distance) {
				distance = d;
			}

			// Corner (maxX, minY) of bbox1 against each edge of bbox2.
			d = distancePointToSegment(bbox2.getMinX(), bbox2.getMinY(), bbox2.getMinX(), bbox2.getMaxY(),
					bbox1.getMaxX(), bbox1.getMinY());
			if (d < distance) {
				distance = d;
			}
			d = distancePointToSegment(bbox2.getMinX(), bbox2.getMaxY(), bbox2.getMaxX(), bbox2.getMaxY(),
					bbox1.getMaxX(), bbox1.getMinY());
			if (d < distance) {
				distance = d;
			}
			d = distancePointToSegment(bbox2.getMaxX(), bbox2.getMaxY(), bbox2.getMaxX(), bbox2.getMinY(),
					bbox1.getMaxX(), bbox1.getMinY());
			if (d < distance) {
				distance = d;
			}
			d = distancePointToSegment(bbox2.getMaxX(), bbox2.getMinY(), bbox2.getMinX(), bbox2.getMinY(),
					bbox1.getMaxX(), bbox1.getMinY());
			if (d < distance) {
				distance = d;
			}

			// Same search with the roles swapped: corners of bbox2 against the edges of bbox1,
			// starting with (minX, minY).
			d = distancePointToSegment(bbox1.getMinX(), bbox1.getMinY(), bbox1.getMinX(), bbox1.getMaxY(),
					bbox2.getMinX(), bbox2.getMinY());
			if (d < distance) {
				distance = d;
			}
			d = distancePointToSegment(bbox1.getMinX(), bbox1.getMaxY(), bbox1.getMaxX(), bbox1.getMaxY(),
					bbox2.getMinX(), bbox2.getMinY());
			if (d < distance) {
				distance = d;
			}
			d = distancePointToSegment(bbox1.getMaxX(), bbox1.getMaxY(), bbox1.getMaxX(), bbox1.getMinY(),
					bbox2.getMinX(), bbox2.getMinY());
			if (d < distance) {
				distance = d;
			}
			d = distancePointToSegment(bbox1.getMaxX(), bbox1.getMinY(), bbox1.getMinX(), bbox1.getMinY(),
					bbox2.getMinX(), bbox2.getMinY());
			if (d < distance) {
				distance = d;
			}

			d = distancePointToSegment(bbox1.getMinX(), bbox1.getMinY(), bbox1.getMinX(), bbox1.getMaxY(),
					bbox2.getMinX(), bbox2.getMaxY());
			if (d < distance) {
				distance = d;
			}
			d = distancePointToSegment(bbox1.getMinX(), bbox1.getMaxY(), bbox1.getMaxX(), bbox1.getMaxY(),
					bbox2.getMinX(), bbox2.getMaxY());
			if (d < distance) {
				distance = d;
			}
			d = distancePointToSegment(bbox1.getMaxX(), bbox1.getMaxY(), bbox1.getMaxX(), bbox1.getMinY(),
					bbox2.getMinX(), bbox2.getMaxY());
			if (d < distance) {
				distance = d;
			}
			d = distancePointToSegment(bbox1.getMaxX(), bbox1.getMinY(), bbox1.getMinX(), bbox1.getMinY(),
					bbox2.getMinX(), bbox2.getMaxY());
			if (d < distance) {
				distance = d;
			}

			d = distancePointToSegment(bbox1.getMinX(), bbox1.getMinY(), bbox1.getMinX(), bbox1.getMaxY(),
					bbox2.getMaxX(), bbox2.getMaxY());
			if (d < distance) {
				distance = d;
			}
			d = distancePointToSegment(bbox1.getMinX(), bbox1.getMaxY(), bbox1.getMaxX(), bbox1.getMaxY(),
					bbox2.getMaxX(), bbox2.getMaxY());
			if (d < distance) {
				distance = d;
			}
			d = distancePointToSegment(bbox1.getMaxX(), bbox1.getMaxY(), bbox1.getMaxX(), bbox1.getMinY(),
					bbox2.getMaxX(), bbox2.getMaxY());
			if (d < distance) {
				distance = d;
			}
			d = distancePointToSegment(bbox1.getMaxX(), bbox1.getMinY(), bbox1.getMinX(), bbox1.getMinY(),
					bbox2.getMaxX(), bbox2.getMaxY());
			if (d < distance) {
				distance = d;
			}

			d = distancePointToSegment(bbox1.getMinX(), bbox1.getMinY(), bbox1.getMinX(), bbox1.getMaxY(),
					bbox2.getMaxX(), bbox2.getMinY());
			if (d < distance) {
				distance = d;
			}
			d = distancePointToSegment(bbox1.getMinX(), bbox1.getMaxY(), bbox1.getMaxX(), bbox1.getMaxY(),
					bbox2.getMaxX(), bbox2.getMinY());
			if (d < distance) {
				distance = d;
			}
			d = distancePointToSegment(bbox1.getMaxX(), bbox1.getMaxY(), bbox1.getMaxX(), bbox1.getMinY(),
					bbox2.getMaxX(), bbox2.getMinY());
			if (d < distance) {
				distance = d;
			}
			d = distancePointToSegment(bbox1.getMaxX(), bbox1.getMinY(), bbox1.getMinX(), bbox1.getMinY(),
					bbox2.getMaxX(), bbox2.getMinY());
			if (d < distance) {
				distance = d;
			}

			return distance;
		}
	}

	/**
	 * Method to compute distance between two point given as double.
	 *
	 * @param p1X The x coordinate of the first point.
	 * @param p1Y The y coordinate of the first point.
	 * @param p2X The x coordinate of the second point.
	 * @param p2Y The y coordinate of the second point.
	 * @return The distance between the two point.
	 */
	public static double distancePointToPoint(final double p1X, final double p1Y,
											  final double p2X, final double p2Y) {
		return Math.sqrt((p2X - p1X) * (p2X - p1X) + (p2Y - p1Y) * (p2Y - p1Y));
	}

	/**
	 * Method to compute distance between two point.
	 *
	 * @param p1 The first point.
	 * @param p2 The second point.
	 * @return The distance between the two point.
	 */
	public static double distancePointToPoint(final Point p1, final Point p2) {
		return distancePointToPoint(p1.getX(), p1.getY(), p2.getX(), p2.getY());
	}

	/**
	 * Method to compute the shortest distance to a polyline from a point.
	 *
	 * @param p The point.
	 * @param polyLine The polyline.
	 * @return The shortest distance between a point and a polyline.
	 */
	public static double distancePointToPolyline(final Point p, final PolyLine polyLine) {
		// The polyline must hold at least one point; otherwise closestPoint is null and the
		// distance call below dereferences it.
		Point closestPoint = closestPointToPolyline(p, polyLine);
		return distancePointToPoint(p, closestPoint);
	}

	/**
	 * Method to compute the shortest distance to a polyline from a point.
	 *
	 * @param p The point.
	 * @param lineString The polyline.
	 * @return The shortest distance between a point and a polyline.
	 */
	public static double distancePointToPolyline(final Point p, final LineString lineString) {
		Point closestPoint = closestPointToPolyLine(p, lineString);
		return distancePointToPoint(p, closestPoint);
	}

	/**
	 * Method to compute the shortest distance to a polyline from a point.
	 *
	 * @param p The point.
	 * @param lineString The polyline.
	 * @return The shortest distance between a point and a polyline.
	 */
	public static double distancePointToPolyline(final Point p, final List<Double> lineString) {
		Point closestPoint = closestPointToPolyLine(p, lineString);
		return distancePointToPoint(p, closestPoint);
	}

	/**
	 * Method to compute the shortest distance to a polyline from a point.
	 *
	 * @param p The point.
	 * @param xList The polyline as a x list.
	 * @param yList The polyline as a y list.
	 * @return The shortest distance between a point and a polyline.
	 */
	public static double distancePointToPolyline(final Point p, final List<Double> xList, final List<Double> yList) {
		Point closestPoint = closestPointToPolyLine(p, xList, yList);
		return distancePointToPoint(p, closestPoint);
	}

	/**
	 * Method to find the closest point in the polyline in a certain point.
	 *
	 * @param p The point.
	 * @param polyLine The polyline.
	 * @return The closest point to a point in the polyline.
	 */
	public static Point closestPointToPolyline(final Point p, final PolyLine polyLine) {
		Point closest = null;
		double distanceMin = Double.MAX_VALUE;

		// Each line is a flat list of alternating x and y values, so it must have an even size.
		for (int i = 0; i < polyLine.getLines().size(); i++) {
			List<Double> currentLine = polyLine.getLines().get(i).getLineString();

			for (int j = 0; j < currentLine.size(); j += 2) {
				// For the last point, next is clamped to that same point. This gives a zero-length
				// segment that yields the point itself. Example: size 6 (3 points), j = 4 gives
				// next = min(6, 4) = 4.
				int next = Math.min(j + 2, currentLine.size() - 2);
				Point candidate = closestPointToSegment(currentLine.get(j), currentLine.get(j + 1),
						currentLine.get(next), currentLine.get(next + 1), p);
				double d = distancePointToPoint(p, candidate);

				// The strict comparison keeps the first candidate found when distances tie.
				if (d < distanceMin) {
					distanceMin = d;
					closest = candidate;
				}
			}
		}

		return closest;
	}

	/**
	 * Method to return the closest point in a polyline from a point.
	 *
	 * @param p The point.
	 * @param lineString The polyline.
	 * @return The closest point in a polyline from a point.
	 */
	public static Point closestPointToPolyLine(final Point p, final LineString lineString) {
		return closestPointToPolyLine(p, lineString.getLineString());
	}

	/**
	 * Method to return the closest point in a polyline from a point.
	 *
	 * @param p The point.
	 * @param lineString The polyline.
	 * @return The closest point in a polyline from a point.
	 */
	public static Point closestPointToPolyLine(final Point p, final List<Double> lineString) {
		// Returns null for an empty list, since the loop never runs.
		Point closest = null;
		double distanceMin = Double.MAX_VALUE;

		for (int i = 0; i < lineString.size(); i += 2) {
			// Same clamping as for PolyLine: the final pair is tested as a degenerate segment on
			// the last point.
			int next = Math.min(i + 2, lineString.size() - 2);
			Point candidate = closestPointToSegment(lineString.get(i), lineString.get(i + 1),
					lineString.get(next), lineString.get(next + 1), p);
			double d = distancePointToPoint(p, candidate);

			if (d < distanceMin) {
				distanceMin = d;
				closest = candidate;
			}
		}

		return closest;
	}

	/**
	 * Method to return the closest point in a polyline from a point.
	 *
	 * @param p The point.
	 * @param xList The polyline as an x list.
	 * @param yList The polyline as an y list.
	 * @return The closest point in a polyline from a point.
	 */
	public static Point closestPointToPolyLine(final Point p, final List<Double> xList, final List<Double> yList) {
		Point closest = null;
		double distanceMin = Double.MAX_VALUE;

		// yList must be at least as long as xList. The last index is clamped to pair the final
		// point with itself.
		for (int i = 0; i < xList.size(); i++) {
			int next = Math.min(i + 1, xList.size() - 1);
			Point candidate = closestPointToSegment(xList.get(i), yList.get(i), xList.get(next), yList.get(next), p);
			double d = distancePointToPoint(p, candidate);

			if (d < distanceMin) {
				distanceMin = d;
				closest = candidate;
			}
		}

		return closest;
	}

	/**
	 * Method to return the closest point of a segment from a point.
	 *
	 * @param startPointSegmentX The start point x of the segment.
	 * @param startPointSegmentY The start point y of the segment.
	 * @param endPointSegmentX The end point x of the segment.
	 * @param endPointSegmentY The end point y of the segment.
	 * @param p The point.
	 * @return The closest point of the segment from the point.
	 */
	private static Point closestPointToSegment(final double startPointSegmentX, final double startPointSegmentY,
											   final double endPointSegmentX, final double endPointSegmentY,
											   final Point p) {
		// A zero-length segment needs no special case. Both components are 0, so dp is 0 and the
		// start point is returned before any division by sn2.
		double segmentX = endPointSegmentX - startPointSegmentX;
		double segmentY = endPointSegmentY - startPointSegmentY;

		double dp = (p.getX() - startPointSegmentX) * segmentX + (p.getY() - startPointSegmentY) * segmentY;
		if (dp <= 0) {
			return new Point(startPointSegmentX, startPointSegmentY);
		}

		double sn2 = segmentX * segmentX + segmentY * segmentY;
		if (dp >= sn2) {
			return new Point(endPointSegmentX, endPointSegmentY);
		}

		// dp / sn2 is the position along the segment, strictly between 0 and 1 here. Example:
		// segment (0,0)-(10,0), point (5,4): dp = 50, sn2 = 100, so the result is (5, 0).
		return new Point(startPointSegmentX + segmentX * dp / sn2, startPointSegmentY + segmentY * dp / sn2);
	}
}
