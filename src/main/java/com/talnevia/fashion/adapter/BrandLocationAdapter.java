/*
 * Shows each BrandLocation as a button labelled with its name in an item_brand_location row. Taps
 * on the button send the row view and item to itemClicks.
 */
package com.talnevia.fashion.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.talnevia.fashion.AppResourceIds;
import com.talnevia.fashion.R;
import com.talnevia.fashion.model.BrandLocation;
import com.valralor.library.view.ItemRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public final class BrandLocationAdapter extends com.valralor.library.view.ItemRecyclerViewAdapter<com.talnevia.fashion.model.BrandLocation> {
    
    @Override
    public final void bindTo(android.view.ViewGroup parent, android.view.View itemView, ItemRecyclerViewAdapter<BrandLocation>.ItemHolder itemHolder, com.talnevia.fashion.model.BrandLocation item) {
        AppCompatTextView button = itemView.findViewById(AppResourceIds.IdResources.btn_item);
        button.setText(item.getName());
        // The listener is replaced on every bind, so the captured item stays the one this reused
        // row now shows.
        button.setOnClickListener(v -> itemClicks.onNext(new ItemRecyclerViewAdapter.OnClickHolder(itemView, item)));
    }
    
    @Override
    public final int getLayout() {
        return R.layout.item_brand_location;
    }
    
    /**
     * Starts with an empty list; the private constructor takes a prepared one.
     */
    public BrandLocationAdapter() {
        this(new ArrayList<>());
    }

    private BrandLocationAdapter(List<BrandLocation> list) {
        super(list);
    }
}
