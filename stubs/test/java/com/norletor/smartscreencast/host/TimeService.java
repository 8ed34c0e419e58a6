// Stands in for the time service that DateRetriever asks (https://ws.timeservice.example/v2/ping):
// an HTTPS server on port 443 of a loopback address of its own (127.x.y.z, so builds running at the
// same time don't meet) answering {"serverTime": <epoch ms>} from this machine's clock. It writes the
// hosts file the JVM resolves names from (jdk.net.hosts.file) and serves the certificate that the
// build makes in target/test-tls, which the test JVM trusts (see pom.xml).
package com.norletor.smartscreencast.host;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Instant;
import java.util.Random;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class TimeService {
    private static final char[] PASSWORD = "changeit".toCharArray();
    // Kept JVM-wide (each Robolectric sandbox loads this class anew, the port is one).
    private static final String SERVER = "timeservice.server", OFFSET = "timeservice.offset", IP = "timeservice.ip";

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
        HttpsServer s = bind();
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

    /** Binds this JVM's address (kept once chosen: the JVM caches what the name resolves to). */
    private static HttpsServer bind() throws IOException {
        Random random = new Random();
        for (int attempt = 0; ; attempt++) {
            String ip = System.getProperty(IP, "127." + (1 + random.nextInt(254)) + "." + random.nextInt(256)
                    + "." + (1 + random.nextInt(254)));
            try {
                HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(ip), 443), 0);
                System.setProperty(IP, ip);
                Files.write(Paths.get(System.getProperty("jdk.net.hosts.file")),
                        (ip + " ws.timeservice.example\n127.0.0.1 localhost\n").getBytes(StandardCharsets.UTF_8));
                return s;
            } catch (BindException e) {
                System.clearProperty(IP);
                if (attempt == 20) throw e;
            }
        }
    }
}
