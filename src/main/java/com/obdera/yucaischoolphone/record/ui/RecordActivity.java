/*
 * Lists the user's past records of one kind, chosen by the flag extra: 1 for knowledge-point
 * practice, 2 for exams, 3 for homework. loadData picks between the network and the local
 * RecordDao store. requestData parses the Base64 paramValue into RecordBean rows, saves each and
 * posts 1581 to the handler. checkEmpty posts 1582 to fall back to stored rows only when the
 * adapter is empty. Paging is keyed by the id of the last loaded record, and pull-up loading is
 * turned on only after a page of 20 or more rows. The last answer's msg and the requestFailed flag
 * choose which empty-state text showLocalData shows.
 */
package com.obdera.yucaischoolphone.record.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.Base64Codec;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.LoadErrLayout;
import com.obdera.yucaischoolphone.exam.newexam.ui.DoQuestionActivity;
import com.obdera.yucaischoolphone.phone.ui.BaseUIActivity;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.login.TokenManager;
import com.obdera.yucaischoolphone.record.adapter.RecordAdapter;
import com.obdera.yucaischoolphone.record.entity.RecordBean;
import com.obdera.yucaischoolphone.record.dao.RecordDao;
import com.obdera.yucaischoolphone.record.request.RecordRequest;
import com.obdera.yucaischoolphone.sign.view.SignToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在线做题测评列表(做题,考试,作业)
 */

public class RecordActivity extends BaseUIActivity {
    private RecordAdapter adapter;
    private XListView listView;
    private LoadErrLayout errLayout;
    private RelativeLayout lineLayout;
    private RelativeLayout tipLayout;
    private SignToastView tipView;
    /**
     * True during a pull refresh and also during a load-more. In both cases requestData skips the
     * progress dialog and closes the list header instead.
     */
    private boolean isRefreshing;
    private boolean isLoadingMore;
    /**
     * True while the list shows rows from the store. A load-more then asks for the first page and
     * replaces those rows instead of appending.
     */
    private boolean showingLocalData;
    /**
     * Row count of the latest success answer, including 0 for an empty page. Only the 1581 path
     * reads it to switch pull-up loading.
     */
    private int lastPageSize;
    /**
     * Empty for a first page. On a load-more over server rows it holds the record id of the last
     * row, sent with the type by requestRecords.
     */
    private String paginationCursor;
    private List<RecordBean> records = null;
    /**
     * Overwritten in initVariables by the flag extra. Titles, JSON field mapping and item-click
     * extras all branch on it being 1, 2 or 3.
     */
    private String recordType = "1";
    /**
     * The msg of the last answer that parsed as JSON. optString gives an empty string rather than
     * null when msg is absent, so after any parsed answer this replaces the default empty-list
     * text.
     */
    private String serverMessage;
    /**
     * Set when the latest request got no answer (server error or timeout); an empty list then
     * keeps its retry.
     */
    private boolean requestFailed;
    private RecordRequest requestBuilder;
    private String requestUrl; // 命令请求

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 数据加载成功
                case 1581:
                    // The line layout is shown only once rows exist, whether from the server or
                    // from the store.
                    lineLayout.setVisibility(View.VISIBLE);
                    if (isLoadingMore) {
                        if (showingLocalData) {
                            showingLocalData = false;
                            showData(records, false);
                        } else {
                            showData(records, true);
                        }
                    } else {
                        // Any non-load-more success clears the local flag, so the following
                        // load-more appends and pages from the last row.
                        showingLocalData = false;
                        showData(records, false);
                    }
                    // 返回条数达到20条时开启上拉加载
                    if (lastPageSize > 19) {
                        listView.setPullLoadEnable(true);
                    } else {
                        // A page of 19 or fewer rows is taken as the last one and turns pull-up
                        // off. A page of 20 (lastPageSize 20 > 19) turns it on.
                        listView.setPullLoadEnable(false);
                    }
                    break;
                // 无数据
                case 1582:

