/*
 * Turns the raw Result of the push token registration into a ResponseData with no item, for use in
 * Observable.map.
 */
package com.talnevia.fashion.api;

import com.talnevia.fashion.model.ResponseData;
import com.valralor.library.volley.VolleyRequestBuilder.Result;

import io.reactivex.functions.Function;

final class RegisterNotificationMapper<T, R> implements Function<Result, ResponseData<Void>> {

    /**
     * The mapper is stateless, so one shared instance serves every call.
     */
    public static final RegisterNotificationMapper INSTANCE = new RegisterNotificationMapper();

    @Override
    public final ResponseData<Void> apply(Result result) {
        return new ResponseData(result);
    }

}
