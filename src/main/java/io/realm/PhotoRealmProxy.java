/*
 * Binds the Photo model to a row of the "class_Photo" table: each accessor fills proxyState and
 * columnInfo from the context in BaseRealm.c when they are null, then reads or writes the row
 * column whose index columnInfo holds. initTable creates the table, and createRealmObjectSchema
 * declares the same seven fields. validateTable checks an existing file against them and returns
 * the indices the accessors use. copyOrUpdate, copy and update move a plain Photo into a realm,
 * reusing the row with the same id when updating, and a cache maps each source object to one
 * managed copy.
 */
package io.realm;

import com.garleno.bux.mobile.android.models.Photo;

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

public class PhotoRealmProxy extends Photo
    implements RealmObjectProxy, PhotoRealmProxyInterface {

  /**
   * The seven field names, in the same order as the columns initTable adds; the list is wrapped
   * unmodifiable, so add or remove on it throws UnsupportedOperationException.
   */
  private static final List<String> FIELD_NAMES;
  static {
    List<String> fieldNames = new ArrayList<String>();
    fieldNames.add("id");
    fieldNames.add("data");
    fieldNames.add("miniData");
    fieldNames.add("selected");
    fieldNames.add("base64String");
    fieldNames.add("order");
    fieldNames.add("reintento");
    FIELD_NAMES = Collections.unmodifiableList(fieldNames);
  }

  /**
   * Column indices for this object's fields, filled by injectObjectContext; each getter and setter
   * except setPhotoKey passes one of them to the row.
   */
  private PhotoColumnInfo columnInfo;
  /**
   * Holds the row and realm this proxy is bound to; it stays null until injectObjectContext runs,
   * which is why every accessor checks it first.
   */
  private ProxyState<Photo> proxyState;

  /**
   * Pulls in the context that the caller prepared (copyOrUpdate calls objectContext.a(...) just
   * before construction), then calls proxyState.g() on the filled state.
   */
  PhotoRealmProxy() {
    if (proxyState == null) {
      injectObjectContext();
    }
    proxyState.g();
  }

  @SuppressWarnings("cast")
  private void injectObjectContext() {
    final BaseRealm.RealmObjectContext context = BaseRealm.c.get();
    this.columnInfo = (PhotoColumnInfo) context.c();
    this.proxyState = new ProxyState<Photo>(Photo.class, this);
    proxyState.a(context.e());
    proxyState.a(context.f());
    proxyState.a(context.b());
    proxyState.a(context.d());
  }

  @Override
  public ProxyState r() {
    return proxyState;
  }

  @Override
  public String getId() {
    if (proxyState == null) {
      injectObjectContext();
    }
    proxyState.c().c();
    return (java.lang.String) proxyState.d().n(columnInfo.idColumn);
  }

  @Override
  public void setPhotoKey(String value) {
    if (proxyState == null) {
      injectObjectContext();
    }
    // Primary Key
    if (!proxyState.e()) {
      proxyState.c().c();
      throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }
  }

  @Override
  public byte[] getData() {
    if (proxyState == null) {
      injectObjectContext();
    }
    proxyState.c().c();
    return (byte[]) proxyState.d().j(columnInfo.dataColumn);
  }

  @Override
  public void setData(byte[] value) {
    if (proxyState == null) {
      injectObjectContext();
    }
    if (proxyState.e()) {
      if (!proxyState.a()) return;
      Row row = proxyState.d();
      if (value == null) {
        row.c().a(columnInfo.dataColumn, row.getIndex(), true);
      } else {
        row.c().a(columnInfo.dataColumn, row.getIndex(), value, true);
      }
    } else {
      proxyState.c().c();
      if (value == null) {
        proxyState.d().i(columnInfo.dataColumn);
      } else {
        proxyState.d().a(columnInfo.dataColumn, value);
      }
    }
  }

  @Override
  public byte[] getMiniData() {
    if (proxyState == null) {
      injectObjectContext();
    }
    proxyState.c().c();
    return (byte[]) proxyState.d().j(columnInfo.miniDataColumn);
  }

  @Override
  public void setMiniData(byte[] value) {
    if (proxyState == null) {
      injectObjectContext();
    }
    if (proxyState.e()) {
      if (!proxyState.a()) return;
      Row row = proxyState.d();
      if (value == null) {
        row.c().a(columnInfo.miniDataColumn, row.getIndex(), true);
      } else {
        row.c().a(columnInfo.miniDataColumn, row.getIndex(), value, true);
      }
    } else {
      proxyState.c().c();
      if (value == null) {
        proxyState.d().i(columnInfo.miniDataColumn);
      } else {
        proxyState.d().a(columnInfo.miniDataColumn, value);
      }
    }
  }

  @Override
  public boolean isSelected() {
    if (proxyState == null) {
      injectObjectContext();
    }
    proxyState.c().c();
    return (boolean) proxyState.d().b(columnInfo.selectedColumn);
  }

  @Override
  public void setSelected(boolean value) {
    if (proxyState == null) {
      injectObjectContext();
    }
    if (proxyState.e()) {
      if (!proxyState.a()) return;
      Row row = proxyState.d();
      row.c().a(columnInfo.selectedColumn, row.getIndex(), value, true);
    } else {
      proxyState.c().c();
      proxyState.d().a(columnInfo.selectedColumn, value);
    }
  }

  @Override
  public String getBase64String() {
    if (proxyState == null) {
      injectObjectContext();
    }
    proxyState.c().c();
    return (java.lang.String) proxyState.d().n(columnInfo.base64StringColumn);
  }

  @Override
  public void setBase64String(String value) {
    if (proxyState == null) {
      injectObjectContext();
    }
    if (proxyState.e()) {
      if (!proxyState.a()) return;
      Row row = proxyState.d();
      if (value == null) {
        row.c().a(columnInfo.base64StringColumn, row.getIndex(), true);
      } else {
        row.c().a(columnInfo.base64StringColumn, row.getIndex(), value, true);
      }
    } else {
      proxyState.c().c();
      if (value == null) {
        proxyState.d().i(columnInfo.base64StringColumn);
      } else {
        proxyState.d().setString(columnInfo.base64StringColumn, value);
      }
    }
  }

  @Override
  public long getOrder() {
    if (proxyState == null) {
      injectObjectContext();
    }
    proxyState.c().c();
    return (long) proxyState.d().c(columnInfo.orderColumn);
  }

  @Override
  public void setOrder(long value) {
    if (proxyState == null) {
      injectObjectContext();
    }
    if (proxyState.e()) {
      if (!proxyState.a()) return;
      Row row = proxyState.d();
      row.c().b(columnInfo.orderColumn, row.getIndex(), value, true);
    } else {
      proxyState.c().c();
      proxyState.d().b(columnInfo.orderColumn, value);
    }
  }

  @Override
  public boolean getReintento() {
    if (proxyState == null) {
      injectObjectContext();
    }
    proxyState.c().c();
    return (boolean) proxyState.d().b(columnInfo.reintentoColumn);
  }

  @Override
  public void setReintento(boolean value) {
    if (proxyState == null) {
      injectObjectContext();
    }
    if (proxyState.e()) {
      if (!proxyState.a()) return;
      Row row = proxyState.d();
      row.c().a(columnInfo.reintentoColumn, row.getIndex(), value, true);
    } else {
      proxyState.c().c();
      proxyState.d().a(columnInfo.reintentoColumn, value);
    }
  }

  /**
   * Creates the Photo schema only when realmSchema.a("Photo") is false; otherwise c fetches the
   * existing one, so a repeat call adds nothing. Only id gets Property.a and Property.c. Only
   * selected, order and reintento get Property.b, the same three that initTable adds with false.
   */
  public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
    if (!realmSchema.a("Photo")) {
      RealmObjectSchema realmObjectSchema = realmSchema.b("Photo");
      realmObjectSchema.a(new Property("id", RealmFieldType.STRING, Property.a, Property.c, !Property.b));
      realmObjectSchema.a(new Property("data", RealmFieldType.BINARY, !Property.a, !Property.c, !Property.b));
      realmObjectSchema.a(new Property("miniData", RealmFieldType.BINARY, !Property.a, !Property.c, !Property.b));
      realmObjectSchema.a(new Property("selected", RealmFieldType.BOOLEAN, !Property.a, !Property.c, Property.b));
      realmObjectSchema.a(new Property("base64String", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
      realmObjectSchema.a(new Property("order", RealmFieldType.INTEGER, !Property.a, !Property.c, Property.b));
      realmObjectSchema.a(new Property("reintento", RealmFieldType.BOOLEAN, !Property.a, !Property.c, Property.b));
      return realmObjectSchema;
    }
    return realmSchema.c("Photo");
  }

  public static Table initTable(SharedRealm sharedRealm) {
    // Adds columns only when sharedRealm.c reports the table absent; an existing table is fetched
    // by name and returned as it is, for validateTable to check.
    if (!sharedRealm.c("class_Photo")) {
      Table table = sharedRealm.b("class_Photo");
      // The third argument is true for id, data, miniData and base64String and false for the
      // boolean and integer columns; validateTable's table.k checks expect exactly this split.
      table.a(RealmFieldType.STRING, "id", true);
      table.a(RealmFieldType.BINARY, "data", true);
      table.a(RealmFieldType.BINARY, "miniData", true);
      table.a(RealmFieldType.BOOLEAN, "selected", false);
      table.a(RealmFieldType.STRING, "base64String", true);
      table.a(RealmFieldType.INTEGER, "order", false);
      table.a(RealmFieldType.BOOLEAN, "reintento", false);
      // table.a("id") turns the name into the column index that table.b takes; validateTable later
      // requires table.f() and table.j to agree with the same index.
      table.b(table.a("id"));
      table.c("id");
      return table;
    }
    return sharedRealm.b("class_Photo");
  }

  public static PhotoColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
    // Any mismatch throws RealmMigrationNeededException carrying sharedRealm.u().
    if (!sharedRealm.c("class_Photo")) {
      throw new RealmMigrationNeededException(sharedRealm.u(), "The 'Photo' class is missing from the schema for this Realm.");
    }
    Table table = sharedRealm.b("class_Photo");
    final long columnCount = table.d();
    // Exactly seven columns pass. Fewer always throw, and more pass only with allowExtraColumns.
    // Example: 9 columns with allowExtraColumns true logs "expected 7 but was 9" and goes on to
    // the field checks; with it false, the same count throws.
    if (columnCount != 7) {
      if (columnCount < 7) {
        throw new RealmMigrationNeededException(sharedRealm.u(), "Field count is less than expected - expected 7 but was " + columnCount);
      }
      if (allowExtraColumns) {
        RealmLog.a("Field count is more than expected - expected 7 but was %1$d", columnCount);
      } else {
        throw new RealmMigrationNeededException(sharedRealm.u(), "Field count is more than expected - expected 7 but was " + columnCount);
      }
    }
    Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
    // Every column is collected, so each expected field is found below wherever it sits.
    // Duplicate names keep the later type.
    for (long i = 0; i < columnCount; i++) {
      columnTypes.put(table.e(i), table.f(i));
    }

    // Built before the per-field checks, so each column index is looked up by name through
    // ColumnInfo's a(...) rather than taken from position.
    final PhotoColumnInfo columnInfo = new PhotoColumnInfo(sharedRealm.u(), table);

    // Each field is tested for presence, then type, then the k flag, and the first failure throws.
    // A file with several problems therefore reports only the earliest, in the order id, data,
    // miniData, selected, base64String, order, reintento.
    if (!columnTypes.containsKey("id")) {
      throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    if (columnTypes.get("id") != RealmFieldType.STRING) {
      throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'id' in existing Realm file.");
    }
    // k must be true here and for data, miniData and base64String, and false for selected, order
    // and reintento, matching the third argument each column got in initTable.
    if (!table.k(columnInfo.idColumn)) {
      throw new RealmMigrationNeededException(sharedRealm.u(), "@PrimaryKey field 'id' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
    }
    if (table.f() != table.a("id")) {
      throw new RealmMigrationNeededException(sharedRealm.u(), "Primary key not defined for field 'id' in existing Realm file. Add @PrimaryKey.");
    }
    if (!table.j(table.a("id"))) {
      throw new RealmMigrationNeededException(sharedRealm.u(), "Index not defined for field 'id' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
    }
    if (!columnTypes.containsKey("data")) {
      throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'data' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    if (columnTypes.get("data") != RealmFieldType.BINARY) {
      throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'byte[]' for field 'data' in existing Realm file.");
    }
    if (!table.k(columnInfo.dataColumn)) {
      throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'data' is required. Either set @Required to field 'data' or migrate using RealmObjectSchema.setNullable().");
    }
    if (!columnTypes.containsKey("miniData")) {
      throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'miniData' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    if (columnTypes.get("miniData") != RealmFieldType.BINARY) {
      throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'byte[]' for field 'miniData' in existing Realm file.");
    }
    if (!table.k(columnInfo.miniDataColumn)) {
      throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'miniData' is required. Either set @Required to field 'miniData' or migrate using RealmObjectSchema.setNullable().");
    }
    if (!columnTypes.containsKey("selected")) {
      throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'selected' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    if (columnTypes.get("selected") != RealmFieldType.BOOLEAN) {
      throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'boolean' for field 'selected' in existing Realm file.");
    }
    if (table.k(columnInfo.selectedColumn)) {
      throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'selected' does support null values in the existing Realm file. Use corresponding boxed type for field 'selected' or migrate using RealmObjectSchema.setNullable().");
    }
    if (!columnTypes.containsKey("base64String")) {
      throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'base64String' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    if (columnTypes.get("base64String") != RealmFieldType.STRING) {
      throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'base64String' in existing Realm file.");
    }
    if (!table.k(columnInfo.base64StringColumn)) {
      throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'base64String' is required. Either set @Required to field 'base64String' or migrate using RealmObjectSchema.setNullable().");
    }
    if (!columnTypes.containsKey("order")) {
      throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'order' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    if (columnTypes.get("order") != RealmFieldType.INTEGER) {
      throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'long' for field 'order' in existing Realm file.");
    }
    if (table.k(columnInfo.orderColumn)) {
      throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'order' does support null values in the existing Realm file. Use corresponding boxed type for field 'order' or migrate using RealmObjectSchema.setNullable().");
    }
    if (!columnTypes.containsKey("reintento")) {
      throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'reintento' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    if (columnTypes.get("reintento") != RealmFieldType.BOOLEAN) {
      throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'boolean' for field 'reintento' in existing Realm file.");
    }
    if (table.k(columnInfo.reintentoColumn)) {
      throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'reintento' does support null values in the existing Realm file. Use corresponding boxed type for field 'reintento' or migrate using RealmObjectSchema.setNullable().");
    }
    return columnInfo;
  }

  /**
   * The same "class_Photo" name that initTable and validateTable pass to sharedRealm.
   */
  public static String getTableName() {
    return "class_Photo";
  }

  public static Photo copyOrUpdate(Realm realm, Photo object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
    // An object managed by a realm whose d differs from this realm's is rejected with
    // IllegalArgumentException. One whose realm t() equals this realm's is returned unchanged,
    // with no copy and no cache entry.
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).r().c() != null) {
      final BaseRealm otherRealm = ((RealmObjectProxy) object).r().c();
      if (otherRealm.d != realm.d) {
        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
      }
    }
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).r().c() != null
        && ((RealmObjectProxy) object).r().c().t().equals(realm.t())) {
      return object;
    }
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.c.get();
    // A source already in the cache returns its earlier result, so the same Photo passed twice
    // with one cache yields one managed object.
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (Photo) cachedRealmObject;
    }
    Photo realmObject = null;
    boolean canUpdate = update;
    // With update set, the row is searched by id, with null ids going through table.c. Example: id
    // "p1" found at row 4 gives a proxy on row 4 whose fields update overwrites; id "p2" gives -1,
    // so canUpdate turns false and copy inserts a new row.
    if (canUpdate) {
      Table table = realm.a(Photo.class);
      long pkColumnIndex = table.f();
      String value = object.getId();
      long rowIndex;
      if (value == null) {
        rowIndex = table.c(pkColumnIndex);
      } else {
        rowIndex = table.a(pkColumnIndex, value);
      }
      // -1 means no row with this primary key exists yet
      if (rowIndex == -1L) {
        canUpdate = false;
      } else {
        // The proxy constructor reads its context from BaseRealm.c, the same source as
        // objectContext, so it is built between objectContext.a(...) and the no-argument a(); the
        // finally runs that a() even when construction throws.
        try {
          objectContext.a(realm, table.h(rowIndex), realm.g.a(Photo.class), false, Collections.<String> emptyList());
          realmObject = new io.realm.PhotoRealmProxy();
          cache.put(object, (RealmObjectProxy) realmObject);
        } finally {
          objectContext.a();
        }
      }
    }
    return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
  }

  public static Photo copy(Realm realm, Photo newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
    // The cache entry is made right after the row is created and before the setters run, so a
    // lookup of the same source finds this object.
    RealmObjectProxy cachedRealmObject = cache.get(newObject);
    if (cachedRealmObject != null) {
      return (Photo) cachedRealmObject;
    }
    // The key is passed at creation because setPhotoKey never writes it afterwards.
    Photo realmObject = realm.a(Photo.class, newObject.getId(), false, Collections.emptyList());
    cache.put(newObject, (RealmObjectProxy) realmObject);
    realmObject.setData(newObject.getData());
    realmObject.setMiniData(newObject.getMiniData());
    realmObject.setSelected(newObject.isSelected());
    realmObject.setBase64String(newObject.getBase64String());
    realmObject.setOrder(newObject.getOrder());
    realmObject.setReintento(newObject.getReintento());
    return realmObject;
  }

  /**
   * Overwrites the six non-key fields from newObject, each written even if unchanged; id stays,
   * since the row was found by it.
   */
  static Photo update(Realm realm, Photo realmObject, Photo newObject, Map<RealmModel, RealmObjectProxy> cache) {
    realmObject.setData(newObject.getData());
    realmObject.setMiniData(newObject.getMiniData());
    realmObject.setSelected(newObject.isSelected());
    realmObject.setBase64String(newObject.getBase64String());
    realmObject.setOrder(newObject.getOrder());
    realmObject.setReintento(newObject.getReintento());
    return realmObject;
  }

  @Override
  public String toString() {
    if (!RealmObject.c(this)) {
      return "Invalid object";
    }
    StringBuilder stringBuilder = new StringBuilder("Photo = [");
    stringBuilder.append("{id:");
    stringBuilder.append(getId() != null ? getId() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{data:");
    stringBuilder.append(getData() != null ? getData() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{miniData:");
    stringBuilder.append(getMiniData() != null ? getMiniData() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{selected:");
    stringBuilder.append(isSelected());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{base64String:");
    stringBuilder.append(getBase64String() != null ? getBase64String() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{order:");
    stringBuilder.append(getOrder());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{reintento:");
    stringBuilder.append(getReintento());
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  @Override
  public int hashCode() {
    // Uses the same three values as equals, so equal proxies hash equal. rowIndex ^ (rowIndex >>>
    // 32) folds the long into an int; row 5, for example, adds 5 after the multiply. Field values
    // play no part, so a setter never changes the hash.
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
    if (this == o) return true;
    if (o == null || PhotoRealmProxy.class != o.getClass()) return false;

    PhotoRealmProxy other = (PhotoRealmProxy)o;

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
   * Holds one column index per Photo field for the accessors, and the constructor also hands the
   * name-to-index pairs to ColumnInfo through a(indicesMap).
   */
  static final class PhotoColumnInfo extends ColumnInfo
      implements Cloneable {

    public long idColumn;
    public long dataColumn;
    public long miniDataColumn;
    public long selectedColumn;
    public long base64StringColumn;
    public long orderColumn;
    public long reintentoColumn;

    PhotoColumnInfo(String path, Table table) {
      final Map<String, Long> indicesMap = new HashMap<String, Long>(7);
      this.idColumn = a(path, table, "Photo", "id");
      indicesMap.put("id", this.idColumn);
      this.dataColumn = a(path, table, "Photo", "data");
      indicesMap.put("data", this.dataColumn);
      this.miniDataColumn = a(path, table, "Photo", "miniData");
      indicesMap.put("miniData", this.miniDataColumn);
      this.selectedColumn = a(path, table, "Photo", "selected");
      indicesMap.put("selected", this.selectedColumn);
      this.base64StringColumn = a(path, table, "Photo", "base64String");
      indicesMap.put("base64String", this.base64StringColumn);
      this.orderColumn = a(path, table, "Photo", "order");
      indicesMap.put("order", this.orderColumn);
      this.reintentoColumn = a(path, table, "Photo", "reintento");
      indicesMap.put("reintento", this.reintentoColumn);
      a(indicesMap);
    }

    @Override
    public final void a(ColumnInfo src) {
      final PhotoColumnInfo srcCasted = (PhotoColumnInfo) src;
      final PhotoColumnInfo dstCasted = this;
      dstCasted.idColumn = srcCasted.idColumn;
      dstCasted.dataColumn = srcCasted.dataColumn;
      dstCasted.miniDataColumn = srcCasted.miniDataColumn;
      dstCasted.selectedColumn = srcCasted.selectedColumn;
      dstCasted.base64StringColumn = srcCasted.base64StringColumn;
      dstCasted.orderColumn = srcCasted.orderColumn;
      dstCasted.reintentoColumn = srcCasted.reintentoColumn;
      a(srcCasted.b());
    }

    @Override
    public final PhotoColumnInfo clone() {
      return (PhotoColumnInfo) super.clone();
    }

  }
}
