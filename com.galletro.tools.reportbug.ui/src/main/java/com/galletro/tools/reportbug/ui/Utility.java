package com.galletro.tools.reportbug.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Helpers shared by the dialog's composites.
 */
public class Utility {

	/**
	 * Creates a titled group filling its cell, laid out in the given number of columns.
	 */
	public static Group getNewGroup(Composite parent, String text, int columns, boolean grabHorizontal,
			boolean grabVertical) {
		Group group = new Group(parent, SWT.NONE);
		group.setText(text);
		group.setLayout(new GridLayout(columns, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, grabHorizontal, grabVertical));
		return group;
	}
}
