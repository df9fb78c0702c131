/*
 * Drives the exam screen. It loads the course list, picks one course and records its IDs in
 * ModelApplication, then uses those IDs to fetch the student paper list, and it fetches the server
 * time before a paper is opened. loadStudents is the entry point for the list and falls back to
 * the course load while no cwareID is set. Replies are handled on the main thread and only a code
 * of 1 counts as success; request errors and exceptions in handlers show one server-error message.
 * Every request joins a CompositeDisposable that onLoadFailure disposes.
 */
package com.obdera.yucaischoolphone.exam.ui;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.log.LogUtil;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.check.data.TokenRequest;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.check.resp.ExamStuResp;
import com.obdera.yucaischoolphone.exam.entity.ExamStuObj;
import com.obdera.yucaischoolphone.exam.entity.Paper;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonCourse;

import okhttp3.ResponseBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Keeps the chosen course in ModelApplication.cwID and cwareID, which are shared app-wide and read
 * by requestStudents.
 */
class ExamPresenterImpl implements ExamContract.ExamPresenter {
    private ExamContract.ExamView2 view;
    private List<ExamStuObj> paperList = new ArrayList<>();
    private CheckRequest paperApi;
    private TokenRequest checkApi;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set only by a course reply with code 1 and returned as-is by getCourseList.
     */
    private ArrayList<GsonCourse.CourseListEntity> courseList;
    private Context context;

    ExamPresenterImpl(ExamContract.ExamView2 view, Context context) {
        this.view = view;
        this.context = context;//上下文
        paperApi = new CheckRequest();
        checkApi = new TokenRequest();
    }

