/*
 * Declares the stored fields of a session record as accessor pairs over strings, flags and a
 * counter. Every field has a getter and a setter except id, which has only a getter.
 */
package io.realm;

public interface SessionRealmProxyInterface {
    public void realmSet$literalCID(String value);
    public void realmSet$noMostrarInfoSubastas(String value);
    public String realmGet$literalCID();
    public void realmSet$token(String value);
    /**
     * useFingerprint and keepConnected use boxed Boolean and may be null; unboxing null into
     * boolean throws NullPointerException, unlike mostrarTutorialReembolso.
     */
    public Boolean realmGet$useFingerprint();
    public String realmGet$language();
    public Boolean realmGet$keepConnected();
    public void realmSet$password(String value);
    public boolean realmGet$mostrarTutorialReembolso();
    public void realmSet$useFingerprint(Boolean value);
    public String realmGet$token();
    public void realmSet$keepConnected(Boolean value);
    public void realmSet$mostrarTutorialReembolso(boolean value);
    /**
     * No setter for id is declared, so code holding this interface can read the id but not change
     * it.
     */
    public String realmGet$id();
    public void realmSet$subastasPopUpMedallas(int value);
    public String realmGet$password();
    /**
     * This is a primitive int, so reading it never fails on a null value.
     */
    public int realmGet$subastasPopUpMedallas();
    public String realmGet$noMostrarInfoSubastas();
    public void realmSet$language(String value);
}
