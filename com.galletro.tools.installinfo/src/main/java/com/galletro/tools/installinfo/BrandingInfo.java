/*
 * Holds the branding values for one product in plain fields that are set one at a time and read
 * back through getters. Nothing is checked or given a default, so each field stays null until it
 * is set. The custom icon list can be replaced whole with setCustomIcons, or it is created on the
 * first non-null addCustomIcon. getSplashPath uses the SMALL, MEDIUM and LARGE byte codes to pick
 * one of the three splash paths.
 */
package com.galletro.tools.installinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains the branding information for a given IProduct.
 * Branding information consists of the following:
 * welcomeIconPath: path for the welcome page icon
 * splash icon paths: small, medium and large
 * copyright Year: YearStart+ YearEnd
 * the plugin id of the plugin which the IProduct originates
 */
public class BrandingInfo {

	private String welcomeIconPath = null;
	private String pluginID = null;
	private String splashIconLargePath, splashIconMediumPath, splashIconSmallPath;
	private String icon;
	private String startYear, endYear;
	/**
	 * Stays null until it is set or an icon is added, so getCustomIcons can return null.
	 */
	private List<CustomIcon> customIcons;
	private String productIconPath;
	/**
	 * These size codes, 0 to 2, are the only values getSplashPath maps to a path.
	 */
	public static final byte SMALL = 0;
	public static final byte MEDIUM = 1;
	public static final byte LARGE = 2;

	public String getEndYear() {
		return endYear;
	}

	public String getStartYear() {
		return startYear;
	}

	public String getWelcomeIconPath() {
		return welcomeIconPath;
	}

	public String getPluginID() {
		return pluginID;
	}

	public void setPluginID(String pluginID) {
		this.pluginID = pluginID;
	}

	public void setWelcomeIconPath(String welcomeIconPath) {
		this.welcomeIconPath = welcomeIconPath;
	}

	public void setSplashIconSmallPath(String iconPath) {
		splashIconSmallPath = iconPath;
	}

	public void setSplashIconMediumPath(String iconPath) {
		splashIconMediumPath = iconPath;
	}

	public void setSplashIconLargePath(String iconPath) {
		splashIconLargePath = iconPath;
	}

	public void setCopyrightStart(String copyrightStart) {
		this.startYear = copyrightStart;
	}

	public void setCopyrightEnd(String copyrightEnd) {
		this.endYear = copyrightEnd;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String id) {
		icon = id;
	}

	public List<CustomIcon> getCustomIcons() {
		return customIcons;
	}

	public void setCustomIcons(List<CustomIcon> icons) {
		customIcons = icons;
	}

	public void setProductIconPath(String productIconPath) {
		this.productIconPath = productIconPath;
	}
	public String getProductIconPath() {
		return this.productIconPath;
	}
	
	/**
	 * A null argument is ignored. If setCustomIcons supplied a list, new icons are added to that
	 * same list object.
	 */
	public void addCustomIcon(CustomIcon customIcon) {
		if (customIcon != null) {
			if (customIcons == null) {
				// create
				customIcons = new ArrayList<>();
			}
			customIcons.add(customIcon);
		}
	}
	
	public String getSplashPath(byte size) {
		switch (size) {
		case SMALL:
			return splashIconSmallPath;
		case MEDIUM:
			return splashIconMediumPath;
		case LARGE:
			return splashIconLargePath;
		// Any other code, for example 3, gives an empty string. A known size whose path was never
		// set gives null instead.
		default:
			return "";
		}
	}

}
