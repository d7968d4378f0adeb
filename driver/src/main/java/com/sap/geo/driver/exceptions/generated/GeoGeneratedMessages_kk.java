/*
 * Provides the VPC_MSG_NOFEATUREFOUND message as a ListResourceBundle, which
 * ResourceBundle.getBundle selects when the requested locale matches the class-name suffix.
 */
package com.sap.geo.driver.exceptions.generated;

import java.util.ListResourceBundle;

public class GeoGeneratedMessages_kk extends ListResourceBundle
{
	/**
	 * Hands back the static array itself, which ListResourceBundle loads into its lookup map on
	 * first query.
	 */
	public Object[][] getContents()
	{
		return contents;
	}

	final static Object[][] contents = {
		{
			"VPC_MSG_NOFEATUREFOUND",
				"\u041A\u0430\u0440\u0442\u0430\u0434\u0430 \u0436\u0435\u0440\u0433\u0456\u043B\u0456\u043A\u0442\u0435\u043D\u0434\u0456\u0440\u0443 \u043C\u04AF\u043C\u043A\u0456\u043D \u0431\u043E\u043B\u043C\u0430\u0434\u044B."
		},
	};
}
