/*
 * Holds app-wide static data: label arrays in Spanish, Catalan and Portuguese, menu keys, catalog
 * and auction category labels, and string or int tokens for animations, payment methods, webviews,
 * catalog help, filters, stored device-token fields, site URLs and legal documents. Where an array
 * has Es and Ca versions, or for gender also Pt, the versions list the same items in the same
 * order, so one index picks the same choice in any language. Only the array fields are final, and
 * even their elements can be overwritten; the scalar fields are non-final statics that any class
 * can reassign, and every reader sees the change. References uses legalNoticeKey as its starting
 * legal notice type.
 */
package com.garleno.bux.mobile.android.utils.system;

public class Constants {

    /**
     * 52 names, not strictly alphabetical: Santa Cruz de Tenerife comes before Salamanca and
     * Zaragoza before Zamora, so a caller that needs sorted output must sort a copy.
     */
    public static final String[] spanishProvinces = new String[] {
        "Álava", "Albacete", "Alicante", "Almería", "Asturias", "Ávila", "Badajoz",
        "Barcelona", "Burgos", "Cáceres", "Cádiz", "Cantabria", "Castellón", "Ceuta",
        "Ciudad Real", "Córdoba", "Cuenca", "Girona", "Granada", "Guadalajara",
        "Guipúzcoa", "Huelva", "Huesca", "Islas Baleares", "Jaén", "Coruña", "La Rioja",
        "Las Palmas", "León", "Lérida", "Lugo", "Madrid", "Málaga", "Melilla", "Murcia",
        "Navarra", "Orense", "Palencia", "Pontevedra", "Santa Cruz de Tenerife", "Salamanca",
        "Segovia", "Sevilla", "Soria", "Tarragona", "Teruel", "Toledo", "Valencia", "Valladolid",
        "Vizcaya", "Zaragoza", "Zamora"
    };

    /**
     * 30 entries that mix mainland districts, the Azores as a whole and single islands of both
     * archipelagos.
     */
    public static final String[] portugueseDistricts = new String[] {
        "Açores", "Aveiro", "Beja", "Braga", "Bragança","Castelo Branco", "Coimbra", "Évora",
        "Faro", "Guarda", "Leiria", "Lisboa","Ilha da Madeira", "Ilha de Porto Santo", "Ilha de Santa Maria",
        "Ilha de São Miguel", "Ilha Terceira", "Ilha da Graciosa", "Ilha de São Jorge", "Ilha do Pico",
        "Ilha do Faial", "Ilha do Flores", "Ilha do Corvo", "Porto", "Portalegre", "Santarém", "Setúbal",
        "Viana do Castelo","Vila Real", "Viseu"
    };

    /**
     * Index 0 is the opt-out choice, 1 is male and 2 is female in all three languages.
     */
    public static final String[] genderOptionsEs = new String[]{"Prefiero no indicarlo","Hombre","Mujer"};
    public static final String[] genderOptionsCa = new String[]{"Prefereixo no indicar-ho","Home","Dona"};
    public static final String[] genderOptionsPt = new String[]{"Prefiro não dizer","Homem","Mulher"};

    /**
     * These omit the opt-out choice, so each index is one lower than in the genderOptions arrays:
     * "Hombre" is 1 in genderOptionsEs but 0 here.
     */
    public static final String[] genderBinaryEs = new String[]{"Hombre","Mujer"};
    public static final String[] genderBinaryCa = new String[]{"Home","Dona"};
    public static final String[] genderBinaryPt = new String[]{"Homem","Mulher"};

    /**
     * Three product types, in the same order in Spanish and Catalan.
     */
    public static final String[] productTypesEs = new String[] {"Yogures", "Botellas 1L", "Botellas 100ml"};
    public static final String[] productTypesCa = new String[] {"Iogurts", "Ampolles 1L", "Ampolles 100ml"};
    public static final String[] placeholderItems = new String[] {"TODO", "TODO", "TODO"};

    //MENU
    public static final String[] menuKeys = new String[] {"INFO", "HISTORIA", "PRODUCTOS", "GANANONES", "CHARLAS", "NUTRICION",
        "FABRICA", "SUGERENCIAS", "PROMOCIONES", "BAJA_BBDD"};
    /**
     * menuKeys above and both title arrays have ten entries in the same order, so menuKeys[i] is
     * the key of the item titled menuTitlesEs[i]; index 6, FABRICA, is the factory-visit entry.
     */
    public static final String[] menuTitlesEs = new String[] {"Información general", "Historia de Acme", "Productos", "Puntos Acme.example",
        "Deseo asistir a una charla nutricional de Acme", "Nutrición", "Deseo visitar una fábrica de Acme", "Observaciones, sugerencias y otros",
        "Promociones", "Solicitud de baja de datos personales"};
    public static final String[] menuTitlesCa = new String[] {"Informació general", "Historia de Acme", "Productes", "Punts Acme.example",
        "Desitjo assistir a una xerrada nutricional de Acme", "Nutrició", "Desitjo visitar una fàbrica de Acme",
        "Observacions, suggeriments i altres.", "Promocions", "Sol·licitud de baixa de dades personals"};

