/*
 * Checks the points screens through ScreenTest's host: the summary's balance, redeeming points for
 * a code, the history that lists the redemption, input validation with a rejected PIN, and the
 * member code. The balance is kept as account user data, so tests read it back from the account
 * manager. A successful redemption lowers it, and a refused one leaves it unchanged.
 */
package com.talnevia.fashion.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import com.talnevia.fashion.R;
import com.talnevia.fashion.ScreenTest;
import org.junit.Test;

public class PointsTest extends ScreenTest {
    /**
     * Account user-data key under which the balance is stored as a string.
     */
    private static final String BALANCE = "com.talnevia.fashion.key.USER_POINTS_BALANCE";

    private int rows() {
        RecyclerView list = view(R.id.rv_item);
        // Counts the adapter's items, not the children laid out on screen.
        return list.getAdapter().getItemCount();
    }

    @Test
    public void summaryShowsBalanceAndExpiringPoints() throws Throwable {
        open(PointSummaryFragment.Companion.newInstance());
        idleUntil(() -> !text(R.id.tv_total).isEmpty());
        assertEquals("$1,350", text(R.id.tv_total));
        assertTrue(rows() > 0);
    }

    @Test
    public void redemptionShowsItsCodeAndTheHistoryListsIt() throws Throwable {
        host.startRedeem();
        idleUntil(() -> activity.findViewById(R.id.btn_redeem) != null);
        type(R.id.til_redeem_amount, "100");
        type(R.id.til_enter_pin, "123456");
        view(R.id.btn_redeem).performClick();
        idleUntil(() -> !text(R.id.tv_redemption_amount).isEmpty());
        assertEquals("$100", text(R.id.tv_redemption_amount));
        assertTrue(text(R.id.tv_redemption_timer).startsWith("Valid for"));
        // The redemption QR payload ends with a colon and the amount redeemed.
        assertTrue(qrText(R.id.iv_redemption_code).endsWith(":100"));
        // A balance of 1350 less the 100 redeemed leaves 1250, written back to the account's user
        // data.
        assertEquals("1250", accountManager.getUserData(account, BALANCE));

        open(PointHistoryFragment.companion.newInstance());
        // The history holds three entries in all. The redeemed filter narrows it to two, and the
        // first row is the new redemption, shown with a "- $" prefix.
        idleUntil(() -> rows() == 3);
        view(R.id.btn_redeemed).performClick();
        idleUntil(() -> rows() == 2);
        RecyclerView list = view(R.id.rv_item);
        idleUntil(() -> list.getChildCount() > 0);
        assertEquals("- $100", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tv_amount)).getText().toString());
    }

    @Test
    public void emptyAmountOrPinIsRefusedAndAWrongPinShowsTheBackendError() throws Throwable {
        host.startRedeem();
        idleUntil(() -> activity.findViewById(R.id.btn_redeem) != null);
        view(R.id.btn_redeem).performClick();
        // One click with both fields empty sets an error on each input layout.
        assertNotNull(error(R.id.til_redeem_amount));
        assertNotNull(error(R.id.til_enter_pin));

        type(R.id.til_redeem_amount, "100");
        type(R.id.til_enter_pin, "000000");
        view(R.id.btn_redeem).performClick();
        idleUntil(() -> dialog("com.talnevia.fashion.dialog.SHOW_ERROR") != null);
        assertTrue(dialog("com.talnevia.fashion.dialog.SHOW_ERROR").requireArguments().getCharSequence("message").toString().startsWith("PIN is incorrect"));
        // The refused redemption leaves the stored balance at 1350.
        assertEquals("1350", accountManager.getUserData(account, BALANCE));
    }

    @Test
    public void memberCodeShowsTheMemberId() throws Throwable {
        host.startScan();
        idleUntil(() -> activity.findViewById(R.id.tv_card_number) != null && !text(R.id.tv_card_number).isEmpty());
        assertEquals("8800000000000001", text(R.id.tv_card_number));
        // The QR code encodes the member id itself.
        assertEquals("8800000000000001", qrText(R.id.iv_card_code));
    }
}
