/*
 * Stores one auction as a Realm object with its texts, point amounts, counts, an end Date and a
 * flag. Only the methods that implement AuctionRealmProxyInterface read or write a field; every
 * other public getter or setter forwards to one of them. As a result, a value set through a public
 * setter comes back from both the matching public getter and the interface getter for the same
 * field. Several pairs of setters end in one field, so when both are called the later write wins.
 */
package com.garleno.bux.mobile.android.models;

import io.realm.AuctionRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Realm model. Every public getter and setter goes through an overriding proxy-interface method
 * rather than touching the field. The interface methods carry the names of the Realm proxy's
 * columns (auctionId is literalODR, summary versionNumber, details technical, startPrice price,
 * thumbnail stickyImagenUrl, imageUrl imagenUrl, rate lastBidPoints, subtitle lastBidderName,
 * bidCount totalBids, minimumBid bidPointsMaxIncrement, priceFactor bidPointsCostFee, commission
 * initPoints, quantity, rank, bids and sortOrder the days, hours, minutes and seconds to the end,
 * position order, endDate lastUpdated, active sticky, location startDate, notes startTime, website
 * routeAliasNid, currency type, discountValue bidMinCostFee, mediaUrl graceTime). New accessors
 * should follow the same path.
 */
public class Auction extends RealmObject implements AuctionRealmProxyInterface {

    private String summary;
    /**
     * A float holds whole numbers exactly only up to 16777216, so a start price of 16777217 reads
     * back as 16777216.
     */
    private float startPrice;
    private String mediaUrl;
    /**
     * Realm keeps at most one object per auctionId, and it refuses to change a primary key once
     * the object is managed, so the key must be set before the object is stored.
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
    /**
     * Written only through setDaysToEndAuctionDate: setQuantity(3) makes both getQuantity() and
     * getDaysToEndAuctionDate() return 3.
     */
    private int quantity;
    private float priceFactor;
    private float commission;
    private float rate;
    private int rank;
    private int position;
    /**
     * bids and bidCount are separate fields with separate accessors (minutes to the end for bids,
     * totalBids for bidCount). Setting one leaves the other unchanged.
     */
    private int bids;
    private int bidCount;
    private int sortOrder;
    /**
     * setEndDate and setLastUpdated both write this one Date, so whichever runs last is what both
     * getters return.
     */
    private Date endDate;
    /**
     * isActive and isSticky read this single flag; setActive(true) makes isSticky() return true as
     * well, and a new instance reads false.
     */
    private boolean active;
    private String location;
    private String website;
    private String notes;

    @Override
    public String getStartTime() {
        // Returns notes, the field setNotes writes: setNotes("x") followed by getStartTime() gives
        // "x".
        return notes;
    }

