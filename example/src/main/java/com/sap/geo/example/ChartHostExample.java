/*
 * Runs a geo-map chart end to end from the command line: reads a tab-separated file into rows,
 * builds a graphic instance with data, feeds and style properties, scores its feeding with the
 * chart type's rules, has the geo engine lay it out and writes the result as SVG. main fixes the
 * order of calls: the geometries service exists before the chart is built and is released in a
 * finally block, and buildGraphicInstance runs before score and process because both read its data
 * descriptor and graphic id. render needs the render engine that process returns. The RULES map is
 * shared, and score looks it up by the part of the graphic id after "geographic/".
 */
package com.sap.geo.example;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.businessobjects.visualization.GraphicInstance;
import com.businessobjects.visualization.VisualizationClient;
import com.businessobjects.visualization.bcr.IBCRResult;
import com.businessobjects.visualization.bcr.impl.javabase.rules.AbstractDefaultRules;
import com.businessobjects.visualization.bcr.rulesinput.impl.DataAccessor;
import com.businessobjects.visualization.bcr.rulesinput.impl.DataManager;
import com.businessobjects.visualization.bcr.rulesinput.impl.helpers.RawDataExtractor;
import com.businessobjects.visualization.bcr.settings.BCRBool;
import com.businessobjects.visualization.dataexchange.common.InfoHolder;
import com.businessobjects.visualization.dataexchange.data.DataAdapter;
import com.businessobjects.visualization.dataexchange.definition.AxisDefinition;
import com.businessobjects.visualization.dataexchange.definition.DataDescriptor;
import com.businessobjects.visualization.dataexchange.definition.DatasetDescriptor;
import com.businessobjects.visualization.dataexchange.definition.DimensionLabels;
import com.businessobjects.visualization.dataexchange.definition.MeasureValues;
import com.businessobjects.visualization.dataexchange.definition.MeasureValuesGroup;
import com.businessobjects.visualization.feed.DataFeed;
import com.businessobjects.visualization.feed.Feed;
import com.businessobjects.visualization.feed.Feeder;
import com.businessobjects.visualization.feed.definition.DataContainerType;
import com.businessobjects.visualization.feed.definition.DataFeedDef;
import com.businessobjects.visualization.feed.definition.FeedDef;
import com.businessobjects.visualization.graphic.Size;
import com.businessobjects.visualization.graphic.SizeUnit;
import com.businessobjects.visualization.graphic.VisuBool;
import com.businessobjects.visualization.graphic.VisuColor;
import com.businessobjects.visualization.graphic.VisuColorPalette;
import com.businessobjects.visualization.graphic.VisuFont;
import com.businessobjects.visualization.graphic.VisuInteger;
import com.businessobjects.visualization.graphic.VisuObject;
import com.businessobjects.visualization.graphic.VisuRGBA;
import com.businessobjects.visualization.graphic.VisuState;
import com.businessobjects.visualization.graphic.VisuString;
import com.businessobjects.visualization.legend.Legend;
import com.businessobjects.visualization.legend.LegendItem;
import com.businessobjects.visualization.rendering.RenderEngine;
import com.businessobjects.visualization.rendering.SvgDrawArea;
import com.sap.geo.bvr.rules.java.GeoBubbleRules;
import com.sap.geo.bvr.rules.java.GeoChoroplethRules;
import com.sap.geo.bvr.rules.java.GeoMultiBubbleRules;
import com.sap.geo.bvr.rules.java.GeoMultiChoroplethRules;
import com.sap.geo.bvr.rules.java.GeoPieRules;
import com.sap.geo.bvr.rulesinput.java.GeoDataExtractor;
import com.sap.geo.cvom.commons.DriverInfoKeys;
import com.sap.geo.cvom.commons.GeometriesServiceHelper;
import com.sap.geo.driver.GeoGraphicEngineImpl;
import com.sap.geo.services.geometries.GeometriesService;
import com.sap.geo.services.geometries.GeometriesServiceFactory;

/**
 * Plays the part of CVOM, the host that loads the geo-map chart driver: builds the chart (graphic instance) for a chart type
 * from a data file, scores the feeding with the chart's recommendation rules, has the driver lay the chart out and draws it
 * as SVG. The data file is tab-separated with a header row naming the columns: a map item's label, its location (a feature
 * identifier such as "20000001,NAVTEQ", or "lng lat"), for a pie its sector or for a multi chart its sub-map, then its value.
 */
