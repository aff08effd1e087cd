/*
 * Singleton service that sends donation requests through ILDonationApi, caches the donation
 * amounts it gets back and updates the stored profile's points after a donation. fetchDonationInfo
 * and donate pick a channel string from the donation type and the app language, passing this
 * service to the API. Answers come in through onDonationInfo and onDonationResponse, which post
 * their work to the main looper, update the cached fields or the Realm profile, then notify every
 * registered view. The views list and the three amount fields are shared by these callbacks and
 * are touched there on the main thread.
 */
package com.garleno.bux.mobile.android.services;

import android.os.Handler;

import com.garleno.bux.mobile.android.apis.il.ILDonationApi;
import com.garleno.bux.mobile.android.interfaces.service.DonationInterfaceService;
import com.garleno.bux.mobile.android.interfaces.view.DonationInterfaceView;
import com.garleno.bux.mobile.android.models.Profile;
import com.garleno.bux.mobile.android.models.Session;
import com.garleno.bux.mobile.android.repository.ProfileRepository;
import com.garleno.bux.mobile.android.repository.SessionRepository;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.system.References;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DonationService implements DonationInterfaceService {

    /**
     * Created eagerly at class load, so the constructor's repository singletons are obtained once,
     * at that moment.
     */
    private static DonationService instance = new DonationService();

    /**
     * Null entries are skipped when notifying, and duplicates are not prevented, so a view added
     * twice is notified twice.
     */
    private List<DonationInterfaceView> views = new ArrayList<>();

    /**
     * Written only by onDonationInfo on an "ok" answer and read only by getDonationAmounts.
     */
    private String bancoAlimentosTotal;
    private String regalaSonrisasMaximum;
    private String regalaSonrisasDonation;

    private ProfileRepository profileRepository;
    private SessionRepository sessionRepository;

    private DonationService() {

        profileRepository = ProfileRepository.getInstance();
        sessionRepository = SessionRepository.getInstance();
    }

    public static DonationService getInstance() {

        return instance;
    }

    @Override
    public void onDonationResponse(final JSONObject response) {

        // The runnable is posted to the main looper so view callbacks run on the UI thread; this
        // needs References to hold a main activity when the answer arrives.
        Handler mainHandler = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // On any status but "ok" the profile is left as is and onPointsUpdated is
                    // skipped, but onPointsResponse below still runs.
                    if (JsonReader.getString(response, "status").equals("ok")) {
                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();
                        try {
                            Profile profile = profileRepository.getProfile();
                            // The amount arrives as formatted text with "." for thousands and ","
                            // for decimals; the text form is kept for display and a parsed float
                            // is stored next to it.
                            String pointsAvailable = JsonReader.getString(response, "pointsAvailable");
                            // Drop a trailing ",0" decimal part
                            if (pointsAvailable.endsWith(",0")) {
                                pointsAvailable = pointsAvailable.substring(0, pointsAvailable.length() - 2);
                            }
                            profile.setPointsAvailableString(pointsAvailable);
                            // Strips thousands dots and then turns the decimal comma into a dot,
                            // e.g. "1.234,5" becomes "1234,5", then "1234.5", then 1234.5f;
                            // "2.000,0" first loses ",0", is stored as "2.000" and parses to
                            // 2000.0f.
                            profile.setPointsAvailable(Float.parseFloat(pointsAvailable.replace(".", "").replace(",", ".")));
                            ProfileRepository.getInstance().saveProfile(profile);
                            // Commits only if parsing and saving both succeed; any exception
                            // cancels the transaction, so no half-updated profile is kept.
                            realm.commitTransaction();
                        } catch (Exception e) {
                            e.printStackTrace();
                            realm.cancelTransaction();
                        }
                        realm.close();
                        // Compaction uses the configuration of the instance just closed; Realm
                        // only compacts when no instance on that configuration is still open.
                        Realm.compactRealm(realm.getConfiguration());
                        // Views get onPointsUpdated after an "ok" status even when the transaction
                        // above was cancelled.
                        for (int i = 0; i < views.size(); i++) {
                            DonationInterfaceView view = views.get(i);
                            if (view != null) {
                                view.onPointsUpdated();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so every view receives the raw response whatever its
                // status and even if the handling above threw.
                for (int i = 0; i < views.size(); i++) {
                    DonationInterfaceView view = views.get(i);
                    if (view != null) {
                        view.onPointsResponse(response);
                    }
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * Each value stays null until onDonationInfo gets an "ok" answer of the matching type.
     */
    public Map<String, String> getDonationAmounts() {

        // A new map is built on each call, so callers changing it do not touch the cached fields.
        Map<String, String> donationAmounts = new HashMap<>();
        donationAmounts.put("bancoAlimentosTotalDonation", bancoAlimentosTotal);
        donationAmounts.put("regalaSonrisasMaximumDonation", regalaSonrisasMaximum);
        donationAmounts.put("regalaSonrisasDonation", regalaSonrisasDonation);

        return donationAmounts;
    }

    public void addView(DonationInterfaceView view) {

        views.add(view);
    }

    public void fetchDonationInfo(String typeDonation) {

        // Channel choice: outside "pt", "BANCOALIMENTOS" maps to "cargasocial" and any other type
        // to "risas_emergencia"; with "pt", "BANCOALIMENTOS" maps to "cargasocial_pt" and any
        // other type keeps the empty string.
        String language = "";
        if (!References.getInstance().getLanguage().equals("pt")) {
            if (typeDonation.equals("BANCOALIMENTOS")) {
                language = "cargasocial";
            } else {
                language = "risas_emergencia";
            }
        } else {
            if (typeDonation.equals("BANCOALIMENTOS")) {
                language = "cargasocial_pt";
            }
        }

        ILDonationApi.getInstance().fetchDonationInfo(language, this);
    }

    public void donate(String donationType, float amount) {

        // Needs a stored session, since its access token is read on every branch.
        Session session = sessionRepository.getSession();
        if (!References.getInstance().getLanguage().equals("pt")) {
            // Only this type sends the amount through redeemPoints; every other type calls
            // fetchSonrisasDonation, which takes no amount, so the amount is ignored for them.
            if (donationType.equals("BANCOALIMENTOS")) {
                ILDonationApi.getInstance().redeemPoints(session.fetchAccessToken(), "cargasocial", amount, this);
            } else {
                ILDonationApi.getInstance().fetchSonrisasDonation(session.fetchAccessToken(), "risas_emergencia", this);
            }
        } else {
            if (donationType.equals("BANCOALIMENTOS")) {
                ILDonationApi.getInstance().redeemPoints(session.fetchAccessToken(), "cargasocial_pt", amount, this);
            } else {
                // With "pt", a non-"BANCOALIMENTOS" donation is sent with an empty channel.
                ILDonationApi.getInstance().fetchSonrisasDonation(session.fetchAccessToken(), "", this);
            }
        }
    }

    public void removeView(DonationInterfaceView view) {

        views.remove(view);
    }

    @Override
    public void onDonationInfo(final JSONObject response, final String type) {

        Handler mainHandler = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (JsonReader.getString(response, "status").equals("ok")) {
                        // The two "cargasocial" channels fill the total; any other type, including
                        // "risas_emergencia" or an empty one, fills both regalaSonrisas fields.
                        if (type.equals("cargasocial") || type.equals("cargasocial_pt")) {
                            bancoAlimentosTotal = JsonReader.getString(response, "pointsRedemptionConsumerAmount");
                        } else {
                            regalaSonrisasDonation = JsonReader.getString(response, "pointsRedemptionConsumerAmount");
                            regalaSonrisasMaximum = JsonReader.getString(response, "limitRedemptionODR");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Views are told of every answer, "ok" or not, after the cache has been updated.
                for (int i = 0; i < views.size(); i++) {
                    DonationInterfaceView view = views.get(i);
                    if (view != null) {
                        view.onDonationInfoResponse(response, type);
                    }
                }
            }
        };
        mainHandler.post(myRunnable);
    }
}
