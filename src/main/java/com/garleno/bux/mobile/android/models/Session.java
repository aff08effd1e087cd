package com.garleno.bux.mobile.android.models;

import io.realm.RealmObject;
import io.realm.SessionRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model for a login session, keyed by sessionId. The applyX and fetchX methods only delegate
 * to the interface methods below, whose names are those of the Realm proxy's columns.
 */
public class Session extends RealmObject implements SessionRealmProxyInterface {

    @PrimaryKey
    private String sessionId;
    private String password;
    private String noMostrarInfoSubastas;
    /**
     * keepConnected and useFingerprint are boxed Boolean and stay null until set, so
     * fetchKeepConnected and fetchUseFingerprint can return null. Unboxing that result into a boolean throws
     * NullPointerException.
     */
    private Boolean keepConnected;
    private String accessToken;
    /**
     * mostrarTutorialReembolso is a primitive, so it reads false until set and can never hold null.
     */
    private boolean mostrarTutorialReembolso;
    private String language;
    private String token;
    private Boolean useFingerprint;
    /**
     * subastasPopUpMedallas reads 0 when it has never been set.
     */
    private int subastasPopUpMedallas;

    public Session() {}

    @Override
    public void realmSet$password(String password) {
        this.password = password;
    }

    @Override
    public void realmSet$language(String language) {
        this.language = language;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String realmGet$password() {
        return password;
    }

    @Override
    public void realmSet$token(String token) {
        this.token = token;
    }

    public void assignSessionId(String sessionId) {
        setSessionId(sessionId);
    }

    @Override
    public Boolean realmGet$useFingerprint() {
        return useFingerprint;
    }

    public void applyAccessToken(String accessToken) {
        realmSet$literalCID(accessToken);
    }

    public void applyPassword(String password) {
        realmSet$password(password);
    }

    public void applyLanguage(String language) {
        realmSet$language(language);
    }

    @Override
    public String realmGet$literalCID() {
        return accessToken;
    }

    public void applyNoMostrarInfoSubastas(String noMostrarInfoSubastas) {
        realmSet$noMostrarInfoSubastas(noMostrarInfoSubastas);
    }

    public void applyToken(String token) {
        realmSet$token(token);
    }

    @Override
    public Boolean realmGet$keepConnected() {
        return keepConnected;
    }

    @Override
    public void realmSet$noMostrarInfoSubastas(String noMostrarInfoSubastas) {
        this.noMostrarInfoSubastas = noMostrarInfoSubastas;
    }

    @Override
    public boolean realmGet$mostrarTutorialReembolso() {
        return mostrarTutorialReembolso;
    }

    public String fetchSessionId() {
        return realmGet$id();
    }

    public Boolean fetchKeepConnected() {
        return realmGet$keepConnected();
    }

    public String fetchAccessToken() {
        return realmGet$literalCID();
    }

    public String fetchPassword() {
        return realmGet$password();
    }

    /**
     * realmSet$useFingerprint(Boolean) writes useFingerprint and realmSet$keepConnected(Boolean) writes keepConnected. A primitive boolean passed to
     * either is autoboxed.
     */
    @Override
    public void realmSet$useFingerprint(Boolean useFingerprint) {
        this.useFingerprint = useFingerprint;
    }

    @Override
    public String realmGet$token() {
        return token;
    }

    public String fetchLanguage() {
        return realmGet$language();
    }

    public String fetchNoMostrarInfoSubastas() {
        return realmGet$noMostrarInfoSubastas();
    }

    @Override
    public void realmSet$keepConnected(Boolean keepConnected) {
        this.keepConnected = keepConnected;
    }

    public int fetchSubastasPopUpMedallas() {
        return realmGet$subastasPopUpMedallas();
    }

    public void applyKeepConnected(Boolean keepConnected) {
        realmSet$keepConnected(keepConnected);
    }

    /**
     * realmSet$mostrarTutorialReembolso takes a primitive boolean, so applyMostrarTutorialReembolso
     * cannot store null, unlike applyKeepConnected and applyUseFingerprint.
     */
    @Override
    public void realmSet$mostrarTutorialReembolso(boolean mostrarTutorialReembolso) {
        this.mostrarTutorialReembolso = mostrarTutorialReembolso;
    }

    public String fetchToken() {
        return realmGet$token();
    }

    public void applyUseFingerprint(Boolean useFingerprint) {
        realmSet$useFingerprint(useFingerprint);
    }

    public Boolean fetchUseFingerprint() {
        return realmGet$useFingerprint();
    }

    @Override
    public String realmGet$id() {
        return sessionId;
    }

    public boolean fetchMostrarTutorialReembolso() {
        return realmGet$mostrarTutorialReembolso();
    }

    public void applyMostrarTutorialReembolso(boolean mostrarTutorialReembolso) {
        realmSet$mostrarTutorialReembolso(mostrarTutorialReembolso);
    }

    @Override
    public void realmSet$subastasPopUpMedallas(int subastasPopUpMedallas) {
        this.subastasPopUpMedallas = subastasPopUpMedallas;
    }

    @Override
    public String realmGet$noMostrarInfoSubastas() {
        return noMostrarInfoSubastas;
    }

    @Override
    public int realmGet$subastasPopUpMedallas() {
        return subastasPopUpMedallas;
    }

    @Override
    public String realmGet$language() {
        return language;
    }

    public void applySubastasPopUpMedallas(int subastasPopUpMedallas) {
        realmSet$subastasPopUpMedallas(subastasPopUpMedallas);
    }

    @Override
    public void realmSet$literalCID(String accessToken) {
        this.accessToken = accessToken;
    }

}
