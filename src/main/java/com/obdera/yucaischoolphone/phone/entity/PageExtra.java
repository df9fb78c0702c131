/*
 * Keeps the app's user and session settings behind static getters and setters backed by
 * AppPreferences. Each setter that has a matching static field first updates that field and then
 * persists the value under a fixed key. Each getter reads the persisted value and passes the
 * static field as the default, so the in-memory copy only serves as the fallback handed to
 * AppPreferences. Some entries, such as grade, task id and status, login type, union id and the QR
 * and activity flags, have no field and use literal defaults instead. Two lookups fetch the
 * current lesson from SenceDao through the application context.
 */
package com.obdera.yucaischoolphone.phone.entity;

import android.text.TextUtils;

import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.sence.entity.ClassSchedule;
import com.obdera.yucaischoolphone.phone.sence.db.SenceDao;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

/**
 * Every member is static, so the whole process shares one set of fallback values and the class is
 * never instantiated.
 */
public class PageExtra {

    /**
     * Used as the log tag for the LogUtil.i calls in getPrepareID.
     */
    public final static String TAG = "AAA";

    /**
     * The task id and status keys are named constants so that each write and its matching read use
     * the same preference entry.
     */
    public static final String PREFERENCE_CURRENT_SHOW_TASKID = "preference_current_show_taskid"; // 当前正在展示的作业小节id
    public static final String PREFERENCE_CURRENT_SHOW_TASK_STATUS = "preference_current_show_task_status";// 当前作业的状态
    public static final String IS_SELECT_SCHOOL_HINT = "isSelectSchoolHint";//是否选择过市点校弹窗
    public static final String IS_SCHOOL_TEA = "isSchoolTea";//true表示是市点校老师
    public static final String IS_READ = "isRead";//是否同意隐私政策
    /**
     * In-memory string fallbacks start empty, and each is passed as the default to readString by
     * its getter.
     */
    private static String uid = "", psw = "", Username = "", sid = "", subjectid = "", subjectName = "",
            boardid = "", topicid = "", majorid = "";
    /**
     * Until a setter runs, the fallbacks mean logged out and not a teacher, while isMen starts as
     * true.
     */
    private static boolean isLogin = false, isTeacher = false, isMen = true;
    private static String code = "";
    private static String notify = "";
    private static String domain = "";

    private static boolean isBuy = false, isSpecialSubject = false;
    private static String schoolId = "", schoolName = "", classId = "",
            mobilePhone = "", email = "";
    private static String sign = "";
    /**
     * Starts true, so a read before any save of this flag returns true.
     */
    private static boolean isSelectSchoolHint = true;//是否是第一次进入
    private static boolean isSchoolTea = false;//是否是市点校老师
    /**
     * setSign never updates the sign field, so the default given to readString stays the initial
     * empty string.
     */
    public static String getSign() {
        return AppPreferences.getInstance().readString("sign", sign);
    }

    public static void setSign(String sign) {
        AppPreferences.getInstance().writeString("sign", sign);
    }
    /**
     * isBill is declared further down, but as a static field it is initialised before any method
     * can run, and setBill keeps it in step with the stored value.
     */
    public static String getBill(){
        return AppPreferences.getInstance().readString("is_bill", isBill);
    }
    public static void setBill(String bill){
        isBill = bill;
        AppPreferences.getInstance().writeString("is_bill", bill);
    }

    private static String isBill = "";

    /**
     * The phone is stored per user, with a key made of the user id followed by "extra-phone", so
     * userid "42" reads "42extra-phone". The fallback mobilePhone is a single shared field that
     * holds whatever phone was last set for any user.
     */
    public static String getPhone(String userid) {
        return AppPreferences.getInstance().readString(userid + "extra-phone",
                mobilePhone);
    }

    public static void setPhone(String userid, String phone) {
        mobilePhone = phone;
        AppPreferences.getInstance().writeString(userid + "extra-phone", phone);
    }
    public static void setNotify(String notify) {
        PageExtra.notify = notify;
        AppPreferences.getInstance().writeString("notify", notify);
    }

    public static String getNotify() {
        return AppPreferences.getInstance().readString("notify", notify);
    }
    public static void setdomain(String domain) {
        PageExtra.domain = domain;
        AppPreferences.getInstance().writeString("domain", domain);
    }

    public static String getdomain() {
        return AppPreferences.getInstance().readString("domain", domain);
    }
    /**
     * Uses the same per-user key scheme as the phone: userid "42" maps to "42extra-email", with
     * one shared email field as the fallback.
     */
    public static String getEmail(String userid) {
        return AppPreferences.getInstance().readString(userid + "extra-email",
                email);
    }

