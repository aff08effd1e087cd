/*
 * Runs the home screen, which has two jobs: taking a ten-character pincode and showing a rotating
 * notification banner. The pincode is typed into a hidden EditText whose TextWatcher copies it
 * into ten character boxes and a row of cursor boxes. submitPincode sends it through
 * ProfileService, and onQrResult turns the reply into popups, a promo fetch or an HTML popup; a
 * promo reply comes back through onPromoToken, which opens a webview. For the banner,
 * refreshNotificationTexts builds up to five candidate texts from unread notifications and cart
 * totals. showNextNotification then shows one at a time in a fixed priority order, closes it after
 * five seconds and moves on to the next. onCreateView binds every view, registers this fragment
 * with three services and picks the menu fragment by language, so all other methods depend on it
 * having run first.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.view.NotificationInterfaceView;
import com.garleno.bux.mobile.android.interfaces.view.ProfileInterfaceView;
import com.garleno.bux.mobile.android.interfaces.view.PromoInterfaceView;
import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.models.HistoricoElemento;
import com.garleno.bux.mobile.android.models.Notification;
import com.garleno.bux.mobile.android.models.Photo;
import com.garleno.bux.mobile.android.models.Product;
import com.garleno.bux.mobile.android.models.ProductCategory;
import com.garleno.bux.mobile.android.models.Promo;
import com.garleno.bux.mobile.android.services.AccountService;
import com.garleno.bux.mobile.android.services.CouponService;
import com.garleno.bux.mobile.android.services.NotificationService;
import com.garleno.bux.mobile.android.services.ProductService;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.services.PromoService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.qr.QrScanner;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.view.PixelUtil;
import com.garleno.bux.mobile.android.utils.webview.GarlenoWebview;
import com.garleno.bux.mobile.android.utils.webview.PopupWebview;

import io.realm.RealmResults;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fragment de inicio: ingreso de pincode, menu de botones y notificaciones de la home
 */

