/*
 * Binds one FAQ section row: a tappable title plus a nested list of that section's questions,
 * which a FaqItemAdapter renders. The section's visible flag decides whether the nested list shows
 * and which icon the title carries. FaqSectionToggleListener flips the flag and those views on
 * each tap. Each bind gives the nested list a new adapter over a mutable copy of the question
 * list. The question objects themselves are shared, so each question keeps its own expanded flag.
 */
package com.talnevia.fashion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnevia.fashion.AppResourceIds;
import com.talnevia.fashion.R;
import com.talnevia.fashion.model.FaqSection;
import com.valralor.library.util.ViewHelper;
import com.valralor.library.view.ItemRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class FaqSectionAdapter extends ItemRecyclerViewAdapter {
  /**
   * Starts with an empty list of sections.
   */
  public FaqSectionAdapter() {
    this(new ArrayList<FaqSection>());
  }

  private FaqSectionAdapter(List<FaqSection> listing) {
    super(listing);
  }

  @Override
  public final void bindTo(ViewGroup parent, View itemView, ItemHolder itemHolder, Object rawItem) {
    FaqSection item = (FaqSection) rawItem;
    RecyclerView recyclerView = itemView.findViewById(AppResourceIds.IdResources.rv_questions);
    // A new inner adapter is created on every bind, so a recycled row always lists the questions
    // of the section it now shows.
    recyclerView.setAdapter(new FaqItemAdapter(CollectionsKt.toMutableList(item.getQuestions())));
    // A LinearLayoutManager built with only a context lays its items out vertically.
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
    recyclerView = itemView.findViewById(AppResourceIds.IdResources.rv_questions);
    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView = itemView.findViewById(AppResourceIds.IdResources.rv_questions);
    Context context = itemView.getContext();
    int orientation = linearLayoutManager.getOrientation();
    // The divider uses the layout manager's orientation, which is vertical by default. A reused
    // section row has its divider already.
    if (recyclerView.getItemDecorationCount() == 0) {
      recyclerView.addItemDecoration(new DividerItemDecoration(context, orientation));
    }
    recyclerView = itemView.findViewById(AppResourceIds.IdResources.rv_questions);
    // Set on every bind, because a recycled row may carry the visibility of another section.
    recyclerView.setVisibility(item.isVisible() ? View.VISIBLE : View.GONE);
    ((RecyclerView) itemView.findViewById(AppResourceIds.IdResources.rv_questions)).setHasFixedSize(true);
    // Fixed size tells the inner list that adapter changes do not alter its own size. With nested
    // scrolling off, scroll gestures are left to the outer list instead of being consumed by the
    // inner one.
    recyclerView = itemView.findViewById(AppResourceIds.IdResources.rv_questions);
    recyclerView.setNestedScrollingEnabled(false);
    AppCompatTextView titleView = itemView.findViewById(AppResourceIds.IdResources.tv_section_title);

    if (titleView != null) {
      titleView.setText(item.getCategory());
    }

    // The listener captures this section and this row, and it replaces any listener left by a
    // previous bind.
    itemView.findViewById(AppResourceIds.IdResources.tv_section_title)
        .setOnClickListener(new FaqSectionToggleListener(item, itemView));

    // Expanded sections get the collapse icon and collapsed sections get the expand icon, the same
    // rule the question rows use.
    if (item.isVisible()) {
      titleView = itemView.findViewById(AppResourceIds.IdResources.tv_section_title);
      if (titleView != null) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_faq_collapse, 0);
        return;
      }

      return;
    }

    titleView = itemView.findViewById(AppResourceIds.IdResources.tv_section_title);
    if (titleView != null) {
      titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_faq_expand, 0);
    }
  }

  @Override
  public final int getLayout() {
    return R.layout.item_faq_section;
  }

  // Shows or hides the section's questions when its title is tapped and swaps the indicator icon.
  private static final class FaqSectionToggleListener implements View.OnClickListener {
    private final FaqSection item;
    private final View itemView;

    FaqSectionToggleListener(FaqSection faqSection, View itemView) {
      this.item = faqSection;
      this.itemView = itemView;
    }

    @Override
    public final void onClick(View view) {
      AppCompatTextView titleView;

      // The flag is flipped after the views change, so alternate taps alternate between showing
      // and hiding the nested list.
      if (!this.item.isVisible()) {
        ViewHelper.showView(this.itemView.findViewById(AppResourceIds.IdResources.rv_questions));
        titleView = this.itemView.findViewById(AppResourceIds.IdResources.tv_section_title);

        if (titleView != null) {
          titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_faq_collapse, 0);
        }

        this.item.setVisible(true);
        return;
      }

      ViewHelper.hideView(this.itemView.findViewById(AppResourceIds.IdResources.rv_questions));
      titleView = this.itemView.findViewById(AppResourceIds.IdResources.tv_section_title);

      if (titleView != null) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_faq_expand, 0);
      }

      this.item.setVisible(false);
      return;
    }
  }
}
