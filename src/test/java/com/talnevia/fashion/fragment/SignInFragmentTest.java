/*
 * Launches MainActivity under Robolectric with a shortcut deep link and drives the signed-out
 * privilege tab: email sign-in, on-screen validation, backend errors, Facebook and Google sign-in,
 * password reset and two registration paths. Success is judged from AccountManager: an account of
 * the app's type appears with the expected member system id and an access token. A static URL
 * handler answers the Graph "me" request in-process, so the Facebook path can resolve an email
 * without a network. Clicks idle the main looper so that posted work runs before the next step.
 */
package com.talnevia.fashion.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import com.facebook.AccessToken;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.talnevia.fashion.BackendTest;
import com.talnevia.fashion.R;
import com.talnevia.fashion.common.MainActivity;
import com.valralor.library.preference.PreferenceHelper;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Sign-in, social sign-in, password reset and registration from the launcher's privilege tab, signed out. */
public class SignInFragmentTest extends BackendTest {
    /**
     * Rebuilt by start() in each test. All view and fragment lookups go through it.
     */
    private MainActivity activity;

    static {
        // Facebook's Graph server, answered here: "me" is the Facebook user behind the token.
        try {
            // The factory can be set only once per JVM. Returning null for protocols other than
            // https leaves those to the default handlers.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    // Any other host or path fails as an unknown host, so an unexpected request
                    // surfaces as an error instead of reaching the network.
                    if (!url.getHost().equals("graph.facebook.com") || !url.getPath().endsWith("/me")) throw new UnknownHostException(url.getHost());
                    // A connection that never opens a socket. It always reports 200 and returns a
                    // fixed JSON body with an id and an email.
                    return new HttpURLConnection(url) {
                        @Override public void connect() {}
                        @Override public void disconnect() {}
                        @Override public boolean usingProxy() { return false; }
                        @Override public int getResponseCode() { return 200; }
                        @Override public InputStream getInputStream() {
                            // The id matches the user id of the AccessToken in the Facebook test,
                            // and the email is the one the linked member is expected to have.
                            return new ByteArrayInputStream("{\"id\":\"fb-7\",\"email\":\"aisha@example.com\"}".getBytes());
                        }
                    };
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier sandbox of this JVM
        }
    }

    /**
     * The shortcut may be null for a plain launch. setup() takes the activity through create,
     * start and resume.
     */
    private void start(String shortcut) {
        Intent intent = new Intent(context, MainActivity.class).putExtra("com.talnevia.fashion.key.SHORTCUT", shortcut);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Sets the text directly, without key events.
     */
    private void type(int til, String text) {
        ((TextInputLayout) activity.findViewById(til)).getEditText().setText(text);
    }

    /**
     * Idles the main looper after the click so that handlers it posted run before the next step.
     * Background work still needs idleUntil.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first account of the app's type, or null when no one is signed in. The tests
     * expect at most one such account.
     */
    private Account account() {
        Account[] accounts = accountManager.getAccountsByType("com.talnevia");
        return accounts.length == 0 ? null : accounts[0];
    }

    /**
     * Polls until the account exists and already carries the expected member system id, since the
     * account can appear before its user data is written. Then checks the account name and that an
     * access token was stored.
     */
    private void awaitSignedIn(String email, String memberSystemId) throws InterruptedException {
        idleUntil(() -> account() != null && memberSystemId.equals(accountManager.getUserData(account(), "com.talnevia.fashion.key.USER_MEMBER_SYSTEM_ID")));
        assertEquals(email, account().name);
        assertNotNull(accountManager.getUserData(account(), ACCESS));
    }

    /**
     * Returns the fragment with that tag, or null when none is shown.
     */
    private Object dialog(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void signsInWithEmailAndPassword() throws Exception {
        // The shortcut points into the dashboard, which is reachable only after sign-in.
        start("mlmfashion://privilege/dashboard/profile");
        type(R.id.til_email, "aisha@example.com");
        type(R.id.til_password, "Secret123");
        click(R.id.btn_login);
        awaitSignedIn("aisha@example.com", "M000001");
        // the dashboard shortcut saved while signed out is replayed after sign-in
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.framelayout) instanceof ProfileFragment);
    }

