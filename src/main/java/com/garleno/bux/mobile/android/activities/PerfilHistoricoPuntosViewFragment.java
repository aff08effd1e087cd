/*
 * Displays a paged points history. On view creation it registers with the shared ProfileService,
 * asks for page 1 and shows a footer spinner. Replies arrive in onHistoryLoaded, which unlocks the
 * screen, appends the rows to the adapter, and then either raises the page counter or hides the
 * load-more footer button. The load-more click reuses the same request path with the current page
 * and is throttled by the main activity's last action time. The header texts come from the
 * service's Profile through updateTexts, which runs again on refresh and on profile updates, and
 * the registration is undone in onDestroy.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.adapters.HistoricoPuntosArrayAdapter;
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
import com.garleno.bux.mobile.android.utils.xml.ConfigurationXMLReader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows the user's points history one page at a time, with expired and available points above
 * the list. Replies come back through the ProfileService callbacks.
 */
public class PerfilHistoricoPuntosViewFragment extends Fragment implements ProfileInterfaceView {

    private View rootView;
    /**
     * Next page number to request. It starts at 1 in onCreateView and grows by one only after a
     * reply returns a full page, so a failed or retried request asks for the same page again.
     */
    private int page;
    private TextView titleText;
    private TextView text1Label;
    private TextView text1Value;
    private TextView text2Label;
    private TextView text2Value;
    private TextView summaryDateText;
    private TextView summaryDescriptionText;
    private TextView summaryPointsText;
    private ListView listView;
    private Button loadMoreButton;
    private LinearLayout loaderContainer;
    private ImageView loader;
    private ProfileService profileService;
    /**
     * Starts empty, and onHistoryLoaded appends each page's rows to it, so the list grows page by
     * page instead of being replaced.
     */
    private HistoricoPuntosArrayAdapter adapter;

