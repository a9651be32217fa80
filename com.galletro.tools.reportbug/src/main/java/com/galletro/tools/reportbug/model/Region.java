package com.galletro.tools.reportbug.model;

import com.galletro.tools.reportbug.core.Messages;

/**
 * The customer regions. The customer info stores the chosen display value.
 */
public final class Region
{

	private Region()
	{}

	/**
	 * Gets the display values of the regions, read from the message bundle, for the region combo.
	 * A new array is built on every call.
	 * 
	 * @return String[]
	 */
	public static String[] getItems()
	{
		return new String[]
		{ Messages.Region_Americas, Messages.Region_AsiaPacific, Messages.Region_EuropeMiddleEastAfrica };
	}
}
