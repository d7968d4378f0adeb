package com.sap.geo.driver.util;

import com.businessobjects.visualization.GraphicInstance;
import com.businessobjects.visualization.graphic.VisuBool;
import com.businessobjects.visualization.graphic.VisuDouble;
import com.sap.geo.cvom.commons.GeometriesServiceHelper;
import com.sap.geo.driver.feature.FeatureManager;
import com.sap.geo.driver.settings.impl.CurrentVersionSettings;
import com.sap.geo.model.bounds.BoundingBox;
import com.sap.geo.services.geometries.GeometriesService;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Helper methods for various GraphicInstance utilities.
 * 
 */
public final class GeoGraphicInstanceHelper
{
   public static final String REGION_PLOTAREA = "root/plotarea";
   
   public static final String GEO_USE_MANUAL_RANGE = "usemanualrange";
   public static final String GEO_LONGITUDE_MIN    = "usemanualrange/lngmin";
   public static final String GEO_LONGITUDE_MAX    = "usemanualrange/lngmax";
   public static final String GEO_LATITUDE_MIN     = "usemanualrange/latmin";
   public static final String GEO_LATITUDE_MAX     = "usemanualrange/latmax";
   
   public static final String GEO_PLOTAREA_X       = "x";
   public static final String GEO_PLOTAREA_Y       = "y";
   public static final String GEO_PLOTAREA_WIDTH   = "width";
   public static final String GEO_PLOTAREA_HEIGHT  = "height";

   /**
    * These hold the edges of the world bounding box rather than spans.
    */
   public static final double MAXLONGITUDERANGE;
   public static final double MINLONGITUDERANGE;
   public static final double MAXLATITUDERANGE ;
   public static final double MINLATITUDERANGE ; 

   private static final BoundingBox BOUNDING_BOX_WORLD = FeatureManager.WORLD_BOUNDING_BOX;

   /**
    * Special minimum range target areas during manual range adjustments
    * between level City & Polygon. It allows the user for better fast
    * adjustments without hitting the borderline too often.
    */
   public static final double MINRANGE_COUNTRY_LEVEL = 3;

   /**
    * This block must stay below the BOUNDING_BOX_WORLD initializer, since static code runs in
    * textual order and would otherwise read the field while it is still null.
    */
   static 
   {
      MAXLONGITUDERANGE = BOUNDING_BOX_WORLD.getMaxX ();
      MINLONGITUDERANGE = BOUNDING_BOX_WORLD.getMinX ();
      MAXLATITUDERANGE  = BOUNDING_BOX_WORLD.getMaxY ();
      MINLATITUDERANGE  = BOUNDING_BOX_WORLD.getMinY ();
   }
   private GeoGraphicInstanceHelper ()
   {
   }

   /**
    * Sets max and min long/lat coords.
    */
   public static boolean setGeoPlotAreaManualRange (GraphicInstance gi, Rectangle2D.Double newArea, Rectangle2D.Double origArea,
                                                    Point2D origMinLongLat, Point2D origMaxLongLat)
   {
      // The minimum long/lat comes from the bottom-left corner (largest y) and the maximum from
      // the top-right corner (smallest y), since screen y grows opposite to latitude.
      Point2D minLongLatCoord = getLongLatCoord (gi, new Point2D.Double (newArea.x, newArea.getMaxY ()), origArea, origMinLongLat, origMaxLongLat);
      Point2D maxLongLatCoord = getLongLatCoord (gi, new Point2D.Double (newArea.getMaxX (), newArea.y), origArea, origMinLongLat, origMaxLongLat);

      // May return false and leave the chart untouched when the new area is too small.
      return setGeoPlotAreaManualRange (gi, minLongLatCoord, maxLongLatCoord);
   }
   
