/*
 * Shows the detail screen for the product held in References as the current product, along with a
 * grid of related products of the same type. onCreateView finds and styles the views, wires their
 * listeners and calls loadProductInfo to render the product; a task posted 500 ms later fills the
 * grid from cached products or asks ProductService to load them. The fragment registers itself
 * with ProductService as a ProductInterfaceView, so the service's callbacks (onProductsLoaded,
 * onProductsUpdated, onRedeemResult and the insufficient-points ones) drive later updates until
 * onDestroy unregisters it. Products of type PRODUCTO_SOLO_PUNTOS are redeemed through a purchase
 * request; every other type adds a chosen quantity through redeem.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.adapters.CatalogoImagenesArrayAdapter;
import com.garleno.bux.mobile.android.adapters.ProductArrayAdapter;
import com.garleno.bux.mobile.android.interfaces.view.ProductInterfaceView;
import com.garleno.bux.mobile.android.models.Product;
import com.garleno.bux.mobile.android.services.ProductService;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.view.PixelUtil;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Most fields are view references found once in onCreateView and read later by loadProductInfo,
 * the callbacks and the click listeners. Those views only exist after onCreateView has inflated
 * rootView.
 */
public class ProductoDetalleViewFragment extends Fragment implements ProductInterfaceView {
    private Typeface regularTypeface;
    private Typeface boldTypeface;
    private ProductService productService;

    private LinearLayout infoContainer;
    private LinearLayout intangibleCompleteContainer;

    private LinearLayout tangiblesHeader;
    private ImageButton percentageButton, cardButton, arrowButton;
    private TextView buttonLabel1, buttonLabel2, buttonLabel3;
    private ViewPager carousel;
    private LinearLayout dotsContainer;
    private ImageView badgeImage;
    private TextView dot1, dot2, dot3, dot4, dot5;
    private TextView nameValue;
    private ImageView star1, star2, star3, star4, star5;
    private TextView pointsValue, pointsLabel;
    private LinearLayout quantityContainer;
    private TextView quantityText;
    private ImageButton quantityArrowButton;
    private Spinner quantitySpinner;
    private LinearLayout uniqueRedemptionContainer;
    private TextView uniqueRedemptionText1, uniqueRedemptionText2;
    private LinearLayout separator;
    private LinearLayout shippingContainer;
    private TextView shippingLabel, shippingValue;
    private Button redeemButton;
    private LinearLayout calendarContainer;
    private TextView calendarText1, calendarText2;
    private LinearLayout descriptionContainer;
    private ImageView descriptionButton;
    private TextView descriptionLabel;
    private TextView descriptionValue;
    private LinearLayout conditionsContainer;
    private ImageView conditionsButton;
    private TextView conditionsLabel, conditionsValue;
    private TextView relatedTitle;
    private GridView relatedGrid;
    private LinearLayout loaderContainer;
    private ImageView loader;
    private TextView intangibleText1, intangibleText2;
    private Button intangibleButton;

    /**
     * Both adapters are replaced rather than updated. loadImages builds a new imagesAdapter on
     * every render, and onProductsLoaded builds a new productAdapter on each matching load.
     */
    private CatalogoImagenesArrayAdapter imagesAdapter;
    private ProductArrayAdapter productAdapter;

    /**
     * Drives refreshRunnable. It is created in onCreateView, and onDestroyView removes the pending
     * callbacks from it.
     */
    private Handler handler;

    /**
     * Related products shown in the grid. It is first set in the delayed loader task and is then
     * replaced in onProductsLoaded by the filtered result. While it is null, refreshRunnable skips
     * the resize.
     */
    private RealmResults<Product> products;

    /**
     * The product being shown. It is never null once onCreateView has run, because a null current
     * product is replaced by a fresh Product passed through productService.resetProduct.
     */
    private Product product;

    private View rootView;

    /**
     * Screen width in pixels, read in onCreateView. It sets the carousel height and the width of
     * the name label.
     */
    private int screenWidth = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        regularTypeface = References.getInstance().getRegularTypeface();
        boldTypeface = References.getInstance().getBoldTypeface();

        // Registration lets ProductService call this fragment's interface methods. onDestroy calls
        // removeView to undo it.
        productService = ProductService.getInstance();
        productService.addView(this);

        // This can be null when no product was chosen; the branch further down handles that case.
        product = References.getInstance().getCurrentProduct();

