/*
 * Runs the login screen. onCreateView builds the form, attemptLogin checks the email and password
 * and sends them to AccountService, and the reply comes back through onLoginResponse. When the
 * fingerprint option is on, attemptLogin first asks for a biometric check. On Android P and later
 * this uses BiometricPrompt with a key-store-backed signature; otherwise it uses a pop-up that
 * listens through FingerprintManager on Android M and later. A successful check sets
 * fingerprintVerified and calls attemptLogin again. The keepSession and useFingerprint flags are
 * toggled by the checkboxes and decide how login is called, and the fragment registers with the
 * account and brand-week services when its view is created and unregisters in onDestroy.
 */
package com.garleno.bux.mobile.android.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.SystemClock;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.view.AccountInterfaceView;
import com.garleno.bux.mobile.android.interfaces.view.BrandWeekInterfaceView;
import com.garleno.bux.mobile.android.services.AccountService;
import com.garleno.bux.mobile.android.services.BrandWeekService;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.fingerprint.BiometricUtils;
import com.garleno.bux.mobile.android.utils.fingerprint.FingerprintUiHelperCallback;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.view.GarlenoEditTextCleanable;
import com.garleno.bux.mobile.android.utils.view.GarlenoPasswordText;
import com.garleno.bux.mobile.android.utils.webview.GarlenoWebview;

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
 * Acts as the listener for account replies, brand-week replies and fingerprint outcomes, so the
 * services and the pop-up helper report back into this one object.
 */
public class LoginViewFragment extends Fragment implements AccountInterfaceView, BrandWeekInterfaceView, FingerprintUiHelperCallback {
    /**
     * Screen-tracking parameters built once in onCreate and sent on every onStart.
     */
    private Map<String, String> gtmParams;
    private View rootView;
    private GarlenoEditTextCleanable emailInput;
    private GarlenoPasswordText passwordInput;
    private Button loginButton;
    private RelativeLayout warningBox;
    private TextView warningText;
    private ImageButton keepSessionButton;
    private ImageButton fingerprintButton;
    /**
     * Passed to login when the fingerprint option is off. The checkbox handlers and the terms
     * check in onCreateView keep at most one of keepSession and useFingerprint true.
     */
    private boolean keepSession;
    /**
     * Decides in attemptLogin between logging in directly and asking for a biometric check first.
     */
    private boolean useFingerprint;
    /**
     * Set true only by a successful biometric or fingerprint check, just before attemptLogin is
     * re-entered. The login button and the keyboard's done action reset it to false, so every
     * attempt the user starts asks for the fingerprint again.
     */
    private boolean fingerprintVerified;
    private LinearLayout fingerprintPopUp;
    /**
     * Becomes true only when the 300 ms slide-in ends and false only when the slide-out ends, so
     * during either animation showPopUp and hidePopUp see the old value. For example, a hidePopUp
     * call 100 ms after showPopUp finds false and does nothing.
     */
    private boolean popUpVisible;
    private TextView fingerprintPopUpText;
    private ImageView fingerprintImage;
    private ImageButton closeButton;
    private FingerprintManager.CryptoObject cryptoObject;
    private AccountService  accountService;
    private BrandWeekService brandWeekService;
    /**
     * Cancels the sensor read started by the pop-up helper. The helper's startListening writes it,
     * and hidePopUp or stopListening cancel it and set it back to null.
     */
    private CancellationSignal fingerprintSignal;
    private TextView titleView, emailPlaceholder, passwordPlaceholder, keepSessionLabel, fingerprintLabel, forgotPasswordLink, registerLabel, registerLink;
    private LinearLayout emailField, passwordField;

