package com.sap.geo.geometries.tools;

import com.sap.geo.model.geometries.PolyLine;
import com.sap.geo.model.primitives.LineString;
import com.sap.geo.model.primitives.Point;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Class that allows to compute the centroid of a polylines in many ways.
 */
public final class Centroid {
	/** Number of starting step for the algorithm of the centroid compute. */
	private static final int NB_GRID_STEPS = 20;

	/**
	 * Private constructor.
	 */
	private Centroid() {
	}

	/**
	 * Method to get the centroid of a polyline.
	 *
	 * The centroid of a non-self-intersecting closed polygon defined by n vertices
	 * (x0, y0), (x1, y1), ..., (xn-1, yn-1) is the point (Cx, Cy),
	 * where A is the polygon's signed area:
	 * A = 1/2 * sigma.i((xi.yi+1 - xi+1.yi)) and i from 0 to n-1.
	 * Cx = 1/6A * sigma.i((xi+xi+1).(xi.yi+1 - xi+1.yi))
	 * Cy = 1/6A * sigma.i((yi+yi+1).(xi.yi+1 - xi+1.yi))
	 * xi and yi are vertex coordinates in the two-dimensional Cartesian coordinate system.
	 * Note: if the points are in counterclockwise order, the signed area will be positive,
	 * whereas if they are in clockwise order, it will be negative; however the area will be positive
	 * in both cases.
	 *
	 * @param polyLine The polyline.
	 * @return The centroid of the polyline.
	 */
	public static Point getCentroidComplex(final PolyLine polyLine) {
		// Coordinates are interleaved x, y. The signed areas of all lines are summed, so rings
		// wound oppositely subtract. A zero total area gives NaN or infinity, not an exception.
		double sumX = 0;
		double sumY = 0;
		double coef = 0;

		for (int j = 0; j < polyLine.getLines().size(); j++) {
			List<Double> lineString = polyLine.getLines().get(j).getLineString();

			// Uses the pairs (x_i, y_i) and (x_i+1, y_i+1). The closing edge counts only if the
			// line repeats its first vertex at the end.
			for (int i = 0; i < lineString.size() - 3; i += 2) {
				// Example: the unit square (0,0) (1,0) (1,1) (0,1) (0,0) gives terms 0, 1, 1, 0,
				// so the area is 1, sumX = 3 and sumY = 3, and the centroid is (0.5, 0.5).
				double coefPiece = lineString.get(i) * lineString.get(i + 3)
						- lineString.get(i + 2) * lineString.get(i + 1);
				sumX += (lineString.get(i) + lineString.get(i + 2)) * coefPiece;
				sumY += (lineString.get(i + 1) + lineString.get(i + 3)) * coefPiece;
				coef += coefPiece;
			}
		}

		coef /= 2.0;
		sumX /= 6.0 * coef;
		sumY /= 6.0 * coef;

		return new Point(sumX, sumY);
	}

	/**
	 * Method to get the centroid of a polyline.
	 * The point is searched on successively finer grids centered on the bounding box,
	 * keeping the inside point farthest from the polyline.
	 *
	 * @param lineString The polyline.
	 * @return The centroid of the polyline.
	 */
	public static Point getCentroidComplex(final LineString lineString) {
		return getCentroidComplex(lineString.getLineString());
	}

	/**
	 * Method to get the centroid of a polyline.
	 * The point is searched on successively finer grids centered on the bounding box,
	 * keeping the inside point farthest from the polyline.
	 *
	 * @param lineString The polyline.
	 * @return The centroid of the polyline.
	 */
	public static Point getCentroidComplex(final List<Double> lineString) {
		// Try to get a first coarse value for the centroid using the bounding box values.
		Double minX = Double.MAX_VALUE;
		// -MAX_VALUE is used because MIN_VALUE is the smallest positive double, not the most
		// negative one.
		Double maxX = -Double.MAX_VALUE;
		Double minY = Double.MAX_VALUE;
		Double maxY = -Double.MAX_VALUE;
		// The last x, y pair is not read; for a closed ring it repeats the first vertex.
		for (int i = 0; i < lineString.size() - 3; i += 2) {
			if (lineString.get(i) < minX) {
				minX = lineString.get(i);
			}
			if (lineString.get(i) > maxX) {
				maxX = lineString.get(i);
			}
			if (lineString.get(i + 1) < minY) {
				minY = lineString.get(i + 1);
			}
			if (lineString.get(i + 1) > maxY) {
				maxY = lineString.get(i + 1);
			}
		}

		Double width = maxX - minX;
		Double height = maxY - minY;

		Point centerPoint = new Point(minX + width / 2, minY + height / 2);

		// Refine the center on finer and finer grids around the current center,
		// keeping the inside point which is the farthest from the polyline.
		for (int k = 1; k < 16; k *= 2) {
			Double stepWidth = width / (NB_GRID_STEPS * k);
			Double stepHeight = height / (NB_GRID_STEPS * k);
			List<Point> points = new ArrayList<>();
			for (int i = -NB_GRID_STEPS / 2; i < NB_GRID_STEPS / 2; i++) {
				Double x = centerPoint.getX() + i * stepWidth;
				for (int j = -NB_GRID_STEPS / 2; j < NB_GRID_STEPS / 2; j++) {
					Double y = centerPoint.getY() + j * stepHeight;
					Point p = new Point(x, y);
					if (Inside.isPointInsidePolygon(p, lineString)) {
						points.add(p);
					}
				}
			}

			// MIN_VALUE is positive, so a point at distance 0 never wins. With no inside point the
			// centre stays as before, and the initial box centre may lie outside the polygon.
			Double distance = Double.MIN_VALUE;
			for (int i = 0; i < points.size(); i++) {
				Double d = Distance.distancePointToPolyline(points.get(i), lineString);
				if (d > distance) {
					distance = d;
					centerPoint = points.get(i);
				}
			}
		}

		return centerPoint;
	}

