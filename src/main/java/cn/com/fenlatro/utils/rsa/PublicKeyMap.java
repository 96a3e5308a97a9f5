/*
 * Holds an RSA public key's modulus and exponent as hex strings and exposes them through read-only
 * getters.
 */
package cn.com.fenlatro.utils.rsa;

/**
 * getRsaKey返回的RSA公钥（16进制的modulus和exponent）
 */
public class PublicKeyMap {

    private String modulus;

    private String exponent;

    public String getModulus() {
        return modulus;
    }

    public String getExponent() {
        return exponent;
    }
}
