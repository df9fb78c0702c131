/*
 * Shows a paged list of FAQ entries that can be narrowed by board and by answered state, and lets
 * the user delete unanswered entries by long-pressing them. Clicks, pull-to-refresh, filter
 * choices and load-more requests all go to the presenter, which answers through the FaqBoardView
 * callbacks: showFirstPage, appendPage, showError, showMessage and onDeleteResult. The fields
 * boardId and filterType hold the current selection, and every reload reads them. totalCount
 * drives the count header. An EventBus flag, needRefresh, asks for a reload the next time the
 * screen resumes.
 */
package com.obdera.yucaischoolphone.second.faq.faqboard;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.exam.newexam.util.DensityUtil;
import com.obdera.yucaischoolphone.phone.ui.BaseUIActivity;
import com.obdera.yucaischoolphone.faq.ui.FaqCourseActivity;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.phone.popup.CommonListPopup;
import com.obdera.yucaischoolphone.prepare.view.MenuPopupWindow;
import com.obdera.yucaischoolphone.second.faq.faqdetail.FaqDetailIntentBuilder;
import com.obdera.yucaischoolphone.second.module.BoardListBean;
import com.obdera.yucaischoolphone.second.module.FaqListItemBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Acts as the FaqBoardView for its presenter; each view callback first dismisses the loading
 * dialog and stops the refresh spinner before updating the list.
 */
public class FaqBoardNewAct extends BaseUIActivity implements FaqBoardContract.FaqBoardView {

    @BindView(R.id.board)
    TextView board;
    @BindView(R.id.board_icon)
    ImageView boardIcon;
    @BindView(R.id.board_place)
    LinearLayout boardPlace;
    @BindView(R.id.faq_count)
    TextView faqCount;
    @BindView(R.id.faq_filter)
    ImageView faqFilter;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Created in initData, so initData must run before initViews and initExtras, whose callbacks
     * call into it.
     */
    FaqBoardContract.FaqBoardPresenter presenter ;

    /**
     * Holds the selected board value; the empty string means the all-courses entry. It is set to
     * "" in initViews, so the equals check in the board popup never sees null.
     */
    private String boardId;
    /**
     * Holds 0 for all, 1 for answered and 2 for unanswered, as set by the filter popup.
     */
    private int filterType;
    CommonListPopup boardPopup;
    MenuPopupWindow filterPopup ;
    FaqBoardAdapter adapter ;
    /**
     * Counts the total from the last first page; a successful delete lowers it by one.
     */
    private int totalCount;
    /**
     * Set through EventBus and read once in onResume.
     */
    private boolean needRefresh;
    private ExitDialog deleteDialog;

    /**
     * Both views are wired here by the generated binding; each click opens or closes its own
     * popup.
     */
    @OnClick({R.id.board_place, R.id.faq_filter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.board_place:
                showBoardPopup();
                break;
            case R.id.faq_filter:
                showFilterPopup();
                break;
        }
    }

    /**
     * Builds the popup only on first use. If the presenter has no boards yet, it shows a toast and
     * leaves boardPopup null, so the next click tries again.
     */
    private void showBoardPopup() {
        if (boardPopup == null) {
            List<BoardListBean.BoardListData> list = presenter.getBoardList();
            if (list == null || list.size() == 0) {
                ToastUtil.show(context, "当前没有答疑板数据");
                return;
            }
            // Adds one extra slot for the leading all-courses entry: with 2 boards, both arrays
            // hold 3 items.
            String[] nameArray = new String[list.size() + 1];
            String[] valueArray = new String[list.size() + 1];

            nameArray[0] = "全部课程";
            valueArray[0] = "";
            // Shifts each board down by one: list index 0 goes to array slot 1, and its ID is
            // turned into a string value.
            for (int i = 1; i < list.size() + 1; i++) {
                nameArray[i] = list.get(i - 1).getBoardName();
                valueArray[i] = list.get(i - 1).getBoardID() + "";

            }
            ArrayList<CommonListPopup.PopupItem> items = CommonListPopup.buildItems(nameArray, valueArray);
            setupBoardPopup(boardId, items);
        }
        toggleBoardPopup();
    }

