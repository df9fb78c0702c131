/*
 * Feeds a list view with one row per UserInfo, showing each entry's school in the name field and
 * its id in the count field. Rows are recycled through a holder kept on the row view's tag, and
 * setChapters swaps the whole backing list and redraws.
 */
package com.obdera.yucaischoolphone.store.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.store.model.UserInfo;

import java.util.List;

public class ChapterAdapter extends BaseAdapter
{
    /**
     * getCount, getItem and getView all index into this list, so it must be non-null, and any
     * position past its size throws.
     */
    private List<UserInfo> chapters;
    private Context context;

    public ChapterAdapter(List<UserInfo> chapters, Context context)
    {
        this.chapters = chapters;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return chapters.size();
    }

    @Override
    public Object getItem(int position)
    {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ChapterViewHolder holder = null;

        // A null convertView means there is no row to recycle. In that case a row is inflated, its
        // two text views are looked up once, and they are kept in a holder on the row's tag.
        // Otherwise the stored holder is reused and the lookups are skipped.
        if (convertView == null)
        {
            holder = new ChapterViewHolder();
            convertView = View.inflate(context, R.layout.mistake_chapter_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_chapter_name);
            holder.countText = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(holder);
        }
        else
        {

            holder = (ChapterViewHolder) convertView.getTag();
        }

        UserInfo chapter = chapters.get(position);

        holder.nameText.setText(chapter.getSchool());

        holder.countText.setText(chapter.getId());

        return convertView;
    }

    /**
     * Keeps the given list reference rather than copying it, then notifies the list view so it
     * rereads getCount and rebinds the visible rows.
     */
    public void setChapters(List<UserInfo> chapters)
    {
        this.chapters = chapters;
        this.notifyDataSetChanged();
    }

    class ChapterViewHolder
    {
        TextView nameText;
        TextView countText;
    }
}
