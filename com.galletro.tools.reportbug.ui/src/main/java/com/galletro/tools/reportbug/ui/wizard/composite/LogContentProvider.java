package com.galletro.tools.reportbug.ui.wizard.composite;

import com.galletro.tools.reportbug.IContribution;

import java.util.Map;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Tree over the Map of contributions that LogComposite sets as input: the roots are its entries
 * (key: the node's name), the children of an entry are its contribution's logs.
 */
public class LogContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		return ((Map<?, ?>) inputElement).entrySet().toArray();
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof Map.Entry<?, ?>) {
			return ((IContribution) ((Map.Entry<?, ?>) parentElement).getValue()).getLogs().toArray();
		}
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return element instanceof Map.Entry<?, ?>;
	}
}
