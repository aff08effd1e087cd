package io.realm;

import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Realm (its native library can't run here): a query over one table. Conditions
 * are ANDed; or() starts another group, and a row matches when every condition of one group
 * holds. Field names are column names.
 */
public class RealmQuery<E extends RealmModel> {

    private interface Condition {
        boolean matches(Object value);
    }

    private static final class Term {
        final long column;
        final Condition condition;

        Term(long column, Condition condition) {
            this.column = column;
            this.condition = condition;
        }
    }

    final BaseRealm realm;
    final Table table;
    /** The model class; null for a DynamicRealm query. */
    final Class<E> clazz;
    private final List<List<Term>> groups = new ArrayList<List<Term>>();

    RealmQuery(BaseRealm realm, Table table, Class<E> clazz) {
        this.realm = realm;
        this.table = table;
        this.clazz = clazz;
        groups.add(new ArrayList<Term>());
    }

    private RealmQuery(RealmQuery<E> other) {
        this(other.realm, other.table, other.clazz);
        groups.clear();
        for (List<Term> group : other.groups) {
            groups.add(new ArrayList<Term>(group));
        }
    }

    // ---- conditions

    public RealmQuery<E> equalTo(String fieldName, final String value) {
        return add(fieldName, RealmFieldType.STRING, equal(value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, RealmFieldType.INTEGER, equal(value == null ? null : value.longValue()));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, RealmFieldType.BOOLEAN, equal(value));
    }

    public RealmQuery<E> greaterThan(String fieldName, final int value) {
        return add(fieldName, RealmFieldType.INTEGER, new Condition() {
            @Override
            public boolean matches(Object cell) {
                return cell != null && (Long) cell > value;
            }
        });
    }

    public RealmQuery<E> lessThan(String fieldName, final Date value) {
        return add(fieldName, RealmFieldType.DATE, new Condition() {
            @Override
            public boolean matches(Object cell) {
                return cell != null && ((Date) cell).before(value);
            }
        });
    }

    public RealmQuery<E> or() {
        groups.add(new ArrayList<Term>());
        return this;
    }

    private static Condition equal(final Object value) {
        return new Condition() {
            @Override
            public boolean matches(Object cell) {
                return value == null ? cell == null : value.equals(cell);
            }
        };
    }

    private RealmQuery<E> add(String fieldName, RealmFieldType type, Condition condition) {
        realm.c();
        long column = column(fieldName);
        if (table.f(column) != type) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is of type " + table.f(column) + ", not " + type);
        }
        groups.get(groups.size() - 1).add(new Term(column, condition));
        return this;
    }

    long column(String fieldName) {
        // Only a direct column of this table is found here, so a dotted link path such as
        // "owner.name", which Realm resolves across links, throws IllegalArgumentException.
        long column = table.a(fieldName);
        if (column == -1) {
            throw new IllegalArgumentException("Field '" + fieldName + "' does not exist.");
        }
        return column;
    }

    // ---- results

    /** Live results. */
    public RealmResults<E> findAll() {
        realm.c();
        return new RealmResults<E>(new RealmQuery<E>(this), -1, Sort.ASCENDING);
    }

    /** The first match, or null. */
    public E findFirst() {
        realm.c();
        List<Long> rows = rows(-1, Sort.ASCENDING);
        return rows.isEmpty() ? null : get(rows.get(0));
    }

    /** The matching rows, sorted on sortColumn (none when -1); nulls come first in ascending order. */
    List<Long> rows(final long sortColumn, final Sort sortOrder) {
        synchronized (table.getSharedRealm()) {
            List<Long> rows = new ArrayList<Long>();
            for (long row : table.rowIndices()) {
                for (List<Term> group : groups) {
                    boolean all = true;
                    for (Term term : group) {
                        if (!term.condition.matches(table.get(term.column, row))) {
                            all = false;
                            break;
                        }
                    }
                    if (all) {
                        rows.add(row);
                        break;
                    }
                }
            }
            if (sortColumn != -1) {
                final Map<Long, Object> keys = new HashMap<Long, Object>();
                for (long row : rows) {
                    keys.put(row, table.get(sortColumn, row));
                }
                Collections.sort(rows, new Comparator<Long>() {
                    @Override
                    @SuppressWarnings({"unchecked", "rawtypes"})
                    public int compare(Long first, Long second) {
                        Comparable a = (Comparable) keys.get(first);
                        Comparable b = (Comparable) keys.get(second);
                        int order = a == null ? (b == null ? 0 : -1) : b == null ? 1 : a.compareTo(b);
                        return sortOrder == Sort.ASCENDING ? order : -order;
                    }
                });
            }
            return rows;
        }
    }

    @SuppressWarnings("unchecked")
    E get(long row) {
        if (clazz == null) {
            return (E) new DynamicRealmObject(realm, table.h(row));
        }
        return realm.a(clazz, row, false, Collections.<String>emptyList());
    }
}
