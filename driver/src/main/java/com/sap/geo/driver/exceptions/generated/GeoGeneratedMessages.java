/*
 * Resource bundle holding the text of the warning raised when an item cannot be placed on the map,
 * under the key VPC_MSG_NOFEATUREFOUND.
 */
package com.sap.geo.driver.exceptions.generated;

import java.util.ListResourceBundle;

public class GeoGeneratedMessages extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return contents;
	}

	final static Object[][] contents = {
		{
			"VPC_MSG_NOFEATUREFOUND",
				"Could not be located on the map."
		},
	};
}
