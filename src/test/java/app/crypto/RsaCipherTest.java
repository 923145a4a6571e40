/*
 * Tests RsaCipher with one key pair made for the class. One test encrypts through RsaCipher and
 * decrypts with a plain JCE Cipher; the other encrypts with a plain Cipher and decrypts through
 * RsaCipher. Between them both directions of the block handling are checked against the standard
 * "RSA/ECB/PKCS1Padding" transformation.
 */
package app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;

import javax.crypto.Cipher;

import org.junit.BeforeClass;
import org.junit.Test;

public class RsaCipherTest {

    private static KeyPair keys;

    @BeforeClass
    public static void makeKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key gives 128-byte cipher blocks; PKCS#1 v1.5 padding takes at least 11
        // bytes, which leaves 117 bytes of data per block.
        generator.initialize(1024);
        keys = generator.generateKeyPair();
    }

    /** 300 bytes go out as three 117-byte-at-most blocks of 128 bytes, each opened by the private key. */
    @Test
    public void encryptsInBlocksThatThePrivateKeyDecrypts() throws Exception {
        byte[] plain = new byte[300];
        Arrays.fill(plain, (byte) 'x');
        byte[] encrypted = RsaCipher.encryptByPublicKey(plain, keys.getPublic().getEncoded());
        // 300 bytes split into 117 + 117 + 66, three blocks, and 3 × 128 is 384 bytes.
        assertEquals(3 * 128, encrypted.length);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        ByteArrayOutputStream decrypted = new ByteArrayOutputStream();
        // Each 128-byte block is opened on its own and the plain parts are joined, so this checks
        // block boundaries as well as content.
        for (int i = 0; i < encrypted.length; i += 128) {
            decrypted.write(cipher.doFinal(Arrays.copyOfRange(encrypted, i, i + 128)));
        }
        assertArrayEquals(plain, decrypted.toByteArray());
    }

    /** What the private key signs block by block, the public key reads back whole. */
    @Test
    public void decryptsPrivateKeyBlocksWithThePublicKey() throws Exception {
        // Multi-byte UTF-8 text repeated past several blocks, so 117-byte pieces cut characters in
        // the middle. Byte-wise joining must still rebuild it exactly.
        byte[] plain = "一段比一块长的回复文本,".repeat(10).getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keys.getPrivate());
        ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
        for (byte[] block : BlockSplitter.split(plain, 117)) {
            encrypted.write(cipher.doFinal(block));
        }
        // decryptByPublicKey has to cut the joined cipher text into 128-byte blocks itself and
        // join the results.
        assertArrayEquals(plain, RsaCipher.decryptByPublicKey(encrypted.toByteArray(), keys.getPublic().getEncoded()));
    }
}
