/*
 * Screen with a form for a new family member: relationship and gender come from spinners, the name
 * is typed in, and the birth date is picked from a dialog. onCreateView registers the fragment
 * with the shared ProfileService and wires each field label and arrow to open its control. It then
 * builds the spinners through setupForm and opens the relationship list on its own after a short
 * delay. Saving passes a debounce on the main activity's last action time before submitForm runs,
 * and the fragment stays registered for service callbacks until onDestroy.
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
import android.widget.AdapterView;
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
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Form that adds a family member to the profile. It validates the four fields, calls
 * ProfileService.addFamiliar and handles the result in onFamiliarAdded.
 */
public class PerfilDatosPersonalesCrearFamiliarViewFragment extends Fragment implements ProfileInterfaceView {

    /**
     * Filled in onCreateView from the main activity's navigation history; setupForm drops the last
     * character of each entry and uses the rest as the suffix of a localized relationship label
     * key.
     */
    List<String> relationships;
    private View rootView;
    private ProfileService profileService;
    /**
     * fechaNacimientoValue holds the picked date as dd/MM/yyyy text; the date dialog parses that
     * text back, and submitForm sends it unchanged.
     */
    private TextView addFamiliarTitle,
            parentescoLabel,
            nombreLabel,
            fechaNacimientoLabel,
            fechaNacimientoValue,
            sexoLabel;
    /**
     * Row holding the gender label and spinner; the relationship listener hides it when a mother
     * or father label is selected.
     */
    private LinearLayout sexoLayout;
    private Spinner parentescoSpinner,
            sexoSpinner;
    private EditText nombreInput;
    private ImageButton parentescoArrow,
            sexoArrow;
    private Button guardarButton;

    /**
     * Analytics values filled in onCreate and merged with user data each time onStart runs.
     */
    private Map<String,String> gtmParams = new HashMap<String,String>();

    /**
     * Also run again by the retry button in onFamiliarAdded, so every call reads the fields as
     * they are at that moment.
     */
    private void submitForm() {
        String parentesco = parentescoSpinner.getSelectedItem().toString().trim();
        String nombre = nombreInput.getText().toString().trim();
        String fechaNacimiento = fechaNacimientoValue.getText().toString().trim();
        String sexo = sexoSpinner.getSelectedItem().toString().trim();

        // Focus, keyboard and open popups are cleared before either branch, so the warning or
        // loader is not shown over a half-dismissed keyboard.
        rootView.clearFocus();
        References.getInstance().getMainActivity().hideKeyboard();
        References.getInstance().getMainActivity().hidePopUps();
        // All four trimmed values must be non-empty. The gender spinner is read even while its row
        // is hidden for a parent, so it still sends whatever item is selected, which is position 0
        // after setupForm.
        if (parentesco.equals("") || nombre.equals("") || fechaNacimiento.equals("") || sexo.equals("")) {
            References.getInstance().getMainActivity().showPopUp("WARNING_TYPE",
                    Language.getLocalizedString("viewPopUpUps"),
                    null,
                    Language.getLocalizedString("viewPopUpEmptyFieldsMsg"),
                    null,
                    null,
                    null,
                    null,
                    null);
        } else {
            // The loader stays visible until onFamiliarAdded hides it.
            References.getInstance().getMainActivity().showLoader(true);
            profileService.addFamiliar(parentesco, nombre, fechaNacimiento, sexo);
        }
    }

