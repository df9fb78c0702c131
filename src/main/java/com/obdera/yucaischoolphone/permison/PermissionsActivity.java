/*
 * Transparent, fullscreen activity that carries out one permission request started by
 * PermissionsActivity.launch. It reads the permission list and dialog texts from intent extras.
 * Each onResume rechecks the list and, if anything is missing, shows an explanation dialog whose
 * confirm button asks the system for permissions. The result either finishes with result code 0
 * and onGranted, finishes with result code 1 and onDenied, or opens the app settings page. The
 * canRequest flag decides whether the next onResume runs that check or only rearms it.
 */
package com.obdera.yucaischoolphone.permison;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

/**
 * 申请权限activity
 */
public class PermissionsActivity extends AppCompatActivity {

    /**
     * Read from the intent with a default of 0, so any value other than 1 selects the
     * settings/cancel dialog.
     */
    private int mode = 0; // 1 弹框提示, 其他 设置/取消提示框
    private String title;
    private String hint;
    private PermissionChecker checker;
    /**
     * While false, the next onResume skips the permission check and sets the flag back to true.
     */
    private boolean canRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission extra is required, so starting this activity without launch throws here.
        if (getIntent() == null || !getIntent().hasExtra("com.obdera.permission.extra_permission")) {
            throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!");
        }
        readExtras(getIntent());
        // Fullscreen window flags, applied before the first onResume shows any dialog.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        checker = new PermissionChecker(this);
        canRequest = true; // 默认可以申请权限
    }

    /**
     * 读取提示信息
     */
    private void readExtras(Intent intent) {
        if (intent != null) {
            title = intent.getStringExtra("com.obdera.permission.title_msg");
            hint = intent.getStringExtra("com.obdera.permission.hint_msg");
            mode = intent.getIntExtra("com.obdera.permission.mode", 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在onResume中处理跳转设置页面回来后的逻辑
        if (canRequest) {
            final String[] permissions = getPermissions();
            // 缺少权限，现在去请求
            if (checker.anyMissing(permissions)) {
                if (1 == mode) { // 弹框提示权限
                    PermissionDialogs.showPermissionDialog(this, getTitleMsg(), getHint(), new PermissionDialogs.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            // The flag is set true before asking so the later resume can run the
                            // check again.
                            canRequest = true;
                            askPermissions(permissions);
                        }

                        @Override
                        public void onCancel() {
                            // Declining the explanation dialog ends the request as denied without
                            // asking the system.
                            canRequest = false;
                            PermissionDialogs.finishWithDenied(PermissionsActivity.this);
                        }
                    });
                } else { // 设置/取消提示框
                    PermissionDialogs.showSettingsDialog(this, getTitleMsg(), getHint(), new PermissionDialogs.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            canRequest = true;
                            askPermissions(permissions);
                        }

                        @Override
                        public void onCancel() {
                            canRequest = false;
                            PermissionDialogs.finishWithDenied(PermissionsActivity.this);
                        }
                    });
                }
            } else {
                finishAsCancelled();
            }
        } else {
            // Skips one check and rearms the flag. After a permanent denial this lets the check
            // run again when the user returns from the settings page.
            canRequest = true;
        }
    }

    /**
     * 启动权限申请页面
     *
     * @param activity    授权的activity
     * @param requestCode 本次授权回调标识
     * @param title       弹框提示title
     * @param msg         弹框提示message
     * @param mode        提示权限方式 1 弹框提示, 其他 设置/取消提示框
     * @param permissions 申请的权限
     */
    public static void launch(Activity activity, int requestCode, String title, String msg, int mode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra("com.obdera.permission.extra_permission", permissions);
        intent.putExtra("com.obdera.permission.hint_msg", msg);
        intent.putExtra("com.obdera.permission.title_msg", title);
        intent.putExtra("com.obdera.permission.mode", mode);
        // The caller's onActivityResult sees result code 0 after success and 1 after denial.
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    /**
     * 请求权限
     */
    private void askPermissions(String... permissions) {
        // Request code 0 is the value onRequestPermissionsResult checks.
        ActivityCompat.requestPermissions(this, permissions, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array counts as not granted, because allGranted rejects it.
        if (0 == requestCode && allGranted(grantResults)) {
            canRequest = true;
            finishAsCancelled();
        } else {
            // Setting the flag false makes the next onResume skip its check instead of showing the
            // dialog again.
            canRequest = false;
            // When the system will no longer show its prompt, the only way forward is the settings
            // page. Otherwise the request ends as denied.
            if (isPermanentlyDenied(permissions)) { // 在权限请求中，选择了“不再提示”选项时
                PermissionDialogs.openAppSettings(this);
            } else {
                PermissionDialogs.finishWithDenied(this);
            }
        }
    }

    /**
     * A single denied permission without a rationale is enough to treat the whole request as
     * permanently denied.
     */
    private boolean isPermanentlyDenied(String[] permissions) {
        // Queries the current permission state directly instead of using grantResults.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return true; // 存在无法显示的对话框，说明权限被永久拒绝
            }
        }
        return false;
    }

    /**
     * Only PERMISSION_DENIED fails the check, and an empty array returns false.
     */
    private boolean allGranted(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Read from the intent on every call rather than cached.
     */
    private String[] getPermissions() {
        return getIntent().getStringArrayExtra("com.obdera.permission.extra_permission");
    }

    private String getHint() {
        return hint;

    }

    private String getTitleMsg() {
        return title;
    }

    /**
     * Sets result code 0 and reports onGranted before finishing.
     */
    private void finishAsCancelled() {
        setResult(0);
        PermissionDialogs.notifyResult(true);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
