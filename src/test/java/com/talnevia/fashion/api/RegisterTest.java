/*
 * Covers both sign-up paths: a new member by email, and an existing card member matched by card
 * and identity number, then email verification and PIN creation.
 */
package com.talnevia.fashion.api;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import com.talnevia.fashion.BackendTest;
import com.talnevia.fashion.analytics.ServerClock;
import com.talnevia.fashion.model.MemberProfile;
import java.util.HashMap;
import org.junit.Test;

public class RegisterTest extends BackendTest {

    private static HashMap<String, String> params(String... pairs) {
        HashMap<String, String> params = new HashMap<>();
        // Arguments alternate key and value: ("a", "1", "b", "2") gives {a=1, b=2}; an odd count
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) params.put(pairs[i], pairs[i + 1]);
        return params;
    }

    @Test
    public void newMemberRegistersAndResetsThePassword() throws Throwable {
        // Zeroing the clock first shows that the registration response is what sets the server
        // time.
        ServerClock.setServerTime(0);
        await(new PublicMemberNewRequest(context).registerMember(params("email", "new@example.com", "password", "Secret123")));
        assertTrue(ServerClock.getServerTime() > 0);
        await(new ResetPasswordRequest(context).request(null, params("email", "new@example.com"))
                .map(ResetPasswordRequest.ResetPasswordResponseMapper.INSTANCE));
        // The code the Backend last emailed is tried as the password, so a successful login shows
        // the reset made it the password.
        assertNotNull(login("new@example.com", backend.lastEmailCode("new@example.com")));
    }

    @Test
    public void cardMemberRegistersVerifiesTheEmailAndCreatesAPin() throws Throwable {
        assertTrue(await(new MemberExistingRequest(context).post(params("cardNumber", "8800000000000002",
                "identityNumber", "880101-14-5678", "email", "daniel@example.com", "password", "Secret123")))
                .getItem().getMemberSystemId().equals("M000002"));
        // Verification uses the code the Backend last emailed to that address.
        await(new VerifyEmailRequest(context).verifyEmail("daniel@example.com", backend.lastEmailCode("daniel@example.com")));
        Account account = signIn("daniel@example.com", "Secret123");
        await(new CreatePinRequest(context, accountManager, account).createPin("111111"));
        MemberProfile profile = await(new PrivateProfileApi(context, accountManager, account).fetchProfile()).getItem();
        assertTrue(profile.getEmailVerified() && profile.getHasPin());
    }
}
