package io.realm;

import io.realm.internal.Row;

/**
 * Stand-in for Realm (its native library can't run here): base class of the models. A model
 * that has no proxy is bound to its row here, once it was copied in or read from a Realm.
 */
public abstract class RealmObject implements RealmModel {

    transient BaseRealm managedRealm;
    transient Row managedRow;

    /** Whether the object is managed by a Realm. */
    public static <E extends RealmModel> boolean b(E object) {
        return ModelMediator.rowOf(object) != null;
    }

    /** Whether the object can be used: unmanaged, or managed with its row still there. */
    public static <E extends RealmModel> boolean c(E object) {
        Row row = ModelMediator.rowOf(object);
        return row == null || (row.isAttached() && !ModelMediator.realmOf(object).sharedRealm.isDeleted());
    }

    /** Deletes this object's row from its Realm, and every link to it. */
    public void deleteFromRealm() {
        Row row = ModelMediator.rowOf(this);
        if (row == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        ModelMediator.realmOf(this).c();
        row.c().deleteRow(row.getIndex());
    }
}
