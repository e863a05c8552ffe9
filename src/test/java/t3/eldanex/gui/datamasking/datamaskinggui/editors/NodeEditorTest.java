/*
 * Tests the node editor dialog, which renames a field, changes its type through a popup menu, and
 * adds a child or sibling field. editor.edit opens the dialog and does not return until it closes.
 * The edit helper therefore starts a timer first, which polls for the visible dialog, runs the
 * test's steps on it and presses OK. The all and button helpers find controls anywhere inside the
 * dialog.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import app.utils.document.FieldType;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskedField;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingTab;

class NodeEditorTest {

    /**
     * Collects every descendant in pre-order, each parent before its children, so the first Text
     * in the list is the first one in child order.
     */
    static List<Control> all(Composite parent) {
        List<Control> result = new ArrayList<>();
        for (Control child : parent.getChildren()) {
            result.add(child);
            if (child instanceof Composite) {
                result.addAll(all((Composite) child));
            }
        }
        return result;
    }

    /**
     * Throws NoSuchElementException when no button has exactly that text.
     */
    static Button button(Shell dialog, String text) {
        return (Button) all(dialog).stream().filter(c -> c instanceof Button && ((Button) c).getText().equals(text))
                .findFirst().orElseThrow();
    }

    /** Runs the steps on the editor once it is open, then presses OK. */
    static boolean edit(Shell shell, MaskingTab tree, NodeEditor editor, Consumer<Shell> steps) {
        Display display = shell.getDisplay();
        // A one-element array lets the lambda reschedule itself, since a lambda cannot refer to
        // the local variable it is being assigned to.
        Runnable[] press = new Runnable[1];
        press[0] = () -> {
            for (Shell dialog : shell.getShells()) {
                // Only a visible shell counts, so the steps never run on a dialog that is not yet
                // shown; otherwise the check repeats every 100 ms.
                if (dialog.isVisible()) {
                    steps.accept(dialog);
                    Button ok = button(dialog, "OK");
                    ok.notifyListeners(SWT.Selection, new Event());
                    return;
                }
            }
            display.timerExec(100, press[0]);
        };
        // Scheduled before edit because edit blocks until the dialog closes; its return value,
        // true after OK, is what the tests assert.
        display.timerExec(100, press[0]);
        return editor.edit(tree);
    }

    @Test
    void editsNameAndTypeThroughTheTypeMenuAndAddsChildAndSibling() {
        Shell shell = new Shell(Display.getDefault());
        try {
            MaskingTab tree = MaskingTab.fromSample(List.of(new Document("zip", "12345").append("address", new Document("city", "Rome"))));
            MaskedField zip = tree.getFields().get(0);
            MaskedField address = tree.getFields().get(1);

            NodeEditor zipEditor = new NodeEditorBuilder(shell, zip).build();
            assertTrue(edit(shell, tree, zipEditor, dialog -> {
                all(dialog).stream().filter(c -> c instanceof Text).map(c -> (Text) c).findFirst().orElseThrow().setText("postcode");
                // The type button shows the field's current type, "String" for the zip read from
                // "12345".
                Button type = button(dialog, "String");
                type.notifyListeners(SWT.Selection, new Event());
                Menu menu = zipEditor.typeMenu;
                for (MenuItem item : menu.getItems()) {
                    if (item.getText().equals(FieldType.NUMBER_INT.getDescription())) {
                        item.notifyListeners(SWT.Selection, new Event());
                    }
                }
                // Closes the type menu after the choice, before OK is pressed.
                menu.setVisible(false);
            }));
            assertEquals("postcode", zip.getName());
            assertEquals(FieldType.NUMBER_INT, zip.getMongoType());

            assertTrue(edit(shell, tree, new NodeEditorBuilder(shell, address).setMode(NodeEditMode.ADD_CHILD).build(),
                    dialog -> ((Text) all(dialog).stream().filter(c -> c instanceof Text).findFirst().orElseThrow()).setText("street")));
            // A child added in ADD_CHILD mode goes after the existing child city.
            assertEquals(List.of("city", "street"), address.getChildren().stream().map(MaskedField::getName).toList());

            assertTrue(edit(shell, tree, new NodeEditorBuilder(shell, zip).setMode(NodeEditMode.ADD_SIBLING).build(),
                    dialog -> ((Text) all(dialog).stream().filter(c -> c instanceof Text).findFirst().orElseThrow()).setText("country")));
            // A sibling added in ADD_SIBLING mode is inserted right after the field it was opened
            // on, before address.
            assertEquals(List.of("postcode", "country", "address"), tree.getFields().stream().map(MaskedField::getName).toList());

            MaskedField country = tree.getFields().get(1);
            assertEquals(FieldType.STRING, country.getMongoType());
            // Editing two fields at once with no changes still ends with OK.
            assertTrue(edit(shell, tree, new NodeEditorBuilder(shell, List.of(zip, country)).build(), dialog -> { }));
            assertEquals(FieldType.STRING, country.getMongoType()); // with no type chosen each field keeps its own
        } finally {
            shell.dispose();
        }
    }

    @Test
    void typeMenuOffersOnlyContainerTypesForAFieldWithChildren() {
        Shell shell = new Shell(Display.getDefault());
        try {
            MaskingTab tree = MaskingTab.fromSample(List.of(new Document("address", new Document("city", "Rome"))));
            List<String> offered = new ArrayList<>();
            NodeEditor editor = new NodeEditorBuilder(shell, tree.getFields().get(0)).build();
            edit(shell, tree, editor, dialog -> {
                Button type = button(dialog, "Object");
                type.notifyListeners(SWT.Selection, new Event());
                for (MenuItem item : editor.typeMenu.getItems()) {
                    offered.add(item.getText());
                }
                editor.typeMenu.setVisible(false);
            });
            // A field with children is offered only container types plus one entry for the rest.
            assertEquals(List.of("Object", "Array", "Other types"), offered);
        } finally {
            shell.dispose();
        }
    }
}
