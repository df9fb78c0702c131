package com.obdera.yucaischoolphone.education.bean;

import com.obdera.yucaischoolphone.base.bean.BaseJsonBean;

import java.util.List;

/**
 * An activity's detail: name, description, top and ended flags (1 = yes) and its classes.
 * mActID is not in the reply; the detail screen sets it before handing the detail to the editor.
 */
public class ActivityDetailInfo extends BaseJsonBean {

    public String theme;
    public String instructions;
    public int isTop;
    public int isOver;
    public List<ClassListInfo> classList;
    private String mActID;

    public String getTheme() {
        return theme;
    }

    public String getInstructions() {
        return instructions;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getIsOver() {
        return isOver;
    }

    public List<ClassListInfo> getClassList() {
        return classList;
    }

    public String getmActID() {
        return mActID;
    }

    public void setmActID(String mActID) {
        this.mActID = mActID;
    }

    /**
     * A class taking part in the activity.
     */
    public static class ClassListInfo {
        public String classID;
        public String className;

        public String getClassID() {
            return classID;
        }

        public String getClassName() {
            return className;
        }
    }
}
