/*
 * Runs the second checkout step of the catalog: a list of the cart's products framed by a summary
 * header, a totals footer, a shipping-address form spread over three footer views, and a row of
 * help links. onCreateView registers the fragment with ProductService and ProfileService, builds
 * every view, then posts a delayed setup that binds the cart, fills the form and asks for totals
 * through trackCheckoutStep. Those totals come back in onPaymentMethodsLoaded, which enables the
 * continue button. That button validates the form and sends it with updateUserProfile, and the
 * answer in onProfileUpdateResult either moves on to the next step or shows an error pop-up.
 * Screen views and events go to GTM along the way.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.adapters.ProductCartArrayAdapter;
import com.garleno.bux.mobile.android.interfaces.view.ProductInterfaceView;
import com.garleno.bux.mobile.android.interfaces.view.ProfileInterfaceView;
import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.models.HistoricoElemento;
import com.garleno.bux.mobile.android.models.Product;
import com.garleno.bux.mobile.android.models.Profile;
import com.garleno.bux.mobile.android.services.ProductService;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.DNI;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

import io.realm.RealmResults;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements both service view interfaces so that the ProductService and ProfileService singletons
 * can call it back. Most callbacks have empty bodies; the ones with bodies are onProfileUpdated,
 * onProfileUpdateResult, onInsufficientPointsToAdd, onPaymentMethodsLoaded, onCartUpdated and
 * refresh.
 */
