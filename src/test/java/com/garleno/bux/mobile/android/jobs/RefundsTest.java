/*
 * Robolectric tests drive the refund flow end to end through AppDriver's shared activity and
 * helpers: choosing coupons against the points balance, attaching ticket photos, sending the
 * claim, and following claims in the piggy bank. The cashback camera activity is never launched
 * for real: openCamera reads the intent the main activity started for a result and builds the
 * camera activity by hand from a copy of it. leaveCamera then hands the camera's result back to
 * the main activity, so every openCamera must be followed by leaveCamera before the app sees any
 * photos. The static camera and asked fields carry that state between the two helpers, and the
 * TicketCamera shadow makes every shot deliver a generated JPEG.
 */
package com.garleno.bux.mobile.android.jobs;

import static com.garleno.bux.mobile.android.AppDriver.*;
import static com.garleno.bux.mobile.android.jobs.CouponsTest.add;
import static com.garleno.bux.mobile.android.jobs.CouponsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garleno.bux.mobile.android.ILTestRunner;
import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.activities.CashBackCameraActivity;
import com.garleno.bux.mobile.android.activities.HuchaPaso1ViewFragment;
import com.garleno.bux.mobile.android.activities.HuchaReembolsoReintentoViewFragment;
import com.garleno.bux.mobile.android.activities.ReembolsarCuponesPaso0ViewFragment;
import com.garleno.bux.mobile.android.activities.ReembolsarCuponesPaso1ViewFragment;
import com.garleno.bux.mobile.android.activities.ReembolsarCuponesPaso3ViewFragment;
import com.garleno.bux.mobile.android.activities.ReembolsarCuponesPaso4ViewFragment;

import ilserver.ILServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;

/** Refund claims with ticket photos, the cashback camera, the piggy bank. */
@RunWith(ILTestRunner.class)
@Config(shadows = RefundsTest.TicketCamera.class)
public class RefundsTest {

    /** The phone's camera (Robolectric's): it takes the picture of the ticket the test holds up to it. */
    @Implements(Camera.class)
    public static class TicketCamera extends ShadowCamera {

