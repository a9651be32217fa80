/*
 * Help menu action: each run opens the report bug dialog for a new, empty BugData through the
 * inherited openDialog.
 */
package com.galletro.tools.reportbug.ui.actions;

import com.galletro.tools.reportbug.model.BugData;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Help menu action that opens the report bug dialog.
 */
public class HelpMenuReportProgressBugActionDelegate extends
		ReportBugActionDelegate implements IWorkbenchWindowActionDelegate {

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}

	public void run(IAction action) {
		// A null environment is passed to every prelaunch contributor here.
		super.openDialog(new BugData(), null);
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

}
