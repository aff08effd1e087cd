/*
 * Keeps one in-memory Profile for the app and mirrors it as a JSON string in SecureStorageUtil
 * under the key "BuxProfile". The single instance is built when the class loads, and its
 * constructor runs loadProfile. When nothing is stored, loadProfile clears every Profile record
 * from the default Realm and writes a default profile through resetProfile; otherwise it parses
 * the stored JSON field by field. Callers read the current profile with getProfile and persist
 * changes with saveProfile, which replaces the in-memory copy and rewrites the stored string. The
 * key names written by saveProfile and read by loadProfile have to stay identical, because one
 * missing key sends the whole load to defaults.
 */
package com.garleno.bux.mobile.android.repository;

import com.garleno.bux.mobile.android.models.Profile;
import com.garleno.bux.mobile.android.utils.secureStorage.SecureStorageUtil;
import com.garleno.bux.mobile.android.utils.system.References;

import io.realm.Realm;

import org.json.JSONObject;

/**
 * Callers share one instance; the private constructor leaves getInstance as the only way in.
 */
public class ProfileRepository {

    /**
     * Created eagerly when the class is first loaded, so the storage read in loadProfile happens
     * at that moment, as does the Realm deletion when nothing is stored. SecureStorageUtil and the
     * default Realm must therefore be usable before any code touches this class.
     */
    private static ProfileRepository instance = new ProfileRepository();
    
    /**
     * Current profile returned by getProfile; loadProfile sets it at start and every non-null
     * saveProfile call replaces it.
     */
    private Profile profile;
    /**
     * Secure-storage key for the serialized profile; loadProfile and saveProfile both use it, so
     * renaming it leaves any previously stored profile unread.
     */
    private String storageKey = "BuxProfile";

    private ProfileRepository() {
        // loadProfile already assigns this.profile itself on every path, and this assignment
        // stores the same object again.
        this.profile = loadProfile();
    }

    public static ProfileRepository getInstance() {
        return instance;
    }
    
