/*
 * Robolectric tests cover app start and the logged-in shell: welcome and saved-session start,
 * top-bar and radial menus, back navigation, home notification cards, language, logout, the
 * session timer and runtime permissions. Private helpers stand in for the system side: answering
 * permission dialogs, closing the brand-week page, tapping the radial ring by angle, and seeding
 * Realm objects. started() drains the whole queue of started activities on each call, so order
 * matters: a later call only sees what was started after the previous one. Several tests call
 * close() and start() again to check what survives a restart, and ILServer.lastServed shows
 * whether the server was contacted.
 */
package com.garleno.bux.mobile.android.jobs;

import static com.garleno.bux.mobile.android.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garleno.bux.mobile.android.ILTestRunner;
import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.activities.*;
import com.garleno.bux.mobile.android.conf.Bootstrap;
import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.models.Notification;
import com.garleno.bux.mobile.android.models.Session;
import com.garleno.bux.mobile.android.repository.NotificationRepository;
import com.garleno.bux.mobile.android.repository.SessionRepository;
import com.garleno.bux.mobile.android.services.NotificationService;
import com.garleno.bux.mobile.android.utils.fcm.RegistrationIntentService;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.view.radialMenu.RadialMenuWidget;

import ilserver.ILServer;

import io.realm.Realm;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app's start, welcome, saved session, menus and navigation, language, logout, timer, permissions. */
@RunWith(ILTestRunner.class)
public class StartNavigationTest {

    /** Logs in from the welcome screen and closes the brand-week web page. */
    private static void enter(String email, String password) {
        login(email, password);
        closeBrandWeek();
    }

    /** Closes the brand-week web page that the private area opens on top, once a week, after a login. */
    private static void closeBrandWeek() {
        // The pending request is found by matching the started intent's action and category, so a
        // fresh intent carrying both stands for the web-page request; answering RESULT_CANCELED
        // with no data mimics the user closing the page.
        shadowOf(activity).receiveResult(new Intent("com.garleno.bux.mobile.android.utils.webview.OPENWEBVIEW").addCategory(Intent.CATEGORY_DEFAULT),
                Activity.RESULT_CANCELED, null);
        settle();
    }

    /** The user answers the system's dialog for the last permission request. */
    private static String answerPermission(boolean grant) {
        // Finds the first queued permission request, consuming everything else queued. When grant
        // is true, the names are also granted in the shadow application, so later permission
        // checks pass.
        Intent request = started("android.content.pm.action.REQUEST_PERMISSIONS");
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        int[] results = new int[names.length];
        // Builds one result per requested name, all granted or all denied; the caller gets the
        // first name, for example CAMERA.
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        settle();
        return names[0];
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

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        settle();
    }

