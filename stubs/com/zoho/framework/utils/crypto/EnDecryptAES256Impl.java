// Stand-in for the framework's AES-256 cipher.
package com.zoho.framework.utils.crypto;

import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EnDecryptAES256Impl {

    public String decrypt(String cipherText) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest("servicedesk-keystore-phrase".getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), "UTF-8");
    }
}
