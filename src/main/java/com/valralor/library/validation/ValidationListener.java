/*
 * Callbacks that validate reports to, with defaults that set or clear a TextInputLayout's error.
 */
package com.valralor.library.validation;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Told the outcome of validate. By default the layout's error shows the exception's message while
 * invalid and is cleared once valid.
 */
public interface ValidationListener {
    /**
     * The defaults cast the view to TextInputLayout, so a listener used with any other view must
     * override both; tag is unused here.
     */
    default void onValid(View view, String tag) {
        ((TextInputLayout) view).setError(null);
    }

    default void onInvalid(View view, ValidationException exception, String tag) {
        ((TextInputLayout) view).setError(exception.getMessage());
    }
}
