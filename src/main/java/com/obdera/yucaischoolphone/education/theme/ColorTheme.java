/*
 * Supplies fixed values for the ThemeConfig interface. Each color is parsed from a hex string by
 * Color.parseColor on every call, and the sizes and value range are constants.
 */
package com.obdera.yucaischoolphone.education.theme;

import android.graphics.Color;

public class ColorTheme implements ThemeConfig {
    @Override
    public int getThemeColor() {
        return Color.parseColor("#21c4ce");
    }

    @Override
    public int getTextColor() {
        return Color.parseColor("#000000");
    }

    @Override
    public int getTitleColor() {
        return Color.parseColor("#000000");
    }

    @Override
    public int getBackgroundColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public int getContentColor() {
        return Color.parseColor("#404040");
    }

    @Override
    public int getWarnColor() {
        return Color.parseColor("#F46A3F");
    }

    @Override
    public int getHighlightColor() {
        return Color.parseColor("#38C0C3");
    }

    /**
     * A plain number with no unit conversion; whatever reads it decides the unit.
     */
    @Override
    public int getTextSize() {
        return 30;
    }

    @Override
    public int getLineWidth() {
        return 1;
    }

    @Override
    public int getPadding() {
        return 8;
    }

    /**
     * Together with getMinValue this bounds a range of 0 to 100, a span of 100.
     */
    @Override
    public int getMaxValue() {
        return 100;
    }

    @Override
    public int getDividerColor() {
        return Color.parseColor("#CBCBCB");
    }

    @Override
    public int getMinValue() {
        return 0;
    }
}
