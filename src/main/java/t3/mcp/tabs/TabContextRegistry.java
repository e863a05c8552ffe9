package t3.mcp.tabs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.pmw.tinylog.Logger;

import t3.eldanex.gui.other.SkippedTab;
import app.utils.connman.ConnectionHandle;
import t3.utils.workbench.tab.ConnectedTab;
import t3.utils.ui.tabs.TabHost;

/**
 * Maps live {@link TabHost} instances to the {@link UUID} they publish as
 * {@code tabId}. Keys are compared by identity (an {@link IdentityHashMap}
 * wrapped in {@link Collections#synchronizedMap}).
 */
public final class TabContextRegistry {

    private static final TabContextRegistry INSTANCE = new TabContextRegistry();

    /**
     * Identity keys give two tabs that are equal by equals() separate ids. Iterating this map
     * requires holding its monitor.
     */
    private final Map registry = Collections.synchronizedMap(new IdentityHashMap<>());

    private TabContextRegistry() {}

    public static TabContextRegistry getInstance() {
        return INSTANCE;
    }

    /** First registration of a tab is authoritative. Filtered-out tabs (see
     *  {@link SkippedTab}) are silently ignored. */
    public void register(TabHost tab) {
        if (tab instanceof SkippedTab) {
            return;
        }
        // putIfAbsent is atomic under the synchronized wrapper. Registering again keeps the first
        // UUID, so a tab's tabId never changes while it stays registered.
        if (registry.putIfAbsent(tab, UUID.randomUUID()) == null) {
            // First-time registration — actually added to the map.
            Logger.trace("TabContextRegistry registered {}", tab.getClass().getSimpleName());
        }
    }

    public void deregister(TabHost tab) {
        if (registry.remove(tab) != null) {
            Logger.trace("TabContextRegistry deregistered {}", tab.getClass().getSimpleName());
        }
    }

    /** Wipes every entry. */
    public void clear() {
        registry.clear();
    }

    /**
     * Describes every registered tab that is not disposed; disposed tabs are
     * removed from the registry on the way.
     */
    public List snapshot() {
        List entries;
        // The entries are copied under the lock so that describe and the dispose checks run
        // without holding the map's monitor.
        synchronized (registry) {
            entries = new ArrayList<>(registry.entrySet());
        }
        List result = new ArrayList<>(entries.size());
        for (Map.Entry entry : (List<Map.Entry>) entries) {
            TabHost tab = (TabHost) entry.getKey();
            // A tab disposed after the copy still shows up until the next snapshot.
            if (tab.isDisposed()) {
                // Removing from the live map is fine here because the loop walks the copy.
                registry.remove(tab);
                continue;
            }
            result.add(describe((UUID) entry.getValue(), tab));
        }
        return result;
    }

    private TabDescription describe(UUID id, TabHost tab) {
        String label = tab.getDisplayName();
        TabKind kind = TabCategories.categoryOf(tab);
        String connectionId = null;
        String driver = null;
        boolean live = false;
        String subtitle = null;
        String secondaryLabel = null;
        if (tab instanceof ConnectedTab) {
            ConnectedTab connected = (ConnectedTab) tab;
            ConnectionHandle handle = connected.getConnection();
            // Without a handle, the tab's session id is used as connectionId, driver stays null
            // and live stays false.
            if (handle != null) {
                UUID cid = handle.getId();
                connectionId = cid != null ? cid.toString() : null;
                driver = handle.getDriver() != null ? handle.getDriver().getName() : null;
                live = handle.isConnected();
            } else {
                UUID sessionId = connected.getSessionId();
                connectionId = sessionId != null ? sessionId.toString() : null;
            }
            // getLabel feeds subtitle and getSubtitle feeds secondaryLabel, in that crossed order.
            subtitle = connected.getLabel();
            secondaryLabel = connected.getSubtitle();
        }
        return new TabDescription(id, label, kind, live, connectionId, driver, subtitle, secondaryLabel);
    }
}
