/*
 * Reads and clears DigitalCommerce objects in the default Realm, matching on the integer
 * literalCommerce key. Lists of ids become or-chains whose results are sorted by order, and the
 * empty case falls back to a condition pair that matches nothing. deleteAll removes every stored
 * commerce in one transaction.
 */
package com.garleno.bux.mobile.android.repository;

import com.garleno.bux.mobile.android.models.DigitalCommerce;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

public class DigitalCommerceRepository {
    private static DigitalCommerceRepository instance = new DigitalCommerceRepository();

    private DigitalCommerceRepository() { }

    public static DigitalCommerceRepository getInstance() { return instance; }

    public RealmResults<DigitalCommerce> findAll() {
        Realm realm = Realm.getDefaultInstance();

        // Unlike most findAll-style methods in these repositories, this returns every stored
        // commerce, unfiltered and unsorted.
        return realm.where(DigitalCommerce.class).findAll();
    }

    public RealmResults<DigitalCommerce> queryByCommerceIds(List<Integer> commerceIds) {
        int size = commerceIds.size();

        Realm realm = Realm.getDefaultInstance();
        RealmQuery<DigitalCommerce> query = realm.where(DigitalCommerce.class);

        if(commerceIds.size() > 0) {
            boolean first = true;
            for (int i = 0; i < size; i++) {
                // Unboxing into int means a null element in commerceIds throws
                // NullPointerException.
                int commerceId = commerceIds.get(i);
                if (first) {
                    query = query.equalTo("literalCommerce", Integer.valueOf(commerceId));
                    first = false;
                } else {
                    query = query.or().equalTo("literalCommerce", Integer.valueOf(commerceId));
                }
            }
        } else {
            // An empty id list gives an empty result, because literalCommerce cannot equal both 1
            // and 2.
            query = query.equalTo("literalCommerce", Integer.valueOf(1)).equalTo("literalCommerce", Integer.valueOf(2));
        }

        RealmResults<DigitalCommerce> results = query.findAll().sort("order", Sort.ASCENDING);

        return results;
    }

    public RealmResults<DigitalCommerce> findDefaultCommerces() {
        Realm realm = Realm.getDefaultInstance();

        // Always empty for the same reason: no commerce has literalCommerce equal to both 1 and 2.
        return realm.where(DigitalCommerce.class).equalTo("literalCommerce", Integer.valueOf(1))
                .equalTo("literalCommerce", Integer.valueOf(2)).findAll();
    }

    public void deleteAll() {
        Realm realm = Realm.getDefaultInstance();
        // On success every DigitalCommerce is gone at commit. If anything throws, the stack trace
        // is printed and cancelTransaction rolls back, leaving all of them in place.
        realm.beginTransaction();
        try {
            realm.where(DigitalCommerce.class).findAll().deleteAllFromRealm();
            realm.commitTransaction();
        }catch (Exception e){
            e.printStackTrace();
            realm.cancelTransaction();
        }
    }
}
