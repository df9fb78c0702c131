/*
 * Lists one level of link-collection choices as single-select rows in a RecyclerView; mode decides
 * whether rows show courseware, chapter, point or type names. The data is a fastjson array of
 * objects, and the adapter writes "index" and "xz" into those shared objects to track the selected
 * row. A tap clears the previous selection, marks the tapped row, refreshes both rows and tells
 * TeaAddLinkCollectActivity to select the tab whose number is mode.
 */
package com.obdera.yucaischoolphone.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.teacher.activity.TeaAddLinkCollectActivity;

public class LinkCollectAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Mode "0" to "3" chooses which key supplies row titles, and on click it is parsed as the tab
     * number. Any other value gives empty titles.
     */
    String mode;
    TeaAddLinkCollectActivity activity;
    /**
     * The selected object inside dataList; null until the first tap.
     */
    public JSONObject selectedItem;
    public com.alibaba.fastjson.JSONArray dataList;


    public LinkCollectAdapter(Context context, String mode, TeaAddLinkCollectActivity activity) {
        // Starts as an empty array so getItemCount works before setData is called.
        if (dataList == null) {
            dataList = new com.alibaba.fastjson.JSONArray();
        }
        this.context = context;
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * A null argument is ignored and keeps the current list; selectedItem is left as it was.
     */
    public void setData(com.alibaba.fastjson.JSONArray data) {
        if (data != null) {
            this.dataList = data;
            notifyDataSetChanged();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_tea_add_link_collect, viewGroup, false);
        LinkCollectViewHolder viewHolder = new LinkCollectViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            LinkCollectViewHolder linkCollectViewHolder = (LinkCollectViewHolder) holder;
            String string = "";
            final JSONObject item = dataList.getJSONObject(position);
            // The position is stored as a string in the item so a later tap can refresh this row
            // by index after clearing its selection.
            item.put("index", position + "");
            if ("0".equals(mode)) {
                string = item.getString("CwareName");
            } else if ("3".equals(mode)) {
                string = item.getString("typeName");
            } else if ("1".equals(mode)) {
                string = item.getString("chapterName");
            } else if ("2".equals(mode)) {
                string = item.getString("pointName");
            }
            linkCollectViewHolder.titleText.setText(string);
            // An "xz" of "1" marks the selected row and shows its check icon.
            if ("1".equals(item.getString("xz"))) {
                linkCollectViewHolder.iconImage.setVisibility(View.VISIBLE);
            } else {
                linkCollectViewHolder.iconImage.setVisibility(View.GONE);
            }
            linkCollectViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The old selection is cleared and its row redrawn before the new one is
                        // marked, so at most one row shows the icon. Tapping the selected row
                        // clears it and then sets it again.
                        if (selectedItem != null) {
                            selectedItem.put("xz", "0");
                            notifyItemChanged(Integer.parseInt(selectedItem.getString("index")));
                        }
                        selectedItem = item;
                        item.put("xz", "1");
                        notifyItemChanged(position);
                        // For example, mode "2" selects tab 2; a failed parse is caught and only
                        // printed.
                        activity.selectTab(Integer.parseInt(mode));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class LinkCollectViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView iconImage;
        public RelativeLayout itemLayout;


        public LinkCollectViewHolder(View view) {
            super(view);
            titleText  = (TextView) view.findViewById(R.id.tv_mc);
            iconImage  = (ImageView) view.findViewById(R.id.iv_img);
            itemLayout = (RelativeLayout) view.findViewById(R.id.rl_item);

        }
    }

}
