package com.galletro.tools.reportbug.util;

import com.galletro.tools.reportbug.IContribution;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Utility class which helps in getting the contribution for the specific 
 * products from the plugin.xml file for the progressproducts.logs extension point. 
 *
 */
public class ProductContributionUtil {

	
	/**
	 * Reads the IContribution from the specific plugin.xml extensions.
	 * @param productName the product whose contribution is looked up
	 * @return the contribution, or null if none could be created
	 */
	public static IContribution getContribution(String productName){
		// Elements are checked in registry order. If creating an element's class fails, the
		// exception is printed and later elements with the same product are still tried.
		IConfigurationElement[] config = Platform.getExtensionRegistry().getConfigurationElementsFor("com.galletro.tools.reportbug.progressproducts.logs");
		for(IConfigurationElement iConfigurationElement : config){
			if(productName.equals(iConfigurationElement.getAttribute("product"))){
				try {
					// Throws ClassCastException if the contributed class does not implement
					// IContribution.
					return (IContribution) iConfigurationElement.createExecutableExtension("class");
				} catch (CoreException e) {
					e.printStackTrace();
				}
			}
		}
		
		return null;
	}
}
