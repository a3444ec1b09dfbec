/*
 * A checked exception, so Java callers must catch or declare it; its message is the text the
 * listener shows.
 */
package com.valralor.library.validation;

/**
 * Thrown by a validation condition to mark its input invalid; the message says why.
 */
public class ValidationException extends Exception {
    public ValidationException(String message) {
        super(message);
    }
}
