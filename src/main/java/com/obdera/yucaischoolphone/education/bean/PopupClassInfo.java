package com.obdera.yucaischoolphone.education.bean;

import java.io.Serializable;

/**
 * A class offered by the class chooser, parsed from JSON; field names are the JSON keys.
 */
public class PopupClassInfo implements Serializable {

    private String className;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
