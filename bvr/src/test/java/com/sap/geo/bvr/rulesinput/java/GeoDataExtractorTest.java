/*
 * Checks that the extractor, on init, reads the InfoHolder of each MapItemKey dimension label and
 * records, as BCRBool facts, whether members carry a feature id and whether they carry lng/lat.
 * Run without a RawDataExtractor, it writes no facts at all.
 */
package com.sap.geo.bvr.rulesinput.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.businessobjects.visualization.GraphicInstance;
import com.businessobjects.visualization.bcr.rulesinput.impl.DataManager;
import com.businessobjects.visualization.bcr.rulesinput.impl.helpers.RawDataExtractor;
import com.businessobjects.visualization.bcr.settings.BCRBool;
import com.businessobjects.visualization.dataexchange.common.InfoHolder;
import com.businessobjects.visualization.dataexchange.definition.DimensionLabels;
import com.businessobjects.visualization.feed.DataFeed;
import com.businessobjects.visualization.feed.Feed;
import com.businessobjects.visualization.feed.Feeder;
import com.businessobjects.visualization.feed.definition.DataContainerType;
import com.businessobjects.visualization.feed.definition.FeedDef;

public class GeoDataExtractorTest {

    @Test
    public void addsWhichDriverInfoTheMapItemsCarry() {
        InfoHolder paris = new InfoHolder();
        // Only Paris carries a feature-id property, while Atlantis gets a null InfoHolder in the
        // labels below, so a null holder must be tolerated.
        paris.setProperty("feature-id", "FR-75,NAVTEQ");
        DimensionLabels city = new DimensionLabels("City", new Object[] { "Paris", "Atlantis" },
                new InfoHolder[] { paris, null });
        GraphicInstance gi = new GraphicInstance("geographic/choropleth", null);
        gi.setFeeder(new Feeder(null, new DataFeed(
                new Feed(new FeedDef("MapItemKey", DataContainerType.DIMENSIONSHIERARCHY, 1), city))));

        Map<String, Object> parameters = new HashMap<String, Object>();
        new GeoDataExtractor().doInit(null, new RawDataExtractor(), gi, null, new DataManager(parameters));
        // One member with a feature id is enough for TRUE; since no member has lng/lat, that fact
        // is written as FALSE rather than left out.
        assertSame(BCRBool.TRUE, parameters.get("Geo.HasFeatureId"));
        assertSame(BCRBool.FALSE, parameters.get("Geo.HasLngLat"));
        assertEquals(2, parameters.size());

        parameters.clear();
        // The same feeding, now with a null RawDataExtractor.
        new GeoDataExtractor().doInit(null, null, gi, null, new DataManager(parameters));
        assertTrue(parameters.isEmpty());
    }
}
