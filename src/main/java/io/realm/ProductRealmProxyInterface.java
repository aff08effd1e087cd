/*
 * Declares methods with one- and two-letter names in two shapes: no-argument methods returning
 * String, float, int, boolean, Date or RealmList<ProductCategory>, and void methods taking a
 * single String, float, int, boolean or Date. Several names are overloaded by parameter type
 * alone; a, for instance, takes float, int, String, Date or boolean. A few names, such as c, l and
 * u, appear in both shapes, and Java tells these apart by their parameter lists. An implementing
 * class must supply each overload separately.
 */
package io.realm;

import com.garleno.bux.mobile.android.models.ProductCategory;

import java.util.Date;

/**
 * Accessors of Product, one getter and one setter per field. Realm keeps Product without a proxy, a
 * column per field.
 */
public interface ProductRealmProxyInterface {
  public String A();
  public float B();
  public int Bb();
  public String Bc();
  public RealmList<ProductCategory> Ea();
  public String Eb();
  public void F(String value);
  public String Gb();
  public float Ha();
  public String Nb();
  public void Pa(String value);
  public float Qa();
  public String Qc();
  public float Tb();
  public String Ua();
  public int a();
  public void a(float value);
  public void a(int value);
  public void a(String value);
  public void a(Date value);
  public void a(boolean value);
  public Date b();
  public void b(int value);
  public void b(String value);
  public void b(boolean value);
  public String c();
  public void c(float value);
  public void c(int value);
  public void c(boolean value);
  public void ca(String value);
  public void cb(String value);
  public void d(String value);
  public void db(String value);
  public String e();
  public void e(String value);
  public void f(float value);
  public void f(int value);
  public String g();
  public void g(boolean value);
  public boolean h();
  public String i();
  public void i(float value);
  public String ic();
  public void j(String value);
  public int ja();
  public String k();
  public String kb();
  public void l(float value);
  public void l(String value);
  public boolean l();
  public boolean m();
  public int n();
  public int o();
  public int oc();
  public String p();
  public void p(int value);
  public void pb(String value);
  public void q(int value);
  public String rb();
  public void sa(String value);
  public String ta();
  public String tc();
  public float u();
  public void u(String value);
  public void ua(String value);
  public void ub(String value);
  public void v(String value);
  public boolean vb();
}
