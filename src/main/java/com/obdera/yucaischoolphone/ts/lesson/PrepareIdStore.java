/*
 * Persists the prepare ID under "prepareId" in preferences; reading before any save returns an
 * empty string.
 */
package com.obdera.yucaischoolphone.ts.lesson;

import com.obdera.yucaischoolphone.phone.cache.AppPreferences;

public class PrepareIdStore {

    public static void setPrepareId(String preId){
        AppPreferences.getInstance().saveString("prepareId",preId);
    }

    public static String getPrepareId(){
        return  AppPreferences.getInstance().readString("prepareId", "");
    }

}
