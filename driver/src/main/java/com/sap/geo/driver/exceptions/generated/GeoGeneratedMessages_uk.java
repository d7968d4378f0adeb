/*
 * Maps key VPC_MSG_NOFEATUREFOUND to its localized text, chosen by ResourceBundle from the locale
 * suffix of the class name.
 */
package com.sap.geo.driver.exceptions.generated;

import java.util.ListResourceBundle;

public class GeoGeneratedMessages_uk extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return contents;
	}

	/**
	 * Each row holds a key and its Unicode-escaped value.
	 */
	final static Object[][] contents = {
		{
			"VPC_MSG_NOFEATUREFOUND",
				"\u041D\u0435 \u0432\u0434\u0430\u043B\u043E\u0441\u044F \u0437\u043D\u0430\u0439\u0442\u0438 \u043D\u0430 \u043A\u0430\u0440\u0442\u0456."
		},
	};
}
