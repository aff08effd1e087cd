/*
 * Shows the third step of the digital coupon flow: the coupons chosen so far, listed with a footer
 * that totals units, points and savings, plus a button that moves on to step four. onCreateView
 * registers the fragment with CouponService, fills the footer from the service's cart summary and
 * draws the current commerce header; later, onCartUpdated rewrites the footer totals for
 * DIGITALCOUPON carts until onDestroy unregisters it. Tapping the header opens a popup whose
 * spinner picks a commerce, stores a copy in the References singleton and redraws the header. The
 * footer views are assigned only in onCreateView, so refresh and onCartUpdated rely on it having
 * run first.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.AlertDialog;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.adapters.CuponesDigitalesArrayAdapter;
import com.garleno.bux.mobile.android.adapters.DigitalCommerceArrayAdapter;
import com.garleno.bux.mobile.android.interfaces.view.CouponInterfaceView;
import com.garleno.bux.mobile.android.models.CashbackTrade;
import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.models.DigitalCommerce;
import com.garleno.bux.mobile.android.models.Photo;
import com.garleno.bux.mobile.android.services.CouponService;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

import io.realm.RealmResults;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Receives CouponService callbacks through CouponInterfaceView, but only the cart, refresh and
 * not-enough-points callbacks do anything here.
 */
public class DigitalCouponStep3ViewFragment  extends Fragment implements CouponInterfaceView {

    /**
     * Holds the popup built by the latest showChangeCommercePopup call; its button listeners
     * dismiss whatever dialog this field holds when they are clicked.
     */
    private AlertDialog dialog;
    private ImageView helpButton;
    private TextView titleView;
    private LinearLayout commerceButton;
    private ListView couponsList;
    private Button continueButton;
    private View rootView;
    /**
     * Reassigned each time the popup is built; the arrow button and accept listeners read this
     * field rather than a local.
     */
    private Spinner commerceSpinner;
    /**
     * The digital coupons taken from the cart summary in onCreateView and handed to the list
     * adapter.
     */
    private RealmResults<Coupon> coupons;
    private CouponService couponService;
    private TextView totalLabel;
    private TextView unitsLabel;
    private TextView unitsValue;
    private TextView pointsLabel;
    private TextView pointsValue;
    private TextView savingsLabel;
    private TextView savingsValue;

    /**
     * Screen-view parameters filled in onCreate and replaced in onStart by the map that
     * addUserParams returns.
     */
    private Map<String, String> analyticsParams = new HashMap<>();

    /**
     * Builds and shows a modal popup for switching the digital commerce: a spinner of every
     * commerce from the service, a close cross, a cancel button and an accept button that saves
     * the choice.
     */
    private void showChangeCommercePopup() {

        LayoutInflater inflater = References.getInstance().getMainActivity().getLayoutInflater();
        // Inflated with no parent because the dialog, not a view group, will host it.
        final View popupView = inflater.inflate(R.layout.change_digital_commerce_popup, null);
        ((ImageView) popupView.findViewById(R.id.boton_aspa)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView popupText = (TextView) popupView.findViewById(R.id.text);
        popupText.setTypeface(References.getInstance().getRegularTypeface());
        popupText.setText(Language.getLocalizedString("viewDigitalCouponChangeCommercePopupText"));

        LinearLayout spinnerContainer = (LinearLayout) popupView.findViewById(R.id.selector);
        commerceSpinner = (Spinner) spinnerContainer.findViewById(R.id.selectorInput);
        ImageButton spinnerButton = (ImageButton) spinnerContainer.findViewById(R.id.boton_flecha);
        spinnerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Grows the arrow from 75% to full size around its own centre over 200 ms; the
                // spinner opens only in onAnimationEnd, after the effect finishes.
                Animation zoomAnimation = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                zoomAnimation.setDuration(200L);
                zoomAnimation.setAnimationListener(new Animation.AnimationListener() {

                    public void onAnimationEnd(Animation animation) {
                        // The keyboard is hidden before performClick so it does not cover the
                        // dropdown that the click opens.
                        References.getInstance().getMainActivity().hideKeyboard();
                        commerceSpinner.requestFocus();
                        commerceSpinner.performClick();
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                });
                v.startAnimation(zoomAnimation);
            }
        });


