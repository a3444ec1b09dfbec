package com.talnevia.fashion.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;


import com.talnevia.fashion.AppResourceIds;
import com.talnevia.fashion.R;
import com.talnevia.fashion.analytics.CertWebViewClient;
import com.talnevia.fashion.analytics.EventLogger;
import com.talnevia.fashion.common.CommonFragment;
import com.talnevia.fashion.model.Brand;
import com.talnevia.fashion.model.BrandFeatured;
import com.talnevia.fashion.model.Member;

import java.util.HashMap;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = "\0D\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\b\n\u0002\b\u0005\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\0 !2\u00020\u0001:\u0001!B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0015\u001a\u00020\u0016H\u0016J\b\u0010\u0017\u001a\u00020\u0016H\u0016J\u0012\u0010\u0018\u001a\u00020\u00162\b\u0010\u0019\u001a\u0004\u0018\u00010\u001aH\u0016J\b\u0010\u001b\u001a\u00020\u0016H\u0016J\u001a\u0010\u001c\u001a\u00020\u00162\u0006\u0010\u001d\u001a\u00020\u001a2\b\u0010\u001e\u001a\u0004\u0018\u00010\u001fH\u0017J\b\u0010 \u001a\u00020\u0016H\u0016R\u0013\u0010\u0003\u001a\u0004\u0018\u00010\u00048F\u00a2\u0006\u0006\u001a\u0004\b\u0005\u0010\u0006R\u0016\u0010\u0007\u001a\u0004\u0018\u00010\b8VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b\t\u0010\nR\u0013\u0010\u000b\u001a\u0004\u0018\u00010\f8F\u00a2\u0006\u0006\u001a\u0004\b\r\u0010\u000eR\u0014\u0010\u000f\u001a\u00020\u00108VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0011\u0010\u0012R\u0014\u0010\u0013\u001a\u00020\u00108VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0014\u0010\u0012\u00a8\u0006\"", d2 = {"Lcom/talnevia/fashion/fragment/BrandsFeaturedUrlFragment;",
        "Lcom/talnevia/fashion/common/CommonFragment;", "()V", "brand", "Lcom/talnevia/fashion/model/Brand;", "getBrand",
        "()Lcom/talnevia/fashion/model/Brand;", "customTitle", "", "getCustomTitle", "()Ljava/lang/String;", "item",
        "Lcom/talnevia/fashion/model/BrandFeatured;", "getItem", "()Lcom/talnevia/fashion/model/BrandFeatured;", "layout",
        "", "getLayout", "()I", "title", "getTitle", "disableButtons", "", "enableButtons", "handleOnClick", "v",
        "Landroid/view/View;", "onDestroy", "onViewCreated", "view", "savedInstanceState", "Landroid/os/Bundle;",
        "sendScreenName", "Companion", "app_release"}, k = 1, mv = {1, 1, 15})
public final class BrandsFeaturedUrlFragment extends CommonFragment
{
    public static final Companion Companion = new Companion((byte) 0);
    private HashMap<Integer, View> viewCache;

    private BrandFeatured getItem() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            return (BrandFeatured) arguments.getParcelable("com.talnevia.fashion.key.BRAND_FEATURED");
        }
        return null;
    }

    @Override
    public final int getLayout() {
        return R.layout.fragment_html_view;
    }

    // Caches views looked up by id until the view hierarchy is destroyed.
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

    // This screen has no clickable views of its own.
    @Override
    public final void handleOnClick(View v) {
    }

    @Override
    public final int getTitle() {
        return R.string.title_fragment_home;
    }

    @Override
    public final String getCustomTitle() {
        BrandFeatured item = getItem();
        if (item != null) {
            return item.getName();
        }
        return null;
    }

    @Override
    public final void sendScreenName() {
        EventLogger.EventFactory.setScreen(requireActivity(), this);
    }

    @Override
    public final void enableButtons() {
    }

    @Override
    public final void clearViewCache() {
        HashMap<Integer, View> cache = viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public final void onDestroy() {
        BrandFeatured item = getItem();
        String itemName = item != null ? item.getName() : null;
        Bundle arguments = getArguments();
        Brand brand;
        if (arguments != null) {
            brand = (Brand) arguments.getParcelable("com.talnevia.fashion.key.BRAND");
        } else {
            brand = null;
        }
        String brandName = brand != null ? brand.getName() : null;
        Member member = getMember();
        String memberSystemId = member != null ? member.getMemberSystemId() : null;
        BrandFeatured featured = getItem();
        EventLogger.EventFactory.trackProductViewEnd(itemName, brandName, "Brand Details", memberSystemId,
                featured != null ? featured.getSku() : null);
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        WebView webView = view.findViewById(AppResourceIds.IdResources.web_view);
        BrandFeatured item = getItem();
        webView.loadUrl(item != null ? item.getArticleUrl() : null);
        ((WebView) view.findViewById(AppResourceIds.IdResources.web_view)).getSettings().setJavaScriptEnabled(true);
        ((WebView) view.findViewById(AppResourceIds.IdResources.web_view)).setWebViewClient(new CertWebViewClient(this));
    }

    @Metadata(bv = {1, 0, 3}, d1 = "\0&\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u001a\u0010\u0006\u001a\u00020\u00072\b\u0010\b\u001a\u0004\u0018\u00010\t2\b\u0010\n\u001a\u0004\u0018\u00010\u000bR\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\f", d2 = {"Lcom/talnevia/fashion/fragment/BrandsFeaturedUrlFragment$Companion;",
            "", "()V", "KEY", "", "KEY_BRAND", "newInstance", "Lcom/talnevia/fashion/fragment/BrandsFeaturedUrlFragment;",
            "brandFeatured", "Lcom/talnevia/fashion/model/BrandFeatured;", "brand", "Lcom/talnevia/fashion/model/Brand;",
            "app_release"}, k = 1, mv = {1, 1, 15})
    public static final class Companion
    {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }

        public static BrandsFeaturedUrlFragment newInstance(BrandFeatured brandFeatured, Brand brand) {
            BrandsFeaturedUrlFragment fragment = new BrandsFeaturedUrlFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("com.talnevia.fashion.key.BRAND_FEATURED", brandFeatured);
            bundle.putParcelable("com.talnevia.fashion.key.BRAND", brand);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
