/*
 * Turns a store-list JSON reply into UserInfo objects and mirrors them into STORE_TABLE for the
 * current user. A code other than "1" yields null. With code "1", each resultList entry is saved
 * through StoreDao.saveStore as it is parsed, and an empty resultList clears the user's rows.
 * Exceptions are swallowed, so a failure part-way returns the entries parsed so far.
 */
package com.obdera.yucaischoolphone.store.parser;

import com.obdera.frame.log.Logger;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.store.db.StoreDao;
import com.obdera.yucaischoolphone.store.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreListParser {
    public static List<UserInfo> parseStoreList(String json) {
        List<UserInfo> storeListBeans = null;
        try {
            JSONObject object = new JSONObject(json);
            String code = object.optString("code");
            Logger.i("request", code);
            if ("1".equals(code)) {
                storeListBeans = new ArrayList<>();
                JSONArray array = object.optJSONArray("resultList");
                // A missing resultList leaves array null, so this call throws and the swallowed
                // exception makes the empty list the result.
                if(array.length() > 0){
                    storeListBeans.clear();
                    for(int i = 0 ; i < array.length() ; i++){
                        UserInfo beans=new UserInfo();
                        JSONObject jsonObject=array.optJSONObject(i);
                        beans.setAvatar(jsonObject.optString("courseID"));
                        beans.setToken(jsonObject.optString("cwID"));
                        beans.setSchool(jsonObject.optString("siteCwName"));
                        beans.setId(jsonObject.optString("collectNum"));
                        beans.setName(jsonObject.optString("siteCourseID"));
                        storeListBeans.add(beans);
                        // Only entries in the reply are written; existing rows for stores absent
                        // from a non-empty list stay in place.
                        StoreDao.saveStore(PageExtra.getUid() , beans);
                    }
                }else{
                    StoreDao.deleteUserStores( PageExtra.getUid());
                }
            }
        } catch (Exception e) {
        }
        return storeListBeans;
    }
}
