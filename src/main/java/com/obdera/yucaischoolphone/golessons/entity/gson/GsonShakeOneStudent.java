/*
 * One student record returned with a response code: id, login name, full name, avatar URL and
 * class name, all with getters. msg has no getter.
 */
package com.obdera.yucaischoolphone.golessons.entity.gson;

import java.io.Serializable;

/**
 * 摇一摇随机抽中的一个学生
 */
public class GsonShakeOneStudent implements Serializable {
    private String code;
    private String msg;
    private String userID;
    private String username;
    private String fullname;
    private String iconurl;
    private String className;

    public String getCode() {
        return code;
    }

    public String getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public String getFullname() {
        return fullname;
    }

    public String getIconurl() {
        return iconurl;
    }

    public String getClassName() {
        return className;
    }
}
