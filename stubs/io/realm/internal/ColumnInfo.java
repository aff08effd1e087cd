package io.realm.internal;

import io.realm.exceptions.RealmMigrationNeededException;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Realm (its native library can't run here): the column indices of one model's
 * table, looked up by column name when a Realm is opened.
 */
public abstract class ColumnInfo implements Cloneable {

    private Map<String, Long> indicesMap = new HashMap<String, Long>();

    /** The index of columnName in table; a missing column means the stored schema is outdated. */
    protected final long a(String realmPath, Table table, String className, String columnName) {
        long index = table.a(columnName);
        if (index == -1) {
            throw new RealmMigrationNeededException(realmPath, "Field '" + columnName + "' not found for type " + className);
        }
        return index;
    }

    public Map<String, Long> b() {
        return indicesMap;
    }

    public void a(Map<String, Long> indicesMap) {
        this.indicesMap = indicesMap;
    }

    /** Copies the indices of another ColumnInfo of the same model. */
    public abstract void a(ColumnInfo src);

    @Override
    public ColumnInfo clone() {
        try {
            ColumnInfo copy = (ColumnInfo) super.clone();
            copy.indicesMap = new HashMap<String, Long>(indicesMap);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
