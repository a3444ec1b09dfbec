package com.talnevia.fashion.api;

import com.talnevia.fashion.model.ResponseData;
import com.valralor.library.volley.VolleyRequestBuilder;

import io.reactivex.functions.Function;

/**
 * Wraps the raw result in a ResponseData whose item is null. The body is not parsed.
 * Stateless, so the one shared INSTANCE serves every call.
 */
final class ResultMapper<T, R> implements Function<T, R> {
    public static final ResultMapper INSTANCE;

    static {
        INSTANCE = new ResultMapper();
    }

    ResultMapper() {
    }

    @Override
    public final Object apply(Object o) {
        // Input that is not a Result throws ClassCastException.
        VolleyRequestBuilder.Result result = (VolleyRequestBuilder.Result) o;
        return new ResponseData<>(result);
    }
}
