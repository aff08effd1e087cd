/*
 * Keeps a local Realm copy of auctions in step with the server and with a one-second countdown,
 * and passes results on to registered views. Fetch methods hand this singleton to ILAuctionApi as
 * the callback object. Each on* callback moves to the main looper, upserts list items through
 * parseAndSaveAuction, replaces one of three RealmResults fields (active, closed or pending) with
 * a key query, and gives it to every view. While a user is logged in and the active list is
 * non-empty, countdownTask ticks each active auction down through decrementCountdown and asks for
 * throttled refreshes when any auction is in its last minute. Session and profile edits each run
 * in their own Realm transaction.
 */
package com.garleno.bux.mobile.android.services;

import android.os.Handler;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.activities.HomeViewFragment;
import com.garleno.bux.mobile.android.activities.SubastaDetalleViewFragment;
import com.garleno.bux.mobile.android.activities.SubastasViewFragment;
import com.garleno.bux.mobile.android.apis.il.ILAuctionApi;
import com.garleno.bux.mobile.android.interfaces.service.AuctionInterfaceService;
import com.garleno.bux.mobile.android.interfaces.view.AuctionInterfaceView;
import com.garleno.bux.mobile.android.models.Auction;
import com.garleno.bux.mobile.android.models.Profile;
import com.garleno.bux.mobile.android.models.Session;
import com.garleno.bux.mobile.android.repository.AuctionRepository;
import com.garleno.bux.mobile.android.repository.ProfileRepository;
import com.garleno.bux.mobile.android.repository.SessionRepository;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.xml.ConfigurationXMLReader;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuctionService implements AuctionInterfaceService {


    /**
     * Created when the class initialises, so the constructor below (category loading and the first
     * countdown check) runs before getInstance first returns.
     */
    private static AuctionService instance = new AuctionService();
    /**
     * Listeners notified by every on* callback. Null entries are skipped, and a view added twice
     * is notified twice.
     */
    private List<AuctionInterfaceView> views = new ArrayList<AuctionInterfaceView>();

    private SessionRepository sessionRepository = SessionRepository.getInstance();
    private ProfileRepository profileRepository = ProfileRepository.getInstance();
    private List<String> categories = new ArrayList<String>();
    private AuctionRepository auctionRepository = AuctionRepository.getInstance();
    /**
     * Active auctions driven by the countdown. It starts as every stored auction and is replaced
     * by onActiveAuctions. The pending and closed fields also start as findAll and are replaced by
     * onNextAuctions and onAuctionList.
     */
    private RealmResults<Auction> auctions = auctionRepository.findAll();
    private RealmResults<Auction> pendingAuctions = auctionRepository.findAll();
    private RealmResults<Auction> closedAuctions = auctionRepository.findAll();

    /**
     * Time of the last throttled refresh in countdownTask. It stays null until the first one,
     * which lets the first last-minute tick refresh at once.
     */
    private Date lastTickDate;
    /**
     * Lets startCountdown begin only one self-rescheduling chain of countdownTask. stopCountdown
     * clears it.
     */
    private boolean countdownRunning;

    /**
     * Runs once per second on handler. It decrements every active auction and, if any is inside
     * its final minute, asks the server for fresh data, then schedules itself again.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {

            boolean onlyCents = false;
            // minCents starts at 60, so any auction with 1 to 59 seconds left lowers it after the
            // minus one below. It ends as the smallest remaining seconds minus one among
            // last-minute auctions.
            int minCents = 60;

            for (int i = 0; i < auctions.size(); i++) {

                Auction auction = auctions.get(i);

                // Matches auctions whose getQuantity, hours and minutes are zero and whose seconds
                // are positive, read before this tick's decrement. For example, seconds 5 gives 4,
                // which is below 60 and sets minCents to 4.
                if( auction.getQuantity() == 0 && auction.getHoursToEndAuctionDate() == 0 && auction.getMinutesToEndAuctionDate() == 0 && auction.getSecondsToEndAuctionDate() > 0 && (auction.getSecondsToEndAuctionDate() - 1) < minCents ){
                    minCents = auction.getSecondsToEndAuctionDate() - 1;
                    onlyCents = true;
                }

                // The decrement comes after the check, so the check sees this auction's value from
                // before the tick.
                AuctionService.this.decrementCountdown(auction);
            }

            // Auctions in their last minute trigger a throttled refresh from the server
            if(onlyCents) {

                Date current = new Date();

                // At minCents 0 or 1 (one or two seconds left) the throttle is skipped and a
                // refresh is requested every tick, without touching lastTickDate.
                if( minCents >1 ){

                    // Refreshes when no refresh has happened yet, when 5000 ms have passed, or
                    // when 3000 ms have passed and minCents is under 10. Example: with the last
                    // refresh 3.5 s ago, a refresh happens at minCents 8 but not at minCents 30.
                    if ((minCents < 10 && (lastTickDate == null || lastTickDate.getTime() + 3000 <= current.getTime())) || (lastTickDate == null || lastTickDate.getTime() + 5000 <= current.getTime())) {
                        lastTickDate = current;
                        refreshAuctions(null);
                    }

                }else{
                    refreshAuctions(null);
                }
            }

            // Reschedules every time. stopCountdown ends the chain by removing this pending
            // callback.
            handler.postDelayed(countdownTask, 1000);
        }
    };


    private AuctionService() {

        // Reads keys category0 up to one below the last index of Constants.auctionCategoriesEs.
        // With an array of length 5 that is category0 through category3.
        for (int i = 0; i < (Constants.auctionCategoriesEs.length - 1); i++) {
            categories.add(ConfigurationXMLReader.readConfiguration(R.xml.auction_categories_config, "category" + i));
        }

        // startCountdown only begins ticking when AccountService reports a logged-in user.
        if (auctions.size() > 0) {
            this.startCountdown();
        } else {
            this.stopCountdown();
        }
    }

    /**
     * Upserts one server item, keyed by its literalAuction value, into the default Realm and
     * returns the object. displacement is the item's index in the response list and becomes its
     * sort position; isAuction switches the sticky placement rule. On any exception the
     * transaction is cancelled, so none of this call's changes persist, but the object reference
     * is still returned.
     */
    private Auction parseAndSaveAuction(JSONObject oaItem, int displacement, boolean isAuction) {

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        String key = JsonReader.getString(oaItem, "literalAuction");

        Auction auction = null;

        try {

            // The literalAuction value is stored and looked up as literalODR, so repeated calls
            // update the same record instead of adding a new one.
            auction = realm.where(Auction.class).equalTo("literalODR", key).findFirst();

            if (auction == null) {
                auction = new Auction();

                // New records get every field set to a default before the server values are copied
                // in.
                this.resetAuction(auction);

                auction.setLiteralODR( key );

            }

            String currentValue = JsonReader.getString(oaItem, "sticky");

            // For items with isAuction false, stickiness is recorded but the position stays the
            // raw index.
            if(!isAuction){

                if (currentValue.equals("1")) {
                    auction.setSticky(true);
                }else{
                    auction.setSticky(false);
                }

                auction.setPosition( displacement );

            }else if (currentValue.equals("1")) {
                    // Sticky auctions are placed ahead of the rest
                    auction.setSticky(true);
                    // With list index 3, a sticky item gets position -97, which is lower than any
                    // non-sticky index.
                    auction.setPosition( displacement - 100 );
                }else{
                    auction.setSticky(false);
                    auction.setPosition( displacement );
                }

            // getJSONObject throws if timeToEndAuctionDate is missing, which cancels the whole
            // upsert. Its days, h, i and s fields feed the countdown.
            JSONObject tte = oaItem.getJSONObject("timeToEndAuctionDate");

            auction.setBidPointsCostFee( JsonReader.getFloat(oaItem, "bidPointsCostFee") );
            auction.setBidPointsMaxIncrement( JsonReader.getFloat(oaItem, "bidPointsMaxIncrement") );
            auction.setCategory( JsonReader.getString(oaItem, "category") );
            auction.setDaysToEndAuctionDate( JsonReader.getInt(tte, "days") );
            auction.setHoursToEndAuctionDate( JsonReader.getInt(tte, "h") );
            auction.setMinutesToEndAuctionDate( JsonReader.getInt(tte, "i") );
            auction.setSecondsToEndAuctionDate( JsonReader.getInt(tte, "s") );
            auction.setDescription( JsonReader.getString(oaItem, "description") );
            auction.setInitPoints( JsonReader.getFloat(oaItem, "initPoints") );
            auction.setLastBidderName( JsonReader.getString(oaItem, "lastBidderName") );
            auction.setLastBidPoints( JsonReader.getFloat(oaItem, "lastBidPoints") );
            auction.setPrice( JsonReader.getFloat(oaItem, "price") );
            auction.setStatus( JsonReader.getString(oaItem, "status") );
            auction.setTechnical( JsonReader.getString(oaItem, "technical") );
            // Integer.parseInt throws on a non-numeric totalBids string, which cancels the
            // transaction for this item.
            auction.setTotalBids( Integer.parseInt(JsonReader.getString(oaItem, "totalBids")) );
            auction.setVersionNumber( JsonReader.getString(oaItem, "version") );
            auction.setTitle( JsonReader.getString(oaItem, "title") );

            // Image URLs are templates. An empty url becomes the placeholder, then %WIDTH% and
            // %HEIGHT% are filled in: 960 by 716 for the sticky image, and 744 by 424 below for
            // the regular one.
            String picture = JsonReader.getString(oaItem.getJSONObject("stickyImageMobile"), "url");
            picture = (picture.equals("")||picture == null ? "http://localhost/no_pic.png" : picture);
            picture = picture.replace("%WIDTH%", "960");
            picture = picture.replace("%HEIGHT%", "716");

            auction.setStickyImagenUrl(picture);

            picture = JsonReader.getString(oaItem.getJSONObject("image"), "url");
            picture = (picture.equals("")||picture == null ? "http://localhost/no_pic.png" : picture);
            picture = picture.replace("%WIDTH%", "744");
            picture = picture.replace("%HEIGHT%", "424");

            auction.setImagenUrl(picture);

            // startDate is split on runs of whitespace. Date and time are stored only when exactly
            // two parts result; otherwise the earlier or default values remain.
            String[] values = JsonReader.getString(oaItem, "startDate").split("\\s+");

            if (values.length == 2) {

                auction.setStartDate(values[0]);
                auction.setStartTime(values[1]);
            }

            auction.setRouteAliasNid( JsonReader.getString(oaItem, "nid") );
            auction.setType( JsonReader.getString(oaItem, "bidType") );
            auction.setBidMinCostFee(JsonReader.getFloat(oaItem, "bidMinCostFee"));
            auction.setGraceTime( JsonReader.getString(oaItem, "graceTime") );

            auction.setLastUpdated(new Date());

            // copyToRealmOrUpdate needs the transaction begun above. The commit is reached only if
            // every read before it succeeded.
            realm.copyToRealmOrUpdate(auction);

            realm.commitTransaction();

        } catch ( Exception e ) {
            e.printStackTrace();
            realm.cancelTransaction();
        }

        realm.close();

        // Compaction runs after close because Realm only compacts a configuration with no open
        // instances; while other instances are open, nothing is compacted.
        Realm.compactRealm(realm.getConfiguration());

        return auction;
    }

    /**
     * Moves one auction back by one second, borrowing through the units like a clock: seconds,
     * then minutes, then hours, and finally the value from getQuantity, which is written to days.
     * Each call is its own transaction.
     */
    private void decrementCountdown(Auction auction) {

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        try {

            // cents holds seconds minus one. seconds, minutes and hours below likewise hold the
            // next larger unit minus one.
            int cents = auction.getSecondsToEndAuctionDate() - 1;

            // Example: 0 days, 1 hour, 0 minutes, 0 seconds becomes seconds 59, minutes 59, hours
            // 0, that is 0:59:59.
            if (cents == -1) {

                auction.setSecondsToEndAuctionDate(59);

                int seconds = auction.getMinutesToEndAuctionDate() - 1;

                if (seconds == -1) {

                    auction.setMinutesToEndAuctionDate(59);

                    int minutes = auction.getHoursToEndAuctionDate() - 1;

                    if (minutes == -1) {

                        auction.setHoursToEndAuctionDate(23);

                        int hours = auction.getQuantity() - 1;

                        // Only when getQuantity is zero and every smaller unit underflows is the
                        // countdown held at zero instead of wrapping.
                        if (hours == -1) {

                            auction.setDaysToEndAuctionDate(0);
                            auction.setHoursToEndAuctionDate(0);
                            auction.setMinutesToEndAuctionDate(0);
                            auction.setSecondsToEndAuctionDate(0);

                            // Finished auctions move to the end of the ordering
                            auction.setPosition(auction.getPosition() + 2000);
                        } else {
                            auction.setDaysToEndAuctionDate(hours);
                        }
                    } else {
                        auction.setHoursToEndAuctionDate(minutes);
                    }
                } else {
                    auction.setMinutesToEndAuctionDate(seconds);
                }
            } else {
                auction.setSecondsToEndAuctionDate(cents);
            }

            // lastUpdated is refreshed on every tick, including when the auction is already at
            // zero.
            auction.setLastUpdated(new Date());

            realm.copyToRealmOrUpdate(auction);

            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            realm.cancelTransaction();
        }

        realm.close();

        Realm.compactRealm(realm.getConfiguration());
    }

    /**
     * Defaults for a newly created record. Both image fields start at the same placeholder URL
     * that parseAndSaveAuction uses for empty urls, and graceTime is the string "0".
     */
    private void resetAuction(Auction auction) {

        auction.setSticky(false);
        auction.setBidPointsCostFee(0.0F);
        auction.setBidPointsMaxIncrement(0.0F);
        auction.setCategory("");
        auction.setDaysToEndAuctionDate(0);
        auction.setHoursToEndAuctionDate(0);
        auction.setMinutesToEndAuctionDate(0);
        auction.setSecondsToEndAuctionDate(0);
        auction.setDescription("");
        auction.setImagenUrl("http://localhost/no_pic.png");
        auction.setStickyImagenUrl("http://localhost/no_pic.png");
        auction.setInitPoints(0.0F);
        auction.setLastBidderName("");
        auction.setLastBidPoints(0.0F);
        auction.setPrice(0.0F);
        auction.setStatus("");
        auction.setTechnical("");
        auction.setTotalBids(0);
        auction.setVersionNumber("");
        auction.setTitle("");
        auction.setStartDate("");
        auction.setStartTime("");
        auction.setRouteAliasNid("");
        auction.setType("");
        auction.setBidMinCostFee(0.0F);
        auction.setGraceTime("0");
    }

    /**
     * Returns the single instance created at class load; the constructor is private.
     */
    public static AuctionService getInstance() {
        return instance;
    }

    @Override
    public void onBid(final JSONObject response) {

        // Posts to the main activity's main looper, so views are notified on the main thread
        // whatever thread this callback runs on.
        Handler ui = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());

        ui.post(new Runnable() {
            @Override
            public void run() {

                // Forwards the raw bid response, neither parsed nor saved, to each non-null view's
                // onAuctionUpdate.
                for (int i = 0; i < views.size(); i++) {

                    AuctionInterfaceView listener = views.get(i);

                    if (listener != null) {
                        listener.onAuctionUpdate(response);
                    }
                }
            }
        });
    }

    @Override
    public void onAuctionNotification(final JSONObject response) {

        Handler ui = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());

        ui.post(new Runnable() {
            @Override
            public void run() {

                // Forwards the raw response, neither parsed nor saved, to each non-null view's
                // onAuctionDetail.
                for (int i = 0; i < views.size(); i++) {

                    AuctionInterfaceView listener = views.get(i);

                    if (listener != null) {
                        listener.onAuctionDetail(response);
                    }
                }
            }
        });
    }

    /**
     * Handles the active list. It saves each keyed item, narrows auctions to those keys, starts or
     * stops the countdown, notifies views, and then completes any pending navigation to an auction
     * by title.
     */
    @Override
    public void onActiveAuctions(final JSONObject response) {

        Handler ui = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());

        ui.post(new Runnable() {
            @Override
            public void run() {

                try {

                    if (JsonReader.getString(response, "status").equals("ok")) {

                        JSONArray auctionList = new JSONArray();

                        try {
                            // A missing auctionList leaves the empty array in place, which takes
                            // the findAll branch below.
                            auctionList = response.getJSONArray("auctionList");
                        } catch ( Exception ee ) {

                        }

                        if (auctionList.length() != 0) {

                            List<String> _original_ids = new ArrayList<String>();

                            for (int i = 0; i < auctionList.length(); i++) {

                                JSONObject oaItem = auctionList.getJSONObject(i);

                                String literal = JsonReader.getString(oaItem, "literalAuction");

                                // Items without a literalAuction are skipped, but position still
                                // uses the raw index i, so gaps can appear.
                                if (literal != null && !literal.equals("") ) {
                                    _original_ids.add(JsonReader.getString(oaItem, "literalAuction"));
                                    AuctionService.this.parseAndSaveAuction(oaItem, i, true);
                                }
                            }

                            // Only the keys from this response are queried, so stored auctions
                            // absent from it drop out of the active list.
                            auctions = auctionRepository.queryByKeys(_original_ids);

                        } else {
                            auctions = auctionRepository.findAll();
                        }

                    } else {
                        auctions = auctionRepository.findAll();
                    }

                } catch (Exception ee) {
                    // Any JSON error while iterating falls back to every stored auction, including
                    // ones not in this response.
                    auctions = auctionRepository.findAll();
                }

                // The countdown follows the new list: it starts if there is anything to tick;
                // otherwise any pending tick is removed.
                if (auctions.size() > 0) {
                    AuctionService.this.startCountdown();
                } else {
                    AuctionService.this.stopCountdown();
                }

                for (int i = 0; i < views.size(); i++) {

                    AuctionInterfaceView listener = views.get(i);

                    if (listener != null) {
                        listener.onAuctionsLoaded(auctions);
                    }
                }

                // A non-empty auctionTitle in References marks a pending navigation. It is handled
                // once and then cleared below.
                String auctionTitle = References.getInstance().getAuctionTitle();

                if (!auctionTitle.equals("")) {

                    boolean done = false;

                    // Stops at the first auction whose title equals the pending one exactly, so a
                    // later auction with the same title is ignored.
                    for (int i = 0; i < auctions.size() && !done; i++) {

                        Auction auction = auctions.get(i);

                        if (auction.getTitle().equals(auctionTitle)) {

                            try {
                                References.getInstance().resetAuctionNavigation();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            References.getInstance().addAuction(auction);

                            done = true;
                        }
                    }

                    // With no match, the navigation stack is still reset and the navigation below
                    // still goes ahead.
                    if (!done) {
                        try {
                            References.getInstance().resetAuctionNavigation();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    References.getInstance().getMainActivity().setPendingNavigation(false);
                    References.getInstance().setAuctionTitle("");

                    // Without a private area, the detail screen is recorded as current and
                    // checkBiometricAndNavigate takes over. Otherwise Home and the list screen are
                    // pushed first, so going back from the detail returns through them.
                    if (!References.getInstance().getMainActivity().hasPrivateArea()) {

                        References.getInstance().getMainActivity().setCurrentScreen(SubastaDetalleViewFragment.class.getName());
                        References.getInstance().getMainActivity().checkBiometricAndNavigate();

                    } else {

                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        References.getInstance().pushScreen(SubastasViewFragment.class.getName());

                        References.getInstance().getMainActivity().navigateToFragment(SubastaDetalleViewFragment.class.getName(), Constants.animationGoRight);
                    }
                }
            }
        });
    }

    /**
     * Same flow as onActiveAuctions, but for closedAuctions: it uses queryAllByKeys and notifies
     * onClosedAuctionsLoaded. It neither touches the countdown nor handles title navigation.
     */
    @Override
    public void onAuctionList(final JSONObject response) {

        Handler ui = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());

        ui.post(new Runnable() {
            @Override
            public void run() {

                try {

                    if (JsonReader.getString(response, "status").equals("ok")) {

                        JSONArray auctionList = new JSONArray();

                        try {
                            auctionList = response.getJSONArray("auctionList");
                        } catch ( Exception ee ) {

                        }

                        if (auctionList.length() != 0) {

                            List<String> _original_ids = new ArrayList<String>();

                            for (int i = 0; i < auctionList.length(); i++) {

                                JSONObject oaItem = auctionList.getJSONObject(i);

                                String literal = JsonReader.getString(oaItem, "literalAuction");

                                if (literal != null && !literal.equals("") ) {
                                    _original_ids.add(JsonReader.getString(oaItem, "literalAuction"));
                                    AuctionService.this.parseAndSaveAuction(oaItem, i, true);
                                }
                            }

                            closedAuctions = auctionRepository.queryAllByKeys(_original_ids);

                        } else {
                            closedAuctions = auctionRepository.findAll();
                        }

                    } else {
                        closedAuctions = auctionRepository.findAll();
                    }

                } catch (Exception ee) {
                    closedAuctions = auctionRepository.findAll();
                }

                for (int i = 0; i < views.size(); i++) {

                    AuctionInterfaceView listener = views.get(i);

                    if (listener != null) {
                        listener.onClosedAuctionsLoaded(closedAuctions);
                    }
                }
            }
        });
    }

    @Override
    public void onNextAuctions(final JSONObject response) {

        Handler ui = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());

        ui.post(new Runnable() {
            @Override
            public void run() {

                try {

                    if (JsonReader.getString(response, "status").equals("ok")) {

                        JSONArray auctionList = new JSONArray();

                        try {
                            auctionList = response.getJSONArray("auctionList");
                        } catch ( Exception ee ) {

                        }

                        if (auctionList.length() != 0) {

                            List<String> _original_ids = new ArrayList<String>();

                            for (int i = 0; i < auctionList.length(); i++) {

                                JSONObject oaItem = auctionList.getJSONObject(i);

                                String literal = JsonReader.getString(oaItem, "literalAuction");

                                if (literal != null  && !literal.equals("") ) {
                                    _original_ids.add(JsonReader.getString(oaItem, "literalAuction"));
                                    // Saved with isAuction false, so sticky pending items keep
                                    // their plain index as position.
                                    AuctionService.this.parseAndSaveAuction(oaItem, i, false);
                                }
                            }

                            // pendingAuctions comes from queryAscendingByKeys, and views receive
                            // it through onPendingAuctionsLoaded.
                            pendingAuctions = auctionRepository.queryAscendingByKeys(_original_ids);

                        } else {
                            pendingAuctions = auctionRepository.findAll();
                        }

                    } else {
                        pendingAuctions = auctionRepository.findAll();
                    }

                } catch (Exception ee) {
                    pendingAuctions = auctionRepository.findAll();
                }

                for (int i = 0; i < views.size(); i++) {

                    AuctionInterfaceView listener = views.get(i);

                    if (listener != null) {
                        listener.onPendingAuctionsLoaded(pendingAuctions);
                    }
                }
            }
        });
    }

    /**
     * Each fetch method reads the access token from the stored session and passes this service as
     * the callback object.
     */
    public void fetchAuctions() {

        Session session = sessionRepository.getSession();
        ILAuctionApi.getInstance().listAuctions(session.fetchAccessToken(), this);
    }

    /**
     * Records the user's own bid on References' current auction. The bidder name is the profile
     * name plus the upper-cased first letter of subname1 and a period; for example, name N and
     * subname1 "xyz" give "N X.". An empty subname1 makes substring throw, which cancels the
     * transaction.
     */
    public void updateBid(int totalBids, float lastBidPoints) {

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        try {

            Auction auction = References.getInstance().getCurrentAuction();
            Profile profile = profileRepository.getProfile();

            auction.setTotalBids(totalBids);

            auction.setLastBidderName(profile.getName() + " " + profile.getSubname1().substring(0, 1).toUpperCase() + ".");
            auction.setLastBidPoints(lastBidPoints);

            realm.copyToRealmOrUpdate(auction);

            realm.commitTransaction();

        } catch ( Exception e ) {
            e.printStackTrace();
            realm.cancelTransaction();
        }

        realm.close();

        Realm.compactRealm(realm.getConfiguration());
    }

    public void addView(AuctionInterfaceView view) {
        this.views.add(view);
    }

    public void fetchAuction(String id) {

        Session session = sessionRepository.getSession();
        ILAuctionApi.getInstance().getAuctionNotification(session.fetchAccessToken(), id, this);
    }

    public void fetchAuctionInCategory(String category, String id) {

        Session session = sessionRepository.getSession();
        // Calls ILAuctionApi.placeBid with the category and id, with this service as callback.
        ILAuctionApi.getInstance().placeBid(session.fetchAccessToken(), category, id, this);
    }

    public List<String> getCategories() {
        return categories;
    }

    public void removeView(AuctionInterfaceView view) {
        this.views.remove(view);
    }

    /**
     * category may be null, as countdownTask passes. The countdown is started or stopped from the
     * current list before the request is sent.
     */
    public void refreshAuctions(String category) {

        if (auctions.size() > 0) {
            this.startCountdown();
        } else {
            this.stopCountdown();
        }

        Session session = sessionRepository.getSession();

        ILAuctionApi.getInstance().listActiveAuctions(session.fetchAccessToken(), category, this);
    }

    public void fetchAuctionDetail(String id) {

        Session session = sessionRepository.getSession();
        ILAuctionApi.getInstance().listNextAuctions(session.fetchAccessToken(), id, this);
    }

    /**
     * Counter stored on the session and raised by incrementSessionCount.
     */
    public int getSessionCount() {
        return this.sessionRepository.getSession().fetchSubastasPopUpMedallas();
    }

    public void deleteAuction(String id) {

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        try {
            // If no auction has this key, the exception is caught and the transaction cancelled,
            // so nothing changes.
            Auction auction = auctionRepository.findByKey(id);
            auction.deleteFromRealm();
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            realm.cancelTransaction();
        }

        realm.close();

        Realm.compactRealm(realm.getConfiguration());
    }

    /**
     * Reads, increments and saves the session counter inside one Realm transaction.
     */
    public void incrementSessionCount() {

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        try {

            Session session = this.sessionRepository.getSession();

            session.applySubastasPopUpMedallas(session.fetchSubastasPopUpMedallas() + 1);

            SessionRepository.getInstance().saveSession(session);

            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            realm.cancelTransaction();
        }

        realm.close();

        Realm.compactRealm(realm.getConfiguration());
    }

    /**
     * Appends "/id/" to the session's string, the same delimited form isAuctionNotInSession
     * searches for. Calling it twice for one id appends it twice.
     */
    public void addSessionAuction(String id) {

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        try {
            Session session = this.sessionRepository.getSession();

            session.applyNoMostrarInfoSubastas( session.fetchNoMostrarInfoSubastas() + "/" + id + "/");

            SessionRepository.getInstance().saveSession(session);

            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            realm.cancelTransaction();
        }

        realm.close();

        Realm.compactRealm(realm.getConfiguration());
    }

    /**
     * Runs the first tick at once on the calling thread; later ticks are posted to handler. Does
     * nothing when no user is logged in or a countdown is already running.
     */
    public void startCountdown() {
        if (AccountService.getInstance().isLoggedIn() && !this.countdownRunning) {
            this.countdownRunning = true;
            this.countdownTask.run();
        }
    }

    /**
     * The slashes stop one id matching inside another. With "/7//12/" stored, id 1 looks for
     * "/1/", finds nothing and returns true.
     */
    public boolean isAuctionNotInSession(String id) {
        return !this.sessionRepository.getSession().fetchNoMostrarInfoSubastas().contains("/" + id + "/");
    }

    /**
     * Can be called when no countdown is running; it then just clears the flag.
     */
    public void stopCountdown() {

        this.countdownRunning = false;
        this.handler.removeCallbacks(this.countdownTask);
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread creating the instance,
     * so ticks run there. Although declared last, it is initialised before the constructor body
     * runs.
     */
    private Handler handler = new Handler();
}
