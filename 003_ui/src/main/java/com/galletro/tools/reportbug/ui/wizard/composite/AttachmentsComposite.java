package com.galletro.tools.reportbug.ui.wizard.composite;

import com.galletro.tools.reportbug.Constants;
import com.galletro.tools.reportbug.model.Attachment;
import com.galletro.tools.reportbug.model.BugData;
import com.galletro.tools.reportbug.model.FileAttachment;
import com.galletro.tools.reportbug.model.WorkspacePathAttachment;
import com.galletro.tools.reportbug.ui.Messages;
import com.galletro.tools.reportbug.ui.ReportBugDialog;
import com.galletro.tools.reportbug.ui.Utility;
import com.galletro.tools.reportbug.ui.util.AttachmentUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * A composite used in collecting the attachments (Log and File attachments) for
 * the bug.
 */
public class AttachmentsComposite extends Composite {

	/** The total size. */
	protected long totalSize;

	/** The workspace files size. */
	protected long workspaceFilesSize;

	private Label totalSizeValue;

	private CTabFolder tabFolder;

	/** The file attachments tab. */
	private CTabItem fileAttachmentsTab;

	/** The file attachment table. */
	private Table fileAttachmentTable;

	/** The menu button. */
	private Button menuButton;

	/** The remove button. */
	private Button removeButton;

	/** The attachments. */
	private List<Attachment> attachments;

	/**
	 * Gets the attachments.
	 *
	 * @return the attachments
	 */
	public List<Attachment> getAttachments() {
		return attachments;
	}

	private String sizeMetric = Messages.BasicInformationWizardPage_KB;

	private CTabItem logsTab;

	/** The add button. */
	private Button addButton;

	/** The menu bar. */
	public Menu menuBar;

	/** The file chooser menu item. */
	public MenuItem fileChooserMenuItem;

	/** The workspace chooser menu item. */
	public MenuItem workspaceChooserMenuItem;

	/** The log composite. */
	private LogComposite logComposite;

	/** The bug data. */
	private BugData bugData;

	/** The report bug dialog. */
	private ReportBugDialog reportBugDialog;

	/**
	 * Instantiates a new attachments composite.
	 *
	 * @param dialog the dialog
	 * @param parent the parent
	 * @param style  the style
	 * @param bugData the bug data
	 */
	public AttachmentsComposite(ReportBugDialog dialog, Composite parent, int style, BugData bugData) {
		// The label is null until createUI finishes, so updateSizeComponent skips the text while
		// the tabs are being built.
		super(parent, style);
		this.bugData = bugData;
		this.reportBugDialog = dialog;
		setLayout(new GridLayout(1, false));
		createUI();
		// Falls back to an empty list when the bug data has none. In that case later additions are
		// held only in this list.
		attachments = bugData.getAttachments() == null ? new ArrayList<>() : bugData.getAttachments();
	}

	/**
	 * Creates the UI.
	 */
	private void createUI() {
		Group attachmentsGroup = Utility.getNewGroup(this, Messages.BasicInformationWizardPage_attachments, 1, true,
				false);
		// The tabs are built before the total-size label. Size updates made while the tabs are
		// created therefore change totalSize but not the label, and the call at the end of this
		// method shows the result.
		createTabs(attachmentsGroup);

		// creates total size label at bottom of widget
		Composite sizeComposite = new Composite(attachmentsGroup, SWT.NONE);
		sizeComposite.setLayout(new GridLayout(2, false));
		sizeComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		Label totalSizeLabel = new Label(sizeComposite, SWT.NONE);
		totalSizeLabel.setText(Messages.BasicInformationWizardPage_totalSize);
		totalSizeValue = new Label(sizeComposite, SWT.NONE);
		totalSizeValue.setText(Messages.BasicInformationWizardPage_defaultSize);
		updateSizeComponent();
	}

	/**
	 * Creates the tabs.
	 *
	 * @param attachmentsGroup the attachments group
	 */
	private void createTabs(Group attachmentsGroup) {
		tabFolder = new CTabFolder(attachmentsGroup, SWT.BORDER);
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
		createLogsTab(tabFolder);
		createFileAttachmentTab(tabFolder);
		// set default selected tab
		tabFolder.setSelection(0);
	}

	/**
	 * Creates the logs tab.
	 *
	 * @param tabFolder the tab folder
	 */
	private void createLogsTab(CTabFolder tabFolder) {
		logsTab = new CTabItem(tabFolder, SWT.NONE);
		logsTab.setText(Messages.BasicInformationWizardPage_resources);
		logComposite = new LogComposite(reportBugDialog, tabFolder, this, SWT.NONE);
		logComposite.setLayout(new GridLayout(1, false));
		logComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		logsTab.setControl(logComposite);
	}

