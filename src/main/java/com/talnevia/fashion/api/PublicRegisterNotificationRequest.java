/*
 * Registers a device's push token for a member. It posts memberSystemId and pushNotificationToken
 * to the public notification endpoint with client headers. The result is then wrapped in a
 * ResponseData with no item through RegisterNotificationMapper.
 */
package com.talnevia.fashion.api;

import android.content.Context;

import com.android.volley.Request;
import com.talnevia.fashion.analytics.ApiConfig;
import com.talnevia.fashion.model.ResponseData;
import com.valralor.library.volley.VolleyRequestBuilder;
import com.valralor.library.volley.VolleyRequestBuilder.Result;

import java.util.HashMap;

import io.reactivex.Observable;

public final class PublicRegisterNotificationRequest extends BaseApiClient {

    private final String endpoint = "eaiPublicRegisterNotification";

    public PublicRegisterNotificationRequest(Context context) {
        super(context);
    }

    public final Observable<ResponseData<Void>> registerPushToken(String memberId, String pushNotificationToken) {
        // A raw HashMap lets the map be passed where HashMap<String, String> is expected. The keys
        // are the body's field names, and null arguments are stored as given.
        HashMap params = new HashMap();
        params.put("memberSystemId", memberId);
        params.put("pushNotificationToken", pushNotificationToken);
        // The token argument is null since request sends client headers only.
        return request(null, params).map(RegisterNotificationMapper.INSTANCE);
    }

    @Override
    public final Observable<Result> request(String accessToken, HashMap<String, String> params) {
        VolleyRequestBuilder builder = new VolleyRequestBuilder(this.context, ApiConfig.getUrl(this.context, endpoint)).method(Request.Method.POST);
        return builder.putHeaders(ApiConfig.getClientHeaders(this.context)).putHeader("Content-Type", "application/json").putParams(params).add();

    }

}
