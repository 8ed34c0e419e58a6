// Stands in for the time service that DateRetriever asks (https://ws.timeservice.example/v2/ping):
// an HTTPS server on 127.0.0.1:443 answering {"serverTime": <epoch ms>} from this machine's clock.
// The JVM resolves the host name here (jdk.net.hosts.file) and trusts the certificate that the
// build makes in target/test-tls (see pom.xml).
package com.norletor.smartscreencast.host;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Instant;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class TimeService {
    private static final char[] PASSWORD = "changeit".toCharArray();
    // Kept JVM-wide (each Robolectric sandbox loads this class anew, the port is one).
    private static final String SERVER = "timeservice.server", OFFSET = "timeservice.offset";

    private TimeService() {}

    /** How far this service's clock is from the machine's (a test sets it to play a board clock that is off). */
    public static void setClockOffset(long ms) {
        System.getProperties().put(OFFSET, ms);
    }

    public static void start() throws Exception {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(SERVER) == null) {
                System.getProperties().put(SERVER, create());
            }
        }
    }

    public static void stop() {
        synchronized (System.getProperties()) {
            Object s = System.getProperties().remove(SERVER);
            if (s != null) ((HttpsServer) s).stop(0);
        }
    }

    private static HttpsServer create() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("test.tls.dir", "target/test-tls") + "/server.p12")) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        // Conscrypt, as on the client side under Robolectric (the JDK's TLS breaks once Conscrypt is first).
        SSLContext ctx = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
        ctx.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ctx));
        s.createContext("/v2/ping", exchange -> {
            Object offset = System.getProperties().getOrDefault(OFFSET, 0L);
            byte[] body = ("{\"serverTime\": " + (Instant.now().toEpochMilli() + (Long) offset) + "}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        s.start();
        return s;
    }
}
