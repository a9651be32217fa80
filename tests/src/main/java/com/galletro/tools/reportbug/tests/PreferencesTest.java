/*
 * Drives the product registration preference page and the store behind it. Each test opens the
 * workbench preference dialog on that page without blocking, fills its widgets directly and fires
 * the SWT events that listeners react to. It then checks what the ProductRegistrationStore
 * singleton holds and what a reopened page shows. The helpers find controls by type and position,
 * so the tests depend on the order in which the page creates its five text fields, its region
 * combo and its product table. The store is shared between tests, so a test that reads a value
 * first resets or writes it, and tearDown closes any dialogs left open.
 */
package com.galletro.tools.reportbug.tests;

import static com.galletro.tools.reportbug.tests.UiSupport.button;
import static com.galletro.tools.reportbug.tests.UiSupport.find;
import static com.galletro.tools.reportbug.tests.UiSupport.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galletro.tools.reportbug.model.CustomerType;
import com.galletro.tools.reportbug.model.PhoneType;
import com.galletro.tools.reportbug.store.ProductImpl;
import com.galletro.tools.reportbug.store.ProductRegistrationStore;
import com.galletro.tools.reportbug.ui.Messages;
import com.galletro.tools.reportbug.ui.preference.CustomerInfoComposite;
import com.galletro.tools.reportbug.ui.preference.ProductDetailsComposite;
import com.galletro.tools.reportbug.ui.preference.ProductRegistrationPage;

import java.lang.reflect.Field;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.After;
import org.junit.Test;

public class PreferencesTest {

	/**
	 * Preference page id handed to PreferencesUtil, so the dialog opens with this page selected,
	 * which page() relies on when it casts the selected page.
	 */
	private static final String PAGE = "com.galletro.tools.reportbug.ui.preference.ProductRegistrationPage";

	@After
	public void tearDown() {
		UiSupport.closeDialogs();
	}

