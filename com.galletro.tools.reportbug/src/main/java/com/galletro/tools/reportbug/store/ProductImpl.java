package com.galletro.tools.reportbug.store;

import com.galletro.tools.installinfo.IProduct;

import java.util.Map;

import org.osgi.framework.Version;

/**
 * A POJO implementation of IProduct. Wraps an IProduct and delegates to it, while allowing the
 * serial number to be overridden.
 *
 */
public class ProductImpl implements IProduct{

	/**
	 * May be null; every getter then returns null instead of throwing.
	 */
	IProduct p = null;
	/**
	 * When non-null, this value is returned by getSerialNumber in place of the wrapped product's
	 * serial number.
	 */
	private String serialKey = null;

	public ProductImpl(IProduct product){
		this.p = product;
	}

	public void setProduct(IProduct product) {
		this.p = product;
	}


	@Override
	public String getBuildNumber() {
		return (p == null)?null:p.getBuildNumber();
	}

	@Override
	public Map<String, String> getEnvironment() {
		return (p == null)?null:p.getEnvironment();
	}

	@Override
	public String getLicenseKey() {
		return (p == null)?null:p.getLicenseKey();
	}

	@Override
	public String getName() {
		return (p == null)?null:p.getName();
	}

	@Override
	public String getSerialNumber() {
		if(this.serialKey != null){
			return this.serialKey;
		}
		return (p == null)?null:p.getSerialNumber();
	}

	@Override
	public Version getVersion() {
		return (p == null)?null:p.getVersion();
	}

	/**
	 * Passing null clears the override, so getSerialNumber delegates to the wrapped product again.
	 */
	public void setSerialNumber(String serialKey) {
		this.serialKey=serialKey;
	}

	@Override
	public String getProductFamily() {
		return (p == null)?null:p.getProductFamily();
		
	}

	@Override
	public String getProductID() {
		return (p == null)?null:p.getProductID();
	
	}

	@Override
	public String getProductRuntime() {
		return (p == null)?null:p.getProductRuntime();
		
	}

	@Override
	public String getProductRuntimeVersion() {
		return (p == null)?null:p.getProductRuntimeVersion();
	
	}


}
