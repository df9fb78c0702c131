package com.obdera.yucaischoolphone.second.module;

import com.obdera.yucaischoolphone.second.api.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * The knowledge points of a chapter to build a homework from; field names are the JSON keys.
 */
public class KnowledgePoints extends BaseBean implements Serializable {

    private List<PointListBean> pointList;

    public List<PointListBean> getPointList() {
        return pointList;
    }

    public void setPointList(List<PointListBean> pointList) {
        this.pointList = pointList;
    }

    /**
     * One point. isSel is 1 when the server marks it chosen; selected and selectedNum (how many
     * questions to take from it) are set by the teacher on the screen.
     */
    public static class PointListBean implements Serializable {

        private int pointID;
        private String pointName;
        private int isSel;
        private boolean selected;
        private int selectedNum;

        public int getPointID() {
            return pointID;
        }

        public void setPointID(int pointID) {
            this.pointID = pointID;
        }

        public String getPointName() {
            return pointName;
        }

        public void setPointName(String pointName) {
            this.pointName = pointName;
        }

        public int getIsSel() {
            return isSel;
        }

        public void setIsSel(int isSel) {
            this.isSel = isSel;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public int getSelectedNum() {
            return selectedNum;
        }

        public void setSelectedNum(int selectedNum) {
            this.selectedNum = selectedNum;
        }
    }
}
