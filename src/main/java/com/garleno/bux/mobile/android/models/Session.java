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
    private String refreshToken;
    private String userId;
    /**
     * loggedIn and premium are boxed Boolean and stay null until set, so fetchLoggedIn and
     * fetchPremium can return null. Unboxing that result into a boolean throws
     * NullPointerException.
     */
    private Boolean loggedIn;
    private String accessToken;
    /**
     * remember is a primitive, so it reads false until set and can never hold null.
     */
    private boolean remember;
    private String email;
    private String deviceId;
    private Boolean premium;
    /**
     * expiresIn reads 0 when it has never been set.
     */
    private int expiresIn;

    public Session() {}

    @Override
    public void setSalt(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    @Override
    public void setZone(String email) {
        this.email = email;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String getNonce() {
        return refreshToken;
    }

    @Override
    public void setIdentityAlias(String deviceId) {
        this.deviceId = deviceId;
    }

    public void assignSessionId(String sessionId) {
        setSessionId(sessionId);
    }

    @Override
    public Boolean getRemembered() {
        return premium;
    }

    public void applyAccessToken(String accessToken) {
        setBearer(accessToken);
    }

    public void applyRefreshToken(String refreshToken) {
        setSalt(refreshToken);
    }

    public void applyEmail(String email) {
        setZone(email);
    }

    @Override
    public String getIdentity() {
        return accessToken;
    }

    public void applyUserId(String userId) {
        setCookie(userId);
    }

    public void applyDeviceId(String deviceId) {
        setIdentityAlias(deviceId);
    }

    @Override
    public Boolean getPaused() {
        return loggedIn;
    }

    @Override
    public void setCookie(String userId) {
        this.userId = userId;
    }

    @Override
    public boolean isUploaded() {
        return remember;
    }

    public String fetchSessionId() {
        return getFingerprint();
    }

    public Boolean fetchLoggedIn() {
        return getPaused();
    }

    public String fetchAccessToken() {
        return getIdentity();
    }

    public String fetchRefreshToken() {
        return getNonce();
    }

    /**
     * setRemembered(Boolean) writes premium and setActive(Boolean) writes loggedIn. A primitive boolean passed to
     * either is autoboxed.
     */
    @Override
    public void setRemembered(Boolean premium) {
        this.premium = premium;
    }

    @Override
    public String getAccessToken() {
        return deviceId;
    }

    public String fetchEmail() {
        return getMode();
    }

    public String fetchUserId() {
        return getRefreshToken();
    }

    @Override
    public void setActive(Boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public int fetchExpiresIn() {
        return getRetryCount();
    }

    public void applyLoggedIn(Boolean loggedIn) {
        setActive(loggedIn);
    }

    /**
     * setUploaded takes a primitive boolean, so applyRemember cannot store null, unlike applyLoggedIn and
     * applyPremium.
     */
    @Override
    public void setUploaded(boolean remember) {
        this.remember = remember;
    }

    public String fetchDeviceId() {
        return getAccessToken();
    }

    public void applyPremium(Boolean premium) {
        setRemembered(premium);
    }

    public Boolean fetchPremium() {
        return getRemembered();
    }

    @Override
    public String getFingerprint() {
        return sessionId;
    }

    public boolean fetchRemember() {
        return isUploaded();
    }

    public void applyRemember(boolean remember) {
        setUploaded(remember);
    }

    @Override
    public void setRetries(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    @Override
    public String getRefreshToken() {
        return userId;
    }

    @Override
    public int getRetryCount() {
        return expiresIn;
    }

    @Override
    public String getMode() {
        return email;
    }

    public void applyExpiresIn(int expiresIn) {
        setRetries(expiresIn);
    }

    @Override
    public void setBearer(String accessToken) {
        this.accessToken = accessToken;
    }

}
