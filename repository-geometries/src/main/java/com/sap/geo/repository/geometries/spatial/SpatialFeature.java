package com.sap.geo.repository.geometries.spatial;

import com.sap.geo.model.bounds.BoundingBox;
import com.sap.geo.model.hierarchy.GeoAdminLevel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A node in a tree of features; each node has one level, a list of boxes and its child features.
 */
public class SpatialFeature {

    private String featureId_;
    private GeoAdminLevel level_;
    private List<BoundingBox> bboxes_;
    private List<SpatialFeature> children_;

    /**
     * Constructor for the class {@link SpatialFeature}
     *
     * @param featureId
     *            Feature id, that uniquely identifies the feature
     * @param level
     *            Feature Level
     * @param bboxes
     *            Spatial extension of the feature
     */
    public SpatialFeature(final String featureId,
            final GeoAdminLevel level, final List<BoundingBox> bboxes) {
        this.featureId_ = featureId;
        this.level_ = level;
        this.bboxes_ = bboxes;
        // Leaf features get an immutable empty list, so getChildren never returns null for them;
        // the other constructor stores children as given, null included.
        this.children_ = Collections.<SpatialFeature> emptyList();
    }

    public SpatialFeature(final String featureId, final GeoAdminLevel level,
            final List<BoundingBox> bboxInit, final List<SpatialFeature> children) {
        this.featureId_ = featureId;
        this.level_ = level;
        this.bboxes_ = bboxInit;
        this.children_ = children;
    }

    /**
     * Feature Id that uniquely identifies the feature that is represented by
     * this {@link SpatialFeature} object
     *
     * @return this {@link SpatialFeature} Id
     */
    public String getFeatureId() {
        return this.featureId_;
    }

    /**
     * Spatial extension of this {@link SpatialFeature}
     *
     * @return this {@link SpatialFeature} spatial extension
     */
    public List<BoundingBox> getBboxes() {
        return this.bboxes_;
    }

    /**
     * The {@link GeoAdminLevel} this {@link SpatialFeature} belongs to
     *
     * @return this {@link SpatialFeature} administrative level
     */
    public GeoAdminLevel getLevel() {
        return this.level_;
    }

    /**
     * Children of this {@link SpatialFeature}
     *
     * @return this {@link SpatialFeature} children
     */
    public List<SpatialFeature> getChildren() {
        return this.children_;
    }

    /**
     * Checks if the given {@link BoundingBox} param intersects this object. If
     * so, add all this objects children that also intersects and return.
     *
     * @param bbox
     *            The {@link BoundingBox} to be checked in
     * @param level
     *            only features with this level will be returned
     * @param excludedFeatures
     *            Feature that are used to exclude from the result in case they
     *            come as selected in user input
     * @return A list of {@link SpatialFeature} that intersects the bounding
     *         box.
     */
    public Collection<SpatialFeature> getBoundedFeatures(
            final org.opengis.geometry.BoundingBox bbox,
            final GeoAdminLevel level, final Collection<String> excludedFeatures) {
        // The first box that overlaps the query decides the result; a null box list throws here.
        for (BoundingBox bboxItem : this.bboxes_) {
            // Containment in either direction also counts as a hit.
            if (bbox.intersects(bboxItem)
                    || bbox.contains(bboxItem) || bboxItem.contains(bbox)) {
                List<SpatialFeature> spatialFeatures = new ArrayList<SpatialFeature>();
                if (this.level_ == level) {
                    // An excluded feature yields an empty result at once, and its remaining boxes
                    // are not tried.
                    if (excludedFeatures != null
                            && excludedFeatures.contains(this.featureId_)) {
                        return Collections.<SpatialFeature> emptyList();
                    }

                    // A feature on the requested level is returned itself; its children are not
                    // searched.
                    spatialFeatures.add(this);
                } else if (this.children_ != null) {
                    for (SpatialFeature child : this.children_) {
                        Collection<SpatialFeature> spatialChilds = child
                                .getBoundedFeatures(bbox, level,
                                        excludedFeatures);
                        if (spatialChilds != null) {
                            spatialFeatures.addAll(spatialChilds);
                        }
                    }

                }

                // An empty result from this box falls through to the next box. The empty lists
                // returned by this method are immutable.
                if (spatialFeatures.size() > 0) {
                    return spatialFeatures;
                }
            }
        }
        return Collections.<SpatialFeature> emptyList();
    }

}
