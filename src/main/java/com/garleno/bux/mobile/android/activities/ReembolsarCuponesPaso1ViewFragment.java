/*
 * Shows the first step of a coupon flow: a ListView of special coupons, a grid of regular coupons
 * inside the list footer, a collapsible cart summary with points and savings, and tappable step
 * links. onCreateView binds every view, registers this fragment with the shared CouponService,
 * fills the totals from the "REEMBOLSO" cart, shows any coupon lists already held by the service,
 * and then triggers a load. Later data reaches the fragment through the CouponInterfaceView
 * callbacks: onCouponsLoaded rebuilds both adapters, and onCartUpdated redraws the totals and the
 * summary rows. A scroll listener slides the fixed top part up or down, and onDestroy unregisters
 * the fragment from the service.
 */
package com.garleno.bux.mobile.android.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.adapters.CuponArrayAdapter;
import com.garleno.bux.mobile.android.adapters.CuponazoArrayAdapter;
import com.garleno.bux.mobile.android.interfaces.view.CouponInterfaceView;
import com.garleno.bux.mobile.android.models.CashbackTrade;
import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.models.DigitalCommerce;
import com.garleno.bux.mobile.android.models.Photo;
import com.garleno.bux.mobile.android.services.CouponService;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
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

public class ReembolsarCuponesPaso1ViewFragment extends Fragment implements CouponInterfaceView {

    // Variables globales
    private Map<String, String> trackingData = new HashMap<String, String>();
    private View rootView;
    /**
     * Shared service instance, assigned in onCreateView; the fragment is added to its views there
     * and removed in onDestroy, so every callback below can rely on it being set.
     */
    private CouponService couponService;
    /**
     * Last lists handed to onCouponsLoaded; they are null until the first rebuild and let later
     * calls skip rebuilding when the coupon codes are unchanged.
     */
    private RealmResults<Coupon> specialCoupons;
    private RealmResults<Coupon> coupons;

    // Elementos de la interfaz
    private TextView stepOneText;
    private TextView stepTwoText;
    private TextView stepThreeText;
    private TextView stepFourText;
    private Button nextStepButton;
    private TextView availablePointsLabel;
    private TextView availablePointsValue;
    private TextView headerText;
    private TextView pointsLabel;
    private TextView pointsValue;
    private TextView savingsLabel;
    private TextView savingsValue;
    private ListView couponList;

    private ImageView loaderImage;
    private TextView summaryTitle;
    private LinearLayout loaderContainer;
    private LinearLayout summaryZone;
    private LinearLayout summaryContainer;
    private ImageButton collapseButton;
    private ImageButton helpButton;
    private LinearLayout arrowsArea;
    private LinearLayout fixedPart;
    private GridView couponGrid;

    // Datos sobre el scroll y tamaños de los elementos
    private Dictionary<Integer, Integer> heightsByPosition = new Hashtable<Integer, Integer>();
    /**
     * Heights captured lazily by the scroll listener the first time arrowsArea has a measured
     * height; headerHeight 0 means nothing has been measured yet, and the collapse logic stays off
     * until then.
     */
    private int headerHeight = 0;
    private int fixedHeight = 0;
    private int listHeight = 0;
    /**
     * Sum of the heights of the list children currently attached, recomputed on every scroll state
     * change and compared with listHeight + headerHeight.
     */
    private int scrolledHeight = 0;
    /**
     * True while the fixed part sits in place; the scroll listener flips it before starting an
     * animation, so repeated scroll events in the same direction do not start the same animation
     * again.
     */
    private boolean fixedPartExpanded = true;

