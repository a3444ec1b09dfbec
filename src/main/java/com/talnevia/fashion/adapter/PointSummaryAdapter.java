/*
 * Binds one row of a points summary list: it shows the item's preformatted date and its amount.
 * The amount is formatted by ViewHelper.formatAmount and wrapped in the currency_value string
 * resource. As in the history rows, formatTalneviaDollar then runs on the amount view once its
 * text is in place.
 */
package com.talnevia.fashion.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.talnevia.fashion.AppResourceIds;
import com.talnevia.fashion.R;
import com.talnevia.fashion.analytics.TextUtilsKt;
import com.talnevia.fashion.model.PointSummaryItem;
import com.valralor.library.util.ViewHelper;
import com.valralor.library.view.ItemRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public final class PointSummaryAdapter extends ItemRecyclerViewAdapter {
  /**
   * Starts with an empty list of summary items.
   */
  public PointSummaryAdapter()  {
    this(new ArrayList());
  }

  private PointSummaryAdapter(List<PointSummaryItem> listing) {
    super(listing);
  }

  @Override
  public final void bindTo(ViewGroup parent, View itemView, ItemHolder itemHolder, Object rawItem) {
    PointSummaryItem item = (PointSummaryItem) rawItem;

    AppCompatTextView textView = itemView.findViewById(AppResourceIds.IdResources.tv_date);
    textView.setText(item.getFormattedDate());
    textView = itemView.findViewById(AppResourceIds.IdResources.tv_amount);
    // The amount is boxed to an Integer, formatted, and then passed as the format argument of
    // currency_value, so the resource decides where the number sits in the final text.
    textView.setText(itemView.getContext().getString(R.string.currency_value, ViewHelper.formatAmount(Integer.valueOf(item.getAmount()))));
    textView = itemView.findViewById(AppResourceIds.IdResources.tv_amount);
    TextUtilsKt.formatTalneviaDollar(textView);
  }

  @Override
  public final int getLayout() {
    return R.layout.item_point_summary;
  }
}
