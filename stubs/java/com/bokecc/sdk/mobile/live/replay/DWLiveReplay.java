// Stand-in for the CC live SDK (com.bokecc.sdk.mobile.live), whose replays come from CC's servers: the replay
// of the room set by setLoginInfo. It decodes nothing; start() hands the surface to the player, asks it to
// prepare, then fetches the record's chat from the replay host (reached through the JVM's http proxy) and hands
// it to the listener on the main thread. It has no documents.
package com.bokecc.sdk.mobile.live.replay;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.widget.DocView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class DWLiveReplay {
    private static final DWLiveReplay instance = new DWLiveReplay();
    /** The host that serves the replays' records. */
    static final String HOST = "http://replay.live-sdk.example";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DWLiveReplayListener listener;
    private IjkMediaPlayer player;
    private String roomId;
    private String recordId;

    public static DWLiveReplay getInstance() {
        return instance;
    }

    /** The room and record a replay screen will show. */
    public void setLoginInfo(String roomId, String recordId) {
        this.roomId = roomId;
        this.recordId = recordId;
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
        final DWLiveReplayListener to = listener;
        final String room = roomId, record = recordId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchChat(to, room, record);
            }
        }).start();
    }

    /** Asks the replay host for the record's chat; the listener gets it, or the error, unless the screen has gone. */
    private void fetchChat(final DWLiveReplayListener to, String room, String record) {
        final TreeSet<ReplayChatMsg> chat = new TreeSet<>();
        DWLiveException failure = null;
        try (InputStream in = new URL(HOST + "/replay/chat?roomid=" + URLEncoder.encode(room, "UTF-8") + "&recordid="
                + URLEncoder.encode(String.valueOf(record), "UTF-8")).openStream()) {
            JSONObject answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            if (!"1".equals(answer.optString("code"))) {
                failure = new DWLiveException(answer.optString("msg"));
            } else {
                JSONArray list = answer.getJSONArray("chatList");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject m = list.getJSONObject(i);
                    chat.add(new ReplayChatMsg(m.optString("userId"), m.optString("userName"), m.optString("avatar"),
                            m.optString("content"), m.optInt("time")));
                }
            }
        } catch (Exception e) {
            failure = new DWLiveException(String.valueOf(e));
        }
        final DWLiveException error = failure;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != to) {
                    return;
                }
                if (error != null) {
                    to.onException(error);
                } else {
                    to.onChatMessage(chat);
                }
            }
        });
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
