/*
 * Reads one News from its arguments and uses it three ways: its title as the screen title, its
 * gallery as the pages of a view pager, and its URL loaded in a web view with JavaScript on. A
 * missing News leaves the title null, the pager empty and the web view blank.
 */
package com.talnevia.fashion.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.talnevia.fashion.R
import com.talnevia.fashion.analytics.CertWebViewClient
import com.talnevia.fashion.analytics.EventLogger.EventFactory
import com.talnevia.fashion.common.CommonFragment
import com.talnevia.fashion.fragment.pager.GalleryFragment
import com.talnevia.fashion.model.News

/**
 * One insider article: its images and videos in the gallery pager, the article's page below.
 */
class InsiderArticleFragment : CommonFragment() {

    private val news: News?
        get() = arguments?.getParcelable("com.talnevia.fashion.key.NEWS")

    override val layout: Int
        get() = R.layout.fragment_insider_article

    override val title: Int
        get() = R.string.insider

    override val customTitle: String?
        get() = news?.title

    override fun handleOnClick(v: View?) {}

    override fun sendScreenName() {
        EventFactory.setScreen(requireActivity(), this)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val gallery = news?.gallery.orEmpty()
        view.findViewById<ViewPager>(R.id.vp_gallery).adapter =
            object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount() = gallery.size

                // Each page is built from the gallery entry at its position, and the count is the
                // gallery size, so positions stay in range.
                override fun getItem(position: Int): Fragment = GalleryFragment.newInstance(gallery[position])
            }
        view.findViewById<WebView>(R.id.web_view).let {
            it.settings.javaScriptEnabled = true
            it.webViewClient = CertWebViewClient(this)
            news?.url?.let(it::loadUrl)
        }
    }

    companion object {
        fun newInstance(news: News) = InsiderArticleFragment().apply {
            arguments = Bundle().apply { putParcelable("com.talnevia.fashion.key.NEWS", news) }
        }
    }
}
