/*
 * Shows the membership terms, an HTML string resource, in the WebView of the shared html view
 * layout. Clicks do nothing on this screen, and the screen name goes to EventLogger.
 */
package com.talnevia.fashion.fragment

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.talnevia.fashion.R
import com.talnevia.fashion.analytics.EventLogger
import com.talnevia.fashion.common.CommonFragment

/**
 * The membership terms and conditions, kept with the app as HTML.
 */
class TermsConditionsFragment : CommonFragment() {

    override val layout: Int
        get() = R.layout.fragment_html_view

    override val title: Int
        get() = R.string.terms_conditions

    override fun handleOnClick(v: View?) {
    }

    override fun sendScreenName() {
        EventLogger.EventFactory.setScreen(requireActivity(), this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With a null base URL the string renders as given, as text/html in UTF-8, and relative
        // links in it have nothing to resolve against.
        view.findViewById<WebView>(R.id.web_view)
            .loadDataWithBaseURL(null, getString(R.string.membership_terms), "text/html", "UTF-8", null)
    }

    companion object {
        fun newInstance() = TermsConditionsFragment()
    }
}
