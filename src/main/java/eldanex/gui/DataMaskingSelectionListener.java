/*
 * On each selection, opens a task of kind DATA_MASKING through the owner's appWindow; the event's
 * details are ignored.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.tasks.ui.TaskKind;

class DataMaskingSelectionListener extends SelectionAdapter {

	final MenuHost owner;

	DataMaskingSelectionListener(MenuHost owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.owner.appWindow.openTask(TaskKind.DATA_MASKING);
	}
}
