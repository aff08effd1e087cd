/*
 * Shows one catalog product of type "PRODUCTO_WUAKI" next to a six-page image carousel with dot
 * indicators, and places most views by margins computed as fractions of the screen width.
 * onCreateView registers the fragment with the ProductService singleton and requests the products.
 * The service answers through onProductsLoaded, which stores them in products, records impressions
 * and writes the formatted price. The buy button opens a confirm popup whose accept button runs
 * redeemProduct, and the outcome comes back through onRedeemResult or onInsufficientPointsToRedeem
 * as a success, retry or out-of-points popup. The loader shown before each request is hidden again
 * in those callbacks, and onDestroy unregisters from the service.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.adapters.CatalogoImagenesWuakiArrayAdapter;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CatalogoWuakiViewFragment extends Fragment implements ProductInterfaceView {
    /**
     * Holds the service's results for the product type, and only element 0 is shown, priced and
     * redeemed. It stays null until onProductsLoaded or the delayed lookup in onCreateView assigns
     * it, so every reader checks for null and for an empty result first.
     */
    private RealmResults<Product> products;
    /**
     * Assigned in onCreateView from the singleton, and refresh, redeemProduct and onDestroy rely
     * on it having been set there.
     */
    private ProductService productService;
    /**
     * Width of the default display in pixels, read once in onCreateView. Every margin and size set
     * there is this value times a fixed fraction, rounded with Math.round.
     */
    private int screenWidth;

    private View rootView;

    private TextView titleView;
    private TextView subtitleView;
    private TextView text1View;
    private TextView text2View;
    private TextView text3View;
    private TextView text4View;
    private TextView text5View;
    private TextView text8View;
    private Button buyButton;
    private TextView subtitle2View;
    private TextView subtitle3View;
    private TextView subtitle4View;
    private TextView text6View;
    private TextView text7View;
    private TextView text9View;

    /**
     * Row of six dots under the carousel. ballView1 to ballView6 stand for pages 0 to 5, and
     * highlightBall paints the current one blue.
     */
    private LinearLayout ballsContainer;
    private ViewPager carousel;
    /**
     * Created in setupCarousel over a fixed array of drawable IDs, so the number of pages does not
     * depend on the loaded products.
     */
    private CatalogoImagenesWuakiArrayAdapter imageAdapter;

    private TextView ballView1;
    private TextView ballView2;
    private TextView ballView3;
    private TextView ballView4;
    private TextView ballView5;
    private TextView ballView6;

    @Override
    public void refresh() {
        setTexts();

        References.getInstance().getMainActivity().showLoader(true);
        productService.requestProducts("PRODUCTO_WUAKI", References.getInstance().getAuctionId());
    }

    @Override
    public void onInsufficientPointsToAdd() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final Typeface textFontRegular = References.getInstance().getRegularTypeface();
        final Typeface textFontBold = References.getInstance().getBoldTypeface();

        // Registering before the request lets the service's callbacks below reach this fragment,
        // and onDestroy removes it again.
        productService = ProductService.getInstance();
        productService.addView(this);

        // The loader stays up until onProductsLoaded receives results of this type.
        References.getInstance().getMainActivity().showLoader(true);
        productService.requestProducts("PRODUCTO_WUAKI", References.getInstance().getAuctionId());

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_catalogo_wuaki, container, false);

        titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setTypeface(textFontBold);

        ballsContainer = (LinearLayout) rootView.findViewById(R.id.bolasContainer);

        carousel = (ViewPager) rootView.findViewById(R.id.carrousel);

        // Get screen width
        WindowManager wm = (WindowManager) References.getInstance().getMainActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // If Display.getSize is missing at runtime, the NoSuchMethodError is caught and the older
        // getWidth and getHeight fill the point instead. Only the x value is kept.
        try {
            display.getSize(size);
        } catch (java.lang.NoSuchMethodError ignore) {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        screenWidth = size.x;

        // For a 960-pixel width the carousel gets a top margin of round(79.2) = 79, a width of 530
        // and a height of 740. Width and height go into the params object just set on the view,
        // and requestLayout applies them.
        ViewGroup.MarginLayoutParams carouselParams = (ViewGroup.MarginLayoutParams)carousel.getLayoutParams();
        carouselParams.setMargins(0, Math.round(screenWidth*0.0825f), 0, 0);
        carousel.setLayoutParams(carouselParams);
        carousel.getLayoutParams().width = Math.round(screenWidth * 0.55208333f);
        carousel.getLayoutParams().height = Math.round(screenWidth * 0.77083333f);
        carousel.requestLayout();

        ViewGroup.MarginLayoutParams ballsContainerParams = (ViewGroup.MarginLayoutParams)ballsContainer.getLayoutParams();
        // At 960 pixels the dot row's top margin is 920.
        ballsContainerParams.setMargins(0, Math.round(screenWidth*0.95833333f), 0, 0);
        ballsContainer.setLayoutParams(ballsContainerParams);
        ballsContainer.requestLayout();

        // Only onPageSelected(position) does work: it passes the page index to highlightBall so the dots follow
        // the carousel.
        carousel.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                highlightBall(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // These lookups must stay before the setupCarousel call below, because it sets each dot's
        // visibility and background.
        ballView1 = (TextView) rootView.findViewById(R.id.bola1);
        ballView2 = (TextView) rootView.findViewById(R.id.bola2);
        ballView3 = (TextView) rootView.findViewById(R.id.bola3);
        ballView4 = (TextView) rootView.findViewById(R.id.bola4);
        ballView5 = (TextView) rootView.findViewById(R.id.bola5);
        ballView6 = (TextView) rootView.findViewById(R.id.bola6);

        subtitleView = (TextView) rootView.findViewById(R.id.subtitle);
        subtitleView.setTypeface(textFontRegular);

        ViewGroup.MarginLayoutParams subtitleParams = (ViewGroup.MarginLayoutParams)subtitleView.getLayoutParams();
        // Equal left and right margins (100 each at 960 pixels) inset the subtitle the same amount
        // from both sides, with a top margin of 1000.
        subtitleParams.setMargins(Math.round(screenWidth*0.10416667f), Math.round(screenWidth* 1.04166666f), Math.round(screenWidth*0.10416667f), 0);
        subtitleView.setLayoutParams(subtitleParams);
        subtitleView.requestLayout();


        text1View = (TextView) rootView.findViewById(R.id.text1);
        text1View.setTypeface(textFontRegular);

        ViewGroup.MarginLayoutParams text1Params = (ViewGroup.MarginLayoutParams)text1View.getLayoutParams();
        // At 960 pixels this gives side margins of 100 and a top margin of 1076.
        text1Params.setMargins(Math.round(screenWidth*0.10416667f), Math.round(screenWidth*(1.12083333f)), Math.round(screenWidth*0.10416667f), 0);
        text1View.setLayoutParams(text1Params);
        text1View.requestLayout();


        text2View = (TextView) rootView.findViewById(R.id.text2);
        text2View.setTypeface(textFontRegular);

        ViewGroup.MarginLayoutParams text2Params = (ViewGroup.MarginLayoutParams)text2View.getLayoutParams();
        // text2 and text3 share a top margin (1482 at 960 pixels) with left margins 276 and 620,
        // so they form one row. setTexts leaves text2 alone, and it receives the price from
        // updatePrice.
        text2Params.setMargins(Math.round(screenWidth*0.2875f), Math.round(screenWidth*(1.54333333f)), 0, 0);
        text2View.setLayoutParams(text2Params);
        text2View.requestLayout();

        text3View = (TextView) rootView.findViewById(R.id.text3);
        text3View.setTypeface(textFontRegular);

        ViewGroup.MarginLayoutParams text3Params = (ViewGroup.MarginLayoutParams)text3View.getLayoutParams();
        text3Params.setMargins(Math.round(screenWidth*0.64583333f), Math.round(screenWidth*(1.54333333f)), 0, 0);
        text3View.setLayoutParams(text3Params);
        text3View.requestLayout();

        text4View = (TextView) rootView.findViewById(R.id.text4);
        text4View.setTypeface(textFontRegular);

        ViewGroup.MarginLayoutParams text4Params = (ViewGroup.MarginLayoutParams)text4View.getLayoutParams();
        // text4 and text5 form a second row at a top margin of 1591 for 960 pixels, with left
        // margins 264 and 612.
        text4Params.setMargins(Math.round(screenWidth*0.275f), Math.round(screenWidth*(1.6575f)), 0, 0);
        text4View.setLayoutParams(text4Params);
        text4View.requestLayout();

        text5View = (TextView) rootView.findViewById(R.id.text5);
        text5View.setTypeface(textFontRegular);

        ViewGroup.MarginLayoutParams text5Params = (ViewGroup.MarginLayoutParams)text5View.getLayoutParams();
        text5Params.setMargins(Math.round(screenWidth*0.6375f), Math.round(screenWidth*(1.6575f)), 0, 0);
        text5View.setLayoutParams(text5Params);
        text5View.requestLayout();

        buyButton = (Button) rootView.findViewById(R.id.boton);
        buyButton.setTypeface(textFontRegular);

        ViewGroup.MarginLayoutParams buyButtonParams = (ViewGroup.MarginLayoutParams)buyButton.getLayoutParams();
        // At 960 pixels the side margins of 100 plus a width of 760 add up to the full screen
        // width. The top margin is 1750 and the height 112.
        buyButtonParams.setMargins(Math.round(screenWidth*0.10416667f), Math.round(screenWidth*(1.82291660f)), Math.round(screenWidth*0.10416667f), 0);
        buyButton.setLayoutParams(buyButtonParams);
        buyButton.getLayoutParams().width = Math.round(screenWidth*0.79166667f);
        buyButton.getLayoutParams().height = Math.round(screenWidth*0.11666667f);
        buyButton.requestLayout();

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before any products are held do nothing.
                if(products != null && products.size() > 0) {
                    Product product = products.get(0);
                    // The price is formatted to two decimals in the default locale, any dot
                    // becomes a comma, and a trailing ",00" is cut. For example, 12.5 gives
                    // "12,50", and 5.0 gives "5,00" and then "5". updatePrice repeats these steps,
                    // so the popup and the screen show the same text.
                    String price = String.format("%.2f", product.getPrice());
                    price = price.replace(".", ",");
                    if (price.substring(price.length() - 3).equals(",00")) {
                        price = price.substring(0, price.length() - 3);
                    }

                    // The product is reported for tracking on every click, before the user
                    // confirms.
                    productService.trackProductList(product, "Wuaki");

                    // The message is the two localized parts joined around the price. The first
                    // listener hides the popup and runs redeemProduct, and the second only hides
                    // it.
                    References.getInstance().getMainActivity().showPopUp("POP_UP_WUAKI", Language.getLocalizedString("viewCatalogoWuakiPopUp1Text1") + " " + price + " " + Language.getLocalizedString("viewCatalogoWuakiPopUp1Text2"), null, null, null, Language.getLocalizedString("viewCatalogoWuakiPopUp1Button1"), Language.getLocalizedString("viewCatalogoWuakiPopUp1Button2"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            References.getInstance().getMainActivity().hidePopUps();

                            // Redeem product
                            redeemProduct();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            References.getInstance().getMainActivity().hidePopUps();
                        }
                    });
                }
            }
        });

        subtitle2View = (TextView) rootView.findViewById(R.id.subtitle2);
        subtitle2View.setTypeface(textFontRegular);

        subtitle3View = (TextView) rootView.findViewById(R.id.subtitle3);
        subtitle3View.setTypeface(textFontRegular);

        subtitle4View = (TextView) rootView.findViewById(R.id.subtitle4);
        subtitle4View.setTypeface(textFontRegular);

        text6View = (TextView) rootView.findViewById(R.id.text6);
        text6View.setTypeface(textFontRegular);

        text7View = (TextView) rootView.findViewById(R.id.text7);
        text7View.setTypeface(textFontRegular);

        text8View = (TextView) rootView.findViewById(R.id.text8);
        text8View.setTypeface(textFontRegular);

        text9View = (TextView) rootView.findViewById(R.id.text9);
        text9View.setTypeface(textFontRegular);

        // Runs after the dot views are bound, since it sets their visibility and highlights the
        // first one.
        setupCarousel();

        // setTexts needs every text view above to be bound already, or it stops at the first
        // unbound one.
        setTexts();

        // After 500 ms the products of this type held by the service are read straight into the
        // field, so clicks and redeemProduct can find a product even if no onProductsLoaded
        // callback has arrived. This path does not call updatePrice, and if onProductsLoaded ran
        // first, its list is replaced by this one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                products = productService.getProductsByType("PRODUCTO_WUAKI");
            }
        }, 500);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Builds the adapter and shows one dot per image for two to six images. One image keeps the
     * row visible with every dot gone, no images hide the row, and a longer array matches no
     * branch and leaves visibility as the layout set it. With the six entries here, the six-image
     * branch is the one taken.
     */
    private void setupCarousel() {
        int[] images = new int[] {
                R.drawable.film_posters_template_1,
                R.drawable.film_posters_template_2,
                R.drawable.film_posters_template_3,
                R.drawable.film_posters_template_4,
                R.drawable.film_posters_template_5,
                R.drawable.film_posters_template_6,
        };

        imageAdapter = new CatalogoImagenesWuakiArrayAdapter(images);
        carousel.setAdapter(imageAdapter);

        // Tells the carousel the adapter's pages are ready to be drawn.
        imageAdapter.notifyDataSetChanged();

        if(images.length == 0) {
            ballView1.setVisibility(View.GONE);
            ballView2.setVisibility(View.GONE);
            ballView3.setVisibility(View.GONE);
            ballView4.setVisibility(View.GONE);
            ballView5.setVisibility(View.GONE);
            ballView6.setVisibility(View.GONE);
            ballsContainer.setVisibility(View.GONE);
        } else if(images.length == 1) {
            ballView1.setVisibility(View.GONE);
            ballView2.setVisibility(View.GONE);
            ballView3.setVisibility(View.GONE);
            ballView4.setVisibility(View.GONE);
            ballView5.setVisibility(View.GONE);
            ballView6.setVisibility(View.GONE);
            ballsContainer.setVisibility(View.VISIBLE);
        } else if(images.length == 2) {
            ballView1.setVisibility(View.VISIBLE);
            ballView2.setVisibility(View.VISIBLE);
            ballView3.setVisibility(View.GONE);
            ballView4.setVisibility(View.GONE);
            ballView5.setVisibility(View.GONE);
            ballView6.setVisibility(View.GONE);
            ballsContainer.setVisibility(View.VISIBLE);
        } else if(images.length == 3) {
            ballView1.setVisibility(View.VISIBLE);
            ballView2.setVisibility(View.VISIBLE);
            ballView3.setVisibility(View.VISIBLE);
            ballView4.setVisibility(View.GONE);
            ballView5.setVisibility(View.GONE);
            ballView6.setVisibility(View.GONE);
            ballsContainer.setVisibility(View.VISIBLE);
        } else if(images.length == 4) {
            ballView1.setVisibility(View.VISIBLE);
            ballView2.setVisibility(View.VISIBLE);
            ballView3.setVisibility(View.VISIBLE);
            ballView4.setVisibility(View.VISIBLE);
            ballView5.setVisibility(View.GONE);
            ballView6.setVisibility(View.GONE);
            ballsContainer.setVisibility(View.VISIBLE);
        } else if(images.length == 5) {
            ballView1.setVisibility(View.VISIBLE);
            ballView2.setVisibility(View.VISIBLE);
            ballView3.setVisibility(View.VISIBLE);
            ballView4.setVisibility(View.VISIBLE);
            ballView5.setVisibility(View.VISIBLE);
            ballView6.setVisibility(View.GONE);
            ballsContainer.setVisibility(View.VISIBLE);
        } else if(images.length == 6) {
            ballView1.setVisibility(View.VISIBLE);
            ballView2.setVisibility(View.VISIBLE);
            ballView3.setVisibility(View.VISIBLE);
            ballView4.setVisibility(View.VISIBLE);
            ballView5.setVisibility(View.VISIBLE);
            ballView6.setVisibility(View.VISIBLE);
            ballsContainer.setVisibility(View.VISIBLE);
        }

        // The first page is marked here instead of waiting for a page change from the listener.
        highlightBall(0);
    }

    /**
     * Paints the dot at position 0 to 5 blue and the other five white. Any other position matches
     * no case and leaves the dots unchanged, and any exception is printed rather than thrown.
     */
    private void highlightBall(int position) {
        try {
            switch (position) {
                case 0: {
                    ballView1.setBackgroundResource(R.drawable.bola_azul_con_borde);
                    ballView2.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    ballView3.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    ballView4.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    ballView5.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    ballView6.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    break;
                }
                case 1: {
                    ballView1.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    ballView2.setBackgroundResource(R.drawable.bola_azul_con_borde);
                    ballView3.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    ballView4.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    ballView5.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    ballView6.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    break;
                }
                case 2: {
                    ballView1.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    ballView2.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    ballView3.setBackgroundResource(R.drawable.bola_azul_con_borde);
                    ballView4.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    ballView5.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    ballView6.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    break;
                }
                case 3: {
                    ballView1.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    ballView2.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    ballView3.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    ballView4.setBackgroundResource(R.drawable.bola_azul_con_borde);
                    ballView5.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    ballView6.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    break;
                }
                case 4: {
                    ballView1.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    ballView2.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    ballView3.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    ballView4.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    ballView5.setBackgroundResource(R.drawable.bola_azul_con_borde);
                    ballView6.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    break;
                }
                case 5: {
                    ballView1.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    ballView2.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    ballView3.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    ballView4.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    ballView5.setBackgroundResource(R.drawable.bola_blanca_con_borde);
                    ballView6.setBackgroundResource(R.drawable.bola_azul_con_borde);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills every text view with its localized string except text2View, which holds the price from
     * updatePrice. An exception, for example from views not yet bound, is printed and skips the
     * assignments after the failing one.
     */
    private void setTexts() {
        try {
            titleView.setText(Language.getLocalizedString("viewCatalogoWuakiTitle"));
            subtitleView.setText(Language.getLocalizedString("viewCatalogoWuakiSubtitle"));
            text1View.setText(Language.getLocalizedString("viewCatalogoWuakiText1"));
            text3View.setText(Language.getLocalizedString("viewCatalogoWuakiText3"));
            text4View.setText(Language.getLocalizedString("viewCatalogoWuakiText4"));
            text5View.setText(Language.getLocalizedString("viewCatalogoWuakiText5"));
            buyButton.setText(Language.getLocalizedString("viewCatalogoWuakiBoton"));
            subtitle2View.setText(Language.getLocalizedString("viewCatalogoWuakiSubtitle2"));
            subtitle3View.setText(Language.getLocalizedString("viewCatalogoWuakiSubtitle3"));
            subtitle4View.setText(Language.getLocalizedString("viewCatalogoWuakiSubtitle4"));
            text6View.setText(Language.getLocalizedString("viewCatalogoWuakiText6"));
            text7View.setText(Language.getLocalizedString("viewCatalogoWuakiText7"));
            text8View.setText(Language.getLocalizedString("viewCatalogoWuakiText8"));
            text9View.setText(Language.getLocalizedString("viewCatalogoWuakiText9"));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the service's callbacks from reaching this fragment once it is destroyed.
        productService.removeView(this);
        super.onDestroy();
    }

    /**
     * Reached from the confirm popup and from the retry buttons in onRedeemResult. The loader is
     * hidden first and shown again only when a purchase request is actually sent. A product that
     * fails any check ends here with no request outstanding.
     */
    private void redeemProduct() {
        References.getInstance().getMainActivity().hidePopUps();

        References.getInstance().getMainActivity().showLoader(false);

        if(products != null && products.size() > 0) {
            Product product = products.get(0);

            if (!product.isVisible() && product.isAvailable()) {
                if (product.isFeatured()) {
                    References.getInstance().getMainActivity().showLoader(true);
                    // Of the callbacks in this class, onRedeemResult and
                    // onInsufficientPointsToRedeem hide this loader again.
                    productService.requestProductPurchase(product);
                }
            }
        }
    }

    @Override
    public void onProductsLoaded(RealmResults<Product> result, String type) {
        // Loads of any other type are ignored, which leaves the loader and the price as they were.
        if(type.equals("PRODUCTO_WUAKI")) {
            References.getInstance().getMainActivity().showLoader(false);
            products = result;
            // Runs on every load of this type, so a refresh reload records the impressions
            // again.
            productService.trackProductImpressions(products, "Jueves de cine", "Wuaki");

            // Writes the first product's price into text2View.
            updatePrice();
        }
    }

    /**
     * Formats the first product's price with the same steps as the buy click: 3.99 becomes "3,99"
     * and 10.0 becomes "10". With no products it returns without touching text2View.
     */
    private void updatePrice() {
        if(products != null && products.size() > 0) {
            Product product = products.get(0);
            String price = String.format("%.2f", product.getPrice());
            price = price.replace(".", ",");
            if(price.substring(price.length()-3).equals(",00")) {
                price = price.substring(0, price.length()-3);
            }
            text2View.setText(price);
        }
    }

    @Override
    public void onRedeemResult(JSONObject result) {

        // When no products are held, nothing happens, not even hiding the loader.
        if(products != null && products.size() > 0) {
            Product product = products.get(0);
            References.getInstance().getMainActivity().showLoader(false);

            String status = JsonReader.getString(result, "status");
            // On "ok" the profile is reloaded and a popup greets the user by profile name. Its
            // single button closes it and navigates to HomeViewFragment.
            if (status.equals("ok")) {
                ProfileService.getInstance().loadProfile();

                References.getInstance().getMainActivity().showPopUp("POP_UP_WUAKI", Language.getLocalizedString("viewCatalogoWuakiPopUp2Text1") + " " + ProfileService.getInstance().getProfile().getName() + "!", null, Language.getLocalizedString("viewCatalogoWuakiPopUp2Text2"), null, Language.getLocalizedString("viewCatalogoWuakiPopUp2Button1"), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        References.getInstance().getMainActivity().hidePopUps();
                        References.getInstance().getMainActivity().navigateToFragment(HomeViewFragment.class.getName(), Constants.animationGoRight);
                    }
                }, null);

            } else {
                // Check error
                String errorCode = JsonReader.getString(result, "code");
                // Both fields are read from the same result, and errorMsg is used only by the
                // second popup below.
                String errorMsg = JsonReader.getString(result, "message");
                // Only the code's start is compared. CONEX and NATAP codes show the
                // fixed connection message; any other code shows the server's message. Both popups
                // retry through redeemProduct.
                if(errorCode.startsWith("CONEX") || errorCode.startsWith("NATAP")) {
                    References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, Language.getLocalizedString("viewPopUpReedemIntangibleProductConnectionMsg"), errorCode, Language.getLocalizedString("viewPopUpConexionBoton"), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            redeemProduct();
                        }
                    }, null);
                } else {
                    References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, errorMsg, errorCode, Language.getLocalizedString("viewPopUpConexionBoton"), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            redeemProduct();
                        }
                    }, null);
                }

                // Both error branches also send the failure to GTM. The label is "error:" followed
                // by the code, and the screen name, gender, user ID and language go with it.
                Map eventParams = new HashMap<String, String>();
                eventParams.put("event_category","catalogo/confirmar producto puntos/error");
                eventParams.put("event_action","volver a intentar");
                eventParams.put("event_label","error:" + errorCode);

                Map<String, String> screenParams = new HashMap<String, String>();
                screenParams.put("screenName","Catalogo/Confirmar producto puntos/Error");
                screenParams.put("gender", ProfileService.getInstance().getProfile().getSexo());
                screenParams.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                screenParams.put("language", References.getInstance().getLanguage());

                GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), eventParams, screenParams);
            }
        }
    }

    @Override
    public void onCheckoutResult(JSONObject result) {

    }

    @Override
    public void onCartCreated(JSONObject result) {

    }

    @Override
    public void onPaymentMethodsLoaded(JSONObject result) {

    }

    @Override
    public void onProfileUpdateResult(JSONObject result) {

    }

    @Override
    public void onInsufficientPointsToRedeem() {

        References.getInstance().getMainActivity().showLoader(false);

        // Not enough points
        References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpCatalogFaltanPuntosTitulo"), null, Language.getLocalizedString("viewPopUpCatalogFaltanPuntosMsg"), null, Language.getLocalizedString("viewPopUpCatalogFaltanPuntosBoton"), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                References.getInstance().getMainActivity().hidePopUps();
                References.getInstance().getMainActivity().navigateToFragment(HomeViewFragment.class.getName(), Constants.animationGoRight);
            }
        }, null);
    }

    @Override
    public void onHeightChanged(int idProduct) {

    }

    @Override
    public void onTpvError() {

    }

    @Override
    public void onProfileUpdated() {

    }

    @Override
    public void onProductsUpdated(List<String> products) {

        if(this.products != null && this.products.size() > 0) {
            if (products.contains(this.products.get(0).getProductCode())) {
                updatePrice();
            }
        }
    }

    @Override
    public void onCartUpdated(int idProduct, float pricePoints, float price2, RealmResults<Product> selectedProducts) {

    }
}
