/*
 * Holds one bottom-bar look: a background color, a border color and twelve drawable resource ids,
 * chosen by the integer passed to the constructor. The constructor fills local variables through a
 * switch on indexes 0 to 5 and then copies them into the fields, which are never changed
 * afterwards. An index outside 0 to 5 leaves both colors null and every icon id at 0. The getters
 * only return the stored values.
 */
package com.garnotra.ec.bottombar;

import com.garnotra.ec.R;

public class TabStyle {
    /**
     * A hex color string such as "#5d5d5d", kept as text; nothing here parses it.
     */
    private String backgroundColor;
    private String borderColor;
    /**
     * Drawable resource ids; 0 means no preset matched, and Android never hands out 0 as a valid
     * resource id.
     */
    private int icon;
    private int selectedIcon;
    private int pressedIcon;
    private int pressedSelectedIcon;
    /**
     * In every preset, iconAlt and iconAltSelected name the same drawable; the same holds for
     * iconAlt2 and iconAlt2Selected and for iconSmall and iconSmallSelected.
     */
    private int iconAlt;
    private int iconAltSelected;
    private int iconDisabled;
    private int iconLarge;
    private int iconAlt2;
    private int iconAlt2Selected;
    private int iconSmall;
    private int iconSmallSelected;

    /**
     * The index chooses one of six fixed presets. The locals start at null and 0 so that an index
     * outside 0 to 5 leaves clear empty values.
     */
    public TabStyle(int index) {

        String background = null;
        String borderColor = null;
        int icon = 0;
        int selectIcon = 0;
        int pressedIcon = 0;
        int pressedSelectedIcon = 0;
        int iconAlt = 0;
        int iconAltSelected = 0;
        int iconDisabled = 0;
        int iconLarge = 0;
        int iconAlt2 = 0;
        int iconAlt2Selected = 0;
        int iconSmall = 0;
        int iconSmallSelected = 0;

        // There is no default branch, so for an index of 6 or a negative one the locals keep their
        // null and 0 start values.
        switch (index) {
            // Cases 0 and 2 use the same bottom_icon_w set and differ only in the two colors. In
            // both, the border color equals the background.
            case 0:
                background = "#5d5d5d";
                borderColor = "#5d5d5d";

                icon = R.drawable.bottom_icon_w01;
                selectIcon = R.drawable.bottom_icon_w01_1;
                pressedIcon = R.drawable.bottom_icon_w02;
                pressedSelectedIcon = R.drawable.bottom_icon_w02_1;
                iconAlt = R.drawable.bottom_icon_w03;
                iconAltSelected = R.drawable.bottom_icon_w03;
                iconDisabled = R.drawable.bottom_icon_w04;
                iconLarge = R.drawable.bottom_icon_w07;
                iconAlt2 = R.drawable.bottom_icon_w05;
                iconAlt2Selected = R.drawable.bottom_icon_w05;
                iconSmall = R.drawable.bottom_icon_w06;
                iconSmallSelected = R.drawable.bottom_icon_w06;
                break;
            // Uses the bottom_icon_b set on a light grey background with a separate, darker
            // #cccccc border.
            case 1:
                background = "#ededed";
                borderColor = "#cccccc";

                icon = R.drawable.bottom_icon_b01;
                selectIcon = R.drawable.bottom_icon_b01_1;
                pressedIcon = R.drawable.bottom_icon_b02;
                pressedSelectedIcon = R.drawable.bottom_icon_b02_2;
                iconAlt = R.drawable.bottom_icon_b03;
                iconAltSelected = R.drawable.bottom_icon_b03;
                iconDisabled = R.drawable.bottom_icon_b04;
                iconLarge = R.drawable.bottom_icon_b07;
                iconAlt2 = R.drawable.bottom_icon_b05;
                iconAlt2Selected = R.drawable.bottom_icon_b05;
                iconSmall = R.drawable.bottom_icon_b06;
                iconSmallSelected = R.drawable.bottom_icon_b06;
                break;
            // Has the same icons as case 0 with a darker gray; changing the icon list here does
            // not change case 0.
            case 2:
                background = "#2d2e2f";
                borderColor = "#2d2e2f";

                icon = R.drawable.bottom_icon_w01;
                selectIcon = R.drawable.bottom_icon_w01_1;
                pressedIcon = R.drawable.bottom_icon_w02;
                pressedSelectedIcon = R.drawable.bottom_icon_w02_1;
                iconAlt = R.drawable.bottom_icon_w03;
                iconAltSelected = R.drawable.bottom_icon_w03;
                iconDisabled = R.drawable.bottom_icon_w04;
                iconLarge = R.drawable.bottom_icon_w07;
                iconAlt2 = R.drawable.bottom_icon_w05;
                iconAlt2Selected = R.drawable.bottom_icon_w05;
                iconSmall = R.drawable.bottom_icon_w06;
                iconSmallSelected = R.drawable.bottom_icon_w06;
                break;
            // Uses the bottom_icon2_b set on a white background, with the same #cccccc border as
            // case 1.
            case 3:
                background = "#ffffff";
                borderColor = "#cccccc";

                icon = R.drawable.bottom_icon2_b01;
                selectIcon = R.drawable.bottom_icon2_b01_1;
                pressedIcon = R.drawable.bottom_icon2_b02;
                pressedSelectedIcon = R.drawable.bottom_icon2_b02_1;
                iconAlt = R.drawable.bottom_icon2_b03;
                iconAltSelected = R.drawable.bottom_icon2_b03;
                iconDisabled = R.drawable.bottom_icon2_b04;
                iconLarge = R.drawable.bottom_icon2_b07;
                iconAlt2 = R.drawable.bottom_icon2_b05;
                iconAlt2Selected = R.drawable.bottom_icon2_b05;
                iconSmall = R.drawable.bottom_icon2_b06;
                iconSmallSelected = R.drawable.bottom_icon2_b06;
                break;
            // Cases 4 and 5 share the bottom_icon2_w set and differ only in the color, which is
            // used for both the background and the border.
            case 4:
                background = "#eb8ca6";
                borderColor = "#eb8ca6";

                icon = R.drawable.bottom_icon2_w01;
                selectIcon = R.drawable.bottom_icon2_w01_1;
                pressedIcon = R.drawable.bottom_icon2_w02;
                pressedSelectedIcon = R.drawable.bottom_icon2_w02_1;
                iconAlt = R.drawable.bottom_icon2_w03;
                iconAltSelected = R.drawable.bottom_icon2_w03;
                iconDisabled = R.drawable.bottom_icon2_w04;
                iconLarge = R.drawable.bottom_icon2_w07;
                iconAlt2 = R.drawable.bottom_icon2_w05;
                iconAlt2Selected = R.drawable.bottom_icon2_w05;
                iconSmall = R.drawable.bottom_icon2_w06;
                iconSmallSelected = R.drawable.bottom_icon2_w06;
                break;
            // To add a preset, add a case here and grow the styles array in TabMenus; its TabStyle
            // entries are built with indexes 0 to 5.
            case 5:
                background = "#99cbee";
                borderColor = "#99cbee";

                icon = R.drawable.bottom_icon2_w01;
                selectIcon = R.drawable.bottom_icon2_w01_1;
                pressedIcon = R.drawable.bottom_icon2_w02;
                pressedSelectedIcon = R.drawable.bottom_icon2_w02_1;
                iconAlt = R.drawable.bottom_icon2_w03;
                iconAltSelected = R.drawable.bottom_icon2_w03;
                iconDisabled = R.drawable.bottom_icon2_w04;
                iconLarge = R.drawable.bottom_icon2_w07;
                iconAlt2 = R.drawable.bottom_icon2_w05;
                iconAlt2Selected = R.drawable.bottom_icon2_w05;
                iconSmall = R.drawable.bottom_icon2_w06;
                iconSmallSelected = R.drawable.bottom_icon2_w06;
                break;
        }

        // All fields are assigned in a single place after the switch, so every field gets a value
        // for every index, including the empty ones for an unmatched index.
        this.backgroundColor = background;
        this.borderColor = borderColor;
        this.icon = icon;
        this.selectedIcon = selectIcon;
        this.pressedIcon = pressedIcon;
        this.pressedSelectedIcon = pressedSelectedIcon;
        this.iconAlt = iconAlt;
        this.iconAltSelected = iconAltSelected;
        this.iconDisabled = iconDisabled;
        this.iconLarge = iconLarge;
        this.iconAlt2 = iconAlt2;
        this.iconAlt2Selected = iconAlt2Selected;
        this.iconSmall = iconSmall;
        this.iconSmallSelected = iconSmallSelected;
    }

    /**
     * Returns null when the index given to the constructor was outside 0 to 5; callers must check
     * for null before they parse it as a color.
     */
    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    /**
     * Returns 0 for an unmatched index. This value cannot be loaded as a drawable, so callers that
     * may get such an index should check for it.
     */
    public int getIcon() {
        return icon;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public int getPressedIcon() {
        return pressedIcon;
    }

    /**
     * For case 1 this is bottom_icon_b02_2; every other preset uses a drawable that ends in _1.
     */
    public int getPressedSelectedIcon() {
        return pressedSelectedIcon;
    }

    public int getIconAlt() {
        return iconAlt;
    }

    public int getIconAltSelected() {
        return iconAltSelected;
    }

    public int getIconDisabled() {
        return iconDisabled;
    }

    public int getIconLarge() {
        return iconLarge;
    }

    public int getIconAlt2() {
        return iconAlt2;
    }

    public int getIconAlt2Selected() {
        return iconAlt2Selected;
    }

    public int getIconSmall() {
        return iconSmall;
    }

    /**
     * Same drawable as getIconSmall in every preset, so the selected state shows no change for the
     * small icon.
     */
    public int getIconSmallSelected() {
        return iconSmallSelected;
    }
}
