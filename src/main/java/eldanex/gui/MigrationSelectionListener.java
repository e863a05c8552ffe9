/*
 * On selection, asks the main window's app window to start a task of kind MIGRATION_TO_SQL; the
 * event contents play no part.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.tasks.ui.TaskKind;

class MigrationSelectionListener extends SelectionAdapter {

    final MainWindow window;

    MigrationSelectionListener(final MainWindow window) {
        this.window = window;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        window.appWindow.startTask(TaskKind.MIGRATION_TO_SQL);
    }
}
