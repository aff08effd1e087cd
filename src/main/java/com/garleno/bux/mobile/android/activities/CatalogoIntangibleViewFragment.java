package com.garleno.bux.mobile.android.activities;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.adapters.ProductArrayAdapter;
import com.garleno.bux.mobile.android.interfaces.view.ProductInterfaceView;
import com.garleno.bux.mobile.android.models.Product;
import com.garleno.bux.mobile.android.services.ProductService;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.References;

import io.realm.RealmResults;

import java.util.List;

import org.json.JSONObject;

/**
 * Catalogue screen for points-only products. It shows a list of "big" products with a two-column
 * grid of "small" products inside the list footer, filled from the product store once
 * ProductService answers.
 */
public class CatalogoIntangibleViewFragment extends Fragment implements ProductInterfaceView {

    /** Componentes de la pantalla. */
    private View rootView;
    private ListView listView;
    private TextView titleView;
    private LinearLayout loaderContainer;
    private ImageView loaderImage;
    private GridView gridView;

    /** El servicio para comunicarnos con ese modelo. */
    private ProductService productService;

    /** Implementación para llenar el listado de arriba. */
    private ProductArrayAdapter bigAdapter;

    /** Implementación para llenar el listado de abajo. */
    private ProductArrayAdapter smallAdapter;

    /** Listado de productos. */
    private RealmResults<Product> bigProducts = ProductService.getInstance().getAllProducts();
    /**
     * Both lists start as all stored products so they are never null before the typed queries
     * replace them.
     */
    private RealmResults<Product> smallProducts = ProductService.getInstance().getAllProducts();

    /** Ancho de la pantalla en píxeles. */
    private int pixelsIWidth = 0;

