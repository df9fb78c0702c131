/*
 * Holds three Robolectric tests, each logging in first as seeded account 2001. They cover the
 * company list filtered by month and by a company returned from the search screen, the
 * pinyin-sorted search screen with its initials filter, and filing one bill from the detail pager.
 * Lists are read through their adapters and awaited, because server replies arrive on the main
 * looper.
 */
package com.obdera.yucaischoolphone.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.AppTestBase;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.bill.bean.CompanyListBean;
import com.obdera.yucaischoolphone.bill.bean.ItemEntity;
import com.obdera.yucaischoolphone.bill.ui.BillDetailActivity;
import com.obdera.yucaischoolphone.bill.ui.CompanyListActivity;
import com.obdera.yucaischoolphone.bill.ui.SearchBillActivity;
import com.obdera.yucaischoolphone.bill.view.ExitConfirmDialog;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The bill jobs against the server stand-in's seeded companies (four, each with bills in months 7 to 12). */
@RunWith(RobolectricTestRunner.class)
public class BillJobsTest extends AppTestBase {

    /** The monthly bill sets, first page, then one month, then one company picked in the search screen. */
    @Test
    public void companyBillSetsByMonthAndCompany() throws Exception {
        loginAs("2001", "teacher1");
        ActivityController<CompanyListActivity> c = Robolectric.buildActivity(CompanyListActivity.class).setup();
        CompanyListActivity a = c.get();
        ListView list = a.findViewById(R.id.sign_history_lv);
        // Four companies with bills in months 7 to 12 give 4 × 6 = 24 sets, of which the first
        // page shows 21.
        assertTrue("first page: sets 1 to 21 of 24", await(() -> list.getAdapter().getCount() == 21));
        a.findViewById(R.id.image_week).performClick();
        // Confirming the month picker as shown selects month 7, which leaves one set per company,
        // so 4.
        awaitDialog(null).findViewById(R.id.tv_confim).performClick();
        assertTrue(await(() -> list.getAdapter().getCount() == 4));
        assertEquals("7月", ((TextView) a.findViewById(R.id.tv_curr_week)).getText().toString());

        a.findViewById(R.id.edit_search_input).performClick();
        // The search box starts SearchBillActivity for a result rather than filtering in place.
        ShadowActivity.IntentForResult search = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SearchBillActivity.class.getName(), search.intent.getComponent().getClassName());
        // Pausing before the result and resuming after matches the order the system uses to
        // deliver a result to a covered screen.
        c.pause();
        shadowOf(a).receiveResult(search.intent, 1, new Intent().putExtra("ItemEntity",
                new ItemEntity("903", "杭州西湖茶业有限公司", "H", null)));
        c.resume();
        // Company 903 alone remains, still in the month 7 chosen earlier.
        assertTrue(await(() -> list.getAdapter().getCount() == 1));
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("杭州西湖茶业有限公司"));
        assertEquals("7", ((CompanyListBean.Company) list.getAdapter().getItem(0)).month);

        // A tap on the row starts the detail screen with the tapped Company as an extra.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("903", ((CompanyListBean.Company) detail.getSerializableExtra("Company")).companyID);
    }

    /** The companies sorted A–Z by pinyin; typing pinyin initials filters them; a tap returns the company. */
    @Test
    public void chooseCompanyFromIndexedList() throws Exception {
        loginAs("2001", "teacher1");
        // Built only up to create, so the search box can be filled before the remaining lifecycle
        // steps run.
        ActivityController<SearchBillActivity> c = Robolectric.buildActivity(SearchBillActivity.class).create();
        EditText input = c.get().findViewById(R.id.edit_search_input);
        input.setText("h"); // typed while the companies are loading
        SearchBillActivity s = c.start().postCreate(null).resume().visible().get();
        RecyclerView list = s.findViewById(R.id.recycler_list);
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4));
        // The adapter count alone does not mean the rows are laid out, so the child count is
        // awaited as well.
        assertTrue(await(() -> list.getChildCount() == 4));
        // Sorted by pinyin initial B, G, H, S; the earlier "h" does not narrow this main list.
        assertEquals(Arrays.asList("北京华联商贸有限公司", "广州白云电器厂", "杭州西湖茶业有限公司", "上海东方物流有限公司"), texts(list));

        input.requestFocus();
        input.getOnFocusChangeListener().onFocusChange(input, true); // a tap focuses the box (touch mode)
        // "hz" matches the initials of 杭州 only, so the fuzzy list holds one company, 903.
        input.setText("hz");
        RecyclerView fuzzy = s.findViewById(R.id.recycler_fuzzy_search_list);
        assertTrue(await(() -> fuzzy.getAdapter().getItemCount() == 1 && fuzzy.getChildCount() == 1));
        fuzzy.getChildAt(0).findViewById(R.id.text_item_name).performClick();
        // Result code 1 is the code the list test feeds back to CompanyListActivity.
        assertEquals(1, shadowOf(s).getResultCode());
        assertEquals("903", ((ItemEntity) shadowOf(s).getResultIntent().getSerializableExtra("ItemEntity")).getmID());
        assertTrue(s.isFinishing());
    }

    /** A month's unsorted bills in the pager; filing the shown one under 销售 removes it here and on the server. */
    @Test
    public void fileBillUnderCategory() throws Exception {
        loginAs("2001", "teacher1");
        CompanyListBean.Company company = new CompanyListBean.Company();
        company.companyID = "904";
        company.companyName = "广州白云电器厂";
        company.year = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR));
        company.month = "10";
        Intent intent = new Intent().putExtra("Company", company);
        BillDetailActivity d = Robolectric.buildActivity(BillDetailActivity.class, intent).setup().get();
        TextView num = d.findViewById(R.id.bar_num);
        assertTrue(await(() -> "未整理3张".equals(num.getText().toString())));

        RecyclerView menu = d.findViewById(R.id.recyclerview);
        assertTrue(await(() -> menu.getChildCount() > 0));
        // The first category entry is 销售, as the dialog text confirms.
        menu.getChildAt(0).performClick();
        ExitConfirmDialog confirm = (ExitConfirmDialog) awaitDialog(null);
        assertEquals("整理到  销售类", confirm.getContentView().tipText.getText().toString());
        // exitButton confirms the filing, which lowers the unsorted count from 3 to 2.
        confirm.getContentView().exitButton.performClick();
        assertTrue(await(() -> "未整理2张".equals(num.getText().toString())));

        // A fresh screen loads the count from the server again, so seeing 2 here shows that the
        // change was stored there.
        BillDetailActivity again = Robolectric.buildActivity(BillDetailActivity.class, intent).setup().get();
        TextView num2 = again.findViewById(R.id.bar_num);
        assertTrue(await(() -> "未整理2张".equals(num2.getText().toString())));
    }
}
