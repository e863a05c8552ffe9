/*
 * A modal dialog whose mode sets the title, which fields can be edited and what edit() does with
 * the result. The constructor preloads the name and type. createDialogArea builds a name box and a
 * type button whose menu is handled by OtherTypesMenuListener. addTypeItem offers radio items that
 * set the chosen type. okPressed keeps the trimmed name, and edit() writes the name and type into
 * the fields or inserts a new MaskedField.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.editors;

import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.utils.document.FieldType;
import eldanex.gui.MenuItemGroup;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.FieldItem;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskedField;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingTab;
import t3.utils.swt.GridDataBuilder;
import t3.utils.swt.LayoutBuilder;

/**
 * Edits the name and type of masking tree fields, or adds a child or sibling field. Several fields
 * can only have their type changed together.
 */
public class NodeEditor extends Dialog {
    final List<FieldItem> nodes;
    private final NodeEditMode mode;
    private String name;
    private FieldType type;
    /**
     * Set only when a type is picked from the menu; when several fields are edited, it decides
     * whether the type is written at all.
     */
    private boolean typeChosen;
    private Text nameText;
    private Button typeButton;
    Menu typeMenu;

    NodeEditor(Shell shell, List<FieldItem> nodes, NodeEditMode mode) {
        super(shell);
        this.nodes = nodes;
        this.mode = mode;
        boolean edit = mode == NodeEditMode.EDIT;
        // The name is preloaded only when exactly one field is edited; adding a field, or editing
        // several, starts with an empty name.
        this.name = edit && nodes.size() == 1 ? nodes.get(0).getName() : "";
        // Editing takes the first field's type even if the other fields differ; adding starts with
        // STRING.
        this.type = edit && !nodes.isEmpty() ? nodes.get(0).getMongoType() : FieldType.STRING;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(mode == NodeEditMode.EDIT ? "Edit Field" : mode == NodeEditMode.ADD_CHILD ? "Add Child Field" : "Add Sibling Field");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(LayoutBuilder.create().columns(2).build());
        new Label(area, SWT.NONE).setText("Name:");
        nameText = new Text(area, SWT.BORDER);
        nameText.setLayoutData(GridDataBuilder.create().grab(true, false).hint(250, SWT.DEFAULT).build());
        nameText.setText(name);
        // When several fields are edited the name box is disabled, so only their type can change.
        nameText.setEnabled(mode != NodeEditMode.EDIT || nodes.size() == 1);
        new Label(area, SWT.NONE).setText("Type:");
        typeButton = new Button(area, SWT.PUSH);
        typeButton.setText(type.getDescription());
        typeMenu = new Menu(typeButton);
        typeButton.addSelectionListener(new OtherTypesMenuListener(this, typeMenu));
        return area;
    }

    /**
     * Adds the type to the menu group unless it does not fit the fields: a field with child
     * fields stays a document or an array. The type all fields have is shown checked.
     */
    void addTypeItem(MenuItemGroup group, Set restrictionTypes, FieldType candidate) {
        boolean container = candidate == FieldType.OBJECT || candidate == FieldType.ARRAY;
        // Example: editing a field that has children hides STRING and every other type that is not
        // a container, but still offers OBJECT and ARRAY.
        if (mode == NodeEditMode.EDIT && !container
                && nodes.stream().anyMatch(n -> n instanceof MaskedField && !((MaskedField) n).getChildren().isEmpty())) {
            return;
        }
        group.add(menu -> {
            MenuItem item = new MenuItem(menu, SWT.RADIO);
            item.setText(candidate.getDescription());
            // An item is also checked when the restriction set holds exactly this one type, even
            // if the current type differs.
            item.setSelection(candidate == type || (restrictionTypes.size() == 1 && restrictionTypes.contains(candidate)));
            item.addListener(SWT.Selection, e -> {
                type = candidate;
                typeChosen = true;
                typeButton.setText(candidate.getDescription());
                typeButton.getParent().layout();
            });
        });
    }

    @Override
    protected void okPressed() {
        name = nameText.getText().trim();
        // Returning without super.okPressed keeps the dialog open; a blank name passes only when
        // the name box is disabled, as in an edit of several fields.
        if (name.isEmpty() && nameText.isEnabled()) {
            return;
        }
        super.okPressed();
    }

    /** Opens the editor and applies it to the tree; true when the tree changed. */
    public boolean edit(MaskingTab tree) {
        // open() blocks until the dialog closes, because JFace dialogs block on open by default.
        if (open() != OK) {
            return false;
        }
        switch (mode) {
            case EDIT:
                // With several fields the type is written only when one was picked, so a menu left
                // untouched keeps each field's own type.
                if (typeChosen || nodes.size() == 1) {
                    for (FieldItem node : nodes) {
                        node.setMongoType(type);
                    }
                }
                if (nodes.size() == 1) {
                    nodes.get(0).setName(name);
                }
                break;
            // The new field becomes a child of the first given field, with position -1; the cast
            // needs that field to be a MaskedField.
            case ADD_CHILD:
                ((MaskedField) nodes.get(0)).addChild(new MaskedField(name, type), -1);
                break;
            case ADD_SIBLING:
                MaskedField node = (MaskedField) nodes.get(0);
                List<MaskedField> siblings = tree.siblingsOf(node);
                MaskedField sibling = new MaskedField(name, type);
                // A top-level field has no parent, so the sibling goes straight into the list
                // siblingsOf returns; otherwise the parent inserts it. Either way it lands right
                // after the field: a field at index 2 gets its sibling at 3.
                if (node.getParent() == null) {
                    siblings.add(siblings.indexOf(node) + 1, sibling);
                } else {
                    node.getParent().addChild(sibling, siblings.indexOf(node) + 1);
                }
                break;
        }
        return true;
    }

    public FieldType getType() {
        return type;
    }
}
