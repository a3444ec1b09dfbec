/*
 * Looks up one voucher's details with a GET that sends client headers instead of a member token,
 * then extracts the nested voucher object. Only getVoucherDetail builds the parameter map; request
 * just attaches it. No token-retry step exists here, so request errors are not intercepted.
 */
package com.talnevia.fashion.api

import android.content.Context
import com.android.volley.Request
import com.talnevia.fashion.analytics.ApiConfig
import com.talnevia.fashion.model.ResponseData
import com.talnevia.fashion.model.VoucherDetail
import com.valralor.library.volley.VolleyRequestBuilder
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.HashMap

class VoucherDetailApi(context: Context) : BaseApiClient(context) {

    private val endpoint = "eaiVouchersDetails"

    fun getVoucherDetail(memberSystemId: String?, code: String?): Observable<ResponseData<VoucherDetail?>> {
        val params = HashMap<String, String?>()
        params["voucherMasterCode"] = code
        // A null memberSystemId is sent as an empty string. A null code is stored as null, and
        // putParams decides how to handle it.
        params["memberSystemId"] = memberSystemId ?: ""

        // Only params is named, so accessToken takes the default declared in the base class.
        return request(params = params).map(VoucherDetailMapper.instance)
    }

    override fun request(accessToken: String?, params: HashMap<String, String?>): Observable<VolleyRequestBuilder.Result> {
        val url: String = ApiConfig.getUrl(context, endpoint)
        return VolleyRequestBuilder(context, url)
            .method(Request.Method.GET)
            .putHeaders(ApiConfig.getClientHeaders(context))
            .putParams(params)
            .add()
    }

    private class VoucherDetailMapper: Function<VolleyRequestBuilder.Result, ResponseData<VoucherDetail?>> {
        companion object {
            val instance = VoucherDetailMapper()
        }

        /**
         * A null jsonObject leaves item null. Otherwise the "voucherMaster" object is turned back
         * into a string and parsed by VoucherDetail.fromJson.
         */
        override fun apply(result: VolleyRequestBuilder.Result): ResponseData<VoucherDetail?> {
            var item: VoucherDetail? = null

            result.jsonObject?.getJSONObject("voucherMaster")?.also {
                item = VoucherDetail.fromJson(it.toString())
            }

            return ResponseData(result, item)
        }
    }
}
