/*
 * Builds a category's page as a wrapping description label above one link per child node, plus an
 * optional link that opens IntelliShell. A child link hands the child's lowercased display name to
 * pageLinkActivation, and the caller turns that key into a page. The page keeps no settings of its
 * own, so load has nothing to refresh.
 */
package t3.utils.gui.preferences;

import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

/**
 * The page of a category: its description and a link to each child page. A link activates the
 * child's page by its key (the lowercased name).
 */
public class PreferenceCategoryPage extends PreferencePage {

    /**
     * Same page, but with no IntelliShell link.
     */
    public PreferenceCategoryPage(final org.eclipse.swt.widgets.Composite parent, final String description,
            final Consumer<String> pageLinkActivation, final List<PreferenceNode> children) {
        this(parent, description, pageLinkActivation, children, null);
    }

    public PreferenceCategoryPage(final org.eclipse.swt.widgets.Composite parent, final String description,
            final Consumer<String> pageLinkActivation, final List<PreferenceNode> children,
            final Consumer<String> launchIntelliShellAction) {
        super(parent);
        setLayout(new GridLayout(1, false));
        final Label text = new Label(this, SWT.WRAP);
        text.setText(description);
        // Filling and grabbing the width lets the wrapping label break its text at the page's
        // width.
        text.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        for (final PreferenceNode child : children) {
            final Link link = new Link(this, SWT.NONE);
            link.setText("<a>" + child.getName() + "</a>");
            // The lambda captures this child, so each link sends its own key, for example a child
            // shown as "Editor" sends "editor".
            link.addListener(SWT.Selection, e -> pageLinkActivation.accept(child.getName().toLowerCase()));
        }
        // The extra link exists only when an action is given, and it passes the INTELLISHELL
        // category name rather than a child key.
        if (launchIntelliShellAction != null) {
            final Link link = new Link(this, SWT.NONE);
            link.setText("<a>Open IntelliShell</a>");
            link.addListener(SWT.Selection, e -> launchIntelliShellAction.accept(PreferenceCategory.INTELLISHELL.getCategoryName()));
        }
    }

    /**
     * The description and links are fixed when the page is built, so there is nothing to reload.
     */
    @Override
    public void load() {
    }
}
