/*
 * Builds the basic bug-report form: a summary field, a multi-line description, a read-only product
 * combo filled from the installed products and a read-only priority combo. The constructor lays
 * out the widgets and presets them from the BugType inside the supplied BugData. Only after that
 * does it register itself as modify listener, so each later edit calls the owning dialog's
 * validate. getModel reads the widgets back into a new BugType and turns the priority selection
 * into its predefined name.
 */
package com.galletro.tools.reportbug.ui.wizard.composite;

import com.galletro.tools.installinfo.IProduct;
import com.galletro.tools.installinfo.util.ProductInfoUtil;
import com.galletro.tools.reportbug.model.BugData;
import com.galletro.tools.reportbug.model.BugType;
import com.galletro.tools.reportbug.model.Priority;
import com.galletro.tools.reportbug.ui.Messages;
import com.galletro.tools.reportbug.ui.ReportBugDialog;
import com.galletro.tools.reportbug.ui.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class BasicInfoComposite extends Composite implements ModifyListener {

	private Text summaryText;
	private BugData bugData;
	private Text descriptionText;
	private Combo productCombo;
	private Combo priorityCombo;
	private ReportBugDialog dialog;

	public BasicInfoComposite(final ReportBugDialog dialog, final Composite parent, final int style, final BugData bugData) {
		super(parent, style);
		this.dialog = dialog;
		this.bugData = bugData;
		this.setLayout(new GridLayout(1, false));

		// The order matters: init needs the widgets createUI makes, and addListeners comes last so
		// the text and selection preset by init do not call dialog.validate.
		createUI();
		init();
		addListeners();
	}

	private void addListeners() {
		summaryText.addModifyListener(this);
		descriptionText.addModifyListener(this);
		productCombo.addModifyListener(this);
		priorityCombo.addModifyListener(this);
	}

	private void init() {
		// Set specifics if any
		if (bugData.getBugType().getSummary() != null) {
			summaryText.setText(bugData.getBugType().getSummary());
		}

		if (bugData.getBugType().getDescription() != null) {
			descriptionText.setText(bugData.getBugType().getDescription());
		}

		if (bugData.getBugType().getProduct() != null) {
			// Matching is by exact item text, so a preset product must equal an installed
			// product's name; a name absent from the items gives -1 and falls back to index 0.
			final int productIndex = Arrays.asList(productCombo.getItems()).indexOf(bugData.getBugType().getProduct());
			if (productIndex != -1) {
				productCombo.select(productIndex);
			} else {
				// Default is the first product
				productCombo.select(0);
			}
		} else { // Default is the first product
			productCombo.select(0);
		}
	}

	/**
	 * Basic Info UI
	 */
	private void createUI() {
		// The group has two columns, so each label lands in the first and its field in the second;
		// the description label is top-aligned and grabs vertical space so the description row
		// takes the extra height.
		final Group basicInfoGroup = Utility.getNewGroup(this, Messages.BasicInformationWizardPage_basicInformation, 2,
				true, true);

		// Summary
		final Label summaryLabel = new Label(basicInfoGroup, SWT.NONE);
		summaryLabel.setText(Messages.BasicInformationWizardPage_summary);

		summaryText = new Text(basicInfoGroup, SWT.BORDER);
		summaryText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		summaryText.setToolTipText(Messages.BasicInfoComposite_summaryTooltip);

		// Description
		final Label descriptionLabel = new Label(basicInfoGroup, SWT.NONE);
		descriptionLabel.setText(Messages.BasicInformationWizardPage_desc);
		descriptionLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, true));

		descriptionText = new Text(basicInfoGroup, SWT.BORDER | SWT.WRAP | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		descriptionText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		descriptionText.setToolTipText(Messages.BasicInfoComposite_descriptionTooltip);

		// Product
		final Label productLabel = new Label(basicInfoGroup, SWT.NONE);
		productLabel.setText(Messages.BasicInformationWizardPage_product);
		// Product and priority share one row: this nested three-column composite holds the product
		// combo, the priority label and the priority combo, with zero margin width so the product
		// combo lines up with the fields above.
		final Composite composite = new Composite(basicInfoGroup, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, false));

		final GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = 0;
		composite.setLayout(layout);
		productCombo = new Combo(composite, SWT.READ_ONLY);
		productCombo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		productCombo.setItems(getProducts());
		productCombo.setToolTipText(Messages.BasicInfoComposite_productComboTooltip);

		// Priority
		final Label priorityLabel = new Label(composite, SWT.NONE);
		priorityLabel.setText(Messages.BasicInformationWizardPage_priority);
		priorityCombo = new Combo(composite, SWT.READ_ONLY);
		// Items are the display values, and getPriority maps the selected index into
		// Priority.getPriorityNames(), so both arrays must list priorities in the same order;
		// nothing is preselected here or in init.
		priorityCombo.setItems(Priority.getPriorityDisplayValues());
		priorityCombo.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, false));
		priorityCombo.setToolTipText(Messages.BasicInfoComposite_priorityComboTooltip);
		dialog.setErrorMessage(null);
	}

	/**
	 * Get the names of all installed products
	 * 
	 * @return products
	 */
	private String[] getProducts() {
		final List<String> productNames = new ArrayList<String>();
		// Names keep the order ProductInfoUtil returns, so the default selection at index 0 is its
		// first product.
		IProduct[] products = ProductInfoUtil.getInstance().getProducts();
		for (int i = 0; i < products.length; i++) {
			productNames.add(products[i].getName());
		}

		return productNames.toArray(new String[productNames.size()]);
	}

	/**
	 * Get configured BugType from the entered values
	 * 
	 * @return bugtype
	 */
	public BugType getModel() {
		final BugType basicInfo = new BugType();
		basicInfo.setDescription(descriptionText.getText());
		basicInfo.setSummary(summaryText.getText());
		basicInfo.setPriority(getPriority());
		// The product is stored as the item text, the same form init looks up when a BugType
		// presets it; with no product installed nothing is selected and it is empty.
		basicInfo.setProduct(productCombo.getText());

		return basicInfo;
	}

	/**
	 * Get the predefined priority name for the selection index of the priority combo
	 * 
	 * @return priority
	 */
	public String getPriority() {
		// Index -1 means no selection and an index past the names array has no name; both give an
		// empty string. Selecting the third display value gives index 2 and returns
		// getPriorityNames()[2].
		if (priorityCombo != null && priorityCombo.getSelectionIndex() != -1
				&& priorityCombo.getSelectionIndex() < Priority.getPriorityNames().length) {
			return Priority.getPriorityNames()[priorityCombo.getSelectionIndex()];
		} else {
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Validate on any text change
	 */
	@Override
	public void modifyText(final ModifyEvent e) {
		// All four fields share this listener, so any keystroke or combo change revalidates the
		// whole dialog.
		dialog.validate();
	}

	/**
	 * Get summary text
	 * 
	 * @return summary, or an empty string if the UI is not created
	 */
	public String getSummary() {
		return summaryText == null ? "" : summaryText.getText(); //$NON-NLS-1$
	}

	/**
	 * Unlike getSummary, this reads the widget directly and needs createUI to have run.
	 */
	public String getDescription() {
		return descriptionText.getText();
	}

}
