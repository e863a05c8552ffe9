/*
 * Replaces Jetty's error page with a small JSON object that holds the response status and the
 * error message Jetty stored as a request attribute, written as the whole body in one call.
 */
package t3.mcp.session;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import org.eclipse.jetty.http.HttpHeader;
import org.eclipse.jetty.io.Content;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.handler.ErrorHandler;
import org.eclipse.jetty.util.Callback;

/** Emits JSON error bodies instead of Jetty's default HTML. */
class JsonErrorHandler extends ErrorHandler {

    private final ObjectMapper mapper;

    JsonErrorHandler(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public boolean handle(Request request, Response response, Callback callback) {
        int code = response.getStatus();
        String errorMessage = (String) request.getAttribute("org.eclipse.jetty.server.error_message");
        response.getHeaders().put(HttpHeader.CONTENT_TYPE, "application/json; charset=utf-8");
        // The true flag marks this as the last content, and the callback is handed to the write,
        // so handle returns true to say the error is dealt with.
        Content.Sink.write(response, true, toJson(code, errorMessage), callback);
        return true;
    }

    private String toJson(int code, String message) {
        try {
            // Map.of rejects null values, so a missing message becomes an empty string; e.g.
            // status 404 with no message yields status 404 and error "".
            return mapper.writeValueAsString(Map.of("status", code, "error", message != null ? message : ""));
        } catch (JsonProcessingException e) {
            // The fallback always reports 500, whatever the real status was.
            return "{\"status\":500,\"error\":\"\"}";
        }
    }

}
