/*
 * Builds the screen for step 3 of the coupon refund flow, where the user reviews the coupons in
 * the refund cart and the photos taken before sending the request. onCreateView inflates the
 * layout, fills the point and savings totals, builds the coupon and photo grids, and registers the
 * fragment with CouponService as a CouponInterfaceView. Later callbacks from that service redraw
 * the totals and coupon grid (onCartUpdated), redraw the photo grid (onPhotosLoaded,
 * onPhotoDeleted), or handle the send result (onCashbackSent). All widget fields are assigned in
 * onCreateView, so the callbacks rely on it having run first; onDestroy unregisters the fragment.
 */
package com.garleno.bux.mobile.android.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.adapters.ReembolsarCuponesResumenCuponesArrayAdapter;
import com.garleno.bux.mobile.android.adapters.ReembolsarCuponesResumenFotosArrayAdapter;
import com.garleno.bux.mobile.android.interfaces.view.CouponInterfaceView;
import com.garleno.bux.mobile.android.models.CashbackTrade;
import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.models.DigitalCommerce;
import com.garleno.bux.mobile.android.models.Photo;
import com.garleno.bux.mobile.android.services.CouponService;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.camera.CashbackCamera;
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
 * Fragmento de Reembolsar Cupones - PASO 3 (Revisa tu solicitud)
 *
 *
 */

public class ReembolsarCuponesPaso3ViewFragment extends Fragment implements CouponInterfaceView {

    /**
     * Root of the inflated layout, kept so onCreateView can return it after looking up every child
     * view from it.
     */
    private View rootView;
    /**
     * Shared CouponService instance, set in onCreateView; it supplies cart totals and photos and
     * is the object this fragment registers with to receive the callbacks below.
     */
    private CouponService couponService;

    /**
     * These four views drive the collapsing header: the fixed upper part slides up by the height
     * of the navigation arrows once the scroll view's content is scrolled.
     */
    private LinearLayout navigationArrowsArea;
    private LinearLayout fixedPart;
    private ScrollView scrollView;
    private LinearLayout insideScrollView;

    private TextView textStep1;
    private TextView textStep2;
    private TextView textStep3;
    private TextView textStep4;
    private TextView pointsAvailableLabel;
    private TextView pointsAvailableValue;
    private TextView pointsLabel;
    private TextView pointsValue;
    private TextView savingsLabel;
    private TextView savingsValue;
    private TextView reviewTitle;
    private TextView reviewCouponsText;
    private TextView reviewPhotosText;
    private GridView couponsGrid;
    private GridView photosGrid;
    private Button nextStepButton;

    /**
     * Screen-view tracking parameters, filled in onCreate and extended with user data in onStart
     * before each GTM view event.
     */
    private Map<String, String> trackingParams = new HashMap<>();

    /**
     * Cached measurements for the collapsing header, read once on the first scroll event where the
     * arrows area has a measured height; a value of 0 in arrowsHeight means they have not been
     * captured yet.
     */
    private int arrowsHeight = 0;
    private int fixedPartHeight = 0;
    private int scrollViewHeight = 0;
    private int scrollContentHeight = 0;
    /**
     * True while the fixed part sits in its original position; the scroll listener flips it so
     * each collapse or expand animation starts only once per state change, not on every scroll
     * event.
     */
    private boolean fixedPartExpanded = true;

