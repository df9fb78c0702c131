/*
 * An Android service that keeps one websocket client for the current lesson room, logs in on
 * connect, and retries when the connection drops. onCreate registers the in-app receiver and
 * connects to the first address in the "_"-separated list stored under web_socket_ip_key. The
 * client's handler logs in with buildLoginReq, posts incoming group messages to EventBus, and
 * records activity-state changes in preferences. Close and error go through scheduleReconnect: the
 * first retry in a run fetches a fresh key, later retries reuse it, and after four attempts a
 * timeout broadcast sends the user to SocketCloseAct. Other code reaches the service only through
 * WebSocketIntents broadcasts.
 */
package com.obdera.yucaischoolphone.websocket;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.golessons.entity.socket.SocketActionStateMsg;
import com.obdera.yucaischoolphone.golessons.util2.ActivityStateUtil;
import com.obdera.yucaischoolphone.golessons.ui.SocketCloseAct;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.golessons.util.ToastUtils;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.cdeledu.websocketclient.util.Clock;
import com.cdeledu.websocketclient.websocket.CDELWebSocketClient;
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;
import com.cdeledu.websocketclient.websocket.domain.LoginReq;
import com.cdeledu.websocketclient.websocket.domain.LoginResp;
import com.cdeledu.websocketclient.websocket.domain.LogoutNotice;
import com.cdeledu.websocketclient.websocket.domain.Terminal;
import com.cdeledu.websocketclient.websocket.exception.WebSocketException;
import com.cdeledu.websocketclient.websocket.interfaces.WebSocketHandler;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.NotYetConnectedException;

