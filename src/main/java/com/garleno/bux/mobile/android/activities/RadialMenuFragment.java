/*
 * Builds a radial menu widget each time the fragment's view is created and wires every menu entry
 * to a screen change through the main activity. The centre item starts a QR scan. The ring holds
 * four items, two of which open submenus: a fixed pair of coupon entries, and one entry per stored
 * product category whose click behaviour depends on the category type. A layout listener sizes the
 * centre and rings from the root view's width on every layout pass. A back button passed in from
 * outside is polled until the widget exists, and refresh redraws the menu and returns to the home
 * screen.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.view.BaseInterfaceView;
import com.garleno.bux.mobile.android.models.ProductCategory;
import com.garleno.bux.mobile.android.services.AccountService;
import com.garleno.bux.mobile.android.services.CouponService;
import com.garleno.bux.mobile.android.services.ProductService;
import com.garleno.bux.mobile.android.utils.qr.QrScanner;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.view.PixelUtil;
import com.garleno.bux.mobile.android.utils.view.radialMenu.RadialMenuItem;
import com.garleno.bux.mobile.android.utils.view.radialMenu.RadialMenuWidget;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * The dynamic fragment for the radial menu
 *
 */
public class RadialMenuFragment extends Fragment implements BaseInterfaceView {

    /**
     * Application view in charge of showing the menu
     */
    private View rootView;

    /**
     * Radial menu widget
     */
    private RadialMenuWidget radialWidget;

    /**
     * Radial menu options
     */
    public RadialMenuItem solidarityItem, raffleItem, closeItem, couponsItem, digitalCouponsItem, printItem, catalogItem;

    /**
     * Subitems of the coupons option and of the catalog option
     */
    private List<RadialMenuItem> couponItems = new ArrayList<RadialMenuItem>(), categoryItems = new ArrayList<RadialMenuItem>();

    /**
     * Service for the management of the available coupons
     */
    private CouponService couponService;

    /**
     * Service for the management of the available categories
     */
    private ProductService productService;

    /**
     * Button in the lower part of the screen to navigate back to the previous option
     */
    private Button backButton;

