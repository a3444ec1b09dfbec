/*
 * Runs a caller-supplied check on the text of a TextInputLayout's EditText. A thrown
 * ValidationException counts as invalid, and a normal return counts as valid. The outcome is
 * returned as a boolean and also sent to a ValidationListener when one is found: the given
 * Fragment in one pair of overloads, the layout's Context in the other. The public overloads pass
 * an empty tag.
 */
package com.valralor.library.validation;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.valralor.library.logging.Logger;

import kotlin.jvm.functions.Function1;

public final class ValidationKt {
    private static boolean validate(TextInputLayout layout, Fragment fragment, String tag,
            Function1<? super String, Boolean> condition) {
        boolean valid;
        try {
            // Lets the catch below compile; the condition may throw ValidationException undeclared.
            if (false) {
                throw (ValidationException) null;
            }
            EditText editText = layout.getEditText();
            Editable editable;
            String text;
            // A missing EditText or missing text becomes "", so the condition always receives a
            // non-null string.
            if (editText == null || (editable = editText.getText()) == null || (text = editable.toString()) == null) {
                text = "";
            }
            // The returned Boolean is discarded. Even if the condition returns false, validate
            // still returns true; only a ValidationException makes the input invalid, and any
            // other exception escapes this method.
            condition.invoke(text);
            // The listener is only called when the fragment implements ValidationListener; a null
            // fragment fails the instanceof test, so no callback is made.
            ValidationListener listener = (ValidationListener) (fragment instanceof ValidationListener ? fragment : null);
            if (listener != null) {
                listener.onValid(layout, tag);
            }

            valid = true;
        } catch (ValidationException exception) {
            // Logs the exception message, or "" when the message is null, before notifying the
            // listener.
            Logger.log("EditText.validate", (exception.getMessage() != null) ? exception.getMessage() : "");
            ValidationListener listener = (ValidationListener) (fragment instanceof ValidationListener ? fragment : null);
            if (listener != null) {
                listener.onInvalid(layout, exception, tag);
            }

            valid = false;
        }

        return valid;
    }

    /**
     * Public entry point that reports to the fragment and uses an empty tag.
     */
    public static final boolean validate(TextInputLayout layout, Fragment fragment, Function1<? super String, Boolean> condition) {
        return validate(layout, fragment, "", condition);
    }

    private static boolean validate(TextInputLayout layout, String tag,
            Function1<? super String, Boolean> condition) {
        boolean valid;
        try {
            // Lets the catch below compile; the condition may throw ValidationException undeclared.
            if (false) {
                throw (ValidationException) null;
            }
            EditText editText = layout.getEditText();
            Editable editable;
            String text;
            if (editText == null || (editable = editText.getText()) == null || (text = editable.toString()) == null) {
                text = "";
            }
            condition.invoke(text);
            // This variant looks for the listener on the layout's Context, such as a hosting
            // Activity that implements ValidationListener, instead of on a Fragment.
            Context context = layout.getContext();
            ValidationListener listener = (ValidationListener) (context instanceof ValidationListener ? context : null);
            if (listener != null) {
                listener.onValid(layout, tag);
            }

            valid = true;
        } catch (ValidationException exception) {
            Logger.log("EditText.validate", (exception.getMessage() != null) ? exception.getMessage() : "");
            Context context = layout.getContext();
            ValidationListener listener = (ValidationListener) (context instanceof ValidationListener ? context : null);
            if (listener != null) {
                listener.onInvalid(layout, exception, tag);
            }

            valid = false;
        }

        return valid;
    }

    /**
     * Public entry point that reports to the layout's Context and uses an empty tag.
     */
    public static final boolean validate(TextInputLayout layout, Function1<? super String, Boolean> condition) {
        return validate(layout, "", condition);
    }
}
