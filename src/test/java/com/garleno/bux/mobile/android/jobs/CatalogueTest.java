/*
 * Drives the catalogue from log-in through the category menu, the product list, the cart, the
 * shipping form, the order confirmation and the card payment, against the IL. Most helpers find
 * views by the text they show rather than by id: shown and find walk the window depth-first over
 * visible views, tap climbs to the nearest clickable ancestor, and row climbs to the list row.
 * pause then advances the main looper's clock so the screens' timers fire. openCategory and
 * toShippingData chain these from start(), so each test begins on a known screen; points and field
 * read the state that the assertions compare.
 */
package com.garleno.bux.mobile.android.jobs;

import static com.garleno.bux.mobile.android.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garleno.bux.mobile.android.ILTestRunner;
import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.activities.CatalogoAyudaViewFragment;
import com.garleno.bux.mobile.android.activities.CatalogoIntangibleViewFragment;
import com.garleno.bux.mobile.android.activities.CatalogoPaso1ViewFragment;
import com.garleno.bux.mobile.android.activities.CatalogoPaso2ViewFragment;
import com.garleno.bux.mobile.android.activities.CatalogoPaso3ViewFragment;
import com.garleno.bux.mobile.android.activities.CatalogoPaso4ViewFragment;
import com.garleno.bux.mobile.android.activities.HomeViewFragment;
import com.garleno.bux.mobile.android.activities.ProductoDetalleViewFragment;
import com.garleno.bux.mobile.android.activities.WebviewActivity;
import com.garleno.bux.mobile.android.apis.il.ILProductApi;
import com.garleno.bux.mobile.android.models.MenuAction;
import com.garleno.bux.mobile.android.models.Profile;
import com.garleno.bux.mobile.android.repository.SessionRepository;
import com.garleno.bux.mobile.android.services.ProductService;
import com.garleno.bux.mobile.android.services.ProfileService;

import ilserver.ILServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * Catalogue, cart, checkout and card payment, points-only products. Accounts of these
 * tests in the IL seed: pau (many points, full shipping data) and rosa (1000 points). The screen
 * is tall enough for the catalogue lists, which sit in scroll views, to lay out every row.
 */
