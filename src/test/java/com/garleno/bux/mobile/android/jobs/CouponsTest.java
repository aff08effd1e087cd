/*
 * Drives the app's coupon screens end to end through the AppDriver helpers. It covers coupons
 * redeemed to be sent by mail, a redemption retried after a failed request, the printing and
 * digital-coupon help carousels, and digital coupons loaded onto a store card with a countdown on
 * their codes. The helpers build on each other: open goes through the general menu, add calls
 * toGrid before it searches the rows, and points opens and then closes the session menu so the
 * current screen is left as it was. The tests that call loginNewAccount expect the account to
 * begin with no points, which the shortage popups and the final zero balances rely on.
 */
package com.garleno.bux.mobile.android.jobs;

import static com.garleno.bux.mobile.android.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garleno.bux.mobile.android.ILTestRunner;
import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.activities.ContactoPreguntasFrecuentesViewFragment;
import com.garleno.bux.mobile.android.activities.DigitalCouponAyudaViewFragment;
import com.garleno.bux.mobile.android.activities.DigitalCouponStep5ViewFragment;
import com.garleno.bux.mobile.android.activities.HomeViewFragment;
import com.garleno.bux.mobile.android.activities.ImprimirCuponesAyudaViewFragment;
import com.garleno.bux.mobile.android.activities.ImprimirCuponesPaso1ViewFragment;
import com.garleno.bux.mobile.android.utils.system.Language;

import ilserver.ILServer;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Coupons sent by mail, how printing works, digital coupons on the store card. */
@RunWith(ILTestRunner.class)
public class CouponsTest {

    /**
     * Looks up the localized string for key, so the assertions follow whatever language Language
     * is set to rather than fixed text.
     */
    static String text(String key) {
        return Language.getLocalizedString(key);
    }

    /** Opens an entry of the general menu. */
    static void open(String key) {
        // The general menu is opened first so that clickRow can search R.id.menu_general for the
        // row that shows the localized label.
        click(R.id.barra_superior_boton_general);
        clickRow(R.id.menu_general, text(key));
    }

    /** Scrolls down to the coupon grid below the special coupons. */
    static void toGrid() {
        // Selecting the last item scrolls the list to its end, where the grid of ordinary coupons
        // sits below the special ones; settle runs before any rows are read.
        ListView list = view(R.id.listado_cuponazos);
        list.setSelection(list.getCount() - 1);
        settle();
    }

    /** Taps "Add" on the coupon of the grid named name. */
    static void add(String name) {
        // Scrolls first so the grid's rows are on screen before they are searched. The first row
        // whose texts contain name has its own add button tapped, so a name that matches two rows
        // picks the upper one.
        toGrid();
        for (View row : views(R.id.cupon_info)) {
            if (texts(row).contains(name)) {
                click(row.findViewById(R.id.add_cupon_button));
                return;
            }
        }
        // No row mentioned name, so the test stops here instead of going on from the wrong screen.
        throw new AssertionError("No coupon " + name);
    }

    /** The points the session menu shows. */
    static int points() {
        click(R.id.barra_superior_boton_sesion);
        // The pattern is the localized label, a space, a run of digits and dots, then a space. The
        // dots are thousands separators, so a shown "1.250" parses as 1250.
        Matcher shown = Pattern.compile(text("fragmentBarraSuperiorMenuSesionPerfilPointsAvailableText1") + " ([0-9.]+) ").matcher(texts());
        // The menu is closed again before the assertion, so a failed match still leaves the screen
        // as the caller had it.
        click(R.id.barra_superior_boton_sesion);
        assertTrue(shown.find());
        return Integer.parseInt(shown.group(1).replace(".", ""));
    }

