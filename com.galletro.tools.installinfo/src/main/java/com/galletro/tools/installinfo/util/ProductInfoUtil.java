/*
 * Builds a map from each product contributed to the install-info extension point to its branding,
 * and returns the products sorted by name. getBrandingProductsMap walks every contribution: it
 * instantiates the class named by the productInfo child and fills a BrandingInfo from the
 * brandingInfo child and that child's customIcon elements. The result is cached in the single
 * shared instance, so the registry is read only on the first call. getProducts builds on that map.
 */
package com.galletro.tools.installinfo.util;

import com.galletro.tools.installinfo.BrandingInfo;
import com.galletro.tools.installinfo.Constants;
import com.galletro.tools.installinfo.CustomIcon;
import com.galletro.tools.installinfo.IProduct;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public final class ProductInfoUtil {
	/**
	 * Created eagerly. The private constructor makes this the only instance.
	 */
	private static ProductInfoUtil instance = new ProductInfoUtil();

	/**
	 * Null until the first getBrandingProductsMap call. After that, callers receive this same map
	 * object.
	 */
	private Map<IProduct, BrandingInfo> productVsBrandingMap = null;

	private ProductInfoUtil() {
	}

	public static ProductInfoUtil getInstance() {
		return instance;
	}

	public Map<IProduct, BrandingInfo> getBrandingProductsMap() {
		if (productVsBrandingMap != null) {
			return productVsBrandingMap;
		}
		// Assigned before filling, and cached for every later call.
		productVsBrandingMap = new HashMap<>();
		IConfigurationElement config[] = Platform.getExtensionRegistry()
				.getConfigurationElementsFor(Constants.INSTALL_INFO_EXTENSION_ID);
		// Each contribution has its own try, so one that fails is printed and skipped, and the
		// contributions after it are still read.
		for (IConfigurationElement configElement : config) {
			try {
				IConfigurationElement children[] = configElement.getChildren();
				// Reset for each contribution. If a contribution has several productInfo or
				// brandingInfo children, the last one read wins.
				IProduct product = null;
				BrandingInfo brandInfo = null;
				for (IConfigurationElement child : children) {
					if (child.getName().equals(Constants.PRODUCT_INFO)) {
						product = getProductFromConfig(child);
					} else if (child.getName().equals(Constants.BRANDING_INFO)) {
						brandInfo = getBrandingInfoFromConfig(child);
					}
				}
				// A contribution without a productInfo child is dropped even if it has branding. A
				// product without branding is stored with a null value.
				if (product != null) {
					productVsBrandingMap.put(product, brandInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return productVsBrandingMap;
	}

	public IProduct[] getProducts() {
		IProduct[] productArray = getBrandingProductsMap().keySet().toArray(new IProduct[] {});
		// Sorting a fresh array leaves the cached map untouched.
		Arrays.sort(productArray, new ProductComparator());
		return productArray;
	}

	private class ProductComparator implements Comparator<IProduct> {
		@Override
		public int compare(IProduct p1, IProduct p2) {
			String product1 = p1.getName();
			String product2 = p2.getName();
			// Null names sort first, and other names compare ignoring case. For example, null,
			// "beta" and "Alpha" sort as null, "Alpha", "beta".
			if (product1 == null) {
				if (product2 == null) {
					return 0;
				}
				return -1;
			}
			if (product2 == null) {
				return 1;
			}
			return product1.compareToIgnoreCase(product2);
		}
	}

	private BrandingInfo getBrandingInfoFromConfig(IConfigurationElement child) {
		BrandingInfo brandInfo = new BrandingInfo();
		// The plugin id is the name of the contributor that declares the extension.
		brandInfo.setPluginID(child.getDeclaringExtension().getContributor().getName());
		// An attribute that is absent leaves the matching field null.
		brandInfo.setSplashIconSmallPath(child.getAttribute(Constants.SPLASH_ICON_SMALL_PATH));
		brandInfo.setSplashIconMediumPath(child.getAttribute(Constants.SPLASH_ICON_MEDIUM_PATH));
		brandInfo.setSplashIconLargePath(child.getAttribute(Constants.SPLASH_ICON_LARGE_PATH));
		brandInfo.setWelcomeIconPath(child.getAttribute(Constants.WELCOME_ICON_PATH));
		brandInfo.setCopyrightStart(child.getAttribute(Constants.COPYRIGHT_YEAR_START));
		brandInfo.setCopyrightEnd(child.getAttribute(Constants.COPYRIGHT_YEAR_END));
		brandInfo.setProductIconPath(child.getAttribute(Constants.PRODUCT_ICON_PATH));
		IConfigurationElement[] customElements = child.getChildren();
		// Only customIcon children become icons. If there are none, getCustomIcons on the result
		// returns null, not an empty list.
		if (customElements != null && customElements.length > 0) {
			// collect custom icons
			for (IConfigurationElement element : customElements) {
				if (element.getName().equals(Constants.CUSTOM_ICON_INFO)) {
					CustomIcon icon = new CustomIcon();
					icon.setThirdPartyIconPath(element.getAttribute(Constants.THIRDPARTY_ICON));
					brandInfo.addCustomIcon(icon);
				}
			}			
		}
		return brandInfo;
	}

	private IProduct getProductFromConfig(IConfigurationElement child) throws CoreException {
		// Each call creates a new instance. A CoreException or ClassCastException raised here
		// reaches the caller's catch for this contribution.
		return (IProduct) child.createExecutableExtension(Constants.CLASS);
	}

}
