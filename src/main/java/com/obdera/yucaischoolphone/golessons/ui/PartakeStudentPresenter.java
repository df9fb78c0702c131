/*
 * Loads the participants of a lesson activity, homework, exam or task and splits them into joined
 * and unjoined students. onLoadSuccess picks one repository request from actionType. Each request
 * runs on the IO scheduler, delivers on the main thread, and is kept in disposables so that
 * onLoadFailure can dispose it. The matching observer turns each response entry into a Student,
 * files it through addStudent by its join flag, and then calls the view's onLoadSuccess. It calls
 * onLoadFailed instead when the response code is not 1 or the request errors. The view then reads
 * getStudents and getClassNames, which work over the two stored lists.
 */
package com.obdera.yucaischoolphone.golessons.ui;

import android.text.TextUtils;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonBrainJoinScoreStudent;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonBrainStormPartakeStudent;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonLessonTestPartakeStudent;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonVoteAskPartakeStudentList;
import com.obdera.yucaischoolphone.golessons.entity.gson.Student;
import com.obdera.yucaischoolphone.golessons.util.ListUtils;
import com.obdera.yucaischoolphone.golessons.util2.ActivityStateUtil;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonTaskStudentInfoList;
import com.obdera.yucaischoolphone.second.module.HomeworkAndExamPartakeBean;
import com.obdera.yucaischoolphone.second.partake.PartakeRepository;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 参与学生列表数据处理
 *
 */
class PartakeStudentPresenter implements PartakeStudentContract.StudentDataSource {

    /**
     * Receives one outcome per completed request, on the main thread.
     */
    private PartakeStudentContract.LoadCallback view;
    private String taskId;
    /**
     * Sent only with the brain-storm join-score request (actionType 7).
     */
    private boolean withCoins;//brainStrom  使用的字段

    private String courseId, groupId;

    /**
     * Filled only by addStudent and never cleared, so a second load appends to the students from
     * the first.
     */
    private ArrayList<Student> unjoinedStudents = new ArrayList<>();
    private ArrayList<Student> joinedStudents = new ArrayList<>();
    /**
     * Built lazily by getClassNames and null until first requested.
     */
    private ArrayList<String> classNames;
    private PartakeRepository repository;
    /**
     * Holds every request subscription so onLoadFailure can stop them together; under RxJava,
     * anything added after disposal is disposed at once.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    private String homeworkId, paperId, examCourseId;
    private String actionType;
    private String lessonType;

    /**
     * Shared by the homework and exam requests. Unlike the other observers, it checks an int code
     * and gets an int join flag, which it turns into a string ("" + 1 gives "1") for addStudent;
     * coin counts are fixed at "0".
     */
    private Consumer<HomeworkAndExamPartakeBean> homeworkObserver = new Consumer<HomeworkAndExamPartakeBean>() {
        @Override
        public void accept(HomeworkAndExamPartakeBean homeworkAndExamPartakeBean) throws Exception {
            if (homeworkAndExamPartakeBean.getCode() != 1) {
                view.onLoadFailed();
            } else {
                List<HomeworkAndExamPartakeBean.StudentListBean> studentList = homeworkAndExamPartakeBean.getStudentList();
                for (HomeworkAndExamPartakeBean.StudentListBean student : studentList) {
                    Student student1 = new Student();
                    student1.setUserID("" + student.getStudentID());
                    student1.setUsername(student.getFullname());
                    student1.setClassName(student.getClassName());
                    student1.setIconurl(student.getIconurl());
                    student1.setIsGrade(student.getIsGrade());
                    student1.setGetCoins("0");
                    PartakeStudentPresenter.this.addStudent(student.getIsJoin() + "", student1);
                }
                view.onLoadSuccess();
            }
        }
    };

