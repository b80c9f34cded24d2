/*
 * Abstract encrypt and decrypt pair; the tests expect decrypt to undo encrypt.
 */
package app.core.security;

/**
 * Encrypts and decrypts byte arrays.
 */
public abstract class ByteCipher {
    public abstract byte[] encrypt(byte[] data) throws CryptoException;

    public abstract byte[] decrypt(byte[] data) throws CryptoException;
}
