/*
 * Binds one FAQ row: it fills the question and answer text, then shows or hides the answer and
 * picks the question's right-hand icon from the item's visible flag. Tapping the question runs
 * FaqItemToggleListener, which flips that same flag along with the views. Because the flag lives
 * on the model item, a recycled row that is bound again shows the state the user last left it in.
 * Each bind installs a fresh listener for the current item, which replaces the one left by the
 * row's previous item.
 */
package com.talnevia.fashion.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.talnevia.fashion.AppResourceIds;
import com.talnevia.fashion.R;
import com.talnevia.fashion.model.FaqItem;
import com.valralor.library.extension.ExtensionsKt;
import com.valralor.library.util.ViewHelper;
import com.valralor.library.view.ItemRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public final class FaqItemAdapter extends ItemRecyclerViewAdapter {
    private FaqItemAdapter() {
        this(new ArrayList<>());
    }

    public FaqItemAdapter(List list) {
      super(list);
    }

    @Override
    public final void bindTo(ViewGroup parent, View itemView, ItemHolder itemHolder, Object rawItem) {
      FaqItem item = (FaqItem) rawItem;
      // Both text views are optional here: if the layout lacks one, its text is simply not set.
      AppCompatTextView answerText = itemView.findViewById(AppResourceIds.IdResources.tv_content_answer);
      if (answerText != null) {
        answerText.setText(ExtensionsKt.unescape(item.getAnswer()));
      }

      AppCompatTextView questionText = itemView.findViewById(AppResourceIds.IdResources.tv_content_question);
      if (questionText != null) {
        questionText.setText(ExtensionsKt.unescape(item.getQuestion()));
      }

      // Visibility has to be set on every bind, because a recycled row may still hold the answer
      // state of a different item.
      AppCompatTextView answer = itemView.findViewById(AppResourceIds.IdResources.tv_content_answer);
      answer.setVisibility(item.isVisible() ? View.VISIBLE : View.GONE);
      // The listener captures this item and this row view, so later taps act on the item the row
      // currently shows.
      itemView.findViewById(AppResourceIds.IdResources.tv_content_question).setOnClickListener(new FaqItemToggleListener(item, itemView));
        AppCompatTextView question;
        // A visible answer gets the collapse icon and a hidden one gets the expand icon. Passing 0
        // for left, top and bottom leaves only the right-hand drawable.
        if (item.isVisible()) {
          question = itemView.findViewById(AppResourceIds.IdResources.tv_content_question);

          if (question != null) {
            question.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_faq_collapse, 0);
            return;
          }

          return;
        }

        question = itemView.findViewById(AppResourceIds.IdResources.tv_content_question);
        if (question != null) {
          question.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_faq_expand, 0);
        }
    }

    @Override
    public final int getLayout() {
      return R.layout.item_faq_content;
    }

    // Shows or hides the answer when the question is tapped and swaps the indicator icon.
    private static final class FaqItemToggleListener implements View.OnClickListener {
            private final FaqItem item;
            private final View itemView;

            FaqItemToggleListener(FaqItem faqItem, View itemView) {
                this.item = faqItem;
                this.itemView = itemView;
            }

            @Override
            public final void onClick(View view) {
                    AppCompatTextView question;

                    // The views are changed first and the flag is flipped last, so the next tap
                    // takes the other branch. For example, a hidden item shows its answer, gets
                    // the collapse icon, and then has its flag set to true.
                    if (!this.item.isVisible()) {
                        ViewHelper.showView(this.itemView.findViewById(AppResourceIds.IdResources.tv_content_answer));
                        question = this.itemView.findViewById(AppResourceIds.IdResources.tv_content_question);
                        if (question != null) {
                            question.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_faq_collapse, 0);
                        }

                        this.item.setVisible(true);
                    } else {
                        ViewHelper.hideView(this.itemView.findViewById(AppResourceIds.IdResources.tv_content_answer));
                        question = this.itemView.findViewById(AppResourceIds.IdResources.tv_content_question);
                        if (question != null) {
                            question.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_faq_expand, 0);
                        }

                        this.item.setVisible(false);
                    }

            }
        }
}
