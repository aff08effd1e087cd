/*
 * Shows the summary step of the digital coupon flow and sends its redemption request. onCreateView
 * registers the fragment with the shared CouponService, formats the DIGITALCOUPON point total,
 * binds the views and fills their texts. updateCommerceImage draws the commerce held in References
 * and wires the button that opens the change-commerce popup. Redeem now goes through retryRequest,
 * and the answer comes back through onPointsResponse, which moves on to step 5 or shows a popup
 * with a retry button. The help and commerce taps share the activity's last-action time as a
 * debounce, and onDestroy unregisters from the service.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.AlertDialog;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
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
import android.widget.Spinner;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.adapters.DigitalCommerceArrayAdapter;
import com.garleno.bux.mobile.android.interfaces.view.CouponInterfaceView;
import com.garleno.bux.mobile.android.models.CashbackTrade;
import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.models.DigitalCommerce;
import com.garleno.bux.mobile.android.models.Photo;
import com.garleno.bux.mobile.android.services.CouponService;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

import io.realm.RealmResults;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Summary step of the digital coupon flow. It shows the DIGITALCOUPON point total and the current
 * commerce's image, lets the user change commerce or redeem now or later, and leads to step 5. Of
 * the CouponService callbacks, only onPointsResponse and refresh do anything here; the rest
 * are empty on purpose.
 */
public class DigitalCouponStep4ViewFragment extends Fragment implements CouponInterfaceView {

    /**
     * Inflated layout, kept so updateCommerceImage can look up the image and the commerce button
     * again after the popup changes the commerce.
     */
    private View rootView;

    private TextView titleText;
    private TextView pointsText;
    private TextView secondText;
    private TextView thirdText;
    private TextView fourthText;
    private TextView fifthText;
    private Button redeemLaterButton;
    private Button redeemNowButton;

    /**
     * Screen-view parameters built in onCreate. onStart replaces this map with the result of
     * addUserParams before each trackView call.
     */
    private Map<String, String> trackingParams = new HashMap<String, String>();

    /**
     * Set in onCreateView. onDestroy uses this same reference to unregister, so it must not point
     * to another instance in between.
     */
    private CouponService couponService;
    /**
     * Point total as the user sees it, with a comma as decimal separator and a trailing ,00
     * dropped. It is also the GTM label of both redeem buttons.
     */
    private String formattedPoints;
    private ImageView helpButton;
    /**
     * Replaced each time the popup opens, so it points at the spinner inside the newest popup
     * layout. The arrow and confirm listeners read it through this field.
     */
    private Spinner commerceSpinner;
    /**
     * Shared by the cross, close and confirm listeners so each can dismiss its dialog. It is
     * reassigned on every popup.
     */
    private AlertDialog popupDialog;
    private LinearLayout commerceButton;

