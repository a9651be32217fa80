/*
 * Names used to find install-info contributions and read their contents: the extension point id,
 * the child element names, and the attribute names that ProductInfoUtil looks up. Lookups use
 * these exact strings, so they must match the contributed markup.
 */
package com.galletro.tools.installinfo;

public class Constants {
	public static final String INSTALL_INFO_EXTENSION_ID = "com.galletro.tools.installinfo.InstallInfo"; //$NON-NLS-1$
	/**
	 * Attribute holding the implementation class that createExecutableExtension instantiates as
	 * the IProduct.
	 */
	public static final String CLASS = "class"; //$NON-NLS-1$
	public static final String WELCOME_ICON_PATH = "welcomeIconPath"; //$NON-NLS-1$
	public static final String SPLASH_ICON_SMALL_PATH = "splashIconSmallPath"; //$NON-NLS-1$
	public static final String SPLASH_ICON_MEDIUM_PATH = "splashIconMediumPath"; //$NON-NLS-1$
	public static final String SPLASH_ICON_LARGE_PATH = "splashIconLargePath"; //$NON-NLS-1$
	public static final String COPYRIGHT_YEAR_START = "copyrightYearStart"; //$NON-NLS-1$
	public static final String COPYRIGHT_YEAR_END = "copyrightYearEnd"; //$NON-NLS-1$
	public static final String PLUGIN_ID = "pluginId"; //$NON-NLS-1$
	/**
	 * Element names compared with equals, so an element spelled any other way is skipped.
	 */
	public static final String BRANDING_INFO = "brandingInfo"; //$NON-NLS-1$
	public static final String PRODUCT_INFO = "productInfo"; //$NON-NLS-1$
	public static final String CUSTOM_ICON_INFO = "customIcon"; //$NON-NLS-1$
	public static final String THIRDPARTY_ICON = "thirdpartyIcon"; //$NON-NLS-1$	
	public static final String PRODUCT_ICON_PATH = "productIconPath"; //$NON-NLS-1$
}
