package io.realm;

/**
 * Stand-in for Realm (its native library can't run here): the type of a column.
 */
public enum RealmFieldType {
    /**
     * Realm's enum also has unsupported-type constants, so ordinals differ from these.
     */
    INTEGER, BOOLEAN, STRING, BINARY, DATE, FLOAT, DOUBLE, OBJECT, LIST
}