    /**
     * Rebuilds the profile from storage in one of three ways: a missing entry yields a default
     * that is also saved, an unreadable entry yields defaults that are not saved, and a readable
     * entry yields its stored values.
     */
    private Profile loadProfile() {
        //Recupero del almacenamiento seguro
        String jsonString = SecureStorageUtil.get2(storageKey);
        //No hay perfil en el almacenamiento seguro
        if (jsonString == null) {
            // Only when nothing is stored are all Profile objects in the default Realm deleted,
            // inside a single transaction.
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            try {
                realm.where(Profile.class)
                        .findAll()
                        .deleteAllFromRealm();
                realm.commitTransaction();
            } catch (Exception ex) {
                ex.printStackTrace();
                // If the delete or commit throws, the transaction is cancelled so the Realm is not
                // left inside an open transaction, and loading still goes on to the defaults.
                realm.cancelTransaction();
            }
            // resetProfile fills the defaults and then calls saveProfile, which makes emptyProfile
            // the current profile and writes it to storage, so the next start takes the parse
            // branch instead.
            Profile emptyProfile = new Profile();
            resetProfile(emptyProfile);
        }
        else {
            try {
                // new JSONObject throws on text that is not a JSON object, and each getString,
                // getDouble or getBoolean below throws on a missing key. Any single bad or absent
                // field therefore sends control to the catch block, which replaces the partly
                // filled object.
                JSONObject jsonObject = new JSONObject(jsonString);
                this.profile = new Profile();
                this.profile.setId(jsonObject.getString("id"));
                this.profile.setName(jsonObject.getString("name"));
                // getDouble also accepts a numeric string, and the cast narrows the result to
                // float; for example a stored 12.5 comes back as 12.5f.
                this.profile.setPointsAvailable((float)jsonObject.getDouble("pointsAvailable"));
                this.profile.setPointsAvailableString(jsonObject.getString("pointsAvailableString"));
                this.profile.setPointsExpiredString( jsonObject.getString("pointsExpiredString"));
                this.profile.setSubname1(jsonObject.getString("subname1"));
                this.profile.setSubname2(jsonObject.getString("subname2"));
                this.profile.setTotalAhorro((float)jsonObject.getDouble("totalAhorro"));
                this.profile.setTotalAhorroString( jsonObject.getString("totalAhorroString"));
                this.profile.setEmail(jsonObject.getString("email"));
                this.profile.setSexo(jsonObject.getString("sexo"));
                this.profile.setDni( jsonObject.getString("dni"));
                this.profile.setFechaNacimiento(jsonObject.getString("fechaNacimiento"));
                this.profile.setDireccion(jsonObject.getString("direccion"));
                this.profile.setNumVia( jsonObject.getString("numVia"));
                this.profile.setPiso( jsonObject.getString("piso"));
                this.profile.setPuerta( jsonObject.getString("puerta"));
                this.profile.setCodigoPostal( jsonObject.getString("codigoPostal"));
                this.profile.setPoblacion( jsonObject.getString("poblacion"));
                this.profile.setProvincia(jsonObject.getString("provincia"));
                this.profile.setTelefono( jsonObject.getString("telefono"));
                this.profile.setPais(jsonObject.getString("pais"));
                // Keys for the children and siblings 1 to 8 differ in spelling (nombrehijo1 but
                // fecha_nac_hijo_1), so copy them from saveProfile rather than rebuilding them
                // from a pattern.
                this.profile.setNombreHijo1( jsonObject.getString("miembro_hogar_nombrehijo1"));
                this.profile.setFechaNacHijo1( jsonObject.getString("miembro_hogar_fecha_nac_hijo_1"));
                this.profile.setSexoHijo1( jsonObject.getString("miembro_hogar_sexohijo1"));
                this.profile.setNombreHijo2( jsonObject.getString("miembro_hogar_nombrehijo2"));
                this.profile.setFechaNacHijo2( jsonObject.getString("miembro_hogar_fecha_nac_hijo_2"));
                this.profile.setSexoHijo2( jsonObject.getString("miembro_hogar_sexohijo2"));
                this.profile.setNombreHijo3( jsonObject.getString("miembro_hogar_nombrehijo3"));
                this.profile.setFechaNacHijo3( jsonObject.getString("miembro_hogar_fecha_nac_hijo_3"));
                this.profile.setSexoHijo3( jsonObject.getString("miembro_hogar_sexohijo3"));
                this.profile.setNombreHijo4( jsonObject.getString("miembro_hogar_nombrehijo4"));
                this.profile.setFechaNacHijo4( jsonObject.getString("miembro_hogar_fecha_nac_hijo_4"));
                this.profile.setSexoHijo4( jsonObject.getString("miembro_hogar_sexohijo4"));
                this.profile.setNombreHijo5( jsonObject.getString("miembro_hogar_nombrehijo5"));
                this.profile.setFechaNacHijo5( jsonObject.getString("miembro_hogar_fecha_nac_hijo_5"));
                this.profile.setSexoHijo5( jsonObject.getString("miembro_hogar_sexohijo5"));
                this.profile.setNombreHijo6( jsonObject.getString("miembro_hogar_nombrehijo6"));
                this.profile.setFechaNacHijo6( jsonObject.getString("miembro_hogar_fecha_nac_hijo_6"));
                this.profile.setSexoHijo6( jsonObject.getString("miembro_hogar_sexohijo6"));
                this.profile.setNombreHijo7( jsonObject.getString("miembro_hogar_nombrehijo7"));
                this.profile.setFechaNacHijo7( jsonObject.getString("miembro_hogar_fecha_nac_hijo_7"));
                this.profile.setSexoHijo7( jsonObject.getString("miembro_hogar_sexohijo7"));
                this.profile.setNombreHijo8( jsonObject.getString("miembro_hogar_nombrehijo8"));
                this.profile.setFechaNacHijo8( jsonObject.getString("miembro_hogar_fecha_nac_hijo_8"));
                this.profile.setSexoHijo8( jsonObject.getString("miembro_hogar_sexohijo8"));
                this.profile.setNombreHermano1( jsonObject.getString("miembro_hogar_nombrehermano1"));
                this.profile.setFechaNacHermano1( jsonObject.getString("miembro_hogar_fecha_nac_hermano_1"));
                this.profile.setSexoHermano1( jsonObject.getString("miembro_hogar_sexohermano1"));
                this.profile.setNombreHermano2( jsonObject.getString("miembro_hogar_nombrehermano2"));
                this.profile.setFechaNacHermano2( jsonObject.getString("miembro_hogar_fecha_nac_hermano_2"));
                this.profile.setSexoHermano2( jsonObject.getString("miembro_hogar_sexohermano2"));
                this.profile.setNombreHermano3( jsonObject.getString("miembro_hogar_nombrehermano3"));
                this.profile.setFechaNacHermano3( jsonObject.getString("miembro_hogar_fecha_nac_hermano_3"));
                this.profile.setSexoHermano3( jsonObject.getString("miembro_hogar_sexohermano3"));
                this.profile.setNombreHermano4( jsonObject.getString("miembro_hogar_nombrehermano4"));
                this.profile.setFechaNacHermano4( jsonObject.getString("miembro_hogar_fecha_nac_hermano_4"));
                this.profile.setSexoHermano4( jsonObject.getString("miembro_hogar_sexohermano4"));
                this.profile.setNombreHermano5( jsonObject.getString("miembro_hogar_nombrehermano5"));
                this.profile.setFechaNacHermano5( jsonObject.getString("miembro_hogar_fecha_nac_hermano_5"));
                this.profile.setSexoHermano5( jsonObject.getString("miembro_hogar_sexohermano5"));
                this.profile.setNombreHermano6( jsonObject.getString("miembro_hogar_nombrehermano6"));
                this.profile.setFechaNacHermano6( jsonObject.getString("miembro_hogar_fecha_nac_hermano_6"));
                this.profile.setSexoHermano6( jsonObject.getString("miembro_hogar_sexohermano6"));
                this.profile.setNombreHermano7( jsonObject.getString("miembro_hogar_nombrehermano7"));
                this.profile.setFechaNacHermano7( jsonObject.getString("miembro_hogar_fecha_nac_hermano_7"));
                this.profile.setSexoHermano7( jsonObject.getString("miembro_hogar_sexohermano7"));
                this.profile.setNombreHermano8( jsonObject.getString("miembro_hogar_nombrehermano8"));
                this.profile.setFechaNacHermano8( jsonObject.getString("miembro_hogar_fecha_nac_hermano_8"));
                this.profile.setSexoHermano8( jsonObject.getString("miembro_hogar_sexohermano8"));
                this.profile.setNombreMadre( jsonObject.getString("miembro_hogar_nombremadre"));
                this.profile.setFechaNacMadre( jsonObject.getString("miembro_hogar_fecha_nac_madre"));
                this.profile.setNombrePadre( jsonObject.getString("miembro_hogar_nombrepadre"));
                this.profile.setFechaNacPadre( jsonObject.getString("miembro_hogar_fecha_nac_padre"));
                this.profile.setNombrePareja( jsonObject.getString("miembro_hogar_nombrepareja"));
                this.profile.setFechaNacPareja( jsonObject.getString("miembro_hogar_fecha_nac_pareja"));
                this.profile.setSexoPareja( jsonObject.getString("miembro_hogar_sexopareja"));
                this.profile.setNombreOtro(jsonObject.getString("miembro_hogar_nombreotro"));
                this.profile.setFechaNacOtro( jsonObject.getString("miembro_hogar_fecha_nac_otro"));
                // Unlike the neighbouring household keys, the sex of the two other members is read
                // from sexo_otro_fam_hogar and sexo_otro2_fam_hogar, without the miembro_hogar_
                // prefix.
                this.profile.setSexoOtroFamHogar(jsonObject.getString("sexo_otro_fam_hogar"));
                this.profile.setNombreOtro2(jsonObject.getString("miembro_hogar_nombreotro2"));
                this.profile.setFechaNacOtro2(jsonObject.getString("miembro_hogar_fecha_nac_otro2"));
                this.profile.setSexoOtro2FamHogar(jsonObject.getString("sexo_otro2_fam_hogar"));
                this.profile.setTotalIngresadoCashback((float)jsonObject.getDouble("totalIngresadoCashback"));
                this.profile.setAcumuladoCashback((float)jsonObject.getDouble("acumuladoCashback"));
                this.profile.setPendienteIngresoCashback((float)jsonObject.getDouble("pendienteIngresoCashback"));
                this.profile.setRegistrationPercentage((float)jsonObject.getDouble("registrationPercentage"));
                this.profile.setBrandWeekId(jsonObject.getString("brandWeekId"));
                this.profile.setTransactionAllowed(jsonObject.getBoolean("transactionAllowed"));
                // The key ends in capital ID while the setter ends in Id; saveProfile writes the
                // same externalConsumerID key.
                this.profile.setExternalConsumerId(jsonObject.getString("externalConsumerID"));
                this.profile.setConsumerClassification(jsonObject.getString("consumerClassification"));
                this.profile.setPublicidadGdpr(jsonObject.getString("publicidad_GDPR"));
                this.profile.setIdiomaComunicaciones(jsonObject.getString("idioma_comunicaciones"));
                // The key is spelled jsonSringSegments here and in saveProfile, so both places
                // must change together.
                this.profile.setJsonSegments(jsonObject.getString("jsonSringSegments"));
            } catch(Exception ex) {
                //Correccion en caso de error
                this.profile = new Profile();
                // These fallback defaults are not written back, so the stored string stays as it
                // was and the next start parses it again.
                fillDefaults(this.profile);
            }
        }


        return this.profile;
    }

