package t3.mcp.session;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import jakarta.servlet.DispatcherType;
import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.pmw.tinylog.Logger;

/**
 * Single-session enforcement across the Streamable HTTP MCP transport.
 *
 * <p>One active session id is tracked.</p>
 *
 * <p>Flow:</p>
 * <ol>
 *   <li>Initialize POST without a session id: {@link #tryAcquireSlot()}
 *       decides accept/reject, parking the {@link #PENDING_SENTINEL} marker.
 *       {@link HeaderCapturingResponse} captures the {@code Mcp-Session-Id}
 *       response header and the sentinel is promoted to the captured id on
 *       a 2xx.</li>
 *   <li>Subsequent requests with {@code Mcp-Session-Id: X} that match the
 *       active id are allowed; otherwise they are rejected with 503 while
 *       another session holds the slot.</li>
 *   <li>A successful {@code DELETE Mcp-Session-Id: X} clears the active id
 *       when X matches.</li>
 * </ol>
 */
final class SessionFilter implements Filter {

    /**
     * Lowercase on purpose: HttpServletRequest.getHeader matches names case-insensitively, so this
     * finds "Mcp-Session-Id" as clients send it.
     */
    private static final String SESSION_HEADER = "mcp-session-id";

    private static final String ALREADY_CONNECTED_MESSAGE =
        "Studio 3T MCP server is already connected to another client. "
        + "Close the other client (e.g. exit its terminal) and try again.";

    /**
     * Fallback body for when Jackson fails. The message is spliced in without escaping, so it must
     * stay free of quotes and backslashes.
     */
    private static final String ALREADY_CONNECTED_JSON =
        "{\"jsonrpc\":\"2.0\",\"id\":null,\"error\":{\"code\":-32000,\"message\":\""
        + ALREADY_CONNECTED_MESSAGE + "\"}}";

    /** Placeholder held in {@link #activeSession} between POST-init and its response. */
    static final Object PENDING_SENTINEL = new Object();

    /** SSE idle timeout in ms. */
    private static final long ASYNC_TIMEOUT_MS = 15_000L;

    /** Value is {@code null}, {@link #PENDING_SENTINEL}, or a {@link String}. */
    final AtomicReference activeSession = new AtomicReference(null);
    /**
     * Counts every in-flight request that carries a session id header, matching or not. While it
     * is above zero, tryAcquireSlot will not evict the bound session.
     */
    final AtomicInteger activeRequests = new AtomicInteger(0);
    /**
     * Open async GET streams. SessionAsyncListener decrements this and never lets it drop below
     * zero.
     */
    final AtomicInteger openAsyncStreams = new AtomicInteger(0);

    private final ObjectMapper mapper;

    SessionFilter(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public void init(FilterConfig filterConfig) {
        // No init parameters consumed.
    }

    @Override
    public void destroy() {
        // No resources to release.
    }

    @Override
    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest httpReq = (HttpServletRequest) req;
        // Only top-level requests get session handling; re-dispatches pass through.
        if (httpReq.getDispatcherType() != DispatcherType.REQUEST) {
            chain.doFilter(req, resp);
            return;
        }
        HttpServletResponse httpResp = (HttpServletResponse) resp;

        String sessionId = httpReq.getHeader(SESSION_HEADER);
        // A blank header is treated as absent, so the request is routed as a possible initialize.
        if (sessionId == null || sessionId.isBlank()) {
            routeRequest(httpReq, httpResp, chain);
        } else {
            handleSessionRequest(httpReq, httpResp, chain);
        }
    }

    private void routeRequest(HttpServletRequest req, HttpServletResponse resp, FilterChain chain)
            throws IOException, ServletException {
        // Only a POST without a session id is an initialize. Other methods pass through and never
        // touch the slot.
        if (!isPost(req)) {
            chain.doFilter(req, resp);
            return;
        }
        handleInitialize(req, resp, chain);
    }

    private void handleInitialize(HttpServletRequest req, HttpServletResponse resp, FilterChain chain)
            throws IOException, ServletException {
        if (!tryAcquireSlot()) {
            Logger.info("Rejected MCP initialize: slot held; activeRequests={} openAsyncStreams={} current={}",
                activeRequests.get(), openAsyncStreams.get(), activeSession.get());
            writeBusyResponse(resp);
            return;
        }
        // The wrapper records the session id header set downstream, so finishInitialize can read
        // it after the chain returns.
        HeaderCapturingResponse capture = new HeaderCapturingResponse(resp);
        try {
            chain.doFilter(req, capture);
        } finally {
            // This runs in finally so the sentinel is always promoted or cleared. A sentinel left
            // behind would reject every later initialize.
            finishInitialize(capture);
        }
    }

    /** Promote the sentinel to the real session id on a 2xx, or drop it. */
    private void finishInitialize(HeaderCapturingResponse capture) {
        String s = capture.getCapturedSessionId();
        boolean ok = isSuccessStatus(capture.getStatus()) && s != null;
        if (ok) {
            // Binds only if the slot still holds the sentinel. If the slot changed during the
            // handshake, the captured id is logged and dropped.
            if (activeSession.compareAndSet(PENDING_SENTINEL, s)) {
                Logger.info("MCP session bound: {}", s);
            } else {
                Logger.warn("Could not promote captured session id; slot changed mid-handshake: captured={}", s);
            }
        } else {
            // On a non-2xx status or a missing header, the slot is freed. This is a no-op if
            // something else already replaced the sentinel.
            activeSession.compareAndSet(PENDING_SENTINEL, null);
        }
    }

