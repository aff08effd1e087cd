package io.realm;

/**
 * Stand-in for Realm (its native library can't run here): a sort order.
 */
public enum Sort {
    ASCENDING, DESCENDING
}
