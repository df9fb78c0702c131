/*
 * Shows a pull-to-refresh list of score records: initView sets up the title, header and list, then
 * loadData shows a loading dialog and asks a ClassInfoFetcher for data with this fragment as
 * callback. onSuccess and onFailure both stop the refresh spinner and close the dialog, then
 * either fill the adapter from the courseList array or show a toast.
 */
package com.obdera.yucaischoolphone.ts.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.CoinDetailsBen;
import com.obdera.yucaischoolphone.base.fragment.ZSGXBaseFragment;
import com.obdera.yucaischoolphone.ts.adapter.CoinDetailsAdapter;

import java.util.List;

public class MarkFragment extends ZSGXBaseFragment implements ClassInfoFetcher.ResultCallback {

    ClassInfoFetcher presenter;
    XListView listView;
    CoinDetailsAdapter adapter;
    /**
     * Read only in initView, so it must be set before the view is built to hide the header.
     */
    public boolean showHeader = true;

    public MarkFragment() {

    }

    /**
     * Sets the inherited activity field, which onSuccess and onFailure use for their toasts.
     */
    @SuppressLint("ValidFragment")
    public MarkFragment(Context context) {
        activity = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mark;
    }

    @Override
    public void initView() {
        titleText = (TextView) rootView.findViewById(R.id.title_tv1);
        titleText.setText("成绩");
        rootView.findViewById(R.id.left_ll).setOnClickListener(this);

        if(showHeader){
            rootView.findViewById(R.id.head).setVisibility(View.VISIBLE);
        }else{
            rootView.findViewById(R.id.head).setVisibility(View.GONE);
        }

        presenter = new ClassInfoFetcher();
        listView = findView(R.id.lv_list);

        adapter = new CoinDetailsAdapter(getActivity());
        // Load-more is switched off and its callback below does nothing; pulling down reloads the
        // whole list through loadData.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.XListViewListener() {

            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {

            }
        });

        loadData();
    }

    private void loadData() {
        LoadingDialog.show(getAppContext(), "加载中。。。");
        presenter.fetchClassInfo(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view.getId() == R.id.left_ll){
            getActivity().finish();
        }
    }

    @Override
    public void onSuccess(String result) {
        listView.stopRefresh();
        LoadingDialog.dismiss(getAppContext());
        // An empty result leaves the list as it was once the spinner and dialog are closed.
        if (!TextUtils.isEmpty(result)) {
            JSONObject jsonObject = JSONObject.parseObject(result);
            String code = jsonObject.getString("code");
            // Any code other than "1", including a missing code, shows the server's msg text
            // instead of changing the list.
            if (!"1".equals(code)) {
                ToastUtil.show(activity,
                        jsonObject.getString("msg"));

            } else {

                // The courseList value is read back as text and parsed a second time into a typed
                // list of CoinDetailsBen.
                List<CoinDetailsBen> coinDetails = JSON.parseObject(
                        jsonObject.getString("courseList"),
                        new TypeReference<List<CoinDetailsBen>>(){}, new Feature[0]);
                adapter.setCoinDetails(coinDetails);

            }
        }
    }

    @Override
    public void onFailure(String error) {
        listView.stopRefresh();
        LoadingDialog.dismiss(getAppContext());
        ToastUtil.show(activity, error);
    }
}
