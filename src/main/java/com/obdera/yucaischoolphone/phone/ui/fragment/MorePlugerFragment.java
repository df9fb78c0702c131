/*
 * Shows the plugins that PlugerManager returns for the current activity in a grid, through
 * MoreGridAdapter. The layout, grid and adapter are created in onCreateView. The other lifecycle
 * overrides only call the superclass.
 */
package com.obdera.yucaischoolphone.phone.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.adapter.MoreGridAdapter;
import com.obdera.yucaischoolphone.phone.plugin.PlugerManager;

public class MorePlugerFragment extends Fragment {

	GridView pluginGrid;
	MoreGridAdapter pluginAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) View.inflate(getActivity(), R.layout.phone_more_pluger_layout, null);
        pluginGrid = (GridView) layout.findViewById(R.id.phone_more_pluger_gridview);
        // The plugin list is read once, when the view is created, so later changes appear only
        // after the view is rebuilt.
        pluginAdapter = new MoreGridAdapter(getActivity(), PlugerManager.getInstance().getPlugers(getActivity()));
        pluginGrid.setAdapter(pluginAdapter);
        return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
