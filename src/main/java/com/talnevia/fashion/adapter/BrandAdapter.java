/*
 * Shows each Brand's main image in an item_brand row, with the row's progress bar handed to the
 * image loader. The image gets a transition name and a click listener that sends the row view and
 * item to itemClicks.
 */
package com.talnevia.fashion.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import com.talnevia.fashion.AppResourceIds;
import com.talnevia.fashion.R;
import com.talnevia.fashion.analytics.ImageLoader;
import com.talnevia.fashion.model.Brand;
import com.valralor.library.view.ItemRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public final class BrandAdapter extends com.valralor.library.view.ItemRecyclerViewAdapter<com.talnevia.fashion.model.Brand> {
    
    @Override
    public final void bindTo(android.view.ViewGroup parent, android.view.View itemView, ItemRecyclerViewAdapter<Brand>.ItemHolder itemHolder, com.talnevia.fashion.model.Brand item) {
        String mainImage = item.getMainImage();
        AppCompatImageView image = itemView.findViewById(AppResourceIds.IdResources.iv_image);
        ImageLoader.loadImage(mainImage, image, itemView.findViewById(AppResourceIds.IdResources.progressbar));
        // The name comes from item.toString(), so two images match the same transition name only
        // when their brands give equal strings.
        ViewCompat.setTransitionName(image, item.toString());
        // Only taps on the image emit, not taps elsewhere in the row; each bind sets a new
        // listener, so a reused row reports its current item.
        image.setOnClickListener(v -> itemClicks.onNext(new ItemRecyclerViewAdapter.OnClickHolder(itemView, item)));
    }
    
    @Override
    public final int getLayout() {
        return R.layout.item_brand;
    }
    
    /**
     * Starts empty; the private constructor takes a prepared list.
     */
    public BrandAdapter() {
        this(new ArrayList<>());
    }

    private BrandAdapter(List<Brand> list) {
        super(list);
    }
}
