/*
 * Chooses the shell the program runs and the version of the command-line tools. Three radio
 * buttons choose between a bundled shell (version from a combo), the shell on the PATH, or an
 * executable at a typed or browsed path. selectedShell() turns the radios into a Shell2; Test
 * reports the result of locating it and save() stores it as the active shell. load() fills the
 * controls from AppPreferences, using the default shell when no shell is active.
 */
package t3.utils.gui.dialogs.settings.pages;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.prefs.AppPreferences;
import t3.utils.shell.Shell2;
import t3.utils.shell.ShellException;
import t3.utils.shell.ShellFactory;
import t3.utils.shell.ShellLocation;
import t3.utils.shell.ShellVersion;
import t3.utils.tool.ToolVersion;

/**
 * The shell the program uses (bundled, on the PATH or at a path the user gives) and the version
 * of the bundled command-line tools.
 */
public class MongoDbToolsPage extends TextPage {
    /**
     * The order of this list is the order of the bundled-version combo, and combo indexes are
     * looked up in it.
     */
    private static final List<ShellVersion> BUNDLED_SHELLS = List.of(ShellVersion.VSH, ShellVersion.V50);
    /**
     * AUTO is left out, so the tools combo offers only concrete versions. Its indexes map into
     * this list.
     */
    private static final List<ToolVersion> TOOL_VERSIONS =
            Arrays.stream(ToolVersion.values()).filter(v -> v != ToolVersion.AUTO).toList();

    private final Button bundled;
    private final Combo bundledVersion;
    private final Button onPath;
    private final Button userSpecified;
    private final Text path;
    private final Label status;
    private final Combo toolsVersion;

    public MongoDbToolsPage(final Composite parent) {
        super(parent, "Choose the shell and the version of the command-line tools.");
        bundled = radio("Bundled shell");
        bundledVersion = new Combo(this, SWT.READ_ONLY);
        BUNDLED_SHELLS.forEach(v -> bundledVersion.add(v.getUserString()));
        onPath = radio("Shell on the PATH");
        // An empty cell fills the second column of the two-column grid, so the next radio starts a
        // new row.
        new Label(this, SWT.NONE);
        userSpecified = radio("Shell at this path:");
        path = new Text(this, SWT.BORDER);
        path.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        final Button browse = new Button(this, SWT.PUSH);
        browse.setText("Browse...");
        browse.addListener(SWT.Selection, e -> {
            final String file = new FileDialog(getShell(), SWT.OPEN).open();
            if (file != null) {
                path.setText(file);
                // Setting a radio from code does not clear the others, so the other two are
                // cleared here to keep one choice.
                userSpecified.setSelection(true);
                bundled.setSelection(false);
                onPath.setSelection(false);
            }
        });
        final Button test = new Button(this, SWT.PUSH);
        test.setText("Test");
        status = new Label(this, SWT.WRAP);
        status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        test.addListener(SWT.Selection, e -> status.setText(test(selectedShell())));
        new Label(this, SWT.NONE).setText("Command-line tools version:");
        toolsVersion = new Combo(this, SWT.READ_ONLY);
        TOOL_VERSIONS.forEach(v -> toolsVersion.add(v.getUserString()));
    }

    private Button radio(final String text) {
        final Button button = new Button(this, SWT.RADIO);
        button.setText(text);
        return button;
    }

    /** The executable's path, or the message telling why the shell cannot be used. */
    static String test(final Shell2 shell) {
        try {
            // Only a ShellException becomes a message; any other exception from locate() escapes
            // to the caller.
            return "Found: " + shell.locate();
        } catch (final ShellException e) {
            return e.getMessage();
        }
    }

    private Shell2 selectedShell() {
        // The checks run in a fixed order: a user path wins, then the PATH, and anything else,
        // including no radio selected, gives the bundled shell.
        if (userSpecified.getSelection()) {
            return ShellFactory.createUserSpecified(path.getText());
        }
        if (onPath.getSelection()) {
            return ShellFactory.createOnPath();
        }
        // When nothing is selected the index is -1, and max(0, ...) turns it into the first
        // bundled shell.
        return ShellFactory.getBundled(BUNDLED_SHELLS.get(Math.max(0, bundledVersion.getSelectionIndex())));
    }

    @Override
    public void load() {
        final AppPreferences preferences = AppPreferences.getInstance();
        Shell2 shell = preferences.getActiveShell();
        if (shell == null) {
            // No active shell saved yet, so the radios show the default shell instead.
            shell = ShellFactory.getDefaultShell();
        }
        bundled.setSelection(shell.getLocation() == ShellLocation.BUNDLED);
        onPath.setSelection(shell.getLocation() == ShellLocation.ON_PATH);
        userSpecified.setSelection(shell.getLocation() == ShellLocation.USER_SPECIFIED);
        path.setText(shell.getLocation() == ShellLocation.USER_SPECIFIED ? shell.getExecutablePath() : "");
        // indexOf returns -1 for a version not offered here, and max(0, ...) then selects the
        // first entry.
        bundledVersion.select(Math.max(0, BUNDLED_SHELLS.indexOf(preferences.getShellVersion())));
        toolsVersion.select(Math.max(0, TOOL_VERSIONS.indexOf(preferences.getDefaultToolVersion())));
        // Clears the result of a test from before the page was loaded again.
        status.setText("");
    }

    @Override
    public void save() {
        final AppPreferences preferences = AppPreferences.getInstance();
        // The bundled version is stored even when another radio is chosen, so it is kept for a
        // later switch back.
        preferences.setBundledShellVersion(BUNDLED_SHELLS.get(Math.max(0, bundledVersion.getSelectionIndex())));
        preferences.setBundledToolsVersion(TOOL_VERSIONS.get(Math.max(0, toolsVersion.getSelectionIndex())));
        preferences.setActiveShell(selectedShell());
    }
}
