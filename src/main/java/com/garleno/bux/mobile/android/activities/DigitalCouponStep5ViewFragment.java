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
 * countdown. Of the CouponInterfaceView callbacks, only c(JSONObject) and a() do any work; the
 * rest are left empty.
 */
public class DigitalCouponStep5ViewFragment extends Fragment implements CouponInterfaceView {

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

    private JSONArray redemptionImages;

    // Carousel
    private DigitalCouponsAdapter carouselAdapter;

    // Handler to handle counter’s timer
    private Handler handler = new Handler();
    /**
     * Set to 600 (ten minutes) on every "ok" response. It stays 0 until then.
     */
    private int remainingSeconds = 0;

    /**
     * Reposts itself every 1000 ms, even after reaching zero. Only removeCallbacks in c() and
     * onDestroy stop the chain.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Decrease the remaining time, never below zero
            remainingSeconds = (remainingSeconds > 0) ? remainingSeconds - 1 : 0;

            // Calculate minutes and seconds
            int minutes = remainingSeconds / 60;
            // For example, 125 seconds gives minutes 2 and seconds 5.
            int seconds = remainingSeconds % 60;

            // Format and display the time
            if (minutes > 0) {
                // Prints "2m 5s" for 125 seconds. Exactly 60 prints "1m 0s".
                timeLabel.setText(minutes + "m " + seconds + "s");
            } else {
                // Under a minute only seconds show, so 45 prints "45s" and zero prints "0s".
                timeLabel.setText(seconds + "s");
            }

            // Continue the countdown
            handler.postDelayed(countdownRunnable, 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These screen values must match the screenName sent with the button events below, or the
        // events and the screen view report different screens.
        trackingParams.put("screenName", "Cupones Digitales/Cartera");
        trackingParams.put("level1", "Cupones Digitales");
        trackingParams.put("level2", "Cartera");
        trackingParams.put("language", References.r().q());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        References.r().a();

        References.r().i(HomeViewFragment.class.getName());
        References.r().i(DigitalCouponStep1ViewFragment.class.getName());
        References.r().i(DigitalCouponStep2ViewFragment.class.getName());
        References.r().i(DigitalCouponStep5ViewFragment.class.getName());

        // Initialize CouponService
        couponService = CouponService.getInstance();
        // Registers this fragment for coupon callbacks. onDestroy undoes it with b(this), so both
        // calls must stay paired.
        couponService.a(this);

        // Get Default Fonts
        Typeface regularFont = References.r().p();
        Typeface boldFont = References.r().m();

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_digital_coupons_paso5, container, false);

        // Help button
        helpButton = (ImageView) rootView.findViewById(R.id.help_button);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = new Date().getTime();
                // The tap is acted on only when s() plus Constants.ka lies before the current time
                // in epoch milliseconds. currentTime is handed to a() before the animation, so a
                // quick second tap meets the same test against the new value.
                if (References.r().s().s() + Constants.timeoutMillis < currentTime) {
                    References.r().s().a(currentTime);

                    // Scales from 75% to full size around the view's centre as press feedback.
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
                            userInfo.put("gender", ProfileService.getInstance().getProfile().getSexo());
                            userInfo.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                            userInfo.put("language", References.r().q());

                            GTM.b(References.r().s().getBaseContext(), eventParams, userInfo);

                            References.r().s().a(DigitalCouponAyudaViewFragment.class.getName(), Constants.animationGoRight);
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

        // Sends the tracking event before the commerce reference is cleared and the screen
        // changes.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> userInfo;

                Map<String, String> eventParams = new HashMap<>();
                eventParams.put("event_category", "cupones_digitales");
                eventParams.put("event_action", "generar_codigo");
                eventParams.put("event_label", "salir");

                userInfo = new HashMap<>();
                userInfo.put("screenName", "Cupones Digitales/Cartera");
                userInfo.put("gender", ProfileService.getInstance().getProfile().getSexo());
                userInfo.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                userInfo.put("language", References.r().q());

                GTM.b(References.r().s().getBaseContext(), eventParams, userInfo);

                // Remove Digital commerce reference
                References.r().a((DigitalCommerce) null);

                References.r().s().a(HomeViewFragment.class.getName(), Constants.animationGoRight);
            }
        });

        // Update button
        updateButton = (Button) rootView.findViewById(R.id.button2);
        updateButton.setTypeface(boldFont);

        // Each tap sends a new request. A successful answer rebuilds the carousel and restarts the
        // countdown at ten minutes.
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
                userInfo.put("language", References.r().q());

                GTM.b(References.r().s().getBaseContext(), eventParams, userInfo);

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
        // Hides the previous server message so a new response without one leaves nothing stale on
        // screen.
        responseText.setVisibility(View.GONE);
        // b(true) here is matched only by b(false) at the start of c(JSONObject) in this class.
        References.r().s().b(true);
        couponService.a(References.r().h());
    }

    private void showCommerceImage() {
        // Get Logo from References
        DigitalCommerce digitalCommerce = References.r().h();
        // With no digital commerce set, the logo view keeps its layout content.
        if (digitalCommerce != null) {
            // Transform Image String to BitMap
            byte[] decodedString = Base64.decode(digitalCommerce.ad(), Base64.DEFAULT);
            // BitmapFactory returns null for bytes it cannot decode, and setImageBitmap(null) then
            // leaves the logo empty.
            Bitmap image = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            // Set logo image in logo element within layout root
            ImageView logo = (ImageView) rootView.findViewById(R.id.digital_commerce_image);
            logo.setImageBitmap(image);
            logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }

    private void setTexts() {
        // The first label that throws stops the rest, and those keep their previous text.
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
    public void c(JSONObject response) {
        References.r().s().b(false);

        String status = JsonReader.getString(response, "status");
        // Any status other than "ok" goes to the error popups below.
        if (status.equals("ok")) {
            String message = JsonReader.getString(response, "externalRedemptionMessage");
            // An empty message leaves responseText hidden, as requestCoupon left it.
            if (!message.equals("")) {
                responseText.setVisibility(View.VISIBLE);
                responseText.setText(message);
            }

            //Get the images from the JSONObject
            try {
                // If the array is missing, the exception is swallowed. redemptionImages then keeps
                // its earlier value (null before any success), and the counter text is not
                // changed.
                redemptionImages = response.getJSONArray("externalRedemptionImage");

                // Set the Counter
                currentSlideNumber.setText("1" + "/" + redemptionImages.length());
            } catch (Exception e) {
            }

            //setup the carrousel
            ViewPager carrousel = (ViewPager) rootView.findViewById(R.id.carrousel);
            // A new adapter is built on every successful response, so the pager always shows the
            // latest image list.
            carouselAdapter = new DigitalCouponsAdapter(redemptionImages);
            carrousel.setAdapter(carouselAdapter);

            carrousel.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int value) {}

                @Override
                public void onPageScrolled(int arg1, float arg2, int arg3) {}

                @Override
                public void onPageSelected(int position) {
                    // The marker is 1-based: with 3 images, position 2 shows "3/3".
                    currentSlideNumber.setText((position+1)
                            + "/"
                            + String.valueOf(redemptionImages.length()));
                }
            });

            // Initialize the limit counter
            remainingSeconds = 600;
            // Clears any chain still pending from an earlier response. Without this, two chains
            // would each take a second off per tick.
            handler.removeCallbacks(countdownRunnable);
            // Runs once at once so the label updates straight away. The first tick takes 600 to
            // 599 and shows "9m 59s".
            countdownRunnable.run();

        } else {
            String code = JsonReader.getString(response, "code");
            String message = JsonReader.getString(response, "message");

            // Codes starting with CONEX or NATAP get the fixed localized connection message. All
            // other codes show the server's message next to the code. Both popups retry through
            // requestCoupon.
            if (code.startsWith("CONEX") || code.startsWith("NATAP")) {
                References.r().s().a("WARNING_TYPE",
                        Language.getLocalizedString("viewPopUpUps"), null,
                        Language.getLocalizedString("viewPopUpReedemPrintCouponConnectionMsg"), code,
                        Language.getLocalizedString("viewPopUpConexionBoton"), null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestCoupon();
                            }
                        }, null);
            } else {
                References.r().s().a("WARNING_TYPE",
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
    public void a() {
        // Set localized labels
        setTexts();
    }

    @Override
    public void k(JSONObject response) {
    }

    @Override
    public void l(JSONObject response) {
    }

    @Override
    public void m(JSONObject response) {
    }

    @Override
    public void n(JSONObject response) {
    }

    @Override
    public void o(JSONObject response) {
    }

    @Override
    public void c() {
    }

    @Override
    public void b() {
    }


    @Override
    public void b(RealmResults<Photo> photos) {
    }

    @Override
    public void a(RealmResults<CashbackTrade> cashbackTrades, String sampleReference, boolean result) {
    }

    @Override
    public void g(JSONObject response) {
    }

    @Override
    public void a(RealmResults<Coupon> printCoupons,
                  RealmResults<Coupon> digitalCoupons) {
    }

    @Override
    public void a(String orderNumber, int cartCount, float outOfXpAmount,
                  float cashAmount, float xpAmount,
                  RealmResults<Coupon> products) {
    }

    @Override
    public void a(RealmResults<DigitalCommerce> digitalCommerces) {
    }

    @Override
    public void onDestroy() {
        // Remove the countdown runnable from the handler
        handler.removeCallbacks(countdownRunnable);

        // Remove View service
        couponService.b(this);

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The map returned by a() replaces the field, and that returned map is what the screen
        // view sends.
        trackingParams = References.r().s().a(trackingParams);
        GTM.a(References.r().s().getBaseContext(), trackingParams);
    }
}
