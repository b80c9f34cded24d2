/*
 * Tests that RandomIvCipher needs only the key to decrypt, gives varying output for repeated input
 * and rejects too-short ciphertext.
 */
package app.crypto;

import app.core.security.CryptoException;
import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

class RandomIvCipherTest {
    private static final byte[] KEY = "0123456789abcdef".getBytes();

    @Test
    void anotherInstanceWithTheSameKeyDecrypts() throws CryptoException {
        byte[] data = "some data".getBytes();
        byte[] encrypted = new RandomIvCipher(KEY).encrypt(data);
        // The second instance shares only the key, so the ciphertext itself must carry whatever
        // else decryption needs.
        assertArrayEquals(data, new RandomIvCipher(KEY).decrypt(encrypted));
    }

    @Test
    void sameDataTwiceGivesDifferentCiphertexts() throws CryptoException {
        byte[] data = "some data".getBytes();
        RandomIvCipher cipher = new RandomIvCipher(KEY);
        // Encrypting identical data twice with one instance must give different bytes, so
        // encryption is not deterministic.
        assertFalse(Arrays.equals(cipher.encrypt(data), cipher.encrypt(data)));
    }

    @Test
    void rejectsFewerThanOneBlock() {
        // A seven-byte input must throw CryptoException instead of being decrypted.
        assertThrows(CryptoException.class, () -> new RandomIvCipher(KEY).decrypt(new byte[7]));
    }
}