	/**
	 * Method to get the centroid of a polyline.
	 *
	 * The centroid of a non-self-intersecting closed polygon defined by n vertices
	 * (x0, y0), (x1, y1), ..., (xn-1, yn-1) is the point (Cx, Cy),
	 * where A is the polygon's signed area:
	 * A = 1/2 * sigma.i((xi.yi+1 - xi+1.yi)) and i from 0 to n-1.
	 * Cx = 1/6A * sigma.i((xi+xi+1).(xi.yi+1 - xi+1.yi))
	 * Cy = 1/6A * sigma.i((yi+yi+1).(xi.yi+1 - xi+1.yi))
	 * xi and yi are vertex coordinates in the two-dimensional Cartesian coordinate system.
	 * Note: if the points are in counterclockwise order, the signed area will be positive,
	 * whereas if they are in clockwise order, it will be negative; however the area will be positive
	 * in both cases.
	 *
	 * @param xList The x list of coordinate.
	 * @param yList The y list of coordinate.
	 * @return The centroid of the polyline.
	 */
	public static Point getCentroidComplex(final List<Double> xList, final List<Double> yList) {
		// yList must be at least as long as xList. The closing edge counts only if the last point
		// repeats the first.
		double sumX = 0;
		double sumY = 0;
		double coef = 0;

		for (int i = 0; i < xList.size() - 1; i++) {
			double coefPiece = xList.get(i) * yList.get(i + 1) - xList.get(i + 1) * yList.get(i);
			sumX += (xList.get(i) + xList.get(i + 1)) * coefPiece;
			sumY += (yList.get(i) + yList.get(i + 1)) * coefPiece;
			coef += coefPiece;
		}

		coef /= 2.0;
		sumX /= 6.0 * coef;
		sumY /= 6.0 * coef;

		return new Point(sumX, sumY);
	}

	/**
	 * Method to get the centroid of a polyline.
	 *
	 * @param polyLine The polyline.
	 * @return The centroid of the polyline.
	 */
	public static Point getCentroid(final PolyLine polyLine) {
		double sumX = 0;
		double sumY = 0;
		double coef = 0;

		for (int j = 0; j < polyLine.getLines().size(); j++) {
			List<Double> lineString = polyLine.getLines().get(j).getLineString();

			for (int i = 0; i < lineString.size() - 3; i += 2) {
				double coefPiece = lineString.get(i) * lineString.get(i + 3)
						- lineString.get(i + 2) * lineString.get(i + 1);
				sumX += (lineString.get(i) + lineString.get(i + 2)) * coefPiece;
				sumY += (lineString.get(i + 1) + lineString.get(i + 3)) * coefPiece;
				coef += coefPiece;
			}
		}

		coef /= 2.0;
		sumX /= 6.0 * coef;
		sumY /= 6.0 * coef;

		return new Point(sumX, sumY);
	}

	/**
	 * Method to get the centroid of a polyline.
	 *
	 * @param lineString The polyline.
	 * @return The centroid of the polyline.
	 */
	public static Point getCentroid(final LineString lineString) {
		return getCentroid(lineString.getLineString());
	}

	/**
	 * Method to get the centroid of a polyline.
	 *
	 * @param lineString The polyline.
	 * @return The centroid of the polyline.
	 */
	public static Point getCentroid(final List<Double> lineString) {
		double sumX = 0;
		double sumY = 0;
		double coef = 0;

		for (int i = 0; i < lineString.size() - 3; i += 2) {
			double coefPiece = lineString.get(i) * lineString.get(i + 3)
					- lineString.get(i + 2) * lineString.get(i + 1);
			sumX += (lineString.get(i) + lineString.get(i + 2)) * coefPiece;
			sumY += (lineString.get(i + 1) + lineString.get(i + 3)) * coefPiece;
			coef += coefPiece;
		}

		coef /= 2.0;
		sumX /= 6.0 * coef;
		sumY /= 6.0 * coef;

		return new Point(sumX, sumY);
	}

