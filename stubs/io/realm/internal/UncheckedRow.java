/*
 * Holds a table and a fixed row index and passes every read and write straight to that table's get
 * and set, turning a null into false, 0 or -1 for primitive results.
 */
package io.realm.internal;

import java.util.Date;

/**
 * Stand-in for Realm (its native library can't run here): a row reached by its index, which never
 * changes. Every access fails once the row is deleted.
 */
public class UncheckedRow implements Row {

    private final Table table;
    private final long index;

    UncheckedRow(Table table, long index) {
        this.table = table;
        this.index = index;
    }

    @Override
    public long getIndex() {
        return index;
    }

    @Override
    public Table c() {
        return table;
    }

    @Override
    public boolean isAttached() {
        return table.isRowAttached(index);
    }

    @Override
    public String n(long column) {
        return (String) table.get(column, index);
    }

    @Override
    public boolean b(long column) {
        Object value = table.get(column, index);
        return value != null && (Boolean) value;
    }

    @Override
    public long c(long column) {
        Object value = table.get(column, index);
        return value == null ? 0 : ((Number) value).longValue();
    }

    @Override
    public Date d(long column) {
        return (Date) table.get(column, index);
    }

    @Override
    public float m(long column) {
        Object value = table.get(column, index);
        return value == null ? 0 : ((Number) value).floatValue();
    }

    @Override
    public byte[] j(long column) {
        return (byte[]) table.get(column, index);
    }

    @Override
    public boolean e(long column) {
        return table.get(column, index) == null;
    }

    @Override
    public void i(long column) {
        table.set(column, index, null);
    }

    @Override
    public void setString(long column, String value) {
        table.set(column, index, value);
    }

    @Override
    public void a(long column, boolean value) {
        table.set(column, index, value);
    }

    @Override
    public void a(long column, float value) {
        table.set(column, index, value);
    }

    @Override
    public void b(long column, long value) {
        table.set(column, index, value);
    }

    @Override
    public void a(long column, Date value) {
        table.set(column, index, value);
    }

    @Override
    public void a(long column, byte[] value) {
        table.set(column, index, value);
    }

    @Override
    public boolean h(long column) {
        return table.get(column, index) == null;
    }

    @Override
    public long l(long column) {
        Object value = table.get(column, index);
        return value == null ? -1 : (Long) value;
    }

    @Override
    public void g(long column) {
        table.set(column, index, null);
    }

    @Override
    public void a(long column, long targetRow) {
        table.set(column, index, targetRow);
    }

    @Override
    public LinkView a(long column) {
        table.get(column, index);
        return new LinkView(table, column, index);
    }
}
