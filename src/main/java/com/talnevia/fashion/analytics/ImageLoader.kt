/*
 * Starts a Glide load of an image URL into an ImageView, optionally toggling a progress bar around
 * it. The bar is shown before the request and hidden by a listener on both failure and success. A
 * null URL only hides the bar, and load is an alias of loadImage for Java and Kotlin callers.
 */
package com.talnevia.fashion.analytics

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Loads an image URL into a view with Glide; the progress bar shows until the load ends. A null
 * URL keeps the view's own image.
 */
object ImageLoader {

    @JvmStatic
    @JvmOverloads
    fun loadImage(url: String?, imageView: ImageView, progressBar: ProgressBar? = null) {
        // With no URL no request starts, so the bar is hidden here, since no listener will ever
        // fire.
        if (url == null) {
            progressBar?.visibility = View.GONE
            return
        }
        progressBar?.visibility = View.VISIBLE
        Glide.with(imageView).load(url).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                progressBar?.visibility = View.GONE
                // Returning false leaves Glide to finish the request normally, updating the target
                // as it would without a listener. The listener only hides the bar.
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                progressBar?.visibility = View.GONE
                return false
            }
        }).into(imageView)
    }

    @JvmStatic
    @JvmOverloads
    fun load(url: String?, imageView: ImageView, progressBar: ProgressBar? = null) = loadImage(url, imageView, progressBar)
}
