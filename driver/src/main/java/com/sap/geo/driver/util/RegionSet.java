/*
 * Maps feature identifiers to regions and keeps a separate set of regions not yet fetched. get
 * removes the region from that set, so size counts regions added but not yet retrieved.
 * Identifiers iterate in insertion order.
 */
package com.sap.geo.driver.util;

import com.businessobjects.visualization.graphic.IRegion;
import com.sap.geo.model.hierarchy.FeatureIdentifier;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class RegionSet
{
	private HashSet<IRegion> internalSet_ = new HashSet<IRegion>();
	private LinkedHashMap<FeatureIdentifier, IRegion> featIdIndex_ = new LinkedHashMap<FeatureIdentifier, IRegion>(); 
	
	/**
	 * Re-adding an identifier replaces its mapping, but the earlier region stays in the set.
	 * Returns false if reg is already in the set.
	 */
	public boolean add(FeatureIdentifier featId, IRegion reg)
	{
		featIdIndex_.put(featId, reg);
		return internalSet_.add(reg);
	}
	
	public Iterator<FeatureIdentifier> featureIdsIterator() 
	{
		return featIdIndex_.keySet().iterator();
	}
	
	/**
	 * Fetching a region shared by two identifiers removes it from the set only once.
	 */
	public IRegion get(FeatureIdentifier currentFeatId) 
	{
		IRegion reg = featIdIndex_.get(currentFeatId);
		if(reg != null)
			internalSet_.remove(reg);
		return reg;
	}
	
	public int size() 
	{
		return internalSet_.size();
	}
}
