package io.realm;

import com.garleno.bux.mobile.android.models.ProductCategory;

/**
 * Accessors the proxy overrides, a getter and a setter per column, under the model's names. The
 * primary key setter (setCategoryId) works only while the object is created; getChildren holds
 * ProductCategory elements.
 */
public interface ProductCategoryRealmProxyInterface {
  public byte[] getIconData();
  public void setImageUrl(String value);
  public byte[] getImageData();
  public String getImageUrl();
  public String getDescription();
  public String getShortName();
  public String getCategoryId();
  public int getSortOrder();
  public void setSortOrder(int value);
  public void setColorCode(String value);
  public void setImageData(byte[] value);
  public String getColorCode();
  public void setIconData(byte[] value);
  public void setName(String value);
  public void setCode(String value);
  public String getCode();
  public void setChildCount(int value);
  public int getChildCount();
  public RealmList<ProductCategory> getChildren();
  public void setShortName(String value);
  public String getTranslation();
  public String getName();
  public void setTranslation(String value);
  public void setDescription(String value);
}
