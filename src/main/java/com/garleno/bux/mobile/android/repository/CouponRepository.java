/*
 * Reads Coupon objects from the default Realm in three ways: single lookups by literalODR,
 * selections where a seleccionados counter is above zero, and key-list queries built as or-chains
 * sorted by order. ensureDummyAndQuery first makes sure a placeholder coupon with a fixed code is
 * stored. It then queries that code together with the codes of the coupons it is given, so its
 * result can hold the placeholder even when the input is empty. Every key in queryByKeys is paired
 * with esCuponazo false, so coupons marked esCuponazo are reached by findCuponazos or findByKey,
 * not by the key-list queries.
 */
package com.garleno.bux.mobile.android.repository;

import com.garleno.bux.mobile.android.models.CashbackCoupon;
import com.garleno.bux.mobile.android.models.Coupon;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponRepository {
    private static CouponRepository instance = new CouponRepository();

    private CouponRepository() { }

    public static CouponRepository getInstance() { return instance; }

    public Coupon findByKey(String key) {
        Realm realm = Realm.getDefaultInstance();
        // findFirst returns null when no coupon has this key.
        return realm.where(Coupon.class).equalTo("literalODR", key).findFirst();
    }

    public RealmResults<Coupon> findAllCoupons() {
        Realm realm = Realm.getDefaultInstance();
        // Always empty, because literalODR cannot equal both "1" and "2".
        return realm.where(Coupon.class).equalTo("literalODR", "1").equalTo("literalODR", "2").findAll();
    }

    public RealmResults<Coupon> findRefundSelected() {
        Realm realm = Realm.getDefaultInstance();
        // Only counts strictly above zero match; a coupon whose count is 0 or negative is left
        // out.
        return realm.where(Coupon.class).greaterThan("seleccionadosReembolso", 0).findAll();
    }

    public RealmResults<Coupon> findCuponazos(String relatedCode) {
        Realm realm = Realm.getDefaultInstance();
        // A null relatedCode yields an empty result through the contradictory literalODR pair.
        // Otherwise, only coupons with that literalODR and esCuponazo true match.
        return (relatedCode == null ?
                realm.where(Coupon.class).equalTo("literalODR", "1").equalTo("literalODR", "2") :
                realm.where(Coupon.class).equalTo("literalODR", relatedCode).equalTo("esCuponazo", Boolean.valueOf(true)))
                .findAll();
    }

    public RealmResults<Coupon> findDigitalSelected() {
        Realm realm = Realm.getDefaultInstance();
        // Same rule as findRefundSelected, applied to the digital-coupon counter.
        return realm.where(Coupon.class).greaterThan("seleccionadosDigitalCoupon", 0).findAll();
    }

    public RealmResults<Coupon> findPrintSelected() {
        Realm realm = Realm.getDefaultInstance();
        // Same rule as findRefundSelected, applied to the print counter.
        return realm.where(Coupon.class).greaterThan("seleccionadosImprimir", 0).findAll();
    }

    public RealmResults<Coupon> ensureDummyAndQuery(RealmResults<Coupon> coupons) {
        // Each map carries one code under the literalODR key, the shape queryByKeys reads. The
        // placeholder code goes first, so the list is never empty and the empty-list branch of
        // queryByKeys is not reached from here.
        List<Map> codes = new ArrayList<>();

        Map<String, String> map = new HashMap<>();
        map.put("literalODR", "dummyCouponForDigitalCoupon_HJkasdfBBvZ");
        codes.add(map);

        // For two input coupons the list holds three maps: the placeholder, then the two codes in
        // input order.
        for(int i = 0; i < coupons.size(); i++) {
            map = new HashMap<>();
            Coupon coupon = coupons.get(i);
            map.put("literalODR", coupon.getCouponCode());
            codes.add(map);
        }

        Realm realm = Realm.getDefaultInstance();
        realm.where(Coupon.class);

        // The placeholder coupon is created once and always included in the query
        Coupon coupon = realm.where(Coupon.class).equalTo("literalODR", "dummyCouponForDigitalCoupon_HJkasdfBBvZ").findFirst();

        // On both success and exception this realm is closed, then Realm.compactRealm(realm.getConfiguration()) runs. The
        // exception is only printed, so the method still goes on to the query.
        if(coupon == null) {
            // The placeholder is written only when the lookup above found none, so later calls
            // reuse the stored one.
            realm.beginTransaction();
            try {
                // The placeholder gets empty strings, zeros, false flags, a -1 type and the
                // creation time as its expiry date.
                coupon = new Coupon();
                coupon.setTitle("");
                coupon.setSubtitle("");
                coupon.setDescription("");
                coupon.setTerms("");
                coupon.setReference("");
                coupon.setReference("");
                coupon.setEnabled(false);
                coupon.setValidity("");
                coupon.setCashbackAmount(0.0F);
                coupon.setDiscount(0.0F);
                coupon.setPosition(-1);
                coupon.setPointsCost(-1);
                coupon.setUrl("");
                coupon.setRedeemed(false);
                coupon.setExpired(false);
                coupon.setCashbackCoupons(new RealmList<CashbackCoupon>());
                coupon.setCouponCode("dummyCouponForDigitalCoupon_HJkasdfBBvZ");
                coupon.setPointsCost(0);
                coupon.setMaxUses(0);
                coupon.setUsedCount(0);
                coupon.setFavorite(false);
                coupon.setType(-1);
                coupon.setExpiryDate(new Date());

                // copyToRealmOrUpdate writes by primary key, so if a coupon with this key appeared
                // meanwhile it is updated, not duplicated.
                realm.copyToRealmOrUpdate(coupon);
                realm.commitTransaction();
                realm.close();
                Realm.compactRealm(realm.getConfiguration());
            } catch (Exception e) {
                e.printStackTrace();
                realm.cancelTransaction();
                realm.close();
                Realm.compactRealm(realm.getConfiguration());
            }
        }

        // queryByKeys gets its own default instance for the query.
        return queryByKeys(codes);
    }

    public RealmResults<Coupon> queryByKeys(List<Map> codes) {
        int size = codes.size();

        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Coupon> query = realm.where(Coupon.class);

        if(codes.size() > 0) {
            boolean first = true;
            for (int i = 0; i < size; i++) {
                Map m = codes.get(i);
                String code = (String) m.get("literalODR");
                if (first) {
                    // Each code is paired with esCuponazo false; since the chain always ends with
                    // that condition, no coupon with esCuponazo true is returned.
                    query = query.equalTo("literalODR", code).equalTo("esCuponazo", Boolean.valueOf(false));
                    first = false;
                } else {
                    query = query.or().equalTo("literalODR", code).equalTo("esCuponazo", Boolean.valueOf(false));
                }
            }
        } else {
            // An empty list gives an empty result.
            query = query.equalTo("literalODR", "1").equalTo("literalODR", "2");
        }

        // The results are sorted by ascending order, not by the order of the codes in the list.
        RealmResults<Coupon> results = query.findAll().sort("order", Sort.ASCENDING);

        return results;
    }
}
