/*
 * STAND-IN: an installed product, as contributed to com.galletro.tools.installinfo.InstallInfo.
 * Its name is the contribution's data; the rest comes from this bundle, the running Java and the
 * locale. Serial number and licence key are left unset.
 */
package com.galletro.tools.stubs.product;

import com.galletro.tools.installinfo.IProduct;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.Version;

public class StubProduct implements IProduct, IExecutableExtension {

	private String name;

	@Override
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
		name = (String) data;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Version getVersion() {
		return FrameworkUtil.getBundle(getClass()).getVersion();
	}

	@Override
	public String getBuildNumber() {
		return getVersion().getQualifier();
	}

	@Override
	public String getLicenseKey() {
		return null;
	}

	@Override
	public String getSerialNumber() {
		return null;
	}

	@Override
	public String getProductFamily() {
		return FrameworkUtil.getBundle(getClass()).getSymbolicName();
	}

	@Override
	public String getProductID() {
		return getProductFamily() + "." + name.replace(' ', '_');
	}

	@Override
	public String getProductRuntime() {
		return "Java " + System.getProperty("java.specification.version");
	}

	@Override
	public String getProductRuntimeVersion() {
		return getVersion().toString();
	}

	@Override
	public Map<String, String> getEnvironment() {
		Map<String, String> environment = new HashMap<String, String>();
		environment.put("language", Locale.getDefault().getLanguage());
		environment.put("country", Locale.getDefault().getCountry());
		return environment;
	}
}
