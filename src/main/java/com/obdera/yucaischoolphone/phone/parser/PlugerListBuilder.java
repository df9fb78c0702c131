/*
 * Builds the list of feature entries from local role flags, ignoring the response entirely.
 * buildPlugers clears the PlugerManager singleton, then creates each entry with its title, lets
 * PlugerStore.loadState fill in its saved state and appends it, so list order follows the code
 * below. PageExtra.isTeacher decides which entries exist and some of their titles.
 * PageExtra.isHuoDong adds one trailing entry.
 */
package com.obdera.yucaischoolphone.phone.parser;

import android.content.Context;
import android.content.Intent;

import com.obdera.frame.request.RequestParams;
import com.obdera.yucaischoolphone.phone.entity.ActionBankPluger;
import com.obdera.yucaischoolphone.phone.entity.AssessPluger;
import com.obdera.yucaischoolphone.phone.entity.CeShiPluger;
import com.obdera.yucaischoolphone.phone.entity.CoursePluger;
import com.obdera.yucaischoolphone.phone.entity.ExamPluger;
import com.obdera.yucaischoolphone.phone.entity.FaqPluger;
import com.obdera.yucaischoolphone.phone.entity.GouKePluger;
import com.obdera.yucaischoolphone.phone.entity.HomeworkPluger;
import com.obdera.yucaischoolphone.phone.entity.NoPaperPluger;
import com.obdera.yucaischoolphone.phone.entity.NoticePluger;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.entity.Pluger;
import com.obdera.yucaischoolphone.phone.entity.PrepareLessonsPluger;
import com.obdera.yucaischoolphone.phone.entity.ResourceBankPluger;
import com.obdera.yucaischoolphone.phone.entity.SignInPluger;
import com.obdera.yucaischoolphone.phone.entity.StudyRecordPluger;
import com.obdera.yucaischoolphone.phone.entity.SyllabusPluger;
import com.obdera.yucaischoolphone.phone.entity.TaskPluger;
import com.obdera.yucaischoolphone.phone.entity.ZhiBoPluger;
import com.obdera.yucaischoolphone.phone.plugin.PlugerManager;
import com.obdera.yucaischoolphone.phone.request.QueryType;
import com.obdera.yucaischoolphone.phone.service.PlugerStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能列表数据解析!
 */
public class PlugerListBuilder implements com.obdera.frame.parser.ResponseParser {

    /**
     * 返回解析方式
     */
    @Override
    public String getKey() {
        return QueryType.Query_Pluger.name();
    }

    @Override
    public Object parse(Context context, com.obdera.frame.request.RequestParams request, String response) {
        return buildPlugers(context, request, response);
    }

    /**
     * 构建功能列表
     */
    public List<Pluger> buildPlugers(Context context, RequestParams request, String response) {
        // The teacher list has 14 entries: 备课, 学生签到, 课表, 讲座, 资源库, 活动库, 任务, 学生考核, 作业, 考试, 答疑板,
        // 消息管理, 自助购课, 直播. The student list has 13: 签到, 课表, 课堂记录, 讲座, 任务, 过程考核, 作业, 考试, 答疑板, 消息,
        // 无纸化, 自助购课, 直播. 课外活动 is appended to either list when isHuoDong is true.
        List<Pluger> plugers = new ArrayList<Pluger>();
        // Clears the shared manager before building, so each call starts from an empty
        // PlugerManager.
        PlugerManager.getInstance().clear();
        // 备课
        if (PageExtra.isTeacher()) {
            PrepareLessonsPluger p1 = new PrepareLessonsPluger("备课", "");
            // Each entry goes through loadState after it is built and before it is added, so the
            // list holds entries with their stored state applied.
            PlugerStore.loadState(p1);
            plugers.add(p1);
        }

        // Both roles use the same class; only the title changes.
        SignInPluger p2 = new SignInPluger(PageExtra.isTeacher() ? "学生签到" : "签到", "");
        PlugerStore.loadState(p2);
        plugers.add(p2);

        SyllabusPluger p3 = new SyllabusPluger("课表", "");
        PlugerStore.loadState(p3);
        plugers.add(p3);

        // 仅学生端有课堂记录
        if (!PageExtra.isTeacher()) {
            StudyRecordPluger studyRecordPluger = new StudyRecordPluger("课堂记录", "");
            PlugerStore.loadState(studyRecordPluger);
            plugers.add(studyRecordPluger);
        }

        // 讲座
        CoursePluger studyPluger = new CoursePluger("讲座", "");
        PlugerStore.loadState(studyPluger);
        plugers.add(studyPluger);

        if (PageExtra.isTeacher()) {
            // 资源库、活动库
            ResourceBankPluger resourceBankPluger = new ResourceBankPluger("资源库", "");
            PlugerStore.loadState(resourceBankPluger);
            plugers.add(resourceBankPluger);

            ActionBankPluger actionBankPluger = new ActionBankPluger("活动库", "");
            PlugerStore.loadState(actionBankPluger);
            plugers.add(actionBankPluger);
        }

        // 任务
        TaskPluger taskPluger = new TaskPluger("任务", "");
        PlugerStore.loadState(taskPluger);
        plugers.add(taskPluger);

        // 考核
        AssessPluger assessPluger = new AssessPluger(PageExtra.isTeacher() ? "学生考核" : "过程考核", "");
        PlugerStore.loadState(assessPluger);
        plugers.add(assessPluger);

        // 作业
        HomeworkPluger homeworkPluger = new HomeworkPluger("作业", "");
        PlugerStore.loadState(homeworkPluger);
        plugers.add(homeworkPluger);

        // 考试
        ExamPluger examPluger = new ExamPluger("考试", "");
        PlugerStore.loadState(examPluger);
        plugers.add(examPluger);

        // 答疑板
        FaqPluger faqPluger = FaqPluger.getInstance("答疑板", "");
        // This entry comes from the static getInstance rather than a constructor. Its type is set
        // to 1 and it gets an empty Intent before loadState.
        faqPluger.setType(1);
        faqPluger.setIntent(new Intent());
        PlugerStore.loadState(faqPluger);
        plugers.add(faqPluger);

        // 消息
        NoticePluger noticePluger = new NoticePluger(PageExtra.isTeacher() ? "消息管理" : "消息", "");
        PlugerStore.loadState(noticePluger);
        plugers.add(noticePluger);

        // 仅学生端有无纸化
        if (!PageExtra.isTeacher()) {
            NoPaperPluger noSymbolPluger = new NoPaperPluger("无纸化", "");
            PlugerStore.loadState(noSymbolPluger);
            plugers.add(noSymbolPluger);
        }

        // 自助购课
        GouKePluger gouKePluger = new GouKePluger("自助购课", "");
        PlugerStore.loadState(gouKePluger);
        plugers.add(gouKePluger);

        // 直播
        ZhiBoPluger zhiBoPluger = new ZhiBoPluger("直播", "");
        PlugerStore.loadState(zhiBoPluger);
        plugers.add(zhiBoPluger);

        // Only this entry depends on isHuoDong, and when present it is always last.
        if (PageExtra.isHuoDong()) {
            // 课外活动
            CeShiPluger huoDpPluger = new CeShiPluger("课外活动", "");
            PlugerStore.loadState(huoDpPluger);
            plugers.add(huoDpPluger);
        }

        // The result is never null; it always holds at least the entries added without a role
        // check.
        return plugers;
    }
}
