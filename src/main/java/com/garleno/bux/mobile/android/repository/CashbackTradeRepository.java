/*
 * Queries CashbackTrade objects in the default Realm by idCanje, pairing each id with a type
 * condition, and returns live results sorted by idCanje from one eagerly created instance.
 */
package com.garleno.bux.mobile.android.repository;

import com.garleno.bux.mobile.android.models.CashbackTrade;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

public class CashbackTradeRepository {
    private static CashbackTradeRepository instance = new CashbackTradeRepository();

    private CashbackTradeRepository() { }

    public static CashbackTradeRepository getInstance() { return instance; }

    public RealmResults<CashbackTrade> findAll() {
        Realm realm = Realm.getDefaultInstance();
        // Always empty, because idCanje cannot equal both "1" and "2".
        return realm.where(CashbackTrade.class).equalTo("idCanje", "1").equalTo("idCanje", "2").findAll();
    }

    public RealmResults<CashbackTrade> queryByIdAndType(List<String> ids, String type) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<CashbackTrade> results = null;
        int size = ids.size();
        RealmQuery<CashbackTrade> query = realm.where(CashbackTrade.class);
        boolean first = true;
        if (ids.size() > 0) {
            for (int i = 0; i < size; i++) {
                if (first) {
                    // Each id adds an idCanje condition and a type condition, and later ids are
                    // joined with or(). No beginGroup/endGroup surrounds the pairs, so how they
                    // combine follows Realm's operator precedence.
                    query = query.equalTo("idCanje", ids.get(i)).equalTo("type", type);
                    first = false;
                } else {
                    query = query.or().equalTo("idCanje", ids.get(i)).equalTo("type", type);
                }
            }
        } else {
            // An empty id list gives an empty result, and type is then never used.
            query = query.equalTo("idCanje", "1").equalTo("idCanje", "2");
        }
        // idCanje is matched against String values, so the sort is by text: "10" comes before "9".
        results = query.findAll().sort("idCanje", Sort.ASCENDING);
        return results;
    }
}
