/*
 * Reads chart settings from a graphic instance's region tree and creates the dynamic regions that
 * map features are drawn into. The constructor eagerly reads the graphic, resolution, chart size
 * in points, color palette and simplification factor. Colors are read from "root" or
 * "root/plotarea" on first request and then cached, while the two context settings are read again
 * on every call. Dynamic regions must be created in order: createSubDynamicRegion and
 * createSectorDynamicRegion attach to the zones or group region made last by
 * createMainDynamicRegion or createGroupDynamicRegion, and return null if none exists yet.
 */
package com.sap.geo.driver.settings.impl;

import com.businessobjects.visualization.GraphicInstance;
import com.businessobjects.visualization.common.exceptions.VisualizationInternalException;
import com.businessobjects.visualization.commons.driver.graphic.ColorAdapter;
import com.businessobjects.visualization.dataexchange.DataContext;
import com.businessobjects.visualization.graphic.IGraphic;
import com.businessobjects.visualization.graphic.IRegion;
import com.businessobjects.visualization.graphic.RegionDef;
import com.businessobjects.visualization.graphic.Size;
import com.businessobjects.visualization.graphic.SizeUnit;
import com.businessobjects.visualization.graphic.VisuBool;
import com.businessobjects.visualization.graphic.VisuColor;
import com.businessobjects.visualization.graphic.VisuColorPalette;
import com.businessobjects.visualization.graphic.VisuInteger;
import com.businessobjects.visualization.graphic.VisuState;
import com.sap.geo.driver.settings.DirectContextType;
import com.sap.geo.driver.settings.IDriverSettings;

