package com.garleno.bux.mobile.android.jobs;

import static com.garleno.bux.mobile.android.AppDriver.*;

import com.garleno.bux.mobile.android.ILTestRunner;
import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.activities.MainActivity;
import com.garleno.bux.mobile.android.utils.system.References;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(ILTestRunner.class)
public class Issue10ScratchTest {
    static java.io.PrintStream out;
    static void p(String s) { out.println(s); }
    static void state(String w) throws Exception {
        StringBuilder b = new StringBuilder(w + " " + screen().getClass().getSimpleName() + " ");
        for (String f : new String[]{"loaderShowing", "popUpOpen", "dialogOpen"}) {
            java.lang.reflect.Field fl = MainActivity.class.getDeclaredField(f); fl.setAccessible(true); b.append(f + "=" + fl.get(activity) + " ");
        }
        java.lang.reflect.Field st = References.class.getDeclaredField("navigationStack"); st.setAccessible(true);
        b.append(st.get(References.getInstance()));
        p(b.toString());
    }
    @Test
    public void scratch() throws Exception {
        out = new java.io.PrintStream(new java.io.FileOutputStream("/tmp/jobs10-log.txt"), true);
        start();
        login("ana@example.org", "Secreto123");
        state("home");
        org.robolectric.shadows.ShadowActivity.IntentForResult r;
        while ((r = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult()) != null) p("started " + r.requestCode + " " + r.intent + " " + r.intent.getExtras());
        click(R.id.barra_superior_boton_sesion);
        clickRow(R.id.menu_sesion, "Mi perfil");
        state("perfil");
        click(R.id.perfil_datos_personales_boton);
        state("datos");
        click(R.id.barra_superior_boton_general);
        state("arrow");
        back();
        state("back");
    }
}
