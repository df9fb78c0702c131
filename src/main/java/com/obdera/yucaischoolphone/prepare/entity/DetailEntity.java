package com.obdera.yucaischoolphone.prepare.entity;

import java.io.Serializable;

/**
 * One item added to a lesson plan: the id of the resource or activity, what kind of detail it is
 * and its type. Sent to the server as JSON through the getters, so their names are the keys.
 */
public class DetailEntity implements Serializable {

    private String detailID;
    private String detailType;
    private String type;

    public String getDetailID() {
        return detailID;
    }

    public void setDetailID(String detailID) {
        this.detailID = detailID;
    }

    public String getDetailType() {
        return detailType;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
