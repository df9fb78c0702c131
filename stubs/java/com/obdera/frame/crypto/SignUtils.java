// Stand-in for the maker's framework library class com.obdera.frame.crypto.SignUtils, written from its callers:
// request signatures (pkey) and cache file names are the MD5 of the joined text as 32 lower-case hex digits, which
// the school-server stand-in recomputes from the sent values and its copy of the keys.
package com.obdera.frame.crypto;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignUtils {

    public static String sign(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The 16-digit form: the middle of the 32-digit MD5 (digits 8 to 24); any other length gives all 32. */
    public static String md5(String text, int length) {
        String hex = sign(text);
        return length == 16 ? hex.substring(8, 24) : hex;
    }
}
