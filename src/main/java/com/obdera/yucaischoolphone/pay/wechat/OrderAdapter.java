/*
 * Adapts a list of ordered courses for a ListView, one row per course showing its title and a
 * "¥"-prefixed price. Rows reuse recycled views through a ViewHolder stored as each row's tag.
 */
package com.obdera.yucaischoolphone.pay.wechat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.pay.bean.OrderInfo;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

    /**
     * Holds the caller's list by reference, not as a copy.
     */
    private List<OrderInfo.OrderInfoBean> orderList;
    private LayoutInflater inflater;
    private Context context;


    public OrderAdapter(Context activity, List<OrderInfo.OrderInfoBean> orderList) {
        this.orderList = orderList;
        this.context = activity;
        if (inflater == null) {
            inflater = LayoutInflater.from(activity);
        }
    }


    @Override
    public int getCount() {

        // A null list counts as empty, so the ListView shows no rows.
        return (orderList != null && !orderList.isEmpty()) ? orderList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds check; position must be below getCount.
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        OrderInfo.OrderInfoBean bean = orderList.get(position);
        if (bean != null) {
            // A row is inflated only when no recycled view is offered; storing the holder as the
            // tag lets reuse skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_pay_getorder, null);
                holder.nameTv = (TextView) convertView.findViewById(R.id.tv_item_getorder_name);
                holder.priceTv = (TextView) convertView.findViewById(R.id.tv_item_getorder_price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameTv.setText(bean.getCourseTitle());
            // The price is concatenated as returned by the bean, with no number formatting.
            holder.priceTv.setText("¥" + bean.getPrice());

        }
        return convertView;
    }

    class ViewHolder {
        private TextView nameTv;
        private TextView priceTv;
    }
}
