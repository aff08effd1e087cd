/*
 * Maps a Promo object onto one row of the "class_Promo" table, reading and writing each field
 * through proxyState and the column indexes held in a PromoColumnInfo. Static helpers declare the
 * schema (createRealmObjectSchema, initTable) and check an existing table against it
 * (validateColumnInfo), which also builds the PromoColumnInfo the accessors rely on. copyOrUpdate
 * looks up a row by the "nid" key and then either overwrites the other nine fields (update) or
 * creates a new row and fills them (copy). A cache map shared across those calls ensures a source
 * object is turned into at most one proxy per call chain. equals and hashCode both use the realm
 * path, table name and row index, so proxies for the same row compare equal.
 */
package io.realm;

import com.garleno.bux.mobile.android.models.Promo;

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

/**
 * Proxy for Promo whose accessors read and write one row through proxyState. Each accessor
 * realmGet$x / realmSet$x reads or writes the column x.
 */
public class PromoRealmProxy extends Promo
    implements RealmObjectProxy, PromoRealmProxyInterface {

    /**
     * Holds the column index of each of the ten Promo fields in one table, resolved once and then
     * read by every accessor through columnInfo.
     */
    static final class PromoColumnInfo extends ColumnInfo
            implements Cloneable {

        /**
         * Each index is set in the constructor or copied by a(ColumnInfo); the accessors pass
         * these longs straight to the row and table calls.
         */
        public long nidIndex;
        public long versionNumberIndex;
        public long fechaCaducidadIndex;
        public long nombreIndex;
        public long imagenUrlIndex;
        public long participacionTotalIndex;
        public long promoUrlIndex;
        public long orderIndex;
        public long lastUpdatedIndex;
        public long erroneoIndex;

        PromoColumnInfo(String path, Table table) {
            // Sized for the ten fields; each name is mapped to the same index stored in its field,
            // so the map and the fields stay in step.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(10);
            // The inherited a(path, table, className, fieldName) supplies the index for one field;
            // all ten follow the same pattern in schema order.
            this.nidIndex = a(path, table, "Promo", "nid");
            indicesMap.put("nid", this.nidIndex);
            this.versionNumberIndex = a(path, table, "Promo", "versionNumber");
            indicesMap.put("versionNumber", this.versionNumberIndex);
            this.fechaCaducidadIndex = a(path, table, "Promo", "fechaCaducidad");
            indicesMap.put("fechaCaducidad", this.fechaCaducidadIndex);
            this.nombreIndex = a(path, table, "Promo", "nombre");
            indicesMap.put("nombre", this.nombreIndex);
            this.imagenUrlIndex = a(path, table, "Promo", "imagenUrl");
            indicesMap.put("imagenUrl", this.imagenUrlIndex);
            this.participacionTotalIndex = a(path, table, "Promo", "participacionTotal");
            indicesMap.put("participacionTotal", this.participacionTotalIndex);
            this.promoUrlIndex = a(path, table, "Promo", "promoUrl");
            indicesMap.put("promoUrl", this.promoUrlIndex);
            this.orderIndex = a(path, table, "Promo", "order");
            indicesMap.put("order", this.orderIndex);
            this.lastUpdatedIndex = a(path, table, "Promo", "lastUpdated");
            indicesMap.put("lastUpdated", this.lastUpdatedIndex);
            this.erroneoIndex = a(path, table, "Promo", "erroneo");
            indicesMap.put("erroneo", this.erroneoIndex);

            // Runs only after all ten entries are in the map, so the base class receives the
            // complete name-to-index set.
            a(indicesMap);
        }

        @Override
        public final void a(ColumnInfo src) {
            // The cast throws ClassCastException if src is another ColumnInfo subclass, so this
            // copy only works between PromoColumnInfo instances.
            final PromoColumnInfo src1 = (PromoColumnInfo) src;
            this.nidIndex = src1.nidIndex;
            this.versionNumberIndex = src1.versionNumberIndex;
            this.fechaCaducidadIndex = src1.fechaCaducidadIndex;
            this.nombreIndex = src1.nombreIndex;
            this.imagenUrlIndex = src1.imagenUrlIndex;
            this.participacionTotalIndex = src1.participacionTotalIndex;
            this.promoUrlIndex = src1.promoUrlIndex;
            this.orderIndex = src1.orderIndex;
            this.lastUpdatedIndex = src1.lastUpdatedIndex;
            this.erroneoIndex = src1.erroneoIndex;

            // After the ten index fields, the base class state is also taken from src through
            // src1.b(), so both layers of the copy match.
            a(src1.b());
        }

        @Override
        public final PromoColumnInfo clone() {
            // Delegates to ColumnInfo.clone and narrows the result, letting callers get a
            // PromoColumnInfo without casting.
            return (PromoColumnInfo) super.clone();
        }

    }
    /**
     * Set only in initProxyState from the shared context; every accessor reads its column indexes
     * from here.
     */
    private PromoColumnInfo columnInfo;
    /**
     * Left without an initializer on purpose: if an accessor runs during a superclass constructor
     * and sets this field, an initializer would reset it to null once that constructor returns.
     */
    private ProxyState proxyState;
    private static final List<String> FIELD_NAMES;
    static {
        // Names are added in the same order as the columns in initTable and the properties in
        // createRealmObjectSchema; the list is wrapped as unmodifiable so callers cannot change
        // it.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("nid");
        fieldNames.add("versionNumber");
        fieldNames.add("fechaCaducidad");
        fieldNames.add("nombre");
        fieldNames.add("imagenUrl");
        fieldNames.add("participacionTotal");
        fieldNames.add("promoUrl");
        fieldNames.add("order");
        fieldNames.add("lastUpdated");
        fieldNames.add("erroneo");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Runs after the superclass constructor; if an overridden accessor was already called there,
     * proxyState is set and is not rebuilt, otherwise initProxyState fills it before
     * proxyState.g() is called.
     */
    PromoRealmProxy() {
        if (proxyState == null) {
            initProxyState();
        }
        proxyState.g();
    }

    private void initProxyState() {
        // Both columnInfo and proxyState come from this one context object, so they must describe
        // the same table and row.
        final BaseRealm.RealmObjectContext context = BaseRealm.c.get();
        // Throws ClassCastException if the context holds column info for another class.
        this.columnInfo = (PromoColumnInfo) context.c();
        this.proxyState = new ProxyState<Promo>(Promo.class, this);
        // Four values from the context are handed to proxyState through overloads of a(), one
        // after another, before any accessor uses it.
        proxyState.a(context.e());
        proxyState.a(context.f());
        proxyState.a(context.b());
        proxyState.a(context.d());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$nid() {
        // Every accessor repeats this null check, so the proxy is set up lazily even when an
        // accessor runs before the constructor body.
        if (proxyState == null) {
            initProxyState();
        }
        // Each getter calls proxyState.c().c() before touching the row, so that call's checks come
        // first on every read.
        proxyState.c().c();
        return proxyState.d().n(columnInfo.nidIndex);
    }

    /**
     * The value argument is never written: while proxyState.e() is true the method returns having
     * done nothing, and otherwise it throws, so "nid" keeps the value the row was created with.
     */
    @Override
    @SuppressWarnings("cast")
    public void realmSet$nid(String value) {
        if (proxyState == null) {
            initProxyState();
        }
        // The primary key is only accepted while the object is being constructed.
        if (!proxyState.e()) {
            proxyState.c().c();
            throw new RealmException("Primary key field 'nid' cannot be changed after object was created.");
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$versionNumber() {
        if (proxyState == null) {
            initProxyState();
        }
        proxyState.c().c();
        return proxyState.d().n(columnInfo.versionNumberIndex);
    }

    @Override
    @SuppressWarnings("cast")
    public void realmSet$versionNumber(String value) {
        if (proxyState == null) {
            initProxyState();
        }
        // Two write paths: while proxyState.e() is true the write goes through the row's table
        // with the row index and a trailing true, and is silently dropped if proxyState.a() is
        // false; otherwise it goes through the row directly.
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();
            // A null value takes the three-argument overload and returns early, so the
            // four-argument string overload only ever gets a non-null value.
            if (value == null) {
                row.c().a(columnInfo.versionNumberIndex, row.getIndex(), true);
                return;
            }
            row.c().a(columnInfo.versionNumberIndex, row.getIndex(), value, true);
        } else {
            // On this path the same proxyState.c().c() call the getters use runs first; then null
            // goes to i() and any other string to setString.
            proxyState.c().c();
            if (value == null) {
                proxyState.d().i(columnInfo.versionNumberIndex);
                return;
            }
            proxyState.d().setString(columnInfo.versionNumberIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$fechaCaducidad() {
        if (proxyState == null) {
            initProxyState();
        }
        proxyState.c().c();
        return proxyState.d().n(columnInfo.fechaCaducidadIndex);
    }

    @Override
    @SuppressWarnings("cast")
    public void realmSet$fechaCaducidad(String value) {
        if (proxyState == null) {
            initProxyState();
        }
        // Same two-path pattern as realmSet$versionNumber, only the column index differs.
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();
            if (value == null) {
                row.c().a(columnInfo.fechaCaducidadIndex, row.getIndex(), true);
                return;
            }
            row.c().a(columnInfo.fechaCaducidadIndex, row.getIndex(), value, true);
        } else {
            proxyState.c().c();
            if (value == null) {
                proxyState.d().i(columnInfo.fechaCaducidadIndex);
                return;
            }
            proxyState.d().setString(columnInfo.fechaCaducidadIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$nombre() {
        if (proxyState == null) {
            initProxyState();
        }
        proxyState.c().c();
        return proxyState.d().n(columnInfo.nombreIndex);
    }

    @Override
    @SuppressWarnings("cast")
    public void realmSet$nombre(String value) {
        if (proxyState == null) {
            initProxyState();
        }
        // Same two-path pattern as realmSet$versionNumber; nombreIndex selects the column.
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();
            if (value == null) {
                row.c().a(columnInfo.nombreIndex, row.getIndex(), true);
                return;
            }
            row.c().a(columnInfo.nombreIndex, row.getIndex(), value, true);
        } else {
            proxyState.c().c();
            if (value == null) {
                proxyState.d().i(columnInfo.nombreIndex);
                return;
            }
            proxyState.d().setString(columnInfo.nombreIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$imagenUrl() {
        if (proxyState == null) {
            initProxyState();
        }
        proxyState.c().c();
        return proxyState.d().n(columnInfo.imagenUrlIndex);
    }

    @Override
    @SuppressWarnings("cast")
    public void realmSet$imagenUrl(String value) {
        if (proxyState == null) {
            initProxyState();
        }
        // Same two-path pattern as realmSet$versionNumber; imagenUrlIndex selects the column.
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();
            if (value == null) {
                row.c().a(columnInfo.imagenUrlIndex, row.getIndex(), true);
                return;
            }
            row.c().a(columnInfo.imagenUrlIndex, row.getIndex(), value, true);
        } else {
            proxyState.c().c();
            if (value == null) {
                proxyState.d().i(columnInfo.imagenUrlIndex);
                return;
            }
            proxyState.d().setString(columnInfo.imagenUrlIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$participacionTotal() {
        if (proxyState == null) {
            initProxyState();
        }
        proxyState.c().c();
        // The row gives a long that is narrowed to int; a stored value outside int range wraps,
        // for example 4294967297 comes back as 1.
        return (int) proxyState.d().c(columnInfo.participacionTotalIndex);
    }

    @Override
    @SuppressWarnings("cast")
    public void realmSet$participacionTotal(int value) {
        if (proxyState == null) {
            initProxyState();
        }
        // There is no null branch here because the parameter is a primitive int; it is widened to
        // long for both write paths.
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();
            row.c().b(columnInfo.participacionTotalIndex, row.getIndex(), (long) value, true);
        } else {
            proxyState.c().c();
            proxyState.d().b(columnInfo.participacionTotalIndex, (long) value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$promoUrl() {
        if (proxyState == null) {
            initProxyState();
        }
        proxyState.c().c();
        return proxyState.d().n(columnInfo.promoUrlIndex);
    }

    @Override
    @SuppressWarnings("cast")
    public void realmSet$promoUrl(String value) {
        if (proxyState == null) {
            initProxyState();
        }
        // Same two-path pattern as realmSet$versionNumber; promoUrlIndex selects the column.
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();
            if (value == null) {
                row.c().a(columnInfo.promoUrlIndex, row.getIndex(), true);
                return;
            }
            row.c().a(columnInfo.promoUrlIndex, row.getIndex(), value, true);
        } else {
            proxyState.c().c();
            if (value == null) {
                proxyState.d().i(columnInfo.promoUrlIndex);
                return;
            }
            proxyState.d().setString(columnInfo.promoUrlIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$order() {
        if (proxyState == null) {
            initProxyState();
        }
        proxyState.c().c();
        // Narrowed from long to int the same way as participacionTotal.
        return (int) proxyState.d().c(columnInfo.orderIndex);
    }

    @Override
    @SuppressWarnings("cast")
    public void realmSet$order(int value) {
        if (proxyState == null) {
            initProxyState();
        }
        // Same as realmSet$participacionTotal but writing orderIndex.
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();
            row.c().b(columnInfo.orderIndex, row.getIndex(), (long) value, true);
        } else {
            proxyState.c().c();
            proxyState.d().b(columnInfo.orderIndex, (long) value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public Date realmGet$lastUpdated() {
        if (proxyState == null) {
            initProxyState();
        }
        proxyState.c().c();
        // When d().e on this column is true the getter returns null without calling d().d, so the
        // Date read only runs when that check is false.
        if (proxyState.d().e(columnInfo.lastUpdatedIndex)) {
            return null;
        }
        return proxyState.d().d(columnInfo.lastUpdatedIndex);
    }

    /**
     * Writes "lastUpdated", the same column realmGet$lastUpdated reads.
     */
    @Override
    @SuppressWarnings("cast")
    public void realmSet$lastUpdated(Date value) {
        if (proxyState == null) {
            initProxyState();
        }
        // Same shape as the string setters, except the non-null direct write uses the a(index,
        // Date) overload rather than setString.
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();
            if (value == null) {
                row.c().a(columnInfo.lastUpdatedIndex, row.getIndex(), true);
                return;
            }
            row.c().a(columnInfo.lastUpdatedIndex, row.getIndex(), value, true);
        } else {
            proxyState.c().c();
            if (value == null) {
                proxyState.d().i(columnInfo.lastUpdatedIndex);
                return;
            }
            proxyState.d().a(columnInfo.lastUpdatedIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$erroneo() {
        if (proxyState == null) {
            initProxyState();
        }
        proxyState.c().c();
        // The (boolean) cast has no effect on the value; the row call is used as is.
        return (boolean) proxyState.d().b(columnInfo.erroneoIndex);
    }

    @Override
    @SuppressWarnings("cast")
    public void realmSet$erroneo(boolean value) {
        if (proxyState == null) {
            initProxyState();
        }
        // As with the int setters there is no null branch; the primitive is passed to the boolean
        // overloads on both paths.
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();
            row.c().a(columnInfo.erroneoIndex, row.getIndex(), value, true);
        } else {
            proxyState.c().c();
            proxyState.d().a(columnInfo.erroneoIndex, (boolean) value);
        }
    }

    /**
     * Builds the "Promo" schema entry only when realmSchema.a("Promo") is false; otherwise the
     * existing entry from realmSchema.c is returned and none of these properties is added.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        if (!realmSchema.a("Promo")) {
            RealmObjectSchema realmObjectSchema = realmSchema.b("Promo");
            // Only "nid" gets Property.a and Property.c set, matching the key column that
            // initTable marks for it.
            realmObjectSchema.a(new Property("nid", RealmFieldType.STRING, Property.a, Property.c, !Property.b));
            realmObjectSchema.a(new Property("versionNumber", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("fechaCaducidad", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("nombre", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("imagenUrl", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            // The int and boolean fields get Property.b while the string and date fields get
            // !Property.b, the opposite of the true/false flag those columns get in initTable.
            realmObjectSchema.a(new Property("participacionTotal", RealmFieldType.INTEGER, !Property.a, !Property.c, Property.b));
            realmObjectSchema.a(new Property("promoUrl", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("order", RealmFieldType.INTEGER, !Property.a, !Property.c, Property.b));
            realmObjectSchema.a(new Property("lastUpdated", RealmFieldType.DATE, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("erroneo", RealmFieldType.BOOLEAN, !Property.a, !Property.c, Property.b));
            return realmObjectSchema;
        }
        return realmSchema.c("Promo");
    }

    /**
     * Adds the ten columns only when sharedRealm.c("class_Promo") is false, so an existing table
     * never gets duplicate columns; both branches get the table through
     * sharedRealm.b("class_Promo").
     */
    public static Table initTable(SharedRealm sharedRealm) {
        if (!sharedRealm.c("class_Promo")) {
            Table table = sharedRealm.b("class_Promo");
            // The final flag is true for the six string columns and lastUpdated and false for the
            // two ints and the boolean; validateColumnInfo later checks the same split through
            // table.k.
            table.a(RealmFieldType.STRING, "nid", true);
            table.a(RealmFieldType.STRING, "versionNumber", true);
            table.a(RealmFieldType.STRING, "fechaCaducidad", true);
            table.a(RealmFieldType.STRING, "nombre", true);
            table.a(RealmFieldType.STRING, "imagenUrl", true);
            table.a(RealmFieldType.INTEGER, "participacionTotal", false);
            table.a(RealmFieldType.STRING, "promoUrl", true);
            table.a(RealmFieldType.INTEGER, "order", false);
            table.a(RealmFieldType.DATE, "lastUpdated", true);
            table.a(RealmFieldType.BOOLEAN, "erroneo", false);
            // Runs after every column exists, since table.a("nid") must resolve the column index
            // before table.b can be applied to it.
            table.b(table.a("nid"));
            table.c("nid");
            return table;
        }
        return sharedRealm.b("class_Promo");
    }

    /**
     * Checks an existing table against the ten-field layout and returns its PromoColumnInfo, or
     * throws RealmMigrationNeededException at the first mismatch; fields are checked in schema
     * order, and for each one presence comes first, then type, then the table.k flag.
     */
    public static PromoColumnInfo validateColumnInfo(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.c("class_Promo")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "The 'Promo' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.b("class_Promo");
        final long columnCount = table.d();
        // Exactly 10 columns passes straight on; fewer always throws; more throws unless
        // allowExtraColumns is true. For example, 12 columns with allowExtraColumns set only logs
        // "expected 10 but was 12" and validation continues.
        if (columnCount != 10) {
            if (columnCount < 10) {
                throw new RealmMigrationNeededException(sharedRealm.u(), "Field count is less than expected - expected 10 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.a("Field count is more than expected - expected 10 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.u(), "Field count is more than expected - expected 10 but was " + columnCount);
            }
        }
        final Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Every column is collected, so each expected field is found below wherever it sits.
        for (long i = 0; i < columnCount; i++) {
            // Keyed by column name, so if two columns share a name the later one's type wins;
            // every column is still counted above.
            columnTypes.put(table.e(i), table.f(i));
        }

        // Built before the per-field checks, so its indexes are available to the table.k checks
        // below; a failing check then discards it.
        final PromoColumnInfo columnInfo = new PromoColumnInfo(sharedRealm.u(), table);

        if (!columnTypes.containsKey("nid")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'nid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // The message names the expected Java type, not the type actually found in the file.
        if (columnTypes.get("nid") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'nid' in existing Realm file.");
        }
        // The key column, like the other string columns and lastUpdated, must have table.k true,
        // matching the true flag initTable gives them.
        if (!table.k(columnInfo.nidIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "@PrimaryKey field 'nid' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        // Compares table.f() against the index found by name, so a key set on any other column
        // fails here.
        if (table.f() != table.a("nid")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Primary key not defined for field 'nid' in existing Realm file. Add @PrimaryKey.");
        }
        // Checks table.j on the "nid" column, the same column initTable passed to table.b.
        if (!table.j(table.a("nid"))) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Index not defined for field 'nid' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("versionNumber")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'versionNumber' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("versionNumber") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'versionNumber' in existing Realm file.");
        }
        if (!table.k(columnInfo.versionNumberIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'versionNumber' is required. Either set @Required to field 'versionNumber' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("fechaCaducidad")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'fechaCaducidad' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fechaCaducidad") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'fechaCaducidad' in existing Realm file.");
        }
        if (!table.k(columnInfo.fechaCaducidadIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'fechaCaducidad' is required. Either set @Required to field 'fechaCaducidad' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("nombre")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'nombre' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("nombre") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'nombre' in existing Realm file.");
        }
        if (!table.k(columnInfo.nombreIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'nombre' is required. Either set @Required to field 'nombre' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("imagenUrl")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'imagenUrl' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("imagenUrl") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'imagenUrl' in existing Realm file.");
        }
        if (!table.k(columnInfo.imagenUrlIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'imagenUrl' is required. Either set @Required to field 'imagenUrl' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("participacionTotal")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'participacionTotal' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("participacionTotal") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'int' for field 'participacionTotal' in existing Realm file.");
        }
        // The two int fields and the boolean require table.k to be false, the reverse of the
        // string columns, matching the false flag in initTable.
        if (table.k(columnInfo.participacionTotalIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'participacionTotal' does support null values in the existing Realm file. Use corresponding boxed type for field 'participacionTotal' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("promoUrl")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'promoUrl' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("promoUrl") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'promoUrl' in existing Realm file.");
        }
        if (!table.k(columnInfo.promoUrlIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'promoUrl' is required. Either set @Required to field 'promoUrl' or migrate using RealmObjectSchema.setNullable().");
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
        if (!columnTypes.containsKey("lastUpdated")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'lastUpdated' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("lastUpdated") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'Date' for field 'lastUpdated' in existing Realm file.");
        }
        if (!table.k(columnInfo.lastUpdatedIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'lastUpdated' is required. Either set @Required to field 'lastUpdated' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("erroneo")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'erroneo' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("erroneo") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'boolean' for field 'erroneo' in existing Realm file.");
        }
        if (table.k(columnInfo.erroneoIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'erroneo' does support null values in the existing Realm file. Use corresponding boxed type for field 'erroneo' or migrate using RealmObjectSchema.setNullable().");
        }
        // Reached only after all ten fields pass, so every index in the returned object names a
        // column of the expected type.
        return columnInfo;
    }

    /**
     * The same name initTable and validateColumnInfo use, so all three refer to one table.
     */
    public static String getTableName() {
        return "class_Promo";
    }

    /**
     * Returns a managed Promo for object: it may return the object itself, a cached proxy, the
     * result of updating an existing row found by "nid", or a newly copied row. The cache is
     * shared with update and copy.
     */
    public static Promo copyOrUpdate(Realm realm, Promo object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // This check runs before the one below, so a proxy whose r().c().d differs from realm.d is
        // rejected even when its t() path matches this realm.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).r().c() != null && ((RealmObjectProxy)object).r().c().d != realm.d) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // A proxy whose r().c().t() equals realm.t() is returned unchanged, with no cache lookup
        // or copy.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).r().c() != null && ((RealmObjectProxy)object).r().c().t().equals(realm.t())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.c.get();
        // A source object seen earlier in the same cache maps to its existing proxy, so repeated
        // calls yield one row rather than several.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Promo) cachedRealmObject;
        }

        PromoRealmProxy realmObject = null;
        boolean canUpdate = update;
        // Only when update is true is the table searched for a row with the same key; otherwise
        // control goes straight to copy.
        if (canUpdate) {
            Table table = realm.a(Promo.class);
            long pkColumnIndex = table.f();
            String value = object.realmGet$nid();
            long rowIndex;
            // A null key is searched with the one-argument table.c(pkColumnIndex); any other key
            // with table.a(pkColumnIndex, value).
            if (value == null) {
                rowIndex = table.c(pkColumnIndex);
            } else {
            	rowIndex = table.a(pkColumnIndex, value);
            }
            // -1 means no match; for example update=true with a key not yet stored clears
            // canUpdate, and the object is copied as a new row.
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                try {
                    // The proxy is created between objectContext.a(...) and the finally's
                    // objectContext.a(); its constructor's initProxyState reads the same
                    // BaseRealm.c.get() source, so this order lets it pick up the row and column
                    // info just passed in.
                    objectContext.a(realm, table.h(rowIndex), realm.g.a(Promo.class), false, Collections.<String> emptyList());
                    realmObject = new PromoRealmProxy();
                    cache.put(object, realmObject);
                } finally {
                    // Runs even if the constructor throws, so the context is always reset with
                    // objectContext.a().
                    objectContext.a();
                }
            }
        }

        // copy receives the original update flag, not canUpdate.
        return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Copies every field except "nid", which is the key the row was found by. lastUpdated goes
     * from realmGet$lastUpdated to realmSet$lastUpdated.
     */
    static Promo update(Realm realm, Promo realmObject, Promo newObject, Map<RealmModel, RealmObjectProxy> cache) {
        // Each value is read from newObject's getter and written through realmObject's setter, so
        // the setters' two write paths and null branches apply here; cache is not used.
        realmObject.realmSet$versionNumber(newObject.realmGet$versionNumber());
        realmObject.realmSet$fechaCaducidad(newObject.realmGet$fechaCaducidad());
        realmObject.realmSet$nombre(newObject.realmGet$nombre());
        realmObject.realmSet$imagenUrl(newObject.realmGet$imagenUrl());
        realmObject.realmSet$participacionTotal(newObject.realmGet$participacionTotal());
        realmObject.realmSet$promoUrl(newObject.realmGet$promoUrl());
        realmObject.realmSet$order(newObject.realmGet$order());
        realmObject.realmSet$lastUpdated(newObject.realmGet$lastUpdated());
        realmObject.realmSet$erroneo(newObject.realmGet$erroneo());
        return realmObject;
    }

    /**
     * Creates a new row keyed by realmGet$nid() and then fills the other nine fields.
     */
    public static Promo copy(Realm realm, Promo newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Promo) cachedRealmObject;
        }

        // The new row is created with newObject's key up front, which is why copy never calls
        // realmSet$nid.
        Promo realmObject = realm.a(Promo.class, newObject.realmGet$nid(), false, Collections.emptyList());
        // The entry is stored before the field copies run, so a lookup of newObject in the same
        // cache during or after this call returns this row.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.realmSet$versionNumber(newObject.realmGet$versionNumber());
        realmObject.realmSet$fechaCaducidad(newObject.realmGet$fechaCaducidad());
        realmObject.realmSet$nombre(newObject.realmGet$nombre());
        realmObject.realmSet$imagenUrl(newObject.realmGet$imagenUrl());
        realmObject.realmSet$participacionTotal(newObject.realmGet$participacionTotal());
        realmObject.realmSet$promoUrl(newObject.realmGet$promoUrl());
        realmObject.realmSet$order(newObject.realmGet$order());
        realmObject.realmSet$lastUpdated(newObject.realmGet$lastUpdated());
        realmObject.realmSet$erroneo(newObject.realmGet$erroneo());
        return realmObject;
    }

    /**
     * Gives "Invalid object" when RealmObject.c(this) is false; otherwise each field is read
     * through its getter and null references print as "null".
     */
    @Override
    public String toString() {
        if (!RealmObject.c(this)) {
            return "Invalid object";
        }
        // For example key "p1", null versionNumber, order 3 and erroneo false produce text
        // starting "Promo = [{nid:p1},{versionNumber:null}" and ending
        // "{order:3},{lastUpdated:null},{erroneo:false}]" when lastUpdated is null.
        StringBuilder stringBuilder = new StringBuilder("Promo = [");
        stringBuilder.append("{nid:");
        stringBuilder.append(realmGet$nid() != null ? realmGet$nid() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{versionNumber:");
        stringBuilder.append(realmGet$versionNumber() != null ? realmGet$versionNumber() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fechaCaducidad:");
        stringBuilder.append(realmGet$fechaCaducidad() != null ? realmGet$fechaCaducidad() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{nombre:");
        stringBuilder.append(realmGet$nombre() != null ? realmGet$nombre() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{imagenUrl:");
        stringBuilder.append(realmGet$imagenUrl() != null ? realmGet$imagenUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{participacionTotal:");
        stringBuilder.append(realmGet$participacionTotal());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{promoUrl:");
        stringBuilder.append(realmGet$promoUrl() != null ? realmGet$promoUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{order:");
        stringBuilder.append(realmGet$order());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastUpdated:");
        stringBuilder.append(realmGet$lastUpdated() != null ? realmGet$lastUpdated() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{erroneo:");
        stringBuilder.append(realmGet$erroneo());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes this proxy's state; copyOrUpdate reads it through r() on other proxies to compare
     * their realm fields.
     */
    @Override
    public ProxyState r() {
        return proxyState;
    }

    /**
     * Combines the same three values equals compares (realm path, table name, row index), so equal
     * proxies always give equal hashes.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.c().t();
        String tableName = proxyState.d().c().e();
        long currentRow = proxyState.d().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XORing its high and low halves; for row 5 the
        // high half is zero and 5 is added unchanged.
        result = 31 * result + (int) (currentRow ^ (currentRow >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row index in the same table of the same
     * realm path, even if they are separate instances.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses exact class comparison instead of instanceof, so a subclass instance is never equal
        // to a PromoRealmProxy.
        if (o == null || PromoRealmProxy.class != o.getClass()) return false;

        PromoRealmProxy aPromo = (PromoRealmProxy)o;

        String path = proxyState.c().t();
        String otherPath = aPromo.proxyState.c().t();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.d().c().e();
        String otherTableName = aPromo.proxyState.d().c().e();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Checked last, after the path and table name, because a row index only identifies a row
        // within one table.
        if (proxyState.d().getIndex() != aPromo.proxyState.d().getIndex()) return false;

        return true;
    }

}
