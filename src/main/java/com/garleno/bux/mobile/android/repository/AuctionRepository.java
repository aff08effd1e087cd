/*
 * Looks up Auction objects in the default Realm by their literalODR key, either one key at a time
 * or as a list turned into a chain of or-joined equalTo conditions, with results sorted by order.
 * The three list methods build the same query for the same list and differ only in loop style.
 * Where there is nothing to match, a query gets equalTo("literalODR", "1") and
 * equalTo("literalODR", "2"). Chained conditions are and-ed and no value equals both, so the
 * result is empty rather than every auction.
 */
package com.garleno.bux.mobile.android.repository;

import com.garleno.bux.mobile.android.models.Auction;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

/**
 * Eagerly created singleton; getInstance always returns the same instance. Every query method
 * calls Realm.getDefaultInstance() on each call.
 */
public class AuctionRepository {
    private static AuctionRepository instance = new AuctionRepository();

    private AuctionRepository(){}

    public static AuctionRepository getInstance(){
        return instance;
    }

    public Auction findByKey(String key)
    {
        Realm realm = Realm.getDefaultInstance();

        // findFirst returns null when no auction has this key.
        return realm.where(Auction.class).equalTo("literalODR", key).findFirst();
    }

    public RealmResults<Auction> findAll() {
        Realm realm = Realm.getDefaultInstance();

        // Always returns an empty result, because the two and-ed conditions cannot both hold.
        return realm.where(Auction.class).equalTo("literalODR", "1").equalTo("literalODR", "2").findAll();
    }

    public RealmResults<Auction> queryByKeys(List<String> list) {
        Realm realm = null;
        // j is taken once, before the loop, and bounds it.
        int j = list.size();
        realm = Realm.getDefaultInstance();
        RealmQuery realmquery1 = realm.where(Auction.class);
        RealmQuery realmquery = realmquery1;
        if(list.size() > 0)
        {
            boolean flag = true;
            int i = 0;
            do
            {
                // realmquery trails realmquery1: it is reassigned at the top of each pass, so on
                // the pass where i reaches j it copies the finished chain before the break. For
                // ["a", "b"]: pass 0 adds equalTo a, pass 1 adds or().equalTo b, and pass 2 copies
                // that chain and exits.
                realmquery = realmquery1;
                if(i >= j)
                    break;
                String s = (String)list.get(i);
                if(flag)
                {
                    flag = false;
                    realmquery1 = realmquery1.equalTo("literalODR", s);
                } else
                {
                    realmquery1 = realmquery1.or().equalTo("literalODR", s);
                }
                i++;
            } while(true);
        } else
        {
            // An empty list gives an empty result, not all auctions.
            realmquery = realmquery1.equalTo("literalODR", "1").equalTo("literalODR", "2");
        }
        // A duplicate key only repeats a condition, so each matching auction appears once; sort
        // returns the matches in ascending order.
        return realmquery.findAll().sort("order", Sort.ASCENDING);
    }

    /**
     * Builds the same query as queryByKeys, using a plain for loop.
     */
    public RealmResults<Auction> queryAscendingByKeys(List<String> list)
    {
        int size = list.size();
        Realm realm = Realm.getDefaultInstance();
        RealmQuery query = realm.where(Auction.class);
        if(list.size() > 0)
        {
            boolean first = true;
            for (int i = 0; i < size; i++)
            {
                String s = list.get(i);
                if(first)
                {
                    query = query.equalTo("literalODR", s);
                    first = false;
                } else
                {
                    query = query.or().equalTo("literalODR", s);
                }
            }
        } else
        {
            query = query.equalTo("literalODR", "1").equalTo("literalODR", "2");
        }
        return query.findAll().sort("order", Sort.ASCENDING);
    }

    /**
     * Builds the same query as queryByKeys and queryAscendingByKeys, so for the same list all
     * three return the same auctions.
     */
    public RealmResults<Auction> queryAllByKeys(List<String> list)
    {
        int size = list.size();
        Realm realm = Realm.getDefaultInstance();
        RealmQuery query = realm.where(Auction.class);
        if(list.size() > 0)
        {
            boolean first = true;
            for (int i = 0; i < size; i++)
            {
                String s = list.get(i);
                if(first)
                {
                    query = query.equalTo("literalODR", s);
                    first = false;
                } else
                {
                    query = query.or().equalTo("literalODR", s);
                }
            }
        } else
        {
            query = query.equalTo("literalODR", "1").equalTo("literalODR", "2");
        }
        return query.findAll().sort("order", Sort.ASCENDING);
    }

}
