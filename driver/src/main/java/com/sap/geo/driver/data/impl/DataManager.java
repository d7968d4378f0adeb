/*
 * Builds the feed handlers for a graphic instance once, at construction, and then serves
 * DataIterator objects over them. The map item keys feed gets a dimension handler and the item
 * values feed gets a measure handler. The multiplier and compositer feeds get handlers only when
 * present, and which of them exists decides the series names and the analysis axis given to the
 * measure handler. getDataIterator(int) pairs one measure data set with the compositer leaves when
 * that handler exists, and with the map item key leaves otherwise. The handler-based variants give
 * leaves without values.
 */
package com.sap.geo.driver.data.impl;

import com.businessobjects.visualization.GraphicInstance;
import com.businessobjects.visualization.common.exceptions.VisualizationInternalException;
import com.businessobjects.visualization.commons.driver.adapters.utils.MeasureBasedColoringHandler;
import com.businessobjects.visualization.dataexchange.DataHolder;
import com.businessobjects.visualization.dataexchange.callbacks.IDimensionLabelsIterator;
import com.businessobjects.visualization.dataexchange.callbacks.IMember;
import com.businessobjects.visualization.dataexchange.consumer.FeedDimensionsHandler;
import com.businessobjects.visualization.dataexchange.consumer.FeedMeasuresHandler;
import com.businessobjects.visualization.dataexchange.data.impl.FilteredMeasuresHandlerIterator;
import com.businessobjects.visualization.dataexchange.data.impl.MeasureValuesDataSet;
import com.businessobjects.visualization.dataexchange.definition.DimensionLabels;
import com.businessobjects.visualization.dataexchange.definition.FilterInfo;
import com.businessobjects.visualization.dataexchange.definition.MeasureValues;
import com.businessobjects.visualization.feed.Feed;
import com.businessobjects.visualization.feed.definition.DataContainerType;
import com.businessobjects.visualization.feed.definition.FeedDef;
import com.businessobjects.visualization.formatting.IFormatFactory;
import com.businessobjects.visualization.formatting.IFormatSettings;
import com.sap.geo.driver.data.IDataManager;
import com.sap.geo.driver.settings.impl.GeoMeasureBasedColoringHandler;

import java.util.ArrayList;
import java.util.List;

public class DataManager implements IDataManager {
			
	
	private final GraphicInstance gi_;	
	private final FeedDimensionsHandler feedDimHandler_;
	private final FeedMeasuresHandler feedMeasureHandler_;
	private final FeedDimensionsHandler titleDimHandler_;
	private final FeedDimensionsHandler compositerDimHandler_;
	/**
	 * Measure data set iterator obtained once in the constructor; getDataIterator(int) reads data
	 * sets from it by index.
	 */
	private final FilteredMeasuresHandlerIterator measuresIterator_;
		
	/**
	 * Leaf members of the multiplier feed, one entry per leaf, filled only when a multiplier
	 * handler exists.
	 */
	private ArrayList<IMember[]> imembers_;
	private GeoMeasureBasedColoringHandler mbc_;
	
	/**
	 * Factory for the private constructor, returning the instance through its interface.
	 */
	public static IDataManager createDataManager(GraphicInstance gi){
		return new DataManager(gi);
	}

