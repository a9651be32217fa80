/*
 * Base for validators that accept a value only when its whole toString() text matches the pattern
 * a subclass supplies. Any other value gets an error status carrying the subclass's message.
 */
package com.galletro.tools.reportbug.ui.validation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public abstract class RegularExpressionValidator implements IValidator {
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.databinding.validation.IValidator#validate(java.lang.Object)
     */
    public IStatus validate(Object value) {
        // matches() requires the entire text to fit the pattern, not just a part of it. The value
        // must be non-null.
        Matcher matcher = getPattern().matcher(value.toString());
        if (matcher.matches()) {
            return Status.OK_STATUS;
        }
        return ValidationStatus.error(getMessage());
    }

    protected abstract Pattern getPattern();

    protected abstract String getMessage();
}
