/*
 * Shows one help text chosen by the product id stored in References, plus a button that goes back.
 * onCreateView inflates the layout, applies the shared fonts, wires the button and then calls
 * bindTexts, so the fields must be assigned before bindTexts runs. The button checks the last
 * action time kept on the main activity, so rapid taps across screens share one throttle.
 */
package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.view.BaseInterfaceView;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

import java.util.Date;

/**
 * Help screen whose content depends entirely on References.getSelectedProductId at the time the
 * view is built.
 */
public class CatalogoAyudaViewFragment extends Fragment implements BaseInterfaceView {

    /** Componentes de la pantalla. */
    private View rootView;
    /**
     * Body view that receives the help text as rendered HTML.
     */
    private TextView text;
    /**
     * Back button whose label also comes from the localized strings.
     */
    private Button boton;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Cargamos las fuentes.
        Typeface regularFont = References.getInstance().getRegularTypeface();
        Typeface boldFont = References.getInstance().getBoldTypeface();

        // Obtenemos de referencia la vista.
        rootView = inflater.inflate(R.layout.fragment_catalogo_ayuda, container, false);

        // Capturamos los componentes de la pantalla.
        text = (TextView) rootView.findViewById(R.id.text);
        text.setTypeface(regularFont);
        boton = (Button) rootView.findViewById(R.id.boton);
        boton.setTypeface(boldFont);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Current wall-clock time in milliseconds, compared against the last action time
                // stored on the main activity.
                long millis = (new Date()).getTime();
                long last = References.getInstance().getMainActivity().getLastActionTime();
                // The strict comparison ignores taps until more than Constants.timeoutMillis has
                // passed. For example, with a last action at 1000 and a timeout of 500, a tap at
                // 1400 does nothing and a tap at 1600 goes back.
                if (last + Constants.timeoutMillis < millis) {
                    // Registramos la época del último clic en esta función.
                    References.getInstance().getMainActivity().setLastActionTime(millis);

                    // The time is recorded before going back, so a second tap that arrives during
                    // the transition is rejected by the check above.
                    References.getInstance().getMainActivity().handleBackPress();
                }
            }
        });

        // Llamamos al método de carga.
        this.bindTexts();

        // Retornamos la referencia.
        return rootView;
    }

    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Actualiza los literales de la pantalla.
     */
    private void bindTexts() {

        // Reescribimos la cadena del botón.
        String boton = Language.getLocalizedString("viewCatalogoAyudaBoton");
        // The local variable is also called boton, so the field has to be reached through this.
        this.boton.setText(boton);

        // ¿Qué id se seleccionó?
        String id = References.getInstance().getSelectedProductId();

        // Asignamos el texto apropiado.
        if (id.equals(Constants.catalogHelpHowToBuy)) {
            // Each branch calls equals on id, so a null selected id throws here. An id matching
            // none of the four constants leaves the text from the layout.
            String texto = Language.getLocalizedString("viewCatalogoAyudaComoComprar");
            // fromHtml renders the markup in the localized string instead of showing the tags.
            this.text.setText(Html.fromHtml(texto));
        } else if (id.equals(Constants.catalogHelpPayment)) {
            String texto = Language.getLocalizedString("viewCatalogoAyudaPago");
            this.text.setText(Html.fromHtml(texto));
        } else if (id.equals(Constants.catalogHelpShipping)) {
            String texto = Language.getLocalizedString("viewCatalogoAyudaEnvio");
            this.text.setText(Html.fromHtml(texto));
        } else if (id.equals(Constants.catalogHelpReturns)) {
            String texto = Language.getLocalizedString("viewCatalogoAyudaDevoluciones");
            this.text.setText(Html.fromHtml(texto));
        }
    }

    /**
     * Empty, so the texts set by bindTexts stay as they are until the view is created again.
     */
    @Override
    public void refresh() {

    }
}
