/*
 * Edits the user's communication preferences: whether to receive communications, the communication
 * language, and refusal to share data. The view loads the receive toggle and the language radios
 * from the ProfileService's Profile, both on creation and in onProfileUpdated. The two checkbox
 * states live in boolean fields that the label and icon click listeners flip. Saving sends those
 * flags and the chosen language through updateGdprPreferences and locks the screen. The reply
 * comes back in onGdprUpdated, which unlocks the screen and goes back on success or shows a popup
 * on failure.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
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

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Only refresh, onProfileUpdated and onGdprUpdated act; every other ProfileInterfaceView callback
 * is empty here.
 */
public class PerfilPreferenciasComunicacionViewFragment extends Fragment implements ProfileInterfaceView {

    private View rootView;
    private TextView titleText;
    private TextView descriptionText;
    private TextView languageLabel;
    private TextView noCederLabel;
    private TextView destinadoLabel;
    private ImageButton receiveCommsButton;
    private RadioButton castellanoRadio;
    private RadioButton catalanRadio;
    private ImageButton noCederButton;
    private Button saveButton;
    /**
     * Mirrors the receive-communications check icon. loadPreferences and the two click listeners
     * set it, and savePreferences sends it.
     */
    private boolean receiveComms = false;
    /**
     * Starts false for each new fragment and changes only through its label and icon listeners.
     * savePreferences sends it as the data-sharing refusal flag.
     */
    private boolean dataSharingDenied = false;

    private ProfileService profileService;

