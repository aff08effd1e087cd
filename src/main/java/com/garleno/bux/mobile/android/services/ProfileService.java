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
    private static ProfileService instance = new ProfileService();

    private List<ProfileInterfaceView> views = new ArrayList<>();

    private SessionRepository sessionRepository = SessionRepository.getInstance();
    private ProfileRepository profileRepository = ProfileRepository.getInstance();
    private CouponRepository couponRepository = CouponRepository.getInstance();
    private ProductRepository productRepository = ProductRepository.getInstance();
    private ProductCategoryRepository productCategoryRepository = ProductCategoryRepository.getInstance();

    private Profile pendingProfile = new Profile();
    private String pendingPassword = "";

    //constructor: se define como privado para evitar la implementación del objeto
    private ProfileService() {

    }

    //métodos privados================================================================================================

    private void resetCoupon(Coupon coupon) {
        coupon.setTitle2("");
        coupon.setSubtitle("");
        coupon.setDescription("");
        coupon.setTerms("");
        coupon.setBrand2("");
        coupon.setReference("");
        coupon.setEnabled2(false);
        coupon.setValidity("");
        coupon.setCashbackAmount(0.0f);
        coupon.setDiscount(0.0f);
        coupon.setPosition(1);
        coupon.setPointsCost(-1);
        coupon.setUrl("");
        coupon.setRedeemed(false);
        coupon.setExpired(false);
        coupon.setCashbackCouponList(new RealmList<CashbackCoupon>());
    }

    private void markCouponsFavorite(List<String> couponKeyList) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        try {
            boolean changesMade = false;

            for (int i=0; i<couponKeyList.size(); i++) {
                String key = couponKeyList.get(i);
                Coupon coupon = couponRepository.findByKey(key);

                if (coupon != null) {
                    coupon.setFavorite(true);
                    realm.b(coupon);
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

        realm.close();
        Realm.a(realm.getConfiguration());
    }

    private boolean fillCoupon(JSONObject coupon, Coupon myCoupon) {
        boolean couponFilled = false;

        try {
            JSONObject couponObject = coupon.getJSONObject("image");
            String couponValue = JsonReader.getString(couponObject, "url");
            if (couponValue.equals("") || couponValue == null) {
                couponValue = "http://localhost/no_pic.png";
            }
            couponValue = couponValue.replace("%WIDTH%", "492");
            couponValue = couponValue.replace("%HEIGHT%", "282");
            myCoupon.setTerms(couponValue);

            myCoupon.setTitle2(JsonReader.getString(coupon, "version"));
            myCoupon.setSubtitle(JsonReader.getString(coupon, "webUnpublishDate"));
            myCoupon.setDescription(JsonReader.getString(coupon, "webPublishDate"));

            String auxValue = JsonReader.getString(coupon, "variety");
            String[] auxArray = auxValue.split(", ");
            auxValue = "";
            for (int i=0; i<auxArray.length; i++) {
                auxValue += auxArray[i].trim() + "\r\n";
            }
            myCoupon.setBrand2(auxValue);

            myCoupon.setReference(JsonReader.getString(coupon, "title"));

            boolean destacado = JsonReader.getBoolean(coupon, "sticky");
            myCoupon.setEnabled2(destacado);

            //si es destacado, se guarda la imagen de destacado
            if (destacado) {
                JSONObject stickyImageObject = coupon.getJSONObject("stickyImageMobile");
                String imgDestacado = JsonReader.getString(stickyImageObject, "url");
                if (imgDestacado.equals("") || imgDestacado == null) {
                    imgDestacado = "http://localhost/no_pic.png";
                }
                imgDestacado = imgDestacado.replace("%WIDTH%", "960");
                imgDestacado = imgDestacado.replace("%HEIGHT%", "550");
                myCoupon.setValidity(imgDestacado);
            } else {
                myCoupon.setValidity("");
            }

            float puntos = Float.parseFloat(JsonReader.getString(coupon, "pointsValue"));
            float descuento = Float.parseFloat(JsonReader.getString(coupon, "discountValue"));
            myCoupon.setCashbackAmount(descuento);
            myCoupon.setDiscount(puntos);

            myCoupon.setUrl(JsonReader.getString(coupon, "provider"));

            myCoupon.setExpiryDate2(new Date());//la fecha de hoy

            myCoupon.setRedeemed(true);

            couponFilled = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return couponFilled;
    }

    private boolean fillProduct(JSONObject product, Product myProduct) {
        boolean productFilled = false;

        try {
            JSONObject productObject = product.getJSONObject("mainImage");
            String productValue = JsonReader.getString(productObject, "url");
            if (productValue.equals("") || productValue == null) {
                productValue = "http://localhost/no_pic.png";
            }
            productValue = productValue.replace("%WIDTH%", "876");
            productValue = productValue.replace("%HEIGHT%", "498");
            myProduct.setDescription2(productValue);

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
            myProduct.setDetails(productValue);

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
                        myProduct.setImage(productValue);
                        break;
                    case 1:
                        myProduct.setLabel2(productValue);
                        break;
                    case 2:
                        myProduct.setCategory2(productValue);
                        break;
                    case 3:
                        myProduct.setManufacturer(productValue);
                        break;
                    case 4:
                        myProduct.setLink(productValue);
                        break;
                    default:
                        break;
                }
            }

            myProduct.setName2(JsonReader.getString(product, "version"));
            myProduct.setUnit(JsonReader.getString(product, "title"));
            myProduct.setPrice2(JsonReader.getFloat(product, "points"));
            myProduct.setShortDescription(JsonReader.getString(product, "literalLogistics"));
            myProduct.setUpdatedDate(new Date());//fecha actual
            myProduct.setAvailable2(true);

            myProduct.setSummary(JsonReader.getString(product, "technical"));

            JSONObject specialMarkObject = product.getJSONObject("specialMark");
            String productTag = "";
            if (JsonReader.getInt(specialMarkObject, "lastUnits") == 1) {
                productTag = Constants.TAG_LAST_UNITS;
                myProduct.setOrigin(productTag);
            } else if (JsonReader.getInt(specialMarkObject, "liquidation") == 1) {
                productTag = Constants.TAG_LIQUIDATION;
                myProduct.setOrigin(productTag);
            } else if (JsonReader.getInt(specialMarkObject, "halfPrice") == 1) {
                productTag = Constants.TAG_HALF_PRICE;
                myProduct.setOrigin(productTag);
            } else if (JsonReader.getInt(specialMarkObject, "noShipping") == 1) {
                productTag = Constants.TAG_NO_SHIPPING;
                myProduct.setOrigin(productTag);
            } else if (JsonReader.getInt(specialMarkObject, "new") == 1) {
                productTag = Constants.TAG_NEW;
                myProduct.setOrigin(productTag);
            }

            myProduct.setImageUrl2(JsonReader.getString(product, "cardTitle"));
            myProduct.setDescription(JsonReader.getString(product, "description"));

            //si es un producto para la categoria "solo puntos"
            String categProducto = "PRODUCTO_NORMAL";
            if (JsonReader.getBoolean(product, "isCode")) {
                categProducto = "PRODUCTO_SOLO_PUNTOS";
            }
            myProduct.setWeight(categProducto);//categoria: PRODUCTO_SOLO_PUNTOS / PRODUCTO_NORMAL

            myProduct.setRating(JsonReader.getFloat(product, "rateAvg"));//rating medio

            float precio = JsonReader.getFloat(product, "costODR");
            myProduct.setOldPrice(precio);

            precio = JsonReader.getFloat(product, "recommendedPVPPriceODR");
            myProduct.setDiscount2(precio);

            precio = JsonReader.getFloat(product, "costShippingPrice");
            myProduct.setTax2(precio);//coste transporte

            int unidadesMaximas = JsonReader.getInt(product, "numODRMaxSimultaniously");
            myProduct.setSortOrder(unidadesMaximas);//unidades maximas que se pueden pedir simultaneamente por odr
            myProduct.setBrand3(JsonReader.getString(product, "endDate"));

            int unidadesMaximasPedidoUsuario = JsonReader.getInt(product, "numODRMaxByConsumer");
            myProduct.setReserved(unidadesMaximasPedidoUsuario);//unidades maximas posibles que puede pedir el usuario

            RealmList<ProductCategory> categoryList = new RealmList<ProductCategory>();
            JSONArray categoryJsonArray = product.getJSONArray("productType");
            for (int i=0; i<categoryJsonArray.length(); i++) {
                JSONObject categoryJsonObject = categoryJsonArray.getJSONObject(i);
                ProductCategory category = productCategoryRepository.findByTid(JsonReader.getString(categoryJsonObject, "tid"));
                if (category != null) {
                    categoryList.add(category);
                }
            }
            myProduct.setCategoryList(categoryList);

            productFilled = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return productFilled;
    }

    private void markProductsVisible(List<String> productKeyList) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        try {
            boolean changesMade = false;

            for (int i=0; i<productKeyList.size(); i++) {
                String key = productKeyList.get(i);
                Product product = productRepository.findByKey(key);

                if (product != null) {
                    product.setVisible(true);
                    realm.b(product);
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

        realm.close();
        Realm.a(realm.getConfiguration());
    }

    //metodos publicos================================================================================================

    //DEVUELVE	  : la instancia que nos permite acceder al servicio.
    //DESCRIPCION : devuelve la instancia del servicio de perfil.
    //PARAMETROS  : ninguno.
    public static ProfileService getInstance() {
        return instance;
    }

    private void changePassword() {
        Session mySession = sessionRepository.getSession();
        ILProfileApi.getInstance().changePassword(mySession.fetchAccessToken(), pendingPassword, this);
    }

    private void updatePersonal() {
        Session mySession = sessionRepository.getSession();
        ILProfileApi.getInstance().updatePersonalDetails(mySession.fetchAccessToken(), pendingProfile.getNombre(), pendingProfile.getApellido1(), pendingProfile.getApellido2(), pendingProfile.getSexo(), pendingProfile.getTelefono(), pendingProfile.getDni(), pendingProfile.getBirthDate(), this);
    }

    private void saveFamiliarFields() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        try {
            //cargamos el perfil
            Profile myProfile = profileRepository.getProfile();

            if (pendingProfile.getHijo1Name() != null) {
                myProfile.setHijo1Name(pendingProfile.getHijo1Name());
                myProfile.setHijo1Birth(pendingProfile.getHijo1Birth());
                myProfile.setHijo1Sex(pendingProfile.getHijo1Sex());
            } else if (pendingProfile.getHijo2Name() != null) {
                myProfile.setHijo2Name(pendingProfile.getHijo2Name());
                myProfile.setHijo2Birth(pendingProfile.getHijo2Birth());
                myProfile.setHijo2Sex(pendingProfile.getHijo2Sex());
            } else if (pendingProfile.getHijo3Name() != null) {
                myProfile.setHijo3Name(pendingProfile.getHijo3Name());
                myProfile.setHijo3Birth(pendingProfile.getHijo3Birth());
                myProfile.setHijo3Sex(pendingProfile.getHijo3Sex());
            } else if (pendingProfile.getHijo4Name() != null) {
                myProfile.setHijo4Name(pendingProfile.getHijo4Name());
                myProfile.setHijo4Birth(pendingProfile.getHijo4Birth());
                myProfile.setHijo4Sex(pendingProfile.getHijo4Sex());
            } else if (pendingProfile.getHijo5Name() != null) {
                myProfile.setHijo5Name(pendingProfile.getHijo5Name());
                myProfile.setHijo5Birth(pendingProfile.getHijo5Birth());
                myProfile.setHijo5Sex(pendingProfile.getHijo5Sex());
            } else if (pendingProfile.getHijo6Name() != null) {
                myProfile.setHijo6Name(pendingProfile.getHijo6Name());
                myProfile.setHijo6Birth(pendingProfile.getHijo6Birth());
                myProfile.setHijo6Sex(pendingProfile.getHijo6Sex());
            } else if (pendingProfile.getHijo7Name() != null) {
                myProfile.setHijo7Name(pendingProfile.getHijo7Name());
                myProfile.setHijo7Birth(pendingProfile.getHijo7Birth());
                myProfile.setHijo7Sex(pendingProfile.getHijo7Sex());
            } else if (pendingProfile.getHijo8Name() != null) {
                myProfile.setHijo8Name(pendingProfile.getHijo8Name());
                myProfile.setHijo8Birth(pendingProfile.getHijo8Birth());
                myProfile.setHijo8Sex(pendingProfile.getHijo8Sex());
            } else if (pendingProfile.getHermano1Name() != null) {
                myProfile.setHermano1Name(pendingProfile.getHermano1Name());
                myProfile.setHermano1Birth(pendingProfile.getHermano1Birth());
                myProfile.setHermano1Sex(pendingProfile.getHermano1Sex());
            } else if (pendingProfile.getHermano2Name() != null) {
                myProfile.setHermano2Name(pendingProfile.getHermano2Name());
                myProfile.setHermano2Birth(pendingProfile.getHermano2Birth());
                myProfile.setHermano2Sex(pendingProfile.getHermano2Sex());
            } else if (pendingProfile.getHermano3Name() != null) {
                myProfile.setHermano3Name(pendingProfile.getHermano3Name());
                myProfile.setHermano3Birth(pendingProfile.getHermano3Birth());
                myProfile.setHermano3Sex(pendingProfile.getHermano3Sex());
            } else if (pendingProfile.getHermano4Name() != null) {
                myProfile.setHermano4Name(pendingProfile.getHermano4Name());
                myProfile.setHermano4Birth(pendingProfile.getHermano4Birth());
                myProfile.setHermano4Sex(pendingProfile.getHermano4Sex());
            } else if (pendingProfile.getHermano5Name() != null) {
                myProfile.setHermano5Name(pendingProfile.getHermano5Name());
                myProfile.setHermano5Birth(pendingProfile.getHermano5Birth());
                myProfile.setHermano5Sex(pendingProfile.getHermano5Sex());
            } else if (pendingProfile.getHermano6Name() != null) {
                myProfile.setHermano6Name(pendingProfile.getHermano6Name());
                myProfile.setHermano6Birth(pendingProfile.getHermano6Birth());
                myProfile.setHermano6Sex(pendingProfile.getHermano6Sex());
            } else if (pendingProfile.getHermano7Name() != null) {
                myProfile.setHermano7Name(pendingProfile.getHermano7Name());
                myProfile.setHermano7Birth(pendingProfile.getHermano7Birth());
                myProfile.setHermano7Sex(pendingProfile.getHermano7Sex());
            } else if (pendingProfile.getHermano8Name() != null) {
                myProfile.setHermano8Name(pendingProfile.getHermano8Name());
                myProfile.setHermano8Birth(pendingProfile.getHermano8Birth());
                myProfile.setHermano8Sex(pendingProfile.getHermano8Sex());
            } else if (pendingProfile.getMadreName() != null) {
                myProfile.setMadreName(pendingProfile.getMadreName());
                myProfile.setMadreBirth(pendingProfile.getMadreBirth());
            } else if (pendingProfile.getPadreName() != null) {
                myProfile.setPadreName(pendingProfile.getPadreName());
                myProfile.setPadreBirth(pendingProfile.getPadreBirth());
            } else if (pendingProfile.getParejaName() != null) {
                myProfile.setParejaName(pendingProfile.getParejaName());
                myProfile.setParejaBirth(pendingProfile.getParejaBirth());
                myProfile.setParejaSex(pendingProfile.getParejaSex());
            } else if (pendingProfile.getOtro1Name() != null) {
                myProfile.setOtro1Name(pendingProfile.getOtro1Name());
                myProfile.setOtro1Birth(pendingProfile.getOtro1Birth());
                myProfile.setOtro1Sex(pendingProfile.getOtro1Sex());
            } else {
                myProfile.setOtro2Name(pendingProfile.getOtro2Name());
                myProfile.setOtro2Birth(pendingProfile.getOtro2Birth());
                myProfile.setOtro2Sex(pendingProfile.getOtro2Sex());
            }

            ProfileRepository.getInstance().saveProfile(myProfile);

            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            realm.cancelTransaction();
        }

        realm.close();
        Realm.a(realm.getConfiguration());
    }

    public Map getProfileCompletion() {
        Map completion = new HashMap();
        String paso = "";
        List<String> redireccion = new ArrayList<>();
        Profile perfil = profileRepository.getProfile();
        int porcentaje = Math.round(perfil.getPercentage());

        if (perfil.getHijo1Birth().equals("") && perfil.getHijo2Birth().equals("") && perfil.getHijo3Birth().equals("") && perfil.getHijo4Birth().equals("") && perfil.getHijo5Birth().equals("") && perfil.getHijo6Birth().equals("") && perfil.getHijo7Birth().equals("") && perfil.getHijo8Birth().equals("")) {
            redireccion.add(PerfilDatosPersonalesViewFragment.class.getName());
            redireccion.add(PerfilDatosPersonalesCrearFamiliarViewFragment.class.getName());
            paso = "viewPerfilCompletarFamiliares";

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
            References.getInstance().getMainActivity().setPendingFamiliars(faltantes);
        } else if (perfil.getDireccion().equals("")) {
            redireccion.add(PerfilDatosEnvioViewFragment.class.getName());
            redireccion.add(PerfilDatosEnvioEditarViewFragment.class.getName());
            paso = "viewPerfilCompletarDatosEnvio";
        } else if (porcentaje != 0 && porcentaje != 100) {
            paso = "viewPerfilCompletarPasoSinDefinir";
        }

        completion.put("porcentaje", Math.round(porcentaje));
        completion.put("paso", paso);
        completion.put("redireccion", redireccion);

        return completion;
    }

    public void fetchCouponOrders(int page) {
        Session mySession = sessionRepository.getSession();
        ILProfileApi.getInstance().fetchCouponOrders(mySession.fetchAccessToken(), page + "", this);
    }

    public void fetchProductOrders(int page) {
        Session mySession = sessionRepository.getSession();
        ILProfileApi.getInstance().fetchProductOrders(mySession.fetchAccessToken(), page + "", this);
    }

    public void fetchPointsHistory(int page) {
        Session mySession = sessionRepository.getSession();
        ILProfileApi.getInstance().fetchPointsHistory(mySession.fetchAccessToken(), page + "", this);
    }

    //DEVUELVE	  : nada.
    //DESCRIPCION : da de alta una vista para interceptar las peticiones del servicio sobre el perfil.
    //PARAMETROS  :
    //0: (ProfileInterfaceView) la vista que se da de alta para interceptar el acceso.
    public void addView(ProfileInterfaceView newView) {

        views.add(newView);
    }

    //DEVUELVE	  : nada.
    //DESCRIPCION : da de baja una vista registrada en el servicio.
    //PARAMETROS  :
    //0: (ProfileInterfaceView) la vista que se da de baja.
    public void removeView(ProfileInterfaceView oldView) {

        views.remove(oldView);
    }

    public void resetProduct(Product product) {
        product.setName2("");
        product.setDescription2("");
        product.setImage("");
        product.setLabel2("");
        product.setCategory2("");
        product.setManufacturer("");
        product.setLink("");
        product.setBarcode("");
        product.setUnit("");
        product.setDescription("");
        product.setSummary("");
        product.setOrigin("");
        product.setCategoryList(new RealmList<ProductCategory>());
        product.setWeight("");
        product.setPrice2(0.0f);
        product.setOldPrice(0.0f);
        product.setDiscount2(0.0f);
        product.setTax2(0.0f);
        product.setSortOrder(-1);
        product.setPackSize(1);
        product.setReserved(-1);
        product.setShortDescription("");
        product.setBrand3("");
        product.setImageUrl2("");
        product.setAvailable2(false);
        product.setNewArrival(false);
        product.setFeatured2(false);
        product.setMinOrder(0);
        product.setStock2(0);
        product.setRating(0.0f);
        product.setDetails("");
    }

    public void updateHouseholdMember(String familiar) {
        Session mySession = sessionRepository.getSession();
        ILProfileApi.getInstance().updateHouseholdMember(mySession.fetchAccessToken(), familiar, this);
    }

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

            String[] parteUrl = request.split("\\?");
            String params = parteUrl[1];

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
        Session mySession = sessionRepository.getSession();
        ILProfileApi.getInstance().assignPincodeImage(mySession.fetchAccessToken(), code.trim(), pincode.trim(), this);
    }

    //DEVUELVE	  : nada.
    //DESCRIPCION : da de alta en la lista el familiar nuevo.
    //PARAMETROS  : los datos a salvar en el familiar.
    public void addFamiliar(String parentesco, String name, String birth, String sex) {
        String familiar = "HIJO1";

        //pasar sexo a castellano para el profile y el call
        String sexoAux;
        if (!References.getInstance().getLanguage().equals("es")) {
            if (References.getInstance().getLanguage().equals("ca")) {
                if (sex.equals(Constants.FAMILIAR_SEXES_CA[0])) {
                    sexoAux = Constants.FAMILIAR_SEXES_ES[0];
                } else {
                    sexoAux = Constants.FAMILIAR_SEXES_ES[1];
                }
            } else {
                if (sex.equals(Constants.FAMILIAR_SEXES_PT[0])) {
                    sexoAux = Constants.FAMILIAR_SEXES_ES[0];
                } else {
                    sexoAux = Constants.FAMILIAR_SEXES_ES[1];
                }
            }
        } else {
            sexoAux = sex;
        }
        sexoAux = sexoAux.toLowerCase();

        Profile myProfile = profileRepository.getProfile();
        pendingProfile = new Profile();
        if (Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HIJO").equals(parentesco)) {
            if (myProfile.getHijo1Name().equals("")) {
                familiar = "HIJO1";
                pendingProfile.setHijo1Name(name);
                pendingProfile.setHijo1Birth(birth);
                pendingProfile.setHijo1Sex(sexoAux);
            } else if (myProfile.getHijo2Name().equals("")) {
                familiar = "HIJO2";
                pendingProfile.setHijo2Name(name);
                pendingProfile.setHijo2Birth(birth);
                pendingProfile.setHijo2Sex(sexoAux);
            } else if (myProfile.getHijo3Name().equals("")) {
                familiar = "HIJO3";
                pendingProfile.setHijo3Name(name);
                pendingProfile.setHijo3Birth(birth);
                pendingProfile.setHijo3Sex(sexoAux);
            } else if (myProfile.getHijo4Name().equals("")) {
                familiar = "HIJO4";
                pendingProfile.setHijo4Name(name);
                pendingProfile.setHijo4Birth(birth);
                pendingProfile.setHijo4Sex(sexoAux);
            } else if (myProfile.getHijo5Name().equals("")) {
                familiar = "HIJO5";
                pendingProfile.setHijo5Name(name);
                pendingProfile.setHijo5Birth(birth);
                pendingProfile.setHijo5Sex(sexoAux);
            } else if (myProfile.getHijo6Name().equals("")) {
                familiar = "HIJO6";
                pendingProfile.setHijo6Name(name);
                pendingProfile.setHijo6Birth(birth);
                pendingProfile.setHijo6Sex(sexoAux);
            } else if (myProfile.getHijo7Name().equals("")) {
                familiar = "HIJO7";
                pendingProfile.setHijo7Name(name);
                pendingProfile.setHijo7Birth(birth);
                pendingProfile.setHijo7Sex(sexoAux);
            } else {
                familiar = "HIJO8";
                pendingProfile.setHijo8Name(name);
                pendingProfile.setHijo8Birth(birth);
                pendingProfile.setHijo8Sex(sexoAux);
            }
        } else if (Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_HERMANO").equals(parentesco)) {
            if (myProfile.getHermano1Name().equals("")) {
                familiar = "HERMANO1";
                pendingProfile.setHermano1Name(name);
                pendingProfile.setHermano1Birth(birth);
                pendingProfile.setHermano1Sex(sexoAux);
            } else if (myProfile.getHermano2Name().equals("")) {
                familiar = "HERMANO2";
                pendingProfile.setHermano2Name(name);
                pendingProfile.setHermano2Birth(birth);
                pendingProfile.setHermano2Sex(sexoAux);
            } else if (myProfile.getHermano3Name().equals("")) {
                familiar = "HERMANO3";
                pendingProfile.setHermano3Name(name);
                pendingProfile.setHermano3Birth(birth);
                pendingProfile.setHermano3Sex(sexoAux);
            } else if (myProfile.getHermano4Name().equals("")) {
                familiar = "HERMANO4";
                pendingProfile.setHermano4Name(name);
                pendingProfile.setHermano4Birth(birth);
                pendingProfile.setHermano4Sex(sexoAux);
            } else if (myProfile.getHermano5Name().equals("")) {
                familiar = "HERMANO5";
                pendingProfile.setHermano5Name(name);
                pendingProfile.setHermano5Birth(birth);
                pendingProfile.setHermano5Sex(sexoAux);
            } else if (myProfile.getHermano6Name().equals("")) {
                familiar = "HERMANO6";
                pendingProfile.setHermano6Name(name);
                pendingProfile.setHermano6Birth(birth);
                pendingProfile.setHermano6Sex(sexoAux);
            } else if (myProfile.getHermano7Name().equals("")) {
                familiar = "HERMANO7";
                pendingProfile.setHermano7Name(name);
                pendingProfile.setHermano7Birth(birth);
                pendingProfile.setHermano7Sex(sexoAux);
            } else {
                familiar = "HERMANO8";
                pendingProfile.setHermano8Name(name);
                pendingProfile.setHermano8Birth(birth);
                pendingProfile.setHermano8Sex(sexoAux);
            }
        } else if (Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_MADR").equals(parentesco)) {
            familiar = "MADRE";
            pendingProfile.setMadreName(name);
            pendingProfile.setMadreBirth(birth);
        } else if (Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_PADR").equals(parentesco)) {
            familiar = "PADRE";
            pendingProfile.setPadreName(name);
            pendingProfile.setPadreBirth(birth);
        } else if (Language.getLocalizedString("viewPerfilDatosPersonalesParentescoLabel_PAREJ").equals(parentesco)) {
            familiar = "PAREJA";
            pendingProfile.setParejaName(name);
            pendingProfile.setParejaBirth(birth);
            pendingProfile.setParejaSex(sexoAux);
        } else if (myProfile.getOtro1Name().equals("")) {
            familiar = "OTRO1";
            pendingProfile.setOtro1Name(name);
            pendingProfile.setOtro1Birth(birth);
            pendingProfile.setOtro1Sex(sexoAux);
        } else {
            familiar = "OTRO2";
            pendingProfile.setOtro2Name(name);
            pendingProfile.setOtro2Birth(birth);
            pendingProfile.setOtro2Sex(sexoAux);
        }

        Session mySession = sessionRepository.getSession();
        ILProfileApi.getInstance().updateHouseholdMemberFields(mySession.fetchAccessToken(), familiar, name, birth, sexoAux, this);
    }

    //DEVUELVE	  : nada.
    //DESCRIPCION : modifica los datos de un familiar ya existente.
    //PARAMETROS  : el identificador del familiar y los datos a salvar.
    public void editFamiliar(String familiar, String name, String birth, String sex) {
        //pasar sexo a castellano para el profile y el call
        String sexoAux;
        if (References.getInstance().getLanguage().equals("es")) {
            sexoAux = sex.toLowerCase();
        } else {
            if (References.getInstance().getLanguage().equals("ca")) {
                if (sex.equals(Constants.FAMILIAR_SEXES_CA[0])) {
                    sexoAux = Constants.FAMILIAR_SEXES_ES[0];
                } else {
                    sexoAux = Constants.FAMILIAR_SEXES_ES[1];
                }
            } else {
                if (sex.equals(Constants.FAMILIAR_SEXES_PT[0])) {
                    sexoAux = Constants.FAMILIAR_SEXES_ES[0];
                } else {
                    sexoAux = Constants.FAMILIAR_SEXES_ES[1];
                }
            }
            sexoAux = sexoAux.toLowerCase();
        }

        pendingProfile = new Profile();
        String miembro;
        if (familiar.equals("HIJO1")) {
            pendingProfile.setHijo1Name(name);
            pendingProfile.setHijo1Birth(birth);
            pendingProfile.setHijo1Sex(sexoAux);
            miembro = "HIJO1";
        } else if (familiar.equals("HIJO2")) {
            pendingProfile.setHijo2Name(name);
            pendingProfile.setHijo2Birth(birth);
            pendingProfile.setHijo2Sex(sexoAux);
            miembro = "HIJO2";
        } else if (familiar.equals("HIJO3")) {
            pendingProfile.setHijo3Name(name);
            pendingProfile.setHijo3Birth(birth);
            pendingProfile.setHijo3Sex(sexoAux);
            miembro = "HIJO3";
        } else if (familiar.equals("HIJO4")) {
            pendingProfile.setHijo4Name(name);
            pendingProfile.setHijo4Birth(birth);
            pendingProfile.setHijo4Sex(sexoAux);
            miembro = "HIJO4";
        } else if (familiar.equals("HIJO5")) {
            pendingProfile.setHijo5Name(name);
            pendingProfile.setHijo5Birth(birth);
            pendingProfile.setHijo5Sex(sexoAux);
            miembro = "HIJO5";
        } else if (familiar.equals("HIJO6")) {
            pendingProfile.setHijo6Name(name);
            pendingProfile.setHijo6Birth(birth);
            pendingProfile.setHijo6Sex(sexoAux);
            miembro = "HIJO6";
        } else if (familiar.equals("HIJO7")) {
            pendingProfile.setHijo7Name(name);
            pendingProfile.setHijo7Birth(birth);
            pendingProfile.setHijo7Sex(sexoAux);
            miembro = "HIJO7";
        } else if (familiar.equals("HIJO8")) {
            pendingProfile.setHijo8Name(name);
            pendingProfile.setHijo8Birth(birth);
            pendingProfile.setHijo8Sex(sexoAux);
            miembro = "HIJO8";
        } else if (familiar.equals("HERMANO1")) {
            pendingProfile.setHermano1Name(name);
            pendingProfile.setHermano1Birth(birth);
            pendingProfile.setHermano1Sex(sexoAux);
            miembro = "HERMANO1";
        } else if (familiar.equals("HERMANO2")) {
            pendingProfile.setHermano2Name(name);
            pendingProfile.setHermano2Birth(birth);
            pendingProfile.setHermano2Sex(sexoAux);
            miembro = "HERMANO2";
        } else if (familiar.equals("HERMANO3")) {
            pendingProfile.setHermano3Name(name);
            pendingProfile.setHermano3Birth(birth);
            pendingProfile.setHermano3Sex(sexoAux);
            miembro = "HERMANO3";
        } else if (familiar.equals("HERMANO4")) {
            pendingProfile.setHermano4Name(name);
            pendingProfile.setHermano4Birth(birth);
            pendingProfile.setHermano4Sex(sexoAux);
            miembro = "HERMANO4";
        } else if (familiar.equals("HERMANO5")) {
            pendingProfile.setHermano5Name(name);
            pendingProfile.setHermano5Birth(birth);
            pendingProfile.setHermano5Sex(sexoAux);
            miembro = "HERMANO5";
        } else if (familiar.equals("HERMANO6")) {
            pendingProfile.setHermano6Name(name);
            pendingProfile.setHermano6Birth(birth);
            pendingProfile.setHermano6Sex(sexoAux);
            miembro = "HERMANO6";
        } else if (familiar.equals("HERMANO7")) {
            pendingProfile.setHermano7Name(name);
            pendingProfile.setHermano7Birth(birth);
            pendingProfile.setHermano7Sex(sexoAux);
            miembro = "HERMANO7";
        } else if (familiar.equals("HERMANO8")) {
            pendingProfile.setHermano8Name(name);
            pendingProfile.setHermano8Birth(birth);
            pendingProfile.setHermano8Sex(sexoAux);
            miembro = "HERMANO8";
        } else if (familiar.equals("MADRE")) {
            pendingProfile.setMadreName(name);
            pendingProfile.setMadreBirth(birth);
            miembro = "MADRE";
        } else if (familiar.equals("PADRE")) {
            pendingProfile.setPadreName(name);
            pendingProfile.setPadreBirth(birth);
            miembro = "PADRE";
        } else if (familiar.equals("PAREJA")) {
            pendingProfile.setParejaName(name);
            pendingProfile.setParejaBirth(birth);
            pendingProfile.setParejaSex(sexoAux);
            miembro = "PAREJA";
        } else if (familiar.equals("OTRO1")) {
            pendingProfile.setOtro1Name(name);
            pendingProfile.setOtro1Birth(birth);
            pendingProfile.setOtro1Sex(sexoAux);
            miembro = "OTRO1";
        } else {
            pendingProfile.setOtro2Name(name);
            pendingProfile.setOtro2Birth(birth);
            pendingProfile.setOtro2Sex(sexoAux);
            miembro = "OTRO2";
        }

        Session mySession = sessionRepository.getSession();
        ILProfileApi.getInstance().editHouseholdMemberFields(mySession.fetchAccessToken(), miembro, name, birth, sexoAux, this);
    }

    public void updateAddress(String direccion, String number, String block, String puerta, String cp, String city, String provincia) {
        Session mySession = sessionRepository.getSession();
        pendingProfile = new Profile();
        pendingProfile.setDireccion(direccion);
        pendingProfile.setNumero(number);
        pendingProfile.setPiso(block);
        pendingProfile.setPuerta(puerta);
        pendingProfile.setCodigoPostal(cp);
        pendingProfile.setCity(city);
        pendingProfile.setProvincia(provincia);

        ILProfileApi.getInstance().updateAddress(mySession.fetchAccessToken(), direccion, number, block, puerta, cp, city, provincia, this);
    }

    public void updatePersonalDetails(String password, String nombre, String apellidoPaterno, String apellidoMaterno, String sexo, String telefono, String dni, String fechaNacimiento) {
        pendingPassword = "";

        Session mySession = sessionRepository.getSession();
        pendingProfile = new Profile();
        pendingProfile.setName(nombre);
        pendingProfile.setApellido1(apellidoPaterno);
        pendingProfile.setApellido2(apellidoMaterno);

        String[] listaSexo = Constants.SEXES_ES;
        if (References.getInstance().getLanguage().equals("ca")) {
            listaSexo = Constants.SEXES_CA;
        } else if (References.getInstance().getLanguage().equals("pt")) {
            listaSexo = Constants.SEXES_PT;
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
        pendingProfile.setBirthDate(fechaNacimiento);

        //si cambia la password, primero se cambia y despues se actualizan los datos personales
        if (!mySession.fetchRefreshToken().equals(password)) {
            pendingPassword = password;
            changePassword();
        } else {
            updatePersonal();
        }
    }

    public void updateGdprPreferences(String idioma, boolean marketing, boolean publicidadGdpr) {
        pendingProfile = new Profile();
        if (publicidadGdpr) {
            pendingProfile.setPublicidadGdpr("Si");
        } else {
            pendingProfile.setPublicidadGdpr("No");
        }

        if (marketing) {
            pendingProfile.setMarketing("Si");
        } else {
            pendingProfile.setMarketing("No");
        }

        pendingProfile.setIdiomaComunicaciones(idioma);

        Session mySession = sessionRepository.getSession();
        ILProfileApi.getInstance().updateGdprConsent(mySession.fetchAccessToken(), pendingProfile.getPublicidadGdpr(), pendingProfile.getMarketing(), pendingProfile.getIdiomaComunicaciones(), this);
    }

    public void loadProfile() {
        Session mySession = sessionRepository.getSession();
        ILProfileApi.getInstance().fetchProfile(mySession.fetchAccessToken(), this);
    }

    public void loadPoints() {
        Session mySession = sessionRepository.getSession();
        ILProfileApi.getInstance().fetchPoints(mySession.fetchAccessToken(), this);
    }

    //DEVUELVE	  : nada.
    //DESCRIPCION : solicita la validacion del codigo recibido en el qr.
    //PARAMETROS  :
    //0: (String) texto en el qr recibido.
    public void sendQrCode(String code) {
        Session mySession = sessionRepository.getSession();
        String[] partes = code.split("/");

        //el codigo de ejemplo de la ayuda se responde en local con un error
        if (partes[partes.length - 1].equals(Language.getLocalizedString("viewScannerQrHelpCodigoValue"))) {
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
            ILProfileApi.getInstance().sendQrCode(mySession.fetchAccessToken(), code.trim(), this);
        }
    }

    public Profile getProfile() {
        return profileRepository.getProfile();
    }

    //callbacks del servicio =======================================================================================================

    //DEVUELVE	  : nada.
    //DESCRIPCION : cuando llega el callback de la api de profile, se verifica el contenido del campo status, y se procede en consecuencia.
    //PARAMETROS  :
    //0: (JSONObject) respuesta parseada en un json.
    @Override
    public void onProfileLoaded(JSONObject response) {
        new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (JsonReader.getString(response, "status").equals("ok")) {
                        //cargamos el perfil
                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();

                        try {
                            Profile myProfile = profileRepository.getProfile();

                            JSONObject attributes = response.getJSONObject("attributes");
                            myProfile.setName(JsonReader.getString(attributes, "nombre"));
                            myProfile.setApellido1(JsonReader.getString(attributes, "apellido_1"));
                            myProfile.setEmail(JsonReader.getString(response, "email"));
                            myProfile.setDni(JsonReader.getString(attributes, "DNI/NIF"));
                            myProfile.setBirthDate(JsonReader.getString(attributes, "fecha_nacimiento"));
                            myProfile.setDireccion(JsonReader.getString(attributes, "direccion"));
                            myProfile.setNumero(JsonReader.getString(attributes, "num_via"));
                            myProfile.setPiso(JsonReader.getString(attributes, "piso"));
                            myProfile.setPuerta(JsonReader.getString(attributes, "puerta"));
                            myProfile.setCodigoPostal(JsonReader.getString(attributes, "codigo_postal"));
                            myProfile.setCity(JsonReader.getString(attributes, "poblacion"));
                            myProfile.setTelefono(JsonReader.getString(attributes, "telefono_1"));
                            myProfile.setPublicidadGdpr(JsonReader.getString(attributes, "publicidad_GDPR"));
                            myProfile.setIdiomaComunicaciones(JsonReader.getString(attributes, "idioma_comunicaciones"));

                            myProfile.setHijo1Name(JsonReader.getString(attributes, "miembro_hogar_nombrehijo1"));
                            myProfile.setHijo1Birth(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_hijo_1"));
                            myProfile.setHijo1Sex(JsonReader.getString(attributes, "miembro_hogar_sexohijo1"));

                            myProfile.setHijo2Name(JsonReader.getString(attributes, "miembro_hogar_nombrehijo2"));
                            myProfile.setHijo2Birth(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_hijo_2"));
                            myProfile.setHijo2Sex(JsonReader.getString(attributes, "miembro_hogar_sexohijo2"));

                            myProfile.setHijo3Name(JsonReader.getString(attributes, "miembro_hogar_nombrehijo3"));
                            myProfile.setHijo3Birth(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_hijo_3"));
                            myProfile.setHijo3Sex(JsonReader.getString(attributes, "miembro_hogar_sexohijo3"));

                            myProfile.setHijo4Name(JsonReader.getString(attributes, "miembro_hogar_nombrehijo4"));
                            myProfile.setHijo4Birth(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_hijo_4"));
                            myProfile.setHijo4Sex(JsonReader.getString(attributes, "miembro_hogar_sexohijo4"));

                            myProfile.setHijo5Name(JsonReader.getString(attributes, "miembro_hogar_nombrehijo5"));
                            myProfile.setHijo5Birth(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_hijo_5"));
                            myProfile.setHijo5Sex(JsonReader.getString(attributes, "miembro_hogar_sexohijo5"));

                            myProfile.setHijo6Name(JsonReader.getString(attributes, "miembro_hogar_nombrehijo6"));
                            myProfile.setHijo6Birth(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_hijo_6"));
                            myProfile.setHijo6Sex(JsonReader.getString(attributes, "miembro_hogar_sexohijo6"));

                            myProfile.setHijo7Name(JsonReader.getString(attributes, "miembro_hogar_nombrehijo7"));
                            myProfile.setHijo7Birth(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_hijo_7"));
                            myProfile.setHijo7Sex(JsonReader.getString(attributes, "miembro_hogar_sexohijo7"));

                            myProfile.setHijo8Name(JsonReader.getString(attributes, "miembro_hogar_nombrehijo8"));
                            myProfile.setHijo8Birth(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_hijo_8"));
                            myProfile.setHijo8Sex(JsonReader.getString(attributes, "miembro_hogar_sexohijo8"));

                            myProfile.setHermano1Name(JsonReader.getString(attributes, "miembro_hogar_nombrehermano1"));
                            myProfile.setHermano1Birth(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_hermano_1"));
                            myProfile.setHermano1Sex(JsonReader.getString(attributes, "miembro_hogar_sexohermano1"));

                            myProfile.setHermano2Name(JsonReader.getString(attributes, "miembro_hogar_nombrehermano2"));
                            myProfile.setHermano2Birth(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_hermano_2"));
                            myProfile.setHermano2Sex(JsonReader.getString(attributes, "miembro_hogar_sexohermano2"));

                            myProfile.setHermano3Name(JsonReader.getString(attributes, "miembro_hogar_nombrehermano3"));
                            myProfile.setHermano3Birth(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_hermano_3"));
                            myProfile.setHermano3Sex(JsonReader.getString(attributes, "miembro_hogar_sexohermano3"));

                            myProfile.setHermano4Name(JsonReader.getString(attributes, "miembro_hogar_nombrehermano4"));
                            myProfile.setHermano4Birth(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_hermano_4"));
                            myProfile.setHermano4Sex(JsonReader.getString(attributes, "miembro_hogar_sexohermano4"));

                            myProfile.setHermano5Name(JsonReader.getString(attributes, "miembro_hogar_nombrehermano5"));
                            myProfile.setHermano5Birth(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_hermano_5"));
                            myProfile.setHermano5Sex(JsonReader.getString(attributes, "miembro_hogar_sexohermano5"));

                            myProfile.setHermano6Name(JsonReader.getString(attributes, "miembro_hogar_nombrehermano6"));
                            myProfile.setHermano6Birth(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_hermano_6"));
                            myProfile.setHermano6Sex(JsonReader.getString(attributes, "miembro_hogar_sexohermano6"));

                            myProfile.setHermano7Name(JsonReader.getString(attributes, "miembro_hogar_nombrehermano7"));
                            myProfile.setHermano7Birth(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_hermano_7"));
                            myProfile.setHermano7Sex(JsonReader.getString(attributes, "miembro_hogar_sexohermano7"));

                            myProfile.setHermano8Name(JsonReader.getString(attributes, "miembro_hogar_nombrehermano8"));
                            myProfile.setHermano8Birth(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_hermano_8"));
                            myProfile.setHermano8Sex(JsonReader.getString(attributes, "miembro_hogar_sexohermano8"));

                            myProfile.setMadreName(JsonReader.getString(attributes, "miembro_hogar_nombremadre"));
                            myProfile.setMadreBirth(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_madre"));

                            myProfile.setPadreName(JsonReader.getString(attributes, "miembro_hogar_nombrepadre"));
                            myProfile.setPadreBirth(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_padre"));

                            myProfile.setParejaName(JsonReader.getString(attributes, "miembro_hogar_nombrepareja"));
                            myProfile.setParejaBirth(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_pareja"));
                            myProfile.setParejaSex(JsonReader.getString(attributes, "miembro_hogar_sexopareja"));

                            myProfile.setOtro1Name(JsonReader.getString(attributes, "miembro_hogar_nombreotro"));
                            myProfile.setOtro1Birth(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_otro"));
                            myProfile.setOtro1Sex(JsonReader.getString(attributes, "sexo_otro_fam_hogar"));

                            myProfile.setOtro2Name(JsonReader.getString(attributes, "miembro_hogar_nombreotro2"));
                            myProfile.setOtro2Birth(JsonReader.getString(attributes, "miembro_hogar_fecha_nac_otro2"));
                            myProfile.setOtro2Sex(JsonReader.getString(attributes, "sexo_otro2_fam_hogar"));

                            float porcentaje = JsonReader.getFloat(response, "registrationPercentage");
                            if (porcentaje < 0.0f) {
                                porcentaje = 0.0f;
                            } else if (porcentaje > 100.0f) {
                                porcentaje = 100.0f;
                            }
                            myProfile.setPercentage(porcentaje);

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
                        Realm.a(realm.getConfiguration());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                for (int i = 0; i < views.size(); i++) {
                    ProfileInterfaceView view = views.get(i);
                    if (view != null) {
                        view.onProfileUpdated();
                    }
                }
            }
        });
    }

    @Override
    public void onKeyResponse(JSONObject response, String key) {

    }

    //DEVUELVE	  : nada.
    //DESCRIPCION : cuando llega el callback de la api de update direccion, se verifica el contenido del campo status, y se procede en consecuencia.
    //PARAMETROS  :
    //0: (JSONObject) respuesta parseada en un json.
    @Override
    public void onAddressUpdated(JSONObject response) {
        new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    String valorEtiqueta = "";
                    Map<String, String> event = new HashMap<>();
                    event.put("event_category", "autogestion");
                    event.put("event_action", "modificar datos");

                    if (JsonReader.getString(response, "status").equals("ok")) {
                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();

                        try {
                            //cargamos el perfil
                            Profile myProfile = profileRepository.getProfile();

                            myProfile.setDireccion(pendingProfile.getDireccion());
                            myProfile.setNumero(pendingProfile.getNumero());
                            myProfile.setPiso(pendingProfile.getPiso());
                            myProfile.setPuerta(pendingProfile.getPuerta());
                            myProfile.setCodigoPostal(pendingProfile.getCodigoPostal());
                            myProfile.setCity(pendingProfile.getCity());
                            myProfile.setProvincia(pendingProfile.getProvincia());

                            ProfileRepository.getInstance().saveProfile(myProfile);

                            realm.commitTransaction();

                            valorEtiqueta = "direccion";
                            event.put("event_label", valorEtiqueta);
                        } catch (Exception e) {
                            e.printStackTrace();
                            realm.cancelTransaction();
                        }

                        realm.close();
                        Realm.a(realm.getConfiguration());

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
                    screen.put("screenName", "Mi Perfil/Datos de envío/Editar");
                    screen.put("gender", ProfileService.getInstance().getProfile().getSexo());
                    screen.put("userId", ProfileService.getInstance().getProfile().getUserId());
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
    public void onPersonalDataUpdated(JSONObject response) {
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

                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();

                        try {
                            boolean modificado = false;

                            if (!myProfile.getNombre().equals(pendingProfile.getNombre())) {
                                event.put("event_label", "nombre");
                                Map<String, String> screen = new HashMap<>();
                                screen.put("screenName", "Mi Perfil/Datos personales/Editar");
                                screen.put("gender", ProfileService.getInstance().getProfile().getSexo());
                                screen.put("userId", ProfileService.getInstance().getProfile().getUserId());
                                screen.put("language", References.getInstance().getLanguage());
                                GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), event, screen);
                                modificado = true;
                            }
                            myProfile.setName(pendingProfile.getNombre());
                            if (!myProfile.getApellido1().equals(pendingProfile.getApellido1())) {
                                event.put("event_label", "primer apellido");
                                Map<String, String> screen = new HashMap<>();
                                screen.put("screenName", "Mi Perfil/Datos personales/Editar");
                                screen.put("gender", ProfileService.getInstance().getProfile().getSexo());
                                screen.put("userId", ProfileService.getInstance().getProfile().getUserId());
                                screen.put("language", References.getInstance().getLanguage());
                                GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), event, screen);
                                modificado = true;
                            }
                            myProfile.setApellido1(pendingProfile.getApellido1());
                            if (!myProfile.getApellido2().equals(pendingProfile.getApellido2())) {
                                event.put("event_label", "segundo apellido");
                                Map<String, String> screen = new HashMap<>();
                                screen.put("screenName", "Mi Perfil/Datos personales/Editar");
                                screen.put("gender", ProfileService.getInstance().getProfile().getSexo());
                                screen.put("userId", ProfileService.getInstance().getProfile().getUserId());
                                screen.put("language", References.getInstance().getLanguage());
                                GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), event, screen);
                                modificado = true;
                            }
                            myProfile.setApellido2(pendingProfile.getApellido2());
                            if (!myProfile.getSexo().equals(pendingProfile.getSexo())) {
                                event.put("event_label", "sexo");
                                Map<String, String> screen = new HashMap<>();
                                screen.put("screenName", "Mi Perfil/Datos personales/Editar");
                                screen.put("gender", ProfileService.getInstance().getProfile().getSexo());
                                screen.put("userId", ProfileService.getInstance().getProfile().getUserId());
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
                                screen.put("userId", ProfileService.getInstance().getProfile().getUserId());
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
                                screen.put("userId", ProfileService.getInstance().getProfile().getUserId());
                                screen.put("language", References.getInstance().getLanguage());
                                GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), event, screen);
                                modificado = true;
                            }
                            myProfile.setDni(pendingProfile.getDni());
                            if (!myProfile.getBirthDate().equals(pendingProfile.getBirthDate())) {
                                event.put("event_label", "fecha nacimiento");
                                Map<String, String> screen = new HashMap<>();
                                screen.put("screenName", "Mi Perfil/Datos personales/Editar");
                                screen.put("gender", ProfileService.getInstance().getProfile().getSexo());
                                screen.put("userId", ProfileService.getInstance().getProfile().getUserId());
                                screen.put("language", References.getInstance().getLanguage());
                                GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), event, screen);
                                modificado = true;
                            }
                            myProfile.setBirthDate(pendingProfile.getBirthDate());

                            if (!modificado) {
                                event.put("event_label", "campos no modificados");
                                Map<String, String> screen = new HashMap<>();
                                screen.put("screenName", "Mi Perfil/Datos personales/Editar");
                                screen.put("gender", ProfileService.getInstance().getProfile().getSexo());
                                screen.put("userId", ProfileService.getInstance().getProfile().getUserId());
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
                        Realm.a(realm.getConfiguration());
                    } else {
                        String codigoError = "";
                        if (JsonReader.getString(response, "code") != null) {
                            codigoError = JsonReader.getString(response, "code");
                        }

                        event.put("event_label", "error:" + codigoError);
                        Map<String, String> screen = new HashMap<>();
                        screen.put("screenName", "Mi Perfil/Datos personales/Editar");
                        screen.put("gender", ProfileService.getInstance().getProfile().getSexo());
                        screen.put("userId", ProfileService.getInstance().getProfile().getUserId());
                        screen.put("language", References.getInstance().getLanguage());

                        GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), event, screen);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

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
    public void onGdprUpdated(JSONObject response) {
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

                            if (!myProfile.getPublicidadGdpr().equals(pendingProfile.getPublicidadGdpr())) {
                                event.put("event_label", "publicidad GDPR");
                                Map<String, String> screen = new HashMap<>();
                                screen.put("screenName", "Mi Perfil/Preferencias de comunicación/Editar");
                                screen.put("gender", ProfileService.getInstance().getProfile().getSexo());
                                screen.put("userId", ProfileService.getInstance().getProfile().getUserId());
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
                                screen.put("userId", ProfileService.getInstance().getProfile().getUserId());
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
                                screen.put("userId", ProfileService.getInstance().getProfile().getUserId());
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
                        Realm.a(realm.getConfiguration());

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
                        screen.put("userId", ProfileService.getInstance().getProfile().getUserId());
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

    @Override
    public void onCodeResponse(JSONObject response, String code) {

    }

    //DEVUELVE	  : nada.
    //DESCRIPCION : cuando llega el callback del cambio de password, se guarda en session y se actualizan los datos personales.
    //PARAMETROS  :
    //0: (JSONObject) respuesta parseada en un json.
    @Override
    public void onPasswordChanged(JSONObject response) {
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
                            mySession.applyRefreshToken(pendingPassword);
                            SessionRepository.getInstance().saveSession(mySession);

                            realm.commitTransaction();
                        } catch (Exception e) {
                            e.printStackTrace();
                            realm.cancelTransaction();
                        }

                        realm.close();
                        Realm.a(realm.getConfiguration());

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
                    screen.put("userId", ProfileService.getInstance().getProfile().getUserId());
                    screen.put("language", References.getInstance().getLanguage());

                    GTM.trackInteraction(References.getInstance().getMainActivity().getBaseContext(), event, screen);
                } catch (Exception e) {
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
    public void onFamiliarSaved(JSONObject response) {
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
                    screen.put("userId", ProfileService.getInstance().getProfile().getUserId());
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
    public void onFamiliarDeleted(JSONObject response, String familiar) {
        new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (JsonReader.getString(response, "status").equals("ok")) {
                        //cargamos el perfil
                        Profile myProfile = profileRepository.getProfile();

                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();

                        try {
                            switch (familiar) {
                                case "HIJO1":
                                    myProfile.setHijo1Name("");
                                    myProfile.setHijo1Birth("");
                                    myProfile.setHijo1Sex("");
                                    break;
                                case "HIJO2":
                                    myProfile.setHijo2Name("");
                                    myProfile.setHijo2Birth("");
                                    myProfile.setHijo2Sex("");
                                    break;
                                case "HIJO3":
                                    myProfile.setHijo3Name("");
                                    myProfile.setHijo3Birth("");
                                    myProfile.setHijo3Sex("");
                                    break;
                                case "HIJO4":
                                    myProfile.setHijo4Name("");
                                    myProfile.setHijo4Birth("");
                                    myProfile.setHijo4Sex("");
                                    break;
                                case "HIJO5":
                                    myProfile.setHijo5Name("");
                                    myProfile.setHijo5Birth("");
                                    myProfile.setHijo5Sex("");
                                    break;
                                case "HIJO6":
                                    myProfile.setHijo6Name("");
                                    myProfile.setHijo6Birth("");
                                    myProfile.setHijo6Sex("");
                                    break;
                                case "HIJO7":
                                    myProfile.setHijo7Name("");
                                    myProfile.setHijo7Birth("");
                                    myProfile.setHijo7Sex("");
                                    break;
                                case "HIJO8":
                                    myProfile.setHijo8Name("");
                                    myProfile.setHijo8Birth("");
                                    myProfile.setHijo8Sex("");
                                    break;
                                case "HERMANO1":
                                    myProfile.setHermano1Name("");
                                    myProfile.setHermano1Birth("");
                                    myProfile.setHermano1Sex("");
                                    break;
                                case "HERMANO2":
                                    myProfile.setHermano2Name("");
                                    myProfile.setHermano2Birth("");
                                    myProfile.setHermano2Sex("");
                                    break;
                                case "HERMANO3":
                                    myProfile.setHermano3Name("");
                                    myProfile.setHermano3Birth("");
                                    myProfile.setHermano3Sex("");
                                    break;
                                case "HERMANO4":
                                    myProfile.setHermano4Name("");
                                    myProfile.setHermano4Birth("");
                                    myProfile.setHermano4Sex("");
                                    break;
                                case "HERMANO5":
                                    myProfile.setHermano5Name("");
                                    myProfile.setHermano5Birth("");
                                    myProfile.setHermano5Sex("");
                                    break;
                                case "HERMANO6":
                                    myProfile.setHermano6Name("");
                                    myProfile.setHermano6Birth("");
                                    myProfile.setHermano6Sex("");
                                    break;
                                case "HERMANO7":
                                    myProfile.setHermano7Name("");
                                    myProfile.setHermano7Birth("");
                                    myProfile.setHermano7Sex("");
                                    break;
                                case "HERMANO8":
                                    myProfile.setHermano8Name("");
                                    myProfile.setHermano8Birth("");
                                    myProfile.setHermano8Sex("");
                                    break;
                                case "MADRE":
                                    myProfile.setMadreName("");
                                    myProfile.setMadreBirth("");
                                    break;
                                case "PADRE":
                                    myProfile.setPadreName("");
                                    myProfile.setPadreBirth("");
                                    break;
                                case "PAREJA":
                                    myProfile.setParejaName("");
                                    myProfile.setParejaBirth("");
                                    myProfile.setParejaSex("");
                                    break;
                                case "OTRO1":
                                    myProfile.setOtro1Name("");
                                    myProfile.setOtro1Birth("");
                                    myProfile.setOtro1Sex("");
                                    break;
                                case "OTRO2":
                                    myProfile.setOtro2Name("");
                                    myProfile.setOtro2Birth("");
                                    myProfile.setOtro2Sex("");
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
                        Realm.a(realm.getConfiguration());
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
    public void onFamiliarAdded(JSONObject response) {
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
                    screen.put("userId", ProfileService.getInstance().getProfile().getUserId());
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

    @Override
    public void onCategoriesLoaded(JSONObject response) {

    }

    //DEVUELVE	  : nada.
    //DESCRIPCION : cuando llega el callback de los puntos, se guardan en el perfil y se avisa a las vistas.
    //PARAMETROS  :
    //0: (JSONObject) respuesta parseada en un json.
    @Override
    public void onPointsLoaded(JSONObject response) {
        new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (JsonReader.getString(response, "status").equals("ok")) {
                        //cargamos el perfil
                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();

                        try {
                            Profile myProfile = profileRepository.getProfile();

                            String puntosDisponibles = JsonReader.getString(response, "pointsAvailable");

                            //quitamos el ,0 final
                            if (puntosDisponibles.substring(puntosDisponibles.length() - 2).equals(",0")) {
                                puntosDisponibles = puntosDisponibles.substring(0, puntosDisponibles.length() - 2);
                            }

                            myProfile.setPointsText(puntosDisponibles);

                            String numeroPuntos = puntosDisponibles.replace(".", "");
                            numeroPuntos = numeroPuntos.replace(",", ".");

                            myProfile.setPointsAmount(Float.valueOf(numeroPuntos));

                            String puntosCaducados = JsonReader.getString(response, "pointsExpired");
                            //quitamos el ,0 final
                            if (puntosCaducados.substring(puntosCaducados.length() - 2).equals(",0")) {
                                puntosCaducados = puntosCaducados.substring(0, puntosCaducados.length() - 2);
                            }
                            myProfile.setPointsExpired(puntosCaducados);

                            String ahorroDisponible = JsonReader.getString(response, "savingsAmount");
                            myProfile.setSavingsText(ahorroDisponible);

                            String numeroAhorro = ahorroDisponible.replace(".", "");
                            numeroAhorro = numeroAhorro.replace(",", ".");
                            if (numeroAhorro.substring(numeroAhorro.length() - 2).equals(",0")) {
                                numeroAhorro = numeroAhorro.substring(0, numeroAhorro.length() - 2);
                            }

                            myProfile.setSavingsAmount(Float.parseFloat(numeroAhorro));

                            ProfileRepository.getInstance().saveProfile(myProfile);

                            realm.commitTransaction();
                        } catch (Exception e) {
                            e.printStackTrace();
                            realm.cancelTransaction();
                        }

                        realm.close();
                        Realm.a(realm.getConfiguration());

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
    public void onQrPointsAdded(JSONObject response) {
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
                                if (puntosDisponibles.substring(puntosDisponibles.length() - 2).equals(",0")) {
                                    puntosDisponibles = puntosDisponibles.substring(0, puntosDisponibles.length() - 2);
                                }

                                myProfile.setPointsText(puntosDisponibles);

                                String numeroPuntos = puntosDisponibles.replace(".", "");
                                numeroPuntos = numeroPuntos.replace(",", ".");
                                myProfile.setPointsAmount(Float.valueOf(numeroPuntos));

                                ProfileRepository.getInstance().saveProfile(myProfile);

                                realm.commitTransaction();

                                event.put("event_category", "sumar puntos");
                                event.put("event_action", "código qr");
                                event.put("event_label", "código correcto");
                            } catch (Exception e) {
                                e.printStackTrace();
                                realm.cancelTransaction();
                            }

                            realm.close();
                            Realm.a(realm.getConfiguration());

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
                    screen.put("userId", ProfileService.getInstance().getProfile().getUserId());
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
    public void onOcrResponse(JSONObject response) {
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
                                if (puntosDisponibles.substring(puntosDisponibles.length() - 2).equals(",0")) {
                                    puntosDisponibles = puntosDisponibles.substring(0, puntosDisponibles.length() - 2);
                                }

                                myProfile.setPointsText(puntosDisponibles);

                                String numeroPuntos = puntosDisponibles.replace(".", "");
                                numeroPuntos = numeroPuntos.replace(",", ".");
                                myProfile.setPointsAmount(Float.valueOf(numeroPuntos));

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
                            Realm.a(realm.getConfiguration());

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
                    screen.put("userId", ProfileService.getInstance().getProfile().getUserId());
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

    @Override
    public void onProductDetailResponse(JSONObject response, String key, ProductDetailCallable callable, Callable sessionCallable) {

    }

    @Override
    public void onKeyValueResponse(JSONObject response, String key, String value) {

    }

    //DEVUELVE	  : nada.
    //DESCRIPCION : cuando llega el callback de la api del servicio, se verifica el contenido del campo status, y se procede en consecuencia.
    //PARAMETROS  :
    //0: (JSONObject) respuesta parseada en un json.
    //1: (List<String>) claves de los productos que se pidieron.
    @Override
    public void onProductDetailsLoaded(JSONObject response, List<String> productKeyRequestList) {
        new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<Product> productList = new ArrayList<>();
                List<String> productKeyDbList = new ArrayList<>();

                for (int i=0; i<productKeyRequestList.size(); i++) {
                    productKeyDbList.add(productKeyRequestList.get(i));
                }

                try {
                    if (JsonReader.getString(response, "status").equals("ok")) {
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
                                    myProduct = new Product();
                                    resetProduct(myProduct);
                                    myProduct.setProductKey(productKey);
                                    myProduct.setRank2(0);
                                    myProduct.setVisible(false);
                                    myProduct.setUpdatedDate(new Date());
                                    aBuscar = true;
                                } else {//producto recurrente: solo se rellena si cambia la version o no esta disponible
                                    if (!myProduct.getName3().equals(JsonReader.getString(product, "version")) || !myProduct.isAvailable2()) {
                                        aBuscar = true;
                                    }
                                }

                                if (aBuscar) {
                                    if (fillProduct(product, myProduct)) {
                                        realm.b(myProduct);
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
                        Realm.a(realm.getConfiguration());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //productos no devueltos por la api
                markProductsVisible(productKeyDbList);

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
    public void onCouponDetailsLoaded(JSONObject response, List<String> couponKeyRequestList) {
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
                                    myCoupon = new Coupon();
                                    resetCoupon(myCoupon);
                                    myCoupon.setCouponId(couponKey);
                                    myCoupon.setQuantity2(0);
                                    myCoupon.setMaxUses(0);
                                    myCoupon.setUsedCount(0);
                                    myCoupon.setFavorite(false);
                                    myCoupon.setType(0);
                                    myCoupon.setExpiryDate2(new Date());//fecha actual
                                    aBuscar = true;
                                } else {//cupon recurrente: solo se rellena si cambia la version o no esta redimido
                                    if (!myCoupon.getTitle3().equals(JsonReader.getString(coupon, "versionNumber")) || !myCoupon.isRedeemed()) {
                                        aBuscar = true;
                                    }
                                }

                                if (aBuscar) {
                                    if (fillCoupon(coupon, myCoupon)) {
                                        realm.b(myCoupon);
                                        couponList.add(myCoupon);

                                        couponKeyDbList.remove(couponKey);

                                        RealmList<CashbackCoupon> cashbackCouponList = myCoupon.getCashbackCoupons2();

                                        //se invierte el estado activo de los trades asociados
                                        for (int j=0; j<cashbackCouponList.size(); j++) {
                                            CashbackCoupon cashbackCoupon = cashbackCouponList.get(j);

                                            CashbackTrade cashbackTrade = cashbackCoupon.getTrade();
                                            cashbackTrade.setActive(cashbackTrade.isActive() ? false : true);
                                            realm.b(cashbackTrade);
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
                        Realm.a(realm.getConfiguration());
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

    @Override
    public void onProductKeysResponse(JSONObject response, List<String> keyList) {

    }

    @Override
    public void onCouponKeysResponse(JSONObject response, List<String> keyList) {

    }

    @Override
    public void onCouponsLoaded(JSONObject response) {

    }

    @Override
    public void onCouponRedeemed(JSONObject response) {

    }

    @Override
    public void onCouponActivated(JSONObject response) {

    }

    @Override
    public void onProductListLoaded(JSONObject response) {

    }

    @Override
    public void onOrderCreated(JSONObject response) {

    }

    @Override
    public void onOrderCancelled(JSONObject response) {

    }

    @Override
    public void onCashbackLoaded(JSONObject response) {

    }

    @Override
    public void onTradesLoaded(JSONObject response) {

    }

    @Override
    public void onSessionRefreshed(JSONObject response) {

    }

    @Override
    public void onLoginResponse(JSONObject response) {

    }

    @Override
    public void onLogoutResponse(JSONObject response) {

    }

    @Override
    public void onRegisterResponse(JSONObject response) {

    }

    //DEVUELVE	  : nada.
    //DESCRIPCION : cuando llega el callback de la api del servicio, se verifica el contenido del campo status, y se procede en consecuencia.
    //PARAMETROS  :
    //0: (JSONObject) respuesta parseada en un json.
    @Override
    public void onProductHistoryLoaded(JSONObject response) {
        new Handler(References.getInstance().getMainActivity().getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<HistoricoElemento> productlist = new ArrayList<>();

                try {
                    if (JsonReader.getString(response, "status").equals("ok")) {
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
                            item.setCode(productKey);
                            item.setTitle(titulo);
                            item.setPoints(precio);
                            item.setCost(descuento);
                            item.setDate(fechaCanjeo);
                            item.setSubtitle("");

                            Product myProduct = productRepository.findByKey(productKey);

                            if (myProduct == null || myProduct.getName3() == null || myProduct.getName3().equals("")) {
                                if (!productKeyList.contains(productKey)) {
                                    productKeyList.add(productKey);
                                }
                            } else {
                                item.setImageUrl(myProduct.getDescription3());
                            }

                            productlist.add(item);
                        }

                        if (productKeyList.size() > 0) {
                            ILProductApi.getInstance().fetchDetailList(productKeyList, ProfileService.this);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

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
    public void onCouponHistoryLoaded(JSONObject response) {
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
                            item.setCode(couponKey);
                            item.setTitle(titulo);
                            item.setPoints(precio);
                            item.setCost(descuento);
                            item.setDate(fechaCanjeo);
                            item.setSubtitle("");

                            Coupon myCoupon = couponRepository.findByKey(couponKey);

                            if (myCoupon == null || myCoupon.getTitle3() == null || myCoupon.getTitle3().equals("")) {
                                if (!couponKeyList.contains(couponKey)) {
                                    couponKeyList.add(couponKey);
                                }
                            } else {
                                item.setSubtitle(myCoupon.getSubtitle());
                                item.setImageUrl(myCoupon.getTerms());

                                String decimalSimbolo = String.format("%.2f", myCoupon.getCashbackAmount());
                                decimalSimbolo = decimalSimbolo.replace(".", ",");

                                //quitamos el ,00 final
                                if (decimalSimbolo.substring(decimalSimbolo.length() - 3).equals(",00")) {
                                    decimalSimbolo = decimalSimbolo.substring(0, decimalSimbolo.length() - 3);
                                }

                                item.setCost(decimalSimbolo);
                            }

                            couponlist.add(item);
                        }

                        Session mySession = sessionRepository.getSession();
                        Profile myProfile = profileRepository.getProfile();

                        if (couponKeyList.size() > 0) {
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
    public void onPointsHistoryLoaded(JSONObject response) {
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
                            item.setDate(fechaCanjeo);
                            item.setPoints(precio);
                            item.setTitle(titulo);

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
