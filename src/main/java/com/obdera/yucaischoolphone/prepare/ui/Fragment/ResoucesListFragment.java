/*
 * Shows a paged list of resources from the course API in a pull-to-refresh XListView. Filters
 * arrive through reloadWithFilters. requestResources works out a 20-item window, signs the request
 * and puts a Volley GET on the app-wide queue. The response listener replaces or extends
 * resourceList, then calls updateAdapter, which creates or refreshes a ResourceAdapter over that
 * list. Tapping a row opens its link path or posts the entity on the event bus. Choosing a
 * resource in the adapter marks its button and sends message 6 with the entity to the host
 * Handler.
 */
package com.obdera.yucaischoolphone.prepare.ui.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.XListView;
import com.obdera.frame.util.DateUtils;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.frame.util.AppUtil2;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.net.LinkOpener;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.prepare.adapter.ResourceAdapter;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResourceItem;
import com.obdera.yucaischoolphone.score.view.BaseFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

public class ResoucesListFragment extends BaseFragment {
    /**
     * 页面
     */
    private Activity activity;
    /**
     * Sent as the "type" parameter and parsed with Integer.valueOf when the adapter is built, so
     * it must hold digits by the time data arrives.
     */
    private String type;
    /**
     * Set by the constructor and replaced by reloadWithFilters.
     */
    private String flag;

    /**
     * Receives the what = 6 messages carrying the chosen resource; it is only set by the
     * constructor.
     */
    private Handler handler;
    private XListView listView;
    /**
     * 章节id
     */
    private String chapterId;
    /**
     * 内容
     */
    private String content;
    /**
     * 课程id
     */
    private String courseId;
    private String pointId;
    /**
     * 课前准备ID
     */
    private String prepareId;
    private String typeId;
    private String detailTypeId;
    /**
     * 搜索标记
     */
    private String searchFlag;
    private LinearLayout noDataLayout;
    /**
     * First index of the requested window: 0 on refresh and the current list size on load-more.
     */
    int startIndex;
    private final int refreshType = 1;
    private final int loadMoreType = 2;
    /**
     * loadType is rewritten by every request. Each response merges according to the mode of the
     * request that produced it.
     */
    private int loadType = refreshType;
    private List<GsonResourceItem.ResourceListEntity> resourceList = new ArrayList<>();
    private ResourceAdapter adapter;
    /**
     * Returned to the adapter through getSelectedIds.
     */
    private String sourceId;


    ResourceAdapter.ResourceCallback adapterCallback = new ResourceAdapter.ResourceCallback() {
        @Override
        public void onChoose(GsonResourceItem.ResourceListEntity resourceEntity, TextView view) {
            // The chosen row's button reads "已选用" (selected), turns gray and stops taking clicks.
            view.setText("已选用");
            view.setClickable(false);
            view.setTextColor(activity.getResources().getColor(R.color.gray));
            Message message = new Message();
            message.obj = resourceEntity;
            // what = 6 with the entity in obj is the message the host Handler gets for a chosen
            // resource.
            message.what = 6;
            handler.sendMessage(message);
        }

        @Override
        public String getSelectedIds() {
            return sourceId;
        }
    };

    /**
     * With this constructor, handler and sourceId stay null; type and flag come from the arguments
     * in onCreateView.
     */
    public ResoucesListFragment() {
    }

