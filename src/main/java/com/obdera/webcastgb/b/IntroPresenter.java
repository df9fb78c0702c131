package com.obdera.webcastgb.b;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.obdera.webcastgb.R;

/**
 * The intro page of a live room: the room's introduction as html text.
 */
public class IntroPresenter {
    private final View layout;
    private final String intro;

    /** isLive tells a live room from a replay; both show the same intro. */
    public IntroPresenter(Activity activity, View layout, boolean isLive, String intro) {
        this.layout = layout;
        this.intro = intro;
    }

    public void init() {
        TextView text = (TextView) layout.findViewById(R.id.live_intro_text);
        text.setText(intro == null ? "" : Html.fromHtml(intro));
    }
}
