/*
 * Drives the profile screens end to end under the ILTestRunner: each test gets an account, logs
 * in, opens the profile summary through the top bar's session menu, and checks what each section
 * shows, what its forms accept or reject, and what is still there after the app is closed and
 * started again. The helpers chain in a fixed order: freshAccount starts the app and registers,
 * enter logs in and dismisses the screen opened for a result after login, and menu taps the
 * session menu entry matched to a screen class. Accounts live in shared IL state rather than in
 * the test, so each test registers a new address. Every service call made directly from a test is
 * followed by settle() before the screen is read.
 */
package com.garleno.bux.mobile.android.jobs;

import static com.garleno.bux.mobile.android.AppDriver.activity;
import static com.garleno.bux.mobile.android.AppDriver.back;
import static com.garleno.bux.mobile.android.AppDriver.close;
import static com.garleno.bux.mobile.android.AppDriver.click;
import static com.garleno.bux.mobile.android.AppDriver.login;
import static com.garleno.bux.mobile.android.AppDriver.pickDate;
import static com.garleno.bux.mobile.android.AppDriver.screen;
import static com.garleno.bux.mobile.android.AppDriver.settle;
import static com.garleno.bux.mobile.android.AppDriver.start;
import static com.garleno.bux.mobile.android.AppDriver.texts;
import static com.garleno.bux.mobile.android.AppDriver.type;
import static com.garleno.bux.mobile.android.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.garleno.bux.mobile.android.ILTestRunner;
import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.activities.LoginViewFragment;
import com.garleno.bux.mobile.android.activities.PerfilDatosEnvioEditarViewFragment;
import com.garleno.bux.mobile.android.activities.PerfilDatosEnvioViewFragment;
import com.garleno.bux.mobile.android.activities.PerfilDatosPersonalesCrearFamiliarViewFragment;
import com.garleno.bux.mobile.android.activities.PerfilDatosPersonalesEditarFamiliarViewFragment;
import com.garleno.bux.mobile.android.activities.PerfilDatosPersonalesEditarViewFragment;
import com.garleno.bux.mobile.android.activities.PerfilDatosPersonalesViewFragment;
import com.garleno.bux.mobile.android.activities.PerfilHistoricoCuponesViewFragment;
import com.garleno.bux.mobile.android.activities.PerfilHistoricoProductosViewFragment;
import com.garleno.bux.mobile.android.activities.PerfilHistoricoPuntosViewFragment;
import com.garleno.bux.mobile.android.activities.PerfilPreferenciasComunicacionViewFragment;
import com.garleno.bux.mobile.android.activities.PerfilViewFragment;
import com.garleno.bux.mobile.android.apis.il.ILAccountApi;
import com.garleno.bux.mobile.android.apis.il.ILCouponApi;
import com.garleno.bux.mobile.android.models.MenuAction;
import com.garleno.bux.mobile.android.repository.SessionRepository;
import com.garleno.bux.mobile.android.services.AccountService;
import com.garleno.bux.mobile.android.services.DonationService;
import com.garleno.bux.mobile.android.services.ProfileService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

/** The profile screens, opened from the top bar's session menu after login, against the IL stand-in. */
@RunWith(ILTestRunner.class)
public class ProfileTest {

    /**
     * Passed twice to register and used again for every login of a fresh account, so registration
     * and login must keep agreeing on this one value.
     */
    private static final String PASSWORD = "Clave1234";

    /** Starts the app and registers a fresh account through the IL's register action (the IL's state is shared). */
    private static String freshAccount() {
        start();
        // System.nanoTime makes each address unique, so tests running against the shared account
        // state never register the same email twice.
        String email = "perfil" + System.nanoTime() + "@example.org";
        // The fixed name, surname, birth date and sex are the values later tests assert, for
        // example "Luis\nPardo" on the summary and "03/04/1985" in personal data; changing them
        // here means changing those assertions too.
        ILAccountApi.getInstance().register(email, PASSWORD, "Luis", "Pardo", PASSWORD, "03/04/1985", "hombre", "08001", "es", null, true,
                AccountService.getInstance());
        // Lets the registration finish before the address is returned and used to log in.
        settle();
        return email;
    }

    /** Logs in from the welcome screen and closes the brand week's web page that opens after it. */
    private static void enter(String email, String password) {
        login(email, password);
        // Robolectric returns null when no activity was started for a result, so the branch below
        // runs only when login opened one.
        ShadowActivity.IntentForResult brandWeek = shadowOf(activity).getNextStartedActivityForResult();
        if (brandWeek != null) {
            // Feeding back RESULT_CANCELED acts as if the user closed that screen, which returns
            // control to the app before the next step.
            shadowOf(activity).receiveResult(brandWeek.intent, Activity.RESULT_CANCELED, null);
            settle();
        }
    }

