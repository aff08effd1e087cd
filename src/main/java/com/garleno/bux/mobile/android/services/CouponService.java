/*
 * Keeps a local Realm copy of coupon details, three selection carts, cashback trades, photos and
 * digital commerces in step with a remote coupon API, and reports results to registered
 * CouponInterfaceView listeners. Public request methods read the stored session token and profile
 * and call ILCouponApi, passing this instance as the callback. Each on... callback posts a
 * Runnable to the main looper, parses the reply JSON, writes Realm records in transactions and
 * then notifies the listeners. The carts are per-coupon counters chosen by a type string:
 * "IMPRIMIR" uses pointsCost, "REEMBOLSO" uses quantity and any other value uses usedCount, and
 * getCouponTotals sums a cart from them. Shared state lives in instance fields: the current
 * coupon, trade and commerce result sets, the loading guard with specialOdr and includeSpecial,
 * and the listener list, which a view must join through addView to receive anything.
 */
package com.garleno.bux.mobile.android.services;

import android.os.Handler;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.apis.il.ILCouponApi;
import com.garleno.bux.mobile.android.interfaces.service.CouponInterfaceService;
import com.garleno.bux.mobile.android.interfaces.view.CouponInterfaceView;
import com.garleno.bux.mobile.android.models.CashbackCoupon;
import com.garleno.bux.mobile.android.models.CashbackTrade;
import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.models.DigitalCommerce;
import com.garleno.bux.mobile.android.models.Photo;
import com.garleno.bux.mobile.android.models.Profile;
import com.garleno.bux.mobile.android.models.Session;
import com.garleno.bux.mobile.android.repository.CashbackTradeRepository;
import com.garleno.bux.mobile.android.repository.CouponRepository;
import com.garleno.bux.mobile.android.repository.DigitalCommerceRepository;
import com.garleno.bux.mobile.android.repository.PhotoRepository;
import com.garleno.bux.mobile.android.repository.ProfileRepository;
import com.garleno.bux.mobile.android.repository.SessionRepository;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.xml.ConfigurationXMLReader;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponService implements CouponInterfaceService {

    /**
     * Created eagerly when the class loads. getInstance hands out this one object, and the private
     * constructor stops any other from being made.
     */
    private static CouponService instance = new CouponService();

    /**
     * The repository singletons are fetched in field order before the result fields below, so the
     * repositories already exist when those initial queries run.
     */
    private SessionRepository sessionRepository = SessionRepository.getInstance();
    private CouponRepository couponRepository = CouponRepository.getInstance();
    private ProfileRepository profileRepository = ProfileRepository.getInstance();
    private CashbackTradeRepository cashbackTradeRepository = CashbackTradeRepository.getInstance();
    private PhotoRepository photoRepository = PhotoRepository.getInstance();
    private DigitalCommerceRepository digitalCommerceRepository = DigitalCommerceRepository.getInstance();

    /**
     * Both coupon sets start as every stored coupon. onCouponList narrows coupons to the listed
     * codes and specialCoupons to the special code, and falls back to all stored coupons on an
     * empty list, a non-ok status or an exception. getCouponLists hands out whichever pair is
     * current.
     */
    private RealmResults<Coupon> coupons = couponRepository.findAllCoupons();
    private RealmResults<Coupon> specialCoupons = couponRepository.findAllCoupons();

    /**
     * All three start as every stored trade until onCashbackConsumerStatusDetail narrows the one matching its
     * state.
     */
    private RealmResults<CashbackTrade> refusedTrades = cashbackTradeRepository.findAll();
    private RealmResults<CashbackTrade> pendingTrades = cashbackTradeRepository.findAll();
    private RealmResults<CashbackTrade> acceptedTrades = cashbackTradeRepository.findAll();

    /**
     * Starts as the default commerces and is replaced only in onDigitalCommerceList, which passes
     * it to the views. getDigitalCommerces does not read this field.
     */
    private RealmResults<DigitalCommerce> commerces = digitalCommerceRepository.findDefaultCommerces();

    /**
     * Set on each accepted startSpecialCoupons call, possibly to null. onCouponList adopts the
     * first "special" entry only while this is null, and the value then stays until the next
     * accepted call overwrites it.
     */
    private String specialOdr;

    /**
     * startSpecialCoupons does nothing while this is true. Only onCouponList sets it back
     * to false.
     */
    private boolean loading = false;

    /**
     * Read by onCouponList: when true, the loaded coupons and the special coupon are also sent in
     * batches to fetchCouponInfo.
     */
    private boolean includeSpecial = true;

    /**
     * Listeners for the results. add does not check for duplicates, so a view added twice is
     * notified twice, and every notification loop skips null entries.
     */
    private List<CouponInterfaceView> views = new ArrayList<CouponInterfaceView>();

    private CouponService(){}

    /**
     * Upserts one commerce, keyed by its literalCommerce integer, in its own transaction and
     * returns it. A new commerce is reset to defaults and given the id. Found or new, it takes its
     * amount from externalCommerceId, its name from descCommerce, its reference from
     * lowResCommerceLogo, its stock from order and its expiry from the current time. On an
     * exception the transaction is cancelled and the object is returned as it stood.
     */
    private DigitalCommerce saveDigitalCommerce(JSONObject object, int order){

        DigitalCommerce commerce = null;

        Realm realm = Realm.getDefaultInstance();

        realm.beginTransaction();

        int idCommerce = JsonReader.getInt(object, "literalCommerce");

        try{

            // The lookup uses the same literalCommerce number, so an id seen in an earlier reply
            // updates that record in place rather than adding a second one.
            commerce = realm.where(DigitalCommerce.class).equalTo("literalCommerce", Integer.valueOf(idCommerce)).findFirst();

            if (commerce == null){

                commerce = new DigitalCommerce();

                resetCommerce(commerce);

                commerce.setCommerceId(idCommerce);

            }

            commerce.setAmount(JsonReader.getInt(object, "externalCommerceId"));
            commerce.setName(JsonReader.getString(object, "descCommerce"));
            commerce.setReference(JsonReader.getString(object, "lowResCommerceLogo"));
            commerce.setExpiryDate(new Date());
            // stock carries the entry's index in the reply array, which onDigitalCommerceList
            // passes in as order.
            commerce.setStock(order);
            realm.copyToRealmOrUpdate(commerce);

            realm.commitTransaction();

        } catch(Exception e){

            e.printStackTrace();

            realm.cancelTransaction();

        }

        // As in the other write blocks of this class, the instance is closed first and its
        // configuration is then passed to Realm.compactRealm.
        realm.close();

        Realm.compactRealm(realm.getConfiguration());

        return commerce;

    }

    /**
     * Upserts the coupon list gathered by onCouponList in one transaction and returns the codes
     * whose details must be fetched. These are the new codes and the stored codes whose title,
     * which fillCoupon fills with the version, differs from the listed versionNumber. Each saved
     * coupon also gets favorite cleared, its position set to its list order and its expiry set to
     * now. On an exception the whole batch is rolled back, but the codes gathered before the
     * failure are still returned.
     */
    private List<String> saveCoupons(List<Map> couponList){

        List<String> couponsToUpdate = new ArrayList<String>();

        int length = couponList.size();

        Realm realm = Realm.getDefaultInstance();

        realm.beginTransaction();

        try{

            for(int i = 0; i < length; i++){

                Map couponDescription = couponList.get(i);

                String odr = (String)couponDescription.get("literalODR");
                String version = (String)couponDescription.get("versionNumber");
                // order is stored as a boxed Integer by onCouponList, and the cast unboxes it.
                int order = (int)couponDescription.get("order");

                Coupon coupon = realm.where(Coupon.class).equalTo("literalODR", odr).findFirst();

                if (coupon != null){

                    // Example: a stored title "3" and a listed version "4" queue the code and
                    // reset the coupon. The reset blanks the title and sets redeemed to false, so
                    // onCouponDetail refills it. Equal versions leave the stored details
                    // untouched.
                    if (!coupon.getTitle().equals(version)){

                        couponsToUpdate.add(odr);

                        resetCoupon(coupon);

                    }

                } else {

                    // A new coupon starts with all three cart counters at zero and is always
                    // queued.
                    coupon = new Coupon();

                    resetCoupon(coupon);

                    coupon.setCouponCode(odr);
                    coupon.setPointsCost(0);
                    coupon.setQuantity(0);
                    coupon.setUsedCount(0);

                    couponsToUpdate.add(odr);

                }

                // favorite true is the deletion mark set by markCouponsDeleted. A coupon that
                // appears in the list again loses that mark here.
                coupon.setFavorite(false);
                coupon.setPosition(order);
                coupon.setExpiryDate(new Date());

                realm.copyToRealmOrUpdate(coupon);

            }

            realm.commitTransaction();

        } catch (Exception e){

            e.printStackTrace();

            realm.cancelTransaction();

        }

        realm.close();

        Realm.compactRealm(realm.getConfiguration());

        return couponsToUpdate;

    }

    /**
     * Puts the detail fields back to blank defaults before a refill: strings empty, discount and
     * cashback zero, type 1, maxUses -1, enabled, redeemed and expired false, and a fresh empty
     * cashbackCoupons list. The code, cart counters, favorite, position and expiry are left to the
     * caller.
     */
    private void resetCoupon(Coupon coupon){

        coupon.setTitle("");
        coupon.setBrand("");
        coupon.setSubtitle("");
        coupon.setUrl("");
        coupon.setReference("");
        coupon.setDescription("");
        coupon.setEnabled(false);
        coupon.setTerms("");
        coupon.setDiscount(0f);
        coupon.setCashbackAmount(0f);
        coupon.setType(1);
        coupon.setMaxUses(-1);
        coupon.setValidity("");
        coupon.setRedeemed(false);
        coupon.setExpired(false);
        coupon.setCashbackCoupons(new RealmList<CashbackCoupon>());

    }

    /**
     * Copies one detail JSON object onto coupon and returns true only when every step finished.
     * Any exception, such as a missing image object or a price that Float.parseFloat rejects, is
     * printed and yields false, and the fields set before it stay on the coupon. For that reason
     * onCouponDetail first runs this on a throwaway Coupon before touching the stored one.
     */
    private boolean fillCoupon(JSONObject couponJSON, Coupon coupon){

        boolean filled = false;

        try{

            JSONObject image = couponJSON.getJSONObject("image");

            String imageUrl = JsonReader.getString(image, "url");

            // An empty url falls back to a fixed placeholder image address.
            if (imageUrl.equals("") || imageUrl == null) imageUrl = "http://localhost/no_pic.png";

            // The url is a template. Its %WIDTH% and %HEIGHT% markers are filled with 492 and 282
            // for the list image, and the sticky image below uses 960 and 550.
            imageUrl = imageUrl.replace("%WIDTH%", "492");
            imageUrl = imageUrl.replace("%HEIGHT%", "282");

            coupon.setUrl(imageUrl);

            String version = JsonReader.getString(couponJSON, "version");

            // The version text is kept in title. saveCoupons and onCouponDetail compare against it
            // to decide whether a coupon must be refilled, and the cart methods use it as the
            // tracking label.
            coupon.setTitle(version);

            String webUnpublishDate = JsonReader.getString(couponJSON, "webUnpublishDate");
            String webPublishDate = JsonReader.getString(couponJSON, "webPublishDate");

            // brand and subtitle hold the unpublish and publish date strings exactly as received.
            coupon.setBrand(webUnpublishDate);
            coupon.setSubtitle(webPublishDate);

            String variety = JsonReader.getString(couponJSON, "variety");

            // Comma-separated varieties become one per line, each trimmed and each followed by
            // CRLF. Example: "Red, Blue" splits into "Red" and "Blue" and is stored as
            // "Red\r\nBlue\r\n", with a separator after the last item too. A comma without a
            // following space does not split.
            String[] varieties = variety.split(", ");

            variety = "";

            for(int j = 0; j < varieties.length; j++){

                String separator = "\r\n";

                variety += varieties[j].trim() + separator;

            }

            coupon.setReference(variety);

            String title = JsonReader.getString(couponJSON, "title");

            coupon.setDescription(title);

            // enabled mirrors sticky. terms holds the large sticky image url when sticky is true
            // and an empty string otherwise, and a sticky coupon without stickyImageMobile makes
            // the method return false.
            boolean sticky = JsonReader.getBoolean(couponJSON, "sticky");
            coupon.setEnabled(sticky);

            if (sticky){

                JSONObject stickyImage = couponJSON.getJSONObject("stickyImageMobile");

                String stickyImageUrl = JsonReader.getString(stickyImage, "url");

                if (stickyImageUrl.equals("") || stickyImageUrl == null) stickyImageUrl = "http://localhost/no_pic.png";

                stickyImageUrl = stickyImageUrl.replace("%WIDTH%", "960");
                stickyImageUrl = stickyImageUrl.replace("%HEIGHT%", "550");

                coupon.setTerms(stickyImageUrl);

            } else {

                coupon.setTerms("");

            }

            // The fields cross over: pointsValue goes into cashbackAmount, the points one unit
            // costs, and discountValue goes into discount, the saving per unit. getCouponTotals
            // multiplies both by the cart counts. Each value goes through Float.parseFloat, so
            // "1.5" works but "1,5" makes the method return false.
            String discountValue = JsonReader.getString(couponJSON, "pointsValue");

            float discountFloat = Float.parseFloat(discountValue);

            String discountAmount = JsonReader.getString(couponJSON, "discountValue");

            float amountFloat = Float.parseFloat(discountAmount);

            coupon.setDiscount(amountFloat);
            coupon.setCashbackAmount(discountFloat);

            String provider = JsonReader.getString(couponJSON, "provider");

            coupon.setValidity(provider);

            coupon.setExpiryDate(new Date());

            // redeemed true marks the details as filled. onCouponDetail skips a coupon whose
            // version is unchanged and whose redeemed flag is set, and cancelCoupon clears the
            // flag to force a refill.
            coupon.setRedeemed(true);

            filled = true;

        } catch(Exception e){

            e.printStackTrace();

        }

        return filled;

    }

    /**
     * Default values for a commerce being created. saveDigitalCommerce sets the id and then
     * overwrites all five of these fields.
     */
    private void resetCommerce(DigitalCommerce commerce){

        commerce.setAmount(0);
        commerce.setName("");
        commerce.setReference("");
        commerce.setExpiryDate(null);
        commerce.setStock(0);

    }

    /**
     * Marks every found code as deleted. realm.commitTransaction() runs only when at least one code was found; an
     * empty list or all-unknown codes end in realm.cancelTransaction().
     */
    private void markCouponsDeleted(List<String> couponsToDelete){

        Realm realm = Realm.getDefaultInstance();

        realm.beginTransaction();

        try{

            boolean updated = false;

            for (int i = 0; i < couponsToDelete.size(); i++){

                String literalCode = couponsToDelete.get(i);

                // Codes that findByKey cannot find are skipped and do not count as an update.
                Coupon coupon = couponRepository.findByKey(literalCode);

                if (coupon != null){

                    // In this class favorite serves as the deletion mark. saveCoupons and
                    // cancelCoupon clear it, and onCashbackConsumerStatusDetail queues marked
                    // coupons for a fresh detail request.
                    coupon.setFavorite(true);

                    realm.copyToRealmOrUpdate(coupon);

                    updated = true;

                }

            }

            if (updated){

                realm.commitTransaction();

            } else {

                realm.cancelTransaction();

            }

        } catch(Exception e){

            e.printStackTrace();

            realm.cancelTransaction();

        }

        realm.close();

        Realm.compactRealm(realm.getConfiguration());

    }

    public static CouponService getInstance(){

        return instance;

    }

    /**
     * Removes the photos whose retry flag is true, the same set that onCashbackRedeemedForExchange
     * clears after a successful exchange. The query runs before the transaction starts, and the
     * deletion happens inside it.
     */
    public void clearPhotos(){

        Realm realm = Realm.getDefaultInstance();

        RealmResults<Photo> photos = photoRepository.findByRetry(true);

        realm.beginTransaction();

        try{

            photos.deleteAllFromRealm();

            realm.commitTransaction();

        } catch (Exception e){

            e.printStackTrace();

            realm.cancelTransaction();

        }

        realm.close();

        Realm.compactRealm(realm.getConfiguration());

    }

    /**
     * Registers a listener for all later notifications. removeView takes it out again.
     */
    public void addView(CouponInterfaceView image){

        views.add(image);

    }

    /**
     * Flattens the trade into one code per unit: each CashbackCoupon adds its coupon code
     * getCouponValue() times, so A with value 2 and B with value 1 give [A, A, B]. The paths of
     * the selected photos with the retry flag are attached, and the trade key and cestaId identify
     * the trade in the request.
     */
    public void sendCashbackTrade(CashbackTrade trade){

        Session session = sessionRepository.getSession();

        List<String> couponList = new ArrayList<String>();

        RealmList<CashbackCoupon> cashbackCoupons = trade.getCashbackCoupons();

        for (int i = 0; i < cashbackCoupons.size(); i++){

            CashbackCoupon cashbackCoupon = cashbackCoupons.get(i);

            Coupon coupon = cashbackCoupon.getCoupon();

            String couponId = coupon.getCouponCode();

            for (int j = 0; j < cashbackCoupon.getCouponValue(); j++){

                couponList.add(couponId);

            }

        }

        List<String> imagePaths = new ArrayList<String>();

        RealmResults<Photo> photos = photoRepository.findSelectedRetried();

        for (int i = 0; i < photos.size(); i++){

            imagePaths.add(photos.get(i).getPath());

        }

        ILCouponApi.getInstance().redeemCashbackCouponsForExchange(session.fetchAccessToken(), couponList, imagePaths, trade.getTradeKey(), trade.getCestaId(), this);

    }

    /**
     * Asks the API to recalculate a digital coupon code for one commerce, using the session token
     * and the profile's external consumer id.
     */
    public void requestDigitalCommerce(DigitalCommerce commerce){

        Session session = sessionRepository.getSession();

        Profile profile = profileRepository.getProfile();

        ILCouponApi.getInstance().recalculateDigitalCouponRedeemCode(session.fetchAccessToken(), profile.getExternalConsumerId(), commerce.getCommerceId(), this);

    }

    /**
     * Requests the status detail for one code with the stored session token, and this instance
     * receives the reply.
     */
    public void requestCoupon(String literalCode){

        Session session = sessionRepository.getSession();

        ILCouponApi.getInstance().fetchCashbackConsumerStatusDetail(session.fetchAccessToken(), literalCode, this);

    }

    /**
     * Sets each of one coupon's three cart counters to quantity minus the old sum of the other
     * two, floored at 0, and then pushes fresh totals for all three carts to the views. All new
     * values are computed from the old counters before any setter runs. Example with quantity 5
     * and old counters pointsCost 2, quantity 1 and usedCount 3: the other sums are 4, 5 and 3,
     * giving new counters 1, 0 and 2. A negative quantity sets all three to 0, and a null from
     * findByKey throws inside the try and cancels the transaction.
     */
    public void updateCouponCount(String couponId, int quantity){

        Coupon coupon = couponRepository.findByKey(couponId);

        Realm realm = Realm.getDefaultInstance();

        realm.beginTransaction();

        try{

            int imprintQuantity = coupon.getQuantity() + coupon.getUsedCount();
            int finalImprint = Math.max(quantity - Math.min(quantity, imprintQuantity), 0);

            int electronicQuantity = coupon.getPointsCost() + coupon.getUsedCount();
            int finalElectronic = Math.max(quantity - Math.min(quantity, electronicQuantity), 0);

            int digitalQuantity = coupon.getPointsCost() + coupon.getQuantity();
            int finalDigital = Math.max(quantity - Math.min(quantity, digitalQuantity), 0);

            coupon.setPointsCost(finalImprint);
            coupon.setQuantity(finalElectronic);
            coupon.setUsedCount(finalDigital);

            realm.copyToRealmOrUpdate(coupon);

            realm.commitTransaction();

            // The print cart is notified first, then the refund cart, then the digital cart, each
            // with its own totals and coupon set.
            String type = "IMPRIMIR";

            Map couponProperties = getCouponTotals(type);

            int totalCartElements = (int)couponProperties.get("totalCartElements");
            float totalAhorro = (float)couponProperties.get("totalAhorro");
            float totalPuntos = (float)couponProperties.get("totalPuntos");
            RealmResults<Coupon> couponsList = (RealmResults<Coupon>)couponProperties.get("coupons");

            Profile profile = profileRepository.getProfile();

            // pointsLeft is computed once from the print cart's points and reused unchanged in the
            // two later notifications.
            float pointsLeft = profile.getPointsAvailable() - totalPuntos;

            for (int i = 0; i < views.size(); i++){

                CouponInterfaceView view = views.get(i);

                if (view != null){

                    view.onCartUpdated(type, totalCartElements, totalPuntos, totalAhorro, pointsLeft, couponsList);

                }

            }

            type = "REEMBOLSO";

            couponProperties = getCouponTotals(type);

            totalCartElements = (int)couponProperties.get("totalCartElements");
            totalAhorro = (float)couponProperties.get("totalAhorro");
            totalPuntos = (float)couponProperties.get("totalPuntos");
            couponsList = (RealmResults<Coupon>)couponProperties.get("coupons");

            for (int i = 0; i < views.size(); i++){

                CouponInterfaceView view = views.get(i);

                if (view != null){

                    view.onCartUpdated(type, totalCartElements, totalPuntos, totalAhorro, pointsLeft, couponsList);

                }

            }

            type = "DIGITALCOUPON";

            couponProperties = getCouponTotals(type);

            totalCartElements = (int)couponProperties.get("totalCartElements");
            totalAhorro = (float)couponProperties.get("totalAhorro");
            totalPuntos = (float)couponProperties.get("totalPuntos");
            couponsList = (RealmResults<Coupon>)couponProperties.get("coupons");

            for (int i = 0; i < views.size(); i++){

                CouponInterfaceView view = views.get(i);

                if (view != null){

                    view.onCartUpdated(type, totalCartElements, totalPuntos, totalAhorro, pointsLeft, couponsList);

                }

            }

        } catch (Exception e){

            realm.cancelTransaction();

        }

        realm.close();

        Realm.compactRealm(realm.getConfiguration());

    }

    /**
     * Adds one unit of a coupon to the cart named by type, checking the profile's points first,
     * and then records a tracking event. When References reports active, the flag is consumed and
     * the cart is replaced by this coupon alone. Otherwise the coupon is added on top of the
     * current cart. In both modes a cost above the available points sends onNotEnoughPoints to the
     * views and leaves the cart unchanged.
     */
    public void addCoupon(String couponId, String type){

        Coupon coupon = couponRepository.findByKey(couponId);

        Profile profile = profileRepository.getProfile();

        // These are the totals of the cart before the change. The active branch uses its coupon
        // set for clearing, and the other branch uses its totalPuntos for the points check.
        Map couponProperties = getCouponTotals(type);

        Map<String, String> eventProperties = new HashMap<String, String>();

        // The event category follows the same three-way split on type as the carts, with any
        // unrecognised type counted as digital.
        if (type.equals("IMPRIMIR")){

            eventProperties.put("event_category", "Bodegón de cupones");

        } else if (type.equals("REEMBOLSO")){

            eventProperties.put("event_category", "Reembolsar Cupones");

        } else {

            eventProperties.put("event_category", "cupones_digitales");

        }

        eventProperties.put("event_action", "Agregar cupón");

        int totalCartElements = (int)couponProperties.get("totalCartElements");
        float totalAhorro = (float)couponProperties.get("totalAhorro");
        float totalPuntos = (float)couponProperties.get("totalPuntos");
        RealmResults<Coupon> couponsList = (RealmResults<Coupon>)couponProperties.get("coupons");

        // One-shot switch: setActive(false) runs before anything else, so only the first addCoupon
        // after the flag is raised takes this path.
        if (References.getInstance().isActive()){

            References.getInstance().setActive(false);

            int cartSize = 1;

            // Only this coupon's cost is checked, because the cart is about to hold nothing else.
            // Example: 40 available points and a 50-point coupon trigger onNotEnoughPoints and the
            // label "Error: Puntos insuficientes".
            if (coupon.getCashbackAmount() > profile.getPointsAvailable()){

                for (int i = 0; i < views.size(); i++){

                    CouponInterfaceView view = views.get(i);

                    if (view != null){

                        view.onNotEnoughPoints();

                    }

                }

                eventProperties.put("event_label", "Error: Puntos insuficientes");

            } else {

                Realm realm = Realm.getDefaultInstance();

                couponsList = (RealmResults<Coupon>)couponProperties.get("coupons");

                realm.beginTransaction();

                // Only the added coupon stays in this cart
                try {

                    // Zeroes this cart's counter on each coupon currently in it, leaving the other
                    // two carts untouched. Walking from the last index down keeps the remaining
                    // indexes valid if the result set shrinks as counters reach zero.
                    for (int i = couponsList.size() - 1; i >= 0; i--) {

                        Coupon couponToReset = couponsList.get(i);

                        if (type.equals("IMPRIMIR")) {

                            couponToReset.setPointsCost(0);

                        } else if (type.equals("REEMBOLSO")){

                            couponToReset.setQuantity(0);

                        } else {

                            couponToReset.setUsedCount(0);

                        }

                        realm.copyToRealmOrUpdate(couponToReset);

                    }

                    realm.commitTransaction();

                } catch (Exception e){

                    realm.cancelTransaction();

                    e.printStackTrace();

                }

                // A second realm.beginTransaction() starts after the clearing step, so the add still runs when
                // clearing failed.
                realm.beginTransaction();

                try {

                    if (type.equals("IMPRIMIR")){

                        // With the clearing committed, the coupon ends at exactly 1 unit. If the
                        // clearing was cancelled, its old count rises by 1 instead.
                        coupon.setPointsCost(coupon.getPointsCost() + cartSize);

                    } else if (type.equals("REEMBOLSO")){

                        coupon.setQuantity(coupon.getQuantity() + cartSize);

                    } else {

                        coupon.setUsedCount(coupon.getUsedCount() + cartSize);

                    }

                    realm.copyToRealmOrUpdate(coupon);

                    realm.commitTransaction();

                    // The totals are read again after the commit so the views receive the cart as
                    // stored. This success path sets no event_label, so its event carries only the
                    // category and action.
                    couponProperties = getCouponTotals(type);

                    totalCartElements = (int) couponProperties.get("totalCartElements");
                    totalAhorro = (float) couponProperties.get("totalAhorro");
                    totalPuntos = (float) couponProperties.get("totalPuntos");
                    couponsList = (RealmResults<Coupon>) couponProperties.get("coupons");

                    float pointsLeft = profileRepository.getProfile().getPointsAvailable() - totalPuntos;

                    for (int i = 0; i < views.size(); i++) {

                        CouponInterfaceView view = views.get(i);

                        if (view != null) {

                            view.onCartUpdated(type, totalCartElements, totalPuntos, totalAhorro, pointsLeft, couponsList);

                        }

                    }

                } catch (Exception ex){

                    ex.printStackTrace();

                    realm.cancelTransaction();

                }

                realm.close();

                Realm.compactRealm(realm.getConfiguration());

            }

        } else {

            // Adding must keep the whole cart within the points. Example: with 100 available and a
            // cart worth 70, a 40-point coupon gives 110 and is refused, while a 30-point coupon
            // gives exactly 100 and is added. A refusal here sets no event_label.
            if (totalPuntos + coupon.getCashbackAmount() > profile.getPointsAvailable()) {

                for (int i = 0; i < views.size(); i++){

                    CouponInterfaceView view = views.get(i);

                    if (view != null){

                        view.onNotEnoughPoints();

                    }

                }

            } else {

                Realm realm = Realm.getDefaultInstance();

                realm.beginTransaction();

                try {

                    if (type.equals("IMPRIMIR")){

                        // The unit goes onto the counter that belongs to the chosen cart, matching
                        // the mapping getCouponTotals reads.
                        coupon.setPointsCost(coupon.getPointsCost() + 1);

                    } else if (type.equals("REEMBOLSO")){

                        coupon.setQuantity(coupon.getQuantity() + 1);

                    } else {

                        coupon.setUsedCount(coupon.getUsedCount() + 1);

                    }

                    realm.copyToRealmOrUpdate(coupon);

                    realm.commitTransaction();

                    couponProperties = getCouponTotals(type);

                    totalCartElements = (int) couponProperties.get("totalCartElements");
                    totalAhorro = (float) couponProperties.get("totalAhorro");
                    totalPuntos = (float) couponProperties.get("totalPuntos");
                    couponsList = (RealmResults<Coupon>) couponProperties.get("coupons");

                    float pointsLeft = profileRepository.getProfile().getPointsAvailable() - totalPuntos;

                    for (int i = 0; i < views.size(); i++) {

                        CouponInterfaceView view = views.get(i);

                        if (view != null) {

                            view.onCartUpdated(type, totalCartElements, totalPuntos, totalAhorro, pointsLeft, couponsList);

                        }

                    }

                    // The coupon's title, which holds the version text set by fillCoupon, becomes
                    // the event label.
                    eventProperties.put("event_label", coupon.getTitle());

                } catch (Exception ex){

                    ex.printStackTrace();

                    realm.cancelTransaction();

                    eventProperties.put("event_label", "Error");

                }

                realm.close();

                Realm.compactRealm(realm.getConfiguration());

            }

        }

        // The screen name follows the cart: the digital name by default, replaced for the two
        // named types.
        Map<String, String> screenProperties = new HashMap<String, String>();

        String screenName = "Cupones Digitales";

        if (type.equals("IMPRIMIR")){

            screenName = "Bodegón de cupones";

        } else if (type.equals("REEMBOLSO")){

            screenName = "Reembolsar Cupones";

        }

        screenProperties.put("screenName", screenName);

        // Gender, user id and language for the tracking payload come from ProfileService and
        // References rather than the repositories used above.
        String gender = ProfileService.getInstance().getProfile().getSexo();

        screenProperties.put("gender", gender);

        String userId = ProfileService.getInstance().getProfile().getExternalConsumerId();

        screenProperties.put("userId", userId);

        String language = References.getInstance().getLanguage();

        screenProperties.put("language", language);

        // Sends both maps through the tracking helper with the main activity's base context. This
        // runs at the end of every path of addCoupon, refusals included.
        GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), eventProperties, screenProperties);

    }

    /**
     * Allows one coupon-list request at a time. While loading is true the call is dropped together
     * with its arguments, so includeSpecial and specialOdr are not overwritten during a pending
     * request. The list is requested for the profile's postal code and segment data, and type is
     * passed on to the API.
     */
    public void startSpecialCoupons(String specialOdr, boolean includeSpecial, String type){

        if (!loading){

            loading = true;

            this.includeSpecial = includeSpecial;

            this.specialOdr = specialOdr;

            Session session = sessionRepository.getSession();

            Profile profile = profileRepository.getProfile();

            ILCouponApi.getInstance().fetchCouponList(session.fetchAccessToken(), profile.getCodigoPostal(), profile.getJsonSegments(), type, this);

        }

    }

    /**
     * Rebuilds the trades of one state from a status-detail reply and narrows that state's trade
     * set to them. Each trade in canjeList is saved with its linked coupons. Coupons that are
     * unknown or marked deleted are queued for detail requests in batches. Views receive a trade
     * set after every reply, success or failure.
     */
    @Override
    public void onCashbackConsumerStatusDetail(final JSONObject jsonObject, final String state){

        // Each callback builds a Handler on the main looper and posts its work there, so the Realm
        // access and view calls in the Runnable run on the main thread whatever thread the API
        // replied on.
        Handler handler = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());

        handler.post(new Runnable() {

            @Override
            public void run() {

                // Defaults to all stored trades. On a non-ok status, or an exception before the
                // per-state query, the views receive this full set and the per-state fields keep
                // their old values.
                RealmResults<CashbackTrade> trades = cashbackTradeRepository.findAll();

                try{

                    String status = JsonReader.getString(jsonObject, "status");

                    if (status.equals("ok")){

                        JSONArray jsonArray = null;

                        try{

                            // A reply without canjeList is handled as an empty list rather than a
                            // failure.
                            jsonArray = jsonObject.getJSONArray("canjeList");

                        } catch(Exception e){

                            jsonArray = new JSONArray();

                        }

                        // One Realm instance serves all trades. couponsToUpdate collects the codes
                        // that need fresh details, and cashbackList collects the ids of trades
                        // that were committed.
                        Realm realm = Realm.getDefaultInstance();

                        List<String> couponsToUpdate = new ArrayList<String>();

                        List<String> cashbackList = new ArrayList<String>();

                        for (int i = 0; i < jsonArray.length(); i++){

                            try{

                                // Each trade gets its own realm.beginTransaction() and ends in realm.commitTransaction() or
                                // realm.cancelTransaction(), so a malformed trade drops only itself. Its id joins
                                // cashbackList only after realm.commitTransaction().
                                realm.beginTransaction();

                                JSONObject cashbackTradeJSON = jsonArray.getJSONObject(i);

                                String cashbackId = JsonReader.getString(cashbackTradeJSON, "idCanje");
                                String basketId = JsonReader.getString(cashbackTradeJSON, "cestaId");
                                String date = JsonReader.getString(cashbackTradeJSON, "fechaCanje");

                                // Each trade is rebuilt from the reply, keyed by idCanje, with its
                                // type set to the state this callback received. The upsert then
                                // replaces any stored copy, including its coupon list.
                                CashbackTrade trade = new CashbackTrade();

                                trade.assignTradeKey(cashbackId);
                                trade.realmSet$cestaId(basketId);
                                trade.assignFecha(date);
                                trade.assignType(state);
                                trade.setCashbackCoupons(new RealmList<CashbackCoupon>());

                                JSONArray cashbackCoupons = cashbackTradeJSON.getJSONArray("couponCashbackList");

                                // amount sums quantity times discount over the trade's coupons.
                                // Example: 3 units at 1.5 and 2 units at 0.25 give 4.5 + 0.5 =
                                // 5.0.
                                float amount = 0f;

                                for (int j = 0; j < cashbackCoupons.length(); j++){

                                    JSONObject couponJSON = cashbackCoupons.getJSONObject(j);

                                    String couponCode = JsonReader.getString(couponJSON, "couponId");

                                    // quantity arrives as text and goes through Integer.parseInt,
                                    // so a non-numeric value cancels this trade only.
                                    int quantity = Integer.parseInt(JsonReader.getString(couponJSON, "quantity"));
                                    float rate = JsonReader.getFloat(couponJSON, "discount");

                                    CashbackCoupon cashbackCoupon = new CashbackCoupon();

                                    amount += quantity * rate;

                                    // Example: trade "T1" with coupon "C9" gives the id "T1_C9",
                                    // so a link is identified by its trade and coupon pair.
                                    String cashbackCouponId = cashbackId + "_" + couponCode;

                                    cashbackCoupon.setId(cashbackCouponId);
                                    cashbackCoupon.setUnits(quantity);
                                    cashbackCoupon.setTrade(trade);

                                    trade.getCashbackCoupons().add(cashbackCoupon);

                                    Coupon coupon = couponRepository.findByKey(couponCode);

                                    // A code that is not stored gets a stub coupon holding only
                                    // its code and rate, and is queued for details. A stored
                                    // coupon carrying the deletion mark is queued as well. The
                                    // contains checks keep each code once across all trades of the
                                    // reply.
                                    if (coupon == null){

                                        coupon = new Coupon();

                                        resetCoupon(coupon);

                                        coupon.setCouponCode(couponCode);
                                        coupon.setDiscount(rate);
                                        coupon.setCashbackCoupons(new RealmList<CashbackCoupon>());

                                        if (!couponsToUpdate.contains(couponCode)){

                                            couponsToUpdate.add(couponCode);

                                        }

                                    } else if (coupon.isFavorite()){

                                        if (!couponsToUpdate.contains(couponCode)){

                                            couponsToUpdate.add(couponCode);

                                        }

                                    }

                                    // The coupon gains a link to this CashbackCoupon, and both are
                                    // upserted inside the trade's transaction, so a failure later
                                    // in the same trade rolls the links back too.
                                    coupon.setExpiryDate(new Date());
                                    coupon.getCashbackCoupons().add(cashbackCoupon);

                                    realm.copyToRealmOrUpdate(coupon);

                                    cashbackCoupon.setCoupon(coupon);
                                    realm.copyToRealmOrUpdate(cashbackCoupon);

                                }


                                trade.assignAmount(amount);

                                JSONArray tickets = cashbackTradeJSON.getJSONArray("ticketCashbackList");

                                // Ticket states are collected without duplicates, in the order
                                // first seen.
                                List<String> states = new ArrayList<String>();

                                for (int j = 0; j < tickets.length(); j++){

                                    JSONObject ticket = tickets.getJSONObject(j);
                                    String ticketState = JsonReader.getString(ticket, "state");

                                    if (!states.contains(ticketState)){

                                        states.add(ticketState);

                                    }

                                }

                                // Joins the states with CRLF between them and none after the last.
                                // The first loop writes all but the last state with a separator,
                                // and the second writes the last one alone. Example: states A, B,
                                // A become "A\r\nB", and a trade without tickets gets "".
                                String text = "";
                                String separator;

                                int k = 0;

                                for (; k < states.size() - 1; k++){

                                    separator = "\r\n";

                                    text += states.get(k) + separator;

                                }

                                for (; k < states.size(); k++){

                                    text += states.get(k);

                                }

                                trade.assignInfoRechazo(text);

                                trade.assignLastUpdated(new Date());

                                realm.copyToRealmOrUpdate(trade);

                                realm.commitTransaction();

                                cashbackList.add(cashbackId);

                            } catch(Exception e){

                                e.printStackTrace();

                                realm.cancelTransaction();

                            }

                        }

                        realm.close();

                        Realm.compactRealm(realm.getConfiguration());

                        // The largest number of codes per request is read from the il_config XML.
                        // A non-numeric value throws, and the views then receive all stored
                        // trades.
                        int length = Integer.parseInt(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "maxElementsRequested"));

                        if (couponsToUpdate.size() > 0){

                            // Split the codes into requests of at most maxElementsRequested items
                            List<List<String>> shoppingLists = new ArrayList<List<String>>();

                            // Cuts couponsToUpdate into consecutive batches of at most length
                            // codes. Example: 7 codes with length 3 give batches of 3, 3 and 1.
                            // The batches are subList views over the same list, which is not
                            // changed afterwards.
                            List<String> currentList = couponsToUpdate;

                            int currentSize = 0;

                            do{

                                List<String> shoppingList;

                                currentSize = currentList.size();

                                if (currentSize <= length){

                                    shoppingList = currentList;

                                    shoppingLists.add(shoppingList);

                                    currentList = new ArrayList<String>();

                                } else{

                                    shoppingList = currentList.subList(0, length);

                                    shoppingLists.add(shoppingList);

                                    currentList = currentList.subList(length, currentSize);

                                }

                            } while(currentList.size() > 0);

                            Session session = sessionRepository.getSession();

                            Profile profile = profileRepository.getProfile();

                            for (int i = 0; i < shoppingLists.size(); i++){

                                // One fetchCouponDetail request is sent per batch, with the
                                // session token and the profile's postal code.
                                ILCouponApi.getInstance().fetchCouponDetail(session.fetchAccessToken(), profile.getCodigoPostal(), shoppingLists.get(i), CouponService.this);

                            }

                        }

                        // The per-state set is narrowed to the trades committed in this reply with
                        // this state, and this is the set the views receive.
                        trades = cashbackTradeRepository.queryByIdAndType(cashbackList, state);

                        // Any state other than the three leaves all three fields as they were,
                        // though the views still get the narrowed set.
                        switch(state){

                            case "accepted":

                                acceptedTrades = trades;

                                break;

                            case "pending":

                                pendingTrades = trades;

                                break;

                            case "refused":

                                refusedTrades = trades;

                                break;

                        }

                    }

                } catch (Exception e){

                    e.printStackTrace();

                }

                for (int i = 0; i < views.size(); i++){

                    CouponInterfaceView view = views.get(i);

                    if (view != null){

                        view.onCashbackTradesLoaded(trades, state, false);

                    }

                }

            }

        });


    }

    /**
     * Sums one cart and returns a raw Map with boxed values: "totalCartElements" as Integer,
     * "totalAhorro" and "totalPuntos" as Float, and "coupons" as that cart's RealmResults. Callers
     * unbox with (int) and (float) casts, which rely on these boxed types. Example: coupon A with
     * discount 2.5, cashbackAmount 10 and count 2, plus B with 1, 5 and 1, give 3 elements, 6.0
     * saved and 25.0 points. Any type other than the two named ones reads the digital cart.
     */
    public Map getCouponTotals(String type){

        int totalCartElements = 0;
        float totalAhorro = 0f;
        float totalPuntos = 0f;

        RealmResults<Coupon> couponsList = null;

        if (type.equals("IMPRIMIR")){

            couponsList = couponRepository.findPrintSelected();

            for (int i = 0; i < couponsList.size(); i++){

                Coupon coupon = couponsList.get(i);

                totalCartElements += coupon.getPointsCost();
                totalAhorro += coupon.getDiscount() * coupon.getPointsCost();
                totalPuntos += coupon.getCashbackAmount() * coupon.getPointsCost();

            }

        } else if (type.equals("REEMBOLSO")){

            couponsList = couponRepository.findRefundSelected();

            for (int i = 0; i < couponsList.size(); i++){

                Coupon coupon = couponsList.get(i);

                totalCartElements += coupon.getQuantity();
                totalAhorro += coupon.getDiscount() * coupon.getQuantity();
                totalPuntos += coupon.getCashbackAmount() * coupon.getQuantity();

            }

        } else {

            couponsList = couponRepository.findDigitalSelected();

            for (int i = 0; i < couponsList.size(); i++){

                Coupon coupon = couponsList.get(i);

                totalCartElements += coupon.getUsedCount();
                totalAhorro += coupon.getDiscount() * coupon.getUsedCount();
                totalPuntos += coupon.getCashbackAmount() * coupon.getUsedCount();

            }

        }

        Map couponProperties = new HashMap();

        couponProperties.put("totalCartElements", totalCartElements);
        couponProperties.put("totalAhorro", totalAhorro);
        couponProperties.put("totalPuntos", totalPuntos);
        couponProperties.put("coupons", couponsList);

        return couponProperties;

    }

    /**
     * Requests the consumer's cashback status with the stored session token, and this instance
     * receives the reply.
     */
    public void requestCouponInfo(){

        Session session = sessionRepository.getSession();

        ILCouponApi.getInstance().fetchCashbackConsumerStatus(session.fetchAccessToken(), this);

    }

    /**
     * Removes the first entry equal to image, if there is one.
     */
    public void removeView(CouponInterfaceView image){

        views.remove(image);

    }

    /**
     * Empties one coupon from the cart named by type by setting its counter to 0, notifies the
     * views with fresh totals, and records a tracking event. The event is labelled with the
     * coupon's title, or "Error" when the change throws, for example when findByKey returns null.
     */
    public void deleteCoupon(String couponId, String type){

        Map<String, String> eventProperties = new HashMap<String, String>();

        if (type.equals("IMPRIMIR")){

            eventProperties.put("event_category", "Bodegón de cupones");

        } else if (type.equals("REEMBOLSO")){

            eventProperties.put("event_category", "Reembolsar Cupones");

        } else {

            eventProperties.put("event_category", "cupones_digitales");

        }

        eventProperties.put("event_action", "Eliminar el cupón");

        Coupon coupon = couponRepository.findByKey(couponId);

        Realm realm = Realm.getDefaultInstance();

        realm.beginTransaction();

        try{

            if (type.equals("IMPRIMIR")){

                coupon.setPointsCost(0);

            } else if (type.equals("REEMBOLSO")){

                coupon.setQuantity(0);

            } else {

                coupon.setUsedCount(0);

            }

            realm.copyToRealmOrUpdate(coupon);

            realm.commitTransaction();

            Map couponProperties = getCouponTotals(type);

            int totalCartElements = (int)couponProperties.get("totalCartElements");
            float totalAhorro = (float)couponProperties.get("totalAhorro");
            float totalPuntos = (float)couponProperties.get("totalPuntos");
            RealmResults<Coupon> couponsList = (RealmResults<Coupon>)couponProperties.get("coupons");

            Profile profile = profileRepository.getProfile();

            // pointsLeft is the profile's available points minus the points of the cart that
            // remains.
            float pointsLeft = profile.getPointsAvailable() - totalPuntos;

            for (int i = 0; i < views.size(); i++){

                CouponInterfaceView view = views.get(i);

                if (view != null){

                    view.onCartUpdated(type, totalCartElements, totalPuntos, totalAhorro, pointsLeft, couponsList);

                }

            }

            eventProperties.put("event_label", coupon.getTitle());

        } catch (Exception e){

            e.printStackTrace();

            realm.cancelTransaction();

            eventProperties.put("event_label", "Error");

        }

        realm.close();

        Realm.compactRealm(realm.getConfiguration());

        Map<String, String> screenProperties = new HashMap<String, String>();

        if (type.equals("IMPRIMIR")){

            screenProperties.put("screenName", "Bodegón de cupones");

        } else if (type.equals("REEMBOLSO")){

            screenProperties.put("screenName", "Reembolsar Cupones");

        } else {

            screenProperties.put("screenName", "Cupones Digitales");

        }

        Profile profile = ProfileService.getInstance().getProfile();

        String gender = profile.getSexo();

        screenProperties.put("gender", gender);

        String userId = ProfileService.getInstance().getProfile().getExternalConsumerId();

        screenProperties.put("userId", userId);

        String language = References.getInstance().getLanguage();

        screenProperties.put("language", language);

        GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), eventProperties, screenProperties);

    }

    /**
     * Handles the coupon list reply on the main thread. It stores the listed coupons, requests
     * details for new or changed ones and, when includeSpecial is set, stock info, then hands
     * specialCoupons and the list to the views and clears loading. An empty list, a non-ok status
     * or an exception instead resets both sets to all stored coupons before notifying, so each of
     * the three branches ends by clearing loading.
     */
    @Override
    public void onCouponList(final JSONObject jsonObject, final String type){

        Handler handler = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());

        handler.post(new Runnable() {

            @Override
            public void run() {

                try{

                    String status = JsonReader.getString(jsonObject, "status");

                    if (status.equals("ok")){

                        // A reply without couponList throws here and ends in the fallback branch
                        // at the bottom.
                        JSONArray couponArray = jsonObject.getJSONArray("couponList");

                        // An empty list sends no requests and leaves the stored coupons as they
                        // are, apart from widening both sets back to all of them.
                        if (couponArray.length() == 0){

                            coupons = couponRepository.findAllCoupons();
                            specialCoupons = couponRepository.findAllCoupons();

                        } else {

                            List<Map> couponList = new ArrayList<Map>();

                            String specialAux = null;

                            for (int i = 0; i < couponArray.length(); i++){

                                Map couponProperties = new HashMap();

                                // Entries of type "coupon" are always kept. A "special" entry is
                                // kept only while specialOdr is null, so at most one special code
                                // is added per reply, and any other type is dropped. order is the
                                // index in the full array, skipped entries included.
                                String couponType = JsonReader.getString(couponArray.getJSONObject(i), "type");

                                String odr = JsonReader.getString(couponArray.getJSONObject(i), "literalODR");

                                String versionNumber = JsonReader.getString(couponArray.getJSONObject(i), "version");

                                couponProperties.put("versionNumber", versionNumber);
                                couponProperties.put("literalODR", odr);
                                couponProperties.put("order", i);

                                couponProperties.put("type", couponType);

                                if (couponType.equals("coupon")){

                                    couponList.add(couponProperties);

                                } else if (couponType.equals("special") && (specialOdr == null || specialOdr.equals(null))){

                                    // If startSpecialCoupons supplied a code, no special entry is
                                    // taken here, and specialAux stays null for findCuponazos.
                                    specialOdr = odr;

                                    couponList.add(couponProperties);

                                    specialAux = odr;

                                }

                            }

                            // saveCoupons must run before the two queries so that they see the
                            // upserted records, and its returned codes drive the detail requests
                            // below.
                            List<String> couponsToUpdate = saveCoupons(couponList);
                            coupons = couponRepository.queryByKeys(couponList);
                            specialCoupons = couponRepository.findCuponazos(specialAux);

                            // The detail requests are split into batches the same way as in
                            // onCashbackConsumerStatusDetail, with the same configured limit.
                            int length = Integer.parseInt(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "maxElementsRequested"));

                            if (couponsToUpdate.size() > 0){

                                // Split the codes into requests of at most maxElementsRequested items
                                List<List<String>> shoppingLists = new ArrayList<List<String>>();

                                List<String> currentList = couponsToUpdate;

                                int currentSize = 0;

                                do{

                                    List<String> shoppingList;

                                    currentSize = currentList.size();

                                    if (currentSize <= length){

                                        shoppingList = currentList;

                                        shoppingLists.add(shoppingList);

                                        currentList = new ArrayList<String>();

                                    } else{

                                        shoppingList = currentList.subList(0, length);

                                        shoppingLists.add(shoppingList);

                                        currentList = currentList.subList(length, currentSize);

                                    }

                                } while(currentList.size() > 0);

                                Session session = sessionRepository.getSession();

                                Profile profile = profileRepository.getProfile();

                                for (int i = 0; i < shoppingLists.size(); i++){

                                    ILCouponApi.getInstance().fetchCouponDetail(session.fetchAccessToken(), profile.getCodigoPostal(), shoppingLists.get(i), CouponService.this);

                                }

                            }

                            if (includeSpecial){

                                // Builds info batches from the special coupon's code first and
                                // then each loaded coupon, closing a batch when it reaches length
                                // or at the last coupon. Example: with length 3, special S and
                                // coupons A, B, C, D, the batches are [S, A, B] and [C, D]. With
                                // no loaded coupons the loop never runs, and even the special code
                                // is not sent.
                                List<List<String>> couponLists = new ArrayList<List<String>>();

                                List<String> currentList = new ArrayList<String>();

                                if (specialCoupons.size() > 0){

                                    String literalODR = specialCoupons.get(0).getCouponCode();

                                    currentList.add(literalODR);

                                }

                                for (int i = 0; i < coupons.size(); i++){

                                    String literalODR = coupons.get(i).getCouponCode();

                                    currentList.add(literalODR);

                                    if (currentList.size() == length || i+1 == coupons.size()){

                                        couponLists.add(currentList);

                                        currentList = new ArrayList<String>();

                                    }

                                }

                                Session session = sessionRepository.getSession();

                                for (int i = 0; i < couponLists.size(); i++){

                                    ILCouponApi.getInstance().fetchCouponInfo(session.fetchAccessToken(), couponLists.get(i), CouponService.this);

                                }

                            }

                        }

                        // For the "DIGITALCOUPON" type the list given to the views comes from
                        // ensureDummyAndQuery, while the coupons field keeps the plain set.
                        RealmResults<Coupon> couponsList = coupons;

                        if (type.equals("DIGITALCOUPON")){

                            couponsList = couponRepository.ensureDummyAndQuery(coupons);

                        }

                        for (int i = 0; i < views.size(); i++){

                            CouponInterfaceView image = views.get(i);

                            if (image != null){

                                image.onCouponsLoaded(specialCoupons, couponsList);

                            }

                        }

                        // Cleared only after the views are notified, so startSpecialCoupons stays
                        // blocked until then.
                        loading = false;

                    }

                    else {

                        coupons = couponRepository.findAllCoupons();
                        specialCoupons = couponRepository.findAllCoupons();

                        RealmResults<Coupon> couponsList = coupons;

                        if (type.equals("DIGITALCOUPON")){

                            couponsList = couponRepository.ensureDummyAndQuery(coupons);

                        }

                        for (int i = 0; i < views.size(); i++){

                            CouponInterfaceView image = views.get(i);

                            if (image != null){

                                image.onCouponsLoaded(specialCoupons, couponsList);

                            }

                        }

                        loading = false;

                    }

                } catch(Exception e){

                    e.printStackTrace();


                    // An exception from any step above, a view callback included, ends here, and
                    // the views are then notified from this branch with all stored coupons.
                    coupons = couponRepository.findAllCoupons();
                    specialCoupons = couponRepository.findAllCoupons();

                    RealmResults<Coupon> couponsList = coupons;

                    if (type.equals("DIGITALCOUPON")){

                        couponsList = couponRepository.ensureDummyAndQuery(coupons);

                    }

                    for (int i = 0; i < views.size(); i++){

                        CouponInterfaceView image = views.get(i);

                        if (image != null){

                            image.onCouponsLoaded(specialCoupons, couponsList);

                        }

                    }

                    loading = false;

                }

            }

        });

    }

    /**
     * Handles a detail reply for one batch on the main thread. Every requested code starts in
     * notUpdated and leaves it only when its details were written. The codes left over are marked
     * deleted and the trades linked to them are rewritten. These include codes missing from the
     * reply, codes that fail to parse and codes skipped as already current, and every requested
     * code after a non-ok status or an outer exception.
     */
    @Override
    public void onCouponDetail(final JSONObject jsonObject, final List<String> shoppingList){

        Handler handler = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());

        handler.post(new Runnable() {

            @Override
            public void run() {

                List<String> notUpdated = new ArrayList<String>();

                for (int i = 0; i < shoppingList.size(); i++){

                    String literalODR = shoppingList.get(i);

                    notUpdated.add(literalODR);

                }

                try{

                    String status = JsonReader.getString(jsonObject, "status");

                    if (status.equals("ok")){

                        JSONArray couponsList = jsonObject.getJSONArray("couponDetailList");

                        Realm realm = Realm.getDefaultInstance();

                        realm.beginTransaction();

                        try{

                            for (int i = 0; i < couponsList.length(); i++){

                                JSONObject couponJSON = couponsList.getJSONObject(i);

                                String literalODR = JsonReader.getString(couponJSON, "literalODR");

                                Coupon coupon = couponRepository.findByKey(literalODR);

                                boolean mustUpdate = false;

                                // A code that is not stored is created with zeroed counters, no
                                // mark, position 0 and expiry now, and it is always filled.
                                if (coupon == null){

                                    coupon = new Coupon();

                                    resetCoupon(coupon);

                                    coupon.setCouponCode(literalODR);
                                    coupon.setPointsCost(0);
                                    coupon.setQuantity(0);
                                    coupon.setUsedCount(0);
                                    coupon.setFavorite(false);
                                    coupon.setPosition(0);
                                    coupon.setExpiryDate(new Date());

                                    mustUpdate = true;

                                } else {

                                    String version = coupon.getTitle();

                                    String newVersion = JsonReader.getString(couponJSON, "version");

                                    // A stored coupon is refilled unless its version equals the
                                    // reply's and redeemed shows it was filled before. A coupon
                                    // that was reset or cancelled therefore always refills.
                                    if (version.equals(newVersion) && coupon.isRedeemed()){

                                        mustUpdate = false;

                                    } else {

                                        mustUpdate = true;

                                    }
                                }

                                if (mustUpdate){

                                    // The first call on a throwaway Coupon proves that the JSON
                                    // parses completely, and only then is the stored coupon
                                    // filled, so a reply that fails part-way leaves the stored
                                    // fields as they were. && skips the second call after a false
                                    // first one.
                                    boolean updated = fillCoupon(couponJSON, new Coupon()) && fillCoupon(couponJSON, coupon);

                                    if (updated){

                                        realm.copyToRealmOrUpdate(coupon);

                                        notUpdated.remove(literalODR);

                                        RealmList<CashbackCoupon> realmCashback = coupon.getCashbackCoupons();

                                        // Flip the flag so the related trades are written again
                                        for (int j = 0; j < realmCashback.size(); j++){

                                            CashbackTrade tradeToUpdate = realmCashback.get(j).getTrade();

                                            tradeToUpdate.assignDummyValue(!tradeToUpdate.fetchDummyValue());

                                            realm.copyToRealmOrUpdate(tradeToUpdate);

                                        }

                                    }

                                }

                            }

                            // One transaction covers the whole batch. An exception in any entry
                            // cancels all writes of the batch, while codes already removed from
                            // notUpdated stay removed.
                            realm.commitTransaction();

                        } catch (Exception e){

                            e.printStackTrace();

                            realm.cancelTransaction();

                        }

                        realm.close();

                        Realm.compactRealm(realm.getConfiguration());

                    }

                } catch (Exception e){

                    e.printStackTrace();

                }

                // Runs after the batch transaction has closed, in a transaction of its own.
                markCouponsDeleted(notUpdated);

                for (int i = 0; i < notUpdated.size(); i++){

                    String literalODR = notUpdated.get(i);

                    Coupon coupon = couponRepository.findByKey(literalODR);

                    // Codes that are no longer stored are skipped.
                    if (coupon != null){

                        RealmList<CashbackCoupon> realmCashback = coupon.getCashbackCoupons();

                        for (int j = 0; j < realmCashback.size(); j++){

                            CashbackTrade tradeToUpdate = realmCashback.get(j).getTrade();

                            // Each trade linked to a coupon that stays unfilled gets its flag
                            // flipped in its own realm.beginTransaction() and realm.commitTransaction(), after markCouponsDeleted
                            // has run.
                            Realm realm = Realm.getDefaultInstance();

                            realm.beginTransaction();

                            try{

                                tradeToUpdate.assignDummyValue(!tradeToUpdate.fetchDummyValue());

                                realm.copyToRealmOrUpdate(tradeToUpdate);

                                realm.commitTransaction();

                            } catch (Exception e){

                                e.printStackTrace();

                                realm.cancelTransaction();

                            }

                            realm.close();

                            Realm.compactRealm(realm.getConfiguration());

                        }

                    }

                }

            }

        });

    }

    /**
     * Returns the set last stored for the state. Before any reply for that state this is every
     * stored trade, and a state other than the three returns null.
     */
    public RealmResults<CashbackTrade> getCashbackTrades(String state){

        RealmResults<CashbackTrade> results = null;

        switch(state){

            case "accepted":

                results = acceptedTrades;

                break;

            case "pending":

                results = pendingTrades;

                break;

            case "refused":

                results = refusedTrades;

                break;

        }

        return results;

    }

    /**
     * Holds the current fields under "coupons" and "specialCoupons". Later replies replace the
     * fields, not the sets already handed out.
     */
    public Map getCouponLists(){

        Map map = new HashMap();

        map.put("coupons", coupons);
        map.put("specialCoupons", specialCoupons);

        return map;

    }

    /**
     * Removes one unit of a coupon from the cart named by type, notifies the views with fresh
     * totals, and records a tracking event labelled with the title or "Error". Callers must only
     * decrement a coupon whose count in that cart is at least 1, because the counter is not
     * clamped here.
     */
    public void decrementCoupon(String couponId, String type){

        Map<String, String> eventProperties = new HashMap<String, String>();

        if (type.equals("IMPRIMIR")){

            eventProperties.put("event_category", "Bodegón de cupones");

        } else if (type.equals("REEMBOLSO")){

            eventProperties.put("event_category", "Reembolsar Cupones");

        } else {

            eventProperties.put("event_category", "cupones_digitales");

        }

        eventProperties.put("event_action", "Decrementar cupón");

        Coupon coupon = couponRepository.findByKey(couponId);

        Realm realm = Realm.getDefaultInstance();

        realm.beginTransaction();

        try{

            if (type.equals("IMPRIMIR")){

                coupon.setPointsCost(coupon.getPointsCost() - 1);

            } else if (type.equals("REEMBOLSO")){

                coupon.setQuantity(coupon.getQuantity() - 1);

            } else {

                coupon.setUsedCount(coupon.getUsedCount() - 1);

            }

            realm.copyToRealmOrUpdate(coupon);

            realm.commitTransaction();

            // The totals are read after the commit so that the views see the lowered count.
            Map couponProperties = getCouponTotals(type);

            int totalCartElements = (int)couponProperties.get("totalCartElements");
            float totalAhorro = (float)couponProperties.get("totalAhorro");
            float totalPuntos = (float)couponProperties.get("totalPuntos");
            RealmResults<Coupon> couponsList = (RealmResults<Coupon>)couponProperties.get("coupons");

            Profile profile = profileRepository.getProfile();

            float pointsLeft = profile.getPointsAvailable() - totalPuntos;

            for (int i = 0; i < views.size(); i++){

                CouponInterfaceView view = views.get(i);

                if (view != null){

                    view.onCartUpdated(type, totalCartElements, totalPuntos, totalAhorro, pointsLeft, couponsList);

                }

            }

            eventProperties.put("event_label", coupon.getTitle());

        } catch (Exception e){

            e.printStackTrace();

            realm.cancelTransaction();

            eventProperties.put("event_label", "Error");

        }

        realm.close();

        Realm.compactRealm(realm.getConfiguration());

        Map<String, String> screenProperties = new HashMap<String, String>();

        if (type.equals("IMPRIMIR")){

            screenProperties.put("screenName", "Bodegón de cupones");

        } else if (type.equals("REEMBOLSO")){

            screenProperties.put("screenName", "Reembolsar Cupones");

        } else {

            screenProperties.put("screenName", "Cupones Digitales");

        }

        Profile profile = ProfileService.getInstance().getProfile();

        String gender = profile.getSexo();

        screenProperties.put("gender", gender);

        String userId = ProfileService.getInstance().getProfile().getExternalConsumerId();

        screenProperties.put("userId", userId);

        String language = References.getInstance().getLanguage();

        screenProperties.put("language", language);

        GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), eventProperties, screenProperties);


}

    /**
     * Forwards the reply, unchanged, to each non-null view on the main thread.
     */
    @Override
    public void onDigitalCouponRecalculated(final JSONObject jsonObject){

        Handler handler = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());

        handler.post(new Runnable() {

            @Override
            public void run() {

                for (int i = 0; i < views.size(); i++){

                    CouponInterfaceView image = views.get(i);

                    if (image != null){

                        image.onCouponAction(jsonObject);

                    }

                }

            }

        });

    }

    /**
     * Returns every stored commerce from the repository, not the commerces field that
     * onDigitalCommerceList fills.
     */
    public RealmResults<DigitalCommerce> getDigitalCommerces(){

        return digitalCommerceRepository.findAll();

    }

    /**
     * Sends the cart named by type for redemption, flattened to one code per unit, so A with count
     * 2 and B with count 1 give [A, A, B]. The print cart goes to redeemMailCoupons. The refund
     * cart first stores its totalAhorro as the References price and attaches the selected photos
     * without the retry flag. Any other type goes to redeemPrintCoupons with the profile's
     * consumer id and the commerce id from References, which must hold a digital commerce.
     */
    public void sendCouponRequest(String type){

        Session session = sessionRepository.getSession();

        List<String> couponList = new ArrayList<String>();

        if (type.equals("IMPRIMIR")){

            RealmResults<Coupon> coupons = couponRepository.findPrintSelected();

            for (int i = 0; i < coupons.size(); i++){

                Coupon coupon = coupons.get(i);

                String couponId = coupon.getCouponCode();

                for (int j = 0; j < coupon.getPointsCost(); j++){

                    couponList.add(couponId);

                }

            }

            ILCouponApi.getInstance().redeemMailCoupons(session.fetchAccessToken(), couponList, this);

        } else if (type.equals("REEMBOLSO")){

            // The refund branch reuses getCouponTotals to get both the cart's coupons and its
            // total saving in one pass.
            Map couponListCoupons = getCouponTotals("REEMBOLSO");

            RealmResults<Coupon> coupons = (RealmResults<Coupon>)couponListCoupons.get("coupons");

            float amount = (float)couponListCoupons.get("totalAhorro");

            References.getInstance().setPrice(amount);

            for (int i = 0; i < coupons.size(); i++){

                Coupon coupon = coupons.get(i);

                String couponId = coupon.getCouponCode();

                for (int j = 0; j < coupon.getQuantity(); j++){

                    couponList.add(couponId);

                }

            }

            List<String> imagePaths = new ArrayList<String>();

            RealmResults<Photo> photos = photoRepository.findSelectedNotRetried();

            for (int i = 0; i < photos.size(); i++){

                imagePaths.add(photos.get(i).getPath());

            }

            ILCouponApi.getInstance().redeemCashbackCoupons(session.fetchAccessToken(), couponList, imagePaths, this);

        } else {

            Profile profile = profileRepository.getProfile();

            RealmResults<Coupon> coupons = couponRepository.findDigitalSelected();

            for (int i = 0; i < coupons.size(); i++){

                Coupon coupon = coupons.get(i);

                String couponId = coupon.getCouponCode();

                for (int j = 0; j < coupon.getUsedCount(); j++){

                    couponList.add(couponId);

                }

            }

            ILCouponApi.getInstance().redeemPrintCoupons(session.fetchAccessToken(), profile.getExternalConsumerId(), couponList, References.getInstance().getDigitalCommerce().getCommerceId(), this);

        }

    }

    /**
     * Handles a stock reply on the main thread. Each returned code is upserted with maxUses from
     * consumerAvailable and type from stockAvailable, both parsed from text, and expired set to
     * true. Codes in deletedCoupons that the reply does not cover, or whose entry fails, are
     * marked deleted afterwards.
     */
    @Override
    public void onCouponInfo(final JSONObject jsonObject, final List<String> deletedCoupons){

        Handler handler = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());

        handler.post(new Runnable() {

            @Override
            public void run() {

                List<String> couponsToDelete = new ArrayList<String>();

                for (int i = 0; i < deletedCoupons.size(); i++){

                    String couponId = deletedCoupons.get(i);

                    couponsToDelete.add(couponId);

                }

                try{

                    String status = JsonReader.getString(jsonObject, "status");

                    if (status.equals("ok")){

                        JSONArray infoArray = jsonObject.getJSONArray("couponInfoList");

                        Realm realm = Realm.getDefaultInstance();

                        realm.beginTransaction();

                        try{

                            for (int i = 0; i < infoArray.length(); i++){

                                // A malformed entry is skipped on its own and the shared
                                // transaction still commits the others. Its code, if it was
                                // listed, stays queued for the deletion mark.
                                try {

                                    JSONObject couponInfo = infoArray.getJSONObject(i);

                                    String literalODR = JsonReader.getString(couponInfo, "literalODR");

                                    Coupon coupon = couponRepository.findByKey(literalODR);

                                    if (coupon == null) {

                                        coupon = new Coupon();

                                        resetCoupon(coupon);

                                        coupon.setCouponCode(literalODR);
                                        coupon.setPointsCost(0);
                                        coupon.setQuantity(0);
                                        coupon.setUsedCount(0);
                                        coupon.setFavorite(false);
                                        coupon.setPosition(0);
                                        coupon.setExpiryDate(new Date());

                                    }

                                    // type holds the stock count, so "12" is stored as 12. The
                                    // redeem callbacks later subtract cart counts from it and from
                                    // maxUses.
                                    int stockAvailable = Integer.parseInt(JsonReader.getString(couponInfo, "stockAvailable"));

                                    coupon.setMaxUses(Integer.parseInt(JsonReader.getString(couponInfo, "consumerAvailable")));
                                    coupon.setType(stockAvailable);
                                    coupon.setExpired(true);

                                    realm.copyToRealmOrUpdate(coupon);

                                    couponsToDelete.remove(literalODR);

                                } catch (Exception ex){

                                    ex.printStackTrace();

                                }

                            }

                            realm.commitTransaction();

                        } catch (Exception e){

                            e.printStackTrace();

                            realm.cancelTransaction();

                        }

                        realm.close();

                        Realm.compactRealm(realm.getConfiguration());

                    }

                } catch (Exception e){

                    e.printStackTrace();

                }

                // Runs after the info transaction has closed. On a non-ok status or an outer
                // exception, every code from deletedCoupons is marked.
                markCouponsDeleted(couponsToDelete);

            }

        });

    }

    /**
     * Stored commerces are deleted first, and then the list is requested with this instance as the
     * callback.
     */
    public void refreshCommerces(){

        digitalCommerceRepository.deleteAll();

        ILCouponApi.getInstance().fetchDigitalCommerceList(this);

    }

    /**
     * Deletes one photo only when the active set has more than one entry, so the last photo of a
     * set is never removed. The active set is the selected retried photos while References holds a
     * cashback trade, and the selected not-retried photos otherwise. The views get a JSON object
     * with status "ok", or status "ko" with code "NATAP006" when the deletion is refused.
     */
    public void deletePhoto(String literal){

        RealmObject photo = photoRepository.findById(literal);

        RealmResults<Photo> photos = null;

        if (References.getInstance().getCashbackTrade() != null){

            photos = photoRepository.findSelectedRetried();

        } else {

            photos = photoRepository.findSelectedNotRetried();

        }

        JSONObject objectJSON = new JSONObject();

        if (photos.size() > 1){

            Realm realm = Realm.getDefaultInstance();

            realm.beginTransaction();

            try{

                photo.deleteFromRealm();

                realm.commitTransaction();

            } catch (Exception e){

                e.printStackTrace();

                realm.cancelTransaction();

            }

            realm.close();

            Realm.compactRealm(realm.getConfiguration());

            try{

                objectJSON.put("status", "ok");
                objectJSON.put("message", "");
                objectJSON.put("code", "");

            } catch (Exception e){

                e.printStackTrace();

            }

        } else {

            try{

                objectJSON.put("status", "ko");
                objectJSON.put("message", "");
                objectJSON.put("code", "NATAP006");

            } catch (Exception e){

                e.printStackTrace();

            }

        }

        for (int i = 0; i < views.size(); i++){

            CouponInterfaceView couponImage = views.get(i);

            if (couponImage != null){

                couponImage.onPhotoDeleted(objectJSON);

            }

        }

    }

    /**
     * Clears the deletion mark and the redeemed and expired flags on one coupon, then requests its
     * details and stock again. With redeemed now false, onCouponDetail refills the coupon even if
     * its version is unchanged. Both requests run only after the commit succeeds.
     */
    public void cancelCoupon(String couponId){

        Coupon coupon = couponRepository.findByKey(couponId);

        Realm realm = Realm.getDefaultInstance();

        realm.beginTransaction();

        try{

            coupon.setFavorite(false);
            coupon.setRedeemed(false);
            coupon.setExpired(false);

            realm.copyToRealmOrUpdate(coupon);

            realm.commitTransaction();

            List<String> couponList = new ArrayList<String>();

            couponList.add(coupon.getCouponCode());

            Session session = sessionRepository.getSession();

            Profile profile = profileRepository.getProfile();

            ILCouponApi.getInstance().fetchCouponDetail(session.fetchAccessToken(), profile.getCodigoPostal(), couponList, this);

            ILCouponApi.getInstance().fetchCouponInfo(session.fetchAccessToken(), couponList, this);

        } catch (Exception e){

            e.printStackTrace();

            realm.cancelTransaction();

        }

        realm.close();

        Realm.compactRealm(realm.getConfiguration());

    }

    public RealmResults<Photo> getPhotos(){

        return photoRepository.findSelectedNotRetried();

    }

    @Override
    public void onPrintCouponsRedeemed(final JSONObject jsonObject){

        Handler handler = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());

        handler.post(new Runnable() {

            @Override
            public void run() {

                try{

                    String status = JsonReader.getString(jsonObject, "status");

                    if (status.equals("ok")){

                        // The coupons are copied into a plain list first, so the loop walks a
                        // fixed set even if the query's contents change as counts are zeroed.
                        RealmResults<Coupon> coupons = couponRepository.findDigitalSelected();

                        List<Coupon> couponList = new ArrayList<Coupon>();

                        couponList.addAll(coupons);

                        Realm realm = Realm.getDefaultInstance();

                        for (int i = 0; i < couponList.size(); i++){

                            Coupon coupon = couponList.get(i);

                            realm.beginTransaction();

                            try{

                                // Stock and consumer availability drop by the amount in the
                                // digital cart, and then the cart is emptied. For example,
                                // consumerAvailable 5, stock 100 and quantity 2 become 3, 98 and
                                // 0. Each coupon has its own realm.beginTransaction() call, so a failing coupon
                                // reaches realm.cancelTransaction() without stopping the others.
                                coupon.setMaxUses(coupon.getMaxUses() - coupon.getUsedCount());
                                coupon.setType(coupon.getType() - coupon.getUsedCount());
                                coupon.setUsedCount(0);

                                realm.copyToRealmOrUpdate(coupon);

                                realm.commitTransaction();

                            } catch (Exception e){

                                e.printStackTrace();

                                realm.cancelTransaction();

                            }

                        }

                        realm.beginTransaction();

                        try{

                            // The profile update runs in its own transaction after the coupon
                            // loop, so a coupon failure above does not stop it.
                            Profile savedProfile = profileRepository.getProfile();

                            String pointsAvailable = JsonReader.getString(jsonObject, "pointsAvailable");

                            // A trailing ",0" is cut, so "1.234,0" is stored as text "1.234" and
                            // then parsed as 1234.0. "1.234,5" parses to 1234.5. An empty value
                            // makes the parse throw, and the catch then skips the profile update.
                            if (pointsAvailable.endsWith(",0")){

                                pointsAvailable = pointsAvailable.substring(0, pointsAvailable.length() - 2);

                            }

                            savedProfile.setPointsAvailableString(pointsAvailable);

                            float pointsAvailableFloat = Float.parseFloat(pointsAvailable.replace(".", "").replace(",", "."));

                            savedProfile.setPointsAvailable(pointsAvailableFloat);

                            ProfileRepository.getInstance().saveProfile(savedProfile);

                            realm.commitTransaction();

                        } catch (Exception e){

                            e.printStackTrace();

                            realm.cancelTransaction();

                        }

                        realm.close();

                        Realm.compactRealm(realm.getConfiguration());

                        // onProfileUpdated is sent only after an ok reply, while onPointsResponse
                        // below follows every reply.
                        for (int i = 0; i < views.size(); i++){

                            CouponInterfaceView view = views.get(i);

                            if (view != null){

                                view.onProfileUpdated();

                            }

                        }

                    }

                } catch (Exception e){

                    e.printStackTrace();

                }

                for (int i = 0; i < views.size(); i++){

                    CouponInterfaceView view = views.get(i);

                    if (view != null){

                        view.onPointsResponse(jsonObject);

                    }

                }

            }

        });

    }

    public RealmResults<Photo> getTradePhotos(){

        return photoRepository.findSelectedRetried();

    }

    /**
     * Each view gets a newly run query of the selected photos without the retry flag.
     */
    public void notifyPhotos(){

        for (int i = 0; i < views.size(); i++){

            CouponInterfaceView view = views.get(i);

            if (view != null){

                view.onPhotosLoaded(photoRepository.findSelectedNotRetried());

            }

        }

    }

    /**
     * Handles the commerce list on the main thread. Each entry with a non-zero literalCommerce is
     * saved through saveDigitalCommerce with its array index as order, and commerces becomes the
     * stored records for those ids. An empty or missing list, a non-ok status or an exception
     * falls back to the default commerces, and the views receive commerces in every case.
     */
    @Override
    public void onDigitalCommerceList(final JSONObject jsonObject){

        Handler handler = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());

        handler.post(new Runnable() {

            @Override
            public void run() {

                try {

                    String status = JsonReader.getString(jsonObject, "status");

                    RealmResults<DigitalCommerce> results = null;

                    if (status.equals("ok")) {

                        JSONArray jsonArray = null;

                        try{

                            jsonArray = jsonObject.getJSONArray("commerceAllowedList");

                        } catch(Exception e){

                            jsonArray = new JSONArray();

                        }

                        if (jsonArray.length() == 0){

                            results = digitalCommerceRepository.findDefaultCommerces();

                        } else {

                            List<Integer> shoppingList = new ArrayList<Integer>();

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject commerceObject = jsonArray.getJSONObject(i);

                                int literalCommerce = JsonReader.getInt(commerceObject, "literalCommerce");

                                if (literalCommerce != 0){

                                    shoppingList.add(JsonReader.getInt(commerceObject, "literalCommerce"));

                                    // Each commerce is saved in its own transaction, so one bad
                                    // entry does not undo the others.
                                    DigitalCommerce commerce = saveDigitalCommerce(commerceObject, i);

                                }

                            }

                            results = digitalCommerceRepository.queryByCommerceIds(shoppingList);

                        }

                    } else {

                        results = digitalCommerceRepository.findDefaultCommerces();

                    }

                    commerces = results;

                } catch (Exception e){

                    commerces = digitalCommerceRepository.findDefaultCommerces();

                }

                for (int i = 0; i < views.size(); i++){

                    CouponInterfaceView couponImage = views.get(i);

                    if (couponImage != null){

                        couponImage.onCommercesLoaded(commerces);

                    }

                }

            }

        });

    }

    /**
     * Returns the session flag that onCashbackRedeemed and onCashbackRedeemedForExchange set to
     * false after an ok reply.
     */
    public boolean isSessionActive(){

        Session session = sessionRepository.getSession();

        return session.fetchMostrarTutorialReembolso();

    }

    /**
     * Requests the cashback payment url with the stored session token, and this instance receives
     * the reply.
     */
    public void requestSessionCoupons(){

        Session session = sessionRepository.getSession();

        ILCouponApi.getInstance().fetchCashbackPaymentUrl(session.fetchAccessToken(), this);

    }

    /**
     * Handles the cashback status reply on the main thread. On an ok status the profile's three
     * cashback amounts are set from requestedAmount, payedAmount and acceptedAmount and saved in
     * one transaction, and the views get onProfileUpdated. onRequestedAmountResponse follows every
     * reply.
     */
    @Override
    public void onCashbackConsumerStatus(final JSONObject jsonObject){

        Handler handler = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());

        handler.post(new Runnable() {

            @Override
            public void run() {

                try{

                    String status = JsonReader.getString(jsonObject, "status");

                    if (status.equals("ok")){

                        Realm realm = Realm.getDefaultInstance();

                        realm.beginTransaction();

                        try{

                            Profile savedProfile = profileRepository.getProfile();

                            savedProfile.setPendienteIngresoCashback(JsonReader.getFloat(jsonObject, "requestedAmount"));
                            savedProfile.setTotalIngresadoCashback(JsonReader.getFloat(jsonObject, "payedAmount"));
                            savedProfile.setAcumuladoCashback(JsonReader.getFloat(jsonObject, "acceptedAmount"));

                            ProfileRepository.getInstance().saveProfile(savedProfile);

                            realm.commitTransaction();

                        } catch (Exception e){

                            e.printStackTrace();

                            realm.cancelTransaction();

                        }

                        realm.close();

                        Realm.compactRealm(realm.getConfiguration());

                        for (int i = 0; i < views.size(); i++){

                            CouponInterfaceView view = views.get(i);

                            if (view != null){

                                view.onProfileUpdated();

                            }

                        }

                    }

                } catch (Exception e){

                    e.printStackTrace();

                }

                for (int i = 0; i < views.size(); i++){

                    CouponInterfaceView view = views.get(i);

                    if (view != null){

                        view.onRequestedAmountResponse(jsonObject);

                    }

                }

            }

        });

    }

    /**
     * Handles a refund result on the main thread. On an ok status, each coupon in the refund cart
     * loses its counted units from maxUses and type and has its counter zeroed, each in its own
     * transaction. Then the photos from findAllSorted are deleted, the points are updated and the
     * session flag is cleared. Each view then gets onCashbackSent followed by the refund cart
     * totals.
     */
    @Override
    public void onCashbackRedeemed(final JSONObject jsonObject){

        Handler handler = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());

        handler.post(new Runnable() {

            @Override
            public void run() {

                try{

                    String status = JsonReader.getString(jsonObject, "status");

                    if (status.equals("ok")){

                        RealmResults<Coupon> coupons = couponRepository.findRefundSelected();

                        List<Coupon> couponList = new ArrayList<Coupon>();

                        couponList.addAll(coupons);

                        Realm realm = Realm.getDefaultInstance();

                        for (int i = 0; i < couponList.size(); i++){

                            Coupon coupon = couponList.get(i);

                            realm.beginTransaction();

                            try{

                                coupon.setMaxUses(coupon.getMaxUses() - coupon.getQuantity());
                                coupon.setType(coupon.getType() - coupon.getQuantity());
                                coupon.setQuantity(0);

                                realm.copyToRealmOrUpdate(coupon);

                                realm.commitTransaction();

                            } catch (Exception e){

                                e.printStackTrace();

                                realm.cancelTransaction();

                            }

                        }

                        // The photo and profile blocks reuse the Realm opened for the coupon loop,
                        // which is closed only after the profile block.
                        realm.beginTransaction();

                        try{

                            RealmResults<Photo> imagePaths = photoRepository.findAllSorted();

                            imagePaths.deleteAllFromRealm();

                            realm.commitTransaction();

                        } catch (Exception e){

                            e.printStackTrace();

                            realm.cancelTransaction();

                        }

                        realm.beginTransaction();

                        try{

                            Profile savedProfile = profileRepository.getProfile();

                            String pointsAvailable = JsonReader.getString(jsonObject, "pointsAvailable");

                            // Same points parsing as in onPrintCouponsRedeemed: "1.234,0" becomes text
                            // "1.234" and the number 1234.0.
                            if (pointsAvailable.endsWith(",0")){

                                pointsAvailable = pointsAvailable.substring(0, pointsAvailable.length() - 2);

                            }

                            savedProfile.setPointsAvailableString(pointsAvailable);

                            float pointsAvailableFloat = Float.parseFloat(pointsAvailable.replace(".", "").replace(",", "."));

                            savedProfile.setPointsAvailable(pointsAvailableFloat);

                            ProfileRepository.getInstance().saveProfile(savedProfile);

                            // The session flag is cleared in the same transaction as the points,
                            // so a points parse failure also keeps the flag unchanged.
                            Session savedSession = sessionRepository.getSession();

                            savedSession.applyMostrarTutorialReembolso(false);

                            SessionRepository.getInstance().saveSession(savedSession);

                            realm.commitTransaction();

                        } catch (Exception e){

                            e.printStackTrace();

                            realm.cancelTransaction();

                        }

                        realm.close();

                        Realm.compactRealm(realm.getConfiguration());

                        for (int i = 0; i < views.size(); i++){

                            CouponInterfaceView view = views.get(i);

                            if (view != null){

                                view.onProfileUpdated();

                            }

                        }

                    }

                } catch (Exception e){

                    e.printStackTrace();

                }

                // The totals are computed once, after all writes, and the same values go to every
                // view.
                Map couponProperties = getCouponTotals("REEMBOLSO");

                float totalPuntos = (float)couponProperties.get("totalPuntos");

                Profile profile = profileRepository.getProfile();

                float pointsLeft = profile.getPointsAvailable() - totalPuntos;

                for (int i = 0; i < views.size(); i++){

                    CouponInterfaceView view = views.get(i);

                    if (view != null){

                        view.onCashbackSent(jsonObject);

                        int totalCartElements = (int)couponProperties.get("totalCartElements");
                        float totalAhorro = (float)couponProperties.get("totalAhorro");
                        RealmResults<Coupon> couponsList = (RealmResults<Coupon>)couponProperties.get("coupons");

                        view.onCartUpdated("REEMBOLSO", totalCartElements, totalPuntos, totalAhorro, pointsLeft, couponsList);

                    }

                }

            }

        });

    }

    /**
     * Handles an exchange result on the main thread. On an ok status, three separate transactions
     * delete the retried photos, clear the session flag and set type "pending" on the trade held
     * by References, so a failure in one block does not stop the next. onCashbackSent follows
     * every reply.
     */
    @Override
    public void onCashbackRedeemedForExchange(final JSONObject jsonObject){

        Handler handler = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());

        handler.post(new Runnable() {

            @Override
            public void run() {

                try{

                    String status = JsonReader.getString(jsonObject, "status");

                    if (status.equals("ok")){

                        Realm realm = Realm.getDefaultInstance();

                        realm.beginTransaction();

                        try{

                            RealmResults<Photo> imagePaths = photoRepository.findByRetry(true);

                            imagePaths.deleteAllFromRealm();

                            realm.commitTransaction();

                        } catch (Exception e){

                            e.printStackTrace();

                            realm.cancelTransaction();

                        }

                        realm.beginTransaction();

                        try{

                            Session savedSession = sessionRepository.getSession();

                            savedSession.applyMostrarTutorialReembolso(false);

                            SessionRepository.getInstance().saveSession(savedSession);

                            realm.commitTransaction();

                        } catch (Exception e){

                            e.printStackTrace();

                            realm.cancelTransaction();

                        }

                        // The trade comes from References. If it holds none, the update throws, is
                        // printed and the transaction is cancelled.
                        CashbackTrade trade = References.getInstance().getCashbackTrade();

                        realm.beginTransaction();

                        try{

                            trade.assignType("pending");

                            realm.copyToRealmOrUpdate(trade);

                            realm.commitTransaction();

                        } catch (Exception e){

                            e.printStackTrace();

                            realm.cancelTransaction();

                        }

                        realm.close();

                        Realm.compactRealm(realm.getConfiguration());

                    }

                } catch (Exception e){

                    e.printStackTrace();

                }

                for (int i = 0; i < views.size(); i++){

                    CouponInterfaceView view = views.get(i);

                    if (view != null){

                        view.onCashbackSent(jsonObject);

                    }

                }

            }

        });

    }

    /**
     * Forwards the reply, unchanged, to each non-null view on the main thread.
     */
    @Override
    public void onCashbackPaymentUrl(final JSONObject jsonObject){

        Handler handler = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());

        handler.post(new Runnable() {

            @Override
            public void run() {

                for (int i = 0; i < views.size(); i++){

                    CouponInterfaceView view = views.get(i);

                    if (view != null){

                        view.onCashbackAction(jsonObject);

                    }

                }

            }

        });

    }

    /**
     * Handles a print-cart redemption result on the main thread. On an ok status, each coupon in
     * the print cart loses its pointsCost units from maxUses and type and has the counter zeroed,
     * and the points are updated as in onPrintCouponsRedeemed. Each view then gets onPrintResponse
     * followed by the print cart totals.
     */
    @Override
    public void onMailCouponsRedeemed(final JSONObject jsonObject){

        Handler handler = new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper());

        handler.post(new Runnable() {

            @Override
            public void run() {

                try{

                    String status = JsonReader.getString(jsonObject, "status");

                    if (status.equals("ok")){

                        // The coupons are copied out of the query before the loop for the same
                        // reason as in onPrintCouponsRedeemed.
                        RealmResults<Coupon> coupons = couponRepository.findPrintSelected();

                        List<Coupon> couponList = new ArrayList<Coupon>();

                        couponList.addAll(coupons);

                        Realm realm = Realm.getDefaultInstance();

                        for (int i = 0; i < couponList.size(); i++){

                            Coupon coupon = couponList.get(i);

                            realm.beginTransaction();

                            try{

                                coupon.setMaxUses(coupon.getMaxUses() - coupon.getPointsCost());
                                coupon.setType(coupon.getType() - coupon.getPointsCost());
                                coupon.setPointsCost(0);

                                realm.copyToRealmOrUpdate(coupon);

                                realm.commitTransaction();

                            } catch (Exception e){

                                e.printStackTrace();

                                realm.cancelTransaction();

                            }

                        }

                        realm.beginTransaction();

                        try{

                            Profile savedProfile = profileRepository.getProfile();

                            String pointsAvailable = JsonReader.getString(jsonObject, "pointsAvailable");

                            // Same points parsing as in onPrintCouponsRedeemed: "1.234,0" becomes text
                            // "1.234" and the number 1234.0.
                            if (pointsAvailable.endsWith(",0")){

                                pointsAvailable = pointsAvailable.substring(0, pointsAvailable.length() - 2);

                            }

                            savedProfile.setPointsAvailableString(pointsAvailable);

                            float pointsAvailableFloat = Float.parseFloat(pointsAvailable.replace(".", "").replace(",", "."));

                            savedProfile.setPointsAvailable(pointsAvailableFloat);

                            ProfileRepository.getInstance().saveProfile(savedProfile);

                            realm.commitTransaction();

                        } catch (Exception e){

                            e.printStackTrace();

                            realm.cancelTransaction();

                        }

                        realm.close();

                        Realm.compactRealm(realm.getConfiguration());

                        for (int i = 0; i < views.size(); i++){

                            CouponInterfaceView view = views.get(i);

                            if (view != null){

                                view.onProfileUpdated();

                            }

                        }

                    }

                } catch (Exception e){

                    e.printStackTrace();

                }

                // The totals are computed once, after all writes, and shared by every view's
                // notification.
                Map couponProperties = getCouponTotals("IMPRIMIR");

                float totalPuntos = (float)couponProperties.get("totalPuntos");

                Profile profile = profileRepository.getProfile();

                float pointsLeft = profile.getPointsAvailable() - totalPuntos;

                for (int i = 0; i < views.size(); i++){

                    CouponInterfaceView view = views.get(i);

                    if (view != null){

                        view.onPrintResponse(jsonObject);

                        int totalCartElements = (int)couponProperties.get("totalCartElements");
                        float totalAhorro = (float)couponProperties.get("totalAhorro");
                        RealmResults<Coupon> couponsList = (RealmResults<Coupon>)couponProperties.get("coupons");

                        view.onCartUpdated("IMPRIMIR", totalCartElements, totalPuntos, totalAhorro, pointsLeft, couponsList);

                    }

                }

            }

        });

    }

}
