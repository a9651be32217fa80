package com.galletro.tools.installinfo;

/**
 * This class contains the path of a third party icon.
 */
public class CustomIcon {
	/**
	 * Null when the thirdpartyIcon attribute is absent.
	 */
	private String thirdPartyIconPath;
	
	public String getThirdPartyIconPath() {
		return thirdPartyIconPath;
	}

	public void setThirdPartyIconPath(String icon) {
		thirdPartyIconPath = icon;
	}	

}
