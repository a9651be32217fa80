/*
 * Lets the user edit one CustomerType object (company, name, email, phone, extension and region)
 * through data bindings registered in a DataBindingContext that the caller supplies. The
 * constructor builds the widgets, but no binding exists until setCustomerInfo is called. That call
 * drops the old bindings, fills the widgets from the new object and then binds each widget to a
 * property of that object, so typing changes the object in place. getCustomerInfo returns that
 * same object, now holding the edits, and dispose removes the bindings before the widgets go away.
 */
package com.galletro.tools.reportbug.ui.preference;

import com.galletro.tools.reportbug.model.CustomerType;
import com.galletro.tools.reportbug.model.PhoneType;
import com.galletro.tools.reportbug.model.Region;
import com.galletro.tools.reportbug.ui.Messages;
import com.galletro.tools.reportbug.ui.validation.EmailValidator;
import com.galletro.tools.reportbug.ui.validation.PhoneExtensionNumberValidator;
import com.galletro.tools.reportbug.ui.validation.PhoneNumberValidator;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Composite to edit the customer information: company, name, email, phone and region.
 * 
 */
public class CustomerInfoComposite extends Composite {

	/**
	 * The object being edited: it is replaced only by setCustomerInfo, and every binding writes
	 * into it or into its PhoneType.
	 */
	private CustomerType customerInfo;
	private Text companyText;
	private Text nameText;
	private Text emailText;
	private Text phoneText;
	private Text phoneExtnText;
	private Combo regionCombo;
	/**
	 * Owned and shared by the caller, so this class disposes only its own bindings and never the
	 * context itself; their validation statuses are reported through it.
	 */
	private DataBindingContext dbc;
	private Binding companyTextBinding;
	private Binding nameTextBinding;
	private Binding emailAddressBinding;
	private Binding phoneTextBinding;
	private Binding regionComboBinding;
	private Binding phoneExtnTextBinding;

	public CustomerInfoComposite(Composite parent, DataBindingContext dbc, int style) {
		super(parent, style);
		setLayout(new GridLayout(1, false));
		this.dbc = dbc;
		createUI();
	}

