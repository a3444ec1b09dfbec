package com.talnevia.fashion.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.talnevia.fashion.analytics.ApiConfig;
import com.valralor.library.volley.VolleyRequestBuilder;
import com.valralor.library.volley.VolleyRequestBuilder.Result;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

/**
 * Logs out through a public endpoint. It is sent with client headers rather than a member token.
 */
public final class PublicLogoutRequest extends BaseApiClient {

    private final String endpoint = "eaiPublicLogout";

    public PublicLogoutRequest(Context context, AccountManager accountManager, Account account) {
        super(context, accountManager, account);
    }

    @Override
    public final Observable<Result> request(String accessToken, HashMap<String, String> params) {
        Context context = this.context;

        ApiConfig config = ApiConfig.INSTANCE;

        VolleyRequestBuilder method = (new VolleyRequestBuilder(context, ApiConfig.INSTANCE.getUrl(this.context, endpoint))).method(1);
        ApiConfig config2 = ApiConfig.INSTANCE;
        // The accessToken argument is never read, so a missing or expired token does not change
        // this request.
        Observable<Result> add = method.putHeaders((Map<String, String>) ApiConfig.getClientHeaders(this.context)).putHeader("Content-Type", "application/json").putParams((Map<String, String>) params).add();

        return add;

    }

}
