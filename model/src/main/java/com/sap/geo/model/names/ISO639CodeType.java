/*
 * Selects which ISO 639 code form SupportedLanguage.getCode returns.
 */
package com.sap.geo.model.names;

public enum ISO639CodeType {
	ISO_639_1, ISO_639_2_T, ISO_639_2_B,
}