    /**
     * Builds both spinners. It runs from onCreateView and again from refresh, and each run
     * installs new adapters and selects position 0, which discards earlier selections. Exceptions
     * are printed and swallowed, leaving later parts of the form unset.
     */
    private void setupForm() {
        try {
            addFamiliarTitle.setText(Language.getLocalizedString("viewPerfilDatosPersonalesAddNewFamiliar"));

            parentescoLabel.setText(Language.getLocalizedString("viewPerfilDatosPersonalesParentesco"));

            List<String> parentesco = new ArrayList<String>();
            // For each entry, the last character is cut off; for example, an entry "ABCX" looks up
            // the key "viewPerfilDatosPersonalesParentescoLabel_ABC".
            for (int i = 0; i < relationships.size(); i++) {
                String relationship = relationships.get(i).substring(0,relationships.get(i).length() - 1);
                // Duplicates are dropped by localized label text, so entries that map to the same
                // label give one option, kept at the position of its first appearance.
                if (!parentesco.contains(Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_" + relationship))) {
                    parentesco.add(Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_" + relationship));
                }
            }

            // Both overrides style the row the same way, so the closed spinner and its open list
            // show the regular typeface, dark grey text and 14.4 sp size.
            ArrayAdapter<String> parentescoArrayAdapter = new ArrayAdapter<String>(References.getInstance().getMainActivity().getBaseContext(), android.R.layout.simple_spinner_item, parentesco) {
                @Override
                public View getDropDownView(int position, View parentView, ViewGroup parent) {
                    View view = super.getDropDownView(position, parentView, parent);
                    TextView textview = (TextView) view;
                    textview.setTypeface(References.getInstance().getRegularTypeface());
                    textview.setTextColor(getResources().getColor(R.color.gris_oscuro));
                    textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.4f);
                    return view;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView tv = (TextView) view;
                    tv.setTypeface(References.getInstance().getRegularTypeface());
                    tv.setTextColor(getResources().getColor(R.color.gris_oscuro));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.4f);

                    return view;
                }
            };
            parentescoArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            parentescoSpinner.setAdapter(parentescoArrayAdapter);
            // Each run of setupForm installs a fresh adapter and resets the choice to the first
            // relationship.
            parentescoSpinner.setSelection(0);

            nombreLabel.setText(Language.getLocalizedString("viewPerfilDatosPersonalesNombre"));
            fechaNacimientoLabel.setText(Language.getLocalizedString("viewPerfilDatosPersonalesFechaNacimiento"));
            sexoLabel.setText(Language.getLocalizedString("viewPerfilDatosPersonalesSexo"));

            String[] sexos;
            // Only "es" and "ca" pick their own arrays; every other language code falls back to
            // the Pt array.
            if (References.getInstance().getLanguage().equals("es")) {
                sexos = Constants.genderBinaryEs;
            } else if (References.getInstance().getLanguage().equals("ca")) {
                sexos = Constants.genderBinaryCa;
            } else {
                sexos = Constants.genderBinaryPt;
            }
            ArrayAdapter<String> sexosArrayAdapter = new ArrayAdapter<String>(References.getInstance().getMainActivity().getBaseContext(), android.R.layout.simple_spinner_item, sexos) {
                @Override
                public View getDropDownView(int position, View parentView, ViewGroup parent) {
                    View view = super.getDropDownView(position, parentView, parent);
                    TextView textview = (TextView) view;
                    textview.setTypeface(References.getInstance().getRegularTypeface());
                    textview.setTextColor(getResources().getColor(R.color.gris_oscuro));
                    textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.4f);
                    return view;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView tv = (TextView) view;
                    tv.setTypeface(References.getInstance().getRegularTypeface());
                    tv.setTextColor(getResources().getColor(R.color.gris_oscuro));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.4f);

                    return view;
                }
            };
            sexosArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sexoSpinner.setAdapter(sexosArrayAdapter);
            sexoSpinner.setSelection(0);

