/*
 * Reads conf/server.xml under the directory named by the server.home system property and reports
 * whether it has an SSL-enabled Connector, with that connector's keystore type and file.
 * getInstance hands out one shared instance, and readServerXMLFile parses the file again on every
 * call without caching anything.
 */
package com.calvodex.servicedesk.ssl.util;

import java.io.File;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;

public class ImportSSLUtil {

    private static Logger logger = Logger.getLogger(ImportSSLUtil.class.getName());

    private static ImportSSLUtil instance = new ImportSSLUtil();

    public static ImportSSLUtil getInstance() {
        return instance;
    }

    public HashMap readServerXMLFile() {
        try {
            // The XPath matches only a Connector whose SSLEnabled attribute is exactly 'true', and
            // evaluating with NODE gives the first such connector in document order, or null when
            // none matches.
            Element connector = (Element) XPathFactory.newInstance().newXPath().evaluate("//Connector[@SSLEnabled='true']",
                    DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(System.getProperty("server.home"), "conf/server.xml")), XPathConstants.NODE);
            HashMap serverxmlProp = new HashMap();
            serverxmlProp.put("isHTTPS", String.valueOf(connector != null));
            if (connector != null) {
                serverxmlProp.put("keystoreType", connector.getAttribute("keystoreType"));
                serverxmlProp.put("keystoreFile", connector.getAttribute("keystoreFile"));
            }
            return serverxmlProp;
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Exception in readServerXMLFile method : ", e);
            // Any failure, such as a missing or malformed file, returns null rather than a map, so
            // callers must tell null apart from isHTTPS "false".
            return null;
        }
    }
}
