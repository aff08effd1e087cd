/*
 * Backs the Coupon model with the Realm table class_Coupon: each overridden accessor reads or
 * writes one of the 23 fields on the Row held by the ProxyState z, picking the column with a long
 * kept in the CouponColumnInfo y. Static helpers set up the table and the schema class when they
 * are absent, check a stored table against the expected fields, and copy a Coupon into a Realm.
 * That copy either creates a row keyed by literalODR or overwrites the row that already has that
 * key. Accessors call ud() first whenever z is unset, so a proxy takes its Realm, row and column
 * info from BaseRealm.c.get() at that moment. equals and hashCode go by Realm path, table name and
 * row index, not by field values.
 */
package io.realm;

import com.garleno.bux.mobile.android.models.CashbackCoupon;
import com.garleno.bux.mobile.android.models.Coupon;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Extends Coupon so a proxy can be handed out wherever a Coupon is expected, and implements
 * CouponRealmProxyInterface, whose methods the copy helpers below call on both source and target
 * by casting; r() is the RealmObjectProxy side, giving other code this proxy's state.
 */
public class CouponRealmProxy extends Coupon implements RealmObjectProxy, CouponRealmProxyInterface {

    /**
     * Holds one long per persisted field, in the same order as the name list in the static block:
     * b holds the value for literalODR, each later letter the next field, and x the value for
     * cashbackCoupons. The constructor fills them from a table, a(ColumnInfo) copies them from
     * another instance and clone() duplicates them.
     */
    static final class CouponColumnInfo extends ColumnInfo
        implements Cloneable {

        /**
         * Column value for literalODR, the key field, read by i(); Hb(String) never writes it.
         */
        public long b;
        /**
         * Column value for versionNumber, read by c() and written by a(String).
         */
        public long c;
        /**
         * Column value for fechaInicio, read by Q() and written by Ga(String).
         */
        public long d;
        /**
         * Column value for fechaCaducidad, read by t() and written by h(String).
         */
        public long e;
        /**
         * Column value for variedades, read by Sa() and written by K(String).
         */
        public long f;
        /**
         * Column value for nombre, read by g() and written by d(String).
         */
        public long g;
        /**
         * Column value for esCuponazo, read by Ba() and written by h(boolean).
         */
        public long h;
        /**
         * Column value for imagenCuponazoUrl, read by C() and written by Y(String).
         */
        public long i;
        /**
         * Column value for descuento, read by lc() and written by o(float).
         */
        public long j;
        /**
         * Column value for puntos, read by u() and written by a(float).
         */
        public long k;
        /**
         * Column value for imagenUrl, read by e() and written by b(String).
         */
        public long l;
        /**
         * Column value for proveedor, read by k() and written by j(String).
         */
        public long m;
        /**
         * Column value for seleccionadosImprimir, read by Kc() and written by g(int).
         */
        public long n;
        /**
         * Column value for seleccionadosReembolso, read by gb() and written by o(int).
         */
        public long o;
        /**
         * Column value for seleccionadosDigitalCoupon, read by mb() and written by h(int).
         */
        public long p;
        /**
         * Column value for cargadoDetail, read by m() and written by c(boolean).
         */
        public long q;
        /**
         * Column value for cargadoInfo, read by l() and written by b(boolean).
         */
        public long r;
        /**
         * Column value for disponiblesConsumidor, read by n() and written by c(int).
         */
        public long s;
        /**
         * Column value for stockDisponible, read by o() and written by b(int).
         */
        public long t;
        /**
         * Column value for order, read by a() and written by a(int).
         */
        public long u;
        /**
         * Column value for lastUpdated, the only Date field, read by b() and written by a(Date).
         */
        public long v;
        /**
         * Column value for erroneo, read by h() and written by a(boolean).
         */
        public long w;
        /**
         * Column value for cashbackCoupons, the list field, passed to z.d().a(...) by both x() and
         * a(RealmList).
         */
        public long x;

        /**
         * Fills every letter field from a(path, table, "Coupon", name) and records the same value
         * under that name in indicesMap; the name strings must match the ones passed to table.a in
         * a(SharedRealm) and the entries of the static list, since the name is all each call
         * receives besides path and table.
         */
        CouponColumnInfo(String path, Table table) {
            // The initial capacity of 23 matches the number of entries put below, one per field.
            Map<String, Long> indicesMap = new HashMap<String, Long>(23);
            this.b = a(path, table, "Coupon", "literalODR");
            indicesMap.put("literalODR", this.b);
            this.c = a(path, table, "Coupon", "versionNumber");
            indicesMap.put("versionNumber", this.c);
            this.d = a(path, table, "Coupon", "fechaInicio");
            indicesMap.put("fechaInicio", this.d);
            this.e = a(path, table, "Coupon", "fechaCaducidad");
            indicesMap.put("fechaCaducidad", this.e);
            this.f = a(path, table, "Coupon", "variedades");
            indicesMap.put("variedades", this.f);
            this.g = a(path, table, "Coupon", "nombre");
            indicesMap.put("nombre", this.g);
            this.h = a(path, table, "Coupon", "esCuponazo");
            indicesMap.put("esCuponazo", this.h);
            this.i = a(path, table, "Coupon", "imagenCuponazoUrl");
            indicesMap.put("imagenCuponazoUrl", this.i);
            this.j = a(path, table, "Coupon", "descuento");
            indicesMap.put("descuento", this.j);
            this.k = a(path, table, "Coupon", "puntos");
            indicesMap.put("puntos", this.k);
            this.l = a(path, table, "Coupon", "imagenUrl");
            indicesMap.put("imagenUrl", this.l);
            this.m = a(path, table, "Coupon", "proveedor");
            indicesMap.put("proveedor", this.m);
            this.n = a(path, table, "Coupon", "seleccionadosImprimir");
            indicesMap.put("seleccionadosImprimir", this.n);
            this.o = a(path, table, "Coupon", "seleccionadosReembolso");
            indicesMap.put("seleccionadosReembolso", this.o);
            this.p = a(path, table, "Coupon", "seleccionadosDigitalCoupon");
            indicesMap.put("seleccionadosDigitalCoupon", this.p);
            this.q = a(path, table, "Coupon", "cargadoDetail");
            indicesMap.put("cargadoDetail", this.q);
            this.r = a(path, table, "Coupon", "cargadoInfo");
            indicesMap.put("cargadoInfo", this.r);
            this.s = a(path, table, "Coupon", "disponiblesConsumidor");
            indicesMap.put("disponiblesConsumidor", this.s);
            this.t = a(path, table, "Coupon", "stockDisponible");
            indicesMap.put("stockDisponible", this.t);
            this.u = a(path, table, "Coupon", "order");
            indicesMap.put("order", this.u);
            this.v = a(path, table, "Coupon", "lastUpdated");
            indicesMap.put("lastUpdated", this.v);
            this.w = a(path, table, "Coupon", "erroneo");
            indicesMap.put("erroneo", this.w);
            this.x = a(path, table, "Coupon", "cashbackCoupons");
            indicesMap.put("cashbackCoupons", this.x);

            // The map is handed over only after all 23 names are in it.
            a(indicesMap);
        }

        /**
         * Copies all 23 letter fields from src and then passes src.b() to a(...), leaving this
         * instance with the same values as src; src must be a CouponColumnInfo, or the cast throws
         * ClassCastException before anything is copied.
         */
        @Override
        public final void a(ColumnInfo src) {
            final CouponColumnInfo srcInfo = (CouponColumnInfo) src;
            this.b = srcInfo.b;
            this.c = srcInfo.c;
            this.d = srcInfo.d;
            this.e = srcInfo.e;
            this.f = srcInfo.f;
            this.g = srcInfo.g;
            this.h = srcInfo.h;
            this.i = srcInfo.i;
            this.j = srcInfo.j;
            this.k = srcInfo.k;
            this.l = srcInfo.l;
            this.m = srcInfo.m;
            this.n = srcInfo.n;
            this.o = srcInfo.o;
            this.p = srcInfo.p;
            this.q = srcInfo.q;
            this.r = srcInfo.r;
            this.s = srcInfo.s;
            this.t = srcInfo.t;
            this.u = srcInfo.u;
            this.v = srcInfo.v;
            this.w = srcInfo.w;
            this.x = srcInfo.x;

            a(srcInfo.b());
        }

        /**
         * Narrows super.clone() to CouponColumnInfo so callers get the letter fields without a
         * cast of their own.
         */
        @Override
        public final CouponColumnInfo clone() {
            return (CouponColumnInfo) super.clone();
        }

    }
    /**
     * Field names in the order of the letter fields b to x, built in the static block and wrapped
     * unmodifiable so the shared list cannot be altered through this reference.
     */
    private static final List<String> x;
    /**
     * Column values that every accessor uses to pick a field on the row; set in ud() from
     * context.c().
     */
    private CouponColumnInfo y;
    /**
     * Per-instance state: z.d() yields the Row the accessors read and write, and z.c() the
     * instance that the list setter casts to Realm and that equals and hashCode ask for a path
     * with t(). It stays null until ud() runs.
     */
    private ProxyState z;
    /**
     * List wrapper for cashbackCoupons, created by the first x() call and handed back by later
     * ones; a(RealmList) writes through the row's link view and never reassigns it.
     */
    private RealmList<CashbackCoupon> A;

