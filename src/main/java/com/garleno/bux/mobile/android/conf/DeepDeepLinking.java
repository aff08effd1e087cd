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

public class DeepDeepLinking {

    private static Map parseQueryParams (String query){
        Map<String,String> params = new HashMap<String,String>();
        String[] split = query.split("&");

        for (int i=0; i<split.length; i++){
            try{
                String[] paramParts = split[i].split("=");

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
                e.printStackTrace();
            }
        }

        return params;
    }

    public static void handleDeepLink(String deepL2inking,boolean logged){
        MainActivity mActivity = References.getInstance().getMainActivity();
        boolean tuid = false;
        boolean fallback = false;
        Map<String,String> deepLinkingParams = null;
        String[] linkSplit = deepL2inking.split("\\?");

        final String deepLinking = linkSplit[0];
        if (linkSplit.length > 1){
            deepLinkingParams = parseQueryParams(linkSplit[1]);
            if (deepLinkingParams.containsKey("tuid")){
                tuid = true;
                AccountService accountService = AccountService.getInstance();
                mActivity.showFragment(PrivateAreaViewFragment.class.getName(), Constants.animationKeepFix);
                accountService.loginWithToken(deepLinkingParams.get("tuid"),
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

        CouponService couponService = CouponService.getInstance();
        RealmResults<Photo> couponsUploaded = couponService.getUploadedPhotos();
        Map totalCartCoupons = couponService.getCartInfo("REEMBOLSO");

        if (!tuid){
            // Drop the language prefix (/es, /ca, /pt) before matching the route
            String route = deepLinking;
            if (route.length() == 3){
                String subStringStart = route.substring(0,3);
                if (subStringStart.equals("/es") || subStringStart.equals("/ca") || subStringStart.equals("/pt"))
                    route = "";
            }else if(route.length() >=4){
                String subStringStart = route.substring(0,4);
                if (subStringStart.equals("/es/") || subStringStart.equals("/ca/") || subStringStart.equals("/pt/"))
                    route = route.substring(3);
            }
            switch(route){
                case "":
                case "/":
                    if (!logged)
                        mActivity.showLogin();
                    else
                        mActivity.showFragment(HomeViewFragment.class.getName(), Constants.animationKeepFix);
                    break;
                case "/ahorra/sumar-puntos":
                case "/poupe/somar-pontos":
                case "/estalvia/sumar-punts":
                    if (!logged)
                        mActivity.showLogin();
                    else
                        mActivity.showFragment(HomeViewFragment.class.getName(), Constants.animationKeepFix);
                    break;

                case "/ahorra/sumar-puntos/qr":
                case "/poupe/somar-pontos/qr":
                case "/estalvia/sumar-punts/qr":
                    if (!logged) {
                        References.getInstance().getMainActivity().setPendingFragment(ScannerQrHelpViewFragment.class.getName());
                        mActivity.showLogin();
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        mActivity.showFragment(ScannerQrHelpViewFragment.class.getName(),Constants.animationGoRight);
                    }
                    break;

                case "/coupons/cupones-digitales":
                case "/coupons/cupons-digitals":
                    if (!logged) {
                        References.getInstance().getMainActivity().setPendingFragment(DigitalCouponStep1ViewFragment.class.getName());
                        mActivity.showLogin();
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        mActivity.showFragment(DigitalCouponStep1ViewFragment.class.getName(),Constants.animationGoRight);
                    }
                    break;

                case "/consumer/registry":
                    References.getInstance().pushScreen(BienvenidaViewFragment.class.getName());
                    mActivity.showFragment(RegisterViewFragment.class.getName(),Constants.animationGoRight);
                    break;
                case "/consumer/profile":
                    if (!logged) {
                        References.getInstance().getMainActivity().setPendingFragment(PerfilViewFragment.class.getName());
                        mActivity.showLogin();
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        mActivity.showFragment(PerfilViewFragment.class.getName(), Constants.animationGoRight);
                    }
                    break;
                case "/consumer/profile#box-history":
                    if (!logged) {
                        References.getInstance().getMainActivity().setPendingFragment(PerfilHistoricoPuntosViewFragment.class.getName());
                        mActivity.showLogin();
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        References.getInstance().pushScreen(PerfilViewFragment.class.getName());
                        mActivity.showFragment(PerfilHistoricoPuntosViewFragment.class.getName(), Constants.animationGoRight);
                    }
                    break;
                case "/consumer/profile#box-points":
                    if (!logged) {
                        References.getInstance().getMainActivity().setPendingFragment(PerfilHistoricoProductosViewFragment.class.getName());
                        mActivity.showLogin();
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        References.getInstance().pushScreen(PerfilViewFragment.class.getName());
                        mActivity.showFragment(PerfilHistoricoProductosViewFragment.class.getName(), Constants.animationGoRight);
                    }
                    break;
                case "/consumer/profile#box-coupons":
                    if (!logged) {
                        References.getInstance().getMainActivity().setPendingFragment(PerfilHistoricoCuponesViewFragment.class.getName());
                        mActivity.showLogin();
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        References.getInstance().pushScreen(PerfilViewFragment.class.getName());
                        mActivity.showFragment(PerfilHistoricoCuponesViewFragment.class.getName(), Constants.animationGoRight);
                    }
                    break;
                case "/consumer/profile#box-personal":
                    if (!logged) {
                        References.getInstance().getMainActivity().setPendingFragment(PerfilDatosPersonalesViewFragment.class.getName());
                        mActivity.showLogin();
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        References.getInstance().pushScreen(PerfilViewFragment.class.getName());
                        mActivity.showFragment(PerfilDatosPersonalesViewFragment.class.getName(), Constants.animationGoRight);
                    }
                    break;
                case "/consumer/profile#box-send":
                    if (!logged) {
                        References.getInstance().getMainActivity().setPendingFragment(PerfilDatosEnvioViewFragment.class.getName());
                        mActivity.showLogin();
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        References.getInstance().pushScreen(PerfilViewFragment.class.getName());
                        mActivity.showFragment(PerfilDatosEnvioViewFragment.class.getName(), Constants.animationGoRight);
                    }
                    break;
                case "/consumer/profile#box-comunication":
                    if (!logged) {
                        References.getInstance().getMainActivity().setPendingFragment(PerfilPreferenciasComunicacionViewFragment.class.getName());
                        mActivity.showLogin();
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        References.getInstance().pushScreen(PerfilViewFragment.class.getName());
                        mActivity.showFragment(PerfilPreferenciasComunicacionViewFragment.class.getName(), Constants.animationGoRight);
                    }
                    break;

                case "/notifications":
                    if (!logged) {
                        References.getInstance().getMainActivity().setPendingFragment(NotificationsViewFragment.class.getName());
                        mActivity.showLogin();
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        mActivity.showFragment(NotificationsViewFragment.class.getName(), Constants.animationGoRight);
                    }
                    break;
                case "/ahorra/imprimir-cupones":
                case "/poupe/imprimir-cupoes":
                case "/estalvia/imprimir-cupons":
                    if (!logged) {
                        References.getInstance().getMainActivity().setPendingFragment(ImprimirCuponesPaso1ViewFragment.class.getName());
                        mActivity.showLogin();
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        mActivity.showFragment(ImprimirCuponesPaso1ViewFragment.class.getName(), Constants.animationGoRight);
                    }
                    break;
                case "/consumer/refund":
                    if (!logged) {
                        if (couponsUploaded.size() > 0)
                            References.getInstance().getMainActivity().setPendingFragment(ReembolsarCuponesPaso3ViewFragment.class.getName());
                        else if (((Integer) totalCartCoupons.get("totalCartElements")).intValue() > 0)
                            References.getInstance().getMainActivity().setPendingFragment(ReembolsarCuponesPaso2ViewFragment.class.getName());
                        else {
                            if (!couponService.isFirstUse()) {
                                References.getInstance().getMainActivity().setPendingFragment(ReembolsarCuponesPaso1ViewFragment.class.getName());
                            } else {
                                References.getInstance().getMainActivity().setPendingFragment(ReembolsarCuponesPaso0ViewFragment.class.getName());
                            }
                        }
                        mActivity.showLogin();
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        if (couponsUploaded.size() > 0)
                            mActivity.showFragment(ReembolsarCuponesPaso3ViewFragment.class.getName(),Constants.animationGoRight);
                        else if (((Integer) totalCartCoupons.get("totalCartElements")).intValue() > 0)
                            mActivity.showFragment(ReembolsarCuponesPaso2ViewFragment.class.getName(),Constants.animationGoRight);
                        else{
                            if (!couponService.isFirstUse()) {
                                mActivity.showFragment(ReembolsarCuponesPaso1ViewFragment.class.getName(), Constants.animationGoRight);
                            } else {
                                mActivity.showFragment(ReembolsarCuponesPaso0ViewFragment.class.getName(), Constants.animationGoRight);
                            }
                        }
                    }
                    break;

                case "/consumer/saving":
                    if (!logged) {
                        if (!couponService.isFirstUse()) {
                            References.getInstance().getMainActivity().setPendingFragment(HuchaPaso1ViewFragment.class.getName());
                        } else {
                            References.getInstance().getMainActivity().setPendingFragment(HuchaPaso0ViewFragment.class.getName());
                        }
                        mActivity.showLogin();
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        if (!couponService.isFirstUse()) {
                            mActivity.showFragment(HuchaPaso1ViewFragment.class.getName(), Constants.animationGoRight);
                        } else {
                            mActivity.showFragment(HuchaPaso0ViewFragment.class.getName(), Constants.animationGoRight);
                        }
                    }
                    break;
                case "/descuentos":
                case "/descomptes":
                    if (!logged) {
                        References.getInstance().getMainActivity().setPendingFragment(CatalogoIntangibleViewFragment.class.getName());
                        mActivity.showLogin();
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        mActivity.showFragment(CatalogoIntangibleViewFragment.class.getName(), Constants.animationGoRight);
                    }
                    break;

                case "/home-catalog":
                case "/ofertas":
                case "/ofertes":
                case "/checkout_1":
                case "/checkout_2":
                case "/checkout_3":
                case "/originales":
                case "/originals":
                    if (!logged) {
                        References.getInstance().getMainActivity().setPendingFragment(CatalogoPaso1ViewFragment.class.getName());
                        mActivity.showLogin();
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        mActivity.showFragment(CatalogoPaso1ViewFragment.class.getName(), Constants.animationGoRight);
                    }
                    break;

                case "/sac":
                    if (!logged) {
                        References.getInstance().getMainActivity().setPendingFragment(ContactoPaso2ViewFragment.class.getName());
                        mActivity.showLogin();
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        References.getInstance().pushScreen(ContactoPaso1ViewFragment.class.getName());
                        mActivity.showFragment(ContactoPaso2ViewFragment.class.getName(),Constants.animationGoRight);
                    }
                    break;

                case "/sonrisas-solidarias":
                case "/sorrisos-solidarios":
                case "/somriures-solidaris":
                    if (!logged) {
                        References.getInstance().getMainActivity().setPendingFragment(SonrisasSolidariasFragment.class.getName());
                        mActivity.showLogin();
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        mActivity.showFragment(SonrisasSolidariasFragment.class.getName(),Constants.animationGoRight);
                    }
                    break;
                case "/sonrisas-solidarias/banco-alimentos":
                case "/sorrisos-solidarios/banco-alimentos":
                case "/somriures-solidaris/banco-alimentos":
                    if (!logged) {
                        References.getInstance().getMainActivity().setPendingFragment(BancoAlimentosFragment.class.getName());
                        mActivity.showLogin();
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        References.getInstance().pushScreen(SonrisasSolidariasFragment.class.getName());
                        mActivity.showFragment(BancoAlimentosFragment.class.getName(), Constants.animationGoRight);
                    }
                    break;
                case "/sonrisas-solidarias/poder-sonrisas":
                case "/somriures-solidaris/poder-sonrisas":
                    if (!logged) {
                        References.getInstance().getMainActivity().setPendingFragment(RegalaSonrisasFragment.class.getName());
                        mActivity.showLogin();
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        References.getInstance().pushScreen(SonrisasSolidariasFragment.class.getName());
                        mActivity.showFragment(RegalaSonrisasFragment.class.getName(), Constants.animationGoRight);
                    }
                    break;

                case "/passatempos":
                case "/sorteos":
                case "/sortejos":
                    if (!logged) {
                        References.getInstance().getMainActivity().setPendingFragment(PromosViewFragment.class.getName());
                        mActivity.showLogin();
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        mActivity.showFragment(PromosViewFragment.class.getName(), Constants.animationGoRight);
                    }
                    break;
                case "/faq":
                    if (!logged) {
                        References.getInstance().getMainActivity().setPendingFragment(ContactoPreguntasFrecuentesViewFragment.class.getName());
                        mActivity.showLogin();
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        References.getInstance().pushScreen(ContactoPaso1ViewFragment.class.getName());
                        References.getInstance().pushScreen(ContactoPaso2ViewFragment.class.getName());
                        mActivity.showFragment(ContactoPreguntasFrecuentesViewFragment.class.getName(), Constants.animationGoRight);
                    }
                    break;
                case "/subasta":
                case "/subhasta":
                    if (!logged) {
                        References.getInstance().getMainActivity().setPendingFragment(SubastasViewFragment.class.getName());
                        mActivity.showLogin();
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        mActivity.showFragment(SubastasViewFragment.class.getName(), Constants.animationGoRight);
                    }
                    break;
                case "/invitaysuma":
                case "/es/invitaysuma":
                case "/ca/convidaisuma":
                case "/convidaisuma":
                    References.getInstance().setCatalogId(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "inviteSumUrl"));
                    if (!logged) {
                        References.getInstance().getMainActivity().setPendingFragment(WebViewFragment.class.getName());
                        mActivity.showLogin();
                    }else {
                        References.getInstance().pushScreen(HomeViewFragment.class.getName());
                        mActivity.showFragment(WebViewFragment.class.getName(), Constants.animationGoRight);
                    }
                    break;
                default:
                    fallback = true;
                    break;
            }
        }
        // Routes not handled in the app are passed on to the account service
        if(fallback) {
            String path = deepLinking;
            if (path.substring(0, 1).equals("/"))
                path = path.substring(1);
            AccountService.getInstance().openDeepLink(path, logged);
        }

    }
}
