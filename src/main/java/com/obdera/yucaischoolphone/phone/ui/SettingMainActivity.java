/*
 * Hosts the settings screen inside a titled activity and uses the title bar as a hidden switch for
 * the player and download hidden functions. Six taps on the title within one second turn both on;
 * a long press turns both off. The title text shows which state both flags are in, and Back
 * finishes the screen directly.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.obdera.classroom.cdelplayer.PlayerConfig;
import com.obdera.classroom.cwarepackage.download.DownloadConfig;
import com.obdera.yucaischoolphone.phone.ui.fragment.SettingFragment;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;

/**
 * 系统设置
 */
public class SettingMainActivity extends BaseTitleActivity {
    /**
     * Sliding window of the last six tap times; the oldest is at index 0 and the newest at the
     * end.
     */
    long[] touchTimestamps = new long[6];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (PlayerConfig.isHideFunction() && DownloadConfig.isHideFunction()) {
            setTitle("设置");
        } else {
            setTitle("设置" + "(已开启隐藏功能)");
        }

        replaceFragment(new SettingFragment());
        getTitleView().setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Only acts when both flags are off (functions on); in any mixed state neither
                // this nor the tap handler changes anything. Returning false lets the press still
                // count as a normal click.
                if (!PlayerConfig.isHideFunction() && !DownloadConfig.isHideFunction()) {
                    ToastUtil.showToast(activity,ToastUtil.ToastType.SUCC, "已关闭隐藏功能");
                    DownloadConfig.setHideFunction(true);
                    PlayerConfig.setHideFunction(true);
                    setTitle("设置");
                }
                return false;
            }
        });
        getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shifts every stamp one slot left, dropping the oldest, then stores the newest at
                // the end.
                System.arraycopy(touchTimestamps, 1, touchTimestamps, 0, touchTimestamps.length - 1);
                touchTimestamps[touchTimestamps.length - 1] = SystemClock.uptimeMillis();

                // Taps at 0, 150, 300, 450, 600 and 750 ms give 750 − 0 ≤ 1000 on the sixth and
                // switch on. The slots start at 0, so the check cannot pass until six taps are
                // stored unless the device has been up under a second.
                if (SystemClock.uptimeMillis() - touchTimestamps[0] <= 1000) {
                    if (PlayerConfig.isHideFunction() && DownloadConfig.isHideFunction()) {
                        ToastUtil.showToast(activity,ToastUtil.ToastType.SUCC, "已开启隐藏功能");
                        DownloadConfig.setHideFunction(false);
                        PlayerConfig.setHideFunction(false);
                        setTitle("设置(已开启隐藏功能)");
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = false;
        // Back finishes without calling super; every other key goes to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
