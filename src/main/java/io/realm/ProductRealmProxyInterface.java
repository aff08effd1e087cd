package io.realm;

import com.garleno.bux.mobile.android.models.ProductCategory;

import java.util.Date;

/**
 * Getters and setters are not all paired. setPosition, setRank, setDiscounted, setNotes,
 * setImageFile and setTag have no getter. getCategories, getUnit, getTitle, getVendorCode,
 * getMinQuantity, getBarcode, getStockLevel and isDeleted have no setter. getOrder and setOrder
 * use int, not the long used for Photo's order.
 */
public interface ProductRealmProxyInterface {
  public String getName();
  public float getPrice();
  public int getStock();
  public String getBrand();
  public RealmList<ProductCategory> getCategories();
  public String getImageUrl();
  public void setBrand(String value);
  public String getDescription();
  public float getDiscount();
  public String getSku();
  public void setSku(String value);
  public float getWeight();
  public String getUnit();
  public float getTax();
  public String getSubtitle();
  public int getQuantity();
  public void setDate(Date value);
  public void setName(String value);
  public void setAvailable(boolean value);
  public void setPrice(float value);
  public void setQuantity(int value);
  public Date getDate();
  public void setImageUrl(String value);
  public void setFeatured(boolean value);
  public void setStock(int value);
  public String getCode();
  public void setEnabled(boolean value);
  public void setDiscount(float value);
  public void setPosition(int value);
  public void setCode(String value);
  public void setSubtitle(String value);
  public void setSlug(String value);
  public void setDescription(String value);
  public String getLabel();
  public void setLabel(String value);
  public void setWeight(float value);
  public void setRank(int value);
  public String getTitle();
  public void setDiscounted(boolean value);
  public boolean isAvailable();
  public String getVendor();
  public void setTax(float value);
  public String getVendorCode();
  public void setVendor(String value);
  public int getMinQuantity();
  public String getBarcode();
  public String getSlug();
  public boolean isEnabled();
  public void setNotes(String value);
  public void setCost(float value);
  public boolean isFeatured();
  public int getStockLevel();
  public int getMaxQuantity();
  public int getOrder();
  public String getColor();
  public void setOrder(int value);
  public void setColor(String value);
  public void setMaxQuantity(int value);
  public String getReference();
  public void setReference(String value);
  public String getUnitLabel();
  public String getCategory();
  public float getCost();
  public void setImageFile(String value);
  public void setUnitLabel(String value);
  public void setCategory(String value);
  public void setTag(String value);
  public boolean isDeleted();
}
