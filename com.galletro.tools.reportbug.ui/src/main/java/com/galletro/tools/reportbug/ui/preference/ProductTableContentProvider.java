package com.galletro.tools.reportbug.ui.preference;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * The rows of the product table: the List of products set as input.
 */
public class ProductTableContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		return ((List<?>) inputElement).toArray();
	}
}
