/*
 * Runs the savings ("Hucha") help screen: it shows the accumulated cashback in a coloured ball, a
 * four-page help carousel with dot indicators, a help pop-up button, and a start button that opens
 * HuchaPaso1ViewFragment. onCreateView registers the fragment with the CouponService singleton and
 * calls requestCouponInfo, then shows the amount from ProfileService straight away. When
 * onRequestedAmountResponse arrives, it refreshes the amount and turns the ball and text green if
 * payment is allowed, or blue otherwise. Every other CouponInterfaceView callback is empty, the
 * registration is removed in onDestroy, and screen views and interactions are sent to GTM.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.adapters.ReembolsarCuponesAyudaAdapter;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * HuchaPaso0ViewFragment contains the methods / functions to manage the Hucha - Help method.
 */
public class HuchaPaso0ViewFragment extends Fragment implements CouponInterfaceView {

    private TextView titleText;
    private ImageView helpButton;
    /**
     * Background switches between the blue and the green ball drawables in
     * onRequestedAmountResponse.
     */
    private LinearLayout savingsBall;
    /**
     * Its text colour and euroSign's always change together with the ball.
     */
    private TextView savingsValue;
    private TextView euroSign;
    private Button startButton;
    private View rootView;

    /**
     * Constructed with false; refresh calls notifyDataSetChanged on it so its pages pick up new
     * texts.
     */
    private ReembolsarCuponesAyudaAdapter helpAdapter;
    /**
     * Four page dots; updatePageIndicator gives exactly one of them the blue drawable.
     */
    private TextView dot1;
    private TextView dot2;
    private TextView dot3;
    private TextView dot4;

    private TextView helpText1;
    private TextView helpText2;

    private CouponService couponService;

    /**
     * Built in onCreate; onStart replaces it with the result of addUserParams before each tracked
     * view.
     */
    private Map<String, String> gtmParams = new HashMap<String, String>();

