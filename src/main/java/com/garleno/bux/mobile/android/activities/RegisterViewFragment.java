/*
 * Drives a sign-up screen: it builds the form from the inflated layout, checks each field as the
 * user types or leaves it, and enables the register button only while every rule holds. Field
 * watchers, both checkboxes and the date picker all call updateSubmitButton, which rechecks the
 * whole form from the current widget text plus the termsAccepted and emailValid flags. A
 * well-formed email is sent to AccountService when focus leaves the field, and emailValid becomes
 * true only in onAccountNotice on an ok status or when copied from a previous instance. Pressing
 * register sends the trimmed values to accountService.updateProfile behind a loader.
 * onRegistrationResult then either navigates on success or shows a popup whose button resubmits.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.view.AccountInterfaceView;
import com.garleno.bux.mobile.android.services.AccountService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Email;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.Password;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.view.GarlenoEditTextValidator;
import com.garleno.bux.mobile.android.utils.view.GarlenoPasswordText;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Of the account callbacks in this class, only onRegistrationResult and onAccountNotice have
 * bodies. The rest are empty.
 */
public class RegisterViewFragment extends Fragment implements AccountInterfaceView {

	/**
	 * Singleton fetched in onCreateView. Both the email check and the registration request are
	 * sent through it.
	 */
	private AccountService accountService;

	private View rootView;

	/**
	 * Created per view in onCreateView. onActivityResult forwards results to it, so the login
	 * callback registered by the Facebook button can receive them.
	 */
	private CallbackManager callbackManager;

	/**
	 * Toggled by the terms checkbox. updateSubmitButton requires it to be true.
	 */
	private boolean termsAccepted;
	/**
	 * Toggled by the ads checkbox and sent with the profile. It plays no part in enabling the
	 * register button.
	 */
	private boolean adsAccepted;
	/**
	 * True only after a positive availability answer (onAccountNotice with status ok, or copied
	 * from a previous instance). Every edit of the email text sets it back to false.
	 */
	private boolean emailValid;

	private TextView sinSesionTitle;

	private TextView registroTitle;

	private TextView registroPuntos;

	private RelativeLayout warningBox;
	private TextView warningBoxText;

	private LinearLayout emailField;
	private TextView emailLabel;
	private GarlenoEditTextValidator emailInput;

	private LinearLayout passwordField;
	private TextView passwordLabel;
	private GarlenoPasswordText passwordInput;

	private LinearLayout nameField;
	private TextView nameLabel;
	private EditText nameInput;

	private TextView terminosLabel;
	private TextView terminosLink;

	private TextView terminosLabel2;
	private TextView terminosLink2;

	private TextView terminosLink3;
	private TextView terminosLabel3;

	private TextView publicidadLabel;
	private TextView publicidadLink;
	private TextView publicidadLabel2;
	private TextView publicidadLabel3;

	private Button registerButton;

	private TextView ventajasTitle;
	private TextView ventajasText;

	private TextView yogurLabel;
	private TextView regaloLabel;
	private TextView porcentajeLabel;
	private TextView monedaLabel;

	private TextView apellido1Label;
	private EditText apellido1Input;

	private TextView apellido2Label;
	private EditText apellido2Input;

	private TextView sexoLabel;
	private ImageButton sexoArrowButton;
	private Spinner sexoSpinner;

	private LinearLayout codigoPostalLayout;
	private TextView codigoPostalLabel;
	private EditText codigoPostalInput;

	private TextView fechaNacimientoLabel;
	private TextView fechaNacimientoValue;

	private Button facebookButton;

	/**
	 * Screen-tracking values filled in onCreate and passed to GTM.trackView on every onStart. The
	 * language is captured once, at creation.
	 */
	private Map<String, String> gtmData = new HashMap<>();

	/**
	 * Shows the warning box with clickable text. The listener stays attached until showWarningText
	 * replaces it with null.
	 */
	private void showWarning(Spanned label, final View.OnClickListener listener) {
		warningBoxText.setText(label);
		warningBoxText.setOnClickListener(listener);
		warningBox.setVisibility(View.VISIBLE);
	}

	/**
	 * Clears any listener left by showWarning, so a click on this plain message cannot run an
	 * older action.
	 */
	private void showWarningText(String label) {
		warningBoxText.setText(label);
		warningBoxText.setOnClickListener(null);
		warningBox.setVisibility(View.VISIBLE);
	}

	/**
	 * Checks length only, chosen by language: "pt" needs exactly 7 characters and any other
	 * language exactly 5. Example: "28001" passes outside pt and fails in pt, while "1234567"
	 * passes only in pt. Digits-only entry comes from the input type set in onCreateView, not from
	 * this check.
	 */
	private boolean isValidPostalCode(String codigoPostal) {

		if (References.getInstance().getLanguage().equals("pt") && codigoPostal.length() != 7) {
			return false;
		}

		// The double negation reads as "if not pt, the length must be 5". A pt code that gets this
		// far already has length 7, so it returns true.
		return !(!References.getInstance().getLanguage().equals("pt") && !(codigoPostal.length() == 5));
	}

