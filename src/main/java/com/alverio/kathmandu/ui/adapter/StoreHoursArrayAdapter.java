/*
 * Shows a store's opening hours as two-column list rows, with the day on the left and the hours
 * text on the right. Rows alternate between two backgrounds by position. Rows are recycled when
 * the list view passes a convertView, and every call rewrites both texts and the background. The
 * list kept in the hours field is the one the superclass also holds, and getCount sizes the list
 * from it.
 */
package com.alverio.kathmandu.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alverio.kathmandu.data.entities.CmsStoreResult;

import java.util.List;

import nz.co.quavazo.R;

public class StoreHoursArrayAdapter extends ArrayAdapter<CmsStoreResult.OpenHours> {

    /**
     * This list's indices are the adapter positions used by getCount and getView.
     */
    private List<CmsStoreResult.OpenHours> hours;

    public StoreHoursArrayAdapter(Context context, List<CmsStoreResult.OpenHours> objects) {
        super(context, R.layout.element_twocol_listrow, objects);
        this.hours = objects;
    }

    /**
     * The row count comes straight from the held list, so adding to that list and notifying the
     * adapter grows the view.
     */
    @Override
    public int getCount() {
        return this.hours.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.element_twocol_listrow, null);
        }

        CmsStoreResult.OpenHours hour = this.hours.get(position);
        // A null entry leaves a recycled row showing whatever it last held.
        if (hour != null) {
            TextView day = (TextView)row.findViewById(R.id.text1);
            TextView hours = (TextView)row.findViewById(R.id.text2);

            // Even positions get listitem_background and odd positions get listitem_background2;
            // for example, rows 0, 2 and 4 share one background.
            if( position %2 == 0 ) {
                setBackground(row, parent, R.drawable.listitem_background);
            } else {
                setBackground(row, parent, R.drawable.listitem_background2);
            }
            
            if (day != null) {
                day.setText(hour.day);
            }

            if (hours != null) {
                hours.setText(hour.hours);
            }
        }

        // Verbose log for each row bound, tagged KMD.
        Log.v("KMD", "Store hours row from adapter: "+position);

        return row;
    }

    @SuppressLint("NewApi")
    private void setBackground(View row, ViewGroup parent, int resId) {
        // setBackground needs API 16 (JELLY_BEAN), so earlier versions fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            row.setBackgroundDrawable(parent.getResources().getDrawable(resId));
        } else {
            row.setBackground(parent.getResources().getDrawable(resId));
        }
    }
}
