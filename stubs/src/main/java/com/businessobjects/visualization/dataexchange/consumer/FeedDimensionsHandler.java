/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.dataexchange.consumer;

import com.businessobjects.visualization.GraphicInstance;
import com.businessobjects.visualization.dataexchange.DataHolder;
import com.businessobjects.visualization.dataexchange.callbacks.IDimensionLabelsIterator;
import com.businessobjects.visualization.dataexchange.callbacks.IMember;
import com.businessobjects.visualization.dataexchange.common.ClientInfoHolder;
import com.businessobjects.visualization.dataexchange.common.InfoHolder;
import com.businessobjects.visualization.dataexchange.definition.AxisDefinition;
import com.businessobjects.visualization.dataexchange.definition.DataContainer;
import com.businessobjects.visualization.dataexchange.definition.DimensionLabels;
import com.businessobjects.visualization.dataexchange.definition.FilterInfo;
import com.businessobjects.visualization.feed.Feed;
import com.businessobjects.visualization.formatting.IFormatFactory;
import com.businessobjects.visualization.formatting.IFormatSettings;
import com.businessobjects.visualization.formatting.INumericFormatPattern;
import com.businessobjects.visualization.formatting.INumericFormatter;
import com.businessobjects.visualization.legend.ILegendItemFactory;
import com.businessobjects.visualization.legend.LegendGroup;
import com.businessobjects.visualization.legend.LegendItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The dimensions fed to a feed: they make up one axis of the data set (the analysis axis), whose positions
 * are the leaves. A leaf's label joins its members' values, outermost first.
 */
public class FeedDimensionsHandler {
    private final Feed[] feeds_;
    private final GraphicInstance gi_;
    private final DimensionLabels[] dimensions_;
    private final int axisIndex_;
    private final FilterInfo[] computedFilters_;

    public FeedDimensionsHandler(Feed feed, GraphicInstance gi, boolean computeFilters) {
        this(new Feed[] { feed }, gi, computeFilters);
    }

    /** @param computeFilters whether the host's filters on the axis hide leaves of this handler */
    public FeedDimensionsHandler(Feed[] feeds, GraphicInstance gi, boolean computeFilters) {
        feeds_ = feeds;
        gi_ = gi;
        DataContainer[] containers = feeds[0].getDataContainers();
        dimensions_ = new DimensionLabels[containers.length];
        for (int i = 0; i < containers.length; i++) {
            dimensions_[i] = (DimensionLabels) containers[i];
        }
        List<AxisDefinition> axes = gi.getDataDescriptor().getDatasetDescriptor().getAxes();
        int axisIndex = -1;
        for (int i = 0; i < axes.size(); i++) {
            if (axes.get(i).getDimensionLabels().contains(dimensions_[0])) {
                axisIndex = i;
            }
        }
        axisIndex_ = axisIndex;
        List<FilterInfo> filters = new ArrayList<FilterInfo>();
        if (computeFilters) {
            for (FilterInfo filter : gi.getFilterInfo()) {
                if (filter.getAxisIndex() == axisIndex) {
                    filters.add(filter);
                }
            }
        }
        computedFilters_ = filters.toArray(new FilterInfo[filters.size()]);
    }

    public Feed[] getFeeds() {
        return feeds_;
    }

    /** The names of the dimensions. */
    public String getTitle() {
        StringBuilder title = new StringBuilder();
        for (DimensionLabels dimension : dimensions_) {
            title.append(title.length() > 0 ? " / " : "").append(dimension.getName());
        }
        return title.toString();
    }

    /** The labels of all the leaves. */
    public String[] getLabels() {
        return getLabels(false);
    }

    public String[] getLabels(boolean filtered) {
        return getLabels(getIterator(filtered), " / ", gi_.getDataFormatFactory(), gi_.getDataFormatSettings());
    }

