/*
 * Holds the week label view that WeekAdapter caches on each row.
 */
package com.obdera.yucaischoolphone.syllabus.adapter;

import android.widget.TextView;

class WeekViewHolder {
	public TextView weekText;
}
