/*
 * Drives the app through Robolectric against the IL server to check the account flows end to end:
 * log-in with a kept session, refused and retried log-ins, fingerprint log-in and its greeting
 * screen, registration and its button rules, a taken e-mail, the forgotten password, the profile
 * completion that log-in can demand, and the terms page. Each test calls the shared driver's
 * start, acts with its click, type and settle helpers, and then checks which fragment screen()
 * returns and what the AccountService singleton holds. The helpers here add device set-up,
 * reopening, row lookup and form filling. fillRegisterForm depends on typeRegisterEmail leaving
 * the e-mail box before anything else is typed, so the IL's answer on the e-mail has already
 * arrived.
 */
package com.garleno.bux.mobile.android.jobs;

import static com.garleno.bux.mobile.android.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.garleno.bux.mobile.android.ILTestRunner;
import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.activities.BienvenidaViewFragment;
import com.garleno.bux.mobile.android.activities.FingerprintViewFragment;
import com.garleno.bux.mobile.android.activities.ForgotPasswordViewFragment;
import com.garleno.bux.mobile.android.activities.HomeViewFragment;
import com.garleno.bux.mobile.android.activities.LoginViewFragment;
import com.garleno.bux.mobile.android.activities.RegisterViewFragment;
import com.garleno.bux.mobile.android.activities.RegistroCorrectoViewFragment;
import com.garleno.bux.mobile.android.activities.TripleOptinViewFragment;
import com.garleno.bux.mobile.android.apis.il.ILAccountApi;
import com.garleno.bux.mobile.android.services.AccountService;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;

import ilserver.ILServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.util.ReflectionHelpers;

/** Log in, fingerprint log-in, register, registration done, forgot password, complete the profile, terms. */
@RunWith(ILTestRunner.class)
public class AccountTest {

    /** A phone with a fingerprint sensor and a screen lock. */
    private static void fingerprintDevice() {
        // Each test that needs this calls it before start(), so the first screens already see the
        // feature flag, detected hardware and a secure keyguard on the running application's
        // shadows.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ((ShadowFingerprintManager) Shadow.extract(app.getSystemService(FingerprintManager.class))).setIsHardwareDetected(true);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
    }

    /** The user leaves the app and opens it again (the process stays). */
    private static void reopen() {
        // The old activity is finished and settled before start() builds a new one, so its
        // teardown runs first. Only the activity is recreated, so singletons such as
        // AccountService keep their state, and the kept-session and fingerprint checks rely on
        // that.
        activity.finish();
        settle();
        start();
    }

    /**
     * Every form row is a compound view whose text box has the shared id editTextInput, so the box
     * is found through the row's own id.
     */
    private static EditText input(int row) {
        return view(row, R.id.editTextInput);
    }

    /**
     * Only VISIBLE counts here; INVISIBLE and GONE both return false.
     */
    private static boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    /** Picks a day in the date picker that the last tap opened (month from 0). */
    private static String text(String key) {
        // Resolves the key through the app's Language helper, so assertions match the screens'
        // text in whatever language the run uses.
        return Language.getLocalizedString(key);
    }

    /** Types the e-mail, then leaves the field, which asks the IL whether it is free. */
    private static void typeRegisterEmail(String email) {
        // The focus moves into the e-mail box and then to the password box; settle lets the IL's
        // answer arrive before the caller reads any warning.
        input(R.id.email_field).requestFocus();
        type(input(R.id.email_field), email);
        input(R.id.password_field).requestFocus();
        settle();
    }

    /**
     * Fills every field with a valid value and ticks the terms button last, so the register button
     * ends up enabled; the tests that call this then change one field at a time.
     */
    private static void fillRegisterForm(String email, String password) {
        typeRegisterEmail(email);
        type(input(R.id.password_field), password);
        type(input(R.id.name_field), "Luis");
        type(input(R.id.apellido1Input), "Pérez");
        type(input(R.id.codigo_postalInput), "28001");
        click(view(R.id.fecha_nacimientoInput, R.id.datepickerValue));
        // A 1990 birth date keeps the user an adult, so the date does not hold the button
        // disabled.
        pickDate(1990, 4, 17);
        // The terms button toggles. A second click, as in
        // registerEnablesItsButtonOnlyWhileEveryRuleHolds, unticks it again.
        click(R.id.aceptar_terminos_boton);
    }

    @Test
    public void logInKeepingTheSession() {
        start();
        login("ana@example.org", "Secreto123");
        assertEquals(HomeViewFragment.class, screen().getClass());
        // A normal log-in keeps the session connected and leaves fingerprint log-in off. This is
        // why the reopen below lands straight on Home.
        assertTrue(AccountService.getInstance().isKeepConnected());
        assertFalse(AccountService.getInstance().isFingerPrintEnabled());
        reopen();
        assertEquals(HomeViewFragment.class, screen().getClass());
    }