    public static void setEmail(String userid, String ema) {
        email = ema;
        AppPreferences.getInstance().writeString(userid + "extra-email", ema);
    }

    /**
     * 是否是已开通的专业
     */

    public static boolean isSpecialSubject() {
        // This flag lives under "extra-special-subject", which is a different key from the
        // "extra-buy" flag written by setBuy.
        return AppPreferences.getInstance().getBoolean("extra-special-subject",
                isSpecialSubject);
    }

    /**
     * 设置用户购买专业信息
     */

    public static void setSpecialSubject(boolean isBuy) {
        // The parameter is named isBuy, but it sets the special-subject flag and leaves the buy
        // flag alone.
        PageExtra.isSpecialSubject = isBuy;
        AppPreferences.getInstance().saveBoolean("extra-special-subject", isBuy);
    }

    public static String getSchoolId() {
        return AppPreferences.getInstance()
                .readString("extra-school-id", schoolId);
    }

    public static void setSchoolId(String val) {
        PageExtra.schoolId = val;
        AppPreferences.getInstance().writeString("extra-school-id", val);
    }

    public static String getSchoolName() {
        return AppPreferences.getInstance().readString("extra-school-name",
                schoolName);
    }

    public static void setSchoolName(String val) {
        PageExtra.schoolName = val;
        AppPreferences.getInstance().writeString("extra-school-name", val);
    }

    public static String getClassId() {
        return AppPreferences.getInstance().readString("extra-class-id", classId);
    }

    public static void setClassId(String val) {
        PageExtra.classId = val;
        AppPreferences.getInstance().writeString("extra-class-id", val);
    }

    public static String getUid() {
        return AppPreferences.getInstance().readString("extra-uid", uid);
    }

    public static void setUid(String uidval) {
        PageExtra.uid = uidval;
        AppPreferences.getInstance().writeString("extra-uid", uidval);
    }

    public static String getPsw() {
        return AppPreferences.getInstance().readString("extra-psw", psw);
    }

    public static void setPsw(String pswval) {
        PageExtra.psw = pswval;
        AppPreferences.getInstance().writeString("extra-psw", pswval);
    }

    public static String getSid() {
        return AppPreferences.getInstance().readString("extra-sid", sid);
    }

    public static void setSid(String sidval) {
        PageExtra.sid = sidval;
        AppPreferences.getInstance().writeString("extra-sid", sidval);
    }

    public static String getSubjectid() {
        return AppPreferences.getInstance().readString("extra-subject_id",
                subjectid);
    }

    public static void setSubjectid(String subjectidval) {
        PageExtra.subjectid = subjectidval;
        AppPreferences.getInstance().writeString("extra-subject_id", subjectidval);
    }

    public static String getSubjectName() {
        return AppPreferences.getInstance().readString("extra-subject-name",
                subjectName);
    }

    /**
     * Writes the name key "extra-subject-name", which is separate from the id key
     * "extra-subject_id" used by setSubjectid.
     */
    public static void setSubjectName(String subjectidval) {
        PageExtra.subjectName = subjectidval;
        AppPreferences.getInstance().writeString("extra-subject-name",
                subjectidval);
    }

    public static String getBoardid() {
        return AppPreferences.getInstance().readString("extra-bid", boardid);
    }

    public static void setBoardid(String boardidval) {
        PageExtra.boardid = boardidval;
        AppPreferences.getInstance().writeString("extra-bid", boardidval);
    }

    public static boolean isLogin() {
        return AppPreferences.getInstance().getBoolean("extra-login", isLogin);
    }

    /**
     * Sets AppPreferences' logout flag to the opposite of login before saving "extra-login", so
     * the two stored flags change together on every call.
     */
    public static void setLogin(boolean login) {
        PageExtra.isLogin = login;
        AppPreferences.getInstance().setLogout(!login);
        AppPreferences.getInstance().saveBoolean("extra-login", isLogin);
    }

    public static boolean isTeacher() {
        return AppPreferences.getInstance()
                .getBoolean("extra-teacher", isTeacher);
    }

    /**
     * The parameter is named islogin, but it sets the teacher flag under "extra-teacher".
     */
    public static void setIsTeacher(boolean islogin) {
        PageExtra.isTeacher = islogin;
        AppPreferences.getInstance().saveBoolean("extra-teacher", isTeacher);
    }

