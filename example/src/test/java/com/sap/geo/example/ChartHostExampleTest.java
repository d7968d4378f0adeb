/*
 * Runs the geographic graphic engine, as a host does, on charts that ChartHostExample builds from
 * the tab-separated files in the data directory. It checks the regions placed in the renderer's
 * graphic map, fragments of the SVG that ChartHostExample renders, and the legends left on the
 * GraphicInstance. One GeometriesService over the example's repositories is started before all
 * tests, released after them, and used for every chart. drawn keys regions by kind and dimension
 * labels, and find pulls regex groups out of the SVG, so most checks read as lookups such as "zone
 * France" or lists of fills.
 */
package com.sap.geo.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.businessobjects.visualization.GraphicInstance;
import com.businessobjects.visualization.commons.driver.adapters.rendering.ChartRenderer;
import com.businessobjects.visualization.dataexchange.DataContext;
import com.businessobjects.visualization.dataexchange.DimensionLabelsContext;
import com.businessobjects.visualization.dataexchange.definition.FilterInfo;
import com.businessobjects.visualization.feed.FeedingZone;
import com.businessobjects.visualization.feed.definition.FeedDef;
import com.businessobjects.visualization.graphic.IRegion;
import com.businessobjects.visualization.graphic.RegionShape;
import com.businessobjects.visualization.graphic.Size;
import com.businessobjects.visualization.graphic.VisuBool;
import com.businessobjects.visualization.graphic.VisuColor;
import com.businessobjects.visualization.graphic.VisuDouble;
import com.businessobjects.visualization.graphic.VisuInteger;
import com.businessobjects.visualization.graphic.VisuObject;
import com.businessobjects.visualization.graphic.VisuState;
import com.businessobjects.visualization.graphic.VisuString;
import com.businessobjects.visualization.legend.Legend;
import com.businessobjects.visualization.legend.LegendItem;
import com.businessobjects.visualization.rendering.RenderEngine;
import com.sap.geo.driver.GeoGraphicEngineImpl;
import com.sap.geo.driver.feature.FeatureManager;
import com.sap.geo.services.geometries.GeometriesService;
import com.sap.geo.services.geometries.GeometriesServiceFactory;

/** The driver as the host calls it, on the charts the chart host example builds from its data files. */
public class ChartHostExampleTest {
    /**
     * The fills the engine is expected to use, in order: the lowest value class first for
     * choropleths, and the first, second and third series member for pies.
     */
    private static final String[] PALETTE = { "#FDCC8A", "#FC8D59", "#E34A33", "#B30000" };
    /**
     * Static and shared: it is built once in start and released once in stop, so tests must not
     * release it.
     */
    private static GeometriesService service;

    @BeforeClass
    public static void start() {
        service = GeometriesServiceFactory.fromRepositoriesManager(GeoServicesExample.createRepositoriesManager());
    }

    @AfterClass
    public static void stop() {
        service.release();
    }

    /** The chart of the type for a data file of example/data, with more tab-separated rows, then properties (region, id, value). */
    private static GraphicInstance chart(String type, String file, String row, Object... properties) throws IOException {
        // rows must be a mutable list, since an extra row may be appended to it.
        List<String[]> rows = ChartHostExample.readRows(new File("data", file));
        if (row != null) {
            // The extra row uses the file's own format of tab-separated cells.
            rows.add(row.split("\t"));
        }
        GraphicInstance gi = ChartHostExample.buildGraphicInstance(type, rows, service);
        // Properties come in triples of region path, property name and value, and are set on the
        // chart after buildGraphicInstance has built it.
        for (int i = 0; i < properties.length; i += 3) {
            gi.setPropertyValue((String) properties[i], (String) properties[i + 1], (VisuObject) properties[i + 2]);
        }
        return gi;
    }

    private static ChartRenderer process(GraphicInstance gi) {
        // The result is cast to ChartRenderer, which the tests need for its graphic map.
        return (ChartRenderer) new GeoGraphicEngineImpl().process(gi, true, false);
    }

