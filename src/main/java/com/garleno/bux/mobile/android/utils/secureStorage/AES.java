/*
 * Encrypts and decrypts strings with AES in CCM mode through one shared Cipher. encrypt makes a
 * fresh random 256-bit key for each call and lets the cipher choose the IV. It returns that key
 * next to a JSON package holding the base64 IV, associated data and ciphertext. decrypt takes
 * those parts back and rebuilds the plaintext. Both methods lock on the shared cipher, since a
 * Cipher keeps its state from init to doFinal.
 */
package com.garleno.bux.mobile.android.utils.secureStorage;

import android.os.Build;
import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class AES {
    /**
     * createCipher returns null when no provider supports this transformation, and every method
     * that then locks on it throws.
     */
    private static final Cipher cipher = createCipher();

    private static Cipher createCipher(){
        try{
            return Cipher.getInstance("AES/CCM/NoPadding");
        }catch(Exception e){
            return null;
        }
    }

    public static String decrypt(byte[] ciphertext, final byte[] keyBits, final byte[] iv, final byte[] adata)
            throws java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException {
        final SecretKeySpec scKeySpec = new SecretKeySpec(keyBits, "AES");
        synchronized(cipher){
            initCipher(Cipher.DECRYPT_MODE, scKeySpec, iv, adata);

            byte[] decryptedText = cipher.doFinal(ciphertext);

            // The bytes become text in the platform default charset, which matches the plain
            // getBytes() that SecureStorageUtil uses before encrypting.
            return new String(decryptedText);
        }
    }

    private static SecretKeySpec generateKey() throws NoSuchAlgorithmException {
        KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        keyGen.init(256, new SecureRandom());
        SecretKey secretKey = keyGen.generateKey();
        return new SecretKeySpec(secretKey.getEncoded(), "AES");
    }

    public static JSONObject encrypt(final byte[] plaintext, final byte[] adata) throws java.security.InvalidAlgorithmParameterException,
            java.security.InvalidKeyException, java.security.NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, JSONException {
        SecretKeySpec scKeySpec;
        byte[] keyBits;
        byte[] iv;
        byte[] cipherText;
        synchronized(cipher){
            scKeySpec = generateKey();
            keyBits = scKeySpec.getEncoded();
            // A null IV makes initCipher call init without parameters, so the provider makes the
            // IV, which the next line reads back for storage.
            initCipher(Cipher.ENCRYPT_MODE, scKeySpec, null, adata);

            iv = cipher.getIV();

            cipherText = cipher.doFinal(plaintext);
        }


        JSONObject message = new JSONObject();

        message.put("iv", Base64.encodeToString(iv, Base64.DEFAULT));
        // These fields record the package layout; "ks" is the 256-bit key size used by
        // generateKey.
        message.put("v", Integer.toString(1));
        message.put("ks", Integer.toString(256));
        message.put("cipher", "AES");
        message.put("mode", "CCM");
        message.put("adata", Base64.encodeToString(adata, Base64.DEFAULT));
        message.put("ct", Base64.encodeToString(cipherText, Base64.DEFAULT));

        JSONObject result = new JSONObject();

        // The raw AES key is returned here, and the "value" package cannot be decrypted without
        // it.
        result.put("key", Base64.encodeToString(keyBits, Base64.DEFAULT));
        result.put("value", message);
        result.put("native", true);

        return result;
    }

    private static void initCipher(int encryptMode, Key key, byte[] iv, byte[] adata)
            throws InvalidAlgorithmParameterException, InvalidKeyException {
        if(iv != null){
            cipher.init(encryptMode, key, new IvParameterSpec(iv));
        }else{
            cipher.init(encryptMode, key);
        }

        // Associated data is added only above KitKat; decrypt must get the same adata, or doFinal
        // fails with a tag mismatch.
        if(Build.VERSION.SDK_INT> Build.VERSION_CODES.KITKAT){
            cipher.updateAAD(adata);
        }
    }
}