	/**
	 * Creates the file attachment tab.
	 *
	 * @param tabFolder the tab folder
	 */
	private void createFileAttachmentTab(CTabFolder tabFolder) {
		fileAttachmentsTab = new CTabItem(tabFolder, SWT.NONE);
		fileAttachmentsTab.setText(Messages.BasicInformationWizardPage_fileAttachments);
		Composite composite = new Composite(tabFolder, SWT.DROP_DOWN);
		composite.setLayout(new GridLayout(2, false));
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);
		fileAttachmentTable = new Table(composite, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = Constants.ATTACHMENT_COMPOSITE_HEIGHT_HINT;
		fileAttachmentTable.setLayoutData(gd);
		fileAttachmentsTab.setControl(composite);
		fileAttachmentTable.setToolTipText(Messages.AttachmentsComposite_fileTabTooltip);
		fileAttachmentTable.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateRemoveButton();
			}
		});

		// initialize table with initial model state of fileAttachments, if any
		List<Attachment> attachments = bugData.getAttachments() == null ? new ArrayList<>() : bugData.getAttachments();
		displayResourceNames(attachments, fileAttachmentTable);
		updateSize(attachments, Constants.OPERATION_ADD, null);
		updateSizeComponent();

		Composite buttons = new Composite(composite, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 0;
		buttons.setLayout(layout);
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		addButton = new Button(buttons, SWT.PUSH);
		addButton.setText(Messages.BasicInformationWizardPage_ADD);
		addButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		addButton.addSelectionListener(new MenuDisplayActionListener());

		menuButton = new Button(buttons, SWT.ARROW | SWT.DOWN);
		menuButton.addSelectionListener(new MenuDisplayActionListener());
		menuButton.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false));
		removeButton = new Button(buttons, SWT.PUSH);
		removeButton.setText(Messages.BasicInformationWizardPage_Remove);
		GridData layoutData = new GridData(GridData.FILL_BOTH);
		layoutData.horizontalSpan = 2;
		removeButton.setLayoutData(layoutData);
		removeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Table rows and the attachments list must stay in the same order, index for
				// index, because the selected row indices are used to find the model entries.
				int[] selections = fileAttachmentTable.getSelectionIndices();
				fileAttachmentTable.remove(selections);
				removeItemsFromModel(selections);
				updateRemoveButton();
			}
		});
		removeButton.setEnabled(false);
	}

	/**
	 * Updates the state/enablement of remove button.
	 */
	private void updateRemoveButton() {
		// Remove is enabled only while at least one row is selected.
		if (fileAttachmentTable.getSelectionCount() < 1)
			removeButton.setEnabled(false);
		else
			removeButton.setEnabled(true);
	}

	/**
	 * Updates the total size.
	 *
	 * @param modifiedElementsSize the size of modified elements
	 * @param operation            OPERATION_ADD if files have been added to file
	 *                             attachment table or OPERATION_REMOVE if removed
	 */
	public void updateSize(long modifiedElementsSize, String operation) {
		// Any operation other than OPERATION_ADD subtracts.
		if (operation.equals(Constants.OPERATION_ADD))
			totalSize += modifiedElementsSize;
		else
			totalSize -= modifiedElementsSize;
	}

	/**
	 * Updates the size component.
	 */
	public void updateSizeComponent() {
		if (totalSizeValue != null) {
			// The division is integer division on the long, done before widening, so the fraction
			// is dropped. For example, 1500 bytes gives 1 and 500 bytes gives 0.
			double displaySize = (totalSize / 1024);
			// A non-empty selection under 1 KB shows as 1 KB, never 0.
			if ((displaySize == 0) && (totalSize > 0))
				displaySize = 1;
			// Above 1024 KB the value is shown in MB, rounded to two decimals. For example,
			// 3,000,000 bytes gives 2929 KB, which shows as 2.86 MB. Exactly 1024 KB stays in KB.
			if (displaySize > 1024) {
				displaySize = (displaySize / 1024);
				this.sizeMetric = Messages.BasicInformationWizardPage_MB;
				displaySize = (double) Math.round(displaySize * 100) / 100;
				totalSizeValue.setText(displaySize + this.sizeMetric);
			} else {
				sizeMetric = Messages.BasicInformationWizardPage_KB;
				totalSizeValue.setText((long) displaySize + sizeMetric);
			}
			totalSizeValue.getParent().layout();
		}
		// Runs even when the label does not exist yet, so the dialog re-checks its state after
		// every size change.
		reportBugDialog.validate();
	}

	/**
	 * Updates the total size.
	 *
	 * @param fileAttachments the attachments
	 * @param operation       OPERATION_ADD if files have been added to file attachment
	 *                        table or OPERATION_REMOVE if removed
	 * @param monitor         the monitor
	 * @return the size of the modified elements
	 */
	private long updateSize(List<? extends Attachment> fileAttachments, String operation, IProgressMonitor monitor) {
		// Applies each attachment's length to totalSize and also returns the sum. The monitor may
		// be null and gets one unit of work per attachment.
		long size = 0;
		for (Attachment attachment : fileAttachments) {
			long length = attachment.getLength();
			updateSize(length, operation);
			size += length;
			if (monitor != null)
				monitor.worked(1);
		}
		return size;
	}

	/**
	 * Removes the items from model.
	 *
	 * @param selections the selections
	 */
	private void removeItemsFromModel(int[] selections) {
		// The selected objects are captured here, before the background job runs, because the
		// indices refer to the list as it is at this moment.
		List<Attachment> removalList = new ArrayList<>();
		for (int i = 0; i < selections.length; i++) {
			removalList.add(attachments.get(selections[i]));
		}
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(getShell()) {
			@Override
			protected void setShellStyle(int newShellStyle) {
				// The style passed in is ignored and this fixed set is used instead.
				super.setShellStyle(getDefaultOrientation() // controls the arrangement of shell elements with respect
															// to screen position (children
															// positioned left or right to their parents)
						| SWT.MAX // specifies that the title area provides a maximize title bar button
						| SWT.RESIZE | SWT.TITLE // specifies that the shell will be resizable and will display a
													// title bar, respectively
						| SWT.BORDER // specifies a border
						| SWT.APPLICATION_MODAL); // specifies that the dialog has modal behavior (prevents interaction
													// with parent dialogs
			}
		};
		try {
			dialog.run(true, true, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) {
					// Cancel is turned off once work starts, so the model and totalSize are never
					// left half-updated.
					dialog.setCancelable(false);
					int total = removalList.size();
					monitor.beginTask(Messages.AttachmentsComposite_Removing, total);
					for (Attachment attachment : removalList) {
						// Every entry reduces the total by getLength, as adding counted it.
						updateSize(attachment.getLength(), Constants.OPERATION_REMOVE);
						monitor.worked(1);
					}
					attachments.removeAll(removalList);
					// Runs on the UI thread, because the forked job runs on a worker thread and
					// cannot touch widgets.
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							AttachmentsComposite.this.updateSizeComponent();
						}
					});
				}
			});
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Runs after the progress dialog has closed.
		reportBugDialog.validate();
	}

	/**
	 * Gets the log composite.
	 *
	 * @return the log composite
	 */
	public LogComposite getLogComposite() {
		return logComposite;
	}

	/**
	 * Adds the selected attachments to model.
	 *
	 * @param resources the resources
	 */
	private void addSelectedToModel(List<FileAttachment> resources) {

		// An entry equal to one already in the model is not added again. It is also removed from
		// the list passed in, so callers then hold only the new entries for display and sizing.
		List<Attachment> duplicateAttachments = new ArrayList<>();
		for (FileAttachment attachment : resources) {
			boolean existing = false;
			for (Attachment ownAttachment : attachments) {
				if (ownAttachment.equals(attachment)) {
					existing = true;
					duplicateAttachments.add(attachment);
				}
			}
			if (!existing)
				attachments.add(attachment);
		}
		resources.removeAll(duplicateAttachments);
	}

	/**
	 * On resource selection change.
	 *
	 * @param attachments the attachments
	 */
	private void onResourceSelectionChange(List<FileAttachment> attachments) {
		// Same fixed shell style as the removal dialog.
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(getShell()) {
			@Override
			protected void setShellStyle(int newShellStyle) {
				super.setShellStyle(getDefaultOrientation() // controls the arrangement of shell elements with respect
															// to screen position (children
															// positioned left or right to their parents)
						| SWT.MAX // specifies that the title area provides a maximize title bar button
						| SWT.RESIZE | SWT.TITLE // specifies that the shell will be resizable and will display a
													// title bar, respectively
						| SWT.BORDER // specifies a border
						| SWT.APPLICATION_MODAL); // specifies that the dialog has modal behavior (prevents interaction
													// with parent dialogs
			}
		};
		try {
			dialog.run(true, true, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) {
					dialog.setCancelable(false);
					int total = attachments.size();
					monitor.beginTask(Messages.AttachmentsComposite_Adding, total);
					// Duplicates are dropped before sizing and display, so they are neither
					// counted nor shown twice.
					addSelectedToModel(attachments);
					AttachmentsComposite.this.updateSize(attachments, Constants.OPERATION_ADD, monitor);

					// Widget updates are sent to the UI thread. New rows are appended after the
					// existing ones, matching the order in which entries were added to the model.
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							AttachmentsComposite.this.displayResourceNames(attachments,
									AttachmentsComposite.this.fileAttachmentTable);
							AttachmentsComposite.this.updateSizeComponent();
						}
					});
					monitor.done();
				}
			});
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		reportBugDialog.validate();
	}

	/**
	 * Display resource names.
	 *
	 * @param selectedResources the selected resources
	 * @param resourcesTable    the resources table
	 */
	private void displayResourceNames(List<? extends Attachment> selectedResources, Table resourcesTable) {
		// Appends rows and never clears the table. A row is created for every entry, even one of
		// another type, which then shows no text. This keeps rows aligned with the model list.
		for (Attachment attachment : selectedResources) {
			TableItem item = new TableItem(resourcesTable, SWT.BORDER);
			if (attachment instanceof WorkspacePathAttachment) {
				item.setText(attachment.getPathInZip());
			} else if (attachment instanceof FileAttachment) {
				item.setText(((FileAttachment) attachment).getFileLocation());
			}
		}
	}

	/**
	 * Shows the menu below the add button that lets the user choose attachments
	 * from the workspace or from the local file system.
	 */
	private class MenuDisplayActionListener extends SelectionAdapter {

		public void widgetSelected(SelectionEvent e) {
			Rectangle bounds = addButton.getBounds();
			// Bottom-left corner of the add button in display coordinates, so the menu opens
			// directly below it.
			Point point = addButton.getParent().toDisplay(new Point(bounds.x, bounds.y + addButton.getSize().y));

			// The button keeps the menu of the click before as its own; the one it held until now is
			// disposed.
			Menu previous = addButton.getMenu();
			addButton.setMenu(menuBar);
			if (previous != null) {
				previous.dispose();
			}
			// A new menu and new items are built on every click.
			menuBar = new Menu(addButton.getShell(), SWT.NONE);
			workspaceChooserMenuItem = new MenuItem(menuBar, SWT.NONE);
			workspaceChooserMenuItem.setText(Messages.AttachmentsComposite_MENU_ITEM_WORKSPACE);
			fileChooserMenuItem = new MenuItem(menuBar, SWT.CASCADE);
			fileChooserMenuItem.setText(Messages.AttachmentsComposite_MENU_ITEM_LOCAL_FILE_SYSTEM);
			menuBar.setVisible(true);
			menuBar.setLocation(point);
			workspaceChooserMenuItem.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					ElementTreeSelectionDialog workspaceDialog = new ElementTreeSelectionDialog(tabFolder.getShell(),
							new WorkbenchLabelProvider(), new BaseWorkbenchContentProvider());
					workspaceDialog.setTitle(Messages.BasicInformationWizardPage_chooseResources);
					workspaceDialog.setMessage(Messages.BasicInformationWizardPage_selectElements);
					workspaceDialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
					workspaceDialog.open();
					workspaceDialog.setAllowMultiple(true);
					// The result is null when the dialog is cancelled.
					Object[] result = workspaceDialog.getResult();
					if (result != null) {
						List<FileAttachment> selectedWorkspaceResources = AttachmentUtil
								.convertToWorkspaceAttachments(result);
						onResourceSelectionChange(selectedWorkspaceResources);
						addSelectedToModel(selectedWorkspaceResources);
					}

				}
			});
			fileChooserMenuItem.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {

					FileDialog fd = new FileDialog(((MenuItem) e.widget).getParent().getShell(), SWT.MULTI);
					fd.setText(Messages.BasicInformationWizardPage_SelectFile);
					fd.open();
					String[] fileNames = fd.getFileNames();
					String filterPath = fd.getFilterPath();
					List<FileAttachment> selectedAttachments = new ArrayList<>();
					if (fileNames != null && fileNames.length > 0) {
						for (String fileName : fileNames) {
							// The file names are relative to the filter path, so each one is
							// joined with it to get the full location.
							File f = new File(filterPath, fileName);
							// Every local file is placed under "attachments/" in the zip. Two
							// files with the same name from different folders get the same zip
							// path.
							FileAttachment attachment = new FileAttachment("attachments/" + f.getName(), //$NON-NLS-1$
									f.getAbsolutePath());
							selectedAttachments.add(attachment);
						}
					}

					// A cancelled dialog passes an empty list, which gives zero units of work and
					// adds nothing.
					onResourceSelectionChange(selectedAttachments);
				}
			});
		}
	}

	/**
	 * Gets the total size.
	 *
	 * @return the total size
	 */
	public long getTotalSize() {
		return totalSize;
	}
}
