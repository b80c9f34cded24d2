/*
 * Checks that Utf8Decoder returns code points for one- to four-byte UTF-8 sequences and throws
 * CryptoException on null or malformed input.
 */
package app.codec;

import app.core.security.CryptoException;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class Utf8DecoderTest {
    private final Utf8Decoder decoder = new Utf8Decoder();

    @Test
    void decodesOneToFourByteCharacters() throws CryptoException {
        // One character for each sequence length: 0x61 takes one byte, 0xE9 two, 0x20AC three and
        // 0x1D11E four.
        assertEquals(List.of(0x61, 0xE9, 0x20AC, 0x1D11E),
                decoder.decode("aé€𝄞".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void rejectsNullTruncatedBadContinuationAndInvalidLeadBytes() {
        assertThrows(CryptoException.class, () -> decoder.decode(null));
        // 0xE2 leads a three-byte sequence, so stopping after one continuation byte is truncated
        // input.
        assertThrows(CryptoException.class, () -> decoder.decode(new byte[]{(byte) 0xE2, (byte) 0x82}));
        // 0x41 lacks the 10xxxxxx continuation pattern that must follow the lead 0xC3.
        assertThrows(CryptoException.class, () -> decoder.decode(new byte[]{(byte) 0xC3, 0x41}));
        // 0x80 and 0xBF are continuation bytes, which cannot start a character, and 0xF8 matches
        // no lead pattern.
        assertThrows(CryptoException.class, () -> decoder.decode(new byte[]{(byte) 0x80}));
        assertThrows(CryptoException.class, () -> decoder.decode(new byte[]{(byte) 0xBF}));
        assertThrows(CryptoException.class, () -> decoder.decode(new byte[]{(byte) 0xF8}));
    }
}
