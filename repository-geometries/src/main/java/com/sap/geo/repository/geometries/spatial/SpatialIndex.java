/*
 * Builds a tree of SpatialFeature nodes from a US-ASCII text index and answers which features at a
 * given admin level overlap a query box, returning their ids. The stream constructor reads the
 * whole stream into one string. readSpatialFeature and readFeatureChildren then call each other
 * recursively, and each returns the parsed node together with the index where parsing resumes. A
 * record holds an id, a level name and a list of boxes, each field ended by ':', followed by its
 * children separated by '|' and closed by '}'. A query hands the tree walk to the root feature,
 * then drops features that have non-point children none of which overlap the box.
 */
package com.sap.geo.repository.geometries.spatial;

import com.sap.geo.model.bounds.BoundingBox;
import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.tracelog.DevTrace;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This class stores the root {@link SpatialFeature} object of a spatial tree
 * representing all features of a geographical hierarchy
 *
 */
public final class SpatialIndex {
    /**
     * Every query starts its walk from this root, and it is fixed once construction ends.
     */
    private final SpatialFeature spatialTree_; // The root feature

    public SpatialIndex(final SpatialFeature spatialTree) {
        this.spatialTree_ = spatialTree;
    }

    /**
     * The whole index is parsed eagerly here, so I/O and format errors surface as unchecked
     * exceptions from the constructor.
     */
    public SpatialIndex(final InputStream indexIs) {
        this(SpatialIndex.readIndex(indexIs));
    }

    SpatialFeature getSpatialTree() {
        return this.spatialTree_;
    }

    private static SpatialFeature readIndex(final InputStream indexIs) {
        String indexString = SpatialIndex.readIndexStream(indexIs);

        // Parsing starts at character 0, so the text must begin with the root record; any text
        // after the root record is ignored because only the feature is kept.
        ReadFeatureResult readResult = SpatialIndex.readSpatialFeature(
                indexString, 0);
        return readResult.getFeature();
    }

    /**
     * Spatial index is stored in US-ASCII format.
     *
     * @param indexIs
     * @return the index content in string format.
     */
    private static String readIndexStream(final InputStream indexIs) {
        StringBuilder sb = new StringBuilder();
        InputStreamReader indexReader = null;
        try {
            char[] buffer = new char[8192];
            indexReader = new InputStreamReader(indexIs, "US-ASCII");
            int n = 0;
            // Reads up to 8192 chars per call and appends only the n chars actually read, stopping
            // when read returns -1.
            while (-1 != (n = indexReader.read(buffer))) {
                sb.append(buffer, 0, n);
            }
        } catch (IOException e) {
            // Wrapping as RuntimeException lets the constructors avoid declaring IOException.
            throw new RuntimeException("I/O Error while loading spatial index.",
                    e);
        } finally {
            if (indexReader != null) {
                try {
                    // Closing the reader also closes the stream passed in, and a failure here is
                    // only logged, so the content already read is still returned.
                    indexReader.close();
                } catch (IOException e) {
                    DevTrace.Error(e, "I/O error while closing the reader.");
                }
            }
        }
        return sb.toString();
    }

