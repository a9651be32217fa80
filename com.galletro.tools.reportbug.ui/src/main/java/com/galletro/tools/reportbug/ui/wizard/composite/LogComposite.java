/*
 * Shows a checkbox tree of logs grouped under one root per contribution and turns the checked logs
 * into attachments. The input map holds the Eclipse contribution first, then one entry per
 * installed product that has a contribution. Each check change toggles a whole subtree.
 * updateRootNodes then recomputes each root's checked and grayed state from its children, and
 * updateSize replaces the old size total in the shared AttachmentsComposite with the new one. When
 * a dialog was given, it is revalidated after each change. getAttachments reads the check state
 * from the tree items and builds zip paths from each root's label.
 */
package com.galletro.tools.reportbug.ui.wizard.composite;

import com.galletro.tools.installinfo.IProduct;
import com.galletro.tools.installinfo.util.ProductInfoUtil;
import com.galletro.tools.reportbug.Constants;
import com.galletro.tools.reportbug.IContribution;
import com.galletro.tools.reportbug.IProductLog;
import com.galletro.tools.reportbug.IProductLog2;
import com.galletro.tools.reportbug.model.Attachment;
import com.galletro.tools.reportbug.model.ProductAttachment;
import com.galletro.tools.reportbug.ui.Messages;
import com.galletro.tools.reportbug.ui.ReportBugDialog;
import com.galletro.tools.reportbug.ui.dialogs.ViewDetailsDialog;
import com.galletro.tools.reportbug.util.ProductContributionUtil;
import com.galletro.tools.reportbug.zipper.SizeCalculator;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * This class shows the Logs, allows deselect/select of the logs
 */
public class LogComposite extends Composite implements ISelectionChangedListener {

    /**
     * Created in createUI and set up in init; the anonymous listeners and getAttachments all read
     * this same instance.
     */
    CheckboxTreeViewer viewer;

    /**
     * Goes into the input map under Constants.ECLIPSE_KEY, so it must exist before init calls
     * getInput.
     */
    EclipseContribution eclipseContribution;

    private AttachmentsComposite attachmentsComposite;

    /**
     * The size total this composite last added to attachmentsComposite; updateSize subtracts it
     * first, so repeated recalculations replace the total instead of adding to it.
     */
    private long previousSize = 0;

    private Button viewButton;
    private Button selectAll, deselectAll;

    /**
     * Stays null when the three-argument constructor is used, which is why every validate call is
     * guarded.
     */
    private ReportBugDialog dialog;

    /**
     * Constructor
     * 
     * @param dialog
     * @param parent
     * @param attachmentsComposite
     * @param style
     */
    public LogComposite(ReportBugDialog dialog, Composite parent, AttachmentsComposite attachmentsComposite,
            int style) {
        // createUI and init run inside the delegated constructor before dialog is set; neither
        // calls validate, and the listeners read the field only when they fire later.
        this(parent, attachmentsComposite, style);
        this.dialog = dialog;
    }

    /**
     * Constructor
     * 
     * @param parent
     * @param attachmentsComposite
     * @param style
     */
    public LogComposite(Composite parent, AttachmentsComposite attachmentsComposite, int style) {
        super(parent, style);
        this.attachmentsComposite = attachmentsComposite;
        this.eclipseContribution = new EclipseContribution();
        // Must come before init, because init configures the viewer that createUI creates.
        createUI();
        init();
    }

    /**
     * This method provides the selected logs as attachments
     * 
     * @return
     */
    public List<Attachment> getAttachments() {
        List<Attachment> attachments = new ArrayList<Attachment>();
        // Works on the SWT items rather than the model, so the result matches what the user has
        // checked; child items are present because init expands the whole tree.
        TreeItem[] treeItems = this.viewer.getTree().getItems();
        String pathInZip = null;
        String parentPathInZip = null;
        String newPath = null;
        for (TreeItem parentItem : treeItems) {
            // Depends on the label provider showing the Eclipse root with exactly the ECLIPSE_KEY
            // text; any other root label becomes a folder under PRODUCT_LOGS, e.g. root "Foo" and
            // log "a.log" give PRODUCT_LOGS + "/Foo/a.log".
            if (parentItem.getText().equals(Constants.ECLIPSE_KEY)) {
                parentPathInZip = Constants.ECLIPSE_ZIP_PATH;
            } else {
                parentPathInZip = Constants.PRODUCT_LOGS + "/" + parentItem.getText();
            }
            for (TreeItem item : parentItem.getItems()) {
                pathInZip = parentPathInZip + "/" + item.getText();
                // Only the folder with a trailing slash; IProductLog2 logs supply their own file
                // name instead of using the item label.
                newPath = parentPathInZip + "/";
                Object dataObject = item.getData(); // NOPMD - nothing wrong here
                if (dataObject instanceof IProductLog) {
                    // Only checked leaf logs become attachments; root items hold no IProductLog
                    // and are skipped whatever their check or gray state.
                    if (item.getChecked()) {
                        IProductLog productLog = (IProductLog) dataObject;
                        ProductAttachment attachment = null;
                        if (productLog instanceof IProductLog2) {
                            attachment = new ProductAttachment(newPath, productLog, ((IProductLog2)productLog).getFileName());
                        } else {
                            attachment = new ProductAttachment(pathInZip , productLog);
                        }
                        attachment.setSelected(true);
                        attachments.add(attachment);
                    }
                }
            }

        }
        return attachments;
    }

