/*
 * Settings page with four check boxes for the player. Each box is initialised from AppPreferences
 * and written back on every change through one shared listener. The player_setting_hd box maps to
 * the play-video-type string: checked is "1" and unchecked is "0".
 */
package com.obdera.yucaischoolphone.course.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;

/**
 * 播放设置: the player's switches, each saved as soon as it changes.
 */
public class PlayerSettingActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_setting);
        AppPreferences preferences = AppPreferences.getInstance();
        bind(R.id.player_setting_wifi, preferences.isPlayCheck());
        bind(R.id.player_setting_system, preferences.isUseSysMediaPlayer());
        bind(R.id.player_setting_point_test, preferences.isUseExamCheck());
        // Any stored value other than "1", null included, shows the box unchecked.
        bind(R.id.player_setting_hd, "1".equals(preferences.getPlayVideoType()));
        findViewById(R.id.player_setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void bind(int id, boolean checked) {
        CheckBox box = (CheckBox) findViewById(id);
        // The box is checked before the listener is attached, so loading the saved value does not
        // write it straight back.
        box.setChecked(checked);
        box.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        AppPreferences preferences = AppPreferences.getInstance();
        // Routes by the box's view id; only the four bound boxes reach this method, and the back
        // button has its own listener.
        switch (button.getId()) {
            case R.id.player_setting_wifi:
                preferences.setPlayCheck(checked);
                break;
            case R.id.player_setting_system:
                preferences.setUseSysMediaPlayer(checked);
                break;
            case R.id.player_setting_point_test:
                preferences.setUseExamCheck(checked);
                break;
            case R.id.player_setting_hd:
                // Stores the string form, so an unchecked box saves "0" rather than clearing the
                // value.
                preferences.setPlayVideoType(checked ? "1" : "0");
                break;
        }
    }
}
