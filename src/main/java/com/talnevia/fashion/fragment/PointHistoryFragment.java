/*
 * Shows a user's point history in two tabs, earned and redeemed, which share one RecyclerView and
 * one empty-state text. The earned tab starts selected, and onViewCreated sets up the list,
 * fetches the history, and fetches it again on each swipe-to-refresh. Each response stores both
 * lists in fields and hands copies to two adapters, and handleOnClick swaps the adapter and empty
 * text when a tab button is tapped. The selected tab is known only from button state: its button
 * is disabled, and checkIfEmpty reads that state to choose between the list and the empty text.
 */
package com.talnevia.fashion.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.talnevia.fashion.AppResourceIds;
import com.talnevia.fashion.R;
import com.talnevia.fashion.adapter.PointAdapter;
import com.talnevia.fashion.analytics.EventLogger;
import com.talnevia.fashion.api.PrivatePointHistoryApi;
import com.talnevia.fashion.common.CommonFragment;
import com.talnevia.fashion.model.PointHistory;
import com.talnevia.fashion.model.PointHistoryItem;
import com.valralor.library.network.ObjectData;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.rxkotlin.DisposableKt;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PointHistoryFragment extends CommonFragment {
   /**
    * Each tab keeps its own adapter, so switching tabs only swaps the RecyclerView adapter and
    * does not fetch again.
    */
   private final PointAdapter pointEarnedAdapter = new PointAdapter();
   private final PointAdapter pointRedeemedAdapter = new PointAdapter();
   /**
    * Replaced by the response lists on each successful fetch, and set to null when the response
    * has no item; checkIfEmpty treats null as having items.
    */
   private List<PointHistoryItem> earnedList = new ArrayList<>();
   private List<PointHistoryItem> redeemedList = new ArrayList<>();
   /**
    * Created on first use; maps a view id to the view found under getView(), and is cleared when
    * the view is destroyed.
    */
   private HashMap viewCache;
   public static final PointHistoryFragment.Companion companion = new PointHistoryFragment.Companion((byte)0);

   /**
    * Re-enables the button so it can be tapped again and gives it the primary text colour; a null
    * button is ignored, so callers can pass a lookup that found nothing.
    */
   private final void unselectTab(MaterialButton button) {
      if(button != null) {
         button.setEnabled(true);
      }

      if(button != null) {
         button.setTextColor(ResourcesCompat.getColor(this.getResources(), R.color.text_color_primary, null));
      }

   }

   /**
    * Disabling the button marks its tab as selected and stops further clicks on it until the other
    * tab is chosen.
    */
   private final void selectTab(MaterialButton button) {
      if(button != null) {
         button.setEnabled(false);
      }

      if(button != null) {
         button.setTextColor(ResourcesCompat.getColor(this.getResources(), R.color.text_color_primary_inverse, null));
      }

   }

   private final void toggle(MaterialButton selectedButton, MaterialButton unselectedButton) {
      this.selectTab(selectedButton);
      this.unselectTab(unselectedButton);
   }

   /**
    * One request returns both lists; v is the fragment's root view, captured so both callbacks can
    * reach the refresh layout and the empty-state views.
    */
   private final void startPointHistory(final View v) {
      Disposable disposable = (new PrivatePointHistoryApi(this.requireContext(), this.getAccountManager(), this.getAccount())).fetchPointHistory().subscribe(new Consumer<ObjectData<PointHistory>>() {
         @Override
         public final void accept(ObjectData<PointHistory> response) {
            PointHistory data = response.getItem();
            PointHistoryFragment.this.earnedList = data != null?data.getEarned():null;
            PointHistory redeemedData = response.getItem();
            PointHistoryFragment.this.redeemedList = redeemedData != null?redeemedData.getRedemption():null;
            List earned = PointHistoryFragment.this.earnedList;
            // Kotlin's toMutableList gives the adapter a new list, so the adapter never holds the
            // field's list itself; a null list is passed on as null.
            PointHistoryFragment.this.pointEarnedAdapter.setList(earned != null?CollectionsKt.toMutableList(earned):null);
            List redeemed = PointHistoryFragment.this.redeemedList;
            PointHistoryFragment.this.pointRedeemedAdapter.setList(redeemed != null?CollectionsKt.toMutableList(redeemed):null);
            SwipeRefreshLayout refreshLayout = v.findViewById(AppResourceIds.IdResources.swipe_refresh_layout);
            // Ends any refresh spinner, then re-evaluates the empty state for whichever tab is
            // selected.
            refreshLayout.setRefreshing(false);
            PointHistoryFragment.this.checkIfEmpty(v);
         }
      }, new Consumer<Throwable>() {
         @Override
         public final void accept(Throwable error) {
            // On failure both lists keep their previous values; on a first load that fails they
            // are still the initial empty lists, so the empty text is shown.
            SwipeRefreshLayout refreshLayout = v.findViewById(AppResourceIds.IdResources.swipe_refresh_layout);
            refreshLayout.setRefreshing(false);
            PointHistoryFragment.this.checkIfEmpty(v);
         }
      });
      // Adds the subscription to the inherited disposables container, so it is disposed together
      // with the fragment's other subscriptions.
      DisposableKt.addTo(disposable, this.disposables);
   }

   // The selected tab is the disabled button; shows the list unless that tab's items are empty.
   private final void checkIfEmpty(View v) {
      // Example: with the earned tab selected and an empty earned list, the first return is
      // skipped; the redeemed button is then enabled, so control reaches the end and the empty
      // text is shown.
      MaterialButton button = v.findViewById(AppResourceIds.IdResources.btn_earned);
      if(!button.isEnabled()) {
         List earned = this.earnedList;
         if(earned == null || earned.size() != 0) {
            v.findViewById(AppResourceIds.IdResources.tv_empty).setVisibility(View.GONE);
            v.findViewById(AppResourceIds.IdResources.rv_item).setVisibility(View.VISIBLE);
            return;
         }
      }

      button = v.findViewById(AppResourceIds.IdResources.btn_redeemed);
      if(!button.isEnabled()) {
         List redeemed = this.redeemedList;
         if(redeemed == null || redeemed.size() != 0) {
            v.findViewById(AppResourceIds.IdResources.tv_empty).setVisibility(View.GONE);
            v.findViewById(AppResourceIds.IdResources.rv_item).setVisibility(View.VISIBLE);
            return;
         }
      }

      // Reached when the selected tab's list is empty, or when neither tab button is disabled.
      v.findViewById(AppResourceIds.IdResources.tv_empty).setVisibility(View.VISIBLE);
      v.findViewById(AppResourceIds.IdResources.rv_item).setVisibility(View.GONE);
   }

   @Override
   public final int getLayout() {
      return R.layout.fragment_point_history;
   }

   @Override
   public final int getTitle() {
      return R.string.title_fragment_point_history;
   }

   @Override
   public final void sendScreenName() {
      EventLogger.EventFactory.setScreen(this.requireActivity(), this);
   }

   public final void setupDefault() {
   }

   @Override
   public final void handleOnClick(View v) {
      // A null view, or an id that matches neither tab button, returns early and changes nothing.
      Integer id = v != null?Integer.valueOf(v.getId()):null;
      View root;
      if(id != null && id.intValue() == R.id.btn_earned) {
         // If the clicked view is not a MaterialButton, null is passed on, and toggle ignores it.
         MaterialButton selected = (MaterialButton)(v instanceof MaterialButton?v:null);
         View view = this.getView();
         this.toggle(selected, view != null?view.findViewById(AppResourceIds.IdResources.btn_redeemed):null);
         view = this.getView();
         if(view != null) {
            RecyclerView recyclerView = view.findViewById(AppResourceIds.IdResources.rv_item);
            if(recyclerView != null) {
               recyclerView.setAdapter(this.pointEarnedAdapter);
            }
         }

         view = this.getView();
         if(view != null) {
            AppCompatTextView emptyText = view.findViewById(AppResourceIds.IdResources.tv_empty);
            if(emptyText != null) {
               emptyText.setText(R.string.text_empty_point_earned);
            }
         }

         root = this.getView();
      } else if(id != null && id.intValue() == R.id.btn_redeemed) {
         MaterialButton selected = (MaterialButton)(v instanceof MaterialButton?v:null);
         View view = this.getView();
         this.toggle(selected, view != null?view.findViewById(AppResourceIds.IdResources.btn_earned):null);
         view = this.getView();
         if(view != null) {
            RecyclerView recyclerView = view.findViewById(AppResourceIds.IdResources.rv_item);
            if(recyclerView != null) {
               recyclerView.setAdapter(this.pointRedeemedAdapter);
            }
         }

         view = this.getView();
         if(view != null) {
            AppCompatTextView emptyText = view.findViewById(AppResourceIds.IdResources.tv_empty);
            if(emptyText != null) {
               emptyText.setText(R.string.text_empty_point_redeemed);
            }
         }

         root = this.getView();
      } else {
         return;
      }

      // root is null when the fragment has no view; the earlier steps already skip their work in
      // that case.
      if(root != null) {
         this.checkIfEmpty(root);
      }
   }

   @Override
   public final void onViewCreated(final View view, Bundle savedInstanceState) {
      this.registerClickable(view.findViewById(AppResourceIds.IdResources.btn_redeemed));
      this.registerClickable(view.findViewById(AppResourceIds.IdResources.btn_earned));
      // Earned starts selected, matching the earned adapter and earned empty text set next;
      // checkIfEmpty relies on this disabled state.
      this.toggle(view.findViewById(AppResourceIds.IdResources.btn_earned), view.findViewById(AppResourceIds.IdResources.btn_redeemed));
      RecyclerView itemList = view.findViewById(AppResourceIds.IdResources.rv_item);
      itemList.setAdapter(this.pointEarnedAdapter);
      ((AppCompatTextView)view.findViewById(AppResourceIds.IdResources.tv_empty)).setText(R.string.text_empty_point_earned);
      this.requireContext();
      // One layout manager is shared with the divider, so the dividers follow the list's
      // orientation, which is vertical by default.
      LinearLayoutManager layoutManager = new LinearLayoutManager(this.requireContext());
      RecyclerView managedList = view.findViewById(AppResourceIds.IdResources.rv_item);
      managedList.setLayoutManager(layoutManager);
      RecyclerView decoratedList = view.findViewById(AppResourceIds.IdResources.rv_item);
      decoratedList.addItemDecoration(new DividerItemDecoration(this.requireContext(), layoutManager.getOrientation()));
      // The bundle is built but never used.
      new Bundle().putString("com.talnevia.fashion.key.USER_TOKEN_ACCESS", this.getAccessToken());
      // Initial load; the swipe listener below repeats the same fetch with the same root view.
      this.startPointHistory(view);
      ((SwipeRefreshLayout)view.findViewById(AppResourceIds.IdResources.swipe_refresh_layout)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
         @Override
         public final void onRefresh() {
            PointHistoryFragment.this.startPointHistory(view);
         }
      });
   }

   @Override
   public final void clearViewCache() {
      HashMap cache = this.viewCache;
      if(cache != null) {
         cache.clear();
      }

   }

   @Override
   public final void onDestroyView() {
      super.onDestroyView();
      // Clearing the cache here keeps views from the destroyed hierarchy from being returned after
      // a new view is created.
      this.clearViewCache();
   }

   /**
    * Looks up views under the current root and caches them by id. A failed lookup stores null,
    * which reads the same as a missing entry, so it is retried next time. Returns null when the
    * fragment has no view.
    */
   @Override
   public final View findViewById(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(id);
      if(view == null) {
         View root = this.getView();
         if(root == null) {
            return null;
         }

         view = root.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   public static final class Companion {
      /**
       * Creates the fragment with no arguments; all of its data is fetched in onViewCreated.
       */
      public static PointHistoryFragment newInstance() {
         return new PointHistoryFragment();
      }

      private Companion() {
      }

      // Only used to create the companion instance.
      public Companion(byte marker) {
         this();
      }
   }
}
