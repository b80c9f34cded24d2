/*
 * Prints each command-line argument's UTF-8 code points, then its ciphertext as hex under each of
 * two ciphers, followed by that ciphertext decrypted back to text, so a correct run shows every
 * argument reproduced twice.
 */
import app.codec.Utf8Decoder;
import app.core.security.ByteCipher;
import app.crypto.CbcCipher;
import app.crypto.RandomIvCipher;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

/**
 * Decodes each argument's code points and encrypts it through both ciphers.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        HexFormat hex = HexFormat.of();
        for (String text : args) {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            System.out.println(text + ": code points " + new Utf8Decoder().decode(bytes));

            // Each argument gets freshly generated keys, and they are never kept, so these
            // ciphertexts can be decrypted only inside this loop.
            ByteCipher[] ciphers = {new CbcCipher(CbcCipher.generateKey(), CbcCipher.randomIv()),
                    new RandomIvCipher(CbcCipher.generateKey())};
            for (ByteCipher cipher : ciphers) {
                byte[] encrypted = cipher.encrypt(bytes);
                System.out.println("  " + cipher.getClass().getSimpleName() + " " + hex.formatHex(encrypted)
                        + " -> " + new String(cipher.decrypt(encrypted), StandardCharsets.UTF_8));
            }
        }
    }
}
