/*
 * Edits the signed-in user's personal data: it fills a form from the ProfileService profile and
 * the session password, checks the password and DNI as they are typed, and sends the trimmed
 * values to ProfileService.updatePersonalDetails. onCreateView registers the fragment with
 * ProfileService and onDestroy removes it; while registered, results come back through
 * onPersonalDataUpdated and onProfileUpdated. onCreateView must connect every view before
 * setLabelTexts, fillProfileData and updateSaveButton run, because all of them use the view
 * fields. The analytics map is built in onCreate and sent on each onStart.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.view.ProfileInterfaceView;
import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.models.HistoricoElemento;
import com.garleno.bux.mobile.android.models.Product;
import com.garleno.bux.mobile.android.models.Profile;
import com.garleno.bux.mobile.android.models.Session;
import com.garleno.bux.mobile.android.repository.SessionRepository;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.DNI;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.Password;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.view.GarlenoEditTextValidator;
import com.garleno.bux.mobile.android.utils.view.GarlenoPasswordText;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Datos Personales - Editar Fragment
 * <p>
 */
public class PerfilDatosPersonalesEditarViewFragment extends Fragment implements ProfileInterfaceView {
    /**
     * Assigned in onCreateView. It supplies the profile shown in the form and takes the update
     * request, and its result arrives back here through the interface callbacks.
     */
    private ProfileService profileService;
    private View rootView;

    private RelativeLayout warningBox;
    private TextView warningText;

    private TextView titleText;

    private TextView emailLabel;
    private EditText emailInput;

    private LinearLayout passwordLayout;
    private TextView passwordLabel;
    /**
     * Prefilled from the session rather than the profile. It is checked with Password.isValid on
     * every change and again when it loses focus.
     */
    private GarlenoPasswordText passwordInput;

    private TextView nameLabel;
    private EditText nameInput;

    private TextView surname1Label;
    private EditText surname1Input;

    private TextView surname2Label;
    private EditText surname2Input;

    private LinearLayout genderLayout;
    private TextView genderLabel;
    private Spinner genderSpinner;
    private ImageButton arrowButton;

    private TextView phoneLabel;
    private EditText phoneInput;

    private LinearLayout dniLayout;
    private TextView dniLabel;
    /**
     * Validated with DNI.isValid, except that any text passes when the app language is "pt".
     */
    private GarlenoEditTextValidator dniInput;

    private TextView birthDateLabel;
    /**
     * Holds the birth date as dd/MM/yyyy text. The date picker parses this format back and
     * saveProfile sends it unchanged, so both depend on it.
     */
    private TextView dateValue;

    private Button saveButton;

    /**
     * Filled once in onCreate. onStart replaces it with the map that addUserParams returns.
     */
    private Map<String, String> analyticsParams = new HashMap<>();

    /**
     * Show warning in the view
     *
     * @param text The warning text
     */
    private void showWarning(String text) {
        // Removing the click listener makes a tap on the warning do nothing. The box is set to
        // GONE only in onCreateView, so once shown it stays visible while the fragment lives.
        this.warningText.setText(text);
        this.warningText.setOnClickListener(null);
        this.warningBox.setVisibility(View.VISIBLE);
    }

    /**
     * Check if the save button has to be enabled/disabled.
     */
    private void updateSaveButton() {
        // Runs on each password or DNI text change, on DNI blur, and once at the end of
        // onCreateView, so the button always reflects the current field contents.
        String password = this.passwordInput.getText().toString().trim();
        String dni = this.dniInput.getText().toString().trim();
        boolean tmp = References.getInstance().getLanguage().equals("pt") || DNI.isValid(dni);
        // The button is enabled only when the password is valid and the DNI is empty, valid, or
        // the language is "pt". For example, in "pt" with a valid password and DNI "abc", tmp is
        // true and the button is enabled; in "es" the same text enables it only if DNI.isValid
        // accepts it.
        if (!Password.isValid(password) || !(dni.equals("") || tmp)) {
            this.saveButton.setEnabled(false);
        } else {
            this.saveButton.setEnabled(true);
        }
    }

