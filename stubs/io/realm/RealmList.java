package io.realm;

import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Realm (its native library can't run here): a list of objects. Created with new
 * RealmList() it is a plain list; a managed one shows a link list of a row, and an unmanaged
 * element added to it is first copied into the Realm (or updates the object with its primary key).
 */
public class RealmList<E extends RealmModel> extends AbstractList<E> {

    private final List<E> unmanaged;
    private final Class<E> clazz;
    private final LinkView view;
    private final BaseRealm realm;

    public RealmList() {
        this.unmanaged = new ArrayList<E>();
        this.clazz = null;
        this.view = null;
        this.realm = null;
    }

    public RealmList(Class<E> clazz, LinkView view, BaseRealm realm) {
        this.unmanaged = null;
        this.clazz = clazz;
        this.view = view;
        this.realm = realm;
    }

    /** isManaged */
    public boolean d() {
        return view != null;
    }

    @Override
    public E get(int location) {
        if (view == null) {
            return unmanaged.get(location);
        }
        realm.c();
        return realm.a(clazz, view.getTargetRowIndex(location), false, Collections.<String>emptyList());
    }

    @Override
    public int size() {
        return view == null ? unmanaged.size() : view.size();
    }

    @Override
    public void add(int location, E object) {
        if (view == null) {
            unmanaged.add(location, object);
        } else {
            view.add(location, rowOf(object));
        }
        modCount++;
    }

    @Override
    public E set(int location, E object) {
        if (view == null) {
            return unmanaged.set(location, object);
        }
        E previous = get(location);
        view.set(location, rowOf(object));
        return previous;
    }

    @Override
    public E remove(int location) {
        if (view == null) {
            modCount++;
            return unmanaged.remove(location);
        }
        E previous = get(location);
        view.remove(location);
        modCount++;
        return previous;
    }

    /** The row of an element for the link list, copying an unmanaged element in first. */
    private long rowOf(E object) {
        if (object == null) {
            throw new IllegalArgumentException("RealmList does not accept null values");
        }
        realm.c();
        Row row = ModelMediator.rowOf(object);
        if (row == null || (!(object instanceof RealmObjectProxy) && ModelMediator.realmOf(object).sharedRealm != realm.sharedRealm)) {
            row = ModelMediator.rowOf(((Realm) realm).copyToRealmOrUpdate(object));
        } else if (ModelMediator.realmOf(object).sharedRealm != realm.sharedRealm) {
            throw new IllegalArgumentException("Cannot copy an object from another Realm instance.");
        }
        if (!view.getTargetTable().a(row.c())) {
            throw new IllegalArgumentException("Object of the wrong type for this list");
        }
        return row.getIndex();
    }
}
