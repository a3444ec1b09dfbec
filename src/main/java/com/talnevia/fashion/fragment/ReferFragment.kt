/*
 * Shows the refer-a-friend screen. Three clickable views either send a plain-text share intent or
 * open an HtmlViewFragment with referral text. The referral is first read from a JSON string
 * cached in preferences, then replaced whenever CMSReferralViewModel emits, and each emission also
 * loads the banner image. Clicks read the field at click time, so they use whichever source
 * arrived last and fall back to fixed text when both are absent.
 */
package com.talnevia.fashion.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.talnevia.fashion.AppResourceIds
import com.talnevia.fashion.R
import com.talnevia.fashion.analytics.EventLogger
import com.talnevia.fashion.common.CommonFragment
import com.talnevia.fashion.livemodel.CMSReferralViewModel
import com.talnevia.fashion.model.Referral
import com.talnevia.fashion.model.ReferralResponse
import com.valralor.library.preference.PreferenceHelper

/**
 * Refer Friend Fragment
 *
 */
class ReferFragment : CommonFragment() {

    /**
     * Null until onViewCreated runs; the click handler tolerates null by using default share text
     * and passing null html to HtmlViewFragment.
     */
    var referral: Referral? = null

    companion object {
        fun newInstance() = ReferFragment()
    }

    override val layout: Int
        get() = R.layout.fragment_refer_friend

    override val title: Int
        get() = R.string.refer_a_friend

    /**
     * Handler for View clicks.
     * @param v View - get reference by associated view ID.
     */
    override fun handleOnClick(v: View?) {
        // Logged for every click before the id is checked, so clicks on unmatched ids are counted
        // too.
        EventLogger.EventFactory.trackTalneviaPrivilege()

        when (v?.id) {
            R.id.refer_share_now_tv ->
                with (Intent(Intent.ACTION_SEND)) {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_SUBJECT, referral?.shareTitle ?: "Vestora")
                    putExtra(Intent.EXTRA_TEXT,
                            referral?.shareContent ?: "Hey check out Vestora App at: https://play.google.com/store/apps/details?id=APP_ID_PLACEHOLDER")
                    startActivity(this)
                }
            R.id.btn_referral_tnc -> openFragment(HtmlViewFragment.newInstance(
                    html = referral?.tnc,
                    titleRes = R.string.referral_terms_conditions))
            R.id.btn_referral_how -> openFragment(HtmlViewFragment.newInstance(
                    html = referral?.howItWorks,
                    titleRes = R.string.referral_how_it_works))
        }
    }

    override fun sendScreenName() {
        EventLogger.EventFactory.setScreen(requireActivity(), this)
    }

    override fun disableButtons() {
        // nothing todo
    }

    override fun enableButtons() {
        // nothing todo
    }

    /**
     * This event is triggered soon after onCreateView().
     * Any view setup should occur here.  E.g., view lookups and attaching view listeners.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        registerClickable(view.findViewById(R.id.refer_share_now_tv))
        registerClickable(view.findViewById(R.id.btn_referral_tnc))
        registerClickable(view.findViewById(R.id.btn_referral_how))

        PreferenceHelper.getPreferences(requireContext()).apply {
            val referralResponse = getString("com.talnevia.fashion.sp.REFERRAL", "") as String
            // If the cached string is empty or fromJson yields null, referral stays null until the
            // view model emits.
            referral = ReferralResponse.fromJson(referralResponse)?.referral
        }

        val cmsViewModel = ViewModelProviders.of(this).get(CMSReferralViewModel::class.java)
        cmsViewModel.start()
        // Bound to the view lifecycle, so the observer stops when the view is destroyed; a null
        // result clears referral, which sends later clicks back to the fallbacks.
        cmsViewModel.liveData.observe(viewLifecycleOwner, Observer { result ->
            referral = result?.referral
            // load the banner image if one exists.
            referral?.let { referral ->
                referral.bannerImage?.run {
                    // Skipped when the fragment has no activity, since Glide is given the activity
                    // here.
                    activity?.let { activity ->
                        Glide.with(activity)
                                .load(this)
                                .into(view.findViewById<AppCompatImageView>(
                                        AppResourceIds.IdResources.refer_banner_img))
                    }
                }
            }
        })
    }
}
