/*
 * Binds cart products from a Realm result list to rows, with one of two layouts chosen by
 * readOnly. A read-only row shows a quantity label, while an editable row shows plus and minus
 * buttons that call ProductService. Each row is filled with image, name, price and cashback amount
 * from the product at its position. Whenever a drawn row's height differs from the last one
 * recorded, the new height is reported to the ProductInterfaceView passed in.
 */
package com.garleno.bux.mobile.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.interfaces.view.ProductInterfaceView;
import com.garleno.bux.mobile.android.models.Product;
import com.garleno.bux.mobile.android.services.ProductService;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;
import com.squareup.picasso.Picasso;

import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;

public class ProductCartArrayAdapter extends RealmBaseAdapter<Product> {

    /**
     * Fixed at construction, so every recycled view was inflated from the same layout and the view
     * lookups below match it.
     */
    private boolean readOnly = false;
    /**
     * Last height reported to productInterface; it starts at 0, so the first row drawn with a
     * non-zero height triggers a report.
     */
    private int measuredHeight = 0;
    private ProductInterfaceView productInterface;

    public ProductCartArrayAdapter(Context context, RealmResults<Product> optionsList, boolean readOnly, ProductInterfaceView productInterface) {
        super(context, optionsList);
        this.readOnly = readOnly;
        this.productInterface = productInterface;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            if (readOnly) {
                convertView = inflater.inflate(R.layout.product_checkout_elemento_listado2, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.product_checkout_elemento_listado, parent, false);
            }

            final View measuredView = convertView;
            convertView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Pre-draw runs before every frame, so comparing with the stored height keeps
                    // onHeightChanged to real changes; all rows share the field, so rows of
                    // different heights each report when drawn one after another.
                    if (measuredView.getMeasuredHeight() != measuredHeight) {
                        measuredHeight = measuredView.getMeasuredHeight();
                        productInterface.onHeightChanged(measuredHeight);
                    }
                    return true;
                }
            });
        }

        Typeface typeBold = References.getInstance().getBoldTypeface();
        Typeface typeItalic = References.getInstance().getItalicTypeface();

        final Product item = getItem(position);

        final ImageView imagen = (ImageView)convertView.findViewById(R.id.imagen);
        // CENTER_INSIDE is reset first because a recycled view may still carry CENTER_CROP from an
        // earlier image; a loaded image is then cropped to fill and the error drawable centred,
        // and if building the request throws, no_pic is set directly.
        imagen.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        try {
            Picasso
                    .with(References.getInstance().getMainActivity().getApplicationContext())
                    .load(item.getImageUrl())
                    .error(R.drawable.no_pic)
                    .placeholder(R.drawable.loader)
                    .into(imagen, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            imagen.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }

                        @Override
                        public void onError() {
                            imagen.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }
                    });
        } catch (Exception e) {
            imagen.setImageResource(R.drawable.no_pic);
        }

        TextView title = (TextView)convertView.findViewById(R.id.title);
        title.setTypeface(typeItalic);
        title.setText(item.getName());

        TextView puntosValue = (TextView)convertView.findViewById(R.id.puntos_value);
        puntosValue.setTypeface(typeItalic);
        // Same formatting as the catalogue rows: two decimals, comma separator, trailing ",00"
        // removed.
        String stringValueLabel = String.format( "%.2f", item.getPrice() ).replace(".", ",");
        if (stringValueLabel.substring(stringValueLabel.length()-3).equals(",00")) {
            stringValueLabel = stringValueLabel.substring(0,stringValueLabel.length()-3);
        }
        puntosValue.setText(stringValueLabel);

        TextView puntosLabel = (TextView)convertView.findViewById(R.id.puntos_label);
        puntosLabel.setTypeface(typeItalic);
        puntosLabel.setText(Language.getLocalizedString("viewCatalogoPaso1Puntos").toUpperCase());

        TextView gastosEnvioLabel = (TextView)convertView.findViewById(R.id.gastos_envio_label);
        gastosEnvioLabel.setTypeface(typeItalic);
        gastosEnvioLabel.setText(Language.getLocalizedString("viewCatalogoPaso2TextoGastosEnvio"));

        TextView gastosEnvioValue = (TextView)convertView.findViewById(R.id.gastos_envio_value);
        gastosEnvioValue.setTypeface(typeBold);
        // The cashback amount is formatted the same way and suffixed with €, so 3.5 becomes
        // "3,50€" and 4.0 becomes "4€".
        String stringTaxValueLabel = String.format("%.2f", item.getCashbackAmount()).replace(".", ",");
        if (stringTaxValueLabel.substring(stringTaxValueLabel.length()-3).equals(",00")) {
            stringTaxValueLabel = stringTaxValueLabel.substring(0, stringTaxValueLabel.length()-3);
        }
        gastosEnvioValue.setText(stringTaxValueLabel+"€");

        //Texto unidades
        TextView unidadesLabel = (TextView)convertView.findViewById(R.id.unidades_label);
        unidadesLabel.setTypeface(typeItalic);

        //Contenedor valor unidades y boton + -
        RelativeLayout unidadesContainer = (RelativeLayout)convertView.findViewById(R.id.unidades_container);

        // Read-only rows show the quantity followed by the singular string when it is 1 and the
        // plural string otherwise, with the button container hidden; editable rows do the
        // opposite.
        if (readOnly) {
            unidadesLabel.setVisibility(View.VISIBLE);
            unidadesContainer.setVisibility(View.GONE);

            String unidades = Language.getLocalizedString("viewCatalogoPaso1Unities");
            if (item.getQuantity() == 1) {
                unidades = Language.getLocalizedString("viewCatalogoPaso1Unity");
            }
            unidadesLabel.setText(item.getQuantity() + " " + unidades);

        } else {
            unidadesLabel.setVisibility(View.GONE);
            unidadesContainer.setVisibility(View.VISIBLE);

            Button botonRestar = (Button)convertView.findViewById(R.id.boton_restar);
            botonRestar.setTypeface(typeBold);
            // Minus and plus call ProductService directly with no debounce, and are rebound on
            // every bind so a recycled view acts on its current product.
            botonRestar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductService.getInstance().removeProductFromCart(item.getProductCode());
                }
            });

            Button botonSumar = (Button)convertView.findViewById(R.id.boton_sumar);
            botonSumar.setTypeface(typeBold);
            botonSumar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductService.getInstance().addProductToCart(item.getProductCode());
                }
            });

            TextView valorUnidades = (TextView)convertView.findViewById(R.id.unidades_value);
            valorUnidades.setTypeface(typeItalic);
            valorUnidades.setText(""+item.getQuantity());

            //Controlar habilitado deshabilitado del "+"
            botonSumar.setEnabled(true);
            // Plus is enabled unless the quantity equals a positive stock, maxByConsumer or
            // maxUnits, e.g. maxUnits 2 with quantity 2 disables it; minus has no such check.
            if (item.getStock() > 0 && item.getStock() == item.getQuantity()) {
                botonSumar.setEnabled(false);
            }
            if (item.getMaxByConsumer() > 0 && item.getMaxByConsumer() == item.getQuantity()) {
                botonSumar.setEnabled(false);
            }
            if (item.getMaxUnits() > 0 && item.getMaxUnits() == item.getQuantity()) {
                botonSumar.setEnabled(false);
            }
        }

        return convertView;
    }
}
