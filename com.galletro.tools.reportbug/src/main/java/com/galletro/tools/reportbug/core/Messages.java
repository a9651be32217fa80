/*
 * Holds localized strings as public static fields that Eclipse NLS fills from the messages bundle
 * when this class loads, and other classes such as Priority read the fields directly.
 */
package com.galletro.tools.reportbug.core;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	private static final String BUNDLE_NAME = "com.galletro.tools.reportbug.core.messages"; //$NON-NLS-1$

	public static String Constants_ConfigurationLog;
	public static String Constants_Eclipse;
	public static String Constants_ErrorLog;
	// priority descriptions
	public static String Priority_Question;
	public static String Priority_RestrictedOp;
	public static String Priority_SystemDown;
	// region descriptions
	public static String Region_Americas;
	public static String Region_AsiaPacific;
	public static String Region_EuropeMiddleEastAfrica;
	public static String ProductAttachment_productLogExtension;
	public static String WSClient_wsdlLocation;
	public static String Logs_ErrorLog;
	public static String Logs_ConfigLog;
	public static String Constants_VersionLog;
	public static String Logs_VersionLog;
	public static String InstalledPlugins_descriptor;

	/**
	 * Runs before any field can be read. Each field name must match a key in the bundle for that
	 * field to receive the key's text.
	 */
	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages()
	{}
}
