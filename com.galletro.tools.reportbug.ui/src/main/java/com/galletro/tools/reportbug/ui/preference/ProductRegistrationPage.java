package com.galletro.tools.reportbug.ui.preference;

import com.galletro.tools.reportbug.store.ProductRegistrationStore;
import com.galletro.tools.reportbug.ui.Activator;
import com.galletro.tools.reportbug.ui.validation.PreferencePageSupport;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * <code>PreferencePage</code> class which is used to capture the product serial number and customer information. Page has
 * two sections:<br>
 * <li>Customer Information: Holds the company, name, email and Phone details of the customer. It also holds the region
 * field. <br>
 * <li>Product Details: Shows list of installed product for reference and a table to accept serial numbers for each
 * product.
 * 
 */
public class ProductRegistrationPage extends PreferencePage implements IWorkbenchPreferencePage {

	private CustomerInfoComposite customerInfoComposite;
	private ProductDetailsComposite productDetailsComposite;
	private DataBindingContext dbc;

	@Override
	protected Control createContents(Composite parent) {
		// The context must exist before the customer composite binds into it. Validation support
		// is attached first so binding errors show on this page.
		dbc = new DataBindingContext();
		addValidationSupport();
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout(1, false));
		createCustomerInfo(comp);
		createProductDetails(comp);
		// Runs after both composites exist, because it sets input on each.
		initializeValue();
		setContextHelp(comp);
		return comp;
	}

	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		Button button = getDefaultsButton();
		if (button != null) {
			button.setEnabled(false); // Restoring defaults is not offered on this page.
		}
	}

	private void addValidationSupport() {
		PreferencePageSupport.create(this, dbc);
	}

	private void createCustomerInfo(Composite comp) {
		customerInfoComposite = new CustomerInfoComposite(comp, dbc, SWT.NONE);
		customerInfoComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
	}

	private void createProductDetails(Composite comp) {
		productDetailsComposite = new ProductDetailsComposite(comp, SWT.NONE);
		productDetailsComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
	}

	/**
	 * Same store that init assigns.
	 */
	@Override
	protected IPreferenceStore doGetPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();

	}

	@Override
	public void init(IWorkbench workbench) {
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
	}

	@Override
	public boolean performOk() {
		// Values go to ProductRegistrationStore, not the preference store. The result is always
		// true, so the page never blocks OK.
		return storeValues();
	}

	/**
	 * Stores the entered values.
	 * 
	 * @return <code>true</code> after successful save
	 */
	private boolean storeValues() {
		ProductRegistrationStore.getInstance().storeCustomerInfo(customerInfoComposite.getCustomerInfo());
		ProductRegistrationStore.getInstance().storeProductInfo(productDetailsComposite.getInput());
		return true;
	}

	/**
	 * Initializes the page with the stored product and customer information.
	 */
	private void initializeValue() {
		// setCustomerInfo also creates the customer bindings, so they exist only after this call.
		productDetailsComposite.setInput(ProductRegistrationStore.getInstance().getProductInfo());
		customerInfoComposite.setCustomerInfo(ProductRegistrationStore.getInstance().getCustomerInfo());
	}

	@Override
	protected void performApply() {
		// Saves the same way as OK, without closing the page.
		storeValues();
	}

	void setContextHelp(Composite parent) {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.galletro.tools.reportbug.ui.ProductRegistrationPage");
	}
}
