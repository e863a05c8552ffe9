/*
 * Fans events out to registered view callbacks in registration order, and holds the session
 * manager and a read-only flag for those views to query.
 */
package t3.utils.docsview;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import t3.utils.mongo.session.SessionManager;

/**
 * Controller of the documents views: passes events on to the registered views and holds the
 * read-only state their editing operations check.
 */
public class SortColumn {

    private final SessionManager sessionManager;
    /**
     * Copy-on-write, so a view may add or remove itself while handleEvent iterates without
     * disturbing that pass; a callback registered twice receives each event twice.
     */
    private final List<Consumer<DocsViewEvent>> views = new CopyOnWriteArrayList<>();
    /**
     * volatile, so a change made on one thread is seen by readers on other threads.
     */
    private volatile boolean readOnly;

    public SortColumn(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public void addView(Consumer<DocsViewEvent> view) {
        views.add(view);
    }

    public void removeView(Consumer<DocsViewEvent> view) {
        views.remove(view);
    }

    public void handleEvent(DocsViewEvent event) {
        views.forEach(v -> v.accept(event));
    }

    public void refreshDocs() {
        handleEvent(DocsViewEvent.REFRESH);
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
}