public class HomeViewFragment extends Fragment implements ProfileInterfaceView,
        NotificationInterfaceView, PromoInterfaceView {
    /**
     * Inflated in onCreateView; submitPincode clears focus on it so that no child keeps the
     * keyboard open.
     */
    private View rootView;
    /**
     * Filled in onCreate with screen name, level and language; onStart replaces it with the map
     * returned by addUserParams before sending the screen view to GTM.
     */
    private Map<String, String> analyticsParams = new HashMap<String, String>();

    /**
     * The real text field for the pincode; what it shows on screen is drawn by the character and
     * cursor boxes below, which its TextWatcher keeps up to date.
     */
    private EditText pincodeInput;
    /**
     * The ten character boxes hold positions 0 to 9 of the typed code and are reached only through
     * setPincodeCharacter, which maps position to field.
     */
    private TextView pincodeCharacter1;
    private TextView pincodeCharacter2;
    private TextView pincodeCharacter3;
    private TextView pincodeCharacter4;
    private TextView pincodeCharacter5;
    private TextView pincodeCharacter6;
    private TextView pincodeCharacter7;
    private TextView pincodeCharacter8;
    private TextView pincodeCharacter9;
    private TextView pincodeCharacter10;
    /**
     * The ten cursor boxes hold the same positions; at most one, the one at the current text
     * length, blinks with an underscore.
     */
    private TextView cursorPincodeCharacter1;
    private TextView cursorPincodeCharacter2;
    private TextView cursorPincodeCharacter3;
    private TextView cursorPincodeCharacter4;
    private TextView cursorPincodeCharacter5;
    private TextView cursorPincodeCharacter6;
    private TextView cursorPincodeCharacter7;
    private TextView cursorPincodeCharacter8;
    private TextView cursorPincodeCharacter9;
    private TextView cursorPincodeCharacter10;
    private Button pincodeButton;
    private TextView pincodeHeaderText;
    private RelativeLayout notificationLayout;
    private TextView notificationText;
    private ImageView notificationTypeImage;
    private ImageButton notificationCloseButton;

    /**
     * Each tag names one of the five banner kinds; the chosen tag is kept in
     * selectedNotificationTag and compared with equals by the auto-close timer, the banner click
     * and the close button.
     */
    private static String serverNotificationTag = "NOTIFICATION_NOTIFICACIONESSERVIDOR";
    private static String printCouponsNotificationTag = "NOTIFICATION_IMPRIMIRCUPONES";
    private static String refundCouponsNotificationTag = "NOTIFICATION_REEMBOLSARCUPONES";
    private static String productsNotificationTag = "NOTIFICATION_COMPRARPRODUCTOS";
    private static String digitalCouponsNotificationTag = "NOTIFICATION_CUPONESDIGITALES";
    /**
     * A null text means that banner kind has nothing to show; refreshNotificationTexts fills these
     * texts and showNextNotification and the close paths set them back to null.
     */
    private String serverText;
    private String printCouponsText;
    private String refundCouponsText;
    private String productsText;
    private String digitalCouponsText;
    /**
     * Set only when showNextNotification picks a banner, and kept after the banner hides, so it
     * always names the last banner shown.
     */
    private String selectedNotificationTag;
    /**
     * Drives the five-second auto-close; all of its pending work is removed before each new
     * banner, so only the newest banner's timer runs.
     */
    private Handler handler = new Handler();
    /**
     * Filled from NotificationService in onCreateView and replaced by onNotificationsLoaded;
     * countUnreadNotifications reads it.
     */
    List<Notification> notifications;

    private ProfileService profileService;
    private NotificationService notificationService;
    private PromoService promoService;
    private CouponService couponService;
    private ProductService productService;

    /**
     * Only one of radialMenuFragment and homeButtonsPTFragment is created, chosen by whether the
     * language is "pt"; updateLabels uses the same test to refresh whichever one exists.
     */
    private RadialMenuFragment radialMenuFragment;
    private HomeBotonesPTFragment homeButtonsPTFragment;
    /**
     * botonesZone gets its height from the screen size minus the height of peineZone; see the
     * layout listener in onCreateView.
     */
    private RelativeLayout peineZone;
    private RelativeLayout botonesZone;
    private Button backButton;

    /**
     * The last redirect URL with the client parameter added; the retry buttons in the promo popups
     * fetch it again. It stays empty until a PincodeOK reply carries a redirect.
     */
    private String promoUrl = "";

    /**
     * Counts entries whose getRead is false and returns null instead of zero, so the caller tests
     * for null. For example, three notifications with one unread give 1, while an empty list or an
     * all-read list gives null. The list must not be null because size is called on it.
     */
    private Integer countUnreadNotifications(List<Notification> notifications) {
        int unreadcount = 0;
        int total = notifications.size();
        AccountService.getInstance().getToken();

        if (total>0) {
            for (int i = 0; i < total ; i ++) {
                Notification notification = notifications.get(i);
                if (!notification.getRead()) unreadcount ++;
            }

            if (unreadcount > 0) return new Integer(unreadcount);
        }

        return null;
    }

    /**
     * Maps positions 0 to 9 to the cursor boxes and returns null for any other position, and
     * callers skip null. With a full ten-character code the position equals 10, so no cursor is
     * shown.
     */
    private TextView getCursorCharacterView(int position) {
        switch(position) {
            case 0:
                return cursorPincodeCharacter1;
            case 1:
                return cursorPincodeCharacter2;
            case 2:
                return cursorPincodeCharacter3;
            case 3:
                return cursorPincodeCharacter4;
            case 4:
                return cursorPincodeCharacter5;
            case 5:
                return cursorPincodeCharacter6;
            case 6:
                return cursorPincodeCharacter7;
            case 7:
                return cursorPincodeCharacter8;
            case 8:
                return cursorPincodeCharacter9;
            case 9:
                return cursorPincodeCharacter10;
        }

        return null;
    }

    /**
     * Sets the text without touching any running animation; onTextChanged uses this to blank every
     * cursor box except the current one.
     */
    private void setCursorCharacterText(int position, String text) {
        TextView textView = getCursorCharacterView(position);
        if (textView != null) textView.setText(text);
    }

    /**
     * Fades alpha from 0 to 1 over 50 ms after a 20 ms offset, reversing forever, which gives the
     * blink. Boxes that blinked before keep their animation, but onTextChanged empties their text,
     * so they show nothing.
     */
    private void animateCursorCharacter(int position, String text) {
        TextView textView = getCursorCharacterView(position);
        if (textView != null) {
            textView.setText(text);
            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(50);
            animation.setStartOffset(20);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setRepeatCount(Animation.INFINITE);
            textView.startAnimation(animation);
        }
    }

    /**
     * Sizes each box to a tenth of the pincode button's width, so the ten boxes together span the
     * button; a 600 px button gives 60 px boxes. The text is upper-cased, so "a" shows as "A".
     * Positions outside 0 to 9 are ignored.
     */
    private void setPincodeCharacter(int position, String text) {
        TextView textView = null;
        switch(position) {
            case 0:
                textView = pincodeCharacter1;
                break;
            case 1:
                textView = pincodeCharacter2;
                break;
            case 2:
                textView = pincodeCharacter3;
                break;
            case 3:
                textView = pincodeCharacter4;
                break;
            case 4:
                textView = pincodeCharacter5;
                break;
            case 5:
                textView = pincodeCharacter6;
                break;
            case 6:
                textView = pincodeCharacter7;
                break;
            case 7:
                textView = pincodeCharacter8;
                break;
            case 8:
                textView = pincodeCharacter9;
                break;
            case 9:
                textView = pincodeCharacter10;
                break;
        }

        if (textView != null) {
            textView.setWidth(pincodeButton.getWidth()/10);
            textView.requestLayout();
            textView.setText(text.toUpperCase());
        }

    }

    /**
     * Starts with all five texts set to null and sets each one only when its source is non-zero,
     * then hands off to showNextNotification. Because of the reset, a text dropped by the
     * auto-close comes back on the next refresh if its source is still non-zero; the one-hour
     * close dates then decide whether it shows.
     */
    private void refreshNotificationTexts() {
        serverText = null;
        printCouponsText = null;
        refundCouponsText = null;
        productsText = null;
        digitalCouponsText = null;

        Integer unreadNotifications = countUnreadNotifications(notifications);
        if (unreadNotifications != null) {
            serverText = Language.getLocalizedString("viewHomeNotificationNotificationServerText");
        }

        // The coupon totals are queried for each cart type ("IMPRIMIR", "REEMBOLSO",
        // "DIGITALCOUPON"); the products cart uses getCartSummary instead. Every map is read under
        // the "totalCartElements" key.
        Map<String, Object> totals = couponService.getCouponTotals("IMPRIMIR");
        // The value is cast to Integer and unboxed into an int.
        int total = ((Integer) totals.get("totalCartElements"));

        if (total > 0) {
            printCouponsText = Language.getLocalizedString("viewHomeNotificationPrintCouponsText");
        }

        totals = couponService.getCouponTotals("REEMBOLSO");
        total = ((Integer) totals.get("totalCartElements"));

        if (total > 0) {
            refundCouponsText = Language.getLocalizedString("viewHomeNotificationRefundCouponsText");
        }

        totals = productService.getCartSummary();
        total = (Integer) totals.get("totalCartElements");

        if (total > 0) {
            productsText = Language.getLocalizedString("viewHomeNotificationProductsText");
        }

        totals = couponService.getCouponTotals("DIGITALCOUPON");
        total = (Integer) totals.get("totalCartElements");

        if (total > 0) {
            digitalCouponsText = Language.getLocalizedString("viewHomeNotificationDigitalCouponText");
        }

        showNextNotification();
    }

    /**
     * Acts on the length of the upper-cased text. Fewer than ten characters reopens the input
     * instead of sending. Exactly ten shows the loader and sends the code, and the reply arrives
     * in onQrResult, which hides the loader. More than ten only hides the keyboard and popups.
     * Typing "ab12cd34ef" sends "AB12CD34EF".
     */
    private void submitPincode() {
        rootView.clearFocus();
        String pincode = pincodeInput.getText().toString().toUpperCase();

        if (pincode.length() < 10) {
            showPincodeInput();
        }
        else {
            References.getInstance().getMainActivity().hideKeyboard();
            References.getInstance().getMainActivity().hidePopUps();

            if (pincode.length() == 10) {
                rootView.clearFocus();
                References.getInstance().getMainActivity().hideKeyboard();
                References.getInstance().getMainActivity().hidePopUps();

                // Agregamos loader
                References.getInstance().getMainActivity().showLoader(true);

                // Realizamos la redencion del pincode
                profileService.sendQrCode(pincode);
            }
        }
    }

    /**
     * Sets the localized labels, refreshes the menu fragment and rebuilds the banner texts, in
     * that order. Any exception is caught and printed, so a failure midway leaves the later steps
     * undone without stopping the screen.
     */
    private void updateLabels() {
        try {
            pincodeButton.setText(Language.getLocalizedString("viewHomePincodeLabel"));
            pincodeHeaderText.setText(Language.getLocalizedString("viewHomePincodeHeaderLabel"));
            backButton.setText(Language.getLocalizedString("viewHomeBack_button"));
            // This language test must match the one in onCreateView, because only the fragment
            // chosen there is non-null.
            if(References.getInstance().getLanguage().equals("pt")){
                homeButtonsPTFragment.refresh();
            }else {
                radialMenuFragment.refresh();
            }
            refreshNotificationTexts();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Works in two phases. If a banner is showing, it is faded out over 500 ms and the method
     * calls itself again from onAnimationEnd. Otherwise it takes the first kind in the order
     * server, products, refund, print, digital whose text is not null and which was either never
     * closed or was closed at least an hour ago.
     */
    private void showNextNotification() {
        try {
            // Si ya hay una notificacion en pantalla la vamos a animar para ocultarla y al terminar la animacion
            // vamos a volver a llamar a este mismo metodo para mostrar la proxima notificacion si esta existe
            if (notificationLayout.getVisibility() == View.VISIBLE) {
                Animation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(500);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        notificationLayout.setVisibility(View.GONE);
                        showNextNotification();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                notificationLayout.startAnimation(animation);
            }
            // Si no hay una notificacion en pantalla tenemos que ver si hay proximas notificaciones
            else {
                boolean gotNotification = false;
                Date currentDate = new Date();
                // One hour is 1000*60*60 = 3,600,000 ms. A banner closed at 10:00 stays hidden at
                // 10:59 and can show again from 11:00 on.
                Date oneHourAgo = new Date(currentDate.getTime()-(1000*60*60));
                // Each kind is paired with one NotificationService date: the start date goes with
                // server, the last date with products, the next date with refund, the end date
                // with print and the last update with digital. The close button writes the same
                // pairs, so the two places must stay in step.
                Date firstNotificationLastDate = notificationService.getStartDate();
                Date productsLastDate = notificationService.getLastDate();
                Date refundCouponsLastDate = notificationService.getNextDate();
                Date printCouponsLastDate = notificationService.getEndDate();
                Date digitalCouponsLastDate = notificationService.getLastUpdate();

                // Primero vamos a mostrar el de servidor
                if (serverText != null && (firstNotificationLastDate == null || firstNotificationLastDate.getTime() <= oneHourAgo.getTime())) {
                    gotNotification = true;
                    notificationTypeImage.setImageResource(R.drawable.icono_warning_notificacion);
                    notificationText.setText(serverText);
                    selectedNotificationTag = serverNotificationTag;
                }
                // Luego el de productos
                else if (productsText != null && (productsLastDate == null || productsLastDate.getTime() <= oneHourAgo.getTime())) {
                    gotNotification = true;
                    notificationTypeImage.setImageResource(R.drawable.icono_producto_notificacion);
                    notificationText.setText(productsText);
                    selectedNotificationTag = productsNotificationTag;
                }
                // Luego el de reembolsar cupones
                else if (refundCouponsText != null && (refundCouponsLastDate == null || refundCouponsLastDate.getTime() <= oneHourAgo.getTime())) {
                    gotNotification = true;
                    notificationTypeImage.setImageResource(R.drawable.icono_cupon_notificacion);
                    notificationText.setText(refundCouponsText);
                    selectedNotificationTag = refundCouponsNotificationTag;
                }
                // Luego el de imprimir cupones
                else if (printCouponsText != null && (printCouponsLastDate == null || printCouponsLastDate.getTime() <= oneHourAgo.getTime())) {
                    gotNotification = true;
                    notificationTypeImage.setImageResource(R.drawable.icono_cupon_notificacion);
                    notificationText.setText(printCouponsText);
                    selectedNotificationTag = printCouponsNotificationTag;
                }
                // Luego el de CuponesDigitales
                else if (digitalCouponsText != null && (digitalCouponsLastDate == null || digitalCouponsLastDate.getTime() <= oneHourAgo.getTime())) {
                    gotNotification = true;
                    notificationTypeImage.setImageResource(R.drawable.icono_cupon_notificacion);
                    notificationText.setText(digitalCouponsText);
                    selectedNotificationTag = digitalCouponsNotificationTag;
                }
                // Si no hay ninguna notificacion para mostrar, simplemente salimos de la funcion
                // y el popup de notificacion queda oculto sin hacer nada

                // Si habia una notificacion para mostrar, la mostramos y ademas definimos un delay con un handler
                // para autoCerrar la notificacion
                if (gotNotification) {
                    // The layout becomes visible while the icon and text stay hidden, so at first
                    // only the empty background grows; the two are revealed when the expand
                    // animation ends.
                    notificationLayout.setVisibility(View.VISIBLE);
                    notificationTypeImage.setVisibility(View.INVISIBLE);
                    notificationText.setVisibility(View.INVISIBLE);

                    // Keeps the x scale at 1 and grows y from 0 to 1 around a pivot at the top
                    // centre, so the banner unrolls downward over 500 ms.
                    Animation expandAnimation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
                    expandAnimation.setDuration(500);
                    expandAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            notificationTypeImage.setVisibility(View.VISIBLE);
                            notificationText.setVisibility(View.VISIBLE);

                            // The icon scales up from its centre over 300 ms while the text fades
                            // in over the same 300 ms.
                            Animation popupAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            popupAnimation.setDuration(300);
                            notificationTypeImage.startAnimation(popupAnimation);

                            Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
                            fadeInAnimation.setDuration(300);
                            notificationText.startAnimation(fadeInAnimation);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    notificationLayout.startAnimation(expandAnimation);

                    // Passing null removes every pending callback and message, so an older
                    // banner's timer cannot close this one early.
                    handler.removeCallbacksAndMessages(null);
                    // After 5000 ms the banner, if still visible, fades out, its kind is dropped
                    // in memory and the next banner is shown. No close date is stored here, unlike
                    // with the close button, so a later refresh can bring the same kind back.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Only a banner that is still visible is faded, so a banner already
                            // hidden does not get a second fade.
                            if (notificationLayout.getVisibility() == View.VISIBLE) {
                                Animation animation = new AlphaAnimation(1.0f, 0.0f);
                                animation.setDuration(500);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        notificationLayout.setVisibility(View.GONE);

                                        // Despues de mostrar la anterior la descartamos para pasar a la siguiente
                                        if (selectedNotificationTag.equals(serverNotificationTag)) {
                                            serverText = null;
                                        }
                                        else if (selectedNotificationTag.equals(printCouponsNotificationTag)) {
                                            printCouponsText = null;
                                        }
                                        else if (selectedNotificationTag.equals(productsNotificationTag)) {
                                            productsText = null;
                                        }
                                        else if (selectedNotificationTag.equals(refundCouponsNotificationTag)) {
                                            refundCouponsText = null;
                                        }
                                        else if (selectedNotificationTag.equals(digitalCouponsNotificationTag)) {
                                            digitalCouponsText = null;
                                        }

                                        showNextNotification();
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });

                                notificationLayout.startAnimation(animation);
                            }
                        }
                    }, 5000);
                }
            }

        }

        // Las excepciones se atrapan para que este error no afecte al usuario
        // le damos prioridad a dejarlo continuar navegando sin problemas
        catch (Exception e) {
            // Any failure while building or animating the banner is only printed, so the rest of
            // the screen keeps working.
            e.printStackTrace();
        }
    }

    /**
     * Makes the field visible, hands it to MainActivity.showPincodeInput with true, and starts the
     * cursor blinking at the current length. With ten characters typed that position is 10, which
     * has no cursor box.
     */
    private void showPincodeInput() {
        pincodeInput.setVisibility(View.VISIBLE);
        References.getInstance().getMainActivity().showPincodeInput(pincodeInput, true);
        animateCursorCharacter(pincodeInput.getText().toString().toUpperCase().length(), "_");
    }

    /**
     * Android re-creates fragments through a public no-argument constructor, so one must exist.
     */
    public HomeViewFragment() {
    }

    /**
     * This callback and the other empty ones below come from the three view interfaces and are not
     * used by this screen.
     */
    @Override
    public void onPersonalDataUpdated(JSONObject response) {

    }

    /**
     * Called through the view interfaces; besides the labels, updateLabels also rebuilds the
     * banner texts.
     */
    @Override
    public void refresh() {
        // Actualizamos los textos
        updateLabels();
    }

    /**
     * Ignores the code and text it receives and always shows the localized connection popup with
     * the fixed code NATAP008. Its retry button fetches promoUrl again.
     */
    @Override
    public void onPromoTokenFailed(String code, String text) {
        String title;
        String description;
        String button;

        // Mostramos el popup de error
        title = Language.getLocalizedString("viewPopUpUps");
        description = Language.getLocalizedString("viewPopUpConexionMsg");
        button = Language.getLocalizedString("viewPopUpConexionBoton");
        View.OnClickListener tryAgain = new View.OnClickListener() {
            public void onClick(View v) {
                References.getInstance().getMainActivity().hidePopUps();
                PromoService.getInstance().fetchPromos(promoUrl, "");
            }
        };
        References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", title, null, description, "NATAP008", button, null, tryAgain, null);
    }

    @Override
    public void onGdprUpdated(JSONObject response) {

    }

    /**
     * Answers the fetchPromos call made from onQrResult or from a retry. A status of "ok" opens
     * the promo webview with the token added; any other status shows an error popup.
     */
    @Override
    public void onPromoToken(JSONObject response, String url, String CodArea) {
        String status = JsonReader.getString(response, "status");

        // Si no vino ningun error es que todo estuvo bien y abrimos el webview
        if (status.equals("ok")){
            try {
                String encodedToken = URLEncoder.encode(JsonReader.getString(response, "token"), "UTF-8");
                // Always appends with "&", so the url is expected to carry a query already; urls
                // built in onQrResult always do. URLEncoder turns a token like "a b/c" into
                // "a+b%2Fc".
                url += "&tuid=" + encodedToken;
                Log.d("WebView", "Opening url: " + url);
                // Constants.webviewPromo chooses which webview GarlenoWebview opens.
                GarlenoWebview.getInstance().openWebview(Constants.webviewPromo, url);
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        else {
            // On an error reply both the code and the server message are read; which one is shown
            // depends on the code prefix below.
            String code = JsonReader.getString(response, "code");
            String text = JsonReader.getString(response, "message");
            String title;
            String button;
            // The start of the code chooses the popup: a CONEX or NATAP prefix shows the
            // localized connection message, anything else shows the server's message.
            if(code.startsWith("CONEX") || code.startsWith("NATAP")){
                String titulo = Language.getLocalizedString("viewPopUpUps");
                String descripcion = Language.getLocalizedString("viewPopUpConexionMsg");
                String boton = Language.getLocalizedString("viewPopUpConexionBoton");

                // The retry closes the popups and fetches the same stored promoUrl, with an empty
                // second argument as in every other fetchPromos call here.
                View.OnClickListener aceptar = new View.OnClickListener() {
                    public void onClick(View v) {
                        References.getInstance().getMainActivity().hidePopUps();
                        PromoService.getInstance().fetchPromos(promoUrl, "");
                    }
                };

                References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", titulo, null, descripcion, code, boton, null, aceptar, null);

            }else {

                // For other codes the server's own message text is shown, together with its code.
                title = Language.getLocalizedString("viewPopUpUps");
                button = Language.getLocalizedString("viewPopUpConexionBoton");
                View.OnClickListener tryAgain = new View.OnClickListener() {
                    public void onClick(View v) {
                        References.getInstance().getMainActivity().hidePopUps();
                        PromoService.getInstance().fetchPromos(promoUrl, "");
                    }
                };
                References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", title, null, text, code, button, null, tryAgain, null);
            }
        }
    }

    @Override
    public void onProductsLoaded(JSONObject response, List<Product> products) {

    }

    @Override
    public void onHistoryLoaded(JSONObject response, List<HistoricoElemento> history, String type) {

    }

    @Override
    public void onProfileUpdated() {

    }

    @Override
    public void onAddressUpdated(JSONObject response) {

    }

    @Override
    public void onCouponsLoaded(JSONObject response, List<Coupon> coupons) {

    }

    /**
     * Stores the new Realm results and rebuilds the banner texts right away, so the unread count
     * reflects the new list.
     */
    @Override
    public void onNotificationsLoaded(RealmResults<Notification> notifications) {
        this.notifications = notifications;
        refreshNotificationTexts();
    }

    /**
     * Answers sendQrCode. The loader is hidden first on every path. An "ok" status branches on
     * popupSelector, and a reply without that key is treated as "" and takes the PincodeOK path.
     */
    @Override
    public void onQrResult(JSONObject response) {
        References.getInstance().getMainActivity().showLoader(false);

        String status = JsonReader.getString(response, "status");

        // Si no vino ningun error procesamos la respuesta del servidor
        if (status.equals("ok")){
            // Clearing the field runs the TextWatcher, which blanks all ten boxes and resets the
            // cursor.
            pincodeInput.setText("");
            String popupSelector = "";
            if (response.has("popupSelector")) popupSelector = JsonReader.getString(response, "popupSelector");

            // Both spellings of the repeat selector open the pincode popup, showing the code the
            // server read and its message.
            if (popupSelector.equals("pincodeRepeat") || popupSelector.equals("PincodeRepeat")) {
                // Obtenemos info de la respuesta del servidor
                String pincode = JsonReader.getString(response, "pincodeLeido");
                String text = JsonReader.getString(response, "messageTXT");
                References.getInstance().getMainActivity().showPincodePopUp(text, pincode);
            }
            else if (popupSelector.equals("pincodeNew") || popupSelector.equals("PincodeRepeatPhoto")) {
                String text = JsonReader.getString(response, "messageTXT");

                String title = Language.getLocalizedString("viewPopUpUps");
                String aceptarText = Language.getLocalizedString("viewPopUpReedemPrintCouponBotonAceptar");
                View.OnClickListener aceptar = new View.OnClickListener() {
                    public void onClick(View v) {
                        References.getInstance().getMainActivity().hidePopUps();
                        QrScanner.startScan();
                    }
                };
                References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", title, null, text, null, aceptarText, null, aceptar, null);
            }
            else if (popupSelector.equals("PincodeOK") || popupSelector.equals("")) {
                // Obtenemos info de la respuesta del servidor
                String urlRedirect = JsonReader.getString(response, "urlRedirect");

                // Verificamos ahora si hay que redirigir a una promo
                if (urlRedirect != null && !urlRedirect.equals("")) {
                    // Splits on "?" to detect a query string: "promo?id=3" splits into two parts
                    // and gets "&client=ANDROID_APP", while "promo" gives one part and gets
                    // "?client=ANDROID_APP".
                    String append;
                    if (urlRedirect.split("\\?").length >= 2) append = "&client=ANDROID_APP";
                    else append = "?client=ANDROID_APP";

                    // The URL is saved before fetching so the retry buttons can repeat the call;
                    // the reply comes to onPromoToken, which then adds "&tuid=".
                    promoUrl = urlRedirect + append;
                    PromoService.getInstance().fetchPromos(promoUrl, "");
                }
                else {
                    String points = JsonReader.getString(response, "pointsTotal");
                    String pointsConsumer = JsonReader.getString(response, "pointsTotalConsumer");
                    String htmlPopup = JsonReader.getString(response, "messageHTML");
                    String jsPopup = JsonReader.getString(response, "messageJS");

                    // Si viene un popup HTML en vez de congratulations
                    if (!"".equals(htmlPopup)) {
                        // Mostramos el webview
                        PopupWebview.getInstance().showPopup(htmlPopup, "<script>" + jsPopup + "</script>");
                    }
                    // En otro caso mostramos el congratulations
                    else {
                        // Obtenemos info de la respuesta del servidor
                        String text = JsonReader.getString(response, "messageTXT");
                        // messageTXT carries the title and description joined by "@#@", so
                        // "Bien@#@Sumaste 10 puntos" gives the title "Bien" and the description
                        // "Sumaste 10 puntos".
                        String[] splitResponse = text.split("@#@");
                        String title = splitResponse[0];
                        String description = splitResponse[1];
                        String button = Language.getLocalizedString("viewPopUpAddPincodeBotonSumarMas");
                        View.OnClickListener tryAgain = new View.OnClickListener() {
                            public void onClick(View v) {
                                References.getInstance().getMainActivity().hidePopUps();
                                QrScanner.startScan();
                            }
                        };

                        // Mostramos el popup sin boton para cancelar
                        References.getInstance().getMainActivity().showPopUp("TROPHY_TYPE", title, null, description, null, button, null, tryAgain, null);
                    }
                }
            }
            else {
                // Any other selector shows the server text in a warning popup with no button or
                // listener.
                String text = JsonReader.getString(response, "messageTXT");

                String title = Language.getLocalizedString("viewPopUpUps");
                References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", title, null, text, null, null, null, null, null);
            }

        }
        else {
            // On an error reply the code chooses the popup and the message is shown only in the
            // generic case.
            String code = JsonReader.getString(response, "code");
            String text = JsonReader.getString(response, "message");

            // This code opens the pincode popup with no text and no prefilled value.
            if (code.equals("ILPI40109")) {
                // Mostramos el pincode dialog sin valor precargado
                References.getInstance().getMainActivity().showPincodePopUp(null, null);
            }
            // Pincode de prueba
            else if (code.equals("NATAP004")) {
                // NATAP004 is tested before the prefix rule below, so although it starts with
                // NATAP it gets its own test-pincode message.
                String title = Language.getLocalizedString("viewPopUpAddPincodePruebaTitle");
                String message = Language.getLocalizedString("viewPopUpAddPincodePruebaMsg");
                References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", title, null, message, null, null, null, null, null);
            }
            else {
                String title;
                String description;
                String button;
                // Stays null except in the invalid-pincode branch, which is the only one with a
                // second button.
                String button2 = null;

                // Errores de conexión
                if (code.startsWith("CONEX") || code.startsWith("NATAP")) {
                    // Connection errors show the localized pincode connection message together
                    // with the code, and the retry starts the QR scanner.
                    title = Language.getLocalizedString("viewPopUpUps");
                    description = Language.getLocalizedString("viewPopUpAddPincodeConnectionMsg");
                    button = Language.getLocalizedString("viewPopUpConexionBoton");
                    View.OnClickListener tryAgain = new View.OnClickListener() {
                        public void onClick(View v) {
                            References.getInstance().getMainActivity().hidePopUps();
                            QrScanner.startScan();
                        }
                    };

                    View.OnClickListener options = null;

                    References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", title, null, description, code, button, button2, tryAgain, options);
                }
                // Pincode ya usado
                else if (code.equals("ILPI40022")) {
                    // A used pincode shows a single button that leads to the contact screen and
                    // logs a GTM interaction.
                    title = Language.getLocalizedString("viewPopUpAddPincodeUsedTitle");
                    description = Language.getLocalizedString("viewPopUpAddPincodeUsedMessage");
                    button = Language.getLocalizedString("viewPopUpAddPincodeGoToContactSAC");

                    View.OnClickListener tryAgain = new View.OnClickListener() {
                        public void onClick(View v) {
                            References.getInstance().getMainActivity().hidePopUps();

                            // Navegamos a la ventana de contacto
                            References.getInstance().getMainActivity().navigateToFragment(ContactoPaso1ViewFragment.class.getName(), Constants.animationGoRight);

                            // Agregamos tracking de sumar puntos Qr
                            Map<String, String> activityParams = new HashMap<String, String>();
                            activityParams.put("event_category", "sumar puntos");
                            activityParams.put("event_action", "código qr");
                            activityParams.put("event_label", "contactar");

                            Map<String, String> fragmentParams = new HashMap<String, String>();
                            fragmentParams.put("screenName", "Home");
                            // The profile is read when the button is clicked, not when the popup
                            // is built, so gender and user id come from the profile as it is at
                            // that moment.
                            fragmentParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
                            fragmentParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                            fragmentParams.put("language", References.getInstance().getLanguage());

                            GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), activityParams, fragmentParams);
                        }
                    };

                    View.OnClickListener options = null;
                    References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", title, null, description, code, button, button2, tryAgain, options);
                }
                // Pincode invalido
                else if (code.equals("ILPI20020") || code.equals("ILPI20019")) {
                    // Both invalid codes show two buttons: retry opens the scanner, and the second
                    // goes to the contact screen with the same tracking as the used-pincode case.
                    title = Language.getLocalizedString("viewPopUpAddPincodeInvalidTitle");
                    description = Language.getLocalizedString("viewPopUpAddPincodeInvalidMessage");
                    button = Language.getLocalizedString("viewPopUpConexionBoton");
                    button2 = Language.getLocalizedString("viewPopUpAddPincodeGoToContactSAC");
                    View.OnClickListener tryAgain = new View.OnClickListener() {
                        public void onClick(View v) {
                            References.getInstance().getMainActivity().hidePopUps();
                            QrScanner.startScan();
                        }
                    };

                    final View.OnClickListener options = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Primero ocultamos los popups
                            References.getInstance().getMainActivity().hidePopUps();

                            // Navegamos a la ventana de contacto
                            References.getInstance().getMainActivity().navigateToFragment(ContactoPaso1ViewFragment.class.getName(), Constants.animationGoRight);

                            // Agregamos tracking de sumar puntos Qr
                            Map<String, String> activityParams = new HashMap<String, String>();
                            activityParams.put("event_category", "sumar puntos");
                            activityParams.put("event_action", "código qr");
                            activityParams.put("event_label", "contactar");

                            Map<String, String> fragmentParams = new HashMap<String, String>();
                            fragmentParams.put("screenName", "Home");
                            fragmentParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
                            fragmentParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                            fragmentParams.put("language", References.getInstance().getLanguage());

                            GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), activityParams, fragmentParams);
                        }
                    };

                    // Mostramos el popup con las opciones para reintentar el qr o contactar
                    References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", title, null, description, code, button, button2, tryAgain, options);
                }
                // Errores genéricos
                else {
                    // Unknown codes show the server message with its code and a retry that starts
                    // the QR scanner.
                    title = Language.getLocalizedString("viewPopUpUps");
                    button = Language.getLocalizedString("viewPopUpConexionBoton");
                    View.OnClickListener tryAgain = new View.OnClickListener() {
                        public void onClick(View v) {
                            References.getInstance().getMainActivity().hidePopUps();
                            QrScanner.startScan();
                        }
                    };

                    References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", title, null, text, code, button, button2, tryAgain, null);
                }
            }
        }
    }

    @Override
    public void onNotificationRead(JSONObject response) {

    }

    @Override
    public void onPointsLoaded(JSONObject response) {

    }

    @Override
    public void onPromosLoaded(RealmResults<Promo> promos) {

    }

    /**
     * Looks up the platform's "status_bar_height" dimension. A resource id of 0 means it was not
     * found, and then the result is 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onFamiliarSaved(JSONObject response) {

    }

    @Override
    public void onFamiliarAdded(JSONObject response) {

    }

    @Override
    public void onFamiliarDeleted(JSONObject response) {

    }

    // Al iniciar la pantalla
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fixed analytics values are set once per fragment instance; onStart adds the user values
        // before each screen view.
        super.onCreate(savedInstanceState);

        analyticsParams.put("screenName", "Home");
        analyticsParams.put("level1", "Home");
        analyticsParams.put("language", References.getInstance().getLanguage());
    }

    /**
     * El metodo que crea la vista para esta ventana y llama a todos loe elementos graficos
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The services are singletons. addView registers this fragment for their callbacks, such
        // as onQrResult and onPromoToken, and onDestroy removes it again.
        profileService = ProfileService.getInstance();
        notificationService = NotificationService.getInstance();
        promoService = PromoService.getInstance();
        couponService = CouponService.getInstance();
        productService = ProductService.getInstance();

        profileService.addView(this);
        notificationService.addView(this);
        promoService.addView(this);

        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // Obtenemos las fuentes tipograficas
        References references = References.getInstance();
        final Typeface regularTypeface = references.getRegularTypeface();
        final Typeface boldTypeface = references.getBoldTypeface();

        peineZone = (RelativeLayout) rootView.findViewById(R.id.peine_home_zone);
        botonesZone = (RelativeLayout) rootView.findViewById(R.id.botones_home_zone);

        // Recomputes the button zone height on every layout of the root, because peineZone has no
        // real height until it has been measured.
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The height is the screen height minus the peine height, the status bar and 70
                // dp, but never less than the screen width. For example, 1920 - 400 - 60 - 210 (70
                // dp at 3x) = 1250, which beats a width of 1080, so the zone is 1250 px tall.
                int availableZone = Math.max(References.getInstance().getMainActivity().getScreenHeight() - peineZone.getHeight() - getStatusBarHeight() - PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 70), References.getInstance().getMainActivity().getScreenWidth());
                ViewGroup.LayoutParams layoutParams = botonesZone.getLayoutParams();
                if (layoutParams.height == availableZone) return; // else each layout asks for another, without end
                layoutParams.height = availableZone;
                botonesZone.requestLayout();
            }
        });

        // The same formula runs once here before the first layout, while peineZone's height is
        // still 0; the listener above corrects it once the view is measured.
        int availableZone = Math.max(References.getInstance().getMainActivity().getScreenHeight() - peineZone.getHeight() - getStatusBarHeight() - PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 70), References.getInstance().getMainActivity().getScreenWidth());
        ViewGroup.LayoutParams layoutParams = botonesZone.getLayoutParams();
        layoutParams.height = availableZone;
        botonesZone.requestLayout();

        pincodeInput = (EditText) rootView.findViewById(R.id.pincode_input);
        pincodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fills the first length boxes with the typed characters, blanks the rest with
                // spaces, and blinks the cursor at position length while emptying all other cursor
                // boxes.
                int length = s.length();

                for (int i = 0; i < length; i ++) {
                    setPincodeCharacter(i, "" + s.charAt(i));
                }

                for (int i = length; i < 10; i ++) {
                    setPincodeCharacter(i, " ");
                }

                for (int i = 0; i < 10; i ++) {
                    if (i == length) {
                        // An empty field reached without deleting anything, before == 0, blinks an
                        // empty string, so nothing is shown. Deleting the last character gives
                        // before == 1, so "_" blinks at position 0.
                        if (i == 0 && before == 0) animateCursorCharacter(i, "");
                        else animateCursorCharacter(i, "_");
                    }
                    else {
                        setCursorCharacterText(i, "");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        pincodeCharacter1 = (TextView) rootView.findViewById(R.id.pincode_character_1);
        pincodeCharacter1.setTypeface(boldTypeface);

        pincodeCharacter2 = (TextView) rootView.findViewById(R.id.pincode_character_2);
        pincodeCharacter2.setTypeface(boldTypeface);

        pincodeCharacter3 = (TextView) rootView.findViewById(R.id.pincode_character_3);
        pincodeCharacter3.setTypeface(boldTypeface);

        pincodeCharacter4 = (TextView) rootView.findViewById(R.id.pincode_character_4);
        pincodeCharacter4.setTypeface(boldTypeface);

        pincodeCharacter5 = (TextView) rootView.findViewById(R.id.pincode_character_5);
        pincodeCharacter5.setTypeface(boldTypeface);

        pincodeCharacter6 = (TextView) rootView.findViewById(R.id.pincode_character_6);
        pincodeCharacter6.setTypeface(boldTypeface);

        pincodeCharacter7 = (TextView) rootView.findViewById(R.id.pincode_character_7);
        pincodeCharacter7.setTypeface(boldTypeface);

        pincodeCharacter8 = (TextView) rootView.findViewById(R.id.pincode_character_8);
        pincodeCharacter8.setTypeface(boldTypeface);

        pincodeCharacter9 = (TextView) rootView.findViewById(R.id.pincode_character_9);
        pincodeCharacter9.setTypeface(boldTypeface);

        pincodeCharacter10 = (TextView) rootView.findViewById(R.id.pincode_character_10);
        pincodeCharacter10.setTypeface(boldTypeface);

        cursorPincodeCharacter1 = (TextView) rootView.findViewById(R.id.cursor_pincode_character_1);
        cursorPincodeCharacter1.setTypeface(boldTypeface);

        cursorPincodeCharacter2 = (TextView) rootView.findViewById(R.id.cursor_pincode_character_2);
        cursorPincodeCharacter2.setTypeface(boldTypeface);

        cursorPincodeCharacter3 = (TextView) rootView.findViewById(R.id.cursor_pincode_character_3);
        cursorPincodeCharacter3.setTypeface(boldTypeface);

        cursorPincodeCharacter4 = (TextView) rootView.findViewById(R.id.cursor_pincode_character_4);
        cursorPincodeCharacter4.setTypeface(boldTypeface);

        cursorPincodeCharacter5 = (TextView) rootView.findViewById(R.id.cursor_pincode_character_5);
        cursorPincodeCharacter5.setTypeface(boldTypeface);

        cursorPincodeCharacter6 = (TextView) rootView.findViewById(R.id.cursor_pincode_character_6);
        cursorPincodeCharacter6.setTypeface(boldTypeface);

        cursorPincodeCharacter7 = (TextView) rootView.findViewById(R.id.cursor_pincode_character_7);
        cursorPincodeCharacter7.setTypeface(boldTypeface);

        cursorPincodeCharacter8 = (TextView) rootView.findViewById(R.id.cursor_pincode_character_8);
        cursorPincodeCharacter8.setTypeface(boldTypeface);

        cursorPincodeCharacter9 = (TextView) rootView.findViewById(R.id.cursor_pincode_character_9);
        cursorPincodeCharacter9.setTypeface(boldTypeface);

        cursorPincodeCharacter10 = (TextView) rootView.findViewById(R.id.cursor_pincode_character_10);
        cursorPincodeCharacter10.setTypeface(boldTypeface);

        // This local variable hides the peineZone field and is a different view, peine_zone rather
        // than peine_home_zone; tapping it opens the pincode input.
        LinearLayout peineZone = (LinearLayout) rootView.findViewById(R.id.peine_zone);
        peineZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPincodeInput();
            }
        });

        pincodeButton = (Button) rootView.findViewById(R.id.pincode_button);
        pincodeButton.setTypeface(boldTypeface);
        pincodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Verificamos que no se cumpla el tiempo de timeout
                Date currentDate = new Date();
                long currentTime = currentDate.getTime();
                // Acts only if more than Constants.timeoutMillis have passed since the last action
                // recorded in MainActivity, then records the current time. The banner click shares
                // this same timestamp, so a tap on one can block a quick tap on the other.
                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < currentTime) {
                    References.getInstance().getMainActivity().setLastActionTime(currentTime);

                    // The button scales from 0.75 to 1 around its centre, and submitPincode runs
                    // only when this 200 ms animation ends.
                    Animation expandAnimation = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    expandAnimation.setDuration(200);
                    expandAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            submitPincode();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    v.startAnimation(expandAnimation);
                }
            }
        });

        // Tapping the banner opens the screen for the last shown kind, using the same debounce as
        // the pincode button.
        notificationLayout = (RelativeLayout) rootView.findViewById(R.id.notification_home);
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verificamos que no se cumpla el tiempo de timeout
                Date currentDate = new Date();
                long currentTime = currentDate.getTime();
                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < currentTime) {
                    References.getInstance().getMainActivity().setLastActionTime(currentTime);

                    Class selectedFragmentClass;
                    MainActivity mainActivity;

                    if (selectedNotificationTag.equals(serverNotificationTag)) {
                        mainActivity = References.getInstance().getMainActivity();
                        selectedFragmentClass = NotificationsViewFragment.class;
                    }
                    else if (selectedNotificationTag.equals(printCouponsNotificationTag)) {
                        mainActivity = References.getInstance().getMainActivity();
                        selectedFragmentClass = ImprimirCuponesPaso1ViewFragment.class;
                    }
                    else if (selectedNotificationTag.equals(productsNotificationTag)) {
                        // Scans every category and keeps the id of the last one whose type is
                        // Constants.typeTangible; with no match the id stays "". It is stored as
                        // the auction id before the catalog opens.
                        RealmResults<ProductCategory> categories = productService.getAllCategories();
                        String tangibleId = "";
                        for (int i = 0; i < categories.size(); i ++) {
                            ProductCategory category = categories.get(i);
                            if (category.getType().equals(Constants.typeTangible)) {
                                tangibleId = category.getCategoryId();
                            }
                        }

                        References.getInstance().setAuctionId(tangibleId);
                        mainActivity = References.getInstance().getMainActivity();
                        selectedFragmentClass = CatalogoPaso1ViewFragment.class;
                    }
                    else if (selectedNotificationTag.equals(refundCouponsNotificationTag)) {
                        mainActivity = References.getInstance().getMainActivity();

                        // Picks the refund step from the saved state: any photos lead to step 3,
                        // otherwise refund coupons in the cart lead to step 2, otherwise step 0.
                        RealmResults<Photo> photos = couponService.getPhotos();
                        Map<String, Object> totals = couponService.getCouponTotals("REEMBOLSO");

                        if (photos.size() > 0) {
                            selectedFragmentClass = ReembolsarCuponesPaso3ViewFragment.class;
                        }
                        else if (((Integer) totals.get("totalCartElements")) > 0) {
                            selectedFragmentClass = ReembolsarCuponesPaso2ViewFragment.class;
                        }
                        else {
                            selectedFragmentClass = ReembolsarCuponesPaso0ViewFragment.class;
                        }
                    }
                    else if (selectedNotificationTag.equals(digitalCouponsNotificationTag)) {
                        mainActivity = References.getInstance().getMainActivity();
                        selectedFragmentClass = DigitalCouponStep1ViewFragment.class;
                    }
                    else {
                        // An unknown tag returns without navigating, even though the action time
                        // was already updated above.
                        return;
                    }

                    // Navegamos al fragment seleccionado
                    mainActivity.navigateToFragment(selectedFragmentClass.getName(), Constants.animationGoRight);

                }

            }
        });
        // Starts hidden; only showNextNotification makes the banner visible.
        notificationLayout.setVisibility(View.GONE);

        notificationText = (TextView) notificationLayout.findViewById(R.id.notification_text);
        notificationText.setTypeface(regularTypeface);

        notificationTypeImage = (ImageView) notificationLayout.findViewById(R.id.notification_type_image);

        notificationCloseButton = (ImageButton) notificationLayout.findViewById(R.id.notification_cerrar);
        notificationCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button pulses from 0.75 to 1 with its pivot placed relative to the
                // parent over 200 ms, and the close takes effect when the pulse ends.
                Animation expandAnimation = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
                expandAnimation.setDuration(200);
                expandAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    // Only the text and the close date change here. The banner stays visible until
                    // the five-second timer fades it out and moves on to the next one.
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Marcamos la notificacion como cerrada para que no vuelva a aparecer durante una hora
                        if (selectedNotificationTag.equals(serverNotificationTag)) {
                            serverText = null;
                            notificationService.setStartDate(new Date());
                        }
                        else if (selectedNotificationTag.equals(printCouponsNotificationTag)) {
                            printCouponsText = null;
                            notificationService.setEndDate(new Date());
                        }
                        else if (selectedNotificationTag.equals(productsNotificationTag)) {
                            productsText = null;
                            notificationService.setLastDate(new Date());
                        }
                        else if (selectedNotificationTag.equals(refundCouponsNotificationTag)) {
                            refundCouponsText = null;
                            notificationService.setNextDate(new Date());
                        }
                        else if (selectedNotificationTag.equals(digitalCouponsNotificationTag)) {
                            digitalCouponsText = null;
                            notificationService.setLastUpdate(new Date());
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                v.startAnimation(expandAnimation);
            }
        });

        pincodeHeaderText = (TextView) rootView.findViewById(R.id.pincode_header_text);
        pincodeHeaderText.setTypeface(boldTypeface);

        // Hidden at start; the radial menu gets this button through attachBackButton, while the pt
        // buttons fragment is not given it.
        backButton = (Button) rootView.findViewById(R.id.hombe_back_button);
        backButton.setVisibility(View.GONE);

        // Loaded before updateLabels, which calls refreshNotificationTexts, so the unread count
        // has a list to read.
        notifications = notificationService.getNotifications();

        // Agregamos el peine del menu
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        Fragment selectedFragment;
        // The language decides which menu fragment fills the buttons area, and updateLabels tests
        // the language the same way.
        if(References.getInstance().getLanguage().equals("pt")) {
            homeButtonsPTFragment = new HomeBotonesPTFragment();
            selectedFragment = homeButtonsPTFragment;
        }else {
            radialMenuFragment = new RadialMenuFragment();
            radialMenuFragment.attachBackButton(backButton);
            selectedFragment = radialMenuFragment;
        }
        // replace puts the chosen fragment into the botones_home container; the transaction is
        // committed right away.
        ft.replace(R.id.botones_home, selectedFragment );
        ft.commit();

        // Actualizamos los textos
        updateLabels();

        // Retornamos la vista
        return rootView;
    }

    // Al destruir la pantalla
    @Override
    public void onDestroy() {
        // Unregisters from the same three services registered in onCreateView, so they stop
        // calling into this fragment.
        profileService.removeView(this);
        notificationService.removeView(this);
        promoService.removeView(this);

        super.onDestroy();
    }

    // Al hacerse visible la pantalla
    @Override
    public void onStart() {
        // Each time the screen starts, user parameters are merged into the analytics map,
        // biometrics are set to enabled in MainActivity, and a GTM screen view is sent.
        super.onStart();

        References.getInstance().getMainActivity().isBiometricEnabled();

        // Agregamos, desde MainActivity, los parametros de usuario
        analyticsParams = References.getInstance().getMainActivity().addUserParams(analyticsParams);

        References.getInstance().getMainActivity().setBiometricEnabled(true);

        // GTM, registramos la vista de la pantalla actual
        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), analyticsParams);
    }

}
