/*
 * Covers points codes typed on the in-app keyboard or scanned, the pincode popups, notifications,
 * deep links, web pages with their JavaScript bridges, the weekly brand page and push messages,
 * all against the IL. The app opens helper activities for a result (web pages, the scanner) that
 * Robolectric never runs. started takes the next queued request with a given action, and answer
 * feeds a made-up result back as that activity would. loginAs always answers the brand-week
 * request this way, so tests begin on Home with that page closed. press and tapRadialCentre send
 * real touch events, and pageLoaded plays the browser's part by calling onPageFinished.
 */
package com.garleno.bux.mobile.android.jobs;

import static com.garleno.bux.mobile.android.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import com.garleno.bux.mobile.android.ILTestRunner;
import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.activities.PopUpWebViewActivity;
import com.garleno.bux.mobile.android.activities.WebviewActivity;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.fcm.MyFirebaseMessagingService;
import com.garleno.bux.mobile.android.utils.fcm.RegistrationIntentService;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.view.radialMenu.RadialMenuWidget;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(ILTestRunner.class)
public class PointsLinksPushTest {

    /**
     * The intent actions of the app's web page, popup page and scanner activities; started matches
     * queued requests against them.
     */
    private static final String OPEN_WEBVIEW = "com.garleno.bux.mobile.android.utils.webview.OPENWEBVIEW";
    private static final String POPUP_WEBVIEW = "com.garleno.bux.mobile.android.utils.webview.POPUPWEBVIEW";
    private static final String SCAN = "com.garleno.bux.mobile.android.utils.barcodescanner.SCAN";

