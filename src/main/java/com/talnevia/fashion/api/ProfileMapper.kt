/*
 * Turns a Volley result into a ResponseData that holds the result and a MemberProfile parsed from
 * its memberProfile object, or null when the result has no JSON body.
 */
package com.talnevia.fashion.api

import com.talnevia.fashion.model.MemberProfile
import com.talnevia.fashion.model.ResponseData
import com.valralor.library.volley.VolleyRequestBuilder

object ProfileMapper
    : io.reactivex.functions.Function<VolleyRequestBuilder.Result, ResponseData<MemberProfile?>> {

    override fun apply(result: VolleyRequestBuilder.Result): ResponseData<MemberProfile?> {

        val jsonObject = result.jsonObject

        // getJSONObject throws JSONException when memberProfile is absent; it does not return
        // null.
        val memberProfile = if (jsonObject == null) null else
            MemberProfile.fromJson(jsonObject.getJSONObject("memberProfile").toString())

        return ResponseData(result, memberProfile)
    }
}
