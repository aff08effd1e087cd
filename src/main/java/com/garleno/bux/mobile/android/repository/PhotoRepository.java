/*
 * Reads Photo objects from the default Realm, either by id or filtered on the selected and
 * reintento flags; every list result is sorted by ascending order.
 */
package com.garleno.bux.mobile.android.repository;

import com.garleno.bux.mobile.android.models.Photo;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class PhotoRepository {
    private static PhotoRepository instance = new PhotoRepository();
    private PhotoRepository(){}
    public static PhotoRepository getInstance() {
        return instance;
    }

    public Photo findById(String id) {
        Realm realm = Realm.getDefaultInstance();
        // findFirst returns null when no photo has this id.
        return realm.where(Photo.class).equalTo("id", id).findFirst();
    }

    public RealmResults<Photo> findByRetry(boolean retry) {
        Realm realm = Realm.getDefaultInstance();
        // retry is boxed and matched against reintento, so true returns photos marked for retry
        // and false returns the rest.
        return realm.where(Photo.class).equalTo("reintento", Boolean.valueOf(retry)).findAll()
                .sort("order", Sort.ASCENDING);
    }

    public RealmResults<Photo> findAllSorted() {
        Realm realm = Realm.getDefaultInstance();
        return realm.where(Photo.class).findAll()
                .sort("order", Sort.ASCENDING);
    }

    public RealmResults<Photo> findSelectedNotRetried() {
        Realm realm = Realm.getDefaultInstance();
        // Selected photos whose reintento is false; findSelectedRetried returns the selected
        // photos whose reintento is true.
        return realm.where(Photo.class)
                .equalTo("selected", Boolean.valueOf(true)).equalTo("reintento", Boolean.valueOf(false)).findAll()
                .sort("order", Sort.ASCENDING);
    }

    public RealmResults<Photo> findSelectedRetried() {
        Realm realm = Realm.getDefaultInstance();
        // Same as findSelectedNotRetried, but reintento must be true.
        return realm.where(Photo.class)
                .equalTo("selected", Boolean.valueOf(true)).equalTo("reintento", Boolean.valueOf(true)).findAll()
                .sort("order", Sort.ASCENDING);
    }
}
