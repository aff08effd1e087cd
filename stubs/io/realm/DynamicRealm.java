package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.SharedRealm;

import java.util.Collections;

/**
 * Stand-in for Realm (its native library can't run here): a Realm reached by class and field
 * names instead of model classes, as a migration sees it.
 */
public class DynamicRealm extends BaseRealm {

    DynamicRealm(RealmConfiguration configuration, SharedRealm sharedRealm) {
        super(configuration, sharedRealm, new RealmSchema(Collections.<Class<? extends RealmModel>, ColumnInfo>emptyMap()));
    }

    /** A query over the objects of the named class. */
    public RealmQuery<DynamicRealmObject> where(String className) {
        c();
        String tableName = "class_" + className;
        if (!sharedRealm.c(tableName)) {
            throw new IllegalArgumentException("Class does not exist in the Realm and cannot be queried: " + className);
        }
        return new RealmQuery<DynamicRealmObject>(this, sharedRealm.b(tableName), null);
    }

    /**
     * Empty here, unlike Realm, where close releases the instance and later use of it fails.
     */
    @Override
    public void close() {
    }
}
