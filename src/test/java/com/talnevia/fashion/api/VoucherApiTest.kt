package com.talnevia.fashion.api

import android.view.View
import com.talnevia.fashion.BackendTest
import com.talnevia.fashion.jsonmodel.EAIPrivateVoucherList
import com.talnevia.fashion.jsonmodel.EAIPrivateVoucherRedemptionQR
import com.talnevia.fashion.model.VoucherList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

class VoucherApiTest : BackendTest() {

    @Test
    fun voucherIsShownSavedRedeemedAndDeleted() {
        val account = signIn()
        val list = { await(EAIPrivateVoucherList(context, accountManager, account).get()).item as VoucherList }
        assertEquals(listOf("WELCOME10"), list().savedToShow?.map { it.voucherMasterCode })
        assertEquals(listOf("BIRTHDAY"), list().eVoucher?.map { it.voucherMasterCode })

        val detail = await(VoucherDetailApi(context).getVoucherDetail("M000001", "LOUNGE")).item!!
        assertEquals(true, detail.voucherSaveThisButtonEnabled)
        assertEquals(View.VISIBLE, detail.voucherSaveThisVisibility)
        await(VoucherSaveRequest(context, accountManager, account).post("M000001", "LOUNGE"))
        assertEquals(false, await(VoucherDetailApi(context).getVoucherDetail("M000001", "LOUNGE")).item?.voucherSaveThisButtonEnabled)

        val lounge = list().savedToShow!!.first { it.voucherMasterCode == "LOUNGE" }
        assertNotNull(await(EAIPrivateVoucherRedemptionQR(context, accountManager, account)
                .post("M000001", "LOUNGE", lounge.voucherCode, "123456")).item?.qrCode)
        assertEquals(listOf("COFFEE", "LOUNGE"), list().redeemed?.map { it.voucherMasterCode }?.sorted())

        val welcome = list().savedToShow!!.single()
        await(VoucherDeleteApi(context, accountManager, account).deleteVoucher("M000001", welcome.voucherCode))
        assertEquals(0, list().savedToShow?.size)
    }
}
