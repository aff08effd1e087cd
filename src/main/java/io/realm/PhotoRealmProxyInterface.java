/*
 * Declares the accessors PhotoRealmProxy overrides, a getter and a setter per field, except that
 * id's only setter is setPhotoKey, which never stores a value.
 */
package io.realm;

public interface PhotoRealmProxyInterface {
  public String getId();
  public void setPhotoKey(String value);
  public byte[] getData();
  public void setData(byte[] value);
  public byte[] getMiniData();
  public void setMiniData(byte[] value);
  public boolean isSelected();
  public void setSelected(boolean value);
  public String getBase64String();
  public void setBase64String(String value);
  public long getOrder();
  public void setOrder(long value);
  public boolean getReintento();
  public void setReintento(boolean value);
}
