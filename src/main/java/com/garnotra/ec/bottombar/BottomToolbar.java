/*
 * Builds an eight-slot bottom toolbar whose look comes from the saved bottom-menu settings. The
 * constructor inflates the layout, collects the slot views, and then takes one of two paths. The
 * fixed style path fills six slots from a TabStyle with drawable resources. The custom path colors
 * the bar from a saved hex string and fills one slot per MenuItem, using network images through
 * Glide with bundled icons as a fallback. Each filled slot gets a tag, and findTab and
 * findTabIndex later locate a slot by searching those tags.
 */
package com.garnotra.ec.bottombar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garnotra.ec.R;
import com.garnotra.ec.prefs.SettingsManager;
import com.garnotra.ec.provider.ServiceFactory;
import com.garnotra.ec.utils.AppUtils;
import com.garnotra.ec.utils.MyGlideModule;

import java.util.ArrayList;

public class BottomToolbar extends RelativeLayout {

    /**
     * Read once in the constructor; it supplies the menu mode, the custom items and colors, and
     * the URLs used for the recently viewed image.
     */
    private SettingsManager settingsManager;

    private RelativeLayout bottomBar;
    private View toolbarDivider;
    /**
     * Tab slot containers and their icons share the same index 0 to 7, so tabAreas[i] and
     * tabIcons[i] always belong to one slot.
     */
    private LinearLayout[] tabAreas;
    private ImageView[] tabIcons;
    private Context context;
    /**
     * Set only on the style path; it stays null when the custom path is taken.
     */
    private TabStyle tabStyle;
    private ArrayList<MenuItem> customMenuItems;
    /**
     * Each RGB channel is divided by this in darkenColor, so a channel keeps about 83 percent of
     * its value.
     */
    private final double darkenRatio = 1.2d;

