/*
 * Sends an email address with its OTP code as a PATCH to a public verify-email endpoint and maps
 * the result to ResponseData through ResultMapper. There is no token retry here, so an error
 * reaches the subscriber directly.
 */
package com.talnevia.fashion.api;

import android.content.Context;

import com.android.volley.Request;
import com.talnevia.fashion.analytics.ApiConfig;
import com.talnevia.fashion.model.ResponseData;
import com.valralor.library.volley.VolleyRequestBuilder;

import io.reactivex.Observable;

import java.util.HashMap;

public final class VerifyEmailRequest extends BaseApiClient {
    private final String endpoint;

    public VerifyEmailRequest(Context context) {
        // Uses the context-only base constructor, so no account manager or account is held.
        super(context);
        this.endpoint = "eaiPublicVerifyEmail";
    }

    public final Observable<ResponseData<Void>> verifyEmail(String email, String otpCode) {
        HashMap params = new HashMap();
        params.put("email", email);
        params.put("otpCode", otpCode);
        // The access token is left at its default value
        return request(null, params).map(ResultMapper.INSTANCE);
    }

    @Override
    public final Observable<VolleyRequestBuilder.Result> request(String accessToken, HashMap<String, String> params) {
        // Client headers from ApiConfig replace the auth headers the private requests use, so the
        // call needs no signed-in account.
        return new VolleyRequestBuilder(this.context, ApiConfig.getUrl(this.context, this.endpoint)).method(Request.Method.PATCH).putHeaders(ApiConfig.getClientHeaders(this.context)).putHeader("Content-Type", "application/json").putParams(params).add();
    }
}
