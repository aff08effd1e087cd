package com.garleno.bux.mobile.android.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.models.Product;

import io.realm.Realm;
import io.realm.RealmResults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

/** Realm data as the services store it and the repositories read it back (MyApplication opens Realm). */
@RunWith(RobolectricTestRunner.class)
public class RealmRepositoryTest {

    private final CouponRepository coupons = CouponRepository.getInstance();
    private final ProductRepository products = ProductRepository.getInstance();

    private static Coupon coupon(String code, int printQuantity, boolean special) {
        Coupon coupon = new Coupon();
        coupon.setCouponCode(code);
        coupon.setDescription("Coupon " + code);
        coupon.setPointsCost(printQuantity);
        coupon.setEnabled(special);
        coupon.setExpiryDate(new Date());
        return coupon;
    }

    private static void save(Realm realm, Object... objects) {
        realm.a();
        for (Object object : objects) {
            if (object instanceof Coupon) {
                realm.b((Coupon) object);
            } else {
                realm.b((Product) object);
            }
        }
        realm.e();
    }

    @Test
    public void couponUpsertedIsFoundByKeyAndBySelection() {
        Realm realm = Realm.x();
        save(realm, coupon("C1", 2, false), coupon("C2", 0, false), coupon("C3", 1, true));
        RealmResults<Coupon> printCart = coupons.findPrintSelected();
        assertEquals(Arrays.asList("C1", "C3"), Arrays.asList(printCart.get(0).getCouponCode(), printCart.get(1).getCouponCode()));
        assertEquals("Coupon C1", coupons.findByKey("C1").getDescription());

        // A second copy with the same key updates the stored coupon; the held results follow.
        save(realm, coupon("C1", 0, false));
        assertEquals(1, printCart.size());
        assertEquals(0, coupons.findByKey("C1").getPointsCost());
        assertEquals(0, coupons.findRefundSelected().size());

        // Keys are ORed, each with esCuponazo false, sorted by order.
        RealmResults<Coupon> listed = coupons.queryByKeys(Arrays.asList(
                Collections.singletonMap("literalODR", "C3"), Collections.singletonMap("literalODR", "C2")));
        assertEquals(1, listed.size());
        assertEquals("C2", listed.get(0).getCouponCode());
        assertEquals(1, coupons.findCuponazos("C3").size());
        assertEquals(0, coupons.findCuponazos(null).size());
    }

    @Test
    public void cartHoldsSelectedProductsInCatalogueOrder() {
        Product first = new Product();
        first.setProductCode("P1");
        first.setQuantity(2);
        first.setPosition(5);
        Product notInCart = new Product();
        notInCart.setProductCode("P2");
        notInCart.setPosition(0);
        Product second = new Product();
        second.setProductCode("P3");
        second.setQuantity(1);
        second.setPosition(1);
        second.setVisible(true);
        save(Realm.x(), first, notInCart, second);

        RealmResults<Product> cart = products.findSelected();
        assertEquals(2, cart.size());
        assertEquals("P3", cart.get(0).getProductCode());
        assertEquals(2, cart.get(1).getQuantity());
        // Unavailable products (erroneo) are left out of the catalogue lists.
        assertEquals(1, products.queryByKeysActive(Arrays.asList("P1", "P3")).size());
    }

    @Test
    public void cancelledTransactionLeavesNoTrace() {
        Realm realm = Realm.x();
        save(realm, coupon("C1", 1, false));
        Coupon stored = coupons.findByKey("C1");

        realm.a();
        stored.setPointsCost(5);
        realm.b(coupon("C9", 1, false));
        realm.b();

        assertNull(coupons.findByKey("C9"));
        assertEquals(1, stored.getPointsCost());
        assertEquals(1, coupons.findPrintSelected().size());
        assertFalse(realm.isInTransaction());
    }
}
