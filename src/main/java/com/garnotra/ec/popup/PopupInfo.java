/*
 * Each field is a nullable String with no validation or parsing, dates included; twelve of the
 * fourteen fields have both a getter and a setter.
 */
package com.garnotra.ec.popup;

/**
 * Plain holder for the launch popup of the app configuration. The shop number and status have
 * setters only; FullscreenPopup reads the image URL and the frequency.
 */
public class PopupInfo {

    private String id;
    private String shopNo;
    /**
     * Handed as the source to MyGlideModule.loadBitmap when the fullscreen popup is set up.
     */
    private String imageUrl;
    private String linkUrl;
    private String linkType;
    private String popupType;
    /**
     * Compared with "DAY" by FullscreenPopup to pick the close label, so it must be set before
     * that popup is shown.
     */
    private String frequency;
    private String status;
    /**
     * Begin and end dates are kept as raw text; no comparison with the current date happens in
     * this class.
     */
    private String beginDate;
    private String content;
    /**
     * Kept apart from frequency; only frequency affects the label in FullscreenPopup.
     */
    private String displayCycle;
    private String endDate;
    private String useLink;
    private String title;

    public String getUseLink() {
        return useLink;
    }

    public void setUseLink(String useLink) {
        this.useLink = useLink;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setShopNo(String shopNo) { this.shopNo = shopNo; }

    public String getPopupType() {
        return popupType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setPopupType(String popupType) {
        this.popupType = popupType;
    }

    public String getDisplayCycle() {
        return displayCycle;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getContent() {
        return content;
    }

    public void setDisplayCycle(String displayCycle) {
        this.displayCycle = displayCycle;
    }

    public String getTitle() { return title; }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
    }

    /**
     * Any value other than "DAY" makes the popup offer the never-show-again option.
     */
    public void setFrequency (String frequency) { this.frequency = frequency; }
}
