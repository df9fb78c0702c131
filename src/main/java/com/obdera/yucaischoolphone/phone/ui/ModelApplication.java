/*
 * Sets up app-wide state and services for the application process. A static block registers
 * default SmartRefreshLayout header and footer builders before any instance exists. onCreate
 * stores the instance for getInstance and calls initThirdParty only if the user has agreed to the
 * privacy terms. initThirdParty starts the X5 web core, network configuration, frame setup, crash
 * capture, the background service, network monitoring and activity tracking. Public static fields
 * hold session, user and cache data shared across screens, and the overridden base hooks supply
 * parsers, the properties file and storage directories.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;

import com.obdera.dlnet.RetryInterceptor;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.parser.ResponseParser;
import com.obdera.frame.parser.ParserFactory;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.FileUtils;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.base.config.NetConfig;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.view.view.ClassicsHeader;
import com.obdera.yucaischoolphone.net.ClipboardWatcher;
import com.obdera.yucaischoolphone.exam.entity.BtnTwoObj;
import com.obdera.yucaischoolphone.exam.entity.PaperInfoMapObj;
import com.obdera.yucaischoolphone.exam.parse.PaperSubmitCountParser;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.parser.AreaInfoCacheLoader;
import com.obdera.yucaischoolphone.phone.parser.AreaInfoParser;
import com.obdera.yucaischoolphone.phone.parser.CachedUserDataLoader;
import com.obdera.yucaischoolphone.phone.parser.CachedUserDataParser;
import com.obdera.yucaischoolphone.phone.parser.ModifyUserDataParser;
import com.obdera.yucaischoolphone.phone.parser.PlugerListBuilder;
import com.obdera.yucaischoolphone.phone.parser.PrivateKeyParser;
import com.obdera.yucaischoolphone.phone.parser.UserDataParser;
import com.obdera.yucaischoolphone.phone.service.AppService;
import com.obdera.yucaischoolphone.student.view.columnmanage.ColumnDbHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.tencent.smtt.sdk.QbSdk;

import okhttp3.Interceptor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.WeakHashMap;

public class ModelApplication extends BaseApplication {

	private static ModelApplication application;
	/**
	 * These static caches last for the whole process; clearSession leaves them untouched.
	 */
	public static HashMap<Integer, Double> scoreCache = new HashMap<>();
	public static HashMap<String, List<BtnTwoObj>> buttonCache = new HashMap<String, List<BtnTwoObj>>();
	public static HashMap<String, PaperInfoMapObj> paperInfoCache = new HashMap<String, PaperInfoMapObj>();
	public static HashMap<String, String> settingsMap = new HashMap<>();
	public static HashMap<String, String> prefMap = new HashMap<>();
	public static HashMap<String, String> extraMap = new HashMap<>();
	/**
	 * clearSession sets the identity and login fields among these statics back to null, and
	 * isLoggedIn to false.
	 */
	public static String sessionKey = null;
	public static String avatarUrl = null;
	public static String nickName = null;
	public static String loginName = null;
	public static String realName = null;
	public static String schoolId = null;
	public static String schoolName = null;
	public static String studentId = null;
	public static String imei = null;
	public static boolean isFirstLaunch;
	public static boolean isLoggedIn;
	public static String userAgent = null;
	public static int retryCount = 0;
	public static boolean isDebug;
	public static String cwID, cwareID, recordPaperId, examingFlag;
	public static String versionName;
	public static String token;
	public static String cachePath;
	public static String accountDomain;
	public static String channelId;
	public static String classId;
	public static String courseId;
	public static String siteCode;
	public static boolean isNetworkAvailable;
	public static double scaleX;
	public static double scaleY;
	public static double latitude;
	public static double longitude;
	public static double progressRatio;
	public Boolean enabled = true;
	public static String email;
	public static String phoneNumber;
	/**
	 * Set true on every activity resume and false on every pause by the lifecycle callbacks below.
	 */
	public Boolean isForeground = false;
	public String pendingTag = null;
	public boolean needRefresh;
	public boolean isLinkRun = true;
	public static boolean questionFlag;
	public static String siteCourseId;
	public static String scoreType;
	private Activity currentActivity;
	public static String baseUrl, apiHost;

	private ColumnDbHelper columnManager;
	ClipboardWatcher dbHelper;
	private WeakHashMap<String, String> headerParams = new WeakHashMap<>();


	static {
		//设置全局的Header构建器
		SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
			@Override
			public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
				// Every refresh layout created after class loading gets a header 70 high with the
				// global background colours and these arrow and progress drawables; footers get a
				// classic footer with drawable size 20.
				layout.setHeaderHeight(70F);
				layout.setPrimaryColorsId(R.color.global_bg,R.color.common_gb_black_33);
				ClassicsHeader header = new ClassicsHeader(context);
				header.setArrowResource(R.drawable.xlistview_arrow);
				header.setProgressResource(R.drawable.progress_drawable);
				return header;
			}
		});
		//设置全局的Footer构建器
		SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
			@Override
			public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
				//指定为经典Footer
				return new ClassicsFooter(context).setDrawableSize(20.0F);
			}
		});
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}

	/**
	 * 关闭所有打开的界面
	 */
	public void exitApp() {
		// The activity manager is asked to exit starting from the top activity; if there is no
		// current activity, nothing happens.
		Activity top = getActivityManager().getCurrentActivity();
		if (top != null) {
			getActivityManager().exit(top);
		}
	}

	/**
	 * 退出登录：清除内存中的用户信息
	 */
	public void clearSession() {
		// Only identity and login fields are reset; imei, cachePath, siteCode, the cache maps and
		// the other statics keep their values.
		sessionKey = null;
		avatarUrl = null;
		nickName = null;
		loginName = null;
		realName = null;
		schoolId = null;
		schoolName = null;
		studentId = null;
		token = null;
		classId = null;
		courseId = null;
		isLoggedIn = false;
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static ModelApplication getInstance() {
		return application;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex is installed right after the base context is attached and before onCreate, so
		// classes in secondary dex files can load.
		MultiDex.install(this);
	}

	public ColumnDbHelper getColumnManager() {
		// Created on first use and then reused; it is built from application, so it depends on
		// onCreate having run.
		if (columnManager == null) {
			columnManager = new ColumnDbHelper(application);
		}
		return columnManager;
	}

	@Override
	public void onCreate() {

		super.onCreate();

		// The instance is stored before any third-party setup, so code started by that setup can
		// reach getInstance.
		application = this;

		// Without privacy consent none of the third-party setup runs; initThirdParty is public so
		// it can be called later, once consent is given.
		if (AppPreferences.getInstance().isAgreePrivacyPrivileges()) {

			this.initThirdParty();
		}
	}



	public void initThirdParty() {

		// All steps share one try block: an exception from any step skips the remaining ones and
		// is only printed.
		try {

			QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {
				@Override
				public void onViewInitFinished(boolean success) {
					LogUtil.d("APPAplication", " onViewInitFinished is " + success);
				}

				@Override
				public void onCoreInitFinished() {
					LogUtil.d("APPAplication", " onCoreInitFinished");
				}
			};

			// The X5 callbacks only log their results.
			QbSdk.initX5Environment(context, callback);

			initNetwork();

			initFrame();

			com.umeng.analytics.MobclickAgent.setCatchUncaughtExceptions(true);

			Intent service = new Intent(this, AppService.class);

			AppService.launch(this, service);

			NetworkUtil.init(context);

			registerActivityCallbacks();
			// The lifecycle callbacks registered just above use dbHelper, which is assigned here.
			dbHelper = ClipboardWatcher.init(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initParsers() {
		// The base parsers are registered first; then this list goes to ParserFactory in a single
		// register call.
		super.initParsers();

		// 统一按项注册
		ParserFactory parseFactory = ParserFactory.getInstance();
		List<ResponseParser> paramList = new ArrayList<ResponseParser>();

		ResponseParser paramUserData = new UserDataParser();
		paramList.add(paramUserData);

		ResponseParser paramPlugData = new PlugerListBuilder();
		paramList.add(paramPlugData);

		PaperSubmitCountParser staticExamFileParser = new PaperSubmitCountParser();
		paramList.add(staticExamFileParser);

		ResponseParser cachedUserData = new CachedUserDataParser();
		paramList.add(cachedUserData);

		ResponseParser cachedUserDataLoader = new CachedUserDataLoader();
		paramList.add(cachedUserDataLoader);

		ResponseParser modifyUserDataParser = new ModifyUserDataParser();
		paramList.add(modifyUserDataParser);

		ResponseParser areaInfo = new AreaInfoParser();
		paramList.add(areaInfo);

		ResponseParser areaInfoLoader = new AreaInfoCacheLoader();
		paramList.add(areaInfoLoader);

		ResponseParser keyParser = new PrivateKeyParser();
		paramList.add(keyParser);

		parseFactory.register(paramList);

	}

	@Override
	protected void initConfig() {

		// The domain value also names the properties file that BaseConfig loads (domain plus
		// ".properties"). Later lookups such as courseapi, DEVICELIST and the storage path keys
		// read from that file.
		domain = "@chinaacc.com";
		domainKey = "zsxy1";

		BaseConfig.getInstance().loadConfig(this.context, domain + ".properties");

	}

	/**
	 * 功能说明：这里创建sdcard下的几个必须的目录。
	 */
	@Override
	protected void createSdCardDirs() {

		// Each configured path key is created under the external storage root; without an SD card
		// nothing is created and only a log line is written.
		if (NetworkUtil.hasSdCard()) {

			String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

			Properties properties = BaseConfig.getInstance().getConfig();

			createDirectory(sdcardPath, properties.getProperty("rootpath"));
			createDirectory(sdcardPath, properties.getProperty("dbpath"));
			createDirectory(sdcardPath, properties.getProperty("downloadpath"));
			createDirectory(sdcardPath, properties.getProperty("imagepath"));
			createDirectory(sdcardPath, properties.getProperty("zippath"));
			createDirectory(sdcardPath, properties.getProperty("imagenomediapath"));
			createDirectory(sdcardPath, properties.getProperty("downloadnomediapath"));
			createDirectory(sdcardPath, properties.getProperty("audiopath"));

		} else {
			LogUtil.i("BaseApplication", "没有SD卡!");
		}

	}

	private void createDirectory(String sdcardPath, String path) {
		// A log line is written only when FileUtils.createDir returns true; a false result writes
		// nothing.
		if (FileUtils.createDir(sdcardPath + File.separator + path)) {
			LogUtil.i("BaseApplication", "成功创建SD卡目录" + path);
		}
	}

	private void registerActivityCallbacks() {
		this.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}
			@Override
			public void onActivityStarted(Activity activity) {
			}
			@Override
			public void onActivityResumed(Activity activity) {
				// Because resume sets it true and pause sets it false, isForeground is true only
				// between an activity's resume and its pause.
				isForeground = true;
				// Each resumed activity is tracked by the clipboard watcher and its simple class
				// name is passed to the clipboard link check; destroyed activities are untracked.
				dbHelper.trackActivity(activity);
				dbHelper.checkClipboardLink(activity.getClass().getSimpleName());
			}
			@Override
			public void onActivityPaused(Activity activity) {
				isForeground = false;
			}
			@Override
			public void onActivityStopped(Activity activity) {
			}
			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
			@Override
			public void onActivityDestroyed(Activity activity) {
				dbHelper.untrackActivity(activity);
			}
		});
	}

 	/**
 	 * The retry interceptor singleton is the only interceptor; the list is handed to NetConfig
 	 * under "INTERCEPTOR".
 	 */
 	protected ArrayList<Interceptor> getInterceptors() {
		ArrayList<Interceptor> interceptors = new ArrayList<>();
 		interceptors.add(RetryInterceptor.getInstance());
 		return interceptors;
	}

	private void initNetwork() {
		// These three values are passed to NetConfig as common parameters for its requests.
		headerParams.put("appkey",AppUtil2.getAppKey(context));
		headerParams.put("appFlag","1");
		headerParams.put("version",AppUtil2.getVersionName(this));
		//网络请求配置
		NetConfig.init(this);
		// NetConfig.init runs first so the configurator exists. None of these settings apply until
		// configure() is called; they include one retry and a timeout value of 30.
		NetConfig.getConfigurator().withConfig("DOMAIN_KEY", "zsxy1")
				.withConfig("NET_ID", "1")
				.withCommonParams(headerParams)
				.withConfig("RETRY_TIMES", 1)
				.withConfig("INTERCEPTOR", getInterceptors())
				.withTimeout(30)
				.configure();
	}
}