    /**
     * Reads every text from Language; an exception on any line skips the texts after it and is
     * only printed, so a missing key or an unbound view never escapes to the caller.
     */
    private void applyTexts() {
        try {
            stepOneText.setText(Language.getLocalizedString("viewReembolsarCuponTextoPaso1"));
            stepTwoText.setText(Language.getLocalizedString("viewReembolsarCuponTextoPaso2"));
            stepThreeText.setText(Language.getLocalizedString("viewReembolsarCuponTextoPaso3"));
            stepFourText.setText(Language.getLocalizedString("viewReembolsarCuponTextoPaso4"));
            nextStepButton.setText(Language.getLocalizedString("viewReembolsarCuponBotonGoToStep2"));
            availablePointsLabel.setText(Language.getLocalizedString("viewReembolsarCuponPuntosDisponiblesLabel"));
            headerText.setText(Language.getLocalizedString("viewReembolsarCuponSeleccionarCuponText"));
            pointsLabel.setText(Language.getLocalizedString("viewReembolsarCuponPuntosLabel"));
            savingsLabel.setText(Language.getLocalizedString("viewReembolsarCuponAhorroLabel"));
            summaryTitle.setText(Language.getLocalizedString("viewReembolsarCuponSummaryTitle"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the summary rows from scratch: the container is cleared first, so calling this
     * again after a cart change does not duplicate rows.
     */
    private void renderCoupons(RealmResults<Coupon> carrito) {
        this.summaryContainer.removeAllViews();
        References references = References.getInstance();
        for (int i = 0; i < carrito.size(); i++) {
            Coupon cupon = carrito.get(i);
            // One row per unit of quantity, not per coupon: a coupon with quantity 3 yields three
            // identical rows, each with its own remove icon that takes away a single unit.
            for (int j = 0; j < cupon.getQuantity(); j++) {
                RelativeLayout relativeLayout = new RelativeLayout(references.getMainActivity().getApplicationContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                relativeLayout.setLayoutParams(layoutParams);
                relativeLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));

                TextView textView = new TextView(references.getMainActivity().getApplicationContext());
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
                textView.setLayoutParams(layoutParams1);
                // Horizontal padding of 15dp and vertical padding of 10dp, converted to pixels for
                // the current screen density.
                textView.setPadding(PixelUtil.dpToPx(references.getMainActivity().getApplicationContext(), 15), PixelUtil.dpToPx(references.getMainActivity().getApplicationContext(), 10), PixelUtil.dpToPx(references.getMainActivity().getApplicationContext(), 15), PixelUtil.dpToPx(references.getMainActivity().getApplicationContext(), 10));
                textView.setTypeface(references.getBoldTypeface());
                textView.setTextColor(getResources().getColor(R.color.gris_oscuro));
                textView.setText(cupon.getDescription());
                textView.setLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                relativeLayout.addView(textView);

                ImageView imageView = new ImageView(references.getMainActivity().getApplicationContext());
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(PixelUtil.dpToPx(references.getMainActivity().getApplicationContext(), 35), PixelUtil.dpToPx(references.getMainActivity().getApplicationContext(), 35));
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
                imageView.setLayoutParams(layoutParams2);
                imageView.setPadding(0, 0, PixelUtil.dpToPx(references.getMainActivity().getApplicationContext(), 15), 0);
                imageView.setImageResource(R.drawable.remove);
                imageView.setClickable(true);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // A 200 ms bounce from 75% to full size around the icon centre; the coupon
                        // is removed only when it finishes, so the user sees the tap before the
                        // cart changes.
                        Animation a = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        a.setDuration(200);
                        // Establecer un listener para quitar el cupón al finalizar la animación.
                        a.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Removes one unit of this coupon code from the "REEMBOLSO" cart;
                                // the summary is not edited here, because the rows are redrawn
                                // when onCartUpdated runs with the new cart.
                                couponService.decrementCoupon(cupon.getCouponCode(), "REEMBOLSO");
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }
                        });

                        // Iniciar la animación
                        v.startAnimation(a);
                    }
                });
                relativeLayout.addView(imageView);
                summaryContainer.addView(relativeLayout);
            }
        }
    }

    @Override
    public void onNotEnoughPoints() {
        // Warning popup built from three localized strings; its only handler closes all popups and
        // sends the user to HomeViewFragment.
        References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpReedemPrintCouponFaltanPuntosTitulo"), null, Language.getLocalizedString("viewPopUpReedemPrintCouponFaltanPuntosMsg"), null, Language.getLocalizedString("viewPopUpReedemPrintCouponFaltanPuntosBoton"), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                References references = References.getInstance();
                references.getMainActivity().hidePopUps();
                references.getMainActivity().navigateToFragment(HomeViewFragment.class.getName(), Constants.animationGoRight);
            }
        }, null);
    }

    // Cuando es creado el Fragment
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the tracking fields once per fragment instance; the language is read at creation
        // time, and onStart sends these values each time the fragment starts.
        super.onCreate(savedInstanceState);

        // Crear los datos para el tracking
        trackingData.put("screenName", "Reembolsar Cupones/Selección de los Cupones");
        trackingData.put("level1", "Reembolsar Cupones");
        trackingData.put("level2", "Selección de los Cupones");
        trackingData.put("language", References.getInstance().getLanguage());
    }

    // Crear el layout
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Obtener el Servicio de los Cupones y añadir esta vista a la lista de vistas que deben ser actualizadas.
        couponService = CouponService.getInstance();
        // Registers before any data is read, so cart and coupon callbacks that arrive during the
        // rest of this method can already reach this fragment.
        couponService.addView(this);

        // Fuentes
        Typeface boldTypeface = References.getInstance().getBoldTypeface();
        Typeface regularTypeface = References.getInstance().getRegularTypeface();

        // Setup the layout
        rootView = inflater.inflate(R.layout.fragment_reembolsar_cupon_paso1_y_2, container, false);

        // Referencia al contenido del header para poder desplazarlo
        arrowsArea = (LinearLayout) rootView.findViewById(R.id.flechas_navegacion_area);
        fixedPart = (LinearLayout) rootView.findViewById(R.id.parteFija);

        // Setup the strings
        stepOneText = (TextView) rootView.findViewById(R.id.texto_paso1);
        stepOneText.setTypeface(boldTypeface);

        stepTwoText = (TextView) rootView.findViewById(R.id.texto_paso2);
        stepTwoText.setTypeface(boldTypeface);

        stepThreeText = (TextView) rootView.findViewById(R.id.texto_paso3);
        stepThreeText.setTypeface(boldTypeface);

        stepFourText = (TextView) rootView.findViewById(R.id.texto_paso4);
        stepFourText.setTypeface(boldTypeface);

        WindowManager wm = (WindowManager) References.getInstance().getMainActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        try {
            // Display.getSize is absent on older platform versions, which throw NoSuchMethodError;
            // the deprecated width and height getters fill the same Point instead.
            display.getSize(size);
        } catch (java.lang.NoSuchMethodError ignore) { // Older device
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        float max_width = 444f;
        float max_height = 44f;
        // Converts 36.8dp to pixels: at densityDpi 480 this is round(480 / 160 * 36.8) =
        // round(110.4) = 110 px, taken off the screen width before scaling.
        int padding = Math.round(References.getInstance().getMainActivity().getResources().getDisplayMetrics().densityDpi / 160f * 36.8f);
        ImageView imagen = (ImageView) rootView.findViewById(R.id.imagen);
        LinearLayout pasos_clicables = (LinearLayout) rootView.findViewById(R.id.pasos_clicables);
        // Keeps the image at the 444:44 proportion of the width left after padding, using integer
        // division: a 1080 px wide screen at 480 dpi gives (1080 - 110) * 44 / 444 = 42680 / 444 =
        // 96 px.
        imagen.getLayoutParams().height = Math.round(((size.x - padding) * (int) max_height) / (int) max_width);
        imagen.requestLayout();
        pasos_clicables.getLayoutParams().height = Math.round(((size.x - padding) * (int) max_height) / (int) max_width);
        pasos_clicables.requestLayout();
        // Tapping the step-two area moves on only when nextStepButton is enabled, which the totals
        // code below and onCartUpdated set only while the cart holds at least one element.
        LinearLayout goToStep2 = (LinearLayout) rootView.findViewById(R.id.goToStep2);
        goToStep2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = new Date().getTime();
                // Debounce shared through the main activity: a click counts only if more than
                // Constants.timeoutMillis has passed since the last accepted action, and accepting
                // it stores the new time for every other guarded button.
                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < now) {
                    References.getInstance().getMainActivity().setLastActionTime(now);
                    // nextStepButton is assigned further down in this method; the click runs
                    // later, once the field is already set.
                    if (nextStepButton.isEnabled()) {
                        References.getInstance().getMainActivity().navigateToFragment(ReembolsarCuponesPaso2ViewFragment.class.getName(), Constants.animationGoRight);
                    }
                }
            }
        });
        LinearLayout goToStep3 = (LinearLayout) rootView.findViewById(R.id.goToStep3);
        goToStep3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = new Date().getTime();
                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < now) {
                    References.getInstance().getMainActivity().setLastActionTime(now);
                    // Step three opens only when the coupon service holds at least one photo;
                    // otherwise the tap is consumed without navigating.
                    if (couponService.getPhotos().size() > 0) {
                        References.getInstance().getMainActivity().navigateToFragment(ReembolsarCuponesPaso3ViewFragment.class.getName(), Constants.animationGoRight);
                    }
                }
            }
        });

        // Setup the next step button
        nextStepButton = (Button) rootView.findViewById(R.id.goToNextStep);
        nextStepButton.setTypeface(regularTypeface);

        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = new Date().getTime();
                // Same debounce as the step links; the button itself is disabled while the cart is
                // empty, so only this time check is made here.
                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < now) {
                    References.getInstance().getMainActivity().setLastActionTime(now);
                    References.getInstance().getMainActivity().navigateToFragment(ReembolsarCuponesPaso2ViewFragment.class.getName(), Constants.animationGoRight);
                }
            }
        });

        // Ya podemos calcular el centro del elemento
        goToStep2.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Runs before every draw of the step-two area, so the remembered position follows
                // the button whenever the layout moves; returning true lets the draw go ahead.
                int[] coords = new int[2];
                nextStepButton.getLocationOnScreen(coords);
                // Remembers a point 25dp inside the right edge and 20dp below the top of the
                // next-step button, tagged with this fragment's class name.
                References.getInstance().getMainActivity().rememberTouchPosition(coords[0] + nextStepButton.getMeasuredWidth() - PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 25), coords[1] + PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 20), ReembolsarCuponesPaso1ViewFragment.class.getName());
                return true;
            }
        });

        // Points Labels
        availablePointsLabel = (TextView) rootView.findViewById(R.id.reembolsar_cupon_puntos_disponibles_label);
        availablePointsLabel.setTypeface(boldTypeface);
        availablePointsValue = (TextView) rootView.findViewById(R.id.reembolsar_cupon_puntos_disponibles_value);
        availablePointsValue.setTypeface(boldTypeface);

        pointsLabel = (TextView) rootView.findViewById(R.id.reembolsar_cupon_puntos_label);
        pointsLabel.setTypeface(boldTypeface);
        pointsValue = (TextView) rootView.findViewById(R.id.reembolsar_cupon_puntos_value);
        pointsValue.setTypeface(boldTypeface);

        // Savings Labels
        savingsLabel = (TextView) rootView.findViewById(R.id.reembolsar_cupon_ahorro_label);
        savingsLabel.setTypeface(boldTypeface);
        savingsValue = (TextView) rootView.findViewById(R.id.reembolsar_cupon_ahorro_value);
        savingsValue.setTypeface(boldTypeface);

        // Summary zone
        summaryZone = (LinearLayout) rootView.findViewById(R.id.summary_zone);
        summaryTitle = (TextView) rootView.findViewById(R.id.summary_title);
        summaryTitle.setTypeface(boldTypeface);
        summaryContainer = (LinearLayout) rootView.findViewById(R.id.summary_container);
        collapseButton = (ImageButton) rootView.findViewById(R.id.colapsar);

        // Mostrar el área del resumen
        summaryContainer.setVisibility(View.VISIBLE);

        collapseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Animation a = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                a.setDuration(200);
                // Establecer un listener para redibujar al finalizar la animación.
                a.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The toggle happens at the end of the bounce: a visible summary is hidden
                        // and gets the plus icon, a hidden one is shown again with the minus icon.
                        if (summaryContainer.getVisibility() == View.VISIBLE) {
                            summaryContainer.setVisibility(View.GONE);
                            collapseButton.setImageResource(R.drawable.cashback_mas);
                        } else {
                            summaryContainer.setVisibility(View.VISIBLE);
                            collapseButton.setImageResource(R.drawable.cashback_menos);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });

                // Iniciar la animación
                v.startAnimation(a);
            }
        });

        // Actualizar los valores de referencia de puntos y ahorro
        float availablePoints = ProfileService.getInstance().getProfile().getPointsAvailable();

        // The totals map is read by key and cast: "totalCartElements" as an Integer, "totalPuntos"
        // and "totalAhorro" as Float, and "coupons" as RealmResults; a different type under any of
        // these keys makes the cast throw.
        Map<String, Object> carrito = couponService.getCouponTotals("REEMBOLSO");

        // A non-empty cart enables the next-step button, fills the three values and shows the
        // summary rows; an empty cart disables the button, shows the full available points and
        // hides the summary.
        if ((int) carrito.get("totalCartElements") > 0) {
            // Obtener el Drawable con el contador de cupones
            Bitmap bitmap = createCartBadge("" + carrito.get("totalCartElements"));
            BitmapDrawable bitmapDrawable = new BitmapDrawable(References.getInstance().getMainActivity().getResources(), bitmap);

            nextStepButton.setEnabled(true);

            // Cuando la parte decimal sea ,00 se debe mostrar solamente el entero.
            String totalPuntos = String.format("%.2f", ((Float) carrito.get("totalPuntos"))).replace(".", ",");
            // "%.2f" always yields at least four characters, such as "0.00", so taking the last
            // three is safe: 12.5 becomes "12,50" and stays, while 12.0 becomes "12,00" and is cut
            // to "12".
            if (totalPuntos.substring(totalPuntos.length() - 3).equals(",00") == true)
                totalPuntos = totalPuntos.substring(0, totalPuntos.length() - 3);

            // Cuando la parte decimal sea ,00 se debe mostrar solamente el entero.
            String totalAhorro = String.format("%.2f", ((Float) carrito.get("totalAhorro"))).replace(".", ",");
            if (totalAhorro.substring(totalAhorro.length() - 3).equals(",00") == true)
                totalAhorro = totalAhorro.substring(0, totalAhorro.length() - 3);

            // Cuando la parte decimal sea ,00 se debe mostrar solamente el entero.
            String totalAhorro2 = String.format("%.2f", (availablePoints - ((Float) carrito.get("totalPuntos")))).replace(".", ",");
            // The available value shown is the profile's points minus the points already in the
            // cart: 150 available with 40.5 in the cart displays "109,50".
            if (totalAhorro2.substring(totalAhorro2.length() - 3).equals(",00") == true)
                totalAhorro2 = totalAhorro2.substring(0, totalAhorro2.length() - 3);

            availablePointsValue.setText(totalAhorro2);
            pointsValue.setText("" + totalPuntos);
            // Html.fromHtml turns the numeric entity into its character, which is appended after
            // the savings figure.
            savingsValue.setText(totalAhorro + Html.fromHtml("&#8364;"));

            // Mostrar el resumen
            summaryZone.setVisibility(View.VISIBLE);

            // Iterar los elementos del carrito
            RealmResults<Coupon> carritos = (RealmResults<Coupon>) carrito.get("coupons");
            // The coupons list comes from the same totals map, so the rows match the counts just
            // displayed.
            renderCoupons(carritos);
        } else {
            // Obtener el Drawable con el contador de cupones
            BitmapDrawable bitmapDrawable = new BitmapDrawable(References.getInstance().getMainActivity().getResources(), createCartBadge("0"));

            // Here the badge is drawn with "0", and the available figure is the full profile
            // balance, since nothing is reserved by the cart.
            nextStepButton.setEnabled(false);

            // Cuando la parte decimal sea ,00 se debe mostrar solamente el entero.
            String totalAhorro1 = String.format("%.2f", (availablePoints)).replace(".", ",");
            // Same trimming rule as above: a whole balance such as 200.0 shows as "200".
            if (totalAhorro1.substring(totalAhorro1.length() - 3).equals(",00") == true)
                totalAhorro1 = totalAhorro1.substring(0, totalAhorro1.length() - 3);

            availablePointsValue.setText(totalAhorro1);
            pointsValue.setText("0");
            savingsValue.setText("0" + Html.fromHtml("&#8364;"));

            // Ocultar el resumen
            summaryZone.setVisibility(View.GONE);
        }

        // Obtener el listado de cuponazos y reemplazar
        couponList = (ListView) rootView.findViewById(R.id.listado_cuponazos);
        // Inflated without a parent, so the header's own layout params are not applied from a
        // container; its text and help button live inside the list.
        RelativeLayout header = (RelativeLayout) inflater.inflate(R.layout.cuponazo_elemento_header, null);
        // The header and footer are attached while the list still has no adapter (it is set to
        // null below); older platform versions reject a header view added after setAdapter.
        couponList.addHeaderView(header);

        headerText = (TextView) header.findViewById(R.id.text);
        headerText.setTypeface(boldTypeface);

        // Establecer la interacción con el botón de ayuda.
        helpButton = (ImageButton) header.findViewById(R.id.help_button);

        // Same 200 ms bounce as the other buttons; the help popup opens only when the animation
        // ends.
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Animation a = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                a.setDuration(200);
                // Establecer un listener
                a.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Contenido
                        List<Map> mapa = new ArrayList<Map>();

                        // Each of the four steps is a map with "title" and "message" keys, added
                        // in step order, so the popup lists them in that order.
                        Map<String, String> map1 = new HashMap<String, String>();
                        map1.put("title", Language.getLocalizedString("viewReembolsarCuponAyudaPopUpStep1Title"));
                        map1.put("message", Language.getLocalizedString("viewReembolsarCuponAyudaPopUpStep1Msg"));
                        mapa.add(map1);

                        Map<String, String> map2 = new HashMap<String, String>();
                        map2.put("title", Language.getLocalizedString("viewReembolsarCuponAyudaPopUpStep2Title"));
                        map2.put("message", Language.getLocalizedString("viewReembolsarCuponAyudaPopUpStep2Msg"));
                        mapa.add(map2);

                        Map<String, String> map3 = new HashMap<String, String>();
                        map3.put("title", Language.getLocalizedString("viewReembolsarCuponAyudaPopUpStep3Title"));
                        map3.put("message", Language.getLocalizedString("viewReembolsarCuponAyudaPopUpStep3Msg"));
                        mapa.add(map3);

                        Map<String, String> map4 = new HashMap<String, String>();
                        map4.put("title", Language.getLocalizedString("viewReembolsarCuponAyudaPopUpStep4Title"));
                        map4.put("message", Language.getLocalizedString("viewReembolsarCuponAyudaPopUpStep4Msg"));
                        mapa.add(map4);

                        // Mostrar el popup informativo
                        References.getInstance().getMainActivity().showHelpPopUp(Language.getLocalizedString("viewReembolsarCuponAyudaPopUpTitle"), mapa, true, false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });

                // Iniciar la animación
                v.startAnimation(a);
            }
        });

        // The regular-coupon grid sits inside the list footer, so it scrolls together with the
        // special coupons; its height is set by hand in onCouponsLoaded.
        LinearLayout footer = (LinearLayout) inflater.inflate(R.layout.cuponazo_elemento_footer, null);
        couponList.addFooterView(footer);
        couponGrid = (GridView) footer.findViewById(R.id.gridview);
        loaderContainer = (LinearLayout) footer.findViewById(R.id.loaderContainer);
        loaderImage = (ImageView) footer.findViewById(R.id.loader);

        // Mostrar la animación de carga
        loaderContainer.setVisibility(View.VISIBLE);
        // The loader's background must be an AnimationDrawable, otherwise the cast fails. It keeps
        // running until onCouponsLoaded stops it.
        AnimationDrawable animation = (AnimationDrawable) loaderImage.getBackground();
        animation.start();

        // Inicialmente nada
        couponList.setAdapter(null);

        // Aplicar los textos
        applyTexts();

        // Obtener los cupones y disparar la carga de cupones
        Map<String, Object> cupones = couponService.getCouponLists();
        // Lists the service already holds are shown at once when either one has items, which skips
        // the loader when cached data exists; both values are cast and are expected to be present
        // in the map.
        RealmResults<Coupon> sp = (RealmResults<Coupon>) cupones.get("specialCoupons");
        RealmResults<Coupon> ap = (RealmResults<Coupon>) cupones.get("coupons");

        if (sp.size() > 0 || ap.size() > 0) {
            onCouponsLoaded(sp, ap);
        }

        // Triggers a fresh load for the "REEMBOLSO" context; this fragment was registered with
        // addView above, and onCouponsLoaded rebuilds the adapters only when the codes differ from
        // those already shown.
        couponService.startSpecialCoupons(null, true, "REEMBOLSO");

        // Configurar el listener
        couponList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Obtener referencia al elemento visible de arriba
                final View visibleView = couponList.getChildAt(0);
                // Work is done only when scrolling starts, stops or flings, and only if the list
                // has an attached first child.
                if (visibleView != null) {
                    // Sizes are taken once, the first time the arrows area has been measured;
                    // after that, fixedHeight is updated only by onCouponsLoaded.
                    if (headerHeight == 0 && arrowsArea.getMeasuredHeight() > 0) {
                        // Dimensiones del header
                        headerHeight = arrowsArea.getMeasuredHeight();
                        fixedHeight = fixedPart.getMeasuredHeight();
                        listHeight = couponList.getMeasuredHeight();
                    }

                    // Adds up the heights of the attached children, which stands in for the height
                    // of the content on screen.
                    scrolledHeight = 0;
                    for (int k = 0; k < couponList.getChildCount(); k++) {
                        View child = couponList.getChildAt(k);
                        scrolledHeight += child.getHeight();
                    }

                    // Solo si el contenido supera la altura de la lista más la cabecera
                    if (headerHeight > 0 && (listHeight + headerHeight) < scrolledHeight) {
                        // Offset of the top of the first visible row above the list top; rows
                        // above it add their heights below, so a row 40 px above the top at
                        // position 2 with cached heights 100 and 300 gives 440.
                        int scrolledOffset = -visibleView.getTop();

                        // Records the height of whichever position is first visible now; positions
                        // never seen at the top have no entry and add 0, so the offset can be
                        // smaller than the real scroll distance.
                        heightsByPosition.put(couponList.getFirstVisiblePosition(), visibleView.getHeight());
                        for (int i = 0; i < couponList.getFirstVisiblePosition(); i++) {
                            if (heightsByPosition.get(i) != null)
                                scrolledOffset += heightsByPosition.get(i);
                        }

                        // Scrolleando por debajo de la cabecera?
                        if (scrolledOffset > 0) {
                            // Collapse only from the expanded state; when the part is already
                            // collapsed the method returns, so no second animation starts.
                            if (fixedPartExpanded)
                                fixedPartExpanded = false;
                            else
                                return;

                            // Recoger la cabecera
                            fixedPart.animate().translationY(-headerHeight).setDuration(300).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    // Growing the fixed part by headerHeight while moving it up by
                                    // the same amount keeps its visible bottom edge in place: the
                                    // top moves up by headerHeight and the height grows by
                                    // headerHeight.
                                    super.onAnimationStart(animation);
                                    // La parte fija ocupa la altura de la cabecera
                                    fixedPart.getLayoutParams().height = fixedHeight + headerHeight;
                                    fixedPart.requestLayout();
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);

                                    // Ya podemos calcular el centro del elemento
                                    int[] coords = new int[2];
                                    // The button has moved with the fixed part, so its remembered
                                    // position is taken again after the slide.
                                    nextStepButton.getLocationOnScreen(coords);
                                    References.getInstance().getMainActivity().rememberTouchPosition(coords[0] + nextStepButton.getMeasuredWidth() - PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 25), coords[1] + PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 20), ReembolsarCuponesPaso1ViewFragment.class.getName());
                                }
                            });
                        } else {
                            // Expand only from the collapsed state: scrolling back to the top
                            // while already expanded returns without animating.
                            if (fixedPartExpanded)
                                return;
                            else
                                fixedPartExpanded = true;

                            // Desplegar la cabecera
                            fixedPart.animate().translationY(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The extra height added on collapse is removed only after the
                                    // slide back, so the part never shows a gap while it moves.
                                    super.onAnimationEnd(animation);

                                    // Restaurar la altura de la parte fija
                                    fixedPart.getLayoutParams().height = fixedHeight;
                                    fixedPart.requestLayout();

                                    int[] coords = new int[2];
                                    nextStepButton.getLocationOnScreen(coords);
                                    References.getInstance().getMainActivity().rememberTouchPosition(coords[0] + nextStepButton.getMeasuredWidth() - PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 25), coords[1] + PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 20), ReembolsarCuponesPaso1ViewFragment.class.getName());
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        return rootView;
    }

    /* Método para actualizar todos los elementos de la interfaz */
    @Override
    public void refresh() {
        // Disparar la carga de cupones
        couponService.startSpecialCoupons(null, true, "REEMBOLSO");
        // Starts a new load and reapplies the texts, so a language change shows without rebuilding
        // the view; updated coupon lists arrive through onCouponsLoaded.
        applyTexts();
    }

    @Override
    public void onCommercesLoaded(RealmResults<DigitalCommerce> digitalCommerces) {
    }

    @Override
    public void onCouponsLoaded(RealmResults<Coupon> specialCoupons, RealmResults<Coupon> coupons) {
        // Si todavía no hay datos o los datos son distintos se actualiza la lista.
        boolean equals = this.specialCoupons != null && this.specialCoupons.size() == specialCoupons.size() ? true : false;

        // The lists are "equal" only if a previous special list exists, has the same size and
        // holds the same coupon codes in the same order; the first call always fails this because
        // the field is still null.
        for (int i = 0; i < specialCoupons.size() && equals; i++) {
            if (!specialCoupons.get(i).getCouponCode().equals(this.specialCoupons.get(i).getCouponCode())) {
                equals = false;
            }
        }

        // The regular list must pass the same test as well, so a change in either list rebuilds
        // both adapters.
        equals = equals && this.coupons != null && this.coupons.size() == coupons.size() ? true : false;

        for (int i = 0; i < coupons.size() && equals; i++) {
            if (!coupons.get(i).getCouponCode().equals(this.coupons.get(i).getCouponCode())) {
                equals = false;
            }
        }

        // A rebuild replaces both adapters, stops the loader and stores the new lists as the
        // reference for the next comparison.
        if (!equals) {
            // Se ha obtenido un array de cupones y preferimos mostrarlo a modo rejilla
            CuponazoArrayAdapter cuponazoArrayAdapter = new CuponazoArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), specialCoupons, "REEMBOLSO");
            couponList.setAdapter(cuponazoArrayAdapter);

            CuponArrayAdapter cuponArrayAdapter = new CuponArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), coupons, "REEMBOLSO");
            // Gives each grid row 280dp converted to pixels, with two coupons per row rounded up:
            // at 480 dpi a row is 840 px, so 5 coupons take (6 / 2) * 840 = 2520 px.
            int anchoDensidad = References.getInstance().getMainActivity().getResources().getDisplayMetrics().densityDpi;
            float value = 280f;
            float height = anchoDensidad / 160f * value;
            if (coupons.size() % 2 == 0)
                couponGrid.getLayoutParams().height = (coupons.size() / 2) * Math.round(height);
            else
                couponGrid.getLayoutParams().height = ((coupons.size() + 1) / 2) * Math.round(height);
            couponGrid.setAdapter(cuponArrayAdapter);
            couponGrid.requestLayout();
            // The loader's AnimationDrawable, started in onCreateView, is stopped here and hidden
            // once real coupons are shown.
            AnimationDrawable animation = (AnimationDrawable) loaderImage.getBackground();
            animation.stop();
            loaderContainer.setVisibility(View.GONE);

            // Reinicializar para saber cuando hay nuevos elementos
            this.specialCoupons = specialCoupons;
            this.coupons = coupons;
            // Measured again after the rebuild, so a later collapse or expand uses the current
            // height of the fixed part.
            fixedHeight = fixedPart.getMeasuredHeight();
        }
    }

    @Override
    public void onCouponAction(JSONObject jsonObject) {
    }

    @Override
    public void onPhotosLoaded(RealmResults<Photo> photos) {
    }

    @Override
    public void onPointsResponse(JSONObject jsonObject) {
    }

    @Override
    public void onProfileUpdated() {
    }

    @Override
    public void onCashbackTradesLoaded(RealmResults<CashbackTrade> cashbackTrades, String category, boolean external) {
    }

    @Override
    public void onCartUpdated(String type, int totalCartElements, float totalPuntos, float totalAhorro, float totalAhorro2, RealmResults<Coupon> coupons) {
        // Only changes to the "REEMBOLSO" cart affect this screen; any other type is ignored, and
        // any exception in the update is printed, not rethrown.
        if ("REEMBOLSO".equals(type)) {
            try {
                // Mirrors the branch in onCreateView: a non-empty cart enables the button and
                // redraws the summary rows, an empty one disables it and hides the summary.
                if (totalCartElements > 0) {
                    nextStepButton.setEnabled(true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, 600);

                    // Mostrar el resumen
                    summaryZone.setVisibility(View.VISIBLE);

                    // Iterar los cupones del carrito
                    renderCoupons(coupons);
                } else {
                    nextStepButton.setEnabled(false);

                    // Ocultar el resumen
                    summaryZone.setVisibility(View.GONE);
                }

                // Cuando la parte decimal sea ,00 se debe mostrar solamente el entero.
                String totalPuntos1 = String.format("%.2f", (totalPuntos)).replace(".", ",");
                // Same trimming rule as in onCreateView: a value like 25.0 prints "25,00" and is
                // shown as "25".
                if (totalPuntos1.substring(totalPuntos1.length() - 3).equals(",00") == true)
                    totalPuntos1 = totalPuntos1.substring(0, totalPuntos1.length() - 3);

                // Cuando la parte decimal sea ,00 se debe mostrar solamente el entero.
                String totalAhorro1 = String.format("%.2f", (totalAhorro)).replace(".", ",");
                if (totalAhorro1.substring(totalAhorro1.length() - 3).equals(",00") == true)
                    totalAhorro1 = totalAhorro1.substring(0, totalAhorro1.length() - 3);

                // Cuando la parte decimal sea ,00 se debe mostrar solamente el entero.
                String totalAhorro2_1 = String.format("%.2f", (totalAhorro2)).replace(".", ",");
                if (totalAhorro2_1.substring(totalAhorro2_1.length() - 3).equals(",00") == true)
                    totalAhorro2_1 = totalAhorro2_1.substring(0, totalAhorro2_1.length() - 3);

                // Unlike onCreateView, the available value is the totalAhorro2 passed in by the
                // caller, not computed here from the profile.
                availablePointsValue.setText(totalAhorro2_1);
                pointsValue.setText(totalPuntos1);
                savingsValue.setText(totalAhorro1 + Html.fromHtml("&#8364;"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPrintResponse(JSONObject jsonObject) {
    }

    @Override
    public void onCashbackAction(JSONObject jsonObject) {
    }

    @Override
    public void onRequestedAmountResponse(JSONObject jsonObject) {
    }

    @Override
    public void onCashbackSent(JSONObject jsonObject) {
    }

    @Override
    public void onPhotoDeleted(JSONObject jsonObject) {
    }

    // Decorador para el icono de la cesta.
    public Bitmap createCartBadge(String text) {
        // Decodes the circle icon and copies it into a mutable bitmap, because Canvas can draw
        // only on a mutable bitmap.
        Resources resources = References.getInstance().getMainActivity().getResources();
        Bitmap vector = BitmapFactory.decodeResource(resources, R.drawable.icono_circulo_cesta);
        Bitmap.Config config = vector.getConfig();
        // getConfig can return null for some decoded formats; ARGB_8888 is used in that case so
        // the copy still works.
        if (config == null)
            config = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = vector.copy(config, true);
        Canvas canvas = new Canvas(bitmap);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        // 14dp in pixels for this density, for example 480 / 160 * 14 = 42 px.
        textPaint.setTextSize(resources.getDisplayMetrics().densityDpi / 160f * 14f);
        textPaint.setTypeface(References.getInstance().getBoldTypeface());
        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Centres the text: x is half the free width, and the baseline sits half the text height
        // below the middle. A 60 px bitmap with text bounds 20 × 14 gives x = 20 and baseline y =
        // 37.
        canvas.drawText(text, (bitmap.getWidth() - textBounds.width()) / 2, (bitmap.getHeight() + textBounds.height()) / 2, textPaint);
        return bitmap;
    }

    @Override
    public void onDestroy() {
        // Unregisters before the fragment is torn down, so the service stops calling callbacks
        // that touch views of a destroyed fragment.
        couponService.removeView(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Disparar el evento de tracking
        trackingData = References.getInstance().getMainActivity().addUserParams(trackingData);
        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), trackingData);
    }
}
