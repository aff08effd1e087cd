/*
 * Turns a deep-link URL into an in-app screen change through the shared MainActivity.
 * handleDeepLink splits the link at the first "?" and passes the query part to parseQueryParams.
 * If the query carries a tuid, it shows the private area, logs in with that value and runs again
 * on the bare path once login reports back. Otherwise the path loses any language prefix and is
 * matched against localized routes: logged-out users get the target stored as the current screen
 * and go to the login flow, while logged-in users get parent screens pushed before navigating.
 * Unmatched paths go to AccountService.loginRemembered.
 */
package com.garleno.bux.mobile.android.conf;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.activities.BancoAlimentosFragment;
import com.garleno.bux.mobile.android.activities.BienvenidaViewFragment;
import com.garleno.bux.mobile.android.activities.CatalogoIntangibleViewFragment;
import com.garleno.bux.mobile.android.activities.CatalogoPaso1ViewFragment;
import com.garleno.bux.mobile.android.activities.ContactoPaso1ViewFragment;
import com.garleno.bux.mobile.android.activities.ContactoPaso2ViewFragment;
import com.garleno.bux.mobile.android.activities.ContactoPreguntasFrecuentesViewFragment;
import com.garleno.bux.mobile.android.activities.DigitalCouponStep1ViewFragment;
import com.garleno.bux.mobile.android.activities.HomeViewFragment;
import com.garleno.bux.mobile.android.activities.HuchaPaso0ViewFragment;
import com.garleno.bux.mobile.android.activities.HuchaPaso1ViewFragment;
import com.garleno.bux.mobile.android.activities.ImprimirCuponesPaso1ViewFragment;
import com.garleno.bux.mobile.android.activities.MainActivity;
import com.garleno.bux.mobile.android.activities.NotificationsViewFragment;
import com.garleno.bux.mobile.android.activities.PerfilDatosEnvioViewFragment;
import com.garleno.bux.mobile.android.activities.PerfilDatosPersonalesViewFragment;
import com.garleno.bux.mobile.android.activities.PerfilHistoricoCuponesViewFragment;
import com.garleno.bux.mobile.android.activities.PerfilHistoricoProductosViewFragment;
import com.garleno.bux.mobile.android.activities.PerfilHistoricoPuntosViewFragment;
import com.garleno.bux.mobile.android.activities.PerfilPreferenciasComunicacionViewFragment;
import com.garleno.bux.mobile.android.activities.PerfilViewFragment;
import com.garleno.bux.mobile.android.activities.PrivateAreaViewFragment;
import com.garleno.bux.mobile.android.activities.PromosViewFragment;
import com.garleno.bux.mobile.android.activities.ReembolsarCuponesPaso0ViewFragment;
import com.garleno.bux.mobile.android.activities.ReembolsarCuponesPaso1ViewFragment;
import com.garleno.bux.mobile.android.activities.ReembolsarCuponesPaso2ViewFragment;
import com.garleno.bux.mobile.android.activities.ReembolsarCuponesPaso3ViewFragment;
import com.garleno.bux.mobile.android.activities.RegalaSonrisasFragment;
import com.garleno.bux.mobile.android.activities.RegisterViewFragment;
import com.garleno.bux.mobile.android.activities.ScannerQrHelpViewFragment;
import com.garleno.bux.mobile.android.activities.SonrisasSolidariasFragment;
import com.garleno.bux.mobile.android.activities.SubastasViewFragment;
import com.garleno.bux.mobile.android.activities.WebViewFragment;
import com.garleno.bux.mobile.android.models.Photo;
import com.garleno.bux.mobile.android.services.AccountService;
import com.garleno.bux.mobile.android.services.CouponService;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.xml.ConfigurationXMLReader;

import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Holds only static helpers; every route reads and changes the shared state reached through
 * References.getInstance(), so calls must run where MainActivity is available.
 */
public class DeepDeepLinking {

