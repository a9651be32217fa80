/*
 * Defines three support priorities, each with a fixed English name and a localized display value
 * read from Messages when the constants are built.
 */
package com.galletro.tools.reportbug.model;

import com.galletro.tools.reportbug.core.Messages;

public enum Priority
{

	LOW("Question/Inconvenience", Messages.Priority_Question),
	MEDIUM("Restricted Operations",Messages.Priority_RestrictedOp),
	HIGH("Production System Down",Messages.Priority_SystemDown);

	private String name;
	private String displayValue;

	private Priority(String name, String displayValue)
	{
		this.name = name;
		this.displayValue = displayValue;
	}

	public String getName()
	{
		return name;
	}

	public String getDisplayValue()
	{
		return displayValue;
	}

	/**
	 * Returns the fixed name rather than the localized one, so anything that renders the constant
	 * directly shows English text.
	 */
	public String toString()
	{
		return this.name;
	}

	/**
	 * Gets the list of available priorities
	 * 
	 * @return String[]
	 */
	public static String[] getPriorityNames()
	{
		// Both array methods list LOW, MEDIUM and HIGH in that order, so an index into one array
		// matches the same priority in the other.
		return new String[]
		{ LOW.getName(), MEDIUM.getName(), HIGH.getName() };
	}

	/**
	 * Gets the list of available priority descriptions
	 * 
	 * @return String[]
	 */
	public static String[] getPriorityDisplayValues()
	{
		return new String[]
		{ LOW.getDisplayValue(), MEDIUM.getDisplayValue(), HIGH.getDisplayValue() };
	}
}
