package io.realm;

import com.garleno.bux.mobile.android.models.CashbackCoupon;

import java.util.Date;

/**
 * Accessors the proxy overrides, a getter and a setter per column (in column order: literalODR,
 * versionNumber, fechaInicio, fechaCaducidad, variedades, nombre, esCuponazo, imagenCuponazoUrl,
 * descuento, puntos, imagenUrl, proveedor, seleccionadosImprimir, seleccionadosReembolso,
 * seleccionadosDigitalCoupon, cargadoDetail, cargadoInfo, disponiblesConsumidor, stockDisponible,
 * order, lastUpdated, erroneo, cashbackCoupons). The primary key setter Hb works only while the
 * object is created.
 */
public interface CouponRealmProxyInterface {
    public String i();
    public void Hb(String value);
    public String c();
    public void a(String value);
    public String Q();
    public void Ga(String value);
    public String t();
    public void h(String value);
    public String Sa();
    public void K(String value);
    public String g();
    public void d(String value);
    public boolean Ba();
    public void h(boolean value);
    public String C();
    public void Y(String value);
    public float lc();
    public void o(float value);
    public float u();
    public void a(float value);
    public String e();
    public void b(String value);
    public String k();
    public void j(String value);
    public int Kc();
    public void g(int value);
    public int gb();
    public void o(int value);
    public int mb();
    public void h(int value);
    public boolean m();
    public void c(boolean value);
    public boolean l();
    public void b(boolean value);
    public int n();
    public void c(int value);
    public int o();
    public void b(int value);
    public int a();
    public void a(int value);
    public Date b();
    public void a(Date value);
    public boolean h();
    public void a(boolean value);
    public RealmList<CashbackCoupon> x();
    public void a(RealmList<CashbackCoupon> value);
}
