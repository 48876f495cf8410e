/*
 * Starts Tomcat's Catalina against conf/server.xml and checks what its first connector ends up
 * with. startAndStop runs a full load, start and stop cycle and returns that connector's
 * keystoreProvider. The second test starts the server in a separate JVM so that its exit code and
 * console output can be checked without ending the test run.
 */
package com.calvodex.servicedesk.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Security;
import java.util.concurrent.TimeUnit;

import org.apache.catalina.LifecycleState;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.Catalina;
import org.junit.Test;

public class ExtendedHttp11ProtocolTest {

    private Object startAndStop() {
        System.setProperty("server.home", ".");
        Catalina catalina = new Catalina();
        catalina.load();
        catalina.start();
        Connector connector = catalina.getServer().findServices()[0].findConnectors()[0];
        LifecycleState state = connector.getState();
        catalina.stop();
        // The state is read before stop and asserted after it, so the server is already stopped
        // even when the assertion fails.
        assertEquals(LifecycleState.STARTED, state);
        return connector.getProperty("keystoreProvider");
    }

    @Test
    public void startsHttpsConnector() {
        assertEquals("BC", startAndStop());
        // The order matters: the first call runs with default settings and expects BC, and only
        // then are FIPS mode turned on and BC removed for the rest of this JVM.
        System.setProperty("fips.mode", "true");
        Security.removeProvider("BC");
        assertNull(startAndStop());
    }

    @Test
    public void unreadableKeystoreEndsTheServer() throws Exception {
        // The config is copied under target/home so the child process, given
        // server.home=target/home, reads it from there.
        Files.write(Files.createDirectories(Paths.get("target/home/conf")).resolve("server.xml"),
                Files.readAllBytes(Paths.get("conf/server.xml")));
        File log = new File("target/home/log");
        Process process = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
                "-Dserver.home=target/home", "org.apache.catalina.startup.Bootstrap", "start").redirectErrorStream(true).redirectOutput(log).start();
        process.waitFor(60, TimeUnit.SECONDS);
        process.destroyForcibly();
        // The process is killed if it is still running after 60 seconds, and this wait then gives
        // its exit code, which must be 1.
        assertEquals(1, process.waitFor());
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("Keystore was tampered with, or password was incorrect"));
    }
}
