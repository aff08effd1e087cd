/*
 * Maps the Session model onto a table named "class_Session" with ten columns, and gives each field
 * a getter and setter that read or write one row through that mapping. The nested column-info
 * class keeps one long per field name, and each accessor passes that value to the row. Each
 * accessor first builds its proxy state from the context held by BaseRealm.c if that has not been
 * done yet. Static helpers build the schema, create the table or check an existing one against ten
 * expected columns, and copy a plain Session into a realm. The copy either overwrites the other
 * nine fields of the row whose "id" matches or creates a new row. equals and hashCode both use the
 * realm name, table name and row index, so they stay consistent with each other.
 */
package io.realm;

import com.garleno.bux.mobile.android.models.Session;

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

/**
 * Extends Session so a proxy can be used wherever a Session is expected; the overridden accessors
 * send every field access to the backing row rather than to the superclass fields.
 */
@SuppressWarnings("all")
public class SessionRealmProxy extends com.garleno.bux.mobile.android.models.Session
    implements RealmObjectProxy, SessionRealmProxyInterface {

    /**
     * Holds one long per field, in the same order as fieldNames: b is "id", c "literalCID", d
     * "password", e "keepConnected", f "language", g "mostrarTutorialReembolso", h
     * "noMostrarInfoSubastas", i "token", j "useFingerprint", k "subastasPopUpMedallas".
     */
    static final class SessionColumnInfo extends ColumnInfo
        implements Cloneable {

        public long b;
        public long c;
        public long d;
        public long e;
        public long f;
        public long g;
        public long h;
        public long i;
        public long j;
        public long k;

        /**
         * Each value is looked up by passing the path, the table, the class name "Session" and the
         * field name; the same value is stored both in its field and in a map keyed by the field
         * name.
         */
        SessionColumnInfo(String path, Table table) {
            // HashMap rounds the capacity 10 up to 16 buckets, whose threshold of 12 holds all ten
            // entries without a resize.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(10);
            this.b = a(path, table, "Session", "id");
            indicesMap.put("id", this.b);
            this.c = a(path, table, "Session", "literalCID");
            indicesMap.put("literalCID", this.c);
            this.d = a(path, table, "Session", "password");
            indicesMap.put("password", this.d);
            this.e = a(path, table, "Session", "keepConnected");
            indicesMap.put("keepConnected", this.e);
            this.f = a(path, table, "Session", "language");
            indicesMap.put("language", this.f);
            this.g = a(path, table, "Session", "mostrarTutorialReembolso");
            indicesMap.put("mostrarTutorialReembolso", this.g);
            this.h = a(path, table, "Session", "noMostrarInfoSubastas");
            indicesMap.put("noMostrarInfoSubastas", this.h);
            this.i = a(path, table, "Session", "token");
            indicesMap.put("token", this.i);
            this.j = a(path, table, "Session", "useFingerprint");
            indicesMap.put("useFingerprint", this.j);
            this.k = a(path, table, "Session", "subastasPopUpMedallas");
            indicesMap.put("subastasPopUpMedallas", this.k);

            // The map is handed over only after all ten entries are in, so it always holds the
            // complete set of names.
            a(indicesMap);
        }

        @Override
        public final void a(ColumnInfo src) {
            final SessionColumnInfo srcInfo = (SessionColumnInfo) src;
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

            a(srcInfo.b());
        }

        @Override
        public final SessionColumnInfo clone() {
            return (SessionColumnInfo) super.clone();
        }

    }
    /**
     * Set only by injectObjectContext, from the context's column info; every accessor passes one
     * of its ten values to the row.
     */
    private SessionColumnInfo columnInfo;
    /**
     * Stays null until injectObjectContext runs; every accessor checks it first, so the first
     * access on any path fills it in.
     */
    private ProxyState proxyState;
    /**
     * Each accessor realmGet$x / realmSet$x reads or writes the column x.
     */
    private static final List<String> fieldNames;
    static {
        // The ten names are listed in the same order as the columns in createTable and
        // createSchema. They are wrapped as unmodifiable, so callers cannot add, remove or reorder
        // them.
        List<String> names = new ArrayList<String>();
        names.add("id");
        names.add("literalCID");
        names.add("password");
        names.add("keepConnected");
        names.add("language");
        names.add("mostrarTutorialReembolso");
        names.add("noMostrarInfoSubastas");
        names.add("token");
        names.add("useFingerprint");
        names.add("subastasPopUpMedallas");
        fieldNames = Collections.unmodifiableList(names);
    }

    /**
     * The Session constructor runs before this body, and any overridden accessor it calls would
     * already inject the context, which is why proxyState is checked rather than assumed null.
     */
    SessionRealmProxy() {
        if (this.proxyState == null) {
            injectObjectContext();
        }
        this.proxyState.g();
    }

    /**
     * Both fields are filled from the object returned by BaseRealm.c.get(). The caller must have
     * filled that object first; copyOrUpdate does so just before it constructs a proxy.
     */
    private void injectObjectContext() {
        final BaseRealm.RealmObjectContext context = BaseRealm.c.get();
        this.columnInfo = (SessionColumnInfo) context.c();
        // The ProxyState is tied to the Session class and to this instance, and it is then given
        // four values from the context, one call at a time.
        this.proxyState = new ProxyState<com.garleno.bux.mobile.android.models.Session>(com.garleno.bux.mobile.android.models.Session.class, this);
        proxyState.a(context.e());
        proxyState.a(context.f());
        proxyState.a(context.b());
        proxyState.a(context.d());
    }

    /**
     * Each getter has the same shape: inject if needed, call proxyState.c().c(), then read the
     * column at columnInfo.b, the "id" value. A null read comes back as null through the String
     * cast.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$id() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (java.lang.String) proxyState.d().n(columnInfo.b);
    }

    /**
     * Overrides the Session setter for the key. When proxyState.e() is true the call returns
     * without touching the row; otherwise it throws, so code outside the create path cannot change
     * "id".
     */
    @Override
    public void setSessionId(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        // The primary key may only be written while the object is still under construction.
        if (!proxyState.e()) {
            proxyState.c().c();
            throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$literalCID() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (java.lang.String) proxyState.d().n(columnInfo.c);
    }

    /**
     * Two paths. When proxyState.e() is true, the value is written through the row's table with
     * the row index and a final true flag. Otherwise it is written straight on the row after
     * proxyState.c().c(). Each later String and Boolean setter repeats this shape with its own
     * column.
     */
    @Override
    public void realmSet$literalCID(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        // In this branch proxyState.a() decides whether anything is written at all; when it is
        // false the call returns and the row keeps its old value.
        if (proxyState.e()) {

            if (!proxyState.a()) {
                return;
            }

            final Row row = this.proxyState.d();
            // Null uses a separate overload without a value argument, so no overload has to accept
            // a null String.
            if (value == null) {
                row.c().a(columnInfo.c, row.getIndex(), true);
                return;
            }

            row.c().a(columnInfo.c, row.getIndex(), value, true);
            return;
        }

        // This check runs only on the direct path, before the row is touched.
        proxyState.c().c();

        // Null goes to i on the row instead of setString; a null String is never passed to
        // setString.
        if (value == null) {
            proxyState.d().i(columnInfo.c);
            return;
        }

        proxyState.d().setString(columnInfo.c, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$password() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (java.lang.String) proxyState.d().n(columnInfo.d);
    }

    /**
     * Same two paths as realmSet$literalCID, applied to the column at columnInfo.d.
     */
    @Override
    public void realmSet$password(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {

            if (!proxyState.a()) {
                return;
            }

            final Row row = this.proxyState.d();
            if (value == null) {
                row.c().a(columnInfo.d, row.getIndex(), true);
                return;
            }

            row.c().a(columnInfo.d, row.getIndex(), value, true);
            return;
        }

        proxyState.c().c();

        if (value == null) {
            proxyState.d().i(columnInfo.d);
            return;
        }

        proxyState.d().setString(columnInfo.d, value);
    }

    /**
     * The null test on the column comes before the boolean read, so a stored null returns null
     * instead of being read as a primitive. For example, a stored true returns Boolean.TRUE and a
     * stored null returns null.
     */
    @Override
    public Boolean realmGet$keepConnected() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        if (proxyState.d().e(columnInfo.e)) {
            return null;
        }
        return (boolean) proxyState.d().b(columnInfo.e);
    }

    /**
     * Same two paths as the String setters. A null Boolean is cleared through the null overloads,
     * so the value-taking calls only ever see a non-null value.
     */
    @Override
    public void realmSet$keepConnected(Boolean value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {

            if (!proxyState.a()) {
                return;
            }

            final Row row = this.proxyState.d();
            if (value == null) {
                row.c().a(columnInfo.e, row.getIndex(), true);
                return;
            }

            row.c().a(columnInfo.e, row.getIndex(), value, true);
            return;
        }

        proxyState.c().c();

        if (value == null) {
            proxyState.d().i(columnInfo.e);
            return;
        }

        // value is non-null here because the null case returned just above.
        proxyState.d().a(columnInfo.e, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$language() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (java.lang.String) proxyState.d().n(columnInfo.f);
    }

    /**
     * Same two paths as realmSet$literalCID, applied to the column at columnInfo.f.
     */
    @Override
    public void realmSet$language(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {

            if (!proxyState.a()) {
                return;
            }

            final Row row = this.proxyState.d();
            if (value == null) {
                row.c().a(columnInfo.f, row.getIndex(), true);
                return;
            }

            row.c().a(columnInfo.f, row.getIndex(), value, true);
            return;
        }

        proxyState.c().c();

        if (value == null) {
            proxyState.d().i(columnInfo.f);
            return;
        }

        proxyState.d().setString(columnInfo.f, value);
    }

    /**
     * Has no null test, unlike keepConnected. This column is created with false as its third
     * argument in createTable, and validateTable rejects it if table.k reports true for it.
     */
    @Override
    public boolean realmGet$mostrarTutorialReembolso() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (boolean) proxyState.d().b(columnInfo.g);
    }

    /**
     * A primitive boolean cannot be null, so both paths skip the null branch that the boxed
     * setters have.
     */
    @Override
    public void realmSet$mostrarTutorialReembolso(boolean value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {

            if (!proxyState.a()) {
                return;
            }

            final Row row = this.proxyState.d();
            row.c().a(columnInfo.g, row.getIndex(), value, true);
            return;
        }

        proxyState.c().c();

        proxyState.d().a(columnInfo.g, value);
    }

    /**
     * Reads the column at columnInfo.h and returns it as a String, null included.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$noMostrarInfoSubastas() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (java.lang.String) proxyState.d().n(columnInfo.h);
    }

    /**
     * Same two paths as realmSet$literalCID, applied to the column at columnInfo.h.
     */
    @Override
    public void realmSet$noMostrarInfoSubastas(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {

            if (!proxyState.a()) {
                return;
            }

            final Row row = this.proxyState.d();
            if (value == null) {
                row.c().a(columnInfo.h, row.getIndex(), true);
                return;
            }

            row.c().a(columnInfo.h, row.getIndex(), value, true);
            return;
        }

        proxyState.c().c();

        if (value == null) {
            proxyState.d().i(columnInfo.h);
            return;
        }

        proxyState.d().setString(columnInfo.h, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$token() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (java.lang.String) proxyState.d().n(columnInfo.i);
    }

    /**
     * Same two paths as realmSet$literalCID, applied to the column at columnInfo.i.
     */
    @Override
    public void realmSet$token(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {

            if (!proxyState.a()) {
                return;
            }

            final Row row = this.proxyState.d();
            if (value == null) {
                row.c().a(columnInfo.i, row.getIndex(), true);
                return;
            }

            row.c().a(columnInfo.i, row.getIndex(), value, true);
            return;
        }

        proxyState.c().c();

        if (value == null) {
            proxyState.d().i(columnInfo.i);
            return;
        }

        proxyState.d().setString(columnInfo.i, value);
    }

    /**
     * Same null-first read as realmGet$keepConnected, applied to the column at columnInfo.j.
     */
    @Override
    public Boolean realmGet$useFingerprint() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        if (proxyState.d().e(columnInfo.j)) {
            return null;
        }
        return (boolean) proxyState.d().b(columnInfo.j);
    }

    /**
     * Same as realmSet$keepConnected; null clears the column at columnInfo.j on either path.
     */
    @Override
    public void realmSet$useFingerprint(Boolean value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {

            if (!proxyState.a()) {
                return;
            }

            final Row row = this.proxyState.d();
            if (value == null) {
                row.c().a(columnInfo.j, row.getIndex(), true);
                return;
            }

            row.c().a(columnInfo.j, row.getIndex(), value, true);
            return;
        }

        proxyState.c().c();

        if (value == null) {
            proxyState.d().i(columnInfo.j);
            return;
        }

        proxyState.d().a(columnInfo.j, value);
    }

    /**
     * The column is created as INTEGER with false as its third argument, so this getter has no
     * null test and returns the read narrowed by an int cast.
     */
    @Override
    public int realmGet$subastasPopUpMedallas() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (int) proxyState.d().c(columnInfo.k);
    }

    /**
     * Integer writes use the b overloads on the table and the row, not the a overloads the boolean
     * setters use; there is no null branch because the parameter is a primitive int.
     */
    @Override
    public void realmSet$subastasPopUpMedallas(int value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {

            if (!proxyState.a()) {
                return;
            }

            final Row row = this.proxyState.d();
            row.c().b(columnInfo.k, row.getIndex(), value, true);
            return;
        }

        proxyState.c().c();

        proxyState.d().b(columnInfo.k, value);
    }

    @Override
    @SuppressWarnings("cast")
    public ProxyState r() {
        return proxyState;
    }

    /**
     * The same "class_Session" name is what validateTable and createTable look up, so the three
     * must be changed together.
     */
    public static String getTableName() {
        return "class_Session";
    }

    /**
     * Builds the description only when schema.a("Session") is false; otherwise it returns whatever
     * schema.c("Session") gives. A second call therefore never adds the ten properties twice.
     */
    public static RealmObjectSchema createSchema(RealmSchema schema) {
        if (!schema.a("Session")) {
            RealmObjectSchema realmObjectSchema = schema.b("Session");
            // "id" is the only property with Property.a and Property.c set.
            realmObjectSchema.a(new Property("id", RealmFieldType.STRING, Property.a, Property.c, !Property.b));
            realmObjectSchema.a(new Property("literalCID", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("password", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("keepConnected", RealmFieldType.BOOLEAN, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("language", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            // Property.b is set only on this field and on subastasPopUpMedallas, the two fields
            // whose accessors use primitive types.
            realmObjectSchema.a(new Property("mostrarTutorialReembolso", RealmFieldType.BOOLEAN, !Property.a, !Property.c, Property.b));
            realmObjectSchema.a(new Property("noMostrarInfoSubastas", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("token", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("useFingerprint", RealmFieldType.BOOLEAN, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("subastasPopUpMedallas", RealmFieldType.INTEGER, !Property.a, !Property.c, Property.b));
            return realmObjectSchema;
        }
        return schema.c("Session");
    }

    /**
     * Checks the table in a fixed order: it exists, it has the right column count, and then each
     * of the ten fields is present, has the right type and has the expected table.k result. The
     * first failure throws RealmMigrationNeededException; on success it returns a
     * SessionColumnInfo built from the table.
     */
    public static SessionColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.c("class_Session")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "The 'Session' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.b("class_Session");
        final long columnCount = table.d();
        // A count below 10 always throws. Above 10, the result depends on allowExtraColumns: with
        // 12 columns and true, the log reads "expected 10 but was 12" and validation goes on; with
        // false, it throws the same message.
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
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Every column is collected, so each expected field is found below wherever it sits.
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.e(i), table.f(i));
        }

        // Built from the same path and table before the per-field checks, because those checks
        // pass its column values to table.k.
        final SessionColumnInfo columnInfo = new SessionColumnInfo(sharedRealm.u(), table);

        // Each field gets three checks: present by name, of the listed RealmFieldType, and table.k
        // matching what the model needs.
        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("id") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'id' in existing Realm file.");
        }
        // For the eight fields with boxed or String accessors, table.k must be true; for the two
        // primitive ones, the test is reversed further down.
        if (!table.k(columnInfo.b)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "@PrimaryKey field 'id' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        // "id" must also be the column returned by table.f() and must pass table.j; createTable
        // sets both through table.b and table.c.
        if (table.f() != table.a("id")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Primary key not defined for field 'id' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.j(table.a("id"))) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Index not defined for field 'id' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("literalCID")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'literalCID' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("literalCID") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'literalCID' in existing Realm file.");
        }
        if (!table.k(columnInfo.c)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'literalCID' is required. Either set @Required to field 'literalCID' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("password")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'password' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("password") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'password' in existing Realm file.");
        }
        if (!table.k(columnInfo.d)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'password' is required. Either set @Required to field 'password' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("keepConnected")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'keepConnected' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("keepConnected") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'Boolean' for field 'keepConnected' in existing Realm file.");
        }
        if (!table.k(columnInfo.e)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'keepConnected' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'keepConnected' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("language")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'language' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("language") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'language' in existing Realm file.");
        }
        if (!table.k(columnInfo.f)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'language' is required. Either set @Required to field 'language' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("mostrarTutorialReembolso")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'mostrarTutorialReembolso' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("mostrarTutorialReembolso") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'boolean' for field 'mostrarTutorialReembolso' in existing Realm file.");
        }
        // Reversed test: table.k must be false for this primitive field, mirroring the false
        // argument used when createTable adds the column.
        if (table.k(columnInfo.g)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'mostrarTutorialReembolso' does support null values in the existing Realm file. Use corresponding boxed type for field 'mostrarTutorialReembolso' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("noMostrarInfoSubastas")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'noMostrarInfoSubastas' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("noMostrarInfoSubastas") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'noMostrarInfoSubastas' in existing Realm file.");
        }
        if (!table.k(columnInfo.h)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'noMostrarInfoSubastas' is required. Either set @Required to field 'noMostrarInfoSubastas' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("token")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'token' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("token") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'token' in existing Realm file.");
        }
        if (!table.k(columnInfo.i)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'token' is required. Either set @Required to field 'token' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("useFingerprint")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'useFingerprint' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("useFingerprint") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'Boolean' for field 'useFingerprint' in existing Realm file.");
        }
        if (!table.k(columnInfo.j)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'useFingerprint' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'useFingerprint' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("subastasPopUpMedallas")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'subastasPopUpMedallas' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("subastasPopUpMedallas") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'int' for field 'subastasPopUpMedallas' in existing Realm file.");
        }
        if (table.k(columnInfo.k)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'subastasPopUpMedallas' does support null values in the existing Realm file. Use corresponding boxed type for field 'subastasPopUpMedallas' or migrate using RealmObjectSchema.setNullable().");
        }
        // Reached only when every check passed, so callers get column values for a table whose ten
        // fields all have the expected type.
        return columnInfo;
    }

    /**
     * Adds columns only when "class_Session" does not yet exist. An existing table is returned
     * without any check, and validateTable covers that case.
     */
    public static Table createTable(SharedRealm sharedRealm) {
        if (!sharedRealm.c("class_Session")) {
            Table table = sharedRealm.b("class_Session");
            // Columns are added in fieldNames order. The third argument is true for the eight
            // String and Boolean fields and false for the primitive boolean and int fields.
            table.a(RealmFieldType.STRING, "id", true);
            table.a(RealmFieldType.STRING, "literalCID", true);
            table.a(RealmFieldType.STRING, "password", true);
            table.a(RealmFieldType.BOOLEAN, "keepConnected", true);
            table.a(RealmFieldType.STRING, "language", true);
            table.a(RealmFieldType.BOOLEAN, "mostrarTutorialReembolso", false);
            table.a(RealmFieldType.STRING, "noMostrarInfoSubastas", true);
            table.a(RealmFieldType.STRING, "token", true);
            table.a(RealmFieldType.BOOLEAN, "useFingerprint", true);
            table.a(RealmFieldType.INTEGER, "subastasPopUpMedallas", false);
            // The "id" column is indexed and used as primary key.
            table.b(table.a("id"));
            table.c("id");
            return table;
        }
        return sharedRealm.b("class_Session");
    }

    /**
     * Steps in order: reject an object from another thread's realm, return an object already in
     * this realm unchanged, return a cached copy, then either update the row found by "id" or
     * create a new one.
     */
    @SuppressWarnings("cast")
    public static Session copyOrUpdate(io.realm.Realm realm, Session object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Only proxies attached to a realm are checked here; a plain Session, or one whose r().c()
        // is null, passes both tests.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).r().c() != null && ((RealmObjectProxy)object).r().c().d != realm.d) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Matching t() values mean the object is already in this realm, so it is returned without
        // copying or touching the cache.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).r().c() != null && ((RealmObjectProxy)object).r().c().t().equals(realm.t())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.c.get();
        // The cache maps each source object to its proxy, so a source seen twice in one call is
        // copied once.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Session) cachedRealmObject;
        }
        Session realmObject = null;
        boolean canUpdate = update;
        // With update false no lookup happens, and the object is always copied as a new row.
        if (canUpdate) {
            Table table = realm.a(Session.class);
            long pkColumnIndex = table.f();
            String value = ((SessionRealmProxyInterface) object).realmGet$id();
            long rowIndex;
            // A null id uses the c lookup on the key column, and any other value uses the a
            // lookup; both return -1 when no row matches.
            if (value == null) {
                rowIndex = table.c(pkColumnIndex);
            } else {
                rowIndex = table.a(pkColumnIndex, value);
            }
            // No row with that id means nothing to update, so the code falls back to copy; for
            // example, id "s9" with no such row creates a new row keyed "s9".
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                try {
                    // The proxy's constructor reads its state through BaseRealm.c.get(), the
                    // source of objectContext, so the row and column info must be set here before
                    // construction. The finally block calls objectContext.a() even if construction
                    // throws.
                    objectContext.a(realm, table.h(rowIndex), realm.g.a(Session.class), false, Collections.<String> emptyList());
                    realmObject = new io.realm.SessionRealmProxy();
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.a();
                }
            }
        }
        // canUpdate is true only when a row was found, and in that case realmObject was set just
        // above.
        return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Creates a new row keyed by the source's id and then copies the other nine fields one by one
     * through the interface setters.
     */
    public static Session copy(Realm realm, Session newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Session) cachedRealmObject;
        }

        // The primary key comes from realmGet$id, which reads the "id" column, and is fixed at
        // creation. The result is cached before the other fields are set.
        Session realmObject = realm.a(Session.class, ((SessionRealmProxyInterface) newObject).realmGet$id(), false, Collections.<String>emptyList());
        // Caching right after creation means a second request for the same source returns this
        // proxy instead of making another row.
        cache.put(newObject, (RealmObjectProxy) realmObject);

        ((SessionRealmProxyInterface) realmObject).realmSet$literalCID(((SessionRealmProxyInterface) newObject).realmGet$literalCID());

        ((SessionRealmProxyInterface) realmObject).realmSet$password(((SessionRealmProxyInterface) newObject).realmGet$password());

        ((SessionRealmProxyInterface) realmObject).realmSet$keepConnected(((SessionRealmProxyInterface) newObject).realmGet$keepConnected());

        ((SessionRealmProxyInterface) realmObject).realmSet$language(((SessionRealmProxyInterface) newObject).realmGet$language());

        ((SessionRealmProxyInterface) realmObject).realmSet$mostrarTutorialReembolso(((SessionRealmProxyInterface) newObject).realmGet$mostrarTutorialReembolso());

        ((SessionRealmProxyInterface) realmObject).realmSet$noMostrarInfoSubastas(((SessionRealmProxyInterface) newObject).realmGet$noMostrarInfoSubastas());

        ((SessionRealmProxyInterface) realmObject).realmSet$token(((SessionRealmProxyInterface) newObject).realmGet$token());

        ((SessionRealmProxyInterface) realmObject).realmSet$useFingerprint(((SessionRealmProxyInterface) newObject).realmGet$useFingerprint());

        ((SessionRealmProxyInterface) realmObject).realmSet$subastasPopUpMedallas(((SessionRealmProxyInterface) newObject).realmGet$subastasPopUpMedallas());

        // The returned proxy is the one stored in the cache for newObject.
        return realmObject;
    }

    /**
     * Copies all nine non-key fields from source to target; "id" is left alone because the target
     * row was found by that value.
     */
    static Session update(Realm realm, Session realmObject, Session newObject, Map<RealmModel, RealmObjectProxy> cache) {
        SessionRealmProxyInterface realmObjectTarget = (SessionRealmProxyInterface) realmObject;
        SessionRealmProxyInterface realmObjectSource = (SessionRealmProxyInterface) newObject;
        // Each field is read from the source and written straight to the target, so null Strings
        // and Booleans pass through to the setters' null branches.
        realmObjectTarget.realmSet$literalCID(realmObjectSource.realmGet$literalCID());
        realmObjectTarget.realmSet$password(realmObjectSource.realmGet$password());
        realmObjectTarget.realmSet$keepConnected(realmObjectSource.realmGet$keepConnected());
        realmObjectTarget.realmSet$language(realmObjectSource.realmGet$language());
        realmObjectTarget.realmSet$mostrarTutorialReembolso(realmObjectSource.realmGet$mostrarTutorialReembolso());
        realmObjectTarget.realmSet$noMostrarInfoSubastas(realmObjectSource.realmGet$noMostrarInfoSubastas());
        realmObjectTarget.realmSet$token(realmObjectSource.realmGet$token());
        realmObjectTarget.realmSet$useFingerprint(realmObjectSource.realmGet$useFingerprint());
        realmObjectTarget.realmSet$subastasPopUpMedallas(realmObjectSource.realmGet$subastasPopUpMedallas());
        return realmObject;
    }

    /**
     * A RealmObject.c(this) result of false returns "Invalid object" without reading any column.
     */
    @Override
    public String toString() {
        if (!RealmObject.c(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Session = [");
        stringBuilder.append("{id:");
        // Nullable fields print "null" when empty, and the two primitive fields print directly. A
        // sample result is "Session = [{id:s1},{literalCID:null},…,{subastasPopUpMedallas:3}]".
        stringBuilder.append(realmGet$id() != null ? realmGet$id() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{literalCID:");
        stringBuilder.append(realmGet$literalCID() != null ? realmGet$literalCID() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{password:");
        stringBuilder.append(realmGet$password() != null ? realmGet$password() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{keepConnected:");
        stringBuilder.append(realmGet$keepConnected() != null ? realmGet$keepConnected() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{language:");
        stringBuilder.append(realmGet$language() != null ? realmGet$language() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mostrarTutorialReembolso:");
        stringBuilder.append(realmGet$mostrarTutorialReembolso());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{noMostrarInfoSubastas:");
        stringBuilder.append(realmGet$noMostrarInfoSubastas() != null ? realmGet$noMostrarInfoSubastas() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{token:");
        stringBuilder.append(realmGet$token() != null ? realmGet$token() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{useFingerprint:");
        stringBuilder.append(realmGet$useFingerprint() != null ? realmGet$useFingerprint() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{subastasPopUpMedallas:");
        stringBuilder.append(realmGet$subastasPopUpMedallas());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Combines the same three values that equals compares, so two equal proxies always hash alike.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.c().t();
        String tableName = proxyState.d().c().e();
        long rowIndex = proxyState.d().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits: index 5 gives 5, while index 4294967296 (2^32)
        // gives 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when the realm name, table name and row index all match, even if they
     * are different instances.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class test means a plain Session, or any subclass, is never equal to a proxy.
        if (o == null || SessionRealmProxy.class != o.getClass()) return false;

        SessionRealmProxy aSession = (SessionRealmProxy)o;

        String realmName = proxyState.c().t();
        String otherRealmName = aSession.proxyState.c().t();
        if (realmName != null ? !realmName.equals(otherRealmName) : otherRealmName != null) return false;

        String tableName = proxyState.d().c().e();
        String otherTableName = aSession.proxyState.d().c().e();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Reached only after both names match, so the row index alone decides the result.
        if (proxyState.d().getIndex() != aSession.proxyState.d().getIndex()) return false;

        return true;
    }
}
