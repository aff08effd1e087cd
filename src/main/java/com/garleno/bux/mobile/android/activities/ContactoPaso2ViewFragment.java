/*
 * Runs the second step of a contact form: the user picks phone or e-mail as the reply channel,
 * chooses a reason from a spinner, and types a subject and a description, while a help carousel
 * with position dots sits above. onCreateView registers the fragment with the account and profile
 * service singletons, finds and wires every view, pre-fills the phone from the profile, fills
 * texts through populateTexts and opens the reason spinner 50 ms later; onDestroy unregisters it.
 * A throttled tap on the send button calls submitForm, which validates the fields, shows the
 * loader and calls accountService.registerAccount, or shows a warning popup and logs GTM events.
 * onSessionRefreshed hides that loader and shows either an error popup whose button calls
 * submitForm again, or a success popup. The spinner listener, populateTexts and submitForm share
 * selectedMotivo, the reason key that is finally sent.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.adapters.ContactoAyudaAdapter;
import com.garleno.bux.mobile.android.interfaces.view.AccountInterfaceView;
import com.garleno.bux.mobile.android.interfaces.view.ProfileInterfaceView;
import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.models.HistoricoElemento;
import com.garleno.bux.mobile.android.models.Product;
import com.garleno.bux.mobile.android.models.Profile;
import com.garleno.bux.mobile.android.services.AccountService;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Second step of the contact form: contact channel, reason, subject and description, sent through
 * AccountService. Of the service callbacks, only onSessionRefreshed, onProfileUpdated and
 * refresh act. The rest are empty because both interfaces require them.
 */
public class ContactoPaso2ViewFragment extends Fragment implements AccountInterfaceView, ProfileInterfaceView {
	
	/**
	 * Inflated layout for the whole step; submitForm clears focus on it before reading the fields.
	 */
	private View rootView;

	/**
	 * Kept as a field so refresh can call notifyDataSetChanged on it after a language change.
	 */
	private ContactoAyudaAdapter carouselAdapter;
	/**
	 * The three carousel dots; updateDots sets their backgrounds, and bola3 is hidden when the
	 * language is pt.
	 */
	private TextView bola1;
	private TextView bola2;
	private TextView bola3;
	
	/**
	 * Headings and body texts; onCreateView sets their typeface and populateTexts sets their
	 * localized text, so that a refresh can set it again.
	 */
	private TextView titulo;
	private TextView titulo2;
	private TextView titulo3;
	private TextView text;
	private TextView text2;
	
	/**
	 * radio_telefono.isChecked() decides whether submitForm requires and sends the phone number,
	 * and which event_action every analytics event reports.
	 */
	private RadioButton radio_telefono;
	private RadioButton radio_email;
	
	/**
	 * Container for the phone placeholder and input; the two radio listeners show or hide it.
	 */
	private LinearLayout telefono;
	
	private TextView editTextPlaceHolder_telefono;
	private EditText editTextInput_telefono;

	private TextView editTextPlaceHolder_motivo;
	/**
	 * Reason selector; populateTexts gives it a new adapter and listener on every call.
	 */
	private Spinner editTextInput_motivo;
	private ImageButton boton_flecha_motivo;
	
	private TextView editTextPlaceHolder_asunto;
	private EditText editTextInput_asunto;
	
	private TextView editTextPlaceHolder_descripcion;
	private EditText editTextInput_descripcion;
	
	/**
	 * Holds the key, not the shown title. It survives refresh, so populateTexts can restore
	 * the selection after the spinner's adapter is replaced.
	 */
	private String selectedMotivo = Constants.menuKeys[0];

	private Button boton;

