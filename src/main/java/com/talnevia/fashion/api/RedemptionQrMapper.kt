/*
 * Builds a ResponseData from a Volley result by parsing its redemptionQR object into a
 * RedemptionQr, or leaving it null when there is no JSON body.
 */
package com.talnevia.fashion.api

import com.talnevia.fashion.model.RedemptionQr
import com.talnevia.fashion.model.ResponseData
import com.valralor.library.volley.VolleyRequestBuilder

object RedemptionQrMapper
    : io.reactivex.functions.Function<VolleyRequestBuilder.Result, ResponseData<RedemptionQr?>> {

    override fun apply(result: VolleyRequestBuilder.Result): ResponseData<RedemptionQr?> {

        val jsonObject = result.jsonObject

        // getJSONObject throws JSONException when redemptionQR is absent, so a body without that
        // key fails here.
        val redemptionQr = if (jsonObject == null) null else
            RedemptionQr.fromJson(jsonObject.getJSONObject("redemptionQR").toString())

        return ResponseData(result, redemptionQr)
    }
}
