// Stand-in for the CC live SDK (com.bokecc.sdk.mobile.live), whose replays come from CC's servers: the replay
// of the room set by setLoginInfo. It fetches nothing; start() hands the surface to the player, asks it to
// prepare and reports an empty record (no chat, no documents).
package com.bokecc.sdk.mobile.live.replay;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Surface;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.widget.DocView;

import java.util.TreeSet;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class DWLiveReplay {
    private static final DWLiveReplay instance = new DWLiveReplay();
    private DWLiveReplayListener listener;
    private IjkMediaPlayer player;
    private String roomId;

    public static DWLiveReplay getInstance() {
        return instance;
    }

    /** The room and record a replay screen will show. */
    public void setLoginInfo(String roomId, String recordId) {
        this.roomId = roomId;
    }

    public void setReplayParams(DWLiveReplayListener listener, Context context, IjkMediaPlayer player, DocView docView) {
        this.listener = listener;
        this.player = player;
    }

    public TemplateInfo getTemplateInfo() {
        return new TemplateInfo();
    }

    public void start(Surface surface) {
        if (player == null) {
            return;
        }
        if (roomId == null) {
            listener.onException(new DWLiveException("no replay room"));
            return;
        }
        player.setSurface(surface);
        player.prepareAsync();
        listener.onInitFinished();
        listener.onChatMessage(new TreeSet<ReplayChatMsg>());
    }

    public void stop() {
        if (player != null) {
            player.pause();
        }
    }

    public void docApplyNewConfig(Configuration configuration) {
    }

    public void onDestroy() {
        listener = null;
        player = null;
    }

    /** Which parts the room's template shows: "1" on. The stand-in shows the document and the chat. */
    public static class TemplateInfo {
        public String getPdfView() {
            return "1";
        }

        public String getChatView() {
            return "1";
        }
    }
}
