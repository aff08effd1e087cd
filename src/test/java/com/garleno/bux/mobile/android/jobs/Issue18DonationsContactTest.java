package com.garleno.bux.mobile.android.jobs;

import static com.garleno.bux.mobile.android.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.garleno.bux.mobile.android.ILTestRunner;
import com.garleno.bux.mobile.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(ILTestRunner.class)
public class Issue18DonationsContactTest {

    private static void menu(String entry) {
        click(R.id.barra_superior_boton_general);
        clickRow(R.id.menu_general, entry);
    }

    @Test
    public void explore() {
        start();
        login("ana@example.org", "Secreto123");
        menu("Sonrisa");
        System.out.println("SONRISAS " + screen() + "\n" + texts());
        click(R.id.bancoAlimentosButton);
        System.out.println("BANCO " + screen() + "\n" + texts());
        type(view(R.id.puntosEditText), "7");
        click(R.id.donationButton);
        System.out.println("ODD\n" + texts());
        type(view(R.id.puntosEditText), "10");
        click(R.id.donationButton);
        System.out.println("DONATED\n" + texts());
        click(R.id.fesbalButton);
        System.out.println("CARTA " + screen() + "\n" + texts());
        click(view(R.id.pop_up_view).findViewById(R.id.boton_cerrar));
        back();
        System.out.println("BACK1 " + screen());
        back();
        System.out.println("BACK " + screen());
        click(R.id.regalaSonrisasButton);
        System.out.println("REGALA " + screen() + "\n" + texts());
        click(R.id.colaboraPuntosButton);
        System.out.println("CONFIRM\n" + texts());
        click(R.id.boton1);
        System.out.println("REGALADO\n" + texts());
        click(view(R.id.pop_up_view).findViewById(R.id.boton_cerrar));
        click(R.id.colabora2Button);
        Intent i = shadowOf(activity).getNextStartedActivity();
        System.out.println("EURO2 " + i);
        menu("Contacto");
        System.out.println("CONTACTO " + screen() + "\n" + texts());
        click(R.id.boton_llamar);
        System.out.println("CALL " + shadowOf(activity).getNextStartedActivity());
        click(R.id.goToChat);
        System.out.println("CHAT " + shadowOf(activity).getNextStartedActivityForResult().intent.getExtras());
        click(R.id.facebook_button);
        System.out.println("FB " + shadowOf(activity).getNextStartedActivity());
        click(R.id.goToNextStep);
        System.out.println("PASO2 " + screen() + "\n" + texts());
        click(R.id.boton);
        System.out.println("EMPTY\n" + texts());
        click(view(R.id.pop_up_view).findViewById(R.id.boton_cerrar));
        ((android.widget.Spinner) view(R.id.selector_motivo, R.id.selectorInput)).setSelection(2);
        type(view(R.id.asunto, R.id.editTextInput), "Mi pedido");
        type(view(R.id.descripcion, R.id.editTextInput), "No ha llegado");
        type(view(R.id.telefono, R.id.editTextInput), "6000");
        click(R.id.boton);
        System.out.println("SHORT\n" + texts());
        click(view(R.id.pop_up_view).findViewById(R.id.boton_cerrar));
        type(view(R.id.telefono, R.id.editTextInput), "600000001");
        click(R.id.boton);
        System.out.println("SENT\n" + texts());
        click(view(R.id.pop_up_view).findViewById(R.id.boton_cerrar));
        androidx.viewpager.widget.ViewPager pager = view(R.id.carrousel);
        pager.setCurrentItem(2);
        settle();
        System.out.println("PAGER " + pager.getChildCount());
        menu("Valora la app");
        System.out.println("VALORAR " + screen() + "\n" + texts());
        click(R.id.boton_me_gusta);
        System.out.println("STORE " + shadowOf(activity).getNextStartedActivity());
        click(R.id.boton_no_me_gusta);
        System.out.println("PASO2V " + screen() + "\n" + texts());
        click(R.id.boton_email);
        System.out.println("MAIL " + shadowOf(activity).getNextStartedActivity());
    }
}