	/**
	 * Recomputes the register button state from scratch on each call, reading every widget's
	 * current text. Neither adsAccepted nor the second surname is part of the rule, so apellido2
	 * may stay empty.
	 */
	private void updateSubmitButton() {

		String email = emailInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();
		String name = nameInput.getText().toString().trim();
		String apellido1 = apellido1Input.getText().toString().trim();
		String apellido2 = apellido2Input.getText().toString().trim();
		String sexo = sexoSpinner.getSelectedItem().toString().trim();
		String codigoPostal = codigoPostalInput.getText().toString().trim();
		String fechaNacimiento = fechaNacimientoValue.getText().toString().trim();

		// All of these must hold before the age check runs: terms ticked, email non-empty, well
		// formed and confirmed (emailValid), name and first surname non-empty, password passing
		// Password.isValid, a postal code of the right length, a birth date, and a non-empty sex
		// option.
		if (termsAccepted && !email.equals("") && Email.isValid(email) && !name.equals("") && !password.equals("") && Password.isValid(password) && emailValid &&
				!apellido1.equals("") &&
				!codigoPostal.equals("") && isValidPostalCode(codigoPostal) &&
				!fechaNacimiento.equals("") && !sexo.equals("")) {
			try {
				// Expects the dd/MM/yyyy text that onDateSet writes. Text that cannot be parsed
				// goes to the catch block and disables the button.
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				Date date = sdf.parse(fechaNacimiento);
				Calendar fechaLimite = Calendar.getInstance();
				fechaLimite.setTime(date);

				// the user must be at least 18 years old
				fechaLimite.add(Calendar.YEAR, +18);

				// Enabled only when birth date plus 18 years is strictly before now. Example: born
				// 10/06/2000 gives 10/06/2018 00:00, which is in the past, so the button is
				// enabled. A date 17 years back gives a limit a year ahead, so it stays disabled.
				// Parsing yields midnight, so someone turning 18 today passes as soon as the day
				// has begun.
				if (fechaLimite.getTime().getTime() < (new Date()).getTime()) {
					registerButton.setEnabled(true);
				} else {
					registerButton.setEnabled(false);
				}

			} catch (Exception e) {
				e.printStackTrace();
				registerButton.setEnabled(false);
			}

		} else {
			registerButton.setEnabled(false);
		}

	}

	/**
	 * Clears the warning, focus, keyboard and popups, then passes the trimmed email to
	 * accountService.sendPasswordRecovery. onAccountNotice handles the answer and is the only
	 * place that sets emailValid from a server reply. Its connection popup calls this method again
	 * to retry.
	 */
	private void checkEmailAvailability() {
		hideWarning();
		rootView.clearFocus();

		References.getInstance().getMainActivity().hideKeyboard();
		References.getInstance().getMainActivity().hidePopUps();

		String email = emailInput.getText().toString().trim();

		accountService.sendPasswordRecovery(email);
	}

	/**
	 * Reads the same fields as updateSubmitButton, trimmed, shows the loader and sends them with
	 * adsAccepted to updateProfile. onRegistrationResult hides the loader again. Its retry buttons
	 * call this method, so a retry resends whatever the fields hold at that moment.
	 */
	private void submitRegistration() {

		rootView.clearFocus();
		hideWarning();

		References.getInstance().getMainActivity().hideKeyboard();
		References.getInstance().getMainActivity().hidePopUps();

		String email = emailInput.getText().toString().trim();
		String name = nameInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();
		String apellido1 = apellido1Input.getText().toString().trim();
		String apellido2 = apellido2Input.getText().toString().trim();
		String sexo = sexoSpinner.getSelectedItem().toString().trim();
		String codigoPostal = codigoPostalInput.getText().toString().trim();
		String fechaNacimiento = fechaNacimientoValue.getText().toString().trim();

		References.getInstance().getMainActivity().showLoader(true);

		accountService.updateProfile(email, password, name, apellido1, apellido2, fechaNacimiento, sexo, codigoPostal, adsAccepted);
	}

	private void hideWarning() {
		warningBox.setVisibility(View.GONE);
	}

	@Override
	public void onRetryLoginFailed(String message) {

	}

	@Override
	public void onRetryLoginResponse(JSONObject json, String serviceID) {

	}

	@Override
	public void onProfileSaved() {

	}

	/**
	 * Returns null until onCreateView has bound the input. A new instance reads this during
	 * restoration, and onRegistrationResult stores it on success.
	 */
	public String getEmail() {
		if (emailInput != null) {
			return emailInput.getText().toString().trim();
		}
		return null;
	}

	public boolean isEmailValid() {
		return emailValid;
	}

	/**
	 * Null before the view exists. Read by a new instance of this screen when it copies the name
	 * across.
	 */
	public String getName2() {
		if (nameInput != null) {
			return nameInput.getText().toString().trim();
		}
		return null;
	}

	/**
	 * Null before the view exists. Trimmed like the value sent to updateProfile, so a restored
	 * password matches what would have been submitted.
	 */
	public String getPassword() {
		if (passwordInput != null) {
			return passwordInput.getText().toString().trim();
		}
		return null;
	}

	public boolean isAdsAccepted() {
		return adsAccepted;
	}

	/**
	 * Returns the view inflated and stored in onCreateView.
	 */
	@Override
	public View getView() {
		return rootView;
	}

	public boolean isTermsAccepted() {
		return termsAccepted;
	}

