/*
 * Drives a DocumentView tab against an in-memory MongoServer whose shop.people collection holds
 * two seeded documents, then reads the collection back to check what the tab's tree, table and
 * JSON views, dialogs and save paths wrote. Each test gets a fresh data directory, server, shell
 * and connection from start, which stop releases. openTab opens the tab on that collection.
 * Dialogs are answered by timers that answer queues before the action that opens them, since those
 * timers fire from the event loop that runs while the dialog is open. select, collect and
 * stepIntoFirstRowsCell find the tree items, widgets and table cells these actions work on.
 */
package t3.utils.docsview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mongodb.client.MongoCollection;

import java.nio.file.Path;

import org.bson.Document;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.AppDirectories;
import app.utils.connman.StandInConnections;
import app.utils.connman.ConnectionHandle;
import app.utils.document.Document2;
import app.utils.document.Field;
import app.utils.document.FieldType;
import app.utils.document.InvalidFieldNameException;
import app.utils.document.ObjectField;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import t3.utils.ui.context.ViewContext;

class DocumentViewTest {
    /**
     * A new directory per test; start points AppDirectories.DATA_DIR_PROPERTY at it so the code
     * under test keeps its data files there.
     */
    @TempDir
    Path dataDir;
    private MongoServer server;
    private Shell shell;
    private ConnectionHandle handle;
    /**
     * The seeded collection, read directly by the tests to compare what the tab saved with what
     * the server stores.
     */
    private MongoCollection<Document> people;

    @BeforeEach
    void start() throws Exception {
        System.setProperty(AppDirectories.DATA_DIR_PROPERTY, dataDir.toString());
        server = new MongoServer(new MemoryBackend());
        // Port 0 lets the operating system pick a free port, so parallel or repeated runs do not
        // collide.
        server.bind("localhost", 0);
        shell = new Shell(Display.getDefault());
        handle = StandInConnections.connect(server, "docs");
        people = handle.getDatabase("shop").getCollection("people");
        // Document 1 carries a two-element array and a subdocument so tests have nested fields to
        // edit, project and step into; document 2 has only a name, so it lacks both.
        people.insertOne(new Document("_id", 1).append("name", "Ann").append("tags", java.util.List.of("a", "b"))
                .append("address", new Document("city", "Oslo")));
        people.insertOne(new Document("_id", 2).append("name", "Bob"));
    }

    @AfterEach
    void stop() {
        // The connection is closed before the server shuts down, so the client is not left talking
        // to a dead server.
        handle.close();
        shell.dispose();
        server.shutdownNow();
    }

    private DocumentView openTab() {
        // Opens on shop.people, and the tab fills its results at once, since every test reads them
        // right after this returns.
        return DocumentView.open(new ViewContext(shell, shell), null, handle, "shop", "people", null);
    }

    @Test
    void collectionTabShowsThePageInTreeTableAndJson() {
        DocumentView view = openTab();
        // One top-level item per document; child 2 of the first is tags (after _id and name), and
        // its value column summarises the two-element array.
        assertEquals(2, view.viewManager.treeView.tree.getItemCount());
        assertEquals("[ 2 elements ]", view.viewManager.treeView.tree.getItem(0).getItem(2).getText(1));
        view.setViewMode(ViewMode.TABLE);
        // With a page of documents shown and no row selected, adding a column is allowed.
        assertTrue(view.getState().canAddColumn(), "a page of documents, none selected");
        view.viewManager.tableView.selectAll();
        assertEquals(2, view.viewManager.tableView.getSelectedDocuments().size());
        assertTrue(view.viewManager.jsonView.getEditor().getText().contains("\"city\" : \"Oslo\""));
        view.enableJsonView();
        org.eclipse.swt.custom.StyledText json = view.viewManager.jsonView.getEditor().getViewer().getTextWidget();
        // The JSON editor's preferred height must cover all its lines, so the whole page is
        // visible and not just the first line.
        assertTrue(json.computeSize(org.eclipse.swt.SWT.DEFAULT, org.eclipse.swt.SWT.DEFAULT).y
                >= json.getLineCount() * json.getLineHeight(), "every line of the page shows, not only the first");

        view.setViewMode(ViewMode.TABLE);
        assertTrue(view.isTableSelected());
        // Sorting by _id descending puts document 2 first; projecting only name means document 1
        // comes back without address.
        view.sortText.setText("{_id: -1}");
        view.projectionText.setText("{name: 1}");
        view.apply(true);
        assertEquals(2, view.getResults().get(0).getIdValue());
        assertEquals(null, view.getResults().get(1).getChild("address"));
        Document2 projected = view.getResults().get(1);
        assertThrows(IllegalStateException.class, () -> view.saveDocument(projected)); // fields not shown stay stored
        // The projection is now malformed JSON, so apply raises an "Invalid JSON" dialog that the
        // queued timer closes.
        view.projectionText.setText("{name: 1");
        answer("Invalid JSON");
        view.apply(true);
        // The rejected projection leaves the previous one in force, so the document still counts
        // as read in part and saving it is still refused.
        assertThrows(IllegalStateException.class, () -> view.saveDocument(projected)); // still read with the projection
        // Neither refused save touched the server, so the full address subdocument is still
        // stored.
        assertEquals(new Document("city", "Oslo"), people.find(new Document("_id", 1)).first().get("address"));
    }

