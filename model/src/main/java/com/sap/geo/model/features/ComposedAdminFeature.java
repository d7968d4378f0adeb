package com.sap.geo.model.features;

import com.sap.geo.model.geometries.Geometry;
import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.model.names.FeatureName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.opengis.geometry.BoundingBox;

/**
 * This class defines a special feature, which is a composition of several adminFeatures.
 * It contains Geometries, Names, Admin Level and Admin Parent, as defined in its mother class
 * AdminFeature. But in addition to these properties, it is a composition of adminFeatures.
 */

public class ComposedAdminFeature extends AdminFeature {


    //list of adminFeatures composing the ComposedAdminFeature
    private List<AdminFeature> composition_;

    /**
     * List of Identifier of the adminFeatures composing the ComposedAdminFeature.
     * This list is needed to feed the composition_  if it is required by
     * the client.
     * */
    private List<FeatureIdentifier> compositionIdentifier_;

    /*boolean indicating whether the composition_ field has been populated or not.*/
    private boolean isCompositionGet_;


    /**
     * @param featureIdentifier required.
     * @param compositionIdentifier required.
     * @param featureNames     required.
     * @param level            required.
     * @param parentFeatureIdentifier required.
     */

    public ComposedAdminFeature(final FeatureIdentifier featureIdentifier,
                                final List<FeatureIdentifier> compositionIdentifier,
                                final Collection<FeatureName> featureNames,
                                final GeoAdminLevel level,
                                final FeatureIdentifier parentFeatureIdentifier) {

        // Member identifiers are known up front. The member features themselves arrive later
        // through setComposition.
        super( featureIdentifier, featureNames, level, parentFeatureIdentifier);

        compositionIdentifier_ = compositionIdentifier;

        composition_ = new ArrayList<AdminFeature>();

        // Until setComposition runs, the empty list means "not loaded" rather than "no members".
        isCompositionGet_ = false;
    }


    public List<AdminFeature> getComposition(){
        return composition_;
    }

    public void setComposition(final List<AdminFeature> composition){
        // The list is stored as given. It must not be null, because getGeometries, is3D and
        // getBounds iterate it.
        composition_ = composition;
        isCompositionGet_ = true;
    }

    public List<FeatureIdentifier> getCompositionIdentifier(){
        return compositionIdentifier_;
    }

    public boolean isCompositionGet(){
        return isCompositionGet_;
    }



    /**
     * Geometries come only from the members, so the result is empty before setComposition.
     */
    public Collection<Geometry> getGeometries(){
        Collection<Geometry> geometries = new ArrayList<Geometry>();
        for( AdminFeature feature : composition_){
            geometries.addAll(feature.getGeometries());
        }
        return geometries;
    }

    /**
     * True only when there is at least one member and all members are 3D. An empty composition
     * gives false.
     */
    public boolean is3D(){
        for(AdminFeature feature : composition_){
            if (! feature.is3D())
                return false;
        }
        return !composition_.isEmpty();
    }

    /**
     * Returns null when there are no members. The object returned by the first member's getBounds
     * is widened in place by include; no copy is made here.
     */
    public BoundingBox getBounds() {
        BoundingBox bounds = null;
        for(AdminFeature feature : composition_) {
            if (bounds == null) {
                bounds = feature.getBounds();
            } else {
                bounds.include(feature.getBounds());
            }
        }
        return bounds;
    }

}
