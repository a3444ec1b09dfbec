/*
 * Asks the backend to verify the email of the signed-in account. verifyEmail puts the account name
 * into a body as the email and sends it through request, which is a POST to the endpoint keyed
 * eaiPrivateVerifyEmail with auth headers for the given token. If that call fails, the error
 * handler built by retryOnTokenExpired can pass in a login response, and the request is then sent
 * again with that response's token. The raw result is wrapped by VerifyEmailResultMapper.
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

public final class VerifyEmailApi extends BaseApiClient {
   private final String api;

   @Override
   public final Observable<VolleyRequestBuilder.Result> request(String accessToken, HashMap<String, String> params) {
      // The URL comes from the api key set in the constructor, so an instance always targets the
      // same endpoint.
      VolleyRequestBuilder builder = new VolleyRequestBuilder(this.context, ApiConfig.getUrl(this.context, this.api)).method(Request.Method.POST);
      return builder.putHeaders(ApiConfig.getAuthHeaders(this.context, accessToken)).putParams(params).add();
   }

   public final Observable<ResponseData<Void>> verifyEmail() {
      final HashMap<String, String> body = new HashMap<>();
      Account account = this.account;
      String email;
      if (account != null) {
         email = account.name;
      } else {
         email = null;
      }

      // With no account the email entry is still put, but with a null value.
      body.put("email", email);
      return this.request(this.getAccessToken(), body).onErrorResumeNext(this.retryOnTokenExpired(new Function1<ResponseData<MemberLoginResponse>, Observable<VolleyRequestBuilder.Result>>() {
         // Sends the request again with the access token from the login response
         @Override
         public Observable<VolleyRequestBuilder.Result> invoke(ResponseData<MemberLoginResponse> response) {
            MemberLoginResponse login = response.getItem();
            String accessToken;
            if (login != null) {
               accessToken = login.getAccessToken();
            } else {
               accessToken = null;
            }

            // The retry reuses the same body map, so it sends the same email. A login response
            // with no item leads to a null token here.
            return VerifyEmailApi.this.request(accessToken, body);
         }
      })).map(VerifyEmailResultMapper.INSTANCE);
   }

   public VerifyEmailApi(Context context, AccountManager accountManager, Account account) {
      super(context, accountManager, account);
      this.api = "eaiPrivateVerifyEmail";
   }
}