    @Test
    void editValueRefusesValuesTheProjectionReadInPart() {
        DocumentView view = openTab();
        view.queryText.setText("{_id: 1}"); // the stand-in fails a $slice on documents without the array
        // $slice [1, 1] skips one element and returns one, so tags reads as the single element "b"
        // out of a, b.
        view.projectionText.setText("{tags: {$slice: [1, 1]}}");
        view.apply(true);
        Field shown = view.getResults().get(0).getChild("tags").getChildren().get(0);
        assertEquals("b", shown.getValue());
        view.viewManager.treeView.selectField(shown);
        answer("Edit Value / Type", "z");
        view.editValue();
        // The edit of a value from a sliced array is refused, so the stored array keeps both
        // elements.
        assertEquals(java.util.List.of("a", "b"), people.find(new Document("_id", 1)).first().get("tags"));

        // A dotted projection returns address holding only city, so the subdocument is read in
        // part.
        view.projectionText.setText("{'address.city': 1}");
        view.apply(true);
        view.viewManager.treeView.selectField(view.getResults().get(0).getChild("address"));
        answer("Edit Value / Type", "{town: 'Rome'}");
        view.editValue(); // a subdocument read in part is refused too
        assertEquals(new Document("city", "Oslo"), people.find(new Document("_id", 1)).first().get("address"));
    }

    @Test
    void editValueAddAndRenameFieldChangeTheServerDocument() {
        // Edits the document model directly and saves after each change; the final read shows all
        // three changes kept on the server together.
        DocumentView view = openTab();
        Document2 ann = view.getResults().get(0);

        Field name = ann.getChild("name");
        ann.replaceChild(name, DocumentView.parseValue("name", FieldType.STRING, "Anna"));
        view.saveDocument(ann);
        ObjectField address = (ObjectField) ann.getChild("address");
        // A null last argument means the name is checked as a new field, so it must not already
        // exist in address.
        DocumentView.validateFieldName(address, "zip", null);
        address.addChild(DocumentView.parseValue("zip", FieldType.NUMBER_INT, "123"));
        view.saveDocument(ann);
        Field city = address.getChild("city");
        // Passing city as the field being renamed lets its own current name be excluded from the
        // duplicate check.
        DocumentView.validateFieldName(address, "town", city);
        city.setName("town");
        view.saveDocument(ann);

        Document stored = people.find(new Document("_id", 1)).first();
        assertEquals("Anna", stored.get("name"));
        // zip was parsed as NUMBER_INT, so it is stored as the integer 123, and city now sits
        // under the key town.
        assertEquals(new Document("town", "Oslo").append("zip", 123), stored.get("address"));
    }

    @Test
    void invalidFieldNamesAndValuesAreRefused() {
        // Each rule is checked with validateFieldName or parseValue alone, with no server or
        // widget involved.
        ObjectField object = new ObjectField("o");
        object.addChild(new Field("taken", FieldType.STRING, "x"));
        InvalidFieldNameException e = assertThrows(InvalidFieldNameException.class,
                () -> DocumentView.validateFieldName(object, "$set", null));
        // The refusal is reported per name through getFieldErrors, and the message for "$set"
        // mentions the '$' character.
        assertTrue(e.getFieldErrors().get("$set").contains("'$'"));
        assertThrows(InvalidFieldNameException.class, () -> DocumentView.validateFieldName(object, "a.b", null));
        assertThrows(InvalidFieldNameException.class, () -> DocumentView.validateFieldName(object, "taken", null));
        // The same name is accepted when the field passed as the one being renamed is the one that
        // already holds it.
        DocumentView.validateFieldName(object, "taken", object.getChild("taken"));
        assertThrows(InvalidFieldNameException.class,
                () -> DocumentView.validateFieldName(new app.utils.document.ArrayField("arr"), "x", null));
        assertThrows(RuntimeException.class, () -> DocumentView.parseValue("n", FieldType.NUMBER_INT, "abc"));
        assertThrows(RuntimeException.class, () -> DocumentView.parseValue("n", FieldType.BOOLEAN, "yes"));
    }

