/*
 * Stand-in for Google Maps' GoogleMap (the real library needs Google Play services on the device).
 * No map is drawn: its view lists one row per marker. A tap on a row shows that marker's info
 * window from the InfoWindowAdapter above the rows; a tap on the window calls the
 * OnInfoWindowClickListener.
 */
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final FrameLayout infoWindow;
	private final LinearLayout rows;
	private final List<Marker> markers = new ArrayList<Marker>();
	private InfoWindowAdapter adapter;
	private OnInfoWindowClickListener infoWindowClickListener;
	private CameraUpdate camera;

	GoogleMap(LinearLayout view) {
		infoWindow = new FrameLayout(view.getContext());
		rows = new LinearLayout(view.getContext());
		rows.setOrientation(LinearLayout.VERTICAL);
		view.addView(infoWindow);
		view.addView(rows);
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker(options);
		markers.add(marker);
		TextView row = new TextView(rows.getContext());
		row.setText(marker.getTitle());
		row.setCompoundDrawablesWithIntrinsicBounds(marker.getIconResource(), 0, 0, 0);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInfoWindow(marker);
			}
		});
		rows.addView(row);
		return marker;
	}

	public void clear() {
		markers.clear();
		rows.removeAllViews();
		infoWindow.removeAllViews();
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		this.adapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		this.infoWindowClickListener = listener;
	}

	/**
	 * Only stores the update; unlike the real map, this stub never moves or draws anything from
	 * it.
	 */
	public void moveCamera(CameraUpdate update) {
		this.camera = update;
	}

	private void showInfoWindow(final Marker marker) {
		infoWindow.removeAllViews();
		View window = adapter == null ? null : adapter.getInfoWindow(marker);
		if (window == null && adapter != null) {
			window = adapter.getInfoContents(marker);
		}
		// With no adapter, or one that returns null from both methods, this stub shows only the
		// title, while the real default window also shows the snippet.
		if (window == null) {
			TextView title = new TextView(infoWindow.getContext());
			title.setText(marker.getTitle());
			window = title;
		}
		if (window.getParent() != null) {
			((ViewGroup) window.getParent()).removeView(window);
		}
		window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null) {
					infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		infoWindow.addView(window);
	}
}
