/*
 * Draws a month calendar on the CalendarView grid: horizontal row lines only, a filled circle
 * behind the selected date, a ring around today, a dot for days that have info text, and each day
 * number with that text beneath it. All the drawing shares one inherited paint, so each method
 * sets its own color, style and text size before it draws. Cell positions come from col and row
 * multiplied by columnSize and rowSize. createTheme supplies the ColorTheme that sets the colors
 * and sizes.
 */
package com.obdera.yucaischoolphone.education.view.view.iview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.obdera.yucaischoolphone.education.theme.ColorTheme;

public class SlideCalendarView extends CalendarView {

	public SlideCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override protected void drawLines(Canvas canvas, int lines) {
		float length = getWidth();
		paint.setStyle(Style.STROKE);
		paint.setColor(theme.lineColor());
		for (int i = 1; i <= lines; i++) {
			float startY = i * rowSize;
			Path path = new Path();
			path.moveTo(0, startY);
			path.lineTo(length, startY);
			canvas.drawPath(path, paint);
		}
	}

	@Override protected void drawBG(Canvas canvas, int col, int row, int day, int month, int year) {
		// Insets the cell by 1 px on each side; with columnSize 100 and col 2, left is 201, right
		// 299 and the center x 250.
		float left = col * columnSize + 1F;
		float top = row * rowSize + 1F;
		float right = left + columnSize - 2F;
		float bottom = top + rowSize - 2F;

		float x = (left + right) / 2;
		float y = (top + bottom) / 2;

		float radius;
		// The radius is a third of the smaller of columnSize and 0.6 × rowSize; with columnSize 90
		// and rowSize 120, 72 is smaller, so the radius is 24.
		if (columnSize < rowSize * 0.6D) {
			radius = columnSize / 3F;
		} else {
			radius = (float) (rowSize * 0.6D) / 3F;
		}
		// 绘选中背景
		if (day == selDay && month == selMonth && year == selYear) {
			paint.setColor(theme.selectedBgColor());
			paint.setStyle(Style.FILL);
			canvas.drawCircle(x, y, radius, paint);
		}
		// 绘今天日期
		if (currDay == day && currMonth == month && currYear == year) {
			paint.setColor(theme.selectedBgColor());
			paint.setStyle(Style.STROKE);
			canvas.drawCircle(x, y, radius, paint);
		}
	}

	@Override protected void drawDecor(Canvas canvas, int col, int row, int year, int month, int day) {
		// The dot needs a non-empty calendarInfo and info text for the day; it sits at the cell's
		// horizontal center and 80 % of its height.
		if (calendarInfo != null && calendarInfo.size() > 0) {
			if (!TextUtils.isEmpty(iscalendarInfo(year, month, day))) {
				paint.setColor(theme.decorColor());
				paint.setStyle(Style.FILL);
				canvas.drawCircle((float) (col * columnSize + columnSize * 0.5), (float) (row * rowSize + rowSize * 0.8), theme.decorRadius(), paint);
			}

		}
	}

	@Override protected void drawRest(Canvas canvas, int col, int row, int year, int month, int day) {

	}

	@Override protected void drawText(Canvas canvas, int col, int row, int year, int month, int day) {
		// The size is set on every call, because the info-text branches leave the shared paint at
		// descSize.
		paint.setTextSize(theme.daySize());
		float left = col * columnSize + (columnSize - paint.measureText(day + "")) / 2F;
		// Ascent is negative, so subtracting half of ascent plus descent centers the digits:
		// center 50, ascent -30 and descent 10 give a baseline of 60.
		float bottom = row * rowSize + rowSize / 2F - (paint.ascent() + paint.descent()) / 2F;
		paint.setStyle(Style.STROKE);
		String info = iscalendarInfo(year, month, day);
		// Here selection is matched on the day number alone, while drawBG also checks month and
		// year.
		if (day == selDay) {// 绘选中时日期的文字
			if (!TextUtils.isEmpty(info)) {
				paint.setColor(theme.selectedDayColor());
				// With info text, the number moves up 10 px and the info is drawn 15 px below the
				// baseline in the smaller descSize.
				canvas.drawText(day + "", left, (int) (bottom - 10), paint);
				paint.setTextSize(theme.descSize());
				canvas.drawText(info, (int) (col * columnSize + (columnSize - paint.measureText(info)) / 2F), (int) (bottom + 15), paint);
			} else {
				paint.setColor(theme.selectedDayColor());
				canvas.drawText(day + "", left, bottom, paint);
			}
		} else if (day == currDay && currDay != selDay && currMonth == selMonth) {
			// 绘今日日期的文字
			paint.setColor(theme.todayColor());
			canvas.drawText(day + "", left, bottom, paint);
		} else {
			// 绘日期的文字
			if (!TextUtils.isEmpty(info)) {
				paint.setColor(theme.dayColor());
				canvas.drawText(day + "", left, (int) (bottom - 10), paint);
				paint.setTextSize(theme.descSize());
				paint.setColor(theme.descColor());
				// Math.abs keeps text wider than the cell starting inside it: columnSize 80 and a
				// width of 100 give an offset of 10, not -10.
				canvas.drawText(info, (int) (col * columnSize + Math.abs((columnSize - paint.measureText(info)) / 2F)), (int) (bottom + 15), paint);
			} else {
				paint.setColor(theme.dayColor());
				canvas.drawText(day + "", left, bottom, paint);
			}
		}
	}

	@Override protected void createTheme() {
		theme = new ColorTheme();
	}
}
