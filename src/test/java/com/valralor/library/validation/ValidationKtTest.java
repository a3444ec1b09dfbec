/*
 * Checks validate on a TextInputLayout. A condition that throws ValidationException makes validate
 * return false and passes the message to onInvalid. A condition that returns true makes validate
 * return true and calls onValid. Form records every callback in order so the test can compare the
 * sequence.
 */
package com.valralor.library.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talnevia.fashion.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.jvm.functions.Function1;

@RunWith(RobolectricTestRunner.class)
public class ValidationKtTest {
    /**
     * A listener fragment that keeps the callbacks it receives in told.
     */
    public static class Form extends Fragment implements ValidationListener {
        final List<String> told = new ArrayList<>();

        @Override
        public void onValid(View view, String tag) {
            told.add("valid");
        }

        @Override
        public void onInvalid(View view, ValidationException exception, String tag) {
            told.add(exception.getMessage());
        }
    }

    // Throws undeclared, as a Kotlin condition does.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> Boolean fail(Throwable e) throws E {
        // The cast is erased at runtime, so the throwable is rethrown unchanged. E is inferred as
        // RuntimeException at the call site, so no throws clause is needed there.
        throw (E) e;
    }

    @Test
    public void blankFieldIsInvalidAndFilledOneValid() {
        // The themed context is needed because the Material text field requires an AppCompat
        // theme.
        TextInputLayout layout = new TextInputLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        // validate reads from the inner edit text, so one must be added.
        layout.addView(new TextInputEditText(layout.getContext()));
        // Blank text after trimming throws "required". The Boolean return type exists only to make
        // fail fit as an expression.
        Function1<String, Boolean> required =
                text -> text.trim().isEmpty() ? ValidationKtTest.<RuntimeException>fail(new ValidationException("required")) : true;

        Form form = new Form();

        // The initial blank text must fail and report "required".
        assertFalse(ValidationKt.validate(layout, form, required));
        layout.getEditText().setText("Ann");
        assertTrue(ValidationKt.validate(layout, form, required));
        // Each validate call triggers exactly one callback, in call order.
        assertEquals(Arrays.asList("required", "valid"), form.told);
    }
}
