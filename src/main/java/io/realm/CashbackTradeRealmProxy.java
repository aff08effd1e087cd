/*
 * Maps the CashbackTrade model onto a table of nine columns and keeps each instance tied to one
 * row of that table. The idCanje string can only be set while the object is created. The cestaId,
 * fecha, infoRechazo and type strings and the lastUpdated date may be null, totalAhorro is a float
 * and dummyValue a boolean. cashbackCoupons is a list of links into the CashbackCoupon table.
 * Static methods build the schema and table, check an existing table and return its column
 * indices, and copy or update plain objects into a Realm. Each instance takes its column indices
 * and ProxyState from the context returned by BaseRealm.c.get(), and every accessor then reads or
 * writes its row through those indices.
 */
package io.realm;

import com.garleno.bux.mobile.android.models.CashbackCoupon;
import com.garleno.bux.mobile.android.models.CashbackTrade;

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
import java.util.List;
import java.util.Map;

/**
 * Proxy for CashbackTrade. Each accessor realmGet$x / realmSet$x reads or writes the column x
 * through proxyState.
 */
public class CashbackTradeRealmProxy extends CashbackTrade
    implements RealmObjectProxy, CashbackTradeRealmProxyInterface {

    /**
     * Holds one column index per model field, looked up by field name, so accessors never search
     * columns by name at run time.
     */
    static final class CashbackTradeColumnInfo extends ColumnInfo
        implements Cloneable {

        /**
         * Each ...Index field holds the column index of the field of the same name. The
         * constructor fills it, and a(ColumnInfo) can overwrite it later.
         */
        public long idCanjeIndex;
        public long cestaIdIndex;
        public long fechaIndex;
        public long totalAhorroIndex;
        public long infoRechazoIndex;
        public long typeIndex;
        public long cashbackCouponsIndex;
        public long lastUpdatedIndex;
        public long dummyValueIndex;

        CashbackTradeColumnInfo(String path, Table table) {
            // Sized for the nine fields, with one entry per field in the same order as fieldNames.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(9);
            // Each index comes from the inherited a(path, table, class name, field name). It is
            // stored both in its own field and under the field name in indicesMap.
            this.idCanjeIndex = a(path, table, "CashbackTrade", "idCanje");
            indicesMap.put("idCanje", this.idCanjeIndex);
            this.cestaIdIndex = a(path, table, "CashbackTrade", "cestaId");
            indicesMap.put("cestaId", this.cestaIdIndex);
            this.fechaIndex = a(path, table, "CashbackTrade", "fecha");
            indicesMap.put("fecha", this.fechaIndex);
            this.totalAhorroIndex = a(path, table, "CashbackTrade", "totalAhorro");
            indicesMap.put("totalAhorro", this.totalAhorroIndex);
            this.infoRechazoIndex = a(path, table, "CashbackTrade", "infoRechazo");
            indicesMap.put("infoRechazo", this.infoRechazoIndex);
            this.typeIndex = a(path, table, "CashbackTrade", "type");
            indicesMap.put("type", this.typeIndex);
            this.cashbackCouponsIndex = a(path, table, "CashbackTrade", "cashbackCoupons");
            indicesMap.put("cashbackCoupons", this.cashbackCouponsIndex);
            this.lastUpdatedIndex = a(path, table, "CashbackTrade", "lastUpdated");
            indicesMap.put("lastUpdated", this.lastUpdatedIndex);
            this.dummyValueIndex = a(path, table, "CashbackTrade", "dummyValue");
            indicesMap.put("dummyValue", this.dummyValueIndex);

            // Runs after all nine puts, so the inherited a(Map) receives the complete map.
            a(indicesMap);
        }

        /**
         * Copies every index from src. src must be a CashbackTradeColumnInfo, or the cast throws
         * ClassCastException.
         */
        @Override
        public final void a(ColumnInfo src) {
            final CashbackTradeColumnInfo src1 = (CashbackTradeColumnInfo) src;
            this.idCanjeIndex = src1.idCanjeIndex;
            this.cestaIdIndex = src1.cestaIdIndex;
            this.fechaIndex = src1.fechaIndex;
            this.totalAhorroIndex = src1.totalAhorroIndex;
            this.infoRechazoIndex = src1.infoRechazoIndex;
            this.typeIndex = src1.typeIndex;
            this.cashbackCouponsIndex = src1.cashbackCouponsIndex;
            this.lastUpdatedIndex = src1.lastUpdatedIndex;
            this.dummyValueIndex = src1.dummyValueIndex;

            // After the nine typed indices, src1.b() is handed to the inherited a(...) as well.
            a(src1.b());
        }

        /**
         * Casts the result of the inherited clone to this type so callers need no cast; the class
         * declares Cloneable for this.
         */
        @Override
        public final CashbackTradeColumnInfo clone() {
            return (CashbackTradeColumnInfo) super.clone();
        }

    }
    /**
     * Set only by injectObjectContext, by casting context.c(). Every getter and setter indexes the
     * row through it.
     */
    private CashbackTradeColumnInfo columnInfo;
    /**
     * Null until injectObjectContext runs. The constructor always ends with a non-null value, so
     * r(), hashCode and equals use it without a check.
     */
    private ProxyState proxyState;
    /**
     * Created by the first getCashbackCoupons call and returned by every later call.
     * setCashbackCoupons rewrites the links behind it instead of replacing it, so a list handed
     * out earlier stays in use.
     */
    private RealmList<CashbackCoupon> cashbackCouponsCache;
    /**
     * Lists the same nine names in the same order as the column info, wrapped so that any add or
     * remove throws UnsupportedOperationException.
     */
    private static final List<String> fieldNames;
    static {
        List<String> fieldNameList = new ArrayList<String>();
        fieldNameList.add("idCanje");
        fieldNameList.add("cestaId");
        fieldNameList.add("fecha");
        fieldNameList.add("totalAhorro");
        fieldNameList.add("infoRechazo");
        fieldNameList.add("type");
        fieldNameList.add("cashbackCoupons");
        fieldNameList.add("lastUpdated");
        fieldNameList.add("dummyValue");
        fieldNames = Collections.unmodifiableList(fieldNameList);
    }

    CashbackTradeRealmProxy() {
        // Java runs the CashbackTrade constructor first, and an overridden accessor called from it
        // injects the context already. The check keeps that state instead of building a second
        // ProxyState.
        if (proxyState == null) {
            injectObjectContext();
        }
        // proxyState is non-null here on either path, so g() is called on the state this object
        // will keep.
        proxyState.g();
    }

    /**
     * Builds this proxy's state from the current object context. The context must be prepared
     * before the constructor runs, which is why copyOrUpdate sets it just before new
     * CashbackTradeRealmProxy().
     */
    private void injectObjectContext() {
        final BaseRealm.RealmObjectContext context = BaseRealm.c.get();
        // Throws ClassCastException if the context's column info was built for another class.
        columnInfo = (CashbackTradeColumnInfo) context.c();
        // The new state is bound to CashbackTrade.class and this proxy. Four values from the
        // context are then handed to it through overloads of a.
        proxyState = new ProxyState(CashbackTrade.class, this);
        proxyState.a(context.e());
        proxyState.a(context.f());
        proxyState.a(context.b());
        proxyState.a(context.d());
    }

    @Override
    public String realmGet$idCanje() {
        // The null check covers calls made while the superclass constructor runs, before this
        // class's constructor has injected the context.
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        // Reads idCanje, the column that the exception message in realmSet$idCanje and the checks in
        // validateTable call the primary key.
        return proxyState.d().n(columnInfo.idCanjeIndex);
    }

    @Override
    @SuppressWarnings("cast")
    public void realmSet$idCanje(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        // In the proxyState.e() branch the value is ignored. Outside it the call always throws, so
        // this method never writes idCanje. copy passes the key to realm.a(...) when it creates
        // the object instead.
        if (proxyState.e()) {
            // the primary key may only be set while the object is under construction
        } else {
            // The realm's c() runs before the throw, as it does before any row access in the other
            // accessors.
            proxyState.c().c();
            throw new RealmException("Primary key field 'idCanje' cannot be changed after object was created.");
        }
    }

    @Override
    public String realmGet$cestaId() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return proxyState.d().n(columnInfo.cestaIdIndex);
    }

    @Override
    public void realmSet$cestaId(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        // The setters for the non-key fields share this shape. When proxyState.e() is true, they
        // write only if proxyState.a() is true, through the row's c() with a trailing true
        // argument. Otherwise they call the realm's c() and write on the row itself.
        if (proxyState.e()) {
            // With e() true and a() false, the call returns silently and the value is dropped.
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            // A null string takes the three-argument overload; a non-null one also passes the
            // value.
            if (value == null) {
                row.c().a(columnInfo.cestaIdIndex, row.getIndex(), true);
            } else {
                row.c().a(columnInfo.cestaIdIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.c().c();
            if (value == null) {
                // A null value clears the column through i(index) instead of writing an empty
                // string.
                proxyState.d().i(columnInfo.cestaIdIndex);
            } else {
                proxyState.d().setString(columnInfo.cestaIdIndex, value);
            }
        }
    }

    @Override
    public String realmGet$fecha() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return proxyState.d().n(columnInfo.fechaIndex);
    }

    @Override
    public void realmSet$fecha(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            if (value == null) {
                row.c().a(columnInfo.fechaIndex, row.getIndex(), true);
            } else {
                row.c().a(columnInfo.fechaIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.c().c();
            if (value == null) {
                proxyState.d().i(columnInfo.fechaIndex);
            } else {
                proxyState.d().setString(columnInfo.fechaIndex, value);
            }
        }
    }

    @Override
    public float realmGet$totalAhorro() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        // The float getter reads with m(index); there is no null check because the column is
        // created non-nullable in initTable.
        return proxyState.d().m(columnInfo.totalAhorroIndex);
    }

    @Override
    public void realmSet$totalAhorro(float value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            // A float has no null case, so one call covers every value.
            row.c().a(columnInfo.totalAhorroIndex, row.getIndex(), value, true);
        } else {
            proxyState.c().c();
            // The two-argument a(index, value) overload is chosen by the float type;
            // realmSet$lastUpdated uses the Date overload of the same name.
            proxyState.d().a(columnInfo.totalAhorroIndex, value);
        }
    }

    @Override
    public String realmGet$infoRechazo() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return proxyState.d().n(columnInfo.infoRechazoIndex);
    }

    @Override
    public void realmSet$infoRechazo(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            if (value == null) {
                row.c().a(columnInfo.infoRechazoIndex, row.getIndex(), true);
            } else {
                row.c().a(columnInfo.infoRechazoIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.c().c();
            if (value == null) {
                proxyState.d().i(columnInfo.infoRechazoIndex);
            } else {
                proxyState.d().setString(columnInfo.infoRechazoIndex, value);
            }
        }
    }

    @Override
    public String realmGet$type() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return proxyState.d().n(columnInfo.typeIndex);
    }

    @Override
    public void realmSet$type(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            if (value == null) {
                row.c().a(columnInfo.typeIndex, row.getIndex(), true);
            } else {
                row.c().a(columnInfo.typeIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.c().c();
            if (value == null) {
                proxyState.d().i(columnInfo.typeIndex);
            } else {
                proxyState.d().setString(columnInfo.typeIndex, value);
            }
        }
    }

    @Override
    public RealmList<CashbackCoupon> getCashbackCoupons() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        // use the cached value if available
        if (cashbackCouponsCache != null) {
            return cashbackCouponsCache;
        } else {
            // Wraps the row's link view for this column in a RealmList of CashbackCoupon, bound to
            // the realm from proxyState.c().
            LinkView linkView = proxyState.d().a(columnInfo.cashbackCouponsIndex);
            // Caching means two calls return the identical list object, so changes made through
            // one are seen through the other.
            cashbackCouponsCache = new RealmList<CashbackCoupon>(CashbackCoupon.class, linkView, proxyState.c());
            return cashbackCouponsCache;
        }
    }

    @Override
    @SuppressWarnings("cast")
    public void setCashbackCoupons(RealmList<CashbackCoupon> value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }
            // Returns without touching the links when the collection from proxyState.b() contains
            // this field's name. copy and copyOrUpdate pass Collections.emptyList() in that
            // position, so for them the check never matches.
            if (proxyState.b().contains("cashbackCoupons")) {
                return;
            }
            // if the list contains unmanaged RealmObjects, convert them to managed.
            if (value != null && !value.d()) {
                Realm realm = (Realm) proxyState.c();
                RealmList<CashbackCoupon> original = value;
                value = new RealmList<CashbackCoupon>();
                for (CashbackCoupon item : original) {
                    // Null elements and elements for which RealmObject.b is true are kept as they
                    // are. For example, [m, u] with only m passing becomes [m, realm.a(u)].
                    if (item == null || RealmObject.b(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.a(item));
                    }
                }
            }
        }

        // Both branches reach here. The existing links are removed first, so afterwards the links
        // match value exactly, in its order.
        proxyState.c().c();
        LinkView links = proxyState.d().a(columnInfo.cashbackCouponsIndex);
        // Delete all of the existing links
        links.a();
        // A null value leaves the list empty rather than unchanged.
        if (value == null) {
            return;
        }
        // Elements are appended one at a time. A throw partway through leaves the links cleared
        // and holding only the elements before the failing one.
        for (RealmModel linkedObject : value) {
            // Each element must pass both RealmObject.b and RealmObject.c, or an
            // IllegalArgumentException is thrown.
            if (!(RealmObject.b(linkedObject) && RealmObject.c(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            // Compares realm instances by reference, so an object from another instance of the
            // same file is also rejected.
            if (((RealmObjectProxy)linkedObject).r().c() != proxyState.c()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // Links are stored by the element's row index taken from its own proxy state.
            links.p(((RealmObjectProxy)linkedObject).r().d().getIndex());
        }
    }

    @Override
    public boolean realmGet$dummyValue() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return proxyState.d().b(columnInfo.dummyValueIndex);
    }

    @Override
    public void realmSet$dummyValue(boolean value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            row.c().a(columnInfo.dummyValueIndex, row.getIndex(), value, true);
        } else {
            proxyState.c().c();
            proxyState.d().a(columnInfo.dummyValueIndex, value);
        }
    }

    @Override
    public Date realmGet$lastUpdated() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        // The null marker is checked first because d(index) returns a Date, and a null column must
        // come back as null rather than a value.
        if (proxyState.d().e(columnInfo.lastUpdatedIndex)) {
            return null;
        }
        return proxyState.d().d(columnInfo.lastUpdatedIndex);
    }

    @Override
    public void realmSet$lastUpdated(Date value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            if (value == null) {
                row.c().a(columnInfo.lastUpdatedIndex, row.getIndex(), true);
            } else {
                row.c().a(columnInfo.lastUpdatedIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.c().c();
            if (value == null) {
                proxyState.d().i(columnInfo.lastUpdatedIndex);
            } else {
                proxyState.d().a(columnInfo.lastUpdatedIndex, value);
            }
        }
    }

    /**
     * Gives callers such as copyOrUpdate and setCashbackCoupons access to this proxy's state. It
     * is never null once the constructor has finished.
     */
    @Override
    public ProxyState r() {
        return proxyState;
    }

    /**
     * Idempotent. When the schema already has CashbackTrade, the existing object schema is
     * returned and nothing is added.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        // Properties are added in the same order as fieldNames. Property.a and Property.c are set
        // only for idCanje, and Property.b only for the float and boolean fields.
        if (!realmSchema.a("CashbackTrade")) {
            RealmObjectSchema realmObjectSchema = realmSchema.b("CashbackTrade");
            realmObjectSchema.a(new Property("idCanje", RealmFieldType.STRING, Property.a, Property.c, !Property.b));
            realmObjectSchema.a(new Property("cestaId", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("fecha", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("totalAhorro", RealmFieldType.FLOAT, !Property.a, !Property.c, Property.b));
            realmObjectSchema.a(new Property("infoRechazo", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("type", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            // The list property needs the CashbackCoupon object schema, so that schema is created
            // first when it is missing.
            if (!realmSchema.a("CashbackCoupon")) {
                CashbackCouponRealmProxy.createRealmObjectSchema(realmSchema);
            }
            // The link target is looked up after the possible creation above, so it is never
            // missing here.
            realmObjectSchema.a(new Property("cashbackCoupons", RealmFieldType.LIST, realmSchema.c("CashbackCoupon")));
            realmObjectSchema.a(new Property("lastUpdated", RealmFieldType.DATE, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("dummyValue", RealmFieldType.BOOLEAN, !Property.a, !Property.c, Property.b));
            return realmObjectSchema;
        }
        return realmSchema.c("CashbackTrade");
    }

    public static Table initTable(SharedRealm sharedRealm) {
        // Idempotent like createRealmObjectSchema. Table names use the "class_" prefix that
        // getTableName also returns.
        if (!sharedRealm.c("class_CashbackTrade")) {
            Table table = sharedRealm.b("class_CashbackTrade");
            // The third argument is true for every string column and the date column, and false
            // for the float and boolean columns. This matches the nullability validateTable
            // demands of each.
            table.a(RealmFieldType.STRING, "idCanje", true);
            table.a(RealmFieldType.STRING, "cestaId", true);
            table.a(RealmFieldType.STRING, "fecha", true);
            table.a(RealmFieldType.FLOAT, "totalAhorro", false);
            table.a(RealmFieldType.STRING, "infoRechazo", true);
            table.a(RealmFieldType.STRING, "type", true);
            // The list column links to class_CashbackCoupon, so that table is created first when
            // absent.
            if (!sharedRealm.c("class_CashbackCoupon")) {
                CashbackCouponRealmProxy.initTable(sharedRealm);
            }
            table.a(RealmFieldType.LIST, "cashbackCoupons", sharedRealm.b("class_CashbackCoupon"));
            table.a(RealmFieldType.DATE, "lastUpdated", true);
            table.a(RealmFieldType.BOOLEAN, "dummyValue", false);
            // The last two calls act on idCanje. validateTable later requires this column to be
            // the primary key and to carry a search index, per its messages.
            table.b(table.a("idCanje"));
            table.c("idCanje");
            return table;
        }
        return sharedRealm.b("class_CashbackTrade");
    }

    public static CashbackTradeColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        // Checks run in a fixed order, and the first mismatch throws RealmMigrationNeededException
        // built with the path from sharedRealm.u().
        if (!sharedRealm.c("class_CashbackTrade")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "The 'CashbackTrade' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.b("class_CashbackTrade");
        final long columnCount = table.d();
        // Fewer than nine columns always throws. More than nine is only logged when
        // allowExtraColumns is true, for example "expected 9 but was 10", and checking continues.
        if (columnCount != 9) {
            if (columnCount < 9) {
                throw new RealmMigrationNeededException(sharedRealm.u(), "Field count is less than expected - expected 9 but was " + columnCount);
            }
            // With extra columns allowed, the unknown columns stay in columnTypes but are never
            // checked.
            if (allowExtraColumns) {
                RealmLog.a("Field count is more than expected - expected 9 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.u(), "Field count is more than expected - expected 9 but was " + columnCount);
            }
        }
        // Maps each column name to its type. A name that appears twice keeps the type of the later
        // column.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Every column is collected, so each expected field is found below wherever it sits.
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.e(i), table.f(i));
        }

        // Built before the field checks because the nullability checks below read their column
        // indices from it.
        final CashbackTradeColumnInfo columnInfo = new CashbackTradeColumnInfo(sharedRealm.u(), table);

        if (!columnTypes.containsKey("idCanje")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'idCanje' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("idCanje") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'idCanje' in existing Realm file.");
        }
        // Unlike the other checks, idCanje must report k true, which its message treats as null
        // support. initTable creates this column with true.
        if (!table.k(columnInfo.idCanjeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "@PrimaryKey field 'idCanje' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        // The table's primary key column must be exactly the idCanje column.
        if (table.f() != table.a("idCanje")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Primary key not defined for field 'idCanje' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.j(table.a("idCanje"))) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Index not defined for field 'idCanje' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("cestaId")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'cestaId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("cestaId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'cestaId' in existing Realm file.");
        }
        if (!table.k(columnInfo.cestaIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'cestaId' is required. Either set @Required to field 'cestaId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("fecha")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'fecha' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fecha") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'fecha' in existing Realm file.");
        }
        if (!table.k(columnInfo.fechaIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'fecha' is required. Either set @Required to field 'fecha' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("totalAhorro")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'totalAhorro' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("totalAhorro") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'float' for field 'totalAhorro' in existing Realm file.");
        }
        // For the float field the test is inverted: k must be false, matching the false passed by
        // initTable.
        if (table.k(columnInfo.totalAhorroIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'totalAhorro' does support null values in the existing Realm file. Use corresponding boxed type for field 'totalAhorro' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("infoRechazo")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'infoRechazo' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("infoRechazo") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'infoRechazo' in existing Realm file.");
        }
        if (!table.k(columnInfo.infoRechazoIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'infoRechazo' is required. Either set @Required to field 'infoRechazo' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("type")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'type' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("type") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'type' in existing Realm file.");
        }
        if (!table.k(columnInfo.typeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'type' is required. Either set @Required to field 'type' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("cashbackCoupons")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'cashbackCoupons'");
        }
        if (columnTypes.get("cashbackCoupons") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'CashbackCoupon' for field 'cashbackCoupons'");
        }
        // The link target table must exist before its identity can be compared.
        if (!sharedRealm.c("class_CashbackCoupon")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing class 'class_CashbackCoupon' for field 'cashbackCoupons'");
        }
        Table table_2 = sharedRealm.b("class_CashbackCoupon");
        // The target of the cashbackCoupons link column must match class_CashbackCoupon, as
        // checked by a(table_2).
        if (!table.g(columnInfo.cashbackCouponsIndex).a(table_2)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid RealmList type for field 'cashbackCoupons': '" + table.g(columnInfo.cashbackCouponsIndex).e() + "' expected - was '" + table_2.e() + "'");
        }
        if (!columnTypes.containsKey("lastUpdated")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'lastUpdated' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("lastUpdated") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'Date' for field 'lastUpdated' in existing Realm file.");
        }
        if (!table.k(columnInfo.lastUpdatedIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'lastUpdated' is required. Either set @Required to field 'lastUpdated' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("dummyValue")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'dummyValue' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("dummyValue") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'boolean' for field 'dummyValue' in existing Realm file.");
        }
        if (table.k(columnInfo.dummyValueIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'dummyValue' does support null values in the existing Realm file. Use corresponding boxed type for field 'dummyValue' or migrate using RealmObjectSchema.setNullable().");
        }
        // Reached only when all nine fields have passed, so every index in the returned info
        // refers to a checked column.
        return columnInfo;
    }

    /**
     * Returns the same name initTable and validateTable use.
     */
    public static String getTableName() {
        return "class_CashbackTrade";
    }

    /**
     * Returns a managed CashbackTrade for object. It tries in turn: reject, return as is, reuse
     * from cache, update a row found by key, or copy.
     */
    @SuppressWarnings("cast")
    public static CashbackTrade copyOrUpdate(Realm realm, CashbackTrade object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // An object whose realm has a different d than this realm is rejected with
        // IllegalArgumentException.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).r().c() != null && ((RealmObjectProxy)object).r().c().d != realm.d) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // An object already managed by a realm with an equal path t() is returned unchanged, and
        // nothing is copied.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).r().c() != null && ((RealmObjectProxy)object).r().c().t().equals(realm.t())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.c.get();
        // The cache maps source objects to their managed results, so an object reached twice in
        // one operation is copied only once.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (CashbackTrade) cachedRealmObject;
        }

        CashbackTrade realmObject = null;
        boolean canUpdate = update;
        // Looks up an existing row by primary key only when update is requested. For example,
        // idCanje "A" found at row 4 leads to update, while an absent key falls through to copy.
        if (canUpdate) {
            Table table = realm.a(CashbackTrade.class);
            long pkColumnIndex = table.f();
            long rowIndex;
            String value = ((CashbackTradeRealmProxyInterface) object).realmGet$idCanje();
            // A null key is searched with c(pkColumnIndex), and any other key with
            // a(pkColumnIndex, value).
            if (value == null) {
                rowIndex = table.c(pkColumnIndex);
            } else {
                rowIndex = table.a(pkColumnIndex, value);
            }
            // A result of -1 means no row has this key, so the object is copied as new.
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                try {
                    // The context is set just before the constructor, which reads it through
                    // injectObjectContext. The no-argument a() in finally runs even if
                    // construction throws.
                    objectContext.a(realm, table.h(rowIndex), realm.g.a(CashbackTrade.class), false, Collections.<String> emptyList());
                    realmObject = new CashbackTradeRealmProxy();
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.a();
                }
            }
        }

        // update receives the proxy bound to the found row; copy receives the caller's update
        // flag, which it passes on to the nested coupon copies.
        return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    public static CashbackTrade copy(Realm realm, CashbackTrade newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (CashbackTrade) cachedRealmObject;
        }

        // The primary key is given when the row is created, because realmSet$idCanje cannot write
        // it afterwards.
        CashbackTrade realmObject = realm.a(CashbackTrade.class, ((CashbackTradeRealmProxyInterface) newObject).realmGet$idCanje(), false, Collections.<String>emptyList());
        // The new object is cached before its fields and coupons are copied. Any later lookup of
        // newObject in the same operation gets this object instead of a second copy.
        cache.put(newObject, (RealmObjectProxy) realmObject);

        ((CashbackTradeRealmProxyInterface) realmObject).realmSet$cestaId(((CashbackTradeRealmProxyInterface) newObject).realmGet$cestaId());
        ((CashbackTradeRealmProxyInterface) realmObject).realmSet$fecha(((CashbackTradeRealmProxyInterface) newObject).realmGet$fecha());
        ((CashbackTradeRealmProxyInterface) realmObject).realmSet$totalAhorro(((CashbackTradeRealmProxyInterface) newObject).realmGet$totalAhorro());
        ((CashbackTradeRealmProxyInterface) realmObject).realmSet$infoRechazo(((CashbackTradeRealmProxyInterface) newObject).realmGet$infoRechazo());
        ((CashbackTradeRealmProxyInterface) realmObject).realmSet$type(((CashbackTradeRealmProxyInterface) newObject).realmGet$type());

        RealmList<CashbackCoupon> cashbackCouponsList = ((CashbackTradeRealmProxyInterface) newObject).getCashbackCoupons();
        // A null source list leaves the new object's list empty; a non-null one is copied element
        // by element, in order.
        if (cashbackCouponsList != null) {
            RealmList<CashbackCoupon> cashbackCouponsRealmList = ((CashbackTradeRealmProxyInterface) realmObject).getCashbackCoupons();
            for (int i = 0; i < cashbackCouponsList.size(); i++) {
                CashbackCoupon cashbackCouponsItem = cashbackCouponsList.get(i);
                // A coupon already copied in this operation is reused from the cache; otherwise
                // CashbackCouponRealmProxy.copyOrUpdate handles it with the same update flag.
                CashbackCoupon cachecashbackCoupons = (CashbackCoupon) cache.get(cashbackCouponsItem);
                if (cachecashbackCoupons != null) {
                    cashbackCouponsRealmList.add(cachecashbackCoupons);
                } else {
                    // The element is fetched again with get(i), which is the same index as
                    // cashbackCouponsItem.
                    cashbackCouponsRealmList.add(CashbackCouponRealmProxy.copyOrUpdate(realm, (CashbackCoupon) cashbackCouponsList.get(i), update, cache));
                }
            }
        }

        ((CashbackTradeRealmProxyInterface) realmObject).realmSet$lastUpdated(((CashbackTradeRealmProxyInterface) newObject).realmGet$lastUpdated());
        ((CashbackTradeRealmProxyInterface) realmObject).realmSet$dummyValue(((CashbackTradeRealmProxyInterface) newObject).realmGet$dummyValue());
        return realmObject;
    }

    public static CashbackTrade update(Realm realm, CashbackTrade realmObject, CashbackTrade newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((CashbackTradeRealmProxyInterface) realmObject).realmSet$cestaId(((CashbackTradeRealmProxyInterface) newObject).realmGet$cestaId());
        ((CashbackTradeRealmProxyInterface) realmObject).realmSet$fecha(((CashbackTradeRealmProxyInterface) newObject).realmGet$fecha());
        ((CashbackTradeRealmProxyInterface) realmObject).realmSet$totalAhorro(((CashbackTradeRealmProxyInterface) newObject).realmGet$totalAhorro());
        ((CashbackTradeRealmProxyInterface) realmObject).realmSet$infoRechazo(((CashbackTradeRealmProxyInterface) newObject).realmGet$infoRechazo());
        ((CashbackTradeRealmProxyInterface) realmObject).realmSet$type(((CashbackTradeRealmProxyInterface) newObject).realmGet$type());
        RealmList<CashbackCoupon> cashbackCouponsList = ((CashbackTradeRealmProxyInterface) newObject).getCashbackCoupons();
        RealmList<CashbackCoupon> cashbackCouponsRealmList = ((CashbackTradeRealmProxyInterface) realmObject).getCashbackCoupons();
        // The managed list is always cleared first, so a null source list leaves it empty instead
        // of keeping the old coupons.
        cashbackCouponsRealmList.clear();
        if (cashbackCouponsList != null) {
            for (int i = 0; i < cashbackCouponsList.size(); i++) {
                CashbackCoupon cashbackCouponsItem = cashbackCouponsList.get(i);
                CashbackCoupon cachecashbackCoupons = (CashbackCoupon) cache.get(cashbackCouponsItem);
                if (cachecashbackCoupons != null) {
                    cashbackCouponsRealmList.add(cachecashbackCoupons);
                } else {
                    // Nested coupons are always copied with update set to true, whatever flag the
                    // outer call had.
                    cashbackCouponsRealmList.add(CashbackCouponRealmProxy.copyOrUpdate(realm, (CashbackCoupon) cashbackCouponsList.get(i), true, cache));
                }
            }
        }
        ((CashbackTradeRealmProxyInterface) realmObject).realmSet$lastUpdated(((CashbackTradeRealmProxyInterface) newObject).realmGet$lastUpdated());
        ((CashbackTradeRealmProxyInterface) realmObject).realmSet$dummyValue(((CashbackTradeRealmProxyInterface) newObject).realmGet$dummyValue());
        // idCanje is never written here; the row was matched on that key, so it already holds the
        // same value.
        return realmObject;
    }

    @Override
    public String toString() {
        // An object that fails RealmObject.c prints as "Invalid object", and no column is read.
        if (!RealmObject.c(this)) {
            return "Invalid object";
        }
        // Produces text such as "CashbackTrade = [{idCanje:A},{cestaId:null},...]". Null fields
        // print as the word null.
        StringBuilder stringBuilder = new StringBuilder("CashbackTrade = [");
        stringBuilder.append("{idCanje:");
        stringBuilder.append(realmGet$idCanje() != null ? realmGet$idCanje() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cestaId:");
        stringBuilder.append(realmGet$cestaId() != null ? realmGet$cestaId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fecha:");
        stringBuilder.append(realmGet$fecha() != null ? realmGet$fecha() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{totalAhorro:");
        stringBuilder.append(realmGet$totalAhorro());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{infoRechazo:");
        stringBuilder.append(realmGet$infoRechazo() != null ? realmGet$infoRechazo() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{type:");
        stringBuilder.append(realmGet$type() != null ? realmGet$type() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cashbackCoupons:");
        // The coupon list is shown only by its size, for example "RealmList<CashbackCoupon>[2]",
        // and its elements are not printed.
        stringBuilder.append("RealmList<CashbackCoupon>[").append(getCashbackCoupons().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastUpdated:");
        stringBuilder.append(realmGet$lastUpdated() != null ? realmGet$lastUpdated() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dummyValue:");
        stringBuilder.append(realmGet$dummyValue());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // The hash uses the same three values equals compares: the realm path, the table name and
        // the row index. Two proxies on one row therefore hash alike.
        String realmName = proxyState.c().t();
        String tableName = proxyState.d().c().e();
        long rowIndex = proxyState.d().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The long row index is folded to an int by XOR of its high and low halves. Row 5
        // contributes 5, and larger indices mix both halves.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // The classes must match exactly, so a plain CashbackTrade or a subclass is never equal to
        // a proxy.
        if (CashbackTradeRealmProxy.class != o.getClass()) return false;

        CashbackTradeRealmProxy aCashbackTrade = (CashbackTradeRealmProxy) o;

        String path = proxyState.c().t();
        String otherPath = aCashbackTrade.proxyState.c().t();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.d().c().e();
        String otherTableName = aCashbackTrade.proxyState.d().c().e();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is compared last, after the path and the table name have matched, with
        // null names treated as equal only to null.
        if (proxyState.d().getIndex() != aCashbackTrade.proxyState.d().getIndex()) return false;

        return true;
    }

}
