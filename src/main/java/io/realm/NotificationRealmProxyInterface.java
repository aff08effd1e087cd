/*
 * Declares accessors with one- and two-letter names. a and b are overloaded by parameter type
 * alone, so a(String), a(int) and a(Date) are distinct setters, and the argument's compile-time
 * type picks which one runs.
 */
package io.realm;

import java.util.Date;

/**
 * Accessors of Notification, one per field: Jb/X link, a()/a(int) order, a(String) and c() body,
 * a(Date) and b() lastUpdated, b(Boolean) and ha() read, c(String) and d() title, g(String) and q()
 * category, i(String) and j() message, w() nid. Realm keeps Notification without a proxy, a
 * column per field.
 */
public interface NotificationRealmProxyInterface {
    public String Jb();
    public void X(String value);
    public int a();
    public void a(int value);
    public void a(String value);
    public void a(Date value);
    public Date b();
    /**
     * Boxed Boolean here and in ha(), so null is a possible value.
     */
    public void b(Boolean value);
    public String c();
    public void c(String value);
    public String d();
    public void g(String value);
    public Boolean ha();
    public void i(String value);
    public String j();
    public String q();
    public String w();
}
