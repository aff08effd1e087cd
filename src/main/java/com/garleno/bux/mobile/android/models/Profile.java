/*
 * Holds one customer's data as plain fields: identity and contact details, an address split into
 * parts, points, savings and cashback figures, consent values, and fixed slots for up to eight
 * children, eight siblings, mother, father, partner and two other household members. Each accessor
 * reads or writes exactly one field with no check or conversion, so values stay as callers set
 * them and unset ones read as null, 0 or false. Numbers that are also kept as text have a separate
 * String field, which this class never derives from the number.
 */
package com.garleno.bux.mobile.android.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The customer's profile. ProfileRepository keeps it as JSON in secure storage; Realm only holds
 * its table (Realm keeps this model without a proxy, a column per field).
 */
public class Profile extends RealmObject {

    /**
     * Realm primary key: at most one Profile per id, and copyToRealmOrUpdate uses it to decide
     * between insert and update.
     */
    @PrimaryKey
    private String id;
    private String name;
    /**
     * A float keeps about seven significant digits, so 123456.78 is held as 123456.78125; an unset
     * balance reads 0, the same as a real zero.
     */
    private float pointsAvailable;
    /**
     * Set separately from pointsAvailable; changing one leaves the other as it was.
     */
    private String pointsAvailableString;
    /**
     * Only text is kept for expired points; there is no numeric counterpart.
     */
    private String pointsExpiredString;
    private String subname1;
    private String subname2;
    /**
     * Same float precision as pointsAvailable, with its display text in totalAhorroString, also
     * set separately.
     */
    private float totalAhorro;
    private String totalAhorroString;
    private String email;
    /**
     * Sex values are free strings here; no set of codes is checked.
     */
    private String sexo;
    /**
     * Stored as given, with no format check.
     */
    private String dni;
    /**
     * Birth date as text, so sorting or age checks need parsing elsewhere, in whatever format the
     * caller used.
     */
    private String fechaNacimiento;
    private String direccion;
    /**
     * Street number, floor and door are strings, so values such as 12B fit.
     */
    private String numVia;
    private String piso;
    private String puerta;
    /**
     * A String keeps leading zeros, for example 01001, that a numeric type would drop.
     */
    private String codigoPostal;
    private String poblacion;
    private String provincia;
    /**
     * Text keeps a leading plus sign and leading zeros.
     */
    private String telefono;
    private String pais;
    /**
     * Children fill numbered slots 1 to 8, three fields each; a ninth child has no column, and
     * changing the slot count changes the Realm schema, which then needs a migration.
     */
    private String nombreHijo1;
    private String fechaNacHijo1;
    private String sexoHijo1;
    private String nombreHijo2;
    private String fechaNacHijo2;
    private String sexoHijo2;
    private String nombreHijo3;
    private String fechaNacHijo3;
    private String sexoHijo3;
    private String nombreHijo4;
    private String fechaNacHijo4;
    private String sexoHijo4;
    private String nombreHijo5;
    private String fechaNacHijo5;
    private String sexoHijo5;
    private String nombreHijo6;
    private String fechaNacHijo6;
    private String sexoHijo6;
    private String nombreHijo7;
    private String fechaNacHijo7;
    private String sexoHijo7;
    private String nombreHijo8;
    private String fechaNacHijo8;
    private String sexoHijo8;
    /**
     * Siblings use the same three-field slots, also numbered 1 to 8.
     */
    private String nombreHermano1;
    private String fechaNacHermano1;
    private String sexoHermano1;
    private String nombreHermano2;
    private String fechaNacHermano2;
    private String sexoHermano2;
    private String nombreHermano3;
    private String fechaNacHermano3;
    private String sexoHermano3;
    private String nombreHermano4;
    private String fechaNacHermano4;
    private String sexoHermano4;
    private String nombreHermano5;
    private String fechaNacHermano5;
    private String sexoHermano5;
    private String nombreHermano6;
    private String fechaNacHermano6;
    private String sexoHermano6;
    private String nombreHermano7;
    private String fechaNacHermano7;
    private String sexoHermano7;
    private String nombreHermano8;
    private String fechaNacHermano8;
    private String sexoHermano8;
    /**
     * Mother and father keep a name and birth date only, with no sex field.
     */
    private String nombreMadre;
    private String fechaNacMadre;
    private String nombrePadre;
    private String fechaNacPadre;
    /**
     * Unlike the parents, the partner slot also has a sex field.
     */
    private String nombrePareja;
    private String fechaNacPareja;
    private String sexoPareja;
    /**
     * The two other household members pair nombreOtro and nombreOtro2 with sexoOtroFamHogar and
     * sexoOtro2FamHogar, so their sex accessors don't follow the naming pattern of the other
     * slots.
     */
    private String nombreOtro;
    private String fechaNacOtro;
    private String sexoOtroFamHogar;
    private String nombreOtro2;
    private String fechaNacOtro2;
    private String sexoOtro2FamHogar;
    /**
     * Cashback amounts exist only as floats, with no text copies; at larger sizes rounding shows,
     * for example 1234567.89 is held as 1234567.875.
     */
    private float totalIngresadoCashback;
    private float acumuladoCashback;
    private float pendienteIngresoCashback;
    /**
     * No range is enforced; whether it runs 0 to 1 or 0 to 100 depends on whoever sets it.
     */
    private float registrationPercentage;
    private String brandWeekId;
    /**
     * Defaults to false, so a profile whose value was never set reads as not allowed.
     */
    private boolean transactionAllowed;
    private String externalConsumerId;
    private String consumerClassification;
    /**
     * Consent values are strings, not booleans, so any text a caller sets is kept.
     */
    private String privacyOptIn;
    private String publicidadGdpr;
    private String marketingOptIn;
    private String idiomaComunicaciones;
    /**
     * JSON text kept as one string; this class never parses or validates it.
     */
    private String jsonSegments;
    private String additionalAddress;