public class WebSocketServer extends Service {
	public static final String TAG = WebSocketServer.class.getSimpleName();
	private WebSocketBroadcast broadcastReceiver;
	/** 连接websocket */
	private CDELWebSocketClient client;
	private Handler handler;
	/**
	 * Created in the constructor. It starts whichever client reconnect has just created, and runs
	 * only while shouldReconnect is true.
	 */
	private Runnable reconnectTask;
	private String serverUri;
	/**
	 * Null until fetchKeyThenReconnect sets it; until then buildLoginReq falls back to the stored
	 * key value.
	 */
	private String socketKey = null;
	/** 当前连接的房间号 */
	private String roomId = PageExtra.getCurrentLessonPrepareID();
	private String appId = "YOUR_APP_ID";
	/** 是否应该重连 */
	private boolean shouldReconnect = true;
	/** 重连次数 */
	private int reconnectAttempts;
	/** 登录信息 */
	private String pendingLoginMsg;
	/** 是否登录房间 */
	private boolean loggedIn = false;
	/** 是否连接 */
	private boolean connected = false;
	/** 是否重连 */
	private boolean reconnecting = false;
	private int attemptCount = 0;
	/** 最大重连次数 */
	private final int maxReconnectTimes = 4;
	/** 当前连接的IP地址 */
	public String currentIp = null;
	/** WebsocketIp列表 */
	private String[] socketIpList;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.i(TAG, "WebSocketCastServer: 长连接服务启动....");
		// 注册广播
		broadcastReceiver = new WebSocketBroadcast();
		IntentFilter filter = new IntentFilter("com.app.websocketReceive");
		// From Android 13 a runtime receiver must say whether it is exported;
		// RECEIVER_NOT_EXPORTED keeps it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, filter);
		}

		String socketIp = AppPreferences.getInstance().getString(
				"web_socket_ip_key");
		if (TextUtils.isEmpty(socketIp)) {
			LogUtil.i(TAG, "onCreate: socketIPArray is empty");
			stopSelf();
		} else {
			// For "a_b", address a is tried first, and b becomes the target from the third
			// reconnect attempt onward.
			socketIpList = socketIp.split("_");
			if (socketIp == null || socketIp.length() == 0) {
				LogUtil.i(TAG, "onCreate: socketIP is empty");
				stopSelf();
			} else {
				currentIp = socketIpList[0];
				// 执行连接
				connect(currentIp);
			}
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		// With START_NOT_STICKY, the system does not recreate the service after killing it;
		// startSocketService must run again.
		return Service.START_NOT_STICKY;
	}

	private LoginReq buildLoginReq() {
		Terminal t = new Terminal();
		t.setClient_type(1);
		t.setAppName("示例移动直播");
		t.setAppVersion("1.1.0");
		// The device ID is the current time in milliseconds, so it differs for each login.
		t.setDeviceID(Clock.currentTimeMillis() + "");
		t.setDomain("example");
		t.setOS("android pad");
		t.setOS_version("5.0.1");
		t.setPlatform("android");

		LoginReq lr = new LoginReq();
		lr.setAppid(appId);
		lr.setRoomid(roomId);
		lr.setUsername(PageExtra.getUserName());
		lr.setNickname(AppPreferences.getInstance().getFullName(
				PageExtra.getUid()));
		if (PageExtra.isTeacher()) {
			lr.setRole("20");
		} else {
			lr.setRole("10");
		}

		lr.setTerminal(t);

		// This is the server time that fetchSocketKey saved for this lesson; Long.parseLong needs
		// it to be a numeric string.
		String tag = PageExtra.getCurrentLessonPrepareID() + "websocket_key";
		String time = AppPreferences.getInstance().getString(tag);
		long timeL = Long.parseLong(time);
		lr.setTime(timeL);
		// A key fetched during reconnect takes priority; otherwise the per-lesson
		// "websocket_key_value" preference is used.
		if (TextUtils.isEmpty(this.socketKey)) {
			tag = PageExtra.getCurrentLessonPrepareID() + "websocket_key_value";
			this.socketKey = AppPreferences.getInstance().getString(tag);
		}

		lr.setKey(this.socketKey);

		return lr;
	}

	WebSocketHandler socketHandler = new WebSocketHandler() {

		@Override
		public void onConnected() {
			try {
				LogUtil.i(TAG, "WebSocketCastServer: 长连接连接成功...开始执行长连接登录");
				// Login follows directly on connect; connected and loggedIn are only set once
				// onLogin answers.
				client.login(buildLoginReq());
			} catch (WebSocketException e) {
				e.printStackTrace();
				client.close();
			}
		}

		@Override
		public void onLogin(LoginResp resp) {
			String socketKeyTimeStamp = com.obdera.yucaischoolphone.golessons.util.TimeUtils
					.formatTime(resp.getTime());
			LogUtil.i(TAG, "onLogin: socketKeyTimeStamp = " + socketKeyTimeStamp);

			loggedIn = true;
			connected = true;
			// A successful login resets the attempt count, so the next drop starts again with a
			// key fetch.
			reconnectAttempts = 0;
			LogUtil.i(TAG, "WebSocketCastServer: 长连接登录成功...");
			// After a reconnect, the last login_act message the app sent is replayed so the room
			// login survives the drop.
			if (reconnecting) {
				sendMessage(pendingLoginMsg);
				reconnecting = false;
			}

			EventBusHelper.post(true, "socket_connect_succ");
		}

		@Override
		public void onLogout(LogoutNotice notice) {
			LogUtil.i(TAG, "WebSocketCastServer: 长连接登出...");
			loggedIn = false;
			Intent kickIntent = WebSocketIntents.buildKickIntent();
			WebSocketServer.this.sendBroadcast(kickIntent);
		}

		@Override
		public void onMsg(GroupMsg msg) {
			// The "rmv" command disables reconnection before closing. The onClose that follows
			// still reaches reconnect, which then gives up.
			if (!"rmv".equals(msg.getCmd())) {
				LogUtil.i(TAG,
						"WebSocketCastServer: 长连接接收消息成功 msg ："
								+ msg.getContent());
				handleGroupMsg(msg);
			} else {
				shouldReconnect = false;
				handler.removeCallbacks(reconnectTask);
				client.close();
			}
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
			LogUtil.i(TAG, "WebSocketCastServer: 长连接onClose...");
			// connected is cleared later, in reconnect, not here.
			loggedIn = false;
			scheduleReconnect();
		}

		@Override
		public void onError(Exception error, String reason) {
			error.printStackTrace();
			LogUtil.i(TAG, "WebSocketCastServer: 长连接onError...");
			scheduleReconnect();
		}

	};

	public WebSocketServer() {
		super();
		LogUtil.i(TAG, "WebSocketCastServer: WebSocketCastServer()....");
		// A Handler built without a Looper uses the constructing thread's looper. Services are
		// constructed on the main thread, so reconnectTask runs there.
		handler = new Handler();
		reconnectTask = new Runnable() {
			@Override
			public void run() {
				try {
					// Removing pending copies first means a task that was posted twice still
					// starts the client only once.
					handler.removeCallbacks(reconnectTask);
					if (shouldReconnect) {
						client.start();
					}
				} catch (Exception e) {
					LogUtil.i(TAG, "WebSocketCastServer: 连接websocket异常...。");
				}
			}
		};

	}

	public void connect(String uri) {
		// Setting the flag here lets a connectCMD broadcast revive a service stopped by kicksign
		// or "rmv"; reconnectAttempts is not reset.
		shouldReconnect = true;
		try {
			serverUri = uri;
			createClient();
			client.start();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i(TAG, "WebSocketCastServer: 连接websocket异常...。");
		}
	}

	private void handleGroupMsg(GroupMsg msg) {
		com.obdera.yucaischoolphone.net.Logger2.logDebug(">]长连接groupMsg1="
				+ com.obdera.yucaischoolphone.net.CommonUtils.toDebugString(msg));
		// Only non-empty content is posted to EventBus, but the activity-state check below still
		// runs on every message.
		if (StringUtils.isNotEmpty(msg.getContent())) {
			EventBusHelper.post(msg);
		}

		SocketActionStateMsg actionStateMsg = SocketActionStateMsg
				.checkMsgTypeIsThis(msg.getContent(), null);

		// && binds tighter than ||, so this reads as a non-null message with type activity_state,
		// or a non-null message with type activity_add.
		if (actionStateMsg != null
				&& "activity_state"
						.equals(actionStateMsg.getType()) || actionStateMsg != null
				&& "activity_add"
						.equals(actionStateMsg.getType())) {
			// 说明是活动状态改变的websocket通知

			// 有socket推送过来，说明活动的状态发生了改变
			LogUtil.i(TAG, "onMsg: 接收到活动状态更改长连接通知");
			// The preference key comes from the activity type and detail ID, and the state is
			// stored there as a string for later reads through ActivityStateUtil.
			String activityStateKey = ActivityStateUtil.activityStateKey(
					actionStateMsg.getActivityType(),
					actionStateMsg.getDetailID());
			AppPreferences.getInstance().saveString(activityStateKey,
					actionStateMsg.getState());
			LogUtil.i(TAG, "onMsg: 存储活动状态 : " + activityStateKey + ", state : "
					+ actionStateMsg.getState());
		}
	}

	public void sendMessage(String message) {
		try {

			// With no client, the message is only logged. An unopened client's
			// NotYetConnectedException is caught, so the send is simply lost.
			if (client != null) {
				client.send(message);

			}

			LogUtil.i(TAG, "WebSocketCastServer: 发送的消息内容是：" + message);
		} catch (NotYetConnectedException e) {
			e.printStackTrace();
		}

	}

	public class WebSocketBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("com.app.websocketReceive")) {

				Bundle bundle = intent
						.getBundleExtra("websocketReceive");
				if (bundle != null) {
					String type = bundle
							.getString("receiveType");
					LogUtil.v("WebSocketCastServer", type);

					if (type.equals("connectCMD")) {
						String serverUri = bundle
								.getString("socketUri");
						LogUtil.i(TAG, "WebSocketCastServer: 长连接执行连接前...。uri："
								+ serverUri);
						WebSocketServer.this.connect(serverUri);
						LogUtil.i(TAG, "WebSocketCastServer: 长连接执行连接...。uri："
								+ serverUri);
					}

					else if (type.equals("sendMSGCMD")) {

						String serverUri = bundle
								.getString("messageContent");
						WebSocketServer.this.sendMessage(serverUri);
						// A message containing the "login_act|:|" marker is remembered, so onLogin
						// can resend it after a reconnect.
						if (serverUri.indexOf("login_act|:|") != -1) {
							WebSocketServer.this.pendingLoginMsg = serverUri;
						}
					} else if (type.equals("kicksign")) {
						// Reconnection is disabled and any pending retry removed before closing,
						// so the close does not start a new connection.
						shouldReconnect = false;
						handler.removeCallbacks(reconnectTask);
						if (client != null) {
							client.close();
						}
						// While the question screen is on top, the exit screen is skipped and only
						// a log line is written.
						if (com.obdera.yucaischoolphone.net.CommonUtils
								.isDoQuestionActivityOnTop(getApplicationContext())) {
							com.obdera.yucaischoolphone.net.Logger2
									.logDebug("长连接断开连接 阻止退出1");
						} else {
							ToastUtils
									.show(
											context,
											"长连接断开连接，请退出到主界面，重新进入课堂",
											Toast.LENGTH_LONG);
							Intent i = new Intent(context,
									SocketCloseAct.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK);
							WebSocketServer.this.startActivity(i);
						}
					} else if (type.equals("socket_connect_outTimes")) {
						if (com.obdera.yucaischoolphone.net.CommonUtils
								.isDoQuestionActivityOnTop(getApplicationContext())) {
							com.obdera.yucaischoolphone.net.Logger2
									.logDebug("长连接断开连接 阻止退出2");
						} else {
							ToastUtils
									.show(
											context,
											"长连接断开连接，请退出到主界面，重新进入课堂",
											Toast.LENGTH_LONG);
							Intent i = new Intent(context,
									SocketCloseAct.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK);
							WebSocketServer.this.startActivity(i);
						}
					}
				}
			}
		}
	}

	/**
	 * 重连前先获取新的key值，然后根据新的key值进行长连接的登录
	 */
	private void fetchKeyThenReconnect() {
		// This runs only for the first retry after a login, so each run of retries begins with a
		// fresh key.
		WebSocketHelper.fetchSocketKey(new HttpHelper.ResponseCallback() {

			@Override
			public void onSuccess(String key) {
				socketKey = key;
				reconnect();
			}

			@Override
			public void onError() {
				LogUtil.i(TAG,
						"onErrorResponse: checkKeyValidBeforeReconnect 获取socket的key失败");
				// A failed key fetch ends retrying at once with the timeout broadcast, without
				// counting an attempt.
				Intent i = WebSocketIntents.buildTimeoutIntent();
				WebSocketServer.this.sendBroadcast(i);
			}
		});
	}

	/**
	 * 重连
	 */
	private void reconnect() {
		connected = false;
		if (shouldReconnect) {
			LogUtil.i(TAG, "WebSocketCastServer: reconnectHandler 重新连接...");
			reconnectAttempts++;
			// The count rises on each call: 1 and 2 use the current address, 3 and 4 may switch,
			// and the 5th call exceeds 4 and sends the timeout broadcast.
			if (reconnectAttempts > maxReconnectTimes) {
				LogUtil.i(TAG,
						"WebSocketCastServer: reconnectHandler 重新尝试连接超过最大次数...");

				Intent outTimesIntent = WebSocketIntents.buildTimeoutIntent();
				sendBroadcast(outTimesIntent);

			} else {

				// The second address is used only when the list has at least two entries;
				// otherwise every retry goes to the first.
				if (reconnectAttempts > 2 && socketIpList.length >= 2) {
					serverUri = currentIp = socketIpList[1];
				}
				reconnecting = true;
				// createClient closes the old client and builds a new one for serverUri;
				// reconnectTask starts it five seconds later.
				WebSocketServer.this.createClient();
				handler.postDelayed(reconnectTask, 5000);
				LogUtil.i(TAG, "WebSocketCastServer: 执行重新连接");

			}
		}else {
			LogUtil.i(TAG, "WebSocketCastServer: reconnectHandler 放弃重新连接");
		}
	}

	private void scheduleReconnect() {
		if (reconnectAttempts == 0) {
			fetchKeyThenReconnect();
		} else {
			reconnect();
		}
	}

	private void createClient() {
		try {
			if (client != null) {
				client.close();
			}
			// On a bad URI, the exception is logged and the field keeps the old, already closed
			// client.
			client = new CDELWebSocketClient(new URI(serverUri), socketHandler);
		} catch (URISyntaxException e) {
			LogUtil.i(TAG, "WebSocketCastServer: URI异常...。");
		}

	}

	@Override
	public void onDestroy() {
		LogUtil.i(TAG, "onDestroy: 长连接service被销毁...");
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
		// Reconnection is turned off before the close, so the close callback cannot start a new
		// client.
		shouldReconnect = false;
		if (client != null) {
			client.close();
		}

	}
}
