package t3.mcp.session;

import jakarta.servlet.AsyncEvent;
import jakarta.servlet.AsyncListener;

import java.util.concurrent.atomic.AtomicBoolean;

import org.pmw.tinylog.Logger;

/** Releases the session slot when an async GET stream completes, times out
 *  or fails. Decrements {@code openAsyncStreams} before CAS-ing the slot. */
final class SessionAsyncListener implements AsyncListener {

    private final String sessionId;
    final SessionFilter owner;
    private final AtomicBoolean counted = new AtomicBoolean();

    SessionAsyncListener(SessionFilter owner, String sessionId) {
        this.owner = owner;
        this.sessionId = sessionId;
    }

    @Override public void onComplete(AsyncEvent event) { notifyClosed("complete"); }
    @Override public void onTimeout(AsyncEvent event)  { notifyClosed("timeout"); }
    @Override public void onError(AsyncEvent event)    { notifyClosed("error"); }
    @Override public void onStartAsync(AsyncEvent event) {
        // Registers itself again when async restarts on the same request, so closes after the
        // restart still free the slot.
        event.getAsyncContext().addListener(this);
    }

    private void notifyClosed(String cause) {
        // Decremented once per stream and floored at zero, because a stream can fire more than
        // one event (e.g. timeout then complete).
        int remaining = counted.compareAndSet(false, true)
                ? owner.openAsyncStreams.updateAndGet(n -> Math.max(0, n - 1))
                : owner.openAsyncStreams.get();
        Logger.info("AsyncListener fired: cause={} session={} openAsyncStreams={}", cause, sessionId, remaining);
        // Frees only the slot held by this stream's id (compared by equals: the header's string is
        // never the stored object). A session bound later is left alone.
        Object current = owner.activeSession.get();
        if (java.util.Objects.equals(sessionId, current) && owner.activeSession.compareAndSet(current, null)) {
            Logger.info("MCP session released on async {}: {}", cause, sessionId);
        }
    }
}