	/**
	 * Singletons looked up in onCreateView; this fragment is added to both as a view there and
	 * removed in onDestroy.
	 */
	private AccountService accountService;
	private ProfileService profileService;

	
	/**
	 * Screen-view parameters for GTM: onCreate fills the fixed ones and onStart replaces the map
	 * with the one returned by addUserParams before tracking it.
	 */
	private Map<String, String> gtmParams = new HashMap<String, String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		// The language is read once here, so a language change after creation does not reach later
		// screen views.
		gtmParams.put("screenName", "Contacto/Envío consulta");
		gtmParams.put("level1", "Contacto");
		gtmParams.put("level2", "Envío consulta");
        gtmParams.put("language", References.getInstance().getLanguage());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		// Registering lets the services call refresh, onProfileUpdated and onSessionRefreshed on
		// this fragment; onDestroy undoes both registrations.
		accountService = AccountService.getInstance();
		accountService.addView(this);
		profileService = ProfileService.getInstance();
		profileService.addView(this);
		Typeface myTypeFace = References.getInstance().getRegularTypeface();
		Typeface myTypeFaceMed = References.getInstance().getBoldTypeface();
		
		rootView = inflater.inflate(R.layout.fragment_contacto_paso2, container, false);

    	ViewPager carrousel = (ViewPager) rootView.findViewById(R.id.carrousel);
		carouselAdapter = new ContactoAyudaAdapter();
    	carrousel.setAdapter(carouselAdapter);
    	
    	bola1 = (TextView)rootView.findViewById(R.id.bola1);
    	bola2 = (TextView)rootView.findViewById(R.id.bola2);

    	bola3 = (TextView)rootView.findViewById(R.id.bola3);
    	
    	// With pt only the first two dots are visible.
    	if (References.getInstance().getLanguage().equals("pt")) {
    		bola3.setVisibility(View.GONE);
    	}
    	
