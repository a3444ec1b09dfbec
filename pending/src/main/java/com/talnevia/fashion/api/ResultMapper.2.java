package com.talnevia.fashion.api;

import com.talnevia.fashion.model.ResponseData;
import com.valralor.library.volley.VolleyRequestBuilder.Result;

import io.reactivex.functions.Function;

/**
 * Wraps the raw result in a ResponseData whose item is null. The body is not parsed.
 */
final class ResultMapper<T, R> implements Function<Result, ResponseData<Void>> {

    public static final ResultMapper INSTANCE = new ResultMapper();

    @Override
    public final ResponseData<Void> apply(Result result) {
        return new ResponseData(result, null, 2, null);
    }

}
