/*
 * Holds one shop's profile as plain mutable fields: identity and display strings, an access token
 * and two flags. Setters store values exactly as given, with no checks, so null or empty strings
 * pass straight through. Strings start as null and both booleans as false until their setters run.
 */
package com.garnotra.ec.multishop.model;

public class ShopInfo {

    private String userId;
    private String shopName;
    private String shopUrl;
    private String shopLogo;
    private String shopBanner;
    private String shopDesc;
    /**
     * enabled and visible are independent flags. Setting one never changes the other, and each
     * reads false until its own setter runs.
     */
    private boolean enabled;
    private String shopCode;
    private String shopTitle;
    /**
     * Stored and returned as a plain string. Nothing in this class clears it, so whoever holds the
     * object also holds the token.
     */
    private String accessToken;
    private boolean visible;
    private boolean defaultShop;
    private String languageName;
    private String currency;
    private String baseDomain;
    private String primaryDomain;
    private String timezone;
    private boolean redirectionToHttps;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public void setShopBanner(String shopBanner) {
        this.shopBanner = shopBanner;
    }

    public void setShopDesc(String shopDesc) {
        this.shopDesc = shopDesc;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public String getShopTitle() {
        return shopTitle;
    }

    public void setShopTitle(String shopTitle) {
        this.shopTitle = shopTitle;
    }

    // The app configuration's shop number is kept in shopCode.
    public void setShopNo(String shopNo) {
        this.shopCode = shopNo;
    }

    public String getShopNumber() {
        return shopCode;
    }

    // The language code ("ko") is kept in shopUrl, which the shop list compares with languages.
    public void setLanguage(String language) {
        this.shopUrl = language;
    }

    public String getLanguageCode() {
        return shopUrl;
    }

    // The flag code ("KR") is kept in accessToken, which the shop list compares with countries.
    public void setFlagCode(String flagCode) {
        this.accessToken = flagCode;
    }

    public String getCountryCode() {
        return accessToken;
    }

    public void setDefaultShop(boolean defaultShop) {
        this.defaultShop = defaultShop;
    }

    public boolean isDefaultShop() {
        return defaultShop;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setBaseDomain(String baseDomain) {
        this.baseDomain = baseDomain;
    }

    public void setPrimaryDomain(String primaryDomain) {
        this.primaryDomain = primaryDomain;
    }

    public String getDomain() {
        return primaryDomain;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setRedirectionToHttps(boolean redirectionToHttps) {
        this.redirectionToHttps = redirectionToHttps;
    }

    public boolean isShopProtocol() {
        return redirectionToHttps;
    }

}
