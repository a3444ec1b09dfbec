package com.talnevia.fashion.fragment.pager

import android.accounts.AccountManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import com.google.android.youtube.player.YouTubeStandalonePlayer
import com.talnevia.fashion.AppResourceIds
import com.talnevia.fashion.R
import com.talnevia.fashion.analytics.EventLogger
import com.talnevia.fashion.analytics.ImageLoader
import com.talnevia.fashion.analytics.ReminderHelper

/**
 * A Fragment which represents an image or video animation in a xml
 *
 * Use the [GalleryFragment.newInstance] to
 * create an instance of this fragment passing a String as parameter.
 *
 */
class GalleryFragment : Fragment() {

    companion object {
        /**
         * A null key is stored as-is, and onViewCreated then loads nothing and leaves the play
         * icon as the layout defines it.
         */
        fun newInstance(key: String?): GalleryFragment {
            val args = Bundle()
            args.putString("com.talnevia.fashion.key.STRING", key)
            return GalleryFragment().also { galleryFragment ->
                galleryFragment.arguments = args
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        // Inflate the layout for this fragment
        inflater.inflate(R.layout.fragment_banner, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // pull out the string which represents the image or video URL.
        this.arguments?.getString("com.talnevia.fashion.key.STRING")?.run {

            // Any URL containing this text takes the video path and returns early, skipping the
            // plain image load below.
            if (contains("youtube.com")) {
                // the video id is the "v" query parameter, or the last path segment of a link
                // without one (/embed/<id>); its thumbnail is used as the preview.
                val videoId = Uri.parse(this)
                        .let { it.getQueryParameter("v") ?: it.lastPathSegment }
                val url = "https://img.youtube.com/vi/$videoId/sddefault.jpg"

                ImageLoader.load(url, view.findViewById(AppResourceIds.IdResources.iv_image))

                view.findViewById<ImageView>(AppResourceIds.IdResources.iv_play).run {
                    visibility = View.VISIBLE
                }
                view.findViewById<AppCompatImageView>(AppResourceIds.IdResources.iv_image).setOnClickListener {
                    // record video play by user.
                    val accountManager = AccountManager.get(requireActivity())
                    val accounts = accountManager.getAccountsByType(ReminderHelper.getType(requireActivity()))
                    // Only the first account of this type is used; with no account, the play is
                    // tracked with a null member ID.
                    val memberSystemID = accounts.firstOrNull()?.let { account ->
                        accountManager.getUserData(account, "com.talnevia.fashion.key.USER_MEMBER_SYSTEM_ID")
                    }
                    EventLogger.EventFactory.trackPlayYoutube(this, memberSystemID)
                    startActivity(YouTubeStandalonePlayer.createVideoIntent(requireActivity(),
                            resources.getString(R.string.google_maps_key), videoId))
                }
                return
            }
            ImageLoader.load(
                    url = this,
                    imageView = view.findViewById(AppResourceIds.IdResources.iv_image),
                    progressBar = view.findViewById(AppResourceIds.IdResources.progressbar))
            // The play icon is hidden here because only the video branch shows it.
            view.findViewById<ImageView>(AppResourceIds.IdResources.iv_play).run {
                visibility = View.GONE
            }
        }
    }
}
