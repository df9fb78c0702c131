/*
 * Loads the course list for the current user, school and class from HomeworkApi on an IO thread
 * and handles the response on the main thread. The raw response is cached in AppPreferences, then
 * parsed into courseList. The view is shown either the course whose cwID matches the view's
 * outside id, or the first course. loadHomework with an empty id repeats that load; with an id it
 * checks the id against courseList, so a load must have filled courseList first. onLoadFailure
 * cancels every pending request.
 */
package com.obdera.yucaischoolphone.second.homework.student;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonCourse;
import com.obdera.yucaischoolphone.second.homework.repository.HomeworkApi;

import okhttp3.ResponseBody;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.json.JSONObject;

class StudentCoursePresenter implements HomeworkContract.HomeworkPresenter {
    private HomeworkContract.HomeworkView view;
    private HomeworkApi repository;

    /**
     * Holds each course request's subscription so that onLoadFailure can cancel them all together.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private Consumer<Throwable> errorHandler = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            view.showError(throwable.toString());
        }
    };
    /**
     * Stays null until a response with code 1 arrives; validateCourse and getCourseList read it.
     */
    private ArrayList<GsonCourse.CourseListEntity> courseList;
    private Context context;

    StudentCoursePresenter(HomeworkContract.HomeworkView view, Context context) {
        this.view = view;
        this.context = context;
        repository = new HomeworkApi();
    }

    @Override
    public void onLoadSuccess() {
        // No request is made while offline; the view only gets an error.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showError("无法联网，请检查手机网络连接。");
        } else {
            io.reactivex.disposables.Disposable disposable = repository.getCourseAndClass(PageExtra.getUid(), PageExtra.getSchoolId(), PageExtra.getClassId())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
                        @Override
                        public void accept(ResponseBody responseBody) throws Exception {
                            // The body can be read only once, so the string is kept and reused for
                            // parsing and for caching.
                            String s = responseBody.string();
                            JSONObject res = new JSONObject(s);
                            // The raw response is cached before the code is checked, so responses
                            // whose code is not 1 are stored too.
                            AppPreferences.getInstance().setCourseData(PageExtra.getUid(), s);
                            // When the code is not 1, the view is shown neither a course nor an
                            // error.
                            if (res.optInt("code") == 1) {
                                GsonCourse course= new GsonUtils().fromJson(s, GsonCourse.class);
                                courseList = (ArrayList<GsonCourse.CourseListEntity>) course.getCourseList();
                                if(courseList != null && courseList.size() != 0 ) {
                                    // For example, if the outside id is "A" and only the second
                                    // entry has cwID "A", that entry is shown and the return skips
                                    // the fallback; if nothing matches, the first entry is shown.
                                    if (!TextUtils.isEmpty(view.getOutCwId())) {
                                        for (GsonCourse.CourseListEntity listEntity : courseList) {
                                            if (listEntity.getCwID().equals(view.getOutCwId())) {
                                                view.showCourse(listEntity.getCourseID(), listEntity.getCourseName());
                                                return;
                                            }
                                        }
                                        view.showCourse(courseList.get(0).getCourseID(), courseList.get(0).getCourseName());
                                    } else {
                                        view.showCourse(courseList.get(0).getCourseID(), courseList.get(0).getCourseName());
                                    }
                                }else{
                                    view.showError("当前没有课程信息");
                                }
                            }
                        }
                    }, errorHandler);
            disposables.add(disposable);
        }
    }

    @Override
    public void onLoadFailure() {
        // Once disposed, a CompositeDisposable at once disposes anything added later, so results
        // from later loads are dropped.
        disposables.dispose();
    }

    @Override
    public void loadHomework(String courseId) {
        //an empty course id reloads the course list
        if (!TextUtils.isEmpty(courseId)){
            validateCourse(courseId);
        }else {
            onLoadSuccess();
        }
    }

    /**
     * Takes cwId and cwareId from the first course whose id matches; if none matches, both stay
     * empty.
     */
    private void validateCourse(String courseId) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            String cwId = "";
            String cwareId = "";
            for (GsonCourse.CourseListEntity course : courseList) {
                if (course.getCourseID().equals(courseId)) {
                    cwId = course.getCwID();
                    cwareId = course.getCwareID();
                    break;
                }
            }

            // Also reached when the matching course has an empty cwID or cwareID; when both are
            // present, nothing further happens.
            if (TextUtils.isEmpty(cwId) || TextUtils.isEmpty(cwareId)) {
                view.showError("服务器异常无法请求数据，请稍后重试");
            }
        } else {
            view.showError("无法联网，请检查手机网络连接。");
        }
    }

    @Override
    public ArrayList<GsonCourse.CourseListEntity> getCourseList() {
        // Returns the presenter's own list reference, which is null before a successful load.
        return courseList;
    }
}
