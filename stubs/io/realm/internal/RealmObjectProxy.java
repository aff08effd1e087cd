package io.realm.internal;

import io.realm.ProxyState;
import io.realm.RealmModel;

/**
 * Stand-in for Realm (its native library can't run here): a managed object, bound to a row
 * through its ProxyState.
 */
public interface RealmObjectProxy extends RealmModel {

    ProxyState r();
}
