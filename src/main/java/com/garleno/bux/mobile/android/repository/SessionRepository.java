/*
 * Keeps one in-memory Session and mirrors it as JSON in SecureStorageUtil under "BuxSession". The
 * instance is built when the class loads, and its constructor runs loadSession. With no stored
 * entry, loadSession clears all Session records from the default Realm and saves a default
 * session; otherwise it parses the stored fields. saveSession replaces the current session and
 * rewrites the stored JSON, and getSession returns the current one.
 */
package com.garleno.bux.mobile.android.repository;

import com.garleno.bux.mobile.android.models.Session;
import com.garleno.bux.mobile.android.utils.secureStorage.SecureStorageUtil;
import com.garleno.bux.mobile.android.utils.system.References;

import io.realm.Realm;

import org.json.JSONObject;

public class SessionRepository {

    private static SessionRepository instance = new SessionRepository();

    //variables de login.
    private Session session;
    /**
     * Storage key shared by loadSession and saveSession; renaming it leaves any earlier stored
     * session unread.
     */
    private String storageKey = "BuxSession";

    private SessionRepository() {
        // loadSession already sets this.session on every path, so this assignment stores the same
        // object again.
        this.session = loadSession();
    }

    public static SessionRepository getInstance() {
        return instance;
    }

    private Session loadSession() {
        //Recupero del almacenamiento seguro
        String jsonString = SecureStorageUtil.get2(this.storageKey);
        // Starts at "1" for the default session and is overwritten only by the stored "id".
        String sessionId = "1";
        //No existe registro de sesión en el almacenamiento seguro
        if (jsonString == null) {
            // Only when nothing is stored are all Session objects in the default Realm deleted; a
            // failed delete cancels the transaction and loading continues.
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
            // The default session is saved at once, so the next start finds an entry and parses
            // it. applyToken is not called here, so the stored token is whatever a new Session's
            // fetchToken returns. If that is null, put drops the "token" key and the next load
            // takes the fallback below.
            Session emptySession = new Session();
            emptySession.assignSessionId(sessionId);
            emptySession.applyKeepConnected(false);
            emptySession.applyAccessToken("");
            emptySession.applyPassword("");
            emptySession.applyLanguage(References.getInstance().getLanguage());
            emptySession.applyMostrarTutorialReembolso(true);
            emptySession.applyNoMostrarInfoSubastas("");
            emptySession.applyUseFingerprint(false);
            emptySession.applySubastasPopUpMedallas(0);
            saveSession(emptySession);
        }
        else {
            try {
                // Any missing key or wrong type throws and selects the fallback; for example,
                // "keepConnected" stored as "yes" fails getBoolean.
                JSONObject jsonObject = new JSONObject(jsonString);
                this.session = new Session();
                sessionId = jsonObject.getString("id");
                this.session.assignSessionId(sessionId);
                this.session.applyKeepConnected(jsonObject.getBoolean("keepConnected"));
                // The access token is kept under the key "literalCID", the same key saveSession
                // writes.
                this.session.applyAccessToken(jsonObject.getString("literalCID"));
                this.session.applyPassword(jsonObject.getString("password"));
                this.session.applyLanguage(jsonObject.getString("language"));
                this.session.applyMostrarTutorialReembolso(jsonObject.getBoolean("mostrarTutorialReembolso"));
                this.session.applyNoMostrarInfoSubastas(jsonObject.getString("noMostrarInfoSubastas"));
                this.session.applyUseFingerprint(jsonObject.getBoolean("useFingerprint"));
                this.session.applySubastasPopUpMedallas(jsonObject.getInt("subastasPopUpMedallas"));
                this.session.applyToken(jsonObject.getString("token"));
            } catch(Exception ex) {
                //Correccion en caso de errores de captura o formato
                this.session = new Session();
                //Se reinician los valores
                this.session.assignSessionId("1");
                // These fallback values match the empty-storage defaults plus an empty token. They
                // are not saved, so the stored string is left as it was.
                this.session.applyKeepConnected(false);
                this.session.applyAccessToken("");
                this.session.applyPassword("");
                this.session.applyLanguage(References.getInstance().getLanguage());
                this.session.applyMostrarTutorialReembolso(true);
                this.session.applyNoMostrarInfoSubastas("");
                this.session.applyUseFingerprint(false);
                this.session.applySubastasPopUpMedallas(0);
                this.session.applyToken("");
            }
        }

        return this.session;
    }

    /**
     * Sets the current session before serializing. On a JSON error the exception is only printed
     * and storage keeps its previous value. A null argument changes nothing.
     */
    public void saveSession(Session session) {
        if (session != null) {
            this.session = session;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            if(session != null) {
                jsonObject.put("id", session.fetchSessionId());
                jsonObject.put("keepConnected", session.fetchKeepConnected());
                jsonObject.put("literalCID", session.fetchAccessToken());
                jsonObject.put("password", session.fetchPassword());
                jsonObject.put("language", session.fetchLanguage());
                jsonObject.put("mostrarTutorialReembolso", session.fetchMostrarTutorialReembolso());
                jsonObject.put("noMostrarInfoSubastas", session.fetchNoMostrarInfoSubastas());
                jsonObject.put("useFingerprint", session.fetchUseFingerprint());
                jsonObject.put("subastasPopUpMedallas", session.fetchSubastasPopUpMedallas());
                jsonObject.put("token", session.fetchToken());
                //Almacenamiento seguro
                String jsonString = jsonObject.toString();
                SecureStorageUtil.put2(this.storageKey, jsonString);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Returns the shared object, so edits reach storage only through saveSession.
     */
    public Session getSession() {
        return session;
    }

}