            // The listener is set after the adapters, so it sees the rebuilt option list.
            parentescoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The test compares label text, not keys: the selected item is matched against
                    // the localized labels for the MADR and PADR keys, so it depends on those
                    // strings differing from every other option.
                    if (Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_MADR").equals(parentescoSpinner.getSelectedItem()) ||
                            Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_PADR").equals(parentescoSpinner.getSelectedItem())) {
                        sexoLayout.setVisibility(View.GONE);
                    } else {
                        sexoLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            // This sits inside the same try block, so an exception earlier in setupForm leaves the
            // button text unset.
            guardarButton.setText(Language.getLocalizedString("viewPerfilDatosPersonalesAddFamiliarButton"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Llamada cuando el perfil está preparado para ser usado
     */
    @Override
    public void refresh() {
        // Rebuilds both spinners and labels, which resets both spinner choices to position 0 but
        // leaves the name and date fields as they are.
        setupForm();
    }

    /**
     * Llamada cuando la petición de productos ha terminado
     *
     * @param response  respuesta JSON completa de la llamada
     * @param productos lista de productos como resultado
     */
    @Override
    public void onProductsLoaded(JSONObject response, List<Product> productos) {

    }

    /**
     * Llamada cuando la petición de historia ha terminado
     *
     * @param response  respuesta JSON completa de la llamada
     * @param historico lista de elementos del histórico
     */
    @Override
    public void onHistoryLoaded(JSONObject response, List<HistoricoElemento> historico, String rawResponse) {

    }

    /**
     * Llamado cuando el perfil ha sido actualizado
     */
    @Override
    public void onProfileUpdated() {

    }

    /**
     * Llamada cuando una respuesta B ha terminado
     *
     * @param response respuesta JSON completa de la llamada
     */
    @Override
    public void onFamiliarAdded(JSONObject response) {
        // The loader is hidden before the status is checked, so it goes away on success and on
        // failure alike.
        References.getInstance().getMainActivity().showLoader(false);
        rootView.clearFocus();
        // Only the exact status "ok" counts as success; any other value leads to a popup.
        String status = JsonReader.getString(response, "status");
        if (status.equals("ok")) {
            // On success the form is left the same way as with the back button.
            References.getInstance().getMainActivity().handleBackPress();
        } else {
            String code = JsonReader.getString(response, "code");
            // A missing or short code falls through to the generic message. Codes
            // starting "CONEX" or "NATAP" get a retry button.
            if (code.startsWith("CONEX") || code.startsWith("NATAP")) {
                References.getInstance().getMainActivity().showPopUp("WARNING_TYPE",
                        Language.getLocalizedString("viewPopUpUps"),
                        null,
                        Language.getLocalizedString("viewPopUpConexionMsg"),
                        code,
                        Language.getLocalizedString("viewPopUpConexionBoton"),
                        null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retrying re-reads the current fields and sends a new request
                                // instead of replaying the failed one.
                                PerfilDatosPersonalesCrearFamiliarViewFragment.this.submitForm();
                            }
                        },
                        null);
            } else {
                // For other codes, the server's "message" text is shown together with its code,
                // with no retry button.
                References.getInstance().getMainActivity().showPopUp("WARNING_TYPE",
                        Language.getLocalizedString("viewPopUpUps"),
                        null,
                        JsonReader.getString(response, "message"),
                        code,
                        null,
                        null,
                        null,
                        null);
            }
        }
    }

    /**
     * Llamada cuando las peticiones de cupones han terminado
     * @param response respuesta JSON completa de la llamada
     * @param cupones lista de cupones como resultado
     */
    @Override
    public void onCouponsLoaded(JSONObject response, List<Coupon> cupones) {
    }

    /**
     * Llamada cuando una respuesta vacía D ha terminado
     *
     * @param response respuesta JSON completa de la llamada
     */
    @Override
    public void onQrResult(JSONObject response) {

    }

    /**
     * Llamada cuando una respuesta vacía E ha terminado
     *
     * @param response respuesta JSON completa de la llamada
     */
    @Override
    public void onPersonalDataUpdated(JSONObject response) {

    }

    /**
     * Llamada cuando una respuesta vacía F ha terminado
     *
     * @param response respuesta JSON completa de la llamada
     */
    @Override
    public void onGdprUpdated(JSONObject response) {

    }

    /**
     * Llamada cuando una respuesta vacía H ha terminado
     *
     * @param response respuesta JSON completa de la llamada
     */
    @Override
    public void onFamiliarSaved(JSONObject response) {

    }

    /**
     * Llamada cuando una respuesta vacía I ha terminado
     *
     * @param response respuesta JSON completa de la llamada
     */
    @Override
    public void onFamiliarDeleted(JSONObject response) {

    }

    /**
     * Llamada cuando una respuesta vacía J ha terminado
     *
     * @param response respuesta JSON completa de la llamada
     */
    @Override
    public void onPointsLoaded(JSONObject response) {

    }

    /**
     * Llamada cuando el API ha terminado el guardado de datos
     *
     * @param response respuesta JSON completa de la llamada
     */
    @Override
    public void onAddressUpdated(JSONObject response) {

    }

    /**
     * Llamada cuando el fragmento es creado
     *
     * @param savedInstanceState datos de la instancia anterior si existen
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen name and levels are fixed. The language is read once here, when the fragment
        // is created.
        gtmParams.put("screenName", "Perfil Usuario/Datos Personales/Crear Familiar");
        gtmParams.put("level1", "Perfil Usuario");
        gtmParams.put("level2", "Datos Personales");
        gtmParams.put("level3", "Crear Familiar");
        gtmParams.put("language", References.getInstance().getLanguage());
    }

    /**
     * Llamada para crear la vista del fragmento
     *
     * @param inflater           objeto inflador
     * @param container          contenedor de mayor jerarquía
     * @param savedInstanceState datos de la instancia anterior si existen
     * @return vista sobre la cual construir el layout
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering lets the service call back into refresh and onFamiliarAdded; onDestroy
        // removes the registration.
        profileService = ProfileService.getInstance();
        profileService.addView(this);

        // This must be set before setupForm runs below, because setupForm iterates over it.
        relationships = References.getInstance().getMainActivity().getNavigationHistory();

        Typeface regularTypeface = References.getInstance().getRegularTypeface();
        Typeface boldTypeface = References.getInstance().getBoldTypeface();

        rootView = inflater.inflate(R.layout.fragment_perfil_datos_personales_add_familiar, container, false);

        //Label del título
        addFamiliarTitle = (TextView) rootView.findViewById(R.id.pop_up_add_familiar_title);
        addFamiliarTitle.setTypeface(regularTypeface);

        //Selector de parentesco
        LinearLayout parentescoLayout = (LinearLayout) rootView.findViewById(R.id.pop_up_add_familiar_parentesco);
        // Each field layout reuses the same child ids (editTextPlaceHolder, selectorInput,
        // boton_flecha), so lookups are made inside that field's layout rather than on rootView.
        parentescoLabel = (TextView) parentescoLayout.findViewById(R.id.editTextPlaceHolder);
        parentescoLabel.setTypeface(regularTypeface);
        // Tapping the label opens the spinner directly, with the keyboard hidden first so it does
        // not cover the list.
        parentescoLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                References.getInstance().getMainActivity().hideKeyboard();
                parentescoSpinner.requestFocus();
                parentescoSpinner.performClick();
            }
        });
        parentescoSpinner = (Spinner) parentescoLayout.findViewById(R.id.selectorInput);
        parentescoArrow = (ImageButton) parentescoLayout.findViewById(R.id.boton_flecha);
        parentescoArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scales the arrow from 75% to full size about its centre (pivot 0.5 of its own
                // width and height) over 200 ms.
                Animation animation = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(200);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The spinner opens only when the animation ends, so the press feedback
                        // plays before the list covers it.
                        References.getInstance().getMainActivity().hideKeyboard();
                        parentescoSpinner.requestFocus();
                        parentescoSpinner.performClick();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                v.startAnimation(animation);
            }
        });

        //Campo nombre
        LinearLayout nombreLayout = (LinearLayout) rootView.findViewById(R.id.pop_up_add_familiar_nombre);
        nombreLabel = (TextView) nombreLayout.findViewById(R.id.editTextPlaceHolder);
        nombreLabel.setTypeface(regularTypeface);
        nombreInput = (EditText) nombreLayout.findViewById(R.id.editTextInput);
        nombreLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nombreInput.requestFocus();
                // A synthetic DOWN then UP at (0,0), both stamped with the current uptime, makes
                // the EditText handle the label tap as if the field itself had been tapped.
                nombreInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                nombreInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        });
        nombreInput.setTypeface(regularTypeface);
        // The name starts empty, so saving at once fails validation until a name is typed.
        nombreInput.setText("");

        //Campo fecha de naimiento
        LinearLayout fechaNacimientoLayout = (LinearLayout) rootView.findViewById(R.id.pop_up_add_familiar_fecha_nacimiento);
        fechaNacimientoLabel = (TextView) fechaNacimientoLayout.findViewById(R.id.editTextPlaceHolder);
        fechaNacimientoLabel.setTypeface(regularTypeface);
        fechaNacimientoValue = (TextView) fechaNacimientoLayout.findViewById(R.id.datepickerValue);
        fechaNacimientoLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                References.getInstance().getMainActivity().hideKeyboard();
                fechaNacimientoValue.requestFocus();
                fechaNacimientoValue.performClick();
            }
        });
        fechaNacimientoValue.setTypeface(regularTypeface);
        fechaNacimientoValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite its name, minDate is only the dialog's starting date: today minus 18
                // years on the device's default time zone.
                final Calendar minDate = Calendar.getInstance(TimeZone.getDefault());
                minDate.add(Calendar.YEAR, -18);

                String currentDateString = fechaNacimientoValue.getText().toString();
                if (!currentDateString.equals("")) {
                    // Reopening starts from the earlier pick. For "05/03/YYYY", parts give day 5
                    // and month 3, and Calendar gets month index 2 because its months start at 0.
                    String[] parts = currentDateString.split("/");
                    minDate.set(Integer.parseInt(parts[2]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[0]));
                }
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        String year = String.valueOf(i);
                        // i1 is the 0-based month, so index 2 becomes "03" and index 9 becomes
                        // "10" with no pad, which is why the test is i1 < 9. The day is padded
                        // below 10, so 5 becomes "05".
                        String month = (i1 < 9 ? "0" : "") + String.valueOf(i1 + 1);
                        String day = (i2 < 10 ? "0" : "") + String.valueOf(i2);

                        fechaNacimientoValue.setText(day + "/" + month + "/" + year);
                    }
                }, minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH));
                // Only a maximum of now is set, so future birth dates are blocked while any past
                // date stays selectable.
                dialog.getDatePicker().setMaxDate(new Date().getTime());
                dialog.show();
            }
        });

        //Campo sexo
        sexoLayout = (LinearLayout) rootView.findViewById(R.id.pop_up_add_sexo);
        sexoLabel = (TextView) sexoLayout.findViewById(R.id.editTextPlaceHolder);
        sexoLabel.setTypeface(regularTypeface);
        sexoLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                References.getInstance().getMainActivity().hideKeyboard();
                sexoSpinner.requestFocus();
                sexoSpinner.performClick();
            }
        });
        // Same child-id pattern as the relationship field, looked up inside the gender row.
        sexoSpinner = (Spinner) sexoLayout.findViewById(R.id.selectorInput);
        sexoArrow = (ImageButton) sexoLayout.findViewById(R.id.boton_flecha);
        sexoArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(200);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        References.getInstance().getMainActivity().hideKeyboard();
                        sexoSpinner.requestFocus();
                        sexoSpinner.performClick();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                v.startAnimation(animation);
            }
        });

        //Botón guardar
        guardarButton = (Button) rootView.findViewById(R.id.boton_guardar);
        guardarButton.setTypeface(boldTypeface);
        // Save goes through the same tap debounce used by other actions on the main activity.
        guardarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = new Date().getTime();
                // The comparison is strict: with last action at t and timeout T, a tap at exactly
                // t+T is ignored and any later one is accepted and becomes the new last action
                // time.
                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < currentTime) {
                    References.getInstance().getMainActivity().setLastActionTime(currentTime);
                    submitForm();
                }
            }
        });

        // The form is also rebuilt from refresh, which resets both spinners to the first
        // item.
        setupForm();

        // Posted 50 ms later on the handler's thread, so it runs after onCreateView has returned
        // and the view is in place, then opens the relationship list on its own.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                References.getInstance().getMainActivity().hideKeyboard();
                parentescoSpinner.requestFocus();
                parentescoSpinner.performClick();
            }
        }, 50);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass call, so the service stops calling back into a
        // destroyed fragment.
        profileService.removeView(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The map returned by addUserParams replaces the field, and the screen view is tracked
        // each time the fragment starts, not only once.
        gtmParams = References.getInstance().getMainActivity().addUserParams(gtmParams);
        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), gtmParams);
    }
}
