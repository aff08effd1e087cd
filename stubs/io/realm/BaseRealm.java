package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import java.io.Closeable;
import java.util.List;

/**
 * Stand-in for Realm (its native library can't run here): what Realm and DynamicRealm share. An
 * instance belongs to the thread that opened it (d). Closing it does not invalidate its objects;
 * they fail only once their row is deleted or the store is deleted.
 */
public abstract class BaseRealm implements Closeable {

    /** What the proxy being constructed on this thread binds to. */
    public static final ThreadLocal<RealmObjectContext> c = new ThreadLocal<RealmObjectContext>() {
        @Override
        protected RealmObjectContext initialValue() {
            return new RealmObjectContext();
        }
    };

    /** Id of the thread that owns this instance. */
    public final long d;
    /** Column indices of the model classes. */
    public final RealmSchema g;
    final RealmConfiguration configuration;
    final SharedRealm sharedRealm;

    BaseRealm(RealmConfiguration configuration, SharedRealm sharedRealm, RealmSchema schema) {
        this.configuration = configuration;
        this.sharedRealm = sharedRealm;
        this.g = schema;
        this.d = Thread.currentThread().getId();
    }

    /** Fails when the store of this instance was deleted. */
    public void c() {
        // Only deletion of the store is checked here; Realm's own check also fails once the
        // instance is closed, or when it is called from a thread other than the one in d.
        if (sharedRealm.isDeleted()) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    /** The path of the store. */
    public String t() {
        return configuration.getPath();
    }

    /** An object bound to an existing row. */
    public <E extends RealmModel> E a(Class<E> clazz, long rowIndex, boolean acceptDefaultValue, List<String> excludeFields) {
        Table table = sharedRealm.b(ModelMediator.tableName(clazz));
        return ModelMediator.newInstance(clazz, this, table.h(rowIndex), g.a(clazz), acceptDefaultValue, excludeFields);
    }

    public void beginTransaction() {
        c();
        sharedRealm.beginTransaction();
    }

    public void commitTransaction() {
        // Unlike Realm, which runs its validity check first, commit, cancel and isInTransaction go
        // straight to the store.
        sharedRealm.commitTransaction();
    }

    public void cancelTransaction() {
        sharedRealm.cancelTransaction();
    }

    public boolean isInTransaction() {
        return sharedRealm.isInTransaction();
    }

    @Override
    public abstract void close();

    /**
     * Set around the construction of a proxy, which reads it from its constructor.
     */
    public static final class RealmObjectContext {

        private BaseRealm realm;
        private Row row;
        private ColumnInfo columnInfo;
        private boolean acceptDefaultValue;
        private List<String> excludedFields;

        public void a(BaseRealm realm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludedFields) {
            this.realm = realm;
            this.row = row;
            this.columnInfo = columnInfo;
            this.acceptDefaultValue = acceptDefaultValue;
            this.excludedFields = excludedFields;
        }

        /** Clears the context. */
        public void a() {
            realm = null;
            row = null;
            columnInfo = null;
            acceptDefaultValue = false;
            excludedFields = null;
        }

        public BaseRealm e() {
            return realm;
        }

        public Row f() {
            return row;
        }

        public ColumnInfo c() {
            return columnInfo;
        }

        public boolean b() {
            return acceptDefaultValue;
        }

        public List<String> d() {
            return excludedFields;
        }
    }
}