    /**
     * Holds the fixed screen keys plus the language captured in onCreate. onStart replaces the
     * field with what addUserParams returns.
     */
    private Map<String, String> trackingParams = new HashMap<String, String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        trackingParams.put("screenName", "Perfil Usuario/Preferencias de Comunicación");
        trackingParams.put("level1", "Perfil Usuario");
        trackingParams.put("level2", "Preferencias de Comunicación");
        trackingParams.put("language", References.getInstance().getLanguage());
    }

    /**
     * Crea la vista del Fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        profileService = ProfileService.getInstance();
        // Paired with removeView in onDestroy. Until then, service replies such as onGdprUpdated
        // reach this fragment.
        profileService.addView(this);

        Typeface regularTypeface = References.getInstance().getRegularTypeface();
        Typeface boldTypeface = References.getInstance().getBoldTypeface();

        rootView = inflater.inflate(R.layout.fragment_perfil_preferencias_comunicacion, container, false);
        titleText = (TextView) rootView.findViewById(R.id.datos_preferencias_comunicacion_title);
        titleText.setTypeface(regularTypeface);
        descriptionText = (TextView) rootView.findViewById(R.id.recibir_comunicaciones_label);
        receiveCommsButton = (ImageButton) rootView.findViewById(R.id.recibir_comunicaciones_boton);
        descriptionText.setTypeface(regularTypeface);
        // Tapping the text toggles the same flag as the icon, so the label acts as part of the
        // checkbox. The icon is the only visible sign of the flag, so it must change together with
        // it.
        descriptionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                receiveComms = !receiveComms;
                if (receiveComms)
                    receiveCommsButton.setImageResource(R.drawable.check_enabled);
                else
                    receiveCommsButton.setImageResource(R.drawable.check_disabled);
            }
        });
        // Same toggle as the label listener. Changing one listener without the other would make
        // label taps and icon taps behave differently.
        receiveCommsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                receiveComms = !receiveComms;
                if (receiveComms)
                    receiveCommsButton.setImageResource(R.drawable.check_enabled);
                else
                    receiveCommsButton.setImageResource(R.drawable.check_disabled);
            }
        });

        languageLabel = (TextView) rootView.findViewById(R.id.idioma_comunicaciones_label);
        languageLabel.setTypeface(regularTypeface);
        castellanoRadio = (RadioButton) rootView.findViewById(R.id.radio_castellano);
        castellanoRadio.setTypeface(regularTypeface);
        catalanRadio = (RadioButton) rootView.findViewById(R.id.radio_catalan);
        catalanRadio.setTypeface(regularTypeface);

        noCederLabel = (TextView) rootView.findViewById(R.id.no_ceder_datos_label);
        noCederLabel.setTypeface(regularTypeface);
        noCederButton = (ImageButton) rootView.findViewById(R.id.no_ceder_datos_boton);
        // Same label-and-icon pattern, applied to the data-sharing refusal flag.
        noCederLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dataSharingDenied = !dataSharingDenied;
                if (dataSharingDenied)
                    noCederButton.setImageResource(R.drawable.check_enabled);
                else
                    noCederButton.setImageResource(R.drawable.check_disabled);
            }
        });
        noCederButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dataSharingDenied = !dataSharingDenied;
                if (dataSharingDenied)
                    noCederButton.setImageResource(R.drawable.check_enabled);
                else
                    noCederButton.setImageResource(R.drawable.check_disabled);
            }
        });

        destinadoLabel = (TextView) rootView.findViewById(R.id.destinado_label);
        destinadoLabel.setTypeface(regularTypeface);

        saveButton = (Button) rootView.findViewById(R.id.boton_guardar);
        saveButton.setTypeface(boldTypeface);
        // This button is never disabled, so repeated taps are held back only by the action-time
        // throttle in its listener.
        saveButton.setEnabled(true);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long actualTime = new Date().getTime();

                // Taps within Constants.timeoutMillis of the last action recorded by the main
                // activity are ignored, which stops a quick double tap from sending two updates.
                // Because the comparison is strict, a tap exactly at the limit still counts as too
                // soon.
                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < actualTime) {
                    References.getInstance().getMainActivity().setLastActionTime(actualTime);

                    savePreferences();
                }
            }
        });

        // En Portugal se ocultan las opciones de idioma
        if (References.getInstance().getLanguage().equals("pt")) {
            // savePreferences also checks for "pt" and sends that code instead of reading these
            // hidden radios.
            languageLabel.setVisibility(View.GONE);
            castellanoRadio.setVisibility(View.GONE);
            catalanRadio.setVisibility(View.GONE);
        }

        updateTexts();
        // Sets the receive icon and the radio selection from the profile, replacing the false
        // default of receiveComms.
        loadPreferences();

        return rootView;
    }

    @Override
    public void onDestroy() {
        profileService.removeView(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Set tracking
        trackingParams = References.getInstance().getMainActivity().addUserParams(trackingParams);
        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), trackingParams);
    }

    /*******************************
     * ProfileInterfaceView Methods
     *******************************/

    @Override
    public void refresh() {
        updateTexts();
    }

    @Override
    public void onProfileUpdated() {
        // A profile change resets the receive toggle and the language radios from the profile,
        // discarding unsaved edits to them.
        loadPreferences();
    }

    @Override
    public void onGdprUpdated(JSONObject profile) {
        //Desbloquear la pantalla
        References.getInstance().getMainActivity().showLoader(false);

        // Drops focus from any focused child before the screen is left or a popup appears.
        rootView.clearFocus();

        // Comprobamos si hay error o no
        String status = JsonReader.getString(profile, "status");
        if (status.equals("ok")) {
            // On success the screen closes through the activity's back handling, with no
            // confirmation shown here.
            References.getInstance().getMainActivity().handleBackPress();
        } else {
            String code = JsonReader.getString(profile, "code");

            // Same CONEX/NATAP check as the history screen, comparing the first five characters
            // of the code.
            if (code.startsWith("CONEX") || code.startsWith("NATAP")) {
                References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, Language.getLocalizedString("viewPopUpConexionMsg"), code, Language.getLocalizedString("viewPopUpConexionBoton"), null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The retry calls savePreferences again, which locks the screen
                                // and re-reads the current toggles and radios instead of resending
                                // the earlier values.
                                savePreferences();
                            }
                        }, null);
            } else {
                // Other codes show the server's "message" field with no retry button. The screen
                // stays open with the user's edits intact.
                References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, JsonReader.getString(profile, "message"), code, null, null, null, null);
            }
        }
    }

    @Override
    public void onHistoryLoaded(JSONObject profile, List<HistoricoElemento> history, String typeRequest) {
    }

    @Override
    public void onQrResult(JSONObject profile) {
    }

    @Override
    public void onProductsLoaded(JSONObject profile, List<Product> products) {
    }

    @Override
    public void onCouponsLoaded(JSONObject profile, List<Coupon> highlightCoupons) {
    }

    @Override
    public void onPointsLoaded(JSONObject profile) {
    }

    @Override
    public void onPersonalDataUpdated(JSONObject profile) {
    }

    @Override
    public void onFamiliarAdded(JSONObject profile) {
    }

    @Override
    public void onFamiliarSaved(JSONObject profile) {
    }

    @Override
    public void onAddressUpdated(JSONObject profile) {
    }

    @Override
    public void onFamiliarDeleted(JSONObject profile) {
    }

    /*******************************
     * Private Methods
     *******************************/

    private void updateTexts() {
        try {
            titleText.setText(Language.getLocalizedString("viewPerfilPreferenciasComunicacionesTitulo"));
            descriptionText.setText(Language.getLocalizedString("viewPerfilPreferenciasComunicacionesTexto1"));
            languageLabel.setText(Language.getLocalizedString("viewPerfilPreferenciasComunicacionesTexto2"));
            castellanoRadio.setText(Language.getLocalizedString("viewPerfilPreferenciasComunicacionesCastellano"));
            catalanRadio.setText(Language.getLocalizedString("viewPerfilPreferenciasComunicacionesCatalan"));
            noCederLabel.setText(Language.getLocalizedString("viewPerfilPreferenciasComunicacionesTexto3"));
            destinadoLabel.setText(Language.getLocalizedString("viewPerfilPreferenciasComunicacionesTexto4"));
            saveButton.setText(Language.getLocalizedString("viewPerfilPreferenciasComunicacionesGuardar"));

        } catch (Exception e) {
            // Any exception is printed and stops the remaining labels from being set.
            e.printStackTrace();
        }
    }

    private void loadPreferences() {
        try {
            Profile profile = profileService.getProfile();

            String strRecibeComunicaciones = profile.getPublicidadGdpr();

            // Only the exact value "No" turns the toggle off, and any other value turns it on. A
            // null value throws on equals, and the catch leaves the flag and icon as they were.
            if (strRecibeComunicaciones.equals("No")) {
                receiveComms = false;
                receiveCommsButton.setImageResource(R.drawable.check_disabled);
            } else {
                receiveComms = true;
                receiveCommsButton.setImageResource(R.drawable.check_enabled);
            }

            // Only "ca" selects Catalan. Any other code checks Castellano, including the
            // Portuguese case where the radios are hidden.
            if (profile.getIdiomaComunicaciones().equals("ca")) {
                catalanRadio.setChecked(true);
            } else {
                castellanoRadio.setChecked(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void savePreferences() {
        // Bloquear la pantalla hasta que se lance la petición
        References.getInstance().getMainActivity().showLoader(true);

        // Picks the language code to send: "pt" whenever the app language is pt, otherwise "ca" or
        // "es" from the radios. For example, app language es with Catalan checked sends "ca", and
        // with it unchecked sends "es". The loader shown above stays up until onGdprUpdated hides
        // it.
        String language;
        if (!References.getInstance().getLanguage().equals("pt")) {
            language = catalanRadio.isChecked() ? "ca" : "es";
        } else {
            language = "pt";
        }

        // Hacemos la petición al ws
        profileService.updateGdprPreferences(language, dataSharingDenied, receiveComms);
    }
}
