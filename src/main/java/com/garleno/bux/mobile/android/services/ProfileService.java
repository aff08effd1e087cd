/*
 * Keeps the locally stored Realm profile, products and coupons in step with the remote profile,
 * coupon and product APIs, as one shared service for the profile screens. Public request methods
 * read the session token, often stage the outgoing values in pendingProfile or pendingPassword,
 * and call an IL*Api singleton with this service as the receiver. Each response callback reposts
 * its work to the main looper and checks the status field. It then applies the staged or returned
 * values inside a Realm transaction, sends a GTM analytics event and notifies every registered
 * ProfileInterfaceView. Because the staged values are shared, a response applies whatever the most
 * recent request left there.
 */
package com.garleno.bux.mobile.android.services;

import android.os.Handler;
import android.util.Base64;

import com.garleno.bux.mobile.android.activities.PerfilDatosEnvioEditarViewFragment;
import com.garleno.bux.mobile.android.activities.PerfilDatosEnvioViewFragment;
import com.garleno.bux.mobile.android.activities.PerfilDatosPersonalesCrearFamiliarViewFragment;
import com.garleno.bux.mobile.android.activities.PerfilDatosPersonalesViewFragment;
import com.garleno.bux.mobile.android.apis.il.ILCouponApi;
import com.garleno.bux.mobile.android.apis.il.ILProductApi;
import com.garleno.bux.mobile.android.apis.il.ILProfileApi;
import com.garleno.bux.mobile.android.interfaces.service.CouponInterfaceService;
import com.garleno.bux.mobile.android.interfaces.service.ProductInterfaceService;
import com.garleno.bux.mobile.android.interfaces.service.ProfileInterfaceService;
import com.garleno.bux.mobile.android.interfaces.view.ProfileInterfaceView;
import com.garleno.bux.mobile.android.models.CashbackCoupon;
import com.garleno.bux.mobile.android.models.CashbackTrade;
import com.garleno.bux.mobile.android.models.Coupon;
import com.garleno.bux.mobile.android.models.HistoricoElemento;
import com.garleno.bux.mobile.android.models.Product;
import com.garleno.bux.mobile.android.models.ProductCategory;
import com.garleno.bux.mobile.android.models.Profile;
import com.garleno.bux.mobile.android.models.Session;
import com.garleno.bux.mobile.android.repository.CouponRepository;
import com.garleno.bux.mobile.android.repository.ProductCategoryRepository;
import com.garleno.bux.mobile.android.repository.ProductRepository;
import com.garleno.bux.mobile.android.repository.ProfileRepository;
import com.garleno.bux.mobile.android.repository.SessionRepository;
import com.garleno.bux.mobile.android.utils.gtm.GTM;
import com.garleno.bux.mobile.android.utils.json.JsonReader;
import com.garleno.bux.mobile.android.utils.system.ClickPushCallback;
import com.garleno.bux.mobile.android.utils.system.Constants;
import com.garleno.bux.mobile.android.utils.system.Language;
import com.garleno.bux.mobile.android.utils.system.ProductDetailCallable;
import com.garleno.bux.mobile.android.utils.system.References;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileService implements ProfileInterfaceService, CouponInterfaceService, ProductInterfaceService {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same views list and the same staged values.
     */
    private static ProfileService instance = new ProfileService();

    /**
     * Observers notified at the end of each response callback. The loops walk the list by index
     * and skip null entries. A view added twice is notified twice, because ArrayList keeps
     * duplicates.
     */
    private List<ProfileInterfaceView> views = new ArrayList<>();

    /**
     * Repository singletons fetched once when the single instance is built. Both the request
     * methods and the callbacks read them, and some callbacks also call
     * ProfileRepository.getInstance() directly.
     */
    private SessionRepository sessionRepository = SessionRepository.getInstance();
    private ProfileRepository profileRepository = ProfileRepository.getInstance();
    private CouponRepository couponRepository = CouponRepository.getInstance();
    private ProductRepository productRepository = ProductRepository.getInstance();
    private ProductCategoryRepository productCategoryRepository = ProductCategoryRepository.getInstance();

    /**
     * Staging area for the values a request sends. updateAddress, updatePersonalDetails,
     * updateGdprPreferences, addFamiliar and editFamiliar each replace it with a fresh Profile.
     * The matching response handlers copy from it into the stored profile only after the server
     * answers ok. It is replaced rather than queued, so overlapping requests leave only the latest
     * values here.
     */
    private Profile pendingProfile = new Profile();
    /**
     * New password waiting for server confirmation. updatePersonalDetails sets it only when it
     * differs from the session password. onPasswordChangedResponse copies it into the session and
     * then clears it back to empty.
     */
    private String pendingPassword = "";

    //constructor: se define como privado para evitar la implementación del objeto
    private ProfileService() {

    }

    //métodos privados================================================================================================

    private void resetCoupon(Coupon coupon) {
        // Gives a newly created coupon known defaults before fillCoupon runs, so fields the detail
        // JSON never sets are empty strings, zero amounts or false rather than unset.
        // onCouponDetail overrides type and maxUses right after calling this. The empty cashback
        // list means the trade loop in onCouponDetail flips nothing for coupons created in that
        // pass.
        coupon.setTitle("");
        coupon.setSubtitle("");
        coupon.setDescription("");
        coupon.setTerms("");
        coupon.setReference("");
        coupon.setReference("");
        coupon.setEnabled(false);
        coupon.setValidity("");
        coupon.setCashbackAmount(0.0f);
        coupon.setDiscount(0.0f);
        coupon.setType(1);
        coupon.setMaxUses(-1);
        coupon.setUrl("");
        coupon.setRedeemed(false);
        coupon.setExpired(false);
        coupon.setCashbackCoupons(new RealmList<CashbackCoupon>());
    }

    private void markCouponsFavorite(List<String> couponKeyList) {
        // Runs after onCouponDetail for every requested key that was not refilled from the reply.
        // That covers keys the API omitted, coupons already current, and coupons whose fill
        // failed. Each such coupon found locally gets favorite set to true, all in one
        // transaction. Keys with no stored coupon are skipped.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        try {
            // Records whether any coupon was touched, so an empty or all-unknown key list cancels
            // the transaction instead of committing nothing.
            boolean changesMade = false;

            for (int i=0; i<couponKeyList.size(); i++) {
                String key = couponKeyList.get(i);
                Coupon coupon = couponRepository.findByKey(key);

                if (coupon != null) {
                    coupon.setFavorite(true);
                    // copyToRealmOrUpdate needs a primary key on Coupon and updates the existing
                    // row with that key rather than inserting a second one.
                    realm.copyToRealmOrUpdate(coupon);
                    changesMade = true;
                }
            }

            if (changesMade) {
                realm.commitTransaction();
            } else {
                realm.cancelTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            realm.cancelTransaction();
        }

        // The instance is closed before compaction is attempted, since Realm does not compact a
        // file that still has open instances. Every Realm block in this class ends with the same
        // close-then-compact pair.
        realm.close();
        Realm.compactRealm(realm.getConfiguration());
    }

    private boolean fillCoupon(JSONObject coupon, Coupon myCoupon) {
        // Maps one coupon detail JSON object onto the local Coupon. It returns true only if every
        // step ran; the first JSON or parse exception stops the mapping and returns false, so the
        // caller neither saves nor lists that coupon. Several keys land in differently named
        // fields: version goes to title, webUnpublishDate to brand, webPublishDate to subtitle,
        // title to description and provider to validity. The sticky image URL is kept in terms.
        boolean couponFilled = false;

        try {
            // getJSONObject throws when image is absent, which makes the whole fill fail rather
            // than leaving the coupon without a URL.
            JSONObject couponObject = coupon.getJSONObject("image");
            String couponValue = JsonReader.getString(couponObject, "url");
            if (couponValue.equals("") || couponValue == null) {
                // An empty URL is swapped for a fixed placeholder image, so the token replacement
                // below and the image loading always get a value.
                couponValue = "http://localhost/no_pic.png";
            }
            // The URL is a template: the %WIDTH% and %HEIGHT% tokens receive fixed sizes for the
            // coupon image, while the sticky image below gets its own larger pair.
            couponValue = couponValue.replace("%WIDTH%", "492");
            couponValue = couponValue.replace("%HEIGHT%", "282");
            myCoupon.setUrl(couponValue);

            myCoupon.setTitle(JsonReader.getString(coupon, "version"));
            myCoupon.setBrand(JsonReader.getString(coupon, "webUnpublishDate"));
            myCoupon.setSubtitle(JsonReader.getString(coupon, "webPublishDate"));

            // variety arrives as a list separated by comma and space and is stored as one line per
            // entry, each trimmed and ended with CRLF. For example "A, B" becomes "A" CRLF "B"
            // CRLF. A value with no ", " becomes a single line that still ends with CRLF.
            String auxValue = JsonReader.getString(coupon, "variety");
            String[] auxArray = auxValue.split(", ");
            auxValue = "";
            for (int i=0; i<auxArray.length; i++) {
                auxValue += auxArray[i].trim() + "\r\n";
            }
            myCoupon.setReference(auxValue);

            myCoupon.setDescription(JsonReader.getString(coupon, "title"));

            // The sticky flag is kept in enabled, and only sticky coupons read stickyImageMobile.
            // A non-sticky coupon gets an empty terms string even if that object is present.
            boolean destacado = JsonReader.getBoolean(coupon, "sticky");
            myCoupon.setEnabled(destacado);

            //si es destacado, se guarda la imagen de destacado
            if (destacado) {
                JSONObject stickyImageObject = coupon.getJSONObject("stickyImageMobile");
                String imgDestacado = JsonReader.getString(stickyImageObject, "url");
                if (imgDestacado.equals("") || imgDestacado == null) {
                    imgDestacado = "http://localhost/no_pic.png";
                }
                imgDestacado = imgDestacado.replace("%WIDTH%", "960");
                imgDestacado = imgDestacado.replace("%HEIGHT%", "550");
                myCoupon.setTerms(imgDestacado);
            } else {
                myCoupon.setTerms("");
            }

            // Both values are read as strings and parsed, so an empty or non-numeric string throws
            // NumberFormatException and fails the fill. pointsValue ends up in cashbackAmount and
            // discountValue in discount.
            float puntos = Float.parseFloat(JsonReader.getString(coupon, "pointsValue"));
            float descuento = Float.parseFloat(JsonReader.getString(coupon, "discountValue"));
            myCoupon.setDiscount(descuento);
            myCoupon.setCashbackAmount(puntos);

            myCoupon.setValidity(JsonReader.getString(coupon, "provider"));

            // The expiry is stamped with the time of the fill rather than read from the JSON.
            myCoupon.setExpiryDate(new Date());//la fecha de hoy

            // redeemed is set to true on every successful fill, and resetCoupon sets it to false.
            // onCouponDetail therefore treats a stored coupon whose redeemed flag is false as not
            // yet filled and fetches it again.
            myCoupon.setRedeemed(true);

            couponFilled = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return couponFilled;
    }

    private boolean fillProduct(JSONObject product, Product myProduct) {
        // Maps one product detail JSON object onto the local Product and returns true only if no
        // exception occurred. A missing mainImage, stickyImage, brandImage, detailImage,
        // specialMark or productType entry throws and returns false. Fields are reused under other
        // names: version goes to weightScale, the sticky image to barcode, the brand image to
        // detail, costODR to weight, recommendedPVPPriceODR to discount and costShippingPrice to
        // cashbackAmount. onProductDetailListResponse compares weightScale with the incoming
        // version.
        boolean productFilled = false;

        try {
            JSONObject productObject = product.getJSONObject("mainImage");
            String productValue = JsonReader.getString(productObject, "url");
            if (productValue.equals("") || productValue == null) {
                productValue = "http://localhost/no_pic.png";
            }
            // Each image kind has its own fixed width and height substituted into the template
            // tokens. An empty URL first becomes the same placeholder image used for coupons.
            productValue = productValue.replace("%WIDTH%", "876");
            productValue = productValue.replace("%HEIGHT%", "498");
            myProduct.setImageUrl(productValue);

            productObject = product.getJSONObject("stickyImage");
            productValue = JsonReader.getString(productObject, "url");
            if (productValue.equals("") || productValue == null) {
                productValue = "http://localhost/no_pic.png";
            }
            productValue = productValue.replace("%WIDTH%", "1443");
            productValue = productValue.replace("%HEIGHT%", "277");
            myProduct.setBarcode(productValue);

            productObject = product.getJSONObject("brandImage");
            productValue = JsonReader.getString(productObject, "url");
            if (productValue.equals("") || productValue == null) {
                productValue = "http://localhost/no_pic.png";
            }
            productValue = productValue.replace("%WIDTH%", "452");
            productValue = productValue.replace("%HEIGHT%", "98");
            myProduct.setDetail(productValue);

            // Up to five detail images are kept, in array order, in terms, label, notes, brand and
            // link. Entries past the fifth are resized but dropped by the default branch. With
            // fewer entries, the remaining fields keep whatever they held, which is empty for a
            // product just reset.
            JSONArray detailArray = product.getJSONArray("detailImage");//imagenes de detalle (pagina de detalle)
            for (int i=0; i<detailArray.length(); i++) {
                productObject = detailArray.getJSONObject(i);
                productValue = JsonReader.getString(productObject, "url");
                if (productValue.equals("") || productValue == null) {
                    productValue = "http://localhost/no_pic.png";
                }
                productValue = productValue.replace("%WIDTH%", "960");
                productValue = productValue.replace("%HEIGHT%", "714");

                switch(i) {
                    case 0:
                        myProduct.setTerms(productValue);
                        break;
                    case 1:
                        myProduct.setLabel(productValue);
                        break;
                    case 2:
                        myProduct.setNotes(productValue);
                        break;
                    case 3:
                        myProduct.setBrand(productValue);
                        break;
                    case 4:
                        myProduct.setLink(productValue);
                        break;
                    default:
                        break;
                }
            }

            myProduct.setWeightScale(JsonReader.getString(product, "version"));
            myProduct.setName(JsonReader.getString(product, "title"));
            // points is read with JsonReader.getFloat, unlike fillCoupon, which parses its numeric
            // strings itself.
            myProduct.setPrice(JsonReader.getFloat(product, "points"));
            myProduct.setCode(JsonReader.getString(product, "literalLogistics"));
            // The expiry is the time of the fill, and available is forced true.
            // onProductDetailListResponse refills any product whose available flag is false, so a
            // product counts as complete only after this point.
            myProduct.setExpiryDate(new Date());//fecha actual
            myProduct.setAvailable(true);

            myProduct.setSummary(JsonReader.getString(product, "technical"));

            JSONObject specialMarkObject = product.getJSONObject("specialMark");
            // Only the first special mark equal to 1 becomes the tag, checked in the order
            // lastUnits, liquidation, halfPrice, noShipping, new. For example, lastUnits 0,
            // liquidation 1 and new 1 yields filterSpecialPrice. When no flag is 1 the tag is not
            // touched: a refilled product keeps its old tag, and a new one keeps the empty tag
            // from resetProduct.
            String productTag = "";
            if (JsonReader.getInt(specialMarkObject, "lastUnits") == 1) {
                productTag = Constants.filterLastStock;
                myProduct.setTag(productTag);
            } else if (JsonReader.getInt(specialMarkObject, "liquidation") == 1) {
                productTag = Constants.filterSpecialPrice;
                myProduct.setTag(productTag);
            } else if (JsonReader.getInt(specialMarkObject, "halfPrice") == 1) {
                productTag = Constants.filterHalfPoints;
                myProduct.setTag(productTag);
            } else if (JsonReader.getInt(specialMarkObject, "noShipping") == 1) {
                productTag = Constants.filterWithoutShipping;
                myProduct.setTag(productTag);
            } else if (JsonReader.getInt(specialMarkObject, "new") == 1) {
                productTag = Constants.filterNew;
                myProduct.setTag(productTag);
            }

            myProduct.setFormat(JsonReader.getString(product, "cardTitle"));
            myProduct.setDescription(JsonReader.getString(product, "description"));

            //si es un producto para la categoria "solo puntos"
            String categProducto = "PRODUCTO_NORMAL";
            if (JsonReader.getBoolean(product, "isCode")) {
                categProducto = "PRODUCTO_SOLO_PUNTOS";
            }
            myProduct.setProductType(categProducto);//categoria: PRODUCTO_SOLO_PUNTOS / PRODUCTO_NORMAL

            myProduct.setRating(JsonReader.getFloat(product, "rateAvg"));//rating medio

            float precio = JsonReader.getFloat(product, "costODR");
            myProduct.setWeight(precio);

            precio = JsonReader.getFloat(product, "recommendedPVPPriceODR");
            myProduct.setDiscount(precio);

            precio = JsonReader.getFloat(product, "costShippingPrice");
            myProduct.setCashbackAmount(precio);//coste transporte

            int unidadesMaximas = JsonReader.getInt(product, "numODRMaxSimultaniously");
            myProduct.setMaxUnits(unidadesMaximas);//unidades maximas que se pueden pedir simultaneamente por odr
            myProduct.setEndDate(JsonReader.getString(product, "endDate"));

            int unidadesMaximasPedidoUsuario = JsonReader.getInt(product, "numODRMaxByConsumer");
            myProduct.setMaxByConsumer(unidadesMaximasPedidoUsuario);//unidades maximas posibles que puede pedir el usuario

            // Categories are rebuilt on every fill. Each tid in productType is looked up among the
            // locally stored categories, unknown tids are skipped without error, and the new list
            // replaces the old one. An empty productType array leaves the product with no
            // categories.
            RealmList<ProductCategory> categoryList = new RealmList<ProductCategory>();
            JSONArray categoryJsonArray = product.getJSONArray("productType");
            for (int i=0; i<categoryJsonArray.length(); i++) {
                JSONObject categoryJsonObject = categoryJsonArray.getJSONObject(i);
                ProductCategory category = productCategoryRepository.findByTid(JsonReader.getString(categoryJsonObject, "tid"));
                if (category != null) {
                    categoryList.add(category);
                }
            }
            myProduct.setCategories(categoryList);

            productFilled = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return productFilled;
    }

    private void markProductsVisible(List<String> productKeyList) {
        // Counterpart of markCouponsFavorite for products. Every requested key that
        // onProductDetailListResponse did not refill is looked up, whether the API omitted it, the
        // product was already current or its fill failed. Each stored product found is set visible
        // in one transaction, and a batch with no stored product cancels instead of committing.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        try {
            boolean changesMade = false;

            for (int i=0; i<productKeyList.size(); i++) {
                String key = productKeyList.get(i);
                Product product = productRepository.findByKey(key);

                if (product != null) {
                    product.setVisible(true);
                    realm.copyToRealmOrUpdate(product);
                    changesMade = true;
                }
            }

            if (changesMade) {
                realm.commitTransaction();
            } else {
                realm.cancelTransaction();
            }
        } catch (Exception e) {
            // A failure anywhere in the batch discards all of its visibility changes.
            e.printStackTrace();
            realm.cancelTransaction();
        }

        realm.close();
        Realm.compactRealm(realm.getConfiguration());
    }

    //metodos publicos================================================================================================

    //DEVUELVE	  : la instancia que nos permite acceder al servicio.
    //DESCRIPCION : devuelve la instancia del servicio de perfil.
    //PARAMETROS  : ninguno.
    public static ProfileService getInstance() {
        return instance;
    }

    private void changePassword() {
        // First step of the two-step update started by updatePersonalDetails; it sends
        // pendingPassword. onPasswordChangedResponse calls updatePersonal only when the server
        // answers ok, so a rejected password also stops the personal-details update.
        Session mySession = sessionRepository.getSession();
        ILProfileApi.getInstance().changePassword(mySession.fetchAccessToken(), pendingPassword, this);
    }

    private void updatePersonal() {
        // Sends the personal fields staged in pendingProfile, and onPersonalDetailsUpdatedResponse
        // later copies those same values into the stored profile. This step is reached directly or
        // after a successful password change, so pendingProfile must still hold these values when
        // the password reply arrives.
        Session mySession = sessionRepository.getSession();
        ILProfileApi.getInstance().updatePersonalDetails(mySession.fetchAccessToken(), pendingProfile.getName(), pendingProfile.getSubname1(), pendingProfile.getSubname2(), pendingProfile.getSexo(), pendingProfile.getTelefono(), pendingProfile.getDni(), pendingProfile.getFechaNacimiento(), this);
    }

    private void saveFamiliarFields() {
        // Copies one family member from pendingProfile into the stored profile; the two
        // household-member callbacks call it after an ok reply. The slot is the first whose name
        // in pendingProfile is non-null, in the order children, siblings, mother, father, partner,
        // other. This relies on addFamiliar and editFamiliar leaving every other slot of their
        // fresh Profile reading as null. When none matches, the second other-member slot is
        // written.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        try {
            //cargamos el perfil
            Profile myProfile = profileRepository.getProfile();

            if (pendingProfile.getNombreHijo1() != null) {
                myProfile.setNombreHijo1(pendingProfile.getNombreHijo1());
                myProfile.setFechaNacHijo1(pendingProfile.getFechaNacHijo1());
                myProfile.setSexoHijo1(pendingProfile.getSexoHijo1());
            } else if (pendingProfile.getNombreHijo2() != null) {
                myProfile.setNombreHijo2(pendingProfile.getNombreHijo2());
                myProfile.setFechaNacHijo2(pendingProfile.getFechaNacHijo2());
                myProfile.setSexoHijo2(pendingProfile.getSexoHijo2());
            } else if (pendingProfile.getNombreHijo3() != null) {
                myProfile.setNombreHijo3(pendingProfile.getNombreHijo3());
                myProfile.setFechaNacHijo3(pendingProfile.getFechaNacHijo3());
                myProfile.setSexoHijo3(pendingProfile.getSexoHijo3());
            } else if (pendingProfile.getNombreHijo4() != null) {
                myProfile.setNombreHijo4(pendingProfile.getNombreHijo4());
                myProfile.setFechaNacHijo4(pendingProfile.getFechaNacHijo4());
                myProfile.setSexoHijo4(pendingProfile.getSexoHijo4());
            } else if (pendingProfile.getNombreHijo5() != null) {
                myProfile.setNombreHijo5(pendingProfile.getNombreHijo5());
                myProfile.setFechaNacHijo5(pendingProfile.getFechaNacHijo5());
                myProfile.setSexoHijo5(pendingProfile.getSexoHijo5());
            } else if (pendingProfile.getNombreHijo6() != null) {
                myProfile.setNombreHijo6(pendingProfile.getNombreHijo6());
                myProfile.setFechaNacHijo6(pendingProfile.getFechaNacHijo6());
                myProfile.setSexoHijo6(pendingProfile.getSexoHijo6());
            } else if (pendingProfile.getNombreHijo7() != null) {
                myProfile.setNombreHijo7(pendingProfile.getNombreHijo7());
                myProfile.setFechaNacHijo7(pendingProfile.getFechaNacHijo7());
                myProfile.setSexoHijo7(pendingProfile.getSexoHijo7());
            } else if (pendingProfile.getNombreHijo8() != null) {
                myProfile.setNombreHijo8(pendingProfile.getNombreHijo8());
                myProfile.setFechaNacHijo8(pendingProfile.getFechaNacHijo8());
                myProfile.setSexoHijo8(pendingProfile.getSexoHijo8());
            } else if (pendingProfile.getNombreHermano1() != null) {
                myProfile.setNombreHermano1(pendingProfile.getNombreHermano1());
                myProfile.setFechaNacHermano1(pendingProfile.getFechaNacHermano1());
                myProfile.setSexoHermano1(pendingProfile.getSexoHermano1());
            } else if (pendingProfile.getNombreHermano2() != null) {
                myProfile.setNombreHermano2(pendingProfile.getNombreHermano2());
                myProfile.setFechaNacHermano2(pendingProfile.getFechaNacHermano2());
                myProfile.setSexoHermano2(pendingProfile.getSexoHermano2());
            } else if (pendingProfile.getNombreHermano3() != null) {
                myProfile.setNombreHermano3(pendingProfile.getNombreHermano3());
                myProfile.setFechaNacHermano3(pendingProfile.getFechaNacHermano3());
                myProfile.setSexoHermano3(pendingProfile.getSexoHermano3());
            } else if (pendingProfile.getNombreHermano4() != null) {
                myProfile.setNombreHermano4(pendingProfile.getNombreHermano4());
                myProfile.setFechaNacHermano4(pendingProfile.getFechaNacHermano4());
                myProfile.setSexoHermano4(pendingProfile.getSexoHermano4());
            } else if (pendingProfile.getNombreHermano5() != null) {
                myProfile.setNombreHermano5(pendingProfile.getNombreHermano5());
                myProfile.setFechaNacHermano5(pendingProfile.getFechaNacHermano5());
                myProfile.setSexoHermano5(pendingProfile.getSexoHermano5());
            } else if (pendingProfile.getNombreHermano6() != null) {
                myProfile.setNombreHermano6(pendingProfile.getNombreHermano6());
                myProfile.setFechaNacHermano6(pendingProfile.getFechaNacHermano6());
                myProfile.setSexoHermano6(pendingProfile.getSexoHermano6());
            } else if (pendingProfile.getNombreHermano7() != null) {
                myProfile.setNombreHermano7(pendingProfile.getNombreHermano7());
                myProfile.setFechaNacHermano7(pendingProfile.getFechaNacHermano7());
                myProfile.setSexoHermano7(pendingProfile.getSexoHermano7());
            } else if (pendingProfile.getNombreHermano8() != null) {
                myProfile.setNombreHermano8(pendingProfile.getNombreHermano8());
                myProfile.setFechaNacHermano8(pendingProfile.getFechaNacHermano8());
                myProfile.setSexoHermano8(pendingProfile.getSexoHermano8());
            } else if (pendingProfile.getNombreMadre() != null) {
                myProfile.setNombreMadre(pendingProfile.getNombreMadre());
                myProfile.setFechaNacMadre(pendingProfile.getFechaNacMadre());
            } else if (pendingProfile.getNombrePadre() != null) {
                myProfile.setNombrePadre(pendingProfile.getNombrePadre());
                myProfile.setFechaNacPadre(pendingProfile.getFechaNacPadre());
            } else if (pendingProfile.getNombrePareja() != null) {
                myProfile.setNombrePareja(pendingProfile.getNombrePareja());
                myProfile.setFechaNacPareja(pendingProfile.getFechaNacPareja());
                myProfile.setSexoPareja(pendingProfile.getSexoPareja());
            } else if (pendingProfile.getNombreOtro() != null) {
                myProfile.setNombreOtro(pendingProfile.getNombreOtro());
                myProfile.setFechaNacOtro(pendingProfile.getFechaNacOtro());
                myProfile.setSexoOtroFamHogar(pendingProfile.getSexoOtroFamHogar());
            } else {
                myProfile.setNombreOtro2(pendingProfile.getNombreOtro2());
                myProfile.setFechaNacOtro2(pendingProfile.getFechaNacOtro2());
                myProfile.setSexoOtro2FamHogar(pendingProfile.getSexoOtro2FamHogar());
            }

            // saveProfile runs inside the open transaction, and the commit below persists the
            // change. An exception from either one cancels the whole member update.
            ProfileRepository.getInstance().saveProfile(myProfile);

            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            realm.cancelTransaction();
        }

        realm.close();
        Realm.compactRealm(realm.getConfiguration());
    }

    /**
     * Works out the next step the user should complete from the stored profile. It returns a raw
     * map with porcentaje, the rounded registration percentage, paso, a view key or empty, and
     * redireccion, fragment class names to open, possibly none. For example, a profile at 73.6
     * percent with one child birth date and an address gives porcentaje 74 and paso
     * viewPerfilCompletarPasoSinDefinir. The same profile at 100 percent gives an empty paso.
     */
    public Map getProfileCompletion() {
        Map completion = new HashMap();
        String paso = "";
        List<String> redireccion = new ArrayList<>();
        Profile perfil = profileRepository.getProfile();
        // Rounds the stored float. onAccountDetailsResponse clamps that value to 0..100 before
        // saving, so profiles loaded from the server stay within that range.
        int porcentaje = Math.round(perfil.getRegistrationPercentage());

        // The family step applies only when all eight child birth dates are empty. It tests the
        // dates, not the names, and every stored date must be non-null for equals to be called.
        if (perfil.getFechaNacHijo1().equals("") && perfil.getFechaNacHijo2().equals("") && perfil.getFechaNacHijo3().equals("") && perfil.getFechaNacHijo4().equals("") && perfil.getFechaNacHijo5().equals("") && perfil.getFechaNacHijo6().equals("") && perfil.getFechaNacHijo7().equals("") && perfil.getFechaNacHijo8().equals("")) {
            redireccion.add(PerfilDatosPersonalesViewFragment.class.getName());
            redireccion.add(PerfilDatosPersonalesCrearFamiliarViewFragment.class.getName());
            paso = "viewPerfilCompletarFamiliares";

            // The full list of member identifiers, in the same order saveFamiliarFields walks, is
            // handed to the main activity's setNavigationHistory before the family screens are
            // opened.
            List<String> faltantes = new ArrayList<>();
            faltantes.add("HIJO1");
            faltantes.add("HIJO2");
            faltantes.add("HIJO3");
            faltantes.add("HIJO4");
            faltantes.add("HIJO5");
            faltantes.add("HIJO6");
            faltantes.add("HIJO7");
            faltantes.add("HIJO8");
            faltantes.add("HERMANO1");
            faltantes.add("HERMANO2");
            faltantes.add("HERMANO3");
            faltantes.add("HERMANO4");
            faltantes.add("HERMANO5");
            faltantes.add("HERMANO6");
            faltantes.add("HERMANO7");
            faltantes.add("HERMANO8");
            faltantes.add("MADRE");
            faltantes.add("PADRE");
            faltantes.add("PAREJA");
            faltantes.add("OTRO1");
            faltantes.add("OTRO2");
            References.getInstance().getMainActivity().setNavigationHistory(faltantes);
        } else if (perfil.getDireccion().equals("")) {
            redireccion.add(PerfilDatosEnvioViewFragment.class.getName());
            redireccion.add(PerfilDatosEnvioEditarViewFragment.class.getName());
            paso = "viewPerfilCompletarDatosEnvio";
        } else if (porcentaje != 0 && porcentaje != 100) {
            paso = "viewPerfilCompletarPasoSinDefinir";
        }

        // porcentaje is already an int, so this second round only widens it to float and back
        // without changing the value. The map value is an Integer.
        completion.put("porcentaje", Math.round(porcentaje));
        completion.put("paso", paso);
        completion.put("redireccion", redireccion);

        return completion;
    }

    /**
     * The three history requests differ only in the API method they call. Each sends the page as a
     * decimal string with the current session token and passes this service to receive the reply.
     */
    public void fetchCouponOrders(int page) {
        Session mySession = sessionRepository.getSession();
        ILProfileApi.getInstance().fetchCouponOrders(mySession.fetchAccessToken(), page + "", this);
    }

    /**
     * The product history built by onGiftOrdersResponse requests any missing product details
     * itself.
     */
    public void fetchProductOrders(int page) {
        Session mySession = sessionRepository.getSession();
        ILProfileApi.getInstance().fetchGiftOrders(mySession.fetchAccessToken(), page + "", this);
    }

    /**
     * The points history uses the all-orders request, and onAllOrdersResponse builds the list
     * tagged TYPE_POINTS.
     */
    public void fetchPointsHistory(int page) {
        Session mySession = sessionRepository.getSession();
        ILProfileApi.getInstance().fetchAllOrders(mySession.fetchAccessToken(), page + "", this);
    }

    //DEVUELVE	  : nada.
    //DESCRIPCION : da de alta una vista para interceptar las peticiones del servicio sobre el perfil.
    //PARAMETROS  :
    //0: (ProfileInterfaceView) la vista que se da de alta para interceptar el acceso.
    public void addView(ProfileInterfaceView newView) {

        // There is no check for duplicates or null. Null entries are tolerated later, because
        // every notification loop skips them.
        views.add(newView);
    }

    //DEVUELVE	  : nada.
    //DESCRIPCION : da de baja una vista registrada en el servicio.
    //PARAMETROS  :
    //0: (ProfileInterfaceView) la vista que se da de baja.
    public void removeView(ProfileInterfaceView oldView) {

        // Removes only the first entry equal to oldView, so a view added twice must be removed
        // twice to stop all notifications.
        views.remove(oldView);
    }

    /**
     * Public so the same defaults can be applied elsewhere; onProductDetailListResponse calls it
     * on each newly created product before fillProduct. maxUnits and maxByConsumer start at -1 and
     * stock at 1. available starts false, so a product never filled is refilled on the next detail
     * reply.
     */
    public void resetProduct(Product product) {
        product.setWeightScale("");
        product.setImageUrl("");
        product.setTerms("");
        product.setLabel("");
        product.setNotes("");
        product.setBrand("");
        product.setLink("");
        product.setBarcode("");
        product.setName("");
        product.setDescription("");
        product.setSummary("");
        product.setTag("");
        product.setCategories(new RealmList<ProductCategory>());
        product.setProductType("");
        product.setPrice(0.0f);
        product.setWeight(0.0f);
        product.setDiscount(0.0f);
        product.setCashbackAmount(0.0f);
        product.setMaxUnits(-1);
        product.setStock(1);
        product.setMaxByConsumer(-1);
        product.setCode("");
        product.setEndDate("");
        product.setFormat("");
        product.setAvailable(false);
        product.setFeatured(false);
        product.setFavorite(false);
        product.setUses(0);
        product.setPosition(0);
        product.setRating(0.0f);
        product.setDetail("");
    }

    /**
     * Sends only the member identifier, such as HIJO3 or OTRO2, and nothing changes locally here.
     * Clearing the stored fields for an identifier is done in onHouseholdMemberClearedResponse.
     */
    public void updateHouseholdMember(String familiar) {
        Session mySession = sessionRepository.getSession();
        ILProfileApi.getInstance().updateHouseholdMember(mySession.fetchAccessToken(), familiar, this);
    }

    /**
     * Extracts the campaign name and code from a push URL's query string and reports them through
     * sendClickPush, which receives the callback. A null request is answered here at once with an
     * empty message, without contacting the API.
     */
    public void handleClickPush(String request, ClickPushCallback callback) {
        if (request == null) {
            callback.setMessage("");
            try {
                callback.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        try {
            String nombreCampana = "";
            String codigoCampana = "";

            // split takes a regular expression, so the question mark must be escaped. Only the
            // text between the first and any second question mark is used. A URL with no question
            // mark makes parteUrl[1] throw, which lands in the catch below and answers the
            // callback with an empty message.
            String[] parteUrl = request.split("\\?");
            String params = parteUrl[1];

            // Each parameter is matched on its first two characters: n= carries the Base64
            // campaign name and c= the Base64 campaign code. Both are decoded to bytes and made
            // into a String with the platform default charset. Other parameters are ignored, a
            // missing one stays empty, and a repeated one keeps its last value. A parameter
            // shorter than two characters, or invalid Base64, throws and fails the whole request.
            String[] itemsValores = params.split("&");
            for (int i = 0; i < itemsValores.length; i++) {
                String item = itemsValores[i];

                if (item.substring(0,2).equals("n=")) {
                    nombreCampana = new String (Base64.decode(item.substring(2), Base64.DEFAULT));
                } else if (item.substring(0,2).equals("c=")) {
                    codigoCampana = new String (Base64.decode(item.substring(2), Base64.DEFAULT));
                }
            }

            ILProfileApi.getInstance().sendClickPush(codigoCampana, nombreCampana, callback, this);
        } catch (Exception e) {
            e.printStackTrace();

            callback.setMessage("");
            try {
                callback.call();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    //DEVUELVE	  : nada.
    //DESCRIPCION : envia el codigo y el pincode recibidos a la api.
    //PARAMETROS  :
    //0: (String) codigo.
    //1: (String) pincode.
    public void assignPincode(String code, String pincode) {
        // Both values are trimmed before sending, so surrounding spaces never reach the API. A
        // null code or pincode throws here before any request is made.
        Session mySession = sessionRepository.getSession();
        ILProfileApi.getInstance().assignPincodeImage(mySession.fetchAccessToken(), code.trim(), pincode.trim(), this);
    }

    //DEVUELVE	  : nada.
    //DESCRIPCION : da de alta en la lista el familiar nuevo.
    //PARAMETROS  : los datos a salvar en el familiar.
    public void addFamiliar(String parentesco, String name, String birth, String sex) {
        // Stages a new family member in a fresh pendingProfile and asks the API to create it; the
        // stored profile changes only when onHouseholdMemberFieldsUpdatedResponse gets an ok and
        // calls saveFamiliarFields. The relationship label is matched against localized strings.
        // For children and siblings, the first stored slot with an empty name is chosen: with
        // children 1 and 2 already named, a new child goes to HIJO3.
        String familiar = "HIJO1";

        //pasar sexo a castellano para el profile y el call
        String sexoAux;
        // The sex value is converted to its Spanish form before it is staged and sent. Under ca it
        // is compared with the first Catalan option, and under any other non-es language with the
        // first Portuguese option. A match gives the first Spanish option and anything else gives
        // the second. Under es the value passes through unchanged, and in all cases it is then
        // lowercased.
        if (!References.getInstance().getLanguage().equals("es")) {
            if (References.getInstance().getLanguage().equals("ca")) {
                if (sex.equals(Constants.genderBinaryCa[0])) {
                    sexoAux = Constants.genderBinaryEs[0];
                } else {
                    sexoAux = Constants.genderBinaryEs[1];
                }
            } else {
                if (sex.equals(Constants.genderBinaryPt[0])) {
                    sexoAux = Constants.genderBinaryEs[0];
                } else {
                    sexoAux = Constants.genderBinaryEs[1];
                }
            }
        } else {
            sexoAux = sex;
        }
        sexoAux = sexoAux.toLowerCase();

        Profile myProfile = profileRepository.getProfile();
        // pendingProfile is replaced before the slot is chosen, so only the one slot written below
        // is set in it, which is what saveFamiliarFields relies on.
        pendingProfile = new Profile();
        if (Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HIJO").equals(parentesco)) {
            // Slot choice reads names from the stored profile, which must be non-null. When all
            // eight child names are filled, the else branch takes HIJO8 again and its data is
            // overwritten.
            if (myProfile.getNombreHijo1().equals("")) {
                familiar = "HIJO1";
                pendingProfile.setNombreHijo1(name);
                pendingProfile.setFechaNacHijo1(birth);
                pendingProfile.setSexoHijo1(sexoAux);
            } else if (myProfile.getNombreHijo2().equals("")) {
                familiar = "HIJO2";
                pendingProfile.setNombreHijo2(name);
                pendingProfile.setFechaNacHijo2(birth);
                pendingProfile.setSexoHijo2(sexoAux);
            } else if (myProfile.getNombreHijo3().equals("")) {
                familiar = "HIJO3";
                pendingProfile.setNombreHijo3(name);
                pendingProfile.setFechaNacHijo3(birth);
                pendingProfile.setSexoHijo3(sexoAux);
            } else if (myProfile.getNombreHijo4().equals("")) {
                familiar = "HIJO4";
                pendingProfile.setNombreHijo4(name);
                pendingProfile.setFechaNacHijo4(birth);
                pendingProfile.setSexoHijo4(sexoAux);
            } else if (myProfile.getNombreHijo5().equals("")) {
                familiar = "HIJO5";
                pendingProfile.setNombreHijo5(name);
                pendingProfile.setFechaNacHijo5(birth);
                pendingProfile.setSexoHijo5(sexoAux);
            } else if (myProfile.getNombreHijo6().equals("")) {
                familiar = "HIJO6";
                pendingProfile.setNombreHijo6(name);
                pendingProfile.setFechaNacHijo6(birth);
                pendingProfile.setSexoHijo6(sexoAux);
            } else if (myProfile.getNombreHijo7().equals("")) {
                familiar = "HIJO7";
                pendingProfile.setNombreHijo7(name);
                pendingProfile.setFechaNacHijo7(birth);
                pendingProfile.setSexoHijo7(sexoAux);
            } else {
                familiar = "HIJO8";
                pendingProfile.setNombreHijo8(name);
                pendingProfile.setFechaNacHijo8(birth);
                pendingProfile.setSexoHijo8(sexoAux);
            }
        } else if (Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HERMANO").equals(parentesco)) {
            // Siblings follow the same first-empty-slot rule, and HERMANO8 is taken again once all
            // eight are named.
            if (myProfile.getNombreHermano1().equals("")) {
                familiar = "HERMANO1";
                pendingProfile.setNombreHermano1(name);
                pendingProfile.setFechaNacHermano1(birth);
                pendingProfile.setSexoHermano1(sexoAux);
            } else if (myProfile.getNombreHermano2().equals("")) {
                familiar = "HERMANO2";
                pendingProfile.setNombreHermano2(name);
                pendingProfile.setFechaNacHermano2(birth);
                pendingProfile.setSexoHermano2(sexoAux);
            } else if (myProfile.getNombreHermano3().equals("")) {
                familiar = "HERMANO3";
                pendingProfile.setNombreHermano3(name);
                pendingProfile.setFechaNacHermano3(birth);
                pendingProfile.setSexoHermano3(sexoAux);
            } else if (myProfile.getNombreHermano4().equals("")) {
                familiar = "HERMANO4";
                pendingProfile.setNombreHermano4(name);
                pendingProfile.setFechaNacHermano4(birth);
                pendingProfile.setSexoHermano4(sexoAux);
            } else if (myProfile.getNombreHermano5().equals("")) {
                familiar = "HERMANO5";
                pendingProfile.setNombreHermano5(name);
                pendingProfile.setFechaNacHermano5(birth);
                pendingProfile.setSexoHermano5(sexoAux);
            } else if (myProfile.getNombreHermano6().equals("")) {
                familiar = "HERMANO6";
                pendingProfile.setNombreHermano6(name);
                pendingProfile.setFechaNacHermano6(birth);
                pendingProfile.setSexoHermano6(sexoAux);
            } else if (myProfile.getNombreHermano7().equals("")) {
                familiar = "HERMANO7";
                pendingProfile.setNombreHermano7(name);
                pendingProfile.setFechaNacHermano7(birth);
                pendingProfile.setSexoHermano7(sexoAux);
            } else {
                familiar = "HERMANO8";
                pendingProfile.setNombreHermano8(name);
                pendingProfile.setFechaNacHermano8(birth);
                pendingProfile.setSexoHermano8(sexoAux);
            }
        } else if (Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_MADR").equals(parentesco)) {
            // Mother and father are single slots with no sex field, so an existing entry is
            // replaced. The converted sex is still passed to the API call below.
            familiar = "MADRE";
            pendingProfile.setNombreMadre(name);
            pendingProfile.setFechaNacMadre(birth);
        } else if (Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_PADR").equals(parentesco)) {
            familiar = "PADRE";
            pendingProfile.setNombrePadre(name);
            pendingProfile.setFechaNacPadre(birth);
        } else if (Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_PAREJ").equals(parentesco)) {
            familiar = "PAREJA";
            pendingProfile.setNombrePareja(name);
            pendingProfile.setFechaNacPareja(birth);
            pendingProfile.setSexoPareja(sexoAux);
        } else if (myProfile.getNombreOtro().equals("")) {
            familiar = "OTRO1";
            pendingProfile.setNombreOtro(name);
            pendingProfile.setFechaNacOtro(birth);
            pendingProfile.setSexoOtroFamHogar(sexoAux);
        } else {
            familiar = "OTRO2";
            pendingProfile.setNombreOtro2(name);
            pendingProfile.setFechaNacOtro2(birth);
            pendingProfile.setSexoOtro2FamHogar(sexoAux);
        }

        Session mySession = sessionRepository.getSession();
        // familiar carries the chosen identifier, using the same keys as editFamiliar and
        // onHouseholdMemberClearedResponse.
        ILProfileApi.getInstance().updateHouseholdMemberFields(mySession.fetchAccessToken(), familiar, name, birth, sexoAux, this);
    }

    //DEVUELVE	  : nada.
    //DESCRIPCION : modifica los datos de un familiar ya existente.
    //PARAMETROS  : el identificador del familiar y los datos a salvar.
    public void editFamiliar(String familiar, String name, String birth, String sex) {
        //pasar sexo a castellano para el profile y el call
        String sexoAux;
        // Unlike addFamiliar, the caller names the target slot with an identifier such as
        // HERMANO2, so no free slot is searched. The sex conversion is the same, except that under
        // es the value is only lowercased. Under ca and the other languages, the first Catalan or
        // Portuguese option maps to the first Spanish option and anything else to the second, then
        // lowercased.
        if (References.getInstance().getLanguage().equals("es")) {
            sexoAux = sex.toLowerCase();
        } else {
            if (References.getInstance().getLanguage().equals("ca")) {
                if (sex.equals(Constants.genderBinaryCa[0])) {
                    sexoAux = Constants.genderBinaryEs[0];
                } else {
                    sexoAux = Constants.genderBinaryEs[1];
                }
            } else {
                if (sex.equals(Constants.genderBinaryPt[0])) {
                    sexoAux = Constants.genderBinaryEs[0];
                } else {
                    sexoAux = Constants.genderBinaryEs[1];
                }
            }
            sexoAux = sexoAux.toLowerCase();
        }

        // Fresh staging profile with only the edited member set.
        // onHouseholdMemberValuesUpdatedResponse copies it through saveFamiliarFields once the
        // server agrees.
        pendingProfile = new Profile();
        String miembro;
        if (familiar.equals("HIJO1")) {
            pendingProfile.setNombreHijo1(name);
            pendingProfile.setFechaNacHijo1(birth);
            pendingProfile.setSexoHijo1(sexoAux);
            miembro = "HIJO1";
        } else if (familiar.equals("HIJO2")) {
            pendingProfile.setNombreHijo2(name);
            pendingProfile.setFechaNacHijo2(birth);
            pendingProfile.setSexoHijo2(sexoAux);
            miembro = "HIJO2";
        } else if (familiar.equals("HIJO3")) {
            pendingProfile.setNombreHijo3(name);
            pendingProfile.setFechaNacHijo3(birth);
            pendingProfile.setSexoHijo3(sexoAux);
            miembro = "HIJO3";
        } else if (familiar.equals("HIJO4")) {
            pendingProfile.setNombreHijo4(name);
            pendingProfile.setFechaNacHijo4(birth);
            pendingProfile.setSexoHijo4(sexoAux);
            miembro = "HIJO4";
        } else if (familiar.equals("HIJO5")) {
            pendingProfile.setNombreHijo5(name);
            pendingProfile.setFechaNacHijo5(birth);
            pendingProfile.setSexoHijo5(sexoAux);
            miembro = "HIJO5";
        } else if (familiar.equals("HIJO6")) {
            pendingProfile.setNombreHijo6(name);
            pendingProfile.setFechaNacHijo6(birth);
            pendingProfile.setSexoHijo6(sexoAux);
            miembro = "HIJO6";
        } else if (familiar.equals("HIJO7")) {
            pendingProfile.setNombreHijo7(name);
            pendingProfile.setFechaNacHijo7(birth);
            pendingProfile.setSexoHijo7(sexoAux);
            miembro = "HIJO7";
        } else if (familiar.equals("HIJO8")) {
            pendingProfile.setNombreHijo8(name);
            pendingProfile.setFechaNacHijo8(birth);
            pendingProfile.setSexoHijo8(sexoAux);
            miembro = "HIJO8";
        } else if (familiar.equals("HERMANO1")) {
            pendingProfile.setNombreHermano1(name);
            pendingProfile.setFechaNacHermano1(birth);
            pendingProfile.setSexoHermano1(sexoAux);
            miembro = "HERMANO1";
        } else if (familiar.equals("HERMANO2")) {
            pendingProfile.setNombreHermano2(name);
            pendingProfile.setFechaNacHermano2(birth);
            pendingProfile.setSexoHermano2(sexoAux);
            miembro = "HERMANO2";
        } else if (familiar.equals("HERMANO3")) {
            pendingProfile.setNombreHermano3(name);
            pendingProfile.setFechaNacHermano3(birth);
            pendingProfile.setSexoHermano3(sexoAux);
            miembro = "HERMANO3";
        } else if (familiar.equals("HERMANO4")) {
            pendingProfile.setNombreHermano4(name);
            pendingProfile.setFechaNacHermano4(birth);
            pendingProfile.setSexoHermano4(sexoAux);
            miembro = "HERMANO4";
        } else if (familiar.equals("HERMANO5")) {
            pendingProfile.setNombreHermano5(name);
            pendingProfile.setFechaNacHermano5(birth);
            pendingProfile.setSexoHermano5(sexoAux);
            miembro = "HERMANO5";
        } else if (familiar.equals("HERMANO6")) {
            pendingProfile.setNombreHermano6(name);
            pendingProfile.setFechaNacHermano6(birth);
            pendingProfile.setSexoHermano6(sexoAux);
            miembro = "HERMANO6";
        } else if (familiar.equals("HERMANO7")) {
            pendingProfile.setNombreHermano7(name);
            pendingProfile.setFechaNacHermano7(birth);
            pendingProfile.setSexoHermano7(sexoAux);
            miembro = "HERMANO7";
        } else if (familiar.equals("HERMANO8")) {
            pendingProfile.setNombreHermano8(name);
            pendingProfile.setFechaNacHermano8(birth);
            pendingProfile.setSexoHermano8(sexoAux);
            miembro = "HERMANO8";
        } else if (familiar.equals("MADRE")) {
            pendingProfile.setNombreMadre(name);
            pendingProfile.setFechaNacMadre(birth);
            miembro = "MADRE";
        } else if (familiar.equals("PADRE")) {
            pendingProfile.setNombrePadre(name);
            pendingProfile.setFechaNacPadre(birth);
            miembro = "PADRE";
        } else if (familiar.equals("PAREJA")) {
            pendingProfile.setNombrePareja(name);
            pendingProfile.setFechaNacPareja(birth);
            pendingProfile.setSexoPareja(sexoAux);
            miembro = "PAREJA";
        } else if (familiar.equals("OTRO1")) {
            pendingProfile.setNombreOtro(name);
            pendingProfile.setFechaNacOtro(birth);
            pendingProfile.setSexoOtroFamHogar(sexoAux);
            miembro = "OTRO1";
        } else {
            pendingProfile.setNombreOtro2(name);
            pendingProfile.setFechaNacOtro2(birth);
            pendingProfile.setSexoOtro2FamHogar(sexoAux);
            miembro = "OTRO2";
        }

        Session mySession = sessionRepository.getSession();
        // miembro equals familiar for every known key and is OTRO2 otherwise.
        ILProfileApi.getInstance().updateHouseholdMemberValues(mySession.fetchAccessToken(), miembro, name, birth, sexoAux, this);
    }

    /**
     * Stages the seven address parts in a fresh pendingProfile and sends the same values.
     * onAddressUpdatedResponse copies them from pendingProfile into the stored profile only on an
     * ok status, so nothing local changes if the server rejects the address.
     */
    public void updateAddress(String direccion, String number, String block, String puerta, String cp, String city, String provincia) {
        Session mySession = sessionRepository.getSession();
        pendingProfile = new Profile();
        pendingProfile.setDireccion(direccion);
        pendingProfile.setNumVia(number);
        pendingProfile.setPiso(block);
        pendingProfile.setPuerta(puerta);
        pendingProfile.setCodigoPostal(cp);
        pendingProfile.setPoblacion(city);
        pendingProfile.setProvincia(provincia);

        ILProfileApi.getInstance().updateAddress(mySession.fetchAccessToken(), direccion, number, block, puerta, cp, city, provincia, this);
    }

    /**
     * Stages the personal fields, converts the selected sex option into the value the server
     * expects, and decides whether a password change must go first. The given password is compared
     * with the one held in the session. If it differs, it is sent first and the personal details
     * follow from onPasswordChangedResponse; otherwise the details are sent at once.
     */
    public void updatePersonalDetails(String password, String nombre, String apellidoPaterno, String apellidoMaterno, String sexo, String telefono, String dni, String fechaNacimiento) {
        // Cleared first, so pendingPassword is non-empty only when this call has decided the
        // password changed.
        pendingPassword = "";

        Session mySession = sessionRepository.getSession();
        pendingProfile = new Profile();
        pendingProfile.setName(nombre);
        pendingProfile.setSubname1(apellidoPaterno);
        pendingProfile.setSubname2(apellidoMaterno);

        // The option list for the UI language is chosen, Spanish by default, and the selection is
        // matched by position. Index 0 becomes Prefiero no indicarlo, and index 1 becomes hombre,
        // or Homem under pt. Any other value, including one taken from another language's list,
        // becomes mujer, or Mulher under pt.
        String[] listaSexo = Constants.genderOptionsEs;
        if (References.getInstance().getLanguage().equals("ca")) {
            listaSexo = Constants.genderOptionsCa;
        } else if (References.getInstance().getLanguage().equals("pt")) {
            listaSexo = Constants.genderOptionsPt;
        }

        String sexoAux = "mujer";
        if (sexo.equals(listaSexo[0])) {
            sexoAux = "Prefiero no indicarlo";
        } else if (sexo.equals(listaSexo[1])) {
            if (References.getInstance().getLanguage().equals("pt")) {
                sexoAux = "Homem";
            } else {
                sexoAux = "hombre";
            }
        } else {
            if (References.getInstance().getLanguage().equals("pt")) {
                sexoAux = "Mulher";
            }
        }

        pendingProfile.setSexo(sexoAux);
        pendingProfile.setTelefono(telefono);
        pendingProfile.setDni(dni);
        pendingProfile.setFechaNacimiento(fechaNacimiento);

        //si cambia la password, primero se cambia y despues se actualizan los datos personales
        if (!mySession.fetchPassword().equals(password)) {
            // The password staged here reaches the stored session only after the server confirms
            // the change.
            pendingPassword = password;
            changePassword();
        } else {
            updatePersonal();
        }
    }

    /**
     * Turns the two booleans into Si or No strings, stages them with the language in
     * pendingProfile and sends all three. onGdprConsentUpdatedResponse stores only the advertising
     * consent and the language, so the marketing opt-in is sent but not copied into the stored
     * profile there.
     */
    public void updateGdprPreferences(String idioma, boolean marketing, boolean publicidadGdpr) {
        pendingProfile = new Profile();
        if (publicidadGdpr) {
            pendingProfile.setPublicidadGdpr("Si");
        } else {
            pendingProfile.setPublicidadGdpr("No");
        }

        if (marketing) {
            pendingProfile.setMarketingOptIn("Si");
        } else {
            pendingProfile.setMarketingOptIn("No");
        }

        pendingProfile.setIdiomaComunicaciones(idioma);

        Session mySession = sessionRepository.getSession();
        // The call reads the staged values back from pendingProfile, so what is sent is exactly
        // what the response handler later compares and stores.
        ILProfileApi.getInstance().updateGdprConsent(mySession.fetchAccessToken(), pendingProfile.getPublicidadGdpr(), pendingProfile.getMarketingOptIn(), pendingProfile.getIdiomaComunicaciones(), this);
    }

    public void loadProfile() {
        Session mySession = sessionRepository.getSession();
        // onAccountDetailsResponse rewrites the stored profile from this reply.
        ILProfileApi.getInstance().fetchAccountDetails(mySession.fetchAccessToken(), this);
    }

    public void loadPoints() {
        Session mySession = sessionRepository.getSession();
        // onAccountBalanceResponse parses the formatted amounts of this reply into the stored
        // profile.
        ILProfileApi.getInstance().fetchAccountBalance(mySession.fetchAccessToken(), this);
    }

    //DEVUELVE	  : nada.
    //DESCRIPCION : solicita la validacion del codigo recibido en el qr.
    //PARAMETROS  :
    //0: (String) texto en el qr recibido.
    public void sendQrCode(String code) {
        // Only the part after the last slash is compared with the localized help sample code, so a
        // URL-style QR and a bare code are treated alike. split drops trailing empty strings, so
        // with a trailing slash the last non-empty segment is compared.
        Session mySession = sessionRepository.getSession();
        String[] partes = code.split("/");

        //el codigo de ejemplo de la ayuda se responde en local con un error
        if (partes[partes.length - 1].equals(Language.getLocalizedString("viewScannerQrHelpCodigoValue"))) {
            // The sample code never reaches the API. A ko reply with a fixed error code is built
            // here and delivered straight to the views on the calling thread, without the
            // main-looper post that the real callbacks use.
            JSONObject respuesta = new JSONObject();
            try {
                respuesta.put("status", "ko");
                respuesta.put("message", "");
                respuesta.put("code", "NATAP004");
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (int i = 0; i < views.size(); i++) {
                ProfileInterfaceView view = views.get(i);
                if (view != null) {
                    view.onQrResult(respuesta);
                }
            }
        } else {
            // Otherwise the whole trimmed text, not just its last segment, is sent for
            // verification.
            ILProfileApi.getInstance().verifyPincode(mySession.fetchAccessToken(), code.trim(), this);
        }
    }

    public Profile getProfile() {
        // Reads through the repository on every call instead of caching, so callers see the latest
        // saved state. The analytics code in the callbacks uses it for gender and user id.
        return profileRepository.getProfile();
    }

    //callbacks del servicio =======================================================================================================

    //DEVUELVE	  : nada.
    //DESCRIPCION : cuando llega el callback de la api de profile, se verifica el contenido del campo status, y se procede en consecuencia.
    //PARAMETROS  :
    //0: (JSONObject) respuesta parseada en un json.
    @Override
    public void onAccountDetailsResponse(JSONObject response) {
        // A Handler built on the main looper runs the Runnable on the main thread, whatever thread
        // delivered the reply. Every callback below follows this pattern, so views are always
        // notified on that thread and the views list is only walked there.
        new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // On ok, every listed profile field is overwritten from the reply, so the
                    // server's values replace the local ones. On any other status nothing is
                    // stored, but views are still told to refresh.
                    if (JsonReader.getString(response, "status").equals("ok")) {
                        //cargamos el perfil
                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();

                        try {
                            Profile myProfile = profileRepository.getProfile();

                            // Most values come from the nested attributes object, while email and
                            // registrationPercentage are read from the top level of the reply.
                            JSONObject attributes = response.getJSONObject("attributes");
                            myProfile.setName(JsonReader.getString(attributes, "nombre"));
                            myProfile.setSubname1(JsonReader.getString(attributes, "apellido_1"));
                            myProfile.setEmail(JsonReader.getString(response, "email"));
                            myProfile.setDni(JsonReader.getString(attributes, "DNI/NIF"));
                            myProfile.setFechaNacimiento(JsonReader.getString(attributes, "fecha_nacimiento"));
                            myProfile.setDireccion(JsonReader.getString(attributes, "direccion"));
                            myProfile.setNumVia(JsonReader.getString(attributes, "num_via"));
                            myProfile.setPiso(JsonReader.getString(attributes, "piso"));
                            myProfile.setPuerta(JsonReader.getString(attributes, "puerta"));
                            myProfile.setCodigoPostal(JsonReader.getString(attributes, "codigo_postal"));
                            myProfile.setPoblacion(JsonReader.getString(attributes, "poblacion"));
                            myProfile.setTelefono(JsonReader.getString(attributes, "telefono_1"));
                            myProfile.setPublicidadGdpr(JsonReader.getString(attributes, "publicidad_GDPR"));
                            myProfile.setIdiomaComunicaciones(JsonReader.getString(attributes, "idioma_comunicaciones"));

                            // All eight child slots, eight sibling slots, the parent and partner
                            // slots and both other-member slots are read, so whatever the server
                            // holds for each slot replaces the local value.
                            myProfile.setNombreHijo1(JsonReader.getString(attributes, "miembro_hogar_nombrehijo1"));
                            myProfile.setFechaNacHijo1(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_hijo_1"));
                            myProfile.setSexoHijo1(JsonReader.getString(attributes, "miembro_hogar_sexohijo1"));

                            myProfile.setNombreHijo2(JsonReader.getString(attributes, "miembro_hogar_nombrehijo2"));
                            myProfile.setFechaNacHijo2(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_hijo_2"));
                            myProfile.setSexoHijo2(JsonReader.getString(attributes, "miembro_hogar_sexohijo2"));

                            myProfile.setNombreHijo3(JsonReader.getString(attributes, "miembro_hogar_nombrehijo3"));
                            myProfile.setFechaNacHijo3(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_hijo_3"));
                            myProfile.setSexoHijo3(JsonReader.getString(attributes, "miembro_hogar_sexohijo3"));

                            myProfile.setNombreHijo4(JsonReader.getString(attributes, "miembro_hogar_nombrehijo4"));
                            myProfile.setFechaNacHijo4(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_hijo_4"));
                            myProfile.setSexoHijo4(JsonReader.getString(attributes, "miembro_hogar_sexohijo4"));

                            myProfile.setNombreHijo5(JsonReader.getString(attributes, "miembro_hogar_nombrehijo5"));
                            myProfile.setFechaNacHijo5(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_hijo_5"));
                            myProfile.setSexoHijo5(JsonReader.getString(attributes, "miembro_hogar_sexohijo5"));

                            myProfile.setNombreHijo6(JsonReader.getString(attributes, "miembro_hogar_nombrehijo6"));
                            myProfile.setFechaNacHijo6(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_hijo_6"));
                            myProfile.setSexoHijo6(JsonReader.getString(attributes, "miembro_hogar_sexohijo6"));

                            myProfile.setNombreHijo7(JsonReader.getString(attributes, "miembro_hogar_nombrehijo7"));
                            myProfile.setFechaNacHijo7(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_hijo_7"));
                            myProfile.setSexoHijo7(JsonReader.getString(attributes, "miembro_hogar_sexohijo7"));

                            myProfile.setNombreHijo8(JsonReader.getString(attributes, "miembro_hogar_nombrehijo8"));
                            myProfile.setFechaNacHijo8(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_hijo_8"));
                            myProfile.setSexoHijo8(JsonReader.getString(attributes, "miembro_hogar_sexohijo8"));

                            myProfile.setNombreHermano1(JsonReader.getString(attributes, "miembro_hogar_nombrehermano1"));
                            myProfile.setFechaNacHermano1(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_hermano_1"));
                            myProfile.setSexoHermano1(JsonReader.getString(attributes, "miembro_hogar_sexohermano1"));

                            myProfile.setNombreHermano2(JsonReader.getString(attributes, "miembro_hogar_nombrehermano2"));
                            myProfile.setFechaNacHermano2(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_hermano_2"));
                            myProfile.setSexoHermano2(JsonReader.getString(attributes, "miembro_hogar_sexohermano2"));

                            myProfile.setNombreHermano3(JsonReader.getString(attributes, "miembro_hogar_nombrehermano3"));
                            myProfile.setFechaNacHermano3(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_hermano_3"));
                            myProfile.setSexoHermano3(JsonReader.getString(attributes, "miembro_hogar_sexohermano3"));

                            myProfile.setNombreHermano4(JsonReader.getString(attributes, "miembro_hogar_nombrehermano4"));
                            myProfile.setFechaNacHermano4(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_hermano_4"));
                            myProfile.setSexoHermano4(JsonReader.getString(attributes, "miembro_hogar_sexohermano4"));

                            myProfile.setNombreHermano5(JsonReader.getString(attributes, "miembro_hogar_nombrehermano5"));
                            myProfile.setFechaNacHermano5(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_hermano_5"));
                            myProfile.setSexoHermano5(JsonReader.getString(attributes, "miembro_hogar_sexohermano5"));

                            myProfile.setNombreHermano6(JsonReader.getString(attributes, "miembro_hogar_nombrehermano6"));
                            myProfile.setFechaNacHermano6(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_hermano_6"));
                            myProfile.setSexoHermano6(JsonReader.getString(attributes, "miembro_hogar_sexohermano6"));

                            myProfile.setNombreHermano7(JsonReader.getString(attributes, "miembro_hogar_nombrehermano7"));
                            myProfile.setFechaNacHermano7(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_hermano_7"));
                            myProfile.setSexoHermano7(JsonReader.getString(attributes, "miembro_hogar_sexohermano7"));

                            myProfile.setNombreHermano8(JsonReader.getString(attributes, "miembro_hogar_nombrehermano8"));
                            myProfile.setFechaNacHermano8(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_hermano_8"));
                            myProfile.setSexoHermano8(JsonReader.getString(attributes, "miembro_hogar_sexohermano8"));

                            myProfile.setNombreMadre(JsonReader.getString(attributes, "miembro_hogar_nombremadre"));
                            myProfile.setFechaNacMadre(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_madre"));

                            myProfile.setNombrePadre(JsonReader.getString(attributes, "miembro_hogar_nombrepadre"));
                            myProfile.setFechaNacPadre(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_padre"));

                            myProfile.setNombrePareja(JsonReader.getString(attributes, "miembro_hogar_nombrepareja"));
                            myProfile.setFechaNacPareja(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_pareja"));
                            myProfile.setSexoPareja(JsonReader.getString(attributes, "miembro_hogar_sexopareja"));

                            myProfile.setNombreOtro(JsonReader.getString(attributes, "miembro_hogar_nombreotro"));
                            myProfile.setFechaNacOtro(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_otro"));
                            myProfile.setSexoOtroFamHogar(JsonReader.getString(attributes, "sexo_otro_fam_hogar"));

                            myProfile.setNombreOtro2(JsonReader.getString(attributes, "miembro_hogar_nombreotro2"));
                            myProfile.setFechaNacOtro2(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_otro2"));
                            myProfile.setSexoOtro2FamHogar(JsonReader.getString(attributes, "sexo_otro2_fam_hogar"));

                            // The percentage is clamped to 0..100 before saving: 120 is stored as
                            // 100 and -5 as 0. This keeps getProfileCompletion within that range.
                            float porcentaje = JsonReader.getFloat(response, "registrationPercentage");
                            if (porcentaje < 0.0f) {
                                porcentaje = 0.0f;
                            } else if (porcentaje > 100.0f) {
                                porcentaje = 100.0f;
                            }
                            myProfile.setRegistrationPercentage(porcentaje);

                            // Under the pt language, sex and province come from the sexoPT and
                            // provinciaPT attributes; otherwise they come from sexo and provincia.
                            String provincia = "";
                            if (References.getInstance().getLanguage().equals("pt")) {
                                myProfile.setSexo(JsonReader.getString(attributes, "sexoPT"));
                                provincia = JsonReader.getString(attributes, "provinciaPT");
                            } else {
                                myProfile.setSexo(JsonReader.getString(attributes, "sexo"));
                                provincia = JsonReader.getString(attributes, "provincia");
                            }

                            myProfile.setProvincia(provincia);

                            ProfileRepository.getInstance().saveProfile(myProfile);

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

                // Views are told to refresh even when the status was not ok or parsing failed, so
                // they redraw from whatever profile is stored.
                for (int i = 0; i < views.size(); i++) {
                    ProfileInterfaceView view = views.get(i);
                    if (view != null) {
                        view.onProfileUpdated();
                    }
                }
            }
        });
    }

    /**
     * Cashback status details are not used by this service, and the empty body only satisfies the
     * interface.
     */
    @Override
    public void onCashbackConsumerStatusDetail(JSONObject response, String key) {

    }

    //DEVUELVE	  : nada.
    //DESCRIPCION : cuando llega el callback de la api de update direccion, se verifica el contenido del campo status, y se procede en consecuencia.
    //PARAMETROS  :
    //0: (JSONObject) respuesta parseada en un json.
    @Override
    public void onAddressUpdatedResponse(JSONObject response) {
        // Applies the address staged by updateAddress only after an ok reply and records one
        // analytics event for the outcome. It always ends by passing the raw reply to each view's
        // onAddressUpdated.
        new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    String valorEtiqueta = "";
                    Map<String, String> event = new HashMap<>();
                    // The event map is filled in stages: category and action now, and the label
                    // once the outcome is known.
                    event.put("event_category", "autogestion");
                    event.put("event_action", "modificar datos");

                    if (JsonReader.getString(response, "status").equals("ok")) {
                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();

                        try {
                            //cargamos el perfil
                            Profile myProfile = profileRepository.getProfile();

                            myProfile.setDireccion(pendingProfile.getDireccion());
                            myProfile.setNumVia(pendingProfile.getNumVia());
                            myProfile.setPiso(pendingProfile.getPiso());
                            myProfile.setPuerta(pendingProfile.getPuerta());
                            myProfile.setCodigoPostal(pendingProfile.getCodigoPostal());
                            myProfile.setPoblacion(pendingProfile.getPoblacion());
                            myProfile.setProvincia(pendingProfile.getProvincia());

                            ProfileRepository.getInstance().saveProfile(myProfile);

                            realm.commitTransaction();

                            // The label is set only after a successful commit. If saving fails,
                            // the event is still sent, but without event_label.
                            valorEtiqueta = "direccion";
                            event.put("event_label", valorEtiqueta);
                        } catch (Exception e) {
                            e.printStackTrace();
                            realm.cancelTransaction();
                        }

                        realm.close();
                        Realm.compactRealm(realm.getConfiguration());

                        //forzar el refresco de la vista del profile
                        for (int i = 0; i < views.size(); i++) {
                            // On success, views first get onProfileUpdated and then, after the
                            // analytics call, onAddressUpdated with the reply.
                            ProfileInterfaceView view = views.get(i);
                            if (view != null) {
                                view.onProfileUpdated();
                            }
                        }
                    } else {
                        // When the reply carries no code, the label is just error: with nothing
                        // after it.
                        String codigoError = "";
                        if (JsonReader.getString(response, "code") != null) {
                            codigoError = JsonReader.getString(response, "code");
                        }

                        event.put("event_label", "error:" + codigoError);
                    }

                    Map<String, String> screen = new HashMap<>();
                    // The screen map gives analytics the screen name together with gender, user id
                    // and UI language, read fresh from the stored profile after the change has
                    // been saved.
                    screen.put("screenName", "Mi Perfil/Datos de envío/Editar");
                    screen.put("gender", ProfileService.getInstance().getProfile().getSexo());
                    screen.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                    screen.put("language", References.getInstance().getLanguage());
                    GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), event, screen);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                for (int i = 0; i < views.size(); i++) {
                    ProfileInterfaceView view = views.get(i);
                    if (view != null) {
                        view.onAddressUpdated(response);
                    }
                }
            }
        });
    }

    //DEVUELVE	  : nada.
    //DESCRIPCION : cuando llega el callback de la api de update profile, se verifica el contenido del campo status, y se procede en consecuencia.
    //PARAMETROS  :
    //0: (JSONObject) respuesta parseada en un json.
    @Override
    public void onPersonalDetailsUpdatedResponse(JSONObject response) {
        // Copies the personal fields staged by updatePersonalDetails into the stored profile on an
        // ok reply, sending one analytics event per field whose value actually changed. It always
        // ends by giving the reply to each view's onPersonalDataUpdated. Unlike the address and
        // GDPR handlers, it never calls onProfileUpdated.
        new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> event = new HashMap<>();
                event.put("event_category", "autogestion");
                event.put("event_action", "modificar datos");

                try {
                    if (JsonReader.getString(response, "status").equals("ok")) {
                        //cargamos el perfil
                        Profile myProfile = profileRepository.getProfile();

                        // The profile is fetched before the transaction opens, and its setters are
                        // only called after beginTransaction has run.
                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();

                        try {
                            boolean modificado = false;

                            // Each field is compared before it is overwritten, since after the
                            // setter the comparison would always match. Every changed field sends
                            // its own event with its own label, reusing the same event map. For
                            // example, a new name and a new phone number send two events, labelled
                            // nombre and telefono. Stored values must be non-null for equals to be
                            // called.
                            if (!myProfile.getName().equals(pendingProfile.getName())) {
                                event.put("event_label", "nombre");
                                Map<String, String> screen = new HashMap<>();
                                screen.put("screenName", "Mi Perfil/Datos personales/Editar");
                                screen.put("gender", ProfileService.getInstance().getProfile().getSexo());
                                screen.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                                screen.put("language", References.getInstance().getLanguage());
                                GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), event, screen);
                                modificado = true;
                            }
                            myProfile.setName(pendingProfile.getName());
                            if (!myProfile.getSubname1().equals(pendingProfile.getSubname1())) {
                                event.put("event_label", "primer apellido");
                                Map<String, String> screen = new HashMap<>();
                                screen.put("screenName", "Mi Perfil/Datos personales/Editar");
                                screen.put("gender", ProfileService.getInstance().getProfile().getSexo());
                                screen.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                                screen.put("language", References.getInstance().getLanguage());
                                GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), event, screen);
                                modificado = true;
                            }
                            myProfile.setSubname1(pendingProfile.getSubname1());
                            if (!myProfile.getSubname2().equals(pendingProfile.getSubname2())) {
                                event.put("event_label", "segundo apellido");
                                Map<String, String> screen = new HashMap<>();
                                screen.put("screenName", "Mi Perfil/Datos personales/Editar");
                                screen.put("gender", ProfileService.getInstance().getProfile().getSexo());
                                screen.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                                screen.put("language", References.getInstance().getLanguage());
                                GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), event, screen);
                                modificado = true;
                            }
                            myProfile.setSubname2(pendingProfile.getSubname2());
                            if (!myProfile.getSexo().equals(pendingProfile.getSexo())) {
                                event.put("event_label", "sexo");
                                Map<String, String> screen = new HashMap<>();
                                screen.put("screenName", "Mi Perfil/Datos personales/Editar");
                                screen.put("gender", ProfileService.getInstance().getProfile().getSexo());
                                screen.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                                screen.put("language", References.getInstance().getLanguage());
                                GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), event, screen);
                                modificado = true;
                            }
                            myProfile.setSexo(pendingProfile.getSexo());
                            if (!myProfile.getTelefono().equals(pendingProfile.getTelefono())) {
                                event.put("event_label", "telefono");
                                Map<String, String> screen = new HashMap<>();
                                screen.put("screenName", "Mi Perfil/Datos personales/Editar");
                                screen.put("gender", ProfileService.getInstance().getProfile().getSexo());
                                screen.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                                screen.put("language", References.getInstance().getLanguage());
                                GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), event, screen);
                                modificado = true;
                            }
                            myProfile.setTelefono(pendingProfile.getTelefono());
                            if (!myProfile.getDni().equals(pendingProfile.getDni())) {
                                event.put("event_label", "dni");
                                Map<String, String> screen = new HashMap<>();
                                screen.put("screenName", "Mi Perfil/Datos personales/Editar");
                                screen.put("gender", ProfileService.getInstance().getProfile().getSexo());
                                screen.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                                screen.put("language", References.getInstance().getLanguage());
                                GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), event, screen);
                                modificado = true;
                            }
                            myProfile.setDni(pendingProfile.getDni());
                            if (!myProfile.getFechaNacimiento().equals(pendingProfile.getFechaNacimiento())) {
                                event.put("event_label", "fecha nacimiento");
                                Map<String, String> screen = new HashMap<>();
                                screen.put("screenName", "Mi Perfil/Datos personales/Editar");
                                screen.put("gender", ProfileService.getInstance().getProfile().getSexo());
                                screen.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                                screen.put("language", References.getInstance().getLanguage());
                                GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), event, screen);
                                modificado = true;
                            }
                            myProfile.setFechaNacimiento(pendingProfile.getFechaNacimiento());

                            // When no field changed, a single event labelled campos no modificados
                            // is sent instead.
                            if (!modificado) {
                                event.put("event_label", "campos no modificados");
                                Map<String, String> screen = new HashMap<>();
                                screen.put("screenName", "Mi Perfil/Datos personales/Editar");
                                screen.put("gender", ProfileService.getInstance().getProfile().getSexo());
                                screen.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                                screen.put("language", References.getInstance().getLanguage());
                                GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), event, screen);
                            }

                            ProfileRepository.getInstance().saveProfile(myProfile);

                            realm.commitTransaction();
                        } catch (Exception e) {
                            e.printStackTrace();
                            realm.cancelTransaction();
                        }

                        realm.close();
                        Realm.compactRealm(realm.getConfiguration());
                    } else {
                        // A rejected update stores nothing and puts the server's error code, if
                        // any, in the label.
                        String codigoError = "";
                        if (JsonReader.getString(response, "code") != null) {
                            codigoError = JsonReader.getString(response, "code");
                        }

                        event.put("event_label", "error:" + codigoError);
                        Map<String, String> screen = new HashMap<>();
                        screen.put("screenName", "Mi Perfil/Datos personales/Editar");
                        screen.put("gender", ProfileService.getInstance().getProfile().getSexo());
                        screen.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                        screen.put("language", References.getInstance().getLanguage());

                        GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), event, screen);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Views always get the raw reply, whatever the status, so forms can show success
                // or the server's error.
                for (int i = 0; i < views.size(); i++) {
                    ProfileInterfaceView view = views.get(i);
                    if (view != null) {
                        view.onPersonalDataUpdated(response);
                    }
                }
            }
        });
    }

    //DEVUELVE	  : nada.
    //DESCRIPCION : cuando llega el callback de la api de update gdpr, se verifica el contenido del campo status, y se procede en consecuencia.
    //PARAMETROS  :
    //0: (JSONObject) respuesta parseada en un json.
    @Override
    public void onGdprConsentUpdatedResponse(JSONObject response) {
        // Applies the consent values staged by updateGdprPreferences on an ok reply. Only
        // publicidadGdpr and idiomaComunicaciones are compared and copied, and each changed one
        // sends its own event. When neither changed, a single campos no modificados event is sent.
        // Views then get onProfileUpdated, and in every case onGdprUpdated with the reply.
        new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> event = new HashMap<>();
                    event.put("event_category", "autogestion");
                    event.put("event_action", "modificar datos");

                    if (JsonReader.getString(response, "status").equals("ok")) {
                        //cargamos el perfil
                        Profile myProfile = profileRepository.getProfile();

                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();

                        try {
                            boolean modificado = false;

                            // Both stored values must be non-null for these comparisons to run.
                            if (!myProfile.getPublicidadGdpr().equals(pendingProfile.getPublicidadGdpr())) {
                                event.put("event_label", "publicidad GDPR");
                                Map<String, String> screen = new HashMap<>();
                                screen.put("screenName", "Mi Perfil/Preferencias de comunicación/Editar");
                                screen.put("gender", ProfileService.getInstance().getProfile().getSexo());
                                screen.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                                screen.put("language", References.getInstance().getLanguage());
                                GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), event, screen);
                                modificado = true;
                            }
                            myProfile.setPublicidadGdpr(pendingProfile.getPublicidadGdpr());
                            if (!myProfile.getIdiomaComunicaciones().equals(pendingProfile.getIdiomaComunicaciones())) {
                                event.put("event_label", "idioma comunicaciones");
                                Map<String, String> screen = new HashMap<>();
                                screen.put("screenName", "Mi Perfil/Preferencias de comunicación/Editar");
                                screen.put("gender", ProfileService.getInstance().getProfile().getSexo());
                                screen.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                                screen.put("language", References.getInstance().getLanguage());
                                GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), event, screen);
                                modificado = true;
                            }
                            myProfile.setIdiomaComunicaciones(pendingProfile.getIdiomaComunicaciones());

                            if (!modificado) {
                                event.put("event_label", "campos no modificados");
                                Map<String, String> screen = new HashMap<>();
                                screen.put("screenName", "Mi Perfil/Preferencias de comunicación/Editar");
                                screen.put("gender", ProfileService.getInstance().getProfile().getSexo());
                                screen.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                                screen.put("language", References.getInstance().getLanguage());
                                GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), event, screen);
                            }

                            ProfileRepository.getInstance().saveProfile(myProfile);

                            realm.commitTransaction();
                        } catch (Exception e) {
                            e.printStackTrace();
                            realm.cancelTransaction();
                        }

                        realm.close();
                        Realm.compactRealm(realm.getConfiguration());

                        //forzar el refresco de la vista del profile
                        for (int i = 0; i < views.size(); i++) {
                            ProfileInterfaceView view = views.get(i);
                            if (view != null) {
                                view.onProfileUpdated();
                            }
                        }
                    } else {
                        String codigoError = "";
                        if (JsonReader.getString(response, "code") != null) {
                            codigoError = JsonReader.getString(response, "code");
                        }
                        event.put("event_label", "error:" + codigoError);
                        Map<String, String> screen = new HashMap<>();
                        screen.put("screenName", "Mi Perfil/Preferencias de comunicación/Editar");
                        screen.put("gender", ProfileService.getInstance().getProfile().getSexo());
                        screen.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                        screen.put("language", References.getInstance().getLanguage());

                        GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), event, screen);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                for (int i = 0; i < views.size(); i++) {
                    ProfileInterfaceView view = views.get(i);
                    if (view != null) {
                        view.onGdprUpdated(response);
                    }
                }
            }
        });
    }

    /**
     * Coupon lists are not handled by this service, and the empty body only satisfies the
     * interface.
     */
    @Override
    public void onCouponList(JSONObject response, String code) {

    }

    //DEVUELVE	  : nada.
    //DESCRIPCION : cuando llega el callback del cambio de password, se guarda en session y se actualizan los datos personales.
    //PARAMETROS  :
    //0: (JSONObject) respuesta parseada en un json.
    @Override
    public void onPasswordChangedResponse(JSONObject response) {
        // Second half of the password-first sequence started by updatePersonalDetails. On ok, the
        // staged password is written into the stored session, pendingPassword is cleared and
        // updatePersonal sends the personal details, whose own reply notifies the views. On any
        // other status the personal details are never sent, and views get this reply through
        // onPersonalDataUpdated.
        new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> event = new HashMap<>();
                event.put("event_category", "autogestion");
                event.put("event_action", "cambiar password");

                try {
                    if (JsonReader.getString(response, "status").equals("ok")) {
                        Session mySession = sessionRepository.getSession();

                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();

                        try {
                            // applyPassword must read pendingPassword before it is cleared below.
                            // The session save runs inside this transaction and is persisted by
                            // the commit.
                            mySession.applyPassword(pendingPassword);
                            SessionRepository.getInstance().saveSession(mySession);

                            realm.commitTransaction();
                        } catch (Exception e) {
                            e.printStackTrace();
                            realm.cancelTransaction();
                        }

                        realm.close();
                        Realm.compactRealm(realm.getConfiguration());

                        // pendingPassword is cleared and updatePersonal runs even when saving the
                        // session failed above, because that failure is caught inside.
                        pendingPassword = "";
                        updatePersonal();
                        event.put("event_label", "password cambiada");
                    } else {
                        String codigoError = "";
                        if (JsonReader.getString(response, "code") != null) {
                            codigoError = JsonReader.getString(response, "code");
                        }
                        event.put("event_label", "error:" + codigoError);

                        //forzar el refresco de la vista del profile
                        for (int i = 0; i < views.size(); i++) {
                            ProfileInterfaceView view = views.get(i);
                            if (view != null) {
                                view.onPersonalDataUpdated(response);
                            }
                        }
                    }

                    Map<String, String> screen = new HashMap<>();
                    screen.put("screenName", "Mi Perfil/Datos personales/Editar");
                    screen.put("gender", ProfileService.getInstance().getProfile().getSexo());
                    screen.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                    screen.put("language", References.getInstance().getLanguage());

                    GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), event, screen);
                } catch (Exception e) {
                    // If the status check or the analytics call throws, views still receive this
                    // reply through onPersonalDataUpdated. After a successful change this can
                    // happen in addition to the later personal-details reply.
                    e.printStackTrace();

                    for (int i = 0; i < views.size(); i++) {
                        ProfileInterfaceView view = views.get(i);
                        if (view != null) {
                            view.onPersonalDataUpdated(response);
                        }
                    }
                }
            }
        });
    }

    //DEVUELVE	  : nada.
    //DESCRIPCION : cuando llega el callback de la edicion de un familiar, se guarda en el perfil y se avisa a las vistas.
    //PARAMETROS  :
    //0: (JSONObject) respuesta parseada en un json.
    @Override
    public void onHouseholdMemberValuesUpdatedResponse(JSONObject response) {
        // Reply to editFamiliar. On ok, the member staged in pendingProfile is written to the
        // stored profile through saveFamiliarFields and views refresh; otherwise the error code is
        // tracked. Every outcome ends with onFamiliarSaved carrying the reply.
        new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> event = new HashMap<>();
                event.put("event_category", "autogestion");
                event.put("event_action", "modificar datos");

                try {
                    if (JsonReader.getString(response, "status").equals("ok")) {
                        saveFamiliarFields();

                        event.put("event_label", "familiar actualizado");

                        //forzar el refresco de la vista del profile
                        for (int i = 0; i < views.size(); i++) {
                            ProfileInterfaceView view = views.get(i);
                            if (view != null) {
                                view.onProfileUpdated();
                            }
                        }
                    } else {
                        String codigoError = "";
                        if (JsonReader.getString(response, "code") != null) {
                            codigoError = JsonReader.getString(response, "code");
                        }
                        event.put("event_label", "error:" + codigoError);
                    }

                    Map<String, String> screen = new HashMap<>();
                    screen.put("screenName", "Mi Perfil/Datos personales/Sobre tu familia/Editar");
                    screen.put("gender", ProfileService.getInstance().getProfile().getSexo());
                    screen.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                    screen.put("language", References.getInstance().getLanguage());

                    GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), event, screen);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                for (int i = 0; i < views.size(); i++) {
                    ProfileInterfaceView view = views.get(i);
                    if (view != null) {
                        view.onFamiliarSaved(response);
                    }
                }
            }
        });
    }

    //DEVUELVE	  : nada.
    //DESCRIPCION : cuando llega el callback del servicio, se borran los campos del familiar y se avisa a las vistas.
    //PARAMETROS  :
    //0: (JSONObject) respuesta parseada en un json.
    //1: (String) identificador del familiar.
    @Override
    public void onHouseholdMemberClearedResponse(JSONObject response, String familiar) {
        // Clears the stored fields of the member named by familiar once the server confirms the
        // removal; the identifiers are the same ones addFamiliar and editFamiliar use. An unknown
        // identifier clears nothing, but the profile is still saved and committed. No analytics
        // event is sent, and views get onFamiliarDeleted whatever the outcome.
        new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The stored profile is fetched before the transaction opens and changed only
                    // inside it.
                    if (JsonReader.getString(response, "status").equals("ok")) {
                        //cargamos el perfil
                        Profile myProfile = profileRepository.getProfile();

                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();

                        try {
                            switch (familiar) {
                                case "HIJO1":
                                    myProfile.setNombreHijo1("");
                                    myProfile.setFechaNacHijo1("");
                                    myProfile.setSexoHijo1("");
                                    break;
                                case "HIJO2":
                                    myProfile.setNombreHijo2("");
                                    myProfile.setFechaNacHijo2("");
                                    myProfile.setSexoHijo2("");
                                    break;
                                case "HIJO3":
                                    myProfile.setNombreHijo3("");
                                    myProfile.setFechaNacHijo3("");
                                    myProfile.setSexoHijo3("");
                                    break;
                                case "HIJO4":
                                    myProfile.setNombreHijo4("");
                                    myProfile.setFechaNacHijo4("");
                                    myProfile.setSexoHijo4("");
                                    break;
                                case "HIJO5":
                                    myProfile.setNombreHijo5("");
                                    myProfile.setFechaNacHijo5("");
                                    myProfile.setSexoHijo5("");
                                    break;
                                case "HIJO6":
                                    myProfile.setNombreHijo6("");
                                    myProfile.setFechaNacHijo6("");
                                    myProfile.setSexoHijo6("");
                                    break;
                                case "HIJO7":
                                    myProfile.setNombreHijo7("");
                                    myProfile.setFechaNacHijo7("");
                                    myProfile.setSexoHijo7("");
                                    break;
                                case "HIJO8":
                                    myProfile.setNombreHijo8("");
                                    myProfile.setFechaNacHijo8("");
                                    myProfile.setSexoHijo8("");
                                    break;
                                case "HERMANO1":
                                    myProfile.setNombreHermano1("");
                                    myProfile.setFechaNacHermano1("");
                                    myProfile.setSexoHermano1("");
                                    break;
                                case "HERMANO2":
                                    myProfile.setNombreHermano2("");
                                    myProfile.setFechaNacHermano2("");
                                    myProfile.setSexoHermano2("");
                                    break;
                                case "HERMANO3":
                                    myProfile.setNombreHermano3("");
                                    myProfile.setFechaNacHermano3("");
                                    myProfile.setSexoHermano3("");
                                    break;
                                case "HERMANO4":
                                    myProfile.setNombreHermano4("");
                                    myProfile.setFechaNacHermano4("");
                                    myProfile.setSexoHermano4("");
                                    break;
                                case "HERMANO5":
                                    myProfile.setNombreHermano5("");
                                    myProfile.setFechaNacHermano5("");
                                    myProfile.setSexoHermano5("");
                                    break;
                                case "HERMANO6":
                                    myProfile.setNombreHermano6("");
                                    myProfile.setFechaNacHermano6("");
                                    myProfile.setSexoHermano6("");
                                    break;
                                case "HERMANO7":
                                    myProfile.setNombreHermano7("");
                                    myProfile.setFechaNacHermano7("");
                                    myProfile.setSexoHermano7("");
                                    break;
                                case "HERMANO8":
                                    myProfile.setNombreHermano8("");
                                    myProfile.setFechaNacHermano8("");
                                    myProfile.setSexoHermano8("");
                                    break;
                                // Mother and father have no sex field, so only two fields are
                                // cleared for them.
                                case "MADRE":
                                    myProfile.setNombreMadre("");
                                    myProfile.setFechaNacMadre("");
                                    break;
                                case "PADRE":
                                    myProfile.setNombrePadre("");
                                    myProfile.setFechaNacPadre("");
                                    break;
                                case "PAREJA":
                                    myProfile.setNombrePareja("");
                                    myProfile.setFechaNacPareja("");
                                    myProfile.setSexoPareja("");
                                    break;
                                case "OTRO1":
                                    myProfile.setNombreOtro("");
                                    myProfile.setFechaNacOtro("");
                                    myProfile.setSexoOtroFamHogar("");
                                    break;
                                case "OTRO2":
                                    myProfile.setNombreOtro2("");
                                    myProfile.setFechaNacOtro2("");
                                    myProfile.setSexoOtro2FamHogar("");
                                    break;
                                default:
                                    break;
                            }

                            ProfileRepository.getInstance().saveProfile(myProfile);

                            realm.commitTransaction();
                        } catch (Exception e) {
                            realm.cancelTransaction();
                            e.printStackTrace();
                        }

                        realm.close();
                        Realm.compactRealm(realm.getConfiguration());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //forzar el refresco de la vista del familiar
                for (int i = 0; i < views.size(); i++) {
                    ProfileInterfaceView view = views.get(i);
                    if (view != null) {
                        view.onFamiliarDeleted(response);
                    }
                }
            }
        });
    }

    //DEVUELVE	  : nada.
    //DESCRIPCION : cuando llega el callback del alta de un familiar, se guarda en el perfil y se avisa a las vistas.
    //PARAMETROS  :
    //0: (JSONObject) respuesta parseada en un json.
    @Override
    public void onHouseholdMemberFieldsUpdatedResponse(JSONObject response) {
        // Reply to addFamiliar, handled like the edit reply. saveFamiliarFields stores the staged
        // member on ok, and analytics records familiar nuevo or the error code under the
        // add-member screen. Views always get onFamiliarAdded.
        new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> event = new HashMap<>();
                event.put("event_category", "autogestion");
                event.put("event_action", "modificar datos");
                String rastreoEvento = "";

                try {
                    if (JsonReader.getString(response, "status").equals("ok")) {
                        saveFamiliarFields();
                        rastreoEvento = "familiar nuevo";
                        event.put("event_label", rastreoEvento);

                        //forzar el refresco de la vista del profile
                        for (int i = 0; i < views.size(); i++) {
                            ProfileInterfaceView view = views.get(i);
                            if (view != null) {
                                view.onProfileUpdated();
                            }
                        }
                    } else {
                        String codigoError = "";
                        if (JsonReader.getString(response, "code") != null) {
                            codigoError = JsonReader.getString(response, "code");
                        }
                        event.put("event_label", "error:" + codigoError);
                    }

                    Map<String, String> screen = new HashMap<>();
                    screen.put("screenName", "Mi Perfil/Datos personales/Sobre tu familia/Añadir otro familiar");
                    screen.put("gender", ProfileService.getInstance().getProfile().getSexo());
                    screen.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                    screen.put("language", References.getInstance().getLanguage());

                    GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), event, screen);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                for (int i = 0; i < views.size(); i++) {
                    ProfileInterfaceView view = views.get(i);
                    if (view != null) {
                        view.onFamiliarAdded(response);
                    }
                }
            }
        });
    }

    /**
     * Category replies are not used by this service, and the empty body only satisfies the
     * interface.
     */
    @Override
    public void onCategoriesResponse(JSONObject response) {

    }

    //DEVUELVE	  : nada.
    //DESCRIPCION : cuando llega el callback de los puntos, se guardan en el perfil y se avisa a las vistas.
    //PARAMETROS  :
    //0: (JSONObject) respuesta parseada en un json.
    @Override
    public void onAccountBalanceResponse(JSONObject response) {
        // Parses the formatted point and savings amounts into both display strings and numbers on
        // the stored profile. The amounts use a dot as thousands separator and a comma as decimal
        // mark. For example, pointsAvailable 1.234,0 is shown as 1.234 and stored as 1234.0, while
        // 1.234,5 stays 1.234,5 and becomes 1234.5.
        new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A non-ok status skips all storage and refresh, and views get only
                    // onPointsLoaded.
                    if (JsonReader.getString(response, "status").equals("ok")) {
                        //cargamos el perfil
                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();

                        try {
                            Profile myProfile = profileRepository.getProfile();

                            String puntosDisponibles = JsonReader.getString(response, "pointsAvailable");

                            //quitamos el ,0 final
                            if (puntosDisponibles.endsWith(",0")) {
                                // A trailing ,0 is removed from the display text: 10,0 becomes 10,
                                // while 10,05 keeps its decimals.
                                puntosDisponibles = puntosDisponibles.substring(0, puntosDisponibles.length() - 2);
                            }

                            myProfile.setPointsAvailableString(puntosDisponibles);

                            // Dots are removed before commas become dots, so the thousands
                            // separator is never read as a decimal point. An empty or non-numeric
                            // result makes Float.valueOf throw, which cancels the whole
                            // transaction so that no balance field is saved.
                            String numeroPuntos = puntosDisponibles.replace(".", "");
                            numeroPuntos = numeroPuntos.replace(",", ".");

                            myProfile.setPointsAvailable(Float.valueOf(numeroPuntos));

                            // Expired points are kept only as display text, with the same trailing
                            // ,0 removal.
                            String puntosCaducados = JsonReader.getString(response, "pointsExpired");
                            //quitamos el ,0 final
                            if (puntosCaducados.endsWith(",0")) {
                                puntosCaducados = puntosCaducados.substring(0, puntosCaducados.length() - 2);
                            }
                            myProfile.setPointsExpiredString(puntosCaducados);

                            // Savings are stored raw as text and converted the same way for the
                            // number: 12,50 is parsed as 12.5.
                            String ahorroDisponible = JsonReader.getString(response, "savingsAmount");
                            myProfile.setTotalAhorroString(ahorroDisponible);

                            String numeroAhorro = ahorroDisponible.replace(".", "");
                            numeroAhorro = numeroAhorro.replace(",", ".");
                            if (numeroAhorro.endsWith(",0")) {
                                numeroAhorro = numeroAhorro.substring(0, numeroAhorro.length() - 2);
                            }

                            myProfile.setTotalAhorro(Float.parseFloat(numeroAhorro));

                            ProfileRepository.getInstance().saveProfile(myProfile);

                            realm.commitTransaction();
                        } catch (Exception e) {
                            e.printStackTrace();
                            realm.cancelTransaction();
                        }

                        realm.close();
                        Realm.compactRealm(realm.getConfiguration());

                        //forzamos el refresco de las vistas interesadas
                        for (int i = 0; i < views.size(); i++) {
                            ProfileInterfaceView view = views.get(i);
                            if (view != null) {
                                view.onProfileUpdated();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // On ok, views get onProfileUpdated first and then onPointsLoaded. On any other
                // status they get only onPointsLoaded.
                for (int i = 0; i < views.size(); i++) {
                    ProfileInterfaceView view = views.get(i);
                    if (view != null) {
                        view.onPointsLoaded(response);
                    }
                }
            }
        });
    }

    //DEVUELVE	  : nada.
    //DESCRIPCION : cuando llega el callback del codigo qr, se actualizan los puntos y se avisa a las vistas.
    //PARAMETROS  :
    //0: (JSONObject) respuesta parseada en un json.
    @Override
    public void onPincodeAssignedResponse(JSONObject response) {
        // Handles the reply to a QR code check. When the server answers ok without a redirect URL,
        // the new total in pointsTotalConsumer is parsed like the balance reply, stored, and views
        // refresh. With a redirect, the points are left untouched. Analytics uses the Home screen,
        // and every outcome ends with onQrResult carrying the reply.
        new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> event = new HashMap<>();

                try {
                    if (JsonReader.getString(response, "status").equals("ok")) {
                        String redireccion = JsonReader.getString(response, "urlRedirect");
                        //solo se actualizan los puntos si no hay redireccion
                        if (redireccion == null || redireccion.equals("")) {
                            //cargamos el perfil
                            Realm realm = Realm.getDefaultInstance();
                            realm.beginTransaction();

                            try {
                                Profile myProfile = profileRepository.getProfile();

                                // The same trailing ,0 and separator handling as
                                // onAccountBalanceResponse applies, so 2.500,0 is shown as 2.500
                                // and stored as 2500.0.
                                String puntosDisponibles = JsonReader.getString(response, "pointsTotalConsumer");
                                //quitamos el ,0 final
                                if (puntosDisponibles.endsWith(",0")) {
                                    puntosDisponibles = puntosDisponibles.substring(0, puntosDisponibles.length() - 2);
                                }

                                myProfile.setPointsAvailableString(puntosDisponibles);

                                String numeroPuntos = puntosDisponibles.replace(".", "");
                                numeroPuntos = numeroPuntos.replace(",", ".");
                                myProfile.setPointsAvailable(Float.valueOf(numeroPuntos));

                                ProfileRepository.getInstance().saveProfile(myProfile);

                                realm.commitTransaction();

                                // Category, action and label are set only after the commit. An ok
                                // reply with a redirect, or one whose save failed, therefore sends
                                // the analytics call with an empty event map.
                                event.put("event_category", "sumar puntos");
                                event.put("event_action", "código qr");
                                event.put("event_label", "código correcto");
                            } catch (Exception e) {
                                e.printStackTrace();
                                realm.cancelTransaction();
                            }

                            realm.close();
                            Realm.compactRealm(realm.getConfiguration());

                            //forzamos el refresco de las vistas interesadas
                            for (int i = 0; i < views.size(); i++) {
                                ProfileInterfaceView view = views.get(i);
                                if (view != null) {
                                    view.onProfileUpdated();
                                }
                            }
                        }
                    } else {
                        String codigoError = "";
                        if (JsonReader.getString(response, "code") != null) {
                            codigoError = JsonReader.getString(response, "code");
                        }
                        event.put("event_category", "sumar puntos");
                        event.put("event_action", "código qr");
                        event.put("event_label", "error:" + codigoError);
                    }

                    Map<String, String> screen = new HashMap<>();
                    screen.put("screenName", "Home");
                    screen.put("gender", ProfileService.getInstance().getProfile().getSexo());
                    screen.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                    screen.put("language", References.getInstance().getLanguage());

                    GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), event, screen);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                for (int i = 0; i < views.size(); i++) {
                    ProfileInterfaceView view = views.get(i);
                    if (view != null) {
                        view.onQrResult(response);
                    }
                }
            }
        });
    }

    //DEVUELVE	  : nada.
    //DESCRIPCION : cuando llega el callback del ocr, se actualizan los puntos y se avisa a las vistas.
    //PARAMETROS  :
    //0: (JSONObject) respuesta parseada en un json.
    @Override
    public void onPincodeImageAssignedResponse(JSONObject response) {
        // Same flow as onPincodeAssignedResponse, for the reply to the image-based code sent by
        // assignPincode. Only the analytics action differs, ocr instead of the QR one, and views
        // are notified through onQrResult here too.
        new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> event = new HashMap<>();

                try {
                    if (JsonReader.getString(response, "status").equals("ok")) {
                        String redireccion = JsonReader.getString(response, "urlRedirect");
                        //solo se actualizan los puntos si no hay redireccion
                        if (redireccion == null || redireccion.equals("")) {
                            //cargamos el perfil
                            Realm realm = Realm.getDefaultInstance();
                            realm.beginTransaction();

                            try {
                                Profile myProfile = profileRepository.getProfile();

                                String puntosDisponibles = JsonReader.getString(response, "pointsTotalConsumer");
                                //quitamos el ,0 final
                                if (puntosDisponibles.endsWith(",0")) {
                                    puntosDisponibles = puntosDisponibles.substring(0, puntosDisponibles.length() - 2);
                                }

                                myProfile.setPointsAvailableString(puntosDisponibles);

                                String numeroPuntos = puntosDisponibles.replace(".", "");
                                numeroPuntos = numeroPuntos.replace(",", ".");
                                myProfile.setPointsAvailable(Float.valueOf(numeroPuntos));

                                ProfileRepository.getInstance().saveProfile(myProfile);

                                realm.commitTransaction();

                                event.put("event_category", "sumar puntos");
                                event.put("event_action", "ocr");
                                event.put("event_label", "código correcto");
                            } catch (Exception e) {
                                e.printStackTrace();
                                realm.cancelTransaction();
                            }

                            realm.close();
                            Realm.compactRealm(realm.getConfiguration());

                            //forzamos el refresco de las vistas interesadas
                            for (int i = 0; i < views.size(); i++) {
                                ProfileInterfaceView view = views.get(i);
                                if (view != null) {
                                    view.onProfileUpdated();
                                }
                            }
                        }
                    } else {
                        String codigoError = "";
                        if (JsonReader.getString(response, "code") != null) {
                            codigoError = JsonReader.getString(response, "code");
                        }
                        event.put("event_category", "sumar puntos");
                        event.put("event_action", "ocr");
                        event.put("event_label", "error:" + codigoError);
                    }

                    Map<String, String> screen = new HashMap<>();
                    screen.put("screenName", "Home");
                    screen.put("gender", ProfileService.getInstance().getProfile().getSexo());
                    screen.put("userId", ProfileService.getInstance().getProfile().getExternalConsumerId());
                    screen.put("language", References.getInstance().getLanguage());

                    GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), event, screen);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                for (int i = 0; i < views.size(); i++) {
                    ProfileInterfaceView view = views.get(i);
                    if (view != null) {
                        view.onQrResult(response);
                    }
                }
            }
        });
    }

    @Override
    public void onClickPushResponse(JSONObject response, ClickPushCallback callback) {
        // Answers the callback handed on by handleClickPush. An ok reply passes its action value
        // as the message, while a null action, a non-ok status or any exception gives an empty
        // message. If callback.call itself throws, the catch calls it a second time with an empty
        // message.
        new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (JsonReader.getString(response, "status").equals("ok")) {
                        String redireccion = JsonReader.getString(response, "action");

                        if (redireccion != null) {
                            callback.setMessage(redireccion);
                        } else {
                            callback.setMessage("");
                        }
                    } else {
                        callback.setMessage("");
                    }

                    callback.call();
                } catch (Exception e) {
                    e.printStackTrace();

                    callback.setMessage("");
                    try {
                        callback.call();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Single product detail replies are not used by this service, and the empty body only
     * satisfies the interface.
     */
    @Override
    public void onProductDetailResponse(JSONObject response, String key, ProductDetailCallable callable, Callable sessionCallable) {

    }

    /**
     * Product list replies are ignored here for the same reason.
     */
    @Override
    public void onProductListResponse(JSONObject response, String key, String value) {

    }

    //DEVUELVE	  : nada.
    //DESCRIPCION : cuando llega el callback de la api del servicio, se verifica el contenido del campo status, y se procede en consecuencia.
    //PARAMETROS  :
    //0: (JSONObject) respuesta parseada en un json.
    //1: (List<String>) claves de los productos que se pidieron.
    @Override
    public void onProductDetailListResponse(JSONObject response, List<String> productKeyRequestList) {
        // Stores product details, such as those requested by onGiftOrdersResponse. Each returned
        // product is created if unknown, or refilled when its stored version, kept in weightScale,
        // differs or it is not available. Successful fills are saved and collected for the views.
        // Every requested key left unfilled goes to markProductsVisible: omitted products, and
        // also products already current.
        new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<Product> productList = new ArrayList<>();
                List<String> productKeyDbList = new ArrayList<>();

                // The request keys are copied, so removing filled keys below never alters the
                // caller's list.
                for (int i=0; i<productKeyRequestList.size(); i++) {
                    productKeyDbList.add(productKeyRequestList.get(i));
                }

                try {
                    if (JsonReader.getString(response, "status").equals("ok")) {
                        // A non-ok reply skips storage entirely, leaving every requested key to
                        // markProductsVisible.
                        JSONArray productArray = response.getJSONArray("productDetailList");

                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();

                        try {
                            for (int i=0; i<productArray.length(); i++) {
                                JSONObject product = productArray.getJSONObject(i);
                                String productKey = JsonReader.getString(product, "literalODR");

                                Product myProduct = productRepository.findByKey(productKey);

                                boolean aBuscar = false;

                                if (myProduct == null) {//producto nuevo
                                    // A new product starts from the resetProduct defaults, hidden,
                                    // with zero quantity and the key as productCode, and it is
                                    // always filled.
                                    myProduct = new Product();
                                    resetProduct(myProduct);
                                    myProduct.setProductCode(productKey);
                                    myProduct.setQuantity(0);
                                    myProduct.setVisible(false);
                                    myProduct.setExpiryDate(new Date());
                                    aBuscar = true;
                                } else {//producto recurrente: solo se rellena si cambia la version o no esta disponible
                                    // weightScale holds the version written by fillProduct, and
                                    // available is set true only by a successful fill. This test
                                    // therefore refills changed or never-completed products and
                                    // skips the rest.
                                    if (!myProduct.getWeightScale().equals(JsonReader.getString(product, "version")) || !myProduct.isAvailable()) {
                                        aBuscar = true;
                                    }
                                }

                                if (aBuscar) {
                                    // A product is saved, listed and removed from the leftover
                                    // keys only when fillProduct succeeds; a failed fill leaves
                                    // its key for markProductsVisible. An exception outside
                                    // fillProduct cancels the transaction and drops every product
                                    // saved so far from this reply. Products already in
                                    // productList are still passed to the views.
                                    if (fillProduct(product, myProduct)) {
                                        realm.copyToRealmOrUpdate(myProduct);
                                        productList.add(myProduct);

                                        productKeyDbList.remove(productKey);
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

                //productos no devueltos por la api
                markProductsVisible(productKeyDbList);

                // Views always get the reply and the list of refreshed products, which is empty
                // when the status was not ok.
                for (int i=0; i<views.size(); i++) {
                    ProfileInterfaceView view = views.get(i);
                    if (view != null) {
                        view.onProductsLoaded(response, productList);
                    }
                }
            }
        });
    }

    //DEVUELVE	  : nada.
    //DESCRIPCION : cuando llega el callback de la api del servicio, se verifica el contenido del campo status, y se procede en consecuencia.
    //PARAMETROS  :
    //0: (JSONObject) respuesta parseada en un json.
    //1: (List<String>) claves de los cupones que se pidieron.
    @Override
    public void onCouponDetail(JSONObject response, List<String> couponKeyRequestList) {
        // Coupon counterpart of onProductDetailListResponse. Each coupon in couponDetailList is
        // created if unknown, or refilled when its stored title, which holds the version, differs
        // or it is not marked redeemed. Successful fills are saved and listed. Keys left unfilled,
        // including coupons already current, go to markCouponsFavorite, and views always get
        // onCouponsLoaded.
        new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<Coupon> couponList = new ArrayList<>();
                List<String> couponKeyDbList = new ArrayList<>();

                for (int i=0; i<couponKeyRequestList.size(); i++) {
                    couponKeyDbList.add(couponKeyRequestList.get(i));
                }

                try {
                    if (JsonReader.getString(response, "status").equals("ok")) {
                        // A non-ok reply stores nothing, so every requested key goes to
                        // markCouponsFavorite.
                        JSONArray couponArray = response.getJSONArray("couponDetailList");

                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();

                        try {
                            //bucle de cupones
                            for (int i=0; i<couponArray.length(); i++) {
                                JSONObject coupon = couponArray.getJSONObject(i);
                                String couponKey = JsonReader.getString(coupon, "literalODR");

                                Coupon myCoupon = couponRepository.findByKey(couponKey);

                                boolean aBuscar = false;

                                if (myCoupon == null) {//cupon nuevo
                                    // A new coupon gets the resetCoupon defaults, then type 0 and
                                    // maxUses 0 override the reset values, with zero points cost
                                    // and zero use count.
                                    myCoupon = new Coupon();
                                    resetCoupon(myCoupon);
                                    myCoupon.setCouponCode(couponKey);
                                    myCoupon.setPointsCost(0);
                                    myCoupon.setMaxUses(0);
                                    myCoupon.setUsedCount(0);
                                    myCoupon.setFavorite(false);
                                    myCoupon.setType(0);
                                    myCoupon.setExpiryDate(new Date());//fecha actual
                                    aBuscar = true;
                                } else {//cupon recurrente: solo se rellena si cambia la version o no esta redimido
                                    if (!myCoupon.getTitle().equals(JsonReader.getString(coupon, "version")) || !myCoupon.isRedeemed()) {
                                        aBuscar = true;
                                    }
                                }

                                if (aBuscar) {
                                    if (fillCoupon(coupon, myCoupon)) {
                                        realm.copyToRealmOrUpdate(myCoupon);
                                        couponList.add(myCoupon);

                                        couponKeyDbList.remove(couponKey);

                                        // After a refill, each linked cashback trade has its dummy
                                        // value flipped and is saved. A coupon created in this
                                        // pass has the empty list from resetCoupon, so nothing is
                                        // flipped for it.
                                        RealmList<CashbackCoupon> cashbackCouponList = myCoupon.getCashbackCoupons();

                                        //se invierte el estado activo de los trades asociados
                                        for (int j=0; j<cashbackCouponList.size(); j++) {
                                            CashbackCoupon cashbackCoupon = cashbackCouponList.get(j);

                                            CashbackTrade cashbackTrade = cashbackCoupon.getTrade();
                                            cashbackTrade.assignDummyValue(cashbackTrade.fetchDummyValue() ? false : true);
                                            realm.copyToRealmOrUpdate(cashbackTrade);
                                        }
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

                //cupones no devueltos por la api
                markCouponsFavorite(couponKeyDbList);

                for (int i=0; i<views.size(); i++) {
                    ProfileInterfaceView view = views.get(i);
                    if (view != null) {
                        view.onCouponsLoaded(response, couponList);
                    }
                }
            }
        });
    }

    /**
     * Product info, coupon info and the commerce, redemption, payment, cashback and details
     * replies below are ignored by this service. Each empty body only satisfies its interface.
     */
    @Override
    public void onProductInfoResponse(JSONObject response, List<String> keyList) {

    }

    @Override
    public void onCouponInfo(JSONObject response, List<String> keyList) {

    }

    @Override
    public void onDigitalCommerceList(JSONObject response) {

    }

    @Override
    public void onPrintCouponsRedeemed(JSONObject response) {

    }

    @Override
    public void onDigitalCouponRecalculated(JSONObject response) {

    }

    @Override
    public void onCartValidationResponse(JSONObject response) {

    }

    @Override
    public void onRedeemWithPaymentResponse(JSONObject response) {

    }

    @Override
    public void onCheckPaymentResponse(JSONObject response) {

    }

    @Override
    public void onCashbackConsumerStatus(JSONObject response) {

    }

    @Override
    public void onCashbackRedeemed(JSONObject response) {

    }

    @Override
    public void onCashbackRedeemedForExchange(JSONObject response) {

    }

    @Override
    public void onCashbackPaymentUrl(JSONObject response) {

    }

    @Override
    public void onMailCouponsRedeemed(JSONObject response) {

    }

    @Override
    public void onRedeemResponse(JSONObject response) {

    }

    @Override
    public void onModifyDetailsResponse(JSONObject response) {

    }

    //DEVUELVE	  : nada.
    //DESCRIPCION : cuando llega el callback de la api del servicio, se verifica el contenido del campo status, y se procede en consecuencia.
    //PARAMETROS  :
    //0: (JSONObject) respuesta parseada en un json.
    @Override
    public void onGiftOrdersResponse(JSONObject response) {
        // Builds the product redemption history from the products array and asks for details of
        // any product not yet stored. Each entry becomes a HistoricoElemento: the key in
        // timestamp, the description in type, the points in label, the total cost in title and the
        // date in subtitle. The product image goes into detail when the product is already stored
        // with a version.
        new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<HistoricoElemento> productlist = new ArrayList<>();

                try {
                    if (JsonReader.getString(response, "status").equals("ok")) {
                        // JSON getters throw on missing keys; that ends processing, and views are
                        // notified with the entries built so far.
                        JSONArray productArray = response.getJSONArray("products");

                        //claves de los productos de los que hay que pedir el detalle
                        List<String> productKeyList = new ArrayList<>();

                        for (int i=0; i<productArray.length(); i++) {
                            JSONObject product = productArray.getJSONObject(i);
                            String productKey = JsonReader.getString(product, "literalODR");
                            String titulo = JsonReader.getString(product, "descripcion");

                            String precio = JsonReader.getString(product, "puntosTotalesRedimidos");
                            //quitamos el .0 final
                            if (precio.substring(precio.length() - 2).equals(".0")) {
                                precio = precio.substring(0, precio.length() - 2);
                            }

                            String descuento = JsonReader.getString(product, "costeTotal");
                            //quitamos el .0 final
                            if (descuento.substring(descuento.length() - 2).equals(".0")) {
                                descuento = descuento.substring(0, descuento.length() - 2);
                            }

                            String fechaCanjeo = JsonReader.getString(product, "fechaRedencion");

                            HistoricoElemento item = new HistoricoElemento();
                            item.setTimestamp(productKey);
                            item.setType(titulo);
                            item.setLabel(precio);
                            item.setTitle(descuento);
                            item.setSubtitle(fechaCanjeo);
                            item.setStatus("");

                            Product myProduct = productRepository.findByKey(productKey);

                            // A product that is missing locally or has no version has no details
                            // yet. Its key is collected only once, even if it appears in several
                            // orders, and the entry has no image for now.
                            if (myProduct == null || myProduct.getWeightScale() == null || myProduct.getWeightScale().equals("")) {
                                if (!productKeyList.contains(productKey)) {
                                    productKeyList.add(productKey);
                                }
                            } else {
                                item.setDetail(myProduct.getImageUrl());
                            }

                            productlist.add(item);
                        }

                        if (productKeyList.size() > 0) {
                            // ProfileService.this is needed because plain this here is the
                            // Runnable. The detail request goes out before the views are notified,
                            // and its reply arrives later.
                            ILProductApi.getInstance().fetchDetailList(productKeyList, ProfileService.this);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Views get the list tagged TYPE_PRODUCTS even when the status was not ok, in
                // which case it is empty.
                for (int i=0; i<views.size(); i++) {
                    ProfileInterfaceView view = views.get(i);
                    if (view != null) {
                        view.onHistoryLoaded(response, productlist, "TYPE_PRODUCTS");
                    }
                }
            }
        });
    }

    //DEVUELVE	  : nada.
    //DESCRIPCION : cuando llega el callback de la api del servicio, se verifica el contenido del campo status, y se procede en consecuencia.
    //PARAMETROS  :
    //0: (JSONObject) respuesta parseada en un json.
    @Override
    public void onCouponOrdersResponse(JSONObject response) {
        // Coupon version of the gift history, with entries built the same way. Coupons without
        // stored details, meaning no coupon or an empty title, are collected for one
        // fetchCouponDetail request, sent with the session token and the stored postal code.
        // Coupons already stored also supply their brand as status, their image URL, and a
        // formatted discount.
        new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<HistoricoElemento> couponlist = new ArrayList<>();

                try {
                    if (JsonReader.getString(response, "status").equals("ok")) {
                        JSONArray couponArray = response.getJSONArray("products");//el array se llama products

                        //claves de los cupones de los que hay que pedir el detalle
                        List<String> couponKeyList = new ArrayList<>();

                        for (int i=0; i<couponArray.length(); i++) {
                            JSONObject coupon = couponArray.getJSONObject(i);
                            String couponKey = JsonReader.getString(coupon, "literalODR");
                            String titulo = JsonReader.getString(coupon, "descripcion");

                            String precio = JsonReader.getString(coupon, "puntosTotalesRedimidos");
                            //quitamos el .0 final
                            if (precio.substring(precio.length() - 2).equals(".0")) {
                                precio = precio.substring(0, precio.length() - 2);
                            }

                            String descuento = JsonReader.getString(coupon, "costeTotal");
                            //quitamos el .0 final
                            if (descuento.substring(descuento.length() - 2).equals(".0")) {
                                descuento = descuento.substring(0, descuento.length() - 2);
                            }

                            String fechaCanjeo = JsonReader.getString(coupon, "fechaRedencion");

                            HistoricoElemento item = new HistoricoElemento();
                            item.setTimestamp(couponKey);
                            item.setType(titulo);
                            item.setLabel(precio);
                            item.setTitle(descuento);
                            item.setSubtitle(fechaCanjeo);
                            item.setStatus("");

                            Coupon myCoupon = couponRepository.findByKey(couponKey);

                            if (myCoupon == null || myCoupon.getTitle() == null || myCoupon.getTitle().equals("")) {
                                if (!couponKeyList.contains(couponKey)) {
                                    couponKeyList.add(couponKey);
                                }
                            } else {
                                item.setStatus(myCoupon.getBrand());
                                item.setDetail(myCoupon.getUrl());

                                // The discount is formatted with two decimals, any dot becomes a
                                // comma and a trailing ,00 is dropped: 1.5 becomes 1,50 and 2.0
                                // becomes 2. String.format follows the default locale, and a
                                // locale that already uses a comma gives the same result. The
                                // value replaces the cost placed in title above.
                                String decimalSimbolo = String.format("%.2f", myCoupon.getDiscount());
                                decimalSimbolo = decimalSimbolo.replace(".", ",");

                                //quitamos el ,00 final
                                if (decimalSimbolo.substring(decimalSimbolo.length() - 3).equals(",00")) {
                                    decimalSimbolo = decimalSimbolo.substring(0, decimalSimbolo.length() - 3);
                                }

                                item.setTitle(decimalSimbolo);
                            }

                            couponlist.add(item);
                        }

                        // The session and profile are read even when no detail request follows.
                        Session mySession = sessionRepository.getSession();
                        Profile myProfile = profileRepository.getProfile();

                        if (couponKeyList.size() > 0) {
                            // One request covers every missing key in this reply, and it passes
                            // ProfileService.this so that the reply comes back to this service.
                            ILCouponApi.getInstance().fetchCouponDetail(mySession.fetchAccessToken(), myProfile.getCodigoPostal(), couponKeyList, ProfileService.this);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                for (int i=0; i<views.size(); i++) {
                    ProfileInterfaceView view = views.get(i);
                    if (view != null) {
                        view.onHistoryLoaded(response, couponlist, "TYPE_COUPONS");
                    }
                }
            }
        });
    }

    //DEVUELVE	  : nada.
    //DESCRIPCION : cuando llega el callback de la api del servicio, se verifica el contenido del campo status, y se procede en consecuencia.
    //PARAMETROS  :
    //0: (JSONObject) respuesta parseada en un json.
    @Override
    public void onAllOrdersResponse(JSONObject response) {
        // Builds the points history from the products array, with only the date, the points
        // (trailing .0 removed) and the description per entry. No local lookup or detail request
        // is made. Views get the list tagged TYPE_POINTS, which is empty unless the status was ok.
        new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<HistoricoElemento> couponlist = new ArrayList<>();

                try {
                    if (JsonReader.getString(response, "status").equals("ok")) {
                        JSONArray couponArray = response.getJSONArray("products");//el array se llama products

                        for (int i=0; i<couponArray.length(); i++) {
                            JSONObject coupon = couponArray.getJSONObject(i);
                            String fechaCanjeo = JsonReader.getString(coupon, "fechaRedencion");
                            String precio = JsonReader.getString(coupon, "puntosTotalesRedimidos");

                            //quitamos el .0 final
                            if (precio.substring(precio.length() - 2).equals(".0")) {
                                precio = precio.substring(0, precio.length() - 2);
                            }

                            String titulo = JsonReader.getString(coupon, "descripcion");

                            HistoricoElemento item = new HistoricoElemento();
                            item.setSubtitle(fechaCanjeo);
                            item.setLabel(precio);
                            item.setType(titulo);

                            couponlist.add(item);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                for (int i=0; i<views.size(); i++) {
                    ProfileInterfaceView view = views.get(i);
                    if (view != null) {
                        view.onHistoryLoaded(response, couponlist, "TYPE_POINTS");
                    }
                }
            }
        });
    }
}
