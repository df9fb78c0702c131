package com.obdera.yucaischoolphone.base.bean;

import java.util.List;

/**
 * The user's feedback questions (questionBack/feedBackList); field names are the JSON keys.
 * status 1 is in progress, 2 replied; isRead "0" marks an unread reply.
 */
public class FeedbackHistoryBean extends BaseJsonBean {

    private List<FeedbackListBean> feedbackList;

    public int getCode() {
        return code;
    }

    public List<FeedbackListBean> getFeedbackList() {
        return feedbackList;
    }

    public static class FeedbackListBean {

        private String questionID;
        private String content;
        private String createTime;
        private int status;
        private String isRead;

        public String getQuestionID() {
            return questionID;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getStatus() {
            return status;
        }

        public String getIsRead() {
            return isRead;
        }
    }
}
