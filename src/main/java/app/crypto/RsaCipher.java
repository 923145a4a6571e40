/*
 * Encrypts or decrypts byte arrays of any length with an X.509-encoded RSA public key, one PKCS#1
 * v1.5 block at a time. Both methods parse the key, size blocks from the modulus, split the input
 * with the inherited split, run each block through doFinal and append the outputs in order.
 */
package app.crypto;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaCipher extends BlockSplitter {
    /**
     * 使用公钥加密
     *
     * @param plainBytes 待加密的数据
     * @param pubKey     公钥
     * @return 加密后的数据
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     */
    public static byte[] encryptByPublicKey(byte[] plainBytes, byte[] pubKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        RSAPublicKey publicKey = parsePublicKey(pubKey);

        // doFinal returns the cipher to its initialized state, so this one instance serves every
        // block in the loop.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        int modBits = publicKey.getModulus().bitLength();
        // PKCS#1 v1.5 padding takes at least 11 bytes per block, so a 2048-bit modulus allows 256
        // - 11 = 245 plaintext bytes.
        int maxEncryptBlock = modBits / 8 - 11;

        // Starts empty so the loop can append to it; empty input skips the loop and returns this
        // zero-length array.
        byte[] enBytes = new byte[0];
        byte[][] splitBytes = split(plainBytes, maxEncryptBlock);
        List<byte[]> bufs = new ArrayList<>();
        // Each block encrypts to one modulus-sized block: 500 bytes under a 2048-bit key split
        // into 245, 245 and 10 and yield 3 × 256 = 768 bytes.
        for (byte[] b : splitBytes) {
            // The list holds only the output so far and the new block; concat copies both into a
            // fresh array, and clearing leaves the next pass with two entries.
            bufs.add(enBytes);
            bufs.add(cipher.doFinal(b));
            enBytes = ByteUtils.concat(bufs);
            bufs.clear();
        }
        return enBytes;
    }

    /**
     * 使用公钥解密
     *
     * @param cipherBytes 待解密的数据
     * @param pubKey      公钥
     * @return 解密后的数据
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     */
    public static byte[] decryptByPublicKey(byte[] cipherBytes, byte[] pubKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        RSAPublicKey publicKey = parsePublicKey(pubKey);

        int modBits = publicKey.getModulus().bitLength();
        // No padding allowance here: ciphertext is read in whole modulus-sized blocks, 256 bytes
        // for a 2048-bit key, the size encryptByPublicKey emits per block.
        int maxDecryptBlock = modBits / 8;

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // In decrypt mode with the public key, each block goes through the public-key RSA
        // operation and its PKCS#1 padding is checked and removed; a failed check raises
        // BadPaddingException.
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        byte[] deBytes = new byte[0];
        byte[][] splitBytes = split(cipherBytes, maxDecryptBlock);
        List<byte[]> bufs = new ArrayList<>();
        for (byte[] b : splitBytes) {
            bufs.add(deBytes);
            bufs.add(cipher.doFinal(b));
            deBytes = ByteUtils.concat(bufs);
            bufs.clear();
        }
        return deBytes;
    }

    /**
     * Decodes DER X.509 SubjectPublicKeyInfo bytes with the RSA key factory; bytes that do not
     * decode raise InvalidKeySpecException.
     */
    protected static RSAPublicKey parsePublicKey(byte[] publicKeyBytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        X509EncodedKeySpec x509PublicKey = new X509EncodedKeySpec(publicKeyBytes);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        return (RSAPublicKey) kf.generatePublic(x509PublicKey);
    }
}
