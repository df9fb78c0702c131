/*
 * Shows the home-menu entries in a drag-sortable grid, saves the order when a drag ends, and opens
 * a screen for each tap according to the entry's tag. loadGridItems reads the stored layout for
 * the current role into beans: an array of rows, each holding {ico, str, tag} objects. It moves
 * entries that the current settings exclude into hiddenBeans. initView gives beans to the adapter.
 * When a dragged item is dropped, saveGridOrder writes beans and then hiddenBeans back under the
 * same role key, so the save format must keep matching what loadGridItems parses.
 */
package com.obdera.yucaischoolphone.ts.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.fragment.ZSGXBaseFragment;
import com.obdera.yucaischoolphone.base.view.fragment.BaseFragment;
import com.obdera.yucaischoolphone.bill.ui.CompanyListActivity;
import com.obdera.yucaischoolphone.education.view.activity.ExtracurricularActivity;
import com.obdera.yucaischoolphone.education.view.activity.StudentExtracurricularActivity;
import com.obdera.yucaischoolphone.net.SharedPrefsUtil;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.teacher.activity.CurriculumHomeActivity;
import com.obdera.yucaischoolphone.teacher.activity.TeaCoursePeakActivity;
import com.obdera.yucaischoolphone.teacher.activity.TeaDataActivity;
import com.obdera.yucaischoolphone.ts.adapter.HomeGridEditAdapter;
import com.obdera.yucaischoolphone.ts.bean.TSEditHomeGrideViewBean;
import com.obdera.yucaischoolphone.ts.fragment.MarkActivity;
import com.obdera.yucaischoolphone.ts.lesson.PrepareIdStore;
import com.obdera.yucaischoolphone.ts.tealesson.TeaGoLessonActivity;
import com.obdera.yucaischoolphone.ts.view.handygridview.HandyGridView;
import com.obdera.yucaischoolphone.ts.view.handygridview.a.ItemListener;
import com.obdera.yucaischoolphone.webcast.ui.WebCastListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑首页菜单页面
 */
public class TSEditHomeGrideViewFragment extends ZSGXBaseFragment {
    /**
     * Overwritten on each newInstance call with the fragment that call returns.
     */
    public static TSEditHomeGrideViewFragment instance;
    private HomeGridEditAdapter adapter;
    private HandyGridView gridView;
    /**
     * Entries shown in the grid, in display order; saveGridOrder serializes this list, and
     * loadGridItems appends to it rather than replacing it.
     */
    private List<TSEditHomeGrideViewBean> beans = new ArrayList<TSEditHomeGrideViewBean>();
    /**
     * Entries loaded from storage but kept out of the grid; they are saved after the visible ones,
     * so after one save they sit at the end of the stored order.
     */
    private List<TSEditHomeGrideViewBean> hiddenBeans = new ArrayList<TSEditHomeGrideViewBean>();

    public static TSEditHomeGrideViewFragment newInstance() {
        instance = new TSEditHomeGrideViewFragment();
        return instance;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragme_tsedit_home_gride_view;
    }

