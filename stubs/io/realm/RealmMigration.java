package io.realm;

/**
 * Stand-in for Realm (its native library can't run here): moves a store from an older schema
 * version to the configured one.
 */
public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
