/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization;

import com.businessobjects.visualization.common.events.WarningManager;
import com.businessobjects.visualization.dataexchange.DataContext;
import com.businessobjects.visualization.dataexchange.data.DataAdapter;
import com.businessobjects.visualization.dataexchange.definition.DataContainer;
import com.businessobjects.visualization.dataexchange.definition.DataDescriptor;
import com.businessobjects.visualization.dataexchange.definition.DataStyle;
import com.businessobjects.visualization.dataexchange.definition.DataStyleManager;
import com.businessobjects.visualization.dataexchange.definition.FilterInfo;
import com.businessobjects.visualization.feed.Feeder;
import com.businessobjects.visualization.feed.definition.FeedDef;
import com.businessobjects.visualization.formatting.IFormatFactory;
import com.businessobjects.visualization.formatting.IFormatSettings;
import com.businessobjects.visualization.formatting.defaultimpl.SimpleFormatFactory;
import com.businessobjects.visualization.graphic.IGraphic;
import com.businessobjects.visualization.graphic.IProperty;
import com.businessobjects.visualization.graphic.IRegion;
import com.businessobjects.visualization.graphic.PropertyDef;
import com.businessobjects.visualization.graphic.RegionCoordinates;
import com.businessobjects.visualization.graphic.RegionDef;
import com.businessobjects.visualization.graphic.Size;
import com.businessobjects.visualization.graphic.VisuObject;
import com.businessobjects.visualization.graphic.VisuState;
import com.businessobjects.visualization.legend.Legend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One chart to draw: its graphic (regions and their properties), feeds, data, size and resolution. It takes
 * back the legend(s) the driver builds.
 * <p>
 * A region exists once a property is set on it with {@link #setPropertyValue}, e.g. "root", "root/title",
 * "root/plotarea", "root/legend"; its property "layout-policy" (IRegion.LAYOUT_POLICY_NEVER or _ALWAYS) is "auto" until
 * set. The resolution is 72 dots an inch and the locale English until set.
 */
public class GraphicInstance {
    private static final VisuState AUTO_POLICY = new VisuState("auto");

    private final String graphicId_;
    private final VisualizationClient client_;
    private final Graphic graphic_ = new Graphic();
    private final DataStyleManager styleManager_ = new DataStyleManager();
    private final DataStyle style_ = new DataStyle();
    private final WarningManager warningManager_ = new WarningManager();
    private final IFormatFactory formatFactory_ = new SimpleFormatFactory();
    private final IFormatSettings formatSettings_ = new IFormatSettings() {
        @Override
        public Locale getLocale() {
            return locale_;
        }
    };
    private Feeder feeder_;
    private DataDescriptor dataDescriptor_;
    private DataAdapter dataAdapter_;
    private FilterInfo[] filters_ = new FilterInfo[0];
    private Size size_;
    private int resolution_ = 72;
    private Locale locale_ = Locale.ENGLISH;
    private Legend legend_;
    private List<Legend> legends_;

    /** @param graphicId e.g. "geographic/choropleth"; the stand-in keeps one id as graphic id and public id */
    public GraphicInstance(String graphicId, VisualizationClient client) {
        graphicId_ = graphicId;
        client_ = client;
    }

    public VisualizationClient getVisualizationClient() {
        return client_;
    }

    public String getPublicGraphicId() {
        return graphicId_;
    }

    public String getGraphicId() {
        return graphicId_;
    }

    public IGraphic getGraphic() {
        return graphic_;
    }

    public IRegion getRegion(String regionId) {
        return graphic_.getRegion(regionId);
    }

    public VisuObject getPropertyValue(String regionId, String propertyId) {
        IRegion region = graphic_.getRegion(regionId);
        return region == null ? null : region.getPropertyValue(propertyId);
    }

    /** Sets a property of a region, making the region if it does not exist yet. */
    public void setPropertyValue(String regionId, String propertyId, VisuObject value) {
        Region region = graphic_.regions_.get(regionId);
        if (region == null) {
            region = new Region(regionId, new RegionDef(regionId));
            graphic_.regions_.put(regionId, region);
        }
        region.setPropertyValue(propertyId, value);
    }

    public Feeder getFeeder() {
        return feeder_;
    }

    public void setFeeder(Feeder feeder) {
        feeder_ = feeder;
    }

    /** How many data containers the feed definition with this id takes, 0 when there is none. */
    public int getMaxRestrictionCount(String feedDefId) {
        FeedDef def = feeder_.getDataFeedDefinition().findById(feedDefId);
        return def == null ? 0 : def.getMaxRestrictionCount();
    }

    public DataDescriptor getDataDescriptor() {
        return dataDescriptor_;
    }

    public void setDataDescriptor(DataDescriptor dataDescriptor) {
        dataDescriptor_ = dataDescriptor;
    }

    public DataAdapter getDataAdapter() {
        return dataAdapter_;
    }

    public void setDataAdapter(DataAdapter dataAdapter) {
        dataAdapter_ = dataAdapter;
    }

    /** The member positions the host hides. */
    public FilterInfo[] getFilterInfo() {
        return filters_;
    }

    public void setFilterInfo(FilterInfo[] filters) {
        filters_ = filters;
    }

    public Locale getInChartMessagesLocale() {
        return locale_;
    }

    /** The locale of the messages and of the number formats. */
    public void setInChartMessagesLocale(Locale locale) {
        locale_ = locale;
    }

    /** The data styles: the host sets none, so the manager finds none. */
    public DataStyleManager getStyleManager() {
        return styleManager_;
    }

    public DataStyleManager getStyleManager(DataContainer container) {
        return styleManager_;
    }

    public DataStyle getStyle(DataContainer container) {
        return style_;
    }

    public IFormatFactory getDataFormatFactory() {
        return formatFactory_;
    }

    public IFormatSettings getDataFormatSettings() {
        return formatSettings_;
    }

    /** The stand-in has one format factory, whatever the id. */
    public IFormatFactory getFormatFactory(String factoryId) {
        return formatFactory_;
    }

    public IFormatSettings getFormatSettings(String factoryId) {
        return formatSettings_;
    }

    public Size getSize() {
        return size_;
    }

    public void setSize(Size size) {
        size_ = size;
    }

    public int getResolution() {
        return resolution_;
    }

    public void setResolution(int dpi) {
        resolution_ = dpi;
    }

    /** The stand-in has no visual style map. */
    public boolean hasVisuStyleMap() {
        return false;
    }

    public Object getVisuStyleMap() {
        return null;
    }

    /** The stand-in has no colour map shared between charts. */
    public Object getConcurrentColorMap() {
        return null;
    }

    public WarningManager getWarningManager() {
        return warningManager_;
    }

    public Legend getLegend() {
        return legend_;
    }

    public void setLegend(Legend legend) {
        legend_ = legend;
    }

    public List<Legend> getLegendList() {
        return legends_;
    }

    public void setLegendList(List<Legend> legends) {
        legends_ = legends;
    }

    private static final class Graphic implements IGraphic {
        private final Map<String, Region> regions_ = new LinkedHashMap<String, Region>();

        @Override
        public IRegion getRegion(String regionId) {
            return regions_.get(regionId);
        }

        @Override
        public boolean hasRegion(String regionId) {
            return regions_.containsKey(regionId);
        }

        @Override
        public VisuState getRegionLayoutPolicy(String regionId) {
            Region region = regions_.get(regionId);
            return region == null ? null : region.getLayoutPolicy();
        }
    }

    private final class Region implements IRegion {
        private final String id_;
        private final RegionDef def_;
        private final Map<String, VisuObject> properties_ = new LinkedHashMap<String, VisuObject>();
        private final Map<String, Region> dynamicRegions_ = new LinkedHashMap<String, Region>();
        private DataContext dataContext_;
        private RegionCoordinates[] coordinates_;

        Region(String id, RegionDef def) {
            id_ = id;
            def_ = def;
        }

        @Override
        public String getId() {
            return id_;
        }

        @Override
        public VisuObject getPropertyValue(String propertyId) {
            return properties_.get(propertyId);
        }

        @Override
        public void setPropertyValue(String propertyId, VisuObject value) {
            properties_.put(propertyId, value);
        }

        @Override
        public IProperty getProperty(final String propertyId) {
            if (!properties_.containsKey(propertyId)) {
                return null;
            }
            return new IProperty() {
                @Override
                public VisuObject getPropertyValue() {
                    return properties_.get(propertyId);
                }

                @Override
                public PropertyDef getPropertyDef() {
                    return new PropertyDef(null);
                }
            };
        }

        @Override
        public IRegion getRegion(String regionId) {
            return graphic_.getRegion(regionId);
        }

        @Override
        public RegionDef getRegionDef() {
            return def_;
        }

        /** Its id is this region's id + "/" + the last part of the definition's path + "[index]". */
        @Override
        public IRegion dynamicRegion(RegionDef def, int index) {
            String id = id_ + "/" + def.getId().substring(def.getId().lastIndexOf('/') + 1) + "[" + index + "]";
            Region region = dynamicRegions_.get(id);
            if (region == null) {
                region = new Region(id, def);
                dynamicRegions_.put(id, region);
            }
            return region;
        }

        @Override
        public DataContext getDataContext() {
            return dataContext_;
        }

        @Override
        public void setDataContext(DataContext dataContext) {
            dataContext_ = dataContext;
        }

        @Override
        public RegionCoordinates[] getRegionCoordinates() {
            return coordinates_;
        }

        @Override
        public void setRegionCoordinates(RegionCoordinates coordinates) {
            coordinates_ = coordinates == null ? null : new RegionCoordinates[] { coordinates };
        }

        @Override
        public void setRegionCoordinates(RegionCoordinates[] coordinates) {
            coordinates_ = coordinates;
        }

        @Override
        public VisuState getLayoutPolicy() {
            VisuObject policy = properties_.get("layout-policy");
            return policy instanceof VisuState ? (VisuState) policy : AUTO_POLICY;
        }
    }
}
