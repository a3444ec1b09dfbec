package com.talnevia.fashion.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.talnevia.fashion.AppResourceIds;
import com.talnevia.fashion.R;
import com.talnevia.fashion.analytics.CertWebViewClient;
import com.talnevia.fashion.analytics.EventLogger;
import com.talnevia.fashion.common.CommonFragment;
import com.talnevia.fashion.model.BrandLocation;
import com.valralor.library.intent.IntentBuilder;
import com.valralor.library.intent.IntentHelper;
import com.valralor.library.extension.ExtensionsKt;

import java.util.HashMap;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = "\0<\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0010\b\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\0 \u001e2\u00020\u0001:\u0001\u001eB\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0013\u001a\u00020\u0014H\u0016J\b\u0010\u0015\u001a\u00020\u0014H\u0016J\u0012\u0010\u0016\u001a\u00020\u00142\b\u0010\u0017\u001a\u0004\u0018\u00010\u0018H\u0016J\u001a\u0010\u0019\u001a\u00020\u00142\u0006\u0010\u001a\u001a\u00020\u00182\b\u0010\u001b\u001a\u0004\u0018\u00010\u001cH\u0017J\b\u0010\u001d\u001a\u00020\u0014H\u0016R\u0016\u0010\u0003\u001a\u0004\u0018\u00010\u00048VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0005\u0010\u0006R\u0014\u0010\u0007\u001a\u00020\b8VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b\t\u0010\nR\u0016\u0010\u000b\u001a\u0004\u0018\u00010\f8BX\u0082\u0004\u00a2\u0006\u0006\u001a\u0004\b\r\u0010\u000eR\u0016\u0010\u000f\u001a\u0004\u0018\u00010\u00048BX\u0082\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0010\u0010\u0006R\u0014\u0010\u0011\u001a\u00020\b8VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0012\u0010\n\u00a8\u0006\u001f", d2 = {"Lcom/talnevia/fashion/fragment/BrandsLocationFragment;",
        "Lcom/talnevia/fashion/common/CommonFragment;", "()V", "customTitle", "", "getCustomTitle",
        "()Ljava/lang/String;", "layout", "", "getLayout", "()I", "location",
        "Lcom/talnevia/fashion/model/BrandLocation;", "getLocation", "()Lcom/talnevia/fashion/model/BrandLocation;", "name",
        "getName", "title", "getTitle", "disableButtons", "", "enableButtons", "handleOnClick", "v",
        "Landroid/view/View;", "onViewCreated", "view", "savedInstanceState", "Landroid/os/Bundle;", "sendScreenName",
        "Companion", "app_release"}, k = 1, mv = {1, 1, 15})
public final class BrandsLocationFragment extends CommonFragment
{
    public static final Companion Companion = new Companion((byte) 0);
    private HashMap<Integer, View> viewCache;