    /**
     * Invalidates the radial menu and sends you to the home view
     */
    @Override
    public void refresh() {
        // Does nothing before onCreateView has created the widget; any exception from the redraw
        // or the navigation is printed and swallowed, so callers never see a failure.
        try {
            if (radialWidget != null) {
                radialWidget.invalidate();

                References.getInstance().getMainActivity().navigateToFragment(HomeViewFragment.class.getName(), Constants.animationKeepFix);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries to attach a handler to the back button to navigate to the previous view
     *
     * @param backButton The button for navigating to the previous option
     */
    public void attachBackButton(Button backButton) {
        // Only the first button passed in gets a click listener, so the repeated calls made by the
        // posted runnable below do not stack listeners on the same button.
        if (this.backButton == null) {
            this.backButton = backButton;

            this.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Scales the pressed button from 75% to full size around its own centre over
                    // 200 ms; the menu steps back only once this animation ends.
                    Animation effect = new ScaleAnimation(0.75f, 1, 0.75f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                    effect.setDuration(200);
                    effect.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The field is read when the animation ends, so this uses whichever
                            // widget the fragment holds at that moment; invalidate forces a redraw
                            // so the previous level appears at once.
                            radialWidget.goBack();
                            radialWidget.invalidate();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    view.startAnimation(effect);
                }
            });
        }

        // Retry until the widget exists, then hand the button over to it
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after each call. While the widget is still null it calls this method
                // again, which posts another check, so polling repeats every half second until
                // onCreateView has run. The widget then receives this call's argument, not the
                // field.
                if (radialWidget == null) {
                    attachBackButton(backButton);
                } else {
                    radialWidget.setBackButton(backButton);
                }
            }
        }, 500);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Services are fetched on every view creation; the category list from the product service
        // drives the catalog submenu below.
        couponService = CouponService.getInstance();
        productService = ProductService.getInstance();

        final RealmResults<ProductCategory> categories = productService.getAllCategories();

        this.rootView = inflater.inflate(R.layout.radial_menu, container, false);
        // A new widget replaces any earlier one each time the view is created, and it takes the
        // main activity as its context.
        radialWidget = new RadialMenuWidget(References.getInstance().getMainActivity());

        //Close
        closeItem = new RadialMenuItem("Cerrar", null, null);
        closeItem.setIcon("iconomenuqr");
        closeItem.setClickListener(new RadialMenuItem.RadialMenuItemClickListener() {
            @Override
            public void execute() {
                QrScanner.startScan();
            }
        });

        //Print
        printItem = new RadialMenuItem("Imprimir", null, null);
        printItem.setIcon("iconomenuimprimir");
        printItem.setClickListener(new RadialMenuItem.RadialMenuItemClickListener() {

            @Override
            public void execute() {
                References.getInstance().getMainActivity().navigateToFragment(ImprimirCuponesPaso1ViewFragment.class.getName(), Constants.animationGoRight);
            }
        });

        //Digital coupons
        digitalCouponsItem = new RadialMenuItem("Cupones Digitales", null, null);
        digitalCouponsItem.setIcon("iconomenucuponesdigitales");
        digitalCouponsItem.setClickListener(new RadialMenuItem.RadialMenuItemClickListener() {
            @Override
            public void execute() {
                References.getInstance().getMainActivity().navigateToFragment(DigitalCouponStep1ViewFragment.class.getName(), Constants.animationGoRight);
            }
        });

        //Coupons
        couponsItem = new RadialMenuItem("Cupones", null, null);
        couponsItem.setIcon("iconomenucupones");
        // The child lists are fields that outlive a recreated view, so they are cleared before
        // refilling; without this, a second onCreateView would show each entry twice.
        couponItems.clear();
        couponItems.add(printItem);
        couponItems.add(digitalCouponsItem);
        couponsItem.setChildren(couponItems);

        //Solidarity smile
        solidarityItem = new RadialMenuItem("Solidario", null, null);
        solidarityItem.setIcon("iconomenusolidario");
        solidarityItem.setClickListener(new RadialMenuItem.RadialMenuItemClickListener() {
            @Override
            public void execute() {
                References.getInstance().getMainActivity().navigateToFragment(SonrisasSolidariasFragment.class.getName(), Constants.animationGoRight);
            }
        });

        //Catalog
        catalogItem = new RadialMenuItem("Catalogo", null, null);
        catalogItem.setIcon("iconomenucatalogo");
        categoryItems.clear();

        // Adds one submenu entry per stored category, in the order the query returns them; with no
        // categories, the catalog item gets an empty child list.
        for (int i = 0; i < categories.size(); i++) {
            final ProductCategory category = categories.get(i);
            byte[] buffer = category.getIconEsData();

            // When the language is "ca", the icon bytes come from getIconCaData instead of
            // getIconEsData.
            if (References.getInstance().getLanguage().equals("ca"))
                buffer = category.getIconCaData();

            // The item receives both the icon bytes chosen above and the category's image URL; the
            // click listener later reads the captured final category.
            RadialMenuItem o = new RadialMenuItem(category.getName(), null, buffer);
            o.setIcon(category.getImageUrl());
            o.setClickListener(new RadialMenuItem.RadialMenuItemClickListener() {

                @Override
                public void execute() {
                    //Save code so that the next view can use it
                    References.getInstance().setAuctionId(category.getCategoryId());

                    // The category id is stored first in all three cases. Tangible and intangible
                    // categories open their own catalog screens; any other type shows the loader
                    // and passes the category URL to the account service's session retry instead
                    // of navigating here.
                    if (category.getType().equals(Constants.typeTangible)) {
                        References.getInstance().getMainActivity().navigateToFragment(CatalogoPaso1ViewFragment.class.getName(), Constants.animationGoRight);
                    } else if (category.getType().equals(Constants.typeIntangible)) {
                        References.getInstance().getMainActivity().navigateToFragment(CatalogoIntangibleViewFragment.class.getName(), Constants.animationGoRight);
                    } else {
                        References.getInstance().getMainActivity().showLoader(true);

                        AccountService.getInstance().retryWithSession(category.getUrl());
                    }
                }
            });

            categoryItems.add(o);
        }
        catalogItem.setChildren(categoryItems);

        //Raffle
        raffleItem = new RadialMenuItem("Sorteos", null, null);
        raffleItem.setIcon("iconomenusorteos");
        raffleItem.setClickListener(new RadialMenuItem.RadialMenuItemClickListener() {

            @Override
            public void execute() {
                References.getInstance().getMainActivity().navigateToFragment(PromosViewFragment.class.getName(), Constants.animationGoRight);
            }

        });

        // Speed 0 is set before any item is added. Each icon is a quarter of the screen width in
        // both dimensions, converted to dp; for example, a 1080 px wide screen gives 270 px before
        // conversion.
        radialWidget.setAnimationSpeed(0);
        radialWidget.setIconSize(PixelUtil.pxToDp(References.getInstance().getMainActivity().getApplicationContext(), References.getInstance().getMainActivity().getScreenWidth() / 4), PixelUtil.pxToDp(References.getInstance().getMainActivity().getApplicationContext(), References.getInstance().getMainActivity().getScreenWidth() / 4));
        // The close item sits in the centre, and the four top-level items are added in this list's
        // order: coupons, raffle, catalog, solidarity.
        radialWidget.setCenterCircle(closeItem);
        radialWidget.addMenuItems(new ArrayList<RadialMenuItem>() {{
            add(couponsItem);
            add(raffleItem);
            add(catalogItem);
            add(solidarityItem);
        }});
        // The widget is shown in the inflated root view before its centre and ring sizes are
        // known; those arrive with the first layout pass below.
        radialWidget.show(rootView);

        // Runs on every layout change, so rotation or resizing recomputes the geometry from the
        // root view's current size, using integer division.
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The centre is the middle of the root view; for example, a 1080 by 1920 root
                // gives 540, 960.
                RadialMenuFragment.this.radialWidget.setCenterLocation(rootView.getWidth() / 2, rootView.getHeight() / 2);

                // For a 1080 px wide root, both rings get bounds from 180 px (width / 6) to 480 px
                // (width / 2 - 60) before dp conversion, and the centre circle also gets 180 px;
                // the inner and outer rings receive identical values.
                RadialMenuFragment.this.radialWidget.setInnerRingRadius(PixelUtil.pxToDp(References.getInstance().getMainActivity().getApplicationContext(), rootView.getWidth() / 6), PixelUtil.pxToDp(References.getInstance().getMainActivity().getApplicationContext(), rootView.getWidth() / 2 - 60));
                RadialMenuFragment.this.radialWidget.setOuterRingRadius(PixelUtil.pxToDp(References.getInstance().getMainActivity().getApplicationContext(), rootView.getWidth() / 6), PixelUtil.pxToDp(References.getInstance().getMainActivity().getApplicationContext(), rootView.getWidth() / 2 - 60));
                RadialMenuFragment.this.radialWidget.setCenterCircleRadius(PixelUtil.pxToDp(References.getInstance().getMainActivity().getApplicationContext(), rootView.getWidth() / 6));
            }
        });
        return this.rootView;
    }
}
