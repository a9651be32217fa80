package com.galletro.tools.reportbug.configinfo;

import com.galletro.tools.reportbug.Constants;
import com.galletro.tools.reportbug.model.EntryType;
import com.galletro.tools.reportbug.model.ProductType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class ConfigInfoUtil {
	/**
	 * Get product information contributed via the extension point
	 * 
	 * @return individual info of each contributed product,
	 *         NULL, if none found;
	 */
	private static ConfigInfo[] getConfigInfo() {
		List<ConfigInfo> products = new ArrayList<ConfigInfo>();
		IExtensionRegistry erx = Platform.getExtensionRegistry();
		IConfigurationElement[] config = erx
				.getConfigurationElementsFor(Constants.CONFIG_INFO_EXT_ID);
		// Each contribution has its own try, so one that fails is printed and skipped, and the
		// contributions after it are still read.
		for(IConfigurationElement ice : config)
		{
			try {
				Object o = ice.createExecutableExtension(Constants.CONFIG_INFO_EXT_CLASS_ATTR);
				// Objects that do not implement ConfigInfo are dropped without a message.
				if(o instanceof ConfigInfo)
				{
					products.add((ConfigInfo)o);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returns null rather than an empty array; getProducts checks for null.
		return products.size() == 0 ? null : products.toArray(new ConfigInfo[0]);
	}
	
	/**
	 * @return the products configuration info as {@link ProductType}s
	 */
	public static ProductType[] getProducts() {
		ArrayList<ProductType> products = new ArrayList<ProductType>();
		ConfigInfo[] configInfo = getConfigInfo();
		if (configInfo != null) {
			for (ConfigInfo item : configInfo) {
				products.add(getProductType(item));
			}
		}
		// Also null when empty; ReportGenerator checks for that.
		return products.size() == 0 ? null : products.toArray(new ProductType[0]);
	}
	
	private static ProductType getProductType(ConfigInfo info) {
		ProductType product = new ProductType();
		product.setName(info.getName());
		product.setVersion(info.getVersion());
		// Left unset when null, so OSConfigInfo products carry no build number.
		if(info.getBuildNumber() != null) {
			product.setBuildNumber(info.getBuildNumber());
		}
		Map<String, String> environment = info.getEnvironment();
		List<EntryType> entries = product.getEntry();
		// Entries are appended to the list from getEntry, one per environment key.
		for (String key : environment.keySet()) {
			EntryType entry = new EntryType();
			entry.setName(key);
			entry.setValue(environment.get(key));
			entries.add(entry);
		}
		return product;
	}
}
