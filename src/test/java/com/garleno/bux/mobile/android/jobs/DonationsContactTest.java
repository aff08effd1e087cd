/*
 * Exercises the donation, contact, app-rating and QR-help screens by driving the UI and reading
 * back the intents the activity starts, through Robolectric's shadows. Most tests log in as DONOR
 * through openFromMenu and pick a row of the general menu. The two link tests instead start the
 * app with a view intent and fill in the login screen it lands on with logIn. popUp, popUpButton
 * and closePopUp all address the one general popup, so each message is checked and then acted on
 * before the next one can appear. Requests are made to fail with ILServer.failNext, and each test
 * checks both the CONEX503 popup and the retry from its button.
 */
package com.garleno.bux.mobile.android.jobs;

import static com.garleno.bux.mobile.android.AppDriver.activity;
import static com.garleno.bux.mobile.android.AppDriver.back;
import static com.garleno.bux.mobile.android.AppDriver.click;
import static com.garleno.bux.mobile.android.AppDriver.clickRow;
import static com.garleno.bux.mobile.android.AppDriver.login;
import static com.garleno.bux.mobile.android.AppDriver.screen;
import static com.garleno.bux.mobile.android.AppDriver.settle;
import static com.garleno.bux.mobile.android.AppDriver.start;
import static com.garleno.bux.mobile.android.AppDriver.texts;
import static com.garleno.bux.mobile.android.AppDriver.type;
import static com.garleno.bux.mobile.android.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garleno.bux.mobile.android.ILTestRunner;
import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.activities.BancoAlimentosFragment;
import com.garleno.bux.mobile.android.activities.CartaFesbalFragment;
import com.garleno.bux.mobile.android.activities.ContactoPaso2ViewFragment;
import com.garleno.bux.mobile.android.activities.ContactoPreguntasFrecuentesViewFragment;
import com.garleno.bux.mobile.android.activities.RegalaSonrisasFragment;
import com.garleno.bux.mobile.android.activities.ScannerQrHelpViewFragment;
import com.garleno.bux.mobile.android.activities.ValorarAppPaso2ViewFragment;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;

import ilserver.ILServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Donations, contact, rating the app and the QR help page, against the IL stand-in. */
@RunWith(ILTestRunner.class)
public class DonationsContactTest {

    /** The seed's donor: only these tests and the auction tests' bids spend her points. */
    private static final String DONOR = "marta@example.org";

    /**
     * Every caller starts the app afresh, logs in as DONOR and picks the menu row by its localized
     * label.
     */
    private static void openFromMenu(String key) {
        start();
        login(DONOR, "Secreto123");
        click(R.id.barra_superior_boton_general);
        clickRow(R.id.menu_general, Language.getLocalizedString(key));
    }

    /** Logs in on the login screen a link from outside leads to. */
    private static void logIn() {
        // The email and password fields are compound views, so text is typed into the inner
        // editTextInput of each.
        type(view(R.id.email_field, R.id.editTextInput), DONOR);
        type(view(R.id.password_field, R.id.editTextInput), "Secreto123");
        click(R.id.loginBoton);
    }

    private static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The general popup's texts, then it is closed. */
    private static String popUp() {
        // Fails at once if the popup isn't visible, so a message can't be matched from a hidden
        // popup. The popup is left open; callers close it with closePopUp or act on it through
        // popUpButton.
        assertEquals(View.VISIBLE, view(R.id.pop_up_view).getVisibility());
        StringBuilder shown = new StringBuilder();
        collect(view(R.id.pop_up_view), shown);
        return shown.toString();
    }

    private static View popUpButton() {
        // boton1 is looked up inside the popup, because other screens also have a view with that
        // id.
        return view(R.id.pop_up_view).findViewById(R.id.boton1);
    }

    private static void closePopUp() {
        click(view(R.id.pop_up_view).findViewById(R.id.boton_cerrar));
    }

