/*
 * Binds a live Realm list of products to catalogue rows, sizing images and text from the screen
 * width read once in the constructor. Each getView call fills a row from the product at that
 * position: image, tag badge, star rating, name, price and an action button whose label, enabled
 * state and click handler depend on product type and allowAdd. Row clicks and most buttons share a
 * debounce window kept on the main activity through References. Accepted clicks lead either to
 * ProductService calls or to the product detail fragment, after the product is stored in
 * References. The height of the row drawn most recently is kept for getMeasuredHeight.
 */
package com.garleno.bux.mobile.android.adapters;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.activities.ProductoDetalleViewFragment;
import com.garleno.bux.mobile.android.interfaces.view.ProductInterfaceView;
import com.garleno.bux.mobile.android.models.Product;
import com.garleno.bux.mobile.android.services.ProductService;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.view.PixelUtil;
import com.squareup.picasso.Picasso;

import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;

import java.util.Date;

public class ProductArrayAdapter extends RealmBaseAdapter<Product> {

    /**
     * Width in pixels of the default display, read once when the adapter is built; every image,
     * name and panel size in getView derives from it, so rows keep the width seen at construction.
     */
    private int screenWidth = 0;
    /**
     * When true rows use the full screen width and larger name text; when false they use the
     * narrower fractions computed in getView.
     */
    private boolean wideLayout = false;
    /**
     * Only when false does a PRODUCTO_NORMAL product get the add-to-cart button; otherwise, and
     * for every other product type, the button leads to the detail screen.
     */
    private boolean allowAdd = true;
    private ProductService productService;
    private ProductInterfaceView productInterface;
    /**
     * Height of whichever row ran its pre-draw listener last; it is 0 until a row is drawn, and
     * rows of different heights overwrite each other.
     */
    private int measuredHeight = 0;