    /**
     * Holds the fixed screen keys set in onCreate, with the language read at that moment. onStart
     * replaces the whole field with what addUserParams returns before sending it to GTM.
     */
    private Map<String, String> trackingParams = new HashMap<String, String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        trackingParams.put("screenName", "Perfil Usuario/Histórico Puntos");
        trackingParams.put("level1", "Perfil Usuario");
        trackingParams.put("level2", "Histórico Puntos");
        trackingParams.put("language", References.getInstance().getLanguage());
    }

    /**
     * Crea la vista del FragmentPerfilHistoricoPuntos
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        page = 1;
        profileService = ProfileService.getInstance();
        // Subscribes this fragment to service callbacks such as onHistoryLoaded. The matching
        // removeView is in onDestroy, so replies can reach this fragment until it is destroyed.
        profileService.addView(this);
        adapter = new HistoricoPuntosArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), new ArrayList<HistoricoElemento>());

        Typeface regularTypeface = References.getInstance().getRegularTypeface();
        Typeface boldTypeface = References.getInstance().getBoldTypeface();

        rootView = inflater.inflate(R.layout.fragment_historico, container, false);
        titleText = (TextView) rootView.findViewById(R.id.historico_titulo);
        titleText.setTypeface(boldTypeface);
        text1Label = (TextView) rootView.findViewById(R.id.historico_texto1);
        text1Label.setTypeface(regularTypeface);
        text1Value = (TextView) rootView.findViewById(R.id.historico_texto1Value);
        text1Value.setTypeface(boldTypeface);
        text2Label = (TextView) rootView.findViewById(R.id.historico_texto2);
        text2Label.setTypeface(regularTypeface);
        text2Value = (TextView) rootView.findViewById(R.id.historico_texto2Value);
        text2Value.setTypeface(boldTypeface);
        summaryDateText = (TextView) rootView.findViewById(R.id.historico_resumen_fecha);
        summaryDateText.setTypeface(boldTypeface);
        summaryDescriptionText = (TextView) rootView.findViewById(R.id.historico_resumen_descripcion);
        summaryDescriptionText.setTypeface(boldTypeface);
        summaryPointsText = (TextView) rootView.findViewById(R.id.historico_resumen_puntos);
        summaryPointsText.setTypeface(boldTypeface);

        // Listview
        listView = (ListView) rootView.findViewById(R.id.historico_listado);

        // Footer del listview
        LinearLayout footer = (LinearLayout) inflater.inflate(R.layout.historico_footer, null);
        // The footer is added before setAdapter is called further down, because ListView on older
        // Android releases rejects addFooterView once an adapter is set.
        listView.addFooterView(footer);
        loaderContainer = (LinearLayout) footer.findViewById(R.id.loaderContainer);
        // This view's background must be an AnimationDrawable, because every start and stop call
        // below casts it.
        loader = (ImageView) footer.findViewById(R.id.loader);
        loadMoreButton = (Button) footer.findViewById(R.id.cargarMasBoton);
        loadMoreButton.setTypeface(boldTypeface);

        // The button stays disabled until the first reply reaches onHistoryLoaded. This stops a
        // second request for the same page while one is pending.
        loadMoreButton.setEnabled(false);
        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long actualTime = new Date().getTime();

                // The throttle is shared with other screens through the main activity: a click
                // goes through only when more than Constants.timeoutMillis has passed since the
                // last recorded action. With a timeout of 1000 and a last action at 5000, clicks
                // at 5800 or 6000 are dropped, and a click at 6001 is accepted and becomes the new
                // last action time.
                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < actualTime) {
                    References.getInstance().getMainActivity().setLastActionTime(actualTime);

                    // This asks for the current page number. The number is raised in
                    // onHistoryLoaded, not here.
                    profileService.fetchPointsHistory(page);

                    // The button is re-enabled only in onHistoryLoaded, so further button clicks
                    // do nothing until a reply arrives.
                    loadMoreButton.setEnabled(false);
                    loaderContainer.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) loader.getBackground()).start();
                }
            }
        });

        // The first page is requested before the adapter is attached. The rows arrive later
        // through onHistoryLoaded.
        profileService.fetchPointsHistory(page);

        // Mostrar el loader
        loaderContainer.setVisibility(View.VISIBLE);
        ((AnimationDrawable) loader.getBackground()).start();

        listView.setAdapter(adapter);

        // Fills the labels and the expired and available points from the service's profile. The
        // list rows come only from the fetch.
        updateTexts();

        return rootView;
    }

    /**
     * Elimina la suscripción del ProfileService y destruye el Fragment
     */
    @Override
    public void onDestroy() {
        // Unregisters so the service stops calling back into this fragment once it is destroyed.
        profileService.removeView(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Set tracking
        trackingParams = References.getInstance().getMainActivity().addUserParams(trackingParams);
        // trackingParams now holds whatever addUserParams returned, and later onStart calls extend
        // that map again.
        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), trackingParams);
    }

    /*******************************
     * ProfileInterfaceView Methods
     *******************************/

    // Devuelve el historico de puntos
    @Override
    public void onHistoryLoaded(JSONObject profile, List<HistoricoElemento> history, String typeRequest) {
        try {
            // Desbloquear la pantalla
            References.getInstance().getMainActivity().showLoader(false);

            // The screen lock, this button and the footer loader are all released before the
            // status is checked, so error replies unlock the screen as well.
            loadMoreButton.setEnabled(true);

            // Ocultar el loader
            loaderContainer.setVisibility(View.GONE);
            ((AnimationDrawable) loader.getBackground()).stop();

            // Any status other than "ok" leads to the error popups below.
            String status = JsonReader.getString(profile, "status");

            if (status.equals("ok")) {
                // Other request types get only the unlocking done above.
                if (typeRequest.equals("TYPE_POINTS")) {
                    // Obtenemos el tamaño que pide la pantalla
                    int maxElements = Integer.parseInt(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "maxElementsRequested"));

                    // The configured page size is parsed on every reply. A non-numeric value
                    // throws and is caught below, so that reply's rows are not added.
                    if (history.size() > 0) {
                        // Añadimos el resultado al adapter
                        adapter.addAll(history);

                        // Si el tamaño devuelto es igual que el que se pide inicialmente hay que mostrar el boton para cargar mas resultados
                        if (history.size() == maxElements) {
                            // Example with maxElements 20: a reply of 20 rows moves page from 1 to
                            // 2 and keeps the button. A later reply of 7 rows hides the button and
                            // leaves page unchanged. If the last page holds exactly 20 rows, the
                            // next click returns an empty list and the outer else hides the
                            // button.
                            page++;
                        } else {
                            loadMoreButton.setVisibility(View.GONE);
                        }
                    } else {
                        // An empty reply means there is nothing more to load.
                        loadMoreButton.setVisibility(View.GONE);
                    }
                }
            } else {
                // The popup shows this code. For the retryable codes, the localized connection
                // message replaces the server's message.
                String code = JsonReader.getString(profile, "code");

                // Codes starting with CONEX or NATAP get a popup with a retry button.
                if (code.startsWith("CONEX") || code.startsWith("NATAP")) {
                    References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, Language.getLocalizedString("viewPopUpConexionMsg"), code, Language.getLocalizedString("viewPopUpConexionBoton"), null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Retries with the unchanged page number. Unlike the footer
                                    // button, it neither shows the footer loader nor applies the
                                    // click throttle.
                                    profileService.fetchPointsHistory(page);
                                }
                            }, null);
                } else {
                    // Other codes show the server's "message" field, with no retry action.
                    References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, JsonReader.getString(profile, "message"), code, null, null, null, null);
                }
            }
        } catch (Exception e) {
            // Any exception is only printed, and every step after the failing one is skipped.
            e.printStackTrace();
        }
    }

    /**
     * These callbacks serve other profile screens, and this fragment leaves them empty.
     */
    @Override
    public void onQrResult(JSONObject profile) {
    }

    @Override
    public void refresh() {
        // Re-reads the localized strings and the points totals, so a language change or a profile
        // refresh shows without rebuilding the view.
        updateTexts();
    }

    @Override
    public void onProfileUpdated() {
        updateTexts();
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
    public void onGdprUpdated(JSONObject profile) {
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
            Profile profile = profileService.getProfile();

            // Actualizar textos
            titleText.setText(Language.getLocalizedString("viewHistoricoPuntosTitulo"));
            // The trailing space separates the label from its value TextView.
            text1Label.setText(Language.getLocalizedString("viewHistoricoPuntosText1") + " ");
            // Points arrive as preformatted strings from the Profile. A null profile makes this
            // call throw, so the header and button texts below stay unset.
            text1Value.setText(profile.getPointsExpiredString());
            text2Label.setText(Language.getLocalizedString("viewHistoricoPuntosText2") + " ");
            text2Value.setText(profile.getPointsAvailableString());

            // Actualizar secciones del header
            summaryDateText.setText(Language.getLocalizedString("viewHistoricoPuntosResumenFecha"));
            summaryDescriptionText.setText(Language.getLocalizedString("viewHistoricoPuntosResumenDescripcion"));
            summaryPointsText.setText(Language.getLocalizedString("viewHistoricoPuntosResumenPuntos"));

            loadMoreButton.setText(Language.getLocalizedString("viewHistoricoPuntosCargar"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
