package com.garleno.bux.mobile.android.jobs;

import static com.garleno.bux.mobile.android.AppDriver.*;
import static org.junit.Assert.*;

import android.widget.ListView;

import com.garleno.bux.mobile.android.ILTestRunner;
import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.activities.CatalogoPaso1ViewFragment;
import com.garleno.bux.mobile.android.models.MenuAction;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Issue 14: catalogue, cart, checkout and payment, points-only products. */
@RunWith(ILTestRunner.class)
public class Issue14CatalogueTest {

    /** Taps the entry of the top bar's general menu whose name is given. */
    private static void menu(String name) {
        ListView list = view(R.id.menu_general);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuAction) list.getAdapter().getItem(i)).getName().equals(name)) {
                activity.setLastActionTime(0);
                list.performItemClick(list, i, i);
                settle();
                return;
            }
        }
        fail("no menu entry " + name);
    }

    private static java.util.List<String> entries() {
        ListView list = view(R.id.menu_general);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((MenuAction) list.getAdapter().getItem(i)).getName().trim());
        }
        return names;
    }

    @Test
    public void categoriesAppearInTheMenusAfterLogin() {
        start();
        login("ana@example.org", "Secreto123");
        long t0 = System.currentTimeMillis();
        click(R.id.barra_superior_boton_general);
        menu("Catálogo");
        assertEquals("[Inicio, Cupones digitales, Cupones para imprimir, Promociones, Catálogo, Hogar, Ocio, Tecnología]", entries().subList(0, 8).toString());
        org.robolectric.shadows.ShadowLog.stream = System.out;
        System.out.println("MARK");
        menu("Hogar");
        assertTrue(screen() instanceof CatalogoPaso1ViewFragment);
        System.out.println("SCREEN " + screen() + (System.currentTimeMillis() - t0) + "\n" + texts());
    }
}