        Display display = ((WindowManager) References.getInstance().getMainActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();

        // Platform versions without Display.getSize throw NoSuchMethodError. Those fall back to
        // the older getWidth and getHeight calls.
        try {
            display.getSize(size);
        } catch (java.lang.NoSuchMethodError ignore) {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }

        screenWidth = size.x;

        rootView = inflater.inflate(R.layout.fragment_producto_detalle, container, false);

        infoContainer = (LinearLayout) rootView.findViewById(R.id.info_container);
        // The info container and the completion container are mutually exclusive. onRedeemResult
        // swaps them after a successful redemption.
        infoContainer.setVisibility(View.VISIBLE);

        intangibleCompleteContainer = (LinearLayout) rootView.findViewById(R.id.redemptionIntangibleCompleteContainer);
        intangibleCompleteContainer.setVisibility(View.GONE);

        tangiblesHeader = (LinearLayout) rootView.findViewById(R.id.tangibles_header);

        percentageButton = (ImageButton) rootView.findViewById(R.id.boton_porcentaje);
        // The three header buttons differ only in the help section they select. Each sets a
        // different selectedProductId constant and then opens CatalogoAyudaViewFragment.
        percentageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = (new Date()).getTime();

                // The last click time lives on the main activity, so all guarded buttons share it.
                // A tap within timeoutMillis of any earlier guarded tap is ignored, even when it is
                // on another button.
                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < now) {
                    References.getInstance().getMainActivity().setLastActionTime(now);

                    // The press effect grows the view from 75% to full size around its centre over
                    // 200 ms.
                    Animation anim = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    anim.setDuration(200);

                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) { }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Navigation waits for onAnimationEnd, so the press effect finishes
                            // before the screen changes. The help screen reads the chosen section
                            // from the selectedProductId shared in References.
                            References.getInstance().setSelectedProductId(Constants.catalogHelpShipping);
                            References.getInstance().getMainActivity().navigateToFragment(CatalogoAyudaViewFragment.class.getName(), Constants.animationGoRight);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) { }
                    });

                    v.startAnimation(anim);
                }
            }
        });

        cardButton = (ImageButton) rootView.findViewById(R.id.boton_tarjeta);
        cardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = (new Date()).getTime();

                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < now) {
                    References.getInstance().getMainActivity().setLastActionTime(now);

                    Animation anim = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    anim.setDuration(200);

                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) { }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Same flow as the first header button, but it selects the
                            // catalogHelpPayment section.
                            References.getInstance().setSelectedProductId(Constants.catalogHelpPayment);
                            References.getInstance().getMainActivity().navigateToFragment(CatalogoAyudaViewFragment.class.getName(), Constants.animationGoRight);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) { }
                    });

                    v.startAnimation(anim);
                }
            }
        });

        arrowButton = (ImageButton) rootView.findViewById(R.id.boton_flecha);
        arrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = (new Date()).getTime();

                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < now) {
                    References.getInstance().getMainActivity().setLastActionTime(now);

                    Animation anim = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    anim.setDuration(200);

                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) { }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Same flow again, but it selects the catalogHelpReturns section.
                            References.getInstance().setSelectedProductId(Constants.catalogHelpReturns);
                            References.getInstance().getMainActivity().navigateToFragment(CatalogoAyudaViewFragment.class.getName(), Constants.animationGoRight);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) { }
                    });

                    v.startAnimation(anim);
                }
            }
        });

        buttonLabel1 = (TextView) rootView.findViewById(R.id.boton_label1);
        buttonLabel1.setTypeface(regularTypeface);

        buttonLabel2 = (TextView) rootView.findViewById(R.id.boton_label2);
        buttonLabel2.setTypeface(regularTypeface);

        buttonLabel3 = (TextView) rootView.findViewById(R.id.boton_label3);
        buttonLabel3.setTypeface(regularTypeface);

        carousel = (ViewPager) rootView.findViewById(R.id.carrousel);
        // Keeps the carousel at a 960:714 width-to-height ratio. The product is computed in
        // integer arithmetic before rounding, so a 1080 px width gives 1080 * 714 / 960 = 803 px.
        carousel.getLayoutParams().height = Math.round(screenWidth * 714 / 960);
        carousel.requestLayout();
        carousel.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) { }

            @Override
            public void onPageScrollStateChanged(int i) { }

            @Override
            public void onPageSelected(int i) {
                selectDot(i);
            }
        });

        dotsContainer = (LinearLayout) rootView.findViewById(R.id.bolasContainer);
        // This badge image is shown or hidden by the product's tag at the end of loadProductInfo.
        badgeImage = (ImageView) rootView.findViewById(R.id.mosca);

        dot1 = (TextView) rootView.findViewById(R.id.bola1);
        dot2 = (TextView) rootView.findViewById(R.id.bola2);
        dot3 = (TextView) rootView.findViewById(R.id.bola3);
        dot4 = (TextView) rootView.findViewById(R.id.bola4);
        dot5 = (TextView) rootView.findViewById(R.id.bola5);

        nameValue = (TextView) rootView.findViewById(R.id.nombre_value);
        nameValue.setTypeface(regularTypeface);
        // The name label takes the full screen width minus 90 dp, converted to pixels. On a 1080
        // px screen at a density of 3, that is 1080 - 270 = 810 px.
        nameValue.getLayoutParams().width = screenWidth - PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 90);
        nameValue.requestLayout();

        star1 = (ImageView) rootView.findViewById(R.id.estrella1);
        star2 = (ImageView) rootView.findViewById(R.id.estrella2);
        star3 = (ImageView) rootView.findViewById(R.id.estrella3);
        star4 = (ImageView) rootView.findViewById(R.id.estrella4);
        star5 = (ImageView) rootView.findViewById(R.id.estrella5);

        pointsValue = (TextView) rootView.findViewById(R.id.puntos_value);
        pointsValue.setTypeface(regularTypeface);

        pointsLabel = (TextView) rootView.findViewById(R.id.puntos_label);
        pointsLabel.setTypeface(regularTypeface);

        quantityContainer = (LinearLayout) rootView.findViewById(R.id.cantidades);

        quantityText = (TextView) quantityContainer.findViewById(R.id.editTextPlaceHolder);
        quantityText.setTypeface(regularTypeface);

        // Tapping the placeholder text opens the quantity spinner. quantitySpinner is assigned a
        // few lines later, but the listener reads the field only when it is tapped.
        quantityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                References.getInstance().getMainActivity().hideKeyboard();
                quantitySpinner.requestFocus();
                quantitySpinner.performClick();
            }
        });

        quantitySpinner = (Spinner) quantityContainer.findViewById(R.id.selectorInput);
        // This is looked up inside quantityContainer, so it is the boton_flecha under that layout
        // and not the header arrow. Unlike the header buttons, it does not check the shared tap
        // timeout.
        quantityArrowButton = (ImageButton) quantityContainer.findViewById(R.id.boton_flecha);
        quantityArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation anim = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(200);

                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) { }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hiding the keyboard before performClick keeps the spinner's list from
                        // opening underneath it.
                        References.getInstance().getMainActivity().hideKeyboard();
                        quantitySpinner.requestFocus();
                        quantitySpinner.performClick();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) { }
                });

                v.startAnimation(anim);
            }
        });

        // Visibility is decided in loadProductInfo. For PRODUCTO_NORMAL it shows when at most one
        // unit can be chosen, and other types hide it.
        uniqueRedemptionContainer = (LinearLayout) rootView.findViewById(R.id.unique_redemption_container);

        uniqueRedemptionText1 = (TextView) rootView.findViewById(R.id.unique_redemption_text1);
        uniqueRedemptionText1.setTypeface(regularTypeface);

        uniqueRedemptionText2 = (TextView) rootView.findViewById(R.id.unique_redemption_text2);
        uniqueRedemptionText2.setTypeface(boldTypeface);

        separator = (LinearLayout) rootView.findViewById(R.id.separador);

        shippingContainer = (LinearLayout) rootView.findViewById(R.id.gastos_envio_container);

        shippingLabel = (TextView) rootView.findViewById(R.id.gastos_envio_label);
        shippingLabel.setTypeface(regularTypeface);

        shippingValue = (TextView) rootView.findViewById(R.id.gastos_envio_value);
        shippingValue.setTypeface(boldTypeface);

        // The click handler is set in loadProductInfo, because the action depends on the product
        // type.
        redeemButton = (Button) rootView.findViewById(R.id.button);
        redeemButton.setTypeface(regularTypeface);

        calendarContainer = (LinearLayout) rootView.findViewById(R.id.calendary_container);

        calendarText1 = (TextView) rootView.findViewById(R.id.calendary_text_1);
        calendarText1.setTypeface(regularTypeface);

        calendarText2 = (TextView) rootView.findViewById(R.id.calendary_text_2);
        calendarText2.setTypeface(regularTypeface);

        descriptionContainer = (LinearLayout) rootView.findViewById(R.id.descripcion_container);

        descriptionButton = (ImageView) rootView.findViewById(R.id.description_button);
        // The description starts collapsed, with the plus image; the toggle below keeps the image
        // and the visibility in step.
        descriptionButton.setImageResource(R.drawable.cashback_mas);

        descriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = (new Date()).getTime();

                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < now) {
                    References.getInstance().getMainActivity().setLastActionTime(now);

                    Animation anim = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    anim.setDuration(200);

                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) { }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // This toggles on the value's current visibility, so each accepted tap
                            // flips between expanded (minus image) and collapsed (plus image).
                            if (descriptionValue.getVisibility() == View.VISIBLE) {
                                descriptionButton.setImageResource(R.drawable.cashback_mas);
                                descriptionValue.setVisibility(View.GONE);
                            } else {
                                descriptionButton.setImageResource(R.drawable.cashback_menos);
                                descriptionValue.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) { }
                    });

                    v.startAnimation(anim);
                }
            }
        });

        descriptionLabel = (TextView) rootView.findViewById(R.id.description_label);
        descriptionLabel.setTypeface(regularTypeface);

        descriptionValue = (TextView) rootView.findViewById(R.id.descripcion_value);
        descriptionValue.setTypeface(regularTypeface);
        // This must agree with the plus image set on descriptionButton above, otherwise the first
        // tap would show the wrong icon.
        descriptionValue.setVisibility(View.GONE);

        conditionsContainer = (LinearLayout) rootView.findViewById(R.id.condiciones_container);

        conditionsButton = (ImageView) rootView.findViewById(R.id.condiciones_button);
        conditionsButton.setImageResource(R.drawable.cashback_mas);

        conditionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = (new Date()).getTime();

                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < now) {
                    References.getInstance().getMainActivity().setLastActionTime(now);

                    Animation anim = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    anim.setDuration(200);

                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) { }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Same toggle as the description section, applied to the conditions
                            // text.
                            if (conditionsValue.getVisibility() == View.VISIBLE) {
                                conditionsButton.setImageResource(R.drawable.cashback_mas);
                                conditionsValue.setVisibility(View.GONE);
                            } else {
                                conditionsButton.setImageResource(R.drawable.cashback_menos);
                                conditionsValue.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) { }
                    });

                    v.startAnimation(anim);
                }
            }
        });

        conditionsLabel = (TextView) rootView.findViewById(R.id.condiciones_label);
        conditionsLabel.setTypeface(regularTypeface);

        conditionsValue = (TextView) rootView.findViewById(R.id.condiciones_value);
        conditionsValue.setTypeface(regularTypeface);
        // Starts collapsed to match the plus image on conditionsButton.
        conditionsValue.setVisibility(View.GONE);

        relatedTitle = (TextView) rootView.findViewById(R.id.relacionados_titulo);
        relatedTitle.setTypeface(regularTypeface);

        relatedGrid = (GridView) rootView.findViewById(R.id.gridview);

        loaderContainer = (LinearLayout) rootView.findViewById(R.id.loaderContainer);
        loader = (ImageView) rootView.findViewById(R.id.loader);

        // The loader keeps spinning until onProductsLoaded runs for this product's type. When the
        // current product was null, nothing requests products here, so it stays visible.
        loaderContainer.setVisibility(View.VISIBLE);
        ((AnimationDrawable) loader.getBackground()).start();

        intangibleText1 = (TextView) rootView.findViewById(R.id.intangibleText1);
        intangibleText1.setTypeface(regularTypeface);

        intangibleText2 = (TextView) rootView.findViewById(R.id.intangibleText2);
        intangibleText2.setTypeface(regularTypeface);

        intangibleButton = (Button) rootView.findViewById(R.id.buttonIntangible);
        intangibleButton.setTypeface(regularTypeface);

        // This button sits in the completion container shown after a successful intangible
        // redemption. It navigates without the shared tap timeout.
        intangibleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                References.getInstance().getMainActivity().navigateToFragment(CatalogoIntangibleViewFragment.class.getName(), Constants.animationGoLeft);
            }
        });

        // A missing current product is replaced so that the rest of the method and loadProductInfo
        // can call its getters. No related products are loaded in this case.
        if (product == null) {
            product = new Product();

            productService.resetProduct(product);
        } else {
            // Use the cached catalog if there is one, otherwise request it from the server
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // PRODUCTO_NORMAL products get related items of the same type; any other type
                    // uses the PRODUCTO_SOLO_PUNTOS list.
                    if (product.getProductType().equals("PRODUCTO_NORMAL")) {
                        products = productService.getProductsByType("PRODUCTO_NORMAL");

                        // When the cache is empty, it requests the type for the current auction ID
                        // and returns without calling onProductsLoaded, so the grid and loader
                        // wait for that callback.
                        if (products.size() == 0) {
                            productService.requestProducts("PRODUCTO_NORMAL", References.getInstance().getAuctionId());

                            return;
                        }
                    } else {
                        products = productService.getProductsByType("PRODUCTO_SOLO_PUNTOS");

                        if (products.size() == 0) {
                            productService.requestProducts("PRODUCTO_SOLO_PUNTOS", References.getInstance().getAuctionId());

                            return;
                        }
                    }

                    // With cached products, the same callback path as a server load is taken
                    // directly. The grid therefore fills the same way in both cases.
                    onProductsLoaded(products, product.getProductType());
                }
            }, 500);
        }

        // The first grid resize runs after 1 s; refreshRunnable then reposts itself every 500 ms.
        handler = new Handler();
        handler.postDelayed(refreshRunnable, 1000);

        // The cart tracking event is sent only for a product with a non-empty name. The second
        // argument is passed as -999.
        if (!product.getName().equals("")) {
            productService.trackCartEvent(product, -999);
        }

        // This runs synchronously after the delayed task above has only been posted, so product
        // details appear before the related grid is filled.
        loadProductInfo();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Stops the grid refresh started in onCreateView; the next onCreateView starts it again.
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // This balances the addView in onCreateView. It happens on destroy, so callbacks can still
        // arrive between onDestroyView and onDestroy.
        productService.removeView(this);
        super.onDestroy();
    }

    // Keeps the related products grid sized to its content
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // products stays null until the delayed loader task assigns it.
            if (products != null) {
                updateGridHeight(products.size());
            }

            // The task reposts itself unconditionally, so it keeps running until onDestroyView
            // removes it from handler.
            handler.postDelayed(refreshRunnable, 500);
        }
    };

    // The grid has two columns, so its height is the number of rows times the item height
    private void updateGridHeight(int size) {
        int itemHeight = 0;

        try {
            // Before onProductsLoaded has created productAdapter, this call throws. The catch then
            // leaves the item height at 0.
            itemHeight = productAdapter.getMeasuredHeight();
        } catch (Exception e) {
            e.printStackTrace();

            itemHeight = 0;
        }

        // A non-empty grid never gets a zero height; with no measurement yet it uses 1 px per row
        // until a later refresh measures the items.
        if (size != 0 && itemHeight == 0) {
            itemHeight = 1;
        }

        // Rows round up for an odd count. For example, 5 items at 300 px each give (5 + 1) / 2 = 3
        // rows, so 900 px, and 4 items give 2 rows, so 600 px.
        if (size % 2 == 0) {
            relatedGrid.getLayoutParams().height = (size / 2) * itemHeight;
        } else{
            relatedGrid.getLayoutParams().height = ((size + 1) / 2) * itemHeight;
        }

        relatedGrid.requestLayout();
    }

    private void loadImages() {
        List<String> images = new ArrayList<>();

        // With an empty terms value, the carousel shows only the image URL. Otherwise terms is the
        // first image, and label, notes, brand and link follow in that order when non-empty, for
        // at most five entries.
        if (product.getTerms().equals("")) {
            images.add(product.getImageUrl());
        } else {
            images.add(product.getTerms());

            if (!product.getLabel().equals("")) {
                images.add(product.getLabel());
            }

            if (!product.getNotes().equals("")) {
                images.add(product.getNotes());
            }

            if (!product.getBrand().equals("")) {
                images.add(product.getBrand());
            }

            if (!product.getLink().equals("")) {
                images.add(product.getLink());
            }
        }

        // A new adapter is set on every render, and the carousel starts again from its first page.
        imagesAdapter = new CatalogoImagenesArrayAdapter(images);

        carousel.setAdapter(imagesAdapter);

        imagesAdapter.notifyDataSetChanged();

        // Dots are only useful for two or more images. One image keeps the container visible but
        // hides every dot, and zero hides the container too. No case exists above five, because at
        // most five images can be added.
        switch (images.size()) {
            case 5:
                dot1.setVisibility(View.VISIBLE);
                dot2.setVisibility(View.VISIBLE);
                dot3.setVisibility(View.VISIBLE);
                dot4.setVisibility(View.VISIBLE);
                dot5.setVisibility(View.VISIBLE);
                dotsContainer.setVisibility(View.VISIBLE);

                break;
            case 4:
                dot1.setVisibility(View.VISIBLE);
                dot2.setVisibility(View.VISIBLE);
                dot3.setVisibility(View.VISIBLE);
                dot4.setVisibility(View.VISIBLE);
                dot5.setVisibility(View.GONE);
                dotsContainer.setVisibility(View.VISIBLE);

                break;
            case 3:
                dot1.setVisibility(View.VISIBLE);
                dot2.setVisibility(View.VISIBLE);
                dot3.setVisibility(View.VISIBLE);
                dot4.setVisibility(View.GONE);
                dot5.setVisibility(View.GONE);
                dotsContainer.setVisibility(View.VISIBLE);

                break;
            case 2:
                dot1.setVisibility(View.VISIBLE);
                dot2.setVisibility(View.VISIBLE);
                dot3.setVisibility(View.GONE);
                dot4.setVisibility(View.GONE);
                dot5.setVisibility(View.GONE);
                dotsContainer.setVisibility(View.VISIBLE);

                break;
            case 1:
                dot1.setVisibility(View.GONE);
                dot2.setVisibility(View.GONE);
                dot3.setVisibility(View.GONE);
                dot4.setVisibility(View.GONE);
                dot5.setVisibility(View.GONE);
                dotsContainer.setVisibility(View.VISIBLE);

                break;
            case 0:
                dot1.setVisibility(View.GONE);
                dot2.setVisibility(View.GONE);
                dot3.setVisibility(View.GONE);
                dot4.setVisibility(View.GONE);
                dot5.setVisibility(View.GONE);
                dotsContainer.setVisibility(View.GONE);

                break;
        }

        // This resets the highlight to the first dot, matching the carousel's first page.
        selectDot(0);
    }

    /**
     * Marks the dot at position 0 to 4 with the blue background and the rest with the white one.
     * Any other position leaves all dots unchanged.
     */
    private void selectDot(int position) {
        try {
            switch (position) {
                case 0:
                    dot1.setBackgroundResource(R.drawable.bola_azul_con_borde);
                    dot2.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    dot3.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    dot4.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    dot5.setBackgroundResource(R.drawable.bola_blanca_con_borde);

                    break;
                case 1:
                    dot1.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    dot2.setBackgroundResource(R.drawable.bola_azul_con_borde);
                    dot3.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    dot4.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    dot5.setBackgroundResource(R.drawable.bola_blanca_con_borde);

                    break;
                case 2:
                    dot1.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    dot2.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    dot3.setBackgroundResource(R.drawable.bola_azul_con_borde);
                    dot4.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    dot5.setBackgroundResource(R.drawable.bola_blanca_con_borde);

                    break;
                case 3:
                    dot1.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    dot2.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    dot3.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    dot4.setBackgroundResource(R.drawable.bola_azul_con_borde);
                    dot5.setBackgroundResource(R.drawable.bola_blanca_con_borde);

                    break;
                case 4:
                    dot1.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    dot2.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    dot3.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    dot4.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    dot5.setBackgroundResource(R.drawable.bola_azul_con_borde);

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void redeem() {
        // Adding units goes ahead only when isVisible is false and both isAvailable and isFeatured
        // are true; otherwise the tap does nothing.
        if (product.isVisible() == false && product.isAvailable() == true) {
            if (product.isFeatured() == true) {
                // Spinner entries are the labels "1" to the computed maximum, so the selected
                // label parses straight into the unit count.
                int quantity = Integer.parseInt(quantitySpinner.getSelectedItem().toString().trim());

                // No loader is shown on this path, which is why onInsufficientPointsToAdd does not
                // hide one.
                productService.addProductQuantity(product.getProductCode(), quantity);
            }
        }
    }

    private void redeemIntangible() {
        // Hiding popups first matters when this runs as the retry action from a failure popup in
        // onRedeemResult.
        References.getInstance().getMainActivity().hidePopUps();

        if (product.isVisible() == false && product.isAvailable() == true) {
            if (product.isFeatured() == true) {
                // The loader shown here is hidden in onRedeemResult and
                // onInsufficientPointsToRedeem.
                References.getInstance().getMainActivity().showLoader(true);

                // The outcome comes back through onRedeemResult, or through
                // onInsufficientPointsToRedeem when points are short.
                productService.requestProductPurchase(product);
            }
        }
    }

    private void loadProductInfo() {
        // Everything in this method shares one try block. An exception part way through is only
        // printed, and the views after that point keep their previous state.
        try {
            buttonLabel1.setText(Language.getLocalizedString("viewCatalogoPaso1Boton1Label"));
            buttonLabel2.setText(Language.getLocalizedString("viewCatalogoPaso1Boton2Label"));
            buttonLabel3.setText(Language.getLocalizedString("viewCatalogoPaso1Boton3Label"));

            // The points caption is shown in upper case, whatever case the localized string uses.
            pointsLabel.setText(Language.getLocalizedString("viewCatalogoPaso1Puntos").toUpperCase());

            uniqueRedemptionText1.setText(Language.getLocalizedString("viewProductoDetalleUnique"));
            uniqueRedemptionText2.setText(Language.getLocalizedString("viewProductoDetalleUnity"));

            shippingLabel.setText(Language.getLocalizedString("viewProductoDetalleGastosEnvioText"));

            calendarText1.setText(Language.getLocalizedString("viewProductoDetalleCalendario"));

            descriptionLabel.setText(Language.getLocalizedString("viewProductoDetalleDescripcionText"));

            conditionsLabel.setText(Language.getLocalizedString("viewProductoDetalleCondicionesText"));

            relatedTitle.setText(Language.getLocalizedString("viewProductoDetalleRelacionadosText"));

            quantityText.setText(Language.getLocalizedString("viewProductoDetalleCantidadesText"));

            intangibleText1.setText(Language.getLocalizedString("viewProductoDetalleIntangibleText1"));
            intangibleText2.setText(Language.getLocalizedString("viewProductoDetalleIntangibleText2"));

            intangibleButton.setText(Language.getLocalizedString("viewProductoDetalleIntangibleButton"));

            loadImages();

            nameValue.setText(product.getName());

            // The number of blue stars is the whole part of the rating, capped at five. For
            // example, 3.7 gives three blue and two grey, and any value of 5 or above gives five
            // blue.
            if (product.getRating() < 1.0f) {
                star1.setImageResource(R.drawable.estrella_gris);
                star2.setImageResource(R.drawable.estrella_gris);
                star3.setImageResource(R.drawable.estrella_gris);
                star4.setImageResource(R.drawable.estrella_gris);
                star5.setImageResource(R.drawable.estrella_gris);
            } else if (product.getRating() >= 1.0f && product.getRating() < 2.0f) {
                star1.setImageResource(R.drawable.estrella_azul);
                star2.setImageResource(R.drawable.estrella_gris);
                star3.setImageResource(R.drawable.estrella_gris);
                star4.setImageResource(R.drawable.estrella_gris);
                star5.setImageResource(R.drawable.estrella_gris);
            } else if (product.getRating() >= 2.0f && product.getRating() < 3.0f) {
                star1.setImageResource(R.drawable.estrella_azul);
                star2.setImageResource(R.drawable.estrella_azul);
                star3.setImageResource(R.drawable.estrella_gris);
                star4.setImageResource(R.drawable.estrella_gris);
                star5.setImageResource(R.drawable.estrella_gris);
            } else if (product.getRating() >= 3.0f && product.getRating() < 4.0f) {
                star1.setImageResource(R.drawable.estrella_azul);
                star2.setImageResource(R.drawable.estrella_azul);
                star3.setImageResource(R.drawable.estrella_azul);
                star4.setImageResource(R.drawable.estrella_gris);
                star5.setImageResource(R.drawable.estrella_gris);
            } else if (product.getRating() >= 4.0f && product.getRating() < 5.0f) {
                star1.setImageResource(R.drawable.estrella_azul);
                star2.setImageResource(R.drawable.estrella_azul);
                star3.setImageResource(R.drawable.estrella_azul);
                star4.setImageResource(R.drawable.estrella_azul);
                star5.setImageResource(R.drawable.estrella_gris);
            } else {
                star1.setImageResource(R.drawable.estrella_azul);
                star2.setImageResource(R.drawable.estrella_azul);
                star3.setImageResource(R.drawable.estrella_azul);
                star4.setImageResource(R.drawable.estrella_azul);
                star5.setImageResource(R.drawable.estrella_azul);
            }

            // The price is shown with two decimals and a comma, and a zero fraction is dropped.
            // For example, 12.5 becomes "12.50", then "12,50", while 30.0 becomes "30,00" and then
            // "30".
            String points10thString = String.format("%.2f", product.getPrice());
            String pointsValueString = points10thString.replace(".", ",");

            if (pointsValueString.substring(pointsValueString.length() - 3).equals(",00")) {
                pointsValueString = pointsValueString.substring(0, pointsValueString.length() - 3);
            }

            pointsValue.setText(pointsValueString);

            try {
                // The end date is split on "-" and its parts are shown in reverse order joined by
                // "/", so "A-B-C" displays as "C/B/A". A value with fewer than three parts throws,
                // and the catch shows it unchanged.
                String[] dateParts = product.getEndDate().split("-");
                calendarText2.setText(dateParts[2] + "/" + dateParts[1] + "/" + dateParts[0]);
            } catch (Exception e) {
                e.printStackTrace();

                calendarText2.setText(product.getEndDate());
            }

            // PRODUCTO_NORMAL shows the help header, shipping cost and separator and hides the
            // calendar. Every other type shows only the calendar with the end date.
            if (product.getProductType().equals("PRODUCTO_NORMAL")) {
                tangiblesHeader.setVisibility(View.VISIBLE);

                shippingContainer.setVisibility(View.VISIBLE);

                calendarContainer.setVisibility(View.GONE);

                shippingLabel.setText(Language.getLocalizedString("viewProductoDetalleGastosEnvioText"));

                // The shipping value is taken from getCashbackAmount and uses the same
                // two-decimal, comma and ",00" trimming as the points value above.
                points10thString = String.format("%.2f", product.getCashbackAmount());
                pointsValueString = points10thString.replace(".", ",");

                if (pointsValueString.substring(pointsValueString.length() - 3).equals(",00")) {
                    pointsValueString = pointsValueString.substring(0, pointsValueString.length() - 3);
                }

                // The HTML entity is converted to its character and appended after the amount.
                shippingValue.setText(pointsValueString + Html.fromHtml("&#8364;"));

                // For PRODUCTO_NORMAL this is overridden further down, where the quantity limit
                // decides between this container and the spinner.
                uniqueRedemptionContainer.setVisibility(View.VISIBLE);
                separator.setVisibility(View.VISIBLE);
            } else {
                tangiblesHeader.setVisibility(View.GONE);

                shippingContainer.setVisibility(View.GONE);

                uniqueRedemptionContainer.setVisibility(View.GONE);

                separator.setVisibility(View.GONE);

                calendarContainer.setVisibility(View.VISIBLE);
            }

            // The button is re-enabled on each render. The quantity check below may disable it
            // again, so a product that later gains stock becomes redeemable on refresh.
            redeemButton.setEnabled(true);
            redeemButton.setText(Language.getLocalizedString("viewProductoDetalleRedeemText"));

            // The listener is replaced on each render, so a product whose type changes gets the
            // matching action.
            if (product.getProductType().equals("PRODUCTO_SOLO_PUNTOS")) {
                redeemButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        redeemIntangible();
                    }
                });
            } else {
                redeemButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        redeem();
                    }
                });
            }

            // Description and summary are treated as HTML, and their markup is rendered rather
            // than shown as text.
            descriptionValue.setText(Html.fromHtml(product.getDescription()));
            conditionsValue.setText(Html.fromHtml(product.getSummary()));

            if (product.getProductType().equals("PRODUCTO_NORMAL")) {
                quantityContainer.setVisibility(View.VISIBLE);

                uniqueRedemptionContainer.setVisibility(View.GONE);

                quantityText.setText(Language.getLocalizedString("viewProductoDetalleCantidadesText"));

                // At most 10 units, further limited by each positive limit minus the units already redeemed
                int maxQuantity = 10;

                // Each positive limit subtracts the units already held in getQuantity. For
                // example, maxUnits 5 with quantity 2 and no stock or per-consumer limit gives
                // min(10, 3) = 3. A limit of 0 or less is ignored.
                if (product.getMaxUnits() > 0) {
                    maxQuantity = Math.min(maxQuantity, product.getMaxUnits() - product.getQuantity());
                }

                if (product.getStock() > 0) {
                    maxQuantity = Math.min(maxQuantity, product.getStock() - product.getQuantity());
                }

                if (product.getMaxByConsumer() > 0) {
                    maxQuantity = Math.min(maxQuantity, product.getMaxByConsumer() - product.getQuantity());
                }

                // A maximum of 0 or below means nothing more can be redeemed. The button is
                // disabled and no spinner is offered.
                if (maxQuantity > 0) {
                    String[] values = new String[maxQuantity];
                    int index = 0;

                    while (index < maxQuantity) {
                        // The array slot is chosen before the pre-increment runs, so slot 0 gets
                        // "1" and slot n - 1 gets "n". The loop ends once index reaches
                        // maxQuantity.
                        values[index] = "" + (++index);
                    }

                    // Both overrides restyle the default spinner rows, closed and dropped down,
                    // with the regular typeface, a dark grey colour and a 14.4 dip text size.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(References.getInstance().getMainActivity().getBaseContext(), android.R.layout.simple_spinner_item, values) {
                        @Override
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                            View view = super.getDropDownView(position, convertView, parent);
                            TextView textView = (TextView) view;

                            textView.setTypeface(References.getInstance().getRegularTypeface());
                            textView.setTextColor(getResources().getColor(R.color.gris_oscuro));
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.4f);

                            return view;
                        }

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            TextView textView = (TextView) view;

                            textView.setTypeface(References.getInstance().getRegularTypeface());
                            textView.setTextColor(getResources().getColor(R.color.gris_oscuro));
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.4f);

                            return view;
                        }
                    };

                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    quantitySpinner.setAdapter(adapter);

                    // With exactly one unit available, the spinner is hidden and the
                    // single-redemption notice is shown instead. Its adapter still holds "1", so
                    // redeem reads a quantity of 1.
                    if (maxQuantity > 1)  {
                        uniqueRedemptionContainer.setVisibility(View.GONE);
                        quantityContainer.setVisibility(View.VISIBLE);
                    } else {
                        uniqueRedemptionContainer.setVisibility(View.VISIBLE);
                        quantityContainer.setVisibility(View.GONE);
                    }
                } else {
                    redeemButton.setEnabled(false);
                    quantityContainer.setVisibility(View.GONE);
                }
            } else {
                quantityContainer.setVisibility(View.GONE);
            }

            // Tags map to five badge images, each with a Spanish and a Catalan version. For any
            // other language the image resource is left unchanged before the badge is made
            // visible, and an unmatched tag hides the badge.
            if (product.getTag().equals(Constants.filterNew)) {
                if (References.getInstance().getLanguage().equals("es")) {
                    badgeImage.setImageResource(R.drawable.mosca_nuevo_es);
                } else if (References.getInstance().getLanguage().equals("ca")) {
                    badgeImage.setImageResource(R.drawable.mosca_nuevo_ca);
                }

                badgeImage.setVisibility(View.VISIBLE);
            } else if (product.getTag().equals(Constants.filterLastStock)) {
                if (References.getInstance().getLanguage().equals("es")) {
                    badgeImage.setImageResource(R.drawable.mosca_ultimas_es);
                } else if (References.getInstance().getLanguage().equals("ca")) {
                    badgeImage.setImageResource(R.drawable.mosca_ultimas_ca);
                }

                badgeImage.setVisibility(View.VISIBLE);
            } else if (product.getTag().equals(Constants.filterWithoutShipping)) {
                if (References.getInstance().getLanguage().equals("es")) {
                    badgeImage.setImageResource(R.drawable.mosca_envio_es);
                } else if (References.getInstance().getLanguage().equals("ca")) {
                    badgeImage.setImageResource(R.drawable.mosca_envio_ca);
                }

                badgeImage.setVisibility(View.VISIBLE);
            } else if (product.getTag().equals(Constants.filterHalfPoints)) {
                if (References.getInstance().getLanguage().equals("es")) {
                    badgeImage.setImageResource(R.drawable.mosca_mitad_es);
                } else if (References.getInstance().getLanguage().equals("ca")) {
                    badgeImage.setImageResource(R.drawable.mosca_mitad_ca);
                }

                badgeImage.setVisibility(View.VISIBLE);
            } else if (product.getTag().equals(Constants.filterSpecialPrice)) {
                if (References.getInstance().getLanguage().equals("es")) {
                    badgeImage.setImageResource(R.drawable.mosca_liquidacion_es);
                } else if (References.getInstance().getLanguage().equals("ca")) {
                    badgeImage.setImageResource(R.drawable.mosca_liquidacion_ca);
                }

                badgeImage.setVisibility(View.VISIBLE);
            } else {
                badgeImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProductsUpdated(List<String> ids) {
        // The current product is re-read from References, because the service may have replaced
        // it; null gets the same placeholder treatment as in onCreateView.
        product = References.getInstance().getCurrentProduct();

        if (product == null) {
            product = new Product();

            productService.resetProduct(product);
        }

        // Only updates that include this product's code re-render the screen and send the tracking
        // event again. Other updates are ignored.
        if (ids.contains(product.getProductCode())) {
            if (!product.getName().equals("")) {
                productService.trackCartEvent(product, -999);
            }

            loadProductInfo();
        }
    }

    @Override
    public void onProductsLoaded(RealmResults<Product> products, String type) {
        // Loads for the other product type are ignored, so the loader keeps spinning until the
        // matching type arrives.
        if (type.equals(product.getProductType())) {
            ((AnimationDrawable) loader.getBackground()).stop();

            loaderContainer.setVisibility(View.GONE);

            // The products argument is not used directly. The list is re-read from the service for
            // the type and passed through filterProducts with this product's code.
            if (type.equals("PRODUCTO_NORMAL")) {
                this.products = productService.filterProducts(productService.getProductsByType("PRODUCTO_NORMAL"), product.getProductCode());
            } else {
                this.products = productService.filterProducts(productService.getProductsByType("PRODUCTO_SOLO_PUNTOS"), product.getProductCode());
            }

            // The "related" title is hidden when the filtered list is empty, and the grid then
            // gets zero height from updateGridHeight.
            if (this.products.size() == 0) {
                relatedTitle.setVisibility(View.GONE);
            } else {
                relatedTitle.setVisibility(View.VISIBLE);
            }

            // The fragment is passed to the adapter along with the filtered list and two flags.
            productAdapter = new ProductArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), this.products, false, true, this);

            relatedGrid.setAdapter(productAdapter);

            // This resizes immediately, and refreshRunnable repeats the resize every 500 ms once
            // the items have a measured height.
            updateGridHeight(this.products.size());
        }
    }

    /**
     * This callback and the other empty ones below take no action on this screen.
     */
    @Override
    public void onTpvError() {

    }

    @Override
    public void onInsufficientPointsToRedeem() {
        // This hides the loader that redeemIntangible showed before the purchase request. The
        // popup's single button closes it and returns to the home screen.
        References.getInstance().getMainActivity().showLoader(false);

        References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpCatalogFaltanPuntosTitulo"), null, Language.getLocalizedString("viewPopUpCatalogFaltanPuntosMsg"), null, Language.getLocalizedString("viewPopUpCatalogFaltanPuntosBoton"), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                References.getInstance().getMainActivity().hidePopUps();
                References.getInstance().getMainActivity().navigateToFragment(HomeViewFragment.class.getName(), Constants.animationGoRight);
            }
        }, null);
    }

    @Override
    public void onInsufficientPointsToAdd() {
        // This comes from the quantity path in redeem, which shows no loader, so only the popup is
        // needed. It uses the same texts and home navigation as onInsufficientPointsToRedeem.
        References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpCatalogFaltanPuntosTitulo"), null, Language.getLocalizedString("viewPopUpCatalogFaltanPuntosMsg"), null, Language.getLocalizedString("viewPopUpCatalogFaltanPuntosBoton"), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                References.getInstance().getMainActivity().hidePopUps();
                References.getInstance().getMainActivity().navigateToFragment(HomeViewFragment.class.getName(), Constants.animationGoRight);
            }
        }, null);
    }

    /**
     * Re-renders the current product without re-reading it from References, unlike
     * onProductsUpdated.
     */
    @Override
    public void refresh() {
        loadProductInfo();
    }

    @Override
    public void onHeightChanged(int requests) {

    }

    @Override
    public void onRedeemResult(JSONObject r) {
        // The loader is hidden first on both success and failure, matching the showLoader(true) in
        // redeemIntangible.
        References.getInstance().getMainActivity().showLoader(false);

        // A status of "ok" replaces the product details with the completion container and asks
        // ProfileService to reload the user's points.
        if (JsonReader.getString(r, "status").equals("ok")) {
            infoContainer.setVisibility(View.GONE);
            intangibleCompleteContainer.setVisibility(View.VISIBLE);

            ProfileService.getInstance().loadPoints();
        } else {
            String code = JsonReader.getString(r, "code");
            String message = JsonReader.getString(r, "message");

            // Codes starting with CONEX or NATAP get a localized connection message. Any other
            // code shows the server's own message. Both popups include the code and offer a retry
            // that calls redeemIntangible again, which re-checks the product flags.
            if (code.startsWith("CONEX") || code.startsWith("NATAP")) {
                References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, Language.getLocalizedString("viewPopUpReedemIntangibleProductConnectionMsg"), code, Language.getLocalizedString("viewPopUpConexionBoton"), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        redeemIntangible();
                    }
                }, null);
            } else {
                References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, message, code, Language.getLocalizedString("viewPopUpConexionBoton"), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        redeemIntangible();
                    }
                }, null);
            }

            // Each failure sends one interaction event to GTM. The label carries the error code,
            // and the dimensions carry the screen name, the profile's gender and external consumer
            // ID, and the current language.
            Map<String, String> params = new HashMap<>();
            params.put("event_category", "catalogo/confirmar producto puntos/error");
            params.put("event_action", "volver a intentar");
            params.put("event_label", "error:" + code);

            Map<String, String> dims = new HashMap<>();
            dims.put("screenName", "Catalogo Intangible/Detalle producto");
            dims.put("gender", ProfileService.getInstance().getProfile().getSexo());
            dims.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
            dims.put("language", References.getInstance().getLanguage());

            GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), params, dims);
        }
    }

    @Override
    public void onCheckoutResult(JSONObject r) {

    }

    @Override
    public void onCartCreated(JSONObject r) {

    }

    @Override
    public void onPaymentMethodsLoaded(JSONObject r) {

    }

    @Override
    public void onProfileUpdateResult(JSONObject r) {

    }

    @Override
    public void onProfileUpdated() {

    }

    /**
     * Any cart update, whatever its position, coordinates or products, navigates to
     * CatalogoPaso1ViewFragment.
     */
    @Override
    public void onCartUpdated(int position, float x, float y, RealmResults<Product> products) {
        References.getInstance().getMainActivity().navigateToFragment(CatalogoPaso1ViewFragment.class.getName(), Constants.animationGoLeft);
    }
}
