/*
 * Drives the top bar shown while a user is signed in: a header with a logo or a title, a left
 * button that either opens a general menu or goes back, a right button that opens a session menu,
 * and a share footer under the general menu. onCreateView registers the fragment as a listener
 * with six singleton services, inflates the layout, wires every click handler, and then calls
 * updateHeader, buildMenus and updateProfileImage in that order. buildMenus fills
 * generalMenuActions and sesionMenuActions from cart, coupon, category and notification data. The
 * service callbacks later patch badges or the points text on those same objects and call
 * notifyDataSetChanged. Menu clicks turn a MenuAction's iconName, which holds a fragment class
 * name, into a navigateToFragment call on the main activity, and onDestroy unregisters from the
 * services.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.adapters.MenuArrayAdapter;
import com.garleno.bux.mobile.android.interfaces.view.AccountInterfaceView;
import com.garleno.bux.mobile.android.interfaces.view.CouponInterfaceView;
import com.garleno.bux.mobile.android.interfaces.view.DonationInterfaceView;
import com.garleno.bux.mobile.android.interfaces.view.NotificationInterfaceView;
import com.garleno.bux.mobile.android.interfaces.view.ProductInterfaceView;
import com.garleno.bux.mobile.android.interfaces.view.ProfileInterfaceView;
import com.garleno.bux.mobile.android.models.CashbackTrade;
import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.models.DigitalCommerce;
import com.garleno.bux.mobile.android.models.HistoricoElemento;
import com.garleno.bux.mobile.android.models.MenuAction;
import com.garleno.bux.mobile.android.models.Notification;
import com.garleno.bux.mobile.android.models.Photo;
import com.garleno.bux.mobile.android.models.Product;
import com.garleno.bux.mobile.android.models.ProductCategory;
import com.garleno.bux.mobile.android.models.Profile;
import com.garleno.bux.mobile.android.services.AccountService;
import com.garleno.bux.mobile.android.services.CouponService;
import com.garleno.bux.mobile.android.services.DonationService;
import com.garleno.bux.mobile.android.services.NotificationService;
import com.garleno.bux.mobile.android.services.ProductService;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.xml.ConfigurationXMLReader;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BarraSuperiorConSesionFragment extends Fragment
        implements NotificationInterfaceView, ProfileInterfaceView, AccountInterfaceView,
        CouponInterfaceView, ProductInterfaceView, DonationInterfaceView {

    /**
     * Open state of the two drop-down menus. Each toggle refuses to open its menu while the other
     * flag is true, so at most one menu is open. closeMenus clears a flag only when its closing
     * animation ends, 200 ms later.
     */
    private boolean     generalMenuOpen  = false;
    private boolean     sesionMenuOpen   = false;

    /**
     * Adapter behind the general ListView. It is refilled from generalMenuActions whenever
     * buildMenus runs or a catalog parent is expanded or collapsed. Edit generalMenuActions for
     * changes in order and treat the adapter as a copy of that order.
     */
    private MenuArrayAdapter        menuGeneralAdapter;
    private LinearLayout            generalButton;
    private LinearLayout            sesionButton;
    private ImageView               logoImage;
    /**
     * Notification list counted by countUnreadNotifications. It is taken from the service in
     * onCreateView and replaced in onNotificationsLoaded, so it must be set before any badge is
     * computed.
     */
    private List<Notification>      notifications;
    private LinearLayout            generalMenuList;
    private ListView                generalMenuListView;
    private ImageView               generalIcon;
    private LinearLayout            sesionMenuList;
    private ListView                sesionMenuListView;
    private MenuArrayAdapter        menuSesionAdapter;
    private LinearLayout            mask;
    /**
     * Backing lists of both menus. Each entry's iconName holds a fragment class name or the marker
     * CAMBIAR_IDIOMA. Its url holds a category id, a web address or, for the profile entry, the
     * points text. The click handlers and the callbacks below search these lists and change badges
     * or urls in place.
     */
    private ArrayList<MenuAction>   generalMenuActions;
    private ArrayList<MenuAction>   sesionMenuActions;
    private TextView                cashbackReference;
    /**
     * Click targets around the open menus. Either one closes whichever menu is open, subject to
     * the same double-tap guard as the header buttons.
     */
    private LinearLayout            maskMenu1;
    private LinearLayout            maskMenu2;
    private ImageView               profileImage;

    /**
     * Header state written by setHeaderState and read by updateHeader. showBackArrow swaps the
     * left icon to an arrow and makes the left button go back instead of toggling the menu.
     * hideHeaderLogo stops the logo from linking home and selects handleBackPressFromPrevious. An
     * empty title with showTitle keeps the logo on screen instead of the text.
     */
    private boolean         showBackArrow       = false;
    private boolean         showTitle           = false;
    private boolean         hideHeaderLogo      = false;
    private String          title               = "";

    /**
     * Inflated layout. It stays null until onCreateView runs, which lets updateHeader skip calls
     * made through setHeaderState before the view exists.
     */
    private View            rootView;

    /**
     * Service singletons. onCreateView obtains them and registers this fragment with addView, and
     * onDestroy unregisters it. Every method that calls them assumes onCreateView has already run.
     */
    private  ProfileService         profileService;
    private NotificationService     notificationService;
    private AccountService          accountService;
    private CouponService           couponService;
    private DonationService         donationService;
    private ProductService          productService;

    /**
     * Get total of unread notifications if they are greater that zero
     *
     * @return Number of unread notifications, or null if there are none.
     */
    private Integer countUnreadNotifications() {
        // Returning null instead of zero lets callers pass the result straight into a MenuAction
        // as its badge. Example: five notifications with two unread give 2, while an empty list or
        // a fully read one gives null.
        Integer notificationsCount = null;
        int unread = 0;
        int numberofNotifications = notifications.size();
        AccountService.getInstance().getToken();
        if (numberofNotifications > 0) {
            for (int i = 0; i < numberofNotifications; i++) {
                if (!notifications.get(i).getRead()) {
                    unread++;
                }
            }
            if (unread > 0) {
                notificationsCount = new Integer(unread);
            }
        }

        return notificationsCount;
    }
    /**
     * Opens the general menu, or closes the menus if it is already open
     */
    private void toggleGeneralMenu() {

        // Does nothing while the session menu is open, so a tap on the general button cannot stack
        // both menus.
        if (sesionMenuOpen == false) {

            if (generalMenuOpen == false) {

                generalMenuOpen = true;

                generalMenuList.setVisibility(View.VISIBLE);
                // INVISIBLE hides the session button but keeps its space in the bar. The button
                // cannot be tapped while the general menu is open, and the header keeps its
                // layout.
                sesionButton.setVisibility(View.INVISIBLE);

                // Width stays at full size while height grows from 0 to full, pivoting on the
                // horizontal center and the top edge, so the list drops down from the bar over 200
                // ms.
                Animation scaleAnimation = new ScaleAnimation(1f, 1f, 0, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, 0);
                scaleAnimation.setDuration(200L);
                generalMenuListView.startAnimation(scaleAnimation);

            } else {

                closeMenus();

            }

        }

    }

    /**
     * Opens the session menu, or closes the menus if it is already open
     */
    private void toggleSesionMenu() {

        // Mirror of toggleGeneralMenu. It is ignored while the general menu is open, and a second
        // tap while its own menu is open closes it.
        if (generalMenuOpen == false) {

            if (sesionMenuOpen == false) {

                sesionMenuOpen = true;

                sesionMenuList.setVisibility(View.VISIBLE);
                // Hides the left button for as long as the session menu stays open, keeping its
                // slot in the layout.
                generalButton.setVisibility(View.INVISIBLE);

                Animation scaleAnimation = new ScaleAnimation(1f, 1f, 0, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, 0);
                scaleAnimation.setDuration(200L);
                sesionMenuListView.startAnimation(scaleAnimation);

            } else {

                closeMenus();

            }

        }

    }

    /**
     * Closes whichever menu is open
     */
    private void closeMenus() {

        // Both checks run, so the method can be called whatever the state, and it does nothing
        // when neither menu is open. The flags are cleared only in onAnimationEnd. During those
        // 200 ms the menu still counts as open, and another call restarts the closing animation
        // instead of reopening it.
        if (generalMenuOpen) {

            // Reverse of the opening animation: height shrinks from full to 0 toward the top edge.
            Animation scaleAnimation = new ScaleAnimation(1f, 1f, 1f, 0, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, 0);
            scaleAnimation.setDuration(200L);

            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {

                    generalMenuOpen = false;

                    // GONE takes the list out of the layout once it has shrunk. The session button
                    // hidden on opening becomes tappable again.
                    generalMenuList.setVisibility(View.GONE);
                    sesionButton.setVisibility(View.VISIBLE);

                }

            });

            generalMenuListView.startAnimation(scaleAnimation);

        }

        if (sesionMenuOpen) {

            Animation scaleAnimation = new ScaleAnimation(1f, 1f, 1f, 0, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, 0);
            scaleAnimation.setDuration(200L);

            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {

                    sesionMenuOpen = false;

                    generalButton.setVisibility(View.VISIBLE);
                    // Same end step for the session menu: its list leaves the layout and the
                    // general button returns.
                    sesionMenuList.setVisibility(View.GONE);

                }

            });

            sesionMenuListView.startAnimation(scaleAnimation);

        }

    }

    /**
     * Joins two localized strings around the profile's points string, with single spaces between
     * them. Example: with prefix A, points 120 and suffix B, the result is "A 120 B". It reads
     * ProfileService, so the service must already hold a profile.
     */
    private String getPointsText() {

        return Language.getLocalizedString("fragmentBarraSuperiorMenuSesionPerfilPointsAvailableText1") +
                " " + profileService.getProfile().getPointsAvailableString() + " " +
                Language.getLocalizedString("fragmentBarraSuperiorMenuSesionPerfilPointsAvailableText2");

    }

    /**
     * Initialize the top bar with the appropriate resources
     */
    private void updateHeader() {

        // Applies the header state fields to the views. It does nothing before onCreateView
        // because rootView is still null, and it uses view fields looked up there. Any exception
        // is printed and swallowed, so setHeaderState callers never see it.
        try {

            if (rootView != null) {

                final References references = References.getInstance();

                // The language code picks the logo. es and ca have their own image, and every
                // other code falls back to the pt image.
                if (references.getLanguage().equals("es")) {

                    logoImage.setImageResource(R.drawable.barra_superior_logo_garleno_es);

                } else if (references.getLanguage().equals("ca")) {

                    logoImage.setImageResource(R.drawable.barra_superior_logo_garleno_ca);

                } else { // pt

                    logoImage.setImageResource(R.drawable.barra_superior_logo_garleno_pt);

                }

                if (showTitle) {

                    // With an empty title the logo stays and the session button turns INVISIBLE,
                    // keeping its slot. With a title, the text replaces the logo and the session
                    // button is GONE, which frees its width for the text.
                    if (title.equals("")) { // muestra el logo de cashback

                        sesionButton.setVisibility(View.INVISIBLE);
                        logoImage.setVisibility(View.VISIBLE);
                        cashbackReference.setVisibility(View.GONE);
                        cashbackReference.setText("");

                    } else { // muestra la referencia de cashback

                        sesionButton.setVisibility(View.GONE);
                        logoImage.setVisibility(View.GONE);
                        cashbackReference.setVisibility(View.VISIBLE);
                        cashbackReference.setText(title);

                    }

                } else {

                    // Without a title, the default layout is restored: logo and session button
                    // visible, reference text hidden. The old text is left in the view because it
                    // is not shown.
                    sesionButton.setVisibility(View.VISIBLE);
                    logoImage.setVisibility(View.VISIBLE);
                    cashbackReference.setVisibility(View.GONE);

                }

                // The icon follows the back-arrow state. The general button's click handler reads
                // the same flag to choose between going back and opening the menu.
                if (showBackArrow) {

                    generalIcon.setImageResource(R.drawable.menu_flecha);

                } else {

                    generalIcon.setImageResource(R.drawable.menu_burguer);

                }

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Rebuilds both menus from scratch using the current language, cart, coupon, category and
     * notification data. The adapters are cleared and new MenuAction objects are created, so an
     * expanded catalog category collapses and any badge set by a callback is recomputed. es and ca
     * get the full general menu and a language-switch entry. Any other language gets a shorter
     * general menu and no language entry.
     */
    private void buildMenus() {

        String language = References.getInstance().getLanguage();

        // Carga inicial del menu general

        menuGeneralAdapter.clear();

        generalMenuActions = new ArrayList<>();

        Integer cuponesImprimirCount        = 0;
        Integer cuponesReembolsarCount      = 0;
        Integer cuponesDigitalesCount       = 0;

        // For each coupon status, totalCartElements becomes the badge when it is above zero and
        // null otherwise. Example: 3 printable coupons in the cart give a badge of 3, and 0 gives
        // null, so no badge is shown.
        if (language.equals("es") || language.equals("ca")) {

            Map couponTotals = couponService.getCouponTotals("IMPRIMIR");
            if ((Integer)couponTotals.get("totalCartElements") > 0) {

                cuponesImprimirCount = (Integer)couponTotals.get("totalCartElements");

            } else {

                cuponesImprimirCount = null;

            }

            couponTotals = couponService.getCouponTotals("REEMBOLSO");
            if ((Integer)couponTotals.get("totalCartElements") > 0) {

                cuponesReembolsarCount = (Integer)couponTotals.get("totalCartElements");

            }

            // Cart summary read once for all categories. Its products entry is used below to count
            // the tangible categories.
            Map digitalCommerceTabs = productService.getCartSummary();

            // Count the digital coupons in the cart
            couponTotals = couponService.getCouponTotals("DIGITALCOUPON");
            if ((Integer)couponTotals.get("totalCartElements") > 0) {

                cuponesDigitalesCount = (Integer)couponTotals.get("totalCartElements");

            } else {

                cuponesDigitalesCount = null;

            }

            // List of sub menus
            List<MenuAction> productCategoryItems = new ArrayList<>();

            // Builds one submenu entry per stored category, in the order the service returns them.
            // Tangible categories open CatalogoPaso1ViewFragment and carry a cart badge.
            // Intangible categories open CatalogoIntangibleViewFragment. Any other type opens
            // WebViewFragment, with the category's url stored in place of its id. The click
            // handler and onCartUpdated read that url field back.
            RealmResults<ProductCategory> categories = productService.getAllCategories();

            for(int i = 0; i < categories.size(); i++) {

                ProductCategory currentCategory = categories.get(i);

                Integer totalItems = null;
                String url = currentCategory.getCategoryId();
                String className = "";

                // Counting products to show in the cart
                if (currentCategory.getType().equals(Constants.typeTangible)) {

                    Class nextScreen = CatalogoPaso1ViewFragment.class;

                    className = nextScreen.getName();

                    RealmResults<Product> products = (RealmResults<Product>) digitalCommerceTabs.get("products");

                    for (int j = 0; j < products.size(); j++) {

                        Product product = products.get(j);

                        // The badge is the sum of getQuantity() over cart products in this category.
                        // Example: two matching products with ranks 2 and 3 give 5. With no match
                        // totalItems stays null and no badge is shown.
                        if (product.getCategories().contains(currentCategory)) {

                            if (totalItems == null) {

                                totalItems = 0;

                            }

                            totalItems += product.getQuantity();

                        }

                    }

                } else if (currentCategory.getType().equals(Constants.typeIntangible)) {

                    Class nextScreen = CatalogoIntangibleViewFragment.class;

                    className = nextScreen.getName();

                } else { // digital commerce

                    Class nextScreen = WebViewFragment.class;

                    className = nextScreen.getName();
                    url = currentCategory.getUrl();

                }

                MenuAction productCategoryItem = new MenuAction(currentCategory.getName(), totalItems, url, className, MenuAction.COLOR_WHITE, null, false, 1);
                productCategoryItems.add(productCategoryItem);

            }

            // Los submenus se insertan uno a uno tras su padre, por eso se invierte el orden
            Collections.reverse(productCategoryItems);

            // Entry order sets list positions, and the expansion code relies on them. The catalog
            // entry has no class name and holds the reversed category list as children, so tapping
            // it expands or collapses instead of navigating. The webview entry takes its address
            // from the inviteSumUrl key of the il_config XML.
            generalMenuActions.add(new MenuAction(Language.getLocalizedString("fragmentBarraSuperiorMenuGeneralInicio"), null, null, HomeViewFragment.class.getName(), MenuAction.COLOR_WHITE, null, true, 0));
            generalMenuActions.add(new MenuAction(Language.getLocalizedString("fragmentBarraSuperiorMenuGeneralCuponesDigitales"), cuponesDigitalesCount, null, DigitalCouponStep1ViewFragment.class.getName(), MenuAction.COLOR_WHITE, null, true, 0));
            generalMenuActions.add(new MenuAction(Language.getLocalizedString("fragmentBarraSuperiorMenuGeneralImprimir"), cuponesImprimirCount, null, ImprimirCuponesPaso1ViewFragment.class.getName(), MenuAction.COLOR_WHITE, null, true, 0));
            generalMenuActions.add(new MenuAction(Language.getLocalizedString("fragmentBarraSuperiorMenuGeneralPromociones"), null, null, PromosViewFragment.class.getName(), MenuAction.COLOR_WHITE, null, true, 0));
            generalMenuActions.add(new MenuAction(Language.getLocalizedString("fragmentBarraSuperiorMenuGeneralCatalogo"), null, null, null, MenuAction.COLOR_WHITE, productCategoryItems, true, 0));
            generalMenuActions.add(new MenuAction(Language.getLocalizedString("fragmentBarraSuperiorMenuGeneralSonrisaSolidaria"), null, null, SonrisasSolidariasFragment.class.getName(), MenuAction.COLOR_WHITE, null, true, 0));
            generalMenuActions.add(new MenuAction(Language.getLocalizedString("fragmentBarraSuperiorMenuGeneralWebview"), null, ConfigurationXMLReader.readConfiguration(R.xml.il_config, "inviteSumUrl"), WebViewFragment.class.getName(), MenuAction.COLOR_WHITE, null, true, 0));
            generalMenuActions.add(new MenuAction(Language.getLocalizedString("fragmentBarraSuperiorMenuGeneralContacto"), null, null, ContactoPaso1ViewFragment.class.getName(), MenuAction.COLOR_BLUE, null, true, 0));
            generalMenuActions.add(new MenuAction(Language.getLocalizedString("fragmentBarraSuperiorMenuGeneralValorarApp"), null, null, ValorarAppPaso1ViewFragment.class.getName(), MenuAction.COLOR_BLUE, null, true, 0));

        } else {    // pt

            // Shorter menu for the remaining language: only the print-coupon badge is computed,
            // and there is no digital-coupon or catalog entry.
            Map couponTotals = couponService.getCouponTotals("IMPRIMIR");
            if ((Integer)couponTotals.get("totalCartElements") > 0) {

                cuponesImprimirCount = (Integer)couponTotals.get("totalCartElements");

            } else {

                cuponesImprimirCount = null;

            }

            generalMenuActions.add(new MenuAction(Language.getLocalizedString("fragmentBarraSuperiorMenuGeneralInicio"), null, null, HomeViewFragment.class.getName(), MenuAction.COLOR_WHITE, null, true, 0));
            generalMenuActions.add(new MenuAction(Language.getLocalizedString("fragmentBarraSuperiorMenuGeneralImprimir"), cuponesImprimirCount, null, ImprimirCuponesPaso1ViewFragment.class.getName(), MenuAction.COLOR_WHITE, null, true, 0));
            generalMenuActions.add(new MenuAction(Language.getLocalizedString("fragmentBarraSuperiorMenuGeneralPromociones"), null, null, PromosViewFragment.class.getName(), MenuAction.COLOR_WHITE, null, true, 0));
            generalMenuActions.add(new MenuAction(Language.getLocalizedString("fragmentBarraSuperiorMenuGeneralSonrisaSolidaria"), null, null, SonrisasSolidariasFragment.class.getName(), MenuAction.COLOR_WHITE, null, true, 0));

            generalMenuActions.add(new MenuAction(Language.getLocalizedString("fragmentBarraSuperiorMenuGeneralContacto"), null, null, ContactoPaso1ViewFragment.class.getName(), MenuAction.COLOR_BLUE, null, true, 0));
            generalMenuActions.add(new MenuAction(Language.getLocalizedString("fragmentBarraSuperiorMenuGeneralValorarApp"), null, null, ValorarAppPaso1ViewFragment.class.getName(), MenuAction.COLOR_BLUE, null, true, 0));

        }

        // The adapter now holds the same MenuAction objects as generalMenuActions. A badge set on
        // one of them shows after notifyDataSetChanged, but added or removed rows need another
        // clear and addAll.
        menuGeneralAdapter.addAll(generalMenuActions);

        // Carga inicial del menu sesion

        menuSesionAdapter.clear();

        sesionMenuActions = new ArrayList<>();

        // Every language gets profile, notifications and logout entries. Only es and ca also get
        // the language switch. The logout entry is recognised by the LoginViewFragment class name
        // and does not navigate to it.
        if (language.equals("es") || language.equals("ca")) {

            Class nextScreen = LoginViewFragment.class;

            // The profile entry carries the points text in its url field. onProfileUpdated
            // refreshes that field.
            sesionMenuActions.add(new MenuAction(Language.getLocalizedString("fragmentBarraSuperiorMenuSesionPerfil"), null, getPointsText(), PerfilViewFragment.class.getName(), MenuAction.COLOR_WHITE, null, true, 0));

            // Count notifications
            sesionMenuActions.add(new MenuAction(Language.getLocalizedString("fragmentBarraSuperiorMenuSesionNotificaciones"), countUnreadNotifications(), null, NotificationsViewFragment.class.getName(), MenuAction.COLOR_WHITE, null, true, 0));

            // CAMBIAR_IDIOMA is a marker, not a class name. The session click handler compares
            // against this exact string.
            sesionMenuActions.add(new MenuAction(Language.getLocalizedString("fragmentBarraSuperiorMenuCambiarIdioma"), null, null, "CAMBIAR_IDIOMA", MenuAction.COLOR_WHITE, null, true, 0));
            sesionMenuActions.add(new MenuAction(Language.getLocalizedString("fragmentBarraSuperiorMenuSalir"), null, null, nextScreen.getName(), MenuAction.COLOR_WHITE, null, true, 0));

        } else {    // pt

            Class nextScreen = LoginViewFragment.class;

            sesionMenuActions.add(new MenuAction(Language.getLocalizedString("fragmentBarraSuperiorMenuSesionPerfil"), null, getPointsText(), PerfilViewFragment.class.getName(), MenuAction.COLOR_WHITE, null, true, 0));

            // Count notifications
            sesionMenuActions.add(new MenuAction(Language.getLocalizedString("fragmentBarraSuperiorMenuSesionNotificaciones"), countUnreadNotifications(), null, NotificationsViewFragment.class.getName(), MenuAction.COLOR_WHITE, null, true, 0));

            sesionMenuActions.add(new MenuAction(Language.getLocalizedString("fragmentBarraSuperiorMenuSalir"), null, null, nextScreen.getName(), MenuAction.COLOR_WHITE, null, true, 0));


        }

        // Same copy step for the session menu. onNotificationsLoaded and onProfileUpdated later
        // edit these objects in place.
        menuSesionAdapter.addAll(sesionMenuActions);

    }

    /**
     * Chooses the profile picture from the stored gender text. The comparison ignores case and
     * checks the third option of each of the three language lists, so a profile saved in any
     * language with that option gets the miperfil_mujer image. Every other value gets the default
     * image. getSexo must not return null, because toLowerCase is called on it.
     */
    private void updateProfileImage() {

        Profile profile = ProfileService.getInstance().getProfile();

        if (profile.getSexo().toLowerCase().equals(Constants.genderOptionsEs[2].toLowerCase()) ||
                profile.getSexo().toLowerCase().equals(Constants.genderOptionsCa[2].toLowerCase()) ||
                profile.getSexo().toLowerCase().equals(Constants.genderOptionsPt[2].toLowerCase())) {

            profileImage.setImageResource(R.drawable.miperfil_mujer);

        } else {

            profileImage.setImageResource(R.drawable.miperfil);

        }

    }

    /**
     * No setup happens here. Services, adapters and views are all created in onCreateView, so they
     * exist only while a view does.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    /**
     * Registers with the services, creates empty adapters, inflates the layout, looks up every
     * view and wires the click handlers, then fills the bar. Order matters: buildMenus needs the
     * services and adapters, and updateHeader and updateProfileImage need the views looked up
     * here.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        notificationService = NotificationService.getInstance();
        notificationService.addView(this);
        notifications = notificationService.getNotifications();

        profileService = ProfileService.getInstance();
        profileService.addView(this);

        accountService = AccountService.getInstance();
        accountService.addView(this);

        couponService = CouponService.getInstance();
        couponService.addView(this);

        donationService = DonationService.getInstance();
        donationService.addView(this);

        productService = ProductService.getInstance();
        productService.addView(this);

        // Both adapters are built on the main activity's base context taken from References, not
        // on this fragment's own context.
        menuGeneralAdapter = new MenuArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), new ArrayList<MenuAction>());
        menuSesionAdapter = new MenuArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), new ArrayList<MenuAction>());

        rootView = inflater.inflate(R.layout.barra_superior_con_sesion, container, false);

        // Resources
        final References references = References.getInstance();
        Typeface regularTypeface = references.getRegularTypeface();

        // A fragment instance can outlive its view, so both flags are reset and a new view starts
        // with both menus closed.
        generalMenuOpen = false;
        sesionMenuOpen = false;

        // Menu list container and toggle button
        generalButton = (LinearLayout)rootView.findViewById(R.id.barra_superior_boton_general);
        generalIcon = (ImageView)rootView.findViewById(R.id.general_icon);

        generalMenuList = (LinearLayout)rootView.findViewById(R.id.menu_general_list);
        generalMenuListView = (ListView)generalMenuList.findViewById(R.id.menu_general);

        // A tap first fades the row to half opacity over 200 ms. The action runs in
        // onAnimationEnd, which reads the row from the adapter by position at that moment.
        generalMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parentView, final View view, final int position, long n) {

                Animation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
                alphaAnimation.setDuration(200L);

                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        final MenuAction menuAction = menuGeneralAdapter.getItem(position);

                        List<MenuAction> children = menuAction.getChildren();

                        // Only catalog parents have children. Each tap flips every child's
                        // visibility and inserts or removes it directly below the parent, without
                        // closing the menu.
                        if (children != null) { // tiene categorias

                            for (int i = 0; i<children.size(); i++) {

                                children.get(i).setVisible(!children.get(i).isVisible());

                                if (children.get(i).isVisible()) {

                                    // Inserting each child at position + 1 reverses the order once
                                    // more, which is why buildMenus stored the children reversed.
                                    // Example: children stored as C, B, A appear as A, B, C under
                                    // the parent after three inserts. Collapsing removes position
                                    // + 1 once per child, which relies on the children still
                                    // sitting right below their parent.
                                    generalMenuActions.add(position + 1, children.get(i));

                                } else {

                                    generalMenuActions.remove(position + 1);

                                }

                            }

                            // Refill the adapter from the edited list so the inserted or removed
                            // rows appear.
                            menuGeneralAdapter.clear();
                            menuGeneralAdapter.addAll(generalMenuActions);


                        } else {

                            String className;
                            String animationName;

                            // For leaf entries, iconName carries the target fragment class name.
                            className = menuAction.getIconName();

                            // Menus start closing before any navigation, including on the early
                            // returns below.
                            closeMenus();

                            animationName = Constants.animationGoRight;

                            // Uses the fixed animation when the target is already the top screen,
                            // and slides right otherwise.
                            if (className.equals(references.peekScreen())) {

                                animationName = Constants.animationKeepFix;

                            }

                            // Refund entry: nothing navigates while any refund step from 0 to 4 is
                            // on top. Otherwise the step comes from stored state. Photos lead to
                            // step 3. Refund coupons in the cart lead to step 2. With neither, the
                            // target is step 1, unless the coupon session is active, in which case
                            // className stays on step 0.
                            if (className.equals(ReembolsarCuponesPaso0ViewFragment.class.getName())) {

                                if (References.getInstance().peekScreen().equals(ReembolsarCuponesPaso0ViewFragment.class.getName()) ||
                                        References.getInstance().peekScreen().equals(ReembolsarCuponesPaso1ViewFragment.class.getName()) ||
                                        References.getInstance().peekScreen().equals(ReembolsarCuponesPaso2ViewFragment.class.getName()) ||
                                        References.getInstance().peekScreen().equals(ReembolsarCuponesPaso3ViewFragment.class.getName()) ||
                                        References.getInstance().peekScreen().equals(ReembolsarCuponesPaso4ViewFragment.class.getName())) {

                                    return;

                                }

                                RealmResults<Photo> photos = couponService.getPhotos();

                                Map couponTotals = couponService.getCouponTotals("REEMBOLSO");

                                Class nextScreen;

                                if (photos.size() > 0) {

                                    nextScreen = ReembolsarCuponesPaso3ViewFragment.class;
                                    className = nextScreen.getName();

                                } else if ((Integer)couponTotals.get("totalCartElements") > 0) {

                                    nextScreen = ReembolsarCuponesPaso2ViewFragment.class;
                                    className = nextScreen.getName();

                                } else {

                                    if (couponService.isSessionActive()) {

                                        // No hace nada.

                                    } else {

                                        nextScreen = ReembolsarCuponesPaso1ViewFragment.class;
                                        className = nextScreen.getName();

                                    }

                                }

                            } else {

                                // Catalog screens read the selected category from References, so
                                // the entry's url, which holds the category id, is stored there
                                // before navigating.
                                if (menuAction.getIconName().equals(CatalogoPaso1ViewFragment.class.getName()) ||
                                        menuAction.getIconName().equals(CatalogoIntangibleViewFragment.class.getName()) ||
                                        menuAction.getIconName().equals(CatalogoWuakiViewFragment.class.getName())) {

                                    References.getInstance().setAuctionId(menuAction.getUrl());

                                } else if (menuAction.getIconName().equals(WebViewFragment.class.getName())) {

                                    // Web entries do not navigate here. The loader is shown, and
                                    // the entry's url goes to AccountService.retryWithSession.
                                    References.getInstance().getMainActivity().showLoader(true);
                                    AccountService.getInstance().retryWithSession(menuAction.getUrl());
                                    return; // PrivateAreaViewFragment.onRetryLoginResponse opens it with the token

                                }

                            }

                            // Reached by every leaf entry except the refund early return and web
                            // entries, with the class and animation chosen above.
                            References.getInstance().getMainActivity().navigateToFragment(className, animationName);

                        }

                    }

                });

                view.startAnimation(alphaAnimation);

            }

        });

        // Every header button, footer link and mask uses the same guard. A click counts only if
        // the main activity's last action time plus Constants.timeoutMillis is before now, and an
        // accepted click updates that time. Example: if timeoutMillis were 500, a second tap 300
        // ms after the first would be ignored.
        generalButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                long now = (new Date()).getTime();

                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < now) {

                    References.getInstance().getMainActivity().setLastActionTime(now);

                    // Press feedback: the button grows from 75% to full size about its center, and
                    // the real action waits for the animation to end.
                    Animation scaleAnimation = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                    scaleAnimation.setDuration(200L);

                    scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {

                            // Refreshes the general rows, then the header state picks the action.
                            // With both the back arrow and hideHeaderLogo set, the activity's
                            // handleBackPressFromPrevious runs. With only the arrow,
                            // handleBackPress runs. Otherwise the general menu toggles.
                            menuGeneralAdapter.notifyDataSetChanged();

                            if (showBackArrow && hideHeaderLogo) {

                                references.getMainActivity().handleBackPressFromPrevious();

                            } else if (showBackArrow) {

                                references.getMainActivity().handleBackPress();

                            } else {

                                toggleGeneralMenu();

                            }
                        }
                    });

                    view.startAnimation(scaleAnimation);

                }

            }

        });

        logoImage = (ImageView)rootView.findViewById(R.id.barra_superior_logo_garleno);

        // The logo links home only when hideHeaderLogo is false and the session button is visible,
        // so it does nothing while a title or an open general menu hides that button. It slides
        // left, or stays fixed if home is already on top.
        logoImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                long now = (new Date()).getTime();

                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < now) {

                    References.getInstance().getMainActivity().setLastActionTime(now);

                    if (!hideHeaderLogo) {

                        if (sesionButton.getVisibility() == View.VISIBLE) {

                            Animation scaleAnimation = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                            scaleAnimation.setDuration(200L);

                            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation arg0) {

                                    Class nextScreen;
                                    String animationName;
                                    String className;

                                    nextScreen = HomeViewFragment.class;
                                    className = nextScreen.getName();
                                    animationName = Constants.animationGoLeft;

                                    if (References.getInstance().peekScreen().equals(className)) {

                                        animationName = Constants.animationKeepFix;

                                    }

                                    References.getInstance().getMainActivity().navigateToFragment(className, animationName);

                                }

                            });

                            view.startAnimation(scaleAnimation);

                        }

                    }

                }

            }

        });

        // Text view that replaces the logo when setHeaderState passes a non-empty title with
        // showTitle.
        cashbackReference = (TextView)rootView.findViewById(R.id.referencia_cashback);
        cashbackReference.setTypeface(regularTypeface);

        // Menu list container and toggle button

        sesionButton = (LinearLayout)rootView.findViewById(R.id.barra_superior_boton_sesion);

        sesionMenuList = (LinearLayout)rootView.findViewById(R.id.menu_sesion_list);
        sesionMenuListView = (ListView)sesionMenuList.findViewById(R.id.menu_sesion);

        // Same fade-then-act pattern as the general list. Session entries have no children, so
        // every tap closes the menu and acts.
        sesionMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parentView, final View view, final int position, long n) {

                Animation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
                alphaAnimation.setDuration(200L);

                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        MenuAction menuAction = menuSesionAdapter.getItem(position);

                        String className;
                        String animationName;

                        className = menuAction.getIconName();
                        closeMenus();

                        // Logout entry: the session timer stops before AccountService.logout, and
                        // no navigation happens here.
                        if (className.equals(LoginViewFragment.class.getName())) {

                            references.getMainActivity().stopSessionTimer();
                            accountService.logout();

                        } else if (className.equals("CAMBIAR_IDIOMA")) {

                            // Language-switch entry. The switch itself is left to AccountService.
                            accountService.toggleLanguage();

                        } else {

                            // Hucha screens: when step 0 or 1 is already on top, the animation
                            // stays fixed. Without an active coupon session the target becomes
                            // step 1 instead of the listed class.
                            if (className.equals(HuchaPaso0ViewFragment.class.getName())) {

                                animationName = Constants.animationGoRight;

                                if (References.getInstance().peekScreen().equals(HuchaPaso0ViewFragment.class.getName()) ||
                                        References.getInstance().peekScreen().equals(HuchaPaso1ViewFragment.class.getName())) {

                                    animationName = Constants.animationKeepFix;

                                }

                                if (!couponService.isSessionActive()) {

                                    Class nextScreen = HuchaPaso1ViewFragment.class;

                                    references.getMainActivity().navigateToFragment(nextScreen.getName(), animationName);

                                } else {

                                    references.getMainActivity().navigateToFragment(className, animationName);

                                }

                            } else {

                                animationName = Constants.animationGoRight;

                                // Any other entry navigates to its class, and the animation stays
                                // fixed when that class is already on top.
                                if (className.equals(references.peekScreen())) {

                                    animationName = Constants.animationKeepFix;

                                }

                                references.getMainActivity().navigateToFragment(className, animationName);

                            }

                        }

                    }

                });

                view.startAnimation(alphaAnimation);

            }

        });

        sesionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                long now = (new Date()).getTime();

                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < now) {

                    References.getInstance().getMainActivity().setLastActionTime(now);

                    Animation scaleAnimation = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                    scaleAnimation.setDuration(200L);

                    scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {

                            // Redraws the session rows before toggling, so badges and points text
                            // changed by callbacks are current when the menu opens.
                            menuSesionAdapter.notifyDataSetChanged();
                            toggleSesionMenu();

                        }

                    });

                    view.startAnimation(scaleAnimation);

                }

            }

        });

        profileImage = (ImageView)rootView.findViewById(R.id.miperfilImage);

        // Footer with three share links, added only to the general list. One listener serves all
        // three and tells them apart by view id.
        LinearLayout footer = (LinearLayout)inflater.inflate(R.layout.menu_listado_footer, null);
        ImageView facebookButton = (ImageView)footer.findViewById(R.id.facebook_button);
        ImageView twitterButton = (ImageView)footer.findViewById(R.id.twitter_button);
        ImageView googlePlusButton     = (ImageView)footer.findViewById(R.id.google_plus_button);

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                long now = (new Date()).getTime();

                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < now) {

                    References.getInstance().getMainActivity().setLastActionTime(now);

                    Animation scaleAnimation = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                    scaleAnimation.setDuration(200L);

                    scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {

                            String url = "";

                            // pt uses the Portuguese share addresses, and every other language, ca
                            // included, uses the Es ones.
                            if (References.getInstance().getLanguage().equals("pt")) {

                                if (view.getId() == R.id.facebook_button) {

                                    url = Constants.facebookSharePt;

                                } else if (view.getId() == R.id.google_plus_button) {

                                    url = Constants.googlePlusSharePt;

                                } else if (view.getId() == R.id.twitter_button) {

                                    url = Constants.twitterSharePt;

                                }

                            } else { // es

                                if (view.getId() == R.id.facebook_button) {

                                    url = Constants.facebookShareEs;

                                } else if (view.getId() == R.id.google_plus_button) {

                                    url = Constants.googlePlusShareEs;

                                } else if (view.getId() == R.id.twitter_button) {

                                    url = Constants.twitterShareEs;

                                }

                            }

                            if (url != "") {

                                // Opens the address with ACTION_VIEW, so the system picks the app
                                // that handles it. The menu closes afterwards in every case.
                                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));

                            }

                            closeMenus();

                        }

                    });

                    view.startAnimation(scaleAnimation);

                }

            }

        };

        twitterButton.setOnClickListener(onClickListener);
        facebookButton.setOnClickListener(onClickListener);
        googlePlusButton.setOnClickListener(onClickListener);

        mask = (LinearLayout)rootView.findViewById(R.id.barra_superior_mascara);
        mask.setVisibility(View.GONE);

        // The adapters are attached before buildMenus fills them, the share footer before its adapter.
        generalMenuListView.addFooterView(footer, null, false);
        sesionMenuListView.setAdapter(menuSesionAdapter);
        generalMenuListView.setAdapter(menuGeneralAdapter);

        // Runs after all views and adapters exist. updateHeader applies header state stored by an
        // earlier setHeaderState, buildMenus fills both adapters, and updateProfileImage sets the
        // avatar.
        updateHeader();
        buildMenus();
        updateProfileImage();

        // Same visibility rules as updateHeader, but applied only when both showBackArrow and
        // showTitle are set. Otherwise the logo and session button are shown. Because it runs
        // after updateHeader, this block sets the first visible state of a new view.
        if (showBackArrow && showTitle) {

            if (title.equals("")) { // muestra el logo de cashback

                sesionButton.setVisibility(View.INVISIBLE);
                logoImage.setVisibility(View.VISIBLE);
                cashbackReference.setVisibility(View.GONE);
                cashbackReference.setText("");

            } else { // muestra la referencia de cashback

                sesionButton.setVisibility(View.GONE);
                logoImage.setVisibility(View.GONE);
                cashbackReference.setVisibility(View.VISIBLE);
                cashbackReference.setText(title);

            }

        } else {

            sesionButton.setVisibility(View.VISIBLE);
            logoImage.setVisibility(View.VISIBLE);
            cashbackReference.setVisibility(View.GONE);

        }

        maskMenu1 = (LinearLayout)rootView.findViewById(R.id.mascara_menu_1);
        maskMenu2 = (LinearLayout)rootView.findViewById(R.id.mascara_menu_2);

        View.OnClickListener maskClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long now = (new Date()).getTime();

                if (References.getInstance().getMainActivity().getLastActionTime() + Constants.timeoutMillis < now) {

                    References.getInstance().getMainActivity().setLastActionTime(now);

                    closeMenus();

                }

            }
        };

        // Both masks share one listener, so a tap on either closes whichever menu is open.
        maskMenu1.setOnClickListener(maskClickListener);
        maskMenu2.setOnClickListener(maskClickListener);

        return rootView;

    }

    /**
     * Unregisters from all six services registered in onCreateView, so they stop calling back into
     * this fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {

        notificationService.removeView(this);
        profileService.removeView(this);
        accountService.removeView(this);
        couponService.removeView(this);
        productService.removeView(this);
        donationService.removeView(this);

        super.onDestroy();

    }

    /**
     * Requests a notification reload, then rebuilds header, menus and avatar from current data.
     * The notification badge built here uses the list held at this moment, and
     * onNotificationsLoaded updates it when the service delivers a new list.
     */
    @Override
    public void refresh() {

        notificationService.loadNotifications(false);

        updateHeader();
        buildMenus();
        updateProfileImage();

    }

    @Override
    public void onNotificationsLoaded(RealmResults<Notification> n) {

        // Stores the new list, then sets the badge on the first session entry whose class is
        // NotificationsViewFragment. The search checks each entry and then that entry's children,
        // and stops at the first match. sesionMenuActions must already be built.
        notifications = n;

        boolean finished = false;

        for (int i = 0; i < sesionMenuActions.size() && !finished; i++) {

            MenuAction subAction = sesionMenuActions.get(i);

            // A null iconName makes equals throw. The exception is printed and the search moves on
            // instead of aborting the callback.
            try {

                if (subAction.getIconName().equals(NotificationsViewFragment.class.getName())) {

                    finished = true;

                    subAction.setBadge(countUnreadNotifications());

                    finished = true;

                }

            } catch (Exception ex) {

                ex.printStackTrace();

            }

            if (subAction.getChildren() != null) {

                List<MenuAction> subSubActions = subAction.getChildren();

                for (int k = 0; k < subSubActions.size() && !finished; k++) {

                    MenuAction subSubAction = subSubActions.get(k);

                    try {

                        if (subSubAction.getIconName().equals(NotificationsViewFragment.class.getName())) {

                            finished = true;

                            subSubAction.setBadge(countUnreadNotifications());

                            finished = true;

                        }

                    } catch (Exception ex) {

                        ex.printStackTrace();

                    }

                }

            }

        }

        // The badge was changed on an object the adapter already holds, so notifying is enough to
        // redraw.
        menuSesionAdapter.notifyDataSetChanged();

    }

    @Override
    public void onNotificationRead(JSONObject errorObject) {}

    /**
     * Empty callbacks satisfy the implemented view interfaces. This bar reacts only to
     * notifications loading, profile and points changes, profile saves and the two cart updates.
     */
    @Override
    public void onProfileUpdateResult(JSONObject error) {

    }

    @Override
    public void onLoginResponse(JSONObject error) {

    }

    @Override
    public void onProfileUpdated(JSONObject error) {

    }

    @Override
    public void onSessionRefreshed(JSONObject error) {

    }

    @Override
    public void onRetryLoginResponse(JSONObject results, String message) {

    }

    @Override
    public void onProductsLoaded(JSONObject results, List<Product> products) {

    }

    @Override
    public void onDonationInfoResponse(JSONObject results, String message) {

    }

    @Override
    public void onCouponsLoaded(JSONObject results, List<Coupon> coupons) {

    }

    @Override
    public void onProductsLoaded(RealmResults<Product> products, String location) {

    }

    @Override
    public void onPhotosLoaded(RealmResults<Photo> photos) {

    }

    @Override
    public void onHistoryLoaded(JSONObject error, List<HistoricoElemento> states, String message) {

    }

    @Override
    public void onCouponsLoaded(RealmResults<Coupon> coupons, RealmResults<Coupon> couponsWithErrors) {

    }

    @Override
    public void onCashbackTradesLoaded(RealmResults<CashbackTrade> trades, String type, boolean reload) {

    }

    @Override
    public void onNotEnoughPoints() { }

    /**
     * A points change only affects the profile entry's text, so it reuses the refresh done by
     * onProfileUpdated.
     */
    @Override
    public void onPointsUpdated() {
        onProfileUpdated();
    }

    /**
     * A saved profile triggers a full rebuild through refresh, which also picks the avatar again
     * from the stored gender.
     */
    @Override
    public void onProfileSaved() {
        refresh();
    }

    @Override
    public void onInsufficientPointsToAdd() { }

    @Override
    public void onInsufficientPointsToRedeem() { }

    @Override
    public void onTpvError() { }

    @Override
    public void onProductsUpdated(List<String> receipts) {

    }

    @Override
    public void onCommercesLoaded(RealmResults<DigitalCommerce> digitalCommerceTabs) { }

    @Override
    public void onPersonalDataUpdated(JSONObject error) {
    }

    @Override
    public void onPointsLoaded(JSONObject error) {
    }

    /**
     * Replaces the points text held in the url field of the profile entry, found by the
     * PerfilViewFragment class name. It uses the same first-match search as onNotificationsLoaded
     * and leaves the avatar unchanged.
     */
    @Override
    public void onProfileUpdated() {

        boolean finished = false;

        for (int i = 0; i < sesionMenuActions.size() && !finished; i++) {

            MenuAction subAction = sesionMenuActions.get(i);

            try {

                if (subAction.getIconName().equals(PerfilViewFragment.class.getName())) {

                    finished = true;

                    subAction.setUrl(getPointsText());

                    finished = true;

                }

            } catch (Exception ex) {

                ex.printStackTrace();

            }

            if (subAction.getChildren() != null) {

                List<MenuAction> subSubActions = subAction.getChildren();

                for (int k = 0; k < subSubActions.size() && !finished; k++) {

                    MenuAction subSubAction = subSubActions.get(k);

                    try {

                        if (subSubAction.getIconName().equals(PerfilViewFragment.class.getName())) {

                            finished = true;

                            subSubAction.setUrl(getPointsText());

                            finished = true;

                        }

                    } catch (Exception ex) {

                        ex.printStackTrace();

                    }

                }

            }

        }

        menuSesionAdapter.notifyDataSetChanged();

    }

    @Override
    public void onRetryLoginFailed(String couponStatus) { }

    /**
     * Routes a coupon cart change to the general entry for its status: IMPRIMIR to the print
     * screen, REEMBOLSO to refund step 0, DIGITALCOUPON to the digital-coupon screen. The badge is
     * totalCoupons when above zero and null otherwise. Only couponStatus and totalCoupons are read
     * here.
     */
    @Override
    public void onCartUpdated(String couponStatus, int totalCoupons, float totalPoints, float euros, float totalEuros, RealmResults<Coupon> coupons) {

        if (couponStatus.equals("IMPRIMIR")) {

            boolean finished = false;

            for (int i = 0; i < generalMenuActions.size() && !finished; i++) {

                MenuAction subAction = generalMenuActions.get(i);

                try {

                    // The search stops at the first match. When it reaches the catalog parent,
                    // which has no class name, equals throws. The exception is printed, and that
                    // entry's children are searched next.
                    if (subAction.getIconName().equals(ImprimirCuponesPaso1ViewFragment.class.getName())) {

                        finished = true;

                        if (totalCoupons > 0) {

                            subAction.setBadge(totalCoupons);

                        } else {

                            subAction.setBadge((Integer) null);

                        }

                        finished = true;

                    }

                } catch (Exception ex) {

                    ex.printStackTrace();

                }

                if (subAction.getChildren() != null) {

                    List<MenuAction> subSubActions = subAction.getChildren();

                    for (int k = 0; k < subSubActions.size() && !finished; k++) {

                        MenuAction subSubAction = subSubActions.get(k);

                        try {

                            if (subSubAction.getIconName().equals(ImprimirCuponesPaso1ViewFragment.class.getName())) {

                                finished = true;

                                if (totalCoupons > 0) {

                                    subSubAction.setBadge(totalCoupons);

                                } else {

                                    subSubAction.setBadge((Integer) null);

                                }

                                finished = true;

                            }

                        } catch (Exception ex) {

                            ex.printStackTrace();

                        }

                    }

                }

            }

        } else if (couponStatus.equals("REEMBOLSO")) {

            // Same search as the IMPRIMIR branch, keyed on the refund step 0 class.
            boolean finished = false;

            for (int i = 0; i < generalMenuActions.size() && !finished; i++) {

                MenuAction subAction = generalMenuActions.get(i);

                try {

                    if (subAction.getIconName().equals(ReembolsarCuponesPaso0ViewFragment.class.getName())) {

                        finished = true;

                        if (totalCoupons > 0) {

                            subAction.setBadge(totalCoupons);

                        } else {

                            subAction.setBadge((Integer) null);

                        }

                        finished = true;

                    }

                } catch (Exception ex) {

                    ex.printStackTrace();

                }

                if (subAction.getChildren() != null) {

                    List<MenuAction> subSubActions = subAction.getChildren();

                    for (int k = 0; k < subSubActions.size() && !finished; k++) {

                        MenuAction subSubAction = subSubActions.get(k);

                        try {

                            if (subSubAction.getIconName().equals(ReembolsarCuponesPaso0ViewFragment.class.getName())) {

                                finished = true;

                                if (totalCoupons > 0) {

                                    subSubAction.setBadge(totalCoupons);

                                } else {

                                    subSubAction.setBadge((Integer) null);

                                }

                                finished = true;

                            }

                        } catch (Exception ex) {

                            ex.printStackTrace();

                        }

                    }

                }

            }

        } else if (couponStatus.equals("DIGITALCOUPON")) {

            // Same search again, keyed on the digital-coupon class, which only es and ca menus
            // contain.
            boolean finished = false;

            for (int i = 0; i < generalMenuActions.size() && !finished; i++) {

                MenuAction subAction = generalMenuActions.get(i);

                try {

                    if (subAction.getIconName().equals(DigitalCouponStep1ViewFragment.class.getName())) {

                        finished = true;

                        if (totalCoupons > 0) {

                            subAction.setBadge(totalCoupons);

                        } else {

                            subAction.setBadge((Integer) null);

                        }

                        finished = true;

                    }

                } catch (Exception ex) {

                    ex.printStackTrace();

                }

                if (subAction.getChildren() != null) {

                    List<MenuAction> subSubActions = subAction.getChildren();

                    for (int k = 0; k < subSubActions.size() && !finished; k++) {

                        MenuAction subSubAction = subSubActions.get(k);

                        try {

                            if (subSubAction.getIconName().equals(DigitalCouponStep1ViewFragment.class.getName())) {

                                finished = true;

                                if (totalCoupons > 0) {

                                    subSubAction.setBadge(totalCoupons);

                                } else {

                                    subSubAction.setBadge((Integer) null);

                                }

                                finished = true;

                            }

                        } catch (Exception ex) {

                            ex.printStackTrace();

                        }

                    }

                }

            }

        } else {

            // Unknown statuses leave the menu as it is and skip the redraw.
            return;

        }

        menuGeneralAdapter.notifyDataSetChanged();

    }

    @Override
    public void onRedeemResult(JSONObject error) { }

    @Override
    public void onCartUpdated(int totalCartElements, float totalCartCalories, float totalCartPoints, RealmResults<Product> products) {

        // Recomputes category badges from the cart product list. Each entry or child whose url
        // resolves through getProductCategory gets the sum of getQuantity over products in that
        // category, or null when the sum is 0. Example: quantities 1 and 4 give 5. Unlike
        // buildMenus, this covers every category that resolves, not only tangible ones. Expanded
        // children appear both in the list and under the catalog parent, so they are computed
        // twice with the same result.
        for (int i = 0; i < generalMenuActions.size(); i ++) {

            MenuAction menuAction = generalMenuActions.get(i);

            String categoryCode = menuAction.getUrl();

            if (categoryCode != null) {

                if (!categoryCode.equals("")) {

                    // Entries whose url is a web address or points text give no category here.
                    // Whenever getProductCategory returns null, that badge is left as it was.
                    ProductCategory category = productService.getProductCategory(categoryCode);

                    if (category != null) {

                        int totalItems = 0;

                        for(int j = 0; j < products.size(); j ++) {

                            Product product = products.get(j);

                            if (product.getCategories().contains(category)) {

                                totalItems += product.getQuantity();

                            }

                        }

                        if (totalItems > 0) {

                            menuAction.setBadge(totalItems);

                        } else {

                            menuAction.setBadge((Integer)null);

                        }

                    }

                }

            }

            // Children are processed whether or not they are expanded, so a collapsed category
            // already shows the right badge when it is opened.
            List<MenuAction> categoryChilds = menuAction.getChildren();

            if (categoryChilds != null) {

                for (int j = 0; j < categoryChilds.size(); j++) {

                    MenuAction subMenuAction = categoryChilds.get(j);

                    categoryCode = subMenuAction.getUrl();

                    if (categoryCode != null) {

                        if (!categoryCode.equals("")) {

                            ProductCategory category = productService.getProductCategory(categoryCode);

                            if (category != null) {

                                int totalItems = 0;

                                for (int k = 0; k < products.size(); k++) {

                                    Product product = products.get(k);

                                    if (product.getCategories().contains(category)) {

                                        totalItems += product.getQuantity();

                                    }

                                }

                                if (totalItems > 0) {

                                    subMenuAction.setBadge(totalItems);

                                } else {

                                    subMenuAction.setBadge((Integer) null);

                                }

                            }

                        }

                    }

                }

            }

        }

        menuGeneralAdapter.notifyDataSetChanged();

    }

    /**
     * Further empty callbacks. Cart creation, layout height, payment methods and checkout results
     * do not change this bar.
     */
    @Override
    public void onCartCreated(JSONObject error) {

    }

    @Override
    public void onHeightChanged(int totalItems) {

    }

    @Override
    public void onPaymentMethodsLoaded(JSONObject error) {

    }

    @Override
    public void onCheckoutResult(JSONObject error) {

    }

    /*
     * Public setter methods----------------------------------------------------------------------------------
     * */

    public void setHeaderState(boolean showBackArrow, boolean showTitle, boolean hideHeaderLogo, String title) {

        // Stores the four header values and applies them through updateHeader. Before onCreateView
        // the values are only stored, and onCreateView applies them when it runs updateHeader.
        // title must not be null, because updateHeader and onCreateView call equals on it.
        try {

            this.showBackArrow = showBackArrow;
            this.hideHeaderLogo = hideHeaderLogo;
            this.showTitle = showTitle;
            this.title = title;

            updateHeader();

        } catch (Exception e) {

            e.printStackTrace();

        }

    }


    /**
     * The remaining interface callbacks are also empty. Coupon, cashback, family, address, QR,
     * registration, password and GDPR results leave the menus and header untouched.
     */
    @Override
    public void onCouponAction(JSONObject error) {

    }

    @Override
    public void onRequestedAmountResponse(JSONObject error) {

    }

    @Override
    public void onPrintResponse(JSONObject error) {

    }

    @Override
    public void onCashbackSent(JSONObject error) {

    }

    @Override
    public void onPhotoDeleted(JSONObject error) {

    }

    @Override
    public void onCashbackAction(JSONObject error) {

    }

    @Override
    public void onPointsResponse(JSONObject error) {

    }

    @Override
    public void onFamiliarAdded(JSONObject error) {

    }

    @Override
    public void onAddressUpdated(JSONObject error) {

    }

    @Override
    public void onFamiliarSaved(JSONObject error) {

    }

    @Override
    public void onFamiliarDeleted(JSONObject error) {

    }

    @Override
    public void onQrResult(JSONObject error) {

    }

    @Override
    public void onRegistrationResult(JSONObject error) {

    }

    @Override
    public void onAccountNotice(JSONObject error) {

    }

    @Override
    public void onPasswordRecoveryResult(JSONObject error) {

    }

    @Override
    public void onGdprUpdated(JSONObject error) {

    }
}
