/*
 * Holds one catalogue product as a Realm object keyed by literalODR. It carries texts, price and
 * discount figures, flags, counts, a lastUpdated date and a list of ProductCategory records. Most
 * public getters and setters forward to short-named interface accessors, and only those accessors
 * touch the fields. Many of those names are overloaded, so one name can reach several fields and
 * the argument type decides which. The key and the category list are written directly by
 * assignProductCode and assignCategories. The fields from productType onward have plain getters
 * and setters with no accessor.
 */
package com.garleno.bux.mobile.android.models;

import io.realm.ProductRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Product extends RealmObject implements ProductRealmProxyInterface {
    /**
     * code is a plain field distinct from literalODR, the primary key; setCode never changes the
     * key.
     */
    private String code;
    private String label;
    private boolean available;
    /**
     * Written by b(boolean), which setVisible calls, and read by l(), which isVisible returns, so
     * setVisible(true) makes isVisible() return true.
     */
    private boolean erroneo;
    private boolean featured;
    private String format;
    /**
     * Written by g(boolean) through setFavorite and read back by vb().
     */
    private boolean favorite;
    private String link;
    /**
     * Written by c(float) through setWeight and read by Ha().
     */
    private float weight;
    /**
     * Unique among stored products and fixed once managed; assign it through setProductCode before
     * copying the object in. Realm keeps Product without a proxy, a column per field, so the fields
     * that queries name carry the column names: literalODR, seleccionados (units in the cart),
     * erroneo (unavailable), stickyOrder, order and lastUpdated.
     */
    @PrimaryKey
    private String literalODR;
    private String name;
    private String description;
    private String unit;
    private String imageUrl;
    private String terms;
    private String barcode;
    private String brand;
    private String category;
    private String weightScale;
    private String summary;
    private String detail;
    private String notes;
    /**
     * None of stickyOrder, seleccionados, stock, points or maxUnits is bounded or checked against the others.
     * Each holds whatever int is set, negatives included.
     */
    private int stickyOrder;
    private int seleccionados;
    private Date lastUpdated;
    /**
     * On an unmanaged product this stays null until setCategories runs; the list is stored as
     * passed, so the caller and the product share it.
     */
    private RealmList<ProductCategory> categories;
    private int stock;
    private String tag;
    /**
     * price is written by a(float) and read by u(), while u(String) writes link instead.
     */
    private float price;
    private float cashbackAmount;
    /**
     * Written by f(float) through setDiscount and read by Qa().
     */
    private float discount;
    private float rating;
    private int points;
    /**
     * Written by p(int) through setPosition and read by ja() through getPosition; it is separate
     * from stickyOrder, which a(int) writes.
     */
    private int order;
    private int maxUnits;
    private String productType;
    /**
     * Kept as text; nothing here parses it or compares it with lastUpdated.
     */
    private String endDate;
    private int maxByConsumer;

    /**
     * A() reads format, which pb(String) writes through setFormat.
     */
    @Override
    public String A() {
        return format;
    }

    /**
     * B() reads cashbackAmount, which is written by l(float); l(String) instead sets tag and l()
     * reads erroneo.
     */
    @Override
    public float B() {
        return cashbackAmount;
    }

    /**
     * Bb() reads seleccionados for getQuantity; f(int), reached through setQuantity, is its
     * writer.
     */
    @Override
    public int Bb() {
        return seleccionados;
    }

    @Override
    public String Bc() {
        return tag;
    }

    @Override
    public RealmList<ProductCategory> Ea() {
        return categories;
    }

    @Override
    public String Eb() {
        return link;
    }

    @Override
    public void F(String label) {
        this.label = label;
    }

    @Override
    public String Gb() {
        return label;
    }

    @Override
    public float Ha() {
        return weight;
    }

    /**
     * Writes literalODR directly rather than through an accessor; i() reads it back for
     * getProductCode.
     */
    public void assignProductCode(String productCode) {
        this.literalODR = productCode;
    }

    public void setDetail(String detail) {
        ca(detail);
    }

    public void setSummary(String summary) {
        v(summary);
    }

    public void setUnit(String unit) {
        sa(unit);
    }

    public void setImageUrl(String imageUrl) {
        ua(imageUrl);
    }

    public void setTerms(String terms) {
        Pa(terms);
    }

    @Override
    public String Nb() {
        return imageUrl;
    }

    public void setBarcode(String barcode) {
        cb(barcode);
    }

    public void setBrand(String brand) {
        ub(brand);
    }

    @Override
    public void Pa(String terms) {
        this.terms = terms;
    }

    public void setLabel(String label) {
        F(label);
    }

    @Override
    public float Qa() {
        return discount;
    }

    public void setDescription(String description) {
        b(description);
    }

    @Override
    public String Qc() {
        return terms;
    }

    public void setProductCode(String productCode) {
        assignProductCode(productCode);
    }

    public void setLink(String link) {
        u(link);
    }

    @Override
    public float Tb() {
        return rating;
    }

    public void setNotes(String notes) {
        db(notes);
    }

    @Override
    public String Ua() {
        return summary;
    }

    public void setWeightScale(String weightScale) {
        d(weightScale);
    }

    /**
     * j(String) writes code and k() reads it back; j is unrelated to i(), the key reader.
     */
    public void setCode(String code) {
        j(code);
    }

    public void setCategory(String category) {
        e(category);
    }

    public void setTag(String tag) {
        l(tag);
    }

    public String getDetail() {
        return kb();
    }

    public void setFormat(String format) {
        pb(format);
    }

    public RealmList<ProductCategory> getCategories() {
        return Ea();
    }

    public void setName(String name) {
        a(name);
    }

    public float getRating() {
        return Tb();
    }

    public String getSummary() {
        return Ua();
    }

    /**
     * a() reads stickyOrder, the field that setUses writes through a(int).
     */
    @Override
    public int a() {
        return stickyOrder;
    }

    /**
     * a picks its field by argument type: float sets price, int sets stickyOrder, String sets name, Date
     * sets lastUpdated and boolean sets featured. So a(3) sets stickyOrder while a(3f) sets price.
     */
    @Override
    public void a(float price) {
        this.price = price;
    }

    @Override
    public void a(int uses) {
        this.stickyOrder = uses;
    }

    public void assignCategories(RealmList<ProductCategory> categories) {
        this.categories = categories;
    }

    @Override
    public void a(String name) {
        this.name = name;
    }

    @Override
    public void a(Date expiryDate) {
        this.lastUpdated = expiryDate;
    }

    @Override
    public void a(boolean featured) {
        this.featured = featured;
    }

    public String getUnit() {
        return ic();
    }

    @Override
    public Date b() {
        return lastUpdated;
    }

    /**
     * b by argument type: int sets maxUnits, String sets description and boolean sets erroneo,
     * while b() reads lastUpdated.
     */
    @Override
    public void b(int maxUnits) {
        this.maxUnits = maxUnits;
    }

    public void setCategories(RealmList<ProductCategory> categories) {
        assignCategories(categories);
    }

    @Override
    public void b(String description) {
        this.description = description;
    }

    /**
     * Writes lastUpdated through a(Date); b() reads it back.
     */
    public void setExpiryDate(Date expiryDate) {
        a(expiryDate);
    }

    @Override
    public void b(boolean visible) {
        this.erroneo = visible;
    }

    public String getImageUrl() {
        return Nb();
    }

    @Override
    public String c() {
        return name;
    }

    @Override
    public void c(float weight) {
        this.weight = weight;
    }

    /**
     * c picks its field by argument type: c(float) sets weight, c(int) sets points, c(boolean)
     * sets available, and c() reads name. So setPoints(5) and setWeight(5f) reach different
     * fields.
     */
    @Override
    public void c(int points) {
        this.points = points;
    }

    @Override
    public void c(boolean available) {
        this.available = available;
    }

    @Override
    public void ca(String detail) {
        this.detail = detail;
    }

    @Override
    public void cb(String barcode) {
        this.barcode = barcode;
    }

    public String getTerms() {
        return Qc();
    }

    @Override
    public void d(String weightScale) {
        this.weightScale = weightScale;
    }

    @Override
    public void db(String notes) {
        this.notes = notes;
    }

    public String getBarcode() {
        return tc();
    }

    /**
     * e() reads description, while e(String) writes category, whose reader is p().
     */
    @Override
    public String e() {
        return description;
    }

    @Override
    public void e(String category) {
        this.category = category;
    }

    public String getBrand() {
        return ta();
    }

    /**
     * f(float) sets discount and f(int) sets seleccionados, so f(2) changes seleccionados and f(2f)
     * changes discount.
     */
    @Override
    public void f(float discount) {
        this.discount = discount;
    }

    @Override
    public void f(int quantity) {
        this.seleccionados = quantity;
    }

    public int getPoints() {
        return n();
    }

    /**
     * g() reads weightScale, but g(boolean) writes favorite; d(String) is the weightScale writer.
     */
    @Override
    public String g() {
        return weightScale;
    }

    @Override
    public void g(boolean favorite) {
        this.favorite = favorite;
    }

    public String getLabel() {
        return Gb();
    }

    /**
     * h() reads featured, which setFeatured writes through a(boolean).
     */
    @Override
    public boolean h() {
        return featured;
    }

    public String getDescription() {
        return e();
    }

    @Override
    public String i() {
        return literalODR;
    }

    /**
     * i(float) sets rating, but i() returns literalODR.
     */
    @Override
    public void i(float rating) {
        this.rating = rating;
    }

    @Override
    public String ic() {
        return unit;
    }

    public String getProductCode() {
        return i();
    }

    @Override
    public void j(String code) {
        this.code = code;
    }

    @Override
    public int ja() {
        return order;
    }

    public String getLink() {
        return Eb();
    }

    @Override
    public String k() {
        return code;
    }

    @Override
    public String kb() {
        return detail;
    }

    public String getNotes() {
        return rb();
    }

    @Override
    public void l(float cashbackAmount) {
        this.cashbackAmount = cashbackAmount;
    }

    @Override
    public void l(String tag) {
        this.tag = tag;
    }

    public void setFavorite(boolean favorite) {
        g(favorite);
    }

    @Override
    public boolean l() {
        return erroneo;
    }

    public String getWeightScale() {
        return g();
    }

    /**
     * c(boolean) writes available, which m() reads back for isAvailable; it is unrelated to
     * erroneo, which isVisible reports.
     */
    public void setAvailable(boolean available) {
        c(available);
    }

    @Override
    public boolean m() {
        return available;
    }

    public float getCashbackAmount() {
        return B();
    }

    @Override
    public int n() {
        return points;
    }

    public void setVisible(boolean visible) {
        b(visible);
    }

    public float getPrice() {
        return u();
    }

    /**
     * o() reads maxUnits, which b(int) writes through setMaxUnits.
     */
    @Override
    public int o() {
        return maxUnits;
    }

    public void setFeatured(boolean featured) {
        a(featured);
    }

    @Override
    public int oc() {
        return stock;
    }

    public float getWeight() {
        return Ha();
    }

    @Override
    public String p() {
        return category;
    }

    /**
     * p(int) writes order, while p() reads category.
     */
    @Override
    public void p(int position) {
        this.order = position;
    }

    @Override
    public void pb(String format) {
        this.format = format;
    }

    public int getStock() {
        return oc();
    }

    /**
     * Written here through setStock and read by oc() for getStock.
     */
    @Override
    public void q(int stock) {
        this.stock = stock;
    }

    public int getPosition() {
        return ja();
    }

    public void setRating(float rating) {
        i(rating);
    }

    /**
     * rb() reads notes, which db(String) writes through setNotes.
     */
    @Override
    public String rb() {
        return notes;
    }

    public int getMaxUnits() {
        return o();
    }

    public void setDiscount(float discount) {
        f(discount);
    }

    @Override
    public void sa(String unit) {
        this.unit = unit;
    }

    public String getTag() {
        return Bc();
    }

    public void setCashbackAmount(float cashbackAmount) {
        l(cashbackAmount);
    }

    public void setPoints(int points) {
        c(points);
    }

    @Override
    public String ta() {
        return brand;
    }

    @Override
    public String tc() {
        return barcode;
    }

    public String getName() {
        return c();
    }

    @Override
    public float u() {
        return price;
    }

    public void setPrice(float price) {
        a(price);
    }

    public void setUses(int uses) {
        a(uses);
    }

    @Override
    public void u(String link) {
        this.link = link;
    }

    @Override
    public void ua(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public void ub(String brand) {
        this.brand = brand;
    }

    public boolean isAvailable() {
        return m();
    }

    public void setWeight(float weight) {
        c(weight);
    }

    public void setStock(int stock) {
        q(stock);
    }

    @Override
    public void v(String summary) {
        this.summary = summary;
    }

    @Override
    public boolean vb() {
        return favorite;
    }

    public boolean isVisible() {
        return l();
    }

    public void setPosition(int position) {
        p(position);
    }

    public boolean isFeatured() {
        return h();
    }

    public void setQuantity(int quantity) {
        f(quantity);
    }

    public void setMaxUnits(int maxUnits) {
        b(maxUnits);
    }

    /**
     * Units of this product in the cart (seleccionados).
     */
    public int getQuantity() {
        return Bb();
    }

    /**
     * PRODUCTO_NORMAL or PRODUCTO_SOLO_PUNTOS.
     */
    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Most units one consumer may redeem; zero or less means no limit.
     */
    public int getMaxByConsumer() {
        return maxByConsumer;
    }

    public void setMaxByConsumer(int maxByConsumer) {
        this.maxByConsumer = maxByConsumer;
    }
}
