/*
 * Shows the opening help screen of the coupon refund flow: a swipeable carousel of help pages with
 * five dot indicators, a continue button that moves to the next step, an underlined link that
 * opens a four-step help popup, and two notice texts. All visible text comes from localized
 * strings through setLabels. setLabels runs when the view is built and again on refresh, after
 * which the carousel adapter is told to redraw. Tracking parameters are set up once in onCreate,
 * then merged with user data and sent as a view event on every onStart.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.adapters.ReembolsarCuponesAyudaAdapter;
import com.garleno.bux.mobile.android.interfaces.view.BaseInterfaceView;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The dynamic fragment for the first step in the coupon refund flow
 *
 */
public class ReembolsarCuponesPaso0ViewFragment extends Fragment implements BaseInterfaceView {

    /**
     * Application view in charge of showing the available options on this step of the coupon refund flow
     */
    private View rootView;

    /**
     * Adapter for the carousel of instructions
     */
    private ReembolsarCuponesAyudaAdapter helpAdapter;

    /**
     * Labels of the fragment
     */
    private TextView indicatorDot1, indicatorDot2, indicatorDot3, indicatorDot4, indicatorDot5, helpLink, messageText, secondMessageText;

    /**
     * Button to continue to step 1 of the flow
     */
    private Button goToStep1Button;

    /**
     * Parameters for tracking the usage of the sections of the applications
     */
    private Map<String, String> trackingParams = new HashMap<>();

