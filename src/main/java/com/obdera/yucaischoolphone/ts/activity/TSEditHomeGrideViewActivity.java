/*
 * Lets the user reorder the home-screen menu grid by long-press drag and keeps the order in shared
 * preferences. The grid is loaded from a JSON array of rows, stored under a teacher key or a
 * student key. The same list object is given to the adapter and later serialized, so saveGridItems
 * writes the list as it stands when a dragged item is released.
 */
package com.obdera.yucaischoolphone.ts.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.activity.ZSGXBaseActivity;
import com.obdera.yucaischoolphone.net.SharedPrefsUtil;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.ts.adapter.HomeGridEditAdapter;
import com.obdera.yucaischoolphone.ts.bean.TSEditHomeGrideViewBean;
import com.obdera.yucaischoolphone.ts.view.handygridview.HandyGridView;
import com.obdera.yucaischoolphone.ts.view.handygridview.a.ItemListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TSEditHomeGrideViewActivity extends ZSGXBaseActivity {


    private HandyGridView gridView;//表格视图

    /**
     * loadGridItems appends into this list and returns the same instance, so the adapter and
     * saveGridItems share it.
     */
    private List<TSEditHomeGrideViewBean> gridItems = new ArrayList<TSEditHomeGrideViewBean>();
    private HomeGridEditAdapter adapter;//表格内容适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tsedit_home_gride_view);

        gridView = (HandyGridView) findViewById(R.id.grid_hands);

        gridItems = this.loadGridItems();

        adapter = new HomeGridEditAdapter(this, gridItems);
        gridView.setAdapter(adapter);
        // In LONG_PRESS mode, dragging starts only from a long press.
        gridView.setMode(HandyGridView.Mode.LONG_PRESS);
        gridView.setAutoOptimize(false);
        gridView.setScrollSpeed(750);

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Returns true to consume the long press only when the grid is neither dragging
                // nor scrolling and canMove is false for that cell; otherwise it returns false.
                if (gridView.isDragging() || gridView.isScrolling()
                        || adapter.canMove(position)) {
                    return false;
                }

                return true;
            }
        });

        gridView.setOnItemCapturedListener(new ItemListener() {
            @Override
            public void onItemAdded(View view, int position) {
                // A captured item is enlarged to 120% while held and returned to normal size on
                // release.
                view.setScaleX(1.2f);
                view.setScaleY(1.2f);
            }

            @Override
            public void onItemRemoved(View view, int position) {
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                // Each release persists the order right away.
                saveGridItems();
            }
        });


    }

    /**
     * Writes the items as an array of rows of at most six maps with tag, str and ico keys. A row
     * is closed only when the next item arrives, so 14 items give rows of 6, 6 and 2, while 12
     * items give two full rows. An empty list is stored as one empty row.
     */
    private void saveGridItems() {
        List<List<Map<String, String>>> values = new ArrayList<>();

        List<Map<String, String>> list = new ArrayList<>();

        for (int i = 0; i < gridItems.size(); i++) {
            Map<String, String> item = new HashMap<>();
            item.put("tag", gridItems.get(i).tag);
            item.put("str", gridItems.get(i).name);
            item.put("ico", gridItems.get(i).image);
            if (list.size() == 6) {
                values.add(list);
                list = new ArrayList<>();
            }
            list.add(item);
        }
        values.add(list);
        String value = com.alibaba.fastjson.JSON.toJSONString(values);
        // The teacher and student layouts are kept apart in the same "tHome" store.
        if (PageExtra.isTeacher()) {
            SharedPrefsUtil.saveSharedString("tHome", "tHome_tea", value);
        } else {
            SharedPrefsUtil.saveSharedString("tHome", "tHome_stu", value);
        }
    }


    private List<TSEditHomeGrideViewBean> loadGridItems() {

        String value = null;
        if (PageExtra.isTeacher()) {
            value = SharedPrefsUtil.getSharedString("tHome", "tHome_tea");
        } else {
            value = SharedPrefsUtil.getSharedString("tHome", "tHome_stu");
        }
        try {
            // Rows are flattened back into one list in stored order, so the six-per-row grouping
            // is not kept in memory.
            JSONArray rootArray = new JSONArray(value);
            for (int i = 0; i < rootArray.length(); i++) {
                JSONArray array = rootArray.getJSONArray(i);
                for (int j = 0; j < array.length(); j++) {
                    JSONObject o = array.getJSONObject(j);

                    TSEditHomeGrideViewBean bean = new TSEditHomeGrideViewBean(o.getString("ico"), o.getString("str"), o.getString("tag"));
                    gridItems.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return gridItems;
    }
}
