package com.galletro.tools.reportbug.ui.preference;

import com.galletro.tools.installinfo.IProduct;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * The four columns of the product table, in the order of ProductDetailsComposite.COLUMN_PROPERTIES:
 * product, version, build and serial number. A missing value shows as an empty cell.
 */
public class ProductTableLableProvider extends LabelProvider implements ITableLabelProvider {

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		IProduct product = (IProduct) element;
		Object value;
		switch (columnIndex) {
		case 0:
			value = product.getName();
			break;
		case 1:
			value = product.getVersion();
			break;
		case 2:
			value = product.getBuildNumber();
			break;
		default:
			value = product.getSerialNumber();
		}
		return value == null ? "" : value.toString(); //$NON-NLS-1$
	}
}
