import app.codec.Utf8Decoder;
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

            CbcCipher cbc = new CbcCipher(CbcCipher.generateKey(), CbcCipher.randomIv());
            byte[] encrypted = cbc.encrypt(bytes);
            System.out.println("  CbcCipher      " + hex.formatHex(encrypted)
                    + " -> " + new String(cbc.decrypt(encrypted), StandardCharsets.UTF_8));

            RandomIvCipher randomIv = new RandomIvCipher(CbcCipher.generateKey());
            encrypted = randomIv.encrypt(bytes);
            System.out.println("  RandomIvCipher " + hex.formatHex(encrypted)
                    + " -> " + new String(randomIv.decrypt(encrypted), StandardCharsets.UTF_8));
        }
    }
}
