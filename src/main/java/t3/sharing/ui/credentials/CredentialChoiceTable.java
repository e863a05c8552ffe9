/*
 * Builds a two-column SWT table that lists each given connection by name beside a read-only combo
 * holding every CredentialCopyMode display string. Each combo starts on the first entry. Each
 * combo is kept in a map keyed by its connection. That lets getSelectedMode turn the combo's
 * selection index back into an enum constant by position, and lets setEnabled switch the table and
 * all combos together.
 */
package t3.sharing.ui.credentials;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import app.utils.connman.ConnectionInfo;

/**
 * One row per connection with the credential copy mode chosen for it.
 */
public class CredentialChoiceTable {

    private final Table table;
    private final Map<ConnectionInfo, CCombo> choices = new HashMap<>();

    public CredentialChoiceTable(Composite parent, List<ConnectionInfo> connections) {
        table = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION);
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        table.setHeaderVisible(true);
        new TableColumn(table, SWT.NONE).setText("Connection");
        new TableColumn(table, SWT.NONE).setText("Credentials");
        for (ConnectionInfo c : connections) {
            TableItem item = new TableItem(table, SWT.NONE);
            item.setText(0, c.getName());
            CCombo combo = new CCombo(table, SWT.READ_ONLY);
            // Items are added in enum declaration order, which is what lets a selection index
            // serve as an ordinal in getSelectedMode.
            for (CredentialCopyMode m : CredentialCopyMode.values()) combo.add(m.getConnectionDisplayString());
            // Index 0 is DO_NOT_COPY, so every row starts with nothing copied.
            combo.select(0);
            TableEditor editor = new TableEditor(table);
            editor.grabHorizontal = true;
            // The combo is a child of the table that the editor lays over column 1 of this row; it
            // is not the item's own text.
            editor.setEditor(combo, item, 1);
            // The map is keyed by the connection's equals and hashCode, so a connection equal to
            // an earlier one replaces that entry.
            choices.put(c, combo);
        }
        // Both columns get a fixed 180 pixels once all rows exist, rather than being packed to
        // their content.
        for (TableColumn col : table.getColumns()) col.setWidth(180);
    }

    public void setEnabled(boolean enabled) {
        table.setEnabled(enabled);
        // Each combo is set as well as the table, so the combos' own enabled flags stay in step
        // with it.
        choices.values().forEach(c -> c.setEnabled(enabled));
    }

    /** The mode chosen for the connection; DO_NOT_COPY for one not in the table. */
    public CredentialCopyMode getSelectedMode(ConnectionInfo connection) {
        CCombo combo = choices.get(connection);
        // Example: the second combo entry selected gives index 1, and values()[1] is
        // COPY_USERNAME. A negative index (no selection) falls back to DO_NOT_COPY, like an
        // unknown connection.
        return combo == null || combo.getSelectionIndex() < 0 ? CredentialCopyMode.DO_NOT_COPY
                : CredentialCopyMode.values()[combo.getSelectionIndex()];
    }
}
