/*
 * Holds one coupon as a Realm object keyed by couponCode. It carries texts, discount and cashback
 * figures, usage counts, state flags, an expiry date and a list of linked CashbackCoupon records.
 * Each public getter and setter for those values forwards to one of the short-named interface
 * accessors, and only those accessors touch the fields, so overriding an accessor changes what the
 * matching public call reads or writes. The fields from ean onward are read and written directly
 * by their own getters and setters, with no accessor in between. Every accessor stores or returns
 * its value as given, with no checks.
 */
package com.garleno.bux.mobile.android.models;

import io.realm.CouponRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Coupon extends RealmObject implements CouponRealmProxyInterface {
    /**
     * Primary key, so at most one stored coupon has a given code; assign it with setCouponCode,
     * which goes through Hb, while the coupon is still unmanaged.
     */
    @PrimaryKey
    private String couponCode;
    private String title;
    private String subtitle;
    private String brand;
    private String reference;
    private String description;
    /**
     * enabled, redeemed, expired and favorite are independent flags: each is set only by its own
     * setter, and nothing here derives one from another.
     */
    private boolean enabled;
    private String terms;
    private float discount;
    private float cashbackAmount;
    private String url;
    private String validity;
    /**
     * pointsCost, quantity, usedCount and maxUses are plain ints with no bounds or cross-checks,
     * so usedCount may exceed maxUses and any of them may be negative; nothing here decrements
     * quantity or increments usedCount.
     */
    private int pointsCost;
    private int quantity;
    private int usedCount;
    private boolean redeemed;
    /**
     * isExpired returns this stored flag only and never compares expiryDate with the current time,
     * so the two agree only if callers keep them in step.
     */
    private boolean expired;
    private int maxUses;
    private int type;
    private int position;
    private Date expiryDate;
    private boolean favorite;
    /**
     * On an unmanaged coupon this stays null until setCashbackCoupons runs; getCashbackCoupons
     * then returns the very list that was passed in, so changes through either reference are
     * shared.
     */
    private RealmList<CashbackCoupon> cashbackCoupons;
    /**
     * Values the refund screens copy from one coupon to another. They have no column, so a managed
     * coupon reads them as unset.
     */
    private String ean;
    private String productName;
    private String code;
    private String conditions;
    private int minUnits;
    private int printed;
    private String category;
    private boolean selected;
    private String legalText;
    private boolean active;

    @Override
    public boolean Ba() {
        return enabled;
    }

    @Override
    public String C() {
        return terms;
    }

    @Override
    public void Ga(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * The primary key setter; a managed coupon's proxy refuses it once the coupon exists.
     */
    @Override
    public void Hb(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setBrand(String brand) {
        h(brand);
    }

    public void setSubtitle(String subtitle) {
        Ga(subtitle);
    }

    @Override
    public void K(String reference) {
        this.reference = reference;
    }

    public void setTerms(String terms) {
        Y(terms);
    }

    @Override
    public int Kc() {
        return pointsCost;
    }

    public void setUrl(String url) {
        b(url);
    }

    public void setCouponCode(String couponCode) {
        Hb(couponCode);
    }

    public void setDescription(String description) {
        d(description);
    }

    public void setValidity(String validity) {
        j(validity);
    }

    public void setReference(String reference) {
        K(reference);
    }

    @Override
    public String Q() {
        return subtitle;
    }

    public void setTitle(String title) {
        a(title);
    }

    @Override
    public String Sa() {
        return reference;
    }

    public RealmList<CashbackCoupon> getCashbackCoupons() {
        return x();
    }

    @Override
    public void Y(String terms) {
        this.terms = terms;
    }

    public float getDiscount() {
        return lc();
    }

    public int getMaxUses() {
        return n();
    }

    public String getBrand() {
        return t();
    }

    /**
     * a picks its field by argument type: a() reads position, a(int) sets position, a(float) sets
     * cashbackAmount, a(String) sets title, a(Date) sets expiryDate, a(boolean) sets favorite and
     * a(RealmList) sets cashbackCoupons. So a(2) changes the position while a(2f) changes the
     * cashback amount.
     */
    @Override
    public int a() {
        return position;
    }

    @Override
    public void a(float cashbackAmount) {
        this.cashbackAmount = cashbackAmount;
    }

    @Override
    public void a(int position) {
        this.position = position;
    }

    @Override
    public void a(RealmList<CashbackCoupon> cashbackCoupons) {
        this.cashbackCoupons = cashbackCoupons;
    }

    @Override
    public void a(String title) {
        this.title = title;
    }

    @Override
    public void a(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    @Override
    public void a(boolean favorite) {
        this.favorite = favorite;
    }

    public String getSubtitle() {
        return Q();
    }

    /**
     * b() reads expiryDate, while b(int) sets type, b(String) sets url and b(boolean) sets
     * expired; b(true) therefore sets the expired flag and leaves the date unchanged.
     */
    @Override
    public Date b() {
        return expiryDate;
    }

    @Override
    public void b(int type) {
        this.type = type;
    }

    public void setCashbackCoupons(RealmList<CashbackCoupon> cashbackCoupons) {
        a(cashbackCoupons);
    }

    @Override
    public void b(String url) {
        this.url = url;
    }

    public void setExpiryDate(Date expiryDate) {
        a(expiryDate);
    }

    @Override
    public void b(boolean expired) {
        this.expired = expired;
    }

    public String getTerms() {
        return C();
    }

    /**
     * c() reads title, but c(int) sets maxUses and c(boolean) sets redeemed.
     */
    @Override
    public String c() {
        return title;
    }

    @Override
    public void c(int maxUses) {
        this.maxUses = maxUses;
    }

    @Override
    public void c(boolean redeemed) {
        this.redeemed = redeemed;
    }

    public String getUrl() {
        return e();
    }

    @Override
    public void d(String description) {
        this.description = description;
    }

    public Date getExpiryDate() {
        return b();
    }

    @Override
    public String e() {
        return url;
    }

    public String getCouponCode() {
        return i();
    }

    public String getDescription() {
        return g();
    }

    @Override
    public String g() {
        return description;
    }

    @Override
    public void g(int pointsCost) {
        this.pointsCost = pointsCost;
    }

    @Override
    public int gb() {
        return quantity;
    }

    public int getPosition() {
        return a();
    }

    /**
     * h mixes fields: h(int) sets usedCount, h(String) sets brand and h(boolean) sets enabled, yet
     * h() reads favorite. So h(true) enables the coupon and does not change what h() returns.
     */
    @Override
    public void h(int usedCount) {
        this.usedCount = usedCount;
    }

    @Override
    public void h(String brand) {
        this.brand = brand;
    }

    @Override
    public void h(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean h() {
        return favorite;
    }

    public String getValidity() {
        return k();
    }

    @Override
    public String i() {
        return couponCode;
    }

    public float getCashbackAmount() {
        return u();
    }

    @Override
    public void j(String validity) {
        this.validity = validity;
    }

    public int getUsedCount() {
        return mb();
    }

    @Override
    public String k() {
        return validity;
    }

    public int getPointsCost() {
        return Kc();
    }

    public void setRedeemed(boolean redeemed) {
        c(redeemed);
    }

    @Override
    public boolean l() {
        return expired;
    }

    @Override
    public float lc() {
        return discount;
    }

    public int getQuantity() {
        return gb();
    }

    public void setExpired(boolean expired) {
        b(expired);
    }

    @Override
    public boolean m() {
        return redeemed;
    }

    @Override
    public int mb() {
        return usedCount;
    }

    public int getType() {
        return o();
    }

    @Override
    public int n() {
        return maxUses;
    }

    public void setFavorite(boolean favorite) {
        a(favorite);
    }

    public String getReference() {
        return Sa();
    }

    /**
     * o() reads type, while o(float) sets discount and o(int) sets quantity; o(5) changes the
     * quantity and o(5f) changes the discount.
     */
    @Override
    public int o() {
        return type;
    }

    @Override
    public void o(float discount) {
        this.discount = discount;
    }

    @Override
    public void o(int quantity) {
        this.quantity = quantity;
    }

    public void setEnabled(boolean enabled) {
        h(enabled);
    }

    public String getTitle() {
        return c();
    }

    public boolean isRedeemed() {
        return m();
    }

    public boolean isExpired() {
        return l();
    }

    public void setDiscount(float discount) {
        o(discount);
    }

    public boolean isFavorite() {
        return h();
    }

    public void setCashbackAmount(float cashbackAmount) {
        a(cashbackAmount);
    }

    public boolean isEnabled() {
        return Ba();
    }

    @Override
    public String t() {
        return brand;
    }

    public void setMaxUses(int maxUses) {
        c(maxUses);
    }

    @Override
    public float u() {
        return cashbackAmount;
    }

    public void setPosition(int position) {
        a(position);
    }

    public void setUsedCount(int usedCount) {
        h(usedCount);
    }

    public void setPointsCost(int pointsCost) {
        g(pointsCost);
    }

    @Override
    public RealmList<CashbackCoupon> x() {
        return cashbackCoupons;
    }

    public void setQuantity(int quantity) {
        o(quantity);
    }

    public void setType(int type) {
        b(type);
    }


    public String getEan() {
        return ean;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getConditions() {
        return conditions;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    public int getMinUnits() {
        return minUnits;
    }

    public void setMinUnits(int minUnits) {
        this.minUnits = minUnits;
    }

    public int getPrinted() {
        return printed;
    }

    public void setPrinted(int printed) {
        this.printed = printed;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLegalText() {
        return legalText;
    }

    public void setLegalText(String legalText) {
        this.legalText = legalText;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
