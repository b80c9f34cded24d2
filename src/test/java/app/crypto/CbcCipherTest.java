/*
 * Tests CbcCipher's static encryptData and decryptData with a fixed key and IV, and its instance
 * round trip when key and IV are null.
 */
package app.crypto;

import app.core.security.CryptoException;
import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class CbcCipherTest {
    private static final byte[] KEY = "0123456789abcdef".getBytes();
    private static final byte[] IV = "ivivivi!".getBytes();
    private static final byte[] DATA = "sixteen bytes!!!".getBytes();

    @Test
    void decryptsWhatItEncryptedPaddedToWholeBlocks() throws CryptoException {
        byte[] encrypted = CbcCipher.encryptData(DATA, KEY, IV);
        // Sixteen input bytes must encrypt to 24, so this input gains eight bytes, and the
        // assertion breaks if the padding changes.
        assertEquals(24, encrypted.length);
        assertArrayEquals(DATA, CbcCipher.decryptData(encrypted, KEY, IV));
    }

    @Test
    void generatesKeyAndIvWhenNoneGiven() throws CryptoException {
        CbcCipher cipher = new CbcCipher(null, null);
        assertArrayEquals(DATA, cipher.decrypt(cipher.encrypt(DATA)));
        assertEquals(16, CbcCipher.generateKey().length);
    }

    @Test
    void rejectsOtherKeyAndBrokenLastBlockAndTruncatesLongIv() throws CryptoException {
        byte[] encrypted = CbcCipher.encryptData(DATA, KEY, IV);
        // Decrypting with a different key of the same length must throw CryptoException rather
        // than return other bytes.
        assertThrows(CryptoException.class, () -> CbcCipher.decryptData(encrypted, "fedcba9876543210".getBytes(), IV));
        byte[] broken = encrypted.clone();
        // Flipping the low bit of the final ciphertext byte must also make decryption throw.
        broken[broken.length - 1] ^= 1;
        assertThrows(CryptoException.class, () -> CbcCipher.decryptData(broken, KEY, IV));
        byte[] longIv = Arrays.copyOf(IV, 12);
        // A 12-byte IV whose first eight bytes equal IV must give identical ciphertext, so only
        // the first eight IV bytes count.
        assertArrayEquals(encrypted, CbcCipher.encryptData(DATA, KEY, longIv));
    }
}
