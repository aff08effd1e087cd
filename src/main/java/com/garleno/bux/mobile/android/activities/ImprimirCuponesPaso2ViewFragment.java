package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.adapters.ImprimirCuponesArrayAdapter;
import com.garleno.bux.mobile.android.interfaces.view.CouponInterfaceView;
import com.garleno.bux.mobile.android.models.CashbackTrade;
import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.models.DigitalCommerce;
import com.garleno.bux.mobile.android.models.Photo;
import com.garleno.bux.mobile.android.services.CouponService;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Vista de redencion de cupones
 * - Paso 2
 */
public class ImprimirCuponesPaso2ViewFragment extends Fragment implements CouponInterfaceView {

    /** Texto descriptivo */
    private TextView titleLabel;
    /** Boton de redimir */
    private Button redeemButton;
    /** Listado de cupones */
    private ListView couponList;
    /** Cuadro de resumen */
    private TextView totalLabel;
    /** Cuadro de resumen */
    private TextView unitsLabel;
    /** Cuadro de resumen */
    private TextView unitsValue;
    /** Cuadro de resumen */
    private TextView pointsLabel;
    /** Cuadro de resumen */
    private TextView pointsValue;
    /** Cuadro de resumen */
    private TextView savingsLabel;
    /** Cuadro de resumen */
    private TextView savingsValue;
    /** Boton de redimir del footer */
    private Button footerRedeemButton;
    /** Texto inferior */
    private TextView footerText;
    /** Servicio de cupones */
    private CouponService couponService;
    /**Cupones **/
    private RealmResults<Coupon> coupons;

    /** Datos de tracking */
    private Map<String, String> trackingData = new HashMap<>();

    /**
     * Envia la peticion de cupones
     */
    private void reloadCoupons() {
        // Shows the loader before sending, and onPrintResponse hides it whatever the status. Both
        // redeem buttons and both retry popups end up here. The request type is always "IMPRIMIR".
        References.getInstance().getMainActivity().showLoader(true);
        couponService.sendCouponRequest("IMPRIMIR");
    }

