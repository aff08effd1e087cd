/*
 * Shows a like/dislike prompt for rating the app. Liking opens the app's reviews page in the store
 * app, falling back to the store's web page, and logs a "me gusta" interaction. Disliking moves to
 * ValorarAppPaso2ViewFragment and logs "no me gusta". Both buttons act only when the main
 * activity's shared last-action time is older than Constants.timeoutMillis, and onStart sends a
 * view event with the parameters set in onCreate.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.view.BaseInterfaceView;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ValorarAppPaso1ViewFragment extends Fragment implements BaseInterfaceView {
	private View rootView;
	private TextView titleView;
	private Button likeButton, dislikeButton;
	private Map<String, String> analyticsParams = new HashMap<>();

	/**
	 * Called from onCreateView and again from refresh to relabel the title and both buttons. A
	 * failure is only printed and leaves the texts after it unchanged.
	 */
	private void applyLocalizedTexts() {
		try {
			titleView.setText(Language.getLocalizedString("viewValorarAppPaso1Titulo"));
			likeButton.setText(Language.getLocalizedString("viewValorarAppPaso1MeGusta"));
			dislikeButton.setText(Language.getLocalizedString("viewValorarAppPaso1NoMeGusta"));
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void refresh() {
		applyLocalizedTexts();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		analyticsParams.put("screenName", "Valorar App");
		analyticsParams.put("level1", "Valorar App");
		analyticsParams.put("language", References.getInstance().getLanguage());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Typeface regularFont = References.getInstance().getRegularTypeface();
		Typeface boldFont = References.getInstance().getBoldTypeface();
		rootView = inflater.inflate(R.layout.fragment_valorar_app_paso1, container, false);
		titleView = (TextView)rootView.findViewById(R.id.titulo);
		titleView.setTypeface(regularFont);
		likeButton = (Button)rootView.findViewById(R.id.boton_me_gusta);
		likeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				long now = new Date().getTime();
				// The last-action time is stored in the main activity and updated before the store
				// is opened, so taps on any screen share this throttle.
				if(References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < now) {
					References.getInstance().getMainActivity().setLastActionTime(now);
					String packageName = References.getInstance().getMainActivity().getPackageName();
					Intent rateIntent;
					try {
						// The market scheme opens the installed store app. When no activity
						// handles it, startActivity throws ActivityNotFoundException and the https
						// page for the same package opens instead. A failure of the second
						// startActivity is not caught here.
						rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName + "#details-reviews"));
						startActivity(rateIntent);
					} catch(ActivityNotFoundException e) {
						rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + "#details-reviews"));
						startActivity(rateIntent);
					}
					// Category and action go in a separate map. Gender, userId and language are
					// read from the profile and References at tap time, so the event is logged
					// after the store was launched.
					Map interactionCategoryMap = new HashMap<>();
					interactionCategoryMap.put("event_category", "valorarApp");
					interactionCategoryMap.put("event_action", "me gusta");
					Map<String, String> interactionParamsMap = new HashMap<>();
					interactionParamsMap.put("screenName", "Valorar App");
					interactionParamsMap.put("gender", ProfileService.getInstance().getProfile().getSexo());
					interactionParamsMap.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
					interactionParamsMap.put("language", References.getInstance().getLanguage());
					GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), interactionCategoryMap, interactionParamsMap);
				}
			}
		});
		likeButton.setTypeface(boldFont);
		dislikeButton = (Button)rootView.findViewById(R.id.boton_no_me_gusta);
		dislikeButton.setTypeface(boldFont);
		dislikeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				long now = new Date().getTime();
				if(References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < now) {
					References.getInstance().getMainActivity().setLastActionTime(now);
					// Navigation happens before the event is logged, using the right-going
					// animation.
					References.getInstance().getMainActivity().navigateToFragment(ValorarAppPaso2ViewFragment.class.getName(), Constants.animationGoRight);
					Map interactionCategoryMap = new HashMap<>();
					interactionCategoryMap.put("event_category", "valorarApp");
					interactionCategoryMap.put("event_action", "no me gusta");
					Map<String, String> interactionParamsMap = new HashMap<>();
					interactionParamsMap.put("screenName", "Valorar App");
					interactionParamsMap.put("gender", ProfileService.getInstance().getProfile().getSexo());
					interactionParamsMap.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
					interactionParamsMap.put("language", References.getInstance().getLanguage());
					GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), interactionCategoryMap, interactionParamsMap);
				}
			}
		});
		applyLocalizedTexts();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so coming back from the store page sends another view event. The
		// map is replaced by the result of addUserParams each time.
		analyticsParams = References.getInstance().getMainActivity().addUserParams(analyticsParams);
		GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), analyticsParams);
	}
}
