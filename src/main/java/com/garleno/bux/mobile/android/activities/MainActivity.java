/*
 * Hosts the app's screen container: fragments are swapped into the mainFragment frame by class
 * name, while overlay pop-ups (message, help, auction, variety, web help and pincode) slide in
 * from above the screen and are all hidden together by hidePopUps. A loader mask and a custom
 * pincode keyboard are shown over the same frame. Startup and later intents are routed by a push
 * payload or deep link URI, falling back to checkBiometricAndNavigate. Shared flags such as
 * popUpOpen and loaderShowing gate the back key, and lastActionTime debounces buttons across all
 * pop-ups. A Handler-posted check clears the account token on its first run and again after each
 * thirty minutes, between onResume and onPause.
 */
package com.garleno.bux.mobile.android.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.adapters.HelpPopUpArrayAdapter;
import com.garleno.bux.mobile.android.conf.Bootstrap;
import com.garleno.bux.mobile.android.conf.DeepDeepLinking;
import com.garleno.bux.mobile.android.models.Profile;
import com.garleno.bux.mobile.android.repository.ProfileRepository;
import com.garleno.bux.mobile.android.repository.SessionRepository;
import com.garleno.bux.mobile.android.services.AccountService;
import com.garleno.bux.mobile.android.services.AuctionService;
import com.garleno.bux.mobile.android.services.NotificationService;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.camera.CashbackCamera;
import com.garleno.bux.mobile.android.utils.fcm.RegistrationIntentService;
import com.garleno.bux.mobile.android.utils.fingerprint.BiometricUtils;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.qr.QrScanner;
import com.garleno.bux.mobile.android.utils.secureStorage.SecureStorageUtil;
import com.garleno.bux.mobile.android.utils.system.ClickPushCallback;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.view.CirclesDrawingView;
import com.garleno.bux.mobile.android.utils.view.PixelUtil;
import com.garleno.bux.mobile.android.utils.webview.GarlenoWebview;
import com.garleno.bux.mobile.android.utils.webview.PopupWebview;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

    /**
     * Created once by navigateToFragment and then reused; while it is non-null, screen names
     * outside the activity-level list are handed to it, and onNewIntent tells the deep link
     * handler whether it exists.
     */
    private PrivateAreaViewFragment privateAreaFragment;

    /**
     * Set outside this class before a file chooser is launched with request code 100;
     * onActivityResult delivers the picked URIs to it and then clears it.
     */
    public ValueCallback<Uri[]> filePathCallback;

    /**
     * True while the loader mask is on screen; onKeyDown ignores back presses while this,
     * popUpOpen or dialogOpen is set.
     */
    private boolean loaderShowing = false;
    /**
     * Set by every show method and cleared first thing in hidePopUps; the hide animation's end
     * listener and the warning shake both re-read it, so a pop-up opened during the 300 ms
     * slide-out keeps its layout visible.
     */
    private boolean popUpOpen = false;
    private boolean dialogOpen = false;
    /**
     * Starts at HomeViewFragment, is overwritten by goToLoginFlow with the screen to reach after
     * login, and is put back to home by resetCurrentScreen.
     */
    private String currentScreen = HomeViewFragment.class.getName();
    private String pendingScreen = "";
    private List<String> navigationHistory = new ArrayList<>();
    private String sessionCode;
    private Fragment currentFragment = null;
    private int screenWidth;
    private int screenHeight;
    /**
     * Set when the activity object is built, so debounced buttons ignore taps until
     * Constants.timeoutMillis has passed since then. One value is shared by every debounced button
     * in every pop-up, so a handled tap on one blocks the others for the same window.
     */
    private long lastActionTime = (new Date()).getTime();
    private boolean biometricEnabled;
    /**
     * Points at whichever EditText the custom keyboard currently writes into; showPincodePopUp and
     * showPincodeInput reassign it, and the pincode helpers read it.
     */
    private EditText pincodeInput;
    private TextView pincodeChar1;
    private TextView pincodeChar2;
    private TextView pincodeChar3;
    private TextView pincodeChar4;
    private TextView pincodeChar5;
    private TextView pincodeChar6;
    private TextView pincodeChar7;
    private TextView pincodeChar8;
    private TextView pincodeChar9;
    private TextView pincodeChar10;
    /**
     * Created and attached only once; later openings of the pincode pop-up reuse it instead of
     * stacking more watchers on the input.
     */
    private TextWatcher pincodeWatcher;
    private TextView cursorPincodeChar1;
    private TextView cursorPincodeChar2;
    private TextView cursorPincodeChar3;
    private TextView cursorPincodeChar4;
    private TextView cursorPincodeChar5;
    private TextView cursorPincodeChar6;
    private TextView cursorPincodeChar7;
    private TextView cursorPincodeChar8;
    private TextView cursorPincodeChar9;
    private TextView cursorPincodeChar10;
    private Button pincodeButton;
    private KeyboardView keyboardView;
    /**
     * Reset to false each time the custom keyboard is shown; the first pre-draw pass afterwards
     * sets it, so the bottom margins are applied once per showing.
     */
    private boolean layoutAdjusted;
    /**
     * Assigned by hidePopUps and showPincodeInput; hidePincodeKeyboard reads it to remove the
     * bottom margin that the keyboard added.
     */
    private RelativeLayout pincodePeine;
    /**
     * Kept so the next showHelpPopUp can remove the footer it added last time, since the same list
     * view is reused across openings.
     */
    private LinearLayout helpFooter;
    /**
     * Created in onCreate on the main thread; only the session check posts to it, and
     * stopSessionTimer removes those posts.
     */
    private Handler handler;
    private KeyguardManager keyguardManager;
    private ProfileService profileService;
    /**
     * Null until the session check first runs; resetSessionStart sets it back to null so the next
     * check clears the token at once.
     */
    private Date sessionStart;
    /**
     * Last touch point recorded by rememberTouchPosition for the screen on top; addCircleAt passes
     * it to each new CirclesDrawingView.
     */
    private float touchX;
    private float touchY;
    private FrameLayout mainContainer;
    /**
     * Each run re-posts itself, so one call to run starts a chain that lasts until
     * stopSessionTimer removes the queued post. On the first run sessionStart is null, so the
     * token is cleared and data refreshed at once; a check at t = 30 min then finds 30 min
     * elapsed, which is not less than the interval, and clears again.
     */
    private Runnable sessionCheckRunnable = new Runnable() {
        // 30 minutos
        private static final long SESSION_CHECK_INTERVAL = 1000 * 60 * 30;

        @Override
        public void run() {
            // Si lleva ya 30 minutos activa invalidamos su token para volver a hacer login
            if (null == sessionStart ||
                    (new Date()).getTime() - sessionStart.getTime() >= SESSION_CHECK_INTERVAL) {
                AccountService.getInstance().clearToken();
                refreshAccountAndProfile();
                // Restarting the window here makes the next 30 minutes count from this clear, not
                // from the previous start.
                sessionStart = new Date();
            }
            // Posted whether or not the token was cleared, so checks keep a fixed 30-minute period
            // while the activity stays resumed.
            handler.postDelayed(this, SESSION_CHECK_INTERVAL);
        }
    };
    private int activeTab = Constants.stateNone;
    private boolean scanning = false;
    private boolean pendingNavigation = false;

    /**
     * Comprueba si Google Play Services esta disponible en el dispositivo
     */
    private boolean isGooglePlayServicesAvailable() {
        // Only SUCCESS counts; any other result, such as services missing, outdated or disabled,
        // yields false and onCreate skips starting the registration service.
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        return (resultCode == ConnectionResult.SUCCESS);
    } // isGooglePlayServicesAvailable

    /**
     * Actualiza pantalla donde se visulaizan los caracteres del pincode
     */
    private void updatePincodeDisplay() {
        // All ten cursor slots are rewritten on each call: the slot whose index equals the
        // selection start gets "_", the others are blanked. With "AB" and the cursor at 2 the
        // underscore sits in index 2, the third slot; with ten characters and the cursor at 10, no
        // slot matches and none shows it.
        for (int i = 0; i < 10; i++) {
            String charToDisplay = "";
            if (i == pincodeInput.getSelectionStart()) {
                charToDisplay = "_";
            }

            // Every slot, blank or not, gets a fresh blink animation through setPincodeDigit.
            setPincodeDigit(i, charToDisplay);
        }
    } // updatePincodeDisplay

    /**
     * Intenta validar el pincode ingresado
     */
    private void submitPincode() {
        // Uppercased so letters typed in either case are sent in one form.
        String pincode = pincodeInput.getText().toString().toUpperCase();

        // Fewer than ten characters, or any space, aborts the submit and brings the keyboard back
        // without its dismiss mask so the user can keep editing.
        if (pincode.length() < 10 || pincode.contains(" ")) {
            showPincodeKeyboard(false);
            return;
        }

        // Goes through the main activity registered in References; hiding the keyboard also resets
        // the bottom margins the keyboard added.
        References.getInstance().getMainActivity().hideKeyboard();
        References.getInstance().getMainActivity().hidePopUps();

        // Input longer than ten characters, which the custom keyboard does not prevent, is cut to
        // its first ten: "ABCDEFGHIJK" becomes "ABCDEFGHIJ".
        pincode = pincode.substring(0, 10);

        // The local copy already holds the code, so the input is cleared before sending; the text
        // watcher then blanks all ten display slots.
        pincodeInput.setText("");
        References.getInstance().getMainActivity().showLoader(true);
        this.profileService.sendQrCode(pincode);
    }

    /**
     * Muestra el cursor parpadeante en una posicion del pincode
     */
    private void setPincodeDigit(int position, String value) {
        // Positions outside 0 to 9, or slots not yet bound by showPincodePopUp, come back null and
        // the call does nothing.
        TextView character = getCursorCharacter(position);

        if (character == null)
            return;

        character.setText(value);

        // Alpha goes from 0 to 1 in 50 ms after a 20 ms delay and then reverses forever, giving a
        // fast blink; starting it replaces any animation the slot already had.
        Animation blink = new AlphaAnimation(0.0f, 1.0f);
        blink.setDuration(50);
        blink.setStartOffset(20);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        character.startAnimation(blink);
    } // setPincodeDigit

    /**
     * Asocia un evento click para cada caracter del pincode y establce la posicion del cursor luego de este evento
     */
    private void bindPincodeClick(final TextView digitView, final int position) {
        digitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is reopened without its dismiss mask before the cursor is moved.
                showPincodeKeyboard(false);

                // Si el caracter no esta vacio, lleve al cursor a esa posicion
                // De lo contrario se mueve hasta al final del texto
                if (!digitView.getText().equals("")) {
                    // Positions arrive 1-based from showPincodePopUp, so position - 1 puts the
                    // cursor just before the tapped character: tapping the third slot of "ABCDE"
                    // selects index 2, before "C".
                    pincodeInput.setSelection(position - 1);
                } else {
                    // Otherwise the cursor goes to the end of the typed text, so tapping a blank
                    // slot after "ABC" leaves it at 3.
                    pincodeInput.setSelection(pincodeInput.getText().length());
                }

                // Moving the selection does not fire the text watcher, so the underscore is
                // redrawn here.
                updatePincodeDisplay();
            }
        });
    }

    /**
     * Setea valor a un caracter del pincode
     */
    private void setPincodeCharacter(int position, String value) {
        TextView character = null;

        // Maps a 0-based index to the ten slot fields; any other index leaves character null and
        // the value is dropped, which is how characters past the tenth are ignored.
        switch (position) {
            case 0:
                character = pincodeChar1;
                break;
            case 1:
                character = pincodeChar2;
                break;
            case 2:
                character = pincodeChar3;
                break;
            case 3:
                character = pincodeChar4;
                break;
            case 4:
                character = pincodeChar5;
                break;
            case 5:
                character = pincodeChar6;
                break;
            case 6:
                character = pincodeChar7;
                break;
            case 7:
                character = pincodeChar8;
                break;
            case 8:
                character = pincodeChar9;
                break;
            case 9:
                character = pincodeChar10;
                break;
            default:
                break;
        }

        if (character != null) {
            // Each slot takes a tenth of the pincode button's width so the ten line up across it:
            // a 600 px button gives 60 px slots, and integer division makes a 605 px button give
            // 60 px as well.
            character.setWidth(pincodeButton.getWidth() / 10);
            character.requestLayout();
            character.setText(value.toUpperCase());
        }

    } // setPincodeCharacter

    /**
     * Muestra el teclado propio para digitar el pincode
     */
    private void showPincodeKeyboard(boolean resetInput) {
        // The input is made visible before showPincodeInput binds the custom keyboard to it.
        pincodeInput.setVisibility(View.VISIBLE);
        // resetInput only decides whether the tap-outside mask behind the keyboard is shown; the
        // text is not cleared.
        References.getInstance().getMainActivity().showPincodeInput(pincodeInput, resetInput);
    }

    /**
     * Obtiene un caracter
     */
    private TextView getCursorCharacter(int position) {
        // Same 0-to-9 mapping as setPincodeCharacter, but onto the cursor overlay row; other
        // positions return null.
        TextView character = null;

        switch (position) {
            case 0:
                character = cursorPincodeChar1;
                break;
            case 1:
                character = cursorPincodeChar2;
                break;
            case 2:
                character = cursorPincodeChar3;
                break;
            case 3:
                character = cursorPincodeChar4;
                break;
            case 4:
                character = cursorPincodeChar5;
                break;
            case 5:
                character = cursorPincodeChar6;
                break;
            case 6:
                character = cursorPincodeChar7;
                break;
            case 7:
                character = cursorPincodeChar8;
                break;
            case 8:
                character = cursorPincodeChar9;
                break;
            case 9:
                character = cursorPincodeChar10;
                break;
            default:
                break;
        }

        return character;
    } // getCursorCharacter

    /*
     * Si la actividad recibe un intent por medio de un deep linking,
     * esta procesa la uri y se obtiene el deep linking para enviarlo al metodo que se encarga
     * de redirigir al usuario a la vista de destino.
     */
    private String getDeepLinkFromIntent(Intent intent) {
        // Null when the intent carries no data URI, which callers read as "not a deep link".
        String url = null;
        if (intent.getData() != null) {
            url = "https://" + intent.getData().toString().split(Constants.deepLinkScheme)[1];
            url = extractDeepLinkPath(url);
        }
        return url;
    }

    /*
     * Metodo que se encarga de extraer el path del deep link y que es utilizado para identificar
     * la vista que el usuario debe ver asi como ciertos parametros si es necesario.
     */
    private String extractDeepLinkPath(String url) {
        String dls = null;
        // The four site prefixes are tried in a fixed order and the first one found wins. The cut
        // starts at the prefix's length from index 0, so it yields the path only when the prefix
        // begins the URL: siteUrlEs followed by "promos/7" gives "promos/7".
        if (url.contains(Constants.siteUrlEs))
            dls = url.substring(Constants.siteUrlEs.length());
        else if (url.contains(Constants.siteUrlPt))
            dls = url.substring(Constants.siteUrlPt.length());
        else if (url.contains(Constants.siteUrlWwwEs))
            dls = url.substring(Constants.siteUrlWwwEs.length());
        else if (url.contains(Constants.siteUrlWwwPt))
            dls = url.substring(Constants.siteUrlWwwPt.length());
        // Null when no prefix matched; onCreate then falls back to checkBiometricAndNavigate,
        // while onNewIntent leaves the current screen as it is.
        return dls;
    }

    public void hidePopUps() {
        // Cleared before the animation starts; the end listener re-reads it, so a show method that
        // runs during the 300 ms slide sets it back to true and keeps its layout visible.
        popUpOpen = false;

        LinearLayout popUpViewLayout = (LinearLayout) findViewById(R.id.pop_up_view);
        RelativeLayout popUpViewContainer = (RelativeLayout) popUpViewLayout.findViewById(R.id.pop_up_container);
        // Every container is slid to -screenHeight whether or not it was showing, so one call
        // closes any pop-up; the show methods slide back in from this same offset.
        ObjectAnimator popUpViewAnimation = ObjectAnimator.ofFloat(popUpViewContainer, "translationY", -screenHeight);
        popUpViewAnimation.setDuration(300);

        LinearLayout popUpCouponVarietyLayout = (LinearLayout) findViewById(R.id.pop_up_coupon_variety);
        LinearLayout popUpCouponVarietyContainer = (LinearLayout) popUpCouponVarietyLayout.findViewById(R.id.pop_up_container);
        ObjectAnimator popUpCouponVarietyAnimation = ObjectAnimator.ofFloat(popUpCouponVarietyContainer, "translationY", -screenHeight);
        popUpCouponVarietyAnimation.setDuration(300);

        LinearLayout popUpHelpViewLayout = (LinearLayout) findViewById(R.id.pop_up_help_view);
        LinearLayout popUpHelpViewContainer = (LinearLayout) popUpHelpViewLayout.findViewById(R.id.pop_up_container);
        ObjectAnimator popUpHelpViewAnimation = ObjectAnimator.ofFloat(popUpHelpViewContainer, "translationY", -screenHeight);
        popUpHelpViewAnimation.setDuration(300);

        LinearLayout popUpAuctionInfoLayout = (LinearLayout) findViewById(R.id.pop_up_auction_info);
        LinearLayout popUpAuctionInfoContainer = (LinearLayout) popUpAuctionInfoLayout.findViewById(R.id.pop_up_container);
        ObjectAnimator popUpAuctionInfoAnimation = ObjectAnimator.ofFloat(popUpAuctionInfoContainer, "translationY", -screenHeight);
        popUpAuctionInfoAnimation.setDuration(300);

        LinearLayout popUpAuctionAyudaLayout = (LinearLayout) findViewById(R.id.pop_up_auction_ayuda);
        LinearLayout popUpAuctionAyudaContainer = (LinearLayout) popUpAuctionAyudaLayout.findViewById(R.id.pop_up_container);
        ObjectAnimator popUpAuctionAyudaAnimation = ObjectAnimator.ofFloat(popUpAuctionAyudaContainer, "translationY", -screenHeight);
        popUpAuctionAyudaAnimation.setDuration(300);

        LinearLayout popUpAuctionFirstLayout = (LinearLayout) findViewById(R.id.pop_up_auction_firsts_steps);
        LinearLayout popUpAuctionFirstContainer = (LinearLayout) popUpAuctionFirstLayout.findViewById(R.id.pop_up_container);
        ObjectAnimator popUpAuctionFirstStepsAnimation = ObjectAnimator.ofFloat(popUpAuctionFirstContainer, "translationY", -screenHeight);
        popUpAuctionFirstStepsAnimation.setDuration(300);

        RelativeLayout popUpWebviewHelp = (RelativeLayout) findViewById(R.id.popup_webview_help);
        RelativeLayout popUpWebviewHelpContainer = (RelativeLayout) popUpWebviewHelp.findViewById(R.id.popup_webview_help_container);
        ObjectAnimator popUpWebviewHelpAnimation = ObjectAnimator.ofFloat(popUpWebviewHelpContainer, "translationY", -screenHeight);
        popUpWebviewHelpAnimation.setDuration(300);

        pincodePeine = (RelativeLayout) findViewById(R.id.popup_peine);
        RelativeLayout pincodePeineContainer = (RelativeLayout) pincodePeine.findViewById(R.id.popup_peine_container);
        ObjectAnimator pinCodePeineAnimation = ObjectAnimator.ofFloat(pincodePeineContainer, "translationY", -screenHeight);
        pinCodePeineAnimation.setDuration(300);

        // final so the listener can remove itself from the set it is attached to.
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only when nothing was reopened during the slide are all eight outer layouts set
                // GONE and the listener removed; if a pop-up was reopened, the layouts are left as
                // they are.
                if (!popUpOpen) {
                    popUpViewLayout.setVisibility(View.GONE);
                    popUpCouponVarietyLayout.setVisibility(View.GONE);
                    popUpHelpViewLayout.setVisibility(View.GONE);
                    popUpAuctionInfoLayout.setVisibility(View.GONE);
                    popUpAuctionAyudaLayout.setVisibility(View.GONE);
                    popUpAuctionFirstLayout.setVisibility(View.GONE);
                    popUpWebviewHelp.setVisibility(View.GONE);
                    pincodePeine.setVisibility(View.GONE);
                    animatorSet.removeAllListeners();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The eight 300 ms slides run in parallel, so the end listener fires once after about 300
        // ms.
        animatorSet.playTogether(
                popUpViewAnimation, popUpCouponVarietyAnimation, popUpHelpViewAnimation,
                popUpAuctionInfoAnimation, popUpAuctionAyudaAnimation, popUpAuctionFirstStepsAnimation,
                popUpWebviewHelpAnimation, pinCodePeineAnimation);
        animatorSet.start();
    }

    public boolean hasPrivateArea() {
        return privateAreaFragment != null;
    }

    /**
     * Actualiza las notificaciones y el perfil de usuario.
     */
    public void refreshAccountAndProfile() {
        // Notifications and profile are reloaded only when the token is non-empty; with an empty
        // token the call does nothing.
        String token = AccountService.getInstance().getToken();

        if (!token.equals("")) {
            NotificationService.getInstance().loadNotifications(false);
            ProfileService.getInstance().loadProfile();
        }

    }

    public void resetSessionStart() {
        // Null makes the next run of sessionCheckRunnable clear the token immediately instead of
        // waiting out the 30 minutes.
        sessionStart = null;
    }

    public void showAuctionHelpPopUp() {
        // Fonts come from the shared References holder, so the pop-up matches the rest of the app.
        Typeface fontTypeRegular = (Typeface) References.getInstance().getRegularTypeface();
        Typeface fontTypeBold = (Typeface) References.getInstance().getBoldTypeface();

        LinearLayout auctionHelpLayout = (LinearLayout) findViewById(R.id.pop_up_auction_ayuda);
        // The layout is made visible and popUpOpen set before the slide-in, so a hidePopUps end
        // listener still pending leaves it shown.
        auctionHelpLayout.setVisibility(View.VISIBLE);
        popUpOpen = true;

        ImageButton closeButton = (ImageButton) auctionHelpLayout.findViewById(R.id.boton_cerrar);
        // setOnClickListener replaces the previous listener, so reopening does not stack handlers.
        // The press feedback scales the button from 75% to full size, pivoting at half the
        // parent's size, over 200 ms, and only when that ends is the pop-up hidden.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation scale = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
                scale.setDuration(200);
                scale.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        hidePopUps();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                v.startAnimation(scale);
            }
        });
        // Nine text views take the keys viewSubastasPopUpMedallasText1 to Text9 in matching order,
        // headings in bold and body texts in regular.
        TextView titulo = (TextView) auctionHelpLayout.findViewById(R.id.text1);
        titulo.setTypeface(fontTypeBold);
        titulo.setText(Language.getLocalizedString("viewSubastasPopUpMedallasText1"));

        TextView descripcion = (TextView) auctionHelpLayout.findViewById(R.id.text2);
        descripcion.setTypeface(fontTypeRegular);
        descripcion.setText(Language.getLocalizedString("viewSubastasPopUpMedallasText2"));

        TextView imagenBronze = (TextView) auctionHelpLayout.findViewById(R.id.text3);
        imagenBronze.setTypeface(fontTypeBold);
        imagenBronze.setText(Language.getLocalizedString("viewSubastasPopUpMedallasText3"));

        TextView tituloBronze = (TextView) auctionHelpLayout.findViewById(R.id.text4);
        tituloBronze.setTypeface(fontTypeBold);
        tituloBronze.setText(Language.getLocalizedString("viewSubastasPopUpMedallasText4"));

        TextView descripcionBronze = (TextView) auctionHelpLayout.findViewById(R.id.text5);
        descripcionBronze.setTypeface(fontTypeRegular);
        descripcionBronze.setText(Language.getLocalizedString("viewSubastasPopUpMedallasText5"));

        TextView tituloSilver = (TextView) auctionHelpLayout.findViewById(R.id.text6);
        tituloSilver.setTypeface(fontTypeBold);
        tituloSilver.setText(Language.getLocalizedString("viewSubastasPopUpMedallasText6"));

        TextView imagenSilver = (TextView) auctionHelpLayout.findViewById(R.id.text7);
        imagenSilver.setTypeface(fontTypeBold);
        imagenSilver.setText(Language.getLocalizedString("viewSubastasPopUpMedallasText7"));

        TextView descripcionSilver = (TextView) auctionHelpLayout.findViewById(R.id.text8);
        descripcionSilver.setTypeface(fontTypeRegular);
        descripcionSilver.setText(Language.getLocalizedString("viewSubastasPopUpMedallasText8"));

        TextView tituloGold = (TextView) auctionHelpLayout.findViewById(R.id.text9);
        tituloGold.setTypeface(fontTypeBold);
        tituloGold.setText(Language.getLocalizedString("viewSubastasPopUpMedallasText9"));

        LinearLayout popUpContainer = (LinearLayout) auctionHelpLayout.findViewById(R.id.pop_up_container);
        // Two-step slide-in: the zero-duration animator snaps the container above the screen, then
        // the second brings it to 0 over 300 ms, so it always enters from the top even if it was
        // left on screen or mid-slide.
        ObjectAnimator popUpAnimationHide = ObjectAnimator.ofFloat(popUpContainer, "translationY", -screenHeight);
        popUpAnimationHide.setDuration(0);

        ObjectAnimator popUpAnimationSlide = ObjectAnimator.ofFloat(popUpContainer, "translationY", 0);
        popUpAnimationSlide.setDuration(300);

        AnimatorSet hidePopUpAnimation = new AnimatorSet();
        hidePopUpAnimation.playSequentially(popUpAnimationHide, popUpAnimationSlide);
        hidePopUpAnimation.start();
    }

    public void showAuctionFirstStepsPopUp() {
        Typeface fontTypeRegular = (Typeface) References.getInstance().getRegularTypeface();
        Typeface fontTypeBold = (Typeface) References.getInstance().getBoldTypeface();

        LinearLayout auctionFirtsStepsLayout = (LinearLayout) findViewById(R.id.pop_up_auction_firsts_steps);
        auctionFirtsStepsLayout.setVisibility(View.VISIBLE);
        popUpOpen = true;

        ImageView animStepsImageView = (ImageView) auctionFirtsStepsLayout.findViewById(R.id.subastas_animacion);

        // Imagen distinta durante el primer paso del tutorial,
        // dependiendo de si la app se encuentra en español o catalan
        int imageResource, heightIcon, width;
        // Any language other than "es" gets the second animation resource.
        if (References.getInstance().getLanguage().equals("es")) {
            imageResource = R.drawable.subastas_es;
        } else {
            imageResource = R.drawable.subastas_ca;
        }

        // Resize imageview to its original proportions
        width = (int) ((screenWidth) - (float) Math.round(
                ((References.getInstance().getMainActivity().getResources().getDisplayMetrics().densityDpi / 160f) * 40)));

        // width is the screen width minus 40 dp in pixels, densityDpi / 160 giving the scale;
        // height keeps a 254:394 ratio. At 480 dpi the margin is 3 × 40 = 120 px, so a 1080 px
        // screen gives width 960 and height 960 × 254 / 394 = 618, the integer division dropping
        // the .88 before Math.round sees it.
        heightIcon = (int) Math.round((width * 254) / 394);

        // The drawable is set as background because the frame animation is read back from
        // getBackground below, and that cast requires an animation-list resource.
        animStepsImageView.setBackgroundResource(imageResource);
        animStepsImageView.getLayoutParams().height = heightIcon;
        animStepsImageView.requestLayout();

        // Cargamos la animacion al imageview desde drawable resources
        final AnimationDrawable stepsAnimation = (AnimationDrawable) animStepsImageView.getBackground();
        // Kept final so the close, help and bid handlers can each stop it when the pop-up is left.
        stepsAnimation.start();

        // Evento click en botón para cerrar pop up
        ImageButton closeButton = (ImageButton) auctionFirtsStepsLayout.findViewById(R.id.boton_cerrar);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation scale = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
                scale.setDuration(200);
                scale.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        stepsAnimation.stop();
                        hidePopUps();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                v.startAnimation(scale);
            }
        });

        // Título
        TextView title = (TextView) auctionFirtsStepsLayout.findViewById(R.id.pop_tup_title);
        title.setText(Language.getLocalizedString("viewSubastasPopUpFirstsStepsTitle"));
        title.setTypeface(fontTypeRegular);

        // Pasos
        TextView step1 = (TextView) auctionFirtsStepsLayout.findViewById(R.id.text1);
        step1.setText(Language.getLocalizedString("viewSubastasPopUpFirstsStepsText1"));
        step1.setTypeface(fontTypeBold);

        TextView step2 = (TextView) auctionFirtsStepsLayout.findViewById(R.id.text2);
        step2.setText(Language.getLocalizedString("viewSubastasPopUpFirstsStepsText2") + " ");
        step2.setTypeface(fontTypeBold);

        TextView step3 = (TextView) auctionFirtsStepsLayout.findViewById(R.id.text3);
        step3.setText(Language.getLocalizedString("viewSubastasPopUpFirstsStepsText3") + " ");
        step3.setTypeface(fontTypeRegular);

        TextView step4 = (TextView) auctionFirtsStepsLayout.findViewById(R.id.text4);
        step4.setText(" " + Language.getLocalizedString("viewSubastasPopUpFirstsStepsText4"));
        step4.setTypeface(fontTypeRegular);

        TextView step5 = (TextView) auctionFirtsStepsLayout.findViewById(R.id.text5);
        step5.setText(Language.getLocalizedString("viewSubastasPopUpFirstsStepsText5"));
        step5.setTypeface(fontTypeRegular);

        // Bóton Ayuda
        ImageView boton = (ImageView) auctionFirtsStepsLayout.findViewById(R.id.interrogante);

        boton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Pivots on the button's own centre, unlike the close buttons, which pivot
                // relative to the parent.
                final Animation scaleAnimation = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(200);
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // Envio de informacion a Firebase
                        Map<String, String> params = new HashMap<String, String>();
                        // params describe the action while sParams carry screen, gender, user id
                        // and language; gender and user id are read from ProfileService's current
                        // profile.
                        params.put("event_category", "subastas");
                        params.put("event_action", "ayuda_tutorial");
                        Map<String, String> sParams = new HashMap<>();
                        sParams.put("screenName", "Subastas");
                        sParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
                        sParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                        sParams.put("language", References.getInstance().getLanguage());
                        GTM.trackInteraction(
                                References.getInstance().getMainActivity().getBaseContext(),
                                params, sParams);

                        stepsAnimation.stop();
                        // The help list opens 500 ms later, after hidePopUps' 300 ms slide has
                        // ended; had showHelpPopUp set popUpOpen before then, the end listener
                        // would have skipped setting this first-steps layout GONE.
                        hidePopUps();

                        // Se inicia el clock y ejecuta el codigo a continuacion
                        // a los 500milisegundos
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // Array que almacena cada uno de los titulo y mensajes para realizar una puja
                                List<Map> popUpArray = new ArrayList<Map>();

                                // Paso 1
                                Map inicio = new HashMap();
                                // Each step is a map with "title" and "message" keys, added in
                                // display order to the list that showHelpPopUp hands to its
                                // adapter with numbering on and no footer.
                                inicio.put("title", Language.getLocalizedString("viewSubastasAyudaPopUpStep1Title"));
                                inicio.put("message", Language.getLocalizedString("viewSubastasAyudaPopUpStep1Msg"));
                                popUpArray.add(inicio);

                                // Paso 2
                                Map mensajes = new HashMap();
                                mensajes.put("title", Language.getLocalizedString("viewSubastasAyudaPopUpStep2Title"));
                                mensajes.put("message", Language.getLocalizedString("viewSubastasAyudaPopUpStep2Msg"));
                                popUpArray.add(mensajes);

                                // Paso 3
                                Map intro = new HashMap();
                                intro.put("title", Language.getLocalizedString("viewSubastasAyudaPopUpStep3Title"));
                                intro.put("message", Language.getLocalizedString("viewSubastasAyudaPopUpStep3Msg"));
                                popUpArray.add(intro);

                                // Paso 4
                                Map subasta = new HashMap();
                                subasta.put("title", Language.getLocalizedString("viewSubastasAyudaPopUpStep4Title"));
                                subasta.put("message", Language.getLocalizedString("viewSubastasAyudaPopUpStep4Msg"));
                                popUpArray.add(subasta);

                                // Paso 5
                                Map puja = new HashMap();
                                puja.put("title", Language.getLocalizedString("viewSubastasAyudaPopUpStep5Title"));
                                puja.put("message", Language.getLocalizedString("viewSubastasAyudaPopUpStep5Msg"));
                                popUpArray.add(puja);

                                // Paso 6
                                Map oferta = new HashMap();
                                oferta.put("title", Language.getLocalizedString("viewSubastasAyudaPopUpStep6Title"));
                                oferta.put("message", Language.getLocalizedString("viewSubastasAyudaPopUpStep6Msg"));
                                popUpArray.add(oferta);

                                // Paso 7
                                Map listado = new HashMap();
                                listado.put("title", Language.getLocalizedString("viewSubastasAyudaPopUpStep7Title"));
                                listado.put("message", Language.getLocalizedString("viewSubastasAyudaPopUpStep7Msg"));
                                popUpArray.add(listado);

                                // Paso 8
                                Map cuponLogin = new HashMap();
                                cuponLogin.put("title", Language.getLocalizedString("viewSubastasAyudaPopUpStep8Title"));
                                cuponLogin.put("message", Language.getLocalizedString("viewSubastasAyudaPopUpStep8Msg"));
                                popUpArray.add(cuponLogin);

                                // Paso 9
                                Map ganar = new HashMap();
                                ganar.put("title", Language.getLocalizedString("viewSubastasAyudaPopUpStep9Title"));
                                ganar.put("message", Language.getLocalizedString("viewSubastasAyudaPopUpStep9Msg"));
                                popUpArray.add(ganar);

                                // Mostrando el pupup con toda la informacion
                                References.getInstance().getMainActivity().showHelpPopUp(Language.getLocalizedString("viewSubastasAyudaPopUpTitle"), popUpArray, true, false);

                                // Configuracion del track
                                Map<String, String> params = new HashMap<String, String>();
                                // The tutorial screen is tracked once the list is showing;
                                // addUserParams adds language and, for a logged-in user, user id
                                // and gender to this same map.
                                params.put("screenName", "Subastas/Tutorial Ayuda");
                                params.put("level1", "Subastas");
                                params.put("level2", "Tutorial Ayuda");

                                // addUserParams returns the very map it was given, now filled in.
                                Map<String, String> sParams = References.getInstance().getMainActivity().addUserParams(params);
                                GTM.trackView(
                                        References.getInstance().getMainActivity().getBaseContext(),
                                        sParams);

                            }
                        }, 500);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                v.startAnimation(scaleAnimation);
            }
        });

        // Botón pujar
        Button commitButton = (Button) auctionFirtsStepsLayout.findViewById(R.id.boton1);
        commitButton.setTypeface(fontTypeBold);
        commitButton.setText(Language.getLocalizedString("viewSubastasPopUpFirstsStepsbutton"));
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                long now = (new Date()).getTime();

                // Debounce shared by all pop-up buttons: with the last handled action at L, a tap
                // counts only when now > L + Constants.timeoutMillis, and only counted taps move L
                // forward; a tap inside the window does nothing at all.
                if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < now) {

                    // Se almacena la fecha y hora de la ultima accion del usuario
                    References.getInstance().getMainActivity().setLastActionTime(now);

                    // Envio de informacion a Firebase
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("event_category", "subastas");
                    params.put("event_action", "pujar_tutorial");
                    Map<String, String> sParams = new HashMap<>();
                    sParams.put("screenName", "Subastas");
                    sParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
                    sParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                    sParams.put("language", References.getInstance().getLanguage());
                    GTM.trackInteraction(
                            References.getInstance().getMainActivity().getBaseContext(),
                            params, sParams);

                    // Unlike the help button, this one only closes the tutorial; no navigation or
                    // request happens here.
                    stepsAnimation.stop();
                    hidePopUps();
                }
            }
        });

        // Cargamos popup en forma animada
        LinearLayout popUpContainer = (LinearLayout) auctionFirtsStepsLayout.findViewById(R.id.pop_up_container);
        ObjectAnimator popUpAnimationHide = ObjectAnimator.ofFloat(popUpContainer, "translationY", -screenHeight);
        popUpAnimationHide.setDuration(0);

        ObjectAnimator popUpAnimationSlide = ObjectAnimator.ofFloat(popUpContainer, "translationY", 0);
        popUpAnimationSlide.setDuration(300);

        AnimatorSet hidePopUpAnimation = new AnimatorSet();
        hidePopUpAnimation.playSequentially(popUpAnimationHide, popUpAnimationSlide);
        hidePopUpAnimation.start();
    }

    /**
     * Inicia la comprobacion periodica de la sesion si el usuario esta logueado.
     */
    public void startSessionTimer() {
        // Only a logged-in account starts the chain; run is called directly, so the first check
        // happens synchronously inside this call.
        if (AccountService.getInstance().isLoggedIn()) {
            sessionCheckRunnable.run();
        }
    } // startSessionTimer

    public void stopSessionTimer() {
        // Removes the queued next check, ending the chain until startSessionTimer runs it again.
        handler.removeCallbacks(sessionCheckRunnable);
    } // stopSessionTimer

    /**
     * Añade parametros de conexion a un Map
     */
    public Map addUserParams(Map<String, String> params) {
        SessionRepository sessionRepository = SessionRepository.getInstance();
        ProfileRepository profileRepository = ProfileRepository.getInstance();

        // Almacenando el idioma seleccionado
        params.put("language", References.getInstance().getLanguage());

        // Language is always added; user id and gender only when AccountService reports a login,
        // read from ProfileRepository's stored profile. The map is changed in place and also
        // returned.
        AccountService accountService = AccountService.getInstance();
        boolean isLoggedIn = accountService.isLoggedIn();
        if (isLoggedIn) {
            sessionRepository.getSession();
            Profile profile = profileRepository.getProfile();
            params.put("userId", profile.getExternalConsumerId());
            params.put("gender", profile.getSexo());
        }
        return params;
    }

    public void addCircleAt(float x, float y) {
        // Each call adds a new CirclesDrawingView to the main container with the given point, a 12
        // dp value converted to pixels and the last remembered touch point.
        mainContainer.addView(new CirclesDrawingView(
                References.getInstance().getMainActivity().getApplicationContext(),
                x, y,
                PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 12),
                touchX,
                touchY
                )
        );
    }

    public void rememberTouchPosition(float x, float y, String screen) {

        // Touches reported by a screen that is not on top of References' navigation stack are
        // ignored, so a screen on its way out cannot overwrite the stored point.
        if (References.getInstance().peekScreen().equals(screen)) {
            touchX = x;
            touchY = y;
        }

    }

    public void showAuctionInfoPopUp(float price, final String auctionId, final String defaultPrice, final String category) {
        Typeface fontTypeRegular = (Typeface) References.getInstance().getRegularTypeface();
        Typeface fontTypeBold = (Typeface) References.getInstance().getBoldTypeface();

        LinearLayout auctionInfoLayout = (LinearLayout) findViewById(R.id.pop_up_auction_info);
        auctionInfoLayout.setVisibility(View.VISIBLE);
        popUpOpen = true;

        ImageButton closeButton = (ImageButton) auctionInfoLayout.findViewById(R.id.boton_cerrar);
        // The close button logs a "cancelar" event as soon as its animation ends, without the
        // lastActionTime debounce used by the bid and cancel buttons.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation scale = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
                scale.setDuration(200);
                scale.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Envio de informacion a Firebase
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("event_category", "subastas");
                        params.put("event_action", "cancelar");
                        params.put("event_label", "producto destacado: " + category);
                        Map<String, String> sParams = new HashMap<>();
                        sParams.put("screenName", "Subastas");
                        sParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
                        sParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                        sParams.put("language", References.getInstance().getLanguage());

                        GTM.trackInteraction(
                                References.getInstance().getMainActivity().getBaseContext(),
                                params, sParams);

                        hidePopUps();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                v.startAnimation(scale);

            }
        });

        TextView description = (TextView) auctionInfoLayout.findViewById(R.id.text);
        description.setTypeface(fontTypeRegular);

        // Formateando el precio a dos decimales
        String formattedPrice = String.format("%.2f", price);
        formattedPrice = formattedPrice.replace(".", ",");
        // Si el precio termina en ,00 se le elimina
        if (formattedPrice.substring(formattedPrice.length() - 3).equals(",00")) {
            formattedPrice = formattedPrice.substring(0, (formattedPrice.length() - 3));
        }
        // fromHtml renders any markup inside the localized strings placed around the price.
        description.setText(Html.fromHtml(Language.getLocalizedString("viewSubastasDetallePopUpText1") + " " + formattedPrice + " " + Language.getLocalizedString("viewSubastasDetallePopUpText2")));

        final ImageButton noMostrar = (ImageButton) auctionInfoLayout.findViewById(R.id.no_mostrar_boton);
        // The tag holds the drawable id on show and is what the toggle and the bid button test; it
        // is reset to unchecked on every opening.
        noMostrar.setTag(R.drawable.check_disabled);
        noMostrar.setImageResource(R.drawable.check_disabled);

        noMostrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Envio de informacion a Firebase
                Map<String, String> params = new HashMap<String, String>();
                params.put("event_category", "subastas");
                params.put("event_action", "no mostrar");
                params.put("event_label", "producto destacado: " + category);
                Map<String, String> sParams = new HashMap<>();
                sParams.put("screenName", "Subastas");
                sParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
                sParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                sParams.put("language", References.getInstance().getLanguage());

                GTM.trackInteraction(
                        References.getInstance().getMainActivity().getBaseContext(),
                        params, sParams);

                // Flips between the two check drawables, keeping tag and image in step; the
                // tracking event above is sent on every tap, checked or not.
                if (noMostrar.getTag().equals(R.drawable.check_disabled)) {
                    noMostrar.setTag(R.drawable.check_enabled);
                    noMostrar.setImageResource(R.drawable.check_enabled);
                } else {
                    noMostrar.setTag(R.drawable.check_disabled);
                    noMostrar.setImageResource(R.drawable.check_disabled);
                }
            }
        });

        TextView noMostrarLabel = (TextView) auctionInfoLayout.findViewById(R.id.no_mostrar_label);
        noMostrarLabel.setTypeface(fontTypeRegular);
        noMostrarLabel.setText(Language.getLocalizedString("viewSubastasDetallePopUpMsg"));

        Button commitButton = (Button) auctionInfoLayout.findViewById(R.id.boton1);
        commitButton.setTypeface(fontTypeBold);
        commitButton.setText(Language.getLocalizedString("viewSubastasDetallePopUpBoton1"));
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long now = (new Date()).getTime();

                if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < now) {

                    // Se almacena la fecha y hora de la ultima accion del usuario
                    References.getInstance().getMainActivity().setLastActionTime(now);

                    // Envio de informacion a Firebase
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("event_category", "subastas");
                    params.put("event_action", "pujar");
                    params.put("event_label", "producto destacado: " + category);
                    Map<String, String> sParams = new HashMap<>();
                    sParams.put("screenName", "Subastas");
                    sParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
                    sParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                    sParams.put("language", References.getInstance().getLanguage());

                    GTM.trackInteraction(
                            References.getInstance().getMainActivity().getBaseContext(),
                            params, sParams);

                    hidePopUps();

                    // Si esta marcado, no volver a mostrar este aviso
                    if (noMostrar.getTag().equals(R.drawable.check_enabled)) {
                        AuctionService.getInstance().addSessionAuction(auctionId);
                    }

                    References.getInstance().getMainActivity().showLoader(true);

                    // replaces ',' para '.' para precio
                    String newPrice = defaultPrice.replace(",", ".");
                    // defaultPrice arrives with a decimal comma and is sent with a point, so
                    // "12,50" goes out as "12.50"; the float price is used only for the text
                    // shown.
                    AuctionService.getInstance().fetchAuctionInCategory(auctionId, newPrice);
                }

            }
        });

        Button cancelButton = (Button) auctionInfoLayout.findViewById(R.id.boton2);
        cancelButton.setTypeface(fontTypeBold);
        cancelButton.setText(Language.getLocalizedString("viewSubastasDetallePopUpBoton2"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long now = (new Date()).getTime();

                // Same lastActionTime debounce as the bid button; the close button above tracks
                // the same cancel action without it.
                if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < now) {

                    // Se almacena la fecha y hora de la ultima accion del usuario
                    References.getInstance().getMainActivity().setLastActionTime(now);

                    // Envio de informacion a Firebase
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("event_category", "subastas");
                    params.put("event_action", "cancelar");
                    params.put("event_label", "producto destacado: " + category);
                    Map<String, String> sParams = new HashMap<>();
                    sParams.put("screenName", "Subastas");
                    sParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
                    sParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                    sParams.put("language", References.getInstance().getLanguage());

                    GTM.trackInteraction(
                            References.getInstance().getMainActivity().getBaseContext(),
                            params, sParams);

                    hidePopUps();
                }

            }
        });

        LinearLayout popUpContainer = (LinearLayout) auctionInfoLayout.findViewById(R.id.pop_up_container);
        ObjectAnimator popUpAnimationHide = ObjectAnimator.ofFloat(popUpContainer, "translationY", -screenHeight);
        popUpAnimationHide.setDuration(0);

        ObjectAnimator popUpAnimationSlide = ObjectAnimator.ofFloat(popUpContainer, "translationY", 0);
        popUpAnimationSlide.setDuration(300);

        AnimatorSet hidePopUpAnimation = new AnimatorSet();
        hidePopUpAnimation.playSequentially(popUpAnimationHide, popUpAnimationSlide);
        hidePopUpAnimation.start();
    }

    public void setLastActionTime(long time) {
        lastActionTime = time;
    }

    public void setCurrentFragment(Fragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    /**
     * Muestra el teclado en la screen
     */
    public void showPincodeInput(EditText input, final boolean resetInput) {
        final RelativeLayout keyboardPopUp = (RelativeLayout) findViewById(R.id.pop_keyboard);
        final KeyboardView keyboardView = (KeyboardView) findViewById(R.id.keyboardview);
        pincodePeine = (RelativeLayout) findViewById(R.id.popup_peine);
        final LinearLayout keyboardAppMask = (LinearLayout) findViewById(R.id.appKeyboardMask);

        // With resetInput true, the transparent mask behind the keyboard is shown and any tap on
        // it hides the keyboard; with false the mask is gone and taps reach the views beneath.
        if (resetInput) {
            keyboardAppMask.setVisibility(View.VISIBLE);
        } else {
            keyboardAppMask.setVisibility(View.GONE);
        }

        keyboardAppMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePincodeKeyboard();
            }
        });

        keyboardPopUp.setVisibility(View.VISIBLE);
        // Cleared so the pre-draw listener below adjusts margins once for this showing.
        layoutAdjusted = false;

        ViewTreeObserver vto = keyboardView.getViewTreeObserver();
        // Listeners added by earlier calls stay registered; they all test the shared
        // layoutAdjusted flag, so only the first to run after a reset changes anything.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (layoutAdjusted) {
                    return true;
                }

                // By the first draw the keyboard has been measured, so its height is known; that
                // height becomes the bottom margin of the main container and of the pincode
                // pop-up, lifting both above the keyboard. hidePincodeKeyboard sets both back to
                // 0.
                int keyboardHeight = keyboardView.getMeasuredHeight();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mainContainer.getLayoutParams();
                params.setMargins(0, 0, 0, keyboardHeight);
                mainContainer.setLayoutParams(params);
                mainContainer.requestLayout();

                ViewGroup.MarginLayoutParams pincodeParams = (ViewGroup.MarginLayoutParams) pincodePeine.getLayoutParams();
                pincodeParams.setMargins(0, 0, 0, keyboardHeight);
                pincodePeine.setLayoutParams(pincodeParams);
                pincodePeine.requestLayout();

                layoutAdjusted = true;

                // Returning true lets the pending frame draw normally.
                return true;
            }
        });

        keyboardPopUp.setEnabled(true);
        // From here on the key handler below edits this input.
        pincodeInput = input;

        // Keys come from the qwerty XML resource; key previews are turned off so no magnified key
        // appears on press.
        Keyboard keyboard = new Keyboard(References.getInstance().getMainActivity().getBaseContext(), R.xml.qwerty);

        this.keyboardView = (KeyboardView) keyboardPopUp.findViewById(R.id.keyboardview);
        this.keyboardView.setKeyboard(keyboard);
        this.keyboardView.setPreviewEnabled(false);

        this.keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                // Get the EditText and its Editable
                int cursorPosition = pincodeInput.getSelectionStart();
                // The cursor position was read before any branch, so movement keys and inserts act
                // on where the cursor was when the key arrived.
                Editable editable = pincodeInput.getText();
                String entry = pincodeInput.getText().toString().toUpperCase();

                if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                    hidePincodeKeyboard();
                } else if (primaryCode == Keyboard.KEYCODE_DONE) {
                    // Envia el pincode cuando tiene 10 caracteres
                    if (entry.length() == 10) {
                        // Exactly ten characters are sent, uppercased; any other length makes this
                        // key do nothing, and the keyboard stays up.
                        hidePincodeKeyboard();
                        References.getInstance().getMainActivity().hidePopUps();
                        References.getInstance().getMainActivity().showLoader(true);

                        // The code was already copied into entry, so clearing the input first is
                        // harmless; the watcher blanks the slots.
                        pincodeInput.setText("");
                        profileService.sendQrCode(entry);
                    }
                } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
                    if (editable != null && cursorPosition >= 0) {
                        try {
                            // Deletes forward first: with "ABC" and the cursor at 1, "B" goes,
                            // giving "AC". At the end (cursor 3) delete(3, 4) is out of range and
                            // throws, so the fallback removes the character before the cursor,
                            // giving "AB". Failures of both attempts are printed and swallowed.
                            editable.delete(cursorPosition, (cursorPosition + 1));
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                editable.delete((cursorPosition - 1), cursorPosition);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                } else if (primaryCode == 55006) {
                    if (editable != null) {
                        // All text is cleared; the watcher then blanks every slot.
                        editable.clear();
                    }
                } else if (primaryCode == 55002) {
                    // Left and right moves are bounded so the selection stays between 0 and the
                    // text length.
                    if (cursorPosition > 0) {
                        pincodeInput.setSelection(cursorPosition - 1);
                    }
                } else if (primaryCode == 55003) {
                    if (cursorPosition < pincodeInput.length()) {
                        pincodeInput.setSelection(cursorPosition + 1);
                    }
                } else if (primaryCode == 55001) {
                    // These two keys jump the cursor to the start and to the end of the text.
                    pincodeInput.setSelection(0);
                } else if (primaryCode == 55004) {
                    pincodeInput.setSelection(pincodeInput.length());
                } else if (primaryCode == 55000 || primaryCode == 55005) {
                    // Teclas sin accion
                } else {
                    // Any other code is inserted at the cursor as the character with that code; no
                    // length limit applies here, so the text may grow past ten and the slots
                    // simply show the first ten.
                    editable.insert(cursorPosition, Character.toString((char) primaryCode));
                }
            }

            @Override
            public void onPress(int primaryCode) {

            }

            @Override
            public void onRelease(int primaryCode) {

            }

            @Override
            public void onText(CharSequence text) {

            }

            @Override
            public void swipeDown() {

            }

            @Override
            public void swipeLeft() {

            }

            @Override
            public void swipeRight() {

            }

            @Override
            public void swipeUp() {

            }
        });

    }

    public void goToLoginFlow(String targetScreen) {
        // Guardar screen destino
        currentScreen = targetScreen;
        // The stack is emptied and the welcome screen pushed first, so BienvenidaViewFragment is
        // the entry beneath login once navigateToFragment pushes LoginViewFragment.
        References.getInstance().clearNavigationStack();
        References.getInstance().pushScreen(BienvenidaViewFragment.class.getName());
        navigateToFragment(LoginViewFragment.class.getName(), Constants.animationGoLeft);
    }

    public void navigateToFragment(String fragmentName, String animation) {
        try {
            // Any keyboard is closed first so it never stays over the next screen.
            hideKeyboard();
            // These seven screens go directly into the activity's mainFragment frame; every other
            // name is treated as a screen inside the private area.
            if (fragmentName.equals(BienvenidaViewFragment.class.getName())
                    || fragmentName.equals(LoginViewFragment.class.getName())
                    || fragmentName.equals(ForgotPasswordViewFragment.class.getName())
                    || fragmentName.equals(RegisterViewFragment.class.getName())
                    || fragmentName.equals(RegistroCorrectoViewFragment.class.getName())
                    || fragmentName.equals(FingerprintViewFragment.class.getName())
                    || fragmentName.equals(PrivateAreaViewFragment.class.getName())) {

                References references = References.getInstance();

                // Caso PrivateArea activity
                if (fragmentName.equals(PrivateAreaViewFragment.class.getName())) {
                    // Built only once; a further request while it exists starts no transaction,
                    // and the private area itself is never pushed onto the navigation stack.
                    if (privateAreaFragment == null) {
                        // Reflection needs a public no-argument constructor on the fragment class.
                        privateAreaFragment = (PrivateAreaViewFragment) Class.forName(fragmentName).getConstructor().newInstance();

                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        // GoLeft and GoRight pick the slide pair; any other value, such as
                        // animationKeepFix, replaces the fragment without custom animation.
                        if (animation.equals(Constants.animationGoLeft)) {
                            transaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right);
                        } else if (animation.equals(Constants.animationGoRight)) {
                            transaction.setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_left);
                        }
                        transaction.replace(R.id.mainFragment, privateAreaFragment);
                        transaction.commit();
                    }
                    // Caso instancia por main activity
                } else {
                    // Leaving for a top-level screen drops the private area reference, so
                    // hasPrivateArea reports false and the next PrivateAreaViewFragment request
                    // builds a new one.
                    privateAreaFragment = null;

                    references.pushScreen(fragmentName);

                    Fragment fragment = (Fragment) Class.forName(fragmentName).getConstructor().newInstance();

                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    if (animation.equals(Constants.animationGoLeft)) {
                        transaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right);
                    } else if (animation.equals(Constants.animationGoRight)) {
                        transaction.setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_left);
                    }
                    transaction.replace(R.id.mainFragment, fragment);
                    transaction.commit();
                }

            } else {
                // Delegated screens need the private area to exist already; exceptions from this
                // call or from reflection above are printed and swallowed, leaving the current
                // screen showing.
                privateAreaFragment.openFragment(fragmentName, animation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPopUp(String popUpType, String popUpTitle, String popUpSubtitle, String popUpMessage,
                          String errorCode, String popUp1ButtonText, String popUp2ButtonText,
                          View.OnClickListener button1Listener, View.OnClickListener button2Listener) {
        String errorCodeTitle = Language.getLocalizedString("viewPopUpErrorCodeTitle");

        // A null error code is turned into "" along with its title, which lets the shake check
        // near the end compare errorCode without a null test.
        if (errorCode == null || errorCode.equals("")) {
            errorCode = "";
            errorCodeTitle = "";
        }
        popUpOpen = true;

        Typeface fontTypeRegular = (Typeface) References.getInstance().getRegularTypeface();
        Typeface fontTypeBold = (Typeface) References.getInstance().getBoldTypeface();

        // Introducción Automatica segun el tipo
        LinearLayout popupLayout = (LinearLayout) findViewById(R.id.pop_up_view);

        // Ocultando el boton de actualización
        ImageButton appUpdateButton = (ImageButton) popupLayout.findViewById(R.id.boton3);
        // Hidden up front because only the update type shows it again.
        appUpdateButton.setVisibility(View.GONE);

        int type = -1;
        int iconResource;

        // Type names map to indices; an unknown name leaves -1 and gets the default icon in the
        // next switch.
        switch (popUpType) {
            case "TROPHY_TYPE":
                type = 0;
                break;

            case "WARNING_TYPE":
                type = 1;
                break;

            case "SMILEY_TYPE":
                type = 2;
                break;

            case "POP_UP_UPDATE_APP":
                type = 3;
                break;

            case "POP_UP_WUAKI":
                type = 4;
                break;

            default:
                break;
        }
        switch (type) {
            case 0:
                iconResource = R.drawable.pop_up_trofeo;
                break;

            case 1:
                iconResource = R.drawable.pop_up_warning;
                break;

            case 2:
                iconResource = R.drawable.pop_up_smiley;
                break;

            case 4:
                iconResource = R.drawable.logo_wuaki;
                break;

            case 3:
                // The update type replaces the caller's title and message with localized update
                // texts, drops both buttons by nulling their texts, and shows the store button
                // instead.
                popUpTitle = Language.getLocalizedString("viewPopUpUpdateAppTitle");
                popUpMessage = Language.getLocalizedString("viewPopUpUpdateAppText1");

                appUpdateButton.setVisibility(View.VISIBLE);
                appUpdateButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        long now = (new Date()).getTime();

                        if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < now) {

                            // Se almacena la fecha y hora de la ultima accion del usuario
                            References.getInstance().getMainActivity().setLastActionTime(now);

                            Animation scale = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            scale.setDuration(200);
                            scale.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {

                                    String packageName = References.getInstance().getMainActivity().getPackageName();

                                    try {
                                        // The market URI opens the store app; when no activity can
                                        // handle it, ActivityNotFoundException sends the user to
                                        // the store's web page for the same package instead.
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException anfe) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                                        startActivity(intent);
                                    }

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            v.startAnimation(scale);

                        }

                    }
                });
                popUp1ButtonText = null;
                popUp2ButtonText = null;
                iconResource = R.drawable.pop_up_update_app;
                break;

            default:
                iconResource = R.drawable.pop_up_avion;

        }

        // Cargando la imagen
        ImageView iconPop = (ImageView) popupLayout.findViewById(R.id.image_pop_up);
        ImageView imageTitle = (ImageView) popupLayout.findViewById(R.id.image_title);

        LinearLayout separador = (LinearLayout) popupLayout.findViewById(R.id.separador);
        LinearLayout line = (LinearLayout) popupLayout.findViewById(R.id.pop_up_line);

        // This type hides the icon and separator and shows the title image instead; every other
        // type shows the chosen icon, and only the type mapped to index 4 hides the divider line.
        if (popUpType.equals("POP_UP_AUCTION_NOTIFICATION_OK")) {
            iconPop.setVisibility(View.GONE);
            separador.setVisibility(View.GONE);
            imageTitle.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        } else {
            iconPop.setImageResource(iconResource);
            iconPop.setVisibility(View.VISIBLE);
            separador.setVisibility(View.VISIBLE);
            if (popUpType.equals("POP_UP_WUAKI")) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            imageTitle.setVisibility(View.GONE);
        }

        // Listener para cerrar el pop-up
        ImageButton closeButton = (ImageButton) popupLayout.findViewById(R.id.boton_cerrar);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Animation scale = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
                scale.setDuration(200);
                scale.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Closing a pop-up while the fingerprint screen is on top sends the user
                        // to login, with the welcome screen pushed beneath it.
                        if (References.getInstance().peekScreen().equals(FingerprintViewFragment.class.getName())) {
                            // Se agrega Bienvenida al historial de navegacion y se va al login
                            References references = References.getInstance();
                            references.pushScreen(BienvenidaViewFragment.class.getName());

                            references.getMainActivity().navigateToFragment(
                                    LoginViewFragment.class.getName(), Constants.animationGoLeft);
                        }

                        hidePopUps();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                v.startAnimation(scale);


            }
        });

        // Titulo
        TextView title = (TextView) popupLayout.findViewById(R.id.pop_tup_title);
        title.setText(popUpTitle);
        title.setTypeface(fontTypeRegular);

        // Subtitulo
        TextView subtitle = (TextView) popupLayout.findViewById(R.id.pop_tup_subtitle);
        // Only null hides the subtitle; an empty string still leaves the view shown.
        if (popUpSubtitle != null) {
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setText(popUpSubtitle);
        } else {
            subtitle.setVisibility(View.GONE);
        }
        subtitle.setTypeface(fontTypeBold);


        // Mensaje
        TextView text = (TextView) popupLayout.findViewById(R.id.pop_up_text);
        TextView text2 = (TextView) popupLayout.findViewById(R.id.pop_up_text2);

        // A null message hides both lines; the second line appears only for the update type.
        if (popUpMessage != null) {
            text.setVisibility(View.VISIBLE);
            text.setText(popUpMessage);
            text.setTypeface(fontTypeRegular);
            if (popUpType.equals("POP_UP_UPDATE_APP")) {
                text2.setVisibility(View.VISIBLE);
                text2.setTypeface(fontTypeBold);
                text2.setText(Language.getLocalizedString("viewPopUpUpdateAppText2"));
            } else {
                text2.setVisibility(View.GONE);
            }
        } else {
            text.setVisibility(View.GONE);
            text2.setVisibility(View.GONE);
        }

        // Error Code Title
        TextView errorTitle = (TextView) popupLayout.findViewById(R.id.errorTitle);
        errorTitle.setText(errorCodeTitle);
        errorTitle.setTypeface(fontTypeRegular);

        // Error Code
        TextView error = (TextView) popupLayout.findViewById(R.id.errorText);
        error.setText(errorCode);
        error.setTypeface(fontTypeBold);

        // Botón 1
        Button button1 = (Button) popupLayout.findViewById(R.id.boton1);
        button1.setTypeface(fontTypeBold);
        // A null text hides the button. A shown button takes the caller's listener unwrapped,
        // replacing one from an earlier pop-up, so closing the pop-up on tap is up to that
        // listener.
        if (popUp1ButtonText != null) {
            button1.setVisibility(View.VISIBLE);
            button1.setText(popUp1ButtonText);
            button1.setOnClickListener(button1Listener);
        } else {
            button1.setVisibility(View.GONE);
        }

        // Botón 2
        Button button2 = (Button) popupLayout.findViewById(R.id.boton2);
        button2.setTypeface(fontTypeBold);
        if (popUp2ButtonText != null) {
            button2.setVisibility(View.VISIBLE);
            button2.setText(popUp2ButtonText);
            button2.setOnClickListener(button2Listener);
        } else {
            button2.setVisibility(View.GONE);
        }

        // Cargar popup
        popupLayout.setVisibility(View.VISIBLE);

        final RelativeLayout popUpContainer = (RelativeLayout) popupLayout.findViewById(R.id.pop_up_container);
        ObjectAnimator hidePopUp = ObjectAnimator.ofFloat(popUpContainer, "translationY", -screenHeight);
        hidePopUp.setDuration(0);

        ObjectAnimator showPopUp = ObjectAnimator.ofFloat(popUpContainer, "translationY", 0);
        showPopUp.setDuration(300);

        final AnimatorSet hidePopUpAnimation = new AnimatorSet();
        hidePopUpAnimation.playSequentially(hidePopUp, showPopUp);

        // Only warnings that carry an error code get the shake after sliding in.
        if (popUpType.equals("WARNING_TYPE") && !errorCode.equals("")) {
            hidePopUpAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    // Skipped if the pop-up was closed during the slide. The listener removes
                    // itself so the shake runs once: seven 50 ms steps swing ±20 px three times
                    // and return to 0, about 350 ms in all.
                    if (popUpOpen) {
                        hidePopUpAnimation.removeAllListeners();
                        ObjectAnimator right1 = ObjectAnimator.ofFloat(popUpContainer, "translationX", 20);
                        right1.setDuration(50);

                        ObjectAnimator left1 = ObjectAnimator.ofFloat(popUpContainer, "translationX", -20);
                        left1.setDuration(50);

                        ObjectAnimator right2 = ObjectAnimator.ofFloat(popUpContainer, "translationX", 20);
                        right2.setDuration(50);

                        ObjectAnimator left2 = ObjectAnimator.ofFloat(popUpContainer, "translationX", -20);
                        left2.setDuration(50);

                        ObjectAnimator right3 = ObjectAnimator.ofFloat(popUpContainer, "translationX", 20);
                        right3.setDuration(50);

                        ObjectAnimator left3 = ObjectAnimator.ofFloat(popUpContainer, "translationX", -20);
                        left3.setDuration(50);

                        ObjectAnimator noVaragin = ObjectAnimator.ofFloat(popUpContainer, "translationX", 0);
                        noVaragin.setDuration(50);

                        AnimatorSet shakePopUp = new AnimatorSet();
                        shakePopUp.playSequentially(right1, left1, right2, left2, right3, left3, noVaragin);
                        shakePopUp.start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        hidePopUpAnimation.start();
    } // END showPopUp(...)

    public void showHelpPopUp(String title, List<Map> popUpData, boolean numerated, boolean displayFooter) {

        Typeface fontTypeRegular = (Typeface) References.getInstance().getRegularTypeface();

        LinearLayout popupLayout = (LinearLayout) findViewById(R.id.pop_up_help_view);
        popupLayout.setVisibility(View.VISIBLE);

        // Añadiendo el titulo del Pop-up
        TextView title2 = (TextView) popupLayout.findViewById(R.id.pop_tup_title);
        title2.setTypeface(fontTypeRegular);
        title2.setText(title);

        popUpOpen = true;

        // Listener para cerrar el pop-up
        ImageButton closeButton = (ImageButton) popupLayout.findViewById(R.id.boton_cerrar);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Animation scale = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
                scale.setDuration(200);
                scale.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        hidePopUps();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                v.startAnimation(scale);

            }
        });

        // Enlazando las posiciones del array con el view manager
        HelpPopUpArrayAdapter adapter = new HelpPopUpArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), popUpData, numerated);
        // A new adapter with the step maps and the numbering flag replaces the list content on
        // each opening.
        ListView listView = (ListView) popupLayout.findViewById(R.id.listado_ayuda);
        listView.setAdapter(adapter);


        // No puede haber mas de un footer cargardo en el listview Popup
        if (helpFooter != null) {
            // At most one footer: the one added last time is removed first, so when displayFooter
            // is false the list ends up with none.
            listView.removeFooterView(helpFooter);
        }

        // Determinando si el footer debe mostrarse o no
        if (displayFooter) {
            // Configuración del footer en el pop-up
            LayoutInflater footInflater = getLayoutInflater();

            // Inflando el footer
            helpFooter = (LinearLayout) footInflater.inflate(R.layout.help_pop_up_footer, null);

            // Seteando el texto al primer Text View
            TextView text = (TextView) helpFooter.findViewById(R.id.text);
            text.setTypeface(fontTypeRegular);
            text.setText(Language.getLocalizedString("viewHelpPopUpTelefonoHighCoText1"));

            // Seteando el texto al segundo Text View
            TextView clickText = (TextView) helpFooter.findViewById(R.id.text2);
            clickText.setTypeface(fontTypeRegular);
            clickText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final long now = (new Date()).getTime();

                    // Same lastActionTime debounce as the pop-up buttons, so repeated taps do not
                    // open the dialer twice.
                    if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < now) {

                        // Se almacena la fecha y hora de la ultima accion del usuario
                        References.getInstance().getMainActivity().setLastActionTime(now);

                        Animation scale = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scale.setDuration(200);
                        scale.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                // All whitespace is stripped from the localized number before the
                                // tel: prefix, so "12 34" becomes "tel:1234". ACTION_DIAL only
                                // opens the dialer with the number filled in; if nothing handles
                                // it, the exception is printed and nothing else happens.
                                String numero = "tel:" + Language.getLocalizedString("viewHelpPopUpTelefonoHighCoValue").replaceAll("\\s", "");

                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse(numero));
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        v.startAnimation(scale);
                    }
                }
            });

            // Texto subrayado
            SpannableString spanable = new SpannableString(Language.getLocalizedString("viewHelpPopUpTelefonoHighCoText2"));
            // The underline spans the whole localized text, marking it as the tappable part of the
            // footer.
            spanable.setSpan(new UnderlineSpan(), 0, spanable.length(), 0);
            clickText.setText(spanable);

            // Añadiendo el footer a la lista
            listView.addFooterView(helpFooter);
        }

        LinearLayout popUpContainer = (LinearLayout) popupLayout.findViewById(R.id.pop_up_container);
        ObjectAnimator popUpAnimationHide = ObjectAnimator.ofFloat(popUpContainer, "translationY", -screenHeight);
        popUpAnimationHide.setDuration(0);

        ObjectAnimator popUpAnimationSlide = ObjectAnimator.ofFloat(popUpContainer, "translationY", 0);
        popUpAnimationSlide.setDuration(300);

        AnimatorSet hidePopUpAnimation = new AnimatorSet();
        hidePopUpAnimation.playSequentially(popUpAnimationHide, popUpAnimationSlide);
        hidePopUpAnimation.start();
    }

    public void setNavigationHistory(List<String> navigationHistory) {
        this.navigationHistory = navigationHistory;
    }

    public void setBiometricEnabled(boolean biometricEnabled) {
        this.biometricEnabled = biometricEnabled;
    }

    public void setSessionCode(String sessionCode) {
        this.sessionCode = sessionCode;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    public void setPendingNavigation(boolean pendingNavigation) {
        this.pendingNavigation = pendingNavigation;
    }

    public void showPincodePopUp(String pincodeMessage, String pincode) {
        popUpOpen = true;

        RelativeLayout pincodePeinePopupLayout = (RelativeLayout) findViewById(R.id.popup_peine);
        RelativeLayout pincodePeinePopup = (RelativeLayout) pincodePeinePopupLayout.findViewById(R.id.popup_peine_container);

        ObjectAnimator popUpAnimationHide = ObjectAnimator.ofFloat(pincodePeinePopup, "translationY", -screenHeight);
        popUpAnimationHide.setDuration(0);

        ObjectAnimator popUpAnimationSlide = ObjectAnimator.ofFloat(pincodePeinePopup, "translationY", 0);
        popUpAnimationSlide.setDuration(300);

        AnimatorSet hidePopUpAnimation = new AnimatorSet();
        hidePopUpAnimation.playSequentially(popUpAnimationHide, popUpAnimationSlide);
        hidePopUpAnimation.start();


        // The input, slots and buttons are looked up inside the pop-up container on every opening,
        // so the fields always point at this pop-up's views.
        pincodeInput = (EditText) pincodePeinePopup.findViewById(R.id.pincode_input_popup);
        // Guarded so repeated openings add the watcher only once.
        if (pincodeWatcher == null) {
            pincodeWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The whole text is redrawn on each change: characters fill slots from the
                    // left and the rest are blanked. "AB3" fills slots 1 to 3 and empties 4 to 10;
                    // characters past the tenth go to indexes setPincodeCharacter ignores.
                    int finalPosition = s.length();

                    for (int i = 0; i < finalPosition; i++) {
                        setPincodeCharacter(i, "" + s.charAt(i));
                    }

                    for (int i = finalPosition; i < 10; i++) {
                        setPincodeCharacter(i, "");
                    }

                    updatePincodeDisplay();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };

            pincodeInput.addTextChangedListener(pincodeWatcher);
        }

        pincodeChar1 = (TextView) pincodePeinePopup.findViewById(R.id.pincode_character_1_popup);
        pincodeChar1.setTypeface(References.getInstance().getBoldTypeface());
        // Slots are bound with 1-based positions; bindPincodeClick subtracts one to get the cursor
        // index.
        bindPincodeClick(pincodeChar1, 1);

        pincodeChar2 = (TextView) pincodePeinePopup.findViewById(R.id.pincode_character_2_popup);
        pincodeChar2.setTypeface(References.getInstance().getBoldTypeface());
        bindPincodeClick(pincodeChar2, 2);

        pincodeChar3 = (TextView) pincodePeinePopup.findViewById(R.id.pincode_character_3_popup);
        pincodeChar3.setTypeface(References.getInstance().getBoldTypeface());
        bindPincodeClick(pincodeChar3, 3);

        pincodeChar4 = (TextView) pincodePeinePopup.findViewById(R.id.pincode_character_4_popup);
        pincodeChar4.setTypeface(References.getInstance().getBoldTypeface());
        bindPincodeClick(pincodeChar4, 4);

        pincodeChar5 = (TextView) pincodePeinePopup.findViewById(R.id.pincode_character_5_popup);
        pincodeChar5.setTypeface(References.getInstance().getBoldTypeface());
        bindPincodeClick(pincodeChar5, 5);

        pincodeChar6 = (TextView) pincodePeinePopup.findViewById(R.id.pincode_character_6_popup);
        pincodeChar6.setTypeface(References.getInstance().getBoldTypeface());
        bindPincodeClick(pincodeChar6, 6);

        pincodeChar7 = (TextView) pincodePeinePopup.findViewById(R.id.pincode_character_7_popup);
        pincodeChar7.setTypeface(References.getInstance().getBoldTypeface());
        bindPincodeClick(pincodeChar7, 7);

        pincodeChar8 = (TextView) pincodePeinePopup.findViewById(R.id.pincode_character_8_popup);
        pincodeChar8.setTypeface(References.getInstance().getBoldTypeface());
        bindPincodeClick(pincodeChar8, 8);

        pincodeChar9 = (TextView) pincodePeinePopup.findViewById(R.id.pincode_character_9_popup);
        pincodeChar9.setTypeface(References.getInstance().getBoldTypeface());
        bindPincodeClick(pincodeChar9, 9);

        pincodeChar10 = (TextView) pincodePeinePopup.findViewById(R.id.pincode_character_10_popup);
        pincodeChar10.setTypeface(References.getInstance().getBoldTypeface());
        bindPincodeClick(pincodeChar10, 10);

        // The cursor overlay row sits over the character row and is what getCursorCharacter and
        // updatePincodeDisplay write into.
        cursorPincodeChar1 = (TextView) pincodePeinePopup.findViewById(R.id.cursor_pincode_character_1_popup);
        cursorPincodeChar1.setTypeface(References.getInstance().getBoldTypeface());

        cursorPincodeChar2 = (TextView) pincodePeinePopup.findViewById(R.id.cursor_pincode_character_2_popup);
        cursorPincodeChar2.setTypeface(References.getInstance().getBoldTypeface());

        cursorPincodeChar3 = (TextView) pincodePeinePopup.findViewById(R.id.cursor_pincode_character_3_popup);
        cursorPincodeChar3.setTypeface(References.getInstance().getBoldTypeface());

        cursorPincodeChar4 = (TextView) pincodePeinePopup.findViewById(R.id.cursor_pincode_character_4_popup);
        cursorPincodeChar4.setTypeface(References.getInstance().getBoldTypeface());

        cursorPincodeChar5 = (TextView) pincodePeinePopup.findViewById(R.id.cursor_pincode_character_5_popup);
        cursorPincodeChar5.setTypeface(References.getInstance().getBoldTypeface());

        cursorPincodeChar6 = (TextView) pincodePeinePopup.findViewById(R.id.cursor_pincode_character_6_popup);
        cursorPincodeChar6.setTypeface(References.getInstance().getBoldTypeface());

        cursorPincodeChar7 = (TextView) pincodePeinePopup.findViewById(R.id.cursor_pincode_character_7_popup);
        cursorPincodeChar7.setTypeface(References.getInstance().getBoldTypeface());

        cursorPincodeChar8 = (TextView) pincodePeinePopup.findViewById(R.id.cursor_pincode_character_8_popup);
        cursorPincodeChar8.setTypeface(References.getInstance().getBoldTypeface());

        cursorPincodeChar9 = (TextView) pincodePeinePopup.findViewById(R.id.cursor_pincode_character_9_popup);
        cursorPincodeChar9.setTypeface(References.getInstance().getBoldTypeface());

        cursorPincodeChar10 = (TextView) pincodePeinePopup.findViewById(R.id.cursor_pincode_character_10_popup);
        cursorPincodeChar10.setTypeface(References.getInstance().getBoldTypeface());

        LinearLayout peineZone = (LinearLayout) pincodePeinePopup.findViewById(R.id.peine_zone_popup);
        peineZone.setVisibility(View.GONE);

        pincodeButton = (Button) pincodePeinePopup.findViewById(R.id.pincode_button_popup);
        pincodeButton.setTypeface(References.getInstance().getBoldTypeface());
        pincodeButton.setText(Language.getLocalizedString("pincode_popup_button"));
        pincodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = (new Date()).getTime();

                // Same lastActionTime debounce as the other pop-up buttons; submitPincode runs
                // only after the press animation ends.
                if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < now) {

                    // Se almacena la fecha y hora de la ultima accion del usuario
                    References.getInstance().getMainActivity().setLastActionTime(now);

                    Animation scale = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scale.setDuration(200);
                    scale.setAnimationListener(new Animation.AnimationListener() {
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
                    v.startAnimation(scale);
                }

            }
        });

        //Cargar popup
        pincodePeinePopupLayout.setVisibility(View.VISIBLE);

        ImageView closePopUp = (ImageView) pincodePeinePopupLayout.findViewById(R.id.popup_peine_close);
        closePopUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Animation scale = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scale.setDuration(200);
                scale.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The keyboard is hidden first so its margins are reset, then the text is
                        // cleared, which blanks the slots through the watcher, and finally the
                        // pop-up slides away.
                        hidePincodeKeyboard();
                        pincodeInput.setText("");
                        hidePopUps();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                v.startAnimation(scale);
            }
        });

        // Mensaje
        TextView msg = (TextView) pincodePeinePopup.findViewById(R.id.textPincode_popup);
        msg.setTypeface(References.getInstance().getRegularTypeface());
        // A null message falls back to the localized default text.
        msg.setText(pincodeMessage == null ? Language.getLocalizedString("pincode_popup_msg") : pincodeMessage);

        // Prefilling runs last, after every slot and the button are bound, because setting the
        // text fires the watcher, which writes into those slots and sizes them from the button's
        // width. Longer codes are cut to ten and the cursor is placed at the end.
        if (pincode != null) {
            if (pincode.length() > 10) {
                pincode = pincode.substring(0, 10);
            }

            try {
                pincodeInput.setText(pincode);
                pincodeInput.setSelection(pincode.length());
                updatePincodeDisplay();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Mostrando teclado
        showPincodeKeyboard(false);
    }

    public void showLoader(boolean enable) {

        // Any keyboard is hidden whenever the loader is shown or hidden.
        hideKeyboard();

        LinearLayout appMask = (LinearLayout) findViewById(R.id.appMask);
        ImageView loaderImageView = (ImageView) appMask.findViewById(R.id.loader);

        AnimationDrawable loaderAnimation = (AnimationDrawable) loaderImageView.getBackground();
        // loaderShowing mirrors the mask so onKeyDown can block back presses while loading; the
        // background cast relies on the frame animation attached in onCreate.
        if (enable) {
            loaderShowing = true;
            appMask.setVisibility(View.VISIBLE);
            loaderAnimation.start();
        } else {
            loaderShowing = false;
            appMask.setVisibility(View.GONE);
            loaderAnimation.stop();
        }
    }

    public boolean isBiometricEnabled() {
        return biometricEnabled;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void setActiveTab(int activeTab) {
        this.activeTab = activeTab;
    }

    public long getLastActionTime() {
        return lastActionTime;
    }

    public void setPendingScreen(String pendingScreen) {
        this.pendingScreen = pendingScreen;
    }

    public String getPendingScreen() {
        return pendingScreen;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setCurrentScreen(String screen) {
        currentScreen = screen;
    }

    public String getCurrentScreen() {
        return currentScreen;
    }

    public void showVarietyPopUp(String variedad) {
        Typeface fontTypeRegular = (Typeface) References.getInstance().getRegularTypeface();

        LinearLayout varietyPopUpLayout = (LinearLayout) findViewById(R.id.pop_up_coupon_variety);
        varietyPopUpLayout.setVisibility(View.VISIBLE);

        TextView variedadTitulo = (TextView) varietyPopUpLayout.findViewById(R.id.variedad_titulo);
        variedadTitulo.setTypeface(fontTypeRegular);
        variedadTitulo.setText(Language.getLocalizedString("viewImprimirVariedadTitulo"));

        TextView variedadValues = (TextView) varietyPopUpLayout.findViewById(R.id.variedad_values);
        variedadValues.setTypeface(fontTypeRegular);
        // The variety text is shown exactly as the caller passes it, without localisation.
        variedadValues.setText(variedad);

        popUpOpen = true;

        // Listener para cerrar el pop-up
        ImageButton closeButton = (ImageButton) varietyPopUpLayout.findViewById(R.id.boton_cerrar);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Animation scale = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
                scale.setDuration(200);
                scale.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        hidePopUps();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                v.startAnimation(scale);

            }
        });

        LinearLayout popUpContainer = (LinearLayout) varietyPopUpLayout.findViewById(R.id.pop_up_container);
        // Same snap-then-slide entry as the other pop-ups.
        ObjectAnimator popUpAnimationHide = ObjectAnimator.ofFloat(popUpContainer, "translationY", -screenHeight);
        popUpAnimationHide.setDuration(0);

        ObjectAnimator popUpAnimationSlide = ObjectAnimator.ofFloat(popUpContainer, "translationY", 0);
        popUpAnimationSlide.setDuration(300);

        AnimatorSet hidePopUpAnimation = new AnimatorSet();
        hidePopUpAnimation.playSequentially(popUpAnimationHide, popUpAnimationSlide);
        hidePopUpAnimation.start();
    }

    public void showWebHelpPopUp(String url) {
        popUpOpen = true;

        RelativeLayout popupLayout = (RelativeLayout) findViewById(R.id.popup_webview_help);
        RelativeLayout popupContainer = (RelativeLayout) popupLayout.findViewById(R.id.popup_webview_help_container);
        ObjectAnimator popUpAnimationHide = ObjectAnimator.ofFloat(popupContainer, "translationY", -screenHeight);
        popUpAnimationHide.setDuration(0);

        ObjectAnimator popUpAnimationSlide = ObjectAnimator.ofFloat(popupContainer, "translationY", 0);
        popUpAnimationSlide.setDuration(300);

        AnimatorSet hidePopUpAnimation = new AnimatorSet();
        hidePopUpAnimation.playSequentially(popUpAnimationHide, popUpAnimationSlide);
        hidePopUpAnimation.start();

        // Se eliminan las cookies antes de cargar la ayuda
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // From API 22 cookies are removed and flushed through CookieManager alone; older
            // versions go through CookieSyncManager and sync so the removal is written out.
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(getApplication().getApplicationContext());
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }

        // Cargar popup
        popupLayout.setVisibility(View.VISIBLE);

        // Listener para cerrar el pop-up
        ImageView closeView = (ImageView) popupLayout.findViewById(R.id.popup_webview_help_close);
        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Animation scale = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scale.setDuration(200);
                scale.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        hidePopUps();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                v.startAnimation(scale);
            }
        });

        WebView webvew = (WebView) popupLayout.findViewById(R.id.popup_webview_help_webView);
        webvew.setWebChromeClient(new WebChromeClient());
        webvew.getSettings().setAllowContentAccess(true);
        webvew.getSettings().setJavaScriptEnabled(true);
        webvew.getSettings().setAllowFileAccess(true);
        webvew.getSettings().setAppCacheEnabled(true);
        webvew.getSettings().setDatabaseEnabled(true);
        webvew.getSettings().setDomStorageEnabled(true);
        webvew.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webvew.getSettings().setSaveFormData(true);
        webvew.getSettings().setLoadsImagesAutomatically(true);
        webvew.getSettings().setNeedInitialFocus(false);
        webvew.getSettings().setSupportMultipleWindows(true);
        webvew.getSettings().setLoadWithOverviewMode(true);
        webvew.getSettings().setUseWideViewPort(false);

        // Parameters are joined with "?" or "&" depending on whether the URL already has a query:
        // "help" becomes "help?client_id=…", while "help?x=1" becomes "help?x=1&client_id=…".
        // Values are concatenated as they are.
        String finalUrl = url.contains("?") ?
                url + "&" : url + "?";

        // client_id carries the Firebase Analytics instance id, followed by the profile's external
        // consumer id and fixed app_name and app_id values.
        String gidUrl = finalUrl + "client_id=" + FirebaseAnalytics.getInstance(
                References.getInstance().getMainActivity()).getFirebaseInstanceId();

        // Se agrega el userId
        String userId = gidUrl + "&userId=" + ProfileService.getInstance().getProfile().getExternalConsumerId();

        // Se agrega el app_name
        String appName = userId + "&app_name=acme_prod";

        // Indicando la version actual (App)
        Activity mainActivity = References.getInstance().getMainActivity();
        PackageInfo pInfo;
        // appVersion stays empty if the package lookup fails, giving an app_version with no value
        // and an app_id with nothing after its fixed part.
        String appVersion = "";
        try {
            pInfo = mainActivity.getPackageManager().getPackageInfo(
                    mainActivity.getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Se agrega app_version y app_id
        String appVersionUrl = appName + "&app_version=" + appVersion;
        String appIdUrl = appVersionUrl + "&app_id=acme_app" + appVersion;

        webvew.loadUrl(appIdUrl);

        // Cookie acceptance is switched on after the load call.
        CookieManager.getInstance().setAcceptCookie(true);

    }

    public void checkBiometricAndNavigate() {
        boolean isFingerprintEnabled = false;
        AccountService aS = AccountService.getInstance();
        Class destFragment = BienvenidaViewFragment.class;

        // On API 23 and above the device checks run in order, and the first that fails gives
        // false; only a device passing all four gives true. The result goes to
        // References.setTermsAccepted; below API 23 that call is skipped, and any exception stores
        // false.
        try {
            keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Si el Dispositivo no cumple con los version de SO mínimo para el uso de huella, se redirige al Login.
                if (!BiometricUtils.isSdkVersionSupported(MainActivity.this)) {
                    isFingerprintEnabled = false;
                    // Si el Dispositivo no tiene las implementaciones necesarias para el uso de huella, se redirige al Login.
                } else if (!BiometricUtils.isHardwareDetected(MainActivity.this)) {
                    isFingerprintEnabled = false;
                    // Si el Dispositivo no tiene los permisos para el uso de huella, se redirige al Login.
                } else if (!BiometricUtils.hasFingerprintPermission(MainActivity.this)) {
                    isFingerprintEnabled = false;
                } else if (!keyguardManager.isKeyguardSecure()) {
                    // Verifica si en el dispositivo está habilitado algún tipo de bloqueo comparando con el Keyguard_service de android
                    isFingerprintEnabled = false;
                } else {
                    isFingerprintEnabled = true;
                }

                References.getInstance().setTermsAccepted(isFingerprintEnabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
            References.getInstance().setTermsAccepted(false);
        }

        // The destination depends only on the account's saved flags, not on the device check
        // above: fingerprint login first, then keep-connected relogin, otherwise the welcome
        // screen.
        if (aS.isFingerPrintEnabled()) {
            destFragment = FingerprintViewFragment.class;
        } else if (aS.isKeepConnected()) {
            destFragment = PrivateAreaViewFragment.class;
            // For keep-connected accounts the private area is shown at once under the loader while
            // the saved credentials log in again; the early return skips the default navigation.
            navigateToFragment(destFragment.getName(), Constants.animationKeepFix);
            showLoader(true);
            aS.reloginWithSavedCredentials();
            return;
        }
        navigateToFragment(destFragment.getName(), Constants.animationKeepFix);
    }

    public void hideKeyboard() {
        // The system keyboard is closed through the focused view's window token; with no focused
        // view there is nothing to close.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        RelativeLayout keyboardPopUp = (RelativeLayout) findViewById(R.id.pop_keyboard);
        // When the custom keyboard is up it goes through hidePincodeKeyboard so margins and cursor
        // blinks are reset too; the keyboard layout is then set GONE in either case.
        if (keyboardPopUp.getVisibility() == View.VISIBLE) {
            hidePincodeKeyboard();
        }

        keyboardPopUp.setVisibility(View.GONE);
    }

    public void resetCurrentScreen() {
        currentScreen = HomeViewFragment.class.getName();
    }

    public String getSessionCode() {
        return sessionCode;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes route each returning result to its handler; code 100 is delivered only
        // while a file chooser callback is pending.
        if (requestCode == 10023) {
            QrScanner.handleScanResult(resultCode, data);
        } else if (requestCode == 10026) {
            CashbackCamera.getInstance().handleCameraResult(resultCode, data);
        } else if (requestCode == 11024) {
            GarlenoWebview.getInstance().handleResult(resultCode, data);
        } else if (requestCode == 11025) {
            PopupWebview.getInstance().handleResult(resultCode, data);
        } else if (requestCode == 100 && filePathCallback != null) { // WebViewFragment's file chooser
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            // Cleared after one delivery so the same callback is never invoked twice.
            filePathCallback = null;
        }
    } // onActivityResult

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Ocultando action bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Ocultando barra de estatus
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The title feature and fullscreen flag are set before super.onCreate and setContentView,
        // since window features must be requested before any content is added.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The same frame that receives fragment transactions is where touch circles are added and
        // whose bottom margin the custom keyboard adjusts.
        mainContainer = (FrameLayout) findViewById(R.id.mainFragment);

        // Gets the handler attached to the main thread's message queue.
        handler = new Handler();

        // Obteniendo anchura y altura de la pantalla
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        // getSize is tried first, with the older width and height getters as a fallback.
        // screenHeight becomes the offset every pop-up slides to and from.
        try {
            display.getSize(size);
        } catch (java.lang.NoSuchMethodError ignore) { // Older device
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        screenWidth = size.x;
        screenHeight = size.y;


        // Bootstrap is set up before any service is used below.
        Bootstrap.initialize(this);

        // Iniciar ProfileService
        profileService = ProfileService.getInstance();

        // Revisando si la actividad fue cargada por un notificacion push
        Bundle bundle = getIntent().getExtras();
        // A push payload takes priority over the intent's data URI. Its action goes to
        // ProfileService with a callback that treats the action as a URL: a site path opens that
        // deep link, anything else falls back to the biometric routing.
        if (bundle != null && bundle.containsKey("pushData")) {
            ClickPushCallback pushCallback = new ClickPushCallback() {
                @Override
                public Void handle(String action) {
                    String deepLinkPath = extractDeepLinkPath(action);
                    if (deepLinkPath != null) {
                        hidePopUps();
                        showLoader(false);
                        // At creation there is no private area yet, matching the
                        // privateAreaFragment != null value that onNewIntent passes in the same
                        // position.
                        DeepDeepLinking.handleDeepLink(deepLinkPath, false);
                    } else {
                        // Revisar si existe datos biometricos en el dispositivo
                        // Esto para saber a donde derebir el Intent.
                        checkBiometricAndNavigate();
                    }

                    return null;
                }
            };

            HashMap pushData = (HashMap) bundle.get("pushData");
            profileService.handleClickPush((String) pushData.get("action"), pushCallback);
        } else {
            // Revisando si la actividad fue cargada por un deep link
            String deepLinkPath = getDeepLinkFromIntent(getIntent());
            if (deepLinkPath != null) {
                hidePopUps();
                showLoader(false);
                DeepDeepLinking.handleDeepLink(deepLinkPath, false);
            } else {
                // Revisar si existe datos biometricos en el dispositivo
                // Esto para saber a donde dirigir el Intent.
                checkBiometricAndNavigate();
            }
        }

        ImageView loaderImageView = (ImageView) findViewById(R.id.loader);
        // The loader's frame animation is attached here; showLoader and onWindowFocusChanged cast
        // this background to AnimationDrawable.
        loaderImageView.setBackgroundResource(R.drawable.loader);

        biometricEnabled = false;

        layoutAdjusted = false;

        // Registro para notificaciones si Google Play Services esta disponible
        if (isGooglePlayServicesAvailable()) {
            // Without Play Services the registration service is not started.
            startService(new Intent(this, RegistrationIntentService.class));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped before Bootstrap.placeholder, so no session check can run against
        // released state.
        stopSessionTimer();
        Bootstrap.placeholder();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: with the loader, a pop-up or a dialog up it is ignored,
        // otherwise handleBackPress decides, so the default finish on back never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!loaderShowing && !popUpOpen && !dialogOpen) {
                handleBackPress();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Unlike onCreate, a push or link that does not resolve to a site path leaves the current
        // screen as it is, and the deep link handler is told whether the private area exists.
        super.onNewIntent(intent);

        // Revisando si la actividad se abrió desde una notificación push
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey("pushData")) {
            ClickPushCallback pushCallback = new ClickPushCallback() {
                @Override
                public Void handle(String action) {
                    String deepLinkPath = extractDeepLinkPath(action);
                    if (deepLinkPath != null) {
                        hidePopUps();
                        showLoader(false);
                        DeepDeepLinking.handleDeepLink(deepLinkPath, privateAreaFragment != null);
                    }

                    return null;
                }
            };

            HashMap pushData = (HashMap) bundle.get("pushData");
            profileService.handleClickPush((String) pushData.get("action"), pushCallback);

        } else {
            // Revisando si la actividad se abrió desde un DeepLink
            String deepLinkPath = getDeepLinkFromIntent(intent);
            if (deepLinkPath != null) {
                hidePopUps();
                showLoader(false);
                DeepDeepLinking.handleDeepLink(deepLinkPath, privateAreaFragment != null);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        hideKeyboard();
        // Stopping here pairs with startSessionTimer in onResume, so at most one check chain is
        // queued at a time.
        stopSessionTimer();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // The permission result arguments are not read; Bootstrap re-checks the fingerprint
        // permission itself.
        Bootstrap.checkFingerprintPermission();
    }

    @Override
    protected void onResume() {
        SecureStorageUtil.reset();

        hideKeyboard();
        startSessionTimer();
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // A frame animation only advances once its view is attached to a window, so starting it on
        // focus covers a loader shown while the activity was still being created.
        if (hasFocus) {
            LinearLayout appMask = (LinearLayout) findViewById(R.id.appMask);
            ImageView loaderImageView = (ImageView) appMask.findViewById(R.id.loader);

            AnimationDrawable loaderAnimation = (AnimationDrawable) loaderImageView.getBackground();
            loaderAnimation.start();
        }
    }

    public List<String> getNavigationHistory() {
        return navigationHistory;
    }

    public void handleBackPress() {
        References references = References.getInstance();
        String currentScreen = references.peekScreen();

        // An empty navigation stack closes the activity without asking.
        if (currentScreen == null) {
            finish();
        } else if (currentScreen.equals(TripleOptinViewFragment.class.getName())) { // si se cierra la applicación en el tripleOptin, se elimina la sesión.
            // Backing out of TripleOptin logs out; no navigation happens here.
            AccountService.getInstance().logout();
        } else if (currentScreen.equals(ReembolsarCuponesPaso4ViewFragment.class.getName())
                || currentScreen.equals(CatalogoPaso3ViewFragment.class.getName())
                || currentScreen.equals(CatalogoPaso4ViewFragment.class.getName())) {
            // Si es el Catalogo, se ejecuta un método especial que continuamente se tiene que ejecutar recursivamente para el retroceso.
            handleBackPressFromPrevious();
        } else {
            String previousScreen = "";
            if (currentScreen.equals(RegistroCorrectoViewFragment.class.getName())) {
                // After a successful registration the history is discarded and back lands on the
                // welcome screen.
                references.clearNavigationStack();
                previousScreen = BienvenidaViewFragment.class.getName();
            } else {

                // popPreviousScreen yields the screen to return to; null, or being on the welcome
                // or home screen, asks before exiting instead of navigating.
                previousScreen = references.popPreviousScreen();

                if (previousScreen == null || currentScreen.equals(BienvenidaViewFragment.class.getName())
                        || currentScreen.equals(HomeViewFragment.class.getName())) {
                    new AlertDialog.Builder(this)
                            .setTitle(Language.getLocalizedString("viewPopUpExitMsg"))
                            .setPositiveButton(Language.getLocalizedString("viewPopUpExitYes"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .setNegativeButton(Language.getLocalizedString("viewPopUpExitNo"), null)
                            .show();
                    // Yes finishes the activity; No has no listener and only closes the dialog.
                    return;
                }
                if (previousScreen.equals(ProductoDetalleViewFragment.class.getName())) {
                    // Si se vuelve desde el detalle de producto, se elimina el ultimo producto de References
                    if (currentScreen.equals(ProductoDetalleViewFragment.class.getName())) {
                        // Only when going back from one product detail to another product detail
                        // is the last product stored in References dropped.
                        References.getInstance().removeLastProduct();
                    }
                } else if (previousScreen.equals(SubastaDetalleViewFragment.class.getName())) {
                    // Returning to an auction detail drops the last auction stored in References.
                    References.getInstance().removeLastAuction();
                } // Al volver desde la ayuda del escaner QR se vuelve a iniciar el escaneo
                else if (currentScreen.equals(ScannerQrHelpViewFragment.class.getName())) {
                    // The scanner help screen returns to the screen before it and restarts the
                    // scan, returning early so navigation does not happen twice.
                    navigateToFragment(previousScreen, Constants.animationGoLeft);
                    QrScanner.startScan();
                    return;
                }
            }
            // For activity-level screens navigateToFragment pushes the name again, so the screen
            // returned to becomes the new top of the stack.
            navigateToFragment(previousScreen, Constants.animationGoLeft);
        }
    }

    public void handleBackPressFromPrevious() {
        References references = References.getInstance();
        String currentScreen = references.peekScreen();
        // si se cierra la applicación en el tripleOptin, se elimina la sesión.
        if (currentScreen != null && currentScreen.equals(TripleOptinViewFragment.class.getName())) {
            AccountService.getInstance().logout();
            return;
        }
        // Each call pops one entry and recurses until it reaches one of the three step-1 screens
        // and navigates there; running out of entries (null) asks before exiting. Depth is bounded
        // by the stack size, and the TripleOptin check repeats on every level.
        String previousScreen = references.popScreen();
        if (previousScreen == null) {
            new AlertDialog.Builder(this)
                    .setTitle(Language.getLocalizedString("viewPopUpExitMsg"))
                    .setPositiveButton(Language.getLocalizedString("viewPopUpExitYes"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton(Language.getLocalizedString("viewPopUpExitNo"), null)
                    .show();
        } else if (!previousScreen.equals(CatalogoPaso1ViewFragment.class.getName())
                && !previousScreen.equals(ReembolsarCuponesPaso1ViewFragment.class.getName())
                && !previousScreen.equals(HuchaPaso1ViewFragment.class.getName())) {
            handleBackPressFromPrevious();
        } else {
            navigateToFragment(previousScreen, Constants.animationGoLeft);
        }
    }

    public void hidePincodeKeyboard() {
        final RelativeLayout keyboardPopUp = (RelativeLayout) findViewById(R.id.pop_keyboard);
        LinearLayout keyboardAppMask = (LinearLayout) findViewById(R.id.appKeyboardMask);

        // Mask and keyboard are hidden first; then each cursor slot found by its
        // cursor_pincode_character_N id has its blink stopped and text cleared, and ids absent
        // from the current view tree return null and are skipped.
        keyboardAppMask.setVisibility(View.GONE);
        keyboardPopUp.setVisibility(View.GONE);

        TextView bar;
        bar = (TextView) findViewById(R.id.cursor_pincode_character_1);
        if (bar != null) {
            bar.clearAnimation();
            bar.setText("");
        }

        bar = (TextView) findViewById(R.id.cursor_pincode_character_2);
        if (bar != null) {
            bar.clearAnimation();
            bar.setText("");
        }

        bar = (TextView) findViewById(R.id.cursor_pincode_character_3);
        if (bar != null) {
            bar.clearAnimation();
            bar.setText("");
        }

        bar = (TextView) findViewById(R.id.cursor_pincode_character_4);
        if (bar != null) {
            bar.clearAnimation();
            bar.setText("");
        }

        bar = (TextView) findViewById(R.id.cursor_pincode_character_5);
        if (bar != null) {
            bar.clearAnimation();
            bar.setText("");
        }

        bar = (TextView) findViewById(R.id.cursor_pincode_character_6);
        if (bar != null) {
            bar.clearAnimation();
            bar.setText("");
        }

        bar = (TextView) findViewById(R.id.cursor_pincode_character_7);
        if (bar != null) {
            bar.clearAnimation();
            bar.setText("");
        }

        bar = (TextView) findViewById(R.id.cursor_pincode_character_8);
        if (bar != null) {
            bar.clearAnimation();
            bar.setText("");
        }

        bar = (TextView) findViewById(R.id.cursor_pincode_character_9);
        if (bar != null) {
            bar.clearAnimation();
            bar.setText("");
        }

        bar = (TextView) findViewById(R.id.cursor_pincode_character_10);
        if (bar != null) {
            bar.clearAnimation();
            bar.setText("");
        }

        // Liberar la vista
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mainContainer.getLayoutParams();
        // The bottom margin goes back to 0, undoing what the pre-draw listener in showPincodeInput
        // applied.
        params.setMargins(0, 0, 0, 0);
        mainContainer.setLayoutParams(params);
        mainContainer.requestLayout();

        try {
            // pincodePeine is only assigned by hidePopUps and showPincodeInput; if neither has run
            // yet, the exception is printed and ignored.
            ViewGroup.MarginLayoutParams pincodeParams = (ViewGroup.MarginLayoutParams) pincodePeine.getLayoutParams();
            pincodeParams.setMargins(0, 0, 0, 0);
            pincodePeine.setLayoutParams(pincodeParams);
            pincodePeine.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

} // MainActivity