    //MENU_REDUCIDO
    public static final String[] menuKeysReduced = new String[] {"INFO", "HISTORIA", "PRODUCTOS", "GANANONES", "CHARLAS",
            "NUTRICION", "SUGERENCIAS", "PROMOCIONES", "BAJA_BBDD"};

    /**
     * menuKeysReduced above drops FABRICA and keeps nine keys; this Portuguese title list also has
     * nine entries.
     */
    public static final String[] menuTitlesPt = new String[] {"Informação geral", "História da Acme", "Produtos", "Pontos do Alimenta Sorrisos",
            "Cupões", "Nutrição", "Observações e sugestões", "Passatempos", "Pedido de cancelamento de dados pessoais"};

    //TIENDA
    public static final String[] catalogCategoriesEs = new String[] {"Novedades", "Artículos Acme", "Boutique", "Tecnología", "Hogar",
        "Niños", "Cocina", "Otros", "Experiencias", "Levante", "Sur", "Norte", "Centro", "Canarias", "Cine en Casa",
        "Descuentos Exclusivos", "Rincón del Libro", "Revistas", "Best Sellers", "Cursos Online", "Idioma", "Cocina",
        "Estética", "Salud y Deporte", "Otros", "Compromiso social"};

    /**
     * catalogCategoriesEs above and this Catalan list both have 26 entries in the same order.
     * Labels repeat: Cocina/Cuina at 6 and 21, Otros/Altres at 7 and 24. An index, not a text
     * search, tells those entries apart.
     */
    public static final String[] catalogCategoriesCa = new String[] {"Novetats", "Articles Acme", "Boutique", "Tecnologia", "Llar",
            "Nens", "Cuina", "Altres", "Experiències", "Llevant", "Sud", "Nord", "Centre", "Canàries", "Cinema a casa",
            "Descomptes Exclusius", "Racó del llibre", "Revistes", "Best Sellers", "Cursos Online", "Idioma", "Cuina",
            "Estètica","Salut i Esport", "Altres", "Compromís social"};

    /**
     * 25 entries that match catalogCategoriesEs position by position, with some wording changes
     * such as "La boutique" and "Idiomas", and no final "Compromiso social" entry.
     */
    public static final String[] catalogCategoriesEsAlt = new String[] {"Novedades", "Artículos Acme", "La boutique", "Tecnología", "Hogar",
            "Niños", "Cocina", "Otros", "Experiencias", "Levant", "Sur", "Norte", "Centro", "Canarias", "Cine en casa",
            "Descuentos Exclusivos", "El rincón del libro", "Revistas", "Best Sellers", "Cursos Online", "Idiomas",
            "Cocina", "Estética", "Salud y deporte", "Otros"};

    //ANIMACIONES
    public static String animationGoRight = "ANIMATION_GO_RIGHT";
    /**
     * Each animation token is a distinct upper-case string.
     */
    public static String animationGoLeft = "ANIMATION_GO_LEFT";
    public static String animationKeepFix = "ANIMATION_KEEP_FIX";

    //VALORES
    public static String paymentCard = "pago_tarjeta";
    /**
     * Lower-case Spanish payment-method values.
     */
    public static String paymentRefund = "pago_reembolso";

    /**
     * The three Spanish share links below are built once, when the class initializes, by appending
     * this store listing URL.
     */
    private static String storeUrlEs = "https://play.google.com/store/apps/details?id=com.example.acme.pincode.mobile.android&hl=es";

    public static String twitterShareEs = "https://twitter.com/share?lang=es&text=" + storeUrlEs;
    public static String facebookShareEs = "https://www.facebook.com/sharer/sharer.php?u=" + storeUrlEs;
    public static String googlePlusShareEs = "https://plus.google.com/share?url=" + storeUrlEs;

    /**
     * Portuguese store listing, used in the same way by the three Portuguese share links below.
     */
    private static String storeUrlPt = "https://play.google.com/store/apps/details?id=com.example.acme.portugal.pincode.mobile.android&hl=pt";