                    showLocalData();
                    break;

            }
        }

    };

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.mistake_listview_activity, null);
    }

    /**
     * Called from initViews before the adapter is made, since the adapter needs recordType.
     */
    protected void initVariables() {
        requestBuilder = new RecordRequest(this);
        records = new ArrayList<RecordBean>();
        // Any value other than 1, 2 or 3 leaves the title unset.
        recordType = getIntent().getStringExtra("flag");
        if (recordType.equals("1")) {
            titleBar.setTitle("知识点做题记录");
        } else if (recordType.equals("2")) {
            titleBar.setTitle("考试记录");
        } else if (recordType.equals("3")) {
            titleBar.setTitle("作业做题记录");
        }
    }

    @Override
    protected void initViews() {
        initVariables();
        errLayout = (LoadErrLayout) findViewById(R.id.err_layout);
        lineLayout = (RelativeLayout) findViewById(R.id.line);
        tipLayout = (RelativeLayout) findViewById(R.id.tip_layout);
        listView = (XListView) findViewById(R.id.xl_homework_chapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        if (adapter == null) {
            // The adapter gets the type so it can lay rows out for that kind of record.
            adapter = new RecordAdapter(this, recordType);
        }
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        titleBar.leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                isRefreshing = true;
                isLoadingMore = false;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // isRefreshing is also set here, so the load skips the dialog. The success path
                // calls stopRefresh, and the footer is closed in finally or in the error path.
                isRefreshing = true;
                isLoadingMore = true;
                requestData();
            }
        }, 121207);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Every type opens DoQuestionActivity with cmd 1 and the row's recordId, under a
                // key that depends on the type: pointTestID, paperScoreID or workCurveID.
                RecordBean record = (RecordBean) parent.getItemAtPosition(position);
                if (recordType.equals("1")) {// 知识点
                    Intent pointTest = new Intent(RecordActivity.this, DoQuestionActivity.class);
                    pointTest.putExtra("recordType", "1");
                    pointTest.putExtra("cmd", 1);
                    pointTest.putExtra("pointTestID", record.getRecordId());
                    pointTest.putExtra("title", record.getTitleName());
                    pointTest.putExtra("siteCourseID", record.getSiteCourseId());
                    pointTest.putExtra("pointFlag", record.getPointFlag());
                    pointTest.putExtra("cwID", record.getCwId());
                    // 导航用,知识点为1
                    pointTest.putExtra("locationDesc", "1");
                    startActivity(pointTest);
                } else if (recordType.equals("2")) {
                    Intent examTest = new Intent(RecordActivity.this, DoQuestionActivity.class);
                    examTest.putExtra("recordType", "2");
                    examTest.putExtra("cmd", 1);
                    examTest.putExtra("paperScoreID", record.getRecordId());
                    examTest.putExtra("paperViewID", record.getPaperViewId());
                    examTest.putExtra("score", record.getUserScore());
                    examTest.putExtra("siteCourseID", record.getSiteCourseId());
                    examTest.putExtra("title", record.getTitleName());
                    examTest.putExtra("spendTime", record.getSpendTime());
                    examTest.putExtra("cwID", record.getCwId());
                    // 导航用,paperUse为空或为6时为4,否则为5
                    if (!StringUtils.isEmpty(record.getPaperUse())) {
                        if ("6".equals(record.getPaperUse())) {
                            examTest.putExtra("locationDesc", "4");
                        } else {
                            examTest.putExtra("locationDesc", "5");
                        }
                    }else {
                        examTest.putExtra("locationDesc", "4");
                    }

                    startActivity(examTest);
                } else if (recordType.equals("3")) {
                    Intent workTest = new Intent(RecordActivity.this, DoQuestionActivity.class);
                    workTest.putExtra("recordType", "3");
                    workTest.putExtra("cmd", 1);
                    workTest.putExtra("workCurveID", record.getRecordId());
                    workTest.putExtra("siteCourseID", record.getSiteCourseId());
                    workTest.putExtra("title", record.getTitleName());
                    workTest.putExtra("spendTime", record.getSpendTime());
                    workTest.putExtra("accuracy", record.getAccuracy());
                    workTest.putExtra("cwID", record.getCwId());
                    // Only the homework branch marks the target as an old-style record.
                    workTest.putExtra("isOldWorkRecord", true);
                    // 导航用,作业为2
                    workTest.putExtra("locationDesc", "2");
                    startActivity(workTest);
                }
            }
        });
        errLayout.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared, so the retry shows the progress dialog and requests the
                // first page.
                isRefreshing = false;
                isLoadingMore = false;
                loadData();
            }
        });
    }

    @Override
    protected void initData() {
        // Only homework records get the notice banner, added to tipLayout before the first load.
        if (recordType.equals("3")) {
            tipView = new SignToastView(activity);
            tipView.getTextView().setText("此乃旧版记录，新版正在调整，稍后奉上！");
            tipLayout.addView(tipView.getRoot());
        }
        // Loads once at creation; returning to the screen does not reload.
        loadData();
    }

    private void showData(List<RecordBean> records, boolean isloadMore) {
        // Passes the rows and the append flag to the adapter; list visibility is not changed here.
        adapter.setData(records, isloadMore);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            requestData();
        } else {
            showLocalData();
        }

    }

    private void showLocalData() {
        // Replaces records with the rows stored for this uid and type.
        records = RecordDao.queryRecords(PageExtra.getUid(), recordType);
        if (records != null && records.size() > 0) {
            lineLayout.setVisibility(View.VISIBLE);
            showData(records, false);
            showingLocalData = true;
            errLayout.setErrVisible(false);
        } else if (NetworkUtils.isNetworkAvailable(activity) && !requestFailed) {
            errLayout.setErrVisible(true);
            errLayout.setRetryVisible(false);
            // serverMessage is still null only before any answer has parsed, so the default text
            // is used then.
            if (serverMessage == null) {
                errLayout.setErrText("没有做题记录！请做题之后再来！");
            } else {
                errLayout.setErrText(serverMessage);
            }
            // With a network and an answer the empty state is final: retry hidden, list removed.
            listView.setVisibility(View.GONE);
        } else {
            errLayout.setErrVisible(true);
            errLayout.setErrText("请检查网络后重试");
        }
        // Closes the pull header on every path, since a refresh or load-more may have led here.
        listView.stopRefresh();
    }

    private void requestData() {
        errLayout.setErrVisible(false);
        if (NetworkUtils.isNetworkAvailable(activity)) {
            if (!isRefreshing) {
                showProgress();
            }
            // A load-more over server rows pages from the last record. A refresh, first load,
            // retry or load-more over stored rows sends an empty cursor, so the first page comes
            // back and replaces what is shown.
            if (isLoadingMore && !showingLocalData) {

                // records is cleared before each parsed page, so its last element is the last row
                // of the most recent page. If it is empty, the previous cursor is reused.
                if (records.size() > 0) {
                    paginationCursor = records.get(records.size() - 1).getRecordId();
                }
            } else {
                paginationCursor = "";
            }
            requestUrl = requestBuilder.requestRecords(recordType, paginationCursor);
            StringRequest req = new StringRequest(requestUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Any answer, even one that then fails to parse, counts as reached, so an
                    // empty store afterwards gets the no-records text without retry.
                    requestFailed = false;
                    try {
                        if (isRefreshing) {
                            listView.stopRefresh();
                        } else {
                            dismissProgress();
                        }
                        JSONObject json = new JSONObject(response);
                        String state = json.optString("code");
                        // Read before the code check, so a server error message also reaches the
                        // empty-state text.
                        serverMessage = json.optString("msg");
                        // 1 为成功
                        if ("1".equals(state)) {
                            String result = Base64Codec.decode(json.optString("paramValue"));
                            JSONObject info = new JSONObject(result);
                            JSONArray rl = info.optJSONArray("resultList");
                            // Taken before the emptiness check, so an empty page records 0.
                            lastPageSize = rl.length();
                            if (rl.length() > 0) {
                                // Cleared only when rows arrived, so an empty page keeps the
                                // previous records and cursor.
                                records.clear();
                                for (int i = 0; i < rl.length(); i++) {
                                    RecordBean record = new RecordBean();
                                    JSONObject item = rl.optJSONObject(i);

                                    // The JSON keys differ per type, but all three fill recordId,
                                    // titleName and cwId.
                                    if (recordType.equals("1")) {
                                        record.setRecordId(item.optString("pointTestID"));
                                        record.setTitleName(item.optString("PointName"));
                                        record.setCount(item.optString("quesNum"));
                                        record.setPointFlag(item.optString("pointFlag"));
                                        record.setCwId(item.optString("cwID"));
                                        // 1为知识点
                                        record.setRecordType("1");
                                    } else if (recordType.equals("2")) {
                                        record.setRecordId(item.optString("paperScoreID"));
                                        record.setTitleName(item.optString("paperViewName"));
                                        record.setUserScore(item.optString("lastScore"));
                                        record.setPaperViewId(item.optString("paperViewID"));
                                        record.setSpendTime(item.optString("spendTime"));
                                        record.setCwId(item.optString("cwID"));
                                        // 考试数据中多一个字段
                                        record.setPaperUse(item.optString("paperUse"));

                                        // 2为考试
                                        record.setRecordType("2");
                                    } else {
                                        // Any type other than 1 or 2 is parsed as homework.
                                        record.setRecordId(item.optString("workCurveID"));
                                        record.setTitleName(item.optString("workCurveName"));
                                        record.setSpendTime(item.optString("spendTime"));
                                        // The rate string becomes a whole percent through
                                        // formatRate; a value that is not a number throws into the
                                        // catch below.
                                        record.setAccuracy(formatRate(item.optString("rate")));
                                        record.setCwId(item.optString("cwID"));
                                        // 3为作业
                                        record.setRecordType("3");
                                    }
                                    record.setCreateTime(item.optString("createTime"));
                                    record.setSiteCourseId(item.optString("siteCourseID"));
                                    records.add(record);
                                    // Each row is stored under the user id, which is what
                                    // showLocalData later reads for this type.
                                    RecordDao.saveRecord(PageExtra.getUid(), record);
                                }
                                Message msg = Message.obtain();
                                msg.what = 1581;
                                handler.sendMessage(msg);
                            } else {
                                // 没有数据!
                                checkEmpty();
                            }
                        } else if ("101".equals(state)) {
                            checkEmpty();
                            // 返回101时更新token
                            TokenManager.getInstance().requestToken();
                        } else {
                            checkEmpty();
                        }

                    } catch (Exception e) {
                        // A parse failure, including a missing resultList or a non-numeric rate,
                        // skips checkEmpty above, so it runs here.
                        e.printStackTrace();
                        checkEmpty();
                    } finally {
                        // Runs for every code and after a parse failure; stopLoadMore only when a
                        // load-more is pending.
                        listView.stopRefresh();
                        if (isLoadingMore) {
                            listView.stopLoadMore();
                        }
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Marks the request as failed, so an empty fallback shows the check-network
                    // text and keeps its retry.
                    requestFailed = true;
                    dismissProgress();
                    listView.stopRefresh();
                    // Closes the footer too, since a load-more may have failed.
                    if (isLoadingMore) {
                        listView.stopLoadMore();
                    }
                    checkEmpty();
                }
            });
            BaseApplication.getInstance().addToRequestQueue(req);
        } else {
            // Reached when onLoadMore calls requestData directly, bypassing loadData's network
            // check.
            if (isRefreshing) {
                listView.stopRefresh();
            }
            if (isLoadingMore) {
                listView.stopLoadMore();
            }
            ToastUtil.showToast(activity, "请连接网络");
            checkEmpty();
        }

    }

    private void checkEmpty() {
        // The adapter count is what is on screen, so a failed or empty answer leaves shown rows in
        // place.
        if (adapter.getCount() <= 0) {
            handler.sendEmptyMessage(1582);
        }
    }

    /**
     * Turns a fraction string into a whole percent by scaling by 100 and cutting at the decimal
     * point, so it truncates rather than rounds. For example, "0.5" becomes 50.0 and then "50%",
     * and "0.856" becomes about 85.6 and then "85%". Null or empty input gives "0%".
     */
    private String formatRate(String rate) {
        String result = "0%";
        if (rate != null && !"".equals(rate)) {
            String tempStr = String.valueOf(Float.parseFloat(rate) * 100);
            result = tempStr.substring(0, tempStr.indexOf(".")) + "%";
        }
        return result;
    }

}
