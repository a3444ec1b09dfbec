/*
 * Takes an HTML string and a title resource through its arguments and renders the string in the
 * layout's web view. Both must come from newInstance, since the title and the content read
 * requireArguments, which throws when no bundle is set.
 */
package com.talnevia.fashion.fragment

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.talnevia.fashion.R
import com.talnevia.fashion.analytics.EventLogger
import com.talnevia.fashion.common.CommonFragment

/**
 * Shows an HTML string in a web view, under the title it is given.
 */
class HtmlViewFragment : CommonFragment() {

    override val layout: Int
        get() = R.layout.fragment_html_view

    override val title: Int
        get() = requireArguments().getInt(TITLE_RES)

    override fun handleOnClick(v: View?) {
    }

    override fun sendScreenName() {
        EventLogger.EventFactory.setScreen(requireActivity(), this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<WebView>(R.id.web_view)
            .loadDataWithBaseURL(null, requireArguments().getString(HTML).orEmpty(), "text/html", "UTF-8", null)
    }

    companion object {
        private const val HTML = "com.talnevia.fashion.key.HTML"
        private const val TITLE_RES = "com.talnevia.fashion.key.TITLE_RES"

        fun newInstance(html: String?, titleRes: Int) = HtmlViewFragment().apply {
            arguments = Bundle().apply {
                putString(HTML, html)
                putInt(TITLE_RES, titleRes)
            }
        }
    }
}
