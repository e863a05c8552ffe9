/*
 * Shows the documents of a container as one JSON text in a text editor and maps text offsets back
 * to documents. renderDocuments formats each document with the formatter picked by the export
 * format and joins the results. While doing so it records each document's start offset in
 * documentRanges and its start/end span in documentPoints, and turns object id fields into link
 * regions. The selection, menu-state, edit and reveal methods all read those two maps, so they
 * reflect only the most recent render. Shortcuts are bound once in the constructor, and their
 * enabled checks rebuild the menu state from the live selection on every check.
 */
package t3.utils.docsview;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.jface.text.Region;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.pmw.tinylog.Logger;

import t3.utils.gui.theming.Theme;
import app.utils.CutOffMode;
import app.utils.EvalContext;
import app.utils.FormattedText;
import app.utils.document.Document2;
import app.utils.document.DocumentContainer;
import app.utils.document.Field;
import app.utils.document.FieldType;
import t3.utils.editor.SyntaxType;
import t3.utils.editor.text.TextEditor;
import t3.utils.export.ExportFormat;
import t3.utils.ad.store.JsonViewSettings;
import t3.utils.keybind.MainMenuAction;
import t3.utils.keybind.ShortcutBinder;
import t3.utils.keybind.ShortcutTable;
import t3.utils.swt.ControlUtil;
import t3.utils.swt.GridDataBuilder;
import t3.utils.swt.LayoutBuilder;

/**
 * Document view that shows the documents as JSON text.
 * 
 */
public class JsonDocumentView extends Composite implements MaskingConfiguration {

    /**
     * User-facing description; the format's display value is inserted into the placeholder.
     */
    public static final String JSON_VIEW_DESCRIPTION = String.format(
            "The [%s] format shows documents as pure JSON. MongoDB specific types are omitted and values might lose accuracy.",
            ExportFormat.JSON_PURE_MULTILINE.value());


    final TextEditor jsonEditor;

    /**
     * Last text handed to the editor; renderDocuments compares against it to skip identical
     * re-renders, and it stays null until the first render.
     */
    private String currentText;

    /**
     * Picks both the formatter used for each document and, for JSON_MONGOEXPORT, an empty offset
     * set; a change takes effect only at the next render.
     */
    private ExportFormat exportFormat = ExportFormat.JSON_MONGO_SHELL;

    /**
     * Private StyledText method resolved once by reflection in the constructor and invoked by
     * adjustCaret.
     */
    private Method caretMethod;

    protected final DocumentActionHandler actionHandler;

    protected EvalContext textFormatter;

    /**
     * Raw map from an Integer text offset, where a document's comment line or text begins, to that
     * Document2; being a TreeMap, iteration runs in ascending offset order.
     */
    protected TreeMap documentRanges = new TreeMap();

    /**
     * Raw map from each Document2 to a Point whose x is its start offset and y its exclusive end
     * offset, counting both comment line and text.
     */
    protected HashMap documentPoints = new HashMap();

    /**
     * 24 characters long; it is counted into every offset of documents whose bYc flag is set.
     */
    private static final String NEW_DOCUMENT_COMMENT = "// Newly added document\n"; //$NON-NLS-1$

