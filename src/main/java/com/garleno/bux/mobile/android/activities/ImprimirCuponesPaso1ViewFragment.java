/*
 * Builds the first coupon-printing screen and keeps it in step with the shared coupon service.
 * onCreateView registers the fragment with CouponService, inflates the list with its header and
 * grid footer, and fills the cart totals and any cached coupons. It then starts a fresh load for
 * origin "IMPRIMIR", and the service answers through onCouponsLoaded and onCartUpdated. The
 * fragment must stay registered from onCreateView until onDestroy removes it. Navigation buttons
 * share the main activity's last-action time, so a tap is ignored within Constants.timeoutMillis
 * of any earlier guarded action. onStart sends the screen view, with the parameters set in
 * onCreate, to GTM.
 */
package com.garleno.bux.mobile.android.activities;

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
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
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
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.view.PixelUtil;

import io.realm.RealmResults;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * First step of printing coupons. It lists special coupons in the ListView and regular ones in a
 * two-column grid in its footer. It shows the cart points and savings and leads to step 2. Of the
 * CouponInterfaceView callbacks only coupons, cart summary, missing points and refresh act here.
 */
public class ImprimirCuponesPaso1ViewFragment extends Fragment implements CouponInterfaceView {

    private View rootView;

    /**
     * Set and registered in onCreateView, so refresh and the other service callbacks need that
     * method to have run first.
     */
    private CouponService couponService;
    /**
     * The last special-coupon list drawn, kept only so onCouponsLoaded can tell whether new
     * results differ. It stays null until the first draw.
     */
    private RealmResults<Coupon> specialCoupons;
    /**
     * The last regular-coupon list drawn in the grid. It is compared with incoming results in the
     * same way as the special list.
     */
    private RealmResults<Coupon> coupons;

    private Button goToStep2Button;
    private ImageButton helpButton;

    private TextView selectCouponText;
    private TextView puntosLabel;
    private TextView puntosValue;
    private TextView ahorroLabel;
    private TextView ahorroValue;

    private ListView couponListView;
    private GridView gridView;
    private LinearLayout loaderContainer;
    private ImageView loaderImage;

    /**
     * Screen name, level and language go in during onCreate. onStart replaces the map with the one
     * returned by addUserParams.
     */
    private Map<String, String> trackingParams = new HashMap<>();

