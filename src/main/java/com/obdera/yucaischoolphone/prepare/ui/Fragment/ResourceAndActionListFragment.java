/*
 * Shows a paged, pull-to-refresh list of resources or classroom actions fetched from the server,
 * and lets the user open, select, publish, favorite, praise, edit or delete each row. A load
 * starts in loadResourceList, which requests the current page window, parses the reply on a worker
 * thread and posts it on the event bus under "eventbugs_tag_get_resource".
 * onResponseGetListDataFromNet then replaces or extends resourceList and hands it to
 * ResourceListAdapter. The host must assign bankActivity and call setSelectionCallback before the
 * list loads or rows are tapped, because loading, binding and selecting read both. Opening a file
 * resource takes two steps: a row tap sets selectedEntity and awaitingIp and calls fetchServerIp,
 * and the posted address is consumed in getIpCome.
 */
package com.obdera.yucaischoolphone.prepare.ui.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.util.EducationPrefs;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.net.CommonUtils;
import com.obdera.yucaischoolphone.net.LinkOpener;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.course.entity.CourseItem;
import com.obdera.yucaischoolphone.exam.teacher.model.TestItem;
import com.obdera.yucaischoolphone.exam.teacher.ui.NewSuitangceActivity;
import com.obdera.yucaischoolphone.golessons.util2.ActivityStateUtil;
import com.obdera.yucaischoolphone.golessons.entity.gson.GsonCommonRes;
import com.obdera.yucaischoolphone.golessons.ui.ActionDetailAct;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.golessons.util.ListUtils;
import com.obdera.yucaischoolphone.golessons.util.TimeUtils;
import com.obdera.yucaischoolphone.golessons.widget.DividerItemDecoration;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.prepare.entity.ResourceActionQueryBean;
import com.obdera.yucaischoolphone.prepare.entity.SelectedResourceAction;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResourceItem;
import com.obdera.yucaischoolphone.prepare.ui.AddBrainStromActivity;
import com.obdera.yucaischoolphone.prepare.ui.AddGroupActivity;
import com.obdera.yucaischoolphone.prepare.ui.AddVoteActivity;
import com.obdera.yucaischoolphone.prepare.ui.ResourceAndActionBankAct;
import com.obdera.yucaischoolphone.prepare.util.ApiUrlBuilder;
import com.obdera.yucaischoolphone.prepare.util.PrepareUtil;
import com.obdera.yucaischoolphone.prepare.util.ResourceHelper;
import com.obdera.yucaischoolphone.prepare.view.ResourceActionDialog;
import com.obdera.yucaischoolphone.score.view.BaseFragment;
import com.obdera.yucaischoolphone.teacher.activity.NewNrepareLessonsActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Casts the view returned by BaseFragment to a LinearLayout, and uses the base class's loading
 * indicator and error layout for empty and failure states.
 */
public class ResourceAndActionListFragment extends BaseFragment {
    /**
     * Filter for the list request. It is replaced by a refresh event, and its bank type "2"
     * switches rows and taps to action mode: type icons and the action detail screen.
     */
    private ResourceActionQueryBean queryBean;
    /**
     * Items from every page loaded so far. A first-page reply reassigns it, and later pages are
     * appended. deleteResource removes entries from it before redrawing the adapter.
     */
    private List<GsonResourceItem.ResourceListEntity> resourceList;
    /**
     * Copied from queryBean. Each parsed reply is tagged with this value, and replies whose tag
     * differs are ignored, so instances sharing the bus only take their own list.
     */
    private String fromFlag;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ResourceSelectionCallback selectionCallback;
    private ResourceListAdapter listAdapter;
    /**
     * Mode string from the arguments, tested with ResourceAndActionBankAct.isStateZero and
     * isStateOne. It decides whether the row button selects, publishes or opens the more menu.
     */
    private String fromWhere;
    ResourceActionDialog morePopup;
    /**
     * Row whose child view was tapped last. The favorite, praise and delete requests read the type
     * and resource IDs from this field.
     */
    private GsonResourceItem.ResourceListEntity currentEntity;
    /**
     * Adapter index of the row whose more menu was opened. onEdit forwards it to the editor
     * screens as the "position" extra.
     */
    private int position = 0;

