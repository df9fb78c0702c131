/*
 * Presenter for the teacher homework list. It first downloads the course and class list, caches it
 * in courses, and reports the first course and class to the view as the default selection. Chapter
 * loading looks up cwID and cwareID in that cache, so courses must be loaded first. Copy, publish
 * and delete call the repository directly. Every request runs on the io scheduler, delivers on the
 * main thread and joins one CompositeDisposable, which onLoadFailure disposes. Results reach the
 * view either as a message or through a dedicated callback.
 */
package com.obdera.yucaischoolphone.second.homework.teacher.list;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonCourse;
import com.obdera.yucaischoolphone.second.api.BaseBean;
import com.obdera.yucaischoolphone.second.homework.repository.HomeworkApi;
import com.obdera.yucaischoolphone.second.module.ClassListForCopyBean;
import com.obdera.yucaischoolphone.second.module.TeacherHomeworkListBean;

import okhttp3.ResponseBody;

import java.util.ArrayList;

import org.json.JSONObject;

class TeacherHomeworkPresenter implements TeacherHomeworkContract.Presenter {

    /**
     * Every subscription is added here, so one dispose call cancels all pending requests at once.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();//异步请求销毁

    private TeacherHomeworkContract.View2 view;
    private HomeworkApi repository;

    private Context context;//上下文

    /**
     * Null until a course response with code 1 arrives; fetchChapters and getClassesByCourse
     * iterate it directly.
     */
    private ArrayList<GsonCourse.CourseListEntity> courses;//课程列表

