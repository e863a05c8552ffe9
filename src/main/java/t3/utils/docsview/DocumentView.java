/*
 * Shows one page of a MongoDB collection as a tree, a table or JSON, one at a time in a
 * StackLayout, below query inputs for filter, projection, sort, skip and limit. apply and
 * prepareReload parse the inputs into a filter, a SortList and a ProjectionList; reload and
 * execute run a find for one page into the shared DocumentContainer, and update hands that
 * container to all three views. Edit actions change the in-memory Field tree, write it to the
 * server with updateOne, replaceOne, insert or delete, and then redraw or read the document again;
 * several of them restore the in-memory change when the write throws. readProjection keeps the
 * projection the page was read with, so saves, value edits and duplicates can refuse documents
 * read only in part. An optional SortColumn controller gives the read-only status and sends events
 * that reload the page on the UI thread.
 */
package t3.utils.docsview;

import com.mongodb.DBRef;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.UpdateOptions;
import com.mongodb.client.result.UpdateResult;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Consumer;

import org.bson.BsonTimestamp;
import org.bson.Document;
import org.bson.conversions.Bson;
import org.bson.types.ObjectId;
import org.bson.types.Symbol;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

import app.utils.EvalContext;
import app.utils.ToolDefinition;
import app.utils.connman.ConnectionHandle;
import app.utils.document.ArrayField;
import app.utils.document.BinarySubtypes;
import app.utils.document.Document2;
import app.utils.document.DocumentContainer;
import app.utils.document.Field;
import app.utils.document.FieldType;
import app.utils.document.InvalidFieldNameException;
import app.utils.document.ObjectField;
import app.utils.docsview.tableview.TableViewer;
import t3.eldanex.mongodb.query.ProjectionField;
import t3.eldanex.mongodb.query.ProjectionList;
import t3.eldanex.mongodb.query.ProjectionOperator;
import t3.eldanex.mongodb.query.SortField;
import t3.eldanex.mongodb.query.SortList;
import t3.utils.export.ExportFormat;
import t3.utils.format.DateFormatTemplate;
import t3.utils.format.SymbolFormatTemplate;
import t3.utils.format.TimestampFormatTemplate;
import t3.utils.keybind.ShortcutBinder;
import t3.utils.mongo.DocumentConverter;
import t3.utils.mongo.query.parser.DocumentParser;
import t3.utils.prefs.AppPreferences;
import t3.utils.ui.context.ViewContext;
import eldanex.gui.CollectionViewerTab;
import t3.utils.y.FieldSerializer;

/**
 * A tab showing a page of a collection's documents as a tree, a table or JSON, with the query
 * (filter, projection, sort, skip, limit) above. The Document, View and Collection menus act on
 * the selection through this class; every change is written to the server at once.
 */
