/*
 * Runs the food-bank donation screen: it shows the running donated total, turns a typed points
 * amount into a product count, and sends the donation through DonationService. onCreateView looks
 * up the two services, registers this fragment with DonationService, binds and styles the views,
 * and then fills them through bindTexts and showTotalDonation. A tap on the donate button runs
 * submitDonation, which checks the amount before calling donate and showing the loader.
 * DonationService later calls back onPointsResponse with the result, or onDonationInfoResponse
 * with a fresh total; both write the donationTotal text that onPointsResponse also reads. The
 * fragment is removed from the service in onDestroy, and screen-view tracking is sent in onStart.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.view.DonationInterfaceView;
import com.garleno.bux.mobile.android.services.DonationService;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BancoAlimentosFragment extends Fragment implements DonationInterfaceView{

	/**
	 * Screen-view parameters for this screen, filled in onCreate and extended with user data in
	 * onStart. submitDonation and onPointsResponse declare local maps with the same name, so their
	 * event tracking never changes this field.
	 */
	private Map<String, String> trackingParams = new HashMap<String, String>();
	private View rootView;
	private TextView title;
	private TextView firstText;
	private TextView donationTotal;
	private TextView lastText;
	private TextView donaPuntosTitle;
	private TextView donaPuntosSubtitle;
	private TextView donaPuntosDescription;
	private TextView productsDonatedText;
	private TextView puntosText;
	private TextView productsText;
	private TextView socialNetworkText;
	private TextView fesbalText;
	private TextView infoText;
	private TextView fesbalLinkText;
	private TextView imageFooter1Text;
	private TextView imageFooter2Text;
	private TextView imageFooter3Text;
	private TextView footerText;
	private ImageView videoImage;
	private EditText pointsInput;
	private Button donationButton;
	private Button fesbalButton;
	
	/**
	 * Both services are assigned in onCreateView, so any method that reaches them before the view
	 * is created finds null.
	 */
	private ProfileService profileService;
	private DonationService donationService;
	
	@Override
	public void refresh() {
		bindTexts();
	}

	@Override
	public void onPointsUpdated() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Filled before onStart, which adds user parameters to this same map and sends the view.
		trackingParams.put("screenName", "Sonrisas Solidarias/Banco Alimentos");
		trackingParams.put("level1", "Sonrisas Solidarias");
		trackingParams.put("level2", "Banco Alimentos");
		trackingParams.put("language", References.getInstance().getLanguage());
		
	}
	
	// Submit donation
	private void submitDonation() {
		// Clears focus, the keyboard and any open popup before validating. The retry buttons in
		// onPointsResponse rely on this to close their own popup.
		rootView.clearFocus();
		
		References.getInstance().getMainActivity().hideKeyboard();
		References.getInstance().getMainActivity().hidePopUps();
		
		// The balance is read at submit time, so the check uses the profile's current points and
		// not the value the length filter was built from.
		float availablePoints = profileService.getProfile().getPointsAvailable();
		String pointsAmount = pointsInput.getText().toString();
		float donationPoints;
		
		Map<String, String> eventParams = new HashMap<String, String>();
		Map<String, String> trackingParams;
		String userId;
		
		eventParams.put("event_category", "donaciones");
		eventParams.put("event_action", "banco alimentos");
		
		// An empty field or exactly "0" goes to the invalid-amount branch at the end. Input that
		// is not empty and not "0" is parsed as a number.
		if (pointsAmount.length() != 0 && !pointsAmount.equals("0")) {
			donationPoints = Float.valueOf(pointsAmount);
			
			// Odd amounts are rejected: 7 % 2 is 1, so 7 points shows the even-number popup, while
			// 8 continues. This matches the text watcher, which shows 8 points as 4 products.
			if ((donationPoints % 2) != 0) {
				
				// This branch sends its own view tracking and returns, so the shared trackView
				// call at the end of the method is not reached for it.
				References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, Language.getLocalizedString("viewPopUpDonationPointsEvenNumberError"), null, null, null, null, null);
				
				eventParams.put("event_label", "error: donacion de puntos no par");
				
				// The first map goes with the interaction event and always carries gender and
				// userId. The second map is for the view and adds userId only when it is
				// non-empty.
				trackingParams = new HashMap<String, String>();
				trackingParams.put("screenName", "Sonrisas Solidarias/Banco Alimentos/Donacion de Puntos No Par");
				trackingParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
				trackingParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
				trackingParams.put("language", References.getInstance().getLanguage());
				GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), eventParams, trackingParams);
				
				trackingParams = new HashMap<String, String>();
				trackingParams.put("screenName", "Sonrisas Solidarias/Banco Alimentos/Donacion de Puntos No Par");
				trackingParams.put("level1", "Sonrisas Solidarias");
				trackingParams.put("level2", "Banco Alimentos");
				trackingParams.put("level3", "Donacion de Puntos No Par");
				trackingParams.put("language", References.getInstance().getLanguage());
				
				userId = ProfileService.getInstance().getProfile().getExternalConsumerId();
				
				if (!userId.equals("")) {
					
					trackingParams.put("userId", userId);
				}
				
				GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), trackingParams);
				
				return;
			}
			
			// An amount equal to the balance is accepted. The loader stays visible until
			// onPointsResponse hides it.
			if (donationPoints <= availablePoints) {
				
				References.getInstance().getMainActivity().showLoader(true);
				
				// The donation result comes back asynchronously through onPointsResponse, which
				// hides the loader and updates the total.
				donationService.donate("BANCOALIMENTOS", donationPoints);
				
				return;
			} else {
				
				// The popup's button closes the popup and moves to the home screen with the
				// go-right animation.
				References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpReedemPrintCouponFaltanPuntosTitulo"), null, Language.getLocalizedString("viewPopUpReedemPrintCouponFaltanPuntosMsg"), null, Language.getLocalizedString("viewPopUpReedemPrintCouponFaltanPuntosBoton"), null, new OnClickListener() {

					@Override
					public void onClick(View v) {
						References.getInstance().getMainActivity().hidePopUps();
						References.getInstance().getMainActivity().navigateToFragment(HomeViewFragment.class.getName(), Constants.animationGoRight);
					}
				}, null);
				
				// After building its maps this branch falls through to the shared trackView at the
				// end of the method.
				eventParams.put("event_label", "error: puntos insuficientes");
				
				trackingParams = new HashMap<String, String>();
				trackingParams.put("screenName", "Sonrisas Solidarias/Banco Alimentos/Puntos Insuficientes");
				trackingParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
				trackingParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
				trackingParams.put("language", References.getInstance().getLanguage());
				GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), eventParams, trackingParams);
				
				trackingParams = new HashMap<String, String>();
				trackingParams.put("screenName", "Sonrisas Solidarias/Banco Alimentos/Puntos Insuficientes");
				trackingParams.put("level1", "Sonrisas Solidarias");
				trackingParams.put("level2", "Banco Alimentos");
				trackingParams.put("level3", "Puntos Insuficientes");
				trackingParams.put("language", References.getInstance().getLanguage());
				
				userId = ProfileService.getInstance().getProfile().getExternalConsumerId();
				
				if (!userId.equals("")) {
					
					trackingParams.put("userId", userId);
				}
			}
		} else {
			
			// Reached for an empty field or "0". It shows a generic invalid-amount warning and
			// records the matching event.
			References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, Language.getLocalizedString("viewPopUpDonationPointsError"), null, null, null, null, null);
			
			eventParams.put("event_label", "error: donacion de puntos erronea");
			
			trackingParams = new HashMap<String, String>();
			trackingParams.put("screenName", "Sonrisas Solidarias/Banco Alimentos/Donacion de Puntos Erronea");
			trackingParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
			trackingParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
			trackingParams.put("language", References.getInstance().getLanguage());
			GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), eventParams, trackingParams);
			
			trackingParams = new HashMap<String, String>();
			trackingParams.put("screenName", "Sonrisas Solidarias/Banco Alimentos/Donacion de Puntos Erronea");
			trackingParams.put("level1", "Sonrisas Solidarias");
			trackingParams.put("level2", "Banco Alimentos");
			trackingParams.put("level3", "Donacion de Puntos Erronea");
			trackingParams.put("language", References.getInstance().getLanguage());
			
			userId = ProfileService.getInstance().getProfile().getExternalConsumerId();
			
			if (!userId.equals("")) {
				
				trackingParams.put("userId", userId);
			}
		}
		
		// Sends the view for the insufficient-points and invalid-amount branches. The odd-number
		// branch and a successful submit both return before this call.
		GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), trackingParams);
	}

	private void bindTexts() {
		
		// A single try covers every setter, so an exception stops the remaining texts from being
		// set. It is only printed.
		try {
			
			// The year from References is appended after a space, e.g. a localized title followed
			// by " " and the year.
			title.setText(Language.getLocalizedString("viewBancoAlimentosTitle") + " " + References.getInstance().getYear());
			firstText.setText(Language.getLocalizedString("viewBancoAlimentosDonationFirstText"));
			lastText.setText(Language.getLocalizedString("viewBancoAlimentosDonationLastText"));
			donaPuntosTitle.setText(Language.getLocalizedString("viewBancoAlimentosDonaPuntosTitle"));
			donaPuntosSubtitle.setText(Language.getLocalizedString("viewBancoAlimentosDonaPuntosSubtitle"));
			donaPuntosDescription.setText(Language.getLocalizedString("viewBancoAlimentosDonaPuntosDescription"));
			puntosText.setText(Language.getLocalizedString("viewBancoAlimentosPuntosText"));
			productsText.setText(Language.getLocalizedString("viewBancoAlimentosProductsText"));
			socialNetworkText.setText(Language.getLocalizedString("viewBancoAlimentosSocialNetworkText"));
			fesbalText.setText(Language.getLocalizedString("viewBancoAlimentosFesbalText"));
			infoText.setText(Language.getLocalizedString("viewBancoAlimentosInfoText"));
			imageFooter1Text.setText(Language.getLocalizedString("viewBancoAlimentosImageFooter1Text"));
			imageFooter2Text.setText(Language.getLocalizedString("viewBancoAlimentosImageFooter2Text"));
			imageFooter3Text.setText(Language.getLocalizedString("viewBancoAlimentosImageFooter3Text"));
			// The year is placed between the three footer parts twice. No space is added before
			// each year, so the localized parts must supply it.
			footerText.setText(Language.getLocalizedString("viewBancoAlimentosFooterText1") + References.getInstance().getYear() + " " + Language.getLocalizedString("viewBancoAlimentosFooterText2") + References.getInstance().getYear() + " " + Language.getLocalizedString("viewBancoAlimentosFooterText3"));
			donationButton.setText(Language.getLocalizedString("viewBancoAlimentosDonationButton"));
			fesbalButton.setText(Language.getLocalizedString("viewBancoAlimentosFesbalButton"));
			
			// The whole link text is underlined. The same localized string is used as the address
			// opened by the link's click handler.
			SpannableString spannableString = new SpannableString(Language.getLocalizedString("viewBancoAlimentosFesbalLinkText"));
			
			spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
			
			fesbalLinkText.setText(spannableString);

			// Catalan gets its own image; every other language, Portuguese included, loads the
			// default one.
			Uri uriVideo = Uri.parse("https://mailing.example/artic/cms/dba_es.png");
			
			if (References.getInstance().getLanguage().equals("ca")) {
				
				uriVideo = Uri.parse("https://mailing.example/artic/cms/dba_ca.png");
			}
			
			try {
				
				// CENTER_INSIDE is used while the loader placeholder shows. Both callbacks switch
				// to FIT_CENTER, so the final image and the no_pic error drawable fill the view.
				videoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				
				Picasso.with(References.getInstance().getMainActivity().getApplicationContext())
					.load(uriVideo)
					.error(R.drawable.no_pic)
					.placeholder(R.drawable.loader)
					.into(videoImage, new Callback() {
						@Override
						public void onSuccess() {
							videoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
						}

						@Override
						public void onError() {
							videoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
						}
					});
				
			} catch(Exception e) {
				// If starting the load throws, the loader drawable is shown in its place.
				videoImage.setImageResource(R.drawable.loader);
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPointsResponse(JSONObject donationResponse) {
		
		// Hides the loader that submitDonation showed, whatever the outcome.
		References.getInstance().getMainActivity().showLoader(false);
		
		String statusString = JsonReader.getString(donationResponse, "status");
		
		if (statusString.equals("ok")) {
			
			// The popup text is built from productsDonatedText before that view is cleared further
			// down.
			References.getInstance().getMainActivity().showPopUp("SMILEY_TYPE", Language.getLocalizedString("viewPopUpDonationSuccessTitle"), null, Language.getLocalizedString("viewPopUpDonationSuccessBancoAlimentos1") + "\r\n" + productsDonatedText.getText().toString() + " " + Language.getLocalizedString("viewPopUpDonationSuccessBancoAlimentos2"), null, null, null, null, null);
			
			// Both texts are parsed before anything is cleared. For example, 20 products added to
			// a shown total of "1.234" gives 1254.
			int donatedCurrentPoints = Integer.parseInt(productsDonatedText.getText().toString().trim());
			int donatedTotalPoints = Integer.parseInt(donationTotal.getText().toString().trim().replace(".", "")) + donatedCurrentPoints;
			
			StringBuilder currentTotalDonationText = new StringBuilder(String.valueOf(donatedTotalPoints));
			
			// Inserts a "." every three digits from the right. For 1234567 the length is 7, so
			// dots go in at index 4 and then at index 1, giving "1.234.567". At index -2 the loop
			// stops, and a value with three digits or fewer is left as it is.
			int thousandIndex = currentTotalDonationText.length() - 3;
			
		    while (thousandIndex > 0) {
		    	currentTotalDonationText.insert(thousandIndex, ".");
		    	
		    	thousandIndex -= 3;
		    }
		    
		    donationTotal.setText(currentTotalDonationText.toString());
			
			// Clearing the input also fires the text watcher, which empties productsDonatedText.
			// The next line clears it explicitly as well.
			pointsInput.setText("", BufferType.EDITABLE);
			productsDonatedText.setText("");
			
			Map<String, String> eventParams = new HashMap<String, String>();
			eventParams.put("event_category", "donaciones");
			eventParams.put("event_action", "banco alimentos");
			eventParams.put("event_label", "donación completada");
			
			Map<String, String> trackingParams = new HashMap<String, String>();
			trackingParams.put("screenName", "Sonrisas Solidarias/Banco Alimentos/Gracias Puntos Donados");
			trackingParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
			trackingParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
			trackingParams.put("language", References.getInstance().getLanguage());
			GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), eventParams, trackingParams);
			
			trackingParams = new HashMap<String, String>();
			trackingParams.put("screenName", "Sonrisas Solidarias/Banco Alimentos/Gracias Puntos Donados");
			trackingParams.put("level1", "Sonrisas Solidarias");
			trackingParams.put("level2", "Banco Alimentos");
			trackingParams.put("level3", "Gracias Puntos Donados");
			trackingParams.put("language", References.getInstance().getLanguage());
			
			String userId = ProfileService.getInstance().getProfile().getExternalConsumerId();
			
			if (!userId.equals("")) {
				
				trackingParams.put("userId", userId);
			}
			
			GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), trackingParams);
			
		} else {
			
			// On failure the input is not cleared, so the retry buttons resubmit the same amount.
			String statusCode = JsonReader.getString(donationResponse, "code");
			String statusMessage = JsonReader.getString(donationResponse, "message");
			
			// Codes starting with CONEX or NATAP show the localized connection message with the
			// code. Their retry calls submitDonation directly, which closes the popup itself.
			if (statusCode.startsWith("CONEX") || statusCode.startsWith("NATAP")) {
				References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, Language.getLocalizedString("viewPopUpConexionMsg"), statusCode, Language.getLocalizedString("viewPopUpConexionBoton"), null, new OnClickListener() {
					@Override
					public void onClick(View v) {
						submitDonation();
					}
				}, null);
			} else {
				// Any other code shows the server's message text with the code. Its retry closes
				// the popup and then resubmits.
				References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, statusMessage, statusCode, Language.getLocalizedString("viewPopUpConexionBoton"), null, new OnClickListener() {
					@Override
					public void onClick(View v) {
						References.getInstance().getMainActivity().hidePopUps();
						submitDonation();
					}
				}, null);
			}
		}
	}
	
	/**
	 * Shows the total cached in DonationService as soon as the view is built. It runs once from
	 * onCreateView, after donationTotal is bound.
	 */
	private void showTotalDonation() {
	    
		// This total is the same points figure that onDonationInfoResponse converts, so both paths
		// halve it.
		String donationTotalString = (String) donationService.getDonationAmounts().get("bancoAlimentosTotalDonation");
		
		// When the cached value is missing or empty, donationTotal keeps the "0" set in
		// onCreateView.
		if (donationTotalString != null && donationTotalString.length() > 0) {
			
			// The amount comes as text with "." thousands separators and a ",0" decimal part. For
			// example "1.234,0" becomes "1.234", then "1234" after the dot is removed, and 1234 /
			// 2 gives 617.
			if (donationTotalString.endsWith(",0")) {
				
				donationTotalString = donationTotalString.substring(0, donationTotalString.length() - 2);
			}
			
			int donationTotalNumeric = Integer.valueOf(donationTotalString.replace(".", "").replace(",", "."));
			
			// Integer division, so an odd total rounds down: 1235 points becomes 617.
			donationTotalNumeric = donationTotalNumeric / 2;
    		
    		StringBuilder productosBancoAlimentos = new StringBuilder(String.valueOf(donationTotalNumeric));
    		
    		int thousandIndex = productosBancoAlimentos.length() - 3;
    		
		    while (thousandIndex > 0) {
		    	productosBancoAlimentos.insert(thousandIndex, ".");
		    	
		    	thousandIndex -= 3;
		    }
		    
		    donationTotal.setText(productosBancoAlimentos.toString());
		}
		
	    return;
	}
	
	@Override
	public void onDonationInfoResponse(JSONObject property, String persistenceBaseName) {
		
		String statusString = JsonReader.getString(property, "status");
		
		if (statusString.equals("ok") && (persistenceBaseName.equals("cargasocial") || persistenceBaseName.equals("cargasocial_pt"))) {
			
			String currentAmount = JsonReader.getString(property, "pointsRedemptionConsumerAmount");
			
			// An empty amount is treated as "0,0", which gives "0" after the steps below.
			if (currentAmount.equals("")) {
				currentAmount = "0,0";
			}
			
			if (currentAmount.endsWith(",0")) {
				currentAmount = currentAmount.substring(0, currentAmount.length() - 2);
			}
			
			int currentTotalDonation = Integer.valueOf(currentAmount.replace(".", "").replace(",", "."));
			
			currentTotalDonation = currentTotalDonation / 2;
			
			StringBuilder currentTotalDonationText = new StringBuilder(String.valueOf(currentTotalDonation));
			
			int thousandIndex = currentTotalDonationText.length() - 3;
			
		    while (thousandIndex > 0) {
		    	currentTotalDonationText.insert(thousandIndex, ".");
		    	
		    	thousandIndex -= 3;
		    }
		    
		    donationTotal.setText(currentTotalDonationText.toString());
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The fragment is registered for DonationService callbacks from here until onDestroy.
		profileService = ProfileService.getInstance();
		donationService = DonationService.getInstance();
		donationService.addView(this);
		
		// Inflated with attachToRoot false; the fragment framework attaches the returned view
		// itself.
		rootView = inflater.inflate(R.layout.fragment_banco_alimentos, container, false);
		
		// Typefaces
		Typeface regularTypeface = References.getInstance().getRegularTypeface();
		Typeface italicTypeface = References.getInstance().getItalicTypeface();
		Typeface boldTypeface = References.getInstance().getBoldTypeface();
		
		videoImage = (ImageView) rootView.findViewById(R.id.videoImage);
		
		// For Portuguese the Fesbal logo and zone are hidden, and the image is set to a local
		// drawable.
		if (References.getInstance().getLanguage().equals("pt")) {
			((ImageView)rootView.findViewById(R.id.logoFesbal)).setVisibility(View.GONE);
			videoImage.setImageResource(R.drawable.donacion_banco_alimentos_pt);
			// The empty listener makes the image clickable, but a tap does nothing.
			videoImage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			((LinearLayout)rootView.findViewById(R.id.fesbalZone)).setVisibility(View.GONE);
		}
		
		title = (TextView) rootView.findViewById(R.id.bancoAlimentosTitle);
		title.setTypeface(regularTypeface);
		
		firstText = (TextView) rootView.findViewById(R.id.donationFirstText);
		firstText.setTypeface(regularTypeface);
		
		donationTotal = (TextView) rootView.findViewById(R.id.donationText);
		donationTotal.setTypeface(regularTypeface);
		// Starts at "0" until a total arrives. onPointsResponse parses this text, so it must
		// hold only digits and "." separators.
		donationTotal.setText("0");
		
		lastText = (TextView) rootView.findViewById(R.id.donationLastText);
		lastText.setTypeface(regularTypeface);
		
		donaPuntosTitle = (TextView) rootView.findViewById(R.id.donaPuntosTitle);
		donaPuntosTitle.setTypeface(regularTypeface);
		
		donaPuntosSubtitle = (TextView) rootView.findViewById(R.id.donaPuntosSubtitle);
		donaPuntosSubtitle.setTypeface(regularTypeface);
		
		donaPuntosDescription = (TextView) rootView.findViewById(R.id.donaPuntosDescription);
		donaPuntosDescription.setTypeface(regularTypeface);
		
		productsDonatedText = (TextView) rootView.findViewById(R.id.productsDonatedText);
		productsDonatedText.setTypeface(regularTypeface);
		
		puntosText = (TextView) rootView.findViewById(R.id.puntosText);
		puntosText.setTypeface(regularTypeface);
		
		productsText = (TextView) rootView.findViewById(R.id.productsText);
		productsText.setTypeface(regularTypeface);
		
		socialNetworkText = (TextView) rootView.findViewById(R.id.socialNetworkText);
		socialNetworkText.setTypeface(regularTypeface);
		
		fesbalText = (TextView) rootView.findViewById(R.id.fesbalText);
		fesbalText.setTypeface(regularTypeface);
		
		infoText = (TextView) rootView.findViewById(R.id.infoText);
		infoText.setTypeface(regularTypeface);

		fesbalLinkText = (TextView) rootView.findViewById(R.id.fesbalLinkText);
		fesbalLinkText.setTypeface(regularTypeface);
		// Like the buttons, the link ignores taps within timeoutMillis of the last action recorded
		// on the main activity. That time is shared with the other handlers here.
		fesbalLinkText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				long currentTime = new Date().getTime();
				
				if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < currentTime)) {
					
					// Record the click time to ignore repeated taps
					References.getInstance().getMainActivity().setLastActionTime(currentTime);
					

					// Scales the link up from 75% to full size around its center over 200 ms. The
					// browser opens only when the animation ends.
					ScaleAnimation scaleAnimation = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					scaleAnimation.setDuration(200);
					scaleAnimation.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}
						
						@Override
						public void onAnimationRepeat(Animation animation) {}

						@Override
						public void onAnimationEnd(Animation animation) {
							
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + Language.getLocalizedString("viewBancoAlimentosFesbalLinkText"))));
						}
					});
					
					v.startAnimation(scaleAnimation);
				}
			}
		});
		
		imageFooter1Text = (TextView) rootView.findViewById(R.id.imageFooter1Text);
		imageFooter1Text.setTypeface(italicTypeface);
		
		imageFooter2Text = (TextView) rootView.findViewById(R.id.imageFooter2Text);
		imageFooter2Text.setTypeface(italicTypeface);
		
		imageFooter3Text = (TextView) rootView.findViewById(R.id.imageFooter3Text);
		imageFooter3Text.setTypeface(italicTypeface);
		
		footerText = (TextView) rootView.findViewById(R.id.footerText);
		footerText.setTypeface(regularTypeface);
		
		pointsInput = (EditText) rootView.findViewById(R.id.puntosEditText);
		// A number input type keeps the soft keyboard numeric.
		pointsInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		InputFilter[] inputFilters = new InputFilter[1];
		
		// The maximum length equals the number of digits in the balance. For example, 1234.0
		// points formats as "1234", which allows 4 digits. "%.0f" rounds, so 999.6 becomes "1000"
		// and also allows 4. An empty result falls back to 5.
		String currentPoints = String.format("%.0f", profileService.getProfile().getPointsAvailable());
		
		if (currentPoints.length() == 0) {
			inputFilters[0] = new InputFilter.LengthFilter(5);
		} else {
			inputFilters[0] = new InputFilter.LengthFilter(currentPoints.length());
		}
		
		pointsInput.setFilters(inputFilters);
		
		// Keeps productsDonatedText in step with the input as the user types.
		pointsInput.addTextChangedListener(new TextWatcher() {
			
		    @Override
		    public void onTextChanged(CharSequence textChars, int startChar, int removed, int addedChars) {
		    	
		    	if (textChars.length() > 0) {
		    		
		    		try {
		    			// Shows half the typed points, rounded down by the integer division: "9"
		    			// gives 4. If parsing fails the error is printed and the previous count
		    			// stays.
		    			productsDonatedText.setText(Integer.toString((int) Math.floor(Integer.parseInt(textChars.toString()) / 2)));
		    		} catch(Exception e) {
		    			e.printStackTrace();
		    		}
		    		
		    	} else {
		    		
		    		productsDonatedText.setText("");
		    	}
		    	
		    	// Asks for a new layout so the view can resize when the number's width changes.
		    	productsDonatedText.requestLayout();
		    }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {	
		    	
		    }

		    @Override
		    public void afterTextChanged(Editable s) {
		    	
		    }
		});
		
		donationButton = (Button) rootView.findViewById(R.id.donationButton);
		donationButton.setTypeface(boldTypeface);
		// Long clicks are turned off, so only a normal tap on the button starts a donation.
		donationButton.setLongClickable(false);
		donationButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				long currentTime = new Date().getTime();
				
				// A tap within timeoutMillis of the last recorded action is dropped, which keeps a
				// double tap from submitting twice.
				if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < currentTime)) {
					
					// Record the click time to ignore repeated taps
					References.getInstance().getMainActivity().setLastActionTime(currentTime);
					
					submitDonation();
				}
			}
		});
		
		fesbalButton = (Button) rootView.findViewById(R.id.fesbalButton);
		fesbalButton.setTypeface(boldTypeface);
		fesbalButton.setLongClickable(false);
		fesbalButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				long currentTime = new Date().getTime();
				
				// Uses the same shared time window as the donate button before opening the Fesbal
				// screen.
				if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < currentTime)) {
					
					// Record the click time to ignore repeated taps
					References.getInstance().getMainActivity().setLastActionTime(currentTime);
					
					References.getInstance().getMainActivity().navigateToFragment(CartaFesbalFragment.class.getName(), Constants.animationGoRight);
				}
			}
		});
		
		// Runs only after every view above is assigned. bindTexts sets the texts and image, then
		// showTotalDonation replaces the initial "0" with the cached total.
		bindTexts();
		showTotalDonation();

		return rootView;
	}
	
	@Override
	public void onDestroy() {
		// Unregisters the fragment so DonationService stops calling it back.
		donationService.removeView(this);
		super.onDestroy();
	}
	
	@Override
    public void onStart() {
        super.onStart();
        
		// On each start the user parameters are merged into the field map and the screen view is
		// sent again.
		trackingParams = References.getInstance().getMainActivity().addUserParams(trackingParams);	
		GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), trackingParams);
    }
}
