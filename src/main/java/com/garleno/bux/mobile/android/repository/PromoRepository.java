/*
 * Looks up Promo records in the default Realm by their nid field. The nids "1" and "2" form the
 * default set, used by findDefaults and by findByNids when its list is empty.
 */
package com.garleno.bux.mobile.android.repository;

import com.garleno.bux.mobile.android.models.Promo;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;
import java.util.Map;

public class PromoRepository {

    private static PromoRepository instance = new PromoRepository();

    private PromoRepository() { }

    public static PromoRepository getInstance() {
        return instance;
    }

    /**
     * findFirst returns null when no Promo has this nid.
     */
    public Promo findByNid(String nid) {
        return Realm.getDefaultInstance().where(Promo.class).equalTo("nid", nid).findFirst();
    }

    public RealmResults<Promo> findDefaults() {
        return Realm.getDefaultInstance().where(Promo.class)
                .equalTo("nid", "1")
                .or().equalTo("nid", "2")
                .findAll();
    }

    /**
     * Chains one OR condition per map from its "nid" entry, so [{nid:"7"},{nid:"9"}] matches nid
     * "7" or "9". Each entry must hold a String there, or the cast throws.
     */
    public RealmResults<Promo> findByNids(List<Map> nids) {
        int nroNids = nids.size();
        boolean firstWhere = true;
        RealmQuery<Promo> query = Realm.getDefaultInstance().where(Promo.class);
        if (nids.size() > 0) {
            for (int i = 0; i < nroNids; i++) {
                String nid = (String) nids.get(i).get("nid");
                if (firstWhere) {
                    query = query.equalTo("nid", nid);
                    firstWhere = false;
                }
                else {
                    //Las condiciones siguientes se encadenan con OR
                    query = query.or().equalTo("nid", nid);
                }
            }
        }
        else {
            query = query.equalTo("nid", "1")
                .or().equalTo("nid", "2");
        }
        // Only this method sorts its results, by order ascending; findDefaults returns them
        // unsorted.
        return query.findAll().sort("order", Sort.ASCENDING);
    }

}
