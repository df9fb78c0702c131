/*
 * Hosts a MessageFragment: after setting the activity_message layout it puts a new
 * MessageFragment, built with this activity, into the ll_fragmemt container.
 */
package com.obdera.yucaischoolphone.ts.activity;

import android.os.Bundle;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.activity.ZSGXBaseActivity;

public class MessageActivity extends ZSGXBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        getSupportFragmentManager().
                beginTransaction().replace(R.id.ll_fragmemt, new MessageFragment(MessageActivity.this)).commit();
    }

}
