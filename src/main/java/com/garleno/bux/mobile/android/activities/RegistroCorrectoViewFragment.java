/*
 * Shows a registration-success screen with localized texts, one of which places the selected tag
 * from References inside HTML, and reports a GTM view each time the fragment starts. The back
 * image button and the action button both call the main activity's handleBackPress, guarded by the
 * shared last-action time. applyTexts fills the labels from onCreateView and again on refresh.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.view.BaseInterfaceView;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RegistroCorrectoViewFragment extends Fragment implements BaseInterfaceView {
    private TextView titleText, genialText, pointsText, bodyText;
    private Button actionButton;
    /**
     * Screen-view parameters built in onCreate and sent unchanged in onStart; no user fields are
     * added to them.
     */
    private Map<String, String> trackingParams = new HashMap<>();

    private void applyTexts() {
        try {
            References references = References.getInstance();

            titleText.setText(Language.getLocalizedString("viewRegistroCorrectoTitulo"));
            genialText.setText(Language.getLocalizedString("viewRegistroCorrectoGenial"));
            pointsText.setText(Language.getLocalizedString("viewRegistroCorrectoPuntos"));
            // The selected tag is placed between two localized fragments, and the joined string is
            // parsed as HTML, so markup in any part is rendered.
            bodyText.setText(Html.fromHtml(Language.getLocalizedString("viewRegistroCorrectoMsg1") + references.getSelectedTag() + Language.getLocalizedString("viewRegistroCorrectoMsg2")));
            actionButton.setText(Language.getLocalizedString("viewRegistroCorrectoButton"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void refresh() {
        applyTexts();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        trackingParams.put("screenName", "RegistroCorrecto");
        trackingParams.put("level1", "RegistroCorrecto");
        trackingParams.put("language", References.getInstance().getLanguage());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_registro_completo, container, false);
        // Final so that the anonymous listeners below can reach the main activity through it.
        final References references = References.getInstance();
        Typeface regularFont = references.getRegularTypeface();
        Typeface boldFont = references.getBoldTypeface();

        titleText = (TextView)rootView.findViewById(R.id.sinSesionTitulo);
        titleText.setTypeface(regularFont);

        ImageButton goBackButton = (ImageButton)rootView.findViewById(R.id.sinSesionGoBackButton);
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation anim = new ScaleAnimation(
                        0.75f, 1.00f, 0.75f, 1.00f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(200L);

                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The timeout check runs when the 200 ms animation ends, against the
                        // activity's last action time; this screen reads that time but never
                        // records it.
                        long currentMillis = (new Date().getTime());

                        if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < currentMillis) {
                            references.getMainActivity().handleBackPress();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });

                v.startAnimation(anim);
            }
        });

        genialText = (TextView)rootView.findViewById(R.id.registro_genial);
        genialText.setTypeface(boldFont);

        pointsText = (TextView)rootView.findViewById(R.id.registro_puntos);
        pointsText.setTypeface(regularFont);

        bodyText = (TextView)rootView.findViewById(R.id.texto);
        bodyText.setTypeface(regularFont);

        actionButton = (Button)rootView.findViewById(R.id.boton);
        actionButton.setTypeface(boldFont);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentMillis = (new Date().getTime());

                // Same guard without an animation, so handleBackPress runs directly on the tap.
                if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < currentMillis) {
                    references.getMainActivity().handleBackPress();
                }
            }
        });

        applyTexts();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), trackingParams);
    }
}
