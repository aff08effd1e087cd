package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.view.ProfileInterfaceView;
import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.models.HistoricoElemento;
import com.garleno.bux.mobile.android.models.Product;
import com.garleno.bux.mobile.android.models.Profile;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Read-only screen showing the shipping address of the current profile. It listens to
 * ProfileService and refreshes itself when the profile becomes ready or is updated.
 */
public class PerfilDatosEnvioViewFragment extends Fragment implements ProfileInterfaceView {

    private View rootView;
    private ProfileService profileService;
    private TextView datosEnvioLabel,
            direccionLabel,
            direccionValue,
            numeroLabel,
            numeroValue,
            pisoLabel,
            pisoValue,
            puertaLabel,
            puertaValue,
            codigoPostalLabel,
            codigoPostalValue,
            ciudadLabel,
            ciudadValue,
            provinciaLabel,
            provinciaValue;
    private Button editarButton;

    private Map<String,String> gtmParams = new HashMap<String,String>();

    /**
     * Any exception is printed and swallowed. If one call fails, the labels after it keep whatever
     * text the layout gave them.
     */
    private void fillLabels() {
        try {
            datosEnvioLabel.setText(Language.getLocalizedString("viewPerfilDatosEnvioDatosEnvioTitle"));
            direccionLabel.setText(Language.getLocalizedString("viewPerfilDatosEnvioDireccion"));
            numeroLabel.setText(Language.getLocalizedString("viewPerfilDatosEnvioNumero"));
            pisoLabel.setText(Language.getLocalizedString("viewPerfilDatosEnvioPiso"));
            puertaLabel.setText(Language.getLocalizedString("viewPerfilDatosEnvioPuerta"));
            codigoPostalLabel.setText(Language.getLocalizedString("viewPerfilDatosEnvioCodigoPostal"));
            ciudadLabel.setText(Language.getLocalizedString("viewPerfilDatosEnvioCiudad"));
            provinciaLabel.setText(Language.getLocalizedString("viewPerfilDatosEnvioProvincia"));
            editarButton.setText(Language.getLocalizedString("viewPerfilDatosEnvioEditar"));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the stored profile fields into the value views. An exception anywhere, including a
     * missing profile, is printed and swallowed, so the remaining views keep their previous text.
     */
    private void fillValues() {
        try {
            Profile profile = profileService.getProfile();

            direccionValue.setText(profile.getDireccion());
            numeroValue.setText(profile.getNumVia());
            pisoValue.setText(profile.getPiso());
            puertaValue.setText(profile.getPuerta());
            codigoPostalValue.setText(profile.getCodigoPostal());
            ciudadValue.setText(profile.getPoblacion());
            // For "pt" the stored province is shown with the casing from
            // Constants.portugueseDistricts. Only the list entry is uppercased, so a match needs
            // the stored value to be fully uppercase. A stored value equal to an entry's uppercase
            // form displays that entry as written in the list. Anything else is shown unchanged.
            if (References.getInstance().getLanguage().equals("pt")) {
                String[] portugueseDistricts = Constants.portugueseDistricts;
                boolean provinceFound = false;
                // The loop stops at the first entry that matches.
                for (int i = 0; !provinceFound && i < portugueseDistricts.length; i ++) {
                    if (portugueseDistricts[i].toUpperCase().equals(profile.getProvincia())) {
                        provinciaValue.setText(portugueseDistricts[i]);
                        provinceFound = true;
                    }
                }
                if (!provinceFound) {
                    provinciaValue.setText(profile.getProvincia());
                }
            } else {
                provinciaValue.setText(profile.getProvincia());
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Llamada cuando el perfil está preparado para ser usado
     */
    @Override
    public void refresh() {
        // Labels are filled again together with the values once the profile is ready.
        fillLabels();
        fillValues();
    }

    /**
     * Llamada cuando una respuesta vacía B ha terminado
     */
    @Override
    public void onFamiliarAdded(JSONObject response) {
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
     * Llamada cuando la petición de productos ha terminado
     * @param response respuesta JSON completa de la llamada
     * @param productos lista de productos como resultado
     */
    @Override
    public void onProductsLoaded(JSONObject response, List<Product> productos) {
    }

    /**
     * Llamada cuando la petición de historia ha terminado
     * @param response respuesta JSON completa de la llamada
     * @param historico lista de elementos del histórico
     * @param rawResponse respuesta JSON cruda
     */
    @Override
    public void onHistoryLoaded(JSONObject response, List<HistoricoElemento> historico, String rawResponse) {
    }

    /**
     * Llamado cuando el perfil ha sido actualizado
     */
    @Override
    public void onProfileUpdated() {
        // Only values are refreshed, because the labels do not depend on the profile.
        fillValues();
    }

    /**
     * Llamada cuando una respuesta vacía D ha terminado
     */
    @Override
    public void onQrResult(JSONObject response) {
    }

    /**
     * Llamada cuando una respuesta vacía E ha terminado
     */
    @Override
    public void onPersonalDataUpdated(JSONObject response) {
    }

    /**
     * Llamada cuando una respuesta vacía F ha terminado
     */
    @Override
    public void onGdprUpdated(JSONObject response) {
    }

    /**
     * Llamada cuando una respuesta vacía H ha terminado
     */
    @Override
    public void onFamiliarSaved(JSONObject response) {
    }

    /**
     * Llamada cuando una respuesta vacía I ha terminado
     */
    @Override
    public void onFamiliarDeleted(JSONObject response) {
    }

    /**
     * Llamada cuando una respuesta vacía J ha terminado
     */
    @Override
    public void onPointsLoaded(JSONObject response) {
    }

    /**
     * Llamada cuando el API ha terminado el guardado de datos
     */
    @Override
    public void onAddressUpdated(JSONObject response) {

    }

    /**
     * Llamada cuando el fragmento es creado
     * @param savedInstanceState datos de la instancia anterior si existen
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These analytics parameters are built once per fragment instance, so the language
        // captured here is the one active when the fragment was created.
        gtmParams.put("screenName", "Perfil Usuario/Datos de Envío");
        gtmParams.put("level1", "Perfil Usuario");
        gtmParams.put("level2", "Datos de Envío");
        gtmParams.put("language", References.getInstance().getLanguage());
    }

    /**
     * Llamada para crear la vista del fragmento
     * @param inflater objeto inflador
     * @param container contenedor de mayor jerarquía
     * @param savedInstanceState datos de la instancia anterior si existen
     * @return vista sobre la cual construir el layout
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The listener registered here is removed in onDestroy.
        profileService = ProfileService.getInstance();
        profileService.addView(this);

        Typeface regularTypeface = References.getInstance().getRegularTypeface();
        Typeface boldTypeface = References.getInstance().getBoldTypeface();

        // attachToRoot is false because the fragment's returned view is attached by the framework.
        rootView = inflater.inflate(R.layout.fragment_perfil_datos_envio, container, false);

        //Labels y valores
        datosEnvioLabel = (TextView) rootView.findViewById(R.id.datos_envio_label);
        direccionLabel = (TextView) rootView.findViewById(R.id.direccion_label);
        direccionValue = (TextView) rootView.findViewById(R.id.direccion_value);
        numeroLabel = (TextView) rootView.findViewById(R.id.numero_label);
        numeroValue = (TextView) rootView.findViewById(R.id.numero_value);
        pisoLabel = (TextView) rootView.findViewById(R.id.piso_label);
        pisoValue = (TextView) rootView.findViewById(R.id.piso_value);
        puertaLabel = (TextView) rootView.findViewById(R.id.puerta_label);
        puertaValue = (TextView) rootView.findViewById(R.id.puerta_value);
        codigoPostalLabel = (TextView) rootView.findViewById(R.id.codigo_postal_label);
        codigoPostalValue = (TextView) rootView.findViewById(R.id.codigo_postal_value);
        ciudadLabel = (TextView) rootView.findViewById(R.id.ciudad_label);
        ciudadValue = (TextView) rootView.findViewById(R.id.ciudad_value);
        provinciaLabel = (TextView) rootView.findViewById(R.id.provincia_label);
        provinciaValue = (TextView) rootView.findViewById(R.id.provincia_value);

        // Labels use the regular typeface and values use the bold one.
        datosEnvioLabel.setTypeface(regularTypeface);
        direccionLabel.setTypeface(regularTypeface);
        direccionValue.setTypeface(boldTypeface);
        numeroLabel.setTypeface(regularTypeface);
        numeroValue.setTypeface(boldTypeface);
        pisoLabel.setTypeface(regularTypeface);
        pisoValue.setTypeface(boldTypeface);
        puertaLabel.setTypeface(regularTypeface);
        puertaValue.setTypeface(boldTypeface);
        codigoPostalLabel.setTypeface(regularTypeface);
        codigoPostalValue.setTypeface(boldTypeface);
        ciudadLabel.setTypeface(regularTypeface);
        ciudadValue.setTypeface(boldTypeface);
        provinciaLabel.setTypeface(regularTypeface);
        provinciaValue.setTypeface(boldTypeface);

        //Botón editar
        editarButton = (Button) rootView.findViewById(R.id.boton_editar);
        editarButton.setTypeface(boldTypeface);
        editarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = new Date().getTime();
                // Tap guard shared through the main activity. A tap is ignored unless more than
                // Constants.timeoutMillis has passed since the last recorded action. For example,
                // with a 500 ms timeout and a last action at t=1000, a tap at t=1400 is dropped
                // and one at t=1501 navigates.
                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < currentTime) {
                    // The timestamp is stored before navigating, so a second tap during the
                    // transition is dropped.
                    References.getInstance().getMainActivity().setLastActionTime(currentTime);
                    References.getInstance().getMainActivity().navigateToFragment(PerfilDatosEnvioEditarViewFragment.class.getName(), Constants.animationGoRight);
                }
            }
        });

        //Se rellenan los labels y los valores
        fillLabels();
        // Values are filled now and again from refresh and onProfileUpdated.
        fillValues();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // The listener is detached before the fragment is destroyed so it stops receiving profile
        // callbacks.
        profileService.removeView(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The map returned by addUserParams replaces the field. The screen view is tracked on
        // every start, not only the first.
        gtmParams = References.getInstance().getMainActivity().addUserParams(gtmParams);
        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), gtmParams);
    }
}