    /** Taps the session menu's entry that opens the screen with this class name. */
    private static void menu(Class<?> screen) {
        click(R.id.barra_superior_boton_sesion);
        ListView menu = view(R.id.menu_sesion);
        // Scans every entry and compares the class name with the entry's icon name; there is no
        // break, so every matching entry is clicked, and with no match nothing is clicked and the
        // following screen assertion fails.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (screen.getName().equals(((MenuAction) menu.getAdapter().getItem(i)).getIconName())) {
                // getView builds a fresh row view only to satisfy performItemClick's signature;
                // position and id are both the index.
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
        settle();
    }

    private static void openProfile(String email, String password) {
        enter(email, password);
        menu(PerfilViewFragment.class);
    }

    /** Closes the app and starts it again: the kept session logs in again, and the profile is opened anew. */
    private static void restartAndOpenProfile() {
        // No login call follows the restart: the test depends on the session kept across close and
        // start, so a failure here points at session persistence rather than at the profile
        // screen.
        close();
        start();
        menu(PerfilViewFragment.class);
    }

    private static String text(int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * A new account is expected to show 100 points, 0,00€ saved and 50% completion, and each of
     * the six rows must open its own screen, with back returning to the summary.
     */
    @Test
    public void summaryShowsNamePointsSavingsCompletionAndOpensEachSection() {
        openProfile(freshAccount(), PASSWORD);
        assertEquals(PerfilViewFragment.class, screen().getClass());
        assertEquals("Luis\nPardo", text(R.id.perfil_nombre_usuario));
        assertEquals("100", text(R.id.perfil_puntos_valor));
        assertEquals("0,00€", text(R.id.perfil_ahorro_value));
        assertEquals("50%", text(R.id.perfil_completado_value));
        // Splitting texts() on newlines and checking contains matches each value as a whole line
        // rather than as a substring of some other text.
        List<String> shown = Arrays.asList(texts().split("\n"));
        assertTrue(shown.contains("100"));
        assertTrue(shown.contains("0,00€"));
        assertTrue(shown.contains("50%"));
        // The rows and screens arrays are paired by index, so both must keep the same length and
        // order.
        int[] rows = {R.id.perfil_datos_personales_boton, R.id.perfil_datos_envio_boton, R.id.perfil_historico_puntos_boton,
                R.id.perfil_historico_cupones_boton, R.id.perfil_historico_productos_boton, R.id.perfil_preferencias_comunicaciones_boton};
        Class<?>[] screens = {PerfilDatosPersonalesViewFragment.class, PerfilDatosEnvioViewFragment.class, PerfilHistoricoPuntosViewFragment.class,
                PerfilHistoricoCuponesViewFragment.class, PerfilHistoricoProductosViewFragment.class, PerfilPreferenciasComunicacionViewFragment.class};
        for (int i = 0; i < rows.length; i++) {
            click(rows[i]);
            assertEquals(screens[i], screen().getClass());
            back();
            assertEquals(PerfilViewFragment.class, screen().getClass());
        }
    }

    /**
     * Looks the field up inside one card, so the shared field ids such as nombre_value can be read
     * separately for each family card.
     */
    private static String text(int card, int id) {
        return ((TextView) view(card, id)).getText().toString();
    }

    /**
     * Four relatives are added through ProfileService before the profile is opened, so the screen
     * shows them when it loads; only the first three cards are visible until show_more reveals the
     * fourth and its label turns to "Ver menos".
     */
    @Test
    public void personalDataShowsTheAccountAndThreeFamilyCardsUntilShowMore() {
        String email = freshAccount();
        enter(email, PASSWORD);
        // Each addFamiliar is settled before the next one, so the replies arrive in order before
        // the screen is opened.
        ProfileService.getInstance().addFamiliar("Madre", "Rosa", "01/01/1960", "Mujer");
        settle();
        ProfileService.getInstance().addFamiliar("Padre", "Juan", "02/02/1958", "Hombre");
        settle();
        ProfileService.getInstance().addFamiliar("Hijo/a", "Pablo", "09/06/2015", "Hombre");
        settle();
        ProfileService.getInstance().addFamiliar("Hermano/a", "Eva", "05/05/1988", "Mujer");
        settle();
        menu(PerfilViewFragment.class);
        click(R.id.perfil_datos_personales_boton);
        assertEquals(PerfilDatosPersonalesViewFragment.class, screen().getClass());
        assertEquals(email, text(R.id.email_value));
        assertEquals("Luis", text(R.id.nombre_value));
        assertEquals("Pardo", text(R.id.apellido1_value));
        assertEquals("Hombre", text(R.id.sexo_value));
        assertEquals("03/04/1985", text(R.id.fecha_nacimiento_value));
        assertEquals("Rosa", text(R.id.familiar_madre, R.id.nombre_value));
        assertEquals("Hombre", text(R.id.familiar_hijo1, R.id.sexo_value));
        assertEquals(View.VISIBLE, view(R.id.familiar_padre).getVisibility());
        assertEquals(View.GONE, view(R.id.familiar_hermano1).getVisibility());
        click(R.id.show_more);
        assertEquals("Eva", text(R.id.familiar_hermano1, R.id.nombre_value));
        assertEquals(View.VISIBLE, view(R.id.familiar_hermano1).getVisibility());
        assertEquals("Ver menos", text(R.id.show_more));
    }

    /**
     * "corta" has five characters, which keeps save disabled; the error text appears only once
     * focus leaves the password field. After a valid save, logging out and back in with the new
     * password shows that the password actually changed.
     */
    @Test
    public void editPersonalDataNeedsAValidPasswordAndChangesItWhenItDiffers() {
        String email = freshAccount();
        openProfile(email, PASSWORD);
        click(R.id.perfil_datos_personales_boton);
        click(R.id.boton_editar);
        assertEquals(PerfilDatosPersonalesEditarViewFragment.class, screen().getClass());
        type(view(R.id.datos_personales_edit_nombre, R.id.editTextInput), "Luisa");
        type(view(R.id.datos_personales_edit_telefono, R.id.editTextInput), "611223344");
        type(view(R.id.datos_personales_edit_password, R.id.editTextInput), "corta");
        assertFalse(view(R.id.boton_guardar).isEnabled());
        // Moving focus to the name field and settling is what makes the password error visible, so
        // the text check below depends on this step.
        view(R.id.datos_personales_edit_nombre, R.id.editTextInput).requestFocus();
        settle();
        assertTrue(texts().contains("La contraseña debe tener al menos 8 caracteres"));
        type(view(R.id.datos_personales_edit_password, R.id.editTextInput), "NuevaClave99");
        click(R.id.boton_guardar);
        assertEquals(PerfilDatosPersonalesViewFragment.class, screen().getClass());
        assertEquals("Luisa", text(R.id.nombre_value));
        // Taking the session menu entry tied to the login screen leaves the session, so the next
        // enter must succeed with "NuevaClave99" rather than the old password.
        menu(LoginViewFragment.class);
        enter(email, "NuevaClave99");
        menu(PerfilViewFragment.class);
        assertEquals("Luisa\nPardo", text(R.id.perfil_nombre_usuario));
        click(R.id.perfil_datos_personales_boton);
        assertEquals("611223344", text(R.id.telefono_value));
        // The birth date was not edited, so it must keep its registration value after the save.
        assertEquals("03/04/1985", text(R.id.fecha_nacimiento_value));
    }

    private static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are compared with equals, so the item must match the adapter's item exactly;
            // with duplicates the last match wins, and with none the assertion below fails.
            if (spinner.getItemAtPosition(i).equals(item)) {
                spinner.setSelection(i);
            }
        }
        assertEquals(item, spinner.getSelectedItem());
    }

    /**
     * Covers the child card through create, edit, restart and delete, checking after each restart
     * that the change was stored rather than only shown.
     */
    @Test
    public void familyMemberIsAddedEditedAndDeleted() {
        openProfile(freshAccount(), PASSWORD);
        click(R.id.perfil_datos_personales_boton);
        click(R.id.add_familiar);
        assertEquals(PerfilDatosPersonalesCrearFamiliarViewFragment.class, screen().getClass());
        select(view(R.id.pop_up_add_familiar_parentesco, R.id.selectorInput), "Hijo/a");
        type(view(R.id.pop_up_add_familiar_nombre, R.id.editTextInput), "Pablo");
        click(view(R.id.pop_up_add_familiar_fecha_nacimiento, R.id.datepickerValue));
        // The month argument counts from zero, as in Calendar: (2015, 5, 9) shows later as
        // "09/06/2015".
        pickDate(2015, 5, 9);
        click(R.id.boton_guardar);
        assertEquals(PerfilDatosPersonalesViewFragment.class, screen().getClass());
        assertEquals("Pablo", text(R.id.familiar_hijo1, R.id.nombre_value));
        click(view(R.id.familiar_hijo1, R.id.boton_editar));
        assertEquals(PerfilDatosPersonalesEditarFamiliarViewFragment.class, screen().getClass());
        type(view(R.id.pop_up_edit_familiar_nombre, R.id.editTextInput), "Pablo José");
        click(R.id.boton_edit_familiar);
        assertEquals(PerfilDatosPersonalesViewFragment.class, screen().getClass());
        assertEquals("Pablo José", text(R.id.familiar_hijo1, R.id.nombre_value));
        restartAndOpenProfile();
        click(R.id.perfil_datos_personales_boton);
        assertEquals("Pablo José", text(R.id.familiar_hijo1, R.id.nombre_value));
        assertEquals("09/06/2015", text(R.id.familiar_hijo1, R.id.fecha_nacimiento_value));
        click(view(R.id.familiar_hijo1, R.id.borrar_familiar_boton));
        // Deleting hides the card in place; the restart below confirms the deletion was stored
        // too.
        assertEquals(View.GONE, view(R.id.familiar_hijo1).getVisibility());
        restartAndOpenProfile();
        click(R.id.perfil_datos_personales_boton);
        assertEquals(View.GONE, view(R.id.familiar_hijo1).getVisibility());
    }

    /**
     * Saving without a name stays on the create screen and shows the required-fields message.
     */
    @Test
    public void familyMemberNeedsEveryFieldAndAKoReplyIsShown() {
        openProfile(freshAccount(), PASSWORD);
        click(R.id.perfil_datos_personales_boton);
        click(R.id.add_familiar);
        select(view(R.id.pop_up_add_familiar_parentesco, R.id.selectorInput), "Hijo/a");
        click(view(R.id.pop_up_add_familiar_fecha_nacimiento, R.id.datepickerValue));
        pickDate(2015, 5, 9);
        click(R.id.boton_guardar);
        assertEquals(PerfilDatosPersonalesCrearFamiliarViewFragment.class, screen().getClass());
        assertTrue(texts().contains("Rellena todos los campos obligatorios."));
        // Swapping the session's access token for "C-desconocido" makes the next save get a failed
        // reply, whose text "Cliente desconocido" must appear while the create screen stays open.
        SessionRepository.getInstance().getSession().applyAccessToken("C-desconocido");
        type(view(R.id.pop_up_add_familiar_nombre, R.id.editTextInput), "Pablo");
        click(R.id.boton_guardar);
        assertEquals(PerfilDatosPersonalesCrearFamiliarViewFragment.class, screen().getClass());
        assertTrue(texts().contains("Cliente desconocido"));
    }

    @Test
    public void shippingAddressIsShownAndEditedWithAValidPostalCode() {
        openProfile(freshAccount(), PASSWORD);
        click(R.id.perfil_datos_envio_boton);
        // A new account has no shipping address, so the field starts as an empty string.
        assertEquals("", text(R.id.direccion_value));
        click(R.id.boton_editar);
        assertEquals(PerfilDatosEnvioEditarViewFragment.class, screen().getClass());
        type(view(R.id.datos_envio_edit_direccion, R.id.editTextInput), "Calle Sol");
        type(view(R.id.datos_envio_edit_numero, R.id.editTextInput), "7");
        type(view(R.id.datos_envio_edit_piso, R.id.editTextInput), "3");
        type(view(R.id.datos_envio_edit_puerta, R.id.editTextInput), "A");
        // Four digits are rejected with "El código postal no es válido." and the edit screen stays
        // open; the five-digit "08002" then saves and returns to the address screen.
        type(view(R.id.datos_envio_edit_codigo_postal, R.id.editTextInput), "0800");
        type(view(R.id.datos_envio_edit_ciudad, R.id.editTextInput), "Barcelona");
        select(view(R.id.datos_envio_edit_provincia, R.id.selectorInput), "Barcelona");
        click(R.id.boton_guardar);
        assertEquals(PerfilDatosEnvioEditarViewFragment.class, screen().getClass());
        assertTrue(texts().contains("El código postal no es válido."));
        type(view(R.id.datos_envio_edit_codigo_postal, R.id.editTextInput), "08002");
        click(R.id.boton_guardar);
        assertEquals(PerfilDatosEnvioViewFragment.class, screen().getClass());
        assertEquals("Calle Sol", text(R.id.direccion_value));
        restartAndOpenProfile();
        click(R.id.perfil_datos_envio_boton);
        assertEquals("Calle Sol", text(R.id.direccion_value));
        assertEquals("7", text(R.id.numero_value));
        assertEquals("A", text(R.id.puerta_value));
        assertEquals("08002", text(R.id.codigo_postal_value));
        assertEquals("Barcelona", text(R.id.provincia_value));
    }

    /** The rows of the history list shown (its footer, with the load-more button, left out). */
    private static int rows() {
        // The adapter counts the load-more footer as one more item, so one is subtracted; eleven
        // adapter items mean ten history rows.
        return ((ListView) view(R.id.historico_listado)).getAdapter().getCount() - 1;
    }

    /**
     * Ten donations plus the welcome entry give eleven movements. The first page shows ten with
     * load-more visible because that page is full; loading more adds the eleventh and hides the
     * button because the new page is not full.
     */
    @Test
    public void pointsHistoryIsPagedWithLoadMoreWhileAPageIsFull() {
        openProfile(freshAccount(), PASSWORD);
        for (int i = 0; i < 10; i++) {
            DonationService.getInstance().donate("BANCOALIMENTOS", 1f);
            settle();
        }
        click(R.id.perfil_historico_puntos_boton);
        // The summary reads 90: the 100 points a new account shows, after the ten donations.
        assertEquals("90", text(R.id.historico_texto2Value));
        assertEquals(10, rows());
        assertEquals(View.VISIBLE, view(R.id.cargarMasBoton).getVisibility());
        click(R.id.cargarMasBoton);
        assertEquals(11, rows());
        assertEquals(View.GONE, view(R.id.cargarMasBoton).getVisibility());
        assertTrue(texts().contains("Puntos de bienvenida"));
    }

    @Test
    public void couponHistoryShowsThePrintedCoupons() {
        openProfile(freshAccount(), PASSWORD);
        // Redeems coupon "CP100" with the live session's token, so it is recorded against this
        // test's account.
        ILCouponApi.getInstance().redeemMailCoupons(SessionRepository.getInstance().getSession().fetchAccessToken(),
                Collections.singletonList("CP100"), ProfileService.getInstance());
        settle();
        click(R.id.perfil_historico_cupones_boton);
        assertEquals(1, rows());
        assertEquals(View.GONE, view(R.id.cargarMasBoton).getVisibility());
        // The redemption line is matched only up to "Canjeado el " because the date that follows
        // varies between runs.
        assertTrue(texts().contains("1 € de descuento en café molido\nCanjeado el "));
        assertTrue(texts().contains("Ahorro\n1€\nPuntos\n100"));
        assertEquals(View.VISIBLE, view(R.id.historico_resumen).getVisibility());
    }

    @Test
    public void productHistoryShowsTheGiftsRedeemed() {
        // This test uses an existing account instead of freshAccount, so it must start the app
        // itself before logging in.
        start();
        openProfile("lucia@example.org", "Secreto123");
        click(R.id.perfil_historico_productos_boton);
        assertEquals(1, rows());
        assertEquals(View.GONE, view(R.id.cargarMasBoton).getVisibility());
        assertTrue(texts().contains("Entrada de cine\nCanjeado el "));
        // A single gift fills less than a page, so load-more stays hidden while the summary shows
        // that gift's savings and points.
        assertTrue(texts().contains("Ahorro\n8.5€\nPuntos\n500"));
        assertEquals(View.VISIBLE, view(R.id.historico_resumen).getVisibility());
    }

    /**
     * Castellano is checked by default; choosing catalán, tapping the communications toggle and
     * saving returns to the summary, and both choices must still hold after a restart.
     */
    @Test
    public void communicationPreferencesAreSaved() {
        openProfile(freshAccount(), PASSWORD);
        click(R.id.perfil_preferencias_comunicaciones_boton);
        assertTrue(((RadioButton) view(R.id.radio_castellano)).isChecked());
        click(R.id.radio_catalan);
        click(R.id.recibir_comunicaciones_boton);
        click(R.id.boton_guardar);
        assertEquals(PerfilViewFragment.class, screen().getClass());
        restartAndOpenProfile();
        click(R.id.perfil_preferencias_comunicaciones_boton);
        assertTrue(((RadioButton) view(R.id.radio_catalan)).isChecked());
        // The toggle's state is read from the resource id its drawable was created from;
        // check_disabled is the image expected after the single tap.
        assertEquals(R.drawable.check_disabled, shadowOf(((ImageButton) view(R.id.recibir_comunicaciones_boton)).getDrawable()).getCreatedFromResId());
    }
}