    public static String twitterSharePt = "https://twitter.com/share?lang=pt&text=" + storeUrlPt;
    public static String facebookSharePt = "https://www.facebook.com/sharer/sharer.php?u=" + storeUrlPt;
    public static String googlePlusSharePt = "https://plus.google.com/share?url=" + storeUrlPt;

    /**
     * Upper-case tokens, each with a different WEBVIEW_ suffix.
     */
    public static String webviewTpv = "WEBVIEW_TPV";
    public static String webviewPromo = "WEBVIEW_PROMO";
    public static String webviewBrandweek = "WEBVIEW_BRANDWEEK";
    public static String webviewHighco = "WEBVIEW_HIGHCO";
    public static String webviewChat = "WEBVIEW_CHAT";

    /**
     * Help section keys for the catalog: how to buy, payment, shipping and returns.
     */
    public static String catalogHelpHowToBuy = "CATALOGO_AYUDA_COMO_COMPRAR";
    public static String catalogHelpPayment = "CATALOGO_AYUDA_PAGO";
    public static String catalogHelpShipping = "CATALOGO_AYUDA_ENVIO";
    public static String catalogHelpReturns = "CATALOGO_AYUDA_DEVOLUCIONES";


    /**
     * Option numbers run from 1 to 4.
     */
    public static int optionOne = 1;
    public static int optionTwo = 2;
    public static int optionThree = 3;
    public static int optionFour = 4;


    /**
     * Filter values in lower-case snake case.
     */
    public static String filterNew = "new";
    public static String filterLastStock ="last_stock";
    public static String filterWithoutShipping = "without_shipping";
    public static String filterHalfPoints = "half_points";
    public static String filterSpecialPrice = "special_price";

    public static String brandName = "garleno";

    //DEVICE TOKEN
    public static String loginKey = "login";
    /**
     * Key names for the previous device token and for the device details stored with it:
     * manufacturer, OS version, app version, model and user.
     */
    public static String oldDeviceToken = "OLD_DEVICE_TOKEN";
    public static String oldDeviceManufacturer = "OLD_DEVICE_MANUFACTURER";
    public static String oldDeviceVersionOs = "OLD_DEVICE_VERSION_OS";
    public static String oldDeviceVersionApp = "OLD_DEVICE_VERSION_APP";
    public static String oldDeviceModel = "OLD_DEVICE_MODEL";
    public static String oldDeviceUser = "OLD_DEVICE_USER";

    /**
     * State numbers run from 0, stateNone, to 3.
     */
    public static int stateNone = 0;
    public static int stateOne = 1;
    public static int stateTwo = 2;
    public static int stateThree = 3;

    /**
     * 1000 ms, which is one second.
     */
    public static int timeoutMillis = 1000;

    //SITE_URL
    public static String siteUrlEs = "https://acme-es.example";
    /**
     * None of the site URLs ends with a slash, and the howItWorks paths below each begin with one.
     */
    public static String siteUrlPt = "https://acme-pt.example";
    public static String siteUrlWwwEs = "https://www.acme-es.example";
    public static String siteUrlWwwPt = "https://www.acme-pt.example";
    /**
     * The scheme already includes "://".
     */
    public static String deepLinkScheme = "acmeappes://";

    //DOCUMENTS_LINKS
    public static String legalNoticeKey = "AVISOLEGAL";
    /**
     * Keys for the legal notice, advertising and privacy documents; References starts
     * legalNoticeType at legalNoticeKey.
     */
    public static String advertisingKey = "PUBLICIDAD";
    public static String privacyKey = "PRIVACIDAD";

    //SUBASTAS
    public static final String[] auctionCategoriesEs = new String[] {"todas las subastas", "tecnología", "hogar", "deporte", "libros"};

    /**
     * Five categories in the same order in both languages; index 0 means all auctions.
     */
    public static final String[] auctionCategoriesCa = new String[] {"totes les subhastes", "tecnologia", "llar", "esports", "llibres"};

    public static String auctionCode0095 = "ILAUC0095";
    public static String auctionCode0055 = "ILAUC0055";

    /**
     * Tier labels are Spanish words: bronze, silver and gold.
     */
    public static String tierBronze = "Bronce";
    public static String tierSilver = "Plata";
    public static String tierGold = "Oro";

    public static String typeTangible = "tangible";
    public static String typeIntangible = "intangible";

    /**
     * Path and query only, with no host. The Es and EsAlt strings are identical, and the Pt string
     * differs only in its slug.
     */
    public static String howItWorksPathEs = "/como-funciona-programa-app?client=ANDROID_APP";
    public static String howItWorksPathPt = "/com-funciona-programa-app?client=ANDROID_APP";
    public static String howItWorksPathEsAlt = "/como-funciona-programa-app?client=ANDROID_APP";

}
