/*
 * Fills Google Maps marker info windows for store markers by looking up each marker's title in an
 * index of stores built at construction. A single view is inflated once and refilled on each
 * getInfoContents call, so every call must set both the texts and the visibilities. Because
 * getInfoWindow returns null, the map draws its default frame around these contents.
 */
package com.alverio.kathmandu.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.alverio.kathmandu.data.entities.CmsStoreResult;

import java.util.Hashtable;
import java.util.List;

import nz.co.quavazo.R;

public class StoresMapInfoAdapter implements GoogleMap.InfoWindowAdapter {

    private Activity activity;
    private View view;
    /**
     * Keyed by store_code, so a store marker's title must be its store code. When two stores share
     * a code, the later one replaces the earlier.
     */
    private Hashtable<String, CmsStoreResult> code_index = new Hashtable<String, CmsStoreResult>();

    public StoresMapInfoAdapter(List<CmsStoreResult> data, Activity activity) {
        this.activity = activity;
        for (CmsStoreResult s : data) {
            this.code_index.put(s.store_code, s);
        }

        this.view = activity.getLayoutInflater().inflate(R.layout.map_info_window, null);
    }

    @Override
    public View getInfoContents(Marker marker) {
        TextView name = (TextView)view.findViewById(R.id.storeName);
        TextView address = (TextView)view.findViewById(R.id.storeAddress);
        TextView cta = (TextView)view.findViewById(R.id.cta);

        // the user's own position marker is titled "X"
        String key = marker.getTitle();
        if ("X".equals(key)) {
            name.setText("Your Location");
            address.setVisibility(View.GONE);
            cta.setVisibility(View.GONE);
        } else {
            CmsStoreResult store = this.code_index.get(key);

            name.setText(store.name);
            address.setText(store.address_line_1);
            address.setVisibility(View.VISIBLE);
            cta.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    /**
     * Drops the held activity reference.
     */
    public void destroy() {
        this.activity = null;
    }
}
