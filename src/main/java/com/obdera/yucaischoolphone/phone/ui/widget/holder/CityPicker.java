/*
 * Province and city picker built on the date picker's wheels: the year wheel lists provinces, the
 * day wheel lists the selected province's cities, and the month wheel is hidden. Provinces come
 * from a shared static cache or, when it is empty, from an asynchronous load, and listeners are
 * wired only once a non-empty list exists. Every wheel change rebuilds that wheel's adapter to
 * highlight the chosen row and writes the names and ids into one AddressSelection read through
 * getSelection.
 */
package com.obdera.yucaischoolphone.phone.ui.widget.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.frame.callback.DataCallback;
import com.obdera.yucaischoolphone.phone.entity.City;
import com.obdera.yucaischoolphone.phone.entity.Province;
import com.obdera.yucaischoolphone.phone.ui.wheel.ArrayWheelAdapter;
import com.obdera.yucaischoolphone.phone.ui.wheel.OnItemSelectedListener;
import com.obdera.yucaischoolphone.phone.ui.wheel.OnWheelChangedListener;
import com.obdera.yucaischoolphone.phone.ui.wheel.WheelView;
import com.obdera.yucaischoolphone.phone.util.AddressDataHelper;

import java.util.List;

public class CityPicker extends DatePickerHolder {

	/**
	 * Static, so every picker shares one province list. A successful load replaces it.
	 */
	private static List<Province> provinces;

	AddressSelection selection;
	List<City> cities;

	/**
	 * Wheel adapter that draws rows in a gray base color and the row at selectedIndex in black.
	 */
	class HighlightWheelAdapter<T> extends ArrayWheelAdapter<T> {

		int selectedIndex;

		public HighlightWheelAdapter(Context context, List<T> items,
				int selectedIndex) {
			super(context, items);
			this.selectedIndex = selectedIndex;
			setTextColor(-0x535354);
			setTextGravity(Gravity.CENTER);
		}

		@Override
		protected void configureTextView(TextView textView) {
			super.configureTextView(textView);
			if (position == selectedIndex) {
				textView.setTextColor(Color.BLACK);
			}
			textView.setTypeface(Typeface.SANS_SERIF);
		}

		/**
		 * Holds the last index passed to getItemView. configureTextView compares it with
		 * selectedIndex.
		 */
		int position;

		@Override
		public View getItemView(int index, View convertView, ViewGroup parent) {
			// The index is recorded before delegating, so configureTextView, when reached during
			// the super call, compares the row being drawn.
			position = index;
			return super.getItemView(index, convertView, parent);
		}

	}

	public CityPicker(Context context) {
		super(context);
		// Only the province and city wheels stay visible, and the city list does not wrap around.
		monthWheel.setVisibility(View.GONE);
		dayWheel.setCyclic(false);
	}

	/**
	 * Rebuilds the province adapter so the row at index is highlighted, moves the wheel there and
	 * records that province. Any exception, such as an index out of range, is printed, and fields
	 * not yet written keep their old values.
	 */
	private void updateProvince(int index) {
		if (provinces == null || provinces.isEmpty()) {
			return;
		}
		
		try {
			HighlightWheelAdapter adapter = new HighlightWheelAdapter<Province>(
					context, provinces, index);
			
			yearWheel.setViewAdapter(adapter);
			yearWheel.setCurrentItem(index, true);
			
			// Created on first use and then shared by the province and city updates.
			if(selection == null){
				selection = new AddressSelection();
			}
			selection.provinceName = adapter.getItemText(index).toString();
			selection.provinceId = provinces.get(index).getProvinceID();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private void updateCity(List<City> cities, int index) {
		if (cities == null || cities.isEmpty()) {
			return;
		}

		try {
			// Kept so the city wheel listeners can re-run updateCity on the current province's
			// list.
			this.cities = cities;
			HighlightWheelAdapter adapter = new HighlightWheelAdapter<City>(
					context, cities, index);
			
			dayWheel.setViewAdapter(adapter);
			dayWheel.setCurrentItem(index, true);
			
			if(selection == null){
				selection = new AddressSelection();
			}
			selection.cityName = adapter.getItemText(index).toString();
			selection.cityId = cities.get(index).getCityID();
			selection.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Province 0 is applied first, then its cities fill the city wheel before the city listeners
	 * are added. Any province change resets the city to index 0 of the new province's cities.
	 */
	private void initListeners() {
		
		updateProvince(0);

		yearWheel.addChangedListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads the wheel's current item rather than newValue.
				updateProvince(yearWheel.getCurrentItem());
				updateCity(provinces.get(yearWheel.getCurrentItem()).getCitys(),
						0);
			}
		});
		yearWheel.addItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelView wheel, int selectedIndex) {
				updateProvince(selectedIndex);
				updateCity(provinces.get(selectedIndex).getCitys(), 0);
			}
		});

		// Safe to index 0 here: both callers reach initListeners only with a non-empty province
		// list.
		updateCity(provinces.get(0).getCitys(), 0);

		dayWheel.addChangedListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCity(cities, dayWheel.getCurrentItem());
			}
		});
		dayWheel.addItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelView wheel, int selectedIndex) {
				updateCity(cities, selectedIndex);
			}
		});

	}

	/**
	 * With a cached list, listeners are wired at once. Otherwise provinces load asynchronously and
	 * are wired on a non-empty success. An error or empty result leaves the wheels without
	 * adapters and the selection null.
	 */
	@Override
	protected void initWheels(Context context) {
		
		provinces = AddressDataHelper.provinceCache;
		if(provinces == null || provinces.isEmpty()){
			AddressDataHelper.loadProvinces(context, new DataCallback<List<Province>>() {
				
				@Override
				public void onError(String e) {
				}
				
				@Override
				public void onSuccess(List<Province> t) {
					if(t != null && !t.isEmpty()){
						provinces = t;
						initListeners();
					}
				}
				
				@Override
				public void onRequestStart() {
				}
			});
		}else{
			initListeners();
		}
		
	}

	/**
	 * Returns null until a province has been applied, for example while loading or after a failed
	 * load.
	 */
	public AddressSelection getSelection() {
		return selection;
	}

	/**
	 * Chosen province and city. Ids default to 0 and names to empty strings until the wheels set
	 * them.
	 */
	public static class AddressSelection {
		public int provinceId;
		public int cityId;
		public String provinceName = "";
		public String cityName = "";

		@Override
		public String toString() {
			// Joins the names with no separator: province "A" and city "B" give "AB".
			return provinceName + cityName;
		}

	}

}
