/*
 * Builds the POST request for the public logout endpoint. The caller's params go as a JSON body
 * with client headers. It is built with an account manager and account, yet the access token
 * argument is never sent. The raw Result is returned unmapped for callers to map.
 */
package com.talnevia.fashion.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.android.volley.Request;
import com.talnevia.fashion.analytics.ApiConfig;
import com.valralor.library.volley.VolleyRequestBuilder;
import com.valralor.library.volley.VolleyRequestBuilder.Result;

import java.util.HashMap;

import io.reactivex.Observable;

public final class PublicLogoutRequest extends BaseApiClient {

    private final String endpoint = "eaiPublicLogout";

    public PublicLogoutRequest(Context context, AccountManager accountManager, Account account) {
        super(context, accountManager, account);
    }

    @Override
    public final Observable<Result> request(String accessToken, HashMap<String, String> params) {
        VolleyRequestBuilder builder = new VolleyRequestBuilder(this.context, ApiConfig.getUrl(this.context, endpoint)).method(Request.Method.POST);
        // The return type makes this an Observable of the raw Result, so no mapping happens in
        // this class.
        return builder.putHeaders(ApiConfig.getClientHeaders(this.context)).putHeader("Content-Type", "application/json").putParams(params).add();

    }

}
