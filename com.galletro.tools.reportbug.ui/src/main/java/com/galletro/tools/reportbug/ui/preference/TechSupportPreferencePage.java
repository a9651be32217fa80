/*
 * Adds a preference page with no settings of its own: it shows an empty composite, attaches
 * context help to the parent, and hides the Restore Defaults and Apply buttons.
 */
package com.galletro.tools.reportbug.ui.preference;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * Preference page for tech support, without controls of its own.
 * 
 */
public class TechSupportPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
	@Override
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		setContextHelp(parent);
		return composite;
	}

	@Override
	public void init(IWorkbench workbench) {
		// init runs before createContents, which is early enough for the buttons not to be
		// created.
		noDefaultAndApplyButton();
	}

	void setContextHelp(Composite parent) {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.galletro.tools.reportbug.ui.TechSupportPreferencePage");
	}
}
