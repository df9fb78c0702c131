// Stand-in for the maker's simple library class com.obdera.simplelib.util.NumberUtils, written from its caller:
// tells whether a text is a whole number made of digits only.
package com.obdera.simplelib.util;

public class NumberUtils {

    public static boolean isNumeric(String text) {
        return text != null && text.matches("[0-9]+");
    }
}
