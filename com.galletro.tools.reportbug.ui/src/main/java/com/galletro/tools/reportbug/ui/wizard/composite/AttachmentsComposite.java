/*
 * Builds the attachments group of the bug report dialog: a tab folder with a log tab and a file
 * tab, plus a label showing the total size. The file tab holds a table and Add, arrow and Remove
 * buttons. Table rows are appended in the same order as entries are appended to the attachments
 * list, and removal uses a selected row index as a list index. Adding and removing run in a
 * progress dialog on a worker thread that edits the list and totalSize, then hands table and label
 * updates back to the UI thread. Each change ends by asking the dialog to validate.
 */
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
 * Common Composite for displaying file/workspace attachments.
 * 
 */
public class AttachmentsComposite extends Composite {

    private Button menuButton;

    private Button addButton;

    /**
     * Menu built on the latest Add or arrow click. It is replaced on every click, and the two item
     * fields below point into the newest one.
     */
    public Menu menuBar;

    public MenuItem workspaceChooserMenuItem;

    public MenuItem fileChooserMenuItem;

    /**
     * Running sum of getLength over the attachments added, minus those removed.
     * updateSizeComponent divides it by 1024 to form the label text.
     */
    protected long totalSize;

    protected long workspaceFilesSize;

    private Label totalSizeValue;

    private LogComposite logComposite;

    private ReportBugDialog reportBugDialog;

    private CTabFolder tabFolder;

    private CTabItem fileAttachmentsTab;

    private CTabItem logsTab;

    private Table fileAttachmentTable;

    private Button removeButton;

    /**
     * Holds the list returned by bugData.getAttachments(), or a new empty list when that returns
     * null. Additions and removals go to this list, and its order matches the table rows.
     */
    private List<Attachment> attachments;

    /**
     * Unit suffix last used in the size label. updateSizeComponent switches it between the KB and
     * MB messages.
     */
    private String sizeMetric = Messages.BasicInformationWizardPage_KB;

    private BugData bugData;

    /**
     * Constructor.
     */
    public AttachmentsComposite(final ReportBugDialog dialog, Composite parent, int style, BugData bugData) {
        super(parent, style);
        this.bugData = bugData;
        // This is set before createUI because building the UI ends in updateSizeComponent, which
        // calls reportBugDialog.validate().
        this.reportBugDialog = dialog;
        setLayout(new GridLayout(1, false));
        createUI();
        // This is assigned after createUI, so during construction createFileAttachmentTab reads
        // bugData's list itself instead of this field.
        attachments = (bugData.getAttachments() == null) ? new ArrayList<Attachment>() : bugData.getAttachments();
    }

    /**
     * Create UI.
     */
    private void createUI() {
        Group attachmentsGroup =
            Utility.getNewGroup(this, Messages.BasicInformationWizardPage_attachments, 1, true, false);

        createTabs(attachmentsGroup);

        Composite sizeComposite = new Composite(attachmentsGroup, SWT.NONE);
        sizeComposite.setLayout(new GridLayout(2, false));
        sizeComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        Label totalSizeLabel = new Label(sizeComposite, SWT.NONE);
        totalSizeLabel.setText(Messages.BasicInformationWizardPage_totalSize);
        totalSizeValue = new Label(sizeComposite, SWT.NONE);
        totalSizeValue.setText(Messages.BasicInformationWizardPage_defaultSize);
        // Replaces the default text with the size gathered while the file tab was built. That
        // earlier call found no label yet and only validated.
        updateSizeComponent();
    }

    /**
     * Creates tabs for the widget, for the Logs and the File Attachments.
     */
    private void createTabs(Group attachmentsGroup) {
        tabFolder = new CTabFolder(attachmentsGroup, SWT.BORDER);
        tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        createLogsTab(tabFolder);

        createFileAttachmentTab(tabFolder);

        // Index 0 is the logs tab, which is created first.
        tabFolder.setSelection(0);
    }