    /**
     * Builds and shows a dialog listing the commerces from couponService and preselects the one
     * held in References. On confirm it stores the chosen commerce and redraws the image. Closing
     * through the cross or the left button leaves the current commerce unchanged.
     */
    private void showChangeCommercePopup() {

        LayoutInflater inflater = References.getInstance().getMainActivity().getLayoutInflater();
        // Inflated without a parent because the AlertDialog builder below attaches it as the
        // dialog's view.
        View layout = inflater.inflate(R.layout.change_digital_commerce_popup, null);

        ImageView exitButton = (ImageView) layout.findViewById(R.id.boton_aspa);
        exitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupDialog.dismiss();
            }
        });

        TextView popupText = (TextView) layout.findViewById(R.id.text);
        popupText.setTypeface(References.getInstance().getRegularTypeface());
        popupText.setText(Language.getLocalizedString("viewDigitalCouponChangeCommercePopupText"));

        LinearLayout commerceSelector = (LinearLayout) layout.findViewById(R.id.selector);

        commerceSpinner = (Spinner) commerceSelector.findViewById(R.id.selectorInput);

        ImageButton commerceArrowButton = (ImageButton) commerceSelector.findViewById(R.id.boton_flecha);
        commerceArrowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Create animation
                Animation animation = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(200);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        References.getInstance().getMainActivity().hideKeyboard();
                        // Focusing the spinner and then clicking it opens its dropdown after the
                        // keyboard is hidden, so the arrow is a second way into the list.
                        commerceSpinner.requestFocus();
                        commerceSpinner.performClick();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                v.startAnimation(animation);


            }
        });

        RealmResults<DigitalCommerce> authorizedCommerces = couponService.getDigitalCommerces();
        // The adapter receives the commerces exactly as the service returns them when the popup
        // opens.
        DigitalCommerceArrayAdapter commerceAdapter = new DigitalCommerceArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), authorizedCommerces);
        commerceSpinner.setAdapter(commerceAdapter);

        // The loop has no break, so if several entries share the current id, the last one is
        // selected. When none matches, the spinner keeps its default first item. Any exception
        // here, such as a null current commerce in References, is printed and the popup still
        // opens.
        try {
            for(int i = 0; i < authorizedCommerces.size(); i++) {
                if(authorizedCommerces.get(i).getCommerceId() == References.getInstance().getDigitalCommerce().getCommerceId()) {
                    commerceSpinner.setSelection(i);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        commerceSpinner.requestLayout();


        Button leftButton = (Button) layout.findViewById(R.id.button);
        leftButton.setTypeface(References.getInstance().getBoldTypeface());
        leftButton.setText(Language.getLocalizedString("viewDigitalCouponStep2CloseButton"));
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupDialog.dismiss();
            }
        });

        Button rightButton = (Button) layout.findViewById(R.id.button2);
        rightButton.setTypeface(References.getInstance().getBoldTypeface());
        rightButton.setText(Language.getLocalizedString("viewDigitalCouponStep1Button"));
        rightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Copies six fields of the selected entry into a new DigitalCommerce, so
                // References holds its own object rather than the spinner's element. Any other
                // field of the entry is not carried over.
                DigitalCommerce commerce = (DigitalCommerce) commerceSpinner.getSelectedItem();
                DigitalCommerce currentCommerce = new DigitalCommerce();
                currentCommerce.setCommerceId(commerce.getCommerceId());
                currentCommerce.setExpiryDate(commerce.getExpiryDate());
                currentCommerce.setReference(commerce.getReference());
                currentCommerce.setName(commerce.getName());
                currentCommerce.setAmount(commerce.getAmount());
                currentCommerce.setStock(commerce.getStock());

                References.getInstance().setDigitalCommerce(currentCommerce);

                // Redrawn before the dismiss, so the summary already shows the new commerce's
                // image when the dialog closes.
                updateCommerceImage();

                Map gtmParams = new HashMap();
                gtmParams.put("event_category", "cupones_digitales");
                gtmParams.put("event_action", "cambiar_tienda");
                gtmParams.put("event_label", currentCommerce.getName());
                Map<String, String> params = new HashMap<String, String>();
                params.put("screenName", "Cupones Digitales/Popup cambiar tienda");
                params.put("gender", ProfileService.getInstance().getProfile().getSexo());
                params.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                params.put("language", References.getInstance().getLanguage());
                GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), gtmParams, params);

                popupDialog.dismiss();
            }
        });

        // setCancelable(false) stops back presses and outside taps from closing the dialog. Only
        // the cross and the two buttons close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(References.getInstance().getMainActivity()).setView(layout).setCancelable(false);

        popupDialog = builder.create();
        popupDialog.show();
    }

    /**
     * Used both by "redeem now" and by the error popups' retry. The result arrives in
     * onPointsResponse, which only happens while this fragment is registered with couponService.
     */
    private void retryRequest() {
        References.getInstance().getMainActivity().showLoader(true);
        couponService.sendCouponRequest("DIGITALCOUPON");
    }

    /**
     * Decodes the current commerce's reference as Base64 image bytes, shows the bitmap centered
     * inside the image view, then attaches the listener that opens the change-commerce popup. With
     * no commerce in References nothing is drawn, and this method sets no listener on the commerce
     * button.
     */
    private void updateCommerceImage() {

        DigitalCommerce currentCommerce = References.getInstance().getDigitalCommerce();

        if(currentCommerce != null) {

            byte[] base64Image = Base64.decode(currentCommerce.getReference(), Base64.DEFAULT);
            // When the bytes are not a decodable image, decodeByteArray returns null and the image
            // view ends up empty.
            Bitmap bitmap = BitmapFactory.decodeByteArray(base64Image, 0, base64Image.length);

            ImageView imageView = (ImageView) rootView.findViewById(R.id.digital_commerce_image);
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            // Runs again after each commerce change, so each call sets a new listener that
            // replaces the previous one.
            commerceButton = (LinearLayout) rootView.findViewById(R.id.digital_commerce_button);
            commerceButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    long currentTime = new Date().getTime();

                    // Debounce shared with the activity. A tap counts only when more than
                    // Constants.timeoutMillis have passed since the last recorded action. For
                    // example, with lastActionTime at T, every tap is ignored until the clock
                    // passes T plus timeoutMillis, and an accepted tap moves T to now.
                    if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < currentTime) {

                        References.getInstance().getMainActivity().setLastActionTime(currentTime);

                        // Create animation
                        Animation animation = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        animation.setDuration(200);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The popup opens only after the 200 ms press animation ends, so
                                // the scale effect is visible before the dialog covers it.
                                showChangeCommercePopup();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        v.startAnimation(animation);

                    }

                }
            });

        }

    }

    /**
     * Fills every text from Language, so calling it again re-localizes the screen. The points line
     * joins text1A, the formatted total and text1B with spaces. An exception, such as views not
     * yet bound, is printed, and the texts after the failing call keep their old values.
     */
    private void updateTexts() {

        try {

            titleText.setText(Language.getLocalizedString("viewDigitalCouponTitle"));
            pointsText.setText(Language.getLocalizedString("viewDigitalCouponStep4Text1A") + " " + formattedPoints + " " + Language.getLocalizedString("viewDigitalCouponStep4Text1B"));
            secondText.setText(Language.getLocalizedString("viewDigitalCouponStep4Text2"));
            thirdText.setText(Language.getLocalizedString("viewDigitalCouponStep4Text3"));
            fourthText.setText(Language.getLocalizedString("viewDigitalCouponStep4Text4"));
            fifthText.setText(Language.getLocalizedString("viewDigitalCouponStep4Text5"));
            redeemNowButton.setText(Language.getLocalizedString("viewDigitalCouponStep4Button2"));
            redeemLaterButton.setText(Language.getLocalizedString("viewDigitalCouponStep4Button1"));

        } catch(Exception exception) {
            exception.printStackTrace();
        }

    }

    @Override
    public void refresh() {
        // Re-applies only the texts and does not reload totals, so formattedPoints keeps the value
        // computed in onCreateView.
        updateTexts();
    }

    @Override
    public void onPhotosLoaded(RealmResults<Photo> photos) {}

    @Override
    public void onCashbackTradesLoaded(RealmResults<CashbackTrade> trades, String cashbackType, boolean isDetail) {}

    @Override
    public void onNotEnoughPoints() {}

    @Override
    public void onCashbackAction(JSONObject data) {}

    @Override
    public void onCouponAction(JSONObject data) {}

    @Override
    public void onCommercesLoaded(RealmResults<DigitalCommerce> commerces) {}

    @Override
    public void onCouponsLoaded(RealmResults<Coupon> availableCoupons, RealmResults<Coupon> usedCoupons) {}

    @Override
    public void onCashbackSent(JSONObject data) {}

    @Override
    public void onCartUpdated(String type, int couponsCount, float redeemedPoints, float pendingPoints, float expiredPoints, RealmResults<Coupon> coupons) {}

    @Override
    public void onProfileUpdated() {}

    @Override
    public void onPhotoDeleted(JSONObject data) {}

    @Override
    public void onPointsResponse(JSONObject data) {

        // The loader shown by retryRequest is hidden first, so it goes away on success and in both
        // error branches.
        References.getInstance().getMainActivity().showLoader(false);

        // Only a status of exactly ok advances to step 5. Any other status goes to the error
        // popups.
        if(JsonReader.getString(data,"status").equals("ok")) {
            References.getInstance().getMainActivity().navigateToFragment(DigitalCouponStep5ViewFragment.class.getName(), Constants.animationGoRight);
        } else {

            // Request error
            String returnCode = JsonReader.getString(data, "code");
            // Both popups pass the code alongside the message.
            String errorMessage = JsonReader.getString(data, "message");

            // A missing or short code falls through to the other errors branch. CONEX and NATAP codes
            // show the generic connection text, while any other code shows the server's own
            // message. Both popups retry the same request.
            if(returnCode.startsWith("CONEX") ||
                    returnCode.startsWith("NATAP")) {

                // Conexion error

                References.getInstance().getMainActivity().showPopUp("WARNING_TYPE",
                        Language.getLocalizedString("viewPopUpUps"),
                        null,
                        Language.getLocalizedString("viewPopUpReedemPrintCouponConnectionMsg"),
                        returnCode,
                        Language.getLocalizedString("viewPopUpConexionBoton"),
                        null,
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                // Retry reuses retryRequest, so a repeated failure returns here
                                // and shows another popup.
                                retryRequest();
                            }
                        },
                        null);

            } else {

                // Other errors
                References.getInstance().getMainActivity().showPopUp("WARNING_TYPE",
                        Language.getLocalizedString("viewPopUpUps"),
                        null,
                        errorMessage,
                        returnCode,
                        Language.getLocalizedString("viewPopUpConexionBoton"),
                        null,
                        new View.OnClickListener() {
                            // Same retry path as the connection-error popup, with the server's
                            // message shown instead of the generic text.
                            public void onClick(View v) {
                                retryRequest();
                            }
                        },
                        null);

            }

        }

    }

    @Override
    public void onRequestedAmountResponse(JSONObject data) {}

    @Override
    public void onPrintResponse(JSONObject data) {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tracking map is built once per fragment instance. The language stored here is the
        // one active at creation.
        super.onCreate(savedInstanceState);

        trackingParams.put("screenName", "Cupones Digitales/Resumen");
        trackingParams.put("level1", "Cupones Digitales");
        trackingParams.put("level2", "Resumen");
        trackingParams.put("language", References.getInstance().getLanguage());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registering here is what routes onPointsResponse to this fragment. onDestroy unregisters
        // it so the service stops calling back into a dead fragment.
        couponService = CouponService.getInstance();
        couponService.addView(this);

        // The totals map must carry totalPuntos as a Float, because both the cast and the %.2f
        // format depend on it.
        Map summary = couponService.getCouponTotals("DIGITALCOUPON");
        // Example: 1250.5 becomes 1250.50, then 1250,50. 300.0 becomes 300.00, then 300,00, and
        // the check below trims it to 300. %.2f yields at least four characters, as in 0.00, so
        // the three-character suffix check stays in range. If the default locale already formats
        // with a comma, replace changes nothing and the result is the same.
        formattedPoints = String.format("%.2f", (Float) summary.get("totalPuntos"));
        formattedPoints = formattedPoints.replace(".", ",");

        if(formattedPoints.substring(formattedPoints.length() - 3).equals(",00")) {
            formattedPoints = formattedPoints.substring(0, formattedPoints.length() - 3);
        }

        Typeface typefaceRegular = References.getInstance().getRegularTypeface();
        Typeface typefaceBold = References.getInstance().getBoldTypeface();

        // attachToRoot is false because the view is returned and the framework attaches it to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_digital_coupons_paso4, container, false);

        // Help button
        helpButton = (ImageView) rootView.findViewById(R.id.help_button);
        helpButton.setOnClickListener(new View.OnClickListener(){

            public void onClick(final View v) {

                long currentTime = new Date().getTime();

                // The same shared debounce as the commerce button, so a tap on one blocks a quick
                // tap on the other.
                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < currentTime) {

                    References.getInstance().getMainActivity().setLastActionTime(currentTime);

                    // Create animation
                    Animation animation = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(200);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            Map gtmParams = new HashMap();
                            gtmParams.put("event_category", "cupones_tutorial");
                            gtmParams.put("event_action", "ver_tutorial");
                            gtmParams.put("event_label", "cupones_digitales");
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("screenName", "Cupones Digitales/Resumen");
                            params.put("gender", ProfileService.getInstance().getProfile().getSexo());
                            params.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                            params.put("language", References.getInstance().getLanguage());
                            GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), gtmParams, params);

                            // The tutorial screen opens only after the tracking event is sent and
                            // the press animation ends.
                            References.getInstance().getMainActivity().navigateToFragment(DigitalCouponAyudaViewFragment.class.getName(), Constants.animationGoRight);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    v.startAnimation(animation);

                }

            }});

        titleText = (TextView) rootView.findViewById(R.id.title);
        titleText.setTypeface(typefaceBold);

        // Needs rootView already inflated, since it looks up the image and the commerce button
        // inside it.
        updateCommerceImage();

        pointsText = (TextView) rootView.findViewById(R.id.text1);
        pointsText.setTypeface(typefaceBold);

        secondText = (TextView) rootView.findViewById(R.id.text2);
        secondText.setTypeface(typefaceBold);

        thirdText = (TextView) rootView.findViewById(R.id.text3);
        thirdText.setTypeface(typefaceRegular);

        fourthText = (TextView) rootView.findViewById(R.id.text4);
        fourthText.setTypeface(typefaceRegular);

        fifthText = (TextView) rootView.findViewById(R.id.text5);
        fifthText.setTypeface(typefaceRegular);

        // Redeem later button
        redeemLaterButton = (Button) rootView.findViewById(R.id.button);
        redeemLaterButton.setTypeface(typefaceBold);
        redeemLaterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Google Tag Manager event
                Map gtmParams = new HashMap();
                gtmParams.put("event_category", "cupones_digitales");
                gtmParams.put("event_action", "canjear_cupon_mas_tarde");
                gtmParams.put("event_label", formattedPoints);
                Map<String, String> params = new HashMap<String, String>();
                params.put("screenName", "Cupones Digitales/Resumen");
                params.put("gender", ProfileService.getInstance().getProfile().getSexo());
                params.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                params.put("language", References.getInstance().getLanguage());
                GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), gtmParams, params);

                // Goes back without sending any redemption request.
                References.getInstance().getMainActivity().handleBackPress();

            }
        });

        // Redeem now button
        redeemNowButton = (Button) rootView.findViewById(R.id.button2);
        redeemNowButton.setTypeface(typefaceBold);
        redeemNowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Google Tag Manager event
                Map gtmParams = new HashMap();
                gtmParams.put("event_category", "cupones_digitales");
                gtmParams.put("event_action", "canjear_cupon_ahora");
                gtmParams.put("event_label", formattedPoints);
                Map<String, String> params = new HashMap<String, String>();
                params.put("screenName", "Cupones Digitales/Resumen");
                params.put("gender", ProfileService.getInstance().getProfile().getSexo());
                params.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                params.put("language", References.getInstance().getLanguage());
                GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), gtmParams, params);

                // The first redemption attempt goes through the same path as a retry, so it shows
                // the loader and reports back through onPointsResponse.
                retryRequest();

            }
        });

        // Runs last, after every text view and button is bound and formattedPoints is set, so none
        // of its setText calls hits an unset field.
        updateTexts();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Registration is undone in onDestroy rather than when the view goes away, so it lasts
        // while the fragment exists without a view.
        couponService.removeView(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // addUserParams returns the map used from then on, so each onStart feeds the previous
        // result back in before a screen view is sent. A view is tracked on every start, including
        // each return to this screen.
        trackingParams = References.getInstance().getMainActivity().addUserParams(trackingParams);
        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), trackingParams);

    }

}
