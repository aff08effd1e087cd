package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.adapters.PromosArrayAdapter;
import com.garleno.bux.mobile.android.interfaces.view.PromoInterfaceView;
import com.garleno.bux.mobile.android.models.Promo;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.services.PromoService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.webview.GarlenoWebview;

import io.realm.RealmResults;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lists promos from PromoService under a header that also holds the loader. It listens to the
 * service from onCreateView until onDestroy.
 */
public class PromosViewFragment extends Fragment implements PromoInterfaceView {

    private PromoService promoService; //Instancia de PromoService
    private View rootView; //Vista del fragment

    /**
     * Filled in onCreate. onStart replaces it with the result of addUserParams each time the
     * fragment starts.
     */
    private Map<String, String> trackingParams = new HashMap<String, String>();
    private ListView promosList; //ListView de promos
    private RealmResults<Promo> promos; //Variable para mostrar las promos

    private LinearLayout loaderContainer; //Contenedor del loader
    private ImageView loaderImage; //Imagen del loader

    private TextView headerText; //Texto de cabecera de la lista

    /**
     * Exceptions are swallowed, so a call before onCreateView has set headerText changes nothing.
     */
    private void setHeaderText() {
        try {
            //Mostramos el texto de cabecera
            headerText.setText(Language.getLocalizedString("viewPromosHeaderText"));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refresh(){
        setHeaderText();
        promoService.refreshPromos();
    }

    /**
     * The retry button hides the popup and repeats fetchPromos with the same url and spinner.
     */
    @Override
    public void onPromoTokenFailed(final String url, final String spinner) {
        //Llamamos al mostrador de popups al que le indicamos lo siguiente
        References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, Language.getLocalizedString("viewPopUpConexionMsg"), "NATAP008", Language.getLocalizedString("viewPopUpConexionBoton"), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Quitamos el popup activo
                References.getInstance().getMainActivity().hidePopUps();
                //Volvemos a hacer la petición
                PromoService.getInstance().fetchPromos(url, spinner);
            }
        }, null);
    }

    /**
     * The url is expected to already hold a query string, since "&tuid=" is added. The token is
     * URL-encoded as UTF-8. With url "/promo?id=7" and token "a b" the webview opens
     * "/promo?id=7&tuid=a+b".
     */
    @Override
    public void onPromoToken(final JSONObject data, final String url, final String promoName) {
        //Si la respuesta a la petición
        if (JsonReader.getString(data, "status").equals("ok")) {
            try{
                //Obtenemos el tuid enviado
                String encodedTuid = URLEncoder.encode(JsonReader.getString(data, "token"), "UTF-8");

                //Añadimos el tuid recibido a la url
                String targetUrl = url + "&tuid=" + encodedTuid;

                // Logs the url without the token.
                Log.d("WebView", "Opening url: " + url);

                GarlenoWebview.getInstance().openWebview(Constants.webviewPromo, targetUrl);

                // Tracking is sent only on the "ok" path, after the webview has been opened.
                Map<String, String> eventTriggerParams = new HashMap<String, String>();
                eventTriggerParams.put("event_category", "Sorteos");
                eventTriggerParams.put("event_action", "Me interesa");
                eventTriggerParams.put("event_label", promoName);

                Map<String, String> pageViewParams = new HashMap<String, String>();
                pageViewParams.put("screenName", "Promos");
                pageViewParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
                pageViewParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                pageViewParams.put("language", References.getInstance().getLanguage());
                GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), eventTriggerParams, pageViewParams);

            }
            catch(UnsupportedEncodingException e){
                e.printStackTrace();
            }
        }
        //Si la respuesta no es OK
        else{
            // Codes starting with "CONEX" or "NATAP" get the generic connection message, and
            // others show the server message. Both retry with url and promoName.
            String code = JsonReader.getString(data, "code");
            String message = JsonReader.getString(data, "message");
            MainActivity mainActivity = null;

            //Si se debe mostrar un popup de repetir petición
            if (code.startsWith("CONEX") || code.startsWith("NATAP")) {
                mainActivity = References.getInstance().getMainActivity();
                //Llamamos al mostrador de popups al que le indicamos lo siguiente
                mainActivity.showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, Language.getLocalizedString("viewPopUpConexionMsg"), code, Language.getLocalizedString("viewPopUpConexionBoton"), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Quitamos el popup activo
                        References.getInstance().getMainActivity().hidePopUps();
                        //Volvemos a hacer la petición
                        PromoService.getInstance().fetchPromos(url, promoName);
                    }
                }, null);
            }

            else {
                //Si se debe mostrar un popup de volver a intentar más tarde
                mainActivity = References.getInstance().getMainActivity();
                //Llamamos al mostrador de popups al que le indicamos lo siguiente
                mainActivity.showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, message, code, Language.getLocalizedString("viewPopUpConexionBoton"), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Quitamos el popup activo
                        References.getInstance().getMainActivity().hidePopUps();
                        //Volvemos a hacer la petición
                        PromoService.getInstance().fetchPromos(url, promoName);
                    }
                }, null);
            }
        }
    }

    /**
     * Rebinds the list only when the new promos differ from the last shown ones in size or in the
     * id at some position. Old ids [1,2,3] and new [1,2,3] leave the list and loader untouched,
     * while new [1,3,2] rebinds. The first call always binds, since this.promos is still null.
     */
    @Override
    public void onPromosLoaded(RealmResults<Promo> promos) {
        //Validamos si previamente se habían pintado promos y en caso afirmativo comprobamos si las antiguas deben ser sustituidas o no
        boolean renewTable = false;

        if (this.promos != null && this.promos.size() == promos.size()) {
            renewTable = true;

            // The loop stops at the first differing id.
            for (int i = 0; i < promos.size() && renewTable; i++) {
                if (!promos.get(i).fetchNid().equals(this.promos.get(i).fetchNid())) {
                    renewTable = false;
                }
            }
        }

        //Validamos si se debe aplicar el resultado recibido
        if (!renewTable) {
            //Obtenemos un adapter con las promos
            PromosArrayAdapter adapter = new PromosArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), promos);
            //Seteamos el adapter a la lista
            promosList.setAdapter(adapter);

            //Detenemos el loader
            ((AnimationDrawable)loaderImage.getBackground()).stop();
            //Ocultamos el container del loader
            loaderContainer.setVisibility(View.GONE);

            // Stored only when bound, so the next comparison is against what is shown.
            this.promos = promos;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackingParams.put ("screenName", "Promos");
        trackingParams.put ("level1", "Promos");
        trackingParams.put ("language", References.getInstance().getLanguage());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Obtenemos la instancia del servicio para pedir las promos
        promoService = PromoService.getInstance();
        //Nos suscribimos a las notificaciones del servicio de promos
        promoService.addView(this);

        //Obtenemos la vista de este fragment
        rootView = inflater.inflate(R.layout.fragment_promos, container, false);

        //Obtenemos el objeto typeface con la configuración del titulo
        Typeface title = References.getInstance().getRegularTypeface();
        //Obtenemos la referencia a la lista
        promosList = (ListView)rootView.findViewById(R.id.listado_promos);

        //Creamos la vista de la cabecera de este fragment
        LinearLayout headerView = (LinearLayout)inflater.inflate(R.layout.promos_elemento_header, null);
        //Añadimos la header view al listView
        promosList.addHeaderView(headerView);

        //Obtenemos la referencia al mensaje de cabecera de la pantalla
        headerText = (TextView)headerView.findViewById(R.id.headerText);
        //Indicamos la fuente del texto
        headerText.setTypeface(title);

        //Obtenemos la referencia al contenedor del loader
        loaderContainer = (LinearLayout)headerView.findViewById(R.id.loaderContainer);
        //Obtenemos la referencia a la imagen del loader
        loaderImage = (ImageView)headerView.findViewById(R.id.loader);
        //Mostramos el contenedor del loader
        loaderContainer.setVisibility(View.VISIBLE);

        //Obtenemos el gestor de views de la activity
        WindowManager windowManager = (WindowManager)References.getInstance().getMainActivity().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        //Obtenemos la pantalla por defecto
        Display display = windowManager.getDefaultDisplay();

        //Obtenemos las posiciones del punto
        Point size = new Point();
        display.getSize(size);

        // The loader height is the screen height minus this value scaled by densityDpi / 160. At
        // densityDpi 480 that is 1050 px, so on a screen 1920 px tall the container is 870 px
        // high.
        float magicValue = 350;

        //Obtenemos los DPI del display
        int dpi = References.getInstance().getMainActivity().getResources().getDisplayMetrics().densityDpi;
        //Convertimos la magicValue a DP para que se vea la parte de arriba de la imagen que parece forzada segun la densidad
        magicValue = (((float)dpi/ (float)DisplayMetrics.DENSITY_DEFAULT) * magicValue);

        //Establecemos la altura del contenedor de la imagen en función del tamaño disponible
        loaderContainer.getLayoutParams().height = size.y - (Math.round(magicValue));

        //Invalidamos la referencia al alto para que cambie el tamaño
        loaderContainer.requestLayout();

        //Iniciamos el loader
        ((AnimationDrawable)loaderImage.getBackground()).start();

        //La ponemos vacía antes de setear el adapter
        promosList.setAdapter(null);
        //La nueva vista aún no muestra promos
        this.promos = null;

        //Llamamos a configurar el texto de cabecera
        setHeaderText();

        //Obtenemos el ultimo valor devuelto por el servicio sobre las promos
        RealmResults<Promo> promos = (RealmResults<Promo>)promoService.getPromoMap().get("promos");

        //Validamos si hay resultados
        if (promos.size() > 0) {
            // Cached promos are shown at once when there are any, and the refresh below still
            // always runs. The cached map entry is cast without a check and must be non-null.
            onPromosLoaded(promos);
        }

        //Siempre refrescamos las promos
        promoService.refreshPromos();

        //Devolvemos la vista
        return rootView;
    }

    @Override
    public void onDestroy() {
        //Dejamos de recibir las notificaciones del servicio de promos
        promoService.removeView(this);
        //Llamamos a OnDestroy
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The result of addUserParams replaces the map, so any parameters it adds carry into later
        // starts.
        trackingParams = References.getInstance().getMainActivity().addUserParams(trackingParams);

        //Llamada al tracking
        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), trackingParams);
    }
}
