/*
 * Checks that moving a field up in the masking tree can be undone and redone through the command
 * history, and that each of these steps is logged against the field. TreeView is a bare Composite
 * that plays the tab's roles, so MoveUpAction runs without the full tab. Its runSync runs work
 * inline on the calling thread. The license check at start must enable data masking first.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedWriter;
import java.io.StringWriter;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.AppContext;
import app.utils.AppDirectories;
import app.utils.Feature;
import t3.common.licensing.LicenseStartup;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.history.CommandHistory;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.history.UndoAction;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.log.LogExporter;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.undo.MoveUpAction;

class MoveUndoTest {

    @TempDir
    Path dataDir;

    /** A view of a masking tree, as the masking tab is. */
    static class TreeView extends Composite implements MaskingTreeHolder, UiExecutor, LoggingEditor {
        /**
         * The tree model the action moves fields in, returned by getTreeModel.
         */
        final MaskingTab tree;
        /**
         * Set after construction because the context's history needs the action, and the action
         * needs this view.
         */
        MaskingTabContext context;

        TreeView(Shell shell, MaskingTab tree) {
            super(shell, SWT.NONE);
            this.tree = tree;
        }

        @Override
        public MaskingTab getTreeModel() {
            return tree;
        }

        @Override
        public void runSync(Runnable runnable) {
            runnable.run();
        }

        @Override
        public MaskingTabContext getEditor() {
            return context;
        }
    }

    /**
     * Top-level field names joined with commas, such as "a,c,b" after c moves above b.
     */
    static String names(MaskingTab tree) {
        return tree.getFields().stream().map(FieldItem::getName).collect(Collectors.joining(","));
    }

    @Test
    void moveUpIsUndoneAndRedoneAndLogged() throws Exception {
        System.setProperty(AppDirectories.DATA_DIR_PROPERTY, dataDir.toString());
        LicenseStartup.resolveAtStart();
        assertTrue(AppContext.hasFeature(Feature.DATA_MASKING), "the first-start trial enables data masking");
        Shell shell = new Shell(Display.getDefault());
        try {
            MaskingTab tree = MaskingTab.fromSample(List.of(new Document("a", 1).append("b", "x").append("c", true)));
            TreeView view = new TreeView(shell, tree);
            MoveUpAction move = MoveUpAction.create(view);
            view.context = new MaskingTabContext(new CommandHistory(move));
            // Selects c, the third field, as the one to move.
            tree.setSelectedField(tree.getFields().get(2));

            assertTrue(move.moveUp());
            assertEquals("a,c,b", names(tree));
            // A null event is enough for the listener to undo the last command.
            new UndoListener(view.context).widgetSelected(null);
            assertEquals("a,b,c", names(tree));
            view.context.history.perform(UndoAction.REDO);
            assertEquals("a,c,b", names(tree));
            tree.setSelectedField(tree.getFields().get(0));
            // The first field cannot move up, so moveUp returns false; the log still has only
            // three lines, so a failed move adds no entry.
            assertEquals(false, move.moveUp());

            StringWriter out = new StringWriter();
            try (BufferedWriter writer = new BufferedWriter(out)) {
                // Exports only the context's secondary log, which holds the field actions.
                LogExporter.export(view.context.getLogs().getSecondary(), writer, false);
            }
            List<String> lines = out.toString().lines().collect(Collectors.toList());
            assertEquals(3, lines.size());
            assertTrue(lines.get(0).endsWith("] (Field ID: c) Move up"), lines.get(0));
            assertTrue(lines.get(1).endsWith("(Field ID: c) Undo: Move up"));
            assertTrue(lines.get(2).endsWith("(Field ID: c) Redo: Move up"));
        } finally {
            shell.dispose();
        }
    }
}
