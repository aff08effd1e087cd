/*
 * Shows a returning-user login screen that greets the saved profile and lets the user re-enter by
 * biometric authentication instead of typing credentials. On Android 9 and later a button opens a
 * system BiometricPrompt backed by an EC signing key in the Android keystore. On Android 6 to 8
 * the inner FingerprintUiHelper starts listening as soon as the view is built and animates the
 * icon and status text itself. Both paths end in finishLogin, which asks AccountService to log in
 * again with saved credentials. The service answers through onLoginResponse, which is delivered
 * only while the fragment is registered with addView, between onCreateView and onDestroy.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.view.AccountInterfaceView;
import com.garleno.bux.mobile.android.interfaces.view.BrandWeekInterfaceView;
import com.garleno.bux.mobile.android.services.AccountService;
import com.garleno.bux.mobile.android.services.BrandWeekService;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.fingerprint.BiometricUtils;
import com.garleno.bux.mobile.android.utils.fingerprint.FingerprintUiHelperCallback;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own listener for the account service, the brand-week service and
 * FingerprintUiHelper, so success and failure from every path come back to methods of this class.
 */
public class FingerprintViewFragment extends Fragment implements AccountInterfaceView, BrandWeekInterfaceView, FingerprintUiHelperCallback{

    //System
    private AccountService accountService;
    private BrandWeekService brandWeekService;
    private ProfileService profileService;
    /**
     * Filled once in onCreate with the screen name, level and current language.
     */
    private Map<String,String> analyticsData = new HashMap<String,String>();

    //Views
    private View rootView;

    private TextView notYouLink;
    private TextView welcomeText;
    private ImageView logoImage;
    private Button biometricsButton;

    private ImageView fingerprintIcon;
    private TextView fingerprintText;
    private LinearLayout fingerprintZone;

    //Fingerprint specific
    private FingerprintManager.CryptoObject cryptoObject;
    /**
     * Owned by FingerprintUiHelper, which replaces it on each startListening and clears it in
     * stopListening; the BiometricPrompt path uses its own local signal instead.
     */
    private CancellationSignal cancellationSignal;
    /**
     * Stays null on the BiometricPrompt path and below Android 6, which is why onDestroy checks it
     * before stopping.
     */
    private FingerprintUiHelper fingerprintUiHelper;

