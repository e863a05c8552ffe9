/*
 * Wraps a servlet response so the value last set or added under the session header, matched
 * without regard to case, is remembered and returned by this wrapper's own header getters.
 * SessionFilter reads it through getCapturedSessionId after the initialize request has run down
 * the filter chain.
 */
package t3.mcp.session;

import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpServletResponseWrapper;

import java.util.Collection;
import java.util.Collections;

/** Captures the {@code Mcp-Session-Id} response header and makes it visible
 *  to the same response's later {@code getHeader}/{@code getHeaders} calls. */
final class HeaderCapturingResponse extends HttpServletResponseWrapper {

    /**
     * Null until a matching header is written; each later set or add overwrites it, so it holds
     * the last value, not the first.
     */
    private String capturedSessionId;

    HeaderCapturingResponse(HttpServletResponse response) {
        super(response);
    }

    @Override
    public void setHeader(String name, String value) {
        // The delegate is called first so the real response still carries the header.
        super.setHeader(name, value);
        if ("mcp-session-id".equalsIgnoreCase(name)) capturedSessionId = value;
    }

    @Override
    public void addHeader(String name, String value) {
        super.addHeader(name, value);
        if ("mcp-session-id".equalsIgnoreCase(name)) capturedSessionId = value;
    }

    @Override
    public String getHeader(String name) {
        if ("mcp-session-id".equalsIgnoreCase(name) && capturedSessionId != null) {
            return capturedSessionId;
        }
        return super.getHeader(name);
    }

    @Override
    public Collection getHeaders(String name) {
        if ("mcp-session-id".equalsIgnoreCase(name) && capturedSessionId != null) {
            // Only the captured value is returned, even if addHeader put several values on the
            // wrapped response.
            return Collections.singletonList(capturedSessionId);
        }
        return super.getHeaders(name);
    }

    String getCapturedSessionId() { return capturedSessionId; }
}
