/*
 * Sends a new PIN as a POST to the "eaiPrivateCreatePin" endpoint and returns the reply as a
 * ResponseData with no item. createPin puts the PIN in the body and sends it with the stored
 * access token. On failure, retryOnTokenExpired from BaseApiClient gets a callback that can resend
 * the same body with a token from a login response. CreatePinResultMapper wraps the final Result.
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

import java.util.HashMap;

public final class CreatePinRequest extends BaseApiClient {
   /**
    * This is a key, not a URL; it is resolved through ApiConfig.getUrl on each request.
    */
   private final String endpoint;

   public CreatePinRequest(Context context, AccountManager accountManager, Account account) {
      super(context, accountManager, account);
      this.endpoint = "eaiPrivateCreatePin";
   }

   @Override
   public final Observable<VolleyRequestBuilder.Result> request(String accessToken, HashMap<String, String> params) {
      String url = ApiConfig.getUrl(this.context, this.endpoint);
      VolleyRequestBuilder builder = new VolleyRequestBuilder(this.context, url).method(Request.Method.POST);
      return builder.putHeaders(ApiConfig.getAuthHeaders(this.context, accessToken))
              .putHeader("Content-Type", "application/json").putParams(params).add();
   }

   public final Observable<ResponseData<Void>> createPin(String newPin) {
      // The retry callback captures this final map, so both attempts send the same newPin field.
      final HashMap<String, String> params = new HashMap<>();
      params.put("newPin", newPin);
      // On a fresh login the request is sent again with the new access token
      return this.request(this.getAccessToken(), params).onErrorResumeNext(this.retryOnTokenExpired(
              new Function1<ResponseData<MemberLoginResponse>, Observable<VolleyRequestBuilder.Result>>() {
         @Override
         public Observable<VolleyRequestBuilder.Result> invoke(ResponseData<MemberLoginResponse> response) {
            // A missing item gives a retry with a null access token instead of an exception here.
            MemberLoginResponse item = response.getItem();
            return CreatePinRequest.this.request(item != null ? item.getAccessToken() : null, params);
         }
      })).map(CreatePinResultMapper.INSTANCE);
   }
}
