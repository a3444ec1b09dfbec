/*
 * Shows the details of one brand passed in as a parcelable argument. It asks an activity-scoped
 * view model to load details by the brand's key, then fills an image, title, description, a
 * two-column grid of featured items and a list of locations each time the view model's map
 * changes. Clicks on featured items and locations log analytics events and open other fragments,
 * and deep-link paths can open a location by its slug. View lookups are cached in a map that is
 * cleared when the view is destroyed, and the companion builds instances with the brand stored in
 * the argument bundle.
 */
package com.talnevia.fashion.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnevia.fashion.AppResourceIds.IdResources;
import com.talnevia.fashion.R;
import com.talnevia.fashion.adapter.BrandFeaturedAdapter;
import com.talnevia.fashion.adapter.BrandLocationAdapter;
import com.talnevia.fashion.analytics.EventLogger;
import com.talnevia.fashion.analytics.ImageLoader;
import com.talnevia.fashion.common.CommonFragment;
import com.talnevia.fashion.livemodel.CMSBrandDetailViewModel;
import com.talnevia.fashion.model.Brand;
import com.talnevia.fashion.model.BrandDetail;
import com.talnevia.fashion.model.BrandFeatured;
import com.talnevia.fashion.model.BrandLocation;
import com.talnevia.fashion.model.Member;

