/*
 * Stores one product category as a Realm object with text fields, two byte arrays, two integers
 * and a list of child categories. Each field is read and written only through a getter/setter
 * pair, and several accessor names differ from the field they touch.
 */
package com.garleno.bux.mobile.android.models;

import io.realm.ProductCategoryRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ProductCategory extends RealmObject implements ProductCategoryRealmProxyInterface {
    /**
     * This is Realm's primary key, so its value must be unique among stored categories.
     */
    @PrimaryKey private String categoryId;

    private String code;
    private String shortName;
    private String name;
    private String translation;
    private String description;
    private String imageUrl;
    private String colorCode;
    private byte[] imageData;
    private byte[] iconData;
    /**
     * Holds nested categories of the same type, so categories can form a tree through this list.
     */
    private RealmList<ProductCategory> children;
    private int sortOrder;
    private int childCount;

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Returns the code field; setUrl writes the same field.
     */
    public String getUrl() {
        return this.code;
    }

    /**
     * getIconEsUrl and setIconEsUrl use shortName, while getIconCaUrl and its setter use
     * translation.
     */
    public String getIconEsUrl() {
        return this.shortName;
    }

    public String getName() {
        return this.name;
    }

    public String getIconCaUrl() {
        return this.translation;
    }

    /**
     * getVersion and setVersion map to description, and getType and setType map to colorCode.
     */
    public String getVersion() {
        return this.description;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getType() {
        return this.colorCode;
    }

    /**
     * getIconEsData uses imageData, and getIconCaData uses iconData.
     */
    public byte[] getIconEsData() {
        return this.imageData;
    }

    public byte[] getIconCaData() {
        return this.iconData;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setUrl(String code) {
        this.code = code;
    }

    public void setIconEsUrl(String shortName) {
        this.shortName = shortName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconCaUrl(String translation) {
        this.translation = translation;
    }

    public void setVersion(String description) {
        this.description = description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setType(String colorCode) {
        this.colorCode = colorCode;
    }

    public void setIconEsData(byte[] imageData) {
        this.imageData = imageData;
    }

    public void setIconCaData(byte[] iconData) {
        this.iconData = iconData;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    /**
     * getLevel and setLevel use childCount, which nothing here derives from the size of children.
     */
    public int getLevel() {
        return this.childCount;
    }

    public RealmList<ProductCategory> getChildren() {
        return this.children;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setLevel(int childCount) {
        this.childCount = childCount;
    }

    public void setChildren(RealmList<ProductCategory> children) {
        this.children = children;
    }

}
