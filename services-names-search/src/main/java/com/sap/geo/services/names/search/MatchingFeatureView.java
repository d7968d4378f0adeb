/*
 * Stores the output values of one matched feature, keyed by OutputOption. getProperty returns null
 * for an option that was never set, and callers cast each value to the type they expect, such as
 * Double for SCORE.
 */
package com.sap.geo.services.names.search;

import java.util.HashMap;
import java.util.Map;

public class MatchingFeatureView {

	private Map<OutputOption, Object> properties_;

	public MatchingFeatureView()
	{
		properties_ = new HashMap<OutputOption, Object>();
	}

	public void setProperty(OutputOption option, Object value)
	{
		properties_.put(option, value);
	}

	public Object getProperty(OutputOption option)
	{
		return properties_.get(option);
	}


}
