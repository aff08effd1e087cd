package io.realm;

import android.content.Context;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Realm, the mobile database, whose native library can't run here. This package
 * (io.realm, io.realm.internal, io.realm.exceptions, io.realm.annotations, io.realm.log) offers the
 * members the project calls, under the names it calls them (Realm's own names, and the obfuscated
 * ones that the generated proxies still call), and does their work on a store kept in memory for
 * the life of the process (io.realm.internal.SharedRealm): tables of typed columns with primary
 * keys, live queries, links, transactions that roll back, schema versions with migrations.
 *
 * Instances are per thread and reference-counted: getDefaultInstance() on a thread returns the
 * same instance until it was closed as often as it was opened. Closing does not invalidate objects.
 */
public class Realm extends BaseRealm {

    static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    /** Open instances by path, then by thread id. */
    private static final Map<String, Map<Long, Realm>> INSTANCES = new HashMap<String, Map<Long, Realm>>();

    private int referenceCount;

    private Realm(RealmConfiguration configuration, SharedRealm sharedRealm, RealmSchema schema) {
        super(configuration, sharedRealm, schema);
    }

    // ---- configuration and instances

    /** Realm's files go to the context's files folder, and the default configuration is reset. */
    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            // With no default configuration set, one is built here even when init() never ran,
            // unlike Realm, which throws IllegalStateException then.
            if (defaultConfiguration == null) {
                defaultConfiguration = new RealmConfiguration.Builder().build();
            }
            configuration = defaultConfiguration;
        }
        return getInstance(configuration);
    }

    /**
     * This thread's instance for the configuration. The first open of a store creates its tables;
     * a store with an older schema version is migrated; then every table is checked against its
     * model, and RealmMigrationNeededException tells that they don't match.
     */
    static Realm getInstance(RealmConfiguration configuration) {
        synchronized (Realm.class) {
            Map<Long, Realm> byThread = INSTANCES.get(configuration.getPath());
            Realm realm = byThread == null ? null : byThread.get(Thread.currentThread().getId());
            if (realm != null) {
                if (realm.sharedRealm.getSchemaVersion() != configuration.getSchemaVersion()) {
                    openStore(realm.sharedRealm, configuration);
                }
                realm.referenceCount++;
                return realm;
            }
            SharedRealm sharedRealm = SharedRealm.getInstance(configuration.getPath());
            realm = new Realm(configuration, sharedRealm, openStore(sharedRealm, configuration));
            realm.referenceCount = 1;
            if (byThread == null) {
                byThread = new HashMap<Long, Realm>();
                INSTANCES.put(configuration.getPath(), byThread);
            }
            byThread.put(realm.d, realm);
            return realm;
        }
    }

    private static RealmSchema openStore(SharedRealm sharedRealm, RealmConfiguration configuration) {
        long storedVersion = sharedRealm.getSchemaVersion();
        long version = configuration.getSchemaVersion();
        if (storedVersion == -1) {
            sharedRealm.beginTransaction();
            try {
                ModelMediator.createTables(sharedRealm);
                sharedRealm.setSchemaVersion(version);
                sharedRealm.commitTransaction();
            } catch (RuntimeException e) {
                sharedRealm.cancelTransaction();
                throw e;
            }
        } else if (storedVersion < version) {
            if (configuration.getMigration() == null) {
                throw new RealmMigrationNeededException(configuration.getPath(),
                        "Realm on disk need to migrate from v" + storedVersion + " to v" + version);
            }
            DynamicRealm dynamicRealm = new DynamicRealm(configuration, sharedRealm);
            dynamicRealm.beginTransaction();
            try {
                configuration.getMigration().migrate(dynamicRealm, storedVersion, version);
                sharedRealm.setSchemaVersion(version);
                dynamicRealm.commitTransaction();
            } catch (RuntimeException e) {
                dynamicRealm.cancelTransaction();
                throw e;
            }
        } else if (storedVersion > version) {
            throw new IllegalArgumentException("Realm on disk is newer than the one specified: v" + storedVersion + " vs. v" + version);
        }
        Map<Class<? extends RealmModel>, ColumnInfo> columnInfos = new LinkedHashMap<Class<? extends RealmModel>, ColumnInfo>();
        for (Class<? extends RealmModel> clazz : ModelMediator.modelClasses()) {
            columnInfos.put(clazz, ModelMediator.validateTable(clazz, sharedRealm));
        }
        return new RealmSchema(columnInfos);
    }

    /** Drops the store of the configuration; its open instances and objects become unusable. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        synchronized (Realm.class) {
            // Open instances are simply dropped here, unlike Realm, which throws
            // IllegalStateException while the store still has open instances.
            INSTANCES.remove(configuration.getPath());
            return SharedRealm.delete(configuration.getPath());
        }
    }

    /** The store is in memory, so there is nothing to compact. */
    public static boolean compactRealm(RealmConfiguration configuration) {
        // Nothing is done and true is always returned, unlike Realm, which rewrites the file and
        // returns whether that worked.
        return true;
    }

    @Override
    public void close() {
        synchronized (Realm.class) {
            // A close from another thread still counts down here, unlike Realm, which throws
            // IllegalStateException when an instance is closed off its own thread.
            if (referenceCount > 0 && --referenceCount == 0) {
                Map<Long, Realm> byThread = INSTANCES.get(t());
                if (byThread != null && byThread.get(d) == this) {
                    byThread.remove(d);
                }
            }
        }
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    // ---- queries and objects

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        c();
        g.a(clazz);
        return new RealmQuery<E>(this, a(clazz), clazz);
    }

    /** Inserts the object, or updates the one with the same primary key. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        c();
        return ModelMediator.copyOrUpdate(this, object, true, new HashMap<RealmModel, RealmObjectProxy>());
    }

    /** copyToRealm: inserts the object; its primary key must be new. */
    public <E extends RealmModel> E a(E object) {
        c();
        return ModelMediator.copyOrUpdate(this, object, false, new HashMap<RealmModel, RealmObjectProxy>());
    }

    /** The table of a model class. */
    public <E extends RealmModel> Table a(Class<E> clazz) {
        return sharedRealm.b(ModelMediator.tableName(clazz));
    }

    /** Adds a row with the given primary key and returns the object bound to it. */
    public <E extends RealmModel> E a(Class<E> clazz, Object primaryKey, boolean acceptDefaultValue, List<String> excludeFields) {
        c();
        return ModelMediator.createObject(this, clazz, primaryKey, acceptDefaultValue, excludeFields);
    }

    /** The same with an int primary key (without it, an int would select the get-by-row-index overload). */
    public <E extends RealmModel> E a(Class<E> clazz, int primaryKey, boolean acceptDefaultValue, List<String> excludeFields) {
        return a(clazz, (Object) Integer.valueOf(primaryKey), acceptDefaultValue, excludeFields);
    }
}
