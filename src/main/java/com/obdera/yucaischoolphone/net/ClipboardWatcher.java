/*
 * Watches the system clipboard and, for a teacher with link watching on and the app in the
 * foreground, opens TeaLinkCollectActivity with copied text that looks like a URL. init stores the
 * application and registers a clipboard listener. Each clipboard change stores the first item's
 * text in clipText and calls checkClipboardLink with the top activity's name. checkClipboardLink
 * rereads the clipboard itself, so it also works when called directly. trackActivity,
 * untrackActivity and finishActivity hold one TeaLinkCollectActivity instance so it can be
 * finished from elsewhere.
 */
package com.obdera.yucaischoolphone.net;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.teacher.activity.TeaLinkCollectActivity;

/**
 * 该类用于对剪贴板进行监听
 */
public class ClipboardWatcher {

    /**
     * Null until init is first called, so getInstance returns null before that.
     */
    private static ClipboardWatcher instance;
    public String clipText;
    Context context;
    Activity activity;

    ModelApplication app;

    /**
     * 初始化剪贴板监听器
     */

    public static ClipboardWatcher init(ModelApplication app) {
        // Creates the instance only on the first call. Later calls keep it but refresh app and
        // context, and each call registers one more clipboard listener.
        if (instance == null) {
            instance = new ClipboardWatcher();
        }
        instance.app = app;
        instance.context = app.getApplicationContext();
        instance.registerListener();
        return instance;
    }

    public static ClipboardWatcher getInstance() {
        return instance;
    }

    /**
     * Items without text, such as images, leave clipText unchanged and trigger no check.
     */
    private void registerListener() {
        // 获取剪贴板管理器
        final ClipboardManager clipboardManager = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // 添加剪贴板数据改变监听器
        clipboardManager.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                try {
                    // 如果剪贴板有内容
                    if (clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClip().getItemCount() > 0) {
                        // Only the first clip item is read, and getText gives null for items that
                        // carry no text.
                        CharSequence text = clipboardManager.getPrimaryClip().getItemAt(0).getText();
                        Logger2.logDebug(">] zt copied text: " + text);
                        if (text != null) {
                            clipText = text.toString();
                            // getTopActivityName returns null after a SecurityException, and a
                            // null name passes the page filter in checkClipboardLink.
                            checkClipboardLink(CommonUtils.getTopActivityName(context));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // ============判断剪贴板中是不是链接，如果是跳向收藏页面============
    public void checkClipboardLink(String activityName) {
        // Names are compared as simple class names, the form getTopActivityName returns.
        try {

            // 启动页面、登录页面、收藏页面不监听---------------
            if (!"SplashActivity".equals(activityName) && !"LoginActivity".equals(activityName)
                    && !"TeaLinkCollectActivity".equals(activityName) && !"TeaAddLinkCollectActivity".equals(activityName)) {
                // 仅教师在链接监听开启且应用在前台时处理
                if (app.isLinkRun && app.isForeground && PageExtra.isTeacher()) {
                    // The clipboard is read again so that direct calls see current text. If the
                    // current item has no text, clipText from an earlier read is used instead.
                    final ClipboardManager clipboardManager = (ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClip().getItemCount() > 0) {
                        CharSequence text = clipboardManager.getPrimaryClip().getItemAt(0).getText();
                        if (text != null) {
                            clipText = text.toString();
                        }
                    }
                    // Null or empty text stops here. isUrl must match the whole text, so 'see
                    // a.com', which contains a space, is not treated as a link.
                    if (clipText != null && !"".equals(clipText)) {
                        // 将剪贴板中内容传递给收藏页面
                        Logger2.logDebug(">] jtb=" + clipText);
                        boolean isLink = CommonUtils.isUrl(clipText);
                        Logger2.logDebug(">] wz=" + isLink + "--isLinkRun=" + app.isLinkRun);
                        if (app.isLinkRun && isLink) {
                            // isLinkRun is cleared before the jump, so later copies are ignored
                            // until it is set true again.
                            app.isLinkRun = false;
                            // 是网址则跳转网址页面
                            Intent link = new Intent(context, TeaLinkCollectActivity.class);
                            link.putExtra("jtb", clipText);
                            link.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // started from the application's context
                            context.startActivity(link);
                            // Replacing the clip fires the listener again, but its empty text
                            // stops at the empty check, so the same link is not opened twice.
                            clipText = null;
                            // 跳转成功清空剪切板数据
                            clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空剪贴板，传入用于打开剪贴板管理器的上下文
     */
    public static void clearClipboard(Context context) {
        // Replaces the primary clip with an empty plain-text clip rather than removing it.
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
    }

    public void trackActivity(Activity activity) {
        // Only a TeaLinkCollectActivity is kept. Other activities are ignored and leave any
        // tracked instance in place.
        String activityName = activity.getClass().getSimpleName();
        if ("TeaLinkCollectActivity".equals(activityName)) {
            this.activity = activity;
        }
    }

    public void untrackActivity(Activity activity) {
        // Compared by identity, so another instance of the same class does not clear the field.
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    public void finishActivity() {
        // Does nothing when none is tracked. The field is cleared only by untrackActivity.
        if (this.activity != null) {
            activity.finish();
        }
    }

}
