/*
 * Creates its one instance eagerly, and every getRandom call returns the same SecureRandom, so all
 * callers draw from shared state.
 */
package app.core.util.random;

import java.security.SecureRandom;

/**
 * Holds the one SecureRandom that the library shares.
 */
public class RandomSource {
    private static final RandomSource instance = new RandomSource();

    private final SecureRandom random = new SecureRandom();

    public static RandomSource getInstance() {
        return instance;
    }

    public SecureRandom getRandom() {
        return random;
    }
}
