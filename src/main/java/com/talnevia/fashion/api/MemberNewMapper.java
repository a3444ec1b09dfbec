/*
 * Maps a member registration result to ResponseData. Before wrapping, it reads the server's
 * timestamp from the JSON body and hands it to ServerClock.
 */
package com.talnevia.fashion.api;

import com.talnevia.fashion.analytics.ServerClock;
import com.talnevia.fashion.model.MemberResponse;
import com.talnevia.fashion.model.ResponseData;
import com.valralor.library.volley.VolleyRequestBuilder.Result;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.functions.Function;

final class MemberNewMapper<T, R> implements Function<Result, ResponseData<MemberResponse>> {

    public static final MemberNewMapper INSTANCE = new MemberNewMapper();

    @Override
    public final ResponseData<MemberResponse> apply(Result result) throws JSONException {
        JSONObject jsonObject = result.getJsonObject();

        // A result without a JSON body skips the clock update but is still wrapped.
        if(jsonObject != null) {

            // getLong throws JSONException when the key is missing or not numeric, and inside an
            // Rx map that becomes an error instead of data.
            long timestamp = jsonObject.getLong("timestamp");

            ServerClock.setServerTime(timestamp);

        }

        return new ResponseData(result);
    }

}