    /** The placed regions with a data context, by kind and labels, e.g. "zone France", "zones 2010", "sector France Wind". */
    private static Map<String, IRegion> drawn(ChartRenderer re) {
        Map<String, IRegion> regions = new LinkedHashMap<String, IRegion>();
        for (IRegion region : re.getGraphicMap().getRegions()) {
            DataContext dc = region.getDataContext();
            if (dc != null && dc.getDimensionLabelsContexts() != null) {
                String key = region.getId().replaceAll(".*/|\\[.*", "");
                for (DimensionLabelsContext label : dc.getDimensionLabelsContexts()) {
                    key += " " + label.getValue();
                }
                // Regions with the same key overwrite each other, and LinkedHashMap keeps the
                // order in which keys first came in.
                regions.put(key, region);
            }
        }
        return regions;
    }

    private static double[] coords(IRegion region) {
        // Only the first coordinate set is used: for circles, indexes 0 and 1 are read as the
        // centre and 2 as the radius; for maps, indexes 0 to 3 are read as left, top, right and
        // bottom.
        return region.getRegionCoordinates()[0].getCoordinates();
    }

    private static String color(Object color) {
        return ((VisuColor) color).getColorContent().getXmlValue();
    }

    /** Whether each region is bigger (radius) than the next. */
    private static boolean shrinking(Map<String, IRegion> drawn, String... keys) {
        for (int i = 1; i < keys.length; i++) {
            // The comparison is strict, so equal radii fail; fewer than two keys always returns
            // true, and a key missing from drawn throws NullPointerException.
            if (coords(drawn.get(keys[i - 1]))[2] <= coords(drawn.get(keys[i]))[2]) {
                return false;
            }
        }
        return true;
    }

    private static List<String> legend(Legend legend, boolean withColors) {
        List<String> keys = new ArrayList<String>();
        for (LegendItem item : legend.getItems()) {
            keys.add(item.getLabel() + (withColors ? " " + color(item.getColor()) : ""));
        }
        return keys;
    }

    /** The first group of each match. */
    private static List<String> find(String regex, String text) {
        List<String> found = new ArrayList<String>();
        for (Matcher m = Pattern.compile(regex).matcher(text); m.find();) {
            // Every regex passed in must have a capturing group, or group(1) throws.
            found.add(m.group(1));
        }
        return found;
    }

    private static String svg(GraphicInstance gi, RenderEngine re) {
        return ChartHostExample.render(gi, re).getSvg();
    }

    @Test
    public void choroplethFillsEachFeatureByItsValueClassAndShowsLngLatItemsAsBubbles() throws IOException {
        GraphicInstance gi = chart("choropleth", "choropleth.tsv", null);
        // A choropleth fed with feature ids grades 75, the same grade as the rule table in
        // GeoRulesTest.
        assertEquals(75, ChartHostExample.score(gi), 0);
        ChartRenderer re = process(gi);
        Map<String, IRegion> drawn = drawn(re);
        String svg = svg(gi, re);
        String[] items = { "France", "Belgium", "Germany", "Ireland" };
        // The expected classes follow the legend asserted below: France at 68.2 falls in 63.55 -
        // 84.5, the fourth colour, while Belgium and Ireland fall in the first range.
        String[] classes = { PALETTE[3], PALETTE[0], PALETTE[3], PALETTE[0] };
        for (int i = 0; i < items.length; i++) {
            IRegion region = drawn.get("zone " + items[i]);
            assertEquals(RegionShape.POLYGON, region.getRegionCoordinates()[0].getShape());
            assertEquals(items[i], classes[i], color(region.getPropertyValue("color")));
            // Exactly one polygon must carry this region's data-region with the class fill;
            // Pattern.quote keeps any regex characters in the id literal.
            assertEquals(items[i], Arrays.asList(classes[i]),
                    find("<polygon [^>]*fill=\"(#\\w+)\"[^>]*data-region=\"" + Pattern.quote(region.getId()) + "\"", svg));
        }
        // Luxembourg is drawn as a circle instead of a polygon, and it is the only ellipse in the
        // SVG, filled with the lowest class.
        assertEquals(RegionShape.CIRCLE, drawn.get("zone Luxembourg").getRegionCoordinates()[0].getShape());
        assertEquals(Arrays.asList(PALETTE[0]), find("<ellipse [^>]*fill=\"(#\\w+)\"", svg));
        // Four equal classes span 0.7, Luxembourg's value in the labels test, up to 84.5: (84.5 -
        // 0.7) / 4 = 20.95, which gives the bounds 0.7, 21.65, 42.6, 63.55 and 84.5.
        assertEquals(Arrays.asList("0.7 - 21.65 " + PALETTE[0], "21.65 - 42.6 " + PALETTE[1], "42.6 - 63.55 " + PALETTE[2],
                "63.55 - 84.5 " + PALETTE[3]), legend(gi.getLegend(), true));
        assertEquals(Arrays.asList("Population"), find("<g class=\"TITLE\">\\s*<text[^>]*>([^<]*)<", svg));
    }

