/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.dataexchange.consumer;

import com.businessobjects.visualization.GraphicInstance;
import com.businessobjects.visualization.dataexchange.DataHolder;
import com.businessobjects.visualization.dataexchange.common.InfoHolder;
import com.businessobjects.visualization.dataexchange.data.impl.FilteredMeasuresHandlerIterator;
import com.businessobjects.visualization.dataexchange.data.impl.MeasureValuesDataSet;
import com.businessobjects.visualization.dataexchange.definition.DataContainer;
import com.businessobjects.visualization.dataexchange.definition.FilterInfo;
import com.businessobjects.visualization.dataexchange.definition.MeasureValues;
import com.businessobjects.visualization.feed.Feed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The measure fed to a feed, cut into data sets: a data set holds the values along the analysis axis, one data
 * set per position of the other axis (its cluster index). Missing values (1.7E308, NaN, infinite) never count.
 * <p>
 * The statistics take (absolute, skipFiltered, filterAgg, [excludeZero,] hidden): absolute values or not;
 * whether to skip the positions the filters hide; filterAgg, which changes nothing as the stand-in's data hold
 * no totals; and the flags of the values to hide, given as [0][position on axis 0] or as [position on axis
 * 0][position on axis 1], the two forms the driver builds. With no value left they give 1.7E308.
 */
public class FeedMeasuresHandler {
    private static final double NO_VALUE = 1.7E308;

    private final MeasureValues measureValues_;
    private final String[] serieNames_;
    private final int analysisAxis_;
    private final GraphicInstance gi_;
    private final FilterInfo[] computedFilters_;
    private final FilterInfo[] filters_;

    public FeedMeasuresHandler(Feed feed, String[] serieNames, int analysisAxisIndex, DataHolder dataHolder,
            GraphicInstance gi, FilterInfo[] computedFilters) {
        measureValues_ = (MeasureValues) feed.getDataContainers()[0];
        serieNames_ = serieNames;
        analysisAxis_ = analysisAxisIndex;
        gi_ = gi;
        computedFilters_ = computedFilters;
        filters_ = DataHandler.mergeFilterInfo(gi.getFilterInfo(), computedFilters);
    }

    /** @param filtered whether values at hidden positions become missing values */
    public FilteredMeasuresHandlerIterator getIterator(boolean filtered) {
        InfoHolder[][] driverInfo = measureValues_.getDriverInfo();
        MeasureValuesDataSet[] dataSets = new MeasureValuesDataSet[getDataSetCount()];
        for (int d = 0; d < dataSets.length; d++) {
            double[] data = new double[getDataSetLength()];
            InfoHolder[] info = driverInfo == null ? null : new InfoHolder[data.length];
            for (int k = 0; k < data.length; k++) {
                data[k] = filtered && isHidden(d, k) ? NO_VALUE : getValue(d, k);
                if (info != null) {
                    info[k] = analysisAxis_ == 0 ? driverInfo[d][k] : driverInfo[k][d];
                }
            }
            dataSets[d] = new MeasureValuesDataSet(data, null, info);
        }
        return new FilteredMeasuresHandlerIterator(dataSets);
    }

    public MeasureValues getMeasureValues() {
        return measureValues_;
    }

    public DataContainer getDataContainer() {
        return measureValues_;
    }

    public String getTitle() {
        return measureValues_.getName();
    }

    /** The serie name of the data set, or the measure's name when there are none. */
    public String getDataName(int dataIndex) {
        return serieNames_ != null && dataIndex < serieNames_.length ? serieNames_[dataIndex] : measureValues_.getName();
    }

    public int getDataSetCount() {
        return analysisAxis_ == 0 ? measureValues_.getValues().length : measureValues_.getValues()[0].length;
    }

    /** The axis along which the data sets run (the one that is not the analysis axis). */
    public int getClusterIndex() {
        return 1 - analysisAxis_;
    }

    /** The host's filters. */
    public FilterInfo[] getFilterInfo() {
        return gi_.getFilterInfo();
    }

    public FilterInfo[] getComputedFilter() {
        return computedFilters_;
    }

    /** The aggregation of one data set; type 1, the sum, is the one the driver asks for and the one kept here. */
    public double getAggregation(int dataIndex, int type, boolean absolute, boolean skipFiltered, boolean filterAgg) {
        double sum = 0;
        boolean found = false;
        for (int k = 0; k < getDataSetLength(); k++) {
            double v = getValue(dataIndex, k);
            if (isValue(v) && !(skipFiltered && isHidden(dataIndex, k))) {
                sum += absolute ? Math.abs(v) : v;
                found = true;
            }
        }
        return found ? sum : NO_VALUE;
    }

    public double getMax(boolean absolute, boolean skipFiltered, boolean filterAgg, boolean[][] hidden) {
        List<Double> values = collect(absolute, skipFiltered, false, hidden);
        return values.isEmpty() ? NO_VALUE : Collections.max(values);
    }

    public double getMin(boolean absolute, boolean skipFiltered, boolean filterAgg, boolean[][] hidden) {
        List<Double> values = collect(absolute, skipFiltered, false, hidden);
        return values.isEmpty() ? NO_VALUE : Collections.min(values);
    }

    public double getMinExcludeZero(boolean absolute, boolean skipFiltered, boolean filterAgg, boolean[][] hidden) {
        List<Double> values = collect(absolute, skipFiltered, true, hidden);
        return values.isEmpty() ? NO_VALUE : Collections.min(values);
    }

    /** The median (the upper one of an even count). */
    public double getMid(boolean absolute, boolean skipFiltered, boolean filterAgg, boolean excludeZero, boolean[][] hidden) {
        List<Double> values = collect(absolute, skipFiltered, excludeZero, hidden);
        Collections.sort(values);
        return values.isEmpty() ? NO_VALUE : values.get(values.size() / 2);
    }

    /** Whether no value is left once the filtered and hidden ones are taken out. */
    public boolean isDataContainingNoValue(boolean[][] hidden) {
        return collect(false, true, false, hidden).isEmpty();
    }

    private int getDataSetLength() {
        return analysisAxis_ == 0 ? measureValues_.getValues()[0].length : measureValues_.getValues().length;
    }

    private double getValue(int dataIndex, int k) {
        double[][] values = measureValues_.getValues();
        return analysisAxis_ == 0 ? values[dataIndex][k] : values[k][dataIndex];
    }

    private boolean isHidden(int dataIndex, int k) {
        return FilterInfo.inFilter(filters_, analysisAxis_, k) || FilterInfo.inFilter(filters_, getClusterIndex(), dataIndex);
    }

    private static boolean isValue(double v) {
        return v != NO_VALUE && !Double.isNaN(v) && !Double.isInfinite(v);
    }

    private List<Double> collect(boolean absolute, boolean skipFiltered, boolean excludeZero, boolean[][] hidden) {
        List<Double> values = new ArrayList<Double>();
        for (int d = 0; d < getDataSetCount(); d++) {
            for (int k = 0; k < getDataSetLength(); k++) {
                double v = getValue(d, k);
                int p0 = analysisAxis_ == 0 ? k : d;
                int p1 = analysisAxis_ == 0 ? d : k;
                boolean flagged = hidden != null && (hidden.length == 1 ? hidden[0][p0] : hidden[p0][p1]);
                if (isValue(v) && !flagged && !(skipFiltered && isHidden(d, k)) && !(excludeZero && v == 0)) {
                    values.add(absolute ? Math.abs(v) : v);
                }
            }
        }
        return values;
    }
}
