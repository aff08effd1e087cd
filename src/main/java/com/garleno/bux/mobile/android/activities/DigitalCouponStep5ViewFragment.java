/*
 * Displays the redemption images returned for the selected digital commerce, with a countdown
 * beside them. onCreateView rebuilds the navigation stack, registers with CouponService, wires the
 * help, exit and update buttons, then calls requestCoupon, which shows the loader and asks the
 * service for the commerce held in References. The answer arrives in onCouponAction: on status
 * "ok" it fills the ViewPager from the externalRedemptionImage array, keeps an "n/total" slide
 * marker and restarts a 600-second Handler countdown; on any other status it opens a warning
 * pop-up whose button repeats the request. The digital commerce in References is shared state:
 * showCommerceImage reads its logo, requestCoupon sends it and the exit button clears it.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.adapters.DigitalCouponsAdapter;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fifth step of the digital coupon flow: it shows the redemption image carousel with a ten-minute
 * countdown. Of the CouponInterfaceView callbacks, only onCouponAction(JSONObject) and refresh() do any work; the
 * rest are left empty.
 */
public class DigitalCouponStep5ViewFragment extends Fragment implements CouponInterfaceView {

    /**
     * Built in onCreate, then replaced in onStart by the map addUserParams returns, so the screen
     * view carries user fields as well as these four keys.
     */
    private Map<String, String> trackingParams = new HashMap<>();
    private View rootView;
    private CouponService couponService;

    private ImageView helpButton;
    private TextView titleText;
    private TextView descriptionText;
    private ImageView couponImage;
    private TextView timeLabel;
    private Button exitButton;
    private Button updateButton;
    private TextView responseText;

    private TextView currentSlideNumber;

    /**
     * Assigned only in onCouponAction. The page listener reads this field on every page change
     * rather than a captured copy, so a later response changes the total shown in the slide
     * marker.
     */
    private JSONArray redemptionImages;

    // Carousel
    private DigitalCouponsAdapter carouselAdapter;

    // Handler to handle counter’s timer
    private Handler handler = new Handler();
    /**
     * Seconds left on the countdown; each successful response resets it to 600 and each tick
     * lowers it by one down to 0.
     */
    private int remainingSeconds = 0;

