/*
 * Looks up ProductCategory objects in the default Realm by tid, by a list of tids, or by level.
 * List results are sorted by order and returned as raw RealmResults, so callers get unchecked
 * element types.
 */
package com.garleno.bux.mobile.android.repository;

import com.garleno.bux.mobile.android.models.ProductCategory;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

public class ProductCategoryRepository {

    private static ProductCategoryRepository instance = new ProductCategoryRepository();

    private ProductCategoryRepository(){}

    public static ProductCategoryRepository getInstance() { return instance; }

    public ProductCategory findByTid(String tid) {
        Realm realm = Realm.getDefaultInstance();
        // findFirst returns null when no category has this tid.
        return realm.where(ProductCategory.class).equalTo("tid", tid).findFirst();
    }

    public RealmResults findAllSorted() {
        Realm realm = Realm.getDefaultInstance();
        return realm.where(ProductCategory.class).findAll().sort("order", Sort.ASCENDING);
    }

    public RealmResults queryByTids(List<String> tids) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<ProductCategory> query = realm.where(ProductCategory.class);

        if(tids.size() > 0) {
            boolean first = true;
            // tids.size() is read on each pass, and only the first tid is added without or().
            for (int i = 0; i < tids.size(); i++) {
                if (first) {
                    query = query.equalTo("tid", tids.get(i));
                    first = false;
                } else {
                    query = query.or().equalTo("tid", tids.get(i));
                }
            }
        } else {
            // An empty list gives an empty result, because tid cannot equal both "1" and "2".
            query = query.equalTo("tid", "1").equalTo("tid", "2");
        }

        return query.findAll().sort("order", Sort.ASCENDING);
    }

    public RealmResults findTopLevel() {
        Realm realm = Realm.getDefaultInstance();
        // Returns only categories whose level equals 0, sorted by ascending order.
        return realm.where(ProductCategory.class).equalTo("level", Integer.valueOf(0)).findAll().sort("order", Sort.ASCENDING);
    }
}
