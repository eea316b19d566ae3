/*
 * Returns SharedPreferences for a given file name, encrypted when possible. A master key under a
 * fixed alias is built with the AES256_GCM scheme, then EncryptedSharedPreferences encrypts key
 * names with AES256_SIV and values with AES256_GCM. If either step throws, plain private
 * preferences of the same name are returned instead. A lazily created singleton holds the Context
 * that every later call uses.
 */
package app.productsearch;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Provides encrypted shared preferences
 */
public class EncryptedPrefs {

    /**
     * Set on the first call and reused, so the Context passed then serves all later calls and
     * later Context arguments are ignored.
     */
    private static EncryptedPrefs instance;
    Context context;

    private EncryptedPrefs(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that two threads making the first call still share one instance.
     */
    private static synchronized EncryptedPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new EncryptedPrefs(context);
        }
        return instance;
    }

    /**
     * This method provides encrypted Shared Preferences, falling back to plain private
     * preferences when they cannot be created
     *
     * @param spName shared preferences name
     * @param context context
     */
    public static SharedPreferences getEncryptedPreferences(String spName, Context context) {
        EncryptedPrefs instance = getInstance(context);
        SharedPreferences encryptedSharedPreferences = null;
        try {
            MasterKey masterKey = new MasterKey.Builder(instance.context,
                    "havellssigningkey")
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build();

            encryptedSharedPreferences = EncryptedSharedPreferences.create(instance.context,
                    spName,
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (GeneralSecurityException | IOException ex) {
            ex.printStackTrace();
        }
        // Still null only when building the key or creating the encrypted file threw above.
        if (encryptedSharedPreferences == null) {
            encryptedSharedPreferences = instance.context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        }
        return encryptedSharedPreferences;
    }
}
