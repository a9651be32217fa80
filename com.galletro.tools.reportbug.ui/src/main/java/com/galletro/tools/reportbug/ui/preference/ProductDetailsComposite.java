/*
 * Shows the installed products in two ways: their names joined into a single label, and a table of
 * products with four columns. The table is driven by a TableViewer with content and label
 * providers and a ProductTableCellModifier, and only the serial number column has a cell editor.
 * setInput hands a list to the viewer and keeps it, and edits made through the table change its
 * elements in place, so getInput returns the edited list.
 */
package com.galletro.tools.reportbug.ui.preference;

import com.galletro.tools.installinfo.IProduct;
import com.galletro.tools.installinfo.util.ProductInfoUtil;
import com.galletro.tools.reportbug.store.ProductImpl;
import com.galletro.tools.reportbug.ui.Messages;

import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Shows list of products installed in the system.
 * 
 */
public class ProductDetailsComposite extends Composite {

	/**
	 * These strings serve both as the column headers and as the viewer's column properties. Their
	 * order must match the cell editor array and the four TableLayout entries, and index 3, the
	 * serial number, is the one the cell modifier checks for.
	 */
	public static final String[] COLUMN_PROPERTIES = { Messages.ProductDetailsComposite_PRODUCT_COLUMN_NAME, Messages.ProductDetailsComposite_VERSION_COLUMN_NAME, Messages.ProductDetailsComposite_BUILD_COLUMN_NAME,
		Messages.ProductDetailsComposite_SERIAL_NUMBER_COLUMN_NAME };
	private TableViewer productTableViewer;
	private List<ProductImpl> products;

	public ProductDetailsComposite(Composite parent, int style) {
		super(parent, style);
		this.setLayout(new GridLayout(1, false));
		createUI();
	}

	private void createUI() {
		Group group = new Group(this, SWT.NONE);
		group.setText(Messages.ProductDetailsComposite_PRODUCT_DETAILS_GROUP_NAME);
		group.setLayout(new GridLayout(2, false));
		group.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		createProductListLabel(group);
		createProductTable(group);
	}

	private void createProductListLabel(Group group) {
		Label productInstalled = new Label(group, SWT.NONE);
		productInstalled.setText(Messages.ProductDetailsComposite_PRODUCTS_INSTALLED_LABEL);
		Label listOfProducts = new Label(group, SWT.NONE);
		listOfProducts.setText(getProductList());
	}

	/**
	 * The names are joined with a separator and the trailing two characters are cut off: for
	 * products A and B the buffer holds "A, B, " and the result is "A, B". A null or empty array
	 * gives the no-products message.
	 */
	private String getProductList() {
		IProduct[] products = ProductInfoUtil.getInstance().getProducts();
		if (products != null && products.length != 0) {
			StringBuffer buffer = new StringBuffer();
			for (IProduct product : products) {
				buffer.append(product.getName() + ", ");
			}
			return buffer.substring(0, buffer.length() - 2);
		}
		return Messages.ProductDetailsComposite_NO_PRODUCTS_INSTALLED;
	}

	private void createProductTable(Group group) {
		Table productTable = new Table(group, SWT.BORDER | SWT.FULL_SELECTION);
		setTableLayout(productTable);
		addTableColumns(productTable);
		productTableViewer = createTableViewer(productTable);
	}

	/**
	 * The viewer is created in the constructor, so after construction both the viewer input and
	 * the field are set. The same list is kept rather than a copy, which is what lets getInput see
	 * the serial numbers typed into the table.
	 */
	public void setInput(List<ProductImpl> products) {
		if (productTableViewer != null) {
			productTableViewer.setInput(products);
			this.products = products;
		}
	}

	public List<ProductImpl> getInput() {
		return products;
	}

	private TableViewer createTableViewer(Table productTable) {
		TableViewer productTableViewer = new TableViewer(productTable);
		productTableViewer.setCellEditors(getCellEditors(productTableViewer));
		// The cell modifier is given the viewer so it can refresh the table after an edit.
		productTableViewer.setCellModifier(new ProductTableCellModifier(productTableViewer));
		productTableViewer.setContentProvider(new ProductTableContentProvider());
		productTableViewer.setLabelProvider(new ProductTableLableProvider());
		// The column properties are the strings the viewer passes to the cell modifier, so they
		// must equal COLUMN_PROPERTIES for canModify to match index 3.
		productTableViewer.setColumnProperties(COLUMN_PROPERTIES);
		return productTableViewer;
	}

	private void addTableColumns(Table productTable) {
		for (String columnName : ProductDetailsComposite.COLUMN_PROPERTIES) {
			createTableColumn(productTable, columnName);
		}
	}

	private void setTableLayout(Table productTable) {
		GridData data = new GridData(GridData.FILL, GridData.FILL, true, true);
		data.horizontalSpan = 2;
		productTable.setLayoutData(data);
		productTable.setHeaderVisible(true);
		productTable.setLinesVisible(true);

		TableLayout layout = new TableLayout();
		// Each of the four columns gets an equal weight, a minimum width of 75 pixels and can be
		// resized, so the width is split evenly among them.
		layout.addColumnData(new ColumnWeightData(50, 75, true));
		layout.addColumnData(new ColumnWeightData(50, 75, true));
		layout.addColumnData(new ColumnWeightData(50, 75, true));
		layout.addColumnData(new ColumnWeightData(50, 75, true));
		productTable.setLayout(layout);
	}

	/**
	 * The array has one slot per column, and a null slot means that column has no editor, so only
	 * the serial number column can be edited.
	 */
	private CellEditor[] getCellEditors(TableViewer productTableViewer) {
		CellEditor[] editors = new CellEditor[4];
		editors[3] = new TextCellEditor(productTableViewer.getTable(), SWT.NONE);
		return editors;
	}

	private TableColumn createTableColumn(Table table, String text) {
		TableColumn column = new TableColumn(table, SWT.NONE);
		column.setText(text);
		return column;
	}
}
