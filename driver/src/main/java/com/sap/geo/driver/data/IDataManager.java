/*
 * Declares how the geo driver reads chart data. It holds the feed id constants, gives access to
 * the graphic instance and to the feed dimension and measure handlers, and returns the title
 * members of each chart. It also creates DataIterator objects that walk dimension leaves, either
 * paired with one measure data set or, through a given handler, without values.
 */
package com.sap.geo.driver.data;

import com.businessobjects.visualization.GraphicInstance;
import com.businessobjects.visualization.commons.driver.adapters.utils.MeasureBasedColoringHandler;
import com.businessobjects.visualization.dataexchange.callbacks.IMember;
import com.businessobjects.visualization.dataexchange.consumer.FeedDimensionsHandler;
import com.businessobjects.visualization.dataexchange.consumer.FeedMeasuresHandler;
import com.businessobjects.visualization.feed.definition.FeedDef;
import com.sap.geo.driver.data.impl.DataIterator;

public interface IDataManager {
	
	/**
	 * Feed definition ids used to look up feeds; the implementation takes title dimensions from
	 * the multiplier feed.
	 */
	public static final String MAP_ITEM_VALUES_FEED = "MapItemValue";
	public static final String MAP_ITEM_KEYS_FEED = "MapItemKey";
	public static final String MAP_MULTIPLIER_FEED = "MapMultiplier";	
	public static final String MAP_COMPOSITER_FEED = "MapCompositer";	
	
	
	GraphicInstance getGraphicInstance();
	
	DataIterator getDataIterator(int datasetIndex);	
	
	MeasureBasedColoringHandler getMBC();
	
	FeedMeasuresHandler getFeedMeasureHandler();
	
	FeedDimensionsHandler getTitleDimensionHandler();
	
	IMember[] getTitleDims(int chartIdx);
	
	FeedDimensionsHandler getMapItemDimensionHandler();
	
	FeedDimensionsHandler getMapCompositerDimensionHandler();
	
	DataIterator getDataIterator(FeedDimensionsHandler fdh);
	
	DataIterator getDataIterator(FeedDimensionsHandler fdh, boolean filter);
	
	FeedDef getFeedDefById(String feedDefId);
}
