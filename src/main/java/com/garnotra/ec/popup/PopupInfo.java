package com.garnotra.ec.popup;

/**
 * Plain holder for popup settings. The name, start date and link text have setters, but only some
 * fields have getters; FullscreenPopup reads the image URL and the frequency.
 */
public class PopupInfo {

    private String id;
    private String name;
    private String imageUrl;
    private String linkText;
    private String contentText;
    private String linkUrl;
    /**
     * FullscreenPopup compares this to "DAY"; it must not be null when the popup is set up.
     */
    private String frequency;
    private String startDate;
    private String endDate;
    private String expireDate;
    private String dismissLabel;
    private String targetUrl;
    private String extraData;
    private String buttonText;

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public String getLinkText() {
        return linkText;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) { this.name = name; }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getDismissLabel() {
        return dismissLabel;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setDismissLabel(String dismissLabel) {
        this.dismissLabel = dismissLabel;
    }

    public String getButtonText() { return buttonText; }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
    }

    public void setFrequency (String frequency) { this.frequency = frequency; }
}
