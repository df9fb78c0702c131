package com.obdera.yucaischoolphone.education.theme;

/**
 * The colours and sizes a themed view draws with. The calendar reads its cell colours through the
 * default methods, which pick them from the general palette.
 */
public interface ThemeConfig {
    int getThemeColor();

    int getTextColor();

    int getTitleColor();

    int getBackgroundColor();

    int getContentColor();

    int getWarnColor();

    int getHighlightColor();

    int getTextSize();

    int getLineWidth();

    int getPadding();

    int getMaxValue();

    int getDividerColor();

    int getMinValue();

    default int lineColor() {
        return getDividerColor();
    }

    default int selectedBgColor() {
        return getThemeColor();
    }

    default int selectedDayColor() {
        return getBackgroundColor();
    }

    default int todayColor() {
        return getHighlightColor();
    }

    default int dayColor() {
        return getTextColor();
    }

    default int descColor() {
        return getContentColor();
    }

    default int decorColor() {
        return getWarnColor();
    }

    default int decorRadius() {
        return getPadding() / 2;
    }

    default int daySize() {
        return getTextSize();
    }

    default int descSize() {
        return getTextSize() * 2 / 3;
    }
}
