/*
 * Wraps the raw Volley result of a logout call in a ResponseData that carries no item.
 */
package com.talnevia.fashion.api;

import com.talnevia.fashion.model.ResponseData;
import com.valralor.library.volley.VolleyRequestBuilder.Result;

import io.reactivex.functions.Function;

public final class LogoutMapper<T, R> implements Function<Result, ResponseData<Void>> {

    /**
     * One shared instance is enough, since apply keeps no state between calls.
     */
    public static final LogoutMapper INSTANCE = new LogoutMapper();

    LogoutMapper() {}

    @Override
    public final ResponseData<Void> apply(Result result) {
        return new ResponseData(result);
    }

}
