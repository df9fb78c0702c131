/*
 * Keeps SMS verification codes in the local user_vertify_code table of the UserDatabase singleton,
 * keyed by phone number. save appends a row, delete removes every row for a phone, and query reads
 * them back as VerifyCodeRecord objects. Because save never replaces an existing row, one phone
 * can hold several records until delete is called.
 */
package com.obdera.yucaischoolphone.phone.checkphone.verifycode;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.database.UserDatabase;

import java.util.ArrayList;

public class VerifyCodeStore {


    /**
     * 保存验证码
     *
     * @param record
     */
    public static void save(VerifyCodeRecord record) {

        ContentValues cv = new ContentValues();
        cv.put("phoneNumber", record.getPhone());
        cv.put("vertifycode", record.getVerifyCode());
        // The record's expiry value is stored in the column named time, and query later reads it
        // back into setExpireTime.
        cv.put("time", record.getExpireTime());
        UserDatabase.getInstance().insert("user_vertify_code", null, cv);
     }

    /**
     * 删除验证码
     *
     * @param phone
     */
    public static void delete(String phone) {
        // A null or empty phone makes this a no-op; SQL errors are printed and swallowed, so
        // callers get no failure signal.
        if (StringUtils.isNotEmpty(phone)) {

            try {
                String sql = "delete from user_vertify_code where phoneNumber = ?";
                String[] params = new String[] { phone };
                UserDatabase.getInstance().execSQL(sql, params);
             } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 查询验证码
     *
     * @param video
     * @return 验证码列表，无记录时返回 null
     */
    public static ArrayList<VerifyCodeRecord> query(String video) {
        ArrayList<VerifyCodeRecord> list = null;
        String sql = "select vertifycode,phoneNumber,time from user_vertify_code where phoneNumber = ?";
        String[] params = new String[] { video };
        Cursor cursor = UserDatabase.getInstance().rawQuery(sql, params);
        // The column indices 0, 1 and 2 follow the order of the select list above, not the order
        // used by save.
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                list = new ArrayList<VerifyCodeRecord>();
                do {
                    VerifyCodeRecord
                            item = new VerifyCodeRecord();
                    item.setVerifyCode(cursor.getString(0));
                    item.setPhone(cursor.getString(1));
                    item.setExpireTime(cursor.getString(2));
                    list.add(item);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return list;
    }


}
