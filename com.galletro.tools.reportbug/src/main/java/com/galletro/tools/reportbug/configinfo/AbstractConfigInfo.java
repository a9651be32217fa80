/*
 * Builds the environment map by reading each key that the subclass returns from getPropertyKey as
 * a Java system property.
 */
package com.galletro.tools.reportbug.configinfo;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractConfigInfo implements ConfigInfo {
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.galletro.tools.reportbug.configinfo.ConfigInfo#getEnvironment()
	 */
	public Map<String, String> getEnvironment()
	{
		Map<String, String> environment = new HashMap<String,String>(getPropertyKey().length);
		for(String key : getPropertyKey())
		{
			// A property that is not set is stored with a null value, which HashMap allows.
			environment.put(key,System.getProperty(key));
		}
		
		return environment;
	}

	protected abstract String[] getPropertyKey();

}
