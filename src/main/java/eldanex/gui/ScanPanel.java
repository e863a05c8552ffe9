/*
 * Builds a panel with two toggle buttons used as a pair of choices, a reset button and a
 * single-select list. The toggles set scanMode, and refresh enables the list only in index-hint
 * mode. List selections and resets go through separate listener classes that call back into
 * selectItem, clearResults or resetView. selectedItems holds the last picked items and is emptied
 * on a switch to a collection scan.
 */
package eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;

import t3.utils.panels.Component;
import t3.utils.panels.NetInfo;

/**
 * Lets the user run a query as a plain collection scan or with an index hint picked from a list.
 */
class ScanPanel implements Component {

	final IndexHintComposite composite;
	final NetInfo netInfo;

	Button collectionToggle;
	Button queryToggle;
	List list;
	ScanMode scanMode = ScanMode.COLLECTION_SCAN;
	String[] selectedItems = new String[0];

	ScanPanel(IndexHintComposite composite, NetInfo netInfo) {
		this.composite = composite;
		this.netInfo = netInfo;
	}

	@Override
	public Control createControl(Composite parent) {
		Composite root = new Composite(parent, SWT.NONE);
		// Three columns, so the toggles and reset share one row and the list spans all three below
		// them.
		root.setLayout(new GridLayout(3, false));
		collectionToggle = new Button(root, SWT.TOGGLE);
		collectionToggle.setText("Collection scan");
		queryToggle = new Button(root, SWT.TOGGLE);
		queryToggle.setText("Index hint");
		Button reset = new Button(root, SWT.PUSH);
		reset.setText("Reset");
		reset.addSelectionListener(new ScanResetListener(this));
		list = new List(root, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		list.addSelectionListener(new SelectionForwardListener(this));
		collectionToggle.addListener(SWT.Selection, e -> {
			scanMode = ScanMode.COLLECTION_SCAN;
			// SWT toggle buttons are independent, so each handler clears the other one by hand.
			queryToggle.setSelection(false);
			clearResults();
			refresh();
		});
		queryToggle.addListener(SWT.Selection, e -> {
			scanMode = ScanMode.INDEX_HINT;
			collectionToggle.setSelection(false);
			refresh();
		});
		// Sets the list's starting state: disabled, because scanMode starts as a collection scan.
		refresh();
		return root;
	}

	void selectItem(String[] items) {
		selectedItems = items;
		refresh();
	}

	void clearResults() {
		selectedItems = new String[0];
	}

	void resetView() {
		list.deselectAll();
	}

	/** The index list is usable only in index-hint mode. */
	void refresh() {
		list.setEnabled(scanMode == ScanMode.INDEX_HINT);
	}
}