    @Test
    public void plotAreaSettingsGiveLabelsTitleSeaContextAndManualRange() throws IOException {
        GraphicInstance gi = chart("choropleth", "choropleth.tsv", null, "root", "DataLabels/showdata", VisuBool.TRUE, "root/title",
                "text", new VisuString("Europe"), "root/plotarea", "sea-color", new VisuColor("#000080"));
        String svg = svg(gi, process(gi));
        // Data labels read "name (value)", with the value as it appears in the data file.
        assertTrue(svg.contains(">France (68.2)</text>") && svg.contains(">Luxembourg (0.7)</text>"));
        assertEquals(Arrays.asList("Europe"), find("<g class=\"TITLE\">\\s*<text[^>]*>([^<]*)<", svg));
        // The sea colour fills the first rect of the plot area group.
        assertEquals(Arrays.asList("#000080"), find("<g class=\"PLOTAREA\"[^>]*>\\s*<rect [^>]*fill=\"(#\\w+)\"", svg));

        // Flanders and Munster with context regions (drawn in the context colour): none, their parents (Belgium, Ireland),
        // their same-level neighbours under the same parents (3 + 4), the countries around (indirect)
        Object[][] contexts = { { "none", false, 0 }, { "parents", false, 2 }, { "neighbours", false, 7 }, { "none", true, 4 } };
        for (Object[] context : contexts) {
            gi = ChartHostExample.buildGraphicInstance("choropleth", Arrays.asList(new String[] { "Region", "Location", "Value" },
                    new String[] { "Flanders", "20000201,NAVTEQ", "6.7" }, new String[] { "Munster", "20000402,NAVTEQ", "1.4" }), service);
            gi.setPropertyValue("root/plotarea", "direct-context-type", new VisuState((String) context[0]));
            gi.setPropertyValue("root/plotarea", "draws-indirect-context", (Boolean) context[1] ? VisuBool.TRUE : VisuBool.FALSE);
            svg = svg(gi, process(gi));
            // Counts the distinct region ids filled with the context grey, so a region drawn in
            // several elements counts only once.
            assertEquals(Arrays.toString(context), context[2],
                    (int) find("fill=\"#E6E6E6\"[^>]*data-region=\"([^\"]*)\"", svg).stream().distinct().count());
        }

        gi = chart("choropleth", "choropleth.tsv", null, "root/plotarea", "usemanualrange", VisuBool.TRUE, "root/plotarea",
                "usemanualrange/lngmin", new VisuDouble(0), "root/plotarea", "usemanualrange/lngmax", new VisuDouble(16),
                "root/plotarea", "usemanualrange/latmin", new VisuDouble(45), "root/plotarea", "usemanualrange/latmax",
                new VisuDouble(56));
        svg = svg(gi, process(gi));
        // The manual range appears in the SVG as text holding the latitude bounds set above.
        assertTrue(svg, svg.contains("latMin=45, latMax=56}"));
    }

