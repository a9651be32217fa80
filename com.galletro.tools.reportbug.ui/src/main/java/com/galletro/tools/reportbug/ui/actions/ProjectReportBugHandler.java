/*
 * Command handler that opens the report bug dialog for the project selected in the workbench. The
 * constructor registers it as a post-selection listener on the active window and evaluates the
 * current selection. Each selection callback stores the new selection and calls
 * selectionChanged(), which enables the handler only when the first selected element is an
 * IProject and remembers that project. execute puts the remembered project into an environment
 * map, runs the prelaunch contributors with it, then opens the blocking dialog. dispose removes
 * the window listener.
 */
package com.galletro.tools.reportbug.ui.actions;

import com.galletro.tools.reportbug.Constants;
import com.galletro.tools.reportbug.IPrelauchCallback;
import com.galletro.tools.reportbug.model.BugData;
import com.galletro.tools.reportbug.ui.ReportBugDialog;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.HandlerEvent;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Handler implementation for the report bug menu item shown on projects.
 */
public class ProjectReportBugHandler extends AbstractHandler implements
		ISelectionListener, ISelectionChangedListener {

	/**
	 * Holds the last project seen as the first selected element and is kept until another project
	 * is selected.
	 */
	private IProject project = null;
	protected ISelection selection;
	protected IWorkbenchWindow activeWorkbenchWindow;
	private boolean enabled = true;

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Fires a HandlerEvent only on a real change, so listeners re-query the enabled state without
	 * redundant events.
	 */
	protected void setEnabled(boolean isEnabled) {
		if (enabled != isEnabled) {
			enabled = isEnabled;
			fireHandlerChanged(new HandlerEvent(this, true, false));
		}
	}

	public ProjectReportBugHandler() {
		// Needs an active workbench window. The selection is read once here so the enabled state
		// is correct before the first selection event arrives.
		activeWorkbenchWindow = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		activeWorkbenchWindow.getSelectionService().addPostSelectionListener(
				this);
		selection = activeWorkbenchWindow.getSelectionService().getSelection();
		selectionChanged();
	}

	public void selectionChanged() {
		// by default disable the contribution
		boolean enable = false;
		// A selection that is not structured leaves the enabled state as it was, because
		// setEnabled is only called inside this branch.
		if (selection instanceof IStructuredSelection) {
			Object selected = ((IStructuredSelection) selection)
					.getFirstElement();
			if (selected instanceof IProject) {
				// enable contribution when a project is selected
				this.project = (IProject) selected;
				enable = true;
			}
			setEnabled(enable);
		}
	}

	/**
	 * The command has been executed, so extract the needed information
	 * from the application context.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Map<String, Object> map = new HashMap<String, Object>();
		// With no remembered project, the map is passed empty rather than null.
		if (project != null) {
			map.put(Constants.PRELAUNCH_ENV_PROJECT_NAME_KEY, project);
		}

		openDialog(new BugData(), map);
		return null;
	}

	/**
	 * Contributors run before the dialog is built, so any changes they make to data are in place
	 * when the dialog is created.
	 */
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
				// A contributor whose class cannot be created, or whose callback throws, is only
				// printed; the remaining contributors still run.
				e.printStackTrace();
			}
		}
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// Also subscribes to the part's own selection provider, so later selection changes inside
		// the part reach selectionChanged(SelectionChangedEvent) directly.
		if (part instanceof ISelectionProvider) {
			((ISelectionProvider) part).addSelectionChangedListener(this);
		} else {
			IWorkbenchPartSite site = part.getSite();
			ISelectionProvider provider = site.getSelectionProvider();
			provider.addSelectionChangedListener(this);
		}
		this.selection = selection;
		selectionChanged();

	}

	public void selectionChanged(SelectionChangedEvent event) {
		this.selection = event.getSelection();
		selectionChanged();
	}

	/**
	 * The workbench drops the handler: the window no longer reports selections to it.
	 */
	@Override
	public void dispose() {
		activeWorkbenchWindow.getSelectionService().removePostSelectionListener(this);
		super.dispose();
	}

}
