/*
 * Stand-in for Google Maps' SupportMapFragment (the real library needs Google Play services on the
 * device): a fragment whose view is the GoogleMap stand-in's list of markers.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout content = new LinearLayout(inflater.getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		map = new GoogleMap(content);
		ScrollView view = new ScrollView(inflater.getContext());
		view.addView(content);
		return view;
	}

	@Override
	public void onDestroyView() {
		map = null;
		super.onDestroyView();
	}

	/** Null until the fragment's view exists. */
	public GoogleMap getMap() {
		return map;
	}
}