   /**
    * Sets max and min long/lat coords.
    */
   public static boolean setGeoPlotAreaManualRange (GraphicInstance gi, Point2D minLongLatCoord, Point2D maxLongLatCoord)
   {
      // A range is refused only when both spans are within 3 degrees. For example, 2 degrees of
      // longitude by 10 degrees of latitude is accepted. Absolute values also let reversed corners
      // pass this check.
      if (Math.abs (maxLongLatCoord.getX () - minLongLatCoord.getX ()) <= MINRANGE_COUNTRY_LEVEL  && 
          Math.abs (maxLongLatCoord.getY () - minLongLatCoord.getY ()) <= MINRANGE_COUNTRY_LEVEL)
      {
         return false;
      }
      gi.setPropertyValue (REGION_PLOTAREA, GEO_USE_MANUAL_RANGE, VisuBool.TRUE);
      gi.setPropertyValue (REGION_PLOTAREA, GEO_LONGITUDE_MIN,    new VisuDouble (minLongLatCoord.getX ()));
      gi.setPropertyValue (REGION_PLOTAREA, GEO_LONGITUDE_MAX,    new VisuDouble (maxLongLatCoord.getX ()));
      gi.setPropertyValue (REGION_PLOTAREA, GEO_LATITUDE_MIN,     new VisuDouble (minLongLatCoord.getY ()));
      gi.setPropertyValue (REGION_PLOTAREA, GEO_LATITUDE_MAX,     new VisuDouble (maxLongLatCoord.getY ()));
      return true;
   }

   /**
    * Switches the plotarea to automatic range (zoom level). Only applies to geographic map charts.
    */
   public static void useAutoPlotAreaRange (GraphicInstance gi)
   {
      // Charts that are not geographic, including a null instance, are left unchanged.
      if (isGeoMapChart (gi))
      {
         gi.setPropertyValue (REGION_PLOTAREA, GEO_USE_MANUAL_RANGE, VisuBool.FALSE);
      }
   }
   
   /**
    * Returns the rectangular 2d area of a geographic chart.
    */
   public static Rectangle2D.Double getGeoPlotAreaRect(GraphicInstance gi)
   {
      // The array order is x, y, width, height.
      double[] pValues = getGeoPlotAreaPositionAndSize(gi);
      return new Rectangle2D.Double (pValues[0], pValues[1], pValues[2], pValues[3]);
   }

   /**
    * Return the longlat value of the lower left point.
    * 
    * @return Point2D.Double instance
    */
   public static Point2D.Double getGeoMinLongLatPoint (GraphicInstance gi)
   {
      // This assumes both properties hold VisuDouble values, or the cast fails.
      VisuDouble minLong = (VisuDouble)gi.getPropertyValue (REGION_PLOTAREA, GEO_LONGITUDE_MIN);
      VisuDouble minLat = (VisuDouble)gi.getPropertyValue (REGION_PLOTAREA, GEO_LATITUDE_MIN);
      return new Point2D.Double (minLong.doubleValue (), minLat.doubleValue ());
   }

   /**
    * Return the longlat value of the upper right point.
    * 
    * @return Point2D.Double instance
    */
   public static Point2D.Double getGeoMaxLongLatPoint (GraphicInstance gi)
   {
      VisuDouble maxLong = (VisuDouble)gi.getPropertyValue (REGION_PLOTAREA, GEO_LONGITUDE_MAX);
      VisuDouble maxLat = (VisuDouble)gi.getPropertyValue (REGION_PLOTAREA, GEO_LATITUDE_MAX);
      return new Point2D.Double (maxLong.doubleValue (), maxLat.doubleValue ());
   }

   /**
    * Get long/lat min/max points.
    */
   public static Point2D[] getGeoMinMaxLongLatPoint (GraphicInstance gi)
   {
      // In manual mode the stored bounds are mapped through the current plot area to get the
      // visible corners. Otherwise the stored bounds are returned as they are.
      if (isUseManualRange (gi))
      {
         GeometriesService featureService = GeometriesServiceHelper.getGeometriesService (gi.getVisualizationClient ());
         FeatureManager featureManager = new FeatureManager (featureService);
         featureManager.setGlobalBoundingBox (getGeoMinLongLatPoint (gi), getGeoMaxLongLatPoint (gi));
         
         CurrentVersionSettings cvs = new CurrentVersionSettings (gi);
         
         // Get the latlong coordinate of plotarea rectangle.
         double pValues[] = getGeoPlotAreaPositionAndSize (gi);
         double x = pValues[0];
         double y = pValues[1];
         double width = pValues[2];
         double height = pValues[3];
         featureManager.computeSizeFactor (width, height, cvs.getSimplificationFactor ());
         // The first point comes from the bottom-left pixel (x, y + height) and the second from
         // the top-right pixel (x + width, y), both relative to the plot origin (x, y).
         return new Point2D[] { featureManager.getLatLongCoordinates (x, y + height, x, y), featureManager.getLatLongCoordinates (x + width, y, x, y) };
      }
      else
      {
         return new Point2D.Double[] { getGeoMinLongLatPoint (gi), getGeoMaxLongLatPoint (gi) };
      }
   }

