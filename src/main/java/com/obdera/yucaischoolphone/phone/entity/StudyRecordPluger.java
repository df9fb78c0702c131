/*
 * Home entry that acts only for non-teachers: start opens LearnRecordActivity, and CheckHasNew
 * asks a NoticeCheckRequester for news. For teachers both methods do nothing. CheckHasNew is
 * throttled and reuses one requester, which receives this entry's preview-news callback.
 */
package com.obdera.yucaischoolphone.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.notice.NoticeCheckRequester;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.prepare.ui.LearnRecordActivity;
import com.analytics.event.EventTracker;

/**
 * 学习记录插件
 */
public class StudyRecordPluger extends Pluger {

    public StudyRecordPluger(String json, String file) {
        this.name = json;
        this.path = file;
        setImageResource(R.drawable.home_ktjl);
    }

    @Override
    public void start(Context context) {

        // Teachers get no screen and no event. nickName is set on ModelApplication before
        // startActivity, so the value is already in place when LearnRecordActivity starts.
        if(!PageExtra.isTeacher()){
            EventTracker.onEvent(context,"s100");
            Intent intent = new Intent(ModelApplication.context, LearnRecordActivity.class);
            ModelApplication.nickName = "ketangjilu";
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ModelApplication.context.startActivity(intent);
        }

    }

    @Override
    public void Install() {

    }

    /**
     * The requester is created on the first check that passes and kept for later ones. Because
     * lastRequestTime starts at 0, the very first check always passes the interval test.
     */
    private NoticeCheckRequester noticeRequest;
    private long lastRequestTime = 0L;

    @Override
    public void CheckHasNew() {
        /** 两次CheckNew调用之间至少间隔1秒，防止无限次调用 */
        long nowTime = System.currentTimeMillis();
        // More than 1000 ms must pass since the last request that actually ran. A first call at
        // time T runs, calls at T+500 and T+1000 are skipped, and a call at T+1001 runs. Skipped
        // calls leave lastRequestTime unchanged.
        if (nowTime - lastRequestTime > 1000L && !PageExtra.isTeacher()) {
            if (noticeRequest == null) {
                noticeRequest = new NoticeCheckRequester();
                // The preview callback is handed to the requester only when it is created, so a
                // callback set on this entry after the first check is not passed on.
                noticeRequest.setPreviewNewsListener(checkPreviewNewsInterface);
            }
            noticeRequest.checkNewsStatus(ModelApplication.context);
            lastRequestTime = nowTime;
        }
    }

}