        // Highlights the dot that matches the page the carousel settles on; scroll progress is
        // ignored.
        carrousel.addOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int carrouselPosition) {
				updateDots(carrouselPosition);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
        
    	titulo = (TextView)rootView.findViewById(R.id.titulo);
        titulo.setTypeface(myTypeFace);
        
    	titulo2 = (TextView)rootView.findViewById(R.id.titulo2);
        titulo2.setTypeface(myTypeFace);
        
    	titulo3 = (TextView)rootView.findViewById(R.id.titulo3);
        titulo3.setTypeface(myTypeFace);

        text = (TextView)rootView.findViewById(R.id.text);
        text.setTypeface(myTypeFace);

        radio_telefono = (RadioButton)rootView.findViewById(R.id.radio_telefono);     
        radio_telefono.setTypeface(myTypeFace);
        // The listener reads the telefono field, which is only assigned further down; this works
        // because the click can only come after onCreateView has finished.
        radio_telefono.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                telefono.setVisibility(View.VISIBLE);
            }
        });

        radio_email = (RadioButton)rootView.findViewById(R.id.radio_email);     
        radio_email.setTypeface(myTypeFace);
        // Hiding the phone field does not clear its text; submitForm simply ignores the phone when
        // e-mail is checked.
        radio_email.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                telefono.setVisibility(View.GONE);
            }
        });

        telefono = (LinearLayout)rootView.findViewById(R.id.telefono);
	    editTextPlaceHolder_telefono = (TextView)telefono.findViewById(R.id.editTextPlaceHolder);           	
	    // A tap on the placeholder text requests focus for the container and replays a synthetic
	    // ACTION_DOWN then ACTION_UP at (0,0) on it, as if the user had touched it.
	    editTextPlaceHolder_telefono.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	telefono.requestFocus();
	        	telefono.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
	        	telefono.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));	       
	        }
	    });
	    editTextPlaceHolder_telefono.setTypeface(myTypeFace);
        
	    editTextInput_telefono = (EditText)telefono.findViewById(R.id.editTextInput);           	
	    editTextInput_telefono.setTypeface(myTypeFace);
	    // Phone keyboard for the number; submitForm later checks only that it is non-empty and at
	    // least 9 characters.
	    editTextInput_telefono.setInputType(InputType.TYPE_CLASS_PHONE);

	    LinearLayout motivo = (LinearLayout)rootView.findViewById(R.id.selector_motivo);
	    editTextPlaceHolder_motivo = (TextView)motivo.findViewById(R.id.editTextPlaceHolder);   
	    editTextPlaceHolder_motivo.setTypeface(myTypeFace);
	    // Tapping the reason label hides the soft keyboard first, then opens the spinner dropdown
	    // with performClick so it is not covered by the keyboard.
	    editTextPlaceHolder_motivo.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
				References.getInstance().getMainActivity().hideKeyboard();
	        	editTextInput_motivo.requestFocus();
	        	editTextInput_motivo.performClick();	       
	        }
	    });     
	    editTextInput_motivo = (Spinner)motivo.findViewById(R.id.selectorInput);

	    boton_flecha_motivo = (ImageButton)motivo.findViewById(R.id.boton_flecha);
	    // The arrow plays a 200 ms scale from 75% to full size around its own center and opens the
	    // spinner only in onAnimationEnd, so the dropdown appears after the press feedback.
	    boton_flecha_motivo.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            Animation anim = new ScaleAnimation(0.75f, 1, 0.75f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	            anim.setDuration(200);
	            anim.setAnimationListener(new AnimationListener() {
	        		@Override
	        		public void onAnimationEnd(Animation animation) {
	    				References.getInstance().getMainActivity().hideKeyboard();
	    	        	editTextInput_motivo.requestFocus();
	    	        	editTextInput_motivo.performClick();			    	        	   
	            	}	    
	        		@Override
	        		public void onAnimationRepeat(Animation animation) {
	        		}	  
	        		@Override
	        		public void onAnimationStart(Animation animation) {
	        		}
	        	});
	            v.startAnimation(anim);
	        }
	    });
	    
	    LinearLayout asunto = (LinearLayout)rootView.findViewById(R.id.asunto);
	    editTextPlaceHolder_asunto = (TextView)asunto.findViewById(R.id.editTextPlaceHolder);   
	    editTextPlaceHolder_asunto.setTypeface(myTypeFace);
	    editTextInput_asunto = (EditText)asunto.findViewById(R.id.editTextInput);   
	    // Same replay of a down/up touch as the phone placeholder, but sent straight to the
	    // subject EditText so a tap on the label acts like a tap on the field.
	    editTextPlaceHolder_asunto.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	editTextInput_asunto.requestFocus();
	        	editTextInput_asunto.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
	        	editTextInput_asunto.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));	       
	        }
	    });     
	    editTextInput_asunto.setTypeface(myTypeFace);
	    // Caps the subject at 255 characters; typed or pasted text beyond that is cut by the
	    // LengthFilter.
	    InputFilter[] FilterArray = new InputFilter[1];
	    FilterArray[0] = new InputFilter.LengthFilter(255);
	    editTextInput_asunto.setFilters(FilterArray);
	    
	    LinearLayout descripcion = (LinearLayout)rootView.findViewById(R.id.descripcion);
	    editTextPlaceHolder_descripcion = (TextView)descripcion.findViewById(R.id.editTextPlaceHolder);           	
	    editTextPlaceHolder_descripcion.setTypeface(myTypeFace);
	    editTextInput_descripcion = (EditText)descripcion.findViewById(R.id.editTextInput);           	
	    editTextPlaceHolder_descripcion.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	editTextInput_descripcion.requestFocus();
	        	editTextInput_descripcion.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
	        	editTextInput_descripcion.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));	       
	        }
	    });
	    // The description gets no length filter, unlike the subject.
	    editTextInput_descripcion.setTypeface(myTypeFace);
	    
        boton = (Button) rootView.findViewById(R.id.boton);            
        boton.setTypeface(myTypeFaceMed);
        boton.setEnabled(true);
        boton.setOnClickListener(new Button.OnClickListener() {               
            @Override
            public void onClick(View v) {
    			// The last-action time lives on the main activity, so the throttle is shared with
    			// other screens: with last action at T, a tap is taken only when T +
    			// Constants.timeoutMillis is strictly less than now.
    			long mCurrentTime = new Date().getTime();
    			// Ignore taps repeated within the timeout
            	if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < mCurrentTime) {
            		References.getInstance().getMainActivity().setLastActionTime(mCurrentTime);
               		submitForm();
            	}
            	
            }
        });      

        text2 = (TextView)rootView.findViewById(R.id.text2);
        text2.setTypeface(myTypeFace);
        
        // Pre-fills the phone from the stored profile; onProfileUpdated repeats this when the
        // profile changes.
        Profile profile = profileService.getProfile();

        editTextInput_telefono.setText(profile.getTelefono());

        // Must run after every view above is found, since populateTexts writes to all of them and
        // to the spinner.
        populateTexts();
	    
   	    // Posted with a 50 ms delay so it runs after onCreateView has returned the view; it hides
   	    // the keyboard and opens the reason dropdown automatically when the step appears.
   	    new Handler().postDelayed(new Runnable() {
   	        @Override
			public void run() {
				References.getInstance().getMainActivity().hideKeyboard();
	        	editTextInput_motivo.requestFocus();
	        	editTextInput_motivo.performClick();	       
   	        }
   	    }, 50);

		return rootView;
	}
	
	/**
	 * Removes this fragment from both services before destruction so they stop calling back into
	 * it.
	 */
	@Override
	public void onDestroy() {
		accountService.removeView(this);
		profileService.removeView(this);
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		gtmParams = References.getInstance().getMainActivity().addUserParams(gtmParams);
		GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), gtmParams);
	}

	@Override
	public void onLoginResponse(JSONObject jsonObject) {
	}

	@Override
    public void refresh() {
		populateTexts();	
		carouselAdapter.notifyDataSetChanged();
	}

	@Override
	public void onProfileUpdated() {
		Profile profile = ProfileService.getInstance().getProfile();
		editTextInput_telefono.setText(profile.getTelefono());
	}

	@Override
	public void onProfileSaved() {
	}
	
	@Override
	public void onRetryLoginFailed(String str) {
	}

	@Override
	public void onRegistrationResult(JSONObject jsonObject) {
	}

	@Override
	public void onRetryLoginResponse(JSONObject jsonObject, String str) {
	}

	@Override
	public void onHistoryLoaded(JSONObject jsonObject, List<HistoricoElemento> list, String str) {
	}

	@Override
	public void onProductsLoaded(JSONObject jsonObject, List<Product> list) {
	}

	@Override
	public void onCouponsLoaded(JSONObject jsonObject, List<Coupon> list) {
	}

	@Override
	public void onAccountNotice(JSONObject jsonObject) {
	}

	@Override
	public void onFamiliarDeleted(JSONObject jsonObject) {
	}

	@Override
	public void onPasswordRecoveryResult(JSONObject jsonObject) {
	}

	@Override
	public void onPersonalDataUpdated(JSONObject jsonObject) {
		
	}

	@Override
	public void onQrResult(JSONObject jsonObject) {
	}

	@Override
	public void onProfileUpdated(JSONObject jsonObject) {
	}

	@Override
	public void onFamiliarSaved(JSONObject jsonObject) {
	}

	@Override
	public void onAddressUpdated(JSONObject jsonObject) {
	}

	@Override
	public void onFamiliarAdded(JSONObject jsonObject) {
	}

	@Override
	public void onSessionRefreshed(JSONObject jsonObject) {
    	References.getInstance().getMainActivity().showLoader(false);

		String status = JsonReader.getString(jsonObject, "status");
    	if (status.equals("ko")) {
			String code = JsonReader.getString(jsonObject, "code");
    		
    		// The failure event carries the channel chosen by the radio buttons and the server
    		// code as label, such as "Error: " followed by that code.
    		Map<String, String> eventParams = new HashMap<String, String>();
    		eventParams.put("event_category", "contacto");
			if (radio_telefono.isChecked()) {
				eventParams.put("event_action", "formulario con teléfono");     
			} else {
				eventParams.put("event_action", "formulario con correo");     
			}
    		eventParams.put("event_label", "Error: " + code);
    		
    		// Screen-view data for the error state, with gender, external consumer id and language
    		// from the profile and References.
    		Map<String, String> screenViewParams = new HashMap<String, String>();
    		screenViewParams.put("screenName", "Contacto/Envío consulta/Error");
    		screenViewParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
    		screenViewParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
    		screenViewParams.put("language", References.getInstance().getLanguage());
    		
    		GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), eventParams, screenViewParams);
    		
        	// Server message shown by default; connection codes replace it below.
        	String message = JsonReader.getString(jsonObject, "message");
        	
        	// Connection errors show a generic connection message instead of the server one
    		if (code.startsWith("CONEX") || code.startsWith("NATAP")) {
		        message = Language.getLocalizedString("viewPopUpSolicitarReembolsoHighCoConnectionMsg");
		        // Its button calls submitForm again, which re-reads and re-validates the current
		        // field values before sending.
		        References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, message, code, Language.getLocalizedString("viewPopUpConexionBoton"), null, new OnClickListener() {
					@Override
					public void onClick(View v) {
		            	submitForm();
					}
				}, null);
    		} else {    
    			// Other error codes show the server's own message, with the same retry button.
    			References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, message, code, Language.getLocalizedString("viewPopUpConexionBoton"), null, new OnClickListener() {
					@Override
					public void onClick(View v) {
		            	submitForm();
					}

				}, null);		
			}

        } else {
			// Success popup with title and text only and no button listener.
			References.getInstance().getMainActivity().showPopUp("SMILEY_TYPE", Language.getLocalizedString("viewPopUpSacOK"), null, Language.getLocalizedString("viewPopUpSacOKText"), null, null, null, null, null);	       
    		Map<String, String> eventParams = new HashMap<String, String>();
    		eventParams.put("event_category", "contacto");
			if (radio_telefono.isChecked()) {
				eventParams.put("event_action", "formulario con teléfono");     
			} else {
				eventParams.put("event_action", "formulario con correo");     
			}
    		eventParams.put("event_label", "éxito");        	
		}
	}

	@Override
	public void onPointsLoaded(JSONObject jsonObject) {
	}

	@Override
	public void onGdprUpdated(JSONObject jsonObject) {
	}
    
	/**
	 * Colors the dot for carousel page 0, 1 or 2 with bola_azul and the other two with bola_gris;
	 * any other position leaves the dots unchanged. Each case catches and prints its own
	 * exceptions.
	 */
	private void updateDots(int position) {
	    switch(position) {
	        case 0:
	            try {
	            	bola1.setBackgroundResource(R.drawable.bola_azul);
	            	bola2.setBackgroundResource(R.drawable.bola_gris);
	            	bola3.setBackgroundResource(R.drawable.bola_gris);
	            } catch(Exception e){
	            	e.printStackTrace();
	            }							
	            break;
	        case 1:
	            try {
	            	bola1.setBackgroundResource(R.drawable.bola_gris);
	            	bola2.setBackgroundResource(R.drawable.bola_azul);
	            	bola3.setBackgroundResource(R.drawable.bola_gris);
	            } catch(Exception e){
	            	e.printStackTrace();
	            }
	            break;
	        case 2:
	            try {
	            	bola1.setBackgroundResource(R.drawable.bola_gris);
	            	bola2.setBackgroundResource(R.drawable.bola_gris);
	            	bola3.setBackgroundResource(R.drawable.bola_azul);
	            } catch(Exception e){
	            	e.printStackTrace();
	            }
	            break;
	    }
	}

	/**
	 * Sets every localized label, then rebuilds the reason spinner and restores its selection from
	 * selectedMotivo. The whole body sits in one try, so an exception in any step skips all the
	 * steps after it and is only printed.
	 */
	private void populateTexts() {
	    try {
	    	titulo.setText(Language.getLocalizedString("viewContactoPaso2BodyTitulo"));
	    	text.setText(Language.getLocalizedString("viewContactoPaso2BodyTexto"));
	    	radio_telefono.setText(Language.getLocalizedString("viewContactoPaso2BodyTelefono"));
	    	radio_email.setText(Language.getLocalizedString("viewContactoPaso2BodyEmail"));
	    	editTextPlaceHolder_telefono.setText(Language.getLocalizedString("viewContactoPaso2BodyNumero"));
	    	titulo2.setText(Language.getLocalizedString("viewContactoPaso2BodyTitulo2"));
	    	editTextPlaceHolder_motivo.setText(Language.getLocalizedString("viewContactoPaso2BodyMotivo"));
	    	editTextPlaceHolder_asunto.setText(Language.getLocalizedString("viewContactoPaso2BodyAsunto"));
	    	editTextPlaceHolder_descripcion.setText(Language.getLocalizedString("viewContactoPaso2BodyDescripcion"));
	    	boton.setText(Language.getLocalizedString("viewContactoPaso2BodyBoton"));
	    	titulo3.setText(Language.getLocalizedString("viewContactoPaso2BodyTitulo3"));
	    	text2.setText(Language.getLocalizedString("viewContactoPaso2BodyMsg"));
	    	
	    	String currentLanguage = References.getInstance().getLanguage();

	    	// Titles follow the language: es and ca have their own arrays, and every other
	    	// language falls back to the pt titles.
	    	String[] menuTitles;
	    	if (currentLanguage.equals("es")) {
	    		menuTitles = Constants.menuTitlesEs;
	    	} else {
	    		if (currentLanguage.equals("ca")) {
	    			menuTitles = Constants.menuTitlesCa;    		
	    		} else {
	    			menuTitles = Constants.menuTitlesPt;
	    		}
	    	}

	    	// Both the closed spinner row and the dropdown rows get the regular typeface,
	    	// gris_oscuro color and 14.4 dip text; the cast to TextView relies on the platform
	    	// spinner item layouts being single TextViews.
	    	ArrayAdapter<String> adapterDoc = new ArrayAdapter<String>(References.getInstance().getMainActivity().getBaseContext(), 
				android.R.layout.simple_spinner_item, menuTitles) {
	    		@Override
				public View getDropDownView(int position, View convertView, ViewGroup parent) {
	    			View view = super.getDropDownView(position, convertView, parent);
	    			TextView tv = (TextView) view;
	    			tv.setTypeface(References.getInstance().getRegularTypeface());
	    			tv.setTextColor(getResources().getColor(R.color.gris_oscuro));
	    			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.4f);
	    			return view;
	    		}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) { 
					View view = super.getView(position, convertView, parent);
					TextView tv = (TextView) view;
	    			tv.setTypeface(References.getInstance().getRegularTypeface());
	    			tv.setTextColor(getResources().getColor(R.color.gris_oscuro));
	    			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.4f);
					return view;
				}
			};

	    	adapterDoc.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    	editTextInput_motivo.setAdapter(adapterDoc);
	    	// Resets to the first row before the listener is attached; the block below then picks
	    	// the row that matches the stored key.
	    	editTextInput_motivo.setSelection(0);
	    	editTextInput_motivo.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {	    		
			    	if (References.getInstance().getLanguage().equals("pt")) {	    		
			    		selectedMotivo = Constants.menuKeysReduced[position];
			    	} else {
			    		selectedMotivo = Constants.menuKeys[position];
			    	}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {} 
	    	});
	    	
	    	// Maps the stored key back to a row. For pt, keys 0 to 3 of menuKeysReduced give rows
	    	// 0 to 3 and anything else gives row 4; otherwise keys 0 to 8 of menuKeys give rows 0
	    	// to 8 and anything else gives row 9. Example: selectedMotivo equal to menuKeys[3]
	    	// selects row 3.
	    	if (currentLanguage.equals("pt")) {
	    		if (selectedMotivo.equals(Constants.menuKeysReduced[0])) {
	    			editTextInput_motivo.setSelection(0);
	    		} else {
	    			if (selectedMotivo.equals(Constants.menuKeysReduced[1])) {
	    				editTextInput_motivo.setSelection(1);
	    			} else {
	    				if (selectedMotivo.equals(Constants.menuKeysReduced[2])) {
	    					editTextInput_motivo.setSelection(2);
	    				} else {
	    					if (selectedMotivo.equals(Constants.menuKeysReduced[3])) {	    				
	    						editTextInput_motivo.setSelection(3);
	    					} else {
	    						editTextInput_motivo.setSelection(4);
	    					}
	    				}
	    			}
	    		}
	    	} else {
	    		if (selectedMotivo.equals(Constants.menuKeys[0])) {
	    			editTextInput_motivo.setSelection(0);
	    		} else {
	    			if (selectedMotivo.equals(Constants.menuKeys[1])) {
	    				editTextInput_motivo.setSelection(1);
	    			} else {
	    				if (selectedMotivo.equals(Constants.menuKeys[2])) {
	    					editTextInput_motivo.setSelection(2);
	    				} else {
	    					if (selectedMotivo.equals(Constants.menuKeys[3])) {	    				
	    						editTextInput_motivo.setSelection(3);
	    					} else {
	    						if (selectedMotivo.equals(Constants.menuKeys[4])) {
	    		    				editTextInput_motivo.setSelection(4);
	    						} else {
	    		    				if (selectedMotivo.equals(Constants.menuKeys[5])) {
	    		    					editTextInput_motivo.setSelection(5);
	    		    				} else {	    		    					
	    		    					if (selectedMotivo.equals(Constants.menuKeys[6])) {
	    		    						editTextInput_motivo.setSelection(6);
	    		    					} else {
	    		    						if (selectedMotivo.equals(Constants.menuKeys[7])) {
	    		    							editTextInput_motivo.setSelection(7);
	    		    						} else {
	    		    							if (selectedMotivo.equals(Constants.menuKeys[8])) {
	    		    								editTextInput_motivo.setSelection(8);
	    		    							} else {
	    		    								editTextInput_motivo.setSelection(9);
	    		    							}
	    		    						}	 
	    		    					}
	    		    				}
	    					
	    						}
	    					}
	    				}
	    			}
	    		}
	    	}

	    } catch(Exception e){
	    	e.printStackTrace();
	    }
	}
	
	private void submitForm() {
		// Drops focus and hides the keyboard before reading the fields, so the popups and loader
		// that follow are not covered by it.
		rootView.clearFocus();
       	References.getInstance().getMainActivity().hideKeyboard();
       	References.getInstance().getMainActivity().hideKeyboard();
    	boolean isPhoneChecked = radio_telefono.isChecked();
    	String phoneText = editTextInput_telefono.getText().toString();
    	String asuntoText = editTextInput_asunto.getText().toString();
    	String descripcionText = editTextInput_descripcion.getText().toString();
		// The phone is required only when the phone channel is checked; subject, description and
		// reason key must all be non-empty. Example: e-mail checked, empty phone, subject "A",
		// description "B" passes this check.
		if ((!isPhoneChecked || !phoneText.equals("")) && !asuntoText.equals("") && !descripcionText.equals("") && !selectedMotivo.equals("")) {
        	// Counts characters, not digits: "612345678" (9) passes, "61234567" (8) fails; with
        	// e-mail checked the length is not checked at all.
        	if (!isPhoneChecked || (phoneText.length() >= 9)) {
        		// The loader stays on until onSessionRefreshed hides it.
        		References.getInstance().getMainActivity().showLoader(true);
        		if (isPhoneChecked) {
        			accountService.registerAccount(phoneText, selectedMotivo, asuntoText, descripcionText);
        		} else {
        			// With e-mail checked the phone is sent as null even if the hidden field still
        			// holds text.
        			accountService.registerAccount(null, selectedMotivo, asuntoText, descripcionText);
        		}
        	} else {
    			// Short phone: warning popup, then one interaction event and one screen view for
    			// the "Teléfono < 9 dígitos" state.
    			References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, Language.getLocalizedString("viewPopUpInvalidPhoneMsg"), null, null, null, null, null);       		
        		
        		Map<String, String> eventParams = new HashMap<String, String>();
        		eventParams.put("event_category", "contacto");
        		if (radio_telefono.isChecked()) {
        			eventParams.put("event_action", "formulario con teléfono");
        		} else {
        			eventParams.put("event_action", "formulario con correo");
        		}
        		
        		Map<String, String> screenViewParams = new HashMap<String, String>();
        		screenViewParams.put("screenName", "Contacto/Envío consulta/Teléfono < 9 dígitos");
        		screenViewParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
        		screenViewParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
        		screenViewParams.put("language", References.getInstance().getLanguage());
        		
        		GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), eventParams, screenViewParams);
        		
        		// Screen view for the short-phone state; userId is added only when the external
        		// consumer id is non-empty.
        		Map<String, String> finalGtmParams = new HashMap<String, String>();
            	finalGtmParams.put("screenName", "Contacto/Envío consulta/Teléfono < 9 dígitos");
            	finalGtmParams.put("level1", "Contacto");
            	finalGtmParams.put("level2", "Envío consulta");
            	finalGtmParams.put("level3", "Teléfono < 9 dígitos");
                finalGtmParams.put("language", References.getInstance().getLanguage());
                
                String userId = ProfileService.getInstance().getProfile().getExternalConsumerId();
                if (!userId.equals("")) {
                	finalGtmParams.put("userId", userId);
                }
                
				GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), finalGtmParams);

        	}
        } else { 
			// Any required field empty: warning popup, then the same pair of tracking calls for
			// the "Campos Obligatorios" state.
			References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, Language.getLocalizedString("viewPopUpEmptyFieldsMsg"), null, null, null, null, null);  

    		Map<String, String> eventParams = new HashMap<String, String>();
    		eventParams.put("event_category", "contacto");
			if (radio_telefono.isChecked()) {
				eventParams.put("event_action", "formulario con teléfono");     
			} else {
				eventParams.put("event_action", "formulario con correo");     
			}
    		
    		Map<String, String> screenViewParams = new HashMap<String, String>();
    		screenViewParams.put("screenName", "Contacto/Envío consulta/Campos Obligatorios");
    		screenViewParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
    		screenViewParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
    		screenViewParams.put("language", References.getInstance().getLanguage());
    		
    		GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), eventParams, screenViewParams);
    		
    		// Screen view for the empty-fields state, with the same rule of adding userId only
    		// when it is non-empty.
    		Map<String, String> finalGtmParams = new HashMap<String, String>();
        	finalGtmParams.put("screenName", "Contacto/Envío consulta/Campos Obligatorios");
        	finalGtmParams.put("level1", "Contacto");
        	finalGtmParams.put("level2", "Envío consulta");
        	finalGtmParams.put("level3", "Campos Obligatorios");
            finalGtmParams.put("language", References.getInstance().getLanguage());
            
            String userId = ProfileService.getInstance().getProfile().getExternalConsumerId();
            if (!userId.equals("")) {
            	finalGtmParams.put("userId", userId);
            }
            
			GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), finalGtmParams);
        }	

	}

}