    /**
     * Save profile
     */
    private void saveProfile() {
        // Every field is read trimmed. The email is shown but not sent, since its input is not
        // focusable and is absent from the update call. The retry button in onPersonalDataUpdated
        // calls this again and re-reads whatever the fields hold at that moment.
        String password = this.passwordInput.getText().toString().trim();
        String name = this.nameInput.getText().toString().trim();
        String surname1 = this.surname1Input.getText().toString().trim();
        String surname2 = this.surname2Input.getText().toString().trim();
        String gender = this.genderSpinner.getSelectedItem().toString().trim();
        String phone = this.phoneInput.getText().toString().trim();
        String dni = this.dniInput.getText().toString().trim();
        String birthDate = this.dateValue.getText().toString().trim();

        // Show loader and send the profile data to the profile service
        References.getInstance().getMainActivity().showLoader(true);
        // Values are sent trimmed. The gender is the localized text of the selected option, and
        // the birth date is in the displayed dd/MM/yyyy form. The loader shown above stays up
        // until onPersonalDataUpdated hides it.
        this.profileService.updatePersonalDetails(password, name, surname1, surname2, gender, phone, dni, birthDate);
    }

    /**
     * Set the texts for the labels
     */
    private void setLabelTexts() {
        // Title text
        this.titleText.setText(Language.getLocalizedString("viewPerfilDatosPersonalesEdit"));

        // Email label
        this.emailLabel.setText(Language.getLocalizedString("viewPerfilDatosPersonalesEditEmail"));

        // Password label
        this.passwordLabel.setText(Language.getLocalizedString("viewPerfilDatosPersonalesEditPassword"));

        // Name label
        this.nameLabel.setText(Language.getLocalizedString("viewPerfilDatosPersonalesEditNombre"));

        // Surname 1 label
        this.surname1Label.setText(Language.getLocalizedString("viewPerfilDatosPersonalesEditApellido1"));

        // Surname 2 label
        this.surname2Label.setText(Language.getLocalizedString("viewPerfilDatosPersonalesEditApellido2"));

        // Gender label
        this.genderLabel.setText(Language.getLocalizedString("viewPerfilDatosPersonalesEditSexo"));

        // Gender spinner
        String[] gender = References.getInstance().getLanguage().equals("es") ? Constants.genderOptionsEs :
                References.getInstance().getLanguage().equals("ca") ? Constants.genderOptionsCa : Constants.genderOptionsPt;
        // The option list is picked by language: "es", then "ca", and any other language falls
        // back to the Portuguese list. getResources inside the adapter resolves to the fragment's
        // resources, so rows can only be drawn while the fragment is attached.
        ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(References.getInstance().getMainActivity().getBaseContext(), android.R.layout.simple_spinner_item, gender) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // The dropdown rows get the same regular typeface, dark grey colour and 14.4dip
                // size that getView gives the closed spinner, so the open list and the selected
                // item look alike.
                View view = super.getDropDownView(position, convertView, parent);
                TextView textView = (TextView) view;
                textView.setTypeface(References.getInstance().getRegularTypeface());
                textView.setTextColor(getResources().getColor(R.color.gris_oscuro));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.4f);
                return view;
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view;
                textView.setTypeface(References.getInstance().getRegularTypeface());
                textView.setTextColor(getResources().getColor(R.color.gris_oscuro));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.4f);
                return view;
            }
        };
        genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // A new adapter is set on every call, which resets the selection. That is why refresh
        // calls this before fillProfileData, which picks the saved gender.
        this.genderSpinner.setAdapter(genderAdapter);
        // This is only a default; fillProfileData overwrites it with the profile's gender.
        this.genderSpinner.setSelection(0);

        // Phone label
        this.phoneLabel.setText(Language.getLocalizedString("viewPerfilDatosPersonalesEditTelefono"));

        // DNI label
        this.dniLabel.setText(Language.getLocalizedString("viewPerfilDatosPersonalesEditDNI"));

        // Birth date label
        this.birthDateLabel.setText(Language.getLocalizedString("viewPerfilDatosPersonalesEditFechaNacimiento"));

        // Save button
        this.saveButton.setText(Language.getLocalizedString("viewPerfilDatosPersonalesEditGuardar"));
    }

    /**
     * Return the string of gender
     */
    private String toGenderOption(String gender) {
        // Maps the stored gender value to the option text of the current language. "Prefiero no
        // indicarlo" maps to index 0 and "hombre" to index 1, and in Portuguese "Homem" also maps
        // to index 1; any other value maps to index 2. For example, language "ca" with "hombre"
        // gives genderOptionsCa[1]. gender must not be null, because equals is called on it.
        return References.getInstance().getLanguage().equals("es") ?
                (gender.equals("Prefiero no indicarlo") ? Constants.genderOptionsEs[0] : (gender.equals("hombre") ? Constants.genderOptionsEs[1] : Constants.genderOptionsEs[2])) :
                References.getInstance().getLanguage().equals("ca") ?
                        (gender.equals("Prefiero no indicarlo") ? Constants.genderOptionsCa[0] : (gender.equals("hombre") ? Constants.genderOptionsCa[1] : Constants.genderOptionsCa[2])) :
                        (gender.equals("Prefiero no indicarlo") ? Constants.genderOptionsPt[0] : (gender.equals("hombre") || gender.equals("Homem") ? Constants.genderOptionsPt[1] : Constants.genderOptionsPt[2]));
    }

    /**
     * Fill profile data in UI
     */
    private void fillProfileData() {
        // Setting the password and DNI texts fires their TextWatchers, which call
        // updateSaveButton. This is why saveButton must already be connected before this runs.
        Profile profile = this.profileService.getProfile();
        Session session = SessionRepository.getInstance().getSession();
        this.emailInput.setText(profile.getEmail());
        this.passwordInput.setText(session.fetchPassword());
        this.nameInput.setText(profile.getName());
        this.surname1Input.setText(profile.getSubname1());
        this.surname2Input.setText(profile.getSubname2());
        this.phoneInput.setText(profile.getTelefono());
        this.dniInput.setText(profile.getDni());
        this.dateValue.setText(profile.getFechaNacimiento());

        String[] genderOptions = References.getInstance().getLanguage().equals("es") ? Constants.genderOptionsEs :
                References.getInstance().getLanguage().equals("ca") ? Constants.genderOptionsCa : Constants.genderOptionsPt;
        // toGenderOption returns an element of the same language array, so these comparisons only
        // recover its index. Any value that is not option 0 or 1 selects index 2.
        if (toGenderOption(profile.getSexo()).equals(genderOptions[0])) {
            this.genderSpinner.setSelection(0);
        } else if (toGenderOption(profile.getSexo()).equals(genderOptions[1])) {
            this.genderSpinner.setSelection(1);
        } else  {
            this.genderSpinner.setSelection(2);
        }
    }

    /**
     * Set the label texts and fill the profile data
     */
    @Override
    public void refresh() {
        // Labels come first because setLabelTexts replaces the spinner adapter; fillProfileData
        // then restores the selection.
        this.setLabelTexts();
        this.fillProfileData();
    }

    /**
     * Reload profile data on view layer
     */
    @Override
    public void onProfileUpdated() {
        // Only the data is refilled. The existing spinner adapter is kept, so setSelection works
        // on the options already loaded.
        this.fillProfileData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Analytics params for trackView
        this.analyticsParams.put("screenName", "Perfil Usuario/Datos Personales/Editar");
        this.analyticsParams.put("level1", "Perfil Usuario");
        this.analyticsParams.put("level2", "Datos Personales");
        this.analyticsParams.put("level3", "Editar");
        // The language is captured once, at creation. A later language change does not update this
        // map until the fragment is created again.
        this.analyticsParams.put("language", References.getInstance().getLanguage());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.profileService = ProfileService.getInstance();
        // Paired with removeView in onDestroy. While registered, ProfileService can call any of
        // the ProfileInterfaceView methods below.
        this.profileService.addView(this);

        Typeface regularTypeface = References.getInstance().getRegularTypeface();
        Typeface boldTypeface = References.getInstance().getBoldTypeface();

        // Inflate the layout for this fragment
        this.rootView = inflater.inflate(R.layout.fragment_perfil_datos_personales_editar, container, false);

        // Connect components
        this.warningBox = (RelativeLayout) this.rootView.findViewById(R.id.warning_box);
        this.warningText = (TextView) this.rootView.findViewById(R.id.warning_box_text);
        this.warningText.setTypeface(regularTypeface);
        // Hidden at start; only showWarning makes it visible.
        this.warningBox.setVisibility(View.GONE);
        this.titleText = (TextView) this.rootView.findViewById(R.id.datos_personales_edit_title);
        this.titleText.setTypeface(regularTypeface);
        LinearLayout emailLayout = (LinearLayout) this.rootView.findViewById(R.id.datos_personales_edit_email);
        this.emailLabel = (TextView) emailLayout.findViewById(R.id.editTextPlaceHolder);
        this.emailLabel.setTypeface(regularTypeface);
        this.emailInput = (EditText) this.rootView.findViewById(R.id.editTextInput);
        this.emailInput.setTypeface(regularTypeface);
        // The email cannot be focused, so it acts as a read-only display; saveProfile never sends
        // it.
        this.emailInput.setFocusable(false);
        this.emailInput.setFocusableInTouchMode(false);
        this.passwordLayout = (LinearLayout) this.rootView.findViewById(R.id.datos_personales_edit_password);
        this.passwordLayout.setBackgroundResource(R.drawable.garleno_edit_text);
        this.passwordLabel = (TextView) this.passwordLayout.findViewById(R.id.editTextPlaceHolder);
        this.passwordLabel.setTypeface(regularTypeface);
        this.passwordInput = (GarlenoPasswordText) this.passwordLayout.findViewById(R.id.editTextInput);
        // Tapping the label focuses the input and sends it a synthetic down and up touch at (0,0),
        // so the input reacts as if the user had tapped it. The name, surname, phone and DNI
        // labels repeat the same pattern.
        this.passwordLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PerfilDatosPersonalesEditarViewFragment.this.passwordInput.requestFocus();
                PerfilDatosPersonalesEditarViewFragment.this.passwordInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                PerfilDatosPersonalesEditarViewFragment.this.passwordInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        });
        this.passwordInput.setTypeface(regularTypeface);
        // Gaining focus always clears the error style. Losing focus with an invalid password shows
        // the warning and the error style. A valid password on blur changes nothing, because the
        // error style was already cleared when focus came in.
        this.passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    PerfilDatosPersonalesEditarViewFragment.this.passwordLayout.setBackgroundResource(R.drawable.garleno_edit_text);
                    PerfilDatosPersonalesEditarViewFragment.this.passwordInput.setErrorType(false);
                } else {
                    String password = PerfilDatosPersonalesEditarViewFragment.this.passwordInput.getText().toString().trim();
                    if (!Password.isValid(password)) {
                        PerfilDatosPersonalesEditarViewFragment.this.showWarning(Language.getLocalizedString("viewPerfilDatosPersonalesPasswordInvalid"));
                        PerfilDatosPersonalesEditarViewFragment.this.passwordLayout.setBackgroundResource(R.drawable.garleno_edit_text_error);
                        PerfilDatosPersonalesEditarViewFragment.this.passwordInput.setErrorType(true);
                    }
                }
            }
        });
        // Only onTextChanged does work: each edit re-checks whether saving is allowed.
        this.passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                PerfilDatosPersonalesEditarViewFragment.this.updateSaveButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        LinearLayout nameLayout = (LinearLayout) this.rootView.findViewById(R.id.datos_personales_edit_nombre);
        this.nameLabel = (TextView) nameLayout.findViewById(R.id.editTextPlaceHolder);
        this.nameLabel.setTypeface(regularTypeface);
        this.nameInput = (EditText) nameLayout.findViewById(R.id.editTextInput);
        this.nameLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PerfilDatosPersonalesEditarViewFragment.this.nameInput.requestFocus();
                PerfilDatosPersonalesEditarViewFragment.this.nameInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                PerfilDatosPersonalesEditarViewFragment.this.nameInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        });
        this.nameInput.setTypeface(regularTypeface);
        LinearLayout surname1Layout = (LinearLayout) this.rootView.findViewById(R.id.datos_personales_edit_apellido1);
        this.surname1Label = (TextView) surname1Layout.findViewById(R.id.editTextPlaceHolder);
        this.surname1Label.setTypeface(regularTypeface);
        this.surname1Input = (EditText) surname1Layout.findViewById(R.id.editTextInput);
        this.surname1Label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PerfilDatosPersonalesEditarViewFragment.this.surname1Input.requestFocus();
                PerfilDatosPersonalesEditarViewFragment.this.surname1Input.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                PerfilDatosPersonalesEditarViewFragment.this.surname1Input.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        });
        this.surname1Input.setTypeface(regularTypeface);
        LinearLayout surname2Layout = (LinearLayout) this.rootView.findViewById(R.id.datos_personales_edit_apellido2);
        this.surname2Label = (TextView) surname2Layout.findViewById(R.id.editTextPlaceHolder);
        this.surname2Label.setTypeface(regularTypeface);
        this.surname2Input = (EditText) surname2Layout.findViewById(R.id.editTextInput);
        this.surname2Label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PerfilDatosPersonalesEditarViewFragment.this.surname2Input.requestFocus();
                PerfilDatosPersonalesEditarViewFragment.this.surname2Input.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                PerfilDatosPersonalesEditarViewFragment.this.surname2Input.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        });
        this.surname2Input.setTypeface(regularTypeface);
        this.genderLayout = (LinearLayout) this.rootView.findViewById(R.id.datos_personales_edit_sexo);
        this.genderLabel = (TextView) this.genderLayout.findViewById(R.id.editTextPlaceHolder);
        this.genderLabel.setTypeface(regularTypeface);
        this.genderLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so it does not cover the spinner list that
                // performClick opens.
                References.getInstance().getMainActivity().hideKeyboard();
                PerfilDatosPersonalesEditarViewFragment.this.genderSpinner.requestFocus();
                PerfilDatosPersonalesEditarViewFragment.this.genderSpinner.performClick();
            }
        });
        this.genderSpinner = (Spinner) this.genderLayout.findViewById(R.id.selectorInput);
        this.arrowButton = (ImageButton) this.genderLayout.findViewById(R.id.boton_flecha);
        this.arrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Scales the arrow from 75% to full size about its centre over 200 ms. The spinner
                // opens only in onAnimationEnd, after the animation has finished.
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(200);
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Empty implementation on purpose.
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        References.getInstance().getMainActivity().hideKeyboard();
                        PerfilDatosPersonalesEditarViewFragment.this.genderSpinner.requestFocus();
                        PerfilDatosPersonalesEditarViewFragment.this.genderSpinner.performClick();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        // Empty implementation on purpose.
                    }
                });
                v.startAnimation(scaleAnimation);
            }
        });
        LinearLayout phoneLayout = (LinearLayout) this.rootView.findViewById(R.id.datos_personales_edit_telefono);
        this.phoneLabel = (TextView) phoneLayout.findViewById(R.id.editTextPlaceHolder);
        this.phoneLabel.setTypeface(regularTypeface);
        this.phoneInput = (EditText) phoneLayout.findViewById(R.id.editTextInput);
        this.phoneLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PerfilDatosPersonalesEditarViewFragment.this.phoneInput.requestFocus();
                PerfilDatosPersonalesEditarViewFragment.this.phoneInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                PerfilDatosPersonalesEditarViewFragment.this.phoneInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        });
        this.phoneInput.setTypeface(regularTypeface);
        // Restricts the keyboard to phone input; the value is still sent as plain text.
        this.phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        this.dniLayout = (LinearLayout) this.rootView.findViewById(R.id.datos_personales_edit_dni);
        this.dniLabel = (TextView) this.dniLayout.findViewById(R.id.editTextPlaceHolder);
        this.dniLabel.setTypeface(regularTypeface);
        this.dniInput = (GarlenoEditTextValidator) this.dniLayout.findViewById(R.id.editTextInput);
        this.dniLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PerfilDatosPersonalesEditarViewFragment.this.dniInput.requestFocus();
                PerfilDatosPersonalesEditarViewFragment.this.dniInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                PerfilDatosPersonalesEditarViewFragment.this.dniInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        });
        // Hands the surrounding layout to the validator view; the calls below then manage its
        // icon, while the background is set from this fragment.
        this.dniInput.setEmailLayout(dniLayout);
        this.dniInput.hideIcon();
        this.dniLabel.setTypeface(regularTypeface);
        this.dniInput.setTypeface(regularTypeface);
        // Runs only on blur. Unlike updateSaveButton, this check has no exemption for empty text,
        // so an empty DNI gets the warning whenever DNI.isValid rejects it, even though saving
        // stays allowed.
        this.dniInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String dni = PerfilDatosPersonalesEditarViewFragment.this.dniInput.getText().toString().trim();
                    boolean tmp = References.getInstance().getLanguage().equals("pt") || DNI.isValid(dni);
                    if (!tmp) {
                        PerfilDatosPersonalesEditarViewFragment.this.dniLayout.setBackgroundResource(R.drawable.garleno_edit_text_error);
                        PerfilDatosPersonalesEditarViewFragment.this.dniInput.updateIcon();
                        PerfilDatosPersonalesEditarViewFragment.this.showWarning(Language.getLocalizedString("viewPerfilDatosPersonalesInvalidDNI"));
                    } else {
                        PerfilDatosPersonalesEditarViewFragment.this.dniLayout.setBackgroundResource(R.drawable.garleno_edit_text);
                        // A passing DNI marks the validator state as valid before its icon is
                        // redrawn. The save button is then re-checked, because a blur can follow a
                        // change that left the button stale.
                        PerfilDatosPersonalesEditarViewFragment.this.dniInput.setState(true);
                        PerfilDatosPersonalesEditarViewFragment.this.dniInput.updateIcon();
                        PerfilDatosPersonalesEditarViewFragment.this.updateSaveButton();
                    }
                }
            }
        });
        this.dniInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                PerfilDatosPersonalesEditarViewFragment.this.updateSaveButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        LinearLayout birthDateLayout = (LinearLayout) this.rootView.findViewById(R.id.datos_personales_edit_fecha_nacimiento);
        this.birthDateLabel = (TextView) birthDateLayout.findViewById(R.id.editTextPlaceHolder);
        this.birthDateLabel.setTypeface(regularTypeface);
        this.dateValue = (TextView) birthDateLayout.findViewById(R.id.datepickerValue);
        this.birthDateLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                References.getInstance().getMainActivity().hideKeyboard();
                PerfilDatosPersonalesEditarViewFragment.this.dateValue.requestFocus();
                PerfilDatosPersonalesEditarViewFragment.this.dateValue.performClick();
            }
        });
        this.dateValue.setTypeface(regularTypeface);
        this.dateValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                // The default date is today minus 18 years. It is used when no birth date is set
                // yet.
                calendar.add(Calendar.YEAR, -18);
                String date = PerfilDatosPersonalesEditarViewFragment.this.dateValue.getText().toString();
                if (!date.equals("")) {
                    String[] tokens = date.split("/");
                    // Parses the dd/MM/yyyy text, subtracting 1 from the month because Calendar
                    // months start at 0. For example, "07/03/1990" splits into ["07","03","1990"]
                    // and becomes set(1990, 2, 7). Text with fewer than three parts or non-numeric
                    // parts would throw here.
                    calendar.set(Integer.parseInt(tokens[2]), Integer.parseInt(tokens[1]) - 1, Integer.parseInt(tokens[0]));
                }
                DatePickerDialog datePickerDialog = new DatePickerDialog(PerfilDatosPersonalesEditarViewFragment.this.getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // The picker's month is zero-based, so 1 is added, and the day and month
                        // are zero-padded to two digits. For example, year 1990, month 2, day 7
                        // gives "07/03/1990", the same format parsed above.
                        String yearString = String.valueOf(year);
                        String monthString;
                        if (month + 1 < 10) {
                            monthString = (month < 9 ? "0" : "") + String.valueOf(month + 1);
                        } else {
                            monthString = String.valueOf(month + 1);
                        }
                        String dayString;
                        if  (day < 10) {
                            dayString = (day >= 10 ? "" : "0") + String.valueOf(day);
                        } else {
                            dayString = String.valueOf(day);
                        }
                        PerfilDatosPersonalesEditarViewFragment.this.dateValue.setText(dayString + "/" + monthString + "/" + yearString);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                // Future dates cannot be picked; today is the latest allowed day.
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();
            }
        });
        this.saveButton = (Button) this.rootView.findViewById(R.id.boton_guardar);
        this.saveButton.setTypeface(boldTypeface);
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is a shared debounce. The click goes through only when more than
                // Constants.timeoutMillis has passed since the main activity's last recorded
                // action, and it then records the current time. A second tap inside that window is
                // ignored, which prevents duplicate update requests.
                long currentTime = (new Date()).getTime();
                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < currentTime) {
                    References.getInstance().getMainActivity().setLastActionTime(currentTime);
                    PerfilDatosPersonalesEditarViewFragment.this.saveProfile();
                }
            }
        });

        // Set the texts for labels
        this.setLabelTexts();

        // Fill the profile data
        this.fillProfileData();

        // Update save button when starts editing
        this.updateSaveButton();

        // Simulate a touch in the pass input
        new Handler().postDelayed(new Runnable() {
            // The 50 ms delay, posted on the handler of the thread running onCreateView, lets the
            // new layout attach before the password field is focused and tapped. The password
            // field therefore has focus when the screen opens.
            @Override
            public void run() {
                PerfilDatosPersonalesEditarViewFragment.this.passwordInput.requestFocus();
                PerfilDatosPersonalesEditarViewFragment.this.passwordInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                PerfilDatosPersonalesEditarViewFragment.this.passwordInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        }, 50);

        // The root view is kept in a field so onPersonalDataUpdated can clear focus across the
        // whole form.
        return this.rootView;
    }

    /**
     * This fragment handles only personal-data results and onProfileUpdated. The other
     * ProfileInterfaceView callbacks are left empty so results for other screens are ignored here.
     */
    @Override
    public void onQrResult(JSONObject data) {
    }

    @Override
    public void onPersonalDataUpdated(JSONObject data) {
        // Hides the loader that saveProfile showed, on success and on failure alike.
        References.getInstance().getMainActivity().showLoader(false);
        // Clearing focus fires the focus-loss listeners, so the password and DNI checks may run
        // and show their warnings before the result is handled.
        this.rootView.clearFocus();
        // A "status" of "ok" leaves the screen through the main activity's back handling. Any
        // other status is treated as an error and reported by its "code".
        if (JsonReader.getString(data, "status").equals("ok")) {
            References.getInstance().getMainActivity().handleBackPress();
        } else {
            String error = JsonReader.getString(data, "code");
            // Codes starting with "CONEX" or "NATAP" are treated as connection errors. Their
            // popup's button calls saveProfile again with the current field values. Any other code
            // shows the server's "message" with no action button.
            if (error.startsWith("CONEX") || error.startsWith("NATAP")) {
                References.getInstance().getMainActivity().showPopUp(
                        "WARNING_TYPE",
                        Language.getLocalizedString("viewPopUpUps"),
                        null,
                        Language.getLocalizedString("viewPopUpConexionMsg"),
                        error,
                        Language.getLocalizedString("viewPopUpConexionBoton"),
                        null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PerfilDatosPersonalesEditarViewFragment.this.saveProfile();
                            }
                        }, null);
            } else {
                References.getInstance().getMainActivity().showPopUp(
                        "WARNING_TYPE",
                        Language.getLocalizedString("viewPopUpUps"),
                        null,
                        JsonReader.getString(data, "message"),
                        error,
                        null,
                        null,
                        null,
                        null);
            }
        }
    }

    /**
     * Intentionally empty, like the other unrelated callbacks here.
     */
    @Override
    public void onPointsLoaded(JSONObject data) {
    }

    @Override
    public void onGdprUpdated(JSONObject data) {
    }

    @Override
    public void onAddressUpdated(JSONObject data) {
    }

    @Override
    public void onFamiliarSaved(JSONObject data) {
    }

    @Override
    public void onFamiliarDeleted(JSONObject data) {
    }

    @Override
    public void onFamiliarAdded(JSONObject data) {
    }

    @Override
    public void onProductsLoaded(JSONObject data, List<Product> list) {
    }

    @Override
    public void onCouponsLoaded(JSONObject data, List<Coupon> list) {
    }

    @Override
    public void onHistoryLoaded(JSONObject data, List<HistoricoElemento> list, String task) {
    }

    @Override
    public void onDestroy() {
        // Unregisters before the fragment is destroyed, so ProfileService stops calling into views
        // this fragment no longer manages.
        this.profileService.removeView(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // Runs on every start, so the screen view is tracked each time the fragment becomes
        // visible, and addUserParams refreshes the user fields in the map first.
        super.onStart();

        // Track analytics event
        this.analyticsParams = References.getInstance().getMainActivity().addUserParams(this.analyticsParams);
        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), this.analyticsParams);
    }
}
