/*
 * Drives the app's auction and promo screens end to end under Robolectric. Each test starts the
 * app, logs in through the screens, then taps, idles the main looper and reads view texts to check
 * what the IL server's answers produce. The row and all helpers build list rows through their
 * adapters, so rows that are off screen can still be read and tapped. idle moves the main looper's
 * clock forward so countdowns and minute refreshes fire. Requests are checked through the
 * Connection log tag, cleared first where only later requests should count. Setting
 * ILServer.failNext makes the next request fail, which exercises the connection-error popups.
 */
package com.garleno.bux.mobile.android.jobs;

import static com.garleno.bux.mobile.android.AppDriver.activity;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garleno.bux.mobile.android.ILTestRunner;
import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.activities.PromosViewFragment;
import com.garleno.bux.mobile.android.activities.SubastaDetalleViewFragment;
import com.garleno.bux.mobile.android.activities.SubastasViewFragment;
import com.garleno.bux.mobile.android.apis.il.ILAccountApi;
import com.garleno.bux.mobile.android.services.AccountService;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;

import ilserver.ILServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Auctions (reached by their link) and promos (from the menu), against the IL stand-in. */
@RunWith(ILTestRunner.class)
public class AuctionsPromosTest {

    /** The seed's bidder: only these tests bid with her. */
    private static final String BIDDER = "marta@example.org";

    /**
     * The one password used by every account in these tests, both the seeded ones and the one
     * registered in aBidWithoutEnoughPointsIsRefusedAndRetriedAfterAConnectionError.
     */
    private static final String PASSWORD = "Secreto123";

    /**
     * An outside VIEW intent for the auctions deep link. Starting with it leads to the login
     * screen first, and the same intent is later passed to onNewIntent to reopen the auctions
     * while the app is running.
     */
    private static final Intent LINK = new Intent(Intent.ACTION_VIEW, Uri.parse("acmeappes://acme-es.example/subasta"));

    /** Opens the auctions link from outside the app and logs in on the login screen it leads to. */
    private static void openAuctions(String email) {
        start(LINK);
        type(view(R.id.email_field, R.id.editTextInput), email);
        type(view(R.id.password_field, R.id.editTextInput), PASSWORD);
        // After a successful login the app must carry on to the auctions the link asked for, not
        // to home; the assertion below fails the test otherwise.
        click(R.id.loginBoton);
        assertTrue(screen() instanceof SubastasViewFragment);
    }

    /** Opens the auctions, closes the first-steps popup and opens the tablet's auction. */
    private static void openTablet(String email) {
        openAuctions(email);
        // The first-steps popup is shown when the auctions open (the first test checks this), so
        // it is closed before the row is tapped.
        click(view(R.id.pop_up_auction_firsts_steps).findViewById(R.id.boton_cerrar));
        // row builds a fresh view through the adapter, so the button tapped belongs to that view
        // rather than to a row on screen; the test relies on the adapter wiring the listener onto
        // it.
        click(row(R.id.listado_subastas, "Tablet 10 pulgadas").findViewById(R.id.boton));
        assertTrue(screen() instanceof SubastaDetalleViewFragment);
    }