public class CatalogoPaso2ViewFragment extends Fragment implements ProductInterfaceView, ProfileInterfaceView {
    /**
     * Screen-view parameters for this step. onCreate fills them once. onStart then swaps in the
     * map returned by addUserParams before sending it to GTM.trackView.
     */
    private Map<String, String> gtmParams = new HashMap<>();
    private ProductService productService;
    private ProfileService profileService;
    private View rootView;
    private ListView listView;
    private Spinner provinciaSpinner;
    private ImageButton flechaButton;
    private Button guardarButton;
    private LinearLayout footerMetodoPago1;
    private LinearLayout footerMetodoPago2;
    private LinearLayout footerMetodoPago2Images;
    /**
     * Cart products bound to the list. The field stays null until the delayed setup in
     * onCreateView runs. That setup also passes it to trackCheckoutStep.
     */
    private RealmResults<Product> products;
    /**
     * Province names shown in the spinner, chosen by language in bindTexts. fillFromProfile walks
     * this array, so bindTexts must have run before it. onCreateView keeps that order by calling
     * bindTexts before posting the delayed setup.
     */
    private String provincias[];
    private TextView contactoInfo;
    private TextView textoPaso1;
    private TextView textoPaso2;
    private TextView textoPaso3;
    private TextView dudasTitle;
    private TextView comoComprarLink;
    private TextView pagoLink;
    private TextView envioLink;
    private TextView devolucionesLink;
    private TextView sacLink;
    private TextView title2;
    private TextView subtitle2;
    private TextView datosEnvioTitle;
    private TextView direccionLabel;
    private EditText direccionInput;
    private TextView numeroLabel;
    private EditText numeroInput;
    private TextView pisoLabel;
    private EditText pisoInput;
    private TextView puertaLabel;
    private EditText puertaInput;
    private TextView codigoPostalLabel;
    private EditText codigoPostalInput;
    private TextView ciudadLabel;
    private EditText ciudadInput;
    private TextView provinciaLabel;
    private TextView telefonoLabel;
    private EditText telefonoInput;
    private TextView dniLabel;
    private EditText dniInput;
    private TextView metodosPagoTitle;
    private TextView pago1Text;
    private TextView pago2Text;
    private TextView puntosLabel;
    private TextView puntosValue;
    private TextView gastosEnvioLabel;
    private TextView gastosEnvioValue;
    private TextView descuentoLabel;
    private TextView descuentoValue;
    private TextView totalLabel;
    private TextView totalValue;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // These values are set once per instance. The language is read here at creation, not on
        // each start.
        gtmParams.put("screenName","Catalogo/Datos de envio");
        gtmParams.put("level1","Catalogo");
        gtmParams.put("level2","Datos de envio");
        gtmParams.put("language", References.getInstance().getLanguage());
    }

    @Override
    public void onStart(){
        super.onStart();
        // The map is replaced by whatever addUserParams returns. On a later start, the map passed
        // in is the one returned the previous time.
        gtmParams = References.getInstance().getMainActivity().addUserParams(gtmParams);
        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(),gtmParams);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // tf1 (regular) is used for almost all text. tf2 (bold) is used only for title2 and the
        // continue button.
        final Typeface tf1 = References.getInstance().getRegularTypeface();
        final Typeface tf2 = References.getInstance().getBoldTypeface();
        this.productService = ProductService.getInstance();
        // The fragment is registered as a listener on both singletons here, and onDestroy removes
        // it from both. Callbacks such as onPaymentMethodsLoaded can only reach it while it is
        // registered.
        this.productService.addView(this);
        this.profileService = ProfileService.getInstance();
        this.profileService.addView(this);
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_catalogo_paso2, container, false);

        listView = (ListView)rootView.findViewById(R.id.listado_productos);
        // The header and footers are inflated without a parent. They are later handed to the
        // ListView as header and footer rows, so they scroll together with the product rows.
        LinearLayout headerView = (LinearLayout)inflater.inflate(R.layout.redimir_productos_resumen_header, null);
        LinearLayout footerView = (LinearLayout)inflater.inflate(R.layout.redimir_productos_resumen_footer, null);
        LinearLayout footerView2_1 = (LinearLayout)inflater.inflate(R.layout.redimir_productos_resumen_footer2_1, null);
        LinearLayout footerView2_2 = (LinearLayout)inflater.inflate(R.layout.redimir_productos_resumen_footer2_2, null);
        LinearLayout footerView2_3 = (LinearLayout)inflater.inflate(R.layout.redimir_productos_resumen_footer2_3, null);
        LinearLayout footerView3 = (LinearLayout)inflater.inflate(R.layout.redimir_productos_resumen_footer3, null);

        // Encabezado
        contactoInfo = (TextView)headerView.findViewById(R.id.contacto_info);
        contactoInfo.setTypeface(tf1);
        textoPaso1 = (TextView)headerView.findViewById(R.id.texto_paso1);
        textoPaso1.setTypeface(tf1);
        textoPaso2 = (TextView)headerView.findViewById(R.id.texto_paso2);
        textoPaso2.setTypeface(tf1);
        textoPaso3 = (TextView)headerView.findViewById(R.id.texto_paso3);
        textoPaso3.setTypeface(tf1);
        title2 = (TextView)headerView.findViewById(R.id.title2);
        title2.setTypeface(tf2);
        subtitle2 = (TextView)headerView.findViewById(R.id.subtitle2);
        subtitle2.setTypeface(tf1);

        // Footer
        puntosLabel = (TextView)footerView.findViewById(R.id.puntos_label);
        puntosLabel.setTypeface(tf1);
        puntosValue = (TextView)footerView.findViewById(R.id.puntos_value);
        puntosValue.setTypeface(tf1);
        gastosEnvioLabel = (TextView)footerView.findViewById(R.id.gastos_envio_label);
        gastosEnvioLabel.setTypeface(tf1);
        gastosEnvioValue = (TextView)footerView.findViewById(R.id.gastos_envio_value);
        gastosEnvioValue.setTypeface(tf1);
        descuentoLabel = (TextView)footerView.findViewById(R.id.descuento_label);
        descuentoLabel.setTypeface(tf1);
        descuentoValue = (TextView)footerView.findViewById(R.id.descuento_value);
        descuentoValue.setTypeface(tf1);
        totalLabel = (TextView)footerView.findViewById(R.id.total_label);
        totalLabel.setTypeface(tf1);
        totalValue = (TextView)footerView.findViewById(R.id.total_value);
        totalValue.setTypeface(tf1);

        // Footer 2_1
        datosEnvioTitle = (TextView)footerView2_1.findViewById(R.id.datos_envio_edit_title);
        datosEnvioTitle.setTypeface(tf1);

        LinearLayout datosEnvioDireccion = (LinearLayout)footerView2_1.findViewById(R.id.datos_envio_edit_direccion);
        // Every form field is the same included layout with children editTextPlaceHolder and
        // editTextInput. Each lookup therefore starts from that field's own container. A lookup
        // from the footer root would return only the first field with that id.
        direccionLabel = (TextView) datosEnvioDireccion.findViewById(R.id.editTextPlaceHolder);
        direccionLabel.setTypeface(tf1);
        direccionInput = (EditText)datosEnvioDireccion.findViewById(R.id.editTextInput);
        // A tap on the label moves focus to the input and sends it a synthetic touch down and up
        // at (0,0). The EditText then handles the tap as if the user had touched it directly. The
        // same pattern is repeated for every text field below.
        direccionLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                direccionInput.requestFocus();
                direccionInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                direccionInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        });
        // setFilters replaces any filters the layout declared. Here it leaves one LengthFilter, so
        // typed or pasted text beyond 50 characters is cut off.
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(50);
        direccionInput.setFilters(fArray);
        direccionInput.setTypeface(tf1);

        LinearLayout datosEnvioNumero = (LinearLayout)footerView2_1.findViewById(R.id.datos_envio_edit_numero);
        numeroLabel = (TextView)datosEnvioNumero.findViewById(R.id.editTextPlaceHolder);
        numeroLabel.setTypeface(tf1);
        numeroInput = (EditText)datosEnvioNumero.findViewById(R.id.editTextInput);
        numeroLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numeroInput.requestFocus();
                numeroInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                numeroInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        });
        InputFilter[] fArray2 = new InputFilter[1];
        // Street number, floor and door are each capped at 12 characters by their own one-element
        // filter array.
        fArray2[0] = new InputFilter.LengthFilter(12);
        numeroInput.setFilters(fArray2);
        numeroInput.setTypeface(tf1);
        // The number input type asks for a numeric keyboard. The value is still sent as a string
        // by submitForm.
        numeroInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        LinearLayout datosEnvioPiso = (LinearLayout)footerView2_1.findViewById(R.id.datos_envio_edit_piso);
        pisoLabel = (TextView)datosEnvioPiso.findViewById(R.id.editTextPlaceHolder);
        pisoLabel.setTypeface(tf1);
        pisoInput = (EditText)datosEnvioPiso.findViewById(R.id.editTextInput);
        pisoLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pisoInput.requestFocus();
                pisoInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                pisoInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        });
        InputFilter[] fArray3 = new InputFilter[1];
        fArray3[0] = new InputFilter.LengthFilter(12);
        pisoInput.setFilters(fArray3);
        pisoInput.setTypeface(tf1);

        LinearLayout datosEnvioPuerta = (LinearLayout)footerView2_1.findViewById(R.id.datos_envio_edit_puerta);
        puertaLabel = (TextView)datosEnvioPuerta.findViewById(R.id.editTextPlaceHolder);
        puertaLabel.setTypeface(tf1);
        puertaInput = (EditText)datosEnvioPuerta.findViewById(R.id.editTextInput);
        puertaLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                puertaInput.requestFocus();
                puertaInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                puertaInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        });
        InputFilter[] fArray4 = new InputFilter[1];
        fArray4[0] = new InputFilter.LengthFilter(12);
        puertaInput.setFilters(fArray4);
        puertaInput.setTypeface(tf1);

        // Footer 2_2
        LinearLayout datosEnvioCodigoPostal = (LinearLayout)footerView2_2.findViewById(R.id.datos_envio_edit_codigo_postal);
        codigoPostalLabel = (TextView)datosEnvioCodigoPostal.findViewById(R.id.editTextPlaceHolder);
        codigoPostalLabel.setTypeface(tf1);
        codigoPostalInput = (EditText)datosEnvioCodigoPostal.findViewById(R.id.editTextInput);
        codigoPostalLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codigoPostalInput.requestFocus();
                codigoPostalInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                codigoPostalInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        });
        // The postal code has no length filter. Its length is checked only in submitForm: exactly
        // 7 characters when the language is "pt", exactly 5 otherwise.
        codigoPostalInput.setTypeface(tf1);
        codigoPostalInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        LinearLayout datosEnvioCiudad = (LinearLayout)footerView2_2.findViewById(R.id.datos_envio_edit_ciudad);
        ciudadLabel = (TextView)datosEnvioCiudad.findViewById(R.id.editTextPlaceHolder);
        ciudadLabel.setTypeface(tf1);
        ciudadInput = (EditText)datosEnvioCiudad.findViewById(R.id.editTextInput);
        ciudadLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ciudadInput.requestFocus();
                ciudadInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                ciudadInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        });
        ciudadInput.setTypeface(tf1);

        // Footer 2_3
        LinearLayout datosEnvioProvincia = (LinearLayout)footerView2_3.findViewById(R.id.datos_envio_edit_provincia);
        provinciaLabel = (TextView)datosEnvioProvincia.findViewById(R.id.editTextPlaceHolder);
        provinciaLabel.setTypeface(tf1);
        // The province is a spinner, not a text field. Its label hides the soft keyboard and opens
        // the spinner's dropdown with performClick, instead of simulating a touch.
        provinciaLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                References.getInstance().getMainActivity().hideKeyboard();
                // provinciaSpinner is assigned a few lines below, after this listener is created.
                // That works because the listener reads the field only when the label is clicked,
                // by which time it is set.
                provinciaSpinner.requestFocus();
                provinciaSpinner.performClick();
            }
        });
        provinciaSpinner = (Spinner)datosEnvioProvincia.findViewById(R.id.selectorInput);
        flechaButton = (ImageButton)datosEnvioProvincia.findViewById(R.id.boton_flecha);
        flechaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Press feedback: the arrow grows from 75% to full size around its centre over 200
                // ms. The dropdown opens only in onAnimationEnd, so the animation plays out before
                // the spinner covers it.
                Animation scale = new ScaleAnimation(
                        .75f, 1, .75f, 1,
                        Animation.RELATIVE_TO_SELF, .5f,
                        Animation.RELATIVE_TO_SELF, .5f);
                scale.setDuration(200);
                scale.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        References.getInstance().getMainActivity().hideKeyboard();
                        provinciaSpinner.requestFocus();
                        provinciaSpinner.performClick();
                    }
                    @Override public void onAnimationRepeat(Animation animation) {}
                    @Override public void onAnimationStart(Animation animation) {}
                });
                v.startAnimation(scale);
            }
        });
        // Phone and DNI reuse layouts whose ids are named datos_personales_*. They still use the
        // same placeholder and input child ids as the address fields.
        LinearLayout datosEnvioTelefono = (LinearLayout)footerView2_3.findViewById(R.id.datos_personales_edit_telefono);
        telefonoLabel = (TextView) datosEnvioTelefono.findViewById(R.id.editTextPlaceHolder);
        telefonoLabel.setTypeface(tf1);
        telefonoInput = (EditText)datosEnvioTelefono.findViewById(R.id.editTextInput);
        telefonoLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                telefonoInput.requestFocus();
                telefonoInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                telefonoInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        });
        telefonoInput.setTypeface(tf1);
        telefonoInput.setInputType(InputType.TYPE_CLASS_PHONE);
        LinearLayout datosEnvioDni = (LinearLayout)footerView2_3.findViewById(R.id.datos_personales_dni);
        dniLabel = (TextView) datosEnvioDni.findViewById(R.id.editTextPlaceHolder);
        dniLabel.setTypeface(tf1);
        dniInput = (EditText)datosEnvioDni.findViewById(R.id.editTextInput);
        dniLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dniInput.requestFocus();
                dniInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                dniInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        });
        // No input type is set for the DNI field here, so it keeps the type its layout gives it.
        // Its format is checked with DNI.isValid in submitForm.
        dniInput.setTypeface(tf1);

        guardarButton = (Button)footerView2_3.findViewById(R.id.boton_guardar);
        guardarButton.setTypeface(tf2);
        guardarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses wall-clock time from Date. Example: if the last accepted action was at time
                // t, a click at exactly t + timeoutMillis is still rejected, because the
                // comparison is strict. Only a later click calls submitForm.
                long currentTimeMillis = new Date().getTime();
                // Debounce shared through the main activity. A click counts only if more than
                // Constants.timeoutMillis have passed since the last accepted click.
                // Because the timestamp lives on the activity, a recent click on any other control
                // that uses it also blocks this one.
                if((References.getInstance().getMainActivity().getLastActionTime()+Constants.timeoutMillis)<currentTimeMillis){
                    References.getInstance().getMainActivity().setLastActionTime(currentTimeMillis);
                    submitForm();
                }
            }
        });
        // The button starts disabled. Only onPaymentMethodsLoaded with status "ok" enables it, and
        // a failed totals reply disables it again.
        guardarButton.setEnabled(false);

        // Footer 3
        dudasTitle = (TextView)footerView3.findViewById(R.id.dudas_title);
        dudasTitle.setTypeface(tf1);
        comoComprarLink = (TextView)footerView3.findViewById(R.id.como_comprar);
        comoComprarLink.setTypeface(tf1);
        // Each help link goes through the same steps: debounce against the activity's last action
        // time, play the same 200 ms scale animation, and navigate once the animation ends. The
        // links differ only in the topic constant and the target fragment.
        comoComprarLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTimeMillis = new Date().getTime();
                if((References.getInstance().getMainActivity().getLastActionTime()+Constants.timeoutMillis)<currentTimeMillis){
                    References.getInstance().getMainActivity().setLastActionTime(currentTimeMillis);
                    Animation scale = new ScaleAnimation(
                            .75f, 1, .75f, 1,
                            Animation.RELATIVE_TO_SELF, .5f,
                            Animation.RELATIVE_TO_SELF, .5f);
                    scale.setDuration(200);
                    scale.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // This instance is saved on the main activity before navigating away.
                            // When this screen is shown again, the new instance finds it in
                            // getCurrentFragment and copies the typed fields from it.
                            References.getInstance().getMainActivity().setCurrentFragment(CatalogoPaso2ViewFragment.this);
                            // The help topic is passed to the help screen through References'
                            // selected product id slot, which is set just before navigating.
                            References.getInstance().setSelectedProductId(Constants.catalogHelpHowToBuy);
                            References.getInstance().getMainActivity().navigateToFragment(CatalogoAyudaViewFragment.class.getName(), Constants.animationGoRight);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}

                        @Override
                        public void onAnimationStart(Animation animation) {}
                    });
                    v.startAnimation(scale);
                }
            }
        });
        pagoLink = (TextView)footerView3.findViewById(R.id.pago);
        pagoLink.setTypeface(tf1);
        pagoLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTimeMillis = new Date().getTime();
                if((References.getInstance().getMainActivity().getLastActionTime()+Constants.timeoutMillis)<currentTimeMillis){
                    References.getInstance().getMainActivity().setLastActionTime(currentTimeMillis);
                    Animation scale = new ScaleAnimation(
                            .75f, 1, .75f, 1,
                            Animation.RELATIVE_TO_SELF, .5f,
                            Animation.RELATIVE_TO_SELF, .5f);
                    scale.setDuration(200);
                    scale.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            References.getInstance().getMainActivity().setCurrentFragment(CatalogoPaso2ViewFragment.this);
                            // Same flow as the how-to-buy link, with the payment topic constant.
                            References.getInstance().setSelectedProductId(Constants.catalogHelpPayment);
                            References.getInstance().getMainActivity().navigateToFragment(CatalogoAyudaViewFragment.class.getName(), Constants.animationGoRight);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}

                        @Override
                        public void onAnimationStart(Animation animation) {}
                    });
                    v.startAnimation(scale);
                }
            }
        });
        envioLink = (TextView)footerView3.findViewById(R.id.envio);
        envioLink.setTypeface(tf1);
        envioLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTimeMillis = new Date().getTime();
                if((References.getInstance().getMainActivity().getLastActionTime()+Constants.timeoutMillis)<currentTimeMillis){
                    References.getInstance().getMainActivity().setLastActionTime(currentTimeMillis);
                    Animation scale = new ScaleAnimation(
                            .75f, 1, .75f, 1,
                            Animation.RELATIVE_TO_SELF, .5f,
                            Animation.RELATIVE_TO_SELF, .5f);
                    scale.setDuration(200);
                    scale.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            References.getInstance().getMainActivity().setCurrentFragment(CatalogoPaso2ViewFragment.this);
                            // Same flow, with the shipping topic constant.
                            References.getInstance().setSelectedProductId(Constants.catalogHelpShipping);
                            References.getInstance().getMainActivity().navigateToFragment(CatalogoAyudaViewFragment.class.getName(), Constants.animationGoRight);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}

                        @Override
                        public void onAnimationStart(Animation animation) {}
                    });
                    v.startAnimation(scale);
                }
            }
        });
        devolucionesLink = (TextView)footerView3.findViewById(R.id.devoluciones);
        devolucionesLink.setTypeface(tf1);
        devolucionesLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTimeMillis = new Date().getTime();
                if((References.getInstance().getMainActivity().getLastActionTime()+Constants.timeoutMillis)<currentTimeMillis){
                    References.getInstance().getMainActivity().setLastActionTime(currentTimeMillis);
                    Animation scale = new ScaleAnimation(
                            .75f, 1, .75f, 1,
                            Animation.RELATIVE_TO_SELF, .5f,
                            Animation.RELATIVE_TO_SELF, .5f);
                    scale.setDuration(200);
                    scale.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            References.getInstance().getMainActivity().setCurrentFragment(CatalogoPaso2ViewFragment.this);
                            // Same flow, with the returns topic constant.
                            References.getInstance().setSelectedProductId(Constants.catalogHelpReturns);
                            References.getInstance().getMainActivity().navigateToFragment(CatalogoAyudaViewFragment.class.getName(), Constants.animationGoRight);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}

                        @Override
                        public void onAnimationStart(Animation animation) {}
                    });
                    v.startAnimation(scale);
                }
            }
        });
        sacLink = (TextView)footerView3.findViewById(R.id.sac);
        sacLink.setTypeface(tf1);
        sacLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTimeMillis = new Date().getTime();
                if((References.getInstance().getMainActivity().getLastActionTime()+Constants.timeoutMillis)<currentTimeMillis){
                    References.getInstance().getMainActivity().setLastActionTime(currentTimeMillis);
                    Animation scale = new ScaleAnimation(
                            .75f, 1, .75f, 1,
                            Animation.RELATIVE_TO_SELF, .5f,
                            Animation.RELATIVE_TO_SELF, .5f);
                    scale.setDuration(200);
                    scale.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The contact link also saves this instance for restoring later. It
                            // sets no topic and navigates to ContactoPaso1ViewFragment instead of
                            // the help screen.
                            References.getInstance().getMainActivity().setCurrentFragment(CatalogoPaso2ViewFragment.this);
                            References.getInstance().getMainActivity().navigateToFragment(ContactoPaso1ViewFragment.class.getName(), Constants.animationGoRight);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}

                        @Override
                        public void onAnimationStart(Animation animation) {}
                    });
                    v.startAnimation(scale);
                }
            }
        });
        metodosPagoTitle = (TextView)footerView3.findViewById(R.id.metodos_pago_title);
        metodosPagoTitle.setTypeface(tf1);
        pago1Text = (TextView)footerView3.findViewById(R.id.pago1_text);
        pago1Text.setTypeface(tf1);
        pago2Text = (TextView)footerView3.findViewById(R.id.pago2_text);
        pago2Text.setTypeface(tf1);


        // All header and footer rows are added before any adapter is set. Setting a null adapter
        // afterwards lets the list show just these rows until the delayed setup installs the cart
        // adapter.
        this.listView.addHeaderView(headerView);
        this.listView.addFooterView(footerView);
        this.listView.addFooterView(footerView2_1);
        this.listView.addFooterView(footerView2_2);
        this.listView.addFooterView(footerView2_3);
        this.listView.addFooterView(footerView3);
        this.listView.setAdapter(null);

        // El footer para escoger el metodo de pago
        footerMetodoPago1 = (LinearLayout)rootView.findViewById(R.id.footer_metodo_pago_1);
        footerMetodoPago2 = (LinearLayout)rootView.findViewById(R.id.footer_metodo_pago_2);
        footerMetodoPago2Images = (LinearLayout)rootView.findViewById(R.id.footer_metodo_pago_2_images);

        // bindTexts runs before the delayed setup because it sets provincias and the spinner
        // adapter, which fillFromProfile and the restore step both rely on.
        bindTexts();
        // Zero placeholders stay until real totals arrive. onPaymentMethodsLoaded writes the same
        // zeros when its status is not "ok".
        subtitle2.setText(" 0 "+Language.getLocalizedString("viewCatalogoPaso2TextoArticulos"));
        puntosValue.setText("0");
        // Html.fromHtml turns the numeric HTML entity into the euro sign, which is then joined to
        // the amount as text.
        gastosEnvioValue.setText("0"+ Html.fromHtml("&#8364;"));
        descuentoValue.setText("0"+ Html.fromHtml("&#8364;"));
        totalValue.setText("0"+ Html.fromHtml("&#8364;"));

        // The loader covers the screen during the delayed setup and the totals request. In this
        // class only onPaymentMethodsLoaded and onProfileUpdateResult hide it.
        References.getInstance().getMainActivity().showLoader(true);

        // The rest of the setup is posted to run 500 ms after the view is returned. It decides
        // whether this is a fresh visit or a return from a help or contact screen, binds the cart
        // to the list, fills the form and asks for totals. The loading overlay shown just above
        // stays up until onPaymentMethodsLoaded hides it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A non-null fragment of this same class means the user is coming back from a help
                // or contact screen. Those link handlers saved the previous instance before
                // navigating.
                Fragment currentFragment = References.getInstance().getMainActivity().getCurrentFragment();
                // The profile is reloaded only on a fresh visit. On a return, the typed values are
                // copied from the saved instance further down instead. Any other fragment class
                // stored there also counts as a fresh visit.
                if(currentFragment==null || !currentFragment.getClass().getName().equals(CatalogoPaso2ViewFragment.class.getName()))
                    CatalogoPaso2ViewFragment.this.profileService.loadProfile();

                // The cart is synced and then summarised. The summary map is read by key:
                // "products" here, and "totalCartElements" in showTotals. Both are used through
                // unchecked casts.
                CatalogoPaso2ViewFragment.this.productService.syncCartProducts();
                Map<String,Object> dataProducts = CatalogoPaso2ViewFragment.this.productService.getCartSummary();
                CatalogoPaso2ViewFragment.this.products = (RealmResults<Product>) dataProducts.get("products");
                ProductCartArrayAdapter adapter = new ProductCartArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), CatalogoPaso2ViewFragment.this.products, true, CatalogoPaso2ViewFragment.this);
                CatalogoPaso2ViewFragment.this.listView.setAdapter(adapter);

                // With a null argument, showTotals sets only the item-count subtitle. The price
                // values and payment blocks wait for the server's JSON.
                CatalogoPaso2ViewFragment.this.showTotals(null);
                // The profile fill runs before the restore step, so on a return the restored
                // values overwrite the profile values. The DNI is not restored, so it keeps what
                // fillFromProfile put there.
                CatalogoPaso2ViewFragment.this.fillFromProfile();

                // Restauramos el contenido de los EditText del fragmento guardado
                if(currentFragment!=null && currentFragment.getClass().getName().equals(CatalogoPaso2ViewFragment.class.getName())){
                    CatalogoPaso2ViewFragment c = (CatalogoPaso2ViewFragment) currentFragment;
                    CatalogoPaso2ViewFragment.this.direccionInput.setText(c.direccionInput.getText().toString().trim());
                    CatalogoPaso2ViewFragment.this.numeroInput.setText(c.numeroInput.getText().toString().trim());
                    CatalogoPaso2ViewFragment.this.pisoInput.setText(c.pisoInput.getText().toString().trim());
                    CatalogoPaso2ViewFragment.this.puertaInput.setText(c.puertaInput.getText().toString().trim());
                    CatalogoPaso2ViewFragment.this.codigoPostalInput.setText(c.codigoPostalInput.getText().toString().trim());
                    CatalogoPaso2ViewFragment.this.ciudadInput.setText(c.ciudadInput.getText().toString().trim());
                    // The province is restored by position. This matches the saved choice only
                    // while both instances use the same province array.
                    CatalogoPaso2ViewFragment.this.provinciaSpinner.setSelection(c.provinciaSpinner.getSelectedItemPosition());
                    CatalogoPaso2ViewFragment.this.telefonoInput.setText(c.telefonoInput.getText().toString().trim());
                    // The saved instance is cleared so that the next fresh visit loads the profile
                    // again, instead of copying these old fields.
                    References.getInstance().getMainActivity().setCurrentFragment((Fragment) null);
                }

                // Totals are requested for the current cart products. Their result arrives in
                // onPaymentMethodsLoaded.
                CatalogoPaso2ViewFragment.this.productService.trackCheckoutStep(CatalogoPaso2ViewFragment.this.products, "1", "");

            }
        }, 500);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // The fragment is removed from both services before the superclass teardown, so no further
        // callbacks reach it.
        this.productService.removeView(this);
        this.profileService.removeView(this);
        super.onDestroy();
    }

    @Override
    public void refresh() { this.bindTexts(); }

    @Override
    public void onProfileUpdated() { this.fillFromProfile(); }

    @Override
    public void onHeightChanged(int errorCode) { }

    @Override
    public void onProductsLoaded(RealmResults<Product> products, String idTicket) {
        if(idTicket.equals("PRODUCTO_WUAKI")) {

        }
    }

    @Override
    public void onProfileUpdateResult(JSONObject jsonObject) {
        // Hides the loader that submitForm showed before calling updateUserProfile. This happens
        // on success and on failure.
        References.getInstance().getMainActivity().showLoader(false);
        rootView.clearFocus();
        if(JsonReader.getString(jsonObject,"status").equals("ok")) {

            // On status "ok" the app moves to step 3, and the "continuar" event is then sent with
            // the user's gender and external consumer id.
            References.getInstance().getMainActivity().navigateToFragment(CatalogoPaso3ViewFragment.class.getName(), Constants.animationGoRight);

            Map<String,String> eventParams = new HashMap<>();
            eventParams.put("event_category","catalogo/datos de envio");
            eventParams.put("event_action","continuar");
            Map<String,String> data = new HashMap<>();
            data.put("screenName","Catalogo/Datos de envio");
            data.put("gender",ProfileService.getInstance().getProfile().getSexo());
            data.put("userId",ProfileService.getInstance().getProfile().getExternalConsumerId());
            data.put("language", References.getInstance().getLanguage());
            GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(),eventParams,data);

        } else {
            // The "code" value is used three times: as the event label suffix after "error:", as
            // the text passed to the pop-up, and as the test for which error branch to take.
            String error = JsonReader.getString(jsonObject,"code");

            Map<String,String> eventParams = new HashMap<>();
            eventParams.put("event_category","catalogo/datos de envio");
            eventParams.put("event_action","continuar");
            eventParams.put("event_label","error:"+error);
            Map<String,String> data = new HashMap<>();
            data.put("screenName","Catalogo/Datos de envio/Error");
            data.put("gender",ProfileService.getInstance().getProfile().getSexo());
            data.put("userId",ProfileService.getInstance().getProfile().getExternalConsumerId());
            data.put("language", References.getInstance().getLanguage());
            GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(),eventParams,data);

            // Codes beginning with CONEX or NATAP are handled as connection errors and get a retry
            // button. A shorter or empty code takes the other branch.
            if(error.startsWith("CONEX") || error.startsWith("NATAP")) {

                // The retry button calls submitForm again. That re-reads and re-validates whatever
                // is now in the form, and its hidePopUps call closes this pop-up. A retry event is
                // then sent to GTM.
                References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, Language.getLocalizedString("viewPopUpConexionMsg"), error, Language.getLocalizedString("viewPopUpConexionBoton"), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CatalogoPaso2ViewFragment.this.submitForm();
                        Map<String,String> eventParams = new HashMap<String, String>();
                        eventParams.put("event_category","Catalogo/Datos de envio"+"/Error de conexion");
                        eventParams.put("event_action","tornar a intentar");
                        Map<String,String> data = new HashMap<String,String>();
                        data.put("screenName", "Catalogo/Datos de envio"+"/Error de conexion");
                        data.put("gender", ProfileService.getInstance().getProfile().getSexo());
                        data.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                        data.put("language", References.getInstance().getLanguage());
                        GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(),eventParams,data);
                    }
                }, null);

                // data is pointed at a new map for the error screen view. The map already passed
                // to trackInteraction above is left as it was.
                data = new HashMap<String,String>();
                data.put("screenName", "Catalogo/Datos de envio"+"/Error de conexion");
                data.put("level1", "Catalogo");
                data.put("level2", "Datos de envio");
                data.put("level3", "Error de conexion");
                data.put("language", References.getInstance().getLanguage());
                data.put("gender", ProfileService.getInstance().getProfile().getSexo());
                data.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), data);

            } else {

                // For any other error, the server's "message" text is shown in a pop-up without a
                // button listener, and a "data error" screen view is tracked.
                References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, JsonReader.getString(jsonObject,"message"), error, null, null, null, null);

                data = new HashMap<String,String>();
                data.put("screenName", "Catalogo/Datos de envio"+"/Error en los datos");
                data.put("level1", "Catalogo");
                data.put("level2", "Datos de envio");
                data.put("level3", "Error en los datos");
                data.put("language", References.getInstance().getLanguage());
                data.put("gender", ProfileService.getInstance().getProfile().getSexo());
                data.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), data);

            }

        }
    }

    @Override
    public void onCheckoutResult(JSONObject jsonObject) { }

    @Override
    public void onInsufficientPointsToRedeem() { }

    @Override
    public void onInsufficientPointsToAdd() {

        // Shows the insufficient-points pop-up. Its button closes all pop-ups and navigates to
        // HomeViewFragment.
        References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpCatalogFaltanPuntosTitulo"), null, Language.getLocalizedString("viewPopUpCatalogFaltanPuntosMsg"), null, Language.getLocalizedString("viewPopUpCatalogFaltanPuntosBoton"), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                References.getInstance().getMainActivity().hidePopUps();
                References.getInstance().getMainActivity().navigateToFragment(HomeViewFragment.class.getName(), Constants.animationGoRight);
            }
        }, null);

    }

    @Override
    public void onTpvError() { }

    @Override
    public void onProductsLoaded(JSONObject jsonObject, List<Product> productList) { }

    @Override
    public void onCartCreated(JSONObject jsonObject) { }

    @Override
    public void onProductsUpdated(List<String> tipoRedencion) { }

    @Override
    public void onCouponsLoaded(JSONObject jsonObject, List<Coupon> couponList) { }

    @Override
    public void onHistoryLoaded(JSONObject jsonObject, List<HistoricoElemento> productList, String tipoHistorico) { }

    @Override
    public void onRedeemResult(JSONObject jsonObject) { }

    @Override
    public void onQrResult(JSONObject jsonObject) { }

    @Override
    public void onAddressUpdated(JSONObject jsonObject) { }

    @Override
    public void onPaymentMethodsLoaded(JSONObject jsonObject) {
        // The loader is hidden whatever the status, so a failed totals request does not leave the
        // screen blocked.
        References.getInstance().getMainActivity().showLoader(false);
        if(JsonReader.getString(jsonObject,"status").equals("ok")){
            // Continuing is only possible once totals are confirmed "ok". showTotals then fills
            // prices and adjusts the payment blocks.
            this.guardarButton.setEnabled(true);
            this.showTotals(jsonObject);
        } else {
            // On failure the button is disabled and every amount goes back to the zero
            // placeholders used at creation.
            this.guardarButton.setEnabled(false);
            subtitle2.setText(" 0 "+Language.getLocalizedString("viewCatalogoPaso2TextoArticulos"));
            puntosValue.setText("0");
            gastosEnvioValue.setText("0"+ Html.fromHtml("&#8364;"));
            descuentoValue.setText("0"+ Html.fromHtml("&#8364;"));
            totalValue.setText("0"+ Html.fromHtml("&#8364;"));
        }
    }

    @Override
    public void onPersonalDataUpdated(JSONObject jsonObject) {  }

    @Override
    public void onPointsLoaded(JSONObject jsonObject) {  }

    @Override
    public void onGdprUpdated(JSONObject jsonObject) {  }

    @Override
    public void onFamiliarSaved(JSONObject jsonObject) {  }

    @Override
    public void onCartUpdated(int cartElementTotal, float totalPriceInCart, float totalPointsInCart, RealmResults<Product> products) {
        // A cart change shows the loader and syncs the cart again. This method does not redraw
        // totals itself.
        References.getInstance().getMainActivity().showLoader(true);
        this.productService.syncCartProducts();
    }

    @Override
    public void onFamiliarDeleted(JSONObject jsonObject) {  }

    @Override
    public void onFamiliarAdded(JSONObject jsonObject) {  }

    private void setupProvinceSpinner() {
        final Typeface tf1 = References.getInstance().getRegularTypeface();
        // The same styling goes on the closed spinner view and on each dropdown row: regular
        // typeface, dark grey, 14.4 sp.
        ArrayAdapter<String> adapterProvinces = new ArrayAdapter<String>(References.getInstance().getMainActivity().getBaseContext(), android.R.layout.simple_spinner_item, provincias){
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Obtenemos la vista de base
                View view = super.getDropDownView(position, convertView, parent);
                // Cambiamos el texto al tipo
                TextView tv = (TextView) view;
                tv.setTypeface(tf1);
                // ArrayAdapter has no getResources, so this call resolves to the enclosing
                // Fragment's getResources. The fragment must be attached when rows are drawn.
                tv.setTextColor(getResources().getColor(R.color.gris_oscuro));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.4F);
                // Devolvemos item
                return view;
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Obtenemos la vista de base
                View view = super.getView(position, convertView, parent);
                // Cambiamos el texto al tipo
                TextView tv = (TextView) view;
                tv.setTypeface(tf1);
                tv.setTextColor(getResources().getColor(R.color.gris_oscuro));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.4F);
                // Devolvemos item
                return view;
            }
        };
        // simple_spinner_dropdown_item is used for the open list, and simple_spinner_item (set in
        // the constructor) for the closed view.
        adapterProvinces.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        provinciaSpinner.setAdapter(adapterProvinces);
    }

    private void showTotals(JSONObject jsonObject) {
        // Any exception is printed and swallowed. For example, a missing "totalCartElements" fails
        // the Integer unboxing. Views set before the failure keep their new text, and the rest
        // keep their old text.
        try {
            Map<String, Object> data = this.productService.getCartSummary();
            int totalCartElements = (Integer) data.get("totalCartElements");

            // The singular key is used only for exactly one item. For example, 1 item uses
            // viewCatalogoPaso2Subtitle2, while 0 or 3 items use viewCatalogoPaso2Subtitle2B.
            String ticketPrice = "viewCatalogoPaso2Subtitle2";
            if (totalCartElements != 1) {
                ticketPrice = "viewCatalogoPaso2Subtitle2B";
            }
            subtitle2.setText(" " + data.get("totalCartElements") + " " + Language.getLocalizedString(ticketPrice));

            if (jsonObject != null && JsonReader.getString(jsonObject, "status").equals("ok")) {
                // Two decimals, a comma as the decimal mark, and a trailing ",00" dropped.
                // Example: 1500.0 becomes "1500.00", then "1500,00", then "1500"; 12.5 stays
                // "12,50". In a locale whose decimal mark is already a comma, replace finds
                // nothing and the result is the same.
                String totalPoints = String.format("%.2f", JsonReader.getFloat(jsonObject, "totalPoints")).replace(".", ",");
                if (totalPoints.substring(totalPoints.length() - 3).equals(",00")) {
                    totalPoints = totalPoints.substring(0, totalPoints.length() - 3);
                }

                float shippingPriceF = JsonReader.getFloat(jsonObject, "shippingPrice");
                String shippingPrice = String.format("%.2f", shippingPriceF).replace(".", ",");
                if (shippingPrice.substring(shippingPrice.length() - 3).equals(",00")) {
                    shippingPrice = shippingPrice.substring(0, shippingPrice.length() - 3);
                }

                float discountPriceF = JsonReader.getFloat(jsonObject, "discountPrice");
                // A positive discount is shown as a negative amount. Example: 5.0 becomes -5.0,
                // formatted as "-5,00" and shown as "-5". Zero or negative values are left as they
                // are.
                if (discountPriceF > 0) {
                    discountPriceF *= -1;
                }
                String discountPrice = String.format("%.2f", discountPriceF).replace(".", ",");
                if (discountPrice.substring(discountPrice.length() - 3).equals(",00")) {
                    discountPrice = discountPrice.substring(0, discountPrice.length() - 3);
                }

                float totalPriceF = JsonReader.getFloat(jsonObject, "totalPrice");
                String totalPrice = String.format("%.2f", totalPriceF).replace(".", ",");
                if (totalPrice.substring(totalPrice.length() - 3).equals(",00")) {
                    totalPrice = totalPrice.substring(0, totalPrice.length() - 3);
                }

                float finalPriceF = totalPriceF + discountPriceF - shippingPriceF;
                String finalPrice = String.format("%.2f", finalPriceF).replace(".", ",");
                if (finalPrice.substring(finalPrice.length() - 3).equals(",00")) {
                    finalPrice = finalPrice.substring(0, finalPrice.length() - 3);
                }

                // The points value has no currency sign. Shipping, discount and total each get the
                // euro sign appended.
                puntosValue.setText(totalPoints);
                gastosEnvioValue.setText(shippingPrice + Html.fromHtml("&#8364;"));
                descuentoValue.setText(discountPrice + Html.fromHtml("&#8364;"));
                totalValue.setText(totalPrice + Html.fromHtml("&#8364;"));

                // A method missing from the list hides its block. Nothing in this class makes it
                // visible again. The card block becomes INVISIBLE, keeping its space, while its
                // images become GONE.
                List<String> methods = this.productService.getAvailablePaymentMethods();
                if (!methods.contains(Constants.paymentRefund)) {
                    footerMetodoPago1.setVisibility(View.GONE);
                }

                if (!methods.contains(Constants.paymentCard)) {
                    footerMetodoPago2.setVisibility(View.INVISIBLE);
                    footerMetodoPago2Images.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    private void submitForm(){
        // Focus, keyboard and any open pop-up are cleared first. Clearing pop-ups is what closes
        // the connection-error pop-up when its retry button calls this method.
        rootView.clearFocus();
        References.getInstance().getMainActivity().hideKeyboard();
        References.getInstance().getMainActivity().hidePopUps();

        boolean correct = true;

        String direccion = direccionInput.getText().toString().trim();
        String numero = numeroInput.getText().toString().trim();
        String piso = pisoInput.getText().toString().trim();
        String puerta = puertaInput.getText().toString().trim();
        String codigoPostal = codigoPostalInput.getText().toString().trim();
        String ciudad = ciudadInput.getText().toString().trim();
        // The province is taken from the spinner's selected entry, so it is always one of the
        // current provincias strings.
        String provincia = provinciaSpinner.getSelectedItem().toString().trim();
        // Phone and DNI are read without trim, unlike the other fields.
        String telefono = telefonoInput.getText().toString();
        String dni = dniInput.getText().toString();

        // Validar que todos los campos obligatorios estén rellenados
        if(direccion.equals("") || numero.equals("") || codigoPostal.equals("") || ciudad.equals("") || provincia.equals("")|| telefono.equals("") || dni.equals("")) {
            // The checks form one if/else chain, so only the first failing rule shows its pop-up.
            // The order is: required fields empty, then DNI format, then postal code length. Floor
            // and door are optional and may be empty.
            correct = false;

            References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, Language.getLocalizedString("viewPopUpEmptyFieldsMsg"), null, null, null, null, null);

            Map<String, String> data = new HashMap<>();
            data.put("screenName", "Catalogo/Datos de envio" + "/Faltan campos por rellenar");
            data.put("level1", "Catalogo");
            data.put("level2", "Datos de envio");
            data.put("level3", "Faltan campos por rellenar");
            data.put("language", References.getInstance().getLanguage());
            data.put("gender", ProfileService.getInstance().getProfile().getSexo());
            data.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
            GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), data);
        }

        // Validar formato DNI
        else if(!DNI.isValid(dni)){
            correct = false;

            // An invalid DNI shows its pop-up but, unlike the other failures, sends no GTM screen
            // view.
            References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, Language.getLocalizedString("viewPerfilDatosPersonalesInvalidDNI"), null, null, null, null, null);
        }

        // validar codigo postal
        else if(References.getInstance().getLanguage().equals("pt")) {
            // Only the length is checked here. With "pt", "1234567" passes and "1234-56" fails.
            // With any other language, "28001" passes and "2800" fails.
            if (codigoPostal.length() != 7) {
                correct = false;

                References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, Language.getLocalizedString("viewPopUpPostalCodeInvalidsMsg"), null, null, null, null, null);

                Map<String, String> data = new HashMap<>();
                data.put("screenName", "Catalogo/Datos de envio" + "/Codigo Postal invalido");
                data.put("level1", "Catalogo");
                data.put("level2", "Datos de envio");
                data.put("level3", "Codigo Postal invalido");
                data.put("language", References.getInstance().getLanguage());
                data.put("gender", ProfileService.getInstance().getProfile().getSexo());
                data.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), data);
            }
        } else {
            if (codigoPostal.length() != 5) {
                correct = false;

                References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, Language.getLocalizedString("viewPopUpPostalCodeInvalidsMsg"), null, null, null, null, null);

                Map<String, String> data = new HashMap<>();
                data.put("screenName", "Catalogo/Datos de envio" + "/Codigo Postal invalido");
                data.put("level1", "Catalogo");
                data.put("level2", "Datos de envio");
                data.put("level3", "Codigo Postal invalido");
                data.put("language", References.getInstance().getLanguage());
                data.put("gender", ProfileService.getInstance().getProfile().getSexo());
                data.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), data);
            }
        }

        // Data is sent only when every check passed. The loading overlay stays up until
        // onProfileUpdateResult hides it.
        if(correct){
            // The loader stays up until onProfileUpdateResult, which also decides whether to move
            // on or show an error.
            References.getInstance().getMainActivity().showLoader(true);
            // The address goes through ProductService, not ProfileService. Floor and door may be
            // empty strings.
            this.productService.updateUserProfile(direccion, numero, piso, puerta, codigoPostal, ciudad, provincia, telefono, dni);
        }
    }

    /**
     * Sets every label from the current language and rebuilds the province list. Link texts are
     * underlined over their full length. Runs once on creation and again on refresh.
     */
    private void bindTexts(){
        // Only the contact text goes through Html.fromHtml, so markup in that string is rendered.
        // Every other label is set as plain text.
        contactoInfo.setText(Html.fromHtml(Language.getLocalizedString("viewCatalogoPaso2ContactoInfo")));
        textoPaso1.setText(Language.getLocalizedString("viewCatalogoPaso2TextoPaso1"));
        textoPaso2.setText(Language.getLocalizedString("viewCatalogoPaso2TextoPaso2"));
        textoPaso3.setText(Language.getLocalizedString("viewCatalogoPaso2TextoPaso3"));
        title2.setText(Language.getLocalizedString("viewCatalogoPaso2Title2"));
        puntosLabel.setText(Language.getLocalizedString("viewCatalogoPaso2TextoPuntos"));
        gastosEnvioLabel.setText(Language.getLocalizedString("viewCatalogoPaso2TextoGastosEnvio2"));
        descuentoLabel.setText(Language.getLocalizedString("viewCatalogoPaso2TextoDescuento"));
        totalLabel.setText(Language.getLocalizedString("viewCatalogoPaso2TextoTotal"));

        datosEnvioTitle.setText(Language.getLocalizedString("viewCatalogoPaso2DatosEnvioTitle"));
        direccionLabel.setText(Language.getLocalizedString("viewCatalogoPaso2DatosEnvioDireccion"));
        numeroLabel.setText(Language.getLocalizedString("viewCatalogoPaso2DatosEnvioNumeroResum"));
        pisoLabel.setText(Language.getLocalizedString("viewCatalogoPaso2DatosEnvioPiso"));
        puertaLabel.setText(Language.getLocalizedString("viewCatalogoPaso2DatosEnvioPuerta"));
        codigoPostalLabel.setText(Language.getLocalizedString("viewCatalogoPaso2DatosEnvioCodigoPostal"));
        ciudadLabel.setText(Language.getLocalizedString("viewCatalogoPaso2DatosEnvioCiudad"));
        provinciaLabel.setText(Language.getLocalizedString("viewCatalogoPaso2DatosEnvioProvincia"));
        telefonoLabel.setText(Language.getLocalizedString("viewCatalogoPaso2DatosEnvioTelefono"));
        dniLabel.setText(Language.getLocalizedString("viewCatalogoPaso2DatosEnvioDNI"));
        guardarButton.setText(Language.getLocalizedString("viewCatalogoPaso2DatosEnvioContinuar"));

        dudasTitle.setText(Language.getLocalizedString("viewCatalogoPaso2DudasTitle"));

        SpannableString comoComprarText = new SpannableString(Language.getLocalizedString("viewCatalogoPaso2ComoComprar"));
        // The underline covers the whole localized text, from index 0 to its length, with no span
        // flags.
        comoComprarText.setSpan(new UnderlineSpan(), 0, comoComprarText.length(), 0);
        comoComprarLink.setText(comoComprarText);
        SpannableString pagoText = new SpannableString(Language.getLocalizedString("viewCatalogoPaso2Paso"));
        pagoText.setSpan(new UnderlineSpan(), 0, pagoText.length(), 0);
        pagoLink.setText(pagoText);
        SpannableString envioText = new SpannableString(Language.getLocalizedString("viewCatalogoPaso2Envio"));
        envioText.setSpan(new UnderlineSpan(), 0, envioText.length(), 0);
        envioLink.setText(envioText);
        SpannableString devolucionesText = new SpannableString(Language.getLocalizedString("viewCatalogoPaso2Devoluciones"));
        devolucionesText.setSpan(new UnderlineSpan(), 0, devolucionesText.length(), 0);
        devolucionesLink.setText(devolucionesText);
        SpannableString sacText = new SpannableString(Language.getLocalizedString("viewCatalogoPaso2Sac"));
        sacText.setSpan(new UnderlineSpan(), 0, sacText.length(), 0);
        sacLink.setText(sacText);

        metodosPagoTitle.setText(Language.getLocalizedString("viewCatalogoPaso2MetodosPago"));
        pago1Text.setText(Language.getLocalizedString("viewCatalogoPaso2Pago1"));
        pago2Text.setText(Language.getLocalizedString("viewCatalogoPaso2Pago2"));

        // The province list depends on the language: Constants.portugueseDistricts for "pt" and
        // Constants.spanishProvinces otherwise. It must be set before setupProvinceSpinner, which reads
        // it.
        if(References.getInstance().getLanguage().equals("pt")){
            // Portuguese districts replace the province list for "pt". Any other language gets the
            // Spanish provinces.
            provincias = Constants.portugueseDistricts;
        } else {
            provincias = Constants.spanishProvinces;
        }

        // A new adapter is built on each call, so a language change through refresh shows the new
        // list.
        this.setupProvinceSpinner();
    }

    /**
     * Copies the stored profile into the form, overwriting what is on screen. It runs after the
     * delayed setup and again on every onProfileUpdated. Any exception, for example with no profile
     * loaded, is printed and leaves the remaining fields as they were.
     */
    private void fillFromProfile(){
        try{
            Profile profile = ProfileService.getInstance().getProfile();
            direccionInput.setText(profile.getDireccion());
            numeroInput.setText(profile.getNumVia());
            pisoInput.setText(profile.getPiso());
            puertaInput.setText(profile.getPuerta());
            codigoPostalInput.setText(profile.getCodigoPostal());
            ciudadInput.setText(profile.getPoblacion());
            // There is no break, so the last matching entry wins. An entry matches either exactly
            // or when its upper-case form equals the stored value. For example, a stored "MADRID"
            // matches "Madrid". If nothing matches, the selection is not changed.
            for(int j = 0; j<this.provincias.length; j++) {
                if( this.provincias[j].equals(profile.getProvincia()) || this.provincias[j].toUpperCase().equals(profile.getProvincia()))
                    provinciaSpinner.setSelection(j);
            }
            telefonoInput.setText(profile.getTelefono());
            // A null getProvincia would make the loop's equals checks all false, so no entry is
            // selected. The phone and DNI fields are still filled after it.
            dniInput.setText(profile.getDni());
        } catch (Exception e) { e.printStackTrace(); }
    }
}
