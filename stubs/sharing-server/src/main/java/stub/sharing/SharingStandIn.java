// STAND-IN for the maker's team-sharing web service, which cannot be reached from here.
// It keeps shared folders, their members, invites and quick shares in memory and answers the
// client (t3.sharing.service.SharedFolderService) on http://localhost:<port>/. Each answer is
// lines of tab-separated, URL-encoded fields. Run: java stubs/sharing-server/src/main/java/stub/sharing/SharingStandIn.java [port]
// (default 8788, the client's default sharing.url).
package stub.sharing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class SharingStandIn {
    private static final AtomicLong IDS = new AtomicLong();

    /** A folder: id, key, name, the user's right, then an e-mail and right per member. */
    private final List<List<String>> folders = new ArrayList<>();
    /** An invite: id, name, from, folder invite (true/false), right. */
    private final List<List<String>> invites = new ArrayList<>();
    /** A quick share: resource name, e-mail, right. */
    private final List<List<String>> shares = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8788;
        start(port);
        System.out.println("Team-sharing stand-in on http://localhost:" + port + "/");
    }

    /** Starts a stand-in with no folders on localhost (port 0: any free port). */
    public static HttpServer start(int port) throws IOException {
        SharingStandIn standIn = new SharingStandIn();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            List<List<String>> answer;
            synchronized (standIn) {
                answer = standIn.answer(exchange.getRequestURI().getPath(), params(exchange));
            }
            StringBuilder body = new StringBuilder();
            for (List<String> line : answer) {
                body.append(String.join("\t", line.stream().map(f -> URLEncoder.encode(f, StandardCharsets.UTF_8)).toList())).append('\n');
            }
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    private static Map<String, String> params(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private List<List<String>> answer(String path, Map<String, String> p) {
        List<String> folder = find(folders, p.get("id"));
        switch (path) {
            case "/folders": return folders;
            case "/invites": return invites;
            case "/shares": return shares;
            case "/folders/add": return List.of(addFolder(p.get("name"), p.get("right")));
            case "/invites/add": {
                List<String> invite = new ArrayList<>(List.of(newId(), p.get("name"), p.get("from"), p.get("folder"), p.get("right")));
                invites.add(invite);
                return List.of(invite);
            }
            case "/folders/leave":
                // leaving fails for the only administrator of a folder
                if (folder == null || (folder.get(3).equals("ADMIN") && !memberRights(folder).contains("ADMIN"))) {
                    return result("false");
                }
                folders.remove(folder);
                return result("true");
            case "/folders/delete":
                // only an administrator may delete a folder
                if (folder == null || !folder.get(3).equals("ADMIN")) return result("false");
                folders.remove(folder);
                return result("true");
            case "/folders/rename": {
                String name = p.get("name");
                if (folder == null || folder.get(3).equals("READONLY") || name == null || name.isBlank()) return result("");
                folder.set(2, name);
                return result(name);
            }
            case "/folders/invite":
                if (folder != null) {
                    folder.add(p.get("email"));
                    folder.add(p.get("right"));
                }
                return List.of();
            case "/shares/add":
                shares.add(List.of(p.get("name"), p.get("email"), p.get("right")));
                return List.of();
            case "/invites/accept":
            case "/invites/decline": {
                List<String> invite = find(invites, p.get("id"));
                if (invite != null && invites.remove(invite) && path.endsWith("accept") && invite.get(3).equals("true")) {
                    addFolder(invite.get(1), invite.get(4));
                }
                return List.of();
            }
            default: return List.of();
        }
    }

    private List<String> addFolder(String name, String right) {
        List<String> folder = new ArrayList<>(List.of(newId(), UUID.randomUUID().toString(), name, right));
        folders.add(folder);
        return folder;
    }

    private static List<String> memberRights(List<String> folder) {
        List<String> rights = new ArrayList<>();
        for (int i = 5; i < folder.size(); i += 2) rights.add(folder.get(i));
        return rights;
    }

    private static List<String> find(List<List<String>> records, String id) {
        return records.stream().filter(r -> r.get(0).equals(id)).findFirst().orElse(null);
    }

    private static List<List<String>> result(String value) {
        return List.of(List.of(value));
    }

    /** A 24-hex-digit id, the form the client reads as an ObjectId. */
    private static String newId() {
        return String.format("%08x%016x", System.currentTimeMillis() / 1000, IDS.incrementAndGet());
    }
}
