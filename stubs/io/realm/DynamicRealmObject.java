/*
 * Unlike Realm's DynamicRealmObject, this class does not implement RealmObjectProxy, so
 * ModelMediator.rowOf finds its row through managedRow.
 */
package io.realm;

import io.realm.internal.Row;

/**
 * Stand-in for Realm (its native library can't run here): an object read by field name.
 */
public class DynamicRealmObject extends RealmObject {

    private final Row row;

    DynamicRealmObject(BaseRealm realm, Row row) {
        this.row = row;
        this.managedRealm = realm;
        this.managedRow = row;
    }

    /** The String field. */
    public String getString(String fieldName) {
        return row.n(column(fieldName, RealmFieldType.STRING));
    }

    /** The boolean field (false when null). */
    public boolean getBoolean(String fieldName) {
        return row.b(column(fieldName, RealmFieldType.BOOLEAN));
    }

    /** The int field. */
    public int getInt(String fieldName) {
        return (int) row.c(column(fieldName, RealmFieldType.INTEGER));
    }

    private long column(String fieldName, RealmFieldType type) {
        long column = row.c().a(fieldName);
        if (column == -1) {
            throw new IllegalArgumentException("Illegal Argument: Field not found: " + fieldName);
        }
        if (row.c().f(column) != type) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not of type " + type);
        }
        return column;
    }
}