public final class ChartHostExample {
    /** The chart types and their rules: the graphic id is "geographic/" + the type. */
    private static final Map<String, AbstractDefaultRules> RULES = new HashMap<String, AbstractDefaultRules>();
    static {
        // Each key must equal a chart type given to main, because score strips "geographic/" from
        // the graphic id and uses the rest as the key.
        RULES.put("choropleth", new GeoChoroplethRules());
        RULES.put("geobubble", new GeoBubbleRules());
        RULES.put("pie", new GeoPieRules());
        RULES.put("multi_choropleth", new GeoMultiChoroplethRules());
        RULES.put("multi_geobubble", new GeoMultiBubbleRules());
    }
    /** A missing value, as CVOM marks it. */
    private static final double NO_VALUE = 1.7E308;
    /** The score the host gives an eliminated chart. */
    private static final double ELIMINATED = -1000;

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private ChartHostExample() {
    }

    /** Arguments: the chart type (choropleth, geobubble, pie, multi_choropleth, multi_geobubble), the data file, the SVG file. */
    public static void main(String[] args) throws IOException {
        // The service is built from the example repositories manager and is released in the
        // finally block below, even if building, scoring or rendering throws.
        GeometriesService geometries = GeometriesServiceFactory.fromRepositoriesManager(GeoServicesExample.createRepositoriesManager());
        try {
            // args[0] is the chart type and args[1] is the data file; the rows include the header,
            // which buildGraphicInstance reads first.
            GraphicInstance gi = buildGraphicInstance(args[0], readRows(new File(args[1])), geometries);
            System.out.println("rules score: " + score(gi));
            // The render engine returned here is what render draws with, so the layout happens
            // before the SVG area is sized from the chart.
            RenderEngine re = new GeoGraphicEngineImpl().process(gi, false, false);
            render(gi, re).write(new File(args[2]));
            // A non-null legend list is used as it is; otherwise the single legend is wrapped so
            // that one loop prints both cases.
            List<Legend> legends = gi.getLegendList() != null ? gi.getLegendList() : Arrays.asList(gi.getLegend());
            for (Legend legend : legends) {
                System.out.println("legend:");
                for (LegendItem item : legend.getItems()) {
                    // Each item prints as its colour's XML value, then its label.
                    System.out.println("  " + item.getColor().getColorContent().getXmlValue() + " " + item.getLabel());
                }
            }
            // Warnings are printed to the console here; the chart's properties set
            // General/show_warning to false.
            for (String warning : gi.getWarningManager().getWarnings()) {
                System.out.println("warning: " + warning);
            }
            System.out.println("written: " + args[2]);
        } finally {
            // Released last, after the SVG and console output no longer need the geometries.
            geometries.release();
        }
    }

