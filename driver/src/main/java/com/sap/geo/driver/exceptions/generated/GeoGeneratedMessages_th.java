/*
 * Gives one localized message under key VPC_MSG_NOFEATUREFOUND, served by ResourceBundle for the
 * locale matching this class's suffix.
 */
package com.sap.geo.driver.exceptions.generated;

import java.util.ListResourceBundle;

public class GeoGeneratedMessages_th extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return contents;
	}

	/**
	 * Only one key/value row, with the text in Unicode escapes.
	 */
	final static Object[][] contents = {
		{
			"VPC_MSG_NOFEATUREFOUND",
				"\u0E44\u0E21\u0E48\u0E2A\u0E32\u0E21\u0E32\u0E23\u0E16\u0E08\u0E33\u0E01\u0E31\u0E14\u0E27\u0E07\u0E1A\u0E19\u0E41\u0E1C\u0E19\u0E17\u0E35\u0E48\u0E44\u0E14\u0E49"
		},
	};
}
