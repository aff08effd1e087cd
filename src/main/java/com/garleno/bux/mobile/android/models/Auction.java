package com.garleno.bux.mobile.android.models;

import io.realm.AuctionRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Realm model. Every public getter and setter goes through an overriding proxy-interface method
 * rather than touching the field; auctionId is the one exception. New accessors should follow the
 * same path.
 */
public class Auction extends RealmObject implements AuctionRealmProxyInterface {

    private String summary;
    private float startPrice;
    private String mediaUrl;
    /**
     * Realm primary key: Realm stores one object per value, so inserting a second auction with the
     * same id fails unless the insert updates existing objects.
     */
    @PrimaryKey
    private String auctionId;
    private String title;
    private String subtitle;
    private String description;
    private String details;
    private float minimumBid;
    private String category;
    private String status;
    private String imageUrl;
    private String thumbnail;
    private float discountValue;
    private String currency;
    private int quantity;
    private float priceFactor;
    private float commission;
    private float rate;
    private int rank;
    private int position;
    /**
     * bids and bidCount are separate fields with separate accessors (ba and m for bids, Ub and
     * d(int) for bidCount). Setting one leaves the other unchanged.
     */
    private int bids;
    private int bidCount;
    private int sortOrder;
    /**
     * Null until setEndDate runs; nothing here supplies a default.
     */
    private Date endDate;
    private boolean active;
    private String location;
    private String website;
    private String notes;

    @Override
    public String Ac() {
        return notes;
    }

