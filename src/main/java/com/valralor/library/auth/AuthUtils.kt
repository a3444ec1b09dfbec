/*
 * Builds an HTTP Basic credential: id "a" and secret "b" become "a:b", Base64 "YTpi", giving
 * "Basic YTpi"; NO_WRAP keeps the value on one line.
 */
package com.valralor.library.auth

import android.util.Base64

object AuthUtils {
    /**
     * The HTTP Basic Authorization value for the id and secret.
     */
    @JvmStatic
    fun basicAuth(id: String, secret: String): String =
        "Basic " + Base64.encodeToString("$id:$secret".toByteArray(), Base64.NO_WRAP)
}
