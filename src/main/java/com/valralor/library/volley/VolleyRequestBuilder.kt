/*
 * Builds a Volley string request from a URL, method, headers, params and retry settings, and
 * exposes it as an RxJava Observable that queues the request on the shared VolleyQueue each time
 * it is subscribed. The setters change builder state and return the builder, so they must run
 * before add(); the subscription then reads that state. A successful body becomes a Result holding
 * a parsed JSONObject or JSONArray, and a failure becomes a ResponseError carrying status,
 * headers, body and a Type. CustomRequest sends params in the query string for GET and as a JSON
 * body for other methods.
 */
package com.valralor.library.volley

import android.content.Context
import android.net.Uri
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.android.volley.VolleyLog
import com.android.volley.toolbox.HttpHeaderParser
import com.valralor.library.logging.Logger
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.subjects.Subject
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

class VolleyRequestBuilder(private val context: Context, private val url: String) {

    /**
     * Holds one of the companion constants, passed unchanged to Volley's Request.
     */
    private var method: Int = GET

    private var maxNumRetries = DefaultRetryPolicy.DEFAULT_MAX_RETRIES

    private var backoffMultiplier = DefaultRetryPolicy.DEFAULT_BACKOFF_MULT

    private val headersMap = HashMap<String, String?>()
    private val paramsMap = HashMap<String, String?>()
    /**
     * Null means the caller never set a retry policy, which add() treats as the signal to apply
     * its own default.
     */
    private var initialTimeoutMs: Int? = null
    private lateinit var request: CustomRequest
    private lateinit var observable: Subject<Result>

    enum class Type {
        SERVER,
        NO_CONNECTION,
        TIMEOUT
    }

    /**
     * Parsing happens once, at construction; at most one of jsonObject and jsonArray is set, and a
     * body that is a bare string or number leaves both null.
     */
    class Result internal constructor(var value: String?) {
        var jsonObject: JSONObject? = null
        var jsonArray: JSONArray? = null

        init {
            if (!value.isNullOrEmpty()) {
                val parsed = JSONTokener(value).nextValue()
                if (parsed is JSONObject) {
                    jsonObject = parsed
                } else if (parsed is JSONArray) {
                    jsonArray = parsed
                }
            }
        }
    }

    /**
     * Only the internal constructor below can build one, always from a VolleyError.
     */
    class ResponseError private constructor() : Throwable() {

        var statusCode: Int = 0
        var content: String? = null
        var contentJson: JSONObject? = null
        var type: Type = Type.SERVER
        var headers: Map<String, String> = HashMap()
        var notModified: Boolean = false
        var networkTimeMs: Long = 0

        internal constructor(error: VolleyError?) : this() {
            // Timeouts and connection failures usually carry no networkResponse, so statusCode
            // stays 0 and headers stay empty.
            if (error?.networkResponse != null) {
                statusCode = error.networkResponse.statusCode
                headers = error.networkResponse.headers ?: HashMap()
                notModified = error.networkResponse.notModified
                networkTimeMs = error.networkResponse.networkTimeMs
            }

            // When there is no body, or an empty one, content falls back to the error's class
            // name, e.g. "TimeoutError".
            content = bodyToString(error)
            if (!content.isNullOrEmpty()) {
                // A body that is a JSON array or plain text leaves contentJson null while content
                // still holds the text.
                var json = JSONTokener(content).nextValue()
                if (json is JSONObject) {
                    contentJson = json
                }
            } else {
                content = error?.javaClass?.simpleName
            }

            // Every other error, HTTP failures included, keeps the default type SERVER.
            if (error is TimeoutError) {
                type = Type.TIMEOUT
            } else if (error is NoConnectionError) {
                type = Type.NO_CONNECTION
            }

            Logger.log("VolleyX", "error response: $error")
        }

        companion object {

            /**
             * Decodes with the platform default charset and returns null when there is no error or
             * no networkResponse.
             */
            fun bodyToString(error: VolleyError?): String? {
                if (error == null) {
                    return null
                }
                try {
                    if (error.networkResponse != null) {
                        return String(error.networkResponse.data, Charset.defaultCharset())
                    }
                } catch (e: UnsupportedOperationException) {
                    e.printStackTrace()
                }

                return null
            }
        }
    }

    fun method(method: Int): VolleyRequestBuilder {
        this.method = method
        return this
    }

    /**
     * Because of the default arguments, calling this with no arguments still makes
     * initialTimeoutMs non-null, so add() will not replace it.
     */
    fun setRetryPolicy(
        initialTimeoutMs: Int = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
        maxNumRetries: Int = DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
        backoffMultiplier: Float = DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
    ): VolleyRequestBuilder {
        this.initialTimeoutMs = initialTimeoutMs
        this.maxNumRetries = maxNumRetries
        this.backoffMultiplier = backoffMultiplier
        return this
    }