    /**
     * Actualiza los textos
     */
    private void updateLabels() {
        try {
            // If this runs before onCreateView has assigned the views, the NullPointerException is
            // caught and logged. The labels are set again at the end of onCreateView.
            titleLabel.setText(Language.getLocalizedString("viewImprimirPaso2Titulo"));
            redeemButton.setText(Language.getLocalizedString("viewImprimirPaso2BotonRedimir"));
            totalLabel.setText(Language.getLocalizedString("viewImprimirPaso2Total"));
            unitsLabel.setText(Language.getLocalizedString("viewImprimirPaso2Unidades"));
            pointsLabel.setText(Language.getLocalizedString("viewImprimirPaso2Puntos"));
            savingsLabel.setText(Language.getLocalizedString("viewImprimirPaso2Ahorro"));
            footerRedeemButton.setText(Language.getLocalizedString("viewImprimirPaso2BotonRedimir"));
            footerText.setText(Language.getLocalizedString("viewImprimirPaso2Info"));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cuando los datos estan listos, refresca los textos
     */
    @Override
    public void refresh() {
        updateLabels();
    }

    @Override
    public void onCommercesLoaded(RealmResults<DigitalCommerce> digitalCommerces) {

    }

    @Override
    public void onCouponsLoaded(RealmResults<Coupon> coupons, RealmResults<Coupon> cuponesBasura) {

    }

    @Override
    public void onCashbackTradesLoaded(RealmResults<CashbackTrade> realmResult, String sort, boolean asc) {

    }

    /**
     * Totals arrive for every coupon type, but only "IMPRIMIR" updates this screen. The buttons
     * are enabled from the size of the field set in onCreateView, not from the coupons argument.
     */
    @Override
    public void onCartUpdated(String type, int totalCartElements, float totalPuntos, float totalAhorro, float totalPrecio, RealmResults<Coupon> coupons) {

        // Solo procesamos los cupones de impresion
        if ("IMPRIMIR".equals(type)) {
            // Any exception here, including one from views not yet created, is only logged, and
            // the previous values stay on screen.
            try {

                // Si no tiene mínimo una compra
                if (this.coupons.size() == 0) {
                    // Desactivamos el boton de redimir
                    redeemButton.setEnabled(false);
                    footerRedeemButton.setEnabled(false);
                }
                else if (this.coupons.size() > 0) {
                    redeemButton.setEnabled(true);
                    footerRedeemButton.setEnabled(true);
                }

                // Value of savings without € symbol
                String ahorroString = String.format("%.2f", totalAhorro).replace(".", ",");
                // "%.2f" always gives at least four characters ("0.00"), so substring(length - 3)
                // stays in range. The format follows the default locale, and replace only turns a
                // point into a comma. For example, 12.5 becomes "12,50" and stays; 3.0 becomes
                // "3,00" and is cut to "3".
                if (ahorroString.substring(ahorroString.length() - 3).equals(",00"))
                    ahorroString = ahorroString.substring(0, ahorroString.length() - 3);
                // The euro sign goes after the number, as in "3€" or "12,50€".
                savingsValue.setText(ahorroString + Html.fromHtml("&#8364;"));

                // Value of total points
                String puntosString = String.format("%.2f", totalPuntos).replace(".", ",");
                // Same trimming as for savings: 150.0 points shows "150" and 7.25 shows "7,25".
                if (puntosString.substring(puntosString.length() - 3).equals(",00"))
                    puntosString = puntosString.substring(0, puntosString.length() - 3);
                pointsValue.setText(puntosString);

                // Value of cart elements
                unitsValue.setText("" + totalCartElements);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onProfileUpdated() {

    }

    @Override
    public void onPhotosLoaded(RealmResults<Photo> photos) {

    }

    /**
     * Mostramos popup de falta de puntos
     */
    @Override
    public void onNotEnoughPoints() {

        // Title + Message
        References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpReedemPrintCouponFaltanPuntosTitulo"), null, Language.getLocalizedString("viewPopUpReedemPrintCouponFaltanPuntosMsg"), null, Language.getLocalizedString("viewPopUpReedemPrintCouponFaltanPuntosBoton"), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Escondemos el popup y volvemos a la home
                        References.getInstance().getMainActivity().hidePopUps();
                        // Closes every popup, then navigates to the home section, so the user
                        // leaves this step rather than retrying.
                        References.getInstance().getMainActivity().navigateToFragment(HomeViewFragment.class.getName(), Constants.animationGoRight);
                    }
                }, null);
    }

    @Override
    public void onCashbackAction(JSONObject json) {

    }

    @Override
    public void onCouponAction(JSONObject json) {

    }

    @Override
    public void onPhotoDeleted(JSONObject json) {

    }

    @Override
    public void onRequestedAmountResponse(JSONObject json) {

    }

    @Override
    public void onCashbackSent(JSONObject json) {

    }

    /**
     * Cuando se confirma la redencion
     * @param json JSON recibido
     */
    @Override
    public void onPrintResponse(JSONObject json) {

        // Ocultamos el loader
        References.getInstance().getMainActivity().showLoader(false);

        // Obtenemos el status
        String status = JsonReader.getString(json, "status");

        // Para tracking
        Map<String, String> actionTracking = new HashMap<>();
        // Only a status of exactly "ok" counts as success, and any other value takes the error
        // branch. On success event_action is overwritten below, so only "cupón(es) redimido(s)" is
        // sent.
        actionTracking.put("event_category", "bodegón de cupones");
        actionTracking.put("event_action", "redimir cupones");

        // Si todo fue OK
        if (status.equals("ok")) {

            // Mostramos un popup informando de que se ha realizado la redencion
            References.getInstance().getMainActivity().showPopUp("PLANE_TYPE", Language.getLocalizedString("viewPopUpReedemPrintCouponTitle"), null, Language.getLocalizedString("viewPopUpReedemPrintCouponMsg"), null, Language.getLocalizedString("viewPopUpReedemPrintCouponBotonAceptar"), null,
                    new View.OnClickListener() {
                        // Accepting hides the popup and goes back one step, leaving this screen.
                        @Override
                        public void onClick(View v) {
                            // Escondemos el popup
                            References.getInstance().getMainActivity().hidePopUps();
                            // Volvemos atras
                            References.getInstance().getMainActivity().handleBackPress();
                        }
                    }, null);

            // GTM: cuando redimimos cupones
            actionTracking.put("event_action", "cupón(es) redimido(s)");
            // A successful redeem sends two hits. The first is an interaction with gender and
            // userId from the session profile. The second is a screen view for the "Aceptar Envío"
            // level.
            Map<String, String> userParams = new HashMap<>();
            userParams.put("screenName", "Bodegón de cupones/Cupones Seleccionados/Aceptar Envío");
            userParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
            userParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
            userParams.put("language", References.getInstance().getLanguage());
            GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), actionTracking, userParams);
            Map<String, String> datosSeg = new HashMap<>();
            datosSeg.put("screenName", "Bodegón de cupones/Cupones Seleccionados/Aceptar Envío");
            datosSeg.put("level1", "Bodegón de cupones");
            datosSeg.put("level2", "Cupones Seleccionados");
            datosSeg.put("level3", "Aceptar Envío");
            datosSeg.put("language", References.getInstance().getLanguage());
            String userID = ProfileService.getInstance().getProfile().getExternalConsumerId();
            // The screen view carries userId only when it is non-empty, while the interaction
            // above always includes it.
            if (!userID.equals(""))
                datosSeg.put("userId", userID);
            GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), datosSeg);
        }
        else {

            // Error general
            String errorCode = JsonReader.getString(json, "code");
            // Codes starting with "CONEX" or "NATAP" show the localized connection message
            // together with the code. Any other code shows the service's own message. Both popups
            // retry by sending the request again.
            String errorMsg = JsonReader.getString(json, "message");

            // Si hay error de conexion
            if ((errorCode.startsWith("CONEX")) || (errorCode.startsWith("NATAP"))) {
                // Mostramos el mensaje
                References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, Language.getLocalizedString("viewPopUpReedemPrintCouponConnectionMsg"), errorCode, Language.getLocalizedString("viewPopUpConexionBoton"),
                        null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reintentamos la peticion
                                reloadCoupons();
                            }
                        }, null);
            }
            else {
                // Mostramos el mensaje del servicio
                References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, errorMsg, errorCode, Language.getLocalizedString("viewPopUpConexionBoton"),
                        null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reintentamos la peticion
                                reloadCoupons();
                            }
                        }, null);
            }
        }
    }

    @Override
    public void onPointsResponse(JSONObject json) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Datos de tracking
        trackingData.put("screenName", "Bodegón de cupones/Cupones Seleccionados");
        // The screen-view data is built once per fragment instance here and is sent from onStart.
        trackingData.put("level1", "Bodegón de cupones");
        trackingData.put("level2", "Cupones Seleccionados");
        trackingData.put("language", References.getInstance().getLanguage());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Obtenemos las instancias de los servicios
        couponService = CouponService.getInstance();
        // Registers this view for service callbacks before the totals are read. removeView in
        // onDestroy undoes this.
        couponService.addView(this);

        // Obtenemos totales y cupones
        Map<String, Object> couponTotals = couponService.getCouponTotals("IMPRIMIR");
        // The map must hold "coupons" as RealmResults, "totalCartElements" as Integer, and
        // "totalPuntos" and "totalAhorro" as Float. Any other type throws ClassCastException at
        // the casts.
        coupons = (RealmResults<Coupon>) couponTotals.get("coupons");

        // Generamos el adapter para los cupones
        final ImprimirCuponesArrayAdapter adapter = new ImprimirCuponesArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), coupons);

        // Fonts
        Typeface regularTypeface = References.getInstance().getRegularTypeface();
        Typeface boldTypeface = References.getInstance().getBoldTypeface();

        // Get the view
        final View mainView = inflater.inflate(R.layout.fragment_imprimir_cupon_paso2, container, false);

        // Texto descriptivo
        titleLabel = (TextView) mainView.findViewById(R.id.text);
        // The footer, whose text view shares the id text, is not yet in mainView, so this finds
        // the main layout's view.
        titleLabel.setTypeface(regularTypeface);

        // Area flotante
        final RelativeLayout floatingArea = (RelativeLayout) mainView.findViewById(R.id.area_flotante);

        // Boton de redimir
        redeemButton = (Button) mainView.findViewById(R.id.botonRedimirCupones);
        // Found in mainView before the footer exists, so this is the main layout's button and not
        // the footer button with the same id.
        redeemButton.setTypeface(boldTypeface);
        // A tap is ignored unless more than Constants.clickDelay ms have passed since the last
        // action. That time lives on the main activity, so a tap on either redeem button also
        // blocks the other.
        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Recogemos la hora actual
                long actualTime = new Date().getTime();

                // Si ha pasado el tiempo minimo entre pulsaciones
                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < actualTime) {
                    // Guardamos la hora actual
                    References.getInstance().getMainActivity().setLastActionTime(actualTime);

                    reloadCoupons();
                }
            }
        });

        // Listado de cupones
        couponList = (ListView) mainView.findViewById(R.id.listado_cupones);

        // Footer con el resumen
        LinearLayout footerView = (LinearLayout) inflater.inflate(R.layout.imprimir_cupon_resumen_footer, null);

        // Cuadro de informacion
        totalLabel = (TextView) footerView.findViewById(R.id.total_label);
        totalLabel.setTypeface(regularTypeface);
        unitsLabel = (TextView) footerView.findViewById(R.id.unidades_label);
        unitsLabel.setTypeface(regularTypeface);
        unitsValue = (TextView) footerView.findViewById(R.id.unidades_value);
        unitsValue.setTypeface(regularTypeface);
        // The initial totals come from the map and use the same formatting as
        // onCartUpdated.
        unitsValue.setText("" + (Integer) couponTotals.get("totalCartElements"));
        pointsLabel = (TextView) footerView.findViewById(R.id.puntos_label);
        pointsLabel.setTypeface(regularTypeface);
        pointsValue = (TextView) footerView.findViewById(R.id.puntos_value);
        pointsValue.setTypeface(regularTypeface);
        // Same trimming as in onCartUpdated: 150.0 shows "150".
        String puntosString = String.format("%.2f", (Float) couponTotals.get("totalPuntos")).replace(".", ",");
        if (puntosString.substring(puntosString.length() - 3).equals(",00"))
            puntosString = puntosString.substring(0, puntosString.length() - 3);
        pointsValue.setText(puntosString);
        savingsLabel = (TextView) footerView.findViewById(R.id.ahorro_label);
        savingsLabel.setTypeface(regularTypeface);
        savingsValue = (TextView) footerView.findViewById(R.id.ahorro_value);
        savingsValue.setTypeface(regularTypeface);

        // Value of savings without € symbol
        String ahorroString = String.format("%.2f", (Float) couponTotals.get("totalAhorro")).replace(".", ",");
        if (ahorroString.substring(ahorroString.length() - 3).equals(",00"))
            ahorroString = ahorroString.substring(0, ahorroString.length() - 3);
        // The euro sign goes after the number, as in onCartUpdated.
        savingsValue.setText(ahorroString + Html.fromHtml("&#8364;"));

        // Boton de redimir desde el footer
        footerRedeemButton = (Button) footerView.findViewById(R.id.botonRedimirCupones);
        footerRedeemButton.setTypeface(boldTypeface);
        footerRedeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Recogemos la hora actual
                long actualTime = new Date().getTime();

                // Si ha pasado el tiempo minimo entre pulsaciones
                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < actualTime) {
                    // Guardamos la hora actual
                    References.getInstance().getMainActivity().setLastActionTime(actualTime);

                    reloadCoupons();
                }
            }
        });

        // Texto inferior
        footerText = (TextView) footerView.findViewById(R.id.text);
        footerText.setTypeface(regularTypeface);

        // Before API 19, ListView accepts footers only when they are added before setAdapter, so
        // this call stays ahead of it. The footer also counts in totalItemCount in onScroll.
        couponList.addFooterView(footerView);

        // Añadimos el adapter de cupones
        couponList.setAdapter(adapter);

        // Listener para saber cuando se llega al final de la lista y ocultar el area flotante
        couponList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The footer is the last item, at index totalItemCount - 1. For example, first 3,
                // count 4 and total 7 give "3" to "6"; "6" is the footer, so the floating area is
                // hidden. With no coupons the footer alone is item 0 and is visible, so the area
                // is hidden as well.
                List visibleItemList = new ArrayList<>();
                for (int i = 0; i < visibleItemCount; i++) {
                    visibleItemList.add("" + (firstVisibleItem + i));
                }
                if (visibleItemList.contains("" + (totalItemCount - 1))) {
                    floatingArea.setVisibility(View.GONE);
                } else {
                    floatingArea.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });

        // Si no tiene mínimo una compra
        if (coupons.size() == 0) {
            // Desactivamos el boton de redimir
            redeemButton.setEnabled(false);
            footerRedeemButton.setEnabled(false);
        }
        else if (coupons.size() > 0) {

            redeemButton.setEnabled(true);
            footerRedeemButton.setEnabled(true);
        }

        // Actualizamos los textos
        updateLabels();

        return mainView;
    }

    @Override
    public void onDestroy() {

        // Desvinculamos los servicios de esta vista
        couponService.removeView(this);

        // Removes this fragment from the views registered in onCreateView.
        super.onDestroy();
    }

    @Override
    public void onStart() {

        super.onStart();

        // Tracking
        trackingData = References.getInstance().getMainActivity().addUserParams(trackingData);
        // This runs on every onStart, so each return to the screen sends another screen view. The
        // map returned by addUserParams replaces trackingData.
        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), trackingData);
    }
}
