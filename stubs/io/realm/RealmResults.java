package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm (its native library can't run here): the live results of a query. They are
 * looked up again whenever the store changed, so they always show the current rows.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final RealmQuery<E> query;
    private final long sortColumn;
    private final Sort sortOrder;
    private List<Long> rows;
    private long version = -1;

    RealmResults(RealmQuery<E> query, long sortColumn, Sort sortOrder) {
        this.query = query;
        this.sortColumn = sortColumn;
        this.sortOrder = sortOrder;
    }

    private List<Long> rows() {
        synchronized (query.table.getSharedRealm()) {
            long current = query.table.getSharedRealm().getVersion();
            // Any change on any thread, even uncommitted, bumps the version, so these results
            // change at once; Realm results move only when their thread's Realm advances to a
            // committed version.
            if (rows == null || version != current) {
                rows = query.rows(sortColumn, sortOrder);
                version = current;
            }
            return rows;
        }
    }

    io.realm.internal.SharedRealm getSharedRealm() {
        return query.table.getSharedRealm();
    }

    @Override
    public E get(int location) {
        query.realm.c();
        return query.get(rows().get(location));
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** The same results sorted on a field. */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<E>(query, query.column(fieldName), sortOrder);
    }

    /** Deletes every object of the results; false when there was none. */
    public boolean deleteAllFromRealm() {
        query.realm.c();
        List<Long> deleted = new ArrayList<Long>(rows());
        for (long row : deleted) {
            if (query.table.isRowAttached(row)) {
                query.table.deleteRow(row);
            }
        }
        return !deleted.isEmpty();
    }
}
