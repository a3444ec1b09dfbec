package com.talnevia.fashion.api;

import android.content.Context;

import com.talnevia.fashion.analytics.ApiConfig;
import com.talnevia.fashion.model.ResponseData;
import com.valralor.library.volley.VolleyRequestBuilder;
import com.valralor.library.volley.VolleyRequestBuilder.Result;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

/**
 * Links a push notification token to a member through a public endpoint.
 */
public final class PublicRegisterNotificationRequest extends BaseApiClient {

    private final String endpoint = "eaiPublicRegisterNotification";

    public PublicRegisterNotificationRequest(Context context) {
        super(context);
    }

    public final Observable<ResponseData<Void>> registerPushToken(String memberId, String pushNotificationToken) {
        HashMap map = new HashMap();
        // Both values are put as given. A null member id or token is not rejected here.
        map.put("memberSystemId", memberId);
        map.put("pushNotificationToken", pushNotificationToken);
        HashMap params = map;
        // A null token is passed. request sends client headers and never reads it.
        Observable observable = request(null, params).map(RegisterNotificationMapper.INSTANCE);
        return observable;
    }

    @Override
    public final Observable<Result> request(String accessToken, HashMap<String, String> params) {
        Context context = this.context;

        ApiConfig config = ApiConfig.INSTANCE;

        VolleyRequestBuilder method = (new VolleyRequestBuilder(context, ApiConfig.INSTANCE.getUrl(this.context, endpoint))).method(1);
        ApiConfig config2 = ApiConfig.INSTANCE;
        // Client headers only: this call does not depend on the member's access token being valid.
        Observable<Result> add = method.putHeaders((Map<String, String>) ApiConfig.getClientHeaders(this.context)).putHeader("Content-Type", "application/json").putParams((Map<String, String>) params).add();

        return add;

    }

}
