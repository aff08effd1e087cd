package io.realm.internal;

import java.util.Date;

/**
 * Stand-in for Realm (its native library can't run here): one row of a table. Column arguments
 * are column indices.
 */
public interface Row {

    long getIndex();

    /** The row's table. */
    Table c();

    String n(long column);

    boolean b(long column);

    long c(long column);

    Date d(long column);

    float m(long column);

    byte[] j(long column);

    /** Whether the cell is null. */
    boolean e(long column);

    /** Sets the cell to null. */
    void i(long column);

    void setString(long column, String value);

    void a(long column, boolean value);

    void a(long column, float value);

    void b(long column, long value);

    void a(long column, Date value);

    void a(long column, byte[] value);

    /** Whether the object link is null. */
    boolean h(long column);

    /** The row index the object link points to. */
    long l(long column);

    /** Clears the object link. */
    void g(long column);

    /** Points the object link at targetRow. */
    void a(long column, long targetRow);

    /** The link list of a LIST column. */
    LinkView a(long column);

    /** Whether the row still exists. */
    boolean isAttached();
}