    /**
     * Used by the default branch for task participants; the code arrives as a string and must
     * equal "1".
     */
    private Consumer<GsonTaskStudentInfoList> taskObserver = new Consumer<GsonTaskStudentInfoList>() {
        @Override
        public void accept(GsonTaskStudentInfoList gsonTaskStudentInfoList) throws Exception {
            if (!gsonTaskStudentInfoList.getCode().equals("1")) {
                view.onLoadFailed();
            } else {
                for (GsonTaskStudentInfoList.StudentListEntity student : gsonTaskStudentInfoList.getStudentList()) {
                    Student student1 = new Student();
                    student1.setUserID(student.getStudentID());
                    student1.setUsername(student.getFullname());
                    student1.setClassName(student.getClassName());
                    student1.setIconurl(student.getIconurl());
                    student1.setGetCoins(student.getGetCoins());
                    PartakeStudentPresenter.this.addStudent(student.getIsJoin(), student1);
                }
                view.onLoadSuccess();
            }
        }
    };

    //头脑风暴数据
    private Consumer<GsonBrainStormPartakeStudent> brainStormObserver = new Consumer<GsonBrainStormPartakeStudent>() {
        @Override
        public void accept(GsonBrainStormPartakeStudent gsonBrainStormPartakeStudent) throws Exception {
            if (!gsonBrainStormPartakeStudent.getCode().equals("1")) {
                view.onLoadFailed();
            } else {
                // Brain-storm rows also carry a student number, which the list fragment shows when
                // the name is empty.
                for (GsonBrainStormPartakeStudent.StudentListEntity student : gsonBrainStormPartakeStudent.getStudentList()) {
                    Student student1 = new Student();
                    student1.setUserID(student.getStudentUid());
                    student1.setUsername(student.getStudentName());
                    student1.setClassName(student.getClassName());
                    student1.setIconurl(student.getStudentIcon());
                    student1.setUserNo(student.getStudentNo());
                    student1.setGetCoins(student.getGetCoins());
                    PartakeStudentPresenter.this.addStudent(student.getIsJoin(), student1);
                }
                view.onLoadSuccess();
            }
        }
    };

    //上课活动头脑风暴积分 brainJoinScoreObserver
    private Consumer<GsonBrainJoinScoreStudent> brainJoinScoreObserver = new Consumer<GsonBrainJoinScoreStudent>() {
        @Override
        public void accept(GsonBrainJoinScoreStudent gsonBrainJoinScoreStudent) throws Exception {
            if (!gsonBrainJoinScoreStudent.getCode().equals("1")) {
                view.onLoadFailed();
            } else {
                // Join-score rows set no coin value, so the fragment's coin line stays hidden for
                // them.
                for (GsonBrainJoinScoreStudent.StudentListEntity student : gsonBrainJoinScoreStudent.getStudentList()) {
                    Student student1 = new Student();
                    student1.setUserID(student.getStudentUid());
                    student1.setUsername(student.getStudentName());
                    student1.setClassName(student.getClassName());
                    student1.setIconurl(student.getStudentIcon());
                    student1.setUserNo(student.getStudentNo());
                    PartakeStudentPresenter.this.addStudent(student.getIsJoin(), student1);
                }
                view.onLoadSuccess();
            }
        }
    };

    private Consumer<GsonLessonTestPartakeStudent> lessonTestObserver = new Consumer<GsonLessonTestPartakeStudent>() {
        @Override
        public void accept(GsonLessonTestPartakeStudent gsonLessonTestPartakeStudent) throws Exception {
            if (!gsonLessonTestPartakeStudent.getCode().equals("1")) {
                view.onLoadFailed();
            } else {
                for (GsonLessonTestPartakeStudent.StudentListEntity student : gsonLessonTestPartakeStudent.getStudentList()) {
                    Student student1 = new Student();
                    student1.setUserID(student.getStudentUid());
                    student1.setUsername(student.getStudentName());
                    student1.setClassName(student.getClassName());
                    student1.setIconurl(student.getStudentIcon());
                    student1.setUserNo(student.getStudentNo());
                    student1.setGetCoins(student.getGetCoins());
                    PartakeStudentPresenter.this.addStudent(student.getIsJoin(), student1);
                }
                view.onLoadSuccess();
            }
        }
    };

