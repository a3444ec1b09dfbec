package com.talnevia.fashion.api

import android.content.Context
import com.talnevia.fashion.analytics.ApiConfig
import com.talnevia.fashion.model.MemberLoginResponse
import com.talnevia.fashion.model.ResponseData
import com.valralor.library.volley.VolleyRequestBuilder
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.HashMap

/**
 * Email and password sign-in: params carry "email" and "password".
 */
class LoginRequest(context: Context) : BaseApiClient(context) {

    private val endpoint = "eaiPublicLogin"

    override fun request(accessToken: String?, params: HashMap<String, String?>): Observable<VolleyRequestBuilder.Result> {
        //Request endpoint
        val url = ApiConfig.getUrl(context, endpoint)
        return VolleyRequestBuilder(context, url)
                .method(1)
                .putHeaders(ApiConfig.getClientHeaders(context))
                .putHeader("Content-Type", "application/json")
                .putParams(params)
                .add()
    }

    /**
     * Turns a login result into its token, as GoogleLoginMapper does.
     */
    object LoginMapper : Function<VolleyRequestBuilder.Result, ResponseData<MemberLoginResponse?>> {
        override fun apply(result: VolleyRequestBuilder.Result): ResponseData<MemberLoginResponse?> {
            return ResponseData(result, result.jsonObject?.getJSONObject("token")?.toString()?.let { MemberLoginResponse.fromJson(it) })
        }
    }
}
