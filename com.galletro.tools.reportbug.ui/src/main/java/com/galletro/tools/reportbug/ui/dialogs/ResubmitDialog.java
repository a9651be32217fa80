/*
 * Error dialog shown when a report could not be submitted, with three buttons. Resubmit ends with
 * OK, Save Report closes with return code SAVE_REPORT_ID, and Cancel ends with CANCEL. The user's
 * choice is carried by the dialog's return code.
 */
package com.galletro.tools.reportbug.ui.dialogs;

import com.galletro.tools.reportbug.ui.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ResubmitDialog extends IconAndMessageDialog {

	protected String reportFile;
	public static boolean flag = false;
	public static final int SAVE_REPORT_BUTTON = 1000;
	/**
	 * Custom button id that doubles as the return code; it must differ from OK_ID and CANCEL_ID so
	 * buttonPressed can tell the buttons apart.
	 */
	public static final int SAVE_REPORT_ID=7000;

	/**
	 * Initialized with the instance from the error icon the base class supplies; getImage returns
	 * it for the message area.
	 */
	private Image image = getErrorImage();

	public ResubmitDialog(Shell parentShell) {
		super(parentShell);

	}

	/**
	 * Writes the inherited message field. It must be called before open, because createMessageArea
	 * reads it when the dialog area is built.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	protected Point getInitialSize() {
		// Fixed start size of 450 by 140 pixels, whatever the message length.
		return new Point(450, 140);
	}

	protected Control createDialogArea(Composite parent) {

		createMessageArea(parent);
		getShell().setText(Messages.ReportBugDialog_reportTechnicalIssueHeader);
		Composite topLevel = new Composite(parent, SWT.NONE);
		topLevel.setLayout(new GridLayout(1, false));
		topLevel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true));

		Label errorLabel = new Label(topLevel, SWT.WRAP);
		errorLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true));
		errorLabel.setText(Messages.ResubmitDialog_failedToSubmit);

		return topLevel;

	}

	protected void createButtonsForButtonBar(Composite parent) {

		createButton(parent, IDialogConstants.OK_ID,
				Messages.ResubmitDialog_resubmit, true);
		createButton(parent, SAVE_REPORT_ID,
				Messages.ResubmitDialog_saveReport, true);

		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, true);
	}

	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID) {
			okPressed();
		} else if (IDialogConstants.CANCEL_ID == buttonId) {
			cancelPressed();
		}else if(SAVE_REPORT_ID==buttonId){
			// Setting the code before close makes open() return SAVE_REPORT_ID instead of OK or
			// CANCEL.
			setReturnCode(SAVE_REPORT_ID);
			close();
		}
	}

	protected Image getImage() {
		return image;
	}

}
