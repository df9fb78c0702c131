/*
 * Static entry point for runtime permission requests and the app's prompt dialogs. requestWithCode
 * stores the caller's ActionCallback in a static field and then either reports success at once or
 * launches PermissionsActivity. That activity later reports back through notifyResult, which it
 * reaches directly or through finishWithDenied. Every dialog is built by createDialog, which shows
 * an AlertDialog and replaces its window content with an inflated layout. Its buttons dismiss the
 * dialog and then call onConfirm or onCancel on a DialogCallback. The privacy and tourist dialogs
 * also route link taps from HtmlLinkHelper to an optional LinkCallback.
 */
package com.obdera.yucaischoolphone.permison;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.permison.callback.ActionCallback;
import com.obdera.yucaischoolphone.permison.callback.LinkCallback;
import com.obdera.yucaischoolphone.permison.util.HtmlLinkHelper;

/**
 * 权限提示框
 */
public class PermissionDialogs {
    /**
     * Replaced by a new checker on each requestWithCode call.
     */
    static PermissionChecker checker;
    /**
     * Single shared slot, overwritten by each requestWithCode call, so only the most recent caller
     * receives onGranted or onDenied.
     */
    private static ActionCallback callback;
    /**
     * Passed to PermissionsActivity.launch as the activity request code. It is separate from the
     * code 0 that PermissionsActivity uses for the system permission request itself.
     */
    private static int requestCode = 101;

    /**
     * Uses mode 0, so PermissionsActivity shows the settings/cancel dialog rather than the mode 1
     * permission dialog.
     */
    public static void request(
            Activity activity,
            ActionCallback callback,
            String title,
            String msg,
            String... permissions) {
        requestWithCode(activity, callback, title, msg, 0, permissions);
    }

    public static void requestWithCode(
            Activity activity,
            ActionCallback callback,
            String title,
            String msg,
            int mode,
            String... permissions) {
        // Stored before the check because notifyResult may run synchronously on the next lines and
        // reads this field.
        PermissionDialogs.callback = callback;
        checker = new PermissionChecker(activity);
        // A null array reports success immediately. So does an empty one, because anyMissing
        // returns false for it.
        if (permissions == null || !checker.anyMissing(permissions)) {
            // 所有的权限都已经授予了
            notifyResult(true);
        } else {
            // The outcome arrives later, when PermissionsActivity calls notifyResult through
            // finishAsCancelled or finishWithDenied.
            PermissionsActivity.launch(activity, requestCode, title, msg, mode, permissions);
        }
    }

