/*
 * Keeps the local Realm copy of the product catalogue, its categories and the shopping cart in
 * step with the remote product API, and drives the points-based checkout. Public request methods
 * call ILProductApi with this object as callback; each on…Response method reposts its work to the
 * main looper, writes the results in a Realm transaction and then notifies every registered
 * ProductInterfaceView. Cart methods change Product quantities and report the totals that
 * getCartSummary recomputes, while the track methods turn products into GTM event maps. Checkout
 * state lives in fields of the one shared instance: onCheckPaymentResponse reports values stored
 * by selectPaymentMethod and onRedeemWithPaymentResponse, and handleSessionCheck uses the order
 * number stored by openTpvPage.
 */
package com.garleno.bux.mobile.android.services;

import android.os.Handler;
import android.util.Log;

import com.garleno.bux.mobile.android.R;
import com.garleno.bux.mobile.android.apis.il.ILProductApi;
import com.garleno.bux.mobile.android.interfaces.service.ProductInterfaceService;
import com.garleno.bux.mobile.android.interfaces.view.ProductInterfaceView;
import com.garleno.bux.mobile.android.models.Product;
import com.garleno.bux.mobile.android.models.ProductCategory;
import com.garleno.bux.mobile.android.models.Profile;
import com.garleno.bux.mobile.android.models.Session;
import com.garleno.bux.mobile.android.repository.ProductCategoryRepository;
import com.garleno.bux.mobile.android.repository.ProductRepository;
import com.garleno.bux.mobile.android.repository.ProfileRepository;
import com.garleno.bux.mobile.android.repository.SessionRepository;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.image.DownloadImageTask;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.ProductDetailCallable;
import com.garleno.bux.mobile.android.utils.system.References;
import com.garleno.bux.mobile.android.utils.webview.GarlenoWebview;
import com.garleno.bux.mobile.android.utils.xml.ConfigurationXMLReader;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Servicio de control de productos
 */
public class ProductService implements ProductInterfaceService {

    /**
     * The four repositories are fetched once in the constructor and reused for every call;
     * sessionRepository supplies the access token that each authenticated API request sends.
     */
    private SessionRepository sessionRepository ;
    private ProductRepository productRepository ;
    private ProfileRepository profileRepository ;
    private ProductCategoryRepository productCategoryRepository;

    /**
     * Created eagerly when the class loads, and the constructor is private, so getInstance always
     * hands back this one object and every screen shares its lists, cart state and view registry.
     */
    private static ProductService instance = new ProductService();
    /**
     * Each list starts as productRepository.findAll() and is replaced by a key query in
     * onProductListResponse; the Big and Small lists are two slices of the same response, and
     * getProductsByType hands them out by type name.
     */
    private RealmResults<Product> normalBigProducts;
    private RealmResults<Product> normalSmallProducts;
    private RealmResults<Product> normalProducts;
    private RealmResults<Product> soloPuntosProducts;
    private RealmResults<Product> soloPuntosBigProducts;
    private RealmResults<Product> soloPuntosSmallProducts;
    private RealmResults<Product> wuakiProducts;
    /**
     * Filled only by onCartValidationResponse, which swaps in a new list on each response instead
     * of clearing this one.
     */
    private List<String> availablePaymentMethods;
    /**
     * cartNumber, costShippingPrice and totalPrice are set by onRedeemWithPaymentResponse, paymentMethod by
     * selectPaymentMethod and orderNumber by openTpvPage.
     */
    private String cartNumber;
    private String costShippingPrice;
    private String paymentMethod;
    /**
     * Besides checkout reporting, orderNumber is what the retry callbacks in openTpvPage pass back
     * in and what handleSessionCheck sends to checkPayment.
     */
    private String orderNumber;
    private String totalPrice;
    /**
     * Listeners that every response and cart change is broadcast to; most loops skip null entries,
     * and the singleton keeps each added view reachable until removeView is called for it.
     */
    private List<ProductInterfaceView> views ;
    /**
     * Checkout summary from onCartValidationResponse, separate from the local cart summary built by
     * getCartSummary.
     */
    private Map priceSummary;
    /**
     * Counts consecutive openTpvPage calls that found an empty token; it goes back to 0 when a
     * token is found or when the second empty attempt reports onTpvError.
     */
    private int retryCount;
    /**
     * Holds the shipping fields sent by updateUserProfile until onModifyDetailsResponse copies
     * them onto the stored profile; it is null until updateUserProfile has run once.
     */
    private Profile pendingProfile ;


    /**
     * Starts every checkout string as an empty string rather than null, so later equals checks and
     * JSONObject.put calls in onCheckPaymentResponse have a value before any checkout has run.
     */
    private ProductService() {
        this.sessionRepository = SessionRepository.getInstance() ;
        this.productRepository = ProductRepository.getInstance() ;
        this.profileRepository = ProfileRepository.getInstance();
        this.productCategoryRepository = ProductCategoryRepository.getInstance();

        // Every type list begins as the whole product table, so getProductsByType returns all
        // stored products until the first product list response narrows it.
        this.normalBigProducts = this.productRepository.findAll();
        this.normalSmallProducts = this.productRepository.findAll();
        this.normalProducts = this.productRepository.findAll();
        this.soloPuntosProducts = this.productRepository.findAll();
        this.soloPuntosBigProducts = this.productRepository.findAll();
        this.soloPuntosSmallProducts = this.productRepository.findAll();
        this.wuakiProducts = this.productRepository.findAll();
        this.availablePaymentMethods = new ArrayList<String>();
        this.cartNumber = "";
        this.costShippingPrice = "";
        this.paymentMethod = "";
        this.totalPrice = "";
        this.retryCount = 0;
        this.orderNumber = "";
        this.views = new ArrayList<ProductInterfaceView>();
    }

    /**
     * Saves the position list from a product list response and returns the codes whose detail must
     * be fetched again: codes not yet stored, plus stored ones whose version differs. The order
     * index goes into uses when big is true and into position otherwise; onProductListResponse
     * passes false.
     */
    private List<String> upsertProductOrders(List<Map> orders, boolean big) {
        List<String> changedProducts = new ArrayList<String>();
        int numOrders = orders.size();

        // One transaction covers every order row; any exception cancels it, so either all rows are
        // written or none is, and the returned list may still hold codes added before the failure.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        // Actualizamos los datos en la BBDD
        try {
            for (int i = 0; i < numOrders; i++) {
                Map orderItem = orders.get(i);

                // The keys are the ones onProductListResponse puts in each map: literalODR,
                // versionNumber and order, the last one holding the Integer index in the response.
                String orderCode = (String) orderItem.get("literalODR");
                String orderVersion = (String) orderItem.get("versionNumber");
                int orderPos = (Integer) orderItem.get("order");
                Product p;

                // Buscamos el producto en la BBDD
                p = (Product) realm.where(Product.class).equalTo("literalODR", orderCode).findFirst();

                // Si existe, comprobamos la versión para actualizarlo o no
                if (p != null) {
                    // The product's version is kept in weightScale by fillProductFromJson;
                    // resetProduct empties that field, so a reset product keeps comparing unequal,
                    // and stays in the changed list, until a detail response stores the version
                    // again.
                    if (!p.getWeightScale().equals(orderVersion)) {
                        changedProducts.add(orderCode);
                        resetProduct(p);
                    }
                } else {
                    // Si no, lo seteamos
                    p = new Product();
                    resetProduct(p);
                    p.setProductCode(orderCode);
                    p.setQuantity(0);
                    changedProducts.add(orderCode);
                }
                // Every listed product, new or not, gets visible false, favorite true and an
                // expiry date of now before the order index is written; for example the third
                // entry of a response gets position 2.
                p.setVisible(false);
                if (big) {
                    p.setUses(orderPos);
                } else {
                    p.setPosition(orderPos);
                }
                p.setExpiryDate(new Date());
                p.setFavorite(true);

                // Guardamos en BBDD
                realm.copyToRealmOrUpdate(p);
            }
            // Realm applies the transaction as a whole on commit, so none of the rows written in
            // the loop is stored before this call.
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            realm.cancelTransaction();
        }

        // Realm compacts only closed files, so the instance is closed first; this
        // close-then-compact pair ends every write block in this class.
        realm.close();
        Realm.compactRealm(realm.getConfiguration());

        return changedProducts;
    }

