// Stand-in for the maker's live-class library (com.obdera.webcast), whose live room plays a stream of another
// platform: a plain screen that shows the room it was given (the course in Global, or the room extras the
// CC launcher passes) and who watches it.
package com.obdera.webcast.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.webcast.consts.Global;

public class Welcome extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String room = getIntent().getStringExtra("roomID");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setTextSize(20);
        title.setText("直播间 " + (room != null ? room : Global.course_code));
        layout.addView(title);
        TextView viewer = new TextView(this);
        viewer.setText("观看者: " + (Global.userNick != null ? Global.userNick : getIntent().getStringExtra("viewerID")));
        layout.addView(viewer);
        String intro = getIntent().getStringExtra("liveIntro");
        if (intro != null) {
            TextView introView = new TextView(this);
            introView.setText(Html.fromHtml(intro));
            layout.addView(introView);
        }
        setContentView(layout);
        setTitle(title.getText());
    }
}
