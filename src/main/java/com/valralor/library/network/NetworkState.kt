/*
 * Pairs a request status with an optional ResponseError; the companion factories build only the
 * error-free states.
 */
package com.valralor.library.network

import com.valralor.library.volley.VolleyRequestBuilder

/**
 * State of a request: FAILED and STOP carry the error.
 */
class NetworkState(val status: Status, val error: VolleyRequestBuilder.ResponseError? = null) {

    enum class Status {
        LOADING,
        SUCCESS,
        FAILED,
        STOP
    }

    companion object {
        fun loading() = NetworkState(Status.LOADING)

        fun success() = NetworkState(Status.SUCCESS)

        /**
         * The same as success: both give SUCCESS with no error.
         */
        fun loaded() = NetworkState(Status.SUCCESS)
    }
}