	/**
	 * Hands activity results to the Facebook CallbackManager, because the login is started with
	 * this fragment as its caller. The null check covers results that arrive before onCreateView
	 * has created the manager.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Fixed tracking keys for this screen. Language is read from References at creation time
		// and is not updated by refresh.
		gtmData.put("screenName", "Registro");
		gtmData.put("level1", "Registro");
		gtmData.put("language", References.getInstance().getLanguage());

	}

	@Override
	public void refresh() {
		// Only relabels the widgets. setTexts also reinstalls the sex adapter, so the spinner goes
		// back to its first option.
		setTexts();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Registers this fragment with the shared service. onDestroy is the matching removal.
		accountService = AccountService.getInstance();
		accountService.addView(this);

		// Reset on every view creation. The restoration block near the end of this method may set
		// them again from a previous instance.
		termsAccepted = false;
		adsAccepted = false;
		emailValid = false;

		// attachToRoot is false; the framework adds the returned view to the container itself.
		rootView = inflater.inflate(R.layout.fragment_registro, container, false);
		// Navigation happens in onAnimationEnd, so going back waits for the 200 ms scale from 75%
		// to full size around the view's center. The other animated links and the sex arrow follow
		// the same pattern.
		final View.OnClickListener onClickGoBackToBienvenida = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Animation anim = new ScaleAnimation(
						(float) 0.75, // Start X
						(float) 1,   // End X
						(float) 0.75, // Start Y
						(float) 1,     // End Y
						Animation.RELATIVE_TO_SELF, (float) 0.5, // Pivot X
						Animation.RELATIVE_TO_SELF, (float) 0.5); // Pivot Y

				anim.setDuration(200);

				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationEnd(Animation animation) {
						References.getInstance().getMainActivity().handleBackPress();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {
					}
				});

				view.startAnimation(anim);
			}
		};

		final References references = References.getInstance();
		// Both variables hold getRegularTypeface, so text labelled light and regular uses the same
		// face.
		Typeface fontLight = references.getRegularTypeface();
		Typeface fontRegular = references.getRegularTypeface();

		callbackManager = CallbackManager.Factory.create();
		facebookButton = (Button) rootView.findViewById(R.id.facebook_button);
		facebookButton.setTypeface(fontRegular);
		facebookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A new callback is registered on each tap, before the login is started.
				// logInWithReadPermissions asks only for the email permission and passes this
				// fragment, so the result comes back through onActivityResult above.
				LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {

						// On success, asks the Graph API for first_name, last_name and email. The
						// response is only logged, and the Facebook session is then logged out.
						GraphRequest request = GraphRequest.newMeRequest(
								loginResult.getAccessToken(),
								new GraphRequest.GraphJSONObjectCallback() {
									@Override
									public void onCompleted(
											JSONObject object,
											GraphResponse response) {
										Log.v("Facebook", response.toString());
										LoginManager.getInstance().logOut();
									}
								});

						Bundle parameters = new Bundle();
						parameters.putString("fields", "first_name,last_name,email");

						request.setParameters(parameters);
						request.executeAsync();
					}

					@Override
					public void onCancel() {
						Log.v("Facebook", "cancel");
					}

					@Override
					public void onError(FacebookException e) {
						Log.v("Facebook", String.valueOf(e.getCause()));
					}
				});
				LoginManager.getInstance().logInWithReadPermissions(RegisterViewFragment.this, Arrays.asList("email"));
			}
		});

		sinSesionTitle = (TextView) rootView.findViewById(R.id.sinSesionTitulo);
		sinSesionTitle.setTypeface(fontLight);

		ImageButton backButton = (ImageButton) rootView.findViewById(R.id.sinSesionGoBackButton);
		backButton.setOnClickListener(onClickGoBackToBienvenida);

		registroTitle = (TextView) rootView.findViewById(R.id.registro_titulo);
		registroTitle.setTypeface(fontRegular);

		registroPuntos = (TextView) rootView.findViewById(R.id.registro_puntos);
		registroPuntos.setTypeface(fontLight);

		warningBox = (RelativeLayout) rootView.findViewById(R.id.warning_box);
		warningBoxText = (TextView) rootView.findViewById(R.id.warning_box_text);
		warningBoxText.setTypeface(fontLight);

		// Hidden at start. showWarning and showWarningText make it visible, and hideWarning hides
		// it again before each request.
		warningBox.setVisibility(View.GONE);

		emailField = (LinearLayout) rootView.findViewById(R.id.email_field);
		emailLabel = (TextView) emailField.findViewById(R.id.editTextPlaceHolder);
		emailInput = (GarlenoEditTextValidator) emailField.findViewById(R.id.editTextInput);

		emailInput.setEmailLayout(emailField);
		emailInput.init();

		emailLabel.setTypeface(fontLight);
		emailInput.setTypeface(fontLight);

		emailInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Any edit drops an earlier availability confirmation, so the button stays off
				// until the address is checked again when focus leaves the field.
				emailValid = false;
				updateSubmitButton();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// Runs only when focus leaves the field. A malformed address gets the error
				// background, icon and warning. A well-formed one starts the availability request,
				// whose answer sets the field state.
				if (!hasFocus) {
					String text = emailInput.getText().toString().trim();

					if (!Email.isValid(text)) {
						emailField.setBackgroundResource(R.drawable.garleno_edit_text_error);
						emailInput.updateIcon();

						showWarningText(Language.getLocalizedString("viewRegistroInvalidEmail"));
					} else {
						checkEmailAvailability();
					}
				}
			}
		});

		passwordField = (LinearLayout) rootView.findViewById(R.id.password_field);
		passwordField.setBackgroundResource(R.drawable.garleno_edit_text);

		passwordLabel = (TextView) passwordField.findViewById(R.id.editTextPlaceHolder);
		passwordInput = (GarlenoPasswordText) passwordField.findViewById(R.id.editTextInput);

		passwordLabel.setTypeface(fontLight);
		passwordInput.setTypeface(fontLight);

		passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {

				// Gaining focus clears the error style so the user edits without a red border.
				// Losing focus with an invalid password brings the style back and shows the
				// warning. The button state is left to the text watcher.
				if (hasFocus) {
					passwordField.setBackgroundResource(R.drawable.garleno_edit_text);
					passwordInput.setErrorType(false);
				} else {
					String text = passwordInput.getText().toString().trim();

					if (!Password.isValid(text)) {
						showWarningText(Language.getLocalizedString("viewRegistroPasswordInvalid"));

						passwordField.setBackgroundResource(R.drawable.garleno_edit_text_error);
						passwordInput.setErrorType(true);
					}
				}
			}
		});

		passwordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				// Keeps the button state current on every keystroke, including deletions.
				updateSubmitButton();
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		nameField = (LinearLayout) rootView.findViewById(R.id.name_field);
		nameField.setBackgroundResource(R.drawable.garleno_edit_text);

		nameLabel = (TextView) nameField.findViewById(R.id.editTextPlaceHolder);
		nameInput = (EditText) nameField.findViewById(R.id.editTextInput);

		nameLabel.setTypeface(fontLight);
		nameInput.setTypeface(fontLight);

		nameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// The name must be non-empty after trimming, so typing spaces alone keeps the
				// button disabled.
				updateSubmitButton();
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		final LinearLayout apellido1Layout = (LinearLayout) rootView.findViewById(R.id.apellido1Input);

		apellido1Label = (TextView) apellido1Layout.findViewById(R.id.editTextPlaceHolder);
		apellido1Label.setTypeface(fontLight);
		apellido1Input = (EditText) apellido1Layout.findViewById(R.id.editTextInput);

		// Tapping the label focuses the input and sends it a synthetic down and up touch pair at
		// (0,0), so the field reacts as if tapped directly. The second surname and postal code
		// labels repeat this.
		apellido1Label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				apellido1Input.requestFocus();
				apellido1Input.dispatchTouchEvent(MotionEvent
						.obtain(SystemClock.uptimeMillis(),
								SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));

				apellido1Input.dispatchTouchEvent(MotionEvent
						.obtain(SystemClock.uptimeMillis(),
								SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
			}
		});

		apellido1Input.setTypeface(fontLight);

		apellido1Input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The surname and postal code watchers run after the text has changed, and the
				// name and password watchers run during the change. Either way updateSubmitButton
				// sees the new text.
				updateSubmitButton();
			}
		});

		final LinearLayout apellido2Layout = (LinearLayout) rootView.findViewById(R.id.apellido2Input);

		apellido2Label = (TextView) apellido2Layout.findViewById(R.id.editTextPlaceHolder);
		apellido2Label.setTypeface(fontLight);
		apellido2Input = (EditText) apellido2Layout.findViewById(R.id.editTextInput);

		apellido2Label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				apellido2Input.requestFocus();
				apellido2Input.dispatchTouchEvent(MotionEvent
						.obtain(SystemClock.uptimeMillis(),
								SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));

				apellido2Input.dispatchTouchEvent(MotionEvent
						.obtain(SystemClock.uptimeMillis(),
								SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
			}
		});
		apellido2Input.setTypeface(fontLight);

		apellido2Input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updateSubmitButton();
			}
		});

		final LinearLayout sexoLayout = (LinearLayout) rootView.findViewById(R.id.sexoInput);

		sexoLabel = (TextView) sexoLayout.findViewById(R.id.editTextPlaceHolder);
		sexoLabel.setTypeface(fontLight);
		// Hides the keyboard first so it does not cover the spinner's dropdown, which performClick
		// then opens.
		sexoLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				References.getInstance().getMainActivity().hideKeyboard();
				sexoSpinner.requestFocus();
				sexoSpinner.performClick();
			}
		});
		sexoSpinner = (Spinner) sexoLayout.findViewById(R.id.selectorInput);
		sexoArrowButton = (ImageButton) sexoLayout.findViewById(R.id.boton_flecha);
		sexoArrowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Same 200 ms scale feedback as the back button. The spinner opens only when the
				// animation ends.
				Animation anim = new ScaleAnimation(
						(float) 0.75, // Start X
						(float) 1,   // End X
						(float) 0.75, // Start Y
						(float) 1,     // End Y
						Animation.RELATIVE_TO_SELF, (float) 0.5, // Pivot X
						Animation.RELATIVE_TO_SELF, (float) 0.5); // Pivot Y

				anim.setDuration(200);
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						References.getInstance().getMainActivity().hideKeyboard();
						sexoSpinner.requestFocus();
						sexoSpinner.performClick();
					}

					@Override
					public void onAnimationStart(Animation animation) {

					}
				});

				view.startAnimation(anim);
			}
		});

		codigoPostalLayout = (LinearLayout) rootView.findViewById(R.id.codigo_postalInput);

		codigoPostalLabel = (TextView) codigoPostalLayout.findViewById(R.id.editTextPlaceHolder);
		codigoPostalLabel.setTypeface(fontLight);
		codigoPostalInput = (EditText) codigoPostalLayout.findViewById(R.id.editTextInput);
		codigoPostalInput.setTypeface(fontLight);
		// Brings up a numeric keyboard, so only digits should reach isValidPostalCode.
		codigoPostalInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		// The LengthFilter caps typing at the length isValidPostalCode requires: 7 for pt,
		// otherwise 5. Further digits are dropped, so a user in pt cannot type an eighth digit.
		InputFilter[] FilterArray = new InputFilter[1];
		if (References.getInstance().getLanguage().equals("pt")) {
			FilterArray[0] = new InputFilter.LengthFilter(7);
		} else {
			FilterArray[0] = new InputFilter.LengthFilter(5);
		}
		codigoPostalInput.setFilters(FilterArray);

		codigoPostalLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				codigoPostalInput.requestFocus();
				codigoPostalInput.dispatchTouchEvent(MotionEvent
						.obtain(SystemClock.uptimeMillis(),
								SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));

				codigoPostalInput.dispatchTouchEvent(MotionEvent
						.obtain(SystemClock.uptimeMillis(),
								SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
			}
		});

		codigoPostalInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				updateSubmitButton();
			}
		});

		codigoPostalInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus restores the normal background. Losing it with the wrong length
				// shows the warning. Example: leaving "2800" outside pt fails the 5-character
				// check.
				if (hasFocus) {
					codigoPostalLayout.setBackgroundResource(R.drawable.garleno_edit_text);
				} else {
					String text = codigoPostalInput.getText().toString().trim();

					if (!isValidPostalCode(text)) {
						showWarningText(Language.getLocalizedString("viewPopUpPostalCodeInvalidsMsg"));

						codigoPostalLayout.setBackgroundResource(R.drawable.garleno_edit_text_error);
					}
				}
			}
		});

		final LinearLayout fechaNacimientoLayout = (LinearLayout) rootView.findViewById(R.id.fecha_nacimientoInput);

		fechaNacimientoLabel = (TextView) fechaNacimientoLayout.findViewById(R.id.editTextPlaceHolder);
		fechaNacimientoLabel.setTypeface(fontLight);
		fechaNacimientoValue = (TextView) fechaNacimientoLayout.findViewById(R.id.datepickerValue);

		fechaNacimientoLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				References.getInstance().getMainActivity().hideKeyboard();

				fechaNacimientoValue.requestFocus();
				fechaNacimientoValue.performClick();
			}
		});
		fechaNacimientoValue.setTypeface(fontLight);

		fechaNacimientoValue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Default picker date is today minus 18 years, the latest date that still passes
				// the age rule in updateSubmitButton. The next day would give a limit of tomorrow
				// at midnight, which is not yet past.
				Calendar newCalendar = Calendar.getInstance(TimeZone.getDefault());
				newCalendar.add(Calendar.YEAR, -18);

				String fechaActual = fechaNacimientoValue.getText().toString();

				// If a date is already shown, the picker reopens on it. The split relies on the
				// dd/MM/yyyy text from onDateSet, and the month is shifted back to Calendar's
				// zero-based value.
				if (!fechaActual.equals("")) {
					String[] valores = fechaActual.split("/");

					int year = Integer.parseInt(valores[2]);
					int month = Integer.parseInt(valores[1]) - 1;
					int day = Integer.parseInt(valores[0]);

					newCalendar.set(year, month, day);
				}

				DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						String yearStr = String.valueOf(year);

						// The picker's month is zero-based, so it is padded only below 9 and
						// becomes two digits after +1. Example: year 1990, month 2, day 5 gives
						// "05/03/1990". Month 9 gives "10" with no padding.
						String monthStr = month < 9 ? "0" : "";
						monthStr += String.valueOf(month + 1);

						String dayStr = day >= 10 ? "" : "0";
						dayStr += String.valueOf(day);

						fechaNacimientoValue.setText(dayStr + "/" + monthStr + "/" + yearStr);

						updateSubmitButton();
					}
				}, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

				// Only blocks future dates. The 18-year rule is enforced by updateSubmitButton,
				// not by the picker.
				datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
				datePickerDialog.show();
			}
		});
		final ImageButton button = (ImageButton) rootView.findViewById(R.id.aceptar_terminos_boton);
		// Starts unticked to match termsAccepted, which was reset above. The restoration block may
		// switch both the image and the flag.
		button.setImageResource(R.drawable.check_disabled);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				References.getInstance().getMainActivity().hideKeyboard();
				rootView.requestFocus();

				// Flips the flag and swaps the image to match, then rechecks the form, since the
				// terms are required.
				termsAccepted = !termsAccepted;

				if (termsAccepted) {
					button.setImageResource(R.drawable.check_enabled);
				} else {
					button.setImageResource(R.drawable.check_disabled);
				}

				updateSubmitButton();
			}
		});

		terminosLabel = (TextView) rootView.findViewById(R.id.terminos_label);
		terminosLabel.setTypeface(fontLight);

		terminosLink = (TextView) rootView.findViewById(R.id.link_terminos);
		terminosLink.setTypeface(fontLight);

		terminosLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Animation anim = new ScaleAnimation(
						(float) 0.75, // Start X
						(float) 1,   // End X
						(float) 0.75, // Start Y
						(float) 1,     // End Y
						Animation.RELATIVE_TO_SELF, (float) 0.5, // Pivot X
						Animation.RELATIVE_TO_SELF, (float) 0.5); // Pivot Y

				anim.setDuration(200);
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// pt uses siteUrlPt, and any other language (including ca) uses siteUrlEs.
						// The legal page path is then appended. The three link handlers differ
						// only in the text parameter.
						String languageURL = References.getInstance().getLanguage().equals("pt") ? Constants.siteUrlPt : Constants.siteUrlEs;

						References.getInstance().getMainActivity().showWebHelpPopUp(languageURL + "/legalapps?text=legalTermsAndConditions");
					}

					@Override
					public void onAnimationStart(Animation animation) {

					}
				});

				view.startAnimation(anim);

			}
		});

		terminosLabel2 = (TextView) rootView.findViewById(R.id.terminos_label2);
		terminosLabel2.setTypeface(fontLight);
		terminosLink2 = (TextView) rootView.findViewById(R.id.link_terminos2);
		terminosLink2.setTypeface(fontLight);

		terminosLink3 = (TextView) rootView.findViewById(R.id.link_terminos3);
		terminosLink3.setTypeface(fontLight);

		// Shared by the second and third terms links, so both open the same privacy text.
		final View.OnClickListener onClickTerminosLink = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Animation anim = new ScaleAnimation(
						(float) 0.75, // Start X
						(float) 1,   // End X
						(float) 0.75, // Start Y
						(float) 1,     // End Y
						Animation.RELATIVE_TO_SELF, (float) 0.5, // Pivot X
						Animation.RELATIVE_TO_SELF, (float) 0.5); // Pivot Y

				anim.setDuration(200);
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						String languageURL = References.getInstance().getLanguage().equals("pt") ? Constants.siteUrlPt : Constants.siteUrlEs;

						References.getInstance().getMainActivity().showWebHelpPopUp(languageURL + "/legalapps?text=legalPoliticsPrivacity");
					}

					@Override
					public void onAnimationStart(Animation animation) {

					}
				});

				view.startAnimation(anim);
			}
		};

		terminosLink2.setOnClickListener(onClickTerminosLink);
		terminosLink3.setOnClickListener(onClickTerminosLink);

		terminosLabel3 = (TextView) rootView.findViewById(R.id.terminos_label3);
		terminosLabel3.setTypeface(fontLight);

		final ImageButton button1 = (ImageButton) rootView.findViewById(R.id.aceptar_publicidad_boton);
		button1.setImageResource(R.drawable.check_disabled);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				References.getInstance().getMainActivity().hideKeyboard();
				rootView.requestFocus();

				// Only changes the flag and the image. adsAccepted reaches the server through
				// submitRegistration.
				adsAccepted = !adsAccepted;

				if (adsAccepted) {
					button1.setImageResource(R.drawable.check_enabled);
				} else {
					button1.setImageResource(R.drawable.check_disabled);
				}

				updateSubmitButton();
			}
		});

		publicidadLabel = (TextView) rootView.findViewById(R.id.publicidad_label);
		publicidadLabel.setTypeface(fontLight);
		publicidadLink = (TextView) rootView.findViewById(R.id.link_publicidad);
		publicidadLink.setTypeface(fontLight);
		publicidadLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Animation anim = new ScaleAnimation(
						(float) 0.75, // Start X
						(float) 1,   // End X
						(float) 0.75, // Start Y
						(float) 1,     // End Y
						Animation.RELATIVE_TO_SELF, (float) 0.5, // Pivot X
						Animation.RELATIVE_TO_SELF, (float) 0.5); // Pivot Y

				anim.setDuration(200);
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						String languageURL = References.getInstance().getLanguage().equals("pt") ? Constants.siteUrlPt : Constants.siteUrlEs;

						References.getInstance().getMainActivity().showWebHelpPopUp(languageURL + "/legalapps?text=legalPromotionsConditions");
					}

					@Override
					public void onAnimationStart(Animation animation) {

					}
				});

				view.startAnimation(anim);

			}
		});
		publicidadLabel2 = (TextView) rootView.findViewById(R.id.publicidad_label2);
		publicidadLabel2.setTypeface(fontLight);
		publicidadLabel3 = (TextView) rootView.findViewById(R.id.publicidad_label3);
		publicidadLabel3.setTypeface(fontLight);

		registerButton = (Button) rootView.findViewById(R.id.registroBoton);
		registerButton.setTypeface(fontRegular);

		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Reached only while the button is enabled, that is, while the last
				// updateSubmitButton call found every rule satisfied.
				submitRegistration();
			}
		});

		ventajasTitle = (TextView) rootView.findViewById(R.id.registro_ventajas);
		ventajasTitle.setTypeface(fontRegular);
		ventajasText = (TextView) rootView.findViewById(R.id.registro_ventajasText);
		ventajasText.setTypeface(fontLight);

		yogurLabel = (TextView) rootView.findViewById(R.id.label_registro_yogur);
		yogurLabel.setTypeface(fontLight);

		regaloLabel = (TextView) rootView.findViewById(R.id.label_registro_regalo);
		regaloLabel.setTypeface(fontLight);

		porcentajeLabel = (TextView) rootView.findViewById(R.id.label_registro_porcentaje);
		porcentajeLabel.setTypeface(fontLight);

		monedaLabel = (TextView) rootView.findViewById(R.id.label_registro_moneda);
		monedaLabel.setTypeface(fontLight);

		// For pt the currency block is hidden. Its label is still filled by setTexts.
		if (References.getInstance().getLanguage().equals("pt")) {
			RelativeLayout monedazone = (RelativeLayout) rootView.findViewById(R.id.registro_moneda_zone);
			monedazone.setVisibility(View.GONE);
		}

		// restore the values of a previous instance of this screen
		Fragment fragment = references.getMainActivity().getCurrentFragment();

		if (fragment != null) {
			// Exact class-name match, so an instance of a subclass is not copied. Only the name,
			// password, email and the two checkboxes carry over. Surnames, sex, postal code and
			// birth date start empty.
			if (fragment.getClass().getName().equals(RegisterViewFragment.class.getName())) {

				RegisterViewFragment viewFragment = (RegisterViewFragment) fragment;

				nameInput.setText(viewFragment.getName2());

				String password = viewFragment.getPassword();
				passwordInput.setText(password);
				// A restored password is checked again and gets the same warning and error style
				// as on focus loss.
				if (!password.equals("")) {
					if (!Password.isValid(password)) {
						showWarningText(Language.getLocalizedString("viewRegistroPasswordInvalid"));

						passwordField.setBackgroundResource(R.drawable.garleno_edit_text_error);
						passwordInput.setErrorType(true);
					}
				}

				String email = viewFragment.getEmail();
				// setText fires the email watcher, which sets emailValid to false. That is why the
				// flag can only be set after this call, as the branches below do.
				emailInput.setText(email);
				// Three cases: a malformed address gets the error state and warning. One confirmed
				// by the previous instance is marked valid without a new request. A well-formed
				// but unconfirmed one triggers a fresh availability check.
				if (!email.equals("")) {
					if (!Email.isValid(email)) {
						emailField.setBackgroundResource(R.drawable.garleno_edit_text_error);
						emailInput.setState(false);
						emailInput.updateIcon();
						showWarningText(Language.getLocalizedString("viewRegistroInvalidEmail"));
					} else if (viewFragment.isEmailValid()) {
						emailField.setBackgroundResource(R.drawable.garleno_edit_text);
						emailInput.setState(true);
						emailInput.updateIcon();
						emailValid = true;
					} else {
						checkEmailAvailability();
					}
				}

				// The check images are set together with the flags so the screen matches the
				// copied state.
				if (viewFragment.isTermsAccepted()) {
					termsAccepted = true;
					button.setImageResource(R.drawable.check_enabled);
				} else {
					termsAccepted = false;
					button.setImageResource(R.drawable.check_disabled);
				}

				if (viewFragment.isAdsAccepted()) {
					adsAccepted = true;
					button1.setImageResource(R.drawable.check_enabled);
				} else {
					adsAccepted = false;
					button1.setImageResource(R.drawable.check_disabled);
				}
			}
		}

		// Clears the stored fragment once its values have been copied.
		References.getInstance().getMainActivity().setCurrentFragment((Fragment) null);

		// setTexts installs the sex adapter and selects its first option before updateSubmitButton
		// reads the selection. The button state then reflects any restored values.
		setTexts();

		updateSubmitButton();

		return rootView;
	}

	/**
	 * Pairs with addView in onCreateView, so the service stops calling back into this
	 * fragment.
	 */
	@Override
	public void onDestroy() {
		accountService.removeView(this);
		super.onDestroy();
	}

