/*
 * Checks that SupportedLanguage finds a constant from an ISO 639 code of a given code type. It
 * also converts a code from one type to another, and a two-letter code shared by several languages
 * resolves to a single constant, such as SERBIAN for "sr".
 */
package com.sap.geo.model.names;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SupportedLanguageTest {

    @Test
    public void findsDutchByItsTerminologyCode() {
        assertEquals(SupportedLanguage.DUTCH, SupportedLanguage.valueOf("nld", ISO639CodeType.ISO_639_2_T));
        assertEquals("nld", SupportedLanguage.convert("nl", ISO639CodeType.ISO_639_1, ISO639CodeType.ISO_639_2_T));
    }

    @Test
    public void sharedCodesGiveTheMainLanguage() {
        assertEquals(SupportedLanguage.SERBIAN, SupportedLanguage.valueOf("sr", ISO639CodeType.ISO_639_1));
        assertEquals(SupportedLanguage.ROMANIAN, SupportedLanguage.valueOf("ro", ISO639CodeType.ISO_639_1));
    }
}
