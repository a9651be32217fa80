/*
 * Wraps an IProduct and forwards every getter to it, answering null for each while no product is
 * set. Only the serial number can differ from the wrapped product: a value given through
 * setSerialNumber takes precedence over it.
 */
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
	 * May be null, through the constructor or setProduct; every delegating getter then returns
	 * null.
	 */
	IProduct product = null;
	private String serialKey = null;

	public ProductImpl(IProduct product){
		this.product = product;
	}

	/**
	 * Replacing the product keeps any serial override already set.
	 */
	public void setProduct(IProduct product) {
		this.product = product;
	}


	@Override
	public String getBuildNumber() {
		return (product == null)?null:product.getBuildNumber();
	}

	@Override
	public Map<String, String> getEnvironment() {
		return (product == null)?null:product.getEnvironment();
	}

	@Override
	public String getLicenseKey() {
		return (product == null)?null:product.getLicenseKey();
	}

	@Override
	public String getName() {
		return (product == null)?null:product.getName();
	}

	@Override
	public String getSerialNumber() {
		// A non-null override wins even when product is null; setting it back to null restores the
		// wrapped product's serial number.
		if(this.serialKey != null){
			return this.serialKey;
		}
		return (product == null)?null:product.getSerialNumber();
	}

	@Override
	public Version getVersion() {
		return (product == null)?null:product.getVersion();
	}

	public void setSerialNumber(String serialKey) {
		this.serialKey=serialKey;
	}

	@Override
	public String getProductFamily() {
		return (product == null)?null:product.getProductFamily();
		
	}

	@Override
	public String getProductID() {
		return (product == null)?null:product.getProductID();
	
	}

	@Override
	public String getProductRuntime() {
		return (product == null)?null:product.getProductRuntime();
		
	}

	@Override
	public String getProductRuntimeVersion() {
		return (product == null)?null:product.getProductRuntimeVersion();
	
	}


}
