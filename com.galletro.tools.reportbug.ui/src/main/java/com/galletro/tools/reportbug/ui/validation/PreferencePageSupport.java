/*
 * Extends JFace's DialogPageSupport so that the aggregated binding status of a preference page
 * also sets the page's valid flag. create is a factory for the constructor.
 */
package com.galletro.tools.reportbug.ui.validation;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.jface.databinding.dialog.DialogPageSupport;
import org.eclipse.jface.preference.PreferencePage;

public class PreferencePageSupport extends DialogPageSupport {
    public static DialogPageSupport create(PreferencePage dialogPage, DataBindingContext dbc) {
        return new PreferencePageSupport(dialogPage, dbc);
    }

    private PreferencePage preferencePage = null;

    public PreferencePageSupport(PreferencePage preferencePage, DataBindingContext dbc) {
        super(preferencePage, dbc);
        this.preferencePage = preferencePage;
    }

    protected void handleStatusChanged() {
        // The superclass updates the page's messages first, so getErrorMessage already reflects
        // the new status. The page is valid exactly when no error message is set.
        super.handleStatusChanged();
        if (preferencePage != null) {
            preferencePage.setValid(preferencePage.getErrorMessage() == null);
        }
    }
}