        // The commerce list is read straight from the service each time the popup opens, so
        // onCommercesLoaded plays no part in filling this spinner.
        RealmResults<DigitalCommerce> commerces = couponService.getDigitalCommerces();
        DigitalCommerceArrayAdapter adapter = new DigitalCommerceArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), commerces);
        commerceSpinner.setAdapter(adapter);

        try {
            // Preselect the commerce that is currently chosen
            for (int i = 0; i < commerces.size(); i++) {
                // The loop does not stop at a match, so if several entries share the current id
                // the last one stays selected; with no current commerce the lookup throws, the
                // catch prints it and the spinner keeps its default first position.
                if (commerces.get(i).getCommerceId() == References.getInstance().getDigitalCommerce().getCommerceId()) {
                    commerceSpinner.setSelection(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        commerceSpinner.requestLayout();
        Button cancelButton = (Button) popupView.findViewById(R.id.button);
        cancelButton.setTypeface(References.getInstance().getBoldTypeface());
        cancelButton.setText(Language.getLocalizedString("viewDigitalCouponStep2CloseButton"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button aceptButton = (Button) popupView.findViewById(R.id.button2);
        aceptButton.setTypeface(References.getInstance().getBoldTypeface());
        aceptButton.setText(Language.getLocalizedString("viewDigitalCouponStep1Button"));
        aceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DigitalCommerce selectedCommerce = (DigitalCommerce) commerceSpinner.getSelectedItem();
                // Stores a new DigitalCommerce built with new, filled with id, name, reference,
                // stock and amount from the spinner's item, rather than storing the item the
                // adapter holds.
                DigitalCommerce commerce = new DigitalCommerce();
                commerce.setCommerceId(selectedCommerce.getCommerceId());
                commerce.setName(selectedCommerce.getName());
                commerce.setReference(selectedCommerce.getReference());
                commerce.setName(selectedCommerce.getName());
                commerce.setStock(selectedCommerce.getStock());
                commerce.setAmount(selectedCommerce.getAmount());
                References.getInstance().setDigitalCommerce(commerce);

                // Redraws the header image from the new reference and binds its click listener
                // again.
                updateCommerceHeader();

                // Reports a change-store event whose label is the newly chosen commerce name.
                Map<String, String> gtmParams = new HashMap<String, String>();
                gtmParams.put("event_category", "cupones_digitales");
                gtmParams.put("event_action", "cambiar_tienda");
                gtmParams.put("event_label", commerce.getName());

                Map<String, String> analyticsMetadata = new HashMap<String, String>();
                analyticsMetadata.put("screenName", "Cupones Digitales/Popup cambiar tienda");
                analyticsMetadata.put("gender", ProfileService.getInstance().getProfile().getSexo());
                analyticsMetadata.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                analyticsMetadata.put("language", References.getInstance().getLanguage());
                GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), gtmParams, analyticsMetadata);

                dialog.dismiss();
            }
        });

        // Not cancelable, so back presses and taps outside do nothing; only the cross, cancel or
        // accept buttons dismiss it.
        dialog = new AlertDialog.Builder(References.getInstance().getMainActivity()).setView(popupView).setCancelable(false).create();
        dialog.show();
    }

    /**
     * Draws the current commerce's picture in the header and makes the header open the change
     * popup; when References holds no commerce the header is left as the layout has it and gets no
     * listener.
     */
    private void updateCommerceHeader() {

        DigitalCommerce commerce = References.getInstance().getDigitalCommerce();
        if (commerce != null) {

            // The commerce reference is Base64 text of image bytes; flag 0 is Base64.DEFAULT. If
            // the bytes are not an image BitmapFactory returns null and the image view is cleared.
            byte[] photo = Base64.decode(commerce.getReference(), 0);
            Bitmap photoBitmap = BitmapFactory.decodeByteArray(photo, 0, photo.length);

            ImageView commercePhoto = (ImageView) rootView.findViewById(R.id.digital_commerce_image);
            commercePhoto.setImageBitmap(photoBitmap);
            commercePhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            // Setting the listener again on every call replaces the earlier one, so repeated
            // header updates never stack listeners.
            commerceButton = (LinearLayout) rootView.findViewById(R.id.digital_commerce_button);
            commerceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Throttle shared through the main activity: with a timeout of, say, 1000 ms
                    // and a last action at 5000, a tap at 5800 is dropped and one at 6001 is
                    // accepted, whichever control recorded the last action.
                    long time = new Date().getTime();
                    // Ignore clicks that come too quickly after the previous one
                    if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < time) {
                        // The time is recorded before the animation starts, so a second tap during
                        // the 200 ms effect is already rejected.
                        References.getInstance().getMainActivity().setLastActionTime(time);
                        Animation zoomAnimation = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_SELF,
                                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        zoomAnimation.setDuration(200L);
                        zoomAnimation.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationEnd(Animation animation) {
                                showChangeCommercePopup();
                            }

                            public void onAnimationRepeat(Animation animation) {
                            }

                            public void onAnimationStart(Animation animation) {
                            }
                        });
                        view.startAnimation(zoomAnimation);
                    }
                }
            });
        }
    }

    /**
     * Fills every label and the continue button from the current language's strings; any
     * exception, including one from a view field not yet assigned, is printed and ignored.
     */
    private void updateLabels() {

        try {
            titleView.setText(Language.getLocalizedString("viewDigitalCouponTitle"));
            totalLabel.setText(Language.getLocalizedString("viewDigitalCouponStep3TotalLabel"));
            unitsLabel.setText(Language.getLocalizedString("viewDigitalCouponStep3UnidadesLabel"));
            pointsLabel.setText(Language.getLocalizedString("viewDigitalCouponStep3PuntosLabel"));
            savingsLabel.setText(Language.getLocalizedString("viewDigitalCouponStep3AhorroLabel"));
            continueButton.setText(Language.getLocalizedString("viewDigitalCouponStep3BotonLabel"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void refresh() {
        // Only the localized labels are refreshed here. The totals change only through
        // onCartUpdated.
        updateLabels();
    }

    /**
     * Left empty: this screen does not react to commerce, coupon, cashback, profile or photo load
     * events.
     */
    @Override
    public void onCommercesLoaded(RealmResults<DigitalCommerce> commerces) {

    }

    @Override
    public void onCouponsLoaded(RealmResults<Coupon> coupons, RealmResults<Coupon> digitalCoupons) {

    }

    @Override
    public void onCashbackTradesLoaded(RealmResults<CashbackTrade> trades, String date, boolean movementsAvailable) {

    }

    /**
     * Rewrites the footer totals when the service reports a changed cart; updates for any other
     * coupon type are ignored.
     */
    @Override
    public void onCartUpdated(String couponType, int totalElements, float totalPuntos, float totalAhorro, float totalCashback, RealmResults<Coupon> coupons) {
        if ("DIGITALCOUPON".equals(couponType)) {
            try {

                // The continue button is enabled only while the cart holds at least one element,
                // so an empty cart cannot reach step four.
                if(totalElements > 0){
                    continueButton.setEnabled(true);
                }else{
                    continueButton.setEnabled(false);
                }

                // Formats with two decimals and a comma separator, then drops a trailing ",00":
                // 12.5 gives "12,50" and stays, 30.0 gives "30,00" and becomes "30". The
                // three-character tail is always there because %.2f yields at least "0.00".
                String puntosFormated = String.format("%.2f", totalPuntos).replace(".",",");
                String puntosTemp = puntosFormated.substring(puntosFormated.length()-3);
                if (puntosTemp.equals(",00")){
                    puntosFormated = puntosFormated.substring(0,puntosFormated.length()-3);
                }

                // Same formatting for savings: 4.25 shows "4,25", 7.0 shows "7".
                String ahorroFormated = String.format("%.2f", totalAhorro).replace(".",",");
                String ahorroTemp = ahorroFormated.substring(ahorroFormated.length()-3);
                if (ahorroTemp.equals(",00")){
                    ahorroFormated = ahorroFormated.substring(0,ahorroFormated.length()-3);
                }

                pointsValue.setText(puntosFormated);
                // Html.fromHtml turns the numeric entity into the euro sign, which is appended to
                // the amount as text, e.g. "7€".
                savingsValue.setText(ahorroFormated + Html.fromHtml("&#8364;"));
                // Units are shown as a plain integer with no formatting.
                unitsValue.setText(""+totalElements);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onProfileUpdated() {

    }

    @Override
    public void onPhotosLoaded(RealmResults<Photo> photos) {

    }


    /**
     * Shows a warning popup when the service reports too few points; its button closes every popup
     * and sends the user to the home screen.
     */
    @Override
    public void onNotEnoughPoints() {
        References.getInstance().getMainActivity().showPopUp("WARNING_TYPE",
                Language.getLocalizedString("viewPopUpReedemPrintCouponFaltanPuntosTitulo"),
                null,
                Language.getLocalizedString("viewPopUpReedemPrintCouponFaltanPuntosMsg"),
                null,
                Language.getLocalizedString("viewPopUpReedemPrintCouponFaltanPuntosBoton"),
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        References.getInstance().getMainActivity().hidePopUps();
                        References.getInstance().getMainActivity().navigateToFragment(HomeViewFragment.class.getName(), Constants.animationGoRight);
                    }
                }, null);
    }

    @Override
    public void onCashbackAction(JSONObject result) {

    }

    @Override
    public void onCouponAction(JSONObject result) {

    }

    @Override
    public void onCashbackSent(JSONObject components) {

    }

    @Override
    public void onPhotoDeleted(JSONObject components) {

    }

    @Override
    public void onPointsResponse(JSONObject components) {

    }

    @Override
    public void onRequestedAmountResponse(JSONObject response) {

    }

    @Override
    public void onPrintResponse(JSONObject response) {

    }

    /**
     * Sets the fixed screen-view parameters once; the language is read here, so a later language
     * change does not reach these parameters until the fragment is created again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        analyticsParams.put("screenName", "Cupones Digitales/Cupones Seleccionados");
        analyticsParams.put("level1", "Cupones Digitales");
        analyticsParams.put("level2", "Cupones Seleccionados");
        analyticsParams.put("language", References.getInstance().getLanguage());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registering here is what lets the service call onCartUpdated and onNotEnoughPoints on
        // this fragment; onDestroy removes it again.
        couponService = CouponService.getInstance();
        couponService.addView(this);

        // The summary map is expected to hold "coupons" as RealmResults, "totalCartElements" as an
        // Integer and "totalPuntos" and "totalAhorro" as Floats; the casts below throw if those
        // types differ.
        Map<String, Object> couponsSumary = couponService.getCouponTotals("DIGITALCOUPON");
        coupons = (RealmResults<Coupon>) couponsSumary.get("coupons");

        CuponesDigitalesArrayAdapter adapter = new CuponesDigitalesArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), coupons);

        Typeface PTSans_Regular = References.getInstance().getRegularTypeface();
        Typeface PTSans_Bold = References.getInstance().getBoldTypeface();

        // Inflated against the container for layout parameters but not attached, since the
        // fragment manager attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_digital_coupons_paso3, container, false);

        helpButton = (ImageView) rootView.findViewById(R.id.help_button);

        // Opens the tutorial screen, using the same throttle and zoom effect as the header, and
        // reports a view-tutorial event before navigating.
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long time = new Date().getTime();
                // Ignore clicks that come too quickly after the previous one
                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < time) {
                    References.getInstance().getMainActivity().setLastActionTime(time);
                    Animation zoomAnimation = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_SELF,
                            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    zoomAnimation.setDuration(200L);
                    zoomAnimation.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationEnd(Animation animation) {

                            Map<String, String> gtmParams = new HashMap<String, String>();
                            gtmParams.put("event_category", "cupones_tutorial");
                            gtmParams.put("event_action", "ver_tutorial");
                            gtmParams.put("event_label", "cupones_digitales");

                            Map<String, String> analyticsMetadata = new HashMap<String, String>();
                            analyticsMetadata.put("screenName", "Cupones Digitales/Cupones Seleccionados");
                            analyticsMetadata.put("gender", ProfileService.getInstance().getProfile().getSexo());
                            analyticsMetadata.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                            analyticsMetadata.put("language", References.getInstance().getLanguage());
                            GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), gtmParams, analyticsMetadata);

                            References.getInstance().getMainActivity().navigateToFragment(DigitalCouponAyudaViewFragment.class.getName(), Constants.animationGoRight);
                        }
                        public void onAnimationRepeat(Animation animation) { }
                        public void onAnimationStart(Animation animation) { }
                    });
                    view.startAnimation(zoomAnimation);
                }
            }
        });

        titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setTypeface(PTSans_Bold);

        // Must run after rootView is inflated because the header views are looked up inside it.
        updateCommerceHeader();

        couponsList = (ListView) rootView.findViewById(R.id.listado_cuponazos);

        // The totals footer is a separate layout added to the list, so it scrolls after the last
        // coupon rather than staying fixed.
        LinearLayout footer = (LinearLayout) inflater.inflate(R.layout.resumen_digital_coupons_footer, null);

        totalLabel = (TextView) footer.findViewById(R.id.total_label);
        totalLabel.setTypeface(PTSans_Bold);

        unitsLabel = (TextView) footer.findViewById(R.id.unidades_label);
        unitsLabel.setTypeface(PTSans_Regular);

        unitsValue = (TextView) footer.findViewById(R.id.unidades_value);
        unitsValue.setTypeface(PTSans_Regular);
        // Initial values come from the summary. Later ones come from onCartUpdated.
        unitsValue.setText("" + (Integer) couponsSumary.get("totalCartElements"));

        pointsLabel = (TextView) footer.findViewById(R.id.puntos_label);
        pointsLabel.setTypeface(PTSans_Regular);

        pointsValue = (TextView) footer.findViewById(R.id.puntos_value);
        pointsValue.setTypeface(PTSans_Regular);

        // Same formatting as in onCartUpdated, so initial and refreshed totals look alike. Keep
        // both in step if the format changes.
        String puntosFormated = String.format("%.2f", (Float) couponsSumary.get("totalPuntos")).replace(".",",");
        String puntosTemp = puntosFormated.substring(puntosFormated.length()-3);
        if (puntosTemp.equals(",00")){
            puntosFormated = puntosFormated.substring(0,puntosFormated.length()-3);
        }
        pointsValue.setText(puntosFormated);

        savingsLabel = (TextView) footer.findViewById(R.id.ahorro_label);
        savingsLabel.setTypeface(PTSans_Regular);

        savingsValue = (TextView) footer.findViewById(R.id.ahorro_value);
        savingsValue.setTypeface(PTSans_Regular);

        // Initial savings use the same comma formatting and ",00" trimming as the points above.
        String ahorroFormated = String.format("%.2f", (Float) couponsSumary.get("totalAhorro")).replace(".",",");
        String ahorroTemp = ahorroFormated.substring(ahorroFormated.length()-3);
        if (ahorroTemp.equals(",00")){
            ahorroFormated = ahorroFormated.substring(0,ahorroFormated.length()-3);
        }
        savingsValue.setText(ahorroFormated + Html.fromHtml("&#8364;"));

        // Its enabled state is left as the layout sets it until the first onCartUpdated call.
        continueButton = (Button) footer.findViewById(R.id.button);
        continueButton.setTypeface(PTSans_Bold);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> gtmParams = new HashMap<String, String>();
                gtmParams.put("event_category", "cupones_digitales");
                gtmParams.put("event_action", "previsualizar_seleccion");
                // The event label is the points text as displayed, e.g. "30" or "12,50", not the
                // raw float.
                gtmParams.put("event_label", pointsValue.getText().toString());

                Map<String, String> analyticsMetadata = new HashMap<String, String>();
                analyticsMetadata.put("screenName", "Cupones Digitales/Cupones Seleccionados");
                analyticsMetadata.put("gender", ProfileService.getInstance().getProfile().getSexo());
                analyticsMetadata.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                analyticsMetadata.put("language", References.getInstance().getLanguage());
                GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), gtmParams, analyticsMetadata);

                References.getInstance().getMainActivity().navigateToFragment(DigitalCouponStep4ViewFragment.class.getName(), Constants.animationGoRight);
            }
        });

        // The footer is added before the adapter is set, an order older Android releases require
        // for ListView footers.
        couponsList.addFooterView(footer);
        couponsList.setAdapter(adapter);

        // Runs last so every label field it writes has already been assigned.
        updateLabels();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters from the service so cart callbacks stop reaching this fragment once it is
        // destroyed.
        couponService.removeView(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so a screen view is reported each time the fragment becomes
        // visible, with user parameters merged into the stored map.
        analyticsParams = References.getInstance().getMainActivity().addUserParams(analyticsParams);
        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), analyticsParams);
    }
}