    /**
     * Realm builds instances through this public no-argument constructor; removing it stops Realm
     * from using the class.
     */
    public Profile() {}

    public String getId() {
        return id;
    }

    /**
     * On an object Realm already manages, Realm refuses a change of primary key, so set id before
     * the object is added.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getPointsAvailable() {
        return pointsAvailable;
    }

    /**
     * Doesn't touch pointsAvailableString; set that too to keep the shown text in step.
     */
    public void setPointsAvailable(float pointsAvailable) {
        this.pointsAvailable = pointsAvailable;
    }

    public String getPointsAvailableString() {
        return pointsAvailableString;
    }

    public void setPointsAvailableString(String pointsAvailableString) {
        this.pointsAvailableString = pointsAvailableString;
    }

    public String getPointsExpiredString() {
        return pointsExpiredString;
    }

    public void setPointsExpiredString(String pointsExpiredString) {
        this.pointsExpiredString = pointsExpiredString;
    }

    public String getSubname1() {
        return subname1;
    }

    public void setSubname1(String subname1) {
        this.subname1 = subname1;
    }

    public String getSubname2() {
        return subname2;
    }

    public void setSubname2(String subname2) {
        this.subname2 = subname2;
    }

    public float getTotalAhorro() {
        return totalAhorro;
    }

    /**
     * Leaves totalAhorroString unchanged.
     */
    public void setTotalAhorro(float totalAhorro) {
        this.totalAhorro = totalAhorro;
    }

    public String getTotalAhorroString() {
        return totalAhorroString;
    }