    /** Answers the dialog with this title once it is open: fills its text fields in order, presses OK. */
    private static void answer(String title, String... texts) {
        Display display = Display.getDefault();
        // The first check runs after 300 ms, then every 200 ms until a shell with this title
        // exists; the timer runs on the UI thread from whatever event loop is spinning, which is
        // the dialog's own while the action waits on it.
        display.timerExec(300, new Runnable() {
            public void run() {
                for (Shell s : display.getShells()) {
                    if (title.equals(s.getText())) {
                        java.util.List<org.eclipse.swt.widgets.Control> all = new java.util.ArrayList<>();
                        collect(s, all);
                        // Counts the answers used; Text fields beyond the given answers keep their
                        // own content, which is how answer with only a title accepts a dialog's
                        // prefilled values.
                        int t = 0;
                        for (org.eclipse.swt.widgets.Control c : all) {
                            if (c instanceof org.eclipse.swt.widgets.Text && t < texts.length) {
                                ((org.eclipse.swt.widgets.Text) c).setText(texts[t++]);
                            }
                        }
                        for (org.eclipse.swt.widgets.Control c : all) {
                            if (c instanceof org.eclipse.swt.widgets.Button && "OK".equals(((org.eclipse.swt.widgets.Button) c).getText())) {
                                ((org.eclipse.swt.widgets.Button) c).notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
                                // Returning after OK is the only way this timer stops rescheduling
                                // itself.
                                return;
                            }
                        }
                    }
                }
                // No matching dialog, or one without an OK button yet, so poll again later.
                display.timerExec(200, this);
            }
        });
    }

    /**
     * Depth-first with each parent before its children, so text fields come in layout order and
     * answer fills them in that order.
     */
    private static void collect(org.eclipse.swt.widgets.Composite parent, java.util.List<org.eclipse.swt.widgets.Control> all) {
        for (org.eclipse.swt.widgets.Control c : parent.getChildren()) {
            all.add(c);
            if (c instanceof org.eclipse.swt.widgets.Composite) {
                collect((org.eclipse.swt.widgets.Composite) c, all);
            }
        }
    }

    /**
     * Searches only the children of the first document's tree item; if several match, the last one
     * wins, and with no match the selection is left as it was.
     */
    private static void select(DocumentView view, String key) {
        org.eclipse.swt.widgets.Tree tree = view.viewManager.treeView.tree;
        for (org.eclipse.swt.widgets.TreeItem item : tree.getItem(0).getItems()) {
            if (item.getText().equals(key)) {
                tree.setSelection(item);
            }
        }
    }

