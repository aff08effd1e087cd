package com.garleno.bux.mobile.android.jobs;

import static com.garleno.bux.mobile.android.AppDriver.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garleno.bux.mobile.android.ILTestRunner;
import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.models.MenuAction;
import com.garleno.bux.mobile.android.utils.system.Language;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(ILTestRunner.class)
public class Issue15CouponsTest {

    static void menu(int button, int listId, String key) {
        click(button);
        ListView list = view(listId);
        for (int i = 0; i < list.getCount(); i++) {
            if (Language.getLocalizedString(key).equals(((MenuAction) list.getItemAtPosition(i)).getName())) {
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + key);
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

    @Test
    public void exploreDigital() {
        start();
        login("ana@example.org", "Secreto123");
        menu(R.id.barra_superior_boton_general, R.id.menu_general, "fragmentBarraSuperiorMenuGeneralCuponesDigitales");
        System.out.println("SCREEN " + screen());
        System.out.println("DTEXTS1\n" + texts());
        android.widget.Spinner sp = view(R.id.selector, R.id.selectorInput);
        System.out.println("SPIN " + sp.getAdapter() + " count=" + (sp.getAdapter()==null?-1:sp.getAdapter().getCount()) + " sel=" + sp.getSelectedItemPosition() + " enabled=" + view(R.id.button).isEnabled());
        try { click(R.id.button); } catch (Throwable t) { System.out.println("CRASH " + t); }
        System.out.println("CP " + com.garleno.bux.mobile.android.services.ProfileService.getInstance().getProfile().getCodigoPostal());
        for (com.garleno.bux.mobile.android.models.Coupon c : io.realm.Realm.x().b(com.garleno.bux.mobile.android.models.Coupon.class).findAll()) System.out.println("COUPON " + c.getCouponCode() + " order=" + c.getPosition() + " cuponazo=" + c.isEnabled() + " brand=" + c.getBrand() + " detail=" + c.isRedeemed());
        System.out.println("SCREEN " + screen());
        List<View> adds = all(R.id.add_cupon_button);
        System.out.println("ADDS " + adds.size());
        click(adds.get(0));
        System.out.println("DTEXTS2\n" + texts());
        click(R.id.goToStep3);
        System.out.println("SCREEN " + screen());
        System.out.println("DTEXTS3\n" + texts());
        click(all(R.id.button).get(0));
        System.out.println("SCREEN " + screen());
        System.out.println("DTEXTS4\n" + texts());
        click(R.id.button2);
        System.out.println("SCREEN " + screen());
        System.out.println("DTEXTS5\n" + texts());
    }

    @Test
    public void explorePrint() {
        start();
        login("ana@example.org", "Secreto123");
        menu(R.id.barra_superior_boton_sesion, R.id.menu_sesion, "fragmentBarraSuperiorMenuSesionPerfil");
        System.out.println("SCREEN " + screen());
        System.out.println("TEXTS1\n" + texts());
        menu(R.id.barra_superior_boton_general, R.id.menu_general, "fragmentBarraSuperiorMenuGeneralImprimir");
        System.out.println("SCREEN " + screen());
        List<View> adds = all(R.id.add_cupon_button);
        System.out.println("ADDS " + adds.size());
        click(adds.get(0));
        System.out.println("TEXTS2\n" + texts());
        click(R.id.goToStep2);
        System.out.println("SCREEN " + screen());
        System.out.println("TEXTS3\n" + texts());
        click(R.id.botonRedimirCupones);
        System.out.println("SCREEN " + screen());
        System.out.println("TEXTS4\n" + texts());
        click(R.id.boton1);
        System.out.println("SCREEN " + screen());
        click(R.id.barra_superior_boton_sesion);
        System.out.println("TEXTS5\n" + texts());
    }
}
