/*
 * Backs the ProductCategory model with a row in the class_ProductCategory table. Every getter and
 * setter goes through proxyState and the column positions held in columnInfo. The children are a
 * list column that links back to the same table. createTable and createSchema build that table and
 * its schema with 13 columns, and validateTable checks an existing table against the same names
 * and types before building the column info the accessors use. insertOrUpdate, copy and
 * updateObject move an object's values into a Realm, finding rows by tid and recording each
 * handled object in a shared cache, so a repeated or cyclic child is written once. A proxy takes
 * its state from the object returned by BaseRealm.c.get(), so insertOrUpdate constructs one only
 * between its objectContext.a(...) call and the objectContext.a() in its finally block.
 */
package io.realm;

import com.garleno.bux.mobile.android.models.ProductCategory;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclass of the model, so an instance can be used wherever a ProductCategory is expected. Every
 * overridden accessor reads or writes the stored row and never calls the inherited implementation.
 */
public class ProductCategoryRealmProxy extends ProductCategory
    implements RealmObjectProxy, ProductCategoryRealmProxyInterface {

    /**
     * Holds the position of each of the 13 columns, one long per field, so accessors can pass a
     * number straight to the row calls instead of a column name.
     */
    static final class ProductCategoryColumnInfo extends ColumnInfo
        implements Cloneable {

        /**
         * Filled by the constructor or copied over by a(ColumnInfo). subcategoriasIndex addresses
         * the link list column rather than a scalar value.
         */
        public long tidIndex;
        public long nameIndex;
        public long versionIndex;
        public long levelIndex;
        public long headerImageIndex;
        public long iconEsUrlIndex;
        public long iconEsDataIndex;
        public long iconCaUrlIndex;
        public long iconCaDataIndex;
        public long typeIndex;
        public long urlIndex;
        public long subcategoriasIndex;
        public long orderIndex;

        /**
         * Resolves each column through a(path, table, "ProductCategory", name) and keeps the
         * result both in its field and in a map under the same name. The fields follow the column
         * order that createTable uses.
         */
        ProductCategoryColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(13);
            this.tidIndex = a(path, table, "ProductCategory", "tid");
            indicesMap.put("tid", this.tidIndex);

            this.nameIndex = a(path, table, "ProductCategory", "name");
            indicesMap.put("name", this.nameIndex);

            this.versionIndex = a(path, table, "ProductCategory", "version");
            indicesMap.put("version", this.versionIndex);

            this.levelIndex = a(path, table, "ProductCategory", "level");
            indicesMap.put("level", this.levelIndex);

            this.headerImageIndex = a(path, table, "ProductCategory", "headerImage");
            indicesMap.put("headerImage", this.headerImageIndex);

            this.iconEsUrlIndex = a(path, table, "ProductCategory", "iconEsUrl");
            indicesMap.put("iconEsUrl", this.iconEsUrlIndex);

            this.iconEsDataIndex = a(path, table, "ProductCategory", "iconEsData");
            indicesMap.put("iconEsData", this.iconEsDataIndex);

            this.iconCaUrlIndex = a(path, table, "ProductCategory", "iconCaUrl");
            indicesMap.put("iconCaUrl", this.iconCaUrlIndex);

            this.iconCaDataIndex = a(path, table, "ProductCategory", "iconCaData");
            indicesMap.put("iconCaData", this.iconCaDataIndex);

            this.typeIndex = a(path, table, "ProductCategory", "type");
            indicesMap.put("type", this.typeIndex);

            this.urlIndex = a(path, table, "ProductCategory", "url");
            indicesMap.put("url", this.urlIndex);

            this.subcategoriasIndex = a(path, table, "ProductCategory", "subcategorias");
            indicesMap.put("subcategorias", this.subcategoriasIndex);

            this.orderIndex = a(path, table, "ProductCategory", "order");
            indicesMap.put("order", this.orderIndex);

            // The map, which by now holds all 13 name-to-index entries, goes to a() only after
            // every field has been set.
            a(indicesMap);
        }

        /**
         * Copies all 13 indices from src and then passes src's b() result to a(), so this instance
         * addresses the same columns as src. src must be a ProductCategoryColumnInfo, or the cast
         * throws ClassCastException.
         */
        @Override
        public final void a(ColumnInfo src) {
            final ProductCategoryColumnInfo src1 = (ProductCategoryColumnInfo) src;
            this.tidIndex = src1.tidIndex;
            this.nameIndex = src1.nameIndex;
            this.versionIndex = src1.versionIndex;
            this.levelIndex = src1.levelIndex;
            this.headerImageIndex = src1.headerImageIndex;
            this.iconEsUrlIndex = src1.iconEsUrlIndex;
            this.iconEsDataIndex = src1.iconEsDataIndex;
            this.iconCaUrlIndex = src1.iconCaUrlIndex;
            this.iconCaDataIndex = src1.iconCaDataIndex;
            this.typeIndex = src1.typeIndex;
            this.urlIndex = src1.urlIndex;
            this.subcategoriasIndex = src1.subcategoriasIndex;
            this.orderIndex = src1.orderIndex;

            a(src1.b());
        }

        /**
         * Narrows super.clone() to this type so callers get a ProductCategoryColumnInfo without
         * casting.
         */
        @Override
        public final ProductCategoryColumnInfo clone() {
            return (ProductCategoryColumnInfo) super.clone();
        }

    }
    /**
     * Column positions shared by every accessor of this instance, set once in initProxyState from
     * the context object.
     */
    private ProductCategoryColumnInfo columnInfo;
    /**
     * Created lazily by initProxyState. Every field accessor checks it for null first, so
     * whichever call comes first initializes it.
     */
    private ProxyState<ProductCategory> proxyState;
    /**
     * The 13 column names in the order createTable adds them, wrapped unmodifiable so the static
     * list can't change after class load.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("tid");
        fieldNames.add("name");
        fieldNames.add("version");
        fieldNames.add("level");
        fieldNames.add("headerImage");
        fieldNames.add("iconEsUrl");
        fieldNames.add("iconEsData");
        fieldNames.add("iconCaUrl");
        fieldNames.add("iconCaData");
        fieldNames.add("type");
        fieldNames.add("url");
        fieldNames.add("subcategorias");
        fieldNames.add("order");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The null check matters because an overridden accessor called before this body runs, for
     * example from the superclass constructor, would already have created the state. g() then runs
     * once per construction on whichever state exists.
     */
    ProductCategoryRealmProxy() {
        if (proxyState == null) {
            initProxyState();
        }
        proxyState.g();
    }

    /**
     * Reads the column info and four further values from the BaseRealm.c.get() object and hands
     * them to a new ProxyState for this instance. The cast throws ClassCastException if the
     * context holds column info for another class.
     */
    @SuppressWarnings("cast")
    private void initProxyState() {
        final BaseRealm.RealmObjectContext context = BaseRealm.c.get();
        this.columnInfo = (ProductCategoryColumnInfo) context.c();
        this.proxyState = new ProxyState<ProductCategory>(ProductCategory.class, this);
        proxyState.a(context.e());
        proxyState.a(context.f());
        proxyState.a(context.b());
        proxyState.a(context.d());
}

    /**
     * Cached list for getChildren: null until the first call, then returned as is on later calls.
     */
    private RealmList<ProductCategory> subcategorias;

    /**
     * Reads iconCaData through j() and casts the result to byte[]. Every field getter calls
     * proxyState.c().c() before it touches the row, in that order.
     */
    @Override
    public byte[] getIconCaData() {
        if (proxyState == null) {
            initProxyState();
        }
        proxyState.c().c();
        return (byte[]) proxyState.d().j(columnInfo.iconCaDataIndex);
    }

    /**
     * Writes headerImage, which getImageUrl reads back.
     */
    @Override
    public void setImageUrl(String value) {
        if (proxyState == null) {
            initProxyState();
        }
        // There are two paths. When proxyState.e() is true, the setter returns without writing if
        // proxyState.a() is false; otherwise it writes through the row's c() object with the row's
        // own index and a trailing true. Otherwise proxyState.c().c() runs first and the row is
        // written directly. In both paths a null value takes its own call, the three-argument a()
        // or i(), instead of being passed as a value.
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }
            
            final Row row = proxyState.d();
            if (value == null) {
                row.c().a(columnInfo.headerImageIndex, row.getIndex(), true);
            } else {
                row.c().a(columnInfo.headerImageIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.c().c();
            if (value == null) {
                proxyState.d().i(columnInfo.headerImageIndex);
            } else {
                proxyState.d().setString(columnInfo.headerImageIndex, value);
            }
        }
    }

    /**
     * Same read as getIconCaData but at iconEsDataIndex. A null from j() passes through the cast
     * and comes back as null.
     */
    @Override
    public byte[] getIconEsData() {
        if (proxyState == null) {
            initProxyState();
        }
        proxyState.c().c();
        return (byte[]) proxyState.d().j(columnInfo.iconEsDataIndex);
    }

    /**
     * The tid column is never written here. When e() is true the call returns and the value is
     * dropped; otherwise proxyState.c().c() runs and a RealmException is thrown. copy supplies tid
     * by passing it to realm.a(...) when it creates the row, which is the only place this class
     * provides the key.
     */
    @Override
    public void setCategoryId(String value) {
        if (proxyState == null) {
            initProxyState();
        }
        // Primary Key
        if (!proxyState.e()) {
            proxyState.c().c();
            throw new RealmException("Primary key field 'tid' cannot be changed after object was created.");
        }
        return;
    }

    /**
     * Reads the headerImage column, the same column setImageUrl writes; toString prints it under
     * the headerImage label.
     */
    @Override
    public String getImageUrl() {
        if (proxyState == null) {
            initProxyState();
        }
        proxyState.c().c();
        return proxyState.d().n(columnInfo.headerImageIndex);
    }

    /**
     * Reads the version column through n() at versionIndex, the column setVersion writes.
     */
    @Override
    public String getVersion() {
        if (proxyState == null) {
            initProxyState();
        }
        proxyState.c().c();
        return proxyState.d().n(columnInfo.versionIndex);
    }

    /**
     * Reads iconEsUrl, the String column that setIconEsUrl writes and toString prints under the
     * same label.
     */
    @Override
    public String getIconEsUrl() {
        if (proxyState == null) {
            initProxyState();
        }
        proxyState.c().c();
        return proxyState.d().n(columnInfo.iconEsUrlIndex);
    }

    /**
     * Reads tid, the value insertOrUpdate uses to look up an existing row and copy passes when it
     * creates a new one.
     */
    @Override
    public String getCategoryId() {
        if (proxyState == null) {
            initProxyState();
        }
        proxyState.c().c();
        return proxyState.d().n(columnInfo.tidIndex);
    }

    /**
     * c() returns a long that is narrowed to int, which keeps only the low 32 bits, so a stored
     * 4294967297 would read back as 1. A value written by setSortOrder starts as an int and so
     * round-trips unchanged.
     */
    @Override
    public int getSortOrder() {
        if (proxyState == null) {
            initProxyState();
        }
        proxyState.c().c();
        return (int) proxyState.d().c(columnInfo.orderIndex);
    }

    /**
     * Follows the same two-path pattern as setImageUrl, but writes through b() and has no null
     * branch, since an int value can't be null. The int widens to long without loss.
     */
    @Override
    public void setSortOrder(int value) {
        if (proxyState == null) {
            initProxyState();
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
     * Replaces the subcategorias links as a whole. The row's LinkView is fetched and a() is
     * applied to it before anything is added, then each element's row index goes to p() in list
     * order.
     */
    @Override
    public void setChildren(RealmList<ProductCategory> value) {
        if (proxyState == null) {
            initProxyState();
        }
        // When e() is true, the call does nothing if a() is false or if proxyState.b() contains
        // the name subcategorias.
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }
            
            if (proxyState.b().contains("subcategorias")) {
                return;
            }
            // A list for which d() is false is rebuilt before linking. Null items and items that
            // RealmObject.b accepts are kept as they are, and every other item is replaced by
            // realm.a(item). Only the local variable is rebound; the caller's list is not
            // modified.
            if (value != null && !value.d()) {
                final Realm realm = (Realm) proxyState.c();
                final RealmList<ProductCategory> original = value;
                value = new RealmList<ProductCategory>();
                for (ProductCategory item : original) {
                    if (item == null || RealmObject.b(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.a(item));
                    }
                }
            }
        }
        // Every path that did not return reaches this point. a() is applied to the link list
        // before the null check, so a null value still gets that call and then adds nothing.
        proxyState.c().c();
        LinkView links = proxyState.d().a(columnInfo.subcategoriasIndex);
        links.a();
        if (value == null) {
            return;
        }
        // Each element must pass both RealmObject.b and RealmObject.c. Its proxy state's c() must
        // also be the very same object as this proxy's, compared with != rather than equals. A
        // failing element throws IllegalArgumentException after the earlier elements have already
        // been passed to p().
        for (ProductCategory linkedObject : (List<ProductCategory>) value) {
            if (!(RealmObject.b(linkedObject) && RealmObject.c(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            RealmObjectProxy linkedObjectProxy = (RealmObjectProxy) linkedObject;
            if (linkedObjectProxy.r().c() != proxyState.c()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // p() receives the row index of the linked object's own row, taken through that
            // object's r().d().
            links.p(linkedObjectProxy.r().d().getIndex());
        }
    }

    /**
     * Writes type, which getType reads back.
     */
    @Override
    public void setType(String value) {
        if (proxyState == null) {
            initProxyState();
        }
        // Same two-path pattern as setImageUrl, applied to typeIndex.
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

    /**
     * Writes iconEsData, which getIconEsData reads back, not getIconCaData.
     */
    @Override
    public void setIconEsData(byte[] value) {
        if (proxyState == null) {
            initProxyState();
        }
        // Binary counterpart of the String setters: a non-null value goes to the row's a(index,
        // value) instead of setString, while null still goes through i().
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }
            
            final Row row = proxyState.d();
            if (value == null) {
                row.c().a(columnInfo.iconEsDataIndex, row.getIndex(), true);
            } else {
                row.c().a(columnInfo.iconEsDataIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.c().c();
            if (value == null) {
                proxyState.d().i(columnInfo.iconEsDataIndex);
            } else {
                proxyState.d().a(columnInfo.iconEsDataIndex, value);
            }
        }
    }

    /**
     * Reads typeIndex through n(), as the other String getters do.
     */
    @Override
    public String getType() {
        if (proxyState == null) {
            initProxyState();
        }
        proxyState.c().c();
        return proxyState.d().n(columnInfo.typeIndex);
    }

    /**
     * Writes iconCaData, which getIconCaData reads back.
     */
    @Override
    public void setIconCaData(byte[] value) {
        if (proxyState == null) {
            initProxyState();
        }
        // Same as setIconEsData but at iconCaDataIndex, the column that getIconCaData reads.
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }
            
            final Row row = proxyState.d();
            if (value == null) {
                row.c().a(columnInfo.iconCaDataIndex, row.getIndex(), true);
            } else {
                row.c().a(columnInfo.iconCaDataIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.c().c();
            if (value == null) {
                proxyState.d().i(columnInfo.iconCaDataIndex);
            } else {
                proxyState.d().a(columnInfo.iconCaDataIndex, value);
            }
        }
    }

    /**
     * Two proxies are equal when they share the realm path from c().t(), the table name from the
     * row's c().e(), and the row index, so two distinct proxy instances for one row compare equal.
     * Because of the exact-class test, a plain ProductCategory or any other subclass never equals
     * a proxy.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (ProductCategoryRealmProxy.class != o.getClass()) return false;

        ProductCategoryRealmProxy other = (ProductCategoryRealmProxy)o;

        // Either side's path or table name may be null. The ternary treats two nulls as a match
        // and a single null as a mismatch.
        String path = proxyState.c().t();
        String otherPath = other.proxyState.c().t();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.d().c().e();
        String otherTableName = other.proxyState.d().c().e();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.d().getIndex() != other.proxyState.d().getIndex()) return false;

        return true;
    }

    /**
     * Combines the same three values that equals compares, so equal proxies hash alike. For
     * example, with a null path, a null table name and row 5: 17, then 31*17 = 527, then 31*527 =
     * 16337, then 31*16337 + 5 = 506452.
     */
    public int hashCode() {
        String realmName = proxyState.c().t();
        String tableName = proxyState.d().c().e();
        long rowIndex = proxyState.d().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the high 32 bits of the row index into the low ones before the int cast, so rows
        // that differ only above bit 31 still change the hash.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Writes name, which getName reads back.
     */
    @Override
    public void setName(String value) {
        if (proxyState == null) {
            initProxyState();
        }
        // Same two-path pattern as setImageUrl, applied to nameIndex.
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }
            
            final Row row = proxyState.d();
            if (value == null) {
                row.c().a(columnInfo.nameIndex, row.getIndex(), true);
            } else {
                row.c().a(columnInfo.nameIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.c().c();
            if (value == null) {
                proxyState.d().i(columnInfo.nameIndex);
            } else {
                proxyState.d().setString(columnInfo.nameIndex, value);
            }
        }
    }

    /**
     * Writes url, which getUrl reads back.
     */
    @Override
    public void setUrl(String value) {
        if (proxyState == null) {
            initProxyState();
        }
        // Same two-path pattern as setImageUrl, applied to urlIndex, the column getUrl reads.
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }
            
            final Row row = proxyState.d();
            if (value == null) {
                row.c().a(columnInfo.urlIndex, row.getIndex(), true);
            } else {
                row.c().a(columnInfo.urlIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.c().c();
            if (value == null) {
                proxyState.d().i(columnInfo.urlIndex);
            } else {
                proxyState.d().setString(columnInfo.urlIndex, value);
            }
        }
    }

    /**
     * Reads urlIndex through n(); toString prints it under the url label.
     */
    @Override
    public String getUrl() {
        if (proxyState == null) {
            initProxyState();
        }
        proxyState.c().c();
        return proxyState.d().n(columnInfo.urlIndex);
    }

    /**
     * Like setSortOrder, writes through b() with no null branch; getLevel narrows the stored long
     * back to int.
     */
    @Override
    public void setLevel(int value) {
        if (proxyState == null) {
            initProxyState();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }
            
            final Row row = proxyState.d();
            row.c().b(columnInfo.levelIndex, row.getIndex(), value, true);
        } else {
            proxyState.c().c();
            proxyState.d().b(columnInfo.levelIndex, value);
        }
    }

    /**
     * Same narrowing as getSortOrder: only the low 32 bits of the stored long survive the cast.
     */
    @Override
    public int getLevel() {
        if (proxyState == null) {
            initProxyState();
        }
        proxyState.c().c();
        return (int) proxyState.d().c(columnInfo.levelIndex);
    }

    /**
     * Builds one RealmList on the row's LinkView and this proxy's c(), then caches it in
     * subcategorias. proxyState.c().c() still runs on every call, cached or not. setChildren
     * fetches its own LinkView rather than using this cached list.
     */
    @Override
    public RealmList<ProductCategory> getChildren() {
        if (proxyState == null) {
            initProxyState();
        }
        proxyState.c().c();
        if (subcategorias != null) {
            return subcategorias;
        }
        LinkView linkView = proxyState.d().a(columnInfo.subcategoriasIndex);
        subcategorias = new RealmList<ProductCategory>(ProductCategory.class, linkView, proxyState.c());
        return subcategorias;
    }

    /**
     * Returns the existing class_ProductCategory table when c() reports one. Otherwise b()
     * supplies a table and the 13 columns are added in the same order as FIELD_NAMES. The trailing
     * boolean is true for the String and binary columns and false for the two int columns, level
     * and order.
     */
    public static Table createTable(SharedRealm sharedRealm) {
        if (!sharedRealm.c("class_ProductCategory")) {
            Table table = sharedRealm.b("class_ProductCategory");
            table.a(RealmFieldType.STRING, "tid", true);
            table.a(RealmFieldType.STRING, "name", true);
            table.a(RealmFieldType.STRING, "version", true);
            table.a(RealmFieldType.INTEGER, "level", false);
            table.a(RealmFieldType.STRING, "headerImage", true);
            table.a(RealmFieldType.STRING, "iconEsUrl", true);
            table.a(RealmFieldType.BINARY, "iconEsData", true);
            table.a(RealmFieldType.STRING, "iconCaUrl", true);
            table.a(RealmFieldType.BINARY, "iconCaData", true);
            table.a(RealmFieldType.STRING, "type", true);
            table.a(RealmFieldType.STRING, "url", true);
            // subcategorias is a LIST column whose target is
            // sharedRealm.b("class_ProductCategory"), the same class's table, so categories link
            // to categories. The recursive call runs only if c() still reports no such table at
            // this point.
            if (!sharedRealm.c("class_ProductCategory")) {
                ProductCategoryRealmProxy.createTable(sharedRealm);
            }
            table.a(RealmFieldType.LIST, "subcategorias", sharedRealm.b("class_ProductCategory"));
            table.a(RealmFieldType.INTEGER, "order", false);
            // After all columns exist, b() is applied to the position a("tid") returns and then
            // c("tid") is called. validateTable later compares f() with that position and checks
            // j() on it.
            table.b(table.a("tid"));
            table.c("tid");
            return table;
        }
        return sharedRealm.b("class_ProductCategory");
    }

    /**
     * Same two-path pattern as setImageUrl, applied to iconEsUrlIndex.
     */
    @Override
    public void setIconEsUrl(String value) {
        if (proxyState == null) {
            initProxyState();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }
            
            final Row row = proxyState.d();
            if (value == null) {
                row.c().a(columnInfo.iconEsUrlIndex, row.getIndex(), true);
            } else {
                row.c().a(columnInfo.iconEsUrlIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.c().c();
            if (value == null) {
                proxyState.d().i(columnInfo.iconEsUrlIndex);
            } else {
                proxyState.d().setString(columnInfo.iconEsUrlIndex, value);
            }
        }
    }

    /**
     * Each setter is paired with the getter that reads the same column: name, description
     * (version), imageUrl (headerImage), imageData (iconEsData), iconData (iconCaData), colorCode
     * (type) and code (url). The tid column is not copied here; it is fixed when the row is
     * created.
     */
    static ProductCategory updateObject(Realm realm, ProductCategory object, ProductCategory newObject, Map<RealmModel, RealmObjectProxy> cache) {
        object.setName(newObject.getName());
        object.setVersion(newObject.getVersion());
        object.setLevel(newObject.getLevel());
        object.setImageUrl(newObject.getImageUrl());
        object.setIconEsUrl(newObject.getIconEsUrl());
        object.setIconEsData(newObject.getIconEsData());
        object.setIconCaUrl(newObject.getIconCaUrl());
        object.setIconCaData(newObject.getIconCaData());
        object.setType(newObject.getType());
        object.setUrl(newObject.getUrl());
        // The target's children are cleared before the list is refilled, so afterwards they follow
        // newObject's list in order. A null list from newObject leaves the target with no
        // children.
        RealmList<ProductCategory> productsList = newObject.getChildren();
        RealmList<ProductCategory> productsRealmList = object.getChildren();
        productsRealmList.clear();
        if (productsList != null) {
            for (int i = 0; i < productsList.size(); i++) {
                ProductCategory linkedObject = productsList.get(i);
                // cache.get uses the key's equals and hashCode. A linked object already handled in
                // this pass, including the one being updated, is therefore reused instead of being
                // written again.
                ProductCategory cachedobject = (ProductCategory) cache.get(linkedObject);
                if (cachedobject != null) {
                    productsRealmList.add(cachedobject);
                } else {
                    // A child that isn't in the cache goes through insertOrUpdate with update
                    // forced to true, whatever the top-level call passed.
                    productsRealmList.add(ProductCategoryRealmProxy.insertOrUpdate(realm, productsList.get(i), true, cache));
                }
            }
        }
        // order is written last, after the child list, in the same position as in copy.
        object.setSortOrder(newObject.getSortOrder());
        return object;
    }

    /**
     * Saves one category. It rejects an object whose realm's d field differs from this realm's,
     * returns an object whose realm path already matches unchanged, and serves repeats from the
     * cache. With update true it looks up the row by tid and overwrites it through updateObject if
     * found; otherwise it falls through to copy, which creates a new row.
     */
    public static ProductCategory insertOrUpdate(Realm realm, ProductCategory object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).r().c() != null && ((RealmObjectProxy) object).r().c().d != realm.d) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // An object whose realm path t() equals this realm's is returned as it is, so none of its
        // fields or children are rewritten.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).r().c() != null && ((RealmObjectProxy) object).r().c().t().equals(realm.t())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.c.get();
        // A repeat of an object handled earlier in this pass returns the proxy already recorded
        // for it, which also stops cycles among children.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (ProductCategory) cachedRealmObject;
        }
        ProductCategory realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.a(ProductCategory.class);
            // The key column comes from f() and the lookup value from tid. A non-null tid is
            // searched with a(pk, string) and a null one with c(pk). Either way -1 means no row;
            // for example, an object with tid "A" when no row holds "A" falls through to copy.
            long pkColumnIndex = table.f();
            // The lookup key is the tid column, which getCategoryId reads. A null tid takes its own
            // lookup call instead of the String one.
            Object value = ((ProductCategoryRealmProxyInterface) object).getCategoryId();
            long rowIndex = -1L;
            if (value == null) {
                rowIndex = table.c(pkColumnIndex);
            } else {
                rowIndex = table.a(pkColumnIndex, (String)value);
            }
            if (rowIndex != -1L) {
                try {
                    // The context is loaded with the found row and the class's column info before
                    // the proxy is created, because the constructor's initProxyState reads from
                    // BaseRealm.c.get(). The finally block calls objectContext.a() even if
                    // construction throws. The proxy is cached before updateObject runs, so
                    // children that point back at this object reuse it.
                    objectContext.a(realm, table.h(rowIndex), realm.g.a(ProductCategory.class), false, Collections.<String> emptyList());
                    realmObject = new ProductCategoryRealmProxy();
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.a();
                }
            } else {
                // With no matching row, the object is inserted by copy, which still receives
                // update so its children can update their own rows.
                canUpdate = false;
            }
        }
        if (canUpdate) {
            return ProductCategoryRealmProxy.updateObject(realm, realmObject, object, cache);
        } else {
            return ProductCategoryRealmProxy.copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row keyed by newObject's tid and copies every other field into it. If
     * newObject was already handled in this pass, it returns the cached proxy instead.
     */
    public static ProductCategory copy(Realm realm, ProductCategory newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (ProductCategory) cachedRealmObject;
        }
        ProductCategory realmObject = realm.a(ProductCategory.class, ((ProductCategoryRealmProxyInterface) newObject).getCategoryId(), false, Collections.emptyList());
        // Cached right after creation, before any field or child is copied, so a child list that
        // leads back to newObject resolves to this new object instead of recursing without end.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setName(((ProductCategoryRealmProxyInterface) newObject).getName());
        realmObject.setVersion(((ProductCategoryRealmProxyInterface) newObject).getVersion());
        realmObject.setLevel(((ProductCategoryRealmProxyInterface) newObject).getLevel());
        realmObject.setImageUrl(((ProductCategoryRealmProxyInterface) newObject).getImageUrl());
        realmObject.setIconEsUrl(((ProductCategoryRealmProxyInterface) newObject).getIconEsUrl());
        realmObject.setIconEsData(((ProductCategoryRealmProxyInterface) newObject).getIconEsData());
        realmObject.setIconCaUrl(((ProductCategoryRealmProxyInterface) newObject).getIconCaUrl());
        realmObject.setIconCaData(((ProductCategoryRealmProxyInterface) newObject).getIconCaData());
        realmObject.setType(((ProductCategoryRealmProxyInterface) newObject).getType());
        realmObject.setUrl(((ProductCategoryRealmProxyInterface) newObject).getUrl());
        // A null child list leaves the new row's list untouched. Otherwise each child is added in
        // order: from the cache when known, and through insertOrUpdate with the caller's update
        // flag when not.
        RealmList<ProductCategory> productsList = ((ProductCategoryRealmProxyInterface) newObject).getChildren();
        if (productsList != null) {
            RealmList<ProductCategory> productsRealmList = ((ProductCategoryRealmProxyInterface) realmObject).getChildren();
            for (int i = 0; i < productsList.size(); i++) {
                ProductCategory lproductsItem = productsList.get(i);
                ProductCategory cacheproducts = (ProductCategory) cache.get(lproductsItem);
                if (cacheproducts != null) {
                    productsRealmList.add(cacheproducts);
                } else {
                    productsRealmList.add(ProductCategoryRealmProxy.insertOrUpdate(realm, productsList.get(i), update, cache));
                }
            }
        }
        realmObject.setSortOrder(((ProductCategoryRealmProxyInterface) newObject).getSortOrder());
        return realmObject;
    }

    /**
     * Checks an existing class_ProductCategory table against the 13 fields and returns the column
     * info the proxies use. Any mismatch throws RealmMigrationNeededException with sharedRealm.u()
     * and a message naming the field, and the checks stop at the first failure.
     */
    public static ProductCategoryColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.c("class_ProductCategory")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "The 'ProductCategory' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.b("class_ProductCategory");
        final long columnCount = table.d();
        // The column count must be exactly 13, with one exception: extra columns are only logged
        // when allowExtraColumns is true. For example, 12 columns always throws, while 15 throws
        // unless allowExtraColumns, in which case it logs and continues.
        if (columnCount != 13) {
            if (columnCount < 13) {
                throw new RealmMigrationNeededException(sharedRealm.u(), "Field count is less than expected - expected 13 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.a("Field count is more than expected - expected 13 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.u(), "Field count is more than expected - expected 13 but was " + columnCount);
            }
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Every column is collected, so each expected field is found below wherever it sits.
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.e(i), table.f(i));
        }

        // The column info is built before the per-field checks, because k() and g() are asked
        // about positions held in it.
        final ProductCategoryColumnInfo columnInfo = new ProductCategoryColumnInfo(sharedRealm.u(), table);

        // tid must be a STRING column, k() must be true for its position, it must sit at the
        // position f() returns, and j() must be true for it.
        if (!columnTypes.containsKey("tid")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'tid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("tid") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'tid' in existing Realm file.");
        }
        if (!table.k(columnInfo.tidIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "@PrimaryKey field 'tid' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        if (table.f() != table.a("tid")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Primary key not defined for field 'tid' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.j(table.a("tid"))) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Index not defined for field 'tid' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("name")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'name' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("name") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'name' in existing Realm file.");
        }
        if (!table.k(columnInfo.nameIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'name' is required. Either set @Required to field 'name' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("version")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'version' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("version") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'version' in existing Realm file.");
        }
        if (!table.k(columnInfo.versionIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'version' is required. Either set @Required to field 'version' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("level")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'level' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("level") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'int' for field 'level' in existing Realm file.");
        }
        // For the two int fields, level and order, the k() test is reversed: they fail when k() is
        // true, while the String and binary fields fail when it is false.
        if (table.k(columnInfo.levelIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'level' does support null values in the existing Realm file. Use corresponding boxed type for field 'level' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("headerImage")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'headerImage' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("headerImage") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'headerImage' in existing Realm file.");
        }
        if (!table.k(columnInfo.headerImageIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'headerImage' is required. Either set @Required to field 'headerImage' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("iconEsUrl")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'iconEsUrl' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("iconEsUrl") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'iconEsUrl' in existing Realm file.");
        }
        if (!table.k(columnInfo.iconEsUrlIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'iconEsUrl' is required. Either set @Required to field 'iconEsUrl' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("iconEsData")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'iconEsData' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("iconEsData") != RealmFieldType.BINARY) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'byte[]' for field 'iconEsData' in existing Realm file.");
        }
        if (!table.k(columnInfo.iconEsDataIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'iconEsData' is required. Either set @Required to field 'iconEsData' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("iconCaUrl")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'iconCaUrl' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("iconCaUrl") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'iconCaUrl' in existing Realm file.");
        }
        if (!table.k(columnInfo.iconCaUrlIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'iconCaUrl' is required. Either set @Required to field 'iconCaUrl' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("iconCaData")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'iconCaData' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("iconCaData") != RealmFieldType.BINARY) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'byte[]' for field 'iconCaData' in existing Realm file.");
        }
        if (!table.k(columnInfo.iconCaDataIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'iconCaData' is required. Either set @Required to field 'iconCaData' or migrate using RealmObjectSchema.setNullable().");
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
        if (!columnTypes.containsKey("url")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'url' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("url") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'url' in existing Realm file.");
        }
        if (!table.k(columnInfo.urlIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'url' is required. Either set @Required to field 'url' or migrate using RealmObjectSchema.setNullable().");
        }
        // subcategorias must be a LIST column. Its target, obtained through g() on that column,
        // must pass a(targetTable) against the class_ProductCategory table itself.
        if (!columnTypes.containsKey("subcategorias")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'subcategorias'");
        }
        if (columnTypes.get("subcategorias") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'ProductCategory' for field 'subcategorias'");
        }
        if (!sharedRealm.c("class_ProductCategory")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing class 'class_ProductCategory' for field 'subcategorias'");
        }
        Table targetTable = sharedRealm.b("class_ProductCategory");
        if (!table.g(columnInfo.subcategoriasIndex).a(targetTable)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid RealmList type for field 'subcategorias': '" + table.g(columnInfo.subcategoriasIndex).e() + "' expected - was '" + targetTable.e() + "'");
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
        // Reached only when all 13 fields pass; the same column info object used in the checks
        // above is returned.
        return columnInfo;
    }

    /**
     * The same table name that createTable and validateTable use, with the class_ prefix in front
     * of the model name.
     */
    public static String getTableName() {
        return "class_ProductCategory";
    }

    /**
     * Schema counterpart of createTable: returns the existing ProductCategory schema when a()
     * reports one, otherwise builds one with the same 13 properties in the same order. Only tid
     * takes Property.a and Property.c unnegated, only level and order take Property.b unnegated,
     * and every other scalar property negates all three.
     */
    public static RealmObjectSchema createSchema(RealmSchema realmSchema) {
        if (!realmSchema.a("ProductCategory")) {
            RealmObjectSchema realmObjectSchema = realmSchema.b("ProductCategory");
            realmObjectSchema.a(new Property("tid", RealmFieldType.STRING, Property.a, Property.c, !Property.b));
            realmObjectSchema.a(new Property("name", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("version", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("level", RealmFieldType.INTEGER, !Property.a, !Property.c, Property.b));
            realmObjectSchema.a(new Property("headerImage", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("iconEsUrl", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("iconEsData", RealmFieldType.BINARY, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("iconCaUrl", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("iconCaData", RealmFieldType.BINARY, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("type", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("url", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            if (!realmSchema.a("ProductCategory")) {
                ProductCategoryRealmProxy.createSchema(realmSchema);
            }
            // subcategorias is a LIST property whose target is the ProductCategory schema itself,
            // fetched with c().
            realmObjectSchema.a(new Property("subcategorias", RealmFieldType.LIST, realmSchema.c("ProductCategory")));
            realmObjectSchema.a(new Property("order", RealmFieldType.INTEGER, !Property.a, !Property.c, Property.b));
            return realmObjectSchema;
        }
        return realmSchema.c("ProductCategory");
    }

    /**
     * Returns the same ProxyState instance. Unlike the field accessors, it does not call
     * initProxyState; setChildren and insertOrUpdate use it on other objects to compare realms and
     * read row indexes.
     */
    @Override
    public ProxyState r() {
        return proxyState;
    }

    /**
     * Reads iconCaUrl through n(), the column setIconCaUrl writes.
     */
    @Override
    public String getIconCaUrl() {
        if (proxyState == null) {
            initProxyState();
        }
        proxyState.c().c();
        return proxyState.d().n(columnInfo.iconCaUrlIndex);
    }

    /**
     * Labels use the column names while the values come through the accessors, so {headerImage:}
     * shows getImageUrl and {iconCaData:} shows getIconCaData.
     */
    @Override
    public String toString() {
        // An object for which RealmObject.c is false prints only "Invalid object" and no accessor
        // is called. Otherwise values appear in column order. byte[] values go through
        // StringBuilder.append(Object), which prints the array's type and identity hash rather
        // than its bytes. Children appear only as a count, for example
        // RealmList<ProductCategory>[3] for three links.
        if (!RealmObject.c(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("ProductCategory = [");
        stringBuilder.append("{tid:");
        stringBuilder.append(getCategoryId() != null ? getCategoryId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append(getName() != null ? getName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{version:");
        stringBuilder.append(getVersion() != null ? getVersion() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{level:");
        stringBuilder.append(getLevel());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{headerImage:");
        stringBuilder.append(getImageUrl() != null ? getImageUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{iconEsUrl:");
        stringBuilder.append(getIconEsUrl() != null ? getIconEsUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{iconEsData:");
        stringBuilder.append(getIconEsData() != null ? getIconEsData() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{iconCaUrl:");
        stringBuilder.append(getIconCaUrl() != null ? getIconCaUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{iconCaData:");
        stringBuilder.append(getIconCaData() != null ? getIconCaData() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{type:");
        stringBuilder.append(getType() != null ? getType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{url:");
        stringBuilder.append(getUrl() != null ? getUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{subcategorias:");
        stringBuilder.append("RealmList<ProductCategory>[").append(getChildren().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{order:");
        stringBuilder.append(getSortOrder());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Reads nameIndex through n(), the column setName writes and toString prints under name.
     */
    @Override
    public String getName() {
        if (proxyState == null) {
            initProxyState();
        }
        proxyState.c().c();
        return proxyState.d().n(columnInfo.nameIndex);
    }

    @Override
    public void setIconCaUrl(String value) {
        if (proxyState == null) {
            initProxyState();
        }
        // Same two-path pattern as setImageUrl, applied to iconCaUrlIndex.
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }
            
            final Row row = proxyState.d();
            if (value == null) {
                row.c().a(columnInfo.iconCaUrlIndex, row.getIndex(), true);
            } else {
                row.c().a(columnInfo.iconCaUrlIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.c().c();
            if (value == null) {
                proxyState.d().i(columnInfo.iconCaUrlIndex);
            } else {
                proxyState.d().setString(columnInfo.iconCaUrlIndex, value);
            }
        }
    }

    /**
     * Writes version, which getVersion reads back.
     */
    @Override
    public void setVersion(String value) {
        if (proxyState == null) {
            initProxyState();
        }
        // Same two-path pattern as setImageUrl, applied to versionIndex.
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }
            
            final Row row = proxyState.d();
            if (value == null) {
                row.c().a(columnInfo.versionIndex, row.getIndex(), true);
            } else {
                row.c().a(columnInfo.versionIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.c().c();
            if (value == null) {
                proxyState.d().i(columnInfo.versionIndex);
            } else {
                proxyState.d().setString(columnInfo.versionIndex, value);
            }
        }
    }
}
