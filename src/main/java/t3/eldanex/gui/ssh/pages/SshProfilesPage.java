/*
 * Shows one SSH profile, read-only, as label and value rows built once in the constructor, so
 * load() has nothing to reload.
 */
package t3.eldanex.gui.ssh.pages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.eldanex.gui.ssh.profiles.registry.SshProfile;
import t3.utils.gui.preferences.PreferencePage;

/**
 * Shows the saved SSH profile.
 */
public class SshProfilesPage extends PreferencePage {

    public SshProfilesPage(final Composite parent, final SshProfile profile) {
        super(parent);
        // Two columns put the pair of labels from each row() call side by side, for example
        // "Host:" next to "host:22".
        setLayout(new GridLayout(2, false));
        row("Name:", profile.name());
        row("Host:", profile.host() + ":" + profile.port());
        row("User:", profile.user());
    }

    private void row(final String label, final String value) {
        new Label(this, SWT.NONE).setText(label);
        new Label(this, SWT.NONE).setText(value);
    }

    @Override
    public void load() {
    }
}
