package com.galletro.tools.reportbug.configinfo;

import java.util.Map;

public interface ConfigInfo {
	
	public String getName();

	/**
	 * Version of the product
	 * @return
	 */
	public String getVersion();
	
	/**
	 * Build number of the product
	 * @return
	 */
	public String getBuildNumber();
	
	
	/**
	 * Written as entry elements of the product; ConfigInfoUtil iterates it with no null check, so
	 * it must not return null.
	 */
	public Map<String, String> getEnvironment();

}
