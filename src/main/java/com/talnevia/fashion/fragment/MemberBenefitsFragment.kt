/*
 * Shows the member benefits list for one of three tiers, with a tab button per tier and an
 * indicator view that moves under the chosen tab. onViewCreated gets a view model shared at
 * activity scope and starts it, then observes its liveData. Each emission hides the progress bar,
 * colors the call-to-action views and picks a tab from the navigation path, the refresh state or
 * the member's tier. select stores that tier in currentTab, swaps the adapter's list and moves the
 * indicator. A swipe refresh calls refresh, and the next emission reopens currentTab.
 */
package com.talnevia.fashion.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talnevia.fashion.R
import com.talnevia.fashion.adapter.BenefitAdapter
import com.talnevia.fashion.analytics.EventLogger
import com.talnevia.fashion.analytics.ImageLoader
import com.talnevia.fashion.analytics.colorSpan
import com.talnevia.fashion.common.CommonFragment
import com.talnevia.fashion.livemodel.CMSBenefitViewModel
import com.talnevia.fashion.model.UserTier
import com.talnevia.fashion.util.MUtil
import com.valralor.library.view.VerticalTextView

class MemberBenefitsFragment : CommonFragment() {

    /**
     * Set only in onViewCreated, so it is null before then; select uses safe calls, so it passes
     * null to the adapter whenever the view model or the tier's entry is missing.
     */
    private var viewModel: CMSBenefitViewModel? = null
    /**
     * Last tier passed to select. It is read only when data arrives during a swipe refresh, so the
     * same tab reopens with the new list.
     */
    private var currentTab: UserTier? = null

    /**
     * One adapter per fragment instance; the RecyclerView gets it in onViewCreated, and select
     * replaces its list.
     */
    private val adapter = BenefitAdapter()

    /**
     * Pins the left, right and bottom edges of the cl_fragment_wish_list view to the same edges of
     * the given button, which places it under that tab. It only edits the passed set; nothing
     * moves until applyTo.
     */
    private fun connectToTab(constraintSet: ConstraintSet, buttonId: Int) {
        constraintSet.connect(R.id.cl_fragment_wish_list, ConstraintSet.LEFT, buttonId, ConstraintSet.LEFT)
        constraintSet.connect(R.id.cl_fragment_wish_list, ConstraintSet.RIGHT, buttonId, ConstraintSet.RIGHT)
        constraintSet.connect(R.id.cl_fragment_wish_list, ConstraintSet.BOTTOM, buttonId, ConstraintSet.BOTTOM)
    }

    /**
     * currentTab is stored before anything else, so even a tier outside the three branches is
     * kept. Such a tier leaves all three buttons unselected and the list and indicator unchanged.
     */
    private fun select(tier: UserTier) {
        currentTab = tier
        view?.findViewById<AppCompatTextView>(R.id.btn_white)?.isSelected = false
        view?.findViewById<AppCompatTextView>(R.id.btn_gold)?.isSelected = false
        view?.findViewById<AppCompatTextView>(R.id.btn_platinum)?.isSelected = false
        ConstraintSet().apply {
            val tabLayout = view?.findViewById<ConstraintLayout>(R.id.cl_tab)
            // Cloning copies the layout's current constraints, so applyTo below changes only the
            // indicator edges set by connectToTab.
            clone(tabLayout)
            when (tier) {
                UserTier.WHITE -> {
                    // The tier's entries are copied into a new mutable list before they go to the
                    // adapter.
                    adapter.setList(viewModel?.find(UserTier.WHITE)?.toMutableList())
                    view?.findViewById<AppCompatTextView>(R.id.btn_white)?.isSelected = true
                    connectToTab(this, R.id.btn_white)
                }
                UserTier.GOLD -> {
                    adapter.setList(viewModel?.find(UserTier.GOLD)?.toMutableList())
                    view?.findViewById<AppCompatTextView>(R.id.btn_gold)?.isSelected = true
                    connectToTab(this, R.id.btn_gold)
                }
                UserTier.PLATINUM -> {
                    adapter.setList(viewModel?.find(UserTier.PLATINUM)?.toMutableList())
                    view?.findViewById<AppCompatTextView>(R.id.btn_platinum)?.isSelected = true
                    connectToTab(this, R.id.btn_platinum)
                }
                else -> {
                }
            }
            // Commits the cloned and edited constraints back to the tab layout, which moves the
            // indicator on screen.
            applyTo(tabLayout)
        }
    }

