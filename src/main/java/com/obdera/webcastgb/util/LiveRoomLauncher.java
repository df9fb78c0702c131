/*
 * Opens the live room's Welcome screen with room, user and viewer ids and the intro as extras, or
 * opens ReplayActivity for one record.
 */
package com.obdera.webcastgb.util;

import android.app.Activity;
import android.content.Intent;

import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.obdera.webcast.activity.Welcome;
import com.obdera.webcastgb.ui.ReplayActivity;

/**
 * Opens a CC live room or the replay of one record of it. viewerId is the app's own user id.
 */
public class LiveRoomLauncher {

    public static void startLive(Activity activity, String roomId, String userId, String viewerId, String liveIntro) {
        Intent intent = new Intent(activity, Welcome.class);
        // Extra keys are case-sensitive and must match the reader's: "roomID", "userID",
        // "viewerID", "liveIntro".
        intent.putExtra("roomID", roomId);
        intent.putExtra("userID", userId);
        intent.putExtra("viewerID", viewerId);
        intent.putExtra("liveIntro", liveIntro);
        activity.startActivity(intent);
    }

    public static void startReplay(Activity activity, String roomId, String userId, String viewerId,
                                   String liveId, String recordId, String liveIntro) {
        // Room and record ids go to the shared DWLiveReplay instance before the screen starts, not
        // into the intent; only liveIntro travels as an extra.
        DWLiveReplay.getInstance().setLoginInfo(roomId, recordId);
        Intent intent = new Intent(activity, ReplayActivity.class);
        intent.putExtra("liveIntro", liveIntro);
        activity.startActivity(intent);
    }
}
