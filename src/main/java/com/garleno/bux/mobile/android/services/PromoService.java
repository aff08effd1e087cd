/*
 * Singleton that keeps the promo list shown to registered views, stores promos from ILPromoApi in
 * Realm and hands a session token to views before promo requests. refreshPromos starts a list
 * request, guarded by the loading flag; onPromoListResponse saves the active entries through
 * savePromo, replaces the shared promos results and notifies views, falling back to the default
 * promos on an empty, non-"ok" or failing answer. fetchPromos reads the session token, retrying
 * through AccountService when it is empty, and passes it to the views. requestPromoDetail and
 * onPromoDetailResponse save detail entries and run either a success or a fail callback on the
 * main looper.
 */
package com.garleno.bux.mobile.android.services;

import android.os.Handler;

import com.garleno.bux.mobile.android.apis.il.ILPromoApi;
import com.garleno.bux.mobile.android.interfaces.service.PromoInterfaceService;
import com.garleno.bux.mobile.android.interfaces.view.PromoInterfaceView;
import com.garleno.bux.mobile.android.models.Profile;
import com.garleno.bux.mobile.android.models.Promo;
import com.garleno.bux.mobile.android.repository.ProfileRepository;
import com.garleno.bux.mobile.android.repository.PromoRepository;
import com.garleno.bux.mobile.android.repository.SessionRepository;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.References;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoService implements PromoInterfaceService {

    private static PromoService instance = new PromoService();

    /**
     * Listeners notified from the callbacks; null entries are skipped.
     */
    private List<PromoInterfaceView> views;
    /**
     * Starts as the default promos and is replaced by each list answer; getPromoMap exposes this
     * reference.
     */
    private RealmResults<Promo> promos;
    private boolean loading;
    /**
     * Counts consecutive fetchPromos attempts without a token; reset to 0 when a token is found or
     * after views are told of the failure.
     */
    private int retryCount;

    private SessionRepository sessionRepository;
    private ProfileRepository profileRepository;
    private PromoRepository promoRepository;

    private PromoService() {

        retryCount = 0;
        loading = false;
        views = new ArrayList<>();
        sessionRepository = SessionRepository.getInstance();
        promoRepository = PromoRepository.getInstance();
        promos = promoRepository.findDefaults();
        profileRepository = ProfileRepository.getInstance();
    }

    public static PromoService getInstance() {

        return instance;
    }

    /**
     * Upserts one promo by nid in its own transaction, with cont as its display order.
     */
    private Promo savePromo(JSONObject response, int cont) {

        Promo promo = null;
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        try {
            String nid = JsonReader.getString(response, "nid");
            String version = JsonReader.getString(response, "version");

            Promo storedPromo = realm.where(Promo.class).equalTo("nid", nid).findFirst();
            // A promo not yet stored is built fresh, blanked by resetPromo and given the nid.
            if (storedPromo == null) {
                storedPromo = new Promo();
                resetPromo(storedPromo);
                storedPromo.assignNid(nid);
            }
            // Only a promo whose stored version differs is returned
            if (!storedPromo.fetchVersionNumber().equals(version)) {
                promo = storedPromo;
            }

            // A missing "mobileImage" object throws here, which cancels the whole save for this
            // promo.
            String url = JsonReader.getString(response.getJSONObject("mobileImage"), "url");
            if (url.equals("") || url == null) {
                url = "http://localhost/no_pic.png";
            }
            // Fills the size placeholders, e.g. "img_%WIDTH%x%HEIGHT%.jpg" becomes
            // "img_960x550.jpg".
            url = url.replace("%WIDTH%", "960");
            url = url.replace("%HEIGHT%", "550");

            // Site base comes from Constants.siteUrlPt for "pt" and Constants.siteUrlEs for every
            // other language.
            String siteUrl = Constants.siteUrlEs;
            if (References.getInstance().getLanguage().equals("pt")) {
                siteUrl = Constants.siteUrlPt;
            }

            String endDate = JsonReader.getString(response, "endDate");

            storedPromo.applyImagenUrl(url);
            storedPromo.applyVersionNumber(version);
            storedPromo.applyFechaCaducidad(endDate);
            storedPromo.applyNombre(JsonReader.getString(response, "title"));
            // Builds the link as site base + "/" + routeAlias + "?client=ANDROID_APP", e.g.
            // routeAlias "verano" gives base + "/verano?client=ANDROID_APP".
            storedPromo.realmSet$promoUrl(siteUrl + "/" + JsonReader.getString(response, "routeAlias") + "?client=ANDROID_APP");
            try {
                // A missing or non-numeric "totalParticipation" is stored as 0, and this inner
                // catch lets the rest of the save go on.
                storedPromo.applyParticipacionTotal(Integer.valueOf(JsonReader.getString(response, "totalParticipation")));
            } catch (Exception e) {
                storedPromo.applyParticipacionTotal(0);
            }
            // Each save clears the erroneo flag and stamps the order and the last-updated time.
            storedPromo.applyErroneo(false);
            storedPromo.applyOrder(cont);
            storedPromo.assignLastUpdated(new Date());

            realm.copyToRealmOrUpdate(storedPromo);
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure nothing is written, though a promo picked by the version check may still
            // be returned.
            realm.cancelTransaction();
        }
        realm.close();
        Realm.compactRealm(realm.getConfiguration());
        return promo;
    }

    /**
     * Blank values for a new promo before the JSON fields are applied.
     */
    private void resetPromo(Promo promo) {

        promo.applyVersionNumber("");
        promo.applyFechaCaducidad("");
        promo.applyImagenUrl("");
        promo.applyNombre("");
        promo.applyParticipacionTotal(0);
        promo.realmSet$promoUrl("");
    }

    public Promo getPromo(String nid) {

        return promoRepository.findByNid(nid);
    }

    public Map getPromoMap() {

        // A new map on each call, but it holds the live promos reference, not a copy.
        Map promoMap = new HashMap();
        promoMap.put("promos", promos);
        return promoMap;
    }

    public void addView(PromoInterfaceView view) {

        views.add(view);
    }

    public void fetchPromos(final String promoApi, final String promoId) {

        // Needs a stored session; its token decides whether the views get a token or a retry
        // starts.
        String deviceId = SessionRepository.getInstance().getSession().fetchToken();
        if (deviceId.equals("")) {
            // Gives up after the second attempt without a token
            retryCount++;
            if (retryCount >= 2) {
                retryCount = 0;
                for (int i = 0; i < views.size(); i++) {
                    PromoInterfaceView view = views.get(i);
                    if (view != null) {
                        view.onPromoTokenFailed(promoApi, promoId);
                    }
                }
            } else {
                AccountService.getInstance().ensureLoggedIn(new Callable() {
                    @Override
                    public Void call() {
                        fetchPromos(promoApi, promoId);
                        return null;
                    }
                });
            }
        } else {
            retryCount = 0;
            // The token is wrapped in a JSON object with status "ok" for the views.
            JSONObject response = new JSONObject();
            try {
                response.put("token", deviceId);
                response.put("status", "ok");
                if (views.size() == 0) {
                    // With no view registered yet, the call repeats every 500 ms on the calling
                    // thread's looper until one is added; a plain Handler needs that thread to
                    // have a Looper.
                    final Handler handler = new Handler();
                    Runnable delayedRunnable = new Runnable() {
                        @Override
                        public void run() {
                            fetchPromos(promoApi, promoId);
                        }
                    };
                    handler.postDelayed(delayedRunnable, 500);
                } else {
                    for (int i = 0; i < views.size(); i++) {
                        PromoInterfaceView view = views.get(i);
                        if (view != null) {
                            view.onPromoToken(response, promoApi, promoId);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSON error also retries through ensureLoggedIn, and since retryCount was just
                // reset this does not count toward the limit.
                AccountService.getInstance().ensureLoggedIn(new Callable() {
                    @Override
                    public Void call() {
                        fetchPromos(promoApi, promoId);
                        return null;
                    }
                });
            }
        }
    }

    public void requestPromoDetail(String nid, Callable successCallback, Callable failCallback) {

        // The success and fail callbacks are passed to ILPromoApi together with this service.
        ILPromoApi.getInstance().fetchPromoDetail(nid, successCallback, failCallback, this);
    }

    @Override
    public void onPromoListResponse(final JSONObject response) {

        Handler mainHandler = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (JsonReader.getString(response, "status").equals("ok")) {
                        // A missing "promoList" throws and ends in the catch, which falls back to
                        // the defaults.
                        JSONArray promoList = response.getJSONArray("promoList");
                        if (promoList.length() == 0) {
                            promos = promoRepository.findDefaults();
                        } else {
                            List<Map> promoEntries = new ArrayList<>();

                            for (int i = 0; i < promoList.length(); i++) {
                                JSONObject promoListJSON = promoList.getJSONObject(i);
                                // Only entries whose active value is "1" are saved and queried;
                                // the index i is still their order, so skipped entries leave gaps.
                                String active = JsonReader.getString(promoListJSON, "active");
                                if (active.equals("1")) {
                                    Map promoMap = new HashMap();
                                    promoMap.put("nid", JsonReader.getString(promoListJSON, "nid"));
                                    promoEntries.add(promoMap);
                                    savePromo(promoListJSON, i);
                                }
                            }

                            // Shows just the active promos from this answer; others stay stored
                            // but are not in the results.
                            promos = promoRepository.findByNids(promoEntries);
                        }

                        for (int i = 0; i < views.size(); i++) {
                            PromoInterfaceView view = views.get(i);
                            if (view != null) {
                                view.onPromosLoaded(promos);
                            }
                        }
                        loading = false;

                        // Requesting a token only follows a successful list answer.
                        AccountService.getInstance().getToken();
                    } else {
                        promos = promoRepository.findDefaults();
                        for (int i = 0; i < views.size(); i++) {
                            PromoInterfaceView view = views.get(i);
                            if (view != null) {
                                view.onPromosLoaded(promos);
                            }
                        }
                        loading = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    promos = promoRepository.findDefaults();
                    for (int i = 0; i < views.size(); i++) {
                        PromoInterfaceView view = views.get(i);
                        if (view != null) {
                            view.onPromosLoaded(promos);
                        }
                    }
                    loading = false;
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    @Override
    public void onPromoDetailResponse(final JSONObject response, final String nid, final Callable successCallback, final Callable failCallback) {

        Handler mainHandler = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (JsonReader.getString(response, "status").equals("ok")) {
                        JSONArray promoList = response.getJSONArray("promoDetailList");
                        // Every active entry is saved, but success needs the requested nid among
                        // them; an empty list, a non-"ok" status or a missing match runs
                        // failCallback.
                        if (promoList.length() > 0) {
                            boolean found = false;
                            for (int i = 0; i < promoList.length(); i++) {
                                JSONObject promoListJSON = promoList.getJSONObject(i);
                                String promoNid = JsonReader.getString(promoListJSON, "nid");
                                String active = JsonReader.getString(promoListJSON, "active");
                                if (active.equals("1")) {
                                    savePromo(promoListJSON, i);
                                    if (nid.equals(promoNid)) {
                                        found = true;
                                    }
                                }
                            }
                            if (found){
                                // If successCallback throws, the catch below also runs
                                // failCallback, so both can run for one answer.
                                successCallback.call();
                            }else{
                                failCallback.call();
                            }
                        }else{
                            failCallback.call();
                        }
                    }else{
                        failCallback.call();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try{
                        // Exceptions from failCallback are only logged so they cannot escape the
                        // runnable.
                        failCallback.call();
                    }catch (Exception e2){
                        e2.printStackTrace();
                    }
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    public void removeView(PromoInterfaceView view) {

        views.remove(view);
    }

    public void refreshPromos() {

        // Calls made while a list request is pending are dropped; onPromoListResponse clears the flag.
        if (!loading) {
            loading = true;
            Profile profile = profileRepository.getProfile();
            // Sends the profile's getCodigoPostal value; the answer comes back through
            // onPromoListResponse.
            ILPromoApi.getInstance().fetchPromos(profile.getCodigoPostal(), this);
        }
    }
}
