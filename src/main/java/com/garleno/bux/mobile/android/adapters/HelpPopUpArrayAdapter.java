/*
 * Shows a list of maps as rows, each with the map's "title" and "message" strings under a 1-based
 * number. The show_numbers flag, fixed at construction, shows or hides that number for every row.
 */
package com.garleno.bux.mobile.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.utils.system.References;

import java.util.List;
import java.util.Map;

public class HelpPopUpArrayAdapter extends ArrayAdapter<Map> {

    /**
     * Same list handed to the ArrayAdapter; rows are read through getItem, which uses that list.
     */
    private final List<Map> items;
    private boolean show_numbers;

    public HelpPopUpArrayAdapter(Context context, List<Map> items, boolean show_numbers) {
        super(context, 0, items);
        this.items = items;
        this.show_numbers = show_numbers;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(convertView == null) {
            convertView = inflater.inflate(R.layout.help_pop_up_elemento_listado, parent, false);
        }

        Map item = getItem(position);

        // Values are cast to String, so any other type stored under these keys fails here.
        String title = (String) item.get("title");
        String message = (String) item.get("message");

        Typeface customFont = References.getInstance().getRegularTypeface();

        TextView numero = (TextView) convertView.findViewById(R.id.numero);
        TextView  text = (TextView) convertView.findViewById(R.id.text);
        TextView text2 = (TextView) convertView.findViewById(R.id.text2);

        numero.setTypeface(customFont);
        text.setTypeface(customFont);
        text2.setTypeface(customFont);

        // Numbering is position plus one: the first row shows "1".
        numero.setText((position+1)+"");
        text.setText(title);
        text2.setText(message);

        // Visibility is set in both branches so a recycled row always matches the flag.
        if(show_numbers) {
            numero.setVisibility(View.VISIBLE);
        } else {
            numero.setVisibility(View.GONE);
        }

        return convertView;
    }
}
