/*
 * Looks up Product objects in the default Realm by their literalODR key. Key lists become
 * or-chains: queryByKeysActive adds erroneo false to each key and sorts by stickyOrder, while
 * queryExcludingId drops one product code and sorts by order. As elsewhere, an and-ed pair of "1"
 * and "2" keys stands for an empty result.
 */
package com.garleno.bux.mobile.android.repository;

import com.garleno.bux.mobile.android.models.Product;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

public class ProductRepository {

    private static ProductRepository instance = new ProductRepository();

    private ProductRepository(){}

    public static ProductRepository getInstance() { return instance; }

    public Product findByKey(String key) {
        Realm realm = Realm.getDefaultInstance();
        // findFirst returns null when no product has this key.
        return realm.where(Product.class).equalTo("literalODR", key).findFirst();
    }

    public RealmResults<Product> findAll() {
        Realm realm = Realm.getDefaultInstance();
        // Always empty, because literalODR cannot equal both "1" and "2".
        return realm.where(Product.class).equalTo("literalODR", "1").equalTo("literalODR", "2").findAll();
    }

    public RealmResults<Product> findSelected() {
        Realm realm = Realm.getDefaultInstance();
        // Only products with seleccionados above zero are returned, ordered by ascending order.
        RealmResults<Product> results = realm.where(Product.class).greaterThan("seleccionados", 0).findAll();
        results = results.sort("order", Sort.ASCENDING);
        return results;
    }

    public RealmResults<Product> queryByKeysActive(List<String> keys) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Product> query = realm.where(Product.class);

        if(keys.size() > 0) {
            boolean first = true;
            for (String key : keys) {
                if (first) {
                    // Each key is paired with erroneo false; since the chain always ends with that
                    // condition, no product with erroneo true is returned.
                    query = query.equalTo("literalODR", key).equalTo("erroneo", Boolean.valueOf(false));
                    first = false;
                } else {
                    query = query.or().equalTo("literalODR", key).equalTo("erroneo", Boolean.valueOf(false));
                }
            }
        } else {
            query = query.equalTo("literalODR", "1").equalTo("literalODR", "2");
        }
        // This query sorts by stickyOrder, unlike the others here, which sort by order.
        return query.findAll().sort("stickyOrder", Sort.ASCENDING);
    }

    /**
     * Builds a key query from the given products, skipping any product whose getProductCode()
     * equals productCode. equals is called on the getProductCode() result, so a null there throws.
     */
    public RealmResults<Product> queryExcludingId(RealmResults<Product> products, String productCode) {

        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Product> query = realm.where(Product.class);

        if(products.size() > 0) {
            boolean first = true;
            for (Product product : products) {
                if(product.getProductCode().equals(productCode)) {
                    // When the only product is the excluded one, the contradictory pair is added
                    // so the result is empty. For codes X, Y, Z with productCode Y, the query
                    // becomes equalTo X or equalTo Z.
                    if(products.size() == 1) {
                        query = query.equalTo("literalODR", "1").equalTo("literalODR", "2");
                    }
                    continue;
                }
                // first stays true until a product survives the exclusion check, so the first kept
                // code, not the first product, is added without or().
                if (first) {
                    query = query.equalTo("literalODR", product.getProductCode());
                    first = false;
                } else {
                    query = query.or().equalTo("literalODR", product.getProductCode());
                }
            }
        } else {
            // An empty products list gives an empty result.
            query = query.equalTo("literalODR", "1").equalTo("literalODR", "2");
        }

        return query.findAll().sort("order", Sort.ASCENDING);
    }
}
