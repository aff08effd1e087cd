/*
 * Final screen of the catalog purchase flow. It shows contact info, three step labels, a message
 * that depends on the chosen payment method, and a button that returns to the home screen.
 * onCreateView looks up each view and applies the regular or bold font. It then wires the button
 * through the shared time throttle on the main activity and fills the texts with bindTexts.
 * refresh calls bindTexts again, so a change of language updates the screen in place.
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
import com.garleno.bux.mobile.android.services.ProductService;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

import java.util.Date;

/**
 * Read-only confirmation view: it displays text and the only interaction is the button back home.
 */
public class CatalogoPaso4ViewFragment extends Fragment implements BaseInterfaceView {

    /** Componentes de la pantalla. */
    private View rootView;
    /**
     * Rendered from HTML, unlike the other texts, which are set as plain strings.
     */
    private TextView contactInfoText;
    /**
     * The three step labels read the viewCatalogoPaso2 keys, not Paso4 ones.
     */
    private TextView step1Text;
    private TextView step2Text;
    private TextView step3Text;
    /**
     * Bound to R.id.text, with the payment and footer views bound to text2 and text3.
     */
    private TextView infoText;
    private TextView paymentText;
    private TextView footerText;
    private Button actionButton;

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
        rootView = inflater.inflate(R.layout.fragment_catalogo_paso4, container, false);

        // Capturamos los componentes de la pantalla.
        contactInfoText = (TextView) rootView.findViewById(R.id.contacto_info);
        contactInfoText.setTypeface(regularFont);
        step1Text = (TextView) rootView.findViewById(R.id.texto_paso1);
        step1Text.setTypeface(regularFont);
        step2Text = (TextView) rootView.findViewById(R.id.texto_paso2);
        step2Text.setTypeface(regularFont);
        step3Text = (TextView) rootView.findViewById(R.id.texto_paso3);
        step3Text.setTypeface(regularFont);
        infoText = (TextView) rootView.findViewById(R.id.text);
        infoText.setTypeface(regularFont);
        paymentText = (TextView) rootView.findViewById(R.id.text2);
        paymentText.setTypeface(regularFont);
        footerText = (TextView) rootView.findViewById(R.id.text3);
        footerText.setTypeface(regularFont);

        actionButton = (Button) rootView.findViewById(R.id.boton);
        actionButton.setTypeface(boldFont);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long millis = (new Date()).getTime();
                long last = References.getInstance().getMainActivity().getLastActionTime();
                // Taps only act once more than Constants.timeoutMillis has passed since the last
                // recorded action, and that time is shared through the main activity.
                if (last + Constants.timeoutMillis < millis) {
                    // Registramos la época del último clic en esta función.
                    References.getInstance().getMainActivity().setLastActionTime(millis);

                    // Regresando al home.
                    References.getInstance().getMainActivity().navigateToFragment(HomeViewFragment.class.getName(), Constants.animationGoLeft);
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

    @Override
    public void onStart() {

        super.onStart();
    }

    /**
     * Actualiza los literales de la pantalla.
     */
    private void bindTexts() {

        // One try covers every assignment, so the first failure skips the rest. For example, if
        // getPaymentMethod returned null, equals would throw, and the payment, footer and button
        // texts would keep their layout values.
        try {
            // Guardando los valores.
            contactInfoText.setText(Html.fromHtml(Language.getLocalizedString("viewCatalogoPaso2ContactoInfo")));
            step1Text.setText(Language.getLocalizedString("viewCatalogoPaso2TextoPaso1"));
            step2Text.setText(Language.getLocalizedString("viewCatalogoPaso2TextoPaso2"));
            step3Text.setText(Language.getLocalizedString("viewCatalogoPaso2TextoPaso3"));
            infoText.setText(Language.getLocalizedString("viewCatalogoPaso4Text1"));

            // Servicios.
            ProductService service = ProductService.getInstance();
            // Read from the ProductService singleton, so it reflects whatever payment method was
            // chosen earlier in the flow.
            String paymentMethod = service.getPaymentMethod();
            // Only Constants.paymentRefund selects the refund text; any other method gets the card
            // text.
            if (paymentMethod.equals(Constants.paymentRefund)) {
                paymentText.setText(Language.getLocalizedString("viewCatalogoPaso4Text2Reembolso"));
            } else {
                paymentText.setText(Language.getLocalizedString("viewCatalogoPaso4Text2Tarjeta"));
            }
            footerText.setText(Language.getLocalizedString("viewCatalogoPaso4Text3"));
            // The button label is set last, so it is the first value lost if anything above it
            // throws.
            actionButton.setText(Language.getLocalizedString("viewCatalogoPaso4Boton"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refresh() {

        // Re-reads every localized string and the current payment method, making this screen
        // follow language changes without rebuilding the view.
        this.bindTexts();
    }
}
