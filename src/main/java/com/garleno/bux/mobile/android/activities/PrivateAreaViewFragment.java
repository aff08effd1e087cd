package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.view.AccountInterfaceView;
import com.garleno.bux.mobile.android.interfaces.view.BaseInterfaceView;
import com.garleno.bux.mobile.android.interfaces.view.BrandWeekInterfaceView;
import com.garleno.bux.mobile.android.models.CashbackTrade;
import com.garleno.bux.mobile.android.models.Product;
import com.garleno.bux.mobile.android.models.Promo;
import com.garleno.bux.mobile.android.services.AccountService;
import com.garleno.bux.mobile.android.services.BrandWeekService;
import com.garleno.bux.mobile.android.services.CouponService;
import com.garleno.bux.mobile.android.services.ProductService;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.services.PromoService;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.webview.GarlenoWebview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Hosts the signed-in top bar and one content screen below it. It listens to AccountService and
 * BrandWeekService from onCreateView until onDestroy.
 */
public class PrivateAreaViewFragment extends Fragment implements AccountInterfaceView, BrandWeekInterfaceView {

    private AccountService accountService; //Instancia de Account Service
    private BrandWeekService brandWeekService; //Instancia de BrandWeek Service
    /**
     * Set only by openFragment, so it stays null until the first screen has been opened. The
     * refresh and logout paths depend on openFragment having run.
     */
    private BaseInterfaceView currentView; //Vista en curso
    /**
     * Created in onCreate rather than onCreateView, so the same top bar instance is placed again
     * each time the view is rebuilt.
     */
    private BarraSuperiorConSesionFragment topBarFragment; //Fragment de la barra superior con sesión abierta

