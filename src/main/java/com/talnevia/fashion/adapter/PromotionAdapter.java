/*
 * Binds promotions to item_promotion rows: banner image, heading and title. It begins with an
 * empty list through the private constructor, and every row tap feeds the inherited itemClicks
 * stream.
 */
package com.talnevia.fashion.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.talnevia.fashion.AppResourceIds;
import com.talnevia.fashion.R;
import com.talnevia.fashion.analytics.ImageLoader;
import com.talnevia.fashion.model.Promotion;
import com.valralor.library.view.ItemRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One banner per promotion with its heading and title; a tap on the row comes out of onClick.
 */
public final class PromotionAdapter extends ItemRecyclerViewAdapter<Promotion> {
  public PromotionAdapter() {
    this(new ArrayList<>());
  }

  /**
   * Only reachable through the no-argument constructor, so a new adapter always starts with an
   * empty list.
   */
  private PromotionAdapter(List<Promotion> list) {
    super(list);
  }

  @Override
  public final void bindTo(ViewGroup parent, View itemView, ItemRecyclerViewAdapter<Promotion>.ItemHolder itemHolder, Promotion item) {
    // Loaded without a progress bar; ImageLoader returns at once when the image URL is null.
    ImageLoader.loadImage(item.getImage(), itemView.findViewById(AppResourceIds.IdResources.iv_promo));
    ((AppCompatTextView) itemView.findViewById(AppResourceIds.IdResources.tv_heading)).setText(item.getHeading());
    ((AppCompatTextView) itemView.findViewById(AppResourceIds.IdResources.tv_title)).setText(item.getTitle());
    // The listener is set again on every bind, so a recycled row emits the promotion it currently
    // shows.
    itemView.setOnClickListener(v -> itemClicks.onNext(new ItemRecyclerViewAdapter.OnClickHolder<>(itemView, item)));
  }

  @Override
  public final int getLayout() {
    return R.layout.item_promotion;
  }
}