    /**
     * Copies one product detail JSON object onto p and returns true only when every step
     * succeeded. Any JSONException, such as a missing image object or productType array, returns
     * false; fields already set on p stay set on that object, and the callers then skip saving it.
     */
    private boolean fillProductFromJson(JSONObject productJson, Product p) {
        boolean completed = false;

        try {
            String finalWebResource = "";
            String webResource = "";
            // Each image slot takes the url of its object, falls back to a fixed placeholder
            // address when the url is empty, then replaces the size tokens; for the main image a
            // url ending "img_%WIDTH%x%HEIGHT%.jpg" becomes "img_876x498.jpg".
            JSONObject images = productJson.getJSONObject("mainImage");
            webResource = JsonReader.getString(images, "url");
            if (webResource.equals("") || webResource == null) {
                finalWebResource = "http://localhost/no_pic.png";
            } else {
                finalWebResource = webResource;
            }
            finalWebResource = finalWebResource.replace("%WIDTH%", "876").replace("%HEIGHT%", "498");
            p.setImageUrl(finalWebResource);

            // The sticky image is stored in the barcode field, with its own size tokens
            // substituted.
            images = productJson.getJSONObject("stickyImage");
            webResource = JsonReader.getString(images, "url");
            if (webResource.equals("") || webResource == null) {
                finalWebResource = "http://localhost/no_pic.png";
            } else {
                finalWebResource = webResource;
            }
            finalWebResource = finalWebResource.replace("%WIDTH%", "1443").replace("%HEIGHT%", "277");
            p.setBarcode(finalWebResource);

            // The brand image is stored in the detail field, again with its own size substitution.
            images = productJson.getJSONObject("brandImage");
            webResource = JsonReader.getString(images, "url");
            if (webResource.equals("") || webResource == null) {
                finalWebResource = "http://localhost/no_pic.png";
            } else {
                finalWebResource = webResource;
            }
            finalWebResource = finalWebResource.replace("%WIDTH%", "452").replace("%HEIGHT%", "98");
            p.setDetail(finalWebResource);

            // Detail images fill five fields by index: 0 terms, 1 label, 2 notes, 3 brand, 4 link.
            // Entries past index 4 are ignored, and with three images only terms, label and notes
            // change while brand and link keep their earlier values.
            JSONArray imagesArray = productJson.getJSONArray("detailImage");
            for(int j = 0; j < imagesArray.length(); j++) {
                images = imagesArray.getJSONObject(j);
                webResource = JsonReader.getString(images, "url");
                if (webResource.equals("") || webResource == null) {
                    finalWebResource = "http://localhost/no_pic.png";
                } else {
                    finalWebResource = webResource;
                }
                finalWebResource = finalWebResource.replace("%WIDTH%", "960").replace("%HEIGHT%", "714");
                switch (j) {
                    case 0:
                        p.setTerms(finalWebResource);
                        break;
                    case 1:
                        p.setLabel(finalWebResource);
                        break;
                    case 2:
                        p.setNotes(finalWebResource);
                        break;
                    case 3:
                        p.setBrand(finalWebResource);
                        break;
                    case 4:
                        p.setLink(finalWebResource);
                        break;
                }
            }

            // The response version goes into weightScale, the field that upsertProductOrders and
            // the two detail callbacks compare to decide whether a stored product must be
            // refreshed.
            p.setWeightScale(JsonReader.getString(productJson, "version"));
            p.setName(JsonReader.getString(productJson, "title"));
            // points becomes the price, which every cart total in this class multiplies by
            // quantity; literalLogistics goes into code and technical into summary.
            p.setPrice(JsonReader.getFloat(productJson, "points"));
            p.setCode(JsonReader.getString(productJson, "literalLogistics"));
            p.setExpiryDate(new Date());
            // available true marks the detail as loaded: the detail callbacks refill any product
            // whose isAvailable is false, so discardProduct's reset of this flag forces a refill.
            p.setAvailable(true);
            p.setSummary(JsonReader.getString(productJson, "technical"));
            JSONObject specialMarkObject = productJson.getJSONObject("specialMark");
            String specialMark = "";
            // The flags are checked in a fixed order and the first one equal to 1 sets the tag;
            // with lastUnits 0, liquidation 1 and halfPrice 1 the tag becomes filterSpecialPrice.
            // When no flag is 1 the tag is left as it was.
            if (JsonReader.getInt(specialMarkObject, "lastUnits") == 1) {
                specialMark = Constants.filterLastStock;
                p.setTag(specialMark);
            } else if (JsonReader.getInt(specialMarkObject, "liquidation") == 1) {
                specialMark = Constants.filterSpecialPrice;
                p.setTag(specialMark);
            } else if (JsonReader.getInt(specialMarkObject, "halfPrice") == 1) {
                specialMark = Constants.filterHalfPoints;
                p.setTag(specialMark);
            } else if (JsonReader.getInt(specialMarkObject, "noShipping") == 1) {
                specialMark = Constants.filterWithoutShipping;
                p.setTag(specialMark);
            } else if (JsonReader.getInt(specialMarkObject, "new") == 1) {
                specialMark = Constants.filterNew;
                p.setTag(specialMark);
            }
            p.setFormat(JsonReader.getString(productJson, "cardTitle"));
            p.setDescription(JsonReader.getString(productJson, "description"));
            // isCode true makes the product PRODUCTO_SOLO_PUNTOS, anything else PRODUCTO_NORMAL;
            // trackCartEvent later uses this value to choose the tangible or intangible names.
            boolean isCode = JsonReader.getBoolean(productJson, "isCode");
            String productType = "";
            if (isCode) {
                productType = "PRODUCTO_SOLO_PUNTOS";
            } else {
                productType = "PRODUCTO_NORMAL";
            }
            p.setProductType(productType);
            p.setRating(JsonReader.getFloat(productJson, "rateAvg"));
            // costODR goes into weight, recommendedPVPPriceODR into discount and costShippingPrice
            // into cashbackAmount; the two per-order limits read just below feed maxUnits and
            // maxByConsumer, which clampProductQuantity enforces.
            p.setWeight(JsonReader.getFloat(productJson, "costODR"));
            p.setDiscount(JsonReader.getFloat(productJson, "recommendedPVPPriceODR"));
            p.setCashbackAmount(JsonReader.getFloat(productJson, "costShippingPrice"));
            p.setMaxUnits(JsonReader.getInt(productJson, "numODRMaxSimultaniously"));
            p.setEndDate(JsonReader.getString(productJson, "endDate"));
            p.setMaxByConsumer(JsonReader.getInt(productJson, "numODRMaxByConsumer"));

            // Categorias de producto
            RealmList<ProductCategory> productTypes = new RealmList<ProductCategory>();
            // Category links are resolved against categories already stored, and a tid not found
            // is dropped; with tids 5 and 9 but only 5 stored the product gets one category, so
            // onCategoriesResponse has to have run for the links to be kept.
            JSONArray productTypesJson = productJson.getJSONArray("productType");
            for (int k = 0; k < productTypesJson.length(); k++) {
                JSONObject productTypeJson = productTypesJson.getJSONObject(k);
                ProductCategory productCategory = productCategoryRepository.findByTid(JsonReader.getString(productTypeJson, "tid"));
                if (productCategory != null) {
                    productTypes.add(productCategory);
                }
            }
            p.setCategories(productTypes);

            // Set only after every assignment has run, so a true return means the whole object was
            // filled from this JSON.
            completed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return completed;
    }

    /**
     * Flags each stored product among the given codes as unavailable in one write, skipping
     * unknown codes. realm.commitTransaction() runs only when at least one product was flagged. Otherwise, and on
     * any exception, realm.cancelTransaction() runs.
     */
    private void markProductsUnavailable(List<String> products) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        boolean anyChange = false;

        // Actualizamos los datos en la BBDD
        try {
            for (int i = 0; i < products.size(); i++) {
                String literalODR = products.get(i);
                Product p;
                p = this.productRepository.findByKey(literalODR);
                if (p != null) {
                    p.setVisible(true);
                    realm.copyToRealmOrUpdate(p);
                    anyChange = true;
                }
            }

            if (anyChange) {
                realm.commitTransaction();
            } else {
                realm.cancelTransaction();
            }
        }catch (Exception e) {
            e.printStackTrace();
            realm.cancelTransaction();
        }

        realm.close();
        Realm.compactRealm(realm.getConfiguration());
    }

    /**
     * Returns the instance built at class load; there is no lazy creation and no second instance.
     */
    public static ProductService getInstance() {
        return instance;
    }

    /**
     * Returns an empty string when the tid is not stored, so analytics fields built from it are
     * empty rather than null.
     */
    private String getCategoryName(String tid) {
        String name = "";
        ProductCategory category = productCategoryRepository.findByTid(tid);
        if(category != null){
            name = category.getName();
        }
        return name;
    }

    public RealmResults<Product> filterProducts(RealmResults<Product> products, String filter) {
        return this.productRepository.queryExcludingId(products, filter);
    }

    /**
     * No duplicate check is made: a view added twice is notified twice per event, and removeView
     * drops one occurrence per call.
     */
    public void addView(ProductInterfaceView view) {
        this.views.add(view);
    }

    /**
     * Sets every detail field to a default but leaves productCode, quantity, visible and
     * expiryDate alone, which is why each caller sets those itself. maxUnits and maxByConsumer
     * become -1, which clampProductQuantity ignores because it only caps with positive limits,
     * while stock becomes 1 and caps quantity at 1 until onProductInfoResponse stores the real
     * stock.
     */
    public void resetProduct(Product p) {
        p.setWeightScale("");
        p.setImageUrl("");
        p.setTerms("");
        p.setLabel("");
        p.setNotes("");
        p.setBrand("");
        p.setLink("");
        p.setBarcode("");
        p.setName("");
        p.setDescription("");
        p.setSummary("");
        p.setTag("");
        p.setCategories(new RealmList<ProductCategory>());
        p.setProductType("");
        p.setPrice(0.0F);
        p.setWeight(0.0F);
        p.setDiscount(0.0F);
        p.setCashbackAmount(0.0F);
        p.setMaxUnits(-1);
        p.setStock(1);
        p.setMaxByConsumer(-1);
        p.setCode("");
        p.setEndDate("");
        p.setFormat("");
        p.setAvailable(false);
        p.setFeatured(false);
        p.setFavorite(false);
        p.setUses(0);
        p.setPosition(0);
        p.setRating(0.0F);
        p.setDetail("");
    }

