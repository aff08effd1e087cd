/*
 * Runs the third checkout step: it lists the cart's products in a ListView with a header and two
 * footers, fills in localized texts and price totals, and lets the user choose cash on delivery or
 * card before submitting the order. The fragment registers with ProductService in onCreateView and
 * unregisters in onDestroy, and the service reports back through the ProductInterfaceView
 * callbacks. The buy button runs placeOrder, which hands the chosen method to the service.
 * onCartCreated then either finishes a cash order or stores an order number and opens the card
 * page, and onCheckoutResult finishes the card path. Taps are throttled through a last-action time
 * kept on the main activity. The activity's current-fragment slot lets a rebuilt instance copy the
 * radio choice from the one that navigated to a help screen.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.adapters.ProductCartArrayAdapter;
import com.garleno.bux.mobile.android.interfaces.view.ProductInterfaceView;
import com.garleno.bux.mobile.android.models.Product;
import com.garleno.bux.mobile.android.services.ProductService;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

import io.realm.RealmResults;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Of the interface callbacks, only refresh, onInsufficientPointsToRedeem, onTpvError,
 * onCartCreated and onCheckoutResult do any work on this step; the rest have empty bodies.
 */
public class CatalogoPaso3ViewFragment extends Fragment implements ProductInterfaceView {

    /**
     * Inflated in onCreateView from the fragment_catalogo_paso2 layout and returned to the
     * framework as this fragment's view.
     */
    private View rootView;

    /**
     * Payment footers: when cash on delivery is unavailable, bindCartTotals sets the first one to
     * GONE; when card is unavailable, it sets the second to INVISIBLE, which keeps its space, and
     * sets the images row to GONE.
     */
    private LinearLayout footerPaymentOne;
    private LinearLayout footerPaymentTwo;
    private LinearLayout footerPaymentImages;

    private TextView headerTitle;
    private TextView headerSubtitle;
    private TextView pointsValue;
    private TextView shippingValue;
    private TextView discountValue;
    private TextView totalValue;
    private TextView pointsLabel;
    private TextView shippingLabel;
    private TextView discountLabel;
    private TextView totalLabel;

    private TextView stepOneText;
    private TextView stepTwoText;
    private TextView stepThreeText;

    /**
     * Assigned only in the delayed runnable in onCreateView, from the cart summary's "products"
     * entry, and used as the adapter's data.
     */
    private RealmResults<Product> products;
    private ListView productList;
    private TextView contactInfo;
    private TextView doubtsTitle;
    private TextView howToBuyLink;
    private TextView paymentLink;
    private TextView shippingLink;
    private TextView returnsLink;
    private TextView sacLink;
    private TextView paymentMethodsTitle;
    private TextView paymentOneText;
    private TextView paymentTwoText;
    private RadioButton cardRadio;
    private RadioButton cashOnDeliveryRadio;
    private TextView cashOnDeliveryText;
    private Button buyButton;

    private TextView termsText1;
    private TextView termsText2;
    private TextView termsText3;
    private TextView termsText4;
    private TextView termsText5;

    /**
     * Singleton fetched in onCreateView. The bind methods and callbacks use it, so they depend on
     * onCreateView having run first.
     */
    private ProductService productService;

    /**
     * Set in onCartCreated's card branch from the response's "orderNumber". checkOrder reads it,
     * including on a retry from the onTpvError popup, so a retry reopens the same order.
     */
    private String orderNumber;
    
    /**
     * Screen-level tags filled in onCreate. onStart replaces the map with the result of
     * addUserParams before sending it to GTM.trackView.
     */
    private Map<String, String> trackingParams = new HashMap<>();

    /**
     * Opens the payment page for the stored order number. It is called after a card cart is
     * created and again from the retry button in onTpvError.
     */
    private void checkOrder() {
        productService.openTpvPage(orderNumber);
    }

    /**
     * Shows the loader and closes any popup, which lets the error popups' retry buttons call this
     * directly. It then sends paymentRefund if the cash-on-delivery radio is checked and
     * paymentCard otherwise. With neither radio checked, the card value is sent. The loader is
     * hidden again in onCartCreated, onCheckoutResult or onInsufficientPointsToRedeem.
     */
    private void placeOrder() {
        References.getInstance().getMainActivity().showLoader(true);
        References.getInstance().getMainActivity().hidePopUps();
        productService.selectPaymentMethod(cashOnDeliveryRadio.isChecked() ? Constants.paymentRefund : Constants.paymentCard);
    }

