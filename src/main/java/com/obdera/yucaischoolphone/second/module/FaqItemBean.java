/*
 * Holds the reply of the FAQ detail screen: a list of entries, each with board, point, author and
 * time fields, plus image lists and a voice path that are filled on the client. Most fields of an
 * entry can only be read from outside; the ones with setters are those the client rewrites, such
 * as content and answer once media is cut out of them, and the collect and point flags.
 */
package com.obdera.yucaischoolphone.second.module;

import com.obdera.yucaischoolphone.second.api.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * The question and its replies on the FAQ detail screen; field names are the JSON keys.
 */
public class FaqItemBean extends BaseBean implements Serializable {

    /**
     * No initializer, so null until filled; check before iterating.
     */
    private List<FaqListBean> faqList;

    public List<FaqListBean> getFaqList() {
        return faqList;
    }

    public void setFaqList(List<FaqListBean> faqList) {
        this.faqList = faqList;
    }

    /**
     * A question or a reply. Images and the voice file (armPath) are cut out of content and answer
     * by FaqMediaHelper into askImages, answerImages and armPath; showPoint is the screen's own
     * toggle of the knowledge-point line.
     */
    public static class FaqListBean implements Serializable {

        /**
         * These identifiers and texts have only getters, so code outside the class can read but
         * not change them.
         */
        private int faqID;
        private int topicID;
        private int boardID;
        private String boardName;
        private int categoryID;
        private int majorID;
        /**
         * questionID and pointID are ints here but strings in FaqListItemBean's entries, so the
         * same values arrive in two types across the two screens.
         */
        private int questionID;
        private int faqFlag;
        private int pointID;
        private String pointName;
        private String title;
        private String content;
        private String createTime;
        private String fullname;
        private String username;
        /**
         * Has a setter, unlike most fields, so its value can be replaced after the entry is
         * loaded.
         */
        private String armPath;
        /**
         * An int flag rather than a boolean, writable after loading.
         */
        private int isCollect;
        private String answer;
        private String replyer;
        /**
         * Times are plain strings; nothing here parses them.
         */
        private String answerTime;
        private List<String> askImages;
        private List<String> answerImages;
        /**
         * Defaults to false when never set, and changes through setShowPoint.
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

        public int getCategoryID() {
            return categoryID;
        }

        public int getMajorID() {
            return majorID;
        }

        public int getQuestionID() {
            return questionID;
        }

        public int getFaqFlag() {
            return faqFlag;
        }

        public int getPointID() {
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
         * Writable so the text can be replaced, for example by a version with its media cut out.
         */
        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getFullname() {
            return fullname;
        }

        public String getUsername() {
            return username;
        }

        public String getArmPath() {
            return armPath;
        }

        public void setArmPath(String armPath) {
            this.armPath = armPath;
        }

        public int getIsCollect() {
            return isCollect;
        }

        public void setIsCollect(int isCollect) {
            this.isCollect = isCollect;
        }

        public String getAnswer() {
            return answer;
        }

        /**
         * Writable for the same reason as content, since media is cut out of answer as well.
         */
        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getReplyer() {
            return replyer;
        }

        public String getAnswerTime() {
            return answerTime;
        }

        /**
         * Null until set; nothing in the class creates these lists.
         */
        public List<String> getAskImages() {
            return askImages;
        }

        public void setAskImages(List<String> askImages) {
            this.askImages = askImages;
        }

        public List<String> getAnswerImages() {
            return answerImages;
        }

        public void setAnswerImages(List<String> answerImages) {
            this.answerImages = answerImages;
        }

        public boolean isShowPoint() {
            return showPoint;
        }

        public void setShowPoint(boolean showPoint) {
            this.showPoint = showPoint;
        }
    }
}