	/**
	 * Fills every label from Language. It is also called by refresh, which rebuilds the sex
	 * adapter and resets the selection to the first option. Any exception is only printed, and the
	 * labels after the failing one stay unset.
	 */
	private void setTexts() {

		try {

			References.getInstance();
			sinSesionTitle.setText(Language.getLocalizedString("viewRegistroTitulo"));
			registroTitle.setText(Language.getLocalizedString("viewRegistroConoceText"));

			registroPuntos.setText(Language.getLocalizedString("viewRegistroConsigueText"));

			emailLabel.setText(Language.getLocalizedString("viewRegistroEmailInput"));
			passwordLabel.setText(Language.getLocalizedString("viewRegistroPasswordInput"));
			nameLabel.setText(Language.getLocalizedString("viewRegistroNameInput"));
			terminosLabel.setText(Language.getLocalizedString("viewRegistroTerminosLabel"));

			// The underline spans the whole localized string. The other link texts below are built
			// the same way.
			SpannableString links = new SpannableString(Language.getLocalizedString("viewRegistroTerminosLink"));
			links.setSpan(new UnderlineSpan(), 0, links.length(), 0);
			terminosLink.setText(links);

			terminosLabel2.setText(Language.getLocalizedString("viewRegistroTerminosLabel2"));

			links = new SpannableString(Language.getLocalizedString("viewRegistroTerminosLink2"));
			links.setSpan(new UnderlineSpan(), 0, links.length(), 0);
			terminosLink2.setText(links);

			links = new SpannableString(Language.getLocalizedString("viewRegistroTerminosLink3"));
			links.setSpan(new UnderlineSpan(), 0, links.length(), 0);
			terminosLink3.setText(links);

			terminosLabel3.setText(Language.getLocalizedString("viewRegistroTerminosLabel3"));

			publicidadLabel.setText(Language.getLocalizedString("viewRegistroPublicidadLabel"));
			links = new SpannableString(Language.getLocalizedString("viewRegistroPublicidadLink"));
			links.setSpan(new UnderlineSpan(), 0, links.length(), 0);
			publicidadLink.setText(links);
			publicidadLabel2.setText(Language.getLocalizedString("viewRegistroPublicidadLabel2"));
			publicidadLabel3.setText(Language.getLocalizedString("viewRegistroPublicidadLabel3"));

			registerButton.setText(Language.getLocalizedString("viewRegistroBotonRegistrar"));

			ventajasTitle.setText(Language.getLocalizedString("viewRegistroVentajasTitle"));
			ventajasText.setText(Language.getLocalizedString("viewRegistroVentajasText"));

			// Passed through Html.fromHtml, so these four strings may carry markup that is
			// rendered as styled text.
			yogurLabel.setText(Html.fromHtml(Language.getLocalizedString("viewRegistroLabelYogur")));
			regaloLabel.setText(Html.fromHtml(Language.getLocalizedString("viewRegistroLabelRegalo")));
			porcentajeLabel.setText(Html.fromHtml(Language.getLocalizedString("viewRegistroLabelPorcentaje")));
			monedaLabel.setText(Html.fromHtml(Language.getLocalizedString("viewRegistroLabelMoneda")));

			apellido1Label.setText(Language.getLocalizedString("viewRegistroApellido1Input"));
			apellido2Label.setText(Language.getLocalizedString("viewRegistroApellido2Input"));

			sexoLabel.setText(Language.getLocalizedString("viewTripleOptinSexo"));

			String[] options;
			// es and ca have their own option lists, and every other language falls back to
			// genderOptionsPt.
			if (References.getInstance().getLanguage().equals("es")) {
				options = Constants.genderOptionsEs;
			} else if (References.getInstance().getLanguage().equals("ca")) {
				options = Constants.genderOptionsCa;
			} else {
				options = Constants.genderOptionsPt;
			}

			// Both getView and getDropDownView are overridden, so the closed spinner and its
			// dropdown rows share the regular typeface, dark grey colour and 14.4dp size.
			ArrayAdapter<String> sexoAdapter = new ArrayAdapter<String>(References.getInstance().getMainActivity().getBaseContext(),
					android.R.layout.simple_spinner_item, options) {
				@Override
				public View getDropDownView(int position, View convertView, ViewGroup parent) {
					View view = super.getDropDownView(position, convertView, parent);

					TextView tv = (TextView) view;

					tv.setTypeface(References.getInstance().getRegularTypeface());
					tv.setTextColor(getResources().getColor(R.color.gris_oscuro));
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.4F);
					return view;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View v = super.getView(position, convertView, parent);
					TextView tv = (TextView) v;

					tv.setTypeface(References.getInstance().getRegularTypeface());
					tv.setTextColor(getResources().getColor(R.color.gris_oscuro));
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.4F);
					return v;
				}
			};

			sexoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sexoSpinner.setAdapter(sexoAdapter);

			sexoSpinner.setSelection(0);

			codigoPostalLabel.setText(Language.getLocalizedString("viewTripleOptinCodigoPostal"));

			fechaNacimientoLabel.setText(Language.getLocalizedString("viewTripleOptinFechaNacimiento"));

			facebookButton.setText(Language.getLocalizedString("viewRegisterFacebook"));

		} catch (Exception pEx) {

			pEx.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Sends the tracking data each time the fragment starts, so coming back to this screen
		// counts again.
		GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), gtmData);
	}

	@Override
	public void onPasswordRecoveryResult(JSONObject json) {

	}

	@Override
	public void onLoginResponse(JSONObject json) {

	}

	@Override
	public void onSessionRefreshed(JSONObject json) {

	}

	@Override
	public void onRegistrationResult(JSONObject json) {

		// Hides the loader shown by submitRegistration, whatever the outcome.
		References.getInstance().getMainActivity().showLoader(false);

		String status = JsonReader.getString(json, "status");

		// On status "ok", stores the entered email through setSelectedTag and moves to
		// RegistroCorrectoViewFragment with the go-right animation.
		if (status.equals("ok")) {

			References.getInstance().setSelectedTag(getEmail());

			References.getInstance().getMainActivity().navigateToFragment(RegistroCorrectoViewFragment.class.getName(), Constants.animationGoRight);
		} else {

			String code = JsonReader.getString(json, "code");
			View.OnClickListener onClick = null;
			String title;
			String retry;
			String message;

			// Codes starting with CONEX or NATAP get the localized connection message. Any other
			// code shows the server's own message text. Both cases share the title, the retry
			// label and a retry that resubmits the current field values.
			if (code.startsWith("CONEX") || code.startsWith("NATAP")) {
				title = Language.getLocalizedString("viewPopUpUps");
				message = Language.getLocalizedString("viewPopUpConexionMsg");
				retry = Language.getLocalizedString("viewPopUpConexionBoton");
				onClick = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						submitRegistration();
					}
				};
			} else {
				title = Language.getLocalizedString("viewPopUpUps");
				message = JsonReader.getString(json, "message");
				retry = Language.getLocalizedString("viewPopUpConexionBoton");
				onClick = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						submitRegistration();
					}
				};
			}

			// The error code is passed to the popup along with the message. Only the first button
			// gets a listener.
			References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", title, null, message, code,
					retry, null, onClick, null);
		}
	}

	@Override
	public void onProfileUpdated(JSONObject response) {

	}

	@Override
	public void onAccountNotice(JSONObject response) {

		// Answer to the availability request. On status "ok" the field is shown as valid,
		// emailValid is set and the button is recomputed.
		String status = JsonReader.getString(response, "status");

		if (status.equals("ok")) {
			emailField.setBackgroundResource(R.drawable.garleno_edit_text);
			emailInput.setState(true);
			emailInput.updateIcon();
			emailValid = true;
			updateSubmitButton();
		} else {

			String code = JsonReader.getString(response, "code");
			// Connection codes show a popup whose retry runs checkEmailAvailability again. The
			// email field state and emailValid are left unchanged.
			if (code.startsWith("CONEX") || code.startsWith("NATAP")) {
				String title = Language.getLocalizedString("viewPopUpUps");
				String message = Language.getLocalizedString("viewPopUpConexionMsg");
				String retry = Language.getLocalizedString("viewPopUpConexionBoton");
				View.OnClickListener onClick = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						checkEmailAvailability();
					}
				};

				References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", title, null, message, code,
						retry, null, onClick, null);
			} else if (code.equals("ILSRV0151")) {
				emailField.setBackgroundResource(R.drawable.garleno_edit_text_error);
				emailInput.setState(false);
				emailInput.updateIcon();

				View.OnClickListener goToLogin = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						References.getInstance().pushScreen(BienvenidaViewFragment.class.getName());
						References.getInstance().getMainActivity().navigateToFragment(LoginViewFragment.class.getName(), Constants.animationGoRight);
					}
				};

				showWarning(Html.fromHtml(Language.getLocalizedString("viewRegistroEmailNoDisponibleText")), goToLogin);
			} else {
				// Other failures show the server's message as plain warning text and mark the
				// field as invalid. emailValid is not changed here.
				showWarningText(JsonReader.getString(response, "message"));
				emailField.setBackgroundResource(R.drawable.garleno_edit_text_error);
				emailInput.setState(false);
				emailInput.updateIcon();
			}
		}
	}
}
