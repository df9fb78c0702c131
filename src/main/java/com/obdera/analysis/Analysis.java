/*
 * Records app usage events as rows in local SQLite tables and later sends them to a server, all
 * through static methods and shared static state. init stores the context and device type, builds
 * the DAOs, loads sessionInfo for the device id and creates info, the launch record whose uid and
 * session id stamp each event. Each record method checks collectEnabled and its required
 * arguments, fills info and the DAOs if they are missing, then inserts one row. uploadAll reads
 * every table on a background thread, posts the rows in one combined request or in 50-row batches,
 * and removes what was sent once a response arrives.
 */
package com.obdera.analysis;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.analysis.b.AnalysisDbHelper;
import com.obdera.analysis.b.AppLaunchDao;
import com.obdera.analysis.b.AppStartDao;
import com.obdera.analysis.b.ExerciseDao;
import com.obdera.analysis.b.FaqDao;
import com.obdera.analysis.b.LoginDao;
import com.obdera.analysis.b.NoteDao;
import com.obdera.analysis.b.PlayFlowDao;
import com.obdera.analysis.b.PreventLoginDao;
import com.obdera.analysis.b.RegisterDao;
import com.obdera.analysis.b.SiteRecordDao;
import com.obdera.analysis.b.VideoDeleteDao;
import com.obdera.analysis.b.VideoDownloadDao;
import com.obdera.analysis.b.VideoPlayDao;
import com.obdera.analysis.b.VideoViewDao;
import com.obdera.analysis.c.ActionType;
import com.obdera.analysis.c.AnalysisConfig;
import com.obdera.analysis.c.AppLaunchRecord;
import com.obdera.analysis.c.AppStartRecord;
import com.obdera.startup.entity.DeviceType;
import com.obdera.analysis.c.ExerciseRecord;
import com.obdera.analysis.c.FaqRecord;
import com.obdera.analysis.c.LoginRecord;
import com.obdera.analysis.c.NoteRecord;
import com.obdera.analysis.c.PlayFlowRecord;
import com.obdera.analysis.c.PreventLoginRecord;
import com.obdera.analysis.c.RegisterRecord;
import com.obdera.analysis.c.SiteRecord;
import com.obdera.analysis.c.VideoDeleteRecord;
import com.obdera.analysis.c.VideoDownloadRecord;
import com.obdera.analysis.c.VideoPlayRecord;
import com.obdera.analysis.c.VideoViewRecord;
import com.obdera.analysis.d.AppStartUploadTask;
import com.obdera.analysis.d.UploadCallback;
import com.obdera.analysis.d.UploadTask;
import com.obdera.analysis.e.Logger2;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.analysis.e.SessionInfo;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Every field and method is static, so all callers share one set of DAOs, one launch record and
 * one collect switch.
 */
public class Analysis {

	/**
	 * Set by init. The fallback creation of info and the DAOs in the record methods, and the
	 * uploadAll thread, pass whatever value it holds at that moment.
	 */
	public static Context context;
	/**
	 * Device type last given to init or setDeviceType. A record method that has to create info
	 * itself uses it.
	 */
	public static DeviceType deviceType;
	/**
	 * Created and loaded only by init. Every record method except preventUserLogin reads the
	 * device id from it, so calling those before init throws inside their try block and the event
	 * is dropped.
	 */
	private static SessionInfo sessionInfo;
	/**
	 * Launch record for this run. It is built only while null, supplies the uid and session id to
	 * every event, and carries the user id that loginUser sets and logout clears.
	 */
	private static AppStartRecord info = null;
	/**
	 * Read back only through isDebug in this class.
	 */
	private static boolean debug = false;
	/**
	 * Gates the eight record methods. logout, setDeviceType and uploadAll ignore it, so rows
	 * already stored still upload while it is false.
	 */
	private static boolean collectEnabled = true;
	/**
	 * One DAO per table. Each stays null until initDaos builds it and is then reused for the rest
	 * of the process. This class never inserts through registerDao, siteRecordDao, exerciseDao,
	 * playFlowDao or appLaunchDao; it only reads and deletes through them.
	 */
	private static RegisterDao registerDao = null;
	private static LoginDao loginDao = null;
	private static PreventLoginDao preventLoginDao = null;
	private static VideoViewDao videoViewDao = null;
	private static VideoPlayDao videoPlayDao = null;
	private static ExerciseDao exerciseDao = null;
	private static NoteDao noteDao = null;
	private static VideoDeleteDao videoDeleteDao = null;
	private static VideoDownloadDao videoDownloadDao = null;
	private static SiteRecordDao siteRecordDao = null;
	private static FaqDao faqDao = null;
	private static PlayFlowDao playFlowDao = null;
	private static AppLaunchDao appLaunchDao = null;
	/**
	 * Receives the device type and the current user id through its setters. uploadAll calls its
	 * argument-less insert() to store the current launch and clear() after a start upload.
	 */
	private static AppStartDao appStartDao = null;
	/**
	 * Only init assigns this. Every record method reads config.getDomain(), so init must have been
	 * given a non-null config before any record can be stored.
	 */
	private static AnalysisConfig config;