    /** The labels of the leaves the iterator gives; numbers are formatted with their dimension's format. */
    public String[] getLabels(IDimensionLabelsIterator iterator, String separator, IFormatFactory formatFactory,
            IFormatSettings formatSettings) {
        List<String> labels = new ArrayList<String>();
        while (iterator.hasLeaves()) {
            IMember[] members = iterator.nextLeaf();
            StringBuilder label = new StringBuilder();
            for (int k = members.length - 1; k >= 0; k--) {
                Object value = members[k].getValue();
                DimensionLabels dimension = dimensions_[members[k].getDimensionIndex()];
                String text = String.valueOf(value);
                if (value instanceof Number && dimension.getFormat() instanceof INumericFormatPattern && formatFactory != null) {
                    INumericFormatter formatter = formatFactory.createNumericFormatter(formatSettings,
                            (INumericFormatPattern) dimension.getFormat());
                    formatter.format(((Number) value).doubleValue());
                    text = formatter.out();
                }
                label.append(k < members.length - 1 ? separator : "").append(text);
            }
            labels.add(label.toString());
        }
        return labels.toArray(new String[labels.size()]);
    }

    /** All the leaves. */
    public IDimensionLabelsIterator getIterator() {
        return getIterator(false);
    }

    /** @param filtered whether to skip the leaves the computed filters hide */
    public IDimensionLabelsIterator getIterator(boolean filtered) {
        final List<Integer> positions = new ArrayList<Integer>();
        for (int p = 0; p < dimensions_[0].getValues().length; p++) {
            if (!filtered || !FilterInfo.inFilter(computedFilters_, axisIndex_, p)) {
                positions.add(p);
            }
        }
        return new IDimensionLabelsIterator() {
            private int next_;

            @Override
            public void reset() {
                next_ = 0;
            }

            @Override
            public boolean hasLeaves() {
                return next_ < positions.size();
            }

            @Override
            public IMember[] nextLeaf() {
                int position = positions.get(next_++);
                IMember[] members = new IMember[dimensions_.length];
                for (int k = 0; k < members.length; k++) {
                    int dimensionIndex = dimensions_.length - 1 - k;
                    DimensionLabels dimension = dimensions_[dimensionIndex];
                    InfoHolder driverInfo = dimension.getDriverInfo() == null ? null : dimension.getDriverInfo()[position];
                    members[k] = new Member(dimension.getValues()[position], driverInfo, dimensionIndex);
                }
                return members;
            }
        };
    }

    public int getAnalysisAxisIndex() {
        return axisIndex_;
    }

    public AxisDefinition getAnalysisAxis() {
        return gi_.getDataDescriptor().getDatasetDescriptor().getAxes().get(axisIndex_);
    }

    /** The host's filters on the analysis axis, when this handler computes filters. */
    public FilterInfo[] getcomputedFilterInfos() {
        return computedFilters_;
    }

    public DataHolder getDataHolder() {
        return new DataHolder(gi_.getDataDescriptor(), gi_.getDataAdapter());
    }

    /** The innermost dimension. */
    public DataContainer getDataContainer() {
        return dimensions_[dimensions_.length - 1];
    }

    public DimensionLabels getDimensionLabels(int dimensionIndex) {
        return dimensions_[dimensionIndex];
    }

    /**
     * Adds one legend item per leaf, made by the factory, without group (the stand-in keeps no hierarchy, so
     * the groups stay as they are and the level, which the driver gives as -1 for the leaves, changes nothing).
     */
    public void getLegendInfos(int level, ILegendItemFactory factory, ArrayList<LegendItem> items,
            HashMap<Integer, LegendGroup> groups, boolean filtered) {
        for (String label : getLabels(filtered)) {
            items.add(factory.getNewItem(label, -1));
        }
    }

    private static final class Member implements IMember {
        private final Object value_;
        private final InfoHolder driverInfo_;
        private final int dimensionIndex_;

        Member(Object value, InfoHolder driverInfo, int dimensionIndex) {
            value_ = value;
            driverInfo_ = driverInfo;
            dimensionIndex_ = dimensionIndex;
        }

        @Override
        public Object getValue() {
            return value_;
        }

        /** The stand-in's dimensions are flat: every member is on level 0. */
        @Override
        public int getLevel() {
            return 0;
        }

        @Override
        public ClientInfoHolder getClientInfo() {
            return null;
        }

        @Override
        public InfoHolder getDriverInfo() {
            return driverInfo_;
        }

        @Override
        public int getDimensionIndex() {
            return dimensionIndex_;
        }
    }
}