    /**
     * This method creates the log tree and its buttons
     * 
     */
    private void createUI() {
        Composite parent = new Composite(this, SWT.NONE);
        parent.setToolTipText(Messages.AttachmentsComposite_logTabTooltip);
        parent.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        parent.setLayout(new GridLayout(2, false));
        // Sits in the first column of the two-column grid, with the button column beside it.
        viewer = new CheckboxTreeViewer(parent);
        viewer.getTree().setToolTipText(Messages.AttachmentsComposite_logTabTooltip);
        GridData data = new GridData(GridData.FILL, GridData.FILL, true, false);
        data.heightHint = Constants.ATTACHMENT_COMPOSITE_HEIGHT_HINT;
        viewer.getTree().setLayoutData(data);
        viewer.addCheckStateListener(new ICheckStateListener() {

            @Override
            public void checkStateChanged(CheckStateChangedEvent event) {
                // Checking a root checks or unchecks all its logs, and a leaf changes only itself.
                // The root state is then recomputed from the children, and the size is updated
                // after that, because updateSize depends on the final check states.
                viewer.setSubtreeChecked(event.getElement(), event.getChecked());
                updateRootNodes();
                updateSize();
                if (dialog != null) {
                    dialog.validate();
                }
            }
        });

        viewer.addDoubleClickListener(new IDoubleClickListener() {

            @Override
            public void doubleClick(DoubleClickEvent event) {
                openViewDetailsDialog();
            }
        });
        Composite buttons = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(1, true);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.horizontalSpacing = 0;
        buttons.setLayout(layout);
        buttons.setLayoutData(new GridData(GridData.FILL, SWT.TOP, false, false));
        viewButton = new Button(buttons, SWT.PUSH);
        viewButton.setText(Messages.LogComposite_VIEW_BUTTON_TEXT);
        viewButton.setToolTipText(Messages.ReportBugDialog_viewButtonTooltip);
        viewButton.setLayoutData(new GridData(GridData.FILL, SWT.TOP, false, false));
        viewButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                openViewDetailsDialog();
            }

        });

        // Disabled until a log is selected
        viewButton.setEnabled(false);
        // select All button to select all logs
        selectAll = new Button(buttons, SWT.PUSH);
        selectAll.setText(Messages.BasicInformationWizardPage_SelectAll);
        GridData selectAllLayoutData = new GridData(GridData.FILL, GridData.FILL, true, true);
        selectAllLayoutData.horizontalSpan = 2;
        selectAll.setLayoutData(selectAllLayoutData);
        selectAll.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                selectOrDeselectAll(true);
                if (dialog != null) {
                    dialog.validate();
                }
            }

        });
        
        // deselect All button to deselect all logs
        deselectAll = new Button(buttons, SWT.PUSH);
        deselectAll.setText(Messages.BasicInformationWizardPage_DeSelectAll);
        GridData deselectAllLayoutData = new GridData(GridData.FILL, GridData.FILL, true, true);
        deselectAllLayoutData.horizontalSpan = 2;
        deselectAll.setLayoutData(deselectAllLayoutData);
        deselectAll.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                selectOrDeselectAll(false);
                if (dialog != null) {
                    dialog.validate();
                }
            }

        });
    }

    /**
     * This method opens the View detail dialog
     */
    private void openViewDetailsDialog() {
        ISelection selection = viewer.getSelection();
        if (selection != null) {
            // Assumes the viewer always hands back a TreeSelection and looks only at the first
            // element, so root nodes (map entries) open nothing.
            Object firstElement = ((TreeSelection) selection).getFirstElement(); // NOPMD - nothing
            if (firstElement instanceof IProductLog) {
                ViewDetailsDialog detailsDialog = new ViewDetailsDialog(Display.getDefault()
                        .getActiveShell(), (IProductLog) firstElement);
                detailsDialog.open();
            }
        }
    }

    /**
     * This method selects or deselects all items based upon {@code state}
     * 
     * @param state
     */
    private void selectOrDeselectAll(boolean state) {
        // The cast relies on init having installed LogContentProvider; the returned elements are
        // the roots, and setSubtreeChecked covers their logs.
        LogContentProvider contentProvider = (LogContentProvider) viewer.getContentProvider();
        Object[] viewerElements = contentProvider.getElements(viewer.getInput());
        for (int i = 0; i < viewerElements.length; i++) {
            viewer.setSubtreeChecked(viewerElements[i], state);
        }
        updateRootNodes();
        updateSize();
    }

    /**
     * This method initializes the viewer
     */
    private void init() {
        // The content, label and check-state providers must be set before setInput, so the first
        // render uses them.
        viewer.setContentProvider(new LogContentProvider());
        viewer.setLabelProvider(new LogLabelProvider());
        // Initial state comes from each log's default; a root takes only its first log's default,
        // which updateRootNodes corrects below.
        viewer.setCheckStateProvider(new LogCheckStateProvider());
        viewer.addSelectionChangedListener(this);
        viewer.setInput(getInput());
        // Expanding creates every child TreeItem, which updateRootNodes and getAttachments read
        // directly.
        viewer.expandAll();
        updateRootNodes();
        // Update size of attachments page now
        updateSize();
    }

    /**
     * Updates the check state of all the root items from their children
     * <ul>
     * <li>All Children are checked then update parent as checked and not grayed
     * <li>All Children are unchecked then update parent as unchecked and not grayed
     * <li>Some Children checked and some unchecked then update parent as checked and grayed
     * </ul>
     * 
     */
    private void updateRootNodes() {
        Tree tree = viewer.getTree();
        TreeItem[] items = tree.getItems();
        for (TreeItem item : items) {
            // Both flags start true and are cleared by children. Children [checked, unchecked]
            // clear both and give checked+grayed. A root with no children keeps both true and,
            // since allItemsChecked is tested first, ends up checked and not grayed.
            boolean allItemsChecked = true;
            boolean allItemsUnChecked = true;
            for (TreeItem childItem : item.getItems()) {
                if (childItem.getChecked()) {
                    allItemsUnChecked = false;

                } else {
                    allItemsChecked = false;
                }
            }
            if (allItemsChecked) {
                item.setChecked(true);
                item.setGrayed(false);
            } else if (allItemsUnChecked) {
                item.setChecked(false);
                item.setGrayed(false);
            } else {
                item.setChecked(true);
                item.setGrayed(true);
            }
        }
    }

    /**
     * Triggers the size calculation of the selected items
     */
    private void updateSize() {
        // Takes back the previous total before recounting; on the first call previousSize is 0, so
        // nothing is removed.
        attachmentsComposite.updateSize(previousSize, Constants.OPERATION_REMOVE);
        long size = 0;
        // Checked roots are also returned here; they are map entries and are filtered out by the
        // instanceof test.
        Object[] elements = viewer.getCheckedElements();
        for (Object element : elements) {
            if (element instanceof IProductLog) {
                IProductLog productLog = (IProductLog) element;
                try {
                    // preFinish runs before the stream is read, and postFinish in the finally
                    // block runs even when the file is missing, so each log is always paired.
                    productLog.preFinish();
                    size += SizeCalculator.calculateSize(productLog.getName(),
                            productLog.getInputStream());
                } catch (FileNotFoundException fileNotFoundException) {
                    // Not critical; a missing log is left out of the size.
                } finally {
                    productLog.postFinish();
                }
            }
        }
        // Example: previous total 300 and new total 500 means 300 is removed above and 500 is
        // added here, so the composite's total rises by 200.
        attachmentsComposite.updateSize(size, Constants.OPERATION_ADD);
        attachmentsComposite.updateSizeComponent();
        // Remembered so that the next call can remove exactly what this call added.
        previousSize = size;
    }

    /**
     * This method provides the input
     * 
     * @return
     */
    private Object getInput() {
        // A LinkedHashMap keeps insertion order: the Eclipse entry first, then products in the
        // order ProductInfoUtil returns them.
        Map<String, IContribution> map = new LinkedHashMap<String, IContribution>();
        map.put(Constants.ECLIPSE_KEY, this.eclipseContribution);
        populateProductSpecificDetails(map);
        return map;
    }

    /**
     * This method populates the product specific details
     * 
     * @param map
     */
    private void populateProductSpecificDetails(Map<String, IContribution> map) {
        // Products without a contribution are left out. A repeated product name replaces the
        // earlier value but keeps its position in the map.
        for (IProduct product : ProductInfoUtil.getInstance().getProducts()) {
            IContribution contribution = ProductContributionUtil.getContribution(product.getName()); // NOPMD - nothing wrong here
            if (contribution != null) {
                map.put(product.getName(), contribution);
            }
        }
    }

    /**
     * Enables View only when the first selected element is a log. An empty selection (first
     * element null) or a root node disables it, and the double-click and View handlers follow the
     * same rule.
     */
    @Override
    public void selectionChanged(SelectionChangedEvent event) {
        ISelection selection = viewer.getSelection();
        if (selection != null) {
            Object firstElement = ((TreeSelection) selection).getFirstElement(); // NOPMD - nothing
            if (firstElement instanceof IProductLog) {
                viewButton.setEnabled(true);
                return;
            }
        }
        viewButton.setEnabled(false);
    }
}
