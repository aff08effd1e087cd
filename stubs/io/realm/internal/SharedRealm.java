/*
 * Stores live only in process memory, unlike Realm, which keeps each Realm's data in a file on
 * disk.
 */
package io.realm.internal;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for Realm (its native library can't run here): the store behind one Realm path, shared
 * by every Realm instance of that path on every thread. It is kept in memory for the life of the
 * process. Each table access is synchronised on the store. A write transaction holds the store's
 * write lock, so a transaction on another thread (such as the background task that deletes old
 * rows) waits for it; cancelling rolls every table back to where the transaction began.
 */
public final class SharedRealm {

    private static final Map<String, SharedRealm> STORES = new HashMap<String, SharedRealm>();

    private final String path;
    private final Map<String, Table> tables = new LinkedHashMap<String, Table>();
    private final ReentrantLock writeLock = new ReentrantLock();
    private final List<WeakReference<Runnable>> listeners = new ArrayList<WeakReference<Runnable>>();
    private Map<String, Table> tablesAtBegin;
    private Map<Table, Object> snapshot;
    private long schemaVersion = -1;
    private long version;
    private boolean deleted;

    private SharedRealm(String path) {
        this.path = path;
    }

    /** The store of path, created empty (schema version -1) when there is none. */
    public static synchronized SharedRealm getInstance(String path) {
        SharedRealm store = STORES.get(path);
        if (store == null) {
            store = new SharedRealm(path);
            STORES.put(path, store);
        }
        return store;
    }

    /** Drops the store of path; objects still bound to it become invalid. */
    public static synchronized boolean delete(String path) {
        SharedRealm store = STORES.remove(path);
        if (store != null) {
            synchronized (store) {
                store.deleted = true;
            }
        }
        return true;
    }

    /** The named table, created empty when absent. */
    public synchronized Table b(String tableName) {
        Table table = tables.get(tableName);
        if (table == null) {
            table = new Table(this, tableName);
            tables.put(tableName, table);
            changed();
        }
        return table;
    }

    /** Whether the named table exists. */
    public synchronized boolean c(String tableName) {
        return tables.containsKey(tableName);
    }

    /** The path this store belongs to. */
    public String u() {
        return path;
    }

    synchronized Collection<Table> tables() {
        return new ArrayList<Table>(tables.values());
    }

    public synchronized long getSchemaVersion() {
        return schemaVersion;
    }

    public synchronized void setSchemaVersion(long schemaVersion) {
        this.schemaVersion = schemaVersion;
        changed();
    }

    /** Grows on every change, so live results know when to look again. */
    public synchronized long getVersion() {
        return version;
    }

    synchronized void changed() {
        version++;
    }

    public synchronized boolean isDeleted() {
        return deleted;
    }

    /** Runs listener after each transaction ends; the store holds it weakly. */
    public synchronized void addChangeListener(Runnable listener) {
        listeners.add(new WeakReference<Runnable>(listener));
    }

    private void notifyListeners() {
        List<Runnable> current = new ArrayList<Runnable>();
        synchronized (this) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                Runnable listener = listeners.get(i).get();
                if (listener == null) {
                    listeners.remove(i);
                } else {
                    current.add(listener);
                }
            }
        }
        // Listeners run synchronously on the thread that ended the transaction, while Realm posts
        // change notifications to the Looper of the thread each listener was registered on.
        for (Runnable listener : current) {
            listener.run();
        }
    }

    // ---- transactions

    /** Waits for a transaction on another thread to end. A nested begin only counts. */
    public void beginTransaction() {
        // A nested begin on the same thread only raises the hold count and keeps the first
        // snapshot, while Realm throws IllegalStateException when a write transaction is already
        // open.
        writeLock.lock();
        if (writeLock.getHoldCount() == 1) {
            synchronized (this) {
                tablesAtBegin = new LinkedHashMap<String, Table>(tables);
                snapshot = new HashMap<Table, Object>();
                for (Table table : tables.values()) {
                    snapshot.put(table, table.snapshot());
                }
            }
        }
    }

    public boolean isInTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    /** Ends the outermost transaction, keeping its changes. Outside a transaction it does nothing. */
    public void commitTransaction() {
        // Outside a transaction this returns silently, whereas Realm throws IllegalStateException
        // when committing without an open write transaction.
        if (!writeLock.isHeldByCurrentThread()) {
            return;
        }
        boolean outermost = writeLock.getHoldCount() == 1;
        if (outermost) {
            synchronized (this) {
                snapshot = null;
                tablesAtBegin = null;
            }
        }
        writeLock.unlock();
        if (outermost) {
            notifyListeners();
        }
    }

    /**
     * Rolls back to where the outermost transaction began and ends it, nested begins included.
     * Outside a transaction it does nothing.
     */
    public void cancelTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            return;
        }
        synchronized (this) {
            tables.clear();
            tables.putAll(tablesAtBegin);
            for (Map.Entry<Table, Object> entry : snapshot.entrySet()) {
                entry.getKey().restore(entry.getValue());
            }
            snapshot = null;
            tablesAtBegin = null;
            changed();
        }
        while (writeLock.isHeldByCurrentThread()) {
            writeLock.unlock();
        }
        notifyListeners();
    }
}
