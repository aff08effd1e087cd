/*
 * Prunes the local Realm database in the background by deleting records whose lastUpdated is more
 * than three months old. doInBackground calls deleteOutdatedRecords and swallows any exception, so
 * the task reports no failure and its result is null. Notifications, coupons, products and promos
 * go in one transaction. Each expired cashback trade then loses its coupons one transaction at a
 * time, the trades themselves are deleted, and the file is compacted.
 */
package com.garleno.bux.mobile.android.utils.bootstrap;

import android.os.AsyncTask;

import com.garleno.bux.mobile.android.models.CashbackCoupon;
import com.garleno.bux.mobile.android.models.CashbackTrade;
import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.models.Notification;
import com.garleno.bux.mobile.android.models.Product;
import com.garleno.bux.mobile.android.models.Promo;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.Calendar;
import java.util.Date;

public class BootstrapAsyncTask extends AsyncTask<String, Void, Boolean>
{
    private static void deleteOutdatedRecords()
    {
        Date currentDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        // Calendar clamps the day when the target month is shorter: run on 31 May, the cutoff is
        // the last day of February at the same time of day.
        calendar.add(Calendar.MONTH, -3);

        Realm realm = Realm.getDefaultInstance();

        // We delete all the bunch of records in the database that are older than a certain date (3 months).
        realm.beginTransaction();
        // The four deletions share one transaction, so a failure in any of them cancels the others
        // too.
        try
        {
            RealmResults<Notification> notifications =
                    realm.where(Notification.class).lessThan("lastUpdated", calendar.getTime()).findAll();
            notifications.deleteAllFromRealm();
            RealmResults<Coupon> coupons =
                    realm.where(Coupon.class).lessThan("lastUpdated", calendar.getTime()).findAll();
            coupons.deleteAllFromRealm();
            RealmResults<Product> products =
                    realm.where(Product.class).lessThan("lastUpdated", calendar.getTime()).findAll();
            products.deleteAllFromRealm();
            RealmResults<Promo> promos =
                    realm.where(Promo.class).lessThan("lastUpdated", calendar.getTime()).findAll();
            promos.deleteAllFromRealm();
            realm.commitTransaction();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            realm.cancelTransaction();
        }
        // This query runs outside any transaction, after the first one has been committed or
        // cancelled.
        RealmResults<CashbackTrade> cashbackTrades =
                realm.where(CashbackTrade.class).lessThan("lastUpdated", calendar.getTime()).findAll();

        for(int i = 0; i < cashbackTrades.size(); i++)
        {
            CashbackTrade storedCashbackTrade = cashbackTrades.get(i);
            RealmList<CashbackCoupon> storedCashbackTradeCoupons = storedCashbackTrade.getCoupons();

            // Walking from the last index down means a coupon dropping out of the list never
            // shifts one that is still to be visited.
            for(int j = storedCashbackTradeCoupons.size() - 1; j >= 0; j--)
            {
                CashbackCoupon storedCashbackTradeCoupon =
                        storedCashbackTradeCoupons.get(j);

                // Each coupon has its own transaction, so a failed delete is cancelled without
                // undoing the coupons already removed.
                realm.beginTransaction();
                try
                {
                    storedCashbackTradeCoupon.deleteFromRealm();
                    realm.commitTransaction();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    realm.cancelTransaction();
                }
            }
        }
        realm.beginTransaction();
        try
        {
            // Runs after the coupon loops so trades go only once their coupons are gone; a failure
            // here leaves the emptied trades in place.
            cashbackTrades.deleteAllFromRealm();
            realm.commitTransaction();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            realm.cancelTransaction();
        }
        realm.close();
        // Compaction runs on the same configuration after this thread's instance has been closed.
        Realm.compactRealm(realm.getConfiguration());
    }

    @Override
    protected Boolean doInBackground(String... params)
    {

        try
        {
            deleteOutdatedRecords();
        }
        catch(Exception e)
        {
            // The three transactions handle their own errors; this catches anything else, such as
            // a failed query, and only logs it.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Boolean result)
    {

    }
}
