/*
 * Deletes a member's voucher on the backend. deleteVoucher puts the member id and voucher code
 * into a body and sends it through request, which is a PATCH to the endpoint keyed
 * eaiVouchersDelete with auth headers and a JSON content type. On failure, the handler from
 * retryOnTokenExpired can pass in a login response, and its token is used to send the same body
 * again. The result is wrapped by VoucherDeleteResultMapper.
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

import java.util.HashMap;

import io.reactivex.Observable;
import kotlin.jvm.functions.Function1;

public final class VoucherDeleteApi extends BaseApiClient {
    private final String api;

    public final Observable<ResponseData<Void>> deleteVoucher(String memberId, String voucherCode) {
        final HashMap<String, String> body = new HashMap<>();
        // Null arguments are put into the body as they are, under the keys memberSystemId and
        // voucherCode.
        body.put("memberSystemId", memberId);
        body.put("voucherCode", voucherCode);
        return this.request(this.getAccessToken(), body).onErrorResumeNext(this.retryOnTokenExpired(new Function1<ResponseData<MemberLoginResponse>, Observable<VolleyRequestBuilder.Result>>() {
            // Sends the request again with the access token from the login response
            @Override
            public Observable<VolleyRequestBuilder.Result> invoke(ResponseData<MemberLoginResponse> response) {
                MemberLoginResponse login = response.getItem();
                String accessToken;
                // A login response without an item gives a null token, which is still passed on to
                // request.
                if (login != null) {
                    accessToken = login.getAccessToken();
                } else {
                    accessToken = null;
                }

                return VoucherDeleteApi.this.request(accessToken, body);
            }
        })).map(VoucherDeleteResultMapper.INSTANCE);
    }

    @Override
    public final Observable<VolleyRequestBuilder.Result> request(String accessToken, HashMap<String, String> params) {
        VolleyRequestBuilder builder = new VolleyRequestBuilder(this.context, ApiConfig.getUrl(this.context, this.api)).method(Request.Method.PATCH);
        // The content type header is added after the auth headers, and the params go into the
        // request body.
        return builder.putHeaders(ApiConfig.getAuthHeaders(this.context, accessToken)).putHeader("Content-Type", "application/json").putParams(params).add();
    }

    public VoucherDeleteApi(Context context, AccountManager accountManager, Account account) {
        super(context, accountManager, account);
        this.api = "eaiVouchersDelete";
    }
}
