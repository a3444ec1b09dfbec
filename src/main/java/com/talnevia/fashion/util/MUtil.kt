/*
 * Stateless Android helpers, mostly for errors. Error text is found by building a string resource
 * name from "e" plus a code and looking it up by identifier at runtime, with fallbacks to server
 * text or a default. handleNetworkState reports failures through a callback and, on STOP, shows an
 * error dialog. That dialog's positive-click subscription goes into the caller's
 * CompositeDisposable, so the caller owns its lifetime. The rest are small colour, HTML and date
 * helpers.
 */
package com.talnevia.fashion.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import androidx.fragment.app.FragmentActivity
import com.talnevia.fashion.model.ErrorDisplay
import com.talnevia.fashion.model.ErrorResponse
import com.valralor.dialog.DialogBuilder
import com.valralor.library.network.NetworkState
import com.valralor.library.util.LibraryUtil
import com.valralor.library.volley.VolleyRequestBuilder
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import java.util.concurrent.TimeUnit

object MUtil {

    fun getErrorDisplay(context: Context, errorResponse: ErrorResponse?): ErrorDisplay {
        var finalMessage: String
        val resources = context.resources
        // A null response or null code makes the resource name "enull".
        val resourceId =
            resources.getIdentifier("e" + errorResponse?.error?.code, "string", context.packageName)
        if (resourceId != 0) {
            finalMessage = context.getString(resourceId)
            // A matching local string may contain a {eaitransactionid} placeholder, which is
            // filled with the response's transaction id.
            finalMessage =
                finalMessage.replace("{eaitransactionid}", errorResponse?.transactionId.toString())

        } else {

            // not found in local, show description
            finalMessage =
                errorResponse?.error?.description + "\nReference ID: " + errorResponse?.transactionId

        }

        return ErrorDisplay(
            "Error",
            finalMessage
        )
    }

    fun getErrorDisplay(context: Context, responseError: VolleyRequestBuilder.ResponseError?): ErrorDisplay {
        // no connection and timeout share error code 1009
        val errorCode =
            if (responseError?.type === VolleyRequestBuilder.Type.NO_CONNECTION || responseError?.type === VolleyRequestBuilder.Type.TIMEOUT) 1009 else 0
        // For example, TIMEOUT gives the name "e1009", while any other or null type gives "e0".
        val resourceId =
            context.resources.getIdentifier("e$errorCode", "string", context.packageName)

        // If that resource is missing, the fallback is resource "e10000001", then the fixed text
        // from getErrorMessage.
        val message =
            if (resourceId != 0) context.getString(resourceId) else MUtil.getErrorMessage(
                context,
                10000001,
                null
            )
        return ErrorDisplay("Error", message)
    }

    //show error display by error code (get error message by resource string name)
    fun getErrorDisplay(context: Context, errorCode: Int?): ErrorDisplay {
        return getErrorDisplay(context, errorCode, null)
    }

    //show error display by error code, with default message
    // code example : 2004
    // this will use resource id e2004
    fun getErrorDisplay(
        context: Context,
        errorCode: Int?,
        defaultErrorMessage: String?
    ): ErrorDisplay {
        //Try get error message from error code
        val message = getErrorMessage(context, errorCode, defaultErrorMessage)

        //when no match, use default message
        return ErrorDisplay(
            "Error",
            message
        )
    }

    /**
     * Returns null instead of throwing when the input is null or not a colour string Color can
     * parse.
     */
    fun parseColor(colour: String?): Int? {
        if (colour == null) {
            return null
        }
        try {
            return Color.parseColor(colour)
        } catch (iae: IllegalArgumentException) {


            return null
        }
    }

    fun appendWebFontStyle(font: String, html: String): String {
        // The page declares a font family 'A' loaded from the given path under the app's assets
        // and applies it to the body at 85% size.
        val start =
            "<html><head><style>" + "@font-face{font-family:'A';src:url('file:///android_asset/" + font + "');" + "}" + "body{font-family: 'A';font-size:85%;}" + "</style></head><body>"
        val end = "</body></html>"
        return start + html + end
    }

