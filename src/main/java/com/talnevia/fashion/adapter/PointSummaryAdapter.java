package com.talnevia.fashion.adapter;

import android.content.Context;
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

/**
 * One row per point summary, showing its date and its amount as currency.
 */
public final class PointSummaryAdapter extends ItemRecyclerViewAdapter {
  public PointSummaryAdapter()  {
    this(new ArrayList());
  }

  private PointSummaryAdapter(List<PointSummaryItem> listing) {
    super(listing);
  }

  @Override
  public final void bindTo(ViewGroup parent, View itemView, ItemHolder itemHolder, Object obj) {
    PointSummaryItem item = (PointSummaryItem) obj;

    // tv_date and tv_amount are not null-checked, so the layout must contain both.
    AppCompatTextView appCompatTextView = (AppCompatTextView) itemView.findViewById(AppResourceIds.IdResources.tv_date);
    appCompatTextView.setText(item.getFormattedDate());
    appCompatTextView = (AppCompatTextView) itemView.findViewById(AppResourceIds.IdResources.tv_amount);
    Context context = itemView.getContext();
    AppCompatTextView amount = appCompatTextView;
    ViewHelper viewHelper = ViewHelper.instance;
    // The amount is boxed to an Integer for formatAmount, and the formatted text fills the
    // currency_value string resource.
    amount.setText(context.getString(R.string.currency_value, ViewHelper.formatAmount(Integer.valueOf(item.getAmount()))));
    appCompatTextView = (AppCompatTextView) itemView.findViewById(AppResourceIds.IdResources.tv_amount);
    // Applied after setText, since it receives only the view and works on what it already shows.
    TextUtilsKt.formatTalneviaDollar(appCompatTextView);
  }

  @Override
  public final int getLayout() {
    return R.layout.item_point_summary;
  }
}
