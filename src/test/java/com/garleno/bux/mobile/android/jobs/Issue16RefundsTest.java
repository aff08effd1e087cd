package com.garleno.bux.mobile.android.jobs;

import static com.garleno.bux.mobile.android.AppDriver.*;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.garleno.bux.mobile.android.ILTestRunner;
import com.garleno.bux.mobile.android.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import static org.robolectric.Shadows.shadowOf;

@RunWith(ILTestRunner.class)
@Config(shadows = Issue16RefundsTest.TicketCamera.class)
public class Issue16RefundsTest {

    /** The phone's camera: Robolectric's, handing over the picture the test holds up to it. */
    @Implements(android.hardware.Camera.class)
    public static class TicketCamera extends ShadowCamera {
        static byte[] picture;

        @Implementation
        protected void takePicture(android.hardware.Camera.ShutterCallback shutter, android.hardware.Camera.PictureCallback raw, android.hardware.Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(picture, null);
        }
    }

    static byte[] ticket() throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(120, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    static List<View> all(int id) {
        List<View> out = new ArrayList<>();
        collectAll(activity.getWindow().getDecorView(), id, out);
        return out;
    }

    static void collectAll(View v, int id, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectAll(((ViewGroup) v).getChildAt(i), id, out);
    }

    static void link(String path) {
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("acmeappes://acme-es.example" + path)));
        settle();
    }

    @Test
    public void exploreRefund() throws Exception {
        start();
        login("ana@example.org", "Secreto123");
        link("/consumer/refund");
        System.out.println("SCREEN " + screen());
        System.out.println("RTEXTS1\n" + texts());
        click(R.id.goToStep1);
        System.out.println("SCREEN " + screen());
        System.out.println("RTEXTS2\n" + texts());
        List<View> adds = all(R.id.add_cupon_button);
        System.out.println("ADDS " + adds.size());
        click(adds.get(0));
        System.out.println("RTEXTS3\n" + texts());
        click(R.id.goToNextStep);
        System.out.println("SCREEN " + screen());
        System.out.println("RTEXTS4\n" + texts());
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        click(all(R.id.sacar_foto_boton).get(0));
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        System.out.println("ASKED " + asked.intent + " " + asked.requestCode);
        com.garleno.bux.mobile.android.activities.CashBackCameraActivity cam = Robolectric.buildActivity(com.garleno.bux.mobile.android.activities.CashBackCameraActivity.class, new Intent(asked.intent)).setup().get();
        android.view.SurfaceView surface = cam.findViewById(R.id.surface);
        cam.surfaceCreated(surface.getHolder());
        cam.surfaceChanged(surface.getHolder(), 0, 480, 800);
        TicketCamera.picture = ticket();
        cam.findViewById(R.id.take_photo_button).performClick();
        settle();
        System.out.println("CAMTEXTS finishing=" + cam.isFinishing());
        androidx.recyclerview.widget.RecyclerView strip = cam.findViewById(R.id.listado);
        System.out.println("STRIP " + strip.getAdapter().getItemCount() + " children=" + strip.getChildCount());
        cam.findViewById(R.id.goToNextStep).performClick();
        settle();
        System.out.println("CAM finishing=" + cam.isFinishing() + " result=" + shadowOf(cam).getResultCode());
        shadowOf(activity).receiveResult(asked.intent, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
        settle();
        System.out.println("SCREEN " + screen());
        System.out.println("RTEXTS5\n" + texts());
        click(R.id.goToNextStep);
        System.out.println("SCREEN " + screen());
        System.out.println("RTEXTS6\n" + texts());
        click(R.id.goToNextStep);
        System.out.println("SCREEN " + screen());
        System.out.println("RTEXTS7\n" + texts());
        click(R.id.boton);
        System.out.println("SCREEN " + screen());
        System.out.println("RTEXTS8\n" + texts());
        try { click(all(R.id.goToStep1).get(0)); } catch (Throwable t) { t.printStackTrace(); }
        System.out.println("SCREEN " + screen());
        System.out.println("RTEXTS9\n" + texts());
    }
}
