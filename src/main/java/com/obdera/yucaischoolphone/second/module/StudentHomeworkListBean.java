/*
 * Groups homework items by chapter: the outer bean holds chapters, and each chapter holds its
 * items. ChapterItem and HomeworkItem are inner, not static, classes, so each instance keeps a
 * hidden reference to an enclosing StudentHomeworkListBean, can only be created through one (as
 * outer.new ChapterItem()), and takes it along when serialized. The toString methods nest, so
 * printing the outer bean prints every chapter and every item.
 */
package com.obdera.yucaischoolphone.second.module;

import com.obdera.yucaischoolphone.second.api.BaseBean;

import java.io.Serializable;
import java.util.List;

public class StudentHomeworkListBean extends BaseBean implements Serializable {

    /**
     * null until set; code that iterates the chapters needs a null check first.
     */
    private List<ChapterItem> chapterList;

    public List<ChapterItem> getChapterList() {
        return chapterList;
    }

    public void setChapterList(List<ChapterItem> chapterList) {
        this.chapterList = chapterList;
    }

    /**
     * Serializing a chapter also writes its enclosing StudentHomeworkListBean through the hidden
     * outer reference, which succeeds because the outer class implements Serializable as well.
     */
    public class ChapterItem implements Serializable {

        private String chapterName;
        private int chapterID;
        private int outChapterID;
        private List<HomeworkItem> workList;
        //自定义表示是否展开
        private boolean isOpen;

        public String getChapterName() {
            return chapterName;
        }

        public void setChapterName(String chapterName) {
            this.chapterName = chapterName;
        }

        public int getChapterID() {
            return chapterID;
        }

        public void setChapterID(int chapterID) {
            this.chapterID = chapterID;
        }

        public int getOutChapterID() {
            return outChapterID;
        }

        public void setOutChapterID(int outChapterID) {
            this.outChapterID = outChapterID;
        }

        public List<HomeworkItem> getWorkList() {
            return workList;
        }

        public void setWorkList(List<HomeworkItem> workList) {
            this.workList = workList;
        }

        /**
         * The flag is changed only by setOpen and is set by nothing else in this class, so every
         * chapter starts with it false; the accessors make the bean property name open, not
         * isOpen.
         */
        public boolean isOpen() {
            return isOpen;
        }

        public void setOpen(boolean open) {
            isOpen = open;
        }

        /**
         * Includes workList, which calls each HomeworkItem.toString in turn, so the output grows
         * with the number of items.
         */
        @Override
        public String toString() {
            return "ChapterItem{" +
                    "chapterName='" + chapterName + '\'' +
                    ", chapterID=" + chapterID +
                    ", outChapterID=" + outChapterID +
                    ", workList=" + workList +
                    ", isOpen=" + isOpen +
                    '}';
        }
    }


    /**
     * Also an inner class, so it carries and serializes a hidden reference to its enclosing
     * StudentHomeworkListBean, not to the ChapterItem whose list holds it.
     */
    public class HomeworkItem implements Serializable {

        private int chapterID;
        private int classID;
        private String className;
        private String closeDate;
        /**
         * flag, isRecord and isRead are plain ints with no checked range; no code here attaches
         * meaning to their values.
         */
        private int flag;
        private int isRecord;
        private int paperID;
        private int pointCnt;
        private int quesNum;
        private int workID;
        private String workName;
        private String cwID;
        private int isRead;
        /**
         * showAnswer is a String, not a flag, so any text is stored as given.
         */
        private String showAnswer;


        public String getShowAnswer() {
            return showAnswer;
        }

        public void setShowAnswer(String showAnswer) {
            this.showAnswer = showAnswer;
        }

        public int getChapterID() {
            return chapterID;
        }

        public void setChapterID(int chapterID) {
            this.chapterID = chapterID;
        }

        public int getClassID() {
            return classID;
        }

        public void setClassID(int classID) {
            this.classID = classID;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getCloseDate() {
            return closeDate;
        }

        public void setCloseDate(String closeDate) {
            this.closeDate = closeDate;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public int getIsRecord() {
            return isRecord;
        }

        public void setIsRecord(int isRecord) {
            this.isRecord = isRecord;
        }

        public int getPaperID() {
            return paperID;
        }

        public void setPaperID(int paperID) {
            this.paperID = paperID;
        }

        public int getPointCnt() {
            return pointCnt;
        }

        public void setPointCnt(int pointCnt) {
            this.pointCnt = pointCnt;
        }

        public int getQuesNum() {
            return quesNum;
        }

        public void setQuesNum(int quesNum) {
            this.quesNum = quesNum;
        }

        public int getWorkID() {
            return workID;
        }

        public void setWorkID(int workID) {
            this.workID = workID;
        }

        public String getWorkName() {
            return workName;
        }

        public void setWorkName(String workName) {
            this.workName = workName;
        }

        public String getCwID() {
            return cwID;
        }

        public void setCwID(String cwID) {
            this.cwID = cwID;
        }

        public int getIsRead() {
            return isRead;
        }

        public void setIsRead(int isRead) {
            this.isRead = isRead;
        }

        /**
         * Lists every field except isRead and showAnswer, so those two never appear in this
         * output.
         */
        @Override
        public String toString() {
            return "HomeworkItem{" +
                    "chapterID=" + chapterID +
                    ", classID=" + classID +
                    ", className='" + className + '\'' +
                    ", closeDate='" + closeDate + '\'' +
                    ", flag=" + flag +
                    ", isRecord=" + isRecord +
                    ", paperID=" + paperID +
                    ", pointCnt=" + pointCnt +
                    ", quesNum=" + quesNum +
                    ", workID=" + workID +
                    ", workName='" + workName + '\'' +
                    ", cwID='" + cwID + '\'' +
                    '}';
        }
    }

    /**
     * Concatenating the list prints null when it was never set, and otherwise the list's own text
     * form with each chapter.
     */
    @Override
    public String toString() {
        return "StudentHomeworkListBean{" +
                "chapterList=" + chapterList +
                '}';
    }
}
