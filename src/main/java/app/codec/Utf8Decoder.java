/*
 * Turns a byte array into a Vector of Integer code points by reading each lead byte, choosing from
 * it how many continuation bytes follow and which payload bits to keep, then folding in six bits
 * from each continuation byte. Any malformed or truncated sequence throws a CryptoException for
 * the whole call, so no partial result is ever returned.
 */
package app.codec;

import app.core.security.CryptoException;
import app.core.util.ByteUtil;

import java.util.Vector;

/**
 * Decodes UTF-8 bytes into a vector of code points.
 */
public class Utf8Decoder {
    private static final String[] errorMessages = new String[]{
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern()};

    public Vector decode(byte[] bytes) throws CryptoException {
        if (bytes == null) {
            throw new CryptoException(errorMessages[1]);
        } else {
            int length = bytes.length;
            Vector codePoints = new Vector();

            for (int index = 0; index < length; ++index) {
                int continuationCount = 0;
                int mask = 0;
                int value = ByteUtil.toUnsignedInt(bytes[index]);
                // Lead-byte ranges: 0–127 is a single byte, 128–191 is a continuation byte where a
                // lead byte is expected and is rejected, 192–223 starts a two-byte form, 224–239 a
                // three-byte form, 240–247 a four-byte form, and anything above 247 is rejected.
                if (value <= 127) {
                    continuationCount = 0;
                    mask = 127;
                } else if (value <= 191) {
                    throw new CryptoException(errorMessages[3]);
                } else if (value <= 223) {
                    continuationCount = 1;
                    mask = 31;
                } else if (value <= 239) {
                    continuationCount = 2;
                    mask = 15;
                } else {
                    if (value > 247) {
                        throw new CryptoException(errorMessages[3]);
                    }

                    continuationCount = 3;
                    mask = 7;
                }

                // Worked example for the bytes C3 A9: 195 gives count 1 and mask 31, so 195 & 31 =
                // 3; then A9 & 63 = 41, and 3 << 6 | 41 = 233.
                int codePoint = value & mask;

                // each continuation byte must be 10xxxxxx and adds 6 bits
                for (int n = 1; n <= continuationCount; ++n) {
                    // This advances the outer loop's index too, so the outer loop resumes after
                    // the consumed continuation bytes.
                    ++index;
                    if (index >= length) {
                        throw new CryptoException(errorMessages[0]);
                    }

                    if ((bytes[index] & 192) != 128) {
                        throw new CryptoException(errorMessages[2]);
                    }

                    codePoint = codePoint << 6 | bytes[index] & 63;
                }

                codePoints.addElement(new Integer(codePoint));
            }

            return codePoints;
        }
    }
}