@RunWith(ILTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CatalogueTest {

    /** Lets the screen's delayed set-up (its 500 ms timers) run, then settles. */
    private static void pause() {
        // The main looper is paused in Robolectric, so the 500 ms timers only run when its clock
        // is moved. One second covers them, and settle then runs whatever they posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
    }

    /** The first shown view, in window order, whose text is text. */
    private static View shown(String text) {
        // The search starts at the decor view so everything in the activity's window is searched,
        // and the first match in depth-first order wins. On a miss the failure lists every text on
        // screen.
        View found = find(activity.getWindow().getDecorView(), text);
        assertNotNull("nothing shows " + text + " in\n" + texts(), found);
        return found;
    }

    private static View find(View v, String text) {
        // A hidden view hides its children, so the whole subtree is skipped; INVISIBLE is treated
        // like GONE.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Trimming ignores padding spaces in labels, so a view showing "Hogar " matches "Hogar";
        // the match is otherwise exact.
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) {
            return v;
        }
        // The loop condition checks for a ViewGroup on each pass, so a leaf view runs no
        // iterations.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps what shows text as a finger would: the nearest clickable view around it takes the tap. */
    private static void tap(String text) {
        View v = shown(text);
        // A label inside a clickable layout hands the tap to that layout, as a touch on the screen
        // would.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        // A disabled target fails here with its text named, so a tap is never skipped unnoticed.
        assertTrue(text + " is disabled", v.isEnabled());
        click(v);
        pause();
    }

    /** The list row that shows text. */
    private static View row(String text) {
        View v = shown(text);
        // A list's direct children are its rows, so the climb stops at the view whose parent is
        // the AbsListView.
        while (!(v.getParent() instanceof AbsListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static int drawn(View row, int imageId) {
        // Returns the resource id the ImageView's drawable was created from, so badges can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    private static void openCategory(String email, String name) {
        start();
        login(email, "Secreto123");
        // The Catálogo row adds the categories to the same menu, where the category's row is
        // clicked next.
        click(R.id.barra_superior_boton_general);
        clickRow(R.id.menu_general, "Catálogo");
        clickRow(R.id.menu_general, name);
        pause();
    }

    /** From the app's start: puts one unit of product in the cart and goes on to the shipping data. */
    private static void toShippingData(String email, String product) {
        openCategory(email, "Hogar");
        // Adds one unit with the row's add button; goToStep2 opens the cart, from which the order
        // goes on.
        click(row(product).findViewById(R.id.addremove_product_button));
        click(R.id.goToStep2);
        tap("Finalizar pedido");
        assertTrue(screen() instanceof CatalogoPaso2ViewFragment);
    }

    private static String field(int row) {
        return ((TextView) view(row, R.id.editTextInput)).getText().toString();
    }

    private static float points() {
        // Points are kept as a float, so the tests compare them with a 0.01 tolerance.
        return ProfileService.getInstance().getProfile().getPointsAvailable();
    }

    @Test
    public void categoriesLoadAfterLoginIntoTheMenus() {
        start();
        login("ana@example.org", "Secreto123");
        click(R.id.barra_superior_boton_general);
        clickRow(R.id.menu_general, "Catálogo");
        ListView menu = view(R.id.menu_general);
        List<String> entries = new ArrayList<>();
        // the menu's share footer closes the list: its rows are the entries before it
        for (int i = 0; i < menu.getCount() - menu.getFooterViewsCount(); i++) {
            entries.add(((MenuAction) menu.getItemAtPosition(i)).getName().trim());
        }
        // Positions 4 to 7 hold the catalogue entry followed by its three categories.
        assertEquals("[Catálogo, Hogar, Ocio, Tecnología]", entries.subList(4, 8).toString());
        // each category's icon is kept under its own tid, a child's too
        assertNotNull(ProductService.getInstance().getProductCategory("11").getIconEsData());
        clickRow(R.id.menu_general, "Ocio");
        // This category opens the intangible-product screen instead of the product list.
        assertTrue(screen() instanceof CatalogoIntangibleViewFragment);
    }

    @Test
    public void aTangibleCategoryShowsItsProductsWithBadgesAndPoints() {
        openCategory("pau@example.org", "Hogar");
        assertTrue(screen() instanceof CatalogoPaso1ViewFragment);
        View pan = row("Sartén antiadherente 24 cm");
        View towels = row("Juego de toallas");
        // The price label shows the plain point count, 1200, with no grouping.
        assertEquals("1200", ((TextView) pan.findViewById(R.id.puntos_value)).getText().toString());
        assertEquals(R.drawable.mosca_nuevo_es, drawn(pan, R.id.mosca));
        assertEquals(R.drawable.mosca_mitad_es, drawn(towels, R.id.mosca));
        assertTrue(towels.findViewById(R.id.addremove_product_button).isEnabled());
        // That product is absent from this category's list.
        assertFalse(texts().contains("Auriculares"));
    }

    @Test
    public void catalogueHelpShowsTheTopicTappedThenGoesBack() {
        openCategory("ana@example.org", "Hogar");
        // The third help label names the topic that the arrow then opens.
        assertEquals("Devoluciones", ((TextView) view(R.id.boton_label3)).getText().toString());
        click(R.id.boton_flecha);
        pause();
        assertTrue(screen() instanceof CatalogoAyudaViewFragment);
        assertTrue(texts(), texts().contains("Si tu regalo llega dañado"));
        tap("Volver");
        assertTrue(screen() instanceof CatalogoPaso1ViewFragment);
    }

    @Test
    public void helpFromTheShippingFormKeepsWhatWasTyped() {
        toShippingData("pau@example.org", "Juego de toallas");
        type(view(R.id.datos_envio_edit_direccion, R.id.editTextInput), "Carrer Ample");
        // The help opened from the shipping form replaces it; after Volver the form must still
        // hold the address typed before.
        click(R.id.envio);
        pause();
        assertTrue(texts(), texts().contains("Recibirás tu pedido en la dirección de envío"));
        tap("Volver");
        assertTrue(screen() instanceof CatalogoPaso2ViewFragment);
        assertEquals("Carrer Ample", field(R.id.datos_envio_edit_direccion));
    }

    @Test
    public void theCartCountsUnitsAndStopsAtTheProductsLimit() {
        openCategory("pau@example.org", "Hogar");
        // With an empty cart, the button to the next step is disabled.
        assertFalse(view(R.id.goToStep2).isEnabled());
        click(row("Sartén antiadherente 24 cm").findViewById(R.id.addremove_product_button));
        click(R.id.goToStep2);
        assertTrue(texts(), texts().contains("1 artículo"));
        click(R.id.boton_sumar);
        assertEquals("2", ((TextView) view(R.id.unidades_value)).getText().toString());
        // Two units is the most per product; at the limit both the plus button and the row's add
        // button are disabled.
        assertFalse("two units at most at a time", view(R.id.boton_sumar).isEnabled());
        assertFalse(row("Sartén antiadherente 24 cm").findViewById(R.id.addremove_product_button).isEnabled());
        click(R.id.boton_restar);
        assertEquals("1", ((TextView) view(R.id.unidades_value)).getText().toString());
        assertTrue(view(R.id.boton_sumar).isEnabled());
    }

    @Test
    public void addingMoreThanThePointsLeftShowsThePopupThatLeadsHome() {
        openCategory("rosa@example.org", "Hogar");
        // The pan costs 1200 points and this account has 1000, so adding it shows the
        // not-enough-points popup and leaves the next step disabled.
        click(row("Sartén antiadherente 24 cm").findViewById(R.id.addremove_product_button));
        assertTrue(texts(), texts().contains("No tienes puntos suficientes"));
        assertFalse(view(R.id.goToStep2).isEnabled());
        tap("Volver al inicio");
        assertTrue(screen() instanceof HomeViewFragment);
    }

    @Test
    public void shippingDataIsPrefilledWithTheCartTotalsAndSent() {
        toShippingData("pau@example.org", "Juego de toallas");
        // The form is prefilled from the account's profile in the IL.
        assertEquals("Carrer Major", field(R.id.datos_envio_edit_direccion));
        assertEquals("08002", field(R.id.datos_envio_edit_codigo_postal));
        assertEquals("12345678Z", field(R.id.datos_personales_dni));
        assertEquals("Barcelona", ((Spinner) view(R.id.datos_envio_edit_provincia, R.id.selectorInput)).getSelectedItem());
        // The towels cost 800 points; the euro total is shown with a comma decimal.
        assertEquals("800", ((TextView) view(R.id.puntos_value)).getText().toString());
        assertEquals("8,95€", ((TextView) view(R.id.total_value)).getText().toString());
        type(view(R.id.datos_envio_edit_direccion, R.id.editTextInput), "Carrer Gran");
        // Continuar saves the edited data to the profile, so the kept profile holds the new
        // address next to the untouched name and DNI.
        tap("Continuar");
        assertTrue(screen() instanceof CatalogoPaso3ViewFragment);
        Profile kept = ProfileService.getInstance().getProfile();
        assertEquals("Pau", kept.getName());
        assertEquals("Carrer Gran", kept.getDireccion());
        assertEquals("12345678Z", kept.getDni());
        // Going back from step 3 reloads the form from the IL, which now has the saved address.
        click(R.id.goToStep1);
        pause();
        assertTrue(screen() instanceof CatalogoPaso2ViewFragment);
        assertEquals("reloaded from the IL", "Carrer Gran", field(R.id.datos_envio_edit_direccion));
    }

    @Test
    public void shippingDataNeedsEveryRequiredFieldAValidDniAndPostalCode() {
        toShippingData("pau@example.org", "Juego de toallas");
        // Each error is tried with the other fields valid, and the screen stays on step 2
        // throughout. The sequence is an empty DNI, then a DNI with a wrong letter, then a
        // four-digit postal code.
        type(view(R.id.datos_personales_dni, R.id.editTextInput), "");
        tap("Continuar");
        assertTrue(texts(), texts().contains("Rellena todos los campos obligatorios."));
        type(view(R.id.datos_personales_dni, R.id.editTextInput), "12345678A");
        tap("Continuar");
        assertTrue(texts(), texts().contains("El DNI/NIE no es válido."));
        type(view(R.id.datos_personales_dni, R.id.editTextInput), "12345678Z");
        type(view(R.id.datos_envio_edit_codigo_postal, R.id.editTextInput), "0800");
        tap("Continuar");
        assertTrue(texts(), texts().contains("El código postal no es válido."));
        assertTrue(screen() instanceof CatalogoPaso2ViewFragment);
    }

    @Test
    public void cashOnDeliveryPlacesTheOrderThenTheConfirmationLeadsHome() {
        toShippingData("pau@example.org", "Juego de toallas");
        float before = points();
        tap("Continuar");
        click(R.id.radio_contrarrembolso);
        tap("Confirmar pedido");
        assertTrue(screen() instanceof CatalogoPaso4ViewFragment);
        assertTrue(texts(), texts().contains("Pagarás los gastos de envío al recibir el pedido."));
        // The order takes the cart's 800 points; with 0.01 tolerance, a balance of 5000 must read
        // 4200 afterwards.
        assertEquals(before - 800, points(), 0.01);
        // The summary map holds Objects, so the count is cast to Integer before unboxing. A placed
        // order empties the cart.
        assertEquals(0, (int) (Integer) ProductService.getInstance().getCartSummary().get("totalCartElements"));
        tap("Volver al inicio");
        assertTrue(screen() instanceof HomeViewFragment);
    }

    @Test
    public void confirmingWithoutEnoughPointsIsRefused() {
        toShippingData("rosa@example.org", "Juego de toallas");
        tap("Continuar");
        // meanwhile the customer spends 500 of the 1000 points on another device
        ILProductApi.getInstance().redeemProduct(SessionRepository.getInstance().getSession().fetchAccessToken(), "P2001", ProductService.getInstance());
        settle();
        click(R.id.radio_contrarrembolso);
        tap("Confirmar pedido");
        assertTrue(texts(), texts().contains("No tienes puntos suficientes"));
        assertTrue(texts(), texts().contains("ILPRO0005"));
        assertTrue(screen() instanceof CatalogoPaso3ViewFragment);
    }

    @Test
    public void aCardPaymentOpensTheBankPageAndTheILDecidesWhetherItWasPaid() throws Exception {
        toShippingData("pau@example.org", "Sartén antiadherente 24 cm");
        tap("Continuar");
        click(R.id.radio_tarjeta);
        tap("Confirmar pedido");
        // Peeking leaves the request queued; its url extra is the bank page that the payment
        // screen built.
        Intent bank = shadowOf(activity).peekNextStartedActivityForResult().intent;
        String url = bank.getStringExtra("url");
        assertTrue(url, url.startsWith("https://acme-es.example/es/tpv/pago?tuid=") && url.contains("&orderNumber=ON"));
        // Each page gets its own copy of the intent, so the two activities built from it share no
        // extras.
        Activity page = Robolectric.buildActivity(WebviewActivity.class, new Intent(bank)).setup().get();
        // The web view's id is looked up by resource name in the page's own package.
        WebView web = page.findViewById(page.getResources().getIdentifier("webView", "id", page.getPackageName()));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(url));
        // the bank sends the customer back to the site's exit page
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://acme-es.example/es/tpv/salida?compra=si");
        // an exit page without a query closes the page as unpaid
        Activity bare = Robolectric.buildActivity(WebviewActivity.class, new Intent(bank)).setup().get();
        WebView bareWeb = bare.findViewById(web.getId());
        shadowOf(bareWeb).getWebViewClient().onPageFinished(bareWeb, "https://acme-es.example/es/tpv/salida");
        // The default is true, so a missing extra fails the assertion just as a true one would.
        assertFalse(shadowOf(bare).getResultIntent().getBooleanExtra("payed", true));
        // The first page's result goes back to the app, but the IL still reports the order unpaid
        // with ILPAY0002.
        shadowOf(activity).receiveResult(bank, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        settle();
        assertTrue("the billing stand-in left it unpaid", texts().contains("ILPAY0002"));
        // The regex drops everything through "orderNumber=", so "...&orderNumber=ON42" gives
        // "ON42". markPaid is asserted true before the retry asks the IL again.
        assertTrue(ILServer.markPaid(url.replaceAll(".*orderNumber=", "")));
        // The retry finds the order paid and moves on to step 4 with the success text.
        tap("Reintentar");
        assertTrue(screen() instanceof CatalogoPaso4ViewFragment);
        assertTrue(texts(), texts().contains("El pago con tarjeta se ha hecho correctamente."));
    }

    @Test
    public void aProductsDetailShowsItsLimitsAndRelatedProductsAndAddsTheUnitsChosen() {
        openCategory("pau@example.org", "Hogar");
        // Tapping a product's name opens its detail.
        tap("Sartén antiadherente 24 cm");
        assertTrue(screen() instanceof ProductoDetalleViewFragment);
        assertEquals("3,95€", ((TextView) view(R.id.gastos_envio_value)).getText().toString());
        // Only bola2 is shown and the first star is grey; these are the product's limits as the
        // detail draws them.
        assertEquals(View.VISIBLE, view(R.id.bola2).getVisibility());
        assertEquals(View.GONE, view(R.id.bola3).getVisibility());
        assertEquals(R.drawable.estrella_gris, shadowOf(((ImageView) view(R.id.estrella1)).getDrawable()).getCreatedFromResId());
        Spinner units = view(R.id.cantidades, R.id.selectorInput);
        // The units spinner offers one and two units, the same limit the cart enforces.
        assertEquals("at most two at a time", 2, units.getCount());
        assertNotNull(row("Juego de toallas"));
        // Position 1 picks two units; Canjear adds them and returns to the list, whose cart then
        // counts two articles.
        units.setSelection(1);
        tap("Canjear");
        assertTrue(screen() instanceof CatalogoPaso1ViewFragment);
        click(R.id.goToStep2);
        assertTrue(texts(), texts().contains("2 artículos"));
    }

    @Test
    public void aPointsOnlyProductIsRedeemedFromItsDetail() {
        openCategory("pau@example.org", "Ocio");
        // A sold-out product is not listed.
        assertFalse("sold out", texts().contains("Suscripción musical"));
        float before = points();
        tap("Ver detalle");
        assertEquals(View.VISIBLE, view(R.id.calendary_container).getVisibility());
        // The availability date is printed as two digits, two digits and four digits separated by
        // slashes.
        assertTrue(((TextView) view(R.id.calendary_text_2)).getText().toString().matches("\\d\\d/\\d\\d/\\d{4}"));
        tap("Canjear");
        assertTrue(texts(), texts().contains("¡Canje realizado!"));
        // Redeeming the points-only product takes 500 points with no cart or shipping step.
        assertEquals(before - 500, points(), 0.01);
    }
}