    @Test
    public void choroplethDrawsARegionOverTheCountryHoldingIt() throws IOException {
        GraphicInstance gi = ChartHostExample.buildGraphicInstance("choropleth", Arrays.asList(new String[] { "Region", "Location", "Value" },
                new String[] { "Munster", "20000402,NAVTEQ", "1.4" }, new String[] { "France", "20000001,NAVTEQ", "68.2" },
                new String[] { "Ireland", "20000004,NAVTEQ", "5.1" }), service);
        ChartRenderer re = process(gi);
        Map<String, IRegion> drawn = drawn(re);
        List<String> order = find("<polygon [^>]*data-region=\"([^\"]*)\"", svg(gi, re));
        // Munster is the first row, yet Ireland's polygon must come earlier in the SVG, so Munster
        // is painted over the country that holds it.
        assertTrue(order.indexOf(drawn.get("zone Ireland").getId()) < order.indexOf(drawn.get("zone Munster").getId()));
    }

    @Test
    public void itemLocatedAtTheEdgeOfTheWorldLeavesTheWorldBoxAsItIs() throws IOException {
        // The location is a longitude and latitude pair, with 178.4 near the 180 edge.
        GraphicInstance gi = ChartHostExample.buildGraphicInstance("choropleth", Arrays.asList(new String[] { "City", "Location", "Value" },
                new String[] { "Suva", "178.4 -18.1", "0.1" }), service);
        process(gi);
        // The world box is a shared static, so processing a point near its edge must leave it
        // unchanged.
        assertEquals("-180.0, 180.0, -85.0, 85.0", FeatureManager.WORLD_BOUNDING_BOX.toString());
    }

    @Test
    public void geoBubbleDrawsACirclePerItemAtItsPointSizedByValueWithColourOrSizeLegend() throws IOException {
        GraphicInstance gi = chart("geobubble", "bubble.tsv", null);
        ChartRenderer re = process(gi);
        Map<String, IRegion> drawn = drawn(re);
        // Radii must fall strictly in this order, largest first.
        assertTrue(shrinking(drawn, "zone Leinster", "zone Dublin", "zone Munster", "zone Connacht", "zone Ulster"));
        double[] leinster = coords(drawn.get("zone Leinster"));
        double[] dublin = coords(drawn.get("zone Dublin"));
        double[] munster = coords(drawn.get("zone Munster"));
        double[] connacht = coords(drawn.get("zone Connacht"));
        double[] ulster = coords(drawn.get("zone Ulster"));
        // Centres keep the geography: a larger x lies further east, and since SVG y grows
        // downward, Munster below Leinster is further south and Ulster above Connacht is further
        // north.
        assertTrue(dublin[0] > leinster[0] && connacht[0] < leinster[0] && munster[1] > leinster[1] && ulster[1] < connacht[1]);
        // Newlines are replaced so that "(.*)" takes the rest of the SVG after the plot area tag;
        // splitting on "<ellipse" gives one piece more than the ellipses there, which here number
        // five.
        assertEquals(5, find("<g class=\"PLOTAREA\"(.*)", svg(gi, re).replace('\n', ' ')).get(0).split("<ellipse").length - 1);
        // In the default legend mode the bubble chart shows a single entry, the measure name, in
        // the first colour.
        assertEquals(Arrays.asList("Population " + PALETTE[0]), legend(gi.getLegend(), true));

        gi = chart("geobubble", "bubble.tsv", null, "root/legend", "legend-mode", new VisuState("size-legend"));
        process(gi);
        // In size-legend mode the legend labels are values, with three entries here.
        assertEquals(Arrays.asList("2.9", "0.3", "1.4"), legend(gi.getLegend(), false));
    }

