package io.realm.internal;

import java.util.List;

/**
 * Stand-in for Realm (its native library can't run here): the link list held in one LIST cell, as
 * row indices of the target table.
 */
public class LinkView {

    private final Table table;
    private final long column;
    private final long row;

    LinkView(Table table, long column, long row) {
        this.table = table;
        this.column = column;
        this.row = row;
    }

    /** Clears the list. */
    public void a() {
        synchronized (table.shared) {
            links().clear();
            table.shared.changed();
        }
    }

    /** Appends a link to targetRow. */
    public void p(long targetRow) {
        add(size(), targetRow);
    }

    public Table getTargetTable() {
        return table.g(column);
    }

    public int size() {
        synchronized (table.shared) {
            return links().size();
        }
    }

    public long getTargetRowIndex(int position) {
        synchronized (table.shared) {
            return links().get(position);
        }
    }

    /**
     * Writes here need no open write transaction, unlike Realm, which throws IllegalStateException
     * when a link list is changed outside one.
     */
    public void add(int position, long targetRow) {
        synchronized (table.shared) {
            links().add(position, targetRow);
            table.shared.changed();
        }
    }

    public long set(int position, long targetRow) {
        synchronized (table.shared) {
            long previous = links().set(position, targetRow);
            table.shared.changed();
            return previous;
        }
    }

    public long remove(int position) {
        synchronized (table.shared) {
            long previous = links().remove(position);
            table.shared.changed();
            return previous;
        }
    }

    @SuppressWarnings("unchecked")
    private List<Long> links() {
        return (List<Long>) table.get(column, row);
    }
}