    /**
     * Fills the header count and price footer from the service's summaries. It then resets both
     * radios and the buy button to disabled and light grey, and enables only the methods the
     * service lists as available.
     */
    private void bindCartTotals() {
        Map cartSummary = productService.getCartSummary();

        // Exactly one element picks the singular subtitle key, and any other count picks the B
        // key. For example, 3 elements give " 3 " followed by the B text.
        String cartTotalText = (Integer)cartSummary.get("totalCartElements") == 1 ? "viewCatalogoPaso2Subtitle2" : "viewCatalogoPaso2Subtitle2B";
        headerSubtitle.setText(" " + cartSummary.get("totalCartElements") + " " + Language.getLocalizedString(cartTotalText));

        Map<String, Float> priceSummary = productService.getPriceSummary();
        // Each amount is formatted with two decimals, any point becomes a comma, and a trailing
        // ",00" is dropped. For example, 150.0 gives "150.00", then "150,00", then "150", while
        // 12.5 stays "12,50". "%.2f" always yields at least four characters, such as "0,00", so
        // taking the last three characters always has enough to work with.
        String pointsValueShort = String.format("%.2f", priceSummary.get("totalPoints")).replace(".", ",");
        if (pointsValueShort.substring(pointsValueShort.length() - 3).equals(",00")) {
            pointsValueShort = pointsValueShort.substring(0, pointsValueShort.length() - 3);
        }
        Float discountPrice = priceSummary.get("discountPrice");
        // The discount is shown as a negative amount. A discount of 5 becomes -5 and then "-5",
        // and 0 stays 0 and shows "0". A value that is already negative is kept as it is.
        if (discountPrice > 0) {
            discountPrice = -1 * discountPrice;
        }
        String shippingPriceShort = String.format("%.2f", priceSummary.get("shippingPrice")).replace(".", ",");
        if (shippingPriceShort.substring(shippingPriceShort.length() - 3).equals(",00")) {
            shippingPriceShort = shippingPriceShort.substring(0, shippingPriceShort.length() - 3);
        }
        String discountPriceShort = String.format("%.2f", discountPrice).replace(".", ",");
        if (discountPriceShort.substring(discountPriceShort.length() - 3).equals(",00")) {
            discountPriceShort = discountPriceShort.substring(0, discountPriceShort.length() - 3);
        }
        String totalPriceShort = String.format("%.2f", priceSummary.get("totalPrice")).replace(".", ",");
        if (totalPriceShort.substring(totalPriceShort.length() - 3).equals(",00")) {
            totalPriceShort = totalPriceShort.substring(0, totalPriceShort.length() - 3);
        }

        pointsValue.setText(pointsValueShort);
        // Html.fromHtml turns the entity into the euro sign, and string concatenation appends its
        // text. The points value is the only amount shown without a currency sign.
        shippingValue.setText(shippingPriceShort + Html.fromHtml("&#8364;"));
        discountValue.setText(discountPriceShort + Html.fromHtml("&#8364;"));
        totalValue.setText(totalPriceShort + Html.fromHtml("&#8364;"));

        List<String> paymentMethods = productService.getAvailablePaymentMethods();
        // Starting from disabled every time means that a method missing from a later summary ends
        // up unselectable. It also means each call re-checks the defaults below, so refresh resets
        // the user's choice.
        cashOnDeliveryRadio.setEnabled(false);
        cardRadio.setEnabled(false);
        buyButton.setEnabled(false);
        cashOnDeliveryRadio.setText(Language.getLocalizedString("viewCatalogoPaso3Contrarrembolso"));
        cashOnDeliveryRadio.setTextColor(getResources().getColor(R.color.gris_claro_1));
        cardRadio.setText(Language.getLocalizedString("viewCatalogoPaso3Tarjeta"));
        cardRadio.setTextColor(getResources().getColor(R.color.gris_claro_1));
        // When cash on delivery is available, its explanation text is shown, the radio is enabled
        // and checked, and the buy button is enabled.
        if (paymentMethods.contains(Constants.paymentRefund)) {
            cashOnDeliveryText.setVisibility(View.VISIBLE);
            cashOnDeliveryRadio.setTextColor(getResources().getColor(R.color.gris_oscuro));
            cashOnDeliveryRadio.setEnabled(true);
            cashOnDeliveryRadio.setChecked(true);
            cashOnDeliveryRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cashOnDeliveryText.setVisibility(View.VISIBLE);
                    // The cart is read again at tap time, so the tracked checkout step uses the
                    // cart's current products.
                    RealmResults<Product> cartItems = (RealmResults<Product>)productService.getCartSummary().get("products");
                    productService.trackCheckoutStep(cartItems, "2", Constants.paymentRefund);
                }
            });
            buyButton.setEnabled(true);
        } else {
            footerPaymentOne.setVisibility(View.GONE);
        }
        // This block runs after the cash block. When both methods are available, the cash
        // explanation therefore ends hidden and the card radio is checked last, which makes card
        // the default.
        if (paymentMethods.contains(Constants.paymentCard)) {
            cashOnDeliveryText.setVisibility(View.GONE);
            cardRadio.setTextColor(getResources().getColor(R.color.gris_oscuro));
            cardRadio.setEnabled(true);
            cardRadio.setChecked(true);
            cardRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cashOnDeliveryText.setVisibility(View.GONE);
                    RealmResults<Product> cartItems = (RealmResults<Product>)productService.getCartSummary().get("products");
                    productService.trackCheckoutStep(cartItems, "2", Constants.paymentCard);
                }
            });
            buyButton.setEnabled(true);
        } else {
            // INVISIBLE keeps the card footer's space in the layout, while GONE removes the images
            // row entirely.
            footerPaymentTwo.setVisibility(View.INVISIBLE);
            footerPaymentImages.setVisibility(View.GONE);
        }
    }

    /**
     * Sets every static label from Language. Everything runs in one try block, so an exception
     * stops the remaining assignments and leaves those views with their layout text. The screen
     * itself keeps running.
     */
    private void bindTexts() {
        try {
            headerTitle.setText(Language.getLocalizedString("viewCatalogoPaso2Title2"));
            pointsLabel.setText(Language.getLocalizedString("viewCatalogoPaso2TextoPuntos"));
            shippingLabel.setText(Language.getLocalizedString("viewCatalogoPaso2TextoGastosEnvio2"));
            discountLabel.setText(Language.getLocalizedString("viewCatalogoPaso2TextoDescuento"));
            totalLabel.setText(Language.getLocalizedString("viewCatalogoPaso2TextoTotal"));

            // Parsed as HTML, so markup in the localized contact text is rendered rather than
            // shown literally.
            contactInfo.setText(Html.fromHtml(Language.getLocalizedString("viewCatalogoPaso2ContactoInfo")));
            stepOneText.setText(Language.getLocalizedString("viewCatalogoPaso2TextoPaso1"));
            stepTwoText.setText(Language.getLocalizedString("viewCatalogoPaso2TextoPaso2"));
            stepThreeText.setText(Language.getLocalizedString("viewCatalogoPaso2TextoPaso3"));
            doubtsTitle.setText(Language.getLocalizedString("viewCatalogoPaso2DudasTitle"));
            // An UnderlineSpan over the whole string makes each help entry look like a link; the
            // click handlers are set in onCreateView.
            SpannableString howToBuyText = new SpannableString(Language.getLocalizedString("viewCatalogoPaso2ComoComprar"));
            howToBuyText.setSpan(new UnderlineSpan(), 0, howToBuyText.length(), 0);
            howToBuyLink.setText(howToBuyText);
            SpannableString paymentText = new SpannableString(Language.getLocalizedString("viewCatalogoPaso2Paso"));
            paymentText.setSpan(new UnderlineSpan(), 0, paymentText.length(), 0);
            paymentLink.setText(paymentText);
            SpannableString shippingText = new SpannableString(Language.getLocalizedString("viewCatalogoPaso2Envio"));
            shippingText.setSpan(new UnderlineSpan(), 0, shippingText.length(), 0);
            shippingLink.setText(shippingText);
            SpannableString returnText = new SpannableString(Language.getLocalizedString("viewCatalogoPaso2Devoluciones"));
            returnText.setSpan(new UnderlineSpan(), 0, returnText.length(), 0);
            returnsLink.setText(returnText);
            SpannableString sacText = new SpannableString(Language.getLocalizedString("viewCatalogoPaso2Sac"));
            sacText.setSpan(new UnderlineSpan(), 0, sacText.length(), 0);
            sacLink.setText(sacText);
            paymentMethodsTitle.setText(Language.getLocalizedString("viewCatalogoPaso2MetodosPago"));
            paymentOneText.setText(Language.getLocalizedString("viewCatalogoPaso2Pago1"));
            paymentTwoText.setText(Language.getLocalizedString("viewCatalogoPaso2Pago2"));
            buyButton.setText(Language.getLocalizedString("viewCatalogoPaso3BotonComprar"));

            termsText1.setText(Language.getLocalizedString("viewCatalogoPaso3TerminosText1"));
            termsText2.setText(Language.getLocalizedString("viewCatalogoPaso3TerminosText2"));
            termsText3.setText(Language.getLocalizedString("viewCatalogoPaso3TerminosText3"));
            SpannableString termsText4OnSpannable = new SpannableString(Language.getLocalizedString("viewCatalogoPaso3TerminosText4"));
            termsText4OnSpannable.setSpan(new UnderlineSpan(), 0, termsText4OnSpannable.length(), 0);
            termsText4.setText(termsText4OnSpannable);
            termsText5.setText(Language.getLocalizedString("viewCatalogoPaso3TerminosText5"));

            cashOnDeliveryText.setText(Language.getLocalizedString("viewCatalogoPaso3ContrarrembolsoText"));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebinds the labels and then the totals. Because bindCartTotals re-checks the default payment
     * method, a refresh replaces the user's radio choice.
     */
    @Override
    public void refresh() {
        bindTexts();
        bindCartTotals();
    }

    /**
     * This step has nothing to do when this callback fires, so it stays empty, like the other
     * empty callbacks below.
     */
    @Override
    public void onHeightChanged(int countCart) {

    }

    @Override
    public void onCartUpdated(int productID, float x, float y, RealmResults<Product> foundProducts) {

    }

    @Override
    public void onProductsLoaded(RealmResults<Product> foundProducts, String viewName) {
        // Both branches are empty, so loaded products leave this screen unchanged whatever
        // viewName is.
        if (viewName.equals("PRODUCTO_WUAKI")) {

        } else {

        }
    }

    @Override
    public void onProductsUpdated(List<String> tags) {

    }

    /**
     * Hides the loader started by placeOrder and shows a warning popup. Its button returns to the
     * home screen and records the choice as an interaction. The view of the popup itself is
     * tracked right after showing it, whether or not the button is tapped.
     */
    @Override
    public void onInsufficientPointsToRedeem() {
        References.getInstance().getMainActivity().showLoader(false);
        References.getInstance().getMainActivity().showPopUp(
            "WARNING_TYPE",
                Language.getLocalizedString("viewPopUpCatalogFaltanPuntosTitulo"),
                null,
                Language.getLocalizedString("viewPopUpCatalogFaltanPuntosMsg"),
                null,
                Language.getLocalizedString("viewPopUpCatalogFaltanPuntosBoton"),
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        References.getInstance().getMainActivity().hidePopUps();
                        References.getInstance().getMainActivity().navigateToFragment(HomeViewFragment.class.getName(), Constants.animationGoRight);
                        // This local map shadows the field of the same name, so the screen-level
                        // tags are not changed by the popup's tracking.
                        Map trackingParams = new HashMap();
                        trackingParams.put("event_category", "catalogo/metodo de Pago/puntos insuficientes");
                        trackingParams.put("event_action", "sumar puntos");
                        Map tagsParams = new HashMap();
                        tagsParams.put("screenName", "Catalogo/Método de Pago/Puntos insuficientes");
                                    tagsParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
                                    tagsParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                        tagsParams.put("language", References.getInstance().getLanguage());
                        GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(),
                                trackingParams, tagsParams);
                    }
                },
                null);
                // Runs immediately after showPopUp returns, not from the button, so every display
                // of the popup is tracked as a view.
                Map tagsParams = new HashMap();
                tagsParams.put("screenName", "Catalogo/Método de Pago/Puntos insuficientes");
                            tagsParams.put("level1", "Catalogo");
                            tagsParams.put("level2", "Método de Pago");
                            tagsParams.put("level3", "Puntos Insuficientes");
                            tagsParams.put("language", References.getInstance().getLanguage());
                            tagsParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
                            tagsParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), tagsParams);
    }

    @Override
    public void onInsufficientPointsToAdd() {

    }

    @Override
    public void onProfileUpdated() {

    }

    /**
     * Shows a connection warning whose button closes the popup and calls checkOrder again,
     * reopening the page for the same stored orderNumber.
     */
    @Override
    public void onTpvError() {
        References.getInstance().getMainActivity().showPopUp(
            "WARNING_TYPE",
                Language.getLocalizedString("viewPopUpUps"),
                null,
                Language.getLocalizedString("viewPopUpConexionMsg"),
                "NATAP008",
                Language.getLocalizedString("viewPopUpConexionBoton"),
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        References.getInstance().getMainActivity().hidePopUps();
                        checkOrder();
                    }
                },
                null);
    }

    /**
     * The language is captured once here. A language change while this instance lives is not
     * reflected in the screen tags until a new instance is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackingParams.put("screenName", "Catalogo/Metodo de Pago");
        trackingParams.put("level1", "Catalogo");
        trackingParams.put("level2", "Metodo de Pago");
        trackingParams.put("language", References.getInstance().getLanguage());
    }

    /**
     * Inflates the layout, attaches the header and footers to the list, looks up and styles every
     * widget, sizes the steps strip, and wires throttled click handlers. Only after every field is
     * assigned does it bind texts and totals. The product adapter and the restored payment choice
     * come later, from a runnable posted with a 500 ms delay.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Typeface robotoRegular = References.getInstance().getRegularTypeface();
        // Despite the variable's name, this holds the bold typeface from References; it is applied
        // to the title, the buy button and the second terms text.
        Typeface robotoCondensedRegular = References.getInstance().getBoldTypeface();

        productService = ProductService.getInstance();
        // Registration lets the service deliver callbacks to this fragment; onDestroy removes it.
        productService.addView(this);

        rootView = inflater.inflate(R.layout.fragment_catalogo_paso2, container, false);

        productList = (ListView)rootView.findViewById(R.id.listado_productos);
        // The header and footers are inflated without a parent; the ListView becomes their parent
        // when they are added below.
        LinearLayout headerLayout = (LinearLayout)inflater.inflate(R.layout.catalogo_paso3_header, null);
        final LinearLayout footerLayout = (LinearLayout)inflater.inflate(R.layout.redimir_productos_resumen_footer, null);
        LinearLayout footerTextLayout = (LinearLayout)inflater.inflate(R.layout.catalogo_paso3_footer, null);
        // The header and footers are added before setAdapter, which older Android versions require
        // for header views. setAdapter(null) shows them with no product rows until the delayed
        // runnable sets the real adapter.
        productList.addHeaderView(headerLayout);
        productList.addFooterView(footerLayout);
        productList.addFooterView(footerTextLayout);
        productList.setAdapter(null);

        contactInfo = (TextView) rootView.findViewById(R.id.contacto_info);
        contactInfo.setTypeface(robotoRegular);

        stepOneText = (TextView)rootView.findViewById(R.id.texto_paso1);
        stepOneText.setTypeface(robotoRegular);
        stepTwoText = (TextView)rootView.findViewById(R.id.texto_paso2);
        stepTwoText.setTypeface(robotoRegular);
        stepThreeText = (TextView)rootView.findViewById(R.id.texto_paso3);
        stepThreeText.setTypeface(robotoRegular);

        // The header and price-footer fields are looked up in their own inflated layouts, because
        // those views are not in rootView's hierarchy until the list lays them out.
        headerTitle = (TextView)headerLayout.findViewById(R.id.title2);
        headerTitle.setTypeface(robotoCondensedRegular);
        headerSubtitle = (TextView)headerLayout.findViewById(R.id.subtitle2);
        headerSubtitle.setTypeface(robotoRegular);

        pointsLabel = (TextView)footerLayout.findViewById(R.id.puntos_label);
        pointsLabel.setTypeface(robotoRegular);
        pointsValue = (TextView)footerLayout.findViewById(R.id.puntos_value);
        pointsValue.setTypeface(robotoRegular);

        shippingLabel = (TextView)footerLayout.findViewById(R.id.gastos_envio_label);
        shippingLabel.setTypeface(robotoRegular);
        shippingValue = (TextView)footerLayout.findViewById(R.id.gastos_envio_value);
        shippingValue.setTypeface(robotoRegular);

        discountLabel = (TextView)footerLayout.findViewById(R.id.descuento_label);
        discountLabel.setTypeface(robotoRegular);
        discountValue = (TextView)footerLayout.findViewById(R.id.descuento_value);
        discountValue.setTypeface(robotoRegular);

        totalLabel = (TextView)footerLayout.findViewById(R.id.total_label);
        totalLabel.setTypeface(robotoRegular);
        totalValue = (TextView)footerLayout.findViewById(R.id.total_value);
        totalValue.setTypeface(robotoRegular);

        // Screen size is needed to scale the steps strip. On platforms without Display.getSize,
        // the call throws NoSuchMethodError and the older getWidth and getHeight are used instead.
        Display display = ((WindowManager)References.getInstance().getMainActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        try {
            display.getSize(size);
        } catch(NoSuchMethodError e) {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        // Converts 32 dp to pixels with densityDpi / 160. At 480 dpi the scale is 3, so the margin
        // is 96 px.
        int margin = Math.round(32 * (References.getInstance().getMainActivity().getResources().getDisplayMetrics().densityDpi / 160f));
        LinearLayout stepsView = (LinearLayout)rootView.findViewById(R.id.pasos_clicables);
        // Keeps the strip at a 440:73 width-to-height ratio, using integer arithmetic. For a 1080
        // px wide screen with a 96 px margin, 984 * 73 / 440 is 163 (163.25 truncated).
        stepsView.getLayoutParams().height = Math.round((size.x - margin) * 73 / 440);
        stepsView.requestLayout();

        // Going back pops the previous screen from References before navigating to step 2 with the
        // left animation.
        LinearLayout stepOne = (LinearLayout)rootView.findViewById(R.id.goToStep1);
        stepOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = new Date().getTime();
                // The last action time is shared through the main activity. A tap here is ignored
                // if any guarded tap happened within Constants.timeoutMillis, and an accepted tap
                // restarts that interval.
                if ((currentTime > References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis)) {
                    References.getInstance().getMainActivity().setLastActionTime(currentTime);
                    References.getInstance().popPreviousScreen();
                    References.getInstance().getMainActivity().navigateToFragment(CatalogoPaso2ViewFragment.class.getName(), Constants.animationGoLeft);
                }
            }
        });

        cardRadio = (RadioButton)rootView.findViewById(R.id.radio_tarjeta);
        cardRadio.setTypeface(robotoRegular);
        cashOnDeliveryRadio = (RadioButton)rootView.findViewById(R.id.radio_contrarrembolso);
        cashOnDeliveryRadio.setTypeface(robotoRegular);
        cashOnDeliveryText = (TextView)rootView.findViewById(R.id.text);
        cashOnDeliveryText.setTypeface(robotoRegular);
        buyButton = (Button)rootView.findViewById(R.id.boton);
        buyButton.setTypeface(robotoCondensedRegular);
        // The same timeout guard keeps a double tap within Constants.timeoutMillis from calling
        // placeOrder twice.
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = new Date().getTime();
                if ((currentTime > References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis)) {
                    References.getInstance().getMainActivity().setLastActionTime(currentTime);
                    placeOrder();
                }
            }
        });
        termsText1 = (TextView)rootView.findViewById(R.id.text1);
        termsText1.setTypeface(robotoRegular);
        termsText2 = (TextView)rootView.findViewById(R.id.text2);
        termsText2.setTypeface(robotoCondensedRegular);
        termsText3 = (TextView)rootView.findViewById(R.id.text3);
        termsText3.setTypeface(robotoRegular);
        termsText4 = (TextView)rootView.findViewById(R.id.text4);
        termsText4.setTypeface(robotoRegular);
        // Each link plays a 200 ms scale from 0.75 to 1 around its centre, and acts only in
        // onAnimationEnd, so the bounce is visible before the screen changes.
        termsText4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                long currentTime = new Date().getTime();
                if ((currentTime > References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis)) {
                    References.getInstance().getMainActivity().setLastActionTime(currentTime);
                    ScaleAnimation animation = new ScaleAnimation(0.75f, 1, 0.75f, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(200);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Language "pt" selects siteUrlPt, and every other language
                            // uses siteUrlEs.
                            String url = (References.getInstance().getLanguage().equals("pt") ? Constants.siteUrlPt : Constants.siteUrlEs) + "/legalapps?text=legalPurchaseGeneralConditions";
                            References.getInstance().getMainActivity().showWebHelpPopUp(url);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    v.startAnimation(animation);
                }
            }
        });
        termsText5 = (TextView)rootView.findViewById(R.id.text5);
        termsText5.setTypeface(robotoRegular);

        doubtsTitle = (TextView)rootView.findViewById(R.id.dudas_title);
        doubtsTitle.setTypeface(robotoRegular);
        howToBuyLink = (TextView)rootView.findViewById(R.id.como_comprar);
        howToBuyLink.setTypeface(robotoRegular);
        // Before navigating, this instance is stored as the main activity's current fragment. When
        // step 3 is created again, the delayed runnable copies the radio choices from it. The help
        // topic is passed through References' selected product id.
        howToBuyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                long currentTime = new Date().getTime();
                if ((currentTime > References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis)) {
                    References.getInstance().getMainActivity().setLastActionTime(currentTime);
                    ScaleAnimation animation = new ScaleAnimation(0.75f, 1, 0.75f, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(200);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            References.getInstance().getMainActivity().setCurrentFragment(CatalogoPaso3ViewFragment.this);
                            References.getInstance().setSelectedProductId(Constants.catalogHelpHowToBuy);
                            References.getInstance().getMainActivity().navigateToFragment(CatalogoAyudaViewFragment.class.getName(), Constants.animationGoRight);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    v.startAnimation(animation);
                }
            }
        });
        paymentLink = (TextView)rootView.findViewById(R.id.pago);
        paymentLink.setTypeface(robotoRegular);
        paymentLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                long currentTime = new Date().getTime();
                if ((currentTime > References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis)) {
                    References.getInstance().getMainActivity().setLastActionTime(currentTime);
                    ScaleAnimation animation = new ScaleAnimation(0.75f, 1, 0.75f, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(200);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            References.getInstance().getMainActivity().setCurrentFragment(CatalogoPaso3ViewFragment.this);
                            References.getInstance().setSelectedProductId(Constants.catalogHelpPayment);
                            References.getInstance().getMainActivity().navigateToFragment(CatalogoAyudaViewFragment.class.getName(), Constants.animationGoRight);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    v.startAnimation(animation);
                }
            }
        });
        shippingLink = (TextView)rootView.findViewById(R.id.envio);
        shippingLink.setTypeface(robotoRegular);
        shippingLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                long currentTime = new Date().getTime();
                if ((currentTime > References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis)) {
                    References.getInstance().getMainActivity().setLastActionTime(currentTime);
                    ScaleAnimation animation = new ScaleAnimation(0.75f, 1, 0.75f, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(200);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            References.getInstance().getMainActivity().setCurrentFragment(CatalogoPaso3ViewFragment.this);
                            References.getInstance().setSelectedProductId(Constants.catalogHelpShipping);
                            References.getInstance().getMainActivity().navigateToFragment(CatalogoAyudaViewFragment.class.getName(), Constants.animationGoRight);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    v.startAnimation(animation);
                }
            }
        });
        returnsLink = (TextView)rootView.findViewById(R.id.devoluciones);
        returnsLink.setTypeface(robotoRegular);
        returnsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                long currentTime = new Date().getTime();
                if ((currentTime > References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis)) {
                    References.getInstance().getMainActivity().setLastActionTime(currentTime);
                    ScaleAnimation animation = new ScaleAnimation(0.75f, 1, 0.75f, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(200);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            References.getInstance().getMainActivity().setCurrentFragment(CatalogoPaso3ViewFragment.this);
                            References.getInstance().setSelectedProductId(Constants.catalogHelpReturns);
                            References.getInstance().getMainActivity().navigateToFragment(CatalogoAyudaViewFragment.class.getName(), Constants.animationGoRight);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    v.startAnimation(animation);
                }
            }
        });
        sacLink = (TextView)rootView.findViewById(R.id.sac);
        sacLink.setTypeface(robotoRegular);
        // The customer-service link also stores this instance, but it opens the contact flow and
        // sets no help topic.
        sacLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                long currentTime = new Date().getTime();
                if ((currentTime > References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis)) {
                    References.getInstance().getMainActivity().setLastActionTime(currentTime);
                    ScaleAnimation animation = new ScaleAnimation(0.75f, 1, 0.75f, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(200);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            References.getInstance().getMainActivity().setCurrentFragment(CatalogoPaso3ViewFragment.this);
                            References.getInstance().getMainActivity().navigateToFragment(ContactoPaso1ViewFragment.class.getName(), Constants.animationGoRight);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    v.startAnimation(animation);
                }
            }
        });
        paymentMethodsTitle = (TextView)rootView.findViewById(R.id.metodos_pago_title);
        paymentMethodsTitle.setTypeface(robotoRegular);
        paymentOneText = (TextView)rootView.findViewById(R.id.pago1_text);
        paymentOneText.setTypeface(robotoRegular);
        paymentTwoText = (TextView)rootView.findViewById(R.id.pago2_text);
        paymentTwoText.setTypeface(robotoRegular);

        // These footers are hidden by bindCartTotals, so they must be assigned before the bind
        // calls below.
        footerPaymentOne = (LinearLayout)rootView.findViewById(R.id.footer_metodo_pago_1);
        footerPaymentTwo = (LinearLayout)rootView.findViewById(R.id.footer_metodo_pago_2);
        footerPaymentImages = (LinearLayout)rootView.findViewById(R.id.footer_metodo_pago_2_images);

        // Both bind methods use the fields assigned above. Calling them earlier would touch
        // widgets not yet looked up.
        bindTexts();
        bindCartTotals();

        // Posted 500 ms later on a Handler created on the UI thread. The restored choice is
        // applied after bindCartTotals has set the defaults, so it overrides them.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Restore the payment selection from a previously stored instance of this screen
                Fragment storedFragment = References.getInstance().getMainActivity().getCurrentFragment();
                // Only a stored instance of this same class is used. A stored fragment of another
                // screen is left in the slot untouched.
                if (storedFragment != null && storedFragment.getClass().getName().equals(CatalogoPaso3ViewFragment.class.getName())) {
                    CatalogoPaso3ViewFragment storedCatalogoPaso3ViewFragment = (CatalogoPaso3ViewFragment)storedFragment;
                    // The stored instance's fields still reference its radio widgets, so their
                    // checked state can be read here.
                    cardRadio.setChecked(storedCatalogoPaso3ViewFragment.cardRadio.isChecked());
                    cashOnDeliveryRadio.setChecked(storedCatalogoPaso3ViewFragment.cashOnDeliveryRadio.isChecked());
                    // Clearing the slot stops a later rebuild of this screen from copying the same
                    // old choice again.
                    References.getInstance().getMainActivity().setCurrentFragment((Fragment)null);
                }

                Map cartSummary = productService.getCartSummary();

                products = (RealmResults<Product>)cartSummary.get("products");

                // The adapter receives the cart's product results and this fragment as its
                // ProductInterfaceView.
                final ProductCartArrayAdapter adapter = new ProductCartArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), products, true, CatalogoPaso3ViewFragment.this);
                productList.setAdapter(adapter);

                RealmResults<Product> cartItems = (RealmResults<Product>)productService.getCartSummary().get("products");
                // Tracked after the restore, so the recorded method matches the radio that ends up
                // checked.
                productService.trackCheckoutStep(cartItems, "2", cashOnDeliveryRadio.isChecked() ? Constants.paymentRefund : Constants.paymentCard);
            }
        }, 500);

        return rootView;
    }

    /**
     * Unregisters before super.onDestroy so the service stops calling back into this instance.
     */
    @Override
    public void onDestroy() {
        productService.removeView(this);
        super.onDestroy();
    }
    
    /**
     * Runs on every start, so each return to this screen sends another view event with the user
     * parameters added.
     */
    @Override
    public void onStart() {
        super.onStart();
        trackingParams = References.getInstance().getMainActivity().addUserParams(trackingParams);
        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), trackingParams);
    }

    @Override
    public void onPaymentMethodsLoaded(JSONObject response) {

    }

    /**
     * Hides the loader shown by placeOrder. On "ok", the branch is chosen by the cash radio's
     * state at callback time. On failure, a popup whose button calls placeOrder again is shown.
     */
    @Override
    public void onCartCreated(JSONObject response) {
        References.getInstance().getMainActivity().showLoader(false);
        String status = JsonReader.getString(response, "status");
        if (status.equals("ok")) {
            if (cashOnDeliveryRadio.isChecked()) {
                Map cartSummary = productService.getCartSummary();
                String paymentMethod = productService.getPaymentMethod();
                RealmResults<Product> cartItems = (RealmResults<Product>)cartSummary.get("products");
                // The shipping price is read as a float and passed as text, so 4.5 becomes "4.5".
                // The other purchase values are passed as the strings read from the response.
                float shippingPrice = JsonReader.getFloat(response, "shippingPrice");
                productService.trackPurchase(cartItems,
                        JsonReader.getString(response, "cartNumber"),
                        JsonReader.getString(response, "totalPrice"),
                        shippingPrice + "",
                        paymentMethod);
                // The purchase is tracked before resetCart, because cartItems are read from the
                // cart that resetCart clears. Points are reloaded, and the user then moves to step
                // 4.
                ProfileService.getInstance().loadPoints();
                productService.resetCart();
                References.getInstance().getMainActivity().navigateToFragment(CatalogoPaso4ViewFragment.class.getName(), Constants.animationGoRight);
            } else {
                try {
                    // The card path stores the order number and opens the payment page. An
                    // exception here is only printed, and the loader stays hidden.
                    orderNumber = JsonReader.getString(response, "orderNumber");
                    checkOrder();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            String code = JsonReader.getString(response, "code");
            String message = JsonReader.getString(response, "message");
            // Codes with either prefix get the generic localized connection message, and any other
            // code shows the server's own message, a shorter or empty one included.
            if (code.startsWith("CONEX") || code.startsWith("NATAP")) {
                References.getInstance().getMainActivity().showPopUp(
                        "WARNING_TYPE",
                        Language.getLocalizedString("viewPopUpUps"),
                        null,
                        Language.getLocalizedString("viewPopUpReedemPrintCouponConnectionMsg"),
                        code,
                        Language.getLocalizedString("viewPopUpConexionBoton"),
                        null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // No hidePopUps call is needed here, because placeOrder closes the
                                // popups and shows the loader itself.
                                placeOrder();
                            }
                        },
                        null);
            } else {
                References.getInstance().getMainActivity().showPopUp(
                        "WARNING_TYPE",
                        Language.getLocalizedString("viewPopUpUps"),
                        null,
                        message,
                        code,
                        Language.getLocalizedString("viewPopUpConexionBoton"),
                        null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                placeOrder();
                            }
                        },
                        null);
            }
        }
    }

    /**
     * Handles the outcome of the order that the payment page completes. Success reloads points,
     * tracks the purchase with the response's own shipping and payment fields, resets the cart,
     * and moves to step 4.
     */
    @Override
    public void onCheckoutResult(JSONObject response) {
        References.getInstance().getMainActivity().showLoader(false);
        String status = JsonReader.getString(response, "status");
        if (status.equals("ok")) {
            ProfileService.getInstance().loadPoints();
            RealmResults<Product> cartItems = (RealmResults<Product>)productService.getCartSummary().get("products");
            productService.trackPurchase(cartItems,
                    JsonReader.getString(response, "cartNumber"),
                    JsonReader.getString(response, "totalPrice"),
                    JsonReader.getString(response, "costShippingPrice"),
                    JsonReader.getString(response, "paymentMethod"));
            // As in onCartCreated, the purchase is tracked before the cart is reset.
            productService.resetCart();
            References.getInstance().getMainActivity().navigateToFragment(CatalogoPaso4ViewFragment.class.getName(), Constants.animationGoRight);
        } else {
            String code = JsonReader.getString(response, "code");
            String message = JsonReader.getString(response, "message");
            // Code "NATAP009" shows no popup; the loader is already hidden, so the user stays on
            // this screen.
            if (!code.equals("NATAP009")) {
                if (code.startsWith("CONEX") || code.startsWith("NATAP")) {
                    References.getInstance().getMainActivity().showPopUp(
                            "WARNING_TYPE",
                            Language.getLocalizedString("viewPopUpUps"),
                            null,
                            Language.getLocalizedString("viewPopUpReedemPrintCouponConnectionMsg"),
                            code,
                            Language.getLocalizedString("viewPopUpConexionBoton"),
                            null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The retry here closes the popup, shows the loader and runs
                                    // the service's session check with true, instead of placing a
                                    // new order.
                                    References.getInstance().getMainActivity().hidePopUps();
                                    References.getInstance().getMainActivity().showLoader(true);
                                    productService.handleSessionCheck(true);
                                }
                            },
                            null);
                } else {
                    References.getInstance().getMainActivity().showPopUp(
                            "WARNING_TYPE",
                            Language.getLocalizedString("viewPopUpUps"),
                            null,
                            message,
                            code,
                            Language.getLocalizedString("viewPopUpConexionBoton"),
                            null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    References.getInstance().getMainActivity().hidePopUps();
                                    References.getInstance().getMainActivity().showLoader(true);
                                    productService.handleSessionCheck(true);
                                }
                            },
                            null);
                }
            }
        }
    }

    @Override
    public void onRedeemResult(JSONObject response) {

    }

    @Override
    public void onProfileUpdateResult(JSONObject response) {

    }

}