    // Updates the labels with the localized texts
    private void updateLabels() {
        // Any failure here, such as a view not yet bound, is printed and leaves the labels
        // unchanged.
        try {
            goToStep2Button.setText(Language.getLocalizedString("viewImprimirCuponBotonGoToStep2"));
            selectCouponText.setText(Language.getLocalizedString("viewImprimirCuponSeleccionarCuponText"));
            puntosLabel.setText(Language.getLocalizedString("viewImprimirCuponPuntosLabel"));
            ahorroLabel.setText(Language.getLocalizedString("viewImprimirCuponAhorroLabel"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Draws a bitmap with a text inside
    // Its purpose is to draw a counter (of coupons, for example) over the
    // floating shopping cart
    public Bitmap drawCountBadge(String text) {
        // The text size is scaled by densityDpi / 160, the same dp-to-pixel factor used elsewhere
        // in this class. At 480 dpi the factor is 3.0, so the 14 dp text is 42 px.
        Resources resources = References.getInstance().getMainActivity().getResources();
        float scale = resources.getDisplayMetrics().densityDpi / 160.0f;

        Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.icono_circulo_cesta);
        Bitmap.Config bitmapConfig = bitmap.getConfig();

        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }

        // Canvas can only draw on a mutable bitmap, so the decoded resource is copied as mutable.
        // When the config is null, ARGB_8888 is used instead.
        bitmap = bitmap.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize((float) (14 * scale));
        paint.setTypeface(References.getInstance().getRegularTypeface());

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Centers the text horizontally. y is the text baseline, set half the text height below
        // the middle so the glyphs sit vertically centered. For a 60 px icon and text 20 px wide
        // and 30 px tall, x = 20 and y = 45.
        int x = (bitmap.getWidth() - bounds.width()) / 2;
        int y = (bitmap.getHeight() + bounds.height()) / 2;

        canvas.drawText(text, x, y, paint);

        return bitmap;
    }

    @Override
    public void refresh() {
        // Asks the service to load coupons again for the current screen with origin "IMPRIMIR",
        // then re-applies the localized labels.
        this.couponService.startSpecialCoupons(References.getInstance().getCurrentScreen(), true, "IMPRIMIR");
        this.updateLabels();
    }

    @Override
    public void onCommercesLoaded(RealmResults<DigitalCommerce> digitalCommerces) {
    }

    @Override
    public void onPhotosLoaded(RealmResults<Photo> photos) {
    }

    @Override
    public void onCashbackAction(JSONObject coupon) {
    }

    @Override
    public void onPhotoDeleted(JSONObject coupon) {
    }

    @Override
    public void onRequestedAmountResponse(JSONObject coupon) {
    }

    @Override
    public void onCashbackSent(JSONObject coupon) {
    }

    @Override
    public void onCouponAction(JSONObject coupon) {
    }

    @Override
    public void onPrintResponse(JSONObject coupon) {
    }

    @Override
    public void onCouponsLoaded(RealmResults<Coupon> specialCoupons, RealmResults<Coupon> coupons) {
        // If results really differ from the last downloaded ones, refresh the
        // list
        boolean theSame = false;

        // The lists count as the same only when both match element by element in size and coupon
        // code order. A first call, with the stored lists null, always redraws.
        if (this.specialCoupons != null && this.specialCoupons.size() == specialCoupons.size()) {
            theSame = true;

            // We compare all of them
            for (int cont = 0; cont < specialCoupons.size() && theSame; cont++) {
                if (!specialCoupons.get(cont).getCouponCode().equals(this.specialCoupons.get(cont).getCouponCode())) {
                    theSame = false;
                }
            }
        }

        // When the special lists already differ, theSame is false, so this loop does not run and
        // the result stays false.
        if (this.coupons != null && this.coupons.size() == coupons.size()) {
            // We compare all of them
            for (int cont = 0; cont < coupons.size() && theSame; cont++) {
                if (!coupons.get(cont).getCouponCode().equals(this.coupons.get(cont).getCouponCode())) {
                    theSame = false;
                }
            }
        } else {
            theSame = false;
        }

        if (!theSame) {
            CuponazoArrayAdapter cuponazoArrayAdapter;
            CuponArrayAdapter cuponArrayAdapter;

            // The special coupons fill the ListView rows, between the header and footer added in
            // onCreateView.
            cuponazoArrayAdapter = new CuponazoArrayAdapter(References.getInstance().getMainActivity()
                    .getBaseContext(), specialCoupons, "IMPRIMIR");
            couponListView.setAdapter(cuponazoArrayAdapter);

            cuponArrayAdapter = new CuponArrayAdapter(References.getInstance().getMainActivity()
                    .getBaseContext(), coupons, "IMPRIMIR");

            // Each grid row is given 280 dp and rows hold two coupons, so the row count is
            // coupons.size() / 2 rounded up. With 5 coupons at 320 dpi (scale 2.0), px is 560 and
            // the grid is 3 * 560 = 1680 px tall. An empty list gives height 0.
            float scale = References.getInstance().getMainActivity().getResources().getDisplayMetrics().densityDpi / 160.0f;
            float dpValue = 140 * 2;
            float px = dpValue * scale;
            int height = 0;

            if (coupons.size() % 2 == 0) {
                height = (coupons.size() / 2) * Math.round(px);
            } else {
                height = ((coupons.size() + 1) / 2) * Math.round(px);
            }

            // The grid sits in a ListView footer, so it is given a fixed height and the outer list
            // does the scrolling.
            gridView.getLayoutParams().height = height;
            gridView.setAdapter(cuponArrayAdapter);
            gridView.requestLayout();

            // The loader image's background must be an AnimationDrawable, as set up in
            // onCreateView. Here it is stopped and hidden once coupons are drawn.
            AnimationDrawable loaderAnimation = (AnimationDrawable) this.loaderImage
                    .getBackground();
            loaderAnimation.stop();

            loaderContainer.setVisibility(LinearLayout.GONE);

            // Stored only after a redraw, so the next call compares against what is on screen.
            this.specialCoupons = specialCoupons;
            this.coupons = coupons;
        }
    }

    @Override
    public void onPointsResponse(JSONObject data) {
    }

    @Override
    public void onCartUpdated(String origin, int totalCartElements, float totalPoints, float totalSavings, float totalCoupons, RealmResults<Coupon> cartCoupons) {
        // Cart updates from any other origin are ignored.
        if ("IMPRIMIR".equals(origin)) {
            try {
                // The badge is drawn for every count, including 0.
                final BitmapDrawable cartIcon = new BitmapDrawable(References.getInstance().getMainActivity().getResources(), this.drawCountBadge("" + totalCartElements));

                if (totalCartElements > 0) {
                    this.goToStep2Button.setEnabled(true);

                    // With items in the cart, the button is enabled at once but the badge is
                    // applied 600 ms later on the main looper. With an empty cart, the zero badge
                    // is applied immediately.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goToStep2Button.setCompoundDrawablesWithIntrinsicBounds(null, null, cartIcon, null);
                        }
                    }, 600);
                } else {
                    this.goToStep2Button.setEnabled(false);
                    this.goToStep2Button.setCompoundDrawablesWithIntrinsicBounds(null, null, cartIcon, null);
                }

                // Formats with two decimals in the default locale, turns a dot into a comma and
                // drops a trailing ",00". For example, 12.5 becomes "12,50" and 3.0 becomes "3,00"
                // and then "3".
                String points = String.format("%.2f", totalPoints);
                points = points.replace(".", ",");
                if (points.substring(points.length() - 3).equals(",00"))
                    points = points.substring(0, points.length() - 3);

                String savings = String.format("%.2f", totalSavings);
                savings = savings.replace(".", ",");
                if (savings.substring(savings.length() - 3).equals(",00"))
                    savings = savings.substring(0, savings.length() - 3);

                this.puntosValue.setText(points);
                // The currency sign comes from Html.fromHtml, and its text is appended after the
                // formatted savings.
                this.ahorroValue.setText(savings + Html.fromHtml("&#8364;"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onProfileUpdated() {

    }

    @Override
    public void onCashbackTradesLoaded(RealmResults<CashbackTrade> cashbacks, String origin, boolean showOnlyAvailable) {
    }

    @Override
    public void onNotEnoughPoints() {
        // Shows a warning pop-up with a localized title, message and button. Clicking the button
        // hides the pop-ups and goes to the home screen.
        References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpReedemPrintCouponFaltanPuntosTitulo"), null, Language.getLocalizedString("viewPopUpReedemPrintCouponFaltanPuntosMsg"), null, Language.getLocalizedString("viewPopUpReedemPrintCouponFaltanPuntosBoton"), null, new View.OnClickListener() {
            public void onClick(View v) {
                // If user clicks, redirect him to home
                References.getInstance().getMainActivity().hidePopUps();
                References.getInstance().getMainActivity().navigateToFragment(HomeViewFragment.class.getName(), Constants.animationGoRight);
            }
        }, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These fixed values are the base of the tracking data sent in onStart.
        this.trackingParams.put("screenName", "Bodegón de cupones");
        this.trackingParams.put("level1", "Bodegón de cupones");
        this.trackingParams.put("language", References.getInstance().getLanguage());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        this.couponService = CouponService.getInstance();
        // Registers this fragment to receive CouponService callbacks. onDestroy unregisters it.
        this.couponService.addView(this);

        final Typeface typeface = References.getInstance().getRegularTypeface();
        References.getInstance().getMainActivity();

        this.rootView = inflater.inflate(R.layout.fragment_imprimir_cupon_paso1, container, false);

        this.goToStep2Button = (Button) this.rootView.findViewById(R.id.goToStep2);
        this.goToStep2Button.setTypeface(typeface);
        this.goToStep2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = new Date().getTime();
                // Navigates only when more than Constants.timeoutMillis have passed since the last
                // guarded action in the main activity, which also records this tap as the new last
                // action.
                if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < now) {
                    References.getInstance().getMainActivity().setLastActionTime(now);
                    References.getInstance().getMainActivity().navigateToFragment(ImprimirCuponesPaso2ViewFragment.class.getName(), Constants.animationGoRight);
                }
            }
        });