    /**
     * Builds a map from an "a=b&c=d" query string and keeps only the seven known keys (tuid, sc
     * and the five utm_ ones); any other key is dropped. Example: "tuid=X&foo=1&utm_source=mail"
     * gives {tuid=X, utm_source=mail}. If a key repeats, the later value overwrites the earlier
     * one.
     */
    private static Map parseQueryParams (String query){
        Map<String,String> params = new HashMap<String,String>();
        // An empty query splits into a single empty string, which falls to the default case, so
        // the result is an empty map rather than null.
        String[] split = query.split("&");

        for (int i=0; i<split.length; i++){
            try{
                // Values are kept exactly as written, with no URL decoding, and anything after a
                // second "=" is cut off: "sc=a=b" stores "a".
                String[] paramParts = split[i].split("=");

                // A part with no "=", such as "tuid" alone, has no index 1, so reading
                // paramParts[1] throws. The try/catch turns that into a skipped parameter instead
                // of aborting the whole parse.
                switch(paramParts[0]){
                    case "tuid":
                        params.put("tuid",paramParts[1]);
                        break;
                    case "sc":
                        params.put("sc",paramParts[1]);
                        break;
                    case "utm_source":
                        params.put("utm_source",paramParts[1]);
                        break;
                    case "utm_medium":
                        params.put("utm_medium",paramParts[1]);
                        break;
                    case "utm_campaign":
                        params.put("utm_campaign",paramParts[1]);
                        break;
                    case "utm_term":
                        params.put("utm_term",paramParts[1]);
                        break;
                    case "utm_content":
                        params.put("utm_content",paramParts[1]);
                        break;
                    default:
                        break;
                }
            }catch (Exception e){
                // The loop goes on after a failure, so one malformed pair never drops the pairs
                // after it.
                e.printStackTrace();
            }
        }

        // The declared return type is the raw Map, and handleDeepLink assigns it to a
        // Map<String,String> without a cast; only String values are ever put into it.
        return params;
    }

