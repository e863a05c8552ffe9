// STAND-IN for the maker's registration web service, which cannot be reached from here.
// It accepts the program's registration posts (form body "lr=<url-encoded JSON>") on
// http://localhost:<port>/registration, records each one as a line in registrations.log
// and answers 200. Run: java stubs/registration-server/RegistrationStandIn.java [port]
// (default 8787, the program's default registration.url).

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

public class RegistrationStandIn {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        Path log = Path.of("registrations.log");
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/registration", exchange -> {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String json = body.startsWith("lr=") ? URLDecoder.decode(body.substring(3), StandardCharsets.UTF_8) : body;
            Files.writeString(log, json.replaceAll("\\s*\\n\\s*", " ") + System.lineSeparator(),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            System.out.println("Recorded registration: " + json);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.out.println("Registration stand-in on http://localhost:" + port + "/registration, recording to " + log.toAbsolutePath());
    }
}