    private Consumer<GsonVoteAskPartakeStudentList> voteAskObserver = new Consumer<GsonVoteAskPartakeStudentList>() {
        @Override
        public void accept(GsonVoteAskPartakeStudentList gsonVoteAskPartakeStudentList) throws Exception {
            if (!gsonVoteAskPartakeStudentList.getCode().equals("1")) {
                view.onLoadFailed();
            } else {
                // The list is checked with ListUtils.isNotEmpty before looping, and success is
                // still reported when nothing is added.
                ArrayList<GsonVoteAskPartakeStudentList.StudentListEntity> studentList = (ArrayList<GsonVoteAskPartakeStudentList.StudentListEntity>) gsonVoteAskPartakeStudentList.getStudentList();
                if (ListUtils.isNotEmpty(studentList)) {
                    for (GsonVoteAskPartakeStudentList.StudentListEntity student : studentList) {
                        Student student1 = new Student();
                        student1.setUserID(student.getStudentUid());
                        student1.setUsername(student.getStudentName());
                        student1.setClassName(student.getClassName());
                        student1.setIconurl(student.getStudentIcon());
                        student1.setGetCoins(student.getGetCoins());
                        addStudent(student.getIsJoin(), student1);
                    }

                }
                view.onLoadSuccess();

            }
        }
    };

