package app.crypto;

import app.core.security.ByteCipher;
import app.core.security.CryptoException;

/**
 * CBC encrypt/decrypt with a randomly generated IV that is prepended to the data before encryption.
 */
public class RandomIvCipher extends ByteCipher {
    private byte[] key;

    private static String errorMessage = "".intern();

    public RandomIvCipher(byte[] key) {
        this.setKey(key);
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    /**
     * Encrypt by prepending a random IV to the data and encrypting the whole.
     *
     * @param data byte[] to encrypt.
     * @return byte[]
     */
    public byte[] encrypt(byte[] data) throws CryptoException {
        return encryptWithRandomIv(data, this.key);
    }

    /**
     * Decrypt data whose first encrypted block holds the IV.
     *
     * @param data byte[] to decrypt. Length must be at least 8 bytes.
     * @return byte[]
     */
    public byte[] decrypt(byte[] data) throws CryptoException {
        return decryptWithRandomIv(data, this.key);
    }

    /**
     * @param data byte[] to encrypt.
     * @param key byte[]
     */
    public static byte[] encryptWithRandomIv(byte[] data, byte[] key) throws CryptoException {
        byte[] iv = CbcCipher.randomIv();
        byte[] combined = new byte[iv.length + data.length];
        System.arraycopy(iv, 0, combined, 0, iv.length);
        System.arraycopy(data, 0, combined, iv.length, data.length);
        return CbcCipher.encryptData(combined, key, CbcCipher.randomIv());
    }

    public static byte[] decryptWithRandomIv(byte[] data, byte[] key) throws CryptoException {
        if (data.length < 8) {
            throw new CryptoException(errorMessage);
        } else {
            // any IV works: only the first block, which is discarded, depends on it
            byte[] iv = CbcCipher.randomIv();
            byte[] decrypted = CbcCipher.decryptData(data, key, iv);
            byte[] result = new byte[decrypted.length - iv.length];
            System.arraycopy(decrypted, iv.length, result, 0, result.length);
            return result;
        }
    }
}