	/**
	 * Method to get the centroid of a polyline.
	 *
	 * @param xList The x list of coordinate.
	 * @param yList The y list of coordinate.
	 * @return The centroid of the polyline.
	 */
	public static Point getCentroid(final List<Double> xList, final List<Double> yList) {
		double sumX = 0;
		double sumY = 0;
		double coef = 0;

		for (int i = 0; i < xList.size() - 1; i++) {
			double coefPiece = xList.get(i) * yList.get(i + 1) - xList.get(i + 1) * yList.get(i);
			sumX += (xList.get(i) + xList.get(i + 1)) * coefPiece;
			sumY += (yList.get(i) + yList.get(i + 1)) * coefPiece;
			coef += coefPiece;
		}

		coef /= 2.0;
		sumX /= 6.0 * coef;
		sumY /= 6.0 * coef;

		return new Point(sumX, sumY);
	}

	/**
	 * Method to get the centroid of a polyline.
	 *
	 * @param points The list of point of the polyline.
	 * @return The centroid of the polyline.
	 */
	public static Point getCentroidBarycenter(final Collection<Point> points) {
		double sumX = 0;
		double sumY = 0;

		for (Point point : points) {
			sumX += point.getX();
			sumY += point.getY();
		}

		// An empty collection gives NaN for both coordinates.
		double centerX = sumX / points.size();
		double centerY = sumY / points.size();

		return new Point(centerX, centerY);
	}

	/**
	 * Method to get the centroid of a polyline.
	 *
	 * @param polyLine The polyline.
	 * @return The centroid of the polyline.
	 */
	public static Point getCentroidBarycenter(final PolyLine polyLine) {
		double sumX = 0;
		double sumY = 0;
		double sumSize = 0;

		for (int j = 0; j < polyLine.getLines().size(); j++) {
			List<Double> lineString = polyLine.getLines().get(j).getLineString();
			// only the last vertex of a closed ring repeats the first one and is not counted twice
			int size = lineString.get(0).equals(lineString.get(lineString.size() - 2))
					&& lineString.get(1).equals(lineString.get(lineString.size() - 1))
					? lineString.size() - 2 : lineString.size();
			for (int i = 0; i < size; i += 2) {
				sumX += lineString.get(i);
				sumY += lineString.get(i + 1);
			}
			// sumSize counts list entries, two per vertex, hence the halving below. For example, a
			// closed ring of 10 entries adds 8, which is 4 vertices.
			sumSize += size;
		}

		double centerX = sumX / (sumSize / 2.0);
		double centerY = sumY / (sumSize / 2.0);

		return new Point(centerX, centerY);
	}

	/**
	 * Method to get the centroid of a polyline.
	 *
	 * @param lineString The polyline.
	 * @return The centroid of the polyline.
	 */
	public static Point getCentroidBarycenter(final LineString lineString) {
		return getCentroidBarycenter(lineString.getLineString());
	}

	/**
	 * Method to get the centroid of a polyline.
	 *
	 * @param lineString The polyline.
	 * @return The centroid of the polyline.
	 */
	public static Point getCentroidBarycenter(final List<Double> lineString) {
		double sumX = 0;
		double sumY = 0;
		// the last vertex of a closed ring repeats the first one and is not counted twice
		int size = lineString.size();
		// The size check keeps a single-vertex list from being reduced to zero vertices.
		if (size > 2 && lineString.get(0).equals(lineString.get(size - 2))
				&& lineString.get(1).equals(lineString.get(size - 1))) {
			size -= 2;
		}

		for (int i = 0; i < size - 1; i += 2) {
			sumX += lineString.get(i);
			sumY += lineString.get(i + 1);
		}

		// Integer halving drops a trailing lone x. An empty list gives NaN.
		double centerX = sumX / (double) (size / 2);
		double centerY = sumY / (double) (size / 2);

		return new Point(centerX, centerY);
	}

	/**
	 * Method to get the centroid of a polyline.
	 *
	 * @param xList The x list of coordinate.
	 * @param yList The y list of coordinate.
	 * @return The centroid of the polyline.
	 */
	public static Point getCentroidBarycenter(final List<Double> xList, final List<Double> yList) {
		double sumX = 0;
		double sumY = 0;
		// the last vertex of a closed ring repeats the first one and is not counted twice
		int size = xList.size();
		// The check stops a one-point list from being reduced to zero points, which would give
		// NaN.
		if (size > 1 && xList.get(0).equals(xList.get(size - 1)) && yList.get(0).equals(yList.get(size - 1))) {
			size--;
		}

		for (int i = 0; i < size; i++) {
			sumX += xList.get(i);
			sumY += yList.get(i);
		}

		double centerX = sumX / size;
		double centerY = sumY / size;

		return new Point(centerX, centerY);
	}
}
