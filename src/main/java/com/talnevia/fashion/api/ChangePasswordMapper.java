/*
 * Wraps each raw Volley result emitted by a change-password call into a ResponseData built from
 * it, without reading the body; the stateless shared INSTANCE serves every mapping.
 */
package com.talnevia.fashion.api;

import com.talnevia.fashion.model.ResponseData;
import com.valralor.library.volley.VolleyRequestBuilder;

import io.reactivex.functions.Function;

final class ChangePasswordMapper<T, R> implements Function<T, R> {
    public static final ChangePasswordMapper INSTANCE;

    static {
        INSTANCE = new ChangePasswordMapper();
    }

    ChangePasswordMapper() {
    }

    @Override
    public final Object apply(Object o) {
        // The unchecked cast throws ClassCastException if the stream emits anything other than a
        // VolleyRequestBuilder.Result.
        VolleyRequestBuilder.Result result = (VolleyRequestBuilder.Result) o;
        return new ResponseData<>(result);
    }
}
