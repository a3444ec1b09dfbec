/*
 * Binds inbox messages to the item_inbox row layout, starting from an empty list. Each bind fills
 * the title, body and formatted date, and re-attaches two click listeners. Both listeners push
 * into the inherited itemClicks stream, so one subscriber handles opening and deleting.
 */
package com.talnevia.fashion.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.talnevia.fashion.AppResourceIds;
import com.talnevia.fashion.R;
import com.talnevia.fashion.model.InboxItem;
import com.valralor.library.util.CommonUtils;
import com.valralor.library.view.ItemRecyclerViewAdapter;

import java.util.ArrayList;

/**
 * Inbox messages, unread ones in bold. A tap on the row or on its delete icon emits the view that
 * was tapped with the message.
 */
public final class InboxAdapter extends ItemRecyclerViewAdapter<InboxItem> {

    /**
     * Starts empty; the inherited adapter is handed the list to show later.
     */
    public InboxAdapter() {
        super(new ArrayList<>());
    }

    @Override
    public final void bindTo(ViewGroup parent, View itemView, ItemRecyclerViewAdapter<InboxItem>.ItemHolder itemHolder, InboxItem item) {
        AppCompatTextView title = itemView.findViewById(AppResourceIds.IdResources.tv_title);
        title.setText(item.getTitle());
        // Both branches set a style because rows are recycled: a row bound to an unread message
        // and later reused for a read one must lose its bold.
        title.setTypeface(null, item.getRead() ? Typeface.NORMAL : Typeface.BOLD);
        ((AppCompatTextView) itemView.findViewById(AppResourceIds.IdResources.tv_message)).setText(item.getBody());
        ((AppCompatTextView) itemView.findViewById(AppResourceIds.IdResources.tv_date)).setText(CommonUtils.INSTANCE.convertDateFormat(item.getCreatedDate(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "d MMM yyyy"));
        // The row listener emits the row view, while the delete listener below emits the icon
        // view. A subscriber tells open from delete by the emitted view's id.
        itemView.setOnClickListener(v -> itemClicks.onNext(new OnClickHolder<>(v, item)));
        itemView.findViewById(AppResourceIds.IdResources.iv_delete)
                .setOnClickListener(v -> itemClicks.onNext(new OnClickHolder<>(v, item)));
    }

    @Override
    public final int getLayout() {
        return R.layout.item_inbox;
    }
}
