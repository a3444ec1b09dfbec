/*
 * Builds the email-and-password sign-in call as a Volley POST to the URL ApiConfig resolves for
 * "eaiPublicLogin". The call carries the client headers, a JSON content type and the given params.
 */
package com.talnevia.fashion.api

import android.content.Context
import com.android.volley.Request
import com.talnevia.fashion.analytics.ApiConfig
import com.valralor.library.volley.VolleyRequestBuilder
import io.reactivex.Observable
import java.util.HashMap

/**
 * Email and password sign-in: params carry "email" and "password". Its answer is the token, as
 * the social logins' is: map it with EAIPublicFBLogin.LoginResultMapper.
 */
class LoginRequest(context: Context) : BaseApiClient(context) {

    /**
     * Endpoint key resolved to a full URL by ApiConfig.getUrl on each request.
     */
    private val endpoint = "eaiPublicLogin"

    override fun request(accessToken: String?, params: HashMap<String, String?>): Observable<VolleyRequestBuilder.Result> {
        //Request endpoint
        val url = ApiConfig.getUrl(context, endpoint)
        // The request carries only the client headers from ApiConfig, not the accessToken
        // argument.
        return VolleyRequestBuilder(context, url)
                .method(Request.Method.POST)
                .putHeaders(ApiConfig.getClientHeaders(context))
                .putHeader("Content-Type", "application/json")
                .putParams(params)
                .add()
    }
}
