/*
 * Encrypts and decrypts strings with AES-GCM, using a key kept in the Android Keystore under a
 * fixed alias. getSecretKey loads the keystore and returns the stored key, creating it through
 * generateKey on first use; the caller then passes that key to encrypt or decrypt. encrypt returns
 * unwrapped Base64 of a fresh 12-byte IV followed by the ciphertext and its 128-bit tag, and
 * decrypt expects exactly that layout.
 */
package app.productsearch;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public abstract class CryptoUtil {
    /**
     * Returns null if the keystore can't be loaded or read or key creation fails; the exception is
     * only printed. load(null) must run before an AndroidKeyStore can be queried.
     */
    public static final Key getSecretKey() {
        SecretKey k = null;
        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            k = ks.containsAlias("secretKeyAlias") ? (SecretKey) ks.getKey("secretKeyAlias", null) : generateKey("secretKeyAlias");
        }
        catch(KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException | UnrecoverableKeyException e) { e.printStackTrace(); }
        catch(Exception e) { e.printStackTrace(); }
        return k;
    }

    public static String decrypt(String cipherText, Key oSecretKey) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if(oSecretKey == null) {
            Log.i("Crypto.decrypt()", "Key is null, returning same value");
            return cipherText;
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        byte[] cipherTextBytes = Base64.decode(cipherText, Base64.NO_WRAP);
        // The first 12 bytes of the decoded input are the IV, the same length encrypt writes.
        // Input shorter than 12 bytes makes this spec throw.
        cipher.init(Cipher.DECRYPT_MODE, oSecretKey, new GCMParameterSpec(128, cipherTextBytes, 0, 12));
        // The remaining bytes are ciphertext plus the 16-byte tag. A changed input or a different
        // key fails tag checking and throws AEADBadTagException, a kind of BadPaddingException.
        byte[] decodedCipherText = cipher.doFinal(cipherTextBytes, 12, cipherTextBytes.length - 12);
        return new String(decodedCipherText, "UTF-8");
    }

    public static String encrypt(String plainText, Key oSecretKey) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        //If key is null, means there is error in getting the key, existing with the same value
        if(oSecretKey == null) {
            Log.i("Crypto.encrypt()", "Key is null, returning same value");
            return plainText;
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        SecureRandom random = new SecureRandom();
        byte[] iv = new byte[12];
        // GCM needs a new random IV for every call, because reusing an IV with the same key breaks
        // both secrecy and authentication.
        random.nextBytes(iv);
        cipher.init(Cipher.ENCRYPT_MODE, oSecretKey, new GCMParameterSpec(128, iv));
        byte[] cipherText = cipher.doFinal(plainText.getBytes("UTF-8"));
        // Example: 5 bytes of UTF-8 text give 21 bytes of ciphertext with tag, 33 bytes once the
        // IV is added, and 44 Base64 characters.
        ByteBuffer byteBuffer = ByteBuffer.allocate(12 + cipherText.length);
        byteBuffer.put(iv);
        byteBuffer.put(cipherText);
        return new String(Base64.encode(byteBuffer.array(), Base64.NO_WRAP), "UTF-8");
    }

    /**
     * Creating the key in the AndroidKeyStore provider stores it under keyAlias, so later
     * getSecretKey calls find it through containsAlias. Its allowed uses are encrypt and decrypt
     * with GCM and no padding, which match the cipher transformation used here.
     */
    public static final SecretKey generateKey(String keyAlias) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException { KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        keyGenerator.init(new KeyGenParameterSpec.Builder(keyAlias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes("GCM").setEncryptionPaddings("NoPadding").setRandomizedEncryptionRequired(false).build());
        return keyGenerator.generateKey();
    }
}
