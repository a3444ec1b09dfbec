/*
 * Binds each BrandFeatured into an item_brand_featured row. bindTo loads the feature image with
 * the row's progress bar and sets the name text. The whole row is made clickable only when the
 * item has an article URL. Clicks send the row view and item to itemClicks.
 */
package com.talnevia.fashion.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.talnevia.fashion.AppResourceIds;
import com.talnevia.fashion.R;
import com.talnevia.fashion.analytics.ImageLoader;
import com.talnevia.fashion.model.BrandFeatured;
import com.valralor.library.view.ItemRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public final class BrandFeaturedAdapter extends com.valralor.library.view.ItemRecyclerViewAdapter<com.talnevia.fashion.model.BrandFeatured> {
    
    @Override
    public final void bindTo(android.view.ViewGroup parent, android.view.View itemView, ItemRecyclerViewAdapter<BrandFeatured>.ItemHolder itemHolder, com.talnevia.fashion.model.BrandFeatured item) {
        String featureImage = item.getFeatureImage();
        AppCompatImageView image = itemView.findViewById(AppResourceIds.IdResources.iv_image);
        // The progress bar view is passed together with the target image, so the loader works with
        // both for this row.
        ImageLoader.loadImage(featureImage, image, itemView.findViewById(AppResourceIds.IdResources.progressbar));

        AppCompatTextView name = itemView.findViewById(AppResourceIds.IdResources.tv_name);
        name.setText(item.getName());

        // Only items with an article are clickable
        CharSequence articleUrl = item.getArticleUrl();
        // A null or empty article URL leaves the row without a click listener, also when the row
        // is reused from one that had one.
        if (articleUrl != null && articleUrl.length() != 0) {
            // The listener is set on the whole row and replaced on every bind, so a reused row
            // reports the item it now shows.
            itemView.setOnClickListener(v -> itemClicks.onNext(new ItemRecyclerViewAdapter.OnClickHolder(itemView, item)));
        } else {
            itemView.setOnClickListener(null);
        }
    }
    
    @Override
    public final int getLayout() {
        return R.layout.item_brand_featured;
    }
    
    /**
     * Starts empty; the private constructor takes a prepared list.
     */
    public BrandFeaturedAdapter() {
        this(new ArrayList<>());
    }

    private BrandFeaturedAdapter(List<BrandFeatured> list) {
        super(list);
    }
}