    /**
     * Overwrites every field that loadProfile reads with a neutral value: empty strings, zero
     * amounts, id "1", transactions not allowed and an empty segment list.
     */
    private void fillDefaults(Profile profile) {
        // A null argument only creates a local object that is then discarded, so the caller's
        // reference is unchanged.
        if (profile == null) {
            profile = new Profile();
        }
        profile.setId("1");
        profile.setName("");
        profile.setPointsAvailable(0.0F);
        profile.setPointsAvailableString("0");
        profile.setPointsExpiredString("0");
        profile.setSubname1("");
        profile.setSubname2("");
        profile.setTotalAhorro(0);
        profile.setTotalAhorroString("0");
        profile.setEmail("");
        profile.setSexo("");
        profile.setDni("");
        profile.setFechaNacimiento("");
        profile.setDireccion("");
        profile.setNumVia("");
        profile.setPiso("");
        profile.setPuerta("");
        profile.setCodigoPostal("");
        profile.setPoblacion("");
        profile.setProvincia("");
        profile.setTelefono("");
        profile.setPais("");
        profile.setNombreHijo1("");
        profile.setFechaNacHijo1("");
        profile.setSexoHijo1("");
        profile.setNombreHijo2("");
        profile.setFechaNacHijo2("");
        profile.setSexoHijo2("");
        profile.setNombreHijo3("");
        profile.setFechaNacHijo3("");
        profile.setSexoHijo3("");
        profile.setNombreHijo4("");
        profile.setFechaNacHijo4("");
        profile.setSexoHijo4("");
        profile.setNombreHijo5("");
        profile.setFechaNacHijo5("");
        profile.setSexoHijo5("");
        profile.setNombreHijo6("");
        profile.setFechaNacHijo6("");
        profile.setSexoHijo6("");
        profile.setNombreHijo7("");
        profile.setFechaNacHijo7("");
        profile.setSexoHijo7("");
        profile.setNombreHijo8("");
        profile.setFechaNacHijo8("");
        profile.setSexoHijo8("");
        profile.setNombreHermano1("");
        profile.setFechaNacHermano1("");
        profile.setSexoHermano1("");
        profile.setNombreHermano2("");
        profile.setFechaNacHermano2("");
        profile.setSexoHermano2("");
        profile.setNombreHermano3("");
        profile.setFechaNacHermano3("");
        profile.setSexoHermano3("");
        profile.setNombreHermano4("");
        profile.setFechaNacHermano4("");
        profile.setSexoHermano4("");
        profile.setNombreHermano5("");
        profile.setFechaNacHermano5("");
        profile.setSexoHermano5("");
        profile.setNombreHermano6("");
        profile.setFechaNacHermano6("");
        profile.setSexoHermano6("");
        profile.setNombreHermano7("");
        profile.setFechaNacHermano7("");
        profile.setSexoHermano7("");
        profile.setNombreHermano8("");
        profile.setFechaNacHermano8("");
        profile.setSexoHermano8("");
        profile.setNombreMadre("");
        profile.setFechaNacMadre("");
        profile.setNombrePadre("");
        profile.setFechaNacPadre("");
        profile.setNombrePareja("");
        profile.setFechaNacPareja("");
        profile.setSexoPareja("");
        profile.setNombreOtro("");
        profile.setFechaNacOtro("");
        profile.setSexoOtroFamHogar("");
        profile.setNombreOtro2("");
        profile.setFechaNacOtro2("");
        profile.setSexoOtro2FamHogar("");
        profile.setTotalIngresadoCashback(0);
        profile.setAcumuladoCashback(0);
        profile.setPendienteIngresoCashback(0);
        profile.setRegistrationPercentage(0);
        profile.setBrandWeekId("");
        profile.setTransactionAllowed(false);
        profile.setExternalConsumerId("");
        profile.setConsumerClassification("");
        // privacyOptIn and marketingOptIn are set only here; saveProfile writes no key for them,
        // so their values live in memory and never reach storage.
        profile.setPrivacyOptIn("No");
        profile.setPublicidadGdpr("No");
        profile.setMarketingOptIn("Si");
        // The comparison is exact and case-sensitive: "pt" gives "pt", while any other language,
        // such as "en" or "PT", gives "es".
        if (References.getInstance().getLanguage().equals("pt"))
            profile.setIdiomaComunicaciones("pt");
        else
            profile.setIdiomaComunicaciones("es");
        // Segments default to the text of an empty JSON array.
        profile.setJsonSegments("[]");
    }

