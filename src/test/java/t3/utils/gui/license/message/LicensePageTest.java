/*
 * Builds the license page in a real SWT shell after pointing the data directory at a temporary
 * folder and resolving the license at start. It then walks the widget tree to check that the
 * single license section describes a free trial, is marked active, and shows 30 days remaining
 * after its radio button is selected. Cleanup disposes the shell, clears the data-dir property and
 * resets the shared license pair, so later tests in the same JVM do not see this state.
 */
package t3.utils.gui.license.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.AppContext;
import app.utils.AppDirectories;
import t3.common.licensing.LicenseStartup;

class LicensePageTest {
    @TempDir
    Path dataDir;

    private Shell shell;

    /**
     * Runs after every test, even a failed one; the shell is still null when the test failed
     * before creating it.
     */
    @AfterEach
    void close() {
        if (shell != null) {
            shell.dispose();
        }
        System.clearProperty(AppDirectories.DATA_DIR_PROPERTY);
        AppContext.setLicensePair(null);
    }

    /**
     * Depth-first collection of every control under root, root included, that is an instance of
     * type; recursion only descends into Composites, because other controls have no children.
     */
    private static <T> List<T> find(Control root, Class<T> type) {
        List<T> found = new java.util.ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof org.eclipse.swt.widgets.Composite) {
            for (Control c : ((org.eclipse.swt.widgets.Composite) root).getChildren()) {
                found.addAll(find(c, type));
            }
        }
        return found;
    }

    @Test
    void myLicenseShowsTheTrialAndItsDaysLeft() {
        // Set before resolveAtStart so that start-up resolution runs with the temporary data
        // directory in effect; a fresh 30-day trial is what the later assertion expects from that
        // empty folder.
        System.setProperty(AppDirectories.DATA_DIR_PROPERTY, dataDir.toString());
        LicenseStartup.resolveAtStart();
        shell = new Shell(Display.getDefault());

        LicensePage page = new LicensePage(shell);

        List<MaskingConfiguration> sections = find(page, MaskingConfiguration.class);
        assertEquals(1, sections.size());
        String info = find(sections.get(0), Link.class).get(0).getText();
        assertTrue(info.startsWith("Your free trial of"), info);
        // The section holds several buttons, and the license title is the one whose style has the
        // SWT.RADIO bit.
        Button title = find(sections.get(0), Button.class).stream()
                .filter(b -> (b.getStyle() & SWT.RADIO) != 0).findFirst().orElseThrow();
        assertTrue(title.getText().endsWith("(Active)"), title.getText());
        // Selection is fired by hand because no user click happens; the page then fills its Text
        // widgets with the license details, which are joined here into one string.
        title.notifyListeners(SWT.Selection, null);
        String details = find(page, Text.class).stream().map(Text::getText).collect(Collectors.joining());
        assertTrue(details.contains("Days Remaining:  30"), details);
    }
}
