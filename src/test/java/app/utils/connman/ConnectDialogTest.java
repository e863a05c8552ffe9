package app.utils.connman;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.AppDirectories;

class ConnectDialogTest {

    @TempDir
    Path dataDir;

    static <T> T find(Composite parent, Class<T> type, String text) {
        for (Control c : parent.getChildren()) {
            if (type.isInstance(c) && (text == null || text.equals(((Button) c).getText()))) {
                return type.cast(c);
            }
            if (c instanceof Composite) {
                T t = find((Composite) c, type, text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    void listsSavedConnectionsDeletesAndConnectsTheSelectedOne() {
        System.setProperty(AppDirectories.DATA_DIR_PROPERTY, dataDir.toString());
        ConnectionManager manager = new ConnectionManager();
        ConnectionConfig a = new ConnectionConfig();
        a.setName("alpha");
        a.setPort(27018);
        ConnectionConfig b = new ConnectionConfig();
        b.setName("beta");
        manager.save(a);
        manager.save(b);

        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        ConnectDialog dialog = manager.createDialog(shell);
        dialog.setConfig(b);
        dialog.setBlockOnOpen(false);
        dialog.open();
        Table table = find(dialog.getShell(), Table.class, null);
        assertEquals(2, table.getItemCount());
        assertEquals("localhost:27018", table.getItem(0).getText(1));
        assertEquals("beta", table.getItem(table.getSelectionIndex()).getText(0));

        // sorting by a column: a second click on it turns the order round
        table.getColumn(0).notifyListeners(SWT.Selection, new Event());
        assertEquals("alpha", table.getItem(0).getText(0));
        table.getColumn(0).notifyListeners(SWT.Selection, new Event());
        assertEquals("beta", table.getItem(0).getText(0));
        assertEquals("beta", table.getItem(table.getSelectionIndex()).getText(0));

        // Delete asks first; the question is answered with its default button (Yes)
        display.timerExec(300, () -> {
            Shell[] shells = display.getShells();
            shells[shells.length - 1].getDefaultButton().notifyListeners(SWT.Selection, new Event());
        });
        find(dialog.getShell(), Button.class, "&Delete").notifyListeners(SWT.Selection, new Event());
        assertEquals(1, manager.getConnectionConfigs().size());
        assertEquals(1, new ConnectionManager().getConnectionConfigs().size(), "saved for the next start");

        dialog.getShell().getDefaultButton().notifyListeners(SWT.Selection, new Event());
        assertEquals("alpha", dialog.getSelectedConfig().getName());
        shell.dispose();
    }
}