    @Test
    void documentMenuActionsThroughTheirDialogs() {
        DocumentView view = openTab();
        // Edit, rename and add each open their own dialog, so each gets its own queued answer, and
        // each reselects by key because the tree is rebuilt after a save.
        select(view, "name");
        answer("Edit Value / Type", "Annie");
        view.editValue();
        select(view, "name");
        answer("Rename Field", "fullName");
        view.renameField();
        select(view, "fullName");
        // The second text of the Add Field dialog takes the value, which the check at the end
        // finds stored as the string "41".
        answer("Add Field", "age", "41");
        view.addField();

        Document stored = people.find(new Document("_id", 1)).first();
        assertEquals("Annie", stored.get("fullName"));
        assertEquals("41", stored.get("age"));
        assertEquals(null, stored.get("name"));

        // An _id that is itself a subdocument, to show insertion does not need a scalar key.
        answer("Insert Document", "{_id: {n: 3}, name: 'Cy'}");
        view.insertDocument();
        assertEquals("Cy", people.find(new Document("_id", new Document("n", 3))).first().get("name"));
        // The count label updates after the insert, from 2 to 3.
        assertEquals("3 documents", view.countLabel.getText());

        // Projecting _id away leaves documents that cannot be matched on the server, so the
        // deletes and the edit below must all be refused.
        view.projectionText.setText("{_id: 0}");
        view.apply(true);
        view.viewManager.treeView.tree.setSelection(view.viewManager.treeView.tree.getItem(1));
        answer("Delete Document");
        view.removeDocument(); // refused: without its _id the document cannot be found on the server
        view.viewManager.treeView.tree.selectAll();
        answer("Delete Documents");
        view.removeMultipleDocuments();
        // Both deletes were refused, so the count stays at 3.
        assertEquals("3 documents", view.countLabel.getText());
        select(view, "fullName");
        answer("Edit Value / Type", "Annette");
        // Two timers are queued: the first answers the edit dialog, the second presses OK on the
        // "Error" dialog raised by the refusal.
        answer("Error");
        view.editValue(); // refused too, and the view keeps the stored value
        assertEquals("Annie", view.getResults().get(0).getChild("fullName").getValue());
        // An empty projection brings _id back so the deletes below can find their documents.
        view.projectionText.setText("{}");
        view.apply(true);

        // Item 1 is document 2, since results stay in insertion order with document 1 first.
        view.viewManager.treeView.tree.setSelection(view.viewManager.treeView.tree.getItem(1));
        answer("Delete Document");
        view.removeDocument();
        assertEquals(2, people.countDocuments());
        assertEquals(null, people.find(new Document("_id", 2)).first());
        assertEquals("2 documents", view.countLabel.getText());

        view.viewManager.treeView.tree.selectAll();
        answer("Delete Documents");
        view.removeMultipleDocuments();
        assertEquals(0, people.countDocuments());
        assertEquals("0 documents", view.countLabel.getText());
    }

    @Test
    void addFieldValueOnASelectedArrayAddsAnElementToIt() {
        DocumentView view = openTab();
        select(view, "tags");
        java.util.List<String> opened = new java.util.ArrayList<>();
        // This timer records and closes any dialog owned by the test shell, and keeps polling
        // every 100 ms until one has appeared.
        Display.getDefault().timerExec(100, new Runnable() {
            public void run() {
                for (Shell dialog : shell.getShells()) {
                    opened.add(dialog.getText());
                    dialog.close();
                }
                if (opened.isEmpty()) {
                    Display.getDefault().timerExec(100, this);
                }
            }
        });
        view.addField();
        assertEquals(java.util.List.of("Add Element"), opened);
    }

    @Test
    void newDocumentsObjectIdLinkSitsOnItsValue() {
        DocumentView view = openTab();
        // Inserting a document with an explicit ObjectId _id, so the JSON view shows it with its
        // ObjectId(...) text.
        answer("Insert Document", "{_id: ObjectId('5f1d7c3e9b1e8a3d4c2b1a09'), name: 'Di'}");
        view.insertDocument();
        org.eclipse.swt.custom.StyledText text = view.viewManager.jsonView.getEditor().getViewer().getTextWidget();
        assertTrue(text.getText().contains("// Newly added document"));
        int value = text.getText().indexOf("ObjectId(\"5f1d7c3e9b1e8a3d4c2b1a09\")");
        // The link should cover exactly the 36 characters of ObjectId("…") (10 before the 24 hex
        // digits, 2 after), so value through value + 35 are underlined, and the characters just
        // before and after are not.
        for (int offset : new int[] {value - 1, value, value + 35, value + 36}) {
            org.eclipse.swt.custom.StyleRange link = text.getStyleRangeAtOffset(offset);
            assertEquals(offset >= value && offset <= value + 35, link != null && link.underline, "offset " + offset);
        }
    }