    /**
     * Método para crear el contenido del grid de cupones
     *
     */
    private void populateCoupons(){
        ReembolsarCuponesResumenCuponesArrayAdapter itemsAdapter;
        // The "coupons" entry of the totals map for the "REEMBOLSO" cart is cast to RealmResults;
        // the button is enabled only when that cart has at least one coupon.
        RealmResults<Coupon> realmResultCoupons = (RealmResults<Coupon>)couponService.getCouponTotals("REEMBOLSO").get("coupons");
        if(realmResultCoupons.size() == 0){
            nextStepButton.setEnabled(false);
        }
        else{
            nextStepButton.setEnabled(true);
        }

        List<Coupon> coupons = new ArrayList<>();
        Coupon cuponAuxiliar;
        Coupon cuponGrid;

        // Creamos un nuevo listado de cupones igual al recibido con los expandidos a individuales según su multiplicidad
        for (int i=0; i<realmResultCoupons.size(); i++){
            // Each cart entry appears once per unit of quantity, so an entry with quantity 3
            // becomes three separate grid cells, each still carrying quantity 3.
            cuponAuxiliar = (Coupon)realmResultCoupons.get(i);

            // The copies are plain new Coupon objects filled field by field, so the grid list is
            // separate from the Realm results it was read from.
            for (int j=0; j<cuponAuxiliar.getQuantity(); j++){
                cuponGrid = new Coupon();

                cuponGrid.setTitle(cuponAuxiliar.getTitle());
                cuponGrid.setSubtitle(cuponAuxiliar.getSubtitle());
                cuponGrid.setCouponCode(cuponAuxiliar.getCouponCode());
                cuponGrid.setBrand(cuponAuxiliar.getBrand());
                cuponGrid.setUrl(cuponAuxiliar.getUrl());
                cuponGrid.setDescription(cuponAuxiliar.getDescription());
                cuponGrid.setRedeemed(cuponAuxiliar.isRedeemed());
                cuponGrid.setCategory(cuponAuxiliar.getCategory());
                cuponGrid.setCashbackAmount(cuponAuxiliar.getCashbackAmount());
                cuponGrid.setDiscount(cuponAuxiliar.getDiscount());
                cuponGrid.setCode(cuponAuxiliar.getCode());
                cuponGrid.setLegalText(cuponAuxiliar.getLegalText());
                cuponGrid.setMaxUses(cuponAuxiliar.getMaxUses());
                cuponGrid.setQuantity(cuponAuxiliar.getQuantity());
                cuponGrid.setSelected(cuponAuxiliar.getSelected());
                cuponGrid.setEnabled(cuponAuxiliar.isEnabled());
                cuponGrid.setType(cuponAuxiliar.getType());
                cuponGrid.setPosition(cuponAuxiliar.getPosition());
                cuponGrid.setType(cuponAuxiliar.getType());
                cuponGrid.setBrand(cuponAuxiliar.getBrand());
                cuponGrid.setActive(cuponAuxiliar.getActive());

                coupons.add(cuponGrid);
            }
        }

        // Añadimos el cupón vacío
        coupons.add(new Coupon());

        // The list handed to the adapter ends with one blank Coupon, so the grid always has one
        // more cell than the expanded cart; with an empty cart it holds just that blank cell.
        itemsAdapter = new ReembolsarCuponesResumenCuponesArrayAdapter(References.getInstance().getMainActivity().getApplicationContext(), coupons, false);

        // El alto del grid cubre todas las filas (dos cupones por fila)
        float rowHeight = References.getInstance().getMainActivity().getResources().getDisplayMetrics().densityDpi / 160f * 280f;

        // The grid height is set by hand to the number of two-cell rows times the row height,
        // which is 280 dp converted to pixels from densityDpi. At 320 dpi a row is 320 / 160 * 280
        // = 560 px; four cells give 2 rows (1120 px) and five cells give (5 + 1) / 2 = 3 rows
        // (1680 px).
        if (coupons.size() % 2 == 0){
            couponsGrid.getLayoutParams().height = coupons.size()/2 * Math.round(rowHeight);
        }
        else{
            couponsGrid.getLayoutParams().height = (coupons.size() + 1)/2 * Math.round(rowHeight);
        }
        couponsGrid.setAdapter(itemsAdapter);
        couponsGrid.requestLayout();
    }