    @Override
    public void initView() {

        gridView = (HandyGridView) rootView.findViewById(R.id.grid_hands);
        // Must run before the adapter is built, since the adapter receives this list.
        beans = loadGridItems();
        adapter = new HomeGridEditAdapter(getActivity(), beans);
        gridView.setAdapter(adapter);
        gridView.setMode(HandyGridView.Mode.LONG_PRESS);
        gridView.setAutoOptimize(false);
        gridView.setScrollSpeed(750);
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // True, marking the long press handled, only when the grid is in neither touch nor
                // none mode and the adapter reports the item at this position as not movable;
                // otherwise false leaves the press to the grid.
                boolean consumed = !gridView.isTouchMode() && !gridView.isNoneMode() && !adapter.canMove(position);
                return consumed;
            }
        });
        gridView.setOnItemCapturedListener(new ItemListener() {
            @Override
            public void onItemAdded(View view, int position) {
                // Enlarges the picked-up item by 20 percent while it is held; onItemRemoved
                // restores scale 1.
                view.setScaleX(1.2f);
                view.setScaleY(1.2f);
            }

            @Override
            public void onItemRemoved(View view, int position) {
                view.setScaleX(1);
                view.setScaleY(1);
                // Saving on drop rather than on each move writes the layout once per drag.
                saveGridOrder();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The tag comes from the adapter's item list at the tapped position; an
                    // out-of-range position throws and ends in the catch below.
                    String tag = adapter.items.get(position).tag;
                    if (PageExtra.isTeacher() && "paixu".equals(tag)) {
                        // the sort entry opens nothing
                        return;
                    }
                    if ("kecheng".equals(tag)) {
                        startActivity(new Intent(getActivity(), CurriculumHomeActivity.class));
                    } else if ("shangke".equals(tag)) {
                        // Started from the application context, which is not an activity, so
                        // FLAG_ACTIVITY_NEW_TASK is required for startActivity.
                        Intent intent = new Intent(ModelApplication.appContext, TeaGoLessonActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Sets the static nickName and stores the current lesson's prepare id
                        // before the lesson screen is started.
                        ModelApplication.nickName = "shangke";
                        PrepareIdStore.setPrepareId(PageExtra.getCurrentLessonPrepareID());

                        ModelApplication.appContext.startActivity(intent);
                        com.umeng.analytics.MobclickAgent.onEvent(ModelApplication.appContext, "200");
                    } else if (PageExtra.isTeacher() && "shuju".equals(tag)) {
                        Intent intent = new Intent(attachedActivity, TeaDataActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else if ("zhibo".equals(tag)) {
                        Intent intent = new Intent(getAttachedActivity(), WebCastListActivity.class);
                        startActivity(intent);
                    } else if ("xiaoxi".equals(tag)) {
                        getActivity().startActivity(new Intent(getActivity(), MessageActivity.class));
                    } else if ("piaoju".equals(tag)) {
                        getActivity().startActivity(new Intent(getActivity(), CompanyListActivity.class));
                    } else if ("fengzhi".equals(tag)) {
                        // For any role other than teacher, a tap on this entry opens nothing.
                        if (PageExtra.isTeacher()) {
                            Intent intent = new Intent(attachedActivity, TeaCoursePeakActivity.class);
                            startActivity(intent);
                        }
                    } else if (PageExtra.isTeacher() && "kwhd".equals(tag)) {
                        // Teacher-only; the student version of this tag is handled in the nested
                        // chain below.
                        Intent intent = new Intent(ModelApplication.appContext, ExtracurricularActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ModelApplication.appContext.startActivity(intent);
                        com.umeng.analytics.MobclickAgent.onEvent(attachedActivity, "s105");
                    } else if (PageExtra.isTeacher() || !"kecheng".equals(tag)) {
                        if (PageExtra.isTeacher() || !"shangke".equals(tag)) {
                            if (!PageExtra.isTeacher() && "chengji".equals(tag)) {
                                startActivity(new Intent(getActivity(), MarkActivity.class));
                            } else if (PageExtra.isTeacher() || !"zhibo".equals(tag)) {
                                if (!PageExtra.isTeacher() && "kwhd".equals(tag)) {
                                    Intent intent = new Intent(ModelApplication.appContext, StudentExtracurricularActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    ModelApplication.appContext.startActivity(intent);
                                    com.umeng.analytics.MobclickAgent.onEvent(attachedActivity, "s105");
                                } else if (!PageExtra.isTeacher() && "xiaoxi".equals(tag)) {
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Failures in lookup or launch are only printed, so a bad tap leaves the
                    // screen as it is.
                    ex.printStackTrace();
                }
            }
        });
    }

    private void saveGridOrder() {
        List<List<Map<String, Object>>> menu_list = new ArrayList<List<Map<String, Object>>>();
        List<Map<String, Object>> list_item = new ArrayList<Map<String, Object>>();
        // Copies beans before appending, so hidden entries reach the saved list without entering
        // the grid's list.
        List<TSEditHomeGrideViewBean> allBeans = new ArrayList<TSEditHomeGrideViewBean>(beans);
        allBeans.addAll(hiddenBeans);
        for (int i = 0; i < allBeans.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("tag", allBeans.get(i).tag);
            map.put("str", allBeans.get(i).name);
            map.put("ico", allBeans.get(i).image);
            // Starts a new row before the 7th, 13th, … item, giving rows of at most six: 14
            // entries become rows of 6, 6 and 2.
            if (list_item.size() == 6) {
                menu_list.add(list_item);
                list_item = new ArrayList<Map<String, Object>>();
            }
            list_item.add(map);
        }
        // The last row is always added, even when empty, so an empty layout is saved as [[]].
        menu_list.add(list_item);
        String menu_string = com.alibaba.fastjson.JSON.toJSONString(menu_list);
        // Teacher and student layouts use separate keys in the same "tHome" store, the same keys
        // loadGridItems reads.
        if (PageExtra.isTeacher()) {
            SharedPrefsUtil.saveSharedString("tHome", "tHome_tea", menu_string);
        } else {
            SharedPrefsUtil.saveSharedString("tHome", "tHome_stu", menu_string);
        }
    }

    private List<TSEditHomeGrideViewBean> loadGridItems() {
        String strGridView;
        if (PageExtra.isTeacher()) {
            strGridView = SharedPrefsUtil.getSharedString("tHome", "tHome_tea");
        } else {
            strGridView = SharedPrefsUtil.getSharedString("tHome", "tHome_stu");
        }
        try {
            JSONArray arr_gride = new JSONArray(strGridView);
            for (int i = 0; i < arr_gride.length(); i++) {
                JSONArray arr_row = arr_gride.getJSONArray(i);
                for (int j = 0; j < arr_row.length(); j++) {
                    JSONObject obj = arr_row.getJSONObject(j);
                    // Arguments go in the order ico, str, tag, matching how saveGridOrder maps
                    // image, name and tag.
                    TSEditHomeGrideViewBean bean = new TSEditHomeGrideViewBean(obj.getString("ico"), obj.getString("str"), obj.getString("tag"));
                    beans.add(bean);
                }
            }
        } catch (JSONException e) {
            // A malformed entry stops parsing at that point; entries already added stay, and the
            // filtering below still runs on them.
            e.printStackTrace();
        }
        // Filtering happens after loading, so hidden entries never reach the adapter. They are
        // kept in hiddenBeans so saveGridOrder still writes them to the stored layout.
        if (!PageExtra.isHuoDong()) {
            // Iterator.remove lets entries be dropped inside the loop without a
            // ConcurrentModificationException.
            Iterator<TSEditHomeGrideViewBean> iterator = beans.iterator();
            while (iterator.hasNext()) {
                TSEditHomeGrideViewBean bean = iterator.next();
                if ("kwhd".equals(bean.tag)) {
                    hiddenBeans.add(bean);
                    iterator.remove();
                }
            }
        }
        // "piaoju" entries are hidden unless getBill() returns exactly "1"; a null value hides
        // them too.
        if (!"1".equals(PageExtra.getBill())) {
            Iterator<TSEditHomeGrideViewBean> iterator = beans.iterator();
            while (iterator.hasNext()) {
                TSEditHomeGrideViewBean bean = iterator.next();
                if ("piaoju".equals(bean.tag)) {
                    hiddenBeans.add(bean);
                    iterator.remove();
                }
            }
        }
        // Returns the beans field itself, so initView's assignment keeps a single list.
        return beans;
    }


}
