/*
 * Wraps each raw Volley result from a change-PIN call into a ResponseData built from it, leaving
 * the body unparsed; the single stateless INSTANCE is shared by every mapping.
 */
package com.talnevia.fashion.api;

import com.talnevia.fashion.model.ResponseData;
import com.valralor.library.volley.VolleyRequestBuilder;

import io.reactivex.functions.Function;

final class ChangePinMapper<T, R> implements Function<T, R> {
    public static final ChangePinMapper INSTANCE;

    static {
        INSTANCE = new ChangePinMapper();
    }

    ChangePinMapper() {
    }

    @Override
    public final Object apply(Object o) {
        // The cast throws ClassCastException if anything but a VolleyRequestBuilder.Result reaches
        // it.
        VolleyRequestBuilder.Result result = (VolleyRequestBuilder.Result) o;
        return new ResponseData<>(result);
    }
}
