/*
 * Checks that the data masking tab, opened on one sample document in an in-memory MongoDB server,
 * lists the document's fields with their detected types and accepts masking rules given through
 * its widgets. The test drives the tab the way a user would: it selects rows, fires selection
 * events by hand, and answers the dialog opened by "Add sibling" from a timer callback. It also
 * checks that a new field takes its type's rule and that the log has no blank lines. The static
 * find helper searches the widget tree and is reused by the other tab tests.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.AppDirectories;
import app.utils.connman.StandInConnections;
import app.utils.document.FieldType;
import app.utils.connman.ConnectionHandle;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import t3.utils.ui.context.ViewContext;

class DataMaskingTabTest {

    /**
     * Made the application data directory through a system property, so files the tab writes land
     * in a fresh folder for each run.
     */
    @TempDir
    Path dataDir;

    /**
     * Searches depth-first in child order and tests each child before its descendants, so it
     * returns the first matching control met, or null if there is none; later controls of the same
     * type can only be reached by other means.
     */
    static <T extends Control> T find(Composite parent, Class<T> type) {
        for (Control c : parent.getChildren()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Composite) {
                T found = find((Composite) c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void opensWithSampleFieldsAndTypesAndTakesAFieldRule() throws Exception {
        System.setProperty(AppDirectories.DATA_DIR_PROPERTY, dataDir.toString());
        MongoServer server = new MongoServer(new MemoryBackend());
        // Port 0 lets the operating system pick a free port, so runs do not clash over a fixed
        // one.
        server.bind("localhost", 0);
        Shell shell = new Shell(Display.getDefault());
        try {
            ConnectionHandle handle = StandInConnections.connect(server, null);
            // The nested address holds an integer zip, which makes the tree show a child row under
            // address with type Int32; the driver adds an _id on insert, which is why _id is
            // listed first.
            handle.getDatabase("crm").getCollection("people").insertOne(
                    new Document("name", "Ann").append("address", new Document("zip", 12345)));
            DataMaskingTab tab = DataMaskingTab.open(new ViewContext(shell, shell), handle, "crm", "people");

            Tree tree = find(tab, Tree.class);
            TreeItem[] top = tree.getItems();
            assertEquals(List.of("_id", "name", "address"), List.of(top[0].getText(), top[1].getText(), top[2].getText()));
            // Column 1 of each tree row holds the detected type name.
            assertEquals("String", top[1].getText(1));
            assertEquals("Int32", top[2].getItem(0).getText(1));
            assertTrue(tab.getTreeModel().getTypeRules().size() >= 4);

            tree.setSelection(top[1]);
            // A programmatic setSelection sends no Selection event in SWT, so the event is fired
            // by hand to make the tab show the editor for the selected field.
            tree.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
            Combo methods = find(tab, Combo.class);
            // Assumes the combo lists masking methods in the enum's declaration order, so an
            // ordinal doubles as the item index.
            methods.select(MaskingMethod.SHOW_ONLY_LAST_CHARACTERS.ordinal());
            methods.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
            MaskedField name = tab.getTreeModel().getFields().get(1);
            assertEquals(MaskingMethod.SHOW_ONLY_LAST_CHARACTERS, name.getMaskingMethod());
            // A rule set directly on a field is recorded as its own rule and not as one inherited
            // from its type.
            assertEquals(false, name.isRuleByType());

            // A field added after a type got its rule follows that rule; the log shows no empty lines.
            Table types = find(tab, Table.class);
            // Finds the STRING type rule and uses its position in getTypeRules as the table row,
            // which relies on the table rows following that list's order.
            types.setSelection(tab.getTreeModel().getTypeRules().indexOf(tab.getTreeModel().getTypeRules().stream()
                    .filter(r -> r.getMongoType().getDataType() == FieldType.STRING).findFirst().orElseThrow()));
            types.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
            methods.select(MaskingMethod.SHOW_ONLY_LAST_CHARACTERS.ordinal());
            methods.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
            // Queued before the press because "Add sibling" opens a dialog, and the press does not
            // return while it is open; 200 ms later the callback types "nick" into the dialog's
            // first Text and presses its default button.
            Display.getDefault().timerExec(200, () -> {
                Shell dialog = shell.getShells()[0];
                find(dialog, Text.class).setText("nick");
                dialog.getDefaultButton().notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
            });
            MaskingFromMenuTest.press(tab, "Add sibling");
            // The new sibling is inserted right after the selected name field at index 1, so it
            // lands at index 2.
            MaskedField nick = tab.getTreeModel().getFields().get(2);
            assertEquals("nick", nick.getName());
            // The new field had no rule of its own, so it takes the rule set on the STRING type
            // just before.
            assertEquals(MaskingMethod.SHOW_ONLY_LAST_CHARACTERS, nick.getMaskingMethod());
            assertFalse(tab.getLogView().getText().contains(System.lineSeparator() + System.lineSeparator()));
            handle.close();
        } finally {
            // The finally block disposes the shell and stops the server even when an assertion
            // fails; the handle is closed only on success.
            shell.dispose();
            server.shutdownNow();
        }
    }
}