	private DataManager(GraphicInstance gi){
		gi_ = gi;
		
		//--Get Title Dimension feed
		Feed[] titleFeeds = getFeedsByDefId(IDataManager.MAP_MULTIPLIER_FEED,
				DataContainerType.DIMENSIONSHIERARCHY);
		// A missing or empty feed lookup leaves this handler null, and later code branches on that
		// null.
		titleDimHandler_ = (titleFeeds == null || titleFeeds.length==0) ? null
				: new FeedDimensionsHandler(titleFeeds[0], gi_, true);	
		
		//--Get Map Compositer Dimension feed
		Feed[] compositeFeeds = getFeedsByDefId(IDataManager.MAP_COMPOSITER_FEED,
				DataContainerType.DIMENSIONSHIERARCHY);
		compositerDimHandler_ = (compositeFeeds == null || compositeFeeds.length==0) ? null
				: new FeedDimensionsHandler(compositeFeeds[0], gi_, true);			

		//--Get Dimension Keys feed		
		Feed[] dimFeeds = getFeedsByDefId(IDataManager.MAP_ITEM_KEYS_FEED,
				DataContainerType.DIMENSIONSHIERARCHY);				
		//--Create feed dimensions handler
		feedDimHandler_ = new FeedDimensionsHandler(dimFeeds[0], gi_, true);	
		
		//--Get Measure Values feed
		Feed[] mvFeeds = getFeedsByDefId(IDataManager.MAP_ITEM_VALUES_FEED,
				DataContainerType.MEASUREVALUES);			

		
		//--Create feed measure values handler
		DataHolder dh = new DataHolder(gi_.getDataDescriptor(),
				gi_.getDataAdapter());
		// The filters computed by the map item handler and its analysis axis index go to every
		// measure handler branch below; the compositer branch replaces the axis index with its
		// own.
		FilterInfo[] computedFilters = feedDimHandler_
				.getcomputedFilterInfos();
		int iAnalysisAxisIndex = feedDimHandler_.getAnalysisAxisIndex();

		// Series are named after the multiplier members
		if (titleDimHandler_ != null) {
			IFormatFactory iff = gi_.getDataFormatFactory();
			IFormatSettings ifs = gi_.getDataFormatSettings();
			// Labels are read from an unfiltered iterator with an empty default string.
			String[] serieNames = titleDimHandler_.getLabels(
					titleDimHandler_.getIterator(false), "", iff, ifs);

			feedMeasureHandler_ = new FeedMeasuresHandler(mvFeeds[0],
					serieNames, iAnalysisAxisIndex, dh, gi_,
					computedFilters);
			// Caches the multiplier leaves so getTitleDims can index them per chart.
			initTitleDims();
		}else{
			if(compositerDimHandler_ != null){
				iAnalysisAxisIndex = compositerDimHandler_.getAnalysisAxisIndex();
				IFormatFactory iff = gi_.getDataFormatFactory();
				IFormatSettings ifs = gi_.getDataFormatSettings();
				// With a compositer but no multiplier, the map item key labels become the series
				// names.
				String[] serieNames = feedDimHandler_.getLabels(
						feedDimHandler_.getIterator(false), "", iff, ifs);
				 feedMeasureHandler_ = new FeedMeasuresHandler(
						mvFeeds[0], serieNames, iAnalysisAxisIndex,
						dh, gi_, computedFilters);
			}else{			
				// With neither feed present, the handler gets no series names and uses the map
				// item axis index.
				feedMeasureHandler_ = new FeedMeasuresHandler(
					mvFeeds[0], null, iAnalysisAxisIndex, dh, gi_, computedFilters);
			}
		}
		// Built from the unfiltered measure handler iterator and shared by every
		// getDataIterator(int) call.
		measuresIterator_ = feedMeasureHandler_.getIterator(false);
	
	}


	private void initTitleDims() {
		imembers_ = new ArrayList<IMember[]>();
		IDimensionLabelsIterator iterator = titleDimHandler_.getIterator();
		// Each leaf's member array is appended in iterator order, so the list index matches the
		// leaf order of the multiplier feed.
		while (iterator.hasLeaves()) {
			IMember[] im =  iterator.nextLeaf();
			imembers_.add(im);
		}		
	}

	private Feed[] getFeedsByDefId(String feedDefId, DataContainerType dataContainerType) {
		
		// Searches the current data feed, not the feed definition used by getFeedDefById.
		return gi_.getFeeder().getCurrentDataFeed().findByDefId(feedDefId, dataContainerType);
				
	}

