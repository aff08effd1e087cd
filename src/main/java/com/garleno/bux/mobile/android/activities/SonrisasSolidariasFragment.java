/*
 * Donation screen that fills two panels from a DonationService response and links to two other
 * donation screens. onCreateView registers the fragment with the service, binds every view, sets
 * placeholder values and the seek bar range, requests donation info, then loads localized texts
 * and images. onDonationInfoResponse counts down pendingRequests to hide the shared loader.
 * Depending on the response type, it writes either a halved amount with dot thousands separators
 * or a seek-bar selection capped at a limit. onDestroy unregisters from the service. Both buttons
 * share the main activity's last-action time as a click debounce.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.view.DonationInterfaceView;
import com.garleno.bux.mobile.android.services.DonationService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.view.SonrisasSolidariasSeekBar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SonrisasSolidariasFragment extends Fragment implements DonationInterfaceView {
    private View rootView;
    /**
     * Set in onCreateView and used again in onDestroy to unregister this fragment.
     */
    private DonationService donationService;

    private TextView titleText;
    private TextView descriptionText;
    private TextView foodBankTitleText;
    private TextView donationFirstText;
    private TextView donationText;
    private TextView donationLastText;
    private TextView regalaTitleText;
    private TextView consumerPointsText;
    private TextView separatorText;
    private TextView totalPointsText;
    private TextView regalaText;
    private Button foodBankButton;
    private Button regalaButton;
    private SonrisasSolidariasSeekBar seekBar;
    private ImageView foodBankImage;
    private ImageView regalaImage;

    /**
     * Set to 1 just before the single fetch and decremented once per response. The loader is
     * hidden only when it reaches exactly 0, so a further response takes it negative and does
     * nothing more.
     */
    private int pendingRequests = 0;

    private Map<String, String> analyticsParams = new HashMap<String, String>();

    /**
     * Sets every label from Language. The regala text depends on the seek bar's current selection,
     * so the seek bar must already be bound and ranged. Any exception prints its trace and skips
     * the remaining steps.
     */
    private void loadTexts() {
        try {
            titleText.setText(Language.getLocalizedString("viewSonrisasSolidariasTitle"));
            descriptionText.setText(Language.getLocalizedString("viewSonrisasSolidariasDescription"));
            foodBankTitleText.setText(Language.getLocalizedString("viewSonrisasSolidariasAlimentosTitle"));
            donationFirstText.setText(Language.getLocalizedString("viewSonrisasSolidariasDonationFirst"));
            donationLastText.setText(Language.getLocalizedString("viewSonrisasSolidariasDonationLast"));
            regalaTitleText.setText(Language.getLocalizedString("viewSonrisasSolidariasRegalaTitle"));
            separatorText.setText(Language.getLocalizedString("viewSonrisasSolidariasSeparatorText"));

            if (seekBar.getSelectedMaxValue() == seekBar.getAbsoluteMaxValue()) {
                regalaText.setText(Language.getLocalizedString("viewSonrisasSolidariasRegalaSonrisasFullText"));
            }
            else {
                regalaText.setText(Language.getLocalizedString("viewSonrisasSolidariasSonrisasText"));
            }

            foodBankButton.setText(Language.getLocalizedString("viewSonrisasSolidariasButton"));
            regalaButton.setText(Language.getLocalizedString("viewSonrisasSolidariasButton"));

            // Only "es" and "ca" replace this image; other languages keep whatever the layout
            // supplies.
            if (References.getInstance().getLanguage().equals("es")) {
                regalaImage.setImageResource(R.drawable.regala_sonrisas_es);
            }
            else if (References.getInstance().getLanguage().equals("ca")) {
                regalaImage.setImageResource(R.drawable.regala_sonrisas_ca);
            }

            // One remote image is used by default and a different one only for "ca".
            Uri backgroundImageURL = Uri.parse("https://mailing.acme.example/artic/cms/dba_es.png");

            if (References.getInstance().getLanguage().equals("ca")) {
                backgroundImageURL = Uri.parse("https://mailing.acme.example/artic/cms/dba_ca.png");
            }

            try {
                // CENTER_INSIDE shows the placeholder unscaled. Both callbacks switch to
                // FIT_CENTER, so the loaded image or the error drawable fills the view.
                foodBankImage.setScaleType(android.widget.ImageView.ScaleType.CENTER_INSIDE);

                Picasso.with(References.getInstance().getMainActivity().getApplicationContext()).load(backgroundImageURL).error(R.drawable.no_pic)
                        .placeholder(R.drawable.loader).into(foodBankImage, new Callback() {

                    @Override
                    public void onSuccess() {
                        foodBankImage.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
                    }

                    @Override
                    public void onError() {
                        foodBankImage.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
                    }

                });
            }
            catch (Exception e) {
                // If starting the load throws, the loader drawable is shown instead.
                foodBankImage.setImageResource(R.drawable.loader);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reload the texts and images of the view
     */
    @Override
    public void refresh() {
        loadTexts();
    }

    @Override
    public void onPointsUpdated() {
    }

    @Override
    public void onDonationInfoResponse(JSONObject resultObject, String type) {
        // Decremented before the status check, so failed responses also count toward hiding the
        // loader.
        pendingRequests--;
        if (pendingRequests == 0)
        {
            References.getInstance().getMainActivity().showLoader(false);
        }

        // Any other status leaves both panels unchanged, so donationText keeps its "--"
        // placeholder.
        if (JsonReader.getString(resultObject, "status").equals("ok")) {
            if (type.equals("cargasocial") || type.equals("cargasocial_pt")) {
                // Normalises the amount: empty becomes "0,0", a trailing ",0" is stripped, dots
                // are removed and the comma becomes a dot. For example "1.234,0" becomes "1.234"
                // and then "1234".
                String consumerPoints = JsonReader.getString(resultObject, "pointsRedemptionConsumerAmount");

                if (consumerPoints.equals("")) {
                    consumerPoints = "0,0";
                }

                if (consumerPoints.endsWith(",0")) {
                    consumerPoints = consumerPoints.substring(0, consumerPoints.length() - 2);
                }

                consumerPoints = consumerPoints.replace(".", "").replace(",", ".");

                int myNum;
                myNum = Integer.valueOf(consumerPoints);
                // Integer division halves the amount and drops the remainder: 1234 and 1235 both
                // give 617.
                myNum = myNum / 2;

                String consumerPoints2 = String.valueOf(myNum);

                // Insert a thousands separator every three digits
                StringBuilder str = new StringBuilder(consumerPoints2);
                // Inserts from the right every three digits. For "1234567" (length 7) the first
                // dot goes at 4, giving "1234.567", the next at 1, giving "1.234.567", and then
                // the position is negative, so the loop stops. Three digits or fewer get no
                // separator.
                int insertPosition = str.length() - 3;
                while (insertPosition > 0) {
                    str.insert(insertPosition, ".");
                    insertPosition -= 3;
                }

                donationText.setText(str.toString());
            }
            else {
                // All other response types feed the seek-bar panel, normalised the same way as
                // above.
                String consumerPoints = JsonReader.getString(resultObject, "pointsRedemptionConsumerAmount");

                if (consumerPoints.equals("")) {
                    consumerPoints = "0,0";
                }

                if (consumerPoints.endsWith(",0")) {
                    consumerPoints = consumerPoints.substring(0, consumerPoints.length() - 2);
                }

                consumerPoints = consumerPoints.replace(".", "").replace(",", ".");

                // The limit is normalized like the consumer amount. An empty value keeps the limit
                // currently shown.
                String totalPoints = JsonReader.getString(resultObject, "limitRedemptionODR");

                if (totalPoints.equals("")) {
                    // Before any response this text is the "250" set in onCreateView.
                    totalPoints = totalPointsText.getText().toString();
                }

                if (totalPoints.endsWith(",0")) {
                    totalPoints = totalPoints.substring(0, totalPoints.length() - 2);
                }

                totalPoints = totalPoints.replace(".", "").replace(",", ".");

                int totalPointsInt = Integer.parseInt(totalPoints);
                int consumerPointsInt = Integer.parseInt(consumerPoints);
                // Divides by 75 and truncates, then caps at the limit. For example 1000 gives 13;
                // 30000 gives 400, which becomes 250 when the limit is 250.
                int consumerPointsInt2 = (int) (consumerPointsInt / 75f);

                int selectedValue = consumerPointsInt2;

                if (consumerPointsInt2 > totalPointsInt) {
                    selectedValue = totalPointsInt;
                }

                String consumerPoints2 = String.valueOf(selectedValue);

                consumerPointsText.setText(consumerPoints2);
                // Stores the normalised limit, so a later response with an empty limit parses this
                // value again.
                totalPointsText.setText(totalPoints);

                // The full-text variant is set only when the selection reaches the limit;
                // otherwise regalaText keeps its current text.
                if (selectedValue == totalPointsInt) {
                    regalaText.setText(Language.getLocalizedString("viewSonrisasSolidariasRegalaSonrisasFullText"));
                }

                seekBar.setSelectedMaxValue(selectedValue);
            }
        }
    }

    @Override
    public void onPointsResponse(JSONObject resultObject) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analyticsParams.put("screenName", "Sonrisas Solidarias");
        analyticsParams.put("level1", "Sonrisas Solidarias");
        analyticsParams.put("language", References.getInstance().getLanguage());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering before the fetch below lets the response reach this fragment. The
        // registration is removed in onDestroy.
        donationService = DonationService.getInstance();
        donationService.addView(this);

        rootView = inflater.inflate(R.layout.fragment_sonrisas_solidarias, container, false);

        // Get the views
        References references = References.getInstance();
        Typeface regularTypeface = references.getRegularTypeface();
        Typeface bold = references.getBoldTypeface();

        // Title
        titleText = (TextView) rootView.findViewById(R.id.sonrisasSolidariasTitle);
        titleText.setTypeface(regularTypeface);

        // Description
        descriptionText = (TextView) rootView.findViewById(R.id.sonrisasSolidariasDescription);
        descriptionText.setTypeface(regularTypeface);

        // Banco de Alimentos Title
        foodBankTitleText = (TextView) rootView.findViewById(R.id.bancoAlimentosTitle);
        foodBankTitleText.setTypeface(regularTypeface);

        // Donation First Text
        donationFirstText = (TextView) rootView.findViewById(R.id.donationFirstText);
        donationFirstText.setTypeface(regularTypeface);

        // Donation Text
        donationText = (TextView) rootView.findViewById(R.id.donationText);
        donationText.setTypeface(regularTypeface);
        // Shown until a successful response replaces it.
        donationText.setText("--");

        // Donation Last Text
        donationLastText = (TextView) rootView.findViewById(R.id.donationLastText);
        donationLastText.setTypeface(regularTypeface);

        // Regala Title
        regalaTitleText = (TextView) rootView.findViewById(R.id.regalaSonrisasTitle);
        regalaTitleText.setTypeface(regularTypeface);

        // Consumer Points
        consumerPointsText = (TextView) rootView.findViewById(R.id.consumerPoints);
        consumerPointsText.setTypeface(regularTypeface);
        // These defaults, 0 and 250, match the seek bar range set further down.
        consumerPointsText.setText("0");

        // Separator
        separatorText = (TextView) rootView.findViewById(R.id.separatorText);
        separatorText.setTypeface(regularTypeface);

        // Total Points
        totalPointsText = (TextView) rootView.findViewById(R.id.totalPoints);
        totalPointsText.setTypeface(regularTypeface);
        totalPointsText.setText("250");

        // Regala Sonrisas Text
        regalaText = (TextView) rootView.findViewById(R.id.regalaSonrisasText);
        regalaText.setTypeface(regularTypeface);

        // Banco de Alimentos Button
        foodBankButton = (Button) rootView.findViewById(R.id.bancoAlimentosButton);
        foodBankButton.setTypeface(bold);
        foodBankButton.setLongClickable(false);
        foodBankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click acts only if more than Constants.timeoutMillis has passed since the
                // last recorded action. The time is stored on the main activity, so a recent
                // action anywhere that updates it blocks this button too.
                long actualClickTime = new java.util.Date().getTime();

                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < actualClickTime) {
                    References.getInstance().getMainActivity().setLastActionTime(actualClickTime);
                    References.getInstance().getMainActivity().navigateToFragment(BancoAlimentosFragment.class.getName(), Constants.animationGoRight);
                }
            }
        });

        // Regala Sonrisas Button
        regalaButton = (Button) rootView.findViewById(R.id.regalaSonrisasButton);
        regalaButton.setTypeface(bold);
        regalaButton.setLongClickable(false);
        regalaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long actualClickTime = new java.util.Date().getTime();

                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < actualClickTime) {
                    References.getInstance().getMainActivity().setLastActionTime(actualClickTime);
                    References.getInstance().getMainActivity().navigateToFragment(RegalaSonrisasFragment.class.getName(), Constants.animationGoRight);
                }
            }
        });


        seekBar = (SonrisasSolidariasSeekBar) rootView.findViewById(R.id.seekBar);
        // Range 0 to 250 with both ends at 0. This must run before loadTexts, which compares the
        // selected maximum with the absolute maximum.
        seekBar.setRangeValues(0f, 250f);
        seekBar.setSelectedMinValue(0f);
        seekBar.setSelectedMaxValue(0f);

        // The loader is shown and the counter set before the fetch, so the matching response
        // counts down from 1.
        References.getInstance().getMainActivity().showLoader(true);
        pendingRequests = 1;

        LinearLayout theodoraContainer = (LinearLayout) rootView.findViewById(R.id.theodora_container);
        theodoraContainer.setVisibility(View.GONE);

        // A single request with a fixed key. The type passed back to onDonationInfoResponse
        // decides which panel is filled.
        donationService.fetchDonationInfo("BANCOALIMENTOS");

        // Bound before loadTexts, which sets both images; if either were missing, loadTexts would
        // stop at its catch.
        regalaImage = (ImageView) rootView.findViewById(R.id.imageView3);
        foodBankImage = (ImageView) rootView.findViewById(R.id.imagenBancosAlimentos);

        if (References.getInstance().getLanguage().equals("pt")) {
            foodBankImage = (ImageView) rootView.findViewById(R.id.imagenBancosAlimentos);
            // loadTexts below still starts the remote image load into this same view, using the
            // default URL because the language is not "ca".
            foodBankImage.setImageResource(R.drawable.donacion_banco_alimentos_pt);

            ImageView logoFesbalImage = (ImageView) rootView.findViewById(R.id.logoFesbal);
            logoFesbalImage.setVisibility(View.GONE);
        }

        loadTexts();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters before the fragment is destroyed, so the service stops delivering responses
        // to it.
        donationService.removeView(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Send Tracking parameters
        analyticsParams = References.getInstance().getMainActivity().addUserParams(analyticsParams);

        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), analyticsParams);
    }
}
