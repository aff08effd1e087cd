/*
 * Looks up Notification objects in the default Realm by nid, either singly or from a list of maps
 * each holding a nid, and returns list results sorted by order.
 */
package com.garleno.bux.mobile.android.repository;

import com.garleno.bux.mobile.android.models.Notification;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;
import java.util.Map;

public class NotificationRepository {
    private static NotificationRepository instance = new NotificationRepository();

    private NotificationRepository(){}

    public static NotificationRepository getInstance() { return instance; }

    public Notification findByNid(String nid) {
        Realm realm = Realm.getDefaultInstance();
        // findFirst returns null when no notification has this nid.
        return realm.where(Notification.class).equalTo("nid", nid).findFirst();
    }

    public RealmResults<Notification> findAll() {
        Realm realm = Realm.getDefaultInstance();
        // Always empty, because nid cannot equal both "1" and "2".
        return realm.where(Notification.class).equalTo("nid", "1").equalTo("nid", "2").findAll();
    }

    public RealmResults<Notification> queryByNids(List<Map> notifications) {
        int size = notifications.size();

        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Notification> query = realm.where(Notification.class);

        if(notifications.size() > 0) {
            boolean first = true;
            for (int i = 0; i < size; i++) {
                Map m = notifications.get(i);
                // Each map must hold its nid as a String under the "nid" key; another value type
                // there throws ClassCastException at this cast.
                String nid = (String) m.get("nid");
                if (first) {
                    query = query.equalTo("nid", nid);
                    first = false;
                } else {
                    query = query.or().equalTo("nid", nid);
                }
            }
        } else {
            // An empty list gives an empty result, not all notifications.
            query = query.equalTo("nid", "1").equalTo("nid", "2");
        }

        // Matches are ordered by ascending order, not by their position in the input list.
        RealmResults<Notification> results = query.findAll().sort("order", Sort.ASCENDING);

        return  results;
    }

}