public class CurrentVersionSettings
   implements IDriverSettings
{
   /**
    * Region and property ids. The region ids are joined into region definition paths, for example
    * "root/plotarea/" + "zones" + "/" + "zone" gives "root/plotarea/zones/zone".
    */
   private static final String REGION_ZONES_ID          = "zones";
   private static final String DYN_REGION_ZONE_ID       = "zone";
   private static final String DYN_REGION_TITLE_ID       = "charttitle";
   private static final String REGION_GROUP_ID          = "group";
   private static final String DYN_REGION_SECTOR_ID       = "sector";
   private static final String EDGE_COLOR_ZONES_PROP    = "edgecolor";
   private static final String CONTEXT_REGION_COLOR     = "context-color";
   private static final String SEA_COLOR                = "sea-color";
   private static final String PRECISION                = "precision";
   
   /**
    * These two plot area properties are looked up on every call and never cached, so a change to
    * the instance shows up on the next call.
    */
   private static final String DIRECT_CONTEXT_TYPE      = "direct-context-type";
   private static final String DRAWS_INDIRECT_CONTEXT   = "draws-indirect-context";
   
   
   /**
    * Every region lookup made through getRegion goes through this graphic.
    */
   private IGraphic  graphic_;

   private int       dpi_;
   /**
    * Chart size in points, converted at dpi_ in the constructor.
    */
   private double    width_;
   private double    height_;

   private ColorAdapter palette_;
   
   /**
    * The plot area "precision" integer, stored as a double.
    */
   private double simplificationFactor_;
   
   /**
    * Null means not read yet. If the property itself is null, the getter reads it again on each
    * call.
    */
   private VisuColor   edgeColor_;
   private VisuColor   bgColor_;
   private VisuColor   contextRegionColor_;
   private VisuColor     seaColor_;
   
   /**
    * These hold the latest main and group dynamic regions. Each create call overwrites them, and
    * they serve as parents for the sub and sector regions.
    */
   private IRegion   zonesRegion_;
   private IRegion   groupRegion_;
   private IRegion   plotAreaRegion_;
   
   /**
    * Region definitions are resolved on first use and reused for every later index.
    */
   private RegionDef dynZoneRegDef_;
   private RegionDef dynZonesRegDef_;
   private RegionDef dynGroupRegDef_;
   private RegionDef dynSectorRegDef_;
   
   public CurrentVersionSettings (GraphicInstance gi)
   {
      graphic_ = gi.getGraphic ();
      dpi_ = gi.getResolution ();
      
      // Converting to SizeUnit.POINT at the instance resolution makes width_ and height_ points,
      // whatever unit the instance size uses.
      Size chartSize = gi.getSize ().convert (SizeUnit.POINT, dpi_);
      width_ = chartSize.getWidth ();
      height_ = chartSize.getHeight ();

      IRegion rootRegion = getRegion ("root");

      palette_ = createPaletteFromSettings (gi, rootRegion);
      
      IRegion plotAreaRegion = getRegion("root/plotarea");
      // The precision value must be a VisuInteger. If it is null, intValue throws a
      // NullPointerException and construction fails.
      VisuInteger precision = (VisuInteger) plotAreaRegion.getPropertyValue(PRECISION);
      simplificationFactor_ = precision.intValue();
   }

   public VisuColor getBackground ()
   {
      if (bgColor_ == null)
      {
         IRegion rootRegion = getRegion ("root");
         bgColor_ = (VisuColor)rootRegion.getPropertyValue ("General/background-color");
      }
      return bgColor_;
   }
   
   public VisuColor getContextRegionColor()
   {
      if(contextRegionColor_ == null)
      {
         IRegion plotAreaRegion = getRegion("root/plotarea");
         contextRegionColor_ = (VisuColor)plotAreaRegion.getPropertyValue(CONTEXT_REGION_COLOR);
      }
      return contextRegionColor_;
   }
   
   public VisuColor getSeaColor() 
   {
      if (seaColor_ == null)
      {
        IRegion plotAreaRegion = getRegion("root/plotarea");
         seaColor_ = (VisuColor)plotAreaRegion.getPropertyValue(SEA_COLOR);      
      }
      return seaColor_;
   }

   public VisuColor getDefaultFeatureEdgeColor ()
   {
      if (edgeColor_ == null)
      {
         IRegion rootRegion = getRegion ("root");
         IRegion plotAreaRegion = rootRegion.getRegion ("root/plotarea");
         edgeColor_ = (VisuColor)plotAreaRegion.getPropertyValue (EDGE_COLOR_ZONES_PROP);
      }
      return edgeColor_;
   }
   
   /**
    * Creates a new color adapter that contains the palette colors of the settings.
    */
   private static ColorAdapter createPaletteFromSettings(GraphicInstance gi, IRegion rootRegion)
   {
      // Seeds the adapter with the instance's concurrent color map when there is one; otherwise
      // the adapter starts empty.
      ColorAdapter colorAdapter = null;
      if (gi.getConcurrentColorMap () == null)
      {
         colorAdapter = new ColorAdapter ();
      }
      else
      {
         colorAdapter = new ColorAdapter (gi.getConcurrentColorMap ());
      }
      VisuColorPalette palette = (VisuColorPalette)rootRegion.getPropertyValue ("Palette/color-palette");

      //TODO: not use static id to get alpha in "Palette"
      int size = palette.size ();
      // An alpha of 0 keeps each palette color's own alpha, and any other value replaces it. For
      // example, alpha 128 gives every added color alpha 128. The adapter also receives the alpha
      // itself.
      int alpha = ((VisuInteger) rootRegion.getPropertyValue ("Palette/color-palette/alpha")).intValue ();
      colorAdapter.setAlpha (alpha);
      for (int i = 0; i < size; i++)
      {
         VisuColor color = palette.getColor (i);
         colorAdapter.addColor (alpha != 0 ? color.replaceAlpha (alpha) : color);
      }
      return colorAdapter;
   }
   

   public IRegion createSubDynamicRegion (DataContext currentDot, int index)
   {
      // Returns null until createMainDynamicRegion has set zonesRegion_.
      if (zonesRegion_ == null)
         return null;

      if (dynZoneRegDef_ == null)
      {
         RegionDef rootRegion = graphic_.getRegion("root").getRegionDef ();
         dynZoneRegDef_ = rootRegion.getRegion("root/plotarea/"+REGION_ZONES_ID+"/"+DYN_REGION_ZONE_ID);
      }
      
      // Each call creates a new region at index under the most recent zones region. Data context
      // currentDot is attached so the region is bound to that data point.
      IRegion dynZoneRegion = zonesRegion_.dynamicRegion (dynZoneRegDef_, index);

      dynZoneRegion.setDataContext(currentDot);
      
      return dynZoneRegion;
   }
   
   public double getChartWidth ()
   {
      return width_;
   }

   public double getChartHeight ()
   {
      return height_;
   }

   /**
    * Paths are absolute region ids such as "root/plotarea".
    */
   public IRegion getRegion (String regionId)
   {
      return graphic_.getRegion (regionId);
   }
   
   public ColorAdapter getDynamicColorPalette ()
   {
      return palette_;
   }
   
   public double getSimplificationFactor() {
      return simplificationFactor_;
   }
   
   public DirectContextType getDirectContextType()
   {
      IRegion plotAreaRegion = getRegion ("root/plotarea");
      final String propId = DIRECT_CONTEXT_TYPE;
      // A null value throws IllegalStateException. The string form is then matched
      // case-sensitively: "none", "parents" and "neighbours" map to the enum, and anything else
      // throws VisualizationInternalException.
      VisuState state = (VisuState)plotAreaRegion.getPropertyValue(propId);
      if(state == null)
      {
         throw new IllegalStateException(propId+" setting is not applicable for the current chart. This is an implementation error.");
      }
      
      if(state.toString().equals("none"))
         return DirectContextType.NONE;
      else if(state.toString().equals("parents"))
         return DirectContextType.PARENTS;
      else if(state.toString().equals("neighbours"))
         return DirectContextType.NEIGHBOURS;
      else
         throw new VisualizationInternalException(state+" is not a valid value for setting "+propId);
   }
   
   public boolean drawsIndirectContext()
   {
      IRegion plotAreaRegion = getRegion ("root/plotarea");
      final String propId = DRAWS_INDIRECT_CONTEXT;
      // A null value throws IllegalStateException. Otherwise the method returns the flag as
      // stored.
      VisuBool bool = (VisuBool)plotAreaRegion.getPropertyValue(propId);
      if(bool == null)
      {
         throw new IllegalStateException(propId+" setting is not applicable for the current chart. This is an implementation error.");
      }
      return bool.booleanValue();
   }

   public IRegion createMainDynamicRegion (int index)
   {
      if (dynZonesRegDef_ == null)
      {
         // plotAreaRegion_ is shared with createGroupDynamicRegion, and whichever of the two runs
         // first sets it.
         if (plotAreaRegion_ == null)
            plotAreaRegion_ = graphic_.getRegion("root/plotarea");
         dynZonesRegDef_ = plotAreaRegion_.getRegionDef().getRegion("root/plotarea/"+REGION_ZONES_ID);
      }
      
      // Overwriting zonesRegion_ means later createSubDynamicRegion calls attach zones under this
      // index.
      zonesRegion_ = plotAreaRegion_.dynamicRegion (dynZonesRegDef_, index);
      return zonesRegion_;
   }

   public IRegion createTitleDynamicRegion (int index)
   {
      // Unlike the other creators, the title region and its definition are looked up again on
      // every call.
      IRegion plotRegion = graphic_.getRegion ("root/plotarea/title");     
      RegionDef dynamicRegionDef = plotRegion.getRegionDef ().getRegion("root/plotarea/title/"+DYN_REGION_TITLE_ID);
      IRegion dynamicRegion = plotRegion.dynamicRegion (dynamicRegionDef, index);
      return dynamicRegion;
   }
   
  public IRegion createGroupDynamicRegion (DataContext dc, int index)
  {
     if (dynGroupRegDef_ == null)
     {
        if (plotAreaRegion_ == null)
           plotAreaRegion_ = graphic_.getRegion("root/plotarea");
        dynGroupRegDef_ = plotAreaRegion_.getRegionDef().getRegion("root/plotarea/"+REGION_GROUP_ID);
     }
     
     // Overwriting groupRegion_ means later createSectorDynamicRegion calls attach sectors under
     // this group.
     groupRegion_ = plotAreaRegion_.dynamicRegion (dynGroupRegDef_, index);
     groupRegion_.setDataContext(dc);
     
     return groupRegion_;
  }
  
  public IRegion createSectorDynamicRegion(DataContext currentDot, int index)
  {
     // Returns null until createGroupDynamicRegion has set groupRegion_.
     if (groupRegion_ == null)
        return null;

     if (dynSectorRegDef_ == null)
     {
        RegionDef rootRegion = graphic_.getRegion("root").getRegionDef ();
        dynSectorRegDef_ = rootRegion.getRegion("root/plotarea/"+REGION_GROUP_ID+"/"+DYN_REGION_SECTOR_ID);
     }
     
     // The sector region is created under the latest group region and bound to currentDot.
     IRegion dynSectorRegion = groupRegion_.dynamicRegion (dynSectorRegDef_, index);
     dynSectorRegion.setDataContext(currentDot);
     return dynSectorRegion;
  }
}