    /**
     * Maps the ResourceActionDialog menu onto requests: collect and uncollect call toggleFavorite
     * with "1" and "0", and onItemSelected and onItemDetails call togglePraise with "1" and "0".
     * The child-click handler also calls it directly for the heart and the default add button.
     */
    private ResourceActionDialog.ResourceMenuListener moreListener = new ResourceActionDialog.ResourceMenuListener() {
        @Override
        public void onCollect(GsonResourceItem.ResourceListEntity listEntity) {
            toggleFavorite("1", listEntity);
        }

        @Override
        public void onUncollect(GsonResourceItem.ResourceListEntity listEntity) {
            toggleFavorite("0", listEntity);
        }

        @Override
        public void onItemSelected(GsonResourceItem.ResourceListEntity listEntity) {
            togglePraise("1", listEntity);
        }

        @Override
        public void onItemDetails(GsonResourceItem.ResourceListEntity listEntity) {
            togglePraise("0", listEntity);
        }

        @Override
        public void onSend() {
            // selectionCallback must already be set. The entity handed over is currentEntity, the
            // row tapped last.
            selectionCallback.addSelectedResource(currentEntity);
            EducationPrefs.remove("save_grouping_task");
        }

        @Override
        public void onDelete(GsonResourceItem.ResourceListEntity listEntity) {
            confirmDelete(listEntity);
        }

        @Override
        public void onEdit(GsonResourceItem.ResourceListEntity listEntity) {
            LogUtil.d("-->" + listEntity.toString());

            // Dispatches on the resource type's display name, and a type with no matching case
            // opens nothing. Every branch passes isClose as Integer.valueOf(getIsSchool()), so
            // that value must be a decimal integer string.
            switch (listEntity.getResourceType()) {
                case "随堂测":
                    Intent suitangceIntent = new Intent(getActivity(), NewSuitangceActivity.class);
                    // The quiz editor gets a TestItem carrying only the test ID, and a CourseItem
                    // whose subject name holds the course ID and whose year name is empty.
                    TestItem testItem = new TestItem();
                    testItem.setTestId(listEntity.getResourceID());
                    suitangceIntent.putExtra("position", position);
                    suitangceIntent.putExtra("userScene", testItem);
                    CourseItem course = new CourseItem();
                    course.setSubjectName(listEntity.getCourseID());
                    course.setYearName("");
                    suitangceIntent.putExtra("teacherCourseBean", course);
                    suitangceIntent.putExtra("isClose", Integer.valueOf(listEntity.getIsSchool()));
                    startActivity(suitangceIntent);
                    break;
                case "头脑风暴":
                    // The brainstorm editor is the only one that also receives the course ID.
                    Intent mBrainstromIntent = new Intent(getActivity(), AddBrainStromActivity.class);
                    mBrainstromIntent.putExtra("taskID", listEntity.getResourceID());
                    mBrainstromIntent.putExtra("position", position);
                    mBrainstromIntent.putExtra("courseId", listEntity.getCourseID());
                    mBrainstromIntent.putExtra("isClose", Integer.valueOf(listEntity.getIsSchool()));
                    startActivity(mBrainstromIntent);
                    break;
                case "分组任务":
                    Intent mCooperationIntent = new Intent(getActivity(), AddGroupActivity.class);
                    mCooperationIntent.putExtra("taskID", listEntity.getResourceID());
                    mCooperationIntent.putExtra("position", position);
                    mCooperationIntent.putExtra("isClose", Integer.valueOf(listEntity.getIsSchool()));
                    startActivity(mCooperationIntent);
                    break;
                case "调查/问卷":
                    Intent mInvestigationIntent = new Intent(getActivity(), AddVoteActivity.class);
                    mInvestigationIntent.putExtra("taskID", listEntity.getResourceID());
                    mInvestigationIntent.putExtra("position", position);
                    mInvestigationIntent.putExtra("isClose", Integer.valueOf(listEntity.getIsSchool()));
                    startActivity(mInvestigationIntent);
                    break;
            }
        }


    };

    /**
     * Host activity. loadResourceList reads its courseId, bindItem reads its intent, and
     * state-zero selection appends to its resource list, so it must be assigned before
     * onActivityCreated runs.
     */
    public ResourceAndActionBankAct bankActivity;

