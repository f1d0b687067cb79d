/*
 * Declares the shop-switch presenter, which selects a shop by index and confirms the move, and the
 * view, which shows the shop list and a reconnect error.
 */
package com.garnotra.ec.multishop;

import com.garnotra.ec.base.BasePresenter;
import com.garnotra.ec.base.BaseView;
import com.garnotra.ec.multishop.model.ShopInfo;

import java.util.ArrayList;

public class MultiShopContract {
  interface MultiShopPresenter extends BasePresenter<BasePresenter> {
    void selectShop(int idx);
    void confirmMove();
  }

  interface MultiShopViewContract extends BaseView <MultiShopPresenter> {
      void setMultiShopListView(ArrayList<ShopInfo> shops);
      void showReconnectError();
  }
}
