/*
 * Checked exception for cipher and decoder failures; the two-argument constructor keeps the
 * underlying cause.
 */
package app.core.security;

/**
 * Thrown when data can't be encrypted, decrypted or decoded.
 */
public class CryptoException extends Exception {
    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