    override val layout: Int
        get() = R.layout.fragment_member_benefits

    /**
     * Receives clicks from the views registered in onViewCreated; any other id is ignored.
     */
    override fun handleOnClick(v: View?) {
        when (v?.id) {
            R.id.btn_white -> select(UserTier.WHITE)
            R.id.btn_gold -> select(UserTier.GOLD)
            R.id.btn_platinum -> select(UserTier.PLATINUM)
            R.id.btn_sign_in -> {
                EventLogger.EventFactory.trackSignInFromBenefits()
                navigate(R.id.navigation_privilege)
            }
            // Goes to the same destination as sign-in, and differs only by this extra argument in
            // the bundle.
            R.id.btn_register -> {
                EventLogger.EventFactory.trackRegisterFromBenefits()
                val bundle = Bundle()
                bundle.putString("com.talnevia.fashion.key.NAVIGATE", "navRegister")
                navigate(R.id.navigation_privilege, bundle)
            }
            R.id.btn_faq -> openFragment(FaqFragment.newInstance())
            R.id.btn_terms_conditions -> openFragment(TermsConditionsFragment.newInstance())
        }
    }

    override val title: Int
        get() = R.string.title_fragment_member_benefits

    override fun sendScreenName() {
        EventLogger.EventFactory.setScreen(requireActivity(), this)
    }

    /**
     * Left empty, so this screen disables nothing.
     */
    override fun disableButtons() {
    }

    override fun enableButtons() {
    }