    @Test
    public void logInRefusesEmptyFieldsAndAWrongPasswordAndRetriesAfterAConnectionError() {
        start();
        // An empty password shows the warning box with the localized empty-field text, and no
        // request is made.
        login("ana@example.org", "");
        assertTrue(shown(R.id.warning_box));
        assertTrue(texts().contains(text("viewLoginEmptyField")));

        // A wrong password gets the IL's message as plain text and the screen stays on login.
        type(input(R.id.password_field), "Secreto124");
        click(R.id.loginBoton);
        assertTrue(texts().contains("Usuario o contraseña incorrectos"));
        assertEquals(LoginViewFragment.class, screen().getClass());

        // failNext makes the IL fail the next request once. The connection popup then shows its
        // message and the code CONEX503, and boton1 retries the same log-in, which now succeeds.
        ILServer.failNext = true;
        type(input(R.id.password_field), "Secreto123");
        click(R.id.loginBoton);
        assertTrue(shown(R.id.pop_up_view));
        assertTrue(texts().contains(text("viewPopUpConexionMsg")));
        assertTrue(texts().contains("CONEX503"));
        click(R.id.boton1);
        assertEquals(HomeViewFragment.class, screen().getClass());
    }

    @Test
    public void fingerprintLogInGreetsTheReturningUser() {
        fingerprintDevice();
        start();
        click(R.id.bienvenidaGotoLoginButton);
        // The fingerprint button is shown because fingerprintDevice ran before start().
        assertTrue(shown(R.id.huellaBoton));
        type(input(R.id.email_field), "ana@example.org");
        type(input(R.id.password_field), "Secreto123");
        click(R.id.loginBoton);
        // The screen stays on login while the biometric prompt is open; only a successful
        // authentication moves to Home and turns fingerprint log-in on.
        assertEquals(LoginViewFragment.class, screen().getClass());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        settle();
        assertEquals(HomeViewFragment.class, screen().getClass());
        assertTrue(AccountService.getInstance().isFingerPrintEnabled());

        // With fingerprint log-in on, reopening lands on the fingerprint screen, which greets the
        // user by first name.
        reopen();
        assertEquals(FingerprintViewFragment.class, screen().getClass());
        assertTrue(texts().contains(text("viewFingerprintHelloLabel") + " Ana!"));
        click(R.id.biometricsButton);
        // A lockout error leaves the user on the fingerprint screen; the second attempt succeeds
        // and goes Home.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "Demasiados intentos");
        settle();
        assertEquals(FingerprintViewFragment.class, screen().getClass());
        click(R.id.biometricsButton);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        settle();
        assertEquals(HomeViewFragment.class, screen().getClass());

        reopen();
        // The link on the fingerprint screen falls back to the ordinary login form.
        click(R.id.link);
        assertEquals(LoginViewFragment.class, screen().getClass());
    }

    // Jobs 3 and 4 ------------------------------------------------------------------------------

    @Test
    public void registerANewAccountThenTheDonePageLeadsToWelcome() {
        // nanoTime makes a fresh address on every run, so the IL never finds it taken.
        String email = "luis" + System.nanoTime() + "@example.org";
        start();
        click(R.id.bienvenidaGotoRegisterButton);
        fillRegisterForm(email, "Clave2024");
        assertTrue(view(R.id.registroBoton).isEnabled());
        click(R.id.registroBoton);
        assertEquals(RegistroCorrectoViewFragment.class, screen().getClass());
        assertTrue(texts().contains(email));

        // The done page's button is looked up inside the current fragment's own view.
        click(screen().getView().findViewById(R.id.boton));
        assertEquals(BienvenidaViewFragment.class, screen().getClass());
        // The new account can log in at once with the password it registered with.
        login(email, "Clave2024");
        assertEquals(HomeViewFragment.class, screen().getClass());
    }

    @Test
    public void registerEnablesItsButtonOnlyWhileEveryRuleHolds() {
        start();
        click(R.id.bienvenidaGotoRegisterButton);
        fillRegisterForm("eva" + System.nanoTime() + "@example.org", "Clave2024");
        View button = view(R.id.registroBoton);
        assertTrue(button.isEnabled());

        // The button is disabled by each of a seven-character password, one with letters only and
        // one with digits only. The weak value is the assertion message, so a failure names it.
        for (String weak : new String[]{"Clave24", "ClaveClave", "20242024"}) {
            type(input(R.id.password_field), weak);
            assertFalse(weak, button.isEnabled());
        }
        // Moving the focus into the password box and out to the name box runs the password check
        // on leaving the field, which shows the invalid-password text.
        input(R.id.password_field).requestFocus();
        input(R.id.name_field).requestFocus();
        settle();
        assertTrue(texts().contains(text("viewRegistroPasswordInvalid")));
        type(input(R.id.password_field), "Clave2024");
        assertTrue(button.isEnabled());

        // A four-digit postal code disables the button; the five-digit one below restores it.
        type(input(R.id.codigo_postalInput), "2800");
        assertFalse(button.isEnabled());
        type(input(R.id.codigo_postalInput), "28001");
        click(view(R.id.fecha_nacimientoInput, R.id.datepickerValue));
        // January 1st of the year seventeen years back makes the user 17, and that keeps the
        // button disabled until an adult date is picked again.
        pickDate(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 17, 0, 1);
        assertFalse(button.isEnabled());
        click(view(R.id.fecha_nacimientoInput, R.id.datepickerValue));
        pickDate(1990, 4, 17);
        assertTrue(button.isEnabled());
        // This second click unticks the terms button, so the button turns off even though every
        // field is valid.
        click(R.id.aceptar_terminos_boton);
        assertFalse(button.isEnabled());
    }

