/*
 * Holds the name and id of one second-level type, both plain strings that stay null until their
 * setters run, with no other behaviour or validation.
 */
package com.obdera.yucaischoolphone.prepare.entity;

import java.io.Serializable;

/**
 * @function 二级级类型适配
 */
public class TypeChildEntity implements Serializable {
    private String typechildName;
    private String typechildId;

    public TypeChildEntity(){

    }

    public String getTypechildName() {
        return typechildName;
    }

    public void setTypechildName(String typechildName) {
        this.typechildName = typechildName;
    }

    public String getTypechildId() {
        return typechildId;
    }

    public void setTypechildId(String typechildId) {
        this.typechildId = typechildId;
    }
}
