/*
 * Shows a QR code fetched from the server for the current user and school, with a loading state
 * and an error view that can be retried. Setup calls refreshQrCode, which shows the loader and
 * sends a signed GET request. A reply with code "1" is not drawn directly: its QRcode string is
 * posted on the EventBus under tag_get_qrcode, and the subscriber passes it to saveQrCode. That
 * method renders the string to an image file on a background thread and decodes it back onto the
 * UI thread. Each failure path hides the loader and goes through showLoadError, whose retry button
 * starts the same cycle again.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtils;
import com.analytics.event.EventTracker;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.BaseUIActivity;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.phone.util.QrCodeUtil;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 显示动态二维码
 */
public class QRShowActivity extends BaseUIActivity   {
    private String helloText = "HelloWorld";

    private ImageView qrImageView;
    private TextView descView;

    /**
     * The inflated layout must contain iv_qr and tv_desc, which initData looks up by id.
     */
    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.activity_qr_show, null);
    }

    @Override
    public RelativeLayout.LayoutParams createLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }

    @Override
    protected void initViews() {
        // Records an analytics event with this label each time initViews runs.
        EventTracker.onEvent(this, "扫码开门");
    }

    @Override
    protected void initData(){
        super.initData();
        // These views must be assigned before any reply reaches saveQrCode or showLoadError,
        // because both dereference them.
        qrImageView = (ImageView) findViewById(R.id.iv_qr);
        descView = (TextView) findViewById(R.id.tv_desc);
    }

    @Override
    protected void initListeners(){

    }

    /**
     * Receives the string that requestQrCode posts under the same tag. Delivery only happens while
     * this activity is registered with the default EventBus, from onStart until onDestroy.
     */
    @Subscriber(tag = "tag_get_qrcode")
    private void onEventBusResponse(String value) {
        saveQrCode(value);
    }

    @Override
    protected void initExtras(){
        // Fetching starts during setup; no previously saved image is reused.
        refreshQrCode();
    }

    private void saveQrCode(String content){
        // Each call writes a new file with the current milliseconds in its name. Nothing in this
        // class deletes earlier files.
        final String filePath = getStoragePath(QRShowActivity.this) + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Encoding and writing the file run off the UI thread, at 800 by 800 pixels. A
                // false return takes the error branch below.
                if(QrCodeUtil.encodeQrCodeToFile(content, 800, 800, null, filePath)){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Decoding and setting the bitmap go through runOnUiThread. On success
                            // the loader is hidden only here, so it stays visible from the request
                            // until the image is drawn.
                            qrImageView.setImageBitmap(BitmapFactory.decodeFile(filePath));
                            hideLoading();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            showLoadError(null);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Uses the app-specific external files directory when storage is mounted. It falls back to the
     * internal files directory both when storage is unmounted and when getExternalFilesDir returns
     * null.
     */
    private String getStoragePath(Context context) {
        String path = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File file = context.getExternalFilesDir(null);
            if (file != null) {
                path = file.getAbsolutePath();
            }
        }
        if (path == null) {
            path = context.getFilesDir().getAbsolutePath();
        }
        return path;
    }


    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();

    }

    /**
     * Builds the request URL and sends it. The platform is fixed at "1", and the version is the
     * app's version name.
     */
    private void requestQrCode(String uid, String orgId) {
        String version = AppUtil2.getVersionName(ModelApplication.appContext);
        String platform = "1";
        String ltime = AppPreferences.getInstance().getLongTime();
        String time = DateUtils.format(new Date());
        String keys = BaseConfig.getInstance().getProperties().getProperty("PERSONAL_KEY3");
        String privateKey = AppPreferences.getInstance().getPrivateKey();
        String courseapi = BaseConfig.getInstance().getProperties().getProperty("courseapi");
        String url = BaseConfig.getInstance().getProperties().getProperty("GET_QR_VALUE");

        // The signature input joins uid, platform, version, time, the PERSONAL_KEY3 config value
        // and the stored private key in that order. Only the signed result pkey goes into the
        // query, not the last two key parts, so changing the order or any part changes pkey.
        String key = uid + platform + version + time + keys + privateKey;
        String pkey = SignUtils.sign(key);

        Map<String, String> params = new HashMap<String, String>();

        params.put("ltime", ltime);
        params.put("platformSource", platform);
        params.put("time", time);
        params.put("version", version);
        params.put("pkey", pkey);

        params.put("userID", uid);
        params.put("schoolID", orgId);
        // The address is the courseapi base plus the GET_QR_VALUE path from config, with the
        // parameters appended by buildUrl.
        String fullUrl = StringUtils.buildUrl(courseapi + url, params);

        HttpHelper.get(fullUrl, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                String msg = null;
                try {
                    JSONObject jobj = new JSONObject(data);
                    String code = jobj.optString("code");
                    msg = jobj.optString("msg");
                    LogUtil.i(tag, "onResponse: " + data);
                    // Only code "1" counts as success. The return skips the error handling below
                    // and leaves the loader showing until saveQrCode finishes.
                    if ("1".equals(code)) {
                        EventBusHelper.post(jobj.optString("QRcode"), "tag_get_qrcode");
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideLoading();
                showLoadError(msg);
            }

            @Override
            public void onError() {
                hideLoading();
                showLoadError(null);
            }
        });

    }

    /**
     * A null or empty message keeps the error layout's current text and toasts the default text.
     * The retry listener is set again on every call, replacing the previous one.
     */
    private void showLoadError(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            loadErrLayout.setErrText(errorMsg);
        }
        setQrVisible(false);
        loadErrLayout.setVisibility(View.VISIBLE);
        loadErrLayout.setRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadErrLayout.setVisibility(View.GONE);
                setQrVisible(true);
                // Retry hides the error view, restores the QR views and refetches, which shows the
                // loader again.
                refreshQrCode();
            }
        });
        Toast.makeText(this, TextUtils.isEmpty(errorMsg) ? "获取二维码数据失败，请稍后重试." : errorMsg, Toast.LENGTH_LONG).show();
    }


    /**
     * The user id and school id are read from PageExtra at each call, so a retry uses their
     * current values.
     */
    private void refreshQrCode(){
        showLoading();
        requestQrCode(PageExtra.getUid(), PageExtra.getSchoolId());
    }



    @Override
    public void onStart() {
        // This registration pairs with the unregister call in onDestroy.
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // BaseUIActivity unregisters in onStop; the screen stays registered until it is destroyed,
        // so that a QR code answered while it is stopped still shows.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // --------------View---------------------------------------
    private void setQrVisible(boolean visible){
        qrImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
        descView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
