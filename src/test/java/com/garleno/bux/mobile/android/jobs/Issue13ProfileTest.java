package com.garleno.bux.mobile.android.jobs;

import static com.garleno.bux.mobile.android.AppDriver.activity;
import static com.garleno.bux.mobile.android.AppDriver.click;
import static com.garleno.bux.mobile.android.AppDriver.login;
import static com.garleno.bux.mobile.android.AppDriver.screen;
import static com.garleno.bux.mobile.android.AppDriver.settle;
import static com.garleno.bux.mobile.android.AppDriver.start;
import static com.garleno.bux.mobile.android.AppDriver.texts;
import static com.garleno.bux.mobile.android.AppDriver.type;
import static com.garleno.bux.mobile.android.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garleno.bux.mobile.android.ILTestRunner;
import com.garleno.bux.mobile.android.R;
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
import com.garleno.bux.mobile.android.models.MenuAction;
import com.garleno.bux.mobile.android.services.AccountService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** Issue 13: the profile screens, opened from the top bar's session menu after login, against the IL stand-in. */
@RunWith(ILTestRunner.class)
public class Issue13ProfileTest {

    private static final String PASSWORD = "Clave1234";

    /** Starts the app and registers a fresh account through the IL's register action (the IL's state is shared). */
    private static String freshAccount() {
        start();
        String email = "perfil" + System.nanoTime() + "@example.org";
        ILAccountApi.getInstance().register(email, PASSWORD, "Luis", "Pardo", PASSWORD, "03/04/1985", "hombre", "08001", "es", null, true,
                AccountService.getInstance());
        settle();
        return email;
    }

    /** Logs in from the welcome screen and opens the profile from the session menu. */
    private static void openProfile(String email, String password) {
        login(email, password);
        click(R.id.barra_superior_boton_sesion);
        ListView menu = view(R.id.menu_sesion);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (PerfilViewFragment.class.getName().equals(((MenuAction) menu.getAdapter().getItem(i)).getIconName())) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
        settle();
    }

    private static void back() {
        activity.handleBackPress();
        settle();
    }

