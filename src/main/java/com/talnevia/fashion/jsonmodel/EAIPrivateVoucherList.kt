/*
 * Fetches the signed-in member's voucher list with an authenticated GET and turns the response
 * into an ObjectData<VoucherList>. get() calls request() with the stored access token. On error,
 * retryOnTokenExpired receives a lambda that repeats the same GET using the access token from the
 * item it is given. Each result then passes through VoucherListMapper.
 */
package com.talnevia.fashion.jsonmodel

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import com.android.volley.Request
import com.talnevia.fashion.analytics.ApiConfig
import com.talnevia.fashion.api.BaseApiClient
import com.talnevia.fashion.model.VoucherList
import com.valralor.library.network.ObjectData
import com.valralor.library.volley.VolleyRequestBuilder
import io.reactivex.Observable
import io.reactivex.functions.Function

class EAIPrivateVoucherList(context: Context, accountManager: AccountManager?, account: Account?) : BaseApiClient(context, accountManager, account) {
    private val api = "eaiVouchersList"

    override fun request(accessToken: String?, params: HashMap<String, String?>): Observable<VolleyRequestBuilder.Result> {
        val url = ApiConfig.getUrl(context, api)
        return VolleyRequestBuilder(context, url)
                .method(Request.Method.GET)
                .putHeaders(ApiConfig.getAuthHeaders(context, accessToken))
                .add()
    }

    fun get(): Observable<ObjectData<VoucherList>> {
        return request(getAccessToken())
                .onErrorResumeNext(retryOnTokenExpired({
                    request(it.item?.accessToken)
                }))
                .map(VoucherListMapper)
    }

    private object VoucherListMapper : Function<VolleyRequestBuilder.Result, ObjectData<VoucherList>> {
        /**
         * A null response value, or a null fromJson result, gives null data that is still wrapped
         * with the raw result. calculate() runs only on a parsed list, and before the list is
         * returned.
         */
        override fun apply(result: VolleyRequestBuilder.Result): ObjectData<VoucherList> {
            return ObjectData<VoucherList>(
                    result,
                    result.value?.let { VoucherList.fromJson(it)?.also { it.calculate() } })
        }
    }
}
