package com.sap.geo.driver.settings;

import com.businessobjects.visualization.commons.driver.graphic.ColorAdapter;
import com.businessobjects.visualization.dataexchange.DataContext;
import com.businessobjects.visualization.graphic.IRegion;
import com.businessobjects.visualization.graphic.VisuColor;

/**
 * Rendering settings for the geographic driver: colors, chart size, named and dynamic regions, the
 * color palette and how context features are drawn.
 */
public interface IDriverSettings {
   public VisuColor getBackground();
   public VisuColor getContextRegionColor();
   public VisuColor getDefaultFeatureEdgeColor();
   
   /**
    * Sub, group and sector regions are built for the current data context as well as an index,
    * while main and title regions depend on the index alone.
    */
   public IRegion createSubDynamicRegion(DataContext currentDot, int index);
   public IRegion createMainDynamicRegion(int index);
   public IRegion createTitleDynamicRegion(int index);
   public IRegion createGroupDynamicRegion(DataContext currentDot, int index);
   public IRegion createSectorDynamicRegion(DataContext currentDot, int index);
   
   public double getChartWidth();
   public double getChartHeight();
   public IRegion getRegion(String regionId);
   public ColorAdapter getDynamicColorPalette();
   public double getSimplificationFactor();
   /**
    * Returns the direct context type.
    * @return the direct context type.
    */
   public DirectContextType getDirectContextType();
   /**
    * Returns 'true' if the context region contains indirect context too, 'false' if the context region
    * contains only direct contexts.
    * @return 'true' if the context region contains indirect context too, 'false' if the context region contains direct contexts 
    * only.
    */
   public boolean drawsIndirectContext();
   /**
    * Returns the sea color.
    * @return the sea color.
    */
   public VisuColor getSeaColor();
}