    @Test
    public void theHomepageSettingsStyleTheSignInScreen() throws Exception {
        start(null);
        // Waits until the homepage settings are stored in preferences, because the sign-in
        // button's colour is read from them.
        idleUntil(() -> PreferenceHelper.INSTANCE.getPreferences(context).contains("com.talnevia.fashion.sp.HOMEPAGE"));
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_privilege);
        shadowOf(Looper.getMainLooper()).idle();
        // The button tint must be the colour taken from the homepage settings.
        assertEquals(0xFFD4AF37, ((MaterialButton) activity.findViewById(R.id.btn_login)).getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void refusesABlankOrMalformedEmailAndAShortPasswordOnScreen() {
        start("mlmfashion://privilege");
        // The email is left blank and the password is short, so both fields should show errors.
        type(R.id.til_password, "short");
        click(R.id.btn_login);
        assertNotNull(((TextInputLayout) activity.findViewById(R.id.til_email)).getError());
        assertNotNull(((TextInputLayout) activity.findViewById(R.id.til_password)).getError());
        type(R.id.til_email, "aisha@example");
        type(R.id.til_password, "Secret123");
        ((TextInputLayout) activity.findViewById(R.id.til_password)).getEditText().onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertNotNull(((TextInputLayout) activity.findViewById(R.id.til_email)).getError());
        assertNull(((TextInputLayout) activity.findViewById(R.id.til_password)).getError());
        // A validation failure leaves the button enabled and creates no account.
        assertTrue(activity.findViewById(R.id.btn_login).isEnabled());
        assertNull(account());
    }

    @Test
    public void aWrongPasswordShowsTheBackendsError() throws Exception {
        start("mlmfashion://privilege");
        type(R.id.til_email, "aisha@example.com");
        type(R.id.til_password, "Wrong1234");
        click(R.id.btn_login);
        idleUntil(() -> dialog("com.talnevia.fashion.dialog.SHOW_ERROR") != null);
        // After the backend refuses the sign-in, the button is re-enabled for a retry and no
        // account exists.
        assertTrue(activity.findViewById(R.id.btn_login).isEnabled());
        assertNull(account());
    }

    @Test
    public void facebookLinksItsIdToTheMemberWithItsEmail() throws Exception {
        start("mlmfashion://privilege");
        SignInFragment fragment = (SignInFragment) activity.getSupportFragmentManager().findFragmentById(R.id.framelayout);
        // Only the token string and the user id are set. The user id matches the one in the Graph
        // answer above.
        AccessToken token = new AccessToken("fb-token", "000000000000000", "fb-7", null, null, null, null, null, null, null);
        // Calls the callback directly, without the Facebook login UI. The fragment then gets the
        // email through the Graph request answered by the static handler.
        new SignInFragment.FacebookLoginCallback(fragment).onSuccess(new LoginResult(token, null, null));
        awaitSignedIn("aisha@example.com", "M000001");
    }

    @Test
    public void googleLinksItsIdToTheMemberWithItsEmail() throws Exception {
        start("mlmfashion://privilege");
        click(R.id.btn_google);
        ShadowActivity shadow = shadowOf(activity);
        // Takes the Google sign-in intent that was started for result. The intent is answered
        // directly rather than run.
        Intent signIn = shadow.getNextStartedActivityForResult().intent;
        // Builds a signed-in Google account from JSON carrying an id, a token and the member's
        // email.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g-7\",\"tokenId\":\"g-token\",\"email\":\"aisha@example.com\","
                + "\"expirationTime\":4102444800,\"obfuscatedIdentifier\":\"g\",\"grantedScopes\":[]}");
        // Delivers the result as if the sign-in activity had returned RESULT_OK with that account.
        shadow.receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        awaitSignedIn("aisha@example.com", "M000001");
    }

    @Test
    public void resetsAForgottenPassword() throws Exception {
        start("mlmfashion://privilege");
        click(R.id.btn_forgot_password);
        type(R.id.til_email, "aisha@example.com");
        click(R.id.btn_send);
        idleUntil(() -> dialog("com.talnevia.fashion.dialog.RESET_PASSWORD") != null);
        // The backend recorded a code emailed to this address.
        assertNotNull(backend.lastEmailCode("aisha@example.com"));
        // The sign-in screen is still in place behind the reset dialog.
        assertNotNull(activity.findViewById(R.id.btn_login));
    }

    /**
     * Shared by both registration paths. It fills in email and password, waits for the verify
     * field to appear once the code has been sent, types the code the backend recorded for that
     * email, and continues.
     */
    private void register(String email) throws Exception {
        type(R.id.til_email, email);
        type(R.id.til_password, "Secret123");
        click(R.id.btn_create_account);
        idleUntil(() -> activity.findViewById(R.id.til_verify).getVisibility() == View.VISIBLE);
        type(R.id.til_verify, backend.lastEmailCode(email));
        click(R.id.btn_next);
    }

    @Test
    public void registersANewMemberWithTheEmailedCode() throws Exception {
        // The shortcut opens the registration screen directly. Idling lets that screen settle
        // before typing.
        start("mlmfashion://privilege/login/register-new-member");
        shadowOf(Looper.getMainLooper()).idle();
        register("new@example.com");
        // A new member is given the next member system id.
        awaitSignedIn("new@example.com", "M000003");
    }

    @Test
    public void registersAnExistingMemberCard() throws Exception {
        start("mlmfashion://privilege");
        // The existing-card path takes the card number first, then the same email verification.
        click(R.id.btn_existing);
        type(R.id.til_card_number, "8800000000000002");
        register("daniel@example.com");
        awaitSignedIn("daniel@example.com", "M000002");
    }
}
