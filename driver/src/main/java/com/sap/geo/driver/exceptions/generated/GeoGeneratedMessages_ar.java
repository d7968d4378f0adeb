/*
 * Holds one translated message, keyed VPC_MSG_NOFEATUREFOUND, that ResourceBundle lookup returns
 * for the locale named by the class suffix.
 */
package com.sap.geo.driver.exceptions.generated;

import java.util.ListResourceBundle;

public class GeoGeneratedMessages_ar extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return contents;
	}

	/**
	 * Each row pairs a key with its Unicode-escaped text.
	 */
	final static Object[][] contents = {
		{
			"VPC_MSG_NOFEATUREFOUND",
				"\u062A\u0639\u0630\u0631 \u062A\u0637\u0648\u064A\u0639\u0647 \u0645\u062D\u0644\u064A\u064B\u0627 \u0639\u0644\u0649 \u0627\u0644\u062E\u0631\u064A\u0637\u0629."
		},
	};
}
