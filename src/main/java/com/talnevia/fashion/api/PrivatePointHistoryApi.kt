/*
 * Loads the member's point history with an authenticated GET and turns the response into an
 * ObjectData. The flow matches the account-info client: request with the stored token, fall back
 * to retryOnTokenExpired on error, then map. Unlike that client, the mapper parses the whole raw
 * response value rather than a nested JSON object.
 */
package com.talnevia.fashion.api

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import com.android.volley.Request
import com.talnevia.fashion.analytics.ApiConfig
import com.talnevia.fashion.model.PointHistory
import com.valralor.library.network.ObjectData
import com.valralor.library.volley.VolleyRequestBuilder
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.HashMap

class PrivatePointHistoryApi(context: Context, accountManager: AccountManager?, account: Account?) : BaseApiClient(context, accountManager, account) {

    private val endpoint = "eaiPrivatePointHistory"

    /**
     * No query parameters are sent. The endpoint key picks the URL, and the token goes only into
     * the auth headers.
     */
    override fun request(accessToken: String?, params: HashMap<String, String?>): Observable<VolleyRequestBuilder.Result> {
        val url: String = ApiConfig.getUrl(context, endpoint)
        return VolleyRequestBuilder(context, url)
            .method(Request.Method.GET)
            .putHeaders(ApiConfig.getAuthHeaders(context, accessToken))
            .add()
    }

    fun fetchPointHistory(): Observable<ObjectData<PointHistory>> {
        return request(getAccessToken())
            // Re-issues the request with the access token from the login response
            .onErrorResumeNext(retryOnTokenExpired { response ->
                request(response.item?.accessToken)
            })
            .map(PointHistoryMapper.instance)
    }

    private class PointHistoryMapper: Function<VolleyRequestBuilder.Result, ObjectData<PointHistory>> {
        companion object {
            val instance = PointHistoryMapper()
        }

        override fun apply(result: VolleyRequestBuilder.Result): ObjectData<PointHistory> {
            // When result.value is null, PointHistory.fromJson is skipped and the ObjectData
            // carries a null payload next to the result.
            val pointHistory = result.value ?.run {
                PointHistory.fromJson(this)
            }
            return ObjectData(result, pointHistory)
        }
    }
}
