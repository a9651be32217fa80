/*
 * Resizable title-area dialog that renders a submission Response in an embedded browser. The title
 * and shell text depend on whether the response is successful. The response message, when present,
 * is loaded as HTML text. A location listener keeps navigation out of the embedded browser and
 * hands http, https and mailto links to the system program. Only an OK button is shown.
 */
package com.galletro.tools.reportbug.ui.dialogs;

import com.galletro.tools.reportbug.model.Response;
import com.galletro.tools.reportbug.ui.Messages;

import java.net.URI;
import java.net.URISyntaxException;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationAdapter;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Shows the server response to a submitted report.
 */
public class ResponseDialog extends TitleAreaDialog {

	/**
	 * Set once in the constructor and read in createDialogArea; isSuccessful is called on it, so
	 * it must not be null.
	 */
	private Response response;

	public ResponseDialog(Shell parentShell, Response response) {
		super(parentShell);
		this.response = response;

		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	protected Control createDialogArea(Composite parent) {

		Composite parentComposite = (Composite) super
				.createDialogArea(parent);
		Browser browser = new Browser(parentComposite, SWT.BORDER);
		// Filling and grabbing in both directions lets the browser take the whole dialog area and
		// grow when the resizable shell is enlarged.
		GridData browserGridData = new GridData();
		browserGridData.horizontalAlignment = GridData.FILL;
		browserGridData.verticalAlignment = GridData.FILL;
		browserGridData.grabExcessHorizontalSpace = true;
		browserGridData.grabExcessVerticalSpace = true;
		browser.setLayoutData(browserGridData);
		browser.setBackground(Display.getDefault()
				.getSystemColor(SWT.COLOR_WHITE));

		if (response.isSuccessful()) {
			setTitle(Messages.ResponseDialog_TITLE);
			getShell().setText(Messages.ResponseDialog_TITLE);
		} else {
			setTitle(Messages.ResponseDialog_ERROR_TITLE);
			getShell().setText(Messages.ResponseDialog_ERROR_TITLE);
		}
		if (response.getMessage() != null)
			browser.setText(response.getMessage());
		// open links in the external program instead of the embedded browser
		browser.addLocationListener(new LocationAdapter() {
			// Every non-empty navigation but about:blank, where setText loads the response text, is
			// cancelled, so the response text is never replaced; only links accepted by
			// isLaunchableLink go to the system program.
			public void changing(LocationEvent event) {
				String location = event.location;
				if (location!= null && !location.equals("") && !location.equals("about:blank")) {
					if (isLaunchableLink(location))
						Program.launch(location);
					event.doit = false;
				}
			}
		});
		setContextHelp();
		return parent;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);

	}

	private static boolean isLaunchableLink(String location) {
		try {
			String scheme = new URI(location.trim()).getScheme();
			return scheme != null
					&& (scheme.equalsIgnoreCase("http")
							|| scheme.equalsIgnoreCase("https")
							|| scheme.equalsIgnoreCase("mailto"));
		} catch (URISyntaxException e) {
			return false;
		}
	}
	
	void setContextHelp(){
		PlatformUI.getWorkbench().getHelpSystem().setHelp(
				getShell(),
				"com.galletro.tools.reportbug.ui.ResponseDialog");

	}
}