   /**
    * Returns true if manual range mode is on.
    */
   public static boolean isUseManualRange (GraphicInstance gi)
   {
      // This assumes the flag property holds a VisuBool.
      return ((VisuBool)gi.getPropertyValue (REGION_PLOTAREA, GEO_USE_MANUAL_RANGE)).booleanValue ();
   }

   /**
    * Returns the x, y, width and height of a geographic chart, as an array.
    */
   private static double[] getGeoPlotAreaPositionAndSize (GraphicInstance gi)
   {
      return new double[] { ((VisuDouble)gi.getPropertyValue (REGION_PLOTAREA, GEO_PLOTAREA_X)).doubleValue (),
                            ((VisuDouble)gi.getPropertyValue (REGION_PLOTAREA, GEO_PLOTAREA_Y)).doubleValue (),
                            ((VisuDouble)gi.getPropertyValue (REGION_PLOTAREA, GEO_PLOTAREA_WIDTH)).doubleValue (),
                            ((VisuDouble)gi.getPropertyValue (REGION_PLOTAREA, GEO_PLOTAREA_HEIGHT)).doubleValue () };
   }

   /**
    * Ensures the GraphicInstance is of standard Mapgeographic chart.
    */
   public static boolean isGeoMapChart (GraphicInstance gi)
   {
      // Matches on the graphic id prefix, while isMultiGeoMapChart matches on the public graphic
      // id.
      if ((gi != null) && (gi.getGraphicId () != null) && (gi.getGraphicId ().startsWith ("geographic")))
      {
         return true;
      }
      return false;
   }

   /**
    * Ensures the GraphicInstance is of Multi Geographic Charts
    */
   public static boolean isMultiGeoMapChart (GraphicInstance gi)
   {
      if ((gi != null) && (gi.getPublicGraphicId () != null) && (gi.getPublicGraphicId ().startsWith ("geographic/multi")))
      {
         return true;
      }
      return false;
   }

   /**
    * Get the long/lat value of a point.
    */
   public static Point2D getLongLatCoord (GraphicInstance gi, Point2D point, Rectangle2D.Double origArea, Point2D origMinLongLat, Point2D origMaxLongLat)
   {
      // Builds a new FeatureManager on each call. It sets the bounding box, then the size factor,
      // then converts, in the same order as getGeoMinMaxLongLatPoint.
      GeometriesService featureService = GeometriesServiceHelper.getGeometriesService (gi.getVisualizationClient ());
      FeatureManager featureManager = new FeatureManager (featureService);
      featureManager.setGlobalBoundingBox (origMinLongLat, origMaxLongLat);
      CurrentVersionSettings cvs = new CurrentVersionSettings (gi);
      featureManager.computeSizeFactor (origArea.getWidth (), origArea.getHeight (), cvs.getSimplificationFactor ());
      return featureManager.getLatLongCoordinates (point.getX (), point.getY (), origArea.getX (), origArea.getY ());
   }

   /**
    * Checks if the long/lat value is out of the range of the Globe.
    * If the range contains the whole world bounding box it is out of range.
    */
   public static boolean isOutOfBoundaries (Point2D minLongLatCoord, Point2D maxLongLatCoord)
   {
      return new BoundingBox (minLongLatCoord, maxLongLatCoord).contains (BOUNDING_BOX_WORLD);
   }
}