    /**
     * Shared by the course request and the chapter request. It shows one generic server-error
     * message and does not use the throwable's details.
     */
    private io.reactivex.functions.Consumer<Throwable> errorHandler = new io.reactivex.functions.Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            view.showMessage("服务器错误，请稍后重试或刷新页面。");
        }
    };

    TeacherHomeworkPresenter(TeacherHomeworkContract.View2 view, Context context) {
        this.view = view;
        this.repository = new HomeworkApi();
        this.context=context;
    }

    @Override
    public void onLoadSuccess() {
        Logger2.logDebug(">] TeacherHomeworkContract.Presenter1");
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showMessage("无法联网，请检查手机网络连接。");
            return;
        }

        // Requests courses and classes for the current user and school, with null as the third
        // argument.
        io.reactivex.disposables.Disposable disposable = repository.getCourseAndClass(PageExtra.getUid(), PageExtra.getSchoolId(), null).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody responseBody) throws Exception {
                // string() reads the body, so it is read once here and the same text is both
                // parsed and cached.
                String reponseString = responseBody.string();

                JSONObject jsonO = new JSONObject(reponseString);
                // The raw response is stored for this uid before the code check, so responses
                // whose code is not 1 are stored too.
                AppPreferences.getInstance().setCourseData(PageExtra.getUid(), reponseString);//保存数据

                Logger2.logWithTag(">] 班级列表1", jsonO.toString());
                // A code other than 1 is dropped with no message to the view.
                if (jsonO.optInt("code") == 1) {
                    GsonCourse course = new GsonUtils().fromJson(reponseString, GsonCourse.class);

                    courses = (ArrayList<GsonCourse.CourseListEntity>) course.getCourseList();
                    if (courses == null || courses.size() == 0) {
                        view.showMessage("当前没有课程信息");
                    } else {
                        // When the first course has no classes, the default selection carries that
                        // course with an empty class id and name.
                        if (courses.get(0).getClassList() == null || courses.get(0).getClassList().size() == 0) {
                            view.showMessage("当前课程没有班级数据");
                            view.showDefaultCourse(courses.get(0).getCourseID(), "", courses.get(0).getCourseName(), "");
                        } else {
                            view.showDefaultCourse(courses.get(0).getCourseID(), courses.get(0).getClassList().get(0).getClassID(), courses.get(0).getCourseName(), courses.get(0).getClassList().get(0).getClassName());
                        }

                    }

                }
            }
        }, errorHandler);
        disposables.add(disposable);
    }

    @Override
    public void onLoadFailure() {
        // Cancels every request started so far.
        disposables.dispose();
    }

    @Override
    public void loadChapters(String courseId, String classId) {
        // If either id is missing, the course list is reloaded instead, and the view then receives
        // a default selection through showDefaultCourse.
        if (TextUtils.isEmpty(courseId) || TextUtils.isEmpty(classId)) {
            onLoadSuccess();
            return;
        }
        fetchChapters(courseId, classId);
    }

    @Override
    public ArrayList<GsonCourse.CourseListEntity> getCourses() {
        return courses;
    }

    @Override
    public ArrayList<GsonCourse.CourseListEntity.ClassListEntity> getClassesByCourse(String courseId) {
        // Copies the classes of the first course whose id matches into a new list. The result is
        // empty if no course matches or the course has no class list.
        Logger2.logDebug(">] 根据课程选择班级 课程id="+courseId);
        ArrayList<GsonCourse.CourseListEntity.ClassListEntity> classlist=new ArrayList<>();
        for (GsonCourse.CourseListEntity course:courses){
            if(course.getCourseID().equals(courseId)){
                //课程id 相等  遍历其所有班级数据
                if (course.getClassList() != null) {
                    for (GsonCourse.CourseListEntity.ClassListEntity classListEntity: course.getClassList()){
                        classlist.add(classListEntity);
                    }
                }
                break;
            }
        }
        return classlist;
    }

    public void fetchChapters(String courseId, String classId) {
        Logger2.logDebug(">] TeacherHomeworkContract.Presenter2");
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showMessage("无法联网，请检查手机网络连接。");
            return;
        }
        //validate
        String cwID = "";
        String cwareID = "";
        // Takes cwID and cwareID from the first cached course with this id. If none matches, both
        // stay empty and the check below stops the request.
        for (GsonCourse.CourseListEntity course : courses) {
            if (course.getCourseID().equals(courseId)) {
                cwID = course.getCwID();
                cwareID = course.getCwareID();
                break;
            }
        }
        if (TextUtils.isEmpty(cwID) || TextUtils.isEmpty(cwareID)) {
            view.showMessage("服务器异常无法请求数据，请稍后重试");
            return;
        }
        io.reactivex.disposables.Disposable disposable = repository.getTeacherHomeworkList(PageExtra.getUid(), PageExtra.getSchoolId(),classId, cwID, cwareID).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<TeacherHomeworkListBean>() {
            @Override
            public void accept(TeacherHomeworkListBean homeworkBean) throws Exception {
                Logger2.logWithTag(">] 班级列表2",homeworkBean);
                // Code 1 with no chapters only shows a message and skips showChapters, so the
                // chapters already on screen stay in place.
                if (homeworkBean.getCode() == 1) {
                    if (homeworkBean.getChapterList() == null || homeworkBean.getChapterList().size() == 0) {
                        view.showMessage("当前没有相关章节数据");
                    } else {
                        view.showChapters(homeworkBean.getChapterList());
                    }

                } else {
                    view.showMessage("请求失败：" + homeworkBean.getMsg());
                }
            }
        }, errorHandler);
        disposables.add(disposable);

    }

    @Override
    public void getClassListForCopy(int id, int presenterId, int type,String chapterId) {
        Logger2.logDebug(">] TeacherHomeworkContract.Presenter3");
        //复制 与查询班级
        io.reactivex.disposables.Disposable disposable = repository.getCanCopyClassList(PageExtra.getUid(), id + "", chapterId , PageExtra.getSchoolId()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<ClassListForCopyBean>() {
            @Override
            public void accept(ClassListForCopyBean copyBean) throws Exception {
                Logger2.logWithTag(">] 班级列表3",copyBean);
                if (copyBean.getCode() == 1) {
                    view.showClassListForCopy(copyBean, id, presenterId, type);
                } else {
                    view.showMessage("获取班级列表失败：" + copyBean.getMsg());
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.showMessage("获取班级列表失败："  +throwable.getMessage());
            }
        });
        disposables.add(disposable);
    }

    @Override
    public void copyHomework(int id, int workid, String cids) {
        // Both ids are sent as strings, and cids goes through unchanged.
        io.reactivex.disposables.Disposable disposable =repository.copyHomework(PageExtra.getUid(),id+"",workid+"",cids).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<BaseBean>() {
            @Override
            public void accept(BaseBean bean) throws Exception {
               if(bean.getCode() == 1){
                   view.onCopySuccess();
               }else{
                   view.showMessage("复制失败："+bean.getMsg());
               }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.showMessage("复制失败："+throwable.getMessage());
            }
        });
        disposables.add(disposable);
    }

    @Override
    public void publishHomework(int id, int workId, String cids, String t1, String t2, String saveToStudentWork) {
        // t1, t2 and saveToStudentWork go to the repository exactly as given, alongside the
        // stringified ids.
        io.reactivex.disposables.Disposable disposable = repository.sendHomework(PageExtra.getUid(),id+"",workId+"",cids,t1,t2,saveToStudentWork).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<BaseBean>() {
            @Override
            public void accept(BaseBean bean) throws Exception {
                if(bean.getCode()  ==  1){
                    view.onPublishSuccess();
                }else{
                    view.showMessage("发布失败："+bean.getMsg());
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.showMessage("发布失败："+throwable.getMessage());
            }
        });
        disposables.add(disposable);
    }

    @Override
    public void deleteChapter(final int chapterId, int workId) {
        io.reactivex.disposables.Disposable disposable = repository.deleteHomework(PageExtra.getUid(),chapterId+"",workId+"").subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<BaseBean>() {
            @Override
            public void accept(BaseBean bean) throws Exception {
                if(bean.getCode() == 1){
                    view.onChapterDeleted(chapterId);
                }else{
                    view.showMessage("删除失败："+bean.getMsg());
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.showMessage("删除失败："+throwable.getMessage());
            }
        });
        disposables.add(disposable);
    }

    @Override
    public GsonCourse.CourseListEntity getCourseById(String couseId) {
        // Returns null when courses is not loaded or empty, or when no course matches; otherwise
        // it returns the first course whose id equals couseId.
        if(courses == null || courses.size() == 0){
            return null;
        }else{
            //遍历集合判断相等直接返回该对象
            for (GsonCourse.CourseListEntity course: courses){
                if(course.getCourseID().equals(couseId)){
                    return course;
                }
            }
        }
        return null;
    }
}