    /**
     * Sends one of three analytics events chosen by qtyIncreased: -999 sends a product detail
     * event plus a screen view, a positive value an add-to-cart event with that quantity, and any
     * other value, 0 included, a remove-from-cart event with the sign flipped. A null product
     * sends nothing.
     */
    public void trackCartEvent(Product product, int qtyIncreased) {
        if (product != null) {
            HashMap<String, String> gtmData = buildGtmProductData(product);
            String listName = "Catalogo Tangible";
            String context = "Catalogo Tangible/Detalle de Producto";

            if (qtyIncreased == -999) {
                // Send GA product detail event
                // GA data param
                String eventCategory = "Originales de Brandex";

                // Any type other than PRODUCTO_NORMAL, including the empty string of a reset
                // product, switches the list name, event category and screen name to the
                // intangible set.
                if (!product.getProductType().equals("PRODUCTO_NORMAL")) {
                    listName = "Catalogo Intangible";
                    eventCategory = "Descuentos exclusivos";
                    context = "Catalogo Intangible/Detalle de Producto";
                }

                Map<String, String> extraData = new HashMap<String, String>();
                extraData.put("screenName", context);
                extraData.put("gender", ProfileService.getInstance().getProfile().getSexo());
                extraData.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                extraData.put("language", References.getInstance().getLanguage());
                GTM.trackProductDetail(References.getInstance().getMainActivity().getBaseContext(), gtmData, eventCategory, extraData);

                // GA screen param
                Map screenExtraData = new HashMap();
                screenExtraData.put("screenName", context);
                screenExtraData.put("level1", listName);
                screenExtraData.put("level2", "Detalle de Producto");
                screenExtraData.put("language", References.getInstance().getLanguage());
                // userId goes into the screen view only when it is not empty, unlike the event
                // data above which always carries it.
                String userId = ProfileService.getInstance().getProfile().getExternalConsumerId();
                if (!userId.equals("")) {
                    screenExtraData.put("userId", userId);
                }
                screenExtraData.put("gender", ProfileService.getInstance().getProfile().getSexo());
                GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), screenExtraData);
            } else if (qtyIncreased > 0) {
                // Send GA add to cart event
                // GA data param
                String screenName = "Catalogo Tangible";
                String eventLabel = "";

                Map<String, String> extraData = new HashMap<String, String>();
                extraData.put("screenName", screenName);
                extraData.put("gender", ProfileService.getInstance().getProfile().getSexo());
                extraData.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                extraData.put("language", References.getInstance().getLanguage());

                // The quantity travels as text, so adding 3 units sends "3".
                gtmData.put("quantity", String.valueOf(qtyIncreased));
                GTM.trackAddToCart(References.getInstance().getMainActivity().getBaseContext(), gtmData, eventLabel, extraData);
            } else {
                // Send GA remove from cart event
                // GA data param
                String screenName = "Catalogo Tangible";

                Map<String, String> extraData = new HashMap<String, String>();
                extraData.put("screenName", screenName);
                extraData.put("gender", ProfileService.getInstance().getProfile().getSexo());
                extraData.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                extraData.put("language", References.getInstance().getLanguage());

                // The count is negated for reporting: clearProductFromCart with 4 units passes -4
                // and this sends "4", while removeProductFromCart passes 0 and this sends "0".
                gtmData.put("quantity", String.valueOf(qtyIncreased*-1));
                GTM.trackRemoveFromCart(References.getInstance().getMainActivity().getBaseContext(), gtmData, extraData);
            }
        }
    }

    /**
     * Sends a product click event in which listName serves both as the product's list field and as
     * the screen name; a null product sends nothing.
     */
    public void trackProductList(Product product, String listName) {
        if (product != null) {
            // GA data param
            HashMap<String, String> gtmData = buildGtmProductData(product);
            gtmData.put("list", listName);
            Map<String, String> extraData = new HashMap<String, String>();

            extraData.put("screenName", listName);
            extraData.put("gender", ProfileService.getInstance().getProfile().getSexo());
            extraData.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
            extraData.put("language", References.getInstance().getLanguage());

            GTM.trackProductClick(References.getInstance().getMainActivity().getBaseContext(), gtmData, listName, extraData);
        }
    }

    /**
     * Builds one analytics map per product, each carrying its current quantity, and sends them
     * with the step and option; step "2" gives the screen name "Catalogo Tangible/Realizar
     * Pedido/Paso 2".
     */
    public void trackCheckoutStep(RealmResults<Product> products, String step, String option) {
        if (products != null) {
            List productsGtmData = new ArrayList();
            for (int i = 0; i < products.size(); i++) {
                Product p = products.get(i);
                HashMap<String, String> productGtmData = buildGtmProductData(p);

                productGtmData.put("quantity", String.valueOf(p.getQuantity()));
                productsGtmData.add(productGtmData);
            }

            HashMap<String, String> extraData = new HashMap<String, String>();
            extraData.put("step", step);
            extraData.put("option", option);
            Map screenExtraData = new HashMap();
            screenExtraData.put("screenName", "Catalogo Tangible/Realizar Pedido/Paso " + step);
            screenExtraData.put("gender", ProfileService.getInstance().getProfile().getSexo());
            screenExtraData.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
            screenExtraData.put("language", References.getInstance().getLanguage());

            GTM.trackCheckout(References.getInstance().getMainActivity().getBaseContext(), productsGtmData, extraData, screenExtraData);
        }
    }

    /**
     * Sends two events for a finished order: a purchase event with cartNumber as id, totalPrice as
     * revenue and tax and coupon fixed at "0", then a confirmation screen view. Nothing is sent
     * when products is null.
     */
    public void trackPurchase(RealmResults<Product> products, String cartNumber, String totalPrice, String shippingPrice, String extraInfo) {
        if (products != null) {
            // Add products param
            List productsGtmData = new ArrayList();
            for (int i = 0; i < products.size(); i++) {
                Product p = products.get(i);
                HashMap<String, String> productGtmData = buildGtmProductData(p);

                productGtmData.put("quantity", String.valueOf(p.getQuantity()));
                productGtmData.put("coupon", "");
                productsGtmData.add(productGtmData);
            }
            // Purchase data param
            HashMap<String, String> extraData = new HashMap<String, String>();
            extraData.put("id", cartNumber);
            extraData.put("revenue", totalPrice);
            extraData.put("shipping", shippingPrice);
            extraData.put("tax", "0");
            extraData.put("coupon", "0");
            Map screenExtraData = new HashMap();
            screenExtraData.put("screenName", "Catalogo Tangible/Realizar Pedido/Pedido Finalizado");
            screenExtraData.put("gender", ProfileService.getInstance().getProfile().getSexo());
            screenExtraData.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
            screenExtraData.put("language", References.getInstance().getLanguage());

            GTM.trackPurchase(References.getInstance().getMainActivity().getBaseContext(), productsGtmData, extraData, screenExtraData);

            // A new map is built for the screen view so the map already passed to
            // GTM.trackPurchase is not changed afterwards.
            screenExtraData = new HashMap();
            screenExtraData.put("screenName", "Catalogo Tangible/Confirmacion");
            screenExtraData.put("level1", "Catalogo Tangible");
            screenExtraData.put("level2", "Confirmacion");
            screenExtraData.put("language", References.getInstance().getLanguage());
            String userId = ProfileService.getInstance().getProfile().getExternalConsumerId();
            if (!userId.equals("")) {
                screenExtraData.put("userId", userId);
            }
            screenExtraData.put("gender", ProfileService.getInstance().getProfile().getSexo());
            GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), screenExtraData);
        }
    }

    /**
     * Adds one unit of the product when the cart total plus its price stays within the profile's
     * available points, and otherwise only warns the views. A code not found makes p null and the
     * price check throws before any write.
     */
    public void addProductToCart(String literalODR) {
        float totalProducts;
        Product p = this.productRepository.findByKey(literalODR);
        Profile profile = this.profileRepository.getProfile();

        // Comprobamos que tenga suficientes puntos para añadirlo al carrito
        Map priceSummary = getCartSummary();
        totalProducts = (float)priceSummary.get("totalPuntos");
        float pointsAvailable = profile.getPointsAvailable();

        // The check is strict: with 1000 points, a cart of 900 and a price of 150 the sum 1050
        // exceeds 1000 and triggers the warning, while a price of 100 reaches exactly 1000 and is
        // added.
        if (totalProducts + p.getPrice() > pointsAvailable) {
            // No le quedan suficientes puntos, mandamos aviso
            for (int i = 0; i < this.views.size(); i++) {
                ProductInterfaceView pv = this.views.get(i);
                if (pv != null) {
                    pv.onInsufficientPointsToAdd();
                }
            }
        } else {
            // Incrementamos la cantidad y actualizamos la BBDD
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            try {
                // The increment is committed before the summary is recomputed, so the totals sent
                // to the views already include the new unit.
                p.setQuantity(p.getQuantity() + 1);
                realm.copyToRealmOrUpdate(p);
                realm.commitTransaction();

                priceSummary = getCartSummary();
                float pv = this.profileRepository.getProfile().getPointsAvailable();
                // The views receive the points left after the cart: 1000 available with a cart of
                // 950 reports 50.
                float pointsAvailableFinal = pv - (float)priceSummary.get("totalPuntos");
                for (int i = 0; i < this.views.size(); i++) {
                    ProductInterfaceView pvi = this.views.get(i);
                    if (pvi != null) {
                        pvi.onCartUpdated((Integer)priceSummary.get("totalCartElements"), (float)priceSummary.get("totalPuntos"), pointsAvailableFinal, (RealmResults)priceSummary.get("products"));
                    }
                }

                // Reported to analytics as an add of one unit once the views have been updated.
                trackCartEvent(p, 1);
            } catch (Exception e) {
                e.printStackTrace();
                realm.cancelTransaction();
            }
            realm.close();
            Realm.compactRealm(realm.getConfiguration());
        }
    }

    /**
     * Same flow as addProductToCart but for newQuantity units at once; with price 50, newQuantity
     * 3, a cart of 800 and 1000 points, 800 + 150 = 950 passes.
     */
    public void addProductQuantity(String literalODR, int newQuantity) {
        float totalProducts;
        Product p = this.productRepository.findByKey(literalODR);
        Profile profile = this.profileRepository.getProfile();

        // Comprobamos que tenga suficientes puntos para añadirlo al carrito
        Map priceSummary = getCartSummary();
        totalProducts = (float)priceSummary.get("totalPuntos");
        float pointsAvailable = profile.getPointsAvailable();

        if (totalProducts + p.getPrice() * newQuantity > pointsAvailable) {
            // No le quedan suficientes puntos, mandamos aviso
            for (int i = 0; i < this.views.size(); i++) {
                ProductInterfaceView pv = this.views.get(i);
                if (pv != null) {
                    pv.onInsufficientPointsToAdd();
                }
            }
        } else {
            // Incrementamos la cantidad y actualizamos la BBDD
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            try {
                // The amount is added to the existing quantity, not set: 2 units plus newQuantity
                // 3 gives 5.
                p.setQuantity(p.getQuantity() + newQuantity);
                realm.copyToRealmOrUpdate(p);
                realm.commitTransaction();

                priceSummary = getCartSummary();
                float pv = this.profileRepository.getProfile().getPointsAvailable();
                float pointsAvailableFinal = pv - (float)priceSummary.get("totalPuntos");
                for (int i = 0; i < this.views.size(); i++) {
                    ProductInterfaceView pvi = this.views.get(i);
                    if (pvi != null) {
                        pvi.onCartUpdated((Integer)priceSummary.get("totalCartElements"), (float)priceSummary.get("totalPuntos"), pointsAvailableFinal, (RealmResults)priceSummary.get("products"));
                    }
                }

                // The sign of newQuantity picks the branch in trackCartEvent, so a negative value
                // is reported as a removal.
                trackCartEvent(p, newQuantity);
            } catch (Exception e) {
                e.printStackTrace();
                realm.cancelTransaction();
            }
            realm.close();
            Realm.compactRealm(realm.getConfiguration());
        }
    }

    /**
     * The result comes back through onProductDetailResponse, which runs callable when the product
     * is found in the response and errorCallable otherwise.
     */
    public void loadProductDetail(String literalODR, ProductDetailCallable callable, Callable errorCallable) {
        ILProductApi.getInstance().fetchDetail(literalODR, callable, errorCallable, this);
    }

    /**
     * Resets the lists of the requested type to the whole table, then asks the API for the list;
     * onProductListResponse later narrows them. A type outside the three cases resets nothing but
     * is still fetched.
     */
    public void requestProducts(String productType, String offset) {
        // Reiniciamos las listas del tipo solicitado
        switch (productType) {
            case "PRODUCTO_WUAKI":
                this.wuakiProducts = this.productRepository.findAll();
                break;
            case "PRODUCTO_NORMAL":
                this.normalProducts = this.productRepository.findAll();
                this.normalBigProducts = this.productRepository.findAll();
                this.normalSmallProducts = this.productRepository.findAll();
                break;
            case "PRODUCTO_SOLO_PUNTOS":
                this.soloPuntosProducts = this.productRepository.findAll();
                this.soloPuntosBigProducts = this.productRepository.findAll();
                this.soloPuntosSmallProducts = this.productRepository.findAll();
                break;
        }
        ILProductApi.getInstance().fetchProducts(this, productType, offset);
    }

    /**
     * Builds the analytics map of one product: the first category's name goes into "category" and
     * the rest are joined with "/" into "variant", so categories A, B, C give category "A" and
     * variant "B/C"; brand is always empty.
     */
    public HashMap<String, String> buildGtmProductData(Product product) {
        HashMap<String, String> productData = new HashMap<String, String>();
        productData.put("name", product.getName());
        productData.put("id", product.getProductCode());
        productData.put("price", String.valueOf(product.getPrice()));
        productData.put("brand", "");
        String category = "";
        String categoryLevelsName = "";
        RealmList<ProductCategory> productCategories = product.getCategories();
        // Names are looked up again by tid through getCategoryName, so a category deleted since
        // the product was saved yields an empty name in its slot.
        if (productCategories.size() > 0) {
            category = getCategoryName(productCategories.get(0).getCategoryId());
            for (int i = 1; i < productCategories.size(); i++) {
                if (i == 1) {
                    categoryLevelsName = getCategoryName(productCategories.get(i).getCategoryId());
                } else {
                    categoryLevelsName += "/" + getCategoryName(productCategories.get(i).getCategoryId());
                }
            }
        }
        productData.put("variant", categoryLevelsName);
        productData.put("category", category);
        return productData;
    }

    /**
     * Returns the checkout summary stored by the last successful onCartValidationResponse, with
     * keys totalPoints, shippingPrice, discountPrice and totalPrice; it is null until such a
     * response arrives.
     */
    public Map getPriceSummary() {
        return this.priceSummary;
    }

    /**
     * ArrayList.remove drops only the first matching entry, so a view added twice has to be
     * removed twice.
     */
    public void removeView(ProductInterfaceView view) {
        this.views.remove(view);
    }

    /**
     * Sends an impression event with one map per product, numbered from 1 in list order, followed
     * by a screen view; a null or empty list sends nothing.
     */
    public void trackProductImpressions(RealmResults<Product> products, String listName, String actualScreen) {
        if (products !=  null) {
            List productsGtmData = new ArrayList();
            for (int i = 0; i < products.size(); i++) {
                Product p = products.get(i);
                HashMap<String, String> productGtmData = buildGtmProductData(p);

                productGtmData.put("list", listName);
                productGtmData.put("position", String.valueOf(i+1));
                productsGtmData.add(productGtmData);
            }
            // GA screen param
            if (productsGtmData.size() > 0) {
                Map<String, String> screenData = new HashMap<String, String>();
                screenData.put("screenName", actualScreen);
                screenData.put("gender", ProfileService.getInstance().getProfile().getSexo());
                screenData.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                screenData.put("language", References.getInstance().getLanguage());

                GTM.trackSearchResults(References.getInstance().getMainActivity().getBaseContext(), productsGtmData, screenData);

                // GA screen param
                Map screenExtraData = new HashMap();
                screenExtraData.put("screenName", actualScreen);
                // The screen name doubles as level1, and no level2 is set, unlike the screen views
                // sent from trackCartEvent and trackPurchase.
                screenExtraData.put("level1", actualScreen);
                screenExtraData.put("language", References.getInstance().getLanguage());
                String userId = ProfileService.getInstance().getProfile().getExternalConsumerId();
                if (!userId.equals("")) {
                    screenExtraData.put("userId", userId);
                }
                screenExtraData.put("gender", ProfileService.getInstance().getProfile().getSexo());
                GTM.trackView(References.getInstance().getMainActivity().getBaseContext(), screenExtraData);
            }
        }
    }

    /**
     * Lowers the quantity to each positive limit in turn: per-consumer maximum, stock, then
     * maxUnits. With quantity 7, maxByConsumer 5, stock 3 and maxUnits -1 the quantity becomes 5,
     * then 3, and -1 is skipped. Views get the new totals after the commit.
     */
    public void clampProductQuantity(String ODR) {
        Product p = this.productRepository.findByKey(ODR);

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        // Ajustamos la cantidad a los límites del producto y actualizamos la BBDD
        try {
            if (p.getMaxByConsumer() > 0 && p.getQuantity() > p.getMaxByConsumer()) {
                p.setQuantity(p.getMaxByConsumer());
            }

            if (p.getStock() > 0 && p.getQuantity() > p.getStock()) {
                p.setQuantity(p.getStock());
            }

            if (p.getMaxUnits() > 0 && p.getQuantity() > p.getMaxUnits()) {
                p.setQuantity(p.getMaxUnits());
            }

            realm.copyToRealmOrUpdate(p);
            realm.commitTransaction();

            Map priceSummary = getCartSummary();
            float pv = this.profileRepository.getProfile().getPointsAvailable();
            float pointsAvailableFinal = pv - (float)priceSummary.get("totalPuntos");
            for (int i = 0; i < this.views.size(); i++) {
                ProductInterfaceView pvi = this.views.get(i);
                if (pvi != null) {
                    pvi.onCartUpdated((Integer)priceSummary.get("totalCartElements"), (float)priceSummary.get("totalPuntos"), pointsAvailableFinal, (RealmResults)priceSummary.get("products"));
                }
            }
        }catch (Exception e) {
            realm.cancelTransaction();
        }

        realm.close();
        Realm.compactRealm(realm.getConfiguration());
    }

    /**
     * Runs a new query on each call instead of returning one of the cached type lists.
     */
    public RealmResults<Product> getAllProducts() {
        return this.productRepository.findAll();
    }

    /**
     * Maps the seven type names to the cached lists and returns null for any other name, so
     * callers passing a free-form type must handle null.
     */
    public RealmResults<Product> getProductsByType(String productType) {
        RealmResults<Product> products = null;
        switch (productType) {
            case "PRODUCTO_WUAKI":
                products = this.wuakiProducts;
                break;
            case "PRODUCTO_NORMAL":
                products = this.normalProducts;
                break;
            case "PRODUCTO_NORMAL_BIG":
                products = this.normalBigProducts;
                break;
            case "PRODUCTO_NORMAL_SMALL":
                products = this.normalSmallProducts;
                break;
            case "PRODUCTO_SOLO_PUNTOS":
                products = this.soloPuntosProducts;
                break;
            case "PRODUCTO_SOLO_PUNTOS_BIG":
                products = this.soloPuntosBigProducts;
                break;
            case "PRODUCTO_SOLO_PUNTOS_SMALL":
                products = this.soloPuntosSmallProducts;
                break;
        }
        return products;
    }

    /**
     * Redeems a single product on its own price alone, without adding the cart total; a price
     * equal to the available points is allowed. The reply arrives in onRedeemResponse.
     */
    public void requestProductPurchase(Product product) {
        Profile profile = this.profileRepository.getProfile();

        if (product.getPrice() <= profile.getPointsAvailable()) {
            Session s = sessionRepository.getSession();
            ILProductApi.getInstance().redeemProduct(s.fetchAccessToken(), product.getProductCode(), this);
        } else {
            for (int i = 0; i < this.views.size(); i++) {
                ProductInterfaceView pv = this.views.get(i);
                if (pv != null) {
                    pv.onInsufficientPointsToRedeem();
                }
            }
        }
    }

    public ProductCategory getProductCategory(String cid) {
        return this.productCategoryRepository.findByTid(cid);
    }

    /**
     * Returns the repository's top-level categories, the ones onCategoriesResponse saves with
     * level 0.
     */
    public RealmResults<ProductCategory> getAllCategories() {
        return this.productCategoryRepository.findTopLevel();
    }

    /**
     * Opens the payment page in the web view for the given order, needing the session token as a
     * URL parameter. An empty token triggers a login and one retry through the callback; the
     * second consecutive empty token resets retryCount and sends onTpvError to the views instead.
     */
    public void openTpvPage(String orderNumber) {
        this.orderNumber = orderNumber;

        // An empty token is the only condition that counts as a failed attempt; a missing session
        // object would throw here, outside any try block.
        String deviceId = SessionRepository.getInstance().getSession().fetchToken();
        boolean emptyName = deviceId.equals("");

        if (emptyName) {
            this.retryCount++;
            // Trace: the first call with an empty token raises retryCount to 1 and logs in again;
            // if the retried call still finds it empty, retryCount reaches 2, returns to 0 and the
            // error is reported.
            if (this.retryCount >= 2) {
                this.retryCount = 0;
                for (int i = 0; i < this.views.size(); i++) {
                    ProductInterfaceView pv = this.views.get(i);
                    if (pv != null) {
                        pv.onTpvError();
                    }
                }
            } else {
                AccountService.getInstance().ensureLoggedIn(new Callable<Void>() {
                    @Override
                    public Void call() {
                        // The callback reads the orderNumber field, which the outer call set at
                        // its start, so the retry opens the same order.
                        ProductService.this.openTpvPage(ProductService.this.orderNumber);
                        return null;
                    }
                });
            }
        } else {

            // A usable token clears the counter so a later failure again gets one login retry.
            this.retryCount = 0;

            String page;
            try {
                // Escapamos la cadena para poder pasarla en la URL
                deviceId = URLEncoder.encode(deviceId, "UTF-8");

                // Language "pt" selects the Portuguese site and any other language the Spanish
                // one; for "es" the page is siteUrlEs + "/es" + the pathTPV value from tpv_config.
                if (!References.getInstance().getLanguage().equals("pt")) {
                    page = Constants.siteUrlEs + "/" + References.getInstance().getLanguage() + ConfigurationXMLReader.readConfiguration(R.xml.tpv_config, "pathTPV");
                } else {
                    page = Constants.siteUrlPt + "/" + References.getInstance().getLanguage() + ConfigurationXMLReader.readConfiguration(R.xml.tpv_config, "pathTPV");
                }

                String pathToLoad = page + "?tuid=" + deviceId + "&orderNumber=" + this.orderNumber;

                // Only the page without its query is logged, so the token does not appear in the
                // log.
                Log.d("WebView","Opening url: " + page);
                GarlenoWebview.getInstance().openWebview(Constants.webviewTpv, pathToLoad);

            } catch (Exception e) {
                // Any failure while building or opening the page logs in again and calls
                // openTpvPage once more; this path does not raise retryCount.
                e.printStackTrace();
                // Si falla, volvemos a iniciar sesión y reintentamos
                AccountService.getInstance().ensureLoggedIn(new Callable<Void>() {
                    @Override
                    public Void call() {
                        ProductService.this.openTpvPage(ProductService.this.orderNumber);
                        return null;
                    }
                });
            }
        }
    }

    /**
     * Holds the method stored by the last selectPaymentMethod; resetCart leaves it in place for
     * the confirmation screen.
     */
    public String getPaymentMethod() {
        return this.paymentMethod;
    }

    /**
     * The whole cart is checked against available points before ordering. The id list repeats each
     * product once per unit, so quantity 3 of X and 1 of Y gives [X, X, X, Y]. paymentMethod is
     * stored before the request so onCheckPaymentResponse can report it.
     */
    public void selectPaymentMethod(String paymentMethod) {
        Session s = sessionRepository.getSession();
        Profile profile = this.profileRepository.getProfile();

        // Comprobamos que tenga suficientes puntos antes de hacer el pedido
        float totalProducts;
        Map priceSummary = getCartSummary();
        totalProducts = (float)priceSummary.get("totalPuntos");
        float pointsAvailable = profile.getPointsAvailable();

        // The comparison is strict, so a cart of exactly 1000 points with 1000 available goes
        // ahead to the order request.
        if (totalProducts > pointsAvailable) {
            // No le quedan suficientes puntos, mandamos aviso
            for (int i = 0; i < this.views.size(); i++) {
                ProductInterfaceView pv = this.views.get(i);
                if (pv != null) {
                    pv.onInsufficientPointsToRedeem();
                }
            }
        } else {
            RealmResults<Product> cartProducts = (RealmResults<Product>)priceSummary.get("products");
            List productIds = new ArrayList<String>();
            for (int i = 0; i < cartProducts.size(); i++) {
                Product p = cartProducts.get(i);
                int qty = p.getQuantity();
                for (int j = 0; j < qty; j++) {
                    productIds.add(p.getProductCode());
                }
            }
            this.paymentMethod = paymentMethod;
            ILProductApi.getInstance().redeemProductsWithPayment(s.fetchAccessToken(), paymentMethod, productIds, this);
        }
    }

    /**
     * Returns the stored list itself; onCartValidationResponse replaces the field with a new list,
     * so a reference kept by a caller goes on showing the older methods.
     */
    public List<String> getAvailablePaymentMethods() {
        return this.availablePaymentMethods;
    }

    /**
     * Takes one unit off the product's quantity, saves it and sends the new totals to the views;
     * no points check is needed for a removal.
     */
    public void removeProductFromCart(String literalODR) {
        Product p = this.productRepository.findByKey(literalODR);

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        // Decrementamos la cantidad y actualizamos la BBDD
        try {
            p.setQuantity(p.getQuantity() - 1);
            realm.copyToRealmOrUpdate(p);
            realm.commitTransaction();

            Map priceSummary = getCartSummary();
            float pv = this.profileRepository.getProfile().getPointsAvailable();
            float pointsAvailableFinal = pv - (float)priceSummary.get("totalPuntos");
            for (int i = 0; i < this.views.size(); i++) {
                ProductInterfaceView pvi = this.views.get(i);
                if (pvi != null) {
                    pvi.onCartUpdated((Integer)priceSummary.get("totalCartElements"), (float)priceSummary.get("totalPuntos"), pointsAvailableFinal, (RealmResults)priceSummary.get("products"));
                }
            }
            // Passing 0 routes trackCartEvent to its removal branch, which reports a quantity of
            // "0".
            trackCartEvent(p, 0);
        }catch (Exception e) {
            e.printStackTrace();
            realm.cancelTransaction();
        }
        realm.close();
        Realm.compactRealm(realm.getConfiguration());
    }

    /**
     * Totals the products returned by findSelected: 2 units at 100 and 1 at 50 give
     * totalCartElements 3 and totalPuntos 250, stored together with the result list under
     * "products".
     */
    public Map getCartSummary() {
        Map priceSummary = new HashMap();
        RealmResults<Product> cartProducts = this.productRepository.findSelected();
        Product product;
        int totalCartElements = 0;
        float totalPuntos = 0;

        for (int i = 0; i < cartProducts.size(); i++) {
            product = cartProducts.get(i);
            totalCartElements += product.getQuantity();
            totalPuntos += product.getPrice() * product.getQuantity();
        }

        // The values are stored boxed as Integer and Float, which is what the (Integer) and
        // (float) casts in every caller unbox.
        priceSummary.put("totalCartElements", totalCartElements);
        priceSummary.put("totalPuntos", totalPuntos);
        priceSummary.put("products", cartProducts);

        return priceSummary;
    }

    /**
     * Sets the product's quantity to 0, saves it, sends the new totals to the views and reports
     * the whole removed amount to analytics.
     */
    public void clearProductFromCart(String literalODR) {
        Product p = this.productRepository.findByKey(literalODR);

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        // Vaciamos la cantidad y actualizamos la BBDD
        try {
            // The old quantity is read before it is zeroed, so the removal event can report it: 4
            // units give trackCartEvent -4.
            int previousQty = p.getQuantity();
            p.setQuantity(0);
            realm.copyToRealmOrUpdate(p);
            realm.commitTransaction();

            Map priceSummary = getCartSummary();
            float pv = this.profileRepository.getProfile().getPointsAvailable();
            float pointsAvailableFinal = pv - (float)priceSummary.get("totalPuntos");
            for (int i = 0; i < this.views.size(); i++) {
                ProductInterfaceView pvi = this.views.get(i);
                if (pvi != null) {
                    pvi.onCartUpdated((Integer)priceSummary.get("totalCartElements"), (float)priceSummary.get("totalPuntos"), pointsAvailableFinal, (RealmResults)priceSummary.get("products"));
                }
            }
            trackCartEvent(p, previousQty*-1);
        }catch (Exception e) {
            e.printStackTrace();
            realm.cancelTransaction();
        }
        realm.close();
        Realm.compactRealm(realm.getConfiguration());
    }

    /**
     * Starts a catalogue load by requesting the categories; the reply is handled in
     * onCategoriesResponse.
     */
    public void loadProducts() {
        ILProductApi.getInstance().fetchCategories(this);
    }

    /**
     * Hides a product and clears its available and featured flags, then asks for its detail and
     * info again. Because available is false, onProductDetailListResponse refills it from the new
     * detail, and onProductInfoResponse sets featured back to true if the code is still returned.
     */
    public void discardProduct(String literalODR) {
        Product p = this.productRepository.findByKey(literalODR);

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        try {
            p.setVisible(false);
            p.setAvailable(false);
            p.setFeatured(false);
            realm.copyToRealmOrUpdate(p);
            realm.commitTransaction();

            // Both requests take a list, so the single code is wrapped in a one-element list.
            List<String> products = new ArrayList<String>();
            products.add(p.getProductCode());
            Session s = sessionRepository.getSession();
            ILProductApi.getInstance().fetchDetailList(products, this);
            ILProductApi.getInstance().fetchInfo(s.fetchAccessToken(), products, this);
        }catch (Exception e) {
            e.printStackTrace();
            realm.cancelTransaction();
        }
        realm.close();
        Realm.compactRealm(realm.getConfiguration());
    }

    /**
     * Clears the stored checkout values except orderNumber and paymentMethod, which the
     * confirmation screen reads next, and zeroes every cart quantity. Views are then notified with
     * the fresh summary.
     */
    public void resetCart() {
        this.cartNumber = "";
        this.costShippingPrice = "";
        this.totalPrice = "";
        Realm realm = Realm.getDefaultInstance();

        RealmResults<Product> cartProducts = productRepository.findSelected();
        // The loop walks a plain copy of the results, so zeroing quantities cannot change the list
        // being iterated.
        List<Product> fooList = new ArrayList<Product>();
        fooList.addAll(cartProducts);
        realm.beginTransaction();
        try {

            // Actualizamos los datos en la BBDD
            for (int i = 0; i < fooList.size(); i++) {
                Product p = fooList.get(i);
                p.setQuantity(0);
                realm.copyToRealmOrUpdate(p);
            }
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            realm.cancelTransaction();
        }

        realm.close();
        Realm.compactRealm(realm.getConfiguration());

        // The summary is read after the write block closes, so the views receive the zeroed totals
        // and a points figure equal to the profile's available points.
        Map cartSummary = getCartSummary();
        float pv = this.profileRepository.getProfile().getPointsAvailable();
        float pointsAvailableFinal = pv - (float)cartSummary.get("totalPuntos");
        for (int i = 0; i < this.views.size(); i++) {
            ProductInterfaceView pvi = this.views.get(i);
            if (pvi != null) {
                pvi.onCartUpdated((Integer)cartSummary.get("totalCartElements"), (float)cartSummary.get("totalPuntos"), pointsAvailableFinal, (RealmResults)cartSummary.get("products"));
            }
        }
    }

    /**
     * The new values wait in pendingProfile until onModifyDetailsResponse applies them. A second call
     * before then replaces the first set.
     */
    public void updateUserProfile(String firstName, String lastName, String birthdayDate, String address, String city, String postalCode, String phoneNumber, String mail, String additionalAddress) {
        Session s = sessionRepository.getSession();
        this.pendingProfile = new Profile();
        // The checkout passes the shipping fields in the order modifyAccountDetails sends them:
        // direccion, num_via, piso, puerta, codigo_postal, poblacion, provincia, telefono_1, DNI/NIF.
        this.pendingProfile.setDireccion(firstName);
        this.pendingProfile.setNumVia(lastName);
        this.pendingProfile.setPiso(birthdayDate);
        this.pendingProfile.setPuerta(address);
        this.pendingProfile.setCodigoPostal(city);
        this.pendingProfile.setPoblacion(postalCode);
        this.pendingProfile.setProvincia(phoneNumber);
        this.pendingProfile.setTelefono(mail);
        this.pendingProfile.setDni(additionalAddress);

        // The arguments are sent on unchanged in their original order; the reply is handled in
        // onModifyDetailsResponse.
        ILProductApi.getInstance().modifyAccountDetails(s.fetchAccessToken(), firstName, lastName, birthdayDate, address, city, postalCode, phoneNumber, mail, additionalAddress, this);
    }

    /**
     * This refreshes availability only; the answer arrives in onProductInfoResponse.
     */
    public void requestCartUpdate(List<String> products) {
        Session session = this.sessionRepository.getSession();
        ILProductApi.getInstance().fetchInfo(session.fetchAccessToken(), products, this);
    }

    /**
     * Sends the cart to the API for validation, repeating each code once per unit as
     * selectPaymentMethod does but with no points check; onCartValidationResponse stores the
     * payment methods and checkout totals it returns.
     */
    public void syncCartProducts() {
        Session s = sessionRepository.getSession();
        Map priceSummary = getCartSummary();
        RealmResults<Product> cartProducts = (RealmResults<Product>)priceSummary.get("products");

        List productIds = new ArrayList<String>();
        for (int i = 0; i < cartProducts.size(); i++) {
            Product p = cartProducts.get(i);
            int qty = p.getQuantity();
            for (int j = 0; j < qty; j++) {
                productIds.add(p.getProductCode());
            }
        }

        ILProductApi.getInstance().validateCart(s.fetchAccessToken(), productIds, this);
    }

    // ProductInterfaceService methods

    @Override
    public void onCategoriesResponse(final JSONObject response) {
        // Work is posted to the main looper, so Realm writes and view notifications run on the
        // main thread whatever thread delivered the response; every callback below does the same.
        new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray productTypesList;

                    String status = JsonReader.getString(response, "status");

                    // OK message
                    if (status.equals("ok")) {
                        // Cargamos todas las categorias existentes
                        RealmResults<ProductCategory> pCategories = productCategoryRepository.findAllSorted();
                        List<String> previousTid = new ArrayList<String>();
                        for (int i = 0; i < pCategories.size(); i++) {
                            // Id
                            previousTid.add(pCategories.get(i).getCategoryId());
                        }


                        List<String> fetchedList = new ArrayList<String>();
                        productTypesList = response.getJSONArray("productTypeList");
                        Realm realm = Realm.getDefaultInstance();
                        // One transaction covers all categories, while each entry has its own try
                        // block, so a malformed entry is skipped and the others are still saved.
                        realm.beginTransaction();
                        for (int i = 0; i < productTypesList.length(); i++) {
                            try {
                                JSONObject productTypeDetail = productTypesList.getJSONObject(i);
                                String tid = JsonReader.getString(productTypeDetail, "tid");
                                String name = JsonReader.getString(productTypeDetail, "name");
                                fetchedList.add(tid);

                                // Cargamos la categoria de la BBDD si ya existe
                                // Actualizar datos
                                ProductCategory productCategoryData = productCategoryRepository.findByTid(tid);
                                // A new category gets version "", which never matches the response
                                // version below, so its icon data is cleared and both icons are
                                // downloaded.
                                if (productCategoryData == null) {
                                    productCategoryData = new ProductCategory();
                                    productCategoryData.setCategoryId(tid);
                                    productCategoryData.setVersion("");
                                }

                                productCategoryData.setName(name);
                                // Top-level entries get level 0 and their index in the response as
                                // sort order.
                                productCategoryData.setLevel(0); // Category
                                productCategoryData.setSortOrder(i);
                                String productUrl = "";
                                // The category URL is the site for the current language plus "/"
                                // plus the alias: "pt" uses the Portuguese site and every other
                                // language the Spanish one.
                                if (References.getInstance().getLanguage().equals("pt")) {
                                    productUrl = Constants.siteUrlPt + "/"
                                            + JsonReader.getString(productTypeDetail, "alias");
                                } else {
                                    productUrl = Constants.siteUrlEs + "/"
                                            + JsonReader.getString(productTypeDetail, "alias");
                                }
                                productCategoryData.setUrl(productUrl);
                                if (productTypeDetail.has("image")) {
                                    productCategoryData.setImageUrl(JsonReader.getString(productTypeDetail.getJSONObject("image"), "url"));
                                }
                                if (productTypeDetail.has("imageIconES")) {
                                    productCategoryData.setIconEsUrl(JsonReader.getString(productTypeDetail.getJSONObject("imageIconES"), "url"));
                                }
                                if (productTypeDetail.has("imageIconCAT")) {
                                    productCategoryData.setIconCaUrl(JsonReader.getString(productTypeDetail.getJSONObject("imageIconCAT"), "url"));
                                }

                                // The stored version is compared before setVersion overwrites it
                                // below; reversing the two steps would make the check always match
                                // and the icons would never be refreshed.
                                if (!productCategoryData.getVersion().equals(JsonReader.getString(productTypeDetail, "version"))) {
                                    productCategoryData.setIconEsData((byte[]) null);
                                    productCategoryData.setIconCaData(null);
                                }

                                // Bajamos la imagen si no existe o si ha cambiado la versión
                                if (productCategoryData.getIconEsData() == null) {
                                    new DownloadImageTask(ProductCategory.class, tid, "es").execute(productCategoryData.getIconEsUrl());
                                }
                                if (productCategoryData.getIconCaData() == null) {
                                    new DownloadImageTask(ProductCategory.class, tid, "ca").execute(productCategoryData.getIconCaUrl());
                                }
                                productCategoryData.setType(JsonReader.getString(productTypeDetail, "type"));
                                productCategoryData.setVersion(JsonReader.getString(productTypeDetail, "version"));

                                // Collects the ids of children saved without error, which are the
                                // only ones linked to the parent below.
                                List<String> childTids = new ArrayList<String>();
                                // A productTypeChild that is absent or JSON null skips the
                                // children; it is read as an object keyed by arbitrary names
                                // rather than as an array.
                                if (productTypeDetail.has("productTypeChild") && !productTypeDetail.get("productTypeChild").toString().equals("null")) {
                                    try {
                                        JSONObject subCategories = productTypeDetail.getJSONObject("productTypeChild");
                                        Iterator<String> subCategoriesIterator = subCategories.keys();
                                        // j counts keys in iteration order and becomes each
                                        // child's sort order.
                                        int j = 0;
                                        while (subCategoriesIterator.hasNext()) {
                                            String key = subCategoriesIterator.next();
                                            try {
                                                JSONObject subProductTypeDetail = subCategories.getJSONObject(key);

                                                String childTid = JsonReader.getString(subProductTypeDetail, "tid");
                                                String childName = JsonReader.getString(subProductTypeDetail, "name");
                                                fetchedList.add(childTid);

                                                // Cargamos la categoria de la BBDD si ya existe
                                                ProductCategory childProductCategoryData = productCategoryRepository.findByTid(childTid);

                                                // Actualizar datos
                                                if (childProductCategoryData == null) {
                                                    childProductCategoryData = new ProductCategory();
                                                    childProductCategoryData.setCategoryId(childTid);
                                                    childProductCategoryData.setVersion("");
                                                }

                                                childProductCategoryData.setName(childName);
                                                // Children get level 1 and an empty children list,
                                                // so the hierarchy is two levels deep.
                                                childProductCategoryData.setLevel(1); // Subcategory
                                                childProductCategoryData.setSortOrder(j);
                                                String subProductUrl = "";
                                                if (References.getInstance().getLanguage().equals("pt")) {
                                                    subProductUrl = Constants.siteUrlPt + "/"
                                                            + JsonReader.getString(subProductTypeDetail, "alias");
                                                } else {
                                                    subProductUrl = Constants.siteUrlEs + "/"
                                                            + JsonReader.getString(subProductTypeDetail, "alias");
                                                }
                                                childProductCategoryData.setUrl(subProductUrl);
                                                if (subProductTypeDetail.has("image")) {
                                                    childProductCategoryData.setImageUrl(JsonReader.getString(subProductTypeDetail.getJSONObject("image"), "url"));
                                                }
                                                if (subProductTypeDetail.has("imageIconES")) {
                                                    childProductCategoryData.setIconEsUrl(JsonReader.getString(subProductTypeDetail.getJSONObject("imageIconES"), "url"));
                                                }
                                                if (subProductTypeDetail.has("imageIconCAT")) {
                                                    childProductCategoryData.setIconCaUrl(JsonReader.getString(subProductTypeDetail.getJSONObject("imageIconCAT"), "url"));
                                                }

                                                if (!childProductCategoryData.getVersion().equals(JsonReader.getString(subProductTypeDetail, "version"))) {
                                                    childProductCategoryData.setIconEsData((byte[]) null);
                                                    childProductCategoryData.setIconCaData(null);
                                                }

                                                // Bajamos la imagen si no existe o si ha cambiado la versión
                                                if (childProductCategoryData.getIconEsData() == null) {
                                                    new DownloadImageTask(ProductCategory.class, childTid, "es").execute(childProductCategoryData.getIconEsUrl());
                                                }
                                                if (childProductCategoryData.getIconCaData() == null) {
                                                    new DownloadImageTask(ProductCategory.class, childTid, "ca").execute(childProductCategoryData.getIconCaUrl());
                                                }
                                                childProductCategoryData.setType(JsonReader.getString(subProductTypeDetail, "type"));
                                                childProductCategoryData.setVersion(JsonReader.getString(subProductTypeDetail, "version"));
                                                childProductCategoryData.setChildren(new RealmList<ProductCategory>());

                                                // Each child is saved before the parent is linked,
                                                // so the query on childTids below can find it.
                                                realm.copyToRealmOrUpdate(childProductCategoryData);
                                                childTids.add(childProductCategoryData.getCategoryId());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            j++;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Asignamos las subcategorias al padre
                                RealmList<ProductCategory> productCategoriesChild = new RealmList<ProductCategory>();
                                // The query runs inside the open transaction and so sees the
                                // children written just above; its results are copied into a new
                                // RealmList for the parent.
                                RealmResults<ProductCategory> productsFromCategory = productCategoryRepository.queryByTids(childTids);
                                productCategoriesChild.addAll(productsFromCategory.subList(0, productsFromCategory.size()));
                                productCategoryData.setChildren(productCategoriesChild);
                                realm.copyToRealmOrUpdate(productCategoryData);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        try {
                            // Updates are committed before the deletion runs in its own
                            // transaction, so a failed deletion does not undo the updates.
                            realm.commitTransaction();

                            // Borramos las categorias que no existen en la carga
                            try {
                                realm.beginTransaction();
                                // Leaves only the ids that were stored before but not fetched now:
                                // stored 1, 2, 3 and fetched 1, 3, 4 deletes category 2.
                                previousTid.removeAll(fetchedList);
                                productCategoryRepository.queryByTids(previousTid).deleteAllFromRealm();
                                realm.commitTransaction();
                            } catch (Exception e) {
                                e.printStackTrace();
                                realm.cancelTransaction();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            realm.cancelTransaction();
                        }

                        realm.close();
                        Realm.compactRealm(realm.getConfiguration());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Accedemos a todas las vistas para avisar
                for (int i = 0; i < ProductService.this.views.size(); i++) {
                    // Views are refreshed after every response, including a non-ok status or a
                    // parse error, and this loop calls refresh without a null check.
                    ProductInterfaceView pv = ProductService.this.views.get(i);
                    pv.refresh();
                }
            }
        });
    }

    /**
     * Turns one page of the product list into ordered key lists, saves the order, replaces the
     * cached lists of the type, and requests detail for changed products and stock info for all
     * listed ones. Views are told afterwards in every case.
     */
    @Override
    public void onProductListResponse(final JSONObject response, final String productType, final String offset) {
        new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONArray productsList;

                try {
                    String status = JsonReader.getString(response, "status");

                    // OK message
                    if (status.equals("ok")) {
                        productsList = response.getJSONArray("productList");

                        List<Map> normalOrder = new ArrayList<Map>();
                        List<String> normalList;

                        if (productsList.length() > 0) {
                            normalList = new ArrayList<String>();
                            for (int i = 0; i < productsList.length(); i++) {
                                // Each map carries the code, its version and its index, the shape
                                // upsertProductOrders reads.
                                Map priorityData = new HashMap();
                                String ODR = JsonReader.getString(productsList.getJSONObject(i), "literalODR");
                                priorityData.put("versionNumber", JsonReader.getString(productsList.getJSONObject(i), "version"));
                                priorityData.put("literalODR", ODR);
                                priorityData.put("order", i);

                                normalOrder.add(priorityData);
                                normalList.add(ODR);
                            }

                            // Only PRODUCTO_WUAKI, PRODUCTO_NORMAL and PRODUCTO_SOLO_PUNTOS update
                            // cached lists; any other type still saves the order and sends the
                            // detail and info requests below.
                            switch (productType) {
                                case "PRODUCTO_WUAKI":
                                    ProductService.this.wuakiProducts = ProductService.this.productRepository.queryByKeysActive(normalList);
                                    break;
                                case "PRODUCTO_NORMAL": {
                                    List<String> bigList = new ArrayList<String>();
                                    List<String> smallList = new ArrayList<String>();
                                    // Split into big and small lists by count: 1 or 2 codes are
                                    // all big with no small, exactly 3 give one big and two small,
                                    // and 4 or more give two big and the rest small, so 5 codes
                                    // give big a, b and small c, d, e.
                                    switch (normalList.size()) {
                                        case 0:
                                            break;
                                        case 3:
                                            bigList = normalList.subList(0, 1);
                                            smallList = normalList.subList(1, 3);
                                            break;
                                        case 1:
                                            bigList = normalList;
                                            break;
                                        case 2:
                                            bigList = normalList;
                                            break;
                                        default:
                                            bigList = normalList.subList(0, 2);
                                            smallList = normalList.subList(2, normalList.size());
                                            break;
                                    }
                                    // The cached lists become key queries over the response's
                                    // codes; the sublists passed here are views backed by
                                    // normalList.
                                    ProductService.this.normalProducts = ProductService.this.productRepository.queryByKeysActive(normalList);
                                    ProductService.this.normalBigProducts = ProductService.this.productRepository.queryByKeysActive(bigList);
                                    ProductService.this.normalSmallProducts = ProductService.this.productRepository.queryByKeysActive(smallList);
                                    break;
                                }

                                case "PRODUCTO_SOLO_PUNTOS": {
                                    List<String> bigList = new ArrayList<String>();
                                    List<String> smallList = new ArrayList<String>();
                                    switch (normalList.size()) {
                                        case 0:
                                            break;
                                        case 3:
                                            bigList = normalList.subList(0, 1);
                                            smallList = normalList.subList(1, 3);
                                            break;
                                        case 1:
                                            bigList = normalList;
                                            break;
                                        case 2:
                                            bigList = normalList;
                                            break;
                                        default:
                                            bigList = normalList.subList(0, 2);
                                            smallList = normalList.subList(2, normalList.size());
                                            break;
                                    }
                                    ProductService.this.soloPuntosProducts = ProductService.this.productRepository.queryByKeysActive(normalList);
                                    ProductService.this.soloPuntosBigProducts = ProductService.this.productRepository.queryByKeysActive(bigList);
                                    ProductService.this.soloPuntosSmallProducts = ProductService.this.productRepository.queryByKeysActive(smallList);
                                    break;
                                }
                            }

                            // Store orders
                            List<String> realOrderList = upsertProductOrders(normalOrder, false);

                            // Pedimos la información detallada de los productos que hayan cambiado
                            int itemsRequestCount = Integer.parseInt(ConfigurationXMLReader.readConfiguration(R.xml.il_config, "maxElementsRequested"));
                            // realOrderList holds the codes upsertProductOrders reported as
                            // changed, and maxElementsRequested from il_config caps each detail
                            // request; both batching loops assume it parses to a number of at
                            // least 1.
                            if (realOrderList.size() > 0) {
                                List<List<String>> sublistDetails = new ArrayList<List<String>>();
                                // Cuts the changed codes into batches of at most
                                // itemsRequestCount: 7 codes with a limit of 3 give batches of 3,
                                // 3 and 1.
                                do {
                                    int realOrderListSize = realOrderList.size();
                                    if (realOrderListSize <= itemsRequestCount) {
                                        sublistDetails.add(realOrderList);
                                        realOrderList = new ArrayList<String>();
                                    } else {
                                        sublistDetails.add(realOrderList.subList(0, itemsRequestCount));
                                        realOrderList = realOrderList.subList(itemsRequestCount, realOrderListSize);
                                    }
                                } while (realOrderList.size() > 0);

                                for (int i = 0; i < sublistDetails.size(); i++) {
                                    // Each batch is a separate request, so
                                    // onProductDetailListResponse runs once per batch.
                                    ILProductApi.getInstance().fetchDetailList(sublistDetails.get(i), ProductService.this);
                                }
                            }

                            // Request products info
                            List<List<String>> sublistInfo = new ArrayList<List<String>>();
                            // Stock info is requested for every listed code, changed or not, in
                            // batches that are closed when full or at the last code: 5 codes with
                            // a limit of 2 give 2, 2 and 1.
                            List<String> auxList = new ArrayList<String>();
                            for (int i = 0; i < normalList.size(); i++) {
                                auxList.add(normalList.get(i));
                                if (auxList.size() == itemsRequestCount || (i+1) == normalList.size()) {
                                    sublistInfo.add(auxList);
                                    auxList = new ArrayList<String>();
                                }
                            }
                            Session s = ProductService.this.sessionRepository.getSession();
                            for (int i = 0; i < sublistInfo.size(); i++) {
                                ILProductApi.getInstance().fetchInfo(s.fetchAccessToken(), sublistInfo.get(i), ProductService.this);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Accedemos a todas las vistas para avisar
                for (int i = 0; i < ProductService.this.views.size(); i++) {
                    // Views are notified even after a non-ok status or an exception, receiving
                    // whatever the cached list of the type holds at that point.
                    ProductInterfaceView pv = ProductService.this.views.get(i);
                    if (pv != null) {
                        RealmResults<Product> products;
                        switch (productType) {
                            case "PRODUCTO_WUAKI":
                                products = ProductService.this.wuakiProducts;
                                break;
                            case "PRODUCTO_NORMAL":
                                products = ProductService.this.normalProducts;
                                break;
                            case "PRODUCTO_SOLO_PUNTOS":
                                products = ProductService.this.soloPuntosProducts;
                                break;
                            // For types other than the three handled, continue moves to the next
                            // view, so no view gets onProductsLoaded for them.
                            default:
                                continue;
                        }
                        pv.onProductsLoaded(products, productType);
                    }
                }
            }
        });
    }


    @Override
    public void onProductDetailListResponse(final JSONObject response, final List<String> products) {
        new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Starts from a copy of every requested code; a non-ok status or a parse failure
                // leaves the whole list to go to markProductsUnavailable.
                List<String> missingProducts = new ArrayList<String>();

                for (int i = 0; i < products.size(); i++) {
                    missingProducts.add(products.get(i));
                }

                try {
                    String status = JsonReader.getString(response, "status");

                    // OK message
                    if (status.equals("ok")) {
                        JSONArray productsInformation = response.getJSONArray("productDetailList");
                        Realm realm = Realm.getDefaultInstance();
                        Product p;
                        JSONObject productJson;
                        realm.beginTransaction();
                        // Leemos y seteamos toda la información de cada producto
                        try {
                            for (int i = 0; i < productsInformation.length(); i++) {
                                productJson = productsInformation.getJSONObject(i);
                                String ODR = JsonReader.getString(productJson, "literalODR");
                                p = ProductService.this.productRepository.findByKey(ODR);
                                // Si no existe, lo creamos
                                boolean update = false;
                                // A code returned but not stored gets a fresh hidden row with
                                // quantity 0 before its detail is filled.
                                if (p == null) {
                                    p = new Product();
                                    resetProduct(p);
                                    p.setProductCode(ODR);
                                    p.setQuantity(0);
                                    p.setVisible(false);
                                    p.setExpiryDate(new Date());
                                    update = true;
                                } else if (!p.getWeightScale().equals(JsonReader.getString(productJson, "version")) || !p.isAvailable()) {
                                    // El producto existe, pero ha cambiado o no tiene el detalle
                                    // cargado, así que habrá que actualizarlo
                                    update = true;
                                }

                                // A refresh is needed for a new row, a changed version, or a
                                // product whose available flag is false, for example after
                                // discardProduct.
                                if (update) {
                                    if (fillProductFromJson(productJson, p)) {
                                        // Guardamos el objeto en la BBDD
                                        realm.copyToRealmOrUpdate(p);
                                        // A code leaves missingProducts only when its entry needed
                                        // an update and fillProductFromJson returned true; every
                                        // code still in the list afterwards goes to
                                        // markProductsUnavailable.
                                        missingProducts.remove(ODR);
                                    }
                                }
                            }
                            realm.commitTransaction();
                        } catch (Exception e) {
                            e.printStackTrace();
                            realm.cancelTransaction();
                        }
                        realm.close();
                        Realm.compactRealm(realm.getConfiguration());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Marcamos como no disponibles los elementos no encontrados en el fetch
                markProductsUnavailable(missingProducts);

                // Accedemos a todas las vistas para avisar
                for (int i = 0; i < ProductService.this.views.size(); i++) {
                    ProductInterfaceView pv = ProductService.this.views.get(i);
                    if (pv != null) {
                        pv.onProductsUpdated(products);
                    }
                }
            }
        });
    }

    @Override
    public void onProductDetailResponse(final JSONObject response, final String productId, final ProductDetailCallable pdc, final Callable c) {
        new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean prodFound = false;
                // "tangible" is reported when the product has no productType entry to take the
                // type from.
                String category = "tangible";
                String status = JsonReader.getString(response, "status");

                // OK message
                if (status.equals("ok")) {
                    try {
                        JSONArray productsInformation = response.getJSONArray("productDetailList");
                        Realm realm = Realm.getDefaultInstance();
                        Product p;
                        JSONObject productJson;
                        realm.beginTransaction();
                        // Leemos y seteamos toda la información de cada producto
                        try {
                            for (int i = 0; i < productsInformation.length(); i++) {
                                productJson = productsInformation.getJSONObject(i);
                                String ODR = JsonReader.getString(productJson, "literalODR");
                                p = ProductService.this.productRepository.findByKey(ODR);
                                // Si no existe, lo creamos
                                boolean update = false;
                                if (p == null) {
                                    p = new Product();
                                    resetProduct(p);
                                    p.setProductCode(ODR);
                                    p.setQuantity(0);
                                    p.setVisible(false);
                                    p.setExpiryDate(new Date());
                                    update = true;
                                } else if (!p.getWeightScale().equals(JsonReader.getString(productJson, "version")) || !p.isAvailable()) {
                                    // El producto existe, pero ha cambiado o no tiene el detalle
                                    // cargado, así que habrá que actualizarlo
                                    update = true;
                                }

                                if (update) {
                                    if (fillProductFromJson(productJson, p)){
                                        // Guardamos el objeto en la BBDD
                                        realm.copyToRealmOrUpdate(p);
                                    }
                                }

                                // Only the entry matching productId is stored in References and
                                // sets the category type and auction id, taken from its first
                                // productType entry.
                                if (ODR.equals(productId)) {
                                    prodFound = true;
                                    // Guardamos el producto seleccionado
                                    References.getInstance().addProduct(p);

                                    JSONArray productsType = productJson.getJSONArray("productType");
                                    if (productsType.length() > 0) {
                                        JSONObject productTypeJson = productsType.getJSONObject(0);
                                        category = ProductCategoryRepository.getInstance().findByTid(productTypeJson.getString("tid")).getType();
                                        References.getInstance().setAuctionId(productTypeJson.getString("tid"));
                                    }
                                }
                            }
                            realm.commitTransaction();
                        } catch (Exception e) {
                            e.printStackTrace();
                            realm.cancelTransaction();
                        }
                        realm.close();
                        Realm.compactRealm(realm.getConfiguration());
                        // The callables run after the write block closes; a logged-in user also
                        // gets a stock refresh through requestCartUpdate, whose answer arrives in
                        // onProductInfoResponse.
                        if (prodFound) {
                            if (AccountService.getInstance().isLoggedIn()) {
                                List<String> requestList = new ArrayList<String>();
                                requestList.add(productId);
                                ProductService.getInstance().requestCartUpdate(requestList);
                            }
                            // The category type is set as the message before pdc runs, so the
                            // callable can read it.
                            pdc.setMessage(category);
                            pdc.call();
                        } else {
                            c.call();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Product not found, mark it as unavailable
                    List<String> missingProducts = new ArrayList<String>();
                    // The single requested code is passed to markProductsUnavailable before the
                    // error callable runs.
                    missingProducts.add(productId);
                    markProductsUnavailable(missingProducts);
                    try {
                        c.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onProductInfoResponse(final JSONObject response, final List<String> products) {
        new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<String> missingProducts = new ArrayList<String>();

                for (int i = 0; i < products.size(); i++) {
                    missingProducts.add(products.get(i));
                }

                try {
                    String status = JsonReader.getString(response, "status");

                    // OK message
                    if (status.equals("ok")) {
                        JSONArray infoArray = response.getJSONArray("productInfoList");
                        Realm realm = Realm.getDefaultInstance();
                        Product p;
                        JSONObject infoJSON;
                        realm.beginTransaction();
                        // Leemos y seteamos toda la información de cada producto
                        try {
                            for (int i = 0; i < infoArray.length(); i++) {
                                // Each entry has its own try block, so one malformed entry is
                                // skipped without cancelling the transaction for the others.
                                try {
                                    infoJSON = infoArray.getJSONObject(i);
                                    String ODR = JsonReader.getString(infoJSON, "literalODR");
                                    p = ProductService.this.productRepository.findByKey(ODR);
                                    if (p == null) {
                                        p = new Product();
                                        resetProduct(p);
                                        p.setProductCode(ODR);
                                        p.setQuantity(0);
                                        p.setVisible(false);
                                        p.setExpiryDate(new Date());
                                    }

                                    int numAvailable;
                                    try {
                                        // numODRAvailable arrives as text: "12" stores stock 12,
                                        // while text that does not parse stores 0, which
                                        // clampProductQuantity then ignores because it only caps
                                        // with positive stock.
                                        numAvailable = Integer.parseInt(JsonReader.getString(infoJSON, "numODRAvailable"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        numAvailable = 0;
                                    }

                                    p.setStock(numAvailable);
                                    // featured true records that info was received; discardProduct
                                    // clears it again.
                                    p.setFeatured(true);

                                    // Guardamos el objeto en la BBDD
                                    realm.copyToRealmOrUpdate(p);
                                    // Only entries saved without error leave the missing list.
                                    missingProducts.remove(ODR);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            realm.commitTransaction();
                        } catch (Exception e) {
                            e.printStackTrace();
                            realm.cancelTransaction();
                        }
                        realm.close();
                        Realm.compactRealm(realm.getConfiguration());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Marcamos como no disponibles los elementos no encontrados en el fetch
                markProductsUnavailable(missingProducts);

                // Accedemos a todas las vistas para avisar
                for (int i = 0; i < ProductService.this.views.size(); i++) {
                    ProductInterfaceView pv = ProductService.this.views.get(i);
                    if (pv != null) {
                        pv.onProductsUpdated(products);
                    }
                }
            }
        });
    }

    @Override
    public void onCheckPaymentResponse(final JSONObject jsonObject) {
        new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The same JSONObject serves as the success and the failure result, and is what
                // the views receive through onCheckoutResult.
                JSONObject errorMessage = new JSONObject();
                try {
                    // On success the values stored by onRedeemWithPaymentResponse and selectPaymentMethod are
                    // reported, not fields of this response. On failure the response's code and
                    // message are passed on.
                    if (JsonReader.getString(jsonObject, "status").equals("ok")) {
                        errorMessage.put("status", "ok");
                        errorMessage.put("cartNumber", ProductService.this.cartNumber);
                        errorMessage.put("totalPrice", ProductService.this.totalPrice);
                        errorMessage.put("costShippingPrice", ProductService.this.costShippingPrice);
                        errorMessage.put("paymentMethod", ProductService.this.paymentMethod);
                    } else {
                        errorMessage.put("status", "ko");
                        errorMessage.put("code",JsonReader.getString(jsonObject, "code"));
                        errorMessage.put("message",JsonReader.getString(jsonObject, "message"));
                    }

                    for (int i = 0; i < ProductService.this.views.size(); i++) {
                        ProductInterfaceView pv = ProductService.this.views.get(i);
                        if (pv != null) {
                            pv.onCheckoutResult(errorMessage);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRedeemWithPaymentResponse(final JSONObject jsonObject) {
        new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (JsonReader.getString(jsonObject, "status").equals("ok")) {
                    ProductService.this.cartNumber =  JsonReader.getString(jsonObject, "cartNumber");
                    // The floats become text by string concatenation, so 4.5 is stored as "4.5"
                    // and 5 as "5.0".
                    ProductService.this.costShippingPrice =  "" + JsonReader.getFloat(jsonObject, "costShippingPrice");
                    ProductService.this.totalPrice =  "" + JsonReader.getFloat(jsonObject, "totalPrice");
                }
                for (int i = 0; i < ProductService.this.views.size(); i++) {
                    ProductInterfaceView pv = ProductService.this.views.get(i);
                    if (pv != null) {
                        pv.onCartCreated(jsonObject);
                    }
                }
            }
        });
    }

    @Override
    public void onCartValidationResponse(final JSONObject jsonObject) {
        new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    String status;
                    JSONArray paymentMethodsArray;

                    // The list is replaced before parsing, so a non-ok status or a parse error
                    // leaves it empty.
                    ProductService.this.availablePaymentMethods = new ArrayList<String>();
                    status = JsonReader.getString(jsonObject, "status");

                    // OK message
                    if (status.equals("ok")) {
                        paymentMethodsArray = jsonObject.getJSONArray("availablePaymentMethod");
                        for (int i = 0; i < paymentMethodsArray.length(); i++) {
                            ProductService.this.availablePaymentMethods.add(paymentMethodsArray.getString(i));
                        }

                        // The summary is replaced only on an ok status; otherwise the previous one
                        // stays available from getPriceSummary.
                        ProductService.this.priceSummary = new HashMap();
                        ProductService.this.priceSummary.put("totalPoints", JsonReader.getFloat(jsonObject, "totalPoints"));
                        ProductService.this.priceSummary.put("shippingPrice", JsonReader.getFloat(jsonObject, "shippingPrice"));
                        ProductService.this.priceSummary.put("discountPrice", JsonReader.getFloat(jsonObject, "discountPrice"));
                        ProductService.this.priceSummary.put("totalPrice", JsonReader.getFloat(jsonObject, "totalPrice"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Accedemos a todas las vistas para avisar
                for (int i = 0; i < ProductService.this.views.size(); i++) {
                    ProductInterfaceView pv = ProductService.this.views.get(i);
                    if (pv != null) {
                        pv.onPaymentMethodsLoaded(jsonObject);
                    }
                }
            }
        });
    }

    @Override
    public void onRedeemResponse(final JSONObject jsonObject) {
        new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonReader.getString(jsonObject, "status").equals("ok");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                for (int i = 0; i < ProductService.this.views.size(); i++) {
                    ProductInterfaceView pv = ProductService.this.views.get(i);
                    if (pv != null) {
                        pv.onRedeemResult(jsonObject);
                    }
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike the response callbacks. An active session checks the
     * payment of the order stored by openTpvPage, whose answer arrives in onCheckPaymentResponse;
     * otherwise a ko result with code NATAP009 goes straight to the views.
     */
    public void handleSessionCheck(boolean activeSession) {
        JSONObject errorMessage = new JSONObject();
        try {
            if (activeSession) {
                ILProductApi.getInstance().checkPayment(this.orderNumber, this);
            } else {
                errorMessage.put("status", "ko");
                errorMessage.put("code", "NATAP009");
                for (int i = 0; i < this.views.size(); i++) {
                    ProductInterfaceView pv = this.views.get(i);
                    if (pv != null) {
                        pv.onCheckoutResult(errorMessage);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onModifyDetailsResponse(final JSONObject jsonObject) {
        new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    String status = JsonReader.getString(jsonObject, "status");

                    if (status.equals("ok")) {

                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();
                        try {
                            Profile profile = profileRepository.getProfile();
                            // The nine fields set by updateUserProfile are copied one by one; an
                            // earlier updateUserProfile call replaced by a later one is never
                            // applied.
                            profile.setDireccion(pendingProfile.getDireccion());
                            profile.setNumVia(pendingProfile.getNumVia());
                            profile.setPiso(pendingProfile.getPiso());
                            profile.setPuerta(pendingProfile.getPuerta());
                            profile.setCodigoPostal(pendingProfile.getCodigoPostal());
                            profile.setPoblacion(pendingProfile.getPoblacion());
                            profile.setProvincia(pendingProfile.getProvincia());
                            profile.setTelefono(pendingProfile.getTelefono());
                            profile.setDni(pendingProfile.getDni());


                            // Saved inside the open transaction, so a failure in saveProfile
                            // cancels the field changes as well.
                            ProfileRepository.getInstance().saveProfile(profile);
                            realm.commitTransaction();
                        } catch (Exception e) {
                            e.printStackTrace();
                            realm.cancelTransaction();
                        }
                        realm.close();
                        Realm.compactRealm(realm.getConfiguration());

                        // onProfileUpdated is sent only on an ok status and after the write block
                        // closes, even if the transaction was cancelled.
                        for (int i = 0; i < ProductService.this.views.size(); i++) {
                            ProductInterfaceView pv = ProductService.this.views.get(i);
                            if (pv != null) {
                                pv.onProfileUpdated();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This result notification runs after every reply, ok or not, and after any
                // exception caught above.
                for (int i = 0; i < ProductService.this.views.size(); i++) {
                    ProductInterfaceView pv = ProductService.this.views.get(i);
                    if (pv != null) {
                        pv.onProfileUpdateResult(jsonObject);
                    }
                }
            }
        });
    }
}
