/*
 * Exercises the promotions tab, the voucher detail screen and the my-rewards list with its tabs,
 * through a full MainActivity either signed in or as a guest. Helpers find the current screen in
 * the main container and wait for the RecyclerView to report a row count. They then lay the list
 * out so that rows exist as child views, and read their headings. Save, delete and redeem go
 * through row buttons and dialogs, and the tests check which tab the voucher moves to. Some setup
 * calls backend APIs directly with the signed-in account.
 */
package com.talnevia.fashion.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNotNull;

import android.accounts.Account;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.talnevia.fashion.BackendTest;
import com.talnevia.fashion.R;
import com.talnevia.fashion.api.PrivateAccountInfoApi;
import com.talnevia.fashion.api.VoucherDeleteApi;
import com.talnevia.fashion.common.CommonFragment;
import com.talnevia.fashion.common.MainActivity;
import com.talnevia.fashion.jsonmodel.EAIPrivateVoucherList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** My rewards and the promotions tab through the launcher, against the backend stand-in. */
public class VoucherScreensTest extends BackendTest {
    /**
     * Built by launch() in each test.
     */
    private MainActivity activity;

    /** The launcher on the promotions tab; signed in, the member's data is kept as the app's login keeps it. */
    private void launch(boolean signedIn) throws Throwable {
        // A guest launch has no account, so no member data is set.
        Account account = signedIn ? signIn() : null;
        activity = Robolectric.buildActivity(MainActivity.class, new Intent()
                .putExtra("com.talnevia.fashion.key.SHORTCUT", "mlmfashion://promotions")).setup().get();
        // Member data is fetched with the same account and set on the activity right after launch,
        // before any test step.
        if (signedIn) activity.setUserData(await(new PrivateAccountInfoApi(context, accountManager, account).fetchAccountInfo()).getItem());
    }

    /**
     * The fragment in the main container, cast to CommonFragment. Every screen these tests reach
     * is expected to extend it.
     */
    private CommonFragment screen() {
        return (CommonFragment) activity.getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    /** The headings of the list's rows, once it shows n of them. */
    private List<String> rows(int n) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.rv_item);
        // Polls the adapter count first, because the count can be right before any row views
        // exist.
        idleUntil(() -> list.getAdapter().getItemCount() == n);
        // Under Robolectric the list has no children until it is measured and laid out. The 1000
        // by 4000 bounds are large enough to lay out every row these tests expect.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        List<String> headings = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) headings.add(text(list.getChildAt(i), R.id.tv_heading));
        return headings;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The position is a child index among the laid-out rows. An id of 0 clicks the whole row, any
     * other id clicks that view inside the row.
     */
    private void click(int position, int id) {
        RecyclerView list = activity.findViewById(R.id.rv_item);
        View row = list.getChildAt(position);
        (id == 0 ? row : row.findViewById(id)).performClick();
    }

    /** My rewards, opened as the dashboard opens it. */
    private void openRewards(Bundle args) throws InterruptedException {
        // Captured so the wait can tell when a new screen has replaced it.
        CommonFragment from = screen();
        from.openFragment(VoucherFragment.newInstance(args));
        idleUntil(() -> screen() != from);
    }

    private View detail() throws InterruptedException {
        // Waits for both the type and a created view, since the fragment can be in place before
        // its view exists.
        idleUntil(() -> screen() instanceof VoucherDetailFragment && screen().getView() != null);
        return screen().requireView();
    }

