package com.garleno.bux.mobile.android.jobs;

import static com.garleno.bux.mobile.android.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garleno.bux.mobile.android.ILTestRunner;
import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.activities.*;
import com.garleno.bux.mobile.android.apis.il.ILAccountApi;
import com.garleno.bux.mobile.android.conf.Bootstrap;
import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.models.Notification;
import com.garleno.bux.mobile.android.models.Session;
import com.garleno.bux.mobile.android.repository.NotificationRepository;
import com.garleno.bux.mobile.android.repository.SessionRepository;
import com.garleno.bux.mobile.android.services.AccountService;
import com.garleno.bux.mobile.android.services.NotificationService;
import com.garleno.bux.mobile.android.utils.fcm.RegistrationIntentService;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.view.radialMenu.RadialMenuWidget;

import ilserver.ILServer;

import io.realm.Realm;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 10: the app's start, welcome, saved session, menus and navigation, language, logout, timer, permissions. */
@RunWith(ILTestRunner.class)
public class Issue10StartNavigationTest {

    private static final String PASSWORD = "Clave1234";

    /** Starts the app and registers a fresh account through the IL's register action (the IL's state is shared). */
    private static String freshAccount() {
        start();
        String email = "inicio" + System.nanoTime() + "@example.org";
        ILAccountApi.getInstance().register(email, PASSWORD, "Eva", "Soler", PASSWORD, "03/04/1985", "mujer", "08001", "es", null, true,
                AccountService.getInstance());
        settle();
        return email;
    }

    private static void menu(int button, int list, String row) {
        click(button);
        clickRow(list, row);
    }

    private static Session session() {
        return SessionRepository.getInstance().getSession();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static String dialogText(AlertDialog dialog) {
        return shadowOf(dialog).getTitle() + "|" + shadowOf(dialog).getMessage() + "|" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText();
    }

    /** Taps the home's radial menu at its centre (distance 0) or on the ring at an angle, clockwise from the top. */
    private static void tapRing(double degrees, boolean centre) {
        View ring = find(activity.getWindow().getDecorView(), RadialMenuWidget.class);
        float radius = centre ? 0 : (ring.getWidth() / 6f + ring.getWidth() / 2f - 60) / 2;
        float x = ring.getWidth() / 2f + (float) (radius * Math.sin(Math.toRadians(degrees)));
        float y = ring.getHeight() / 2f - (float) (radius * Math.cos(Math.toRadians(degrees)));
        long now = SystemClock.uptimeMillis();
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void saveNotification(String nid, Date lastUpdated) {
        Notification n = new Notification();
        n.setNotificationKey(nid);
        n.setCreatedDate(lastUpdated);
        Realm realm = Realm.x();
        realm.a();
        realm.b(n);
        realm.e();
    }

    @Test
    public void firstStartShowsWelcomeInSpanishPurgesOldDataAndRegistersForPush() throws Exception {
        saveNotification("OLD", new Date(System.currentTimeMillis() - 100L * 24 * 3600 * 1000));
        saveNotification("NEW", new Date());
        start();
        assertEquals(BienvenidaViewFragment.class, screen().getClass());
        assertEquals("Iniciar sesión\nRegistrarme\n", texts());
        assertEquals("es", References.getInstance().getLanguage());
        Thread.sleep(500);
        assertNull(NotificationRepository.getInstance().findByNid("OLD"));
        assertNotNull(NotificationRepository.getInstance().findByNid("NEW"));
        Intent push = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), push.getComponent().getClassName());
    }

    @Test
    public void savedSessionOpensHomeBehindTheLoaderWithoutTheLoginScreen() {
        start();
        login("ana@example.org", "Secreto123");
        close();
        long before = ILServer.lastServed;
        start();
        assertEquals(HomeViewFragment.class, screen().getClass());
        assertEquals(View.GONE, view(R.id.appMask).getVisibility());
        assertTrue(ILServer.lastServed > before);
        assertEquals("C0001", session().fetchAccessToken());
    }

    @Test
    public void savedSessionRefusedByTheILOpensLoginAboveWelcome() {
        start();
        login("ana@example.org", "Secreto123");
        close();
        session().applyRefreshToken("ChangedOnTheWeb1");
        SessionRepository.getInstance().saveSession(session());
        start();
        assertEquals(LoginViewFragment.class, screen().getClass());
        assertEquals(View.GONE, view(R.id.appMask).getVisibility());
        back();
        assertEquals(BienvenidaViewFragment.class, screen().getClass());
    }

