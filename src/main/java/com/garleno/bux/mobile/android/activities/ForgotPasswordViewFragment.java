/*
 * Shows a form where the user enters an email address to request password recovery, and reports
 * the outcome on the same screen. onCreateView registers the fragment with the AccountService
 * singleton, finds and styles the views, and attaches throttled click handlers. submit() checks
 * the email locally and, if it passes, shows the loader and calls fetchAccountDetails.
 * onPasswordRecoveryResult clears the loader and then shows a success pop-up leading to login, a
 * retry pop-up for communication errors, or an inline warning. The registration is removed in
 * onDestroy, and every button shares the main activity's last-action timestamp as an anti-repeat
 * guard.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.view.AccountInterfaceView;
import com.garleno.bux.mobile.android.services.AccountService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Email;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.view.GarlenoEditTextValidator;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * ForgotPasswordViewFragment contains the methods / functions to manage the forgot password request.
 */
public class ForgotPasswordViewFragment extends Fragment implements AccountInterfaceView {

    private TextView titleText;
    private TextView descriptionText;
    /**
     * Hidden when the view is created and again at the start of every submit; made visible only by
     * showWarning.
     */
    private RelativeLayout warningBox;
    private TextView warningText;
    /**
     * Compound field holding the placeholder and the input; its background switches between the
     * normal and the error drawable to mark the field's state.
     */
    private LinearLayout emailField;
    private TextView emailPlaceholder;
    private GarlenoEditTextValidator emailInput;
    private Button submitButton;
    private TextView cancelLink;
    private View rootView;
    /**
     * Singleton this fragment registers with in onCreateView and unregisters from in onDestroy;
     * submit needs it to be assigned first.
     */
    private AccountService accountService;

    /**
     * Filled once in onCreate and sent as a screen view on every onStart.
     */
    private Map<String, String> gtmParams = new HashMap<String, String>();

    /**
     * Show application warning
     */
    private void showWarning(String text) {
        // The text is set before the box is shown; the box stays visible until hideWarning runs at
        // the next submit.
        warningText.setText(text);
        warningBox.setVisibility(View.VISIBLE);
    }

    /**
     * Form submit event, validates the form, sends the request or throws an error.
     */
    private void submit() {
        rootView.clearFocus();
        hideWarning();

        References.getInstance().getMainActivity().hideKeyboard();
        References.getInstance().getMainActivity().hidePopUps();
        emailInput.hideIcon();

        String email = emailInput.getText().toString().trim();

        String error = null;

        // Resets the background before the checks so an error marker left by an earlier attempt
        // disappears when the input now passes.
        emailField.setBackgroundResource(R.drawable.garleno_edit_text);

        // Empty input is tested first, so Email.isValid only sees non-empty text; error holds a
        // localisation key that is resolved into a message only when it is shown.
        if (email.equals("")) {
            error = "viewForgotPasswordEmptyField";

            emailField.setBackgroundResource(R.drawable.garleno_edit_text_error);
            emailInput.updateIcon();
        } else if (!Email.isValid(email)) {
            error = "viewForgotPasswordInvalidEmail";

            emailField.setBackgroundResource(R.drawable.garleno_edit_text_error);
            emailInput.updateIcon();
        }

        // Returning here means invalid input never turns on the loader or sends a request.
        if (error != null) {
            showWarning(Language.getLocalizedString(error));
            return;
        }

        // The loading state is cleared in onPasswordRecoveryResult on both the ok and the error path.
        References.getInstance().getMainActivity().showLoader(true);
        accountService.fetchAccountDetails(email);
    }

    /**
     * Hide the warning box.
     */
    private void hideWarning() {
        warningBox.setVisibility(View.GONE);
    }

