/*
 * Runs the donation screen, where points turn into whole 75-point units up to a limit, and two
 * buttons open localized external donation links. onCreateView binds the views, registers with the
 * shared DonationService and fills the texts. It then shows cached amounts through loadPoints and
 * calls fetchDonationInfo, whose answer updates the same counters in onDonationInfoResponse. The
 * points button leads to showDonateConfirmation; its pop-up calls donate, and the result reaches
 * onPointsResponse, whose error pop-ups can re-run the confirmation. Taps are throttled by the
 * main activity's last-action time, and each step reports views or interactions through GTM.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.view.DonationInterfaceView;
import com.garleno.bux.mobile.android.services.DonationService;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.view.SonrisasSolidariasSeekBar;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Donation screen. Points are given in units of 75, and two buttons open external donation links.
 * It registers with DonationService to receive onPointsResponse and onDonationInfoResponse.
 */
public class RegalaSonrisasFragment extends Fragment implements DonationInterfaceView {
    private TextView titleText, consumerPoints, separatorText, totalPoints, regalaSonrisasText, colabora1Text, donaText, cantidadText, colabora2Text, tienesPuntosText;
    private TextView utilizaText, socialNetworkText, donarPuntosText, tutorial1Text, tutorial2Text, linkText, tutorial3Text;
    private ImageView sonrisasImage;
    private Button colabora2Button, colabora5Button, colaboraPuntosButton;
    private View rootView;
    /**
     * Its range is set to 0 to 250 in onCreateView; its selected max value holds the current unit
     * count, which applyTexts compares against the top of the range.
     */
    private SonrisasSolidariasSeekBar seekBar;
    /**
     * Fetched in onCreateView and used by loadPoints, the confirmation pop-up and onDestroy, so it
     * is null before the view is created.
     */
    private DonationService donationService;
    private ProfileService profileService;
    /**
     * Screen-level view parameters filled in onCreate; onStart replaces this map with the one
     * addUserParams returns before sending it.
     */
    private Map<String, String> analyticsParams = new HashMap<>();

    /**
     * Checks the profile's available points against a single 75-point unit. With enough points it
     * shows a confirmation pop-up whose button starts the donation; without enough it shows a
     * warning that leads home. Either way it records a view, and the short case also records an
     * interaction. onPointsResponse calls it again for retries.
     */
    private void showDonateConfirmation() {
        // Clears focus, keyboard and any open pop-up first, so the pop-up opened below is the only
        // one on screen.
        rootView.clearFocus();
        References.getInstance().getMainActivity().hideKeyboard();
        References.getInstance().getMainActivity().hidePopUps();

        // Only one unit is ever offered here, and the seek bar is not read. For example, 80
        // available points pass the check and 74 do not.
        float previewPoints = profileService.getProfile().getPointsAvailable();

        if (previewPoints >= 75) {
            // The title joins two localized halves around a literal 75, matching the fixed amount
            // passed to donate.
            References.getInstance().getMainActivity().showPopUp("SMILEY_TYPE", Language.getLocalizedString("viewPopUpDonationConfirmationTitle1") + "\r\n" + "75 " + Language.getLocalizedString("viewPopUpDonationConfirmationTitle2"), null, null, null, Language.getLocalizedString("viewPopUpDonationConfirmationButton"), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    References.getInstance().getMainActivity().hidePopUps();
                    // The loader stays visible until onPointsResponse hides it, on success and on
                    // failure.
                    References.getInstance().getMainActivity().showLoader(true);

                    // Donates a fixed 75 points to the same foundation identifier that
                    // fetchDonationInfo uses; the outcome is delivered to onPointsResponse.
                    donationService.donate("FUNDACIONTHEODORA", 75.0f);
                }
            }, null);

            Map <String, String> trackingParams = new HashMap<>();
            trackingParams.put("screenName", "Sonrisas Solidarias/Regala Sonrisas/Confirmar");
            trackingParams.put("level1", "Sonrisas Solidarias");
            trackingParams.put("level2", "Regala Sonrisas");
            trackingParams.put("level3", "Confirmar");
            trackingParams.put("language", References.getInstance().getLanguage());

            // userId is added to this view event only when the external consumer id is non-empty.
            if(!(ProfileService.getInstance().getProfile().getExternalConsumerId().equals(""))) {
                trackingParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
            }

            GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), trackingParams);

        } else {


            // Reuses the not-enough-points texts from the coupon screen; its button closes the
            // pop-up and navigates to the home fragment with the go-right animation.
            References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpReedemPrintCouponFaltanPuntosTitulo"), null, Language.getLocalizedString("viewPopUpReedemPrintCouponFaltanPuntosMsg"), null, Language.getLocalizedString("viewPopUpReedemPrintCouponFaltanPuntosBoton"), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    References.getInstance().getMainActivity().hidePopUps();
                    References.getInstance().getMainActivity().navigateToFragment(HomeViewFragment.class.getName(), Constants.animationGoRight);
                }
            }, null);
            /* Pressed confirm button without enough points */
            Map<String, String> analyticsParams = new HashMap<>();
            // The map declared just above is local and shadows the analyticsParams field, so the
            // screen-level field is left unchanged by this event.
            analyticsParams.put("event_category", "donaciones");
            analyticsParams.put("event_action", "regala sonrisas");
            analyticsParams.put("event_label", "error: puntos insuficientes");

            Map<String, String> trackingParams = new HashMap<>();
            trackingParams.put("screenName", "Sonrisas Solidarias/Regala Sonrisas/Puntos Insuficientes");
            trackingParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
            // Unlike the view event below, this interaction always sends userId and gender, even
            // when the id is empty.
            trackingParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
            trackingParams.put("language", References.getInstance().getLanguage());

            GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), analyticsParams, trackingParams);

            // A second, view-type event with the level hierarchy is sent for the same
            // insufficient-points screen.
            Map <String, String> trackingParams2 = new HashMap<>();
            trackingParams2.put("screenName", "Sonrisas Solidarias/Regala Sonrisas/Puntos Insuficientes");
            trackingParams2.put("level1", "Sonrisas Solidarias");
            trackingParams2.put("level2", "Regala Sonrisas");
            trackingParams2.put("level3", "Puntos Insuficientes");
            trackingParams2.put("language", References.getInstance().getLanguage());

            if(!(ProfileService.getInstance().getProfile().getExternalConsumerId().equals(""))) {
                trackingParams2.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
            }

            GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), trackingParams2);
        }
    }

    /**
     * Fills every label from Language for the current language and picks the banner image. An
     * exception stops the remaining assignments, which is printed, so labels after the failing one
     * keep their old text.
     */
    private void applyTexts() {
        try {
            titleText.setText(Language.getLocalizedString("viewRegalaSonrisasTitle"));
            separatorText.setText(Language.getLocalizedString("viewRegalaSonrisasSeparatorText"));

            // When the selected value sits at the top of the bar's range (250 from onCreateView),
            // the full-limit text replaces the normal one. loadPoints and onDonationInfoResponse
            // can later overwrite this text.
            if(seekBar.getSelectedMaxValue() == seekBar.getAbsoluteMaxValue()) {
                regalaSonrisasText.setText(Language.getLocalizedString("viewRegalaSonrisasFullText"));
            } else {
                regalaSonrisasText.setText(Language.getLocalizedString("viewRegalaSonrisasText"));
            }

            colabora1Text.setText(Language.getLocalizedString("viewRegalaSonrisasColabora1Text"));
            donaText.setText(Language.getLocalizedString("viewRegalaSonrisasDonaText"));
            cantidadText.setText(Language.getLocalizedString("viewRegalaSonrisasCantidadText"));
            colabora2Text.setText(Language.getLocalizedString("viewRegalaSonrisasColabora2Text"));
            tienesPuntosText.setText(Language.getLocalizedString("viewRegalaSonrisasTienesPuntosText"));
            utilizaText.setText(Language.getLocalizedString("viewRegalaSonrisasUtilizaText"));
            socialNetworkText.setText(Language.getLocalizedString("viewRegalaSonrisasSocialNetworkText"));
            donarPuntosText.setText(Language.getLocalizedString("viewRegalaSonrisasDonarPuntosText"));
            tutorial1Text.setText(Language.getLocalizedString("viewRegalaSonrisasTutorial1Text"));
            tutorial2Text.setText(Language.getLocalizedString("viewRegalaSonrisasTutorial2Text"));
            tutorial3Text.setText(Language.getLocalizedString("viewRegalaSonrisasTutorial3Text"));
            colabora2Button.setText(Language.getLocalizedString("viewRegalaSonrisasDonationButton"));
            colabora5Button.setText(Language.getLocalizedString("viewRegalaSonrisasDonationButton"));
            colaboraPuntosButton.setText(Language.getLocalizedString("viewRegalaSonrisasDonationButton"));

            // The link label is underlined over its whole length. The same localized string is
            // parsed as the URI when linkText is tapped.
            SpannableString linkHtml = new SpannableString(Language.getLocalizedString("viewRegalaSonrisasRisasEmergenciaLink"));

            linkHtml.setSpan(new UnderlineSpan(), 0, linkHtml.length(), 0);

            linkText.setText(linkHtml);

            // Only es and ca have a banner; for any other language the image keeps what the layout
            // or an earlier call set.
            if(References.getInstance().getLanguage().equals("es")) {
                sonrisasImage.setImageResource(R.drawable.regala_sonrisas_es);
            } else if(References.getInstance().getLanguage().equals("ca")) {
                sonrisasImage.setImageResource(R.drawable.regala_sonrisas_ca);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void refresh() {
        applyTexts();
    }

    @Override
    public void onPointsResponse(JSONObject data) {
        References.getInstance().getMainActivity().showLoader(false);

        if(JsonReader.getString(data, "status").equals("ok")) {
            /* Donation completed, show success pop up */
            References.getInstance().getMainActivity().showPopUp("SMILEY_TYPE", Language.getLocalizedString("viewPopUpDonationSuccessTitle"), null, Language.getLocalizedString("viewPopUpDonationSuccessDescription"), null, null, null, null, null);
            Map<String, String> analyticsParams = new HashMap<>();
            analyticsParams.put("event_category", "donaciones");
            analyticsParams.put("event_action", "regala sonrisas");
            analyticsParams.put("event_label", "donación completada");

            Map<String, String> trackingParams = new HashMap<>();
            trackingParams.put("screenName", "Sonrisas Solidarias/Regala Sonrisas/Gracias Puntos Donados");
            trackingParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
            trackingParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
            trackingParams.put("language", References.getInstance().getLanguage());

            GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), analyticsParams, trackingParams);

            Map<String, String> trackingParams2 = new HashMap<>();
            trackingParams2.put("screenName", "Sonrisas Solidarias/Regala Sonrisas/Gracias Puntos Donados");
            trackingParams2.put("level1", "Sonrisas Solidarias");
            trackingParams2.put("level2", "Regala Sonrisas");
            trackingParams2.put("level3", "Gracias Puntos Donados");
            trackingParams2.put("language", References.getInstance().getLanguage());

            if(!(ProfileService.getInstance().getProfile().getExternalConsumerId().equals(""))) {
                trackingParams2.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
            }

            GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), trackingParams2);
        } else {
            // In the generic error case the server's message is the pop-up text, and its code is
            // passed alongside it.
            String error = JsonReader.getString(data, "code");
            String msg = JsonReader.getString(data, "message");

            // Codes starting with CONEX or NATAP get the localized connection message instead of
            // the server's message.
            if(error.startsWith("CONEX") || error.startsWith("NATAP")) {
                References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, Language.getLocalizedString("viewPopUpConexionMsg"), error, Language.getLocalizedString("viewPopUpConexionBoton"), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDonateConfirmation();
                    }
                }, null);
            } else {
                References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, msg, error, Language.getLocalizedString("viewPopUpConexionBoton"), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the warning before re-running the confirmation, which also hides
                        // pop-ups itself.
                        References.getInstance().getMainActivity().hidePopUps();
                        showDonateConfirmation();
                    }
                }, null);
            }
        }
    }

    @Override
    public void onPointsUpdated() {}

    @Override
    public void onDonationInfoResponse(JSONObject data, String category) {
        if(JsonReader.getString(data, "status").equals("ok")) {
            if(category.equals("risas_emergencia") || category.equals("")) {
                // An empty amount becomes 0,0, which the formatting below reduces to 0.
                String limitePrevio = JsonReader.getString(data, "pointsRedemptionConsumerAmount");
                int limiteMaximo, limiteMaximoPuntos;

                if(limitePrevio.equals("")) {
                    limitePrevio = "0,0";
                }

                /* Format consumer amount */
                limitePrevio = limitePrevio.endsWith(",0")?limitePrevio.substring(0, limitePrevio.length() - 2):limitePrevio;
                // After the ,0 suffix is cut, dots are dropped and commas become dots: 22.500,0
                // becomes 22.500, then 22500, which parseInt below reads as a whole number.
                limitePrevio = limitePrevio.replace(".", "");
                limitePrevio = limitePrevio.replace(",", ".");

                /* Format limit */
                String cantidadTotal = JsonReader.getString(data, "limitRedemptionODR");

                if(cantidadTotal.equals("")) {
                    cantidadTotal = "250"; /* Default max donation */
                }

                // Same normalization for the limit: 1.000,0 becomes 1.000, then 1000.
                cantidadTotal = cantidadTotal.endsWith(",0")?cantidadTotal.substring(0, cantidadTotal.length() - 2):cantidadTotal;
                cantidadTotal = cantidadTotal.replace(".", "");
                cantidadTotal = cantidadTotal.replace(",", ".");

                limiteMaximo = Integer.parseInt(cantidadTotal);
                limiteMaximoPuntos = Integer.parseInt(limitePrevio);


                // Points become whole 75-point units, truncated. 100 points give 1 unit, and 22500
                // points give 300 units, which a limit of 250 then caps to 250.
                int finalLimit = (int)(limiteMaximoPuntos / 75.0f);

                if(finalLimit > limiteMaximo) {
                    finalLimit = limiteMaximo;
                }

                /* Set new points value */
                consumerPoints.setText(String.valueOf(finalLimit));
                // totalPoints shows the normalized limit, without thousands separators. loadPoints
                // instead shows the limit before its dots are removed.
                totalPoints.setText(cantidadTotal);

                // Compared after capping, so any count at or above the limit shows the full text
                // and disables the points button.
                if(finalLimit == limiteMaximo) {
                    regalaSonrisasText.setText(Language.getLocalizedString("viewRegalaSonrisasFullText"));
                    colaboraPuntosButton.setEnabled(false);
                } else {
                    colaboraPuntosButton.setEnabled(true);
                }

                // The bar mirrors the unit count, so applyTexts sees it at the top of the range
                // once the count reaches 250.
                seekBar.setSelectedMaxValue(finalLimit);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analyticsParams.put("screenName", "Sonrisas Solidarias/Regala Sonrisas");
        analyticsParams.put("level1", "Sonrisas Solidarias");
        analyticsParams.put("level2", "Regala Sonrisas");
        analyticsParams.put("language", References.getInstance().getLanguage());
    }

    /**
     * Shows the cached figures from getDonationAmounts before the network answer arrives, using
     * the same number normalization as onDonationInfoResponse. A missing or empty key falls back
     * to a limit of 250 or to zero units.
     */
    private void loadPoints() {
        Map<String, String> amounts = donationService.getDonationAmounts();

        String totalPrevio = amounts.get("regalaSonrisasMaximumDonation");
        String consumoPrevio = amounts.get("regalaSonrisasDonation");
        int limiteMaximo;
        int consumoMaximo, consumoMaximoPuntos;

        /* Format limit */
        if(totalPrevio != null && totalPrevio.length() > 0) {
            totalPrevio = totalPrevio.endsWith(",0")?totalPrevio.substring(0, totalPrevio.length() - 2):totalPrevio;
            // The label gets the limit before its dots are stripped, so 1.000,0 is shown as 1.000
            // but parsed as 1000.
            totalPoints.setText(totalPrevio);
            totalPrevio = totalPrevio.replace(".", "");
            totalPrevio = totalPrevio.replace(",", ".");
            limiteMaximo = Integer.parseInt(totalPrevio);
            // Moves the bar to the limit; when a consumed amount exists, the call further down
            // replaces this value.
            seekBar.setSelectedMaxValue(limiteMaximo);
        } else {
            limiteMaximo = 250; /* Default max donation */
        }

        if(consumoPrevio != null && consumoPrevio.length() > 0) {
            /* Format consumed amount */
            consumoPrevio = consumoPrevio.endsWith(",0")?consumoPrevio.substring(0, consumoPrevio.length() - 2):consumoPrevio;
            consumoPrevio = consumoPrevio.replace(".", "");
            consumoPrevio = consumoPrevio.replace(",", ".");

            consumoMaximoPuntos = Integer.valueOf(consumoPrevio);
            // Same 75-point units as onDonationInfoResponse: 600 points give 8, capped at the
            // limit.
            consumoMaximo = (int)(consumoMaximoPuntos / 75.0f);

            if(consumoMaximo > limiteMaximo) {
                consumoMaximo = limiteMaximo;
            }

            consumerPoints.setText(String.valueOf(consumoMaximo));
            seekBar.setSelectedMaxValue(consumoMaximo);
        } else {
            consumoMaximo = 0; /* Default consumed amount */
        }

        // With neither key present this compares 250 with 0, so the button is enabled.
        if(limiteMaximo == consumoMaximo) {
            regalaSonrisasText.setText(Language.getLocalizedString("viewRegalaSonrisasFullText"));
            colaboraPuntosButton.setEnabled(false);
        } else {
            colaboraPuntosButton.setEnabled(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        profileService = ProfileService.getInstance();
        donationService = DonationService.getInstance();
        // Pairs with removeView in onDestroy; while registered, this fragment receives
        // DonationService callbacks.
        donationService.addView(this);
        rootView = inflater.inflate(R.layout.fragment_regala_sonrisas, container, false);
        References references = References.getInstance();
        Typeface regularFont = references.getRegularTypeface();
        Typeface boldFont = references.getBoldTypeface();

        titleText = (TextView)rootView.findViewById(R.id.regalaSonrisasTitle);
        titleText.setTypeface(regularFont);

        consumerPoints = (TextView)rootView.findViewById(R.id.consumerPoints);
        consumerPoints.setTypeface(regularFont);
        // Placeholders shown until loadPoints or onDonationInfoResponse replace them. "250" matches the
        // bar's range.
        consumerPoints.setText("0");

        separatorText = (TextView)rootView.findViewById(R.id.separatorText);
        separatorText.setTypeface(regularFont);

        totalPoints = (TextView)rootView.findViewById(R.id.totalPoints);
        totalPoints.setTypeface(regularFont);
        totalPoints.setText("250");

        regalaSonrisasText = (TextView)rootView.findViewById(R.id.regalaSonrisasText);
        regalaSonrisasText.setTypeface(regularFont);

        colabora1Text = (TextView)rootView.findViewById(R.id.colabora1Text);
        colabora1Text.setTypeface(regularFont);

        donaText = (TextView)rootView.findViewById(R.id.donaText);
        donaText.setTypeface(regularFont);

        cantidadText = (TextView)rootView.findViewById(R.id.cantidadText);
        cantidadText.setTypeface(regularFont);

        colabora2Text = (TextView)rootView.findViewById(R.id.colabora2Text);
        colabora2Text.setTypeface(regularFont);

        tienesPuntosText = (TextView)rootView.findViewById(R.id.tienesPuntosText);
        tienesPuntosText.setTypeface(regularFont);

        utilizaText = (TextView)rootView.findViewById(R.id.utilizaText);
        utilizaText.setTypeface(regularFont);

        socialNetworkText = (TextView)rootView.findViewById(R.id.socialNetworkText);
        socialNetworkText.setTypeface(regularFont);

        donarPuntosText = (TextView)rootView.findViewById(R.id.donarPuntosText);
        donarPuntosText.setTypeface(regularFont);

        tutorial1Text = (TextView)rootView.findViewById(R.id.tutorial1Text);
        tutorial1Text.setTypeface(regularFont);

        tutorial2Text = (TextView)rootView.findViewById(R.id.tutorial2Text);
        tutorial2Text.setTypeface(regularFont);

        linkText = (TextView)rootView.findViewById(R.id.linkText);
        linkText.setTypeface(regularFont);
        linkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A tap counts only when more than Constants.timeoutMillis have passed since the
                // main activity's last recorded action. The tap then records its own time, so the
                // limit is shared with every other control that uses the same activity value.
                long currentMillis = (new Date().getTime());

                if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < currentMillis) {
                    References.getInstance().getMainActivity().setLastActionTime(currentMillis);

                    // Scales the link from 75% to full size around its centre over 200 ms; the
                    // browser opens only when the animation ends.
                    Animation anim = new ScaleAnimation(
                            0.75f, 1.00f, 0.75f, 1.00f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    anim.setDuration(200L);

                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {}

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            // The URI is the same localized string that is shown as the link
                            // label.
                            i.setData(Uri.parse(Language.getLocalizedString("viewRegalaSonrisasRisasEmergenciaLink")));
                            startActivity(i);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                    });

                    v.startAnimation(anim);
                }
            }
        });

        tutorial3Text = (TextView)rootView.findViewById(R.id.tutorial3Text);
        tutorial3Text.setTypeface(regularFont);

        colabora2Button = (Button)rootView.findViewById(R.id.colabora2Button);
        colabora2Button.setTypeface(boldFont);
        colabora2Button.setLongClickable(false);
        colabora2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentMillis = (new Date().getTime());

                if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < currentMillis) {
                    References.getInstance().getMainActivity().setLastActionTime(currentMillis);

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // Each donation button opens the URI stored under its own localized key, then
                    // reports the tap with a label naming its amount.
                    i.setData(Uri.parse(Language.getLocalizedString("viewRegalaSonrisasDonation2Link")));
                    startActivity(i);

                    Map<String, String> analyticsParams = new HashMap<>();
                    analyticsParams.put("event_category", "donaciones");
                    analyticsParams.put("event_action", "regala sonrisas");
                    analyticsParams.put("event_label", "colaborar con 2 Euros");

                    Map<String, String> trackingParams = new HashMap<>();
                    trackingParams.put("screenName", "Sonrisas Solidarias/Regala Sonrisas");
                    trackingParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
                    trackingParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                    trackingParams.put("language", References.getInstance().getLanguage());

                    GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), analyticsParams, trackingParams);
                }
            }
        });

        colabora5Button = (Button)rootView.findViewById(R.id.colabora5Button);
        colabora5Button.setTypeface(boldFont);
        colabora5Button.setLongClickable(false);
        colabora5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentMillis = (new Date().getTime());

                if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < currentMillis) {
                    References.getInstance().getMainActivity().setLastActionTime(currentMillis);

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(Language.getLocalizedString("viewRegalaSonrisasDonation5Link")));
                    startActivity(i);

                    Map<String, String> analyticsParams = new HashMap<>();
                    analyticsParams.put("event_category", "donaciones");
                    analyticsParams.put("event_action", "regala sonrisas");
                    analyticsParams.put("event_label", "colaborar con 5 Euros");

                    Map<String, String> trackingParams = new HashMap<>();
                    trackingParams.put("screenName", "Sonrisas Solidarias/Regala Sonrisas");
                    trackingParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
                    trackingParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                    trackingParams.put("language", References.getInstance().getLanguage());

                    GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), analyticsParams, trackingParams);
                }
            }
        });

        colaboraPuntosButton = (Button)rootView.findViewById(R.id.colaboraPuntosButton);
        colaboraPuntosButton.setTypeface(boldFont);
        colaboraPuntosButton.setLongClickable(false);
        // The button starts disabled. It is enabled only once loadPoints or onDonationInfoResponse finds
        // fewer units than the limit.
        colaboraPuntosButton.setEnabled(false);
        colaboraPuntosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentMillis = (new Date().getTime());

                if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < currentMillis) {
                    References.getInstance().getMainActivity().setLastActionTime(currentMillis);
                    // Only opens the confirmation; the donation itself starts from that pop-up's
                    // button.
                    showDonateConfirmation();
                }
            }
        });

        seekBar = (SonrisasSolidariasSeekBar)rootView.findViewById(R.id.seekBar);
        // The bar spans 0 to 250 units, the same default limit that loadPoints and
        // onDonationInfoResponse fall back to; both handles start at 0.
        seekBar.setRangeValues(0f, 250f);
        seekBar.setSelectedMinValue(0f);
        seekBar.setSelectedMaxValue(0f);

        // Bound before applyTexts, which sets its image resource by language.
        sonrisasImage = (ImageView)rootView.findViewById(R.id.imageView11);

        applyTexts();
        loadPoints();
        // Requests fresh figures for the same foundation identifier that donate uses; the answer
        // arrives in onDonationInfoResponse.
        donationService.fetchDonationInfo("FUNDACIONTHEODORA");

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters, so DonationService stops calling back into this fragment once it is
        // destroyed.
        donationService.removeView(this);

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The field is replaced by the map addUserParams returns and is sent as a view event every
        // time the fragment starts.
        this.analyticsParams = References.getInstance().getMainActivity().addUserParams(this.analyticsParams);
        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), this.analyticsParams);
    }

}
