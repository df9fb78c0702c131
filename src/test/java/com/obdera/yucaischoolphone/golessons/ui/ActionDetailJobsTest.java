/*
 * Robolectric test of the detail screen for activities from the resource bank, opened the way the
 * bank's list opens it while a lesson is prepared. The questionnaire is checked for its title, its
 * question list and choosing it for the lesson, which has to come back as the activity's result;
 * the brainstorm is checked for its topic and its title bar.
 */
package com.obdera.yucaischoolphone.golessons.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResourceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bank's activities: questionnaire 5001 and brainstorm 5002. */
@RunWith(RobolectricTestRunner.class)
public class ActionDetailJobsTest extends AppTestBase {

    /** The detail as the bank's list opens it for a lesson being prepared. */
    private static ActionDetailAct open(String type, String id) {
        // The list entity goes under "listEntity" in state "0"; the extras mark it as not yet
        // chosen and opened from lesson preparation.
        GsonResourceItem.ResourceListEntity item = new GsonResourceItem.ResourceListEntity();
        item.setResourceID(id);
        item.setResourceTypeID(type);
        item.setResourceState("0");
        return Robolectric.buildActivity(ActionDetailAct.class, new Intent().putExtra("actionType", type).putExtra("actionId", id)
                .putExtra("listEntity", item).putExtra("isChoosed", false).putExtra("isFromPrepare", true)).setup().get();
    }

    /** The questionnaire's questions shown, then chosen for the lesson; the brainstorm's topic. */
    @Test
    public void bankActivityShownAndChosenForTheLesson() throws Exception {
        loginAs("2001", "teacher1");
        // Type "1" opens questionnaire 5001 and type "2" opens brainstorm 5002.
        ActionDetailAct vote = open("1", "5001");
        TextView title = vote.findViewById(R.id.tv_title);
        assertTrue(await(() -> "Favourite quadratic?".equals(title.getText().toString())));
        ListView questions = vote.findViewById(R.id.rlv_ques_list);
        assertEquals(1, questions.getAdapter().getCount());
        // Choosing the activity changes the bar label to 已选用.
        vote.findViewById(R.id.bar_select).performClick();
        assertEquals("已选用", ((TextView) vote.findViewById(R.id.bar_select)).getText().toString());
        // Leaving through the back bar has to return RESULT_OK, with the chosen entity's id in the
        // "item" extra.
        vote.findViewById(R.id.bar_left).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(vote).getResultCode());
        assertEquals("5001", ((GsonResourceItem.ResourceListEntity) shadowOf(vote).getResultIntent().getSerializableExtra("item")).getResourceID());

        ActionDetailAct storm = open("2", "5002");
        TextView topic = storm.findViewById(R.id.tv_title);
        assertTrue(await(() -> "Curves around us".equals(topic.getText().toString())));
        // For type "2" the title bar reads 头脑风暴.
        assertEquals("头脑风暴", ((TextView) storm.findViewById(R.id.bar_title)).getText().toString());
    }
}