    /**
     * Método para crear el contenido del grid de fotos
     *
     */
    private void populatePhotos(){
        ReembolsarCuponesResumenFotosArrayAdapter itemsAdapter;
        // Reads the stored photos from the service; the button is enabled only when at least one
        // photo exists. In onCreateView this runs after populateCoupons, so there the photo count
        // decides the button's state.
        RealmResults<Photo> realmResultPhotos = couponService.getPhotos();

        int numeroFotos = realmResultPhotos.size();
        if (numeroFotos == 0){
            nextStepButton.setEnabled(false);
        }
        else{
            nextStepButton.setEnabled(true);
        }

        List<Photo> photos = new ArrayList<>();
        Photo fotoAuxiliar;
        Photo fotoGrid;

        // Creamos un nuevo listado de fotos igual al recibido con la última foto vacía
        for (int i = 0; i< realmResultPhotos.size(); i++){
            // Each stored photo is copied into a new Photo with the same path, image bytes,
            // thumbnail, sync flag, key, date and order.
            fotoAuxiliar = realmResultPhotos.get(i);

            fotoGrid = new Photo();

            fotoGrid.setPath(fotoAuxiliar.getPath());
            fotoGrid.setImage(fotoAuxiliar.getImage());
            fotoGrid.setThumbnail(fotoAuxiliar.getThumbnail());
            fotoGrid.setSynced(fotoAuxiliar.isSynced());
            fotoGrid.setPhotoKey(fotoAuxiliar.getPhotoKey());
            fotoGrid.setDate(fotoAuxiliar.getDate());
            fotoGrid.setOrder(fotoAuxiliar.getOrder());

            photos.add(fotoGrid);
        }

        // Añadir foto vacía
        photos.add(new Photo());

        // As with coupons, the adapter receives the copied photos plus one blank Photo at the end.
        itemsAdapter = new ReembolsarCuponesResumenFotosArrayAdapter(References.getInstance().getMainActivity().getApplicationContext(), photos);

        // Datos para calcular el alto del grid de fotos: alto del grid = (alto del primer item * mitad ancho pantalla / ancho primer item)
        Display display = ((WindowManager) References.getInstance().getMainActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // getSize fills the point with the screen width and height in pixels; the catch branch
        // reads the older width and height getters when getSize is not available.
        Point size = new Point();
        try {
            display.getSize(size);
        } catch (NoSuchMethodError ignore) { // Older device
            size.x = display.getWidth();
            size.y = display.getHeight();
        }

        int imagenWidth = 0;
        int imagenHeight = 0;
        // A size above 1 means at least one real photo besides the blank one; the first photo's
        // bytes are decoded only to read its pixel width and height.
        if (photos.size() > 1){
            Photo photo = photos.get(0);
            Bitmap bitmap = BitmapFactory.decodeByteArray(photo.getImage(), 0, photo.getImage().length);

            imagenWidth = bitmap.getWidth();
            imagenHeight = bitmap.getHeight();
        }
        float imagenPedidaHeight;
        // Horizontal gap of 4 dp converted to pixels; at 480 dpi it is 480 / 160 * 4 = 12 px.
        int paddingImagenes = Math.round(References.getInstance().getMainActivity().getResources().getDisplayMetrics().densityDpi / 160f * 4f);

        // Each cell is half the screen width minus the gap, and its height keeps the source's
        // aspect ratio. The right side is integer arithmetic: on a 1080 x 1920 screen at 480 dpi
        // with no photos, 1920 * (540 - 12) / 1080 = 938 px; with a first photo of 800 x 600 it is
        // 600 * 528 / 800 = 396 px.
        if (imagenWidth == 0){      // Sin fotos: se usa la proporción de la pantalla
            imagenPedidaHeight = size.y * ((size.x/2) - paddingImagenes) / size.x;
        }
        else{       // Se usa la proporción de la primera foto
            imagenPedidaHeight = imagenHeight * ((size.x/2) - paddingImagenes) / imagenWidth;
        }

        // Same two-per-row rule as the coupon grid: with two photos plus the blank cell (3 cells)
        // at 396 px per row, the grid becomes 2 * 396 = 792 px tall.
        if (photos.size() % 2 == 0){
            photosGrid.getLayoutParams().height = photos.size()/2 * Math.round(imagenPedidaHeight);
        }
        else{
            photosGrid.getLayoutParams().height = (photos.size()+1)/2 * Math.round(imagenPedidaHeight);
        }
        photosGrid.setAdapter(itemsAdapter);
        photosGrid.requestLayout();
    }

    // Envía al backend la solicitud de reembolso de los cupones
    private void clearRefundCart(){
        // Ocultamos cualquier popup que esté abierto
        References.getInstance().getMainActivity().hidePopUps();

        // Se muestra el loader
        References.getInstance().getMainActivity().showLoader(true);

        // Se llama al backend para enviar la petición
        couponService.sendCouponRequest("REEMBOLSO");
    }

    // Metodo para aplicar los labels a las etiquetas obteniendolas previamente desde el idioma
    private void applyLabels(){
        try {
            // Every label and the button text come from Language by key; any exception stops at
            // the first failing label, and the texts after it keep whatever they showed before.
            textStep1.setText(Language.getLocalizedString("viewReembolsarCuponTextoPaso1"));
            textStep2.setText(Language.getLocalizedString("viewReembolsarCuponTextoPaso2"));
            textStep3.setText(Language.getLocalizedString("viewReembolsarCuponTextoPaso3"));
            textStep4.setText(Language.getLocalizedString("viewReembolsarCuponTextoPaso4"));
            nextStepButton.setText(Language.getLocalizedString("viewReembolsarCuponBotonGoToStep4"));
            pointsAvailableLabel.setText(Language.getLocalizedString("viewReembolsarCuponPuntosDisponiblesLabel"));
            pointsLabel.setText(Language.getLocalizedString("viewReembolsarCuponPuntosLabel"));
            savingsLabel.setText(Language.getLocalizedString("viewReembolsarCuponAhorroLabel"));
            reviewTitle.setText(Language.getLocalizedString("viewReembolsarCuponRevisarLabel"));
            reviewCouponsText.setText(Language.getLocalizedString("viewReembolsarCuponRevisarCuponesLabel"));
            reviewPhotosText.setText(Language.getLocalizedString("viewReembolsarCuponRevisarFotosLabel"));
        }
        catch (Exception e){
            // Failures are only printed, so a missing key leaves the layout's own text in place
            // instead of stopping the screen.
            e.printStackTrace();
        }
    }


    /**
     * Interfaz CouponInterfaceView related
     *
     */
    @Override
    public void refresh() {
        // This only reapplies the labels and rebuilds the coupon grid. The photo grid is rebuilt
        // through onPhotosLoaded and onPhotoDeleted.
        applyLabels();
        populateCoupons();
    }

    @Override
    public void onCommercesLoaded(RealmResults<DigitalCommerce> results){
        // do nothing
    }

    @Override
    public void onCouponsLoaded(RealmResults<Coupon> activeCoupons, RealmResults<Coupon> specialCoupons){
        // do nothing
    }

    @Override
    public void onCashbackTradesLoaded(RealmResults<CashbackTrade> cashbackTrades, String status, boolean initialLoad){
        // do nothing
    }

    @Override
    public void onCartUpdated(String type, int numeroCupones, float totalPuntos, float totalAhorro, float disponibles, RealmResults<Coupon> coupons){
        // Only updates for the refund cart are handled; other cart types reach this listener too
        // and are ignored.
        if ("REEMBOLSO".equals(type)) {
            try{
                if (numeroCupones > 0){
                    nextStepButton.setEnabled(true);
                }
                else{
                    nextStepButton.setEnabled(false);
                }

                // Each total is shown with two decimals and a comma in place of the point, and a
                // trailing ",00" is removed: 120.5 shows as "120,50" and 150.0 shows as "150".
                String puntos = String.format("%.2f", totalPuntos).replace(".", ",");
                if (puntos.substring(puntos.length() - 3).equals(",00")){
                    puntos = puntos.substring(0, puntos.length() - 3);
                }

                String ahorro = String.format("%.2f", totalAhorro).replace(".", ",");
                if (ahorro.substring(ahorro.length() - 3).equals(",00")){
                    ahorro = ahorro.substring(0, ahorro.length() - 3);
                }

                // Here the available points come straight from the callback, whereas onCreateView
                // works them out itself from the profile total minus the cart points.
                String disponible = String.format("%.2f", disponibles).replace(".", ",");
                if (disponible.substring(disponible.length() - 3).equals(",00")){
                    disponible = disponible.substring(0, disponible.length() - 3);
                }

                pointsAvailableValue.setText(disponible);
                pointsValue.setText(puntos);
                // The savings text gets one extra character produced by parsing the HTML numeric
                // entity.
                savingsValue.setText(ahorro + Html.fromHtml("&#8364;"));

                // Actualizamos la información del carrito (grid de cupones)
                populateCoupons();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onProfileUpdated() {
        // do nothing
    }

    @Override
    public void onPhotosLoaded(RealmResults<Photo> photos) {
        // The photo list passed in is not used; populatePhotos reads the photos again from the
        // service.
        populatePhotos();
    }

    @Override
    public void onNotEnoughPoints() {
        // do nothing
    }

    @Override
    public void onCashbackAction(JSONObject response) {
        // do nothing
    }

    @Override
    public void onCouponAction(JSONObject response) {
        // do nothing
    }

    @Override
    public void onCashbackSent(JSONObject response) {
        //Se esconde el loader
        References.getInstance().getMainActivity().showLoader(false);

        // The response's status field decides the branch: "ok" moves on to step 4, and anything
        // else shows an error popup.
        String status = JsonReader.getString(response, "status");

        Map<String, String> trackingEvent = new HashMap<>();
        trackingEvent.put("event_category", "reembolsar Cupones");
        trackingEvent.put("event_action", "redimir cupones");

        // The loader shown by clearRefundCart is hidden at the top of this method before either
        // branch runs.
        if (status.equals("ok")) {
            // Avanzamos a la pantalla de Paso 4
            References.getInstance().getMainActivity().navigateToFragment(ReembolsarCuponesPaso4ViewFragment.class.getName(), Constants.animationKeepFix);

            // A continuación implementar el tracking
            trackingEvent.put("event_action", "cupón(es) redimido(s)");

            Map<String, String> trackingEventParams = new HashMap<>();
            trackingEventParams.put("screenName", "Reembolsar Cupones/Revisa tu Solicitud");
            trackingEventParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
            trackingEventParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
            trackingEventParams.put("language", References.getInstance().getLanguage());

            // Tracking con tag manager 1-REEMBOLSAR CUPONES-REDIMIR CUPONES
            GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), trackingEvent, trackingEventParams);
        }
        // En caso de que la redención no haya funcionado, lanzamos pop-up informativo
        else {
            // The error code is shown in the popup and also picks the message: codes starting with
            // "CONEX" or "NATAP" replace the server message with the localized connection text.
            String errorCode = JsonReader.getString(response, "code");
            String errorMessage = JsonReader.getString(response, "message");

            // Para errores en la Capa de Conexión, se muestra el mensaje de conexión
            if (errorCode.startsWith("CONEX") || errorCode.startsWith("NATAP")) {
                // Connection errors get a fixed localized message, so the user sees the same text
                // whatever the server sent.
                errorMessage = Language.getLocalizedString("viewPopUpReedemPrintCouponConnectionMsg");
                // The popup's button retries the whole send by calling clearRefundCart again. That
                // hides this popup, shows the loader and sends a new request.
                References.getInstance().getMainActivity().showPopUp("WARNING_TYPE",
                        Language.getLocalizedString("viewPopUpUps"),
                        null,
                        errorMessage,
                        errorCode,
                        Language.getLocalizedString("viewPopUpConexionBoton"),
                        null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Retry path: sends the refund request again with the same cart.
                                clearRefundCart();
                            }
                        }, null);
            }

            // Para cualquier otro error se muestra el mensaje recibido
            else {
                // For any other error the server's own message is shown, with the same retry
                // button as the connection case.
                References.getInstance().getMainActivity().showPopUp("WARNING_TYPE",
                        Language.getLocalizedString("viewPopUpUps"),
                        null,
                        errorMessage,
                        errorCode,
                        Language.getLocalizedString("viewPopUpConexionBoton"),
                        null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                clearRefundCart();
                            }
                        }, null);
            }
        }
    }

    // Método relativo a la redención de cupones de tipo reembolso
    // en el caso de haberse actualizado la ultima foto correctamente, se vuelven a pintar las fotos y no hacemos nada más
    // en caso de error volverán a pedir la foto
    @Override
    public void onPhotoDeleted(JSONObject resultado) {

        // An "ok" status only redraws the photo grid from the service; any other status asks the
        // user to take the last photo again.
        String returnStatus = JsonReader.getString(resultado, "status");
        if (returnStatus.equals("ok")) {
            populatePhotos();
        }
        else{
            // Llamamos al popup específico para esta pantalla
            References.getInstance().getMainActivity().showPopUp("WARNING_TYPE",
                    Language.getLocalizedString("viewPopUpReedemRefundCouponUltimaFotoTitulo"),
                    null,
                    Language.getLocalizedString("viewPopUpReedemRefundCouponUltimaFotoMsg"),
                    "",
                    Language.getLocalizedString("viewPopUpReedemRefundCouponUltimaFotoBoton"),
                    null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The popup is closed before the camera starts; the References active
                            // flag is set first, and then the shared CashbackCamera is started.
                            References.getInstance().getMainActivity().hidePopUps();

                            // Se pide al usuario una foto nueva
                            References.getInstance().setActive(true);
                            // The new photo is not handled here; this fragment only starts the
                            // camera.
                            CashbackCamera.getInstance().startCamera();
                        }
                    }, null);


            // Envío a GTM del popup para mostrar el error asociado a la última foto
            Map<String, String> trackingParamsPage = new HashMap<>();
            // The page-view event for this popup adds a third level to the screen path used in
            // onCreate and includes the user's gender and external id from the profile.
            trackingParamsPage.put("screenName", "Reembolsar Cupones/Revisa tu Solicitud/Cambiar última Foto");
            trackingParamsPage.put("level1", "Reembolsar Cupones");
            trackingParamsPage.put("level2", "Revisa tu Solicitud");
            trackingParamsPage.put("level3", "Cambiar última Foto");
            trackingParamsPage.put("language", References.getInstance().getLanguage());
            trackingParamsPage.put("gender", ProfileService.getInstance().getProfile().getSexo());
            trackingParamsPage.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());

            // Sent once per failed status, after the popup is shown.
            GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), trackingParamsPage);
        }
    }

    @Override
    public void onPointsResponse(JSONObject response) {
        // do nothing
    }

    @Override
    public void onPrintResponse(JSONObject response) {
        // do nothing
    }

    public void onRedeemTracked(JSONObject resultado) {
        // Builds a redeem interaction event whose action starts as "redimir cupones" and changes
        // to "cupón(es) redimido(s)" when the status is "ok".
        Map<String, String> trackingEvent = new HashMap<>();
        trackingEvent.put("event_category", "reembolsar cupones");
        trackingEvent.put("event_action", "redimir cupones");

        try {
            // Any exception while reading or comparing the status switches the action to "error",
            // so an event is still sent in every case.
            String returnStatus = JsonReader.getString(resultado, "status");

            if (returnStatus.equals("ok")){
                trackingEvent.put("event_action", "cupón(es) redimido(s)");
            }
        }
        catch (Exception e){
            e.printStackTrace();

            trackingEvent.put("event_action", "error");
        }

        // Same screen name, gender, user id and language parameters as the success path of
        // onCashbackSent.
        Map<String, String> trackingEventParams = new HashMap<>();
        trackingEventParams.put("screenName", "Reembolsar Cupones/Revisa tu Solicitud");
        trackingEventParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
        trackingEventParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
        trackingEventParams.put("language", References.getInstance().getLanguage());

        // Tracking con tag manager 1-REEMBOLSAR CUPONES-REDIMIR CUPONES
        GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), trackingEvent, trackingEventParams);
    }

    @Override
    public void onRequestedAmountResponse(JSONObject response) {
        // do nothing
    }



    /**
     * Metodo de creacion del fragment
     * respectivos a el
     *
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only fills the base tracking parameters here; nothing view-related happens until
        // onCreateView.
        super.onCreate(savedInstanceState);

        // screenName, level1 and level2 mark this screen for GTM; the language is read once, when
        // the fragment is created.
        trackingParams.put("screenName", "Reembolsar Cupones/Revisa tu Solicitud");
        trackingParams.put("level1", "Reembolsar Cupones");
        trackingParams.put("level2", "Revisa tu Solicitud");
        trackingParams.put("language", References.getInstance().getLanguage());
    }

    /**
     * Metodo (obligatorio) para la creacion de la vista fragment
     * se encarga de pintar la pantalla y cargar los datos para la
     * correcta visualizacion en el dispositivo movil
     *
     * @param inflater El inflater para inflar la vista del fragment
     * @param container Contenedor padre de la vista
     * @param savedInstanceState Estado guardado del fragment
     * @return rootView Vista del fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Registering with the service is what routes the CouponInterfaceView callbacks to this
        // fragment; onDestroy removes it again.
        couponService = CouponService.getInstance();
        couponService.addView(this);
        Typeface typefaceRegular = References.getInstance().getRegularTypeface();
        Typeface typefaceBold = References.getInstance().getBoldTypeface();

        // Inflated with attachToRoot false, so the fragment framework adds the returned view to
        // the container itself.
        rootView = inflater.inflate(R.layout.fragment_reembolsar_cupon_paso3, container, false);

        // Asignación de objetos
        navigationArrowsArea = (LinearLayout)rootView.findViewById(R.id.flechas_navegacion_area);
        fixedPart = (LinearLayout)rootView.findViewById(R.id.parteFija);
        scrollView = (ScrollView)rootView.findViewById(R.id.scrollView);
        insideScrollView = (LinearLayout)rootView.findViewById(R.id.insideScrollView);

        textStep1 = (TextView)rootView.findViewById(R.id.texto_paso1);
        textStep1.setTypeface(typefaceRegular);
        // The step texts are colored so that step 3, this screen, uses the dark gray while steps
        // 1, 2 and 4 use the light gray.
        textStep1.setTextColor(getResources().getColor(R.color.gris_claro_2));
        textStep2 = (TextView)rootView.findViewById(R.id.texto_paso2);
        textStep2.setTypeface(typefaceRegular);
        textStep2.setTextColor(getResources().getColor(R.color.gris_claro_2));
        textStep3 = (TextView)rootView.findViewById(R.id.texto_paso3);
        textStep3.setTypeface(typefaceRegular);
        // Dark gray marks step 3 as the current step.
        textStep3.setTextColor(getResources().getColor(R.color.gris_oscuro));
        textStep4 = (TextView)rootView.findViewById(R.id.texto_paso4);
        textStep4.setTypeface(typefaceRegular);
        textStep4.setTextColor(getResources().getColor(R.color.gris_claro_2));

        // Obtenemos el tamaño de la pantalla para poder ajustar el alto de la imagen de pasos
        android.view.Display display = ((WindowManager) References.getInstance().getMainActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The screen width is read the same way as in populatePhotos, including the fallback for
        // older devices.
        Point size = new android.graphics.Point();
        try {
            display.getSize(size);
        } catch (NoSuchMethodError ignore) { // Older device
            size.x = display.getWidth();
            size.y = display.getHeight();
        }

        // The step image and the clickable steps strip share one height: (screen width minus 36.8
        // dp) * 44 / 444, in integer arithmetic. At 480 dpi the padding is round(110.4) = 110 px,
        // so a 1080 px screen gives 970 * 44 / 444 = 96 px.
        int paddingImagenPasos = Math.round(References.getInstance().getMainActivity().getResources().getDisplayMetrics().densityDpi / 160f * 36.8f);
        ImageView imagenSuperior = (ImageView)rootView.findViewById(R.id.imagen);
        LinearLayout pasosClicables = (LinearLayout)rootView.findViewById(R.id.pasos_clicables);

        // Ajustamos el alto de la imagen a la proporción 44/444 del ancho disponible (sin padding)
        imagenSuperior.getLayoutParams().height = Math.round((size.x - paddingImagenPasos) * 44/444);
        imagenSuperior.requestLayout();
        // The clickable strip gets the same height as the image so the tappable step areas line up
        // with the drawn steps.
        pasosClicables.getLayoutParams().height = Math.round((size.x - paddingImagenPasos) * 44/444);
        pasosClicables.requestLayout();

        /**
         * Listeners
         */
        LinearLayout goToStep1 = (LinearLayout)rootView.findViewById(R.id.goToStep1);
        // Step 1 and step 2 each have a tap area that navigates back to its own step with the same
        // animation constant used for going forward.
        goToStep1.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Comprobamos el tiempo de inactividad
                Date now = new Date();
                long nowDate = now.getTime();

                // The last action time is shared on the main activity across screens; it is
                // updated only when a tap is accepted.
                long lastDate = References.getInstance().getMainActivity().getLastActionTime();

                // A tap is accepted only when more than Constants.timeoutMillis have passed since
                // the last recorded action; earlier taps do nothing.
                if (lastDate + Constants.timeoutMillis < nowDate) {
                    // puede proceder
                    // actualizamos la fecha de ultima actividad
                    References.getInstance().getMainActivity().setLastActionTime(nowDate);

                    // Nos vamos al paso 1
                    References.getInstance().getMainActivity().navigateToFragment(ReembolsarCuponesPaso1ViewFragment.class.getName(), Constants.animationKeepFix);
                }
            }
        });

        LinearLayout goToStep2 = (LinearLayout)rootView.findViewById(R.id.goToStep2);
        goToStep2.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Comprobamos el tiempo de inactividad
                Date now = new Date();
                long nowDate = now.getTime();

                long lastDate = References.getInstance().getMainActivity().getLastActionTime();

                if (lastDate + Constants.timeoutMillis < nowDate) {
                    // puede proceder
                    // actualizamos la fecha de ultima actividad
                    References.getInstance().getMainActivity().setLastActionTime(nowDate);

                    // Nos vamos al paso 2
                    References.getInstance().getMainActivity().navigateToFragment(ReembolsarCuponesPaso2ViewFragment.class.getName(), Constants.animationKeepFix);
                }
            }
        });

        // Controlamos la puntuación disponible, puntos y ahorro de la cesta
        pointsAvailableLabel = (TextView)rootView.findViewById(R.id.reembolsar_cupon_puntos_disponibles_label);
        pointsAvailableLabel.setTypeface(typefaceRegular);
        pointsAvailableValue = (TextView)rootView.findViewById(R.id.reembolsar_cupon_puntos_disponibles_value);
        pointsAvailableValue.setTypeface(typefaceRegular);

        pointsLabel = (TextView)rootView.findViewById(R.id.reembolsar_cupon_puntos_label);
        pointsLabel.setTypeface(typefaceRegular);
        pointsValue = (TextView)rootView.findViewById(R.id.reembolsar_cupon_puntos_value);
        pointsValue.setTypeface(typefaceRegular);

        savingsLabel = (TextView)rootView.findViewById(R.id.reembolsar_cupon_ahorro_label);
        savingsLabel.setTypeface(typefaceRegular);
        savingsValue = (TextView)rootView.findViewById(R.id.reembolsar_cupon_ahorro_value);
        savingsValue.setTypeface(typefaceRegular);

        // Botón Siguiente paso 4
        nextStepButton = (Button) rootView.findViewById(R.id.goToNextStep);
        nextStepButton.setTypeface(typefaceBold);
        nextStepButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // The next-step button uses the same inactivity check before sending the refund request.
        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Comprobamos el tiempo de inactividad
                Date now = new Date();
                long nowDate = now.getTime();

                long lastDate = References.getInstance().getMainActivity().getLastActionTime();

                // Rejected taps leave the last action time unchanged, so only the first accepted
                // tap resets the interval.
                if(lastDate + Constants.timeoutMillis < nowDate) {
                    // puede proceder
                    // actualizamos la fecha de ultima actividad
                    References.getInstance().getMainActivity().setLastActionTime(nowDate);

                    // Sends the request instead of navigating; the move to step 4 happens in
                    // onCashbackSent, and only when the status is "ok".
                    clearRefundCart();
                }
            }
        });

        // The profile's available points are the base from which the cart's points are subtracted
        // below.
        float puntosDisponibles = ProfileService.getInstance().getProfile().getPointsAvailable();
        // The map is expected to hold "totalCartElements" as an Integer and "totalPuntos" and
        // "totalAhorro" as Floats; the casts below unbox them.
        Map<String, Object> cuponesInfo = couponService.getCouponTotals("REEMBOLSO");

        String puntos;
        String ahorro;
        String disponible;

        // The totals come boxed from the map. Available points are the profile's points minus the
        // cart's points, so 500 - 120.5 shows as "379,50". With an empty cart, points and savings
        // show "0" and the profile total is shown unchanged. The number formatting follows the
        // same rule as onCartUpdated.
        if ((Integer)cuponesInfo.get("totalCartElements") > 0){
            // Cart points and savings use the comma format with the trailing ",00" removed.
            puntos = String.format("%.2f", (Float)cuponesInfo.get("totalPuntos")).replace(".", ",");
            if (puntos.substring(puntos.length() - 3).equals(",00")){
                puntos = puntos.substring(0, puntos.length() - 3);
            }
            ahorro = String.format("%.2f", (Float)cuponesInfo.get("totalAhorro")).replace(".", ",");
            if (ahorro.substring(ahorro.length() - 3).equals(",00")){
                ahorro = ahorro.substring(0, ahorro.length() - 3);
            }
            // Available points are shown net of the cart.
            disponible = String.format("%.2f", puntosDisponibles - (Float)cuponesInfo.get("totalPuntos")).replace(".", ",");
            if (disponible.substring(disponible.length() - 3).equals(",00")){
                disponible = disponible.substring(0, disponible.length() - 3);
            }
        }
        else{
            // With no cart elements the totals map is not read for points or savings; both show
            // the literal "0".
            disponible = String.format("%.2f", puntosDisponibles).replace(".", ",");
            if (disponible.substring(disponible.length() - 3).equals(",00")){
                disponible = disponible.substring(0, disponible.length() - 3);
            }
            puntos = "0";
            ahorro = "0";
        }

        // These first values are replaced whenever onCartUpdated delivers refund cart totals.
        pointsAvailableValue.setText(disponible);
        pointsValue.setText(puntos);
        // The same extra character as in onCartUpdated follows the savings amount.
        savingsValue.setText(ahorro + Html.fromHtml("&#8364;"));

        // Título REVISA TU SOLICITUD
        reviewTitle = (TextView)rootView.findViewById(R.id.titulo_revisar);
        reviewTitle.setTypeface(typefaceRegular);

        // Textos sobre los grids
        reviewCouponsText = (TextView)rootView.findViewById(R.id.revisar_cupones_text);
        reviewCouponsText.setTypeface(typefaceBold);
        reviewPhotosText = (TextView)rootView.findViewById(R.id.revisar_fotos_text);
        reviewPhotosText.setTypeface(typefaceBold);

        // Grid de cupones - Se muestran los cupones seleccionados hasta el momento
        couponsGrid = (GridView)rootView.findViewById(R.id.gridCupones);
        // The grids are filled only after nextStepButton is assigned, because both populate
        // methods set its enabled state.
        populateCoupons();

        // Grid de fotos - las fotos obtenidas hasta el momento
        photosGrid = (GridView)rootView.findViewById(R.id.gridFotos);
        // Runs after populateCoupons, so the final enabled state of the button here depends on
        // whether photos exist.
        populatePhotos();

        // Labels are applied after every text view has been looked up, since applyLabels writes to
        // all of them.
        applyLabels();

        // Listener para el scroll
        scrollView.getViewTreeObserver().addOnScrollChangedListener( new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The listener stays on the view tree, so it checks that this fragment is the
                // screen on top of the References stack before doing anything.
                if(References.getInstance().peekScreen().equals(ReembolsarCuponesPaso3ViewFragment.class.getName())){
                    // Measurements are taken once, on the first scroll event where the arrows area
                    // has a size, and are reused for every later event.
                    if(arrowsHeight == 0 && navigationArrowsArea.getMeasuredHeight() > 0){
                        arrowsHeight = navigationArrowsArea.getMeasuredHeight();
                        fixedPartHeight = fixedPart.getMeasuredHeight();
                        scrollViewHeight = scrollView.getMeasuredHeight();
                        scrollContentHeight = insideScrollView.getMeasuredHeight();
                    }

                    // La altura del scrollView más las flechas debe ser inferior a la altura total de su contenido para que tenga sentido este comportamiento
                    if(arrowsHeight > 0 && scrollViewHeight + arrowsHeight < scrollContentHeight){
                        // Si hay desplazamiento se contrae la parte fija superior
                        if(scrollView.getScrollY() > 0){
                            // Already collapsed: nothing to start, which keeps the animation from
                            // restarting on each scroll step.
                            if(!fixedPartExpanded){
                                return;
                            }

                            // Set before the animation starts so that scroll events arriving
                            // during the 300 ms animation return early.
                            fixedPartExpanded = false;

                            // Desplazamos la parte fija hacia arriba ocultando las flechas
                            fixedPart.animate().translationY(-arrowsHeight).setDuration(300).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    // Slides the fixed part up by the arrows' height and, as it
                                    // starts, makes the part taller by the same amount; with 80 px
                                    // arrows and a 300 px fixed part it becomes 380 px tall.
                                    fixedPart.getLayoutParams().height = fixedPartHeight + arrowsHeight;
                                    fixedPart.requestLayout();
                                }
                            });
                        }
                        else{
                            // Back at scroll position 0: expands only if it is currently
                            // collapsed.
                            if(fixedPartExpanded){
                                return;
                            }

                            // Set before animating back so repeated events at scroll position 0
                            // return early.
                            fixedPartExpanded = true;

                            // Devolvemos la parte fija a su posición original
                            fixedPart.animate().translationY(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // The original height is restored only when the slide back
                                    // down has finished.
                                    fixedPart.getLayoutParams().height = fixedPartHeight;
                                    fixedPart.requestLayout();
                                }
                            });
                        }
                    }
                }
            }
        });

        // The same root view built above is returned to the fragment framework.
        return rootView;
    }

    @Override
    public void onDestroy(){
        // Unregisters from the shared service so it stops delivering callbacks to this fragment.
        couponService.removeView(this);
        super.onDestroy();
    }

    @Override
    public void onStart(){
        super.onStart();

        // Each start adds the user parameters to the base map and sends a screen view, so
        // returning to this screen tracks it again.
        trackingParams = References.getInstance().getMainActivity().addUserParams(trackingParams);

        // Tracking pantalla GTM
        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), trackingParams);
    }
}
