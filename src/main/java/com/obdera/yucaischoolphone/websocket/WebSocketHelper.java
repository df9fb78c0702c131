/*
 * Static helpers that sit between the lesson screens and the websocket service. fetchSocketKey
 * asks the server for a socket key, stores the server time per lesson, and hands the key back;
 * WebSocketServer later reads that stored time when it logs in. postActivityStateWithCallback
 * posts an activity state change over HTTP and, for states "0", "1" and "2", passes the reply's
 * message body to broadcastMessage. broadcastMessage wraps the body as a udm command and sends it
 * as an app-local broadcast, which the service's receiver writes to the socket. Service start and
 * stop, message-type parsing and state-code mapping complete the class.
 */
package com.obdera.yucaischoolphone.websocket;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonCommonRes;
import com.obdera.yucaischoolphone.golessons.entity.socket.SocketGetKey;
import com.obdera.yucaischoolphone.golessons.request.LessonRequestBuilder;
import com.obdera.yucaischoolphone.golessons.util2.ActivityStateUtil;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.prepare.util.PrepareUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Websocket长连接相关帮助类
 */
public class WebSocketHelper {
    public final static String TAG = WebSocketHelper.class.getSimpleName();

    /**
     * 获取websocket key
     */
    public static void fetchSocketKey(final HttpHelper.ResponseCallback responseCallback) {
        String url = new LessonRequestBuilder().getWebSocketKeyUrl();
        // The inner callback turns the raw HTTP content into either a socket key or an error for
        // the caller, so the caller never sees the JSON.
        HttpHelper.getWithoutTag(url, new HttpHelper.ResponseCallback() {

            @Override
            public void onSuccess(String content) {
                GsonUtils mGsonUtils = new GsonUtils();
                SocketGetKey keyEN = mGsonUtils.fromJson(content,
                        SocketGetKey.class);
                // Success needs both a parsed body and a code that ActivityStateUtil.isFlagSet
                // accepts; unparseable content or any other code reaches the caller as onError.
                if (keyEN != null && ActivityStateUtil.isFlagSet(keyEN.getCode())) {
                    // The tag is per lesson: the current prepare ID followed by "websocket_key".
                    // buildLoginReq in WebSocketServer reads the same tag and parses it with
                    // Long.parseLong, so a login for this lesson needs this value stored first.
                    String tag = PageExtra.getCurrentLessonPrepareID()
                            + "websocket_key";
                    AppPreferences.getInstance().saveString(tag,
                            keyEN.getServerTime());
                    // A null callback is allowed; the server time is still saved.
                    if (responseCallback != null) {
                        // 重新连接，获取新的key
                        responseCallback.onSuccess(keyEN.getSocketKey());
                    }

                } else {
                    if (responseCallback != null) {
                        responseCallback.onError();
                    }
                }
            }

            @Override
            public void onError() {
                if (responseCallback != null) {
                    responseCallback.onError();
                }
            }

        });
    }

    /**
     * 互动过程中用于更新活动状态
     *
     * @param activityName 活动名称
     * @param actionState  活动状态
     * @param baseCode     活动ID
     * @param activityType 活动类型
     */
    public static void postActivityState(String activityName,
                                         String actionState, String baseCode, String activityType) {
        // A null callback means only the HTTP post and the socket broadcast happen.
        postActivityStateWithCallback(activityName, actionState, baseCode,
                activityType, null);
    }

    /**
     * 用于更新活动状态，可以设置回调，以便进行特殊处理
     */
    public static void postActivityStateWithCallback(final String activityName,
                                                     final String actionState, final String baseCode,
                                                     final String activityType,
                                                     final HttpHelper.ResponseCallback responseCallback) {

        // The courseware ID comes from the "xjbk_cwareID" preference; only when that is empty does
        // it fall back to the course entity of the current lesson course.
        String cwareId = AppPreferences.getInstance().readString(
                "xjbk_cwareID", "");

        if (TextUtils.isEmpty(cwareId)) {
            cwareId = PrepareUtil
                    .getCourseEntity(PageExtra.getCurrentLessonCourseId()).getCwareID();
        }

        Map<String, String> params = new LessonRequestBuilder()
                .buildDetailOperateParams(activityName, actionState, baseCode,
                        activityType, cwareId, PageExtra.getUid());
        String url = new LessonRequestBuilder().getActionStartOverUrl();
        HttpHelper.postWithoutTag(url, params, new HttpHelper.ResponseCallback() {


            @Override
            public void onSuccess(String response) {
                GsonCommonRes gsonCommonRes = GsonCommonRes
                        .fromJson(response);
                // A null parse means the response could not be read as GsonCommonRes; the caller
                // gets onError and nothing is broadcast.
                if (gsonCommonRes == null) {
                    LogUtil.i(TAG, "onResponse: gsonCommonRes is null");
                    if (responseCallback != null) {
                        responseCallback.onError();
                    }
                } else {
                    // The caller is notified before the broadcast and receives the raw response
                    // string, not the message body.
                    if (responseCallback != null) {
                        responseCallback.onSuccess(response);
                    }
                    // States "1", "0" and "2" all forward the server's message body to the socket;
                    // any other state only notifies the caller.
                    if ("1".equals(actionState)) {

                        // 活动为进行状态，此种状态也需要把这个消息广播出去
                        broadcastMessage(gsonCommonRes.getMessageBody());
                        LogUtil.i(TAG, "onResponse: 活动开始");
                    } else if ("0".equals(actionState)) {

                        // 活动为结束状态，此种状态也需要把这个消息广播出去
                        broadcastMessage(gsonCommonRes.getMessageBody());
                        LogUtil.i(TAG, "onResponse: 活动结束");
                    } else if ("2".equals(actionState)) {
                        LogUtil.i(TAG, "onResponse: 开始评分");

                        // 活动为开始评分状态，此种状态也需要把这个消息广播出去
                        broadcastMessage(gsonCommonRes.getMessageBody());

                    }
                }

            }


            @Override
            public void onError() {
                if (responseCallback != null) {
                    responseCallback.onError();
                }
            }

        });
    }

