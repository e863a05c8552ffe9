/*
 * Runs the MCP server controller against an in-memory MongoDB server with one saved connection and
 * two seeded orders. Tests talk to it over HTTP with JSON-RPC. Every client first runs initialize
 * to get a session id, then sends that id on each later call. The tests check the tools and their
 * error results, and that only one session is served at a time while a second client takes the
 * slot. They also check that deleting a session frees the slot and that a port already in use
 * leaves the controller in its error state. The controller is a shared instance, so each test
 * starts and stops it.
 */
package t3.mcp.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;

import org.bson.Document;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.AppDirectories;
import app.utils.connman.ConnectionConfig;
import app.utils.connman.ConnectionManager;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import t3.utils.ad.store.InMemoryJsonStore;
import t3.utils.ad.store.McpSettings;

class McpServerControllerTest {

    /**
     * Parses responses, and also the JSON text that tools return inside their content.
     */
    static final ObjectMapper JSON = new ObjectMapper();
    static MongoServer mongo;
    /**
     * The only saved connection; tool calls name it by its id.
     */
    static ConnectionConfig config;
    static final HttpClient HTTP = HttpClient.newHttpClient();

    @BeforeAll
    static void setUp(@TempDir Path dir) throws Exception {
        // Set before ConnectionManager reloads, so saved connections are read from and written to
        // the temporary folder.
        System.setProperty(AppDirectories.DATA_DIR_PROPERTY, dir.toString());
        mongo = new MongoServer(new MemoryBackend());
        // Port 0 lets the system pick a free port; the connection then uses the port actually
        // bound.
        mongo.bind("localhost", 0);
        final InetSocketAddress address = mongo.getLocalAddress();
        config = new ConnectionConfig();
        config.setName("stand-in");
        config.setPort(address.getPort());
        ConnectionManager.getInstance().reloadConfigs();
        ConnectionManager.getInstance().save(config);
        // Seeds two orders: pen with qty 3 and ink with qty 7.
        try (var client = ConnectionManager.getInstance().connect(config).getClient()) {
            client.getDatabase("shop").getCollection("orders").insertMany(java.util.List.of(
                    new Document("item", "pen").append("qty", 3), new Document("item", "ink").append("qty", 7)));
        }
        // Settings are kept in memory, so the chosen MCP port is not written to disk.
        McpSettings.overrideStore(new InMemoryJsonStore());
        // Opening and closing a socket on port 0 yields a port number that is free at this moment
        // for the MCP server.
        try (ServerSocket s = new ServerSocket(0)) {
            McpSettings.getInstance().setMcpPort(s.getLocalPort());
        }
        // A window opened by an earlier test handed the controller its own connections: use this test's.
        McpServerController.getInstance().startWithProgram(new t3.mcp.context.ServiceContext());
    }

    @AfterAll
    static void tearDown() {
        McpServerController.getInstance().stop();
        mongo.shutdownNow();
    }