    /**
     * Order matters here: click views are registered, the progress bar is shown, and the view
     * model is started before the observers are attached. The progress bar stays visible until the
     * first liveData emission.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<AppCompatTextView>(R.id.btn_white)
            .apply {
                registerClickable(this)
            }
        view.findViewById<AppCompatTextView>(R.id.btn_gold)
            .apply {
                registerClickable(this)
            }
        view.findViewById<AppCompatTextView>(R.id.btn_platinum)
            .apply {
                registerClickable(this)
            }
        view.findViewById<VerticalTextView>(R.id.btn_sign_in).apply {
            registerClickable(this)
        }
        view.findViewById<VerticalTextView>(R.id.btn_register).apply {
            registerClickable(this)
        }
        view.findViewById<AppCompatTextView>(R.id.btn_faq).apply {
            registerClickable(this)
        }
        view.findViewById<AppCompatTextView>(R.id.btn_terms_conditions).apply {
            registerClickable(this)
        }

        view.findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
        // Activity scope shares this view model with other fragments of the same activity, and it
        // outlives this fragment's view.
        viewModel = ViewModelProviders.of(requireActivity()).get(CMSBenefitViewModel::class.java)
        viewModel?.start()

        // The manager keeps its default vertical orientation, and the divider takes that
        // orientation from it.
        LinearLayoutManager(requireContext())
            .apply {
                view.findViewById<RecyclerView>(R.id.rv_item).layoutManager = this
                view.findViewById<RecyclerView>(R.id.rv_item).addItemDecoration(
                    DividerItemDecoration(
                        requireContext(),
                        orientation
                    )
                )
                view.findViewById<RecyclerView>(R.id.rv_item).adapter = adapter
            }

        // Runs on every emission, not only the first one. Color.parseColor throws when a CTA color
        // string is not in a format it accepts.
        viewModel?.liveData?.observe(viewLifecycleOwner) {
            view.findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
            view.findViewById<VerticalTextView>(R.id.btn_sign_in)
                .setTextColor(Color.parseColor(it.cta?.contentColor))
            view.findViewById<VerticalTextView>(R.id.btn_sign_in)
                .setBackgroundColor(Color.parseColor(it.cta?.bgColor))
            view.findViewById<VerticalTextView>(R.id.btn_register)
                .setTextColor(Color.parseColor(it.cta?.contentColor))
            view.findViewById<VerticalTextView>(R.id.btn_register)
                .setBackgroundColor(Color.parseColor(it.cta?.bgColor))
            view.findViewById<View>(R.id.view_pink_line)
                .setBackgroundColor(Color.parseColor(it.cta?.bgColor))
            // The first call colors the FAQ text and its result becomes the target for the T&C
            // text. Both use the CTA background color.
            view.findViewById<TextView>(R.id.tv_tnc_faq)
                .colorSpan(getString(R.string.faqs), it.cta?.bgColor)
                .colorSpan(getString(R.string.t_amp_c), it.cta?.bgColor)

            view.findViewById<AppCompatImageView>(R.id.iv_image).apply {
                ImageLoader.load(it.cta?.ctaImage, this)
            }

            // Tab choice has three sources in order: the navigation path, then a refresh in
            // progress, then the member's tier. The early returns keep the later sources from
            // overriding an earlier one.
            if (!pages.isNullOrEmpty()) {
                // The tier tab to open is taken from the navigation path
                handlePaths {
                    // The tier is read from the navigation path: after "home" it is the third
                    // segment, otherwise the fourth. For example, ["home", "a", "gold"] gives
                    // "GOLD" and selects UserTier.GOLD. A name that matches no UserTier makes
                    // valueOf throw; a path that names no tier shows the member's own, as below.
                    val tierName = if (it[0] == "home") {
                        it.getOrNull(2)
                    } else {
                        it.getOrNull(3)
                    }?.toUpperCase()
                    select(tierName?.let { tier -> UserTier.valueOf(tier) } ?: getMember()?.tier ?: UserTier.WHITE)
                    false
                }
                return@observe
            } else {
                // During a swipe refresh, the current tab is selected again so that it shows the
                // new data. If no tab was chosen yet, nothing is selected, but the spinner still
                // stops.
                if (view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
                        .isRefreshing
                ) {
                    currentTab?.let {
                        select(it)
                    }
                    view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing =
                        false
                    return@observe
                }
            }

            // This is the first load with no path. Members see their own tier, and a null member
            // (a guest) sees WHITE.
            select(getMember()?.tier ?: UserTier.WHITE)
        }

        // The network state is passed to MUtil with a callback that ends the refresh spinner.
        viewModel?.networkState?.observe(viewLifecycleOwner) {
            MUtil.handleNetworkState(it, requireActivity(), disposables) {
                view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing =
                    false
            }
        }

        // A refresh only asks the view model to reload. The new data comes back through the
        // liveData observer above while isRefreshing is still true.
        view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
            .setOnRefreshListener {
                viewModel?.refresh()
            }
        // Register is shown only when getMember returns null, and sign-in follows the same rule.
        // Both are checked once when the view is created.
        view.findViewById<VerticalTextView>(R.id.btn_register)
            .visibility = if (getMember() == null) {
            View.VISIBLE
        } else {
            View.GONE
        }
        view.findViewById<VerticalTextView>(R.id.btn_sign_in)
            .visibility = if (getMember() != null) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    companion object {
        /**
         * The default empty bundle means a fragment made here always has non-null arguments.
         */
        fun newInstance(bundle: Bundle = Bundle()): MemberBenefitsFragment {
            return MemberBenefitsFragment()
                .apply {
                    arguments = bundle
                }
        }
    }
}