        /**
         * Replaces the device's capture. The shutter and raw callbacks are ignored, and the jpeg
         * callback runs synchronously with a fresh ticket() and a null Camera, so the photo
         * already exists when tap's settle() returns.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(ticket(), null);
        }
    }

    /** A photo of a purchase ticket, as the camera gives it: a JPEG. */
    static byte[] ticket() {
        try {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // Encodes an undrawn 120x200 RGB image; any valid JPEG is enough for the app to store
            // it as a photo.
            ImageIO.write(new BufferedImage(120, 200, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
            return jpeg.toByteArray();
        } catch (Exception e) {
            // Wraps the checked IOException so that callers such as the takePicture shadow need no
            // throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** The camera screen the app asked for, and the request it answers. */
    static CashBackCameraActivity camera;
    /**
     * Set by openCamera and read by tap, touch, strip and leaveCamera; each openCamera overwrites
     * both, so the helpers always act on the most recently opened camera screen.
     */
    static Intent asked;

    @Before
    public void device() {
        // Runs before every test so that permission checks for CAMERA find it granted and no
        // system dialog has to be answered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The user opens a web link of the app (a mail, the web site). */
    static void link(String path) {
        // Delivers a VIEW intent to the running activity through onNewIntent, the path a link
        // takes while the app is open; settle() lets the resulting navigation finish before the
        // caller asserts.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("acmeappes://acme-es.example" + path)));
        settle();
    }

    /** The camera screen opens where the app asked for it, and the device makes its preview surface. */
    static void openCamera() {
        // Takes the next started-for-result request, and the two assertions fail the test if the
        // app opened some other screen or used another request code.
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.garleno.bux.mobile.android.utils.cashback.TAKEPHOTOS", request.intent.getAction());
        assertEquals(10026, request.requestCode);
        asked = request.intent;
        // The camera gets a copy, so the intent kept in asked stays as the app started it;
        // leaveCamera needs it because receiveResult looks up the pending request by that intent.
        camera = Robolectric.buildActivity(CashBackCameraActivity.class, new Intent(asked)).setup().get();
        SurfaceView surface = camera.findViewById(R.id.surface);
        // Robolectric creates no real surface, so the SurfaceHolder callbacks are called by hand
        // with a 480x800 size so that the camera screen sets up its preview.
        camera.surfaceCreated(surface.getHolder());
        camera.surfaceChanged(surface.getHolder(), 0, 480, 800);
    }

    static void tap(int id) {
        camera.findViewById(id).performClick();
        settle();
    }

    static RecyclerView strip() {
        return camera.findViewById(R.id.listado);
    }

    /** Touches the item at index of the camera's photo strip (the last one opens the gallery). */
    static void touch(int index) {
        // getChildAt counts laid-out children, so index is a position in the strip. With one photo
        // taken, index 0 is the photo and index 1 is the gallery item.
        strip().getChildAt(index).performClick();
        settle();
    }

    /** Leaves the camera with continue or cancel; the app gets its answer. */
    static void leaveCamera(int id) {
        tap(id);
        // The camera's result code and intent, set when continue or cancel finished it, are passed
        // to the main activity as the answer to asked. Cancel yields RESULT_CANCELED.
        shadowOf(activity).receiveResult(asked, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        settle();
    }

    /** A new account chooses the 1 € coffee coupon to be refunded and goes to the ticket step. */
    static void chooseCoffeeToRefund() {
        loginNewAccount();
        link("/consumer/refund");
        click(R.id.goToStep1);
        add("1 € de descuento en café molido");
        click(R.id.goToNextStep);
    }

    /** Taps "take a photo", below the ticket photos listed. */
    static void snapTicket() {
        ListView list = view(R.id.listado_cuponazos);
        // Scrolls to the last row so that the footer holding the take-photo button is laid out and
        // can be found by views().
        list.setSelection(list.getCount() - 1);
        settle();
        click(views(R.id.sacar_foto_boton).get(0));
    }

    /** The claim's ticket: one photo taken with the camera. */
    static void photographTicket() {
        snapTicket();
        openCamera();
        tap(R.id.take_photo_button);
        leaveCamera(R.id.goToNextStep);
    }

    /** Piggy bank after log-in: its first-time page, then the page with the claims. */
    static void openPiggyBank() {
        link("/consumer/saving");
        click(R.id.boton);
        assertTrue(screen() instanceof HuchaPaso1ViewFragment);
    }

    /** The ticket photos the refund's ticket step lists. */
    static int photosListed() {
        ListView list = view(R.id.listado_cuponazos);
        // Header and footer rows are subtracted so that only photo rows count; for example, 4 rows
        // with one header and one footer give 2.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Unfolds the claim rows of the piggy bank. */
    static void unfoldClaims() {
        // Several views share the boton id (openPiggyBank clicks one that is not an ImageButton),
        // so only the ImageButtons, which unfold claim rows, are clicked.
        for (View v : views(R.id.boton)) {
            if (v instanceof ImageButton) {
                click(v);
            }
        }
    }

    @Test
    public void howRefundsWorkThenStart() {
        loginNewAccount();
        link("/consumer/refund");
        assertTrue(screen() instanceof ReembolsarCuponesPaso0ViewFragment);
        ((ViewPager) view(R.id.carrousel)).setCurrentItem(4);
        settle();
        click(R.id.link_help);
        assertTrue(texts().contains(text("viewReembolsarCuponAyudaPopUpStep4Msg")));
        // The help popup's close button is the last of the boton_cerrar views found, so the last
        // one is clicked.
        click(views(R.id.boton_cerrar).get(views(R.id.boton_cerrar).size() - 1));
        click(R.id.goToStep1);
        assertTrue(screen() instanceof ReembolsarCuponesPaso1ViewFragment);
    }

    @Test
    public void chooseCouponsToBeRefundedWithinThePoints() {
        loginNewAccount();
        link("/consumer/refund");
        click(R.id.goToStep1);
        // A new account shows 100 points available and 0 used. Adding the 1 € coffee coupon moves
        // them to 0 available and 100 used, so the detergent coupon no longer fits and raises the
        // missing-points popup, which boton2 dismisses.
        assertTrue(texts().contains(text("viewReembolsarCuponPuntosDisponiblesLabel") + "\n100\n" + text("viewReembolsarCuponPuntosLabel") + "\n0\n"));
        add("1 € de descuento en café molido");
        assertTrue(texts().contains(text("viewReembolsarCuponSummaryTitle") + "\n1 € de descuento en café molido"));
        assertTrue(texts().contains(text("viewReembolsarCuponPuntosDisponiblesLabel") + "\n0\n" + text("viewReembolsarCuponPuntosLabel") + "\n100\n"));
        assertTrue(view(R.id.goToNextStep).isEnabled());
        add("1,50 € de reembolso en detergente");
        assertTrue(texts().contains(text("viewPopUpReedemPrintCouponFaltanPuntosMsg")));
        click(R.id.boton2);

        // The second child of the first summary row removes the coffee coupon; with no coupon
        // chosen, next step is disabled again.
        click(((ViewGroup) ((ViewGroup) view(R.id.summary_container)).getChildAt(0)).getChildAt(1));
        assertFalse(view(R.id.goToNextStep).isEnabled());
    }

    @Test
    public void photographTheTicketsOrPickThemFromTheGalleryThenContinueOrCancel() throws Exception {
        chooseCoffeeToRefund();
        // Next step stays disabled until the claim has at least one ticket photo.
        assertFalse(view(R.id.goToNextStep).isEnabled());
        snapTicket();
        openCamera();
        tap(R.id.take_photo_button);
        // Stands in for a gallery picture: the file is written to the camera's cache dir, and the
        // cursor registered for the content URI returns its path for any column, so resolving the
        // picked URI leads to a real JPEG.
        File picked = new File(camera.getCacheDir(), "ticket.jpg");
        Files.write(picked.toPath(), ticket());
        Uri gallery = Uri.parse("content://gallery/images/7");
        shadowOf(camera.getContentResolver()).setCursor(gallery, new BaseCursor() {
            public boolean moveToFirst() {
                return true;
            }

            public int getColumnIndex(String column) {
                return 0;
            }

            public String getString(int column) {
                return picked.getPath();
            }
        });
        // After one shot, index 1 is the gallery item, which starts an ACTION_PICK request that is
        // answered below with the stubbed URI.
        touch(1);
        IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(gallery));
        settle();
        // 3 items: the camera shot, the gallery picture and the gallery item itself.
        assertEquals(3, strip().getAdapter().getItemCount());
        leaveCamera(R.id.goToNextStep);
        // Both photos reach the ticket step, so next step becomes enabled.
        assertEquals(2, photosListed());
        assertTrue(view(R.id.goToNextStep).isEnabled());

        snapTicket();
        openCamera();
        touch(0);
        touch(1);
        tap(R.id.goToNextStep);
        // Continue in this state leaves the camera open and shows the popup inside the camera's
        // own window, which is why texts() reads the camera's decor view.
        assertFalse(camera.isFinishing());
        assertTrue(texts(camera.getWindow().getDecorView()).contains(text("viewReembolsarCuponCamaraPopUpMsg")));
        // Cancelling returns RESULT_CANCELED, and the two photos from the first visit stay listed
        // unchanged.
        leaveCamera(R.id.goBack);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
        assertEquals(2, photosListed());

        // The first tap deletes one photo; the second targets the only one left and raises the
        // last-photo popup.
        click(views(R.id.borrar_boton).get(0));
        click(views(R.id.borrar_boton).get(0));
        assertTrue(texts().contains(text("viewPopUpReedemRefundCouponUltimaFotoMsg")));
        // Confirming with boton1 makes the app ask for the camera again, which openCamera asserts
        // through its action and request code.
        click(R.id.boton1);
        openCamera();
    }

    @Test
    public void reviewAndSendTheClaimThenItWaitsInThePiggyBank() {
        chooseCoffeeToRefund();
        photographTicket();
        click(R.id.goToNextStep);
        assertTrue(screen() instanceof ReembolsarCuponesPaso3ViewFragment);
        assertTrue(texts().contains("1 € de descuento en café molido"));
        assertEquals(1, views(R.id.photo).size());

        // The next server call fails, so sending shows the connection popup with the CONEX503
        // code; after boton1 the flow still reaches step 4 with the 1 € total.
        ILServer.failNext = true;
        click(R.id.goToNextStep);
        assertTrue(texts().contains(text("viewPopUpReedemPrintCouponConnectionMsg")));
        assertTrue(texts().contains("CONEX503"));
        click(R.id.boton1);
        assertTrue(screen() instanceof ReembolsarCuponesPaso4ViewFragment);
        assertTrue(texts().contains("1\n€\n" + text("viewReembolsarCuponFinProcesoTitulo")));

        click(R.id.boton);
        assertTrue(screen() instanceof HuchaPaso1ViewFragment);
        // The sent claim shows up as pending for 1 € in the piggy bank, and after unfolding as a
        // pending row worth 1 € and 100 points.
        assertTrue(texts().contains(text("viewHuchaPendienteReembolsarText") + " 1€"));
        unfoldClaims();
        assertTrue(texts().contains(text("viewHuchaPendientesTitulo")));
        assertTrue(texts().contains(text("viewHistoricoCuponesAhorroText") + "\n1€\n" + text("viewHistoricoCuponesPuntosText") + "\n100"));
    }

    @Test
    public void piggyBankShowsTheClaimsByState() {
        start();
        login("ana@example.org", "Secreto123");
        link("/consumer/saving");
        // The logged-in account's piggy bank shows a total of 6 € on its first-time page and again
        // after boton; the claim list has CJ9001 accepted at 6 € and also contains CJ9002.
        assertTrue(texts().contains(text("viewHuchaAyudaTitulo") + "\n6\n€\n"));
        click(R.id.boton);
        assertTrue(screen() instanceof HuchaPaso1ViewFragment);
        assertTrue(texts().contains(text("viewHuchaTitulo") + "\n6\n€\n"));
        assertTrue(texts().contains(text("viewHuchaAceptadasTitulo") + "\nRef. CJ9001\n6\n€"));
        assertTrue(texts().contains("Ref. CJ9002"));
        assertTrue(texts().contains(text("viewHuchaBotonIngreso")));
    }

    @Test
    public void transferTheBalanceOnThePaymentPage() {
        start();
        login("ana@example.org", "Secreto123");
        openPiggyBank();
        // Drains earlier started-for-result requests, so the request read after the failed call is
        // the one the payment button caused.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // earlier pages opened by the app (the brand week) are not this job's
        }
        // With the server call failing, the error popup's boton1 opens the payment web page, whose
        // url ends with the consumer C0001.
        ILServer.failNext = true;
        click(views(R.id.boton).get(0));
        assertTrue(texts().contains(text("viewPopUpSolicitarReembolsoHighCoConnectionMsg")));
        click(R.id.boton1);
        IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.garleno.bux.mobile.android.utils.webview.OPENWEBVIEW", page.intent.getAction());
        assertTrue(page.intent.getStringExtra("url").endsWith("/web/hucha?consumer=C0001"));
    }

    @Test
    public void resendARefusedClaimWithNewPhotos() {
        start();
        login("ana@example.org", "Secreto123");
        openPiggyBank();
        unfoldClaims();
        // CJ9002 is listed among the refused claims together with its refusal reason; retrying it
        // opens the retry screen with next step disabled until a photo is added.
        assertTrue(texts().contains(text("viewHuchaRechazadasTitulo") + "\nRef. CJ9002\nEl ticket no se lee bien"));
        click(R.id.reintentar_button);
        assertTrue(screen() instanceof HuchaReembolsoReintentoViewFragment);
        assertTrue(texts().contains("Ref. CJ9002"));
        assertFalse(view(R.id.goToNextStep).isEnabled());

        // Clicks the add button inside gridFotos; view(parent, child) narrows the lookup to that
        // grid.
        click(view(R.id.gridFotos, R.id.add_cupon_button));
        openCamera();
        tap(R.id.take_photo_button);
        leaveCamera(R.id.goToNextStep);
        assertEquals(1, views(R.id.borrar_boton).size());
        click(R.id.goToNextStep);
        assertTrue(screen() instanceof HuchaPaso1ViewFragment);
        // Sending the retried claim returns to the piggy bank, where CJ9002 now heads the pending
        // list.
        assertTrue(texts().contains(text("viewHuchaPendientesTitulo") + "\nRef. CJ9002"));
    }
}
