// Stand-in for the maker's base library (com.obdera.base): keeps the access token in preferences.
package com.obdera.base.common;

import android.content.Context;
import android.content.SharedPreferences;

public class TokenStore {
    private static final TokenStore INSTANCE = new TokenStore();

    public static TokenStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return ContextHolder.getInstance().getContext().getSharedPreferences("token_store", Context.MODE_PRIVATE);
    }

    public void saveToken(String token, String longTime, String timeout) {
        prefs().edit().putString("token", token).putString("longtime", longTime).putString("timeout", timeout).apply();
    }

    public String getToken() {
        return prefs().getString("token", "");
    }
}
