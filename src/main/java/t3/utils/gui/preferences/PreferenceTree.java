package t3.utils.gui.preferences;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

/**
 * The nodes of the preferences dialog. Nodes are added one by one under a search key; the
 * dialog's listener shows each added node under its parent.
 */
public class PreferenceTree {
    private final Set<PreferenceNode> roots;
    private final Map<String, PreferenceNode> added = new LinkedHashMap<>();
    private BiConsumer<PreferenceNode, PreferenceNode> addListener = (parent, node) -> {
    };

    public PreferenceTree(final Set<PreferenceNode> roots) {
        this.roots = roots;
    }

    public void add(final PreferenceNode node, final String key) {
        added.put(key, node);
        addListener.accept(parentOf(node, roots), node);
    }

    /** The listener gets (parent node or null, added node). */
    public void setAddListener(final BiConsumer<PreferenceNode, PreferenceNode> addListener) {
        this.addListener = addListener;
    }

    public Set<PreferenceNode> getRoots() {
        return roots;
    }

    public Map<String, PreferenceNode> getAdded() {
        return added;
    }

    private static PreferenceNode parentOf(final PreferenceNode node, final Iterable<PreferenceNode> candidates) {
        for (final PreferenceNode candidate : candidates) {
            if (candidate.getChildren().contains(node)) {
                return candidate;
            }
            final PreferenceNode found = parentOf(node, candidate.getChildren());
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