    /**
     * Packs the query under "param" and the mode under "fromWhere". onActivityCreated reads both
     * back, and the query must be serializable to go into the Bundle.
     */
    public static ResourceAndActionListFragment newInstance(ResourceActionQueryBean queryBean, String fromWhere) {
        Bundle args = new Bundle();
        args.putSerializable("param", queryBean);
        args.putString("fromWhere", fromWhere);
        ResourceAndActionListFragment fragment = new ResourceAndActionListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.logDebug(">] 资源库列表fragment");
        LinearLayout linearLayout = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_recycle_view_resourse_action, container, false);
        // Banner that briefly shows the total resource count after a pull-to-refresh.
        resourceCountView = (TextView) contentView.findViewById(R.id.tv_zysl);
        refreshLayout = (SmartRefreshLayout) contentView.findViewById(R.id.srl_out_layout);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rlv_list);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), 1, R.drawable.list_divider_ten_height);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        linearLayout.addView(contentView);
        return linearLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments nothing is loaded and no listeners are bound. With them, the "param"
        // query must be non-null, because getFromFlag is called on it at once.
        if (getArguments() != null) {
            queryBean = (ResourceActionQueryBean) getArguments().getSerializable("param");
            fromFlag = queryBean.getFromFlag();
            fromWhere = getArguments().getString("fromWhere");
            // The loading indicator is cleared 500 ms after a list reply, or by showEmptyState.
            showLoading();
            loadResourceList();
            bindListeners();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscriber methods in this class only receive events while registered, that is, between
        // onStart and onStop.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The host supplies this. Row binding checks it for null, while the click paths and getIpCome
     * call it directly.
     */
    public void setSelectionCallback(ResourceSelectionCallback callback) {
        this.selectionCallback = callback;
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Marks this load as user-initiated, so the reply shows the count banner. The
                // reset then makes the reply replace the list instead of appending to it.
                pullRefreshing = true;
                resetPaging();
                loadResourceList();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // pull-to-refresh only while the list is scrolled to the top
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                refreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        recyclerView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    Logger.i("ResourceAndActionListFr", "onItemClick: ");
                    // PrepareUtil.isFastClick filters out rapid repeat taps.
                    if (!PrepareUtil.isFastClick()) {
                        // Kept in a field because opening a file finishes later, in getIpCome,
                        // after the server address arrives.
                        selectedEntity = (GsonResourceItem.ResourceListEntity) adapter.getData().get(position);
                        Logger2.logDebug(">] listEntity=" + CommonUtils.toDebugString(selectedEntity));

                        // A row with a link path only opens the link and records no browse.
                        if (selectedEntity != null && !TextUtils.isEmpty(selectedEntity.getLinkPath())) {
                            LinkOpener.open(selectedEntity.getLinkPath());
                        } else {
                            // Bank type "2" rows open ActionDetailAct. In state zero it is started
                            // for a result and told whether the action is already selected. Other
                            // rows need the server address first, so a loading dialog is shown and
                            // awaitingIp is armed before the request.
                            if ("2".equals(queryBean.getBankType())) {
                                if (ResourceAndActionBankAct.isStateZero(fromWhere)) {
                                    ActionDetailAct.startForResult(getActivity(), selectedEntity.getResourceTypeID(), selectedEntity, selectionCallback.getSelectedResourceAction().containsId(selectedEntity.getResourceID()));
                                } else {
                                    ActionDetailAct.start(getActivity(), selectedEntity.getResourceTypeID(), selectedEntity.getResourceID());
                                }
                            } else {
                                LoadingDialog.show(getActivity(), "请稍候...");
                                awaitingIp = true;
                                fetchServerIp();
                            }
                            // Every non-link open is reported through recordBrowse, whichever
                            // branch ran above.
                            recordBrowse(selectedEntity);
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the tap handling, such as a failed cast or a missing
                    // callback, is printed and the tap is dropped.
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Logger2.logDebug(">]onItemChildClick:");
                if (!PrepareUtil.isFastClick()) {
                    // Set before the switch, so the menu, praise and send paths all act on this
                    // row.
                    currentEntity = (GsonResourceItem.ResourceListEntity) adapter.getData().get(position);

                    switch (view.getId()) {
                        case R.id.iv_more:
                            showMorePopup(currentEntity, position);
                            break;
                        case R.id.tv_add:
                            // State one hands the row to the callback for publishing. State zero
                            // appends it to the host's list, marks the button as chosen at once,
                            // and posts the select event so every subscribed list redraws. Any
                            // other mode behaves like the menu's send.
                            if (ResourceAndActionBankAct.isStateOne(fromWhere)) {//发布
                                selectionCallback.addSelectedResource(currentEntity);
                            } else if (ResourceAndActionBankAct.isStateZero(fromWhere)) {
                                bankActivity.getResourceList().add(currentEntity);
                                TextView textButton = (TextView) view;
                                textButton.setText("已选用");
                                textButton.setClickable(false);
                                textButton.setBackground(getResources().getDrawable(R.drawable.common_btn_gray));

                                EventBusHelper.post(currentEntity, "EVENTBUS_TAG_SELECT_RESOURCE_ACTION");
                            } else {
                                moreListener.onSend();
                            }
                            break;
                        case R.id.tv_heart_times:
                            // An isPraise of "0" sends a praise. Any other value, including null,
                            // sends an unpraise.
                            if ("0".equals(currentEntity.getIsPraise())) {
                                moreListener.onItemSelected(currentEntity);
                            } else {
                                moreListener.onItemDetails(currentEntity);
                            }
                            break;
                    }

                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    /**
     * Shows a confirmation dialog whose exit button triggers deleteResource. The dialog is shown
     * before its texts are set, and is made non-cancelable.
     */
    private void confirmDelete(final GsonResourceItem.ResourceListEntity listEntity) {
        final ExitDialog exitDialog = new ExitDialog(getActivity());
        exitDialog.show();
        ExitDialog.ContentView cv = exitDialog.getContentView();
        cv.messageView.setText("您确认要删除资源吗?");
        cv.exitButton.setText("确认");
        exitDialog.setExitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                deleteResource(listEntity);
            }
        });
        exitDialog.setCancelable(false);
    }


    /**
     * Posts the user, type, resource, bank type and cware IDs to the browse endpoint. The reply is
     * only logged, and failures are ignored.
     */
    private void recordBrowse(GsonResourceItem.ResourceListEntity listEntity) {
        Map<String, String> params = new ApiUrlBuilder().getResourceActParams(PageExtra.getUid(), listEntity.getResourceTypeID(), listEntity.getResourceID(), queryBean.getBankType(), listEntity.getCwareID());
        HttpHelper.postWithoutTag(new ApiUrlBuilder().getResourceActionBankBrowseItemUrl(), params, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.i("ResourceAndActionListFr", "onBrowserItem.onResponse: " + response);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Removes listEntity from resourceList only when ActivityStateUtil.isFlagSet accepts the reply
     * code. The adapter is redrawn after any parsed reply, and a network error only shows a toast.
     */
    private void deleteResource(final GsonResourceItem.ResourceListEntity listEntity) {
        Map<String, String> params = new ApiUrlBuilder().getResourceActionParams(PageExtra.getUid(), currentEntity.getResourceTypeID(), currentEntity.getResourceID(), queryBean.getBankType());
        HttpHelper.postWithoutTag(new ApiUrlBuilder().getResourceActionBankDeleteItemUrl(), params, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                GsonCommonRes resMessage = new GsonUtils().fromJson(response, GsonCommonRes.class);
                if (ActivityStateUtil.isFlagSet(resMessage.getCode())) {
                    Toast.makeText(BaseApplication.appContext, "已删除", Toast.LENGTH_SHORT).show();
                    resourceList.remove(listEntity);
                } else {
                    Toast.makeText(BaseApplication.appContext, "删除失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {
                Toast.makeText(BaseApplication.appContext, "删除失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Action "1" favorites and "0" unfavorites. On an accepted code, only the entity's isFavor
     * flag changes; bindItem never reads that flag, so no redraw follows.
     */
    private void toggleFavorite(final String action, final GsonResourceItem.ResourceListEntity listEntity) {
        Map<String, String> params = new ApiUrlBuilder().getResourceCollectParams(PageExtra.getUid(), action, currentEntity.getResourceTypeID(), currentEntity.getResourceID(), queryBean.getBankType());
        HttpHelper.postWithoutTag(new ApiUrlBuilder().getResourceActionBankCollectItemUrl(), params, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                GsonCommonRes resMessage = new GsonUtils().fromJson(response, GsonCommonRes.class);
                if (ActivityStateUtil.isFlagSet(resMessage.getCode())) {
                    if ("1".equals(action)) {
                        Toast.makeText(BaseApplication.appContext, "收藏成功", Toast.LENGTH_SHORT).show();
                        listEntity.setIsFavor("1");
                    } else {
                        Toast.makeText(BaseApplication.appContext, "已取消收藏", Toast.LENGTH_SHORT).show();
                        listEntity.setIsFavor("0");
                    }
                } else {
                    if ("1".equals(action)) {
                        Toast.makeText(BaseApplication.appContext, "收藏失败. " + resMessage.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BaseApplication.appContext, "取消收藏失败. " + resMessage.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError() {
                Toast.makeText(BaseApplication.appContext, "收藏失败. ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Action "1" praises and "0" removes the praise. On an accepted code, the count string is
     * adjusted, for example "5" becomes "6" after a praise, so getPraiseCnt must parse as an
     * integer. The adapter then redraws the count and the heart icon.
     */
    private void togglePraise(final String action, final GsonResourceItem.ResourceListEntity listEntity) {
        Map<String, String> params = new ApiUrlBuilder().getPraiseParams(PageExtra.getUid(), action, currentEntity.getResourceTypeID(), currentEntity.getResourceID(), queryBean.getBankType());
        HttpHelper.postWithoutTag(new ApiUrlBuilder().getResourceActionBankPraiseItemUrl(), params, new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                GsonCommonRes resMessage = new GsonUtils().fromJson(response, GsonCommonRes.class);
                if (ActivityStateUtil.isFlagSet(resMessage.getCode())) {
                    if ("1".equals(action)) {
                        Toast.makeText(BaseApplication.appContext, "点赞成功", Toast.LENGTH_SHORT).show();
                        listEntity.setPraiseCnt("" + (Integer.parseInt(listEntity.getPraiseCnt()) + 1));
                        listEntity.setIsPraise("1");
                    } else {
                        Toast.makeText(BaseApplication.appContext, "已取消赞", Toast.LENGTH_SHORT).show();
                        listEntity.setPraiseCnt("" + (Integer.parseInt(listEntity.getPraiseCnt()) - 1));
                        listEntity.setIsPraise("0");
                    }
                    listAdapter.notifyDataSetChanged();
                } else {
                    if ("1".equals(action)) {
                        Toast.makeText(BaseApplication.appContext, "点赞失败. " + resMessage.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BaseApplication.appContext, "取消赞失败. " + resMessage.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError() {
                Toast.makeText(BaseApplication.appContext, "点赞失败. ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showMorePopup(GsonResourceItem.ResourceListEntity currentEntity, int position) {
        // Kept for onEdit's "position" extra. A fresh dialog is built on each tap from the current
        // query and row, and wired to moreListener.
        this.position = position;
        morePopup = new ResourceActionDialog(getActivity(), queryBean, currentEntity);
        morePopup.setListener(moreListener);
        if (!morePopup.isShowing()) {
            morePopup.show();
        }
    }

    private void showResourceList(List<GsonResourceItem.ResourceListEntity> resourceList) {
        // The first call creates the adapter around the list, and later calls swap in the list and
        // redraw. After a load-more page (pageOffset not 0), the view returns to
        // savedScrollPosition, the last row visible before the request; a first page scrolls to
        // the top.
        if (listAdapter == null) {
            listAdapter = new ResourceListAdapter(resourceList);
            recyclerView.setAdapter(listAdapter);
        } else {
            listAdapter.setNewData(resourceList);
            listAdapter.notifyDataSetChanged();
            if (pageOffset != 0) {
                recyclerView.getLayoutManager().scrollToPosition(savedScrollPosition);
            } else {
                recyclerView.getLayoutManager().scrollToPosition(0);
            }
        }
        // An empty or null list shows the no-data layout without a retry button.
        if (ListUtils.isEmpty(resourceList)) {
            showEmptyState(false);
        } else {
            hideEmptyState();
        }
    }

    private void configureLoadMore(List<GsonResourceItem.ResourceListEntity> resourceList) {
        // a full page of 20 items means more may follow
        if (resourceList != null && resourceList.size() == 20) {
            // Example: the first window is 0 to 20. A load-more request moves it to 21 to 40, then
            // to 41 to 60. When a reply holds fewer than 20 items, load-more is switched off.
            listAdapter.setEnableLoadMore(true);
            listAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    pageOffset = pageEnd + 1;
                    pageEnd = pageEnd + 20;
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Recorded before the request, so showResourceList can restore this position
                    // once the new page is appended.
                    savedScrollPosition = layoutManager.findLastVisibleItemPosition();
                    loadResourceList();
                }
            }, recyclerView);
        } else {
            listAdapter.setEnableLoadMore(false);
        }
    }

    /**
     * pageOffset and pageEnd are sent as strings in the list URL. A pageOffset of 0 marks a first
     * page, whose reply replaces the list instead of appending to it.
     */
    private int savedScrollPosition = 0;
    private int pageOffset = 0;
    private int pageEnd = pageOffset + 20;
    /**
     * Hides the count banner and clears pullRefreshing. Built with the no-argument constructor, it
     * runs on the looper of the thread that created the fragment.
     */
    Handler hideCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            resourceCountView.setVisibility(View.GONE);
            pullRefreshing = false;
        }
    };
    TextView resourceCountView;

    /**
     * Returns to the first window, 0 to 20. Every full reload calls this before loadResourceList,
     * so the reply replaces resourceList.
     */
    private void resetPaging() {
        pageOffset = 0;
        pageEnd = pageOffset + 20;
    }

    /**
     * org.simple.eventbus subscribers use the main thread by default, so this runs on the UI
     * thread even though the reply is posted from a worker thread.
     */
    @Subscriber(tag = "eventbugs_tag_get_resource")
    private void onResponseGetListDataFromNet(final GsonResourceItem resourceItem) {
        // After a pull-to-refresh, the banner shows the total count for 3000 ms. pullRefreshing
        // stays true until the handler message hides the banner.
        if (pullRefreshing) {
            resourceCountView.setVisibility(View.VISIBLE);
            resourceCountView.setText("共有" + resourceItem.getResourceCount() + "个资源");
            hideCountHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideCountHandler.sendEmptyMessage(0);
                }
            }, 3000);
        }
        // Runs for every reply, including those tagged for another instance.
        refreshLayout.finishRefresh();
        if (fromFlag.equals(resourceItem.getTag())) {
            if (ActivityStateUtil.isFlagSet(resourceItem.getCode())) {
                // On later pages, a null page adds nothing. configureLoadMore is given only the
                // new page, so its size alone decides whether more exist.
                if (pageOffset == 0) {
                    resourceList = resourceItem.getResourceList();
                    showResourceList(resourceList);
                    configureLoadMore(resourceList);
                } else {
                    if (resourceItem.getResourceList() != null) resourceList.addAll(resourceItem.getResourceList());
                    showResourceList(resourceList);
                    configureLoadMore(resourceItem.getResourceList());
                }
            } else {
                // When the reply code is rejected, the no-data layout is shown without a retry
                // button, over whatever rows the adapter already holds.
                showEmptyState(false);
            }
        }
        // The loader is hidden 500 ms after every reply, whether it matched or not.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                hideLoading();
            }
        }, 500);
    }

    /**
     * Only network failures pass true here. The retry button hides the error, shows the loader and
     * reloads from the first page.
     */
    private void showEmptyState(boolean showRetry) {
        hideLoading();
        getErrorLayout().setErrVisible(true);
        getErrorLayout().setErrText("暂无数据");
        getErrorLayout().setRetryVisible(showRetry);
        if (showRetry) {
            getErrorLayout().setRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideEmptyState();
                    showLoading();
                    resetPaging();
                    loadResourceList();
                }
            });
        }
    }

    private void hideEmptyState() {
        getErrorLayout().setErrVisible(false);
    }

    private void loadResourceList() {
        try {
            Logger2.logDebug(">] ResourceAndActionListFragment getListDataFromNet数据请求");
            // Builds the URL from the user, school, current page window, query and host course ID.
            // Any exception while building or sending is printed, and nothing is loaded.
            String url = new ApiUrlBuilder().getResourceListUrl(PageExtra.getUid(), PageExtra.getSchoolId(), String.valueOf(pageOffset), String.valueOf(pageEnd), queryBean, bankActivity.courseId);
            Logger2.logDebug(">]getListDataFromNet数据请求 url=" + url);
            HttpHelper.getWithTimeout(url, new HttpHelper.ResponseCallback() {
                @Override
                public void onSuccess(final String response) {
                    // Parsing runs on a new thread, and the result reaches the UI only through the
                    // event bus.
                    Thread executeThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            GsonResourceItem gsonResourceItem = new GsonUtils().fromJson(response, GsonResourceItem.class);
                            // onResponseRefreshData copies the old flag into each new query, so
                            // this tag keeps matching fromFlag across refreshes.
                            gsonResourceItem.setTag(queryBean.getFromFlag());
                            EventBusHelper.post(gsonResourceItem, "eventbugs_tag_get_resource");
                        }
                    });
                    executeThread.start();
                }

                @Override
                public void onError() {
                    // A network failure shows the no-data layout with retry, and stops the
                    // pull-to-refresh animation.
                    showEmptyState(true);
                    refreshLayout.finishRefresh();
                }
            }, 10000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscriber(tag = "evebtbus_tag_refresh")
    private void onResponseRefreshData(ResourceActionQueryBean queryBean) {
        queryBean.setFromFlag(this.queryBean.getFromFlag());
        queryBean.setBankType(this.queryBean.getBankType());
        this.queryBean = queryBean.diyClone();
        showLoading();
        resetPaging();
        loadResourceList();
    }

    /**
     * Implemented by the host to report which items are already chosen and to receive new choices.
     */
    public interface ResourceSelectionCallback {
        SelectedResourceAction getSelectedResourceAction();

        void addSelectedResource(GsonResourceItem.ResourceListEntity listEntity);
    }

    /**
     * Set by the pull gesture, and cleared by hideCountHandler once the banner hides.
     */
    public boolean pullRefreshing = false;

    GsonResourceItem.ResourceListEntity selectedEntity;

    /**
     * Armed by a file-row tap and cleared on the address reply or a request error, so getIpCome
     * ignores address events this instance did not ask for.
     */
    private boolean awaitingIp = false;

    @Subscriber(tag = "IPSERVER_ResourceAndActionListFragment")
    public void getIpCome(String ipServer) {
        Logger.d("AAA", "IPSERVER_ResourceAndActionListFragment:" + ipServer);
        LoadingDialog.dismiss(getActivity());
        // The IP reply only matters after an item click in this fragment has requested it.
        if (this.selectedEntity == null || !awaitingIp) return;
        awaitingIp = false;
        ipServer = "http://" + ipServer;
        if (ResourceAndActionBankAct.isStateZero(fromWhere)) {
            ResourceHelper.getInstance().openResourceByTypeWithEntity(selectedEntity.getRsc_type_id(), ipServer, selectedEntity.getFilePath(), selectedEntity.getSuffix(), selectedEntity.getResourceID(), getActivity(),
                    this.selectionCallback.getSelectedResourceAction().containsId(selectedEntity.getResourceID()), selectedEntity);
        } else {
            ResourceHelper.getInstance().openResourceByType(selectedEntity.getRsc_type_id(), ipServer, selectedEntity.getFilePath(), selectedEntity.getSuffix(), selectedEntity.getResourceID(), getActivity());
        }
    }

    @Subscriber(tag = "eventbus_tag_only_refresh")
    private void onResponseOnlyRefresh(boolean refresh) {
        resetPaging();
        loadResourceList();
    }

    @Subscriber(tag = "EVENTBUS_TAG_SELECT_RESOURCE_ACTION")
    private void onResponseSelectResourceAction(GsonResourceItem.ResourceListEntity resourceListEntity) {
        LogUtil.d("---------------->");
        listAdapter.notifyDataSetChanged();
    }

    @Subscriber(tag = "refresh_layout")
    private void refreshLayout(String refresh) {
        if (StringUtils.isEmpty(refresh)) {
            return;
        }
        showLoading();
        resetPaging();
        loadResourceList();
    }

    class ResourceListAdapter extends BaseQuickAdapter<GsonResourceItem.ResourceListEntity, BaseViewHolder> {
        public ResourceListAdapter(List<GsonResourceItem.ResourceListEntity> resourceList) {
            super(R.layout.item_resource_action_bank, resourceList);
            Logger2.logDebug(">] 资源库ListAdapter");
        }

        @Override
        protected void convert(BaseViewHolder helper, GsonResourceItem.ResourceListEntity item) {
            bindItem(helper, item);
        }

        /**
         * Fills one row: icon, name, counters, the add or more control for the current mode, and
         * the heart. The adapter calls it for each bind.
         */
        protected void bindItem(BaseViewHolder helper, GsonResourceItem.ResourceListEntity rlE) {
            final ImageView imageView = helper.getView(R.id.resourceIcon);
            helper.setText(R.id.resourceName, rlE.getResourceName());
            // Action rows (bank type "2") use a type icon from the resource type ID. Other rows
            // use a list icon from the rsc type ID, and replace it with the item image when one is
            // given.
            if (queryBean.getBankType().equals("2")) {
                imageView.setImageResource(TimeUtils.getTypeIcon(rlE.getResourceTypeID()));
            } else {
                imageView.setImageResource(TimeUtils.getListIcon(rlE.getRsc_type_id()));

                if (!TextUtils.isEmpty(rlE.getImgUrl())) {
                    // Loads the image as a bitmap and center-crops it. The list icon serves as
                    // placeholder, and skipMemoryCache forces a fresh decode on every bind.
                    com.bumptech.glide.Glide.with(mContext.getApplicationContext()).load(rlE.getImgUrl()).asBitmap().centerCrop()
                            .placeholder(TimeUtils.getListIcon(rlE.getRsc_type_id())).skipMemoryCache(true).into(new com.bumptech.glide.request.target.BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {

                            // Overrides the target's default bitmap handling, so the image is
                            // shown as a circular RoundedBitmapDrawable.
                            RoundedBitmapDrawable dr =
                                    RoundedBitmapDrawableFactory.create(mContext.getApplicationContext().getResources(), resource);
                            dr.setCircular(true);
                            imageView.setImageDrawable(dr);
                        }
                    });
                }
            }

            // A null count shows "0". Otherwise the value is shown as text.
            if (rlE.getUseCnt() != null) {
                helper.setText(R.id.tv_used_times, rlE.getUseCnt() + "");
            } else {
                helper.setText(R.id.tv_used_times, "0");
            }
            if (rlE.getPreviewCnt() != null) {
                helper.setText(R.id.tv_browser_times, rlE.getPreviewCnt() + "");
            } else {
                helper.setText(R.id.tv_browser_times, "0");
            }
            if (rlE.getPraiseCnt() != null) {
                helper.setText(R.id.tv_heart_times, rlE.getPraiseCnt() + "");
            } else {
                helper.setText(R.id.tv_heart_times, "0");
            }
            TextView tvAdd = helper.getView(R.id.tv_add);
            // State zero hides the more icon and shows the add button. Its label and background
            // reflect whether the callback already lists this resource ID.
            if (ResourceAndActionBankAct.isStateZero(fromWhere)) {
                helper.setVisible(R.id.iv_more,false);
                tvAdd.setVisibility(View.VISIBLE);
                helper.addOnClickListener(R.id.tv_add);

                if (selectionCallback != null && selectionCallback.getSelectedResourceAction().containsId(rlE.getResourceID())) {
                    tvAdd.setText("已选用");
                    tvAdd.setClickable(false);
                    tvAdd.setBackground(getResources().getDrawable(R.drawable.common_btn_gray));
                } else {
                    tvAdd.setText("选用");
                    tvAdd.setBackground(getResources().getDrawable(R.drawable.common_btn));
                }
                if (selectionCallback != null && selectionCallback.getSelectedResourceAction().containsId(rlE.getResourceID())) {
                    tvAdd.setText("已选用");
                    tvAdd.setClickable(false);
                    tvAdd.setBackground(getResources().getDrawable(R.drawable.common_btn_gray));
                } else {
                    tvAdd.setText("选用");
                    tvAdd.setBackground(getResources().getDrawable(R.drawable.common_btn));
                }
            } else if (ResourceAndActionBankAct.isStateOne(fromWhere)) {
                helper.setVisible(R.id.iv_more,false);
                tvAdd.setText("发布");
                tvAdd.setVisibility(View.VISIBLE);
                helper.addOnClickListener(R.id.tv_add);
            } else {
                // In any other mode, the more icon is shown and clickable, and opens
                // ResourceActionDialog.
                helper.setVisible(R.id.iv_more,true);
                helper.addOnClickListener(R.id.iv_more);
            }

            // When the host's "pagetype" extra equals ADAPTER_XJBK_KEY, the more icon is hidden
            // and the add button shown, whatever the mode branch above set.
            String pagetype = bankActivity.getIntent().getStringExtra("pagetype");
            if (NewNrepareLessonsActivity.ADAPTER_XJBK_KEY.equals(pagetype)) {
                helper.getView(R.id.iv_more).setVisibility(View.GONE);
                tvAdd.setVisibility(View.VISIBLE);
                helper.addOnClickListener(R.id.tv_add);
            }

            // The heart is always clickable. setBounds is required because setCompoundDrawables
            // draws with the drawable's own bounds.
            TextView textView = helper.getView(R.id.tv_heart_times);
            helper.addOnClickListener(R.id.tv_heart_times);
            if ("0".equals(rlE.getIsPraise())) {
                Drawable praiseNormal = getActivity().getResources().getDrawable(R.drawable.list_icon_dz_n);
                praiseNormal.setBounds(0, 0, praiseNormal.getMinimumWidth(), praiseNormal.getMinimumHeight());
                textView.setCompoundDrawables(praiseNormal, null, null, null);
            } else {
                Drawable praiseNormal = getActivity().getResources().getDrawable(R.drawable.list_icon_dz_s);
                praiseNormal.setBounds(0, 0, praiseNormal.getMinimumWidth(), praiseNormal.getMinimumHeight());
                textView.setCompoundDrawables(praiseNormal, null, null, null);
            }
        }
    }

    /**
     * Last server address received. It is shared between the worker thread in fetchServerIp and
     * the event it posts.
     */
    private String ipServer;

    /**
     * Requests the file server address. The reply is parsed on a new thread and posted under the
     * tag that getIpCome subscribes to. On a network error, the pending flag and the loading
     * dialog are cleared, so later address events are ignored.
     */
    private void fetchServerIp() {
        HttpHelper.getWithTimeout(new ApiUrlBuilder().getServerIpUrl(), new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(final String string) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(string);
                            // Only a reply code of 1 updates the stored address. Otherwise the
                            // last stored value is posted unchanged.
                            if (object.optInt("code") == 1) {
                                ipServer = object.optString("serverIp");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventBusHelper.post(ipServer, "IPSERVER_ResourceAndActionListFragment");
                    }
                }).start();
            }

            @Override
            public void onError() {
                awaitingIp = false;
                LoadingDialog.dismiss(getActivity());
            }
        }, 10000);
    }

}
