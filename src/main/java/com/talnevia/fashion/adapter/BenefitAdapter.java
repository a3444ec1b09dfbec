/*
 * Renders each Benefit as an item_benefit row, and any sub-benefits as a nested list inside that
 * row. bindTo fills the title from the HTML description, then shows either the detail text or the
 * arrow icon. It loads the optional icon and ties the enabled state of the title, detail and arrow
 * to getEntitled. A non-null sub-benefit list is shown with a fresh BenefitAdapter built through
 * the private list constructor, so nesting can repeat at any depth.
 */
package com.talnevia.fashion.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnevia.fashion.AppResourceIds;
import com.talnevia.fashion.R;
import com.talnevia.fashion.analytics.ImageLoader;
import com.talnevia.fashion.model.Benefit;
import com.valralor.library.extension.ExtensionsKt;
import com.valralor.library.view.ItemRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class BenefitAdapter extends com.valralor.library.view.ItemRecyclerViewAdapter<com.talnevia.fashion.model.Benefit> {
    
    @Override
    public final void bindTo(android.view.ViewGroup parent, android.view.View itemView, ItemRecyclerViewAdapter<Benefit>.ItemHolder itemHolder, com.talnevia.fashion.model.Benefit item) {
        AppCompatTextView title = itemView.findViewById(AppResourceIds.IdResources.tv_title);
        title.setText(ExtensionsKt.fromHtml(item.getDescription()));
        title.setEnabled(item.getEntitled());

        AppCompatTextView detail = itemView.findViewById(AppResourceIds.IdResources.tv_detail);
        detail.setText(item.getDetail());
        detail.setEnabled(item.getEntitled());
        // Only a null detail counts as absent, so a non-null empty string keeps this view visible
        // and hides the arrow.
        detail.setVisibility(item.getDetail() != null ? View.VISIBLE : View.GONE);

        // The arrow is shown only when there is no detail text
        AppCompatImageView detailIcon = itemView.findViewById(AppResourceIds.IdResources.iv_detail);
        detailIcon.setEnabled(item.getEntitled());
        detailIcon.setVisibility(item.getDetail() == null ? View.VISIBLE : View.GONE);

        AppCompatImageView icon = itemView.findViewById(AppResourceIds.IdResources.iv_icon);
        // INVISIBLE rather than GONE keeps the icon's space in the layout when an item has no
        // icon.
        icon.setVisibility(item.getIcon() != null ? View.VISIBLE : View.INVISIBLE);
        ImageLoader.loadImage(item.getIcon(), icon);

        RecyclerView subItems = itemView.findViewById(AppResourceIds.IdResources.rv_item);
        // Rows are reused, so the list is hidden first; otherwise a row that last showed
        // sub-benefits would keep showing them for an item without any.
        subItems.setVisibility(View.GONE);
        List<Benefit> subBenefits = item.getSubBenefits();
        if (subBenefits != null) {
            subItems.setVisibility(View.VISIBLE);
            // Each bind sets a new layout manager and adapter, replacing whatever the reused row
            // held before.
            subItems.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            // toMutableList hands the nested adapter its own copy instead of the item's list.
            subItems.setAdapter(new BenefitAdapter(CollectionsKt.toMutableList(subBenefits)));
        }
    }
    
    @Override
    public final int getLayout() {
        return R.layout.item_benefit;
    }
    
    /**
     * Starts with an empty list; the private constructor is for callers that already have items,
     * such as the nested sub-benefit lists.
     */
    public BenefitAdapter() {
        this(new ArrayList<>());
    }

    private BenefitAdapter(List<Benefit> list) {
        super(list);
    }
}
