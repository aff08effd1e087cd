package io.realm;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for Realm (its native library can't run here): where a Realm lives, its schema version
 * and its migration.
 */
public class RealmConfiguration {

    public static final String DEFAULT_REALM_NAME = "default.realm";

    private final String path;
    private final long schemaVersion;
    private final RealmMigration migration;

    private RealmConfiguration(Builder builder) {
        Context context = Realm.applicationContext;
        this.path = context == null ? builder.fileName : new File(context.getFilesDir(), builder.fileName).getAbsolutePath();
        this.schemaVersion = builder.schemaVersion;
        this.migration = builder.migration;
    }

    public String getPath() {
        return path;
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public RealmMigration getMigration() {
        return migration;
    }

    public static class Builder {

        private String fileName = DEFAULT_REALM_NAME;
        private long schemaVersion;
        private RealmMigration migration;

        /**
         * Nothing checks here that Realm.init ran, unlike Realm's Builder, which throws
         * IllegalStateException without it.
         */
        public Builder() {
        }

        public Builder migration(RealmMigration migration) {
            // A null migration is accepted here, unlike Realm, which throws
            // IllegalArgumentException.
            this.migration = migration;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            }
            this.schemaVersion = schemaVersion;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
