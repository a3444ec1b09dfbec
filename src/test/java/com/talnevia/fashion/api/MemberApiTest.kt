package com.talnevia.fashion.api

import com.talnevia.fashion.BackendTest
import com.talnevia.fashion.model.MailingAddress
import com.talnevia.fashion.model.UserTier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

class MemberApiTest : BackendTest() {

    @Test
    fun accountInfoIsParsed() {
        val info = await(PrivateAccountInfoApi(context, accountManager, signIn()).fetchAccountInfo()).item!!
        assertEquals(UserTier.GOLD, info.tier)
        assertEquals(1350, info.pointsBalance)
        assertEquals(true, info.hasPin)
    }

    @Test
    fun pointHistorySummaryAndARedemptionThatTakesPointsOff() {
        val account = signIn()
        val history = await(PrivatePointHistoryApi(context, accountManager, account).fetchPointHistory()).item!!
        assertEquals(3, history.earned?.size)
        assertEquals(-150, history.redemption?.single()?.pointAmount)
        assertEquals(1350, await(PrivatePointSummaryApi(context, accountManager, account).fetchPointSummary()).item?.pointsBalance)
        val qr = await(PrivateRedemptionQrApi(context, accountManager, account)
                .postRedemptionQr("8800000000000001", UserTier.GOLD, "123456", "100")).item!!
        assertNotNull(qr.qrCode)
        assertEquals(1250, qr.pointsBalance)
    }

    @Test
    fun profileIsPatchedAndPasswordAndPinChanged() {
        val account = signIn()
        val address = MailingAddress("Malaysia", "1 Jalan Baru", "Taman Baru", "Penang", "Penang", "10000")
        await(PatchMemberRequest(context, accountManager, account)
                .patch(hashMapOf("preferredName" to "Aisha K", "mailingAddress" to MailingAddress.ADAPTER.toJson(address))))
        val profile = await(PrivateProfileApi(context, accountManager, account).fetchProfile()).item!!
        assertEquals("Aisha K", profile.preferredName)
        assertEquals(address, profile.mailingAddress)
        assertEquals("12 Apr 1990", profile.getFormattedDateOfBirth())

        await(ChangePasswordRequest(context, accountManager, account).changePassword("Secret123", "Secret456"))
        assertNotNull(login("aisha@example.com", "Secret456"))
        await(ChangePinRequest(context, accountManager, account).changePin("123456", "654321"))
        assertNotNull(await(PrivateRedemptionQrApi(context, accountManager, account)
                .postRedemptionQr("8800000000000001", UserTier.GOLD, "654321", "10")).item)
    }
}