	@Override
	public GraphicInstance getGraphicInstance() {	
		return gi_;
	}
	
	@Override
	public MeasureBasedColoringHandler getMBC(){
		
		// Created on the first call and reused afterwards, wrapping the measure handler.
		if (mbc_ == null) {
			mbc_ = new GeoMeasureBasedColoringHandler(feedMeasureHandler_);
		}
		return mbc_;
	}

	
	@Override
	public DataIterator getDataIterator(int datasetIndex){
		
		int index = 0;
		// Negative indexes fall back to 0; for example, -1 reads data set 0 and 2 reads data set
		// 2.
		if(datasetIndex > 0){
			index = datasetIndex;
		}	

		MeasureValuesDataSet mvData = measuresIterator_.getDataSet(index);		
		if (mvData == null) {
			throw new VisualizationInternalException(
					"Error: MeasureValuesDataSet object is null!");
		}
		IDimensionLabelsIterator dimLabelsIterator = null;
		// The iterator and the labels below come from the same handler, the compositer if present,
		// so the labels line up with the walked leaves.
		if(compositerDimHandler_ != null){
			dimLabelsIterator = compositerDimHandler_.getIterator();
		}else{
			dimLabelsIterator = feedDimHandler_.getIterator();
		}
		if (dimLabelsIterator == null) {
			throw new VisualizationInternalException(
					"Error: IDimensionLabelsIterator object is null!");
		}
		MeasureValues measureValues = feedMeasureHandler_.getMeasureValues();
		
		List<DimensionLabels> dimLabels = null;
		if(compositerDimHandler_ != null){			
			dimLabels = compositerDimHandler_.getAnalysisAxis().getDimensionLabels();
		}else{
			dimLabels = feedDimHandler_.getAnalysisAxis().getDimensionLabels();
		}
		return new DataIterator(mvData, measureValues, dimLabelsIterator, dimLabels);
	}
	
	@Override
	public FeedMeasuresHandler getFeedMeasureHandler(){
		return feedMeasureHandler_;
	}
	
	@Override
	public FeedDimensionsHandler getTitleDimensionHandler(){
		return titleDimHandler_;
	}
	
	@Override
	public IMember[] getTitleDims(int chartIdx){
		// Indexed by multiplier leaf order; imembers_ is only filled when a multiplier feed
		// exists.
		return imembers_.get(chartIdx);
	}
	
	@Override
	public FeedDimensionsHandler getMapItemDimensionHandler(){
		return feedDimHandler_;
	}	
	
	@Override
	public FeedDimensionsHandler getMapCompositerDimensionHandler(){
		return compositerDimHandler_;
	}	
		
	@Override
	public DataIterator getDataIterator(FeedDimensionsHandler fdh){
		// Defaults to a filtered iterator.
		return getDataIterator(fdh, true);
	}
	
	@Override
	public DataIterator getDataIterator(FeedDimensionsHandler fdh, boolean filter){
		
		if(fdh == null){
			throw new VisualizationInternalException(
					"Error:Feed Dim Handler object is null!");
		}
		
		IDimensionLabelsIterator dimLabelsIterator = null;
		dimLabelsIterator =fdh.getIterator(filter);
		
		if (dimLabelsIterator == null) {
			throw new VisualizationInternalException(
					"Error: IDimensionLabelsIterator object is null!");
		}
		MeasureValues measureValues = feedMeasureHandler_.getMeasureValues();
		
		List<DimensionLabels> dimLabels = fdh.getAnalysisAxis().getDimensionLabels();
		// No data set is passed, so contexts from this iterator carry no measure value and getData
		// returns an empty array.
		return new DataIterator(measureValues, dimLabelsIterator, dimLabels);
	}
	

		

	@Override
	public FeedDef getFeedDefById(String feedDefId) {
		return gi_.getFeeder().getDataFeedDefinition().findById(feedDefId);
	}
}
