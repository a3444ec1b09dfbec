/*
 * Lazily creates one RequestQueue per process from the application context, so no Activity is
 * held. Later calls ignore their context and return the first instance, and getInstance is
 * synchronized so two threads cannot each create a queue.
 */
package com.valralor.library.volley

import android.content.Context
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

/**
 * The one request queue of the application.
 */
class VolleyQueue private constructor(context: Context) {

    val requestQueue: RequestQueue = Volley.newRequestQueue(context.applicationContext)

    companion object {
        private var instance: VolleyQueue? = null

        @Synchronized
        fun getInstance(context: Context): VolleyQueue =
            instance ?: VolleyQueue(context).also { instance = it }
    }
}