    public void setTotalAhorroString(String totalAhorroString) {
        this.totalAhorroString = totalAhorroString;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSexo() {
        return sexo;
    }

    public void setSexo(String sexo) {
        this.sexo = sexo;
    }

    public String getDni() {
        return dni;
    }

    public void setDni(String dni) {
        this.dni = dni;
    }

    public String getFechaNacimiento() {
        return fechaNacimiento;
    }

    public void setFechaNacimiento(String fechaNacimiento) {
        this.fechaNacimiento = fechaNacimiento;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getNumVia() {
        return numVia;
    }

    public void setNumVia(String numVia) {
        this.numVia = numVia;
    }

    public String getPiso() {
        return piso;
    }

    public void setPiso(String piso) {
        this.piso = piso;
    }

    public String getPuerta() {
        return puerta;
    }

    public void setPuerta(String puerta) {
        this.puerta = puerta;
    }

    public String getCodigoPostal() {
        return codigoPostal;
    }

    public void setCodigoPostal(String codigoPostal) {
        this.codigoPostal = codigoPostal;
    }

    public String getPoblacion() {
        return poblacion;
    }

    public void setPoblacion(String poblacion) {
        this.poblacion = poblacion;
    }

    public String getProvincia() {
        return provincia;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public String getNombreHijo1() {
        return nombreHijo1;
    }

    /**
     * Slots aren't compacted: clearing slot 1 leaves slot 2 where it is, so readers must skip null
     * slots rather than stop at the first.
     */
    public void setNombreHijo1(String nombreHijo1) {
        this.nombreHijo1 = nombreHijo1;
    }

    public String getFechaNacHijo1() {
        return fechaNacHijo1;
    }

    public void setFechaNacHijo1(String fechaNacHijo1) {
        this.fechaNacHijo1 = fechaNacHijo1;
    }

    public String getSexoHijo1() {
        return sexoHijo1;
    }

    public void setSexoHijo1(String sexoHijo1) {
        this.sexoHijo1 = sexoHijo1;
    }

    public String getNombreHijo2() {
        return nombreHijo2;
    }

    public void setNombreHijo2(String nombreHijo2) {
        this.nombreHijo2 = nombreHijo2;
    }

    public String getFechaNacHijo2() {
        return fechaNacHijo2;
    }

    public void setFechaNacHijo2(String fechaNacHijo2) {
        this.fechaNacHijo2 = fechaNacHijo2;
    }

    public String getSexoHijo2() {
        return sexoHijo2;
    }

    public void setSexoHijo2(String sexoHijo2) {
        this.sexoHijo2 = sexoHijo2;
    }

    public String getNombreHijo3() {
        return nombreHijo3;
    }

    public void setNombreHijo3(String nombreHijo3) {
        this.nombreHijo3 = nombreHijo3;
    }

    public String getFechaNacHijo3() {
        return fechaNacHijo3;
    }

    public void setFechaNacHijo3(String fechaNacHijo3) {
        this.fechaNacHijo3 = fechaNacHijo3;
    }

    public String getSexoHijo3() {
        return sexoHijo3;
    }

    public void setSexoHijo3(String sexoHijo3) {
        this.sexoHijo3 = sexoHijo3;
    }

    public String getNombreHijo4() {
        return nombreHijo4;
    }

    public void setNombreHijo4(String nombreHijo4) {
        this.nombreHijo4 = nombreHijo4;
    }

    public String getFechaNacHijo4() {
        return fechaNacHijo4;
    }

    public void setFechaNacHijo4(String fechaNacHijo4) {
        this.fechaNacHijo4 = fechaNacHijo4;
    }

    public String getSexoHijo4() {
        return sexoHijo4;
    }

    public void setSexoHijo4(String sexoHijo4) {
        this.sexoHijo4 = sexoHijo4;
    }

    public String getNombreHijo5() {
        return nombreHijo5;
    }

    public void setNombreHijo5(String nombreHijo5) {
        this.nombreHijo5 = nombreHijo5;
    }

    public String getFechaNacHijo5() {
        return fechaNacHijo5;
    }

    public void setFechaNacHijo5(String fechaNacHijo5) {
        this.fechaNacHijo5 = fechaNacHijo5;
    }

    public String getSexoHijo5() {
        return sexoHijo5;
    }

    public void setSexoHijo5(String sexoHijo5) {
        this.sexoHijo5 = sexoHijo5;
    }

    public String getNombreHijo6() {
        return nombreHijo6;
    }

    public void setNombreHijo6(String nombreHijo6) {
        this.nombreHijo6 = nombreHijo6;
    }

    public String getFechaNacHijo6() {
        return fechaNacHijo6;
    }

    public void setFechaNacHijo6(String fechaNacHijo6) {
        this.fechaNacHijo6 = fechaNacHijo6;
    }

    public String getSexoHijo6() {
        return sexoHijo6;
    }

    public void setSexoHijo6(String sexoHijo6) {
        this.sexoHijo6 = sexoHijo6;
    }

    public String getNombreHijo7() {
        return nombreHijo7;
    }

    public void setNombreHijo7(String nombreHijo7) {
        this.nombreHijo7 = nombreHijo7;
    }

    public String getFechaNacHijo7() {
        return fechaNacHijo7;
    }

    public void setFechaNacHijo7(String fechaNacHijo7) {
        this.fechaNacHijo7 = fechaNacHijo7;
    }

    public String getSexoHijo7() {
        return sexoHijo7;
    }

    public void setSexoHijo7(String sexoHijo7) {
        this.sexoHijo7 = sexoHijo7;
    }

    public String getNombreHijo8() {
        return nombreHijo8;
    }

    public void setNombreHijo8(String nombreHijo8) {
        this.nombreHijo8 = nombreHijo8;
    }

    public String getFechaNacHijo8() {
        return fechaNacHijo8;
    }

    public void setFechaNacHijo8(String fechaNacHijo8) {
        this.fechaNacHijo8 = fechaNacHijo8;
    }

    public String getSexoHijo8() {
        return sexoHijo8;
    }

    public void setSexoHijo8(String sexoHijo8) {
        this.sexoHijo8 = sexoHijo8;
    }

    public String getNombreHermano1() {
        return nombreHermano1;
    }

    public void setNombreHermano1(String nombreHermano1) {
        this.nombreHermano1 = nombreHermano1;
    }

    public String getFechaNacHermano1() {
        return fechaNacHermano1;
    }

    public void setFechaNacHermano1(String fechaNacHermano1) {
        this.fechaNacHermano1 = fechaNacHermano1;
    }

    public String getSexoHermano1() {
        return sexoHermano1;
    }

    public void setSexoHermano1(String sexoHermano1) {
        this.sexoHermano1 = sexoHermano1;
    }

    public String getNombreHermano2() {
        return nombreHermano2;
    }

    public void setNombreHermano2(String nombreHermano2) {
        this.nombreHermano2 = nombreHermano2;
    }

    public String getFechaNacHermano2() {
        return fechaNacHermano2;
    }

    public void setFechaNacHermano2(String fechaNacHermano2) {
        this.fechaNacHermano2 = fechaNacHermano2;
    }

    public String getSexoHermano2() {
        return sexoHermano2;
    }

    public void setSexoHermano2(String sexoHermano2) {
        this.sexoHermano2 = sexoHermano2;
    }

    public String getNombreHermano3() {
        return nombreHermano3;
    }

    public void setNombreHermano3(String nombreHermano3) {
        this.nombreHermano3 = nombreHermano3;
    }

    public String getFechaNacHermano3() {
        return fechaNacHermano3;
    }

    public void setFechaNacHermano3(String fechaNacHermano3) {
        this.fechaNacHermano3 = fechaNacHermano3;
    }

    public String getSexoHermano3() {
        return sexoHermano3;
    }

    public void setSexoHermano3(String sexoHermano3) {
        this.sexoHermano3 = sexoHermano3;
    }

    public String getNombreHermano4() {
        return nombreHermano4;
    }

    public void setNombreHermano4(String nombreHermano4) {
        this.nombreHermano4 = nombreHermano4;
    }

    public String getFechaNacHermano4() {
        return fechaNacHermano4;
    }

    public void setFechaNacHermano4(String fechaNacHermano4) {
        this.fechaNacHermano4 = fechaNacHermano4;
    }

    public String getSexoHermano4() {
        return sexoHermano4;
    }

    public void setSexoHermano4(String sexoHermano4) {
        this.sexoHermano4 = sexoHermano4;
    }

    public String getNombreHermano5() {
        return nombreHermano5;
    }

    public void setNombreHermano5(String nombreHermano5) {
        this.nombreHermano5 = nombreHermano5;
    }

    public String getFechaNacHermano5() {
        return fechaNacHermano5;
    }

    public void setFechaNacHermano5(String fechaNacHermano5) {
        this.fechaNacHermano5 = fechaNacHermano5;
    }

    public String getSexoHermano5() {
        return sexoHermano5;
    }

    public void setSexoHermano5(String sexoHermano5) {
        this.sexoHermano5 = sexoHermano5;
    }

    public String getNombreHermano6() {
        return nombreHermano6;
    }

    public void setNombreHermano6(String nombreHermano6) {
        this.nombreHermano6 = nombreHermano6;
    }

    public String getFechaNacHermano6() {
        return fechaNacHermano6;
    }

    public void setFechaNacHermano6(String fechaNacHermano6) {
        this.fechaNacHermano6 = fechaNacHermano6;
    }

    public String getSexoHermano6() {
        return sexoHermano6;
    }

    public void setSexoHermano6(String sexoHermano6) {
        this.sexoHermano6 = sexoHermano6;
    }

    public String getNombreHermano7() {
        return nombreHermano7;
    }

    public void setNombreHermano7(String nombreHermano7) {
        this.nombreHermano7 = nombreHermano7;
    }

    public String getFechaNacHermano7() {
        return fechaNacHermano7;
    }

    public void setFechaNacHermano7(String fechaNacHermano7) {
        this.fechaNacHermano7 = fechaNacHermano7;
    }

    public String getSexoHermano7() {
        return sexoHermano7;
    }

    public void setSexoHermano7(String sexoHermano7) {
        this.sexoHermano7 = sexoHermano7;
    }

    public String getNombreHermano8() {
        return nombreHermano8;
    }

    public void setNombreHermano8(String nombreHermano8) {
        this.nombreHermano8 = nombreHermano8;
    }

    public String getFechaNacHermano8() {
        return fechaNacHermano8;
    }

    public void setFechaNacHermano8(String fechaNacHermano8) {
        this.fechaNacHermano8 = fechaNacHermano8;
    }

    public String getSexoHermano8() {
        return sexoHermano8;
    }

    public void setSexoHermano8(String sexoHermano8) {
        this.sexoHermano8 = sexoHermano8;
    }

    public String getNombreMadre() {
        return nombreMadre;
    }

    public void setNombreMadre(String nombreMadre) {
        this.nombreMadre = nombreMadre;
    }

    public String getFechaNacMadre() {
        return fechaNacMadre;
    }

    public void setFechaNacMadre(String fechaNacMadre) {
        this.fechaNacMadre = fechaNacMadre;
    }

    public String getNombrePadre() {
        return nombrePadre;
    }

    public void setNombrePadre(String nombrePadre) {
        this.nombrePadre = nombrePadre;
    }

    public String getFechaNacPadre() {
        return fechaNacPadre;
    }

    public void setFechaNacPadre(String fechaNacPadre) {
        this.fechaNacPadre = fechaNacPadre;
    }

    public String getNombrePareja() {
        return nombrePareja;
    }

    public void setNombrePareja(String nombrePareja) {
        this.nombrePareja = nombrePareja;
    }

    public String getFechaNacPareja() {
        return fechaNacPareja;
    }

    public void setFechaNacPareja(String fechaNacPareja) {
        this.fechaNacPareja = fechaNacPareja;
    }

    public String getSexoPareja() {
        return sexoPareja;
    }

    public void setSexoPareja(String sexoPareja) {
        this.sexoPareja = sexoPareja;
    }

    public String getNombreOtro() {
        return nombreOtro;
    }

    public void setNombreOtro(String nombreOtro) {
        this.nombreOtro = nombreOtro;
    }

    public String getFechaNacOtro() {
        return fechaNacOtro;
    }

    public void setFechaNacOtro(String fechaNacOtro) {
        this.fechaNacOtro = fechaNacOtro;
    }

    public String getSexoOtroFamHogar() {
        return sexoOtroFamHogar;
    }

    public void setSexoOtroFamHogar(String sexoOtroFamHogar) {
        this.sexoOtroFamHogar = sexoOtroFamHogar;
    }

    public String getNombreOtro2() {
        return nombreOtro2;
    }

    public void setNombreOtro2(String nombreOtro2) {
        this.nombreOtro2 = nombreOtro2;
    }

    public String getFechaNacOtro2() {
        return fechaNacOtro2;
    }

    public void setFechaNacOtro2(String fechaNacOtro2) {
        this.fechaNacOtro2 = fechaNacOtro2;
    }

    public String getSexoOtro2FamHogar() {
        return sexoOtro2FamHogar;
    }

    public void setSexoOtro2FamHogar(String sexoOtro2FamHogar) {
        this.sexoOtro2FamHogar = sexoOtro2FamHogar;
    }

    public float getTotalIngresadoCashback() {
        return totalIngresadoCashback;
    }

    /**
     * Nothing here ties the three cashback amounts together; each setter changes only its own
     * field.
     */
    public void setTotalIngresadoCashback(float totalIngresadoCashback) {
        this.totalIngresadoCashback = totalIngresadoCashback;
    }

    public float getAcumuladoCashback() {
        return acumuladoCashback;
    }

    public void setAcumuladoCashback(float acumuladoCashback) {
        this.acumuladoCashback = acumuladoCashback;
    }

    public float getPendienteIngresoCashback() {
        return pendienteIngresoCashback;
    }

    public void setPendienteIngresoCashback(float pendienteIngresoCashback) {
        this.pendienteIngresoCashback = pendienteIngresoCashback;
    }

    public float getRegistrationPercentage() {
        return registrationPercentage;
    }

    public void setRegistrationPercentage(float registrationPercentage) {
        this.registrationPercentage = registrationPercentage;
    }

    public String getBrandWeekId() {
        return brandWeekId;
    }

    public void setBrandWeekId(String brandWeekId) {
        this.brandWeekId = brandWeekId;
    }

    /**
     * Uses get rather than is for the boolean, which callers must match.
     */
    public boolean getTransactionAllowed() {
        return transactionAllowed;
    }

    public void setTransactionAllowed(boolean transactionAllowed) {
        this.transactionAllowed = transactionAllowed;
    }

    public String getExternalConsumerId() {
        return externalConsumerId;
    }

    public void setExternalConsumerId(String externalConsumerId) {
        this.externalConsumerId = externalConsumerId;
    }

    public String getConsumerClassification() {
        return consumerClassification;
    }

    public void setConsumerClassification(String consumerClassification) {
        this.consumerClassification = consumerClassification;
    }

    public void setPrivacyOptIn(String privacyOptIn) {
        this.privacyOptIn = privacyOptIn;
    }

    public String getPublicidadGdpr() {
        return publicidadGdpr;
    }

    public void setPublicidadGdpr(String publicidadGdpr) {
        this.publicidadGdpr = publicidadGdpr;
    }

    public String getMarketingOptIn() {
        return marketingOptIn;
    }

    public void setMarketingOptIn(String marketingOptIn) {
        this.marketingOptIn = marketingOptIn;
    }

    public String getIdiomaComunicaciones() {
        return idiomaComunicaciones;
    }

    /**
     * Stored as text with no check against any list of languages.
     */
    public void setIdiomaComunicaciones(String idiomaComunicaciones) {
        this.idiomaComunicaciones = idiomaComunicaciones;
    }

    public String getJsonSegments() {
        return jsonSegments;
    }

    /**
     * Malformed JSON is stored as is and only shows up when something parses it.
     */
    public void setJsonSegments(String jsonSegments) {
        this.jsonSegments = jsonSegments;
    }

    public String getAdditionalAddress() {
        return additionalAddress;
    }

    public void setAdditionalAddress(String additionalAddress) {
        this.additionalAddress = additionalAddress;
    }
}