    /** The activity the app started with this action (the system's permission dialog, the scanner, the settings page). */
    private static Intent started(String action) {
        Intent found = null;
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            // The loop keeps going after a match so the queue is always emptied; the first
            // matching intent is kept, and null is returned when none matches.
            found = found == null && action.equals(i.getAction()) ? i : found;
        }
        return found;
    }

    private static String dialogText(AlertDialog dialog) {
        return shadowOf(dialog).getTitle() + "|" + shadowOf(dialog).getMessage() + "|" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText();
    }

    /** Taps the home's radial menu at its centre (distance 0) or on the ring at an angle, clockwise from the top. */
    private static void tapRing(double degrees, boolean centre) {
        View ring = find(activity.getWindow().getDecorView(), RadialMenuWidget.class);
        // The ring's radius sits midway between width/6 and width/2 - 60; for a width of 720 that
        // gives (120 + 300) / 2 = 210.
        float radius = centre ? 0 : (ring.getWidth() / 6f + ring.getWidth() / 2f - 60) / 2;
        // Screen y grows downward, so y subtracts the cosine: 0° lands straight above the centre,
        // and 90° at x = centre + radius with y at the centre.
        float x = ring.getWidth() / 2f + (float) (radius * Math.sin(Math.toRadians(degrees)));
        float y = ring.getHeight() / 2f - (float) (radius * Math.cos(Math.toRadians(degrees)));
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point and time act as a tap on the widget.
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    private static void saveNotification(String nid, Date lastUpdated) {
        Notification n = new Notification();
        n.setNotificationKey(nid);
        n.setCreatedDate(lastUpdated);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // copyToRealmOrUpdate must run inside a transaction, and the update form lets a key that
        // is already stored be written again.
        realm.copyToRealmOrUpdate(n);
        realm.commitTransaction();
    }

    @Test
    public void firstStartShowsWelcomeInSpanishPurgesOldDataAndRegistersForPush() throws Exception {
        // One notification is 100 days old and one is new, so the start-up purge can be seen
        // removing only the old one.
        saveNotification("OLD", new Date(System.currentTimeMillis() - 100L * 24 * 3600 * 1000));
        saveNotification("NEW", new Date());
        start();
        assertEquals(BienvenidaViewFragment.class, screen().getClass());
        assertEquals("Iniciar sesión\nRegistrarme\n", texts());
        assertEquals("es", References.getInstance().getLanguage());
        // Polls for up to 50 × 100 ms = 5 s, because the purge runs off the main thread and
        // settle() does not wait for it.
        for (int i = 0; i < 50 && NotificationRepository.getInstance().findByNid("OLD") != null; i++) {
            Thread.sleep(100); // BootstrapAsyncTask works in the background
        }
        assertNull(NotificationRepository.getInstance().findByNid("OLD"));
        assertNotNull(NotificationRepository.getInstance().findByNid("NEW"));
        // The first service started by the application must be the push registration service.
        Intent push = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), push.getComponent().getClassName());
    }

    @Test
    public void savedSessionOpensHomeBehindTheLoaderWithoutTheLoginScreen() {
        start();
        login("ana@example.org", "Secreto123");
        close();
        // A higher lastServed after restart proves the saved session was checked against the
        // server while the loader covered the screen.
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
        // Changing the saved password makes the server refuse the stored credentials on the next
        // start.
        session().applyPassword("ChangedOnTheWeb1");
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
        back();
        // The first back leaves register for welcome; the second, from welcome, asks before
        // exiting.
        back();
        assertEquals("¿Quieres salir de la app?||Sí", dialogText(dialog()));
    }

    @Test
    public void topBarMenusOpenEachSection() {
        start();
        enter("ana@example.org", "Secreto123");
        String[] rows = {"Cupones digitales", "Cupones para imprimir", "Promociones", "Sonrisa solidaria", "Contacto", "Valora la app"};
        Class<?>[] screens = {DigitalCouponStep1ViewFragment.class, ImprimirCuponesPaso1ViewFragment.class, PromosViewFragment.class,
                SonrisasSolidariasFragment.class, ContactoPaso1ViewFragment.class, ValorarAppPaso1ViewFragment.class};
        for (int i = 0; i < rows.length; i++) {
            menu(R.id.barra_superior_boton_general, R.id.menu_general, rows[i]);
            // The row name is the assertion message, so a failure names the menu row that led to
            // the wrong screen.
            assertEquals(rows[i], screens[i], screen().getClass());
        }
        // Catálogo unfolds sub-rows in the same list instead of navigating, so Hogar is then
        // clicked directly.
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
                .startsWith("http://127.0.0.1:18080/web/invita?client=ANDROID_APP&tuid=" + session().fetchToken() + "&"));
        // Robolectric's WebView does not load pages, so the client's onPageFinished is called by
        // hand to complete the page as the app expects.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        back();
        assertEquals(NotificationsViewFragment.class, screen().getClass());

        // The share footer under the general menu's rows: Facebook opens the Spanish share page.
        click(R.id.barra_superior_boton_general);
        ListView list = view(R.id.menu_general);
        // Scrolls to the last row so that the share footer, holding facebook_button, is laid out.
        list.setSelection(list.getCount() - 1);
        settle();
        click(R.id.facebook_button);
        assertEquals(Constants.facebookShareEs, started(Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void backWalksTheStackAndAsksBeforeLeavingHome() {
        start();
        enter("ana@example.org", "Secreto123");
        menu(R.id.barra_superior_boton_sesion, R.id.menu_sesion, "Mi perfil");
        click(R.id.perfil_datos_personales_boton);
        assertEquals(PerfilDatosPersonalesViewFragment.class, screen().getClass());
        click(R.id.barra_superior_boton_general);
        assertEquals(PerfilViewFragment.class, screen().getClass());
        back();
        assertEquals(HomeViewFragment.class, screen().getClass());
        back();
        AlertDialog exit = dialog();
        assertEquals("¿Quieres salir de la app?||Sí", dialogText(exit));
        press(exit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        back();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void radialMenuOpensEachSectionAndItsCentreScans() {
        // With the camera already granted, the centre tap starts the scanner directly instead of
        // requesting the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        start();
        enter("ana@example.org", "Secreto123");
        menu(R.id.barra_superior_boton_general, R.id.menu_general, "Inicio");
        // 45° shows the back button on the ring, and from there 270° leads to digital coupons and
        // 90° to print coupons.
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
        // 225° followed by the back button returns the ring to its previous level; 225° and then
        // 60° lead to the catalogue.
        tapRing(225, false);
        click(R.id.hombe_back_button);
        tapRing(225, false);
        tapRing(60, false);
        assertEquals(CatalogoPaso1ViewFragment.class, screen().getClass());
        back();
        tapRing(0, true);
        assertNotNull(started("com.garleno.bux.mobile.android.utils.barcodescanner.SCAN"));
    }

    @Test
    public void homeCardShowsUnreadNotificationsFirstAndLeadsToThem() {
        loginNewAccount();
        closeBrandWeek();
        menu(R.id.barra_superior_boton_general, R.id.menu_general, "Inicio");
        assertEquals(View.VISIBLE, view(R.id.notification_home).getVisibility());
        assertEquals("Tienes notificaciones nuevas", ((TextView) view(R.id.notification_text)).getText().toString());
        click(R.id.notification_home);
        assertEquals(NotificationsViewFragment.class, screen().getClass());
    }

    /** Closes the card shown on Home and waits for the next one to grow in; returns its text, "" when none is left. */
    private static String closeCard() {
        TextView text = view(R.id.notification_text);
        String shown = text.getText().toString();
        view(R.id.notification_cerrar).performClick();
        // Runs the main looper in steps of 100 ms, for at most 8 s, until the card hides or its
        // text changes; the card grows in with an animation that only advances with looper time.
        for (int i = 0; i < 80 && view(R.id.notification_home).getVisibility() == View.VISIBLE && text.getText().toString().equals(shown); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return view(R.id.notification_home).getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }

    @Test
    public void closingAHomeCardHidesThatKindForAnHourAndShowsTheNext() {
        loginNewAccount();
        closeBrandWeek();
        // A print coupon with a points cost and a digital coupon with a use count give the two
        // further cards that are closed in turn below.
        Coupon print = new Coupon();
        print.setCouponCode("PRINT1");
        print.setPointsCost(1);
        Coupon digital = new Coupon();
        digital.setCouponCode("DIGITAL1");
        digital.setUsedCount(1);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(print);
        realm.copyToRealmOrUpdate(digital);
        realm.commitTransaction();
        menu(R.id.barra_superior_boton_general, R.id.menu_general, "Inicio");
        assertEquals("Tienes notificaciones nuevas", ((TextView) view(R.id.notification_text)).getText().toString());
        assertEquals("Tienes cupones para imprimir en tu cesta", closeCard());
        assertEquals("Tienes cupones digitales por canjear", closeCard());
        // After the last card is closed nothing is left, and reopening Inicio keeps the card
        // hidden.
        assertEquals("", closeCard());
        menu(R.id.barra_superior_boton_general, R.id.menu_general, "Inicio");
        assertEquals(View.GONE, view(R.id.notification_home).getVisibility());

        // An hour after the print card was closed it comes back, and leads to the print coupons.
        NotificationService.getInstance().setEndDate(new Date(System.currentTimeMillis() - 61 * 60000));
        menu(R.id.barra_superior_boton_general, R.id.menu_general, "Inicio");
        assertEquals("Tienes cupones para imprimir en tu cesta", ((TextView) view(R.id.notification_text)).getText().toString());
        click(R.id.notification_home);
        assertEquals(ImprimirCuponesPaso1ViewFragment.class, screen().getClass());
    }

    @Test
    public void languageChangeRelabelsOpenScreensAndIsKeptForTheSession() {
        start();
        enter("ana@example.org", "Secreto123");
        long before = ILServer.lastServed;
        menu(R.id.barra_superior_boton_sesion, R.id.menu_sesion, "Català");
        // Changing the language triggers a new server call, seen through lastServed; the assertion
        // message names that reload.
        assertTrue("the catalogue reloads", ILServer.lastServed > before);
        assertEquals("ca", References.getInstance().getLanguage());
        assertEquals(HomeViewFragment.class, screen().getClass());
        assertTrue(texts(), texts().contains("Suma punts"));
        click(R.id.barra_superior_boton_general);
        assertTrue(texts(), texts().contains("Catàleg"));
        // The restart shows that the chosen language outlives the app process until it is switched
        // back to Castellano.
        close();
        start();
        assertEquals("ca", References.getInstance().getLanguage());
        menu(R.id.barra_superior_boton_sesion, R.id.menu_sesion, "Castellano");
        assertEquals("es", session().fetchLanguage());
        assertTrue(texts().contains("Sumar puntos"));
    }

    @Test
    public void logoutClearsTheCredentialsAndReturnsToWelcome() {
        start();
        enter("ana@example.org", "Secreto123");
        menu(R.id.barra_superior_boton_sesion, R.id.menu_sesion, "Cerrar sesión");
        assertEquals(BienvenidaViewFragment.class, screen().getClass());
        // Logout blanks the access token and password and turns keep-connected off, so the next
        // start shows welcome again.
        assertEquals("", session().fetchAccessToken());
        assertEquals("", session().fetchPassword());
        assertFalse(session().fetchKeepConnected());
        close();
        start();
        assertEquals(BienvenidaViewFragment.class, screen().getClass());
    }

    @Test
    public void sessionTimerClearsTheAutologinTokenAfterHalfAnHourAndRefreshes() throws Exception {
        start();
        enter("ana@example.org", "Secreto123");
        menu(R.id.barra_superior_boton_general, R.id.menu_general, "Invita a tus amigos");
        String token = session().fetchToken();
        assertFalse(token.isEmpty());
        // 29 minutes of looper time keep the autologin token unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertEquals(token, session().fetchToken());
        // Rather than idling 31 minutes, sessionStart is set 31 minutes back by reflection; the
        // next minute of looper time then makes the timer find the half hour passed, clear the
        // token and call the server.
        Field start = MainActivity.class.getDeclaredField("sessionStart");
        start.setAccessible(true);
        start.set(activity, new Date(System.currentTimeMillis() - 31 * 60000));
        long before = ILServer.lastServed;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        settle();
        assertEquals("", session().fetchToken());
        assertTrue(ILServer.lastServed > before);
    }

    @Test
    public void cameraIsAskedForBeforeTheFirstScan() {
        start();
        enter("ana@example.org", "Secreto123");
        tapRing(0, true);
        // The first centre tap requests the camera with request code 1; granting it does not start
        // the scanner by itself, and only the second tap does.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, answerPermission(true));
        assertNull(started("com.garleno.bux.mobile.android.utils.barcodescanner.SCAN"));
        tapRing(0, true);
        assertNotNull(started("com.garleno.bux.mobile.android.utils.barcodescanner.SCAN"));
    }

    @Test
    public void storageIsAskedForAndTheRationaleLeadsToSettings() {
        start();
        // Drains whatever start() queued, so answerPermission only sees what happens from here on.
        assertNull(started("android.content.pm.action.REQUEST_PERMISSIONS"));
        // The check returns false and leaves the storage request with code 2, which is then
        // denied.
        assertFalse(Bootstrap.hasStoragePermission());
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, answerPermission(false));
        assertNull(started("android.content.pm.action.REQUEST_PERMISSIONS"));

        // With the rationale flag set for CAMERA, the camera check shows the explanatory dialog;
        // its positive button opens the app's details settings page and finishes the activity.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        assertFalse(Bootstrap.hasCameraPermission());
        AlertDialog rationale = dialog();
        assertEquals("|Para escanear códigos necesitamos acceso a la cámara. Actívalo en los ajustes de la app.|Ir a ajustes", dialogText(rationale));
        press(rationale, DialogInterface.BUTTON_POSITIVE);
        Intent settings = started(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        assertEquals("package:com.innofis.garleno.pincode.mobile.android", settings.getDataString());
        assertTrue(activity.isFinishing());
    }
}
