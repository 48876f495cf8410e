/*
 * Extends Tomcat's NIO HTTP/1.1 connector so that keystore settings are adapted and checked before
 * the connector starts. A PKCS12 keystore outside FIPS mode is routed to the Bouncy Castle
 * provider. On init, the keystore named in the server XML is opened with the decrypted password,
 * and a failure to read it triggers an application shutdown.
 */
package com.calvodex.servicedesk.protocol;

import com.adventnet.mfw.ConsoleOut;
import com.adventnet.servicedesk.task.LicenseExpire;
import com.calvodex.servicedesk.ssl.util.ImportSSLUtil;
import com.calvodex.servicedesk.utils.FIPSUtil;
import com.zoho.framework.utils.crypto.CryptoUtil;
import com.zoho.framework.utils.crypto.EnDecryptAES256Impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.Security;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.coyote.http11.Http11NioProtocol;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class ExtendedHttp11Protocol extends Http11NioProtocol {

    private static Logger logger = Logger.getLogger(ExtendedHttp11Protocol.class.getName());

    @Override
    public void init() throws Exception {
        logger.log(Level.INFO, "Inside init method of ExtendedHttp11Protocol");
        // Runs before super.init so that a bad keystore or password is reported before the parent
        // sets up the connector.
        validateKeystore();
        super.init();
    }

    // The configured keystore password is stored encrypted and is decrypted before use
    @Override
    public void setKeystorePass(String keystorePass) {
        try {
            // The AES-256 implementation is installed on CryptoUtil before every decrypt call, so
            // decrypt always uses it.
            CryptoUtil.setEnDecryptInstance(new EnDecryptAES256Impl());
            super.setKeystorePass(CryptoUtil.decrypt(keystorePass));
        } catch (Exception e) {
            // Errors are only logged and not rethrown, so the parent's password stays as it was.
            logger.log(Level.SEVERE, "Exception in setKeystorePass method : ", e);
        }
    }

    public void validateKeystore() throws Exception {
        logger.log(Level.FINE, "Inside validateKeystore method");
        HashMap serverxmlProp = ImportSSLUtil.getInstance().readServerXMLFile();
        // The keystore is checked only when the server XML reports HTTPS as enabled.
        if (serverxmlProp != null && serverxmlProp.get("isHTTPS").equals("true")) {
            String type = (String) serverxmlProp.get("keystoreType");
            // The path is relative to the server.home system property; for example, /srv and
            // conf/k.p12 give /srv/conf/k.p12 on Unix.
            String file = System.getProperty("server.home") + File.separator + serverxmlProp.get("keystoreFile");
            KeyStore keyStore = null;
            if (type.equalsIgnoreCase("pkcs12") && !FIPSUtil.isFIPSModeEnabled()) {
                // Provider BC, which setKeystoreType registers for PKCS12 on the same condition.
                keyStore = KeyStore.getInstance("PKCS12", "BC");
            } else {
                keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            }
            try (InputStream is = new FileInputStream(file)) {
                // Relies on setKeystorePass having already stored the decrypted password in the
                // parent.
                keyStore.load(is, super.getKeystorePass().toCharArray());
            } catch (IOException e) {
                logger.log(Level.SEVERE, "Exception occured while validating Keystore : ", e);
                ConsoleOut.println("Keystore was tampered with, or password was incorrect\n");
                LicenseExpire.getInstance().invokeShutDown();
            }
        }
    }

    @Override
    public void setKeystoreType(String certificateKeystoreType) {
        try {
            if ("pkcs12".equalsIgnoreCase(certificateKeystoreType) && !FIPSUtil.isFIPSModeEnabled()) {
                // Registers Bouncy Castle so that the provider name BC, set next, resolves.
                Security.addProvider(new BouncyCastleProvider());
                super.setKeystoreProvider("BC");
            }
            super.setKeystoreType(certificateKeystoreType);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Exception in setKeystoreType method : ", e);
        }
    }
}
