// Stand-in for the maker's framework (com.obdera.framework): the horizontal scale of the screen against the design.
package com.obdera.framework.utils;

public class UiUtil {
    public static float SCALE_X = 1f;
}
