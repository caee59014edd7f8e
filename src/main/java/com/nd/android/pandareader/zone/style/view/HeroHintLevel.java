/*
 * Maps an integer hint level to one of five constants, and maps each constant to a color resource
 * id and a drawable resource id. Callers usually go from an int through fromValue, then to
 * getColorRes or getDrawableRes.
 */
package com.nd.android.pandareader.zone.style.view;

import com.nd.android.wscc.R;

public enum HeroHintLevel {
    NONE(-1),//不显示
    GRAY(0),//灰色
    ORANGE(1),//橙色
    BLUE(2),//蓝色
    GREEN(3);//绿色

    public final int value;

    HeroHintLevel(int value) {
        this.value = value;
    }

    /**
     * Unknown values fall back to GRAY rather than NONE. For example, fromValue(7) yields GRAY,
     * and only -1 yields NONE.
     */
    public static HeroHintLevel fromValue(int value) {
        switch (value) {
            case -1:
                return HeroHintLevel.NONE;
            case 0:
                return HeroHintLevel.GRAY;
            case 1:
                return HeroHintLevel.ORANGE;
            case 2:
                return HeroHintLevel.BLUE;
            case 3:
                return HeroHintLevel.GREEN;
            default:
                return HeroHintLevel.GRAY;
        }
    }

    /**
     * Switches on the int value, so NONE (-1) lands in the default branch and gets the gray color.
     * A null level throws NullPointerException when its value is read.
     */
    public static int getColorRes(HeroHintLevel level) {
        switch (level.value) {
            case 1:
                return R.color.hero_hint_orange_color;
            case 2:
                return R.color.hero_hint_blue_color;
            case 3:
                return R.color.hero_hint_green_color;
            case 0:
            default:
                return R.color.hero_hint_gray_color;
        }
    }

    /**
     * Uses the same mapping as getColorRes but returns drawables, so NONE also gets the gray
     * drawable.
     */
    public static int getDrawableRes(HeroHintLevel level) {
        switch (level.value) {
            case 1:
                return R.drawable.hero_hint_orange;
            case 2:
                return R.drawable.hero_hint_blue;
            case 3:
                return R.drawable.hero_hint_green;
            case 0:
            default:
                return R.drawable.hero_hint_gray;
        }
    }
}
