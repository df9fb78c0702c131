/*
 * Carries three int ids, classID, paperID and workID, on top of BaseBean; each is 0 until its
 * setter runs, so an unset id and an id of 0 look the same.
 */
package com.obdera.yucaischoolphone.second.module;

import com.obdera.yucaischoolphone.second.api.BaseBean;

import java.io.Serializable;

public class MakeHomeworkResultBean extends BaseBean implements Serializable {

    private int classID;
    private int paperID;
    private int workID;

    public int getClassID() {
        return classID;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public int getPaperID() {
        return paperID;
    }

    public void setPaperID(int paperID) {
        this.paperID = paperID;
    }

    public int getWorkID() {
        return workID;
    }

    public void setWorkID(int workID) {
        this.workID = workID;
    }
}