    //请求出错
    private Consumer<Throwable> errorObserver = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            // Under RxJava, both a failed request and an exception thrown inside a success
            // observer above end here as onLoadFailed.
            view.onLoadFailed();
        }
    };

    /**
     * btrue becomes withCoins. Nothing is requested here; loading starts only when onLoadSuccess
     * is called.
     */
    PartakeStudentPresenter(PartakeStudentContract.LoadCallback view, String courseId, String groupId, String homeworkId, String paperId, String examCourseId, String actionType, String lessonType, String taskId, boolean btrue) {

        this.withCoins = btrue;
        this.view = view;
        this.taskId = taskId;
        this.courseId = courseId;
        // An empty actionType is stored as "-1", which matches no case, so the switch falls to the
        // task branch.
        this.actionType = !StringUtils.isNotEmpty(actionType) ? "-1" : actionType;
        this.groupId = groupId;
        this.homeworkId = homeworkId;

        this.paperId = paperId;
        this.examCourseId = examCourseId;
        this.lessonType = lessonType;
        this.repository = new PartakeRepository();
    }

    @Override
    public void onLoadSuccess() {
        // Example: actionType "2" loads brain-storm participants for courseId and taskId. With
        // "-1" and a non-empty groupId it loads task participants for the current user; with an
        // empty groupId it reports failure at once without a request.
        switch (actionType) {
            case "4"://课堂测试
                loadLessonTestStudents(courseId, taskId);
                break;
            case "2"://头脑风暴
                loadBrainStormStudents(courseId, taskId);
                break;
            //投票
            case "1":
                //参与学生
                loadVoteAskStudents(courseId, taskId, PageExtra.getUid());

                break;
            case "5":
                //在线作业测试
                loadHomeworkStudents();
                break;
            case "6":
                //在线考试測試
                loadExamStudents();
                break;
            case "7":
                //头脑风暴参与积分
                loadBrainJoinScoreStudents(courseId, taskId, withCoins);
                break;
            default:
                if (StringUtils.isNotEmpty(groupId)) {
                    loadTaskStudents(PageExtra.getUid(), groupId);
                } else {
                    view.onLoadFailed();
                }
                break;

        }
    }


    @Override
    public void onLoadFailure() {
        // Pairs with onLoadSuccess(): every request started there is added to disposables.
        disposables.dispose();
    }

    @Override
    public ArrayList<Student> getStudents(boolean joined, String className) {
        // With 全部班级 the stored list itself is returned, so changes made to it reach the presenter;
        // any other name gets a new filtered list. Example: joined students from classes A, A and
        // B, asked for B, yield a one-item list.
        ArrayList<Student> students;
        if (className.equals("全部班级")) {
            students = joined ? joinedStudents : unjoinedStudents;
        } else {
            students = new ArrayList<>();
            for (Student student : joined ? joinedStudents : unjoinedStudents) {
                if (student.getClassName().equals(className))
                    students.add(student);
            }
        }
        return students;
    }

    @Override
    public ArrayList<String> getClassNames() {
        // The list is rebuilt while it holds fewer than two names, that is only 全部班级, so a call
        // made before any students arrived is redone later. Once a real class name is present, the
        // cached list is returned unchanged, even if more students load.
        if (classNames == null || classNames.size() < 2) {
            classNames = new ArrayList<>();
            classNames.add("全部班级");
            // Classes of joined students come first, then new ones from unjoined students, each
            // name once in first-seen order. Example: joined [A, B] and unjoined [B, C] give 全部班级,
            // A, B, C.
            if (joinedStudents != null && joinedStudents.size() > 0) {
                for (Student student : joinedStudents) {
                    addClassName(student);

                }
            }
            if (unjoinedStudents != null && unjoinedStudents.size() > 0) {
                for (Student student : unjoinedStudents) {
                    addClassName(student);
                }
            }
        }
        return classNames;
    }

    /**
     * Linear scan that adds the student's class name only if it is not already in classNames.
     */
    private void addClassName(Student student) {
        boolean isFind = false;
        for (String name : classNames) {
            isFind = student.getClassName().equals(name);
            if (isFind) break;
        }
        if (!isFind) {
            classNames.add(student.getClassName());
        }
    }


    /**
     * 加载参与学生
     */
    private void loadTaskStudents(String uid, String agencyId) {
        io.reactivex.disposables.Disposable disposable = repository.getTaskPartake(uid, agencyId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(taskObserver, errorObserver);
        disposables.add(disposable);
    }


    //课堂测试
    private void loadLessonTestStudents(String courseId, String lessonId) {

        // When ActivityStateUtil.isFlagZero(lessonType) is true, the request carries the lesson ID
        // and a null group. Otherwise it carries groupId and a null lesson ID. The brain-storm and
        // vote loaders below follow the same rule.
        io.reactivex.disposables.Disposable disposable = repository.getLessonTestPartake(courseId, !ActivityStateUtil.isFlagZero(lessonType) ? null : lessonId, !ActivityStateUtil.isFlagZero(lessonType) ? groupId : null)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(lessonTestObserver, errorObserver);
        disposables.add(disposable);
    }

    //加载头脑风暴
    private void loadBrainStormStudents(String courseId, String brainstormId) {
        io.reactivex.disposables.Disposable disposable = repository.getBrainStormPartake(courseId, !ActivityStateUtil.isFlagZero(lessonType) ? null : brainstormId, !ActivityStateUtil.isFlagZero(lessonType) ? groupId : null)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(brainStormObserver, errorObserver);

        disposables.add(disposable);
    }

    //头脑风暴参与积分
    private void loadBrainJoinScoreStudents(String courseId, String brainstormId, boolean withCoins) {
        // Here lessonType switches only the ID; no group is sent, and withCoins is passed through.
        io.reactivex.disposables.Disposable disposable = repository.getBrainStormJoinScore(courseId, !ActivityStateUtil.isFlagZero(lessonType) ? null : brainstormId, withCoins)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(brainJoinScoreObserver, errorObserver);
        disposables.add(disposable);
    }

    /**
     * 投票活动参与学生
     */

    private void loadVoteAskStudents(String courseId, String id, String currentId) {
        io.reactivex.disposables.Disposable disposable = repository.getVoteAskPartake(courseId, !ActivityStateUtil.isFlagZero(lessonType) ? null : id, currentId, !ActivityStateUtil.isFlagZero(lessonType) ? groupId : null)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(voteAskObserver, errorObserver);
        disposables.add(disposable);
    }

    /**
     * 在线作业
     */
    private void loadHomeworkStudents() {
        if (!TextUtils.isEmpty(homeworkId)) {
            io.reactivex.disposables.Disposable disposable = repository.getHomeworkPartake(homeworkId, PageExtra.getUid())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(homeworkObserver, errorObserver);
            disposables.add(disposable);
        }

    }

    /**
     * 在线考试
     */
    private void loadExamStudents() {
        if (!TextUtils.isEmpty(paperId)) {
            // Exam results also go through homeworkObserver, because both responses are
            // HomeworkAndExamPartakeBean.
            io.reactivex.disposables.Disposable disposable = repository.getExamPartake(examCourseId, paperId, PageExtra.getUid())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(homeworkObserver, errorObserver);
            disposables.add(disposable);
        }

    }

    private void addStudent(String isJoin, Student student) {
        // Only the exact string "1" counts as joined; "0", null or any other value files the
        // student as unjoined. With the constant first, a null flag does not throw.
        if ("1".equals(isJoin)) {
            joinedStudents.add(student);
        } else {
            unjoinedStudents.add(student);
        }

    }
}
