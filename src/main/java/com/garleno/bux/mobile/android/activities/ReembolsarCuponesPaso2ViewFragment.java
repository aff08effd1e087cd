/*
 * Runs the second step of the coupon refund flow: it shows the refund cart totals and a
 * collapsible list of the chosen coupons, and lists the ticket photos with a footer for taking a
 * new one. onCreateView registers the fragment with the CouponService singleton, and onDestroy
 * unregisters it. In between, the service pushes onCartUpdated, onPhotosLoaded and onPhotoDeleted,
 * which update the totals, the summary rows and whether the next-step button is enabled. Going
 * forward needs at least one cart element and at least one photo. Most taps are debounced through
 * a last-action time shared on the main activity. A scroll listener slides the fixed top area up
 * or back down.
 */
package com.garleno.bux.mobile.android.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.adapters.PhotosSelectedArrayAdapter;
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
import com.garleno.bux.mobile.android.utils.view.PixelUtil;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
	Fragment del paso 2 del proceso de reembolso de cupones
	En esta vista el usuario debe indicar la fotografía del ticket de compra
 */

public class ReembolsarCuponesPaso2ViewFragment extends Fragment implements CouponInterfaceView {

    // VISTA PRINCIPAL
    private View rootView;

    // HEADERS DE PASOS
    private TextView texto_paso1;
    private TextView texto_paso2;
    private TextView texto_paso3;
    private TextView texto_paso4;

    // BOTON IR AL PASO SIGUIENTE
    private Button nextStepButton;

    // ELEMENTOS VARIOS DEL ENCABEZADO
    private TextView reembolsar_cupon_puntos_disponibles_label;
    private TextView reembolsar_cupon_puntos_disponibles_value;
    private TextView reembolsar_cupon_puntos_label;
    private TextView reembolsar_cupon_puntos_value;
    private TextView reembolsar_cupon_ahorro_label;
    private TextView reembolsar_cupon_ahorro_value;

    // CAPA DE RESUMEN
    private LinearLayout summary_zone;
    private ImageButton colapsar;
    private TextView summary_title;
    private LinearLayout summary_container;

    // HEADER GENERICO DE FOTOS
    private TextView headerText;
    private ImageView ticketImage;

    // FOOTER GENERICO DE FOTOS
    private TextView footerText;

    // LISTADO DE FOTOS
    private ListView couponList;

    // NAVEGACION
    private LinearLayout flechas_navegacion_area;

    // SERVICIO DE CUPONES
    private CouponService couponService;

    // PARAMETROS DE TRACKING
    private Map<String, String> trackingParams = new HashMap<String, String>();

    /**
     * Cached row heights keyed by adapter position, where position 0 is the list header. An entry
     * is written only when that position is the first visible child at a scroll-state change, so
     * positions never seen that way have no entry and count as zero in the scroll estimate.
     */
    private Dictionary<Integer, Integer> itemHeights = new Hashtable<Integer, Integer>();

    /**
     * navHeight, fixedHeight and listHeight are measured once, on the first scroll-state change
     * after the navigation area has a non-zero measured height. A value of 0 means they have not
     * been measured yet, and the scroll handler does nothing until then.
     */
    private int navHeight = 0;
    private int fixedHeight = 0;
    private int listHeight = 0;
    private int contentHeight = 0;
    /**
     * True while the fixed area sits at its normal position. The scroll handler checks it so that
     * only one collapse or expand animation starts per change of direction.
     */
    private boolean fixedExpanded = true;
    private LinearLayout parteFija;

    // INTERFACES DEL SERVICIO DE CUPONES

    @Override
    public void refresh() {

        // LLAMADA PARA ACTUALIZAR LOS IDIOMAS
        updateTexts();
    }

    @Override
    public void onCommercesLoaded(RealmResults<DigitalCommerce> results) {}

    @Override
    public void onCouponsLoaded(RealmResults<Coupon> cartResults, RealmResults<Coupon> couponResults) {}

    @Override
    public void onCashbackTradesLoaded(RealmResults<CashbackTrade> results, String type, boolean isUniversal) {}

