package com.sap.geo.driver.settings.impl;

import com.businessobjects.visualization.commons.driver.adapters.utils.MeasureBasedColoringHandler;
import com.businessobjects.visualization.dataexchange.consumer.FeedMeasuresHandler;

/**
 * Computes the measure color range with extra per-cell filters on top of the aggregation filter of
 * the base handler.
 */
public class GeoMeasureBasedColoringHandler extends MeasureBasedColoringHandler 
{
	private FeedMeasuresHandler fmh_;
	/**
	 * Stays null until setAdditionalFilters is called and is passed to the feed handler as it
	 * stands.
	 */
	private boolean[][] additionalFilters;
	
	public GeoMeasureBasedColoringHandler(FeedMeasuresHandler fmh)
   {
		fmh_ = fmh;
   }
	
	/**
	 * Returns the feed measures handler.
	 */
	@Override
	public FeedMeasuresHandler getFeedMeasuresHandler() 
	{
		return fmh_;
	}
	
	/**
	 * Sets the additional filters applied when computing the min/max values.
	 */
	public void setAdditionalFilters(boolean[][] additionalFilters)
   {
		// The array is kept by reference, so later changes to its cells affect the next range
		// computation.
		this.additionalFilters = additionalFilters;
   }
	
	/**
	 * Fills the min-max range and returns whether the data contains no value.
	 */
	protected boolean getMeasureMinMaxValues(FeedMeasuresHandler objFeedMeasuresHandler, 
			double[] adMeasureMinMaxValues) 
	{
		// Min and max use the same flags and filters, so both ends of the range come from the same
		// filtered data.
		adMeasureMinMaxValues[0] = objFeedMeasuresHandler.getMin(false, true, isFilterAgg(), additionalFilters);
		adMeasureMinMaxValues[1] = objFeedMeasuresHandler.getMax(false, true, isFilterAgg(), additionalFilters);
		return objFeedMeasuresHandler.isDataContainingNoValue(additionalFilters);
	}
}
