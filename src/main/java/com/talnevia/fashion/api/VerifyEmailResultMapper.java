/*
 * Turns a raw Volley result into a ResponseData with no item type, as the last map step of
 * verifyEmail.
 */
package com.talnevia.fashion.api;

import com.talnevia.fashion.model.ResponseData;
import com.valralor.library.volley.VolleyRequestBuilder;

import io.reactivex.functions.Function;

final class VerifyEmailResultMapper implements Function<VolleyRequestBuilder.Result, ResponseData<Void>> {
   /**
    * The mapper holds no state, so one shared instance serves every call.
    */
   public static final VerifyEmailResultMapper INSTANCE = new VerifyEmailResultMapper();

   @Override
   public final ResponseData<Void> apply(VolleyRequestBuilder.Result result) {
      return new ResponseData<Void>(result);
   }
}
