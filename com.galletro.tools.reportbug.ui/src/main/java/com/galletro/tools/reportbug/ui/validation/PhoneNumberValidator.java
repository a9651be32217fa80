/*
 * Validates an optional phone number. A null or empty value passes; otherwise the whole text must
 * be an optional leading + followed by digits or hyphens. "+1-555-0100" passes, and "555 0100"
 * fails on the space.
 */
package com.galletro.tools.reportbug.ui.validation;

import com.galletro.tools.reportbug.ui.Messages;

import java.util.regex.Pattern;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class PhoneNumberValidator extends RegularExpressionValidator {
    private static final String PHONE_REGULAR_EXPR = "[+]?[0-9\\-]+"; //$NON-NLS-1$
    private static final Pattern PHONE_PATTERN = Pattern.compile(PHONE_REGULAR_EXPR);

    @Override
    public IStatus validate(Object value) {
        // Empty input is accepted here because the pattern needs at least one digit or hyphen.
        if (value == null || value.toString().equals("")) { //$NON-NLS-1$
            return Status.OK_STATUS;
        }
        return super.validate(value);
    }

    @Override
    protected String getMessage() {
        return Messages.PhoneNumberValidator_INVALID_PHONE_NUMBER_MESSAGE;
    }

    @Override
    protected Pattern getPattern() {
        return PHONE_PATTERN;
    }
}