    /** Para ser ejecutado de manera periódica. */
    private Handler handler;
    /**
     * Once first posted, this reposts itself every 500 ms, so the grid height keeps following
     * smallProducts.size() as the stored results change. It is first posted only after both
     * adapters exist.
     */
    private Runnable refresh = new Runnable() {
        @Override
        public void run() {

            // Ajustamos el alto del grid.
            adjustGridHeight(smallProducts.size());

            // Dejamos agendado.
            handler.postDelayed(refresh, 500L);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Cargamos las fuentes.
        References.getInstance().getRegularTypeface();
        Typeface boldFont = References.getInstance().getBoldTypeface();

        References.getInstance().resetProductNavigation();

        /*
         * COMPUTANDO DIMENSIONES DE LA PANTALLA.
         */

        // Creamos una referencia.
        WindowManager wm = (WindowManager) References.getInstance().getMainActivity().getSystemService(Context.WINDOW_SERVICE);

        // Obtenemos una referencia al display.
        Display display = wm.getDefaultDisplay();

        // Pedimos las dimensiones de nuestra pantalla.
        Point size = new Point();

        // Para las versiones más viejas.
        try {
            display.getSize(size);
        } catch (NoSuchMethodError e) {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }

        // Guardamos el valor.
        this.pixelsIWidth = size.x;

        /*
         * Instanciando el servicio que nos comunica con los modelos.
         */
        productService = ProductService.getInstance();

        /*
         * Registrando este fragmento para recibir las respuestas del servicio.
         */
        productService.addView(this);

        /*
         * SOLICITANDO EL CATÁLOGO DE PRODUCTOS SOLO PUNTOS.
         */
        productService.requestProducts("PRODUCTO_SOLO_PUNTOS", References.getInstance().getAuctionId());

        /*
         * FINALMENTE, LAYOUT Y DEMÁS EN EL VIEW.
         */

        // Obtenemos de referencia la vista.
        rootView = inflater.inflate(R.layout.fragment_catalogo_intangible, container, false);

        // Capturamos los componentes de la pantalla.
        listView = (ListView) rootView.findViewById(R.id.listado_destacados);

        // Capturamos los componentes de la lista.
        LinearLayout header = (LinearLayout) inflater.inflate(R.layout.catalogo_intangible_header, null);
        // Header and footer are attached before any adapter is set, because older ListView
        // versions reject addHeaderView and addFooterView once an adapter is in place.
        listView.addHeaderView(header);

        titleView = (TextView) header.findViewById(R.id.title);
        titleView.setTypeface(boldFont);

        /*
         * Footer que contiene dos componentes a su vez. Loader y Grid secundario.
         */

        LinearLayout footer = (LinearLayout) inflater.inflate(R.layout.catalogo_intangible_footer, null);
        listView.addFooterView(footer);

        loaderContainer = (LinearLayout) footer.findViewById(R.id.loaderContainer);
        loaderImage = (ImageView) footer.findViewById(R.id.loader);
        // The grid sits inside the list footer and cannot size itself to its rows, so
        // adjustGridHeight sets its height explicitly.
        gridView = (GridView) footer.findViewById(R.id.gridview);

        // Invocamos al animador.
        AnimationDrawable frameAnimation = (AnimationDrawable) loaderImage.getBackground();
        // The loader keeps running until onProductsLoaded receives the PRODUCTO_SOLO_PUNTOS
        // response and hides it.
        frameAnimation.start();

        // Reset the adapters, for now nothing is there.
        listView.setAdapter(null);

        this.updateTitle();

        // Creando instancia del manejador.
        handler = new Handler();

        // Ponemos un periodo de gracia antes de buscar los productos.
        handler.postDelayed(new Runnable() {
            // Runs 500 ms later on the main thread and reads whatever the store holds by then, so
            // products already stored appear before the request answers. onProductsLoaded builds
            // the same adapters again when the response comes.
            @Override
            public void run() {

                // Obtenemos ambos listados.
                bigProducts = productService.getProductsByType("PRODUCTO_SOLO_PUNTOS_BIG");
                smallProducts = productService.getProductsByType("PRODUCTO_SOLO_PUNTOS_SMALL");

                // Reportamos las impresiones de los productos.
                RealmResults<Product> all = productService.getProductsByType("PRODUCTO_SOLO_PUNTOS");
                // Impressions are reported here only when the store already holds products of this
                // type.
                if (all.size() > 0) {

                    // Solicitando el reporte de impresiones.
                    productService.trackProductImpressions(all, "Descuentos exclusivos", "Catalogo Intangible");
                }

                // Ajustamos el alto del grid.
                adjustGridHeight(smallProducts.size());

                // Cargando el adaptador.
                bigAdapter = new ProductArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), bigProducts, true, true, CatalogoIntangibleViewFragment.this);
                smallAdapter = new ProductArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), smallProducts, false, true, CatalogoIntangibleViewFragment.this);

                // Finalmente, mostramos el listado.
                listView.setAdapter(bigAdapter);
                gridView.setAdapter(smallAdapter);

                // Agendamos el ajuste periódico del alto del grid.
                handler.postDelayed(refresh, 500L);
            }
        }, 500);

        // Retornamos el valor del view principal.
        return rootView;
    }

    /**
     * productService is assigned in onCreateView, so this relies on the view having been created.
     * It removes the listener registered there.
     */
    public void onDestroy() {

        // Quitamos la referencia.
        productService.removeView(this);

        // Detenemos las tareas agendadas.
        handler.removeCallbacksAndMessages(null);

        // Destruyendo la vista.
        super.onDestroy();
    }

    @Override
    public void onStart() {

        // Invocate the super method.
        super.onStart();
    }

    /**
     * Actualiza el título.
     */
    private void updateTitle() {

        try {
            // Ponemos el texto del título.
            String title = Language.getLocalizedString("viewCatalogoIntangibleTitle");
            titleView.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collapses the grid to zero height and shows the loader while the catalogue is requested
     * again. Until the response arrives, both adapters show all stored products.
     */
    @Override
    public void refresh() {

        // Actualizando el título.
        this.updateTitle();

        // Ajustamos el alto del grid.
        adjustGridHeight(0);

        // Mostramos la animación en pantalla.
        loaderContainer.setVisibility(View.VISIBLE);
        AnimationDrawable frameAnimation = (AnimationDrawable) loaderImage.getBackground();
        frameAnimation.start();

        // Hay que solicitar el catálogo.
        productService.requestProducts("PRODUCTO_SOLO_PUNTOS", References.getInstance().getAuctionId());

        // Cargamos el listado principal con todos los productos.
        bigProducts = ProductService.getInstance().getAllProducts();
        bigAdapter = new ProductArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), bigProducts, true, true, this);
        listView.setAdapter(bigAdapter);
        bigAdapter.notifyDataSetChanged();

        // También para la lista secundaria.
        smallProducts = ProductService.getInstance().getAllProducts();
        smallAdapter = new ProductArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), smallProducts, false, true, this);
        gridView.setAdapter(smallAdapter);
        smallAdapter.notifyDataSetChanged();
    }

    /**
     * Ajusta el alto del grid de dos columnas según el número de elementos.
     */
    private void adjustGridHeight(int count) {

        // En teoría lo debemos ajustar al tamaño exacto. Esto se puede hacer usando el contador.
        int size = 0;

        // Antes de sumar una a una, debemos sacar el tamaño del item.
        try {
            // Ahora sí, consultando el tamaño del grid.
            size = smallAdapter.getMeasuredHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // El total de elementos nos permitirá dividir entre dos cada linea.
        // Si hay elementos, el alto no puede quedar en cero.
        if (count != 0 && size == 0) {
            // smallAdapter is null before the delayed load, and the caught exception leaves size
            // at 0. With items present, one pixel per row keeps the grid from being laid out at
            // zero height.
            size = 1;
        }

        // Two items per row, each row size pixels high. For example, 5 items at 120 px give
        // (5+1)/2 = 3 rows, 360 px; 4 items give 240 px; 0 items give 0.
        if (count % 2 == 0) {
            // Hay que tomar en cuenta el vacío.
            gridView.getLayoutParams().height = (count / 2) * size;
        } else {
            // Hay que tomar en cuenta el vacío. Al ser impar, se sobra un bloque.
            gridView.getLayoutParams().height = (count + 1) / 2 * size;
        }

        // Requesting for layout.
        gridView.requestLayout();
    }

    @Override
    public void onCartUpdated(int position, float rollNumber, float amount, RealmResults<Product> result) {

    }

    @Override
    public void onHeightChanged(int updatedItems) {

    }

    @Override
    public void onProductsLoaded(RealmResults<Product> result, String type) {

        // Responses for other types are ignored. Both lists are read back from the store by their
        // own types, and result is used only for impression tracking.
        if (type.equals("PRODUCTO_SOLO_PUNTOS")) {

            // Quitamos la cargando.
            AnimationDrawable frameAnimation = (AnimationDrawable) loaderImage.getBackground();
            frameAnimation.stop();
            loaderContainer.setVisibility(View.GONE);

            // Cargamos el listado principal.
            bigProducts = productService.getProductsByType("PRODUCTO_SOLO_PUNTOS_BIG");
            bigAdapter = new ProductArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), bigProducts, true, true, this);
            listView.setAdapter(bigAdapter);

            // También para la lista secundaria.
            smallProducts = productService.getProductsByType("PRODUCTO_SOLO_PUNTOS_SMALL");
            smallAdapter = new ProductArrayAdapter(References.getInstance().getMainActivity().getBaseContext(), smallProducts, false, true, this);
            gridView.setAdapter(smallAdapter);

            // Ajustamos el alto del grid.
            adjustGridHeight(smallProducts.size());

            // Reportamos las impresiones de los productos.
            productService.trackProductImpressions(result, "Descuentos exclusivos", "Catalogo Intangible");
        }
    }

    @Override
    public void onProductsUpdated(List<String> updatedProductIds) {

    }

    @Override
    public void onCheckoutResult(JSONObject jsonObject) {

    }

    @Override
    public void onCartCreated(JSONObject jsonObject) {

    }

    @Override
    public void onPaymentMethodsLoaded(JSONObject jsonObject) {

    }

    @Override
    public void onRedeemResult(JSONObject jsonObject) {

    }

    @Override
    public void onProfileUpdateResult(JSONObject jsonObject) {

    }

    @Override
    public void onInsufficientPointsToAdd() {

    }

    @Override
    public void onInsufficientPointsToRedeem() {

    }

    @Override
    public void onTpvError() {

    }

    @Override
    public void onProfileUpdated() {

    }
}