    /**
     * Creates an EC P-256 signing key pair in the Android key store under alias. The key is usable
     * only after user authentication and, when the flag is true, is invalidated once a new
     * biometric is enrolled. Below Android P it generates nothing and returns null; attemptLogin
     * calls it only on P and later.
     */
    private KeyPair generateBiometricKeyPair(String alias, boolean invalidatedByBiometricEnrollment) throws NoSuchProviderException,
            NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        KeyPair keyPair = null;
        // Keys made with the AndroidKeyStore provider stay inside the device key store; only the
        // public half can be exported, as attemptLogin does with getEncoded.
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            keyPairGenerator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests("SHA-256","SHA-384","SHA-512")
                    .setUserAuthenticationRequired(true)
                    .setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment)
                    .build());
            keyPair = keyPairGenerator.generateKeyPair();
        }
        return keyPair;
    }

    private KeyPair loadBiometricKeyPair(String alias) throws KeyStoreException, IOException, CertificateException, UnrecoverableKeyException, NoSuchAlgorithmException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // A Java key store must be loaded before it can be queried; the Android key store takes
        // null because it has no file or password.
        keyStore.load(null);
        KeyPair keyPair = null;
        // A missing alias gives null rather than an exception, and createBiometricSignature passes
        // that on as a null signature.
        if(keyStore.containsAlias(alias)) {
            PublicKey publicKey = keyStore.getCertificate(alias).getPublicKey();
            // Android key store entries carry no password, hence the null.
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, null);
            keyPair = new KeyPair(publicKey, privateKey);
        }
        return keyPair;
    }

    /**
     * Prepares a SHA256withECDSA signer over the stored private key, or returns null when the
     * alias has no entry. Because the key requires user authentication, the signer is handed to
     * the biometric prompt inside a CryptoObject, which unlocks it once the user authenticates.
     */
    private Signature createBiometricSignature(String alias) throws KeyStoreException, IOException,
            CertificateException, UnrecoverableKeyException, NoSuchAlgorithmException, InvalidKeyException {
        Signature signature = null;
        KeyPair keyPair = loadBiometricKeyPair(alias);
        if(keyPair != null) {
            // SHA256withECDSA matches the SHA-256 digest allowed when the key was generated; a
            // digest outside that list would be refused by the key store.
            signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(keyPair.getPrivate());
        }
        return signature;
    }

    /**
     * The box stays visible until the next attemptLogin calls hideWarning.
     */
    private void showWarning(String message) {
        warningText.setText(message);
        warningBox.setVisibility(View.VISIBLE);
    }

    /**
     * Entry point for every login try: the button, the keyboard's done action, the retry pop-up
     * and both fingerprint success paths. It resets earlier error styling, checks the trimmed
     * fields and then logs in, asks for a fingerprint, or marks the empty fields.
     */
    private void attemptLogin() {
        // Focus, warning, keyboard, pop-ups and field styles are cleared first, so each attempt
        // starts from a neutral form even when it ends in the same error.
        rootView.clearFocus();
        hideWarning();
        References.getInstance().getMainActivity().hideKeyboard();
        References.getInstance().getMainActivity().hidePopUps();
        emailField.setBackgroundResource(R.drawable.garleno_edit_text);
        passwordField.setBackgroundResource(R.drawable.garleno_edit_text);
        passwordInput.setErrorType(false);
        emailInput.hideClearIcon();
        // Trimming means a field holding only spaces counts as empty. For example, a password of
        // three spaces gets the red style and the empty-field warning.
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (email.equals("") == false && password.equals("") == false) {
            if (!useFingerprint) {
                References.getInstance().getMainActivity().showLoader(true);
                // Without the fingerprint option the user's keep-session choice is passed, with
                // false in the fourth argument where the verified path passes true.
                accountService.login(email, password, keepSession, false, true);
            } else {
                // Reached only on re-entry after a successful check; this login always passes true
                // for keep-session.
                if (fingerprintVerified) {
                    References.getInstance().getMainActivity().showLoader(true);
                    accountService.login(email, password, true, true, true);
                } else {

                    // BiometricPrompt needs Android P, so both this helper check and the SDK check
                    // must pass; otherwise the FingerprintManager pop-up is used instead.
                    if (BiometricUtils.isAndroidPOrLater() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                        final CancellationSignal signal = createCancellationSignal();
                        BiometricPrompt.AuthenticationCallback callback = createAuthenticationCallback();

                        BiometricPrompt prompt = new BiometricPrompt.Builder(References.getInstance().getMainActivity().getApplicationContext())
                                .setTitle(Language.getLocalizedString("viewLoginFingerPrintTitle"))
                                .setDescription(Language.getLocalizedString("viewLoginFingerPrintText"))
                                .setNegativeButton(Language.getLocalizedString("viewForgotPasswordCancel"), References.getInstance().getMainActivity().getApplicationContext().getMainExecutor(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Cancelling the signal ends the prompt's authentication,
                                        // so Cancel leaves the form without logging in.
                                        signal.cancel();
                                    }
                                })
                                .build();

                        try{
                            // A fresh key pair is generated under this fixed alias on every
                            // prompt, and the signer built below loads it by the same alias. The
                            // result is non-null here because this branch already requires Android
                            // P; any key store failure lands in the catch below.
                            KeyPair keyPairForSign = generateBiometricKeyPair("GarlenoBiometrics",true);
                            PublicKey publicKey = keyPairForSign.getPublic();
                            byte[] publicKeyBytes = publicKey.getEncoded();
                            String publicKeyContent = Base64.encodeToString(publicKeyBytes,Base64.URL_SAFE);
                            String plainChallenge = publicKeyContent + ":"+"GarlenoBiometrics"+":"+"12345";

                            Signature signature = createBiometricSignature("GarlenoBiometrics");

                            // The prompt reports to the callback on the main executor. Only
                            // onAuthenticationSucceeded changes state, by setting
                            // fingerprintVerified and calling attemptLogin again.
                            prompt.authenticate(new BiometricPrompt.CryptoObject(signature), signal, References.getInstance().getMainActivity().getMainExecutor(), callback);
                        } catch (Exception e) {
                           // Any key store or signature failure is logged, and the form stays
                           // as it was.
                           e.printStackTrace();
                        }
                    }else{
                        showPopUp();
                    }
                }
            }
        } else {
            // Each empty field is marked on its own, so with the email filled and the password
            // blank only the password gets the error style, while the shared warning is shown
            // either way.
            if (email.equals("")) {
                emailField.setBackgroundResource(R.drawable.garleno_edit_text_error);
                emailInput.showClearIcon();
            }
            if (password.equals("")) {
                passwordField.setBackgroundResource(R.drawable.garleno_edit_text_error);
                passwordInput.setErrorType(true);
            }

            showWarning(Language.getLocalizedString("viewLoginEmptyField"));
        }
    }

    /**
     * Builds the BiometricPrompt callback. Error, failure and help only defer to the base class,
     * leaving the form unchanged. Returns null below Android P, where attemptLogin never calls it.
     */
    private BiometricPrompt.AuthenticationCallback createAuthenticationCallback() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            BiometricPrompt.AuthenticationCallback callback = new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                }

                @Override
                public void onAuthenticationHelp(int helpCode,
                                                 CharSequence helpString) {
                    super.onAuthenticationHelp(helpCode, helpString);
                }

                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    // Set before re-entering attemptLogin so the second pass takes the verified
                    // branch instead of prompting again.
                    fingerprintVerified = true;
                    attemptLogin();
                }
            };
            return callback;
        }else{
            return null;
        }
    }

    /**
     * Creates the signal the prompt's Cancel button fires. The attached listener does nothing, and
     * the method returns null only below Jelly Bean.
     */
    private CancellationSignal createCancellationSignal() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            final CancellationSignal signal = new CancellationSignal();
            signal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
                @Override
                public void onCancel() {
                }
            });
            return signal;
        }else{
            return null;
        }
    }

    /**
     * Stops fingerprint listening and slides the pop-up up off screen over 300 ms, hiding it at
     * the end. It acts only when popUpVisible is true.
     */
    private void hidePopUp() {
        if (popUpVisible) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // Cancelling the stored signal stops the sensor read started by the pop-up.
                // Setting the field to null means a later stopListening finds nothing to cancel.
                if (fingerprintSignal != null) {
                    fingerprintSignal.cancel();
                    fingerprintSignal = null;
                }
            }
            RelativeLayout popUp = (RelativeLayout) fingerprintPopUp.findViewById(R.id.pop_up_container);
            // Moving up by the full screen height puts the container above the visible area
            // whatever its own size.
            ObjectAnimator popUpAnimation = ObjectAnimator.ofFloat(popUp, "translationY", References.getInstance().getMainActivity().getScreenHeight() * -1);
            popUpAnimation.setDuration(300);
            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Visibility and the flag change only after the slide, which is why
                    // popUpVisible lags behind during the animation.
                    fingerprintPopUp.setVisibility(View.GONE);
                    popUpVisible = false;
                    animatorSet.removeAllListeners();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animatorSet.play(popUpAnimation);
            animatorSet.start();
        }
    }

    private void hideWarning() {
        warningBox.setVisibility(View.GONE);
    }

    /**
     * Sets every localized text on the form, including the pop-up message. All calls share one try
     * block, so if one lookup throws, the labels after it keep their previous text and the error
     * is only printed.
     */
    private void applyLabels() {
        try {
            titleView.setText(Language.getLocalizedString("viewLoginTitulo"));
            emailPlaceholder.setText(Language.getLocalizedString("viewLoginEmail"));
            passwordPlaceholder.setText(Language.getLocalizedString("viewLoginPassword"));
            keepSessionLabel.setText(Language.getLocalizedString("viewLoginMantenerSesion"));
            fingerprintLabel.setText(Language.getLocalizedString("viewLoginUseFingerprint"));
            SpannableString linkText = new SpannableString(Language.getLocalizedString("viewLoginForgotPassLink"));
            // The underline span runs from 0 to the string's length, so the whole link text is
            // underlined.
            linkText.setSpan(new UnderlineSpan(), 0, linkText.length(), 0);
            forgotPasswordLink.setText(linkText);
            loginButton.setText(Language.getLocalizedString("viewLoginEntrar"));
            registerLabel.setText(Language.getLocalizedString("viewLoginRegistrarLabel"));
            linkText = new SpannableString(Language.getLocalizedString("viewLoginRegistrarLink"));
            linkText.setSpan(new UnderlineSpan(), 0, linkText.length(), 0);
            registerLink.setText(linkText);
            fingerprintPopUpText.setText(Language.getLocalizedString("viewLoginFingerPrintText"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Jumps the container one screen height above and slides it down to 0 over 300 ms, then on
     * Android M and later starts a new FingerprintUiHelper listening on the sensor. Nothing
     * happens while popUpVisible is true.
     */
    private void showPopUp() {
        if (popUpVisible == false) {
            fingerprintPopUp.setVisibility(View.VISIBLE);
            RelativeLayout popUp = (RelativeLayout) fingerprintPopUp.findViewById(R.id.pop_up_container);
            ObjectAnimator popUpAnimation_1 = ObjectAnimator.ofFloat(popUp, "translationY", References.getInstance().getMainActivity().getScreenHeight() * -1);
            popUpAnimation_1.setDuration(0);
            ObjectAnimator popUpAnimation_2 = ObjectAnimator.ofFloat(popUp, "translationY", 0f);
            popUpAnimation_2.setDuration(300);
            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    popUpVisible = true;
                    animatorSet.removeAllListeners();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            // Playing the 0 ms jump before the slide makes the slide start from above the screen
            // wherever the container was left.
            animatorSet.playSequentially(popUpAnimation_1, popUpAnimation_2);
            animatorSet.start();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // Drives the fingerprint pop-up icon and text while the sensor is listening
                class FingerprintUiHelper extends FingerprintManager.AuthenticationCallback {
                    /**
                     * True only after stopListening cancels the signal itself, so the error
                     * callback that cancel can cause is not shown to the user.
                     */
                    private boolean selfCancelled;
                    /**
                     * Restores the grey default text and the plain fingerprint icon after an error
                     * or help message has been shown.
                     */
                    private Runnable resetStatusRunnable = new Runnable() {
                        @Override
                        public void run() {
                            FingerprintUiHelper.this.statusText.setTextColor(Color.parseColor("#4f4e4e"));
                            FingerprintUiHelper.this.statusText.setText(Language.getLocalizedString("viewLoginFingerPrintText"));
                            FingerprintUiHelper.this.icon.setImageResource(R.drawable.fingerprint);
                        }
                    };
                    private final FingerprintManager fingerprintManager;
                    private final ImageView icon;
                    private final TextView statusText;
                    private final FingerprintUiHelperCallback callback;

                    FingerprintUiHelper(FingerprintManager fingerprintManager, ImageView icon, TextView statusText,
                            FingerprintUiHelperCallback callback) {
                        this.fingerprintManager = fingerprintManager;
                        this.icon = icon;
                        this.statusText = statusText;
                        this.callback = callback;
                    }

                    /**
                     * Removes any pending reset before posting a new one, so each message stays a
                     * full 1600 ms. For example, errors at 0 ms and 1000 ms keep the error look
                     * until 2600 ms, not 1600 ms.
                     */
                    private void showError(CharSequence error) {
                        icon.setImageResource(R.drawable.ic_fingerprint_error);
                        statusText.setText(error);
                        statusText.setTextColor(Color.parseColor("#f4511e"));
                        statusText.removeCallbacks(resetStatusRunnable);
                        statusText.postDelayed(resetStatusRunnable, 1600L);
                    }

                    /**
                     * Starts a sensor read with a new CancellationSignal stored in the fragment,
                     * clears selfCancelled and resets the pop-up to its default look. When terms
                     * are not accepted or there is no fingerprint manager, it returns early and
                     * the pop-up stays open without listening.
                     */
                    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!isFingerprintAuthAvailable()) {
                                return;
                            }
                            fingerprintSignal = new CancellationSignal();
                            selfCancelled = false;
                            fingerprintManager.authenticate(cryptoObject, fingerprintSignal, 0, this, null);
                            statusText.setTextColor(Color.parseColor("#4f4e4e"));
                            statusText.setText(Language.getLocalizedString("viewLoginFingerPrintText"));
                            icon.setImageResource(R.drawable.fingerprint);
                        }
                    }

                    public boolean isFingerprintAuthAvailable() {
                        // Availability here needs accepted terms, the same condition that shows
                        // the fingerprint option in onCreateView, and a fingerprint manager, which
                        // a device without fingerprint hardware lacks.
                        return References.getInstance().isTermsAccepted() && fingerprintManager != null;
                    }

                    /**
                     * Marks the cancel as self-made before cancelling, so the resulting error
                     * callback is ignored. A null signal means nothing is listening, and the call
                     * then does nothing.
                     */
                    public void stopListening() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fingerprintSignal != null) {
                            selfCancelled = true;
                            fingerprintSignal.cancel();
                            fingerprintSignal = null;
                        }
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        // Errors from the helper's own cancel are skipped. Other errors show for
                        // 1600 ms, with the lockout code mapped to a localized message, before
                        // listening stops and the fragment's onFailed hides the pop-up.
                        if (!selfCancelled) {
                            showError(errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT ? Language.getLocalizedString("viewLoginFingerPrintLockout") : errString);
                            icon.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FingerprintUiHelper.this.stopListening();
                                    FingerprintUiHelper.this.callback.onFailed();
                                }
                            }, 1600L);
                        }
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        // A finger that does not match is not final: only the message changes and
                        // the sensor keeps listening.
                        showError(Language.getLocalizedString("viewLoginFingerPrintNotRecognizedText"));
                    }

                    @Override
                    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                        // Too-slow and too-fast readings share one localized message; other help
                        // codes show the system's text.
                        showError(helpCode == FingerprintManager.FINGERPRINT_ACQUIRED_TOO_SLOW || helpCode == FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST ? Language.getLocalizedString("viewLoginFingerPrintTooFast") : helpString);
                    }

                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        // The pending reset is removed so it cannot overwrite the success look
                        // during the 1300 ms before onAuthenticated runs.
                        statusText.removeCallbacks(resetStatusRunnable);
                        icon.setImageResource(R.drawable.ic_fingerprint_success);
                        statusText.setTextColor(Color.parseColor("#009688"));
                        statusText.setText(Language.getLocalizedString("viewLoginFingerPrintRecognizedText"));
                        // The 1300 ms pause leaves the success icon and text on screen before the
                        // fragment hides the pop-up.
                        icon.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FingerprintUiHelper.this.callback.onAuthenticated();
                            }
                        }, 1300L);
                    }
                }
                // A new helper is made each time the pop-up opens, and it reports back to this
                // fragment through onAuthenticated or onFailed.
                FingerprintUiHelper fingerprintUiHelper = new FingerprintUiHelper(References.getInstance().getMainActivity().getSystemService(FingerprintManager.class), fingerprintImage, fingerprintPopUpText, this);

                fingerprintUiHelper.startListening(cryptoObject);
            }
        }
    }

    /**
     * Answers the view interface's refresh by applying every localized label again.
     */
    @Override
    public void refresh() {
        applyLabels();
    }

    /**
     * The empty callbacks in this class leave the login screen unchanged when the services report
     * those events.
     */
    @Override
    public void onRetryLoginFailed(String status) {
    }

    @Override
    public void onRetryLoginResponse(JSONObject response, String requestHash) {
    }

    @Override
    public void onProfileSaved() {
    }

    /**
     * Success path of the pop-up helper, called 1300 ms after the match. It hides the pop-up, then
     * sets fingerprintVerified so the re-entered attemptLogin logs in with keep-session on instead
     * of opening the pop-up again.
     */
    @Override
    public void onAuthenticated() {
        hidePopUp();
        fingerprintVerified = true;
        attemptLogin();
    }

    @Override
    public void onFailed() {
        hidePopUp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment, so the language sent to tracking is the one current when the
        // fragment was created.
        gtmParams = new HashMap<>();
        gtmParams.put("screenName", "Login");
        gtmParams.put("level1", "Login");
        gtmParams.put("language", References.getInstance().getLanguage());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The fragment registers with both services so login and brand-week replies reach
        // onLoginResponse and onBrandWeekResponse; onDestroy removes it again.
        accountService = AccountService.getInstance();
        brandWeekService = BrandWeekService.getInstance();
        accountService.addView(this);
        brandWeekService.addView(this);
        // Defaults before the terms check further down settles which of keepSession and
        // useFingerprint stays on.
        keepSession = true;
        useFingerprint = true;
        fingerprintVerified = false;
        popUpVisible = false;
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        final References references = References.getInstance();
        Typeface regularTypeface = references.getRegularTypeface();
        Typeface boldTypeface = references.getBoldTypeface();
        titleView = (TextView) rootView.findViewById(R.id.sinSesionTitulo);
        titleView.setTypeface(regularTypeface);

        ImageButton goBackButton = (ImageButton) rootView.findViewById(R.id.sinSesionGoBackButton);
        goBackButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {
                long timestamp = new Date().getTime();
                // Taps are throttled through a timestamp on the main activity, shared by the back,
                // forgot-password, register and login controls. A tap counts only when more than
                // Constants.timeoutMillis ms have passed since the last counted tap, and only a
                // counted tap records a new time.
                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < timestamp) {
                    References.getInstance().getMainActivity().setLastActionTime(timestamp);
                    // Scales the button from 75 % to full size around its centre over 200 ms; the
                    // back navigation waits for the animation to end.
                    Animation scaleAnimation = new ScaleAnimation(0.75f, 1, 0.75f, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(200);
                    scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

                        public void onAnimationEnd(Animation animation) {
                            references.getMainActivity().handleBackPress();
                        }


                        public void onAnimationRepeat(Animation animation) {
                        }


                        public void onAnimationStart(Animation animation) {
                        }
                    });
                    v.startAnimation(scaleAnimation);
                }
            }
        });

        emailField = (LinearLayout) rootView.findViewById(R.id.email_field);

        emailPlaceholder = (TextView) emailField.findViewById(R.id.editTextPlaceHolder);
        emailInput = (GarlenoEditTextCleanable) emailField.findViewById(R.id.editTextInput);

        emailPlaceholder.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Focusing the field and sending a synthetic down and up touch at its top-left
                // corner makes the field handle the placeholder tap as if the field itself was
                // tapped, which for an editable field normally brings up the keyboard.
                emailInput.requestFocus();
                emailInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                emailInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        });
        emailInput.hideClearIcon();
        emailPlaceholder.setTypeface(regularTypeface);
        emailInput.setTypeface(regularTypeface);

        emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus clears the red error style and the clear icon that attemptLogin or
                // a failed login set.
                if (hasFocus) {
                    emailField.setBackgroundResource(R.drawable.garleno_edit_text);
                    emailInput.hideClearIcon();
                }
            }
        });

        passwordField = (LinearLayout) rootView.findViewById(R.id.password_field);
        passwordField.setBackgroundResource(R.drawable.garleno_edit_text);

        passwordPlaceholder = (TextView) passwordField.findViewById(R.id.editTextPlaceHolder);
        passwordInput = (GarlenoPasswordText) passwordField.findViewById(R.id.editTextInput);

        passwordPlaceholder.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                passwordInput.requestFocus();
                passwordInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                passwordInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        });
        passwordPlaceholder.setTypeface(regularTypeface);
        passwordInput.setTypeface(regularTypeface);

        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordField.setBackgroundResource(R.drawable.garleno_edit_text);
                    passwordInput.setErrorType(false);
                }
            }
        });

        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The done key logs in only when both untrimmed fields are non-empty, so a blank
                // form ignores it. A field of spaces still passes here and is caught by
                // attemptLogin's trimmed check. Returning true consumes every editor action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (emailInput.getText().toString().equals("") == false && passwordInput.getText().toString().equals("") == false) {
                        // Reset so an attempt started from the keyboard asks for the fingerprint
                        // again.
                        fingerprintVerified = false;
                        attemptLogin();
                    }
                }
                return true;
            }
        });
        fingerprintButton = (ImageButton) rootView.findViewById(R.id.huellaBoton);
        fingerprintButton.setImageResource(R.drawable.check_enabled);
        fingerprintButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Turning the fingerprint option on turns keep-session off; turning it off leaves
                // keep-session as it is, so both may be off but never both on. The label's handler
                // below repeats the same toggle.
                useFingerprint = !useFingerprint;
                if (useFingerprint) {
                    fingerprintButton.setImageResource(R.drawable.check_enabled);
                    keepSession = false;
                    keepSessionButton.setImageResource(R.drawable.check_disabled);
                } else {
                    fingerprintButton.setImageResource(R.drawable.check_disabled);
                }
                rootView.clearFocus();
                References.getInstance().getMainActivity().hideKeyboard();
            }
        });
        fingerprintImage = (ImageView) rootView.findViewById(R.id.huella_img);
        fingerprintLabel = (TextView) rootView.findViewById(R.id.labelHuella);
        fingerprintLabel.setTypeface(regularTypeface);
        fingerprintLabel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                useFingerprint = !useFingerprint;
                if (useFingerprint) {
                    fingerprintButton.setImageResource(R.drawable.check_enabled);
                    keepSession = false;
                    keepSessionButton.setImageResource(R.drawable.check_disabled);
                } else {
                    fingerprintButton.setImageResource(R.drawable.check_disabled);
                }
                rootView.clearFocus();
                References.getInstance().getMainActivity().hideKeyboard();
            }
        });
        keepSessionButton = (ImageButton) rootView.findViewById(R.id.mantenerSessionBoton);
        keepSessionButton.setImageResource(R.drawable.check_enabled);
        keepSessionButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Mirror of the fingerprint toggle: enabling keep-session disables the fingerprint
                // option, and the label below does the same.
                keepSession = !keepSession;
                if (keepSession) {
                    keepSessionButton.setImageResource(R.drawable.check_enabled);
                    useFingerprint = false;
                    fingerprintButton.setImageResource(R.drawable.check_disabled);
                } else {
                    keepSessionButton.setImageResource(R.drawable.check_disabled);
                }
                rootView.clearFocus();
                References.getInstance().getMainActivity().hideKeyboard();
            }
        });
        keepSessionLabel = (TextView) rootView.findViewById(R.id.labelMantenerSesion);
        keepSessionLabel.setTypeface(regularTypeface);
        keepSessionLabel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                keepSession = !keepSession;
                if (keepSession) {
                    keepSessionButton.setImageResource(R.drawable.check_enabled);
                    useFingerprint = false;

                    fingerprintButton.setImageResource(R.drawable.check_disabled);
                } else {
                    keepSessionButton.setImageResource(R.drawable.check_disabled);
                }
                rootView.clearFocus();
                References.getInstance().getMainActivity().hideKeyboard();
            }
        });
        // With terms accepted, the fingerprint option is shown and on and keep-session is off.
        // Otherwise the option is hidden and off, and keep-session keeps the true value set above,
        // so exactly one starts on.
        if (references.isTermsAccepted()) {
            keepSessionButton.setImageResource(R.drawable.check_disabled);
            keepSession = false;
            fingerprintButton.setVisibility(View.VISIBLE);
            fingerprintLabel.setVisibility(View.VISIBLE);
            fingerprintButton.setImageResource(R.drawable.check_enabled);
            useFingerprint = true;
        } else {
            fingerprintButton.setVisibility(View.GONE);
            fingerprintLabel.setVisibility(View.GONE);
            fingerprintButton.setImageResource(R.drawable.check_disabled);
            useFingerprint = false;
        }
        forgotPasswordLink = (TextView) rootView.findViewById(R.id.linkForgotPassword);
        forgotPasswordLink.setTypeface(regularTypeface);
        forgotPasswordLink.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {
                long timestamp = new Date().getTime();
                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < timestamp) {
                    References.getInstance().getMainActivity().setLastActionTime(timestamp);
                    Animation scaleAnimation = new ScaleAnimation(0.75f, 1, 0.75f, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(200);
                    scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

                        public void onAnimationEnd(Animation animation) {
                            references.getMainActivity().navigateToFragment(ForgotPasswordViewFragment.class.getName(), Constants.animationGoRight);
                        }


                        public void onAnimationRepeat(Animation animation) {
                        }


                        public void onAnimationStart(Animation animation) {
                        }
                    });
                    v.startAnimation(scaleAnimation);
                }
            }
        });
        loginButton = (Button) rootView.findViewById(R.id.loginBoton);
        loginButton.setTypeface(boldTypeface);
        // Long presses are disabled so only a normal click starts a login.
        loginButton.setLongClickable(false);
        loginButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                long timestamp = new Date().getTime();
                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < timestamp) {
                    References.getInstance().getMainActivity().setLastActionTime(timestamp);
                    // Each button press starts without a verified fingerprint, so the fingerprint
                    // path prompts first.
                    fingerprintVerified = false;
                    attemptLogin();
                }
            }
        });
        registerLabel = (TextView) rootView.findViewById(R.id.labelRegistrarse);
        registerLabel.setTypeface(regularTypeface);
        registerLink = (TextView) rootView.findViewById(R.id.linkRegister);
        registerLink.setTypeface(regularTypeface);
        registerLink.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {
                long timestamp = new Date().getTime();
                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < timestamp) {
                    References.getInstance().getMainActivity().setLastActionTime(timestamp);
                    Animation scaleAnimation = new ScaleAnimation(0.75f, 1, 0.75f, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(200);
                    scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

                        public void onAnimationEnd(Animation animation) {
                            references.getMainActivity().navigateToFragment(RegisterViewFragment.class.getName(), Constants.animationGoRight);
                        }


                        public void onAnimationRepeat(Animation animation) {
                        }


                        public void onAnimationStart(Animation animation) {
                        }
                    });
                    v.startAnimation(scaleAnimation);
                }
            }
        });
        warningBox = (RelativeLayout) rootView.findViewById(R.id.warning_box);
        warningText = (TextView) rootView.findViewById(R.id.warning_box_text);
        warningText.setTypeface(regularTypeface);
        // The warning box and the pop-up start hidden, which matches popUpVisible being false from
        // above.
        warningBox.setVisibility(View.GONE);
        fingerprintPopUp = (LinearLayout) rootView.findViewById(R.id.huella_popUp);
        fingerprintPopUp.setVisibility(View.GONE);
        fingerprintPopUpText = (TextView) rootView.findViewById(R.id.pop_up_text);
        fingerprintPopUpText.setTypeface(regularTypeface);
        closeButton = (ImageButton) rootView.findViewById(R.id.boton_cerrar);
        closeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Unlike the other buttons, this scale pivots on the centre of the parent and the
                // tap is not throttled; hidePopUp runs when the 200 ms animation ends.
                Animation scaleAnimation = new ScaleAnimation(0.75f, 1, 0.75f, 1, ScaleAnimation.RELATIVE_TO_PARENT, 0.5f, ScaleAnimation.RELATIVE_TO_PARENT, 0.5f);
                scaleAnimation.setDuration(200);
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

                    public void onAnimationEnd(Animation animation) {
                        hidePopUp();
                    }


                    public void onAnimationRepeat(Animation animation) {
                    }


                    public void onAnimationStart(Animation animation) {
                    }
                });
                v.startAnimation(scaleAnimation);
            }
        });
        // Labels are applied only after every view above has been found, since applyLabels sets
        // text on all of them.
        applyLabels();
        // Delayed 50 ms so the email field is focused and tapped after onCreateView has returned
        // the view, opening the form with the cursor in the email field.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                emailInput.requestFocus();
                emailInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                emailInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        }, 50);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters from both services so replies that arrive after the fragment is destroyed no
        // longer reach it.
        accountService.removeView(this);
        brandWeekService.removeView(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports the screen view with the parameters from onCreate each time the fragment starts.
        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), gtmParams);
    }

    @Override
    public void onProfileUpdated(JSONObject responseObject) {
    }

    @Override
    public void onLoginResponse(JSONObject responseObject) {
        // Hides the loader that attemptLogin showed before calling login.
        References.getInstance().getMainActivity().showLoader(false);
        rootView.clearFocus();
        if (JsonReader.getString(responseObject, "status").equals("ok")) {
            // Any transactionAllowed value other than the string "true" records the opt-in screen
            // as the current one before going to the private area. Only the allowed case also
            // fetches the brand week and starts the session timer.
            if (!JsonReader.getString(responseObject, "transactionAllowed").equals("true")) {
                References.getInstance().getMainActivity().setCurrentScreen(TripleOptinViewFragment.class.getName());
                References.getInstance().getMainActivity().navigateToFragment(PrivateAreaViewFragment.class.getName(), Constants.animationGoRight);
            } else {
                // The reply to this request arrives in onBrandWeekResponse.
                brandWeekService.fetchBrandWeek("");
                MainActivity mainActivity = References.getInstance().getMainActivity();
                mainActivity.navigateToFragment(PrivateAreaViewFragment.class.getName(), Constants.animationGoRight);
                mainActivity.startSessionTimer();
            }
        } else {
            String code = JsonReader.getString(responseObject, "code");
            // Codes starting with CONEX or NATAP get a pop-up whose button calls attemptLogin
            // again with the same fields and the same fingerprintVerified. A retry after a
            // verified fingerprint therefore logs in without asking again.
            if (code.startsWith("CONEX") || code.startsWith("NATAP")) {
                References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, Language.getLocalizedString("viewPopUpConexionMsg"), code, Language.getLocalizedString("viewPopUpConexionBoton"), null, new View.OnClickListener() {

                    public void onClick(View v) {
                        attemptLogin();
                    }
                }, null);
            } else {
                // Other failures show the server's message and mark both fields, since this branch
                // does not tell the two fields apart.
                showWarning(JsonReader.getString(responseObject, "message"));
                emailField.setBackgroundResource(R.drawable.garleno_edit_text_error);
                passwordField.setBackgroundResource(R.drawable.garleno_edit_text_error);
                passwordInput.setErrorType(true);
                emailInput.showClearIcon();
            }
        }
    }

    @Override
    public void onPasswordRecoveryResult(JSONObject responseObject) {
    }

    @Override
    public void onRegistrationResult(JSONObject responseObject) {
    }

    @Override
    public void onSessionRefreshed(JSONObject responseObject) {
    }

    @Override
    public void onAccountNotice(JSONObject responseObject) {
    }

    @Override
    public void onBrandWeekResponse(JSONObject responseObject) {
        // Opens the brand-week web page only when the status is ok, the url is non-empty and the
        // id differs from the one stored in the profile, and it saves the new id before opening.
        // For example, stored id 7 with reply id 7 does nothing, while reply id 8 saves 8 and
        // opens the url.
        String status = JsonReader.getString(responseObject, "status");
        if (status.equals("ok")) {
            String urlString = JsonReader.getString(responseObject, "url");
            String weekId = JsonReader.getString(responseObject, "id");
            if (!"".equals(urlString) && !ProfileService.getInstance().getProfile().getBrandWeekId().equals(weekId)) {
                brandWeekService.saveBrandWeek(weekId);
                GarlenoWebview.getInstance().openWebview(Constants.webviewBrandweek, urlString);
            }
        }
    }
}