	/**
	 * 初始化数据库与 SessionInfo
	 *
	 * @param ctx
	 */
	public static void init(Context ctx, AnalysisConfig analysisConfig, DeviceType devicetype) {
		// A second init replaces the context, device type, config and sessionInfo but keeps the
		// first info, because info is only built while null. Any exception is printed and
		// swallowed, so a failure skips the later steps. For example, if SessionInfo.from throws,
		// info is not built here and is left to the fallback creation in the record methods.
		try {
			context = ctx;
			deviceType = devicetype;
			// A null config leaves config as it was: null on the first call, or the config from an
			// earlier init.
			if (analysisConfig == null || "".equals(analysisConfig)) {
				Logger2.error("analysis", "域名为空，请调用init方法中传入域名！");
			} else {
				config = analysisConfig;
			}
			// Running this before the session load means a load that throws still leaves the DAOs
			// built.
			initDaos(ctx);
			sessionInfo = SessionInfo.from(ctx);
			sessionInfo.load();
			if (info == null) {
				info = AppStartRecord.create(ctx, deviceType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置设备类型
	 */
	public static void setDeviceType(DeviceType devicetype) {
		// Works before or after init: it builds info and the DAOs if they are still missing, then
		// writes the code into both the in-memory launch record and appStartDao. The code is
		// stored as text, so a code such as 3 becomes "3". A null devicetype throws at getCode
		// after deviceType has already been replaced, and the error is only printed.
		try {
			if (info == null) {
				info = AppStartRecord.create(context, devicetype);
			}
			initDaos(context);
			deviceType = devicetype;
			info.setDeviceType(devicetype.getCode() + "");
			appStartDao.setDeviceType(devicetype);
			Logger2.info("analysis", "设置设备类型为：" + devicetype.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 是否debug模式
	 */
	public static void setDebug(boolean Debug) {
		debug = Debug;
	}

	/**
	 * 获取debug模式
	 */
	public static boolean isDebug() {
		return debug;
	}

	/**
	 * 设置日志收集
	 */
	public static void setCollectEnabled(boolean enabled) {
		// Takes effect on the next record call. Rows already in the tables are unaffected and
		// still upload.
		collectEnabled = enabled;
	}

	/**
	 * 用户登录操作
	 *
	 * @param userId
	 * @param userName
	 */
	public static void loginUser(String userId, String userName) {
		// Both ids must be non-empty or nothing is stored. The row takes its uid and session id
		// from info and its device id from sessionInfo, so the userId argument lands only in the
		// userId field.
		try {
			if (collectEnabled) {
				if (StringUtils.isEmpty(userId)) {
					Logger2.error("analysis", "loginUser()中uid不可为空");
					return;
				}
				if (StringUtils.isEmpty(userName)) {
					Logger2.error("analysis", "loginUser()中userName不可为空");
					return;
				}
				if (info == null) {
					info = AppStartRecord.create(context, deviceType);
				}
				initDaos(context);
				LoginRecord loginRecord = new LoginRecord();
				loginRecord.setUid(info.getUid());
				loginRecord.setEventType("login");
				loginRecord.setSessionId(info.getSessionId());
				loginRecord.setDeviceId(sessionInfo.getDeviceId());
				loginRecord.setTime(TimeUtil.now());
				loginRecord.setUserId(userId);
				loginRecord.setUserName(userName);
				loginRecord.setDomain(config.getDomain());
				loginDao.insert(loginRecord);
				// The user id is remembered only after the insert succeeds. If insert throws, the
				// catch skips these two lines and later start records keep the previous id.
				info.setUserId(userId);
				appStartDao.setUserId(userId);
				Logger2.info("analysis", "收集用户登录信息");
				Logger2.info("analysis", "设置用户登录ID成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 禁止用户登录（踢人）
	 *
	 * @param userId
	 * @param userName
	 */
	public static void preventUserLogin(String userId, String userName) {
		// Unlike the other record methods, it copies the platform, versions, device model, network
		// and ip from info and sets no domain or device id. It therefore reads neither config nor
		// sessionInfo.
		try {
			if (collectEnabled) {
				if (StringUtils.isEmpty(userId)) {
					Logger2.error("analysis", "preventUserLogin()中uid不可为空");
					return;
				}
				if (StringUtils.isEmpty(userName)) {
					Logger2.error("analysis", "preventUserLogin()中userName不可为空");
					return;
				}
				if (info == null) {
					info = AppStartRecord.create(context, deviceType);
				}
				initDaos(context);
				PreventLoginRecord preventLoginRecord = new PreventLoginRecord();
				preventLoginRecord.setEventType("prevent_user");
				preventLoginRecord.setUserId(userId);
				preventLoginRecord.setUserName(userName);
				preventLoginRecord.setUid(info.getUid());
				//获取app基本信息存入数据库
				preventLoginRecord.setPlatform(info.getPlatform());
				preventLoginRecord.setAppVersion(info.getAppVersion());
				preventLoginRecord.setOsVersion(info.getOsVersion());
				preventLoginRecord.setDeviceModel(info.getDeviceModel());
				preventLoginRecord.setNetwork(info.getNetwork());
				preventLoginRecord.setIp(info.getIp());
				preventLoginRecord.setCourseId("");
				preventLoginRecord.setSessionId(info.getSessionId());
				preventLoginRecord.setTime(TimeUtil.now());
				preventLoginDao.insert(preventLoginRecord);
				Logger2.info("analysis", "收集被阻止登录用户信息");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 退出登录
	 */
	public static void logout() {
		try {
			// info is built first so the clear below has a record to act on even if no event was
			// recorded yet.
			if (info == null) {
				info = AppStartRecord.create(context, deviceType);
			}
			// Both the in-memory start record and the user id held by appStartDao are cleared.
			// This runs even when collection is disabled.
			info.setUserId("");
			initDaos(context);
			appStartDao.setUserId("");
			Logger2.info("analysis", "退出登录，清空用户ID");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户播放视频记录
	 *
	 * @param uid
	 * @param cwareid
	 * @param videoid
	 * @param isCharge
	 * @param currentTime
	 * @param requestUrl
	 */
	public static void recordVideoPlay(String uid, String cwareid, String videoid, boolean isCharge, String currentTime, String requestUrl) {
		// Five arguments are checked for emptiness. uid is not checked and is stored as the row's
		// userId, while the row's uid field comes from info.
		try {
			if (collectEnabled) {
				if (StringUtils.isEmpty(cwareid)) {
					Logger2.error("analysis", "courseUserPlayVideoRecord()中cwareid不可为空");
					return;
				}
				if (StringUtils.isEmpty(videoid)) {
					Logger2.error("analysis", "courseUserPlayVideoRecord()中videoid不可为空");
					return;
				}
				if (StringUtils.isEmpty(isCharge + "")) {
					Logger2.error("analysis", "courseUserPlayVideoRecord()中isCharge不可为空");
					return;
				}
				if (StringUtils.isEmpty(currentTime)) {
					Logger2.error("analysis", "courseUserPlayVideoRecord()中beginTime不可为空");
					return;
				}
				if (StringUtils.isEmpty(requestUrl)) {
					Logger2.error("analysis", "courseUserPlayVideoRecord()中requestUrl不可为空");
					return;
				}
				if (info == null) {
					info = AppStartRecord.create(context, deviceType);
				}
				initDaos(context);
				VideoViewRecord videoViewRecord = new VideoViewRecord();
				videoViewRecord.setUid(info.getUid());
				videoViewRecord.setBeginTime(currentTime);
				videoViewRecord.setCwareId(cwareid);
				videoViewRecord.setEventType("videoplay_video");
				videoViewRecord.setSessionId(info.getSessionId());
				// The boolean is stored as the text "true" or "false".
				videoViewRecord.setCharge(isCharge + "");
				videoViewRecord.setDeviceId(sessionInfo.getDeviceId());
				videoViewRecord.setTime(TimeUtil.now());
				videoViewRecord.setRequestUrl(requestUrl);
				// The protocol column is fixed to "http" whatever scheme requestUrl carries.
				videoViewRecord.setProtocol("http");
				videoViewRecord.setUserId(uid);
				videoViewRecord.setVideoId(videoid);
				videoViewRecord.setDomain(config.getDomain());
				videoViewDao.insert(videoViewRecord);
				Logger2.info("analysis", "收集用户看课视频信息");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户播放视频中记录进度
	 *
	 * @param uid
	 * @param cwareid
	 * @param videoid
	 * @param currentTime
	 * @param playLen
	 * @param requestUrl
	 */
	public static void recordVideoPosition(String uid, String cwareid, String videoid, String currentTime, String playLen, String requestUrl) {
		// Stores a progress row for a course video. playLen is kept as the given text, for example
		// "120", and currentTime goes into the begin-time column. These rows land in the video
		// play table, which uploadAll sends in batches of 50 instead of with the combined request.
		try {
			if (collectEnabled) {
				if (StringUtils.isEmpty(cwareid)) {
					Logger2.error("analysis", "courseUserPlayVideoPositionRecord()中cwareid不可为空");
					return;
				}
				if (StringUtils.isEmpty(videoid)) {
					Logger2.error("analysis", "courseUserPlayVideoPositionRecord()中videoid不可为空");
					return;
				}
				if (StringUtils.isEmpty(currentTime)) {
					Logger2.error("analysis", "courseUserPlayVideoPositionRecord()中endTime不可为空");
					return;
				}
				if (StringUtils.isEmpty(playLen)) {
					Logger2.error("analysis", "courseUserPlayVideoPositionRecord()中playlen不可为空");
					return;
				}
				if (StringUtils.isEmpty(requestUrl)) {
					Logger2.error("analysis", "courseUserPlayVideoPositionRecord()中requestUrl不可为空");
					return;
				}
				if (info == null) {
					info = AppStartRecord.create(context, deviceType);
				}
				initDaos(context);
				VideoPlayRecord videoPlayRecord = new VideoPlayRecord();
				videoPlayRecord.setUid(info.getUid());
				videoPlayRecord.setBeginTime(currentTime);
				videoPlayRecord.setCwareId(cwareid);
				videoPlayRecord.setEventType("videoplay_play");
				videoPlayRecord.setSessionId(info.getSessionId());
				videoPlayRecord.setPlayLen(playLen);
				videoPlayRecord.setDeviceId(sessionInfo.getDeviceId());
				videoPlayRecord.setTime(TimeUtil.now());
				videoPlayRecord.setRequestUrl(requestUrl);
				videoPlayRecord.setUserId(uid);
				videoPlayRecord.setVideoId(videoid);
				videoPlayRecord.setDomain(config.getDomain());
				videoPlayDao.insert(videoPlayRecord);
				Logger2.info("analysis", "收集用户看课信息");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 播放操作：包括倍速、视频效果、音量、字体和背景颜色、亮度等信息
	 *
	 * @param uid
	 * @param cwareid
	 * @param videoid
	 * @param actionType
	 * @param beforTime
	 * @param afterTime
	 * @param speedNum
	 * @param effect
	 * @param lighter
	 * @param requestUrl
	 */
	public static void recordCourseAction(String uid, String cwareid, String videoid, ActionType actionType, String beforTime, String afterTime, String speedNum, String effect, String lighter, String requestUrl) {
		// The common checks need cwareid, videoid and beforTime, and four branches then add one
		// required field for their type. CHANGE_SPEED with speedNum "1.5" and an empty effect
		// passes, while SET_COLOR with an empty lighter is rejected. Types with no branch need
		// nothing extra, and afterTime and requestUrl are never checked.
		try {
			if (collectEnabled) {
				if (StringUtils.isEmpty(cwareid)) {
					Logger2.error("analysis", "courseUserActionRecord()中cwareid不可为空");
					return;
				}
				if (StringUtils.isEmpty(videoid)) {
					Logger2.error("analysis", "courseUserActionRecord()中videoid不可为空");
					return;
				}
				if (StringUtils.isEmpty(beforTime)) {
					Logger2.error("analysis", "courseUserActionRecord()中beforeTime不可为空");
					return;
				}
				// actionType.equals is the first use of the type, so a null actionType throws here
				// and the catch drops the call.
				if (actionType.equals(ActionType.CHANGE_SPEED) && StringUtils.isEmpty(speedNum)) {
					Logger2.error("analysis", "courseUserActionRecord()中speedNum不可为空");
					return;
				}
				if (actionType.equals(ActionType.CHANGE_VIDEO_EFFECT) && StringUtils.isEmpty(effect)) {
					Logger2.error("analysis", "视频效果切换：courseUserActionRecord()中effect不可为空");
					return;
				}
				// The volume and the font or background settings reuse the effect argument instead
				// of a field of their own.
				if (actionType.equals(ActionType.VOLUME) && StringUtils.isEmpty(effect)) {
					Logger2.error("analysis", "设置音量：courseUserActionRecord()中effect不可为空");
					return;
				}
				if (actionType.equals(ActionType.SET_FRONT_OR_BG) && StringUtils.isEmpty(effect)) {
					Logger2.error("analysis", "设置字体和背景颜色：courseUserActionRecord()中effect不可为空");
					return;
				}
				if (actionType.equals(ActionType.SET_COLOR) && StringUtils.isEmpty(lighter)) {
					Logger2.error("analysis", "courseUserActionRecord()中lighter不可为空");
					return;
				}
				if (info == null) {
					info = AppStartRecord.create(context, deviceType);
				}
				initDaos(context);
				NoteRecord noteRecord = new NoteRecord();
				noteRecord.setUid(info.getUid());
				// The action is stored as its code in text form. Content and remark are always
				// empty strings when written by this method.
				noteRecord.setActionType(actionType.getCode() + "");
				noteRecord.setBeforeTime(beforTime);
				noteRecord.setAfterTime(afterTime);
				noteRecord.setContent("");
				noteRecord.setEffect(effect);
				noteRecord.setLighter(lighter);
				noteRecord.setRemark("");
				noteRecord.setSpeedNum(speedNum);
				noteRecord.setCwareId(cwareid);
				noteRecord.setEventType("videoplay_operate");
				noteRecord.setSessionId(info.getSessionId());
				noteRecord.setDeviceId(sessionInfo.getDeviceId());
				noteRecord.setTime(TimeUtil.now());
				noteRecord.setRequestUrl(requestUrl);
				noteRecord.setUserId(uid);
				noteRecord.setVideoId(videoid);
				noteRecord.setDomain(config.getDomain());
				noteDao.insert(noteRecord);
				Logger2.info("analysis", "收集用户笔记信息");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户删除下载视频记录
	 *
	 * @param uid
	 * @param cwareid
	 * @param videoid
	 */
	public static void recordVideoDelete(String uid, String cwareid, String videoid) {
		// Only cwareid and videoid are required. uid is stored as given, even when it is empty.
		try {
			if (collectEnabled) {
				if (StringUtils.isEmpty(cwareid)) {
					Logger2.error("analysis", "courseUserDeleteVideoRecord()中cwareid不可为空");
					return;
				}
				if (StringUtils.isEmpty(videoid)) {
					Logger2.error("analysis", "courseUserDeleteVideoRecord()中videoid不可为空");
					return;
				}
				if (info == null) {
					info = AppStartRecord.create(context, deviceType);
				}
				initDaos(context);
				VideoDeleteRecord videoDeleteRecord = new VideoDeleteRecord();
				videoDeleteRecord.setUid(info.getUid());
				videoDeleteRecord.setCwareId(cwareid);
				videoDeleteRecord.setEventType("videoplay_del");
				videoDeleteRecord.setTime(TimeUtil.now());
				videoDeleteRecord.setSessionId(info.getSessionId());
				videoDeleteRecord.setDeviceId(sessionInfo.getDeviceId());
				// Both the time field and the delete time are taken from separate TimeUtil.now()
				// calls, so they can differ slightly.
				videoDeleteRecord.setDeleteTime(TimeUtil.now());
				videoDeleteRecord.setUserId(uid);
				videoDeleteRecord.setVideoId(videoid);
				videoDeleteRecord.setDomain(config.getDomain());
				videoDeleteDao.insert(videoDeleteRecord);
				Logger2.info("analysis", "收集用户删除视频信息");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 用户下载视频记录
	 *
	 * @param uid
	 * @param cwareid
	 * @param videoid
	 */
	public static void recordVideoDownload(String uid, String cwareid, String videoid) {
		// Same checks as recordVideoDelete. The event time and the download time come from two
		// separate now() calls.
		try {
			if (collectEnabled) {
				if (StringUtils.isEmpty(cwareid)) {
					Logger2.error("analysis", "courseUserDownloadVideoRecord()中cwareid不可为空");
					return;
				}
				if (StringUtils.isEmpty(videoid)) {
					Logger2.error("analysis", "courseUserDownloadVideoRecord()中videoid不可为空");
					return;
				}
				if (info == null) {
					info = AppStartRecord.create(context, deviceType);
				}
				initDaos(context);
				VideoDownloadRecord videoDownloadRecord = new VideoDownloadRecord();
				videoDownloadRecord.setUid(info.getUid());
				videoDownloadRecord.setCwareId(cwareid);
				videoDownloadRecord.setEventType("videoplay_down");
				videoDownloadRecord.setTime(TimeUtil.now());
				videoDownloadRecord.setSessionId(info.getSessionId());
				videoDownloadRecord.setDeviceId(sessionInfo.getDeviceId());
				videoDownloadRecord.setDownloadTime(TimeUtil.now());
				videoDownloadRecord.setUserId(uid);
				videoDownloadRecord.setVideoId(videoid);
				videoDownloadRecord.setDomain(config.getDomain());
				videoDownloadDao.insert(videoDownloadRecord);
				Logger2.info("analysis", "收集用户下载视频信息");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 用户答疑记录
	 *
	 * @param contentType(不可为空)
	 * @param siteCourseId(不可为空)
	 */
	public static void recordFaq(String uid, String contentType, String content, String title, String type, String siteCourseId, String fileUrl) {
		// Only contentType and siteCourseId are required. Content, title, type and fileUrl are
		// stored as given, so any of them may be empty.
		try {
			if (collectEnabled) {
				if (StringUtils.isEmpty(contentType)) {
					Logger2.error("analysis", "faqUserRecord()中contentType不可为空");
					return;
				}
				if (StringUtils.isEmpty(siteCourseId)) {
					Logger2.error("analysis", "faqUserRecord()中siteCourseid不可为空");
					return;
				}
				if (info == null) {
					info = AppStartRecord.create(context, deviceType);
				}
				initDaos(context);
				FaqRecord faqRecord = new FaqRecord();
				faqRecord.setUid(info.getUid());
				faqRecord.setContent(content);
				faqRecord.setContentType(contentType);
				faqRecord.setEventType("faq");
				faqRecord.setSessionId(info.getSessionId());
				faqRecord.setFileUrl(fileUrl);
				faqRecord.setDeviceId(sessionInfo.getDeviceId());
				faqRecord.setTime(TimeUtil.now());
				faqRecord.setTitle(title);
				faqRecord.setSiteCourseId(siteCourseId);
				faqRecord.setType(type);
				faqRecord.setUserId(uid);
				faqRecord.setDomain(config.getDomain());
				faqDao.insert(faqRecord);
				Logger2.info("analysis", "收集用户答疑信息");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts a new thread on every call and returns at once. With a network it reads all fourteen
	 * tables, sends what it found and leaves deletion to the upload callbacks. Without one, it
	 * only stores the current launch record. Nothing is retried here, so rows whose upload fails
	 * stay in their tables for the next call.
	 */
	public static void uploadAll() {
		new Thread() {
			@Override
			public void run() {
				// Declared outside the try so the catch can end a transaction that a failing read
				// left open.
				SQLiteDatabase readDatabase = null;
				try {
					if (NetworkUtils.isNetworkAvailable(context)) {
						initDaos(context);
						// Holds mixed record types, so the combined request carries up to eight
						// kinds of rows in one list.
						final List<Object> uploadData = new ArrayList<Object>();
						final SQLiteDatabase database = AnalysisDbHelper.getDatabase(context);
						readDatabase = database;
						// The fourteen reads are grouped in one transaction on the shared database
						// handle.
						database.beginTransaction();
						Logger2.info("analysis", "开始查找数据");
						ArrayList<RegisterRecord> registerAll = registerDao.getAll();
						ArrayList<LoginRecord> loginAll = loginDao.getAll();
						ArrayList<PreventLoginRecord> preventAll = preventLoginDao.getAll();
						ArrayList<VideoViewRecord> videoViewAll = videoViewDao.getAll();
						ArrayList<VideoPlayRecord> videoPlayAll = videoPlayDao.getAll();
						ArrayList<SiteRecord> siteRecordsAll = siteRecordDao.getAll();
						ArrayList<NoteRecord> noteAll = noteDao.getAll();
						ArrayList<VideoDeleteRecord> videoDeleteAll = videoDeleteDao.getAll();
						ArrayList<VideoDownloadRecord> videoDownloadAll = videoDownloadDao.getAll();
						ArrayList<ExerciseRecord> exerciseAll = exerciseDao.getAll();
						ArrayList<FaqRecord> faqAll = faqDao.getAll();
						ArrayList<PlayFlowRecord> playFlowAll = playFlowDao.getAll();
						ArrayList<AppLaunchRecord> appLaunchAll = appLaunchDao.getAll();
						ArrayList<AppStartRecord> appStartRecords = appStartDao.getAll();
						// Committed and closed before any upload starts, so no transaction stays
						// open while requests run.
						database.setTransactionSuccessful();
						database.endTransaction();
						// These eight tables go out together in one request, and clearTables
						// deletes their sent rows together. The five kinds uploaded below are
						// batched and deleted on their own instead.
						if (registerAll.size() != 0) {
							uploadData.addAll(registerAll);
						}
						if (loginAll.size() != 0) {
							uploadData.addAll(loginAll);
						}
						if (preventAll.size() != 0) {
							uploadData.addAll(preventAll);
						}
						if (videoViewAll.size() != 0) {
							uploadData.addAll(videoViewAll);
						}
						if (siteRecordsAll.size() != 0) {
							uploadData.addAll(siteRecordsAll);
						}
						if (faqAll.size() != 0) {
							uploadData.addAll(faqAll);
						}
						if (playFlowAll.size() != 0) {
							uploadData.addAll(playFlowAll);
						}
						if (appLaunchAll.size() != 0) {
							uploadData.addAll(appLaunchAll);
						}
						// Only empty tables are skipped, and when all eight are empty no request
						// is made. A result of exactly "false" keeps the rows, any other string
						// deletes the sent rows, and onFailure keeps them.
						if (uploadData.size() != 0) {
							new UploadTask(uploadData, new UploadCallback() {

								@Override
								public void onResult(String resultString, List<?> list) {
									if (!resultString.equals("false")) {
										clearTables(registerAll, loginAll, preventAll, videoViewAll, siteRecordsAll, faqAll, playFlowAll, appLaunchAll);
									}
								}

								@Override
								public void onFailure() {

								}
							}).execute();
							Logger2.info("analysis", "开始上传登录、注册、踢人、看课、购课、购书、答疑、笔记信息");
						} else {
							Logger2.info("analysis", "未检测登录、注册、踢人、看课、购课、购书、答疑、笔记信息数据，未上传");
						}

						// These five kinds are sent independently of the combined request above.
						// Each helper batches its own list and deletes only its own accepted rows.
						uploadVideoPlay(videoPlayAll);
						uploadVideoAction(noteAll);
						uploadExercise(exerciseAll);
						uploadVideoDelete(videoDeleteAll);
						uploadVideoDownload(videoDownloadAll);
						if (appStartRecords.size() != 0) {
							new AppStartUploadTask(appStartRecords, new UploadCallback() {

								@Override
								public void onResult(String resultString, List<?> list) {
									// This callback clears on any result string, with no "false"
									// check, and then inserts this launch's record. If the task
									// fails instead, neither step runs, so this path does not
									// store the current launch.
									appStartDao.clear();
									Logger2.info("analysis", "清空应用启动信息");
									appStartDao.insert();
									Logger2.info("analysis", "插入本次应用启动信息");
								}

								@Override
								public void onFailure() {

								}
							}).execute();
							Logger2.info("analysis", "开始上传应用启动信息数据");
						} else {
							Logger2.info("analysis", "未检测到应用启动信息数据，未上传，并插入本次启动信息");
							// With no earlier start rows there is nothing to send, so this launch
							// is stored at once.
							appStartDao.insert();
						}
					} else {
						// Offline, nothing is read or sent. Only the current launch is stored, and
						// the other tables keep their rows until a call finds a network.
						appStartDao.insert();
						Logger2.info("analysis", "没有网络，插入本次应用启动信息");
					}
				} catch (Exception e) {
					e.printStackTrace();
					// This only ends a transaction left open by a failing read. Because
					// setTransactionSuccessful was not reached, it rolls back, and since only
					// reads ran, no data is lost.
					if (readDatabase != null && readDatabase.inTransaction()) {
						readDatabase.endTransaction();
					}
				}

			}
		}.start();
	}

	/**
	 * 清空数据库中登录（注册等）数据
	 */
	private static void clearTables(List<RegisterRecord> registerAll, List<LoginRecord> loginAll, List<PreventLoginRecord> preventAll, List<VideoViewRecord> videoViewAll,
			List<SiteRecord> siteRecordsAll, List<FaqRecord> faqAll, List<PlayFlowRecord> playFlowAll, List<AppLaunchRecord> appLaunchAll) {
		// Only the rows that were sent are deleted; rows written since the read stay for the next
		// call. The start table is left to the separate start upload task. A delete that throws
		// stops the remaining deletes in this list.
		try {
			// Runs from the combined request's callback. uploadAll has already built the DAOs, and
			// each delete receives the list that was read before the request.
			registerDao.delete(registerAll);
			loginDao.delete(loginAll);
			preventLoginDao.delete(preventAll);
			videoViewDao.delete(videoViewAll);
			siteRecordDao.delete(siteRecordsAll);
			faqDao.delete(faqAll);
			playFlowDao.delete(playFlowAll);
			appLaunchDao.delete(appLaunchAll);
			Logger2.info("analysis", "清空登录、注册、踢人、看课、购课、购书、答疑、笔记表数据");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Builds each missing DAO with the given context and keeps any existing one, so repeated calls
	 * do little and later contexts are ignored for DAOs already built. The checks run in a fixed
	 * order, and a constructor that throws ends the rest. For example, a failing VideoPlayDao
	 * leaves siteRecordDao through appStartDao null until a later call retries them.
	 */
	private static void initDaos(Context ctx) {
		try {
			if (registerDao == null) {
				registerDao = new RegisterDao(ctx);
			}
			if (loginDao == null) {
				loginDao = new LoginDao(ctx);
			}
			if (preventLoginDao == null) {
				preventLoginDao = new PreventLoginDao(ctx);
			}
			if (videoViewDao == null) {
				videoViewDao = new VideoViewDao(ctx);
			}
			if (videoPlayDao == null) {
				videoPlayDao = new VideoPlayDao(ctx);
			}
			if (siteRecordDao == null) {
				siteRecordDao = new SiteRecordDao(ctx);
			}
			if (noteDao == null) {
				noteDao = new NoteDao(ctx);
			}
			if (videoDeleteDao == null) {
				videoDeleteDao = new VideoDeleteDao(ctx);
			}
			if (videoDownloadDao == null) {
				videoDownloadDao = new VideoDownloadDao(ctx);
			}
			if (exerciseDao == null) {
				exerciseDao = new ExerciseDao(ctx);
			}
			if (faqDao == null) {
				faqDao = new FaqDao(ctx);
			}
			if (playFlowDao == null) {
				playFlowDao = new PlayFlowDao(ctx);
			}
			if (appLaunchDao == null) {
				appLaunchDao = new AppLaunchDao(ctx);
			}
			if (appStartDao == null) {
				appStartDao = new AppStartDao(ctx);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Up to 50 rows go in one request, and those rows are deleted on success. More than 50 are
	 * split into groups of 50, and each group deletes only its own rows when accepted, so a failed
	 * group is kept for the next call.
	 */
	private static void uploadVideoPlay(List<VideoPlayRecord> videoPlayAll) {
		// The group count is the ceiling of size / 50. For 120 rows, 120 / 50 gives 2 with
		// remainder 20, so count is 3. For exactly 100 rows the remainder is 0 and count is 2,
		// with no partial group.
		if (videoPlayAll.size() > 50) {
			Logger2.info("analysis", "看课流水信息过多，分次上传");
			int count = 0;
			if (videoPlayAll.size() % 50 == 0) {
				count = videoPlayAll.size() / 50;
			} else {
				count = (videoPlayAll.size() / 50) + 1;
			}
			// Groups 0 to count - 2 take a full 50 rows each, and the last takes what remains.
			// With 120 rows the last group is rows 100 to 119, so a last group holds between 1 and
			// 50 rows.
			for (int i = 0; i < count; i++) {
				Logger2.info("analysis", "看课流水信息共" + videoPlayAll.size() + "条，分" + count + "次进行上传，该次为第" + (i + 1) + "次");
				if (i == count - 1) {
					// Each group is copied out of the subList view into its own list, so the
					// callback deletes exactly this group even after the loop has moved on.
					final ArrayList<VideoPlayRecord> groupWillInsert = new ArrayList<VideoPlayRecord>(videoPlayAll.subList(i * 50, videoPlayAll.size()));
					Logger2.info("analysis", "第" + (i + 1) + "次，第" + (i) * 50 + "~" + videoPlayAll.size());
					// Each group starts its own task without waiting for the one before.
					new UploadTask(groupWillInsert, new UploadCallback() {

						@Override
						public void onResult(String resultString, List<?> list) {
							if (!resultString.equals("false")) {
								videoPlayDao.delete(groupWillInsert);
								Logger2.info("analysis", "上传成功，删除" + groupWillInsert.size() + "条看课流水信息");
							}
						}

						@Override
						public void onFailure() {

						}
					}).execute();
				} else {
					final ArrayList<VideoPlayRecord> groupWillInsert = new ArrayList<VideoPlayRecord>(videoPlayAll.subList(i * 50, (i + 1) * 50));
					Logger2.info("analysis", "第" + (i + 1) + "次，第" + (i) * 50 + "~" + ((i + 1) * 50 - 1));
					new UploadTask(groupWillInsert, new UploadCallback() {

						@Override
						public void onResult(String resultString, List<?> list) {
							if (!resultString.equals("false")) {
								videoPlayDao.delete(groupWillInsert);
								Logger2.info("analysis", "上传成功，删除" + groupWillInsert.size() + "条看课流水信息");
							}
						}

						@Override
						public void onFailure() {

						}
					}).execute();
				}
			}
		} else if (videoPlayAll.size() != 0) {
			// Only the rows read earlier are sent, and on success only those rows are deleted.
			// Rows written in between stay for the next call.
			new UploadTask(videoPlayAll, new UploadCallback() {

				@Override
				public void onResult(String resultString, List<?> list) {
					if (!resultString.equals("false")) {
						videoPlayDao.delete(videoPlayAll);
						Logger2.info("analysis", "上传成功，清空看课流水信息表");
					}
				}

				@Override
				public void onFailure() {

				}
			}).execute();
			Logger2.info("analysis", "看课流水信息上传");
		} else {
			Logger2.info("analysis", "未检测到看课流水信息，不进行上传");
		}
	}

	/**
	 * Sends the operation rows written by recordCourseAction with the same 50-row scheme as
	 * uploadVideoPlay. For 51 rows, count is 2: a full group of rows 0 to 49 and a last group
	 * holding only row 50. Each accepted group deletes only its own copied rows, so a rejected
	 * group and rows added after the read wait for the next call.
	 */
	private static void uploadVideoAction(List<NoteRecord> noteAll) {
		if (noteAll.size() > 50) {
			Logger2.info("analysis", "视频操作信息过多，分次上传");
			int count = 0;
			if (noteAll.size() % 50 == 0) {
				count = noteAll.size() / 50;
			} else {
				count = (noteAll.size() / 50) + 1;
			}
			for (int i = 0; i < count; i++) {
				Logger2.info("analysis", "视频操作信息共" + noteAll.size() + "条，分" + count + "次进行上传，该次为第" + (i + 1) + "次");
				if (i == count - 1) {
					final ArrayList<NoteRecord> groupWillInsert = new ArrayList<NoteRecord>(noteAll.subList(i * 50, noteAll.size()));
					Logger2.info("analysis", "第" + (i + 1) + "次，第" + (i) * 50 + "~" + noteAll.size());
					new UploadTask(groupWillInsert, new UploadCallback() {

						@Override
						public void onResult(String resultString, List<?> list) {
							if (!resultString.equals("false")) {
								noteDao.delete(groupWillInsert);
								Logger2.info("analysis", "上传成功，删除" + groupWillInsert.size() + "条视频操作信息");
							}
						}

						@Override
						public void onFailure() {

						}
					}).execute();
				} else {
					final ArrayList<NoteRecord> groupWillInsert = new ArrayList<NoteRecord>(noteAll.subList(i * 50, (i + 1) * 50));
					Logger2.info("analysis", "第" + (i + 1) + "次，第" + (i) * 50 + "~" + ((i + 1) * 50 - 1));
					new UploadTask(groupWillInsert, new UploadCallback() {

						@Override
						public void onResult(String resultString, List<?> list) {
							if (!resultString.equals("false")) {
								noteDao.delete(groupWillInsert);
								Logger2.info("analysis", "上传成功，删除" + groupWillInsert.size() + "条视频操作信息");
							}
						}

						@Override
						public void onFailure() {

						}
					}).execute();
				}
			}
		} else if (noteAll.size() != 0) {
			// At 50 rows or fewer the whole list goes in one request, and on acceptance exactly
			// those rows are deleted.
			new UploadTask(noteAll, new UploadCallback() {

				@Override
				public void onResult(String resultString, List<?> list) {
					if (!resultString.equals("false")) {
						noteDao.delete(noteAll);
						Logger2.info("analysis", "上传成功，清空视频操作信息表");
					}
				}

				@Override
				public void onFailure() {

				}
			}).execute();
			Logger2.info("analysis", "视频操作信息上传");
		} else {
			Logger2.info("analysis", "未检测到视频操作信息，不进行上传");
		}
	}

	/**
	 * No method in this class inserts exercise rows. This one only sends and deletes whatever
	 * exerciseDao.getAll() returned, batched as in uploadVideoPlay. For 150 rows, count is exactly
	 * 3 groups of 50.
	 */
	private static void uploadExercise(List<ExerciseRecord> exerciseAll) {
		if (exerciseAll.size() > 50) {
			Logger2.info("analysis", "用户做题信息过多，分次上传");
			int count = 0;
			if (exerciseAll.size() % 50 == 0) {
				count = exerciseAll.size() / 50;
			} else {
				count = (exerciseAll.size() / 50) + 1;
			}
			for (int i = 0; i < count; i++) {
				Logger2.info("analysis", "用户做题信息共" + exerciseAll.size() + "条，分" + count + "次进行上传，该次为第" + (i + 1) + "次");
				if (i == count - 1) {
					// The last group ends at the list size, so for 150 rows it covers rows 100 to
					// 149, the same size as a full group.
					final ArrayList<ExerciseRecord> groupWillInsert = new ArrayList<ExerciseRecord>(exerciseAll.subList(i * 50, exerciseAll.size()));
					Logger2.info("analysis", "第" + (i + 1) + "次，第" + (i) * 50 + "~" + exerciseAll.size());
					new UploadTask(groupWillInsert, new UploadCallback() {

						@Override
						public void onResult(String resultString, List<?> list) {
							if (!resultString.equals("false")) {
								exerciseDao.delete(groupWillInsert);
								Logger2.info("analysis", "上传成功，删除" + groupWillInsert.size() + "条用户做题信息");
							}
						}

						@Override
						public void onFailure() {

						}
					}).execute();
				} else {
					final ArrayList<ExerciseRecord> groupWillInsert = new ArrayList<ExerciseRecord>(exerciseAll.subList(i * 50, (i + 1) * 50));
					Logger2.info("analysis", "第" + (i + 1) + "次，第" + (i) * 50 + "~" + ((i + 1) * 50 - 1));
					new UploadTask(groupWillInsert, new UploadCallback() {

						@Override
						public void onResult(String resultString, List<?> list) {
							if (!resultString.equals("false")) {
								exerciseDao.delete(groupWillInsert);
								Logger2.info("analysis", "上传成功，删除" + groupWillInsert.size() + "条用户做题信息");
							}
						}

						@Override
						public void onFailure() {

						}
					}).execute();
				}
			}
		} else if (exerciseAll.size() != 0) {
			new UploadTask(exerciseAll, new UploadCallback() {

				@Override
				public void onResult(String resultString, List<?> list) {
					if (!resultString.equals("false")) {
						exerciseDao.delete(exerciseAll);
						Logger2.info("analysis", "上传成功，清空用户做题信息表");
					}
				}

				@Override
				public void onFailure() {

				}
			}).execute();
			Logger2.info("analysis", "用户做题信息上传");
		} else {
			Logger2.info("analysis", "未检测到用户做题信息，不进行上传");
		}
	}

	/**
	 * Sends the rows written by recordVideoDelete with the same batching. For 99 rows, 99 / 50
	 * gives 1 with remainder 49, so count is 2: one group of 50 and a last group of 49.
	 */
	private static void uploadVideoDelete(List<VideoDeleteRecord> videoDeleteAll) {
		if (videoDeleteAll.size() > 50) {
			Logger2.info("analysis", "用户删除下载视频信息过多，分次上传");
			int count = 0;
			if (videoDeleteAll.size() % 50 == 0) {
				count = videoDeleteAll.size() / 50;
			} else {
				count = (videoDeleteAll.size() / 50) + 1;
			}
			for (int i = 0; i < count; i++) {
				Logger2.info("analysis", "用户删除下载视频信息共" + videoDeleteAll.size() + "条，分" + count + "次进行上传，该次为第" + (i + 1) + "次");
				if (i == count - 1) {
					final ArrayList<VideoDeleteRecord> groupWillInsert = new ArrayList<VideoDeleteRecord>(videoDeleteAll.subList(i * 50, videoDeleteAll.size()));
					Logger2.info("analysis", "第" + (i + 1) + "次，第" + (i) * 50 + "~" + videoDeleteAll.size());
					new UploadTask(groupWillInsert, new UploadCallback() {

						@Override
						public void onResult(String resultString, List<?> list) {
							if (!resultString.equals("false")) {
								videoDeleteDao.delete(groupWillInsert);
								Logger2.info("analysis", "上传成功，删除" + groupWillInsert.size() + "条用户删除下载视频信息");
							}
						}

						@Override
						public void onFailure() {

						}
					}).execute();
				} else {
					final ArrayList<VideoDeleteRecord> groupWillInsert = new ArrayList<VideoDeleteRecord>(videoDeleteAll.subList(i * 50, (i + 1) * 50));
					Logger2.info("analysis", "第" + (i + 1) + "次，第" + (i) * 50 + "~" + ((i + 1) * 50 - 1));
					new UploadTask(groupWillInsert, new UploadCallback() {

						@Override
						public void onResult(String resultString, List<?> list) {
							if (!resultString.equals("false")) {
								videoDeleteDao.delete(groupWillInsert);
								Logger2.info("analysis", "上传成功，删除" + groupWillInsert.size() + "条用户删除下载视频信息");
							}
						}

						@Override
						public void onFailure() {

						}
					}).execute();
				}
			}
		} else if (videoDeleteAll.size() != 0) {
			// The callback deletes the same list it sent, which is the snapshot taken in
			// uploadAll, not whatever the table holds at that moment.
			new UploadTask(videoDeleteAll, new UploadCallback() {

				@Override
				public void onResult(String resultString, List<?> list) {
					if (!resultString.equals("false")) {
						videoDeleteDao.delete(videoDeleteAll);
						Logger2.info("analysis", "上传成功，清空用户删除下载视频信息表");
					}
				}

				@Override
				public void onFailure() {

				}
			}).execute();
			Logger2.info("analysis", "用户删除下载视频信息上传");
		} else {
			Logger2.info("analysis", "未检测到用户删除下载视频信息，不进行上传");
		}
	}

	/**
	 * Sends the rows written by recordVideoDownload with the same batching. For 250 rows, 250 / 50
	 * gives 5 with no remainder, so count is 5 and the last group, rows 200 to 249, is a full 50.
	 */
	private static void uploadVideoDownload(List<VideoDownloadRecord> videoDownloadAll) {
		if (videoDownloadAll.size() > 50) {
			Logger2.info("analysis", "用户下载信息过多，分次上传");
			int count = 0;
			if (videoDownloadAll.size() % 50 == 0) {
				count = videoDownloadAll.size() / 50;
			} else {
				count = (videoDownloadAll.size() / 50) + 1;
			}
			// Each pass logs the total and the group number, counting groups from 1.
			for (int i = 0; i < count; i++) {
				Logger2.info("analysis", "用户下载信息共" + videoDownloadAll.size() + "条，分" + count + "次进行上传，该次为第" + (i + 1) + "次");
				if (i == count - 1) {
					final ArrayList<VideoDownloadRecord> groupWillInsert = new ArrayList<VideoDownloadRecord>(videoDownloadAll.subList(i * 50, videoDownloadAll.size()));
					Logger2.info("analysis", "第" + (i + 1) + "次，第" + (i) * 50 + "~" + videoDownloadAll.size());
					new UploadTask(groupWillInsert, new UploadCallback() {

						@Override
						public void onResult(String resultString, List<?> list) {
							if (!resultString.equals("false")) {
								videoDownloadDao.delete(groupWillInsert);
								Logger2.info("analysis", "上传成功，删除" + groupWillInsert.size() + "条用户下载信息");
							}
						}

						@Override
						public void onFailure() {

						}
					}).execute();
				} else {
					final ArrayList<VideoDownloadRecord> groupWillInsert = new ArrayList<VideoDownloadRecord>(videoDownloadAll.subList(i * 50, (i + 1) * 50));
					Logger2.info("analysis", "第" + (i + 1) + "次，第" + (i) * 50 + "~" + ((i + 1) * 50 - 1));
					new UploadTask(groupWillInsert, new UploadCallback() {

						@Override
						public void onResult(String resultString, List<?> list) {
							if (!resultString.equals("false")) {
								videoDownloadDao.delete(groupWillInsert);
								Logger2.info("analysis", "上传成功，删除" + groupWillInsert.size() + "条用户下载信息");
							}
						}

						@Override
						public void onFailure() {

						}
					}).execute();
				}
			}
		} else if (videoDownloadAll.size() != 0) {
			// A list of 1 to 50 rows is sent whole. An empty list only logs and sends nothing.
			new UploadTask(videoDownloadAll, new UploadCallback() {

				@Override
				public void onResult(String resultString, List<?> list) {
					if (!resultString.equals("false")) {
						videoDownloadDao.delete(videoDownloadAll);
						Logger2.info("analysis", "上传成功，清空用户下载信息表");
					}
				}

				@Override
				public void onFailure() {

				}
			}).execute();
			Logger2.info("analysis", "用户下载信息上传");
		} else {
			Logger2.info("analysis", "未检测到用户下载视频信息，不进行上传");
		}
	}

}
