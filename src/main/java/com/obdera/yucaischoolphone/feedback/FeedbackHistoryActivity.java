/*
 * Hosts a FeedbackHistoryFragment, built with this activity, in the ll_fragmemt container of the
 * history layout.
 */
package com.obdera.yucaischoolphone.feedback;

import android.os.Bundle;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.activity.ZSGXBaseActivity;
import com.obdera.yucaischoolphone.feedback.fragment.FeedbackHistoryFragment;

public class FeedbackHistoryActivity extends ZSGXBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_history);
        // replace puts in a new fragment each time onCreate runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_fragmemt, new FeedbackHistoryFragment(this)).commit();
    }

}
