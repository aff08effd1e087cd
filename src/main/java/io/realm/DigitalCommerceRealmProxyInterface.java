/*
 * Declares the accessors that the proxy implements for the six persisted fields: literalCommerce
 * has only a getter, and each of the other five has a getter and a setter.
 */
package io.realm;

import java.util.Date;

public interface DigitalCommerceRealmProxyInterface {
    public int realmGet$literalCommerce();
    public int realmGet$externalCommerceId();
    public void realmSet$externalCommerceId(int value);
    public String realmGet$descCommerce();
    public void realmSet$descCommerce(String value);
    public String realmGet$lowResCommerceLogo();
    public void realmSet$lowResCommerceLogo(String value);
    public Date realmGet$lastUpdated();
    public void realmSet$lastUpdated(Date value);
    public int realmGet$order();
    public void realmSet$order(int value);
}