    static {
        // Same 23 names and order as the letter fields of CouponColumnInfo and the calls in
        // a(SharedRealm) and a(RealmSchema).
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("literalODR");
        fieldNames.add("versionNumber");
        fieldNames.add("fechaInicio");
        fieldNames.add("fechaCaducidad");
        fieldNames.add("variedades");
        fieldNames.add("nombre");
        fieldNames.add("esCuponazo");
        fieldNames.add("imagenCuponazoUrl");
        fieldNames.add("descuento");
        fieldNames.add("puntos");
        fieldNames.add("imagenUrl");
        fieldNames.add("proveedor");
        fieldNames.add("seleccionadosImprimir");
        fieldNames.add("seleccionadosReembolso");
        fieldNames.add("seleccionadosDigitalCoupon");
        fieldNames.add("cargadoDetail");
        fieldNames.add("cargadoInfo");
        fieldNames.add("disponiblesConsumidor");
        fieldNames.add("stockDisponible");
        fieldNames.add("order");
        fieldNames.add("lastUpdated");
        fieldNames.add("erroneo");
        fieldNames.add("cashbackCoupons");
        x = Collections.unmodifiableList(fieldNames);
    }

    /**
     * z is tested rather than assumed null because any accessor this class overrides, if reached
     * while the Coupon constructor runs, has already called ud(); either way z is set before z.g()
     * is called on it.
     */
    CouponRealmProxy() {
        if (z == null) {
            ud();
        }
        z.g();
    }

    /**
     * Binds this proxy to the object context of the current thread.
     */
    private void ud() {
        // Everything ud() needs comes from this one context object, so a proxy has to be
        // constructed while the context carries its data; b(Realm, Coupon, boolean, Map) calls
        // context.a(realm, table.h(rowIndex), ...) just before new CouponRealmProxy() and
        // context.a() in a finally block right after.
        final BaseRealm.RealmObjectContext context = BaseRealm.c.get();
        // The cast throws ClassCastException if the context carries column info of another model
        // class.
        this.y = (CouponColumnInfo) context.c();
        // The state is created for the Coupon class and this proxy, then receives the remaining
        // four context values through the z.a overloads below.
        this.z = new ProxyState<Coupon>(Coupon.class, this);
        z.a(context.e());
        z.a(context.f());
        z.a(context.b());
        z.a(context.d());
    }

    /**
     * Reads imagenUrl from the Row in z.d() after calling z.c().c(); every getter in this class
     * takes these same steps, preceded by ud() when z is unset, and the String getters return
     * whatever z.d().n gives without a null check of their own.
     */
    @Override
    public String e() {
        if (z == null) {
            ud();
        }
        z.c().c();
        return z.d().n(y.l);
    }

    /**
     * Writes imagenUrl along one of two paths chosen by z.e(). When it is true the setter returns
     * without writing if z.a() is false, and otherwise writes through the Row's table c() with the
     * row index and a trailing true; when it is false, z.c().c() runs first and the write goes
     * straight to the Row. A null str takes a separate call on both paths rather than being passed
     * as a value, and every String setter below has this shape.
     */
    @Override
    public void b(String str) {
        if (z == null) {
            ud();
        }
        if (z.e()) {
            if (!z.a()) {
                return;
            }
            // Fetched once so the same Row supplies both the table and the index for the call
            // below.
            Row row = z.d();
            if (str == null) {
                row.c().a(y.l, row.getIndex(), true);
            } else {
                row.c().a(y.l, row.getIndex(), str, true);
            }
        } else {
            z.c().c();
            if (str == null) {
                z.d().i(y.l);
            } else {
                z.d().setString(y.l, str);
            }
        }
    }

    /**
     * Reads nombre, with the same steps as e().
     */
    @Override
    public String g() {
        if (z == null) {
            ud();
        }
        z.c().c();
        return z.d().n(y.g);
    }

    /**
     * Writes nombre with the two-path shape of b(String), including the separate call when str is
     * null.
     */
    @Override
    public void d(String str) {
        if (z == null) {
            ud();
        }
        if (z.e()) {
            if (!z.a()) {
                return;
            }
            Row row = z.d();
            if (str == null) {
                row.c().a(y.g, row.getIndex(), true);
            } else {
                row.c().a(y.g, row.getIndex(), str, true);
            }
        } else {
            z.c().c();
            if (str == null) {
                z.d().i(y.g);
            } else {
                z.d().setString(y.g, str);
            }
        }
    }

    /**
     * Reads literalODR, the value the copy helpers use to find an existing row or to key a new
     * one.
     */
    @Override
    public String i() {
        if (z == null) {
            ud();
        }
        z.c().c();
        return z.d().n(y.b);
    }

    /**
     * Writes nothing on either path: when z.e() is false it throws RealmException, and when it is
     * true the method simply returns. The key therefore reaches a new row only as the argument to
     * realm.a(Coupon.class, ...) in the copy helper, never through this setter.
     */
    @Override
    public void Hb(String str) {
        if (z == null) {
            ud();
        }
        // The primary key can only be set while the object is being created.
        if (!z.e()) {
            // z.c().c() still runs before the throw, as it does before each plain-path write.
            z.c().c();
            throw new RealmException("Primary key field 'literalODR' cannot be changed after object was created.");
        }
    }

    /**
     * Reads fechaCaducidad; t() pairs with the setter h(String), not with any method named t.
     */
    @Override
    public String t() {
        if (z == null) {
            ud();
        }
        z.c().c();
        return z.d().n(y.e);
    }