    /**
     * Updates the carousel indicators
     *
     * @param pos The new current position
     */
    private void updateIndicators(int pos) {
        try {
            // For positions 0 to 4, exactly one dot turns blue and the rest turn grey; any other
            // position leaves all dots as they were, and any exception is printed and swallowed.
            switch (pos) {
                case 0:
                    indicatorDot1.setBackgroundResource(R.drawable.bola_azul);
                    indicatorDot2.setBackgroundResource(R.drawable.bola_gris);
                    indicatorDot3.setBackgroundResource(R.drawable.bola_gris);
                    indicatorDot4.setBackgroundResource(R.drawable.bola_gris);
                    indicatorDot5.setBackgroundResource(R.drawable.bola_gris);
                    break;
                case 1:
                    indicatorDot1.setBackgroundResource(R.drawable.bola_gris);
                    indicatorDot2.setBackgroundResource(R.drawable.bola_azul);
                    indicatorDot3.setBackgroundResource(R.drawable.bola_gris);
                    indicatorDot4.setBackgroundResource(R.drawable.bola_gris);
                    indicatorDot5.setBackgroundResource(R.drawable.bola_gris);
                    break;
                case 2:
                    indicatorDot1.setBackgroundResource(R.drawable.bola_gris);
                    indicatorDot2.setBackgroundResource(R.drawable.bola_gris);
                    indicatorDot3.setBackgroundResource(R.drawable.bola_azul);
                    indicatorDot4.setBackgroundResource(R.drawable.bola_gris);
                    indicatorDot5.setBackgroundResource(R.drawable.bola_gris);
                    break;
                case 3:
                    indicatorDot1.setBackgroundResource(R.drawable.bola_gris);
                    indicatorDot2.setBackgroundResource(R.drawable.bola_gris);
                    indicatorDot3.setBackgroundResource(R.drawable.bola_gris);
                    indicatorDot4.setBackgroundResource(R.drawable.bola_azul);
                    indicatorDot5.setBackgroundResource(R.drawable.bola_gris);
                    break;
                case 4:
                    indicatorDot1.setBackgroundResource(R.drawable.bola_gris);
                    indicatorDot2.setBackgroundResource(R.drawable.bola_gris);
                    indicatorDot3.setBackgroundResource(R.drawable.bola_gris);
                    indicatorDot4.setBackgroundResource(R.drawable.bola_gris);
                    indicatorDot5.setBackgroundResource(R.drawable.bola_azul);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces all the labels of the screen with their value for the current language
     */
    private void setLabels() {
        //Set labels
        goToStep1Button.setText(Language.getLocalizedString("viewReembolsarCuponAyudaBottonContinuar"));

        SpannableString content = new SpannableString(Language.getLocalizedString("viewReembolsarCuponAyudaBottonAyuda"));
        // The underline covers the whole localized text, from index 0 to its length, with no span
        // flags set.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        helpLink.setText(content);

        messageText.setText(Language.getLocalizedString("viewReembolsarCuponAyudaAviso1"));
        secondMessageText.setText(Language.getLocalizedString("viewReembolsarCuponAyudaAviso2"));
    }

    @Override
    public void refresh() {
        // Needs onCreateView to have run first, since both setLabels and the adapter call use
        // views and fields bound there; re-reading the strings lets a language change show without
        // rebuilding the view.
        setLabels();

        //Update available sections of the carousel
        helpAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //GTM trackings
        trackingParams.put("screenName", "Reembolsar Cupones/Ayuda");
        trackingParams.put("level1", "Reembolsar Cupones");
        trackingParams.put("level2", "Ayuda");
        // The language is read only once here, so the tracked value is the one active when the
        // fragment was created, even if refresh later switches the labels.
        trackingParams.put("language", References.getInstance().getLanguage());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Initialize parts of the screen
        rootView = inflater.inflate(R.layout.fragment_reembolsar_cupon_ayuda, container, false);

        ViewPager carousel = (ViewPager) rootView.findViewById(R.id.carrousel);
        // The adapter is kept in a field so refresh can tell it to redraw its pages.
        helpAdapter = new ReembolsarCuponesAyudaAdapter(true);
        carousel.setAdapter(helpAdapter);

        // These five dot views stand for carousel positions 0 to 4 in updateIndicators.
        indicatorDot1 = (TextView) rootView.findViewById(R.id.bola1);
        indicatorDot2 = (TextView) rootView.findViewById(R.id.bola2);
        indicatorDot3 = (TextView) rootView.findViewById(R.id.bola3);
        indicatorDot4 = (TextView) rootView.findViewById(R.id.bola4);
        indicatorDot5 = (TextView) rootView.findViewById(R.id.bola5);

        // Only selected-page events are handled; scroll progress and state changes are ignored, so
        // the dots switch when a page becomes selected.
        carousel.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //Get fonts
        Typeface regularTypeface = References.getInstance().getRegularTypeface();
        Typeface boldTypeface = References.getInstance().getBoldTypeface();

        // The continue button uses the bold font, and the link and texts use the regular font;
        // both fonts come from the shared references.
        goToStep1Button = (Button) rootView.findViewById(R.id.goToStep1);
        goToStep1Button.setTypeface(boldTypeface);
        goToStep1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Avoid duplicates
                long currentTime = new Date().getTime();
                // Debounces taps using the main activity's last action time: navigation happens
                // only when more than timeoutMillis has passed. For example, with a 1000 ms
                // timeout and a last action at 5000, a tap at 5800 or 6000 is ignored and one at
                // 6001 goes through. Ignored taps leave the stored time unchanged.
                if (!(References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis >= currentTime)) {
                    // The time is stored before navigating, so a second tap that arrives during
                    // the transition is already blocked.
                    References.getInstance().getMainActivity().setLastActionTime(currentTime);
                    References.getInstance().getMainActivity().navigateToFragment(ReembolsarCuponesPaso1ViewFragment.class.getName(), Constants.animationGoRight);
                }
            }
        });

        helpLink = (TextView) rootView.findViewById(R.id.link_help);
        helpLink.setTypeface(regularTypeface);
        helpLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scales the link from 75% to full size around its centre over 200 ms; the help
                // popup is built and shown only after the animation ends.
                Animation effect = new ScaleAnimation(0.75f, 1, 0.75f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                effect.setDuration(200);
                effect.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        //Show more help information
                        List<Map> contents = new ArrayList<>();

                        //Information of step 1
                        Map<String, String> stepContent = new HashMap<>();
                        // Each step is a map with a title and a message, added in order 1 to 4. A
                        // fresh map per step keeps the entries distinct; reusing one map would
                        // leave four references to the last step.
                        stepContent.put("title", Language.getLocalizedString("viewReembolsarCuponAyudaPopUpStep1Title"));
                        stepContent.put("message", Language.getLocalizedString("viewReembolsarCuponAyudaPopUpStep1Msg"));
                        contents.add(stepContent);

                        //Information of step 2
                        stepContent = new HashMap<>();
                        stepContent.put("title", Language.getLocalizedString("viewReembolsarCuponAyudaPopUpStep2Title"));
                        stepContent.put("message", Language.getLocalizedString("viewReembolsarCuponAyudaPopUpStep2Msg"));
                        contents.add(stepContent);

                        //Information of step 3
                        stepContent = new HashMap<>();
                        stepContent.put("title", Language.getLocalizedString("viewReembolsarCuponAyudaPopUpStep3Title"));
                        stepContent.put("message", Language.getLocalizedString("viewReembolsarCuponAyudaPopUpStep3Msg"));
                        contents.add(stepContent);

                        //Information of step 4
                        stepContent = new HashMap<>();
                        stepContent.put("title", Language.getLocalizedString("viewReembolsarCuponAyudaPopUpStep4Title"));
                        stepContent.put("message", Language.getLocalizedString("viewReembolsarCuponAyudaPopUpStep4Msg"));
                        contents.add(stepContent);

                        // The popup title is localized separately from the steps, and the list is
                        // passed together with two fixed flags, true then false.
                        References.getInstance().getMainActivity().showHelpPopUp(Language.getLocalizedString("viewReembolsarCuponAyudaPopUpTitle"), contents, true, false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                view.startAnimation(effect);
            }
        });

        // The two notice texts use the regular font; their content is filled only by setLabels,
        // which must run after this binding.
        messageText = (TextView) rootView.findViewById(R.id.text);
        messageText.setTypeface(regularTypeface);

        secondMessageText = (TextView) rootView.findViewById(R.id.text2);
        secondMessageText.setTypeface(regularTypeface);

        // Runs last so that every view setLabels touches has already been found.
        setLabels();

        return rootView;
    }

    @Override
    public void onStart() {
        // Runs on every start, so each return to this screen sends another view event; the map is
        // replaced with what addUserParams returns before it is sent.
        super.onStart();

        //Add information of the user
        trackingParams = References.getInstance().getMainActivity().addUserParams(trackingParams);

        //Send tracking info
        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), trackingParams);
    }
}
