/*
 * Mutable holder for one push's fields, filled from the message map and read when building the
 * notification. getBadge supplies "1" when no badge was set.
 */
package com.garnotra.ec.fcm;

public class PushData {
    private String shopNo;
    private String imageUrl;
    private String internalAddress;
    private String externalAddress;
    private String title;
    private String body;
    private String tag;
    private String pushLinkType;
    private String pushSendType;
    private String badge;
    private String contents;
    private boolean pushLinkUse;
    /**
     * Boxed flag that starts as false, so getHandled returns false until setHandled is called.
     */
    private Boolean handled = false;

    public String getShopNo() {
        return shopNo;
    }

    public void setShopNo(String shopNo) {
        this.shopNo = shopNo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The address fields are filled one at a time, depending on the link type, so the other one
     * stays null.
     */
    public String getInternalAddress() {
        return internalAddress;
    }

    public void setExternalAddress(String external) {
        this.externalAddress = external;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBody() {
        return body;
    }

    public String getTag() {
        return tag;
    }

    public void setPushLinkType(String pushLinkType) {
        this.pushLinkType = pushLinkType;
    }

    public void setPushSendType(String pushSendType) {
        this.pushSendType = pushSendType;
    }

    public String getTitle() {
        return title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getPushLinkType() {
        return pushLinkType;
    }

    public String getPushSendType() {
        return pushSendType;
    }

    public void setInternalAddress(String internal) {
        this.internalAddress = internal;
    }

    public String getExternalAddress() {
        return externalAddress;
    }

    public Boolean getHandled() {
        return handled;
    }

    public void setHandled(Boolean handled) {
        this.handled = handled;
    }

    public String getBadge() {
        // A null badge is reported as "1", so callers that parse it get a count of 1 instead of
        // null.
        if (badge == null) {
            return "1";
        } else {
            return badge;
        }
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getContent() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    /**
     * Returns the pushLinkUse flag, which is false unless setPushLinkUse was called.
     */
    public boolean hasDetail() {
        return pushLinkUse;
    }

    public void setPushLinkUse(boolean pushLinkUse) {
        this.pushLinkUse = pushLinkUse;
    }
}
