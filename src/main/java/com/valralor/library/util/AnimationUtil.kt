/*
 * Shows or hides a view at once by delegating to ViewHelper; no animation runs.
 */
package com.valralor.library.util

import android.view.View

object AnimationUtil {
    fun expand(view: View) = ViewHelper.showView(view)

    fun collapse(view: View) = ViewHelper.hideView(view)
}
