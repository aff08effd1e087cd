/*
 * Shows and saves a form for editing one relative stored in the current user's profile. Which
 * relative is edited depends on the session code returned by the main activity. onCreateView binds
 * the views and wires their click handlers, then calls populateForm to set the localized labels
 * and the gender spinner, and then loadFamiliarData to fill the fields from the ProfileService
 * profile. The save button calls submitForm, which checks the fields, shows the loader and calls
 * profileService.editFamiliar. The result comes back through onFamiliarSaved, because the fragment
 * registers itself with the service in onCreateView and removes itself in onDestroy. populateForm
 * must run before loadFamiliarData, since it installs a fresh adapter and resets the selection to
 * index 0.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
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
import com.garleno.bux.mobile.android.interfaces.view.ProfileInterfaceView;
import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.models.HistoricoElemento;
import com.garleno.bux.mobile.android.models.Product;
import com.garleno.bux.mobile.android.models.Profile;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Implements ProfileInterfaceView so the shared ProfileService can call back into this screen. Of
 * those callbacks, only onProfileUpdated and onFamiliarSaved do any work here.
 */
public class PerfilDatosPersonalesEditarFamiliarViewFragment extends Fragment implements ProfileInterfaceView {

    // Service
    private ProfileService profileService;

    // Component
    private View rootView;

    // Components
    private TextView titleView, relationshipLabel, nameLabel, birthDateLabel, genderLabel;
    /**
     * relationshipInput is made non-focusable in onCreateView, so it only displays the
     * relationship label chosen by relationshipCode. The user cannot type into it.
     */
    private EditText relationshipInput, nameInput;
    /**
     * Holds the birth date as dd/MM/yyyy text. The date picker both writes this text and parses it
     * back, and submitForm sends it unchanged.
     */
    private TextView birthDateValue;
    /**
     * Wraps the gender label, spinner and arrow, so that loadFamiliarData can hide all three
     * together for parents.
     */
    private LinearLayout genderContainer;
    private Spinner genderSpinner;
    private ImageButton arrowButton;
    private Button saveButton;

    // Private variables
    private String relationshipCode;
    /**
     * Filled with the screen names in onCreate. onStart replaces it with the map returned by
     * addUserParams before tracking.
     */
    private Map<String, String> analyticsParams = new HashMap<String, String>();
    List<String> options;

    /**
     * Runs the same two steps, in the same order, as the end of onCreateView. If loadFamiliarData
     * ran first, populateForm's new adapter and setSelection(0) would overwrite the loaded gender.
     */
    @Override
    public void refresh() {
        this.populateForm();
        this.loadFamiliarData();
    }

    /**
     * Called from the throttled save button and from the retry button of the connection-error
     * popup. Each call reads the current field values again. The loader shown here is hidden again
     * in onFamiliarSaved.
     */
    private void submitForm() {

        // Get the values from the form fields
        String name = this.nameInput.getText().toString().trim();
        String birth = this.birthDateValue.getText().toString().trim();
        // The spinner item is one of the localized labels from the current language's gender
        // array. The selected label is therefore what gets sent, even when the gender row is
        // hidden for a parent.
        String gender = this.genderSpinner.getSelectedItem().toString().trim();

        // Close keyboard
        this.rootView.clearFocus();
        References.getInstance().getMainActivity().hideKeyboard();
        References.getInstance().getMainActivity().hidePopUps();

        // Check that there's no empty fields
        if(name.equals("") || birth.equals("") || gender.equals("")) {
            References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, Language.getLocalizedString("viewPopUpEmptyFieldsMsg"), null, null, null, null, null);
            return;
        }

        // Show loader
        References.getInstance().getMainActivity().showLoader(true);