    /**
     * activity is used for the network check, the loading dialog, toasts and the request queue, so
     * it must be set before any request is made. type and flag are kept in the arguments as well,
     * which the system hands back to a fragment that it recreates.
     */
    @SuppressLint("ValidFragment")
    public ResoucesListFragment(Activity activity, String type, final String flag, Handler handler, String sourceId) {
        this.type = type;
        this.flag = flag;
        this.activity = activity;
        this.handler = handler;
        this.sourceId = sourceId;
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("flag", flag);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Logger2.logDebug(">] activity fragment 活动");
        // activity is replaced here with the attached host, so later requests, toasts and dialogs
        // use it.
        activity = getActivity();
        type = getArguments().getString("type");
        flag = getArguments().getString("flag");
        View view = inflater.inflate(R.layout.resource_fragment, null);
        if (view != null) {
            initViews(view);
            listView.startRefresh();
            // The first request uses the loadType field, which is refreshType on a new instance.
            requestResources(loadType);
        } else {
            // Falls back to the base fragment's view only when inflation returns null.
            view = super.onCreateView(inflater, container, savedInstanceState);
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initViews(View view) {
        listView = (XListView) view.findViewById(R.id.xlistview);
        noDataLayout = (LinearLayout) view.findViewById(R.id.nodata_layout);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                requestResources(refreshType);
            }

            @Override
            public void onLoadMore() {
                requestResources(loadMoreType);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Logger2.logDebug(">] onItemClick ResoucesListFragment");

                    // Rows are shifted by one, so position 1 maps to index 0. Any exception here,
                    // such as from an out-of-range position, is printed and the tap is ignored.
                    GsonResourceItem.ResourceListEntity entity = resourceList.get(position - 1);

                    // Rows with a link path open it; otherwise the entity itself is posted on the
                    // event bus.
                    if (entity != null && entity.getLinkPath() != null) {
                        LinkOpener.open(entity.getLinkPath());
                    } else {
                        EventBusHelper.post(entity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * All nine filters are stored even when null, and each is sent as a request parameter. A
     * request is made here only once the view exists; before that, the values wait for the first
     * request in onCreateView.
     */
    public void reloadWithFilters(String chapterId, String content, String courseId,
                                  String flag, String pointId, String prepareId, String typeId,
                                  String detailTypeId, String searchFlag) {
        this.chapterId = chapterId;
        this.content = content;
        this.courseId = courseId;
        this.flag = flag;
        this.pointId = pointId;
        this.prepareId = prepareId;
        this.typeId = typeId;
        this.detailTypeId = detailTypeId;
        this.searchFlag = searchFlag;
        if (listView != null) {
            noDataLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // The dialog is closed by the response, error or no-network branch of
            // requestResources.
            LoadingDialog.show(activity, "正在加载...");
            requestResources(refreshType);
        }

    }

    public void requestResources(final int loadType) {
        this.loadType = loadType;
        // Without network, nothing is sent, no callback runs and the loading dialog is dismissed.
        boolean isNetworkOk = NetworkUtil.isNetworkAvailable(activity);
        if (isNetworkOk) {
            // The literal 1 is the value of refreshType.
            if (loadType == 1) {
                startIndex = 0;
            } else {
                // Load-more continues after the loaded rows: with 40 rows, startIndex is 40 and
                // endIndex is 60.
                startIndex = resourceList.size();
            }

            // Each request asks for a window of 20 items.
            int endIndex = startIndex + 20;
            Properties properties = BaseConfig.getInstance().getConfig();
            String ltime = DateUtils.format(new Date());
            String version = AppUtil2.getVersionName(activity);
            String paramKey = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3");
            String token = AppPreferences.getInstance().getPrivateKey();
            // The signature is uid, the platform code "1", version, time, PERSONAL_KEY3 and token
            // joined in this order; "1" matches the platformSource parameter, and ltime matches
            // "time".
            String pkey = SignUtils.sign(PageExtra.getUid() + "1" + version + ltime
                    + paramKey + token);

            Map<String, String> params = new HashMap<String, String>();
            params.put("time", ltime);
            params.put("platformSource", "1");
            params.put("schoolID", PageExtra.getSchoolId());
            params.put("version", version);
            params.put("startIndex", startIndex + "");
            params.put("endIndex", endIndex + "");
            // The "ltime" parameter is PageExtra's long time, not the local ltime string, which
            // goes out as "time".
            params.put("ltime", PageExtra.getLongTime());
            params.put("chapterID", chapterId);
            params.put("content", content);
            params.put("couseID", courseId);
            params.put("detailTypeID", detailTypeId);
            params.put("searchFlag", searchFlag);
            params.put("flag", flag);
            params.put("pointID", pointId);
            params.put("prepareID", prepareId);
            params.put("type", type);
            params.put("typeID", typeId);
            params.put("userID", PageExtra.getUid());
            params.put("pkey", pkey);
            params.put("random", String.valueOf(new Random().nextLong()));
            // The full URL is the courseapi base plus RESOURCES_LIST_URL, with all parameters
            // appended by buildUrl.
            String url = StringUtils.buildUrl(properties.getProperty("courseapi")
                    + properties.getProperty("RESOURCES_LIST_URL"), params);
            StringRequest request = new StringRequest(
                    Request.Method.GET,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The loading dialog is closed on every response, whatever it
                            // contains.
                            LoadingDialog.dismiss(activity);
                            GsonResourceItem gourdResourceItem = new GsonUtils()
                                    .fromJson(response, GsonResourceItem.class);
                            List<GsonResourceItem.ResourceListEntity> items = gourdResourceItem
                                    .getResourceList();

                            // All three list indicators stop before merging, so a refresh or
                            // load-more gesture ends even when no rows arrive.
                            if (listView != null) {
                                listView.stopRefresh();
                                listView.stopLoadMore();
                                listView.stopLoading();
                            }

                            if (items != null && items.size() > 0) {
                                listView.setPullLoadEnable(true);

                                if (loadType == loadMoreType) {
                                    resourceList.addAll(items);
                                } else {
                                    resourceList.clear();
                                    resourceList.addAll(items);
                                }
                                updateAdapter();
                            } else {
                                // 没有更多资源
                                if (loadType == loadMoreType) {
                                    // An empty load-more keeps the current rows and only shows the
                                    // "数据已加载完成" (all loaded) toast; an empty refresh clears the
                                    // list.
                                    Toast.makeText(activity, "数据已加载完成", Toast.LENGTH_SHORT).show();
                                    listView.setPullLoadEnable(true);
                                } else {
                                    resourceList.clear();
                                    updateAdapter();
                                }
                            }

                            if (listView != null && noDataLayout != null) {
                                // The no-data layout replaces the list whenever the merged list
                                // ends up empty.
                                if (resourceList.size() < 1) {
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                } else {
                                    listView.setVisibility(View.VISIBLE);
                                    noDataLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On error, the indicators stop and the dialog closes, and resourceList is
                    // left as it was.
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    LoadingDialog.dismiss(activity);
                    Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            });
            // Volley waits 10 seconds per request, makes zero retries and uses a backoff
            // multiplier of 1.
            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10 * 1000, 0, 1f));
            com.obdera.frame.log.Logger.i("ResoucesListFragment", "url = " + url);
            BaseApplication.getInstance().addToRequestQueue(request);
        } else {
            LoadingDialog.dismiss(activity);
        }
    }

    public void updateAdapter() {
        // The first call builds the adapter over resourceList with the numeric type and attaches
        // it. Later calls pass the list again and notify the adapter.
        if (adapter == null) {
            adapter = new ResourceAdapter(activity, resourceList, Integer.valueOf(type));
            adapter.setCallback(adapterCallback);
            if (listView != null) {
                listView.setAdapter(adapter);
            }
        } else {
            adapter.setResources(resourceList);
            adapter.notifyDataSetChanged();

        }
    }
}
