/*
 * ListView adapter showing one row per company with its name, a year-month label and an icon
 * chosen by isArrange. Rows are recycled through convertView: a CompanyViewHolder stored as the
 * view's tag means child views are looked up only when a row is first inflated. The list starts
 * empty and is replaced wholesale by setCompanies.
 */
package com.obdera.yucaischoolphone.bill.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.bill.bean.CompanyListBean;

import java.util.ArrayList;
import java.util.List;

public class CompanyListAdapter extends BaseAdapter {
    public  List<CompanyListBean.Company> companies;
    Context context;

    public CompanyListAdapter(Context context) {
        this.context = context;
        this.companies = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return companies.size();
    }

    @Override
    public Object getItem(int position) {
        return companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The list is kept by reference and must be non-null, since getCount reads its size.
     */
    public void setCompanies(List<CompanyListBean.Company> companies) {
        this.companies = companies;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CompanyViewHolder holder;
        // Any exception while binding is printed, and the row is returned with whatever was set
        // before the failure.
        try{
            if (convertView != null) {
                holder = (CompanyViewHolder) convertView.getTag();
            } else {
                holder = new CompanyViewHolder();
                convertView = View.inflate(context, R.layout.item_list_company, null);
                holder.bindViews(convertView);
                convertView.setTag(holder);
            }
            CompanyListBean.Company company = companies.get(position);

            holder.nameView.setText(company.companyName);
            // Year and month are joined with 年 and 月 and no zero padding, so month 5 shows as 5月.
            holder.timeView.setText(company.year + "年" + company.month + "月");
            // An isArrange of 0 shows the undone icon; every other value shows the done icon.
            if (company.isArrange == 0) {
                holder.imageView.setImageResource(R.drawable.icon_item_bill_undone);
            } else {
                holder.imageView.setImageResource(R.drawable.icon_item_bill_done);
            }
        }catch (Exception e){
            e.printStackTrace(); //捕获异常
        }
        return convertView;
    }

    public class CompanyViewHolder {
        TextView timeView;
        TextView nameView;
        ImageView imageView;

        public void bindViews(View rootView) {
            timeView = (TextView) rootView.findViewById(R.id.time);
            nameView = (TextView) rootView.findViewById(R.id.name);
            imageView = (ImageView) rootView.findViewById(R.id.image);
        }
    }

}