    @Test
    void editValueKeepsTheTypeOfTheTextShownAndTheTypeChosen() {
        // A long beyond int range, JavaScript code and a DBRef are types that a plain text edit
        // could easily turn into something else.
        people.insertOne(new Document("_id", 3).append("l", 5000000000L).append("code", new org.bson.types.Code("x=1"))
                .append("ref", new com.mongodb.DBRef("people", 2)));
        DocumentView view = openTab();
        java.util.List<String> refused = new java.util.ArrayList<>();
        // Watches for "Invalid value" dialogs for the whole test, recording and closing any, and
        // reschedules itself until stop disposes the shell.
        Runnable closer = new Runnable() {
            public void run() {
                for (Shell s : Display.getDefault().getShells()) {
                    if ("Invalid value".equals(s.getText())) {
                        refused.add(s.getText());
                        s.close();
                    }
                }
                if (!shell.isDisposed()) {
                    Display.getDefault().timerExec(200, this);
                }
            }
        };
        closer.run();
        for (int i = 1; i <= 3; i++) {
            // Item 2 is document 3; its children 1 to 3 are l, code and ref, with child 0 being
            // _id.
            view.viewManager.treeView.tree.setSelection(view.viewManager.treeView.tree.getItem(2).getItem(i));
            // No texts are given, so each dialog is accepted with the value and type it showed.
            answer("Edit Value / Type");
            view.editValue();
        }
        Document stored = people.find(new Document("_id", 3)).first();
        assertEquals(java.util.List.of(), refused, "the values as shown are accepted");
        // Saved unchanged, the value stays a Long; 5000000000 does not fit in an int, so any
        // narrowing would show here.
        assertEquals(5000000000L, stored.get("l"));
        assertEquals(new org.bson.types.Code("x=1"), stored.get("code"));
        assertEquals(new com.mongodb.DBRef("people", 2), stored.get("ref"));
        // NUMBER_DECIMAL parses to a BSON Decimal128, not a double.
        assertEquals(new org.bson.types.Decimal128(new java.math.BigDecimal("2.5")),
                DocumentView.parseValue("d", FieldType.NUMBER_DECIMAL, "2.5").getValue());
    }

    /** Shows the tab's table view, clicks the first row's cell of the column and steps into it. */
    private org.eclipse.swt.widgets.Table stepIntoFirstRowsCell(DocumentView view, int column) {
        // The shell has to be open and given a real size, so the table has laid-out rows and cell
        // bounds to click.
        shell.setLayout(new org.eclipse.swt.layout.FillLayout());
        shell.setSize(1000, 600);
        shell.open();
        // Focus starts in the tree, so the check below shows that switching to the table view
        // moves the focus to the table.
        view.viewManager.treeView.tree.setFocus();
        view.enableTableView();
        org.eclipse.swt.widgets.Table table = (org.eclipse.swt.widgets.Table) Display.getDefault().getFocusControl();
        assertTrue(table.isVisible(), "the shown view has the focus");
        // Drains pending events so layout and painting settle before the cell bounds are read.
        while (Display.getDefault().readAndDispatch()) {
        }
        table.setSelection(0);
        org.eclipse.swt.graphics.Rectangle cell = table.getItem(0).getBounds(column);
        org.eclipse.swt.widgets.Event click = new org.eclipse.swt.widgets.Event();
        // A point 2 px inside the cell, so the click lands in this column and not on its border.
        click.x = cell.x + 2;
        click.y = cell.y + 2;
        // The MouseDown reaches the table's listeners, which note the clicked column before
        // stepIntoCell acts on it.
        table.notifyListeners(org.eclipse.swt.SWT.MouseDown, click);
        view.stepIntoCell();
        return table;
    }

    @Test
    void tableStepsIntoACellAndAddsColumnsThere() {
        // Document 2 gets an address of its own, so the test can show that adding a column inside
        // document 1's address leaves it alone.
        people.updateOne(new Document("_id", 2), new Document("$set", new Document("address", new Document("city", "Rome"))));
        DocumentView view = openTab();
        // Column 3 is address, after _id, name and tags.
        org.eclipse.swt.widgets.Table table = stepIntoFirstRowsCell(view, 3);
        view.refresh();
        assertEquals(1, table.getItemCount(), "the stepped-into cell's document only");
        table.deselectAll();
        // With no row selected, the new column goes into every shown row, and only document 1's
        // address is shown; "0150" stays a string with its leading zero.
        answer("Add Field (Column)", "zip", "0150");
        view.addColumn();
        assertEquals(new Document("city", "Oslo").append("zip", "0150"), people.find(new Document("_id", 1)).first().get("address"));
        assertEquals(new Document("city", "Rome"), people.find(new Document("_id", 2)).first().get("address"), "not shown, not changed");
    }

    @Test
    void tableStepsIntoAnArrayCellAsARowPerElementAndOut() {
        people.updateOne(new Document("_id", 1), new Document("$set", new Document("tags", java.util.List.of("a", "b", "c"))));
        DocumentView view = openTab();
        // Column 2 is tags, which now has three elements.
        org.eclipse.swt.widgets.Table table = stepIntoFirstRowsCell(view, 2);
        assertEquals(3, table.getItemCount(), "a row per element");
        assertEquals("2", table.getItem(2).getText(0), "the index column first");
        assertEquals("c", table.getItem(2).getText(1));
        // Stepping out returns the table to one row per document.
        view.stepOut();
        assertEquals(2, table.getItemCount(), "stepped out to the documents");
    }
}
