/*
 * Binds vouchers of one tab, fixed by the type given at construction, to item_voucher rows. Beyond
 * the inherited itemClicks for row taps, it exposes three extra streams for the redeem, delete and
 * save buttons. The type decides which buttons a row shows.
 */
package com.talnevia.fashion.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.talnevia.fashion.AppResourceIds;
import com.talnevia.fashion.R;
import com.talnevia.fashion.analytics.ImageLoader;
import com.talnevia.fashion.api.VoucherListDetailApi;
import com.talnevia.fashion.model.Voucher;
import com.valralor.library.view.ItemRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.subjects.PublishSubject;

/**
 * One row per voucher of a My Rewards tab. Saved rows offer redeem and delete, e-voucher rows
 * redeem and save, redeemed rows nothing; a tap on the row itself comes out of onClick.
 */
public final class VoucherAdapter extends ItemRecyclerViewAdapter<Voucher> {
  /**
   * Subjects pass on only taps made after subscription, and each emits the row view with its
   * voucher, not the button view.
   */
  public final PublishSubject<ItemRecyclerViewAdapter.OnClickHolder<Voucher>> onClickRedeem = PublishSubject.create();
  public final PublishSubject<ItemRecyclerViewAdapter.OnClickHolder<Voucher>> onClickDelete = PublishSubject.create();
  public final PublishSubject<ItemRecyclerViewAdapter.OnClickHolder<Voucher>> onClickSave = PublishSubject.create();
  // Set by VoucherFragment on the redeemed tab's adapter.
  public VoucherListDetailApi api;
  /**
   * Fixed per adapter, so every row of one adapter shows the same set of buttons.
   */
  private final Voucher.Type type;

  public VoucherAdapter(Voucher.Type type) {
    this(new ArrayList<>(), type);
  }

  private VoucherAdapter(List<Voucher> list, Voucher.Type type) {
    super(list);
    this.type = type;
  }

  @Override
  public final void bindTo(ViewGroup parent, View itemView, ItemRecyclerViewAdapter<Voucher>.ItemHolder itemHolder, Voucher item) {
    ImageLoader.loadImage(item.getVoucherMasterImageUrl(), itemView.findViewById(AppResourceIds.IdResources.iv_image));
    ((AppCompatTextView) itemView.findViewById(AppResourceIds.IdResources.tv_heading)).setText(item.getVoucherMasterHeader());
    ((AppCompatTextView) itemView.findViewById(AppResourceIds.IdResources.tv_title)).setText(item.getVoucherMasterTitle());
    View redeem = itemView.findViewById(AppResourceIds.IdResources.btn_redeem);
    View delete = itemView.findViewById(AppResourceIds.IdResources.iv_delete);
    View save = itemView.findViewById(AppResourceIds.IdResources.btn_save);
    // Visibility is set both ways on every bind because rows are recycled. SAVED shows redeem and
    // delete, EVOUCHER shows redeem and save, and REDEEMED shows none.
    redeem.setVisibility(type != Voucher.Type.REDEEMED ? View.VISIBLE : View.GONE);
    delete.setVisibility(type == Voucher.Type.SAVED ? View.VISIBLE : View.GONE);
    save.setVisibility(type == Voucher.Type.EVOUCHER ? View.VISIBLE : View.GONE);
    // All four listeners are replaced on each bind, so a reused row reports its current voucher
    // rather than the one it showed before.
    itemView.setOnClickListener(v -> itemClicks.onNext(new ItemRecyclerViewAdapter.OnClickHolder<>(itemView, item)));
    redeem.setOnClickListener(v -> onClickRedeem.onNext(new ItemRecyclerViewAdapter.OnClickHolder<>(itemView, item)));
    delete.setOnClickListener(v -> onClickDelete.onNext(new ItemRecyclerViewAdapter.OnClickHolder<>(itemView, item)));
    save.setOnClickListener(v -> onClickSave.onNext(new ItemRecyclerViewAdapter.OnClickHolder<>(itemView, item)));
  }

  @Override
  public final int getLayout() {
    return R.layout.item_voucher;
  }
}
