/*
 * Binds a list of category maps, each read through its "text" and "selected" keys, into
 * RecyclerView items of a fixed width. The constructor measures the screen once and stores that
 * width. onCreateViewHolder inflates a row whose views are looked up once in the holder.
 * onBindViewHolder then applies the text, the selected styling, the separator visibility and the
 * stored width. The list is held by reference and returned by getCategories, so changes made
 * through it show only after the adapter is notified.
 */
package com.garleno.bux.mobile.android.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.utils.system.References;

import java.util.List;
import java.util.Map;

public class AuctionCategoriesArrayAdapter extends RecyclerView.Adapter<AuctionCategoriesArrayAdapter.AuctionCategoryViewHolder> {

    /**
     * Not copied: whoever mutates this list must notify the adapter so the RecyclerView rebinds.
     */
    List<Map> categories;
    /**
     * Pixel width given to every item container. It is computed once in the constructor and is not
     * updated if the display size changes later.
     */
    int itemWidth = 0;

    public static class AuctionCategoryViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView label;
        LinearLayout separator;

        AuctionCategoryViewHolder(View itemView) {
            super(itemView);
            // Views are found once per holder so each bind skips the lookups. The layout must
            // contain all three ids, since findViewById yields null for a missing one.
            container = (RelativeLayout) itemView.findViewById(R.id.elemento);
            label = (TextView)itemView.findViewById(R.id.text);
            separator = (LinearLayout)itemView.findViewById(R.id.separatorText);
        }
    }

    public AuctionCategoriesArrayAdapter(List<Map> categories) {
        this.categories = categories;
        //Calculamos el tamaño que debe tener el ítem
        Display display = ((WindowManager)References.getInstance().getMainActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();;
        android.graphics.Point size = new android.graphics.Point();
        // Display.getSize is tried first. On a runtime that lacks it, the older getWidth and
        // getHeight fill the same point.
        try {
            display.getSize(size);
        } catch (java.lang.NoSuchMethodError ignore) { // Older device
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        // Reserves 110 dp and gives each item half of the remaining width; densityDpi / 160
        // converts dp to px. Example: a 1080 px wide screen at 480 dpi reserves 110 × 3 = 330 px,
        // so the width is (1080 − 330) / 2 = 375 px.
        itemWidth = (size.x - Math.round((References.getInstance().getMainActivity().getResources().getDisplayMetrics().densityDpi / 160f) * 110))/2;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final AuctionCategoryViewHolder categoryViewHolder, int i) {
        // The first item has no separator before it and every later one shows it. Both branches
        // set visibility because holders are recycled.
        if (i == 0) {
            categoryViewHolder.separator.setVisibility(View.GONE);
        } else {
            categoryViewHolder.separator.setVisibility(View.VISIBLE);
        }
        Map itemMap = categories.get(i);
        categoryViewHolder.label.setText((String)itemMap.get("text"));
        // The value is unboxed from a raw Map, so a missing "selected" key throws
        // NullPointerException and a non-Boolean value throws ClassCastException.
        if ((boolean) itemMap.get("selected")) {
            categoryViewHolder.label.setTextColor(References.getInstance().getMainActivity().getResources().getColor(R.color.azul_claro_1));
            categoryViewHolder.label.setPaintFlags(categoryViewHolder.label.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            categoryViewHolder.label.setTextColor(References.getInstance().getMainActivity().getResources().getColor(R.color.gris_oscuro));
            // Clearing all paint flags removes the underline that a recycled holder may still
            // carry from a selected item.
            categoryViewHolder.label.setPaintFlags(0);
        }
        // The width is written into the existing layout params. requestLayout on the container and
        // its children makes the new width take effect on a recycled view.
        categoryViewHolder.container.getLayoutParams().width = itemWidth;
        categoryViewHolder.container.requestLayout();
        categoryViewHolder.label.requestLayout();
        categoryViewHolder.separator.requestLayout();
    }

    @Override
    public AuctionCategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.auction_category_elemento_listado, viewGroup, false);
        AuctionCategoryViewHolder categoryViewHolder = new AuctionCategoryViewHolder(v);
        return categoryViewHolder;
    }

    public List<Map> getCategories() {
        return categories;
    }
}
