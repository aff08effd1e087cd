/*
 * Shows the user's cashback savings (balance, refunded total, amount pending payment) and three
 * lists of cashback trades grouped by status: refused, accepted and pending. onCreateView binds
 * the views, registers the fragment with CouponService, fills the savings from the cached profile,
 * and 500 ms later shows any cached trades and requests fresh coupon info and trade lists. The
 * service reports back through the CouponInterfaceView methods: onRequestedAmountResponse
 * recolours the savings ball and rewires the action button, onCashbackTradesLoaded fills each list
 * and hides the loader once all three statuses are in, and onCashbackAction opens a webview or a
 * retry popup. onDestroy unregisters the fragment.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.adapters.CashbackTradesArrayAdapter;
import com.garleno.bux.mobile.android.interfaces.view.CouponInterfaceView;
import com.garleno.bux.mobile.android.models.CashbackTrade;
import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.models.DigitalCommerce;
import com.garleno.bux.mobile.android.models.Photo;
import com.garleno.bux.mobile.android.models.Profile;
import com.garleno.bux.mobile.android.services.CouponService;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.webview.GarlenoWebview;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HuchaPaso1ViewFragment extends Fragment implements CouponInterfaceView {

    /**
     * Screen-level tracking values, built in onCreate and replaced in onStart by the map that
     * addUserParams returns, before each view is tracked.
     */
    private Map<String, String> trackingParams = new HashMap<>();
    /**
     * Set from the response in onRequestedAmountResponse. updateLabels reads it to pick the button
     * text, so a later refresh() keeps the label in step with the listener attached there.
     */
    private boolean paymentAllowed = false;

    /**
     * The result set each adapter was last built from. isSameResults compares a new result against
     * these so the adapter is rebuilt only when the trade keys change.
     */
    private RealmResults<CashbackTrade> refusedResults;
    private RealmResults<CashbackTrade> acceptedResults;
    private RealmResults<CashbackTrade> pendingResults;
    private CouponService couponService;

    private View rootView;

    private TextView titleText;
    private ImageView helpButton;
    private LinearLayout ballContainer;
    private TextView savingsValue;
    private TextView euroSign;
    private Button actionButton;
    private TextView totalSavedText;
    private TextView pendingIncomeText;

    private LinearLayout loaderContainer;
    private ImageView loaderImage;

    private TextView firstNoteText;
    private TextView secondNoteText;

    private LinearLayout refusedContainer;
    private TextView refusedTitle;
    private ImageView refusedHelpButton;
    private ListView refusedList;
    private CashbackTradesArrayAdapter refusedAdapter;

    private LinearLayout acceptedContainer;
    private TextView acceptedTitle;
    private ImageView acceptedHelpButton;
    private ListView acceptedList;
    private CashbackTradesArrayAdapter acceptedAdapter;

    private LinearLayout pendingContainer;
    private TextView pendingTitle;
    private ImageView pendingHelpButton;
    private ListView pendingList;
    private CashbackTradesArrayAdapter pendingAdapter;

    /**
     * One flag per status. The loader is hidden once all three are true. A fresh result sets its
     * flag even when it is empty, while a cached one (refresh true) sets it only when it holds
     * trades.
     */
    private boolean pendingLoaded = false;
    private boolean acceptedLoaded = false;
    private boolean refusedLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackingParams.put("screenName", "Hucha/Seguir Ahorrando");
        trackingParams.put("level1", "Hucha");
        trackingParams.put("level2", "Seguir Ahorrando");
        // The language is captured once at creation, so a later language change does not alter
        // this map.
        trackingParams.put("language", References.getInstance().getLanguage());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Typeface lightFont = References.getInstance().getRegularTypeface();
        Typeface boldFont = References.getInstance().getBoldTypeface();

        couponService = CouponService.getInstance();
        // Registration lets CouponService deliver its callbacks to this fragment. onDestroy
        // removes it again.
        couponService.addView(this);

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_hucha_paso1, container, false);

        titleText = (TextView) rootView.findViewById(R.id.titulo);
        titleText.setTypeface(lightFont);

        ballContainer = (LinearLayout) rootView.findViewById(R.id.bola_hucha);

        savingsValue = (TextView) rootView.findViewById(R.id.ahorro_value);
        savingsValue.setTypeface(lightFont);

        euroSign = (TextView) rootView.findViewById(R.id.euro);
        euroSign.setTypeface(lightFont);
        // The euro sign comes from an HTML entity instead of a literal character in the source.
        euroSign.setText(Html.fromHtml("&#8364;"));

        // One listener instance serves the main help button and the three list help buttons, so
        // every one of them opens the same three-step popup and tracks the same help screen.
        View.OnClickListener helpButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scales the tapped view from 75% to full size around its centre over 200 ms. The
                // popup and tracking run in onAnimationEnd, so they happen after the bounce
                // finishes.
                Animation buttonScale = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                buttonScale.setDuration(200);
                buttonScale.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Each step is a map with a title key and a message key. The raw Map type
                        // matches what showHelpPopUp is given here.
                        List<Map> steps = new ArrayList<>();
                        Map<String, String> step1 = new HashMap<>();
                        step1.put("title", Language.getLocalizedString("viewHuchaAyudaPopUpStep1Title"));
                        step1.put("message", Language.getLocalizedString("viewHuchaAyudaPopUpStep1Msg"));
                        steps.add(step1);
                        Map<String, String> step2 = new HashMap<>();
                        step2.put("title", Language.getLocalizedString("viewHuchaAyudaPopUpStep2Title"));
                        step2.put("message", Language.getLocalizedString("viewHuchaAyudaPopUpStep2Msg"));
                        steps.add(step2);
                        Map<String, String> step3 = new HashMap<>();
                        step3.put("title", Language.getLocalizedString("viewHuchaAyudaPopUpStep3Title"));
                        step3.put("message", Language.getLocalizedString("viewHuchaAyudaPopUpStep3Msg"));
                        steps.add(step3);

                        References.getInstance().getMainActivity().showHelpPopUp(Language.getLocalizedString("viewHuchaAyudaPopUpTitle"), steps, true, true);

                        // This local map shadows the field of the same name, so the screen-level
                        // tracking values stay untouched.
                        Map<String, String> trackingParams = new HashMap<>();

                        trackingParams.put("screenName", "Hucha/Seguir Ahorrando/Ayuda");
                        trackingParams.put("level1", "Hucha");
                        trackingParams.put("level2", "Seguir Ahorrando");
                        trackingParams.put("level3", "Ayuda");

                        trackingParams.put("language", References.getInstance().getLanguage());
                        // getProfile() and the id must be non-null here, since equals is called on
                        // the id. An empty id is simply left out of the tracking map.
                        String userId = ProfileService.getInstance().getProfile().getExternalConsumerId();
                        if (!userId.equals("")) {
                            trackingParams.put("userId", userId);
                        }

                        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), trackingParams);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                view.startAnimation(buttonScale);
            }
        };
        helpButton = (ImageView) rootView.findViewById(R.id.boton_ayuda);
        helpButton.setOnClickListener(helpButtonListener);

        actionButton = (Button) rootView.findViewById(R.id.boton);
        actionButton.setTypeface(boldFont);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Debounce shared through the main activity: a tap counts only if more than
                // Constants.timeoutMillis has passed since the last recorded action. For example,
                // with a 1000 ms timeout and a last action at t=5000, a tap at 5800 is ignored and
                // one at 6100 navigates. onRequestedAmountResponse replaces this listener.
                long currentTime = new Date().getTime();
                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < currentTime) {
                    References.getInstance().getMainActivity().setLastActionTime(currentTime);

                    References.getInstance().getMainActivity().navigateToFragment(ReembolsarCuponesPaso1ViewFragment.class.getName(), Constants.animationGoRight);
                }
            }
        });

        totalSavedText = (TextView) rootView.findViewById(R.id.texto_total_ahorrado);
        totalSavedText.setTypeface(lightFont);

        pendingIncomeText = (TextView) rootView.findViewById(R.id.texto_ingreso_pendiente);
        pendingIncomeText.setTypeface(lightFont);

        loaderContainer = (LinearLayout) rootView.findViewById(R.id.loaderContainer);
        loaderImage = (ImageView) rootView.findViewById(R.id.loader);

        // The loader starts with the view and is stopped in onCashbackTradesLoaded.
        loaderContainer.setVisibility(View.VISIBLE);
        // The loader image's background must be an AnimationDrawable, or this cast throws.
        // onCashbackTradesLoaded later stops this same drawable.
        AnimationDrawable loader = (AnimationDrawable) loaderImage.getBackground();
        loader.start();

        refusedContainer = (LinearLayout) rootView.findViewById(R.id.rechazadas_container);
        // Each list container starts hidden. onCashbackTradesLoaded makes a container visible only
        // when its status has at least one trade, so a status with no trades never shows an empty
        // section.
        refusedContainer.setVisibility(View.GONE);
        refusedTitle = (TextView) rootView.findViewById(R.id.rechazadas_titulo);
        refusedTitle.setTypeface(lightFont);
        refusedHelpButton = (ImageView) rootView.findViewById(R.id.rechazadas_boton_ayuda);
        refusedHelpButton.setOnClickListener(helpButtonListener);
        refusedList = (ListView) rootView.findViewById(R.id.rechazadas_lista);

        acceptedContainer = (LinearLayout) rootView.findViewById(R.id.aceptadas_container);
        acceptedContainer.setVisibility(View.GONE);
        acceptedTitle = (TextView) rootView.findViewById(R.id.aceptadas_titulo);
        acceptedTitle.setTypeface(lightFont);
        acceptedHelpButton = (ImageView) rootView.findViewById(R.id.aceptadas_boton_ayuda);
        acceptedHelpButton.setOnClickListener(helpButtonListener);
        acceptedList = (ListView) rootView.findViewById(R.id.aceptadas_lista);

        pendingContainer = (LinearLayout) rootView.findViewById(R.id.pendientes_container);
        pendingContainer.setVisibility(View.GONE);
        pendingTitle = (TextView) rootView.findViewById(R.id.pendientes_titulo);
        pendingTitle.setTypeface(lightFont);
        pendingHelpButton = (ImageView) rootView.findViewById(R.id.pendientes_boton_ayuda);
        pendingHelpButton.setOnClickListener(helpButtonListener);
        pendingList = (ListView) rootView.findViewById(R.id.pendientes_lista);

        firstNoteText = (TextView) rootView.findViewById(R.id.text);
        firstNoteText.setTypeface(lightFont);

        secondNoteText = (TextView) rootView.findViewById(R.id.text2);
        secondNoteText.setTypeface(lightFont);

        // The savings come from the cached profile. onRequestedAmountResponse updates them again after
        // an ok summary.
        updateLabels();
        updateSavings();

        // The Handler binds to the thread running onCreateView, so the runnable runs there after
        // 500 ms. A cached result is passed on only when it is non-empty, and it is flagged
        // refresh=true so it cannot mark a status as loaded when it has no rows.
        Handler refreshHandler = new Handler();
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Show cached results immediately
                RealmResults<CashbackTrade> cashbackRefusedResults = couponService.getCashbackTrades("refused");
                if (cashbackRefusedResults.size() > 0) {
                    onCashbackTradesLoaded(cashbackRefusedResults, "refused", true);
                }
                RealmResults<CashbackTrade> cashbackAcceptedResults = couponService.getCashbackTrades("accepted");
                if (cashbackAcceptedResults.size() > 0) {
                    onCashbackTradesLoaded(cashbackAcceptedResults, "accepted", true);
                }
                RealmResults<CashbackTrade> cashbackPendingResults = couponService.getCashbackTrades("pending");
                if (cashbackPendingResults.size() > 0) {
                    onCashbackTradesLoaded(cashbackPendingResults, "pending", true);
                }

                // Request new results
                couponService.requestCouponInfo();

                // One request per status. Each answer comes back through onCashbackTradesLoaded
                // with its own status string, so the order of these calls does not affect which
                // list is filled.
                couponService.requestCoupon("refused");
                couponService.requestCoupon("pending");
                couponService.requestCoupon("accepted");
            }
        }, 500);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops the service from calling back into views that
        // are being torn down.
        couponService.removeView(this);

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // addUserParams returns the map that is stored back into the field, so the user values are
        // merged in on every start, not just the first.
        trackingParams = References.getInstance().getMainActivity().addUserParams(trackingParams);
        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), trackingParams);
    }

    @Override
    public void refresh() {
        updateLabels();

        try {
            acceptedAdapter.notifyDataSetChanged();
            pendingAdapter.notifyDataSetChanged();
            refusedAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The button text follows paymentAllowed, so it matches the listener that
     * onRequestedAmountResponse attached.
     */
    private void updateLabels() {
        // Every text is read from Language on each call, so calling this again re-localizes the
        // whole screen.
        firstNoteText.setText(Language.getLocalizedString("viewReembolsarCuponAyudaAviso1"));
        secondNoteText.setText(Language.getLocalizedString("viewReembolsarCuponAyudaAviso2"));

        titleText.setText(Language.getLocalizedString("viewHuchaTitulo"));

        if (paymentAllowed) {
            actionButton.setText(Language.getLocalizedString("viewHuchaBotonIngreso"));
        } else {
            actionButton.setText(Language.getLocalizedString("viewHuchaBoton"));
        }

        refusedTitle.setText(Language.getLocalizedString("viewHuchaRechazadasTitulo"));
        acceptedTitle.setText(Language.getLocalizedString("viewHuchaAceptadasTitulo"));
        pendingTitle.setText(Language.getLocalizedString("viewHuchaPendientesTitulo"));
    }

    /**
     * Gives the list a fixed height that fits every row, in design units multiplied by
     * densityDpi/160. Example: 3 refused rows at 320 dpi give (54.4*3 + 24) * 2 = 374.4, rounded
     * to 374. Example: 3 accepted rows at 240 dpi give (44*3 + 2*2 + 24) * 1.5 = 240. Any other
     * status leaves the height at 0.
     */
    private void adjustListHeight(ListView list, int nPopulatedItems, String status) {
        Float totalHeight = 0f;

        // Calculate total height
        switch (status) {
            case "refused":
            case "pending":
                // 54.4f px tall list items with 12px top and 12px bottom margins
                totalHeight = ((54.4f * nPopulatedItems) + 12 + 12) *
                        (References.getInstance().getMainActivity().getResources()
                                .getDisplayMetrics().densityDpi / 160f);
                break;
            case "accepted":
                // 44px tall list items with 2px dividers in between, as well as 12px top and 12px bottom margins
                totalHeight = (44 * nPopulatedItems + (nPopulatedItems - 1) * 2 + 12 + 12) *
                        (References.getInstance().getMainActivity().getResources()
                                .getDisplayMetrics().densityDpi / 160f);
                break;
        }

        // Apply new height to the list
        ViewGroup.LayoutParams params = list.getLayoutParams();
        params.height = Math.round(totalHeight);
        // The layout params are changed in place, not passed to setLayoutParams, so requestLayout
        // is what makes the new height take effect.
        list.requestLayout();
    }

    /**
     * True only when both sets are non-null, have the same size and match trade key for trade key
     * at each position. A null previous set (first load) gives false, so the adapter gets built.
     * Keys [A,B] against [B,A] also give false. Two empty sets give true.
     */
    private boolean isSameResults(RealmResults<CashbackTrade> results1, RealmResults<CashbackTrade> results2) {
        boolean same = false;
        if (results1 != null && results2 != null && results1.size() == results2.size()) {
            same = true;
            for (int i = 0; i < results1.size() && same; i++) {
                if (!results1.get(i).getTradeKey().equals(results2.get(i).getTradeKey())) {
                    same = false;
                }
            }
        }

        return same;
    }

    /**
     * Each amount is formatted with two decimals, the dot is replaced by a comma and a trailing
     * ",00" is dropped. Example: 12.5 gives "12.50", then "12,50". Example: 7.0 gives "7,00", then
     * "7". String.format follows the default locale, so where that locale already writes a comma
     * the replace has nothing to change.
     */
    private void updateSavings() {
        try {
            Profile profile = ProfileService.getInstance().getProfile();

            String totalString = String.format("%.2f", profile.getAcumuladoCashback()).replace(".", ",");
            String endsWith = totalString.substring(totalString.length() - 3);
            if (endsWith.equals(",00")) {
                totalString = totalString.substring(0, totalString.length() - 3);
            }
            savingsValue.setText(totalString);

            String refundedString = String.format("%.2f", profile.getTotalIngresadoCashback()).replace(".", ",");
            endsWith = refundedString.substring(refundedString.length() - 3);
            if (endsWith.equals(",00")) {
                refundedString = refundedString.substring(0, refundedString.length() - 3);
            }
            // Html.fromHtml returns a Spanned, which string concatenation turns into plain text
            // here.
            totalSavedText.setText(Language.getLocalizedString("viewHuchaTotalReembolsadoText") + " " + refundedString + Html.fromHtml("&#8364;"));

            // The pending-payment line appears only for a positive pending amount. Zero or a
            // negative value hides it.
            if (profile.getPendienteIngresoCashback() > 0) {
                pendingIncomeText.setVisibility(View.VISIBLE);
                totalString = String.format("%.2f", profile.getPendienteIngresoCashback()).replace(".", ",");
                endsWith = totalString.substring(totalString.length() - 3);
                if (endsWith.equals(",00")) {
                    totalString = totalString.substring(0, totalString.length() - 3);
                }
                pendingIncomeText.setText(Language.getLocalizedString("viewHuchaPendienteReembolsarText") + " " + totalString + Html.fromHtml("&#8364;"));
            } else {
                pendingIncomeText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the global loader, which onCashbackAction hides again.
     */
    private void retryRequest() {
        References.getInstance().getMainActivity().showLoader(true);

        couponService.requestSessionCoupons();
    }

    /**
     * This screen ignores commerces, coupon lists, cart changes, photos, points and coupon
     * actions. These empty implementations only satisfy the interface.
     */
    @Override
    public void onCommercesLoaded(RealmResults<DigitalCommerce> digitalCommerces) {

    }

    @Override
    public void onCouponsLoaded(RealmResults<Coupon> availableCoupons, RealmResults<Coupon> refundedCoupons) {

    }

    @Override
    public void onCartUpdated(String action, int quantity, float futureSavings, float totalPrice, float savings, RealmResults<Coupon> availableCoupons) {

    }

    @Override
    public void onPhotosLoaded(RealmResults<Photo> photos) {

    }

    @Override
    public void onNotEnoughPoints() {

    }

    @Override
    public void onCouponAction(JSONObject response) {

    }

    @Override
    public void onPointsResponse(JSONObject response) {

    }

    @Override
    public void onCashbackAction(JSONObject response) {
        // The global loader that retryRequest shows is hidden first, so both the success and the
        // error branch leave it hidden.
        References.getInstance().getMainActivity().showLoader(false);

        String jsonStatus = JsonReader.getString(response, "status");
        if (jsonStatus.equals("ok")) {
            // On "ok", the secure URL from the response opens in the shared webview under
            // Constants.webviewHighco.
            String url = JsonReader.getString(response, "urlSecure");
            GarlenoWebview.getInstance().openWebview(Constants.webviewHighco, url);
        } else {
            String dialogMessage;
            String code = JsonReader.getString(response, "code");
            String message = JsonReader.getString(response, "message");

            // Both checks compare the start of code, which may be empty or shorter than five
            // characters. These two prefixes get a localized connection message. Any other code
            // shows the server's own message. Both popups offer the same retry.
            if (code.startsWith("CONEX") || code.startsWith("NATAP")) {
                dialogMessage = Language.getLocalizedString("viewPopUpSolicitarReembolsoHighCoConnectionMsg");
                // The retry button calls retryRequest, which shows the loader again and reissues
                // the request. Its answer comes back here, so the user can keep retrying until the
                // status is "ok".
                References.getInstance().getMainActivity().showPopUp("WARNING_TYPE",
                        Language.getLocalizedString("viewPopUpUps"),
                        null,
                        dialogMessage,
                        code,
                        Language.getLocalizedString("viewPopUpConexionBoton"),
                        null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                retryRequest();
                            }
                        },
                        null);
            } else {
                // Same popup as the connection case, but it carries the server's message text
                // instead of the localized one.
                References.getInstance().getMainActivity().showPopUp("WARNING_TYPE",
                        Language.getLocalizedString("viewPopUpUps"),
                        null,
                        message,
                        code,
                        Language.getLocalizedString("viewPopUpConexionBoton"),
                        null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                retryRequest();
                            }
                        },
                        null);
            }
        }
    }

    /**
     * Neither this callback nor the empty ones below trigger anything on this screen.
     */
    @Override
    public void onCashbackSent(JSONObject response) {

    }

    @Override
    public void onRequestedAmountResponse(JSONObject response) {
        try {
            String jsonStatus = JsonReader.getString(response, "status");

            // The ball drawable is chosen here and on payment, and applied once at the end, so
            // only one setBackgroundResource call happens.
            int resource = R.drawable.bola_hucha_azul;
            savingsValue.setTextColor(getResources().getColor(R.color.azul_oscuro));
            euroSign.setTextColor(getResources().getColor(R.color.azul_oscuro));

            actionButton.setText(Language.getLocalizedString("viewHuchaBoton"));
            // Replaces the listener set in onCreateView. It keeps the same debounce and
            // navigation, and also tracks an interaction event.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long currentTime = new Date().getTime();
                    if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < currentTime) {
                        References.getInstance().getMainActivity().setLastActionTime(currentTime);

                        References.getInstance().getMainActivity().navigateToFragment(ReembolsarCuponesPaso1ViewFragment.class.getName(), Constants.animationGoRight);

                        Map<String, String> trackingData = new HashMap<>();
                        trackingData.put("event_category", "hucha");
                        trackingData.put("event_action", "seguir ahorrando");
                        // A local map, separate from the field, with gender and userId added
                        // unconditionally, unlike the help tracking, which skips an empty id.
                        Map<String, String> trackingParams = new HashMap<>();
                        trackingParams.put("screenName", "Hucha");
                        trackingParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
                        trackingParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                        trackingParams.put("language", References.getInstance().getLanguage());
                        GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), trackingData, trackingParams);
                    }
                }
            });

            if (jsonStatus.equals("ok")) {
                updateSavings();

                // Stored on the field so that updateLabels and refresh later pick the matching
                // button text.
                paymentAllowed = JsonReader.getBoolean(response, "paymentAllowed");
                if (paymentAllowed) {
                    resource = R.drawable.bola_hucha_verde;
                    savingsValue.setTextColor(getResources().getColor(R.color.verde));
                    euroSign.setTextColor(getResources().getColor(R.color.verde));

                    actionButton.setText(Language.getLocalizedString("viewHuchaBotonIngreso"));
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            long currentTime = new Date().getTime();
                            if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < currentTime) {
                                References.getInstance().getMainActivity().setLastActionTime(currentTime);

                                // The payment button starts the cashback request through
                                // retryRequest. The global loader it shows is hidden in
                                // onCashbackAction.
                                retryRequest();

                                Map<String, String> trackingData = new HashMap<>();
                                trackingData.put("event_category", "hucha");
                                trackingData.put("event_action", "ingresar en cuenta");
                                Map<String, String> trackingParams = new HashMap<>();
                                trackingParams.put("screenName", "Hucha");
                                trackingParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
                                trackingParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                                trackingParams.put("language", References.getInstance().getLanguage());
                                GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), trackingData, trackingParams);
                            }
                        }
                    });
                }
            }

            ballContainer.setBackgroundResource(resource);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCashbackTradesLoaded(RealmResults<CashbackTrade> cashbackTrades, String status, boolean refresh) {
        switch (status) {
            case "refused":
                refusedLoaded = !refresh;
                if (cashbackTrades.size() > 0) {
                    refusedLoaded = true;

                    // Show list
                    refusedContainer.setVisibility(View.VISIBLE);

                    if (!isSameResults(cashbackTrades, refusedResults)) {
                        // Update adapter with new data
                        refusedAdapter = new CashbackTradesArrayAdapter(References.getInstance().getMainActivity().getBaseContext(),
                                cashbackTrades,
                                status, refusedList);
                        refusedList.setAdapter(refusedAdapter);

                        adjustListHeight(refusedList, cashbackTrades.size(), status);

                        // Kept for the next isSameResults comparison, so an identical later result
                        // leaves the list untouched.
                        refusedResults = cashbackTrades;
                    }
                }
                break;

            case "accepted":
                acceptedLoaded = !refresh;
                if (cashbackTrades.size() > 0) {
                    acceptedLoaded = true;

                    acceptedContainer.setVisibility(View.VISIBLE);

                    if (!isSameResults(cashbackTrades, acceptedResults)) {
                        acceptedAdapter = new CashbackTradesArrayAdapter(References.getInstance().getMainActivity().getBaseContext(),
                                cashbackTrades,
                                status, acceptedList);
                        acceptedList.setAdapter(acceptedAdapter);

                        adjustListHeight(acceptedList, cashbackTrades.size(), status);

                        acceptedResults = cashbackTrades;
                    }
                }
                break;

            case "pending":
                pendingLoaded = !refresh;
                if (cashbackTrades.size() > 0) {
                    pendingLoaded = true;

                    pendingContainer.setVisibility(View.VISIBLE);

                    if (!isSameResults(cashbackTrades, pendingResults)) {
                        pendingAdapter = new CashbackTradesArrayAdapter(References.getInstance().getMainActivity().getBaseContext(),
                                cashbackTrades,
                                status, pendingList);
                        pendingList.setAdapter(pendingAdapter);

                        adjustListHeight(pendingList, cashbackTrades.size(), status);

                        pendingResults = cashbackTrades;
                    }
                }
                break;
        }

        // The loader hides only when the most recent call for every status left its flag true. An
        // unknown status string changes no flag but still runs this check.
        if (pendingLoaded && acceptedLoaded && refusedLoaded) {
            AnimationDrawable loader = (AnimationDrawable) loaderImage.getBackground();
            loader.stop();
            loaderContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Photo deletions, print responses and profile updates do not change this screen.
     */
    @Override
    public void onPhotoDeleted(JSONObject response) {

    }

    @Override
    public void onPrintResponse(JSONObject json) {

    }

    @Override
    public void onProfileUpdated() {

    }
}
