/*
 * Binds the DigitalCommerce model to a table named "class_DigitalCommerce" with six columns, with
 * literalCommerce acting as the primary key. The static methods handle setup:
 * createRealmObjectSchema and initTable build the schema entry and the table when they are absent,
 * and validateTable checks an existing table and returns the column indices. Each proxy instance
 * holds those indices plus a ProxyState taken from the current object context, and its accessors
 * read and write row columns through them. copyOrUpdate either returns the object as is,
 * overwrites a row found by primary key through update, or creates a row through copy, sharing one
 * cache so each source object maps to one managed object.
 */
package io.realm;

import com.garleno.bux.mobile.android.models.DigitalCommerce;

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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DigitalCommerceRealmProxy extends DigitalCommerce
    implements RealmObjectProxy, DigitalCommerceRealmProxyInterface {

    /**
     * Holds the column index of each of the six fields, resolved by name when built or copied
     * field by field from another instance, so accessors reach columns by index instead of by
     * name.
     */
    static final class DigitalCommerceColumnInfo extends ColumnInfo
        implements Cloneable {

        /**
         * Each index is a column position that accessors pass straight to the row, so a value out
         * of step with the table would read or write the wrong column.
         */
        public long literalCommerceIndex;
        public long externalCommerceIdIndex;
        public long descCommerceIndex;
        public long lowResCommerceLogoIndex;
        public long lastUpdatedIndex;
        public long orderIndex;

        /**
         * Looks each field name up for this path and table, keeping the result both in its own
         * field and in a six-entry name-to-index map that is passed to a(...) once all six are
         * filled.
         */
        DigitalCommerceColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(6);
            this.literalCommerceIndex = a(path, table, "DigitalCommerce", "literalCommerce");
            indicesMap.put("literalCommerce", this.literalCommerceIndex);
            this.externalCommerceIdIndex = a(path, table, "DigitalCommerce", "externalCommerceId");
            indicesMap.put("externalCommerceId", this.externalCommerceIdIndex);
            this.descCommerceIndex = a(path, table, "DigitalCommerce", "descCommerce");
            indicesMap.put("descCommerce", this.descCommerceIndex);
            this.lowResCommerceLogoIndex = a(path, table, "DigitalCommerce", "lowResCommerceLogo");
            indicesMap.put("lowResCommerceLogo", this.lowResCommerceLogoIndex);
            this.lastUpdatedIndex = a(path, table, "DigitalCommerce", "lastUpdated");
            indicesMap.put("lastUpdated", this.lastUpdatedIndex);
            this.orderIndex = a(path, table, "DigitalCommerce", "order");
            indicesMap.put("order", this.orderIndex);

            a(indicesMap);
        }

        @Override
        public final void a(ColumnInfo other) {
            final DigitalCommerceColumnInfo otherInfo = (DigitalCommerceColumnInfo) other;
            this.literalCommerceIndex = otherInfo.literalCommerceIndex;
            this.externalCommerceIdIndex = otherInfo.externalCommerceIdIndex;
            this.descCommerceIndex = otherInfo.descCommerceIndex;
            this.lowResCommerceLogoIndex = otherInfo.lowResCommerceLogoIndex;
            this.lastUpdatedIndex = otherInfo.lastUpdatedIndex;
            this.orderIndex = otherInfo.orderIndex;

            a(otherInfo.b());
        }

        @Override
        public final DigitalCommerceColumnInfo clone() {
            return (DigitalCommerceColumnInfo) super.clone();
        }

    }

    private DigitalCommerceColumnInfo columnInfo;
    private ProxyState<DigitalCommerce> proxyState;
    /**
     * Names of the six persisted fields, in the same order used by the column info, the schema and
     * the table; the list is wrapped as unmodifiable so callers cannot change it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("literalCommerce");
        fieldNames.add("externalCommerceId");
        fieldNames.add("descCommerce");
        fieldNames.add("lowResCommerceLogo");
        fieldNames.add("lastUpdated");
        fieldNames.add("order");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The null check matters if an accessor already ran during the superclass constructor: that
     * call initialized the context, and because these fields have no initializer, Java leaves the
     * value in place. proxyState.g() runs only once the state exists.
     */
    DigitalCommerceRealmProxy() {
        if (proxyState == null) {
            initContext();
        }
        proxyState.g();
    }

    // Takes the column info and proxy state from the thread's current object context.
    private void initContext() {
        final BaseRealm.RealmObjectContext context = BaseRealm.c.get();
        this.columnInfo = (DigitalCommerceColumnInfo) context.c();
        this.proxyState = new ProxyState<DigitalCommerce>(DigitalCommerce.class, this);

        // All four values are copied out of the context here, so the context only has to hold them
        // until construction ends; copyOrUpdate relies on this when it calls objectContext.a() in
        // a finally block right after building a proxy.
        proxyState.a(context.e());
        proxyState.a(context.f());
        proxyState.a(context.b());
        proxyState.a(context.d());
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$literalCommerce() {
        if (proxyState == null) {
            initContext();
        }
        proxyState.c().c();
        // The column is read as a long and narrowed with an int cast, so only its low 32 bits
        // survive; externalCommerceId and order are read the same way.
        return (int) proxyState.d().c(columnInfo.literalCommerceIndex);
    }

    @Override
    public void realmSet$literalCommerce(int value) {
        if (proxyState == null) {
            initContext();
        }
        if (proxyState.e()) {
            // Primary Key
            return;
        }
        proxyState.c().c();
        throw new RealmException("Primary key field 'literalCommerce' cannot be changed after object was created.");
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$externalCommerceId() {
        if (proxyState == null) {
            initContext();
        }
        proxyState.c().c();
        return (int) proxyState.d().c(columnInfo.externalCommerceIdIndex);
    }

    @Override
    public void realmSet$externalCommerceId(int value) {
        if (proxyState == null) {
            initContext();
        }
        // There are two write paths. When proxyState.e() is true, nothing is written unless
        // proxyState.a() is also true, and then the value goes through the row's table with the
        // row index and a trailing true. Otherwise the guard call runs and the row is written
        // directly. The setters below follow the same split.
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            row.c().b(columnInfo.externalCommerceIdIndex, row.getIndex(), value, true);
        } else {
            proxyState.c().c();
            proxyState.d().b(columnInfo.externalCommerceIdIndex, value);
        }
    }

    @Override
    public String realmGet$descCommerce() {
        if (proxyState == null) {
            initContext();
        }
        proxyState.c().c();
        return proxyState.d().n(columnInfo.descCommerceIndex);
    }

    @Override
    public void realmSet$descCommerce(String value) {
        if (proxyState == null) {
            initContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            // Null takes a separate call on both paths rather than being passed as a value, so
            // this column has to stay nullable, which initTable creates and validateTable
            // requires.
            if (value == null) {
                row.c().a(columnInfo.descCommerceIndex, row.getIndex(), true);
            } else {
                row.c().a(columnInfo.descCommerceIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.c().c();
            if (value == null) {
                proxyState.d().i(columnInfo.descCommerceIndex);
            } else {
                proxyState.d().setString(columnInfo.descCommerceIndex, value);
            }
        }
    }

    @Override
    public String realmGet$lowResCommerceLogo() {
        if (proxyState == null) {
            initContext();
        }
        proxyState.c().c();
        return proxyState.d().n(columnInfo.lowResCommerceLogoIndex);
    }

    @Override
    public void realmSet$lowResCommerceLogo(String value) {
        if (proxyState == null) {
            initContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            // Same null handling as descCommerce; lowResCommerceLogo is likewise created nullable
            // by initTable and checked as nullable by validateTable.
            if (value == null) {
                row.c().a(columnInfo.lowResCommerceLogoIndex, row.getIndex(), true);
            } else {
                row.c().a(columnInfo.lowResCommerceLogoIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.c().c();
            if (value == null) {
                proxyState.d().i(columnInfo.lowResCommerceLogoIndex);
            } else {
                proxyState.d().setString(columnInfo.lowResCommerceLogoIndex, value);
            }
        }
    }

    @Override
    public Date realmGet$lastUpdated() {
        if (proxyState == null) {
            initContext();
        }
        proxyState.c().c();
        // The null flag is tested before reading, so an empty cell returns null and d(...) only
        // runs on a cell that holds a date.
        if (proxyState.d().e(columnInfo.lastUpdatedIndex)) {
            return null;
        }
        return proxyState.d().d(columnInfo.lastUpdatedIndex);
    }

    @Override
    public void realmSet$lastUpdated(Date value) {
        if (proxyState == null) {
            initContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            // Null dates go through the same separate calls as the strings; non-null dates use the
            // Date overloads, a(...) on the table path and on the row path.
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

    @Override
    @SuppressWarnings("cast")
    public int realmGet$order() {
        if (proxyState == null) {
            initContext();
        }
        proxyState.c().c();
        return (int) proxyState.d().c(columnInfo.orderIndex);
    }

    @Override
    public void realmSet$order(int value) {
        if (proxyState == null) {
            initContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            row.c().b(columnInfo.orderIndex, row.getIndex(), value, true);
        } else {
            proxyState.c().c();
            proxyState.d().b(columnInfo.orderIndex, value);
        }
    }

    /**
     * Builds the schema entry only when realmSchema.a reports none for DigitalCommerce, adding the
     * six properties in field order; otherwise it returns the existing entry from realmSchema.c,
     * so repeated calls never add properties twice.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        if (!realmSchema.a("DigitalCommerce")) {
            RealmObjectSchema realmObjectSchema = realmSchema.b("DigitalCommerce");
            // literalCommerce is the only property with all three Property flags set; the other
            // INTEGER properties share only the last flag, and the String and Date properties have
            // none.
            realmObjectSchema.a(new Property("literalCommerce", RealmFieldType.INTEGER, Property.a, Property.c, Property.b));
            realmObjectSchema.a(new Property("externalCommerceId", RealmFieldType.INTEGER, !Property.a, !Property.c, Property.b));
            realmObjectSchema.a(new Property("descCommerce", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("lowResCommerceLogo", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("lastUpdated", RealmFieldType.DATE, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("order", RealmFieldType.INTEGER, !Property.a, !Property.c, Property.b));
            return realmObjectSchema;
        }
        return realmSchema.c("DigitalCommerce");
    }

    /**
     * Creates the table with its six columns only when sharedRealm.c reports it missing; otherwise
     * the existing table is returned without any check of its columns, which is left to
     * validateTable.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        if (!sharedRealm.c("class_DigitalCommerce")) {
            Table table = sharedRealm.b("class_DigitalCommerce");
            // The trailing flag is false for the three int columns and true for the String and
            // Date ones, the same split that validateTable enforces with its k(...) checks.
            table.a(RealmFieldType.INTEGER, "literalCommerce", false);
            table.a(RealmFieldType.INTEGER, "externalCommerceId", false);
            table.a(RealmFieldType.STRING, "descCommerce", true);
            table.a(RealmFieldType.STRING, "lowResCommerceLogo", true);
            table.a(RealmFieldType.DATE, "lastUpdated", true);
            table.a(RealmFieldType.INTEGER, "order", false);
            // These two calls on literalCommerce run only after all columns exist; validateTable's
            // primary-key and index checks expect literalCommerce to have been set up by them.
            table.b(table.a("literalCommerce"));
            table.c("literalCommerce");
            return table;
        }
        return sharedRealm.b("class_DigitalCommerce");
    }

    /**
     * Confirms that an existing table still matches the six fields and returns their column
     * indices. Any mismatch throws RealmMigrationNeededException carrying the realm path, except a
     * nullable key column that fails the null check, which throws IllegalStateException.
     */
    public static DigitalCommerceColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.c("class_DigitalCommerce")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "The 'DigitalCommerce' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.b("class_DigitalCommerce");
        final long columnCount = table.d();
        // Fewer than six columns always fails, and more than six fails only when allowExtraColumns
        // is false. For example, seven columns with allowExtraColumns true is logged and
        // validation goes on, because each field is then found by name.
        if (columnCount != 6) {
            if (columnCount < 6) {
                throw new RealmMigrationNeededException(sharedRealm.u(), "Field count is less than expected - expected 6 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.a("Field count is more than expected - expected 6 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.u(), "Field count is more than expected - expected 6 but was " + columnCount);
            }
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Every column is collected, so each expected field is found below wherever it sits.
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.e(i), table.f(i));
        }

        // The column info is built before the per-field checks, so its index lookups run even for
        // fields that the checks below then reject.
        final DigitalCommerceColumnInfo columnInfo = new DigitalCommerceColumnInfo(sharedRealm.u(), table);

        // Checks run in field order and stop at the first failure; for each field they test
        // presence, then type, then nullability.
        if (!columnTypes.containsKey("literalCommerce")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'literalCommerce' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("literalCommerce") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'int' for field 'literalCommerce' in existing Realm file.");
        }
        // A nullable key column fails here only when table.c(...) returns something other than -1,
        // and it fails with IllegalStateException rather than a migration error.
        if (table.k(columnInfo.literalCommerceIndex) && table.c(columnInfo.literalCommerceIndex) != -1L) {
            throw new IllegalStateException("Cannot migrate an object with null value in field 'literalCommerce'. Either maintain the same type for primary key field 'literalCommerce', or remove the object with null value before migration.");
        }
        // This check and the next use the index fetched by name with table.a, not the one stored
        // in columnInfo.
        if (table.f() != table.a("literalCommerce")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Primary key not defined for field 'literalCommerce' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.j(table.a("literalCommerce"))) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Index not defined for field 'literalCommerce' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }

        if (!columnTypes.containsKey("externalCommerceId")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'externalCommerceId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("externalCommerceId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'int' for field 'externalCommerceId' in existing Realm file.");
        }
        // The int fields externalCommerceId and order must not be nullable, since a Java int has
        // no null; the String and Date fields below get the reverse check and must be nullable.
        if (table.k(columnInfo.externalCommerceIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'externalCommerceId' does support null values in the existing Realm file. Use corresponding boxed type for field 'externalCommerceId' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("descCommerce")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'descCommerce' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("descCommerce") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'descCommerce' in existing Realm file.");
        }
        if (!table.k(columnInfo.descCommerceIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'descCommerce' is required. Either set @Required to field 'descCommerce' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("lowResCommerceLogo")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'lowResCommerceLogo' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("lowResCommerceLogo") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'lowResCommerceLogo' in existing Realm file.");
        }
        if (!table.k(columnInfo.lowResCommerceLogoIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'lowResCommerceLogo' is required. Either set @Required to field 'lowResCommerceLogo' or migrate using RealmObjectSchema.setNullable().");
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

        if (!columnTypes.containsKey("order")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'order' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("order") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'int' for field 'order' in existing Realm file.");
        }
        if (table.k(columnInfo.orderIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'order' does support null values in the existing Realm file. Use corresponding boxed type for field 'order' or migrate using RealmObjectSchema.setNullable().");
        }

        return columnInfo;
    }

    /**
     * Must match the name that initTable and validateTable pass to sharedRealm.
     */
    public static String getTableName() {
        return "class_DigitalCommerce";
    }

    /**
     * Returns a managed object for object in realm without duplicating it: cached copies come back
     * directly, and with update true a row whose literalCommerce matches is overwritten; otherwise
     * a new row is created through copy.
     */
    public static DigitalCommerce copyOrUpdate(Realm realm, DigitalCommerce object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // An object held by a Realm whose d differs from realm.d is rejected first. Because of
        // that, the path comparison below only returns objects whose d matches and whose path
        // equals realm's path.
        boolean isRealmObject = object instanceof RealmObjectProxy && ((RealmObjectProxy)object).r().c() != null && ((RealmObjectProxy)object).r().c().d != realm.d;
        if (isRealmObject) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        isRealmObject = object instanceof RealmObjectProxy && ((RealmObjectProxy)object).r().c() != null && ((RealmObjectProxy)object).r().c().t().equals(realm.t());
        if (isRealmObject) {
            return object;
        }

        final BaseRealm.RealmObjectContext objectContext = BaseRealm.c.get();
        // The cache maps each source object to its managed counterpart, so an object met twice
        // during one copy yields one managed object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (DigitalCommerce) cachedRealmObject;
        }

        DigitalCommerce realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.a(DigitalCommerce.class);
            long pkColumnIndex = table.f();
            long rowIndex = table.b(pkColumnIndex, object.realmGet$literalCommerce());
            // -1 means that no row holds this key, so the call falls back to creating one through
            // copy, with update passed on.
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                try {
                    // The context must be filled before the proxy is constructed, because the
                    // constructor's initContext reads it. The finally block runs objectContext.a()
                    // even if construction throws, and the proxy is cached before update runs.
                    objectContext.a(realm, table.h(rowIndex), realm.g.a(DigitalCommerce.class), false, Collections.<String> emptyList());
                    realmObject = new DigitalCommerceRealmProxy();
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.a();
                }
            }
        }

        return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Creates a row keyed by newObject's literalCommerce and copies the other five fields into it;
     * the cache entry is added before the fields are set, so later lookups of newObject return
     * this object.
     */
    public static DigitalCommerce copy(Realm realm, DigitalCommerce newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (DigitalCommerce) cachedRealmObject;
        }

        // literalCommerce is given at creation and never set afterward, since its setter never
        // stores a value.
        DigitalCommerce realmObject = realm.a(DigitalCommerce.class,
                        newObject.realmGet$literalCommerce(),
                        false,
                        Collections.<String>emptyList());
        cache.put(newObject, (RealmObjectProxy) realmObject);

        realmObject.realmSet$externalCommerceId(newObject.realmGet$externalCommerceId());
        realmObject.realmSet$descCommerce(newObject.realmGet$descCommerce());
        realmObject.realmSet$lowResCommerceLogo(newObject.realmGet$lowResCommerceLogo());
        realmObject.realmSet$lastUpdated(newObject.realmGet$lastUpdated());
        realmObject.realmSet$order(newObject.realmGet$order());
        return realmObject;
    }

    /**
     * Overwrites the five non-key fields of an existing managed object; literalCommerce is left
     * alone because the row was found by that very value.
     */
    static DigitalCommerce update(Realm realm, DigitalCommerce realmObject, DigitalCommerce newObject, Map<RealmModel, RealmObjectProxy> cache) {
        realmObject.realmSet$externalCommerceId(newObject.realmGet$externalCommerceId());
        realmObject.realmSet$descCommerce(newObject.realmGet$descCommerce());
        realmObject.realmSet$lowResCommerceLogo(newObject.realmGet$lowResCommerceLogo());
        realmObject.realmSet$lastUpdated(newObject.realmGet$lastUpdated());
        realmObject.realmSet$order(newObject.realmGet$order());
        return realmObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An object failing RealmObject.c is reported as "Invalid object" without reading any
        // column. Otherwise the output looks like DigitalCommerce =
        // [{literalCommerce:5},{externalCommerceId:12},...,{order:3}], with null fields printed as
        // the text null.
        if (!RealmObject.c(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("DigitalCommerce = [");
        stringBuilder.append("{literalCommerce:");
        stringBuilder.append(realmGet$literalCommerce());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{externalCommerceId:");
        stringBuilder.append(realmGet$externalCommerceId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{descCommerce:");
        stringBuilder.append(realmGet$descCommerce() != null ? realmGet$descCommerce() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lowResCommerceLogo:");
        stringBuilder.append(realmGet$lowResCommerceLogo() != null ? realmGet$lowResCommerceLogo() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastUpdated:");
        stringBuilder.append(realmGet$lastUpdated() != null ? realmGet$lastUpdated() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{order:");
        stringBuilder.append(realmGet$order());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState r() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Hashes the same three values that equals compares (realm path, table name and row
        // index), so equal proxies hash equally; field values play no part.
        String realmName = proxyState.c().t();
        String tableName = proxyState.d().c().e();
        long rowIndex = proxyState.d().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The long row index is folded to an int by XOR of its two halves; for row 5 the high half
        // is 0, so 5 is added.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because getClass must match, only another DigitalCommerceRealmProxy can be equal, never
        // a plain DigitalCommerce.
        if (o == null || getClass() != o.getClass()) return false;

        DigitalCommerceRealmProxy aDigitalCommerce = (DigitalCommerceRealmProxy)o;

        String path = proxyState.c().t();
        String otherPath = aDigitalCommerce.proxyState.c().t();
        // Paths and table names are compared null-safely, so two nulls count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.d().c().e();
        String otherTableName = aDigitalCommerce.proxyState.d().c().e();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The same realm path, table and row index mean the same stored row, even for two distinct
        // proxy instances.
        if (proxyState.d().getIndex() != aDigitalCommerce.proxyState.d().getIndex()) return false;

        return true;
    }

}