    @Test
    public void welcomeLeadsToLoginAndToRegister() {
        start();
        click(R.id.bienvenidaGotoLoginButton);
        assertEquals(LoginViewFragment.class, screen().getClass());
        back();
        assertEquals(BienvenidaViewFragment.class, screen().getClass());
        click(R.id.bienvenidaGotoRegisterButton);
        assertEquals(RegisterViewFragment.class, screen().getClass());
    }

    @Test
    public void topBarMenusOpenEachSection() {
        start();
        login("ana@example.org", "Secreto123");
        String[] rows = {"Cupones digitales", "Cupones para imprimir", "Promociones", "Sonrisa solidaria", "Contacto", "Valora la app"};
        Class<?>[] screens = {DigitalCouponStep1ViewFragment.class, ImprimirCuponesPaso1ViewFragment.class, PromosViewFragment.class,
                SonrisasSolidariasFragment.class, ContactoPaso1ViewFragment.class, ValorarAppPaso1ViewFragment.class};
        for (int i = 0; i < rows.length; i++) {
            menu(R.id.barra_superior_boton_general, R.id.menu_general, rows[i]);
            assertEquals(rows[i], screens[i], screen().getClass());
        }
        menu(R.id.barra_superior_boton_general, R.id.menu_general, "Catálogo");
        clickRow(R.id.menu_general, "Hogar");
        assertEquals(CatalogoPaso1ViewFragment.class, screen().getClass());
        menu(R.id.barra_superior_boton_general, R.id.menu_general, "Ocio");
        assertEquals(CatalogoIntangibleViewFragment.class, screen().getClass());
        menu(R.id.barra_superior_boton_sesion, R.id.menu_sesion, "Mi perfil");
        assertEquals(PerfilViewFragment.class, screen().getClass());
        menu(R.id.barra_superior_boton_sesion, R.id.menu_sesion, "Notificaciones");
        assertEquals(NotificationsViewFragment.class, screen().getClass());

        // The invite web page opens once, with the autologin token the IL generated.
        menu(R.id.barra_superior_boton_general, R.id.menu_general, "Invita a tus amigos");
        assertEquals(WebViewFragment.class, screen().getClass());
        WebView page = view(R.id.webView);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl()
                .startsWith("http://127.0.0.1:18080/web/invita?client=ANDROID_APP&tuid=" + session().fetchDeviceId() + "&"));
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        back();
        assertEquals(NotificationsViewFragment.class, screen().getClass());
    }

    @Test
    public void backWalksTheStackAndAsksBeforeLeavingHome() {
        start();
        login("ana@example.org", "Secreto123");
        menu(R.id.barra_superior_boton_sesion, R.id.menu_sesion, "Mi perfil");
        click(R.id.perfil_datos_personales_boton);
        assertEquals(PerfilDatosPersonalesViewFragment.class, screen().getClass());
        click(R.id.barra_superior_boton_general);
        assertEquals(PerfilViewFragment.class, screen().getClass());
        back();
        assertEquals(HomeViewFragment.class, screen().getClass());
        back();
        AlertDialog exit = dialog();
        assertEquals("¿Quieres salir de la app?|null|Sí", dialogText(exit));
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());
        back();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void radialMenuOpensEachSectionAndItsCentreScans() {
        start();
        login("ana@example.org", "Secreto123");
        menu(R.id.barra_superior_boton_general, R.id.menu_general, "Inicio");
        tapRing(45, false);
        assertEquals(View.VISIBLE, view(R.id.hombe_back_button).getVisibility());
        tapRing(270, false);
        assertEquals(DigitalCouponStep1ViewFragment.class, screen().getClass());
        back();
        tapRing(45, false);
        tapRing(90, false);
        assertEquals(ImprimirCuponesPaso1ViewFragment.class, screen().getClass());
        back();
        tapRing(135, false);
        assertEquals(PromosViewFragment.class, screen().getClass());
        back();
        tapRing(315, false);
        assertEquals(SonrisasSolidariasFragment.class, screen().getClass());
        back();
        tapRing(225, false);
        click(R.id.hombe_back_button);
        tapRing(225, false);
        tapRing(60, false);
        assertEquals(CatalogoPaso1ViewFragment.class, screen().getClass());
        back();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tapRing(0, true);
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.garleno.bux.mobile.android.utils.barcodescanner.SCAN", scan.getAction());
    }

    @Test
    public void homeCardShowsUnreadNotificationsFirstAndLeadsToThem() {
        String email = freshAccount();
        login(email, PASSWORD);
        assertEquals(View.VISIBLE, view(R.id.notification_home).getVisibility());
        assertTrue(texts().contains("Tienes notificaciones nuevas"));
        click(R.id.notification_home);
        assertEquals(NotificationsViewFragment.class, screen().getClass());
    }

    @Test
    public void closingAHomeCardHidesThatKindForAnHourAndShowsTheNext() {
        String email = freshAccount();
        login(email, PASSWORD);
        Coupon print = new Coupon();
        print.setCouponCode("PRINT1");
        print.setPointsCost(1);
        Coupon digital = new Coupon();
        digital.setCouponCode("DIGITAL1");
        digital.setUsedCount(1);
        Realm realm = Realm.x();
        realm.a();
        realm.b(print);
        realm.b(digital);
        realm.e();
        menu(R.id.barra_superior_boton_general, R.id.menu_general, "Inicio");
        String[] cards = {"Tienes notificaciones nuevas", "Tienes cupones para imprimir en tu cesta", "Tienes cupones digitales por canjear"};
        for (String card : cards) {
            assertTrue(card, texts().contains(card));
            click(R.id.notification_cerrar);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            settle();
        }
        assertEquals(View.GONE, view(R.id.notification_home).getVisibility());
        menu(R.id.barra_superior_boton_general, R.id.menu_general, "Inicio");
        assertEquals(View.GONE, view(R.id.notification_home).getVisibility());
        NotificationService.getInstance().setEndDate(new Date(System.currentTimeMillis() - 61 * 60000));
        menu(R.id.barra_superior_boton_general, R.id.menu_general, "Inicio");
        assertTrue(texts().contains(cards[1]));
        click(R.id.notification_home);
        assertEquals(ImprimirCuponesPaso1ViewFragment.class, screen().getClass());
    }

    @Test
    public void languageChangeRelabelsOpenScreensAndIsKeptForTheSession() {
        start();
        login("ana@example.org", "Secreto123");
        menu(R.id.barra_superior_boton_sesion, R.id.menu_sesion, "Català");
        assertEquals("ca", References.getInstance().getLanguage());
        assertEquals(HomeViewFragment.class, screen().getClass());
        assertTrue(texts(), texts().contains("Suma punts"));
        click(R.id.barra_superior_boton_general);
        assertTrue(texts(), texts().contains("Catàleg"));
        close();
        start();
        assertEquals("ca", References.getInstance().getLanguage());
        menu(R.id.barra_superior_boton_sesion, R.id.menu_sesion, "Castellano");
        assertEquals("es", session().fetchEmail());
        assertTrue(texts().contains("Sumar puntos"));
    }

    @Test
    public void logoutClearsTheCredentialsAndReturnsToWelcome() {
        start();
        login("ana@example.org", "Secreto123");
        menu(R.id.barra_superior_boton_sesion, R.id.menu_sesion, "Cerrar sesión");
        assertEquals(BienvenidaViewFragment.class, screen().getClass());
        assertEquals("", session().fetchAccessToken());
        assertEquals("", session().fetchRefreshToken());
        assertFalse(session().fetchLoggedIn());
        close();
        start();
        assertEquals(BienvenidaViewFragment.class, screen().getClass());
    }

    @Test
    public void sessionTimerClearsTheAutologinTokenAfterHalfAnHourAndRefreshes() throws Exception {
        start();
        login("ana@example.org", "Secreto123");
        menu(R.id.barra_superior_boton_general, R.id.menu_general, "Invita a tus amigos");
        String token = session().fetchDeviceId();
        assertFalse(token.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertEquals(token, session().fetchDeviceId());
        Field start = MainActivity.class.getDeclaredField("sessionStart");
        start.setAccessible(true);
        start.set(activity, new Date(System.currentTimeMillis() - 31 * 60000));
        long before = ILServer.lastServed;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        settle();
        assertEquals("", session().fetchDeviceId());
        assertTrue(ILServer.lastServed > before);
    }

    @Test
    public void permissionsAreAskedAndTheRationaleLeadsToTheAppSettings() {
        start();
        assertEquals(Manifest.permission.USE_FINGERPRINT, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(Bootstrap.hasStoragePermission());
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        login("ana@example.org", "Secreto123");
        tapRing(0, true);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        tapRing(0, true);
        AlertDialog rationale = dialog();
        assertEquals("null|Para escanear códigos necesitamos acceso a la cámara. Actívalo en los ajustes de la app.|Ir a ajustes", dialogText(rationale));
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("package:com.innofis.garleno.pincode.mobile.android", settings.getDataString());
        assertTrue(activity.isFinishing());
    }
}