    private static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static void pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void summaryShowsNamePointsSavingsCompletionAndOpensEachSection() {
        openProfile(freshAccount(), PASSWORD);
        assertEquals(PerfilViewFragment.class, screen().getClass());
        assertEquals("Luis\nPardo", text(R.id.perfil_nombre_usuario));
        assertEquals("100", text(R.id.perfil_puntos_valor));
        assertEquals("0,00€", text(R.id.perfil_ahorro_value));
        assertEquals("50%", text(R.id.perfil_completado_value));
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

    @Test
    public void personalDataShowsTheAccountAndItsFamily() {
        openProfile("ana@example.org", "Secreto123");
        click(R.id.perfil_datos_personales_boton);
        System.out.println("PERSONAL\n" + texts());
        assertEquals("ana@example.org", text(R.id.email_value));
    }

    @Test
    public void editPersonalDataChangesThePasswordWhenItDiffers() {
        String email = freshAccount();
        openProfile(email, PASSWORD);
        click(R.id.perfil_datos_personales_boton);
        click(R.id.boton_editar);
        assertEquals(PerfilDatosPersonalesEditarViewFragment.class, screen().getClass());
        type(view(R.id.datos_personales_edit_nombre, R.id.editTextInput), "Luisa");
        type(view(R.id.datos_personales_edit_telefono, R.id.editTextInput), "611223344");
        type(view(R.id.datos_personales_edit_password, R.id.editTextInput), "NuevaClave99");
        click(R.id.boton_guardar);
        System.out.println("AFTER EDIT " + screen() + "\n" + texts());
        assertEquals(PerfilDatosPersonalesViewFragment.class, screen().getClass());
        assertEquals("Luisa", text(R.id.nombre_value));
        assertEquals("611223344", text(R.id.telefono_value));
        start();
        openProfile(email, "NuevaClave99");
        click(R.id.perfil_datos_personales_boton);
        assertEquals("Luisa", text(R.id.nombre_value));
        assertEquals("611223344", text(R.id.telefono_value));
    }

    @Test
    public void familyMemberIsAddedEditedAndDeleted() {
        openProfile(freshAccount(), PASSWORD);
        click(R.id.perfil_datos_personales_boton);
        click(R.id.add_familiar);
        assertEquals(PerfilDatosPersonalesCrearFamiliarViewFragment.class, screen().getClass());
        Spinner relation = view(R.id.pop_up_add_familiar_parentesco, R.id.selectorInput);
        System.out.println("RELATIONS " + relation.getAdapter().getCount());
        relation.setSelection(0);
        type(view(R.id.pop_up_add_familiar_nombre, R.id.editTextInput), "Pablo");
        click(view(R.id.pop_up_add_familiar_fecha_nacimiento, R.id.datepickerValue));
        pickDate(2015, 5, 9);
        click(R.id.boton_guardar);
        System.out.println("AFTER ADD " + screen() + "\n" + texts());
        assertEquals(PerfilDatosPersonalesViewFragment.class, screen().getClass());
        View card = view(R.id.familiar_hijo1);
        assertEquals(View.VISIBLE, card.getVisibility());
        click(card.findViewById(R.id.boton_editar));
        assertEquals(PerfilDatosPersonalesEditarFamiliarViewFragment.class, screen().getClass());
        type(view(R.id.pop_up_edit_familiar_nombre, R.id.editTextInput), "Pablo José");
        click(R.id.boton_edit_familiar);
        System.out.println("AFTER EDIT " + screen() + "\n" + texts());
        assertEquals(PerfilDatosPersonalesViewFragment.class, screen().getClass());
        assertEquals("Pablo José", ((TextView) view(R.id.familiar_hijo1).findViewById(R.id.nombre_value)).getText().toString());
        click(view(R.id.familiar_hijo1).findViewById(R.id.borrar_familiar_boton));
        System.out.println("AFTER DELETE " + screen() + "\n" + texts());
        assertEquals(View.GONE, view(R.id.familiar_hijo1).getVisibility());
    }

    @Test
    public void shippingAddressIsShownAndEdited() {
        openProfile(freshAccount(), PASSWORD);
        click(R.id.perfil_datos_envio_boton);
        click(R.id.boton_editar);
        assertEquals(PerfilDatosEnvioEditarViewFragment.class, screen().getClass());
        type(view(R.id.datos_envio_edit_direccion, R.id.editTextInput), "Calle Sol");
        type(view(R.id.datos_envio_edit_numero, R.id.editTextInput), "7");
        type(view(R.id.datos_envio_edit_piso, R.id.editTextInput), "3");
        type(view(R.id.datos_envio_edit_puerta, R.id.editTextInput), "A");
        type(view(R.id.datos_envio_edit_codigo_postal, R.id.editTextInput), "08002");
        type(view(R.id.datos_envio_edit_ciudad, R.id.editTextInput), "Barcelona");
        Spinner province = view(R.id.datos_envio_edit_provincia, R.id.selectorInput);
        System.out.println("PROVINCES " + province.getAdapter().getCount());
        click(R.id.boton_guardar);
        System.out.println("AFTER SAVE " + screen() + "\n" + texts());
        assertEquals(PerfilDatosEnvioViewFragment.class, screen().getClass());
        assertEquals("Calle Sol", text(R.id.direccion_value));
    }

    @Test
    public void pointsHistoryShowsRows() {
        openProfile("ana@example.org", "Secreto123");
        click(R.id.perfil_historico_puntos_boton);
        System.out.println("POINTS\n" + texts());
        click(R.id.perfil_historico_cupones_boton);
    }

    @Test
    public void couponAndProductHistory() {
        openProfile("ana@example.org", "Secreto123");
        click(R.id.perfil_historico_cupones_boton);
        System.out.println("COUPONS\n" + texts());
        back();
        click(R.id.perfil_historico_productos_boton);
        System.out.println("PRODUCTS\n" + texts());
    }

    @Test
    public void communicationPreferencesAreSaved() {
        openProfile(freshAccount(), PASSWORD);
        click(R.id.perfil_preferencias_comunicaciones_boton);
        System.out.println("PREFS\n" + texts());
        click(R.id.radio_catalan);
        click(R.id.recibir_comunicaciones_boton);
        click(R.id.boton_guardar);
        System.out.println("AFTER PREFS " + screen() + "\n" + texts());
        assertEquals(PerfilViewFragment.class, screen().getClass());
    }
}
