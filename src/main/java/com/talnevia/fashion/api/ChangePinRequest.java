/*
 * Sends a PIN change as a PATCH to the private change-PIN endpoint with the current and new PIN.
 * Unlike the password change, no email is sent. changePin tries request with the stored access
 * token. On error it passes a retry step to retryOnTokenExpired, and that step sends the same
 * params with the access token from a login response. The result is mapped to ResponseData by
 * ChangePinMapper.
 */
package com.talnevia.fashion.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.android.volley.Request;
import com.talnevia.fashion.analytics.ApiConfig;
import com.talnevia.fashion.model.MemberLoginResponse;
import com.talnevia.fashion.model.ResponseData;
import com.valralor.library.volley.VolleyRequestBuilder;

import io.reactivex.Observable;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

public final class ChangePinRequest extends BaseApiClient {
    private final String endpoint;

    public ChangePinRequest(Context context, AccountManager accountManager, Account account) {
        super(context, accountManager, account);
        // A key that ApiConfig.getUrl turns into the URL each time request runs.
        this.endpoint = "eaiPrivateChangePin";
    }

    public final Observable<ResponseData<Void>> changePin(String currentPin, String newPin) {
        // Declared final so ChangePinLoginStep can capture it, which keeps both attempts' bodies
        // identical.
        final HashMap params = new HashMap();
        params.put("newPin", newPin);
        params.put("currentPin", currentPin);
        // Repeats the request with the access token from the login response
        final class ChangePinLoginStep extends Lambda<Observable<VolleyRequestBuilder.Result>> implements Function1<ResponseData<MemberLoginResponse>, Observable<VolleyRequestBuilder.Result>> {
            ChangePinLoginStep() {
                super(1);
            }

            @Override
            public final Observable<VolleyRequestBuilder.Result> invoke(ResponseData<MemberLoginResponse> response) {
                MemberLoginResponse memberLoginResponse = response.getItem();
                // If the login response holds no item, the retried request carries a null token.
                return ChangePinRequest.this.request(memberLoginResponse != null ? memberLoginResponse.getAccessToken() : null, params);
            }
        }
        return request(getAccessToken(), params).onErrorResumeNext(retryOnTokenExpired(new ChangePinLoginStep())).map(ChangePinMapper.INSTANCE);
    }

    @Override
    public final Observable<VolleyRequestBuilder.Result> request(String accessToken, HashMap<String, String> params) {
        // Authenticated headers are derived from the token passed in, so callers choose which
        // token each attempt uses.
        return new VolleyRequestBuilder(this.context, ApiConfig.getUrl(this.context, this.endpoint)).method(Request.Method.PATCH).putHeaders(ApiConfig.getAuthHeaders(this.context, accessToken)).putHeader("Content-Type", "application/json").putParams(params).add();
    }
}
