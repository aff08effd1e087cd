package com.garleno.bux.mobile.android.models;

import io.realm.RealmObject;
import io.realm.SessionRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model for a login session, keyed by sessionId. The applyX and fetchX methods only delegate
 * to the short-named interface methods below.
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
    public void B(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    @Override
    public void Cb(String email) {
        this.email = email;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String I() {
        return refreshToken;
    }

    @Override
    public void Ia(String deviceId) {
        this.deviceId = deviceId;
    }

    public void assignSessionId(String sessionId) {
        setSessionId(sessionId);
    }

    @Override
    public Boolean J() {
        return premium;
    }

    public void applyAccessToken(String accessToken) {
        zb(accessToken);
    }

    public void applyRefreshToken(String refreshToken) {
        B(refreshToken);
    }

    public void applyEmail(String email) {
        Cb(email);
    }

    @Override
    public String M() {
        return accessToken;
    }

    public void applyUserId(String userId) {
        Sa(userId);
    }

    public void applyDeviceId(String deviceId) {
        Ia(deviceId);
    }

    @Override
    public Boolean Pa() {
        return loggedIn;
    }

    @Override
    public void Sa(String userId) {
        this.userId = userId;
    }

    @Override
    public boolean Uc() {
        return remember;
    }

    public String fetchSessionId() {
        return f();
    }

    public Boolean fetchLoggedIn() {
        return Pa();
    }

    public String fetchAccessToken() {
        return M();
    }

    public String fetchRefreshToken() {
        return I();
    }

    /**
     * a(Boolean) writes premium and c(Boolean) writes loggedIn. A primitive boolean passed to
     * either is autoboxed.
     */
    @Override
    public void a(Boolean premium) {
        this.premium = premium;
    }

    @Override
    public String aa() {
        return deviceId;
    }

    public String fetchEmail() {
        return rc();
    }

    public String fetchUserId() {
        return nc();
    }

    @Override
    public void c(Boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public int fetchExpiresIn() {
        return ra();
    }

    public void applyLoggedIn(Boolean loggedIn) {
        c(loggedIn);
    }

    /**
     * d takes a primitive boolean, so applyRemember cannot store null, unlike applyLoggedIn and
     * applyPremium.
     */
    @Override
    public void d(boolean remember) {
        this.remember = remember;
    }

    public String fetchDeviceId() {
        return aa();
    }

    public void applyPremium(Boolean premium) {
        a(premium);
    }

    public Boolean fetchPremium() {
        return J();
    }

    @Override
    public String f() {
        return sessionId;
    }

    public boolean fetchRemember() {
        return Uc();
    }

    public void applyRemember(boolean remember) {
        d(remember);
    }

    @Override
    public void n(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    @Override
    public String nc() {
        return userId;
    }

    @Override
    public int ra() {
        return expiresIn;
    }

    @Override
    public String rc() {
        return email;
    }

    public void applyExpiresIn(int expiresIn) {
        n(expiresIn);
    }

    @Override
    public void zb(String accessToken) {
        this.accessToken = accessToken;
    }

}
