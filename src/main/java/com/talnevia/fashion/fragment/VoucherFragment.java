package com.talnevia.fashion.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.talnevia.fashion.adapter.VoucherAdapter;
import com.talnevia.fashion.analytics.EventLogger;
import com.talnevia.fashion.jsonmodel.EAIPrivateVoucherList;
import com.talnevia.fashion.api.VoucherDeleteApi;
import com.talnevia.fashion.api.VoucherListDetailApi;
import com.talnevia.fashion.common.CommonFragment;
import com.talnevia.fashion.model.Member;
import com.talnevia.fashion.model.Voucher;
import com.talnevia.fashion.model.VoucherDetail;
import com.talnevia.fashion.model.VoucherList;
import com.valralor.dialog.ConfirmDialogBuilder;
import com.valralor.library.network.ObjectData;
import com.valralor.library.view.ItemRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.rxkotlin.DisposableKt;
import io.reactivex.schedulers.Schedulers;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

@Metadata(
    bv = {1, 0, 3},
    d1 = {"\u0000z\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000b\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\n\b\u0016\u0018\u0000 A2\u00020\u0001:\u0001AB\u0005¢\u0006\u0002\u0010\u0002J\u0010\u0010\u0013\u001a\u00020\u00142\u0006\u0010\u0015\u001a\u00020\u0016H\u0002J\b\u0010\u0017\u001a\u00020\u0014H\u0016J\b\u0010\u0018\u001a\u00020\u0014H\u0016J\u0012\u0010\u0019\u001a\u00020\u00142\b\u0010\u0015\u001a\u0004\u0018\u00010\u0016H\u0016J8\u0010\u001a\u001a\u00020\u00142\u0006\u0010\u0015\u001a\u00020\u00162\u0016\u0010\u001b\u001a\u0012\u0012\u0004\u0012\u00020\u001d0\u001cj\b\u0012\u0004\u0012\u00020\u001d`\u001e2\u000e\u0010\u001f\u001a\n\u0012\u0004\u0012\u00020\f\u0018\u00010\u000bH\u0002J\"\u0010 \u001a\u00020\u00142\u0006\u0010!\u001a\u00020\u00042\u0006\u0010\"\u001a\u00020\u00042\b\u0010#\u001a\u0004\u0018\u00010$H\u0016J\u0010\u0010%\u001a\u00020\u00142\u0006\u0010&\u001a\u00020\fH\u0002J\u001c\u0010'\u001a\u00020\u00142\u0006\u0010&\u001a\u00020\f2\n\b\u0002\u0010(\u001a\u0004\u0018\u00010\u0016H\u0002J\u0012\u0010)\u001a\u00020\u00142\b\u0010*\u001a\u0004\u0018\u00010+H\u0016J\u001c\u0010,\u001a\u00020\u00142\b\u0010-\u001a\u0004\u0018\u00010.2\b\u0010/\u001a\u0004\u0018\u000100H\u0016J\u0012\u00101\u001a\u0002022\b\u00103\u001a\u0004\u0018\u000104H\u0016J\u001a\u00105\u001a\u00020\u00142\u0006\u0010(\u001a\u00020\u00162\b\u0010*\u001a\u0004\u0018\u00010+H\u0016J\u0012\u00106\u001a\u00020\u00142\b\u00107\u001a\u0004\u0018\u000108H\u0002J\b\u00109\u001a\u00020\u0014H\u0016J\u0010\u0010:\u001a\u00020\u00142\u0006\u0010(\u001a\u00020\u0016H\u0002J\u0010\u0010;\u001a\u00020\u00142\u0006\u0010\u0015\u001a\u00020\u0016H\u0002J\u0012\u0010<\u001a\u00020\u00142\b\u0010&\u001a\u0004\u0018\u00010\fH\u0002J\u0010\u0010=\u001a\u00020\u00142\u0006\u0010\u0015\u001a\u00020\u0016H\u0002J\u0012\u0010>\u001a\u00020\u00142\b\u0010?\u001a\u0004\u0018\u000108H\u0002J\u0012\u0010@\u001a\u00020\u00142\b\u00107\u001a\u0004\u0018\u000108H\u0002R\u0014\u0010\u0003\u001a\u00020\u00048VX\u0096\u0004¢\u0006\u0006\u001a\u0004\b\u0005\u0010\u0006R\u000e\u0010\u0007\u001a\u00020\bX\u0082\u0004¢\u0006\u0002\n\u0000R\u001a\u0010\t\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\f0\u000b0\nX\u0082\u000e¢\u0006\u0002\n\u0000R\u000e\u0010\r\u001a\u00020\bX\u0082\u0004¢\u0006\u0002\n\u0000R\u001a\u0010\u000e\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\f0\u000b0\nX\u0082\u000e¢\u0006\u0002\n\u0000R\u0014\u0010\u000f\u001a\u00020\u00048VX\u0096\u0004¢\u0006\u0006\u001a\u0004\b\u0010\u0010\u0006R\u000e\u0010\u0011\u001a\u00020\bX\u0082\u0004¢\u0006\u0002\n\u0000R\u001a\u0010\u0012\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\f0\u000b0\nX\u0082\u000e¢\u0006\u0002\n\u0000¨\u0006B"},
    d2 = {"Lcom/talnevia/fashion/fragment/VoucherFragment;", "Lcom/talnevia/fashion/common/CommonFragment;", "()V", "layout", "", "getLayout", "()I", "redeemedAdapter", "Lcom/talnevia/fashion/adapter/VoucherAdapter;", "redeemedList", "Landroidx/lifecycle/MutableLiveData;", "", "Lcom/talnevia/fashion/model/Voucher;", "savedAdapter", "savedList", "title", "getTitle", "voucherAdapter", "voucherList", "checkIfEmpty", "", "v", "Landroid/view/View;", "disableButtons", "enableButtons", "handleOnClick", "handlePathFunctionsForItems", "paths", "Ljava/util/ArrayList;", "", "Lkotlin/collections/ArrayList;", "list", "onActivityResult", "requestCode", "resultCode", "data", "Landroid/content/Intent;", "onClickDelete", "voucher", "onClickVoucher", "view", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "onCreateOptionsMenu", "menu", "Landroid/view/Menu;", "inflater", "Landroid/view/MenuInflater;", "onOptionsItemSelected", "", "item", "Landroid/view/MenuItem;", "onViewCreated", "selectTab", "button", "Lcom/google/android/material/button/MaterialButton;", "sendScreenName", "setupDefault", "startPathFunctions", "startVoucherDelete", "startVoucherList", "toggle", "selectedButton", "unselectTab", "Companion", "app_release"},
    k = 1,
    mv = {1, 1, 15}
)
public class VoucherFragment extends CommonFragment {
   private MutableLiveData<List<Voucher>> savedList = new MutableLiveData<>();
   private MutableLiveData<List<Voucher>> redeemedList = new MutableLiveData<>();
   private MutableLiveData<List<Voucher>> voucherList = new MutableLiveData<>();
   private final VoucherAdapter savedAdapter = new VoucherAdapter(Voucher.Type.SAVED);
   private final VoucherAdapter redeemedAdapter = new VoucherAdapter(Voucher.Type.REDEEMED);
   private final VoucherAdapter voucherAdapter = new VoucherAdapter(Voucher.Type.EVOUCHER);
   private HashMap viewCache;
   public static final VoucherFragment.Companion companion = new VoucherFragment.Companion((byte) 0);

