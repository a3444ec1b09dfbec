/*
 * Refreshes a member's login tokens and saves the new pair into an Android account. request posts
 * to the refresh endpoint with the current access token in the path. RefreshTokenMapper parses the
 * token object from the reply. TokenSaver writes the access and refresh tokens into the account's
 * user data, and its input type matches the mapper's output, so the steps chain as request, map,
 * then consume.
 */
package com.talnevia.fashion.api

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import com.android.volley.Request
import com.talnevia.fashion.analytics.ApiConfig
import com.talnevia.fashion.model.MemberLoginResponse
import com.talnevia.fashion.model.ResponseData
import com.valralor.library.volley.VolleyRequestBuilder
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.util.HashMap

class RefreshTokenRequest(context: Context,
                          accountManager: AccountManager?, account: Account?)
    : BaseApiClient(context, accountManager, account) {

    private val endpoint = "eaiPublicRefreshToken"

    override fun request(accessToken: String?, params: HashMap<String, String?>): Observable<VolleyRequestBuilder.Result> {
        //Request endpoint
        val url = ApiConfig.getUrl(context, endpoint) + "/$accessToken"
        return VolleyRequestBuilder(context, url)
                .method(Request.Method.POST)
                .putHeaders(ApiConfig.getClientHeaders(context))
                .putHeader("Content-Type", "application/json")
                .putParams(params)
                .add()
    }

    object RefreshTokenMapper : Function<VolleyRequestBuilder.Result, ResponseData<MemberLoginResponse?>> {
        override fun apply(result: VolleyRequestBuilder.Result): ResponseData<MemberLoginResponse?> {
            //Transform token as MemberLoginResponse
            var memberLogin: MemberLoginResponse? = null
            result.jsonObject?.let {
                val json = it.getJSONObject("token").toString()
                memberLogin = MemberLoginResponse.fromJson(json)
            }

            return ResponseData(result, memberLogin)
        }
    }

    inner class TokenSaver : Consumer<ResponseData<MemberLoginResponse?>> {
        override fun accept(response: ResponseData<MemberLoginResponse?>) {
            // With no account manager nothing is stored, and with a null item both calls pass null
            // values for the two keys.
            accountManager?.setUserData(account, "com.talnevia.fashion.key.USER_TOKEN_ACCESS", response.item?.accessToken)
            accountManager?.setUserData(account, "com.talnevia.fashion.key.USER_TOKEN_REFRESH", response.item?.refreshToken)
        }
    }
}