    /**
     * Writes fechaCaducidad with the shape of b(String); a null argument to h can only resolve to
     * this overload, since the other two take primitives.
     */
    @Override
    public void h(String str) {
        if (z == null) {
            ud();
        }
        if (z.e()) {
            if (!z.a()) {
                return;
            }
            Row row = z.d();
            if (str == null) {
                row.c().a(y.e, row.getIndex(), true);
            } else {
                row.c().a(y.e, row.getIndex(), str, true);
            }
        } else {
            z.c().c();
            if (str == null) {
                z.d().i(y.e);
            } else {
                z.d().setString(y.e, str);
            }
        }
    }

    /**
     * Reads fechaInicio, with the same steps as e().
     */
    @Override
    public String Q() {
        if (z == null) {
            ud();
        }
        z.c().c();
        return z.d().n(y.d);
    }

    /**
     * Writes fechaInicio with the two-path shape of b(String).
     */
    @Override
    public void Ga(String str) {
        if (z == null) {
            ud();
        }
        if (z.e()) {
            if (!z.a()) {
                return;
            }
            Row row = z.d();
            if (str == null) {
                row.c().a(y.d, row.getIndex(), true);
            } else {
                row.c().a(y.d, row.getIndex(), str, true);
            }
        } else {
            z.c().c();
            if (str == null) {
                z.d().i(y.d);
            } else {
                z.d().setString(y.d, str);
            }
        }
    }

    /**
     * Reads versionNumber; the no-argument c() is this getter, while c(boolean) and c(int) write
     * cargadoDetail and disponiblesConsumidor.
     */
    @Override
    public String c() {
        if (z == null) {
            ud();
        }
        z.c().c();
        return z.d().n(y.c);
    }

    /**
     * Writes versionNumber. The name a is shared with setters for float, boolean, int, Date and
     * RealmList, so a bare null passed to a(...) on this type is ambiguous between the String,
     * Date and RealmList forms and will not compile without a cast.
     */
    @Override
    public void a(String str) {
        if (z == null) {
            ud();
        }
        if (z.e()) {
            if (!z.a()) {
                return;
            }
            Row row = z.d();
            if (str == null) {
                row.c().a(y.c, row.getIndex(), true);
            } else {
                row.c().a(y.c, row.getIndex(), str, true);
            }
        } else {
            z.c().c();
            if (str == null) {
                z.d().i(y.c);
            } else {
                z.d().setString(y.c, str);
            }
        }
    }

    /**
     * Reads variedades, with the same steps as e().
     */
    @Override
    public String Sa() {
        if (z == null) {
            ud();
        }
        z.c().c();
        return z.d().n(y.f);
    }

    /**
     * Writes variedades with the two-path shape of b(String).
     */
    @Override
    public void K(String str) {
        if (z == null) {
            ud();
        }
        if (z.e()) {
            if (!z.a()) {
                return;
            }
            Row row = z.d();
            if (str == null) {
                row.c().a(y.f, row.getIndex(), true);
            } else {
                row.c().a(y.f, row.getIndex(), str, true);
            }
        } else {
            z.c().c();
            if (str == null) {
                z.d().i(y.f);
            } else {
                z.d().setString(y.f, str);
            }
        }
    }

    /**
     * Reads esCuponazo through z.d().b, the boolean read also used by m(), l() and h().
     */
    @Override
    public boolean Ba() {
        if (z == null) {
            ud();
        }
        z.c().c();
        return z.d().b(y.h);
    }

    /**
     * Writes esCuponazo. With a primitive value there is no null branch: the z.e() path passes
     * value to the table call with the trailing true, and the plain path hands it to z.d().a.
     */
    @Override
    public void h(boolean value) {
        if (z == null) {
            ud();
        }
        if (z.e()) {
            if (!z.a()) {
                return;
            }
            Row row = z.d();
            row.c().a(y.h, row.getIndex(), value, true);
        } else {
            z.c().c();
            z.d().a(y.h, value);
        }
    }

    /**
     * Reads proveedor, with the same steps as e().
     */
    @Override
    public String k() {
        if (z == null) {
            ud();
        }
        z.c().c();
        return z.d().n(y.m);
    }

    /**
     * Writes proveedor with the two-path shape of b(String).
     */
    @Override
    public void j(String str) {
        if (z == null) {
            ud();
        }
        if (z.e()) {
            if (!z.a()) {
                return;
            }
            Row row = z.d();
            if (str == null) {
                row.c().a(y.m, row.getIndex(), true);
            } else {
                row.c().a(y.m, row.getIndex(), str, true);
            }
        } else {
            z.c().c();
            if (str == null) {
                z.d().i(y.m);
            } else {
                z.d().setString(y.m, str);
            }
        }
    }

    /**
     * Reads descuento through z.d().m, the float read also used by u().
     */
    @Override
    public float lc() {
        if (z == null) {
            ud();
        }
        z.c().c();
        return z.d().m(y.j);
    }

    /**
     * Writes descuento; o(float) and o(int) differ only by parameter type, so an int argument goes
     * to seleccionadosReembolso instead unless it is cast to float first.
     */
    @Override
    public void o(float f) {
        if (z == null) {
            ud();
        }
        if (z.e()) {
            if (!z.a()) {
                return;
            }
            Row row = z.d();
            row.c().a(y.j, row.getIndex(), f, true);
        } else {
            z.c().c();
            z.d().a(y.j, f);
        }
    }

    /**
     * Reads puntos, with the same float read as lc().
     */
    @Override
    public float u() {
        if (z == null) {
            ud();
        }
        z.c().c();
        return z.d().m(y.k);
    }

    /**
     * Writes puntos; a float argument is needed to reach it, since an int literal resolves to
     * a(int) and writes order.
     */
    @Override
    public void a(float f) {
        if (z == null) {
            ud();
        }
        if (z.e()) {
            if (!z.a()) {
                return;
            }
            Row row = z.d();
            row.c().a(y.k, row.getIndex(), f, true);
        } else {
            z.c().c();
            z.d().a(y.k, f);
        }
    }

    /**
     * Reads imagenCuponazoUrl, with the same steps as e().
     */
    @Override
    public String C() {
        if (z == null) {
            ud();
        }
        z.c().c();
        return z.d().n(y.i);
    }

    /**
     * Writes imagenCuponazoUrl with the two-path shape of b(String).
     */
    @Override
    public void Y(String str) {
        if (z == null) {
            ud();
        }
        if (z.e()) {
            if (!z.a()) {
                return;
            }
            Row row = z.d();
            if (str == null) {
                row.c().a(y.i, row.getIndex(), true);
            } else {
                row.c().a(y.i, row.getIndex(), str, true);
            }
        } else {
            z.c().c();
            if (str == null) {
                z.d().i(y.i);
            } else {
                z.d().setString(y.i, str);
            }
        }
    }

    /**
     * Reads cargadoDetail through the same boolean read as Ba().
     */
    @Override
    public boolean m() {
        if (z == null) {
            ud();
        }
        z.c().c();
        return z.d().b(y.q);
    }

    /**
     * Writes cargadoDetail, using the primitive shape of h(boolean).
     */
    @Override
    public void c(boolean value) {
        if (z == null) {
            ud();
        }
        if (z.e()) {
            if (!z.a()) {
                return;
            }
            Row row = z.d();
            row.c().a(y.q, row.getIndex(), value, true);
        } else {
            z.c().c();
            z.d().a(y.q, value);
        }
    }

    /**
     * Reads cargadoInfo through the same boolean read as Ba().
     */
    @Override
    public boolean l() {
        if (z == null) {
            ud();
        }
        z.c().c();
        return z.d().b(y.r);
    }

    /**
     * Writes cargadoInfo, using the primitive shape of h(boolean).
     */
    @Override
    public void b(boolean value) {
        if (z == null) {
            ud();
        }
        if (z.e()) {
            if (!z.a()) {
                return;
            }
            Row row = z.d();
            row.c().a(y.r, row.getIndex(), value, true);
        } else {
            z.c().c();
            z.d().a(y.r, value);
        }
    }