    @Test
    public void pieOnMapDrawsAPiePerItemWithASectorPerMemberSizedByTheTotal() throws IOException {
        GraphicInstance gi = chart("pie", "pie.tsv", null);
        ChartRenderer re = process(gi);
        Map<String, IRegion> drawn = drawn(re);
        // Pie groups must shrink in this order, sized by each item's total.
        assertTrue(shrinking(drawn, "group France", "group Germany", "group Belgium", "group Ireland"));
        String[] sectors = { "France Nuclear", "France Wind", "France Gas", "Ireland Wind", "Ireland Gas" };
        String[] colors = { PALETTE[0], PALETTE[1], PALETTE[2], PALETTE[1], PALETTE[2] };
        for (int i = 0; i < sectors.length; i++) {
            assertEquals(sectors[i], colors[i], color(drawn.get("sector " + sectors[i]).getPropertyValue("color")));
        }
        // Ireland gets no Nuclear sector, while its Wind and Gas sectors keep the member colours.
        assertFalse(drawn.containsKey("sector Ireland Nuclear"));
        assertEquals(11, find("<path [^>]*fill=\"(#\\w+)\"", svg(gi, re)).size());
        assertEquals(Arrays.asList("Nuclear " + PALETTE[0], "Wind " + PALETTE[1], "Gas " + PALETTE[2]), legend(gi.getLegend(), true));

        File file = File.createTempFile("pie", ".svg");
        file.deleteOnExit();
        // main takes the chart type, the data file and an output path and writes the SVG there;
        // the written file must hold the same eleven filled paths.
        ChartHostExample.main(new String[] { "pie", "data/pie.tsv", file.getPath() });
        assertEquals(11, find("<path [^>]*fill=\"(#\\w+)\"", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).size());
    }

    @Test
    public void itemFoundNowhereGivesAWarningAndTheRestIsDrawn() throws IOException {
        // The extra row names a feature id that no repository locates.
        GraphicInstance gi = chart("geobubble", "bubble.tsv", "Atlantis\t99999999,NAVTEQ\t1");
        Map<String, IRegion> drawn = drawn(process(gi));
        // The five items of bubble.tsv are still drawn, without Atlantis.
        assertEquals(5, drawn.keySet().stream().filter(key -> key.startsWith("zone ")).count());
        // The warning joins the chart type, the bundled message text, the item name in brackets
        // and a severity.
        assertEquals(Arrays.asList("geographic/geobubble: Could not be located on the map. (Atlantis) [severity 2]"),
                gi.getWarningManager().getWarnings());

        gi = chart("pie", "pie.tsv", "Atlantis\t99999999,NAVTEQ\tWind\t1");
        drawn = drawn(process(gi));
        assertTrue(drawn.containsKey("group France") && !drawn.containsKey("group Atlantis"));
        // The pie chart likewise gives one warning and leaves the unlocated item out.
        assertEquals(1, gi.getWarningManager().getWarnings().size());
    }

    @Test
    public void chinaComplianceFeatureIsLocatedBesideANavteqOne() throws IOException {
        GraphicInstance gi = ChartHostExample.buildGraphicInstance("geobubble", Arrays.asList(new String[] { "Country", "Location", "Value" },
                new String[] { "China", "22928332,CHINA_COMPLIANCE_REPOSITORY", "50" }, new String[] { "France", "20000001,NAVTEQ", "20" }), service);
        ChartRenderer re = process(gi);
        Map<String, IRegion> drawn = drawn(re);
        // Reads the position and size of the plot area rect, so each bubble centre can be checked
        // to lie strictly inside it.
        Matcher area = Pattern.compile("<g class=\"PLOTAREA\"[^>]*>\\s*<rect x=\"([^\"]*)\" y=\"([^\"]*)\" width=\"([^\"]*)\" height=\"([^\"]*)\"")
                .matcher(svg(gi, re));
        assertTrue(area.find());
        double x = Double.parseDouble(area.group(1)), y = Double.parseDouble(area.group(2));
        for (String item : new String[] { "zone China", "zone France" }) {
            double[] circle = coords(drawn.get(item));
            assertTrue(item, circle[0] > x && circle[0] < x + Double.parseDouble(area.group(3)) && circle[1] > y
                    && circle[1] < y + Double.parseDouble(area.group(4)));
        }
        // Features from both repositories are located, so no warning is raised.
        assertEquals(Collections.emptyList(), gi.getWarningManager().getWarnings());
    }