    /**
     * Defaults are filled before saving so that the stored JSON holds them. With a null argument
     * fillDefaults works on a discarded object and saveProfile does nothing, so neither the
     * current profile nor storage changes.
     */
    public void resetProfile(Profile profile) {
        this.fillDefaults(profile);
        this.saveProfile(profile);
    }

    /**
     * Returns the shared object itself, so edits made to it are visible to every caller but reach
     * storage only through saveProfile.
     */
    public Profile getProfile() {
        return profile;
    }

    /**
     * Replaces the current profile before serializing. If building the JSON throws, the in-memory
     * copy is already updated while storage keeps the previous string, and the exception is only
     * printed. A null argument leaves both untouched.
     */
    public void saveProfile(Profile profile) {
        if (profile != null) {
            this.profile = profile;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            if(profile != null) {
                // JSONObject.put drops a key whose value is null, and loadProfile's getString then
                // throws on that key. A profile with any null String field therefore reloads as
                // defaults on the next start.
                jsonObject.put("id", profile.getId());
                jsonObject.put("name", profile.getName());
                // put rejects NaN and infinite numbers with a JSONException, which aborts the
                // whole write before put2 is reached.
                jsonObject.put("pointsAvailable", profile.getPointsAvailable());
                jsonObject.put("pointsAvailableString", profile.getPointsAvailableString());
                jsonObject.put("pointsExpiredString", profile.getPointsExpiredString());
                jsonObject.put("subname1", profile.getSubname1());
                jsonObject.put("subname2", profile.getSubname2());
                jsonObject.put("totalAhorro", profile.getTotalAhorro());
                jsonObject.put("totalAhorroString", profile.getTotalAhorroString());
                jsonObject.put("email", profile.getEmail());
                jsonObject.put("sexo", profile.getSexo());
                jsonObject.put("dni", profile.getDni());
                jsonObject.put("fechaNacimiento", profile.getFechaNacimiento());
                jsonObject.put("direccion", profile.getDireccion());
                jsonObject.put("numVia", profile.getNumVia());
                jsonObject.put("piso", profile.getPiso());
                jsonObject.put("puerta", profile.getPuerta());
                jsonObject.put("codigoPostal", profile.getCodigoPostal());
                jsonObject.put("poblacion", profile.getPoblacion());
                jsonObject.put("provincia", profile.getProvincia());
                jsonObject.put("telefono", profile.getTelefono());
                jsonObject.put("pais", profile.getPais());
                jsonObject.put("miembro_hogar_nombrehijo1", profile.getNombreHijo1());
                jsonObject.put("miembro_hogar_fecha_nac_hijo_1", profile.getFechaNacHijo1());
                jsonObject.put("miembro_hogar_sexohijo1", profile.getSexoHijo1());
                jsonObject.put("miembro_hogar_nombrehijo2", profile.getNombreHijo2());
                jsonObject.put("miembro_hogar_fecha_nac_hijo_2", profile.getFechaNacHijo2());
                jsonObject.put("miembro_hogar_sexohijo2", profile.getSexoHijo2());
                jsonObject.put("miembro_hogar_nombrehijo3", profile.getNombreHijo3());
                jsonObject.put("miembro_hogar_fecha_nac_hijo_3", profile.getFechaNacHijo3());
                jsonObject.put("miembro_hogar_sexohijo3", profile.getSexoHijo3());
                jsonObject.put("miembro_hogar_nombrehijo4", profile.getNombreHijo4());
                jsonObject.put("miembro_hogar_fecha_nac_hijo_4", profile.getFechaNacHijo4());
                jsonObject.put("miembro_hogar_sexohijo4", profile.getSexoHijo4());
                jsonObject.put("miembro_hogar_nombrehijo5", profile.getNombreHijo5());
                jsonObject.put("miembro_hogar_fecha_nac_hijo_5", profile.getFechaNacHijo5());
                jsonObject.put("miembro_hogar_sexohijo5", profile.getSexoHijo5());
                jsonObject.put("miembro_hogar_nombrehijo6", profile.getNombreHijo6());
                jsonObject.put("miembro_hogar_fecha_nac_hijo_6", profile.getFechaNacHijo6());
                jsonObject.put("miembro_hogar_sexohijo6", profile.getSexoHijo6());
                jsonObject.put("miembro_hogar_nombrehijo7", profile.getNombreHijo7());
                jsonObject.put("miembro_hogar_fecha_nac_hijo_7", profile.getFechaNacHijo7());
                jsonObject.put("miembro_hogar_sexohijo7", profile.getSexoHijo7());
                jsonObject.put("miembro_hogar_nombrehijo8", profile.getNombreHijo8());
                jsonObject.put("miembro_hogar_fecha_nac_hijo_8", profile.getFechaNacHijo8());
                jsonObject.put("miembro_hogar_sexohijo8", profile.getSexoHijo8());
                jsonObject.put("miembro_hogar_nombrehermano1", profile.getNombreHermano1());
                jsonObject.put("miembro_hogar_fecha_nac_hermano_1", profile.getFechaNacHermano1());
                jsonObject.put("miembro_hogar_sexohermano1", profile.getSexoHermano1());
                jsonObject.put("miembro_hogar_nombrehermano2", profile.getNombreHermano2());
                jsonObject.put("miembro_hogar_fecha_nac_hermano_2", profile.getFechaNacHermano2());
                jsonObject.put("miembro_hogar_sexohermano2", profile.getSexoHermano2());
                jsonObject.put("miembro_hogar_nombrehermano3", profile.getNombreHermano3());
                jsonObject.put("miembro_hogar_fecha_nac_hermano_3", profile.getFechaNacHermano3());
                jsonObject.put("miembro_hogar_sexohermano3", profile.getSexoHermano3());
                jsonObject.put("miembro_hogar_nombrehermano4", profile.getNombreHermano4());
                jsonObject.put("miembro_hogar_fecha_nac_hermano_4", profile.getFechaNacHermano4());
                jsonObject.put("miembro_hogar_sexohermano4", profile.getSexoHermano4());
                jsonObject.put("miembro_hogar_nombrehermano5", profile.getNombreHermano5());
                jsonObject.put("miembro_hogar_fecha_nac_hermano_5", profile.getFechaNacHermano5());
                jsonObject.put("miembro_hogar_sexohermano5", profile.getSexoHermano5());
                jsonObject.put("miembro_hogar_nombrehermano6", profile.getNombreHermano6());
                jsonObject.put("miembro_hogar_fecha_nac_hermano_6", profile.getFechaNacHermano6());
                jsonObject.put("miembro_hogar_sexohermano6", profile.getSexoHermano6());
                jsonObject.put("miembro_hogar_nombrehermano7", profile.getNombreHermano7());
                jsonObject.put("miembro_hogar_fecha_nac_hermano_7", profile.getFechaNacHermano7());
                jsonObject.put("miembro_hogar_sexohermano7", profile.getSexoHermano7());
                jsonObject.put("miembro_hogar_nombrehermano8", profile.getNombreHermano8());
                jsonObject.put("miembro_hogar_fecha_nac_hermano_8", profile.getFechaNacHermano8());
                jsonObject.put("miembro_hogar_sexohermano8", profile.getSexoHermano8());
                jsonObject.put("miembro_hogar_nombremadre", profile.getNombreMadre());
                jsonObject.put("miembro_hogar_fecha_nac_madre", profile.getFechaNacMadre());
                jsonObject.put("miembro_hogar_nombrepadre", profile.getNombrePadre());
                jsonObject.put("miembro_hogar_fecha_nac_padre", profile.getFechaNacPadre());
                jsonObject.put("miembro_hogar_nombrepareja", profile.getNombrePareja());
                jsonObject.put("miembro_hogar_fecha_nac_pareja", profile.getFechaNacPareja());
                jsonObject.put("miembro_hogar_sexopareja", profile.getSexoPareja());
                jsonObject.put("miembro_hogar_nombreotro", profile.getNombreOtro());
                jsonObject.put("miembro_hogar_fecha_nac_otro", profile.getFechaNacOtro());
                jsonObject.put("sexo_otro_fam_hogar", profile.getSexoOtroFamHogar());
                jsonObject.put("miembro_hogar_nombreotro2", profile.getNombreOtro2());
                jsonObject.put("miembro_hogar_fecha_nac_otro2", profile.getFechaNacOtro2());
                jsonObject.put("sexo_otro2_fam_hogar", profile.getSexoOtro2FamHogar());
                jsonObject.put("totalIngresadoCashback", profile.getTotalIngresadoCashback());
                jsonObject.put("acumuladoCashback", profile.getAcumuladoCashback());
                jsonObject.put("pendienteIngresoCashback", profile.getPendienteIngresoCashback());
                jsonObject.put("registrationPercentage", profile.getRegistrationPercentage());
                jsonObject.put("brandWeekId", profile.getBrandWeekId());
                jsonObject.put("transactionAllowed", profile.getTransactionAllowed());
                jsonObject.put("externalConsumerID", profile.getExternalConsumerId());
                jsonObject.put("consumerClassification", profile.getConsumerClassification());
                jsonObject.put("publicidad_GDPR", profile.getPublicidadGdpr());
                jsonObject.put("idioma_comunicaciones", profile.getIdiomaComunicaciones());
                jsonObject.put("jsonSringSegments", profile.getJsonSegments());
                //Almacenamiento seguro
                String jsonString = jsonObject.toString();
                // The whole profile is written as one string under storageKey, the same key
                // loadProfile reads at start.
                SecureStorageUtil.put2(storageKey, jsonString);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