public class DocumentView extends CollectionViewerTab implements DocumentActionHandler, ViewActions, NavigationActions,
        app.utils.Refreshable, t3.utils.workbench.tab.ConnectedTab {

    /** Queries run in any documents view, most recent first (Query menu). */
    private static final List<String> RECENT_QUERIES = new ArrayList<>();

    /**
     * Kept for subclasses and callers; no method here reads it after construction.
     */
    protected final ToolDefinition toolDefinition;
    /**
     * Supplies the JSON formatters used by json() and is handed to the JSON view, so it must be
     * assigned before the ViewManager is built.
     */
    protected final EvalContext evalContext;
    protected ConnectionHandle connection;
    protected String database;
    protected String collection;
    /**
     * May be null: then the view is never read-only and no change events arrive.
     */
    protected SortColumn controller;
    /**
     * A placeholder until setCollection swaps in a container bound to the collection;
     * ViewManager.getResults reads this field each time, so it sees the swap.
     */
    protected DocumentContainer results = DocumentContainer.named("");
    /**
     * Set by the first successful execute and never cleared.
     */
    private boolean loaded;
    private ViewMode viewMode = ViewMode.TREE;
    private ValueFormat valueFormat = ValueFormat.VALUE;
    /**
     * Rebuilt from the sort and projection texts by prepareReload and turned back into BSON by
     * sortBson and projectionBson at each execute.
     */
    final SortList sortList = new SortList();
    final ProjectionList projectionList = new ProjectionList();
    /**
     * The filter parsed by the last prepareReload; reload(int, int) and event reloads reuse it
     * without parsing the text again.
     */
    private Bson filter = new Document();
    /** The projection the shown documents were read with. */
    private Document readProjection = new Document();

    final Text queryText;
    final Text projectionText;
    final Text sortText;
    /**
     * Skip and limit are read straight into execute; a limit of 0 means the find gets no limit.
     */
    final Spinner skipSpinner;
    final Spinner limitSpinner;
    final Label countLabel;
    private final Composite stack;
    private final StackLayout stackLayout = new StackLayout();
    final ViewManager viewManager;

    MenuItem jsonCanonicalItem, jsonMongoshItem, jsonRelaxedItem, jsonStrictItem, jsonExportItem;
    MenuItem standardModeItem, compactModeItem, expandedModeItem;
    MenuItem defaultOrderItem, alphabeticalSortItem, naturalSortItem, customSortItem, viewOptionsItem;
    /**
     * Runs the reload later on the display thread, since events may arrive on another thread, and
     * skips it when the tab was disposed meanwhile. The same instance is added and removed, so
     * removeView can match it.
     */
    private final Consumer<DocsViewEvent> eventListener = e -> getDisplay().asyncExec(() -> {
        if (!isDisposed()) {
            reload(true);
        }
    });

    /** The three views of the page. */
    class ViewManager {
        final TreeView treeView;
        final TableViewer tableView;
        final JsonDocumentView jsonView;

        ViewManager(Composite parent) {
            // Each view receives this tab as its handler, so their menus and keys call back into
            // the methods below.
            treeView = new TreeView(parent, DocumentView.this);
            tableView = new TableViewer(parent, DocumentView.this);
            jsonView = new JsonDocumentView(parent, SWT.NONE, DocumentView.this, evalContext);
        }

        JsonDocumentView getJsonView() {
            return jsonView;
        }

        DocumentContainer getResults() {
            return results;
        }

        TreeView getTreeView() {
            return treeView;
        }

        TableViewer getTableView() {
            return tableView;
        }
    }

    public DocumentView(Composite parent, int style, ToolDefinition toolDefinition) {
        this(parent, style, toolDefinition, new EvalContext());
    }

    public DocumentView(Composite parent, int style, ToolDefinition toolDefinition, EvalContext evalContext) {
        super(parent, style);
        this.toolDefinition = toolDefinition;
        this.evalContext = evalContext;
        setLayout(new GridLayout(1, false));

        Composite query = new Composite(this, SWT.NONE);
        query.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        // Eight columns: the query text spans three of them, and the remaining widgets wrap onto
        // the next row.
        query.setLayout(new GridLayout(8, false));
        new Label(query, SWT.NONE).setText("Query");
        queryText = new Text(query, SWT.BORDER);
        queryText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
        queryText.setText("{}");
        new Label(query, SWT.NONE).setText("Projection");
        projectionText = new Text(query, SWT.BORDER);
        projectionText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        new Label(query, SWT.NONE).setText("Sort");
        sortText = new Text(query, SWT.BORDER);
        sortText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        Button run = new Button(query, SWT.PUSH);
        run.setText("Run");
        run.addSelectionListener(new ApplySelectionListener(this));
        new Label(query, SWT.NONE).setText("Skip");
        skipSpinner = new Spinner(query, SWT.BORDER);
        skipSpinner.setMaximum(Integer.MAX_VALUE);
        new Label(query, SWT.NONE).setText("Limit");
        limitSpinner = new Spinner(query, SWT.BORDER);
        // The limit spinner allows at most 10000 documents per page and starts at 50.
        limitSpinner.setMaximum(10000);
        limitSpinner.setSelection(50);
        Button refresh = new Button(query, SWT.PUSH);
        refresh.setText("Refresh");
        refresh.addSelectionListener(new ReloadSelectionListener(this));
        Button show = new Button(query, SWT.PUSH);
        show.setText("Show Document");
        show.addSelectionListener(new ShowSelectionListener(this));
        Button options = new Button(query, SWT.PUSH);
        options.setText("View \u25be");
        Menu viewOptions = createViewOptionsMenu(options);
        options.addListener(SWT.Selection, e -> {
            // toDisplay(0, height) turns the button's bottom-left corner into screen coordinates,
            // so the menu drops down under the button.
            viewOptions.setLocation(options.toDisplay(0, options.getSize().y));
            viewOptions.setVisible(true);
        });
        countLabel = new Label(query, SWT.NONE);
        countLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        stack = new Composite(this, SWT.NONE);
        stack.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        stack.setLayout(stackLayout);
        // Must come after evalContext is set, because the JSON view is constructed with it.
        viewManager = new ViewManager(stack);
        // Shortcut keys are bound on the tree widget, and getState is called when a key is pressed
        // so the enabled state matches the selection at that moment.
        ShortcutBinder.install(viewManager.treeView.tree, MenuActionBinder.buildMainMenu(this, this), this::getState);
        // Needs the ViewManager, since it picks one of its views as the top control.
        setViewMode(ViewMode.TREE);
        // The items exist only after createViewOptionsMenu above has run; the two arrays pair up
        // by index, so their orders must stay the same.
        MenuItem[] formatItems = {jsonMongoshItem, jsonCanonicalItem, jsonRelaxedItem, jsonStrictItem, jsonExportItem};
        ExportFormat[] formats = {ExportFormat.JSON_MONGOSH, ExportFormat.JSON_CANONICAL, ExportFormat.JSON_RELAXED,
                ExportFormat.JSON_STRICT, ExportFormat.JSON_MONGOEXPORT};
        for (int i = 0; i < formats.length; i++) {
            // The preference holds an ExportFormat name; when none matches, no item is selected
            // and the JSON view keeps its own format.
            if (formats[i].name().equals(AppPreferences.getInstance().getJsonFormat())) {
                viewManager.jsonView.setExportFormat(formats[i]);
                formatItems[i].setSelection(true);
            }
        }
        // Unregisters the listener on dispose, so the controller neither keeps the closed tab nor
        // reloads it.
        addDisposeListener(e -> {
            if (controller != null) {
                controller.removeView(eventListener);
            }
        });
    }

    private Menu createViewOptionsMenu(Button owner) {
        Menu menu = new Menu(owner);
        // expandAll takes (expand, recursive): Standard collapses everything, Compact collapses
        // everything and then expands one level, Expanded expands everything.
        standardModeItem = radio(menu, "Standard Mode", () -> viewManager.treeView.expandAll(false, true));
        compactModeItem = radio(menu, "Compact Mode", () -> {
            viewManager.treeView.expandAll(false, true);
            viewManager.treeView.expandAll(true, false);
        });
        expandedModeItem = radio(menu, "Expanded Mode", () -> viewManager.treeView.expandAll(true, true));
        standardModeItem.setSelection(true);
        new MenuItem(menu, SWT.SEPARATOR);
        defaultOrderItem = new MenuItem(menu, SWT.RADIO);
        defaultOrderItem.setText("Default Order");
        alphabeticalSortItem = new MenuItem(menu, SWT.RADIO);
        alphabeticalSortItem.setText("Alphabetical Order");
        naturalSortItem = new MenuItem(menu, SWT.RADIO);
        naturalSortItem.setText("Natural Order");
        customSortItem = new MenuItem(menu, SWT.RADIO);
        customSortItem.setText("Custom Order");
        for (MenuItem item : new MenuItem[] {defaultOrderItem, alphabeticalSortItem, naturalSortItem, customSortItem}) {
            // The four order items share one listener class; applyOrder reads which of them is
            // selected.
            item.addSelectionListener(new OrderSelectionListener(this));
        }
        new MenuItem(menu, SWT.SEPARATOR);
        jsonMongoshItem = new MenuItem(menu, SWT.RADIO);
        jsonMongoshItem.setText(ExportFormat.JSON_MONGOSH.value());
        jsonMongoshItem.addSelectionListener(new JsonMongoshSelectionListener(this));
        jsonCanonicalItem = jsonFormat(menu, ExportFormat.JSON_CANONICAL);
        jsonRelaxedItem = jsonFormat(menu, ExportFormat.JSON_RELAXED);
        jsonStrictItem = jsonFormat(menu, ExportFormat.JSON_STRICT);
        jsonExportItem = jsonFormat(menu, ExportFormat.JSON_MONGOEXPORT);
        new MenuItem(menu, SWT.SEPARATOR);
        viewOptionsItem = new MenuItem(menu, SWT.CHECK);
        viewOptionsItem.setText("Show Field Names in Values");
        viewOptionsItem.addSelectionListener(new FieldViewSelectionListener(this));
        menu.addMenuListener(new ViewMenuShownListener(this));
        return menu;
    }

    private MenuItem radio(Menu menu, String text, Runnable action) {
        MenuItem item = new MenuItem(menu, SWT.RADIO);
        item.setText(text);
        item.addListener(SWT.Selection, e -> {
            // SWT sends Selection to the item being unselected as well as to the newly selected
            // one, so the action runs only for the item that is now selected.
            if (item.getSelection()) {
                action.run();
            }
        });
        return item;
    }

    private MenuItem jsonFormat(Menu menu, ExportFormat format) {
        MenuItem item = new MenuItem(menu, SWT.RADIO);
        item.setText(format.value());
        item.addListener(SWT.Selection, e -> {
            if (item.getSelection()) {
                viewManager.jsonView.setExportFormat(format);
                // The page is redrawn in the new format at once, and the choice is saved as the
                // preference for later tabs.
                viewManager.jsonView.renderDocuments(results, true);
                AppPreferences.getInstance().setJsonFormat(format);
                AppPreferences.getInstance().save();
            }
        });
        return item;
    }

    // ----- opening -----

    /** Opens a tab showing the first page of the collection. */
    public static DocumentView open(ViewContext context, SortColumn controller, ConnectionHandle connection,
                                    String database, String collection, String query) {
        // A CollectionView is built, so this tab only appears where the edition allows the
        // collection tab.
        DocumentView view = new CollectionView(context.getTabArea());
        // Must precede apply, which needs the connection, collection and results container set
        // here.
        view.setCollection(controller, connection, database, collection);
        // The tab closes with its connection (AppWindow.closeConnectionTabs).
        context.register(view, collection).setData("connection", connection);
        if (query != null) {
            view.queryText.setText(query);
        }
        // true resets skip to 0, so the tab opens on the first page.
        view.apply(true);
        return view;
    }

    public void setCollection(SortColumn controller, ConnectionHandle connection, String database, String collection) {
        this.controller = controller;
        this.connection = connection;
        this.database = database;
        this.collection = collection;
        // The container is replaced before the controller listener is added, so an early event
        // reloads into the new container.
        this.results = DocumentContainer.forConnection(connection, database, collection);
        if (controller != null) {
            controller.addView(eventListener);
        }
    }

    public String getDatabase() {
        return database;
    }

    @Override
    public ConnectionHandle getConnection() {
        return connection;
    }

    @Override
    public java.util.UUID getSessionId() {
        // No session is tied to this tab.
        return null;
    }

    /** The collection shown (ConnectedTab's label). */
    @Override
    public String getLabel() {
        return collection;
    }

    /** The database of the collection shown (ConnectedTab's subtitle). */
    @Override
    public String getSubtitle() {
        return database;
    }

    public String getCollection() {
        return collection;
    }

    public DocumentContainer getResults() {
        return results;
    }

    public static List<String> getRecentQueries() {
        return RECENT_QUERIES;
    }

    protected MongoCollection<Document> coll() {
        // Looked up on each call from the current connection, database and collection fields.
        return connection.getDatabase(database).getCollection(collection);
    }

    // ----- query -----

    /** Reads the query inputs; false (after a message) when one of them is not valid JSON. */
    public boolean prepareReload() {
        try {
            // A blank input becomes an empty document, so an empty query matches every document
            // and an empty sort or projection adds nothing.
            filter = toDocument(queryText.getText());
            sortList.clearMembers();
            for (Map.Entry<String, Object> e : toDocument(sortText.getText()).entrySet()) {
                SortField f = new SortField();
                f.setFieldName(e.getKey());
                f.setIncluded(true);
                // Any negative number sorts descending; other numbers and non-numbers sort
                // ascending, e.g. {"a": -1, "b": "x"} gives a DESCENDING then b ASCENDING, kept in
                // the order typed.
                f.setSortOrder(e.getValue() instanceof Number && ((Number) e.getValue()).intValue() < 0
                        ? t3.eldanex.mongodb.query.SortOrder.DESCENDING : t3.eldanex.mongodb.query.SortOrder.ASCENDING);
                sortList.addMember(f);
            }
            projectionList.clearMembers();
            for (Map.Entry<String, Object> e : toDocument(projectionText.getText()).entrySet()) {
                ProjectionField f = new ProjectionField();
                f.setFieldName(e.getKey());
                f.setIncluded(true);
                Object v = e.getValue();
                if (v instanceof Number || v instanceof Boolean) {
                    // Booleans and numbers choose include or exclude, e.g. {"name": 1, "_id":
                    // false} gives INCLUDE for name and EXCLUDE for _id; a number is tested after
                    // truncation to int.
                    boolean include = v instanceof Boolean ? (Boolean) v : ((Number) v).intValue() != 0;
                    f.setOperator(include ? ProjectionOperator.INCLUDE : ProjectionOperator.EXCLUDE);
                } else if (v instanceof Document && ((Document) v).get("$slice") instanceof List) {
                    List<?> slice = (List<?>) ((Document) v).get("$slice");
                    f.setOperator(ProjectionOperator.SLICE);
                    // A list with fewer than two elements or non-number entries throws here, and
                    // the catch below reports it like a parse error.
                    f.setElemToSkip(((Number) slice.get(0)).intValue());
                    f.setElemToReturn(((Number) slice.get(1)).intValue());
                } else {
                    f.setOperator(ProjectionOperator.CUSTOM);
                    f.setCustomValue(v);
                }
                projectionList.addMember(f);
            }
            return true;
        } catch (RuntimeException e) {
            MessageDialog.openError(getShell(), "Invalid JSON", "The query is not valid JSON:\n" + e.getMessage());
            return false;
        }
    }

    private static Document toDocument(String json) {
        if (json == null || json.isBlank()) {
            return new Document();
        }
        return DocumentConverter.toDocument(new DocumentParser().parse(json, false));
    }

    Bson sortBson() {
        Document sort = new Document();
        for (Object o : sortList.getMembers()) {
            SortField f = (SortField) o;
            if (f.isIncluded()) {
                // Only included fields are written, as -1 or 1, in list order, which MongoDB uses
                // for sort priority.
                sort.put(f.getFieldName(), f.getSortOrder() == t3.eldanex.mongodb.query.SortOrder.DESCENDING ? -1 : 1);
            }
        }
        return sort;
    }

    Bson projectionBson() {
        Document projection = new Document();
        for (Object o : projectionList.getMembers()) {
            ProjectionField f = (ProjectionField) o;
            if (!f.isIncluded()) {
                continue;
            }
            switch (f.getOperator()) {
                case INCLUDE: projection.put(f.getFieldName(), 1); break;
                case EXCLUDE: projection.put(f.getFieldName(), 0); break;
                // SLICE is written back in the two-element list form that prepareReload
                // recognises.
                case SLICE: projection.put(f.getFieldName(), new Document("$slice", List.of(f.getElemToSkip(), f.getElemToReturn()))); break;
                default: projection.put(f.getFieldName(), f.getCustomValue());
            }
        }
        return projection;
    }

    /** Applies the query from its first page. */
    public void apply(boolean resetSkip) {
        if (resetSkip) {
            // Skip is reset before parsing, so it is 0 even when the query is rejected.
            skipSpinner.setSelection(0);
        }
        if (prepareReload()) {
            // Recent queries move to the front without duplicates: with [a, b, c], running b gives
            // [b, a, c].
            String q = queryText.getText().trim();
            RECENT_QUERIES.remove(q);
            RECENT_QUERIES.add(0, q);
            // Caps the shared list at ten entries; since one query is added per call, at most one
            // entry is dropped.
            while (RECENT_QUERIES.size() > 10) {
                RECENT_QUERIES.remove(10);
            }
            reload(true);
        }
    }

    /** Runs the query (filter JSON) in this tab. */
    public void runQuery(String query) {
        queryText.setText(query);
        apply(true);
    }

    public void reload(int skip, int limit) {
        skipSpinner.setSelection(skip);
        limitSpinner.setSelection(limit);
        // This overload does not parse the inputs again; it reuses the filter, sort and projection
        // last applied.
        reload(true);
    }

    /** Reads the page again with the query last applied. */
    public void reload(boolean restoreVisibleArea) {
        // Nothing happens before setCollection has given the tab a connection.
        if (connection == null) {
            return;
        }
        try {
            // The count is the number of documents on this page, not in the collection: with limit
            // 50 it never exceeds 50.
            int count = execute(skipSpinner.getSelection(), limitSpinner.getSelection());
            countLabel.setText(count + " documents");
            update(restoreVisibleArea);
        } catch (RuntimeException e) {
            Logger.error(e, "Query failed");
            MessageDialog.openError(getShell(), "Query failed", String.valueOf(e.getMessage()));
        }
    }

    /** Runs the query for one page into the results; returns the number of documents read. */
    protected int execute(int skip, int limit) {
        // Filter, sort, projection and skip come from the last successful prepareReload, with skip
        // and limit taken from the arguments.
        FindIterable<Document> find = coll().find(filter).sort(sortBson()).projection(projectionBson()).skip(skip);
        if (limit > 0) {
            find = find.limit(limit);
        }
        List<Document2> docs = new ArrayList<>();
        // try-with-resources closes the cursor even when conversion of a document throws.
        try (MongoCursor<Document> cursor = find.iterator()) {
            while (cursor.hasNext()) {
                docs.add(DocumentConverter.toDocument2(cursor.next()));
            }
        }
        results.setDocuments(docs);
        // Recorded only after the read succeeded, so it always describes the documents now in
        // results; projectionBson returns a Document, which makes the cast hold.
        readProjection = (Document) projectionBson();
        loaded = true;
        return docs.size();
    }

    /** Shows the results again in all views. */
    protected void update(boolean restoreVisibleArea) {
        // All three views are refreshed, not just the visible one, so switching view shows the
        // current page at once.
        viewManager.treeView.show(results);
        viewManager.tableView.show(results);
        viewManager.jsonView.renderDocuments(results, restoreVisibleArea);
    }

    public void refreshViews() {
        update(true);
    }

    @Override
    public void refresh() {
        reload(true);
    }

    public void applyChanges(boolean changed) {
        if (changed) {
            reload(true);
        }
    }

    // ----- values -----

    /** A field's value as the tree and table show it (value formats of t3.utils.format). */
    public String valueText(Field field) {
        Object v = field.getValue();
        String text;
        switch (field.getFieldType()) {
            case DATE: {
                // A new SimpleDateFormat per call, since the class is not thread-safe; the date is
                // printed in UTC with milliseconds and a literal Z, between the template's prefix
                // and suffix.
                SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                iso.setTimeZone(TimeZone.getTimeZone("UTC"));
                DateFormatTemplate t = DateFormatTemplate.createIsoDate();
                text = t.getPrefix() + iso.format((Date) v) + t.getSuffix();
                break;
            }
            case SYMBOL: {
                SymbolFormatTemplate t = SymbolFormatTemplate.createSymbol();
                text = t.getPrefix() + ((Symbol) v).getSymbol() + t.getSuffix();
                break;
            }
            case TIMESTAMP: {
                TimestampFormatTemplate t = TimestampFormatTemplate.createTimestamp();
                BsonTimestamp ts = (BsonTimestamp) v;
                // A timestamp shows its seconds and increment separated by a comma inside the
                // template's wrapper.
                text = t.getPrefix() + ts.getTime() + ", " + ts.getInc() + t.getSuffix();
                break;
            }
            case ARRAY:
                // Arrays show only their size, e.g. "[ 3 elements ]".
                text = "[ " + field.getChildCount() + " elements ]";
                break;
            case OBJECT:
            case DOCUMENT:
                text = field.toString();
                break;
            case STRING:
                text = (String) v;
                break;
            case BINARY:
                text = BinarySubtypes.getTypeName(BinarySubtypes.getBinarySubtype(field)) + " ("
                        + (v instanceof org.bson.types.Binary ? ((org.bson.types.Binary) v).length() : 0) + " bytes)";
                break;
            default:
                text = new FieldSerializer(ExportFormat.JSON_MONGO_SHELL).write(field);
        }
        // In FIELD mode the name is prefixed, so a field qty of 5 shows "qty: 5".
        return valueFormat == ValueFormat.FIELD ? field.getName() + ": " + text : text;
    }

    public void selectValueFormat(ValueFormat format) {
        // Choosing the active format again toggles back to VALUE.
        valueFormat = valueFormat == format ? ValueFormat.VALUE : format;
        refreshViews();
    }

    public void applyOrder() {
        // Default Order, or no selected item, gives null and so the views' default order.
        SortOrder order = alphabeticalSortItem.getSelection() ? SortOrder.Alphabetical
                : naturalSortItem.getSelection() ? SortOrder.Natural
                : customSortItem.getSelection() ? SortOrder.Custom : null;
        viewManager.treeView.applySortOrder(order);
        // The table does not take Custom order; it gets null, its default order, instead.
        viewManager.tableView.applySortOrder(order == SortOrder.Custom ? null : order);
    }

    // ----- view modes -----

    public void setViewMode(ViewMode mode) {
        viewMode = mode;
        stackLayout.topControl = mode == ViewMode.TREE ? viewManager.treeView
                : mode == ViewMode.TABLE ? viewManager.tableView : viewManager.jsonView;
        // Lays out the stack again so the new top control is shown.
        stack.layout();
        // A view switched by a key of the hidden view hands it the focus.
        org.eclipse.swt.widgets.Control focus = getDisplay().getFocusControl();
        // Walks up from the focused control; the focus moves to the new view only when it was
        // inside the stack, so a focus in the query fields stays where it is.
        while (focus != null && focus != stack) {
            focus = focus.getParent();
        }
        if (focus != null) {
            stackLayout.topControl.setFocus();
        }
    }

    public ViewMode getViewMode() {
        return viewMode;
    }

    public boolean isTreeViewActive() {
        return viewMode == ViewMode.TREE;
    }

    public boolean isTableViewActive() {
        return viewMode == ViewMode.TABLE;
    }

    public boolean isJsonViewActive() {
        return viewMode == ViewMode.JSON;
    }

    public boolean isTreeSelected() {
        return isTreeViewActive();
    }

    public boolean isTableSelected() {
        return isTableViewActive();
    }

    public boolean isJsonSelected() {
        return isJsonViewActive();
    }

    public boolean canShowTree() {
        return true;
    }

    public boolean canShowTable() {
        return true;
    }

    public boolean canShowJson() {
        return true;
    }

    public boolean isModeSelectable() {
        return isTreeViewActive();
    }

    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void enableTreeView() {
        setViewMode(ViewMode.TREE);
    }

    @Override
    public void enableTableView() {
        setViewMode(ViewMode.TABLE);
    }

    @Override
    public void enableJsonView() {
        setViewMode(ViewMode.JSON);
    }

    public void stepIntoColumn() {
        viewManager.tableView.stepInto(false);
    }

    public void stepIntoCell() {
        viewManager.tableView.stepInto(true);
    }

    public void stepOut() {
        viewManager.tableView.stepOut();
    }

    // ----- selection -----

    public List<Document2> getSelectedDocuments() {
        if (viewMode == ViewMode.TABLE) {
            return viewManager.tableView.getSelectedDocuments();
        }
        if (viewMode == ViewMode.JSON) {
            return viewManager.jsonView.getSelectedDocuments();
        }
        // In the tree each selected field stands for its root document; the LinkedHashSet counts
        // two fields of one document once and keeps selection order.
        Set<Document2> docs = new LinkedHashSet<>();
        for (Field f : viewManager.treeView.getSelectedFields()) {
            docs.add(f instanceof Document2 ? (Document2) f : f.getRoot());
        }
        return new ArrayList<>(docs);
    }

    /** The one selected field below a document; null for documents or several items. */
    public Field getSelectedField() {
        if (viewMode == ViewMode.TABLE) {
            return viewManager.tableView.getSelectedField();
        }
        if (viewMode == ViewMode.TREE) {
            List<Field> fields = viewManager.treeView.getSelectedFields();
            // Several selected items or a document selection give null; the JSON view always gives
            // null.
            if (fields.size() == 1 && !(fields.get(0) instanceof Document2)) {
                return fields.get(0);
            }
        }
        return null;
    }

    private Document2 selectedDocument() {
        List<Document2> docs = getSelectedDocuments();
        return docs.size() == 1 ? docs.get(0) : null;
    }

    public DocumentState getState() {
        boolean table = viewMode == ViewMode.TABLE;
        List<Document2> docs = getSelectedDocuments();
        Field field = getSelectedField();
        // A missing value is a table selection with one document, no field and a selected column,
        // i.e. a cell whose document lacks that field.
        boolean missing = table && field == null && docs.size() == 1 && viewManager.tableView.getSelectedColumnPath() != null;
        boolean stepInto = table && viewManager.tableView.canStepInto();
        // Writability comes from isReadOnly; stepping in and out is only offered in the table
        // view.
        DocumentState state = new DocumentState(docs.size(), field, missing, !isReadOnly(), table, stepInto,
                table && viewManager.tableView.selection().canStepIntoCell(), table && !viewManager.tableView.getPath().isEmpty());
        // Add Field (Column) needs documents on the page but none selected.
        state.setDocumentsPresent(results.size() > 0);
        return state;
    }

    @Override
    public boolean isReadOnly() {
        // Only the controller can make the tab read-only; with no controller it is writable.
        return controller != null && controller.isReadOnly();
    }

    @Override
    public boolean isMaskingEnabled() {
        return false;
    }

    // ----- field rules -----

    /**
     * Checks a new field name for the container; throws InvalidFieldNameException for a name with
     * '$' or '.', a name that is no array index inside an array, or a name another field has.
     */
    public static void validateFieldName(ObjectField container, String name, Field except) {
        // Every problem is collected before throwing, so one exception reports them all: "a.$b" in
        // an object is listed under both '$' and '.'.
        List<String> dollars = new ArrayList<>();
        List<String> dots = new ArrayList<>();
        List<String> badArrays = new ArrayList<>();
        List<String> collisions = new ArrayList<>();
        if (name.contains("$")) {
            dollars.add(name);
        }
        if (name.contains(".")) {
            dots.add(name);
        }
        // Inside an array a name must be all digits, e.g. "0" or "12"; "x" or "-1" are refused.
        if (container.getFieldType() == FieldType.ARRAY && !name.matches("\\d+")) {
            badArrays.add(name);
        }
        Field existing = container.getChild(name);
        // except lets a field being renamed not clash with its own current entry.
        if (existing != null && existing != except) {
            collisions.add(name);
        }
        if (!dollars.isEmpty() || !dots.isEmpty() || !badArrays.isEmpty() || !collisions.isEmpty()) {
            throw new InvalidFieldNameException(dollars, dots, badArrays, collisions);
        }
    }

    /** Parses a value typed into the field dialog as the given type. */
    public static Field parseValue(String name, FieldType type, String text) {
        Object value;
        switch (type) {
            case STRING: value = text; break;
            case NULL: value = null; break;
            case SYMBOL: value = new Symbol(text); break;
            case CODE: value = new org.bson.types.Code(text); break;
            // Strips an optional NumberInt( ) wrapper with optional quotes: NumberInt("42") and 42
            // both give 42; a bad number throws NumberFormatException, an
            // IllegalArgumentException.
            case NUMBER_INT: value = Integer.valueOf(text.trim().replaceAll("^NumberInt\\(\"?|\"?\\)$", "")); break;
            case NUMBER_LONG: value = Long.valueOf(text.trim().replaceAll("^NumberLong\\(\"?|\"?\\)$", "")); break;
            case NUMBER: value = Double.valueOf(text.trim()); break;
            case BOOLEAN:
                // Only the exact lowercase words are taken; Boolean.valueOf alone would turn any
                // other text into false.
                if (!text.trim().equals("true") && !text.trim().equals("false")) {
                    throw new IllegalArgumentException("A boolean is true or false");
                }
                value = Boolean.valueOf(text.trim());
                break;
            case OBJECT_ID: value = new ObjectId(text.trim().replaceAll("^ObjectId\\(\"?|\"?\\)$", "")); break;
            case NUMBER_DECIMAL:
                value = new org.bson.types.Decimal128(new java.math.BigDecimal(text.trim().replaceAll("^NumberDecimal\\(\"?|\"?\\)$", "")));
                break;
            case DBREF: {
                // Shown as {"$ref": .., "$id": .., "$db": ..}: read back as a reference.
                value = DocumentConverter.toDocument(new DocumentParser().parse("{\"v\": " + text + "}", false)).get("v");
                if (value instanceof Document) {
                    Document ref = (Document) value;
                    // A parsed {"$ref", "$id", "$db"} document becomes a DBRef; a missing "$db"
                    // leaves the database name null.
                    value = new DBRef(ref.getString("$db"), ref.getString("$ref"), ref.get("$id"));
                }
                break;
            }
            default:
                value = DocumentConverter.toDocument(new DocumentParser().parse("{\"v\": " + text + "}", false)).get("v");
        }
        Field field = DocumentConverter.toField(name, value);
        // The converted field must have the chosen type, except for NUMBER_DECIMAL, DATE or a null
        // value; otherwise text that parses as another type, such as an object typed as ARRAY, is
        // refused.
        if (field.getFieldType() != type && type != FieldType.NUMBER_DECIMAL && type != FieldType.DATE
                && field.getFieldType() != FieldType.NULL) {
            throw new IllegalArgumentException("The value is not of type " + type.getDescription());
        }
        return field;
    }

    private String editText(Field field) {
        if (field.getFieldType() == FieldType.STRING || field.getFieldType() == FieldType.SYMBOL
                || field.getFieldType() == FieldType.CODE) {
            // String, symbol and code values are edited as their raw text without quotes; every
            // other type is shown in shell-style JSON.
            return field.getFieldType() == FieldType.SYMBOL ? ((Symbol) field.getValue()).getSymbol()
                    : field.getFieldType() == FieldType.CODE ? ((org.bson.types.Code) field.getValue()).getCode()
                    : String.valueOf(field.getValue());
        }
        return new FieldSerializer(ExportFormat.JSON_MONGO_SHELL).write(field);
    }

    private void error(String title, Exception e) {
        String message = e instanceof InvalidFieldNameException
                ? String.join("\n", ((InvalidFieldNameException) e).getFieldErrors().values()) : String.valueOf(e.getMessage());
        MessageDialog.openError(getShell(), title, message);
    }

    /** The document's _id as the driver takes it (an embedded _id as a Document); null when it was not read. */
    private static Object idOf(Document2 doc) {
        Field id = doc.getIdField();
        // Returns null when the document has no _id field, e.g. when the projection left it out.
        return id == null ? null : DocumentConverter.toValue(id);
    }

    /** Writes the whole document back (matched by _id). */
    public void saveDocument(Document2 document) {
        // A projected document holds only some fields, and replaceOne would store just those, so
        // the whole save is refused.
        if (!readProjection.isEmpty()) {
            throw new IllegalStateException("Documents read with a projection cannot be saved; clear the projection first.");
        }
        UpdateResult result = coll().replaceOne(Filters.eq("_id", idOf(document)), DocumentConverter.toDocument(document));
        // No match means the document was deleted or its _id changed since the page was read.
        if (result.getMatchedCount() == 0) {
            throw new IllegalStateException("The document is no longer in the collection.");
        }
    }

    private static void renumber(Field array) {
        // Array elements are named by index, so after a removal the names are renumbered: removing
        // "1" from elements 0, 1, 2 renames "2" to "1".
        if (array.getFieldType() == FieldType.ARRAY) {
            int i = 0;
            for (Field element : array.getChildren()) {
                element.setName(String.valueOf(i++));
            }
        }
    }

    // ----- Document menu -----

    @Override
    public void editValue() {
        Field field = getSelectedField();
        // With no field selected, a missing table cell goes to addValue; anything else does
        // nothing.
        if (field == null) {
            if (getState().canAddValue()) {
                addValue();
            }
            return;
        }
        // A projection that reaches inside the field read only part of it, and a $slice, $elemMatch
        // or positional one numbers the array elements it read from 0, not by their stored place.
        String path = field.getPath() + ".";
        if (readProjection.entrySet().stream().anyMatch(p -> {
            String key = p.getKey().replace(".$", "") + ".";
            return key.startsWith(path) && !key.equals(path)
                    || (p.getValue() instanceof Document || p.getKey().endsWith(".$")) && path.startsWith(key);
        })) {
            MessageDialog.openError(getShell(), "Edit Value / Type",
                    "Values the projection read only in part cannot be edited; clear the projection first.");
            return;
        }
        FieldDialog dialog = new FieldDialog(getShell(), "Edit Value / Type", false, field.getName(), field.getFieldType(), editText(field));
        if (dialog.open() != Window.OK) {
            return;
        }
        Field replacement;
        try {
            replacement = parseValue(field.getName(), dialog.type, dialog.value);
        } catch (RuntimeException e) {
            error("Invalid value", e);
            return;
        }
        ObjectField parent = (ObjectField) field.getParent();
        parent.replaceChild(field, replacement);
        UpdateElementTask task = new UpdateElementTask(controller, viewManager.treeView, field.getName(), replacement);
        try {
            // $set writes only this value at its dotted path, e.g. "items.2.qty", leaving the rest
            // of the document as stored.
            if (coll().updateOne(Filters.eq("_id", idOf(replacement.getRoot())),
                    new Document("$set", new Document(replacement.getPath(), DocumentConverter.toValue(replacement)))).getMatchedCount() == 0) {
                throw new IllegalStateException("No document in the collection has this document's _id.");
            }
            // The task is given its outcome before run, as CompletionTask requires; a failure
            // reaches it as the error.
            task.complete(null, null);
        } catch (RuntimeException e) {
            parent.replaceChild(replacement, field);
            task.complete(null, e);
        }
        refreshViews();
        task.run();
        // Reads the document again so the views hold server data linked to the new value's
        // children.
        reread(replacement.getRoot());
    }

    /** Reads the document again, so the fields below edited ones are linked to it. */
    private void reread(Document2 doc) {
        // A document no longer on the page is not read again.
        int index = results.indexOf(doc);
        Document fresh = index < 0 ? null : coll().find(Filters.eq("_id", idOf(doc))).first();
        if (fresh != null) {
            results.set(index, DocumentConverter.toDocument2(fresh));
            refreshViews();
        }
    }

    public void editField() {
        editValue();
    }

    /** Adds the table cell's missing field to its document. */
    public void addValue() {
        Document2 doc = selectedDocument();
        List<String> path = viewManager.tableView.getSelectedColumnPath();
        if (doc == null || path == null) {
            return;
        }
        // The container is the column path without its last name: for column [a, b, c] the field
        // is added under a.b, with c offered as the name.
        Field container = doc.findByNames(path.subList(0, path.size() - 1));
        if (!(container instanceof ObjectField)) {
            return;
        }
        addFieldTo(doc, (ObjectField) container, path.get(path.size() - 1));
    }

    @Override
    public void addField() {
        Field field = getSelectedField();
        Document2 doc = selectedDocument();
        if (doc == null) {
            return;
        }
        ObjectField target;
        // An embedded object or array gets the new field inside it, a plain field adds a sibling
        // into its parent, and no field adds to the document.
        if (field instanceof ObjectField) {
            target = (ObjectField) field;
        } else if (field != null) {
            target = (ObjectField) field.getParent();
        } else {
            target = doc;
        }
        // An array target goes to addElement, which asks for a value only.
        if (target.getFieldType() == FieldType.ARRAY) {
            addElement();
            return;
        }
        addFieldTo(doc, target, "");
    }

    private void addFieldTo(Document2 doc, ObjectField target, String name) {
        FieldDialog dialog = new FieldDialog(getShell(), "Add Field", true, name, FieldType.STRING, "");
        if (dialog.open() != Window.OK) {
            return;
        }
        try {
            // Names with '$' or '.', clashes and non-index names in arrays are checked first; the
            // empty name passes those checks and is refused next.
            validateFieldName(target, dialog.name, null);
            if (dialog.name.isEmpty()) {
                throw new IllegalArgumentException("The field name is empty.");
            }
            Field added = parseValue(dialog.name, dialog.type, dialog.value);
            // Added in memory and then saved as a whole document; on failure it is removed again
            // so the tree matches the server.
            target.addChild(added);
            try {
                saveDocument(doc);
            } catch (RuntimeException e) {
                target.removeChild(added);
                throw e;
            }
            reread(doc);
        } catch (RuntimeException e) {
            error("Add Field", e);
        }
    }

    /** Adds an element to the selected array (or to the array of the selected element). */
    public void addElement() {
        Field field = getSelectedField();
        if (field == null) {
            return;
        }
        // A selected array gets the element; any other field is taken as an element of its parent
        // array.
        ArrayField array = (ArrayField) (field instanceof ArrayField ? field : field.getParent());
        FieldDialog dialog = new FieldDialog(getShell(), "Add Element", false, "", FieldType.STRING, "");
        if (dialog.open() != Window.OK) {
            return;
        }
        Field element;
        try {
            // The new element is named by the current size, i.e. the next index: an array of 3
            // gets "3".
            element = parseValue(String.valueOf(array.getChildCount()), dialog.type, dialog.value);
        } catch (RuntimeException e) {
            error("Invalid value", e);
            return;
        }
        AddElementTask task = new AddElementTask(controller, viewManager.treeView, array.getName(), array, element);
        viewManager.treeView.showBusyIndicator();
        try {
            if (coll().updateOne(Filters.eq("_id", idOf(array.getRoot())),
                    new Document("$push", new Document(array.getPath(), DocumentConverter.toValue(element)))).getMatchedCount() == 0) {
                throw new IllegalStateException("No document in the collection has this document's _id.");
            }
            task.complete(null, null);
        } catch (RuntimeException e) {
            task.complete(null, e);
        }
        task.run();
        reread(array.getRoot());
    }

    /** Adds a field to every document shown in the table view. */
    public void addColumn() {
        FieldDialog dialog = new FieldDialog(getShell(), "Add Field (Column)", true, "", FieldType.STRING, "");
        if (dialog.open() != Window.OK) {
            return;
        }
        // Stepped into a column, the field goes into the embedded document of that column.
        List<String> path = viewManager.tableView.getPath();
        List<Document2> rows = viewManager.tableView.getShownDocuments();
        try {
            // Every row is validated before any is written, so a name clash in one row stops the
            // action before any document changes.
            for (Document2 doc : rows) {
                if (doc.findByNames(path) instanceof ObjectField) {
                    validateFieldName((ObjectField) doc.findByNames(path), dialog.name, null);
                }
            }
            for (Document2 doc : rows) {
                if (doc.findByNames(path) instanceof ObjectField) {
                    // Each row gets its own parsed Field, so no Field instance is shared between
                    // documents.
                    Field added = parseValue(dialog.name, dialog.type, dialog.value);
                    ((ObjectField) doc.findByNames(path)).addChild(added);
                    try {
                        saveDocument(doc);
                    } catch (RuntimeException e) {
                        ((ObjectField) doc.findByNames(path)).removeChild(added);
                        // Rethrowing stops at the failing row; rows saved before it keep the new
                        // field.
                        throw e;
                    }
                }
            }
        } catch (RuntimeException e) {
            error("Add Field", e);
        }
        refreshViews();
    }

    @Override
    public void renameField() {
        Field field = getSelectedField();
        // Array elements are named by index and cannot be renamed.
        if (field == null || field.isChildOfArray()) {
            return;
        }
        InputDialog dialog = new InputDialog(getShell(), "Rename Field", "New name of '" + field.getName() + "':",
                field.getName(), null);
        if (dialog.open() != Window.OK || dialog.getValue().equals(field.getName())) {
            return;
        }
        String old = field.getName();
        try {
            // The field itself is passed as the exception, so only a different field with the new
            // name counts as a clash.
            validateFieldName((ObjectField) field.getParent(), dialog.getValue(), field);
            if (dialog.getValue().isEmpty()) {
                throw new IllegalArgumentException("The field name is empty.");
            }
            field.setName(dialog.getValue());
            try {
                saveDocument(field.getRoot());
            } catch (RuntimeException e) {
                field.setName(old);
                throw e;
            }
        } catch (RuntimeException e) {
            error("Rename Field", e);
        }
        refreshViews();
    }

    @Override
    public void removeField() {
        Field field = getSelectedField();
        if (field == null || !MessageDialog.openConfirm(getShell(), "Remove Field",
                "Remove the field '" + field.getPath() + "'?")) {
            return;
        }
        ObjectField parent = (ObjectField) field.getParent();
        Document2 doc = field.getRoot();
        try {
            // The field is removed, an array is renumbered, and the whole document is saved; on
            // failure the page is read again to drop the in-memory change.
            parent.removeChild(field);
            renumber(parent);
            saveDocument(doc);
        } catch (RuntimeException e) {
            error("Remove Field", e);
            reload(true);
        }
        refreshViews();
    }

    @Override
    public void insertDocument() {
        // The selection Point(6, 6) puts the caret at the end of the indented empty line of this
        // template.
        String text = "{\n    \n}";
        // After an error the dialog opens again with the text typed so far, until the insert
        // succeeds or the dialog is cancelled.
        while (true) {
            text = new JsonDialog(getShell(), "Insert Document", text, true, new Point(6, 6)).open(true);
            if (text == null) {
                return;
            }
            try {
                Document2 doc = new DocumentParser().parse(text, true);
                Document document = DocumentConverter.toDocument(doc);
                // The Java driver adds a generated _id to the Document when it has none, so
                // converting after the insert gives the page copy that _id.
                coll().insertOne(document);
                Document2 inserted = DocumentConverter.toDocument2(document);
                inserted.bYc = true;
                results.add(inserted);
                // The label now counts the documents on the page, including the inserted one.
                countLabel.setText(results.size() + " documents");
                refreshViews();
                return;
            } catch (RuntimeException e) {
                error("Invalid document", e);
            }
        }
    }

    private String json(Document2 doc) {
        return evalContext.getFormatter(viewManager.jsonView.getExportFormat()).format(doc, null).text;
    }

    @Override
    public void viewDocument() {
        Document2 doc = selectedDocument();
        if (doc != null) {
            new JsonDialog(getShell(), "View Document", json(doc), false, null).open(false);
        }
    }

    public void showDocument() {
        viewDocument();
    }

    @Override
    public void editDocument() {
        editDocument(0, 0);
    }

    @Override
    public void editDocument(int start, int end) {
        Document2 doc = selectedDocument();
        if (doc == null) {
            return;
        }
        if (!readProjection.isEmpty()) {
            MessageDialog.openError(getShell(), "Edit Document",
                    "Documents read with a projection cannot be saved; clear the projection first.");
            return;
        }
        String text = json(doc);
        // The selection is clamped to the text length, so offsets beyond it cannot fail.
        Point selection = new Point(Math.min(start, text.length()), Math.min(end, text.length()));
        while (true) {
            text = new JsonDialog(getShell(), "Edit Document", text, true, selection).open(true);
            if (text == null) {
                return;
            }
            try {
                Document2 edited = new DocumentParser().parse(text, true);
                if (edited.getIdField() == null) {
                    // An edited text without _id gets the old _id first, so the page copy still
                    // matches the stored document.
                    edited.insertChild(0, DocumentConverter.toField("_id", idOf(doc)));
                }
                UpdateResult r = coll().replaceOne(Filters.eq("_id", idOf(doc)), DocumentConverter.toDocument(edited));
                if (r.getMatchedCount() == 0) {
                    throw new IllegalStateException("The document is no longer in the collection.");
                }
                results.set(results.indexOf(doc), edited);
                refreshViews();
                return;
            } catch (RuntimeException e) {
                error("Invalid document", e);
            }
        }
    }

    public void duplicateDocument() {
        Document2 doc = selectedDocument();
        if (doc != null && !readProjection.isEmpty()) {
            MessageDialog.openError(getShell(), "Duplicate Document",
                    "Documents read with a projection cannot be duplicated; clear the projection first.");
            return;
        }
        if (doc != null) {
            Document document = DocumentConverter.toDocument(doc);
            // Without its _id the copy gets a new one on insert, and the page is read again to
            // show it.
            document.remove("_id");
            coll().insertOne(document);
            reload(true);
        }
    }

    @Override
    public void removeDocument() {
        Document2 doc = selectedDocument();
        // Without an _id no filter can match the document, so deleting is refused before asking.
        if (doc != null && doc.getIdField() == null) {
            MessageDialog.openError(getShell(), "Delete Document",
                    "Documents read without their _id cannot be deleted; clear the projection first.");
            return;
        }
        if (doc == null || !MessageDialog.openConfirm(getShell(), "Delete Document",
                "Delete the document " + valueText(doc.getIdField()) + "?")) {
            return;
        }
        coll().deleteOne(Filters.eq("_id", idOf(doc)));
        results.remove(doc);
        countLabel.setText(results.size() + " documents");
        refreshViews();
    }

    @Override
    public void removeMultipleDocuments() {
        List<Document2> docs = getSelectedDocuments();
        if (docs.stream().anyMatch(d -> d.getIdField() == null)) {
            MessageDialog.openError(getShell(), "Delete Documents",
                    "Documents read without their _id cannot be deleted; clear the projection first.");
            return;
        }
        if (docs.isEmpty() || !MessageDialog.openConfirm(getShell(), "Delete Documents",
                "Delete the " + docs.size() + " selected documents?")) {
            return;
        }
        List<Object> ids = new ArrayList<>();
        docs.forEach(d -> ids.add(idOf(d)));
        // A single deleteMany with $in over all the selected _ids removes them in one request.
        coll().deleteMany(Filters.in("_id", ids));
        docs.forEach(results::remove);
        countLabel.setText(results.size() + " documents");
        refreshViews();
    }

    @Override
    public void refreshDocument() {
        Document2 doc = selectedDocument();
        if (doc != null) {
            Document fresh = coll().find(Filters.eq("_id", idOf(doc))).first();
            // A document no longer in the collection is dropped from the page.
            if (fresh == null) {
                results.remove(doc);
            } else {
                results.set(results.indexOf(doc), DocumentConverter.toDocument2(fresh));
            }
            refreshViews();
        }
    }

    // ----- collection dialogs -----

    private String ask(String title, String message, String initial) {
        String text = new JsonDialog(getShell(), title + ": " + message, initial, true, null).open(true);
        return text;
    }

    @Override
    public void openUpdateDialog(boolean allowNew) {
        String query = ask("Update", "query", queryText.getText());
        // The update is asked for only when the query dialog was not cancelled; cancelling either
        // dialog ends the action.
        String update = query == null ? null : ask("Update", "update", "{ \"$set\": { } }");
        if (update == null) {
            return;
        }
        try {
            // allowNew turns on upsert; the message counts modified documents, which does not
            // include an upserted one.
            UpdateResult r = coll().updateMany(toDocument(query), toDocument(update), new UpdateOptions().upsert(allowNew));
            MessageDialog.openInformation(getShell(), "Update", r.getModifiedCount() + " documents updated.");
            reload(true);
        } catch (RuntimeException e) {
            error("Update", e);
        }
    }

    @Override
    public void openRemoveDialog(boolean fn) {
        String query = ask("Delete", "query", queryText.getText());
        if (query == null) {
            return;
        }
        try {
            Document q = toDocument(query);
            // Counting first lets the confirmation show how many documents the delete will match.
            long n = coll().countDocuments(q);
            if (MessageDialog.openConfirm(getShell(), "Delete", "Delete " + n + " documents matching " + query + "?")) {
                coll().deleteMany(q);
                reload(true);
            }
        } catch (RuntimeException e) {
            error("Delete", e);
        }
    }

    public void importDocuments() {
        eldanex.gui.AppWindow.getInstance().importCollections(this);
    }

    public void exportDocuments() {
        eldanex.gui.AppWindow.getInstance().export();
    }

    /** Writes the page as JSON to a file. */
    public void save() {
        FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
        dialog.setFileName(collection + ".json");
        String file = dialog.open();
        if (file == null) {
            return;
        }
        try (Writer w = new FileWriter(file)) {
            // Every document on the page is written as JSON followed by a newline, in the JSON
            // view's current format.
            for (Document2 doc : results.getDocuments()) {
                w.write(json(doc));
                w.write("\n");
            }
        } catch (IOException e) {
            error("Save", e);
        }
    }

    // ----- clipboard -----

    private void toClipboard(String text) {
        Clipboard clipboard = new Clipboard(getDisplay());
        clipboard.setContents(new Object[] {text}, new Transfer[] {TextTransfer.getInstance()});
        clipboard.dispose();
    }

    @Override
    public void copy(CopyType type) {
        Field field = getSelectedField();
        if (field == null) {
            return;
        }
        switch (type) {
            case FIELD_PATH: toClipboard(field.getPath()); break;
            case FIELD: toClipboard(FieldSerializer.quote(field.getName()) + " : " + new FieldSerializer().write(field)); break;
            case VALUE_AS_TEXT: toClipboard(editText(field)); break;
            case VALUE: toClipboard(new FieldSerializer().write(field)); break;
            // OBJECT_ID_DATE copies the creation time embedded in an ObjectId as ISO-8601 text;
            // for any other value nothing is copied.
            default:
                if (field.getValue() instanceof ObjectId) {
                    toClipboard(((ObjectId) field.getValue()).getDate().toInstant().toString());
                }
        }
    }

    @Override
    public void copyDocument() {
        copyDocuments();
    }

    @Override
    public void copyDocuments() {
        StringBuilder b = new StringBuilder();
        for (Document2 doc : getSelectedDocuments()) {
            b.append(json(doc)).append('\n');
        }
        toClipboard(b.toString());
    }

    @Override
    public void pasteDocuments() {
        Clipboard clipboard = new Clipboard(getDisplay());
        String text = (String) clipboard.getContents(TextTransfer.getInstance());
        clipboard.dispose();
        if (text == null || text.isBlank()) {
            return;
        }
        try {
            // Accepts a JSON array or documents one after another on separate lines: outer
            // brackets are stripped, "}\n{" becomes "},{", and the result is read as the array in
            // {"v": [...]}, so "{a:1}\n{a:2}" gives two documents.
            Object parsed = DocumentConverter.toDocument(new DocumentParser().parse("{\"v\": [" + text.trim()
                    .replaceAll("^\\[|\\]$", "").replaceAll("\\}\\s*\\n\\s*\\{", "},{") + "]}", false)).get("v");
            List<Document> docs = new ArrayList<>();
            for (Object o : (Collection<?>) parsed) {
                // An element that is not a document fails this cast and is reported like a parse
                // error, before anything is inserted.
                docs.add((Document) o);
            }
            coll().insertMany(docs);
            reload(true);
        } catch (RuntimeException e) {
            error("Paste Documents", e);
        }
    }

    @Override
    public void followReference() {
        Field field = getSelectedField();
        if (field == null || !(field.getValue() instanceof DBRef)) {
            return;
        }
        DBRef ref = (DBRef) field.getValue();
        // A reference without a database name is looked up in the current database.
        String db = ref.getDatabaseName() != null ? ref.getDatabaseName() : database;
        // The _id is written as shell-mode JSON text, which becomes the query of the new tab.
        String q = new Document("_id", ref.getId()).toJson(org.bson.json.JsonWriterSettings.builder()
                .outputMode(org.bson.json.JsonMode.SHELL).build());
        // The referenced document opens in a new tab sharing this tab's controller and connection.
        open(ViewContext.forShell(getShell()), controller, connection, db, ref.getCollectionName(), q);
    }

    // ----- navigation -----

    @Override
    public void selectAll() {
        if (viewMode == ViewMode.TREE) {
            viewManager.treeView.tree.selectAll();
        } else if (viewMode == ViewMode.TABLE) {
            viewManager.tableView.selectAll();
        } else {
            // In the JSON view, Select All selects the editor's whole text.
            viewManager.jsonView.getEditor().getViewer().getTextWidget().selectAll();
        }
    }

    @Override
    public void expand(boolean recursive) {
        viewManager.treeView.expandAll(true, recursive);
    }

    @Override
    public void collapse(boolean recursive) {
        viewManager.treeView.expandAll(false, recursive);
    }

    @Override
    public void navigateToFirstRow() {
        if (viewMode == ViewMode.TABLE) {
            viewManager.tableView.navigateToFirstRow();
        } else if (viewManager.treeView.tree.getItemCount() > 0) {
            // Outside the table view, the first top-level tree item is selected; an empty tree is
            // left as it is.
            viewManager.treeView.tree.setSelection(viewManager.treeView.tree.getItem(0));
        }
    }

    @Override
    public void navigateToLastRow() {
        if (viewMode == ViewMode.TABLE) {
            viewManager.tableView.navigateToLastRow();
        } else if (viewManager.treeView.tree.getItemCount() > 0) {
            viewManager.treeView.tree.setSelection(viewManager.treeView.tree.getItem(viewManager.treeView.tree.getItemCount() - 1));
        }
    }
}
