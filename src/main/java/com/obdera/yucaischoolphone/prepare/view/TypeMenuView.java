/*
 * Shows one filter list, chosen by selectedTab from four option lists, and reports a tapped row to
 * a Handler. The layout is inflated into menuView, which callers attach themselves through
 * getmMenuView. Each tap marks the row in the adapter and sends a Message whose what is the tab,
 * arg1 the row position and obj that row's id.
 */
package com.obdera.yucaischoolphone.prepare.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.prepare.adapter.ResourceChildAdapter;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResouceType;

import java.util.List;

/**
 * 类描述:筛选条件列表
 */
public class TypeMenuView extends LinearLayout {

    public View menuView;
    private Context context;

    public View getmMenuView() {
        return menuView;
    }

    /**
     * All four lists go to ResourceChildAdapter with the tab and selectedId. The click handler
     * uses only the list matching selectedTab and indexes it directly by position.
     */
    public TypeMenuView(Context context, final Handler handler, final List<GsonResouceType.CourseListEntity.ChapterListEntity> chapterList,
                        final List<GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity> pointList,
                        final List<GsonResouceType.DetailTypeListEntity> detailTypeList,
                        final List<GsonResouceType.TypeListEntity> typeList, final int selectedTab, String selectedId) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        menuView = inflater.inflate(R.layout.resources_type, null);
        ListView typeListview = (ListView) menuView.findViewById(R.id.typeListview);

        final ResourceChildAdapter adapter = new ResourceChildAdapter(this.context, chapterList, pointList, detailTypeList, typeList, selectedTab, selectedId);
        typeListview.setAdapter(adapter);
        typeListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                // 1：章节 2：知识点 3：类别 4：类型
                Message message = new Message();
                message.what = selectedTab;
                switch (selectedTab) {
                    case 1:
                        message.obj = chapterList.get(position).getChapterID();
                        message.arg1 = position;
                        break;
                    case 2:
                        message.obj = pointList.get(position).getPointID();
                        message.arg1 = position;
                        break;
                    case 3:
                        message.obj = typeList.get(position).getTypeIdID();
                        message.arg1 = position;
                        break;
                    case 4:
                        message.obj = detailTypeList.get(position).getTypeID();
                        message.arg1 = position;
                        break;
                }
                // sendMessage only queues the message; the receiver handles it later on the
                // handler's looper, after this click returns.
                handler.sendMessage(message);
            }
        });
    }
}
