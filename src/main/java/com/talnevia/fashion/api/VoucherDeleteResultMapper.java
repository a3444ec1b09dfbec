/*
 * Wraps each raw Volley result of the voucher delete call in a ResponseData with no item type, as
 * the last step of deleteVoucher.
 */
package com.talnevia.fashion.api;

import com.talnevia.fashion.model.ResponseData;
import com.valralor.library.volley.VolleyRequestBuilder;

import io.reactivex.functions.Function;

final class VoucherDeleteResultMapper implements Function<VolleyRequestBuilder.Result, ResponseData<Void>> {
    /**
     * The mapper is stateless, so the single shared instance is reused.
     */
    public static final VoucherDeleteResultMapper INSTANCE = new VoucherDeleteResultMapper();

    @Override
    public final ResponseData<Void> apply(VolleyRequestBuilder.Result result) {
        return new ResponseData<Void>(result);
    }
}
