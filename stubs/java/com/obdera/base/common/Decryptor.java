// Stand-in for the maker's base library (com.obdera.base): decodes the encoded fields of server replies (Base64 of UTF-8 text).
package com.obdera.base.common;

import android.util.Base64;

import java.nio.charset.Charset;

public class Decryptor {
    public static String decrypt(String text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        return new String(Base64.decode(text, Base64.DEFAULT), Charset.forName("UTF-8"));
    }
}
