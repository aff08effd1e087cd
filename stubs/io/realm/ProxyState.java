package io.realm;

import io.realm.internal.Row;

import java.util.List;

/**
 * Stand-in for Realm (its native library can't run here): what binds a proxy to its Realm and
 * row. While the proxy's constructor runs (e() is true), writes go to the row only when a()
 * accepts default values.
 */
public final class ProxyState<E extends RealmModel> {

    private final Class<? extends RealmModel> clazz;
    private final E model;
    private BaseRealm realm;
    private Row row;
    private boolean acceptDefaultValue;
    private List<String> excludeFields;
    private boolean underConstruction = true;

    public ProxyState(Class<? extends RealmModel> clazz, E model) {
        this.clazz = clazz;
        this.model = model;
    }

    public boolean a() {
        return acceptDefaultValue;
    }

    public List<String> b() {
        return excludeFields;
    }

    public BaseRealm c() {
        return realm;
    }

    public Row d() {
        return row;
    }

    public boolean e() {
        return underConstruction;
    }

    public void g() {
        underConstruction = false;
    }

    public void a(BaseRealm realm) {
        this.realm = realm;
    }

    public void a(Row row) {
        this.row = row;
    }

    public void a(boolean acceptDefaultValue) {
        this.acceptDefaultValue = acceptDefaultValue;
    }

    public void a(List<String> excludeFields) {
        this.excludeFields = excludeFields;
    }
}
