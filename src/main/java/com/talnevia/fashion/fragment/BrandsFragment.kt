/*
 * Builds the brand grid from a view model shared with the activity. Each list it receives first
 * refills the adapter and then checks for a pending shortcut path. Taps and shortcuts both end in
 * openBrand, which logs the view and opens the detail; only a shortcut passes its path list along,
 * so the detail can go on to the location.
 */
package com.talnevia.fashion.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnevia.fashion.R
import com.talnevia.fashion.adapter.BrandAdapter
import com.talnevia.fashion.analytics.EventLogger.EventFactory
import com.talnevia.fashion.common.CommonFragment
import com.talnevia.fashion.livemodel.CMSBrandViewModel
import com.talnevia.fashion.model.Brand
import io.reactivex.rxkotlin.addTo

/**
 * The brands tab: a grid of the brands; a tap opens the brand's detail. The shortcut
 * `brands/<brand slug>/<location slug>` opens that brand, which then opens the location.
 */
class BrandsFragment : CommonFragment() {

    override val layout: Int
        get() = R.layout.fragment_list

    override val title: Int
        get() = R.string.title_fragment_brands

    override fun handleOnClick(v: View?) {}

    override fun sendScreenName() {
        EventFactory.setScreen(requireActivity(), this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = BrandAdapter()
        view.findViewById<RecyclerView>(R.id.rv_item).let {
            it.layoutManager = GridLayoutManager(requireContext(), 2)
            it.adapter = adapter
        }
        adapter.onClick.subscribe { openBrand(it.item, null) }.addTo(disposables)
        // Scoped to the activity, so the loaded list outlives this fragment's view and is shared
        // with other fragments of the same activity.
        val viewModel = ViewModelProviders.of(requireActivity()).get(CMSBrandViewModel::class.java)
        viewModel.liveData.observe(viewLifecycleOwner, Observer { brands ->
            adapter.setList(brands.toMutableList())
            handlePaths { paths ->
                brands.find { it.slug == paths[1] }?.let { openBrand(it, paths) }
                true
            }
        })
        viewModel.start()
    }

    private fun openBrand(brand: Brand, paths: ArrayList<String>?) {
        EventFactory.trackBrandView(brand.key, brand.name, brand.mediaUrl)
        openFragment(BrandsDetailFragment.Companion.newInstance(brand, Bundle().apply {
            // Null for a tap, which leaves the detail without a shortcut to follow.
            putStringArrayList("com.talnevia.fashion.key.SHORTCUT_ARRAY", paths)
        }))
    }
}
