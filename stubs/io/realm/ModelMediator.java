/*
 * Realm's generated mediator reaches every model through its proxy and fails for any class it was
 * not built with. This one instead looks up each listed class at run time, leaves out any class or
 * proxy that can't be loaded, and keeps proxy-less models by reflection.
 */
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Realm (its native library can't run here): the mediator between Realm and the
 * project's models, in place of the one Realm generates. It lists the model classes and reaches
 * each model's proxy (io.realm.XRealmProxy) through its static methods, whose names differ from
 * proxy to proxy. Models that have no proxy are kept by reflection over their fields: a column per
 * field, under the field's name; such an object is bound to its row when it is read or copied in,
 * and its changes are written by Realm.copyToRealmOrUpdate(object).
 */
final class ModelMediator {

    private static final String MODEL_PACKAGE = "com.garleno.bux.mobile.android.models.";

    /** Model, then its proxy's create-table, validate-table and copy-or-update methods (none: no proxy). */
    private static final String[][] MODELS = {
            {"Auction", "initTable", "validateTable", "copyOrUpdate"},
            {"CashbackCoupon", "initTable", "validateTable", "copyOrUpdate"},
            {"CashbackTrade", "initTable", "validateTable", "copyOrUpdate"},
            {"Coupon", "a", "a", "b"},
            {"DigitalCommerce", "initTable", "validateTable", "copyOrUpdate"},
            {"Photo", "initTable", "validateTable", "copyOrUpdate"},
            {"ProductCategory", "createTable", "validateTable", "insertOrUpdate"},
            {"Promo", "initTable", "validateColumnInfo", "copyOrUpdate"},
            {"Session", "createTable", "validateTable", "copyOrUpdate"},
            {"Notification"},
            {"Product"},
            {"Profile"},
    };

    private static final class Model {
        Class<? extends RealmModel> clazz;
        Method createTable;
        Method validateTable;
        Method copyOrUpdate;
        Constructor<?> proxyConstructor;
        /** Fields kept by reflection, when there is no proxy. */
        List<Field> fields;
        Field primaryKey;
    }

    private static Map<Class<?>, Model> models;

    private ModelMediator() {
    }

    private static synchronized Map<Class<?>, Model> models() {
        if (models == null) {
            Map<Class<?>, Model> found = new LinkedHashMap<Class<?>, Model>();
            for (String[] entry : MODELS) {
                Class<?> clazz = load(MODEL_PACKAGE + entry[0]);
                if (clazz == null) {
                    continue;
                }
                Model model = new Model();
                model.clazz = clazz.asSubclass(RealmModel.class);
                if (entry.length > 1) {
                    Class<?> proxy = load("io.realm." + entry[0] + "RealmProxy");
                    if (proxy == null) {
                        continue;
                    }
                    try {
                        model.createTable = proxy.getDeclaredMethod(entry[1], SharedRealm.class);
                        model.validateTable = proxy.getDeclaredMethod(entry[2], SharedRealm.class, boolean.class);
                        model.copyOrUpdate = proxy.getDeclaredMethod(entry[3], Realm.class, clazz, boolean.class, Map.class);
                        model.proxyConstructor = proxy.getDeclaredConstructor();
                        model.proxyConstructor.setAccessible(true);
                    } catch (NoSuchMethodException e) {
                        throw new IllegalStateException(e);
                    }
                } else {
                    model.fields = new ArrayList<Field>();
                    for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                        for (Field field : c.getDeclaredFields()) {
                            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                                field.setAccessible(true);
                                model.fields.add(field);
                                if (field.isAnnotationPresent(PrimaryKey.class)) {
                                    model.primaryKey = field;
                                }
                            }
                        }
                    }
                }
                found.put(clazz, model);
            }
            models = found;
        }
        return models;
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name, false, ModelMediator.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static Model model(Class<?> clazz) {
        Model model = models().get(clazz);
        if (model == null) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm");
        }
        return model;
    }

    static List<Class<? extends RealmModel>> modelClasses() {
        List<Class<? extends RealmModel>> classes = new ArrayList<Class<? extends RealmModel>>();
        for (Model model : models().values()) {
            classes.add(model.clazz);
        }
        return classes;
    }

    static String tableName(Class<?> clazz) {
        return "class_" + clazz.getSimpleName();
    }

    /** The model class of an object: a proxy's superclass, or its own class. */
    @SuppressWarnings("unchecked")
    static <E extends RealmModel> Class<E> classOf(E object) {
        Class<?> clazz = object.getClass();
        if (object instanceof RealmObjectProxy) {
            clazz = clazz.getSuperclass();
        }
        return (Class<E>) clazz;
    }

    /** The row of a managed object, or null when unmanaged. */
    static Row rowOf(RealmModel object) {
        if (object instanceof RealmObjectProxy) {
            ProxyState<?> state = ((RealmObjectProxy) object).r();
            return state == null ? null : state.d();
        }
        return object instanceof RealmObject ? ((RealmObject) object).managedRow : null;
    }

    static BaseRealm realmOf(RealmModel object) {
        if (object instanceof RealmObjectProxy) {
            return ((RealmObjectProxy) object).r().c();
        }
        return ((RealmObject) object).managedRealm;
    }

    // ---- schema

    /** Creates every model's table in a new store. */
    static void createTables(SharedRealm sharedRealm) {
        for (Model model : models().values()) {
            createTable(model, sharedRealm);
        }
    }

    private static Table createTable(Model model, SharedRealm sharedRealm) {
        if (model.createTable != null) {
            return (Table) invoke(model.createTable, sharedRealm);
        }
        String name = tableName(model.clazz);
        if (sharedRealm.c(name)) {
            return sharedRealm.b(name);
        }
        Table table = sharedRealm.b(name);
        for (Field field : model.fields) {
            RealmFieldType type = fieldType(field);
            if (type == RealmFieldType.OBJECT || type == RealmFieldType.LIST) {
                table.a(type, field.getName(), createTable(model(targetClass(field)), sharedRealm));
            } else {
                table.a(type, field.getName(), !field.getType().isPrimitive());
            }
        }
        if (model.primaryKey != null) {
            table.b(table.a(model.primaryKey.getName()));
            table.c(model.primaryKey.getName());
        }
        return table;
    }

    /** Checks a model's table against the model and returns its column indices (null without a proxy). */
    static ColumnInfo validateTable(Class<?> clazz, SharedRealm sharedRealm) {
        Model model = model(clazz);
        if (model.validateTable != null) {
            return (ColumnInfo) invoke(model.validateTable, sharedRealm, false);
        }
        String simpleName = clazz.getSimpleName();
        if (!sharedRealm.c(tableName(clazz))) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "The '" + simpleName + "' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.b(tableName(clazz));
        // Only each field's name and type are checked here, so extra columns, nullability, the
        // primary key and indexes all pass. A generated proxy's check raises
        // RealmMigrationNeededException for these as well.
        for (Field field : model.fields) {
            long column = table.a(field.getName());
            if (column == -1) {
                throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field '" + field.getName() + "' in existing Realm file.");
            }
            if (table.f(column) != fieldType(field)) {
                throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type for field '" + field.getName() + "' in existing Realm file.");
            }
        }
        return null;
    }

    private static RealmFieldType fieldType(Field field) {
        Class<?> type = field.getType();
        if (type == String.class) {
            return RealmFieldType.STRING;
        } else if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class) {
            return RealmFieldType.INTEGER;
        } else if (type == boolean.class || type == Boolean.class) {
            return RealmFieldType.BOOLEAN;
        } else if (type == float.class || type == Float.class) {
            return RealmFieldType.FLOAT;
        } else if (type == double.class || type == Double.class) {
            return RealmFieldType.DOUBLE;
        } else if (type == Date.class) {
            return RealmFieldType.DATE;
        } else if (type == byte[].class) {
            return RealmFieldType.BINARY;
        } else if (RealmList.class.isAssignableFrom(type)) {
            return RealmFieldType.LIST;
        } else if (RealmModel.class.isAssignableFrom(type)) {
            return RealmFieldType.OBJECT;
        }
        throw new IllegalArgumentException("Field '" + field.getName() + "' of type " + type.getName() + " can't be stored");
    }

    private static Class<?> targetClass(Field field) {
        if (RealmList.class.isAssignableFrom(field.getType())) {
            return (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
        }
        return field.getType();
    }

    // ---- objects

    /** An object bound to an existing row. */
    @SuppressWarnings("unchecked")
    static <E extends RealmModel> E newInstance(Class<E> clazz, BaseRealm realm, Row row, ColumnInfo columnInfo,
                                                boolean acceptDefaultValue, List<String> excludeFields) {
        Model model = model(clazz);
        if (model.proxyConstructor != null) {
            BaseRealm.RealmObjectContext context = BaseRealm.c.get();
            try {
                context.a(realm, row, columnInfo, acceptDefaultValue, excludeFields);
                return (E) model.proxyConstructor.newInstance();
            } catch (InvocationTargetException e) {
                throw rethrow(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            } finally {
                context.a();
            }
        }
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            E object = constructor.newInstance();
            // Every field is read once into a plain Java field, so later changes to the row are
            // not seen. A generated proxy's accessors, by contrast, read the row on each call.
            for (Field field : model.fields) {
                field.set(object, read(realm, row, row.c().a(field.getName()), field));
            }
            ((RealmObject) object).managedRealm = realm;
            ((RealmObject) object).managedRow = row;
            return object;
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object read(BaseRealm realm, Row row, long column, Field field) {
        Table table = row.c();
        Class<?> type = field.getType();
        switch (table.f(column)) {
            case LIST:
                return new RealmList((Class<? extends RealmModel>) targetClass(field), row.a(column), realm);
            case OBJECT:
                return row.h(column) ? null : realm.a((Class<? extends RealmModel>) type, row.l(column), false, Collections.<String>emptyList());
            default:
                Object value = table.get(column, row.getIndex());
                if (value instanceof Long) {
                    long number = (Long) value;
                    if (type == int.class || type == Integer.class) {
                        return (int) number;
                    } else if (type == short.class || type == Short.class) {
                        return (short) number;
                    } else if (type == byte.class || type == Byte.class) {
                        return (byte) number;
                    }
                }
                return value == null && type.isPrimitive() ? field.getType() == boolean.class ? Boolean.FALSE : 0 : value;
        }
    }

    /** Adds a row with the given primary key and returns the object bound to it. */
    static <E extends RealmModel> E createObject(Realm realm, Class<E> clazz, Object primaryKey,
                                                 boolean acceptDefaultValue, List<String> excludeFields) {
        Table table = realm.a(clazz);
        long row = table.f() == Table.NO_PRIMARY_KEY ? table.addEmptyRow() : table.addRowWithPrimaryKey(primaryKey);
        return newInstance(clazz, realm, table.h(row), realm.g.a(clazz), acceptDefaultValue, excludeFields);
    }

    /** Copies an object in; with update, an object with the same primary key is updated instead. */
    @SuppressWarnings("unchecked")
    static <E extends RealmModel> E copyOrUpdate(Realm realm, E object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        Model model = model(classOf(object));
        if (model.copyOrUpdate != null) {
            return (E) invoke(model.copyOrUpdate, realm, object, update, cache);
        }
        // The cache is not consulted on this path, unlike Realm's generated copyOrUpdate, which
        // returns an object already in the cache instead of copying it again.
        Table table = realm.a(model.clazz);
        try {
            long row = -1;
            RealmObject realmObject = (RealmObject) object;
            if (realmObject.managedRow != null && realmObject.managedRow.c() == table && realmObject.managedRow.isAttached()) {
                row = realmObject.managedRow.getIndex();
            } else if (model.primaryKey != null) {
                Object key = model.primaryKey.get(object);
                row = table.findFirst(table.f(), key);
                if (row != -1 && !update) {
                    throw new IllegalArgumentException("Primary key value already exists: " + key);
                }
                if (row == -1) {
                    row = table.addRowWithPrimaryKey(key);
                }
            } else {
                row = table.addEmptyRow();
            }
            Row target = table.h(row);
            for (Field field : model.fields) {
                if (field == model.primaryKey) {
                    continue;
                }
                long column = table.a(field.getName());
                Object value = field.get(object);
                switch (table.f(column)) {
                    case LIST:
                        List<RealmModel> elements = value == null ? Collections.<RealmModel>emptyList() : new ArrayList<RealmModel>((List<RealmModel>) value);
                        List<Long> rows = new ArrayList<Long>();
                        for (RealmModel element : elements) {
                            rows.add(rowOf(copyOrUpdate(realm, element, update, cache)).getIndex());
                        }
                        LinkView links = target.a(column);
                        links.a();
                        for (long linked : rows) {
                            links.p(linked);
                        }
                        break;
                    case OBJECT:
                        if (value == null) {
                            target.g(column);
                        } else {
                            target.a(column, rowOf(copyOrUpdate(realm, (RealmModel) value, update, cache)).getIndex());
                        }
                        break;
                    default:
                        table.set(column, row, value);
                }
            }
            // The argument itself becomes managed and is returned, whereas Realm's copyToRealm and
            // copyToRealmOrUpdate return a managed copy and leave the argument unmanaged.
            realmObject.managedRealm = realm;
            realmObject.managedRow = target;
            return object;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object invoke(Method method, Object... args) {
        try {
            return method.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static RuntimeException rethrow(Throwable cause) {
        if (cause instanceof RuntimeException) {
            throw (RuntimeException) cause;
        }
        if (cause instanceof Error) {
            throw (Error) cause;
        }
        throw new IllegalStateException(cause);
    }
}
