package io.realm;

import com.garleno.bux.mobile.android.models.ProductCategory;

/**
 * Accessors the proxy overrides, a getter and a setter per column, under the model's names. The
 * primary key setter (setCategoryId) works only while the object is created; getChildren holds
 * ProductCategory elements.
 */
public interface ProductCategoryRealmProxyInterface {
  public byte[] getIconCaData();
  public void setImageUrl(String value);
  public byte[] getIconEsData();
  public String getImageUrl();
  public String getVersion();
  public String getIconEsUrl();
  public String getCategoryId();
  public int getSortOrder();
  public void setSortOrder(int value);
  public void setType(String value);
  public void setIconEsData(byte[] value);
  public String getType();
  public void setIconCaData(byte[] value);
  public void setName(String value);
  public void setUrl(String value);
  public String getUrl();
  public void setLevel(int value);
  public int getLevel();
  public RealmList<ProductCategory> getChildren();
  public void setIconEsUrl(String value);
  public String getIconCaUrl();
  public String getName();
  public void setIconCaUrl(String value);
  public void setVersion(String value);
}
