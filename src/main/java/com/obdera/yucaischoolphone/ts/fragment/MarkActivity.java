/*
 * Hosts the score screen: it inflates a container layout and places a MarkFragment, given this
 * activity as its context, into it.
 */
package com.obdera.yucaischoolphone.ts.fragment;

import android.os.Bundle;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.activity.ZSGXBaseActivity;

public class MarkActivity extends ZSGXBaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark);
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_fragmemt,
                new MarkFragment(this)).commit();
    }
}