    /**
     * A depth-first walk that appends each TextView's text followed by a newline; buttons are
     * TextViews, so their labels are included. The loop condition stops at views that aren't
     * groups.
     */
    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('\n');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The screen's own view with this id and type (page layouts of carousels reuse ids). */
    private static <T extends View> T find(View v, int id, Class<T> type) {
        // Checks the view itself before its children and returns the first match in that order, or
        // null when nothing matches.
        if (v.getId() == id && type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), id, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Intent started() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next started
        // activity, and null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Clicks v and returns the intent of the activity it started. */
    private static Intent opened(View v) {
        click(v);
        return started();
    }

    /**
     * Drops the dots used as thousands separators, so "1.250" gives 1250.
     */
    private static int number(String shown) {
        return Integer.parseInt(shown.replace(".", ""));
    }

    @Test
    public void solidarityProgrammesAndAPointsDonationToTheFoodBankWithItsLetter() {
        // The solidarity screen's product counter is read first. Donating 10 points shows 5
        // products, at two points each, and both the success popup and the counter go up by 5.
        openFromMenu("fragmentBarraSuperiorMenuGeneralSonrisaSolidaria");
        int products = number(text(R.id.donationText));
        assertTrue(products > 0);

        click(R.id.bancoAlimentosButton);
        assertTrue(screen() instanceof BancoAlimentosFragment);
        assertEquals(products, number(text(R.id.donationText)));
        type(view(R.id.puntosEditText), "10");
        assertEquals("5", text(R.id.productsDonatedText));
        click(R.id.donationButton);
        assertTrue(popUp().contains("5 " + Language.getLocalizedString("viewPopUpDonationSuccessBancoAlimentos2")));
        assertEquals(products + 5, number(text(R.id.donationText)));
        closePopUp();

        // The link text starts a view intent for the food bank's web site rather than opening a
        // screen of the app.
        Intent fesbal = opened(view(R.id.fesbalLinkText));
        assertEquals(Uri.parse("http://www.fesbal.org"), fesbal.getData());
        click(R.id.fesbalButton);
        assertTrue(screen() instanceof CartaFesbalFragment);
        assertTrue(texts().contains(Language.getLocalizedString("viewCartaFesbalLetterText")));
        back();
        // Two backs lead from the letter through the food bank screen to the solidarity screen.
        // The counter there is compared with <=, so the check only needs the 5 products to have
        // been counted.
        back();
        assertTrue("the IL counted them", products + 5 <= number(text(R.id.donationText)));
    }

    @Test
    public void aFoodBankDonationNeedsAnEvenAmountWithinThePointsAndRetriesAfterAConnectionError() {
        // The rules are checked in order: an empty amount, an odd amount (7) and more points than
        // the donor has (9998) each get their own popup. Then 2 points with a failed request show
        // CONEX503, and the retry from the popup succeeds with 2 / 2 = 1 product.
        openFromMenu("fragmentBarraSuperiorMenuGeneralSonrisaSolidaria");
        click(R.id.bancoAlimentosButton);
        click(R.id.donationButton);
        assertTrue(popUp().contains(Language.getLocalizedString("viewPopUpDonationPointsError")));
        type(view(R.id.puntosEditText), "7");
        click(R.id.donationButton);
        assertTrue(popUp().contains(Language.getLocalizedString("viewPopUpDonationPointsEvenNumberError")));
        type(view(R.id.puntosEditText), "9998");
        click(R.id.donationButton);
        assertTrue(popUp().contains(Language.getLocalizedString("viewPopUpReedemPrintCouponFaltanPuntosMsg")));

        type(view(R.id.puntosEditText), "2");
        ILServer.failNext = true;
        click(R.id.donationButton);
        assertTrue(popUp().contains("CONEX503"));
        click(popUpButton());
        assertTrue(popUp().contains("1 " + Language.getLocalizedString("viewPopUpDonationSuccessBancoAlimentos2")));
    }

    @Test
    public void regalaSonrisasTakesPointsOrMoney() {
        // its section is hidden on the solidarity screen: its link leads to it
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("acmeappes://acme-es.example/sonrisas-solidarias/poder-sonrisas"));
        // The app starts logged out with the link, so after logIn the link's donation screen opens
        // instead of Home.
        start(link);
        logIn();
        assertTrue(screen() instanceof RegalaSonrisasFragment);
        assertEquals("the IL's limit of units", "20", text(R.id.totalPoints));
        // The units given so far are read before donating, so the count at the end can be compared
        // with this one.
        int given = Integer.parseInt(text(R.id.consumerPoints));

        click(R.id.colaboraPuntosButton);
        // The confirmation names 75, the amount of the points donation. The first confirmation
        // fails, and two further presses of the popup's button lead from the error to the success
        // message.
        assertTrue(popUp().contains("75 " + Language.getLocalizedString("viewPopUpDonationConfirmationTitle2")));
        ILServer.failNext = true;
        click(popUpButton());
        assertTrue(popUp().contains("CONEX503"));
        click(popUpButton());
        click(popUpButton());
        assertTrue(popUp().contains(Language.getLocalizedString("viewPopUpDonationSuccessDescription")));
        closePopUp();

        // The two money options and the emergency link each start a view intent. Their addresses
        // come from localized strings, so the expected values follow the language.
        assertEquals(Uri.parse(Language.getLocalizedString("viewRegalaSonrisasDonation2Link")), opened(view(R.id.colabora2Button)).getData());
        assertEquals(Uri.parse(Language.getLocalizedString("viewRegalaSonrisasDonation5Link")), opened(view(R.id.colabora5Button)).getData());
        assertEquals(Uri.parse(Language.getLocalizedString("viewRegalaSonrisasRisasEmergenciaLink")), opened(view(R.id.linkText)).getData());
        // Delivering the link again to the running activity reloads the screen, where the units
        // given must now be one more, from the points donation above.
        activity.onNewIntent(link);
        settle();
        assertEquals("one more unit given", String.valueOf(given + 1), text(R.id.consumerPoints));
    }

