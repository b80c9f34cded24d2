/*
 * Encrypts and decrypts byte arrays with Bouncy Castle's IDEA engine, chaining blocks by hand in
 * CBC style and padding so the final byte records how many pad bytes were added. Key and IV are
 * kept per instance; setKey and setIv substitute random values for null, and the static helpers
 * build a one-off instance per call. Every block has its adjacent byte pairs swapped before and
 * after the engine runs, so output only round-trips with code that applies the same swap.
 */
package app.crypto;

import app.core.security.ByteCipher;
import app.core.security.CryptoException;
import app.core.util.random.RandomSource;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.CipherKeyGenerator;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.engines.IDEAEngine;
import org.bouncycastle.crypto.params.KeyParameter;

import java.security.SecureRandom;
import java.util.Random;

/**
 * CBC implementation of ByteCipher.
 */
public class CbcCipher extends ByteCipher {
    /**
     * Always 8 bytes once setIv has run, which matches IDEA's 8-byte block; the chaining loops
     * read iv[0] through iv[blockSize - 1].
     */
    private byte[] iv;
    private byte[] key;

    private static String errorPrefix = "".intern();

    public CbcCipher() {
        this(null, null);
    }

    /**
     * @param key Key to use for encryption (null to generate randomly)
     * @param iv Initialization Vector (null to generate randomly)
     */
    public CbcCipher(byte[] key, byte[] iv) {
        setKey(key);
        setIv(iv);
    }

    public void setKey(byte[] key) {
        if (key == null) {
            this.key = generateKey();
        } else {
            this.key = key;
        }
    }

    /**
     * Input longer than 8 bytes keeps only its first 8; shorter input overwrites the start of a
     * fresh random IV, so a 3-byte input leaves bytes 3 to 7 random.
     */
    public void setIv(byte[] iv) {
        if (iv == null) {
            this.iv = randomIv();
        } else if (iv.length == 8) {
            this.iv = iv;
        } else if (iv.length > 8) {
            this.iv = new byte[8];
            System.arraycopy(iv, 0, this.iv, 0, this.iv.length);
        } else {
            this.iv = randomIv();
            System.arraycopy(iv, 0, this.iv, 0, iv.length);
        }
    }

    public byte[] encrypt(byte[] data) throws CryptoException {
        try {
            BlockCipher engine = new IDEAEngine();
            engine.init(true, new KeyParameter(this.key));
            int blockSize = engine.getBlockSize();
            // Always adds between 1 and blockSize bytes, so the length byte always fits: 13 bytes
            // with block 8 gives 16 and padding 3, while 16 bytes gives 24 and padding 8.
            int paddedLength = (data.length / blockSize + 1) * blockSize;
            int padding = paddedLength - data.length;
            byte[] buffer = new byte[paddedLength];
            System.arraycopy(data, 0, buffer, 0, data.length);

            for(int i = data.length; i < paddedLength; ++i) {
                buffer[i] = 0;
            }

            // the last byte holds the padding length
            buffer[buffer.length - 1] = (byte)padding;
            int offset = 0;

            // Each plaintext block is XORed with the IV for block 0, or with the previous block,
            // which by then already holds ciphertext because encryption runs in place.
            for(int block = 0; block < paddedLength / blockSize; ++block) {
                int j;
                if (block == 0) {
                    for(j = 0; j < blockSize; ++j) {
                        buffer[j] ^= this.iv[j];
                    }
                } else {
                    for(j = 0; j < blockSize; ++j) {
                        buffer[block * blockSize + j] ^= buffer[(block - 1) * blockSize + j];
                    }
                }

                swapBytePairs(buffer, block * blockSize, blockSize);
                // offset always equals block * blockSize, so the engine works on the same range
                // that was just chained and swapped.
                engine.processBlock(buffer, offset, buffer, offset);
                swapBytePairs(buffer, block * blockSize, blockSize);
                offset += blockSize;
            }

            return buffer;
        }
        catch (Exception e) {
            // Engine failures and runtime errors, such as a null data array, are all rethrown as
            // CryptoException with the cause's text appended.
            throw new CryptoException(errorPrefix + e.toString(), e);
        }
    }

    /**
     * @param data byte[] to decrypt
     * @return byte[]
     */
    public byte[] decrypt(byte[] data) throws CryptoException {
        try {
            BlockCipher engine = new IDEAEngine();
            engine.init(false, new KeyParameter(this.key));
            int length = data.length;
            int blockSize = engine.getBlockSize();
            byte[] buffer = new byte[length];
            System.arraycopy(data, 0, buffer, 0, data.length);
            int offset = 0;

            for(int i = 0; i < length / blockSize; ++i) {
                swapBytePairs(buffer, i * blockSize, blockSize);
                engine.processBlock(buffer, offset, buffer, offset);
                swapBytePairs(buffer, i * blockSize, blockSize);
                if (i == 0) {
                    for(int j = 0; j < blockSize; ++j) {
                        buffer[j] ^= this.iv[j];
                    }
                } else {
                    for(int j = 0; j < blockSize; ++j) {
                        // Chaining reads the original ciphertext from data, because the previous
                        // block in buffer has already been turned back into plaintext.
                        buffer[i * blockSize + j] ^= data[(i - 1) * blockSize + j];
                    }
                }

                offset += blockSize;
            }

            int padding = buffer[buffer.length - 1] & 255;
            // This check happens inside the try block, so its CryptoException is caught and
            // rethrown with its own text appended.
            if (padding < 1 || padding > blockSize || padding > length) {
                throw new CryptoException(errorPrefix);
            }

            int resultLength = length - padding;
            byte[] result = new byte[resultLength];
            System.arraycopy(buffer, 0, result, 0, result.length);
            return result;
        }
        catch (Exception e) {
            throw new CryptoException(errorPrefix + e.toString(), e);
        }
    }

    public static byte[] encryptData(byte[] data, byte[] key, byte[] iv) throws CryptoException {
        return new CbcCipher(key, iv).encrypt(data);
    }

    public static byte[] decryptData(byte[] data, byte[] key, byte[] iv) throws CryptoException {
        return new CbcCipher(key, iv).decrypt(data);
    }

    // swaps adjacent bytes in the given range when both array and range lengths are even
    private static void swapBytePairs(byte[] data, int offset, int length) {
        // With IDEA's 8-byte block the range length is always even, so whether pairs are swapped
        // depends on the total array length being even.
        if (data.length % 2 != 0 || length % 2 != 0) {
            return;
        }

        for(int i = offset; i < offset + length; i += 2) {
            byte tmp = data[i];
            data[i] = data[i + 1];
            data[i + 1] = tmp;
        }

    }

    public static byte[] generateKey() {
        CipherKeyGenerator generator = new CipherKeyGenerator();
        // Key bits come from the application's RandomSource; 128 bits matches IDEA's 16-byte key.
        generator.init(new KeyGenerationParameters(RandomSource.getInstance().getRandom(), 128));
        return generator.generateKey();
    }

    public static byte[] randomIv() {
        // The IV uses a fresh SecureRandom rather than the RandomSource used for keys.
        Random random = new SecureRandom();
        byte[] bytes = new byte[8];
        random.nextBytes(bytes);
        return bytes;
    }
}
