/*
 * Shows the digital coupon selection screen: a list of special coupons with a grid of regular
 * coupons in its footer, a cart button with a count badge beside points and savings totals, and a
 * button for changing the digital commerce. onCreateView builds the views, fills the totals from
 * CouponService, shows any cached coupon lists and asks the service to reload them. The fragment
 * registers with the service there, unregisters in onDestroy, and implements the
 * CouponInterfaceView callbacks, of which only onCouponsLoaded, onCartUpdated and
 * onNotEnoughPoints do anything. The chosen commerce lives in the References singleton, which the
 * change popup replaces and setupCommerceButton reads back. Taps are throttled through the main
 * activity's last action time, and views and taps are reported to GTM.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.adapters.CuponArrayAdapter;
import com.garleno.bux.mobile.android.adapters.CuponazoArrayAdapter;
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
import com.garleno.bux.mobile.android.utils.view.PixelUtil;

import io.realm.RealmResults;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DigitalCouponStep2ViewFragment extends Fragment implements CouponInterfaceView {

    private CouponService couponService;

    private Spinner spinner;
    /**
     * Lists last handed to the grid adapter and the list adapter, kept so onCouponsLoaded can tell
     * whether new results differ from what is on screen; both stay null until the first rebuild.
     */
    private RealmResults<Coupon> shownCoupons;
    private RealmResults<Coupon> shownCuponazos;

    /**
     * Screen-view parameters filled in onCreate and merged with user parameters on every onStart.
     */
    private Map<String, String> screenParams = new HashMap<String, String>();

    private View rootView;

    /**
     * The change-commerce popup; it is made non-cancelable, so its own buttons are the only way to
     * dismiss it.
     */
    private AlertDialog dialog;
    private ListView listadoCuponazos;
    private GridView listadoCupones;
    private TextView title;
    private Button listButton;
    private TextView imprimir_cupon_puntos;
    private TextView imprimir_cupon_ahorro;
    private TextView puntos_label;
    private TextView ahorro_label;
    private ImageView helpButton;
    private LinearLayout loaderContainer;
    private ImageView loader;
    private LinearLayout digital_commerce;
    /**
     * Kept in a field so onDestroyView can detach exactly this listener from the button's view
     * tree.
     */
    private ViewTreeObserver.OnPreDrawListener cartPositionListener;

    @Override
    public void onProfileUpdated() {

    }

    /**
     * Builds and shows the popup for choosing a digital commerce from the service's list,
     * preselecting the one held in References; only the confirm button changes anything.
     */
    private void showChangeCommercePopup() {
        View popupView = References.getInstance().getMainActivity().getLayoutInflater().inflate(R.layout.change_digital_commerce_popup, null);

        ImageView cross_button = (ImageView) popupView.findViewById(R.id.boton_aspa);
        cross_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
        }
        });
        TextView text = (TextView) popupView.findViewById(R.id.text);
        text.setTypeface(References.getInstance().getRegularTypeface());
        text.setText(Language.getLocalizedString("viewDigitalCouponChangeCommercePopupText"));

        LinearLayout selector = (LinearLayout)popupView.findViewById(R.id.selector);
        spinner = (Spinner) selector.findViewById(R.id.selectorInput);
        ImageButton selector_button = (ImageButton) selector.findViewById(R.id.boton_flecha);
        selector_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Grows the arrow from 75% to 100% around its centre over 200 ms; the dropdown
                // opens only when the animation ends.
                ScaleAnimation scale2 = new ScaleAnimation(0.75f,1.00f,0.75f,1.00f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
                scale2.setDuration(200);
                scale2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        References.getInstance().getMainActivity().hideKeyboard();
                        spinner.requestFocus();
                        // Hides the keyboard first, then opens the spinner's dropdown as if the
                        // spinner itself had been tapped.
                        spinner.performClick();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                view.startAnimation(scale2);
            }
        });

        RealmResults<DigitalCommerce> digitalCommerces = couponService.getDigitalCommerces();
        DigitalCommerceArrayAdapter digitalCommerceArrayAdapter = new DigitalCommerceArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), digitalCommerces);
        spinner.setAdapter(digitalCommerceArrayAdapter);

        //Preselect the currently chosen commerce
        try {
            // The loop does not stop at a match, so with duplicate ids the last matching entry
            // stays selected. If References holds no commerce, the call on null throws, the catch
            // logs it and the spinner keeps its default first entry.
            for (int i=0; i < digitalCommerces.size(); i++) {
                if (digitalCommerces.get(i).getCommerceId() == References.getInstance().getDigitalCommerce().getCommerceId()) {
                    spinner.setSelection(i);
                }
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

        spinner.requestLayout();

        Button button = (Button) popupView.findViewById(R.id.button);
        button.setTypeface(References.getInstance().getBoldTypeface());
        button.setText(Language.getLocalizedString("viewDigitalCouponStep2CloseButton"));
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button button2 = (Button) popupView.findViewById(R.id.button2);
        button2.setTypeface(References.getInstance().getBoldTypeface());
        button2.setText(Language.getLocalizedString("viewDigitalCouponStep1Button"));
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
        // Builds a separate object from the selected item's fields, so References keeps its own
        // commerce rather than an element of the spinner's result list.
        DigitalCommerce selectedDigitalCommerce = (DigitalCommerce)spinner.getSelectedItem();
        //Copy the selected commerce into a new object
        DigitalCommerce digitalCommerce = new DigitalCommerce();
        digitalCommerce.setCommerceId(selectedDigitalCommerce.getCommerceId());
        digitalCommerce.setExpiryDate(selectedDigitalCommerce.getExpiryDate());
        digitalCommerce.setReference(selectedDigitalCommerce.getReference());
        digitalCommerce.setName(selectedDigitalCommerce.getName());
        digitalCommerce.setAmount(selectedDigitalCommerce.getAmount());
        digitalCommerce.setStock(selectedDigitalCommerce.getStock());
        References.getInstance().setDigitalCommerce(digitalCommerce);
        // Redraws the commerce logo and rebinds its click listener for the newly stored commerce.
        setupCommerceButton();

        Map<String, String> event_params = new HashMap<String, String>();
        event_params.put("event_category", "cupones_digitales");
        event_params.put("event_action", "cambiar_tienda");
        event_params.put("event_label", digitalCommerce.getName());

        Map<String, String> page_params = new HashMap<String, String>();
        page_params.put("screenName", "Cupones Digitales/Popup cambiar tienda");
        page_params.put("gender", ProfileService.getInstance().getProfile().getSexo());
        page_params.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
        page_params.put("language", References.getInstance().getLanguage());
        GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), event_params, page_params);

        dialog.dismiss();
        }
        });

        // Not cancelable, so a back press or an outside tap leaves it open; the cross, close and
        // confirm buttons each call dismiss on this field.
        dialog = new AlertDialog.Builder(References.getInstance().getMainActivity())
                .setView(popupView)
                .setCancelable(false)
                .create();

        dialog.show();
    }

    /**
     * Shows the current commerce's logo and makes its button open the change popup; with no
     * commerce in References nothing is set, so the button gets no listener.
     */
    private void setupCommerceButton() {
        DigitalCommerce temp_commerce = null;
        if ((temp_commerce = References.getInstance().getDigitalCommerce()) != null) {
            // The commerce reference holds Base64 image bytes; if they don't decode as an image,
            // decodeByteArray returns null and the image view is cleared.
            byte[] decodedString = Base64.decode(temp_commerce.getReference(), Base64.DEFAULT);
            Bitmap logo = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            ImageView logo_image = (ImageView)rootView.findViewById(R.id.digital_commerce_image);
            logo_image.setImageBitmap(logo);
            logo_image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            digital_commerce = (LinearLayout) rootView.findViewById(R.id.digital_commerce_button);
            digital_commerce.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    long tempClickTime = (new Date()).getTime();

                    //Avoid multiple fast taps that generates several card clicks
                    if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < tempClickTime) {

                        References.getInstance().getMainActivity().setLastActionTime(tempClickTime);
                        ScaleAnimation scale = new ScaleAnimation(0.75f, 1.00f, 0.75f, 1.00f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scale.setDuration(200);
                        scale.setAnimationListener(new Animation.AnimationListener() {
                                                       @Override
                                                       public void onAnimationStart(Animation animation) {

                                                       }

                                                       @Override
                                                       public void onAnimationEnd(Animation animation) {
                                                           // The popup opens only after the 200 ms press
                                                           // animation completes.
                                                           showChangeCommercePopup();
                                                       }

                                                       @Override
                                                       public void onAnimationRepeat(Animation animation) {

                                                       }
                                                   });
                        view.startAnimation(scale);
                    }
                }
            });
        }
    }

    /**
     * Applies localized strings; refresh calls it again so a language change shows without
     * rebuilding the view.
     */
    private void updateTexts(){
        try {

            title.setText(Language.getLocalizedString("viewDigitalCouponTitle"));
            listButton.setText(Language.getLocalizedString("viewDigitalCouponBotonGoToStep2"));
            puntos_label.setText(Language.getLocalizedString("viewImprimirCuponPuntosLabel"));
            ahorro_label.setText(Language.getLocalizedString("viewImprimirCuponAhorroLabel"));
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Draws the given text centred on the basket circle drawable and returns the new bitmap used
     * as the cart button's right-hand icon.
     */
    public Bitmap createCartBadge(String text) {
        Bitmap badge = BitmapFactory.decodeResource(References.getInstance().getMainActivity().getResources(), R.drawable.icono_circulo_cesta);
        // Canvas needs a mutable bitmap, so the decoded resource is copied as mutable, falling
        // back to ARGB_8888 when it reports no config.
        Bitmap result = badge.copy(badge.getConfig() == null ? Bitmap.Config.ARGB_8888 : badge.getConfig(), true);
        Canvas canvas = new Canvas(result);
        Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        badgePaint.setColor(Color.WHITE);
        DisplayMetrics metrics = References.getInstance().getMainActivity().getResources().getDisplayMetrics();
        float dp = 14f;
        // Converts 14 dp to pixels: at 480 dpi that is 480 / 160 * 14 = 42 px.
        float fpixels = metrics.densityDpi / 160f * dp;
        badgePaint.setTextSize(fpixels);

        badgePaint.setTypeface(References.getInstance().getRegularTypeface());
        Rect textBounds = new Rect();
        badgePaint.getTextBounds(text, 0, text.length(), textBounds);
        // Integer maths centres the text: on a 60 px badge with text 20 px wide and 30 px high, x
        // = 20 and the baseline y = 45.
        canvas.drawText(text, (result.getWidth() - textBounds.width()) / 2, (result.getHeight()+ textBounds.height()) / 2, badgePaint);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //events
        screenParams.put("screenName", "Cupones Digitales/Selección de Cupones");
        screenParams.put("level1", "Cupones Digitales");
        screenParams.put("level2", "Selección de Cupones");
        // Screen-view parameters; user parameters are added in onStart before the view is tracked.
        screenParams.put("language", References.getInstance().getLanguage());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        couponService = CouponService.getInstance();
        // Registers this fragment with the coupon service; the matching removeView is in
        // onDestroy, not onDestroyView.
        couponService.addView(this);

        Typeface regular = References.getInstance().getRegularTypeface();
        Typeface bold = References.getInstance().getBoldTypeface();

        rootView = inflater.inflate(R.layout.fragment_digital_coupons_paso2, container, false);

        helpButton = (ImageView) rootView.findViewById(R.id.help_button);
        helpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                long tempClickTime = (new Date()).getTime();

                //Avoid multiple fast taps that generates several card clicks
                if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < tempClickTime) {

                    References.getInstance().getMainActivity().setLastActionTime(tempClickTime);
                    ScaleAnimation scale = new ScaleAnimation(0.75f, 1.00f, 0.75f, 1.00f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scale.setDuration(200);
                    scale.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            Map<String, String> event_params = new HashMap<String, String>();
                            event_params.put("event_category", "cupones_tutorial");
                            event_params.put("event_action", "ver_tutorial");
                            event_params.put("event_label", "cupones_digitales");

                            Map<String, String> page_params = new HashMap<String, String>();
                            page_params.put("screenName", "Cupones Digitales/Selección de Cupones");
                            page_params.put("gender", ProfileService.getInstance().getProfile().getSexo());
                            page_params.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                            page_params.put("language", References.getInstance().getLanguage());
                            GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), event_params, page_params);

                            References.getInstance().getMainActivity().navigateToFragment(DigitalCouponAyudaViewFragment.class.getName(), Constants.animationGoRight);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    view.startAnimation(scale);
                }
            }
        });

        title = (TextView) rootView.findViewById(R.id.title);
        title.setTypeface(bold);

        // Cart button that leads to step 3; its enabled state, badge and the totals beside it
        // follow the cart count.
        listButton = (Button) rootView.findViewById(R.id.goToStep3);
        listButton.setTypeface(regular);
        listButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                long tempClickTime = (new Date()).getTime();

                //Avoid multiple fast taps that generates several card clicks
                if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < tempClickTime) {

                References.getInstance().getMainActivity().setLastActionTime(tempClickTime);

                Map<String, String> event_params = new HashMap<String, String>();
                event_params.put("event_category", "cupones_digitales");
                event_params.put("event_action", "cartera_llena");
                event_params.put("event_label", imprimir_cupon_puntos.getText().toString());

                Map<String, String> page_params = new HashMap<String, String>();
                page_params.put("screenName", "Cupones Digitales/Selección de Cupones");
                page_params.put("gender", ProfileService.getInstance().getProfile().getSexo());
                page_params.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                page_params.put("language", References.getInstance().getLanguage());
                GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), event_params, page_params);

                    References.getInstance().getMainActivity().navigateToFragment(DigitalCouponStep3ViewFragment.class.getName(), Constants.animationGoRight);
                }
            }
        });
        // Before each draw, stores with the main activity a point 25 dp left of the button's right
        // edge and 20 dp below its top, tagged with this fragment's class name; returning true
        // lets the draw go ahead.
        cartPositionListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int[] location = new int[2];
                listButton.getLocationOnScreen(location);

                References.getInstance().getMainActivity().rememberTouchPosition(location[0] + listButton.getMeasuredWidth() - PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 25), location[1] + PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 20), DigitalCouponStep2ViewFragment.class.getName());
                return true;
            }
        };
        listButton.getViewTreeObserver().addOnPreDrawListener(cartPositionListener);

        puntos_label = (TextView) rootView.findViewById(R.id.imprimir_cupon_puntos_label);
        puntos_label.setTypeface(regular);

        imprimir_cupon_puntos = (TextView) rootView.findViewById(R.id.imprimir_cupon_puntos_value);
        imprimir_cupon_puntos.setTypeface(regular);

        ahorro_label = (TextView) rootView.findViewById(R.id.imprimir_cupon_ahorro_label);
        ahorro_label.setTypeface(regular);

        imprimir_cupon_ahorro = (TextView) rootView.findViewById(R.id.imprimir_cupon_ahorro_value);
        imprimir_cupon_ahorro.setTypeface(regular);

        // Expects totalCartElements as an Integer and totalPuntos and totalAhorro as Float values
        // in the map.
        Map couponTotals = couponService.getCouponTotals("DIGITALCOUPON");
        BitmapDrawable cartIcon;
        if((Integer)couponTotals.get("totalCartElements") > 0){
            cartIcon = new BitmapDrawable(References.getInstance().getMainActivity().getResources(), createCartBadge("" + couponTotals.get("totalCartElements")));
            listButton.setEnabled(true);

            // Formats with two decimals and a comma, then drops a ",00" ending: 12.0 gives "12,00"
            // and shows "12", while 12.5 shows "12,50". The formatted text is at least four
            // characters long, so the three-character substring is always in range.
            String shownPuntos = String.format("%.2f", (Float)couponTotals.get("totalPuntos")).replace(".", ",");
            if((shownPuntos.substring((shownPuntos.length() - 3), shownPuntos.length())).equals(",00")){
                shownPuntos = shownPuntos.substring(0, (shownPuntos.length() - 3));
            }

            String shownAhorro = String.format("%.2f", (Float)couponTotals.get("totalAhorro")).replace(".", ",");
            if((shownAhorro.substring((shownAhorro.length() - 3), shownAhorro.length())).equals(",00")){
                shownAhorro = shownAhorro.substring(0, (shownAhorro.length() - 3));
            }
            imprimir_cupon_puntos.setText(shownPuntos+"");
            // The HTML entity is turned into text by Html.fromHtml and appended, so the amount
            // ends with the euro sign.
            imprimir_cupon_ahorro.setText(shownAhorro+ Html.fromHtml("&#8364;"));
        }else{
            // An empty cart shows a "0" badge, zero totals and a disabled cart button, so step 3
            // can't be opened.
            cartIcon = new BitmapDrawable(References.getInstance().getMainActivity().getResources(), createCartBadge("0"));
            listButton.setEnabled(false);

            imprimir_cupon_puntos.setText("0");
            imprimir_cupon_ahorro.setText("0" + Html.fromHtml("&#8364;"));
        }

        listButton.setCompoundDrawablesWithIntrinsicBounds(null, null, cartIcon, null);
        setupCommerceButton();

        listadoCuponazos = (ListView) rootView.findViewById(R.id.listado_cuponazos);

        LinearLayout listadoCuponazos_footer = (LinearLayout) inflater.inflate(R.layout.cuponazo_elemento_footer, null);
        listadoCuponazos.addFooterView(listadoCuponazos_footer);

        // The coupon grid and the loader sit inside the list's footer, so they scroll below the
        // special coupons.
        listadoCupones = (GridView) listadoCuponazos_footer.findViewById(R.id.gridview);

        loaderContainer = (LinearLayout) listadoCuponazos_footer.findViewById(R.id.loaderContainer);
        loader = (ImageView) listadoCuponazos_footer.findViewById(R.id.loader);
        loaderContainer.setVisibility(View.VISIBLE);

        Display display = ((WindowManager)References.getInstance().getMainActivity().getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        DisplayMetrics metrics = References.getInstance().getMainActivity().getResources().getDisplayMetrics();
        float dp = 350f;
        float fpixels = metrics.densityDpi / 160f * dp;

        // Sizes the loader to the screen height minus 350 dp: at 480 dpi on a 1920 px tall screen
        // that is 1920 - 1050 = 870 px.
        loaderContainer.getLayoutParams().height = size.y - Math.round(fpixels);
        loaderContainer.requestLayout();

        ((AnimationDrawable)loader.getBackground()).start();

        // No special coupons are shown until onCouponsLoaded sets a real adapter.
        listadoCuponazos.setAdapter(null);

        updateTexts();

        Map couponLists = couponService.getCouponLists();
        RealmResults<Coupon> specialCoupons = (RealmResults<Coupon>)couponLists.get("specialCoupons");
        RealmResults<Coupon> coupons = (RealmResults<Coupon>)couponLists.get("coupons");

        // Cached lists are shown at once when either one is non-empty; reloading from the service
        // follows either way.
        if((specialCoupons.size() > 0) || (coupons.size() > 0)){
            onCouponsLoaded(specialCoupons, coupons);
        }

        //Load coupons for the current screen
        couponService.startSpecialCoupons(References.getInstance().getCurrentScreen(), true, "DIGITALCOUPON");

        return rootView;
    }

    //Reload coupons and texts
    @Override
     public void refresh() {
        // Restarts loading for the current screen and reapplies the localized texts.
        couponService.startSpecialCoupons(References.getInstance().getCurrentScreen(), true, "DIGITALCOUPON");
        updateTexts();
    }

    @Override
    public void onDestroyView(){
        if (cartPositionListener != null) {
            // Detaches the pre-draw listener so the button's position stops being reported once
            // the view is gone.
            listButton.getViewTreeObserver().removeOnPreDrawListener(cartPositionListener);
            cartPositionListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy(){
        couponService.removeView(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so each return to this screen is tracked again with the user's
        // parameters.
        screenParams = References.getInstance().getMainActivity().addUserParams(screenParams);
        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), screenParams);
    }

    /**
     * The callbacks below that have empty bodies are required by CouponInterfaceView and do
     * nothing here.
     */
    @Override
    public void onCashbackAction(JSONObject response) {
    }

    @Override
    public void onCouponsLoaded(RealmResults<Coupon> specialCoupons, RealmResults<Coupon> coupons) {
        boolean isLoaded = false;

        // On the first call both shown lists are null, so isLoaded ends false and the adapters are
        // built.
        if ((shownCuponazos != null) && (shownCuponazos.size() == specialCoupons.size())) {
            isLoaded = true;
            for (int i = 0; (i < specialCoupons.size()) && isLoaded; i++) {
                if (!specialCoupons.get(i).getCouponCode().equals(shownCuponazos.get(i).getCouponCode())) {
                    isLoaded = false;
                }
            }
        }
        if ((shownCoupons != null) && (shownCoupons.size() == coupons.size())) {
            for (int i = 0; (i < coupons.size())&& isLoaded; i++) {
                if (!coupons.get(i).getCouponCode().equals(shownCoupons.get(i).getCouponCode())) {
                    isLoaded = false;
                }
            }
        } else {
            isLoaded = false;
        }

        if (!isLoaded) {
            CuponazoArrayAdapter cuponazoAdapter = new CuponazoArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), specialCoupons, "DIGITALCOUPON");
            listadoCuponazos.setAdapter(cuponazoAdapter);

            CuponArrayAdapter cuponAdapter = new CuponArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), coupons, "DIGITALCOUPON");
            DisplayMetrics metrics = References.getInstance().getMainActivity().getResources().getDisplayMetrics();
            float dp = 280f;
            float fpixels = metrics.densityDpi / 160f * dp;

            if((coupons.size() % 2) == 0){
                // The grid gets a fixed height of 280 dp per row of two coupons: five coupons make
                // three rows, so at 480 dpi the height is 3 * 840 = 2520 px.
                listadoCupones.getLayoutParams().height = (coupons.size()/2) * Math.round(fpixels);
            }else {
                listadoCupones.getLayoutParams().height = ((coupons.size()+1)/2) * Math.round(fpixels);
            }

            listadoCupones.setAdapter(cuponAdapter);
            listadoCupones.requestLayout();

            ((AnimationDrawable) loader.getBackground()).stop();
            loaderContainer.setVisibility(View.GONE);

            // Remembers these lists for the next comparison.
            shownCuponazos = specialCoupons;
            shownCoupons = coupons;
        }
    }

    @Override
    public void onCartUpdated(final String origen, int totalCartElements, float totalPuntos, float totalAhorro, float totalCartPrice, RealmResults<Coupon> coupons) {
        // Reacts only to updates from the digital coupon cart; other origins are ignored.
        if ("DIGITALCOUPON".equals(origen)) {
            try {
                final BitmapDrawable cartIcon = new BitmapDrawable(References.getInstance().getMainActivity().getResources(), createCartBadge("" + totalCartElements));

                if (totalCartElements > 0) {
                    listButton.setEnabled(true);
                    // With items, the new badge is applied after 600 ms on the thread that created
                    // the Handler, which needs a Looper; an empty cart updates the badge and
                    // disables the button at once.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            listButton.setCompoundDrawablesWithIntrinsicBounds(null, null, cartIcon, null);
                        }
                    }, 600);
                } else {
                    listButton.setEnabled(false);
                    listButton.setCompoundDrawablesWithIntrinsicBounds(null, null, cartIcon, null);
                }

                // Same ",00" trimming as in onCreateView, applied to the totals passed in.
                String shownPuntos = String.format("%.2f", totalPuntos).replace(".", ",");
                if((shownPuntos.substring((shownPuntos.length() - 3), shownPuntos.length())).equals(",00")){
                    shownPuntos = shownPuntos.substring(0, (shownPuntos.length() - 3));
                }

                String shownAhorro = String.format("%.2f", totalAhorro).replace(".", ",");
                if((shownAhorro.substring((shownAhorro.length() - 3), shownAhorro.length())).equals(",00")){
                    shownAhorro = shownAhorro.substring(0, (shownAhorro.length() - 3));
                }

                imprimir_cupon_puntos.setText(shownPuntos);
                imprimir_cupon_ahorro.setText(shownAhorro+ Html.fromHtml("&#8364;"));

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onNotEnoughPoints() {
        // Shows a warning popup whose button closes all popups and returns to the home screen.
        References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpReedemPrintCouponFaltanPuntosTitulo"), null, Language.getLocalizedString("viewPopUpReedemPrintCouponFaltanPuntosMsg"), null, Language.getLocalizedString("viewPopUpReedemPrintCouponFaltanPuntosBoton"), null, new View.OnClickListener() {
            public void onClick(View view) {
                References.getInstance().getMainActivity().hidePopUps();
                References.getInstance().getMainActivity().navigateToFragment(HomeViewFragment.class.getName(), Constants.animationGoRight);
            }
        }, null);

        return;
    }

    @Override
    public void onCashbackTradesLoaded(RealmResults<CashbackTrade> trades, String type, boolean isReedemable) {

    }

    @Override
    public void onCommercesLoaded(RealmResults<DigitalCommerce> digitalCommerces) {

    }

    @Override
    public void onCouponAction(JSONObject response) {

    }

    @Override
    public void onPrintResponse(JSONObject response) {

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
    public void onPhotosLoaded(RealmResults<Photo> photos) {
    }
}