    /**
     * Only these three drawable types are recoloured, and any other drawable is left unchanged.
     * The colour must be a string Color.parseColor accepts, because it is parsed without a guard.
     */
    fun changeColor(drawable: Drawable?, color: String?) {
        if (drawable is ShapeDrawable) {
            val paint = drawable.paint
            paint.color = Color.parseColor(color)
        } else if (drawable is GradientDrawable) {
            drawable.setColor(Color.parseColor(color))
        } else if (drawable is ColorDrawable) {
            drawable.color = Color.parseColor(color)
        }
    }

    private fun handleCustomErrorMessage(
        activity: FragmentActivity,
        compositeDisposable: CompositeDisposable,
        responseError: VolleyRequestBuilder.ResponseError?
    ) {
        // Converts the Volley error into an ErrorResponse and reuses the dialog path below.
        val error = ErrorResponse.fromJson(responseError)

        handleCustomErrorMessage(activity, compositeDisposable, error)
    }

    fun handleCustomErrorMessage(
        activity: FragmentActivity,
        compositeDisposable: CompositeDisposable,
        error: ErrorResponse?
    ) {

        // With no parsed error, no dialog is shown.
        if (error == null) {
            return
        }

        val errorDisplay = MUtil.getErrorDisplay(activity, error)
        // Only the title comes from errorDisplay; the message is the server's raw description. The
        // negative button stays blank unless actionCancel supplies a name.
        val builder = DialogBuilder(
            activity,
            activity.supportFragmentManager,
            "com.talnevia.fashion.dialog.SHOW_ERROR"
        )
            .setTitle(errorDisplay.titleDisplay)
            .setNegativeText("")
            .setMessage(error.error?.description ?: "")

        error.error?.actionOK?.name?.let { name ->
            builder.setPositiveText(name)
        }
        error.error?.actionCancel?.name?.let { name ->
            builder.setNegativeText(name)
        }
        // A positive click opens actionOK's url in a browser when one is present. The subscription
        // is kept in compositeDisposable so it is released when the caller disposes it.
        builder.show().onPositiveClick.subscribe {
            error.error?.actionOK?.url?.let { url ->
                LibraryUtil.openBrowser(activity, url)
            }
        }.addTo(compositeDisposable)

    }

    private fun getErrorMessage(context: Context, errorCode: Int?, defaultErrorMessage: String?): String {

        //Try get error message from error code
        // if not found in local, use the default message
        val resId = context.resources.getIdentifier(
            "e$errorCode",
            "string",
            context.packageName
        )

        return if (resId != 0) {
            context.getString(resId)
        } else {
            // If no resource matches, the caller's default is used, then a fixed message.
            defaultErrorMessage ?: "Error message cannot be found"
        }
    }

    fun handleNetworkState(
        networkState: NetworkState,
        activity: FragmentActivity,
        compositeDisposable: CompositeDisposable,
        stopIsFailed: Boolean = true,
        failed: () -> Unit
    ) {
        // FAILED only runs the callback. STOP runs it only when stopIsFailed is true, then always
        // shows the dialog. All other statuses do nothing.
        if (networkState.status == NetworkState.Status.FAILED) {
            failed()
        }
        else if (networkState.status == NetworkState.Status.STOP) {
            if(stopIsFailed) {
                failed()
            }
            handleCustomErrorMessage(activity, compositeDisposable, networkState.error)
        }
    }

    fun daysLeft(date: String?, format: String): Int {
        val time = date?.let {
            LibraryUtil.convertToMilliSec(it, format)
        } ?: 0L
        val dayMillis: Long = TimeUnit.DAYS.toMillis(1)
        // Time already passed, or a null date (treated as 0), counts as 0 days. For example, 2.5
        // days ahead gives 2, because the Long division truncates.
        val wholeDays: Long = Math.max(time - System.currentTimeMillis(), 0L) / dayMillis
        return Math.floor(wholeDays.toDouble()).toInt()
    }

}
