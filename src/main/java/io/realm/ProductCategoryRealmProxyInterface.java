package io.realm;

import com.garleno.bux.mobile.android.models.ProductCategory;

/**
 * Accessors are not paired: getColor, getLabel and getProducts have no setter here, and setName
 * has no getter. getProducts holds ProductCategory elements.
 */
public interface ProductCategoryRealmProxyInterface {
  public byte[] getImage();
  public void setName(String value);
  public byte[] getIcon();
  public String getCode();
  public String getDescription();
  public String getParentId();
  public String getTitle();
  public int getId();
  public void setId(int value);
  public void setCode(String value);
  public void setImage(byte[] value);
  public String getColor();
  public void setIcon(byte[] value);
  public void setDescription(String value);
  public void setTitle(String value);
  public String getSlug();
  public void setPosition(int value);
  public int getPosition();
  public RealmList<ProductCategory> getProducts();
  public void setParentId(String value);
  public String getSubtitle();
  public String getLabel();
  public void setSubtitle(String value);
  public void setSlug(String value);
}