    /**
     * Toggle the page indicator
     *
     * @param selected
     */
    private void updatePageIndicator(int selected) {
        try {
            // Page index 0–3 maps to dot1–dot4; for example, selected 2 turns dot3 blue and the
            // others grey. An index outside that range matches no case and leaves the dots as they
            // are.
            switch (selected) {
                case 1:
                    dot1.setBackgroundResource(R.drawable.bola_gris);
                    dot2.setBackgroundResource(R.drawable.bola_azul);
                    dot3.setBackgroundResource(R.drawable.bola_gris);
                    dot4.setBackgroundResource(R.drawable.bola_gris);
                    break;
                case 2:
                    dot1.setBackgroundResource(R.drawable.bola_gris);
                    dot2.setBackgroundResource(R.drawable.bola_gris);
                    dot3.setBackgroundResource(R.drawable.bola_azul);
                    dot4.setBackgroundResource(R.drawable.bola_gris);
                    break;
                case 3:
                    dot1.setBackgroundResource(R.drawable.bola_gris);
                    dot2.setBackgroundResource(R.drawable.bola_gris);
                    dot3.setBackgroundResource(R.drawable.bola_gris);
                    dot4.setBackgroundResource(R.drawable.bola_azul);
                    break;
                case 0:
                    dot1.setBackgroundResource(R.drawable.bola_azul);
                    dot2.setBackgroundResource(R.drawable.bola_gris);
                    dot3.setBackgroundResource(R.drawable.bola_gris);
                    dot4.setBackgroundResource(R.drawable.bola_gris);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Load / assign texts.
     */
    private void loadTexts() {
        try {
            //Ayudas
            helpText1.setText(Language.getLocalizedString("viewReembolsarCuponAyudaAviso1"));
            helpText2.setText(Language.getLocalizedString("viewReembolsarCuponAyudaAviso2"));

            titleText.setText(Language.getLocalizedString("viewHuchaAyudaTitulo"));

            startButton.setText(Language.getLocalizedString("viewHuchaAyudaBotonAhorrar"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Update amount from session repository.
     */
    private void updateSavingsAmount() {
        try {
            // Formats with two decimals and then swaps the dot for a comma: 12.5 becomes "12.50"
            // and then "12,50". String.format uses the default locale, so if it already writes a
            // comma the replace has no effect.
            String savings = String.format("%.2f", ProfileService.getInstance().getProfile().getAcumuladoCashback()).replace(".", ",");
            // %.2f always yields at least four characters, so taking the last three is in range;
            // "7,00" is shortened to "7", while "7,50" is left unchanged.
            if (savings.substring(savings.length() - 3).equals(",00")) {
                savings = savings.substring(0, savings.length() - 3);
            }
            savingsValue.setText(savings);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method calls loadTexts() & updateTexts()
     */
    @Override
    public void refresh() {
        // Reloads the localised texts and makes the carousel redraw its help pages.
        loadTexts();
        helpAdapter.notifyDataSetChanged();
    }

    /**
     * Empty callbacks required by CouponInterfaceView; this screen reacts only to
     * onRequestedAmountResponse.
     */
    @Override
    public void onCommercesLoaded(RealmResults<DigitalCommerce> digitalCommerces) {
    }

    @Override
    public void onCouponsLoaded(
            RealmResults<Coupon> coupons, RealmResults<Coupon> historyCoupons) {
    }

    @Override
    public void onCashbackTradesLoaded(
            RealmResults<CashbackTrade> cashbacks, String status, boolean overwrite) {
    }

    @Override
    public void onCartUpdated(
            String category, int type, float distance, float latitude, float longitude, RealmResults<Coupon> coupons) {
    }

    @Override
    public void onProfileUpdated() {
    }

    @Override
    public void onPhotosLoaded(RealmResults<Photo> photos) {
    }

    @Override
    public void onNotEnoughPoints() {
    }

    @Override
    public void onCouponAction(JSONObject json) {
    }

    @Override
    public void onCashbackAction(JSONObject json) {
    }

    @Override
    public void onCashbackSent(JSONObject json) {
    }

    @Override
    public void onPhotoDeleted(JSONObject json) {
    }

    @Override
    public void onPrintResponse(JSONObject json) {
    }

    @Override
    public void onPointsResponse(JSONObject json) {
    }

    /**
     * Process the savings API response and assign the ball color.
     */
    @Override
    public void onRequestedAmountResponse(JSONObject json) {
        try {
            String status = JsonReader.getString(json, "status");

            // Starts from blue with dark-blue text on every response, so a green state from an
            // earlier response is undone when payment is no longer allowed.
            int ball = R.drawable.bola_hucha_azul;

            savingsValue.setTextColor(getResources().getColor(R.color.azul_oscuro));
            euroSign.setTextColor(getResources().getColor(R.color.azul_oscuro));

            // The amount is re-read only on "ok"; any other status keeps the shown amount but
            // forces the blue styling.
            if (status.equals("ok")) {
                updateSavingsAmount();

                // Only an "ok" response whose paymentAllowed is true turns the ball and the text
                // green.
                if (JsonReader.getBoolean(json, "paymentAllowed")) {
                    ball = R.drawable.bola_hucha_verde;

                    // Update text amount
                    savingsValue.setTextColor(getResources().getColor(R.color.verde));
                    euroSign.setTextColor(getResources().getColor(R.color.verde));
                }
            }

            // The drawable is applied once, after the colour has been decided.
            savingsBall.setBackgroundResource(ball);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepare Google Tag Manager strings.
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Google Tag Manager fields
        gtmParams.put("screenName", "Hucha");
        gtmParams.put("level1", "Hucha");
        gtmParams.put("language", References.getInstance().getLanguage());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Fonts
        final Typeface regularTypeface = References.getInstance().getRegularTypeface();
        final Typeface boldTypeface = References.getInstance().getBoldTypeface();

        // Registers before requesting, so the fragment is already a listener when the service
        // answers.
        couponService = CouponService.getInstance();
        couponService.addView(this);
        couponService.requestCouponInfo();

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_hucha_paso0, container, false);

        titleText = (TextView) rootView.findViewById(R.id.titulo);
        titleText.setTypeface(regularTypeface);

        savingsBall = (LinearLayout) rootView.findViewById(R.id.bola_hucha);

        savingsValue = (TextView) rootView.findViewById(R.id.ahorro_value);
        savingsValue.setTypeface(regularTypeface);

        euroSign = (TextView) rootView.findViewById(R.id.euro);
        euroSign.setTypeface(regularTypeface);
        // Renders the euro sign from its HTML entity.
        euroSign.setText(Html.fromHtml("&#8364;"));

        helpButton = (ImageView) rootView.findViewById(R.id.boton_ayuda);
        // This button has no throttle, unlike the start button; each tap replays the animation and
        // opens the pop-up at its end.
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation anim = new ScaleAnimation(
                        0.75f, 1f, 0.75f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(200);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Three step maps, each with "title" and "message" keys, become the pages
                        // of the help pop-up.
                        List<Map> data = new ArrayList<Map>();

                        Map<String, String> step1 = new HashMap<>();
                        step1.put("title", Language.getLocalizedString("viewHuchaAyudaPopUpStep1Title"));
                        step1.put("message", Language.getLocalizedString("viewHuchaAyudaPopUpStep1Msg"));
                        data.add(step1);

                        Map<String, String> step2 = new HashMap<>();
                        step2.put("title", Language.getLocalizedString("viewHuchaAyudaPopUpStep2Title"));
                        step2.put("message", Language.getLocalizedString("viewHuchaAyudaPopUpStep2Msg"));
                        data.add(step2);

                        Map<String, String> step3 = new HashMap<>();
                        step3.put("title", Language.getLocalizedString("viewHuchaAyudaPopUpStep3Title"));
                        step3.put("message", Language.getLocalizedString("viewHuchaAyudaPopUpStep3Msg"));
                        data.add(step3);

                        References.getInstance().getMainActivity().showHelpPopUp(Language.getLocalizedString("viewHuchaAyudaPopUpTitle"), data, true, true);

                        // Google Tag Manager
                        Map<String, String> gtmParams = new HashMap<>();
                        gtmParams.put("screenName", "Hucha/Ayuda");
                        gtmParams.put("level1", "Hucha");
                        gtmParams.put("level2", "Ayuda");
                        gtmParams.put("language", References.getInstance().getLanguage());

                        String userId = ProfileService.getInstance().getProfile().getExternalConsumerId();
                        // The userId entry is added only when the profile's id is non-empty.
                        if (!userId.equals("")) {
                            gtmParams.put("userId", userId);
                        }

                        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), gtmParams);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                view.startAnimation(anim);
            }
        });

        startButton = (Button) rootView.findViewById(R.id.boton);
        startButton.setTypeface(boldTypeface);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Prevent spamming
                long now = new Date().getTime();
                // Same shared throttle as the other screens: clicks within timeoutMillis of the
                // last recorded action are ignored.
                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < now) {
                    References.getInstance().getMainActivity().setLastActionTime(now);

                    // Start the fragment.
                    References.getInstance().getMainActivity().navigateToFragment(HuchaPaso1ViewFragment.class.getName(), Constants.animationGoRight);

                    // Google Tag Manager
                    Map<String, String> eventParams = new HashMap<>();
                    eventParams.put("event_category", "hucha");
                    eventParams.put("event_action", "empezar a ahorrar");

                    Map<String, String> viewParams = new HashMap<>();
                    viewParams.put("screenName", "Hucha");
                    // Unlike the help tracking, gender and userId are always included here, even
                    // when they are empty.
                    viewParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
                    viewParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                    viewParams.put("language", References.getInstance().getLanguage());

                    GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), eventParams, viewParams);
                }
            }
        });

