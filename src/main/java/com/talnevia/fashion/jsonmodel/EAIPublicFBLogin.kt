/*
 * Sends a public login POST that uses client headers rather than a member token, so request()
 * ignores its accessToken argument and the client is built from a context alone. No caller method
 * is defined here. Callers supply params to request() and may map the result through the public
 * LoginResultMapper.
 */
package com.talnevia.fashion.jsonmodel

import android.content.Context
import com.android.volley.Request
import com.talnevia.fashion.analytics.ApiConfig
import com.talnevia.fashion.api.BaseApiClient
import com.talnevia.fashion.model.MemberLoginResponse
import com.talnevia.fashion.model.ResponseData
import com.valralor.library.volley.VolleyRequestBuilder
import io.reactivex.Observable
import io.reactivex.functions.Function

class EAIPublicFBLogin(context: Context) : BaseApiClient(context) {
    private val api = "eaiPublicFBLogin"

    override fun request(accessToken: String?, params: HashMap<String, String?>): Observable<VolleyRequestBuilder.Result> {
        val url = ApiConfig.getUrl(context, api)
        return VolleyRequestBuilder(context, url)
                .method(Request.Method.POST)
                .putHeaders(ApiConfig.getClientHeaders(context))
                .putHeader("Content-Type", "application/json")
                .putParams(params)
                .add()
    }

    object LoginResultMapper : Function<VolleyRequestBuilder.Result, ResponseData<MemberLoginResponse?>> {
        override fun apply(result: VolleyRequestBuilder.Result): ResponseData<MemberLoginResponse?> {
            // The login payload sits under the token key, and its JSON text is parsed by
            // MemberLoginResponse.fromJson. A null jsonObject yields null data wrapped with the
            // raw result.
            return ResponseData(
                    result,
                    result.jsonObject?.getJSONObject("token")?.toString()?.let { MemberLoginResponse.fromJson(it) })
        }
    }
}
