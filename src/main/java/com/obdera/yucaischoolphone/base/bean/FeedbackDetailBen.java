package com.obdera.yucaischoolphone.base.bean;

import java.util.List;

/**
 * The thread of one feedback question (questionBack/feedBackDetail): each entry holds the user's
 * text and images and the reply; field names are the JSON keys.
 */
public class FeedbackDetailBen extends BaseJsonBean {

    private List<FeedbackDetailBean> feedbackDetail;

    public int getCode() {
        return code;
    }

    public List<FeedbackDetailBean> getFeedbackDetail() {
        return feedbackDetail;
    }

    public static class FeedbackDetailBean {

        private String content;
        private String img;
        private String dealResult;
        private String createTime;
        /** Filled on the client from the img tags of dealResult. */
        private List<String> answerImages;

        public String getContent() {
            return content;
        }

        public String getImg() {
            return img;
        }

        public String getDealResult() {
            return dealResult;
        }

        public void setDealResult(String dealResult) {
            this.dealResult = dealResult;
        }

        public String getCreateTime() {
            return createTime;
        }

        public List<String> getAnswerImages() {
            return answerImages;
        }

        public void setAnswerImages(List<String> answerImages) {
            this.answerImages = answerImages;
        }
    }
}
