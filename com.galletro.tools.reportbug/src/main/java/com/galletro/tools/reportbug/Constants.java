/*
 * Collects the shared values of the bug report plugin: extension point IDs with their attribute
 * names, zip folder and file names, log names and descriptions, icon paths and size limits. Most
 * are compile-time strings, but several are read from the localized Messages class or from system
 * properties once, when the class is first loaded.
 */
package com.galletro.tools.reportbug;

import com.galletro.tools.reportbug.core.Messages;

/**
 * Constant class for com.galletro.tools.reportbug plugin;
 * 
 *
 */
@SuppressWarnings("nls")
public class Constants {
	/**
	 * The product and class attributes are read from each element contributed to this extension
	 * point, to match a wizard page to a product.
	 */
	public static final String REPORT_WIZARD_EXT_ID = "com.galletro.tools.reportbug.wizardPage";
	public static final String REPORT_WIZARD_EXT_PRODUCT_ATTR = "product";
	public static final String REPORT_WIZARD_EXT_CLASS_ATTR = "class";
	
	/**
	 * ConfigInfoUtil reads the class attribute of each element here and keeps only the instances
	 * that implement ConfigInfo; other objects are dropped.
	 */
	public static final String CONFIG_INFO_EXT_ID = "com.galletro.tools.reportbug.thirdpartyproducts";
	public static final String CONFIG_INFO_EXT_CLASS_ATTR = "class";
	
	public static final String PRELAUNCH_EXT_ID = "com.galletro.tools.reportbug.prelaunch";
	public static final String PRELAUNCH_EXT_CLASS_ATTR = "class";
	
	/**
	 * Key in the environment map given to each prelaunch callback, under which the caller puts the
	 * selected project's name.
	 */
	public static final String PRELAUNCH_ENV_PROJECT_NAME_KEY = "PROJECT_SELECTED";
	
	public static final String ECLIPSE_KEY = Messages.Constants_Eclipse;
	public static final String ECLIPSE_ZIP_PATH = "eclipse_logs";
	public static final String PRODUCT_LOGS = "product_logs";
	public static final String REPORT_BUG_XML_FILE_NAME = "bugReport.xml";
	public static final String OPERATION_ADD = "add";
	public static final String OPERATION_REMOVE = "remove";
	/**
	 * These name and description values come from Messages when Constants is loaded, so they
	 * follow the active locale.
	 */
	public static final String ERROR_LOG_FILE_NAME = Messages.Constants_ErrorLog;
	public static final String ERROR_LOG_DESCRIPTION= Messages.Logs_ErrorLog;

	
	public static final String CONFIGURATION_LOG_FILE_NAME = Messages.Constants_ConfigurationLog;
	public static final String CONFIGURATION_LOG_DESCRIPTION = Messages.Logs_ConfigLog;
	
	//Number of bytes read at a time for an attachment
	public static final int BYTE_READER_CHUNK_VALUE = 128 * 1024;
	
	public static final String VERSION_LOG_FILE_NAME = Messages.Constants_VersionLog;
	public static final String VERSION_LOG_DESCRIPTION = Messages.Logs_VersionLog;
	
	/**
	 * Read once from the JVM, so it is "\n" on Unix-like systems and "\r\n" on Windows.
	 */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");
	public static final String TAB_SEPARATOR = "\t";
	
	public static final int ATTACHMENT_COMPOSITE_HEIGHT_HINT = 70;
	
	public static final String REPORT_TECH_LARGE_IMAGE = "icons/Report-Technical-Issue.gif";
	public static final String REPORT_TECH_SMALL_IMAGE = "icons/report.gif";
	
	public static final String PREFIX_PLUGIN_ID = "com.galletro.";
	public static final String VENDOR_PROGRESS_NAME = "Progress Software Corporation";
	public static final String IMPLEMENTATION_VERSION = "Implementation-Version";
	public static final String INSTALLED_PLUGINS_FORMAT = Messages.InstalledPlugins_descriptor;
	
	/**
	 * 25 * 1024 * 1024 = 26,214,400 bytes, computed in int arithmetic, which fits before it widens
	 * to long.
	 */
	public static long MAX_ATTACH_SIZE = 25 * 1024 * 1024;
}
