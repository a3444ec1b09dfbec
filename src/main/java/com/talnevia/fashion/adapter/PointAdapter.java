/*
 * Binds one row of a points history list: it shows the item's preformatted date, its amount
 * display string and its outlet, each in its own text view. The amount view is then passed to
 * formatTalneviaDollar. All the text comes straight from PointHistoryItem getters, with no
 * formatting in this adapter.
 */
package com.talnevia.fashion.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.talnevia.fashion.AppResourceIds;
import com.talnevia.fashion.R;
import com.talnevia.fashion.analytics.TextUtilsKt;
import com.talnevia.fashion.model.PointHistoryItem;
import com.valralor.library.view.ItemRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public final class PointAdapter extends ItemRecyclerViewAdapter {
  /**
   * Starts with an empty list of history items.
   */
  public PointAdapter() {
    this(new ArrayList());
  }

  private PointAdapter(List<PointHistoryItem> listing) {
    super(listing);
  }

  @Override
  public final void bindTo(ViewGroup parent, View itemView, ItemHolder itemHolder, Object rawItem) {
    PointHistoryItem item = (PointHistoryItem) rawItem;

    AppCompatTextView textView = itemView.findViewById(AppResourceIds.IdResources.tv_date);
    textView.setText(item.getFormattedDate());
    textView = itemView.findViewById(AppResourceIds.IdResources.tv_amount);
    textView.setText(item.getPointAmountDisplay());
    textView = itemView.findViewById(AppResourceIds.IdResources.tv_amount);
    // formatTalneviaDollar receives only the view, so it is called after the amount text has been set.
    TextUtilsKt.formatTalneviaDollar(textView);
    // The outlet string fills the location view.
    textView = itemView.findViewById(AppResourceIds.IdResources.tv_location);
    textView.setText(item.getOutlet());
  }

  @Override
  public final int getLayout() {
    return R.layout.item_point_history;
  }
}
