/*
 * Shows the rate-the-app screen tracked as "Valorar App/No Me Gusta", with localized titles, a
 * phone number, a schedule, a message, and call and email buttons. onCreate fills trackingParams,
 * and onCreateView inflates the layout, binds and styles the text views, wires both buttons and
 * applies the texts. onStart then adds user data and reports the view to GTM. Both buttons share a
 * throttle stored on MainActivity and ignore a press unless Constants.timeoutMillis has passed
 * since the last recorded action. An accepted press plays a short scale animation, and only when
 * it ends does the button launch its intent and send a GTM interaction event.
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
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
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

public class ValorarAppPaso2ViewFragment extends Fragment implements BaseInterfaceView {

    /**
     * Inflated layout returned from onCreateView; every text view and button field below is looked
     * up inside it.
     */
    private View rootView;
    private TextView   titleText;
    private TextView   titleText1;
    private TextView   titleText2;
    private TextView   phoneText;
    private TextView	scheduleText;
    private TextView	messageText;
    private LinearLayout callButton;
    private LinearLayout emailButton;

    /**
     * Screen-level tracking data: onCreate writes four keys, and onStart replaces the map with
     * whatever addUserParams returns before sending it.
     */
    private Map<String, String> trackingParams = new HashMap<String, String>();

	/**
	 * Also reached through refresh. If that runs before onCreateView, the fields are still
	 * null. The exception is then printed and every setText after the failing one is skipped.
	 */
	private void applyTexts() {
		try {
	        titleText.setText(Language.getLocalizedString("viewValorarAppPaso2Titulo"));
            titleText1.setText(Language.getLocalizedString("viewValorarAppPaso2Titulo1"));				
			titleText2.setText(Language.getLocalizedString("viewValorarAppPaso2Titulo2"));				
			 phoneText.setText(Language.getLocalizedString("viewValorarAppPaso2Telefono"));				
			 scheduleText.setText(Language.getLocalizedString("viewValorarAppPaso2Horario"));				
			 messageText.setText(Language.getLocalizedString("viewValorarAppPaso2Msg"));

        } catch (Exception e) {
	        e.printStackTrace();
        }  
	}
	
    @Override
    public void refresh() {
    	// Re-reads all six localized strings, so the visible texts follow Language's current
    	// values without rebuilding the view.
    	applyTexts();
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Datos tracking
		trackingParams.put("screenName"  , "Valorar App/No Me Gusta");
		trackingParams.put("level1"	     , "Valorar App");
		trackingParams.put("level2" 	 , "No Me Gusta");
		// The language is captured once, at creation; later starts resend this map without
		// re-reading this key here.
		trackingParams.put("language"	 , References.getInstance().getLanguage());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Typefaces come from the shared References singleton; only phoneText gets the bold face,
		// and every other text uses the regular one.
		Typeface regularTypeface = References.getInstance().getRegularTypeface();
		Typeface boldTypeface    = References.getInstance().getBoldTypeface();
		
		// Crear vista a partir del layout
		rootView = inflater.inflate(R.layout.fragment_valorar_app_paso2, container, false);
		
		// Titulo y textos
		titleText = (TextView)    rootView.findViewById(R.id.titulo);
		titleText.setTypeface(regularTypeface);
        titleText1 = (TextView)    rootView.findViewById(R.id.titulo1);
        titleText1.setTypeface(regularTypeface);
        titleText2 = (TextView)    rootView.findViewById(R.id.titulo2);
        titleText2.setTypeface(regularTypeface);
		 phoneText = (TextView) 	  rootView.findViewById(R.id.text);
		 phoneText.setTypeface(boldTypeface);
		 scheduleText = (TextView) 	  rootView.findViewById(R.id.text2);
		 scheduleText.setTypeface(regularTypeface);
		 messageText = (TextView) 	  rootView.findViewById(R.id.texto);
		 messageText.setTypeface(regularTypeface);
		
		// Boton llamar a pulsado
		callButton = (LinearLayout) rootView.findViewById(R.id.boton_llamar);
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// Si ha transcurrido el tiempo suficiente desde la ultima interaccion...
				Date date 	            = new Date();
				long currentMilliseconds= date.getTime();				
				// The comparison is strict: with a last action at time L, a tap at exactly L +
				// timeoutMillis is still ignored and only a later tap is handled. The stamp lives
				// on MainActivity, so a recent email-button tap, or anything else that updates it,
				// also blocks this button.
				if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < currentMilliseconds) {
					// Actualizar momento interaccion
					References.getInstance().getMainActivity().setLastActionTime(currentMilliseconds);

					// Animacion boton
					Animation scale = new ScaleAnimation(0.75f, 1.f, 0.75f, 1.f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
					// Grows from 75% to full size around the button's own centre (pivots 0.5
					// relative to itself) over 200 ms.
					scale.setDuration(200);
					scale.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation animation) { }
						public void onAnimationRepeat(Animation animation) { }

						// The dialer opens only after the animation finishes; the throttle stamp
						// was set before it started, so further taps within the timeout are
						// ignored meanwhile.
						public void onAnimationEnd(Animation animation) {
							// Crear intent
							Intent callIntent = new Intent(Intent.ACTION_DIAL);
							// The number is the same localized string shown in phoneText with all
							// whitespace removed, e.g. "91 234 5678" becomes tel:912345678.
							// ACTION_DIAL only pre-fills the dialer, so no call permission is
							// involved.
							callIntent.setData(Uri.parse("tel:" + Language.getLocalizedString("viewValorarAppPaso2Telefono").replaceAll("\\s","")));

							// Lanza intent
							try {
								startActivity(callIntent);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
								// Returning here skips the GTM event when no app can handle the
								// dial intent.
								return;
							}

							// Datos GTM
							// Evento
							Map<String, String>eventParams = new HashMap<String, String>();
							eventParams.put("event_category", "valorarApp");
							eventParams.put("event_action"  , "teléfono acme");
							// User params
							Map<String, String> userParams = new HashMap<String, String>();
							userParams.put("screenName", "Valorar App");
							// Gender and external consumer id are read from the profile currently
							// held by ProfileService.
							userParams.put("gender"		, ProfileService.getInstance().getProfile().getSexo());
							userParams.put("userId"		, ProfileService.getInstance().getProfile().getExternalConsumerId());
							userParams.put("language"	, References.getInstance().getLanguage());
							// Track evento
							GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), eventParams, userParams);
						}
					});
					view.startAnimation(scale);
				}
			}
		});
		
		// Boton email a pulsado
		emailButton = (LinearLayout) rootView.findViewById(R.id.boton_email);
		emailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// Si ha transcurrido el tiempo suficiente desde la ultima interaccion...
				Date date 	            = new Date();
				long currentMilliseconds= date.getTime();				
				// Same strict throttle and shared MainActivity timestamp as the call button, so a
				// tap on either blocks both.
				if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < currentMilliseconds) {
					// Actualizar momento interaccion
					References.getInstance().getMainActivity().setLastActionTime(currentMilliseconds);

					// Animacion boton
					Animation scale = new ScaleAnimation(0.75f, 1.f, 0.75f, 1.f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
					scale.setDuration(200);
					scale.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation animation) { }
						public void onAnimationRepeat(Animation animation) { }

						public void onAnimationEnd(Animation animation) {
							// Crear intent
							Intent Email = new Intent(Intent.ACTION_SEND);
							// EXTRA_EMAIL takes an array of recipients; here it holds the single
							// localized support address.
							Email.putExtra(Intent.EXTRA_EMAIL, new String[]{ Language.getLocalizedString("viewValorarAppPaso2EmailSAC") });
							// The message/rfc822 type limits the chooser to apps that handle email
							// messages.
							Email.setType("message/rfc822");
							
							// Lanzar intent (mostrar chooser app para atender mail)
							startActivity(Intent.createChooser(Email, Language.getLocalizedString("viewValorarAppPaso2EmailSACLanzarIntent")));
                            
							// Datos GTM
							// Evento
							Map<String, String>eventParams = new HashMap<String, String>();
							// Tracking follows startActivity directly, so this event is recorded
							// each time the chooser is started.
							eventParams.put("event_category", "valorarApp");
							eventParams.put("event_action"  , "envíanos un email");
							// User params
							Map<String, String> userParams = new HashMap<String, String>();
							userParams.put("screenName", "Valorar App");
							userParams.put("gender"		, ProfileService.getInstance().getProfile().getSexo());
							userParams.put("userId"		, ProfileService.getInstance().getProfile().getExternalConsumerId());
							userParams.put("language"	, References.getInstance().getLanguage());
							// Track evento
							GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), eventParams, userParams);
						}
					});
					view.startAnimation(scale);
				}
			}
		});

		// Mostrar textos
		applyTexts(); 
		
		// By now every view has been found and applyTexts has filled all six text fields.
		return rootView;
	}

	@Override
	public void onDestroy() { 
	    super.onDestroy();
  	}
	
	@Override
    public void onStart() {
    	// Runs on every start, so GTM gets the view again each time the fragment becomes visible,
    	// including after returning from the dialer or mail app.
    	super.onStart();    	

    	// Datos basicos usuario
    	trackingParams = References.getInstance().getMainActivity().addUserParams(trackingParams);
    	
    	// Track vista
    	GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), trackingParams);
    }

}