    @Override
    public void onCartUpdated(String type, int totalElementos, float totalPuntos, float totalAhorro, float puntosDisponibles, RealmResults<Coupon> coupons) {

        // Only updates for the "REEMBOLSO" cart touch this screen; updates for any other cart type
        // are ignored.
        if ("REEMBOLSO".equals(type)) {

            try {
                // A positive element count enables the next button when at least one photo exists
                // and rebuilds the summary rows. Zero disables it and hides the summary.
                if (totalElementos > 0) {
                    // The next step needs both a cart element and at least one photo, so a cart
                    // with items but no photos still leaves the button disabled.
                    nextStepButton.setEnabled(couponService.getPhotos().size() > 0);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 600);
                    // renderCoupons clears and rebuilds the summary rows from the given results,
                    // so repeated cart updates do not stack duplicate rows.
                    summary_zone.setVisibility(View.VISIBLE);
                    renderCoupons(coupons);
                } else {
                    nextStepButton.setEnabled(false);
                    summary_zone.setVisibility(View.GONE);
                }

                // DECIMALES
                String val = String.format("%.2f", totalPuntos).replace(".",",");
                // Formats with two decimals, switches the dot to a comma, and drops the decimals
                // only when both are zero. For example, 12.0 becomes "12,00" and then "12", while
                // 12.5 stays "12,50". The same trimming is repeated for the saving and the
                // available points.
                if(val.substring(val.length()-3).equals(",00")) {
                    val = val.substring(0, val.length()-3);
                }
                String valA = String.format("%.2f", totalAhorro).replace(".",",");
                if(valA.substring(valA.length()-3).equals(",00")) {
                    valA = valA.substring(0, valA.length()-3);
                }
                String valD = String.format("%.2f", puntosDisponibles).replace(".",",");
                if(valD.substring(valD.length()-3).equals(",00")) {
                    valD = valD.substring(0, valD.length()-3);
                }

                // Here the available points shown are the value passed in by the service.
                // onCreateView instead computes them from the profile minus the cart points.
                reembolsar_cupon_puntos_disponibles_value.setText(valD);
                reembolsar_cupon_puntos_value.setText(val);
                // The saving gets the currency symbol parsed from an HTML character reference
                // appended to it. Any exception in this block is only printed, and the remaining
                // label updates are skipped.
                reembolsar_cupon_ahorro_value.setText(valA+Html.fromHtml("&#8364;"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onProfileUpdated() {}

    @Override
    public void onPhotosLoaded(RealmResults<Photo> photos) {

        try {
            // Enables the button on the photo count alone, without looking at the cart contents
            // the way onCartUpdated does.
            if (photos.size() > 0) {
                nextStepButton.setEnabled(true);
            } else {
                nextStepButton.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotEnoughPoints() {}

    @Override
    public void onCashbackAction(JSONObject result) {}

    @Override
    public void onCouponAction(JSONObject result) {}

    @Override
    public void onPointsResponse(JSONObject result) {}

    @Override
    public void onPhotoDeleted(JSONObject result) {

        // Any status other than "ok" shows a warning popup whose button reopens the camera so the
        // ticket photo can be retaken. An "ok" status does nothing here.
        if (!JsonReader.getString(result, "status").equals("ok")) {

            References.getInstance().getMainActivity().showPopUp(
                    "WARNING_TYPE",
                    Language.getLocalizedString("viewPopUpReedemRefundCouponUltimaFotoTitulo"),
                    null,
                    Language.getLocalizedString("viewPopUpReedemRefundCouponUltimaFotoMsg"),
                    "",
                    Language.getLocalizedString("viewPopUpReedemRefundCouponUltimaFotoBoton"),
                    null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Hides the popup first, then sets the shared active flag, then starts
                            // the camera from the CashbackCamera singleton.
                            References.getInstance().getMainActivity().hidePopUps();
                            References.getInstance().setActive(true);
                            CashbackCamera.getInstance().startCamera();
                        }
                    },
                    null
            );

            // RASTREAMOS LA VISTA DEL POPUP DE ÚLTIMO TICKET
            Map<String, String> trackingParams = new HashMap<String, String>();
            // This local map shadows the field of the same name, so the screen's own tracking
            // parameters are left unchanged. Gender and user id come straight from the current
            // profile instead of from addUserParams.
            trackingParams.put("screenName", "Reembolsar Cupones/Sube la foto/Cambiar Última Foto");
            trackingParams.put("level1", "Reembolsar Cupones");
            trackingParams.put("level2", "Sube la Foto");
            trackingParams.put("level3", "Cambiar Última Foto");
            trackingParams.put("language", References.getInstance().getLanguage());
            trackingParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
            trackingParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
            GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), trackingParams);
        }
    }

    @Override
    public void onRequestedAmountResponse(JSONObject result) {}

    @Override
    public void onCashbackSent(JSONObject result) {}

    @Override
    public void onPrintResponse(JSONObject result) {}

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Fills only the static tracking values here; the user parameters are merged in onStart.
        super.onCreate(savedInstanceState);

        // PARAMETROS DE TRACKING DEL GTM
        trackingParams.put("screenName", "Reembolsar Cupones/Sube la foto");
        trackingParams.put("level1", "Reembolsar Cupones");
        trackingParams.put("level2", "Sube la foto");
        trackingParams.put("language", References.getInstance().getLanguage());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registering with the service is what makes the CouponInterfaceView callbacks reach this
        // fragment. couponService must be set here before any listener or callback below uses it.
        couponService = CouponService.getInstance();
        couponService.addView(this);

        int valor = 0;
        Typeface FuenteNormal = References.getInstance().getRegularTypeface();
        Typeface FuenteNegrita = References.getInstance().getBoldTypeface();

        rootView = inflater.inflate(R.layout.fragment_reembolsar_cupon_paso1_y_2, container, false);

        flechas_navegacion_area = (LinearLayout) rootView.findViewById(R.id.flechas_navegacion_area);
        parteFija = (LinearLayout) rootView.findViewById(R.id.parteFija);

        // The four step labels share one typeface. Step 2 is drawn dark and the others light,
        // which marks the current step.
        texto_paso1 = (TextView) rootView.findViewById(R.id.texto_paso1);
        texto_paso1.setTypeface(FuenteNormal);
        texto_paso1.setTextColor(getResources().getColor(R.color.gris_claro_2));

        texto_paso2 = (TextView) rootView.findViewById(R.id.texto_paso2);
        texto_paso2.setTypeface(FuenteNormal);
        texto_paso2.setTextColor(getResources().getColor(R.color.gris_oscuro));

        texto_paso3 = (TextView) rootView.findViewById(R.id.texto_paso3);
        texto_paso3.setTypeface(FuenteNormal);
        texto_paso3.setTextColor(getResources().getColor(R.color.gris_claro_2));

        texto_paso4 = (TextView) rootView.findViewById(R.id.texto_paso4);
        texto_paso4.setTypeface(FuenteNormal);
        texto_paso4.setTextColor(getResources().getColor(R.color.gris_claro_2));

        // DIMENSIONES PANTALLA
        Display display = ((WindowManager) References.getInstance().getMainActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        // Display.getSize does not exist on the oldest platform versions, so the NoSuchMethodError
        // fallback reads width and height through the older methods.
        try {
            display.getSize(size);
        } catch (NoSuchMethodError e) {
            // SI getSize NO EXISTE SE USAN LOS METODOS ANTIGUOS
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        // ANCHO BLOQUES
        valor = References.getInstance().getMainActivity().getResources().getDisplayMetrics().densityDpi;
        // Converts 36.8 dp to pixels using densityDpi divided by 160. For example, 480 dpi gives
        // conv 3 and valor = round(110.4) = 110.
        float conv = (float) valor / (float) 160;
        valor = (int) Math.round((float) 36.8 * (float) conv);

        // IMAGEN DE PASOS
        ImageView pasos = (ImageView) rootView.findViewById(R.id.imagen);
        pasos.setImageResource(R.drawable.rembolso_pasos_2);

        // PASOS CLICABLES
        LinearLayout pasos_clicables = (LinearLayout) rootView.findViewById(R.id.pasos_clicables);

        // Sizes the step image to a 444:44 aspect ratio of the screen width minus valor. The
        // expression is integer arithmetic, so it truncates before Math.round runs. For example,
        // width 1080 and valor 110 give 970 * 44 / 444 = 96 px.
        pasos.getLayoutParams().height = Math.round(((size.x - valor) * 44) / 444);
        pasos.requestLayout();

        pasos_clicables.getLayoutParams().height = Math.round(((size.x - valor) * 44) / 444);
        pasos_clicables.requestLayout();

        LinearLayout reembolsar_cupon_bloque1_pasos = (LinearLayout) rootView.findViewById(R.id.goToStep1);
        reembolsar_cupon_bloque1_pasos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Date currentDate = new Date();
                long mSeconds = currentDate.getTime();

                // Debounce: a tap counts only if more than Constants.timeoutMillis has passed
                // since the last recorded action on the main activity. Because that time is
                // shared, a tap on any debounced control here blocks the others for the same
                // interval.
                if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < mSeconds) {

                    References.getInstance().getMainActivity().setLastActionTime(mSeconds);
                    References.getInstance().getMainActivity().navigateToFragment(ReembolsarCuponesPaso1ViewFragment.class.getName(), Constants.animationGoRight);
                }
            }
        });

        LinearLayout reembolsar_cupon_bloque3_pasos = (LinearLayout) rootView.findViewById(R.id.goToStep3);
        reembolsar_cupon_bloque3_pasos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Date currentDate = new Date();
                long mSeconds = currentDate.getTime();

                // The timestamp is recorded even when the next button is disabled and no
                // navigation happens. Such a tap therefore still starts a new debounce window.
                if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < mSeconds) {

                    References.getInstance().getMainActivity().setLastActionTime(mSeconds);
                    // Jumping to step 3 from the step header follows the same rule as the next
                    // button: it is allowed only while the button is enabled.
                    if (nextStepButton.isEnabled()) {
                        References.getInstance().getMainActivity().navigateToFragment(ReembolsarCuponesPaso3ViewFragment.class.getName(), Constants.animationGoRight);
                    }
                }
            }
        });

        // BOTON IR AL PASO SIGUIENTE
        nextStepButton = (Button) rootView.findViewById(R.id.goToNextStep);
        nextStepButton.setTypeface(FuenteNegrita);
        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Date currentDate = new Date();
                long mSeconds = currentDate.getTime();

                // The button itself does not check the cart or photos, because it can only be
                // clicked while enabled.
                if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < mSeconds) {

                    References.getInstance().getMainActivity().setLastActionTime(mSeconds);
                    References.getInstance().getMainActivity().navigateToFragment(ReembolsarCuponesPaso3ViewFragment.class.getName(), Constants.animationGoRight);
                }
            }
        });

        // PUNTOS DISPONIBLES
        reembolsar_cupon_puntos_disponibles_label = (TextView) rootView.findViewById(R.id.reembolsar_cupon_puntos_disponibles_label);
        reembolsar_cupon_puntos_disponibles_label.setTypeface(FuenteNormal);
        reembolsar_cupon_puntos_disponibles_value = (TextView) rootView.findViewById(R.id.reembolsar_cupon_puntos_disponibles_value);
        reembolsar_cupon_puntos_disponibles_value.setTypeface(FuenteNormal);

        // PUNTOS TOTALES
        reembolsar_cupon_puntos_label = (TextView) rootView.findViewById(R.id.reembolsar_cupon_puntos_label);
        reembolsar_cupon_puntos_label.setTypeface(FuenteNormal);
        reembolsar_cupon_puntos_value = (TextView) rootView.findViewById(R.id.reembolsar_cupon_puntos_value);
        reembolsar_cupon_puntos_value.setTypeface(FuenteNormal);

        // IMPORTE TOTAL
        reembolsar_cupon_ahorro_label = (TextView) rootView.findViewById(R.id.reembolsar_cupon_ahorro_label);
        reembolsar_cupon_ahorro_label.setTypeface(FuenteNormal);
        reembolsar_cupon_ahorro_value = (TextView) rootView.findViewById(R.id.reembolsar_cupon_ahorro_value);
        reembolsar_cupon_ahorro_value.setTypeface(FuenteNormal);

        // ZONA DE RESUMEN
        summary_zone = (LinearLayout) rootView.findViewById(R.id.summary_zone);
        summary_title = (TextView) rootView.findViewById(R.id.summary_title);
        summary_title.setTypeface(FuenteNormal);
        summary_container = (LinearLayout) rootView.findViewById(R.id.summary_container);
        colapsar = (ImageButton) rootView.findViewById(R.id.colapsar);

        // LOS ADDTOCART SIEMPRE SE EXPANDEN
        summary_container.setVisibility(View.VISIBLE);

        // The expanded or collapsed state is toggled only when the 200 ms press animation ends.
        // The icon shows the plus image while the list is collapsed and the minus image while it
        // is expanded.
        colapsar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // ANIMACION DE MUESTRA U OCULTACION DEL CONTENIDO
                Animation anim2 = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                anim2.setDuration(200L);

                anim2.setAnimationListener(new Animation.AnimationListener() {

                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {

                        if (summary_container.getVisibility() == View.VISIBLE) {
                            summary_container.setVisibility(View.GONE);
                            colapsar.setImageResource(R.drawable.cashback_mas);
                        } else {
                            summary_container.setVisibility(View.VISIBLE);
                            colapsar.setImageResource(R.drawable.cashback_menos);
                        }
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                arg0.startAnimation(anim2);
            }
        });

        // The totals map is expected to hold an Integer under "totalCartElements", Floats under
        // "totalPuntos" and "totalAhorro", and RealmResults of Coupon under "coupons". The casts
        // below depend on those types.
        float puntosDisponibles = ProfileService.getInstance().getProfile().getPointsAvailable();
        Map<String, Object> totals = couponService.getCouponTotals("REEMBOLSO");
        if(((Integer) totals.get("totalCartElements"))>0) {

            // This is the same rule as in onCartUpdated: enabled only with cart elements and at
            // least one photo.
            if (couponService.getPhotos().size() > 0) {
                nextStepButton.setEnabled(true);
            } else {
                nextStepButton.setEnabled(false);
            }

            // TOTAL PUNTOS
            String valorP = String.format("%.2f", ((Float) totals.get("totalPuntos"))).replace(".",",");
            if(valorP.substring(valorP.length()-3).equals(",00")) {
                valorP = valorP.substring(0, valorP.length()-3);
            }

            // TOTAL AHORRO
            String valorA = String.format("%.2f", ((Float) totals.get("totalAhorro"))).replace(".",",");
            if(valorA.substring(valorA.length()-3).equals(",00")) {
                valorA = valorA.substring(0, valorA.length()-3);
            }

            // PUNTOS DISPONIBLES
            String valorD = String.format("%.2f", (float)(puntosDisponibles-(Float) totals.get("totalPuntos"))).replace(".",",");
            // The available points shown are the profile points minus the cart points. For
            // example, 100 - 30.5 = 69.5 is shown as "69,50", and 100 - 30 is shown as "70".
            if(valorD.substring(valorD.length()-3).equals(",00")) {
                valorD = valorD.substring(0, valorD.length()-3);
            }

            reembolsar_cupon_puntos_disponibles_value.setText(valorD);
            reembolsar_cupon_puntos_value.setText(valorP + "");
            reembolsar_cupon_ahorro_value.setText(valorA+ Html.fromHtml("&#8364;"));

            summary_zone.setVisibility(View.VISIBLE);
            renderCoupons((RealmResults<Coupon>) totals.get("coupons"));

        } else {

            // With an empty cart, the available points are the full profile balance, both totals
            // show zero and the summary is hidden.
            nextStepButton.setEnabled(false);

            // PUNTOS DISPONIBLES
            String valorP = String.format("%.2f", puntosDisponibles).replace(".",",");
            if(valorP.substring(valorP.length()-3).equals(",00")) {
                valorP = valorP.substring(0, valorP.length()-3);
            }

            reembolsar_cupon_puntos_disponibles_value.setText(valorP);
            reembolsar_cupon_puntos_value.setText("0");
            reembolsar_cupon_ahorro_value.setText("0"+Html.fromHtml("&#8364;"));
            summary_zone.setVisibility(View.GONE);
        }

        // Clears any compound drawables the layout may have set on the button.
        nextStepButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        // LISTADO DE FOTOS SELECCIONADAS
        couponList = (ListView) rootView.findViewById(R.id.listado_cuponazos);

        // The header and footer are added before setAdapter, which older platform versions require
        // for ListView header and footer views.
        RelativeLayout header = (RelativeLayout) inflater.inflate(R.layout.subir_fotos_header, null);
        couponList.addHeaderView(header);

        headerText = (TextView) header.findViewById(R.id.text);
        headerText.setTypeface(FuenteNormal);

        LinearLayout footer = (LinearLayout) inflater.inflate(R.layout.subir_fotos_footer, null);
        ticketImage = (ImageView) footer.findViewById(R.id.ticket);
        LinearLayout velo = (LinearLayout) footer.findViewById(R.id.velo);

        // The ratio is 480:480, so the sample ticket and the overlay are square at screen width
        // minus valor. For example, a width of 1080 with valor 110 gives 970 px.
        ticketImage.getLayoutParams().height = Math.round(((size.x - valor) * 480) / 480);
        ticketImage.requestLayout();

        velo.getLayoutParams().height = Math.round(((size.x - valor) * 480) / 480);
        velo.requestLayout();

        footerText = (TextView) footer.findViewById(R.id.text);
        footerText.setTypeface(FuenteNegrita);

        // BOTON PARA SACAR FOTO DE TICKET
        ImageButton sacarFoto = (ImageButton) footer.findViewById(R.id.sacar_foto_boton);
        sacarFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Date currentDate = new Date();
                long mSeconds = currentDate.getTime();

                if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < mSeconds) {

                    References.getInstance().getMainActivity().setLastActionTime(mSeconds);
                    // ANIMACION DE PULSACION
                    Animation anim2 = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    anim2.setDuration(200L);
                    anim2.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                            // The camera starts only after the 200 ms press animation finishes,
                            // and only if the tap passed the debounce check.
                            CashbackCamera.getInstance().startCamera();
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    arg0.startAnimation(anim2);
                }
            }
        });

        // The help button is not debounced. Each tap replays the animation and opens the help
        // popup again.
        ImageButton botonAyuda = (ImageButton) footer.findViewById(R.id.boton_ayuda);
        botonAyuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ANIMACION DE PULSACION
                Animation anim2 = new ScaleAnimation(
                        0.75f, 1f, 0.75f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                anim2.setDuration(200L);
                anim2.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {

                        // Builds three help steps, each a map with "title" and "message" keys
                        // holding localized strings, in the order shown.
                        List<Map> pasos = new ArrayList<Map>();
                        Map<String, String> paso1 = new HashMap<String, String>();
                        paso1.put("title", Language.getLocalizedString("viewReembolsarCuponAyudaFotoPopUpStep1Title"));
                        paso1.put("message", Language.getLocalizedString("viewReembolsarCuponAyudaFotoPopUpStep1Msg"));
                        pasos.add(paso1);
                        Map<String, String> paso2 = new HashMap<String, String>();
                        paso2.put("title", Language.getLocalizedString("viewReembolsarCuponAyudaFotoPopUpStep2Title"));
                        paso2.put("message", Language.getLocalizedString("viewReembolsarCuponAyudaFotoPopUpStep2Msg"));
                        pasos.add(paso2);
                        Map<String, String> paso3 = new HashMap<String, String>();
                        paso3.put("title", Language.getLocalizedString("viewReembolsarCuponAyudaFotoPopUpStep3Title"));
                        paso3.put("message", Language.getLocalizedString("viewReembolsarCuponAyudaFotoPopUpStep3Msg"));
                        pasos.add(paso3);

                        References.getInstance().getMainActivity().showHelpPopUp(
                                Language.getLocalizedString("viewReembolsarCuponAyudaFotoPopUpTitle"),
                                pasos,
                                false,
                                false
                        );
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                v.startAnimation(anim2);
            }
        });

        couponList.addFooterView(footer);

        // RECUPERAMOS LA LISTA DE FOTOS QUE VA A USAR EL ADAPTER
        PhotosSelectedArrayAdapter arrayAdapter = new PhotosSelectedArrayAdapter(
                References.getInstance().getMainActivity().getBaseContext(),
                couponService.getPhotos()
        );

        // The adapter shows the photos from couponService.getPhotos() as they are at this point.
        couponList.setAdapter(arrayAdapter);

        // Texts are set only after every view they touch has been looked up above.
        updateTexts();

        // HANDLE LIST AND FIXED POSITION ON SCROLL
        couponList.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Scroll positions are not tracked continuously. All the work happens in
            // onScrollStateChanged, when the scroll state changes.
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {}

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState){

                // With no attached children there is nothing to measure, so the call returns
                // without changes.
                View firstVisibleChild = couponList.getChildAt(0);

                if (firstVisibleChild != null) {

                    // The baseline heights are captured once, while the fixed area is still in its
                    // expanded layout. Later height changes to parteFija therefore do not change
                    // fixedHeight.
                    if (navHeight == 0 && flechas_navegacion_area.getMeasuredHeight() > 0) {
                        navHeight = flechas_navegacion_area.getMeasuredHeight();
                        fixedHeight = parteFija.getMeasuredHeight();
                        listHeight = couponList.getMeasuredHeight();
                    }

                    // INDICAMOS LOS TAMAÑOS DE LOS ITEM Y VARIABLES POR DEFECTO
                    contentHeight = 0;
                    // Sums only the children currently attached to the list, not every adapter
                    // item, so this is the height of the visible rows.
                    for (int i = 0; i < couponList.getChildCount(); i++) {
                        View child = couponList.getChildAt(i);
                        contentHeight = contentHeight + child.getHeight();
                    }

                    // The fixed area moves only when the visible rows are taller than the list
                    // height plus the navigation height, meaning there is enough content to scroll
                    // past it.
                    if (navHeight > 0 && (listHeight + navHeight) < contentHeight) {

                        // Estimates the scroll offset as the hidden part of the first visible row
                        // plus the cached heights of all earlier positions. For example, first
                        // position 2 with top -40, height 120 cached for position 0 and nothing
                        // cached for position 1 gives 40 + 120 + 0 = 160.
                        int scrollY = -firstVisibleChild.getTop();
                        itemHeights.put(couponList.getFirstVisiblePosition(), firstVisibleChild.getHeight());
                        for (int i = 0; i < couponList.getFirstVisiblePosition(); ++i)
                            scrollY += itemHeights.get(i) != null ? itemHeights.get(i) : 0;

                        // Any offset above zero collapses the area, and an offset of exactly zero,
                        // meaning back at the top, expands it.
                        if (scrollY > 0) {

                            // Returns early when the area is already collapsed, so no second
                            // collapse animation starts.
                            if (!fixedExpanded) return;
                            fixedExpanded = false;
                            // Slides the area up by navHeight. At the start of the animation its
                            // height grows by navHeight, so the bottom edge stays where it was
                            // while the navigation strip moves out of view.
                            parteFija.animate().translationY(-navHeight).setDuration(300).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    parteFija.getLayoutParams().height = fixedHeight + navHeight;
                                    parteFija.requestLayout();
                                }
                            });
                        } else {

                            // Returns early when the area is already expanded.
                            if (fixedExpanded) return;
                            fixedExpanded = true;
                            // Slides the area back to no offset. Its height returns to the
                            // measured fixedHeight only when the animation ends, so it does not
                            // shrink while still shifted.
                            parteFija.animate().translationY(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    parteFija.getLayoutParams().height = fixedHeight;
                                    parteFija.requestLayout();
                                }
                            });
                        }
                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {

        // Unregisters from the service so that cart and photo callbacks stop reaching this
        // fragment.
        couponService.removeView(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {

        // Each start replaces trackingParams with the map returned by addUserParams and records a
        // screen view, so the view is tracked again every time the fragment becomes visible.
        super.onStart();

        // PREPARAMOS LOS DATOS DE TRACKING
        trackingParams = References.getInstance().getMainActivity().addUserParams(trackingParams);

        // GUARDAMOS LOS DATOS DE TRACKING
        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), trackingParams);
    }

    /**
     * Rebuilds the summary list with one row for each unit of each coupon's quantity. A coupon
     * with quantity 3 gets three identical rows, and one with quantity 0 gets none. Each row shows
     * the description on one line, cut with an ellipsis, and a remove icon on the right.
     */
    private void renderCoupons(RealmResults<Coupon> coupons) {

        // Clears the old rows first so that each call shows only the given results.
        summary_container.removeAllViews();

        // CREAMOS EL ASPECTO BASE DE UN CUPONAZO
        for (int a = 0; a < coupons.size(); a++) {

            final Coupon coupon = coupons.get(a);

            for (int b = 0; b < coupon.getQuantity(); b++) {

                // Rows and their children are built with the main activity's application context,
                // and all padding and sizes are converted from dp.
                RelativeLayout row = new RelativeLayout(References.getInstance().getMainActivity().getApplicationContext());
                LinearLayout.LayoutParams params_row = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                row.setLayoutParams(params_row);
                row.setBackgroundColor(Color.parseColor("#f2f2f2"));

                TextView title = new TextView(References.getInstance().getMainActivity().getApplicationContext());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                title.setLayoutParams(params);
                title.setPadding(PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 15), PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 10), PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 15), PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 10));
                title.setTypeface(References.getInstance().getRegularTypeface());
                title.setTextColor(getResources().getColor(R.color.gris_oscuro));
                title.setText(coupon.getDescription());
                title.setLines(1);
                title.setEllipsize(TextUtils.TruncateAt.END);
                row.addView(title);

                ImageView check = new ImageView(References.getInstance().getMainActivity().getApplicationContext());
                RelativeLayout.LayoutParams params_check = new RelativeLayout.LayoutParams(PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 35), PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 35));
                params_check.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params_check.addRule(RelativeLayout.CENTER_VERTICAL);
                check.setLayoutParams(params_check);
                check.setPadding(0, 0, PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 15), 0);
                check.setImageResource(R.drawable.remove);
                check.setClickable(true);
                check.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View arg0) {

                        // ANIMACION DE PULSACION
                        Animation anim = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
                        anim.setDuration(200L);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationStart(Animation animation) {
                            }

                            public void onAnimationEnd(Animation animation) {
                                // Each remove tap asks the service to take one unit of this coupon
                                // code off the "REEMBOLSO" cart after the press animation. The row
                                // itself is not removed here; the list changes only when
                                // renderCoupons runs again with new results.
                                couponService.decrementCoupon(coupon.getCouponCode(), "REEMBOLSO");
                            }

                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        arg0.startAnimation(anim);
                    }
                });
                row.addView(check);

                summary_container.addView(row);
            }
        }
    }

    /**
     * Called from onCreateView and refresh. If the views are not inflated yet, the resulting
     * exception is caught and only logged.
     */
    private void updateTexts() {

        // The step labels, the button, the totals labels, the footer text and the summary title
        // are all set from localized keys, so a language refresh through refresh() updates them in
        // place.
        try {
            texto_paso1.setText(Language.getLocalizedString("viewReembolsarCuponTextoPaso1"));
            texto_paso2.setText(Language.getLocalizedString("viewReembolsarCuponTextoPaso2"));
            texto_paso3.setText(Language.getLocalizedString("viewReembolsarCuponTextoPaso3"));
            texto_paso4.setText(Language.getLocalizedString("viewReembolsarCuponTextoPaso4"));

            nextStepButton.setText(Language.getLocalizedString("viewReembolsarCuponBotonGoToStep3"));

            reembolsar_cupon_puntos_disponibles_label.setText(Language.getLocalizedString("viewReembolsarCuponPuntosDisponiblesLabel"));
            reembolsar_cupon_puntos_label.setText(Language.getLocalizedString("viewReembolsarCuponPuntosLabel"));
            reembolsar_cupon_ahorro_label.setText(Language.getLocalizedString("viewReembolsarCuponAhorroLabel"));

            footerText.setText(Language.getLocalizedString("viewReembolsarCuponFooterSacarFotosText"));

            summary_title.setText(Language.getLocalizedString("viewReembolsarCuponSummaryTitle"));

            // TICKET DE EJEMPLO
            if (References.getInstance().getLanguage().equals("es")) {
                // The sample ticket image is set only when the language is "es"; otherwise the
                // image is left unchanged.
                ticketImage.setImageResource(R.drawable.ticket_ejemplo_es);
            } else if (References.getInstance().getLanguage().equals("ca")) {
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
