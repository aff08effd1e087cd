/*
 * Declares one getter and setter pair per stored property of an auction. Identifiers and texts are
 * Strings, point amounts and prices are floats, and counts and time left are ints. The time to the
 * end is split into separate day, hour, minute and second values rather than one, so a reader must
 * combine all four. The start date, start time and grace time are held as text; only lastUpdated
 * is a Date.
 */
package io.realm;

import java.util.Date;

/**
 * Accessors the proxy overrides, a getter and a setter per column. The primary key setter
 * (setLiteralODR) works only while the object is created.
 */
public interface AuctionRealmProxyInterface {
    public String getLiteralODR();
    public void setLiteralODR(String value);
    public String getVersionNumber();
    public void setVersionNumber(String value);
    public String getDescription();
    public void setDescription(String value);
    public String getTechnical();
    public void setTechnical(String value);
    public String getTitle();
    public void setTitle(String value);
    public float getPrice();
    public void setPrice(float value);
    public String getStickyImagenUrl();
    public void setStickyImagenUrl(String value);
    public String getImagenUrl();
    public void setImagenUrl(String value);
    public String getCategory();
    public void setCategory(String value);
    public String getStatus();
    public void setStatus(String value);
    public float getLastBidPoints();
    public void setLastBidPoints(float value);
    public String getLastBidderName();
    public void setLastBidderName(String value);
    public int getTotalBids();
    public void setTotalBids(int value);
    public float getBidPointsMaxIncrement();
    public void setBidPointsMaxIncrement(float value);
    public float getBidPointsCostFee();
    public void setBidPointsCostFee(float value);
    public float getInitPoints();
    public void setInitPoints(float value);
    public int getDaysToEndAuctionDate();
    public void setDaysToEndAuctionDate(int value);
    public int getHoursToEndAuctionDate();
    public void setHoursToEndAuctionDate(int value);
    public int getMinutesToEndAuctionDate();
    public void setMinutesToEndAuctionDate(int value);
    public int getSecondsToEndAuctionDate();
    public void setSecondsToEndAuctionDate(int value);
    public int getOrder();
    public void setOrder(int value);
    /**
     * The only Date column; the other dates and times here are kept as Strings.
     */
    public Date getLastUpdated();
    public void setLastUpdated(Date value);
    /**
     * The boolean getter is named isSticky, not getSticky, and is paired with setSticky.
     */
    public boolean isSticky();
    public void setSticky(boolean value);
    public String getStartDate();
    public void setStartDate(String value);
    public String getStartTime();
    public void setStartTime(String value);
    public String getRouteAliasNid();
    public void setRouteAliasNid(String value);
    public String getType();
    public void setType(String value);
    public float getBidMinCostFee();
    public void setBidMinCostFee(float value);
    public String getGraceTime();
    public void setGraceTime(String value);
}
