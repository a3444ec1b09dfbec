/*
 * Sends the password-reset call to the "eaiPublicResetPassword" endpoint and maps its reply.
 * request issues a GET with client-credential headers, and the nested mapper wraps each Result
 * while syncing the server clock.
 */
package com.talnevia.fashion.api;

import android.content.Context;

import com.android.volley.Request;
import com.talnevia.fashion.analytics.ApiConfig;
import com.talnevia.fashion.analytics.ServerClock;
import com.talnevia.fashion.model.ResponseData;
import com.valralor.library.volley.VolleyRequestBuilder;
import com.valralor.library.volley.VolleyRequestBuilder.Result;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.HashMap;

import org.json.JSONException;

public final class ResetPasswordRequest extends BaseApiClient {
  public ResetPasswordRequest(Context context) {
    super(context);
    endpointName = "eaiPublicResetPassword";
  }

  @Override
  public final Observable<Result> request(String accessToken, HashMap<String, String> params) {
      // The accessToken argument is not used: authorisation comes from getClientHeaders, and
      // params travel as request parameters.
      return new VolleyRequestBuilder(context, ApiConfig.getUrl(context, endpointName)).method(Request.Method.GET).putHeaders(ApiConfig.getClientHeaders(context)).putParams(params).add();
  }

  /** Wraps the result and updates the server clock from the response timestamp. */
  public static final class ResetPasswordResponseMapper<T, R> implements Function<Result, ResponseData<Void>> {
    public static final ResetPasswordResponseMapper INSTANCE = new ResetPasswordResponseMapper();

      ResetPasswordResponseMapper() {
    }

      @Override
      public final ResponseData<Void> apply(Result result) throws JSONException {
      ResponseData responseData = new ResponseData(result);
      // getLong throws JSONException if "timestamp" is absent or not numeric, and apply passes it
      // on. A null JSON body skips the clock update but still returns the wrapper.
      if (result.getJsonObject() != null) ServerClock.setServerTime(result.getJsonObject().getLong("timestamp"));
      return responseData;
    }
  }

  private final String endpointName;
}
