/*
 * Writes models into the default Realm through save() and checks what the repository singletons
 * read back. It covers coupon and product selections and key queries, the default promos, and the
 * rollback of a cancelled transaction. It also covers BootstrapAsyncTask removing rows over three
 * months old, and MainActivity's start-up moving Session and Profile out of a Realm written at
 * schema version 1. Each test writes and reads on the test thread, and reads only through the
 * repositories or realm.where, never through the unmanaged objects it passed in.
 */
package com.garleno.bux.mobile.android.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.garleno.bux.mobile.android.activities.MainActivity;
import com.garleno.bux.mobile.android.models.CashbackCoupon;
import com.garleno.bux.mobile.android.models.CashbackTrade;
import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.models.Notification;
import com.garleno.bux.mobile.android.models.Product;
import com.garleno.bux.mobile.android.models.Profile;
import com.garleno.bux.mobile.android.models.Promo;
import com.garleno.bux.mobile.android.models.Session;
import com.garleno.bux.mobile.android.utils.bootstrap.BootstrapAsyncTask;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmFieldType;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmResults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Realm data as the services store it and the repositories read it back (MyApplication opens Realm). */
@RunWith(RobolectricTestRunner.class)
public class RealmRepositoryTest {

    private final CouponRepository coupons = CouponRepository.getInstance();
    private final ProductRepository products = ProductRepository.getInstance();

    /**
     * Builds an unmanaged coupon: printQuantity is stored as pointsCost and special as enabled,
     * the two fields the selection queries below depend on.
     */
    private static Coupon coupon(String code, int printQuantity, boolean special) {
        Coupon coupon = new Coupon();
        coupon.setCouponCode(code);
        coupon.setDescription("Coupon " + code);
        coupon.setPointsCost(printQuantity);
        coupon.setEnabled(special);
        coupon.setExpiryDate(new Date());
        return coupon;
    }

    /**
     * All objects commit in one transaction. copyToRealmOrUpdate upserts by primary key, so every
     * model saved here needs one, and a second object with the same key overwrites the stored
     * fields. The objects passed in stay unmanaged, while the objects they reference, such as a
     * trade's coupons, are copied with them.
     */
    private static void save(Realm realm, RealmModel... objects) {
        realm.beginTransaction();
        for (RealmModel object : objects) {
            realm.copyToRealmOrUpdate(object);
        }
        realm.commitTransaction();
    }

    /**
     * Fails the test unless exactly one row came back, then returns it, so the bootstrap test can
     * name the single survivor of each type.
     */
    private static <E extends RealmModel> E only(RealmResults<E> results) {
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void couponUpsertedIsFoundByKeyAndBySelection() {
        Realm realm = Realm.getDefaultInstance();
        // pointsCost is 2 for C1, 0 for C2 and 1 for C3, and only C3 is enabled.
        save(realm, coupon("C1", 2, false), coupon("C2", 0, false), coupon("C3", 1, true));
        RealmResults<Coupon> printCart = coupons.findPrintSelected();
        // The print selection holds C1 then C3 and leaves out C2, whose pointsCost is 0.
        assertEquals(Arrays.asList("C1", "C3"), Arrays.asList(printCart.get(0).getCouponCode(), printCart.get(1).getCouponCode()));
        assertEquals("Coupon C1", coupons.findByKey("C1").getDescription());

        // A second copy with the same key updates the stored coupon; the held results follow.
        save(realm, coupon("C1", 0, false));
        // Re-saving C1 with pointsCost 0 takes it out: the same results object goes from 2 rows to
        // 1 without a new query.
        assertEquals(1, printCart.size());
        assertEquals(0, coupons.findByKey("C1").getPointsCost());
        assertEquals(0, coupons.findRefundSelected().size());

        // Keys are ORed, each with esCuponazo false, sorted by order.
        RealmResults<Coupon> listed = coupons.queryByKeys(Arrays.asList(
                Collections.singletonMap("literalODR", "C3"), Collections.singletonMap("literalODR", "C2")));
        // C3 was saved with enabled true and drops out, so of the two keys only C2 remains.
        assertEquals(1, listed.size());
        assertEquals("C2", listed.get(0).getCouponCode());
        assertEquals(1, coupons.findCuponazos("C3").size());
        assertEquals(0, coupons.findCuponazos(null).size());
    }

    @Test
    public void cartHoldsSelectedProductsInCatalogueOrder() {
        // P1 has quantity 2 at position 5, P2 no quantity at position 0, and P3 quantity 1 at
        // position 1; only P3 is set visible.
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
        save(Realm.getDefaultInstance(), first, notInCart, second);

        RealmResults<Product> cart = products.findSelected();
        // P2, never given a quantity, is not selected; P3 comes first because position 1 sorts
        // ahead of 5, although P1 was saved first.
        assertEquals(2, cart.size());
        assertEquals("P3", cart.get(0).getProductCode());
        assertEquals(2, cart.get(1).getQuantity());
        // Unavailable products (erroneo) are left out of the catalogue lists.
        assertEquals(1, products.queryByKeysActive(Arrays.asList("P1", "P3")).size());
    }

    @Test
    public void defaultPromosAreTheFirstTwo() {
        Realm realm = Realm.getDefaultInstance();
        for (String nid : new String[] {"1", "2", "3"}) {
            Promo promo = new Promo();
            promo.assignNid(nid);
            save(realm, promo);
        }
        assertEquals(2, PromoRepository.getInstance().findDefaults().size());
        // An empty list of nids still yields two promos, the same count as findDefaults.
        assertEquals(2, PromoRepository.getInstance().findByNids(new ArrayList<Map>()).size());
    }

    @Test
    public void cancelledTransactionLeavesNoTrace() {
        Realm realm = Realm.getDefaultInstance();
        save(realm, coupon("C1", 1, false));
        // stored is managed, so its setters must run inside a transaction; Realm throws outside
        // one.
        Coupon stored = coupons.findByKey("C1");

        realm.beginTransaction();
        stored.setPointsCost(5);
        realm.copyToRealmOrUpdate(coupon("C9", 1, false));
        // Cancelling rolls back both the change to the managed C1 and the insert of C9.
        realm.cancelTransaction();

        assertNull(coupons.findByKey("C9"));
        assertEquals(1, stored.getPointsCost());
        // C1, back at pointsCost 1, still counts in the print selection.
        assertEquals(1, coupons.findPrintSelected().size());
        assertFalse(realm.isInTransaction());
    }

    @Test
    public void bootstrapTaskDeletesRowsOlderThanThreeMonths() throws Exception {
        // Three months back is 89 to 92 days, whatever the date.
        Date old = new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(100));
        // 100 days is past the longest span (92) and 80 short of the shortest (89), so the outcome
        // never depends on today's date.
        Date recent = new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(80));
        Realm realm = Realm.getDefaultInstance();
        for (Date date : new Date[] {old, recent}) {
            String age = date == old ? "old" : "recent";
            Notification notification = new Notification();
            notification.assignNotificationKey("N-" + age);
            notification.setCreatedDate(date);
            Product product = new Product();
            product.setProductCode("P-" + age);
            product.setExpiryDate(date);
            Promo promo = new Promo();
            promo.assignNid("PR-" + age);
            promo.assignLastUpdated(date);
            Coupon coupon = coupon("C-" + age, 0, false);
            coupon.setExpiryDate(date);
            // A trade with its coupons, as CouponService stores the cashback trades.
            CashbackTrade trade = new CashbackTrade();
            trade.assignTradeKey("T-" + age);
            // The list is set before coupons are added. Each coupon also points back at its trade,
            // and ids such as T-old_A keep the old and recent coupons apart.
            trade.setCashbackCoupons(new RealmList<CashbackCoupon>());
            for (String code : new String[] {"A", "B", "C"}) {
                CashbackCoupon tradeCoupon = new CashbackCoupon();
                tradeCoupon.setId("T-" + age + "_" + code);
                tradeCoupon.setTrade(trade);
                trade.getCashbackCoupons().add(tradeCoupon);
            }
            trade.assignLastUpdated(date);
            save(realm, notification, product, promo, coupon, trade);
        }

