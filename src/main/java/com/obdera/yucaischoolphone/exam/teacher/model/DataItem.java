/*
 * Plain id and name pair with getters and setters and no other logic; both fields stay null until
 * set.
 */
package com.obdera.yucaischoolphone.exam.teacher.model;

public class DataItem{
    private String dataId;
    private String dataName;

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getDataName() {
        return dataName;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

}
