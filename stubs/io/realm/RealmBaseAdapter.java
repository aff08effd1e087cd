package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * Stand-in for Realm (its native library can't run here): a list adapter over live results. After
 * each transaction on their store it tells its views, on the main thread, that the data changed.
 */
public abstract class RealmBaseAdapter<T extends RealmModel> extends BaseAdapter {

    protected LayoutInflater inflater;
    /** The same inflater, under the other name callers use. */
    protected LayoutInflater a;
    protected RealmResults<T> realmResults;
    private final Runnable changeListener = new Runnable() {
        @Override
        public void run() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    };

    public RealmBaseAdapter(Context context, RealmResults<T> realmResults) {
        // A null context gives null inflaters here, unlike Realm's adapter, which throws
        // IllegalArgumentException for it.
        this.inflater = context == null ? null : LayoutInflater.from(context);
        this.a = this.inflater;
        this.realmResults = realmResults;
        if (realmResults != null) {
            realmResults.getSharedRealm().addChangeListener(changeListener);
        }
    }

    @Override
    public int getCount() {
        return realmResults == null ? 0 : realmResults.size();
    }

    @Override
    public T getItem(int position) {
        return realmResults == null ? null : realmResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