    // Leaf nodes are surrounded with "{}"
    private static ReadFeatureResult readSpatialFeature(
            final String featureString, final int startCharIndex) {
        // charAt throws StringIndexOutOfBoundsException when the index runs past the end, for
        // example on truncated text.
        char firstChar = featureString.charAt(startCharIndex);
        // The index is returned unchanged. readFeatureChildren tests for '}' before calling here,
        // so its loop never reaches this case.
        if (firstChar == '}') {
            // End of a children list, no feature to read.
            return new ReadFeatureResult(null, startCharIndex);
        } else {

            int featureIdEndIndex = featureString.indexOf(':', startCharIndex);
            // An empty id field, i.e. ':' right at the start, gives a null id.
            String featureId = startCharIndex == featureIdEndIndex ? null
                    : featureString.substring(startCharIndex, featureIdEndIndex);
            int levelIdEndIndex = featureString.indexOf(':',
                    featureIdEndIndex + 1);
            // An empty level field gives null. Otherwise the text must match a GeoAdminLevel
            // constant name, since valueOf rejects anything else.
            String level = levelIdEndIndex == featureIdEndIndex + 1 ? null
                    : featureString
                            .substring(featureIdEndIndex + 1, levelIdEndIndex);
            int bboxesEndIndex = featureString.indexOf(':',
                    levelIdEndIndex + 1);
            String bboxesString = featureString.substring(
                    levelIdEndIndex + 1, bboxesEndIndex);
            // Boxes are separated by ';' and their values by ','. For example, "0,0,2,2;5,5,5,5"
            // yields two boxes, the second being a single point.
            List<String> bboxesStrings = SpatialIndex.fastSplit(bboxesString,
                    ';');
            List<BoundingBox> bboxes = new ArrayList<BoundingBox>(
                    bboxesStrings.size());
            for (String bboxString : bboxesStrings) {
                List<String> bboxStringArray = SpatialIndex.fastSplit(
                        bboxString, ',');
                // The first four values go to BoundingBox in stored order. Fewer than four values
                // throws IndexOutOfBoundsException, and non-numeric text throws
                // NumberFormatException.
                BoundingBox bbox = new BoundingBox(
                        Double.parseDouble(bboxStringArray.get(0)),
                        Double.parseDouble(bboxStringArray.get(1)),
                        Double.parseDouble(bboxStringArray.get(2)),
                        Double.parseDouble(bboxStringArray.get(3)));
                bboxes.add(bbox);
            }

            // The +2 skips the ':' ending the box field plus the one character after it, so child
            // parsing begins at the first child or at the closing '}'.
            ReadFeatureChildrenResult result = SpatialIndex
                    .readFeatureChildren(featureString, bboxesEndIndex + 2);

            List<SpatialFeature> children = result.getChildren();
            int currentIndex = result.getCurrentIndex();

            // currentIndex already points past the '}' that closes the children. The +1 skips one
            // more character, which the format must therefore supply after every record.
            return new SpatialIndex.ReadFeatureResult(new SpatialFeature(
                    featureId, GeoAdminLevel.valueOf(level), bboxes, children),
                    currentIndex + 1);
        }

    }

    /**
     * Used when reading the spatial index.
     *
     *
     */
    private static final class ReadFeatureResult {
        /**
         * Null when readSpatialFeature stopped at a '}' instead of reading a record.
         */
        private SpatialFeature spatialFeature;
        private int currentIndex;

        /**
         * @param spatialFeature
         *            the spatialFeature to set
         * @param currentIndex
         *            the currentIndex to set
         */
        public ReadFeatureResult(final SpatialFeature spatialFeature,
                final int currentIndex) {
            this.spatialFeature = spatialFeature;
            this.currentIndex = currentIndex;
        }

        /**
         * @return the feature
         */
        public SpatialFeature getFeature() {
            return this.spatialFeature;
        }

        /**
         * @return the currentIndex
         */
        public int getCurrentIndex() {
            return this.currentIndex;
        }

    }

    /**
     * Used when reading the spatial index.
     *
     *
     */
    private static final class ReadFeatureChildrenResult {
        /**
         * Null rather than empty when the feature has no children, as built by
         * readFeatureChildren.
         */
        private ArrayList<SpatialFeature> children;
        private int currentIndex;

        /**
         * @param children
         *            the children to set
         * @param currentIndex
         *            the currentIndex to set
         */
        public ReadFeatureChildrenResult(
                final ArrayList<SpatialFeature> children, final int currentIndex) {
            this.children = children;
            this.currentIndex = currentIndex;
        }

        /**
         * @return the currentIndex
         */
        public int getCurrentIndex() {
            return this.currentIndex;
        }

        /**
         * @return the children
         */
        public ArrayList<SpatialFeature> getChildren() {
            return this.children;
        }
    }

    /**
     * The result will be all children of {@link SpatialFeature} up to the '}'
     */
    private static ReadFeatureChildrenResult readFeatureChildren(
            final String featureString, final int startCharIndex) {
        ArrayList<SpatialFeature> children = new ArrayList<SpatialFeature>();
        int currentIndex = startCharIndex;
        boolean finished = false;
        while (!finished) {
            char charAt = featureString.charAt(currentIndex);
            // A '|' separates sibling records and carries no data.
            if (charAt == '|') {
                currentIndex++;
                continue;
            }

            // The closing '}' is consumed, so the caller receives the index just after it.
            if (charAt == '}') {
                finished = true;
                currentIndex++;
                continue;
            }

            ReadFeatureResult childReadResult = SpatialIndex
                    .readSpatialFeature(featureString, currentIndex);
            SpatialFeature feature = childReadResult.getFeature();
            if (feature != null) {
                children.add(feature);
            }
            // The child's result index is where the next separator, sibling or closing '}' begins.
            currentIndex = childReadResult.getCurrentIndex();
        }

        // An empty list becomes null, so leaf features carry null children. Both
        // SpatialFeature.getBoundedFeatures and getBoundedFeaturesIDs test for null before
        // iterating.
        return new SpatialIndex.ReadFeatureChildrenResult(children.isEmpty() ? null
                : children, currentIndex);
    }

