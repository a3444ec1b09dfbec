/*
 * Checks sign-in: email login and its error code, two social logins, and the token refresh that
 * private requests run when the access token has expired or the refresh is refused.
 */
package com.talnevia.fashion.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.accounts.Account;
import com.talnevia.fashion.BackendTest;
import com.talnevia.fashion.jsonmodel.EAIPublicFBLogin;
import com.talnevia.fashion.model.ErrorResponse;
import com.valralor.library.volley.VolleyRequestBuilder;
import java.util.HashMap;
import org.junit.Test;

public class SignInTest extends BackendTest {

    /**
     * Unlike Runnable, run may throw, so calls that throw checked exceptions fit in a lambda.
     */
    private interface Call {
        void run() throws Throwable;
    }

    /**
     * Null when the call succeeds. A ResponseError becomes the code parsed by
     * ErrorResponse.fromJson, and any other throwable passes through.
     */
    private static Integer errorCode(Call call) throws Throwable {
        try {
            call.run();
            return null;
        } catch (VolleyRequestBuilder.ResponseError e) {
            return ErrorResponse.Companion.fromJson(e).getError().getCode();
        }
    }

    @Test
    public void emailLoginGivesTokensAndAWrongPasswordGivesItsErrorCode() throws Throwable {
        assertNotNull(login("aisha@example.com", "Secret123").getRefreshToken());
        assertEquals(Integer.valueOf(30020002), errorCode(() -> login("aisha@example.com", "wrong")));
    }

    @Test
    public void socialLoginsLinkTheSocialIdToTheMember() throws Throwable {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", "aisha@example.com");
        params.put("socialMediaAccountId", "fb-1");
        params.put("socialMediaRawTokenData", "token");
        assertNotNull(await(new EAIPublicFBLogin(context).request(null, params)
                .map(EAIPublicFBLogin.LoginResultMapper.INSTANCE)).getItem().getAccessToken());
        // The same map is reused with only the social id changed before the GoogleLoginRequest
        // call.
        params.put("socialMediaAccountId", "g-1");
        assertNotNull(await(new GoogleLoginRequest(context).request(null, params)
                .map(GoogleLoginRequest.GoogleLoginMapper.INSTANCE)).getItem().getAccessToken());
    }

    @Test
    public void expiredTokenIsRefreshedSavedAndTheRequestRetried() throws Throwable {
        Account account = signIn();
        String old = accountManager.getUserData(account, ACCESS);
        backend.expireAccessToken(old);
        assertEquals("M000001", await(new PrivateAccountInfoApi(context, accountManager, account).fetchAccountInfo())
                .getItem().getMemberSystemId());
        // The member id shows the retried request succeeded, and the changed stored token shows
        // the refreshed token was saved to the account.
        assertNotEquals(old, accountManager.getUserData(account, ACCESS));
    }

    @Test
    public void aRefusedRefreshReachesTheCaller() throws Throwable {
        Account account = signIn();
        backend.expireAccessToken(accountManager.getUserData(account, ACCESS));
        // With the access token expired and the refresh token replaced, the refresh is refused and
        // its error code reaches the caller instead of a retry.
        accountManager.setUserData(account, REFRESH, "stale");
        assertEquals(Integer.valueOf(30010009),
                errorCode(() -> await(new PrivateProfileApi(context, accountManager, account).fetchProfile())));
    }
}
