package com.galletro.tools.reportbug.ui.validation;

import com.galletro.tools.reportbug.ui.Messages;

import java.util.regex.Pattern;

public class EmailValidator extends RegularExpressionValidator {
    /**
     * The whole input must be one address: a local part, "@", and a domain with at least one dot,
     * without spaces: "a.b@example.com" passes, "a@b" and an empty value fail.
     */
    private static final String EMAIL_REGULAR_EXPR = "[^@\\s]+@[^@\\s]+\\.[^@\\s.]+"; //$NON-NLS-1$
    private static final Pattern EMAIL_PATTERN = Pattern.compile(EMAIL_REGULAR_EXPR);

    @Override
    protected String getMessage() {
        return Messages.EmailValidator_INVALID_EMAIL_MESSAGE;
    }

    @Override
    protected Pattern getPattern() {
        return EMAIL_PATTERN;
    }
}
