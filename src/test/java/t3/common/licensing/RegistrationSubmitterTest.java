/*
 * Runs RegistrationSubmitter against a local HTTP server on a free port, reached through the URL
 * system property, to check that a registration saves the contact in preferences and posts the
 * trial's details. The server puts the request body in a one-slot queue, and the test waits up to
 * 20 seconds for it because the post may arrive from another thread. The body is a form field lr
 * that carries a URL-encoded JSON document.
 */
package t3.common.licensing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bson.Document;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import app.utils.AppDirectories;
import t3.utils.prefs.AppPreferences;

class RegistrationSubmitterTest {
    @TempDir
    Path dataDir;

    private HttpServer server;

    @AfterEach
    void stop() {
        // server stays null if the test failed before creating it. Both properties are cleared so
        // that later tests do not inherit them.
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty(RegistrationSender.URL_PROPERTY);
        System.clearProperty(AppDirectories.DATA_DIR_PROPERTY);
    }

    @Test
    void registrationSavesTheContactAndPostsTheTrialDetails() throws Exception {
        System.setProperty(AppDirectories.DATA_DIR_PROPERTY, dataDir.toString());
        BlockingQueue<String> received = new ArrayBlockingQueue<>(1);
        // Port 0 asks the system for any free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/registration", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                received.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // A length of -1 sends the 200 response with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty(RegistrationSender.URL_PROPERTY,
                "http://localhost:" + server.getAddress().getPort() + "/registration");
        // Resolving at start against the empty data directory installs the ENTERPRISE trial whose
        // details the post must carry, with one user.
        AppView trial = LicenseStartup.resolveAtStart().getLicense();

        new RegistrationSubmitter().submit("Ada", "Lovelace", "ada@example.org", trial);

        assertEquals("ada@example.org", AppPreferences.getInstance().getEmail());
        assertEquals("Lovelace", AppPreferences.getInstance().getLastName());
        // poll is used rather than take, so a post that never arrives fails the test after 20
        // seconds instead of hanging it.
        String body = received.poll(20, TimeUnit.SECONDS);
        assertNotNull(body, "nothing was posted");
        assertTrue(body.startsWith("lr="));
        // The three-character "lr=" prefix is dropped, then the rest is URL-decoded and parsed as
        // JSON.
        Document sent = Document.parse(URLDecoder.decode(body.substring(3), StandardCharsets.UTF_8));
        assertEquals("Ada", sent.getString("firstName"));
        assertEquals("ada@example.org", sent.getString("email"));
        assertEquals("ENTERPRISE", sent.getString("edition"));
        assertEquals(1, sent.getInteger("numberUsers"));
    }
}
