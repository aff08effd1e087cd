package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for Realm (its native library can't run here): a table of typed columns, kept in
 * memory. A row keeps its index for good: a deleted row leaves an empty slot, so indices held by
 * objects and links never move. The trailing boolean of the setters ("default value") is
 * accepted and has no effect here.
 */
public class Table {

    /** Returned by f() when the table has no primary key. */
    public static final long NO_PRIMARY_KEY = -2;

    static final class Column {
        final String name;
        final RealmFieldType type;
        final boolean nullable;
        final Table target;
        boolean indexed;

        Column(String name, RealmFieldType type, boolean nullable, Table target) {
            this.name = name;
            this.type = type;
            this.nullable = nullable;
            this.target = target;
        }
    }

    final SharedRealm shared;
    private final String name;
    private List<Column> columns = new ArrayList<Column>();
    private long primaryKey = NO_PRIMARY_KEY;
    private List<Object[]> rows = new ArrayList<Object[]>();

    Table(SharedRealm shared, String name) {
        this.shared = shared;
        this.name = name;
    }

    // ---- columns

    /** Adds a column; nullable tells whether its cells may hold null. */
    public long a(RealmFieldType type, String name, boolean nullable) {
        return addColumn(new Column(name, type, nullable, null));
    }

    /** Adds an OBJECT or LIST column that links to target. */
    public long a(RealmFieldType type, String name, Table target) {
        return addColumn(new Column(name, type, true, target));
    }

    private long addColumn(Column column) {
        synchronized (shared) {
            if (a(column.name) != -1) {
                throw new IllegalArgumentException("Column '" + column.name + "' already exists in " + name);
            }
            columns.add(column);
            for (int i = 0; i < rows.size(); i++) {
                Object[] cells = rows.get(i);
                if (cells != null) {
                    cells = Arrays.copyOf(cells, columns.size());
                    cells[columns.size() - 1] = defaultValue(column);
                    rows.set(i, cells);
                }
            }
            shared.changed();
            return columns.size() - 1;
        }
    }

    /** The index of the named column, or -1. */
    public long a(String columnName) {
        synchronized (shared) {
            for (int i = 0; i < columns.size(); i++) {
                if (columns.get(i).name.equals(columnName)) {
                    return i;
                }
            }
            return -1;
        }
    }

    /** Adds a search index to the column. */
    public void b(long column) {
        // Only records a flag: findFirst always scans every row, while Realm uses a search index
        // to speed equality lookups on that column.
        synchronized (shared) {
            column(column).indexed = true;
        }
    }

    /** Whether the column has a search index. */
    public boolean j(long column) {
        synchronized (shared) {
            return column(column).indexed;
        }
    }

    /** Makes the named column the primary key. */
    public void c(String columnName) {
        synchronized (shared) {
            long index = a(columnName);
            if (index == -1) {
                throw new IllegalArgumentException("Field '" + columnName + "' does not exist in " + name);
            }
            primaryKey = index;
        }
    }

    /** The primary key column, or NO_PRIMARY_KEY. */
    public long f() {
        return primaryKey;
    }

    /** Number of columns. */
    public long d() {
        synchronized (shared) {
            return columns.size();
        }
    }

    public String e(long column) {
        synchronized (shared) {
            return column(column).name;
        }
    }

    public RealmFieldType f(long column) {
        synchronized (shared) {
            return column(column).type;
        }
    }

    /** Whether the column accepts null. */
    public boolean k(long column) {
        synchronized (shared) {
            return column(column).nullable;
        }
    }

    /** The table an OBJECT or LIST column links to. */
    public Table g(long column) {
        synchronized (shared) {
            return column(column).target;
        }
    }

    /** Whether other is this same table. */
    public boolean a(Table other) {
        return other == this;
    }

    public SharedRealm getSharedRealm() {
        return shared;
    }

    /** The table's name ("class_" and the model's name). */
    public String e() {
        return name;
    }

    // ---- rows

    public Row h(long rowIndex) {
        synchronized (shared) {
            checkRow(rowIndex);
            return new UncheckedRow(this, rowIndex);
        }
    }

    /** Adds a row with every cell at its default value and returns its index. */
    public long addEmptyRow() {
        synchronized (shared) {
            Object[] cells = new Object[columns.size()];
            for (int i = 0; i < cells.length; i++) {
                cells[i] = defaultValue(columns.get(i));
            }
            rows.add(cells);
            shared.changed();
            return rows.size() - 1;
        }
    }

    /** Adds a row whose primary key cell holds value; fails when that key is already taken. */
    public long addRowWithPrimaryKey(Object value) {
        synchronized (shared) {
            if (primaryKey == NO_PRIMARY_KEY) {
                throw new IllegalStateException(name + " has no primary key");
            }
            value = convert(columns.get((int) primaryKey), value);
            if (findFirst(primaryKey, value) != -1) {
                throw new IllegalArgumentException("Primary key value already exists: " + value + " in " + name);
            }
            long row = addEmptyRow();
            rows.get((int) row)[(int) primaryKey] = value;
            return row;
        }
    }

    /** Deletes the row and every link to it. The other rows keep their indices. */
    public void deleteRow(long rowIndex) {
        synchronized (shared) {
            checkRow(rowIndex);
            // Only nulls the slot, so later rows keep their indices, while Realm removes a row by
            // moving or shifting other rows into its place, which can change their indices.
            rows.set((int) rowIndex, null);
            for (Table table : shared.tables()) {
                table.removeLinksTo(this, rowIndex);
            }
            shared.changed();
        }
    }

    private void removeLinksTo(Table target, long rowIndex) {
        for (int c = 0; c < columns.size(); c++) {
            Column column = columns.get(c);
            if (column.target != target) {
                continue;
            }
            for (Object[] cells : rows) {
                if (cells == null) {
                    continue;
                }
                if (column.type == RealmFieldType.LIST) {
                    ((List<?>) cells[c]).removeAll(java.util.Collections.singleton(rowIndex));
                } else if (Long.valueOf(rowIndex).equals(cells[c])) {
                    cells[c] = null;
                }
            }
        }
    }

    public boolean isRowAttached(long rowIndex) {
        synchronized (shared) {
            return rowIndex >= 0 && rowIndex < rows.size() && rows.get((int) rowIndex) != null;
        }
    }

    /** The indices of the rows that exist, in order. */
    public List<Long> rowIndices() {
        synchronized (shared) {
            List<Long> indices = new ArrayList<Long>();
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i) != null) {
                    indices.add((long) i);
                }
            }
            return indices;
        }
    }

    // ---- lookups

    /** The first row whose String column equals value, or -1. */
    public long a(long column, String value) {
        return findFirst(column, value);
    }

    /** The first row whose integer column equals value, or -1. */
    public long b(long column, long value) {
        return findFirst(column, value);
    }

    /** The first row whose column is null, or -1. */
    public long c(long column) {
        return findFirst(column, null);
    }

    public long findFirst(long column, Object value) {
        synchronized (shared) {
            value = convert(column(column), value);
            for (int i = 0; i < rows.size(); i++) {
                Object[] cells = rows.get(i);
                if (cells != null && (value == null ? cells[(int) column] == null : value.equals(cells[(int) column]))) {
                    return i;
                }
            }
            return -1;
        }
    }

    // ---- cells

    public Object get(long column, long rowIndex) {
        synchronized (shared) {
            checkRow(rowIndex);
            column(column);
            Object value = rows.get((int) rowIndex)[(int) column];
            // A byte[] cell comes back as the stored array itself, so changing it changes the
            // cell; Realm returns a fresh copy of binary data on every read.
            return value instanceof Date ? new Date(((Date) value).getTime()) : value;
        }
    }

    /**
     * No check that the current thread holds a write transaction: writes succeed outside one and
     * other threads see them before commit, while Realm throws IllegalStateException for writes
     * outside a write transaction and shows other threads only committed data.
     */
    public void set(long column, long rowIndex, Object value) {
        synchronized (shared) {
            checkRow(rowIndex);
            Column col = column(column);
            if (col.type == RealmFieldType.LIST) {
                throw new IllegalArgumentException("Column '" + col.name + "' is a list");
            }
            value = convert(col, value);
            if (value == null && !col.nullable) {
                throw new IllegalArgumentException("Field '" + col.name + "' does not support null values");
            }
            if (column == primaryKey && value != null) {
                long existing = findFirst(column, value);
                if (existing != -1 && existing != rowIndex) {
                    throw new IllegalArgumentException("Primary key value already exists: " + value + " in " + name);
                }
            }
            rows.get((int) rowIndex)[(int) column] = value;
            shared.changed();
        }
    }

    /** Sets the cell to null. */
    public void a(long column, long rowIndex, boolean isDefault) {
        set(column, rowIndex, null);
    }

    public void a(long column, long rowIndex, String value, boolean isDefault) {
        set(column, rowIndex, value);
    }

    public void a(long column, long rowIndex, boolean value, boolean isDefault) {
        set(column, rowIndex, value);
    }

    public void a(long column, long rowIndex, float value, boolean isDefault) {
        set(column, rowIndex, value);
    }

    public void a(long column, long rowIndex, Date value, boolean isDefault) {
        set(column, rowIndex, value);
    }

    public void a(long column, long rowIndex, byte[] value, boolean isDefault) {
        set(column, rowIndex, value);
    }

    /** Points an OBJECT column at targetRow. */
    public void a(long column, long rowIndex, long targetRow, boolean isDefault) {
        set(column, rowIndex, targetRow);
    }

    public void b(long column, long rowIndex, long value, boolean isDefault) {
        set(column, rowIndex, value);
    }

    // ---- helpers

    private Column column(long column) {
        if (column < 0 || column >= columns.size()) {
            throw new IllegalArgumentException("No column " + column + " in " + name);
        }
        return columns.get((int) column);
    }

    private void checkRow(long rowIndex) {
        if (!isRowAttached(rowIndex)) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted?");
        }
    }

    private static Object defaultValue(Column column) {
        if (column.type == RealmFieldType.LIST) {
            return new ArrayList<Long>();
        }
        if (column.nullable) {
            return null;
        }
        switch (column.type) {
            case INTEGER: return 0L;
            case BOOLEAN: return false;
            case FLOAT: return 0f;
            case DOUBLE: return 0d;
            case STRING: return "";
            case BINARY: return new byte[0];
            case DATE: return new Date(0);
            default: return null;
        }
    }

    /** Brings a value to the Java type the column stores, or fails on a wrong type. */
    private static Object convert(Column column, Object value) {
        if (value == null) {
            return null;
        }
        switch (column.type) {
            case INTEGER:
            case OBJECT:
                if (value instanceof Number && !(value instanceof Float) && !(value instanceof Double)) {
                    return ((Number) value).longValue();
                }
                break;
            case FLOAT:
                if (value instanceof Number) {
                    return ((Number) value).floatValue();
                }
                break;
            case DOUBLE:
                if (value instanceof Number) {
                    return ((Number) value).doubleValue();
                }
                break;
            case BOOLEAN:
                if (value instanceof Boolean) {
                    return value;
                }
                break;
            case STRING:
                if (value instanceof String) {
                    return value;
                }
                break;
            case BINARY:
                // The caller's array is stored as is, not copied, unlike Realm, which copies
                // binary data into its storage.
                if (value instanceof byte[]) {
                    return value;
                }
                break;
            case DATE:
                if (value instanceof Date) {
                    return new Date(((Date) value).getTime());
                }
                break;
            default:
                break;
        }
        throw new IllegalArgumentException("Field '" + column.name + "' is of type " + column.type + ", not " + value.getClass().getSimpleName());
    }

    Object snapshot() {
        List<Object[]> copy = new ArrayList<Object[]>(rows.size());
        for (Object[] cells : rows) {
            Object[] cellsCopy = cells == null ? null : cells.clone();
            if (cellsCopy != null) {
                for (int i = 0; i < cellsCopy.length; i++) {
                    if (cellsCopy[i] instanceof List) {
                        cellsCopy[i] = new ArrayList<Object>((List<?>) cellsCopy[i]);
                    }
                }
            }
            copy.add(cellsCopy);
        }
        // The Column objects themselves are shared with the live table, so a search index added
        // during a transaction stays after cancelTransaction, while Realm rolls such schema
        // changes back.
        return new Object[] {new ArrayList<Column>(columns), primaryKey, copy};
    }

    @SuppressWarnings("unchecked")
    void restore(Object snapshot) {
        Object[] state = (Object[]) snapshot;
        columns = (List<Column>) state[0];
        primaryKey = (Long) state[1];
        rows = (List<Object[]>) state[2];
    }
}