    private void handleSessionRequest(HttpServletRequest req, HttpServletResponse resp, FilterChain chain)
            throws IOException, ServletException {
        String sessionId = req.getHeader(SESSION_HEADER);
        // Incremented before the slot is read, so an eviction check from this point on sees this
        // request as active work.
        activeRequests.incrementAndGet();
        try {
            Object current = activeSession.get();
            // sessionId is non-null here because doFilter routes only non-blank headers to this
            // method. While the slot is pending, no id matches.
            if (current == PENDING_SENTINEL || !sessionId.equals(current)) {
                handleUnknownSession(req, resp, chain);
                return;
            }
            try {
                chain.doFilter(req, resp);
            } finally {
                // Runs after the chain has set the response status, which releaseSession needs. It
                // also runs if the chain throws.
                handleStreamOrDelete(req, resp);
            }
        } finally {
            activeRequests.decrementAndGet();
        }
    }

    private void handleUnknownSession(HttpServletRequest req, HttpServletResponse resp, FilterChain chain)
            throws IOException, ServletException {
        // A DELETE for a non-matching id goes downstream and never changes the slot.
        if (isDelete(req)) {
            chain.doFilter(req, resp);
            return;
        }
        // With nothing bound, a stale id is not rejected here; downstream handles it.
        if (activeSession.get() == null) {
            // Slot empty: let the request through.
            chain.doFilter(req, resp);
            return;
        }
        Logger.info("Rejected request with unknown session id: {}", req.getHeader(SESSION_HEADER));
        writeBusyResponse(resp);
    }

    /** Release the slot on a successful DELETE. For GETs that started async
     *  streaming, hook an {@link jakarta.servlet.AsyncListener} so stream
     *  close / timeout / error releases the slot. */
    private void handleStreamOrDelete(HttpServletRequest req, HttpServletResponse resp) {
        if (isDelete(req)) {
            releaseSession(req, resp);
            return;
        }
        if (isGetStream(req)) {
            String sessionId = req.getHeader(SESSION_HEADER);
            // Incremented once per attached listener. Every close event on the stream decrements
            // it.
            int open = openAsyncStreams.incrementAndGet();
            // After 15 s idle the stream times out, and the listener then releases the slot.
            req.getAsyncContext().setTimeout(ASYNC_TIMEOUT_MS);
            req.getAsyncContext().addListener(new SessionAsyncListener(this, sessionId));
            Logger.debug("Attached async listener: method=GET session={} openAsyncStreams={}", sessionId, open);
        }
    }

    private void releaseSession(HttpServletRequest req, HttpServletResponse resp) {
        String sessionId = req.getHeader(SESSION_HEADER);
        boolean ok = isSuccessStatus(resp.getStatus());
        // Only a 2xx DELETE whose id equals the bound id frees the slot. The header's string is
        // never the stored object, so the CAS runs against the value read and compared by equals.
        Object current = activeSession.get();
        if (ok && sessionId.equals(current) && activeSession.compareAndSet(current, null)) {
            Logger.info("MCP session released via DELETE: {}", sessionId);
        }
    }

    private static boolean isSuccessStatus(int s) {
        // The range is 200-299 inclusive, e.g. 204 passes and 302 does not.
        return s >= 200 && s < 300;
    }

    private static boolean isPost(HttpServletRequest req) {
        return "POST".equalsIgnoreCase(req.getMethod());
    }

    private static boolean isDelete(HttpServletRequest req) {
        return "DELETE".equalsIgnoreCase(req.getMethod());
    }

    private static boolean isGetStream(HttpServletRequest req) {
        // isAsyncStarted is true only if downstream began async streaming. Plain GET responses get
        // no listener.
        return "GET".equalsIgnoreCase(req.getMethod()) && req.isAsyncStarted();
    }

    /** Serial accept point: parks {@link #PENDING_SENTINEL} when the slot is
     *  free, or evicts a bound session that has no active work. */
    private boolean tryAcquireSlot() {
        Object current = activeSession.get();
        if (current == null) {
            return activeSession.compareAndSet(null, PENDING_SENTINEL);
        }
        if (current == PENDING_SENTINEL) {
            // Another initialize is mid-handshake. It is rejected right away rather than waited
            // for.
            return false;
        }
        // A bound session keeps the slot while it has requests or streams in flight. It can be
        // evicted only when both counters are zero.
        if (activeRequests.get() > 0 || openAsyncStreams.get() > 0) {
            return false;
        }
        // This CAS runs against the value read above. If the slot changed since then, the call
        // fails instead of retrying.
        if (activeSession.compareAndSet(current, PENDING_SENTINEL)) {
            Logger.info("MCP session evicted: no active work on {}", current);
            return true;
        }
        return false;
    }

    private void writeBusyResponse(HttpServletResponse resp) throws IOException {
        // Always 503 with a JSON-RPC error body. The id is null because the request body is never
        // parsed.
        resp.setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
        resp.setContentType("application/json; charset=utf-8");
        String body = busyResponseJson();
        resp.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        resp.getOutputStream().flush();
    }

    private String busyResponseJson() {
        try {
            ObjectNode error = mapper.createObjectNode();
            // Same code and message as ALREADY_CONNECTED_JSON, so the fallback body matches this
            // one.
            error.put("code", -32000);
            error.put("message", ALREADY_CONNECTED_MESSAGE);
            ObjectNode root = mapper.createObjectNode();
            root.put("jsonrpc", "2.0");
            root.putNull("id");
            root.set("error", error);
            return mapper.writeValueAsString(root);
        } catch (JsonProcessingException e) {
            // Fall back to static payload if Jackson fails.
            return ALREADY_CONNECTED_JSON;
        }
    }

}