	/**
	 * open() returns at once with the dialog shown, so the test keeps the UI thread and drives the
	 * widgets itself; with blocking left on, open() would run the event loop until the dialog
	 * closed.
	 */
	private static PreferenceDialog open() {
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, PAGE, null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	private static Control page(PreferenceDialog dialog) {
		// The cast throws ClassCastException if a different page is selected.
		return ((ProductRegistrationPage) dialog.getSelectedPage()).getControl();
	}

	/** The page's fields: company, name, e-mail, phone, extension. */
	private static List<Text> fields(PreferenceDialog dialog) {
		// An extra Text control created before these five would shift the indexes that the tests
		// below use.
		return find(page(dialog), Text.class);
	}

	/**
	 * Column 0 must match exactly and the first matching row wins; a missing product fails the
	 * test instead of returning null.
	 */
	private static TableItem row(Table table, String product) {
		for (TableItem item : table.getItems()) {
			if (item.getText(0).equals(product)) {
				return item;
			}
		}
		throw new AssertionError("no row " + product);
	}

	@Test
	public void registrationStoresContactAndSerialNumbers() throws Exception {
		// Other tests store serial numbers too: this one starts with none.
		List<ProductImpl> products = ProductRegistrationStore.getInstance().getProductInfo();
		for (ProductImpl product : products) {
			product.setSerialNumber(null);
		}
		// The cleared list is stored back before the dialog opens, so the page loads its rows from
		// the reset state.
		ProductRegistrationStore.getInstance().storeProductInfo(products);
		PreferenceDialog dialog = open();
		List<Text> fields = fields(dialog);
		fields.get(0).setText("Acme");
		fields.get(1).setText("Jane Doe");
		fields.get(2).setText("jane.doe@example.com");
		fields.get(3).setText("+1-555-0100");
		fields.get(4).setText("42");
		// Selecting in code fires no SWT.Selection, so the event is sent by hand for the page's
		// listener; region index 1 is what the store later reports as Asia Pacific.
		Combo region = find(page(dialog), Combo.class).get(0);
		region.select(1);
		region.notifyListeners(SWT.Selection, new Event());

		Table table = find(page(dialog), Table.class).get(0);
		// Stub Analyzer is the first row, so Stub Designer is located by name rather than by
		// index.
		assertEquals("Stub Analyzer", table.getItem(0).getText(0));
		// The table viewer is private, so it is reached by reflection to start the cell editor on
		// column 3, the serial number; editElement needs the row's model object, which is taken
		// from the item's data.
		Field viewerField = ProductDetailsComposite.class.getDeclaredField("productTableViewer");
		viewerField.setAccessible(true);
		TableViewer viewer = (TableViewer) viewerField.get(find(page(dialog), ProductDetailsComposite.class).get(0));
		viewer.editElement(row(table, "Stub Designer").getData(), 3);
		// The active cell editor is a Text created inside the table; DefaultSelection, the Enter
		// key, commits its value into the row.
		Text editor = find(table, Text.class).get(0);
		editor.setText("SN-1234");
		editor.notifyListeners(SWT.DefaultSelection, new Event());
		// Pressing OK is what writes both the contact and the serial numbers, and the assertions
		// after it read the store, not the widgets.
		select(button(dialog, IDialogConstants.OK_ID));

		CustomerType stored = ProductRegistrationStore.getInstance().getCustomerInfo();
		assertEquals("jane.doe@example.com", stored.getEmail());
		assertEquals("+1-555-0100", stored.getPhone().getValue());
		assertEquals("42", stored.getPhone().getExtension());
		assertEquals("Asia Pacific", stored.getRegion());
		assertEquals("SN-1234", ProductRegistrationStore.getInstance().getProduct("Stub Designer").getSerialNumber());

		// The reopened page must show the values from the store: the e-mail field and the edited
		// serial come back, while Stub Analyzer, cleared at the start, shows an empty cell.
		dialog = open();
		assertEquals("jane.doe@example.com", fields(dialog).get(2).getText());
		table = find(page(dialog), Table.class).get(0);
		assertEquals("SN-1234", row(table, "Stub Designer").getText(3));
		assertEquals("", row(table, "Stub Analyzer").getText(3));
	}

	@Test
	public void pageShowsEmailPhoneAndExtensionErrors() {
		PreferenceDialog dialog = open();
		ProductRegistrationPage page = (ProductRegistrationPage) dialog.getSelectedPage();
		List<Text> fields = fields(dialog);
		// Each setText fires Modify, which revalidates the page, so the message can be read
		// straight away. Only one error shows at a time: fixing the e-mail brings up the phone
		// error, and clearing the phone brings up the extension error.
		fields.get(2).setText("jane@example");
		assertEquals(Messages.EmailValidator_INVALID_EMAIL_MESSAGE, page.getErrorMessage());
		assertFalse(page.isValid());
		fields.get(2).setText("jane@example.com");
		fields.get(3).setText("555 0100");
		assertEquals(Messages.PhoneNumberValidator_INVALID_PHONE_NUMBER_MESSAGE, page.getErrorMessage());
		// An empty phone is accepted, since the next message concerns only the extension.
		fields.get(3).setText("");
		fields.get(4).setText("4a");
		assertEquals(Messages.PhoneNumberValidator_INVALID_PHONE_EXTN_NUMBER_MESSAGE, page.getErrorMessage());
		// With a valid e-mail, an empty phone and a digits-only extension, no error is left and
		// the page is valid.
		fields.get(4).setText("4");
		assertNull(page.getErrorMessage());
		assertTrue(page.isValid());
	}

	@Test
	public void anotherContactTakesOverTheFieldsAlone() {
		UiSupport.storeContact("jane@example.com");
		PreferenceDialog dialog = open();
		CustomerInfoComposite form = find(page(dialog), CustomerInfoComposite.class).get(0);
		// The form edits whichever CustomerType it was given last. After setCustomerInfo(second),
		// typing into the e-mail field changes second and leaves first, the object it started
		// with, untouched.
		CustomerType first = form.getCustomerInfo();
		CustomerType second = ProductRegistrationStore.getInstance().getCustomerInfo();
		second.setEmail("joe@example.com");
		form.setCustomerInfo(second);
		fields(dialog).get(2).setText("jo@example.com");
		assertEquals("jane@example.com", first.getEmail());
		assertEquals("jo@example.com", second.getEmail());
		// The composite is disposed on its own while the dialog is still open; tearDown then
		// closes the dialog around it.
		form.dispose();
		assertTrue(form.isDisposed());
	}

	@Test
	public void storeKeepsAPhoneWithoutExtension() {
		// Every string field is set to empty rather than left null before storing.
		CustomerType customer = new CustomerType();
		customer.setCompany("");
		customer.setName("");
		customer.setEmail("a@example.com");
		customer.setRegion("");
		PhoneType phone = new PhoneType();
		phone.setValue("555-0100");
		phone.setExtension("");
		customer.setPhone(phone);
		ProductRegistrationStore.getInstance().storeCustomerInfo(customer);
		PhoneType stored = ProductRegistrationStore.getInstance().getCustomerInfo().getPhone();
		assertEquals("555-0100", stored.getValue());
		// An empty extension comes back as null while the phone value survives, so readers of the
		// stored phone must expect a null extension.
		assertNull(stored.getExtension());
	}
}
