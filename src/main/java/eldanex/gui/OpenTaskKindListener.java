/*
 * Selection handler bound to one task kind when it is constructed; each selection asks the owner's
 * application window to open a task of that fixed kind.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import app.tasks.ui.TaskKind;

/**
 * Collection > Mask Collection/View, Reschema...: opens the task of the kind.
 */
class OpenTaskKindListener extends SelectionAdapter {

    final ShellMenuBuilder owner;

    final TaskKind kind;

    OpenTaskKindListener(ShellMenuBuilder owner, TaskKind kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.openTask(kind);
    }
}
