package io.realm;

public interface SessionRealmProxyInterface {
    public void setBearer(String value);
    public void setCookie(String value);
    public String getIdentity();
    public void setIdentityAlias(String value);
    /**
     * Remembered, paused and active use boxed Boolean and may be null; unboxing null into boolean
     * throws NullPointerException, unlike uploaded.
     */
    public Boolean getRemembered();
    public String getMode();
    public Boolean getPaused();
    public void setSalt(String value);
    public boolean isUploaded();
    public void setRemembered(Boolean value);
    public String getAccessToken();
    public void setActive(Boolean value);
    public void setUploaded(boolean value);
    public String getFingerprint();
    public void setRetries(int value);
    public String getNonce();
    public int getRetryCount();
    public String getRefreshToken();
    public void setZone(String value);
}
