package com.galletro.tools.reportbug.ui.wizard.composite;

import com.galletro.tools.reportbug.IProductLog;

import java.util.Map;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels of the log tree: a contribution node shows its key, a log its name. LogComposite builds
 * the zip paths from these texts.
 */
public class LogLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof Map.Entry<?, ?>) {
			return String.valueOf(((Map.Entry<?, ?>) element).getKey());
		}
		if (element instanceof IProductLog) {
			return ((IProductLog) element).getName();
		}
		return super.getText(element);
	}
}