    @Test
    public void registerWarnsOfATakenEmailWithALinkToLogInAndFacebookLogsNobodyIn() {
        start();
        click(R.id.bienvenidaGotoRegisterButton);
        // The social log-in button leaves the user on the register screen and logs nobody in.
        click(R.id.facebook_button);
        assertEquals(RegisterViewFragment.class, screen().getClass());
        assertFalse(AccountService.getInstance().isLoggedIn());

        // An e-mail the IL already knows shows the warning box and keeps the button disabled. The
        // warning's text links to the login form.
        typeRegisterEmail("ana@example.org");
        assertTrue(shown(R.id.warning_box));
        assertFalse(view(R.id.registroBoton).isEnabled());
        click(R.id.warning_box_text);
        assertEquals(LoginViewFragment.class, screen().getClass());
    }

    @Test
    public void forgotPasswordChecksTheEmailThenAsksToCheckTheMail() {
        start();
        click(R.id.bienvenidaGotoLoginButton);
        click(R.id.linkForgotPassword);
        assertEquals(ForgotPasswordViewFragment.class, screen().getClass());
        // An address without a dot in its domain is refused with the localized text. An unknown
        // address gets the IL's not-registered message, and only a registered one brings up the
        // check-your-mail popup.
        type(input(R.id.email_field), "ana@example");
        click(R.id.forgotBoton);
        assertTrue(texts().contains(text("viewForgotPasswordInvalidEmail")));
        type(input(R.id.email_field), "nadie" + System.nanoTime() + "@example.org");
        click(R.id.forgotBoton);
        assertTrue(texts().contains("Este e-mail no está registrado"));

        type(input(R.id.email_field), "ana@example.org");
        click(R.id.forgotBoton);
        assertTrue(shown(R.id.pop_up_view));
        assertTrue(texts().contains(text("viewPopUpRevisarCorreoMsg")));
        click(R.id.boton1);
        assertEquals(LoginViewFragment.class, screen().getClass());
    }

    @Test
    public void completeTheProfileWhenLogInSaysTransactionsAreNotAllowedYet() {
        String email = "marta" + System.nanoTime() + "@example.org";
        start();
        // An account made elsewhere (the web) without postal code nor birth date.
        ILAccountApi.getInstance().register(email, "Clave2024", "Marta", "Ruiz", "", "", "mujer", "", "es", null, false, AccountService.getInstance());
        settle();
        login(email, "Clave2024");
        // A log-in with an incomplete profile opens the completion form. That form is prefilled
        // from the account, with the sex shown capitalized as the spinner item "Mujer".
        assertEquals(TripleOptinViewFragment.class, screen().getClass());
        assertEquals("Ruiz", input(R.id.apellido1Input).getText().toString());
        assertEquals("Mujer", ((Spinner) view(R.id.sexoInput, R.id.selectorInput)).getSelectedItem());
        assertFalse(view(R.id.boton_guardar).isEnabled());

        // The back key on this form logs the user out and returns to the welcome screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertEquals(BienvenidaViewFragment.class, screen().getClass());
        assertFalse(AccountService.getInstance().isLoggedIn());

        login(email, "Clave2024");
        // Adding the missing postal code and birth date enables the save button, which goes Home.
        type(input(R.id.codigo_postalInput), "08001");
        click(view(R.id.fecha_nacimientoInput, R.id.datepickerValue));
        pickDate(1985, 6, 1);
        click(R.id.boton_guardar);
        assertEquals(HomeViewFragment.class, screen().getClass());
        // Reads AccountService's private views list of registered callbacks through reflection.
        // The completion form must have taken itself off that list once it was left.
        List<?> accountViews = ReflectionHelpers.getField(AccountService.getInstance(), "views");
        assertFalse("the forms left get no more account callbacks", accountViews.stream().anyMatch(v -> v instanceof TripleOptinViewFragment));
        // The profile is now complete and the session is kept, so reopening lands on Home.
        reopen();
        assertEquals(HomeViewFragment.class, screen().getClass());
    }

    @Test
    public void termsLinkOpensTheTermsAndConditionsPage() {
        start();
        click(R.id.bienvenidaGotoRegisterButton);
        click(R.id.link_terminos);
        assertTrue(shown(R.id.popup_webview_help));
        WebView page = view(R.id.popup_webview_help_webView);
        // The terms link opens the in-screen web popup on the Spanish site's terms address.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(Constants.siteUrlEs + "/legalapps?text=legalTermsAndConditions"));
    }
}
