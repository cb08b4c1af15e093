/*
 * Generic ArrayAdapter that lets the superclass build one-column rows and then paints alternating
 * backgrounds by position parity. By ArrayAdapter's default, each row's text is the item's
 * toString, and the layout's root must be a TextView.
 */
package com.alverio.kathmandu.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import nz.co.quavazo.R;

public class ZebraArrayAdapter<T> extends ArrayAdapter<T> {

    public ZebraArrayAdapter(Context context, List<T> objects) {
        super(context, R.layout.element_onecol_listrow, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass has already recycled or inflated the row and set its text; only the
        // background is changed here, and it is reapplied on every call.
        View row = super.getView(position, convertView, parent);

        if (position % 2 == 0) {
            setBackground(row, parent, R.drawable.listitem_background);
        } else {
            setBackground(row, parent, R.drawable.listitem_background2);
        }

        return row;
    }

    @SuppressLint("NewApi")
    private void setBackground(View row, ViewGroup parent, int resId) {
        // API levels below JELLY_BEAN lack setBackground, so they use setBackgroundDrawable
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            row.setBackgroundDrawable(parent.getResources().getDrawable(resId));
        } else {
            row.setBackground(parent.getResources().getDrawable(resId));
        }
    }
}
