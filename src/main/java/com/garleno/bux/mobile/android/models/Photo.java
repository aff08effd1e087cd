/*
 * Holds one photo as a Realm object keyed by photoKey. Besides the key it carries thumbnail and
 * image byte arrays, a synced flag, a path, a timestamp and a favorite flag, plus plain position,
 * location, angle and date values. Public getters and setters forward to interface accessors whose
 * names don't match the fields. getData and setData carry thumbnail, getMiniData and setMiniData
 * carry image, and getBase64String and setBase64String carry path. getOrder and setOrder carry
 * timestamp, isSelected and setSelected carry synced, and getReintento and setReintento carry
 * favorite.
 */
package com.garleno.bux.mobile.android.models;

import io.realm.PhotoRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Photo extends RealmObject implements PhotoRealmProxyInterface {
    @PrimaryKey
    private String photoKey;
    /**
     * On an unmanaged photo the arrays are kept by reference, so getThumbnail and getImage return
     * the very arrays passed to their setters, and edits through either side are shared.
     */
    private byte[] thumbnail;
    private byte[] image;
    private boolean synced;
    private String path;
    /**
     * A long with no unit fixed here; nothing in this class sets it from a clock.
     */
    private long timestamp;
    private boolean favorite;
    /**
     * Values the refund screens copy from one photo to another. They have no column, so a managed
     * photo reads them as unset.
     */
    private String tradeId;
    /**
     * latitude and longitude default to 0.0, itself a valid point, so these values alone can't
     * tell an unset location from one at 0,0.
     */
    private double latitude;
    private double longitude;
    private int position;
    private int angle;
    private String date;

    @Override
    public byte[] getData() {
        return thumbnail;
    }

    /**
     * Writes photoKey directly rather than through an accessor; getId is the matching reader.
     */
    public void assignPhotoKey(String photoKey) {
        this.photoKey = photoKey;
    }

    public void setPath(String path) {
        setBase64String(path);
    }

    public void setPhotoKey(String photoKey) {
        assignPhotoKey(photoKey);
    }

    @Override
    public boolean getReintento() {
        return favorite;
    }

    @Override
    public byte[] getMiniData() {
        return image;
    }

    public String getPath() {
        return getBase64String();
    }

    public byte[] getThumbnail() {
        return getData();
    }

    public String getPhotoKey() {
        return getId();
    }

    public byte[] getImage() {
        return getMiniData();
    }

    @Override
    public long getOrder() {
        return timestamp;
    }

    @Override
    public void setOrder(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void setMiniData(byte[] image) {
        this.image = image;
    }

    public long getTimestamp() {
        return getOrder();
    }

    public void setTimestamp(long timestamp) {
        setOrder(timestamp);
    }

    @Override
    public void setData(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isFavorite() {
        return getReintento();
    }

    public boolean isSynced() {
        return isSelected();
    }

    public void setThumbnail(byte[] thumbnail) {
        setData(thumbnail);
    }

    @Override
    public String getId() {
        return photoKey;
    }

    /**
     * setSelected is the accessor for synced, so calling it for any other kind of selection
     * changes the sync state that isSynced reports.
     */
    @Override
    public void setSelected(boolean synced) {
        this.synced = synced;
    }

    public void setImage(byte[] image) {
        setMiniData(image);
    }

    @Override
    public void setReintento(boolean favorite) {
        this.favorite = favorite;
    }

    public void setFavorite(boolean favorite) {
        setReintento(favorite);
    }

    public void setSynced(boolean synced) {
        setSelected(synced);
    }

    @Override
    public void setBase64String(String path) {
        this.path = path;
    }

    @Override
    public boolean isSelected() {
        return synced;
    }

    @Override
    public String getBase64String() {
        return path;
    }


    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