    public JsonDocumentView(Composite parent, int style, final DocumentActionHandler actionHandler,
                            EvalContext textFormatter) {
        super(parent, style);
        this.actionHandler = actionHandler;
        this.textFormatter = textFormatter;
        // The lookup runs before any widget is built, so a missing method aborts construction with
        // a RuntimeException.
        try {
            caretMethod = StyledText.class.getDeclaredMethod("doMouseLocationChange", Integer.TYPE, //$NON-NLS-1$
                    Integer.TYPE, Boolean.TYPE);
            caretMethod.setAccessible(true);
        } catch (NoSuchMethodException ex) {
            throw new RuntimeException(
                    "Could not obtain accessor to private SWT method 'StyledText.doMouseLocationChange(int,int,boolean)'. " //$NON-NLS-1$
                            + "Please update the method doMouseLocationChange() accordingly to reflect the latest changes in SWT.", //$NON-NLS-1$
                    ex);
        }

        setLayout(LayoutBuilder.create().numColumns(1).equalWidth(false).margins(0, 0).extendedMargins(0, 0, 0, 0)
                .build());

        jsonEditor = new DocumentTextEditor(this, this, 0, SyntaxType.JAVA_JSON, 1029);
        jsonEditor.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.FILL).grab(true, true).build());

        // At construction currentText is still null, so this call returns without touching the
        // editor.
        refreshText();

        final ShortcutTable shortcuts = createCommands(actionHandler);
        ShortcutBinder.install(jsonEditor.getViewer().getTextWidget(), shortcuts);

        // Registers a selection listener and a mouse listener on the underlying StyledText, both
        // built from this view and the action handler.
        jsonEditor.getViewer().getTextWidget().addSelectionListener(new JsonTextSelectionListener(this, actionHandler));
        jsonEditor.getViewer().getTextWidget().addMouseListener(new TimedLicense(this, actionHandler));
    }

    @Override
    public boolean isReadOnly() {
        return actionHandler.isReadOnly();
    }

    @Override
    public boolean isMaskingEnabled() {
        return actionHandler.isMaskingEnabled();
    }

    /**
     * Moves the caret by invoking the reflected SWT method with the given coordinates; any
     * failure, including a failed invocation, is logged rather than thrown.
     */
    final void adjustCaret(int x, int y, boolean jumpLines) {
        try {
            caretMethod.invoke(jsonEditor.getViewer().getTextWidget(), new Object[] { x, y, jumpLines });
        } catch (Exception ex) {
            Logger.error(ex, "Could not adjust caret based on mouse coordinates."); //$NON-NLS-1$
        }
    }

    public Menu getContextMenu() {
        return jsonEditor.getContextMenu();
    }

    /**
     * Stores the text and pushes it to the editor through refreshText.
     */
    private void setCurrentText(String text) {
        currentText = text;
        refreshText();
    }

    private void refreshText() {
        if (jsonEditor == null || currentText == null) {
            return;
        }
        jsonEditor.setDocumentText(currentText);
    }

    /**
     * Does nothing when the text widget is missing or already disposed.
     */
    public void addFocusListenerToText(FocusListener focusListener) {
        StyledText widget = jsonEditor.getViewer().getTextWidget();
        if (widget == null || widget.isDisposed()) {
            return;
        }
        widget.addFocusListener(focusListener);
    }

    public TextEditor getEditor() {
        return jsonEditor;
    }

    /**
     * A null container leaves the view and both maps untouched. Otherwise both maps are rebuilt
     * from scratch on every call, even when the text turns out unchanged and the editor is left
     * alone.
     */
    public void renderDocuments(DocumentContainer documentContainer, boolean restoreVisibleArea) {
        if (documentContainer == null) {
            return;
        }
        StringBuilder overallText = new StringBuilder();

        int currentOffset = 0;
        documentRanges.clear();
        documentPoints.clear();

        HashMap idPositions = new HashMap();

        try {
            for (int i = 0; i < documentContainer.getDocuments().size(); i++) {
                Document2 document = (Document2) documentContainer.getDocuments().get(i);
                // Example: a plain document formatted as "{a}" adds "{a}\n" at offset 0, stored as
                // key 0 and Point(0,4). A following document with bYc set and text "{b}" gets key
                // 4 and Point(4,32), that is 4 + 24 + 4.
                String comment = document.bYc ? NEW_DOCUMENT_COMMENT : ""; //$NON-NLS-1$
                overallText.append(comment);

                FormattedText formatted = convertDocument(document);

                String documentContent = formatted.text + "\n"; //$NON-NLS-1$
                overallText.append(documentContent);
                documentRanges.put(currentOffset, document);
                documentPoints.put(document, new Point(currentOffset,
                        currentOffset + comment.length() + documentContent.length()));

                // Only object id fields that have both a start and an end offset from the
                // formatter become links. The formatter offsets are shifted to where the document's
                // text starts, after its comment line.
                for (Field idField : (List<Field>) document
                        .findFieldsOfType(FieldType.OBJECT_ID, true)) {
                    Integer startPosition = (Integer) formatted.fieldStarts.get(idField);
                    Integer endPosition = (Integer) formatted.fieldEnds.get(idField);
                    if (startPosition != null && endPosition != null) {
                        idPositions.put(new Region(currentOffset + comment.length() + startPosition,
                                endPosition - startPosition), idField);
                    }
                }

                // Advances past the comment and the text with its trailing newline, so consecutive
                // spans touch without gaps.
                currentOffset += comment.length() + documentContent.length();
            }
        } catch (OutOfMemoryError ex) {
            overallText = null;
            System.gc();
            overallText = new StringBuilder(
                    "Current page is too large for JSON view.\n\nPlease switch to tree or table view."); //$NON-NLS-1$
            documentRanges.clear();
            documentPoints.clear();
        }

        String text = overallText.toString();
        // Identical text skips the editor update, scrolling and link regions entirely.
        if (text.equals(currentText)) {
            return;
        }

        // Taken before the text is replaced so it can be restored afterwards when
        // restoreVisibleArea is true.
        int scrollPosition = jsonEditor.getViewer().getTopIndex();

        // Holds the start offset of every document after the first (keys {0,4} give {4}); it is
        // empty for JSON_MONGOEXPORT or when no document was rendered.
        final Set readOnlyRanges;
        if (exportFormat.equals(ExportFormat.JSON_MONGOEXPORT)) {
            readOnlyRanges = Collections.emptySet();
        } else if (documentRanges.isEmpty()) {
            readOnlyRanges = Collections.emptySet();
        } else {
            int firstDocument = (Integer) documentRanges.firstKey();
            readOnlyRanges = new HashSet(documentRanges.navigableKeySet().tailSet(firstDocument, false));
        }

        // The same set is handed to the editor both before and after the text is replaced.
        jsonEditor.setDocumentOffsets(readOnlyRanges);

        setCurrentText(text);
        jsonEditor.setText(text, false);

        jsonEditor.setDocumentOffsets(readOnlyRanges);
        jsonEditor.setLinkRegions(idPositions);

        if (restoreVisibleArea) {
            jsonEditor.getViewer().setTopIndex(scrollPosition);
        }
    }

    /**
     * Cuts off objects and arrays as well as binary blobs only when the JSON view setting asks for
     * it; otherwise only binary blobs are cut off.
     */
    private FormattedText convertDocument(Document2 document) {
        JsonViewSettings settings = JsonViewSettings.getInstance();
        final CutOffMode contentDisplay;
        if (settings.isCutoffArraysAndObjects().booleanValue()) {
            contentDisplay = CutOffMode.CUT_OFF_BINARY_BLOBS_OBJECTS_ARRAYS;
        } else {
            contentDisplay = CutOffMode.CUT_OFF_BINARY_BLOBS;
        }

        FormattedText formatted = this.textFormatter.getFormatter(this.exportFormat).format(document,
                contentDisplay);
        return formatted;
    }

    public void setExportFormat(ExportFormat exportFormat) {
        this.exportFormat = exportFormat;
    }

    /**
     * Returns the selected document with the lowest start offset, because the list follows the
     * TreeMap's order; null when nothing overlaps the selection.
     */
    public Document2 getSelectedDocument() {
        List<Document2> selectedDocuments = getSelectedDocuments();
        if (selectedDocuments.isEmpty()) {
            return null;
        } else {
            return selectedDocuments.get(0);
        }
    }

    public List<Document2> getSelectedDocuments() {
        List<Document2> selectedDocuments = new ArrayList<>();

        // The viewer's range is (offset, length); it is turned into (start, end) offsets.
        Point selectedArea = jsonEditor.getViewer().getSelectedRange();
        Point selection = new Point(selectedArea.x, selectedArea.x + selectedArea.y);
        for (Map.Entry<Integer, Document2> documentStart : (Set<Map.Entry<Integer, Document2>>) documentRanges
                .entrySet()) {
            int lowerBound = documentStart.getKey();
            Point documentArea = (Point) documentPoints.get(documentStart.getValue());
            int upperBound = documentArea.y;

            // A document counts when the selection straddles its start, straddles its end, or
            // begins inside [start, end). With spans [0,4) and [4,32), selection (2,7) hits both;
            // a bare caret at 4 hits only the second, since ends are exclusive.
            if (selection.x < lowerBound && selection.y > lowerBound
                    || (selection.y > upperBound && selection.x < upperBound)
                    || (selection.x >= lowerBound && selection.x < upperBound)) {
                selectedDocuments.add(documentStart.getValue());
            }
        }

        return selectedDocuments;
    }

    /**
     * Returns a fresh copy of getSelectedDocuments, so callers can modify it freely.
     */
    public List<Document2> getSelectedDocumentList() {
        List<Document2> selectedDocuments = new ArrayList<>();
        for (Document2 document : getSelectedDocuments()) {
            selectedDocuments.add(document);
        }

        return selectedDocuments;
    }

    /**
     * Always a new empty list; this view keeps no pending documents.
     */
    public List<Document2> getPendingDocuments() {
        return new ArrayList<>();
    }

    public int getSelectedCount() {
        return getSelectedDocuments().size();
    }

    private boolean isMultipleSelection() {
        return getSelectedCount() > 1;
    }
    /**
     * Flags not set here, such as paste, follow id and update/remove dialog, keep whatever values
     * DocumentState starts with. Single-document actions are enabled only when exactly one
     * document overlaps the selection.
     */
    DocumentState buildMenuState() {
        DocumentState result = new DocumentState(this);

        boolean multiple = isMultipleSelection();
        result.setDocumentsPresent(!documentRanges.isEmpty());
        result.setRefreshEnabled(true);
        result.setAddDocumentEnabled(true);
        result.setRefreshDocumentEnabled(false);
        result.setCopyDocumentEnabled(false);
        result.setCopyMultipleValuesEnabled(false);
        if (multiple) {
            result.setRemoveMultipleEnabled(true);
            result.setCopyMultipleDocumentsEnabled(true);
        } else {
            if (getSelectedDocument() != null) {
                result.setDeleteDocumentEnabled(true);
                result.setCopyDocumentEnabled(true);
                result.setEditJsonEnabled(true);
                result.setViewJsonEnabled(true);
            }
        }
        return result;
    }

    /**
     * Every enabledWhen lambda rebuilds the menu state, and with it the selection, each time it is
     * evaluated; the view switches and select-all carry no condition.
     */
    private ShortcutTable createCommands(final DocumentActionHandler actionHandler) {
        ShortcutTable commandMap = new ShortcutTable();
        commandMap.on(MainMenuAction.MAIN_MENU_VIEW_ENABLE_TREE_VIEW)
                .execute(actionHandler::enableTreeView);
        commandMap.on(MainMenuAction.MAIN_MENU_VIEW_ENABLE_TABLE_VIEW)
                .execute(actionHandler::enableTableView);
        commandMap.on(MainMenuAction.MAIN_MENU_VIEW_ENABLE_JSON_VIEW)
                .execute(actionHandler::enableJsonView);

        commandMap.on(MainMenuAction.MAIN_MENU_DOCUMENT_EDIT_DOCUMENT)
                .enabledWhen(() -> buildMenuState().isEditJsonEnabled() && !isMultipleSelection())
                .execute(this::editSelectionRange);
        commandMap.on(MainMenuAction.MAIN_MENU_DOCUMENT_VIEW_DOCUMENT)
                .enabledWhen(() -> buildMenuState().isViewJsonEnabled() && !isMultipleSelection())
                .execute(actionHandler::viewDocument);
        commandMap.on(MainMenuAction.MAIN_MENU_COLLECTION_INSERT_DOCUMENT)
                .enabledWhen(() -> buildMenuState().isAddDocumentEnabled())
                .execute(actionHandler::insertDocument);
        commandMap.on(MainMenuAction.MAIN_MENU_EDIT_COPY_DOCUMENT)
                .enabledWhen(() -> buildMenuState().isCopyDocumentEnabled()|| buildMenuState().isCopyMultipleDocumentsEnabled())
                .execute(actionHandler::copyDocuments);
        commandMap.on(MainMenuAction.MAIN_MENU_COLLECTION_UPDATE_DIALOG)
                .enabledWhen(()-> buildMenuState().isUpdateRemoveDialogEnabled())
                .execute(() -> actionHandler.openUpdateDialog(false));
        commandMap.on(MainMenuAction.MAIN_MENU_EDIT_PASTE_DOCUMENTS)
                .enabledWhen(() -> buildMenuState().isPasteDocumentEnabled())
                .execute(actionHandler::pasteDocuments);
        commandMap.on(MainMenuAction.MAIN_MENU_COLLECTION_REMOVE_DIALOG)
                .enabledWhen(() -> buildMenuState().isUpdateRemoveDialogEnabled())
                .execute(() -> actionHandler.openRemoveDialog(false));
        commandMap.on(MainMenuAction.RESULT_VIEWS_FOLLOW_REFERENCE)
                .enabledWhen(() -> buildMenuState().isFollowIdEnabled())
                .execute(actionHandler::followReference);
        commandMap.on(MainMenuAction.MAIN_MENU_DOCUMENT_REMOVE_MULTIPLE_DOCUMENTS)
                .enabledWhen(() -> buildMenuState().isRemoveMultipleEnabled() && isMultipleSelection() )
                .execute(actionHandler::removeMultipleDocuments);
        commandMap.on(MainMenuAction.MAIN_MENU_DOCUMENT_REMOVE_DOCUMENT)
                .enabledWhen(() -> buildMenuState().isDeleteDocumentEnabled() && !isMultipleSelection() )
                .execute(actionHandler::removeDocument);
        commandMap.on(MainMenuAction.GENERAL_SELECT_ALL)
                .execute(actionHandler::selectAll);
        return commandMap;
    }

    /**
     * Re-renders all documents of the container; the target document is not used.
     */
    void renderDocumentAt(DocumentContainer documentContainer, Document2 targetDocument) {
        // Passing true keeps the current scroll position across the re-render.
        renderDocuments(documentContainer, true);
    }

    /**
     * Passes the selection to the editor as offsets from the start of the document's text (after a
     * marked document's comment line). Both are clamped at 0, so a selection that begins in an
     * earlier document starts at 0.
     */
    private void editSelectionRange() {
        final Document2 document = getSelectedDocument();
        if (document == null) {
            return;
        }
        Point offset = (Point) this.documentPoints.get(document);
        if (offset == null) {
            return;
        }
        // Example: a bYc document at offset 4 has its text start at 28. A selection at 30 of
        // length 3 is passed as 2..5.
        int start = offset.x + (document.bYc ? NEW_DOCUMENT_COMMENT.length() : 0);

        Point selectedRange = jsonEditor.getViewer().getSelectedRange();
        int selectionStart = Math.max(selectedRange.x - start, 0);
        int selectionEnd = Math.max(selectedRange.x + selectedRange.y - start, 0);

        actionHandler.editDocument(selectionStart, selectionEnd);

    }

    /**
     * Reveals the whole span including the comment line; documents absent from the last render are
     * ignored.
     */
    public void revealDocument(final Document2 document) {
        Point range = (Point) documentPoints.get(document);
        if (range == null) {
            return;
        }
        jsonEditor.getViewer().revealRange(range.x, range.y - range.x);
    }

    public boolean isAlive() {
        return !ControlUtil.isDisposed(this) && !ControlUtil.isDisposed(jsonEditor);
    }

    public ExportFormat getExportFormat() {
        return exportFormat;
    }

	public void setTextFormat(Theme theme, String fontName) {
		jsonEditor.setTheme(theme, fontName);
	}

	public void applyTheme(Theme theme) {
		jsonEditor.applyTheme(theme);
	}

}