        // Save profile
        this.profileService.editFamiliar(this.relationshipCode, name, birth, gender);
    }

    /**
     * Turns the stored gender value into a label from the current language's array, so
     * loadFamiliarData can match it against the spinner order. For "es" and "ca", only an exact,
     * case-sensitive "hombre" maps to index 0. Any other value, including "" and "Homem", maps to
     * index 1. For other languages, both "hombre" and "Homem" map to genderBinaryPt[0]. A null aux
     * throws inside equals, and loadFamiliarData's catch absorbs that.
     */
    private String resolveGender(String aux) {
        String gender = "";
        // Get the gender text
        if(References.getInstance().getLanguage().equals("es")) {
            gender = aux.equals("hombre") ? Constants.genderBinaryEs[0] : Constants.genderBinaryEs[1];
        } else if(References.getInstance().getLanguage().equals("ca")) {
            gender = aux.equals("hombre") ? Constants.genderBinaryCa[0] : Constants.genderBinaryCa[1];
        } else if(aux.equals("hombre") || aux.equals("Homem")) {
            gender = Constants.genderBinaryPt[0];
        } else {
            gender = Constants.genderBinaryPt[1];
        }
        return gender;
    }

    /**
     * Sets every static label and builds the gender adapter for the current language. Any
     * exception is printed and swallowed, so a failure midway leaves the later labels and the
     * adapter unset.
     */
    private void populateForm() {
        // Set labels
        try {
            this.titleView.setText(Language.getLocalizedString("viewPerfilDatosPersonalesEditFamiliar"));
            this.relationshipLabel.setText(Language.getLocalizedString("viewPerfilDatosPersonalesParentesco"));
            this.nameLabel.setText(Language.getLocalizedString("viewPerfilDatosPersonalesNombre"));
            this.birthDateLabel.setText(Language.getLocalizedString("viewPerfilDatosPersonalesFechaNacimiento"));
            this.genderLabel.setText(Language.getLocalizedString("viewPerfilDatosPersonalesSexo"));
            String[] labels = null;
            if(References.getInstance().getLanguage().equals("es")) { labels = Constants.genderBinaryEs; }
            else if(References.getInstance().getLanguage().equals("ca")) { labels = Constants.genderBinaryCa; }
            else { labels = Constants.genderBinaryPt; }
            // The anonymous adapter styles the closed spinner (getView) and each dropdown row
            // (getDropDownView) the same way: regular typeface, the gris_oscuro color and 14.4dp
            // text. The cast to TextView relies on both Android simple_spinner layouts having a
            // TextView as their root.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(References.getInstance().getMainActivity().getBaseContext(), android.R.layout.simple_spinner_item,  labels){
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);

                    TextView tv = (TextView) view;
                    tv.setTypeface(References.getInstance().getRegularTypeface());
                    tv.setTextColor(getResources().getColor(R.color.gris_oscuro));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14.4f);
                    return view;
                }
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);

                    TextView tv = (TextView) view;
                    tv.setTypeface(References.getInstance().getRegularTypeface());
                    tv.setTextColor(getResources().getColor(R.color.gris_oscuro));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14.4f);

                    return view;
                }
            };
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.genderSpinner.setAdapter(adapter);
            // Index 0 is the default until loadFamiliarData picks the stored gender.
            this.genderSpinner.setSelection(0);
            this.saveButton.setText(Language.getLocalizedString("viewPerfilDatosPersonalesEditFamiliarButton"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the form from the cached profile for the relative named by the session code. Each
     * field starts as "". Any code not handled by the switch leaves name, birth date and
     * relationship blank and resolves the gender to index 1 as above. A null session code makes
     * the String switch throw, and the catch below absorbs that and leaves the fields untouched.
     */
    private void loadFamiliarData() {

        try {
            // Get current profile
            Profile p = this.profileService.getProfile();

            // Default values
            String birth = "", gender = "", relationshipLabel = "", name = "";

            // Action flag code
            this.relationshipCode = References.getInstance().getMainActivity().getSessionCode();
            // Each case picks the getters for one relative. All eight HIJO codes share one label
            // key, as do all eight HERMANO codes, so the relationship field cannot tell the
            // numbered slots apart. The OTRO cases read gender from the FamHogar getters.
            switch (relationshipCode) {
                // PADRE and MADRE read no gender, so gender stays "" for them, and their gender
                // row is hidden further down.
                case "PADRE":
                    relationshipLabel = Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_PADR");
                    name = p.getNombrePadre();
                    birth = p.getFechaNacPadre();
                    break;
                case "MADRE":
                    relationshipLabel = Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_MADR");
                    name = p.getNombreMadre();
                    birth = p.getFechaNacMadre();
                    break;
                case "PAREJA":
                    relationshipLabel = Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_PAREJ");
                    name = p.getNombrePareja();
                    birth = p.getFechaNacPareja();
                    gender = p.getSexoPareja();
                    break;
                case "HIJO1":
                    relationshipLabel = Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HIJO");
                    name = p.getNombreHijo1();
                    birth = p.getFechaNacHijo1();
                    gender = p.getSexoHijo1();
                    break;
                case "HIJO2":
                    relationshipLabel = Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HIJO");
                    name = p.getNombreHijo2();
                    birth = p.getFechaNacHijo2();
                    gender = p.getSexoHijo2();
                    break;
                case "HIJO3":
                    relationshipLabel = Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HIJO");
                    name = p.getNombreHijo3();
                    birth = p.getFechaNacHijo3();
                    gender = p.getSexoHijo3();
                    break;
                case "HIJO4":
                    relationshipLabel = Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HIJO");
                    name = p.getNombreHijo4();
                    birth = p.getFechaNacHijo4();
                    gender = p.getSexoHijo4();
                    break;
                case "HIJO5":
                    relationshipLabel = Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HIJO");
                    name = p.getNombreHijo5();
                    birth = p.getFechaNacHijo5();
                    gender = p.getSexoHijo5();
                    break;
                case "HIJO6":
                    relationshipLabel = Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HIJO");
                    name = p.getNombreHijo6();
                    birth = p.getFechaNacHijo6();
                    gender = p.getSexoHijo6();
                    break;
                case "HIJO7":
                    relationshipLabel = Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HIJO");
                    name = p.getNombreHijo7();
                    birth = p.getFechaNacHijo7();
                    gender = p.getSexoHijo7();
                    break;
                case "HIJO8":
                    relationshipLabel = Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HIJO");
                    name = p.getNombreHijo8();
                    birth = p.getFechaNacHijo8();
                    gender = p.getSexoHijo8();
                    break;
                case "HERMANO1":
                    relationshipLabel = Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HERMANO");
                    name = p.getNombreHermano1();
                    birth = p.getFechaNacHermano1();
                    gender = p.getSexoHermano1();
                    break;
                case "HERMANO2":
                    relationshipLabel = Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HERMANO");
                    name = p.getNombreHermano2();
                    birth = p.getFechaNacHermano2();
                    gender = p.getSexoHermano2();
                    break;
                case "HERMANO3":
                    relationshipLabel = Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HERMANO");
                    name = p.getNombreHermano3();
                    birth = p.getFechaNacHermano3();
                    gender = p.getSexoHermano3();
                    break;
                case "HERMANO4":
                    relationshipLabel = Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HERMANO");
                    name = p.getNombreHermano4();
                    birth = p.getFechaNacHermano4();
                    gender = p.getSexoHermano4();
                    break;
                case "HERMANO5":
                    relationshipLabel = Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HERMANO");
                    name = p.getNombreHermano5();
                    birth = p.getFechaNacHermano5();
                    gender = p.getSexoHermano5();
                    break;
                case "HERMANO6":
                    relationshipLabel = Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HERMANO");
                    name = p.getNombreHermano6();
                    birth = p.getFechaNacHermano6();
                    gender = p.getSexoHermano6();
                    break;
                case "HERMANO7":
                    relationshipLabel = Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HERMANO");
                    name = p.getNombreHermano7();
                    birth = p.getFechaNacHermano7();
                    gender = p.getSexoHermano7();
                    break;
                case "HERMANO8":
                    relationshipLabel = Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HERMANO");
                    name = p.getNombreHermano8();
                    birth = p.getFechaNacHermano8();
                    gender = p.getSexoHermano8();
                    break;
                case "OTRO1":
                    relationshipLabel = Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_OTRO");
                    name = p.getNombreOtro();
                    birth = p.getFechaNacOtro();
                    gender = p.getSexoOtroFamHogar();
                    break;
                case "OTRO2":
                    relationshipLabel = Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_OTRO");
                    name = p.getNombreOtro2();
                    birth = p.getFechaNacOtro2();
                    gender = p.getSexoOtro2FamHogar();
                    break;
            }

            // Add values to form fields
            this.relationshipInput.setText(relationshipLabel);
            this.nameInput.setText(name);
            this.birthDateValue.setText(birth);

            // This is the same language choice as in populateForm, so genderLabels[0] is the label
            // at spinner position 0.
            String[] genderLabels = null;
            if(References.getInstance().getLanguage().equals("es")) {
                genderLabels = Constants.genderBinaryEs;
            } else if(References.getInstance().getLanguage().equals("ca")) {
                genderLabels = Constants.genderBinaryCa;
            } else {
                genderLabels = Constants.genderBinaryPt;
            }
            // Get the gender text
            gender = this.resolveGender(gender);
            // Set the gender selector
            if(gender.equals(genderLabels[0])) {
                this.genderSpinner.setSelection(0);
            } else {
                this.genderSpinner.setSelection(1);
            }

            // Show or hide spinner based on the relationship
            if(this.relationshipCode.equals("MADRE") || this.relationshipCode.equals("PADRE")) {
                this.genderContainer.setVisibility(View.GONE);
            } else {
                this.genderContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Service responses
    @Override
    public void onProfileUpdated() {
        // Add values to fields
        this.loadFamiliarData();
    }

    /**
     * Answers the editFamiliar call from submitForm. It hides the loader first, so the loader is
     * cleared on success and on error alike. A "status" of "ok" leaves the screen through
     * handleBackPress. Any other status keeps the form open and shows a warning popup.
     */
    @Override
    public void onFamiliarSaved(JSONObject response) {
        // Hide loading layer
        References.getInstance().getMainActivity().showLoader(false);

        // Close keyboard
        this.rootView.clearFocus();

        // Check for errors
        String code = JsonReader.getString(response, "status");
        if(code.equals("ok")) {
            References.getInstance().getMainActivity().handleBackPress();
        } else {
            // The error code is also passed into the popup, beside the text.
            String code2 = JsonReader.getString(response, "code");
            String title = Language.getLocalizedString("viewPopUpUps");
            String text, buttonLabel;
            View.OnClickListener listener;
            // Both prefixes are matched at the start of "code"; a missing or shorter code matches
            // neither. CONEX and NATAP codes get a retry button, and every other code shows the
            // server's "message" with no button.
            if(code2.startsWith("CONEX") || code2.startsWith("NATAP")) {
                text = Language.getLocalizedString("viewPopUpConexionMsg");
                buttonLabel = Language.getLocalizedString("viewPopUpConexionBoton");
                // Retrying calls submitForm again, which re-reads the form fields, so any edits
                // made after the failed save are sent. Since only "ok" navigates back, the form is
                // still present when this runs.
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        submitForm();
                    }
                };
            } else {
                // For non-connection errors the popup shows the server's "message" text, and with
                // no button label or listener it offers no retry.
                text = JsonReader.getString(response, "message");
                buttonLabel = null;
                listener = null;
            }
            // Show popup
            References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", title, null, text, code2, buttonLabel, null, listener, null);
        }
    }

    /**
     * These callbacks complete the ProfileInterfaceView contract, and this screen ignores all of
     * them.
     */
    @Override
    public void onQrResult(JSONObject response) { }

    @Override
    public void onGdprUpdated(JSONObject response) { }

    @Override
    public void onAddressUpdated(JSONObject response) { }

    @Override
    public void onPointsLoaded(JSONObject response) { }

    @Override
    public void onPersonalDataUpdated(JSONObject response) { }

    @Override
    public void onFamiliarAdded(JSONObject response) { }

    @Override
    public void onFamiliarDeleted(JSONObject response) { }

    @Override
    public void onHistoryLoaded(JSONObject response, List<HistoricoElemento> products, String level) { }

    @Override
    public void onProductsLoaded(JSONObject response, List<Product> products) { }

    @Override
    public void onCouponsLoaded(JSONObject response, List<Coupon> coupons) { }

    /**
     * The analytics map is built once per fragment instance, with the language taken at creation
     * time. onStart then adds the user parameters each time the fragment starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Analytics action
        this.analyticsParams.put("screenName", "Perfil Usuario/Datos Personales/Editar Familiar");
        this.analyticsParams.put("level1", "Perfil Usuario");
        this.analyticsParams.put("level2", "Datos Personales");
        this.analyticsParams.put("level3", "Editar Familiar");
        this.analyticsParams.put("language", References.getInstance().getLanguage());
    }

    /**
     * The fragment registers with the ProfileService singleton before it builds any views, so
     * callbacks can reach it from then on. Every field container reuses the same child ids
     * (editTextPlaceHolder, editTextInput and others), so each child is looked up inside its own
     * container rather than from rootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Services
        this.profileService = ProfileService.getInstance();
        // Set view as the API interface listener
        this.profileService.addView(this);

        // Save navigation history
        this.options = References.getInstance().getMainActivity().getNavigationHistory();

        // Fonts
        final Typeface regularTF = References.getInstance().getRegularTypeface();
        final Typeface boldTF = References.getInstance().getBoldTypeface();

        // Root view
        this.rootView = inflater.inflate(R.layout.fragment_perfil_datos_personales_edit_familiar, container, false);

        // Title
        this.titleView = (TextView) this.rootView.findViewById(R.id.pop_up_edit_familiar_title);
        this.titleView.setTypeface(regularTF);

        // Relationship field
        LinearLayout relationshipContainer = (LinearLayout) this.rootView.findViewById(R.id.pop_up_edit_familiar_parentesco);
        this.relationshipLabel = (TextView) relationshipContainer.findViewById(R.id.editTextPlaceHolder);
        this.relationshipLabel.setTypeface(regularTF);
        this.relationshipInput = (EditText) relationshipContainer.findViewById(R.id.editTextInput);
        this.relationshipInput.setTypeface(regularTF);
        // Both focus flags are cleared so the relationship field cannot be edited. The relative
        // being edited is fixed by the session code.
        this.relationshipInput.setFocusable(false);
        this.relationshipInput.setFocusableInTouchMode(false);

        // Name field
        LinearLayout nameContainer = (LinearLayout) this.rootView.findViewById(R.id.pop_up_edit_familiar_nombre);
        this.nameLabel = (TextView) nameContainer.findViewById(R.id.editTextPlaceHolder);
        this.nameLabel.setTypeface(regularTF);
        this.nameInput = (EditText) nameContainer.findViewById(R.id.editTextInput);
        this.nameInput.setTypeface(regularTF);
        // Tapping the name label focuses the input and sends it a synthetic ACTION_DOWN and
        // ACTION_UP at (0,0). The EditText handles these as a real tap, which lets it show the
        // keyboard the way a direct touch would.
        this.nameLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nameInput.requestFocus();
                nameInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                nameInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        });

        LinearLayout birthDateContainer = (LinearLayout) this.rootView.findViewById(R.id.pop_up_edit_familiar_fecha_nacimiento);
        this.birthDateLabel = (TextView) birthDateContainer.findViewById(R.id.editTextPlaceHolder);
        this.birthDateLabel.setTypeface(regularTF);
        this.birthDateValue = (TextView) birthDateContainer.findViewById(R.id.datepickerValue);
        this.birthDateValue.setTypeface(regularTF);
        // Text label click opens datepicker
        this.birthDateLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                References.getInstance().getMainActivity().hideKeyboard();
                birthDateValue.requestFocus();
                birthDateValue.performClick();
            }
        });
        // Input opens datepicker
        this.birthDateValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a saved value, the picker opens on the same day and month 18 years
                // before the current date.
                final Calendar c = Calendar.getInstance(TimeZone.getDefault());

                // Default is 18 years ago
                c.add(Calendar.YEAR, -18);

                // Get the current value from any previous selection
                String minorDate = birthDateValue.getText().toString();
                // Expects dd/MM/yyyy, as written by onDateSet, and the profile's stored dates must
                // use that same shape. After split("/"), index 2 is the year, index 1 the month
                // and index 0 the day. The month is reduced by one because Calendar months start
                // at 0, so "03" becomes 2. Text of any other shape makes the parse or the index
                // access throw here.
                if(!minorDate.equals("")) {
                    String[] dateSplits = minorDate.split("/");
                    c.set(Integer.parseInt(dateSplits[2]), Integer.parseInt(dateSplits[1])-1, Integer.parseInt(dateSplits[0]));
                }

                // These values become the picker's starting date, either the parsed value or the
                // default from 18 years back.
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {

                                // Output date format: dd/MM/YYYY

                                String yearStr = String.valueOf(year);

                                // monthOfYear starts at 0, so values 0 to 8 are months 1 to 9 and
                                // get a leading zero: 2 becomes "03", while 11 becomes "12". Days
                                // below 10 are padded the same way, so 5 becomes "05".
                                String monthStr = String.valueOf(monthOfYear + 1);
                                if (monthOfYear < 9) {
                                    monthStr = "0" + String.valueOf(monthOfYear + 1);
                                }

                                String dayStr = String.valueOf(dayOfMonth);
                                if (dayOfMonth < 10) {
                                    dayStr = "0" + String.valueOf(dayOfMonth);
                                }

                                // Set the date to the input field
                                birthDateValue.setText(dayStr + "/" + monthStr + "/" + yearStr);

                            }
                        }, year, month, day);
                // The maximum is the current moment, so no future birth date can be chosen.
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();
            }
        });

        // Gender selector
        this.genderContainer = (LinearLayout) this.rootView.findViewById(R.id.pop_up_edit_sexo);
        this.genderLabel = (TextView) this.genderContainer.findViewById(R.id.editTextPlaceHolder);
        this.genderLabel.setTypeface(regularTF);
        // As with the birth date, tapping the label hides the keyboard and opens the spinner's
        // dropdown through performClick.
        this.genderLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                References.getInstance().getMainActivity().hideKeyboard();
                genderSpinner.requestFocus();
                genderSpinner.performClick();
            }
        });
        this.genderSpinner = (Spinner) this.genderContainer.findViewById(R.id.selectorInput);
        this.arrowButton = (ImageButton) this.genderContainer.findViewById(R.id.boton_flecha);
        // The arrow scales from 75% to full size around its centre over 200 ms. The dropdown opens
        // only in onAnimationEnd, so it appears after the animation finishes.
        this.arrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation scaleAnim = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnim.setDuration(200);
                scaleAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Open the selector
                        References.getInstance().getMainActivity().hideKeyboard();
                        genderSpinner.requestFocus();
                        genderSpinner.performClick();
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                v.startAnimation(scaleAnim);
            }
        });

        // Button
        this.saveButton = (Button) this.rootView.findViewById(R.id.boton_edit_familiar);
        this.saveButton.setTypeface(boldTF);
        // Throttled through the main activity's last action time. A tap submits only if
        // lastActionTime + timeoutMillis is strictly less than now, so a tap exactly timeoutMillis
        // after the last action is ignored. The time is stored before submitForm runs, so a fast
        // second tap is dropped even if the first tap failed validation.
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Check the time between the different actions
                long now = new Date().getTime();
                if((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < now) {

                    References.getInstance().getMainActivity().setLastActionTime(now);

                    // Do the action
                    submitForm();
                }
            }
        });

        // Populate the field values
        this.populateForm();

        // Load currrent data
        this.loadFamiliarData();

        // Set focus to the name field
        Handler handler = new Handler();
        // Handler() posts to the looper of the thread that builds the view, and the task runs
        // about 50 ms after onCreateView has returned the root view. The same synthetic tap as the
        // name label's is used here to focus the name field.
        handler.postDelayed(new Runnable() {
            public void run() {
                nameInput.requestFocus();
                nameInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                nameInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        }, 50);

        // Return root view
        return this.rootView;
    }

    /**
     * Removes the registration made in onCreateView, so the service stops calling back into this
     * fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        // Detach from service
        this.profileService.removeView(this);
        super.onDestroy();
    }

    /**
     * Runs on every start. Each time, the map from the previous addUserParams call is passed back
     * in, and the result is sent to GTM as a screen view.
     */
    @Override
    public void onStart() {
        super.onStart();
        this.analyticsParams = References.getInstance().getMainActivity().addUserParams(analyticsParams);
        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), analyticsParams);
    }
}
