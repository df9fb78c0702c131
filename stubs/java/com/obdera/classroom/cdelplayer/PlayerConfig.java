// Stand-in for the maker's classroom player library (com.obdera.classroom.cdelplayer): the player's saved settings.
package com.obdera.classroom.cdelplayer;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.framework.BaseVolleyApplication;

public class PlayerConfig {
    private static SharedPreferences preferences;
    private static String backgroundColor;
    private static int fontSize;

    public static SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = BaseVolleyApplication.mContext.getSharedPreferences("player_config", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /** Reads the lecture-note colour and font size from the preferences again. */
    public static void refresh() {
        backgroundColor = getPreferences().getString("background_color", "#ecedee");
        fontSize = getPreferences().getInt("font_size", 100);
    }

    public static String getBackgroundColor() {
        if (backgroundColor == null) {
            refresh();
        }
        return backgroundColor;
    }

    public static void setBackgroundColor(String color) {
        backgroundColor = color;
        getPreferences().edit().putString("background_color", color).apply();
    }

    public static int getFontSize() {
        if (backgroundColor == null) {
            refresh();
        }
        return fontSize;
    }

    public static void setFontSize(int size) {
        getBackgroundColor();
        fontSize = size;
        getPreferences().edit().putInt("font_size", size).apply();
    }

    public static boolean isConvertUrl() {
        return getPreferences().getBoolean("convert_url", false);
    }

    public static boolean isHideFunction() {
        return getPreferences().getBoolean("hide_function", true);
    }

    public static void setHideFunction(boolean hide) {
        getPreferences().edit().putBoolean("hide_function", hide).apply();
    }
}