    //Init Biometric Prompt Keys
    private KeyPair createKeyPair(String keyName, boolean invalidatedByBiometricEnrollment) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        // EC keys are requested from the AndroidKeyStore provider, so the private key is created
        // and kept by the platform keystore.
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
        // Below API 28 no key is made and null is returned; the only caller runs on API 28 and
        // later, so it always gets a pair.
        if (Build.VERSION.SDK_INT >= 28) {
            // The key may only sign, and setUserAuthenticationRequired(true) blocks signing until
            // the user authenticates; this is why the Signature is handed to BiometricPrompt
            // inside a CryptoObject rather than used directly.
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests(KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA384,
                            KeyProperties.DIGEST_SHA512)
                    .setUserAuthenticationRequired(true)
                    .setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
            keyPairGenerator.initialize(builder.build());
            return keyPairGenerator.generateKeyPair();
        }
        else{
            return null;
        }
    }

    /**
     * Returns the pair stored under keyName, or null when the keystore has no such alias, so
     * callers can tell a missing key from a failure, which comes as an exception.
     */
    private KeyPair loadKeyPair(String keyName) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The AndroidKeyStore must be loaded before any lookup, and it takes no input stream or
        // password, hence null.
        keyStore.load(null);
        if (keyStore.containsAlias(keyName)) {
            PublicKey publicKey =
                    keyStore.getCertificate(keyName).getPublicKey();
            // Keystore keys have no password, so null is passed; the public half is read from the
            // entry's certificate on the line above.
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyName, null);
            return new KeyPair(publicKey, privateKey);
        }
        return null;
    }

    /**
     * Returns null when no key exists under keyName; otherwise the Signature is initialized for
     * signing but does no signing until authentication unlocks it.
     */
    private Signature initSignature(String keyName) throws IOException, InvalidKeyException,  KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        KeyPair keyPair = loadKeyPair(keyName);
        if (keyPair != null) {
            // SHA-256 is one of the digests allowed when createKeyPair builds the key, so initSign
            // accepts this key.
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair.getPrivate());
            return signature;
        }
        return null;
    }

    /**
     * Shared end point of both biometric paths and of the connection-error retry popup: popups are
     * closed and the loader shown before the relogin, and onLoginResponse hides the loader again
     * when the answer arrives.
     */
    private void finishLogin(){
        References.getInstance().getMainActivity().hidePopUps();
        References.getInstance().getMainActivity().showLoader(true);
        accountService.reloginWithSavedCredentials();
    }

    //Biometric Prompt Stuff
    private BiometricPrompt.AuthenticationCallback createAuthCallback(){
        // Returns null below API 28; it is only called from the button handler, which exists only
        // on API 28 and later.
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            BiometricPrompt.AuthenticationCallback authenticationCallback = new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                }

                @Override
                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                    super.onAuthenticationHelp(helpCode, helpString);
                }

                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    // Only success triggers the login; errors, failed matches and help messages go
                    // only to the base class, so the prompt stays on screen and this fragment
                    // stays put.
                    finishLogin();
                }

            };
            return authenticationCallback;
        }
        return null;
    }

    private CancellationSignal createCancellationSignal(){
        // Builds a fresh signal for each prompt; its cancel listener does nothing, so cancelling
        // only ends the prompt and leaves the fragment unchanged.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            CancellationSignal cancellationSignal = new CancellationSignal();
            cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
                @Override
                public void onCancel() {

                }
            });
            return cancellationSignal;
        }
        return null;
    }

    //Fingerprint UI class
    class FingerprintUiHelper extends FingerprintManager.AuthenticationCallback {

        private final FingerprintManager fingerprintManager;
        private final ImageView iconView;
        private final TextView statusText;
        private final FingerprintUiHelperCallback callback;
        /**
         * Set just before the platform is asked to cancel, so the error the platform reports for
         * that cancellation is ignored by onAuthenticationError instead of sending the user back
         * to the welcome screen.
         */
        private boolean cancelled;

        FingerprintUiHelper(FingerprintManager fingerprintManager, ImageView iconView, TextView statusText, FingerprintUiHelperCallback callback) {
            this.fingerprintManager = fingerprintManager;
            this.iconView = iconView;
            this.statusText = statusText;
            this.callback = callback;
        }

        public void startListening(FingerprintManager.CryptoObject cryptoObject) {
            // The FingerprintManager calls need API 23; on older versions startListening does
            // nothing.
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                if (!canListen()) {
                    return;
                }

                // Replaces the fragment's shared cancellationSignal field so that stopListening,
                // from onDestroy or after an error, cancels this particular session.
                cancellationSignal = new CancellationSignal();
                cancelled = false;
                fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0 /* flags */, this, null);

                statusText.setTextColor(Color.parseColor("#4f4e4e"));
                statusText.setText(Language.getLocalizedString("viewLoginFingerPrintText"));
                iconView.setImageResource(R.drawable.fingerprint);
            }
        }

        /**
         * Listening also requires the terms to have been accepted; when they have not,
         * startListening returns before touching the platform and the status text stays as it was.
         */
        public boolean canListen() {
            return References.getInstance().isTermsAccepted() && fingerprintManager != null;
        }

        public void stopListening() {
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                if (cancellationSignal != null) {
                    // The flag is raised before cancel() so that an error callback caused by this
                    // cancel already sees it.
                    cancelled = true;
                    cancellationSignal.cancel();
                    cancellationSignal = null;
                }
            }
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            // After an error that was not caused by our own cancel, the message is shown for 1600
            // ms, then listening stops and callback.onFailed sends the user to the welcome screen.
            if (!cancelled) {
                // Code 7, marked in the code as the lockout error, gets a localized message in
                // place of the platform text.
                if(errMsgId == 7){ //Error de bloqueo
                    errString = Language.getLocalizedString("viewLoginFingerPrintLockout");
                }
                showError(errString);
                // The 1600 ms delay matches the reset delay in showError, so the error stays
                // readable until the screen changes.
                iconView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopListening();
                        callback.onFailed();
                    }
                }, 1600);
            }
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            // Help codes 4 and 5 share one localized "too fast" message; any other help code shows
            // the platform's own text.
            if(helpMsgId == 4 || helpMsgId == 5){ //Error de lentitud
                helpString = Language.getLocalizedString("viewLoginFingerPrintTooFast");
            }
            showError(helpString);
        }

        @Override
        public void onAuthenticationFailed() {
            // A finger that is not recognized only shows an error; listening continues, so the
            // user can try again without leaving the screen.
            showError(Language.getLocalizedString("viewLoginFingerPrintNotRecognizedText"));
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            // A pending reset is removed first; otherwise an earlier error's reset could overwrite
            // the success message within its 1600 ms window.
            statusText.removeCallbacks(resetRunnable);
            iconView.setImageResource(R.drawable.ic_fingerprint_success);
            statusText.setTextColor(Color.parseColor("#009688"));
            statusText.setText(Language.getLocalizedString("viewLoginFingerPrintRecognizedText"));
            // The success state stays visible for 1300 ms before onAuthenticated starts the
            // relogin.
            iconView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onAuthenticated();
                }
            }, 1300);
        }

        /**
         * Shows the error icon and text, then restores the idle prompt after 1600 ms.
         */
        private void showError(CharSequence error) {
            iconView.setImageResource(R.drawable.ic_fingerprint_error);
            statusText.setText(error);
            statusText.setTextColor(Color.parseColor("#f4511e"));
            // Removing the pending reset before posting restarts the window: for two errors 1000
            // ms apart, the idle text returns 1600 ms after the second, not 600 ms after it.
            statusText.removeCallbacks(resetRunnable);
            statusText.postDelayed(resetRunnable, 1600);
        }

        /**
         * Restores the same colour, text and icon that startListening sets, and is created with
         * the helper even though it is declared after the methods.
         */
        private Runnable resetRunnable = new Runnable() {
            @Override
            public void run() {
                statusText.setTextColor(Color.parseColor("#4f4e4e"));
                statusText.setText(Language.getLocalizedString("viewLoginFingerPrintText"));
                iconView.setImageResource(R.drawable.fingerprint);
            }
        };

    }

    //View callbacks
    @Override
    public void refresh() {
        //Actualiza los textos
        updateLabels();
    }

    @Override
    public void onRetryLoginFailed(String path) {
    }

    @Override
    public void onRetryLoginResponse(JSONObject response, String path) {
    }

    @Override
    public void onSessionRefreshed(JSONObject response) {

    }

    /**
     * Handles the answer to reloginWithSavedCredentials. It always hides the loader, then routes
     * by the status field and, on error, by the code prefix.
     */
    @Override
    public void onLoginResponse(JSONObject response) {
        References.getInstance().getMainActivity().showLoader(false);
        rootView.clearFocus();

        if(JsonReader.getString(response, "status").equals("ok")){
            String transOK = JsonReader.getString(response, "transactionAllowed");
            // Any value of transactionAllowed other than "true" sets the current screen to the
            // triple opt-in view and still navigates to the private area. It returns before the
            // brand-week fetch and the session timer.
            if(!transOK.equals("true")){
                References.getInstance().getMainActivity().setCurrentScreen(TripleOptinViewFragment.class.getName());
                References.getInstance().getMainActivity().navigateToFragment(PrivateAreaViewFragment.class.getName(), Constants.animationGoRight);
                return;
            }
            else {
                // The full-access branch loads brand-week data, moves to the private area and
                // starts the session timer, in that order.
                brandWeekService.fetchBrandWeek("");
                MainActivity main = References.getInstance().getMainActivity();
                main.navigateToFragment(PrivateAreaViewFragment.class.getName(), Constants.animationGoRight);
                main.startSessionTimer();
            }
        }
        else{
            String errorCode = JsonReader.getString(response, "code");
            // Error codes starting with CONEX or NATAP are handled as connection problems and get
            // a retry popup.
            if(errorCode.startsWith("CONEX") ||
                    errorCode.startsWith("NATAP")){
                // The popup's button calls finishLogin again, so a retry repeats the whole
                // relogin, loader included, without another biometric check.
                References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, Language.getLocalizedString("viewPopUpConexionMsg"), errorCode, Language.getLocalizedString("viewPopUpConexionBoton"), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishLogin();
                    }
                }, null);
            }
            else{
                //Error inesperado, vuelta a la bienvenida
                goToWelcome();
            }
        }
    }

    @Override
    public void onAccountNotice(JSONObject response) {

    }

    @Override
    public void onRegistrationResult(JSONObject response) {

    }

    @Override
    public void onPasswordRecoveryResult(JSONObject response) {

    }

    @Override
    public void onProfileUpdated(JSONObject response) {

    }

    @Override
    public void onBrandWeekResponse(JSONObject response) {

    }

    @Override
    public void onProfileSaved() {
        //No utilizado
    }

    /**
     * Called by FingerprintUiHelper 1300 ms after a recognized finger.
     */
    @Override
    public void onAuthenticated() {
        finishLogin();
    }

    /**
     * Called by FingerprintUiHelper 1600 ms after an authentication error that was not caused by
     * its own cancel.
     */
    @Override
    public void onFailed() {
        goToWelcome();
    }

    //Other
    private void goToWelcome(){
        References r = References.getInstance();
        // Pushes the welcome screen onto the screen history before moving to the login view, slid
        // in from the left.
        r.pushScreen(BienvenidaViewFragment.class.getName());
        r.getMainActivity().navigateToFragment(LoginViewFragment.class.getName(), Constants.animationGoLeft);
    }

    //Actualiza las labels de la vista
    private void updateLabels(){
        try{
            References r = References.getInstance();

            // "es" and "ca" have their own logos; every other language, including an unexpected
            // one, falls through to the third logo.
            if(r.getLanguage().equals("es"))
                logoImage.setImageResource(R.drawable.logodanone_es);
            else if(r.getLanguage().equals("ca"))
                logoImage.setImageResource(R.drawable.logodanone_ca);
            else
                logoImage.setImageResource(R.drawable.logodanone_pt);

            // The profile name is read twice, once for the greeting and once for the "not you"
            // link.
            welcomeText.setText(Language.getLocalizedString("viewFingerprintHelloLabel") + " " + profileService.getProfile().getName() + "!");
            SpannableString content = new SpannableString(Language.getLocalizedString("viewFingerprintNotYouLabel") + " " + profileService.getProfile().getName() + "?");
            // The underline spans the whole text, from 0 to its length, so the label looks like a
            // link.
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            notYouLink.setText(content);
            fingerprintText.setText(Language.getLocalizedString("viewLoginFingerPrintText"));
            biometricsButton.setText(Language.getLocalizedString("viewLoginEntrar"));
        }
        catch(Exception ex){
            // An exception thrown partway leaves the remaining labels unset; it is only printed
            // and never reaches the caller.
            ex.printStackTrace();
        }
    }

    //Fragment
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Analytics
        analyticsData.put("screenName", "Fingerprint Login");
        // The language is captured once at creation, so a later language change does not update
        // this map.
        analyticsData.put("level1", "Login");
        analyticsData.put("language", References.getInstance().getLanguage());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //System
        accountService = AccountService.getInstance();
        brandWeekService = BrandWeekService.getInstance();
        profileService = ProfileService.getInstance();
        // Registering here lets onLoginResponse and refresh reach this fragment; the matching
        // removeView calls are in onDestroy.
        accountService.addView(this);
        brandWeekService.addView(this);
        // The layout is inflated without attaching it to the container; the fragment framework
        // attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_fingerprint, container, false);

        //Typefaces
        References r = References.getInstance();
        Typeface tLight = r.getRegularTypeface();
        Typeface tBold = r.getBoldTypeface();

        //Bienvenida
        logoImage = (ImageView) rootView.findViewById(R.id.logoGarlenoBienvenida);
        welcomeText = (TextView) rootView.findViewById(R.id.text);
        welcomeText.setTypeface(tBold);
        notYouLink = (TextView) rootView.findViewById(R.id.link);
        notYouLink.setTypeface(tLight);
        notYouLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long currentTime = (new Date()).getTime();
                // Clicks are debounced against the activity's last action time. For example, if
                // that time were 10000 ms and timeoutMillis were 500, a click at 10400 would be
                // ignored and one at 10600 would run and become the new last action.
                if((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < currentTime) {
                    References.getInstance().getMainActivity().setLastActionTime(currentTime);
                    //Animación en el botón
                    Animation anim = new ScaleAnimation(
                            0.75f, 1, 0.75f, 1,
                            Animation.RELATIVE_TO_SELF, 0.5f, //Point of zoom/shrink
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    anim.setDuration(200);
                    //Animación a ejecutar después de que termine la otra
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationEnd(Animation animation) {
                            goToWelcome();
                        }

                        public void onAnimationRepeat(Animation animation) {}

                        public void onAnimationStart(Animation animation) {}
                    });
                    // The move to the welcome screen happens in onAnimationEnd, so it waits for
                    // the 200 ms scale from 75% back to full size.
                    view.startAnimation(anim);
                }
            }
        });

        fingerprintIcon = (ImageView) rootView.findViewById(R.id.huella_img);
        fingerprintText = (TextView) rootView.findViewById(R.id.huella_text);
        fingerprintText.setTypeface(tLight);
        fingerprintZone = (LinearLayout) rootView.findViewById(R.id.fingerprintZone);
        biometricsButton = (Button) rootView.findViewById(R.id.biometricsButton);

        // Only one of the two controls is shown: the biometrics button on Android 9 and later, and
        // the fingerprint zone below that.
        if(BiometricUtils.isAndroidPOrLater() && android.os.Build.VERSION.SDK_INT >= 28){ //Only for Android 9+

            //Biometric Prompt
            biometricsButton.setVisibility(View.VISIBLE);
            fingerprintZone.setVisibility(View.GONE);
            biometricsButton.setTypeface(References.getInstance().getBoldTypeface());
            biometricsButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A new signal, callback and prompt are built on every click, so each tap
                    // starts an independent authentication.
                    CancellationSignal cancelSignal = createCancellationSignal();
                    BiometricPrompt.AuthenticationCallback authenticationCallback = createAuthCallback();

                    BiometricPrompt biometricPrompt = new BiometricPrompt.Builder(References.getInstance().getMainActivity().getApplicationContext())
                            .setTitle(Language.getLocalizedString("viewLoginFingerPrintTitle"))
                            .setDescription(Language.getLocalizedString("viewLoginFingerPrintText"))
                            .setNegativeButton(Language.getLocalizedString("viewForgotPasswordCancel"), References.getInstance().getMainActivity().getApplicationContext().getMainExecutor(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Pressing the prompt's negative button cancels that prompt's
                                    // signal, which ends the prompt and leaves the user on this
                                    // screen.
                                    cancelSignal.cancel();
                                }
                            })
                            .build();

                    // Each click generates a pair under the same alias, which is invalidated if
                    // biometric enrollment changes; initSignature then finds it through
                    // containsAlias.
                    try {
                        //Genera el par de claves y compone la clave pública con los datos de la sesión
                        String pubKey = Base64.encodeToString(
                                createKeyPair("GarlenoBiometrics", true)
                                .getPublic()
                                .getEncoded(), Base64.URL_SAFE);
                        String dataToSign = pubKey + ":" + "GarlenoBiometrics" + ":" + "12345";

                        //Signature
                        Signature sig = initSignature("GarlenoBiometrics");

                        // Authentication unlocks the signature inside the CryptoObject, and the
                        // callback runs on the activity's main executor so finishLogin can update
                        // views. Any keystore or prompt exception is printed and no prompt
                        // appears.
                        biometricPrompt.authenticate(new BiometricPrompt.CryptoObject(sig), cancelSignal, References.getInstance().getMainActivity().getMainExecutor(), authenticationCallback);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        else{
            //Fingerprint UI
            biometricsButton.setVisibility(View.GONE);
            fingerprintZone.setVisibility(View.VISIBLE);
            // Below Android 6 the fingerprint zone is shown, but no helper is created and nothing
            // listens.
            if(Build.VERSION.SDK_INT >= 23){ // Only Android 6+

                fingerprintUiHelper = new FingerprintUiHelper(
                        References.getInstance().getMainActivity().getSystemService(FingerprintManager.class),
                        fingerprintIcon,
                        fingerprintText,
                        this);

                // Listening starts immediately, with no button press, and only if canListen allows
                // it.
                fingerprintUiHelper.startListening(cryptoObject);
            }
        }

        //Actualiza los textos
        updateLabels();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stopping first raises the cancelled flag, so the cancel error that follows does not
        // navigate away from a destroyed fragment.
        if (fingerprintUiHelper != null) {
            fingerprintUiHelper.stopListening();
        }
        // Unregistering stops further service callbacks from reaching this fragment once its views
        // are gone.
        accountService.removeView(this);
        brandWeekService.removeView(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