    /** Taps the in-app keyboard's key with this code. */
    private static void press(int code) {
        // The first key whose primary code matches gets the touch; a char such as '1' is passed as
        // its character code.
        KeyboardView keyboard = view(R.id.keyboardview);
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                long now = SystemClock.uptimeMillis();
                // Touches the key's centre, so the keyboard view maps the point back to that key.
                float x = key.x + key.width / 2f, y = key.y + key.height / 2f;
                // A down event followed by an up 50 ms later makes one tap; settle then runs what
                // the key press posted.
                keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                settle();
                return;
            }
        }
        // Reached only when no key carries the code.
        fail("no key " + code);
    }

    private static void keys(String text) {
        for (char c : text.toCharArray()) {
            press(c);
        }
    }

    /** The code the ten boxes show (those of the pincode popup with suffix "_popup"). */
    private static String boxes(String suffix) {
        // Boxes 1 to 10 are found by resource name plus suffix; empty boxes add nothing, so the
        // result is the code typed so far.
        StringBuilder code = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            int id = activity.getResources().getIdentifier("pincode_character_" + i + suffix, "id", activity.getPackageName());
            code.append(((TextView) view(id)).getText().toString().trim());
        }
        return code.toString();
    }

    /** The texts of the session menu, opened and closed again. */
    private static String sessionMenu() {
        // The menu is closed again so the next step starts with it shut.
        click(R.id.barra_superior_boton_sesion);
        String shown = texts();
        click(R.id.barra_superior_boton_sesion);
        return shown;
    }

    private static void loginAna() {
        loginAs("ana@example.org", null);
    }

    /**
     * On a phone where the app may use the camera and the fingerprint reader, the app starts (with a link, if given), the
     * user logs in and closes the brand-week page that opens after it.
     */
    private static void loginAs(String email, String link) {
        // Camera permission is granted up front so the camera-based features can start without the
        // permission screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A link starts the app with a VIEW intent carrying that address; otherwise a plain MAIN
        // start is used.
        start(link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        if (link == null) {
            login(email, "Secreto123");
        } else {
            // A link opened while logged out shows the login form first, which is filled by hand
            // here.
            assertEquals("a link opened logged out asks to log in first", "LoginViewFragment", shown());
            type(view(R.id.email_field, R.id.editTextInput), email);
            type(view(R.id.password_field, R.id.editTextInput), "Secreto123");
            click(R.id.loginBoton);
        }
        // The brand-week page is opened for a result after every log-in, so it is answered here as
        // closed.
        answer(OPEN_WEBVIEW, Activity.RESULT_OK, new Intent().putExtra("type", Constants.webviewBrandweek));
    }

    private static String shown() {
        // Compares by simple name, so fragments not imported here can be named.
        return screen().getClass().getSimpleName();
    }

    /** The texts of the row of the list with id that shows text. */
    private static String row(int listId, String text) {
        AbsListView list = view(listId);
        // setSelection scrolls row i into view. getChildAt counts only laid-out rows, so the index
        // is offset by the first visible position: i = 12 with row 9 on top gives child 3.
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            settle();
            String row = texts(list.getChildAt(i - list.getFirstVisiblePosition()));
            if (row.contains(text)) {
                return row;
            }
        }
        throw new AssertionError("No row shows " + text);
    }

    /** Taps the centre of Home's radial menu. */
    private static void tapRadialCentre() {
        // Down and up at the widget's centre make one tap on the middle of the radial menu.
        View widget = find(activity.getWindow().getDecorView(), RadialMenuWidget.class);
        long now = SystemClock.uptimeMillis();
        widget.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, widget.getWidth() / 2f, widget.getHeight() / 2f, 0));
        widget.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, widget.getWidth() / 2f, widget.getHeight() / 2f, 0));
        settle();
    }

    /** The address of the web view in this view, after its page has loaded as a browser engine would load it. */
    private static String pageLoaded(View root) {
        WebView web = (WebView) find(root, WebView.class);
        // Robolectric loads no page, so the client's onPageFinished is called with the last
        // address; a web view without a client is only settled.
        if (shadowOf(web).getWebViewClient() != null) {
            shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        }
        settle();
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The next activity the app started for a result with this action (others, like the brand-week page, are passed by). */
    private static ShadowActivity.IntentForResult started(String action) {
        ShadowActivity.IntentForResult started;
        do {
            // Each call removes a request from the queue, so requests with other actions are
            // dropped. Running out of requests fails the assertion.
            started = shadowOf(activity).getNextStartedActivityForResult();
            assertNotNull("nothing started with " + action, started);
        } while (!action.equals(started.intent.getAction()));
        return started;
    }

    /** The next activity the app started for a result with this action, answered as that activity would answer. */
    private static ShadowActivity.IntentForResult answer(String action, int resultCode, Intent result) {
        ShadowActivity.IntentForResult started = started(action);
        // Delivers the result to the app's activity as if the started activity had returned, then
        // settles.
        shadowOf(activity).receiveResult(started.intent, resultCode, result);
        settle();
        return started;
    }

    @Test
    public void pincodeTypedOnHomeAddsPointsToTheTotal() {
        loginAna();
        // The profile shows points with a dot as thousands separator, so removing the dots parses
        // them: "1.250" gives 1250.
        int before = Integer.parseInt(ProfileService.getInstance().getProfile().getPointsAvailableString().replace(".", ""));

        click(R.id.peine_zone);
        assertEquals(View.VISIBLE, view(R.id.pop_keyboard).getVisibility());
        // The typo M is deleted before N01, so the boxes read J11PLAIN01 and Done sends ten
        // characters.
        keys("J11PLAIM");
        press(Keyboard.KEYCODE_DELETE);
        keys("N01");
        assertEquals("J11PLAIN01", boxes(""));
        press(Keyboard.KEYCODE_DONE);

        assertTrue(texts(), texts().contains("Has sumado 75 puntos"));
        // Locale.GERMANY groups thousands with dots, so 1250 + 75 prints as "1.325" in the session
        // menu.
        assertTrue(sessionMenu().contains(String.format(java.util.Locale.GERMANY, "%,d", before + 75)));
    }

    @Test
    public void pincodeAnswersShowTheirPopups() {
        loginAna();
        click(R.id.peine_zone);
        // A five-character code is too short, so the button reopens the keyboard; the next keys
        // complete J11PROMO01.
        keys("J11PR");
        click(R.id.pincode_button);
        assertEquals("a short code reopens the keyboard", View.VISIBLE, view(R.id.pop_keyboard).getVisibility());
        keys("OMO01");
        press(Keyboard.KEYCODE_DONE);
        Intent promo = answer(OPEN_WEBVIEW, Activity.RESULT_OK, new Intent().putExtra("type", Constants.webviewPromo)).intent;
        // The IL answers this code with a promo page whose address carries the client and a token.
        assertTrue(promo.getStringExtra("url"), promo.getStringExtra("url").matches(".*/web/promo/promo-viaje\\?client=ANDROID_APP&tuid=T.*"));
        assertEquals("the loader goes once the promo page is closed", View.GONE, view(R.id.appMask).getVisibility());

        click(R.id.peine_zone);
        keys("EJEMPLO123");
        press(Keyboard.KEYCODE_DONE);
        // The help page's sample code is answered with its own popup text, and boton_cerrar closes
        // that popup.
        assertTrue("the help page's sample code is answered on the phone", texts().contains("Es el código de ejemplo"));
        click(R.id.boton_cerrar);

        click(R.id.peine_zone);
        // A code the IL does not know and one already used each show their popup. The used one's
        // button leads to the contact screen.
        keys("ZZZZ999999");
        press(Keyboard.KEYCODE_DONE);
        assertTrue(texts().contains("Código no válido"));
        click(R.id.boton1);

        click(R.id.peine_zone);
        keys("AAAA111111");
        press(Keyboard.KEYCODE_DONE);
        assertTrue(texts().contains("Código ya utilizado"));
        click(R.id.boton1);
        assertEquals("ContactoPaso1ViewFragment", shown());
    }

    @Test
    public void pincodePopupTakesTheCorrectedCode() {
        loginAna();
        click(R.id.peine_zone);
        keys("J11REPT002");
        // The IL asks for this code to be checked, so the review popup opens with the ten boxes
        // prefilled.
        press(Keyboard.KEYCODE_DONE);
        assertEquals(View.VISIBLE, view(R.id.popup_peine).getVisibility());
        assertTrue(texts().contains("Revisa el código que hemos leído"));
        assertEquals("J11REPT002", boxes("_popup"));

        // Deleting the last character and typing 1 corrects the code to J11REPT001, which the
        // popup's button sends for 40 points.
        press(Keyboard.KEYCODE_DELETE);
        press('1');
        assertEquals("J11REPT001", boxes("_popup"));
        click(R.id.pincode_button_popup);
        assertTrue(texts().contains("Has sumado 40 puntos"));
    }

    @Test
    public void qrScanAddsPointsAndCancellingWithHelpOpensTheHelpPage() {
        loginAna();
        // The centre of the radial menu opens the scanner, and a scanned address ending in a code
        // adds 30 points.
        tapRadialCentre();
        answer(SCAN, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "https://acme-es.example/qr/J11QRCODE1"));
        assertTrue(texts().contains("Has sumado 30 puntos"));

        click(R.id.boton1);
        // Cancelling with goToQRHelp opens the help screen, whose page is the how-it-works path.
        answer(SCAN, Activity.RESULT_CANCELED, new Intent().putExtra("goToQRHelp", true));
        assertEquals("ScannerQrHelpViewFragment", shown());
        assertTrue(pageLoaded(screen().getView()).contains(Constants.howItWorksPathEs));

        // back() from the help screen starts the scanner again, so the next answer finds a SCAN
        // request.
        back();
        answer(SCAN, Activity.RESULT_OK, new Intent().putExtra("ocr", "photo-1"));
        // The ocr extra alone is a photo with no code read, which asks for another; the second
        // photo carries its text in ocrText and adds 20 points.
        assertTrue("a photo without a readable code asks for another", texts().contains("No hemos podido leer el código"));
        click(R.id.boton1);
        answer(SCAN, Activity.RESULT_OK,
                new Intent().putExtra("ocr", "photo-2").putExtra("ocrText", "J11SCAN002"));
        assertTrue(texts().contains("Has sumado 20 puntos"));
    }

    @Test
    public void notificationsListOpensOneAndMarksItRead() {
        loginAna();
        click(R.id.barra_superior_boton_sesion);
        clickRow(R.id.menu_sesion, "Notificaciones");
        assertEquals("NotificationsViewFragment", shown());
        // The row is not marked as read ("Vista") until it is opened.
        assertFalse(row(R.id.listado_notificaciones, "Imprime tus cupones").contains("Vista"));

        clickRow(R.id.listado_notificaciones, "Imprime tus cupones");
        // Opening the notification follows its link into the app; back and reopening the list then
        // shows it marked read.
        assertEquals("its link opens the screen", "ImprimirCuponesPaso1ViewFragment", shown());
        back();
        click(R.id.barra_superior_boton_sesion);
        clickRow(R.id.menu_sesion, "Notificaciones");
        assertTrue(row(R.id.listado_notificaciones, "Imprime tus cupones").contains("Vista"));

        clickRow(R.id.listado_notificaciones, "La subasta de la tablet");
        Intent page = shadowOf(activity).getNextStartedActivity();
        // A link outside the site opens in the browser with a VIEW intent.
        assertEquals("a link off the site opens in the browser", Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().endsWith("/web/subastas"));
    }

    @Test
    public void notificationsListEmpty() {
        // This account has no notifications, so the empty view shows and the list is hidden.
        loginAs("leo@example.org", null);
        click(R.id.barra_superior_boton_sesion);
        clickRow(R.id.menu_sesion, "Notificaciones");
        assertEquals(View.VISIBLE, view(R.id.lista_vacia).getVisibility());
        assertEquals(View.GONE, view(R.id.listado_notificaciones).getVisibility());
    }

    @Test
    public void deepLinksOpenTheirScreenLoggedOutAndWhileRunning() {
        // The link given at start opens its screen once the log-in is done.
        loginAs("ana@example.org", "acmeappes://www.acme-es.example/es/notifications");
        assertEquals("after login the link's screen opens", "NotificationsViewFragment", shown());

        // onNewIntent delivers a link while the app is running.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("acmeappes://acme-es.example/sorteos")));
        settle();
        assertEquals("PromosViewFragment", shown());
        // The linked screen is stacked on its parents, so back lands on Home.
        back();
        assertEquals("its parents come before it", "HomeViewFragment", shown());

        // Paths that do not name a screen are resolved through the IL's route aliases; a web path
        // opens in the browser as an https address.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("acmeappes://acme-es.example/sarten")));
        settle();
        assertEquals("an unknown path goes through its route alias", "ProductoDetalleViewFragment", shown());
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("acmeappes://acme-es.example/subasta-tablet")));
        settle();
        assertEquals("SubastaDetalleViewFragment", shown());
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("acmeappes://acme-es.example/como-funciona")));
        settle();
        assertEquals("https://acme-es.example/como-funciona", shadowOf(activity).getNextStartedActivity().getDataString());
        // An alias the IL does not know leaves the current screen, and the loading mask is hidden
        // again.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("acmeappes://acme-es.example/no-existe")));
        settle();
        assertEquals("an alias the IL doesn't know leaves the screen", "SubastaDetalleViewFragment", shown());
        assertEquals(View.GONE, view(R.id.appMask).getVisibility());
    }

    @Test
    public void invitePageCarriesATokenThatLogsInFromALink() {
        loginAna();
        click(R.id.barra_superior_boton_general);
        clickRow(R.id.menu_general, "Invita a tus amigos");
        assertEquals("WebViewFragment", shown());
        // The invite page's address carries the client and a tuid token; pageLoaded finishes the
        // load so the mask can be checked.
        String page = pageLoaded(screen().getView());
        assertTrue(page, page.startsWith("http://127.0.0.1:18080/web/invita?client=ANDROID_APP&tuid=T"));
        assertEquals(View.GONE, view(R.id.appMask).getVisibility());

        click(R.id.barra_superior_boton_sesion);
        // After logging out, the links below arrive with the login form as the only way in.
        clickRow(R.id.menu_sesion, "Cerrar sesión");
        assertEquals("BienvenidaViewFragment", shown());
        // A token the IL refuses falls back to the login form; the token taken from the invite
        // page logs in and opens the linked screen.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("acmeappes://acme-es.example/es/notifications?tuid=TBAD")));
        settle();
        assertEquals("a token the IL refuses leaves the login to the user", "LoginViewFragment", shown());
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("acmeappes://acme-es.example/es/notifications?tuid=" + Uri.parse(page).getQueryParameter("tuid"))));
        settle();
        assertEquals("the link's token logs in", "NotificationsViewFragment", shown());
    }

    @Test
    public void webPagesAndPopupsTalkBackToTheApp() throws InterruptedException {
        // The camera permission is granted here as loginAs would grant it, since this test logs in
        // on its own.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        start();
        click(R.id.bienvenidaGotoRegisterButton);
        click(R.id.link_terminos);
        assertEquals(View.VISIBLE, view(R.id.popup_webview_help).getVisibility());
        // The terms popup loads the legal page with a client_id added, and its close button hides
        // it again.
        assertTrue(pageLoaded(view(R.id.popup_webview_help)).startsWith("https://acme-es.example/legalapps?text=legalTermsAndConditions&client_id="));
        click(R.id.popup_webview_help_close);
        assertEquals(View.GONE, view(R.id.popup_webview_help).getVisibility());
        // back leaves the register screen before the log-in below.
        back();

        login("ana@example.org", "Secreto123");
        // The brand-week request is taken without answering it, so the page itself can be run.
        Intent brandWeek = started(OPEN_WEBVIEW).intent;
        assertEquals(Constants.webviewBrandweek, brandWeek.getStringExtra("type"));
        // A real WebviewActivity is built from a copy of the request, and it loads the request's
        // url with a client_id query added.
        ActivityController<WebviewActivity> webPage = Robolectric.buildActivity(WebviewActivity.class, new Intent(brandWeek)).setup();
        WebviewActivity web = webPage.get();
        WebView webView = (WebView) find(web.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(brandWeek.getStringExtra("url") + "?client_id="));
        // The page's bridge is registered as the JavaScript interface "Native" and is called
        // directly here, as the page's script would call it.
        WebviewActivity.WebAppInterface bridge = (WebviewActivity.WebAppInterface) shadowOf(webView).getJavascriptInterface("Native");
        bridge.launchQRScanner();
        ShadowActivity.IntentForResult scan = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(SCAN, scan.intent.getAction());
        // The scanner's result goes to the web activity, which passes the code on to the page as a
        // pincode object in JavaScript.
        shadowOf(web).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "J11WEBCODE"));
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("{type:'pincode', info:'J11WEBCODE'}"));
        // close_webview finishes the page.
        bridge.close_webview();
        settle();
        assertTrue(web.isFinishing());
        // The page is run through pause, stop and destroy; its private handler then must hold no
        // pending keyboard check.
        webPage.pause().stop().destroy();
        Handler pageHandler = ReflectionHelpers.getField(web, "handler");
        assertFalse("the keyboard check stops with the page", pageHandler.hasCallbacks(ReflectionHelpers.getField(web, "keyboardCheckTask")));
        // The page's own result is handed back to the app, after which the loading mask is gone.
        shadowOf(activity).receiveResult(brandWeek, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        settle();
        assertEquals("the loader goes once the page is closed", View.GONE, view(R.id.appMask).getVisibility());

        click(R.id.peine_zone);
        keys("J11HTML001");
        press(Keyboard.KEYCODE_DONE);
        // The IL answers this code with an HTML popup, started with the popup action and loaded
        // from data with a base URL.
        Intent html = started(POPUP_WEBVIEW).intent;
        PopUpWebViewActivity popup = Robolectric.buildActivity(PopUpWebViewActivity.class, new Intent(html)).setup().get();
        WebView popupView = (WebView) find(popup.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(popupView).getLastLoadDataWithBaseURL().data.endsWith("Ver avisos</a><script>document.title='Premio';</script>"));
        // the page calls the bridge on a thread of its own
        PopUpWebViewActivity.WebAppInterface popupBridge = (PopUpWebViewActivity.WebAppInterface) shadowOf(popupView).getJavascriptInterface("Android");
        // join waits for the bridge call, and settle then runs whatever it posted to the main
        // looper.
        Thread bridgeThread = new Thread(() -> popupBridge.redirectTo("/notifications"));
        bridgeThread.start();
        bridgeThread.join();
        settle();
        // The popup's result carries the redirect, so passing it back opens the notifications
        // screen.
        shadowOf(activity).receiveResult(html, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        settle();
        assertEquals("the popup's link opens its screen", "NotificationsViewFragment", shown());
    }

    @Test
    public void brandWeekPageOpensOncePerWeek() {
        loginAna();
        // close() then start() relaunches with the kept session. No request for a result means the
        // brand-week page did not open again within the week.
        close();
        start();
        assertEquals("the kept session logs in again", "HomeViewFragment", shown());
        assertNull("the same week's page doesn't open again", shadowOf(activity).getNextStartedActivityForResult());
    }

    /** A push message for this campaign arrives; the notification it shows, and the intent a tap on it sends. */
    private static Intent pushed(int id, String campaign) {
        // These keys are what the messaging service reads. The action address carries the name and
        // the campaign Base64-encoded with NO_WRAP, so no line break ends up in the query.
        Map<String, String> data = new HashMap<>();
        data.put("notificationId", String.valueOf(id));
        data.put("title", "Gana un viaje");
        data.put("message", "Participa en el sorteo");
        data.put("action", "https://www.acme-es.example/push?n=" + Base64.encodeToString("Viaje".getBytes(), Base64.NO_WRAP)
                + "&c=" + Base64.encodeToString(campaign.getBytes(), Base64.NO_WRAP));
        // The service is created and handed the message directly, as delivery from the messaging
        // library would.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by its channel tag and the message's id.
        android.app.Notification shown = shadowOf(manager).getNotification("GARLENO_AVISOS_CHANNELID", id);
        assertEquals("Gana un viaje", shadowOf(shown).getContentTitle().toString());
        assertEquals("Participa en el sorteo", shadowOf(shown).getContentText().toString());
        // The PendingIntent's saved intent is what a tap on the notification sends to the app.
        return shadowOf(shown.contentIntent).getSavedIntent();
    }

    @Test
    public void pushShowsANotificationWhoseTapReportsTheClickAndOpensItsScreen() {
        loginAna();
        // The IL does not know campaign CAMP9, so the screen stays on Home; CAMP1's click is
        // answered with the promos screen.
        activity.onNewIntent(pushed(8, "CAMP9"));
        settle();
        assertEquals("a campaign the IL doesn't know leaves the screen", "HomeViewFragment", shown());
        activity.onNewIntent(pushed(7, "CAMP1"));
        settle();
        assertEquals("the IL's answer to the click leads to the promo", "PromosViewFragment", shown());
    }

    @Test
    public void pushTappedWhileTheAppIsClosedOpensItsScreenAfterLogin() {
        Intent tap = pushed(7, "CAMP1");
        // Started from the tap while logged out, the app shows the welcome screen first and opens
        // the promo after the log-in.
        start(tap);
        assertEquals("BienvenidaViewFragment", shown());
        login("ana@example.org", "Secreto123");
        assertEquals("PromosViewFragment", shown());
    }

    @Test
    public void fcmTokenIsKeptAndSentWithTheDeviceDataAtLogin() {
        start();
        // start() queues the registration service, and handleIntent runs it synchronously. The
        // token then sits in the default preferences under fcmTokenValue.
        Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();
        settle();
        String token = PreferenceManager.getDefaultSharedPreferences(activity).getString("fcmTokenValue", "");
        assertFalse(token.isEmpty());

        login("ana@example.org", "Secreto123");
        String sent = "";
        // The Connection log lines are joined with line breaks, so the checks below match whole
        // lines.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Connection")) {
            sent += item.msg + "\n";
        }
        // The log-in request sends mob_token as its first consumer attribute, with the stored
        // token as the matching value.
        assertTrue(sent.contains("consumerAttributes[0] ---> mob_token\n"));
        assertTrue(sent.contains("consumerValues[0] ---> " + token + "\n"));
    }

    @Test
    public void afterBootTheReceiverStartsRegistration() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the boot broadcast, whose receiver queues the
        // registration service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
    }
}
