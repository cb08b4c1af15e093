/*
 * Binds a list of store results to two-column list rows, showing each store's name on the left and
 * its distance text on the right. Rows alternate between two backgrounds by position parity. The
 * constructor keeps its own reference to the list it hands to the superclass, so
 * getStoreByPosition and getView read entries at the same positions the adapter counts. A row is
 * inflated only when the list view supplies no recycled view, and every bound field is rewritten
 * so recycled rows carry nothing over.
 */
package com.alverio.kathmandu.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alverio.kathmandu.data.entities.CmsStoreResult;

import java.util.List;

import nz.co.quavazo.R;

public class StoreDistanceArrayAdapter extends ArrayAdapter<CmsStoreResult> {

    /**
     * Read by position in getStoreByPosition and getView; it is the same list object passed to the
     * superclass constructor.
     */
    private List<CmsStoreResult> stores;

    public StoreDistanceArrayAdapter(Context context, List<CmsStoreResult> objects) {
        super(context, R.layout.element_twocol_listrow, objects);
        this.stores = objects;
    }
    
    /**
     * Maps a list position, such as a clicked row's, back to its store; a position outside the
     * list makes List.get throw IndexOutOfBoundsException.
     */
    public CmsStoreResult getStoreByPosition(int position) {
        return this.stores.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // Inflating with a null parent means the row root's layout parameters are not resolved
        // against the list view.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.element_twocol_listrow, null);
        }

        CmsStoreResult store = this.stores.get(position);
        if (store != null) {
            TextView name = (TextView)row.findViewById(R.id.text1);
            TextView distance = (TextView)row.findViewById(R.id.text2);

            // Position 0 gets listitem_background and position 1 gets listitem_background2, and so
            // on. It is set on every call because a recycled row may still hold the other
            // background.
            if( position %2 == 0 ) {
                setBackground(row, parent, R.drawable.listitem_background);
            } else {
                setBackground(row, parent, R.drawable.listitem_background2);
            }
            
            if (name != null) {
                name.setText(store.name);
            }

            // A store with no distance gets an empty text, so a recycled row shows no other
            // store's distance.
            if (distance != null) {
                distance.setText(store.distance != null ? store.getDistance() : "");
            }
        }

        return row;
    }

    @SuppressLint("NewApi")
    private void setBackground(View row, ViewGroup parent, int resId) {
        // View.setBackground exists only from JELLY_BEAN (API 16), so older devices use
        // setBackgroundDrawable. The version check is what makes the SuppressLint("NewApi") above
        // sound.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            row.setBackgroundDrawable(parent.getResources().getDrawable(resId));
        } else {
            row.setBackground(parent.getResources().getDrawable(resId));
        }
    }
}
