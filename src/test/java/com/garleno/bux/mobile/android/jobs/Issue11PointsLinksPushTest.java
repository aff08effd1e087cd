package com.garleno.bux.mobile.android.jobs;

import static com.garleno.bux.mobile.android.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.net.Uri;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.webkit.WebView;
import android.widget.TextView;

import com.garleno.bux.mobile.android.ILTestRunner;
import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.services.ProfileService;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.view.radialMenu.RadialMenuWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(ILTestRunner.class)
public class Issue11PointsLinksPushTest {

    private static final String OPEN_WEBVIEW = "com.garleno.bux.mobile.android.utils.webview.OPENWEBVIEW";
    private static final String SCAN = "com.garleno.bux.mobile.android.utils.barcodescanner.SCAN";

    /** Taps the in-app keyboard's key with this code. */
    private static void press(int code) {
        KeyboardView keyboard = view(R.id.keyboardview);
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                long now = SystemClock.uptimeMillis();
                float x = key.x + key.width / 2f, y = key.y + key.height / 2f;
                keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                settle();
                return;
            }
        }
        fail("no key " + code);
    }

    private static void keys(String text) {
        for (char c : text.toCharArray()) {
            press(c);
        }
    }

    private static String boxes(String suffix) {
        StringBuilder code = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            int id = activity.getResources().getIdentifier("pincode_character_" + i + suffix, "id", activity.getPackageName());
            code.append(((TextView) view(id)).getText().toString().trim());
        }
        return code.toString();
    }

    private static String sessionMenu() {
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.USE_FINGERPRINT);
        start(link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        if (link == null) {
            login(email, "Secreto123");
        } else {
            assertEquals("a link opened logged out asks to log in first", "LoginViewFragment", screen().getClass().getSimpleName());
            type(view(R.id.email_field, R.id.editTextInput), email);
            type(view(R.id.password_field, R.id.editTextInput), "Secreto123");
            click(R.id.loginBoton);
        }
        answer(OPEN_WEBVIEW, Activity.RESULT_OK, new Intent().putExtra("type", Constants.webviewBrandweek));
    }

    private static String shown() {
        return screen().getClass().getSimpleName();
    }

    /** The texts of the row of the list with id that shows text. */
    private static String row(int listId, String text) {
        AbsListView list = view(listId);
        for (int i = 0; i < list.getCount(); i++) {
            String row = texts(list.getAdapter().getView(i, null, list));
            if (row.contains(text)) {
                return row;
            }
        }
        throw new AssertionError("No row shows " + text);
    }

    /** Taps the centre of Home's radial menu. */
    private static void tapRadialCentre() {
        View widget = find(activity.getWindow().getDecorView(), RadialMenuWidget.class);
        long now = SystemClock.uptimeMillis();
        widget.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, widget.getWidth() / 2f, widget.getHeight() / 2f, 0));
        widget.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, widget.getWidth() / 2f, widget.getHeight() / 2f, 0));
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

    /** The address of the web view in this view, after its page has loaded as a browser engine would load it. */
    private static String pageLoaded(View root) {
        WebView web = (WebView) find(root, WebView.class);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        settle();
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The next activity the app started for a result with this action (others, like the brand-week page, are passed by). */
    private static ShadowActivity.IntentForResult started(String action) {
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(activity).getNextStartedActivityForResult();
            assertNotNull("nothing started with " + action, started);
        } while (!action.equals(started.intent.getAction()));
        return started;
    }

    /** The activity the app started for a result last, answered as the started activity would. */
    private static ShadowActivity.IntentForResult answer(String action, int resultCode, Intent result) {
        ShadowActivity.IntentForResult started = started(action);
        shadowOf(activity).receiveResult(started.intent, resultCode, result);
        settle();
        return started;
    }

    @Test
    public void pincodeTypedOnHomeAddsPointsToTheTotal() {
        loginAna();
        int before = Integer.parseInt(ProfileService.getInstance().getProfile().getPointsAvailableString().replace(".", ""));

        click(R.id.peine_zone);
        assertEquals(View.VISIBLE, view(R.id.pop_keyboard).getVisibility());
        keys("J11PLAIM");
        press(-5);
        keys("N01");
        assertEquals("J11PLAIN01", boxes(""));
        press(Keyboard.KEYCODE_DONE);

        assertTrue(texts(), texts().contains("Has sumado 75 puntos"));
        assertTrue(sessionMenu().contains(String.format(java.util.Locale.GERMANY, "%,d", before + 75)));
    }

    @Test
    public void pincodeAnswersShowTheirPopups() {
        loginAna();
        click(R.id.peine_zone);
        keys("J11PR");
        click(R.id.pincode_button);
        assertEquals("a short code reopens the keyboard", View.VISIBLE, view(R.id.pop_keyboard).getVisibility());
        keys("OMO01");
        press(Keyboard.KEYCODE_DONE);
        Intent promo = started(OPEN_WEBVIEW).intent;
        assertTrue(promo.getStringExtra("url"), promo.getStringExtra("url").matches(".*/web/promo/promo-viaje\\?client=ANDROID_APP&tuid=T.*"));

        click(R.id.peine_zone);
        keys("J11HTML001");
        press(Keyboard.KEYCODE_DONE);
        Intent html = started("com.garleno.bux.mobile.android.utils.webview.POPUPWEBVIEW").intent;
        assertTrue(html.getStringExtra("messageHTML").contains("Ver avisos"));

        click(R.id.peine_zone);
        keys("ZZZZ999999");
        press(Keyboard.KEYCODE_DONE);
        assertTrue(texts().contains("Código no válido"));
        click(R.id.boton1);

        click(R.id.peine_zone);
        keys("AAAA111111");
        press(Keyboard.KEYCODE_DONE);
        assertTrue(texts().contains("Código ya utilizado"));
        click(R.id.boton1);
        assertEquals("ContactoPaso1ViewFragment", screen().getClass().getSimpleName());
    }

    @Test
    public void pincodePopupTakesTheCorrectedCode() {
        loginAna();
        click(R.id.peine_zone);
        keys("J11REPT002");
        press(Keyboard.KEYCODE_DONE);
        assertEquals(View.VISIBLE, view(R.id.popup_peine).getVisibility());
        assertTrue(texts().contains("Revisa el código que hemos leído"));
        assertEquals("J11REPT002", boxes("_popup"));

        press(-5);
        press('1');
        assertEquals("J11REPT001", boxes("_popup"));
        click(R.id.pincode_button_popup);
        assertTrue(texts().contains("Has sumado 40 puntos"));
    }

    @Test
    public void qrScanAddsPointsAndCancellingWithHelpOpensTheHelpPage() {
        loginAna();
        tapRadialCentre();
        answer(SCAN, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "https://acme-es.example/qr/J11QRCODE1"));
        assertTrue(texts().contains("Has sumado 30 puntos"));

        click(R.id.boton1);
        answer(SCAN, Activity.RESULT_CANCELED, new Intent().putExtra("goToQRHelp", true));
        assertEquals("ScannerQrHelpViewFragment", screen().getClass().getSimpleName());
        assertTrue(pageLoaded(screen().getView()).contains(Constants.howItWorksPathEs));

        back();
        answer(SCAN, Activity.RESULT_OK, new Intent().putExtra("ocr", "photo-1"));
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
        assertFalse(row(R.id.listado_notificaciones, "Imprime tus cupones").contains("Vista"));

        clickRow(R.id.listado_notificaciones, "Imprime tus cupones");
        assertEquals("its link opens the screen", "ImprimirCuponesPaso1ViewFragment", shown());
        back();
        click(R.id.barra_superior_boton_sesion);
        clickRow(R.id.menu_sesion, "Notificaciones");
        assertTrue(row(R.id.listado_notificaciones, "Imprime tus cupones").contains("Vista"));

        clickRow(R.id.listado_notificaciones, "La subasta de la tablet");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("a link off the site opens in the browser", Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().endsWith("/web/subastas"));
    }

    @Test
    public void notificationsListEmpty() {
        loginAs("leo@example.org", null);
        click(R.id.barra_superior_boton_sesion);
        clickRow(R.id.menu_sesion, "Notificaciones");
        assertEquals(View.VISIBLE, view(R.id.lista_vacia).getVisibility());
        assertEquals(View.GONE, view(R.id.listado_notificaciones).getVisibility());
    }

    @Test
    public void deepLinksOpenTheirScreenLoggedOutAndWhileRunning() {
        loginAs("ana@example.org", "acmeappes://www.acme-es.example/es/notifications");
        assertEquals("after login the link's screen opens", "NotificationsViewFragment", shown());

        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("acmeappes://acme-es.example/sorteos")));
        settle();
        assertEquals("PromosViewFragment", shown());
        back();
        assertEquals("its parents come before it", "HomeViewFragment", shown());

        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("acmeappes://acme-es.example/sarten")));
        settle();
        assertEquals("an unknown path goes through its route alias", "ProductoDetalleViewFragment", shown());
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("acmeappes://acme-es.example/subasta-tablet")));
        settle();
        assertEquals("SubastaDetalleViewFragment", shown());
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("acmeappes://acme-es.example/como-funciona")));
        settle();
        assertEquals("https://acme-es.example/como-funciona", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