        // get blocks until the task's background work ends and throws TimeoutException after 10
        // seconds, so the checks below read the cleaned store.
        new BootstrapAsyncTask().execute().get(10, TimeUnit.SECONDS);

        assertEquals("N-recent", only(realm.where(Notification.class).findAll()).getNotificationKey());
        assertEquals("P-recent", only(realm.where(Product.class).findAll()).getProductCode());
        assertEquals("PR-recent", only(realm.where(Promo.class).findAll()).fetchNid());
        assertEquals("C-recent", only(realm.where(Coupon.class).findAll()).getCouponCode());
        assertEquals(3, only(realm.where(CashbackTrade.class).findAll()).getCoupons().size());
        // Every coupon of the old trade goes with it, none left orphaned.
        assertEquals(3, realm.where(CashbackCoupon.class).findAll().size());
    }

    @Test
    public void bootstrapMovesAnOlderStoresSessionAndProfileOutOfRealm() {
        // The older app kept Session and Profile in Realm, at schema version 1, with a Session
        // column that the current model no longer has.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().schemaVersion(1).build());
        Realm realm = Realm.getDefaultInstance();
        Session session = new Session();
        session.assignSessionId("1");
        session.applyKeepConnected(true);
        session.applyAccessToken("C0042");
        session.applyPassword("Secreto42");
        session.applyLanguage("ca");
        session.applyMostrarTutorialReembolso(false);
        session.applyUseFingerprint(true);
        session.applyNoMostrarInfoSubastas("A100");
        session.applySubastasPopUpMedallas(3);
        Profile profile = new Profile();
        profile.setId("1");
        profile.setName("Ana");
        save(realm, session, profile);
        realm.a(Session.class).a(RealmFieldType.STRING, "email", true);
        // Closed first because Realm refuses to open a file under another configuration while an
        // instance on it is still open.
        realm.close();
        Realm.init(RuntimeEnvironment.getApplication());

        // The app starts: MainActivity runs Bootstrap, whose schema version 2 finds the older store.
        Robolectric.buildActivity(MainActivity.class).setup();

        Session migrated = SessionRepository.getInstance().getSession();
        // Values are compared in the order they were applied; the 3 is boxed as Integer, so
        // fetchSubastasPopUpMedallas must return a value equal to Integer 3.
        assertEquals(Arrays.asList(true, "C0042", "Secreto42", "ca", false, true, "A100", 3),
                Arrays.<Object>asList(migrated.fetchKeepConnected(), migrated.fetchAccessToken(), migrated.fetchPassword(),
                        migrated.fetchLanguage(), migrated.fetchMostrarTutorialReembolso(), migrated.fetchUseFingerprint(), migrated.fetchNoMostrarInfoSubastas(),
                        migrated.fetchSubastasPopUpMedallas()));
        assertEquals("Ana", ProfileRepository.getInstance().getProfile().getName());
    }
}
