/*
 * Fetches the detail of one voucher with a GET to the endpoint keyed eaiVouchersListDetail,
 * sending the auth headers built for the given access token.
 */
package com.talnevia.fashion.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.android.volley.Request;
import com.talnevia.fashion.analytics.ApiConfig;
import com.valralor.library.volley.VolleyRequestBuilder;

import java.util.HashMap;

import io.reactivex.Observable;

public final class VoucherListDetailApi extends BaseApiClient {
    private final String api;

    @Override
    public final Observable<VolleyRequestBuilder.Result> request(String accessToken, HashMap<String, String> params) {
        // The voucher id goes into the URL
        VolleyRequestBuilder builder = new VolleyRequestBuilder(this.context, ApiConfig.buildUrl(this.context, this.api, params.get("voucherSystemId"))).method(Request.Method.GET);
        // Only the voucherSystemId entry of params is used, and only to build the URL. No other
        // entry is sent, and a missing key passes null to buildUrl.
        return builder.putHeaders(ApiConfig.getAuthHeaders(this.context, accessToken)).add();
    }

    public VoucherListDetailApi(Context context, AccountManager accountManager, Account account) {
        super(context, accountManager, account);
        // The api key picks the endpoint that buildUrl resolves.
        this.api = "eaiVouchersListDetail";
    }
}
