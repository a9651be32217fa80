package com.galletro.tools.reportbug.ui.wizard.composite;

import com.galletro.tools.reportbug.IContribution;
import com.galletro.tools.reportbug.IProductLog;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.viewers.ICheckStateProvider;

/**
 * Specifies which items are checked initially. A contribution node takes the default
 * check state of its first log; nothing is grayed initially.
 */
class LogCheckStateProvider implements ICheckStateProvider {

    @Override
    public boolean isChecked(Object element) {
        if (element instanceof IProductLog) {
            return ((IProductLog) element).isCheckedByDefault();
        } else if (element instanceof Map.Entry) {
            for (Iterator iterator = ((IContribution) ((Map.Entry<?, ?>) element).getValue()).getLogs().iterator(); iterator
                    .hasNext();) {
                IProductLog iProductLog = (IProductLog) iterator.next();
                return iProductLog.isCheckedByDefault();
            }
        }
        return false;
    }

    @Override
    public boolean isGrayed(Object element) {
        return false;
    }

}