    public BottomToolbar(Context context, int theme) {
        super(context);
        this.context = context;
        this.settingsManager = ServiceFactory.obtainSession(this.context);
        ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.shop_bottom_toolbar, this, true);
        initViews();
        // Any value other than "style" selects the custom path. If the saved custom list is null
        // or empty, the bar falls back to style index 0 instead of staying blank.
        if (this.settingsManager.getBottomMenuType().equals("style")) {
            settingTheme(theme);
        } else {
            this.customMenuItems = this.settingsManager.getBottomMenuCustomDatas();
            if (this.customMenuItems == null || this.customMenuItems.isEmpty()) {
                settingTheme(0);
            } else {
                settingCustomTheme(this.customMenuItems);
            }
        }
    }

    private void initViews() {
        this.bottomBar = (RelativeLayout) findViewById(R.id.rlBottomBar);
        this.toolbarDivider = findViewById(R.id.vToolbarDivider);
        // Order matters: position i passed to setTabItem and the indices used in settingTheme both
        // refer to this array order.
        this.tabAreas = new LinearLayout[]{(LinearLayout) findViewById(R.id.llIndex1Area), (LinearLayout) findViewById(R.id.llIndex2Area), (LinearLayout) findViewById(R.id.llIndex3Area), (LinearLayout) findViewById(R.id.llIndex4Area), (LinearLayout) findViewById(R.id.llIndex5Area), (LinearLayout) findViewById(R.id.llIndex6Area), (LinearLayout) findViewById(R.id.llIndex7Area), (LinearLayout) findViewById(R.id.llIndex8Area)};
        this.tabIcons = new ImageView[]{(ImageView) findViewById(R.id.ivindex1), (ImageView) findViewById(R.id.ivindex2), (ImageView) findViewById(R.id.ivindex3), (ImageView) findViewById(R.id.ivindex4), (ImageView) findViewById(R.id.ivindex5), (ImageView) findViewById(R.id.ivindex6), (ImageView) findViewById(R.id.ivindex7), (ImageView) findViewById(R.id.ivindex8)};
    }

    private void settingTheme(int theme) {
        StateListDrawable stateListDrawable;
        TabMenus.getInstance();
        // The theme acts as an index into the styles array, so a value outside its bounds throws
        // ArrayIndexOutOfBoundsException. Color.parseColor throws IllegalArgumentException if the
        // style's color strings cannot be parsed.
        this.tabStyle = TabMenus.getStyles()[theme];
        this.bottomBar.setBackgroundColor(Color.parseColor(this.tabStyle.getBackgroundColor()));
        this.toolbarDivider.setBackgroundColor(Color.parseColor(this.tabStyle.getBorderColor()));
        StateListDrawable stateListDrawable2 = new StateListDrawable();
        // Both the pressed and the focused state
        // show the selected icon.
        stateListDrawable2.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(this.tabStyle.getSelectedIcon()));
        stateListDrawable2.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(this.tabStyle.getSelectedIcon()));
        // The empty state set matches every state, so it has to be added last. A StateListDrawable
        // uses the first entry that matches, and adding this one earlier would hide the pressed
        // and focused icons.
        stateListDrawable2.addState(new int[0], getResources().getDrawable(this.tabStyle.getIcon()));
        this.tabIcons[0].setImageDrawable(stateListDrawable2);
        // findTab and findTabIndex look slots up by these tags, so changing a tag here changes how
        // callers find the slot.
        this.tabAreas[0].setTag("PREVIOUS");
        this.tabAreas[0].setVisibility(View.VISIBLE);
        stateListDrawable2 = new StateListDrawable();
        stateListDrawable2.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(this.tabStyle.getPressedSelectedIcon()));
        stateListDrawable2.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(this.tabStyle.getPressedSelectedIcon()));
        stateListDrawable2.addState(new int[0], getResources().getDrawable(this.tabStyle.getPressedIcon()));
        this.tabIcons[1].setImageDrawable(stateListDrawable2);
        this.tabAreas[1].setTag("NEXT");
        this.tabAreas[1].setVisibility(View.VISIBLE);
        stateListDrawable2 = new StateListDrawable();
        stateListDrawable2.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(this.tabStyle.getIconAltSelected()));
        stateListDrawable2.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(this.tabStyle.getIconAltSelected()));
        stateListDrawable2.addState(new int[0], getResources().getDrawable(this.tabStyle.getIconAlt()));
        this.tabIcons[2].setImageDrawable(stateListDrawable2);
        this.tabAreas[2].setTag("HOME");
        this.tabAreas[2].setVisibility(View.VISIBLE);
        stateListDrawable2 = new StateListDrawable();
        stateListDrawable2.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(this.tabStyle.getIconLarge()));
        stateListDrawable2.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(this.tabStyle.getIconLarge()));
        // Unlike the other slots, this one shows the large icon when pressed or focused and the
        // disabled icon otherwise.
        stateListDrawable2.addState(new int[0], getResources().getDrawable(this.tabStyle.getIconDisabled()));
        this.tabIcons[3].setImageDrawable(stateListDrawable2);
        this.tabAreas[3].setTag("REFRESH");
        this.tabAreas[3].setVisibility(View.VISIBLE);
        stateListDrawable2 = new StateListDrawable();
        stateListDrawable2.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(this.tabStyle.getIconAlt2Selected()));
        stateListDrawable2.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(this.tabStyle.getIconAlt2Selected()));
        stateListDrawable2.addState(new int[0], getResources().getDrawable(this.tabStyle.getIconAlt2()));
        this.tabIcons[4].setImageDrawable(stateListDrawable2);
        this.tabAreas[4].setVisibility(View.VISIBLE);
        this.tabAreas[4].setTag("SHARE");
        stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(this.tabStyle.getIconSmallSelected()));
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(this.tabStyle.getIconSmallSelected()));
        stateListDrawable.addState(new int[0], getResources().getDrawable(this.tabStyle.getIconSmall()));
        // Slots 5 and 6 are skipped on this path, so they keep whatever visibility and image the
        // layout gave them.
        this.tabIcons[7].setImageDrawable(stateListDrawable);
        this.tabAreas[7].setTag("SETTINGS");
        this.tabAreas[7].setVisibility(View.VISIBLE);
    }

    // Darkens the given color, used for the divider line
    private int darkenColor(int color) {
        // Color.rgb builds a fully opaque color, so any alpha in the input is lost. For example,
        // the fallback #575757 has 87 in each channel, which becomes 87 / 1.2 = 72.5 and is
        // truncated to 72, giving #484848.
        return Color.rgb((int) (Color.red(color) / darkenRatio), (int) (Color.green(color) / darkenRatio), (int) (Color.blue(color) / darkenRatio));
    }

    /**
     * Fills one slot from a MenuItem. The slot first gets a bundled icon state list as a fallback,
     * and then Glide loads the item's images to replace it. The position must be 0 to 7, and the
     * item's type and selected image URL must be non-null, because equalsIgnoreCase and isEmpty
     * are called on them.
     */
    public void setTabItem(MenuItem item, int toolbarColor, int position) {
        int selectedIconResId;
        int icon;
        int thresholdColor;
        String applyAt;
        String type = item.getType();
        // The tag joins the type and the position, for example "HOME2". findTab matches by
        // substring, so a search for "HOME" still finds this slot.
        this.tabAreas[position].setTag(type + position);
        this.tabAreas[position].setVisibility(View.VISIBLE);
        // Toolbar colors darker than this gray (#7F7F7F) get the white icon set, others the black one;
        // both are compared by brightness, 0 to 255
        thresholdColor = 0x7F;
        // This reuses the parameter to hold a perceived brightness from 0 to 255, using weights
        // 0.299, 0.587 and 0.114. For #575757, (87*299 + 87*587 + 87*114) / 1000 = 87, which is
        // below 0x7F (127), so the w icon set is chosen.
        toolbarColor = (Color.red(toolbarColor) * 299 + Color.green(toolbarColor) * 587 + Color.blue(toolbarColor) * 114) / 1000;
        if (type.equalsIgnoreCase("PREVIOUS")) {
            selectedIconResId = thresholdColor > toolbarColor ? R.drawable.bottom_icon_w01 : R.drawable.bottom_icon_b01;
            icon = thresholdColor > toolbarColor ? R.drawable.bottom_icon_w01_1 : R.drawable.bottom_icon_b01_1;
        } else if (type.equalsIgnoreCase("NEXT")) {
            selectedIconResId = thresholdColor > toolbarColor ? R.drawable.bottom_icon_w02 : R.drawable.bottom_icon_b02;
            icon = thresholdColor > toolbarColor ? R.drawable.bottom_icon_w02_1 : R.drawable.bottom_icon_b02_2;
        } else if (type.equalsIgnoreCase("HOME")) {
            icon = thresholdColor > toolbarColor ? R.drawable.bottom_icon_w03 : R.drawable.bottom_icon_b03;
            selectedIconResId = icon;
        } else if (type.equalsIgnoreCase("REFRESH")) {
            selectedIconResId = thresholdColor > toolbarColor ? R.drawable.bottom_icon_w04 : R.drawable.bottom_icon_b04;
            icon = thresholdColor > toolbarColor ? R.drawable.bottom_icon_w07 : R.drawable.bottom_icon_b07;
        } else if (type.equalsIgnoreCase("SHARE")) {
            icon = thresholdColor > toolbarColor ? R.drawable.bottom_icon_w05 : R.drawable.bottom_icon_b05;
            selectedIconResId = icon;
        } else if (type.equalsIgnoreCase("NOTIFICATION")) {
            icon = thresholdColor > toolbarColor ? R.drawable.bottom_icon_w08 : R.drawable.bottom_icon_b08;
            selectedIconResId = icon;
        } else if (type.equalsIgnoreCase("SETTINGS")) {
            icon = thresholdColor > toolbarColor ? R.drawable.bottom_icon_w06 : R.drawable.bottom_icon_b06;
            selectedIconResId = icon;
        } else {
            icon = 0;
            selectedIconResId = 0;
        }
        StateListDrawable stateListDrawable = new StateListDrawable();
        // On this path, icon is shown while pressed or focused, and selectedIconResId is shown
        // when neither state is set. Resource IDs are positive, so 0 works as the "none" value.
        if (icon > 0) {
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(icon));
            stateListDrawable.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(icon));
        }
        if (selectedIconResId > 0) {
            // Because this entry negates both states, it only matches when the slot is neither
            // pressed nor focused. Its position among the entries therefore does not matter.
            stateListDrawable.addState(new int[]{-android.R.attr.state_pressed, -android.R.attr.state_focused}, getResources().getDrawable(selectedIconResId));
        }
        if (this.tabIcons[position] != null) {
            String selectedImageUrl;
            String imageUrl;
            final ImageView imageView = this.tabIcons[position];
            if (type.equalsIgnoreCase("RECENTLY_VIEWED_ITEMS")) {
                // This builds the address of a small product image from the main URL and the saved
                // recent product image name. When that name is empty, the item's own image URL is
                // used instead.
                imageUrl = AppUtils.getInstance().isEmpty((CharSequence) this.settingsManager.getRecentProductImageUrl()) ? null : this.settingsManager.getMainUrl() + "/web/product/tiny/" + this.settingsManager.getRecentProductImageUrl();
                if (imageUrl != null) {
                    if (thresholdColor > toolbarColor) {
                        imageView.setBackground(getResources().getDrawable(R.drawable.recentproduct_ractangle_white));
                    } else {
                        imageView.setBackground(getResources().getDrawable(R.drawable.recentproduct_ractangle_gray));
                    }
                    // Padding is in pixels. It lets the white or gray frame show around the image.
                    imageView.setPadding(3, 3, 3, 3);
                }
            } else {
                imageUrl = null;
            }
            if (imageUrl == null) {
                applyAt = item.getImageUrl();
            } else {
                applyAt = imageUrl;
            }
            selectedImageUrl = item.getSelectedImageUrl();
            final StateListDrawable stateListDrawable2 = stateListDrawable;
            // The image loads asynchronously, and imageView is captured for the callbacks. Each
            // callback checks isFinishing before touching the view, and the cast means the context
            // must be an Activity.
            MyGlideModule.loadBitmap(this.context, applyAt, null, null, new CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(@Nullable Drawable drawable) {
                }

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    final StateListDrawable drawable = new StateListDrawable();
                    // The first bitmap becomes the image for the normal state. Whether it also
                    // serves as the pressed image depends on whether a separate selected URL
                    // exists.
                    drawable.addState(new int[]{-android.R.attr.state_pressed, -android.R.attr.state_focused}, new BitmapDrawable(BottomToolbar.this.getResources(), resource));
                    if (!selectedImageUrl.isEmpty()) {
                        // A second load fetches the pressed and focused image. The outer callback
                        // returns right after starting it, so the view is set only when that load
                        // finishes.
                        MyGlideModule.loadBitmap(BottomToolbar.this.context, selectedImageUrl, null, null, new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(@Nullable Drawable drawable) {
                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                if (resource != null) {
                                    drawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(BottomToolbar.this.getResources(), resource));
                                    drawable.addState(new int[]{android.R.attr.state_focused}, new BitmapDrawable(BottomToolbar.this.getResources(), resource));
                                    if (!((Activity) BottomToolbar.this.context).isFinishing()) {
                                        imageView.setImageDrawable(drawable);
                                        return;
                                    }
                                    return;
                                }
                                return;
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                if (!((Activity) BottomToolbar.this.context).isFinishing()) {
                                    // If the selected image fails, the slot still shows the normal
                                    // bitmap. It simply has no pressed or focused variant.
                                    imageView.setImageDrawable(drawable);
                                }
                            }
                        });
                        return;
                    }
                    // With no selected URL, the same bitmap is used for every state, so pressing
                    // the slot shows no change.
                    drawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(BottomToolbar.this.getResources(), resource));
                    drawable.addState(new int[]{android.R.attr.state_focused}, new BitmapDrawable(BottomToolbar.this.getResources(), resource));
                    if (!((Activity) BottomToolbar.this.context).isFinishing()) {
                        imageView.setImageDrawable(drawable);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    if (!((Activity) BottomToolbar.this.context).isFinishing()) {
                        // If the main image fails, the slot falls back to the bundled icon state
                        // list built above.
                        imageView.setImageDrawable(stateListDrawable2);
                    }
                }
            });
        }
    }

    /**
     * This must not be given more than eight items, because positions past 7 are outside the slot
     * arrays. Slots beyond the list length are left as inflated.
     */
    public void settingCustomTheme(ArrayList<MenuItem> items) {
        // Both a null value and the literal string "null" count as unset. In either case the
        // default gray is saved, so later reads find a usable value.
        if (this.settingsManager.getBottomMenuCustomBackground() == null || this.settingsManager.getBottomMenuCustomBackground().equals("null")) {
            this.settingsManager.setBottomMenuCustomBackground("#575757");
        }
        try {
            this.bottomBar.setBackgroundColor(Color.parseColor(this.settingsManager.getBottomMenuCustomBackground()));
        } catch (Exception e) {
            // On a parse failure the default is saved, so the parse on the next line reads a valid
            // color. The bar's own background is not set in this branch.
            this.settingsManager.setBottomMenuCustomBackground("#575757");
        }
        int parseColor = Color.parseColor(this.settingsManager.getBottomMenuCustomBackground());
        int dividerColor = darkenColor(parseColor);
        this.toolbarDivider.setBackgroundColor(dividerColor);
        for (int i = 0; i < items.size(); i++) {
            // The raw background color is passed in, and setTabItem uses its brightness to choose
            // between the white and black icon sets.
            setTabItem(items.get(i), parseColor, i);
        }
    }

    /**
     * Returns the first slot, in array order, whose tag contains the text, or null if none does.
     * Because this is a substring match, a short search text can match a slot with a longer tag.
     */
    public LinearLayout findTab(String tab) {
        for (LinearLayout linearLayout : this.tabAreas) {
            if (linearLayout.getTag() != null && linearLayout.getTag().toString().contains(tab)) {
                return linearLayout;
            }
        }
        return null;
    }

    /**
     * Uses the same tag search as findTab but returns the slot's index, or -1 if no tag contains
     * the text.
     */
    public int findTabIndex(String tab) {
        int i = -1;
        for (LinearLayout linearLayout : this.tabAreas) {
            i++;
            if (linearLayout.getTag() != null && linearLayout.getTag().toString().contains(tab)) {
                return i;
            }
        }
        return -1;
    }
}