    static String shown(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void chooseCouponsReviewThemAndHaveThemSentByMail() {
        // One 100-point coupon with a 1€ saving is added and its quantity raised to 2, so the
        // totals become 200 points and 2€. After the confirmation popup, the screen returns to
        // step 1 with its counter reset to 0 and the balance lowered by exactly 200.
        start();
        login("ana@example.org", "Secreto123");
        int before = points();
        open("fragmentBarraSuperiorMenuGeneralImprimir");
        add("1 € de descuento en café molido");
        assertEquals("100", shown(R.id.imprimir_cupon_puntos_value));
        assertEquals("1€", shown(R.id.imprimir_cupon_ahorro_value));
        // The expected text puts each label directly before its value, each on its own line.
        assertTrue(texts().contains(text("viewImprimirCuponPuntosLabel") + "\n100\n" + text("viewImprimirCuponAhorroLabel") + "\n1€\n"));

        click(R.id.goToStep2);
        // The first plus button raises the added coupon's quantity from 1 to 2.
        click(views(R.id.boton_sumar).get(0));
        View row = ((ListView) view(R.id.listado_cupones)).getChildAt(0);
        assertTrue(texts(row).contains("1 € de descuento en café molido\n" + text("viewImprimirPaso2Ahorro") + "\n1€\n"
                + text("viewImprimirPaso2Puntos") + "\n100\n" + text("viewImprimirPaso2Cantidad") + "\n2\n"));
        assertTrue(texts().contains(text("viewImprimirPaso2Unidades") + "\n2\n" + text("viewImprimirPaso2Puntos") + "\n200\n"
                + text("viewImprimirPaso2Ahorro") + "\n2€\n"));
        click(R.id.botonRedimirCupones);
        assertTrue(texts().contains(text("viewPopUpReedemPrintCouponTitle")));
        // boton1 of the confirmation popup completes the redemption.
        click(R.id.boton1);
        assertTrue(screen() instanceof ImprimirCuponesPaso1ViewFragment);
        assertEquals("0", shown(R.id.imprimir_cupon_puntos_value));
        assertEquals(before - 200, points());
    }

    @Test
    public void mailingRefusesCouponsBeyondThePointsAndRetriesAfterAConnectionError() {
        // A new account has no points, so adding the grid's first coupon at once shows the
        // not-enough-points popup and leaves the counter at 0; the popup's button leads back to
        // Home.
        loginNewAccount();
        open("fragmentBarraSuperiorMenuGeneralImprimir");
        click(views(R.id.add_cupon_button).get(0));
        assertTrue(texts().contains(text("viewPopUpReedemPrintCouponFaltanPuntosMsg")));
        assertEquals("0", shown(R.id.imprimir_cupon_puntos_value));
        click(R.id.boton1);
        assertTrue(screen() instanceof HomeViewFragment);

        open("fragmentBarraSuperiorMenuGeneralImprimir");
        add("1 € de descuento en café molido");
        click(R.id.goToStep2);
        // With failNext set, the next request fails. The test expects the connection message with
        // code CONEX503, and then expects the popup's button to retry and reach the redemption
        // popup's title.
        ILServer.failNext = true;
        click(R.id.botonRedimirCupones);
        assertTrue(texts().contains(text("viewPopUpReedemPrintCouponConnectionMsg")));
        assertTrue(texts().contains("CONEX503"));
        click(R.id.boton1);
        assertTrue(texts().contains(text("viewPopUpReedemPrintCouponTitle")));
        assertEquals(0, points());
    }

    @Test
    public void printingHelpPagesLeadToTheQuestions() {
        // The help opens on its first page; setting the carousel to index 2 shows the third page,
        // whose button goes to the frequent questions.
        start();
        login("ana@example.org", "Secreto123");
        open("fragmentBarraSuperiorMenuGeneralImprimir");
        click(R.id.help_button);
        assertTrue(screen() instanceof ImprimirCuponesAyudaViewFragment);
        assertTrue(texts().contains(text("viewImprimirAyudaPage1Text1")));
        ((ViewPager) view(R.id.carrousel)).setCurrentItem(2);
        settle();
        assertTrue(texts().contains(text("viewImprimirAyudaPage3Text1")));
        click(R.id.goToContantUs);
        assertTrue(screen() instanceof ContactoPreguntasFrecuentesViewFragment);
    }

    @Test
    public void loadDigitalCouponsOntoTheStoreCardAndShowTheirCodeAtTheTill() {
        // Index 1 picks the selector's second entry before continuing. The single added coupon
        // appears as 1 unit in step 3, and 100 points appear on the next step.
        loginNewAccount();
        open("fragmentBarraSuperiorMenuGeneralCuponesDigitales");
        ((Spinner) view(R.id.selector, R.id.selectorInput)).setSelection(1);
        click(R.id.button);
        add("1 € de descuento en café molido");
        assertTrue(texts().contains(text("viewImprimirCuponPuntosLabel") + "\n100\n" + text("viewImprimirCuponAhorroLabel") + "\n1€\n"));
        click(R.id.goToStep3);
        assertEquals("1", shown(R.id.unidades_value));
        click(views(R.id.button).get(0));
        assertTrue(texts().contains("100"));
        click(R.id.button2);

        assertTrue(screen() instanceof DigitalCouponStep5ViewFragment);
        // The sentence embeds the number of codes, so a single coupon gives "1 códigos".
        assertTrue(texts().contains("Muestra estos 1 códigos en la caja de Hipermercados Sol"));
        assertEquals("1/1", shown(R.id.current_slide_number));
        assertNotNull(((ImageView) views(R.id.imagen_ayuda).get(0)).getDrawable());
        // The countdown starts in its ninth minute. Advancing the main looper by two minutes moves
        // it to 7m, and button2 on this screen starts it again at 9m.
        assertTrue(shown(R.id.time_label).startsWith("9m"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(shown(R.id.time_label).startsWith("7m"));
        click(R.id.button2);
        assertTrue(shown(R.id.time_label).startsWith("9m"));
        assertEquals(0, points());
    }

    @Test
    public void digitalCouponsRefuseShortPointsAndShowTheILErrors() {
        loginNewAccount();
        open("fragmentBarraSuperiorMenuGeneralCuponesDigitales");
        click(R.id.button);
        // This coupon costs more than a new account has, so it gets the same shortage popup as the
        // printed coupons.
        add("2 € de reembolso en pañales");
        assertTrue(texts().contains(text("viewPopUpReedemPrintCouponFaltanPuntosMsg")));
        click(R.id.boton1);
        assertTrue(screen() instanceof HomeViewFragment);

        open("fragmentBarraSuperiorMenuGeneralCuponesDigitales");
        click(R.id.button);
        toGrid();
        // Tapping the first store cell shows that the account has no digital coupons there. The
        // popup's button sends a request, which is failed here to check that its error code is
        // shown.
        click(views(R.id.celda).get(0));
        assertTrue(texts().contains("No tienes cupones digitales para este comercio"));
        ILServer.failNext = true;
        click(R.id.boton1);
        assertTrue(texts().contains("CONEX503"));
    }

    @Test
    public void digitalCouponsHelpPages() {
        start();
        login("ana@example.org", "Secreto123");
        open("fragmentBarraSuperiorMenuGeneralCuponesDigitales");
        click(R.id.help_button);
        assertTrue(screen() instanceof DigitalCouponAyudaViewFragment);
        assertTrue(texts().contains(text("viewDigitalCouponAyudaPage1Text1")));
        ((ViewPager) view(R.id.carrousel)).setCurrentItem(3);
        settle();
        assertTrue(texts().contains(text("viewDigitalCouponAyudaPage4Text1")));
    }
}