    /**
     * Entry point for a link such as "/es/consumer/profile?tuid=X". The logged flag decides
     * between the login flow and direct navigation for every route. When a tuid is present, this
     * call only starts the login, and the real routing happens in the re-entrant call made from
     * its callbacks.
     */
    public static void handleDeepLink(String deepL2inking,boolean logged){
        MainActivity mActivity = References.getInstance().getMainActivity();
        // Set when a tuid login has been started; it suppresses all routing and the fallback in
        // this call, because the callbacks route later.
        boolean tuid = false;
        // Set only by the switch's default case, and read once the switch is done, so the fallback
        // runs only for unmatched paths.
        boolean fallback = false;
        Map<String,String> deepLinkingParams = null;
        // The "?" is escaped because split takes a regex. Only index 1 is parsed, so text after a
        // second "?" is ignored. A fragment sent after the query, as in
        // "/consumer/profile?x=1#box-history", ends up in the query, and the path becomes just
        // "/consumer/profile".
        String[] linkSplit = deepL2inking.split("\\?");

        // Final so the anonymous Callables below can capture it. It has no query, so the
        // re-entrant calls never see the tuid again and cannot loop back into another login.
        final String deepLinking = linkSplit[0];
        if (linkSplit.length > 1){
            deepLinkingParams = parseQueryParams(linkSplit[1]);
            // A tuid with no value never reaches the map (see parseQueryParams), so it does not
            // start a login here.
            if (deepLinkingParams.containsKey("tuid")){
                tuid = true;
                AccountService accountService = AccountService.getInstance();
                // The private area is shown right away, before the login result is known, so the
                // user has a screen while loginWithCallbacks runs.
                mActivity.navigateToFragment(PrivateAreaViewFragment.class.getName(), Constants.animationKeepFix);
                // The first callback re-runs routing on the bare path with logged=true and the
                // second with logged=false, so a failed token still lands on the target through
                // the logged-out branch.
                accountService.loginWithCallbacks(deepLinkingParams.get("tuid"),
                        new Callable<Void>() {
                            public Void call() {
                                handleDeepLink(deepLinking, true);
                                return null;
                            }
                        },
                        new Callable<Void>() {
                            public Void call() {
                                handleDeepLink(deepLinking, false);
                                return null;
                            }
                        }
                );
            }
        }

        // The photos and cart totals are fetched on every call, including tuid calls that never
        // route. Only the refund route reads them.
        CouponService couponService = CouponService.getInstance();
        RealmResults<Photo> couponsUploaded = couponService.getPhotos();
        // The returned raw Map is expected to hold an Integer under "totalCartElements". The
        // refund route casts that entry and unboxes it.
        Map totalCartCoupons = couponService.getCouponTotals("REEMBOLSO");

        // Skipped on the tuid call; the re-entrant call arrives here with tuid false and the
        // logged value from the login outcome.
        if (!tuid){
            // Drop the language prefix (/es, /ca, /pt) before matching the route
            String route = deepLinking;
            // A bare prefix becomes the root: "/ca" gives "". The length check comes first so that
            // substring never runs past the end of a shorter path.
            if (route.length() == 3){
                String subStringStart = route.substring(0,3);
                if (subStringStart.equals("/es") || subStringStart.equals("/ca") || subStringStart.equals("/pt"))
                    route = "";
            }else if(route.length() >=4){
                // Cutting 3 characters keeps the slash: "/es/faq" becomes "/faq" and "/es/"
                // becomes "/". A path like "/esfaq" keeps its full text because its fourth
                // character is not "/".
                String subStringStart = route.substring(0,4);
                if (subStringStart.equals("/es/") || subStringStart.equals("/ca/") || subStringStart.equals("/pt/"))
                    route = route.substring(3);
            }
            // Matching is exact and case-sensitive on the whole path, including any "#" fragment,
            // so "/consumer/profile#box-history" is its own route. A trailing slash such as
            // "/faq/" falls to default.
            switch(route){
                // Reached by "", "/", "/es", "/ca" or "/pt". Logged-out users go to the login flow
                // with whatever screen is current, since no target is set here.
                case "":
                case "/":
                    if (!logged)
                        mActivity.goToLoginFlow(mActivity.getCurrentScreen());
                    else
                        mActivity.navigateToFragment(HomeViewFragment.class.getName(), Constants.animationKeepFix);
                    break;
                // The Spanish, Portuguese and Catalan forms of the points route behave like the
                // root route and show the home screen.
                case "/ahorra/sumar-puntos":
                case "/poupe/somar-pontos":
                case "/estalvia/sumar-punts":
                    if (!logged)
                        mActivity.goToLoginFlow(mActivity.getCurrentScreen());
                    else
                        mActivity.navigateToFragment(HomeViewFragment.class.getName(), Constants.animationKeepFix);
                    break;

                case "/ahorra/sumar-puntos/qr":
                case "/poupe/somar-pontos/qr":
                case "/estalvia/sumar-punts/qr":
                    // Logged-out pattern used by most routes: the target is stored as
                    // MainActivity's current screen, and that same value is then handed to
                    // goToLoginFlow.
                    if (!logged) {
                        References.getInstance().getMainActivity().setCurrentScreen(ScannerQrHelpViewFragment.class.getName());
                        mActivity.goToLoginFlow(mActivity.getCurrentScreen());
                    }else {
                        // Logged-in pattern: the parent screens are pushed in order from home
                        // outward, and then the target is navigated to with the go-right
                        // animation. Here the only parent is home.
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        mActivity.navigateToFragment(ScannerQrHelpViewFragment.class.getName(),Constants.animationGoRight);
                    }
                    break;

                // Only Spanish and Catalan slugs are matched for digital coupons; a Portuguese
                // slug would reach the fallback.
                case "/coupons/cupones-digitales":
                case "/coupons/cupons-digitals":
                    if (!logged) {
                        References.getInstance().getMainActivity().setCurrentScreen(DigitalCouponStep1ViewFragment.class.getName());
                        mActivity.goToLoginFlow(mActivity.getCurrentScreen());
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        mActivity.navigateToFragment(DigitalCouponStep1ViewFragment.class.getName(),Constants.animationGoRight);
                    }
                    break;

                // Registration ignores logged entirely and always opens the register screen, with
                // the welcome screen pushed behind it.
                case "/consumer/registry":
                    References.getInstance().pushScreen(BienvenidaViewFragment.class.getName());
                    mActivity.navigateToFragment(RegisterViewFragment.class.getName(),Constants.animationGoRight);
                    break;
                // Routes under /consumer/profile differ only by their "#box-..." suffix. Each
                // suffix opens one profile sub-screen with home and profile pushed behind it.
                case "/consumer/profile":
                    if (!logged) {
                        References.getInstance().getMainActivity().setCurrentScreen(PerfilViewFragment.class.getName());
                        mActivity.goToLoginFlow(mActivity.getCurrentScreen());
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        mActivity.navigateToFragment(PerfilViewFragment.class.getName(), Constants.animationGoRight);
                    }
                    break;
                // Example: "/es/consumer/profile#box-history" is stripped to
                // "/consumer/profile#box-history" and, when logged, pushes home then profile and
                // opens the points-history screen.
                case "/consumer/profile#box-history":
                    if (!logged) {
                        References.getInstance().getMainActivity().setCurrentScreen(PerfilHistoricoPuntosViewFragment.class.getName());
                        mActivity.goToLoginFlow(mActivity.getCurrentScreen());
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        References.getInstance().pushScreen(PerfilViewFragment.class.getName());
                        mActivity.navigateToFragment(PerfilHistoricoPuntosViewFragment.class.getName(), Constants.animationGoRight);
                    }
                    break;
                // This suffix opens the product-history screen, not points, even though its name
                // says points.
                case "/consumer/profile#box-points":
                    if (!logged) {
                        References.getInstance().getMainActivity().setCurrentScreen(PerfilHistoricoProductosViewFragment.class.getName());
                        mActivity.goToLoginFlow(mActivity.getCurrentScreen());
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        References.getInstance().pushScreen(PerfilViewFragment.class.getName());
                        mActivity.navigateToFragment(PerfilHistoricoProductosViewFragment.class.getName(), Constants.animationGoRight);
                    }
                    break;
                case "/consumer/profile#box-coupons":
                    if (!logged) {
                        References.getInstance().getMainActivity().setCurrentScreen(PerfilHistoricoCuponesViewFragment.class.getName());
                        mActivity.goToLoginFlow(mActivity.getCurrentScreen());
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        References.getInstance().pushScreen(PerfilViewFragment.class.getName());
                        mActivity.navigateToFragment(PerfilHistoricoCuponesViewFragment.class.getName(), Constants.animationGoRight);
                    }
                    break;
                case "/consumer/profile#box-personal":
                    if (!logged) {
                        References.getInstance().getMainActivity().setCurrentScreen(PerfilDatosPersonalesViewFragment.class.getName());
                        mActivity.goToLoginFlow(mActivity.getCurrentScreen());
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        References.getInstance().pushScreen(PerfilViewFragment.class.getName());
                        mActivity.navigateToFragment(PerfilDatosPersonalesViewFragment.class.getName(), Constants.animationGoRight);
                    }
                    break;
                case "/consumer/profile#box-send":
                    if (!logged) {
                        References.getInstance().getMainActivity().setCurrentScreen(PerfilDatosEnvioViewFragment.class.getName());
                        mActivity.goToLoginFlow(mActivity.getCurrentScreen());
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        References.getInstance().pushScreen(PerfilViewFragment.class.getName());
                        mActivity.navigateToFragment(PerfilDatosEnvioViewFragment.class.getName(), Constants.animationGoRight);
                    }
                    break;
                case "/consumer/profile#box-comunication":
                    if (!logged) {
                        References.getInstance().getMainActivity().setCurrentScreen(PerfilPreferenciasComunicacionViewFragment.class.getName());
                        mActivity.goToLoginFlow(mActivity.getCurrentScreen());
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        References.getInstance().pushScreen(PerfilViewFragment.class.getName());
                        mActivity.navigateToFragment(PerfilPreferenciasComunicacionViewFragment.class.getName(), Constants.animationGoRight);
                    }
                    break;

                // Notifications is reached only through the unprefixed path, or through a language
                // prefix that is stripped off before matching.
                case "/notifications":
                    if (!logged) {
                        References.getInstance().getMainActivity().setCurrentScreen(NotificationsViewFragment.class.getName());
                        mActivity.goToLoginFlow(mActivity.getCurrentScreen());
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        mActivity.navigateToFragment(NotificationsViewFragment.class.getName(), Constants.animationGoRight);
                    }
                    break;
                case "/ahorra/imprimir-cupones":
                case "/poupe/imprimir-cupoes":
                case "/estalvia/imprimir-cupons":
                    if (!logged) {
                        References.getInstance().getMainActivity().setCurrentScreen(ImprimirCuponesPaso1ViewFragment.class.getName());
                        mActivity.goToLoginFlow(mActivity.getCurrentScreen());
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        mActivity.navigateToFragment(ImprimirCuponesPaso1ViewFragment.class.getName(), Constants.animationGoRight);
                    }
                    break;
                // The refund step is chosen in the same order in both branches: uploaded photos
                // present gives step 3, else cart elements above zero gives step 2, else an
                // inactive coupon session gives step 1 and an active one step 0.
                case "/consumer/refund":
                    if (!logged) {
                        // Example: no photos and a totalCartElements of 2 gives step 2. Zero
                        // photos, zero elements and an active session give step 0.
                        if (couponsUploaded.size() > 0)
                            References.getInstance().getMainActivity().setCurrentScreen(ReembolsarCuponesPaso3ViewFragment.class.getName());
                        else if (((Integer) totalCartCoupons.get("totalCartElements")).intValue() > 0)
                            References.getInstance().getMainActivity().setCurrentScreen(ReembolsarCuponesPaso2ViewFragment.class.getName());
                        else {
                            // This check is reached only when there are no uploaded photos and the
                            // cart count is not above zero.
                            if (!couponService.isSessionActive()) {
                                References.getInstance().getMainActivity().setCurrentScreen(ReembolsarCuponesPaso1ViewFragment.class.getName());
                            } else {
                                References.getInstance().getMainActivity().setCurrentScreen(ReembolsarCuponesPaso0ViewFragment.class.getName());
                            }
                        }
                        mActivity.goToLoginFlow(mActivity.getCurrentScreen());
                    }else {
                        // Home is pushed before the step is picked, so every refund step has the
                        // same single parent screen.
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        if (couponsUploaded.size() > 0)
                            mActivity.navigateToFragment(ReembolsarCuponesPaso3ViewFragment.class.getName(),Constants.animationGoRight);
                        else if (((Integer) totalCartCoupons.get("totalCartElements")).intValue() > 0)
                            mActivity.navigateToFragment(ReembolsarCuponesPaso2ViewFragment.class.getName(),Constants.animationGoRight);
                        else{
                            if (!couponService.isSessionActive()) {
                                mActivity.navigateToFragment(ReembolsarCuponesPaso1ViewFragment.class.getName(), Constants.animationGoRight);
                            } else {
                                mActivity.navigateToFragment(ReembolsarCuponesPaso0ViewFragment.class.getName(), Constants.animationGoRight);
                            }
                        }
                    }
                    break;

                // Uses the same session test as the refund route. No session gives HuchaPaso1 and
                // an active session gives HuchaPaso0, for logged-in and logged-out users alike.
                case "/consumer/saving":
                    if (!logged) {
                        if (!couponService.isSessionActive()) {
                            References.getInstance().getMainActivity().setCurrentScreen(HuchaPaso1ViewFragment.class.getName());
                        } else {
                            References.getInstance().getMainActivity().setCurrentScreen(HuchaPaso0ViewFragment.class.getName());
                        }
                        mActivity.goToLoginFlow(mActivity.getCurrentScreen());
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        if (!couponService.isSessionActive()) {
                            mActivity.navigateToFragment(HuchaPaso1ViewFragment.class.getName(), Constants.animationGoRight);
                        } else {
                            mActivity.navigateToFragment(HuchaPaso0ViewFragment.class.getName(), Constants.animationGoRight);
                        }
                    }
                    break;
                // Spanish and Catalan discount slugs both open the intangible catalogue.
                case "/descuentos":
                case "/descomptes":
                    if (!logged) {
                        References.getInstance().getMainActivity().setCurrentScreen(CatalogoIntangibleViewFragment.class.getName());
                        mActivity.goToLoginFlow(mActivity.getCurrentScreen());
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        mActivity.navigateToFragment(CatalogoIntangibleViewFragment.class.getName(), Constants.animationGoRight);
                    }
                    break;

                // Catalogue, offer, checkout and "originales" slugs all open catalogue step 1. A
                // checkout step number in the path does not pick a later step.
                case "/home-catalog":
                case "/ofertas":
                case "/ofertes":
                case "/checkout_1":
                case "/checkout_2":
                case "/checkout_3":
                case "/originales":
                case "/originals":
                    if (!logged) {
                        References.getInstance().getMainActivity().setCurrentScreen(CatalogoPaso1ViewFragment.class.getName());
                        mActivity.goToLoginFlow(mActivity.getCurrentScreen());
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        mActivity.navigateToFragment(CatalogoPaso1ViewFragment.class.getName(), Constants.animationGoRight);
                    }
                    break;

                // Opens contact step 2 directly, with home and contact step 1 pushed behind it
                // when logged in.
                case "/sac":
                    if (!logged) {
                        References.getInstance().getMainActivity().setCurrentScreen(ContactoPaso2ViewFragment.class.getName());
                        mActivity.goToLoginFlow(mActivity.getCurrentScreen());
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        References.getInstance().pushScreen(ContactoPaso1ViewFragment.class.getName());
                        mActivity.navigateToFragment(ContactoPaso2ViewFragment.class.getName(),Constants.animationGoRight);
                    }
                    break;

                // The three localized slugs share one screen. The sub-routes below push this
                // screen as the parent of their own target.
                case "/sonrisas-solidarias":
                case "/sorrisos-solidarios":
                case "/somriures-solidaris":
                    if (!logged) {
                        References.getInstance().getMainActivity().setCurrentScreen(SonrisasSolidariasFragment.class.getName());
                        mActivity.goToLoginFlow(mActivity.getCurrentScreen());
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        mActivity.navigateToFragment(SonrisasSolidariasFragment.class.getName(),Constants.animationGoRight);
                    }
                    break;
                // The food-bank sub-route keeps the same "banco-alimentos" suffix in all three
                // languages; only the parent slug changes.
                case "/sonrisas-solidarias/banco-alimentos":
                case "/sorrisos-solidarios/banco-alimentos":
                case "/somriures-solidaris/banco-alimentos":
                    if (!logged) {
                        References.getInstance().getMainActivity().setCurrentScreen(BancoAlimentosFragment.class.getName());
                        mActivity.goToLoginFlow(mActivity.getCurrentScreen());
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        References.getInstance().pushScreen(SonrisasSolidariasFragment.class.getName());
                        mActivity.navigateToFragment(BancoAlimentosFragment.class.getName(), Constants.animationGoRight);
                    }
                    break;
                // Only the Spanish and Catalan parent slugs are matched for this sub-route.
                case "/sonrisas-solidarias/poder-sonrisas":
                case "/somriures-solidaris/poder-sonrisas":
                    if (!logged) {
                        References.getInstance().getMainActivity().setCurrentScreen(RegalaSonrisasFragment.class.getName());
                        mActivity.goToLoginFlow(mActivity.getCurrentScreen());
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        References.getInstance().pushScreen(SonrisasSolidariasFragment.class.getName());
                        mActivity.navigateToFragment(RegalaSonrisasFragment.class.getName(), Constants.animationGoRight);
                    }
                    break;

                // The Portuguese, Spanish and Catalan draw slugs all open the promotions screen.
                case "/passatempos":
                case "/sorteos":
                case "/sortejos":
                    if (!logged) {
                        References.getInstance().getMainActivity().setCurrentScreen(PromosViewFragment.class.getName());
                        mActivity.goToLoginFlow(mActivity.getCurrentScreen());
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        mActivity.navigateToFragment(PromosViewFragment.class.getName(), Constants.animationGoRight);
                    }
                    break;
                // The FAQ screen gets the deepest stack: home, contact step 1 and contact step 2
                // are pushed in that order before it opens.
                case "/faq":
                    if (!logged) {
                        References.getInstance().getMainActivity().setCurrentScreen(ContactoPreguntasFrecuentesViewFragment.class.getName());
                        mActivity.goToLoginFlow(mActivity.getCurrentScreen());
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        References.getInstance().pushScreen(ContactoPaso1ViewFragment.class.getName());
                        References.getInstance().pushScreen(ContactoPaso2ViewFragment.class.getName());
                        mActivity.navigateToFragment(ContactoPreguntasFrecuentesViewFragment.class.getName(), Constants.animationGoRight);
                    }
                    break;
                // The Spanish and Catalan auction slugs both open the auctions screen.
                case "/subasta":
                case "/subhasta":
                    if (!logged) {
                        References.getInstance().getMainActivity().setCurrentScreen(SubastasViewFragment.class.getName());
                        mActivity.goToLoginFlow(mActivity.getCurrentScreen());
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        mActivity.navigateToFragment(SubastasViewFragment.class.getName(), Constants.animationGoRight);
                    }
                    break;
                case "/invitaysuma":
                case "/es/invitaysuma":
                case "/ca/convidaisuma":
                case "/convidaisuma":
                    // The URL read from the il_config XML under "inviteSumUrl" is stored as the
                    // catalog id before the login check, so it is already set in both branches
                    // before WebViewFragment is shown.
                    References.getInstance().setCatalogId(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "inviteSumUrl"));
                    if (!logged) {
                        References.getInstance().getMainActivity().setCurrentScreen(WebViewFragment.class.getName());
                        mActivity.goToLoginFlow(mActivity.getCurrentScreen());
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        mActivity.navigateToFragment(WebViewFragment.class.getName(), Constants.animationGoRight);
                    }
                    break;
                // Any path not listed, including a Portuguese slug with no case of its own, is
                // marked for the fallback rather than navigated here.
                default:
                    fallback = true;
                    break;
            }
        }
        // Routes not handled in the app are passed on to the account service
        if(fallback) {
            // The fallback uses the original path, not the stripped route, so "/es/algo" is sent
            // as "es/algo".
            String path = deepLinking;
            // deepLinking is never empty here, because an empty path matches the first case and
            // never sets fallback, so taking the first character cannot fail.
            if (path.substring(0, 1).equals("/"))
                path = path.substring(1);
            // The path is handed on with the same logged flag this call received.
            AccountService.getInstance().loginRemembered(path, logged);
        }

    }
}
