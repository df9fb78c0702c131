package com.obdera.yucaischoolphone.education.bean;

import com.obdera.yucaischoolphone.base.bean.BaseJsonBean;

import java.util.List;

/**
 * The classes a teacher can put into an activity; select is the pick state on the create screen.
 */
public class EducationClassListInfo extends BaseJsonBean {

    public List<ClasstListInfo> classList;

    public List<ClasstListInfo> getClassList() {
        return classList;
    }

    public static class ClasstListInfo {
        public String classID;
        public String className;
        public boolean select;

        public String getClassID() {
            return classID;
        }

        public String getClassName() {
            return className;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