    @Test
    public void bestCanvasSizeFitsTheViewportWithRoomForEachMap() throws IOException {
        GeoGraphicEngineImpl engine = new GeoGraphicEngineImpl();
        Size single = engine.getBestCanvasSize(chart("choropleth", "choropleth.tsv", null), 100, 400);
        // Only the width grows here: 100 becomes 200 while the height of 400 is kept, and the
        // multi chart below likewise keeps its height of 200.
        assertEquals("200.0 x 400.0", single.getWidth() + " x " + single.getHeight());
        // one sub-map per year, side by side in the title table
        Size multi = engine.getBestCanvasSize(chart("multi_choropleth", "multi.tsv", null), 300, 200);
        assertEquals("600.0 x 200.0", multi.getWidth() + " x " + multi.getHeight());
    }

    @Test
    public void multiMapsDrawOneMapPerMemberWithItsTitleAndValuesLeavingFilteredMembersOut() throws IOException {
        for (String type : new String[] { "multi_choropleth", "multi_geobubble" }) {
            GraphicInstance gi = chart(type, "multi.tsv", null);
            // The filter leaves the year 2000 out, as the checks below confirm: there is no map,
            // no item and no text for it.
            gi.setFilterInfo(new FilterInfo[] { new FilterInfo(1, new int[] { 0 }) });
            ChartRenderer re = process(gi);
            Map<String, IRegion> drawn = drawn(re);
            String svg = svg(gi, re);
            assertFalse(type, drawn.containsKey("zones 2000") || drawn.containsKey("zone 2000 France") || svg.contains(">2000<"));
            String[] years = { "2010", "2020" };
            // France's value in each kept year, read back from the item's first measure context.
            double[] france = { 65.0, 67.6 };
            for (int i = 0; i < years.length; i++) {
                assertTrue(type, drawn.containsKey("charttitle " + years[i]) && svg.contains(">" + years[i] + "</text>"));
                IRegion item = drawn.get("zone " + years[i] + " France");
                assertEquals(type, france[i], item.getDataContext().getMeasureValuesContexts()[0].getValue(), 0);
                double[] map = coords(drawn.get("zones " + years[i]));
                // France's centre x must fall between the left and right edges of its own year's
                // map.
                assertTrue(type, coords(item)[0] > map[0] && coords(item)[0] < map[2]);
            }
        }
    }

