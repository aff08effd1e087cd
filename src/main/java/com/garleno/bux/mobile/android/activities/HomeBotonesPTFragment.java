/*
 * Lays out the home_botones_pt screen's four bold buttons: one starts a QR scan and three navigate
 * the main activity, with a go-right animation, to the print-coupons, promos and solidarity
 * fragments. Every tap first goes through acceptClick, which compares the current time with a
 * last-action stamp kept on the main activity reached through References, so taps too close to any
 * earlier action sharing that stamp are ignored. Labels come from Language, set once in
 * onCreateView and again whenever refresh is called.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.utils.qr.QrScanner;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

import java.util.Date;

/**
 * Home buttons of the Portuguese app, shown instead of the radial menu: the QR scan and the
 * radial menu's options that the Portuguese menu offers (print coupons, promos, solidarity
 * smiles).
 */
public class HomeBotonesPTFragment extends Fragment {

    /**
     * Kept as fields so refresh can relabel them later; the QR button gets no localized text and
     * stays local to onCreateView.
     */
    private Button printButton;
    private Button promosButton;
    private Button solidarityButton;

    public HomeBotonesPTFragment() {
    }

    /**
     * Re-applies the localized labels. Before the view exists it does nothing.
     */
    public void refresh() {
        // The three are assigned together in onCreateView, so checking printButton is enough to
        // know the others are set.
        if (printButton != null) {
            printButton.setText(Language.getLocalizedString("fragmentBarraSuperiorMenuGeneralImprimir"));
            promosButton.setText(Language.getLocalizedString("fragmentBarraSuperiorMenuGeneralPromociones"));
            solidarityButton.setText(Language.getLocalizedString("fragmentBarraSuperiorMenuGeneralSonrisaSolidaria"));
        }
    }

    /**
     * The click throttle shared through the main activity: true, and the time stamped, when more
     * than Constants.timeoutMillis has passed since the last action.
     */
    private boolean acceptClick() {
        long curTime = new Date().getTime();
        // The tap must come strictly after the stamp plus the timeout: with the last action at
        // 1000 ms and a 500 ms timeout, a tap at 1500 is ignored and one at 1501 is accepted.
        if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < curTime) {
            // Only accepted taps move the stamp, so ignored taps don't extend the wait.
            References.getInstance().getMainActivity().setLastActionTime(curTime);
            return true;
        }
        return false;
    }

    /**
     * One listener per target; the fragment's class name is what navigateToFragment receives.
     */
    private View.OnClickListener navigateTo(final String fragmentName) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (acceptClick()) {
                    References.getInstance().getMainActivity().navigateToFragment(fragmentName, Constants.animationGoRight);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_botones_pt, container, false);

        Button qrButton = (Button) rootView.findViewById(R.id.home_pt_qr);
        printButton = (Button) rootView.findViewById(R.id.home_pt_imprimir);
        promosButton = (Button) rootView.findViewById(R.id.home_pt_promociones);
        solidarityButton = (Button) rootView.findViewById(R.id.home_pt_sonrisas);

        qrButton.setTypeface(References.getInstance().getBoldTypeface());
        printButton.setTypeface(References.getInstance().getBoldTypeface());
        promosButton.setTypeface(References.getInstance().getBoldTypeface());
        solidarityButton.setTypeface(References.getInstance().getBoldTypeface());

        qrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (acceptClick()) {
                    QrScanner.startScan();
                }
            }
        });
        printButton.setOnClickListener(navigateTo(ImprimirCuponesPaso1ViewFragment.class.getName()));
        promosButton.setOnClickListener(navigateTo(PromosViewFragment.class.getName()));
        solidarityButton.setOnClickListener(navigateTo(SonrisasSolidariasFragment.class.getName()));

        // Runs after the buttons are assigned, so the labels are filled on first display.
        refresh();

        return rootView;
    }
}