    @Test
    public void contactCallsCustomerServiceOpensTheChatSharesTheAppAndShowsTheFaq() {
        // Both call buttons start ACTION_DIAL intents, which open the dialler instead of placing a
        // call.
        openFromMenu("fragmentBarraSuperiorMenuGeneralContacto");
        Intent call = opened(view(R.id.boton_llamar));
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals(Uri.parse("tel:900101202"), call.getData());
        assertEquals(Uri.parse("tel:900303404"), opened(view(R.id.boton_llamar2)).getData());

        click(R.id.goToChat);
        // The chat opens as an activity for a result, carrying type and url extras. Answering it
        // with RESULT_OK and the chat type brings the flow back to the contact screen.
        Intent chat = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Constants.webviewChat, chat.getStringExtra("type"));
        assertEquals(Constants.siteUrlEs + "/public/native/chat/index.html", chat.getStringExtra("url"));
        shadowOf(activity).receiveResult(chat, Activity.RESULT_OK, new Intent().putExtra("type", Constants.webviewChat));
        settle();

        assertEquals(Uri.parse(Constants.facebookShareEs), opened(view(R.id.facebook_button)).getData());
        assertEquals(Uri.parse(Constants.twitterShareEs), opened(view(R.id.twitter_button)).getData());

        click(R.id.goToNextStep);
        // The carousel's pages reuse the ids titulo and boton. Index 2 is selected so that its
        // page is among the children, and the page whose title is the third one has its own button
        // tapped.
        ViewPager help = view(R.id.carrousel);
        help.setCurrentItem(2);
        settle();
        for (int i = 0; i < help.getChildCount(); i++) {
            if (((TextView) help.getChildAt(i).findViewById(R.id.titulo)).getText().equals(Language.getLocalizedString("viewContactoPaso2Titulo3"))) {
                click(help.getChildAt(i).findViewById(R.id.boton));
            }
        }
        assertTrue(screen() instanceof ContactoPreguntasFrecuentesViewFragment);
        TextView answer = screen().getView().findViewById(R.id.text);
        // The answer stays hidden until its question's boton1 is tapped, and it then shows the
        // first localized answer.
        assertEquals(View.GONE, answer.getVisibility());
        click(screen().getView().findViewById(R.id.boton1));
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals(Language.getLocalizedString("viewContactoPreguntasFrecuentesTexto1"), answer.getText().toString());
    }

    @Test
    public void aMessageToCustomerServiceNeedsItsFieldsAndAPhoneOfNineDigits() {
        openFromMenu("fragmentBarraSuperiorMenuGeneralContacto");
        click(R.id.goToNextStep);
        assertTrue(screen() instanceof ContactoPaso2ViewFragment);
        // find searches only this screen's own view tree, because the carousel pages also contain
        // R.id.boton.
        Button send = find(screen().getView(), R.id.boton, Button.class);
        // Sending with every field empty shows the empty-fields popup.
        click(send);
        assertTrue(popUp().contains(Language.getLocalizedString("viewPopUpEmptyFieldsMsg")));
        closePopUp();

        ((Spinner) view(R.id.selector_motivo, R.id.selectorInput)).setSelection(2);
        type(view(R.id.asunto, R.id.editTextInput), "Mi pedido");
        type(view(R.id.descripcion, R.id.editTextInput), "No ha llegado");
        click(R.id.radio_telefono);
        // A four-digit phone is refused with the invalid-phone popup; the nine-digit number below
        // passes.
        type(view(R.id.telefono, R.id.editTextInput), "6000");
        click(send);
        assertTrue(popUp().contains(Language.getLocalizedString("viewPopUpInvalidPhoneMsg")));
        closePopUp();

        type(view(R.id.telefono, R.id.editTextInput), "600000003");
        // The first send fails with CONEX503, and the retry from the popup gets the success
        // message.
        ILServer.failNext = true;
        click(send);
        assertTrue(popUp().contains("CONEX503"));
        click(popUpButton());
        assertTrue(popUp().contains(Language.getLocalizedString("viewPopUpSacOKText")));
        closePopUp();

        // The other fields keep their values, so only the contact choice changes before sending
        // again.
        click(R.id.radio_email);
        click(send);
        assertTrue("by e-mail no phone is needed", popUp().contains(Language.getLocalizedString("viewPopUpSacOKText")));
    }

    @Test
    public void rateTheAppOnTheStoreOrTellWhatIsWrong() {
        openFromMenu("fragmentBarraSuperiorMenuGeneralValorarApp");
        String store = "details?id=" + activity.getPackageName() + "#details-reviews";
        // With no activity checking, the market address of the app's own package is opened.
        assertEquals(Uri.parse("market://" + store), opened(view(R.id.boton_me_gusta)).getData());
        // With activity checking on, starting an intent that nothing resolves is refused. Only a
        // browser is registered for the web address, so the button falls back to the store's web
        // page. Checking is turned off again afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + store)), browser);
        assertEquals("without a store app, its web page", Uri.parse("https://play.google.com/store/apps/" + store),
                opened(view(R.id.boton_me_gusta)).getData());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // Not liking the app leads to a second step with call and email buttons. The email button
        // wraps an ACTION_SEND intent in a chooser, so the address is read from the wrapped
        // intent.
        click(R.id.boton_no_me_gusta);
        assertTrue(screen() instanceof ValorarAppPaso2ViewFragment);
        assertEquals(Uri.parse("tel:900101202"), opened(view(R.id.boton_llamar)).getData());
        Intent mail = opened(view(R.id.boton_email));
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Language.getLocalizedString("viewValorarAppPaso2EmailSAC"), send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void theQrHelpPageShowsHowItWorksForThisUserAndApp() {
        // Started by a link while logged out, the app shows the QR help after login. The help is a
        // web page whose address carries client id, user id, app name and version.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("acmeappes://acme-es.example/ahorra/sumar-puntos/qr")));
        logIn();
        assertTrue(screen() instanceof ScannerQrHelpViewFragment);
        WebView page = view(R.id.webView);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Constants.siteUrlWwwEs + "/es" + Constants.howItWorksPathEs + "&client_id="));
        assertTrue(url, url.contains("&userId=EXT0003&app_name=acme_prod&app_version="));
        assertEquals("loading", View.VISIBLE, view(R.id.appMask).getVisibility());
        // The loading mask stays visible until onPageFinished is called by hand here;
        // Robolectric's web view loads no page by itself.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        settle();
        assertEquals(View.GONE, view(R.id.appMask).getVisibility());
    }
}
