/*
 * Binds news items to the item_news row, showing only the title. Taps on a row go into the
 * inherited itemClicks stream, paired with the row's item.
 */
package com.talnevia.fashion.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.talnevia.fashion.R;
import com.talnevia.fashion.model.News;
import com.valralor.library.view.ItemRecyclerViewAdapter;

import java.util.ArrayList;

/**
 * Insider articles by title; a tap on the row emits the row view with its article.
 */
public final class NewsAdapter extends ItemRecyclerViewAdapter<News> {

    @Override
    public final void bindTo(ViewGroup parent, View itemView, ItemRecyclerViewAdapter<News>.ItemHolder itemHolder, News item) {
        AppCompatTextView title = itemView.findViewById(R.id.tv_title);
        title.setText(item.getTitle());
        // Emits itemView rather than the listener's argument; both are the same row view here.
        itemView.setOnClickListener(v -> itemClicks.onNext(new ItemRecyclerViewAdapter.OnClickHolder(itemView, item)));
    }

    @Override
    public final int getLayout() {
        return R.layout.item_news;
    }

    public NewsAdapter() {
        super(new ArrayList<>());
    }
}
