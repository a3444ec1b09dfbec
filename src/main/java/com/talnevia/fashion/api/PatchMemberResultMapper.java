/*
 * Wraps a Volley Result as ResponseData<Void> for the member-patch chain. It holds no state, so
 * every call uses the one shared INSTANCE.
 */
package com.talnevia.fashion.api;

import com.talnevia.fashion.model.ResponseData;
import com.valralor.library.volley.VolleyRequestBuilder;

import io.reactivex.functions.Function;

final class PatchMemberResultMapper implements Function<VolleyRequestBuilder.Result, ResponseData<Void>> {
   public static final PatchMemberResultMapper INSTANCE = new PatchMemberResultMapper();

   @Override
   public final ResponseData<Void> apply(VolleyRequestBuilder.Result result) {
      return new ResponseData<>(result);
   }
}
