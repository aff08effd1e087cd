package io.realm;

/**
 * Stand-in for Realm (its native library can't run here): marks a class that Realm stores.
 */
public interface RealmModel {
}
