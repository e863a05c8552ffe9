/*
 * Lets the user edit an index's keys and options as two JSON texts, and maps the options onto
 * driver IndexOptions. The dialog starts from the Documents given to the constructor. okPressed
 * replaces them only when both texts parse and the keys are not empty; otherwise it warns and the
 * dialog stays open. After OK, getKeys and getOptions return the edited values, and
 * getIndexOptions turns each option key into the matching IndexOptions setter call.
 */
package t3.eldanex.gui.index.editor;

import com.mongodb.client.model.IndexOptions;

import java.util.concurrent.TimeUnit;

import org.bson.Document;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.utils.CollationUtil;
import app.utils.document.Document2;
import t3.utils.mongo.DocumentConverter;

/**
 * The index dialog: the keys document and the options (name, unique, sparse, hidden,
 * expireAfterSeconds, partialFilterExpression, collation, ...) as JSON.
 */
public class IndexEditor extends Dialog {

    private final String title;
    private Document keys;
    private Document options;
    private Text keysText;
    private Text optionsText;

    public IndexEditor(Shell parent, String title, Document keys, Document options) {
        super(parent);
        this.title = title;
        this.keys = keys;
        this.options = options;
        // Resizing lets the multi-line fields grow with the window.
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    public Document2 getKeys() {
        // Converted on each call from the current keys, which change only on a successful OK.
        return DocumentConverter.toDocument2(keys);
    }

    public Document getOptions() {
        return options;
    }

    /** The driver options; an unknown option or a value of the wrong type throws. */
    public IndexOptions getIndexOptions() throws Exception {
        final IndexOptions o = new IndexOptions();
        // A single unknown key throws IllegalArgumentException and a value of the wrong type
        // throws ClassCastException, so no options object is returned then.
        for (String key : options.keySet()) {
            final Object v = options.get(key);
            switch (key) {
                // An empty name is skipped, which leaves the name unset.
                case "name": if (!((String) v).isEmpty()) o.name((String) v); break;
                case "unique": o.unique((Boolean) v); break;
                case "sparse": o.sparse((Boolean) v); break;
                case "hidden": o.hidden((Boolean) v); break;
                case "background": o.background((Boolean) v); break;
                // Any Number is accepted; for example, 3600 read from JSON gives expireAfter(3600,
                // SECONDS).
                case "expireAfterSeconds": o.expireAfter(((Number) v).longValue(), TimeUnit.SECONDS); break;
                case "partialFilterExpression": o.partialFilterExpression((Document) v); break;
                case "weights": o.weights((Document) v); break;
                case "default_language": o.defaultLanguage((String) v); break;
                case "collation": // listIndexes adds the server's ICU "version", which is not set
                    // Works on a copy, so removing "version" leaves the options Document
                    // untouched.
                    final Document collation = new Document((Document) v);
                    collation.remove("version");
                    o.collation(CollationUtil.toCollation(collation));
                    break;
                // listed by the server for text, 2dsphere and wildcard indexes
                case "language_override": o.languageOverride((String) v); break;
                case "textIndexVersion": o.textVersion(((Number) v).intValue()); break;
                case "2dsphereIndexVersion": o.sphereVersion(((Number) v).intValue()); break;
                case "wildcardProjection": o.wildcardProjection((Document) v); break;
                default: throw new IllegalArgumentException("Unknown index option '" + key + "'");
            }
        }
        return o;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(title);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        GridLayoutFactory.fillDefaults().numColumns(2).margins(10, 10).applyTo(area);
        // Empty keys show a sample key as the starting text.
        keysText = field(area, "Keys:", keys.isEmpty() ? "{ \"field\": 1 }" : keys.toJson());
        optionsText = field(area, "Options:", options.toJson());
        final Label hint = new Label(area, SWT.WRAP);
        hint.setText("Options: name (generated from the keys when empty), unique, sparse, hidden, expireAfterSeconds, "
                + "partialFilterExpression, collation");
        // The hint spans both columns and wraps at a width hint of 480.
        GridDataFactory.fillDefaults().span(2, 1).hint(480, SWT.DEFAULT).applyTo(hint);
        return area;
    }

    private Text field(Composite parent, String label, String value) {
        new Label(parent, SWT.NONE).setText(label);
        // Each field is a scrolling multi-line text in the right column, next to its label.
        final Text t = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
        t.setText(value);
        GridDataFactory.fillDefaults().grab(true, true).hint(420, 90).applyTo(t);
        return t;
    }

    @Override
    protected void okPressed() {
        try {
            final Document k = Document.parse(keysText.getText());
            // A blank options text counts as an empty options document.
            final Document o = optionsText.getText().isBlank() ? new Document() : Document.parse(optionsText.getText());
            if (k.isEmpty()) {
                MessageDialog.openWarning(getShell(), title, "The index needs at least one key.");
                return;
            }
            // The fields change only after both texts have parsed and the keys check has passed,
            // so a refused OK keeps the earlier values.
            keys = k;
            options = o;
        } catch (RuntimeException e) {
            MessageDialog.openWarning(getShell(), title, "Keys and options must be JSON documents:\n" + e.getMessage());
            return;
        }
        super.okPressed();
    }
}
