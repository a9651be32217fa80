/*
 * Resizable title-area dialog that shows the legal terms text in an embedded browser, starting at
 * 500 by 600 pixels, with a single OK button. Links clicked in the text open in the system program
 * instead of inside the dialog. The help button is suppressed, although a context help id is
 * attached to the shell.
 */
package com.galletro.tools.reportbug.ui.dialogs;

import com.galletro.tools.reportbug.ui.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationAdapter;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Shows the legal terms and conditions text.
 */
public class TermsAndConditionsDialog extends TitleAreaDialog {

	public TermsAndConditionsDialog(Shell parentShell) {
		super(parentShell);

		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	protected Point getInitialSize() {
		return new Point(500, 600);
	}

	protected Control createDialogArea(Composite parent) {
		// One message string serves as the title, the shell text and the title-area message.
		setTitle(Messages.TermsAndConditionsDialog_TEXT);
		getShell().setText(Messages.TermsAndConditionsDialog_TEXT);
		setMessage(Messages.TermsAndConditionsDialog_TEXT);
		createUI(parent);
		setContextHelp();
		return parent;
	}
	
	private void createUI(Composite parent){
		// The bordered white composite frames the browser, and both fill the dialog area.
		Composite composite = new Composite(parent, SWT.BORDER);
		composite.setLayout(new GridLayout());
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        composite.setBackground(Display.getDefault()
				.getSystemColor(SWT.COLOR_WHITE));
        Browser browser = new Browser(composite, SWT.NONE);
        browser.setText(Messages.TermsAndConditionsDialog_LEGAL_TEXT);
        browser.setLayoutData(new GridData(GridData.FILL_BOTH));
        browser.setBackground(Display.getDefault()
				.getSystemColor(SWT.COLOR_WHITE));
        // open links in the external program instead of the embedded browser
        browser.addLocationListener(new LocationAdapter() {
			// Any non-empty location other than about:blank, where setText loads the legal text, is
			// opened in the system program and the embedded navigation is cancelled, so the legal
			// text stays displayed.
			public void changing(LocationEvent event) {
				String location = event.location;
				if (location!= null && !location.equals("") && !location.equals("about:blank")) {
					Program.launch(location);
					event.doit = false;
				}
			}
		});
	}
	
	/**
	 * Binds the shell to a help context id; it is called after createUI, once the shell exists.
	 */
	void setContextHelp(){
		PlatformUI.getWorkbench().getHelpSystem().setHelp(
				getShell(),
				"com.galletro.tools.reportbug.ui.TermsAndConditionsDialog");

	}
	
    /**
     * Returning false hides the dialog's help button; the help id set in setContextHelp stays
     * registered on the shell.
     */
    public boolean isHelpAvailable(){
    	return false;
    }

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);

	}
}