    @Override
    public void H(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Writes the key field directly. setAuctionId delegates here and i() reads the value back.
     */
    public void assignAuctionId(String auctionId) {
        this.auctionId = auctionId;
    }

    public void setImageUrl(String imageUrl) {
        pa(imageUrl);
    }

    public void setSubtitle(String subtitle) {
        H(subtitle);
    }

    public void setMediaUrl(String mediaUrl) {
        M(mediaUrl);
    }

    public void setStatus(String status) {
        b(status);
    }

    @Override
    public void M(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setCurrency(String currency) {
        wb(currency);
    }

    @Override
    public String N() {
        return imageUrl;
    }

    @Override
    public float Na() {
        return rate;
    }

    public void setAuctionId(String auctionId) {
        assignAuctionId(auctionId);
    }

    @Override
    public String Ob() {
        return mediaUrl;
    }

    public void setNotes(String notes) {
        _a(notes);
    }

    public void setLocation(String location) {
        ba(location);
    }

    @Override
    public void Q(String description) {
        this.description = description;
    }

    public void setWebsite(String website) {
        Ya(website);
    }

    @Override
    public String Rb() {
        return currency;
    }

    public void setThumbnail(String thumbnail) {
        za(thumbnail);
    }

    public void setCategory(String category) {
        e(category);
    }

    @Override
    public String T() {
        return website;
    }

    public void setDescription(String description) {
        Q(description);
    }

    @Override
    public int Ub() {
        return bidCount;
    }

    public void setDetails(String details) {
        g(details);
    }

    @Override
    public String V() {
        return thumbnail;
    }

    public void setSummary(String summary) {
        c(summary);
    }

    @Override
    public float Wb() {
        return commission;
    }

    public void setTitle(String title) {
        a(title);
    }

    @Override
    public float X() {
        return discountValue;
    }

    /**
     * Reads startPrice through _a(); setStartPrice writes it through k(float).
     */
    public float getStartPrice() {
        return _a();
    }

    @Override
    public void Ya(String website) {
        this.website = website;
    }

    public float getCommission() {
        return Wb();
    }

    public float getPriceFactor() {
        return dc();
    }

    /**
     * _a() reads startPrice. _a(String) writes notes.
     */
    @Override
    public float _a() {
        return startPrice;
    }

    @Override
    public void _a(String notes) {
        this.notes = notes;
    }

    public int getRank() {
        return nb();
    }

    /**
     * These overloads share a name but not a field, so the argument type picks the field: a() and
     * a(int) are sortOrder, a(String) is title, a(Date) is endDate.
     */
    @Override
    public int a() {
        return sortOrder;
    }

    @Override
    public void a(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public void a(String title) {
        this.title = title;
    }

    @Override
    public void a(Date endDate) {
        this.endDate = endDate;
    }

    public String getSubtitle() {
        return sb();
    }

    /**
     * b() reads endDate, b(float) writes minimumBid and b(String) writes status.
     */
    @Override
    public Date b() {
        return endDate;
    }

    @Override
    public void b(float minimumBid) {
        this.minimumBid = minimumBid;
    }

    @Override
    public void b(String status) {
        this.status = status;
    }

    public void setEndDate(Date endDate) {
        a(endDate);
    }

    /**
     * ba() reads bids as an int. ba(String) writes location.
     */
    @Override
    public int ba() {
        return bids;
    }

    @Override
    public void ba(String location) {
        this.location = location;
    }

    public String getMediaUrl() {
        return Ob();
    }

    /**
     * c() reads title. c(String) writes summary.
     */
    @Override
    public String c() {
        return title;
    }

    @Override
    public void c(String summary) {
        this.summary = summary;
    }

    @Override
    public float cc() {
        return minimumBid;
    }

    /**
     * Reads position through the int overload wb(); setPosition writes it through j(int).
     */
    public int getPosition() {
        return wb();
    }

    /**
     * d() reads summary, d(float) writes priceFactor and d(int) writes bidCount. An int literal
     * picks bidCount, so d(3) sets bidCount to 3 and leaves priceFactor unchanged.
     */
    @Override
    public String d() {
        return summary;
    }

    @Override
    public void d(float priceFactor) {
        this.priceFactor = priceFactor;
    }

    @Override
    public void d(int bidCount) {
        this.bidCount = bidCount;
    }

    @Override
    public float dc() {
        return priceFactor;
    }

    public String getStatus() {
        return e();
    }

    /**
     * e() reads status, e(String) writes category and e(boolean) writes active.
     */
    @Override
    public String e() {
        return status;
    }

    @Override
    public void e(String category) {
        this.category = category;
    }

    @Override
    public void e(boolean active) {
        this.active = active;
    }

    public float getRate() {
        return Na();
    }

    public float getDiscountValue() {
        return X();
    }

    /**
     * g(float) writes rate. g(String) writes details.
     */
    @Override
    public void g(float rate) {
        this.rate = rate;
    }

    @Override
    public void g(String details) {
        this.details = details;
    }

    @Override
    public String ga() {
        return description;
    }

    public String getCurrency() {
        return Rb();
    }

    @Override
    public void h(float discountValue) {
        this.discountValue = discountValue;
    }

    public String getAuctionId() {
        return i();
    }

    @Override
    public String i() {
        return auctionId;
    }

    public int getBids() {
        return ba();
    }

    /**
     * j(float) writes commission and j(int) writes position, so j(2) sets position while j(2f)
     * sets commission.
     */
    @Override
    public void j(float commission) {
        this.commission = commission;
    }

    @Override
    public void j(int position) {
        this.position = position;
    }

    public int getSortOrder() {
        return a();
    }

    @Override
    public void k(float startPrice) {
        this.startPrice = startPrice;
    }

    public float getMinimumBid() {
        return cc();
    }

    @Override
    public void l(int quantity) {
        this.quantity = quantity;
    }

    public void setActive(boolean active) {
        e(active);
    }

    public String getNotes() {
        return Ac();
    }

    @Override
    public void m(int bids) {
        this.bids = bids;
    }

    public int getBidCount() {
        return Ub();
    }

    @Override
    public int nb() {
        return rank;
    }

    public String getLocation() {
        return sa();
    }

    public String getWebsite() {
        return T();
    }

    @Override
    public String p() {
        return category;
    }

    @Override
    public void pa(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCategory() {
        return p();
    }

    @Override
    public String q() {
        return details;
    }

    @Override
    public boolean qb() {
        return active;
    }

    public String getDescription() {
        return ga();
    }

    public void setStartPrice(float startPrice) {
        k(startPrice);
    }

    public String getDetails() {
        return q();
    }

    public void setCommission(float commission) {
        j(commission);
    }

    @Override
    public void s(int rank) {
        this.rank = rank;
    }

    @Override
    public String sa() {
        return location;
    }

    @Override
    public String sb() {
        return subtitle;
    }

    public int getQuantity() {
        return xa();
    }

    public void setPriceFactor(float priceFactor) {
        d(priceFactor);
    }

    public void setRank(int rank) {
        s(rank);
    }

    public String getSummary() {
        return d();
    }

    public void setRate(float rate) {
        g(rate);
    }

    public void setPosition(int position) {
        j(position);
    }

    public boolean isActive() {
        return qb();
    }

    public void setDiscountValue(float discountValue) {
        h(discountValue);
    }

    public void setBids(int bids) {
        m(bids);
    }

    public void setMinimumBid(float minimumBid) {
        b(minimumBid);
    }

    public void setSortOrder(int sortOrder) {
        a(sortOrder);
    }

    /**
     * wb() reads position as an int. wb(String) writes currency.
     */
    @Override
    public int wb() {
        return position;
    }

    @Override
    public void wb(String currency) {
        this.currency = currency;
    }

    public void setBidCount(int bidCount) {
        d(bidCount);
    }

    @Override
    public int xa() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        l(quantity);
    }

    @Override
    public void za(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