    /**
     * Creates the filter menu lazily with three fixed labels, then reuses it.
     */
    private void showFilterPopup() {
        if (filterPopup == null) {
            setupFilterPopup(new String[]{"全部","已回答","未回答"});
        }
        toggleFilterPopup();
    }

    @Override
    protected View createContentView() {
        return View.inflate(this , R.layout.act_faq_board_new ,null);
    }

    @Override
    protected void onLeftClick() {
        finish();
    }

    @Override
    protected void onRightClick() {
        startActivity(new Intent(this , FaqCourseActivity.class));
    }

    /**
     * Registers for EventBus here; onDestroy unregisters, which keeps the pair balanced.
     */
    @Override
    protected void initData() {
        Logger2.logDebug(">] 答疑板");
        titleBar.setTitle("答疑板");
        titleBar.setRightText("提问");

        EventBus.getDefault().register(this) ;
        presenter = new FaqBoardPresenterImpl(this ,this);
    }

    /**
     * Sets up the initial all-boards, all-states selection and wires refresh, item clicks,
     * long-press delete and load-more to the presenter.
     */
    @Override
    protected void initViews() {
        refreshLayout.setColorSchemeResources(android.R.color.darker_gray, android.R.color.white,
                android.R.color.darker_gray, android.R.color.white);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadFaqList();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // default is all.
        filterType = 0 ;
        boardId = "";
        board.setText("全部课程");

        // A tap opens the detail screen, built from the item's FAQ, board and topic IDs turned
        // into strings plus its flag and question ID.
        adapter = new FaqBoardAdapter(new ArrayList<FaqListItemBean.FaqListBean>(), this, new FaqBoardAdapter.OnFaqItemClickListener() {
            @Override
            public void onFaqItemClick(FaqListItemBean.FaqListBean bean) {
                startActivity(new FaqDetailIntentBuilder(bean.getFaqID() + "", bean.getBoardID() + "" , bean.getTopicID()+ "" , bean.getFaqFlag())
                        .setQuestionId(bean.getQuestionID())
                        .createIntent(context));
            }
        }, new BaseQuickAdapter.OnItemLongClickListener() {
            // Stops any playing content before acting. It then reads the pressed row by position
            // and offers deletion only when getIsAnswer() is 0; any other value gets a refusal
            // toast. It always returns true, so the long press is consumed.
            @Override
            public boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                if (adapter != null) {
                    if (adapter.getContentHelper() != null && adapter.getContentHelper().isPlaying()) {
                        adapter.getContentHelper().releasePlayer();
                    }

                    // Guards against a long press on an empty list before indexing by position.
                    if (adapter.getData() != null && adapter.getData().size() > 0) {
                        // 可删除未回答答疑
                        int isAnswer = adapter.getData().get(position).getIsAnswer();

                        if (isAnswer == 0) {
                            if (deleteDialog == null) {
                                deleteDialog = new ExitDialog(context);
                            }

                            deleteDialog.show();
                            ExitDialog.ContentView cv = deleteDialog.getContentView();
                            cv.messageView.setText("是否删除这条答疑");
                            cv.exitButton.setText("删除");

                            // The listener is set again on each long press, so the shared dialog
                            // always deletes the row that was last pressed.
                            deleteDialog.setExitClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    LoadingDialog.show(context, "正在删除...", true);
                                    // Reads the row again at the captured position and sends its
                                    // ID as a string; the outcome arrives in onDeleteResult.
                                    presenter.deleteFaq(adapter.getData().get(position).getFaqID() + "");
                                    deleteDialog.dismiss();
                                }
                            });
                            deleteDialog.setCancelable(true);
                        } else {
                            ToastUtil.show(context, "已经被回答过的答疑不允许删除");
                        }
                    }
                }
                return true;
            }
        });
        // 加载更多
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            // Asks the presenter for the next page, which comes back through appendPage.
            @Override
            public void onLoadMoreRequested() {
                presenter.loadPage();
            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);
        // Attaches drag and swipe handling for the adapter's items to the list.
        ItemDragAndSwipeCallback callback = new ItemDragAndSwipeCallback(adapter) ;
        ItemTouchHelper helper = new ItemTouchHelper(callback) ;
        helper.attachToRecyclerView(recyclerView);

    }

    /**
     * Shows a cancelable loading dialog before calling presenter.onLoadSuccess(), and clears any
     * pending refresh flag.
     */
    @Override
    protected void initExtras() {
        LoadingDialog.show(context, "加载中....", true);
        presenter.onLoadSuccess();
        needRefresh = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag before reloading, so one event causes exactly one reload.
        if (needRefresh) {
        	// 重设界面
            needRefresh = false;
            reloadFaqList();
        }
    }

    /**
     * Calls presenter.onLoadFailure(), unregisters from EventBus and stops playback if content is
     * playing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onLoadFailure() ;
        EventBus.getDefault().unregister(this);

        if (adapter != null) {
            if (adapter.getContentHelper() != null && adapter.getContentHelper().isPlaying()) {
                adapter.getContentHelper().releasePlayer();
            }
        }
    }

    /**
     * Stops any playing content when the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            if (adapter.getContentHelper() != null && adapter.getContentHelper().isPlaying()) {
                adapter.getContentHelper().releasePlayer();
            }
        }
    }
    
    /**
     * 重新加载答疑列表
     */
    private void reloadFaqList() {
        LoadingDialog.show(context, "加载中....", true);

        presenter.filterFaqs(boardId, filterType);
        // Turns off load-more while a new first page is loading; showFirstPage turns it back on.
        adapter.setEnableLoadMore(false);
    }


    /**
     * Replaces the whole list with the first page and resets the count header from the server
     * total.
     */
    @Override
    public void showFirstPage(FaqListItemBean faqListItemBean) {
        LoadingDialog.dismiss(this);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        totalCount = faqListItemBean.getTotalCnt() ;
        updateCountText();

        adapter.setNewData(faqListItemBean.getFaqList());
        adapter.setEnableLoadMore(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks the load-more step complete. If the page is null or empty, load-more is turned off,
     * which ends paging.
     */
    @Override
    public void appendPage(FaqListItemBean faqListItemBean) {
        LoadingDialog.dismiss(this);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        adapter.loadMoreComplete();
        if (faqListItemBean != null && faqListItemBean.getFaqList().size() > 0) {
            adapter.addData(faqListItemBean.getFaqList());
            adapter.notifyDataSetChanged();
        } else {
            adapter.setEnableLoadMore(false);
        }
    }

    /**
     * Shows the message and then closes the screen.
     */
    @Override
    public void showMessage(String msg) {
        LoadingDialog.dismiss(this);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        ToastUtil.show(this, msg);
        finish();
    }

    /**
     * When reload is true, it empties the list and sets the count to 0. Otherwise it keeps the
     * current rows and only shows the toast.
     */
    @Override
    public void showError(String msg, boolean reload) {
        LoadingDialog.dismiss(this);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        
        if (reload) {
            totalCount = 0;
            updateCountText();

            adapter.setNewData(new ArrayList<FaqListItemBean.FaqListBean>());
        }

        ToastUtil.show(this, msg);
    }

    /**
     * On failure, it shows the ID and refreshes the list so that rows drawn during the long press
     * are redrawn.
     */
    @Override
    public void onDeleteResult(boolean isSuccess, String faqId) {
        LoadingDialog.dismiss(this);
        if (isSuccess) {
            ToastUtil.show(context, "删除成功");
            adapter.removeByFaqId(faqId);

            // Updates the header only while the count stays at 0 or above. For example, 1 becomes
            // 0 and is shown, but 0 becomes -1 and the header keeps its old text.
            totalCount--;
            if (totalCount > -1) {
                updateCountText();
            }
        } else {
            ToastUtil.show(context, "删除失败" + faqId);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The boardId parameter hides the field of the same name. It only sets the first highlight,
     * while the click listener reads and writes the field.
     */
    private void setupBoardPopup(String boardId , ArrayList<CommonListPopup.PopupItem> items){
        boardPopup = new CommonListPopup(context , items,"") ;
        boardPopup.setOnItemClickListener(new CommonListPopup.OnItemClickListener() {
            @Override
            public void onItemClick(CommonListPopup.PopupItem item, int position) {
                // Choosing the board that is already selected does nothing. Any other choice
                // updates the label, reloads the list and moves the highlight.
                if (!FaqBoardNewAct.this.boardId.equals(item.getValue())) {
                    FaqBoardNewAct.this.boardId = item.getValue();
                    FaqBoardNewAct.this.board.setText(item.getLabel());

                    reloadFaqList();
                    boardPopup.setSelected(item.getValue());
                }
            }
        });

        boardPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                boardIcon.setImageResource(R.drawable.list_btn_zhankai_n);
            }
        });

        // The first highlight is set only for a specific board; the all-courses value is empty and
        // is skipped.
        if (!TextUtils.isEmpty(boardId)) {
            boardPopup.setSelected(boardId);
        }
    }

    /**
     * Switches the arrow to the collapse icon when the popup opens; the dismiss listener set up
     * earlier turns it back to the expand icon.
     */
    private void toggleBoardPopup() {
        if (boardPopup.isShowing()) {
            boardPopup.dismiss();
        } else {
            boardPopup.showAsDropDown(boardPlace);
            // 改变boardIcon的图标
            boardIcon.setImageResource(R.drawable.list_btn_shouqi_n);
        }
    }

    /**
     * Uses the same labels for text and value. The filter choice is matched by the label text, so
     * the labels in showFilterPopup and the cases below must match exactly.
     */
    private void setupFilterPopup(String[] items) {
        filterPopup = new MenuPopupWindow(this, MenuPopupWindow.buildMenuItems(items, items));
        filterPopup.setItemClickListener(new MenuPopupWindow.MenuItemClickListener() {
            @Override
            public void onItemClick(MenuPopupWindow.MenuItem item, int position) {
                String selected = "全部";
                // Any selection reloads the list, even when the filter did not change. An
                // unmatched label leaves filterType unchanged and highlights the all entry.
                switch (item.getText()) {
                    case "全部":
                        FaqBoardNewAct.this.filterType = 0;
                        break;
                    case "已回答":
                        selected = "已回答";
                        FaqBoardNewAct.this.filterType = 1;
                        break;
                    case "未回答":
                        selected = "未回答";
                        FaqBoardNewAct.this.filterType = 2;
                        break;
                }
                filterPopup.highlightSelected(selected);
                reloadFaqList();
            }
        });
        filterPopup.highlightSelected("全部");
    }

    private void toggleFilterPopup() {
        if (filterPopup.isShowing()) {
            filterPopup.dismiss();
        } else {
            // calculate position of filterIcon back with popup width
            filterPopup.getContentView().measure(0, 0);
            // Measures the content with unspecified specs, so its width is known before the popup
            // has been shown.
            int popupWidth = filterPopup.getContentView().getMeasuredWidth() ;

            // Moves the popup left by its own width plus 20dp. For example, a 300px popup at
            // density 3 gives 60 - 300 = -240, so it starts 240px left of the icon's left edge and
            // ends 60px to its right.
            int xOffset = (int)DensityUtil.dpToPx(this, 20) - popupWidth;
            int yOffset = 0;

            filterPopup.showAsDropDown(faqFilter, xOffset, yOffset);
        }
    }

    /*
     * update faq list count text
     */
    private void updateCountText() {
        // Builds colored HTML with the total in red between grey text, along with a hint about
        // long-press deletion.
        String desc = "<font color=\"#999999\">共有</font><font color=\"#ff6969\">" + totalCount
                + "</font><font color=\"#999999\">条答疑 (长按未回答答疑可删除)</font>";
        faqCount.setText(Html.fromHtml(desc));
    }

    /**
     * Receives the boolean posted under the tag faq_list_need_refresh; the reload itself waits for
     * the next onResume.
     */
    @Subscriber(tag = "faq_list_need_refresh")
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

}
