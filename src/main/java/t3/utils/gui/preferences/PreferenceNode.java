/*
 * Ties a category to its page and its child nodes, keeping the child list as given. Equality and
 * hash depend only on the category, compared by reference. Two nodes of the same category
 * therefore count as one in sets, maps and List.contains.
 */
package t3.utils.gui.preferences;

import java.util.List;

/**
 * A category of the preferences tree with its page and its child nodes.
 */
public class PreferenceNode {
    private final PreferenceCategory category;
    private final PreferencePage content;
    private final List<PreferenceNode> children;

    public PreferenceNode(final PreferenceCategory category, final PreferencePage content) {
        // List.of() gives an empty, unmodifiable child list, so the node is a leaf.
        this(category, content, List.of());
    }

    public PreferenceNode(final PreferenceCategory category, final PreferencePage content, final List<PreferenceNode> children) {
        this.category = category;
        this.content = content;
        this.children = children;
    }

    public String getName() {
        return category.getDisplayString();
    }

    public PreferencePage getContent() {
        return content;
    }

    public List<PreferenceNode> getChildren() {
        return children;
    }

    @Override
    public boolean equals(final Object o) {
        // Only the category is compared (with ==), not the page or the children, and hashCode
        // agrees with this.
        return o instanceof PreferenceNode && ((PreferenceNode) o).category == category;
    }

    @Override
    public int hashCode() {
        return category.hashCode();
    }
}
