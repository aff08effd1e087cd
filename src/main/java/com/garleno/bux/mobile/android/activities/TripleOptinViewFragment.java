/*
 * Collects last name, gender, postal code and birth date, sends them through
 * AccountService.updateLocation and reacts to the reply. onCreateView wires the views, fills them
 * from the ProfileService profile and registers the fragment with the service, and onDestroyView
 * unregisters it. Text watchers and the date picker enable the save button only while the three
 * text fields are non-empty. submitForm repeats the empty check, validates the postal code length
 * and shows the loader. onProfileUpdated hides the loader, then moves to the home screen on an
 * "ok" status or shows a warning popup, which can resubmit the form for connection-type codes.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.view.AccountInterfaceView;
import com.garleno.bux.mobile.android.models.Profile;
import com.garleno.bux.mobile.android.services.AccountService;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Form screen for last name, gender, postal code and birth date. It registers with AccountService
 * in onCreateView, and only refresh, onProfileSaved and onProfileUpdated act on the
 * callbacks.
 */
public class TripleOptinViewFragment extends Fragment implements AccountInterfaceView {
	private View rootView;
	private TextView titleView1, titleView2;
	private TextView lastNameLabel;
	private EditText lastNameInput;
	private TextView genderLabel;
	private ImageButton genderArrowButton;
	private Spinner genderSpinner;
	private TextView postalCodeLabel;
	private EditText postalCodeInput;
	private TextView birthDateLabel;
	private TextView birthDateValue;
	private Button saveButton;
	private AccountService accountService;
	/**
	 * View-tracking parameters: screen name and language are set in onCreate, and onStart replaces
	 * the map with the result of addUserParams before each trackView call.
	 */
	private Map<String, String> analyticsParams = new HashMap<>();

	/**
	 * Turns a stored gender value into an entry of the current language's option array, which
	 * fillFormFromProfile compares against to pick a spinner index. Every language branch tests
	 * the same fixed strings: the first maps to index 0, "hombre" maps to index 1 (in the default
	 * branch "Homem" does too), and any other value maps to index 2.
	 */
	private String mapGenderToConstant(String value) {
		if(References.getInstance().getLanguage().equals("es")) {
			if(value.equals("Prefiero no indicarlo"))
				return Constants.genderOptionsEs[0];
			else if(value.equals("hombre"))
				return Constants.genderOptionsEs[1];
			else
				return Constants.genderOptionsEs[2];
		}
		else if(References.getInstance().getLanguage().equals("ca")) {
			if(value.equals("Prefiero no indicarlo"))
				return Constants.genderOptionsCa[0];
			else if(value.equals("hombre"))
				return Constants.genderOptionsCa[1];
			else
				return Constants.genderOptionsCa[2];
		}
		else {
			if(value.equals("Prefiero no indicarlo"))
				return Constants.genderOptionsPt[0];
			else if(value.equals("hombre") || value.equals("Homem"))
				return Constants.genderOptionsPt[1];
			else
				return Constants.genderOptionsPt[2];
		}
	}

	/**
	 * Gender is not part of this check. The birth date counts because its text stays empty until a
	 * date is picked or a profile date is loaded. Raw text is tested here, so spaces alone enable
	 * the button, while submitForm trims them and then rejects the field as empty.
	 */
	private void updateSaveButtonState() {
		if(lastNameInput.getText().toString().equals("") || postalCodeInput.getText().toString().equals("") || birthDateValue.getText().toString().equals(""))
			saveButton.setEnabled(false);
		else
			saveButton.setEnabled(true);
	}

