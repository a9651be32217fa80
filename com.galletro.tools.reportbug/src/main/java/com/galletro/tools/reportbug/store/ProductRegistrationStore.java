/*
 * Keeps customer details and per-product serial numbers in a configuration-scope preference store,
 * shared through one lazily created instance. Customer fields are written under fixed keys and
 * read back into a new CustomerType. getProductInfo rebuilds the product list from ProductInfoUtil
 * on each call and lays any stored serial over each product as a ProductImpl, which
 * storeProductInfo later writes back. Each store method saves the whole store at its end.
 */
package com.galletro.tools.reportbug.store;

import com.galletro.tools.installinfo.IProduct;
import com.galletro.tools.installinfo.util.ProductInfoUtil;
import com.galletro.tools.reportbug.model.CustomerType;
import com.galletro.tools.reportbug.model.PhoneType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * The class responsible for storing information in the preference store.
 *
 */
public class ProductRegistrationStore {

	private static final String PREFERENCE_REGION_NAME = "Region";
	private static final String PREFERENCE_PHONE_NUMBER = "PhoneNumber";
	private static final String PREFERENCE_PHONE_EXTN = "PhoneExtension";
	private static final String PREFERENCE_EMAIL_NAME = "Email";
	private static final String PREFERENCE_CUSTOMER_NAME = "customerName";
	private static final String PREFERENCE_COMPANY_NAME = "companyName";
	/**
	 * Serial keys join this prefix and the product name with no separator, so a product named Foo
	 * uses serialNumberFoo.
	 */
	private static final String PREFERENCE_SERIAL_NUMBER_PREFIX = "serialNumber";
	private static final String EMPTY_STRING = "";
	private IPreferenceStore store = null;
	/**
	 * Set on the first getInstance call; later calls return the same object.
	 */
	static ProductRegistrationStore registrationStore = null;
	
	private ProductRegistrationStore() {
		store = new ScopedPreferenceStore(new ConfigurationScope(),"com.galletro.tools.reportbug.core" );
	}
	
	public static ProductRegistrationStore getInstance(){
		if(registrationStore == null){
			registrationStore = new ProductRegistrationStore();
		}
		return registrationStore;
	}
	
	public void storeCustomerInfo(CustomerType info) {
	  store.setValue(PREFERENCE_COMPANY_NAME, info.getCompany());
      store.setValue(PREFERENCE_CUSTOMER_NAME, info.getName());
      store.setValue(PREFERENCE_EMAIL_NAME, info.getEmail());
      // Phone number and extension are written only when present, so a missing one leaves the
      // previously stored value in place.
      if(info.getPhone() != null){
      if(info.getPhone().getValue() != null){
          store.setValue(PREFERENCE_PHONE_NUMBER, info.getPhone().getValue());
      }
      if(info.getPhone().getExtension() != null){
          store.setValue(PREFERENCE_PHONE_EXTN, info.getPhone().getExtension());
      }
      }
      store.setValue(PREFERENCE_REGION_NAME, info.getRegion());
      save();
	}

	/**
	 * The cast holds because the constructor always creates a ScopedPreferenceStore; a failed save
	 * is only printed, so callers are not told.
	 */
	private void save() {
		try {
			((ScopedPreferenceStore)store).save();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public CustomerType getCustomerInfo() {
		CustomerType customerInfo = new CustomerType();
		customerInfo.setCompany(store.getString(PREFERENCE_COMPANY_NAME));
		customerInfo.setName(store.getString(PREFERENCE_CUSTOMER_NAME));
		customerInfo.setEmail(store.getString(PREFERENCE_EMAIL_NAME));
		String phoneNumber = store.getString(PREFERENCE_PHONE_NUMBER);
		// An empty phone number means none is stored, and then the extension is not read either,
		// so the result has no phone.
		if(phoneNumber != null && !phoneNumber.equals(EMPTY_STRING)){
			PhoneType phone = new PhoneType();
			phone.setValue(phoneNumber);
			String extn = store.getString(PREFERENCE_PHONE_EXTN);
			if(extn != null && !extn.equals(EMPTY_STRING)){
				phone.setExtension(extn);
			}
			customerInfo.setPhone(phone);
		}
		customerInfo.setRegion(store.getString(PREFERENCE_REGION_NAME));
		return customerInfo;
	}

	public void storeProductInfo(List<ProductImpl> products) {
		for(ProductImpl product : products){
			// A null serial number is written as an empty string, which getProductInfo reads as no
			// override.
			store.setValue(PREFERENCE_SERIAL_NUMBER_PREFIX+product.getName(), getSerialNumber(product));
		}
		save();
	}

	private String getSerialNumber(ProductImpl product) {
		return product.getSerialNumber() == null ? EMPTY_STRING : product.getSerialNumber();
	}

	public List<ProductImpl> getProductInfo() {
		IProduct[] products = ProductInfoUtil.getInstance().getProducts();
		List<ProductImpl> productsList = new ArrayList<>(products.length);
		for(IProduct product : products){
			ProductImpl productImpl = new ProductImpl(product);
			String serialNumber = store.getString(PREFERENCE_SERIAL_NUMBER_PREFIX+product.getName());
			// Only a non-empty stored serial overrides; otherwise the product's own serial number
			// shows through.
			if(serialNumber != null && !serialNumber.equals(EMPTY_STRING)){
				productImpl.setSerialNumber(serialNumber);
			}
			productsList.add(productImpl);
		}
		return productsList;
	}

	public ProductImpl getProduct(String productName) {
		// Rebuilds the full list on each call and returns the first product whose name equals
		// productName, or null.
		List<ProductImpl> products = getProductInfo();
		for(ProductImpl product : products){
			if(product.getName().equals(productName)){
				return product;
			}
		}
		return null;
	}
}