    /** The row of the list with id that shows text, as its adapter builds it. */
    private static View row(int listId, String text) {
        AbsListView list = view(listId);
        // getView with a null convertView builds a new row for each position, so rows scrolled off
        // screen are searched too. Matching uses contains, so a prefix such as "Tablet" finds
        // "Tablet 10 pulgadas", and the first matching position wins.
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (all(row).contains(text)) {
                return row;
            }
        }
        // An AssertionError turns a missing row into a plain test failure that names the text.
        throw new AssertionError("No row shows " + text);
    }

    /** Every text under v, shown or not, rows of lists included. */
    private static String all(View v) {
        StringBuilder out = new StringBuilder();
        // Each text ends with a newline, so the texts of neighbouring views never join into a
        // false match.
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('\n');
        }
        // Lists are read through their adapters rather than their laid-out children, so every
        // position counts; the else keeps a list's children from being read a second time. A list
        // with no adapter falls through to the plain child walk.
        if (v instanceof AbsListView && ((AbsListView) v).getAdapter() != null) {
            for (int i = 0; i < ((AbsListView) v).getCount(); i++) {
                out.append(all(((AbsListView) v).getAdapter().getView(i, null, (AbsListView) v)));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(all(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static String text(View parent, int id) {
        // Expects parent to hold a TextView with that id; a missing view throws
        // NullPointerException and a view of another kind throws ClassCastException.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The general popup's texts. */
    private static String popUp() {
        // The visibility check runs on every call, so reading a popup that was already dismissed
        // fails the test instead of returning stale text.
        assertEquals(View.VISIBLE, view(R.id.pop_up_view).getVisibility());
        return all(view(R.id.pop_up_view));
    }

    /** "HH : MM : SS" in seconds. */
    private static int seconds(String time) {
        // Example: "01 : 02 : 03" splits into 1, 2 and 3 and gives 3600 + 120 + 3 = 3723 seconds.
        // A time without the spaced separators stays in one piece and fails to parse.
        String[] parts = time.split(" : ");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
    }

    private static void idle(int seconds) {
        // Runs every main-looper task due within the span, such as countdown ticks and refresh
        // timers, then settle is called for what they start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    @Test
    public void auctionsShowActiveByCategoryUpcomingAndClosedWithCountdownRefreshAndHelp() {
        openAuctions("ana@example.org");
        // The first-steps popup appears the first time the auctions open; the last lines of this
        // test check that it appears once more and then no longer.
        assertEquals(View.VISIBLE, view(R.id.pop_up_auction_firsts_steps).getVisibility());
        assertTrue(texts().contains(Language.getLocalizedString("viewSubastasPopUpFirstsStepsTitle")));
        click(view(R.id.pop_up_auction_firsts_steps).findViewById(R.id.boton_cerrar));
        // Tapping the category already selected keeps its auctions listed
        click(((RecyclerView) view(R.id.listado)).getChildAt(0));
        String listed = texts();
        assertTrue(listed.contains("Tablet 10 pulgadas") && listed.contains("Robot de cocina"));
        click(R.id.help_button2);
        assertTrue(all(view(R.id.pop_up_auction_ayuda)).contains(Language.getLocalizedString("viewSubastasPopUpMedallasText1")));
        click(view(R.id.pop_up_auction_ayuda).findViewById(R.id.boton_cerrar));
        click(R.id.help_button);
        assertTrue(all(view(R.id.pop_up_help_view)).contains(Language.getLocalizedString("viewSubastasAyudaPopUpStep9Msg")));

        String auctions = all(view(R.id.listado_subastas));
        assertTrue(auctions.contains("Tablet 10 pulgadas") && auctions.contains("Robot de cocina"));
        assertTrue(all(view(R.id.listado_proximas)).contains("Bicicleta de paseo"));
        ViewPager closed = view(R.id.carrousel);
        assertEquals(1, closed.getAdapter().getCount());
        // The carousel page is instantiated into a throwaway container, so the closed auction's
        // page can be read without the pager laying it out.
        View page = (View) closed.getAdapter().instantiateItem(new FrameLayout(activity), 0);
        assertTrue(all(page).contains("Lote de novelas"));

        // Both readings come from freshly built rows, so each shows the time left at that moment.
        // Worked: 3600 seconds before idling must read 3595 or less after the 5 seconds idled.
        int left = seconds(text(row(R.id.listado_subastas, "Tablet"), R.id.text2));
        idle(5);
        int counted = seconds(text(row(R.id.listado_subastas, "Tablet"), R.id.text2));
        assertTrue("the countdown runs: " + left + " then " + counted, counted <= left - 5);
        // The log is cleared first so only requests made during the next 61 seconds count; 61
        // rather than 60 makes sure a one-minute timer falls inside the span.
        ShadowLog.clear();
        idle(61);
        assertTrue("the list is asked again every minute", logged("EXECUTING /auctions/list"));

        RecyclerView categories = view(R.id.listado);
        // The third category lists the cooking robot but not the tablet, so tapping it must filter
        // the active list.
        click(categories.getChildAt(2));
        auctions = all(view(R.id.listado_subastas));
        assertTrue(auctions.contains("Robot de cocina"));
        assertFalse(auctions.contains("Tablet 10 pulgadas"));

        // A category with an upcoming auction (sport) shows its auctions, and all auctions
        // shows every active one again
        categories.scrollToPosition(3);
        // settle after scrolling lets the RecyclerView lay out position 3;
        // findViewHolderForAdapterPosition returns null for a position that isn't laid out.
        settle();
        click(categories.findViewHolderForAdapterPosition(3).itemView);
        assertEquals(View.VISIBLE, view(R.id.sin_subastas_activas_zone).getVisibility());
        auctions = all(view(R.id.listado_subastas));
        assertFalse(auctions.contains("Tablet 10 pulgadas") || auctions.contains("Robot de cocina"));
        AbsListView list = view(R.id.listado_subastas);
        // Selecting near the end of the list brings the upcoming sport auction into what texts()
        // reads, which the next assertion needs.
        list.setSelection(list.getCount() - 2);
        settle();
        assertTrue("the sport auction to come is shown", texts().contains("Bicicleta de paseo"));
        // The list and the categories are scrolled back to the top so that position 0 is laid out
        // again and can be tapped.
        list.setSelection(0);
        categories.scrollToPosition(0);
        settle();
        click(categories.findViewHolderForAdapterPosition(0).itemView);
        auctions = all(view(R.id.listado_subastas));
        assertTrue(auctions.contains("Tablet 10 pulgadas") && auctions.contains("Robot de cocina"));

        // Passing the link again while the app is running reopens the auctions: the popup shows on
        // this second opening and stays hidden on the third.
        activity.onNewIntent(LINK);
        settle();
        assertEquals("first steps shown a second time", View.VISIBLE, view(R.id.pop_up_auction_firsts_steps).getVisibility());
        click(view(R.id.pop_up_auction_firsts_steps).findViewById(R.id.boton_cerrar));
        activity.onNewIntent(LINK);
        settle();
        assertEquals("and no more", View.GONE, view(R.id.pop_up_auction_firsts_steps).getVisibility());
    }

    @Test
    public void notifyMeWhenAnUpcomingAuctionOpensAndSayWhenTheILCannotBeReached() {
        openAuctions("ana@example.org");
        click(view(R.id.pop_up_auction_firsts_steps).findViewById(R.id.boton_cerrar));
        // The same adapter-built bicycle row is tapped twice, once for the notification and once
        // after the failure is armed.
        View bicycle = row(R.id.listado_proximas, "Bicicleta de paseo");
        click(bicycle.findViewById(R.id.boton));
        assertTrue(popUp().contains(Language.getLocalizedString("viewPopUpSubastasMsg")));
        click(view(R.id.pop_up_view).findViewById(R.id.boton1));

        // The next IL request fails, so the second tap must end in the connection popup, which
        // also shows the error code.
        ILServer.failNext = true;
        click(bicycle.findViewById(R.id.boton));
        assertTrue(popUp().contains(Language.getLocalizedString("viewPopUpSubastasConnectionMsg")));
        assertTrue(popUp().contains("CONEX503"));
    }

    @Test
    public void anAuctionsDetailShowsItsImagePriceTimeLeftOfferLastBidderAndBidCost() {
        openAuctions("ana@example.org");
        click(view(R.id.pop_up_auction_firsts_steps).findViewById(R.id.boton_cerrar));
        View listed = row(R.id.listado_subastas, "Tablet 10 pulgadas");
        click(listed.findViewById(R.id.boton));

        assertTrue(screen() instanceof SubastaDetalleViewFragment);
        assertEquals("Tablet 10 pulgadas", ((TextView) view(R.id.nombre_label)).getText().toString());
        assertEquals("199€", ((TextView) view(R.id.valorado_value)).getText().toString());
        // The list row was read before the detail opened, so the two countdowns differ by the time
        // in between; 30 seconds of tolerance covers that.
        assertTrue(Math.abs(seconds(text(listed, R.id.text2)) - seconds(((TextView) view(R.id.text2)).getText().toString())) < 30);
        assertEquals(text(listed, R.id.text5), ((TextView) view(R.id.text5)).getText().toString());
        assertEquals(text(listed, R.id.participante), ((TextView) view(R.id.participante)).getText().toString());
        assertEquals("10 " + Language.getLocalizedString("viewSubastasPuntosText"), ((TextView) view(R.id.coste)).getText().toString());
        ImageView image = view(R.id.imagen);
        assertEquals(ImageView.ScaleType.FIT_CENTER, image.getScaleType());
        assertEquals("the image fetched from the IL, not the placeholder or the error one", -1, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aBidStaysInItsRangeIsConfirmedOnceAndTheHighestBidderCannotOutbidHimself() {
        openTablet(BIDDER);
        TextView bid = view(R.id.cantidad_value);
        // The bid field opens at its lowest allowed value, so minus leaves it unchanged and plus
        // raises it by one.
        int floor = Integer.parseInt(bid.getText().toString());
        click(R.id.boton_restar);
        assertEquals(String.valueOf(floor), bid.getText().toString());
        click(R.id.boton_sumar);
        assertEquals(String.valueOf(floor + 1), bid.getText().toString());

        click(R.id.boton);
        View confirm = view(R.id.pop_up_auction_info);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        // The spaces around 10 make it match the bid cost alone, not a longer number that contains
        // 10.
        assertTrue(all(confirm).contains(" 10 "));
        // Tapping no_mostrar_boton before confirming is why the second bid below skips this popup.
        click(confirm.findViewById(R.id.no_mostrar_boton));
        click(confirm.findViewById(R.id.boton1));
        assertTrue(popUp().contains(Language.getLocalizedString("viewSubastasDetallePujaOKText") + " Tablet 10 pulgadas"));
        // A successful bid makes this account the last bidder and its bid, floor + 1, the new
        // offer.
        assertEquals("Marta R.", ((TextView) view(R.id.participante)).getText().toString());
        assertEquals(String.valueOf(floor + 1), ((TextView) view(R.id.text5)).getText().toString());
        click(view(R.id.pop_up_view).findViewById(R.id.boton_cerrar));

        // the top of the range is the offer plus the auction's 500 points of increment
        bid.setText(String.valueOf(floor + 500));
        // Worked: the offer is now floor + 1, so the top is floor + 501. Setting floor + 500 lets
        // one plus reach floor + 501, and the next plus stays there.
        click(R.id.boton_sumar);
        assertEquals(String.valueOf(floor + 501), bid.getText().toString());
        click(R.id.boton_sumar);
        assertEquals(String.valueOf(floor + 501), bid.getText().toString());

        click(R.id.boton);
        assertEquals("no confirmation the second time", View.GONE, confirm.getVisibility());
        // The second bid is refused while this account still holds the highest bid, and the popup
        // carries the IL's code.
        assertTrue(popUp().contains("ILAUC0055"));
        click(view(R.id.pop_up_view).findViewById(R.id.boton1));
        // Dismissing the refusal returns to the list, where the tablet row still names this
        // account as the last bidder.
        assertTrue(screen() instanceof SubastasViewFragment);
        assertTrue(all(row(R.id.listado_subastas, "Tablet 10 pulgadas")).contains("Marta R."));
    }

    @Test
    public void aBidWithoutEnoughPointsIsRefusedAndRetriedAfterAConnectionError() {
        start();
        // nanoTime makes the address different on each run, so registration always creates a new
        // account.
        String email = "puja" + System.nanoTime() + "@example.org";
        ILAccountApi.getInstance().register(email, PASSWORD, "Eva", "Sanz", PASSWORD, "03/04/1985", "mujer", "28001", "es", null, true,
                AccountService.getInstance());
        // settle lets the registration finish before the new account logs in through the link.
        settle();
        openTablet(email);
        click(R.id.boton);
        click(view(R.id.pop_up_auction_info).findViewById(R.id.boton1));
        assertTrue(popUp().contains("No tienes puntos suficientes"));
        assertTrue(popUp().contains("ILAUC0020"));

        // The retry in the popup sends the next request, which fails with the connection message.
        // Retrying once more reaches the IL again and gets the same refusal code.
        ILServer.failNext = true;
        click(view(R.id.pop_up_view).findViewById(R.id.boton1));
        assertTrue(popUp().contains(Language.getLocalizedString("viewPopUpConexionMsg")));
        click(view(R.id.pop_up_view).findViewById(R.id.boton1));
        assertTrue(popUp().contains("ILAUC0020"));
    }

    @Test
    public void promosListTakePartWithTheAutologinTokenAndRefreshOnReturn() {
        start();
        login(BIDDER, PASSWORD);
        click(R.id.barra_superior_boton_general);
        clickRow(R.id.menu_general, Language.getLocalizedString("fragmentBarraSuperiorMenuGeneralPromociones"));
        assertTrue(screen() instanceof PromosViewFragment);
        String promos = all(view(R.id.listado_promos));
        assertTrue(promos.contains("Gana un viaje") && promos.contains("Sorteo Madrid"));
        assertFalse("an ended promo is not listed", promos.contains("Promo acabada"));

        click(row(R.id.listado_promos, "Gana un viaje").findViewById(R.id.promoButton));
        ShadowActivity.IntentForResult page;
        // Other activities may have been started for result before the promo page, so they are
        // taken in order until one's type extra is the promo webview. If none matches, page
        // becomes null and the loop throws.
        do {
            page = shadowOf(activity).getNextStartedActivityForResult();
        } while (!Constants.webviewPromo.equals(page.intent.getStringExtra("type")));
        String url = page.intent.getStringExtra("url");
        assertTrue(url, url.startsWith(Constants.siteUrlEs + "/promo-viaje?client=ANDROID_APP&tuid=T"));
        // 6 is the length of "&tuid=", so the token is everything after it, starting with the T
        // checked above.
        String token = url.substring(url.indexOf("&tuid=") + 6);
        // The same token must appear as a JSON token field in a Connection log entry, which ties
        // the URL to the autologin token the IL returned.
        assertTrue("the token is the IL's autologin token", logged("\"token\":\"" + token + "\""));

        ShadowLog.clear();
        // receiveResult hands the promo page's result back as if the page had closed with OK. The
        // promo type in the result intent is what this test expects to trigger the list refresh.
        shadowOf(activity).receiveResult(page.intent, Activity.RESULT_OK, new Intent().putExtra("type", Constants.webviewPromo));
        settle();
        assertTrue("the list is asked again", logged("EXECUTING /promo/list"));
        assertTrue(screen() instanceof PromosViewFragment);
    }

    private static boolean logged(String part) {
        // Only messages under the Connection tag are searched, by substring. Entries stay until
        // ShadowLog.clear, so callers clear first when only later requests should count.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Connection")) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