	/**
	 * Also run by the retry button of the connection-error popup in onProfileUpdated, so every check
	 * repeats on each retry.
	 */
	private void submitForm() {
		// Runs before validation, so any popup already on screen is closed before a new warning or
		// the loader appears.
		rootView.clearFocus();
		References.getInstance().getMainActivity().hideKeyboard();
		References.getInstance().getMainActivity().hidePopUps();
		String lastNameValue = lastNameInput.getText().toString().trim();
		// getSelectedItem needs the adapter that applyLocalizedTexts installs. All four values are
		// trimmed, so whitespace-only input counts as empty below.
		String genderValue = genderSpinner.getSelectedItem().toString().trim();
		String postalCodeValue = postalCodeInput.getText().toString().trim();
		String birthDateValue = TripleOptinViewFragment.this.birthDateValue.getText().toString().trim();
		if(lastNameValue.equals("") || genderValue.equals("") || postalCodeValue.equals("") || birthDateValue.equals(""))
			References.getInstance().getMainActivity().showPopUp("WARNING_TYPE",Language.getLocalizedString("viewPopUpUps"), null, Language.getLocalizedString("viewPopUpEmptyFieldsMsg"), null, null, null, null, null);
		else {
			// The length must match exactly, not just stay under the input filter's cap: 7 digits
			// for "pt" and 5 elsewhere. A 4-digit code typed in Spanish gets the
			// invalid-postal-code popup and no request is sent.
			if((References.getInstance().getLanguage().equals("pt") && postalCodeValue.length() != 7) || (!References.getInstance().getLanguage().equals("pt") && postalCodeValue.length() != 5)) {
				References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, Language.getLocalizedString("viewPopUpPostalCodeInvalidsMsg"), null, null, null, null, null);
			}
			else {
				// onProfileUpdated hides this loader on every response.
				References.getInstance().getMainActivity().showLoader(true);
				accountService.updateLocation(lastNameValue, genderValue, postalCodeValue, birthDateValue);
			}
		}
	}

	/**
	 * Rebuilds the spinner adapter and resets the selection to index 0. When run again through
	 * refresh after fillFormFromProfile, the profile's gender selection is lost.
	 */
	private void applyLocalizedTexts() {
		try {
			titleView1.setText(Language.getLocalizedString("viewTripleOptinTitulo1"));
			titleView2.setText(Language.getLocalizedString("viewTripleOptinTitulo2"));
			lastNameLabel.setText(Language.getLocalizedString("viewTripleOptinApellido1"));
			genderLabel.setText(Language.getLocalizedString("viewTripleOptinSexo"));
			String[] options;
			if(References.getInstance().getLanguage().equals("es"))
				options = Constants.genderOptionsEs;
			else if(References.getInstance().getLanguage().equals("ca"))
				options = Constants.genderOptionsCa;
			else
				options = Constants.genderOptionsPt;
			// Overrides both getView and getDropDownView so the closed spinner and its dropdown
			// rows share the regular font, dark grey colour and 14.4 dip size. Both casts rely on
			// the simple_spinner layouts being plain TextViews.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(References.getInstance().getMainActivity().getBaseContext(), android.R.layout.simple_spinner_item, options) {
				@Override
				public View getDropDownView(int position, View convertView, ViewGroup parent) {
					View itemView = super.getDropDownView(position, convertView, parent);
					TextView tv = (TextView) itemView;
					tv.setTypeface(References.getInstance().getRegularTypeface());
					tv.setTextColor(getResources().getColor(R.color.gris_oscuro));
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.4F);
					return itemView;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View itemView = super.getView(position, convertView, parent);
					TextView tv = (TextView) itemView;
					tv.setTypeface(References.getInstance().getRegularTypeface());
					tv.setTextColor(getResources().getColor(R.color.gris_oscuro));
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.4F);
					return itemView;
				}
			};
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			genderSpinner.setAdapter(adapter);
			genderSpinner.setSelection(0);
			postalCodeLabel.setText(Language.getLocalizedString("viewTripleOptinCodigoPostal"));
			birthDateLabel.setText(Language.getLocalizedString("viewTripleOptinFechaNacimiento"));
			saveButton.setText(Language.getLocalizedString("viewTripleOptinGuardar"));
		} catch(Exception e) {
			// A failure is only printed, so any text after the failing line keeps its previous
			// value.
			e.printStackTrace();
		}
	}

	/**
	 * Copies the profile's last name, postal code and birth date into the fields, then picks the
	 * gender by comparing the mapped profile gender with the current option array. A match on
	 * element 0 selects 0, a match on element 1 selects 1, and anything else selects 2. It must
	 * run after applyLocalizedTexts, which sets the adapter and resets the selection to 0.
	 */
	private void fillFormFromProfile() {
		Profile profile = ProfileService.getInstance().getProfile();
		lastNameInput.setText(profile.getSubname1());
		postalCodeInput.setText(profile.getCodigoPostal());
		// birthDateValue has no text watcher, so this setText does not update the save button.
		// onCreateView calls updateSaveButtonState afterwards.
		birthDateValue.setText(profile.getFechaNacimiento());
		String[] options;
		if(References.getInstance().getLanguage().equals("es"))
			options = Constants.genderOptionsEs;
		else if(References.getInstance().getLanguage().equals("ca"))
			options = Constants.genderOptionsCa;
		else
			options = Constants.genderOptionsPt;
		// The option that the mapped gender equals is selected.
		if(mapGenderToConstant(profile.getSexo()).equals(options[0]))
			genderSpinner.setSelection(0);
		else
			genderSpinner.setSelection(mapGenderToConstant(profile.getSexo()).equals(options[1]) ? 1 : 2);
	}

	@Override
	public void refresh() {
		applyLocalizedTexts();
	}

	@Override
	public void onProfileSaved() {
		// Reloads the fields from ProfileService when the service reports a save. Here the save
		// button state is recomputed only through the watchers on the two edit fields.
		fillFormFromProfile();
	}

	@Override
	public void onProfileUpdated(JSONObject response) {
		References.getInstance().getMainActivity().showLoader(false);
		rootView.clearFocus();
		if(JsonReader.getString(response, "status").equals("ok"))
			References.getInstance().getMainActivity().navigateToFragment(HomeViewFragment.class.getName(), Constants.animationGoLeft);
		else {
			String code = JsonReader.getString(response, "code");
			// CONEX and NATAP prefixes get a popup whose button resubmits the form; other codes
			// show the server "message".
			if(code.startsWith("CONEX") || code.startsWith("NATAP"))
				References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, Language.getLocalizedString("viewPopUpConexionMsg"), code, Language.getLocalizedString("viewPopUpConexionBoton"), null, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Reads the fields as they are when the button is pressed, so edits made
						// since the failed request are sent.
						submitForm();
					}
				}, null);
			else
				References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, JsonReader.getString(response, "message"), code, null, null, null, null);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The language is captured once here. A later language change does not update this value,
		// even though refresh relabels the form.
		analyticsParams.put("screenName", "Triple Optin");
		analyticsParams.put("level1", "Triple Optin");
		analyticsParams.put("language", References.getInstance().getLanguage());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The service is kept in a field because submitForm sends through it and onDestroyView
		// needs the same instance to unregister.
		accountService = AccountService.getInstance();
		accountService.addView(this);

		final Typeface regularFont = References.getInstance().getRegularTypeface();
		Typeface boldFont = References.getInstance().getBoldTypeface();
		rootView = inflater.inflate(R.layout.fragment_triple_optim, container, false);
		titleView1 = (TextView)rootView.findViewById(R.id.titulo1);
		titleView1.setTypeface(boldFont);
		titleView2 = (TextView)rootView.findViewById(R.id.titulo2);
		titleView2.setTypeface(regularFont);
		final LinearLayout lastNameContent = (LinearLayout)rootView.findViewById(R.id.apellido1Input);
		// Each input block is an included layout with the same child ids, so labels and inputs are
		// looked up inside their own container rather than from rootView.
		lastNameLabel = (TextView)lastNameContent.findViewById(R.id.editTextPlaceHolder);
		lastNameLabel.setTypeface(regularFont);
		lastNameInput = (EditText)lastNameContent.findViewById(R.id.editTextInput);
		lastNameLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				lastNameInput.requestFocus();
				// A synthetic down/up pair at (0,0) acts as a tap on the field, so tapping the
				// label focuses the input the same way a direct tap would.
				lastNameInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
				lastNameInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
			}
		});
		lastNameInput.setTypeface(regularFont);
		lastNameInput.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Re-evaluated on every edit, so clearing the last name disables saving at once.
				updateSaveButtonState();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		final LinearLayout genderContent = (LinearLayout)rootView.findViewById(R.id.sexoInput);
		genderLabel = (TextView)genderContent.findViewById(R.id.editTextPlaceHolder);
		genderLabel.setTypeface(regularFont);
		genderLabel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				References.getInstance().getMainActivity().hideKeyboard();
				genderSpinner.requestFocus();
				genderSpinner.performClick();
			}
		});
		// The label listener above reads genderSpinner only when clicked, and by then this
		// assignment has run.
		genderSpinner = (Spinner)genderContent.findViewById(R.id.selectorInput);
		genderArrowButton = (ImageButton)genderContent.findViewById(R.id.boton_flecha);
		genderArrowButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				// Scales the arrow from 75% to full size around its centre over 200 ms. The
				// spinner opens only in onAnimationEnd, so the dropdown appears after the press
				// animation finishes.
				Animation scaleAnimation = new ScaleAnimation(0.75F, 1, 0.75F, 1, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
				scaleAnimation.setDuration(200L);
				scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationEnd(Animation animation) {
						References.getInstance().getMainActivity().hideKeyboard();
						genderSpinner.requestFocus();
						genderSpinner.performClick();
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationStart(Animation animation) {
					}
				});
				view.startAnimation(scaleAnimation);
			}
		});
		final LinearLayout postalCodeContent = (LinearLayout)rootView.findViewById(R.id.codigo_postalInput);
		postalCodeLabel = (TextView)postalCodeContent.findViewById(R.id.editTextPlaceHolder);
		postalCodeLabel.setTypeface(regularFont);
		postalCodeInput = (EditText)postalCodeContent.findViewById(R.id.editTextInput);
		postalCodeInput.setTypeface(regularFont);
		// Gives a number keyboard and a length cap of 7 for "pt" and 5 otherwise. The cap uses the
		// language at view creation, while submitForm checks the language current at submit time.
		postalCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		InputFilter[] filters = new InputFilter[1];
		if(References.getInstance().getLanguage().equals("pt"))
			filters[0] = new InputFilter.LengthFilter(7);
		else
			filters[0] = new InputFilter.LengthFilter(5);
		postalCodeInput.setFilters(filters);
		postalCodeLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				postalCodeInput.requestFocus();
				postalCodeInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
				postalCodeInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
			}
		});
		postalCodeInput.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				updateSaveButtonState();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		final LinearLayout birthDateContent = (LinearLayout)rootView.findViewById(R.id.fecha_nacimientoInput);
		birthDateLabel = (TextView)birthDateContent.findViewById(R.id.editTextPlaceHolder);
		birthDateLabel.setTypeface(regularFont);
		birthDateValue = (TextView)birthDateContent.findViewById(R.id.datepickerValue);
		birthDateLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				References.getInstance().getMainActivity().hideKeyboard();
				birthDateValue.requestFocus();
				birthDateValue.performClick();
			}
		});
		birthDateValue.setTypeface(regularFont);
		birthDateValue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The picker opens 18 years before today by default: in year Y it opens on today's
				// day and month of Y - 18.
				Calendar today = Calendar.getInstance(TimeZone.getDefault());
				today.add(Calendar.YEAR, -18);
				String birthDateValue = TripleOptinViewFragment.this.birthDateValue.getText().toString();
				if(!birthDateValue.equals("")) {
					// An existing value is parsed as day/month/year, the shape onDateSet writes.
					// The month is made 0-based for Calendar, so "05/03/Y" opens on 5 March of
					// year Y.
					String[] parts = birthDateValue.split("/");
					today.set(Integer.parseInt(parts[2]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[0]));
				}
				DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						String year_ = String.valueOf(year);
						// monthOfYear is 0-based, so 8 becomes "09" and 9 becomes "10". Days under
						// 10 get a leading zero, so day 5 gives "05", keeping the dd/MM/yyyy shape
						// parsed above.
						String month = (monthOfYear < 9 ? "0" : "") + String.valueOf(monthOfYear + 1);
						String day = (dayOfMonth < 10 ? "0" : "") + String.valueOf(dayOfMonth);
						TripleOptinViewFragment.this.birthDateValue.setText(day + "/" + month + "/" + year_);
						// Needed because birthDateValue has no text watcher.
						updateSaveButtonState();
					}
				}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
				// Caps the picker at today. The default opens 18 years back, but any earlier date
				// up to today can still be chosen.
				dialog.getDatePicker().setMaxDate(new Date().getTime());
				dialog.show();
			}
		});
		saveButton = (Button)rootView.findViewById(R.id.boton_guardar);
		saveButton.setTypeface(boldFont);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				long now = new Date().getTime();
				// Ignores taps until Constants.timeoutMillis has passed since the last recorded
				// action. That time lives in the main activity, so a tap on another screen also
				// delays this one.
				if(References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < now) {
					References.getInstance().getMainActivity().setLastActionTime(now);
					submitForm();
				}
			}
		});
		// Order matters: the adapter must exist before fillFormFromProfile selects a gender. The
		// final updateSaveButtonState covers the birth date, which has no watcher.
		applyLocalizedTexts();
		fillFormFromProfile();
		updateSaveButtonState();
		// Posted 50 ms later on the thread creating the view, so it runs after onCreateView has
		// returned. It then focuses the last name with the same synthetic tap its label uses.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				lastNameInput.requestFocus();
				lastNameInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
				lastNameInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
			}
		}, 50L);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Undoes the addView in onCreateView, so a left or recreated view gets no more callbacks.
		accountService.removeView(this);
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The map is replaced by the result of addUserParams, and this runs on every start, so
		// each return to the screen sends another view event.
		analyticsParams = References.getInstance().getMainActivity().addUserParams(analyticsParams);
		GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), analyticsParams);
	}

	@Override
	public void onLoginResponse(JSONObject response) {

	}

	@Override
	public void onPasswordRecoveryResult(JSONObject response) {

	}

	@Override
	public void onRegistrationResult(JSONObject response) {

	}

	@Override
	public void onSessionRefreshed(JSONObject response) {

	}

	@Override
	public void onAccountNotice(JSONObject response) {

	}

	@Override
	public void onRetryLoginResponse(JSONObject response, String url) {

	}

	@Override
	public void onRetryLoginFailed(String message) {

	}
}
