/*
 * Shows a teacher's lesson list for one course and class, fetched from the prepare-course API and
 * kept in three lists: all lessons, prepared ones and unprepared ones. fetchLessons signs and
 * sends a Volley GET, and its reply is parsed, merged by appendLessons, split by splitByPrepared
 * and passed to showLessons for the tab that currentTab names. loadQuery chooses between switching
 * tabs over the cached lists and going to the network; the refreshing flag or a non-empty
 * filterKey forces the network path. startIndex and endIndex hold the requested range: load-more
 * advances them, an empty page rolls them back, and a replacing refetch resets startIndex to zero.
 * Row taps open a lesson detail screen or the prepare flow, and a successful reset or any message
 * on refreshHandler triggers a replacing refetch.
 */
package com.obdera.yucaischoolphone.ts.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.frame.util.AppUtil2;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.ui.golesson.LessonsDetailListAct;
import com.obdera.yucaischoolphone.golessons.util.ListUtils;
import com.obdera.frame.log.Logger;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.prepare.adapter.LessonListAdapter2;
import com.obdera.yucaischoolphone.prepare.entity.Lesson;
import com.obdera.yucaischoolphone.prepare.ui.PrepareDetailListActivity;
import com.obdera.yucaischoolphone.prepare.util.ApiUrlBuilder;
import com.obdera.yucaischoolphone.prepare.util.LessonParser;
import com.obdera.yucaischoolphone.prepare.view.LessonImportDialog;
import com.obdera.yucaischoolphone.score.view.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：老师备课的课程列表
 */
public class TeaPrepareCourseListFragment extends BaseFragment {

    private XListView listView;

    private LinearLayout emptyView;

    private LessonListAdapter2 adapter;

    /**
     * Also the threshold for paging: a reply with fewer than 100 lessons turns pull-to-load-more
     * off.
     */
    private int pageSize = 100;// 每页数量

    private int startIndex = 0;// 开始位置

    /**
     * Sent as endIndex; with the defaults the first request covers 0 to 100.
     */
    private int endIndex = startIndex + pageSize;// 结束位置

    public String courseId;
    public String cwareId;
    public String subjectId;
    public String courseName;// 课程名字
    public String courseWareId;

    /**
     * lessons is the full list, and the other two lists partition it by Lesson.isPrepared. They
     * stay in step only because every change goes through appendLessons and splitByPrepared.
     */
    public List<Lesson> lessons = new ArrayList<Lesson>();
    public List<Lesson> preparedLessons = new ArrayList<Lesson>();
    public List<Lesson> unpreparedLessons = new ArrayList<Lesson>();
    /**
     * Must be assigned before fetchLessons runs with an empty classId, and before getStudentNum is
     * called.
     */
    public JSONArray classArray;// 班级列表

    private final int allTab = 1;
    private final int preparedTab = 2;
    private final int unpreparedTab = 3;

    /**
     * Holds 1, 2 or 3 and selects both the list shown and the list that getLesson indexes row
     * positions into.
     */
    private int currentTab = allTab;

    protected Properties config;

    /**
     * Set by refreshLessons so that loadQuery takes the network branch even when the filterKey is
     * empty; loadQuery clears it again on that branch.
     */
    private boolean refreshing = false;// 是否正在刷新数据
    /**
     * Set only after a successful reset or import. The next reply then replaces the lists instead
     * of being appended to them.
     */
    private boolean replaceLessons = false;// 是否替换当前的Lessons

