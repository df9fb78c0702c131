package com.obdera.yucaischoolphone.prepare.entity;

/**
 * @function 一级类型适配: one entry of a type chooser, its name and id.
 */
public class TypeEntity {

    private String typeName;
    private String typeId;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
