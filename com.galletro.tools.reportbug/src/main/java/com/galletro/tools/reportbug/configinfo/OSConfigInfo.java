/*
 * Describes the operating system using the os.* system properties.
 */
package com.galletro.tools.reportbug.configinfo;

public class OSConfigInfo extends AbstractConfigInfo {
	private String[] KEYS = new String[]{"os.name","os.arch","os.version"};
	public String getName() {
		return "OS";
	}
	
	public String getVersion() {
		return System.getProperty("os.version");
	}
	
	@Override
	protected String[] getPropertyKey() {
		return KEYS;
	}

	@Override
	public String getBuildNumber() {
		// Because this returns null, ConfigInfoUtil leaves the build number of the OS ProductType
		// unset.
		return null;
	}
}