    /**
     * 广播消息，通过websocket发送
     *
     * @param message 需要广播的消息
     */
    public static void broadcastMessage(String message) {

        LogUtil.d("AAA", "message" + message);

        // Null or empty messages are dropped before wrapping, so no empty udm command is sent.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        String finalMessage = buildUdmJson(message);
        if (TextUtils.isEmpty(finalMessage)) {
            return;
        }
        // The intent goes only to this app's package. WebSocketServer's receiver handles its
        // sendMSGCMD type by writing the content to the client, so nothing is sent unless the
        // service is running.
        Intent i = WebSocketIntents.buildSendMessageIntent(finalMessage);
        ModelApplication.instance.sendBroadcast(i);
    }

    /**
     * 发送socket消息
     *
     * @param message 消息
     * @param desc    消息说明，用于日志输出
     */
    public static void sendSocketMessage(String message, String desc) {
        // Unlike broadcastMessage, there is no empty check on the input. JSONObject.put with a
        // null value removes the key, so a null message yields an object holding only cmd.
        LogUtil.i(TAG, "sendSocketMessage: desc " + desc);
        message = buildUdmJson(message);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        com.obdera.yucaischoolphone.net.Logger2.logDebug(">]学生提交的随堂测socketMsg=" + message);
        Intent i = WebSocketIntents.buildSendMessageIntent(message);
        ModelApplication.instance.sendBroadcast(i);
    }

    /**
     * 包装UDM数据结构
     *
     * @param subContent 待包装的内容
     * @return 包装完之后的UDM协议内容
     */
    private static String buildUdmJson(String subContent) {
        // Example: "abc" becomes {"cmd":"udm","content":"abc"}; content is stored as a string, so
        // JSON passed in arrives escaped inside it.
        JSONObject finalContent = new JSONObject();
        try {
            finalContent.put("cmd", "udm");
            finalContent.put("content", subContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return finalContent.toString();
    }

    /**
     * 开启socket长连接服务
     */
    public static void startSocketService(Context context) {
        // Only the check uses the passed context; the start itself goes through the application
        // instance.
        boolean isServiceRunning = isServiceRunning(context, WebSocketServer.class.getName());
        if (isServiceRunning) {
            LogUtil.i(TAG, "startSocketService: 服务已经运行，无需再次启动");
        } else {
            final Intent i = new Intent(ModelApplication.instance,
                    WebSocketServer.class);
            ModelApplication.instance.startService(i);
        }
    }

    /**
     * 停止websocket长连接服务
     */
    public static void stopSocketService(Context context) {
        // Stopping runs the service's onDestroy, which turns reconnection off and closes the
        // client.
        Intent i = new Intent(ModelApplication.instance, WebSocketServer.class);
        ModelApplication.instance.stopService(i);
    }

    /**
     * 判断服务是否已经启动
     */
    public static boolean isServiceRunning(Context context, String ServiceName) {
        ActivityManager myManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningServices(30) returns at most 30 entries, and on newer Android versions only
        // this app's own services, which still covers WebSocketServer.
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(30);
        if (runningService.size() > 0) {
            for (int i = 0; i < runningService.size(); i++) {
                if (runningService.get(i).service.getClassName().equals(
                        ServiceName))
                    return true;
            }
        }
        return false;
    }

    /**
     * 解析消息的类型
     *
     * @param jsonMessage json格式的消息
     * @return 返回消息类型
     */
    public static String parseMessageType(String jsonMessage) {
        String type = null;
        try {
            // Text that is not JSON is caught and yields null; a JSON object with no "type" key
            // yields optString's default rather than null.
            JSONObject jsonObject = new JSONObject(jsonMessage);
            type = jsonObject.optString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return type;

    }

    /**
     * 判断消息的类型
     *
     * @param expectedType 期望的消息类型
     * @param jsonMessage  json格式的消息
     * @return 返回true如果消息是根据指定类型解析来的，否则返回false
     */
    public static boolean isMessageType(String expectedType, String jsonMessage) {
        String messageType = parseMessageType(jsonMessage);
        // expectedType must not be null; a null parse result just makes this false.
        return expectedType.equals(messageType);
    }

    /**
     * Maps state strings to codes: "1" gives 1, "2" gives 2, "0" gives 3, and anything else, null
     * included, gives 0.
     */
    public static int toStateCode(String state) {
        if ("1".equals(state)) {
            return 1;
        } else if ("2".equals(state)) {
            return 2;
        } else if ("0".equals(state)) {
            return 3;
        } else {
            return 0;
        }
    }


    public static String getWebSocketUrl() {
        // The URL is the "courseapi" base followed directly by the LESSON_WEBSOCKET_GET_URL path,
        // with no separator added.
        return BaseConfig.getInstance().getConfig().getProperty("courseapi")
                + BaseConfig.getInstance().getConfig().getProperty("LESSON_WEBSOCKET_GET_URL");
    }
}
