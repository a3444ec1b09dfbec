/*
 * Registers a new member. registerMember posts the params to the public register endpoint with
 * client headers and maps the result through MemberNewMapper. That mapper also updates ServerClock
 * from the response timestamp. No token is needed, so a Context alone builds the client.
 */
package com.talnevia.fashion.api;

import android.content.Context;

import com.android.volley.Request;
import com.talnevia.fashion.analytics.ApiConfig;
import com.talnevia.fashion.model.MemberResponse;
import com.talnevia.fashion.model.ResponseData;
import com.valralor.library.volley.VolleyRequestBuilder;
import com.valralor.library.volley.VolleyRequestBuilder.Result;

import java.util.HashMap;

import io.reactivex.Observable;

public final class PublicMemberNewRequest extends BaseApiClient {

    private final String endpoint = "eaiPublicMemberRegister";

    public PublicMemberNewRequest(Context context) {
        super(context);
    }

    public final Observable<ResponseData<MemberResponse>> registerMember(HashMap<String, String> params) {
        // The token is null because request ignores it, and the mapper only runs once a Result is
        // emitted.
        return request(null, params).map(MemberNewMapper.INSTANCE);
    }

    @Override
    public final Observable<Result> request(String accessToken, HashMap<String, String> params) {
        VolleyRequestBuilder builder = new VolleyRequestBuilder(this.context, ApiConfig.getUrl(this.context, endpoint)).method(Request.Method.POST);
        // The JSON content type is set after the client headers, so it is added on top of them.
        return builder.putHeaders(ApiConfig.getClientHeaders(this.context)).putHeader("Content-Type", "application/json").putParams(params).add();

    }

}
