/*
 * Result holders for parsed API data. Each nested type is a string-to-string map that also carries
 * typed fields the map cannot hold, such as coupons, link menus or shop data. A parser puts plain
 * flags into the map and the structured parts through setters, then hands the object to its
 * caller.
 */
package com.garnotra.ec.api.model;

import com.garnotra.ec.bottombar.MenuItem;
import com.garnotra.ec.coupon.model.Coupon;
import com.garnotra.ec.multishop.model.ShopInfo;
import com.garnotra.ec.popup.PopupInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ResultMap extends HashMap<String, String> {

    /**
     * Package-private, so code outside this package creates the nested subclasses, not ResultMap
     * itself.
     */
    ResultMap() {

    }

    /**
     * Name/value pair with no setters, used for the link menu entries in MenuLinkResult.
     */
    public static class KeyValue {
        private String key;
        private String value;

        public KeyValue(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Keeps the coupon list beside the map entries.
     */
    public static class CouponResult extends ResultMap {
        private ArrayList<Coupon> coupons;

        public ArrayList<Coupon> getCoupons() {
            return coupons;
        }

        public void setCoupons(ArrayList<Coupon> coupons) {
            this.coupons = coupons;
        }
    }

    /**
     * Pairs the map with a list of name and url items.
     */
    public static class ListResult extends ResultMap {
        private ArrayList<ListItem> items;

        public ArrayList<ListItem> getItems() {
            return items;
        }

        public void setItems(ArrayList<ListItem> items) {
            this.items = items;
        }

        /**
         * Non-static inner class: each item is created through a ListResult instance and keeps a
         * reference to it.
         */
        public class ListItem implements Serializable {
            String name;
            String url;

            public ListItem(String n, String u) {
                name = n;
                url = u;
            }

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }
        }
    }

    /**
     * Menu entry data held in fields rather than in the map.
     */
    public static class MenuResult extends ResultMap {
        private String code;
        private String url;
        private String text;
        private String textColor;
        private String imageUrl;

        /**
         * The no-argument form leaves all five fields null; only the other constructor sets them.
         */
        public MenuResult(){}
        public MenuResult(String code, String url, String text, String textColor, String imageUrl) {
            this.code = code;
            this.url = url;
            this.text = text;
            this.textColor = textColor;
            this.imageUrl = imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public String getText() {
            return text;
        }

        public String getTextColor() {
            return textColor;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    /**
     * ResponseParser fills this type: the map gets coupon_is_used, title and cs_center entries,
     * and menuLinks gets the link menu entries.
     */
    public static class MenuLinkResult extends ResultMap {
        private ArrayList<KeyValue> menuLinks;

        public ArrayList<KeyValue> getMenuLinks() {
            return menuLinks;
        }

        public void setMenuLinks(ArrayList<KeyValue> menuLinks) {
            this.menuLinks = menuLinks;
        }
    }

    /**
     * Shop-level data with a popup, multi-shop list and tab menus. benefitMileage is a Set, so
     * duplicate values collapse to one.
     */
    public static class ShopResult extends ResultMap {
        private PopupInfo popup;
        private Set<String> benefitMileage;
        private ArrayList<ShopInfo> multiShops;
        private ArrayList<MenuItem> tabMenus;

        public PopupInfo getPopup() {
            return popup;
        }

        public void setPopup(PopupInfo popup) {
            this.popup = popup;
        }

        public Set<String> getBenefitMileage() {
            return benefitMileage;
        }

        public void setBenefitMileage(Set<String> benefitMileage) {
            this.benefitMileage = benefitMileage;
        }

        public ArrayList<ShopInfo> getMultiShops() {
            return multiShops;
        }

        public void setMultiShops(ArrayList<ShopInfo> multiShops) {
            this.multiShops = multiShops;
        }

        public ArrayList<MenuItem> getTabMenus() {
            return tabMenus;
        }

        public void setTabMenus(ArrayList<MenuItem> tabMenus) {
            this.tabMenus = tabMenus;
        }

    }
}