        // Runs before each draw of the button and records a point near the badge: 25 dp in from
        // the right edge and 20 dp below the top. It is stored in the main activity under this
        // fragment's class name. Returning true lets the draw go ahead.
        this.goToStep2Button.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        int[] location = new int[2];
                        goToStep2Button.getLocationOnScreen(location);
                        // X position is the right edge of the button minus 25 dp
                        int x = location[0] + goToStep2Button.getMeasuredWidth() - PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 25);
                        // Y position is the top of the button plus 20 dp
                        int y = location[1] + PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(), 20);
                        // We set the coordinates
                        References.getInstance().getMainActivity().rememberTouchPosition(x, y, ImprimirCuponesPaso1ViewFragment.class.getName());
                        return true;
                    }
                });

        this.puntosLabel = (TextView) this.rootView.findViewById(R.id.imprimir_cupon_puntos_label);
        this.puntosLabel.setTypeface(typeface);

        this.puntosValue = (TextView) this.rootView.findViewById(R.id.imprimir_cupon_puntos_value);
        this.puntosValue.setTypeface(typeface);

        this.ahorroLabel = (TextView) this.rootView.findViewById(R.id.imprimir_cupon_ahorro_label);
        this.ahorroLabel.setTypeface(typeface);

        this.ahorroValue = (TextView) this.rootView.findViewById(R.id.imprimir_cupon_ahorro_value);
        this.ahorroValue.setTypeface(typeface);

        // The casts below need the map to hold a boxed int under "totalCartElements" and boxed
        // floats under "totalPuntos" and "totalAhorro".
        Map generalSummary = this.couponService.getCouponTotals("IMPRIMIR");
        BitmapDrawable cartIcon;

        // Uses the cart totals already known to the service, so the button, badge and values are
        // correct before any callback arrives. An empty cart shows 0 points, 0 savings and a
        // disabled button.
        if ((int) generalSummary.get("totalCartElements") > 0) {
            cartIcon = new BitmapDrawable(References.getInstance().getMainActivity().getResources(), this.drawCountBadge("" + generalSummary.get("totalCartElements")));
            this.goToStep2Button.setEnabled(true);

            // Same formatting as onCartUpdated: two decimals, comma as separator, and ",00"
            // removed.
            String points = String.format("%.2f", (float) generalSummary.get("totalPuntos"));
            points = points.replace(".", ",");
            if (points.substring(points.length() - 3).equals(",00"))
                points = points.substring(0, points.length() - 3);

            String savings = String.format("%.2f", (float) generalSummary.get("totalAhorro"));
            savings = savings.replace(".", ",");
            if (savings.substring(savings.length() - 3).equals(",00"))
                savings = savings.substring(0, savings.length() - 3);

            this.puntosValue.setText("" + points);
            this.ahorroValue.setText(savings + Html.fromHtml("&#8364;"));
        } else {
            cartIcon = new BitmapDrawable(References.getInstance().getMainActivity().getResources(), this.drawCountBadge("0"));
            this.goToStep2Button.setEnabled(false);
            this.puntosValue.setText("0");
            this.ahorroValue.setText("0" + Html.fromHtml("&#8364;"));
        }

        // The badge sits on the right side of the button text.
        this.goToStep2Button.setCompoundDrawablesWithIntrinsicBounds(null, null, cartIcon, null);

        // Now, we render the coupon list

        // Coupon lists
        this.couponListView = (ListView) this.rootView.findViewById(R.id.listado_cuponazos);

        // "Selecciona el cupón" header
        RelativeLayout headerView = (RelativeLayout) inflater.inflate(
                R.layout.cuponazo_elemento_header, null);
        // The header and footer are added before any adapter is set on the list, which older
        // Android ListView versions require.
        this.couponListView.addHeaderView(headerView);

        this.selectCouponText = (TextView) headerView.findViewById(R.id.text);
        this.selectCouponText.setTypeface(typeface);

        this.helpButton = (ImageButton) headerView.findViewById(R.id.help_button);
        this.helpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // We avoid double clicking through a protection
                long now = new Date().getTime();
                if ((References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis) < now) {
                    References.getInstance().getMainActivity().setLastActionTime(now);

                    // We perform a nice animation. Let`s go
                    Animation animation = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
                    animation.setDuration(200);
                    view.startAnimation(animation);

                    // The listener that changes the screen
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // We change to the help screen
                            References.getInstance().getMainActivity().navigateToFragment(ImprimirCuponesAyudaViewFragment.class.getName(), Constants.animationGoRight);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }
        });

        // Coupon list: this consists of the GridView and the loader with it`s
        // sizes, etc
        LinearLayout couponListFooter = (LinearLayout) inflater.inflate(
                R.layout.cuponazo_elemento_footer, null);
        // The regular-coupon grid and the loader both live in this footer below the special
        // coupons.
        this.couponListView.addFooterView(couponListFooter);

        this.gridView = (GridView) couponListFooter.findViewById(R.id.gridview);
        this.loaderContainer = (LinearLayout) couponListFooter.findViewById(R.id.loaderContainer);
        this.loaderImage = (ImageView) couponListFooter.findViewById(R.id.loader);

        // Show the loader, sized to the screen height minus 350 dp, until the
        // coupons are loaded
        this.loaderContainer.setVisibility(LinearLayout.VISIBLE);
        WindowManager wm = (WindowManager) References.getInstance().getMainActivity().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // For a 1920 px tall screen at 480 dpi (scale 3.0), 350 dp is 1050 px, so the loader area
        // is 870 px tall.
        display.getSize(size);
        float scale = References.getInstance().getMainActivity().getResources().getDisplayMetrics().densityDpi / 160.0f;
        float dpValue = 175 * 2;
        float px = dpValue * scale;
        this.loaderContainer.getLayoutParams().height = size.y - Math.round(px);
        this.loaderContainer.requestLayout();

        // The loader runs until onCouponsLoaded stops it and hides its container.
        AnimationDrawable loaderAnimation = (AnimationDrawable) this.loaderImage.getBackground();
        loaderAnimation.start();

        // Empty coupon list until the coupons are obtained
        couponListView.setAdapter(null);

        // We update labels from the definition literals
        this.updateLabels();

        // We try to obtain the coupons. If they are empty, no problem, the
        // screen will progress until it has something
        Map couponsMap = this.couponService.getCouponLists();
        // Both entries are expected to be present. Cached coupons are shown right away, and the
        // load below refreshes them. onCouponsLoaded skips the redraw if the ids did not change.
        RealmResults<Coupon> specialCoupons = (RealmResults<Coupon>) couponsMap.get("specialCoupons");
        // Both entries are cast with no null check, so getCouponLists must return both keys.
        RealmResults<Coupon> coupons = (RealmResults<Coupon>) couponsMap.get("coupons");

        // When either cached list has coupons, they are drawn at once and the loader is hidden.
        // Otherwise the loader stays until the service calls back.
        if (specialCoupons.size() > 0 || coupons.size() > 0) {
            this.onCouponsLoaded(specialCoupons, coupons);
        }

        // Now, we try to obtain them
        this.couponService.startSpecialCoupons(References.getInstance().getCurrentScreen(), true, "IMPRIMIR");

        return this.rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters so that the service does not call this fragment after it is destroyed.
        this.couponService.removeView(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // We add the internal controls
        this.trackingParams = References.getInstance().getMainActivity().addUserParams(this.trackingParams);
        // Send to GTM the window`s entrance event and additional params
        GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), this.trackingParams);
    }
}
