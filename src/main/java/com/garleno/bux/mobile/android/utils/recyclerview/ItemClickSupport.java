/*
 * Adds item click and long-click callbacks to a RecyclerView without touching its adapter. of()
 * keeps one instance per RecyclerView in the view's tag. That instance listens for child attach
 * events and installs its own click listeners on each item view as it appears. Those listeners
 * look up the view's adapter position and pass it to the registered callback.
 */
package com.garleno.bux.mobile.android.utils.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.bux.mobile.android.R;

public class ItemClickSupport {

    private final RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, int position, View v);
    }

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Storing itself in the tag lets of() find this instance again, so repeated calls never
        // add a second attach listener.
        this.recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.addOnChildAttachStateChangeListener(attachStateListener);
    }

    public static ItemClickSupport of(RecyclerView recyclerView) {
        // The tag under R.id.item_click_support must hold only an ItemClickSupport, or this cast
        // fails.
        ItemClickSupport itemClickSupport = (ItemClickSupport)recyclerView.getTag(R.id.item_click_support);
        return itemClickSupport == null ? new ItemClickSupport(recyclerView) : itemClickSupport;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        // Listeners are installed only when a child attaches, so items already on screen get no
        // click listener until they are attached again.
        this.itemClickListener = listener;
        return this;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (ItemClickSupport.this.itemClickListener != null) {
                RecyclerView.ViewHolder holder = ItemClickSupport.this.recyclerView.getChildViewHolder(view);
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an adapter update
                // is pending, and that value is passed on unchanged.
                ItemClickSupport.this.itemClickListener.onItemClick(ItemClickSupport.this.recyclerView, holder.getAdapterPosition(), view);
            }

        }
    };
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        public boolean onLongClick(View view) {
            if (ItemClickSupport.this.itemLongClickListener != null) {
                RecyclerView.ViewHolder holder = ItemClickSupport.this.recyclerView.getChildViewHolder(view);
                return ItemClickSupport.this.itemLongClickListener.onItemLongClick(ItemClickSupport.this.recyclerView, holder.getAdapterPosition(), view);
            } else {
                // Returning false leaves the long press unconsumed, so the view's normal handling
                // goes on.
                return false;
            }
        }
    };
    private RecyclerView.OnChildAttachStateChangeListener attachStateListener = new RecyclerView.OnChildAttachStateChangeListener() {
        // Detach needs no action; the listeners stay on the view and look up the current holder on
        // each click.
        public void onChildViewDetachedFromWindow(View view) {}

        public void onChildViewAttachedToWindow(View view) {
            if (ItemClickSupport.this.itemClickListener != null) {
                view.setOnClickListener(ItemClickSupport.this.clickListener);
            }

            if (ItemClickSupport.this.itemLongClickListener != null) {
                view.setOnLongClickListener(ItemClickSupport.this.longClickListener);
            }

        }
    };
}