    private String getName() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            return arguments.getString("com.talnevia.fashion.key.BRAND_NAME");
        }
        return null;
    }

    private BrandLocation getLocation() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            return (BrandLocation) arguments.getParcelable("com.talnevia.fashion.key.BRAND_LOCATION");
        }
        return null;
    }

    @Override
    public final int getLayout() {
        return R.layout.fragment_brands_location;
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

    @Override
    public final void handleOnClick(View v) {
        if (v == null) {
            return;
        }
        if (v.getId() == R.id.btn_phone) {
            BrandLocation location = getLocation();
            String phoneNumber = location != null ? location.getPhoneNumber() : null;
            if (phoneNumber != null && phoneNumber.length() != 0) {
                EventLogger.EventFactory.trackPhoneNumber(phoneNumber, "Location");
                new IntentBuilder(requireActivity(), IntentHelper.Target.PHONE_CALL).setData(phoneNumber).startFrom(this);
            }
        }
    }

    @Override
    public final int getTitle() {
        return R.string.title_fragment_brands_location;
    }

    @Override
    public final String getCustomTitle() {
        return getName();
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
    public final void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        registerClickable(view.findViewById(AppResourceIds.IdResources.btn_phone));
        BrandLocation location = getLocation();
        if (location != null) {
            String directoryMapImage = location.getDirectoryMapImage();
            if (directoryMapImage != null) {
                ((WebView) view.findViewById(AppResourceIds.IdResources.wv_map)).loadUrl(directoryMapImage);
            }
        }
        ((WebView) view.findViewById(AppResourceIds.IdResources.wv_map)).getSettings().setLoadWithOverviewMode(true);
        ((WebView) view.findViewById(AppResourceIds.IdResources.wv_map)).getSettings().setUseWideViewPort(true);
        ((WebView) view.findViewById(AppResourceIds.IdResources.wv_map)).getSettings().setSupportZoom(true);
        ((WebView) view.findViewById(AppResourceIds.IdResources.wv_map)).getSettings().setBuiltInZoomControls(true);
        ((WebView) view.findViewById(AppResourceIds.IdResources.wv_map)).getSettings().setDisplayZoomControls(false);
        ((WebView) view.findViewById(AppResourceIds.IdResources.wv_map)).getSettings().setJavaScriptEnabled(true);
        ((WebView) view.findViewById(AppResourceIds.IdResources.wv_map)).setWebViewClient(new CertWebViewClient(this));

        BrandLocation titleLocation = getLocation();
        String label = getString(R.string.brand_dash_location, getName(),
                titleLocation != null ? titleLocation.getName() : null);

        LinearLayout locationLayout = view.findViewById(AppResourceIds.IdResources.ll_location);
        if (locationLayout != null) {
            locationLayout.setVisibility(View.VISIBLE);
        }
        AppCompatTextView nameView = view.findViewById(AppResourceIds.IdResources.tv_name);
        if (nameView != null) {
            nameView.setText(label);
        }
        AppCompatTextView addressView = view.findViewById(AppResourceIds.IdResources.tv_address);
        if (addressView != null) {
            BrandLocation addressLocation = getLocation();
            addressView.setText(ExtensionsKt.formatText(
                    addressLocation != null ? addressLocation.getAddress() : null));
        }
        AppCompatTextView addressLink = view.findViewById(AppResourceIds.IdResources.tv_address);
        if (addressLink != null) {
            // Opens the location in a map app, labelled with the brand and location name.
            addressLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clicked) {
                    EventLogger.EventFactory.trackDirections(label);
                    IntentBuilder builder = new IntentBuilder(BrandsLocationFragment.this.requireActivity(), IntentHelper.Target.GOOGLE_MAP);
                    BrandLocation latitudeSource = getLocation();
                    double latitude = latitudeSource != null ? latitudeSource.getLatitude() : 0.0;
                    BrandLocation longitudeSource = getLocation();
                    double longitude = longitudeSource != null ? longitudeSource.getLongitude() : 0.0;
                    Uri uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + "(" + label + ")");
                    builder.setUri(uri);
                    builder.start();
                }
            });
        }
        AppCompatTextView phoneView = view.findViewById(AppResourceIds.IdResources.btn_phone);
        if (phoneView != null) {
            BrandLocation phoneLocation = getLocation();
            phoneView.setText(phoneLocation != null ? phoneLocation.getPhoneNumber() : null);
        }
        AppCompatTextView directionsButton = view.findViewById(AppResourceIds.IdResources.btn_directions);
        if (directionsButton != null) {
            // Starts turn-by-turn navigation to the location.
            directionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clicked) {
                    EventLogger.EventFactory.trackDirections(label);
                    IntentBuilder builder = new IntentBuilder(BrandsLocationFragment.this.requireActivity(), IntentHelper.Target.GOOGLE_MAP);
                    BrandLocation latitudeSource = getLocation();
                    double latitude = latitudeSource != null ? latitudeSource.getLatitude() : 0.0;
                    BrandLocation longitudeSource = getLocation();
                    double longitude = longitudeSource != null ? longitudeSource.getLongitude() : 0.0;
                    Uri uri = Uri.parse("google.navigation:q=" + latitude + "," + longitude);
                    builder.setUri(uri);
                    builder.start();
                }
            });
        }
    }

    @Metadata(bv = {1, 0, 3}, d1 = "\0\"\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0018\u0010\u0006\u001a\u00020\u00072\b\u0010\b\u001a\u0004\u0018\u00010\u00042\u0006\u0010\t\u001a\u00020\nR\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u000b", d2 = {"Lcom/talnevia/fashion/fragment/BrandsLocationFragment$Companion;",
            "", "()V", "KEY", "", "KEY2", "newInstance", "Lcom/talnevia/fashion/fragment/BrandsLocationFragment;",
            "brandName", "brandLocation", "Lcom/talnevia/fashion/model/BrandLocation;", "app_release"}, k = 1, mv = {1, 1,
            15})
    public static final class Companion
    {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }

        public static BrandsLocationFragment newInstance(String brandName, BrandLocation brandLocation) {
            BrandsLocationFragment fragment = new BrandsLocationFragment();
            Bundle bundle = new Bundle();
            bundle.putString("com.talnevia.fashion.key.BRAND_NAME", brandName);
            bundle.putParcelable("com.talnevia.fashion.key.BRAND_LOCATION", brandLocation);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
