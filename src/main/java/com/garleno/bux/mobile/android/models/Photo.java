package com.garleno.bux.mobile.android.models;

import io.realm.PhotoRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm-stored photo. Public accessors go through the proxy-interface methods so that managed
 * instances read and write the database.
 */
public class Photo extends RealmObject implements PhotoRealmProxyInterface {
    /**
     * Unique among stored photos and fixed once managed; assign it before copying the object in.
     */
    @PrimaryKey
    private String photoKey;
    /**
     * The arrays are stored as given, not copied, so on an unmanaged photo later edits to a passed
     * array also change its thumbnail or image.
     */
    private byte[] thumbnail;
    private byte[] image;
    private boolean synced;
    private String path;
    private long timestamp;
    private boolean favorite;

    @Override
    public byte[] Ca() {
        return thumbnail;
    }

    public void assignPhotoKey(String photoKey) {
        this.photoKey = photoKey;
    }

    public void setPath(String path) {
        na(path);
    }

    public void setPhotoKey(String photoKey) {
        assignPhotoKey(photoKey);
    }

    @Override
    public boolean R() {
        return favorite;
    }

    @Override
    public byte[] Sb() {
        return image;
    }

    public String getPath() {
        return za();
    }

    public byte[] getThumbnail() {
        return Ca();
    }

    public String getPhotoKey() {
        return f();
    }

    public byte[] getImage() {
        return Sb();
    }

    /**
     * a() and a(long) handle timestamp, while a(byte[]) sets image. An int passed to a widens to
     * long and sets timestamp.
     */
    @Override
    public long a() {
        return timestamp;
    }

    @Override
    public void a(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void a(byte[] image) {
        this.image = image;
    }

    public long getTimestamp() {
        return a();
    }

    public void setTimestamp(long timestamp) {
        a(timestamp);
    }

    @Override
    public void b(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isFavorite() {
        return R();
    }

    public boolean isSynced() {
        return ob();
    }

    public void setThumbnail(byte[] thumbnail) {
        b(thumbnail);
    }

    @Override
    public String f() {
        return photoKey;
    }

    @Override
    public void f(boolean synced) {
        this.synced = synced;
    }

    public void setImage(byte[] image) {
        a(image);
    }

    @Override
    public void j(boolean favorite) {
        this.favorite = favorite;
    }

    public void setFavorite(boolean favorite) {
        j(favorite);
    }

    public void setSynced(boolean synced) {
        f(synced);
    }

    @Override
    public void na(String path) {
        this.path = path;
    }

    @Override
    public boolean ob() {
        return synced;
    }

    @Override
    public String za() {
        return path;
    }
}