	private void createUI() {
		Group customerInfoGroup = new Group(this, SWT.NONE);
		customerInfoGroup.setText(Messages.CustomerInfoComposite_CUSTOMER_INFORMATION_GROUP_TITLE);
		customerInfoGroup.setLayout(new GridLayout(2, false));
		customerInfoGroup.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));

		companyText = createTextWithLabel(customerInfoGroup, Messages.CustomerInfoComposite_COMPANY_LABEL);
		nameText = createTextWithLabel(customerInfoGroup, Messages.CustomerInfoComposite_NAME_LABEL);
		emailText = createTextWithLabel(customerInfoGroup, Messages.CustomerInfoComposite_EMAIL_LABEL);

		// The group has two columns, so each label sits in the left column and its field in the
		// right.
		Label phoneLabel = new Label(customerInfoGroup, SWT.NONE);
		phoneLabel.setText(Messages.CustomerInfoComposite_PHONE_LABEL);

		// Three columns hold the phone field, the extension label and the extension field, and the
		// zero margins line the phone field up with the plain text fields above it.
		Composite phoneComposite = new Composite(customerInfoGroup, SWT.NONE);
		GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		phoneComposite.setLayout(layout);
		phoneComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		phoneText = new Text(phoneComposite, SWT.BORDER);
		GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, false);
		phoneText.setLayoutData(layoutData);

		Label phoneExtnLabel = new Label(phoneComposite, SWT.NONE);
		phoneExtnLabel.setText(Messages.CustomerInfoComposite_EXTN_LABEL);

		phoneExtnText = new Text(phoneComposite, SWT.BORDER);
		phoneExtnText.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));
		Label regionLabel = new Label(customerInfoGroup, SWT.NONE);
		regionLabel.setText(Messages.CustomerInfoComposite_REGION_LABEL);
		regionCombo = new Combo(customerInfoGroup, SWT.BORDER | SWT.READ_ONLY);
		layoutData = new GridData(GridData.FILL, GridData.FILL, true, false);
		regionCombo.setLayoutData(layoutData);
		// The region binding stores the selected item's text, and updateUI looks that text up
		// among these items, so the stored region only shows if it equals one of these strings.
		regionCombo.setItems(Region.getItems());
	}

	private void addDataBindings() {
		IObservableValue companyObservable = PojoObservables.observeValue(customerInfo, "company");
		IObservableValue customerNameObservable = PojoObservables.observeValue(customerInfo, "name");
		IObservableValue emailAddressObservable = PojoObservables.observeValue(customerInfo, "email");
		// The phone observables point at the PhoneType object itself, which is why setCustomerInfo
		// makes sure it is not null before binding.
		IObservableValue phoneNumberObservable = PojoObservables.observeValue(customerInfo.getPhone(), "value");
		IObservableValue phoneExtnNumberObservable = PojoObservables.observeValue(customerInfo.getPhone(), "extension");
		IObservableValue regionObservable = PojoObservables.observeValue(customerInfo, "region");

		// A before-set validator runs only on the widget-to-model update, so invalid text stays in
		// the field but is not written to the model, and the failed status goes to the context.
		UpdateValueStrategy emailValueStrategy = new UpdateValueStrategy();
		emailValueStrategy.setBeforeSetValidator(new EmailValidator());

		UpdateValueStrategy phoneValueStrategy = new UpdateValueStrategy();
		phoneValueStrategy.setBeforeSetValidator(new PhoneNumberValidator());

		UpdateValueStrategy phoneExtnValueStrategy = new UpdateValueStrategy();
		phoneExtnValueStrategy.setBeforeSetValidator(new PhoneExtensionNumberValidator());

		companyTextBinding = dbc.bindValue(SWTObservables.observeText(companyText, SWT.Modify), companyObservable, null, null);
		nameTextBinding = dbc.bindValue(SWTObservables.observeText(nameText, SWT.Modify), customerNameObservable, null, null);
		emailAddressBinding = dbc.bindValue(SWTObservables.observeText(emailText, SWT.Modify), emailAddressObservable,
				emailValueStrategy, null);
		phoneTextBinding = dbc.bindValue(SWTObservables.observeText(phoneText, SWT.Modify), phoneNumberObservable,
				phoneValueStrategy, null);
		phoneExtnTextBinding = dbc.bindValue(SWTObservables.observeText(phoneExtnText, SWT.Modify), phoneExtnNumberObservable,
				phoneExtnValueStrategy, null);
		// This binding uses default strategies and no validator, and it binds the combo's selected
		// text rather than its index.
		regionComboBinding = dbc.bindValue(SWTObservables.observeSelection(regionCombo), regionObservable);
	}

	/**
	 * Bindings are removed before the widgets are disposed, so no binding is left in the shared
	 * context pointing at disposed controls.
	 */
	@Override
	public void dispose() {
		removeDataBindings();
		super.dispose();
	}

	/**
	 * Removes any data bindings between the model object and ui controls. Disposing a binding also
	 * removes it from the context and stops it from updating either side; none exists before the
	 * first setCustomerInfo.
	 */
	private void removeDataBindings() {
		if (companyTextBinding != null)
			companyTextBinding.dispose();
		if (nameTextBinding != null)
			nameTextBinding.dispose();
		if (emailAddressBinding != null)
			emailAddressBinding.dispose();
		if (phoneTextBinding != null)
			phoneTextBinding.dispose();
		if (phoneExtnTextBinding != null)
			phoneExtnTextBinding.dispose();
		if (regionComboBinding != null)
			regionComboBinding.dispose();
	}

	/**
	 * Adds a label and then a text field to the two-column parent, so the pair fills one row and
	 * the field takes the spare width.
	 */
	Text createTextWithLabel(Composite parent, String labelName) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(labelName);
		Text text = new Text(parent, SWT.BORDER);
		GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, false);
		text.setLayoutData(layoutData);
		return text;
	}

	/**
	 * @return the currently edited customerInfo object
	 */
	public CustomerType getCustomerInfo() {
		return customerInfo;
	}

	/**
	 * Sets the supplied customerInfo object on the UI.
	 * 
	 * @param customerInfo
	 */
	public void setCustomerInfo(CustomerType customerInfo) {
		// Each step here depends on the one before: bindings are added in the finally block, so
		// they are rebuilt even when updateUI throws.
		try {
			// Unbinding first means that the Modify events fired by updateUI's setText calls
			// cannot be written into the previous customer object.
			removeDataBindings();
			if (customerInfo.getPhone() == null) {
				customerInfo.setPhone(new PhoneType());
			}
			this.customerInfo = customerInfo;
			updateUI();
		} finally {
			addDataBindings();
		}
	}

	private void updateUI() {
		if (companyText == null)
			return;
		companyText.setText(customerInfo.getCompany());
		nameText.setText(customerInfo.getName());
		emailText.setText(customerInfo.getEmail());
		PhoneType phone = customerInfo.getPhone();
		if (phone != null) {
			if (phone.getValue() != null)
				phoneText.setText(phone.getValue());
			if (phone.getExtension() != null)
				phoneExtnText.setText(phone.getExtension());
		}
		// indexOf returns -1 when the region is not an item, and Combo.select ignores an
		// out-of-range index, so the selection is left as it was.
		regionCombo.select(regionCombo.indexOf(customerInfo.getRegion()));
	}
}
