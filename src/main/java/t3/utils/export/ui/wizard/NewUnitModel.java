/*
 * Runs a two-page wizard: the source page gathers a connection, a database, a collection and an
 * optional query, and the shared format page picks the format. On finish the source page turns its
 * fields into an ExportSource, which sources() then returns as a one-element list, while
 * selectedFormat reads the format page directly. The source page validates on every edit and stays
 * incomplete until a connection is chosen, both names are filled and any query parses as a JSON
 * document.
 */
package t3.utils.export.ui.wizard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.bson.Document;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import app.utils.connman.ConnectionConfig;
import app.utils.connman.ConnectionManager;
import eldanex.gui.AppWindow;
import t3.utils.export.source.ExportSource;
import t3.utils.export.source.ExportSourceCollection;
import t3.utils.export.source.ExportSourceQuery;
import t3.utils.export.ui.wizard.model.ExportFormat;
import t3.utils.tree.ViewNode;

/**
 * The wizard of a new export unit: its source (a collection, or the documents of a collection that
 * match a query) and its format. The collection selected in the connection tree is the default.
 */
public class NewUnitModel extends Wizard {

    private final SourcePage sourcePage = new SourcePage();
    private final FormatPage formatPage = new FormatPage(null);
    private ExportSource source;

    public NewUnitModel() {
        setWindowTitle("Add export unit");
        addPage(sourcePage);
        addPage(formatPage);
    }

    @Override
    public boolean performFinish() {
        // Returns false, so the wizard stays open, only when no connection is chosen; otherwise
        // the source is built from the current field values.
        source = sourcePage.source();
        return source != null;
    }

    public List sources() {
        // Before a successful finish this is a new empty list; after one it is an immutable list
        // that holds the single source.
        return source != null ? Collections.singletonList(source) : new ArrayList();
    }

    public ExportFormat selectedFormat() {
        return formatPage.format();
    }

    private static class SourcePage extends WizardPage {

        /**
         * Connection ids in the same order as the combo items, so a combo index is also an index
         * here: item 0 names the connection whose id is ids.get(0).
         */
        private final List<UUID> ids = new ArrayList<>();
        private Combo connection;
        private Text database;
        private Text collection;
        private Text query;

        SourcePage() {
            super("source", "Export source", null);
            setDescription("A collection, or with a query only the documents it matches.");
        }

        @Override
        public void createControl(Composite parent) {
            Composite area = new Composite(parent, SWT.NONE);
            area.setLayout(new GridLayout(2, false));
            new Label(area, SWT.NONE).setText("Connection:");
            connection = new Combo(area, SWT.READ_ONLY);
            connection.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            for (ConnectionConfig config : ConnectionManager.getInstance().getConnectionConfigs()) {
                ids.add(config.getId());
                connection.add(config.getName());
            }
            database = field(area, "Database:");
            collection = field(area, "Collection:");
            query = field(area, "Query (optional):");
            query.setMessage("{ \"field\": \"value\" }");
            // Prefills from the node selected in the application's connection tree, but only when
            // the main window exists and that node is a ViewNode.
            Object selected = AppWindow.getInstance() != null ? AppWindow.getInstance().getConnectionTree().getSelectedNode() : null;
            if (selected instanceof ViewNode) {
                ViewNode node = (ViewNode) selected;
                // indexOf gives -1 when the node's connection isn't among the saved configs, and
                // SWT's Combo ignores an out-of-range index, so no connection is chosen while the
                // names are still filled.
                connection.select(ids.indexOf(node.getConnection().getId()));
                database.setText(node.getDatabaseName());
                collection.setText(node.getName());
            }
            // The text field listeners are already in place, so the setText calls above ran
            // validate too; the call below sets the first state when nothing was prefilled.
            connection.addListener(SWT.Selection, e -> validate());
            validate();
            setControl(area);
        }

        private Text field(Composite area, String label) {
            new Label(area, SWT.NONE).setText(label);
            Text text = new Text(area, SWT.BORDER);
            text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            text.addListener(SWT.Modify, e -> validate());
            return text;
        }

        private void validate() {
            String error = null;
            // Checks in order and keeps only the first failure: connection, then both names, then
            // the query; a blank query such as "  " counts as no query.
            if (connection.getSelectionIndex() < 0) {
                error = "Choose a connection.";
            } else if (database.getText().trim().isEmpty() || collection.getText().trim().isEmpty()) {
                error = "Enter the database and the collection.";
            } else if (!query.getText().trim().isEmpty()) {
                try {
                    // The untrimmed text is parsed, and any runtime failure of the BSON parser
                    // marks the query as invalid.
                    Document.parse(query.getText());
                } catch (RuntimeException e) {
                    error = "The query is not a JSON document.";
                }
            }
            setErrorMessage(error);
            setPageComplete(error == null);
        }

        ExportSource source() {
            // Returns null only when no connection is chosen; names and filter are trimmed, and a
            // non-blank filter such as "{ \"a\": 1 }" makes a query source, otherwise a
            // whole-collection source.
            if (connection.getSelectionIndex() < 0) {
                return null;
            }
            UUID id = ids.get(connection.getSelectionIndex());
            String filter = query.getText().trim();
            return filter.isEmpty()
                    ? new ExportSourceCollection(id, database.getText().trim(), collection.getText().trim())
                    : new ExportSourceQuery(id, database.getText().trim(), collection.getText().trim(), filter);
        }
    }
}