    /** The rows of a tab-separated file, its header row first. */
    public static List<String[]> readRows(File file) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        // The whole file is read as UTF-8, and lines that are blank or only whitespace are
        // skipped, so a trailing newline adds no empty row. String.split drops trailing empty
        // fields, so a line ending in tabs yields fewer fields.
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    /** The chart of this type for the rows (header first), 500 x 300 pixels, with the geometries service registered. */
    public static GraphicInstance buildGraphicInstance(String chartType, List<String[]> rows, GeometriesService geometries) {
        // Each chart gets its own client, and the geometries service is registered on it before
        // the graphic instance is created with that client.
        VisualizationClient client = new VisualizationClient();
        GeometriesServiceHelper.register(geometries, client);
        // score later strips this "geographic/" prefix to find the chart type's rules.
        GraphicInstance gi = new GraphicInstance("geographic/" + chartType, client);
        gi.setSize(new Size(500, 300, SizeUnit.PIXEL));

        // Map items on axis 0, the sectors or sub-maps (a 4-column file) on axis 1, values[member][item].
        String[] header = rows.get(0);
        // Items keep their first-seen order, and a label repeated over several rows (a pie's
        // sectors, for example) keeps the location from its first row.
        List<String> items = new ArrayList<String>();
        List<InfoHolder> locations = new ArrayList<InfoHolder>();
        List<String> members = new ArrayList<String>();
        for (String[] row : rows.subList(1, rows.size())) {
            if (!items.contains(row[0])) {
                items.add(row[0]);
                InfoHolder location = new InfoHolder();
                // A location with a comma, such as "20000001,NAVTEQ", is stored as a feature
                // identifier; one without, such as "2.35 48.85", is stored as longitude and
                // latitude.
                location.setProperty(row[1].contains(",") ? DriverInfoKeys.FEATURE_IDENTIFIER : DriverInfoKeys.LONGITUDE_LATITUDE, row[1]);
                locations.add(location);
            }
            // Only a file with more than three columns has a member (sector or sub-map) in column
            // 2.
            if (header.length > 3 && !members.contains(row[2])) {
                members.add(row[2]);
            }
        }
        // There is at least one row of values, so a 3-column file with 4 items gives a 1 x 4
        // matrix, and 2 sectors over 3 items give values[2][3].
        double[][] values = new double[Math.max(1, members.size())][items.size()];
        for (double[] line : values) {
            // Every cell starts as missing, so an item with no row for some member keeps NO_VALUE
            // there; for example, a pie item listed only under sector x stays missing under sector
            // y.
            Arrays.fill(line, NO_VALUE);
        }
        for (String[] row : rows.subList(1, rows.size())) {
            // The value always comes from the last column. A repeated (member, item) pair keeps
            // the later row, and a non-numeric value makes Double.parseDouble throw
            // NumberFormatException.
            values[header.length > 3 ? members.indexOf(row[2]) : 0][items.indexOf(row[0])] = Double.parseDouble(row[row.length - 1]);
        }
        // The third argument carries the items' locations; the member labels below pass null
        // there, and score checks for this when it sets haveGeographicDimension.
        DimensionLabels itemLabels = new DimensionLabels(header[0], items.toArray(), locations.toArray(new InfoHolder[0]));
        // The measure is named after the last header column, which also becomes the chart title.
        MeasureValues measure = new MeasureValues(header[header.length - 1], values, null);
        List<AxisDefinition> axes = new ArrayList<AxisDefinition>(Arrays.asList(new AxisDefinition(Arrays.asList(itemLabels))));
        // Each of the two required feeds takes one container: the item dimension and the measure.
        FeedDef keyDef = new FeedDef("MapItemKey", DataContainerType.DIMENSIONSHIERARCHY, 1);
        FeedDef valueDef = new FeedDef("MapItemValue", DataContainerType.MEASUREVALUES, 1);
        List<FeedDef> defs = new ArrayList<FeedDef>(Arrays.asList(keyDef, valueDef));
        List<Feed> feeds = new ArrayList<Feed>(Arrays.asList(new Feed(keyDef, itemLabels), new Feed(valueDef, measure)));
        if (header.length > 3) {
            DimensionLabels memberLabels = new DimensionLabels(header[2], members.toArray(), null);
            axes.add(new AxisDefinition(Arrays.asList(memberLabels)));
            // Multi chart types feed the members as MapMultiplier, and any other type (pie) feeds
            // them as MapCompositer; defs.get(2) on the next line is this definition.
            defs.add(new FeedDef(chartType.startsWith("multi") ? "MapMultiplier" : "MapCompositer", DataContainerType.DIMENSIONSHIERARCHY, 1));
            feeds.add(new Feed(defs.get(2), memberLabels));
        }
        // There is one measure group holding the single measure.
        DatasetDescriptor dataset = new DatasetDescriptor(axes, Arrays.asList(new MeasureValuesGroup(Arrays.asList(measure))));
        gi.setDataDescriptor(new DataDescriptor(dataset));
        gi.setDataAdapter(new DataAdapter(dataset, null));
        // Definitions and feeds stay in the same order, so index i of one matches index i of the
        // other.
        gi.setFeeder(new Feeder(new DataFeedDef(defs.toArray(new FeedDef[0])), new DataFeed(feeds.toArray(new Feed[0]))));

        // One 10-point font is shared by the data labels, the pie titles, the plot-area titles and
        // the legend.
        VisuFont font = new VisuFont("Arial", 10, 0, new VisuRGBA("#333333"));
        set(gi, "root", "Palette/color-palette", new VisuColorPalette(new VisuColor("#FDCC8A"), new VisuColor("#FC8D59"),
                new VisuColor("#E34A33"), new VisuColor("#B30000")), "Palette/color-palette/alpha", new VisuInteger(0),
                "General/background-color", new VisuColor("#FFFFFF"), "General/show_warning", VisuBool.FALSE,
                "General/layout-mode", new VisuState("auto"), "General/layout-mode/layout-elements", new VisuInteger(1),
                "General/layout-mode/horizontal-layout", VisuBool.TRUE, "General/margin", new VisuState("default"),
                "graphiceffects/marker/symbolsize", new VisuInteger(10), "DataLabels/showdata", VisuBool.FALSE,
                "DataLabels/showdata/font", font, "DataLabels/showdata/datatype", new VisuState("label_value"),
                "DataLabels/showdata/background-color", VisuColor.TRANSPARENT, "DataLabels/showdata/border-color", VisuColor.TRANSPARENT,
                "DataLabels/showdata/margin", new VisuInteger(1), "DataLabels/showdata/border-width", new VisuInteger(0),
                "DataLabels/showdata/autohide", VisuBool.FALSE, "DataLabels/showdata/datatype/singleLineLayout", VisuBool.TRUE,
                "DataLabels/showdata/datatype/separatorStartSymbol", new VisuString("("),
                "DataLabels/showdata/datatype/separatorEndSymbol", new VisuString(")"),
                "DataLabels/showdata/positioning", new VisuState("inside"));
        set(gi, "root/title", "constraint", new VisuState("top"), "text", new VisuString(header[header.length - 1]), "font",
                new VisuFont("Arial", 14, 1, new VisuRGBA("#000000")));
        set(gi, "root/plotarea", "precision", new VisuInteger(1), "bscale", new VisuInteger(5), "bubble-scaling-mode",
                new VisuState("perceptual"), "direct-context-type", new VisuState("none"), "draws-indirect-context", VisuBool.FALSE,
                "usemanualrange", VisuBool.FALSE, "show-invisible-area", VisuBool.FALSE, "sea-color", new VisuColor("#D4E8F7"),
                "context-color", new VisuColor("#E6E6E6"), "edgecolor", new VisuColor("#FFFFFF"), "show-pie-title", VisuBool.FALSE,
                "show-pie-title/autohide", VisuBool.TRUE, "show-pie-title/font", font);
        set(gi, "root/plotarea/title", "font", font, "margin", new VisuInteger(2), "background-color", VisuColor.TRANSPARENT,
                "border-color", VisuColor.TRANSPARENT, "border-width", new VisuInteger(0));
        set(gi, "root/legend", "constraint", new VisuState("right"), "legend-mode", new VisuState("color-legend"), "font", font,
                "textpolicy", new VisuState("wrap"), "orientation", new VisuState("horizontal"), "margin", new VisuInteger(2),
                "border-width", new VisuInteger(0), "text-align", new VisuState("left"), "vertical-align", new VisuState("top"));
        return gi;
    }

