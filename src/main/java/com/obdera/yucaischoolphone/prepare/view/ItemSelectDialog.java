/*
 * A bottom-anchored, full-width list dialog that lets the user pick one item from one of four
 * lists: types, chapters, points or resource types, chosen by selectionType. On construction it
 * counts the active list, loads the content view, sizes the window and fills the list. It
 * highlights and scrolls to the row that matches selectedId. A tap highlights the row, then half a
 * second later sends a Message describing the choice to the caller's Handler and dismisses the
 * dialog.
 */
package com.obdera.yucaischoolphone.prepare.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.CustomDialog;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.prepare.adapter.PrepareChildAdapter;
import com.obdera.yucaischoolphone.prepare.entity.TypeEntity;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResouceType;

import java.util.ArrayList;
import java.util.List;

public class ItemSelectDialog extends CustomDialog {

    private Context context;
    private ListView listView;
    private List<TypeEntity> typeList = new ArrayList<TypeEntity>();
    private PrepareChildAdapter adapter;
    private Handler handler;
    // 1: type, 2: chapter, 3: point, 4: resource type
    private int selectionType;
    /**
     * Fixed at construction from the size of the list that matches selectionType, and used as the
     * bound of the selection scan. It stays 0 when selectionType is outside 1 to 4, so no row gets
     * matched.
     */
    private int itemCount;
    /**
     * Matched against a different field for each selectionType: the type name for 1, the chapter
     * id for 2, the point id for 3 and getTypeIdID for 4.
     */
    private String selectedId;
    private List<GsonResouceType.TypeListEntity> gsonTypes = new ArrayList<GsonResouceType.TypeListEntity>();
    private List<GsonResouceType.CourseListEntity.ChapterListEntity> chapters =
            new ArrayList<GsonResouceType.CourseListEntity.ChapterListEntity>();
    private List<GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity> points =
            new ArrayList<GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity>();


    /**
     * The lists are kept as the same references the caller passed, not copies. Only the list that
     * matches selctionType is sized here, and setLayout must run before setupWindow because
     * initViews looks up the list view inside that content.
     */
    public ItemSelectDialog(Context context, List<TypeEntity> typeList, List<GsonResouceType.CourseListEntity.ChapterListEntity> chapterList, List<GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity> pointList, List<GsonResouceType.TypeListEntity> gsonTypeList, Handler handler, int selctionType, String selectedId) {
        super(context);
        this.context = context;
        this.typeList = typeList;
        this.handler = handler;
        this.selectionType = selctionType;
        this.selectedId = selectedId;
        this.chapters = chapterList;
        this.points = pointList;
        this.gsonTypes = gsonTypeList;
        switch (selctionType) {
            case 1:
                itemCount = typeList.size();
                break;
            case 2:
                itemCount = chapterList.size();
                break;
            case 3:
                itemCount = pointList.size();
                break;
            case 4:
                itemCount = gsonTypeList.size();
                break;
        }
        setLayout();
        setupWindow();
    }

    public void setLayout() {
        setContentView(R.layout.dialog_public_layout);
    }

    public void setupWindow() {
        Window window = getWindow();
        // The display width is written into the layout params, so the dialog spans the full screen
        // width and is pinned to the bottom.
        int width = window.getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        initViews();
        this.setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        populateList();
        bindItemClick();
    }

    /**
     * The adapter is created only once and gets all four lists plus selectionType. The loop checks
     * every row, so if several rows match selectedId the last one wins. Example: with chapter ids
     * c1, c2, c3 and selectedId "c2", row 1 is highlighted and becomes the scroll target.
     */
    private void populateList() {
        if (adapter == null) {
            adapter = new PrepareChildAdapter(context, typeList, chapters, points, gsonTypes, selectionType);
        }
        int selectedPostion = 0;
        for (int i = 0; i < itemCount; i++) {

            switch (selectionType) {
                case 1:
                    // The type list is the only one that falls back to highlighting row 0 when no
                    // id is given; the other three lists use -1, which leaves no row highlighted.
                    if (StringUtils.isNotEmpty(selectedId)) {
                        if (typeList.get(i).getTypeName().equals(selectedId)) {
                            adapter.setSelectedPosition(i);
                            selectedPostion = i;
                        }
                    } else {
                        adapter.setSelectedPosition(0);
                    }
                    break;
                case 2:
                    if (StringUtils.isNotEmpty(selectedId)) {
                        if (chapters.get(i).getChapterID().equals(selectedId)) {
                            adapter.setSelectedPosition(i);
                            selectedPostion = i;
                        }
                    } else {
                        adapter.setSelectedPosition(-1);
                    }
                    break;
                case 3:
                    if (StringUtils.isNotEmpty(selectedId)) {
                        if (points.get(i).getPointID().equals(selectedId)) {
                            selectedPostion = i;
                            adapter.setSelectedPosition(i);
                        }
                    } else {
                        adapter.setSelectedPosition(-1);
                    }
                    break;

                case 4:
                    if (StringUtils.isNotEmpty(selectedId)) {
                        if (gsonTypes.get(i).getTypeIdID().equals(selectedId)) {
                            selectedPostion = i;
                            adapter.setSelectedPosition(i);
                        }
                    } else {
                        adapter.setSelectedPosition(-1);
                    }
                    break;
            }
        }
        listView.setAdapter(adapter);
        // Scrolls to the matched row, or stays at the top (position 0) when nothing matched.
        listView.setSelection(selectedPostion);
    }

    private void bindItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // Clicks are ignored when typeList is null or empty while the dialog shows types.
                if (selectionType == 1 && (typeList == null || typeList.size() <= 0))
                    return;
                // The row is highlighted at once, so the user sees the choice during the delay
                // below.
                adapter.setSelectedPosition(position);

                // The receiver can read the message this way: what holds the selection type (1 to
                // 4), obj holds the chosen entity from the matching list, and arg1 holds the row
                // position.
                final Message message = new Message();
                message.what = selectionType;
                switch (selectionType) {
                    case 1:
                        message.obj = typeList.get(position);
                        break;
                    case 2:
                        message.obj = chapters.get(position);
                        break;
                    case 3:
                        message.obj = points.get(position);
                        break;
                    case 4:
                        message.obj = gsonTypes.get(position);
                        break;
                    default:
                        break;
                }
                message.arg1 = position;
                // Sending and dismissing wait 500 ms on the caller's Handler, which keeps the
                // dialog and its highlight visible briefly after the tap.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendMessage(message);
                        dismiss();
                    }
                }, 500);

            }
        });

    }

}