        ViewPager helpCoupons = (ViewPager) rootView.findViewById(R.id.carrousel);
        // The carousel pages come from this adapter; onPageSelected passes the page index straight
        // to updatePageIndicator.
        helpAdapter = new ReembolsarCuponesAyudaAdapter(false);
        helpCoupons.setAdapter(helpAdapter);

        dot1 = (TextView) rootView.findViewById(R.id.bola1);
        dot2 = (TextView) rootView.findViewById(R.id.bola2);
        dot3 = (TextView) rootView.findViewById(R.id.bola3);
        dot4 = (TextView) rootView.findViewById(R.id.bola4);

        helpCoupons.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int pos) {
            }

            @Override
            public void onPageScrolled(int pos, float posOffset, int posOffsetPictures) {

            }

            @Override
            public void onPageSelected(int pos) {
                // Only a selected page from 0 to 3 changes the dots.
                updatePageIndicator(pos);
            }
        });

        helpText1 = (TextView) rootView.findViewById(R.id.text);
        helpText1.setTypeface(regularTypeface);

        helpText2 = (TextView) rootView.findViewById(R.id.text2);
        helpText2.setTypeface(regularTypeface);

        // Shows the amount stored in the session right away. onRequestedAmountResponse later updates it and
        // sets the ball colour.
        loadTexts();
        updateSavingsAmount();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters from the service before the fragment is torn down.
        couponService.removeView(this);

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Google Tag Manager
        gtmParams = References.getInstance().getMainActivity().addUserParams(gtmParams);
        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), gtmParams);
    }
}
