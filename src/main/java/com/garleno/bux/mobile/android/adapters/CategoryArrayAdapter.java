/*
 * Inflates a category row for each ProductCategory in the Realm results without binding any data,
 * so every row shows the layout exactly as inflated.
 */
package com.garleno.bux.mobile.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.models.ProductCategory;

import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;

public class CategoryArrayAdapter extends RealmBaseAdapter<ProductCategory> implements ListAdapter {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled rows are returned unchanged; nothing from getItem(position) is written into
        // them.
        View rowView = convertView;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.categoria_elemento_listado, parent, false);
        }

        return rowView;
    }

    /**
     * Protected, so only subclasses or this package can create one; the context gives the inflater.
     */
    protected CategoryArrayAdapter(Context context, RealmResults<ProductCategory> categories) {
        super(context, categories);
    }

}