    @Override
    public void refresh(){
        // The top bar is refreshed before the current view. Any exception is printed and
        // swallowed, so a failure in the top bar also skips refreshing the current view.
        try {
            //Actualizamos la barra superior
            topBarFragment.refresh();
            //Actualizamos la vista en curso
            currentView.refresh();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRetryLoginFailed(String msg) {
        //Ocultamos el loader
        References.getInstance().getMainActivity().showLoader(false);
        //Mostramos el popup de error con los parámetros indicados
        References.getInstance().getMainActivity().showPopUp("WARNING_TYPE", Language.getLocalizedString("viewPopUpUps"), null, Language.getLocalizedString("viewPopUpOpenWebviewTuidError"), null, null, null, null, null);
    }

    /**
     * The token is added as a query string, so the incoming url is expected to carry no query of
     * its own. With url "/catalog" and token "abc" the stored value is
     * "/catalog?client=ANDROID_APP&tuid=abc".
     */
    @Override
    public void onRetryLoginResponse(JSONObject data, String url) {

        //Ocultamos el loader
        References.getInstance().getMainActivity().showLoader(false);
        //Obtenemos el token del JSONObject
        String token = JsonReader.getString(data, "token");
        //Montamos la url
        String targetUrl = url + "?client=ANDROID_APP&tuid=" + token;
        //Almacenamos la url en las References
        References.getInstance().setCatalogId(targetUrl);
        //Navegamos al fragment del webview
        References.getInstance().getMainActivity().navigateToFragment(WebViewFragment.class.getName(), Constants.animationGoRight);
    }

    @Override
    public void onProfileSaved() {
        //Llamamos a la función de update de la top bar de puntos del fragment de la barra superior
        topBarFragment.onProfileUpdated();
    }

    /**
     * A "status" other than "ok" and any exception while reading the response both send the user
     * to the login flow with the class name of the current view.
     */
    @Override
    public void onLoginResponse(JSONObject data) {
        //Ocultamos el loader
        References.getInstance().getMainActivity().showLoader(false);

        // "transactionAllowed" must be exactly the string "true". Any other value opens the triple
        // opt-in screen instead of starting the brand week session and the session timer. The
        // pending screen is cleared only when PromoService returns a promo for it, so an unknown
        // name stays pending and openFragment tries it again on later navigations.
        try{
            //Si la respuesta a la petición
            if (JsonReader.getString(data, "status").equals("ok")) {
                //Si no se permite completar la visita
                if (!JsonReader.getString(data, "transactionAllowed").equals("true")) {
                    //Mostramos la pantalla del triple optin
                    References.getInstance().getMainActivity().navigateToFragment(TripleOptinViewFragment.class.getName(), Constants.animationGoRight);
                }
                //Si se permite completar la visita
                else {
                    //Creamos la sesión con brandweek
                    brandWeekService.fetchBrandWeek("");
                    //Obtenemos el nombre de la pantalla de promos pendiente de abrir tras el login, si lo hay
                    String pendingScreen = References.getInstance().getMainActivity().getPendingScreen();
                    //Si existe la pantalla
                    if (!pendingScreen.equals("")) {
                        //Obtenemos el objeto promo, en caso de que no sea caducado ni sorteogratis
                        Promo pendingPromo = PromoService.getInstance().getPromo(pendingScreen);
                        //Si existe el objeto
                        if (pendingPromo != null) {
                            //Reseteamos el nombre de pantalla pendiente
                            References.getInstance().getMainActivity().setPendingScreen("");
                            //Abrimos la web de la promo
                            PromoService.getInstance().fetchPromos(pendingPromo.fetchPromoUrl(), pendingPromo.fetchNombre());
                        }
                    }
                    //Iniciamos el contador de tiempo de sesión
                    References.getInstance().getMainActivity().startSessionTimer();
                }
            }
            //Si la respuesta no es un ok hacemos logout
            else {
                //Llamamos a la función goToLoginFlow del MainActivity
                References.getInstance().getMainActivity().goToLoginFlow(currentView.getClass().getName());
            }
        }
        catch (Exception e){
            // Errors here are handled like a failed status.
            e.printStackTrace();
            //Llamamos a la función goToLoginFlow del MainActivity
            References.getInstance().getMainActivity().goToLoginFlow(currentView.getClass().getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Creamos el fragment de barra superior con sesión abierta
        topBarFragment = new BarraSuperiorConSesionFragment();
    }

    /**
     * Order matters here. Home is pushed first so it sits at the bottom of the stack, then any
     * parent screens of the target, and openFragment pushes the target itself last. For
     * ContactoPreguntasFrecuentesViewFragment the stack ends as Home, ContactoPaso1,
     * ContactoPaso2, ContactoPreguntasFrecuentes. Targets not listed get only Home beneath them.
     * The services are subscribed each time the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Obtenemos la referencia a las References
        References references = References.getInstance();

        //Obtenemos la instancia del servicio de cuenta
        accountService = AccountService.getInstance();
        //Nos suscribimos a las notificaciones del servicio de cuenta
        accountService.addView(this);
        //Obtenemos la instancia del servicio de BrandWeek
        brandWeekService = BrandWeekService.getInstance();
        //Nos suscribimos a las notificaciones del servicio de BrandWeek
        brandWeekService.addView(this);

        //Creamos la vista de este fragment
        View rootView = inflater.inflate(R.layout.fragment_private_area, container, false);

        //Creamos el fragment manager
        FragmentManager fragmentManager = getFragmentManager();
        //Indicamos que queremos una recarga del fragment
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        //Reemplazamos el actual fragment del contenedor por el fragment con la barra superior de inicio de sesión
        fragmentTransaction.replace(R.id.barra_superior_fragment, topBarFragment);
        //Validamos el replace
        fragmentTransaction.commit();

        //Insertamos en el stack la pantalla inicial del área privada
        //Puesto que nunca va a ser la pantalla A pierden se añade aquí y de este modo el swipe de volver se bloquea
        References.getInstance().pushScreen(HomeViewFragment.class.getName());

        //Obtenemos en las variables de instancia la pantalla a la que ir
        String targetFragment = references.getMainActivity().getCurrentScreen();

        //Si se debe mostrar la pantalla de Preguntas frecuentes
        if (targetFragment.equals(ContactoPreguntasFrecuentesViewFragment.class.getName())) {
            //Añadimos al stack la pantalla de contacto con intermediario
            References.getInstance().pushScreen(ContactoPaso1ViewFragment.class.getName());
            //Añadimos al stack la pantalla de contacto sin intermediario
            References.getInstance().pushScreen(ContactoPaso2ViewFragment.class.getName());
        }
        //Si se debe mostrar la pantalla de historico de puntos, productos o cupones
        else if (targetFragment.equals(PerfilHistoricoPuntosViewFragment.class.getName()) || targetFragment.equals(PerfilHistoricoProductosViewFragment.class.getName()) || targetFragment.equals(PerfilHistoricoCuponesViewFragment.class.getName()) || targetFragment.equals(PerfilDatosPersonalesViewFragment.class.getName()) || targetFragment.equals(PerfilDatosEnvioViewFragment.class.getName()) || targetFragment.equals(PerfilPreferenciasComunicacionViewFragment.class.getName())) {
            //Añadimos al stack una pantalla A
            References.getInstance().pushScreen(PerfilViewFragment.class.getName());
        }
        //Si se debe mostrar la pantalla de puntuar
        else if (targetFragment.equals(ValorarAppPaso2ViewFragment.class.getName())) {
            //Añadimos al stack la pantalla paso 1 de valorar la app
            References.getInstance().pushScreen(ValorarAppPaso1ViewFragment.class.getName());
        }
        //Si se debe mostrar la pantalla de Mandar opinión
        else if (targetFragment.equals(ContactoPaso2ViewFragment.class.getName())) {
            //Añadimos al stack la pantalla de contacto con intermediario
            References.getInstance().pushScreen(ContactoPaso1ViewFragment.class.getName());
        }
        //Si se debe mostrar la pantalla de Banco de alimentos
        else if (targetFragment.equals(BancoAlimentosFragment.class.getName()) || targetFragment.equals(RegalaSonrisasFragment.class.getName())) {
            //Añadimos al stack la pantalla de sonrisas solidarias
            References.getInstance().pushScreen(SonrisasSolidariasFragment.class.getName());
        }
        //Si se debe mostrar la pantalla de detalle de producto
        else if (targetFragment.equals(ProductoDetalleViewFragment.class.getName())) {
            //Añadimos al stack a pantalla paso 1 del catálogo de privileges
            References.getInstance().pushScreen(CatalogoPaso1ViewFragment.class.getName());

            //Obtenemos el producto
            Product selectedProduct = References.getInstance().getCurrentProduct();
            //Si hay producto
            if (selectedProduct != null) {
                //Creamos un array para almacenar el id del producto
                List<String> products = new ArrayList<String>();
                //Añadimos el id del producto
                products.add(selectedProduct.getProductCode());

                //Actualizamos el detalle del producto con el id para que se actualice el modelo
                ProductService.getInstance().requestCartUpdate(products);
            }
        }
        //Si se debe mostrar la pantalla de detalle de subasta
        else if (targetFragment.equals(SubastaDetalleViewFragment.class.getName())) {
            //Añadimos al stack la pantalla de subastas
            References.getInstance().pushScreen(SubastasViewFragment.class.getName());
        }

        //Abrimos la pantalla indicada
        openFragment(targetFragment, Constants.animationGoRight);

        //Reseteamos la pantalla actual para evitar que al re-renderizar el área privada se repita esta acción
        references.getMainActivity().resetCurrentScreen();
        // The current screen is reset after openFragment, so a later rebuild of this view does not
        // reopen the same target and push its parent screens again.
        return rootView;
    }

    /**
     * Unsubscribes from both services. The fields are assigned in onCreateView, so this assumes
     * the view was created at least once.
     */
    @Override
    public void onDestroy() {
        //Dejamos de recibir las notificaciones del servicio de cuenta
        accountService.removeView(this);
        //Dejamos de recibir las notificaciones del servicio de BrandWeek
        brandWeekService.removeView(this);
        //Llamamos a OnDestroy
        super.onDestroy();
    }

    /**
     * These responses belong to the implemented interfaces and are ignored by this fragment.
     */
    @Override
    public void onPasswordRecoveryResult(JSONObject data) {}
    @Override
    public void onRegistrationResult(JSONObject data) {}

    @Override
    public void onAccountNotice(JSONObject data) {}

    @Override
    public void onSessionRefreshed(JSONObject data) {}

    @Override
    public void onProfileUpdated(JSONObject data) {}

    /**
     * Opens the brand week webview only when the status is "ok", the url is not empty and the id
     * differs from the last brand week id in the profile. The id is saved before the webview is
     * opened.
     */
    @Override
    public void onBrandWeekResponse(JSONObject data) {
        //Si la respuesta a la petición
        if (JsonReader.getString(data, "status").equals("ok")) {

            //Obtenemos la url
            String url = JsonReader.getString(data, "url");
            //Obtenemos el id
            String id = JsonReader.getString(data, "id");

            //Si la url no está vacía y el ultimo id de brandweek es diferente al recibido
            if (!"".equals(url) && !ProfileService.getInstance().getProfile().getBrandWeekId().equals(id)) {
                //Guardamos temporalmente el id de brandweek
                brandWeekService.saveBrandWeek(id);
                //Abrimos el webview con la url recibida
                GarlenoWebview.getInstance().openWebview(Constants.webviewBrandweek, url);
            }
        }
    }

    /**
     * Creates the screen by reflection, so fragmentName must name a class with a public
     * no-argument constructor that is both a Fragment and a BaseInterfaceView. Failures are
     * printed and swallowed. Since currentView is assigned before the transaction, a failure after
     * that point leaves currentView updated while the content stays as it was. Animation values
     * other than animationGoLeft and animationGoRight commit with no custom animation.
     */
    public void openFragment (String fragmentName, String animation) {
        // The stack steps below run in order. Home is pushed above a login screen, the stack is
        // emptied when the target is Home, and the target is pushed last, so opening Home leaves
        // only Home in the stack. When the top of the stack is ImprimirCuponesPaso1 and the target
        // is neither its help screen nor step 2, the current screen is set to null.
        try{
            //Ocultamos el teclado
            References.getInstance().getMainActivity().hideKeyboard();

            //Creamos el objeto de la clase a mostrar
            Object fragmentClass = Class.forName(fragmentName).getConstructor().newInstance();
            //Indicamos la interface del fragment actual
            currentView = (BaseInterfaceView)fragmentClass;

            //Obtenemos el fragment manager del fragment original
            FragmentManager fragmentManager = getFragmentManager();
            //Indicamos que queremos recargar contenido dentro del mismo
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            //Si el peekScreen es el del carrito
            if (References.getInstance().peekScreen() != null && References.getInstance().peekScreen().equals(ImprimirCuponesPaso1ViewFragment.class.getName())) {
                //Y no es la vista de ayuda ni la del scanner, eliminamos del stack ese fragment para evitar errores de navegación posteriores
                if (!fragmentName.equals(ImprimirCuponesAyudaViewFragment.class.getName()) && !fragmentName.equals(ImprimirCuponesPaso2ViewFragment.class.getName())) {
                    //Resetemos la ultima pantalla
                    References.getInstance().setCurrentScreen(null);
                }
            }


            //Según el tipo de animación definida (hacia izquierda)
            if (animation.equals(Constants.animationGoLeft)) {
                //Establecemos la animación de salida y entrada
                fragmentTransaction.setCustomAnimations(R.animator.slide_in_left,  R.animator.slide_out_right);
            }
            //Según el tipo de animación definida (hacia derecha)
            else if (animation.equals(Constants.animationGoRight)) {
                //Establecemos la animación de salida y entrada
                fragmentTransaction.setCustomAnimations(R.animator.slide_in_right,  R.animator.slide_out_left);
            }

            //Reemplazamos el contenido de este mismo fragment por lo indicado en fragmentClass
            fragmentTransaction.replace(R.id.contenido_privado_fragment, (Fragment)fragmentClass);
            //Aplicamos los cambios
            fragmentTransaction.commit();

            //Si lo anterior es la vista de login, hacemos replace de la misma por Home
            if(References.getInstance().peekScreen() != null && References.getInstance().peekScreen().equals(LoginViewFragment.class.getName())) {
                //Añadimos al stack la pantalla Home a mayores del fragment actual
                References.getInstance().pushScreen(HomeViewFragment.class.getName());
            }

            //Si lo que se va a cargar es la vista de home
            if (fragmentName.equals(HomeViewFragment.class.getName())) {
                //Vaciamos el navigation stack
                References.getInstance().clearNavigationStack();
            }

            //Siempre que una vista no sea alguna de estas que no tiene menu inferior...
            if (!fragmentName.equals(PerfilDatosEnvioViewFragment.class.getName()) &&
                    !fragmentName.equals(PerfilDatosEnvioEditarViewFragment.class.getName()) &&
                    !fragmentName.equals(PerfilDatosPersonalesViewFragment.class.getName()) &&
                    !fragmentName.equals(PerfilDatosPersonalesEditarViewFragment.class.getName()) &&
                    !fragmentName.equals(PerfilDatosPersonalesCrearFamiliarViewFragment.class.getName()) &&
                    !fragmentName.equals(PerfilDatosPersonalesEditarFamiliarViewFragment.class.getName()) &&
                    !fragmentName.equals(PerfilHistoricoPuntosViewFragment.class.getName()) &&
                    !fragmentName.equals(PerfilHistoricoCuponesViewFragment.class.getName()) &&
                    !fragmentName.equals(PerfilHistoricoProductosViewFragment.class.getName()) &&
                    !fragmentName.equals(ScannerQrHelpViewFragment.class.getName()) &&
                    !fragmentName.equals(ImprimirCuponesAyudaViewFragment.class.getName()) &&
                    !fragmentName.equals(ImprimirCuponesPaso2ViewFragment.class.getName()) &&
                    !fragmentName.equals(ValorarAppPaso2ViewFragment.class.getName()) &&
                    !fragmentName.equals(ContactoPaso2ViewFragment.class.getName()) &&
                    !fragmentName.equals(ContactoPreguntasFrecuentesViewFragment.class.getName()) &&
                    !fragmentName.equals(ImprimirCuponesPaso2ViewFragment.class.getName()) &&
                    !fragmentName.equals(BancoAlimentosFragment.class.getName()) &&
                    !fragmentName.equals(RegalaSonrisasFragment.class.getName()) &&
                    !fragmentName.equals(CartaFesbalFragment.class.getName()) &&
                    !fragmentName.equals(SubastaDetalleViewFragment.class.getName()) &&
                    !fragmentName.equals(DigitalCouponAyudaViewFragment.class.getName()) &&
                    !fragmentName.equals(DigitalCouponStep2ViewFragment.class.getName()) &&
                    !fragmentName.equals(DigitalCouponStep3ViewFragment.class.getName()) &&
                    !fragmentName.equals(DigitalCouponStep4ViewFragment.class.getName()) &&
                    !fragmentName.equals(DigitalCouponStep5ViewFragment.class.getName()) &&
                    !fragmentName.equals(ProductoDetalleViewFragment.class.getName())

                    //Y siempre que no sean tampoco algunas que sí tienen menu inferior
                    && !fragmentName.equals(CatalogoPaso2ViewFragment.class.getName()) && !fragmentName.equals(CatalogoPaso3ViewFragment.class.getName()) && !fragmentName.equals(CatalogoPaso4ViewFragment.class.getName()) && !fragmentName.equals(TripleOptinViewFragment.class.getName()) &&
                    //Y siempre que no sean tampoco algunas que sí tienen menu inferior
                    !fragmentName.equals(CatalogoAyudaViewFragment.class.getName()) && !fragmentName.equals(PerfilPreferenciasComunicacionViewFragment.class.getName())

                    //Entonces limpiamos los cashback trades
                    && !fragmentName.equals(HuchaReembolsoReintentoViewFragment.class.getName())) {
                //Limpiamos
                References.getInstance().setCashbackTrade(null);
                // Screens outside the long list get the all-false header state. Only
                // HuchaReembolsoReintentoViewFragment keeps the stored cashback trade and coupon
                // photos; this branch and the one below clear them. That screen reads the trade
                // key for its title, so a trade must be set before opening it. Without one the
                // exception is caught after the commit, and the screen is shown but not pushed.
                CouponService.getInstance().clearPhotos();
                //Mostramos la barra superior sin menu inferior e indicamos el nombre del fragment
                topBarFragment.setHeaderState(false, false, false, "");
            }
            //Siempre que sea la vista de hucha reembolso reintento...
            else if (fragmentName.equals(HuchaReembolsoReintentoViewFragment.class.getName())){
                //Obtenemos el resultado de la actualización
                CashbackTrade currentTrade = References.getInstance().getCashbackTrade();
                //Actualizamos el nombre de la vista en la barra superior
                topBarFragment.setHeaderState(true, true, true, Language.getLocalizedString("viewHuchaReferencia") + " " + currentTrade.getTradeKey());
            }
            //Y cuando sea otra vista cualquiera...
            else{
                //Limpiamos el objeto de cashback si hubiera uno en las references
                References.getInstance().setCashbackTrade(null);
                // Among the listed screens, catalog steps 2 to 4 and the triple opt-in get true,
                // true, true. The catalog help and communication preferences get true, true,
                // false, and the rest get true, false, false.
                CouponService.getInstance().clearPhotos();

                //Si es alguna de estas vistas que tienen también menu inferior mostramos con menu incluido
                if (fragmentName.equals(CatalogoPaso2ViewFragment.class.getName()) || fragmentName.equals(CatalogoPaso3ViewFragment.class.getName()) || fragmentName.equals(CatalogoPaso4ViewFragment.class.getName()) || fragmentName.equals(TripleOptinViewFragment.class.getName())) {
                    //Mostramos la barra superior con menu inferior e indicamos el nombre del fragment
                    topBarFragment.setHeaderState(true, true, true, "");
                }
                //Si es alguna de estas que no tiene menu inferior mostramos sin él
                else if (fragmentName.equals(CatalogoAyudaViewFragment.class.getName()) || fragmentName.equals(PerfilPreferenciasComunicacionViewFragment.class.getName())) {
                    //Mostramos la barra superior sin menu inferior e indicamos el nombre del fragment
                    topBarFragment.setHeaderState(true, true, false, "");
                }
                //En cualquier otro caso mostramos la sesión
                else{
                    //Mostramos la barra superior sin menu inferior e indicamos el nombre del fragment
                    topBarFragment.setHeaderState(true, false, false, "");
                }
            }

            //Añadimos al stack el fragment indicado como actual
            References.getInstance().pushScreen(fragmentName);

            //Validamos si el usuario está logueado
            if (!AccountService.getInstance().getToken().equals("")) {
                // Runs after the target has been pushed, and only with a non-empty account token.
                // It repeats the pending promo check from onLoginResponse so a promo
                // chosen before login opens once the user is signed in.
                String pendingScreen = References.getInstance().getMainActivity().getPendingScreen();

                // An empty string means there is no pending screen.
                if (!pendingScreen.equals("")) {
                    //Obtenemos el objeto promo, en caso de que no sea caducado ni sorteogratis
                    Promo pendingPromo = PromoService.getInstance().getPromo(pendingScreen);

                    // The pending name is cleared only when a promo is found, so an unknown name
                    // is retried on each later navigation.
                    if (pendingPromo != null) {
                        //Reseteamos el nombre de pantalla pendiente
                        References.getInstance().getMainActivity().setPendingScreen("");
                        //Abrimos la web de la promo
                        PromoService.getInstance().fetchPromos(pendingPromo.fetchPromoUrl(), pendingPromo.fetchNombre());
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
