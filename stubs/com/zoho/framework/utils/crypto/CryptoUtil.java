// Stand-in for the framework's crypto facade.
package com.zoho.framework.utils.crypto;

public class CryptoUtil {

    private static EnDecryptAES256Impl enDecrypt;

    public static void setEnDecryptInstance(EnDecryptAES256Impl instance) {
        enDecrypt = instance;
    }

    public static String decrypt(String cipherText) throws Exception {
        return enDecrypt.decrypt(cipherText);
    }
}
