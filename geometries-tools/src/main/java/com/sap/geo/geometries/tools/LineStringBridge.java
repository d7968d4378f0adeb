package com.sap.geo.geometries.tools;

import com.sap.geo.model.primitives.LineString;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Basic wrapper giving indexed point access over a flat list of alternating x and y coordinates.
 */
public class LineStringBridge {
    /**
     * The given list is stored by reference and not copied. Lists from subLineString are views
     * backed by it.
     */
    private List<Double> underlyingLineString_;

    public LineStringBridge(LineString lineString) {
        underlyingLineString_ = lineString.getLineString();
    }

    public LineStringBridge(List<Double> lineStringPoints) {
        underlyingLineString_ = lineStringPoints;
    }

    public double getX(int ptIdx) {
        return underlyingLineString_.get(ptIdx * 2);
    }

    public double getY(int ptIdx) {
        return underlyingLineString_.get(ptIdx * 2 + 1);
    }

    /**
     * Appends another LineStringBridge to this one and returns the result as a new LineStringBridge. If the other
     * line string starts with the last point of this one, that point is not duplicated.
     *
     * @param anotherLineString : Another LineStringBridge
     */
    public LineStringBridge merge(LineStringBridge anotherLineString) {

        // Sized for both lists, so that appending does not resize.
        List<Double> mergedLineString = new ArrayList<>(underlyingLineString_.size() + anotherLineString.nbPoints() * 2);
        mergedLineString.addAll(underlyingLineString_);

        if(anotherLineString instanceof LineStringBridge) {
            List<Double> anotherLineList = anotherLineString.getCoordinates();
            // The second line string may begin with the last point of the first one;
            // in that case that point is skipped (the other line string's list is left as it is)
            if(Objects.equals(anotherLineList.get(0), underlyingLineString_.get(underlyingLineString_.size()-2)) &&
                    Objects.equals(anotherLineList.get(1), underlyingLineString_.get(underlyingLineString_.size()-1))) {
                // This must be a view, not a removal, so that the other line's list is left
                // unchanged. addAll copies the values into the new list.
                anotherLineList = anotherLineList.subList(2, anotherLineList.size());
            }
            mergedLineString.addAll(anotherLineList);
        } else {
            throw new RuntimeException("Only same LineStringBridge type supported for now...");
        }
        // The result always owns a new list, so neither input is modified. Both inputs must hold
        // at least one point, since their first or last pair is read.
        return new LineStringBridge(mergedLineString);
    }

    public int nbPoints() {
        // Integer division: a trailing unpaired value is ignored.
        return underlyingLineString_.size() / 2;
    }

    // We need the iteration from start idx to end idx, which means the subList method must be changed inclusive
    public LineStringBridge subLineString(int startIdx, int endIdx) {
        // endIdx is inclusive. Example: subLineString(1, 2) is subList(2, 6), which covers points
        // 1 and 2. The result is a view over this list.
        return new LineStringBridge(underlyingLineString_.subList(startIdx * 2, (endIdx + 1) * 2));
    }

    public LineStringBridge getStartEnd(int start, int end) {
        // A fresh two-point list. When start == end, the point appears twice.
        List<Double> firstAndLastList = new ArrayList<>();
        firstAndLastList.add(underlyingLineString_.get(start*2));
        firstAndLastList.add(underlyingLineString_.get(start*2+1));
        firstAndLastList.add(underlyingLineString_.get(end*2));
        firstAndLastList.add(underlyingLineString_.get(end*2+1));
        return new LineStringBridge(firstAndLastList);
    }

    public List<Double> getCoordinates() {
        // Returns the internal list itself, so changes to it are visible through this bridge.
        return underlyingLineString_;
    }
}