    @Override
    public void setLastBidderName(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Writes the key field directly. setAuctionId delegates here and getLiteralODR reads it back.
     */
    @Override
    public void setLiteralODR(String auctionId) {
        this.auctionId = auctionId;
    }

    /**
     * Delegates to setImagenUrl instead of writing imageUrl itself, keeping every field write
     * inside the interface methods; getImagenUrl returns what this stores.
     */
    public void setImageUrl(String imageUrl) {
        setImagenUrl(imageUrl);
    }

    public void setSubtitle(String subtitle) {
        setLastBidderName(subtitle);
    }

    /**
     * setMediaUrl and setGraceTime end in the same mediaUrl field, so setting one after the other
     * overwrites the first value.
     */
    public void setMediaUrl(String mediaUrl) {
        setGraceTime(mediaUrl);
    }


    @Override
    public void setGraceTime(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    /**
     * getCurrency and getType read the same currency field, so a later setType call replaces what
     * setCurrency stored.
     */
    public void setCurrency(String currency) {
        setType(currency);
    }

    @Override
    public String getImagenUrl() {
        return imageUrl;
    }

    @Override
    public float getLastBidPoints() {
        return rate;
    }

    /**
     * Reaches the primary key field through setLiteralODR, so the key rule on auctionId applies to
     * this setter and to setLiteralODR alike.
     */
    public void setAuctionId(String auctionId) {
        setLiteralODR(auctionId);
    }

    @Override
    public String getGraceTime() {
        return mediaUrl;
    }

    /**
     * setNotes and setStartTime share the notes field; the later call wins.
     */
    public void setNotes(String notes) {
        setStartTime(notes);
    }

    public void setLocation(String location) {
        setStartDate(location);
    }

    /**
     * title, description, status and category are the four properties whose interface methods
     * match the field names, so they have no separate public wrapper.
     */
    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * website shares one field with setRouteAliasNid, so a value set either way comes back from
     * both getWebsite and getRouteAliasNid.
     */
    public void setWebsite(String website) {
        setRouteAliasNid(website);
    }

    @Override
    public String getType() {
        return currency;
    }

    public void setThumbnail(String thumbnail) {
        setStickyImagenUrl(thumbnail);
    }


    @Override
    public String getRouteAliasNid() {
        return website;
    }


    @Override
    public int getTotalBids() {
        return bidCount;
    }

    public void setDetails(String details) {
        setTechnical(details);
    }

    @Override
    public String getStickyImagenUrl() {
        return thumbnail;
    }

    public void setSummary(String summary) {
        setVersionNumber(summary);
    }

    @Override
    public float getInitPoints() {
        return commission;
    }


    @Override
    public float getBidMinCostFee() {
        return discountValue;
    }

    /**
     * Reads startPrice through getPrice(); setStartPrice writes it through setPrice(float).
     */
    public float getStartPrice() {
        return getPrice();
    }

    @Override
    public void setRouteAliasNid(String website) {
        this.website = website;
    }

    /**
     * Returns commission by way of getInitPoints: setCommission(1.5f) makes both getters return
     * 1.5.
     */
    public float getCommission() {
        return getInitPoints();
    }

    public float getPriceFactor() {
        return getBidPointsCostFee();
    }

    @Override
    public float getPrice() {
        return startPrice;
    }

    @Override
    public void setStartTime(String notes) {
        this.notes = notes;
    }

    /**
     * Reads rank through getHoursToEndAuctionDate, so after setRank(5) or
     * setHoursToEndAuctionDate(5), getRank() returns 5.
     */
    public int getRank() {
        return getHoursToEndAuctionDate();
    }

    @Override
    public int getSecondsToEndAuctionDate() {
        return sortOrder;
    }

    @Override
    public void setSecondsToEndAuctionDate(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setLastUpdated(Date endDate) {
        this.endDate = endDate;
    }

    public String getSubtitle() {
        return getLastBidderName();
    }

    @Override
    public Date getLastUpdated() {
        return endDate;
    }

    @Override
    public void setBidPointsMaxIncrement(float minimumBid) {
        this.minimumBid = minimumBid;
    }

    @Override
    public void setStatus(String status) {
        this.status = status;
    }

    public void setEndDate(Date endDate) {
        setLastUpdated(endDate);
    }

    @Override
    public int getMinutesToEndAuctionDate() {
        return bids;
    }

    @Override
    public void setStartDate(String location) {
        this.location = location;
    }

    public String getMediaUrl() {
        return getGraceTime();
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * One of only two writers of summary, the other being setSummary, which calls it; getSummary
     * reads the value back through getVersionNumber.
     */
    @Override
    public void setVersionNumber(String summary) {
        this.summary = summary;
    }

    @Override
    public float getBidPointsMaxIncrement() {
        return minimumBid;
    }

    /**
     * Reads position through getOrder(); setPosition writes it through setOrder(int).
     */
    public int getPosition() {
        return getOrder();
    }

    @Override
    public String getVersionNumber() {
        return summary;
    }

    @Override
    public void setBidPointsCostFee(float priceFactor) {
        this.priceFactor = priceFactor;
    }

    @Override
    public void setTotalBids(int bidCount) {
        this.bidCount = bidCount;
    }

    @Override
    public float getBidPointsCostFee() {
        return priceFactor;
    }


    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public void setSticky(boolean active) {
        this.active = active;
    }

    /**
     * rate is read through getLastBidPoints: setRate(12.5f) followed by getLastBidPoints() gives
     * 12.5.
     */
    public float getRate() {
        return getLastBidPoints();
    }

    public float getDiscountValue() {
        return getBidMinCostFee();
    }

    @Override
    public void setLastBidPoints(float rate) {
        this.rate = rate;
    }

    @Override
    public void setTechnical(String details) {
        this.details = details;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public String getCurrency() {
        return getType();
    }

    @Override
    public void setBidMinCostFee(float discountValue) {
        this.discountValue = discountValue;
    }

    public String getAuctionId() {
        return getLiteralODR();
    }

    @Override
    public String getLiteralODR() {
        return auctionId;
    }

    public int getBids() {
        return getMinutesToEndAuctionDate();
    }

    @Override
    public void setInitPoints(float commission) {
        this.commission = commission;
    }

    @Override
    public void setOrder(int position) {
        this.position = position;
    }

    /**
     * sortOrder and the seconds accessors share one field, so getSortOrder() always equals
     * getSecondsToEndAuctionDate().
     */
    public int getSortOrder() {
        return getSecondsToEndAuctionDate();
    }

    @Override
    public void setPrice(float startPrice) {
        this.startPrice = startPrice;
    }

    public float getMinimumBid() {
        return getBidPointsMaxIncrement();
    }

    @Override
    public void setDaysToEndAuctionDate(int quantity) {
        this.quantity = quantity;
    }

    public void setActive(boolean active) {
        setSticky(active);
    }

    public String getNotes() {
        return getStartTime();
    }

    @Override
    public void setMinutesToEndAuctionDate(int bids) {
        this.bids = bids;
    }

    public int getBidCount() {
        return getTotalBids();
    }

    @Override
    public int getHoursToEndAuctionDate() {
        return rank;
    }

    public String getLocation() {
        return getStartDate();
    }

    public String getWebsite() {
        return getRouteAliasNid();
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public void setImagenUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


    @Override
    public String getTechnical() {
        return details;
    }

    @Override
    public boolean isSticky() {
        return active;
    }


    public void setStartPrice(float startPrice) {
        setPrice(startPrice);
    }

    public String getDetails() {
        return getTechnical();
    }

    public void setCommission(float commission) {
        setInitPoints(commission);
    }

    @Override
    public void setHoursToEndAuctionDate(int rank) {
        this.rank = rank;
    }

    @Override
    public String getStartDate() {
        return location;
    }

    @Override
    public String getLastBidderName() {
        return subtitle;
    }

    public int getQuantity() {
        return getDaysToEndAuctionDate();
    }

    public void setPriceFactor(float priceFactor) {
        setBidPointsCostFee(priceFactor);
    }

    public void setRank(int rank) {
        setHoursToEndAuctionDate(rank);
    }

    public String getSummary() {
        return getVersionNumber();
    }

    public void setRate(float rate) {
        setLastBidPoints(rate);
    }

    public void setPosition(int position) {
        setOrder(position);
    }

    public boolean isActive() {
        return isSticky();
    }

    public void setDiscountValue(float discountValue) {
        setBidMinCostFee(discountValue);
    }

    public void setBids(int bids) {
        setMinutesToEndAuctionDate(bids);
    }

    /**
     * Stored through setBidPointsMaxIncrement; getMinimumBid and getBidPointsMaxIncrement both
     * return the float it stores.
     */
    public void setMinimumBid(float minimumBid) {
        setBidPointsMaxIncrement(minimumBid);
    }

    public void setSortOrder(int sortOrder) {
        setSecondsToEndAuctionDate(sortOrder);
    }

    @Override
    public int getOrder() {
        return position;
    }

    @Override
    public void setType(String currency) {
        this.currency = currency;
    }

    public void setBidCount(int bidCount) {
        setTotalBids(bidCount);
    }

    @Override
    public int getDaysToEndAuctionDate() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        setDaysToEndAuctionDate(quantity);
    }

    /**
     * Stores thumbnail; setThumbnail delegates here, and getStickyImagenUrl is the only getter in
     * this class that returns it.
     */
    @Override
    public void setStickyImagenUrl(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
