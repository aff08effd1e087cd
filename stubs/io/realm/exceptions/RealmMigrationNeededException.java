package io.realm.exceptions;

/**
 * Stand-in for Realm (its native library can't run here): the stored schema doesn't match the
 * models and has to be migrated or deleted.
 */
public class RealmMigrationNeededException extends RuntimeException {

    private final String path;

    public RealmMigrationNeededException(String path, String message) {
        super(message);
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
