/*
 * Drives the voucher endpoints against the test backend in one signed-in scenario: listing
 * vouchers, reading one voucher's detail, saving it, redeeming it for a QR code and deleting
 * another. The helpers list() and lounge() send a fresh request on every call, so each assertion
 * sees the backend state left by the step before it. signIn() must run first because list() reads
 * the account field it sets.
 */
package com.talnevia.fashion.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.view.View;
import com.talnevia.fashion.BackendTest;
import com.talnevia.fashion.jsonmodel.EAIPrivateVoucherList;
import com.talnevia.fashion.jsonmodel.EAIPrivateVoucherRedemptionQR;
import com.talnevia.fashion.model.Voucher;
import com.talnevia.fashion.model.VoucherDetail;
import com.talnevia.fashion.model.VoucherList;
import org.junit.Test;

public class VoucherApiTest extends BackendTest {
    private Account account;

    /**
     * Blocks in await until the list reply arrives for the current account. The list is fetched
     * again after every change rather than kept, so it never reflects stale state.
     */
    private VoucherList list() throws Throwable {
        return await(new EAIPrivateVoucherList(context, accountManager, account).get()).getItem();
    }

    private VoucherDetail lounge() throws Throwable {
        return await(new VoucherDetailApi(context).getVoucherDetail("M000001", "LOUNGE")).getItem();
    }

    @Test
    public void voucherIsShownSavedRedeemedAndDeleted() throws Throwable {
        account = signIn();
        assertEquals("WELCOME10", list().getSavedToShow().get(0).getVoucherMasterCode());
        assertEquals("BIRTHDAY", list().getEVoucher().get(0).getVoucherMasterCode());

        assertTrue(lounge().getVoucherSaveThisButtonEnabled());
        assertEquals(Integer.valueOf(View.VISIBLE), lounge().getVoucherSaveThisVisibility());
        await(new VoucherSaveRequest(context, accountManager, account).post("M000001", "LOUNGE"));
        // The save button now reports disabled, which shows the save reached the backend and the
        // detail reflects it.
        assertFalse(lounge().getVoucherSaveThisButtonEnabled());

        // Index 1 expects the newly saved voucher to follow the one that was already at index 0.
        Voucher saved = list().getSavedToShow().get(1);
        assertNotNull(await(new EAIPrivateVoucherRedemptionQR(context, accountManager, account)
                .post("M000001", "LOUNGE", saved.getVoucherCode(), "123456")).getItem().getQrCode());
        // Redeeming moves the saved voucher into the redeemed list, which then holds two entries.
        assertEquals(2, list().getRedeemed().size());

        Voucher welcome = list().getSavedToShow().get(0);
        await(new VoucherDeleteApi(context, accountManager, account).deleteVoucher("M000001", welcome.getVoucherCode()));
        // After redemption the welcome voucher is the only saved one left, so deleting it leaves
        // the saved list empty.
        assertEquals(0, list().getSavedToShow().size());
    }
}
