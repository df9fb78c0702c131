package com.obdera.webcastgb.b;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obdera.webcastgb.R;
import com.obdera.webcastgb.bean.ChatEntity;

import java.util.List;

/**
 * The chat page of a live room: one line per message, "name: text".
 */
public class ChatPresenter {
    private final Activity activity;
    private final View layout;
    private ArrayAdapter<String> adapter;

    public ChatPresenter(Activity activity, View layout) {
        this.activity = activity;
        this.layout = layout;
    }

    public void init() {
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
        ((ListView) layout.findViewById(R.id.live_chat_list)).setAdapter(adapter);
    }

    public void setMessages(List<ChatEntity> messages) {
        adapter.clear();
        for (ChatEntity message : messages) {
            adapter.add(message.getUserName() + ": " + message.getMsg());
        }
    }

    /** The chat page has no input panel of its own to close, so back is left to the room. */
    public boolean handleBack() {
        return false;
    }
}
