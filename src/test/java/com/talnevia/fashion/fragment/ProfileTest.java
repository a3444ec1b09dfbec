/*
 * Drives the profile, change-password and change-PIN screens through the shared screen harness.
 * Each test types into TextInputLayout fields, clicks save and idles the main looper until some
 * condition holds, because loading and saving finish asynchronously. Results are checked in two
 * ways: by reopening the profile and reading its fields back, or by using the new credential
 * against the backend.
 */
package com.talnevia.fashion.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import com.google.android.material.textfield.TextInputLayout;
import com.talnevia.fashion.R;
import com.talnevia.fashion.ScreenTest;
import com.talnevia.fashion.api.PrivateRedemptionQrApi;
import com.talnevia.fashion.model.UserTier;
import org.junit.Test;

public class ProfileTest extends ScreenTest {
    /**
     * Fragment tag under which the error dialog is looked up with dialog().
     */
    private static final String ERROR = "com.talnevia.fashion.dialog.SHOW_ERROR";

    /**
     * A non-empty email field is taken as the sign that the saved profile has been loaded into the
     * form. Asserting before that would read blank fields.
     */
    private void openProfile() throws InterruptedException {
        open(ProfileFragment.Companion.newInstance());
        idleUntil(() -> !field(R.id.til_email).isEmpty());
    }

    /**
     * Assumes the view is a TextInputLayout with an inner EditText, because getEditText would
     * return null otherwise.
     */
    private String field(int id) {
        return ((TextInputLayout) view(id)).getEditText().getText().toString();
    }

    /**
     * Polls until the main container holds an instance of the given class. It is used after a save
     * that navigates away.
     */
    private void backOn(Class<?> screen) throws InterruptedException {
        idleUntil(() -> screen.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.framelayout)));
    }

    @Test
    public void savedProfileValuesComeBackOnReopening() throws Throwable {
        openProfile();
        assertEquals("Aisha", field(R.id.til_preferred_name));
        assertEquals("12 Apr 1990", field(R.id.til_date_of_birth));
        type(R.id.til_preferred_name, "Aisha K");
        type(R.id.til_city, "Penang");
        // a picker field takes the lookup value chosen in its picker
        ((TextInputLayout) view(R.id.til_gender)).getEditText().performClick();
        // The picker dialog is added to the profile fragment's child manager, not to the
        // activity's, so it is looked up there.
        FragmentManager pickers = activity.getSupportFragmentManager().findFragmentById(R.id.framelayout).getChildFragmentManager();
        idleUntil(() -> pickers.findFragmentByTag("com.talnevia.fashion.dialog.STRING_SELECTOR") != null);
        ListView genders = ((AlertDialog) ((DialogFragment) pickers.findFragmentByTag("com.talnevia.fashion.dialog.STRING_SELECTOR")).getDialog()).getListView();
        // Picks position 1. The check after reopening compares against the list's own item at that
        // position, so the test does not depend on the item's text.
        genders.performItemClick(null, 1, 1);
        view(R.id.btn_save).performClick();
        // A re-enabled save button marks the request as finished. Reopening before that could read
        // stale values.
        idleUntil(() -> view(R.id.btn_save).isEnabled());

        openProfile();
        assertEquals("Aisha K", field(R.id.til_preferred_name));
        assertEquals("Penang", field(R.id.til_city));
        // Country was not typed, so this checks that an unedited field survives the save.
        assertEquals("Malaysia", field(R.id.til_country));
        assertEquals(genders.getItemAtPosition(1), field(R.id.til_gender));
    }

    @Test
    public void blankPreferredNameIsRefused() throws Throwable {
        openProfile();
        // A single space, so the check must trim the text rather than only test for empty.
        type(R.id.til_preferred_name, " ");
        view(R.id.btn_save).performClick();
        // The refusal happens synchronously on click, so no idling is needed before the assertion.
        assertNotNull(error(R.id.til_preferred_name));
    }

    @Test
    public void wrongCurrentPasswordShowsTheBackendErrorAndAChangedOneSignsIn() throws Throwable {
        Bundle args = new Bundle();
        // Opens the screen with the argument that marks the user as having a password linked.
        args.putBoolean("com.talnevia.fashion.key.USER_PASSWORD_LINKED", true);
        open(ChangePasswordFragment.Companion.newInstance(args));
        type(R.id.til_current_password, "Wrong1234");
        type(R.id.til_new_password, "Secret456");
        type(R.id.til_confirm_password, "Secret456");
        view(R.id.btn_save).performClick();
        idleUntil(() -> dialog(ERROR) != null);
        // The message comes from the backend's response and is checked by its prefix only.
        assertTrue(dialog(ERROR).requireArguments().getCharSequence("message").toString().startsWith("Current password is incorrect"));

        // Only the current password is retyped. The new and confirm fields keep their values from
        // the first attempt.
        type(R.id.til_current_password, "Secret123");
        view(R.id.btn_save).performClick();
        // Returning to Host is the sign that the change succeeded.
        backOn(Host.class);
        assertNotNull(login("aisha@example.com", "Secret456"));
        // The old password must now be refused, which login reports by throwing.
        Throwable refused = null;
        try {
            login("aisha@example.com", "Secret123");
        } catch (Throwable e) {
            refused = e;
        }
        assertNotNull(refused);
    }

    @Test
    public void pinIsChangedOnceTheNewOneIsConfirmed() throws Throwable {
        open(ChangePinFragment.Companion.newInstance());
        type(R.id.til_current_pin, "123456");
        type(R.id.til_new_pin, "654321");
        // The confirmation differs in its last digit, so only the confirm field should show an
        // error and the new PIN field none.
        type(R.id.til_confirm_pin, "654320");
        view(R.id.btn_save).performClick();
        assertNotNull(error(R.id.til_confirm_pin));
        assertNull(error(R.id.til_new_pin));

        type(R.id.til_confirm_pin, "654321");
        view(R.id.btn_save).performClick();
        backOn(Host.class);
        // The new PIN is proved usable by requesting a redemption QR with it. A non-null item
        // means the backend accepted it.
        assertNotNull(await(new PrivateRedemptionQrApi(context, accountManager, account)
                .postRedemptionQr("8800000000000001", UserTier.GOLD, "654321", "10")).getItem());
    }
}
