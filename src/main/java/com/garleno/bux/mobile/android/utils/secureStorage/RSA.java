/*
 * Wraps an RSA key pair stored in the Android key store under a caller-chosen alias: keyExists
 * checks for it, createKeyPair generates it inside the store, encrypt uses the public key from the
 * entry's certificate and decrypt uses the private key. Each call opens and loads the store
 * afresh, so no state is kept between calls, and decrypt works only while the alias's entry still
 * exists.
 */
package com.garleno.bux.mobile.android.utils.secureStorage;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

/**
 * RSA key pair kept in the device key store under an alias; it wraps the AES key of the secure
 * storage.
 */
public class RSA {
    private static final String KEY_STORE = "AndroidKeyStore";

    private static KeyStore.PrivateKeyEntry getEntry(String alias) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        keyStore.load(null);
        // A missing alias yields null here, so encrypt and decrypt then fail with a
        // NullPointerException rather than a key store error.
        return (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);
    }

    public static boolean keyExists(String alias){
        try{
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
            keyStore.load(null);
            return keyStore.containsAlias(alias);
        }catch(Exception e){
            return false;
        }
    }

    public static void createKeyPair(Context context, String alias) throws Exception {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 30);

        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                .setAlias(alias)
                .setSubject(new X500Principal("CN=" + alias))
                .setSerialNumber(BigInteger.ONE)
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .build();

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", KEY_STORE);
        generator.initialize(spec);
        generator.generateKeyPair();
    }

    public static byte[] encrypt(byte[] plaintext, String alias) throws Exception {
        // PKCS#1 v1.5 padding caps the plaintext at the key length in bytes minus 11, for example
        // 245 bytes with a 2048-bit key.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, getEntry(alias).getCertificate().getPublicKey());
        return cipher.doFinal(plaintext);
    }

    public static byte[] decrypt(byte[] ciphertext, String alias) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, getEntry(alias).getPrivateKey());
        return cipher.doFinal(ciphertext);
    }
}
