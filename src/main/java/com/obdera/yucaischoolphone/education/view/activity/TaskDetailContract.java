package com.obdera.yucaischoolphone.education.view.activity;

import com.obdera.yucaischoolphone.check.resp.YRTaskDetailResp;
import com.obdera.yucaischoolphone.second.callback.LoadCallback;

/**
 * Task detail contract.
 */
public class TaskDetailContract {
    /**
     * 任务详情
     */
    public interface View2 {

        //显示任务详情
        void showTaskDetail(YRTaskDetailResp taskDetail);

        //解析网络请求，来更新UI
        void showMessage(String result);

        /**
         * An error text, apart from showMessage.
         */
        void showError(String des);
    }

    /**
     * The two submit calls take the same seven arguments in the same order. The extended one adds
     * isOnlyComplete at the end.
     */
    public interface Presenter extends LoadCallback {

        /**
         * Takes no arguments.
         */
        void loadTaskDetail();

        /**
         * Takes no arguments.
         */
        void refreshTaskDetail();

        /**
         * 评分提交
         * @param scoreType
         * @param score
         * @param name
         * @param memo
         * @param workAnswerUUID
         * @param userId
         * @param taskid
         */
        void submitTaskScore(String scoreType, String score, String name, String memo,
                             String workAnswerUUID, String userId,String taskid);
        /**
         * 评分提交
         * @param scoreType
         * @param score
         * @param name
         * @param memo
         * @param workAnswerUUID
         * @param userId
         * @param taskid
         * @param isOnlyComplete
         */
        void submitTaskScoreExtended(String scoreType, String score, String name, String memo,
                                     String workAnswerUUID, String userId,String taskid,String isOnlyComplete);
    }
}
