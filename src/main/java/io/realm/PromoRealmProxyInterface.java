package io.realm;

import java.util.Date;

/**
 * Accessors the proxy overrides, a getter and a setter per column. The primary key setter
 * (realmSet$nid) works only while the object is created.
 */
public interface PromoRealmProxyInterface {
    public int realmGet$order();
    public void realmSet$order(int value);
    public void realmSet$imagenUrl(String value);
    public void realmSet$lastUpdated(Date value);
    public void realmSet$erroneo(boolean value);
    public Date realmGet$lastUpdated();
    public String realmGet$versionNumber();
    public void realmSet$versionNumber(String value);
    public String realmGet$imagenUrl();
    public String realmGet$nombre();
    public boolean realmGet$erroneo();
    public void realmSet$nombre(String value);
    public String realmGet$promoUrl();
    public String realmGet$fechaCaducidad();
    public void realmSet$fechaCaducidad(String value);
    public int realmGet$participacionTotal();
    public void realmSet$participacionTotal(int value);
    public void realmSet$promoUrl(String value);
    public String realmGet$nid();
}