    /**
     * Creates the logs tab.
     */
    private void createLogsTab(CTabFolder tabFolder) {
        logsTab = new CTabItem(tabFolder, SWT.NONE);
        logsTab.setText(Messages.BasicInformationWizardPage_resources);
        logComposite = new LogComposite(reportBugDialog, tabFolder, this, SWT.NONE);
        logComposite.setLayout(new GridLayout(1, false));
        logComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        logsTab.setControl(logComposite);
    }

    /**
     * Creates the File Attachments tab.
     */
    private void createFileAttachmentTab(CTabFolder tabFolder) {
        fileAttachmentsTab = new CTabItem(tabFolder, SWT.NONE);
        fileAttachmentsTab.setText(Messages.BasicInformationWizardPage_fileAttachments);

        Composite composite = new Composite(tabFolder, SWT.FILL);
        composite.setLayout(new GridLayout(2, false));
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        composite.setLayoutData(gd);

        // /////////
        // Column Widget
        // /////////

        fileAttachmentTable = new Table(composite, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        gd = new GridData(SWT.FILL, SWT.FILL, true, true);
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
        // The table starts with the attachments already in bugData, if any, and their lengths seed
        // totalSize.
        List<Attachment> attachments = (bugData.getAttachments() == null) ? new ArrayList<Attachment>() : bugData.getAttachments();
        // Rows are appended in list order, which keeps each row index equal to its list index for
        // later removal.
        displayResourceNames(attachments, fileAttachmentTable);
        // Adds each entry's getLength to totalSize. Passing no monitor skips progress reporting.
        updateSize(attachments, Constants.OPERATION_ADD, null);
        // At this point totalSizeValue does not exist yet, so only the dialog validation takes
        // effect.
        updateSizeComponent();

        // /////////
        // Group composite to show menu button.
        // /////////
        Composite buttons = new Composite(composite, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.horizontalSpacing = 0;
        buttons.setLayout(layout);
        buttons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
        // ////////
        // Add button
        // ////////

        addButton = new Button(buttons, SWT.PUSH);
        addButton.setText(Messages.BasicInformationWizardPage_ADD);
        addButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
        // The Add button and the arrow button share the same listener type, so both open the
        // chooser menu below the Add button.
        addButton.addSelectionListener(new MenuDisplayActionListener());

        // //////////
        // Menu Button
        // //////////

        menuButton = new Button(buttons, SWT.ARROW | SWT.DOWN);
        menuButton.addSelectionListener(new MenuDisplayActionListener());
        menuButton.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false));

        // ///////////
        // Remove button
        // ///////////

        removeButton = new Button(buttons, SWT.PUSH);
        removeButton.setText(Messages.BasicInformationWizardPage_Remove);
        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
        layoutData.horizontalSpan = 2;
        removeButton.setLayoutData(layoutData);
        removeButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // The indices are read before the rows are removed. The same indices then pick the
                // list entries, which relies on rows and list sharing one order.
                int[] selections = fileAttachmentTable.getSelectionIndices();
                fileAttachmentTable.remove(selections);
                // The table rows are already gone at this point. The list still holds every entry,
                // so the indices resolve against the full list.
                removeItemsFromModel(selections);
                updateRemoveButton();
            }

        });

        removeButton.setEnabled(false);

    }

    /**
     * Remove button is enabled/disabled based on the number of selected items.
     */
    private void updateRemoveButton() {
        if (fileAttachmentTable.getSelectionCount() < 1) {
            removeButton.setEnabled(false);
        } else {
            removeButton.setEnabled(true);
        }
    }

    /**
     * Shows the menu for choosing attachments from the workspace or the local file system.
     * 
     */
    private class MenuDisplayActionListener extends SelectionAdapter {
        public void widgetSelected(final SelectionEvent e) {

            // getBounds is relative to the parent composite. The button's lower-left corner is
            // therefore converted through the parent into display coordinates for the pop-up menu.
            Rectangle bounds = addButton.getBounds();
            Point point = addButton.getParent().toDisplay(new Point(bounds.x, bounds.y + addButton.getSize().y));
            // The button keeps the menu of the click before as its own; the one it held until now
            // is disposed.
            Menu previous = addButton.getMenu();
            addButton.setMenu(menuBar);
            if (previous != null) {
                previous.dispose();
            }
            // A fresh menu with two new items is made on each click. As a result, the listeners
            // below are attached once per item and never pile up on one item.
            menuBar = new Menu(addButton.getShell(), SWT.NONE);
            workspaceChooserMenuItem = new MenuItem(menuBar, SWT.NONE);
            workspaceChooserMenuItem.setText(Messages.AttachmentsComposite_MENU_ITEM_WORKSPACE);
            fileChooserMenuItem = new MenuItem(menuBar, SWT.CASCADE);
            fileChooserMenuItem.setText(Messages.AttachmentsComposite_MENU_ITEM_LOCAL_FILE_SYSTEM);
            menuBar.setVisible(true);
            menuBar.setLocation(point);

            workspaceChooserMenuItem.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {

                    ElementTreeSelectionDialog workspaceDialog = new ElementTreeSelectionDialog(tabFolder.getShell(),
                        new WorkbenchLabelProvider(), new BaseWorkbenchContentProvider());
                    workspaceDialog.setTitle(Messages.BasicInformationWizardPage_chooseResources);
                    workspaceDialog.setMessage(Messages.BasicInformationWizardPage_selectElements);
                    // The tree starts at the workspace root and allows multiple selection, so
                    // several resources can be chosen at once.
                    workspaceDialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
                    workspaceDialog.setAllowMultiple(true);
                    workspaceDialog.open();

                    Object[] result = workspaceDialog.getResult();
                    // getResult is null when the dialog is cancelled, and in that case nothing
                    // changes.
                    if (result != null) {
                        // Objects without a usable getFullPath are dropped inside
                        // convertToWorkspaceAttachments, so this list can be shorter than the
                        // selection.
                        List<FileAttachment> selectedWorkspaceResources = AttachmentUtil.convertToWorkspaceAttachments(result);
                        // Adds the new entries to the list, the size and the table. Entries
                        // already present are removed from selectedWorkspaceResources along the
                        // way.
                        onResourceSelectionChange(selectedWorkspaceResources);
                        addSelectedToModel(selectedWorkspaceResources);
                    }
                }
            });

            fileChooserMenuItem.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    FileDialog fd = new FileDialog(((MenuItem) e.widget).getParent().getShell(), SWT.MULTI);
                    fd.setText(Messages.BasicInformationWizardPage_SelectFile);
                    fd.open();
                    String[] fileNames = fd.getFileNames();
                    String filterPath = fd.getFilterPath();
                    List<FileAttachment> selectedAttachments = new ArrayList<FileAttachment>();
                    // When no names come back, the empty list still goes through
                    // onResourceSelectionChange, which adds nothing but still validates.
                    if (fileNames != null && fileNames.length > 0) {
                        for (String fileName : fileNames) {
                            File f = new File(filterPath, fileName);
                            // The first argument places the file under attachments/ by its bare
                            // name, and the second is its absolute path. For example, /tmp/a.log
                            // gives attachments/a.log.
                            FileAttachment attachment =
                                new FileAttachment("attachments/" + f.getName(),
                                                   f.getAbsolutePath());
                            selectedAttachments.add(attachment);
                        }
                    }
                    // File selection has changed
                    onResourceSelectionChange(selectedAttachments);
                }

            });
        }
    }

    /**
     * Updates the model with the change in selection state of any widget.
     */
    private void onResourceSelectionChange(final List<FileAttachment> attachments) {

        // Overriding setShellStyle ignores the requested style. The progress window is always
        // application-modal, resizable and maximizable, with a border and a title.
        final ProgressMonitorDialog dialog = new ProgressMonitorDialog(getShell()) {
            @Override
            protected void setShellStyle(int newShellStyle) {
                super.setShellStyle(getDefaultOrientation() | SWT.BORDER | SWT.TITLE | SWT.APPLICATION_MODAL
                    | SWT.RESIZE | SWT.MAX);
            }
        };
        try {
            // Passing true for fork runs the runnable off the UI thread, which is why table and
            // label updates go through syncExec. The runnable then turns cancelling off, so an add
            // cannot stop half-way.
            dialog.run(true, true, new IRunnableWithProgress() {
                @Override
                public void run(final IProgressMonitor monitor) {
                    dialog.setCancelable(false);
                    int total = attachments.size();
                    monitor.beginTask(Messages.AttachmentsComposite_Adding, total);

                    // The parameter list shadows the field. Duplicates are dropped from it here
                    // before the size and the table see it, so an entry already present is neither
                    // counted nor shown twice.
                    addSelectedToModel(attachments);
                    // Ticks the monitor once per remaining entry. The task total was set from the
                    // count before duplicates were dropped.
                    updateSize(attachments, Constants.OPERATION_ADD, monitor);

                    Display.getDefault().syncExec(new Runnable() {
                        public void run() {
                            displayResourceNames(attachments, fileAttachmentTable);
                            // Update the size once all files are added
                            updateSizeComponent();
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
        // This runs on the UI thread once run returns, because run blocks until the operation
        // finishes.
        reportBugDialog.validate();
    }

    /**
     * Returns the field itself, the same list this composite edits.
     */
    public List<Attachment> getAttachments() {
        return attachments;
    }

    /**
     * Updates the total size of the attachments in the model.
     */
    public void updateSize(long modifiedElementsSize, String operation) {
        // Any operation other than OPERATION_ADD subtracts. Callers pass OPERATION_ADD or
        // OPERATION_REMOVE.
        if (operation.equals(Constants.OPERATION_ADD)) {
            totalSize += modifiedElementsSize;
        } else {
            totalSize -= modifiedElementsSize;
        }
    }

    /**
     * Updates the label showing the total size of the attachments.
     * 
     */
    public void updateSizeComponent() {
        if (totalSizeValue != null) {

            // totalSize / 1024 is long division, so the fraction is lost before conversion to
            // double. For example, 1500 gives 1.
            double displaySize = (totalSize / 1024);
            // A non-zero total below 1024 shows as 1 rather than 0. For example, 500 shows as 1
            // with the KB suffix.
            if (displaySize == 0 && totalSize > 0) {
                displaySize = 1;
            }
            // Only values strictly above 1024 switch to MB, so exactly 1024 stays in KB. For
            // example, 3,000,000 gives 2929 KB; 2929 / 1024 = 2.8603..., which rounds to 2.86 with
            // the MB suffix.
            if (displaySize > 1024) {
                displaySize = displaySize / 1024;
                sizeMetric = Messages.BasicInformationWizardPage_MB;
                displaySize = Math.round(displaySize * 100) / 100d; // Round off to two digits
                totalSizeValue.setText(displaySize + sizeMetric);
            } else {
                sizeMetric = Messages.BasicInformationWizardPage_KB;
                // Casting to long makes the KB value print without a decimal part.
                totalSizeValue.setText((long) displaySize + sizeMetric);
            }
            // Re-lays out the label's parent so that a longer text gets room.
            totalSizeValue.getParent().layout();
        }
        // This validates even when the label does not exist yet, as happens during construction.
        reportBugDialog.validate();
    }

    /**
     * Update the size of currently displayed resources, with the added/removed elements.
     * 
     * @return the combined length of the given attachments
     */
    private long updateSize(List<? extends Attachment> fileAttachments, String operation, IProgressMonitor monitor) {
        // Each entry's getLength is passed to the single-value updateSize, so totalSize changes
        // entry by entry. The method also returns the sum.
        long size = 0L;
        for (Attachment attachment : fileAttachments) {
            long length = attachment.getLength();
            updateSize(length, operation);
            size += length;
            // The monitor is optional; the call made while building the tab passes null.
            if (monitor != null) {
                monitor.worked(1);
            }
        }
        return size;
    }

    /**
     * Remove selected items from the model.
     */
    private void removeItemsFromModel(final int[] selections) {
        // Entries are collected by index before anything is removed, so the indices still point at
        // the entries that were selected.
        final List<Attachment> removalList = new ArrayList<Attachment>();

        for (int index = 0; index < selections.length; index++) {
            removalList.add(attachments.get(selections[index]));
        }

        final ProgressMonitorDialog dialog = new ProgressMonitorDialog(this.getShell()) {
            @Override
            protected void setShellStyle(int newShellStyle) {
                super.setShellStyle(getDefaultOrientation() | SWT.BORDER | SWT.TITLE | SWT.APPLICATION_MODAL
                    | SWT.RESIZE | SWT.MAX);
            }
        };

        try {
            // As when adding, the work runs off the UI thread with cancelling turned off inside.
            // Only the label update goes back through syncExec, since the caller has already
            // removed the table rows.
            dialog.run(true, true, new IRunnableWithProgress() {
                @Override
                public void run(final IProgressMonitor monitor) {
                    dialog.setCancelable(false);

                    int total = removalList.size();
                    monitor.beginTask(Messages.AttachmentsComposite_Removing, total);
                    for (Attachment attachment : removalList) {
                        // Removal subtracts getLength, as adding did.
                        updateSize(attachment.getLength(), Constants.OPERATION_REMOVE);
                        monitor.worked(1);
                    }

                    // removeAll removes entries by equals, not by position.
                    attachments.removeAll(removalList);

                    Display.getDefault().syncExec(new Runnable() {
                        public void run() {
                            updateSizeComponent();
                        }

                    });
                }
            });

        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        reportBugDialog.validate();
    }

    public LogComposite getLogComposite() {
        return logComposite;
    }

    /**
     * Display the names of selected resources in the attachments table.
     */

    private void displayResourceNames(List<? extends Attachment> selectedResources, Table resourcesTable) {
        // Each attachment gets exactly one row, even when neither branch sets its text, so the row
        // count keeps matching the list.
        for (Attachment attachment : selectedResources) {
            TableItem item = new TableItem(resourcesTable, SWT.BORDER);
            // WorkspacePathAttachment is tested first because it is also a FileAttachment, as its
            // use in a List<FileAttachment> shows. Workspace rows show the zip path, and other
            // file rows show the file location.
            if (attachment instanceof WorkspacePathAttachment) {
                item.setText(attachment.getPathInZip());
            } else if (attachment instanceof FileAttachment) {
                item.setText(((FileAttachment) attachment).getFileLocation());
            }
        }
    }

    /**
     * Add the selectedResources to the bug model
     */
    private void addSelectedToModel(List<FileAttachment> selectedResources) {
        // Each selected entry is compared with the current list using equals, stopping at the
        // first match. Accepted entries join the list at once, so a second equal entry in the same
        // batch is also caught as a duplicate.
        List<Attachment> duplicateAttachments = new ArrayList<Attachment>();

        for (FileAttachment attachment : selectedResources) {
            boolean alreadyExists = false;
            for (Attachment item : attachments) {
                if (item.equals(attachment)) {
                    alreadyExists = true;
                    duplicateAttachments.add(attachment);
                    break;
                }
            }

            if (!alreadyExists) {
                attachments.add(attachment);
            }
        }
        // duplicate selected files are removed from the selection to prevent subsequent updations in the table widget.
        selectedResources.removeAll(duplicateAttachments);
    }

    public long getTotalSize() {
        return totalSize;
    }
}
