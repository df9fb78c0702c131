// Stands in for the maker's extra Volley class com.android.volley.toolbox.q (in no published Volley): the
// User-Agent string its requests send.
package com.android.volley.toolbox;

public class q {

    public static String a = "volley/0";
}
