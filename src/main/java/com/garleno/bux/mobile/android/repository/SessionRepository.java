package com.garleno.bux.mobile.android.repository;

import com.garleno.bux.mobile.android.models.Session;
import com.garleno.bux.mobile.android.utils.secureStorage.SecureStorageUtil;
import com.garleno.bux.mobile.android.utils.system.References;

import io.realm.Realm;

import org.json.JSONObject;

/**
 * One Session in memory, mirrored as JSON in secure storage under storageKey.
 */
public class SessionRepository {

    /**
     * Built when the class loads, so secure storage and the default Realm must be usable before
     * the first call.
     */
    private static SessionRepository instance = new SessionRepository();

    //variables de login.
    private Session session;
    private String storageKey = "BuxSession";

    private SessionRepository() {
        this.session = loadSession();
    }

    public static SessionRepository getInstance() {
        return instance;
    }

    /**
     * Returns the stored session, or a logged-out default. When nothing is stored, the defaults
     * are also written back. When the JSON is unreadable, the defaults stay in memory only.
     */
    private Session loadSession() {
        //Recupero del almacenamiento seguro
        String jsonString = SecureStorageUtil.get2(this.storageKey);
        String sessionId = "1";
        //No existe registro de sesión en el almacenamiento seguro
        if (jsonString == null) {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            try {
                realm.where(Session.class)
                        .findAll()
                        .deleteAllFromRealm();
                realm.commitTransaction();
            } catch (Exception ex) {
                ex.printStackTrace();
                realm.cancelTransaction();
            }
            Session emptySession = new Session();
            emptySession.assignSessionId(sessionId);
            emptySession.applyLoggedIn(false);
            emptySession.applyAccessToken("");
            emptySession.applyRefreshToken("");
            // The email field starts as the app language; its stored key is "language".
            emptySession.applyEmail(References.getInstance().getLanguage());
            emptySession.applyRemember(true);
            emptySession.applyUserId("");
            emptySession.applyPremium(false);
            emptySession.applyExpiresIn(0);
            // Persists the defaults and makes them this.session, which is what the method returns.
            saveSession(emptySession);
        }
        else {
            try {
                // Stored key names differ from the field names; for example, the access token
                // lives under "literalCID". saveSession must keep the same pairing, since any
                // missing key resets the whole session here.
                JSONObject jsonObject = new JSONObject(jsonString);
                this.session = new Session();
                sessionId = jsonObject.getString("id");
                this.session.assignSessionId(sessionId);
                this.session.applyLoggedIn(jsonObject.getBoolean("keepConnected"));
                this.session.applyAccessToken(jsonObject.getString("literalCID"));
                this.session.applyRefreshToken(jsonObject.getString("password"));
                this.session.applyEmail(jsonObject.getString("language"));
                this.session.applyRemember(jsonObject.getBoolean("mostrarTutorialReembolso"));
                this.session.applyUserId(jsonObject.getString("noMostrarInfoSubastas"));
                this.session.applyPremium(jsonObject.getBoolean("useFingerprint"));
                this.session.applyExpiresIn(jsonObject.getInt("subastasPopUpMedallas"));
                this.session.applyDeviceId(jsonObject.getString("token"));
            } catch(Exception ex) {
                //Correccion en caso de errores de captura o formato
                this.session = new Session();
                //Se reinician los valores
                this.session.assignSessionId("1");
                this.session.applyLoggedIn(false);
                this.session.applyAccessToken("");
                this.session.applyRefreshToken("");
                this.session.applyEmail(References.getInstance().getLanguage());
                this.session.applyRemember(true);
                this.session.applyUserId("");
                this.session.applyPremium(false);
                this.session.applyExpiresIn(0);
                // This branch also sets the device id, and nothing is saved, so the stored string
                // stays as it was.
                this.session.applyDeviceId("");
            }
        }

        return this.session;
    }

    /**
     * A null session keeps the current one and writes nothing. Failures below are logged and
     * swallowed after this.session has already changed.
     */
    public void saveSession(Session session) {
        if (session != null) {
            this.session = session;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            if(session != null) {
                jsonObject.put("id", session.fetchSessionId());
                jsonObject.put("keepConnected", session.fetchLoggedIn());
                jsonObject.put("literalCID", session.fetchAccessToken());
                jsonObject.put("password", session.fetchRefreshToken());
                jsonObject.put("language", session.fetchEmail());
                jsonObject.put("mostrarTutorialReembolso", session.fetchRemember());
                jsonObject.put("noMostrarInfoSubastas", session.fetchUserId());
                jsonObject.put("useFingerprint", session.fetchPremium());
                jsonObject.put("subastasPopUpMedallas", session.fetchExpiresIn());
                jsonObject.put("token", session.fetchDeviceId());
                //Almacenamiento seguro
                String jsonString = jsonObject.toString();
                SecureStorageUtil.put2(this.storageKey, jsonString);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public Session getSession() {
        return session;
    }

}