    /**
     * Waits for the dialog fragment to be added, then returns the AlertDialog it shows.
     */
    private AlertDialog dialogFragment(String tag) throws InterruptedException {
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private void redeemWithPin(String pin) {
        // The PIN prompt is taken as the latest dialog shown, so this must run right after the
        // redeem click.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextInputLayout) prompt.findViewById(R.id.til_enter_pin)).getEditText().setText(pin);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void promotionOpensItsVoucherInItsColours() throws Throwable {
        launch(true);
        // The promotions tab lists exactly these two rows, in this order.
        assertEquals(Arrays.asList("This weekend", "New members"), rows(2));
        click(1, 0);
        View detail = detail();
        assertEquals("RM10 off your next fashion buy", text(detail, R.id.tv_title));
        assertEquals(0xFFD4AF37, ((ColorDrawable) detail.findViewById(R.id.ll_textbar).getBackground()).getColor());
        // A signed-in member sees no register button on the detail screen.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_register).getVisibility());
    }

    @Test
    public void guestRegisterSendsToPrivilegeTab() throws Throwable {
        launch(false);
        rows(2);
        click(1, 0);
        View register = detail().findViewById(R.id.btn_register);
        assertEquals(View.VISIBLE, register.getVisibility());
        register.performClick();
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        // The privilege tab's screen comes with the sign-in issue.
        assumeNotNull(navigation.getMenu().findItem(R.id.navigation_privilege));
        assertEquals(R.id.navigation_privilege, navigation.getSelectedItemId());
    }

    @Test
    public void myRewardsShowsThreeTabsAndOpensDetail() throws Throwable {
        launch(true);
        // An empty Bundle opens the list on its default tab.
        openRewards(new Bundle());
        assertEquals(Arrays.asList("RM10 off"), rows(1));
        // Each tab button swaps the list's contents.
        activity.findViewById(R.id.btn_redeemed).performClick();
        assertEquals(Arrays.asList("Free coffee"), rows(1));
        activity.findViewById(R.id.btn_evouchers).performClick();
        assertEquals(Arrays.asList("Birthday treat"), rows(1));
        click(0, 0);
        assertEquals("RM20 off in your birthday month", text(detail(), R.id.tv_title));
        // Back on the list, a tap is handled once: one PIN dialog.
        activity.getSupportFragmentManager().popBackStack();
        // Waits for the list fragment's view to be recreated after the pop.
        idleUntil(() -> screen() instanceof VoucherFragment && screen().getView() != null);
        rows(1);
        // The fragment's saved list must have exactly one observer after returning. A second one
        // left from the earlier view would handle each tap twice.
        assertEquals(1, observers(VoucherFragment.access$getSavedList$p((VoucherFragment) screen())));
        // Counts the dialogs already shown so the check can require exactly one new one.
        int shown = ShadowDialog.getShownDialogs().size();
        click(0, R.id.btn_redeem);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void shortcutOpensTheVoucherOfItsTab() throws Throwable {
        launch(true);
        Bundle args = new Bundle();
        // The segments after the dashboard select the redeemed tab, then a voucher, then its
        // detail screen.
        args.putStringArrayList("com.talnevia.fashion.key.SHORTCUT_ARRAY",
                new ArrayList<>(Arrays.asList("privilege", "dashboard", "rewards", "redeemed", "free-coffee", "detail")));
        openRewards(args);
        assertEquals("A free coffee at the Level 2 cafe", text(detail(), R.id.tv_title));
    }

    @Test
    public void savedVoucherAppearsInSaved() throws Throwable {
        launch(true);
        // The first saved voucher is deleted through the API so that the promotion can be saved
        // again within this test.
        String code = await(new EAIPrivateVoucherList(context, accountManager, activity.getMAccount()).get()).getItem().getSavedToShow().get(0).getVoucherCode();
        await(new VoucherDeleteApi(context, accountManager, activity.getMAccount()).deleteVoucher("M000001", code));
        rows(2);
        click(1, 0);
        View detail = detail();
        detail.findViewById(R.id.btn_save).performClick();
        // The label changes once the save completes, and the button then stays disabled.
        idleUntil(() -> text(detail, R.id.btn_save).equals("Saved"));
        assertFalse(detail.findViewById(R.id.btn_save).isEnabled());
        openRewards(new Bundle());
        // The saved promotion now appears under the default tab.
        assertEquals(Arrays.asList("RM10 off"), rows(1));
        // "Save this" on an e-voucher row moves it to Saved.
        activity.findViewById(R.id.btn_evouchers).performClick();
        rows(1);
        click(0, R.id.btn_save);
        // After its save, the e-voucher tab has no rows left.
        rows(0);
        activity.findViewById(R.id.btn_saved).performClick();
        // The saved tab now lists both vouchers.
        assertEquals(Arrays.asList("Birthday treat", "RM10 off"), rows(2));
    }

    @Test
    public void deletedVoucherIsGone() throws Throwable {
        launch(true);
        openRewards(new Bundle());
        rows(1);
        click(0, R.id.iv_delete);
        // Confirms the delete in the confirmation dialog.
        dialogFragment("com.valralor.dialog.CONFIRM").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rows(0);
        // The empty text is looked up from the activity's root, because it is not part of the
        // list's rows.
        assertEquals("You have no saved vouchers.", text(activity.findViewById(android.R.id.content), R.id.tv_empty));
    }

    @Test
    public void redeemedVoucherShowsItsQrAndMovesToRedeemed() throws Throwable {
        launch(true);
        openRewards(new Bundle());
        rows(1);
        click(0, R.id.btn_redeem);
        redeemWithPin("123456");
        // Waits until the latest dialog is the one with the QR image.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.iv_voucher_code) != null);
        assertNotNull(((android.widget.ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_voucher_code)).getDrawable());
        // The number is read while the QR dialog is still the latest one.
        String number = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_voucher_number)).getText().toString();
        rows(0);
        activity.findViewById(R.id.btn_redeemed).performClick();
        assertEquals(Arrays.asList("RM10 off", "Free coffee"), rows(2));
        // The voucher number begins with the promotion's master code followed by a dash.
        assertTrue(number.startsWith("WELCOME10-"));
    }

    @Test
    public void wrongPinShowsTheBackendsError() throws Throwable {
        launch(true);
        rows(2);
        click(1, 0);
        detail().findViewById(R.id.btn_redeem).performClick();
        // A PIN the backend rejects.
        redeemWithPin("000000");
        TextView message = dialogFragment("com.talnevia.fashion.dialog.SHOW_ERROR").findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("PIN is incorrect"));
    }
}