    /**
     * Load / Assign the texts.
     */
    private void loadTexts() {
        // If any lookup throws, the exception is printed and the texts after the failing one keep
        // their previous values.
        try {
            titleText.setText(Language.getLocalizedString("viewForgotPasswordTitulo"));

            descriptionText.setText(Language.getLocalizedString("viewForgotPasswordText"));

            emailPlaceholder.setText(Language.getLocalizedString("viewForgotPasswordEmailInput"));

            submitButton.setText(Language.getLocalizedString("viewForgotPasswordBoton"));

            SpannableString spanStr = new SpannableString(Language.getLocalizedString("viewForgotPasswordCancel"));
            // The underline spans the whole string, so the cancel text reads as a link.
            spanStr.setSpan(new UnderlineSpan(), 0, spanStr.length(), 0);
            cancelLink.setText(spanStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method calls loadTexts()
     */
    @Override
    public void refresh() {
        // Re-reads every localised string into the already-inflated views without rebuilding the
        // layout.
        loadTexts();
    }

    /**
     * Empty callbacks required by AccountInterfaceView; onPasswordRecoveryResult is the only
     * account callback with a body here.
     */
    @Override
    public void onRetryLoginFailed(String message) {
    }

    @Override
    public void onRetryLoginResponse(JSONObject json, String type) {
    }

    @Override
    public void onProfileSaved() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Google Tag Manager fields
        gtmParams.put("screenName", "Recuperar Contraseña");
        gtmParams.put("level1", "Recuperar Contraseña");
        gtmParams.put("language", References.getInstance().getLanguage());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registering before any click handler exists ensures the fragment is already listening
        // when submit sends a request.
        accountService = AccountService.getInstance();
        accountService.addView(this);

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_forgot_password, container, false);

        // Fonts
        final References refs = References.getInstance();
        final Typeface regularTypeface = refs.getRegularTypeface();
        final Typeface boldTypeface = refs.getBoldTypeface();

        titleText = (TextView) rootView.findViewById(R.id.sinSesionTitulo);
        titleText.setTypeface(regularTypeface);

        ImageButton goBackButton = (ImageButton) rootView.findViewById(R.id.sinSesionGoBackButton);
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Prevent spamming
                long now = new Date().getTime();
                // Throttle: if the last action recorded on the main activity was at time t, every
                // click up to t + timeoutMillis is dropped. The timestamp is shared with the other
                // buttons that use this guard.
                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < now) {
                    // The time is recorded before the animation starts, so repeated taps during
                    // the press animation fall inside the same throttle window.
                    References.getInstance().getMainActivity().setLastActionTime(now);

                    // Scales the button from 75% to full size around its centre over 200 ms;
                    // navigation back waits for onAnimationEnd so the press feedback plays out
                    // first.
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
                            refs.getMainActivity().handleBackPress();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    view.startAnimation(anim);
                }
            }
        });

        descriptionText = (TextView) rootView.findViewById(R.id.forgotText);
        descriptionText.setTypeface(regularTypeface);

        warningBox = (RelativeLayout) rootView.findViewById(R.id.warning_box);
        warningText = (TextView) rootView.findViewById(R.id.warning_box_text);
        warningText.setTypeface(regularTypeface);
        // The warning starts hidden; showWarning reveals it.
        warningBox.setVisibility(View.GONE);

        emailField = (LinearLayout) rootView.findViewById(R.id.email_field);
        // The placeholder and the input are looked up inside emailField rather than rootView, so
        // their ids resolve within that compound field.
        emailPlaceholder = (TextView) emailField.findViewById(R.id.editTextPlaceHolder);
        emailInput = (GarlenoEditTextValidator) emailField.findViewById(R.id.editTextInput);

        emailPlaceholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailInput.requestFocus();
                // Sends a synthetic down and up touch at (0,0), so tapping the placeholder makes
                // the input react as if it had been touched directly.
                emailInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                emailInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        });

        // Gives the input its container, and starts it with no validation icon until submit or a
        // server result calls updateIcon.
        emailInput.setEmailLayout(emailField);
        emailInput.hideIcon();
        emailPlaceholder.setTypeface(regularTypeface);
        emailInput.setTypeface(regularTypeface);

        submitButton = (Button) rootView.findViewById(R.id.forgotBoton);
        submitButton.setTypeface(boldTypeface);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Prevent spamming
                long now = new Date().getTime();
                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < now) {
                    References.getInstance().getMainActivity().setLastActionTime(now);

                    // Only a click that passes the throttle reaches validation and the request.
                    submit();
                }
            }
        });

        cancelLink = (TextView) rootView.findViewById(R.id.linkCancel);
        cancelLink.setTypeface(regularTypeface);
        cancelLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Prevent spamming
                long now = new Date().getTime();
                // Same throttle and animated back navigation as the back button.
                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < now) {
                    References.getInstance().getMainActivity().setLastActionTime(now);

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
                            refs.getMainActivity().handleBackPress();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    view.startAnimation(anim);
                }
            }
        });

        // Runs after every text view has been assigned, because loadTexts dereferences them all.
        loadTexts();

        // A delay to original focus
        new Handler().postDelayed(new Runnable() {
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
        // Unregisters before the fragment is torn down, so the service no longer holds this
        // fragment.
        accountService.removeView(this);

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Google Tag Manager
        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), gtmParams);
    }

    @Override
    public void onPasswordRecoveryResult(JSONObject json) {
        // The loader is turned off before the branch, so it is cleared on every outcome.
        References.getInstance().getMainActivity().showLoader(false);
        rootView.clearFocus();

        // On "ok" the field is marked valid, and the pop-up's button closes pop-ups and slides to
        // the login screen.
        if (JsonReader.getString(json, "status").equals("ok")) {
            emailField.setBackgroundResource(R.drawable.garleno_edit_text);
            emailInput.setState(true);
            emailInput.updateIcon();

            References.getInstance().getMainActivity().showPopUp(
                    "PLANE_TYPE",
                    Language.getLocalizedString("viewPopUpRevisarCorreo"),
                    null,
                    Language.getLocalizedString("viewPopUpRevisarCorreoMsg"),
                    null,
                    Language.getLocalizedString("viewPopUpRevisarCorreoBoton"),
                    null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            References.getInstance().getMainActivity().hidePopUps();
                            References.getInstance().getMainActivity().navigateToFragment(LoginViewFragment.class.getName(), Constants.animationGoRight);
                        }
                    },
                    null
            );
        } else {
            String code = JsonReader.getString(json, "code");
            // Codes starting with CONEX or NATAP are treated as communication failures: the code
            // appears in the pop-up, and its button reruns submit, which reads the current input
            // again and also hides the pop-ups.
            if (code.startsWith("CONEX") || code.startsWith("NATAP")) { // Error de comunicación
                References.getInstance().getMainActivity().showPopUp(
                        "WARNING_TYPE",
                        Language.getLocalizedString("viewPopUpUps"),
                        null,
                        Language.getLocalizedString("viewPopUpConexionMsg"),
                        code,
                        Language.getLocalizedString("viewPopUpConexionBoton"),
                        null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                submit();
                            }
                        },
                        null
                );
            } else {
                // Any other failure shows the server's message inline and marks the field invalid
                // through both the background and the input's state icon.
                showWarning(JsonReader.getString(json, "message"));
                emailField.setBackgroundResource(R.drawable.garleno_edit_text_error);
                emailInput.setState(false);
                emailInput.updateIcon();
            }
        }
    }

    @Override
    public void onLoginResponse(JSONObject json) {
    }

    @Override
    public void onRegistrationResult(JSONObject json) {
    }

    @Override
    public void onProfileUpdated(JSONObject json) {
    }

    @Override
    public void onAccountNotice(JSONObject json) {
    }

    @Override
    public void onSessionRefreshed(JSONObject json) {
    }
}
