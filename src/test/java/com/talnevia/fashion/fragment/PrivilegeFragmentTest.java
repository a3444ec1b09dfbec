/*
 * Checks the signed-in privilege dashboard. Before each test the launcher starts after sign-in and
 * the bottom navigation switches to the privilege tab. Setup then waits until the dashboard shows
 * the member's name, so the account info has loaded. screen() reads whichever fragment fills the
 * main frame, text() reads from its view and returns null while there is none, and assertOpens
 * waits for a screen of a given class that has a view.
 */
package com.talnevia.fashion.fragment;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talnevia.fashion.BackendTest;
import com.talnevia.fashion.R;
import com.talnevia.fashion.common.MainActivity;
import com.valralor.library.volley.VolleyRequestBuilder;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

/** The signed-in privilege tab: the member's figures, every button and shortcut, and signing out. */
public class PrivilegeFragmentTest extends BackendTest {
    private MainActivity activity;

    @Before
    public void startSignedIn() throws Throwable {
        signIn();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_privilege);
        // Waiting on the shown name, not just the fragment's class, makes sure the member data has
        // arrived before any test reads figures.
        idleUntil(() -> screen() instanceof PrivilegeFragment && "Aisha".equals(text(R.id.tv_name)));
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    private String text(int id) {
        View view = screen().getView();
        // Returns null while the fragment has no view, so wait conditions stay false instead of
        // throwing.
        return view == null ? null : ((TextView) view.findViewById(id)).getText().toString();
    }

    private void assertOpens(Class<?> expected) throws InterruptedException {
        // A fragment can sit in the frame before its view exists; waiting on both keeps the next
        // lookup from running mid-transaction.
        idleUntil(() -> expected.isInstance(screen()) && screen().getView() != null);
    }

    @Test
    public void dashboardShowsTheMembersFigures() {
        assertEquals("$1,350", text(R.id.tv_amount));
        assertEquals("8800000000000001", text(R.id.tv_member_id));
        assertEquals("Gold", text(R.id.tv_tier));
    }

    @Test
    public void eachButtonOpensItsScreen() throws InterruptedException {
        // buttons and screens are parallel arrays, and button i must open screen i. Adding a
        // button needs a matching class at the same index.
        int[] buttons = {R.id.btn_vouchers, R.id.btn_profile, R.id.btn_refer, R.id.btn_change_password, R.id.btn_change_pin,
                R.id.btn_transaction_history, R.id.tv_amount, R.id.btn_member_benefits, R.id.ib_redeem, R.id.ib_scan, R.id.inbox_layout};
        Class<?>[] screens = {VoucherFragment.class, ProfileFragment.class, ReferFragment.class, ChangePasswordFragment.class,
                ChangePinFragment.class, PointHistoryFragment.class, PointSummaryFragment.class, MemberBenefitsFragment.class,
                RedeemFragment.class, MemberCodeFragment.class, InboxFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            screen().requireView().findViewById(buttons[i]).performClick();
            assertOpens(screens[i]);
            // Popping after each button returns to the dashboard, so the next button is found on
            // it.
            activity.getSupportFragmentManager().popBackStackImmediate();
            assertOpens(PrivilegeFragment.class);
        }
    }

    @Test
    public void eachDashboardShortcutOpensItsScreen() throws InterruptedException {
        String[] sections = {"rewards", "benefits/gold", "points-summary", "transaction-history", "change-password",
                "change-pin", "redeem", "profile", "qrcode"};
        Class<?>[] screens = {VoucherFragment.class, MemberBenefitsFragment.class, PointSummaryFragment.class,
                PointHistoryFragment.class, ChangePasswordFragment.class, ChangePinFragment.class, RedeemFragment.class,
                ProfileFragment.class, MemberCodeFragment.class};
        for (int i = 0; i < sections.length; i++) {
            // Shortcuts are run one after another without popping, and each waits only for its own
            // screen's class.
            activity.executeShortcut("mlmfashion://privilege/dashboard/" + sections[i]);
            assertOpens(screens[i]);
        }
        activity.executeShortcut("mlmfashion://privilege/dashboard/status");
        // The status section shows an info dialog rather than a new screen.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("com.talnevia.fashion.dialog.SHOW_INFO") != null);
        // The dashboard with no section opens the dashboard alone.
        Fragment shown = screen();
        activity.executeShortcut("mlmfashion://privilege/dashboard");
        // Comparing with the earlier instance proves a new dashboard was created, not that the old
        // one was still showing.
        idleUntil(() -> screen() != shown && screen() instanceof PrivilegeFragment && "Aisha".equals(text(R.id.tv_name)));
        // The tab alone opens the dashboard.
        Fragment dashboard = screen();
        activity.executeShortcut("mlmfashion://privilege");
        idleUntil(() -> screen() != dashboard && screen() instanceof PrivilegeFragment && "Aisha".equals(text(R.id.tv_name)));
    }

    @Test
    public void signOutEndsOnSignIn() throws InterruptedException {
        // Passes the sign-out menu item straight to the fragment, which first asks for
        // confirmation in a dialog.
        screen().onOptionsItemSelected(new RoboMenuItem(R.id.menu_sign_out));
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("com.talnevia.fashion.dialog.SHOW_LOGOUT") != null);
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("com.talnevia.fashion.dialog.SHOW_LOGOUT");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming ends on the sign-in screen with every account of that type removed.
        assertOpens(SignInFragment.class);
        assertEquals(0, accountManager.getAccountsByType("com.talnevia").length);
    }

    @Test
    public void verifyOfTheUnverifiedEmailErrorOpensTheProfile() throws InterruptedException {
        String body = "{\"transactionId\":\"TX-1\",\"error\":{\"code\":30020011,\"statusCode\":403,\"description\":\"Verify your email\"}}";
        // Builds a 403 ServerError around this body and hands it to the same error handling the
        // launcher uses for backend replies.
        activity.handleError(new VolleyRequestBuilder.ResponseError(
                new ServerError(new NetworkResponse(403, body.getBytes(), false, 0, Collections.emptyList()))));
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("com.talnevia.fashion.dialog.SHOW_ERROR") != null);
        DialogFragment error = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("com.talnevia.fashion.dialog.SHOW_ERROR");
        ((AlertDialog) error.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button of this error's dialog opens the profile screen.
        assertOpens(ProfileFragment.class);
    }
}
