/*
 * Checks the member endpoints against the Backend, signing in first in each test. It covers
 * account info, point history and summary, a redemption QR, a profile patch, and password and PIN
 * changes, each confirmed by a later read or login.
 */
package com.talnevia.fashion.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import com.talnevia.fashion.BackendTest;
import com.talnevia.fashion.model.MailingAddress;
import com.talnevia.fashion.model.MemberAccountInfoResponse;
import com.talnevia.fashion.model.MemberProfile;
import com.talnevia.fashion.model.PointHistory;
import com.talnevia.fashion.model.RedemptionQr;
import com.talnevia.fashion.model.UserTier;
import java.util.HashMap;
import org.junit.Test;

public class MemberApiTest extends BackendTest {

    @Test
    public void accountInfoIsParsed() throws Throwable {
        MemberAccountInfoResponse info = await(new PrivateAccountInfoApi(context, accountManager, signIn()).fetchAccountInfo()).getItem();
        // These are the values the Backend's default member holds.
        assertEquals(UserTier.GOLD, info.getTier());
        assertEquals(Integer.valueOf(1350), info.getPointsBalance());
        assertTrue(info.getHasPin());
    }

    @Test
    public void pointHistorySummaryAndARedemptionThatTakesPointsOff() throws Throwable {
        Account account = signIn();
        PointHistory history = await(new PrivatePointHistoryApi(context, accountManager, account).fetchPointHistory()).getItem();
        assertEquals(3, history.getEarned().size());
        // A redemption appears as a negative point amount.
        assertEquals(-150, history.getRedemption().get(0).getPointAmount());
        assertEquals(Integer.valueOf(1350),
                await(new PrivatePointSummaryApi(context, accountManager, account).fetchPointSummary()).getItem().getPointsBalance());
        RedemptionQr qr = await(new PrivateRedemptionQrApi(context, accountManager, account)
                .postRedemptionQr("8800000000000001", UserTier.GOLD, "123456", "100")).getItem();
        assertNotNull(qr.getQrCode());
        // Redeeming 100 points moves the balance from 1350 to 1250, so the QR call returns the
        // balance after the deduction.
        assertEquals(Integer.valueOf(1250), qr.getPointsBalance());
    }

    @Test
    public void profileIsPatchedAndPasswordAndPinChanged() throws Throwable {
        Account account = signIn();
        MailingAddress address = new MailingAddress("Malaysia", "1 Jalan Baru", "Taman Baru", "Penang", "Penang", "10000");
        HashMap<String, String> params = new HashMap<>();
        params.put("preferredName", "Aisha K");
        // The address goes in as a JSON string built by its adapter and must come back equal to
        // the same object.
        params.put("mailingAddress", MailingAddress.Companion.getADAPTER().toJson(address));
        await(new PatchMemberRequest(context, accountManager, account).patch(params));
        MemberProfile profile = await(new PrivateProfileApi(context, accountManager, account).fetchProfile()).getItem();
        assertEquals("Aisha K", profile.getPreferredName());
        assertEquals(address, profile.getMailingAddress());
        // This also covers the model's formatting of the stored birth date.
        assertEquals("12 Apr 1990", profile.getFormattedDateOfBirth());

        await(new ChangePasswordRequest(context, accountManager, account).changePassword("Secret123", "Secret456"));
        // Logging in with the new password proves the change reached the Backend.
        assertNotNull(login("aisha@example.com", "Secret456"));
        await(new ChangePinRequest(context, accountManager, account).changePin("123456", "654321"));
        // A redemption that succeeds with the new PIN shows the PIN change took effect.
        assertNotNull(await(new PrivateRedemptionQrApi(context, accountManager, account)
                .postRedemptionQr("8800000000000001", UserTier.GOLD, "654321", "10")).getItem());
    }
}
