package com.garnotra.ec.bottombar;

import java.io.Serializable;

/**
 * One custom bottom-bar tab from the app configuration's tab_menu.menus[]. Serializable, because the
 * settings store keeps the list as serialized text.
 */
public class MenuItem implements Serializable {
    private final String type;
    private final String imageUrl;
    private final String path;
    private final String selectedImageUrl;

    public MenuItem(String linkCode, int sortOrder, String isDisplay, String title, String image, String link,
                    String selectedTitle, String selectedImage, String selectedLink) {
        this.type = linkCode;
        this.imageUrl = image;
        this.path = link;
        this.selectedImageUrl = selectedImage;
    }

    public String getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPath() {
        return path;
    }

    public String getSelectedImageUrl() {
        return selectedImageUrl;
    }
}