    fun add(): Observable<Result> {
        // A retry policy the caller set is kept.
        if (initialTimeoutMs == null) setRetryPolicy(60 * 1000, 0)
        // The request is built and queued inside create, so each subscriber starts its own network
        // call.
        return Observable.create { emitter ->
            val listener = buildListener(emitter)

            val errorListener = buildErrorListener(emitter)

            val url = if (method == GET) {
                buildUrl(this.url, paramsMap)
            } else {
                this.url
            }

            val request = CustomRequest(
                method,
                url,
                headersMap,
                paramsMap,
                listener,
                errorListener
            )

            if (initialTimeoutMs != null) {
                request.setRetryPolicy(DefaultRetryPolicy(initialTimeoutMs!!, maxNumRetries, backoffMultiplier))
            }

            Logger.log("VolleyX.add", "-\n$url")
            // Every builder uses the one queue VolleyQueue keeps per context.
            VolleyQueue.getInstance(context).requestQueue.add(request)
        }
    }

    private fun buildUrl(url: String, paramsMap: Map<String, String?>): String {
        val builder = Uri.parse(url).buildUpon()
        // Uri.Builder encodes each key and value; pairs follow HashMap iteration order, not the
        // order they were added.
        for ((key, value) in paramsMap) {
            builder.appendQueryParameter(key, value)
        }
        return builder.build().toString()
    }

    private fun buildErrorListener(emitter: ObservableEmitter<Result>) =
        Response.ErrorListener { error ->
            val responseError = ResponseError(error)
            Logger.log("VolleyX.onError", "-\n${url}\nonError: ${responseError.content}")
            // An error ends the stream without emitting any Result.
            emitter.onError(responseError)
        }

    private fun buildListener(emitter: ObservableEmitter<Result>) =
        Response.Listener<String> { response ->
            val result = Result(response)
            Logger.log("VolleyX.onResponse", "-\n${url}\nonResponse: ${response}")
            // A success emits exactly one Result and then completes the stream.
            emitter.onNext(result)
            emitter.onComplete()
        }

    fun putHeader(key: String, value: String?): VolleyRequestBuilder {
        // A later call with the same key replaces the earlier value.
        headersMap[key] = value
        return this
    }

    fun putHeaders(headers: Map<String, String?>): VolleyRequestBuilder {
        headersMap.putAll(headers)
        return this
    }

    fun putParam(key: String, value: String?): VolleyRequestBuilder {
        paramsMap[key] = value
        return this
    }

    fun putParams(params: Map<String, String?>): VolleyRequestBuilder {
        paramsMap.putAll(params)
        return this
    }

    // Sends the params as a JSON body for every method except GET
    internal class CustomRequest(
        method: Int,
        url: String,
        private val headers: MutableMap<String, String?>?,
        private val params: MutableMap<String, String?>?,
        private val listener: Response.Listener<String>?,
        errorListener: Response.ErrorListener?
    ) : Request<String>(method, url, errorListener) {

        override fun getHeaders(): MutableMap<String, String?> {
            // The builder always passes a map, so the super fallback is reached only when the
            // constructor gets null.
            return headers ?: super.getHeaders()
        }

        override fun getParams(): MutableMap<String, String?>? {
            return params ?: super.getParams()
        }

        override fun getBodyContentType(): String {
            // GET keeps Volley's default content type, since it sends no body.
            return if (method != GET) {
                "application/json; charset=utf-8"
            } else super.getBodyContentType()

        }

        override fun getBody(): ByteArray? {
            // GET sends no body.
            if (method == GET) return null

            val body = JSONObject()
            try {
                params?.apply {
                    forEach {
                        var value: Any? = it.value
                        // A value wrapped in braces is nested as an object, e.g. "{\"x\":1}"
                        // becomes {"k":{"x":1}} rather than a quoted string; a value like "[1]"
                        // stays a string, and a null value leaves the key out, since
                        // JSONObject.put with null removes it.
                        if (it.value != null && it.value!!.startsWith("{") && it.value!!.endsWith("}")) {
                            value = JSONObject(it.value)
                        }
                        body.put(it.key, value)

                    }
                }

                Logger.log("VolleyX.getBody", "-\n${url}\njsonString: $body")

                return body.toString().toByteArray(Charsets.UTF_8)
            } catch (uee: UnsupportedEncodingException) {
                VolleyLog.e(
                    "Unsupported Encoding while trying to get the bytes of %s using %s",
                    body,
                    "utf-8"
                )
            }
            return null
        }

        override fun parseNetworkResponse(response: NetworkResponse?): Response<String> {
            return try {
                // Always decodes as UTF-8 whatever the response headers say; a null response
                // yields an empty string.
                val body =
                    String(response?.data ?: ByteArray(0), Charsets.UTF_8)
                // The cache entry comes from the response headers, so Volley's cache follows what
                // the server allows.
                Response.success(body, HttpHeaderParser.parseCacheHeaders(response))
            } catch (e: UnsupportedEncodingException) {
                Response.error(ParseError(e))
            }
        }

        override fun deliverResponse(response: String) {
            // Hands the body to the listener from buildListener, which wraps it in a Result and
            // completes the Observable.
            listener?.onResponse(response)

        }
    }

    companion object {

        /**
         * These match Volley's Request.Method codes for GET, POST and PATCH.
         */
        const val GET = 0
        const val POST = 1
        const val PATCH = 7
    }
}