   public static final MutableLiveData access$getSavedList$p(VoucherFragment fragment) {
      return fragment.savedList;
   }

   private final void loadVoucherList(View v) {
      Disposable disposable = new EAIPrivateVoucherList(this.requireContext(), this.getAccountManager(), this.getAccount()).get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<ObjectData<VoucherList>>() {
         public final void accept(ObjectData<VoucherList> response) {
            VoucherList item = response.getItem();
            VoucherFragment.this.savedList.setValue(item != null ? item.getSavedToShow() : null);
            item = response.getItem();
            VoucherFragment.this.redeemedList.setValue(item != null ? item.getRedeemed() : null);
            item = response.getItem();
            VoucherFragment.this.voucherList.setValue(item != null ? item.getEVoucher() : null);
            VoucherFragment.this.updateEmptyState(v);
            SwipeRefreshLayout refreshLayout = v.findViewById(com.talnevia.fashion.AppResourceIds.IdResources.swipe_refresh_layout);
            refreshLayout.setRefreshing(false);
            VoucherFragment.startPathFunctions(VoucherFragment.this, v);
         }
      }, new Consumer<Throwable>() {
         public final void accept(Throwable it) {
            VoucherFragment.this.showError(it);
            VoucherFragment.this.updateEmptyState(v);
            SwipeRefreshLayout refreshLayout = v.findViewById(com.talnevia.fashion.AppResourceIds.IdResources.swipe_refresh_layout);
            refreshLayout.setRefreshing(false);
         }
      });
      DisposableKt.addTo(disposable, this.disposables);
   }

   private final void unselectTab(MaterialButton button) {
      if (button != null) {
         button.setEnabled(true);
      }

      if (button != null) {
         button.setTextColor(ResourcesCompat.getColor(this.getResources(), com.talnevia.fashion.R.color.text_color_primary, null));
      }

   }

   private final void highlightTab(MaterialButton button) {
      if (button != null) {
         button.setEnabled(false);
      }

      if (button != null) {
         button.setTextColor(ResourcesCompat.getColor(this.getResources(), com.talnevia.fashion.R.color.text_color_primary_inverse, null));
      }

   }

   private final void selectTab(MaterialButton button) {
      View root = this.getView();
      this.unselectTab(root != null ? root.findViewById(com.talnevia.fashion.AppResourceIds.IdResources.btn_saved) : null);
      root = this.getView();
      this.unselectTab(root != null ? root.findViewById(com.talnevia.fashion.AppResourceIds.IdResources.btn_redeemed) : null);
      root = this.getView();
      this.unselectTab(root != null ? root.findViewById(com.talnevia.fashion.AppResourceIds.IdResources.btn_evouchers) : null);
      this.highlightTab(button);
   }

   // The selected tab's button is the disabled one; the list shows only if that tab has vouchers.
   private final void updateEmptyState(View v) {
      MaterialButton button = v.findViewById(com.talnevia.fashion.AppResourceIds.IdResources.btn_saved);
      if (!button.isEnabled()) {
         List<Voucher> vouchers = this.savedList.getValue();
         if (vouchers != null && !vouchers.isEmpty()) {
            v.findViewById(com.talnevia.fashion.AppResourceIds.IdResources.tv_empty).setVisibility(View.GONE);
            v.findViewById(com.talnevia.fashion.AppResourceIds.IdResources.rv_item).setVisibility(View.VISIBLE);
            return;
         }
      }

      button = v.findViewById(com.talnevia.fashion.AppResourceIds.IdResources.btn_redeemed);
      if (!button.isEnabled()) {
         List<Voucher> vouchers = this.redeemedList.getValue();
         if (vouchers != null && !vouchers.isEmpty()) {
            v.findViewById(com.talnevia.fashion.AppResourceIds.IdResources.tv_empty).setVisibility(View.GONE);
            v.findViewById(com.talnevia.fashion.AppResourceIds.IdResources.rv_item).setVisibility(View.VISIBLE);
            return;
         }
      }

      button = v.findViewById(com.talnevia.fashion.AppResourceIds.IdResources.btn_evouchers);
      if (!button.isEnabled()) {
         List<Voucher> vouchers = this.voucherList.getValue();
         if (vouchers != null && !vouchers.isEmpty()) {
            v.findViewById(com.talnevia.fashion.AppResourceIds.IdResources.tv_empty).setVisibility(View.GONE);
            v.findViewById(com.talnevia.fashion.AppResourceIds.IdResources.rv_item).setVisibility(View.VISIBLE);
            return;
         }
      }

      v.findViewById(com.talnevia.fashion.AppResourceIds.IdResources.tv_empty).setVisibility(View.VISIBLE);
      v.findViewById(com.talnevia.fashion.AppResourceIds.IdResources.rv_item).setVisibility(View.GONE);
   }

   @Override
   public final int getLayout() {
      return com.talnevia.fashion.R.layout.fragment_voucher;
   }

   @Override
   public final int getTitle() {
      return com.talnevia.fashion.R.string.title_fragment_voucher;
   }

   @Override
   public final void sendScreenName() {
      EventLogger.EventFactory.setScreen(this.requireActivity(), this);
   }

   @Override
   public final void disableButtons() {
   }

   @Override
   public final void clearViewCache() {
      HashMap cache = this.viewCache;
      if (cache != null) {
         cache.clear();
      }

   }

   @Override
   public final View findViewById(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View) this.viewCache.get(id);
      if (view == null) {
         View root = this.getView();
         if (root == null) {
            return null;
         }

         view = root.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   @Override
   public final void handleOnClick(View view) {
      Integer id;
      if (view != null) {
         id = view.getId();
      } else {
         id = null;
      }

      View root;
      if (id == null || id.intValue() != com.talnevia.fashion.R.id.btn_saved) {
         if (id == null || id.intValue() != com.talnevia.fashion.R.id.btn_redeemed) {
            if (id == null) {
               return;
            }

            if (id.intValue() != com.talnevia.fashion.R.id.btn_evouchers) {
               return;
            }

            this.selectTab(view instanceof MaterialButton ? (MaterialButton) view : null);
            View content = this.getView();
            if (content != null) {
               RecyclerView items = content.findViewById(com.talnevia.fashion.AppResourceIds.IdResources.rv_item);
               if (items != null) {
                  items.setAdapter(this.voucherAdapter);
               }
            }

            content = this.getView();
            if (content != null) {
               AppCompatTextView emptyText = content.findViewById(com.talnevia.fashion.AppResourceIds.IdResources.tv_empty);
               if (emptyText != null) {
                  emptyText.setText(com.talnevia.fashion.R.string.text_empty_voucher_evoucher);
               }
            }

            root = this.getView();
            if (root == null) {
               return;
            }
         } else {
            this.selectTab(view instanceof MaterialButton ? (MaterialButton) view : null);
            View content = this.getView();
            if (content != null) {
               RecyclerView items = content.findViewById(com.talnevia.fashion.AppResourceIds.IdResources.rv_item);
               if (items != null) {
                  items.setAdapter(this.redeemedAdapter);
               }
            }

            content = this.getView();
            if (content != null) {
               AppCompatTextView emptyText = content.findViewById(com.talnevia.fashion.AppResourceIds.IdResources.tv_empty);
               if (emptyText != null) {
                  emptyText.setText(com.talnevia.fashion.R.string.text_empty_voucher_redeemed);
               }
            }

            root = this.getView();
            if (root == null) {
               return;
            }
         }
      } else {
         this.selectTab(view instanceof MaterialButton ? (MaterialButton) view : null);
         View content = this.getView();
         if (content != null) {
            RecyclerView items = content.findViewById(com.talnevia.fashion.AppResourceIds.IdResources.rv_item);
            if (items != null) {
               items.setAdapter(this.savedAdapter);
            }
         }

         content = this.getView();
         if (content != null) {
            AppCompatTextView emptyText = content.findViewById(com.talnevia.fashion.AppResourceIds.IdResources.tv_empty);
            if (emptyText != null) {
               emptyText.setText(com.talnevia.fashion.R.string.text_empty_voucher_saved);
            }
         }

         root = this.getView();
         if (root == null) {
            return;
         }
      }

      this.updateEmptyState(root);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (resultCode == Activity.RESULT_OK) {
         if (requestCode == 2) {
            View root = this.getView();
            if (root != null) {
               this.loadVoucherList(root);
            }
         }
      } else {
         super.onActivityResult(requestCode, resultCode, data);
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setHasOptionsMenu(true);
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      if (inflater != null) {
         inflater.inflate(com.talnevia.fashion.R.menu.voucher, menu);
      }

      super.onCreateOptionsMenu(menu, inflater);
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearViewCache();
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      Integer itemId;
      if (item != null) {
         itemId = item.getItemId();
      } else {
         itemId = null;
      }

      if (itemId == null || itemId.intValue() != com.talnevia.fashion.R.id.menu_refresh) {
         return super.onOptionsItemSelected(item);
      }

      View root = this.getView();
      if (root != null) {
         this.loadVoucherList(root);
      }

      return true;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      this.registerClickable(view.findViewById(com.talnevia.fashion.AppResourceIds.IdResources.btn_saved));
      this.registerClickable(view.findViewById(com.talnevia.fashion.AppResourceIds.IdResources.btn_redeemed));
      this.registerClickable(view.findViewById(com.talnevia.fashion.AppResourceIds.IdResources.btn_evouchers));
      this.redeemedAdapter.api = new VoucherListDetailApi(this.requireContext(), this.getAccountManager(), this.getAccount());
      this.selectTab(view.findViewById(com.talnevia.fashion.AppResourceIds.IdResources.btn_saved));
      RecyclerView items = view.findViewById(com.talnevia.fashion.AppResourceIds.IdResources.rv_item);
      items.setAdapter(this.savedAdapter);
      ((AppCompatTextView) view.findViewById(com.talnevia.fashion.AppResourceIds.IdResources.tv_empty)).setText(com.talnevia.fashion.R.string.text_empty_voucher_saved);
      this.updateEmptyState(view);
      LinearLayoutManager layoutManager = new LinearLayoutManager(this.requireContext());
      items = view.findViewById(com.talnevia.fashion.AppResourceIds.IdResources.rv_item);
      items.setLayoutManager(layoutManager);
      items = view.findViewById(com.talnevia.fashion.AppResourceIds.IdResources.rv_item);
      items.addItemDecoration(new DividerItemDecoration(this.requireContext(), layoutManager.getOrientation()));
      this.savedList.observe(this.getViewLifecycleOwner(), new Observer<List<Voucher>>() {
         public final void onChanged(List<Voucher> it) {
            VoucherFragment.this.savedAdapter.setList(it != null ? CollectionsKt.toMutableList(it) : null);
         }
      });
      this.redeemedList.observe(this.getViewLifecycleOwner(), new Observer<List<Voucher>>() {
         public final void onChanged(List<Voucher> it) {
            VoucherFragment.this.redeemedAdapter.setList(it != null ? CollectionsKt.toMutableList(it) : null);
         }
      });
      this.voucherList.observe(this.getViewLifecycleOwner(), new Observer<List<Voucher>>() {
         public final void onChanged(List<Voucher> it) {
            VoucherFragment.this.voucherAdapter.setList(it != null ? CollectionsKt.toMutableList(it) : null);
         }
      });
      Disposable disposable = this.savedAdapter.onClick.subscribe(new Consumer<ItemRecyclerViewAdapter.OnClickHolder>() {
         public final void accept(ItemRecyclerViewAdapter.OnClickHolder it) {
            String voucherMasterCode = ((Voucher) it.item).getVoucherMasterCode();
            Member member = VoucherFragment.this.getMember();
            EventLogger.EventFactory.trackVoucherViewFromMyRewards(voucherMasterCode, member != null ? member.getMemberSystemId() : null, "saved");
            VoucherFragment.this.openVoucherDetail((Voucher) it.item, it.view);
         }
      });
      DisposableKt.addTo(disposable, this.disposables);
      disposable = this.voucherAdapter.onClick.subscribe(new Consumer<ItemRecyclerViewAdapter.OnClickHolder>() {
         public final void accept(ItemRecyclerViewAdapter.OnClickHolder it) {
            String voucherMasterCode = ((Voucher) it.item).getVoucherMasterCode();
            Member member = VoucherFragment.this.getMember();
            EventLogger.EventFactory.trackVoucherViewFromMyRewards(voucherMasterCode, member != null ? member.getMemberSystemId() : null, "evoucher");
            VoucherFragment.this.openVoucherDetail((Voucher) it.item, it.view);
         }
      });
      DisposableKt.addTo(disposable, this.disposables);
      disposable = this.savedAdapter.onClickRedeem.subscribe(it -> {
         Voucher voucher = it.item;
         this.redeemVoucher(voucher.getVoucherMasterCode(), voucher.getVoucherCode(), () -> {
            Member member = this.getMember();
            EventLogger.EventFactory.trackRedeemNowFromMyRewards(voucher.getVoucherMasterCode(), member != null ? member.getMemberSystemId() : null, "saved");
            this.loadVoucherList(view);
            return Unit.INSTANCE;
         });
      });
      DisposableKt.addTo(disposable, this.disposables);
      disposable = this.voucherAdapter.onClickRedeem.subscribe(it -> {
         Voucher voucher = it.item;
         this.redeemVoucher(voucher.getVoucherMasterCode(), voucher.getVoucherCode(), () -> {
            Member member = this.getMember();
            EventLogger.EventFactory.trackRedeemNowFromMyRewards(voucher.getVoucherMasterCode(), member != null ? member.getMemberSystemId() : null, "evoucher");
            this.loadVoucherList(view);
            return Unit.INSTANCE;
         });
      });
      DisposableKt.addTo(disposable, this.disposables);
      disposable = this.savedAdapter.onClickDelete.subscribe(new Consumer<ItemRecyclerViewAdapter.OnClickHolder>() {
         public final void accept(ItemRecyclerViewAdapter.OnClickHolder it) {
            String voucherMasterCode = ((Voucher) it.item).getVoucherMasterCode();
            Member member = VoucherFragment.this.getMember();
            EventLogger.EventFactory.trackDeleteFromMyRewards(voucherMasterCode, member != null ? member.getMemberSystemId() : null);
            VoucherFragment.onClickDelete(VoucherFragment.this, (Voucher) it.item);
         }
      });
      DisposableKt.addTo(disposable, this.disposables);
      disposable = this.voucherAdapter.onClickSave.subscribe(it -> {
         Voucher voucher = it.item;
         this.saveVoucher(voucher.getVoucherMasterCode(), () -> {
            Member member = this.getMember();
            EventLogger.EventFactory.trackSaveThisFromMyRewards(voucher.getVoucherMasterCode(), member != null ? member.getMemberSystemId() : null);
            this.loadVoucherList(view);
            return Unit.INSTANCE;
         });
      });
      DisposableKt.addTo(disposable, this.disposables);
      ((SwipeRefreshLayout) view.findViewById(com.talnevia.fashion.AppResourceIds.IdResources.swipe_refresh_layout)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
         public final void onRefresh() {
            VoucherFragment.this.loadVoucherList(view);
         }
      });
      this.loadVoucherList(view);
   }

   public static final void startPathFunctions(VoucherFragment fragment, View view) {
      Collection<String> paths = fragment.getPages();
      if (paths != null && !paths.isEmpty()) {
         // paths[3] picks the tab ("saved", "redeemed" or "evoucher") whose list is searched.
         fragment.handlePaths(pages -> {
            String tab = pages.size() > 3 ? pages.get(3) : "";
            int button = tab.equals("redeemed") ? com.talnevia.fashion.AppResourceIds.IdResources.btn_redeemed
                  : tab.equals("evoucher") ? com.talnevia.fashion.AppResourceIds.IdResources.btn_evouchers
                  : com.talnevia.fashion.AppResourceIds.IdResources.btn_saved;
            fragment.handleOnClick(view.findViewById(button));
            MutableLiveData<List<Voucher>> list = tab.equals("redeemed") ? fragment.redeemedList
                  : tab.equals("evoucher") ? fragment.voucherList : fragment.savedList;
            handlePathFunctionsForItems(fragment, view, pages, list.getValue());
            return true;
         });
      }

   }

   // paths[4] is the slug of the voucher to scroll to; paths[5] == "detail" also opens its detail page.
   public static final void handlePathFunctionsForItems(VoucherFragment fragment, View view, ArrayList paths, List list) {
      if (paths.size() > 4) {
         Voucher voucher;
         if (list != null) {
            Iterator iterator = list.iterator();
            Object found = null;
            while (iterator.hasNext()) {
               Object candidate = iterator.next();
               if (Intrinsics.areEqual(((Voucher) candidate).getSlug(), paths.get(4))) {
                  found = candidate;
                  break;
               }
            }

            voucher = (Voucher) found;
         } else {
            voucher = null;
         }

         if (voucher != null) {
            RecyclerView items = view.findViewById(com.talnevia.fashion.AppResourceIds.IdResources.rv_item);
            if (items != null) {
               items.scrollToPosition(list.indexOf(voucher));
            }

            if (paths.size() > 5 && Intrinsics.areEqual(paths.get(5), "detail")) {
               fragment.openVoucherDetail(voucher, null);
            }
         }
      }

   }

   public static final void replaceWithFragment(VoucherFragment fragment, CommonFragment target) {
      FragmentManager fragmentManager = fragment.getFragmentManager();
      if (fragmentManager != null) {
         fragmentManager.beginTransaction()
               .setCustomAnimations(com.talnevia.fashion.R.anim.enter_from_right, com.talnevia.fashion.R.anim.exit_to_left,
                     com.talnevia.fashion.R.anim.enter_from_left, com.talnevia.fashion.R.anim.exit_to_right)
               .replace(com.talnevia.fashion.R.id.framelayout, target)
               .addToBackStack(null)
               .commit();
      }

   }

   private final void openVoucherDetail(Voucher voucher, final View view) {
      if (view != null) {
         view.setEnabled(false);
      }

      Member member = this.getMember();

      @Metadata(
         bv = {1, 0, 3},
         d1 = {"\u0000\u000e\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\u0010\u0000\u001a\u00020\u00012\b\u0010\u0002\u001a\u0004\u0018\u00010\u0003H\n¢\u0006\u0002\b\u0004"},
         d2 = {"<anonymous>", "", "it", "Lcom/talnevia/fashion/model/VoucherDetail;", "invoke"},
         k = 3,
         mv = {1, 1, 15}
      )
      final class OnDetailLoaded extends Lambda implements Function1 {
         OnDetailLoaded() {
            super(1);
         }

         @Override
         public final Object invoke(Object result) {
            VoucherDetail detail = (VoucherDetail) result;
            VoucherDetailFragment fragment = VoucherDetailFragment.Companion.newInstance(detail);
            fragment.setTargetFragment(VoucherFragment.this, 2);
            VoucherFragment.replaceWithFragment(VoucherFragment.this, fragment);
            if (view != null) {
               view.setEnabled(true);
            }

            return Unit.INSTANCE;
         }
      }

      this.loadVoucherDetail(member != null ? member.getMemberSystemId() : null, voucher.getVoucherMasterCode(), new OnDetailLoaded());
   }

   public static final void startVoucherDelete(VoucherFragment fragment, Voucher voucher) {
      Member member = fragment.getMember();
      Disposable disposable = new VoucherDeleteApi(fragment.requireContext(), fragment.getAccountManager(), fragment.getAccount())
            .deleteVoucher(member != null ? member.getMemberSystemId() : null, voucher != null ? voucher.getVoucherCode() : null)
            .subscribe(response -> {
               View root = fragment.getView();
               if (root != null) {
                  fragment.loadVoucherList(root);
               }
            }, fragment::showError);
      DisposableKt.addTo(disposable, fragment.disposables);
   }

   public static final void onClickDelete(VoucherFragment fragment, Voucher voucher) {
      ConfirmDialogBuilder builder = new ConfirmDialogBuilder(fragment.requireContext(), fragment.requireFragmentManager());
      String message = fragment.getString(com.talnevia.fashion.R.string.text_message_confirm_voucher_delete);
      Disposable disposable = builder.setMessage(message)
            .setPositiveButton(com.talnevia.fashion.R.string.delete)
            .setNegativeButton(com.talnevia.fashion.R.string.cancel)
            .show().onPositiveClick
            .subscribe(confirmed -> VoucherFragment.startVoucherDelete(fragment, voucher));
      DisposableKt.addTo(disposable, fragment.disposables);
   }

   public static VoucherFragment newInstance(Bundle bundle) {
      return Companion.newInstance(bundle);
   }

   @Metadata(
      bv = {1, 0, 3},
      d1 = {"\u0000\u0018\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002¢\u0006\u0002\u0010\u0002J\u0010\u0010\u0003\u001a\u00020\u00042\b\b\u0002\u0010\u0005\u001a\u00020\u0006¨\u0006\u0007"},
      d2 = {"Lcom/talnevia/fashion/fragment/VoucherFragment$Companion;", "", "()V", "newInstance", "Lcom/talnevia/fashion/fragment/VoucherFragment;", "bundle", "Landroid/os/Bundle;", "app_release"},
      k = 1,
      mv = {1, 1, 15}
   )
   public static final class Companion {
      private Companion() {
      }

      public Companion(byte marker) {
         this();
      }

      public static VoucherFragment newInstance(Bundle bundle) {
         VoucherFragment fragment = new VoucherFragment();
         fragment.setArguments(bundle);
         return fragment;
      }
   }
}
