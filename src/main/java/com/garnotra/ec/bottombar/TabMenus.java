/*
 * Holds the six shared TabStyle presets, built once when the class loads, and an enum of six
 * tab-menu slots whose indexes run from 0 to 5, the same range as the presets.
 */
package com.garnotra.ec.bottombar;

public final class TabMenus {
    private volatile static TabMenus instance = null;

    /**
     * The order matches the constructor argument, so styles[i] is the preset built for case i.
     */
    private static final TabStyle[] styles = new TabStyle[]{
            new TabStyle(0),
            new TabStyle(1),
            new TabStyle(2),
            new TabStyle(3),
            new TabStyle(4),
            new TabStyle(5)};

    private TabMenus() {
    }

    /**
     * Double-checked locking, which depends on the field being volatile so other threads see a
     * fully built instance.
     */
    public static TabMenus getInstance() {
        if (instance == null) {
            synchronized (TabMenus.class) {
                if (instance == null) {
                    instance = new TabMenus();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the shared array itself, so a caller that writes into it changes the presets for
     * every other caller.
     */
    public static TabStyle[] getStyles() {
        return styles;
    }

    public static class TabIds {
        public enum TapMenu {
            tap_menu01(0),
            tap_menu02(1),
            tap_menu03(2),
            tap_menu04(3),
            tap_menu05(4),
            tap_menu06(5);
            private int index;

            TapMenu(int index) {
                this.index = index;
            }

            public int getIndex() {
                return this.index;
            }
        }
    }
}