    /** Posts a JSON-RPC message; the body may come as JSON or as one SSE event. */
    static HttpResponse<String> post(String session, String body) throws Exception {
        // Accepting both content types lets the server answer with plain JSON or with a stream,
        // and result() handles either form.
        final HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(McpServerController.getInstance().getUrl()))
                .header("Content-Type", "application/json")
                .header("Accept", "application/json, text/event-stream")
                .POST(HttpRequest.BodyPublishers.ofString(body));
        // The first call has no session yet. Every later call must send the id that initialize
        // returned.
        if (session != null) {
            b.header("Mcp-Session-Id", session);
        }
        return HTTP.send(b.build(), HttpResponse.BodyHandlers.ofString());
    }

    static JsonNode result(HttpResponse<String> response) throws Exception {
        String body = response.body();
        // For a stream reply, keeps the first line after the first "data:". For example, "event:
        // message\ndata: {...}" becomes "{...}".
        if (body.contains("data:")) {
            body = body.substring(body.indexOf("data:") + 5).trim().split("\n")[0];
        }
        return JSON.readTree(body);
    }

    static String initialize() throws Exception {
        // The handshake request. The server answers with 200 and puts the new session id in a
        // header.
        final HttpResponse<String> r = post(null, "{\"jsonrpc\":\"2.0\",\"id\":1,\"method\":\"initialize\",\"params\":{\"protocolVersion\":\"2025-03-26\",\"capabilities\":{},\"clientInfo\":{\"name\":\"test\",\"version\":\"1\"}}}");
        assertEquals(200, r.statusCode(), r.body());
        final String session = r.headers().firstValue("Mcp-Session-Id").orElseThrow();
        // Sending the initialized notification finishes the handshake before the session is used.
        post(session, "{\"jsonrpc\":\"2.0\",\"method\":\"notifications/initialized\"}");
        return session;
    }

    static JsonNode call(String session, String tool, String arguments) throws Exception {
        // Each tool call uses the same request id, 3. The arguments must already be JSON text.
        final HttpResponse<String> r = post(session, "{\"jsonrpc\":\"2.0\",\"id\":3,\"method\":\"tools/call\",\"params\":{\"name\":\"" + tool
                + "\",\"arguments\":" + arguments + "}}");
        assertEquals(200, r.statusCode(), r.body());
        return result(r).get("result");
    }

    static JsonNode text(JsonNode callResult) throws Exception {
        // A tool puts its JSON answer as text in the first content item, so that text is parsed a
        // second time.
        return JSON.readTree(callResult.get("content").get(0).get("text").asText());
    }

    @Test
    void serverAnswersToolsForOpenConnectionsAndStops() throws Exception {
        final McpServerController ctrl = McpServerController.getInstance();
        // The setup has already given the controller this test's connections, so start() serves
        // them.
        ctrl.start();
        assertEquals(ServerState.RUNNING, ctrl.getState(), ctrl.getErrorMessage());
        final String id = config.getId().toString();

        final String session = initialize();
        final JsonNode tools = result(post(session, "{\"jsonrpc\":\"2.0\",\"id\":2,\"method\":\"tools/list\"}")).get("result").get("tools");
        // The tools list must hold exactly 11 tools.
        assertEquals(11, tools.size());

        // The connection is saved but not open until the connect tool runs.
        assertEquals(false, text(call(session, "list_connections", "{}")).get("connections").get(0).get("isConnected").asBoolean());
        assertEquals(true, text(call(session, "connect", "{\"connectionId\":\"" + id + "\"}")).get("isConnected").asBoolean());
        final JsonNode connections = text(call(session, "list_connections", "{}")).get("connections");
        assertEquals("stand-in", connections.get(0).get("name").asText());
        assertTrue(connections.get(0).get("isConnected").asBoolean());

        assertTrue(text(call(session, "list_databases", "{\"connectionId\":\"" + id + "\"}")).toString().contains("\"shop\""));
        // The filter goes in as an escaped JSON string. qty greater than 5 matches only ink, with
        // qty 7.
        final JsonNode found = text(call(session, "find_documents", "{\"connectionId\":\"" + id
                + "\",\"database\":\"shop\",\"collection\":\"orders\",\"filter\":\"{\\\"qty\\\":{\\\"$gt\\\":5}}\"}"));
        assertEquals(1, found.get("count").asInt());
        assertEquals("ink", found.get("documents").get(0).get("item").asText());

        final JsonNode schema = text(call(session, "analyze_schema", "{\"connectionId\":\"" + id
                + "\",\"database\":\"shop\",\"collection\":\"orders\",\"sampleMethod\":\"all\"}"));
        // The "all" sampling method reads both seeded documents.
        assertEquals(2, schema.get("sampledDocuments").asInt());

        final JsonNode badFilter = call(session, "find_documents", "{\"connectionId\":\"" + id
                + "\",\"database\":\"shop\",\"collection\":\"orders\",\"filter\":\"{not json\"}");
        // Bad input comes back as a tool result marked isError with a message, not as an HTTP
        // failure.
        assertTrue(badFilter.get("isError").asBoolean());
        assertTrue(badFilter.get("content").get(0).get("text").asText().contains("Invalid filter JSON"));
        // An id that matches no saved connection also gives an error result.
        final JsonNode unknown = call(session, "list_databases", "{\"connectionId\":\"00000000-0000-0000-0000-000000000000\"}");
        assertTrue(unknown.get("isError").asBoolean());

        // A second client takes the idle slot; the first is then turned away.
        final String second = initialize();
        assertNotNull(second);
        final HttpResponse<String> rejected = post(session, "{\"jsonrpc\":\"2.0\",\"id\":4,\"method\":\"tools/list\"}");
        // The turned-away session gets 503 with JSON-RPC error code -32000.
        assertEquals(503, rejected.statusCode());
        assertEquals(-32000, JSON.readTree(rejected.body()).get("error").get("code").asInt());

        final String url = ctrl.getUrl();
        ctrl.stop();
        assertEquals(ServerState.STOPPED, ctrl.getState());
        // Once stopped, the controller reports port -1 and nothing listens at the old URL, so
        // connecting fails.
        assertEquals(-1, ctrl.getRunningPort());
        assertThrows(ConnectException.class, () -> HTTP.send(HttpRequest.newBuilder(URI.create(url)).GET().build(),
                HttpResponse.BodyHandlers.ofString()));
    }

    @Test
    void deleteOfTheBoundSessionFreesTheSlot() throws Exception {
        final McpServerController ctrl = McpServerController.getInstance();
        ctrl.start();
        final String first = initialize();
        final String second = initialize();
        // The DELETE carries the second session's id, the one that now holds the slot.
        final HttpResponse<String> deleted = HTTP.send(HttpRequest.newBuilder(URI.create(ctrl.getUrl()))
                .header("Mcp-Session-Id", second).DELETE().build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, deleted.statusCode());
        // With the slot free, the client turned away before is served again.
        assertEquals(200, post(first, "{\"jsonrpc\":\"2.0\",\"id\":2,\"method\":\"tools/list\"}").statusCode());
        ctrl.stop();
    }

    @Test
    void portInUseGivesErrorState() throws Exception {
        // The socket stays bound for the whole block, so the controller's start() finds the port
        // taken.
        try (ServerSocket busy = new ServerSocket(0)) {
            McpSettings.getInstance().setMcpPort(busy.getLocalPort());
            final McpServerController ctrl = McpServerController.getInstance();
            // Stopped first so that the next start() reads the busy port just stored in the
            // settings.
            ctrl.stop();
            ctrl.start();
            assertEquals(ServerState.ERROR, ctrl.getState());
            assertNotNull(ctrl.getErrorMessage());
            ctrl.stop();
            assertEquals(ServerState.STOPPED, ctrl.getState());
        }
    }
}
