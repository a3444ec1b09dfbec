/*
 * Wraps a raw Volley Result in ResponseData<Void> for the create-password chain's map step. It
 * keeps no state, so the one shared INSTANCE serves every call.
 */
package com.talnevia.fashion.api;

import com.talnevia.fashion.model.ResponseData;
import com.valralor.library.volley.VolleyRequestBuilder;

import io.reactivex.functions.Function;

final class CreatePasswordResultMapper implements Function<VolleyRequestBuilder.Result, ResponseData<Void>> {
   public static final CreatePasswordResultMapper INSTANCE = new CreatePasswordResultMapper();

   @Override
   public final ResponseData<Void> apply(VolleyRequestBuilder.Result result) {
      return new ResponseData<>(result);
   }
}
