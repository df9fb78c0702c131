/*
 * Lists categories by name with a view holder: each row's title view is looked up once when the
 * row is inflated and kept in its tag for when the row is recycled.
 */
package com.obdera.yucaischoolphone.faq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.entity.Category;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    private List<Category> categories;
    private LayoutInflater inflater;

    public CategoryAdapter(Context context, List<Category> categories){
        this.categories = categories;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list must be non-null; a null list throws here.
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder viewHolder = null;
        Category category = categories.get(position);
        // Only a new row inflates the layout and finds its title; a recycled convertView brings
        // its holder back from the tag, so the setTag here must stay paired with the getTag below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.faq_category_item,null);
            viewHolder = new CategoryViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.faq_course_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryViewHolder) convertView.getTag();
        }
        viewHolder.titleView.setText(category.getName());
        return convertView;
    }
    
    /**
     * Holds one row's title view so recycled rows skip findViewById.
     */
    static class CategoryViewHolder {
        TextView titleView;
    }
}