    public static boolean isMen() {
        return AppPreferences.getInstance().getBoolean("extra-men", isMen);
    }

    public static void setIsMen(boolean ismen) {
        PageExtra.isMen = ismen;
        AppPreferences.getInstance().saveBoolean("extra-men", isMen);
    }

    /**
     * Grade and expValue have no static field and are saved as ints directly.
     */
    public static void setGrade(int grade) {
        AppPreferences.getInstance().saveInt("grade", grade);
    }

    public static void setExpValue(int expValue) {
        AppPreferences.getInstance().saveInt("expValue", expValue);
    }

    /**
     * Returns -1 when no grade has been saved, and getExpValue uses the same default.
     */
    public static int getGrade() {
        return AppPreferences.getInstance().getInt("grade", -1);
    }

    public static int getExpValue() {
        return AppPreferences.getInstance().getInt("expValue", -1);
    }

    public static boolean isBuy() {
        return AppPreferences.getInstance().getBoolean("extra-buy", isBuy);
    }

    public static void setBuy(boolean buy) {
        PageExtra.isBuy = buy;
        AppPreferences.getInstance().saveBoolean("extra-buy", isBuy);
    }

    /**
     * The user name and code go through AppPreferences' own name and code accessors rather than
     * readString keys.
     */
    public static void setUserName(String username) {
        AppPreferences.getInstance().setName(username);

    }

    public static void setcode(String val) {
        AppPreferences.getInstance().setCode(val);
    }

    public static String getcode() {
        return AppPreferences.getInstance().getCode();

    }

    public static String getUserName() {
        return AppPreferences.getInstance().getName();
    }

    public static String getTopicid() {
        return AppPreferences.getInstance().readString("extra-tid", topicid);
    }

    public static void setTopicid(String val) {
        PageExtra.topicid = val;
        AppPreferences.getInstance().writeString("extra-tid", val);
    }

    public static String getMajorid() {
        String mid = AppPreferences.getInstance().readString("extra-mid",
                majorid);
        // TextUtils.isEmpty covers both null and "", so callers never get an empty major id. For
        // example, before setMajorid is ever called the default "" becomes "-1".
        if (TextUtils.isEmpty(mid)) {
            mid = "-1";
        }
        return mid;
    }

    public static void setMajorid(String val) {
        PageExtra.majorid = val;
        AppPreferences.getInstance().writeString("extra-mid", val);
    }

    /**
     * The token and the long time come from dedicated AppPreferences accessors, and this class has
     * no setter for either.
     */
    public static String getToken() {
        return AppPreferences.getInstance().getPrivateKey();
    }

    public static String getLongTime() {
        return AppPreferences.getInstance().getLongTime();
    }

    /**
     * 获得当前课表里的课程id，没有返回空字符串
     */
    public static String getCurrentLessonCourseId() {
        // The lesson is looked up on every call, and nothing is cached here.
        ClassSchedule sylabusInfo = SenceDao.getCurrentLesson(ModelApplication.context);
        return null == sylabusInfo ? "" : sylabusInfo.getCourseId();
    }

    /**
     * 从缓存中获得当前课程的资源id，没有返回null
     */
    public static String getCurrentLessonPrepareID() {

        // Reads a separately cached key and never consults SenceDao, so it can differ from the
        // prepare id of the lesson that is current right now.
        return AppPreferences.getInstance().readString("xjbk_prepareID", null);
    }

    /**
     * 获得当前课表里的课程的资源id，没有返回空字符串
     */
    private static String getPrepareID() {
        // With no current lesson this logs and returns "". Otherwise it may fill in the subject
        // name and then delegates to AppPreferences.getPrepareId.
        ClassSchedule sylabusInfo = SenceDao.getCurrentLesson(ModelApplication.context);
        String prepareid = "";
        if (sylabusInfo == null) {
            LogUtil.i(PageExtra.TAG, "getCurrentLessonPrepareID: sylabusInfo is null");
            prepareid = "";
        } else {
            // 更新科目名称
            if (TextUtils.isEmpty(subjectName)) {
                // The check reads the static subjectName field, not the stored value. After a
                // process restart the field is empty, so the stored name is overwritten once with
                // the lesson's school course name.
                setSubjectName(sylabusInfo.getSchoolCourseName());
                LogUtil.i(PageExtra.TAG, "getCurrentLessonPrepareID: subjectName = " + subjectName);
            }

            // The lesson's own prepare id is passed to AppPreferences.getPrepareId, and its result
            // is returned unchanged.
            prepareid = AppPreferences.getInstance().getPrepareId(sylabusInfo.getPrepareId());

        }

        return prepareid;
    }

