package io.realm;

import io.realm.internal.ColumnInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Realm (its native library can't run here): the schema of an open Realm, that is
 * the column indices of each model class (a(Class)) and the object schemas built by the proxies.
 */
public class RealmSchema {

    private final Map<Class<? extends RealmModel>, ColumnInfo> columnInfos;
    private final Map<String, RealmObjectSchema> objectSchemas = new HashMap<String, RealmObjectSchema>();

    RealmSchema(Map<Class<? extends RealmModel>, ColumnInfo> columnInfos) {
        this.columnInfos = columnInfos;
    }

    /** The column indices of a model class. */
    public ColumnInfo a(Class<? extends RealmModel> clazz) {
        ColumnInfo columnInfo = columnInfos.get(clazz);
        if (columnInfo == null && !columnInfos.containsKey(clazz)) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm");
        }
        return columnInfo;
    }

    boolean contains(Class<?> clazz) {
        return columnInfos.containsKey(clazz);
    }

    /** Whether the class has an object schema. */
    public synchronized boolean a(String className) {
        return objectSchemas.containsKey(className);
    }

    /** Creates the object schema of a class. */
    public synchronized RealmObjectSchema b(String className) {
        RealmObjectSchema schema = new RealmObjectSchema(className);
        objectSchemas.put(className, schema);
        return schema;
    }

    /** The object schema of a class, or null. */
    public synchronized RealmObjectSchema c(String className) {
        return objectSchemas.get(className);
    }
}
