/*
 * Sends a Google sign-in POST to the configured login endpoint and turns the reply into login
 * tokens. request builds the call from the endpoint name, the client headers and the caller's
 * params. GoogleLoginMapper is a separate step that a caller chains onto that Observable to pull
 * the token object out of the JSON body.
 */
package com.talnevia.fashion.api

import android.content.Context
import com.android.volley.Request
import com.talnevia.fashion.analytics.ApiConfig
import com.talnevia.fashion.model.MemberLoginResponse
import com.talnevia.fashion.model.ResponseData
import com.valralor.library.volley.VolleyRequestBuilder
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.HashMap

class GoogleLoginRequest(context: Context) : BaseApiClient(context) {

    private val endpoint = "eaiPublicGoogleLogin"

    override fun request(accessToken: String?, params: HashMap<String, String?>): Observable<VolleyRequestBuilder.Result> {
        //Request endpoint
        val url = ApiConfig.getUrl(context, endpoint)
        return VolleyRequestBuilder(context, url)
                .method(Request.Method.POST)
                .putHeaders(ApiConfig.getClientHeaders(context))
                .putHeader("Content-Type", "application/json")
                .putParams(params)
                .add()
    }

    object GoogleLoginMapper : Function<VolleyRequestBuilder.Result, ResponseData<MemberLoginResponse?>> {
        override fun apply(result: VolleyRequestBuilder.Result): ResponseData<MemberLoginResponse?> {
            //Transform token as MemberLoginResponse
            var memberLogin: MemberLoginResponse? = null
            // With no JSON body the item stays null, but the raw result is still wrapped so
            // callers can inspect it.
            result.jsonObject?.let {
                val json = it.getJSONObject("token").toString()
                memberLogin = MemberLoginResponse.fromJson(json)
            }

            return ResponseData(result, memberLogin)
        }
    }
}
