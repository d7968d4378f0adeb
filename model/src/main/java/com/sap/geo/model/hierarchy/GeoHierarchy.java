/*
 * Describes a chain of administrative levels ordered from top to bottom, plus a map from child
 * feature identifiers to parent identifiers that sit in another repository. Queries walk the level
 * list by position: the entry before a level is its parent, and index differences give the gap
 * between two levels. composeHierarchy stacks a parent hierarchy above a child one and merges
 * their parent maps into a new instance.
 */
package com.sap.geo.model.hierarchy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GeoHierarchy {

    private final String id_;
    
    /**
     * Hierarchy of GeoAdminLevel, starting from top to bottom.
     */
    private final List<GeoAdminLevel> hierarchy_;
    
    /**
     * Maps child {@link FeatureIdentifier}s to their parent {@link FeatureIdentifier}, in cases where the parent is in a different repository.
     */
    private final Map<FeatureIdentifier, FeatureIdentifier> interRepoParents_;

    public GeoHierarchy(String id, List<GeoAdminLevel> hierarchy) {
        this(id, hierarchy, Collections.<FeatureIdentifier, FeatureIdentifier> emptyMap());
    }

    public GeoHierarchy(String id, List<GeoAdminLevel> hierarchy, Map<FeatureIdentifier, FeatureIdentifier> interRepoParents) {
        id_ = id;
        // The list and map are stored as passed, not copied, so later changes by the caller show
        // up in this hierarchy.
        hierarchy_ = hierarchy;
        interRepoParents_ = interRepoParents;
    }

    public String getID() {
        return id_;
    }

    public List<GeoAdminLevel> getHierarchy() {
        return hierarchy_;
    }

    public boolean contains(GeoAdminLevel adminLevel) {
        return hierarchy_.contains(adminLevel);
    }

    public GeoAdminLevel getTopLevel() {
        // Assumes a non-empty level list; an empty one makes the list access throw.
        return hierarchy_.get(0);
    }

    public GeoAdminLevel getParentLevel(GeoAdminLevel adminLevel) {
        // Starts at index 1 because the top level has no parent; the top level and a level not in
        // the list both return null. With [COUNTRY, SUB_ADMIN_LEVEL1, CITY], CITY gives
        // SUB_ADMIN_LEVEL1.
        for(int i = 1; i < hierarchy_.size(); i++) {
            if(hierarchy_.get(i).equals(adminLevel)) {
                return hierarchy_.get(i - 1);
            }
        }
        return null;
    }

    public FeatureIdentifier getInterRepositoryParent(FeatureIdentifier featureIdentifier) {
        FeatureIdentifier parentIdentifier = interRepoParents_.get(featureIdentifier);
        // An entry mapping an identifier to itself is treated the same as no entry.
        if(parentIdentifier == null || parentIdentifier.equals(featureIdentifier)) {
            return null;
        }
        return parentIdentifier;
    }

    /**
     * Retrurn number of hierarchy steps between adminLevelBase (parent) 
     * and adminLevelComp(child) or zero if they are the same level.
     * 
     * @param adminLevelBase parent GeoAdminLevel
     * @param adminLevelComp child GeoAdminLevel
     * @return number of hierarchy steps between parent and child
     *
     */  
    public Integer gapBetweensLevels(GeoAdminLevel adminLevelBase, GeoAdminLevel adminLevelComp){
    	
    	if ( (hierarchy_.contains(adminLevelBase)) && (hierarchy_.contains(adminLevelComp)) ) {

    		// The loop below starts at 1, so a level at index 0 keeps its index of 0 from this
    		// initial value; if a level appears twice, the last position wins.
    		int baseIndex=0, compIndex=0;

        	for(int i = 1; i < hierarchy_.size(); i++) {
                if(hierarchy_.get(i).equals(adminLevelBase)) {
                	baseIndex=i;
                }
                if(hierarchy_.get(i).equals(adminLevelComp))  {
                	compIndex=i;
                }
            }
        	// With [COUNTRY, SUB_ADMIN_LEVEL1, CITY], base COUNTRY and comp CITY give 2 - 0 = 2;
        	// swapping them gives -2.
        	return compIndex-baseIndex;
        	
    	}
    	else return null;
    }
 	

    public static GeoHierarchy composeHierarchy(String id, GeoHierarchy parentHierarchy, GeoHierarchy childHierarchy, Map<FeatureIdentifier, FeatureIdentifier> additionalInterRepoParents) {

        if (parentHierarchy != null && childHierarchy != null) {
            List<GeoAdminLevel> levels = new ArrayList<GeoAdminLevel>();
            levels.addAll(parentHierarchy.getHierarchy());
            levels.addAll(childHierarchy.getHierarchy());
            HashMap<FeatureIdentifier, FeatureIdentifier> childParentIds = new HashMap<FeatureIdentifier, FeatureIdentifier>();
            // Later putAll calls overwrite earlier ones for the same child, so the additional map
            // wins over the child hierarchy's map, which wins over the parent's.
            childParentIds.putAll(parentHierarchy.interRepoParents_);
            childParentIds.putAll(childHierarchy.interRepoParents_);
            childParentIds.putAll(additionalInterRepoParents);

            return new GeoHierarchy(id, levels, childParentIds);

        }
        // Returns null rather than a partial hierarchy when either side is missing.
        return null;
    }

    public static GeoHierarchy composeHierarchy(String id, GeoHierarchy parentHierarchy, GeoHierarchy childHierarchy) {
        return composeHierarchy(id, parentHierarchy, childHierarchy, Collections.<FeatureIdentifier, FeatureIdentifier> emptyMap());
    }
}
