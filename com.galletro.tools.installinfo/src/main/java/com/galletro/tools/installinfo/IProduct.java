package com.galletro.tools.installinfo;

import java.util.Map;

import org.osgi.framework.Version;

/**
 * This interface is used to implement the metadata for a product. A product is
 * set up through an extension point.
 * <p>
 * The metadata provided from this interface is fully sourced from the
 * implementers of this interface.
 */
public interface IProduct {

	/**
	 * ProductInfoUtil sorts products by this value. Null names sort first.
	 */
	public String getName();

	/**
	 * Returns the Version for the product
	 */
	public Version getVersion();

	public String getBuildNumber();

	public String getLicenseKey();

	public String getSerialNumber();

	public String getProductFamily();

	/**
	 * Implementations serve as HashMap keys, so their equals and hashCode decide whether two
	 * contributions share one entry.
	 */
	public String getProductID();

	/**
	 * What JRE version the implementation is compiled for
	 */
	public String getProductRuntime();


	/**
	 * What is the runtime version of the current product -- Not for the JRE
	 */
	public String getProductRuntimeVersion();

	/**
	 * Environment information provided by the implementer, e.g. 'language'
	 * and 'country' entries
	 */
	public Map<String, String> getEnvironment();

}