    @Test
    public void multiLayoutModesArrangeTheMapsAndMarginsShrinkThem() throws IOException {
        String[] modes = { "row-layout", "col-layout", "auto", "dimensional-layout" };
        for (String mode : modes) {
            GraphicInstance gi = chart("multi_choropleth", "multi.tsv", null, "root", "General/layout-mode", new VisuState(mode));
            ChartRenderer re = process(gi);
            Map<String, IRegion> drawn = drawn(re);
            double[] a = coords(drawn.get("zones 2000"));
            double[] b = coords(drawn.get("zones 2010"));
            double[] c = coords(drawn.get("zones 2020"));
            // The plot area's first coordinate set, read like the maps' as left, top, right and
            // bottom.
            double[] plot = gi.getGraphic().getRegion("root/plotarea").getRegionCoordinates()[0].getCoordinates();
            for (double[] map : new double[][] { a, b, c }) {
                assertTrue(mode, map[0] >= plot[0] && map[1] >= plot[1] && map[2] <= plot[2] && map[3] <= plot[3]);
            }
            // Only row-layout and dimensional-layout put the three maps in one row from left to
            // right, while col-layout stacks them in one column.
            boolean oneRow = a[1] == b[1] && b[1] == c[1] && a[0] < b[0] && b[0] < c[0];
            assertEquals(mode, !mode.equals("col-layout") && !mode.equals("auto"), oneRow);
            assertEquals(mode, mode.equals("col-layout"), a[0] == b[0] && b[0] == c[0] && a[1] < b[1] && b[1] < c[1]);
            // auto puts 2000 and 2010 side by side and places 2020 under 2000.
            assertEquals(mode, mode.equals("auto"), a[1] == b[1] && a[0] == c[0] && c[1] > a[1]);
            // Only dimensional-layout draws the HEADERS group.
            assertEquals(mode, mode.equals("dimensional-layout"), svg(gi, re).contains("<g class=\"HEADERS\">"));
        }
        double[] widths = new double[3];
        String[] margins = { "none", "default", "custom" };
        for (int i = 0; i < margins.length; i++) {
            // The margin value 20 is set every time, but only the custom mode applies it, as the
            // widths below show.
            GraphicInstance gi = chart("multi_choropleth", "multi.tsv", null, "root", "General/margin", new VisuState(margins[i]),
                    "root", "General/margin/margin-value", new VisuInteger(20));
            double[] map = coords(drawn(process(gi)).get("zones 2000"));
            widths[i] = map[2] - map[0];
        }
        // Each margin narrows the map on both sides compared with none: default by 4 per side, and
        // custom by the 20 set above.
        assertEquals(2 * 4, widths[0] - widths[1], 0.01);
        assertEquals(2 * 20, widths[0] - widths[2], 0.01);
    }

    @Test
    public void feedingZonesAreSetOnTheRendererWhenTheHostAsks() throws IOException {
        GeoGraphicEngineImpl engine = new GeoGraphicEngineImpl();
        RenderEngine re = engine.process(chart("pie", "pie.tsv", null), false, false);
        // Without setRetrieveFeedingZones(true) no zones are set, and with these flags false the
        // renderer has no graphic map either.
        assertNull(re.getFeedingZones());
        assertNull(((ChartRenderer) re).getGraphicMap());
        engine.setRetrieveFeedingZones(true);
        // Each entry lists a zone's feed ids followed by its rectangle count: the pie has one
        // value zone and one key-and-value zone, while the multi bubble chart has three rectangles
        // each for keys and for the multiplier.
        assertEquals("[MapItemValue MapCompositer 1, MapItemKey MapItemValue MapCompositer 1]",
                zones(engine.process(chart("pie", "pie.tsv", null), false, false)));
        assertEquals("[MapItemValue 1, MapItemKey MapItemValue 3, MapMultiplier 3]",
                zones(engine.process(chart("multi_geobubble", "multi.tsv", null), false, false)));
    }

    /** Each zone's feed definitions and its number of rectangles. */
    private static String zones(RenderEngine re) {
        List<String> zones = new ArrayList<String>();
        for (FeedingZone zone : re.getFeedingZones().getZones()) {
            String text = "";
            for (FeedDef def : zone.getFeedDefs()) {
                text += def.getId() + " ";
            }
            // The count is the number of region coordinate sets the zone covers.
            zones.add(text + zone.getRegionCoordinates().length);
        }
        return zones.toString();
    }

    @Test
    public void colourSizeLegendModeGivesTheLegendList() throws IOException {
        GraphicInstance gi = chart("pie", "pie.tsv", null, "root/legend", "legend-mode", new VisuState("color-size-legend"));
        process(gi);
        // In colour-size mode the single legend is null and two legends are listed instead, the
        // size values first and the members second.
        assertNull(gi.getLegend());
        assertEquals(2, gi.getLegendList().size());
        assertEquals(Arrays.asList("377", "26", "238"), legend(gi.getLegendList().get(0), false));
        assertEquals(Arrays.asList("Nuclear", "Wind", "Gas"), legend(gi.getLegendList().get(1), false));
    }
}
