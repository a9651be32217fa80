/*
 * Shared base for action delegates. openDialog first looks up the extensions registered under the
 * prelaunch extension point, creates each one's callback class and lets it prelaunch the given
 * BugData and environment. It then opens the report bug dialog on that data and blocks until the
 * dialog closes.
 */
package com.galletro.tools.reportbug.ui.actions;

import com.galletro.tools.reportbug.Constants;
import com.galletro.tools.reportbug.IPrelauchCallback;
import com.galletro.tools.reportbug.model.BugData;
import com.galletro.tools.reportbug.ui.ReportBugDialog;

import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Base class for actions that open the report bug dialog after invoking the
 * prelaunch contributors.
 */
public class ReportBugActionDelegate {

	protected void openDialog(BugData data, Map<String, Object> env) {
		invokePrelaunchContributors(data, env);
		openReportBugDialog(data);
	}

	private void openReportBugDialog(BugData data) {
		ReportBugDialog dialog = new ReportBugDialog(data);
		dialog.setBlockOnOpen(true);
		dialog.open();
	}

	private void invokePrelaunchContributors(BugData data,
			Map<String, Object> env) {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] config = registry
				.getConfigurationElementsFor(Constants.PRELAUNCH_EXT_ID);
		for (IConfigurationElement iConfigurationElement : config) {
			try {
				IPrelauchCallback prelaunch = (IPrelauchCallback) iConfigurationElement
						.createExecutableExtension(Constants.PRELAUNCH_EXT_CLASS_ATTR);
				prelaunch.prelaunch(data, env);
			} catch (Exception e) {
				// A failing contributor is printed and skipped, so it does not stop the others or
				// the dialog.
				e.printStackTrace();
			}
		}
	}

}
