/*
 * Hosts PersonalFragment in a title activity with its navigation bar hidden. The receiver is
 * registered with the local broadcast manager in onCreate and unregistered in onDestroy; on the
 * net-connected action it only logs. A granted result for permission request 1 opens
 * ScanMainActivity through hideKeyboard, and a denial shows a toast about the refused camera
 * permission.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.obdera.yucaischoolphone.phone.receiver.NetworkReceiverConstants;
import com.obdera.yucaischoolphone.phone.ui.fragment.PersonalFragment;

public class PersonalActivity extends BaseTitleActivity
{

    /**
     * Taken from the application context, so it is the app-wide local manager and not tied to this
     * activity's lifetime.
     */
    LocalBroadcastManager broadcastManager;
    //网络状态监听
    BroadcastReceiver netReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            // The action literal must match the sender's exactly; registerNetReceiver filters on
            // the same string.
            if ("BRAOADCAST_ACTION_NET_CONNECTED".equals(action))
            {
                // 网络连接
                PersonalActivity.this.onNetworkConnected();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getNavigationBar().setVisibility(View.GONE);

        broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());

        registerNetReceiver();

        replaceFragment(new PersonalFragment());

    }

    /**
     * Opens ScanMainActivity; it is called only after the camera permission result comes back
     * granted.
     */
    private void hideKeyboard()
    {
        startActivity(new Intent(activity,ScanMainActivity.class));
    }

    /**
     * 注册网络状态广播
     */
    private void registerNetReceiver()
    {
        IntentFilter filter = new IntentFilter("BRAOADCAST_ACTION_NET_CONNECTED");
        broadcastManager.registerReceiver(netReceiver, filter);
    }

    protected void onNetworkConnected()
    {
        Log.d(NetworkReceiverConstants.NETWORK_LOG, "onNetConnected");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * 监听物理按键，返回键关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = false;
        // Back finishes the page but leaves result false, so the key is reported as not handled.
        // Other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (netReceiver != null) {
            broadcastManager.unregisterReceiver(netReceiver);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // An empty grantResults array, as when the request is cancelled, counts as a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                hideKeyboard();
            } else {
                Toast.makeText(this, "您拒绝了打开摄像头权限", Toast.LENGTH_SHORT).show();
            }
        }else{
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
