/*
 * Builds the first contact screen. It inflates its layout, sets fonts, fills its labels with
 * localized strings, and wires buttons that dial phone numbers, move to the second contact step,
 * open a chat web view, or open social share links. Every button handler first checks and updates
 * a last-action timestamp held by the main activity, so taps on any button share one debounce
 * window. It then plays a 200 ms scale animation and acts only when that animation ends.
 * Screen-view tracking parameters are seeded in onCreate and sent in onStart, while the dial and
 * next-step taps send interaction events with profile data.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.view.BaseInterfaceView;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.webview.GarlenoWebview;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment that acts as a BaseInterfaceView; its refresh re-applies the localized label texts.
 */
public class ContactoPaso1ViewFragment extends Fragment implements BaseInterfaceView {
	private View rootView;
	
    /**
     * Label views are assigned only in onCreateView, so applyTexts has nothing to fill until that
     * method has run.
     */
    private TextView titleText1, titleText2, titleText3, titleText4, titleText5, phoneText, scheduleText, aguasPhoneText, aguasScheduleText, messageText, messageText2;
    private TextView promosText;
    private TextView promosText2;
    
    private LinearLayout callButton, aguasCallButton, nextStepButton;
    private LinearLayout chatButton;
    private LinearLayout promosCallButton;
    
    /**
     * Screen-view parameters: onCreate seeds screen name, level and language, and onStart replaces
     * the map with whatever addUserParams returns before sending it.
     */
    private Map<String, String> trackingParams = new HashMap<String, String>();
    
    /**
     * Looks up each label's text by key through Language. An exception stops at the failing label
     * and prints its stack trace, leaving later labels with their previous text rather than
     * crashing the screen.
     */
    private void applyTexts() {
    	try {
    		titleText1.setText(Language.getLocalizedString("viewContactoPaso1Titulo1"));
        	titleText2.setText(Language.getLocalizedString("viewContactoPaso1Titulo2"));
        	titleText3.setText(Language.getLocalizedString("viewContactoPaso1Titulo3"));
        	titleText4.setText(Language.getLocalizedString("viewContactoPaso1Titulo4"));
        	titleText5.setText(Language.getLocalizedString("viewContactoPaso1Titulo5"));
        	phoneText.setText(Language.getLocalizedString("viewContactoPaso1Telefono"));
        	scheduleText.setText(Language.getLocalizedString("viewContactoPaso1Horario"));
        	aguasPhoneText.setText(Language.getLocalizedString("viewContactoPaso1TelefonoAguas"));
        	aguasScheduleText.setText(Language.getLocalizedString("viewContactoPaso1HorarioAguas"));
        	messageText.setText(Language.getLocalizedString("viewContactoPaso1Msg"));
        	messageText2.setText(Language.getLocalizedString("viewContactoPaso1Msg2"));
        	
        	promosText.setText(Language.getLocalizedString("viewContactoPromosMsg"));
        	promosText2.setText(Language.getLocalizedString("viewContactoPromosMsg2"));
        	
        }catch(Exception error){
        	error.printStackTrace();
        }
    }
    