    /**
     * Reads erroneo; h() with no argument is this getter, separate from the three h setters.
     */
    @Override
    public boolean h() {
        if (z == null) {
            ud();
        }
        z.c().c();
        return z.d().b(y.w);
    }

    /**
     * Writes erroneo, using the primitive shape of h(boolean).
     */
    @Override
    public void a(boolean value) {
        if (z == null) {
            ud();
        }
        if (z.e()) {
            if (!z.a()) {
                return;
            }
            Row row = z.d();
            row.c().a(y.w, row.getIndex(), value, true);
        } else {
            z.c().c();
            z.d().a(y.w, value);
        }
    }

    /**
     * Reads disponiblesConsumidor and narrows it with an (int) cast. If z.d().c yields a long,
     * only its low 32 bits survive: a stored 4294967297 would come back as 1. Every int getter
     * here casts the same way.
     */
    @Override
    public int n() {
        if (z == null) {
            ud();
        }
        z.c().c();
        return (int) z.d().c(y.s);
    }

    /**
     * Writes disponiblesConsumidor. Integer writes use b(...) on both paths, where the boolean and
     * float setters use a(...).
     */
    @Override
    public void c(int i) {
        if (z == null) {
            ud();
        }
        if (z.e()) {
            if (!z.a()) {
                return;
            }
            Row row = z.d();
            row.c().b(y.s, row.getIndex(), i, true);
        } else {
            z.c().c();
            z.d().b(y.s, i);
        }
    }

    /**
     * Reads stockDisponible with the same (int) cast as n().
     */
    @Override
    public int o() {
        if (z == null) {
            ud();
        }
        z.c().c();
        return (int) z.d().c(y.t);
    }

    /**
     * Writes stockDisponible; b(boolean) and b(String) write cargadoInfo and imagenUrl, so the
     * argument type alone decides the field.
     */
    @Override
    public void b(int i) {
        if (z == null) {
            ud();
        }
        if (z.e()) {
            if (!z.a()) {
                return;
            }
            Row row = z.d();
            row.c().b(y.t, row.getIndex(), i, true);
        } else {
            z.c().c();
            z.d().b(y.t, i);
        }
    }

    /**
     * Reads order. Despite the shared name, this getter is unrelated to the static a(...) helpers
     * that take a Realm, SharedRealm or RealmSchema.
     */
    @Override
    public int a() {
        if (z == null) {
            ud();
        }
        z.c().c();
        return (int) z.d().c(y.u);
    }

    /**
     * Writes order; the copy helpers feed it the result of a(), so the value passes through that
     * getter's (int) cast on the way.
     */
    @Override
    public void a(int i) {
        if (z == null) {
            ud();
        }
        if (z.e()) {
            if (!z.a()) {
                return;
            }
            Row row = z.d();
            row.c().b(y.u, row.getIndex(), i, true);
        } else {
            z.c().c();
            z.d().b(y.u, i);
        }
    }

    /**
     * Reads lastUpdated. Unlike the String getters, it checks z.d().e(y.v) first and returns null
     * when that is true, so z.d().d is reached only otherwise.
     */
    @Override
    public Date b() {
        if (z == null) {
            ud();
        }
        z.c().c();
        if (z.d().e(y.v)) {
            return null;
        }
        return z.d().d(y.v);
    }

    /**
     * Writes lastUpdated; as with the String setters, a null date goes through a separate call on
     * both paths, matching the nullable DATE field set up in a(SharedRealm).
     */
    @Override
    public void a(Date date) {
        if (z == null) {
            ud();
        }
        if (z.e()) {
            if (!z.a()) {
                return;
            }
            Row row = z.d();
            if (date == null) {
                row.c().a(y.v, row.getIndex(), true);
            } else {
                row.c().a(y.v, row.getIndex(), date, true);
            }
        } else {
            z.c().c();
            if (date == null) {
                z.d().i(y.v);
            } else {
                z.d().a(y.v, date);
            }
        }
    }

    /**
     * Reads seleccionadosImprimir with the same (int) cast as n().
     */
    @Override
    public int Kc() {
        if (z == null) {
            ud();
        }
        z.c().c();
        return (int) z.d().c(y.n);
    }

    /**
     * Writes seleccionadosImprimir through the integer b(...) calls.
     */
    @Override
    public void g(int i) {
        if (z == null) {
            ud();
        }
        if (z.e()) {
            if (!z.a()) {
                return;
            }
            Row row = z.d();
            row.c().b(y.n, row.getIndex(), i, true);
        } else {
            z.c().c();
            z.d().b(y.n, i);
        }
    }

    /**
     * Reads seleccionadosReembolso with the same (int) cast as n().
     */
    @Override
    public int gb() {
        if (z == null) {
            ud();
        }
        z.c().c();
        return (int) z.d().c(y.o);
    }

    /**
     * Writes seleccionadosReembolso through the integer b(...) calls.
     */
    @Override
    public void o(int i) {
        if (z == null) {
            ud();
        }
        if (z.e()) {
            if (!z.a()) {
                return;
            }
            Row row = z.d();
            row.c().b(y.o, row.getIndex(), i, true);
        } else {
            z.c().c();
            z.d().b(y.o, i);
        }
    }

    /**
     * Reads seleccionadosDigitalCoupon with the same (int) cast as n().
     */
    @Override
    public int mb() {
        if (z == null) {
            ud();
        }
        z.c().c();
        return (int) z.d().c(y.p);
    }

    /**
     * Writes seleccionadosDigitalCoupon through the integer b(...) calls.
     */
    @Override
    public void h(int i) {
        if (z == null) {
            ud();
        }
        if (z.e()) {
            if (!z.a()) {
                return;
            }
            Row row = z.d();
            row.c().b(y.p, row.getIndex(), i, true);
        } else {
            z.c().c();
            z.d().b(y.p, i);
        }
    }

    /**
     * Returns the cashbackCoupons list and never null. The first call wraps the link view from
     * z.d().a(y.x) with z.c() and keeps the result in A, and later calls return A without asking
     * the row again; z.c().c() still runs on every call.
     */
    @Override
    public RealmList<CashbackCoupon> x() {
        if (z == null) {
            ud();
        }
        z.c().c();
        // use the cached value if available
        if (A != null) {
            return A;
        } else {
            LinkView linkView = z.d().a(y.x);
            A = new RealmList<CashbackCoupon>(CashbackCoupon.class, linkView, z.c());
            return A;
        }
    }

