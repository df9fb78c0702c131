/*
 * Holds one page of the student's FAQ list: the overall count and that page's entries, each with
 * board, point, title and content fields, a reply flag, and client-side image and voice data. In
 * each entry only the fields the client rewrites have setters; the rest can only be read from
 * outside.
 */
package com.obdera.yucaischoolphone.second.module;

import com.obdera.yucaischoolphone.second.api.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the student's FAQ list; field names are the JSON keys. totalCnt counts all questions.
 */
public class FaqListItemBean extends BaseBean implements Serializable {

    /**
     * Can exceed faqList's size, which holds only the current page.
     */
    private int totalCnt;
    /**
     * No initializer, so null until filled; check before iterating.
     */
    private List<FaqListBean> faqList;

    public int getTotalCnt() {
        return totalCnt;
    }

    public void setTotalCnt(int totalCnt) {
        this.totalCnt = totalCnt;
    }

    public List<FaqListBean> getFaqList() {
        return faqList;
    }

    public void setFaqList(List<FaqListBean> faqList) {
        this.faqList = faqList;
    }

    /**
     * One question. isAnswer is 1 once a teacher has replied. Images and the voice file are cut
     * out of content into askImgs and armPath; showPoint is the screen's own toggle.
     */
    public static class FaqListBean implements Serializable {

        private int faqID;
        private int topicID;
        private int boardID;
        private String boardName;
        /**
         * questionID and pointID are strings here, while FaqItemBean's entries hold them as ints.
         */
        private String questionID;
        private int faqFlag;
        private String pointID;
        private String pointName;
        private String title;
        private String content;
        private String createTime;
        private String armPath;
        /**
         * Has no setter, so the client cannot mark an entry answered itself.
         */
        private int isAnswer;
        /**
         * Null until set; nothing in the class creates it.
         */
        private List<String> askImgs;
        /**
         * Defaults to false when never set.
         */
        private boolean showPoint;

        public int getFaqID() {
            return faqID;
        }

        public int getTopicID() {
            return topicID;
        }

        public int getBoardID() {
            return boardID;
        }

        public String getBoardName() {
            return boardName;
        }

        public String getQuestionID() {
            return questionID;
        }

        public int getFaqFlag() {
            return faqFlag;
        }

        public String getPointID() {
            return pointID;
        }

        public String getPointName() {
            return pointName;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        /**
         * Writable so the text can be replaced once images and the voice file are cut out of it.
         */
        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getArmPath() {
            return armPath;
        }

        public void setArmPath(String armPath) {
            this.armPath = armPath;
        }

        public int getIsAnswer() {
            return isAnswer;
        }

        public List<String> getAskImgs() {
            return askImgs;
        }

        public void setAskImgs(List<String> askImgs) {
            this.askImgs = askImgs;
        }

        public boolean isShowPoint() {
            return showPoint;
        }

        public void setShowPoint(boolean showPoint) {
            this.showPoint = showPoint;
        }
    }
}