import com.valralor.library.view.ItemRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.rxkotlin.DisposableKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class BrandsDetailFragment extends CommonFragment {

    @Override
    public final void disableButtons() {}

    @Override
    public final int getLayout() {
        return R.layout.fragment_brands_detail;
    }

    /**
     * Looks the id up in the lazily created cache first, falling back to the root view and storing
     * the result. When the fragment has no view it returns null without caching. A cached null
     * reads the same as a miss, so ids not in the layout are searched again on every call.
     */
    @Nullable
    @Override
    public final View findViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public final void handleOnClick(@Nullable View view) {
        if (view == null) {
            return;
        }
    }

    @Override
    public final int getTitle() {
        return R.string.title_fragment_brands;
    }

    /**
     * Does nothing if no lookup has happened yet, since the map is created only on first use.
     */
    @Override
    public final void clearViewCache() {
        HashMap<Integer, View> cache = viewCache;
        if (cache == null) {
            return;
        }
        cache.clear();
    }

    /**
     * Uses the brand's name as the title, or null when no brand argument was supplied.
     */
    @Override
    public final String getCustomTitle() {
        Brand brand = getBrand();
        return brand != null ? brand.getName() : null;
    }

    @Override
    public final void sendScreenName() {
        EventLogger.EventFactory.setScreen(requireActivity(), this);
    }

    /**
     * Clearing after the view is destroyed keeps the cache from handing back views of the old
     * hierarchy when the view is recreated.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public final void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        // Gives the header image a fixed transition name, so a shared-element transition using
        // that same name can animate into it.
        ViewCompat.setTransitionName(view.findViewById(IdResources.iv_image), "com.talnevia.fashion.transition.BRAND");
        RecyclerView featuredListView = view.findViewById(IdResources.rv_featured);
        featuredListView.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        final BrandFeaturedAdapter brandFeaturedAdapter = new BrandFeaturedAdapter();
        featuredListView.setAdapter(brandFeaturedAdapter);
        // A featured click logs a product view with "Brand Details" as its source, the brand name
        // and the member id when a member exists. It then passes the article URL to openUrl along
        // with a callback that opens BrandsFeaturedUrlFragment, and openUrl decides when that
        // callback runs.
        Disposable featuredDisposable = brandFeaturedAdapter.onClick.subscribe(new Consumer<ItemRecyclerViewAdapter.OnClickHolder<BrandFeatured>>() {
            @Override
            public final void accept(ItemRecyclerViewAdapter.OnClickHolder<BrandFeatured> onClickHolder) {
                final BrandFeatured brandFeatured = onClickHolder.item;
                Brand brand = getBrandOf(BrandsDetailFragment.this);
                String brandName = brand != null ? brand.getName() : null;
                Member member = getMember();
                EventLogger.EventFactory.trackProductView(brandFeatured.getName(), brandName, "Brand Details",
                        member != null ? member.getMemberSystemId() : null, brandFeatured.getSku());
                BrandsDetailFragment.this.openUrl(brandFeatured.getArticleUrl(), new Function1<String, Unit>() {
                    @Override
                    public final Unit invoke(String url) {
                        showFragment(BrandsDetailFragment.this, BrandsFeaturedUrlFragment.Companion.newInstance(brandFeatured,
                                getBrandOf(BrandsDetailFragment.this)));
                        return Unit.INSTANCE;
                    }
                });
            }
        });
        // Adding the subscription to the fragment's disposables container gives it an owner, so it
        // is disposed together with the others.
        DisposableKt.addTo(featuredDisposable, disposables);
        RecyclerView locationListView = view.findViewById(IdResources.rv_location);
        locationListView.setLayoutManager(new LinearLayoutManager(requireContext()));
        final BrandLocationAdapter brandLocationAdapter = new BrandLocationAdapter();
        locationListView.setAdapter(brandLocationAdapter);
        // A location click logs the location view, then opens BrandsLocationFragment with the
        // brand name and the clicked location.
        Disposable locationDisposable = brandLocationAdapter.onClick.subscribe(new Consumer<ItemRecyclerViewAdapter.OnClickHolder<BrandLocation>>() {
            @Override
            public final void accept(ItemRecyclerViewAdapter.OnClickHolder<BrandLocation> onClickHolder) {
                String locationName = onClickHolder.item.getName();
                Brand brand = getBrandOf(BrandsDetailFragment.this);
                EventLogger.EventFactory.trackBrandLocationView(locationName, brand != null ? brand.getName() : null);
                Brand currentBrand = getBrandOf(BrandsDetailFragment.this);
                showFragment(BrandsDetailFragment.this, BrandsLocationFragment.Companion.newInstance(
                        currentBrand != null ? currentBrand.getName() : null, onClickHolder.item));
            }
        });
        DisposableKt.addTo(locationDisposable, disposables);
        // Scoping to the activity means fragments in the same activity share this view model, so
        // its map can already hold entries for other brands.
        CMSBrandDetailViewModel viewModel = ViewModelProviders.of(requireActivity()).get(CMSBrandDetailViewModel.class);
        // The observer follows the view's lifecycle and receives the whole map each time, not
        // only this brand's entry.
        viewModel.getLiveData().observe(getViewLifecycleOwner(), new Observer<HashMap<String, BrandDetail>>() {
            @Override
            public final void onChanged(HashMap<String, BrandDetail> detailsByKey) {
                Brand brand = getBrandOf(BrandsDetailFragment.this);
                // With no brand argument the key is null, and a HashMap lookup with null returns
                // whatever is stored under the null key, usually nothing.
                final BrandDetail detail = detailsByKey.get(brand != null ? brand.getKey() : null);
                Brand currentBrand = getBrandOf(BrandsDetailFragment.this);
                if (currentBrand != null) {
                    currentBrand.setDetail(detail);
                }
                // A null detail still runs the steps below, which pass null to the image loader,
                // the title, the description and both adapters.
                String detailsImage = detail != null ? detail.getDetailsImage() : null;
                ImageLoader.loadImage(detailsImage, view.findViewById(IdResources.iv_image), view.findViewById(IdResources.progressbar));
                AppCompatTextView titleView = view.findViewById(IdResources.tv_title);
                titleView.setText(detail != null ? detail.getName() : null);
                AppCompatTextView descriptionView = view.findViewById(IdResources.tv_description);
                descriptionView.setText(detail != null ? detail.getDescription() : null);
                // Each list is copied into a new mutable list before it reaches the adapter. The
                // adapter receives null when there is no detail or the list is missing.
                List featuredList = null;
                List<BrandFeatured> features;
                if (detail != null && (features = detail.getFeatures()) != null) {
                    featuredList = CollectionsKt.toMutableList(features);
                }
                brandFeaturedAdapter.setList(featuredList);
                List locationList = null;
                if (detail != null) {
                    List<BrandLocation> locations = detail.getLocations();
                    if (locations != null) {
                        locationList = CollectionsKt.toMutableList(locations);
                    }
                }
                brandLocationAdapter.setList(locationList);
                // Deep links open the location whose slug matches the third path segment
                BrandsDetailFragment.this.handlePaths(new Function1<ArrayList<String>, Boolean>() {
                    @Override
                    public final Boolean invoke(ArrayList<String> paths) {
                        BrandLocation match = null;
                        List<BrandLocation> locations;
                        if (detail != null && (locations = detail.getLocations()) != null) {
                            for (BrandLocation location : locations) {
                                String slug = location.getSlug();
                                Object segment = paths.get(2);
                                if (slug == null ? segment == null : slug.equals(segment)) {
                                    match = location;
                                    break;
                                }
                            }
                        }
                        if (match != null) {
                            Brand brand = getBrandOf(BrandsDetailFragment.this);
                            showFragment(BrandsDetailFragment.this, BrandsLocationFragment.Companion.newInstance(
                                    brand != null ? brand.getName() : null, match));
                        }
                        return Boolean.FALSE;
                    }
                });
            }
        });
        // The observer is registered before start is called, so data the start call produces is
        // delivered to it. A missing brand argument passes a null key.
        Brand brand = getBrand();
        viewModel.start(brand != null ? brand.getKey() : null);
    }

    /**
     * Reads the brand from the arguments on every call instead of caching it. It returns null when
     * there are no arguments or the key is absent.
     */
    private final Brand getBrand() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            return (Brand) arguments.getParcelable("com.talnevia.fashion.key.BRAND");
        }
        return null;
    }

    /**
     * Maps view ids to views. It is created on the first lookup and emptied in onDestroyView.
     */
    private HashMap<Integer, View> viewCache;

    public static final Companion companion = new Companion((byte) 0);

    /**
     * Static pass-throughs that the listener classes above use to reach the private getBrand and
     * the inherited openFragment.
     */
    public static final Brand getBrandOf(BrandsDetailFragment brandsDetailFragment) {
        return brandsDetailFragment.getBrand();
    }

    public static final void showFragment(BrandsDetailFragment brandsDetailFragment, CommonFragment commonFragment) {
        brandsDetailFragment.openFragment(commonFragment);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The byte argument is ignored; this constructor only delegates to the private one so the
         * public companion field can be built.
         */
        public Companion(byte marker) {
            this();
        }

        public static BrandsDetailFragment newInstance(Brand brand) {
            // Delegates with an empty extras bundle, so the arguments hold only the brand.
            return newInstance(brand, new Bundle());
        }

        public static BrandsDetailFragment newInstance(Brand brand, Bundle extras) {
            BrandsDetailFragment fragment = new BrandsDetailFragment();
            // Copying the extras leaves the caller's bundle untouched. Putting the brand
            // afterwards overwrites any value the extras held under the same key.
            Bundle arguments = new Bundle(extras);
            arguments.putParcelable("com.talnevia.fashion.key.BRAND", brand);
            fragment.setArguments(arguments);
            return fragment;
        }
    }
}