    /**
     * Reposts itself every 1000 ms, even after reaching zero. Only removeCallbacks in onCouponAction and
     * onDestroy stop the chain.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Decrease the remaining time, never below zero
            remainingSeconds = (remainingSeconds > 0) ? remainingSeconds - 1 : 0;

            // Calculate minutes and seconds
            int minutes = remainingSeconds / 60;
            // Worked example: the first tick after a reset lowers 600 to 599, giving 9 minutes and
            // 59 seconds, shown as "9m 59s"; at 61 the tick lowers it to 60 and shows "1m 0s"; at
            // 60 it shows "59s".
            int seconds = remainingSeconds % 60;

            // Format and display the time
            if (minutes > 0) {
                timeLabel.setText(minutes + "m " + seconds + "s");
            } else {
                // Below one minute only the seconds are shown, and once the value reaches 0 every
                // later tick keeps showing "0s".
                timeLabel.setText(seconds + "s");
            }

            // Continue the countdown
            handler.postDelayed(countdownRunnable, 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The language is read once here, so a later language change does not reach these
        // screen-view parameters.
        trackingParams.put("screenName", "Cupones Digitales/Cartera");
        trackingParams.put("level1", "Cupones Digitales");
        trackingParams.put("level2", "Cartera");
        trackingParams.put("language", References.getInstance().getLanguage());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // The stack is rebuilt to the same four entries however this screen was reached, so its
        // contents never depend on the earlier route through the flow.
        References.getInstance().clearNavigationStack();

        References.getInstance().pushScreen(HomeViewFragment.class.getName());
        References.getInstance().pushScreen(DigitalCouponStep1ViewFragment.class.getName());
        References.getInstance().pushScreen(DigitalCouponStep2ViewFragment.class.getName());
        References.getInstance().pushScreen(DigitalCouponStep5ViewFragment.class.getName());

        // Initialize CouponService
        couponService = CouponService.getInstance();
        // Registers this fragment for coupon callbacks. onDestroy undoes it with removeView(this), so both
        // calls must stay paired.
        couponService.addView(this);

        // Get Default Fonts
        Typeface regularFont = References.getInstance().getRegularTypeface();
        Typeface boldFont = References.getInstance().getBoldTypeface();

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_digital_coupons_paso5, container, false);

        // Help button
        helpButton = (ImageView) rootView.findViewById(R.id.help_button);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = new Date().getTime();
                // The tap is acted on only when getLastActionTime() plus Constants.timeoutMillis lies before the current time
                // in epoch milliseconds. currentTime is handed to setLastActionTime before the animation, so a
                // quick second tap meets the same test against the new value.
                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < currentTime) {
                    References.getInstance().getMainActivity().setLastActionTime(currentTime);

                    // Grows the button from 75% to 100% of its size around its own centre;
                    // tracking and navigation run in onAnimationEnd, so they wait the 200 ms of
                    // the animation.
                    Animation anim = new ScaleAnimation(
                            0.75f, 1f, 0.75f, 1f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    anim.setDuration(200);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            Map<String, String> userInfo;

                            Map<String, String> eventParams = new HashMap<>();
                            eventParams.put("event_category", "cupones_tutorial");
                            eventParams.put("event_action", "ver_tutorial");
                            eventParams.put("event_label", "cupones_digitales");

                            userInfo = new HashMap<>();
                            userInfo.put("screenName", "Cupones Digitales/Cartera");
                            // Both profile fields are read at tap time, so the event carries
                            // whatever profile ProfileService holds at that moment.
                            userInfo.put("gender", ProfileService.getInstance().getProfile().getSexo());
                            userInfo.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                            userInfo.put("language", References.getInstance().getLanguage());

                            GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), eventParams, userInfo);

                            // The help screen opens only after the tutorial event has been sent.
                            References.getInstance().getMainActivity().navigateToFragment(DigitalCouponAyudaViewFragment.class.getName(), Constants.animationGoRight);
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }
                    });
                    v.startAnimation(anim);
                }
            }
        });

        // Title
        titleText = (TextView) rootView.findViewById(R.id.title);
        titleText.setTypeface(boldFont);

        // Set the digital commerce image
        showCommerceImage();

        // Coupon Image
        couponImage = (ImageView) rootView.findViewById(R.id.imagen);

        // Response Text
        responseText = (TextView) rootView.findViewById(R.id.responseText);
        responseText.setTypeface(regularFont);

        // Description text
        descriptionText = (TextView) rootView.findViewById(R.id.text1);
        descriptionText.setTypeface(regularFont);

        // Time label
        timeLabel = (TextView) rootView.findViewById(R.id.time_label);
        timeLabel.setTypeface(boldFont);

        // Exit button
        exitButton = (Button) rootView.findViewById(R.id.button);
        exitButton.setTypeface(boldFont);

        // Current slide marker
        currentSlideNumber = (TextView) rootView.findViewById(R.id.current_slide_number);
        currentSlideNumber.setTypeface(regularFont);

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit and update handlers send the same category and action and differ only
                // in event_label ("salir" or "actualizar_codigo").
                Map<String, String> userInfo;

                Map<String, String> eventParams = new HashMap<>();
                eventParams.put("event_category", "cupones_digitales");
                eventParams.put("event_action", "generar_codigo");
                eventParams.put("event_label", "salir");

                userInfo = new HashMap<>();
                userInfo.put("screenName", "Cupones Digitales/Cartera");
                userInfo.put("gender", ProfileService.getInstance().getProfile().getSexo());
                userInfo.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                userInfo.put("language", References.getInstance().getLanguage());

                GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), eventParams, userInfo);

                // Remove Digital commerce reference
                References.getInstance().setDigitalCommerce((DigitalCommerce) null);

                References.getInstance().getMainActivity().navigateToFragment(HomeViewFragment.class.getName(), Constants.animationGoRight);
            }
        });

        // Update button
        updateButton = (Button) rootView.findViewById(R.id.button2);
        updateButton.setTypeface(boldFont);

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> userInfo;

                Map<String, String> eventParams = new HashMap<>();
                eventParams.put("event_category", "cupones_digitales");
                eventParams.put("event_action", "generar_codigo");
                eventParams.put("event_label", "actualizar_codigo");

                userInfo = new HashMap<>();
                userInfo.put("screenName", "Cupones Digitales/Cartera");
                userInfo.put("gender", ProfileService.getInstance().getProfile().getSexo());
                userInfo.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                userInfo.put("language", References.getInstance().getLanguage());

                GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), eventParams, userInfo);

                // Request the digital coupon
                requestCoupon();
            }
        });

        // Set all text labels once visual elements have been created
        setTexts();

        // Request a Coupon
        requestCoupon();

        return rootView;
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////
    // PRIVATE METHODS
    ///////////////////////////////////////////////////////////////////////////////////////////////
    private void requestCoupon() {
        // Hides any message left by an earlier response; onCouponAction shows the view again only
        // when the new message is non-empty.
        responseText.setVisibility(View.GONE);
        // showLoader(true) here is matched only by showLoader(false) at the start of onCouponAction in this class.
        References.getInstance().getMainActivity().showLoader(true);
        // Sends whatever References holds at call time, so a retry from the pop-up uses the
        // current commerce, not the one from the first request.
        couponService.requestDigitalCommerce(References.getInstance().getDigitalCommerce());
    }

    private void showCommerceImage() {
        // Get Logo from References
        DigitalCommerce digitalCommerce = References.getInstance().getDigitalCommerce();
        if (digitalCommerce != null) {
            // Transform Image String to BitMap
            byte[] decodedString = Base64.decode(digitalCommerce.getReference(), Base64.DEFAULT);
            // The commerce's reference string is read as Base64 image bytes and decoded into the
            // logo bitmap.
            Bitmap image = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            // Set logo image in logo element within layout root
            ImageView logo = (ImageView) rootView.findViewById(R.id.digital_commerce_image);
            logo.setImageBitmap(image);
            logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }

    private void setTexts() {
        // Any exception stops at the failing label, so the labels after it keep their previous
        // text and the error is only printed.
        try {
            titleText.setText(Language.getLocalizedString("viewDigitalCouponTitle"));
            descriptionText.setText(Language.getLocalizedString("viewDigitalCouponStep5Text"));
            updateButton.setText(Language.getLocalizedString("viewDigitalCouponStep5Button2"));
            exitButton.setText(Language.getLocalizedString("viewDigitalCouponStep5Button1"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////
    // CouponService Callbacks implementation.
    ///////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCouponAction(JSONObject response) {
        // Hidden first on both branches, so each request's loader is dismissed whether the status
        // is "ok" or an error.
        References.getInstance().getMainActivity().showLoader(false);

        String status = JsonReader.getString(response, "status");
        if (status.equals("ok")) {
            String message = JsonReader.getString(response, "externalRedemptionMessage");
            // An empty externalRedemptionMessage leaves responseText hidden, as requestCoupon left
            // it.
            if (!message.equals("")) {
                responseText.setVisibility(View.VISIBLE);
                responseText.setText(message);
            }

            //Get the images from the JSONObject
            try {
                redemptionImages = response.getJSONArray("externalRedemptionImage");

                // Set the Counter
                currentSlideNumber.setText("1" + "/" + redemptionImages.length());
            } catch (Exception e) {
            }

            //setup the carrousel
            ViewPager carrousel = (ViewPager) rootView.findViewById(R.id.carrousel);
            // A new adapter replaces the old one on every successful response, so the carousel
            // always shows the latest image array from page 0.
            carouselAdapter = new DigitalCouponsAdapter(redemptionImages);
            carrousel.setAdapter(carouselAdapter);

            carrousel.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int value) {}

                @Override
                public void onPageScrolled(int arg1, float arg2, int arg3) {}

                @Override
                public void onPageSelected(int position) {
                    // Worked example: with three images, selecting position 2 shows "3/3", since
                    // positions are zero-based and the display adds one.
                    currentSlideNumber.setText((position+1)
                            + "/"
                            + String.valueOf(redemptionImages.length()));
                }
            });

            // Initialize the limit counter
            remainingSeconds = 600;
            // Removing any pending tick before calling run keeps a single chain alive; without it,
            // pressing update would start a second chain and the display would drop two seconds
            // per second.
            handler.removeCallbacks(countdownRunnable);
            // Called directly so the label updates at once; run then schedules itself every 1000
            // ms.
            countdownRunnable.run();

        } else {
            String code = JsonReader.getString(response, "code");
            String message = JsonReader.getString(response, "message");

            // Codes beginning with "CONEX" or "NATAP" get the localized connection message instead
            // of the server's message; the code itself is passed to the pop-up in both branches.
            if (code.startsWith("CONEX") || code.startsWith("NATAP")) {
                References.getInstance().getMainActivity().showPopUp("WARNING_TYPE",
                        Language.getLocalizedString("viewPopUpUps"), null,
                        Language.getLocalizedString("viewPopUpReedemPrintCouponConnectionMsg"), code,
                        Language.getLocalizedString("viewPopUpConexionBoton"), null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The retry calls requestCoupon again, which shows the loader and
                                // sends a fresh request for the current commerce.
                                requestCoupon();
                            }
                        }, null);
            } else {
                References.getInstance().getMainActivity().showPopUp("WARNING_TYPE",
                        Language.getLocalizedString("viewPopUpUps"), null,
                        message, code,
                        Language.getLocalizedString("viewPopUpConexionBoton"), null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestCoupon();
                            }
                        }, null);
            }
        }
    }


    @Override
    public void refresh() {
        // Set localized labels
        setTexts();
    }

    @Override
    public void onCashbackSent(JSONObject response) {
    }

    @Override
    public void onPhotoDeleted(JSONObject response) {
    }

    @Override
    public void onPointsResponse(JSONObject response) {
    }

    @Override
    public void onRequestedAmountResponse(JSONObject response) {
    }

    @Override
    public void onPrintResponse(JSONObject response) {
    }

    @Override
    public void onNotEnoughPoints() {
    }

    @Override
    public void onProfileUpdated() {
    }


    @Override
    public void onPhotosLoaded(RealmResults<Photo> photos) {
    }

    @Override
    public void onCashbackTradesLoaded(RealmResults<CashbackTrade> cashbackTrades, String sampleReference, boolean result) {
    }

    @Override
    public void onCashbackAction(JSONObject response) {
    }

    @Override
    public void onCouponsLoaded(RealmResults<Coupon> printCoupons,
                  RealmResults<Coupon> digitalCoupons) {
    }

    @Override
    public void onCartUpdated(String orderNumber, int cartCount, float outOfXpAmount,
                  float cashAmount, float xpAmount,
                  RealmResults<Coupon> products) {
    }

    @Override
    public void onCommercesLoaded(RealmResults<DigitalCommerce> digitalCommerces) {
    }

    @Override
    public void onDestroy() {
        // Remove the countdown runnable from the handler
        handler.removeCallbacks(countdownRunnable);

        // Remove View service
        couponService.removeView(this);

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The map returned by addUserParams replaces the field, and that returned map is what the screen
        // view sends.
        trackingParams = References.getInstance().getMainActivity().addUserParams(trackingParams);
        // Runs on every onStart, so returning to this screen sends another screen view, each time
        // with the map addUserParams has just returned.
        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), trackingParams);
    }
}
