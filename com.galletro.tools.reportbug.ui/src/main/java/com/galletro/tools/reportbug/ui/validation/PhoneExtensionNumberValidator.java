/*
 * Validates an optional phone extension. A null or empty value passes; otherwise the whole text
 * must be digits only, so "123" passes and "12a" fails with the extension message.
 */
package com.galletro.tools.reportbug.ui.validation;

import com.galletro.tools.reportbug.ui.Messages;

import java.util.regex.Pattern;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class PhoneExtensionNumberValidator extends RegularExpressionValidator {
    private static final String PHONE_REGULAR_EXPR = "[0-9]*"; //$NON-NLS-1$
    private static final Pattern PHONE_PATTERN = Pattern.compile(PHONE_REGULAR_EXPR);

    @Override
    public IStatus validate(Object value) {
        // This check runs before the superclass, which calls toString() on the value and would
        // fail on null.
        if (value == null || value.toString().equals("")) { //$NON-NLS-1$
            return Status.OK_STATUS;
        }
        return super.validate(value);
    }

    @Override
    protected String getMessage() {
        return Messages.PhoneNumberValidator_INVALID_PHONE_EXTN_NUMBER_MESSAGE;
    }

    @Override
    protected Pattern getPattern() {
        return PHONE_PATTERN;
    }
}
