/*
 * Shows a letter screen in which each of seven text views gets a typeface and localized text, and
 * refresh can apply the text again. Tracking values for a three-level screen path are set in
 * onCreate. On each start they are passed through the main activity's addUserParams and then sent
 * to GTM.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.view.BaseInterfaceView;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

import java.util.HashMap;
import java.util.Map;

public class CartaFesbalFragment extends Fragment implements BaseInterfaceView {

    private View rootView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView dataView;
    private TextView letterView;
    private TextView nameView;
    private TextView positionView;
    private TextView contactView;
	/**
	 * Replaced in onStart by the map addUserParams returns, so each later start passes that
	 * returned map back in, not the one built in onCreate.
	 */
	private Map<String,String> trackingParams = new HashMap<String,String>();

    /**
     * Needs all seven views bound in onCreateView. If one setText throws, the exception is printed
     * and the views after it keep their layout text.
     */
    private void updateTexts() {
        try {
			titleView.setText(Language.getLocalizedString("viewCartaFesbalTitle"));
			subtitleView.setText(Language.getLocalizedString("viewCartaFesbalSubtitle"));
			dataView.setText(Language.getLocalizedString("viewCartaFesbalDataText"));
			letterView.setText(Language.getLocalizedString("viewCartaFesbalLetterText"));
			nameView.setText(Language.getLocalizedString("viewCartaFesbalNameText"));
			positionView.setText(Language.getLocalizedString("viewCartaFesbalPositionText"));
			contactView.setText(Language.getLocalizedString("viewCartaFesbalContactText"));
			
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refresh() {
        // Applies the localized texts again, for example after a language change.
        updateTexts();
    }


    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	trackingParams.put("screenName", "Sonrisas Solidarias/Banco Alimentos/Carta Fesbal");
    	trackingParams.put("level1", "Sonrisas Solidarias");
    	trackingParams.put("level2", "Banco Alimentos");
    	trackingParams.put("level3", "Carta Fesbal");
    	// The language is captured once at creation, so a later change is not reflected in
    	// tracking.
    	trackingParams.put("language", References.getInstance().getLanguage());

	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_carta_fesbal, container, false);
        
        References references = References.getInstance();

        // Shared typefaces: the title, subtitle and name are bold, the data and contact texts are
        // bold italic, and the letter and position texts are regular.
        Typeface regular = references.getRegularTypeface();
        Typeface bold = references.getBoldTypeface();
        Typeface boldItalic = references.getBoldItalicTypeface();
        
        titleView = (TextView)rootView.findViewById(R.id.fesbalTitle);
        titleView.setTypeface(bold);
        
        subtitleView = (TextView)rootView.findViewById(R.id.fesbalSubtitle);
        subtitleView.setTypeface(bold);

        dataView = (TextView)rootView.findViewById(R.id.dataText);
        dataView.setTypeface(boldItalic);

        letterView = (TextView)rootView.findViewById(R.id.letterText);
        letterView.setTypeface(regular);

        nameView = (TextView)rootView.findViewById(R.id.nameText);
        nameView.setTypeface(bold);

        positionView = (TextView)rootView.findViewById(R.id.positionText);
        positionView.setTypeface(regular);

        contactView = (TextView)rootView.findViewById(R.id.contactText);
        contactView.setTypeface(boldItalic);

        
        // Runs only after every view is found, because updateTexts uses all seven.
        updateTexts();

        return rootView;
    }

    @Override
    public void onDestroy() {
    	
    	// This fragment registers with no service, so it only needs the default teardown.
    	super.onDestroy();
    }
    
	
    @Override
	public void onStart() {
		super.onStart();

        // User values are added on every start, just before the view is tracked.
        trackingParams = References.getInstance().getMainActivity().addUserParams(trackingParams);
        Context context = References.getInstance().getMainActivity().getBaseContext();
        GTM.trackView(context, this.trackingParams);
	}
    

}