    /**
     * Sets each (property path, value) pair on the region, in order.
     */
    private static void set(GraphicInstance gi, String region, Object... properties) {
        // The properties must alternate a String path and a VisuObject value. An odd count throws
        // ArrayIndexOutOfBoundsException at properties[i + 1], and a wrong type throws
        // ClassCastException.
        for (int i = 0; i < properties.length; i += 2) {
            gi.setPropertyValue(region, (String) properties[i], (VisuObject) properties[i + 1]);
        }
    }

    /**
     * The score the chart type's rules give the feeding: the facts CVOM's own extractors find (a dimension with locations,
     * the counts of dimensions, axes and measures), then those of the geo extractor, graded by the feeding-eliminated rule.
     */
    public static double score(GraphicInstance gi) {
        // The facts are read from the descriptor that buildGraphicInstance set, so this must run
        // after it.
        DatasetDescriptor dataset = gi.getDataDescriptor().getDatasetDescriptor();
        Map<String, Object> facts = new HashMap<String, Object>();
        int dimensions = 0;
        boolean geographic = false;
        // Dimensions are counted across all axes: a 4-column pie file gives 2 dimensions on 2 axes
        // with 1 measure, and a 3-column file gives 1, 1 and 1.
        for (AxisDefinition axis : dataset.getAxes()) {
            for (DimensionLabels dimension : axis.getDimensionLabels()) {
                dimensions++;
                // One dimension with driver info is enough to mark the data as geographic.
                geographic |= dimension.getDriverInfo() != null;
            }
        }
        facts.put("haveGeographicDimension", geographic ? BCRBool.TRUE : BCRBool.FALSE);
        facts.put("Dimensions.nb", dimensions);
        facts.put("Axes.nb", dataset.getAxes().size());
        facts.put("Measures.nb", dataset.getValueGroups().get(0).getMeasureValues().size());
        // The geo extractor is handed the same facts map through the DataManager, after the counts
        // above are in it.
        new GeoDataExtractor().init(null, new RawDataExtractor(), gi, null, new DataManager(facts));
        // A one-element array lets the anonymous result below write the score that this method
        // returns; it starts at 0.
        final double[] score = { 0 };
        IBCRResult result = new IBCRResult() {
            @Override
            public double getScore() {
                return score[0];
            }

            @Override
            public void setScore(double value) {
                score[0] = value;
            }
        };
        // The rule receives ELIMINATED as the score to use for an eliminated chart, and whatever
        // value the result holds afterwards is returned.
        RULES.get(gi.getGraphicId().substring("geographic/".length())).feedingEliminatedRule()
                .applyRule(result, new DataAccessor(facts), ELIMINATED);
        return score[0];
    }

    /** Draws the chart the driver laid out, at the chart's size (the driver may have changed it). */
    public static SvgDrawArea render(GraphicInstance gi, RenderEngine re) {
        // The chart's size is converted to points at its resolution, and the SVG area is created
        // at that width and height.
        Size size = gi.getSize().convert(SizeUnit.POINT, gi.getResolution());
        SvgDrawArea svg = new SvgDrawArea(size.getWidth(), size.getHeight());
        // The engine from process draws into the SVG area, which main then writes to a file.
        re.render(svg);
        return svg;
    }
}
