/*
 * Holds one promotion as a Realm object: nid plus nine persisted fields, each with a
 * realmGet$/realmSet$ pair from PromoRealmProxyInterface. The wrappers go through those pairs
 * rather than the fields. A managed Promo therefore reads and writes the database through the
 * Realm proxy's overrides, while a Promo made with new keeps its values in the fields until it is
 * copied into a Realm. Not every field is fully wrapped: order and erroneo have only setter
 * wrappers, lastUpdated has only assignLastUpdated, and all three are read through their realmGet$
 * methods.
 */
package com.garleno.bux.mobile.android.models;

import io.realm.PromoRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Realm model for a promotion, keyed by nid. The applyX and fetchX methods only delegate to the
 * interface methods below, each of which reads or writes one field; their names are those of the
 * Realm proxy's columns.
 */
public class Promo extends RealmObject implements PromoRealmProxyInterface {

    /**
     * Realm keeps nid unique among stored Promo objects, so two promos with the same nid cannot
     * both be stored.
     */
    @PrimaryKey
    private String nid;
    private String versionNumber;
    private String fechaCaducidad;
    private String imagenUrl;
    private String nombre;
    /**
     * On a Promo made with new and never set, participacionTotal and order read 0, erroneo reads
     * false, and the String and Date fields read null.
     */
    private int participacionTotal;
    private String promoUrl;
    private int order;
    private Date lastUpdated;
    private boolean erroneo;

    /**
     * Realm needs a public no-argument constructor to build model instances, so this must stay.
     */
    public Promo() {}

    /**
     * The primary key setter; assignNid goes through it. A managed promo's proxy refuses it once
     * the promo exists.
     */
    public void realmSet$nid(String nid) {
        this.nid = nid;
    }

    public void applyFechaCaducidad(String fechaCaducidad) {
        // As with every apply and assign wrapper, a write on a managed Promo goes to the database
        // and must run inside a Realm write transaction.
        realmSet$fechaCaducidad(fechaCaducidad);
    }

    public void applyNombre(String nombre) {
        realmSet$nombre(nombre);
    }

    public void assignNid(String nid) {
        realmSet$nid(nid);
    }

    public void applyImagenUrl(String imagenUrl) {
        realmSet$imagenUrl(imagenUrl);
    }

    public void applyPromoUrl(String promoUrl) {
        realmSet$promoUrl(promoUrl);
    }

    public void applyVersionNumber(String versionNumber) {
        realmSet$versionNumber(versionNumber);
    }

    public String fetchFechaCaducidad() {
        // Fetch wrappers read through realmGet$, so a managed Promo returns the stored column
        // value, not the Java field.
        return realmGet$fechaCaducidad();
    }

    public String fetchNombre() {
        return realmGet$nombre();
    }

    public String fetchNid() {
        return realmGet$nid();
    }

    public String fetchImagenUrl() {
        return realmGet$imagenUrl();
    }

    @Override
    public int realmGet$order() {
        // There is no fetchOrder wrapper: order is read here and written through applyOrder.
        return order;
    }

    @Override
    public void realmSet$order(int order) {
        this.order = order;
    }

    @Override
    public void realmSet$versionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    @Override
    public void realmSet$lastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    @Override
    public void realmSet$erroneo(boolean erroneo) {
        this.erroneo = erroneo;
    }

    public int fetchParticipacionTotal() {
        return realmGet$participacionTotal();
    }

    @Override
    public Date realmGet$lastUpdated() {
        // lastUpdated has no fetch wrapper; it is read here and stays null until assignLastUpdated
        // or realmSet$lastUpdated sets it.
        return lastUpdated;
    }

    @Override
    public void realmSet$nombre(String nombre) {
        this.nombre = nombre;
    }

    public void assignLastUpdated(Date date) {
        realmSet$lastUpdated(date);
    }

    public String fetchPromoUrl() {
        return realmGet$promoUrl();
    }

    @Override
    public String realmGet$versionNumber() {
        return versionNumber;
    }

    public String fetchVersionNumber() {
        return realmGet$versionNumber();
    }

    @Override
    public void realmSet$imagenUrl(String imagenUrl) {
        this.imagenUrl = imagenUrl;
    }

    @Override
    public String realmGet$nombre() {
        return nombre;
    }

    @Override
    public String realmGet$imagenUrl() {
        return imagenUrl;
    }

    @Override
    public void realmSet$fechaCaducidad(String fechaCaducidad) {
        this.fechaCaducidad = fechaCaducidad;
    }

    @Override
    public boolean realmGet$erroneo() {
        // erroneo is written through applyErroneo but has no fetch wrapper, so this is its reader;
        // it reads false until set.
        return erroneo;
    }

    @Override
    public String realmGet$promoUrl() {
        return promoUrl;
    }

    @Override
    public void realmSet$participacionTotal(int participacionTotal) {
        this.participacionTotal = participacionTotal;
    }

    public void applyErroneo(boolean erroneo) {
        realmSet$erroneo(erroneo);
    }

    @Override
    public void realmSet$promoUrl(String promoUrl) {
        this.promoUrl = promoUrl;
    }

    @Override
    public String realmGet$fechaCaducidad() {
        return fechaCaducidad;
    }

    public void applyOrder(int value) {
        realmSet$order(value);
    }

    public void applyParticipacionTotal(int value) {
        realmSet$participacionTotal(value);
    }

    @Override
    public int realmGet$participacionTotal() {
        return participacionTotal;
    }

    @Override
    public String realmGet$nid() {
        return nid;
    }

}
