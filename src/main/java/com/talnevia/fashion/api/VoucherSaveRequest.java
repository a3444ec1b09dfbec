/*
 * Saves a voucher for a member. It posts memberSystemId and voucherMasterCode to the vouchers save
 * endpoint, with auth headers built from the stored access token. If the first attempt fails, the
 * error goes to BaseApiClient's retryOnTokenExpired, which is given TokenRetry. TokenRetry resends
 * the same params with the token from a login response. Whichever Result arrives is mapped through
 * ResultMapper.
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
import com.valralor.library.volley.VolleyRequestBuilder.Result;

import java.util.HashMap;

import io.reactivex.Observable;
import kotlin.jvm.functions.Function1;

public final class VoucherSaveRequest extends BaseApiClient {

    private final String endpoint = "eaiVouchersSave";

    public VoucherSaveRequest(Context context, AccountManager accountManager, Account account) {
        super(context, accountManager, account);
    }

    public final Observable<ResponseData<Void>> post(String memberId, String voucherMasterCode) {
        // params is final so the local TokenRetry class can capture it and resend exactly the same
        // body.
        final HashMap params = new HashMap();

        params.put("memberSystemId", memberId);
        params.put("voucherMasterCode", voucherMasterCode);

        // Sends the same request again with the access token from the login response
        final class TokenRetry implements Function1<ResponseData<MemberLoginResponse>, Observable<Result>> {

            @Override
            public final Observable<Result> invoke(ResponseData<MemberLoginResponse> response) {
                MemberLoginResponse item = response.getItem();
                // A login response with no item passes a null token to request, and so on to
                // getAuthHeaders.
                return VoucherSaveRequest.this.request(item != null ? item.getAccessToken() : null, params);
            }

        }

        Function1 tokenRetry = new TokenRetry();
        // onErrorResumeNext replaces the failed stream with the one retryOnTokenExpired returns,
        // and map then applies to the first attempt or the retry alike.
        return this.request(this.getAccessToken(), params).onErrorResumeNext(this.retryOnTokenExpired(tokenRetry)).map(ResultMapper.INSTANCE);
    }

    @Override
    public final Observable<Result> request(String accessToken, HashMap<String, String> params) {
        VolleyRequestBuilder builder = new VolleyRequestBuilder(this.context, ApiConfig.getUrl(this.context, endpoint)).method(Request.Method.POST);
        // Unlike the public requests, the given token goes into the auth headers here.
        return builder.putHeaders(ApiConfig.getAuthHeaders(this.context, accessToken)).putHeader("Content-Type", "application/json").putParams(params).add();

    }

}
