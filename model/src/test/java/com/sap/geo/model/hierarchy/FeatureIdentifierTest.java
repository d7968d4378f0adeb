/*
 * Checks the text form of a feature identifier, "feature,repository". fromString splits it into
 * its two parts, getID gives it back, and toString output parses back to an equal identifier.
 */
package com.sap.geo.model.hierarchy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class FeatureIdentifierTest {

    @Test
    public void roundTripsThroughItsStringForm() {
        FeatureIdentifier id = FeatureIdentifier.fromString("DE,NAVTEQ");
        assertEquals("DE", id.getFeatureId());
        assertEquals("NAVTEQ", id.getRepositoryId());
        assertEquals(new FeatureIdentifier("DE", "NAVTEQ"), id);
        assertEquals("DE,NAVTEQ", id.getID());
        assertEquals(id, FeatureIdentifier.fromString(id.toString()));
    }

    @Test
    public void rejectsMalformedStrings() {
        // The inputs are null, a single part, three parts, an empty feature part and an empty
        // repository part. Each must throw, and fail(s) names the input that was accepted.
        for (String s : new String[] { null, "DE", "DE,NAVTEQ,X", ",NAVTEQ", "DE," }) {
            try {
                FeatureIdentifier.fromString(s);
                fail(s);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