    /**
     * Only the texts are redone here; fonts, button visibility and the language stored in the
     * tracking map are set once and are not repeated.
     */
    @Override
    public void refresh() {
		applyTexts();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// onCreate runs before onStart, so these entries are present when onStart first sends the
		// view event.
		trackingParams.put("screenName", "Contacto");
		trackingParams.put("level1", "Contacto");
        trackingParams.put("language", References.getInstance().getLanguage());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Phone numbers and the promo heading get the bold typeface; every other label gets the
		// regular one.
		Typeface regularFont = References.getInstance().getRegularTypeface();
        Typeface boldFont = References.getInstance().getBoldTypeface();
        
		// attachToRoot is false because the view is returned to the framework, which attaches it
		// to the container itself.
		rootView = inflater.inflate(R.layout.fragment_contacto_paso1, container, false);
		
        titleText1 = (TextView) rootView.findViewById(R.id.titulo1);
        titleText1.setTypeface(regularFont);
        
        titleText2 = (TextView) rootView.findViewById(R.id.titulo2);
        titleText2.setTypeface(regularFont);
        
        titleText3 = (TextView) rootView.findViewById(R.id.titulo3);
        titleText3.setTypeface(regularFont);
        
        titleText4 = (TextView) rootView.findViewById(R.id.titulo4);
        titleText4.setTypeface(regularFont);
        
        titleText5 = (TextView) rootView.findViewById(R.id.titulo5);
        titleText5.setTypeface(regularFont);
        
        phoneText = (TextView) rootView.findViewById(R.id.text);
        phoneText.setTypeface(boldFont);
        
        scheduleText = (TextView) rootView.findViewById(R.id.text2);
        scheduleText.setTypeface(regularFont);
        
        aguasPhoneText = (TextView) rootView.findViewById(R.id.text3);
        aguasPhoneText.setTypeface(boldFont);
        
        aguasScheduleText = (TextView) rootView.findViewById(R.id.text4);
        aguasScheduleText.setTypeface(regularFont);
        
        messageText = (TextView) rootView.findViewById(R.id.texto);
        messageText.setTypeface(regularFont);
        
        messageText2 = (TextView) rootView.findViewById(R.id.texto2);
        messageText2.setTypeface(regularFont);
        
        promosText = (TextView) rootView.findViewById(R.id.text5);
        promosText.setTypeface(boldFont);
        
        promosText2 = (TextView) rootView.findViewById(R.id.text6);
        promosText2.setTypeface(regularFont);
        
        callButton = (LinearLayout) rootView.findViewById(R.id.boton_llamar);
        callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The test uses a strict less-than. If timeoutMillis were 500 and the last action
				// was at 1000, a tap at 1500 is ignored and one at 1501 goes through.
				long currentTimeMillis = new Date().getTime();
				// Ignore taps that come too soon after the previous one
				if(References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < currentTimeMillis) {
					// The timestamp is stored before the animation starts. Any tap on any
					// debounced button within the window, including one made during this
					// animation, is therefore rejected.
					References.getInstance().getMainActivity().setLastActionTime(currentTimeMillis);
					// Grows the view from 75% to full size on both axes, pivoting on its own
					// center (0.5 relative to self).
					final Animation scaleAnimation = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					scaleAnimation.setDuration(200);
					scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation arg0) {
						}
						
						@Override
						public void onAnimationRepeat(Animation arg0) {
						}
						
						@Override
						public void onAnimationEnd(Animation arg0) {
							// The action runs only after the press animation has finished, not
							// when the tap arrives.
							Intent callIntent = new Intent(Intent.ACTION_DIAL);
				            // The number is the same localized string shown in phoneText, with
				            // every whitespace character removed. For example, "123 456 78"
				            // becomes tel:12345678. ACTION_DIAL opens the dialer with the number
				            // filled in but does not place the call.
				            callIntent.setData(Uri.parse("tel:"+Language.getLocalizedString("viewContactoPaso1Telefono").replaceAll("\\s","")));
				            startActivity(callIntent);
				            
				            Map<String, String> actionTrackingParams = new HashMap<String, String>();
				            actionTrackingParams.put("event_category", "contacto");
				            actionTrackingParams.put("event_action", "teléfono marca.example");
				            
				            Map<String, String> objectTrackingParams = new HashMap<String, String>();
				    		objectTrackingParams.put("screenName", "Contacto");
				    		// Profile data is read at tap time and assumes ProfileService holds a
				    		// profile. A null profile would throw here, after the dialer has
				    		// already been started.
				    		objectTrackingParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
				    		objectTrackingParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
				    		objectTrackingParams.put("language", References.getInstance().getLanguage());
				    		
				    		// The event is sent through the main activity's base context rather
				    		// than the fragment's own.
				    		GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), actionTrackingParams, objectTrackingParams);
						}
					});
					v.startAnimation(scaleAnimation);
				}
	        }
		});
        
        aguasCallButton = (LinearLayout) rootView.findViewById(R.id.boton_llamar2);
        aguasCallButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				long currentTimeMillis = new Date().getTime();
				// This is the same shared window, so a tap here shortly after a tap on any other
				// button is also ignored.
				if(References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < currentTimeMillis) {
					References.getInstance().getMainActivity().setLastActionTime(currentTimeMillis);
					final Animation scaleAnimation = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					scaleAnimation.setDuration(200);
					scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation arg0) {
						}
						
						@Override
						public void onAnimationRepeat(Animation arg0) {
						}
						
						@Override
						public void onAnimationEnd(Animation arg0) {
							Intent callIntent = new Intent(Intent.ACTION_DIAL);
				            // This dials the second localized number, which is also stripped of
				            // whitespace. The event action distinguishes it from the first phone
				            // button in tracking.
				            callIntent.setData(Uri.parse("tel:"+Language.getLocalizedString("viewContactoPaso1TelefonoAguas").replaceAll("\\s","")));
				            startActivity(callIntent);
				            
				            Map<String, String> actionTrackingParams = new HashMap<String, String>();
				            actionTrackingParams.put("event_category", "contacto");
				            actionTrackingParams.put("event_action", "teléfono aguas");
				            
				            Map<String, String> objectTrackingParams = new HashMap<String, String>();
				    		objectTrackingParams.put("screenName", "Contacto");
				    		objectTrackingParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
				    		objectTrackingParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
				    		objectTrackingParams.put("language", References.getInstance().getLanguage());
				    		
				    		GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), actionTrackingParams, objectTrackingParams);
						}
					});
					v.startAnimation(scaleAnimation);
				}
			}
		});
        
        // Pt: se oculta el boton de llamar a aguas
        if (References.getInstance().getLanguage().equals("pt")) {
        	// GONE removes the button's space entirely. The list's weight sum is lowered to 75 so
        	// the remaining children's weights are measured against that total, and requestLayout
        	// makes the list re-measure with the new sum.
        	aguasCallButton.setVisibility(View.GONE);
        	LinearLayout contactoList = (LinearLayout) rootView.findViewById(R.id.contacto_list);
            contactoList.setWeightSum(75);
            contactoList.requestLayout();
        }
        
        nextStepButton = (LinearLayout) rootView.findViewById(R.id.goToNextStep);
        nextStepButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				long currentTimeMillis = new Date().getTime();
				if(References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < currentTimeMillis) {
					References.getInstance().getMainActivity().setLastActionTime(currentTimeMillis);
					final Animation scaleAnimation = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					scaleAnimation.setDuration(200);
					scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation arg0) {
						}
						
						@Override
						public void onAnimationRepeat(Animation arg0) {
						}
						
						@Override
						public void onAnimationEnd(Animation arg0) {
							// Moves to the second contact step with the right-going animation. The
							// tracking event is built and sent only after this call.
							References.getInstance().getMainActivity().navigateToFragment(ContactoPaso2ViewFragment.class.getName(), Constants.animationGoRight);
							
							Map<String, String> actionTrackingParams = new HashMap<String, String>();
				            actionTrackingParams.put("event_category", "contacto");
				            actionTrackingParams.put("event_action", "envía consulta");
				            
				            Map<String, String> objectTrackingParams = new HashMap<String, String>();
				    		objectTrackingParams.put("screenName", "Contacto");
				    		objectTrackingParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
				    		objectTrackingParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
				    		objectTrackingParams.put("language", References.getInstance().getLanguage());
				    		
				    		GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), actionTrackingParams, objectTrackingParams);
						}
					});
					v.startAnimation(scaleAnimation);
				}
	        }
		});

        chatButton = (LinearLayout) rootView.findViewById(R.id.goToChat);
        chatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				long currentTimeMillis = new Date().getTime();
				if(References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < currentTimeMillis) {
					References.getInstance().getMainActivity().setLastActionTime(currentTimeMillis);
					final Animation scaleAnimation = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					scaleAnimation.setDuration(200);
					scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation arg0) {
						}
						
						@Override
						public void onAnimationRepeat(Animation arg0) {
						}
						
						@Override
						public void onAnimationEnd(Animation arg0) {
							// The chat page path is the same for both sites. Only the base URL
							// differs, and any language other than "pt" gets the Spanish site.
							String urlES = Constants.siteUrlEs + "/public/native/chat/index.html";
							String urlPT = Constants.siteUrlPt + "/public/native/chat/index.html";
							String url = References.getInstance().getLanguage().equals("pt") ? urlPT : urlES;
				            // The chat opens inside the app's own web view under the chat
				            // identifier constant, not in an external browser.
				            GarlenoWebview.getInstance().openWebview(Constants.webviewChat, url);
						}
					});
					v.startAnimation(scaleAnimation);
				}
	        }
		});
        
        promosCallButton = (LinearLayout) rootView.findViewById(R.id.boton_llamar3);
        promosCallButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				long currentTimeMillis = new Date().getTime();
				if(References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < currentTimeMillis) {
					References.getInstance().getMainActivity().setLastActionTime(currentTimeMillis);
					final Animation scaleAnimation = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					scaleAnimation.setDuration(200);
					scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation arg0) {
						}
						
						@Override
						public void onAnimationRepeat(Animation arg0) {
						}
						
						@Override
						public void onAnimationEnd(Animation arg0) {
							Intent callIntent = new Intent(Intent.ACTION_DIAL);
				            // The dialed number is the localized promo message text with
				            // whitespace removed. Unlike the other two dial buttons, this one
				            // sends no tracking event.
				            callIntent.setData(Uri.parse("tel:"+Language.getLocalizedString("viewContactoPromosMsg").replaceAll("\\s","")));
				            startActivity(callIntent);
						}
					});
					v.startAnimation(scaleAnimation);
				}
			}
		});
        
        // These image views are local variables, because their only behavior is the shared
        // listener attached below.
        ImageView facebookButton = (ImageView) rootView.findViewById(R.id.facebook_button);
        ImageView twitterButton = (ImageView) rootView.findViewById(R.id.twitter_button);
        ImageView googlePlusButton = (ImageView) rootView.findViewById(R.id.google_plus_button);
        
        // One listener serves all three social buttons. The clicked view v is final so that the
        // animation callback can read its id later and pick the URL.
        final View.OnClickListener socialOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				long currentTimeMillis = new Date().getTime();
				if(References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < currentTimeMillis) {
					References.getInstance().getMainActivity().setLastActionTime(currentTimeMillis);
					final Animation scaleAnimation = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					scaleAnimation.setDuration(200);
					scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation arg0) {
						}
						
						@Override
						public void onAnimationRepeat(Animation arg0) {
						}
						
						@Override
						public void onAnimationEnd(Animation arg0) {
							// The URL stays empty when the view id matches none of the three
							// cases, and then no activity is started.
							String socialUrl = "";
							
							// The choice is made when the animation ends, so it uses the language
							// current at that moment. Any language other than "pt" uses the
							// Spanish links.
							if (References.getInstance().getLanguage().equals("pt")) {
								switch (v.getId()) {
								case R.id.facebook_button:
									socialUrl = Constants.facebookSharePt;
									break;
								case R.id.twitter_button:
									socialUrl = Constants.twitterSharePt;
									break;
								case R.id.google_plus_button:
									socialUrl = Constants.googlePlusSharePt;
									break;
								}
							} else {
								switch (v.getId()) {
								case R.id.facebook_button:
									socialUrl = Constants.facebookShareEs;
									break;
								case R.id.twitter_button:
									socialUrl = Constants.twitterShareEs;
									break;
								case R.id.google_plus_button:
									socialUrl = Constants.googlePlusShareEs;
									break;
								}
							}
							
							if (socialUrl != "") {
								// A generic VIEW intent on the share URL lets the system choose
								// which app or browser handles it.
								startActivity(new Intent("android.intent.action.VIEW", Uri.parse(socialUrl)));
							}
						}
					});
					v.startAnimation(scaleAnimation);
				}
			}
		};
		
		// All three buttons share the listener, so they also share one debounce check and one
		// animation setup.
		twitterButton.setOnClickListener(socialOnClickListener);
		facebookButton.setOnClickListener(socialOnClickListener);
		googlePlusButton.setOnClickListener(socialOnClickListener);
        
        // This runs only after every label field has been assigned above, so the lookups have
        // views to fill.
        applyTexts();
        
        return rootView;
	}
	
	/**
	 * Only delegates to the superclass; the fragment releases nothing of its own here.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// onStart runs each time the fragment becomes visible, so the view event is sent again on
		// every return. The map returned by addUserParams replaces the field, so the next onStart
		// passes that returned map back in.
		trackingParams = References.getInstance().getMainActivity().addUserParams(trackingParams);
		GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), trackingParams);
    }
}
