/*
 * Keeps string values encrypted in private SharedPreferences behind a singleton that initializes
 * lazily. The first get2 or put2 call runs initStorage. It opens the preferences file, creates an
 * RSA key pair above KitKat, and starts the credentials unlock screen when the device is secure
 * but has no key. After that, each call picks a scheme. With a secure device and an existing RSA
 * key, values are AES-CCM encrypted with a fresh key that is then RSA-wrapped. Otherwise they are
 * AES-encrypted with a key derived from the Wi-Fi MAC address.
 */
package com.garleno.bux.mobile.android.utils.secureStorage;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Base64;

import com.garleno.bux.mobile.android.utils.system.References;

import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class SecureStorageUtil {
    /**
     * Used as is for the handlers key; prefixed with the package name, it also forms the RSA key
     * alias and the preferences file name.
     */
    private String storageName = "buxSecureStorage";

    /**
     * Maps a storage name to its preferences handler; only the storageName entry is ever added.
     */
    private Hashtable<String, SharedPreferencesHandler> handlers;

    private boolean initialized;

    /**
     * Created eagerly, and all static methods work through this one instance.
     */
    private static SecureStorageUtil instance = new SecureStorageUtil();

    private SecureStorageUtil(){
        initialized = false;
        handlers = new Hashtable<String, SharedPreferencesHandler>();
    }

    public String getStorageName(){
        return storageName;
    }

    public void setInitialized(boolean init){
        this.initialized = init;
    }

    public Hashtable<String, SharedPreferencesHandler> getHandlers(){
        return handlers;
    }

    public boolean isInitialized(){
        return initialized;
    }

    public static String get2(String key){
        if(!instance.isInitialized()){
            initStorage();

            // initStorage has set initialized by now, so the recursive call takes the else branch
            // and recursion goes only one level deep.
            return get2(key);
        }else{
            String qual = qualifyName(instance.getStorageName());

            // The scheme is chosen on every call, and the two stored formats differ. If the lock
            // state or key presence changes between put2 and get2, the value goes down the wrong
            // path and ends in the catch.
            if(isDeviceSecure() && RSA.keyExists(qual)){
                return getWithRsa(key);
            }else{
                try{
                    String encrypted = getHandler(instance.getStorageName()).getString(key);
                    SecretKey pbkdf = deriveKey();
                    // A missing key gives a null string, which makes decoding throw, and the catch
                    // turns that into null.
                    byte[] decrypted = decryptAes(pbkdf.getEncoded(), Base64.decode(encrypted, Base64.DEFAULT));
                    return new String(decrypted);
                }catch(Exception e){
                    e.printStackTrace();
                    return null;
                }
            }
        }

    }

    public static void put2(String key, String value){
        if(!instance.isInitialized()){
            initStorage();

            put2(key, value);
        }else{
            String qual = qualifyName(instance.getStorageName());

            if(isDeviceSecure() && RSA.keyExists(qual)){
                storeWithRsa(key, value);
            }else{
                try{
                    SecretKey pbkdf = deriveKey();
                    // value must not be null; the ciphertext is stored as base64 because
                    // preferences hold strings.
                    byte[] encrypted = encryptAes(pbkdf.getEncoded(), value.getBytes());

                    String base64 = Base64.encodeToString(encrypted, Base64.DEFAULT);

                    getHandler(instance.getStorageName()).setString(key, base64);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    private static byte[] decryptAes(byte[] keyBytes, byte[] ciphertext){
        try{
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            // Plain "AES" leaves mode and padding to the provider default; encryptAes uses the
            // same transformation, so both sides agree.
            Cipher aesCipher = Cipher.getInstance("AES");
            aesCipher.init(Cipher.DECRYPT_MODE, secretKeySpec);

            return aesCipher.doFinal(ciphertext);
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    private static SharedPreferencesHandler getHandler(String storageName){
        return instance.getHandlers().get(storageName);
    }

    private static void storeWithRsa(String key, String value){
        String storageName = instance.getStorageName();

        try{
            // The storage name serves as the associated data, so decryption needs the same name.
            JSONObject encryptPackage = AES.encrypt(value.getBytes(), storageName.getBytes());

            // Only the AES key is RSA-encrypted under the qualified alias; the ciphertext stays
            // inside the AES package.
            byte[] keyEnc = RSA.encrypt(Base64.decode(encryptPackage.getString("key"), Base64.DEFAULT), qualifyName(instance.getStorageName()));

            // The raw key in the package is replaced by its RSA-wrapped form before saving, so the
            // stored JSON holds only the wrapped key.
            encryptPackage.put("key", Base64.encodeToString(keyEnc, Base64.DEFAULT));

            getHandler(instance.getStorageName()).setString(key, encryptPackage.toString());
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private static byte[] encryptAes(byte[] keyBytes, byte[] plaintext){
        try{
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher aesCipher = Cipher.getInstance("AES");
            aesCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);

            return aesCipher.doFinal(plaintext);
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    private static String getWithRsa(String key){
        String message = getHandler(instance.getStorageName()).getString(key);

        if(message != null){
            try{
                JSONObject encryptPackage = new JSONObject(message);
                byte[] keyEnc = Base64.decode(encryptPackage.getString("key"), Base64.DEFAULT);
                JSONObject value = encryptPackage.getJSONObject("value");

                byte[] cipherText = Base64.decode(value.getString("ct"), Base64.DEFAULT);
                byte[] iv = Base64.decode(value.getString("iv"), Base64.DEFAULT);
                byte[] adata = Base64.decode(value.getString("adata"), Base64.DEFAULT);

                // Reverses storeWithRsa: it unwraps the AES key with the RSA key, then decrypts
                // with the stored IV and associated data.
                byte[] decryptedKey = RSA.decrypt(keyEnc, qualifyName(instance.getStorageName()));

                return AES.decrypt(cipherText, decryptedKey, iv, adata);
            }catch(Exception e){
                e.printStackTrace();
                return null;
            }
        }else{
            return null;
        }
    }

    private static String qualifyName(String storageName){
        // Needs the main activity reference to be set; for package a.b this gives
        // "a.b.buxSecureStorage".
        return References.getInstance().getMainActivity().getApplicationContext().getPackageName() + "." + storageName;
    }

    public static void reset(){
        // Makes the next get2 or put2 run initStorage again, which replaces the existing handler
        // entry.
        instance.setInitialized(false);
    }

    private static SecretKey deriveKey(){
        try{
            WifiManager macManager = (WifiManager)References.getInstance().getMainActivity().getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE);
            WifiInfo wInfo = macManager.getConnectionInfo();
            // The MAC address is both password and salt; PBKDF2 with 1000 iterations yields a
            // 256-bit key, and any failure returns null.
            String macAddress = wInfo.getMacAddress();

            int iterationCount = 1000;
            int keyLength = 256;

            char[] passwordChar = macAddress.toCharArray();
            byte[] saltBytes = macAddress.getBytes();

            return SecretKeyFactory
                    .getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(passwordChar, saltBytes, iterationCount, keyLength));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    private static void initStorage(){
        String qual = qualifyName(instance.getStorageName());
        // The preferences file name is the qualified name plus "_SS".
        SharedPreferencesHandler sharedPreferencesHandler = new SharedPreferencesHandler(qual + "_SS", References.getInstance().getMainActivity().getApplicationContext());

        instance.getHandlers().put(instance.getStorageName(), sharedPreferencesHandler);

        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
            ensureRsaKey();
        }

        // Initialization finishes without waiting for the unlock; while no key exists, values use
        // the MAC-derived scheme.
        if(isDeviceSecure() && !RSA.keyExists(qual)){
            requestUnlock();
        }

        instance.setInitialized(true);
    }

    private static void ensureRsaKey(){
        String qual = qualifyName(instance.getStorageName());

        if(!RSA.keyExists(qual)){
            try{
                RSA.createKeyPair(References.getInstance().getMainActivity().getApplicationContext(), qual);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    private static boolean isDeviceSecure(){
        if(android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
            KeyguardManager keyguardManager = (KeyguardManager) References.getInstance().getMainActivity().getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
            try{
                // isDeviceSecure is looked up by reflection; older platforms fall back to isKeyguardSecure
                Method isDeviceSecure = keyguardManager.getClass().getMethod("isDeviceSecure");
                return (boolean)isDeviceSecure.invoke(keyguardManager);
            }catch(Exception e){
                return keyguardManager.isKeyguardSecure();
            }
        }else{
            // KitKat and below always count as not secure, so they always use the MAC-derived
            // scheme.
            return false;
        }
    }

    private static void requestUnlock(){
        Activity activity = References.getInstance().getMainActivity();

        Intent intent = new Intent("com.android.credentials.UNLOCK");

        // Nothing waits for a result from the unlock screen.
        activity.startActivity(intent);
    }
}
