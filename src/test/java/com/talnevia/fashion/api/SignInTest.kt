package com.talnevia.fashion.api

import com.talnevia.fashion.BackendTest
import com.talnevia.fashion.jsonmodel.EAIPublicFBLogin
import com.talnevia.fashion.model.ErrorResponse
import com.valralor.library.volley.VolleyRequestBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

class SignInTest : BackendTest() {

    private fun errorCode(block: () -> Unit): Int? = try {
        block()
        null
    } catch (e: VolleyRequestBuilder.ResponseError) {
        ErrorResponse.fromJson(e)?.error?.code
    }

    @Test
    fun emailLoginGivesTokensAndAWrongPasswordGivesItsErrorCode() {
        assertNotNull(login("aisha@example.com", "Secret123")?.refreshToken)
        assertEquals(30020002, errorCode { login("aisha@example.com", "wrong") })
    }

    @Test
    fun socialLoginsLinkTheSocialIdToTheMember() {
        val params = hashMapOf<String, String?>("email" to "aisha@example.com", "socialMediaAccountId" to "fb-1", "socialMediaRawTokenData" to "t")
        assertNotNull(await(EAIPublicFBLogin(context).request(params = params).map(EAIPublicFBLogin.LoginResultMapper)).item?.accessToken)
        params["socialMediaAccountId"] = "g-1"
        assertNotNull(await(GoogleLoginRequest(context).request(params = params).map(GoogleLoginRequest.GoogleLoginMapper)).item?.accessToken)
    }

    @Test
    fun expiredTokenIsRefreshedSavedAndTheRequestRetried() {
        val account = signIn()
        val old = accountManager.getUserData(account, ACCESS)
        backend.expireAccessToken(old)
        val info = await(PrivateAccountInfoApi(context, accountManager, account).fetchAccountInfo()).item
        assertEquals("M000001", info?.memberSystemId)
        assertNotEquals(old, accountManager.getUserData(account, ACCESS))
    }

    @Test
    fun aRefusedRefreshReachesTheCaller() {
        val account = signIn()
        backend.expireAccessToken(accountManager.getUserData(account, ACCESS))
        accountManager.setUserData(account, "com.talnevia.fashion.key.USER_TOKEN_REFRESH", "stale")
        assertEquals(30010009, errorCode { await(PrivateProfileApi(context, accountManager, account).fetchProfile()) })
    }
}
