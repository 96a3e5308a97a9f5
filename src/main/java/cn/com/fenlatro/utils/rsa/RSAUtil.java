/*
 * Turns a hex modulus and exponent into an RSA public key, then encrypts UTF-8 text with that key
 * and returns the ciphertext as lowercase hex. The intended order is to build the key with
 * getRSAPublidKey and pass it to encryptString. Both methods catch every exception and rethrow it
 * unchecked, so callers never handle checked crypto or parsing errors.
 */
package cn.com.fenlatro.utils.rsa;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密（密码用服务器的公钥加密后发送）
 */
public class RSAUtil {

    /**
     * PKCS#1 v1.5 padding adds random bytes, so encrypting the same text twice gives different
     * hex, and the UTF-8 input can be at most the key size in bytes minus 11.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * 16进制的modulus和exponent生成公钥
     */
    public static RSAPublicKey getRSAPublidKey(String hexModulus, String hexExponent) {
        try {
            // Both strings are parsed as unsigned base-16 numbers; bad hex or null input fails
            // here and is reported as IllegalArgumentException.
            RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(hexModulus, 16),
                    new BigInteger(hexExponent, 16));
            return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(spec);
        } catch (Exception e) {
            throw new IllegalArgumentException("invalid RSA public key", e);
        }
    }

    /**
     * 用公钥加密UTF-8的字符串，返回16进制（小写）的密文
     */
    public static String encryptString(RSAPublicKey key, String plain) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] data = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(data.length * 2);
            for (byte b : data) {
                // Each byte becomes two hex digits, high nibble first; the & 0xF masks undo sign
                // extension, so byte -93 (0xA3) gives (b >> 4) & 0xF = 10 and b & 0xF = 3, which
                // is "a3".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException("RSA encrypt failed", e);
        }
    }
}