    public ProductArrayAdapter (Context context, RealmResults<Product> optionsList, boolean wideLayout, boolean allowAdd, ProductInterfaceView productInterface) {
        super(context, optionsList);

        // The display comes from the main activity held by References, not from the context passed
        // in, so that activity must already be registered when the adapter is created.
        Display display = ((WindowManager) References.getInstance().getMainActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        // getSize is tried first; where that method does not exist, the NoSuchMethodError falls
        // back to the older width and height getters.
        try {
            display.getSize(size);
        } catch (NoSuchMethodError noMethod){
            size.x = display.getWidth();  // deprecated
            size.y = display.getHeight();  // deprecated
        }
        screenWidth = size.x;
        this.wideLayout = wideLayout;
        this.allowAdd = allowAdd;

        this.productInterface = productInterface;
        this.productService = ProductService.getInstance();
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is given, so the pre-draw listener is
        // attached once per inflated view and recycling does not stack listeners.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.product_elemento_listado, parent, false);

            final View measuredView = convertView;
            convertView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Runs before every draw of this row and records its current height; returning
                    // true lets the draw go ahead.
                    measuredHeight = measuredView.getMeasuredHeight();
                    return true;
                }
            });
        }

        Typeface typeBold = References.getInstance().getBoldTypeface();
        Typeface typeItalic = References.getInstance().getItalicTypeface();

        // Image height keeps a 876 by 498 ratio over the row width minus dpToPx of 10. With
        // screenWidth 1080 in narrow mode, 1080/5*4 is 864; if dpToPx returns 30 that leaves 834,
        // and 834*498/876 truncates to 474. All of this is integer arithmetic, so the division
        // truncates before Math.round sees the value.
        int imagenHeight = Math.round((((wideLayout ? screenWidth : screenWidth/5*4)-PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(),10))*498)/876); //ancho x alto imagen producto
        final Product product = getItem(position);

        RelativeLayout productoInfo = (RelativeLayout) convertView.findViewById(R.id.producto_info);
        RelativeLayout productoReintentar = (RelativeLayout) convertView.findViewById(R.id.producto_reintentar);
        // The retry panel is sized to the image height plus dpToPx of 222; requestLayout makes the
        // new height take effect on the recycled or new view.
        productoReintentar.getLayoutParams().height = PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(),222)+imagenHeight;
        productoReintentar.requestLayout();
        // The panel shows when the product reports isVisible and is removed from layout otherwise;
        // both cases are set because the view may be recycled from another product.
        if (product.isVisible()) {
            productoReintentar.setVisibility(View.VISIBLE);
        } else {
            productoReintentar.setVisibility(View.GONE);
        }

        Button reintentarButton = (Button)convertView.findViewById(R.id.reintentar_button);
        reintentarButton.setTypeface(typeBold);
        reintentarButton.setText(Language.getLocalizedString("viewCatalogoPaso1ReintentarButton"));
        reintentarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click passes only when more than Constants.timeoutMillis have elapsed since
                // the last action time stored on the main activity; that time is shared with the
                // other handlers here, so one accepted tap blocks the others for the same window.
                // An accepted click asks ProductService to discard this product.
                long lastClick = new Date().getTime();
                if (References.getInstance().getMainActivity().getLastActionTime()+ Constants.timeoutMillis < lastClick) {
                    References.getInstance().getMainActivity().setLastActionTime(lastClick);
                    ProductService.getInstance().discardProduct(product.getProductCode());
                }
            }
        });

        //DETALLE
        productoInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                long lastClick = new Date().getTime();
                if (References.getInstance().getMainActivity().getLastActionTime()+ Constants.timeoutMillis < lastClick) {
                    References.getInstance().getMainActivity().setLastActionTime(lastClick);

                    // Grows the tapped row from 75% to full size around its centre over 200 ms;
                    // tracking and navigation wait for onAnimationEnd, so the effect finishes
                    // first.
                    Animation zoom = new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    zoom.setDuration(200);
                    zoom.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The product type picks the list name sent to trackProductList, with
                            // any type other than PRODUCTO_NORMAL counted as the discount list;
                            // the product is then stored in References before the detail fragment
                            // is opened.
                            if (product.getProductType().equals("PRODUCTO_NORMAL")) {
                                productService.trackProductList(product, "Originales de Marca Ejemplo");
                            } else {
                                productService.trackProductList(product, "Descuentos exclusivos");
                            }

                            References.getInstance().addProduct(product);
                            References.getInstance().getMainActivity().navigateToFragment(ProductoDetalleViewFragment.class.getName(), Constants.animationGoRight);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    v.startAnimation(zoom);
                }
            }
        });


        //IMAGEN
        final ImageView logoImage = (ImageView)productoInfo.findViewById(R.id.logo_product);
        logoImage.setVisibility(View.VISIBLE);
        logoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Logo width is half the screen in wide mode and a quarter otherwise, by integer division:
        // 1080 gives 540 or 270.
        if (wideLayout) {
            logoImage.getLayoutParams().width = Math.round(screenWidth/2);
        } else {
            logoImage.getLayoutParams().width = Math.round(screenWidth/4);
        }
        logoImage.requestLayout();
        // Picasso shows the loader placeholder while fetching product.getDetail() into the logo;
        // on failure, or if building the request throws, the logo is hidden. Visibility is reset
        // to VISIBLE above, so a recycled row hidden by an earlier failure shows again.
        try {
            Picasso
                    .with(References.getInstance().getMainActivity().getApplicationContext())
                    .load(product.getDetail())
                    .error(R.drawable.no_pic)
                    .placeholder(R.drawable.loader)
                    .into(logoImage, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            logoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }

                        @Override
                        public void onError() {
                            logoImage.setVisibility(View.GONE);
                        }
                    });
        } catch (Exception e) {
            logoImage.setVisibility(View.GONE);
        }

        ImageView mosca = (ImageView)convertView.findViewById(R.id.mosca);
        // The badge follows the product tag and its image the app language: only "es" and "ca" set
        // an image, so for another language the badge is shown with whatever image the view
        // already had. A tag matching none of the five constants hides the badge.
        if (product.getTag().equals(Constants.filterNew)) {
            if (References.getInstance().getLanguage().equals("es")) {
                mosca.setImageResource(R.drawable.mosca_nuevo_es);
            } else if (References.getInstance().getLanguage().equals("ca")) {
                mosca.setImageResource(R.drawable.mosca_nuevo_ca);
            }
            mosca.setVisibility(View.VISIBLE);
        } else if (product.getTag().equals(Constants.filterLastStock)) {
            if (References.getInstance().getLanguage().equals("es")) {
                mosca.setImageResource(R.drawable.mosca_ultimas_es);
            } else if (References.getInstance().getLanguage().equals("ca")) {
                mosca.setImageResource(R.drawable.mosca_ultimas_ca);
            }
            mosca.setVisibility(View.VISIBLE);
        } else if (product.getTag().equals(Constants.filterWithoutShipping)) {
            if (References.getInstance().getLanguage().equals("es")) {
                mosca.setImageResource(R.drawable.mosca_envio_es);
            } else if (References.getInstance().getLanguage().equals("ca")) {
                mosca.setImageResource(R.drawable.mosca_envio_ca);
            }
            mosca.setVisibility(View.VISIBLE);
        } else if (product.getTag().equals(Constants.filterHalfPoints)) {
            if (References.getInstance().getLanguage().equals("es")) {
                mosca.setImageResource(R.drawable.mosca_mitad_es);
            } else if (References.getInstance().getLanguage().equals("ca")) {
                mosca.setImageResource(R.drawable.mosca_mitad_ca);
            }
            mosca.setVisibility(View.VISIBLE);
        } else if (product.getTag().equals(Constants.filterSpecialPrice)) {
            if (References.getInstance().getLanguage().equals("es")) {
                mosca.setImageResource(R.drawable.mosca_liquidacion_es);
            } else if (References.getInstance().getLanguage().equals("ca")) {
                mosca.setImageResource(R.drawable.mosca_liquidacion_ca);
            }
            mosca.setVisibility(View.VISIBLE);
        } else {
            mosca.setVisibility(View.GONE);
        }

        final ImageView imagen = (ImageView)productoInfo.findViewById(R.id.imagen);
        imagen.setVisibility(View.VISIBLE);
        // A loaded image is cropped to fill, while the error drawable is centred without cropping;
        // if building the request throws, the loader drawable is shown instead.
        try {
            Picasso
                    .with(References.getInstance().getMainActivity().getApplicationContext())
                    .load(product.getImageUrl())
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
            imagen.setImageResource(R.drawable.loader);
        }

        // Height uses the ratio computed at the top of getView, so the image and retry panel stay
        // in step.
        imagen.getLayoutParams().height = imagenHeight;
        imagen.requestLayout();

        ImageView estrella1 = (ImageView)productoInfo.findViewById(R.id.estrella1);
        ImageView estrella2 = (ImageView)productoInfo.findViewById(R.id.estrella2);
        ImageView estrella3 = (ImageView)productoInfo.findViewById(R.id.estrella3);
        ImageView estrella4 = (ImageView)productoInfo.findViewById(R.id.estrella4);
        ImageView estrella5 = (ImageView)productoInfo.findViewById(R.id.estrella5);
        // Stars fill by bands of one: below 1 all grey, each further band lights one more star,
        // and 5 or above lights all five; a rating of 3.7 falls in the 3-to-4 band and shows three
        // blue stars.
        if (product.getRating() < 1) {
            estrella1.setImageResource(R.drawable.estrella_gris);
            estrella2.setImageResource(R.drawable.estrella_gris);
            estrella3.setImageResource(R.drawable.estrella_gris);
            estrella4.setImageResource(R.drawable.estrella_gris);
            estrella5.setImageResource(R.drawable.estrella_gris);
        } else if (product.getRating() >= 1 && product.getRating() < 2) {
            estrella1.setImageResource(R.drawable.estrella_azul);
            estrella2.setImageResource(R.drawable.estrella_gris);
            estrella3.setImageResource(R.drawable.estrella_gris);
            estrella4.setImageResource(R.drawable.estrella_gris);
            estrella5.setImageResource(R.drawable.estrella_gris);
        } else if (product.getRating() >= 2 && product.getRating() < 3) {
            estrella1.setImageResource(R.drawable.estrella_azul);
            estrella2.setImageResource(R.drawable.estrella_azul);
            estrella3.setImageResource(R.drawable.estrella_gris);
            estrella4.setImageResource(R.drawable.estrella_gris);
            estrella5.setImageResource(R.drawable.estrella_gris);
        } else if (product.getRating() >= 3 && product.getRating() < 4) {
            estrella1.setImageResource(R.drawable.estrella_azul);
            estrella2.setImageResource(R.drawable.estrella_azul);
            estrella3.setImageResource(R.drawable.estrella_azul);
            estrella4.setImageResource(R.drawable.estrella_gris);
            estrella5.setImageResource(R.drawable.estrella_gris);
        } else if (product.getRating() >= 4 && product.getRating() < 5) {
            estrella1.setImageResource(R.drawable.estrella_azul);
            estrella2.setImageResource(R.drawable.estrella_azul);
            estrella3.setImageResource(R.drawable.estrella_azul);
            estrella4.setImageResource(R.drawable.estrella_azul);
            estrella5.setImageResource(R.drawable.estrella_gris);
        } else {
            estrella1.setImageResource(R.drawable.estrella_azul);
            estrella2.setImageResource(R.drawable.estrella_azul);
            estrella3.setImageResource(R.drawable.estrella_azul);
            estrella4.setImageResource(R.drawable.estrella_azul);
            estrella5.setImageResource(R.drawable.estrella_azul);
        }

        TextView nombre = (TextView)productoInfo.findViewById(R.id.nombre_value);
        nombre.setTypeface(typeItalic);
        nombre.setText(product.getName());
        int anchura;
        float tamTextoSp;
        // The name field gets the whole screen width or half of it, minus dpToPx of 90 in both
        // cases; the text size is 14.4 or 12, applied in dip units through COMPLEX_UNIT_DIP.
        if (wideLayout) {
            anchura = (screenWidth)-PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(),90);
            tamTextoSp = (float)14.4;
        } else {
            anchura = (screenWidth/2)-PixelUtil.dpToPx(References.getInstance().getMainActivity().getApplicationContext(),90);
            tamTextoSp = (float)12.0;
        }
        nombre.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tamTextoSp);
        nombre.getLayoutParams().width = anchura;
        nombre.requestLayout();

        TextView puntosValue = (TextView)productoInfo.findViewById(R.id.puntos_value);
        puntosValue.setTypeface(typeItalic);
        // The price is formatted with two decimals in the default locale, any dot turned into a
        // comma, and a trailing ",00" dropped: 12.0 shows as "12", 12.5 as "12,50". %.2f yields at
        // least four characters, so taking the last three stays in range.
        String stringValueLabel = String.format( "%.2f", product.getPrice() ).replace(".", ",");
        if (stringValueLabel.substring(stringValueLabel.length()-3).equals(",00")) {
            stringValueLabel = stringValueLabel.substring(0,stringValueLabel.length()-3);
        }
        puntosValue.setText(stringValueLabel);

        TextView puntosLabel = (TextView)productoInfo.findViewById(R.id.puntos_label);
        puntosLabel.setTypeface(typeItalic);
        puntosLabel.setText(Language.getLocalizedString("viewCatalogoPaso1Puntos").toUpperCase());

        final Button addRemoveButton = (Button)productoInfo.findViewById(R.id.addremove_product_button);
        addRemoveButton.setTypeface(typeBold);
        addRemoveButton.setVisibility(View.VISIBLE);

        // Both branches start the button disabled, and a disabled button does not deliver clicks,
        // so the featured and available checks below decide whether its listener can fire.
        if (product.getProductType().equals("PRODUCTO_NORMAL") && !allowAdd) {
            addRemoveButton.setText(Language.getLocalizedString("viewCatalogoPaso1AddProduct"));
            addRemoveButton.setBackgroundResource(R.drawable.boton_azul_claro);
            addRemoveButton.setEnabled(false);

            addRemoveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long lastClick = new Date().getTime();
                    if (References.getInstance().getMainActivity().getLastActionTime()+ Constants.timeoutMillis < lastClick) {
                        References.getInstance().getMainActivity().setLastActionTime(lastClick);

                        // The circle is placed at the button's horizontal centre and half its
                        // height above its top edge, in screen coordinates, before the product is
                        // added to the cart.
                        int[] location = new int[2];
                        addRemoveButton.getLocationOnScreen(location);
                        References.getInstance().getMainActivity().addCircleAt(location[0] + addRemoveButton.getMeasuredWidth()/2, location[1] - addRemoveButton.getMeasuredHeight()/2);

                        ProductService.getInstance().addProductToCart(product.getProductCode());
                    }
                }
            });

            //Controlar habilitado deshabilitado "Add"
            if (product.isFeatured() && product.isAvailable()) {
                addRemoveButton.setEnabled(true);
                if (product.getStock() > 0 && product.getStock() == product.getQuantity()) {
                    addRemoveButton.setEnabled(false);
                }
                if (product.getMaxByConsumer() > 0 && product.getMaxByConsumer() == product.getQuantity()) {
                    addRemoveButton.setEnabled(false);
                }
                if (product.getMaxUnits() > 0 && product.getMaxUnits() == product.getQuantity()) {
                    addRemoveButton.setEnabled(false);
                }
                // Binding the row also corrects the cart: a product with quantity above 0 and
                // stock 0 is discarded, and one whose quantity exceeds any positive limit is
                // clamped, e.g. stock 2 with quantity 3. These service calls run each time the row
                // is bound.
                if (product.getQuantity() > 0 && product.getStock() == 0) {
                    ProductService.getInstance().discardProduct(product.getProductCode());
                } else if ((product.getQuantity() > 0 && product.getStock() > 0 && product.getStock() < product.getQuantity()) ||
                        (product.getQuantity() > 0 && product.getMaxByConsumer() > 0 && product.getMaxByConsumer() < product.getQuantity()) ||
                        (product.getQuantity() > 0 && product.getMaxUnits() > 0 && product.getMaxUnits() < product.getQuantity())) {
                    ProductService.getInstance().clampProductQuantity(product.getProductCode());
                }
            }
        } else {
            addRemoveButton.setText(Language.getLocalizedString("viewCatalogoPaso1GoDetail"));
            addRemoveButton.setBackgroundResource(R.drawable.boton_azul_claro);
            addRemoveButton.setEnabled(false);

            addRemoveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long lastClick = new Date().getTime();
                    // Uses the same shared debounce check as the other handlers before tracking
                    // and opening the detail screen.
                    if (References.getInstance().getMainActivity().getLastActionTime()+ Constants.timeoutMillis < lastClick) {
                        if (product.getProductType().equals("PRODUCTO_NORMAL")) {
                            productService.trackProductList(product, "Originales de Marca Ejemplo");
                        } else {
                            productService.trackProductList(product, "Descuentos exclusivos");
                        }

                        References.getInstance().addProduct(product);
                        References.getInstance().getMainActivity().navigateToFragment(ProductoDetalleViewFragment.class.getName(), Constants.animationGoRight);
                    }
                }
            });

            //Controlar habilitado deshabilitado "Go Detail"
            if (product.isFeatured() && product.isAvailable()) {
                addRemoveButton.setEnabled(true);
            }
        }

        return convertView;
    }
}
