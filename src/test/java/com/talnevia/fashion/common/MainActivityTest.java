/*
 * Covers the launcher's startup and how it turns a backend error into a dialog. Each test starts
 * MainActivity under Robolectric and hands handleError a ResponseError built from a Volley error.
 * It then waits for the error dialog fragment and reads its message or buttons. error() wraps a
 * status and a JSON body in a ServerError, and errorJson() builds a body with a transaction id,
 * code, status, description and optional extra fields.
 */
package com.talnevia.fashion.common;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.talnevia.fashion.BackendTest;
import com.talnevia.fashion.R;
import com.talnevia.fashion.analytics.EventLogger;
import com.valralor.dialog.AlertDialogFragment;
import com.valralor.library.volley.VolleyRequestBuilder;
import java.util.Collections;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The start, and how the launcher shows a backend error (CommonActivity.handleError). */
public class MainActivityTest extends BackendTest {

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Encodes the body as UTF-8 and builds the response with no headers, a not-modified flag of
     * false and zero network time.
     */
    private static VolleyRequestBuilder.ResponseError error(int status, String body) {
        return new VolleyRequestBuilder.ResponseError(
                new ServerError(new NetworkResponse(status, body.getBytes(UTF_8), false, 0, Collections.emptyList())));
    }

    /**
     * extra is spliced in verbatim just before the error object's closing brace, so it must be
     * empty or start with a comma. With "" the error object holds only code, statusCode and
     * description.
     */
    private static String errorJson(int code, int status, String extra) {
        return "{\"transactionId\":\"TX-9\",\"error\":{\"code\":" + code + ",\"statusCode\":" + status
                + ",\"description\":\"Described by the server\"" + extra + "}}";
    }

    private AlertDialog shownDialog(MainActivity activity) throws InterruptedException {
        // The dialog fragment is added asynchronously, so this waits on the looper until its tag
        // appears before looking it up and casting it.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("com.talnevia.fashion.dialog.SHOW_ERROR") != null);
        AlertDialogFragment fragment = (AlertDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("com.talnevia.fashion.dialog.SHOW_ERROR");
        // getDialog stays null until the fragment has built its dialog, so asserting here makes a
        // missing dialog fail at this point rather than later in findViewById.
        Dialog dialog = fragment.getDialog();
        assertNotNull(dialog);
        return (AlertDialog) dialog;
    }

    private static String message(AlertDialog dialog) {
        // android.R.id.message is the framework's message view inside an AlertDialog.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void startsWithServicesAndToolbar() {
        MainActivity activity = start();
        assertNotNull(EventLogger.getFirebaseAnalytics());
        assertNotNull(EventLogger.getPinpointManager());
        assertNotNull(activity.findViewById(R.id.toolbar));
        assertNotNull(activity.findViewById(R.id.framelayout));
    }

    @Test
    public void clientErrorShowsTheServersMessage() throws Exception {
        MainActivity activity = start();
        activity.handleError(error(400, errorJson(30099999, 400, "")));
        // For this client error the server's description comes first, then a newline, then the
        // transaction id on a reference line.
        assertEquals("Described by the server\nReference ID: TX-9", message(shownDialog(activity)));
    }

    @Test
    public void customErrorShowsItsButtons() throws Exception {
        MainActivity activity = start();
        activity.handleError(error(500, errorJson(99000001, 500,
                ",\"actionOK\":{\"name\":\"Update\",\"url\":\"https://store.example/app\"},\"actionCancel\":{\"name\":\"Later\"}")));
        AlertDialog dialog = shownDialog(activity);
        // When the error carries its own actions, the message is the description alone with no
        // reference line, and the action names label the positive and negative buttons.
        assertEquals("Described by the server", message(dialog));
        assertEquals("Update", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void unverifiedEmailOffersVerify() throws Exception {
        MainActivity activity = start();
        activity.handleError(error(403, errorJson(30020011, 403, "")));
        AlertDialog dialog = shownDialog(activity);
        // Only the negative button is checked; its label is the app's verify string.
        assertEquals(activity.getString(R.string.verify), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void revokedSessionSignsOut() throws Exception {
        // An account is registered first so the test can show that handleError removes it; with no
        // account present the final check would pass trivially.
        accountManager.addAccountExplicitly(new Account("aisha@example.com", "com.talnevia"), null, null);
        MainActivity activity = start();
        activity.handleError(error(401, errorJson(30010009, 401, "")));
        shownDialog(activity);
        // Every account of that type is gone by the time the dialog has shown.
        assertEquals(0, accountManager.getAccountsByType("com.talnevia").length);
    }

    @Test
    public void noConnectionShowsTheConnectionText() throws Exception {
        MainActivity activity = start();
        // NoConnectionError carries no response body, so the message comes from a local string
        // resource rather than from the server.
        activity.handleError(new VolleyRequestBuilder.ResponseError(new NoConnectionError()));
        assertEquals(activity.getString(R.string.e1009), message(shownDialog(activity)));
    }
}