    /**
     * 是否是微课堂
     */
    public static boolean isSupportQR() {
        // Defaults to false when this flag was never saved.
        boolean isWisdomClass = AppPreferences.getInstance().getBoolean(
                "preference_is_wisdom_class", false);
        return isWisdomClass;
    }

    public static void setIsSupportQR(boolean isWisdomClass) {
        AppPreferences.getInstance().saveBoolean("preference_is_wisdom_class",
                isWisdomClass);
    }

    /**
     * 是否有老师发起的活动
     */
    public static boolean isHuoDong() {
        // Defaults to false when "ISHuoDong" was never saved.
        boolean isWisdomClass = AppPreferences.getInstance().getBoolean(
                "ISHuoDong", false);
        return isWisdomClass;
    }

    public static void setIsHuoDong(boolean isWisdomClass) {
        AppPreferences.getInstance().saveBoolean("ISHuoDong", isWisdomClass);
    }

    /**
     * 设置当前正在展示的作业id
     */
    public static void setCurrentShowTaskId(String taskId) {
        AppPreferences.getInstance().writeString(PREFERENCE_CURRENT_SHOW_TASKID,
                taskId);
    }

    /**
     * 获取当前正在展示的作业id
     */
    public static String getCurrentShowTaskId() {
        return AppPreferences.getInstance().readString(
                PREFERENCE_CURRENT_SHOW_TASKID, "");
    }

    /**
     * 设置当前作业的状态
     */
    public static void setCurrentShowTaskStatus(String status) {
        AppPreferences.getInstance().writeString(
                PREFERENCE_CURRENT_SHOW_TASK_STATUS, status);
    }

    /**
     * 获取当前作业状态
     */
    public static String getCurrentShowTaskStatus() {
        // Defaults to "2" when no status was saved, and the value is returned as a string without
        // parsing.
        return AppPreferences.getInstance().readString(
                PREFERENCE_CURRENT_SHOW_TASK_STATUS, "2");
    }

    //是否是第一次选择市点校，true是，false否
    public static boolean isSelectSchoolHint() {
        // Falls back to the field, which starts true, so the hint counts as not yet shown until a
        // false value is saved.
        return AppPreferences.getInstance().getBoolean(IS_SELECT_SCHOOL_HINT, isSelectSchoolHint);
    }

    public static void setIsSelectSchoolHint(boolean isSelectSchoolHint) {
        PageExtra.isSelectSchoolHint = isSelectSchoolHint;
        AppPreferences.getInstance().saveBoolean(IS_SELECT_SCHOOL_HINT, isSelectSchoolHint);
    }

    //判断是否市点校老师,true是，false否
    public static boolean isSchoolTea() {
        return AppPreferences.getInstance().getBoolean(IS_SCHOOL_TEA, isSchoolTea);
    }

    public static void setIsSchoolTea(boolean isSchoolTea) {
        PageExtra.isSchoolTea = isSchoolTea;
        AppPreferences.getInstance().saveBoolean(IS_SCHOOL_TEA, isSchoolTea);
    }

    /**
     * Starts true, so isRead returns true until a value is saved.
     */
    private static boolean isRead = true;//是否同意隐私政策

    public static boolean isRead() {
        return AppPreferences.getInstance().getBoolean(IS_READ, isRead);
    }

    public static void setIsRead(boolean isRead) {
        PageExtra.isRead = isRead;
        AppPreferences.getInstance().saveBoolean(IS_READ, isRead);
    }

    //是否是第三方登录
    private static boolean isThird = false;

    /**
     * Defaults to false until setIsThird saves a value.
     */
    public static boolean isThird() {
        return AppPreferences.getInstance().getBoolean("isThird", isThird);
    }

    public static void setIsThird(boolean isThird) {
        PageExtra.isThird = isThird;
        AppPreferences.getInstance().saveBoolean("isThird", isThird);
    }

    public static void setloginType(String loginType) {
        AppPreferences.getInstance().writeString("loginType", loginType);
    }

    /**
     * Returns "" when no login type has been stored, and getUnionID behaves the same way.
     */
    public static String getloginType() {
        return AppPreferences.getInstance().readString("loginType", "");
    }

    //第三方登录的unionID
    public static void setUnionID(String unionID) {
        AppPreferences.getInstance().writeString("unionID", unionID);
    }

    public static String getUnionID() {
        return AppPreferences.getInstance().readString("unionID", "");
    }
}
