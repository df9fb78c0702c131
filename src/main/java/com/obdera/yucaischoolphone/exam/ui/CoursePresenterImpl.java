/*
 * Fetches the course list for the current user and school, keeps it in courseList, and shows the
 * first course in the view. onLoadSuccess runs the request on an IO thread and handles the reply
 * on the main thread. selectCourse either repeats that load or hands the selection to
 * saveSelection. getCourseList and findCourseById read whatever the last successful load stored.
 * Every request joins one CompositeDisposable, which onLoadFailure disposes.
 */
package com.obdera.yucaischoolphone.exam.ui;

import android.content.Context;

import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.exam.entity.ExamTeaObj;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonCourse;

import okhttp3.ResponseBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * 课程选择
 */

class CoursePresenterImpl implements CoursePresenterContract.CoursePresenter {

    private CoursePresenterContract.CourseView view;
    private List<ExamTeaObj> mDatas = new ArrayList<>();
    private CheckRequest paperApi;
    /**
     * Holds each request started here so that onLoadFailure can cancel them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private Context context;
    private Random random;

    /**
     * Stays null until a reply with code 1 arrives, and is replaced by each later successful load.
     */
    private ArrayList<GsonCourse.CourseListEntity> courseList;


    CoursePresenterImpl(CoursePresenterContract.CourseView view, Context context) {
        this.view = view;
        paperApi = new CheckRequest();
        this.context = context;//上下文
        random = new Random(66);
    }


    @Override
    public void onLoadSuccess() {
        // With no network the request is never made and courseList keeps its earlier value.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showMessage("无法联网，请检查手机网络连接。");
            return;
        }

        // The class-id argument is null, so the query is scoped only by user and school.
        Disposable disposable = paperApi.queryClassUsers(PageExtra.getUid(), PageExtra.getSchoolId(), null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {//获取课程列表（通过接口）
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        // The body can be read only once, so the string is kept and used for both
                        // the code check and the Gson parse; a reply whose code is not 1 changes
                        // nothing and shows nothing.
                        String string = responseBody.string();
                        JSONObject jsonObject = new JSONObject(string);
                        int code = jsonObject.optInt("code");
                        if (code == 1) {
                            //获取课程列表
                            GsonCourse resp = new GsonUtils().fromJson(string, GsonCourse.class);
                            // An exception thrown inside accept, for example from malformed JSON
                            // or this cast, reaches errorConsumer through RxJava and shows the
                            // server-error message.
                            courseList = (ArrayList<GsonCourse.CourseListEntity>) resp.getCourseList();
                            if (courseList == null || courseList.size() == 0) {
                                view.showMessage("当前没有课程信息");
                                return;
                            }

                            //最上面显示的第一个数据
                            if (courseList.get(0).getClassList() != null && courseList.get(0).getClassList().size() != 0) {
                                // The arguments go in this order: course ID, first class ID,
                                // course name, first class name, cwID, cwareID.
                                view.showCourseInfo(courseList.get(0).getCourseID(), courseList.get(0).getClassList().get(0).getClassID(),

                                        courseList.get(0).getCourseName(), courseList.get(0).getClassList().get(0).getClassName(),
                                        courseList.get(0).getCwID(), courseList.get(0).getCwareID());
                            } else {
                                // A course without classes still reaches the view, with empty
                                // strings in place of the class ID and class name.
                                view.showMessage("当前课程没有班级数据");
                                view.showCourseInfo(courseList.get(0).getCourseID(), "", courseList.get(0).getCourseName(), "", courseList.get(0).getCwID(),
                                        courseList.get(0).getCwareID());
                            }

                        }
                    }
                }, errorConsumer);
        disposables.add(disposable);
    }

    public void saveSelection(String classID, String courseName, String className, String cwareID) {
    }

    @Override
    public void onLoadFailure() {
        // A disposed CompositeDisposable also disposes anything added to it later, so requests
        // started after this call are cancelled at once.
        disposables.dispose();
    }

    private Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            view.showMessage("服务器错误，请稍后重试或刷新页面。");
        }
    };


    @Override
    public void selectCourse(String courseCode, String courseName, String paperId, String faqType, String type) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showMessage("无法联网，请检查手机网络连接。");
            return;
        }
        // An empty or null type reloads the course list; any other value passes the code, name,
        // paperId and faqType on to saveSelection.
        if (!StringUtils.isNotEmpty(type)) {
            onLoadSuccess();
        } else {
            saveSelection(courseCode, courseName, paperId, faqType);
        }
    }


    @Override
    public ArrayList<GsonCourse.CourseListEntity> getCourseList() {
        return courseList;
    }

    @Override
    public GsonCourse.CourseListEntity findCourseById(String courseId) {
        // Needs a prior successful load, because courseList is null until then; the first course
        // whose ID equals courseId is returned.
        for (GsonCourse.CourseListEntity courseListEntity : courseList) {
            if (courseListEntity.getCourseID().equals(courseId)) {
                return courseListEntity;
            }
        }
        return null;
    }
}
