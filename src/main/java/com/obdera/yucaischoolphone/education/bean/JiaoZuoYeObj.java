package com.obdera.yucaischoolphone.education.bean;

import java.io.Serializable;

/**
 * A student on the homework hand-in list, parsed from JSON; field names are the JSON keys.
 */
public class JiaoZuoYeObj implements Serializable {

    private String fullname;
    private String className;
    private String iconurl;

    public String getFullname() {
        return fullname;
    }

    public String getClassName() {
        return className;
    }

    public String getIconurl() {
        return iconurl;
    }
}
