// Stands in for the maker's extra Volley class (obfuscated as com.android.volley.toolbox.q, in no published Volley):
// the User-Agent string its requests send.
package com.android.volley.toolbox;

public class UserAgent {

    public static String value = "volley/0";
}
