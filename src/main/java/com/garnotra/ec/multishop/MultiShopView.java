/*
 * Renders the shop list and the dialogs for the shop screen. setPresenter inflates the layout and
 * passes the stored single-click listener to the title bar, so setOnSingClickListener must be
 * called before setPresenter. Confirming a row's move dialog calls presenter.selectShop with that
 * row's position. Dialogs are built through AppUtils, and each new one first dismisses the dialog
 * held in the shared `dialog` field.
 */
package com.garnotra.ec.multishop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnotra.ec.R;
import com.garnotra.ec.dialog.ShopFrontDialog;
import com.garnotra.ec.multishop.model.ShopInfo;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.OnSingleClickListener;

import java.util.ArrayList;

public class MultiShopView extends RelativeLayout implements MultiShopContract.MultiShopViewContract {
  /**
   * Set by setPresenter; the move dialog's confirm button calls it.
   */
  private MultiShopContract.MultiShopPresenter presenter;
  private RecyclerView recyclerView;
  /**
   * Holds whichever dialog was last shown, so the next one can dismiss it first.
   */
  private ShopFrontDialog dialog;
  private OnSingleClickListener clickListener;
  private  Context context;
  public MultiShopView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  /**
   * Attaching the presenter is what builds the layout, so the recycler view exists only after this
   * call.
   */
  @Override public void setPresenter(MultiShopContract.MultiShopPresenter presenter) {
    this.presenter = presenter;
    initLayout();
  }

  /**
   * Overridden with an empty body, so plain click listeners set on this view have no effect.
   */
  @Override public void setOnClickListener(OnClickListener listener) {

  }

  /**
   * Overridden with an empty body, so touch listeners set on this view have no effect.
   */
  @Override public void setOnTouchListener(OnTouchListener listener) {

  }

  @Override public void setOnSingClickListener(OnSingleClickListener listener) {
    this.clickListener = listener;
  }

  /**
   * Casts the context to MultiShopActivity to set the title bar with the shop_move title and the
   * stored click listener. The view therefore has to sit inside that activity.
   */
  public void initLayout() {
    View view = inflate(getContext(), R.layout.multishop_view, this);
    ((MultiShopActivity)getContext()).setupTopbar(view, getContext().getString(R.string.shop_move), true, false, clickListener);
    recyclerView = findViewById(R.id.recyclerView);
    recyclerView = this.findViewById(R.id.recyclerView);
  }

  /**
   * Builds a fresh vertical list and a new adapter for each call. A row tap opens the move dialog
   * for that position.
   */
  @Override public void setMultiShopListView(ArrayList<ShopInfo> shops) {
    recyclerView.setLayoutManager(new LinearLayoutManager(context));
      ShopListAdapter shopListAdapter = new ShopListAdapter(shops);
      recyclerView.setAdapter(shopListAdapter);
      recyclerView.setItemAnimator(new DefaultItemAnimator());
      shopListAdapter.setOnItemClickListener(new ShopListAdapter.OnItemClickListener() {
        @Override public void onItemClick(int position, View view) {
          showMoveDialog(position);
        }
      });
      recyclerView.setAdapter(shopListAdapter);
  }


  /**
   * Does nothing while the activity is finishing. Cancel only closes the dialog; confirm closes it
   * and asks the presenter to switch to the shop at `position`.
   */
  public void showMoveDialog(final int position) {

    if (!((MultiShopActivity)context).isFinishing()) {
      AppUtils.getInstance().dismissDialog(dialog);
      dialog = AppUtils.getInstance().createTwoButtonDialog(context, context.getString(R.string.move_selected_mall_Q), null,
          context.getString(R.string.cancel), context.getString(R.string.confirm), new OnClickListener() {
            @Override
            public void onClick(View v) {
              dialog.dismiss();
            }
          }, new OnClickListener() {
            @Override
            public void onClick(View v) {
              dialog.dismiss();
              presenter.selectShop(position);
            }
          });
      dialog.show();
    }
  }

  /**
   * Shows a centred one-button "please reconnect" dialog, again only while the activity is not
   * finishing.
   */
  @Override public void showReconnectError() {
    if (!((MultiShopActivity)context).isFinishing()) {
      AppUtils.getInstance().dismissDialog(dialog);
      dialog = AppUtils.getInstance().createStyledDialog(context, context.getString(R.string.please_reconnent), Gravity.CENTER,
          context.getString(R.string.confirm), new OnClickListener() {
            @Override
            public void onClick(View v) {
              dialog.dismiss();
            }
          });
      dialog.show();
    }
  }
}