    /**
     * Replaces the links of cashbackCoupons. On the z.e() path it returns early when z.a() is
     * false or z.b() contains "cashbackCoupons"; otherwise a list whose d() is false is rebuilt so
     * that each non-null element failing RealmObject.b goes through realm.a(...) first. Both paths
     * then call links.a() and, for a non-null list, append each element's row index in order with
     * links.p(...).
     */
    @Override
    public void a(RealmList<CashbackCoupon> cashbackCoupons) {
        if (z == null) {
            ud();
        }
        if (z.e()) {
            if (!z.a()) {
                return;
            }
            // A match here leaves the row's links untouched, since the method returns before
            // links.a() is reached.
            if (z.b().contains("cashbackCoupons")) {
                return;
            }
            // A null list, or one whose d() is true, skips the rebuild and goes on to the link
            // step unchanged.
            if (cashbackCoupons != null && !cashbackCoupons.d()) {
                Realm realm = (Realm) this.z.c();
                RealmList<CashbackCoupon> original = cashbackCoupons;
                // The caller's list object is not altered; a fresh RealmList collects the elements
                // in their original order.
                cashbackCoupons = new RealmList<CashbackCoupon>();
                for (Iterator<CashbackCoupon> it = original.iterator(); it.hasNext();) {
                    CashbackCoupon item = it.next();
                    // null elements and those passing RealmObject.b are kept as they are.
                    if (item == null || RealmObject.b(item)) {
                        cashbackCoupons.add(item);
                    } else {
                        // realm.a(item) supplies the object stored in place of item.
                        cashbackCoupons.add(realm.a((CashbackCoupon) item));
                    }
                }
            }
        }

        // Runs on both paths, after the optional rebuild, so the link step sees the converted
        // elements.
        z.c().c();
        LinkView links = z.d().a(y.x);
        links.a();
        // A null list ends here, after links.a() has already run.
        if (cashbackCoupons == null) {
            return;
        }
        // Each element must pass RealmObject.b and RealmObject.c and share this proxy's Realm; a
        // failure throws IllegalArgumentException mid-loop, after links.a() and with the earlier
        // elements already passed to links.p.
        for (RealmModel linkedObject : cashbackCoupons) {
            if (!(RealmObject.b(linkedObject) && RealmObject.c(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            RealmObjectProxy linkedObjectProxy = (RealmObjectProxy) linkedObject;
            // Compared by reference with !=, not by path as equals does.
            if (linkedObjectProxy.r().c() != this.z.c()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // The element's row index from r().d() is what gets linked, not the element object
            // itself.
            links.p(linkedObjectProxy.r().d().getIndex());
        }
    }

    /**
     * Returns the class_Coupon table, first setting it up when sharedRealm.c reports it absent; an
     * existing table is returned as is, with no check of its fields, which is the job of
     * a(SharedRealm, boolean).
     */
    public static Table a(SharedRealm sharedRealm) {
        if (!sharedRealm.c("class_Coupon")) {
            Table table = sharedRealm.b("class_Coupon");
            // The trailing flag is true for every STRING field and the DATE field and false for
            // each BOOLEAN, FLOAT and INTEGER one, the same split the validator demands from
            // table.k.
            table.a(RealmFieldType.STRING, "literalODR", true);
            table.a(RealmFieldType.STRING, "versionNumber", true);
            table.a(RealmFieldType.STRING, "fechaInicio", true);
            table.a(RealmFieldType.STRING, "fechaCaducidad", true);
            table.a(RealmFieldType.STRING, "variedades", true);
            table.a(RealmFieldType.STRING, "nombre", true);
            table.a(RealmFieldType.BOOLEAN, "esCuponazo", false);
            table.a(RealmFieldType.STRING, "imagenCuponazoUrl", true);
            table.a(RealmFieldType.FLOAT, "descuento", false);
            table.a(RealmFieldType.FLOAT, "puntos", false);
            table.a(RealmFieldType.STRING, "imagenUrl", true);
            table.a(RealmFieldType.STRING, "proveedor", true);
            table.a(RealmFieldType.INTEGER, "seleccionadosImprimir", false);
            table.a(RealmFieldType.INTEGER, "seleccionadosReembolso", false);
            table.a(RealmFieldType.INTEGER, "seleccionadosDigitalCoupon", false);
            table.a(RealmFieldType.BOOLEAN, "cargadoDetail", false);
            table.a(RealmFieldType.BOOLEAN, "cargadoInfo", false);
            table.a(RealmFieldType.INTEGER, "disponiblesConsumidor", false);
            table.a(RealmFieldType.INTEGER, "stockDisponible", false);
            table.a(RealmFieldType.INTEGER, "order", false);
            table.a(RealmFieldType.DATE, "lastUpdated", true);
            table.a(RealmFieldType.BOOLEAN, "erroneo", false);
            // The list field needs the class_CashbackCoupon table as an argument to table.a, so
            // that table is set up here first when missing.
            if (!sharedRealm.c("class_CashbackCoupon")) {
                CashbackCouponRealmProxy.initTable(sharedRealm);
            }
            table.a(RealmFieldType.LIST, "cashbackCoupons", sharedRealm.b("class_CashbackCoupon"));
            // Both calls name literalODR after all fields are in place; the validator later
            // requires table.f() to equal table.a("literalODR") and table.j(...) to be true for
            // it.
            table.b(table.a("literalODR"));
            table.c("literalODR");
            return table;
        }
        return sharedRealm.b("class_Coupon");
    }

    /**
     * Checks the stored class_Coupon table against the 23 expected fields and returns a
     * CouponColumnInfo for it, throwing RealmMigrationNeededException at the first mismatch. Each
     * field is checked for presence, for its RealmFieldType and for nullability via table.k;
     * literalODR is also checked with table.f() and table.j(...), and the list field against the
     * class_CashbackCoupon table.
     */
    public static CouponColumnInfo a(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.c("class_Coupon")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "The 'Coupon' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.b("class_Coupon");
        final long columnCount = table.d();
        // Worked cases: 22 fields always throws; 25 fields throws unless allowExtraColumns is
        // true, in which case RealmLog records it and the per-field checks run, ignoring the two
        // extra names since only the expected ones are looked up.
        if (columnCount != 23) {
            if (columnCount < 23) {
                throw new RealmMigrationNeededException(sharedRealm.u(), "Field count is less than expected - expected 23 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.a("Field count is more than expected - expected 23 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.u(), "Field count is more than expected - expected 23 but was " + columnCount);
            }
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Every column is collected, so each expected field is found below wherever it sits.
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.e(i), table.f(i));
        }

        // Built before the per-field checks, which read its letter fields for every table.k test
        // and for the list check.
        final CouponColumnInfo columnInfo = new CouponColumnInfo(sharedRealm.u(), table);

        if (!columnTypes.containsKey("literalODR")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'literalODR' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("literalODR") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'literalODR' in existing Realm file.");
        }
        // String and Date fields, literalODR among them, must report true from table.k, while the
        // boolean, float and int fields must report false.
        if (!table.k(columnInfo.b)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "@PrimaryKey field 'literalODR' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        // table.f() has to match the value for literalODR, the same one table.b received in
        // a(SharedRealm).
        if (table.f() != table.a("literalODR")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Primary key not defined for field 'literalODR' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.j(table.a("literalODR"))) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Index not defined for field 'literalODR' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("versionNumber")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'versionNumber' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("versionNumber") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'versionNumber' in existing Realm file.");
        }
        if (!table.k(columnInfo.c)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'versionNumber' is required. Either set @Required to field 'versionNumber' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("fechaInicio")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'fechaInicio' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fechaInicio") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'fechaInicio' in existing Realm file.");
        }
        if (!table.k(columnInfo.d)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'fechaInicio' is required. Either set @Required to field 'fechaInicio' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("fechaCaducidad")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'fechaCaducidad' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fechaCaducidad") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'fechaCaducidad' in existing Realm file.");
        }
        if (!table.k(columnInfo.e)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'fechaCaducidad' is required. Either set @Required to field 'fechaCaducidad' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("variedades")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'variedades' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("variedades") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'variedades' in existing Realm file.");
        }
        if (!table.k(columnInfo.f)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'variedades' is required. Either set @Required to field 'variedades' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("nombre")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'nombre' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("nombre") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'nombre' in existing Realm file.");
        }
        if (!table.k(columnInfo.g)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'nombre' is required. Either set @Required to field 'nombre' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("esCuponazo")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'esCuponazo' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("esCuponazo") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'boolean' for field 'esCuponazo' in existing Realm file.");
        }
        if (table.k(columnInfo.h)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'esCuponazo' does support null values in the existing Realm file. Use corresponding boxed type for field 'esCuponazo' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("imagenCuponazoUrl")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'imagenCuponazoUrl' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("imagenCuponazoUrl") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'imagenCuponazoUrl' in existing Realm file.");
        }
        if (!table.k(columnInfo.i)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'imagenCuponazoUrl' is required. Either set @Required to field 'imagenCuponazoUrl' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("descuento")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'descuento' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("descuento") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'float' for field 'descuento' in existing Realm file.");
        }
        if (table.k(columnInfo.j)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'descuento' does support null values in the existing Realm file. Use corresponding boxed type for field 'descuento' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("puntos")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'puntos' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("puntos") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'float' for field 'puntos' in existing Realm file.");
        }
        if (table.k(columnInfo.k)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'puntos' does support null values in the existing Realm file. Use corresponding boxed type for field 'puntos' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("imagenUrl")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'imagenUrl' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("imagenUrl") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'imagenUrl' in existing Realm file.");
        }
        if (!table.k(columnInfo.l)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'imagenUrl' is required. Either set @Required to field 'imagenUrl' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("proveedor")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'proveedor' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("proveedor") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'proveedor' in existing Realm file.");
        }
        if (!table.k(columnInfo.m)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'proveedor' is required. Either set @Required to field 'proveedor' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("seleccionadosImprimir")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'seleccionadosImprimir' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("seleccionadosImprimir") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'int' for field 'seleccionadosImprimir' in existing Realm file.");
        }
        if (table.k(columnInfo.n)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'seleccionadosImprimir' does support null values in the existing Realm file. Use corresponding boxed type for field 'seleccionadosImprimir' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("seleccionadosReembolso")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'seleccionadosReembolso' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("seleccionadosReembolso") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'int' for field 'seleccionadosReembolso' in existing Realm file.");
        }
        if (table.k(columnInfo.o)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'seleccionadosReembolso' does support null values in the existing Realm file. Use corresponding boxed type for field 'seleccionadosReembolso' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("seleccionadosDigitalCoupon")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'seleccionadosDigitalCoupon' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("seleccionadosDigitalCoupon") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'int' for field 'seleccionadosDigitalCoupon' in existing Realm file.");
        }
        if (table.k(columnInfo.p)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'seleccionadosDigitalCoupon' does support null values in the existing Realm file. Use corresponding boxed type for field 'seleccionadosDigitalCoupon' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("cargadoDetail")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'cargadoDetail' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("cargadoDetail") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'boolean' for field 'cargadoDetail' in existing Realm file.");
        }
        if (table.k(columnInfo.q)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'cargadoDetail' does support null values in the existing Realm file. Use corresponding boxed type for field 'cargadoDetail' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("cargadoInfo")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'cargadoInfo' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("cargadoInfo") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'boolean' for field 'cargadoInfo' in existing Realm file.");
        }
        if (table.k(columnInfo.r)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'cargadoInfo' does support null values in the existing Realm file. Use corresponding boxed type for field 'cargadoInfo' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("disponiblesConsumidor")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'disponiblesConsumidor' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("disponiblesConsumidor") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'int' for field 'disponiblesConsumidor' in existing Realm file.");
        }
        if (table.k(columnInfo.s)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'disponiblesConsumidor' does support null values in the existing Realm file. Use corresponding boxed type for field 'disponiblesConsumidor' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("stockDisponible")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'stockDisponible' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("stockDisponible") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'int' for field 'stockDisponible' in existing Realm file.");
        }
        if (table.k(columnInfo.t)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'stockDisponible' does support null values in the existing Realm file. Use corresponding boxed type for field 'stockDisponible' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("order")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'order' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("order") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'int' for field 'order' in existing Realm file.");
        }
        if (table.k(columnInfo.u)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'order' does support null values in the existing Realm file. Use corresponding boxed type for field 'order' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("lastUpdated")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'lastUpdated' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("lastUpdated") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'Date' for field 'lastUpdated' in existing Realm file.");
        }
        if (!table.k(columnInfo.v)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'lastUpdated' is required. Either set @Required to field 'lastUpdated' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("erroneo")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'erroneo' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("erroneo") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'boolean' for field 'erroneo' in existing Realm file.");
        }
        if (table.k(columnInfo.w)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'erroneo' does support null values in the existing Realm file. Use corresponding boxed type for field 'erroneo' or migrate using RealmObjectSchema.setNullable().");
        }
        // The list field is checked for type LIST, then for the presence of class_CashbackCoupon,
        // and last for table.g(columnInfo.x).a(cashbackCouponTable) being true.
        if (!columnTypes.containsKey("cashbackCoupons")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'cashbackCoupons'");
        }
        if (columnTypes.get("cashbackCoupons") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'CashbackCoupon' for field 'cashbackCoupons'");
        }
        if (!sharedRealm.c("class_CashbackCoupon")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing class 'class_CashbackCoupon' for field 'cashbackCoupons'");
        }
        Table cashbackCouponTable = sharedRealm.b("class_CashbackCoupon");
        if (!table.g(columnInfo.x).a(cashbackCouponTable)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid RealmList type for field 'cashbackCoupons': '" + table.g(columnInfo.x).e() + "' expected - was '" + cashbackCouponTable.e() + "'");
        }

        // Reached only when every check above has passed.
        return columnInfo;
    }

    /**
     * Name under which a(SharedRealm) sets up the table and the validator looks it up.
     */
    public static String td() {
        return "class_Coupon";
    }

    /**
     * Schema-side counterpart of a(SharedRealm): adds the Coupon class with one Property per field
     * only when realmSchema.a reports it absent, and otherwise returns the existing class
     * unchanged.
     */
    public static RealmObjectSchema a(RealmSchema realmSchema) {
        if (!realmSchema.a("Coupon")) {
            RealmObjectSchema realmObjectSchema = realmSchema.b("Coupon");
            // literalODR alone gets Property.a and Property.c rather than their negations;
            // boolean, float and int properties get Property.b, and String and Date ones
            // !Property.b, the split a(SharedRealm) uses for its flags.
            realmObjectSchema.a(new Property("literalODR", RealmFieldType.STRING, Property.a, Property.c, !Property.b));
            realmObjectSchema.a(new Property("versionNumber", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("fechaInicio", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("fechaCaducidad", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("variedades", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("nombre", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("esCuponazo", RealmFieldType.BOOLEAN, !Property.a, !Property.c, Property.b));
            realmObjectSchema.a(new Property("imagenCuponazoUrl", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("descuento", RealmFieldType.FLOAT, !Property.a, !Property.c, Property.b));
            realmObjectSchema.a(new Property("puntos", RealmFieldType.FLOAT, !Property.a, !Property.c, Property.b));
            realmObjectSchema.a(new Property("imagenUrl", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("proveedor", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("seleccionadosImprimir", RealmFieldType.INTEGER, !Property.a, !Property.c, Property.b));
            realmObjectSchema.a(new Property("seleccionadosReembolso", RealmFieldType.INTEGER, !Property.a, !Property.c, Property.b));
            realmObjectSchema.a(new Property("seleccionadosDigitalCoupon", RealmFieldType.INTEGER, !Property.a, !Property.c, Property.b));
            realmObjectSchema.a(new Property("cargadoDetail", RealmFieldType.BOOLEAN, !Property.a, !Property.c, Property.b));
            realmObjectSchema.a(new Property("cargadoInfo", RealmFieldType.BOOLEAN, !Property.a, !Property.c, Property.b));
            realmObjectSchema.a(new Property("disponiblesConsumidor", RealmFieldType.INTEGER, !Property.a, !Property.c, Property.b));
            realmObjectSchema.a(new Property("stockDisponible", RealmFieldType.INTEGER, !Property.a, !Property.c, Property.b));
            realmObjectSchema.a(new Property("order", RealmFieldType.INTEGER, !Property.a, !Property.c, Property.b));
            realmObjectSchema.a(new Property("lastUpdated", RealmFieldType.DATE, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("erroneo", RealmFieldType.BOOLEAN, !Property.a, !Property.c, Property.b));
            // The list property needs the CashbackCoupon class from realmSchema.c, so that class
            // is created first when missing.
            if (!realmSchema.a("CashbackCoupon")) {
                CashbackCouponRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.a(new Property("cashbackCoupons", RealmFieldType.LIST, realmSchema.c("CashbackCoupon")));
            return realmObjectSchema;
        }
        return realmSchema.c("Coupon");
    }

    /**
     * Entry point for putting a Coupon into realm. In order it rejects a proxy whose Realm has a
     * different d, returns unchanged a proxy already in a Realm with the same t(), returns any
     * copy already in cache, and then, with update set, looks up the row with the same literalODR.
     * A found row is overwritten by a(Realm, Coupon, Coupon, Map); anything else goes to a(Realm,
     * Coupon, boolean, Map) to create a row.
     */
    @SuppressWarnings("cast")
    public static Coupon b(Realm realm, Coupon object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy objectProxy = (RealmObjectProxy) object;
            // A proxy whose r().c() is null passes both this check and the next one.
            if (objectProxy.r().c() != null && objectProxy.r().c().d != realm.d) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
        }
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy objectProxy = (RealmObjectProxy) object;
            if (objectProxy.r().c() != null && objectProxy.r().c().t().equals(realm.t())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.c.get();
        RealmObjectProxy alreadyCachedObject = cache.get(object);
        if (alreadyCachedObject != null) {
            return (Coupon) alreadyCachedObject;
        }
        CouponRealmProxy realmObject = null;
        if (update) {
            Table table = realm.a(Coupon.class);
            long pkColumnIndex = table.f();
            String value = ((CouponRealmProxyInterface) object).i();
            // A null key goes to table.c(pkColumnIndex) and any other to table.a(pkColumnIndex,
            // value); -1 means no match and turns update off. Example: key "A1" with no such row
            // gives -1, so the call ends in a(realm, object, false, cache).
            long rowIndex = value == null ? table.c(pkColumnIndex) : table.a(pkColumnIndex, value);
            if (rowIndex != -1L) {
                try {
                    // The constructor runs between context.a(...) and context.a() and reads the
                    // context in ud(); the finally block makes the second call even when
                    // construction throws.
                    context.a(realm, table.h(rowIndex), realm.g.a(Coupon.class), false, Collections.<String>emptyList());
                    realmObject = new CouponRealmProxy();
                    // Cached under the source before any field is copied, so another lookup of the
                    // same source in this cache returns this proxy.
                    cache.put(object, realmObject);
                } finally {
                    context.a();
                }
            } else {
                update = false;
            }
        }

        // update is still true only when a row was found above, so realmObject is non-null in this
        // branch.
        if (update) {
            a(realm, realmObject, object, cache);
            return realmObject;
        } else {
            // update is false here, so the creating helper receives false and passes it on to the
            // cashbackCoupons copies.
            return a(realm, object, update, cache);
        }
    }

    /**
     * Creates a row keyed by newObject's i() through realm.a(...) and copies the other 21 scalar
     * fields and the cashbackCoupons list into it; a source already in cache returns its copy
     * instead, so no second row is made for it.
     */
    public static Coupon a(Realm realm, Coupon newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Coupon) cachedRealmObject;
        }

        Coupon realmObject = realm.a(Coupon.class, ((CouponRealmProxyInterface) newObject).i(), false, Collections.<String>emptyList());
        // realmObject goes into the cache before any field or list element is copied. A later
        // lookup of newObject in the same cache, including one made by the nested
        // CashbackCouponRealmProxy.copyOrUpdate calls, then returns this object instead of reaching realm.a
        // again. The overloads below pick the column by parameter type: h(String) writes
        // fechaCaducidad, h(boolean) esCuponazo and h(int) seleccionadosDigitalCoupon. Pairing a
        // setter with a getter of another type silently writes a different column.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((CouponRealmProxyInterface) realmObject).a(((CouponRealmProxyInterface) newObject).c());
        ((CouponRealmProxyInterface) realmObject).Ga(((CouponRealmProxyInterface) newObject).Q());
        ((CouponRealmProxyInterface) realmObject).h(((CouponRealmProxyInterface) newObject).t());
        ((CouponRealmProxyInterface) realmObject).K(((CouponRealmProxyInterface) newObject).Sa());
        ((CouponRealmProxyInterface) realmObject).d(((CouponRealmProxyInterface) newObject).g());
        ((CouponRealmProxyInterface) realmObject).h(((CouponRealmProxyInterface) newObject).Ba());
        ((CouponRealmProxyInterface) realmObject).Y(((CouponRealmProxyInterface) newObject).C());
        ((CouponRealmProxyInterface) realmObject).o(((CouponRealmProxyInterface) newObject).lc());
        ((CouponRealmProxyInterface) realmObject).a(((CouponRealmProxyInterface) newObject).u());
        ((CouponRealmProxyInterface) realmObject).b(((CouponRealmProxyInterface) newObject).e());
        ((CouponRealmProxyInterface) realmObject).j(((CouponRealmProxyInterface) newObject).k());
        ((CouponRealmProxyInterface) realmObject).g(((CouponRealmProxyInterface) newObject).Kc());
        ((CouponRealmProxyInterface) realmObject).o(((CouponRealmProxyInterface) newObject).gb());
        ((CouponRealmProxyInterface) realmObject).h(((CouponRealmProxyInterface) newObject).mb());
        ((CouponRealmProxyInterface) realmObject).c(((CouponRealmProxyInterface) newObject).m());
        ((CouponRealmProxyInterface) realmObject).b(((CouponRealmProxyInterface) newObject).l());
        ((CouponRealmProxyInterface) realmObject).c(((CouponRealmProxyInterface) newObject).n());
        ((CouponRealmProxyInterface) realmObject).b(((CouponRealmProxyInterface) newObject).o());
        ((CouponRealmProxyInterface) realmObject).a(((CouponRealmProxyInterface) newObject).a());
        ((CouponRealmProxyInterface) realmObject).a(((CouponRealmProxyInterface) newObject).b());
        ((CouponRealmProxyInterface) realmObject).a(((CouponRealmProxyInterface) newObject).h());

        {
            // A null source list copies nothing. Otherwise elements are appended in source order,
            // each taken from cache if already copied or else copied by
            // CashbackCouponRealmProxy.copyOrUpdate with this call's update flag.
            RealmList<CashbackCoupon> cashbackCouponsList = ((CouponRealmProxyInterface) newObject).x();
            if (cashbackCouponsList != null) {
                RealmList<CashbackCoupon> cashbackCouponsRealmList = ((CouponRealmProxyInterface) realmObject).x();
                for (int i = 0; i < cashbackCouponsList.size(); i++) {
                    CashbackCoupon cashbackCouponsItem = (CashbackCoupon) cache.get(cashbackCouponsList.get(i));
                    if (cashbackCouponsItem != null) {
                        cashbackCouponsRealmList.add(cashbackCouponsItem);
                    } else {
                        cashbackCouponsRealmList.add(CashbackCouponRealmProxy.copyOrUpdate(realm, (CashbackCoupon) cashbackCouponsList.get(i), update, cache));
                    }
                }
            }
        }
        return realmObject;
    }

    /**
     * Overwrites the 21 scalar fields of the existing realmObject with newObject's values and
     * rebuilds its cashbackCoupons list. literalODR is not copied: the row was found by that key
     * in b(...), and Hb(String) would not change it anyway.
     */
    static Coupon a(Realm realm, Coupon realmObject, Coupon newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((CouponRealmProxyInterface) realmObject).a(((CouponRealmProxyInterface) newObject).c());
        ((CouponRealmProxyInterface) realmObject).Ga(((CouponRealmProxyInterface) newObject).Q());
        ((CouponRealmProxyInterface) realmObject).h(((CouponRealmProxyInterface) newObject).t());
        ((CouponRealmProxyInterface) realmObject).K(((CouponRealmProxyInterface) newObject).Sa());
        ((CouponRealmProxyInterface) realmObject).d(((CouponRealmProxyInterface) newObject).g());
        ((CouponRealmProxyInterface) realmObject).h(((CouponRealmProxyInterface) newObject).Ba());
        ((CouponRealmProxyInterface) realmObject).Y(((CouponRealmProxyInterface) newObject).C());
        ((CouponRealmProxyInterface) realmObject).o(((CouponRealmProxyInterface) newObject).lc());
        ((CouponRealmProxyInterface) realmObject).a(((CouponRealmProxyInterface) newObject).u());
        ((CouponRealmProxyInterface) realmObject).b(((CouponRealmProxyInterface) newObject).e());
        ((CouponRealmProxyInterface) realmObject).j(((CouponRealmProxyInterface) newObject).k());
        ((CouponRealmProxyInterface) realmObject).g(((CouponRealmProxyInterface) newObject).Kc());
        ((CouponRealmProxyInterface) realmObject).o(((CouponRealmProxyInterface) newObject).gb());
        ((CouponRealmProxyInterface) realmObject).h(((CouponRealmProxyInterface) newObject).mb());
        ((CouponRealmProxyInterface) realmObject).c(((CouponRealmProxyInterface) newObject).m());
        ((CouponRealmProxyInterface) realmObject).b(((CouponRealmProxyInterface) newObject).l());
        ((CouponRealmProxyInterface) realmObject).c(((CouponRealmProxyInterface) newObject).n());
        ((CouponRealmProxyInterface) realmObject).b(((CouponRealmProxyInterface) newObject).o());
        ((CouponRealmProxyInterface) realmObject).a(((CouponRealmProxyInterface) newObject).a());
        ((CouponRealmProxyInterface) realmObject).a(((CouponRealmProxyInterface) newObject).b());
        ((CouponRealmProxyInterface) realmObject).a(((CouponRealmProxyInterface) newObject).h());

        {
            RealmList<CashbackCoupon> cashbackCouponsList = ((CouponRealmProxyInterface) newObject).x();
            RealmList<CashbackCoupon> cashbackCouponsRealmList = ((CouponRealmProxyInterface) realmObject).x();
            // Cleared before the null test, so a null source list leaves the stored list empty: a
            // row holding three links and a null source ends with zero.
            cashbackCouponsRealmList.clear();
            if (cashbackCouponsList != null) {
                for (int i = 0; i < cashbackCouponsList.size(); i++) {
                    CashbackCoupon cashbackCouponsItem = (CashbackCoupon) cache.get(cashbackCouponsList.get(i));
                    if (cashbackCouponsItem != null) {
                        cashbackCouponsRealmList.add(cashbackCouponsItem);
                    } else {
                        // Unlike the creating helper, elements missing from cache are copied with
                        // update fixed at true rather than a passed-in flag.
                        cashbackCouponsRealmList.add(CashbackCouponRealmProxy.copyOrUpdate(realm, (CashbackCoupon) cashbackCouponsList.get(i), true, cache));
                    }
                }
            }
        }
        return realmObject;
    }

    /**
     * Returns "Invalid object" when RealmObject.c(this) is false; otherwise prints every field in
     * schema order as {name:value} inside "Coupon = [...]", writing "null" for null Strings and
     * the Date and only the size for the list, e.g. RealmList<CashbackCoupon>[3] for three links.
     * Each nullable getter runs twice, once for the test and once to append.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        if (!RealmObject.c(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Coupon = [");
        stringBuilder.append("{literalODR:");
        stringBuilder.append(i() != null ? i() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{versionNumber:");
        stringBuilder.append(c() != null ? c() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fechaInicio:");
        stringBuilder.append(Q() != null ? Q() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fechaCaducidad:");
        stringBuilder.append(t() != null ? t() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{variedades:");
        stringBuilder.append(Sa() != null ? Sa() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{nombre:");
        stringBuilder.append(g() != null ? g() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{esCuponazo:");
        stringBuilder.append(Ba());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{imagenCuponazoUrl:");
        stringBuilder.append(C() != null ? C() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{descuento:");
        stringBuilder.append(lc());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{puntos:");
        stringBuilder.append(u());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{imagenUrl:");
        stringBuilder.append(e() != null ? e() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{proveedor:");
        stringBuilder.append(k() != null ? k() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{seleccionadosImprimir:");
        stringBuilder.append(Kc());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{seleccionadosReembolso:");
        stringBuilder.append(gb());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{seleccionadosDigitalCoupon:");
        stringBuilder.append(mb());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cargadoDetail:");
        stringBuilder.append(m());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cargadoInfo:");
        stringBuilder.append(l());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{disponiblesConsumidor:");
        stringBuilder.append(n());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{stockDisponible:");
        stringBuilder.append(o());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{order:");
        stringBuilder.append(a());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastUpdated:");
        // The (Object) cast gives the conditional a type that append(Object) accepts for both the
        // Date and the string "null".
        stringBuilder.append(b() != null ? (Object) b() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{erroneo:");
        stringBuilder.append(h());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cashbackCoupons:");
        // Only size() is printed, so the linked objects' own toString is never called.
        stringBuilder.append("RealmList<CashbackCoupon>[").append(x().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Returns z directly, without the null check the accessors make; the constructor has already
     * set it through ud(). The list setter and the copy helper call this on other proxies to reach
     * their Realm and row.
     */
    @Override
    public ProxyState r() {
        return z;
    }

    /**
     * Combines Realm path, table name and row index, starting from 17 and multiplying by 31 at
     * each step; the index is folded into an int by XOR of its two 32-bit halves, so row 5
     * contributes 5 and row 4294967296 contributes 1. Proxies that equals accepts share all three
     * inputs and so the same hash.
     */
    @Override
    public int hashCode() {
        String realmName = z.c().t();
        String tableName = z.d().c().e();
        long rowIndex = z.d().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two objects are equal when both are exactly CouponRealmProxy and have the same Realm path,
     * table name and row index; field values are not compared, so a plain Coupon never equals a
     * proxy and two rows with identical data are still different.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (CouponRealmProxy.class != o.getClass()) return false;

        CouponRealmProxy aCoupon = (CouponRealmProxy)o;

        String path = z.c().t();
        String otherPath = aCoupon.z.c().t();
        // Null-safe: two null paths count as equal, one null and one not as different.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = z.d().c().e();
        String otherTableName = aCoupon.z.d().c().e();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Reached only when path and table name match, so the row index alone decides the result.
        if (z.d().getIndex() != aCoupon.z.d().getIndex()) return false;

        return true;
    }

}
