/*
 * Shows a vertical, divided list of collected resources for a teacher, with the list kind passed
 * in at creation. When the kind is "0", setup asks a PlatformRequester for school info and
 * receives the reply in onResult. onResult fills the adapter with the course list and keeps the
 * type list for later readers. Creation must go through newInstance, since it sets the list kind
 * and owning activity that initView passes to the adapter.
 */
package com.obdera.yucaischoolphone.teacher.fragment;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.fragment.ZSGXBaseFragment;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.teacher.activity.PlatformRequester;
import com.obdera.yucaischoolphone.teacher.activity.TeaAddLinkCollectActivity;
import com.obdera.yucaischoolphone.teacher.adapter.LinkCollectAdapter;

/**
 * 收藏资源
 */

public class TeaAddLinkCollectFragment extends ZSGXBaseFragment implements PlatformRequester.InfoCallback {
    public LinkCollectAdapter adapter;

    RecyclerView recyclerView;

    PlatformRequester presenter;
    /**
     * 收藏资源的类型
     */
    String listType;

    /**
     * Points at the fragment made by the latest newInstance call; each call replaces it.
     */
    public static TeaAddLinkCollectFragment instance;
    TeaAddLinkCollectActivity activity;

    /**
     * Sets listType and activity on the new fragment before it is shown, so initView can hand both
     * to LinkCollectAdapter.
     */
    public static TeaAddLinkCollectFragment newInstance(String title, TeaAddLinkCollectActivity context) {

        instance = new TeaAddLinkCollectFragment();
        instance.listType = title;
        instance.activity = context;
        return instance;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tea_add_link_collect;
    }

    /**
     * Filled from the reply in onResult; both stay null until a successful reply arrives.
     */
    public com.alibaba.fastjson.JSONArray courseList;
    public com.alibaba.fastjson.JSONArray typeList;

    @Override
    public void initView() {
        try {
            recyclerView = (RecyclerView) findView(R.id.rv_list);
            adapter = new LinkCollectAdapter(context, listType, activity);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(OrientationHelper.VERTICAL);
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(new DividerItemDecoration(context, OrientationHelper.VERTICAL));
            recyclerView.setAdapter(adapter);
            Logger2.logDebug(">] onCreateView lx=" + listType);
            // Only the "0" list kind fetches data here; other kinds get an adapter that this
            // fragment never fills.
            if ("0".equals(listType)) {
                presenter = new PlatformRequester();
                presenter.fetchSchoolInfo(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String result, String message) {
        try {
            Logger2.logDebug(">] getActResourceCondition");

            // A non-null message means the request failed, so it is shown and the result is
            // ignored.
            if (message != null) {
                ToastUtil.show(context, message);
            } else {
                com.alibaba.fastjson.JSONObject dataObj = com.alibaba.fastjson.JSONObject.parseObject(result);
                if (dataObj == null) {
                    ToastUtil.show(context, "请求数据为null");
                } else {
                    // A code of "0" is treated as an error reply whose msg is shown; any other
                    // code, including a missing one, is read as success.
                    if ("0".equals(dataObj.getString("code"))) {
                        ToastUtil.show(context, dataObj.getString("msg"));
                    } else {
                        courseList = new com.alibaba.fastjson.JSONArray();
                        courseList = dataObj.getJSONArray("courseList");
                        adapter.setData(courseList);
                        typeList = new com.alibaba.fastjson.JSONArray();
                        typeList = dataObj.getJSONArray("typeList");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(context, "数据解析失败");
        }
    }
}