    /**
     * 权限申请提示框
     */
    public static void showPermissionDialog(Activity activity, String tilte, String msg, DialogCallback dialogCallback) {
        // Does nothing at all when either argument is null, so no callback fires in that case.
        if (activity != null && dialogCallback != null) {
            final Activity mAcitivity = activity;
            View v = View.inflate(mAcitivity, R.layout.view_permission, null);
            final Dialog dialog = createDialog(v, mAcitivity);
            // With cancel disabled, only the close icon or the confirm button can end the dialog,
            // and each of them reaches the callback.
            dialog.setCancelable(false);
            TextView tvTitle = (TextView) v.findViewById(R.id.tv_permission_title);
            TextView tv_permission_msg = (TextView) v.findViewById(R.id.tv_permission_msg);
            // Null or empty title and message fall back to string resources, so the dialog never
            // shows blank text.
            if (TextUtils.isEmpty(tilte)) {
                tilte = mAcitivity.getString(R.string.permission_request_title);
            }
            if (TextUtils.isEmpty(msg)) {
                msg = mAcitivity.getString(R.string.permission_request_msg);
            }
            tvTitle.setText(tilte);
            // The message is parsed as HTML, using FROM_HTML_MODE_LEGACY on API 24 and later and
            // the one-argument form below that. A parse exception is only printed, which leaves
            // the message view with whatever the layout set.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv_permission_msg.setText(Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    tv_permission_msg.setText(Html.fromHtml(msg));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ImageView ivClose = (ImageView) v.findViewById(R.id.img_close);
            final DialogCallback dc = dialogCallback;
            // The close icon dismisses the dialog first and then reports onCancel.
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (dc != null) {
                        dc.onCancel();
                    }
                }
            });
            TextView tvSure = (TextView) v.findViewById(R.id.tv_sure);
            // The confirm text dismisses the dialog first and then reports onConfirm.
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (dc != null) {
                        dc.onConfirm();
                    }
                }
            });
        }
    }

    /**
     * Shows the dialog before changing its window, then sets the width to three quarters of the
     * screen width using integer math. For example, a 1080 px wide display gives 1080 * 3 / 4 =
     * 810 px. The transparent background lets the inflated layout draw its own frame.
     */
    private static Dialog createDialog(View v, Context mAcitivity) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mAcitivity);
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        WindowManager manager = (WindowManager) mAcitivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels * 3 / 4;
        params.width = width;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setContentView(v);
        return alertDialog;
    }

    /**
     * 带设置和取消按钮的权限提示框
     */
    public static void showSettingsDialog(final Activity activity, final String title, final String msg, final DialogCallback dialogCallback) {
        // When the activity is null, finishing or destroyed, no dialog is shown and neither
        // callback runs.
        if (isUnavailable(activity)) {
            return;
        }
        View view = View.inflate(activity, R.layout.view_dialog, null);
        final Dialog dialog = PermissionDialogs.createDialog(view, activity);
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_msg);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        // Unlike showPermissionDialog, the message is set as plain text with no HTML parsing and
        // no fallback for null or empty input.
        tvMsg.setText(msg);
        // An empty title hides the title view instead of showing blank space.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        final DialogCallback dc = dialogCallback;
        // The settings button leads to onConfirm, and the cancel button leads to onCancel.
        view.findViewById(R.id.tv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (dc != null) {
                    dc.onConfirm();
                }
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (dc != null) {
                    dc.onCancel();
                }
            }
        });
    }

    /**
     * 仅包含隐私摘要的提示框
     *
     * @param tips 提示内容
     * @param msg  摘要内容
     */
    public static void showPrivacyPrompt(final Activity activity, final String title, final String tips, final String msg, final DialogCallback dialogCallback, final LinkCallback linkCallback) {
        // Passes empty strings and zero icons so every section except title, tips and summary
        // keeps the content defined in the layout.
        showPrivacyPolicy(activity, title, tips, "", "", "", "", msg, 0, 0, dialogCallback, linkCallback);
    }

    /**
     * 设置隐私政策提示框
     *
     * @param tips          顶部提示内容
     * @param promise       承诺内容
     * @param col1NameMsg   安全说明内容
     * @param col2NameMsg   授权说明内容
     * @param bottomContent 底部内容
     * @param msg           隐私摘要内容
     * @param col1Icon      安全说明图标
     * @param col2Icon      授权说明图标
     */
    public static void showPrivacyPolicy(final Activity activity, final String title,
                                         final String tips,
                                         final String promise,
                                         final String col1NameMsg,
                                         final String col2NameMsg,
                                         final String bottomContent,
                                         final String msg,
                                         final int col1Icon,
                                         final int col2Icon,
                                         final DialogCallback dialogCallback,
                                         final LinkCallback linkCallback) {
        // No dialog and no callback when the activity cannot host a window.
        if (isUnavailable(activity)) {
            return;
        }
        final View view = View.inflate(activity, R.layout.view_dialog_privacy_policy, null);
        final Dialog dialog = PermissionDialogs.createDialog(view, activity);
        if (dialog == null) {
            return;
        }
        dialog.setCancelable(false);
        // A null or empty title falls back to the privacy_hint_msg string.
        String titleMsg = title;
        if (TextUtils.isEmpty(titleMsg)) {
            titleMsg = activity.getString(R.string.privacy_hint_msg);
        }
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(titleMsg);

        // Each optional text below overwrites its view only when non-empty. An empty value leaves
        // the layout's own text in place.
        if (!TextUtils.isEmpty(tips)) {
            TextView tv_top = view.findViewById(R.id.tv_privacy_conent_top);
            tv_top.setText(tips);
        }

        if (!TextUtils.isEmpty(bottomContent)) {
            TextView tv_privacy_content_bottom = view.findViewById(R.id.tv_privacy_content_bottom);
            tv_privacy_content_bottom.setText(bottomContent);
        }
        if(!TextUtils.isEmpty(promise)){
            TextView tv_privacy_promise = view.findViewById(R.id.tv_privacy_promise);
            tv_privacy_promise.setText(promise);
        }

        if(!TextUtils.isEmpty(col1NameMsg)){
            TextView tv_privacy_safe_content = view.findViewById(R.id.tv_privacy_safe_content);
            tv_privacy_safe_content.setText(col1NameMsg);
        }

        if(!TextUtils.isEmpty(col2NameMsg)){
            TextView tv_privacy_author_content = view.findViewById(R.id.tv_privacy_author_content);
            tv_privacy_author_content.setText(col2NameMsg);
        }
        // Icons are replaced only for positive resource ids, so 0 keeps the layout's image.
        if(col1Icon>0){
            ImageView iv_privacy_safe = view.findViewById(R.id.iv_privacy_safe);
            iv_privacy_safe.setImageResource(col1Icon);
        }
        if(col2Icon>0){
            ImageView iv_privacy_author = view.findViewById(R.id.iv_privacy_author);
            iv_privacy_author.setImageResource(col2Icon);
        }
        if (!TextUtils.isEmpty(msg)) {
            TextView tv_privacy_look_content = view.findViewById(R.id.tv_privacy_look_content);
            tv_privacy_look_content.setText(msg);
        }
        // The summary then goes through HtmlLinkHelper. A wrapper forwards each tapped link to
        // linkCallback, and when linkCallback is null a tap does nothing.
        if(!TextUtils.isEmpty(msg)) {
            TextView tvMsg = view.findViewById(R.id.tv_privacy_look_content);
            HtmlLinkHelper.setHtmlWithLinks(tvMsg, msg, new LinkCallback() {
                @Override
                public void onLinkClick(String link) {
                    if (linkCallback != null) {
                        linkCallback.onLinkClick(link);
                    }
                }
            });
        }

        final DialogCallback dc = dialogCallback;
        // Accept leads to onConfirm, and decline leads to onCancel; both dismiss the dialog first.
        view.findViewById(R.id.tv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (dc != null) {
                    dc.onConfirm();
                }
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (dc != null) {
                    dc.onCancel();
                }
            }
        });
    }

    /**
     * 游客模式协议弹框
     */
    public static void showTouristDialog(final Activity activity, final String msg, final DialogCallback dialogCallback, final LinkCallback linkCallback) {
        // Same flow as showPrivacyPolicy with a single message view. The dialog is not cancelable,
        // so only the two buttons close it.
        if (isUnavailable(activity)) {
            return;
        }
        final View view = View.inflate(activity, R.layout.view_dialog_tourist_mode, null);
        final Dialog dialog = PermissionDialogs.createDialog(view, activity);
        if (dialog == null) {
            return;
        }
        dialog.setCancelable(false);
        TextView tvMsg = view.findViewById(R.id.tv_msg);
        // msg goes to HtmlLinkHelper without the empty check that showPrivacyPolicy applies.
        HtmlLinkHelper.setHtmlWithLinks(tvMsg, msg, new LinkCallback() {
            @Override
            public void onLinkClick(String link) {
                if (linkCallback != null) {
                    linkCallback.onLinkClick(link);
                }
            }
        });
        final DialogCallback dc = dialogCallback;
        // Accept leads to onConfirm, and decline leads to onCancel; both dismiss the dialog first.
        view.findViewById(R.id.tv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (dc != null) {
                    dc.onConfirm();
                }
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (dc != null) {
                    dc.onCancel();
                }
            }
        });
    }

    /**
     * Sets result code 1, reports onDenied and closes the activity. If the activity is
     * unavailable, all three steps are skipped, including the callback.
     */
    public static void finishWithDenied(Activity activity) {
        if (isUnavailable(activity)) {
            return;
        }
        activity.setResult(1);
        notifyResult(false);
        activity.finish();
    }

    /**
     * Opens the system details page for this app, where the user can grant permissions by hand.
     * The activity stays open so it can recheck when it resumes.
     */
    public static void openAppSettings(Activity activity) {
        if (isUnavailable(activity)) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: scheme with this app's package name selects which app's settings page
        // opens.
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * With no stored callback, neither branch runs and the result is dropped.
     */
    static void notifyResult(boolean isAllGranted) {
        if (isAllGranted && callback != null) {
            callback.onGranted();
        } else if (!isAllGranted && callback != null) {
            callback.onDenied();
        }
    }
    /**
     * An activity that is null or finishing counts as unavailable.
     */
    public static boolean isUnavailable(Activity activity) {
        if (activity== null || activity.isFinishing()) {
            return true;
        }
        // isDestroyed exists only from API 17, so older devices rely on the finishing check alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isDestroyed();
        } else {
            return false;
        }
    }

    /**
     * 弹框回调
     */
    public interface DialogCallback {
        // 确认回调
        void onConfirm();

        // 取消回调
        void onCancel();
    }
}
