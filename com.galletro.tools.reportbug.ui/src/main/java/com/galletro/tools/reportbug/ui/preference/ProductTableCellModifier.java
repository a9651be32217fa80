/*
 * Lets the user edit only the serial number column of the product table, matched by the property
 * string COLUMN_PROPERTIES[3]. A missing serial number is shown as an empty string, and a
 * committed edit is written to the ProductImpl held by the row before the viewer redraws.
 */
package com.galletro.tools.reportbug.ui.preference;

import com.galletro.tools.installinfo.IProduct;
import com.galletro.tools.reportbug.store.ProductImpl;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Widget;

/**
 * Cell modifier class, which makes the serial number column editable in the table.
 * 
 */
public class ProductTableCellModifier implements ICellModifier {

	private TableViewer viewer;

	public ProductTableCellModifier(TableViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public boolean canModify(Object element, String property) {
		if (property.equals(ProductDetailsComposite.COLUMN_PROPERTIES[3]))
			return true;
		return false;
	}

	@Override
	public Object getValue(Object element, String property) {
		if (element instanceof IProduct && property.equals(ProductDetailsComposite.COLUMN_PROPERTIES[3])) {
			// The text cell editor needs a String, so a null serial number becomes an empty
			// string.
			return ((IProduct) element).getSerialNumber() == null ? "" : ((IProduct) element).getSerialNumber();
		}
		return null;
	}

	@Override
	public void modify(Object element, String property, Object value) {
		// modify gets the table item rather than the model element, so the product is taken from
		// the item's data.
		Object data = ((Widget) element).getData();
		if (data instanceof ProductImpl && property.equals(ProductDetailsComposite.COLUMN_PROPERTIES[3])) {
			((ProductImpl) data).setSerialNumber(value.toString());
			viewer.refresh();
		}
	}
}