    public static TeaPrepareCourseListFragment newInstance() {
        Bundle bundle = new Bundle();
        TeaPrepareCourseListFragment fragment = new TeaPrepareCourseListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base fragment's view is assumed to be a LinearLayout, and the inflated list layout
        // is appended to it.
        LinearLayout layout = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_tea_prepare_course_list, container, false);
        listView = (XListView) view.findViewById(R.id.class_listview);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        layout.addView(view);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first query is empty, so fetchLessons fills in the first class's id and the first
        // page loads as soon as the activity exists.
        currentQuery = new ClassQuery();
        fetchLessons(currentQuery);
        initPullListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after the first showLessons call.
        if (null != adapter) {
            adapter.clearLessons();
        }
    }

    private void initPullListener() {
        // Only the bottom pull is enabled, so in practice only onLoadMore fires from the list.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        // 设置监听器
        listView.setXListViewListener(new XListView.OnPullListener() {
            @Override
            public void onRefresh() {
                startIndex = 0;
                endIndex = startIndex + pageSize;
                refreshLessons();
            }

            @Override
            public void onLoadMore() {
                // From the defaults, start 0 and end 100 become start 101 and end 200 for the next
                // page.
                startIndex = endIndex + 1;
                endIndex = endIndex + pageSize;
                refreshLessons();
            }
        });
    }

    private ClassQuery currentQuery;

    /**
     * 加载全部列表
     */
    public void loadLessons(ClassQuery query, boolean reset) {
        if (reset) {
            lessons.clear();
            preparedLessons.clear();
            unpreparedLessons.clear();
        }
        loadQuery(query);
    }

    /**
     * 加载列表
     */
    public void loadQuery(ClassQuery query) {
        this.currentQuery = null;
        this.currentQuery = query;

        // Plain tab switches reuse the cached lists. A non-empty filterKey, or the refreshing flag
        // set by refreshLessons, goes to the network instead.
        if (TextUtils.isEmpty(query.filterKey) && !refreshing) {
            if (TextUtils.isEmpty(query.getSortKey())) {
                currentTab = allTab;
            } else {
                // sortKey carries the tab number as text, for example "2" for the prepared tab; a
                // non-numeric key makes parseInt throw. A number outside 1 to 3 matches no case,
                // so nothing is redrawn, but currentTab still keeps that value.
                currentTab = Integer.parseInt(query.getSortKey());
            }
            switch (currentTab) {
            case allTab:
                showLessons(lessons);
                break;
            case preparedTab:
                showLessons(preparedLessons);
                break;
            case unpreparedTab:
                showLessons(unpreparedLessons);
                break;
            default:
                break;
            }
        } else {
            // Cleared before fetching so the next plain tab switch is served from the cache again.
            refreshing = false;
            fetchLessons(currentQuery);
        }
    }

    public void refreshLessons() {
        if (currentQuery != null) {
            // Without this flag, a query with no filterKey would only redraw the cached list and
            // never reach fetchLessons.
            refreshing = true;
            loadQuery(currentQuery);
        }

    }

    /**
     * 请求网络获取数据
     */
    private void fetchLessons(final ClassQuery query) {
        // 未指定班级时取第一个班级
        if (TextUtils.isEmpty(query.classId) && classArray.getJSONObject(0) != null) {
            // The chosen id is written into the query object itself, so later calls and
            // getStudentNum see it.
            query.setClassId(classArray.getJSONObject(0).getString("classID"));
        }

        config = BaseConfig.getInstance().getConfig();
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            LoadingDialog.show(getActivity(), "正在加载...");
            String time = DateUtils.format(new Date());
            String version = AppUtil2.getVersionName(getActivity());
            String ltime = AppPreferences.getInstance().getLongTime();
            String schoolId = PageExtra.getSchoolId();
            String personalKey = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3");
            String privateKey = AppPreferences.getInstance().getPrivateKey();
            // The literal "1" in the signed text matches the platformSource value sent below.
            String pkey = SignUtils
                    .sign(query.classId + "1" + version + time + personalKey + privateKey);

            Map map = new HashMap<>();
            map.put("time", time);
            map.put("ltime", ltime);
            map.put("platformSource", "1");
            map.put("version", version);
            map.put("classID", query.classId);
            map.put("courseID", courseId);
            map.put("schoolID", schoolId);
            map.put("pkey", pkey);
            map.put("startIndex", startIndex + "");
            map.put("endIndex", endIndex + "");
            map.put("userID", PageExtra.getUid());
            // A fresh random value per request, so two otherwise identical request URLs almost
            // never match.
            map.put("random", String.valueOf(new Random().nextLong()));

            String url = StringUtils.buildUrl(
                    config.getProperty("courseapi") + config.getProperty("PREPARE_COURSE_CLASS_INFO"),
                    map);
            Logger.d(null, ">]备课列表url=" + url);
            StringRequest request = new StringRequest(
                    Request.Method.GET, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        // Load-more and the loading dialog are stopped before parsing, so a
                        // malformed reply still clears the busy state.
                        listView.stopLoadMore();
                        LoadingDialog.dismiss(getActivity());
                        JSONObject object = new JSONObject(response);

                        int code = object.optInt("code");
                        // Replies with any other code change nothing on screen.
                        if (code == 1) {
                            List<Lesson> list = LessonParser.parseLessons(object);
                            if (ListUtils.isEmpty(list)) {
                                // An empty page undoes the last advance. After a load-more that
                                // asked for 101 to 200, the range falls back to 1 to 100.
                                startIndex = startIndex - pageSize;
                                endIndex = endIndex - pageSize;
                                listView.setPullLoadEnable(false);
                            }
                            // Any short page, including an empty one, disables load-more; a page
                            // of exactly pageSize keeps it enabled.
                            listView.setPullLoadEnable(list.size() < pageSize ? false : true);
                            appendLessons(list);
                            switch (currentTab) {
                                case allTab:
                                    showLessons(lessons);
                                    break;
                                case preparedTab:
                                    showLessons(preparedLessons);
                                    break;
                                case unpreparedTab:
                                    showLessons(unpreparedLessons);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    LoadingDialog.dismiss(getActivity());
                    Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            });

            // A 10-second timeout, zero retries and a backoff multiplier of 1.0, so a slow reply
            // fails once instead of being resent.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
            BaseApplication.getInstance().addToRequestQueue(request);
        } else {
            Toast.makeText(getActivity(), "请联网", Toast.LENGTH_SHORT).show();
        }
    }

    private void appendLessons(List<Lesson> list) {
        // In replace mode, lessons becomes the parsed list itself and both split lists are
        // emptied, so the split below rebuilds them from that list alone. The flag is then
        // cleared, so the next page is appended again.
        if (replaceLessons) {
            lessons = list;
            preparedLessons.clear();
            unpreparedLessons.clear();
            replaceLessons = false;
        } else {
            lessons.addAll(list);
        }
        // In append mode only the new page is split, which keeps the prepared and unprepared lists
        // in step with what was just appended.
        splitByPrepared(list);
    }

    private void showLessons(List<Lesson> list) {
        // The first call creates the adapter and wires the empty view and the row listener. Later
        // calls only swap the list and redraw.
        if (adapter == null) {
            adapter = new LessonListAdapter2(getActivity(), list);
            listView.setAdapter(adapter);
            listView.setEmptyView(emptyView);
            adapter.setOnLessonOperateListener(lessonActionListener);
        } else {
            adapter.setLessons(list);
            adapter.notifyDataSetChanged();
        }
    }

    private LessonListAdapter2.OnLessonOperateListener lessonActionListener = new LessonListAdapter2.OnLessonOperateListener() {

        @Override
        public void onUnpreparedClick(int position) {
            // Row positions refer to whichever tab list is currently shown, so the lookup has to
            // use the same currentTab.
            Lesson lesson = getLesson(currentTab, position);
            onLessonClick(lesson);
        }

        @Override
        public void onSendClick(int position, String param) {
            final Lesson lesson = getLesson(currentTab, position);
            // refreshHandler is handed to the dialog, and any message sent to it triggers the
            // replacing refetch.
            new LessonImportDialog(getActivity(), courseId, cwareId, subjectId, param, lesson,
                    refreshHandler).show();
        }

        @Override
        public void onResetClick(final int position) {
            final Lesson lesson = getLesson(currentTab, position);
            // Taps on lessons that are not prepared are ignored; prepared ones reset only when a
            // network is available.
            if (Lesson.isPrepared(lesson.getIsPrepare())) {
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    resetPrepare(lesson, position);
                } else {
                    Toast.makeText(getActivity(), "请联网", Toast.LENGTH_SHORT).show();
                }
            }

        }

        @Override
        public void onSwipeClick(int position) {
            Lesson lesson = getLesson(currentTab, position);
            onLessonClick(lesson);
        }
    };

    private Lesson getLesson(int tab, int position) {
        Lesson lesson;
        switch (tab) {
            case allTab:
                lesson = lessons.get(position);
                break;
            case preparedTab:
                lesson = preparedLessons.get(position);
                break;
            case unpreparedTab:
                lesson = unpreparedLessons.get(position);
                break;
            default:
                // Unknown tab values fall back to the full list.
                lesson = lessons.get(position);
                break;
        }
        return lesson;
    }

    private void onLessonClick(Lesson lesson) {
        // An isOver value of "2" opens the lesson detail screen with type 2. Any other value,
        // including null, enters the prepare flow with type 1.
        if ("2".equals(lesson.getIsOver())) {
            openLessonDetail(lesson);
        } else {
            // 进入备课流程
            openPrepareDetail(lesson);
        }
    }

    private void openLessonDetail(Lesson lesson) {
        Intent intent = new Intent(getActivity(), LessonsDetailListAct.class);
        intent.putExtra("cwareID", cwareId);
        intent.putExtra("lessonTitle", lesson.getLessonTitle());
        intent.putExtra("prepareID", lesson.getPrepareID());
        intent.putExtra("syllabusID", lesson.getLessonID());
        intent.putExtra("courseID", courseId);
        intent.putExtra("cwName", courseName);
        intent.putExtra("cwID", courseWareId);
        intent.putExtra("lesson", lesson);
        intent.putExtra("classId", currentQuery.classId);
        // Concatenating with "" gives the same string as getStudentNum; the result is never null.
        intent.putExtra("studentNum", "" + getStudentNum());
        intent.putExtra("type", 2);
        intent.putExtra("endTime", lesson.getClassDate());
        intent.putExtra("startTime", lesson.getClassStartDate());
        startActivityForResult(intent, 200);
    }

    private String getStudentNum() {
        // A linear scan of the class list for the current query's class. currentQuery.classId must
        // be non-null here, or equals throws.
        for (int i = 0; i < classArray.size(); i++) {
            com.alibaba.fastjson.JSONObject job = classArray.getJSONObject(i);
            String classId = job.getString("classID");
            if (currentQuery.classId.equals(classId)) {
                return job.getString("studentNum");
            }
        }
        // No matching class yields an empty string rather than null.
        return "";
    }

    private void openPrepareDetail(Lesson lesson) {
        Intent intent = new Intent(getActivity(), PrepareDetailListActivity.class);
        intent.putExtra("lesson", lesson);
        intent.putExtra("lessonTitle", lesson.getLessonTitle());
        intent.putExtra("studentNum", getStudentNum());
        intent.putExtra("courseID", courseId);
        intent.putExtra("type", 1);
        intent.putExtra("cwareID", cwareId);
        intent.putExtra("cwName", courseName);
        intent.putExtra("prepareID", lesson.getPrepareID());
        intent.putExtra("cwID", courseWareId);
        intent.putExtra("endTime", lesson.getClassDate());
        intent.putExtra("startTime", lesson.getClassStartDate());
        startActivityForResult(intent, 200);
    }

    /**
     * Any message, whatever its content, refetches every loaded page for the current query.
     * replaceLessons is set here, so the result replaces the loaded lists.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only startIndex is reset, so the request spans everything loaded so far. After one
            // load-more, for example, it asks for 0 to 200.
            startIndex = 0;
            replaceLessons = true;
            fetchLessons(currentQuery);
        }
    };

    private void splitByPrepared(List<Lesson> list) {
        // Only appends to the two lists and never clears them; clearing is left to appendLessons
        // and loadLessons.
        int len = list.size();
        for (int i = 0; i < len; i++) {
            Lesson lesson = list.get(i);
            if (Lesson.isPrepared(lesson.getIsPrepare())) {
                preparedLessons.add(lesson);
            } else {
                unpreparedLessons.add(lesson);
            }
        }
    }

    /**
     * A null or empty sortKey means the all tab. Setting a filterKey forces the next loadQuery to
     * fetch instead of reusing the cache.
     */
    public static class ClassQuery implements Serializable {
        private String sortKey;

        private String filterKey;

        private String classId;

        private String keyword = "";

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getSortKey() {
            return sortKey;
        }

        public void setFilterKey(String filterKey) {
            this.filterKey = filterKey;
        }

        public void setSortKey(String sortKey) {
            this.sortKey = sortKey;
        }

    }

    /**
     * 取消备课
     */
    private void resetPrepare(Lesson lesson, final int position) {
        LoadingDialog.show(getActivity(), "正在重置...");
        // The reset URL is keyed by the lesson's prepare id and the current user id.
        String url = new ApiUrlBuilder().getPrepareLessonResetUrl(lesson.getPrepareID(),
                PageExtra.getUid());

        com.android.volley.toolbox.StringRequest request =
                new com.android.volley.toolbox.StringRequest(Request.Method.GET,
                        url,
                        new com.android.volley.Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                LoadingDialog.dismiss(getActivity());
                                try {
                                    JSONObject object = new JSONObject(response);
                                    int code = object.optInt("code");
                                    if (code == 1) {
                                        ToastUtil.show(getActivity(), "课程重置成功");
                                        // Same replacing refetch as refreshHandler: the range
                                        // restarts at zero, and the reply replaces all three
                                        // lists.
                                        replaceLessons = true;
                                        startIndex = 0;
                                        fetchLessons(currentQuery);
                                    } else {
                                        ToastUtil.show(getActivity(), "课程重置失败");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new com.android.volley.Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(com.android.volley.VolleyError error) {
                                LoadingDialog.dismiss(getActivity());
                                ToastUtil.show(getActivity(), "课程重置失败");
                            }
                        });
        // No retry policy is set on this request, so Volley's default policy applies, unlike the
        // list request above.
        BaseApplication.getInstance()
                .addToRequestQueue(request);
    }

}
