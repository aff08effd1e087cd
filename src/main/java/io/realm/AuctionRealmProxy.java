/*
 * Backs the Auction model with a Realm table named class_Auction whose 29 columns follow the
 * model's fields, with the String literalODR as key. AuctionColumnInfo records each field's column
 * position, looked up by name, and validateTable checks an existing table's column count, names,
 * types, nullability, key and index before returning one. initTable and createRealmObjectSchema
 * add columns and properties when their first check fails, and otherwise return what is already
 * there. Each proxy builds its ProxyState and takes its column info from the context returned by
 * BaseRealm.c.get(), and every accessor then reads or writes through that state. copyOrUpdate
 * finds an existing row by literalODR when asked to update and otherwise hands off to copy, with a
 * cache map so that one source object yields one managed object; equals and hashCode compare realm
 * name, table name and row index.
 */
package io.realm;

import com.garleno.bux.mobile.android.models.Auction;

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
 * Subclasses Auction so that a managed object can be handed out wherever an Auction is expected.
 * Every accessor is overridden and none calls super, so values always pass through proxyState. The
 * class also implements RealmObjectProxy, whose r() exposes that state to copyOrUpdate and other
 * callers.
 */
public class AuctionRealmProxy extends Auction
    implements RealmObjectProxy, AuctionRealmProxyInterface {

    /**
     * Holds one long per model field: the column position of that field in class_Auction. The
     * constructor fills them by name from a table, a(ColumnInfo) overwrites all of them from
     * another instance, and Cloneable is implemented for the clone override below.
     */
    static final class AuctionColumnInfo extends ColumnInfo
        implements Cloneable {

        /**
         * Position of the key column. validateTable reads it for the table.k() check, while its
         * primary-key and index checks look the column up again by name through
         * table.a("literalODR").
         */
        public long literalODRIndex;
        public long versionNumberIndex;
        public long descriptionIndex;
        public long technicalIndex;
        public long titleIndex;
        public long priceIndex;
        public long stickyImagenUrlIndex;
        public long imagenUrlIndex;
        public long categoryIndex;
        public long statusIndex;
        public long lastBidPointsIndex;
        public long lastBidderNameIndex;
        public long totalBidsIndex;
        public long bidPointsMaxIncrementIndex;
        public long bidPointsCostFeeIndex;
        public long initPointsIndex;
        public long daysToEndAuctionDateIndex;
        public long hoursToEndAuctionDateIndex;
        public long minutesToEndAuctionDateIndex;
        public long secondsToEndAuctionDateIndex;
        public long orderIndex;
        public long lastUpdatedIndex;
        public long stickyIndex;
        public long startDateIndex;
        public long startTimeIndex;
        public long routeAliasNidIndex;
        public long typeIndex;
        public long bidMinCostFeeIndex;
        /**
         * Last of the 29 indices. A field added to the model needs an index here, a lookup in the
         * constructor, a line in a(ColumnInfo), and matching entries in FIELD_NAMES,
         * createRealmObjectSchema, initTable, validateTable (including its count of 29), copy,
         * update and toString.
         */
        public long graceTimeIndex;

        /**
         * Resolves every field's column by passing path, table, the class name "Auction" and the
         * field name to a(...), then stores each result both in its typed field and in a map under
         * the same name. The map starts with capacity 29, one slot per field.
         */
        AuctionColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(29);
            // The order here matches FIELD_NAMES and initTable, but each index comes from the name
            // lookup, not from its place in this list.
            this.literalODRIndex = a(path, table, "Auction", "literalODR");
            indicesMap.put("literalODR", this.literalODRIndex);
            this.versionNumberIndex = a(path, table, "Auction", "versionNumber");
            indicesMap.put("versionNumber", this.versionNumberIndex);
            this.descriptionIndex = a(path, table, "Auction", "description");
            indicesMap.put("description", this.descriptionIndex);
            this.technicalIndex = a(path, table, "Auction", "technical");
            indicesMap.put("technical", this.technicalIndex);
            this.titleIndex = a(path, table, "Auction", "title");
            indicesMap.put("title", this.titleIndex);
            this.priceIndex = a(path, table, "Auction", "price");
            indicesMap.put("price", this.priceIndex);
            this.stickyImagenUrlIndex = a(path, table, "Auction", "stickyImagenUrl");
            indicesMap.put("stickyImagenUrl", this.stickyImagenUrlIndex);
            this.imagenUrlIndex = a(path, table, "Auction", "imagenUrl");
            indicesMap.put("imagenUrl", this.imagenUrlIndex);
            this.categoryIndex = a(path, table, "Auction", "category");
            indicesMap.put("category", this.categoryIndex);
            this.statusIndex = a(path, table, "Auction", "status");
            indicesMap.put("status", this.statusIndex);
            this.lastBidPointsIndex = a(path, table, "Auction", "lastBidPoints");
            indicesMap.put("lastBidPoints", this.lastBidPointsIndex);
            this.lastBidderNameIndex = a(path, table, "Auction", "lastBidderName");
            indicesMap.put("lastBidderName", this.lastBidderNameIndex);
            this.totalBidsIndex = a(path, table, "Auction", "totalBids");
            indicesMap.put("totalBids", this.totalBidsIndex);
            this.bidPointsMaxIncrementIndex = a(path, table, "Auction", "bidPointsMaxIncrement");
            indicesMap.put("bidPointsMaxIncrement", this.bidPointsMaxIncrementIndex);
            this.bidPointsCostFeeIndex = a(path, table, "Auction", "bidPointsCostFee");
            indicesMap.put("bidPointsCostFee", this.bidPointsCostFeeIndex);
            this.initPointsIndex = a(path, table, "Auction", "initPoints");
            indicesMap.put("initPoints", this.initPointsIndex);
            this.daysToEndAuctionDateIndex = a(path, table, "Auction", "daysToEndAuctionDate");
            indicesMap.put("daysToEndAuctionDate", this.daysToEndAuctionDateIndex);
            this.hoursToEndAuctionDateIndex = a(path, table, "Auction", "hoursToEndAuctionDate");
            indicesMap.put("hoursToEndAuctionDate", this.hoursToEndAuctionDateIndex);
            this.minutesToEndAuctionDateIndex = a(path, table, "Auction", "minutesToEndAuctionDate");
            indicesMap.put("minutesToEndAuctionDate", this.minutesToEndAuctionDateIndex);
            this.secondsToEndAuctionDateIndex = a(path, table, "Auction", "secondsToEndAuctionDate");
            indicesMap.put("secondsToEndAuctionDate", this.secondsToEndAuctionDateIndex);
            this.orderIndex = a(path, table, "Auction", "order");
            indicesMap.put("order", this.orderIndex);
            this.lastUpdatedIndex = a(path, table, "Auction", "lastUpdated");
            indicesMap.put("lastUpdated", this.lastUpdatedIndex);
            this.stickyIndex = a(path, table, "Auction", "sticky");
            indicesMap.put("sticky", this.stickyIndex);
            this.startDateIndex = a(path, table, "Auction", "startDate");
            indicesMap.put("startDate", this.startDateIndex);
            this.startTimeIndex = a(path, table, "Auction", "startTime");
            indicesMap.put("startTime", this.startTimeIndex);
            this.routeAliasNidIndex = a(path, table, "Auction", "routeAliasNid");
            indicesMap.put("routeAliasNid", this.routeAliasNidIndex);
            this.typeIndex = a(path, table, "Auction", "type");
            indicesMap.put("type", this.typeIndex);
            this.bidMinCostFeeIndex = a(path, table, "Auction", "bidMinCostFee");
            indicesMap.put("bidMinCostFee", this.bidMinCostFeeIndex);
            this.graceTimeIndex = a(path, table, "Auction", "graceTime");
            indicesMap.put("graceTime", this.graceTimeIndex);

            // The base class gets the map only after the last put, so all 29 entries are in it
            // when it is passed on.
            a(indicesMap);
        }

        @Override
        public final void a(ColumnInfo src) {
            final AuctionColumnInfo src1 = (AuctionColumnInfo) src;
            this.literalODRIndex = src1.literalODRIndex;
            this.versionNumberIndex = src1.versionNumberIndex;
            this.descriptionIndex = src1.descriptionIndex;
            this.technicalIndex = src1.technicalIndex;
            this.titleIndex = src1.titleIndex;
            this.priceIndex = src1.priceIndex;
            this.stickyImagenUrlIndex = src1.stickyImagenUrlIndex;
            this.imagenUrlIndex = src1.imagenUrlIndex;
            this.categoryIndex = src1.categoryIndex;
            this.statusIndex = src1.statusIndex;
            this.lastBidPointsIndex = src1.lastBidPointsIndex;
            this.lastBidderNameIndex = src1.lastBidderNameIndex;
            this.totalBidsIndex = src1.totalBidsIndex;
            this.bidPointsMaxIncrementIndex = src1.bidPointsMaxIncrementIndex;
            this.bidPointsCostFeeIndex = src1.bidPointsCostFeeIndex;
            this.initPointsIndex = src1.initPointsIndex;
            this.daysToEndAuctionDateIndex = src1.daysToEndAuctionDateIndex;
            this.hoursToEndAuctionDateIndex = src1.hoursToEndAuctionDateIndex;
            this.minutesToEndAuctionDateIndex = src1.minutesToEndAuctionDateIndex;
            this.secondsToEndAuctionDateIndex = src1.secondsToEndAuctionDateIndex;
            this.orderIndex = src1.orderIndex;
            this.lastUpdatedIndex = src1.lastUpdatedIndex;
            this.stickyIndex = src1.stickyIndex;
            this.startDateIndex = src1.startDateIndex;
            this.startTimeIndex = src1.startTimeIndex;
            this.routeAliasNidIndex = src1.routeAliasNidIndex;
            this.typeIndex = src1.typeIndex;
            this.bidMinCostFeeIndex = src1.bidMinCostFeeIndex;
            this.graceTimeIndex = src1.graceTimeIndex;

            // After the typed fields, the base-class call a(...) takes whatever src1.b() returns,
            // so it is also fed from the same src.
            a(src1.b());
        }

        @Override
        public final AuctionColumnInfo clone() {
            return (AuctionColumnInfo) super.clone();
        }

    }
    /**
     * Column positions for this object's table, taken from the context's c() in
     * injectObjectContext. Every accessor reads one of its fields to pick the column it reads or
     * writes.
     */
    private AuctionColumnInfo columnInfo;
    /**
     * Null until injectObjectContext runs. Each accessor checks for null before using it, so an
     * accessor called before the constructor body still finds a usable state.
     */
    private ProxyState<Auction> proxyState;
    /**
     * The 29 field names in model order. The static block wraps them with
     * Collections.unmodifiableList, so any add or remove on this list throws
     * UnsupportedOperationException.
     */
    private static final List<String> FIELD_NAMES;
    static {
        // Same order as the Property list in createRealmObjectSchema and the columns added in
        // initTable.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("literalODR");
        fieldNames.add("versionNumber");
        fieldNames.add("description");
        fieldNames.add("technical");
        fieldNames.add("title");
        fieldNames.add("price");
        fieldNames.add("stickyImagenUrl");
        fieldNames.add("imagenUrl");
        fieldNames.add("category");
        fieldNames.add("status");
        fieldNames.add("lastBidPoints");
        fieldNames.add("lastBidderName");
        fieldNames.add("totalBids");
        fieldNames.add("bidPointsMaxIncrement");
        fieldNames.add("bidPointsCostFee");
        fieldNames.add("initPoints");
        fieldNames.add("daysToEndAuctionDate");
        fieldNames.add("hoursToEndAuctionDate");
        fieldNames.add("minutesToEndAuctionDate");
        fieldNames.add("secondsToEndAuctionDate");
        fieldNames.add("order");
        fieldNames.add("lastUpdated");
        fieldNames.add("sticky");
        fieldNames.add("startDate");
        fieldNames.add("startTime");
        fieldNames.add("routeAliasNid");
        fieldNames.add("type");
        fieldNames.add("bidMinCostFee");
        fieldNames.add("graceTime");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Runs injectObjectContext only when proxyState is still null. A field without an initializer
     * keeps whatever was set during the Auction constructor, so if that constructor calls an
     * overridden accessor, the context is already taken and is not read a second time.
     * proxyState.g() runs once the state exists.
     */
    AuctionRealmProxy() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.g();
    }

    /**
     * Builds this object's state from the context returned by BaseRealm.c.get(). The context's c()
     * must be an AuctionColumnInfo or the cast throws; a new ProxyState for Auction.class and this
     * then gets the context's e(), f(), b() and d() through four a(...) calls. copyOrUpdate fills
     * the context with objectContext.a(...) just before constructing a proxy and calls
     * objectContext.a() in a finally block afterwards, so construction is expected between those
     * two calls.
     */
    private void injectObjectContext() {
        final BaseRealm.RealmObjectContext context = BaseRealm.c.get();
        this.columnInfo = (AuctionColumnInfo) context.c();
        this.proxyState = new ProxyState<Auction>(Auction.class, this);
        proxyState.a(context.e());
        proxyState.a(context.f());
        proxyState.a(context.b());
        proxyState.a(context.d());
    }

    /**
     * Reads the key. As in every getter here, proxyState.c().c() runs before the value is fetched,
     * and the result of n() at literalODRIndex is cast to String. copyOrUpdate reads this on the
     * source to find a row, and copy passes it to realm.a(...) to create one.
     */
    @Override
    @SuppressWarnings("cast")
    public String getLiteralODR() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (java.lang.String) proxyState.d().n(columnInfo.literalODRIndex);
    }

    /**
     * Never writes the key. When proxyState.e() is true the call returns and the value is ignored;
     * otherwise proxyState.c().c() runs and RealmException is thrown. For this reason copy and
     * update never call it, and the key reaches a new row only through realm.a(...) in copy.
     */
    @Override
    public void setLiteralODR(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        // The primary key can only be set while the object is being created.
        if (!proxyState.e()) {
            proxyState.c().c();
            throw new RealmException("Primary key field 'literalODR' cannot be changed after object was created.");
        }
    }

    /**
     * Same read path as getLiteralODR, at versionNumberIndex. The column is created in initTable
     * with true as its third argument, as every String and Date column is, and copy and update
     * hand whatever comes back straight to the target's setter, which has its own null branch.
     */
    @Override
    @SuppressWarnings("cast")
    public String getVersionNumber() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (java.lang.String) proxyState.d().n(columnInfo.versionNumberIndex);
    }

    /**
     * Template for all the String setters below. proxyState.e() picks between two write paths, and
     * inside each path null and non-null values take different calls, which gives four outcomes in
     * all.
     */
    @Override
    public void setVersionNumber(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            // When proxyState.a() is false the method returns without writing and without
            // throwing, so the return value gives the caller no sign that the value was dropped.
            if (!proxyState.a()) {
                return;
            }

            // The Row is fetched once and used twice, for row.c() and for its own getIndex(), so
            // both calls refer to the same row.
            Row row = proxyState.d();

            // null takes the overload without a value argument and a non-null value takes the one
            // with it. Both pass versionNumberIndex, the row's getIndex() and a trailing true.
            if (value == null) {
                row.c().a(columnInfo.versionNumberIndex, row.getIndex(), true);
            } else {
                row.c().a(columnInfo.versionNumberIndex, row.getIndex(), value, true);
            }

        } else {
            // On this path proxyState.c().c() runs before the write, the same call every getter
            // makes before reading.
            proxyState.c().c();

            // null goes to i(versionNumberIndex) and anything else goes to setString. An empty
            // string is not null, so it is written through setString.
            if (value == null) {
                proxyState.d().i(columnInfo.versionNumberIndex);
            } else {
                proxyState.d().setString(columnInfo.versionNumberIndex, value);
            }

        }
    }

    /**
     * Reads n() at descriptionIndex, cast to String, after proxyState.c().c(). copy and update
     * read it second, right after versionNumber.
     */
    @Override
    @SuppressWarnings("cast")
    public String getDescription() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (java.lang.String) proxyState.d().n(columnInfo.descriptionIndex);
    }

    /**
     * Writes descriptionIndex with the four-way pattern of setVersionNumber: null or not, and
     * proxyState.e() true or false, with a silent return when proxyState.a() is false on the first
     * path.
     */
    @Override
    public void setDescription(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();

            if (value == null) {
                row.c().a(columnInfo.descriptionIndex, row.getIndex(), true);
            } else {
                row.c().a(columnInfo.descriptionIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.c().c();

            if (value == null) {
                proxyState.d().i(columnInfo.descriptionIndex);
            } else {
                proxyState.d().setString(columnInfo.descriptionIndex, value);
            }

        }
    }

    /**
     * Reads n() at technicalIndex as a String after proxyState.c().c(). validateTable throws
     * unless table.k() holds for this column, the same rule it applies to every String field.
     */
    @Override
    @SuppressWarnings("cast")
    public String getTechnical() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (java.lang.String) proxyState.d().n(columnInfo.technicalIndex);
    }

    /**
     * Same pattern as setVersionNumber, on technicalIndex. Null goes to the value-less
     * row.c().a(...) overload or to i(), and other values go to the String overload or to
     * setString.
     */
    @Override
    public void setTechnical(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();

            if (value == null) {
                row.c().a(columnInfo.technicalIndex, row.getIndex(), true);
            } else {
                row.c().a(columnInfo.technicalIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.c().c();

            if (value == null) {
                proxyState.d().i(columnInfo.technicalIndex);
            } else {
                proxyState.d().setString(columnInfo.technicalIndex, value);
            }

        }
    }

    /**
     * Reads the title column as a String through n(titleIndex). toString prints it between {title:
     * and }, with a null shown as the text null.
     */
    @Override
    @SuppressWarnings("cast")
    public String getTitle() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (java.lang.String) proxyState.d().n(columnInfo.titleIndex);
    }

    /**
     * Writes titleIndex with the setVersionNumber pattern, including the quiet return when
     * proxyState.e() is true and proxyState.a() is false.
     */
    @Override
    public void setTitle(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();

            if (value == null) {
                row.c().a(columnInfo.titleIndex, row.getIndex(), true);
            } else {
                row.c().a(columnInfo.titleIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.c().c();

            if (value == null) {
                proxyState.d().i(columnInfo.titleIndex);
            } else {
                proxyState.d().setString(columnInfo.titleIndex, value);
            }

        }
    }

    /**
     * Reads price by casting m(priceIndex) to float after proxyState.c().c(). No null check comes
     * first: the column gets false as the third argument in initTable, and validateTable throws
     * when table.k() holds for it.
     */
    @Override
    @SuppressWarnings("cast")
    public float getPrice() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (float) proxyState.d().m(columnInfo.priceIndex);
    }

    /**
     * Float setters have no null branch, because a primitive float cannot be null. When
     * proxyState.e() is true, the value goes to row.c().a(...) with the row's getIndex() and true
     * after the proxyState.a() guard; otherwise d().a(priceIndex, value) runs after
     * proxyState.c().c().
     */
    @Override
    public void setPrice(float value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            // Returns without writing when proxyState.a() is false, as in the String setters.
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();

            row.c().a(columnInfo.priceIndex, row.getIndex(), value, true);

        } else {
            proxyState.c().c();

            proxyState.d().a(columnInfo.priceIndex, value);

        }
    }

    /**
     * Reads the stickyImagenUrl column through n() cast to String. Only the stored String is
     * returned; nothing here checks its form.
     */
    @Override
    @SuppressWarnings("cast")
    public String getStickyImagenUrl() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (java.lang.String) proxyState.d().n(columnInfo.stickyImagenUrlIndex);
    }

    /**
     * Writes stickyImagenUrlIndex with the String setter pattern, so null reaches the table
     * through the value-less overload or i() rather than through setString.
     */
    @Override
    public void setStickyImagenUrl(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();

            if (value == null) {
                row.c().a(columnInfo.stickyImagenUrlIndex, row.getIndex(), true);
            } else {
                row.c().a(columnInfo.stickyImagenUrlIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.c().c();

            if (value == null) {
                proxyState.d().i(columnInfo.stickyImagenUrlIndex);
            } else {
                proxyState.d().setString(columnInfo.stickyImagenUrlIndex, value);
            }

        }
    }

    /**
     * Reads imagenUrl through n(imagenUrlIndex) cast to String, after the usual proxyState.c().c()
     * call.
     */
    @Override
    @SuppressWarnings("cast")
    public String getImagenUrl() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (java.lang.String) proxyState.d().n(columnInfo.imagenUrlIndex);
    }

    /**
     * Writes imagenUrlIndex with the String setter pattern. It does not touch stickyImagenUrl,
     * which has its own column and setter.
     */
    @Override
    public void setImagenUrl(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();

            if (value == null) {
                row.c().a(columnInfo.imagenUrlIndex, row.getIndex(), true);
            } else {
                row.c().a(columnInfo.imagenUrlIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.c().c();

            if (value == null) {
                proxyState.d().i(columnInfo.imagenUrlIndex);
            } else {
                proxyState.d().setString(columnInfo.imagenUrlIndex, value);
            }

        }
    }

    /**
     * Reads the category column as a String; validateTable requires its type in the table to be
     * STRING and table.k() to hold for it.
     */
    @Override
    @SuppressWarnings("cast")
    public String getCategory() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (java.lang.String) proxyState.d().n(columnInfo.categoryIndex);
    }

    /**
     * Writes categoryIndex with the same two paths and null split as setVersionNumber.
     */
    @Override
    public void setCategory(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();

            if (value == null) {
                row.c().a(columnInfo.categoryIndex, row.getIndex(), true);
            } else {
                row.c().a(columnInfo.categoryIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.c().c();

            if (value == null) {
                proxyState.d().i(columnInfo.categoryIndex);
            } else {
                proxyState.d().setString(columnInfo.categoryIndex, value);
            }

        }
    }

    /**
     * Reads status through n(statusIndex) cast to String. The value is passed on unchanged;
     * nothing here restricts it to a fixed set of strings.
     */
    @Override
    @SuppressWarnings("cast")
    public String getStatus() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (java.lang.String) proxyState.d().n(columnInfo.statusIndex);
    }

    /**
     * Writes statusIndex with the String setter pattern, so any String, including null, takes one
     * of its four outcomes.
     */
    @Override
    public void setStatus(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();

            if (value == null) {
                row.c().a(columnInfo.statusIndex, row.getIndex(), true);
            } else {
                row.c().a(columnInfo.statusIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.c().c();

            if (value == null) {
                proxyState.d().i(columnInfo.statusIndex);
            } else {
                proxyState.d().setString(columnInfo.statusIndex, value);
            }

        }
    }

    /**
     * Reads lastBidPoints as m(lastBidPointsIndex) cast to float. The schema declares it FLOAT,
     * and validateTable rejects the table if the column has any other type.
     */
    @Override
    @SuppressWarnings("cast")
    public float getLastBidPoints() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (float) proxyState.d().m(columnInfo.lastBidPointsIndex);
    }

    /**
     * Float write for lastBidPointsIndex: row.c().a(...) on the proxyState.e() path and d().a(...)
     * on the other, with no null case.
     */
    @Override
    public void setLastBidPoints(float value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();

            row.c().a(columnInfo.lastBidPointsIndex, row.getIndex(), value, true);

        } else {
            proxyState.c().c();

            proxyState.d().a(columnInfo.lastBidPointsIndex, value);

        }
    }

    /**
     * Reads lastBidderName with the usual String read. toString prints it as {lastBidderName:...},
     * with null shown as the text null.
     */
    @Override
    @SuppressWarnings("cast")
    public String getLastBidderName() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (java.lang.String) proxyState.d().n(columnInfo.lastBidderNameIndex);
    }

    /**
     * Writes lastBidderNameIndex with the setVersionNumber pattern. It is independent of
     * lastBidPoints; copy and update set the two with separate calls.
     */
    @Override
    public void setLastBidderName(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();

            if (value == null) {
                row.c().a(columnInfo.lastBidderNameIndex, row.getIndex(), true);
            } else {
                row.c().a(columnInfo.lastBidderNameIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.c().c();

            if (value == null) {
                proxyState.d().i(columnInfo.lastBidderNameIndex);
            } else {
                proxyState.d().setString(columnInfo.lastBidderNameIndex, value);
            }

        }
    }

    /**
     * Reads totalBids by casting c(totalBidsIndex) to int. If c() yields a long, the cast keeps
     * only its low 32 bits, so a stored 4294967301 would read back as 5; a value written through
     * setTotalBids starts as an int and stays in range.
     */
    @Override
    @SuppressWarnings("cast")
    public int getTotalBids() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (int) proxyState.d().c(columnInfo.totalBidsIndex);
    }

    /**
     * Integer setters use b(...) rather than a(...): row.c().b(totalBidsIndex, row index, value,
     * true) on the first path and d().b(totalBidsIndex, value) on the second. There is no null
     * branch, since an int cannot be null.
     */
    @Override
    public void setTotalBids(int value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();

            row.c().b(columnInfo.totalBidsIndex, row.getIndex(), value, true);

        } else {
            proxyState.c().c();

            proxyState.d().b(columnInfo.totalBidsIndex, value);

        }
    }

    /**
     * Reads bidPointsMaxIncrement as a float from m(bidPointsMaxIncrementIndex). The value is
     * returned as stored; no limit or range is applied here.
     */
    @Override
    @SuppressWarnings("cast")
    public float getBidPointsMaxIncrement() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (float) proxyState.d().m(columnInfo.bidPointsMaxIncrementIndex);
    }

    /**
     * Float write for bidPointsMaxIncrementIndex with the two paths of setPrice. Any float is
     * passed through, including negative values and NaN.
     */
    @Override
    public void setBidPointsMaxIncrement(float value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();

            row.c().a(columnInfo.bidPointsMaxIncrementIndex, row.getIndex(), value, true);

        } else {
            proxyState.c().c();

            proxyState.d().a(columnInfo.bidPointsMaxIncrementIndex, value);

        }
    }

    /**
     * Reads bidPointsCostFee as a float through m(...), after proxyState.c().c().
     */
    @Override
    @SuppressWarnings("cast")
    public float getBidPointsCostFee() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (float) proxyState.d().m(columnInfo.bidPointsCostFeeIndex);
    }

    /**
     * Writes bidPointsCostFeeIndex with the float pattern. Like setPrice, it returns without
     * writing when proxyState.e() is true and proxyState.a() is false.
     */
    @Override
    public void setBidPointsCostFee(float value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();

            row.c().a(columnInfo.bidPointsCostFeeIndex, row.getIndex(), value, true);

        } else {
            proxyState.c().c();

            proxyState.d().a(columnInfo.bidPointsCostFeeIndex, value);

        }
    }

    /**
     * Reads initPoints through m(initPointsIndex) cast to float. validateTable throws if table.k()
     * holds for this column, as it does for every float column.
     */
    @Override
    @SuppressWarnings("cast")
    public float getInitPoints() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (float) proxyState.d().m(columnInfo.initPointsIndex);
    }

    /**
     * Float write for initPointsIndex, following setPrice.
     */
    @Override
    public void setInitPoints(float value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();

            row.c().a(columnInfo.initPointsIndex, row.getIndex(), value, true);

        } else {
            proxyState.c().c();

            proxyState.d().a(columnInfo.initPointsIndex, value);

        }
    }

    /**
     * Reads daysToEndAuctionDate through c(...) cast to int. It is stored as its own column, and
     * nothing here relates it to the hours, minutes or seconds columns.
     */
    @Override
    @SuppressWarnings("cast")
    public int getDaysToEndAuctionDate() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (int) proxyState.d().c(columnInfo.daysToEndAuctionDateIndex);
    }

    /**
     * Integer write for daysToEndAuctionDateIndex through the b(...) calls of setTotalBids. It
     * changes only this column.
     */
    @Override
    public void setDaysToEndAuctionDate(int value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();

            row.c().b(columnInfo.daysToEndAuctionDateIndex, row.getIndex(), value, true);

        } else {
            proxyState.c().c();

            proxyState.d().b(columnInfo.daysToEndAuctionDateIndex, value);

        }
    }

    /**
     * Reads hoursToEndAuctionDate through c(...) cast to int. Nothing here limits the value to any
     * range, so the stored int is returned as it is.
     */
    @Override
    @SuppressWarnings("cast")
    public int getHoursToEndAuctionDate() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (int) proxyState.d().c(columnInfo.hoursToEndAuctionDateIndex);
    }

    /**
     * Integer write for hoursToEndAuctionDateIndex; no range check is made on value.
     */
    @Override
    public void setHoursToEndAuctionDate(int value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();

            row.c().b(columnInfo.hoursToEndAuctionDateIndex, row.getIndex(), value, true);

        } else {
            proxyState.c().c();

            proxyState.d().b(columnInfo.hoursToEndAuctionDateIndex, value);

        }
    }

    /**
     * Reads minutesToEndAuctionDate as an int through c(minutesToEndAuctionDateIndex), after
     * proxyState.c().c().
     */
    @Override
    @SuppressWarnings("cast")
    public int getMinutesToEndAuctionDate() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (int) proxyState.d().c(columnInfo.minutesToEndAuctionDateIndex);
    }

    /**
     * Integer write for minutesToEndAuctionDateIndex, with the two b(...) paths of setTotalBids.
     */
    @Override
    public void setMinutesToEndAuctionDate(int value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();

            row.c().b(columnInfo.minutesToEndAuctionDateIndex, row.getIndex(), value, true);

        } else {
            proxyState.c().c();

            proxyState.d().b(columnInfo.minutesToEndAuctionDateIndex, value);

        }
    }

    /**
     * Reads secondsToEndAuctionDate through c(...) cast to int. Like the other integer getters, it
     * returns the stored number without checking for null first.
     */
    @Override
    @SuppressWarnings("cast")
    public int getSecondsToEndAuctionDate() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (int) proxyState.d().c(columnInfo.secondsToEndAuctionDateIndex);
    }

    /**
     * Integer write for secondsToEndAuctionDateIndex; copy and update call it after the days,
     * hours and minutes setters.
     */
    @Override
    public void setSecondsToEndAuctionDate(int value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();

            row.c().b(columnInfo.secondsToEndAuctionDateIndex, row.getIndex(), value, true);

        } else {
            proxyState.c().c();

            proxyState.d().b(columnInfo.secondsToEndAuctionDateIndex, value);

        }
    }

    /**
     * Reads order through c(orderIndex) cast to int. The name only labels a column here; it does
     * not sort anything.
     */
    @Override
    @SuppressWarnings("cast")
    public int getOrder() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (int) proxyState.d().c(columnInfo.orderIndex);
    }

    /**
     * Integer write for orderIndex through b(...), with no null branch and no range check.
     */
    @Override
    public void setOrder(int value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();

            row.c().b(columnInfo.orderIndex, row.getIndex(), value, true);

        } else {
            proxyState.c().c();

            proxyState.d().b(columnInfo.orderIndex, value);

        }
    }

    /**
     * Unlike the String getters, this first asks d().e(lastUpdatedIndex) and returns null whenever
     * that is true. Only otherwise does it read d(lastUpdatedIndex) and cast the result to Date.
     */
    @Override
    @SuppressWarnings("cast")
    public Date getLastUpdated() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        // Checking first means d() is not called for a value in the case that returns null.
        if (proxyState.d().e(columnInfo.lastUpdatedIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.d().d(columnInfo.lastUpdatedIndex);
    }

    /**
     * Same two paths as the String setters, with null still going to the value-less overload or to
     * i(). A non-null Date goes to the Date overloads, row.c().a(...) and d().a(lastUpdatedIndex,
     * value), in place of setString.
     */
    @Override
    public void setLastUpdated(Date value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();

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
     * Reads sticky by casting b(stickyIndex) to boolean. The column is created with false as its
     * third argument in initTable, and validateTable throws if table.k() holds for it.
     */
    @Override
    @SuppressWarnings("cast")
    public boolean isSticky() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (boolean) proxyState.d().b(columnInfo.stickyIndex);
    }

    /**
     * The boolean write reuses the a(...) names: row.c().a(stickyIndex, row index, value, true) on
     * the first path and d().a(stickyIndex, value) on the second. The overloads differ only in the
     * type of value.
     */
    @Override
    public void setSticky(boolean value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();

            row.c().a(columnInfo.stickyIndex, row.getIndex(), value, true);

        } else {
            proxyState.c().c();

            proxyState.d().a(columnInfo.stickyIndex, value);

        }
    }

    /**
     * Reads startDate as a String through n(startDateIndex). It is a STRING column, not DATE, so
     * no parsing happens on the way out.
     */
    @Override
    @SuppressWarnings("cast")
    public String getStartDate() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (java.lang.String) proxyState.d().n(columnInfo.startDateIndex);
    }

    /**
     * Writes startDateIndex with the String setter pattern. The value is stored as given, with no
     * date parsing or format check.
     */
    @Override
    public void setStartDate(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();

            if (value == null) {
                row.c().a(columnInfo.startDateIndex, row.getIndex(), true);
            } else {
                row.c().a(columnInfo.startDateIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.c().c();

            if (value == null) {
                proxyState.d().i(columnInfo.startDateIndex);
            } else {
                proxyState.d().setString(columnInfo.startDateIndex, value);
            }

        }
    }

    /**
     * Reads startTime as a String. Like startDate, it is stored as text and returned unparsed.
     */
    @Override
    @SuppressWarnings("cast")
    public String getStartTime() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (java.lang.String) proxyState.d().n(columnInfo.startTimeIndex);
    }

    /**
     * Writes startTimeIndex with the four outcomes of setVersionNumber. It does not touch
     * startDate.
     */
    @Override
    public void setStartTime(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();

            if (value == null) {
                row.c().a(columnInfo.startTimeIndex, row.getIndex(), true);
            } else {
                row.c().a(columnInfo.startTimeIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.c().c();

            if (value == null) {
                proxyState.d().i(columnInfo.startTimeIndex);
            } else {
                proxyState.d().setString(columnInfo.startTimeIndex, value);
            }

        }
    }

    /**
     * Reads the routeAliasNid column through n(...) cast to String, after proxyState.c().c().
     */
    @Override
    @SuppressWarnings("cast")
    public String getRouteAliasNid() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (java.lang.String) proxyState.d().n(columnInfo.routeAliasNidIndex);
    }

    /**
     * Writes routeAliasNidIndex with the String setter pattern, so null goes to the value-less
     * overload or to i().
     */
    @Override
    public void setRouteAliasNid(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();

            if (value == null) {
                row.c().a(columnInfo.routeAliasNidIndex, row.getIndex(), true);
            } else {
                row.c().a(columnInfo.routeAliasNidIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.c().c();

            if (value == null) {
                proxyState.d().i(columnInfo.routeAliasNidIndex);
            } else {
                proxyState.d().setString(columnInfo.routeAliasNidIndex, value);
            }

        }
    }

    /**
     * Reads type as a String through n(typeIndex). Despite the name, it is stored and returned as
     * plain text.
     */
    @Override
    @SuppressWarnings("cast")
    public String getType() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (java.lang.String) proxyState.d().n(columnInfo.typeIndex);
    }

    /**
     * Writes typeIndex with the setVersionNumber pattern; any String, null included, is accepted.
     */
    @Override
    public void setType(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();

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
     * Reads bidMinCostFee through m(bidMinCostFeeIndex) cast to float. It is the last float column
     * in model order.
     */
    @Override
    @SuppressWarnings("cast")
    public float getBidMinCostFee() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (float) proxyState.d().m(columnInfo.bidMinCostFeeIndex);
    }

    /**
     * Float write for bidMinCostFeeIndex following setPrice. No comparison with bidPointsCostFee
     * is made here.
     */
    @Override
    public void setBidMinCostFee(float value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();

            row.c().a(columnInfo.bidMinCostFeeIndex, row.getIndex(), value, true);

        } else {
            proxyState.c().c();

            proxyState.d().a(columnInfo.bidMinCostFeeIndex, value);

        }
    }

    /**
     * Reads graceTime as a String, the last field in model order. It is stored as text, not as a
     * number or Date.
     */
    @Override
    @SuppressWarnings("cast")
    public String getGraceTime() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.c().c();
        return (java.lang.String) proxyState.d().n(columnInfo.graceTimeIndex);
    }

    /**
     * Writes graceTimeIndex with the String setter pattern. copy and update call it last.
     */
    @Override
    public void setGraceTime(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.e()) {
            if (!proxyState.a()) {
                return;
            }

            Row row = proxyState.d();

            if (value == null) {
                row.c().a(columnInfo.graceTimeIndex, row.getIndex(), true);
            } else {
                row.c().a(columnInfo.graceTimeIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.c().c();

            if (value == null) {
                proxyState.d().i(columnInfo.graceTimeIndex);
            } else {
                proxyState.d().setString(columnInfo.graceTimeIndex, value);
            }

        }
    }

    /**
     * When realmSchema.a("Auction") is false, creates an object schema with b("Auction"), adds one
     * Property per field in FIELD_NAMES order and returns it; otherwise returns
     * realmSchema.c("Auction") without adding anything. Only literalODR passes Property.a and
     * Property.c unnegated. Every float, int and boolean property passes Property.b unnegated
     * while String and Date properties negate it, the reverse of the true/false third argument
     * those columns get in initTable.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        if (!realmSchema.a("Auction")) {
            RealmObjectSchema realmObjectSchema = realmSchema.b("Auction");
            // The flag combination here, Property.a with Property.c and !Property.b, is not used
            // by any other property in this list.
            realmObjectSchema.a(new Property("literalODR", RealmFieldType.STRING, Property.a, Property.c, !Property.b));
            realmObjectSchema.a(new Property("versionNumber", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("description", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("technical", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("title", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("price", RealmFieldType.FLOAT, !Property.a, !Property.c, Property.b));
            realmObjectSchema.a(new Property("stickyImagenUrl", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("imagenUrl", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("category", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("status", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("lastBidPoints", RealmFieldType.FLOAT, !Property.a, !Property.c, Property.b));
            realmObjectSchema.a(new Property("lastBidderName", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("totalBids", RealmFieldType.INTEGER, !Property.a, !Property.c, Property.b));
            realmObjectSchema.a(new Property("bidPointsMaxIncrement", RealmFieldType.FLOAT, !Property.a, !Property.c, Property.b));
            realmObjectSchema.a(new Property("bidPointsCostFee", RealmFieldType.FLOAT, !Property.a, !Property.c, Property.b));
            realmObjectSchema.a(new Property("initPoints", RealmFieldType.FLOAT, !Property.a, !Property.c, Property.b));
            realmObjectSchema.a(new Property("daysToEndAuctionDate", RealmFieldType.INTEGER, !Property.a, !Property.c, Property.b));
            realmObjectSchema.a(new Property("hoursToEndAuctionDate", RealmFieldType.INTEGER, !Property.a, !Property.c, Property.b));
            realmObjectSchema.a(new Property("minutesToEndAuctionDate", RealmFieldType.INTEGER, !Property.a, !Property.c, Property.b));
            realmObjectSchema.a(new Property("secondsToEndAuctionDate", RealmFieldType.INTEGER, !Property.a, !Property.c, Property.b));
            realmObjectSchema.a(new Property("order", RealmFieldType.INTEGER, !Property.a, !Property.c, Property.b));
            realmObjectSchema.a(new Property("lastUpdated", RealmFieldType.DATE, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("sticky", RealmFieldType.BOOLEAN, !Property.a, !Property.c, Property.b));
            realmObjectSchema.a(new Property("startDate", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("startTime", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("routeAliasNid", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("type", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            realmObjectSchema.a(new Property("bidMinCostFee", RealmFieldType.FLOAT, !Property.a, !Property.c, Property.b));
            realmObjectSchema.a(new Property("graceTime", RealmFieldType.STRING, !Property.a, !Property.c, !Property.b));
            return realmObjectSchema;
        }
        return realmSchema.c("Auction");
    }

    /**
     * When sharedRealm.c("class_Auction") is false, gets a table with
     * sharedRealm.b("class_Auction"), adds the 29 columns in model order and sets up literalODR;
     * otherwise it returns sharedRealm.b("class_Auction") unchanged. Each column's third argument
     * is true for String and Date types and false for float, int and boolean, the same split
     * validateTable enforces through table.k().
     */
    public static Table initTable(SharedRealm sharedRealm) {
        if (!sharedRealm.c("class_Auction")) {
            Table table = sharedRealm.b("class_Auction");
            table.a(RealmFieldType.STRING, "literalODR", true);
            table.a(RealmFieldType.STRING, "versionNumber", true);
            table.a(RealmFieldType.STRING, "description", true);
            table.a(RealmFieldType.STRING, "technical", true);
            table.a(RealmFieldType.STRING, "title", true);
            table.a(RealmFieldType.FLOAT, "price", false);
            table.a(RealmFieldType.STRING, "stickyImagenUrl", true);
            table.a(RealmFieldType.STRING, "imagenUrl", true);
            table.a(RealmFieldType.STRING, "category", true);
            table.a(RealmFieldType.STRING, "status", true);
            table.a(RealmFieldType.FLOAT, "lastBidPoints", false);
            table.a(RealmFieldType.STRING, "lastBidderName", true);
            table.a(RealmFieldType.INTEGER, "totalBids", false);
            table.a(RealmFieldType.FLOAT, "bidPointsMaxIncrement", false);
            table.a(RealmFieldType.FLOAT, "bidPointsCostFee", false);
            table.a(RealmFieldType.FLOAT, "initPoints", false);
            table.a(RealmFieldType.INTEGER, "daysToEndAuctionDate", false);
            table.a(RealmFieldType.INTEGER, "hoursToEndAuctionDate", false);
            table.a(RealmFieldType.INTEGER, "minutesToEndAuctionDate", false);
            table.a(RealmFieldType.INTEGER, "secondsToEndAuctionDate", false);
            table.a(RealmFieldType.INTEGER, "order", false);
            table.a(RealmFieldType.DATE, "lastUpdated", true);
            table.a(RealmFieldType.BOOLEAN, "sticky", false);
            table.a(RealmFieldType.STRING, "startDate", true);
            table.a(RealmFieldType.STRING, "startTime", true);
            table.a(RealmFieldType.STRING, "routeAliasNid", true);
            table.a(RealmFieldType.STRING, "type", true);
            table.a(RealmFieldType.FLOAT, "bidMinCostFee", false);
            table.a(RealmFieldType.STRING, "graceTime", true);
            // Both calls act on literalODR: table.b(...) with its column number from
            // table.a("literalODR"), and table.c("literalODR") by name. validateTable later
            // rejects the table unless table.j(...) holds for that column and table.f() equals it,
            // with messages that name an index and a primary key.
            table.b(table.a("literalODR"));
            table.c("literalODR");
            return table;
        }
        return sharedRealm.b("class_Auction");
    }

    /**
     * Checks an existing class_Auction against the model and returns its column info. On the first
     * mismatch it throws RealmMigrationNeededException, with sharedRealm.u() as the first
     * argument. The checks run in this order: table presence, column count, a map of every
     * column's name to its type, the AuctionColumnInfo, and then, for each field, its presence,
     * its type and its table.k() result.
     */
    public static AuctionColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.c("class_Auction")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "The 'Auction' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.b("class_Auction");
        final long columnCount = table.d();
        // Fewer than 29 columns always throws. More than 29 only logs when allowExtraColumns is
        // true, through RealmLog.a with the count in place of %1$d, and throws otherwise: 31
        // columns give a log line in the first case and "expected 29 but was 31" in the second.
        // Exactly 29 skips both.
        if (columnCount != 29) {
            if (columnCount < 29) {
                throw new RealmMigrationNeededException(sharedRealm.u(), "Field count is less than expected - expected 29 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.a("Field count is more than expected - expected 29 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.u(), "Field count is more than expected - expected 29 but was " + columnCount);
            }
        }
        final Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // This reads the names and types of every column in the table, so a model field placed
        // after any extra columns is still found. i stays below columnCount, so e(i) and f(i)
        // stay in range.
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.e(i), table.f(i));
        }

        // Built before the per-field checks so the table.k() checks below can use its indices. Its
        // constructor looks every name up again through a(...).
        final AuctionColumnInfo columnInfo = new AuctionColumnInfo(sharedRealm.u(), table);

        // The key gets five checks in a row: present, STRING, table.k() true, table.f() equal to
        // its column, and table.j() true for it. Every other field gets three checks, one field at
        // a time in model order.
        if (!columnTypes.containsKey("literalODR")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'literalODR' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("literalODR") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'literalODR' in existing Realm file.");
        }
        if (!table.k(columnInfo.literalODRIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "@PrimaryKey field 'literalODR' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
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
        // For each String and Date field the check throws when table.k() is false, matching the
        // true third argument initTable gives those columns.
        if (!table.k(columnInfo.versionNumberIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'versionNumber' is required. Either set @Required to field 'versionNumber' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("description")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'description' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("description") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'description' in existing Realm file.");
        }
        if (!table.k(columnInfo.descriptionIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'description' is required. Either set @Required to field 'description' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("technical")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'technical' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("technical") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'technical' in existing Realm file.");
        }
        if (!table.k(columnInfo.technicalIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'technical' is required. Either set @Required to field 'technical' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("title")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'title' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("title") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'title' in existing Realm file.");
        }
        if (!table.k(columnInfo.titleIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'title' is required. Either set @Required to field 'title' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("price")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'price' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("price") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'float' for field 'price' in existing Realm file.");
        }
        // Primitive fields reverse the test: from price on, each float, int and boolean check
        // throws when table.k() is true, matching the false argument in initTable.
        if (table.k(columnInfo.priceIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'price' does support null values in the existing Realm file. Use corresponding boxed type for field 'price' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("stickyImagenUrl")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'stickyImagenUrl' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("stickyImagenUrl") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'stickyImagenUrl' in existing Realm file.");
        }
        if (!table.k(columnInfo.stickyImagenUrlIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'stickyImagenUrl' is required. Either set @Required to field 'stickyImagenUrl' or migrate using RealmObjectSchema.setNullable().");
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
        if (!columnTypes.containsKey("category")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'category' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("category") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'category' in existing Realm file.");
        }
        if (!table.k(columnInfo.categoryIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'category' is required. Either set @Required to field 'category' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("status")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'status' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("status") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'status' in existing Realm file.");
        }
        if (!table.k(columnInfo.statusIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'status' is required. Either set @Required to field 'status' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("lastBidPoints")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'lastBidPoints' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("lastBidPoints") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'float' for field 'lastBidPoints' in existing Realm file.");
        }
        if (table.k(columnInfo.lastBidPointsIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'lastBidPoints' does support null values in the existing Realm file. Use corresponding boxed type for field 'lastBidPoints' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("lastBidderName")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'lastBidderName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("lastBidderName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'lastBidderName' in existing Realm file.");
        }
        if (!table.k(columnInfo.lastBidderNameIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'lastBidderName' is required. Either set @Required to field 'lastBidderName' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("totalBids")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'totalBids' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("totalBids") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'int' for field 'totalBids' in existing Realm file.");
        }
        if (table.k(columnInfo.totalBidsIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'totalBids' does support null values in the existing Realm file. Use corresponding boxed type for field 'totalBids' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("bidPointsMaxIncrement")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'bidPointsMaxIncrement' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("bidPointsMaxIncrement") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'float' for field 'bidPointsMaxIncrement' in existing Realm file.");
        }
        if (table.k(columnInfo.bidPointsMaxIncrementIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'bidPointsMaxIncrement' does support null values in the existing Realm file. Use corresponding boxed type for field 'bidPointsMaxIncrement' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("bidPointsCostFee")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'bidPointsCostFee' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("bidPointsCostFee") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'float' for field 'bidPointsCostFee' in existing Realm file.");
        }
        if (table.k(columnInfo.bidPointsCostFeeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'bidPointsCostFee' does support null values in the existing Realm file. Use corresponding boxed type for field 'bidPointsCostFee' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("initPoints")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'initPoints' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("initPoints") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'float' for field 'initPoints' in existing Realm file.");
        }
        if (table.k(columnInfo.initPointsIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'initPoints' does support null values in the existing Realm file. Use corresponding boxed type for field 'initPoints' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("daysToEndAuctionDate")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'daysToEndAuctionDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("daysToEndAuctionDate") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'int' for field 'daysToEndAuctionDate' in existing Realm file.");
        }
        if (table.k(columnInfo.daysToEndAuctionDateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'daysToEndAuctionDate' does support null values in the existing Realm file. Use corresponding boxed type for field 'daysToEndAuctionDate' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("hoursToEndAuctionDate")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'hoursToEndAuctionDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("hoursToEndAuctionDate") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'int' for field 'hoursToEndAuctionDate' in existing Realm file.");
        }
        if (table.k(columnInfo.hoursToEndAuctionDateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'hoursToEndAuctionDate' does support null values in the existing Realm file. Use corresponding boxed type for field 'hoursToEndAuctionDate' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("minutesToEndAuctionDate")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'minutesToEndAuctionDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("minutesToEndAuctionDate") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'int' for field 'minutesToEndAuctionDate' in existing Realm file.");
        }
        if (table.k(columnInfo.minutesToEndAuctionDateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'minutesToEndAuctionDate' does support null values in the existing Realm file. Use corresponding boxed type for field 'minutesToEndAuctionDate' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("secondsToEndAuctionDate")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'secondsToEndAuctionDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("secondsToEndAuctionDate") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'int' for field 'secondsToEndAuctionDate' in existing Realm file.");
        }
        if (table.k(columnInfo.secondsToEndAuctionDateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'secondsToEndAuctionDate' does support null values in the existing Realm file. Use corresponding boxed type for field 'secondsToEndAuctionDate' or migrate using RealmObjectSchema.setNullable().");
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
        if (!columnTypes.containsKey("sticky")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'sticky' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sticky") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'boolean' for field 'sticky' in existing Realm file.");
        }
        if (table.k(columnInfo.stickyIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'sticky' does support null values in the existing Realm file. Use corresponding boxed type for field 'sticky' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("startDate")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'startDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("startDate") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'startDate' in existing Realm file.");
        }
        if (!table.k(columnInfo.startDateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'startDate' is required. Either set @Required to field 'startDate' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("startTime")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'startTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("startTime") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'startTime' in existing Realm file.");
        }
        if (!table.k(columnInfo.startTimeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'startTime' is required. Either set @Required to field 'startTime' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("routeAliasNid")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'routeAliasNid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("routeAliasNid") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'routeAliasNid' in existing Realm file.");
        }
        if (!table.k(columnInfo.routeAliasNidIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'routeAliasNid' is required. Either set @Required to field 'routeAliasNid' or migrate using RealmObjectSchema.setNullable().");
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
        if (!columnTypes.containsKey("bidMinCostFee")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'bidMinCostFee' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("bidMinCostFee") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'float' for field 'bidMinCostFee' in existing Realm file.");
        }
        if (table.k(columnInfo.bidMinCostFeeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'bidMinCostFee' does support null values in the existing Realm file. Use corresponding boxed type for field 'bidMinCostFee' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("graceTime")) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Missing field 'graceTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("graceTime") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Invalid type 'String' for field 'graceTime' in existing Realm file.");
        }
        if (!table.k(columnInfo.graceTimeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.u(), "Field 'graceTime' is required. Either set @Required to field 'graceTime' or migrate using RealmObjectSchema.setNullable().");
        }
        // Reached only when all 29 fields pass. With allowExtraColumns true, columns beyond the
        // model's stay in the table but have no entry in the returned info.
        return columnInfo;
    }

    /**
     * Returns the same table name that initTable and validateTable use as a literal, so renaming
     * it means changing all three.
     */
    public static String getTableName() {
        return "class_Auction";
    }

    public static Auction copyOrUpdate(Realm realm, Auction object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // A source whose r().c() has a d field different from realm.d is rejected with
        // IllegalArgumentException. Objects that are not RealmObjectProxy instances, or whose
        // r().c() is null, skip this check and the next one.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).r().c() != null && ((RealmObjectProxy) object).r().c().d != realm.d) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // If the source's r().c().t() equals realm.t(), the source is returned as is: nothing is
        // copied, cached or updated, even when update is true.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).r().c() != null && ((RealmObjectProxy) object).r().c().t().equals(realm.t())) {
            return object;
        }
        // The context is used only on the update path below, where it is filled just before a
        // proxy is constructed.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.c.get();
        // A source already in cache returns its earlier result at once, so a source met twice in
        // one operation is not copied or updated a second time.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Auction) cachedRealmObject;
        }

        Auction realmObject = null;
        boolean canUpdate = update;
        // With update true, the key column comes from table.f() and the source's literalODR picks
        // the lookup: table.c(pk) for a null key and table.a(pk, value) otherwise.
        if (canUpdate) {
            Table table = realm.a(Auction.class);
            long pkColumnIndex = table.f();
            String value = object.getLiteralODR();
            long rowIndex;
            if (value == null) {
                rowIndex = table.c(pkColumnIndex);
            } else {
                rowIndex = table.a(pkColumnIndex, value);
            }
            // -1 marks a key with no row. For example, with update true and a literalODR of A1 not
            // in the table, canUpdate drops to false and the object goes to copy, which creates
            // the row.
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                // The context is filled with realm, table.h(rowIndex), realm.g.a(Auction.class),
                // false and an empty list, and the proxy constructor reads it. The finally block
                // makes objectContext.a() run whether or not construction throws.
                try {
                    objectContext.a(realm, table.h(rowIndex), realm.g.a(Auction.class), false, Collections.<String> emptyList());
                    realmObject = new io.realm.AuctionRealmProxy();
                    // The source is cached before update changes any field, so it maps to the
                    // proxy over the existing row.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.a();
                }
            }
        }

        // update rewrites every non-key field of the found row, while copy receives the caller's
        // original update flag.
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new managed Auction through realm.a(Auction.class, key, false, emptyList), passing
     * the source's literalODR so the key is set at creation, since setLiteralODR never writes it.
     * The result is cached before any field is copied, and then the other 28 fields are set from
     * the source in model order.
     */
    public static Auction copy(Realm realm, Auction newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // A cache hit returns the earlier result without creating a second row for the same
        // source.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Auction) cachedRealmObject;
        }

        Auction realmObject = realm.a(Auction.class, newObject.getLiteralODR(), false, Collections.<String>emptyList());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        Auction realmObjectSource = newObject;
        Auction realmObjectCopy = realmObject;

        // The source's getters are those of whatever object was passed in. Null values from its
        // String and Date getters are passed on unchanged to the target's setters.
        realmObjectCopy.setVersionNumber(realmObjectSource.getVersionNumber());
        realmObjectCopy.setDescription(realmObjectSource.getDescription());
        realmObjectCopy.setTechnical(realmObjectSource.getTechnical());
        realmObjectCopy.setTitle(realmObjectSource.getTitle());
        realmObjectCopy.setPrice(realmObjectSource.getPrice());
        realmObjectCopy.setStickyImagenUrl(realmObjectSource.getStickyImagenUrl());
        realmObjectCopy.setImagenUrl(realmObjectSource.getImagenUrl());
        realmObjectCopy.setCategory(realmObjectSource.getCategory());
        realmObjectCopy.setStatus(realmObjectSource.getStatus());
        realmObjectCopy.setLastBidPoints(realmObjectSource.getLastBidPoints());
        realmObjectCopy.setLastBidderName(realmObjectSource.getLastBidderName());
        realmObjectCopy.setTotalBids(realmObjectSource.getTotalBids());
        realmObjectCopy.setBidPointsMaxIncrement(realmObjectSource.getBidPointsMaxIncrement());
        realmObjectCopy.setBidPointsCostFee(realmObjectSource.getBidPointsCostFee());
        realmObjectCopy.setInitPoints(realmObjectSource.getInitPoints());
        realmObjectCopy.setDaysToEndAuctionDate(realmObjectSource.getDaysToEndAuctionDate());
        realmObjectCopy.setHoursToEndAuctionDate(realmObjectSource.getHoursToEndAuctionDate());
        realmObjectCopy.setMinutesToEndAuctionDate(realmObjectSource.getMinutesToEndAuctionDate());
        realmObjectCopy.setSecondsToEndAuctionDate(realmObjectSource.getSecondsToEndAuctionDate());
        realmObjectCopy.setOrder(realmObjectSource.getOrder());
        realmObjectCopy.setLastUpdated(realmObjectSource.getLastUpdated());
        realmObjectCopy.setSticky(realmObjectSource.isSticky());
        realmObjectCopy.setStartDate(realmObjectSource.getStartDate());
        realmObjectCopy.setStartTime(realmObjectSource.getStartTime());
        realmObjectCopy.setRouteAliasNid(realmObjectSource.getRouteAliasNid());
        realmObjectCopy.setType(realmObjectSource.getType());
        realmObjectCopy.setBidMinCostFee(realmObjectSource.getBidMinCostFee());
        realmObjectCopy.setGraceTime(realmObjectSource.getGraceTime());
        return realmObject;
    }

    /**
     * Overwrites the 28 non-key fields of realmObject with the source's values, in the same order
     * as copy, and returns realmObject, the managed target, not newObject. literalODR is left
     * alone because the target was found by that same key.
     */
    static Auction update(Realm realm, Auction realmObject, Auction newObject, Map<RealmModel, RealmObjectProxy> cache) {
        Auction realmObjectTarget = realmObject;
        Auction realmObjectSource = newObject;
        realmObjectTarget.setVersionNumber(realmObjectSource.getVersionNumber());
        realmObjectTarget.setDescription(realmObjectSource.getDescription());
        realmObjectTarget.setTechnical(realmObjectSource.getTechnical());
        realmObjectTarget.setTitle(realmObjectSource.getTitle());
        realmObjectTarget.setPrice(realmObjectSource.getPrice());
        realmObjectTarget.setStickyImagenUrl(realmObjectSource.getStickyImagenUrl());
        realmObjectTarget.setImagenUrl(realmObjectSource.getImagenUrl());
        realmObjectTarget.setCategory(realmObjectSource.getCategory());
        realmObjectTarget.setStatus(realmObjectSource.getStatus());
        realmObjectTarget.setLastBidPoints(realmObjectSource.getLastBidPoints());
        realmObjectTarget.setLastBidderName(realmObjectSource.getLastBidderName());
        realmObjectTarget.setTotalBids(realmObjectSource.getTotalBids());
        realmObjectTarget.setBidPointsMaxIncrement(realmObjectSource.getBidPointsMaxIncrement());
        realmObjectTarget.setBidPointsCostFee(realmObjectSource.getBidPointsCostFee());
        realmObjectTarget.setInitPoints(realmObjectSource.getInitPoints());
        realmObjectTarget.setDaysToEndAuctionDate(realmObjectSource.getDaysToEndAuctionDate());
        realmObjectTarget.setHoursToEndAuctionDate(realmObjectSource.getHoursToEndAuctionDate());
        realmObjectTarget.setMinutesToEndAuctionDate(realmObjectSource.getMinutesToEndAuctionDate());
        realmObjectTarget.setSecondsToEndAuctionDate(realmObjectSource.getSecondsToEndAuctionDate());
        realmObjectTarget.setOrder(realmObjectSource.getOrder());
        realmObjectTarget.setLastUpdated(realmObjectSource.getLastUpdated());
        realmObjectTarget.setSticky(realmObjectSource.isSticky());
        realmObjectTarget.setStartDate(realmObjectSource.getStartDate());
        realmObjectTarget.setStartTime(realmObjectSource.getStartTime());
        realmObjectTarget.setRouteAliasNid(realmObjectSource.getRouteAliasNid());
        realmObjectTarget.setType(realmObjectSource.getType());
        realmObjectTarget.setBidMinCostFee(realmObjectSource.getBidMinCostFee());
        realmObjectTarget.setGraceTime(realmObjectSource.getGraceTime());
        return realmObject;
    }

    /**
     * When RealmObject.c(this) is false, returns "Invalid object" without reading any field.
     * Otherwise builds "Auction = [" followed by one {name:value} group per field, separated by
     * commas, and a closing "]". For example, key A1 with a null versionNumber begins "Auction =
     * [{literalODR:A1},{versionNumber:null},".
     */
    @SuppressWarnings("cast")
    @Override
    public String toString() {
        if (!RealmObject.c(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Auction = [");
        stringBuilder.append("{literalODR:");
        // Each String and Date getter is called twice, once for the null test and once for the
        // value, and each call runs proxyState.c().c() and reads the column again. A null comes
        // out as the four letters null.
        stringBuilder.append(getLiteralODR() != null ? getLiteralODR() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{versionNumber:");
        stringBuilder.append(getVersionNumber() != null ? getVersionNumber() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{description:");
        stringBuilder.append(getDescription() != null ? getDescription() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{technical:");
        stringBuilder.append(getTechnical() != null ? getTechnical() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{title:");
        stringBuilder.append(getTitle() != null ? getTitle() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{price:");
        // Primitive values go straight to StringBuilder.append, so a float prints as
        // String.valueOf would: 2.5 as 2.5 and 3 as 3.0.
        stringBuilder.append(getPrice());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{stickyImagenUrl:");
        stringBuilder.append(getStickyImagenUrl() != null ? getStickyImagenUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{imagenUrl:");
        stringBuilder.append(getImagenUrl() != null ? getImagenUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{category:");
        stringBuilder.append(getCategory() != null ? getCategory() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{status:");
        stringBuilder.append(getStatus() != null ? getStatus() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastBidPoints:");
        stringBuilder.append(getLastBidPoints());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastBidderName:");
        stringBuilder.append(getLastBidderName() != null ? getLastBidderName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{totalBids:");
        stringBuilder.append(getTotalBids());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{bidPointsMaxIncrement:");
        stringBuilder.append(getBidPointsMaxIncrement());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{bidPointsCostFee:");
        stringBuilder.append(getBidPointsCostFee());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{initPoints:");
        stringBuilder.append(getInitPoints());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{daysToEndAuctionDate:");
        stringBuilder.append(getDaysToEndAuctionDate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{hoursToEndAuctionDate:");
        stringBuilder.append(getHoursToEndAuctionDate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{minutesToEndAuctionDate:");
        stringBuilder.append(getMinutesToEndAuctionDate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{secondsToEndAuctionDate:");
        stringBuilder.append(getSecondsToEndAuctionDate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{order:");
        stringBuilder.append(getOrder());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastUpdated:");
        // A non-null Date is appended through its toString, which uses the default time zone, so
        // the same row can print differently on differently set devices.
        stringBuilder.append(getLastUpdated() != null ? getLastUpdated() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sticky:");
        // The boolean appends as true or false, with no null case.
        stringBuilder.append(isSticky());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{startDate:");
        stringBuilder.append(getStartDate() != null ? getStartDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{startTime:");
        stringBuilder.append(getStartTime() != null ? getStartTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{routeAliasNid:");
        stringBuilder.append(getRouteAliasNid() != null ? getRouteAliasNid() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{type:");
        stringBuilder.append(getType() != null ? getType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{bidMinCostFee:");
        stringBuilder.append(getBidMinCostFee());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{graceTime:");
        stringBuilder.append(getGraceTime() != null ? getGraceTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hands out this object's ProxyState. It is not null once construction is done, since the
     * constructor runs injectObjectContext when needed, and copyOrUpdate uses it on a source
     * through r().c().
     */
    @Override
    public ProxyState r() {
        return proxyState;
    }

    /**
     * Hashes realmName, tableName and the row index with the 17 and 31 scheme, using 0 for a null
     * name. Two proxies that equals accepts share all three inputs, so they get the same hash.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.c().t();
        String tableName = proxyState.d().c().e();
        long rowIndex = proxyState.d().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The long index is folded to 32 bits by XOR with its upper half: for row 5, 5 ^ (5 >>>
        // 32) is 5 ^ 0 = 5, so the last step adds 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Uses an exact class comparison, so a plain Auction or any other subclass never equals a
     * proxy, even with the same values. After that, realmName and tableName must match, with null
     * equal only to null, and the row indices must be the same; field values are never compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (AuctionRealmProxy.class != o.getClass()) return false;

        AuctionRealmProxy aAuction = (AuctionRealmProxy)o;

        String realmName = proxyState.c().t();
        String otherRealmName = aAuction.proxyState.c().t();
        // The conditional treats two null names as equal and a null against a non-null name as
        // unequal, in either order.
        if (realmName != null ? !realmName.equals(otherRealmName) : otherRealmName != null) return false;

        String tableName = proxyState.d().c().e();
        String otherTableName = aAuction.proxyState.d().c().e();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.d().getIndex() != aAuction.proxyState.d().getIndex()) return false;

        return true;
    }

}