    /**
     * Splits on one character without regex and never returns an empty list: "a;b" gives [a, b],
     * "a;" gives [a, ""], and "" gives [""].
     */
    private static List<String> fastSplit(final String line, final char split) {
        ArrayList<String> temp = new ArrayList<String>();
        int i = 0;
        for (int j = line.indexOf(split); j >= 0; j = line.indexOf(split, i)) {
            temp.add(line.substring(i, j));
            i = j + 1;
        }
        if (i == 0) {
            temp.add(line);
        } else {
            temp.add(line.substring(i));
        }
        return temp;
    }

    /**
     * Search for all features, which its bounding box intersects the given bbox
     * parameter
     *
     * @param bbox
     *            the bounding box to intersect
     * @param level
     *            returned features must belongs to this level
     * @param excludedFeatures
     *            features that are used to exclude from the result in case they
     *            come as selected in user input
     */
    public Collection<String> getBoundedFeaturesIDs(
            final org.opengis.geometry.BoundingBox bbox,
            final GeoAdminLevel level, final Collection<String> excludedFeatures) {
        // The tree walk returns overlapping features at the requested level, minus excluded ids,
        // and gives an empty list rather than null when nothing matches.
        Collection<SpatialFeature> tmpBoundedFeatures = this.spatialTree_
                .getBoundedFeatures(bbox, level, excludedFeatures);

        Collection<SpatialFeature> boundedFeatures = new ArrayList<SpatialFeature>(
                tmpBoundedFeatures.size());
        for (SpatialFeature tmpBoundedFeature : tmpBoundedFeatures) {
            // Leaves, and features whose children are all points, are kept on the tree-walk match
            // alone.
            if (tmpBoundedFeature.getChildren() == null
                    || tmpBoundedFeature.getChildren().size() <= 0
                    || SpatialIndex.isAllPoint(tmpBoundedFeature.getChildren())) {
                boundedFeatures.add(tmpBoundedFeature);
            } else {
                // Searches again from this feature down to its first child's level, with no
                // exclusions, and keeps the feature only if some child overlaps too. For example,
                // a region whose box touches the query box is dropped when neither of its two
                // district boxes does.
                Collection<SpatialFeature> childBoundedFeatures = tmpBoundedFeature
                        .getBoundedFeatures(bbox, tmpBoundedFeature
                                .getChildren().get(0).getLevel(), null);
                if (childBoundedFeatures != null
                        && childBoundedFeatures.size() > 0) {
                    // Some children are bounded too, so the current feature is
                    // kept
                    boundedFeatures.add(tmpBoundedFeature);
                }
            }
        }

        Collection<String> boundedFeatureIds = new ArrayList<String>(
                boundedFeatures.size());
        for (SpatialFeature boundedFeature : boundedFeatures) {
            boundedFeatureIds.add(boundedFeature.getFeatureId());
        }
        return boundedFeatureIds;
    }

    /**
     * Returns true when every feature has exactly one box of zero width and height. An empty list
     * also returns true.
     */
    private static boolean isAllPoint(final List<SpatialFeature> spatialFeatures) {
        Iterator<SpatialFeature> itr = spatialFeatures.iterator();

        while (itr.hasNext()) {
            SpatialFeature feature = itr.next();
            // A feature with no boxes or with several boxes does not count as a point.
            if (feature.getBboxes() == null || feature.getBboxes().size() != 1) {
                return false;
            }
            BoundingBox bbox = feature.getBboxes().get(0);
            if (bbox.getMaxX() != bbox.getMinX()
                    || bbox.getMaxY() != bbox.getMinY()) {
                return false;
            }
        }

        return true;
    }

}
