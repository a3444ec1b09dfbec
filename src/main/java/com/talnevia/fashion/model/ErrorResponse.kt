/*
 * Parses the error body of a failed request: a transaction id and an Error with codes, a
 * description and optional OK and cancel actions. fromJson turns the ResponseError's contentJson
 * into a string for MoshiUtil.
 */
package com.talnevia.fashion.model

import com.talnevia.fashion.analytics.MoshiUtil
import com.valralor.library.volley.VolleyRequestBuilder

/**
 * The error body the server sends with a failed request.
 */
data class ErrorResponse(val transactionId: String?, val error: Error?) {

    data class Error(val code: Int?, val statusCode: Int?, val description: String?, val actionOK: Action?, val actionCancel: Action?)

    data class Action(val name: String?, val url: String?)

    companion object {
        /**
         * Null when there is no error or its body is not a JSON object.
         */
        fun fromJson(error: VolleyRequestBuilder.ResponseError?): ErrorResponse? =
                MoshiUtil.fromJson(error?.contentJson?.toString())
    }
}
