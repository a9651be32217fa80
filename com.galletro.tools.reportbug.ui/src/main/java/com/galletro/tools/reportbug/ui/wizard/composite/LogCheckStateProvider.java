/*
 * Decides the check marks in a log tree: a log follows its default flag and a contribution entry
 * follows its first log. An entry with no logs, or any other element, is unchecked, and nothing is
 * grayed.
 */
package com.galletro.tools.reportbug.ui.wizard.composite;

import com.galletro.tools.reportbug.IContribution;
import com.galletro.tools.reportbug.IProductLog;

import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ICheckStateProvider;

class LogCheckStateProvider implements ICheckStateProvider {

	@Override
	public boolean isChecked(final Object element) {
		if (element instanceof IProductLog) {
			return ((IProductLog) element).isCheckedByDefault();
		} else if (element instanceof Map.Entry<?, ?>) {
			final Map.Entry<String, IContribution> entry = (Map.Entry<String, IContribution>) element;
			// Logs are fetched anew on every query.
			final List<IProductLog> logs = entry.getValue().getLogs();
			// a contribution is checked when its first log is checked by default
			for (final IProductLog iProductLog : logs) {
				return iProductLog.isCheckedByDefault();
			}
		}
		return false;
	}

	@Override
	public boolean isGrayed(final Object element) {
		return false;
	}
}
