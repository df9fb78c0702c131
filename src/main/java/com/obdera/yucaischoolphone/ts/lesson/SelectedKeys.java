/*
 * Preference key names for the selected bottom tab and popup item.
 */
package com.obdera.yucaischoolphone.ts.lesson;

public class SelectedKeys {
    public static String popSelected = "PopSelected";
    public static String bottomSelected = "BottomSelected";
}