    @Override
    public void onLoadSuccess() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showMessage("无法联网，请检查手机网络连接。");
            return;
        }
        // Unlike the course-selection presenter, this query passes the current class ID from
        // PageExtra.
        Disposable disposable = paperApi.queryClassUsers(PageExtra.getUid(), PageExtra.getSchoolId(), PageExtra.getClassId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        // The body is read once and kept as a string, because it is parsed twice:
                        // first for the code, then by Gson.
                        String string = responseBody.string();
                        JSONObject jsonObject = new JSONObject(string);
                        int code = jsonObject.optInt("code");
                        if (code == 1) {
                            GsonCourse resp = new GsonUtils().fromJson(string, GsonCourse.class);
                            courseList = (ArrayList<GsonCourse.CourseListEntity>) resp.getCourseList();
                            if (courseList == null || courseList.size() == 0) {
                                view.showMessage("当前没有课程信息");
                                return;
                            }
                            //如果存在之前选中的课程，优先展示上次选中的课程
                            if (!TextUtils.isEmpty(view.getCourseWareId())) {
                                // Matching compares each course's cwID with the view's stored
                                // courseware ID, so a previous pick is restored by cwID and not by
                                // course ID.
                                boolean isFind = false;
                                for (GsonCourse.CourseListEntity courseListEntity : courseList) {
                                    // Example: if the view returns "cw2" and the list holds
                                    // courses with cwID "cw1" then "cw2", the second course is
                                    // stored and shown; if it returns "cw9", nothing matches and
                                    // the first course is used.
                                    if (courseListEntity.getCwID().equals(view.getCourseWareId())) {
                                        isFind = true;
                                        ModelApplication.cwID = courseListEntity.getCwID();
                                        ModelApplication.cwareID = courseListEntity.getCwareID();
                                        view.showCourse(courseListEntity.getCourseID(), courseListEntity.getCourseName());
                                        break;
                                    }
                                }
                                if (!isFind) {
                                    ModelApplication.cwID = (courseList.get(0)).getCwID();
                                    ModelApplication.cwareID = (courseList.get(0)).getCwareID();
                                    view.showCourse((courseList.get(0)).getCourseID(), (courseList.get(0)).getCourseName());
                                }
                            } else {
                                // With no earlier pick, the first course in the reply becomes the
                                // current one.
                                ModelApplication.cwID = (courseList.get(0)).getCwID();
                                ModelApplication.cwareID = (courseList.get(0)).getCwareID();
                                view.showCourse((courseList.get(0)).getCourseID(), (courseList.get(0)).getCourseName());
                            }
                        }
                    }
                }, errorConsumer);
        disposables.add(disposable);

    }

    @Override
    public void onLoadFailure() {
        // After this call the composite disposes any request added to it at once, so this
        // presenter cannot start new requests.
        disposables.dispose();
    }

    @Override
    public void loadStudents(final String faqType, final String keyWord) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showMessage("无法联网，请检查手机网络连接。");
            return;
        }
        // While no course is chosen, this runs only the course load, which fills cwID and cwareID;
        // students are not requested in that pass, so loadStudents has to be called again to get
        // the list.
        if (!StringUtils.isNotEmpty(ModelApplication.cwareID)) {
            onLoadSuccess();
        } else {
            requestStudents(faqType, keyWord);
        }


    }

    public void requestStudents(final String faqType, final String keyWord) {
        //请求数据
        if (!TextUtils.isEmpty(ModelApplication.cwID) && !TextUtils.isEmpty(ModelApplication.cwareID)) {
            // Both shared IDs must be non-empty; otherwise no request is made and a server-error
            // message is shown.
            Disposable disposable = paperApi.queryFaqList(ModelApplication.cwID, ModelApplication.cwareID, faqType, keyWord)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ResponseBody>() {
                        @Override
                        public void accept(ResponseBody responseBody) throws Exception {
                            String string = responseBody.string();
                            JSONObject jsonObject = new JSONObject(string);
                            int code = jsonObject.optInt("code");
                            if (code == 1) {
                                ExamStuResp resp = new GsonUtils().fromJson(string, ExamStuResp.class);
                                // paperList is replaced by each successful reply and may become
                                // null.
                                paperList = resp.paperList;
                                // An empty or null list still goes to showStudents, together with
                                // the doingCnt and endCnt counts from the reply.
                                if (paperList == null || paperList.size() == 0) {
                                    view.showStudents(resp.paperList, resp.doingCnt, resp.endCnt);
                                    return;
                                }
                                view.showStudents(resp.paperList, resp.doingCnt, resp.endCnt);
                            } else {
                                view.showMessage("请求失败");
                            }
                        }
                    }, errorConsumer);
            disposables.add(disposable);

        } else {
            // Reached when cwID or cwareID is empty, for example before any course reply has set
            // them.
            view.showMessage("服务器异常无法请求数据，请稍后重试");
        }

    }

    @Override
    public void startPaper(final Paper paper, final boolean learned, final String keyword) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showMessage("无法联网，请检查手机网络连接。");
            return;
        }
        //先获取服务器时间 再跳转界面
        Disposable disposable = checkApi.fetchToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        // The server time must arrive before the paper opens: showPaper is called
                        // only inside this success handler.
                        String string = responseBody.string();
                        JSONObject jsonObject = new JSONObject(string);
                        int code = jsonObject.optInt("code");
                        if (code == 1) {
                            // optLong gives 0 when "longtime" is missing, and showPaper then
                            // receives 0.
                            long servertime = jsonObject.optLong("longtime");
                            //跳转到试卷页面
                            view.showPaper(servertime, paper, learned, keyword);
                            LogUtil.i("AAA", servertime + "A");
                            LogUtil.i("AAA", keyword + "B");
                        } else {
                            view.showMessage("请求失败");
                        }
                    }
                }, errorConsumer);
        disposables.add(disposable);
    }

    /**
     * Shared by all three requests, so a network failure, a parse exception or a cast exception
     * each produces the same message.
     */
    public Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            view.showMessage("服务器错误，请稍后重试或刷新页面。");
        }
    };

    @Override
    public ArrayList<GsonCourse.CourseListEntity> getCourseList() {
        return courseList;
    }


}
