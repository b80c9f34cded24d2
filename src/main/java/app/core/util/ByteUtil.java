/*
 * Masks a byte to 0–255, so (byte) 0xE9, which is -23, becomes 233.
 */
package app.core.util;

/**
 * Byte helpers.
 */
public class ByteUtil {
    public static int toUnsignedInt(byte b) {
        return b & 255;
    }
}
