/*
 * Maps CashbackCoupon onto the Realm table "class_CashbackCoupon", which has four columns: a
 * string primary key id, an int unidades, and links cashbackTrade and coupon to the CashbackTrade
 * and Coupon tables. Static methods build the schema and the table, check an existing table
 * against that layout and return its column indices, and copy objects into a Realm. Instances are
 * proxies whose accessors read and write one row through a ProxyState, which is filled from the
 * context that BaseRealm.c.get() returns and uses indices kept in a CashbackCouponColumnInfo.
 * copyOrUpdate, copy and update pass one cache map along, so an object reached twice maps to one
 * result.
 */
package io.realm;

import com.garleno.bux.mobile.android.models.CashbackCoupon;
import com.garleno.bux.mobile.android.models.CashbackTrade;
import com.garleno.bux.mobile.android.models.Coupon;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CashbackCouponRealmProxy extends CashbackCoupon
        implements RealmObjectProxy, CashbackCouponRealmProxyInterface {

    /**
     * Holds the column index of each of the four fields, read by every accessor of the proxy. For
     * each field name the constructor stores the long returned by a(path, table, "CashbackCoupon",
     * name) and also puts it in a four-entry map keyed by name, which it passes to a(Map) at the
     * end.
     */
    static final class CashbackCouponColumnInfo extends ColumnInfo
            implements Cloneable {

        public long idIndex;
        public long unidadesIndex;
        public long cashbackTradeIndex;
        public long couponIndex;

        CashbackCouponColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<>(4);
            this.idIndex = a(path, table, "CashbackCoupon", "id");
            indicesMap.put("id", this.idIndex);
            this.unidadesIndex = a(path, table, "CashbackCoupon", "unidades");
            indicesMap.put("unidades", this.unidadesIndex);
            this.cashbackTradeIndex = a(path, table, "CashbackCoupon", "cashbackTrade");
            indicesMap.put("cashbackTrade", this.cashbackTradeIndex);
            this.couponIndex = a(path, table, "CashbackCoupon", "coupon");
            indicesMap.put("coupon", this.couponIndex);
            a(indicesMap);
        }

        // Copies the column indices from another column info of the same class.
        @Override
        public final void a(ColumnInfo other) {
            // The cast makes this throw ClassCastException when other was built for another class;
            // after the four indices it also carries over otherInfo.b() through a(...).
            final CashbackCouponColumnInfo otherInfo = (CashbackCouponColumnInfo) other;
            this.idIndex = otherInfo.idIndex;
            this.unidadesIndex = otherInfo.unidadesIndex;
            this.cashbackTradeIndex = otherInfo.cashbackTradeIndex;
            this.couponIndex = otherInfo.couponIndex;
            a(otherInfo.b());
        }

        @Override
        public final CashbackCouponColumnInfo clone() {
            return (CashbackCouponColumnInfo) super.clone();
        }
    }

    /**
     * The four field names, in the same order that initTable creates the columns; the list is
     * unmodifiable, so adding or removing throws UnsupportedOperationException.
     */
    private static final List<String> FIELD_NAMES;

    static {
        List<String> fieldNames = new ArrayList<>();
        fieldNames.add("id");
        fieldNames.add("unidades");
        fieldNames.add("cashbackTrade");
        fieldNames.add("coupon");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    private CashbackCouponColumnInfo columnInfo;
    private ProxyState<CashbackCoupon> proxyState;

    /**
     * Package-private; copyOrUpdate builds it only after objectContext.a(...) has loaded the row
     * and column info and before objectContext.a() in its finally block, so initialize reads the
     * values meant for this object. The null check skips a second initialize if an accessor
     * already ran one while the superclass constructor was executing.
     */
    CashbackCouponRealmProxy() {
        if (proxyState == null) {
            initialize();
        }
        proxyState.g();
    }

    /**
     * Takes the column info and four values from the context and hands them to a fresh ProxyState
     * bound to this object. Accessors call it while proxyState is still null, which covers calls
     * made during CashbackCoupon's constructor; columnInfo and proxyState have no initializers, so
     * values set then survive into this constructor.
     */
    private void initialize() {
        final BaseRealm.RealmObjectContext context = BaseRealm.c.get();
        columnInfo = (CashbackCouponColumnInfo) context.c();
        proxyState = new ProxyState<>(CashbackCoupon.class, this);
        proxyState.a(context.e());
        proxyState.a(context.f());
        proxyState.a(context.b());
        proxyState.a(context.d());
    }

    @Override
    public ProxyState<?> r() {
        return proxyState;
    }

    @Override
    public String getId() {
        if (proxyState == null) {
            initialize();
        }
        // Like every getter here, calls proxyState.c().c() before reading, then reads the string
        // at idIndex of row proxyState.d().
        proxyState.c().c();
        return proxyState.d().n(columnInfo.idIndex);
    }

    @Override
    public void setId(String value) {
        if (proxyState == null) {
            initialize();
        }
        // The primary key cannot be changed on a managed object.
        if (!proxyState.e()) {
            proxyState.c().c();
            throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
        }
    }

    @Override
    public int getUnidades() {
        if (proxyState == null) {
            initialize();
        }
        proxyState.c().c();
        // The cell is read as a long and cast, so a stored value outside the int range comes back
        // as its low 32 bits, e.g. 4294967297 becomes 1.
        return (int) proxyState.d().c(columnInfo.unidadesIndex);
    }

    @Override
    public void setUnidades(int value) {
        if (proxyState == null) {
            initialize();
        }
        // There are two write paths. When e() is true the write goes through the row's table with
        // b(index, rowIndex, value, true), and it is dropped entirely if proxyState.a() is false.
        // Otherwise it sets the row cell directly after proxyState.c().c().
        if (proxyState.e()) {
            if (!proxyState.a()) return;
            Row row = proxyState.d();
            row.c().b(columnInfo.unidadesIndex, row.getIndex(), value, true);
        } else {
            proxyState.c().c();
            proxyState.d().b(columnInfo.unidadesIndex, value);
        }
    }

    @Override
    public CashbackTrade getCashbackTrade() {
        if (proxyState == null) {
            initialize();
        }
        proxyState.c().c();
        // A link cell for which h(index) is true yields null; otherwise the target row index from
        // l(index) is turned into a CashbackTrade by proxyState.c().a(...).
        if (proxyState.d().h(columnInfo.cashbackTradeIndex)) {
            return null;
        }
        return proxyState.c().a(CashbackTrade.class, proxyState.d().l(columnInfo.cashbackTradeIndex), false, Collections.<String>emptyList());
    }

    @Override
    public void setCashbackTrade(CashbackTrade value) {
        if (proxyState == null) {
            initialize();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) return;
            // In this branch the call does nothing if proxyState.a() is false or if b() lists
            // "cashbackTrade", so a listed field keeps its current link.
            if (proxyState.b().contains("cashbackTrade")) {
                return;
            }
            // A value failing RealmObject.b is first passed through the Realm's a(value), and the
            // returned object is what gets linked and checked below.
            if (value != null && !RealmObject.b(value)) {
                value = ((Realm) proxyState.c()).a(value);
            }
            Row row = proxyState.d();
            if (value == null) {
                row.g(columnInfo.cashbackTradeIndex);
            } else {
                if (!RealmObject.c(value)) {
                    throw new IllegalArgumentException("'value' is not a valid managed object.");
                }
                // Realm instances are compared by reference, so two separate instances count as
                // different here even when they are open on the same file.
                if (((RealmObjectProxy) value).r().c() != proxyState.c()) {
                    throw new IllegalArgumentException("'value' belongs to a different Realm.");
                }
                row.c().a(columnInfo.cashbackTradeIndex, row.getIndex(), ((RealmObjectProxy) value).r().d().getIndex(), true);
            }
        } else {
            // This branch converts nothing: value must pass both RealmObject.b and RealmObject.c
            // and share this Realm instance, or IllegalArgumentException is thrown. A null value
            // clears the link with g(index) and returns.
            proxyState.c().c();
            if (value == null) {
                proxyState.d().g(columnInfo.cashbackTradeIndex);
                return;
            }
            if (!RealmObject.b(value) || !RealmObject.c(value)) {
                throw new IllegalArgumentException("'value' is not a valid managed object.");
            }
            if (((RealmObjectProxy) value).r().c() != proxyState.c()) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }

            proxyState.d().a(columnInfo.cashbackTradeIndex, ((RealmObjectProxy) value).r().d().getIndex());
        }
    }

    @Override
    public Coupon getCoupon() {
        if (proxyState == null) {
            initialize();
        }
        // Same lookup as getCashbackTrade, on couponIndex with Coupon as the target class.
        proxyState.c().c();
        if (proxyState.d().h(columnInfo.couponIndex)) {
            return null;
        }
        return proxyState.c().a(Coupon.class, proxyState.d().l(columnInfo.couponIndex), false, Collections.<String>emptyList());
    }

    @Override
    public void setCoupon(Coupon value) {
        if (proxyState == null) {
            initialize();
        }
        // Follows the same rules as setCashbackTrade, using couponIndex, the name "coupon" in b(),
        // and Coupon objects.
        if (proxyState.e()) {
            if (!proxyState.a()) return;
            if (proxyState.b().contains("coupon")) {
                return;
            }
            if (value != null && !RealmObject.b(value)) {
                value = ((Realm) proxyState.c()).a(value);
            }
            Row row = proxyState.d();
            if (value == null) {
                row.g(columnInfo.couponIndex);
            } else {
                if (!RealmObject.c(value)) {
                    throw new IllegalArgumentException("'value' is not a valid managed object.");
                }
                if (((RealmObjectProxy) value).r().c() != proxyState.c()) {
                    throw new IllegalArgumentException("'value' belongs to a different Realm.");
                }
                row.c().a(columnInfo.couponIndex, row.getIndex(), ((RealmObjectProxy) value).r().d().getIndex(), true);
            }
        } else {
            proxyState.c().c();
            if (value == null) {
                proxyState.d().g(columnInfo.couponIndex);
                return;
            }
            if (!RealmObject.b(value) || !RealmObject.c(value)) {
                throw new IllegalArgumentException("'value' is not a valid managed object.");
            }
            if (((RealmObjectProxy) value).r().c() != proxyState.c()) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }

            proxyState.d().a(columnInfo.couponIndex, ((RealmObjectProxy) value).r().d().getIndex());
        }
    }

    /**
     * Returns the existing CashbackCoupon schema unchanged when realmSchema.a finds it; otherwise
     * it adds the four properties in column order.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        if (!realmSchema.a("CashbackCoupon")) {
            RealmObjectSchema realmObjectSchema = realmSchema.b("CashbackCoupon");
            realmObjectSchema.a(new Property("id", RealmFieldType.STRING, Property.a, Property.c, !Property.b));
            realmObjectSchema.a(new Property("unidades", RealmFieldType.INTEGER, !Property.a, !Property.c, Property.b));
            // The CashbackTrade schema is created first when absent, because the link property
            // needs realmSchema.c("CashbackTrade") to return it; the Coupon link below follows the
            // same pattern.
            if (!realmSchema.a("CashbackTrade")) {
                CashbackTradeRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.a(new Property("cashbackTrade", RealmFieldType.OBJECT, realmSchema.c("CashbackTrade")));
            if (!realmSchema.a("Coupon")) {
                CouponRealmProxy.a(realmSchema);
            }
            realmObjectSchema.a(new Property("coupon", RealmFieldType.OBJECT, realmSchema.c("Coupon")));
            return realmObjectSchema;
        }
        return realmSchema.c("CashbackCoupon");
    }

    public static Table initTable(SharedRealm sharedRealm) {
        // Creates the table only when absent; an existing table is returned without any column
        // check, which is left to validateTable.
        if (!sharedRealm.c("class_CashbackCoupon")) {
            Table table = sharedRealm.b("class_CashbackCoupon");
            // The column order here (id, unidades, cashbackTrade, coupon) matches FIELD_NAMES and
            // the first four positions that validateTable reads.
            table.a(RealmFieldType.STRING, "id", true);
            table.a(RealmFieldType.INTEGER, "unidades", false);
            // Linked tables are created before the link columns, since each link column is added
            // together with its target table.
            if (!sharedRealm.c("class_CashbackTrade")) {
                CashbackTradeRealmProxy.initTable(sharedRealm);
            }
            table.a(RealmFieldType.OBJECT, "cashbackTrade", sharedRealm.b("class_CashbackTrade"));
            if (!sharedRealm.c("class_Coupon")) {
                CouponRealmProxy.a(sharedRealm);
            }
            table.a(RealmFieldType.OBJECT, "coupon", sharedRealm.b("class_Coupon"));
            // Runs on the id column once all columns exist; validateTable later requires table.f()
            // to equal table.a("id") and table.j of that index to be true.
            table.b(table.a("id"));
            table.c("id");
            return table;
        }
        return sharedRealm.b("class_CashbackCoupon");
    }

    /**
     * Returns the column indices for the proxies only if the stored table matches the model. Every
     * mismatch throws RealmMigrationNeededException carrying sharedRealm.u() and a message naming
     * the field.
     */
    public static CashbackCouponColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.c("class_CashbackCoupon")) {
            throw new RealmMigrationNeededException(sharedRealm.u(),
                    "The 'CashbackCoupon' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.b("class_CashbackCoupon");
        long columnCount = table.d();
        // Column count rule: for example, 3 columns always throws, while 5 columns throws when
        // allowExtraColumns is false and only logs when it is true.
        if (columnCount != 4L) {
            if (columnCount < 4L) {
                throw new RealmMigrationNeededException(sharedRealm.u(),
                        "Field count is less than expected - expected 4 but was " + columnCount);
            }
            if (!allowExtraColumns) {
                throw new RealmMigrationNeededException(sharedRealm.u(),
                        "Field count is more than expected - expected 4 but was " + columnCount);
            }
            RealmLog.a("Field count is more than expected - expected 4 but was %1$d", Long.valueOf(columnCount));
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<>();
        // Only columns 0 to 3 are read, so the four fields must sit in the first four positions
        // even when extra columns are allowed.
        for (long i = 0L; i < 4L; i++) {
            columnTypes.put(table.e(i), table.f(i));
        }
        // Built before the per-field checks, because the nullability and link checks below use its
        // indices.
        final CashbackCouponColumnInfo columnInfo = new CashbackCouponColumnInfo(sharedRealm.u(), table);
        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(sharedRealm.u(),
                    "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("id") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(),
                    "Invalid type 'String' for field 'id' in existing Realm file.");
        }
        // id must be nullable in the file (k true), while unidades below must not be; each check
        // rejects the opposite state.
        if (!table.k(columnInfo.idIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(),
                    "@PrimaryKey field 'id' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        if (table.f() != table.a("id")) {
            throw new RealmMigrationNeededException(sharedRealm.u(),
                    "Primary key not defined for field 'id' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.j(table.a("id"))) {
            throw new RealmMigrationNeededException(sharedRealm.u(),
                    "Index not defined for field 'id' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("unidades")) {
            throw new RealmMigrationNeededException(sharedRealm.u(),
                    "Missing field 'unidades' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("unidades") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.u(),
                    "Invalid type 'int' for field 'unidades' in existing Realm file.");
        }
        if (table.k(columnInfo.unidadesIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(),
                    "Field 'unidades' does support null values in the existing Realm file. Use corresponding boxed type for field 'unidades' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("cashbackTrade")) {
            throw new RealmMigrationNeededException(sharedRealm.u(),
                    "Missing field 'cashbackTrade' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("cashbackTrade") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'CashbackTrade' for field 'cashbackTrade'");
        }
        if (!sharedRealm.c("class_CashbackTrade")) {
            throw new RealmMigrationNeededException(sharedRealm.u(),
                    "Missing class 'class_CashbackTrade' for field 'cashbackTrade'");
        }
        Table cashbackTradeTable = sharedRealm.b("class_CashbackTrade");
        // The target table of the link column, from table.g(index), must pass a(...) against the
        // stored CashbackTrade table; the message prints both names from e().
        if (!table.g(columnInfo.cashbackTradeIndex).a(cashbackTradeTable)) {
            throw new RealmMigrationNeededException(sharedRealm.u(),
                    "Invalid RealmObject for field 'cashbackTrade': '" + table.g(columnInfo.cashbackTradeIndex).e() + "' expected - was '"
                    + cashbackTradeTable.e() + "'");
        }
        if (!columnTypes.containsKey("coupon")) {
            throw new RealmMigrationNeededException(sharedRealm.u(),
                    "Missing field 'coupon' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("coupon") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'Coupon' for field 'coupon'");
        }
        if (!sharedRealm.c("class_Coupon")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing class 'class_Coupon' for field 'coupon'");
        }
        Table couponTable = sharedRealm.b("class_Coupon");
        // Same target-table check for coupon against the Coupon table.
        if (!table.g(columnInfo.couponIndex).a(couponTable)) {
            throw new RealmMigrationNeededException(sharedRealm.u(),
                    "Invalid RealmObject for field 'coupon': '" + table.g(columnInfo.couponIndex).e() + "' expected - was '"
                    + couponTable.e() + "'");
        }
        return columnInfo;
    }

    public static String getTableName() {
        return "class_CashbackCoupon";
    }

    /**
     * Returns a managed CashbackCoupon for object by one of four routes: reusing object itself,
     * reusing a cached result, updating the row with the same id, or creating a new row.
     */
    public static CashbackCoupon copyOrUpdate(Realm realm, CashbackCoupon object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).r().c();
            // A proxy whose Realm's d differs from realm.d throws, with a message about other
            // threads; one whose Realm has the same t() string is returned as is, without copying.
            if (otherRealm != null && otherRealm.d != realm.d) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            if (otherRealm != null && otherRealm.t().equals(realm.t())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.c.get();
        // A cache hit returns the earlier result, so an object reached twice through links yields
        // one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (CashbackCoupon) cachedRealmObject;
        } else {
            CashbackCouponRealmProxy realmObject = null;
            boolean canUpdate = update;
            if (update) {
                Table table = realm.a(CashbackCoupon.class);
                long pkColumnIndex = table.f();
                String value = object.getId();
                long rowIndex;
                // Looks the row up by primary key: a null id uses table.c(pkColumnIndex) and any
                // other id uses table.a(pkColumnIndex, value). A result of -1 means no row, and
                // the object is then copied as new.
                if (value == null) {
                    rowIndex = table.c(pkColumnIndex);
                } else {
                    rowIndex = table.a(pkColumnIndex, value);
                }
                if (rowIndex != -1L) {
                    // The context is loaded just before the constructor reads it through
                    // initialize, and objectContext.a() runs in finally whether or not
                    // construction fails.
                    try {
                        objectContext.a(realm, table.h(rowIndex), realm.g.a(CashbackCoupon.class), false, Collections.<String> emptyList());
                        realmObject = new CashbackCouponRealmProxy();
                        cache.put(object, realmObject);
                    } finally {
                        objectContext.a();
                    }
                } else {
                    canUpdate = false;
                }
            }

            // copy still receives the caller's update flag, so when update is true but rowIndex
            // was -1, linked objects are still passed on with update true.
            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates the row with newObject.getId() as primary key, then sets unidades and both links; on
     * a cache hit it returns the cached object instead.
     */
    public static CashbackCoupon copy(Realm realm, CashbackCoupon newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (CashbackCoupon) cachedRealmObject;
        } else {
            CashbackCoupon realmObject = realm.a(CashbackCoupon.class, newObject.getId(), false, Collections.<String>emptyList());
            // The new object enters the cache before any link is followed, so a linked object that
            // leads back to newObject resolves to this row instead of recursing without end.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            realmObject.setUnidades(newObject.getUnidades());

            // Each link reuses a cached object when one exists; otherwise it is passed to
            // CashbackTradeRealmProxy.copyOrUpdate (CouponRealmProxy.b for coupon) with the same
            // update flag and cache. A null link is cleared.
            CashbackTrade cashbackTradeObj = newObject.getCashbackTrade();
            if (cashbackTradeObj != null) {
                CashbackTrade cachecashbackTrade = (CashbackTrade) cache.get(cashbackTradeObj);
                if (cachecashbackTrade != null) {
                    realmObject.setCashbackTrade(cachecashbackTrade);
                } else {
                    realmObject.setCashbackTrade(CashbackTradeRealmProxy.copyOrUpdate(realm, cashbackTradeObj, update, cache));
                }
            } else {
                realmObject.setCashbackTrade(null);
            }
            Coupon couponObj = newObject.getCoupon();
            if (couponObj != null) {
                Coupon cachecoupon = (Coupon) cache.get(couponObj);
                if (cachecoupon != null) {
                    realmObject.setCoupon(cachecoupon);
                } else {
                    realmObject.setCoupon(CouponRealmProxy.b(realm, couponObj, update, cache));
                }
            } else {
                realmObject.setCoupon(null);
            }
            return realmObject;
        }
    }

    /**
     * Overwrites unidades and both links of an existing managed row with newObject's values; id is
     * left as is, and null links on newObject clear the stored links. Linked objects not in the
     * cache are always passed on with update true.
     */
    static CashbackCoupon update(Realm realm, CashbackCoupon realmObject, CashbackCoupon newObject, Map<RealmModel, RealmObjectProxy> cache) {
        realmObject.setUnidades(newObject.getUnidades());
        CashbackTrade cashbackTradeObj = newObject.getCashbackTrade();
        if (cashbackTradeObj != null) {
            CashbackTrade cashbackTradeItem = (CashbackTrade) cache.get(cashbackTradeObj);
            if (cashbackTradeItem != null) {
                realmObject.setCashbackTrade(cashbackTradeItem);
            } else {
                realmObject.setCashbackTrade(CashbackTradeRealmProxy.copyOrUpdate(realm, cashbackTradeObj, true, cache));
            }
        } else {
            realmObject.setCashbackTrade(null);
        }
        Coupon couponObj = newObject.getCoupon();
        if (couponObj != null) {
            Coupon couponItem = (Coupon) cache.get(couponObj);
            if (couponItem != null) {
                realmObject.setCoupon(couponItem);
            } else {
                realmObject.setCoupon(CouponRealmProxy.b(realm, couponObj, true, cache));
            }
        } else {
            realmObject.setCoupon(null);
        }
        return realmObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An object for which RealmObject.c is false prints "Invalid object" without touching its
        // row.
        if (!RealmObject.c(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("CashbackCoupon = [");
        stringBuilder.append("{id:");
        stringBuilder.append(getId() != null ? getId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{unidades:");
        stringBuilder.append(getUnidades());
        stringBuilder.append("}");
        stringBuilder.append(",");
        // Links print only their class name or "null", not their contents, e.g. CashbackCoupon =
        // [{id:a1},{unidades:3},{cashbackTrade:null},{coupon:Coupon}], so cyclic links cannot
        // recurse here.
        stringBuilder.append("{cashbackTrade:");
        stringBuilder.append(getCashbackTrade() != null ? "CashbackTrade" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{coupon:");
        stringBuilder.append(getCoupon() != null ? "Coupon" : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Hashes the same three values that equals compares (the t() string, the table name and
        // the row index) with the 17/31 scheme; the long row index is folded to int by XOR of its
        // two halves.
        String realmName = proxyState.c().t();
        String tableName = proxyState.d().c().e();
        long rowIndex = proxyState.d().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Equality means the same row: exactly this class, the same t() string, the same table
        // name and the same row index. Field values are not compared, and a plain CashbackCoupon
        // never equals a proxy.
        if (this == o) return true;
        if (o == null) return false;
        if (CashbackCouponRealmProxy.class != o.getClass()) return false;

        CashbackCouponRealmProxy aCashbackCoupon = (CashbackCouponRealmProxy)o;

        String path = proxyState.c().t();
        String otherPath = aCashbackCoupon.proxyState.c().t();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.d().c().e();
        String otherTableName = aCashbackCoupon.proxyState.d().c().e();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.d().getIndex() != aCashbackCoupon.proxyState.d().getIndex()) return false;

        return true;
    }
}
